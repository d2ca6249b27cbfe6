/*
 * Leaf model object recording the decommissioning of a guest on a host: the host and guest
 * external ids, agent id, date and a DecomissionType. It hangs under a Root, and setParent keeps
 * the root's decommission set and its own parent link in step. equals and hashCode both build on
 * the inherited result plus the agent id, external id, guest and host ids, date and type.
 * compareTo orders by type, then agent id, guest id, host id, date and decommission type. The
 * nested enum maps each decommission type to a display text and a VirtualizationType.
 */
package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.CompareUtil;
import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public class Decomissioning extends ModelObject {

	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private String hostExtId;

	private String guestExtId;

	private Long agentId;

	private DecomissionType decomissionType;

	private Date decomissionDate;

	@SuppressWarnings("unchecked")
	@Override
	public List<? extends ModelObject> getChildren() {
		// Returns the shared immutable empty list; a decommission record never has children.
		return Collections.EMPTY_LIST;
	}

	@Override
	public void setParent(ModelObject object) {
		Root root = (Root) object;
		// Null detaches from the current root by removing this object from the root's set
		// directly, so no Root method is called back. A non-null Root becomes the parent and is
		// told to add this object. Null with no parent does nothing; a non-Root argument throws
		// ClassCastException at the cast.
		if (object == null && parent != null) {
			// Triggered from remove, no need to call remove back (cyclic)
			((Root) getParent()).getDecomissionsNoTrigger().remove(this);
			setParentNoTrigger(null);

		} else if (root != null) {
			setParentNoTrigger(root);
			root.add(this);
		}
	}

	public Date getDecomissionDate() {
		return decomissionDate;
	}

	public void setDecomissionDate(Date date) {
		this.decomissionDate = date;
	}

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId(Long agentId) {
		this.agentId = agentId;
	}

	public String getGuestExtId() {
		return guestExtId;
	}

	public void setGuestExtId(String guestExtId) {
		this.guestExtId = guestExtId;
	}

	public String getHostExtId() {
		return hostExtId;
	}

	public void setHostExtId(String hostExtId) {
		this.hostExtId = hostExtId;
	}

	public DecomissionType getDecomissionType() {
		return decomissionType;
	}

	public void setDecomissionType(DecomissionType decomissionType) {
		this.decomissionType = decomissionType;
	}

	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder();
		// agentId is formatted with %d, which prints "null" for a null Long; the date goes through
		// DB2Utility.formatDate.
		sb.append(String.format("\t\t[%s] hostExtId=%s,guestExtId=%s, agentId=%d,decomisinDate=%s,decomissionType=%s\n", this
				.getClass().getSimpleName(), getHostExtId(), getGuestExtId(), getAgentId(), DB2Utility
				.formatDate(getDecomissionDate()), getDecomissionType().getText()));

		return sb.toString();
	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = HashCodeUtil.hash( result, getAgentId() );
		result = HashCodeUtil.hash( result, getExtId() );
		result = HashCodeUtil.hash( result, getGuestExtId() );
		result = HashCodeUtil.hash( result, getHostExtId() );
		result = HashCodeUtil.hash( result, getDecomissionDate() );
		result = HashCodeUtil.hash( result, getDecomissionType() );
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Decomissioning)){
			return false;
		}
		
		final Decomissioning otherDecomission = (Decomissioning) obj;
		return super.equals(obj)
				&& EqualsUtil.areEqual(getAgentId(), otherDecomission.getAgentId())
				&& EqualsUtil.areEqual(getExtId(), otherDecomission.getExtId())
				&& EqualsUtil.areEqual(getGuestExtId(), otherDecomission.getGuestExtId())
				&& EqualsUtil.areEqual(getHostExtId(), otherDecomission.getHostExtId())
				&& EqualsUtil.areEqual(getDecomissionDate(), otherDecomission.getDecomissionDate())
				&& EqualsUtil.areEqual(getDecomissionType(), otherDecomission.getDecomissionType())
                ;
	}
	
	@Override
	public int compareTo(final ModelObject obj) {
        // The exact same runtime class is required, not merely any ModelObject; anything else
        // throws IllegalArgumentException.
        if ( ! this.getClass().equals(obj.getClass()) ) {
            throw new IllegalArgumentException("Can't compare managed objects of different type");
        }
        // Each later key is compared only when all earlier keys tie, so the first differing key
        // decides the order.
        int compareResult = CompareUtil.compare(getType()            , obj.getType());
        if (compareResult != 0){
        	return compareResult;
        }
        final Decomissioning otherDecomission = (Decomissioning) obj;
        compareResult = CompareUtil.compare(getAgentId()           , otherDecomission.getAgentId());
        if (compareResult != 0){
        	return compareResult;
        }
        compareResult = CompareUtil.compare(getGuestExtId()           , otherDecomission.getGuestExtId());
        if (compareResult != 0){
        	return compareResult;
        }
        compareResult = CompareUtil.compare(getHostExtId()           , otherDecomission.getHostExtId());
        if (compareResult != 0){
        	return compareResult;
        }
        compareResult = CompareUtil.compare(getDecomissionDate()           , otherDecomission.getDecomissionDate());
        if (compareResult != 0){
        	return compareResult;
        }
        compareResult = CompareUtil.compare(getDecomissionType()           , otherDecomission.getDecomissionType());
        if (compareResult != 0){
        	return compareResult;
        }
		
        return 0;
	}

	public enum DecomissionType {

		/**
		 * Each constant pairs the text stored for it with a VirtualizationType; getByText and
		 * getByType map back from either one.
		 */
		WCA_V_SPHERE("VMware", VirtualizationType.WCA_V_SPHERE), WCA_POWER_VM("pSeries",
				VirtualizationType.WCA_POWER_VM), WCA_Z_VM("zSeries", VirtualizationType.WCA_Z_VM);

		private String text;
		private VirtualizationType type;

		private DecomissionType(final String text, final VirtualizationType type) {
			this.text = text;
			this.type = type;
		}

		/**
		 * @return the type
		 */
		public VirtualizationType getType() {
			return type;
		}

		/**
		 * @return the text
		 */
		public String getText() {
			return text;
		}

		/**
		 * Linear scan returning the first constant whose VirtualizationType equals the argument; a
		 * type with no constant, or null, throws IllegalArgumentException.
		 */
		public static DecomissionType getByType(final VirtualizationType type) {
			for (final DecomissionType decType : DecomissionType.values()) {
				if (decType.getType().equals(type)) {
					return decType;
				}
			}
			throw new IllegalArgumentException("Unknown virtualization representation");
		}

		/**
		 * Exact, case-sensitive match, so "VMware" returns WCA_V_SPHERE while "vmware" or null
		 * throws IllegalArgumentException.
		 */
		public static DecomissionType getByText(final String text) {
			for (final DecomissionType decType : DecomissionType.values()) {
				if (decType.getText().equals(text)) {
					return decType;
				}
			}
			throw new IllegalArgumentException("Unknown text representation");
		}
	}

}
