package com.ibm.license.mgmt.core.util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * This tool helps for parsing outputs in the 'key=value' format.
 * </p>
 */
public class KeyValueParser {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public final static String SEP_CHAR = "="; //$NON-NLS-1$

    /**
     * This method will return the key and value to be found on a line with the format
     * key=value.
     *  
     * @param inputLine
     * @return a String array with the first element as the key, second as the value
     */
    public static String [] getKeyValue(String inputLine) {
        
        if (null == inputLine) {
            return null;
        }

        String key;
        String value;

        int pos = inputLine.indexOf(SEP_CHAR);
        if (pos > -1) {
            key = inputLine.substring(0, pos).trim();
            if (inputLine.length() > pos) {
                // For a trailing '=', pos + 1 equals the length and substring returns "", so
                // "key=" yields an empty value.
                value = inputLine.substring(pos + 1).trim();
            } else {
                value = "";
            }
            String[] keyValue = new String[2];
            keyValue[0] = key;
            keyValue[1] = value;
            
            return keyValue;
        }
        return null;
    }

    /**
     * This method will return the key and value pairs to be found on a set of lines with the
     * format key=value.
     *  
     * @param inputLines
     * @return a Map object containing a list of key value pairs
     */
    public static Map<String,String> getKeyValueMap(List<String> inputLines) {
        
        Map<String,String> keyValueMap = new HashMap<String,String>();
        String [] kv;

        for (String line : inputLines) {
            kv = getKeyValue(line);
            if (null != kv){
                keyValueMap.put(kv[0], kv[1]);
            }
        }
        
        return keyValueMap;
    }
}
