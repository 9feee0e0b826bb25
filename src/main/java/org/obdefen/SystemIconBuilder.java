package org.obdefen;

import java.io.File;
import java.io.IOException;
import java.util.Hashtable;

import javax.swing.Icon;
import javax.swing.filechooser.FileSystemView;

/**
 * The Class SystemIconBuilder is used to retrieve the
 * native icon corresponding to the file exentension
 *
 */
public class SystemIconBuilder {

	/** The cache map of already used icons. */
	private static Hashtable iconCache = new Hashtable();

	/** The tmp dir. */
	private static String tmpDir = System.getProperty("java.io.tmpdir");

	/** The file system view. */
	private static FileSystemView fileSystemView = FileSystemView.getFileSystemView();

	/**
	 * Gets the icon.
	 *
	 * @param ext the extension
	 *
	 * @return the system icon
	 */
	public static Icon getSystemIcon(String ext) {

		// The cache is keyed by the extension including its dot.
		Icon icon = (Icon) iconCache.get(ext);

		if (icon == null) {
			// An empty file with that extension is created in the temporary directory so the
			// platform can report the icon for that file type. The file is left in place and
			// reused on later calls.
			String filePath = tmpDir + File.separator + "jarBrowserTmpExt" + ext;
			File file = new File(filePath);
			try {
				// A failure here is ignored, e.g. when the file already exists; the icon lookup is
				// tried regardless.
				file.createNewFile();
			} catch (IOException exc) {
				//Ignore
			}

			icon = fileSystemView.getSystemIcon(file);

			// Null results are not cached, so the lookup is repeated on the next call.
			if (icon != null) {
				iconCache.put(ext, icon);
			}
		}

		return icon;
	}
}
