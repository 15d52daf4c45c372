/*
 * Carries a chosen file name and an integer result from a source to file-selection listeners;
 * equality and hashing rest on the file name alone, so result and source are ignored.
 */
package com.fenbefen.client.gui.comp.event;

import java.util.EventObject;

public class FileSelectedEvent extends EventObject {

    private final int result;
    private final String fileName;
    
    public FileSelectedEvent(Object source, String fileName, int result) {
        
        super(source);
        this.fileName = fileName;
        this.result = result;
    }
    
    public String getFileName() {
        
        // A null name is reported as an empty string.
        if (fileName == null) {
            return "";
        }
        return fileName;
    }
    public int getResult() {
        return result;
    }
    
    /**
     * Replaces the protected source field inherited from EventObject, letting a caller point the
     * event at another source after construction.
     */
    public void setSource(Object source) {
        this.source = source;
    }
    
    public boolean equals(Object o) {
        
        if (o instanceof FileSelectedEvent) {
            
            FileSelectedEvent event = (FileSelectedEvent)o;
            return (fileName == null && event.fileName == null) || 
                   (fileName != null && fileName.equals(event.fileName));
        }
        return false;
    }
    
    public int hashCode() {
        return fileName == null ? 0 : fileName.hashCode();
    }
}
