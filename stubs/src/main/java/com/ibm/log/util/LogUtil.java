/*
 * Stand-in for the logging toolkit: the class loader that message bundles and configured classes
 * are loaded with.
 */
package com.ibm.log.util;

public final class LogUtil {

    private static ClassLoader defaultLoader;

    private LogUtil() {
    }

    public static synchronized void setDefaultResourceClassLoader(ClassLoader loader) {
        defaultLoader = loader;
    }

    /** The loader set, else the thread's context loader, else this class's loader. */
    public static synchronized ClassLoader getDefaultResourceClassLoader() {
        if (defaultLoader != null) {
            return defaultLoader;
        }
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        return cl != null ? cl : LogUtil.class.getClassLoader();
    }
}
