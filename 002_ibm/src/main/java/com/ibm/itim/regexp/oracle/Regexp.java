package com.ibm.itim.regexp.oracle;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Regexp {
    /**
     * MULTILINE lets ^ and $ match at each line break, not only at input ends.
     */
    private static final int RE_OPTIONS = Pattern.MULTILINE;
  
    public static short isREMatch(String regexp,	
                                  String str,
                                  int    executeFlags)
    {
        // The execution flags are applied as compile flags.
        int options =  RE_OPTIONS | executeFlags;
        // A malformed pattern throws PatternSyntaxException; undefined flag bits throw
        // IllegalArgumentException.
        Pattern p = Pattern.compile(regexp, options);
        Matcher m = p.matcher(str);
        // 0 when a match is found, 1 otherwise
        return m.find() ? (short)0 : (short)1;
    }
}
