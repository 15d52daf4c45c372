package com.fenbefen.client.gui.util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Encoding and decoding of data to Strings
 * 
 */
public class DataConversion
{
	private static final Pattern trPattern = Pattern.compile("\\<TR.*?\\>(.*?)\\</TR\\>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern tdPattern = Pattern.compile("\\<TD.*?\\>(.*?)\\</TD\\>", Pattern.CASE_INSENSITIVE | Pattern.DOTALL);
	private static final Pattern brPattern = Pattern.compile("\\<BR.*?\\>", Pattern.CASE_INSENSITIVE);
	private static final Pattern nbspPattern = Pattern.compile("&nbsp;", Pattern.CASE_INSENSITIVE);
	
	/**
	 * Encodes the given Matrix as an HTML table
	 */
	public static String encodeAsHtmlTable(final Matrix matrix)
	{
		StringBuffer output = new StringBuffer();
		int rowCount = matrix.getRowCount();
		
		//Note that at present we do not add color or other attributes to the output
		output.append("<html xmlns=\"http://www.w3.org/1999/xhtml\"><table>");
        // Rows may differ in length, and each row emits only its own cell count. Null cells become
        // empty td elements.
        for(int row = 0; row < rowCount; row++)
        {
        	int colCount = matrix.getRowSize(row);
        	output.append("<tr>");
        	for(int col = 0; col < colCount; col++)
        	{
        		output.append("<td>");
        		Object data = matrix.get(row, col);
        		if(data != null)
        			output.append(escapeHtml(String.valueOf(data)));
        		output.append("</td>");
        	}
        	output.append("</tr>");
        }
        
        output.append("</table></html>");
        return output.toString();
	}
	
	private static String escapeHtml(final String text)
	{
		return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
	
	private static String unescapeHtml(final String text)
	{
		return text.replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&");
	}
	
	/**
	 * Decode data that is an HTML table to Strings in matrix form
	 */
	public static Matrix decodeHtmlTable(final String data)
	{
		Matrix matrix = new Matrix();
        
        Matcher rows = trPattern.matcher(data);
        int row = 0;
        
        // The patterns are reluctant and DOTALL, so each match stops at the first closing tag and
        // may span lines.
        while(rows.find())
        {
            String rowData = rows.group(1);
            int col = 0;
            Matcher cols = tdPattern.matcher(rowData);
            while(cols.find())
            {
            	String colData = cols.group(1);
            	
            	Matcher brRemover = brPattern.matcher(colData);
            	String filtered1 = brRemover.replaceAll("");
            	
            	Matcher nbspRemover = nbspPattern.matcher(filtered1);
            	// &nbsp; becomes a space before the trim, so leading and trailing ones are removed
            	// too.
            	String filtered2 = nbspRemover.replaceAll(" ");
            	
            	String filtered3 = filtered2.trim();
            	
            	// Remaining tags are stripped after the trim, so spaces next to them stay. Every
            	// td is stored, even an empty one, which keeps columns aligned.
            	String filtered4 = filtered3.replaceAll("\\<.*?\\>", "");
            	
            	matrix.put(row, col, unescapeHtml(filtered4));
            	col++;
            }
            row++;
        }
        
        return matrix;
	}
	
	/**
	 * Create a Matrix from a string with newline-separated rows and tab-separated columns
	 */
	public static Matrix decodeString(final String data)
	{
		Matrix matrix = new Matrix();
	    // Limit -1 keeps trailing empty fields. Example: "a\t\nb" gives row 0 = "a", "" and row 1
	    // = "b"; an empty string gives one row with one empty cell.
	    String[] rows = data.split("\n", -1);
	    
	    for(int i = 0; i < rows.length; i++)
	    {
	    	String[] cols = rows[i].split("\t", -1);
	    	for(int j = 0; j < cols.length; j++)
	    	{
	    		matrix.put(i, j, cols[j]);
	    	}
	    }

	    return matrix;
	}
}
