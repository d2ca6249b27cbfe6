/*
 * Holds string constants for a legal notice and a source identifier: a full multi-line notice, a
 * second full notice under its own name, and a one-line short notice built from a private year
 * constant.
 */
package com.ibm.cv.config;

public final class CVConfigCopyrightConstants {
	private static final long serialVersionUID = 1L;
    public static final String CVConfigCopyrightConstants_java_sourceCodeID = "1 74 1.1 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVConfigCopyrightConstants.java, cv.config, cvx.cv, 201208210938 9/29/09 04:49:14";
    /**
     * Same text as FULL_COPYRIGHT, but the two are separate literals, so editing one does not
     * change the other.
     */
    public static final String CVConfigCopyrightConstants_java_copyright = "Licensed Materials - Property of IBM\n" +
    		"(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
    		"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
    		"restricted by GSA ADP Schedule Contract with IBM Corp.\n";
    /**
     * Used only to build SHORT_COPYRIGHT, so changing it alters the short notice but not the full
     * notices, whose year is written literally.
     */
    private static final String CV_LATEST_RELEASE = "2009";
    
    /**
     * Full copyright text.
     */
    public static final String FULL_COPYRIGHT = "Licensed Materials - Property of IBM\n" +
			"(C) Copyright IBM Corporation 2009. All Rights Reserved.\n" +
			"U.S. Government Users Restricted Rights - Use, duplication or disclosure\n" +
			"restricted by GSA ADP Schedule Contract with IBM Corp.\n";

    /**
     * Short copyright text.
     */
    public static final String SHORT_COPYRIGHT = "(C) Copyright IBM Corporation " + CV_LATEST_RELEASE + ".\n";
    
}
