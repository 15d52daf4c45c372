package com.fenbefen.jwalk.html;

import java.io.FileNotFoundException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.servlet.ServletContext;

import org.apache.log4j.Logger;

/**
* The TransformerPool is an object which can create and manage a 
* group of SeagullTransformer objects.  This mechanism is required by
* the XslTemplates mechanism, since when a request comes in from a client,
* we never know how many concurrent requests will be processed.
* The pool, when initialized, commences filling itself with 
* SeagullTransformer objects up to a limit (configured), and then delivers
* as many items as requested - creating new ones on the fly if the pool
* has none available.
*
*/

public class TransformerPool
{

  /**
  * The path seperator that we are using
  */
  private static final String PATH_SEPERATOR = "/";
  /**
  * The stylesheet name, cached from the setStylesheet method.
  */
  private String styleSheetName;
  /**
  * The contents of the stylesheet, loaded from the stylesheet name
  */
  private String styleSheetText;
  /**
  * The initial size of the pool. This is the size of the pool
  * that will be filled at the beginning.  The pool will only 
  * grow once this lower size is reached.
  */
  private int initialSize = 0;
  /**
  * A counter for the maximum number of most concurrent requests
  */
  private int lockedHighWaterMark = 0;
  /**
  * A counter for the maximum number of free objects in the pool
  */
  private int unlockedHighWaterMark = 0;
  /**
  * A counter for the minimum number of free objects in the pool
  */
  private int unlockedLowWaterMark = 0;
  /**
  * Counter for the number of objects in the pool
  */
  private int poolSize = 0;
  /**
  * Hashtable holding the transformer objects in use , keyed on object itself
  * and holding a Long value of currentTimeMillis
  */
  private Hashtable locked = null;
  /**
  * Hashtable holding the transformer objects available in the pool.; keyed 
  * on object itself. and holding a Long value of currentTimeMillis
  */
  private Hashtable unlocked = null;
  /**
  * oLogger attribute holds an instance of the Logger class
  */
  private Logger oLogger = null;

  public TransformerPool()
   {
     super();
     // The logger is created in the constructor because setPoolSize and every other method log
     // through it.
     createLogger();
   }

  public void fillPool() throws FileNotFoundException
   {
    try
    {
     init();
    }
    catch (FileNotFoundException afe)
       { throw new FileNotFoundException(); }
   }

  private void init() throws FileNotFoundException 
   {
     // initialize the two main hashtables,
     locked = new Hashtable();
     unlocked = new Hashtable();
     try 
     {
     topUp();
     //load up the pool up to initial size;
     }
    catch (FileNotFoundException afe)
        { throw new FileNotFoundException(); }
     
     // Statistics are cleared only after topUp, so the low water mark starts from the filled pool
     // size.
     clearStatistics();
     updateStatistics();
   }

   /**
   * This creates a new transformer object and returns it, or null if
   * the transformer could not be loaded.  Use this method sparingly as
   * it can be computationally expensive.
   */

   private com.fenbefen.jwalk.html.SeagullTransformer create() 
    {
      SeagullTransformer oT = null;

      com.fenbefen.jwalk.html.SeagullTransformer suspect = null;
      suspect = new com.fenbefen.jwalk.html.SeagullTransformer(this.styleSheetText, this.styleSheetName,this.unlocked.size(), this.oLogger);
      if (suspect.isLoaded())
       {
          oLogger.debug("[TransformerPool.create] Created transformer object");
          oT = suspect;
       }
      else
        oLogger.error("[TransformerPool.create] Unable to create transformer object");
      return oT;
    }

   /**
   * Validates an object.  The only object that this method can validate is the
   * com.fenbefen.jwalk.html.SeagullTransformer object, as this relates directly to the 
   * transformer package. 
   */

   boolean isValid(com.fenbefen.jwalk.html.SeagullTransformer suspect) 
     {
       boolean valid = false;
       // A null transformer counts as invalid and is logged as an error.
       if (suspect != null)
        {
        valid= suspect.isLoaded();
        }
        else
          oLogger.error("[TransformerPool.isValid]  Invalid transformer found");
        
        return valid;
       }

  /**
  * The checkOut method is the equivalent of a synchronized get call.
  * Whenever a request comes in through the Servlet, the SeagullServlet
  * needs a transformer object so that it can turn the XML document into HTML.
  * If there is a valid object in the pool, it is delivered immediately;
  * invalid objects found on the way are discarded.  If no object is in hand,
  * a new one is created on the fly.  The delivered object is recorded as
  * checked out.
  * This method has been synchronized.
  */

