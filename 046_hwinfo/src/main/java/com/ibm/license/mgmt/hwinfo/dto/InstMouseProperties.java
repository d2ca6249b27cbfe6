package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Represents mouse data.
 *
 */
public class InstMouseProperties {

	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
	/**
	 * Together with mouseId and index, this forms the identity that equals compares.
	 */
	private long computerId;

	private String mouseId;

	private int index;  

	/**
	 * Gets computer ID.
	 * 
	 * @return computer ID.
	 */
	public long getComputerId() {
		return computerId;
	}

	/**
	 * Sets computer ID.
	 * 
	 * @param computerId computer ID.
	 */
	public void setComputerId(long computerId) {
		this.computerId = computerId;
	}

	/**
	 * Gets index of mouse in computer.
	 * 
	 * @return index index of mouse in computer.
	 */
	public int getIndex() {
		return index;
	}

	/**
	 * Sets index of mouse in computer.
	 * 
	 * @param index index of mouse in computer.
	 */
	public void setIndex(int index) {
		this.index = index;
	}

	/**
	 * Gets mouse ID.
	 * 
	 * @return mouse ID.
	 */
	public String getMouseId() {
		return mouseId;
	}

	/**
	 * Sets mouse ID.
	 * 
	 * @param mouseId mouse ID.
	 */
	public void setMouseId(String mouseId) {
		// Cut to 32 characters. A null value stays null.
		this.mouseId = HwInfoDTOUtil.subsrt(mouseId, 32);
	}

	public boolean equals(Object obj) {
		if (obj instanceof InstMouseProperties) {
			InstMouseProperties mouse = (InstMouseProperties) obj;
			return (this.computerId == mouse.computerId &&
					(this.mouseId == null ? mouse.mouseId == null : this.mouseId.equals(mouse.mouseId)) &&
					this.index == mouse.index);
		} else
			return false;
	}

	/**
	 * Compares the same three fields as equals, so the two agree whenever the argument is not
	 * null.
	 */
	public boolean deepEquals(InstMouseProperties o) {
		return (this.computerId == o.computerId && 
				(this.mouseId == null ? o.mouseId == null : this.mouseId.equals(o.mouseId)) &&
				this.index == o.index);
	}
	
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("[InstMouseProperties: ");
		sb.append("computerId=");
		sb.append(this.getComputerId());
		sb.append(";mouseId=");
		sb.append(this.getMouseId());
		sb.append(";index=");
		sb.append(this.getIndex());
		sb.append("]");
		return sb.toString();
	}
	
	/**
	 * A constant hash stays consistent with equals whichever fields equals compares.
	 */
	public int hashCode() {
		return 42;
	}
	
}
