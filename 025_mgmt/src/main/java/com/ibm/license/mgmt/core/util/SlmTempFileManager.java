package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Enumeration;
import java.util.Properties;
import java.util.Random;

/**
 * Singleton. Temp files go in parent once createTmpDir has run; before that, a null parent means
 * the current directory.
 */
public final class SlmTempFileManager {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2005. All rights reserved.";

	private final TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(SlmTempFileManager.class);

	/**
	 * Lock used only for the lazy creation in getInstance.
	 */
	private static final Object semaphore = new Object();

	private static SlmTempFileManager uniqueInstance = null;

	private static final int attempts = 10;

	private static final String DOT = ".";

	public static final String TEMP_FOLDER_NAME = "agentUpgrade";

	private static final String UTF_8_ENCODING = "UTF8";

	private static final String KEY_VALUE_SEPARATOR = " = ";

	private static final String UNIX_SEPARATOR  = "/";
	
	private String folderName = null;

	private File parent = null;

	/**
	 * Line separator for windows.
	 */
	private static final String WINDOWS_LINE_SEPARATOR = "\r\n";

	/**
	 * Line separator for unix.
	 */
	private static final String UNIX_LINE_SEPARATOR = "\n";

	/**
	 * Private constructor of the singleton.
	 */
	private SlmTempFileManager() {
	};

	/**
	 * Returns a not yet existing file in the temp folder, or in the current
	 * directory if the temp folder has not been created. The filename will be
	 * a combination of the baseName, a pseudorandom int and .extension.
	 * If a file with the generated name already exists, a new name is
	 * generated, up to a fixed number of attempts.
	 * 
	 * @return temp file.
	 * @throws IOException if no free file name was found
	 */
	public File createTmpFile(String baseName, String extension) throws IOException {
		// Seeded with the current time, so two calls in the same millisecond try the same sequence
		// of names. The exists() check then moves them on to the next candidate.
		Random rnd = new Random(System.currentTimeMillis());
		File file = null;

		for (int i = 0; i < attempts; i++) {
			int tempRand = rnd.nextInt();
			// Math.abs(Integer.MIN_VALUE) is still negative, so that value is mapped to MAX_VALUE
			// and the name never contains '-'.
			tempRand = tempRand == Integer.MIN_VALUE ? Integer.MAX_VALUE : tempRand;
			// For example, baseName "scan", random -42 and extension "txt" give "scan42.txt".
			String fileName = baseName.concat(Integer.toString(Math.abs(tempRand))).concat(DOT).concat(extension);
			file = ((parent != null) ? (new File(parent, fileName)) : new File(fileName));
			// The name is only checked, not created, so the caller creates the file.
			if (file.exists())
				continue;
			return file;
		}
		// Thrown after ten generated names that all existed.
		throw new IOException("Error. Cannot create file. TIMEOUT.");
	}

	/**
	 * Returns a file with the given name in the temp folder, or in the
	 * current directory if the temp folder has not been created.
	 * 
	 * @param fileName, the name of the file
	 * 
	 * @return temp file.
	 */
	public File createTmpFile(String fileName) {
		File file = null;
		// There is no existence check, so writing to the result replaces any existing file.
		file = ((parent != null) ? (new File(parent, fileName)) : new File(fileName));
		return file;
	}

	/**
	 * Compose the path to manage the temp files for Agent upgrade:
	 * <web_doc_location>agentUpgrade/
	 * @return String, the path for the temp files
	 */
	public String getWebDocTempLocation() {

		String fileName = SlmRoot.getInstance().getWebDocFileLocation();
		// No separator is added before the folder name, so the web doc location must already end
		// with one.
		return fileName.concat(TEMP_FOLDER_NAME).concat(UNIX_SEPARATOR);
	}
	
	private final File createTmpDir(File parentFile) throws IOException {
		if (!parentFile.isDirectory())
			throw new IOException(parentFile.getCanonicalPath() + " is not a valid folder ");

		File file = new File(parentFile, TEMP_FOLDER_NAME);
		// Only the last level is created, since parentFile was checked to be a directory.
		if (!file.exists() || !file.isDirectory())
			file.mkdir();
		// From here on, every other method resolves temp file names against this folder.
		parent = file;
		return file;
	}

	/**
	 * Creates the SLM temporary folder <slm_storage path>/agentUpgrade
	 * 
	 * @param parentDirName the slm storage path
	 * @throws IOException
	 * @return the tmp directory created 
	 */
	public final File createTmpDir(String parentDirName) throws IOException {
		// This local variable hides the parent field. The field is set inside createTmpDir(File).
		File parent = new File(parentDirName);
		return createTmpDir(parent);
	}

	/**
	 * Creates a tmp file and fill it with properties.
	 * @param fileName
	 * @param transformedProp Properties to be copied into file
	 * @param isUnix  <code>true</code> if UNIX line separator is required
	 * @return fileName
	 * @throws UnsupportedEncodingException
	 * @throws IOException
	 */
	public final String writeOnFile(String fileName, Properties transformedProp,
			boolean isUnix) throws UnsupportedEncodingException, IOException {
		PrintWriter writer = null;
		File tempFile = createTmpFile(fileName);

		// Any existing file with this name is overwritten.
		FileOutputStream out = new FileOutputStream(tempFile);
		writer = new PrintWriter(new OutputStreamWriter(out, UTF_8_ENCODING));
		// Keys come out in Hashtable order, not insertion order. A non-String key throws
		// ClassCastException.
		Enumeration keys = transformedProp.keys();
		while (keys.hasMoreElements()) {
			String key = (String) keys.nextElement();
			String value = transformedProp.getProperty(key);
			// For example, key "a" and value "1" give the line "a = 1".
			String newLine = key + KEY_VALUE_SEPARATOR + value;
			writer.print(newLine);
			if (isUnix) {
				writer.print(UNIX_LINE_SEPARATOR);
			} else {
				writer.print(WINDOWS_LINE_SEPARATOR);
			}

		}
		FileUtils.closeStream(writer);
		// Only the name is returned, not the path. serializeFileOnString resolves it against the
		// temp folder again.
		return tempFile.getName();
	}