  public synchronized com.fenbefen.jwalk.html.SeagullTransformer checkOut()
   {
     
     com.fenbefen.jwalk.html.SeagullTransformer oTransformer = null;

     Enumeration enumeration = null;
     if (unlocked.size() > 0)
       {
       // Each free object is tested as it is reached. Invalid ones are removed and dropped, and
       // the scan stops at the first valid one, which is taken out of the free table before it is
       // lent.
       enumeration = unlocked.keys();
       while (enumeration.hasMoreElements())
         {
         oTransformer = (SeagullTransformer) enumeration.nextElement();
         //
         if (isValid(oTransformer))
            {
            unlocked.remove(oTransformer);
            break;
            }
            else
            {
             unlocked.remove(oTransformer);
             oTransformer = null;
             oLogger.debug("[TransformerPool.checkOut] destroying invalid transformer object.");
            }
         }
       }
     
     // This is reached with null when the pool had no free objects, and also when every free
     // object turned out to be invalid.
     if (oTransformer == null)
        {
          oLogger.debug("[TransformerPool.checkOut] no transformer objects in pool : creating new transformer object.");
          oTransformer = create();
       }
     else
       {
         oLogger.debug("[TransformerPool.checkOut] lending transformer object.");
       }

    if (oTransformer != null)
         {
           // The check-out time is stored against the object itself, so checkIn can find and
           // remove the same entry.
           locked.put(oTransformer, new Long(System.currentTimeMillis()));
           updateStatistics();
         }
    return oTransformer;
    }


   /**
   * The checkIn method has the same scope of action as the checkOut method. 
   * Obviously if this is never called, then checkOut can never deliver any
   * objects back into the pool unless they have been created on the fly.  The
   * sharing of objects is provided by calling this method.  One interesting
   * mechanism added on is in the isValid method that validates the transformer
   * object returned. If this is not valid, then it is obviously not returned
   * to the pool.   This method is also synchronized.
   */

public synchronized void checkIn(com.fenbefen.jwalk.html.SeagullTransformer returned)
   {
     // The entry is removed from the checked-out table whether or not the object is still valid. A
     // valid object is put back into the free table even if it was never checked out from this
     // pool. checkIn does not update the statistics, so the free-object high water mark only moves
     // on checkOut and topUp.
     locked.remove(returned);
     if (isValid(returned))
         {
             oLogger.debug("[TransformerPool.checkIn]  Returning borrowed transformer object");
             unlocked.put(returned, new Long(System.currentTimeMillis()));
         }
     else
       {
           oLogger.debug("[TransformerPool.checkIn] Discarded invalid returned transformer object");
       }
    }



   /**
   * The topUp method is for filling up the pool to the initial size.
   * It loads the stylesheet first and is called when the pool is filled.
   */

  private void topUp() throws FileNotFoundException
   {
     com.fenbefen.jwalk.html.SeagullTransformer oTransformer = null;

     oLogger.debug("[TransformerPool.topUp] Start filling pool. First need to load the stylesheet");
     // The stylesheet name must already be set by setStylesheet, and the size by setPoolSize,
     // before fillPool is called.
     try
         { loadStyleSheet();
           oTransformer = null;
         }
     catch (java.io.FileNotFoundException afe)
        { throw new FileNotFoundException(); }

      // With an initial size of zero or less, no objects are created up front, and every checkOut
      // creates on demand until objects are checked back in.
      while (getUnlockedPoolSize() < this.initialSize )
       {
         oLogger.debug("[TransformerPool.topUp] Pool size = " + getUnlockedPoolSize() +  " : calling create");
         oTransformer = create();
         if (oTransformer == null)
            break;
         unlocked.put(oTransformer, new Long(System.currentTimeMillis()));
         // poolSize is only set here, so it reflects the pool as last topped up and not any later
         // growth or loss.
         poolSize = getUnlockedPoolSize();
       }
     updateStatistics();
   }


  /**
  * The updateStatistics method updates one of the following:
  * lockedHighWaterMark - the maximum number of most concurrent 
  *       requests 
  * unlockedHighWaterMark - the maximum number of free objects in
  *       the pool
  * unlockedlowWaterMark - the minimum number of free objects in
  *       the pool
  * Theoretically, there may be a situaton where 
  *       lockedHighWaterMark+unlockedHighWaterMark is greater than
  *       initialSize
  */

