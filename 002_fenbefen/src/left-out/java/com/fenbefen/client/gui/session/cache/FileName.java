package com.fenbefen.client.gui.session.cache;

import com.fenbefen.client.core.util.GlobalSettings;
import com.fenbefen.client.core.util.LocaleUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * A file name and path
 *
 */
public class FileName {

	public static final int SOURCE_LOCAL = 0;
	public static final int SOURCE_REMOTE = 1;
	/**
	 * Valid extensions
	 */
	public final static List<String> EXTENSIONS;
	public static final class InvalidNameException extends Exception {}
	public static final class IncompleteNameException extends Exception {}

	static {
		// Entries are upper case, and extensions are compared after upper-casing with
		// Locale.ENGLISH.
		EXTENSIONS = Collections.synchronizedList( new LinkedList<String>());
		EXTENSIONS.add("GIF");
		EXTENSIONS.add("JPG");
		EXTENSIONS.add("JPEG");
		EXTENSIONS.add("PNG");
		EXTENSIONS.add("BMP");
		EXTENSIONS.add("TIF");
		EXTENSIONS.add("TTF");
		EXTENSIONS.add("TIFF");
		EXTENSIONS.add("ICO");
	}

	//Instance attributes :
	/**
	 * The main file name.
	 */
	private String baseName = null;

	/**
	 * The file extension, or null if the name has no known extension.
	 */
	private String extension = null;

	/**
	 * Represents the cached folder this file belongs to (ej: "module XXX").
	 */
	private String folder = null;

	/**
	 * The subdirectory inside the module (ej: "music", "image", whatever ).
	 * NULL -> it's inside the folder, not inside any subfolder.
	 */
	private String subdir = null;

	/**
	 * Has a valid file name
	 */
	private boolean hasName = true;

	/**
	 * One of SOURCE_REMOTE or SOURCE_LOCAL
	 */
	private int sourceType = SOURCE_LOCAL;

	public FileName(String aName) throws InvalidNameException {
		this( aName, false );
	}

	/**
	 * Any name starting with "http", in any case, is remote and keeps a null folder.
	 */
	public FileName(String aName, boolean escaped) throws InvalidNameException {
		//Maybe a URL?
		String aParsedSource = aName;
		if(aName.toLowerCase(Locale.ENGLISH).startsWith("http")) {
			sourceType = SOURCE_REMOTE;
		} else {
			sourceType = SOURCE_LOCAL;

			//Determine the offset, skipping past the first character
			//in case it's a ;
			int offset = aName.indexOf( ';', 1 );
			// Local names need a second ';'. For example, ";S0;arial.ttf" gives folder "S0" and
			// leaves "arial.ttf" to parse.
			if ( offset < 0 ) {
				throw new InvalidNameException(  );
			}
			folder = aName.substring( 1, offset );
			aParsedSource = aName.substring( offset + 1, aName.length() );
		}
		//Try to seperate extension from name
		int offset = aParsedSource.lastIndexOf( '.' );

		// A trailing dot or an unknown extension stays in the base name, so "a.txt" keeps baseName
		// "a.txt" and extension null.
		if ( offset != -1 && offset < aParsedSource.length() - 1 ) {
			String aExt = aParsedSource.substring( offset + 1 );
			if ( EXTENSIONS.contains( aExt.toUpperCase( Locale.ENGLISH ) ) ) {
				extension = aExt;
				aParsedSource = aParsedSource.substring( 0, offset );
			}
		}

		// Determine the subdir
		offset = aParsedSource.indexOf( ';' );
		// A ';' left in the rest separates subdir from base name: "img;logo" gives subdir "img"
		// and baseName "logo".
		if ( offset != -1 ) {
			String[] split = aParsedSource.split( ";", -1 );
			subdir = split[0];
			baseName = split[1];
		} else {
			baseName = aParsedSource;
		}

		// Unescaping runs after splitting, and only on the base name.
		if(escaped)
			baseName = unescape(baseName);
		//If it's blank after trimming whitespace, we don't have a name
		if ( "".equals( baseName.trim( ) ) ) {
			hasName = false;
		}

	}

	/**
	 * Build file name & path with the given arguments
	 *
	 * @param aFilename
	 * @param aSubdir
	 */
	public FileName(final String aFilename, final String aSubdir) throws InvalidNameException {
		// An empty or blank subdir is stored as null, replacing whatever the parsed name gave.
		this( aFilename );
		String aParsedSub = aSubdir;
		if ( aParsedSub != null && "".equals( aParsedSub.trim( ) ) ) {
			aParsedSub = null;
		} // end if
		this.subdir = aParsedSub;
	}

	/**
	 * No parsing is done here, and hasName stays true.
	 */
	protected FileName(String baseName, String extension, String folder, String subdir, int sourceType) {
		this.baseName = baseName;
		this.extension = extension;
		this.folder = folder;
		this.subdir = subdir;
		this.sourceType = sourceType;
	}

	/**
	 * Gets the key from {@link #getKey()} in upper case.
	 *
	 * @return
	 */
	public String getUpperKey() {
		return getKey().toUpperCase(Locale.ENGLISH);
	}

