package com.ibm.license.mgmt.util;

public class StringUtil {

    static final String COPYRIGHT = "(C) Copyright Example Co. 2001, 2014. All rights reserved.";
    
    /**
     * Trims the string and collapses runs of whitespace into single spaces.
     * 
     * @param s - the string to clean up
     */
    public static String trimAndRemoveDuplicatedSpaces(String s)
    {
        // \\s+ also matches tabs and line breaks. Trimming first means the result never starts or
        // ends with a space.
        return s.trim().replaceAll("\\s+", " ");
    }
    
    /**
     * Cuts the string to given length
     * 
     * @param s - the string to cut
     * @param lenght - the length to cut to
     */
    public static String subsrt(String s, int lenght)
    {
        if (null != s)
        {
            // A length of zero, a negative length, or one at least s.length() returns s unchanged.
            if (lenght > 0 && lenght < s.length())
                return s.substring(0, lenght);
            else
                return s;
        }
        else
            return null;
    }

    public static boolean isNotBlank(String text)
    {
        return (text != null) && !text.trim().isEmpty();
    }    
    
}
