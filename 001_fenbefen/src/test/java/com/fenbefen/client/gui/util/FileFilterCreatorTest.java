package com.fenbefen.client.gui.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.List;

import javax.swing.filechooser.FileFilter;

import org.junit.Test;

/**
 * The file filters of the host's file select dialog ("description|*.ext;*.ext|...").
 */
public class FileFilterCreatorTest {

    @Test
    public void pairsBecomeFiltersByExtension() {
        List filters = FileFilterCreator.createFileFilters("Text|*.txt;*.log|Images|*.gif");
        assertEquals(2, filters.size());
        FileFilter text = (FileFilter) filters.get(0);
        assertEquals("Text", text.getDescription());
        assertTrue(text.accept(new File("a.LOG")));
        assertFalse(text.accept(new File("a.gif")));
    }

    @Test
    public void badSpecsGiveNoFilters() {
        assertTrue(FileFilterCreator.createFileFilters(null).isEmpty());
        assertTrue(FileFilterCreator.createFileFilters("Text|*.txt|Images").isEmpty());
        // an empty extension list is refused, and the filters made before it are dropped too
        assertTrue(FileFilterCreator.createFileFilters("Text|*.txt|Other|*.a;;*.b").isEmpty());
    }
}
