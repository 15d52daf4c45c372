/*
 * Keeps int values as boxed Integers in a LinkedList, so positional get and indexOf walk the list;
 * the copy constructor clones the list, so the copy can change independently.
 */
package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * A linked list of int values.
 */
public class IntList {

    private final LinkedList items;
    
    public IntList(IntList fill) {
        items = (LinkedList) fill.items.clone();
    }

    public IntList() {
        items = new LinkedList();
    }

    public void add(int c) {
        addLast(c);
    }

    public int length() {
        return items.size();
    }

    public int get(int pos) {
        return ((Integer) items.get(pos)).intValue();
    }

    public void addLast(int c) {
        items.addLast(new Integer(c));
    }

    public void addFirst(int c) {
        items.addFirst(new Integer(c));
    }

    public void remove(int index) {
        items.remove(new Integer(index));
    }

    /**
     * getLast and getFirst throw NoSuchElementException on an empty list, so check isEmpty first.
     */
    public int getLast() {
        return ((Integer) items.getLast()).intValue();
    }

    public int getFirst() {
        return ((Integer) items.getFirst()).intValue();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    public void clear() {
        items.clear();
    }

    /**
     * The returned iterator walks the live list; changing the list before iteration ends can make
     * the next call to next throw ConcurrentModificationException.
     */
    public IntIterator intIterator() {
        final Iterator i = items.iterator();
        return new IntIterator() {
            public boolean hasNext() {
                return i.hasNext();
            }

            public int next() {
                return ((Integer) i.next()).intValue();
            }
        };
    }

    public int indexOf(int n) {
        return items.indexOf(new Integer(n));
    }

    /**
     * Returns the index of occurrence n0 (counting from 0) of n: for [5, 7, 5, 5], indexOf(5, 1)
     * skips the match at 0 and returns 2; too few matches or a negative n0 give -1.
     */
    public int indexOf(int n, int n0) {
        IntIterator iter = intIterator();
        int sn = 0;
        int ix = 0;
        while (iter.hasNext()) {
            if (iter.next() == n) {
                if (sn == n0) return ix;
                sn++;
            }
            ix++;
        }
        return -1;
    }

    public boolean contains(int n) {
        return items.contains(new Integer(n));
    }

    public int[] toArray() {
        int[] res = new int[items.size()];
        IntIterator iter = intIterator();
        int index = 0;
        while (iter.hasNext()) {
            res[index++] = iter.next();
        }
        return res;
    }
}
