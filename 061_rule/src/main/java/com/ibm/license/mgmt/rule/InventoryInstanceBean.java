/*
 * Holds one product inventory record for the rule engine: ids of the product and agent inventory,
 * component, scope, agent and host, plus the product, branch, branch type, confidence and bundle
 * rules it had before the run, a timestamp and a border flag. Every value is fixed at construction
 * and read back through getters, except the special-link flag, which changes through its setter.
 * RuleEngineResult wraps one instance and forwards most of its getters to it, and toString prints
 * every field for tracing.
 */
package com.ibm.license.mgmt.rule;

import java.sql.Timestamp;

/**
 * Product inventory instance. Data object holding not only the identification of product inventory and its branch, but also its agent/reporter (component) inventory and partial name scope identifying the component inventory.
 */
public class InventoryInstanceBean
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved.";

    private final long productInventoryId;
    private final long agentInventoryId;
    private final long componentId;
    private final String scopeId;
    private final String scope;
    private final boolean remote;
    private final boolean validRemoteUsage;
    private final long agentId;
    private final String hostname;
    /**
     * The old* fields describe the assignment the inventory had before this run; RuleEngineResult
     * exposes oldConfidence and oldBundleRules as getOrigConfidence and getOrigBundleRules.
     */
    private final long oldProductId;
    private final long oldBranchId;
    private final short oldBranchType;
    private final short oldConfidence;
    private final String oldBundleRules;

    private final Timestamp lastModified;
    private final boolean borderLastSignedReport;

    /**
     * The only non-final field; both constructors start it at false, and setAffectedBySpecialLink
     * changes it later.
     */
    private boolean affectedBySpecialLink;

    /**
     * Short form for callers that know only the identifiers, filling the remaining values with
     * null, zero or false.
     */
    public InventoryInstanceBean(long productInventoryId, long agentInventoryId, long componentId, String scopeId,
            long linkId, boolean remote, boolean validRemoteUsage, long agentId, long oldProductId)
    {
        // Arguments follow the full constructor's order: the 0 after oldProductId is the branch
        // id, the first (short) 0 is the branch type, and the second (short) 0 is the old
        // confidence.
        this(productInventoryId, agentInventoryId, componentId, scopeId, null, remote, validRemoteUsage, agentId, null,
                oldProductId, 0, (short) 0, null, false, (short) 0, null);
    }

    /**
     * Stores every argument as given with no checks, so null strings and a null timestamp are
     * accepted and come back as null from the getters.
     */
    public InventoryInstanceBean(long productInventoryId, long agentInventoryId, long componentId, String scopeId,
            String scope, boolean remote, boolean validRemoteUsage, long agentId, String hostname, long oldProductId,
            long oldBranchId, short oldBranchType, Timestamp lastModified, boolean borderLastSignedReport,
            short oldConfidence, String oldBundleRules)
    {
        super();
        this.productInventoryId = productInventoryId;
        this.agentInventoryId = agentInventoryId;
        this.componentId = componentId;
        this.scopeId = scopeId;
        this.scope = scope;
        this.remote = remote;
        this.validRemoteUsage = validRemoteUsage;
        this.agentId = agentId;
        this.hostname = hostname;
        this.oldProductId = oldProductId;
        this.oldBranchId = oldBranchId;
        this.oldBranchType = oldBranchType;
        this.oldConfidence = oldConfidence;
        this.oldBundleRules = oldBundleRules;
        this.lastModified = lastModified;
        this.borderLastSignedReport = borderLastSignedReport;
        this.affectedBySpecialLink = false;
    }

    /**
     * Builds one space-separated line of name=value pairs in field order, ending with the mutable
     * flag; StringBuilder prints nulls as "null", so instances made by the short constructor still
     * format.
     */
    public String toString()
    {
        StringBuilder sb = new StringBuilder("InventoryInstanceBean");
        sb.append(" productInventoryId=").append(productInventoryId);
        sb.append(" agentInventoryId=").append(agentInventoryId);
        sb.append(" componentId=").append(componentId);
        sb.append(" scopeId=").append(scopeId);
        sb.append(" scope=").append(scope);
        sb.append(" remote=").append(remote);
        sb.append(" validRemoteUsage=").append(validRemoteUsage);
        sb.append(" agentId=").append(agentId);
        sb.append(" hostname=").append(hostname);
        sb.append(" oldProductId=").append(oldProductId);
        sb.append(" oldBranchId=").append(oldBranchId);
        sb.append(" oldBranchType=").append(oldBranchType);
        sb.append(" oldConfidence=").append(oldConfidence);
        sb.append(" oldBundleRules=").append(oldBundleRules);
        sb.append(" lastModified=").append(lastModified);
        sb.append(" borderLastSignedReport=").append(borderLastSignedReport);
        sb.append(" affectedBySpecialLink=").append(affectedBySpecialLink);

        return sb.toString();
    }

    public long getProductInventoryId()
    {
        return productInventoryId;
    }

    public long getAgentInventoryId()
    {
        return agentInventoryId;
    }

    public long getComponentId()
    {
        return componentId;
    }

    public String getScopeId()
    {
        return scopeId;
    }

    public boolean isRemote()
    {
        return remote;
    }

    public boolean isValidRemoteUsage()
    {
        return validRemoteUsage;
    }

    public long getAgentId()
    {
        return agentId;
    }

    public long getOldProductId()
    {
        return oldProductId;
    }

    public long getOldBranchId()
    {
        return oldBranchId;
    }

    public short getOldBranchType()
    {
        return oldBranchType;
    }

    public String getScope()
    {
        return scope;
    }

    public String getHostname()
    {
        return hostname;
    }

    public Timestamp getLastModified()
    {
        return lastModified;
    }

    public boolean isBorderLastSignedReport()
    {
        return borderLastSignedReport;
    }

    public boolean isAffectedBySpecialLink()
    {
        return affectedBySpecialLink;
    }

    /**
     * Lets the engine mark this inventory after construction; since the other fields are final,
     * this is the only state callers can change.
     */
    public void setAffectedBySpecialLink(boolean affectedBySpecialLink)
    {
        this.affectedBySpecialLink = affectedBySpecialLink;
    }

    public short getOldConfidence()
    {
        return oldConfidence;
    }

    public String getOldBundleRules()
    {
        return oldBundleRules;
    }
}
