package com.fenbefen.client.gui.comp.swing;

import java.awt.Font;
import java.util.NoSuchElementException;
import java.util.Vector;

/**
 * This class is used to wrap strings, and contains the logic of how wrapping works <br/>
 */
public class LineWrapper
{
	/**
	 * Indicates that the break occured inside a word
	 */
	public static int BREAK_CHAR = 0;
	/**
	 * Indicates that the break occured at a space
	 */
	public static int BREAK_SPACE = 1;
	/**
	 * Indicates that the break occured due to a newline
	 */
	public static int BREAK_NEWLINE = 2;
	/**
	 * Indicates that the break occured due to a formfeed.
	 */
	public static int BREAK_PAGE = 3;
	/**
	 * Text of line i of the result; breakTypes holds at index i the reason line i ended. For
	 * non-empty input both vectors end up the same size.
	 */
	private Vector<String> lines = null;
	/**
	 * The last entry is always BREAK_NEWLINE, appended after the loop. Empty input leaves lines
	 * empty but this vector with that one entry.
	 */
	private Vector<Integer> breakTypes = null;
	/**
	 * Constructs a new LineWrapper object
	 * @param sourceString the string to be wrapped
	 * @param f the font for which the string is to be wrapped (not used for measuring)
	 * @param wrapWidth the maximum line length, in characters, to allow before wrapping
	 * @param wholeWords true to measure the length of candidate lines; false leaves it unmeasured
	 */
	public LineWrapper( final String sourceString, final Font f, final int wrapWidth, final boolean wholeWords )
	{
		// Delegates with consumeEndingWhiteSpace true, so the space at a wrap point is dropped
		// rather than carried to the next line.
		this( sourceString, f, wrapWidth, wholeWords, true );
	}
	/**
	 * Constructs a new LineWrapper object
	 * @param sourceString the string to be wrapped
	 * @param f the font for which the string is to be wrapped (not used for measuring)
	 * @param wrapWidth the maximum line length, in characters, to allow before wrapping
	 * @param wholeWords true to measure the length of candidate lines; false leaves it unmeasured
	 * @param consumeEndingWhiteSpace true to consume the whitespace at the line break, false to keep it at the start of the next line
	 */
	public LineWrapper( String sourceString, final Font f, final int wrapWidth, final boolean wholeWords, final boolean consumeEndingWhiteSpace )
	{
		// ignore \r's in sourceString
		final StringBuffer sourceStringNew = new StringBuffer( sourceString.length() );
		// Dropping every '\r' first turns "\r\n" into a single '\n' break and removes lone '\r's,
		// so they never count toward a line's length.
		for( int i = 0; i < sourceString.length(); i ++ )
		{
			final char check = sourceString.charAt( i );
			if( check != '\r' )
			{
				sourceStringNew.append( check );
			}
		}
		sourceString = sourceStringNew.toString();
		// replace a literal "\n" followed by a space by a real newline

		final int startSkip = - 1;
		// Three characters: backslash, 'n', space. Each match becomes one real '\n' and the space
		// after it is dropped.
		final String tokenToParse = new String( "\\n" + ' ' );
		String workingString = sourceString;
		Object parseToken = null;
		int lastFound = workingString.indexOf( tokenToParse );
		while( lastFound != startSkip )
		{
			final StringBuffer newLineToCrLf = new StringBuffer( workingString.substring( 0, lastFound ) );
			newLineToCrLf.append( '\n' );
			// True when text follows the token. Example: in "ab\n cd" typed with a literal
			// backslash the token is at 2, so the buffer "ab" plus '\n' (length 3) is below 7 - 2
			// and "cd" is appended, giving "ab", newline, "cd".
			if( newLineToCrLf.length() < workingString.length() - 2 )
			{
				workingString = newLineToCrLf.toString().concat( workingString.substring( lastFound + 3 ) );
			}
			else
			{
				workingString = newLineToCrLf.toString();
			}
			// Each pass removes one token and shortens the string by two characters, so the search
			// ends.
			lastFound = workingString.indexOf( tokenToParse );
		}
		lines = new Vector<String>();
		breakTypes = new Vector<Integer>();
		final int START = 0;
		int line_length = 0;
		int lineStartPos = START;
		int candidateLineLength = 0;
		int workingStringLength = workingString.length();
		int lastSpacePos = 0;
		for( int charPos = START; charPos < workingStringLength; charPos ++ )
		{
			// before parsing the next character, set predicate whether charPos is the last character
			final boolean isLastPos = charPos == workingStringLength - 1;
			final char thisChar = workingString.charAt( charPos );
			/*
			 * Mandatory linebreaks for '\n' and '\f'
			 */
			if( thisChar == '\n' )
			{
				// A '\n' as the very last character ends the final line without adding an empty
				// one: "ab\n" yields just "ab".
				if( isLastPos )
				{
					/*
					 * Add the line.
					 */
					addLine( workingString.substring( lineStartPos, charPos ), - 1 );
					break;
				}
				else
				{
					addLine( workingString.substring( lineStartPos, charPos ), BREAK_NEWLINE );
					lineStartPos = charPos + 1;
					// Only spaces strictly after lineStartPos serve as break points, so a new line
					// never breaks at its own start.
					lastSpacePos = lineStartPos;
				}
			}
			else if( thisChar == '\f' )
			{
				if( isLastPos )
				{
					addLine( workingString.substring( lineStartPos, charPos ), - 1 );
					break;
				}
				else
				{
					addLine( workingString.substring( lineStartPos, charPos ), BREAK_PAGE );
					lineStartPos = charPos + 1;
					lastSpacePos = lineStartPos;
				}
			}
			else
			{
				String candidateLine;
				/*
				 * Create the candidate line: the substring from lineStartPos to here.
				 */
				if( isLastPos )
				{
					candidateLine = new String( workingString.substring( lineStartPos ) );
				}
				else
				{
					candidateLine = new String( workingString.substring( lineStartPos, charPos + 1 ) );
				}
				/*
				 * Figure out the candidateString's length.
				 */
				if( wholeWords )
				{
					// Only characters from lineStartPos are counted, one column each; the font
					// plays no part.
					candidateLineLength = candidateLine.length();
				}
				// Reaching the end with a line that fits finishes without any further break.
				if( candidateLineLength <= wrapWidth && isLastPos )
				{
					/*
					 * The current string fits, and we're at the end:
					 * Add the current line, and finish.
					 */
					addLine( candidateLine, - 1 );
					break;
				}
				else
				{
					/*
					 * What we do now depends on whether we're at a space or not.
					 */
					if( thisChar == ' ' )
					{
						/*
						 * Got a space.
						 * If it's the last char, and adding it would exceed wrapWidth,
						 * add the line up to but not including the space, then add "",
						 * then finish.
						 * Otherwise, if it'd exceed wrapWidth, add the line up to and
						 * including the space, move the line pointer past the space
						 * (or onto it, if the whitespace is not consumed), then continue.
						 */
						lastSpacePos = charPos;
						// Example, width 5: in "hello world" the space at 5 makes "hello " length
						// 6, so "hello" is emitted (addLine strips the space) and "world" follows
						// as the last line.
						if( candidateLineLength > wrapWidth )
						{
							if( isLastPos )
							{
								// The remaining text still ends in the space, which addLine
								// strips; an empty last line then marks the wrap.
								addLine( workingString.substring( lineStartPos ), BREAK_SPACE );
								addLine( "", - 1 );
								break;
							}
							else
							{
								addLine( new String( workingString.substring( lineStartPos, charPos + 1 ) ), BREAK_SPACE );
								// skip space if consume flag set
								lineStartPos = consumeEndingWhiteSpace ? charPos + 1 : charPos;
								// When the space is kept, lineStartPos sits on it; moving
								// lastSpacePos there keeps that space from becoming a break point
								// again.
								lastSpacePos = lineStartPos;
							}
						}
					}
					else
					{
						/*
						 * The candidate string is too long: if there is an earlier
						 * space on this line and whitespace is consumed, add the line
						 * up to and including the space and move the line pointer
						 * past it; otherwise break at the word, and continue.
						 */
						if( candidateLineLength > wrapWidth )
						{
							// Example, width 4: in "ab cdef", 'd' makes "ab cd" length 5, so "ab"
							// is emitted at the space at 2 and "cdef" becomes the next line. With
							// the space kept, this branch is skipped and the break falls inside
							// the word.
							if( lastSpacePos > lineStartPos && consumeEndingWhiteSpace )
							{
								final String line = new String( workingString.substring( lineStartPos, lastSpacePos + 1 ) );
								addLine( line, BREAK_SPACE );
								lineStartPos = lastSpacePos + 1;
							}
							else
							{
								// Example, width 3: "abcdef" gives "abc" then "def"; the current
								// character starts the next line.
								final String line = new String( workingString.substring( lineStartPos, charPos ) );
								addLine( line, BREAK_CHAR );
								lineStartPos = charPos;
							}
							lastSpacePos = lineStartPos;
							// When the over-width character is the last one, the remainder becomes
							// the final line at once.
							if( isLastPos )
							{
								addLine( new String( workingString.substring( lineStartPos ) ), - 1 );
								break;
							}
						}
					}
				}
			}
		}
		/*
		 * Add a break type for the last line so we don't have to
		 * explicitly add one to the queue during the end case
		 */
		breakTypes.addElement( new Integer( BREAK_NEWLINE ) );
	}
	/**
	 * Returns the line specified by the given line number.
	 * Throws NoSuchElementException if there is no such line.
	 * Note that the first line is line 0.
	 */
	public String getLine( int lineNum )
	{
		// A negative lineNum passes this check and fails in Vector.elementAt with
		// ArrayIndexOutOfBoundsException instead.
		if( lineNum >= lines.size() )
		{
			throw new NoSuchElementException();
		}
		return lines.elementAt( lineNum );
	}
	/**
	 * Returns the break type for the line specified by the
	 * given line number.
	 * Throws NoSuchElementException if there is no such line.
	 * Note that the first line is line 0.
	 */
	public int getBreakType( int lineNum )
	{
		// For empty input this allows index 0, although getLine(0) throws.
		if( lineNum >= breakTypes.size() )
		{
			throw new NoSuchElementException();
		}
		return breakTypes.elementAt( lineNum ).intValue();
	}
	/**
	 * Returns the number of lines that the original string was formated
	 * into when wrapped to the width supplied to the constructor.
	 */
	public int getLineCount()
	{
		return lines.size();
	}
	/**
	 * A breakType of -1 marks the final line; its type comes from the entry appended after the
	 * loop. Only a BREAK_SPACE line loses a trailing space, and only one.
	 */
	private void addLine( final String line, final int breakType )
	{
		/*
		 * Add the break type to the vector, then add the line.
		 */
		if( breakType != - 1 )
		{
			breakTypes.addElement( new Integer( breakType ) );
		}
		//Strip off the trailing space, if present.
		if( breakType == BREAK_SPACE && line.endsWith( " " ) )
		{
			lines.addElement( new String( line.substring( 0, line.length() - 1 ) ) );
		}
		else
		{
			lines.addElement( line );
		}
	}
	// overload that assumes the trailing space will be consumed and thus not be replaced on the subsequent line
	public LineWrapper( final String sourceString, final Font f, final int wrapWidth )
	{
		// ignore \r's in sourceString
		final StringBuffer sourceStringNew = new StringBuffer( sourceString.length() );
		for( int i = 0; i < sourceString.length(); i ++ )
		{
			final char check = sourceString.charAt( i );
			if( check != '\r' )
			{
				sourceStringNew.append( check );
			}
		}
		// Unlike the five-argument constructor, a literal backslash-n is kept as typed rather than
		// turned into a newline.
		final String workingString = sourceStringNew.toString();
		lines = new Vector<String>();
		breakTypes = new Vector<Integer>();
		final int start = 0;
		int line_length = 0;
		int lineStartPos = start;
		int charPos = start;
		int candidateLineLength = 0;
		int workingStringLength = workingString.length();
		int lastSpacePos = 0;
		for( ; charPos < workingStringLength; charPos++ )
		{
			// before parsing the next character, set predicate whether charPos is the last character
			final boolean isLastPos = charPos == workingStringLength - 1;
			final char thisChar = workingString.charAt( charPos );
			/*
			 * Mandatory linebreaks for '\n' and '\f'
			 */
			if( thisChar == '\n' )
			{
				if( isLastPos )
				{
					/*
					 * Add the line.
					 */
					addLine( workingString.substring( lineStartPos, charPos ), - 1 );
					break;
				}
				else
				{
					addLine( workingString.substring( lineStartPos, charPos ), BREAK_NEWLINE );
					lineStartPos = charPos + 1;
					lastSpacePos = lineStartPos;
				}
			}
			else if( thisChar == '\f' )
			{
				if( isLastPos )
				{
					addLine( workingString.substring( lineStartPos, charPos ), - 1 );
					break;
				}
				else
				{
					addLine( workingString.substring( lineStartPos, charPos ), BREAK_PAGE );
					lineStartPos = charPos + 1;
					lastSpacePos = lineStartPos;
				}
			}
			else
			{
				String candidateLine;
				/*
				 * Create the candidate line: the substring from lineStartPos to here.
				 */
				if( isLastPos )
				{
					candidateLine = new String( workingString.substring( lineStartPos ) );
				}
				else
				{
					candidateLine = new String( workingString.substring( lineStartPos, charPos + 1 ) );
				}
				candidateLineLength = candidateLine.length();
				if( candidateLineLength <= wrapWidth && isLastPos )
				{
					/*
					 * The current string fits, and we're at the end:
					 * Add the current line, and finish.
					 */
					addLine( candidateLine, - 1 );
					break;
				}
				else
				{
					/*
					 * What we do now depends on whether we're at a space or not.
					 */
					if( thisChar == ' ' )
					{
						/*
						 * Got a space.
						 * If it's the last char, and adding it would exceed wrapWidth,
						 * add the line up to but not including the space, then add "",
						 * then finish.
						 * Otherwise, if it'd exceed wrapWidth, add the line up to and
						 * including the space, move the line pointer to the next
						 * character, then continue.
						 */
						lastSpacePos = charPos;
						if( candidateLineLength > wrapWidth )
						{
							if( isLastPos )
							{
								addLine( workingString.substring( lineStartPos ), BREAK_SPACE );
								addLine( "", - 1 );
								break;
							}
							else
							{
								addLine( new String( workingString.substring( lineStartPos, charPos + 1 ) ), BREAK_SPACE );
								// The space at the wrap point is always consumed here.
								lineStartPos = charPos + 1;
								lastSpacePos = lineStartPos;
							}
						}
					}
					else
					{
						/*
						 * The candidate string is too long, so check if we can find
						 * an intermediate space which is not too long:
						 * if we can find an intermediate space,
						 * add the line up to and including the space, move the line
						 * pointer past the space, then continue.
						 * otherwise break at the word, and continue.
						 */
						if( candidateLineLength > wrapWidth )
						{
							// No consume flag here: any space after the line start can serve as
							// the break point.
							if( lastSpacePos > lineStartPos )
							{
								final String line = new String( workingString.substring( lineStartPos, lastSpacePos + 1 ) );
								addLine( line, BREAK_SPACE );
								lineStartPos = lastSpacePos + 1;
							}
							else
							{
								final String line = new String( workingString.substring( lineStartPos, charPos ) );
								addLine( line, BREAK_CHAR );
								lineStartPos = charPos;
							}
							lastSpacePos = lineStartPos;
							if( isLastPos )
							{
								addLine( new String( workingString.substring( lineStartPos ) ), - 1 );
								break;
							}
						}
					}
				}
			}
		}
		/*
		 * Add a break type for the last line so we don't have to
		 * explicitly add one to the queue during the end case
		 */
		breakTypes.addElement( new Integer( BREAK_NEWLINE ) );
	}
}
