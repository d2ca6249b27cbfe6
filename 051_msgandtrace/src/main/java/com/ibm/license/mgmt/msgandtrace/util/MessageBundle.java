/*
 * A pure static lookup: two endsWith checks against CmnMessageTypes.types pick the warning or the
 * information bundle, and every other id falls through to the error bundle.
 */
package com.ibm.license.mgmt.msgandtrace.util;

import com.ibm.license.mgmt.msgandtrace.common.message.CmnMessageTypes;

/**
 * Names the resource bundle that holds the text of a message id; the message type (the id's last
 * letter) picks it, as in SlmMessage. Admin and message handler components share the bundles.
 */
public final class MessageBundle {

    public static final String ERROR_BUNDLE = "errorMessages";

    public static final String WARNING_BUNDLE = "warningMessages";

    public static final String INFORMATION_BUNDLE = "informationMessages";

    private MessageBundle() {
    }

    public static String getBundleName(String messageId, int componentType) {
        if (messageId != null && messageId.endsWith(CmnMessageTypes.types[1])) {
            return WARNING_BUNDLE;
        }
        if (messageId != null && messageId.endsWith(CmnMessageTypes.types[2])) {
            return INFORMATION_BUNDLE;
        }
        // Reached also for a null id, so callers always get a bundle name back.
        return ERROR_BUNDLE;
    }
}
