/*
 * Builds helpsets, one per locale, in a build root, which is the sandbox if one is set and
 * otherwise the UA root. buildHelpSet first empties the build root and unpacks the request's jars
 * and back-door files. It then reads the XML instruction file once and caches it. For each locale
 * directory that exists, it fills gaps from the "en" tree, writes the symbols entity file, runs
 * the transforms in order and builds the search databases. Transforms pass intermediate strings
 * through stringMap_, which is reset per locale. As a thread, run waits on a UaRequestHolder and
 * builds whatever request it holds.
 */
package com.ibm.psw.ua.build;

import com.ibm.psw.uil.BuildInfo;
import com.sun.java.help.search.Indexer;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Date;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

/**
*
* Helpset Building Tool
*
*/
public class UaHelpSetBuilder extends Thread {
	/**
	 * Constructs a new UaHelpSetBuilder
	 *
	 * @param instructionFile XML input file that contains UaBuildInstruction
	 * @param uaRoot is the absolute path of the directory in which helpsets are built
	 *
	 */
	public UaHelpSetBuilder(String instructionFile, String uaRoot) {
		// With no sandbox, builds go straight into uaRoot. With no request holder, this instance
		// is meant to be driven by direct buildHelpSet calls rather than by run, which reads from
		// the holder.
		this(instructionFile, uaRoot, null, null);
	}

	/**
	 * Constructs a new UaHelpSetBuilder
	 *
	 * @param instructionFile XML input file that contains UaBuildInstruction
	 * @param sandBoxDir is where helpset is built and tested before copying to UA_ROOT
	 * @param uaRoot is the absolute path of the directory in which helpsets are built
	 * @param requestHolder to hold build requests
	 *
	 */
	public UaHelpSetBuilder(String instructionFile, String uaRoot, String sandBoxDir, UaRequestHolder requestHolder) {
		instructionFile_ = instructionFile;
		// Backslashes become forward slashes so paths joined with "/" stay uniform. This also lets
		// the final sandbox-versus-root comparison match when no sandbox is set, because buildRoot
		// is then this same string.
		uaRoot_ = uaRoot.replace('\\', '/');
		setSandBoxDir(sandBoxDir);
		transformer_ = new UaTransformer();
		requestHolder_ = requestHolder;
		// One Indexer instance is reused for every search database built by this builder.
		indexer_ = new Indexer();
	}

	/**
	 * Set sandbox dir
	 *
	 */
	public void setSandBoxDir(String sandBoxDir) {
		// A null argument leaves the current sandbox unchanged; while it stays null, builds go
		// directly into uaRoot.
		if (sandBoxDir != null)
			sandBox_ = sandBoxDir.replace('\\', '/');
	}

