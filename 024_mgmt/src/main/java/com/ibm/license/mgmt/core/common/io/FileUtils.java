package com.ibm.license.mgmt.core.common.io;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.io.Writer;

import org.xml.sax.InputSource;

/**
 * Utility class exposing methods for file management.
 * Contains various methods which manage io streams:
 * closeStream methods help the opened streams close
 * correctly.
 */
public class FileUtils {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	
	/*
	 * logging support
	 */
	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FileUtils.class);
	
	/**
	 * Closes an opened <code>InputSteam</code>. 
	 * 
	 * @param is	The <code>InputStream</code> to be closed.
	 */
	public static void closeStream(InputStream is) {
		if (is != null) {
			try {
				is.close();
			} catch (IOException e) {
				// Close failures are only traced and never rethrown, so these methods can run in a
				// finally block without replacing an exception already in flight.
				trace.trace("IOException: {0}", e.getMessage());
			}
		}
	}
	
	/**
	 * Closes an opened <code>OutputSteam</code>. 
	 * 
	 * @param os	The <code>OutputStream</code> to be closed.
	 */
	public static void closeStream(OutputStream os) {
		// The default does not flush; anything still buffered is left to the stream's own close.
		closeStream(os, false);
	}
	
	/**
	 * Closes an opened <code>OutputSteam</code>. 
	 * 
	 * @param os	The <code>OutputStream</code> to be closed.
	 * @param flush	Flag indicating wether a flush() operation
	 * 				needs to be performed before the stream is closed.
	 */
	public static void closeStream(OutputStream os, boolean flush) {
		if (os != null) {
			try {
				if (flush) {
					// The flush runs before close only when asked, since close alone may not push
					// buffered data on every stream type.
					os.flush();
				}
				os.close();
			} catch (IOException e) {
				trace.trace("IOException: {0}", e.getMessage());
			}
		}
	}
	
	/**
	 * Closes an opened <code>Reader</code>. 
	 * 
	 * @param r	The <code>Reader</code> to be closed.
	 */
	public static void closeStream(Reader r) {
		if (r != null) {
			try {
				r.close();
			} catch (IOException e) {
				trace.trace("IOException: {0}", e.getMessage());
			}
		}
	}
	
	/**
	 * Closes an opened <code>Writer</code>. 
	 * 
	 * @param w	The <code>Writer</code> to be closed.
	 */
	public static void closeStream(Writer w) {
		if (w != null) {
			try {
				w.close();
			} catch (IOException e) {
				trace.trace("IOException: {0}", e.getMessage());
			}
		}
	}
	
	/**
	 * Closes the byte stream of an opened <code>InputSource</code>. 
	 * 
	 * @param is	The <code>InputSource</code> to be closed.
	 */
	public static void closeStream(InputSource is) {
		// Only the byte stream is closed; a character stream set on the source is left open.
		if (is != null && is.getByteStream() != null) {
			closeStream(is.getByteStream());
		}
	}
	
	/**
	 * Deletes the given file.
	 * 
	 * @param file	The file to be deleted.
	 * @throws SlmException	If the file could not be deleted.
	 */
	public static void deleteFile(File file) throws SlmException {
		// File.delete reports failure only by returning false, and a file that does not exist also
		// returns false and throws here.
		if (!file.delete()) {
			//log error
			trace.jlog("deleteFile", 
							String.format("Error deleting file: %s", file));
			//throw exception
			throw new SlmException("CODDB3013E");
		}
	}
	
	/**
	 * Renames the given file.
	 * 
	 * @param oldName	The given file whose name will change.
	 * @param newName	The name of the file after the rename.
	 * @return	The <code>File</code> after rename.
	 * @throws SlmException	If the file could not be renamed.
	 */
	public static File renameFile(File oldName, String newName) 
																throws SlmException {
		// A relative newName resolves against the working directory, not the directory of oldName.
		File newFile = new File(newName);
		// File.renameTo reports failure only by returning false. On success the oldName object
		// still holds the old path, so callers must use the returned File.
		if (!oldName.renameTo(newFile)) {
			//log error
			trace.jlog("renamingFile", 
							String.format("Error renaming files: %s into %s", 
											oldName, newFile));
			
			//throw exception
			throw new SlmException("CODDB3013E");					
		}
		
		return newFile;
	}
}
