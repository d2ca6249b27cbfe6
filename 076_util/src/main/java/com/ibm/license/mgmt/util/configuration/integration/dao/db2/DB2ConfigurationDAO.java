/*
 * Reads and updates configuration rows of the lic.control_values table through the connection of
 * the current transaction from TransactionManagerFactory. find and findAll both map each row with
 * readResultToConfProperty, and update writes a single value by key. Every SQLException becomes a
 * DAOException through createDAOException. Statements and result sets are closed in finally
 * blocks, and no commit or rollback is issued here.
 */
package com.ibm.license.mgmt.util.configuration.integration.dao.db2;

import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.integration.dao.IConfigurationDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Transaction;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;
import com.ibm.license.mgmt.util.logging.msg.IErrorCodes;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.StringTokenizer;

/**
 * implentation of IConfigurationDAO with DB2
 */
public class DB2ConfigurationDAO implements IConfigurationDAO, IErrorCodes {

	public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2011. "
			+ "All rights reserved.";

	/**
	 * Parameter 1 is the new value and parameter 2 the key, which is the order update binds them
	 * in.
	 */
	private static final String SQL_UPDATE = "UPDATE lic.control_values SET \tcontrol_value=? WHERE \tcontrol_key=?";

	/**
	 * This has no WHERE or ORDER BY, so findAll can append them. Its column order must match the
	 * indexes read in readResultToConfProperty.
	 */
	private static final String SQL_FIND_ALL = "SELECT "
			+ " control_key, "
			+ "\t\t control_value, "
			+ "        control_value_type, "
			+ "\t\t control_value_min, "
			+ "\t\t control_value_max, "
			+ "\t\t control_value_enum, "
			+ "\t\t control_hidden, "
			+ " \t\t control_units"
			+ " FROM   "
			+ " lic.control_values "; 

	/**
	 * Uses the same column order as SQL_FIND_ALL, so both queries share one row mapper.
	 */
	private static final String SQL_FIND_KEY = "SELECT "
			+ " control_key, "
			+ "\t\t control_value, "
			+ "\t\t control_value_type, "
			+ "\t\t control_value_min, "
			+ "\t\t control_value_max, "
			+ "\t\t control_value_enum, "
			+ "        control_hidden, "
			+ "\t\t control_units"
			+ " FROM "
			+ "\t lic.control_values"
			+ " WHERE "
			+ "\t control_key=? ";
	
	/**
	 * The leading and trailing spaces keep the SQL valid when this is concatenated after the query
	 * or a WHERE clause.
	 */
	private static final String ORDER_BY = " ORDER BY control_key ASC ";
	
	/*
	 * Use to translate SQLException to DAOException: error code -302 maps to
	 * CODDB3018E, any other error to CODDB3008E.
	 */
	private DAOException createDAOException(SQLException e) {
		return (e.getErrorCode() == -302) ? new DAOException("CODDB3018E")
				: new DAOException("CODDB3008E");
	}

	/**
	 * Maps the row under the cursor by column index 1 to 8. It does not advance the cursor, so
	 * callers must call next() first.
	 */
	private ConfigurationKeyProperties readResultToConfProperty(ResultSet rs) throws SQLException {
		ConfigurationKeyProperties result = new ConfigurationKeyProperties();

		result.setName(rs.getString(1));
		result.setValue(rs.getString(2));
		result.setType(rs.getShort(3));
		// A NULL bound becomes the extreme long, which leaves that side of the range open. For
		// example, min NULL and max 60 give the range [Long.MIN_VALUE, 60].
		long rangeMinValue = DB2Utility.getOptInteger(rs,4) == null ? Long.MIN_VALUE : DB2Utility.getOptInteger(rs, 4);
		long rangeMaxValue = DB2Utility.getOptInteger(rs, 5) == null ? Long.MAX_VALUE : DB2Utility.getOptInteger(rs, 5);
		result.setRangeMinValue(rangeMinValue);
		result.setRangeMaxValue(rangeMaxValue);
		String enumValue = DB2Utility.getOptString(rs, 6);
		// Permitted values are set only when the enum column is non-null. The text is split on
		// commas and each token is trimmed, so "a, b ,c" gives [a, b, c]. StringTokenizer skips
		// empty tokens, so "a,,b" gives [a, b].
		if(enumValue != null){
			ArrayList permittedValues = new ArrayList();
			StringTokenizer tokenizer = new StringTokenizer(enumValue,",");
			while(tokenizer.hasMoreTokens()){
				permittedValues.add(tokenizer.nextToken().trim());
			}
			result.setPermittedValues(permittedValues);
		}
		result.setHidden(DB2Utility.getBoolean(rs, 7));
		result.setUnits(DB2Utility.getString(rs, 8));
		return result;
	}

