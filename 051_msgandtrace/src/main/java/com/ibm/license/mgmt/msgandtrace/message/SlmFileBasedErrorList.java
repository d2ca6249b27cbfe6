package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplate;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnFileBasedErrorList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * File based SLM error message list.<br>
 * This object is responsible for retrieving the error message templates of a 
 * certain locale from a resource bundle.<br>
 */
public class SlmFileBasedErrorList extends CmnFileBasedErrorList {

    /**
     * TraceFeeder for this class
     */
    private final TraceHandler.TraceFeeder tracer 
                                    = new TraceHandler.TraceFeeder(this.getClass());
    
    /**
     * Key suffixes appended after a dot to each error code. For example, "CODIF8021E.exp" holds
     * the internal pattern for that code.
     */
    public static final String EXTERNAL_MESSAGE_ID = "txt";
    public static final String INTERNAL_MESSAGE_ID = "exp";
    public static final String ERROR_CATEGORY_ID   = "cat";
    public static final String ACTION_MESSAGE_ID   = "act";
    
    protected static SlmFileBasedErrorList defaultErrorMessageList = null;
        
    
    /**
     * Constructor to be used 
     */
    public SlmFileBasedErrorList(String fileBaseName, Locale locale) 
    throws MissingResourceException {
        //default file name argument
        super("null", fileBaseName);
        
         // getBundle falls back from the locale to the base bundle. It throws
         // MissingResourceException only when neither is found. The exception propagates to the
         // factory, which substitutes the default list.
         ResourceBundle resourceBundle = ResourceBundle.getBundle(fileBaseName, locale);
        
         if (resourceBundle != null) {
                initErrorMessageTemplateList(resourceBundle);
            }
    }

    /**
     * Return the requested error message template for the given return code
     * 
     * @param returnCode
     *                value that indicates the error which we want to obtain the
     *                message template for
     * @return CmnErrorMessageTemplate related to the current locale
     * 
     * @see CmnErrorMessageTemplateList#getErrorMessageTemplate(String)
     */
    public CmnErrorMessageTemplate getErrorMessageTemplate(String returnCode) {
        // An unknown code never yields null. It is reported on stderr and gets a new generic
        // template on each call.
        if ((errorMessageList == null)
                || (!errorMessageList.containsKey(returnCode))) {
    			System.err.println("Return code: " + returnCode + 
    					" not available. Returning the default one.");
    			return getDefaultErrorMessageTemplate();
    		} else {
    			return (CmnErrorMessageTemplate) errorMessageList.get(returnCode);
    		}
    			
    	}
    
    /**
     * This method will create an error message template list and populate it 
     * retrieving data from the given Resource Bundle
     * 
     * @param rb 
     *      resource bundle containing properties of all error 
     *      message template configured on this system
     */
    protected void initErrorMessageTemplateList(ResourceBundle rb) {
        
        // A repeated call replaces the whole content instead of merging into it.
        if (errorMessageList == null) {
            errorMessageList = Collections.synchronizedMap(new Hashtable());
        } else {
            errorMessageList.clear();
        }
        
        try {
            /** Obtain the interface and list its error code names */
            Class slmErrorCodesInterface = SlmErrorCodes.class;
            Field[] fields = slmErrorCodesInterface.getFields();
            for (int i = 0; i < fields.length; i++) {
        
                /** 
                 * For each error code read all the possible patterns and 
                 * corresponding error category
                 */
                String errorCodeStr = (String) fields[i].get(null);
                
                /** retrieve the corresponding values from the resource bundle */
                String extPattern    = null;
                String intPattern    = null;
                String actionPattern = null;
                String categoryStr = null;
                int category = 0;
                
                // Keys are read in this order, and the first missing one skips all later ones. For
                // example, if ".act" is missing, ".cat" is never read and the category stays 0
                // even when it exists.
                try {
                    extPattern = rb.getString(errorCodeStr + "."
                                    + EXTERNAL_MESSAGE_ID);
                    intPattern = rb.getString(errorCodeStr + "."
                                    + INTERNAL_MESSAGE_ID);
                    actionPattern = rb.getString(errorCodeStr + "."
                            + ACTION_MESSAGE_ID);
                    categoryStr = rb.getString(errorCodeStr + "."
                            + ERROR_CATEGORY_ID);
                } catch (MissingResourceException mre) {
                	tracer.jlog("initErrorMessageTemplateList", "Missing message key " + errorCodeStr);
                }
        
                // A missing text is stored as the string "null". The action pattern is left null
                // when absent.
                if (extPattern == null) {
                    extPattern = "null";
                }
                if (intPattern == null) {
                    intPattern = "null";
                }
                
                /** parse the error category as a integer number */
                if (categoryStr != null) {
                	// A non-numeric ".cat" value throws NumberFormatException, caught outside the
                	// loop. Codes not yet processed get no entry and later resolve to the default
                	// template. Entries already added stay.
                	category   = Integer.parseInt(categoryStr);
                } else {
                	category = 0;
                }
                
                /** create the error message template and add it to the list */
                SlmErrorMessageTemplate emt =
                    new SlmErrorMessageTemplate(extPattern, intPattern, actionPattern, category);
                // Two constants with the same value write the same key. The later write replaces
                // an equivalent template.
                errorMessageList.put(errorCodeStr, emt);
            }
        } catch (NumberFormatException nfe) {
            String errmsg  
            = "A NumberFormatException occurred in method initErrorMessageTemplateList "
                 + "of class SlmFileBasedErrorList. \n" ;
            errmsg += "Attempting to parse a string to int value. Impossible to retrieve "
                         + "error category.\n";
                errmsg += "Exception: " + nfe.getMessage();
            System.err.println(errmsg);
        } catch (Exception e) {   
            String errmsg  
                = "An exception occurred in method initErrorMessageTemplateList "
                           + "of class SlmFileBasedErrorList. \n" ;
                        errmsg += "Exception: " + e.getMessage();
                    System.err.println(errmsg);
        }
    }


    /**
     * Returns a default error message list.
     * 
     * @return CmnErrorMessageTemplateList default error message list
     *         implementation.
     */
    public static final synchronized CmnErrorMessageTemplateList 
                                    getDefaultErrorMessageTemplateList() {
    
        // Built once under the class lock. Every caller, including all locale fallbacks, shares
        // this instance.
        if (defaultErrorMessageList == null) {
            defaultErrorMessageList = new SlmFileBasedErrorList();
            defaultErrorMessageList.initErrorMessageTemplateList((SlmErrorMessagesBundle.getInstance()));
        }
        return defaultErrorMessageList;
    }
    
    /**
     * Protected constructor to create empty default error list used in case the 
     * specified error list name is not found.  
     */
    protected SlmFileBasedErrorList() {
        super("null", "null");
    }
    
    public CmnErrorMessageTemplate getDefaultErrorMessageTemplate() {
		// A new template is built on every call, so callers never share one instance.
		String extPatter = "Default error message.";
		String intPattern = "Default error message. No specific error message could be found.";
		String actionPattern = "Default error message. No specific error message could be found.";
		int category = 0;
		return new SlmErrorMessageTemplate(extPatter, intPattern, actionPattern, category);
	}
}
