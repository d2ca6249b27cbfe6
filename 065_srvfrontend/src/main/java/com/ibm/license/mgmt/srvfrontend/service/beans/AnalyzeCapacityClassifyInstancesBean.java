package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.util.properties.aggr.ExclusionReason;

import java.util.Date;

/**
 * Represents a detailed classification response.
 */
public class AnalyzeCapacityClassifyInstancesBean {
    /**
     * Every setter stores its argument unchanged. The component name and version arrays are kept
     * and returned as the same array objects, so a caller that edits an array also changes this
     * bean.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private long agentId;
    private String networkAddress;
    private String componentNames[];
    private String componentVersions[];
    private String osVersion;
    private String division;
    private boolean unconfirmedOfferingInstances;
    private ExclusionReason exclusionReason;
    private String exclusionComment;
    private boolean included;
    private boolean deleted;
    private Date agentDeletedTime;
    
    /**
     * Whether the agent of the instance has been deleted.
     */
    public boolean isDeleted() {
        return deleted;
    }
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
    /**
     * When the agent of the instance was deleted; null while it is not.
     */
    public Date getAgentDeletedTime() {
        return agentDeletedTime;
    }
    public void setAgentDeletedTime(Date agentDeletedTime) {
        this.agentDeletedTime = agentDeletedTime;
    }
    
    /**
     * Whether the instance should be included/excluded.
     * @return true if included, false if excluded.
     * @see #setIncluded(boolean)
     */
    public boolean isIncluded() {
        return included;
    }
    /**
     * Define whether the instance should be included/excluded.
     * @param included true if the instance should be included, 
     * false otherwise.
     * @see #isIncluded()
     */
    public void setIncluded(boolean included) {
        this.included = included;
    }
    /**
     * Retrieve the agent id of the instance.
     * @return the agent id of the instance.
     * @see #setAgentId(long)
     */
    public long getAgentId() {
        return agentId;
    }
    /**
     * Set the agent id of the instance.
     * @param agentId the agent id to set.
     * @see #getAgentId()
     */
    public void setAgentId(long agentId) {
        this.agentId = agentId;
    }
    public String[] getComponentNames() {
        return componentNames;
    }
    /**
     * componentNames and componentVersions are set separately, and nothing here keeps their
     * lengths or positions matched.
     */
    public void setComponentNames(String[] componentNames) {
        this.componentNames = componentNames;
    }
    public String[] getComponentVersions() {
        return componentVersions;
    }
    public void setComponentVersions(String[] componentVersions) {
        this.componentVersions = componentVersions;
    }
    public String getDivision() {
        return division;
    }
    public void setDivision(String division) {
        this.division = division;
    }
    public String getExclusionComment() {
        return exclusionComment;
    }
    public void setExclusionComment(String exclusionComment) {
        this.exclusionComment = exclusionComment;
    }
    public ExclusionReason getExclusionReason() {
        return exclusionReason;
    }
    public void setExclusionReason(ExclusionReason exclusionReason) {
        this.exclusionReason = exclusionReason;
    }
    public String getNetworkAddress() {
        return networkAddress;
    }
    public void setNetworkAddress(String networkAddress) {
        this.networkAddress = networkAddress;
    }
    public String getOsVersion() {
        return osVersion;
    }
    public void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }
    /**
     * Record/retract whether the underlying system has unconfirmed instances.
     * @param unconfirmedOfferingInstances true if there are unconfirmed instances, 
     * false otherwise
     * @see #hasUnconfirmedOfferingInstances()
     */
    public void setUnconfirmedOfferingInstances(
        boolean unconfirmedOfferingInstances) {
        this.unconfirmedOfferingInstances = unconfirmedOfferingInstances;
    }

    /**
     * Retrieve whether the underlying system has unconfirmed instances.
     * @return true if there are unconfirmed instances, false otherwise.
     * @see #setUnconfirmedOfferingInstances(boolean)
     */
    public boolean hasUnconfirmedOfferingInstances() {
        return unconfirmedOfferingInstances;
    }
    
    /**
     * Translate this instance to a classification bean.
     * @param exclusionReason the exclusion reason
     * @param comment the comment of the exclusion if applicable
     * @param prodId the prod id of the component.
     * @return - the classification bean.
     */
    public ClassificationBean toClassificationBean(ExclusionReason exclusionReason, String comment, long prodId) {
        // Only agentId comes from this bean. The reason, comment and product id come from the
        // arguments, so the exclusionReason and exclusionComment fields of this bean are not used
        // here.
        ClassificationBean classificationBean = new ClassificationBean();
        classificationBean.setComment(comment);
        classificationBean.setProdId(prodId);
        // exclusionReason must not be null because intValue() is called on it. The int is narrowed
        // to short, so only values from -32768 to 32767 keep their value.
        classificationBean.setReason((short) exclusionReason.intValue());
        classificationBean.setTargetId(this.agentId);
        return classificationBean;
    }
}
