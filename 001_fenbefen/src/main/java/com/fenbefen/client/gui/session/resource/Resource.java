/*
 * Base for loadable resources: holds a path that can be replaced, and subclasses turn bytes into a
 * value in decode and receive either the value or its absence in apply.
 */
package com.fenbefen.client.gui.session.resource;

public abstract class Resource
    {
    private ResourcePath name = null;

    public static class ResourceException extends Exception
        {
        }

    public Resource(String name) throws ResourcePath.InvalidPathException
        {
        this(new ResourcePath(name));
        }

    public Resource(ResourcePath name)
        {
        this.name = name;
        }

    public ResourcePath getName()
        {
        return name;
        }

    public void setName(ResourcePath name)
        {
        this.name = name;
        }

    @Override
    public String toString()
        {
        return super.toString();
        }

    protected ResourcePath getNameInternal()
        {
        return name;
        }

    public boolean canLoadAsync()
        {
        // By default false; a subclass returns true when it delivers itself.
        return false;
        }

    public abstract Object decode(byte data[]) throws ResourceException;

    /**
     * available is false, with a null value, when no data could be loaded.
     */
    public abstract void apply(Object value, boolean available);
    }
