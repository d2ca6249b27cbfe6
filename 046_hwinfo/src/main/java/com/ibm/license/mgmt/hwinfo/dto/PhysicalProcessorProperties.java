package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Holds one physical processor of a computer. Identity is computerId plus physicalProcessorID.
 * Counts, frequency, cache sizes and descriptive strings only take part in deepEquals.
 */
public class PhysicalProcessorProperties {
	static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";    //$NON-NLS-1$
	
	/**
	 * computerId is primitive and defaults to 0 until set.
	 */
	private long computerId;
	private String physicalProcessorID;
	private String brandName;
	private String processorManufacturer;
	private String processorFamily;
	private String processorType;
	
	/**
	 * The counts are boxed so null can stand for unknown, and deepEquals treats null as different
	 * from 0.
	 */
	private Integer activeCoreCount;
	private Integer corePerPackageCount;
	private Integer logicalProcessorPerCore;
	private Integer activeProcessorCount;
	
	/**
	 * cpuFreq carries no unit in this class. The cache sizes are documented in KB.
	 */
	private Long cpuFreq;
	private Long l2CacheSize;
	private Long l3CacheSize;
	
	private String signature; //String containing processor signature string
	private String is64BitSupported; //String 'Y' or 'N' stating if this processor supports 64 bit mode

	/**
	 * @return Integer containing core count
	 */
	public Integer getActiveCoreCount() {
		return activeCoreCount;
	}
	/**
	 * @param activeCoreCount
	 * Integer containing core count
	 */
	public void setActiveCoreCount(Integer activeCoreCount) {
		this.activeCoreCount = activeCoreCount;
	}

	/**
	 * @return Integer containing processor count
	 */
	public Integer getActiveProcessorCount() {
		return activeProcessorCount;
	}
	/**
	 * @param activeProcessorCount
	 * Integer containing processor count
	 */
	public void setActiveProcessorCount(Integer activeProcessorCount) {
		this.activeProcessorCount = activeProcessorCount;
	}
	/**
	 * @return String containing brand name
	 */
	public String getBrandName() {
		return brandName;
	}
	/**
	 * @param brandName
	 * String containing brand name
	 */
	public void setBrandName(String brandName) {
		// String setters pass the value to HwInfoDTOUtil.subsrt with per-field limits. brandName
		// gets 254, and manufacturer, family, type and signature get 128. physicalProcessorID gets
		// 32 and the 64-bit flag gets 1.
		this.brandName = HwInfoDTOUtil.subsrt(brandName, 254);
	}
	/**
	 * @return long containing computer ID
	 */
	public long getComputerId() {
		return computerId;
	}
	/**
	 * @param computerId
	 * long containing computer ID
	 */
	public void setComputerId(long computerId) {
		this.computerId = computerId;
	}
	/**
	 * @return Integer containing packaged CPU Core count
	 */
	public Integer getCorePerPackageCount() {
		return corePerPackageCount;
	}
	/**
	 * @param corePerCpuCount
	 * Integer containing packaged CPU Core count
	 */
	public void setCorePerPackageCount(Integer corePerCpuCount) {
		// The parameter name differs from the field, but the value is stored in
		// corePerPackageCount.
		this.corePerPackageCount = corePerCpuCount;
	}
	/**
	 * @return Long containing CPU frequency
	 */
	public Long getCpuFreq() {
		return cpuFreq;
	}
	/**
	 * @param cpuFreq
	 * Long containing CPU frequency
	 */
	public void setCpuFreq(Long cpuFreq) {
		this.cpuFreq = cpuFreq;
	}
	/**
	 * @return String containing String 'Y' or 'N' stating if processor supports 64 bit mode
	 */
	public String getIs64BitSupported() {
		return is64BitSupported;
	}
	/**
	 * @param is64BitSupported
	 * String containing String 'Y' or 'N' stating if processor supports 64 bit mode
	 */
	public void setIs64BitSupported(String is64BitSupported) {
		// A limit of 1 matches the single-character 'Y' or 'N' flag. This class does not check for
		// any other value.
		this.is64BitSupported = HwInfoDTOUtil.subsrt(is64BitSupported, 1);
	}
	/**
	 * @return Long containing L2 cache size in KB
	 */
	public Long getL2CacheSize() {
		return l2CacheSize;
	}
	/**
	 * @param cacheSize
	 * Long containing L2 cache size in KB
	 */
	public void setL2CacheSize(Long cacheSize) {
		l2CacheSize = cacheSize;	
	}
	/**
	 * @return Long containing L3 cache size in KB
	 */
	public Long getL3CacheSize() {
		return l3CacheSize;
	}
	/**
	 * @param cacheSize
	 * Long containing L3 cache size in KB
	 */
	public void setL3CacheSize(Long cacheSize) {
		l3CacheSize = cacheSize;	
	}
	/**
	 * @return Integer containing logical CPU threads count per core
	 */
	public Integer getLogicalProcessorPerCore() {
		return logicalProcessorPerCore;
	}
	/**
	 * @param cpuPerCoreCount
	 * Integer containing logical CPU threads count per core
	 */
	public void setLogicalProcessorPerCore(Integer cpuPerCoreCount) {
		// Counts threads within one core. For example, a core running 2 threads sets 2 here,
		// independent of how many cores are active.
		this.logicalProcessorPerCore = cpuPerCoreCount;
	}
	/**
	 * @return String containing Physical CPU socket string
	 */
	public String getPhysicalProcessorID() {
		return physicalProcessorID;
	}
	/**
	 * @param physicalCpuId
	 * String containing Physical CPU socket string
	 */
	public void setPhysicalProcessorID(String physicalCpuId) {
		this.physicalProcessorID = HwInfoDTOUtil.subsrt(physicalCpuId, 32);
	}
	/**
	 * @return String containing processor family
	 */
	public String getProcessorFamily() {
		return processorFamily;
	}
	/**
	 * @param processorFamily
	 * String containing processor family
	 */
	public void setProcessorFamily(String processorFamily) {
		this.processorFamily = HwInfoDTOUtil.subsrt(processorFamily, 128);
	}
	/**
	 * @return String containing processor manufacturer
	 */
	public String getProcessorManufacturer() {
		return processorManufacturer;
	}
	/**
	 * @param processorManufacturer
	 * String containing processor manufacturer
	 */
	public void setProcessorManufacturer(String processorManufacturer) {
		this.processorManufacturer = HwInfoDTOUtil.subsrt(processorManufacturer, 128);
	}
	/**
	 * @return String containing processor type
	 */
	public String getProcessorType() {
		return processorType;
	}
	/**
	 * @param processorType
	 * String containing processor type
	 */
	public void setProcessorType(String processorType) {
		this.processorType = HwInfoDTOUtil.subsrt(processorType, 128);
	}

