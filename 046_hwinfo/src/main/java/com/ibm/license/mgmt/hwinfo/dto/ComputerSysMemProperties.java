package com.ibm.license.mgmt.hwinfo.dto;

/**
 * This class contains OS memory information of a computer.
 */
public class ComputerSysMemProperties {
	
	public static final String COPYRIGHT = "(C) Copyright Example Co. 2001,2010. All rights reserved.";

	/**
	 * The id of the computer
	 */
	private long id;

	/**
	 * The physical memory size in KB
	 */
	private Long physicalTotalKB;
	
	/**
	 * The amount of free physical memory in KB
	 */
	private Long physicalFreeKB;
	
	/**
	 * The total number of memory pages
	 */
	private Long totalPages;
	
	/**
	 * The number of free memory pages
	 */
	private Long freePages;
	
	/**
	 * The size of a memory page
	 */
	private Long pageSize;
	
	/**
	 * The virtual memory size in KB
	 */
	private Long virtTotalKB;
	
	/**
	 * The amount of free virtual memory in KB
	 */
	private Long virtFreeKB;

	/**
	 * @return Returns the freePages.
	 */
	public Long getFreePages() {
		return freePages;
	}
	/**
	 * @param freePages The freePages to set.
	 */
	public void setFreePages(Long freePages) {
		this.freePages = freePages;
	}
	
	/**
	 * @return Returns the id.
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id The id to set.
	 */
	public void setId(long id) {
		// id identifies the computer and is the only key equals looks at. It defaults to 0 when
		// never set.
		this.id = id;
	}
	/**
	 * @return Returns the pageSize.
	 */
	public Long getPageSize() {
		return pageSize;
	}
	/**
	 * @param pageSize The pageSize to set.
	 */
	public void setPageSize(Long pageSize) {
		this.pageSize = pageSize;
	}
	/**
	 * @return Returns the physicalFreeKB.
	 */
	public Long getPhysicalFreeKB() {
		return physicalFreeKB;
	}
	/**
	 * @param freeKB The physicalFreeKB to set.
	 */
	public void setPhysicalFreeKB(Long freeKB) {
		this.physicalFreeKB = freeKB;
	}
	/**
	 * @return Returns the physicalTotalKB.
	 */
	public Long getPhysicalTotalKB() {
		return physicalTotalKB;
	}
	/**
	 * @param totalKB The physicalTotalKB to set.
	 */
	public void setPhysicalTotalKB(Long totalKB) {
		this.physicalTotalKB = totalKB;
	}
	/**
	 * @return Returns the totalPages.
	 */
	public Long getTotalPages() {
		return totalPages;
	}
	/**
	 * @param totalPages The totalPages to set.
	 */
	public void setTotalPages(Long totalPages) {
		this.totalPages = totalPages;
	}
	/**
	 * @return Returns the virtFreeKB.
	 */
	public Long getVirtFreeKB() {
		return virtFreeKB;
	}
	/**
	 * @param virtFreeKB The virtFreeKB to set.
	 */
	public void setVirtFreeKB(Long virtFreeKB) {
		this.virtFreeKB = virtFreeKB;
	}
	/**
	 * @return Returns the virtTotalKB.
	 */
	public Long getVirtTotalKB() {
		return virtTotalKB;
	}
	/**
	 * @param virtTotalKB The virtTotalKB to set.
	 */
	public void setVirtTotalKB(Long virtTotalKB) {
		this.virtTotalKB = virtTotalKB;
	}
	/**
	 * Checks to see if this object is like the "o" object
	 * based on value of id field and id field only.
	 * @param o The other object
	 */
	public boolean equals(Object o) {
		// null and objects of other types give false. Only id is compared, so the memory figures
		// never affect equality.
		if (!(o instanceof ComputerSysMemProperties))
			return false;
		ComputerSysMemProperties computer = (ComputerSysMemProperties)o;
		return
			(computer.getId() == id);
	}



	/**
	 * Checks if object equals in deep sense. Intended to be used in tests.
	 * This method violates general convention of {@link Object#equals(Object)}
	 * that non-equal objects should have non-equal hash codes.
	 * Thus {@link #hashCode()} was overridden to supress any warnings.
	 * @param o The other object
	 */
	public boolean deepEquals(ComputerSysMemProperties o) {
		// Throws NullPointerException for a null argument. Each Long matches when both sides are
		// null or Long.equals holds, so a null and 0L differ.
		return
			id == o.id &&
			(physicalTotalKB == null?o.physicalTotalKB == null:physicalTotalKB
				.equals(o.physicalTotalKB)) &&
			(physicalFreeKB == null?o.physicalFreeKB == null:physicalFreeKB
				.equals(o.physicalFreeKB)) &&
			(totalPages == null?o.totalPages == null:totalPages
				.equals(o.totalPages)) &&
			(freePages == null?o.freePages == null:freePages
				.equals(o.freePages)) &&
			(pageSize == null?o.pageSize == null:pageSize
				.equals(o.pageSize)) &&
			(virtTotalKB == null?o.virtTotalKB == null:virtTotalKB
				.equals(o.virtTotalKB)) &&
			(virtFreeKB == null?o.virtFreeKB == null:virtFreeKB
				.equals(o.virtFreeKB));
	}

	/**
	 * This is the string we want to see when
	 * an object of this class is printed.
	 */
	public String toString() {
		// Fields are printed as stored. A null Long shows as null, and KB figures are not
		// converted to other units.
		StringBuffer buffer = new StringBuffer();
		buffer.append("[ComputerSysMemProperties: ");
		buffer.append("id=");
		buffer.append(id);
		buffer.append(";physicalTotalKB=");
		buffer.append(physicalTotalKB);
		buffer.append(";physicalFreeKB=");
		buffer.append(physicalFreeKB);
		buffer.append(";totalPages=");
		buffer.append(totalPages);
		buffer.append(";freePages=");
		buffer.append(freePages);
		buffer.append(";pageSize=");
		buffer.append(pageSize);
		buffer.append(";virtTotalKB=");
		buffer.append(virtTotalKB);
		buffer.append(";virtFreeKB=");
		buffer.append(virtFreeKB);
		buffer.append("]");
		return buffer.toString();
	}

	/**
	 * Constant hash code, consistent with equals for any id.
	 */
	public int hashCode() {
		// Returns the same value for every instance, so objects that are equal by id always hash
		// alike. The hash stays stable if setId is called later.
		return 42;
	}

}
