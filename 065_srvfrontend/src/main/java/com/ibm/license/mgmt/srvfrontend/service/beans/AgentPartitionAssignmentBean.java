package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

/**
 * Bean containing agent or scan server partition definitions.
 */
public class AgentPartitionAssignmentBean {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
	
	private boolean included; //true - included, false - excluded
	private String serverId;
	private Long[] partitions;
	private Date[][] periods;
	private short exclusionReason;
	private String exclusionComment;
	
	/*
	 * If true, the partitions are used in the cluster mode
	 * */
	private boolean isCluster;
	
	public boolean isCluster() {
		return isCluster;
	}

	public void setCluster(boolean isCluster) {
		this.isCluster = isCluster;
	}

	public short getExclusionReason() {
		return exclusionReason;
	}

	public void setExclusionReason(short exclusionReason) {
		this.exclusionReason = exclusionReason;
	}

	public boolean isIncluded() {
		return included;
	}

	public void setIncluded(boolean included) {
		this.included = included;
	}

	public Long[] getPartitions() {
		return partitions;
	}

	public void setPartitions(Long[] partitions) {
		this.partitions = partitions;
	}

	public Date[][] getPeriods() {
		return periods;
	}

	public void setPeriods(Date[][] periods) {
		this.periods = periods;
	}

	public String getServerId() {
		return serverId;
	}

	public void setServerId(String serverId) {
		this.serverId = serverId;
	}

	public String getExclusionComment() {
		return exclusionComment;
	}

	public void setExclusionComment(String exclusionComment) {
		this.exclusionComment = exclusionComment;
	}
	
	/**
	 * Returns the array of ClassificationBeans representing the exclusion having
	 * the same reason and the same comment for all the partitions in the bean
	 * @param exclusionReason	reason of exclusion
	 * @param exclusionComment	comment to exclusion
	 * @return	the array of ClassificationBeans
	 */
	public ClassificationBean [] toExclusionClassificationBean(short exclusionReason, String exclusionComment) {
		// Builds one bean per partition, each with prodId -1 and the given reason and comment.
		// This bean's own exclusionReason and exclusionComment fields are not used. An empty array
		// gives an empty result, and a null partitions array fails in the loop.
		List<ClassificationBean> result =  new ArrayList<ClassificationBean>();
		for(Long partition : partitions) {
			ClassificationBean bean = new ClassificationBean();
			bean.setTargetId(partition);
			bean.setProdId(-1);
			bean.setReason(exclusionReason);
			bean.setComment(exclusionComment);
			result.add(bean);
		}
		return result.toArray(new ClassificationBean[result.size()]);
	}
	
	/**
	 * Returns the array of ClassificationBeans representing the inclusion of all
	 * the partitions of the bean
	 * @return	the array of ClassificationBeans
	 */
	public ClassificationBean [] toInclusionClassificationBean() {
		// Same as the exclusion variant, except reason and comment are never set on the new beans.
		// Partitions must be non-null here as well.
		List<ClassificationBean> result =  new ArrayList<ClassificationBean>();
		for(Long partition : partitions) {
			ClassificationBean bean = new ClassificationBean();
			bean.setTargetId(partition);
			bean.setProdId(-1);
			result.add(bean);
		}
		return result.toArray(new ClassificationBean[result.size()]);
	}
	
	/**
	 * periods is not included in this text.
	 */
	public String toString(){
		return String.format("[%s] serverId=%s,partitions=%s,included=%s,exclusionReason=%s,exclusionComment=%s," +
				"isCluster=%s",
				this.getClass().getSimpleName(),
				serverId, Arrays.toString(partitions),included,
				exclusionReason, exclusionComment,isCluster);
	}
}
