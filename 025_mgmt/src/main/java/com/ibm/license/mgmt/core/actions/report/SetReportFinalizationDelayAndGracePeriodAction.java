/*
 * Checks and stores a customer's report finalization delay and grace period as control values. The
 * constructor only keeps the numbers. doAction validates them and, only when both checks pass,
 * writes each as a decimal string under its own control name. The getters return the values as
 * given, even ones doAction would reject.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.ControlHandlerBO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

/*********************************<hla>
 * This action sets the report finalization delay and grace period on control table.
 </hla>*/
public class SetReportFinalizationDelayAndGracePeriodAction
        extends
            AbstractReportAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    private int reportFinalizationDelay;
    private int reportFinalizationGracePeriod;

    /**
     * Bounds checked in doAction: the delay must be 1 to 10 inclusive, and the grace period must
     * be above the delay and at most 30.
     */
    private static final int DELAY_MIN_VALUE = 1;
    private static final int DELAY_MAX_VALUE = 10;
    private static final int GRACE_PERIOD_MAX_VALUE = 30;

    /**
     * Ctor.
     * 
     * @param customerId
     *            The customer id.
     * @param reportFinalizationDelay
     *            The finalization delay.
     * @param reportFinalizationGracePeriod
     *            The finalization grace period.
     */
    public SetReportFinalizationDelayAndGracePeriodAction(
            final long customerId, final int reportFinalizationDelay,
            final int reportFinalizationGracePeriod) {
        super();

        trace.entry("SetReportFinalizationDelayAndGracePeriodAction");

        this.customerId = customerId;
        this.reportFinalizationDelay = reportFinalizationDelay;
        this.reportFinalizationGracePeriod = reportFinalizationGracePeriod;

        trace.exit("SetReportFinalizationDelayAndGracePeriodAction");
    }

    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction");

        // The delay is checked first, so an out-of-range delay such as 0 or 11 fails with
        // CODIF8008E before the grace period is looked at.
        if ((reportFinalizationDelay < DELAY_MIN_VALUE)
                || (reportFinalizationDelay > DELAY_MAX_VALUE)) {

            trace
                    .jdata("doAction",
                            "Report finalization delay has to be larger than or equal to 1"
                                    + "and smaller than or equal to 10");

            throw new SlmException("CODIF8008E");
        }

        // The grace period must be strictly larger than the delay. With a delay of 5, a grace
        // period of 5 fails with CODIF8009E, 6 to 30 pass, and 31 fails.
        if (reportFinalizationGracePeriod <= reportFinalizationDelay
                || reportFinalizationGracePeriod > GRACE_PERIOD_MAX_VALUE) {
            trace
                    .jdata("doAction",
                            "Report finalization grace period has to be larger than the report finalization delay"
                                    + " and smaller than or equal to 30");

            throw new SlmException("CODIF8009E");
        }

        ControlHandlerBO bo = new ControlHandlerBO();

        // customerId is an inherited Long. Both values are written only after both checks pass, so
        // a rejected pair makes this action write nothing.
        bo.setValue(customerId.longValue(), "REPORT_FINALIZATION_DELAY",
                Integer.toString(reportFinalizationDelay));
        bo.setValue(customerId.longValue(),
                "REPORT_FINALIZATION_GRACE_PERIOD", Integer
                        .toString(reportFinalizationGracePeriod));

        trace.exit("doAction");
    }

    /**
     * @return Report finalization delay.
     */
    public int getReportFinalizationDelay() {
        return reportFinalizationDelay;
    }

    /**
     * @return Report finalization grace period.
     */
    public int getReportFinalizationGracePeriod() {
        return reportFinalizationGracePeriod;
    }
}
