/*
 * Stand-in for the portal programming interface used to open and close console pages: adds and removes the dynamic pages of a user.
 */
package com.ibm.portal.dynamicui;

import com.ibm.portal.ObjectID;

public interface DynamicUICtrl {

    ObjectID addPage(ObjectID pageDefinition, Object localization, Object parameters) throws DynamicUIManagementException;

    ObjectID addSharedPage(ObjectID pageDefinition, Object localization, Object parameters)
            throws DynamicUIManagementException;

    ObjectID getCurrentPage();

    boolean canPageBeClosed(ObjectID page) throws DynamicUIManagementException;

    void removePage(ObjectID page) throws DynamicUIManagementException;
}
