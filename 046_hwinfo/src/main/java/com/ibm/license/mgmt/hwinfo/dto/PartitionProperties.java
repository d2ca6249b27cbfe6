package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Holds one partition's device and file system data. equals compares only id, index, fsAccessPoint
 * and fsMountPoint; deepEquals also compares device name, types and sizes.
 */
public class PartitionProperties {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";    //$NON-NLS-1$

	public long getIndex() {
		return index;
	}
	public void setIndex(long index) {
		this.index = index;
	}
	/**
	 * Primitive id and index default to 0 until set, and 0 takes part in equals like any other
	 * value.
	 */
	private long id;
	private long index;   
	private String deviceName;
	private String partitionType;
	private String mediaType;
	/**
	 * The size fields are boxed, so null means not set, and deepEquals treats null as different
	 * from 0.
	 */
	private Long physicalSizeKB;
	private String fsType;  //file system type
	private String fsMountPoint;
	private Long fsTotalSizeKB;
	private Long fsFreeSizeKB;
	private String fsAccessPoint;
	
	/**
	 * @return String containing device name
	 */
	public String getDeviceName() {
		return deviceName;
	}
	/**
	 * @param deviceName 
	 * String containing device name
	 */
	public void setDeviceName(String deviceName) {
		// String setters pass the value to HwInfoDTOUtil.subsrt with a per-field limit: 64 for
		// device name and fsType, 254 for mount and access points, 32 for media and partition
		// type.
		this.deviceName = HwInfoDTOUtil.subsrt(deviceName, 64);
	}
	/**
	 * @return String containing file system access point
	 */
	public String getFsAccessPoint() {
		return fsAccessPoint;
	}
	/**
	 * @param fsAccessPoint
	 * String containing file system access point
	 */
	public void setFsAccessPoint(String fsAccessPoint) {
		this.fsAccessPoint = HwInfoDTOUtil.subsrt(fsAccessPoint, 254);
	}
	/**
	 * @return Long containing file system free size
	 */
	public Long getFsFreeSizeKB() {
		return fsFreeSizeKB;
	}
	/**
	 * @param fsFreeSizeKB
	 * Long containing file system free size
	 */
	public void setFsFreeSizeKB(Long fsFreeSizeKB) {
		this.fsFreeSizeKB = fsFreeSizeKB;
	}
	/**
	 * @return String containing file system mount point
	 */
	public String getFsMountPoint() {
		return fsMountPoint;
	}
	/**
	 * @param fsMountPoint
	 * String containing file system mount point
	 */
	public void setFsMountPoint(String fsMountPoint) {
		this.fsMountPoint = HwInfoDTOUtil.subsrt(fsMountPoint, 254);
	}
	/**
	 * @return Long containing file system total size
	 */
	public Long getFsTotalSizeKB() {
		return fsTotalSizeKB;
	}
	/**
	 * @param fsTotalSizeKB
	 * Long containing file system total size
	 */
	public void setFsTotalSizeKB(Long fsTotalSizeKB) {
		this.fsTotalSizeKB = fsTotalSizeKB;
	}
	/**
	 * @return String containing file system type
	 */
	public String getFsType() {
		return fsType;
	}
	/**
	 * @param fsType
	 * String containing file system type
	 */
	public void setFsType(String fsType) {
		this.fsType = HwInfoDTOUtil.subsrt(fsType, 64);
	}
	/**
	 * @return long containing partition ID
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id
	 * long containing partition ID
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return String containing drive media type
	 */
	public String getMediaType() {
		return mediaType;
	}
	/**
	 * @param mediaType
	 * String containing drive media type
	 */
	public void setMediaType(String mediaType) {
		this.mediaType = HwInfoDTOUtil.subsrt(mediaType, 32);
	}
	/**
	 * @return String containing partition type
	 */
	public String getPartitionType() {
		return partitionType;
	}
	/**
	 * @param partitionType
	 * String containing partition type
	 */
	public void setPartitionType(String partitionType) {
		this.partitionType = HwInfoDTOUtil.subsrt(partitionType, 32);
	}
	/**
	 * @return Long containing physical size of partition
	 */
	public Long getPhysicalSizeKB() {
		return physicalSizeKB;
	}
	/**
	 * @param physicalSizeKB
	 * Long containing physical size of partition
	 */
	public void setPhysicalSizeKB(Long physicalSizeKB) {
		this.physicalSizeKB = physicalSizeKB;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * Compare the ID, file system access point, mount point and index
	 */
	public boolean equals(Object o){
		// instanceof is false for null and for other types, so equals(null) returns false without
		// a dereference.
		if(o instanceof PartitionProperties){
			PartitionProperties partition = (PartitionProperties) o;
			// fsAccessPoint and fsMountPoint are compared null-safely. Names, types and
			// sizes do not affect equality here.
			return (partition.getId() == this.id 						&&
					(partition.getFsAccessPoint() == null ? fsAccessPoint == null : partition.getFsAccessPoint().equals(fsAccessPoint)) 	&&
					(partition.getFsMountPoint() == null ? fsMountPoint == null : partition.getFsMountPoint().equals(fsMountPoint)) 	&&
					partition.getIndex() == index) ;
		}
		else return false;
	}
	
	/**
	 * Compare all fields of the bean 
	 */
	public boolean deepEquals(PartitionProperties o){
		// o must not be null. fsAccessPoint is compared without a null check, here on this object.
		// The other fields match when both are null.
		boolean result = id == o.id 								&& 
						 fsAccessPoint.equals(o.fsAccessPoint) 		&&
						(fsMountPoint == null ? o.fsMountPoint == null : fsMountPoint.equals(o.fsMountPoint)) 				&&
						index == o.getIndex() 						&&
						(deviceName == null ? o.deviceName == null : deviceName.equals(o.deviceName)) 						&&
						(partitionType == null ? o.partitionType == null : partitionType.equals(o.partitionType)) 			&&
						(mediaType == null ? o.mediaType == null : mediaType.equals(o.mediaType)) 							&&
						(physicalSizeKB == null ? o.physicalSizeKB == null : physicalSizeKB.equals(o.physicalSizeKB)) && 
						(fsType == null ? o.fsType == null : fsType.equals(o.fsType)) 										&&
						(fsTotalSizeKB == null ? o.fsTotalSizeKB == null : fsTotalSizeKB.equals(o.fsTotalSizeKB))			&&
						(fsFreeSizeKB == null ? o.fsFreeSizeKB == null : fsFreeSizeKB.equals(o.fsFreeSizeKB))	;
						
		return result;				
	}
	
	public String toString(){
		StringBuffer buffer = new StringBuffer();
		buffer.append("[PartitionProperties: "); 	//$NON-NLS-1$
		buffer.append("id="); 	//$NON-NLS-1$
		buffer.append(id);
		buffer.append("index="); 	//$NON-NLS-1$
		buffer.append(index);
		buffer.append(";fsAccessPoint="); 	//$NON-NLS-1$   
		buffer.append(fsAccessPoint);
		buffer.append(";deviceName="); 	//$NON-NLS-1$   
		buffer.append(deviceName);
		buffer.append(";partitionType="); 	//$NON-NLS-1$
		buffer.append(partitionType);
		buffer.append(";mediaType="); 	//$NON-NLS-1$
		buffer.append(mediaType);
		buffer.append(";physicalSizeKB="); 	//$NON-NLS-1$
		buffer.append(physicalSizeKB);
		buffer.append(";fsType="); 	//$NON-NLS-1$
		buffer.append(fsType);
		buffer.append(";fsMountPoint="); 	//$NON-NLS-1$
		buffer.append(fsMountPoint);
		buffer.append(";fsTotalSizeKB="); 	//$NON-NLS-1$
		buffer.append(fsTotalSizeKB);
		buffer.append(";fsFreeSizeKB="); 	//$NON-NLS-1$
		buffer.append(fsFreeSizeKB);
		buffer.append("]"); 	//$NON-NLS-1$
		return buffer.toString();
		
	}
	
	/**
	 * Returns a constant hash code
	 */
	public int hashCode(){
		// Every instance hashes to 42. This keeps hashCode consistent with equals whichever fields
		// equals compares, but all entries share one bucket in hash-based collections.
		return 42;
	}
}