	/**
	 * Updates a key in configuration DAO.
	 * 
	 * @param name key name
	 * @param value
	 * @throws DAOException
	 */
	public void update(String name, String value) throws DAOException {
		PreparedStatement updateStatement = null;
		// The cast ties this DAO to a DB2 transaction, and the statement runs on that shared
		// connection.
		DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
				.getTransactionManager().getTransaction();

		try {
			updateStatement = tx.getConnection().prepareStatement(
					SQL_UPDATE);
			updateStatement.setString(1, value);
			updateStatement.setString(2, name);
			// The update count is not checked, so a name with no matching row changes nothing and
			// raises no error.
			updateStatement.execute();
		} catch (SQLException e) {
			throw createDAOException(e);
		} finally {
			DB2Utility.close(updateStatement);
		}
	}

	/**
	 * Finds configuration property by Key
	 * 
	 * @param name
	 *            of the property
	 * @return ConfigurationKeyProperties including name, value and type of the
	 *         property
	 * @throws DAOException
	 */
	public ConfigurationKeyProperties find(String name) throws DAOException {

		ConfigurationKeyProperties retVal = null;
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
				.getTransactionManager().getTransaction();

		try {
			queryStatement = tx.getConnection().prepareStatement(SQL_FIND_KEY);
			queryStatement.setString(1, name);

			rs = queryStatement.executeQuery();
			// Only the first matching row is read. With no match, the method returns null.
			if (rs.next()) {
				retVal = readResultToConfProperty(rs);
			}
		} catch (SQLException e) {
			throw createDAOException(e);
		} finally {
			// The result set is closed before the statement that produced it.
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
		return retVal;
	}

	/**
	 * Finds all configuration properties.
	 * 
	 * @param onlyNoHidden true if hidden properties should be excluded.
	 * @return Collection of ConfigurationKeyProperties including name, value
	 *         and type of all properties.
	 * @throws DAOException
	 */
	public Collection findAll(boolean onlyNoHidden) throws DAOException {

		Collection retVal = new ArrayList();
		PreparedStatement queryStatement = null;
		ResultSet rs = null;
		DB2Transaction tx = (DB2Transaction) TransactionManagerFactory
				.getTransactionManager().getTransaction();

		try {
			//statament including ORDER BY clause
			if(onlyNoHidden){
				// The WHERE clause must sit before ORDER_BY. Binding false keeps only the rows
				// that are not hidden.
				queryStatement = tx.getConnection().prepareStatement(SQL_FIND_ALL + " WHERE control_hidden=? " + ORDER_BY);
				DB2Utility.setBoolean(queryStatement,1,false);
			}
			else
				queryStatement = tx.getConnection().prepareStatement(SQL_FIND_ALL + ORDER_BY);
				

			rs = queryStatement.executeQuery();
			while (rs.next()) {
				retVal.add(readResultToConfProperty(rs));
			}
			// The finally block still closes the resources after this return. An empty table gives
			// an empty list, not null.
			return retVal;
		} catch (SQLException e) {
			throw createDAOException(e);
		} finally {
			DB2Utility.close(rs);
			DB2Utility.close(queryStatement);
		}
	}

}
