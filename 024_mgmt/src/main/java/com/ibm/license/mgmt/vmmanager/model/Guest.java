/*
 * Leaf model object for a virtual guest under a Host, holding its state, IP address, virtual CPU
 * count and agent id. setParent keeps the host's guest set and this guest's parent link in step
 * from the guest side. equals and hashCode add agent id, CPU count and IP address to the inherited
 * checks. State takes part in neither.
 */
package com.ibm.license.mgmt.vmmanager.model;

import com.ibm.license.mgmt.util.EqualsUtil;
import com.ibm.license.mgmt.util.HashCodeUtil;

import java.util.Collections;
import java.util.List;

public class Guest extends ModelObject {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Number of virtual processors set when the manager does not report it.
	 */
	public static final Integer GUEST_CPU_CORES_NOT_AVAILABLE = Integer.valueOf(-1);

	/**
	 * State of a guest as reported by the manager (RHEV-M VM states).
	 */
	public enum State {
		/**
		 * The manager reported no state for the guest.
		 */
		NULL_OR_EMPTY_STATE_RECEIVED("null_or_empty_state_received", 0),
		UNASSIGNED("unassigned", 1),
		DOWN("down", 2),
		UP("up", 3),
		POWERING_UP("powering_up", 4),
		POWERED_DOWN("powered_down", 5),
		PAUSED("paused", 6),
		MIGRATING("migrating", 7),
		UNKNOWN("unknown", 8),
		NOT_RESPONDING("not_responding", 9),
		WAIT_FOR_LAUNCH("wait_for_launch", 10),
		REBOOT_IN_PROGRESS("reboot_in_progress", 11),
		SAVING_STATE("saving_state", 12),
		RESTORING_STATE("restoring_state", 13),
		SUSPENDED("suspended", 14),
		IMAGE_ILLEGAL("image_illegal", 15),
		IMAGE_LOCKED("image_locked", 16),
		POWERING_DOWN("powering_down", 17);

		private String text;

		/**
		 * Each constant is given its own code; the codes run 0 to 17 in declaration order, so each
		 * equals the constant's ordinal().
		 */
		private int code;

		private State(String text, int code) {
			this.text = text;
			this.code = code;
		}

		public String getText() {
			return text;
		}

		public int getCode() {
			return code;
		}

		/**
		 * Matching ignores case. Null or unknown text throws IllegalArgumentException.
		 */
		public static State getInstanceByText(String text) {
			// Returns the first match in declaration order; e.g. "Powering_Up" gives POWERING_UP
			// with code 4.
			for (State state : values()) {
				if (state.text.equalsIgnoreCase(text)) {
					return state;
				}
			}
			throw new IllegalArgumentException("There is no enum instance wrapping given text: " + text);
		}
	}

	private State state;

	private String ipAddress;

	private Integer cpuNum;

	private Long agentId;

	public State getState() {
		return state;
	}

	public void setState(final State state) {
		this.state = state;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(final String ipAddress) {
		this.ipAddress = ipAddress;
	}

	public Integer getCPUNum() {
		return cpuNum;
	}

	public void setCPUNum(final Integer cpuNum) {
		this.cpuNum = cpuNum;
	}

	public Long getAgentId() {
		return agentId;
	}

	public void setAgentId( final Long agentId ) {
		this.agentId = agentId;
	}

    @SuppressWarnings("unchecked")
	@Override
	public List<? extends ModelObject> getChildren() {
		return Collections.EMPTY_LIST;
	}

	@Override
	public Host getParent() {
		return (Host) super.getParent();
	}

	@Override
	public void setParent(ModelObject object) {
		Host host = (Host) object;
		// Null detaches from the current host by removing this guest from the host's guest set
		// directly. A non-null Host becomes the parent, and the guest adds itself to that set
		// directly too, so no Host method is called back. Null with no parent does nothing; a
		// non-Host argument throws ClassCastException.
		if (object == null && parent != null) {
			// Triggered from remove, no need to call remove back (cyclic)
			getParent().getGuestsNoTrigger().remove(this);
			setParentNoTrigger(null);

		} else if (host != null) {
			setParentNoTrigger(host);
			host.getGuestsNoTrigger().add(this);
		}

	}

	@Override
	public int hashCode() {
		int result = super.hashCode();
		result = HashCodeUtil.hash( result, getAgentId() );
		result = HashCodeUtil.hash( result, getCPUNum() );
		result = HashCodeUtil.hash( result, getIpAddress() );
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (!(obj instanceof Guest)){
			return false;
		}
		
		final Guest otherGuest = (Guest) obj;
		return super.equals(obj)
				&& EqualsUtil.areEqual(getAgentId(), otherGuest.getAgentId())
				&& EqualsUtil.areEqual(getCPUNum(), otherGuest.getCPUNum())
				&& EqualsUtil.areEqual(getIpAddress(), otherGuest.getIpAddress())
                ;
	}
	
	@Override
	public String toString() {
		
		// cpuNumber uses %s, so a null or -1 count prints as it is; the ipAgent label shows the
		// agent id.
		return String.format("\t\t\t" + "[%s] extId=%s,ipAgent=%d,cpuNumber=%s,type=%s,ipAddress=%s", this.getClass()
				.getSimpleName(), getExtId(), getAgentId(), getCPUNum(), getType(), getIpAddress());
	}

}
