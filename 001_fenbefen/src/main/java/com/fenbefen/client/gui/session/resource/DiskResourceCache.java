/*
 * Looks up resources in the in-memory map, then in files of the cache directory, then over the
 * network. Remote URLs load as Toolkit images; other names go to a ResourceListener, and store
 * later receives the server's reply. Results reach Resource.apply through invokeLater on the GUI
 * thread, and those same runnables record them in loadedByName. The shared collections are guarded
 * by this instance's monitor, which the synchronized public methods and the notify runnables hold.
 * request must register a PendingRequest for a key before store can serve its waiters.
 */
package com.fenbefen.client.gui.session.resource;

import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.session.GuiThreadProvider;

import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

public class DiskResourceCache
    {
    /**
     * Memory entry for a lookup that ended without data. Later requests get apply(null, false)
     * without trying disk or network again.
     */
    private static final Object EMPTY_MARKER = new Object();

    private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.b.g");
    /**
     * Lookup key to the PendingRequest whose waiters are still waiting for store.
     */
    private final Map pendingByName = new HashMap();
    /**
     * Keys already passed to the listener, so repeated requests do not ask the server again;
     * clearAll empties it.
     */
    private final ArrayList requestedNames = new ArrayList();
    /**
     * Keys with no matching file in the cache directory, so the disk is not searched for them
     * again.
     */
    private final ArrayList missingNames = new ArrayList();
    private final File cacheDir;
    /**
     * Lookup key to a decoded object or EMPTY_MARKER; written only from the GUI-thread runnables.
     */
    private final HashMap loadedByName = new HashMap();
    private final GuiThreadProvider context;
    private boolean diskCacheEnabled = true;
    private boolean networkEnabled = true;

    public DiskResourceCache(String cacheDir, GuiThreadProvider context)
        {
        this.cacheDir = new File(cacheDir);
        this.context = context;
        if (!this.cacheDir.exists())
            this.cacheDir.mkdirs();
        }

    /**
     * apply runs before the marker is recorded, and both happen on the GUI thread.
     */
    private void notifyEmpty(final Resource res)
        {
        context.getIGuiThread().invokeLater(new Runnable()
            {
            public void run()
                {
                res.apply(null, false);
                synchronized (DiskResourceCache.this)
                    {
                    loadedByName.put(res.getName().lookupKey(), EMPTY_MARKER);
                    }
                }
            });
        }

    /**
     * With overwrite false an existing entry is kept, so a disk result does not replace one
     * already stored. With overwrite true the new object always replaces it.
     */
    private void notifyLoaded(final Resource res, final Object preparsed, final boolean overwrite)
        {
        context.getIGuiThread().invokeLater(new Runnable()
            {
            public void run()
                {
                res.apply(preparsed, true);
                synchronized (DiskResourceCache.this)
                    {
                    if ((loadedByName.get(res.getName().lookupKey()) == null) || (overwrite))
                        {
                        loadedByName.put(res.getName().lookupKey(), preparsed);
                        }
                    }
                }
            });
        }

    String readFirstFileName(ResourcePath res)
        {
        // Takes the first of the names that listMatching returns for the cache directory, or null
        // when there are none.
        String fileNames[] = res.listMatching(cacheDir);
        return fileNames.length > 0 ? fileNames[0] : null;
        }

    private static String firstOf(String fileNames[])
        {
        return null;
        }

    public synchronized void request(final Resource res, ResourceListener listener)
        {
        String key = res.getName().lookupKey();
        Object preparsed = loadedByName.get(key);
        boolean loaded = false;
        // A decoded hit skips all lookups and is delivered at the end of the method; a recorded
        // empty result is delivered as empty.
        if ((preparsed == null) || (preparsed == EMPTY_MARKER))
            {
            if (preparsed == EMPTY_MARKER)
                {
                notifyEmpty(res);
                return;
                }

            // On a disk hit the decoded data is delivered and the resource is renamed to the file
            // found. A decode failure is printed and the lookup goes on to the network. An invalid
            // path ends the request with no notification.
            if ((diskCacheEnabled) && (!missingNames.contains(key)))
                {
                String fileName = readFirstFileName(res.getName());
                if (fileName != null)
                    {
                    try
                        {
                        notifyLoaded(res, res.decode(readFile(fileName)), false);
                        res.setName(new ResourcePath(fileName, true));
                        loaded = true;
                        }
                    catch (Resource.ResourceException e)
                        {
                        e.printStackTrace();
                        }
                    catch (ResourcePath.InvalidPathException e)
                        {
                        return;
                        }
                    }
                else
                    {
                    missingNames.add(key);
                    }
                }
            // This step also runs after a disk hit; loaded only matters when the network is off.
            if (networkEnabled)
                {
                // A remote-kind name is loaded straight from its URL with overwrite true, so it
                // replaces any disk entry. A malformed URL is reported as empty.
                if (res.getName().getKind() == ResourcePath.REMOTE_KIND)
                    {
                    try
                        {
                        notifyLoaded(res, Toolkit.getDefaultToolkit().createImage(new URL(res.getName().toKey())), true);
                        }
                    catch (MalformedURLException e)
                        {
                        e.printStackTrace();
                        notifyEmpty(res);
                        }
                    }
                else
                    {
                    PendingRequest req = (PendingRequest)pendingByName.get(key);
                    boolean notifyServer = false;

                    // The first request for a key expects one server reply, or one per entry in
                    // ResourcePath.EXTENSIONS when the name has no extension. For example, with 3
                    // extensions, store must see 3 misses before the waiters are told the resource
                    // is empty. Later requests for the same key join the existing waiters.
                    if ((req == null) && (!requestedNames.contains(key)))
                        {
                        int closedCount = res.getNameInternal().hasNoExtension() ? ResourcePath.EXTENSIONS.size() : 1;

                        req = new PendingRequest(closedCount);
                        notifyServer = true;
                        }

                    if (req != null)
                        {
                        req.addWaiter(res);
                        pendingByName.put(key, req);
                        }
                    if (notifyServer)
                        {
                        requestedNames.add(key);
                        listener.requestResource(res.getName());
                        }
                    }
                }
            else
                {
                // With the network off and no disk hit, the resource gets apply(null, false). No
                // marker is recorded, so a later request tries again.
                if (!loaded)
                    {
                    context.getIGuiThread().invokeLater(new Runnable()
                        {
                        public void run()
                            {
                            res.apply(null, false);
                            }
                        });
                    }
                }
            return;
            }
        notifyLoaded(res, preparsed, false);
        }

    public synchronized void store(ResourcePath name, byte data[])
        {
        try
            {
            // A reply for a key with no pending request is ignored. Each reply uses up one
            // expected answer.
            PendingRequest req = (PendingRequest)pendingByName.get(name.lookupKey());

            if (req == null)
                return;

            req.release();

            Resource res = req.getWaiter(0);
            ResourcePath firstFileName = res.getName();

            // A name with a subfolder counts as a hit. Null data drops the pending entry without
            // notifying anyone. Otherwise old files matching the first waiter's name are deleted
            // and the new data is written if the disk cache is on. The data is decoded once with
            // the first waiter, the same object goes to every waiter with overwrite, and the count
            // is forced to zero.
            if (name.getSubFolder() != null)
                {
                Object preparsed = null;

                if (data == null)
                    {
                    pendingByName.remove(name.lookupKey());
                    return;
                    }

                deleteFiles(firstFileName);

                if (diskCacheEnabled)
                    {
                    writeFile(name, data);
                    }

                preparsed = res.decode(data);
                for (int i = 0; i < req.waiterCount(); i++)
                    {
                    res = req.getWaiter(i);
                    notifyLoaded(res, preparsed, true);
                    }

                req.finish();
                }
            else if (req.isDone())
                {
                for (int i = 0; i < req.waiterCount(); i++)
                    notifyEmpty(req.getWaiter(i));
                }

            if (req.isDone())
                pendingByName.remove(name.lookupKey());
            }
        catch (Exception e)
            {
            e.printStackTrace();
            // Any failure, such as a decode or path error, removes the pending request and reports
            // every waiter as empty.
            PendingRequest req = (PendingRequest)pendingByName.remove(name.lookupKey());
            if (req != null)
                {
                for (int i = 0; i < req.waiterCount(); i++)
                    notifyEmpty(req.getWaiter(i));
                }
            }
        }

    void deleteFiles(ResourcePath firstName)
        {
        // Deletes every cache file that listMatching pairs with the given name.
        String fileNames[] = firstName.listMatching(cacheDir);
        for (int i = 0; i < fileNames.length; i++)
            {
            File file = new File(cacheDir + "/" + fileNames[i]);
            if (file.exists())
                file.delete();
            }
        }

    private void writeFile(ResourcePath name, byte data[]) throws ResourcePath.IncompletePathException
        {
        FileOutputStream fos = null;
        try
            {
            // The file is named by encodedKey and rewritten from the start. An IOException is only
            // logged, while IncompletePathException reaches store's catch.
            File file = new File(cacheDir + "/" + name.encodedKey());

            if (!file.exists())
                file.createNewFile();

            fos = new FileOutputStream(file);
            fos.write(data);
            }
        catch (IOException ioe)
            {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "Error trying to store file in local disk cache");
            ioe.printStackTrace();
            }
        finally
            {
            try
                { if (fos != null) fos.close(); }
            catch (IOException e)
                { e.printStackTrace(); }
            }
        }

    private byte[] readFile(String fileName)
        {
        String path = cacheDir + "/" + fileName;
        File file = new File(path);
        // A file longer than Integer.MAX_VALUE bytes yields null instead of bytes.
        if (file.length() > Integer.MAX_VALUE)
            {
            Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, "File '" + fileName + "' is too big to load (max. " + Integer.MAX_VALUE + " bytes).");

            return null;
            }

        // The extra 4026 bytes let every read of up to 4026 bytes fit at any offset up to the file
        // length. A 10000-byte file gets a 14026-byte array, which is trimmed to the bytes read
        // before it is returned.
        byte data[] = new byte[(int)file.length() + 4026];
        InputStream is = null;
        int len = 0;
        try
            {
            is = new FileInputStream(file);
            int read = 0;
            // Reads in steps of up to 4026 bytes until read returns no more. On any error the
            // bytes read so far are returned, which may be none.
            while ((read = is.read(data, len, 4026)) > 0)
                {
                len += read;
                }
            }
        catch (FileNotFoundException e)
            {
            e.printStackTrace();
            }
        catch (IOException e)
            {
            e.printStackTrace();
            }
        catch (Exception e)
            {
            e.printStackTrace();
            }
        finally
            {
            try
                { if (is != null) is.close(); }
            catch (IOException e)
                { e.printStackTrace(); }
            }
        byte result[] = new byte[len];
        System.arraycopy(data, 0, result, 0, len);
        return result;
        }

    public synchronized void clearAll()
        {
        // Clears the memory maps and deletes every file in cacheDir. Requests still awaiting a
        // server reply stay, so the reply still reaches their waiters.
        loadedByName.clear();
        requestedNames.clear();
        // missingNames is left as it is, so keys recorded as missing still skip the disk lookup.
        File[] files = cacheDir.listFiles();
        for (int i = 0; i < files.length; i++)
            files[i].delete();
        }

    public synchronized void setDiskCacheEnabled(boolean diskCacheEnabled)
        {
        // Disabling wipes the memory maps and the directory first; enabling again restores
        // nothing.
        if (!diskCacheEnabled)
            clearAll();
        this.diskCacheEnabled = diskCacheEnabled;
        }

    public void setNetworkEnabled(boolean networkEnabled)
        {
        // Only request calls made after this point see the new value.
        this.networkEnabled = networkEnabled;
        }

    /**
     * Waiters for one key plus the number of server replies still expected. Waiter 0 supplies the
     * decoder and the name whose old files are deleted.
     */
    private static class PendingRequest
        {
        private final ArrayList waiters;
        private int remaining;

        private PendingRequest(int remaining)
            {
            this.waiters = new ArrayList();
            this.remaining = 1;
            this.remaining = remaining;
            }

        private Resource getWaiter(int i)
            {
            return (Resource)waiters.get(i);
            }

        private void addWaiter(Resource res)
            {
            waiters.add(res);
            }

        private int waiterCount()
            {
            return waiters.size();
            }

        private void release()
            {
            remaining -= 1;
            }

        private boolean isDone()
            {
            // True once enough release calls, or finish, have brought the count below 1.
            return remaining < 1;
            }

        private void finish()
            {
            remaining = 0;
            }
        }
    }
