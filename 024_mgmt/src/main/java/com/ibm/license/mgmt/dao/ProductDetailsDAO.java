/*
 * Reads software catalog data from swcat tables for one id and gathers it into a ProductDetailsVO
 * holding the PIDs linked to that id, the part numbers linked to those PIDs, and a per-PID map
 * from part number to description. doLoad and findFor71 differ only in the query they pass and in
 * how many times the id is bound. Both hand off to getProductDetails, which runs the query and
 * folds the rows, sorted by PID, into the value object. getDescriptionForPartNumber is a separate
 * single-value lookup, and the generic insert and update hooks throw SlmException.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.SlmUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Dictionary;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.List;
import java.util.Set;

/**
 * This DAO reads product details information for a given product release (create from a given PID_PART_NUMBER_REL record) from swcat tables
 */
public class ProductDetailsDAO extends DAO
{
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	/**
	 * Filled only by getProductDetails, which writes the private fields directly since there are
	 * no setters. The two arrays come from HashSets, so they hold no duplicates and their order is
	 * unspecified.
	 */
	public static class ProductDetailsVO extends PersistentVO
	{
		
		/**
		 * String array of PIDs for the product's release
		 */
		private String [] pids;
		
		/**
		 * String array of Passport Advantage Numbers for the product's release
		 */
		private String [] passportAdvantageNumbers;

		/**
		 * Holds product details information
		 */
		private Dictionary<String, Dictionary<String,String> > productDetails;

		/**
		 * @return the passportAdvantageNumbers
		 */
		public String[] getPassportAdvantageNumbers()
		{
			return passportAdvantageNumbers;
		}

		/**
		 * @return the pids
		 */
		public String[] getPids()
		{
			return pids;
		}

		/**
		 * @return the productDetails
		 */
		public Dictionary<String, Dictionary<String, String>> getProductDetails()
		{
			return productDetails;
		}
		
		/* (non-Javadoc)
		 * @see java.lang.Object#toString()
		 */
		@Override
		public String toString()
		{
			return ("ProductDetailsVO: PIDs: " 
				+ SlmUtil.concatenate(pids) 
				+ "; Passport Advantage Numbers: " 
				+ SlmUtil.concatenate(passportAdvantageNumbers) 
				+ ".");
		}
	}

	//Find for release
	private static final String SQL_SELECT = 
"SELECT DISTINCT" +
"	pid.pid, " +
"	part_number.part_number, " +
"	part_number.description as comment " +
"FROM " + 
"	swcat.swprod_pid_rel swprod_pid_rel " + 
"INNER JOIN " +
"	swcat.pid pid " +
"ON " +
"	swprod_pid_rel.pid_id = pid.id " + 
"LEFT JOIN " +
"	swcat.pid_part_number_rel pid_part_number_rel " +
"ON " +
"	pid.id = pid_part_number_rel.pid_id " + 
"LEFT JOIN " +
"	swcat.part_number part_number " +
"ON " +
"	pid_part_number_rel.pn_id = part_number.id " +
"WHERE " +   
"		swprod_pid_rel.swprod_id = ? " +
"	OR " +
"		swprod_pid_rel.swprod_id in (select DISTINCT(RELEASE_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) " +
"	OR " +
"		swprod_pid_rel.swprod_id in (select DISTINCT(VERSION_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) " +
"ORDER BY " +
"	pid.pid " ;

	
	//	 Find for 71
	private static final String SQL_FIND_FOR_71 = 
"SELECT DISTINCT" +
"	pid.pid, " +
"	part_number.part_number, " +
"	part_number.description as comment " +
"FROM " + 
"	swcat.swprod_hier swprod_hier " +
"INNER JOIN " +
"	swcat.swprod_pid_rel swprod_pid_rel " +
"ON " +
"	swprod_pid_rel.swprod_id = swprod_hier.release_id OR " +
"	swprod_pid_rel.swprod_id = swprod_hier.version_id OR " +
"	swprod_pid_rel.swprod_id = swprod_hier.product_id " +
"INNER JOIN " +
"	swcat.pid pid " +
"ON " +
"	swprod_pid_rel.pid_id = pid.id " + 
"LEFT JOIN " +
"	swcat.pid_part_number_rel pid_part_number_rel " +
"ON " +
"	pid.id = pid_part_number_rel.pid_id " + 
"LEFT JOIN " +
"	swcat.part_number part_number " +
"ON " +
"	pid_part_number_rel.pn_id = part_number.id " +
"WHERE " +   
"	swprod_hier.release_id = ? " +
"ORDER BY " +
"	pid.pid " ;
	
	/**
	 * Matches the part_number column verbatim, so the caller must pass the value exactly as
	 * stored; no PN_ prefix is added here, even though getProductDetails strips that prefix.
	 */
	private static final String SQL_SELECT_DISCRIPTION_FOR_PART_NUMBER = 
"SELECT " + 
"	description " +
"FROM " +
"	swcat.part_number " +
"WHERE " + 
"	part_number = ? " ;
			
	/**
	 * Runs SQL_SELECT on the caller's connection and binds key to all three placeholders. This
	 * finds PIDs linked to key itself or to any release or version listed under key as PRODUCT_ID
	 * in SWPROD_HIER. The connection is not released here.
	 */
	public DAO.PersistentVO doLoad(Connection con, long key) throws SlmException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ProductDetailsVO vo = new ProductDetailsVO();