	/**
	 * Build helpset
	 *
	 */
	public boolean buildHelpSet(UaBuildRequest request, boolean verbose) {
		debug("buildHelpSet() started !");
		request_ = request;

		// openLog creates a new FileWriter without append, so each build truncates and restarts
		// the log file.
		logger_.openLog();
		logger_.write("**********************************************************************");
		logger_.write("Code level  : " + BuildInfo.getVRMP() + " - " + BuildInfo.getBuildDate());
		logger_.write("Instruction : " + instructionFile_);
		logger_.write("UA Root     : " + uaRoot_);
		logger_.write("Sandbox     : " + sandBox_);
		logger_.write("Java VM Info: " + System.getProperty("java.vm.info"));
		logger_.write("**********************************************************************\n");

		logger_.write("======================================================================");
		logger_.write("================== Erase Old Help Files from Root ====================");
		// Every later step reads and writes under this root; the UA root is touched again only by
		// the final copy.
		String buildRoot = (sandBox_ == null) ? uaRoot_ : sandBox_;
		List remainingFiles = null;
		UaFileFilter filter = new UaFileFilter();
		filter.setEndString(".log");
		// The filter keys on names ending in ".log". A null or empty result is taken to mean every
		// file in the root was erased.
		List startFiles = UaFileManager.prepEmptyDirectory(new File(buildRoot), filter);
		if (startFiles == null || startFiles.size() <= 0) {
			logger_.write("All files are erased from " + buildRoot);
		}
		logger_.write("======================================================================\n");

		logger_.write("======================================================================");
		logger_.write("========================= Layout Input Files =========================");
		logger_.write(" Build Root: " + buildRoot);
		logger_.write(" Back Door : " + request_.getBackDoor());

		logger_.write("======================================================================\n");
		logger_.flushLog();
		// Layout has to come before the instruction file is read, because that file is looked up
		// under buildRoot and so must arrive through a jar or the back door.
		layoutInputFiles_(buildRoot, request_.getJarList(), request_.getBackDoor(), debug_);

		// Any error logged so far aborts the build before instructions are read. The count comes
		// from the shared logger, which has no reset, so errors from earlier builds in the same
		// process also count here.
		if (logger_.getErrorCount() > 0) {
			logger_.write("======================================================================");
			logger_.warning("Unable to Proceed Due to Some Errors ! ");
			logger_.write("======================================================================\n");
			logger_.closeLog();
			return false;
		}

		// Instructions are parsed only on the first build and then kept in instruction_. Later
		// requests reuse them even if the file has since changed.
		if (instruction_ == null) {
			try {
				// Read in the instructions 
				logger_.write("======================================================================");
				logger_.write("=============== Read the Instructions from an XML file ===============");
				File file = new File(buildRoot + "/" + instructionFile_);
				String path = file.getAbsolutePath();
				// Wraps the absolute path as a file URL; its string form is what
				// UaBuildInstruction receives.
				URL url = new URL("file", null, path);
				logger_.write("Instruction File: " + url.toExternalForm());
				instruction_ = new UaBuildInstruction(url.toExternalForm());
				logger_.write(instruction_.toString());
				logger_.write("======================================================================\n");
			} catch (Exception e) {
				logger_.error("Error processing the instruction file\n" + e.toString());
				logger_.flushLog();
				logger_.closeLog();
				return false;
			}
		}

		// With no locale list, every locale the JVM reports is tried, as strings such as "en_US".
		// The existence check below skips those with no directory in the build root.
		List locales = request_.getLocaleList();
		if (locales == null) {
			locales = new Vector();
			Locale[] sysLocales = Locale.getAvailableLocales();
			for (int i = 0; i < sysLocales.length; i++) {
				locales.add(sysLocales[i].toString());
			}
		}

		// for each locale, do each instruction
		for (int i = 0; i < locales.size(); i++) {
			String locale = (String) locales.get(i);
			String destDir = buildRoot + "/" + locale;

			// Only locales whose directory was laid out by the jars or the back door are built.
			if (!new File(destDir).exists()) {
				debug("skipping locale " + locale);
				continue;
			}

			logger_.write("**********************************************************************");
			logger_.write("*****   Building for " + locale);
			logger_.write("**********************************************************************\n");

			// Non-default locales have their xml, specs and images trees filled from the "en"
			// tree. The false flag is the mode the log heading describes as copying only missing
			// files; the back-door and sandbox copies pass true instead.
			if (!locale.equals(DEFAULT_LOCALE)) {
				logger_.write("======================================================================");
				logger_.write("====== Copy Missing Files for This Locale from Default Locale ========");
				String srcDir = buildRoot + "/" + DEFAULT_LOCALE;
				UaFileManager.drillClone(new File(srcDir + "/" + XML_DIR), srcDir, destDir, false, verbose);
				UaFileManager.drillClone(new File(srcDir + "/" + SPECS_DIR), srcDir, destDir, false, verbose);
				UaFileManager.drillClone(new File(srcDir + "/" + IMAGE_DIR), srcDir, destDir, false, verbose);
				logger_.write("======================================================================\n");
				logger_.flushLog();
			}

			logger_.write("======================================================================");
			logger_.write("================== Generate Symbols Entity File  =====================");
			// A failure here is logged but the locale build continues. The error it records still
			// blocks the sandbox copy at the end.
			if (!buildSymbolsEntityFile_(destDir, verbose)) {
				logger_.write("=================== Build Symbols File Failed ! ======================");
			} else {
				logger_.write("=============== Build Symbols File Finished Successfully ! ===========");
			}
			logger_.write("======================================================================\n");
			logger_.flushLog();

			// Reset string hash table to be empty for a new locale.
			stringMap_ = new Hashtable();

			// Transforms run in instruction order, so a transform can read a string that an
			// earlier one stored for this locale.
			List xslTransform = instruction_.getTransformInstructions();
			for (int j = 0; j < xslTransform.size(); j++) {
				logger_.write("======================================================================");
				logger_.write("========================== Transform =================================");
				if (!doTransform_((UaBuildInstruction.Transform) xslTransform.get(j), locale, buildRoot, verbose))
					logger_.write("======================== Transform Failed ! ==========================");
				else {
					logger_.write("================== Transform Finished Successfully ! =================");
				}
				logger_.write("======================================================================\n");
				logger_.flushLog();
			}

			// Search databases are built after all transforms for the locale, so they index the
			// transform output files.
			List buildSearch = instruction_.getBuildSearchInstructions();
			for (int k = 0; k < buildSearch.size(); k++) {
				logger_.write("======================================================================");
				logger_.write("====================== Build Search Database =========================");
				if (!buildSearchDB_((UaBuildInstruction.BuildSearchDB) buildSearch.get(k), locale, buildRoot))
					logger_.write("===================== Build Search DB Failed ! =======================");
				else {
					logger_.write("================ Build Search DB Finished Successfully ! =============");
				}
				logger_.write("======================================================================\n");
				logger_.flushLog();
			}
		}

		logger_.write("======================================================================");
		logger_.write("=================== Finished Building Helpset ! ======================");
		logger_.write("======================================================================\n");
		logger_.flushLog();

		// A copy happens only when a separate sandbox was used. It needs a clean error count, then
		// clears the UA root with the same ".log" filter and clones the whole sandbox into it.
		if (!buildRoot.equals(uaRoot_)) {
			if (logger_.getErrorCount() > 0) {
				logger_.write("======================================================================");
				logger_.warning("Sandbox Not Copied to UA_ROOT Due to Build Errors ! ");
				logger_.write("======================================================================\n");
			} else {
				logger_.write("======================================================================");
				logger_.write("==================== Copy the Sandbox to UA_ROOT =====================");
				logger_.write("Sandbox:  " + buildRoot);
				logger_.write("UA Root:  " + uaRoot_);
				remainingFiles = UaFileManager.prepEmptyDirectory(new File(uaRoot_), filter);
				UaFileManager.drillClone(new File(buildRoot), buildRoot, uaRoot_, true, false);
				logger_.write("======================================================================\n");
			}
		}

		logger_.write("======================================================================");
		logger_.write("============================ ALL DONE ! ==============================");
		logger_.write("======================================================================\n");
		logger_.flushLog();
		logger_.closeLog();

		// Returns true even when per-locale steps logged errors; false comes only from layout
		// errors or an unreadable instruction file.
		return true;
	}
	/**
	 * Load all the input files
	 */
	private void layoutInputFiles_(String buildRoot, List jarList, String backDoorDir, boolean verbose) {
		Vector jars = new Vector();
		logger_.write("======================================================================");
		logger_.write("==================== Reconcile and Sort Jarfiles =====================");

		// The jar list is replaced by the sorted result, and jars are unpacked in that order.
		jarList = UaFileManager.sortComponentNames(jarList, verbose);

		logger_.write("======================================================================");
		logger_.write("========================== Unload Jar Files ==========================");

		for (int i = 0; i < jarList.size(); i++) {
			URL jar = null;
			String jarName = (String) jarList.get(i);

			try {
				// Names already starting with "file:" or "http:" are parsed as URLs; anything else
				// is treated as a local path. For example, "lib/help.jar" becomes
				// "file:lib/help.jar".
				if (jarName.startsWith("file:") || jarName.startsWith("http:")) {
					jar = new URL(jarName);
				} else {
					jar = new URL("file", null, jarName);
				}

				// Only jars that unpacked successfully are collected, and the list is used just
				// for the verbose listing.
				if (UaFileManager.unloadJar(buildRoot, jar, verbose)) {
					jars.add(jar);
				}
			} catch (MalformedURLException e) {
				// Logged as an error, which makes buildHelpSet stop after layout.
				logger_.error("Couldn't access jar " + jarName);
				logger_.error(e.toString());
				logger_.flushLog();
			}
		}

		if (verbose) {
			logger_.write("======================================================================\n");
			logger_.write("Input Jar List is : " + jars);
		}

		// Back-door files are copied after all jars are unpacked, so they are laid over the
		// unpacked content. A missing back-door directory is skipped silently.
		if (backDoorDir != null) {
			File backDoor = new File(backDoorDir);

			if (backDoor.exists()) {
				logger_.write("======================================================================");
				logger_.write("=================== Looking for Backdoor Help Files ==================");
				if (UaFileManager.drillClone(backDoor, backDoorDir, buildRoot, true, verbose)) {
					logger_.write("==================== Copied All Backdoor Help Files ==================");
				} else {
					logger_.write("================== Error Copying Backdoor Help Files =================");
				}
			}
		}

		logger_.write("======================================================================\n");
		logger_.flushLog();
	}

