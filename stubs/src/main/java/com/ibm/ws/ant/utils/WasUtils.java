// Stand-in for the application server's build-tool helpers: only the server's user home, whose
// logs folder the server status collection copies. It is the directory the server runs from
// (system property user.install.root, as the server sets it), else the working directory.
package com.ibm.ws.ant.utils;

public class WasUtils {

    public static String getDefaultWasUserHome() {
        return System.getProperty("user.install.root", System.getProperty("user.dir"));
    }
}