	/**
	 * Gets a key from the internal representation. Without an extension,
	 * one line per valid extension is returned.
	 *
	 * @return
	 */
	public String getKey() {
		if (sourceType == SOURCE_REMOTE) {
			if ( extension != null ) {
				return baseName + "." + extension;
			} else {
				return baseName;
			}
		} else {
			// Folder "S0", subdir "img", base "logo" and ext "png" give ";S0;img;logo.png".
			// Without an extension, the key becomes one line per EXTENSIONS entry, each ending in
			// '\n'.
			String keyPrefix = ";" + folder + ";" + ( subdir == null ? "" : subdir + ";" );
			String key = keyPrefix + baseName + ( extension == null ? "" : "." + extension );
			if ( extension == null ) {
				StringBuilder sb = new StringBuilder();
				for ( String ext : EXTENSIONS ) {
					sb.append( key );
					sb.append( '.' );
					sb.append( ext );
					sb.append( '\n' );
				}
				key = sb.toString();
			}
			return key;
		}
	}

	/**
	 * Lists files in aDir whose names start with ";folder;" and end with ";", the escaped base
	 * name, '.' and an extension, both checked case-insensitively. Any subdir between those parts
	 * still matches.
	 */
	String[] findCachedFiles( File aDir ) {
		if ( GlobalSettings.getInstance().isDebug() )
			assert( aDir.isDirectory() ) : "aDir must be an existing directory";
		//Prepare data
		final String prefix = ";" + folder + ";";
		final String[] names;
		if ( extension == null || "ICO".equals( extension ) ) {
			List<String> exts = new LinkedList<String>( EXTENSIONS );
			exts.remove( "ICO" );
			Iterator<String> it = exts.iterator();
			names = new String[exts.size()];
			int i = 0;
			while ( it.hasNext() ) {
				names[i++] = ";" + escape(baseName) + "." + it.next();
			}
		} else {
			names = new String[]{";" + escape(baseName) + "." + extension };
		}

		return aDir.list( new FilenameFilter() {
			@Override
			public boolean accept(File dir, String name) {
				if ( LocaleUtil.startsWithIgnoreCase( name, prefix ) ) {
					for ( String nm : names ) {
						if ( LocaleUtil.endsWithIgnoreCase( name, nm ) ) {
							return true;
						}
					}
				}
				return false;
			}
		} );
	}

	private String escape(String toEscape) {
		StringBuilder result = new StringBuilder();
		for(int i = 0; i < toEscape.length(); i++) {
			char c = toEscape.charAt(i);
			switch(c) {
				case '@':
					result.append('@').append('@');
					break;
				case '\\':
				case '/':
				case ':':
					result.append('@');
					String hex = Integer.toHexString( c );
					if ( hex.length() < 2 ) {
						hex = "00" + hex;
						hex = hex.substring( hex.length() - 2 );
					}
					result.append( hex );
					break;
				default:
					result.append( c );
			}

		}
		return result.toString();
	}

	/**
	 * Reverses escape: "@@" gives '@', and "@" plus two hex digits gives that char. A '@' with
	 * fewer than two chars after it is dropped, and non-hex digits throw NumberFormatException.
	 */
	private String unescape(String escaped) {
		StringBuilder result = new StringBuilder();
		int lengthOf = escaped.length();
		for(int i = 0; i < lengthOf; i++) {
			char c = escaped.charAt(i);
			if(c == '@') {
				if(i != lengthOf - 1) {
					char c2 = escaped.charAt( i + 1 );
					if(c2 == '@') {
						result.append(c);
						i++;
					} else if(i != lengthOf - 2) {
						String hexRepr = escaped.substring( i + 1, i + 3 );
						char value = (char) Integer.valueOf( hexRepr, 16 ).intValue();
						result.append( value );
						i+=2;
					}
				}
			} else
				result.append( c );
		}
		return result.toString();
	}

	/**
	 * Gets the key that will be used as the file name in the storage.
	 * Requires a base name and an extension, and for local sources
	 * a folder and a subdir too.
	 *
	 * @return
	 */
	String getStorageKey() throws IncompleteNameException {
		if (( sourceType == SOURCE_LOCAL && ( folder == null || subdir == null ) ) || baseName == null || extension == null )
			throw new IncompleteNameException();
		else {
			String path = ";";
			if (sourceType == SOURCE_LOCAL) {
				// Do not store for source web
				path += folder + ";" + subdir + ";";
			}
			String key = escape(path + baseName + "." + extension);
			return key.toUpperCase(Locale.ENGLISH);
		}
	}

	String getLookupKey() {
		return buildKey( true );
	}

	/**
	 * Leaves out the subdir and joins the extension with ';' rather than '.', giving for example
	 * ";S0;logo;png".
	 */
	String buildKey( boolean includeExtension ) {
		String result = ";" + folder + ";" + baseName;
		if ( includeExtension && !hasNoExtension() ) {
			result = result + ";" + extension;
		}
		return result;
	}

	public boolean hasNoExtension() {
		return extension == null;
	}

	public String getFolder() {
		return folder;
	}

	public String getExtension() {
		return extension;
	}

	public String getBaseName() {
		return baseName;
	}

	public String getSubdir() {
		return subdir;
	}

	/**
	 * Check if this name has a fileName. Basically, this tells us
	 * if a FileName was built SUCCESFULLY or not. This is what is checked
	 * besides null checks.
	 * @return
	 */
	public boolean isValid() {
		// False only when the base name is blank after trimming.
		return this.hasName;
	}

	/**
	 * String representation of all the name parts.
	 * @return
	 */
	@Override
	public String toString() {
		return "["+folder+","+subdir+","+baseName+","+extension+"]";
	}

	public int getSourceType() {
		return sourceType;
	}
}
