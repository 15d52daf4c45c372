/*
 * Each test builds a DiskResourceCache over a temporary folder, with a GUI thread provider that
 * runs work at once and a host listener that only records the keys of the paths it is asked for. A
 * Text resource records whatever is applied to it, so the tests can see what the cache delivered
 * and when. request passes a resource's name on to the host; store delivers data for one path,
 * which the cache decodes and applies to the waiting resources. As the tests show, store also
 * writes the data to the folder unless disk caching is switched off.
 */
package com.fenbefen.client.gui.session.resource;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.fenbefen.client.gui.comp.IGuiThread;
import com.fenbefen.client.gui.session.GuiThreadProvider;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The resource cache: images a panel names come from the host once, are kept on disk, and the next
 * session shows the disk copy at once and names that copy when it asks the host again.
 */
public class DiskResourceCacheTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** Runs the cache's GUI work at once. */
    private final GuiThreadProvider now = new GuiThreadProvider() {
        // A new IGuiThread is made on each call, and each of its run methods runs the Runnable on
        // the caller's thread, so store and request have applied their results by the time they
        // return.
        public IGuiThread getIGuiThread() {
            return new IGuiThread() {
                public void invokeAndWait(Runnable r) { r.run(); }
                public void invokeLater(Runnable r) { r.run(); }
                public void runUpdateLater(Runnable r) { r.run(); }
                public void runUpdateAndWait(Runnable r) { r.run(); }
                public boolean isRunningUpdate() { return false; }
                public void processEvents() { }
            };
        }
    };

    /**
     * Collects the keys of the paths sent to the host, in order.
     */
    private final List<String> asked = new ArrayList<String>();
    private final ResourceListener host = new ResourceListener() {
        public void requestResource(ResourcePath path) {
            asked.add(path.toKey());
        }
    };

    /** A resource that records what it is given; its value is the text of the data. */
    private static class Text extends Resource {
        /**
         * Collects the values applied, in order, with a failed load recorded as null.
         */
        final List<String> applied = new ArrayList<String>();

        Text(String name) throws ResourcePath.InvalidPathException {
            super(name);
        }

        public Object decode(byte[] data) {
            return new String(data, StandardCharsets.UTF_8);
        }

        public void apply(Object value, boolean loaded) {
            // Recording null when loaded is false lets a test tell a failed load from empty text.
            applied.add(loaded ? (String) value : null);
        }
    }

    @Test
    public void storedImageIsReadFromDiskByTheNextSession() throws Exception {
        DiskResourceCache first = new DiskResourceCache(dir.getRoot().getPath(), now);
        Text logo = new Text(";IMG;logo");
        first.request(logo, host);
        // A name without an extension is asked for once under every extension, each uppercased, in
        // a single newline-terminated key.
        assertEquals(";IMG;LOGO.GIF\n;IMG;LOGO.JPG\n;IMG;LOGO.PNG\n;IMG;LOGO.BMP\n;IMG;LOGO.TIF\n;IMG;LOGO.TTF\n", asked.get(0));
        // The data comes back for the GIF with host as the second argument, and the file written
        // to disk carries that host part between the folder part and the file name.
        first.store(new ResourcePath(";IMG;LOGO.GIF", "host"), "pixels".getBytes(StandardCharsets.UTF_8));
        assertEquals("pixels", logo.applied.get(0));
        assertArrayEquals(new String[] {";IMG;HOST;LOGO.GIF"}, dir.getRoot().list());

        asked.clear();
        Text again = new Text(";IMG;logo");
        // A new cache over the same folder finds the stored file and applies it without waiting
        // for the host. It still asks the host, but under the stored file's name.
        new DiskResourceCache(dir.getRoot().getPath(), now).request(again, host);
        assertEquals("pixels", again.applied.get(0));
        assertEquals(";IMG;HOST;LOGO.GIF", asked.get(0));
    }

    @Test
    public void aRefusedNameIsEmptyOnlyAfterEveryExtensionWasRefused() throws Exception {
        DiskResourceCache cache = new DiskResourceCache(dir.getRoot().getPath(), now);
        Text logo = new Text(";IMG;nothing");
        cache.request(logo, host);
        // A second request for the same name while the first is still open sends nothing more to
        // the host.
        cache.request(new Text(";IMG;nothing"), host);
        assertEquals(1, asked.size());
        for (Object ext : ResourcePath.EXTENSIONS) {
            assertTrue(logo.applied.isEmpty());
            // Null data is stored for each extension in turn; the resource stays unapplied until
            // the last extension has been refused.
            cache.store(new ResourcePath(";IMG;NOTHING." + ext, ""), null);
        }
        // The resource is then applied exactly once, with null standing for the failed load.
        assertEquals(1, logo.applied.size());
        assertEquals(null, logo.applied.get(0));
    }

    @Test
    public void withoutTheDiskCacheNothingIsKeptOnDisk() throws Exception {
        new File(dir.getRoot(), ";IMG;HOST;OLD.GIF").createNewFile();
        DiskResourceCache cache = new DiskResourceCache(dir.getRoot().getPath(), now);
        cache.setDiskCacheEnabled(false);
        // Turning the disk cache off empties the folder, which the old file shows.
        assertEquals(0, dir.getRoot().list().length);
        Text logo = new Text(";IMG;logo.gif");
        cache.request(logo, host);
        cache.store(new ResourcePath(";IMG;LOGO.GIF", "host"), "pixels".getBytes(StandardCharsets.UTF_8));
        assertEquals("pixels", logo.applied.get(0));
        // The data still reaches the resource, but no file is written.
        assertEquals(0, dir.getRoot().list().length);
    }

    @Test
    public void anImageAskedForBeforeTheCacheIsClearedStillComes() throws Exception {
        DiskResourceCache cache = new DiskResourceCache(dir.getRoot().getPath(), now);
        Text logo = new Text(";IMG;logo.gif");
        cache.request(logo, host);
        // Clearing the cache between the request and the reply must not drop the waiting resource.
        cache.clearAll();
        cache.store(new ResourcePath(";IMG;LOGO.GIF", "host"), "pixels".getBytes(StandardCharsets.UTF_8));
        assertEquals("pixels", logo.applied.get(0));
    }
}
