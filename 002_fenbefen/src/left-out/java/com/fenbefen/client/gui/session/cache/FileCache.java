package com.fenbefen.client.gui.session.cache;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.logging.Log;
import com.fenbefen.client.gui.session.GuiThreadProvider;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A cache for storing images loaded by the client. The cache stores the
 * images both in disk and in memory.
 */
public class FileCache
{
   // ****************************************************
   // CONSTANTS
   // ****************************************************
   private static final Logger LOG = Logger.getLogger("com.fenbefen.client.gui.session.b.h");

   // ****************************************************
   // INSTANCE VARIABLES
   // ****************************************************

   /** Contains all pending requests that are to be added to cache */
   private final Map<String, PendingRequests> pendingRequests = new HashMap<String, PendingRequests>();   

   /**
    * Short-term "memory" to store requests we've sent,
    * to make sure we don't send twice for the same file.
    * 
    * This set contains the lower-case lookup keys of the
    * requested file names.
    */
   private final Set<String> requestedKeys = new HashSet<String>();
   
   /**
    * Short-term "memory" to store checked disk names that were
    * not found.
    * 
    * This set contains the lower-case lookup keys of the
    * requested file names.
    */
   private final Set<String> absentOnDisk = new HashSet<String>();
   
   /**
    * Local directory for cache.
    */
   private final File cacheDir;

   /**
    * Images loaded in memory (helps to reduce latency).
    */
   private final Map<String, Object> memoryCache = Collections.synchronizedMap(new HashMap<String, Object>());

   /**
    * Supplies the GUI thread. Every callback to a CacheItem and every memory cache write is posted
    * to it through invokeLater.
    */
   private final GuiThreadProvider session;
   
   /**
    * If false, files are not cached to disk.
    */
   private boolean diskCacheEnabled = true;

   /**
    * If false, files not found in the caches are neither loaded
    * nor requested remotely.
    */
   private boolean memoryCacheEnabled = true;

   // ****************************************************
   // CONSTRUCTORS
   // ****************************************************
   public FileCache(final String cacheDir, final GuiThreadProvider session)
   {
      // The directory is created if it is missing, so the disk lookups and writes below can assume
      // it exists.
      this.cacheDir = new File(cacheDir);
      this.session = session;
      // if direcory does not exist, create it
      if (!this.cacheDir.exists()) this.cacheDir.mkdirs();
   }

   // ****************************************************
   // INTERNAL METHODS
   // ****************************************************
   
   private void deliverEmpty(final CacheItem item)
   {
      // Reports a failed load to the item on the GUI thread, with null data and false.
      this.session.getIGuiThread().invokeLater(new Runnable()
      {
         public void run()
         {
            item.onLoaded(null, false);            
         }
      });        
   }

   /**
    * Delivers and caches the loaded data.
    * 
    * @param item The item requesting the data.
    * @param data The data.
    * @param overwrite Whether to replace data already in the memory cache.
    */
   private void deliverAndCache(final CacheItem item, final Object data,
      final boolean overwrite)
   {
      // The item is notified before its data goes into the memory cache. Both happen on the GUI
      // thread, not under this object's lock.
      this.session.getIGuiThread().invokeLater(new Runnable()
      {
         public void run()
         {
            if (GlobalSettings.getInstance().isDebug()
               && LOG.isLoggable(Level.FINER))
            {
               LOG.fine("Calling fileReceived on FileRequest for request: '" 
                  + item.getFileName() + "' ...");
            }                        
            item.onLoaded(data, true);
            
            // add image to "memory" cache            
            String key = item.getFileName().getLookupKey().toLowerCase(
               Locale.ENGLISH);
            
            // Without overwrite, the first data stored under a key is kept. Server responses and
            // URL loads pass true so that newer data replaces it.
            if (memoryCache.get(key) != null && !overwrite)
            {
               if (GlobalSettings.getInstance().isDebug()
                  && LOG.isLoggable(Level.FINER))
               {
                  LOG.fine("File already in memory cache, NOT adding: '"
                     + item.getFileName() + "'.");
               }               
               return; // already in cache  
            }
            if (GlobalSettings.getInstance().isDebug()
               && LOG.isLoggable(Level.FINE))
            {
               LOG.fine("Adding file to memory cache under key: '"
                  + item.getFileName().getLookupKey() + "'.");
            }            
            memoryCache.put(key, data);
         }
      });
   }
   
