package com.fenbefen.client.gui.util;

/**
 * 
 * <pre>A list that automatically expands to accommodate data items stored within.</pre>
 */
public class DynamicArrayList
{
    private Object[] items = new Object[0];
    private int size = 0;
    
    private void ensureCapacity(final int reqdSize)
    {
        //Our first index is zero, so requires size 1
        if(items.length >= reqdSize)
            return;

        // Grows to exactly the required length with no headroom, so every put past the end copies
        // the whole array.
        Object[] newArray = new Object[reqdSize];
        System.arraycopy(items, 0, newArray, 0, items.length);
        items = newArray;
    }
    
    private void updateSize()
    {
        // size is one past the last non-null item; nulls in between still count. Example: put(3,
        // x) on an empty list gives size 4, then put(3, null) gives 0.
        size = items.length;
        //Trim the size back to the last non-null object
        while(size > 0 && items[size - 1] == null)
            size--;
    }
    
    public void put(final int i, final Object item)
    {
        if(item == null && i > size - 1)
            return; //Cannot put a null on the end
        
        ensureCapacity(i + 1); //This will only increase the size if necessary
        items[i] = item;
        updateSize();
    }
    
    public Object get(final int i)
    {
        // Indexes past the array return null; negative ones throw.
        if(i >= items.length)
            return null;
        else
            return items[i];
    }
    
    public int size()
    {
        return size;
    }
}
