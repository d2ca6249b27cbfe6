package com.ibm.license.mgmt.install.patch.framework;

import com.ibm.license.mgmt.install.patch.framework.ACFS.Authority;
import com.ibm.license.mgmt.install.patch.framework.def.Header;
import com.ibm.license.mgmt.install.patch.utils.IOUtils;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.tip.TIPInstance;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.BadLocationException;

/**
 * This class contains data related to the execution environment
 */
public class PatchExecutionEnv {

	public final static String VAR_PATCH_HOME = "${patch}";
	public final static String VAR_PLATFORM = "${platform}";
	public final static String VAR_WAS_PLATFORM = "${was.platform}";
	public final static String VAR_EXE_EXT = "${exe_ext}";
	public final static String VAR_SCRIPT_EXT = "${script_ext}";

	public final static String NAMED_OBJECT_TIP = "TIP";
	public final static String NAMED_OBJECT_WAS = "WAS";
	// The following 2 names will be used for keeping all TCD locations and the current TCD location (for the current logs)
	public final static String NAMED_OBJECT_TCD = "TCD";
	public final static String NAMED_OBJECT_CURRENT_TCD = "CURRENT_TCD";

	private static PatchExecutionEnv instance = null;
	private ResourceBundle bundle;
	private Header header;
	private String home;
	private String title = "Patch Tool Utility";
	private String packageName = null;
	private String startTime;

	//Tivoli Common Directory paths
	public static final String CODInstallPath = "COD\\logs\\install\\trace";
	public static final String PatchToolLogName = "acfs_log_";
	public static final String txtExt = ".txt";
	
	private String messageOnAbort = null;

	private Authority globalAuthority;
	
	/**
	 * Get the title of the running application 
	 * @return
	 */
	public String getTitle() {

		return title;
	}

	/**
	 * Set the title of the running application 
	 * @param title String
	 */
	public void setTitle(String title) {

		this.title = title;
	}
	
	public void setPackageName (String packName) {
		if (null == packName) {
			packageName = "";
		} else {
			packageName = packName;
		}
	}

	private Map<String, Object> namedObjects = new TreeMap<String, Object>();
	private boolean silentMode = false;
	private boolean useRuntimeExc = false;
	private boolean dbonly = false;
	private boolean apponly = false;
	private static Set<String> addedJars = new TreeSet<String>();
	private Method addURLmethod = null;

	/**
	 * Runs once through getInstance. The start stamp has the form "_yyyyMMdd_HHmmss" and is fixed
	 * for the whole run, so every log copy made by copyLogToTCD gets the same suffix.
	 */
	protected PatchExecutionEnv() {

		// Initialize the start time to be appended to the logs copied to TCD
		SimpleDateFormat dateFormat = new SimpleDateFormat("_yyyyMMdd_HHmmss");
		Date date = new Date();
		startTime = dateFormat.format(date);
		
		// The default is english bundle
		// com.ibm.license.mgmt.install.patch.i18n.patchMessages
		bundle = ResourceBundle
				.getBundle("com.ibm.license.mgmt.install.patch.i18n.patchMessages");

		// Outside Windows, stdout and stderr are re-wrapped as UTF-8 with autoflush, so translated
		// messages print correctly. If UTF-8 is not supported, the platform default streams stay
		// in place.
		if (!OSInfo.getInstance().isWindows()) {
			try {
				PrintStream out = new PrintStream(System.out, true, "UTF-8");
				System.setOut(out);
				PrintStream err = new PrintStream(System.err, true, "UTF-8");
				System.setErr(err);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}

		}
		
		//Keeps all TCD locations (a Vector) and the current TCD location (String), where the logs will be copied
		Vector<String> tcd = new Vector<String>();
		String currentTCD = null;
		
		if (OSInfo.getInstance().isWindows()) {
			//get the TCD location (for 32 bit, 64 bit)
			String tcdWin1 = null;
			String tcdWin2 = null;
			if (OSInfo.getInstance().getProgramFiles32() != null) {
				tcdWin1 = getTCDLoc(OSInfo.getInstance().getProgramFiles32() + File.separator + "ibm\\tivoli\\common\\cfg\\log.properties");
			}
			if (OSInfo.getInstance().getProgramFiles64() != null) {
				tcdWin2 = getTCDLoc(OSInfo.getInstance().getProgramFiles64() + File.separator + "ibm\\tivoli\\common\\cfg\\log.properties");
			}
			
			if (tcdWin1 != null) {
				tcd.add(tcdWin1);
			}
			
			//copy to both TCDs for Windows 64 bit
			if ((tcdWin2 != null) && (tcdWin1 != null) && !tcdWin1.equals(tcdWin2)) {
				tcd.add(tcdWin2);
			} else if ((tcdWin2 != null) && (tcdWin1 == null)) {
				tcd.add(tcdWin2);
			}
			
			//Get the current TCD
			currentTCD = getTCDLoc(OSInfo.getInstance().getProgramFiles() + File.separator + "ibm\\tivoli\\common\\cfg\\log.properties");
		} else {
			String tcdUx = getTCDLoc("/etc/ibm/tivoli/common/cfg/log.properties");
			if (tcdUx != null) {
				tcd.add(tcdUx);
				currentTCD = tcdUx;
			}
		}
		
		//Set the TCD locations
		setNamedObject(NAMED_OBJECT_TCD, tcd);
		//Set the current TCD
		setNamedObject(NAMED_OBJECT_CURRENT_TCD, currentTCD);
	}
	
