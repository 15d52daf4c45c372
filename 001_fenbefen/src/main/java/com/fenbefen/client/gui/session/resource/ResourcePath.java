/*
 * Parses a resource path into folder, optional sub-folder, name and optional extension, and builds
 * upper-case keys from these parts. Paths starting with "http" are remote and have no folder;
 * local paths take the form ";folder;[sub;]name[.ext]". When no extension was given, toKey and
 * listMatching try every extension in EXTENSIONS. In names, "@@" stands for "@", and \, : and /
 * become "@" followed by two hex digits.
 */
package com.fenbefen.client.gui.session.resource;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class ResourcePath {

	public static final int LOCAL_KIND = 0;
	public static final int REMOTE_KIND = 1;

	/**
	 * These are upper-case extensions recognised at the end of a name; a suffix outside this list
	 * stays in the name, and the list order fixes the order of candidate keys.
	 */
	public static final List EXTENSIONS;
	static {
		EXTENSIONS = new LinkedList();
		EXTENSIONS.add("GIF");
		EXTENSIONS.add("JPG");
		EXTENSIONS.add("PNG");
		EXTENSIONS.add("BMP");
		EXTENSIONS.add("TIF");
		EXTENSIONS.add("TTF");
	}

	private String name = null;
	private String extension = null;
	private String folder = null;
	private String subFolder = null;
	private boolean valid = true;
	private int kind = LOCAL_KIND;

	public ResourcePath(String path, boolean decoded)
			throws InvalidPathException {

		int posSemiColon;
		// The first character of a local path is skipped without checking it. The folder runs up
		// to the next semicolon, so ";icons;arrow.gif" gives folder "icons" and remainder
		// "arrow.gif".
		if (path.toLowerCase().startsWith("http")) {
			kind = REMOTE_KIND;
		} else {
			kind = LOCAL_KIND;
			posSemiColon = path.indexOf(';', 1);
			if (posSemiColon < 0) {
				throw new InvalidPathException();
			}
			folder = path.substring(1, posSemiColon);
			path = path.substring(posSemiColon + 1, path.length());
		}

		int posDot = path.lastIndexOf('.');
		// A dot in last position, or an unknown suffix such as ".txt", leaves the dot and the
		// suffix in the name.
		if (posDot != -1 && posDot < (path.length() - 1)) {
			String ext = path.substring(posDot + 1);
			if (EXTENSIONS.contains(ext.toUpperCase())) {
				extension = ext;
				path = path.substring(0, posDot);
			}
		}

		// The part before the first semicolon becomes the sub-folder and the next part becomes the
		// name, so "sub;arrow" gives sub-folder "sub" and name "arrow"; any later parts are
		// dropped.
		if (path.indexOf(';') != -1) {
			String[] splitted = path.split(";", -1);
			subFolder = splitted[0];
			name = splitted[1];
		} else {
			name = path;
		}

		if (decoded) {
			name = decode(name);
		}

		if ("".equals(name.trim())) {
			valid = false;
		}

	}

	public ResourcePath(String path) throws InvalidPathException {
		this(path, false);
	}

	/**
	 * A blank resourceFolder is stored as null, and it replaces any sub-folder parsed from the
	 * path.
	 */
	public ResourcePath(String path, String resourceFolder)
			throws InvalidPathException {
		this(path);
		if (resourceFolder != null && "".equals(resourceFolder.trim())) {
			resourceFolder = null;
		}
		subFolder = resourceFolder;
	}

	private String encode(String s) {
		StringBuffer out = new StringBuffer();
		int len = s.length();

		for (int i = 0; i < len; i++) {
			char c = s.charAt(i);
			switch (c) {
			case '@':
				out.append("@@");
				break;
			case '\\':
			case ':':
			case '/':
				out.append('@');
				String hex = Integer.toHexString(c);
				if (hex.length() < 2) {
					hex = "00" + hex;
					hex = new String(hex.substring(hex.length() - 2));
				}
				out.append(hex);
				break;
			default:
				out.append(c);
				break;
			}
		}

		return out.toString();
	}

	private String decode(String s) {
		StringBuffer out = new StringBuffer();
		char c;
		int len = s.length();

		for (int i = 0; i < len; i++) {
			c = s.charAt(i);
			if (c == '@') {
				// An "@" at the very end produces no output. An "@" followed by a single non-@
				// character is also dropped, and that character is then copied. Otherwise the next
				// two characters are read as hex, so "@2f" gives "/", and non-hex text throws
				// NumberFormatException.
				if (i != (len - 1)) {
					if (s.charAt(i + 1) == '@') {
						out.append(c);
						i += 1;
					} else if (i != (len - 2)) {
						String hex = new String(s.substring(i + 1, i + 3));
						c = (char) Integer.valueOf(hex, 16).intValue();
						out.append(c);
						i += 2;
					}
				}
			} else {
				out.append(c);
			}
		}

		return out.toString();
	}

	public String toKey() {
		// Remote keys are neither prefixed with the folder nor upper-cased.
		if (kind == REMOTE_KIND) {
			return name + "." + extension;
		}
		// For example, folder "icons", name "arrow" and extension "gif" give ";ICONS;ARROW.GIF".
		String r = ";" + folder + ";"
				+ ((subFolder == null) ? "" : (subFolder + ";"))
				+ name
				+ ((extension == null) ? "" : ("." + extension));

		// Without an extension, the key becomes one newline-terminated line per known extension,
		// such as ";ICONS;ARROW.GIF\n;ICONS;ARROW.JPG\n" and so on.
		if (extension == null) {
			StringBuffer out = new StringBuffer();
			Iterator it = EXTENSIONS.iterator();
			while (it.hasNext()) {
				out.append(r);
				out.append('.');
				out.append(it.next());
				out.append('\n');
			}
			r = out.toString();
		}

		return r.toUpperCase();
	}

	String[] listMatching(File dir) {

		final String suffixes[];
		// Matching ignores case. A file passes if it starts with ";FOLDER;" and ends with the
		// encoded name plus an allowed extension, so any sub-folder segment between the two is
		// accepted.
		final String prefix = (";" + folder + ";").toUpperCase();
		if (extension == null) {
			Iterator it = EXTENSIONS.iterator();
			suffixes = new String[EXTENSIONS.size()];
			int i = 0;
			while (it.hasNext()) {
				suffixes[i++] = (";" + encode(name) + "." + it.next())
						.toUpperCase();
			}
		} else {
			suffixes = new String[1];
			suffixes[0] = (";" + encode(name) + "." + extension).toUpperCase();
		}

		FilenameFilter filter = new FilenameFilter() {
			public boolean accept(File dir, String name) {
				name = name.toUpperCase();

				if (!name.startsWith(prefix)) {
					return false;
				}

				boolean ok = false;
				for (int i = 0; ok == false && i < suffixes.length; i++) {
					ok = name.endsWith(suffixes[i]);
				}
				return ok;
			}
		};

		return dir.list(filter);
	}

	String encodedKey() throws IncompletePathException {
		if ((kind == LOCAL_KIND && (folder == null || subFolder == null))
				|| name == null || extension == null) {
			throw new IncompletePathException();
		}

		String path = ";";
		if (kind == LOCAL_KIND) {
			path = path + folder + ";" + subFolder + ";";
		}

		path = encode(path + name + "." + extension);
		return path.toUpperCase();
	}

	String lookupKey() {
		return (";" + folder + ";" + name).toUpperCase();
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

	public String getName() {
		return name;
	}

	public String getSubFolder() {
		return subFolder;
	}

	public boolean isValid() {
		return valid;
	}

	public int getKind() {
		return kind;
	}

	@Override
	public String toString() {
		return "[" + folder + "," + subFolder + "," + name + "," + extension
				+ "]";
	}

	public static final class InvalidPathException extends Exception {
	}

	public static final class IncompletePathException extends Exception {
	}

}
