package com.fenbefen.client.gui.util;

/**
 * Sparse two-dimensional store kept as a list of row lists. A row list is created by the first put
 * into that row.
 */
public class Matrix
{
    
    private DynamicArrayList rows = new DynamicArrayList();

    /**
     * Removes the rows in the matrix which are empty.
     */
    private void removeEmptyRows()
    {
        // Runs over every row on each put, so a put costs time in proportion to the row count. An
        // empty row is stored as null, which get and getRowSize both treat as having no cells.
        for (int rowIndex = 0; rowIndex < rows.size(); rowIndex++)
        {
            DynamicArrayList row = (DynamicArrayList) rows.get(rowIndex);
            
            if (row != null && row.size() == 0)
            {
                // it is an empty row, so nullify it
                rows.put(rowIndex, null);
            }
        }
    }

    /**
     * Puts an object to the specified (row, column) coordinates in the matrix.
     * @param row the row in the matrix
     * @param column the column in the matrix
     * @param value the new value in the matrix
     */
    public void put(int row, int column, Object value)
    {
        if (rows.get(row) == null)
        {
            rows.put(row, new DynamicArrayList());
        }

        ((DynamicArrayList) rows.get(row)).put(column, value);

        // now remove the rows which are empty after the put
        removeEmptyRows();
    }
    
    /**
     * Gets the object in the specified (row, column) coordinates of the matrix.
     * @param row the row in the matrix
     * @param column the column in the matrix
     * @return the value in the matrix
     */
    public Object get(int row, int column)
    {
        DynamicArrayList rowList = (DynamicArrayList) rows.get(row);
        
        if (rowList == null)
        {
            return null;
        }

        return rowList.get(column);
    }
    
    /**
     * Gets the row count of the matrix.
     *  @return the number of rows in the matrix
     */
    public int getRowCount()
    {
        return rows.size();
    }

    /**
     * Gets the size of the specified row.
     * @param row the row to count
     * @return the number of columns in the specified row
     */
    public int getRowSize(int row)
    {
        // Rows at or past the row count report 0 without being looked up.
        if (row < rows.size())
        {
            DynamicArrayList rowList = (DynamicArrayList) rows.get(row);
            
            if (rowList != null)
            {
                return rowList.size();
            }
        }
        
        return 0;
    }
}
