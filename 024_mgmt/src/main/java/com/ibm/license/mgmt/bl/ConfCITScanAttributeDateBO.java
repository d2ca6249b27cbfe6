package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.ConfCITScanAttributeDateDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

public class ConfCITScanAttributeDateBO extends BO {
    // /////////////////////////
    // Fields:
    // /////////////////////////
	 static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
	 
	//
	// [CONF_CIT_SCAN_ATTRIBUTE DATE value object]
	private ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO vo = null;

	// /////////////////////////
	// Methods:
	// /////////////////////////

	public ConfCITScanAttributeDateBO(String platform, Date lastSwScanConfigTime) {
		this.vo = new ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO();
		vo.setPlatform(platform);
		vo.setSwScanConfigTime(lastSwScanConfigTime);
	} 

	/**
	 * Wraps a value object loaded by the DAO. The public constructor builds a new one from a
	 * platform and a time.
	 */
	protected ConfCITScanAttributeDateBO(ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO vo) {
		this.vo = vo;
	}
	
	/**
	 * load the scan attribute date object for the given platform

	 * @exception SlmException
	 *                Data access layer exception
	 *                
	 * @return ConfCITScanAttributeDateBO 
	 */
	public static ConfCITScanAttributeDateBO load(String platform) throws SlmException {
		ConfCITScanAttributeDateDAO confSwScanDateDAO = DAOFactory
				.getConfCITScanAttributeDateDAO();
		ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO confSwScanDateVO = confSwScanDateDAO
				.findAllScanAttributeDatesByPlatform(platform);

		// The DAO result is wrapped as is, with no null check.
		return new ConfCITScanAttributeDateBO(confSwScanDateVO);
	}
	
	/**
	 * getPlatformAndJVMLastChangeSwScanConfigTime.
	 * 
	 * Returns the later of the sw scan configuration times of the given
	 * platform and of the JVM platform.
	 */
	public static Date getPlatformAndJVMLastChangeSwScanConfigTime(String platform) throws SlmException  {
		ConfCITScanAttributeDateDAO confSwScanDateDAO = DAOFactory
				.getConfCITScanAttributeDateDAO();
		ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO vo = confSwScanDateDAO
				.findAllScanAttributeDatesByPlatform(platform);
		
		// The "JVM" platform row is always read alongside the requested platform.
		ConfCITScanAttributeDateDAO.ConfCITScanAttributeDateVO jvmVo = confSwScanDateDAO
				.findAllScanAttributeDatesByPlatform("JVM");
		Date confCITScanDefCfgTime = vo.getSwScanConfigTime();
		Date jvmCfgTime = jvmVo.getSwScanConfigTime();
		
		// Both value objects and both times must be non-null here. On a tie the requested
		// platform's time is returned. Example: platform at 09:00 and JVM at 11:00 return 11:00.
		return jvmCfgTime.after(confCITScanDefCfgTime)?jvmCfgTime:confCITScanDefCfgTime;
	}

	/**
	 * Update the ConfCITScanAttributeDate object into the DB using the DAO layer
	 * 
	 * @exception SlmException
	 *                Data access layer exception
	 */
	public void update() throws SlmException {
		ConfCITScanAttributeDateDAO confSwScanDateDAO = DAOFactory
				.getConfCITScanAttributeDateDAO();

		// Writes this object's value object, with the platform and time it currently holds.
		confSwScanDateDAO.update(this.vo);

	}

	/**
	 * Returns the platform.
	 * 
	 * @return platform
	 */
	public String getPlatform() {
		return vo.getPlatform();
	}

	/**
	 * Returns the scan configuration time.
	 * 
	 * @return last sw scan configuration time
	 */
	public Date getSwScanConfigTime() {
		return vo.getSwScanConfigTime();
	}

	/**
	 * Set the time of last sw software scan configuration time.
	 * 
	 * @param swScanConfigTime
	 *            - last sw scan configuration time
	 */
	public void setSwScanConfigTime(Date swScanConfigTime) {
		vo.setSwScanConfigTime(swScanConfigTime);
	}

}
