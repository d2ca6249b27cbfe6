package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.ControlHandlerDAO;
import com.ibm.license.mgmt.dao.ControlHandlerDAO.ControlVO;
import com.ibm.license.mgmt.dao.CustomerControlDAO.CustomerControlVO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO;
import com.ibm.license.mgmt.dao.swcat.SWControlHandlerDAO.SWControlVO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.Arrays;
import java.util.Date;

/**
 * This class inherits from com.ibm.license.mgmt.bl.BO.
 * It implements the access methods to the ADM.CONTROL table.
 *  
 */
public class ControlHandlerBO extends BO {

	/** Copyright statement to be used by the build process */
	final static String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/** The trace handler */
	static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ControlHandlerBO.class);

	// **************************************************************************************	
	//
	//  SWCF: attributes handled by the SW control DAO instead of the ADM control DAO
	//
	// **************************************************************************************
	private static String[] SWCAT_ENTRY = { 
		"ADM_CAT_SEQUENCE_TIME", 
		"ADM_CAT_SEQUENCE_TIME_STR",
		"CATALOG_INSTALL", 
		"CATALOG_LAST_MODIFIED",
		"CATALOG_UPDATE",
		"IBM_USE_ONLY", 
		"DATA_VERSION",
		"LAST_DATA_MODIFICATION",
		"DATABASE_INSTANCE_ID",
		"DATABASE_INSTANCE_NAME",
		"CALC_AGENT_INTERNAL_GUID"
	};
	
	// sorted so that binarySearch can be used in isSWCatEntry
	static {
		// The sort runs once at class load, so names can be added to the array in any order
		// without breaking the lookup in isSWCatEntry.
		Arrays.sort(SWCAT_ENTRY);
	}
	
	/**
	 * The match is exact and case-sensitive, so a name in different case is routed to the ADM
	 * control DAO. A null name throws NullPointerException here, before any DAO is reached.
	 */
	private boolean isSWCatEntry(String attributeName) {
		return Arrays.binarySearch(SWCAT_ENTRY, attributeName) >= 0;
	}

	/**
	 * Constructor
	 */
	public ControlHandlerBO() {
	}

	/**
	 * Sets the attribute value to the given value.
	 * @param attributeName the attribute name. 
	 * @param value the attribute value
	 * @throws SlmException
	 */
	public void setValue(String attributeName, String value) throws SlmException { 
		
		// Every single-key read and write in this class uses this same test. If setValue and
		// getValue routed a name differently, a value would be stored where it is never read.
		if ( !isSWCatEntry(attributeName) ) {

			DAOFactory.getControlHandlerDAO().update(new ControlVO(attributeName, value));
		}
		else { // SWCAT entry - store value through the SW control DAO

			DAOFactory.getSWControlHandlerDAO().update(new SWControlVO(attributeName, value));
		}
	}

	/**
	 * Sets the attribute value to the given value, for a given customer 
	 * @param oid the customer OID
	 * @param attributeName the attribute name. 
	 * @param value the attribute value
	 * @throws SlmException
	 */
	public void setValue(long oid, String attributeName, String value) throws SlmException { 
		
		// Customer-scoped values always go to the customer control DAO, even for names listed in
		// SWCAT_ENTRY.
		DAOFactory.getCustomerControlDAO().update(
				   new CustomerControlVO(oid, attributeName, value));
	}

	/**
	 * Sets the attribute value into the ADM.CONTROL table,
	 * to the representation of the given date value.
	 * @param attributeName the attribute name
	 * @param date the date value
	 * @throws SlmException
	 */
	public void setValue(String attributeName, Date date) throws SlmException { 
		
		if ( !isSWCatEntry(attributeName) ) {

			// This writes the same string as setDateTimeValue, since both format with formatDate.
			DAOFactory.getControlHandlerDAO().update(
				new ControlVO(attributeName,
						DB2Utility.formatDate(date)));
		}
		else { // SWCAT entry - store value through the SW control DAO
			
			DAOFactory.getSWControlHandlerDAO().update(
				new SWControlVO(attributeName,
						DB2Utility.formatDate(date)));
		}
	}

	/**
	 * Sets the attribute value into the ADM.CONTROL table,
	 * to the representation of the given date value.
	 * @param attributeName the attribute name
	 * @param date the date value
	 * @throws SlmException
	 */
	public void setDayValue(String attributeName, Date date) 
		throws SlmException { 
			
		// This delegates to setValue(String, String), so SWCAT routing applies. Only the
		// formatting differs from setValue(String, Date): formatDay instead of formatDate.
		setValue(attributeName, DB2Utility.formatDay(date));
	}

	/**
	 * Sets the attribute value into the ADM.CUSTOMER_CONTROL table,
	 * to the representation of the given date value for a given customer
	 * @param oid the customer OID
	 * @param attributeName the attribute name
	 * @param date the date value
	 * @throws SlmException
	 */
	public void setDayValue(long oid, String attributeName, Date date) 
		throws SlmException { 
			
		DAOFactory.getCustomerControlDAO().update(
				new CustomerControlVO(oid,
				attributeName,
				DB2Utility.formatDay(date)));
	}

	/**
	 * Sets the attribute value into the ADM.CUSTOMER_CONTROL table,
	 * to the representation of the given date value for a given customer,
	 * ignoring TZ
	 * @param oid the customer OID
	 * @param attributeName the attribute name
	 * @param date the date value
	 * @throws SlmException
	 */
	public void setDayValueNoTZ(long oid, String attributeName, Date date) 
		throws SlmException { 
			
		DAOFactory.getCustomerControlDAO().update(
				new CustomerControlVO(oid, attributeName, 
				DB2Utility.formatDayNoTZ(date)));
	}
		
	/**
	 * Sets the attribute value into the ADM.CONTROL table,
	 * to the representation of the given date value.
	 * @param attributeName the attribute name
	 * @param date the date value
	 * @throws SlmException
	 */
	public void setDateTimeValue(String attributeName, Date date) 
		throws SlmException { 
			
		// The result is identical to setValue(String, Date). Readers must parse the value with
		// parseDate, not parseDay.
		setValue(attributeName, DB2Utility.formatDate(date));
	}

	/**
	 * Returns the value for the specified attribute.
	 * @param attributeName the attribute name. 
	 * @return the attribute value.
	 * @throws SlmException
	 */
	public String getValue(String attributeName) throws SlmException {

		String value = null;
		
		if ( !isSWCatEntry(attributeName) ) {

			// This expects the entry to exist. Use getOptValue when it may be absent.
			value = 
				((ControlVO)DAOFactory.getControlHandlerDAO().load(attributeName)).getValue();
		}
		else { // SWCAT entry - read value through the SW control DAO

			value =
				((SWControlVO)DAOFactory.getSWControlHandlerDAO().load(attributeName)).getValue();
		}  

		return value;
	}

	/**
	 * Returns the value for the specified attribute.
	 * @param attributeName the attribute name.
	 * @return the attribute value or null if there is no entry in the table.
	 * @throws SlmException
	 */
	public String getOptValue(String attributeName) 
		throws SlmException {

		String value = null;
		
		if ( !isSWCatEntry(attributeName) ) {

			// The optional lookups call static DAO methods rather than the factory instances used
			// by getValue.
			value = 
				ControlHandlerDAO.getOptValue(attributeName);
		}
		else { // SWCAT entry - read value through the SW control DAO

			value =
				SWControlHandlerDAO.getOptValue(attributeName);
		}  

		return value;
	}

	/**
	 * Returns the value for the specified attribute.
	 * @param oid the customer OID
	 * @param attributeName the attribute name. 
	 * @return the attribute value.
	 * @throws SlmException
	 */
	public String getValue(long oid, String attributeName) 
		throws SlmException {

		return ((CustomerControlVO)DAOFactory.getCustomerControlDAO().load(oid, attributeName)).getValue();
	}

	/**
	 * Returns the date and hour for the specified attribute.
	 * @param attributeName the attribute name. 
	 * @return the attribute value.
	 * @throws SlmException
	 */
	public Date getDateTimeValue(String attributeName) 
		throws SlmException {

		Date date = null;

		if ( !isSWCatEntry(attributeName) ) {

			date = DB2Utility.parseDate(
					((ControlVO)DAOFactory.getControlHandlerDAO().load(attributeName)).getValue());
		}
		else { // SWCAT entry - read value through the SW control DAO

			date = DB2Utility.parseDate(
					((SWControlVO)DAOFactory.getSWControlHandlerDAO().load(attributeName)).getValue());
		}

		return date;
	}

	/**
	 * Returns the date and hour for the specified attribute in a customer.
	 * @param attributeName the attribute name. 
	 * @param oid the customer OID
	 * @return the attribute value.
	 * @throws SlmException
	 */
	public Date getDateTimeValue(long oid, String attributeName) 
		throws SlmException {

		return DB2Utility.parseDate(
				((CustomerControlVO)DAOFactory.getCustomerControlDAO().load(oid, attributeName)).getValue());
	}

	/**
	 * Returns the date and hour for the specified attribute.
	 * @param attributeName the attribute name.
	 * @return the attribute value or null if no such entry exists in the table.
	 * @throws SlmException
	 */
	public Date getOptDateTimeValue(String attributeName) 
		throws SlmException {

		// Only null skips parsing. An empty string is still handed to parseDate.
		String value = getOptValue(attributeName);
		
		return ( value == null ? null : DB2Utility.parseDate(value) );
	}

	/**
	 * Returns the date for the specified attribute.
	 * @param attributeName the attribute name. 
	 * @return the attribute value.
	 * @throws SlmException
	 */
	public Date getDayValue(String attributeName) 
		throws SlmException {

		Date date = null;

		if ( !isSWCatEntry(attributeName) ) {

			date = DB2Utility.parseDay(
					((ControlVO)DAOFactory.getControlHandlerDAO().load(attributeName)).getValue());
		}
		else { // SWCAT entry - read value through the SW control DAO

			date = DB2Utility.parseDay(
					((SWControlVO)DAOFactory.getSWControlHandlerDAO().load(attributeName)).getValue());
		}

		return date;
	}

	/**
	 * Returns the date for the specified attribute.
	 * @param oid the customer OID
	 * @param attributeName the attribute name. 
	 * @return the attribute value.
	 * @throws SlmException
	 */
	public Date getDayValue(long oid, String attributeName) 
		throws SlmException {

		return DB2Utility.parseDay(
				((CustomerControlVO)DAOFactory.getCustomerControlDAO().load(oid, attributeName)).getValue());
	}

	/**
	 * Returns the date for the specified attribute.
	 * @param attributeName the attribute name.
	 * @return the attribute value or null if no such entry exists in the table.
	 * @throws SlmException
	 */
	public Date getOptDayValue(String attributeName) 
		throws SlmException {

		// Only null skips parsing. An empty string is still handed to parseDay.
		String value = getOptValue(attributeName);
		
		return ( value == null ? null : DB2Utility.parseDay(value) );
	}

	/**
	 * Retrieves IBM_USE_ONLY value and converts it to a boolean value.
	 * Any value other than "false" (ignoring case) is treated as true.
	 * @return the converted IBM use only value
	 * @throws SlmException
	 */
	public boolean getValueToBooleanIUO() 
		throws SlmException {
		
		// "FALSE" and "False" give false, while "no", "0" or an empty string give true.
		return !getValue("IBM_USE_ONLY").equalsIgnoreCase("false");
	}

	/**
	 * Returns an int for a given attribute value.
	 * @param attributeName the attribute name 
	 * @return the attribute value as an int
	 * @throws SlmException
	 */
	public int getIntValue(String attributeName) 
		throws SlmException {

		trace.debug("getIntValue(" + attributeName + ")");

		try {
			// Integer.parseInt also throws NumberFormatException for a null value or for
			// surrounding spaces such as " 5". Both cases surface as CODIF0666E.
			return Integer.parseInt(getValue(attributeName));
		}
		catch (NumberFormatException e) {
			String msg = "NumberFormatException: The required value from the ADM.CONTROL " +
						 "table is not an int value.";
			trace.jdata("getIntValue(" + attributeName + ")", msg);
			Object args[] = { e.getMessage(), msg};
			throw new SlmException("CODIF0666E", args);
		} 
	}

	/**
	 * Returns an int for a given attribute value.
	 * @param oid the customer OID 
	 * @param attributeName the attribute name 
	 * @return the attribute value as an int
	 * @throws SlmException
	 */
	public int getIntValue(long oid, String attributeName) 
		throws SlmException {

		// The trace records only the attribute name, not the customer oid.
		trace.debug("getIntValue(" + attributeName + ")");

		try {
			// This is the same conversion as the single-key variant, reading ADM.CUSTOMER_CONTROL
			// instead.
			return Integer.parseInt(getValue(oid, attributeName));
		}
		catch (NumberFormatException e) {
			String msg = "NumberFormatException: The required value from the ADM.CUSTOMER_CONTROL " +
						 "table is not an int value.";
			trace.jdata("getIntValue(" + attributeName + ")", msg);
			Object args[] = { e.getMessage(), msg};
			throw new SlmException("CODIF0666E", args);
		} 
	}
}
