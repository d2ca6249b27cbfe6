/*
 * Builds an AuditReportDescriptionBean for one audit report: its three system counts and the
 * versions of the software catalog, PVU table and tier table. doAction loads the report, keeps its
 * customer id, and picks one of three sources. A signed report uses the stored IBMReportDescBO
 * snapshot, a view-only report gets fixed -1 and null values, and any other report gets values
 * fetched now by running a separate action per item. The result is read through
 * getAuditReportDescription after the action has run.
 */
package com.ibm.license.mgmt.core.actions.report;

import com.ibm.license.mgmt.bl.report.IBMReportBO;
import com.ibm.license.mgmt.bl.report.IBMReportDescBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.actions.catalog.GetCatalogVersionAction;
import com.ibm.license.mgmt.core.actions.stgtier.GetTierTableVersionAction;
import com.ibm.license.mgmt.core.actions.vut.GetVUTVersionAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.AuditReportDescriptionBean;

import java.util.Date;

public class GetAuditReportDescriptionAction extends AbstractAction
{
    /** Copyright notice. */
    static final String COPYRIGHT =
        "(C) Copyright Example Holdings 2001,2010. All rights reserved.";

    /**
     * Read by doAction when it runs; setReportId changes only what the next run describes, not a
     * bean already built.
     */
    private long reportId;

    /**
     * Null until doAction runs. It is assigned, with the report id set, before the branch, so a
     * failed signed-report lookup leaves a bean holding only the report id.
     */
    private AuditReportDescriptionBean auditReportDescription;

    /**
     * Taken from the loaded report. The three count helpers pass it to their actions, so they must
     * run after doAction has set it, or they pass 0.
     */
    private long customerId;

    public GetAuditReportDescriptionAction(long reportId)
    {
        this.reportId = reportId;
    }

    @Override
    protected void doAction() throws SlmException
    {
        trace.entry("doAction");

        IBMReportBO reportBo = new IBMReportBO();
        reportBo.load(reportId);
        this.customerId = reportBo.getCustomerId();

        auditReportDescription = new AuditReportDescriptionBean();
        auditReportDescription.setReportId(reportId);

        // Signed is tested before view-only, so a report that is both uses the stored snapshot.
        if (reportBo.isSigned())
        {
            createDescriptionForSignedReport();
        }
        else if(reportBo.isViewOnly())
        {
            createDescriptionForViewOnlyReport();
        }        
        else
        {
            createDescriptionWithCurrentData();
        }

        trace.exit("doAction");
    }

    private void createDescriptionForSignedReport() throws SlmException
    {
        trace.entry("createDescriptionForSignedReport");

        IBMReportDescBO bo = IBMReportDescBO.findByReport(reportId);

        // A signed report is expected to have a stored description. Without one, the action ends
        // with an SlmException carrying the message code instead of falling back to current data.
        if ( bo == null )
        {
            // we shouldn't be here
            trace.jlog("createDescriptionForSignedReport",
                       "Cannot find report description for report with id: " +
                       reportId);
            throw new SlmException("CODDB2002E");
        }
        auditReportDescription.setNumberOfDiscoveredSystems(bo.getNumberOfDiscoveredSystems());
        auditReportDescription.setNumberOfExcludedDiscoveredSystems(bo.getNumberOfExcludedDiscoveredSystems());
        auditReportDescription.setNumberOfSystemsWithoutAgents(bo.getNumberOfSystemsWithoutAgents());

        auditReportDescription.setPvuTableVersion(bo.getPvuTableVersion());
        auditReportDescription.setSwCatalogVersion(bo.getSwCatalogVersion());
        auditReportDescription.setTierTableVersion(bo.getTierTableVersion());

        trace.exit("createDescriptionForSignedReport");
    }

    private void createDescriptionForViewOnlyReport()
    {
        trace.entry("createDescriptionForViewOnlyReport");

        // Nothing is looked up: counts are set to -1 and versions to null, and callers get these
        // in place of real values.
        auditReportDescription.setNumberOfDiscoveredSystems(-1);
        auditReportDescription.setNumberOfExcludedDiscoveredSystems(-1);
        auditReportDescription.setNumberOfSystemsWithoutAgents(-1);

        auditReportDescription.setPvuTableVersion(null);
        auditReportDescription.setSwCatalogVersion(null);
        auditReportDescription.setTierTableVersion(null);

        trace.exit("createDescriptionForViewOnlyReport");
    }

