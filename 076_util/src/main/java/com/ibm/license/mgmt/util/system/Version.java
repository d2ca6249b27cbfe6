package com.ibm.license.mgmt.util.system;

import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.StringTokenizer;

/** Static class to deal with version information
 */
public class Version {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Build stamp string; compareVersion is never applied to it here, unlike the release constants
     * below.
     */
    public static final String BUILD_VERSION = "20120706-1216";

    public static final String VERSION_1_0 = "1.0";
    public static final String VERSION_1_1 = "1.1";
    public static final String VERSION_1_1_1 = "1.1.1";
    public static final String VERSION_2_1 = "2.1";
    public static final String VERSION_2_2 = "2.2";
    public static final String VERSION_2_3 = "2.3";
    public static final String VERSION_2_3_1 = "2.3.0.10";
    public static final String VERSION_2_3_2 = "2.3.0.20";
    public static final String VERSION_2_3_4 = "2.3.0.40";
    public static final String VERSION_7_1 = "7.1";
    public static final String VERSION_7_1_2 = VERSION_7_1 + ".0.2";
    public static final String VERSION_7_2 = "7.2";
    public static final String VERSION_7_2_1 = VERSION_7_2 + ".1";
    public static final String VERSION_7_2_2 = VERSION_7_2 + ".2";
    public static final String VERSION_7_5 = "7.5";
    /**
     * compareCurrentVersion compares against this, and getVersionMapping returns it for null input
     * and for anything at or above 7.5.
     */
    public static final String CURRENT_VERSION = VERSION_7_5;

    /**
     * The database version this server works with: the DATABASE_VERSION row of adm.control must
     * hold it.
     */
    public static final String CURRENT_DB_VERSION = "7.5.0.119";

    private Version() {
    }

    /**
     * compareVersion - compare 2 versions
     *
     * @param ver1 version string to compare
     * @param ver2 version string to compare
     * @return int indicating result of the compare:
     * 0 if equal, -1 if ver1 < ver2, 1 if ver1 > ver2
     */
    public static final int compareVersion(String ver1, String ver2) {
        // StringTokenizer drops empty tokens, so "7..5" compares the same as "7.5".
        StringTokenizer st1 = new StringTokenizer(ver1, ".");
        StringTokenizer st2 = new StringTokenizer(ver2, ".");
        boolean has1 = false;
        boolean has2 = false;
        String stoken1 = null;
        String stoken2 = null;
        int val;

        // Tokens are compared pairwise until one pair differs; only the sign of that first
        // difference is returned.
        do {
            // assume that if first has more tokens, then
            // the first one is greater.
            has1 = st1.hasMoreElements();
            has2 = st2.hasMoreElements();

            // When one version is a prefix of the other, the shorter ranks lower, so "7.2" is less
            // than "7.2.0".
            if (!has1) {
                if (!has2) {
                    return 0;
                }
                return -1;
            }
            if (!has2) {
                return 1;
            }

            // if here, then both has tokens, so compare them
            stoken1 = st1.nextToken().trim().toLowerCase();
            stoken2 = st2.nextToken().trim().toLowerCase();

            // try compareing each token as a number.
            // if number compare fails, then compare as a string
            try {
                // Numeric tokens compare by value, so "10" is greater than "9". If either token is
                // not a number, both are compared as lowercase strings.
                int num1 = Integer.parseInt(stoken1);
                int num2 = Integer.parseInt(stoken2);
                val = num1 - num2;
            } catch (NumberFormatException ne) {
                val = stoken1.compareTo(stoken2);
            }

            // if the tokens are the same, goto the next by looping
        } while (val == 0);

        // return the sign of the difference
        return val / Math.abs(val);
    }

