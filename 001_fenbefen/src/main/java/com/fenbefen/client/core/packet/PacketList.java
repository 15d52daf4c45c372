/*
 * A Packet whose element id is MIN_ACTION_LIST and whose sub id is the list code, holding an
 * ordered list of child packets. PacketWriter sends the children after the list header, and
 * PacketReader refills them in stream order.
 */
package com.fenbefen.client.core.packet;

import java.util.Iterator;
import java.util.LinkedList;

public class PacketList extends Packet {

    private LinkedList children = new LinkedList();

    public PacketList(int listCode) {
        super(MIN_ACTION_LIST, listCode, 0);
    }

    /**
     * Appends, exactly as appendChild does; prependChild is the only way to insert at the front.
     */
    public void add(Packet child) {
        children.add(child);
    }

    public void appendChild(Packet child) {
        children.addLast(child);
    }

    public void prependChild(Packet child) {
        children.addFirst(child);
    }

    public int childCount() {
        return children.size();
    }

    public Iterator childIterator() {
        return children.iterator();
    }

    public Packet getChild(int position) {
        return (Packet) children.get(position);
    }

    public String toString() {
        return super.toString();
    }

    /**
     * Equal when element id, sub id and the children, compared in order by their own equals, all
     * match. The list's own extra, text and enabled are ignored.
     */
    public boolean equals(Object o) {
        if (!(o instanceof PacketList)) {
            return false;
        }
        PacketList pl = (PacketList) o;
        if (elementId != pl.elementId || subId != pl.subId || children.size() != pl.children.size()) {
            return false;
        }
        for (int i = 0; i < children.size(); i++) {
            if (!children.get(i).equals(pl.children.get(i))) {
                return false;
            }
        }
        return true;
    }
}
