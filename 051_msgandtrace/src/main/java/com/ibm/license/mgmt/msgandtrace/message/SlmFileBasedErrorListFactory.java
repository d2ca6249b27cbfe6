package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageListFactory;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList;

import java.util.Locale;
import java.util.MissingResourceException;

/**
 * This class will produce SlmFileBasedErrorList instances.<br>
 * It has a private constructor; the single instance is obtained through
 * {@link #getInstance()}.
 */
public final class SlmFileBasedErrorListFactory extends CmnErrorMessageListFactory {

    private static final Object semaphore     = new Object();
    private static CmnErrorMessageListFactory   uniqueInstance = null;

    private  String fileBaseName = null;
    

    /**
     * Creates an error message template list based on the current locale
     */
    public CmnErrorMessageTemplateList createErrorMessageTemplateList(Locale locale) {
      
        // With no base name set or a null locale, the default list is returned instead of null.
        if ((fileBaseName != null) && (locale != null)) {
            try {
                // A new list is built on every call. Caching per locale happens in
                // SlmErrorMessageManager.
                return new SlmFileBasedErrorList(fileBaseName, locale);
            } catch (MissingResourceException mre) {
            	String errmsg = "SlmFileBasedErrorListFactory caught an exception in method "
            		+ "createErrorMessageTemplateList. \n" ;
            	errmsg += "No error list correspondent to base file name " 
            		+ fileBaseName + " and locale " + locale.toString() 
            		+ " can be generated! \n";
            	errmsg += "Replacing with default. \n";
            	errmsg += "Exception: " + mre.getMessage();
                System.err.println(errmsg);
                // A missing bundle is not passed on to the caller. The shared default list
                // replaces it.
                return SlmFileBasedErrorList.getDefaultErrorMessageTemplateList();
            }
        }
        String errorMsg = "No error message template list can be retrieved.";
        errorMsg += "Locale or fileBaseName are null.";
        errorMsg += "Replacing with default.";
        System.err.println(errorMsg);       
        return SlmFileBasedErrorList.getDefaultErrorMessageTemplateList();
    }
    
    /**
     * Retrieves a unique instance of the 
     * <CODE>SlmFileBasedErrorListFactory</CODE>.
     * 
     * @return CmnErrorMessageListFactory unique instance of the SLM
     *          <CODE>SlmFileBasedErrorListFactory</CODE>.
     */
    public static final CmnErrorMessageListFactory getInstance() {
        // The return type is the base factory class, so callers must cast to reach
        // setFileBaseName.
        if (uniqueInstance == null) {
            synchronized (semaphore) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SlmFileBasedErrorListFactory();
                }
            }
        }
        return uniqueInstance;
    }
    
    /**
     * Constructor used to create this factory instance 
     */
    private SlmFileBasedErrorListFactory() {
        super();
    }

    /**
     * Sets the file base name for the resource bundle used by the error messages
     * 
     * @param fileBaseName
     *                Resource bundle file base name.
     */
    public void setFileBaseName(String fileBaseName) {
        // The factory is a singleton, so the name applies to all later lists. Lists already
        // created are unchanged.
        this.fileBaseName = fileBaseName;
    }
    
    
    /** Returns the default error message template list */
    public CmnErrorMessageTemplateList createDefaultErrorMessageTemplateList() {
        // This is the same shared instance used as the fallback in createErrorMessageTemplateList.
        return SlmFileBasedErrorList.getDefaultErrorMessageTemplateList();
    }
}
