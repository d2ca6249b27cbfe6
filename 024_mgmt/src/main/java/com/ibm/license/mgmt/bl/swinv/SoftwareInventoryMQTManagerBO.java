package com.ibm.license.mgmt.bl.swinv;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryMQTManagerDAO;
import com.ibm.license.mgmt.dao.swinv.SoftwareInventoryMQTManagerDAO.MQTModificationDatesVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * Contains methods for manging the MQT
 */
public class SoftwareInventoryMQTManagerBO {

	/**
	 * Copyright field.
	 */
	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. All rights reserved.";
	
	/**
	 * Value object.
	 */
	private MQTModificationDatesVO updateInfo;

	/**
	 * Constructor.
	 * 
	 * @param updateInfo
	 *            update information
	 */
	public SoftwareInventoryMQTManagerBO(MQTModificationDatesVO updateInfo) {
		// Getters and setters delegate to this VO. The setters change the object passed in, not a
		// copy.
		this.updateInfo = updateInfo;
	}

	/**
	 * Refresh MQT.
	 * 
	 * @throws SlmException
	 *             on error
	 */
	public static void refreshMQT(Date startDate) throws SlmException {
		SoftwareInventoryMQTManagerDAO dao = DAOFactory.getOrCreate(SoftwareInventoryMQTManagerDAO.class
				.getName());

		// report type 1
		Date firstNotSignedDate = DAOFactory.getIBMReportDAO().getFirstNotSignedDate(1L);
		// Both dates go to the DAO unchanged. No check is made here on their order or on null.
		dao.refreshMQT(startDate, firstNotSignedDate);
	}

	/**
	 * Gets the MQT DB update date.
	 * 
	 * @return the MQT DB update date
	 * @throws SlmException
	 *             on error
	 */
	public static SoftwareInventoryMQTManagerBO getUpdateInfo() throws SlmException {
		// Builds a new DAO on each call instead of going through DAOFactory.
		SoftwareInventoryMQTManagerDAO dao = new SoftwareInventoryMQTManagerDAO();
		return new SoftwareInventoryMQTManagerBO(dao.getUpdateInfo());
	}

	/**
	 * Delegates the reset entirely to the DAO.
	 */
	public static void resetMQTUpdateTime() throws SlmException {
		SoftwareInventoryMQTManagerDAO dao = DAOFactory.getOrCreate(SoftwareInventoryMQTManagerDAO.class.getName());
		dao.resetMQTUpdateTime();
	}

	/**
	 * Gets last MQT data modification time.
	 * 
	 * @return last MQT data modification time
	 */
	public Date getDataLastModificationDate() {
		return updateInfo.getDataLastModificationDate();
	}

	/**
	 * Sets last MQT data modification time.
	 * 
	 * @param dataLastModificationDate
	 *            last MQT data modification time
	 */
	public void setDataLastModificationDate(Date dataLastModificationDate) {
		updateInfo.setDataLastModificationDate(dataLastModificationDate);
	}

	/**
	 * Gets time from last MQT update.
	 * 
	 * @return time from last MQT update
	 */
	public Date getMqtLastUpdateDate() {
		return updateInfo.getMqtLastUpdateDate();
	}

	/**
	 * Sets time from last MQT update.
	 * 
	 * @param mqtLastUpdateDate
	 *            time from last MQT update
	 */
	public void setMqtLastUpdateDate(Date mqtLastUpdateDate) {
		updateInfo.setMqtLastUpdateDate(mqtLastUpdateDate);
	}
}