	/**
	 * Generate symbol entity file for the given locale
	 *
	 * @param localeDir   Base directory for the given locale
	 * @param verbose  generate debugging messages if true
	 */
	private boolean buildSymbolsEntityFile_(String localeDir, boolean verbose) {
		boolean succeeded = true;
		String dir = localeDir + "/" + instruction_.getSymbolsInputDirectory();
		String fullPath = new File(dir).getAbsolutePath();
		fullPath = fullPath.replace('\\', '/');

		try {

			// get all the symbols files for the locale of interest
			Vector files = UaFileManager.listFilesInDirectory(fullPath, SYMBOL_ENTITY_FILE);
			File outDir = new File(localeDir + "/" + instruction_.getSymbolsOutputDirectory());
			File symbolsFile = new File(outDir, instruction_.getSymbolsFileName());

			// If the output directory does not exist, this throws an IOException, which is caught
			// below and turns into a false result.
			FileWriter outFile = new FileWriter(symbolsFile);

			StringBuffer entities = new StringBuffer();
			for (int i = 0; i < files.size(); i++) {
				File f = (File) files.get(i);
				String baseName = f.getName();
				entities.append("<!ENTITY % ").append(baseName.replace('.', '_'));
				entities.append(" SYSTEM \"file:///").append(fullPath).append("/");
				entities.append(baseName).append("\">\n %").append(baseName.replace('.', '_')).append(";\n");
			}

			if (verbose)
				logger_.write("\n" + entities.toString());

			// write entities to the file
			outFile.write(entities.toString());
			outFile.close();
		} catch (SecurityException se) {
			logger_.error("Problem building entities file: " + se);
			succeeded = false;
		} catch (IOException ioe) {
			logger_.error("Problem building entities file: " + ioe);
			succeeded = false;
		}

		return succeeded;
	}
	/**
	 * Do one Transform instruction
	 *
	 * @param t   Transform instruction that transforms input file to output file
	 * @param verbose   generate debugging messages if true
	 */
	private boolean doTransform_(UaBuildInstruction.Transform t, String locale, String root, boolean verbose) {
		boolean succeeded = true;
		String localeDir = root + "/" + locale;

		logger_.write(t.toString());
		// The stylesheet is resolved under the locale directory; if it is missing, the transform
		// fails without reading any input.
		File xsl = new File(localeDir + "/" + t.xslDirectory, t.xslFilename);

		if (xsl.exists()) {
			String output = null;
			String inputFN = t.inputFilename;
			String inputD = t.inputDirectory;
			String inputS = t.inputStringID;

			// A null or "*" file name means the input comes from memory, and a string ID takes
			// priority over a directory. A null file name with no string ID leaves input null,
			// which is reported as a bad instruction.
			if (inputFN == null || inputFN.equals("*")) {
				String input = null;

				if (inputS != null) {
					// get the input string from memory
					if (stringMap_.containsKey(inputS)) {
						if (verbose)
							logger_.write("Found string " + inputS);

						input = (String) stringMap_.get(inputS);
					} else {
						logger_.error("Input string " + inputS + " does not exist !");
						succeeded = false;
					}
				} else if (inputD != null && "*".equals(inputFN)) {
					// merge all xml files in the directory into one xml input
					if (stringMap_.containsKey(inputD)) {
						logger_.write("Found merged string for directory " + locale + "/" + inputD);
						input = (String) stringMap_.get(inputD);
					} else {
						logger_.write("Generate XML contents from files in " + locale + "/" + inputD);
						input = mergeXML_(localeDir + "/" + inputD, locale);

						if (verbose) {
							logger_.write(input.toString());
							logger_.write("======================================================================\n");
						}

						logger_.flushLog();

						// save the converted string contents into the hash table
						stringMap_.put(inputD, input);
					}
				}

				if (input != null) {
					output = transformer_.transform(input, xsl, verbose);
				} else {
					logger_.error("Bad instruction " + t);
					succeeded = false;
				}
			} else {
				// Check the existence of the input file
				File input = new File(localeDir + "/" + t.inputDirectory, t.inputFilename);
				if (input.exists()) {
					if (verbose)
						logger_.write("Found input XML file " + input.getPath());

					output = transformer_.transform(input, xsl, verbose);
				} else {
					logger_.error("Input XML file " + input.getPath() + " does not exist !");
					succeeded = false;
				}
			}

			if (succeeded) {
				// Empty output is only a warning; the transform still counts as successful, and
				// nothing is stored or written.
				if (output == null || output.length() <= 0) {
					// There is no output string to be used for the next step.
					logger_.warning("No output from this transform");
				} else {
					if (t.outputStringID != null) {
						// If string ID is not null
						// Put output of the transformation into a String and store it in string Hash Table
						String old = (String) stringMap_.put(t.outputStringID, output);
						if (old != null) {
							logger_.warning(t.outputStringID + " is overwriten with new string ");
						}

						if (verbose)
							logger_.write("Output string saved to " + t.outputStringID);
					}

					// A transform can set both an output string ID and an output file; the same
					// output then goes to both.
					if (t.outputFilename != null) {
						// if output filename is not null
						// create a file
						File xmlOut = new File(localeDir + "/" + t.outputDirectory, t.outputFilename);

						if (verbose)
							logger_.write("Output file is " + xmlOut.getPath());

						// Creates the output file's parent directories before it is opened.
						UaFileManager.makeSureTargetDirExists(xmlOut, verbose);

						try {
							// generate output file
							OutputStreamWriter xmlOutFile =
    							  new OutputStreamWriter(new FileOutputStream(xmlOut), "UTF-8");

							xmlOutFile.write(output);
							xmlOutFile.flush();
							xmlOutFile.close();
						} catch (FileNotFoundException fnfe) {
							logger_.error("Couldn't find file " + xmlOut.getAbsolutePath() + "\n" + fnfe);
							succeeded = false;
						} catch (UnsupportedEncodingException uee) {
							logger_.error("Invalid encoding specified for writing file " + xmlOut.getAbsolutePath() + "\n" + uee);
							succeeded = false;
						} catch (IOException ioe) {
							logger_.error("IO error against " + xmlOut.getAbsolutePath() + "\n" + ioe);
							succeeded = false;
						}
					}
				}
			}
		} else {
			logger_.error("XSL file " + xsl.getPath() + " does not exist !");
			succeeded = false;
		}

		return succeeded;
	}

