package com.fenbefen.jwalk.html;

import java.io.File;
import java.io.FileNotFoundException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.log4j.Logger;

public class fileMonitor {  
	
    /**
     * Implementation of a simple singleton-pattern.
     */
    private final static fileMonitor instance  = new fileMonitor();

    /**
     * Timer java object.
     */
    private Timer timer = null;  

    /**
     * Hashtable that stores all watched files with an associated
     * fileChangeListener. The filename plus the listener's hash code is used as the key.
     */
    private Hashtable timerEntries = null;  

    /**
    * Returns the singleton instance of the FileMonitor
    */
    public static fileMonitor getInstance()
    {
     	//return the singleton instance
     	return instance;  
    } 

    /**
    * Constructor. Initializes the timer and table object.
    */
    protected fileMonitor() {
	  
    	timer = new Timer(true);  
    	timerEntries = new java.util.Hashtable();	  
    }
  
    /**
    * Adds a file to be monitored for changes and specifies the listener
    * who should get the notifications.
    *
    * @param fcl     The listener to notify if the file has changed.
    * @param PROPERTIES_PATH     The directory the file is looked up in.
    * @param sfileName     The name of the file which should be monitored for changes.
    * @param DELAY_TIME     The interval the file should be scanned for changes in milliseconds.
    * 
    */
    public void addFileChangeListener(fileChangeListener fcl, String PROPERTIES_PATH, 
    		String sfileName, long DELAY_TIME)
    	throws FileNotFoundException {
  
    	//Remove the file from the watched files, if there is one
    	//by calling removeFileChangeListener.
    	removeFileChangeListener(fcl, sfileName);
  
    	//Create a new task that checks for changes in the file
    	//with the interval passed to this method.
 		fileMonitorTask task = new fileMonitorTask(fcl, sfileName, PROPERTIES_PATH);

	  	timerEntries.put(sfileName +fcl.hashCode(), task);
	   	timer.schedule(task, DELAY_TIME, DELAY_TIME);

    }
  
    /**
    * Removes the file from the monitored files.
    * Notes:
    * - Since we need to know a filename to remove the file from
    *   the FileMonitor we need to save the name too when we add the
    *   file to the TimerTask in the method addFileChangeListener.
    *  - First we try to remove the file and cancel the task when 
    *    the file was in the hashtable and could be removed.
    *
    * @param fcl  The listener which was registered to listen to
    *             changes of the file.
    * @param sfileName  The name of the file which should be removed.
    */
	public void removeFileChangeListener(
			fileChangeListener fcl, String sfileName) {
  
		//Remove the file
		fileMonitorTask task = (fileMonitorTask)timerEntries.remove(sfileName + fcl.hashCode());  
		//Cancel task 
		if(task != null) {
			task.cancel();
		}
	  
	}
  
	/**
	* This method fires the file change event, the listener which
	* registeres for the file will be notified about the file change.
	* Note: This method is called by the fileMonitorTask.
	*
	* @param fcl   The listener which was registered to listen to
	*             changes of the file.
	* @param sfileName  The name of the file which was changed.
	*/
	protected void fireFileChangeEvent(fileChangeListener fcl, String sfileName){ 

		fcl.fileChanged(sfileName); 
	}
  
  
	/**
	* The file change watcher task.
	* This TimerTask is used by the FileMonitor to check if a file has changed.
	* If a file change is detected, the fileChangeListener will be notified.
	*/
	public class fileMonitorTask extends TimerTask {

		private String PROPERTIES_PATH = null;
     
		/**
		* Name of the file to check for changes.
		*/
		private String sFileName = null;

		/**
		* Timestamp of the file.
		*/
		private long lastModified = 0;
     
		/**
		* Logger.
		*/
		private Logger oLogger = null;  
      
		/**
		* Reference to the listener which wants to get notified
		* if the file has changed.
		*/
		private fileChangeListener oListener = null;
      
		/**
		* The file to monitor.
		*/
		private File oMonitoredFile = null;
    
		/**
		* Implementation of the run() method. This will be called for checking
		* if the file has changed (e.g. has a different timestamp).
		*/
		@Override
		public void run() {  

			long currentModified = oMonitoredFile.lastModified();
			oLogger.debug("[fileMonitorTask] Check if " +sFileName +" has been updated");
  
			if(currentModified != lastModified) {
				oLogger.info("[fileMonitorTask] " +sFileName +" has been updated. Fire change event.");
				
				lastModified = currentModified;  
				fireFileChangeEvent(oListener, sFileName);
			}
		}
    

    
		public fileMonitorTask(fileChangeListener fcl, String sfileName, String PROPERTIES_PATH)
		throws FileNotFoundException {
        
			this.PROPERTIES_PATH = PROPERTIES_PATH;

			//Logger.
			createLogger();      
      
			//Initialize objects.
			setFileChangeListener(fcl);
			setFileName(sfileName);

			//Initialize objects.
			oMonitoredFile = new File(PROPERTIES_PATH + sFileName);		
	
			if(oMonitoredFile.exists())
				oLogger.debug("[fileMonitorTask] " + sfileName 
		    	+ " will be monitored for changes:  Last modified : "
                        + oMonitoredFile.lastModified());
			
			if(!oMonitoredFile.exists()) {
	    
				//Now we got the problem to find out if the file is in the classpath.
				//So we use the classloader to get the path of the file.
				//If it is not found we will write an error message in the log.
				URL oResource = oListener.getClass().getClassLoader().getResource(sFileName);
	    
				if(oResource == null) {
	    
					oLogger.error("[fileMonitorTask] " + sFileName + " not found");
	    
					throw new FileNotFoundException("File Not Found: " + sFileName);
				}
	    
				try {
					oMonitoredFile = new File(oResource.toURI());
				} catch (Exception e) {
					oMonitoredFile = new File(oResource.getFile());
				}
			}

			//Find out the last modification time.
			lastModified = oMonitoredFile.lastModified();

		}
      
		private void setFileChangeListener(fileChangeListener fcl) {
        
			this.oListener = fcl;
		}
      
		private void setFileName(String sfileName) {

			this.sFileName = sfileName;
		}
      
		private void createLogger() {
          
			oLogger = Logger.getLogger(fileMonitor.class.getName());
		}
	}
}
