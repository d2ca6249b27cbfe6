package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Holds system-level data for one computer. equals compares only id, so two snapshots of the same
 * computer are equal even when every other field differs. Use deepEquals to detect a change.
 */
public class PcSysParamsProperties {
	public static final String COPYRIGHT = "(C) Copyright Sample Vendor Ltd. 2001,2010. All rights reserved.";    //$NON-NLS-1$
	
	/**
	 * id defaults to 0 until set, so two instances without an id are equal.
	 */
	private long id;
	private String userName;
	private String domainName;
	private String workgroupName;
	private String biosId;
	private String biosIdBytes;
	private String biosDate;
	private String biosString;
	private String manufacturerId;
	private String biosManufacturer;
	private String biosModel;
	private String biosSerNum;
	/**
	 * upTime is boxed, so null stands for not set, and deepEquals treats it as different from 0.
	 */
	private Integer upTime;
	private String ieVers;

	/**
	 * @return String containing BIOS Date
	 */
	public String getBiosDate() {
		return biosDate;
	}
	/**
	 * @param biosDate
	 * String containing BIOS Date
	 */
	public void setBiosDate(String biosDate) {
		// Each string setter hands the value to HwInfoDTOUtil.subsrt with its own limit. The
		// limits are 32 for biosDate and 16 for biosIdBytes. biosId, biosString, domain and
		// workgroup get 128, manufacturer, model, serial and version fields get 64, and userName
		// gets 254.
		this.biosDate = HwInfoDTOUtil.subsrt(biosDate, 32);
	}
	/**
	 * @return String containing BIOS Id
	 */
	public String getBiosId() {
		return biosId;
	}
	/**
	 * @param biosId
	 * String containing BIOS Id
	 */
	public void setBiosId(String biosId) {
		this.biosId = HwInfoDTOUtil.subsrt(biosId, 128);
	}
	/**
	 * @return String containing BIOS Id Bytes
	 */
	public String getBiosIdBytes() {
		return biosIdBytes;
	}
	/**
	 * @param biosIdBytes
	 * String containing BIOS Id Bytes
	 */
	public void setBiosIdBytes(String biosIdBytes) {
		this.biosIdBytes = HwInfoDTOUtil.subsrt(biosIdBytes, 16);
	}
	/**
	 * @return String containing BIOS Manufacturer
	 */
	public String getBiosManufacturer() {
		return biosManufacturer;
	}
	/**
	 * @param biosManufacturer
	 * String containing BIOS Manufacturer
	 */
	public void setBiosManufacturer(String biosManufacturer) {
		this.biosManufacturer = HwInfoDTOUtil.subsrt(biosManufacturer, 64);
	}
	/**
	 * @return String containing BIOS Model
	 */
	public String getBiosModel() {
		return biosModel;
	}
	/**
	 * @param biosModel
	 * String containing BIOS Model
	 */
	public void setBiosModel(String biosModel) {
		this.biosModel = HwInfoDTOUtil.subsrt(biosModel, 64);
	}
	/**
	 * @return String containing BIOS Serial number
	 */
	public String getBiosSerNum() {
		return biosSerNum;
	}
	/**
	 * @param biosSerNum
	 * String containing BIOS Serial number
	 */
	public void setBiosSerNum(String biosSerNum) {
		this.biosSerNum = HwInfoDTOUtil.subsrt(biosSerNum, 64);
	}
	/**
	 * @return String containing BIOS string
	 */
	public String getBiosString() {
		return biosString;
	}
	/**
	 * @param biosString
	 * String containing BIOS string
	 */
	public void setBiosString(String biosString) {
		this.biosString = HwInfoDTOUtil.subsrt(biosString, 128);
	}
	/**
	 * @return String containing domain name
	 */
	public String getDomainName() {
		return domainName;
	}
	/**
	 * @param domainName
	 * String containing domain name
	 */
	public void setDomainName(String domainName) {
		this.domainName = HwInfoDTOUtil.subsrt(domainName, 128);
	}
	/**
	 * @return long containing pc parameters ID
	 */
	public long getId() {
		return id;
	}
	/**
	 * @param id
	 * long containing pc parameters ID
	 */
	public void setId(long id) {
		this.id = id;
	}
	/**
	 * @return String containing IE version
	 */
	public String getIeVers() {
		return ieVers;
	}
	/**
	 * @param ieVers
	 * String containing IE version
	 */
	public void setIeVers(String ieVers) {
		this.ieVers = HwInfoDTOUtil.subsrt(ieVers, 64);
	}
	/**
	 * @return String containing manufacturer ID
	 */
	public String getManufacturerId() {
		return manufacturerId;
	}
	/**
	 * @param manufacturerId
	 * String containing manufacturer ID
	 */
	public void setManufacturerId(String manufacturerId) {
		this.manufacturerId = HwInfoDTOUtil.subsrt(manufacturerId, 64);
	}
	/**
	 * @return Integer containing up time
	 */
	public Integer getUpTime() {
		return upTime;
	}
	/**
	 * @param upTime
	 * Integer containing up time
	 */
	public void setUpTime(Integer upTime) {
		this.upTime = upTime;
	}
	/**
	 * @return String containing user name
	 */
	public String getUserName() {
		return userName;
	}
	/**
	 * @param userName
	 * String containing user name
	 */
	public void setUserName(String userName) {
		this.userName = HwInfoDTOUtil.subsrt(userName, 254);
	}
	/**
	 * @return String containing workgroup name
	 */
	public String getWorkgroupName() {
		return workgroupName;
	}
	/**
	 * @param workgroupName
	 * String containing workgroup name
	 */
	public void setWorkgroupName(String workgroupName) {
		this.workgroupName = HwInfoDTOUtil.subsrt(workgroupName, 128);
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 * Compare only the ID
	 */
	public boolean equals(Object o){
		// instanceof is false for null and for other types, so equals(null) returns false.
		if(o instanceof PcSysParamsProperties)
		{
			PcSysParamsProperties unixSysParams = (PcSysParamsProperties) o;
			return (unixSysParams.getId() == this.id);
			
		}
		else return false;
	}
	
	/**
	 * Compare all fields of the bean 
	 */
	public boolean deepEquals(PcSysParamsProperties o){
		// o must not be null. Every other field is compared null-safely: null on both sides counts
		// as equal, null on one side as different.
		boolean result = id == o.id											&&
						 (userName == null ? o.userName == null : userName.equals(o.userName)) 					&& 
						 (domainName == null ? o.domainName == null : domainName.equals(o.domainName)) 			&&
						 (workgroupName == null ? o.workgroupName == null : workgroupName.equals(o.workgroupName)) 		&&
						 (biosId == null ? o.biosId == null : biosId.equals(o.biosId)) 				&&
						 (biosIdBytes == null ? o.biosIdBytes == null : biosIdBytes.equals(o.biosIdBytes)) 		&&
						 (biosDate == null ? o.biosDate == null : biosDate.equals(o.biosDate)) 					&&
						 (biosString == null ? o.biosString == null : biosString.equals(o.biosString)) 			&&
						 (manufacturerId == null ? o.manufacturerId == null : manufacturerId.equals(o.manufacturerId)) 		&&
						 (biosManufacturer == null ? o.biosManufacturer == null : biosManufacturer.equals(o.biosManufacturer)) 	&&
						 (biosModel == null ? o.biosModel == null : biosModel.equals(o.biosModel)) 		&&
						 (biosSerNum == null ? o.biosSerNum == null : biosSerNum.equals(o.biosSerNum)) 		&&
						 (upTime == null ? o.upTime == null : upTime.equals(o.upTime)) 					&&
						 (ieVers == null ? o.ieVers == null : ieVers.equals(o.ieVers))
						 ;
						 
		return result;				
	}
	
	public String toString(){
		
		StringBuffer buffer = new StringBuffer();
		buffer.append("[PcSysParamsProperties: "); 	//$NON-NLS-1$		
		buffer.append("id="); 	//$NON-NLS-1$
		buffer.append(id);
		buffer.append(";userName="); 	//$NON-NLS-1$
		buffer.append(userName);
		buffer.append(";domainName="); 	//$NON-NLS-1$
		buffer.append(domainName);
		buffer.append(";workgroupName="); 	//$NON-NLS-1$
		buffer.append(workgroupName);
		buffer.append(";biosId="); 	//$NON-NLS-1$
		buffer.append(biosId);
		buffer.append(";biosIdBytes="); 	//$NON-NLS-1$
		buffer.append(biosIdBytes);
		buffer.append(";biosDate="); 	//$NON-NLS-1$
		buffer.append(biosDate);
		buffer.append(";biosString="); 	//$NON-NLS-1$
		buffer.append(biosString);
		buffer.append(";manufacturerId="); 	//$NON-NLS-1$
		buffer.append(manufacturerId);
		buffer.append(";biosManufacturer="); 	//$NON-NLS-1$
		buffer.append(biosManufacturer);
		buffer.append(";biosModel="); 	//$NON-NLS-1$
		buffer.append(biosModel);
		buffer.append(";biosSerNum="); 	//$NON-NLS-1$
		buffer.append(biosSerNum);
		buffer.append(";upTime="); 	//$NON-NLS-1$
		buffer.append(upTime);
		buffer.append(";ieVers="); 	//$NON-NLS-1$
		buffer.append(ieVers);
		return buffer.toString();
	}
	
	/**
	 * Returns a constant hash code
	 */
	public int hashCode(){
		// Every instance hashes to 42, which stays consistent with an equals that compares only
		// id. All entries share one bucket in hash-based collections.
		return 42;
	}
}