	/**
	 * Merge all the xml files in the directory into an xml input
	 *
	 * @param directory full path to the directory that contains all the 
	 *                  xml files to be merged
	 */
	private String mergeXML_(String directory, String locale) {
		// Builds a help_system document whose root carries the locale. It has one helpset element
		// per instruction helpset, then one document element per .xml file in the directory.
		StringBuffer xmlInput = new StringBuffer("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xmlInput.append("<help_system lang=\"").append(locale).append("\">\n");

		// Insert XML helpset entries here
		List helpsets = instruction_.getHelpSets();
		for (int i = 0; i < helpsets.size(); i++) {
			UaBuildInstruction.HelpSet helpset = (UaBuildInstruction.HelpSet) helpsets.get(i);
			xmlInput.append("\t<helpset\n");
			xmlInput.append("\t  name=\"").append(helpset.name).append("\"\n");
			xmlInput.append("\t  homeID=\"").append(helpset.homeID).append("\"\n");
			xmlInput.append("\t  title=\"").append(helpset.title).append("\"\n");
			xmlInput.append("\t/>\n");
		}

		Vector xmlFiles = UaFileManager.listFilesInDirectory(directory, ".xml");
		File f = null;
		// Insert the entries into the xml buffer
		for (int i = 0; i < xmlFiles.size(); i++) {
			f = (File) xmlFiles.get(i);
			String fullPath = f.getAbsolutePath();
			fullPath = fullPath.replace('\\', '/');
			String fn = f.getName();
			String fnroot = fn.substring(0, fn.lastIndexOf(".xml"));

			xmlInput.append("\t<document \n");
			xmlInput.append("\t  xmlPath=\"file:///").append(fullPath).append("\"\n");
			xmlInput.append("\t  fnroot=\"").append(fnroot).append("\"\n");
			xmlInput.append("\t/>\n");
		}

		xmlInput.append("</help_system>");
		return xmlInput.toString();
	}