    /**
     * compareCurrentVersion - compare a version to the current version
     *
     * @param version version string to compare
     * @return int indicating result of the compare:
     * 0 if equal, -1 if version < current, 1 if version > current
     * @throws NumberFormatException
     */
    public static final int compareCurrentVersion(String version) throws NumberFormatException {
        // The result is relative to 7.5: "7.2.2" gives -1.
        return compareVersion(version, CURRENT_VERSION);
    }

    /**
     * Compares the argument with the current database version.
     *
     * @param version Version to compare versions with.
     * @return <code>-1</code> - if <code>version < CURRENT_DB_VERSION</code><br>
     * <code>0</code> - if <code>version == CURRENT_DB_VERSION</code><br>
     * <code>1</code> - if <code>version > CURRENT_DB_VERSION</code>
     */
    public static final int compareCurrentDBVersion(String version) throws NumberFormatException {
        return compareVersion(version, CURRENT_DB_VERSION);
    }

    /**
     * getVersionMapping - get a corrected version for the source
     * if the version was previously releasedd and the transmitted version does not
     * reflect that.
     *
     * @param providedVersion provided version of the source
     * @return a matching version if there was a problem.
     */
    public static final String getVersionMapping(String providedVersion) {
        // A missing version is treated as the current release.
        if (providedVersion == null) return CURRENT_VERSION;
        String versionToCompare = providedVersion.trim();
        if (versionToCompare.equals(VERSION_2_3) || providedVersion.startsWith(VERSION_2_2)) {
            return VERSION_2_2;
        }
        if (versionToCompare.startsWith(VERSION_2_1)) //2.1.0.0
        {
            return VERSION_2_1;
        }
        else {
            if ((Version.compareVersion(providedVersion, Version.VERSION_2_3) >= 0) && (Version.compareVersion(providedVersion, Version.VERSION_2_3_4) < 0)) {
                return Version.VERSION_2_3_2;
            }
            else if ((Version.compareVersion(providedVersion, Version.VERSION_2_3_4) >= 0) && (Version.compareVersion(providedVersion, Version.VERSION_7_1) < 0)) {
                return Version.VERSION_2_3_4;
            }
            else if ((Version.compareVersion(providedVersion, Version.VERSION_7_1) >= 0) && (Version.compareVersion(providedVersion, Version.VERSION_7_2) < 0)) {
                return Version.VERSION_7_1;
            }
            else if ((Version.compareVersion(providedVersion, Version.VERSION_7_2) >= 0) && (Version.compareVersion(providedVersion, Version.VERSION_7_2_1) < 0)) {
                return Version.VERSION_7_2;
            }
            else if ((Version.compareVersion(providedVersion, Version.VERSION_7_2_1) >= 0)
                        && (Version.compareVersion(providedVersion, Version.VERSION_7_2_2) < 0)) {
                return Version.VERSION_7_2_1;
            }
            else if ((Version.compareVersion(providedVersion, Version.VERSION_7_2_2) >= 0)
                        && (Version.compareVersion(providedVersion, Version.VERSION_7_5) < 0)) {
                return Version.VERSION_7_2_2;
            }
            else if (Version.compareVersion(providedVersion, Version.VERSION_7_5) >= 0) {
                return Version.CURRENT_VERSION;
            }
        }
        // Only versions below 2.3 that begin with neither 2.1 nor 2.2 reach this line, for example
        // "1.1". They are returned trimmed.
        return versionToCompare;
    }

    /**
     * removeLastDigit - cut the last part of the version string, i.e. 7.2.2.211
     * would become 7.2.2; a version without any '.' becomes an empty string
     *
     * @param providedVersion provided version of the source
     * @return String corrected version
     */
    public static final String removeLastDigit(String providedVersion) {
        String returnValue = null;
        returnValue = providedVersion;
        if (null == returnValue) return returnValue;
        returnValue = returnValue.trim();
        int pos = returnValue.lastIndexOf('.');
        if (-1 != pos) {
            returnValue = returnValue.substring(0, pos);
        }
        else {
            returnValue = "";
        }

        return returnValue;
    }

}
