/*
 * Finds the portlet user context stored in an HTTP session, then either stamps its last-access
 * time or reads its login name. Both public methods take the same path: get the existing session,
 * throw a service exception if there is none, take the application id from a session attribute
 * whose name ends with the id suffix, and format that id into the user-context attribute name. If
 * no id or no user is found, nothing is updated and the login is null.
 */
package com.ibm.mdr;

import com.ibm.license.mgmt.srvfrontend.service.ServiceException;

import java.util.Date;
import java.util.Enumeration;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;

public class SoftwareInventoryAppSessionUtil {
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    public static final String SOFTINV_APP_ID_ATTR = "SoftwareInventoryAppId";
    /**
     * The %s placeholder receives the application id; a null id is never formatted, since
     * getUserContext returns null first.
     */
    private static final String USER_CONTEXT_ATTR = "javax.portlet.p.%s?WnUserContext";

    public static void updatePortletSessionTTL(HttpServletRequest req) throws ServiceException {
        // Passing false creates no new session, so a request without one reaches validateSession
        // as null.
        HttpSession session = req.getSession(false);
        validateSession(session);
        String wnId = getSoftwareInventoryAppId(session);
        DrPortletUser user = getUserContext(session, wnId);
        if (user != null) {
            Date currentTime = new Date();
            user.setLastAccessedTime(currentTime.getTime());
        }
    }

    private static void validateSession(HttpSession session) throws ServiceException {
        if (null == session) {
            throw new ServiceException("CODIF1101E", null);
        }
    }
    
    private static String getSoftwareInventoryAppId(HttpSession session) {
        Enumeration en = session.getAttributeNames();
        while (en.hasMoreElements()) {
            String attrName = en.nextElement().toString();
            // If several names end with the suffix, the session's enumeration order decides which
            // one is used.
            if (attrName.endsWith(SOFTINV_APP_ID_ATTR)) {
                String softwareInventoryAppId = session.getAttribute(attrName).toString();
                return softwareInventoryAppId;
            }
        }
        return null;
    }

    private static DrPortletUser getUserContext(HttpSession session, String softwareInventoryAppId) {
        if (softwareInventoryAppId != null) {
            DrPortletUser user =
                    (DrPortletUser) session.getAttribute(String.format(USER_CONTEXT_ATTR, softwareInventoryAppId));
            return user;
        } else {
            return null;
        }
    }

    public static String getUserLogin(HttpServletRequest req) throws ServiceException {
        HttpSession session = req.getSession(false);
        validateSession(session);
        String wnId = getSoftwareInventoryAppId(session);
        DrPortletUser user = getUserContext(session, wnId);
        String userLogin = null;
        if (user != null) {
            userLogin = user.getName();
        }
        return userLogin;
    }
}