	/**
	 * Build search database for the given locale
	 *
	 * @param dir  search database instruction
	 * @param locale  locale of the helpset
	 */
	private boolean buildSearchDB_(UaBuildInstruction.BuildSearchDB dir, String locale, String buildRoot) {
		boolean succeeded = true;
		String localeDir = buildRoot + "/" + locale;
		String fullPath = new File(localeDir).getAbsolutePath();
		fullPath = fullPath.replace('\\', '/');
		Date startTime = new Date();

		// Generate the search config file on the fly
		logger_.write(dir.toString());
		// The config file goes in the locale's specs directory. If that directory is missing, the
		// writer fails and the method returns false before indexing.
		File config = new File(fullPath + "/" + SPECS_DIR, SEARCH_CONFIG_FILE);

		try {
			FileWriter configFile = new FileWriter(config);
			// Gets a trailing separator and, on Windows, backslashes, so it matches indexed names
			// as they appear. For example, C:\b becomes "C:\b\", and C:\b\en\html\a.htm is indexed
			// as en\html\a.htm.
			String tmpRoot = new File(buildRoot).getAbsolutePath();
			if ((!tmpRoot.endsWith("/")) && (!tmpRoot.endsWith("\\")))
				tmpRoot += "/";

			if (File.separatorChar == '\\')
				tmpRoot = tmpRoot.replace('/', '\\');

			// Replace by empty string everywhere the fully qualified 
			// root build directory is found within the indexed filenames
			// since everything in the helpset will be relative to the fully
			// qualified root dir we need to index only the relative paths
			configFile.write("IndexRemove " + tmpRoot);

			configFile.close();
		} catch (IOException ioe) {
			logger_.error("Trouble writing config file: " + SEARCH_CONFIG_FILE + "\n" + ioe);
			return false;
		}

		String helpsetRoot = fullPath + "/" + dir.inputDirectory;
		if (File.separatorChar == '\\')
			helpsetRoot = helpsetRoot.replace('/', '\\');

		// Passes the output database path (-db), the config file (-c), the helpset directory to
		// index, and the locale (-locale).
		String[] args = new String[7];
		args[0] = new String("-db");
		args[1] = fullPath + "/" + dir.outputDirectory;
		args[2] = new String("-c");
		args[3] = config.getPath();
		args[4] = helpsetRoot;
		args[5] = new String("-locale");
		args[6] = locale;

		// Create the database
		try {
			// Any exception from compiling is logged as an error; the elapsed time is still
			// reported.
			indexer_.compile(args);
		} catch (Exception e) {
			logger_.error("Couldn't compile search database:\n" + e);
			logger_.flushLog();
			succeeded = false;
		}

		Date endTime = new Date();
		// The difference is in milliseconds, so 2500 ms is logged as 2.5 seconds.
		float timeSec = ((float) (endTime.getTime() - startTime.getTime())) / 1000.0f;
		logger_.write("It took " + timeSec + " seconds to build the search database. ");

		return succeeded;
	}

