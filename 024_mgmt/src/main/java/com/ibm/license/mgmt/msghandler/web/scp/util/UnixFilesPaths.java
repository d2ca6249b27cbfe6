package com.ibm.license.mgmt.msghandler.web.scp.util;

import java.util.List;

/**
 * Class to wrap the UNIX format for file paths and add a method to check if this
 * file matches one of the path patterns.
 * 
 */
public class UnixFilesPaths extends FilesPaths {

  /**
   * Unix/Linux file path separator.
   */
  public static String SEPARATOR = "/";

  /**
   * Constructs <code>UnixFilesPaths</code>.
   * 
   * @param unixPaths
   *                List of String objects representing directories and files
   *                absolute path (includes '*' pattern to match a
   *                substring).
   */
  public UnixFilesPaths(final List unixPaths) {
    // Patterns are expected as absolute Unix paths, with '*' as the wildcard.
    super(unixPaths);
  }

  /**
   * Returns true if the given path matches one of the forbidden files patterns
   * loaded from the config file.
   * 
   * @param path
   *                the path we want to check against the forbidden patterns
   * @return Returns true if there is a match, false otherwise
   */
  public boolean search(final String path) {
    // previous format
    final String formattedPath = format(path);

    // format leaves the path unchanged, so it must match a pattern exactly, trailing separators
    // included. For example, "/etc/" does not match the pattern "/etc"; use removeEndSeparator
    // first when that matters.
    return super.search(formattedPath);
  }

  /**
   * Format the file path as Unix format. The path is currently returned
   * unchanged.
   * 
   * @param path
   *                The path to transform.
   * @return the Unix representation.
   */
  public static String format(String path) {
    return path;
  }

  /**
   * This method removes the SEPARATOR at the end of the path.
   * 
   * @param path
   *                The path to transform, if it is needed.
   * @return the path without the SEPARATOR at the end.
   */
  public static String removeEndSeparator(final String path) {
    String pathTemp = path;
    // Both "" and "/" give "", so the root becomes empty. A null path throws NullPointerException.
    if ((pathTemp.compareTo("") == 0) || (pathTemp.compareTo(SEPARATOR) == 0)) {
      pathTemp = "";
    } else {
      // Removes every trailing separator, so "/a/b//" becomes "/a/b".
      while (pathTemp.endsWith(SEPARATOR)) {
        pathTemp = pathTemp.substring(0, pathTemp.length() - 1);
      }
    }
    return pathTemp;
  }

}
