package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

/**
 * BasePropertyBO - Business Logic class to represent one property per entry of
 * the BASE_PROPERTY_TABLE table with methods to insert into the table
 */
public class BasePropertyBO extends BO {
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Only findByID and loadLinkProperty set this. The getters read it without a check, so they
	 * need an instance from one of those two methods.
	 */
	private BasePropertyDAO.BasePropertyVO vo = null;

	/**
	 * These are copies of the DAO constants, taken when the class loads.
	 */
	public static Short OWNER_TYPE_LINK = BasePropertyDAO.OWNER_TYPE_LINK;

	public static Short TYPE_SERVER_DEFINED_LINK = BasePropertyDAO.TYPE_SERVER_DEFINED_LINK;

	/**
	 * Loads the base property with the given id.
	 * 
	 * @param id id of the base property to load.
	 * 
	 * @return BasePropertyBO.
	 * 
	 * @exception SlmException Database or other error.
	 */
	public static BasePropertyBO findByID(long id) throws SlmException {
		BasePropertyDAO.BasePropertyVO basePropertyVO = null;
		// The DAO load result is cast to the property value object. The business object is built
		// from whatever load returns, with no null check.
		basePropertyVO = (BasePropertyDAO.BasePropertyVO) DAOFactory.getBasePropertyDAO().load(id);
		BasePropertyBO BasePropertyBO = new BasePropertyBO();
		BasePropertyBO.vo = basePropertyVO;
		return BasePropertyBO;
	}

	/**
	 * Loads the link creation property with the given id.
	 * 
	 * @param id ID of the entry we are searching for.
	 *
	 * @return BasePropertyBO with which we access the entry data
	 *
	 * @throws SlmException upon database or other errors.
	 */
	public static BasePropertyBO loadLinkProperty(long id) throws SlmException {
		BasePropertyDAO basePropertyDAO = DAOFactory.getBasePropertyDAO();
		BasePropertyDAO.BasePropertyVO basePropertyVO = null;
		// This goes through the DAO's link-creation query instead of the plain load by id that
		// findByID uses.
		basePropertyVO = basePropertyDAO.loadLinkCreateProperty(id);
		BasePropertyBO basePropertyBO = new BasePropertyBO();
		basePropertyBO.vo = basePropertyVO;
		return basePropertyBO;
	}

	/**
	 * Inserts enablement properties for the given enablement ids.
	 * 
	 * @param listOfEnablementIds - ids of the enablements.
	 *
	 * @param isPerScope - flag passed on to the data access layer.
	 *
	 * @exception SlmException upon database or other errors.
	 */
	public void insertEnablementPropertyBO(List<Long> listOfEnablementIds,
										   boolean isPerScope) throws SlmException {
		// This is an instance method, but it uses none of this object's state. The whole list and
		// the flag go straight to the DAO.
		DAOFactory.getBasePropertyDAO()
				  .insertEnablementProperty(listOfEnablementIds,
											isPerScope);
	}
	
	/**
	 * This inserts one link property for the given link enablement id and name. Like the
	 * enablement insert, it ignores this object's value object.
	 */
	public void insertLinkPropertyBO(long linkEnablementId, String linkName) throws SlmException{
		DAOFactory.getBasePropertyDAO()
		   .insertLinkProperty(linkEnablementId,
							   linkName);
		
	}

	/**
	 * getBasePropertyLastModified
	 * 
	 * @return last modification date of this BASE_PROPERTY
	 */
	public Date getBasePropertyLastModified() {
		return vo.getBasePropertyLastModified();
	}

	/**
	 * getBasePropertyType
	 * 
	 * @param none
	 * 
	 * @return type of this BASE_PROPERTY
	 * 
	 * @exception None
	 */
	public short getBasePropertyType() {
		return vo.getBasePropertyType();
	}

	/**
	 * getBasePropertyValueStr
	 * 
	 * @param none
	 * 
	 * @return value of this BASE_PROPERTY
	 * 
	 * @exception None
	 */
	public String getBasePropertyValueStr() {
		return vo.getBasePropertyValueStr();
	}

}