	/**
	 * Loops forever, blocking until a submission is pending. Each request is reported through
	 * notifyFinished after every attempt. The inner loop exits only when a build returns true;
	 * after a failure it retrieves again at once, taking whatever request the holder now holds.
	 */
	public void run() {
		while (true) {
			waitForNewRequest_();
			boolean isCompleted = false;
			while (!isCompleted) {
				UaBuildRequest request = requestHolder_.retrieveRequest();
				isCompleted = buildHelpSet(request, debug_);

				// Notify result to all the waiting requests
				request.notifyFinished(isCompleted);
			}
		}
	}

	/**
	 * Waits on the holder's own monitor, which submitRequest wakes with notifyAll. The count is
	 * checked again after each wake, and interrupts are ignored, so only a real submission ends
	 * the wait.
	 */
	private void waitForNewRequest_() {
		synchronized (requestHolder_) {
			while (requestHolder_.getRequestCount() == 0) {
				try {
					debug("I am waiting now ...");
					requestHolder_.wait();
				} catch (InterruptedException ie) {
				}
				debug("I am waking up !");
			}
		}
	}

	/**
	 * Returns true when submissions have arrived since the last retrieveRequest reset the count.
	 */
	private boolean isRequestObsolete_() {
		if (requestHolder_.getRequestCount() == 0)
			return false;
		else
			return true;
	}