	/**
	 * Find the TCD from the file given as a parameter 
	 * @param file The path to the log.properties file
	 * @return null, or the TCD location specified 
	 */
	private String getTCDLoc(String file) {
		String tcd = null;
		
		//In case the log.properties exists and it contains the TCD property
		if (!(new File(file)).exists()) {
			return tcd;
		}

		Properties props = new Properties();
		InputStream is = null;

		try {
			is = new FileInputStream(file);
			props.load(is);
			tcd = props.getProperty("tivoli_common_dir");

		} catch (IOException e) {
			getLog().traceException(e);
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					getLog().traceException(e);
				}
			}
		}
		return tcd;
	}

	
	/**
	 * Lazily creates the single instance. The method is synchronized, so concurrent first calls
	 * cannot build two environments.
	 */
	public static synchronized PatchExecutionEnv getInstance() {

		if (instance == null) {
			instance = new PatchExecutionEnv();
		}
		return instance;
	}

	/**
	 * Format message from the resource with given insets 
	 * @param msg
	 * @param insets
	 * @return
	 */
	public String getMessageText(String msg, Object[] insets) {

		String retVal = null;

		try {
			// A missing key or a bad pattern does not throw. The key is returned with the insets
			// numbered instead, e.g. key "k" with {"a","b"} gives "k : \n0:a\n1:b\n".
			retVal = MessageFormat.format(bundle.getString(msg), insets);
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append(msg);
			if (insets != null) {
				sb.append(" : \n");
				for (int idx = 0; idx < insets.length; idx++) {
					sb.append(idx + ":");
					sb.append(insets[idx]);
					sb.append("\n");				}
			}
			retVal = sb.toString();
		}
		return retVal;
	}

	/**
	 * Format message from the resource with given single inset 
	 * @param msg
	 * @param inset
	 * @return
	 */
	public String getMessageText(String msg, Object inset) {

		String retVal = null;

		try {
			// The single inset goes through MessageFormat's varargs, so an Object[] passed here is
			// spread into {0}, {1}, and so on.
			retVal = MessageFormat.format(bundle.getString(msg), inset);
		} catch (Exception e) {
			StringBuilder sb = new StringBuilder();
			sb.append(msg);
			if (inset != null) {
				sb.append(" : \n");
				sb.append(inset);
				sb.append("\n");
			}
			retVal = sb.toString();
		}
		return retVal;
	}

	/**
	 * Get text from the resource without formatting 
	 * @param msg
	 * @return
	 */
	public String getMessageText(String msg) {

		String retVal = null;

		try {
			// An unknown key falls back to the key text itself, so callers may pass literal text
			// as well as message IDs.
			retVal = bundle.getString(msg);
		} catch (Exception e) {
			retVal = msg;
		}
		return retVal;
	}

	public PrintStream getStdOutStream() {

		return System.out;
	}

	/**
	 * print using formatting using the resorce bundle
	 * 
	 * @param msg the message ID
	 */
	public void print(String msg) {

		System.out.print(getMessageText(msg));
	}

	/**
	 * print using formatting using the resorce bundle
	 * 
	 * @param msg the message ID
	 */
	public void print(String msg, Object inset) {

		System.out.print(getMessageText(msg, inset));
	}

	/**
	 * print using formatting using the resorce bundle
	 * 
	 * @param msg the message ID
	 */
	public void print(String msg, Object[] insets) {

		System.out.print(getMessageText(msg, insets));
	}

	public void println() {

		System.out.println();
	}

	/**
	 * print using formatting using the resorce bundle
	 * 
	 * @param msg the message ID
	 */
	public void println(String msg) {

		System.out.println(getMessageText(msg));
	}

	/**
	 * print using formatting using the resorce bundle
	 * 
	 * @param msg the message ID
	 */
	public void println(String msg, Object inset) {

		System.out.println(getMessageText(msg, inset));
	}

	/**
	 * print using formatting using the resorce bundle
	 * 
	 * @param msg the message ID
	 */
	public void println(String msg, Object[] insets) {

		System.out.println(getMessageText(msg, insets));
	}

	public void printlnErr(String msg) {

		System.err.println(getMessageText(msg));
	}

	public void printlnErr(String msg, Object inset) {

		System.err.println(getMessageText(msg, inset));
	}

	public void printlnErr(String msg, Object[] insets) {

		System.err.println(getMessageText(msg, insets));
	}

	/**
	 * Never returns normally. The log is copied to the TCD first, then either a RuntimeException
	 * carrying the exit code as its message is thrown (when useRuntimeExc is set), or the JVM
	 * exits with that code.
	 */
	public void abort(ExitCodes ec) {
		getLog().entering("PatchExecutionEnv", "abort", ec.getIntValue());
		getLog().info("exiting with rc=" + ec.getIntValue());
		
		//Save the log file to TCD (Tivoli Common Directory)
		copyLogToTCD();

		if (useRuntimeExc) {
			RuntimeException re = new RuntimeException("" + ec.getIntValue());
			getLog().throwing("PatchExecutionEnv", "abort", re);
			throw re;
		} else {

			// The String[] matches the Object[] overload, so {0} receives the title and {1}
			// receives the exit code.
			printlnErr("patch.abort", new String[] { title, "" + ec.getIntValue() });
			if ((messageOnAbort != null) && (messageOnAbort.length() > 0)) {
				println("message.on.abort", messageOnAbort);
			}
			System.exit(ec.getIntValue());
		}
	}

	public void abort(ExitCodes ec, String msg) {
		printlnErr(msg);
		abort(ec);
	}

	public void abort(ExitCodes ec, String msg, Object inset) {
		printlnErr(msg, inset);
		abort(ec);
	}

	public void abort(ExitCodes ec, String msg, Object[] insets) {
		printlnErr(msg, insets);
		abort(ec);
	}

	// OS type codes: 0 Windows, 1 AIX, 2 Solaris, 3 HP-UX, 4 Linux
	// Arch type codes: 1 s390, 2 PPC64, 3 64 bit
	private String getPlatformCode() {
		getLog().entering("PatchExecutionEnv", "getPlatformCode");
		String retVal = null;
		OSInfo os = OSInfo.getInstance();
		int osType = os.getInterpType();
		if (osType == OSInfo.INTERP_AIX) {
			retVal = "AIX";
		} else if (osType == OSInfo.INTERP_HP) {
			retVal = "Hpux";
		} else if (osType == OSInfo.INTERP_SOLARIS) {
			retVal = "SolarisSparc_64";
		} else if (osType == OSInfo.INTERP_LINUX) {
			if (os.getArchType() == OSInfo.ARCH_s390) {
				retVal = "zLinux_64";
			} else if (os.getArchType() == OSInfo.ARCH_PPC) {
				retVal = "Linux_PPC64";
			} else if (os.getArchType() == OSInfo.ARCH_AMD) {
				retVal = "Linux_64";
			} else {
				retVal = "Linux_32";
			}
		} else if (osType == OSInfo.INTERP_WINDOWS) {
			if (os.getArchType() == OSInfo.ARCH_AMD) {
				retVal = "W64";
			} else {
				retVal = "W32";
			}
		}
		getLog().exiting("PatchExecutionEnv", "getPlatformCode", retVal);
		return retVal;
	}
	
	private String getWASPlatformCode() {
		getLog().entering("PatchExecutionEnv", "getWASPlatformCode");
		String retVal = null;
		OSInfo os = OSInfo.getInstance();
		int osType = os.getInterpType();
		if (osType == OSInfo.INTERP_AIX) {
			retVal = "AixPPC64";
		} else if (osType == OSInfo.INTERP_HP) {
			retVal = "HpuxIA64";
		} else if (osType == OSInfo.INTERP_SOLARIS) {
			retVal = "SolarisSparc64";
		} else if (osType == OSInfo.INTERP_LINUX) {
			if (os.getArchType() == OSInfo.ARCH_s390) {
				retVal = "LinuxS39064";
			} else if (os.getArchType() == OSInfo.ARCH_PPC) {
				retVal = "LinuxPPC64";
			} else if (os.getArchType() == OSInfo.ARCH_AMD) {
				retVal = "LinuxIA64";
			} else {
				retVal = "LinuxIA32";
			}
		} else if (osType == OSInfo.INTERP_WINDOWS) {
			if (os.getArchType() == OSInfo.ARCH_AMD) {
				retVal = "WinIA64";
			} else {
				retVal = "WinIA32";
			}
		}
		getLog().exiting("PatchExecutionEnv", "getWASPlatformCode", retVal);
		return retVal;
	}

	
	// ////////////////////////////////////////////
	// /Named Values ///////////////////////////////
	// ////////////////////////////////////////////
	public Header getHeader() {

		return header;
	}

	public void setHeader(Header header) {
		getLog().entering("PatchExecutionEnv", "setHeader", header);
		this.header = header;
		getLog().exiting("PatchExecutionEnv", "setHeader");
	}

	public PatchLogger getLog() {
		return PatchLogger.getLogger();
	}

	public void setNamedObject(String name, Object obj) {
		getLog().entering("PatchExecutionEnv", "setNamedObject", new Object[] { name, obj });
		namedObjects.put(name, obj);
		getLog().exiting("PatchExecutionEnv", "setNamedObject");
	}

	public Object getNamedObject(String name) {

		return namedObjects.get(name);
	}

	public TIPInstance getTip() {
		TIPInstance tip = null;
		try {
			tip = (TIPInstance) getNamedObject(NAMED_OBJECT_TIP);
		} catch (Exception e) {
			getLog().traceException(e);
		}
		return tip;
	}

	public void setTip(TIPInstance tip) {
		setNamedObject(NAMED_OBJECT_TIP, tip);
	}

	public WASInstance getWas() {
		WASInstance was = null;
		try {
			was = (WASInstance) getNamedObject(NAMED_OBJECT_WAS);
		} catch (Exception e) {
			getLog().traceException(e);
		}
		return was;
	}

	public void setWas(WASInstance was) {
		setNamedObject(NAMED_OBJECT_WAS, was);
	}

	/**
	 * Null input is returned unchanged.
	 */
	public String resolve(String var) {

		getLog().entering("PatchExecutionEnv", "resolve", var);

		if (var == null) {
			getLog().exiting("PatchExecutionEnv", "resolve");
			return var;
		}

		// The fixed variables are replaced before system properties, so a system property with the
		// same name cannot override them. String.replace throws on a null replacement, so setHome
		// must run before a non-null string is resolved.
		String ret = var.replace(VAR_PATCH_HOME, home);
		ret = ret.replace(VAR_PLATFORM, getPlatformCode());
		ret = ret.replace(VAR_WAS_PLATFORM, getWASPlatformCode());
		// The Windows extension is "exe" without a dot; elsewhere it is empty.
		ret = ret.replace(VAR_EXE_EXT, OSInfo.getInstance().isWindows() ? "exe" : "");
		ret = ret.replace(VAR_SCRIPT_EXT, OSInfo.getInstance().getDefaultScriptExtension());

		ret = resolveJavaProps(ret);

		getLog().exiting("PatchExecutionEnv", "resolve", ret);
		return ret;
	}

	/**
	 * Each pass replaces only the first ${name} that has a system property, then rescans the new
	 * text, so values that themselves contain ${...} are expanded too. Placeholders with no
	 * matching property are left as written. Example: with user.home=/home/u, "${user.home}/x"
	 * becomes "/home/u/x".
	 */
	private String resolveJavaProps(String text) {
		getLog().entering("PatchExecutionEnv", "resolveJavaProps", text);
		Pattern p = Pattern.compile("\\$\\{[a-zA-Z0-9._-]*\\}");

		String var = text;
		boolean cont = false;
		do {
			cont = false;
			// StringBuilder to modify
			StringBuilder tmpString = new StringBuilder(var);
			Matcher matcher = p.matcher(var);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				String found = var.substring(start, end);
				// Up to the replacement, tmpString still equals var. indexOf therefore lands on an
				// identical occurrence of the placeholder, and end - start is its length.
				int pos = tmpString.indexOf(found);
				String paramName = found.substring(2, found.length() - 1);

				String tmpValue = System.getProperty(paramName);
				if (null == tmpValue) {
					continue;
				}
				
				// Drop self-references so that the resolution terminates
				String selfReference = "${" + paramName + "}";
				// If a value contains its own placeholder, that placeholder is removed. Otherwise
				// every pass would reinsert it and the loop would never end.
				if (tmpValue.contains(selfReference)) {
					getLog().warning("Self-reference detected in param: [" + paramName + "], value: [" + tmpValue + "]");
					tmpValue = tmpValue.replace(selfReference, "");
					getLog().fine("Setting value to [" + tmpValue + "]");
				}				
				
				cont = true;
				tmpString.replace(pos, end - start + pos, tmpValue);
				break;
			}
			if (cont) {
				var = tmpString.toString();
			}
		} while (cont);
		getLog().exiting("PatchExecutionEnv", "resolveJavaProps", var);
		return var;
	}

	public String getHome() {

		return home;
	}

	/**
	 * The canonical path is preferred. If it cannot be resolved, the absolute path is stored
	 * instead, so home is never left unset by an IO error.
	 */
	public void setHome(String home) {
		getLog().entering("PatchExecutionEnv", "setHome", home);
		try {
			this.home = new File(home).getCanonicalPath();
		} catch (IOException e) {
			this.home = new File(home).getAbsolutePath();
			getLog().traceException(e);
		}
		getLog().exiting("PatchExecutionEnv", "setHome");
	}

	public boolean isSilentMode() {

		return silentMode;
	}

	public void setSilentMode(boolean silentMode) {
		getLog().entering("PatchExecutionEnv", "setSilentMode", silentMode);
		this.silentMode = silentMode;
		getLog().exiting("PatchExecutionEnv", "setSilentMode");
	}

	public boolean isUseRuntimeExc() {

		return useRuntimeExc;
	}

	public void setUseRuntimeExc(boolean useRuntimeExc) {
		getLog().entering("PatchExecutionEnv", "setUseRuntimeExc", useRuntimeExc);
		this.useRuntimeExc = useRuntimeExc;
		getLog().exiting("PatchExecutionEnv", "setUseRuntimeExc");
	}

	/**
	 * JARs are tracked by the original file's absolute path in a static set, so repeated calls and
	 * other instances skip a JAR already added. The path is recorded only after addURL succeeds.
	 */
	public void addJARToClassPath(File jar) {
		getLog().entering("PatchExecutionEnv", "addJARToClassPath", jar);
		try {

			if (addedJars.contains(jar.getAbsolutePath())) {
				getLog().finest("JAR already added: " + jar);
				return;
			}

			File fJarToLoad = jar;

			try {
				// Copy the given JAR to a temp file and load the copy
				// using URLClassLoader
				File fTmp = File.createTempFile("patch", ".jar");
				IOUtils.copyFile(getLog(), jar, fTmp);
				fTmp.deleteOnExit();
				fJarToLoad = fTmp;
			} catch (Exception e) {
				getLog().traceException(e);
			}

			// This works only when the system class loader is a URLClassLoader. Otherwise the cast
			// fails, and the failure is logged as "JAR could not be added".
			URLClassLoader classLoader = (URLClassLoader) ClassLoader.getSystemClassLoader();
			if (addURLmethod == null) {
				addURLmethod = URLClassLoader.class.getDeclaredMethod("addURL", URL.class);
				addURLmethod.setAccessible(true);
			}
			addURLmethod.invoke(classLoader, fJarToLoad.toURI().toURL());
			addedJars.add(jar.getAbsolutePath());
		} catch (Exception e) {
			getLog().traceException(e);
			getLog().severe("JAR could not be added: " + jar);
		}
		getLog().exiting("PatchExecutionEnv", "addJARToClassPath");
	}

	public boolean isVerboseMode() {

		return DetailsDocument.getCurrentDetailsDoc() != null;
	}

	/**
	 * When true, a new current details document is installed, and every insert into it is echoed
	 * to stdout. When false, the current document is cleared, and isVerboseMode then reports
	 * false.
	 */
	public void setVerboseMode(boolean verboseMode) {

		DetailsDocument doc = null;

		if (verboseMode) {

			doc = new DetailsDocument();

			final DetailsDocument fdoc = doc;

			doc.addDocumentListener(new DocumentListener() {

				public void removeUpdate(DocumentEvent event) {

				}

				public void changedUpdate(DocumentEvent event) {

				}

				public void insertUpdate(DocumentEvent event) {

					// The read lock is held while reading the inserted range, so the text cannot
					// change under getText.
					fdoc.readLock();

					try {
						String text = fdoc.getText(event.getOffset(), event.getLength());
						// print resolves its argument as a message key. Inserted text is printed
						// as-is unless it happens to match a bundle key.
						print(text);
					} catch (BadLocationException e) {
						getLog().traceException(e);
					}
					fdoc.readUnlock();
				}

			});

		}

		DetailsDocument.setCurrentDetailsDoc(doc);

	}

	public boolean isDbOnly() {

		return dbonly;
	}

	public void setDbOnly(boolean dbonly) {

		this.dbonly = dbonly;
	}

	public boolean isAppOnly() {

		return apponly;
	}

	public void setAppOnly(boolean apponly) {

		this.apponly = apponly;
	}
	
	public Vector<String> getTCD() {
		Vector<String> tcd = null;
		
		try {
			// Unchecked cast. The constructor always stores a Vector, possibly empty, under this
			// name.
			tcd = (Vector<String>) getNamedObject(NAMED_OBJECT_TCD);
		} catch (Exception e) {
			getLog().traceException(e);
		}
		return tcd;
	}
	
	public String getCurrentTCD() {
		String tcd = null;
		
		try {
			tcd = (String) getNamedObject(NAMED_OBJECT_CURRENT_TCD);
		} catch (Exception e) {
			getLog().traceException(e);
		}
		return tcd;
	}

	/**
	 * Set (override) the message that will be displayed on exit
	 * The default message is empty (null)
	 * @param messageOnAbort The message on exit
	 */
	public void setMessageOnAbort(String messageOnAbort) {
		this.messageOnAbort = messageOnAbort;
	}

	/**
	 * Try to Save the log file to the Tivoli Common Directory 
	 * Use these cases:
	 * 	- no COD exists
	 * 	- COD exists but no logs or install folders are created 
	 * 	- the trace folder does not exist, the logs (ERROR (SEVERE), WARNING, INFORMATION content) 
	 * 		will be saved to trace folder (the trace folder will be created if it is missing)
	 * 
	 */
	public void copyLogToTCD() {
		//In db-only mode the logs will not be copied to TCD
		if (isDbOnly()) {
			return;
		}
		try {
			String tcdPath = null;
			File tcdFile = null;
			String tcd = getCurrentTCD();
			
			//If the TCD is found (CURRENT_TCD is not null), and it is not an empty string 
			if ((tcd != null) && (tcd.trim().length() > 0)) {
				//Add the default separator if needed (\ or /)
				tcdPath = IOUtils.addSeparator(tcd) + CODInstallPath;
				getLog().fine("The TCD path: " + tcdPath);
				
				// Separators are normalised to the host style, because CODInstallPath is written
				// with Windows backslashes.
				tcdPath = IOUtils.getNormalizedPath(getLog(), tcdPath, IOUtils.isUnix ? IOUtils.SeparatorStyle.UNIX : IOUtils.SeparatorStyle.WIN_SINGLE);
				getLog().fine("The normalized TCD path: " + tcdPath);
				
				tcdFile = new File(tcdPath);
								
				if (tcdFile.exists()) {
					getLog().fine("The TCD path already exists");
				} else {
					getLog().fine("The TCD path does not exist. Let's try to create it");
					//Create the folder if it does not exist
					IOUtils.createDir(tcdPath);
				}											
				
				//Copy the current log to the Tivoli Common Directory
				File logFile = new File(getLog().getLogFileName());
				//The log file name has the following format: acfs_log_packageName_yyyyMMdd_HHmmss.txt
				String destFile = IOUtils.addSeparator(tcdPath) + PatchToolLogName + packageName + startTime + txtExt;
				
				if (logFile.exists()) {					
					getLog().fine("Copying " + getLog().getLogFileName() + " to " + destFile);
					IOUtils.copyFile(logFile, new File(destFile));
				} else {
					getLog().warning("The current log file could not be found: " + getLog().getLogFileName());
				}
			} else {
				getLog().warning("Tivoli Common Directory could not be found");
				getLog().warning("Logs from the current installation will not be copied to Tivoli Common Directory");
			}
		} catch (Throwable e) {
            getLog().traceException(e);
            getLog().traceError("An unexpected error has occured while copying logs to Tivoli Common Directory");
        }			
	}

	public Authority getGlobalAuthority() {
		return globalAuthority;
	}

	public void setGlobalAuthority(Authority globalAuthority) {
		this.globalAuthority = globalAuthority;
	}


}
