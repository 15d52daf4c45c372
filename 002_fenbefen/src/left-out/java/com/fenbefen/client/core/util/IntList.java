/*
 * Wraps a LinkedList of Integer so callers work with plain int values, including an int iterator
 * and an occurrence-based index search.
 */
package com.fenbefen.client.core.util;

import java.util.Iterator;
import java.util.LinkedList;

public class IntList  {

	private final LinkedList<Integer> list;

	public IntList(IntList list) {
		// The backing list is cloned, so later changes to either list do not show in the other.
		this.list=(LinkedList<Integer>) list.list.clone();
	}

	public IntList() {
		list=new LinkedList<>();
	}

	public void add(int n)
	{
		addLast(n);
	}

	public int length()
	{
		return list.size();
	}

	public int get(int pos)	{ 
		return (list.get(pos)).intValue(); 
	}


	public void addLast(int n) {
		list.addLast(n);
	}

	public void addFirst(int n)	{ 
		list.addFirst(n); 
	}

	// equals() and hashCode() removes object with value n:
	public void remove(int n) {
		// Removes only the first occurrence of n; an absent n leaves the list unchanged.
		list.remove(new Integer(n)); 
	}

	public int getLast() {
		return list.getLast().intValue();
	}

	public int getFirst() {
		return list.getFirst().intValue();
	}

	public boolean isEmpty() {
		return list.isEmpty();
	}

	public void clear()	{ 
		list.clear();
	}


	public IntIterator intIterator() {
		final Iterator it=list.iterator();

		return new IntIterator() {

			@Override
			public boolean hasNext() {
				return it.hasNext();
			}

			@Override
			public int next() {
				return ((Integer)(it.next())).intValue();
			}

		};
	}

	public int indexOf(int n) {
		return list.indexOf(new Integer(n));
	}

	/**
	 * Returns the position of occurrence number biggerThan, counted from 0: for [5, 7, 5],
	 * indexOf(5, 1) is 2 and indexOf(5, 2) is -1.
	 */
	public int indexOf(int n, int biggerThan) {
		IntIterator it=intIterator();

		int i=0;

		int count=0;

		while(it.hasNext()) {
			if(it.next()==n) {
				if(count==biggerThan) {
					return i;
				} else 
					count++;
			}

			i++;
		}

		return -1;
	}

	public boolean contains(int n) {
		return list.contains(new Integer(n));
	}

	public int[] toArray() {
		int[] ret=new int[list.size()];

		IntIterator it=intIterator();

		int i=0;
		while(it.hasNext()) {
			ret[i++]=it.next();
		}

		return ret;
	}

}
