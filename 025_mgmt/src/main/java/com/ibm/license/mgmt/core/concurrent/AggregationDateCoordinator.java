/*
 * Holds one static date under the class lock. The aggregation sets it, and readers load it lazily
 * from the control parameter whenever it is null, so setting null makes the next read go back to
 * the control table.
 */
package com.ibm.license.mgmt.core.concurrent;

import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Date;

/**
 * Shares the first day still to be aggregated between the aggregation and the VM manager
 * merges: data dated before it is already aggregated.
 */
public class AggregationDateCoordinator {

    /**
     * Until the aggregation sets it, it is read from the control parameter of the same name.
     */
    private static Date firstToAggregateDate = null;

    /**
     * Set by the aggregation before it moves the measure data of a day.
     */
    public static synchronized void setFirstToAggregateDate(Date date) {
        firstToAggregateDate = date;
    }

    /**
     * @return the first day still to be aggregated, or null if the control table has none
     */
    public static synchronized Date getFirstToAggregateDate() throws SlmException {
        if (firstToAggregateDate == null) {
            // When the parameter is missing the field stays null, so every later call queries the
            // table again.
            String day = ControlHandlerDAO.getOptValue("FIRST_TO_AGGREGATE_DAY");
            if (day != null) {
                firstToAggregateDate = DB2Utility.parseDay(day);
            }
        }
        return firstToAggregateDate;
    }
}
