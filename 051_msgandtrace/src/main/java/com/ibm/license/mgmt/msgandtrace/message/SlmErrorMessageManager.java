package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageManager;
import com.ibm.license.mgmt.msgandtrace.common.message.CmnErrorMessageTemplateList;

import java.util.Collections;
import java.util.Hashtable;
import java.util.Locale;

/**
 * Specialized class which is responsible for the main error handling activity in the SLM project.<br>
 * Its main duty is to load and store error messages according to each specified locale and to 
 * provide easy read access to the stored elements.
 */
public final class SlmErrorMessageManager extends CmnErrorMessageManager {
    
    /**
     * Object used to synchronize mustly critical sections 
     */
    private static final Object semaphore     = new Object();
    
    /** 
     * Unique manager instance
     */
    private static SlmErrorMessageManager uniqueInstance = null;
    
    /**
     * Needed to represent the base file name used to store error localized 
     * messages
     */
    private String errorListBaseName = null;
    
    public static final String ERROR_LIST_BASE_NAME = "errorMessages"; 
    

    /**
     * @see CmnErrorMessageManager#getErrorMessageTemplateList(Locale)
     */
    public CmnErrorMessageTemplateList getErrorMessageTemplateList(Locale locale) {
      // A null locale is treated as US. Both the load and the cache entry then use Locale.US.
      if (locale == null) { 
          locale = Locale.US;
      }
      
      // When a locale has no bundle, the factory returns the shared default list, and that list is
      // cached under the locale. The load is therefore not retried, and later calls return the
      // same default list.
      if (!errorMessagesMap.containsKey(locale)) {
          loadErrorMessageList(locale);
      }

      return (CmnErrorMessageTemplateList) errorMessagesMap.get(locale);
    }
    
    /**
     * Retrieves a unique instance of the <CODE>SlmErrorMessageManager</CODE>.
     */
    public static final SlmErrorMessageManager getInstance() {
        if (uniqueInstance == null) {
            synchronized (semaphore) {
                if (uniqueInstance == null) {
                    uniqueInstance = new SlmErrorMessageManager();
                }
            }
        }
        return uniqueInstance;
    }

    
    /**
     * Default constructor used to initialize this object
     */
    private SlmErrorMessageManager () {
        super();
        errorMessagesMap = Collections.synchronizedMap(new Hashtable());
        errorListBaseName = ERROR_LIST_BASE_NAME;
        // The factory is a process-wide singleton, so the base name set here applies to every user
        // of it. It must be set before the first load. Otherwise the factory sees a null name and
        // returns the default list.
        errorMessageListFactory = SlmFileBasedErrorListFactory.getInstance();
        ((SlmFileBasedErrorListFactory) errorMessageListFactory)
                                        .setFileBaseName(errorListBaseName);
    }
    
    /**
     * Loads the localized error message list for a given locale
     */
    private final void loadErrorMessageList(Locale locale) {
            CmnErrorMessageTemplateList list = errorMessageListFactory
                                                .createErrorMessageTemplateList(locale);
            errorMessagesMap.put(locale, list);
    }
    
    /**
     * Obtain default error message list
     */
    public CmnErrorMessageTemplateList getDefaultErrorMessageTemplateList() {
        // This returns the single shared default list, built once, not a fresh copy.
        return errorMessageListFactory.createDefaultErrorMessageTemplateList();
    }
    
    /**
     * Returns the property list resource bundle name.
     * 
     * @return property list resource bundle base name
     */
    public static final String getBaseName() {
        // Static access to the constant, so callers need not create the manager first.
        return SlmErrorMessageManager.ERROR_LIST_BASE_NAME;
    }
}
