package com.ibm.license.mgmt.encryption.util;

import java.util.StringTokenizer;

/**A utility class that compares version numbers, in the
 * format #.#.#.#, returning -1, 0 or 1 to indicate which number
 * is greater, or if they are equal.
 */
public class VersionUtils {

    /**
     * Extra parts win even when zero, so "1.2.0" beats "1.2"; empty parts are skipped, so "1..2"
     * equals "1.2".
     */
    public static final int compareVersion(String ver1, String ver2){
        final StringTokenizer st1 = new StringTokenizer(ver1, ".");
        final StringTokenizer st2 = new StringTokenizer(ver2, ".");
        boolean has1 = false;
        boolean has2 = false;
        String stoken1 = null;
        String stoken2 = null;
        int val = 0;
        while( true ){
        	has1 = st1.hasMoreElements();
        	has2 = st2.hasMoreElements();
        	if( !has1 && has2 )
        		return -1;
        	else if( has1 && !has2 )
        		return 1;
        	else if( !has1 && !has2)
        		return 0;
        	stoken1 = st1.nextToken().trim().toLowerCase();
        	stoken2 = st2.nextToken().trim().toLowerCase();
        	// If either part is not an integer, both compare as lowercased text, so "10" sorts
        	// before "9a".
        	try {
        		int i1 = Integer.parseInt( stoken1 );
        		int i2 = Integer.parseInt( stoken2 );
        		val = i1 - i2;
        	}catch( NumberFormatException ne ){
        		// non-numeric parts are compared as text
        		val = stoken1.compareTo(stoken2);
        	}
        	// Reduces any difference to -1 or 1.
        	if( val!=0 )
        		return val/Math.abs(val);
        }
    }
}
