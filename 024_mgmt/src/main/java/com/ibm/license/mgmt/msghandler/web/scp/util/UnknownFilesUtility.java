/*
 * Builds two shared lists of path prefixes to skip, one for Windows and one for Unix, from a
 * properties file in the configuration directory, once when the class is first used. The static
 * block loads the file and, if it loaded, splits each property on semicolons and normalizes every
 * entry through the matching path helper. If the file cannot be read, both lists stay empty. The
 * getters hand out the stored lists directly, so all callers share the same objects.
 */
package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;

/**
 * Loads the Windows and Unix path prefixes to skip from the unknown files
 * configuration file.
 */
@SuppressWarnings("unchecked")
public class UnknownFilesUtility
{
    final static String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // the TraceFeeder
    private static TraceHandler.TraceFeeder tracer = new TraceHandler.TraceFeeder(UnknownFilesUtility.class);

    /**
     * Starts empty so the getters never return null, even when loading fails.
     */
    private static List windowsPathToSkip = new ArrayList();

    private static List unixPathToSkip = new ArrayList();

    private static String UNKNOWNFILES_PROPERTIES_FILE = "unknownFiles.properties";

    private static String WINDOWS_PROPERTY_NAME = "windowsPathToSkip";

    private static String UNIX_PROPERTY_NAME = "unixPathToSkip";

    private static String FORMAT_DELIMITER = ";";

    /**
     * 
     * This method is the constructor of the <code>UnknownFilesUtility</code>
     * class.
     */
    private UnknownFilesUtility()
    {

    }

    public static List getWindowsPathToSkip()
    {
        return windowsPathToSkip;
    }

    public static List getUnixPathToSkip()
    {
        return unixPathToSkip;
    }

    // static constructor
    static
    {
        Properties unknownFilesProperties = loadProperty();
        if (unknownFilesProperties != null)
        {
            // getProperty returns null for an absent key, and the split methods turn null into an
            // empty list.
            windowsPathToSkip = splitWindowsProperty(unknownFilesProperties
                    .getProperty(WINDOWS_PROPERTY_NAME));
            unixPathToSkip = splitUnixProperty(unknownFilesProperties
                    .getProperty(UNIX_PROPERTY_NAME));
        }
    }

    // returns null when the configuration file cannot be loaded
    private static Properties loadProperty()
    {
        Properties unknownFilesProperties = new Properties();
        // The file name is appended to the configuration location with no separator added here.
        String confFileName = SlmRoot.getInstance().getConfFileLocation() + UNKNOWNFILES_PROPERTIES_FILE;
        try
        {
            unknownFilesProperties.load(new FileInputStream(confFileName));
        }
        catch (Exception io)
        {
            tracer.jdebug("loadProperty()", "Error on loading {0}", confFileName);
            return null;
        }
        tracer.jdebug("loadProperty()", "File {0} successfully loaded", confFileName);

        return unknownFilesProperties;
    }

    private static List<String> splitWindowsProperty(String property)
    {
        List<String> propertyList = new ArrayList<String>();

        if (property != null)
        {
            StringTokenizer st = new StringTokenizer(property, FORMAT_DELIMITER);
            while (st.hasMoreElements())
            {
                // Example: " C:\Temp\\ ;;D:\" gives the tokens " C:\Temp\\ " and "D:\", because
                // StringTokenizer skips the empty entry between ";;". Trimming and stripping the
                // trailing backslashes give "C:\Temp" and "D:", which are stored as "C:\TEMP" and
                // "D:". A lone "\" becomes "" and is dropped.
                String s = WindowsFilesPaths.removeEndSeparator(st.nextToken().trim());
                if (s.compareTo("") != 0)
                {
                    propertyList.add(WindowsFilesPaths.format(s));
                }
            }
        }
        return propertyList;
    }

    private static List<String> splitUnixProperty(String property)
    {
        List<String> propertyList = new ArrayList<String>();
        if (property != null)
        {
            StringTokenizer st = new StringTokenizer(property, FORMAT_DELIMITER);
            while (st.hasMoreElements())
            {
                // Follows the same trim, strip, skip-empty and format steps, using the Unix
                // helper.
                String s = UnixFilesPaths.removeEndSeparator(st.nextToken().trim());
                if (s.compareTo("") != 0)
                {
                    propertyList.add(UnixFilesPaths.format(s));
                }
            }
        }
        return propertyList;
    }
}