	/**
	 * @return String containing processor signature string
	 */
	public String getSignature() {
		return signature;
	}
	/**
	 * @param signature
	 * String containing processor signature string
	 */
	public void setSignature(String signature) {
		this.signature = HwInfoDTOUtil.subsrt(signature, 128);
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * Compare only the computerId and physicalProcessorID
	 */
	public boolean equals(Object o){
		// instanceof is false for null and for other types, so equals(null) returns false.
		if(o instanceof PhysicalProcessorProperties)
		{
			PhysicalProcessorProperties physicalProcessor = (PhysicalProcessorProperties) o;
			// physicalProcessorID is compared null-safely, so two processors on the same computer
			// that both lack an id are equal.
			return (this.computerId == physicalProcessor.computerId &&
					(this.physicalProcessorID == null ? physicalProcessor.physicalProcessorID == null : this.physicalProcessorID.equals(physicalProcessor.physicalProcessorID)));
		}
		else return false;
	}
	
	/**
	 * Compare all fields of the bean 
	 */
	public boolean deepEquals(PhysicalProcessorProperties physicalProcessor){
		// The argument must not be null. Every field after computerId is compared null-safely, so
		// null on both sides matches and null on one side does not.
		boolean result = 
						computerId == physicalProcessor.computerId									&& 
						 (this.physicalProcessorID == null ? physicalProcessor.physicalProcessorID == null : this.physicalProcessorID.equals(physicalProcessor.physicalProcessorID)) 		&&
						 (this.brandName == null ? physicalProcessor.brandName == null : this.brandName.equals(physicalProcessor.brandName)) 											&&
						 (this.processorManufacturer == null ? physicalProcessor.processorManufacturer == null : this.processorManufacturer.equals(physicalProcessor.processorManufacturer)) 	&&
						 (this.processorFamily == null ? physicalProcessor.processorFamily == null : this.processorFamily.equals(physicalProcessor.processorFamily)) 							&&
						 (this.processorType == null ? physicalProcessor.processorType == null : this.processorType.equals(physicalProcessor.processorType)) 								&& 
						 (this.signature == null ? physicalProcessor.signature == null : this.signature.equals(physicalProcessor.signature)) 								&& 
						 (this.activeCoreCount == null ? physicalProcessor.activeCoreCount == null : this.activeCoreCount.equals(physicalProcessor.activeCoreCount)) 				&&
						 (this.activeProcessorCount == null ? physicalProcessor.activeProcessorCount == null : this.activeProcessorCount.equals(physicalProcessor.activeProcessorCount)) 	&&
						 (this.corePerPackageCount == null ? physicalProcessor.corePerPackageCount == null : this.corePerPackageCount.equals(physicalProcessor.corePerPackageCount)) &&
						 (this.logicalProcessorPerCore == null ? physicalProcessor.logicalProcessorPerCore == null : this.logicalProcessorPerCore.equals(physicalProcessor.logicalProcessorPerCore))&&
						 (this.cpuFreq == null ? physicalProcessor.cpuFreq == null : this.cpuFreq.equals(physicalProcessor.cpuFreq))&& 
						 (this.l2CacheSize == null ? physicalProcessor.l2CacheSize == null : this.l2CacheSize.equals(physicalProcessor.l2CacheSize))&& 
						 (this.l3CacheSize == null ? physicalProcessor.l3CacheSize == null : this.l3CacheSize.equals(physicalProcessor.l3CacheSize))&& 
						 (this.is64BitSupported == null ? physicalProcessor.is64BitSupported == null : this.is64BitSupported.equals(physicalProcessor.is64BitSupported)) ;
						 
		return result;				
	}
	
	public String toString(){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("[PhysicalProcessorProperties: "); 	//$NON-NLS-1$		
		buffer.append("computerId="); 	//$NON-NLS-1$
		buffer.append(this.getComputerId());
		buffer.append(";physicalProcessorId="); 	//$NON-NLS-1$
		buffer.append(this.getPhysicalProcessorID());
		buffer.append(";brandName="); 	//$NON-NLS-1$
		buffer.append(this.getBrandName());
		buffer.append(";processorManufacturer="); 	//$NON-NLS-1$
		buffer.append(this.getProcessorManufacturer());
		buffer.append(";processorFamily="); 	//$NON-NLS-1$
		buffer.append(this.getProcessorFamily());
		buffer.append(";processorType="); 	//$NON-NLS-1$
		buffer.append(this.getProcessorType());
		buffer.append(";signature="); 	//$NON-NLS-1$
		buffer.append(this.getSignature());
		buffer.append(";activeCoreCountr="); 	//$NON-NLS-1$
		buffer.append(this.getActiveCoreCount());
		buffer.append(";activeProcessorCount="); 	//$NON-NLS-1$
		buffer.append(this.getActiveProcessorCount());
		buffer.append(";corePerPackageCount="); 	//$NON-NLS-1$
		buffer.append(this.getCorePerPackageCount());
		buffer.append(";logicalProcessorPerCore="); 	//$NON-NLS-1$
		buffer.append(this.getLogicalProcessorPerCore());
		buffer.append(";cpuFreq="); 	//$NON-NLS-1$
		buffer.append(this.getCpuFreq());
		buffer.append(";l2CacheSize="); 	//$NON-NLS-1$
		buffer.append(this.getL2CacheSize());
		buffer.append(";l3CacheSize="); 	//$NON-NLS-1$
		buffer.append(this.getL3CacheSize());
		buffer.append(";is64BitSupportede="); 	//$NON-NLS-1$
		buffer.append(this.getIs64BitSupported());
		
		buffer.append("]"); 	//$NON-NLS-1$	
		return buffer.toString();
	}
	
	/**
	 * Returns a constant hash code
	 */
	public int hashCode(){
		// Every instance hashes to 42, which stays consistent with equals on computerId and
		// physicalProcessorID. All entries share one bucket in hash-based collections.
		return 42;
	}
}