    private void createDescriptionWithCurrentData() throws SlmException
    {
        trace.entry("createDescriptionWithCurrentData");

        // Each getter runs its own action through executeNoTransaction and returns that action's
        // result, so building one description runs six actions in turn.
        auditReportDescription.setNumberOfDiscoveredSystems(getCurrentNumberOfDiscoveredSystems());
        auditReportDescription.setNumberOfExcludedDiscoveredSystems(
            getCurrentNumberOfExcludedDiscoveredSystems());
        auditReportDescription.setNumberOfSystemsWithoutAgents(getCurrentNumberOfSystemsWithoutAgents());

        auditReportDescription.setPvuTableVersion(getCurrentPvuTableVersion());
        auditReportDescription.setSwCatalogVersion(getCurrentSwCatalogVersion());
        auditReportDescription.setTierTableVersion(getCurrentTierTableVersion());

        trace.exit("createDescriptionWithCurrentData");
    }

    private Date getCurrentSwCatalogVersion() throws SlmException
    {
        trace.entry("getCurrentSwCatalogVersion");

        GetCatalogVersionAction action = new GetCatalogVersionAction();
        action.executeNoTransaction();

        Date result = action.getCatalogVersion();

        trace.exit("getCurrentSwCatalogVersion");
        return result;
    }

    private Date getCurrentPvuTableVersion() throws SlmException
    {
        trace.entry("getCurrentPvuTableVersion");

        GetVUTVersionAction action = new GetVUTVersionAction();
        action.executeNoTransaction();

        Date result = action.getVUTVersion();

        trace.exit("getCurrentPvuTableVersion");
        return result;
    }

    private Date getCurrentTierTableVersion() throws SlmException
    {
        trace.entry("getCurrentTierTableVersion");

        GetTierTableVersionAction action = new GetTierTableVersionAction();
        action.executeNoTransaction();

        Date result = action.getTierTableVersion();

        trace.exit("getCurrentTierTableVersion");
        return result;
    }

    private int getCurrentNumberOfSystemsWithoutAgents() throws SlmException
    {
        trace.entry("getCurrentNumberOfSystemsWithoutAgents");

        // Counts are scoped by the report's customer id, while the version lookups above take no
        // argument.
        GetNumberOfSystemsWithoutAgentsAction action = new GetNumberOfSystemsWithoutAgentsAction(customerId);
        action.executeNoTransaction();

        int result = action.getNumberOfSystemsWithoutAgents();

        trace.exit("getCurrentNumberOfSystemsWithoutAgents");
        return result;
    }

    private int getCurrentNumberOfExcludedDiscoveredSystems()
        throws SlmException
    {
        trace.entry("getCurrentNumberOfExcludedDiscoveredSystems");

        GetNumberOfExcludedDiscoveredSystemsAction action =
            new GetNumberOfExcludedDiscoveredSystemsAction(customerId);
        action.executeNoTransaction();

        int result = action.getNumberOfExcludedDiscoveredSystems();

        trace.exit("getCurrentNumberOfExcludedDiscoveredSystems");
        return result;
    }

    private int getCurrentNumberOfDiscoveredSystems() throws SlmException
    {
        trace.entry("getCurrentNumberOfDiscoveredSystems");

        GetNumberOfDiscoveredSystemsAction action = new GetNumberOfDiscoveredSystemsAction(customerId);
        action.executeNoTransaction();

        int result = action.getNumberOfDiscoveredSystems();

        trace.exit("getCurrentNumberOfDiscoveredSystems");
        return result;
    }

    public long getReportId()
    {
        return reportId;
    }

    /**
     * Does not rebuild the description; run the action again to describe the new id.
     */
    public void setReportId(long reportId)
    {
        this.reportId = reportId;
    }

    /**
     * Returns null before doAction has run.
     */
    public AuditReportDescriptionBean getAuditReportDescription()
    {
        return auditReportDescription;
    }   
}
