package com.ibm.license.mgmt.core.actions;

import com.ibm.license.mgmt.bl.ExcludedTargetsBO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.ClassificationBean;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Action that takes care of inclusions in the General Exclusions.
 */
public class IncludeTargetAction extends AbstractReportSigningCheckingAction
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * A static feeder, because the factory methods run before any instance exists.
     */
    protected static TraceHandler.TraceFeeder staticTrace = new TraceHandler.TraceFeeder(
            IncludeTargetAction.class);

    private ClassificationBean targetsList[] = null;
    // 1 = agent, 2 = virtual machine
    private short targetType;
    // the following two are specific for including VMs
    private Date vmInclusionDate;
    /**
     * Used only when targetType is 2. The agent factory leaves it at 0 and the date null.
     */
    private long agentId;

    /**
     * Factory-type method to create an Include VM action
     * 
     * @param targetsList
     *            the list of targets to include
     * @param agentId
     *            the agentId, from which the include action is done
     * @param vmInclusionDate
     *            the Timestamp for inclusion; it is checked to be in the
     *            unsigned period.
     * @param customerId
     *            the customer the targets belong to
     * @return the created action
     */
    public static IncludeTargetAction createIncludeVmAction(
            ClassificationBean targetsList[], long agentId, Date vmInclusionDate,
            long customerId)
    {
        staticTrace.entry("createIncludeVmAction");
        // Builds a type-2 (virtual machine) action. The date is checked against the unsigned
        // period only when the action runs, not here.
        IncludeTargetAction action = new IncludeTargetAction();
        action.targetsList = targetsList;
        action.vmInclusionDate = vmInclusionDate;
        action.targetType = 2;
        action.agentId = agentId;
        action.customerId = customerId;
        staticTrace.exit("createIncludeVmAction");
        return action;
    }

    /**
     * Factory-type method to create an Include Agent action
     * 
     * @param targetsList
     *            the list of targets to include
     * @param customerId
     *            the customer the targets belong to
     * @return the created action
     */
    public static IncludeTargetAction createIncludeAgentAction(
            ClassificationBean targetsList[], long customerId)
    {
        staticTrace.entry("createIncludeAgentAction");
        // Builds a type-1 (agent) action. Only the targets and the customer matter for this type.
        IncludeTargetAction action = new IncludeTargetAction();
        action.targetsList = targetsList;
        action.targetType = 1;
        action.customerId = customerId;
        staticTrace.exit("createIncludeAgentAction");
        return action;
    }

    /**
     * Converts a single bean object to a ExcludedTargetsBO object
     * 
     * @param exclusionBean
     *            the bean to convert
     * @return a ExcludedTargetsBO
     */
    private ExcludedTargetsBO convertBeanToBO(ClassificationBean exclusionBean)
    {
        ExcludedTargetsBO bo = new ExcludedTargetsBO();

        bo.setTargetId(exclusionBean.getTargetId());
        bo.setTargetType(targetType);
        bo.setProdId(exclusionBean.getProdId());
        // Enum valueOf throws for a reason string that names no constant, and for null. Because
        // every bean is converted before any inclusion, a bad reason stops the action before
        // anything is changed.
        bo.setReason(ExclusionReason.valueOf(exclusionBean.getReason()));
        bo.setComment(exclusionBean.getComment());

        return bo;
    }

    /**
     * Called by base class
     */
    @Override
    protected void doValidatedAction() throws SlmException
    {
        trace.entry("doValidatedAction");

        // A null targetsList fails in this loop, and an empty one passes an empty list on to the
        // include call.
        List<ExcludedTargetsBO> bos = new ArrayList<ExcludedTargetsBO>();
        for (ClassificationBean targetsListElement : targetsList)
        {
            bos.add(convertBeanToBO(targetsListElement));
        }

        // targetType can also be set through setTargetType, so values other than 1 and 2 reach the
        // default branch and are rejected.
        switch (targetType)
        {
            case 1:
                ExcludedTargetsBO.includeAll(bos, this.customerId);
                break;
            case 2:
                // Checked before the inclusion, so a date outside the unsigned period leaves the
                // exclusions untouched.
                validateDateIsInUnsignedPeriod(vmInclusionDate);
                ExcludedTargetsBO.includeAllVms(bos, agentId, vmInclusionDate,
                        customerId);
                break;
            default:
                trace.jlog("doValidatedAction",
                        "ERROR: Unsupported exclusion target type specified!");
                throw new SlmException("CODDB3013E");
        }
        trace.exit("doValidatedAction");
    }

    /**
     * @param targetsList
     *            The targetsList to set.
     */
    public void setTargetsList(ClassificationBean[] targetsList)
    {
        this.targetsList = targetsList;
    }

    /**
     * @param targetType
     *            The targetType to set.
     */
    public void setTargetType(short targetType)
    {
        this.targetType = targetType;
    }

    /**
     * @param customerId
     *            The customerId to set.
     */
    public void setCustomerId(long customerId)
    {
        this.customerId = customerId;
    }

    /**
     * @param inclusionDate
     *            The vmInclusionDate to set.
     */
    public void setVmInclusionDate(Date inclusionDate)
    {
        this.vmInclusionDate = inclusionDate;
    }

    /**
     * @param agentId
     *            The agentId to set.
     */
    public void setAgentId(long agentId)
    {
        this.agentId = agentId;
    }

}
