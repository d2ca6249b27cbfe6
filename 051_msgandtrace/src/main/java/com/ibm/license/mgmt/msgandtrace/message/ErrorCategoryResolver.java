/*
 * Singleton that maps an error code to an integer category read from the shared error bundle.
 * Every failure along the way becomes UNEXPECTED_ERROR.
 */
package com.ibm.license.mgmt.msgandtrace.message;

import com.ibm.license.mgmt.msgandtrace.common.CmnErrorCategories;

import java.util.MissingResourceException;

/**
 * Tells the category of an error code: the "&lt;code&gt;.cat" entry of the error message bundle,
 * UNEXPECTED_ERROR for a code the bundle does not categorize.
 */
public final class ErrorCategoryResolver {

    private static final ErrorCategoryResolver INSTANCE = new ErrorCategoryResolver();

    private ErrorCategoryResolver() {
    }

    public static ErrorCategoryResolver getInstance() {
        return INSTANCE;
    }

    public int resolveErrorCategory(String errorCode) {
        if (errorCode == null) {
            return CmnErrorCategories.UNEXPECTED_ERROR;
        }
        try {
            // The key is the code followed by a dot and ERROR_CATEGORY_ID.
            String cat = SlmErrorMessagesBundle.getInstance().getString(
                    errorCode + "." + SlmFileBasedErrorList.ERROR_CATEGORY_ID);
            // Surrounding whitespace is trimmed before parsing, so " 3 " gives 3. Non-numeric text
            // falls back to UNEXPECTED_ERROR in the handler below.
            return Integer.parseInt(cat.trim());
        } catch (MissingResourceException mre) {
            return CmnErrorCategories.UNEXPECTED_ERROR;
        } catch (NumberFormatException nfe) {
            return CmnErrorCategories.UNEXPECTED_ERROR;
        }
    }
}
