package com.fenbefen.client.gui.comp;

import java.util.List;

/**
 * This interface is used to  display a popup for choosing a File on the 
 * filesystem. 
 *
 */
public interface IFileSelectDialog {

	/**
	 * Returned from methode displayDialog() if Dialog was confirmed.
	 */
	public static final int RESULT_OK = 1;
	
	/**
	 * Returned from methode displayDialog() if Dialog was canceld.
	 */
	public static final int RESULT_CANCEL = 0;
	
    /**
     * Display this dialog.
     * 
     * @return RESULT_OK or RESULT_CANCEL
     */
    int displayDialog();
    
    /**
     * @return filename of the selected file.
     */
    String getSelectedFileName();
    
    /**
     * Allow selection of more than one single file.
     *
     * @param enabled true to allow selecting multiple files.
     */
    void setMultiSelectionEnabled(boolean enabled);
    
    /**
     * Sets the filter to display only certain specified file types.
     *
     * @param patterns a list of file extensions (es: html, jdf,...)
     */
    void setFileFilters(List patterns);
    
    /**
     * 
     * @param mode the file selection mode.
     */
    void setFileSelectionMode(int mode);
}
