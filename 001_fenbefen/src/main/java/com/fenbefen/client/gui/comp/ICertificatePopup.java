package com.fenbefen.client.gui.comp;

public interface ICertificatePopup {

	/**
	 * Result value for the "OK" button of the certificate popup.
	 */
	int OPTION_OK = 1;

	/**
	 * Result value for the "Close Connection" button of the certificate popup.
	 */
	int OPTION_CLOSE_CONNECTION = 2;

	/**
	 * These are lookup keys for the popup's window title, body texts and button labels.
	 */
	String KEY_WINDOW_TITLE = "Title";
	String KEY_TEXT_TITLE = "TextTitle";
	String KEY_TEXT_HEADER = "TextHeader";
	String KEY_TEXT_CONTENT = "TextContent";
	String KEY_TEXT_FOOTER = "TextFooter";
	String KEY_TEXT_CONTENT_HEADER = "TextContentHeader";
	String KEY_TEXT_LABEL_OK = "TextLabelOk";
	String KEY_TEXT_LABEL_MORE_INFO = "TextLabelMoreInfo";
	String KEY_TEXT_LABEL_CLOSE = "TextLabelClose";
	/**
	 * This key has the same string as KEY_TEXT_LABEL_MORE_INFO, so both constants address the same
	 * entry.
	 */
	String KEY_TEXT_MORE_INFO = "TextLabelMoreInfo";
	String KEY_TEXT_LABEL_COPY = "TextLabelCopy";
	String KEY_TEXT_LABEL_PRINT = "TextLabelPrint";
	String KEY_TEXT_CERTIFICATE_CHAIN_TEXT = "TextCertificateChainText";

    /**
     * Display the certification info.
     * 
     * @return the option chosen by the user, e.g. OPTION_OK or OPTION_CLOSE_CONNECTION.
     */
    int show();

}
