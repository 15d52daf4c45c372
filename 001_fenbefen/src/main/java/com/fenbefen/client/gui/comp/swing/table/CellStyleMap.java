/*
 * Sparse store of per-cell display settings for a table, kept in a Matrix keyed by row and column.
 * Setters create a cell's entry on first use through getOrCreateCell and overwrite one attribute.
 * Getters never create entries, and for a cell without one they return defaults: null for colors,
 * items and image, true for enabled and visible, and 0 for the mnemonic. No method removes an
 * entry, so a cell once styled keeps its entry.
 */
package com.fenbefen.client.gui.comp.swing.table;

import com.fenbefen.client.gui.util.Matrix;

import java.awt.Color;
import java.awt.Image;

/**
 * Internal class that manages appearance and state management of cells.
 */
public class CellStyleMap
{
    /**
     * Per-cell record; a new one starts enabled, visible, with mnemonic 0 and all references null,
     * matching what the getters report for absent cells.
     */
    private class CellStyle
    {
        private boolean enabled = true;
        private boolean visible = true;
        private int mnemonic = 0;
        private Color foreground;
        private Color background;
        private Color shadow;
        private Color border;
        private StyledRange[] items;
        private Image image;
    }
    
    private Matrix matrix = new Matrix();

    /**
     * Looks up the cell and, if it is empty, stores a fresh CellStyle so the caller's assignment
     * lands in the map; e.g. setting the background of (3, 2) twice creates one entry and
     * overwrites its field.
     */
    private CellStyle getOrCreateCell( int startRow, int startColumn)
    {
        CellStyle cs = (CellStyle)matrix.get( startRow, startColumn);
        if( cs == null)
        {
            cs = new CellStyle();
            
            matrix.put( startRow, startColumn, cs);
        }
        
        return cs;
    }

    public void setCellBackground( Color color, int row, int col)
    {
        getOrCreateCell( row, col).background = color;
    }

    public void setCellForeground( Color color, int row, int col)
    {
        getOrCreateCell( row, col).foreground = color;
    }

    public Color getCellBackground( int row, int col)
    {
        // Setting a null color still creates an entry, but this returns null just as it does for
        // an absent cell.
        if( matrix.get( row, col) == null)
            return null;
        
        return ( (CellStyle)matrix.get( row, col)).background;
    }

    public Color getCellForeground( int row, int col)
    {
        if( matrix.get( row, col) == null)
            return null;

        return ( (CellStyle)matrix.get( row, col)).foreground;
    }

    public void setCellBorderColor( Color color, int row, int col)
    {
        getOrCreateCell( row, col).border = color;
    }

    public void setCellShadowColor( Color color, int row, int col)
    {
        getOrCreateCell( row, col).shadow = color;
    }

    public Color getCellBorderColor( int row, int col)
    {
        if( matrix.get( row, col) == null)
            return null;

        return ( (CellStyle)matrix.get( row, col)).border;
    }

    public Color getCellShadowColor( int row, int col)
    {
        if( matrix.get( row, col) == null)
            return null;

        return ( (CellStyle)matrix.get( row, col)).shadow;
    }

    public void setCellItems( StyledRange[] range, int row, int col)
    {
        // The array is stored by reference, so later edits by the caller show up in getCellItems.
        getOrCreateCell( row, col).items = range;
    }
    
    public void setCellEnabled( boolean enabled, int row, int col)
    {
        getOrCreateCell( row, col).enabled = enabled;
    }

    public void setCellVisible( boolean visible, int row, int col)
    {
        getOrCreateCell( row, col).visible = visible;
    }

    public void setCellMnemonic( int mnemonic, int row, int col)
    {
        getOrCreateCell( row, col).mnemonic = mnemonic;
    }

    public StyledRange[] getCellItems( int row, int col)
    {
        if( matrix.get( row, col) == null)
            return null;

        return ( (CellStyle)matrix.get( row, col)).items;
    }

    public boolean isCellEnabled( int row, int col)
    {
        // Absent cells count as enabled, so only an explicit setCellEnabled(false) disables one.
        if( matrix.get( row, col) == null)
            return true;

        return ( (CellStyle)matrix.get( row, col)).enabled;
    }

    public boolean isCellVisible( int row, int col)
    {
        if( matrix.get( row, col) == null)
            return true;

        return ( (CellStyle)matrix.get( row, col)).visible;
    }

    public boolean hasCellMnemonic( int row, int col)
    {
        // Cells without a style entry report false.
        if( matrix.get( row, col) == null)
            return false;

        // A cell with an entry and mnemonic 0 reports false, the same as an absent cell.
        return ( (CellStyle)matrix.get( row, col)).mnemonic != 0;
    }

    public int getCellMnemonic( int row, int col)
    {
        // An absent cell gives 0, and hasCellMnemonic reports false for it.
        if( matrix.get( row, col) == null)
            return 0;

        return ( (CellStyle)matrix.get( row, col)).mnemonic;
    }
    
    /**
     * Takes row and column before the value, unlike the other setters, which take the value first.
     */
    public void setCellImage( int row, int col, Image image)
    {
        getOrCreateCell( row, col).image = image;
    }
    
    public Image getCellImage( int row, int col)
    {
        if( matrix.get( row, col) == null)
            return null;

        return ( (CellStyle)matrix.get( row, col)).image;
    }
}
