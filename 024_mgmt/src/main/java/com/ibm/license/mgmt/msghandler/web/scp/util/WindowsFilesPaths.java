package com.ibm.license.mgmt.msghandler.web.scp.util;

import java.util.List;

/**
 * WindowsFilesPaths uses FilesPaths data structure to check if a Windows path
 * has a preffix that is in a preffixes list. For Windows files paths we need to
 * make the comparaison case independent.
 * 
 * 
 */
public class WindowsFilesPaths extends FilesPaths
{

    // separator in Windows OSs
    public static String SEPARATOR = "\\";

    // contructor
    public WindowsFilesPaths(List windowsPaths)
    {
        super(windowsPaths);
    }

    // check if s is in windowsPaths
    public boolean search(String s)
    {
        // making s upper case we make it case independent
        return super.search(format(s));
    }

    /**
     * Stored prefixes and searched paths both pass through here, which makes matching
     * case-independent; the default locale decides the upper-casing.
     */
    public static String format(String s)
    {
        return s.toUpperCase();
    }

    /**
     * Turns "C:\Temp\\" into "C:\Temp" and "C:\" into "C:"; a lone "\" gives "".
     */
    public static String removeEndSeparator(String s)
    {
        // an empty string or a lone separator gives an empty string
        if (s.compareTo("") == 0 || s.compareTo(SEPARATOR) == 0)
        {
            return "";
        }

        // remove the trailing separators
        while (s.endsWith(SEPARATOR))
        {
            // Every trailing separator is removed, so a string of only separators ends up empty.
            s = s.substring(0, s.length()-1);
        }
        return s;
    }
}