   /**
    * Finds if a given file version is stored in the cache.
    * 
    * @return The file name as stored in cache; or null if none found.
    */
   String findCachedName(final FileName name)
   {
      // The cache is expected to hold at most one version of a file. Only the first match is used,
      // and the check only runs when assertions are enabled.
      String[] files = name.findCachedFiles(cacheDir);

      if (GlobalSettings.getInstance().isDebug()) assert files.length < 2
         : " Too many versions for one file in cache: "
         + describeNames(files);

      return files.length > 0 ? files[0] : null;
   }

   /**
    * Creates a readable list of file names.
    */
   private static String describeNames(final String[] names)
   {
      // Outside debug mode this returns null; it only builds the assertion message.
      if (GlobalSettings.getInstance().isDebug())
      {
         StringBuffer result = new StringBuffer();
         result.append("[");
         for (int i = 0; i < names.length; i++)
         {
            result.append(names[i]);
            if (i < names.length - 1) result.append(", ");
         }
         result.append("]");
         return result.toString();
      } 
      else
      {
         return null;
      }
   }
   
   /**
    * Looks for a file in cache; if found, it assigns the image to
    * the sender file request; otherwise, it requests it remotely.
    * 
    * @param item The item requesting the file.
    * @param listener Receives the name of a file to request remotely.
    */
   public synchronized void requestFile(final CacheItem item,
      final NameListener listener)
   {
      if (GlobalSettings.getInstance().isDebug())
      {
         LOG.entering("FileCache", "requestFile");
         assert item != null;
      }

      // Keys are lower-cased with a fixed locale, so lookups ignore case and do not depend on the
      // default locale.
      String key = item.getFileName().getLookupKey().toLowerCase(
         Locale.ENGLISH);
      
      if (GlobalSettings.getInstance().isDebug()
         && LOG.isLoggable(Level.FINER))
      {
         LOG.finer("Looking up file: '" + item.getFileName()
            + "' in memory cache ...");
      }
      
      boolean loaded = false;
      // try memory cache
      Object data = this.memoryCache.get(key);
      if (data != null)
      {
         if (GlobalSettings.getInstance().isDebug()
            && LOG.isLoggable(Level.FINE))
         {
            LOG.fine("File found in memory cache: '" + item.getFileName() + "'.");
         }
         // A memory hit answers the request at once, with no disk lookup and no remote request.
         deliverAndCache(item, data, false);
         return;
      }
      if (GlobalSettings.getInstance().isDebug()
         && LOG.isLoggable(Level.FINE))
      {
         LOG.fine("File not found in memory cache: '" + item.getFileName()
            + "'.");
      }
      // try disk cache
      if (this.diskCacheEnabled && !absentOnDisk.contains(key))
      {
         final String cachedName = findCachedName(item.getFileName());

         if (GlobalSettings.getInstance().isDebug()
            && LOG.isLoggable(Level.FINE))
         {
            if (cachedName == null) LOG.fine("File not found in disk cache.");
            else LOG.fine("File version found in disk cache: '" + cachedName + "'.");
         }
         
         // The miss is remembered, so later requests for this key skip the directory scan.
         if (cachedName == null) absentOnDisk.add(key);
         else
         {
            try
            {
               // The item decodes the bytes itself and pulls them from disk through the
               // DataSource.
               data = item.load(new CacheItem.DataSource()
               {
                  public byte[] getBytes()
                  {
                     return readFile(cachedName);
                  }
               });
               deliverAndCache(item, data, false);
               // the item now uses the name found in the disk cache
               item.setFileName(new FileName(cachedName, true));
               // A disk hit does not end the request. The file is still requested remotely below,
               // and a null-data response then confirms that the cached version is current.
               loaded = true;
            } 
            catch (CacheItem.CorruptDataException ex)
            {
               if (GlobalSettings.getInstance().isDebug()
                  && LOG.isLoggable(Level.SEVERE))
               {
                  LOG.severe("FILE IN DISK CACHE CONTAINED CORRUPT DATA: '"
                     + cachedName + "'.");
               }
               ex.printStackTrace();
               // Corrupt disk data is skipped, and the file is requested remotely below.
            }
            catch (FileName.InvalidNameException ex)
            {
               if (GlobalSettings.getInstance().isDebug()
                  && LOG.isLoggable(Level.SEVERE))
               {
                  LOG.severe("Server specified file name invalid: '"
                     + cachedName + "'.");
               }
               return;
            }
         }
      }
      // finally, if neither are found, we will request it
      if (!this.memoryCacheEnabled)
      {
         // With remote loading off, the item gets an empty result only if the disk cache did not
         // already supply data.
         if (!loaded)
         {
            session.getIGuiThread().invokeLater(new Runnable()
            {
               public void run()
               {
                  item.onLoaded(null, false);            
               }
            });                  
         }
         return;
      }
      // source type 1: the key is a URL loaded locally
      if (item.getFileName().getSourceType() == 1)
      {
         // use the local loader
         Image im;
         try
         {
            // Source type 1 keys are URLs loaded through the AWT toolkit. A malformed URL gives
            // the item an empty result.
            im = Toolkit.getDefaultToolkit().createImage(
               new URL(item.getFileName().getKey()));
            deliverAndCache(item, im, true);
         }
         catch (MalformedURLException ex)
         {
            ex.printStackTrace();
            deliverEmpty(item);
         }
      }
      else
      {
         // request file remotely
         boolean newlyAdded = false;
   
         // Requests are merged per key. Only the first caller for a key triggers the listener, and
         // later callers join the same pending entry.
         PendingRequests pMatches = pendingRequests.get(key);
         if (pMatches == null)
         {
            // A key that was already requested but is no longer pending is not requested again
            // until clear(), unless its request ended without a match or with a failure. A name
            // without an extension waits for one response per entry in
            // FileName.EXTENSIONS; with three extensions it needs three responses.
            if (!requestedKeys.contains(key))
            {
               // count down 1 match for single file, or one match per
               // possible extension
               pMatches = new PendingRequests(
                  item.getFileNameInternal().hasNoExtension()
                     ? FileName.EXTENSIONS.size()
                     : 1);
               newlyAdded = true;
            }
         }
         if (pMatches != null)
         {
            pMatches.addRequest(item);
            pendingRequests.put(key, pMatches);
         }
         if (newlyAdded)
         {
            requestedKeys.add(key);
            if (GlobalSettings.getInstance().isDebug() &&
               LOG.isLoggable(Level.FINE))
            {
               LOG.fine("Requesting file(s) from remote store: '"
                  + item.getFileName() + "'");
            }            
            // The listener is called while this object's lock is held.
            listener.onNameReady(item.getFileName());
         }
      }
   }

