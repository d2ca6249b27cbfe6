/*
 * Guard methods that throw SlmException with a fixed message code when report signing or catalog
 * import is in progress. Each method reads state from a business object or a coordinator, throws
 * when that state is busy, and otherwise returns with no effect.
 */
package com.ibm.license.mgmt.core.util;

import com.ibm.license.mgmt.bl.TimePeriodLockBO;
import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.core.concurrent.CatalogReadWriteCoordinator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class CheckingUtils {
    static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public static void validateReportNotBeingSigned(long customerId) throws SlmException {
        Date firstNotSignedDate = IBMReportBO.getFirstNotSignedDate(customerId);
        // Passing new Date() ends the checked window at the current moment. A lock on any part of
        // the span from the first unsigned report date up to now therefore raises CODIF8107E.
        boolean timePeriodLocked = TimePeriodLockBO.isTimePeriodLocked(customerId, firstNotSignedDate, new Date());
        if (timePeriodLocked) {
            throw new SlmException("CODIF8107E");
        }
    }

    /**
     * Throws CODIF8107E while the period of any report is locked.
     */
    public static void validateAnyReportNotBeingSigned() throws SlmException {
        if (TimePeriodLockBO.isAnyTimePeriodLocked()) {
            throw new SlmException("CODIF8107E");
        }
    }

    public static void validateCatalogNotBeingImported() throws SlmException {
        // Only checks whether the catalog write side is held at this moment and takes no lock
        // itself. A held write lock raises CODIF8119E.
        boolean isRun = CatalogReadWriteCoordinator.isWriteAcquired();
        if (isRun) {
            throw new SlmException("CODIF8119E");
        }
    }

}
