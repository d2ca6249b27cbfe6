package com.ibm.license.mgmt.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

/**
 * Maps classpath resources to file system paths decoded from URL.getFile of each match found by this
 * class's class loader.
 */
public class ClasspathResource {

	protected static char SEPARATOR_CHAR = File.separatorChar;

	/**
	 * Find resource file by its name in the classpath
	 * and return an InputStream associated with it.
	 *
	 * @param resourceName The resource name to find
	 * @throws IOException when resource was not found or is not unique
	 * @return Stream associated with resource file
	 */
	public InputStream getResourceStream(String resourceName) throws IOException {
		// The caller owns the returned stream and must close it.
		return new FileInputStream(getResourceFile(resourceName));
	}

	/**
	 * Find resource file by its name in the classpath.
	 *
	 * @param resourceName The resource name to find
	 * @throws IOException when resource was not found or is not unique
	 * @return created File object
	 */
	public File getResourceFile(String resourceName) throws IOException {
		return new File(getResourcePath(resourceName));
	}

	/**
	 * Find resource file by its name in the classpath and
	 * return full file path to the resource.
	 *
	 * @param resourceName The resource name to find
	 * @throws IOException when resource was not found or is not unique
	 * @return file path
	 */
	public String getResourcePath(String resourceName) throws IOException {
		// Exactly one match is required; none or several both end in FileNotFoundException, which
		// callers see as an IOException.
		List<String> resources = getResourcePaths(resourceName);
		if (resources.size() == 1)
			return normalizePath(resources.get(0));
		else if (resources.size() > 1)
			throw new FileNotFoundException("Resource name is not uniques: "
				+ resourceName + "\nFollowing resources found: " + resources);
		else
			throw new FileNotFoundException("Resource not found: " + resourceName);
	}

	/**
	 * Find resource file by its name in the classpath and
	 * return package path i.e. full path without file name.
	 *
	 * @param resourceName The resource name to find
	 * @throws IOException when resource was not found or is not unique
	 * @return package path to file
	 */
	public String getResourcePackagePath(String resourceName) throws IOException {
		return getPackagePath(getResourcePath(resourceName));
	}

	/**
	 * Find resource file by its name in the classpath
	 * using some extra constraint (to resolve ambiguity)
	 * and return package path i.e. full path without file name.
	 *
	 * @param resourceName The resource name to find
	 * @param uniqueToken Extra constraint to resolve ambiguity
	 * @throws IOException when no matching resource was found
	 * @return package path to file
	 */
	public String getResourcePackagePath(String resourceName, String uniqueToken) throws IOException {
		return getPackagePath(getResourcePath(resourceName, uniqueToken));
	}

	/**
	 * Find resource file by its name in the classpath
	 * using some extra constraint (to resolve ambiguity)
	 * and return full file path to the resource.
	 *
	 * @param resourceName The resource name to find
	 * @param uniqueToken Extra constraint to resolve ambiguity
	 * @throws IOException when no matching resource was found
	 * @return file path
	 */
	public String getResourcePath(String resourceName, String uniqueToken) throws IOException {
		// The first match in class loader order wins. The token is tested against the raw URL path
		// before normalizing, so it must use forward slashes.
		for (String path: getResourcePaths(resourceName)) {
			if (path.contains(uniqueToken))
				return normalizePath(path);
		}
		throw new FileNotFoundException("Resource not found: "
			+ resourceName + "(" + uniqueToken + ")");
	}

	
	/**
	 * Returns an empty list, never null, when nothing matches.
	 */
	private List<String> getResourcePaths(String fileName) throws IOException {
		List<String> result = new ArrayList<String>();
		for (Enumeration<URL> paths = this.getClass().getClassLoader()
				.getResources(fileName); paths.hasMoreElements();) {
			result.add(URLDecoder.decode(paths.nextElement().getFile().replace("+", "%2B"), "UTF-8"));
		}
		return result;
	}

	/**
	 * Keeps the trailing separator, e.g. "C:\res\a.xml" gives "C:\res\". It expects a normalized
	 * path, since it searches for the platform separator.
	 */
	private String getPackagePath(String resourcePath) {
		return resourcePath.substring(0, resourcePath
			.lastIndexOf(File.separatorChar) + 1);
	}

	/**
	 * On platforms whose separator is not '/', drops the leading slash of the URL path and flips
	 * the slashes, e.g. "/C:/res/a.xml" becomes "C:\res\a.xml".
	 */
	protected String normalizePath(String path) {
		if (SEPARATOR_CHAR == '/')
			return path;
		else
			return path.substring(1).replace('/', '\\');
	}

}
