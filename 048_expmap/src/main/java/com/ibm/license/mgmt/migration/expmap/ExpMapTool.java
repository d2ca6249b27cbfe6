/*
 * Runs the link migration from the command line: it takes no arguments and reads its settings from
 * JVM system properties, checking that dbuser, dbpassword and AGENT_IDS_FILE are present and that
 * the agent ids file exists and is readable. The file is parsed into the static agentIds list, one
 * numeric id per line, with duplicates dropped. main hands those ids to a BundleMigrationAction,
 * whose execute runs the migration inside one database transaction, and then logs how many files
 * were written. A parameter or migration failure ends the JVM with exit status 100.
 */
package com.ibm.license.mgmt.migration.expmap;

import com.ibm.license.mgmt.migration.expmap.action.BundleMigrationAction;
import com.ibm.license.mgmt.migration.expmap.copyright.Copyright;
import com.ibm.license.mgmt.migration.expmap.service.ServiceException;
import com.ibm.license.mgmt.migration.expmap.utility.Utility;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * 
 * This class is the entry point to the migration to LM 7.1
 * 
 */

public class ExpMapTool {
	static final String COPYRIGHT = Copyright.COPYRIGHT_2008;

	/**
	 * Shared between buildAgentIdsList, which fills it with Long values in order of first
	 * appearance, and main, which copies it into an array. It stays null until
	 * initializeParameters reaches the file read.
	 */
	private static List agentIds = null;

	// ------------------------------------------------------------------------
	public static void main(String[] args) {
		Utility.entry(ExpMapTool.class, "main");

		// checks the arguments
		if (args.length != 0) {
			printUsage();
			return;
		}

		// check the necessary JVM parameter, necessary to read the export
		// mappings
		if (!initializeParameters()) {
			Utility
					.log(
							ExpMapTool.class,
							"main",
							"It was imposible to initialize all parameters....the migration process is exiting");
			System.exit(100);
		}

		// CREATE THE ACTION
		try {
			BundleMigrationAction action = new BundleMigrationAction();
			// The array cast holds because buildAgentIdsList adds only Long objects.
			action.setAgentIds((Long[])agentIds.toArray(new Long[agentIds
					.size()]));

			// EXECUTE ACTION

			action.execute();

			Utility.log(ExpMapTool.class, "main",
					"Migration finished successfully. Number of created files: "
							+ action.getFileCount());
		} catch (ServiceException e) {
			// When a ServiceException arrives here, execute has already rolled back and closed its
			// transaction.
			Utility
					.error(ExpMapTool.class, "main",
							"Migration finished with an error: " + e);
			System.exit(100);
		}

		// Reached only when the migration succeeded, because both failure paths exit the JVM
		// first.
		Utility.exit(ExpMapTool.class, "main");
	}

	// ------------------------------------------------------------------------
	private static void printUsage() {
		System.out.println("Export mapping migration JVM: syntax error");
		System.out.println("Usage        : java "
				+ "com.ibm.license.mgmt.migration.ExpMapTool");
	}

	// ------------------------------------------------------------------------
	private static boolean initializeParameters() {
		// Stays false, so each early return reports failure, and only buildAgentIdsList can
		// produce true.
		boolean result = false;

		// ---------------------------------------------------
		// DB user name
		// ---------------------------------------------------
		String dbUser = System.getProperty("dbuser");
		// A value made only of whitespace counts as missing, the same as an unset property.
		if (dbUser == null || dbUser.trim().length() == 0) {
			Utility.log(ExpMapTool.class, "initializeParameters",
					"The db2 user name is missing");
			return result;
		}
		// ---------------------------------------------------
		// DB password
		// ---------------------------------------------------
		String dbPassword = System.getProperty("dbpassword");
		if (dbPassword == null || dbPassword.trim().length() == 0) {
			Utility.log(ExpMapTool.class, "initializeParameters",
					"The db2 user password is missing");
			return result;
		}
		// ---------------------------------------------------
		// AGENT IDS FILE
		// ---------------------------------------------------
		String agentIdsFilename = System.getProperty("AGENT_IDS_FILE");
		File agentIdsFile = null;
		if (agentIdsFilename == null || agentIdsFilename.trim().length() == 0) {
			Utility
					.log(
							ExpMapTool.class,
							"initializeParameters",
							"The input file containing the agent ids, for which links must be migrated is missing");
			return result;
		}

		agentIdsFile = new File(agentIdsFilename);

		// Existence is checked before readability, so the log tells a wrong path apart from wrong
		// permissions.
		if (!agentIdsFile.exists()) {
			Utility
					.log(
							ExpMapTool.class,
							"initializeParameters",
							"The input file containing the agent ids, for which links must be migrated does not exist: [ "
									+ agentIdsFilename + " ]");
			return result;
		} else if (!agentIdsFile.canRead()) {
			Utility
					.log(
							ExpMapTool.class,
							"initializeParameters",
							"The input file containing the agent ids, for which links must be migrated cannot be read. Check the permissions: [ "
									+ agentIdsFilename + " ]");
			return result;
		} else {
			// read the agent ids file
			return buildAgentIdsList(agentIdsFile);
		}
	}

	// ------------------------------------------------------------------------
	// populates the agentIds collection with the agent ids read from the input
	// file
	// if an error occurres, returns false
	// otherwise, returns true
	private static boolean buildAgentIdsList(File agentIdsFile) {
		// The list is replaced on every call, so ids never carry over from an earlier read.
		agentIds = new ArrayList();
		BufferedReader reader = null;
		boolean result = false;

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(agentIdsFile), "UTF-8"));

			String lineR = null;

			while ((lineR = reader.readLine()) != null) {
				// Each line must hold one decimal long, and surrounding whitespace is allowed: "
				// 42 " gives 42. A blank line, "abc" or a value beyond the long range makes
				// parseLong throw NumberFormatException, which the catch below turns into a false
				// result, and that aborts the run.
				Long tempAgentId = new Long(Long.parseLong(lineR.trim()));

				if (!agentIds.contains(tempAgentId)) {
					agentIds.add(tempAgentId);
				}
			}
			// Set only after every line has parsed.
			result = true;
		} catch (Exception e) {
			Utility
					.error(ExpMapTool.class, "buildAgentIdsList",
							"An error occurred while reading the input file with agent ids: "
									+ e);
		} finally {
			// A failure to close is logged but does not change the result already decided.
			try {
				if (reader != null) {
					reader.close();
				}
			} catch (Exception exc) {
				Utility.error(ExpMapTool.class, "buildAgentIdsList",
						" An error occurred while closing the file: " + exc);
			}

		}

		return result;
	}
	// ------------------------------------------------------------------------

}