   /**
    * Receives the server's response for a requested file.
    */
   public synchronized void processResponse(FileName name,
      final byte[] data)
   {
      try
      {
         if (GlobalSettings.getInstance().isDebug())
         {
            LOG.entering("FileCache", "processResponse");
         }
         
         String key = name.getLookupKey().toLowerCase(
            Locale.ENGLISH);
         // Falls back to a key built without an extension, so responses for a specific extension
         // find requests that were registered without one.
         PendingRequests pend = pendingRequests.get(key);
         if (pend == null)
         {
            // try building a key without extension
            key = name.buildKey(false).toLowerCase(
               Locale.ENGLISH);
            pend = pendingRequests.get(key);
         }
         // no pending request for this file; quietly ignore
         if (pend == null) return;
   
         // Every response, matched or not, uses up one expected answer.
         pend.countDown();
         // we keep the name from the first item
         final CacheItem firstItem = pend.getRequest(0);
         
         FileName fileName = firstItem.getFileName();

         // A non-null subdir means the server found a match.
         if (name.getSubdir() != null)
         {
            if (GlobalSettings.getInstance().isDebug()
               && LOG.isLoggable(Level.FINER))
            {
               LOG.finer("Server found a match for '" + name + "'.");
            }
            Object firstLoaderData = null;
            
            // A match with no data confirms the cached copy. Those items already got the disk
            // data, so the pending entry is simply dropped.
            if (data == null)
            {
               if (GlobalSettings.getInstance().isDebug()
                  && LOG.isLoggable(Level.FINER))
               {
                  LOG.finer("No file data found in buffer for response '"
                     + name + "' cached file was correct one; NOT replacing it, removing pending requests for this file.");
               }
               pendingRequests.remove(key);               
               return;
            }
               
            if (GlobalSettings.getInstance().isDebug()
               && LOG.isLoggable(Level.FINER))
            {
               LOG.finer("File data found in buffer for response '"
                  + name + "', deleting old file '" + fileName + "' and storing new one.");
            }
            
            // remove the old versions of the file from the disk cache
            deleteVersions(fileName);
            // Old versions are deleted even when disk caching is off. Deleting before writing
            // leaves only one version for findCachedName.
            if (diskCacheEnabled)
            {
               // put file in cache, overwriting any old versions
               writeFile(name, data);
            }
            // assign the loaded data to all items
            firstLoaderData = firstItem.load(new CacheItem.DataSource()
            {
               public byte[] getBytes()
               {
                  return data;
               }
            });
   
            // The first item decodes the data once, and that same object is delivered to all
            // waiting items, replacing any memory cache entry.
            for (int i = 0; i < pend.getRequestCount(); i++)
            {
               CacheItem rq = pend.getRequest(i);
               deliverAndCache(rq, firstLoaderData, true);   
            }
            // One match completes the request even if other extension responses are still due.
            // Those later responses find no entry and are ignored.
            pend.markSatisfied();
         }
         else
         {
            if (GlobalSettings.getInstance().isDebug()
               && LOG.isLoggable(Level.FINER))
            {
               LOG.finer("Server found NO match for '" + name
                  + "'. Setting file to INVALID.");
            }
            // invalid file, set all items to invalid image
            if (pend.isSatisfied())
            {
               // Empty results go out only once every expected response has arrived without a
               // match, so one missing extension does not fail a request that another extension
               // may satisfy.
               for (int i = 0; i < pend.getRequestCount(); i++)
               {
                  deliverEmpty(pend.getRequest(i));
               }
               requestedKeys.remove(key);
            }
         }
   
         if (pend.isSatisfied()) pendingRequests.remove(key);
      }
      catch (Exception ex)
      {
         // Any failure is printed; the waiters get an empty result and the key can be requested
         // again.
         ex.printStackTrace();
         PendingRequests pend = pendingRequests.remove(name.getLookupKey().toLowerCase(Locale.ENGLISH));
         if (pend == null) pend = pendingRequests.remove(name.buildKey(false).toLowerCase(Locale.ENGLISH));
         requestedKeys.remove(name.getLookupKey().toLowerCase(Locale.ENGLISH));
         requestedKeys.remove(name.buildKey(false).toLowerCase(Locale.ENGLISH));
         for (int i = 0; pend != null && i < pend.getRequestCount(); i++)
         {
            deliverEmpty(pend.getRequest(i));
         }
      }
   }
   