	/**
	 * Prints only when the static debug_ flag is set; run also passes that flag as verbose to
	 * buildHelpSet.
	 */
	private static void debug(String msg) {
		if (debug_) {
			System.out.println("UaHelpSetBuilder: " + msg);
		}
	}

	private String instructionFile_ = null;
	private UaBuildInstruction instruction_ = null;
	private UaRequestHolder requestHolder_ = null;
	private UaBuildRequest request_ = null;
	private String uaRoot_ = null;
	private String sandBox_ = null;
	/**
	 * Replaced with an empty table at the start of each locale; it holds transform outputs by
	 * string ID and merged XML by directory name.
	 */
	private Hashtable stringMap_ = null;
	private UaTransformer transformer_ = null;
	private Indexer indexer_ = null;

	/**
	 * The locale other locales copy their missing files from.
	 */
	public final static String DEFAULT_LOCALE = "en";
	public final static String SYMBOL_ENTITY_FILE = ".symbols";
	public final static String SEARCH_CONFIG_FILE = "jhs.cfg";
	public final static String SPECS_DIR = "specs";
	public final static String XML_DIR = "xml";
	public final static String IMAGE_DIR = "images";
	/**
	 * A process-wide singleton, so every builder shares the same log file and error count.
	 */
	private static UaLogger logger_ = UaLogger.getLogger();

	public static boolean debug_ = false;
	private final static String COPYRIGHT =
 "Licensed Materials-Property of Examplesoft\n"
			+ "PS for the Web\n"
			+ "(C)Copyright Examplesoft 2000,2006\n"
			+ "All rights reserved\n"
			+ "US Govt Users Restricted Rights-Use,duplication,or disclosure restricted by "
			+ "GSA ADP Schedule Contract w/Examplesoft";
}
