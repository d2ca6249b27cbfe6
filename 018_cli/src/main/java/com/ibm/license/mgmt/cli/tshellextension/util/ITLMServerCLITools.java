/*
 * Copies files with a given name suffix from one directory tree to another, and offers small file
 * and time helpers for the command line. FilteredCompleteCopy checks the source and prepares the
 * destination, then walks the source. It copies matching files through makePhysicalCopy and
 * recurses into subdirectories that directly hold a match. Problems are reported as printed
 * warnings and as a static warning flag that the copy returns, instead of as exceptions.
 */
package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ITLMServerCLITools implements ITLMServerCLIDefs {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. All rights reserved.";

	private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ITLMServerCLITools.class);

	// helper filter accepting file names that end with the given suffix
	public static class FileSuffixFilter implements FilenameFilter {
		private String suffix;

		FileSuffixFilter(String filter) {
			suffix = filter;
		}

		/**
		 * Case-insensitive suffix match, so the suffix ".log" accepts "TRACE.LOG". The directory
		 * argument is ignored, which is why callers here pass null.
		 */
		public boolean accept(File dir, String name) {
			// case insensitive
			String upperCaseName = name.toUpperCase();
			return upperCaseName.endsWith(suffix.toUpperCase());
		}
	}

	// static helper class performing a complete copy
	// of a source subtree to a destination subtree
	// This implementation duplicates the source
	// directory structure in the destination.
	// <from> files are filtered by specified extension
	// (for example: ".log" assures only
	// log files are processed by this copy)
	public static class CompleteCopier {

		/**
		 * Shared by all calls and only ever set to true here, so once any copy has warned, every
		 * later copy in the same JVM also returns true.
		 */
		private static boolean warning = false;

		public static boolean FilteredCompleteCopy(String source_path,
				String destination_path, String filter) {

			trace.entry("FilteredCompleteCopy");

			// The order matters: the destination is created only after the source has been found
			// readable and listable.
			if ((setSourceDir(source_path) && (setDestDir(destination_path)))) {
				destination_path += SEP;
				try {
					File dir = new File(source_path);

					File[] files = dir.listFiles();

					for (int i = 0; i < files.length; i++) {

						// A subdirectory is copied only if it directly contains a matching file.
						// For example, b is skipped when its only match is b/c/y.log.
						if (files[i].isDirectory()) {
							File[] filesInner = files[i].listFiles();
							boolean exist = false;

							for (int k = 0; k < filesInner.length; k++) {

								FileSuffixFilter logFilter = new FileSuffixFilter(
										filter);
								if (logFilter.accept(null, filesInner[k]
										.getName())) {
									exist = true;
								}
							}
							if (exist == true) {
								// The recursive result is not read; failures below still surface
								// through the static flag.
								FilteredCompleteCopy(files[i].getAbsolutePath(),
										(destination_path + File.separator
												+ files[i].getName() + File.separator),
										filter);
							}
						} else {

							FileSuffixFilter logFilter = new FileSuffixFilter(
									filter);
							if (logFilter.accept(null, files[i].getName())) {

								makePhysicalCopy(files[i].getAbsolutePath(),
										destination_path.concat(files[i]
												.getName()));
							}
						}
					}
					trace.exit("FilteredCompleteCopy");
				} catch (Exception e) {
					trace.jerror("FilteredCompleteCopy", e);
					warning = true;
					return true;
				}
			}
			return warning;
		}

		private static boolean setSourceDir(String from) {
			File fromFile = new File(from);
			// listFiles returns null for a path that is not a listable directory, so plain files
			// are rejected too.
			if (!(fromFile.canRead() && (fromFile.listFiles() != null))) {
				CmdMessagePrinter.printMessage(COLLECTION_SOURCE_WARN, new Object[] { from },
						CompleteCopier.class, "setSourceDir");
				warning = true;
				return false;
			}
			return true;
		}

		private static boolean setDestDir(String to) {
			File toFile = new File(to); // error trapping

			toFile.mkdirs();
			try {
				// exists() is checked rather than the result of mkdirs, which returns false when
				// the directory already exists.
				if (toFile.exists()) { // double-checks mkdirs
					return true;
				} else {
					trace.jdebug("setDestDir", "mkdirs failed: {0}", to);
					CmdMessagePrinter.printMessage(COLLECTION_DEST_WARN, new Object[] { to },
							CompleteCopier.class, "setDestDir");
					warning = true;
					return false;
				}
			} catch (SecurityException e) {
				trace.jerror("setTo", e);
				CmdMessagePrinter.printMessage(COLLECTION_DEST_WARN, new Object[] { to },
						CompleteCopier.class, "setDestDir");
				warning = true;
				return false;
			}
		}
	}

	/**
	 * Each open failure prints the warning for the side that failed and rethrows the original
	 * exception to the caller.
	 */
	public static void makePhysicalCopy(String srcFileName, String dstFileName)
			throws IOException {

		FileChannel srcChannel = null;
		FileChannel dstChannel = null;

		try {
			srcChannel = new FileInputStream(srcFileName).getChannel();
		} catch (FileNotFoundException e) {
			CmdMessagePrinter.printMessage(COLLECTION_SOURCE_WARN, new Object[] { srcFileName },
					CompleteCopier.class, "makePhysicalCopy");
			throw e;
		}

		try {
			dstChannel = new FileOutputStream(dstFileName).getChannel();
		} catch (FileNotFoundException e) {
			CmdMessagePrinter.printMessage(COLLECTION_DEST_WARN, new Object[] { dstFileName },
					CompleteCopier.class, "makePhysicalCopy");
			throw e;
		}

		try {
			// Copies the whole source, from position 0 for its current size, into the newly
			// created or truncated destination.
			dstChannel.transferFrom(srcChannel, 0, srcChannel.size());
			srcChannel.close();
			dstChannel.close();
		} catch (IOException e) {
			CmdMessagePrinter.printMessage(GENERIC_FAILURE, new Object[] { dstFileName },
					CompleteCopier.class, "makePhysicalCopy");
			throw e;
		}

		trace.jdebug("makePhysicalCopy", "exiting happy path");
	}

	public static String getCurrTimeStamp() {
		// Fields run from year down to second, so the strings sort chronologically. A new
		// formatter on each call means no formatter is shared between threads.
		SimpleDateFormat formatter = new SimpleDateFormat(
				"yyyy.MM.dd'-'HH.mm.ss");
		Date date = new Date();
		return formatter.format(date);
	}
}
