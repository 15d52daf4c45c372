package com.fenbefen.jwalk.html;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;

import org.apache.log4j.Logger;

/**
 * Reads a whole style sheet file into one string. Call loadStyleSheet first; until it succeeds,
 * getStyleSheetText returns null.
 */
public class FileLoader {
	
	private boolean validStyleSheet = true;
	private String styleSheetName = null;
	private String styleSheetText = null;
	private org.apache.log4j.Logger oLogger = null;
	 
	public FileLoader(String fileName, Logger oLog){
		styleSheetName = fileName;
		oLogger = oLog;

	}
	 
	public void loadStyleSheet() throws FileNotFoundException{
		BufferedReader input = null;
		FileReader inputReader = null;
		String line = null;
		StringBuffer buf = new StringBuffer(5000);
		String separator = System.getProperties().getProperty("line.separator");
		oLogger.debug("[FileLoader.loadStyleSheet] file loader : locate stylesheet : " + styleSheetName);
		/* try to open the file */
	    try{
	    	inputReader = new FileReader(styleSheetName);
	    	oLogger.debug("[FileLoader.loadStyleSheet] " + styleSheetName + " found");
	    }
	    /* catch any FileNotFoundException */
	    catch(FileNotFoundException fExc){
	    	oLogger.error("[FileLoader.loadStyleSheet] FileReader threw a FileNotFoundException :" + fExc.getMessage());
	    	oLogger.error("[FileLoader.loadStyleSheet] Loading of " +styleSheetName + " failed.");
	    	// The new exception carries no message, so the cause is only in the two log lines
	    	// above.
	    	throw new java.io.FileNotFoundException();
	    }
	    /* wrap the fileReader into a buffered reader
	     * to get the file line by line
	     */
	    
	    input = new BufferedReader(inputReader);
	    try{
	    	/* load the complete file into the buffer
	    	 * using the newline separator
	    	 */
	    	while((line = input.readLine()) != null){
	    		buf.append(line);
	    		// Every line gets the platform line separator, including the last. The text
	    		// therefore always ends with one, and the file's own line endings are replaced.
	    		buf.append(separator);
	    	}
	    	/* close the reader and the file ! */
	    	input.close();
	    	inputReader.close();
	    	/* keep the text from the file as string */
	    	styleSheetText = buf.toString();
	    }
	    catch(IOException ioexc){
	    	oLogger.error("[FileLoader.loadStyleSheet] BufferedReader threw a IOFoundException :" + ioexc.getMessage());
	    	// On a read error the text is not stored and the status turns false. Check
	    	// getStyleSheetStatus before using the text.
	    	validStyleSheet = false;
	    	try{
	    		input.close();
	    	}
	    	catch(IOException closeExc){
	    		oLogger.error("[FileLoader.loadStyleSheet] closing " + styleSheetName + " failed :" + closeExc.getMessage());
	    	}
      }
	}  
	 
	public String getStyleSheetText(){
		return styleSheetText;
	}
	 
	public boolean getStyleSheetStatus(){
		return validStyleSheet;
	}
}