  private void updateStatistics()
   {
     if (locked.size() > lockedHighWaterMark )
      {
        lockedHighWaterMark = locked.size() ;
      }

      if (unlocked.size() > unlockedHighWaterMark )
      {
        unlockedHighWaterMark = unlocked.size() ;
      }
      
      
       if (unlocked.size() < unlockedLowWaterMark )
         {
        unlockedLowWaterMark = unlocked.size() ;
        
         }
     }


  public void clearStatistics()
   {
     lockedHighWaterMark = 0;
     unlockedHighWaterMark = 0;
     // The low water mark starts at the current free count, not zero, because updateStatistics
     // only ever lowers it. For example, after filling to 5 it starts at 5 and drops to 3 when two
     // objects are out at once.
     unlockedLowWaterMark = unlocked.size();
   }

  
  /**
  * This method loads in the stylesheet as a string.  This needs to be
  * done as most transformer/parsers use streams to source the
  * stylesheet.
  */

  private void loadStyleSheet() throws FileNotFoundException 
  {
     FileLoader fl = new FileLoader(styleSheetName, oLogger);
     try 
     {
      fl.loadStyleSheet();
      styleSheetText = fl.getStyleSheetText();
  
    }
    catch (java.io.FileNotFoundException afe)
       { throw new FileNotFoundException(); }
    oLogger.debug("[TransformerPool.loadStyleSheet] Loading Stylesheet : "+ styleSheetName);
  }

  /**
  * The getUnlockedPoolSize method returns the number of objects in the pool
  * which are free. 
  */

  private int getUnlockedPoolSize()
    { return unlocked.size(); } 

  /**
  * Returns the number of objects in the pool as recorded when the pool
  * was last topped up
  */

  public int getPoolSize()
    { return poolSize; }

  
/**
* Gets the Locked highwater mark, the maximum number of concurrent 
* requests asking for the pool objects
*/

  public int getLockedHighWaterMark()
   { return lockedHighWaterMark; }

/**
* Gets the highest recorded number of unlocked objects
*/

  public int getUnlockedHighWaterMark()
   { return unlockedHighWaterMark; }
/**
* Gets the lowest number of unlocked objects in the pool
*/
  public int getUnlockedLowWaterMark()
   { return unlockedLowWaterMark; }


/**
* Return the number of objects in the checked out state
*/
  public int getCheckedOutCount()
   {
     return locked.size();
    }

/**
* Returns the initial size of the pool
*/
  public int getInitialSize()
    { return initialSize; }

/**
* Sets the stylesheet Name.  Since we do not know about the ServletContext
* here, we do not know of relative paths, unless derived through a 
* System property. Use the  setStylesheet(String s, ServletContext c)
* method instead.
*/

  public void setStylesheet(String s)
   {
     this.styleSheetName = s;
   }

/**
* Sets the stylesheet Name, constructing an absolute path from 
* a ServletContext object.  This handles the need to have relative
* paths and names.  The basis of this object is the real path
* as returned by the servlet context method.
*/

  public void setStylesheet(String s, ServletContext srvCntxt)
   {
    StringBuffer oB = new StringBuffer();
    String realPath = srvCntxt.getRealPath(PATH_SEPERATOR);
    // Exactly one separator joins the real path and the name. For example, "/srv/app" and
    // "/xsl/page.xsl" give "/srv/app/xsl/page.xsl".
    if (!realPath.endsWith(PATH_SEPERATOR))
       oB.append(realPath).append(PATH_SEPERATOR);
    else
        oB.append(realPath);
    if (s.startsWith(PATH_SEPERATOR))
        oB.append(s.substring(1));
     else
         oB.append(s);
       this.styleSheetName = oB.toString();
   }
   /**
   * The setPoolSize method sets the initial size up to which the pool
   * is filled.
   */
   
   public void setPoolSize(int size)
    {
      initialSize = size;
      oLogger.debug("[TransformerPool.setPoolSize] initial size set to "+ initialSize  +" objects");
    }

//----- Logging routines -----
  /**
  * Creates the Logger.
  */
  private void createLogger()
     {
     oLogger = Logger.getLogger(TransformerPool.class.getName());
    }
     
  
} // end of TransformerPool Class
