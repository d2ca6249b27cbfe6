/*
 * Checks a configuration key's value against each meta-info record stored for that key. A record
 * of type 0 needs a value that parses as a long, and a record of type 2 needs one that parses as a
 * timestamp. Unless the test-environment flag is set, numbers and timestamps must also lie within
 * the record's min and max, and other text is capped at 50 characters. checkValueType loads the
 * records and runs checkTypeAndRange on each, and any failure surfaces as a DAOException carrying
 * a message key.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.integration.dao.ConfigurationDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CheckValue {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

	/**
	 * Returns the loaded records only when every one accepts the value; the first record that
	 * rejects it ends the loop with a DAOException.
	 */
	public List checkValueType(ConfKeyValueProperties keyValueProperties, long confKeyId) throws DAOException {
		
		DB2ConfigurationReadConfKeyDAO confKeyDAO = new DB2ConfigurationReadConfKeyDAO();
		/* Get Meta Info records for ConfigKey */
		List metaInfoList = confKeyDAO.getConfKeyMetaInfo(keyValueProperties, confKeyId);
		
		ConfKeyMetaInfo ckmi = null;
		/* For All Meta Info records check if Value correct*/
		Iterator i = metaInfoList.iterator();
		while(i.hasNext()){
			ckmi = (ConfKeyMetaInfo)i.next();
			checkTypeAndRange(keyValueProperties, ckmi);
		}

		return metaInfoList;
	}

	private void checkTypeAndRange(ConfKeyValueProperties keyValueProperties, ConfKeyMetaInfo ckmi) throws DAOException {
		// Both flags depend on the value alone, not on the record type, so "42" still gets a
		// numeric range check from a record whose type is neither 0 nor 2.
		boolean isNumber = isNumber(keyValueProperties.getKeyValue());
		boolean isTimestamp = isTimestamp(keyValueProperties.getKeyValue());
		short type = ckmi.getConfKeyMetaInfoValue().getValueType();
		//if number check if value type is number
		if( type == 0 && !isNumber){
				throw new DAOException("invalidpropertytype.E");
		} else {	
			// if timestamp check value type
			if( type == 2 && !isTimestamp){
					throw new DAOException("invalidpropertytype.E");
				} else {
					String max = ckmi.getConfKeyMetaInfoValue().getValueRangeMax();
					String min = ckmi.getConfKeyMetaInfoValue().getValueRangeMin();
					// range checks are skipped in a test environment
					if(!isTestEnvironmentEnabled()){
					// if number check range
					if(isNumber){
							checkNumberRange(keyValueProperties.getKeyValue(), max, min);
					} else if( isTimestamp ){
						// if timestamp check range
						checkTimestampRange(keyValueProperties.getKeyValue(), max, min);
					} else if(keyValueProperties.getKeyValue().length() > 50){
						// limit size on textual data
						throw new  DAOException("invalidpropertyrange.E");
					}
				}
			} // else
		} // else
	}

	/**
	 * Looks up "testEnvironmentEnabled" through the shared configuration DAO; only a
	 * case-insensitive "true" enables it, and a lookup failure is rethrown under CODDB3012E.
	 */
	private boolean isTestEnvironmentEnabled() throws DAOException {

		ConfigurationKeyProperties confKV;
		try {
			confKV = ConfigurationDAOFactory.getConfigurationDAO().find("testEnvironmentEnabled");
			return Boolean.parseBoolean(confKV.getValue());
		} catch (DAOException e) {
			throw new DAOException("CODDB3012E");
		}

	}

	/**
	 * Only strings Long.parseLong accepts count, so "12.5", " 7" or a value beyond the long range
	 * are treated as text.
	 */
	private boolean isNumber(String value){
		try {
			Long.parseLong( value );
		}
		catch( NumberFormatException e) {
			return false;
		}
		return true;
	}
	
	/**
	 * Catches every exception, so the DAOException that getValueAsDate throws for an unsupported
	 * length also just means "not a timestamp".
	 */
	private boolean isTimestamp(String value) {
		try{
			getValueAsDate(value);
			return true;
		} catch(Exception e){
			return false;
		}
	}

	private void checkNumberRange(String value, String max, String min) throws DAOException {

		long valueLong;
		long maxLong;
		long minLong;

		// Runs only when both bounds exist, and only max is tested with isNumber before parsing;
		// bounds are inclusive, so 5 passes with min 5 and max 10.
		if(max != null && min != null){
			valueLong = Long.parseLong(value);
			if(isNumber(max)){
				maxLong = Long.parseLong(max);
				minLong = Long.parseLong(min);
				if(valueLong < minLong || valueLong > maxLong){
					throw new  DAOException("invalidpropertyrange.E");
				}
			} else {
				throw new DAOException("CODDB3017E");
			}
		}
	}

	/**
	 * Bounds must match the full microsecond pattern under strict parsing, and a bound that fails
	 * to parse raises CODDB3017E.
	 */
	private void checkTimestampRange(String value, String max, String min) throws DAOException {

		if(max != null && min != null){
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS" ,  Locale.US);
				sdf.setLenient(false);
				Date minDate = sdf.parse(min);
				Date maxDate = sdf.parse(max);
				Date valueDate = getValueAsDate(value);
				if(valueDate.before(minDate)|| valueDate.after(maxDate )){
					throw new  DAOException("invalidpropertyrange.E");
				}
			} catch (ParseException e) {
				throw new DAOException("CODDB3017E");
			}
		}
	}

	/**
	 * Chooses a pattern by value length (26 or 19 characters use the seconds pattern, 16 the
	 * minutes pattern); any other length throws at once.
	 */
	private Date getValueAsDate(String value) throws DAOException {
		Date valueDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat();
		sdf.setLenient(false);

		try {
			// choose the pattern by the length of the value
			switch(value.length()){
			case 26:		
				sdf.applyPattern("yyyy-MM-dd-HH.mm.ss");
				valueDate = sdf.parse(value);
				break;
			case 19:		
				sdf.applyPattern("yyyy-MM-dd-HH.mm.ss");
				valueDate = sdf.parse(value);
				break;
			case 16:		
				sdf.applyPattern("yyyy-MM-dd-HH.mm");
				valueDate = sdf.parse(value);
				break;
			default:
				throw new DAOException("invaildinputparameters.E");
			}	
		} catch (ParseException e) {

			try {
				// fall back to the full pattern with fractional seconds
				if(value.length()> 26){
					throw new DAOException("invaildinputparameters.E");
				}
				// Reached only after a ParseException from the length-based pattern, and the same
				// strict formatter retries with fractional seconds.
				sdf.applyPattern("yyyy-MM-dd-HH.mm.ss.SSSSSS");
				valueDate = sdf.parse(value);
			} catch (ParseException e2) {
				throw new DAOException("invaildinputparameters.E");
			}
		}
			
		return valueDate;
	}
	
	
}
