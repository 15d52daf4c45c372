package com.fenbefen.jwalk.html;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.transform.Templates;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.apache.log4j.Logger;

/**
 * Compiles one style sheet into a single Transformer. A JAXP Transformer must not be used by two
 * threads at once, so calls to transform on one instance must not overlap.
 */
public class SeagullTransformer {
	private Transformer transformer = null;
	private boolean loaded = false;
	private Logger oLogger = null;
	/**
	 * This will create a Transformer object based on a
	 * custom style sheet.
	 */
	public SeagullTransformer(String styleSheet, String systemId, int uniqueId, Logger oLog){
		TransformerFactory factory = null;
		Templates templates = null;
		oLogger = oLog;
		oLogger.debug("[SeagullTransformer] Create new transformer object");
		/* create a transform factory object 
		 * setting all transformer specific attributes
		 */
		try{
			factory = TransformerFactory.newInstance();
			oLogger.debug("[SeagullTransformer] TransformerFactory created");
		}
		catch(TransformerFactoryConfigurationError tfcExc){
			loaded = false;
			oLogger.error("[SeagullTransformer.newInstance] threw a TransformerFactoryConfigurationError :" + tfcExc.getMessage());
		}

		/*
		 * Set the translet name for this transformer
		 */ 
		try {
			// unique name for this transform, built from the id given by the calling class
			String transName = "JWalkTransformer" + Integer.toString(uniqueId);
			
			// Factories that do not know this attribute throw IllegalArgumentException. That is
			// only logged, since loaded is decided below.
			factory.setAttribute("translet-name",transName);
			oLogger.debug("[SeagullTransformer] translet-name set : " + transName);
		} catch ( IllegalArgumentException e ){ 
			loaded = false;
			oLogger.error("[SeagullTransformer] setAttribute threw a IllegalArgumentException :" + e.getMessage());
		}
		/* read the style sheet and compile it
		 */
		StringReader styleReader = null;

		try{
			// A null style sheet throws here, and the constructor returns with isLoaded false.
			styleReader = new StringReader(styleSheet);
		}
		catch(NullPointerException npe){
			loaded = false;
			return;
		}
		StreamSource styleSource = new StreamSource(styleReader);
		// The system ID is the base for resolving relative imports and includes in the style
		// sheet.
		styleSource.setSystemId(systemId);
		// Compile a transformation and return an instance ready for transformations
		try {
			templates = factory.newTemplates(styleSource);
		} catch (TransformerConfigurationException e) {
			loaded = false;
			oLogger.error("[SeagullTransformer] newTemplates threw a TransformerConfigurationException :" + e.getMessage());
			return;
		}
		
		try {
			transformer = templates.newTransformer();
			// loaded becomes true only here, once a transformer exists.
			loaded = true;
		} catch (TransformerConfigurationException e) {
			loaded = false;
			oLogger.error("[SeagullTransformer] newTransformer threw a TransformerConfigurationException :" + e.getMessage());
		}
		
	}

	public boolean isLoaded(){
		return loaded;
	}

	/**
	 * Receives an input XML document and builds an HTML file
	 * according to the loaded stylesheet.<br><br><br>
	 * 
	 * @param xmlSource - A String containing the xml input data
	 *
	 */
	public String transform(String xmlSource, String sapCSSURL, String sessionId, String jsLibraryUri){
		// If a valid style sheet was given
		// i.e. the transform object reference 
		// was set beforehand
		if (isLoaded()){

			/* the XML source as a reader */
			StringReader stringReader = null;
			StringWriter outwriter=null;
			
			// Use a Transformer for output
			try{
				stringReader = new StringReader(xmlSource);
			}
			catch(java.lang.NullPointerException npe){
				oLogger.debug("[SeagullTransformer.transform] StringReader threw a NullPointerException :" + npe);
				return null;
			}
			
			StreamSource xmlSrc = new StreamSource(stringReader);
			
			// Transform the xml XML to HTML
			// i.e. using the style sheet that was compiled
			//      in the constructor
			outwriter = new StringWriter();
            
			try{ 
                // Parameters are cleared on each call, so an empty value leaves the style sheet
                // default in place.
                transformer.clearParameters();
                if (sapCSSURL != null && !sapCSSURL.equals(""))
                   transformer.setParameter("sapCSSURL",sapCSSURL);
				if ((sessionId != null) && (sessionId.length() != 0))
					transformer.setParameter ("SessionID", sessionId);
				if ((jsLibraryUri != null) && (jsLibraryUri.length() != 0))
				    transformer.setParameter("jsLibraryUri", jsLibraryUri);
                
                transformer.transform(xmlSrc, new StreamResult(outwriter));
                oLogger.debug("[SeagullTransformer.transform] transformation succeeded");
                return outwriter.toString();
            }
            catch (TransformerException ex) {
            	oLogger.error("[SeagullTransformer.transform]  threw a Exception :" + ex.getMessage());
            }
		}/* end if isLoaded */
		return null;
	}

}