   /**
    * Removes all cached versions of given file
    * (as per request name pattern).
    */
   void deleteVersions(FileName name)
   {
      String[] matches = name.findCachedFiles(this.cacheDir);
      for (int i = 0; i < matches.length; i++)
      {
         File f = new File(this.cacheDir + "/" + matches[i]);
         if (f.exists()) f.delete();
      }
   }
   
   private void writeFile(FileName name, final byte[] bytes)
      throws FileName.IncompleteNameException
   {
      FileOutputStream fos = null;
      try
      {
         // The file is stored under the name's storage key, directly inside the cache directory.
         File toStore = new File(cacheDir + "/" + name.getStorageKey());
         if (!toStore.exists()) toStore.createNewFile();
         fos = new FileOutputStream(toStore);
         fos.write(bytes);
      }
      catch (IOException ex)
      {
         Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, 
            "Error trying to store file in local disk cache");
         ex.printStackTrace();
      }
      finally
      {
         if (fos != null)
         {
            try
            {
               fos.close();
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
   }
   
   private byte[] readFile(final String cachedName)
   {
      String path = this.cacheDir + "/" + cachedName;
      File targetFile = new File(path);      

      // Lengths beyond the int range cannot fit in one array, so the file is not loaded and null
      // is returned.
      if (targetFile.length() > Integer.MAX_VALUE) 
      {
         Log.message("com.fenbefen.client.gui.GuiClient.GENERAL", Level.SEVERE, 
            "File '" + cachedName + "' is too big to load (max. "
             + Integer.MAX_VALUE + " bytes).");
         return null;
      }
      
      int bufferSizeInc = 4026;
      byte[] buffer = new byte[((int)targetFile.length()) + bufferSizeInc];
      
      FileInputStream fis = null;
      int totalLength = 0;
      try
      {
         fis = new FileInputStream(targetFile);
         int count;
         // Reads at most 4026 bytes at a time. The slack keeps each read inside the buffer: a
         // 10000-byte file gets a 14026-byte buffer, and a read at offset 10000 still fits.
         while ((count = fis.read(buffer, totalLength, bufferSizeInc)) > 0)
         {
            totalLength += count;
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
         if (fis != null)
         {
            try
            {
               fis.close();
            }
            catch (IOException e)
            {
               e.printStackTrace();
            }
         }
      }
      
      byte[] data = new byte[totalLength];
      System.arraycopy(buffer, 0, data, 0, totalLength);
      return data;
   }

   /**
    * Clears the cache contents for all files.
    */
   public synchronized void clear()
   {
      // clear memory; requests still awaiting the server stay, so their responses still arrive
      this.memoryCache.clear();
      this.requestedKeys.clear();
      // clear disk
      File[] toDelete = this.cacheDir.listFiles();
      for (int i = 0; i < toDelete.length; i++)
      {
         toDelete[i].delete();   
      }
   }

   /**
    * Enables or disables the local disk cache for images. Disabling
    * it clears the cache contents.
    */
   public synchronized void setDiskCacheEnabled(final boolean enabled)
   {
      // Contents are cleared before the flag changes, so disabling always leaves memory and disk
      // empty.
      if (!enabled) clear();
      this.diskCacheEnabled = enabled;
   }

   /**
    * Sets whether files not found in the caches are loaded or
    * requested remotely.
    */
   public  void setMemoryCacheEnabled(final boolean enabled)
   {
      this.memoryCacheEnabled = enabled;
   }

   /**
    * The items waiting on one lookup key, plus the number of server responses still expected
    * before the key is done.
    */
   private static class PendingRequests
   {
      private final List<CacheItem> requests =
                                               new ArrayList<CacheItem>();
      // amount of responses until it can be removed
      private int pendingCount = 1;

      private PendingRequests(int pendingCount)
      {
         this.pendingCount = pendingCount;
      }

      private CacheItem getRequest(int index)
      {
         return this.requests.get(index);
      }

      private void addRequest(CacheItem fl)
      {
         this.requests.add(fl);
      }

      private int getRequestCount()
      {
         return this.requests.size();
      }
      
      private void countDown()
      {
         pendingCount--;   
      }
      
      private boolean isSatisfied()
      {
         // A count of zero or less counts as done. markSatisfied and extra countDown calls both
         // reach it.
         return pendingCount < 1;
      }
      
      private void markSatisfied()
      {
         pendingCount = 0;
      }
   }

}
