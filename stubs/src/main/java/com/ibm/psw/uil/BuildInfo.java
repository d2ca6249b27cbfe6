// Stand-in for the UI library's build information (the library is not served): the version and
// build date it reports are those of the stand-in.
package com.ibm.psw.uil;

public final class BuildInfo {
    private BuildInfo() {
    }

    /** Version, release, modification and fix pack. */
    public static String getVRMP() {
        return "0.0.0.0";
    }

    public static String getBuildDate() {
        return "unknown";
    }
}