		try
		{
			vo = getProductDetails(pstmt, con, key, rs, SQL_SELECT, false);
			return vo;
		}
		catch (SQLException e)
		{

			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
		}

	}

	/**
	 * SQL_FIND_FOR_71 has one placeholder, so releaseId is bound once; the query finds PIDs linked
	 * to the release, version or product of each SWPROD_HIER row with that release_id. Unlike
	 * doLoad, this method takes its own connection and releases it.
	 */
	public ProductDetailsVO findFor71(long releaseId) throws SlmException
	{
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		ProductDetailsVO vo = new ProductDetailsVO();
		Connection con = null;
		try
		{
			con = getConnection();
			vo = getProductDetails(pstmt, con, releaseId, rs, SQL_FIND_FOR_71, true);
			return vo;
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
			releaseConnection(con);
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
		}

	}

	private ProductDetailsVO getProductDetails(PreparedStatement pstmt, Connection con, long key,
			ResultSet rs, String sqlStatement, boolean only_release_id) throws SQLException
	{
		ProductDetailsVO vo = new ProductDetailsVO();
		pstmt = con.prepareStatement(sqlStatement);
		try
		{
			DB2Utility.setLong(pstmt, 1, key);
			// A true only_release_id means the statement has a single placeholder, while false
			// binds key again to the second and third placeholders.
			if(only_release_id == false )
			{	
				DB2Utility.setLong(pstmt, 2, key);
				DB2Utility.setLong(pstmt, 3, key);
			}
			rs = pstmt.executeQuery();

			Set pidSet = new HashSet();
			Set pnSet = new HashSet();

			String oldPid = null;
			String pid = null;
			String pn = null;
			String pnDesc = null;
			Dictionary pnDict = null;
			Dictionary productDetails = new Hashtable();

			while (rs.next())
			{
				// Removes every PID_ occurrence from the PID and every PN_ from the part number; a
				// null part number comes from the LEFT JOINs when a PID has none.
				pid = DB2Utility.getString(rs, 1).replace("PID_", "");
				pn = DB2Utility.getOptString(rs, 2);
				if (pn != null)
				{
					pn = pn.replace("PN_", "");
				}			
				pnDesc = DB2Utility.getOptString(rs, 3);
 
 
				// Grouping relies on rows arriving sorted by pid: when the PID changes, the
				// previous PID's map is stored and a fresh one is started. For example, rows
				// (PID_A, PN_1, "x"), (PID_A, PN_2, null) and (PID_B, null, null) give pids {A,
				// B}, part numbers {1, 2}, and details A → {1: "x", 2: ""}, B → {}.
				if (!pid.equals(oldPid))
				{
					if ((oldPid != null) && (pnDict != null))
					{
						productDetails.put(oldPid, pnDict);
					}
					pnDict = new Hashtable();
					oldPid = pid;

					// A PID that strips to an empty string is left out of the pids array but still
					// becomes a key in productDetails.
					if (pid.length() != 0)
					{
						pidSet.add(pid);
					}
				}

				if (pn != null && pn.length() != 0)
				{
					// A missing description is stored as an empty string.
					pnDict.put(pn, (pnDesc == null ? "" : pnDesc));
					pnSet.add(pn);
				}
			}

			// Stores the last PID's map, which the loop never stores because it only does so on a
			// change of PID; with no rows, pid stays null and productDetails stays empty.
			if (pid != null)
			{
				productDetails.put(pid, pnDict);
			}

			vo.pids = (String []) pidSet.toArray(new String[pidSet.size()]);
			vo.passportAdvantageNumbers = (String []) pnSet.toArray(new String[pnSet.size()]);
			vo.productDetails = productDetails;

			return vo;
		}
		finally
		{
			DB2Utility.close(rs);
			DB2Utility.close(pstmt);
		}
	}

	/**
	 * @param partNumber
	 * @return
	 * @throws SlmException
	 */
	public String getDescriptionForPartNumber(String partNumber) throws SlmException
	{
		// The connection is taken outside the try, and the finally returns it after closing the
		// statement and the result set.
		Connection con = getConnection();
	    PreparedStatement pstmt = null;
        ResultSet rs = null;
        String description = null;
        
		try
		{
		    pstmt = con.prepareStatement(SQL_SELECT_DISCRIPTION_FOR_PART_NUMBER);
		    DB2Utility.setString(pstmt, 1, partNumber);
		    rs = pstmt.executeQuery(); 
		
			// forceNextResultSet must put the cursor on a row before column 1 is read; if several
			// rows share the part number, only the first is read.
			DB2Utility.forceNextResultSet(rs); 
			description = DB2Utility.getOptString(rs, 1);
		    
			return description;
		}
		catch (SQLException e)
		{
			throw SqlUtility.sqlToSlmException(e);
		}
		finally
		{
		    DB2Utility.close(pstmt);
			DB2Utility.close(rs); 
			releaseConnection(con);
		}
	}

	/**
	 * Both generic write hooks throw the same SlmException, so the generic insert and update paths
	 * never write to the swcat tables through this class.
	 */
	protected void doUpdate(Connection con, List objectList) throws SlmException
	{
		throw new SlmException("CODIF0667E"); // Unimplemented feature exception

	}

	protected void doInsert(Connection con, List objectList) throws SlmException
	{
		throw new SlmException("CODIF0667E"); // Unimplemented feature exception

	}

}
