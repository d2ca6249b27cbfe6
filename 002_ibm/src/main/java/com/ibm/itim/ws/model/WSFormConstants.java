package com.ibm.itim.ws.model;

/**
 * Global form constants
 */
public class WSFormConstants {

    /** Ordinal value of Text input element type */
    public final static int INPUTTEXT = 0;

    /** Ordinal value of Text Area input element type */
    public final static int TEXTAREA = 1;

    /** Ordinal value of Checkbox input element type */
    public final static int CHECKBOX = 2;

    /** Ordinal value of Single select input element type */
    public final static int SINGLESELECT = 3;

    /** Ordinal value of Multiselect input element type */
    public final static int MULTISELECT = 4;

    /** Ordinal value of Search Control input element type */
    public final static int SEARCHCONTROL = 5;

    /** Ordinal value of Search Match input element type */
    public final static int SEARCHMATCH = 6;

    /** Ordinal value of Search Filter input element type */
    public final static int SEARCHFILTER = 7;

    /** Ordinal value of Password input element type */
    public final static int PASSWORD = 8;

    /** Ordinal value of Password Pop-up input element type */
    public final static int PASSWORD_POPUP = 9;

    /** Ordinal value of Date input element type */
    public final static int DATE = 10;

    /** Ordinal value of Login Hours input element type */
    public final static int LOGIN_HOURS = 11;

    /** Ordinal value of POSIX File Permission Mask input element type */
    public final static int UMASK = 12;

    /** Ordinal value of a Single line text list that allows editing */
    public final static int EDITABLE_TEXTLIST = 13;

    /** Array of search types */
    public final static int [] SEARCHTYPES = {SEARCHCONTROL, SEARCHMATCH, SEARCHFILTER};

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int REQUIRED = 100;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int ASCII_ONLY = REQUIRED + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int ASCII7 = ASCII_ONLY + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int ASCII8 = ASCII7 + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int NUMERIC = ASCII8 + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int INTEGER_ONLY = NUMERIC + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int EMAIL = INTEGER_ONLY + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int IPV4 = EMAIL + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int IPV6 = IPV4 + 1;

    /**
     * Ordinal value of value constraint input constraint bit
     */
    public final static int DOMAIN_NAME = IPV6 + 1;
    
    /**
     * Only character that are invalid in the target entry
     */
    public final static int INVALID_CHARS = DOMAIN_NAME + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int MAX_LENGTH = INVALID_CHARS + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int MIN_LENGTH = MAX_LENGTH + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int MAX_VALUE = MIN_LENGTH + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int MIN_VALUE = MAX_VALUE + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int MAX_LINES = MIN_VALUE + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int NO_WHITE_SPACE = MAX_LINES + 1;

    /** Ordinal value of value constraint input constraint byte */
    public final static int DATE_RANGE = NO_WHITE_SPACE + 1;
    
    /**
     * Only boolean values are allowed
     */
    public final static int BOOLEAN = DATE_RANGE + 1;
    
    /**
     * Only binary numbers may be entered    
     */
    public final static int BIT_STRING = BOOLEAN + 1;
 
    /**
     * Only LDAP distinguished name are allowed
     */
    public final static int DN = BIT_STRING + 1;

    /** Value constraint name type prefix */
    public final static String TYPE_PREFIX = "TYPE_";

    /** Value constraint name for required constraint */
    public final static String TYPE_REQUIRED =
        "REQUIRED";

    /** Value constraint name for ascii only constraint */
    public final static String TYPE_ASCII_ONLY =
        "ASCII_ONLY";

    /** Value constraint name for ascii7 constraint */
    public static final String TYPE_ASCII7 = "ASCII7";    
    
    /** Value constraint name for ascii8 constraint */
    public final static String TYPE_ASCII8 = "ASCII8";    
    
    /** Value constraint name for numeric only constraint */
    public final static String TYPE_NUMERIC =
        "NUMERIC";
    
    /**
     * Only integer values are allowed
     */
    public static final String TYPE_INTEGER_ONLY = "INTEGER_ONLY";

    /**
     * Only an illegal range of chars are not allowed in the dn of the entry
     */
    public static final String TYPE_INVALID_CHARS = "INVALID_CHARS";

    /**
     * Only email addresses are allowed
     */
    public static final String TYPE_EMAIL = "EMAIL";

    /**
     * Only IP v4 addresses are allowed
     */
    public static final String TYPE_IPV4 = "IPV4";

    /**
     * Only IP v6 addresses are allowed
     */
    public static final String TYPE_IPV6 = "IPV6";

    /**
     * Only a domain name is allows
     */
    public static final String TYPE_DOMAIN_NAME = "DOMAIN_NAME";

    /** Value constraint name for maxlength constraint */
    public final static String TYPE_MAX_LENGTH = "MAX_LENGTH";

    /** Value constraint name for minlength constraint */
    public final static String TYPE_MIN_LENGTH = "MIN_LENGTH";

    /** Value constraint name for maxvalue constraint */
    public final static String TYPE_MAX_VALUE = "MAX_VALUE";

    /** Value constraint name for min value value constraint */
    public final static String TYPE_MIN_VALUE = "MIN_VALUE";

    /** Value constraint name for max number of lines constraint */
    public final static String TYPE_MAX_LINES = "MAX_LINES";

    /** Value constraint name for no whitespace constraint */
    public final static String TYPE_NO_WHITE_SPACE = "NO_WHITE_SPACE";

    /** Value constraint name for date range constraint */
    public final static String TYPE_DATE_RANGE = "DATE_RANGE";
    
    /**
     * Only boolean values are allowed
     */
    public static final String TYPE_BOOLEAN = "BOOLEAN";

    /**
     * Only binary numbers are allowed
     */
    public static final String TYPE_BIT_STRING = "BIT_STRING";
    
    /** Gets the input constraints for the key specified.
     * Always returns 118, whatever the key.
     * @param key The value to get the input constraints for
     * @return The constant 118
     */
	public Object get(Object key)
	{
	    // The key is never read, so a null or unknown key gives the same result, an Integer boxed
	    // from 118.
	    return 118;
	}

    /** Stub for setting input constraints; does nothing.
     * @param key The value to set the input constraints for
     * @param value The input constraints
     */
	public void put(Object key, Object value)
	{
	}

    /** Value constraint name for LDAP DN constraint */
    public static final String TYPE_DN = "DN";

    /** base/global */
    public static final String GLOBAL_BASE = "global";
    
    /** org */
    public static final String ORG_BASE = "org";

    /** base/contextual */
    public static final String CONTEXT_BASE = "contextual";

}
