package com.ibm.license.mgmt.migration.expmap.utility;

import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.service.ServiceException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class XMLWriter {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	private static SimpleDateFormat fileDateFormat = new SimpleDateFormat("yy-MM-dd-HH.mm.ss");
	
	/** Creates a File object for the xml file.
	 * @param prefixFileName name prefix of the file that will be created.
	 * @param directoryToUse directory that will contain the file.
	 * @return new File object
	 * @throws ServiceException if an internal error occurred 
	 * (if directoryToUse is not a directory).
	 */
	private static File createFile(String prefixFileName, 
			File directoryToUse) throws ServiceException {
		if (directoryToUse.isDirectory() == false) {
			Utility.error(XMLWriter.class, "createFile", 
					"an internall error occurred: the passed object isn't a directory"); //$NON-NLS-1$
			throw new ServiceException("the passed object isn't a directory"); //$NON-NLS-1$
		}
		// The timestamp has second resolution, so two calls with the same prefix within one second
		// produce the same file name.
		String name = prefixFileName + "-" + fileDateFormat.format(new Date());
		String dirPath = directoryToUse.getAbsolutePath();
		// A separator is added only when missing, so a root path that already ends with one is not
		// doubled.
		if (!dirPath.endsWith(File.separator)) {
			dirPath = directoryToUse + File.separator;
		}
		return new File(dirPath + name + ".xml"); //$NON-NLS-1$
	}

	/** Creates a BufferedWriter for a specified file.
	 * @param entityFile file to be associated with.
	 * @return an UTF-8 encoded BufferedWriter object.
	 * @throws IOException if an I/O error occurs.
	 */
	private static BufferedWriter createWriters(File entityFile) throws IOException {
		// createNewFile returns false for an existing file, and the stream below then truncates
		// and overwrites it.
		entityFile.createNewFile();
		BufferedWriter result = new BufferedWriter(new OutputStreamWriter(
				new FileOutputStream(entityFile), "UTF-8"), 5000); //$NON-NLS-1$
		return result;
	}

	/** Writes a string into a file. 
	 * @param prefixFileName name prefix of the file.
	 * @param directoryToUse directory to contain the output.
	 * @param text text to de written into the file.
	 * @throws ServiceException if an I/O error occurs.
	 */
	public static void write(String prefixFileName, File directoryToUse, 
			String text) throws ServiceException {
		Utility.entry(XMLWriter.class,"write"); //$NON-NLS-1$
		BufferedWriter fileHandler;
		try {
			File outputFile = createFile(prefixFileName, directoryToUse);
			fileHandler = createWriters(outputFile);
			fileHandler.write(text);
			// Closing flushes the buffered text; without it the file could stay empty.
			fileHandler.close();
		} catch (IOException e) {
			Utility.error(XMLWriter.class, "write", "an error occurred: " + e); //$NON-NLS-1$ //$NON-NLS-2$
			// Only the I/O message is passed on, not the original exception.
			throw new ServiceException(e.getMessage());
		}
		Utility.exit(XMLWriter.class,"write"); //$NON-NLS-1$
	}
	
	/** Creates a directory if it doesn't exist. 
	 * @param dirName name of the directory to be created.
	 * @return File object which represents the directory 
	 * (existent directory or newly created one).
	 */
	public static File createDir(String dirName) {
		Utility.entry(XMLWriter.class,"createDir"); //$NON-NLS-1$
		File tmpDir = null;
		tmpDir = new File(dirName);
		// mkdir creates only the last path element, and its result is not checked.
		if (tmpDir.exists() == false)
			tmpDir.mkdir();
		Utility.exit(XMLWriter.class,"createDir"); //$NON-NLS-1$
		return tmpDir;
	}
}
