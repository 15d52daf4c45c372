package com.fenbefen.client.gui.session.cache;

/**
* A file request that can be marked as cancelled.
*/
abstract public class CancellableFileRequest extends CacheItem
{
   /**
    * Only a flag; subclasses check isCancelled to decide what a cancelled item skips.
    */
   private boolean cancelled = false;

   public CancellableFileRequest(FileName name)
   {
      super(name);
   }

   public CancellableFileRequest(String name) throws FileName.InvalidNameException
   {
      super(name);   
   }
   
   /**
    * Returns whether this item has been cancelled.
    */
   protected boolean isCancelled()
   {
      return this.cancelled;
   }
   
   /**
    * Cancels this item.
    */
   public void cancel()
   {
      this.cancelled = true;
   }
}
