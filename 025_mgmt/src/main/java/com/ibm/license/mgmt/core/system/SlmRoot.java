package com.ibm.license.mgmt.core.system;

import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;

import java.io.File;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.servlet.ServletContext;

// This is a Singleton class used to maintain the location of root directory of the application.
public final class SlmRoot {
    /**
     * Platform separator; every directory path built here is made to end with it.
     */
    private static final String FILE_SEPARATOR = java.io.File.separator;
    private static final String INIT_FILE = "init";
    private static final String BASE_PATH_KEY = "basePath";
    private static final String BASE_CONF_PATH_KEY = "baseConfPath";
    private static final String INSTALL_PATH_KEY = "installPath";
    private static final String BASE_WEBDOC_PATH_KEY = "baseWebDocPath";
    private static final String TEMP_FILES_DIR_PATH_KEY = "tempFilesDirPath";

    private static final String WDDIR = "webdoc";

    private final static String CONFDIR = "conf";
    /**
     * Relative path; getPath prefixes it with the external base path like any other value.
     */
    private final static String TEMP = "WEB-INF" + FILE_SEPARATOR + "temp";
    
    // user dirs location
    private String webDocLocation;
    private String confFileLocation;
    private String logFileLocation;
    
    // instance directory
    private String basePath;
    // application directory
    private String installPath;
    
    private String tempPath;
    
    // Singleton uniqueInstance
    private static SlmRoot uniqueInstance = null;

    /**
     * Lock used only by initialize; getInstance reads without it.
     */
    private static Object semaphore = new Object();

    private String externalBasePath;

    private ServletContext context;

    // returns null until initialize has been called
    public static final SlmRoot getInstance() {
        // Returns null until initialize has been called.
        return uniqueInstance;
    } // getInstance

    /**
     * Only the first call creates the instance; extBasePath passed on later calls is ignored.
     */
    public static void initialize(String extBasePath) {
        // double-checked locking
        if (uniqueInstance == null) {
            synchronized (semaphore) {
                if (uniqueInstance == null) {
                    // The constructor reads init.properties at once. A read failure still leaves
                    // an instance in place, with null paths, and a later initialize does not
                    // retry.
                    uniqueInstance = new SlmRoot(extBasePath);
                } // if
            } // synchronized
        } // if
    } // initialize

    public ServletContext getContext() {
        return context;
    }

    public void setContext(ServletContext context) {
        this.context = context;
    }

    private SlmRoot(String extBasePath) {
        externalBasePath = extBasePath;
        // Must run after externalBasePath is set, because getPath prefixes every result with it.
        init();

    } // SlmRoot


    private void init() {
        try {
        	// Loads the "init" bundle from the class path. If it is missing, every path field
        	// stays null (see the catch below).
        	final ResourceBundle myResourceBundle = ResourceBundle.getBundle(INIT_FILE);
            /*
             * read base path from init.properties. without the base path the
             * app. can't start ...
             */
            basePath = getFileSeparator(myResourceBundle.getString(BASE_PATH_KEY));

            // Re-read through getPath, so the value gains the external base path as a prefix and a
            // trailing separator. With extBasePath "/opt/" and basePath "inst" the result is
            // "/opt/inst/". No separator is inserted between the two parts.
            basePath = getPath(myResourceBundle, BASE_PATH_KEY, basePath);
            if (!basePath.endsWith(FILE_SEPARATOR))
                basePath += FILE_SEPARATOR;
            // basePath without the external base path, for defaults that getPath prefixes again
            final String relativeBasePath = basePath.substring(String.valueOf(externalBasePath).length());
            
            // reading configuration directory

            confFileLocation = getPath(myResourceBundle, BASE_CONF_PATH_KEY, relativeBasePath + CONFDIR + FILE_SEPARATOR);

            // Temp dir
            tempPath = getPath(myResourceBundle, TEMP_FILES_DIR_PATH_KEY, TEMP + FILE_SEPARATOR);

            // make sure it is there
            final File tempDir = new File(tempPath);
            // Created at startup so later writers can assume the temp directory exists.
            if (!tempDir.exists()) {
                tempDir.mkdirs();
            }
            // get Tivoli Common Directory
            if (basePath.toLowerCase().indexOf(TivoliCommonDir.ADMIN_COMPONENT_ID) != -1) {
                TivoliCommonDir.getInstance().setComponent(TivoliCommonDir.ADMIN_COMPONENT_ID);
            } else {
                TivoliCommonDir.getInstance().setComponent(TivoliCommonDir.MSG_HANDLER_ID);
            }

            // reading install path
            installPath = getPath(myResourceBundle, INSTALL_PATH_KEY, relativeBasePath);
            
            // reading web doc location
            webDocLocation = getPath(myResourceBundle,
            BASE_WEBDOC_PATH_KEY, relativeBasePath + WDDIR + FILE_SEPARATOR);

            // get log directory
            logFileLocation = TivoliCommonDir.getInstance().getLogDirectory() + FILE_SEPARATOR;

        } catch (MissingResourceException mre) {
            // Nothing is rethrown; callers see null from every path getter.
            System.err.println("SLM Error - Failed reading the resource bundle: " +
                        "SlmRoot cannot instantiate the base path");
        } catch (Exception exception) {
            // Fields assigned before the failure keep their values; those after it stay null.
            System.err.println("SLM Error - Cannot get Tivoli Common Directory");
            exception.printStackTrace();
        }
    }

    /**
     * Normalises through java.io.File: separators become the platform's, and a trailing separator
     * is dropped (on Windows "a/b/" becomes "a\b"). This is why callers append the separator
     * again.
     */
    public final String getFileSeparator(String path) {
        java.io.File f = new java.io.File(path);
        return f.getPath();
    }

    // base path is the INSTANCE directory. inside of it base one must put only
    // the RUN-TIME modified files
    public final String getConfFileLocation() {
        return confFileLocation;
    }

    public final String getTempDirectory() {
        return tempPath;
    }

    // since this is the instance directory only variable content files must
    // stay here.
    public final String getBasePath() {
        return basePath;
    }

    // install directory is the application directory.
    public final String getInstallPath() {
        return installPath;
    }

    public final String getLogFileLocation() {
        return logFileLocation;
    }

    // full path is the external base path + the partial path from
    // init file (or the given default)
    private String getPath(ResourceBundle myResourceBundle, String key, String defaultValue) {
        String value = defaultValue;
        // If the key is absent, the exception skips the code below and the default is used as
        // given, without normalising or an added separator.
        try {
            value = myResourceBundle.getString(key);
            // A blank entry counts as absent and takes the default.
            if (value == null || value.trim().equals("") || value.length() == 0) {
                value = defaultValue;
            } else {
                // Only values read from the bundle are normalised; the default is kept as passed.
                value = getFileSeparator(value);
            }
            // Guarantees the trailing separator so callers can append file names directly.
            if (!value.endsWith(FILE_SEPARATOR)) {
                value += FILE_SEPARATOR;
            }
        } catch (MissingResourceException mre) {
        }

        // The external base path is prefixed to whichever value was chosen, including the default.
        return externalBasePath + value;
    }

    public final String getWebDocFileLocation() {
        return webDocLocation;
    } // getWebDocFileLocation
} // SlmRoot
