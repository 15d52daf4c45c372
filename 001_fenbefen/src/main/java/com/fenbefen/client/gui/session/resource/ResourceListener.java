/*
 * Callback through which the cache asks for a resource path.
 */
package com.fenbefen.client.gui.session.resource;

public interface ResourceListener
    {
    public void requestResource(ResourcePath name);
    }