	/**
	 * Read a file, delete it from the temp folder and return its content onto a string.
	 * @param fileName
	 * @return fileContent
	 * @throws IOException
	 */
	public final String serializeFileOnString(String fileName) throws IOException {
		// Resolved the same way as createTmpFile(String).
		File inFile = (parent != null) ? (new File(parent, fileName)) : (new File(fileName));
		FileInputStream fis = new FileInputStream(inFile);
		FileChannel inChannel = fis.getChannel();
		ByteBuffer buf = ByteBuffer.allocate((int) inChannel.size());
		inChannel.read(buf);
		// Closing the channel also closes fis, which must happen before the file is deleted.
		inChannel.close();
		try {
			// A failed delete is only traced, and the content is still returned.
			deleteTempFile(fileName);
		} catch (SlmException e) {
			tracer.trace("An error occurred when deleting the temp file " + inFile.getCanonicalPath());
		}
		// Decoded as UTF-8, matching the encoding used by writeOnFile.
		return new String(buf.array(), UTF_8_ENCODING);
	}

	/**
	 * This method removes all the files present in the temp folder.
	 * Nothing is done if the temp folder has not been created.
	 * 
	 * @throws SlmException if a file cannot be deleted
	 */
	public final void deleteAllTmpFiles() throws SlmException {
		int len;
		File[] fileDirList;

		if (parent == null)
			return;
		fileDirList = parent.listFiles();
		len = fileDirList.length;
		if (len == 0)
			return;
		File file = null;
		try {
			// Stops at the first file that cannot be deleted, leaving the rest in place. A
			// non-empty subdirectory cannot be deleted.
			for (int i = 0; i < len; i++) {
				file = fileDirList[i];
				deleteFile(file);
			}
		} catch (IOException ioe) {
			tracer.error(ioe);
			throw new SlmException("CODIF1501E");
		}
		tracer.trace("All files have been deleted.");

	}

	/**
	 * This method deletes a file from the temp directory.
	 * 
	 * @param fileName
	 *            Name of the file to be deleted
	 * 
	 * @throws SlmException
	 */
	public final void deleteTempFile(String fileName) throws SlmException {
		// With no temp folder this does nothing, so files created in the current directory are not
		// removed here.
		if (parent == null)
			return;
		File file = null;
		try {
			file = new File(parent, fileName);
			deleteFile(file);
		} catch (IOException ioe) {
			tracer.error(ioe);
			throw new SlmException("CODIF1501E");
		}
		tracer.trace("File {0} deleted.", file.getAbsolutePath());
	}

	private final void deleteFile(File file) throws IOException {
		// A missing file is not treated as an error.
		if (!file.exists())
			return;
		if (!file.delete()) {
			tracer.trace("ERROR. Cannot delete file [{0}]", file.getCanonicalPath());
			tracer.trace("File properties [Exists={0} CanRead={1} CanWrite={2} IsAbsolute={3} IsDirectory={4} IsHidden={5}]",
					new Object[] {new Boolean(file.exists()), new Boolean(file.canRead()), new Boolean(file.canWrite()),new Boolean(file.isAbsolute()), new Boolean(file.isDirectory()), new Boolean(file.isHidden()) });
			throw new IOException("Error. Unable to delete a file from filesystem.");
		}
		tracer.trace("File {0} deleted.", file.getAbsolutePath());
	}

	
	/**
	 * Returns the singleton instance of SlmTempFileManager.
	 */
	public static final SlmTempFileManager getInstance() {
		// The second check inside the lock stops two racing threads from each creating an
		// instance.
		if (uniqueInstance == null) {
			synchronized (semaphore) {
				if (uniqueInstance == null) {
					uniqueInstance = new SlmTempFileManager();
				}
			}
		}
		return uniqueInstance;
	}

	/**
	 * Initialize the tmp directory for the agent files to be upgraded
	 * 
	 * @param directoryName
	 * @throws SlmException if the creation fails
	 */
	public final synchronized void initializeTmpDir(String directoryName) throws SlmException {
		// Runs only once. folderName is set only after the directory was created, so a failed call
		// can be retried, while later calls with another name are ignored.
		if (folderName == null) {
			try {
				createTmpDir(directoryName);
			} catch (IOException ie) {
				tracer.error(ie);
				throw new SlmException("CODIF1501E");
			}
			// For example, "/opt/slm" becomes "/opt/slm/agentUpgrade" when File.separator is "/".
			folderName = directoryName.endsWith(File.separator) ?  directoryName.concat(TEMP_FOLDER_NAME) :  directoryName.concat(File.separator).concat(TEMP_FOLDER_NAME);
		}
	}
	
	

	/**
	 * @return the tmp folder name
	 */
	public static final String getTmpFolderName() {
		// Returns the fixed folder name, not the full path stored in folderName.
		return TEMP_FOLDER_NAME;
	}
}
