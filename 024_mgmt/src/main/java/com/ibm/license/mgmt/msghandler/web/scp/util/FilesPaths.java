package com.ibm.license.mgmt.msghandler.web.scp.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * This abstract class stores a list of regex patterns according to used operating system.
 *
 */
public abstract class FilesPaths {
    
    /** the copyright statement. */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /** windows os code. */
    public static  String OS_WINDOWS = "Windows";
    
    /** unix os code */
    public static String OS_UNIX = "Unix";
    
    /** os400 os code */
    public static String OS_OS400 = "OS/400";

    
    /**
     * List of pre-processed patterns, compiled once so that they are not
     * processed again for each search.
     */
    protected List<Pattern> preprocPatterns = null;
    
    /**
     * Instantiating instance of TraceFeeder type.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(FilesPaths.class);
    
    /**
     * Constructs a FilesPaths object with the given parameters.
     * 
     * @param patterns
     *            the list of regex patterns, matching allowed paths for files to send. We instantiate them 
     *            to precompile them for sequence of searchings. 
     */
    public FilesPaths(final List patterns) {
        // Patterns are compiled once here, so search only runs matchers.
        preprocPatterns = new ArrayList<Pattern>();
        
        for (final String patternStr : (List<String>) patterns) {
            
            /*
             * Replace all *.
             * In regular expressions, we need both: ``.'' means a single occurrence
             * of any character, and ``*'' is just a qualifier to a character, meaning
             * ``0 or more occurrences of the previous character or subexpression''. So
             * some replacement before instantiate.
             */
            
            final Pattern pattern = Pattern.compile(patternStr.replaceAll("\\*",".*"));
            
            preprocPatterns.add(pattern);
        }
    }
    
    /**
     * Searching of the specific path an any pattern composing this object.
     * 
     * @param path string from the server, user wants the client this specific path.
     * 
     * @return true if the pattern matched, false otherwise.
     */
    public boolean search(final String path)
    {
        trace.jdebug("search", "Search a match for path " + path);
        
        // A null path never matches.
        if ( null != path ) {
            
            /* since the differents patterns are precompiled then it
             * is going to be very fast to search the match
             */
            for (final Pattern pattern : preprocPatterns) {
                /*
                 * If pattern recognized the path, then return true.
                 */
                if (pattern.matcher(path).matches()) {
                    // matches() needs the whole path to fit the pattern, not just a substring. The
                    // first matching pattern wins.
                    trace.jdebug("search", "Match found from pattern : " + pattern.pattern());
                    return true;
                }
            }
            
        }
        
        // Also reached when the pattern list is empty.
        return false;
    }
}
