/*
 * Reads the software catalogue PIDs linked to a product, each with its optional part number and
 * description, either as value objects or as counts, for paged and filtered lists. There are two
 * hierarchy queries: one matches the product and the release and version ids beneath it in
 * SWPROD_HIER, and the other matches hierarchy rows by release id. Each public reader opens a
 * connection, has FilterHelper build a statement from a query wrapped as a common table
 * expression, binds the product id and closes everything in finally. Paged reading and prefix
 * stripping happen in getPidsFiltered. Insert, load by id and update are refused.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.PIDFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * A simple representation of a product details Uses "PID" keyword in database
 * 
 */
public class ProductDetailsSimpleDAO extends DAO
{
    static final String COPYRIGHT = 	    	"(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    /**
     * The same product id is bound at all three placeholders, selecting PIDs linked to the product
     * itself or to any release or version listed under it in SWPROD_HIER. The LEFT JOINs keep a
     * PID that has no part number, leaving part_number and comment null, and DISTINCT drops
     * repeats that a PID gets from several matching links.
     */
    protected static final String SQL_SELECT = 
    	"SELECT DISTINCT" +
    		"\tpid.pid, " +
    		"\tpart_number.part_number, " +
    		"\tpart_number.description as comment " +
    	"FROM " +
    		"\tswcat.swprod_pid_rel swprod_pid_rel INNER JOIN " +
    		"\tswcat.pid pid ON " +
    		"\tswprod_pid_rel.pid_id = pid.id LEFT JOIN " +
    		"\tswcat.pid_part_number_rel pid_part_number_rel ON " +
    		"\tpid.id = pid_part_number_rel.pid_id LEFT JOIN " +
    		"\tswcat.part_number part_number ON " +
    		"\tpid_part_number_rel.pn_id = part_number.id " +
    	"WHERE " +
    		  "\t\tswprod_pid_rel.swprod_id = ? " +
    		"\tOR " +
    		  "\t\tswprod_pid_rel.swprod_id in (select DISTINCT(RELEASE_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) " +
    		"\tOR " +
    		  "\t\tswprod_pid_rel.swprod_id in (select DISTINCT(VERSION_ID) from swcat.SWPROD_HIER where PRODUCT_ID = ?) " +
    	"ORDER BY " +
    		"\tpid.pid ";    

	/**
	 * Takes one placeholder, a release id. Every hierarchy row with that release id contributes
	 * its release, version and product ids, and PIDs linked to any of them are returned, with the
	 * same optional part number columns as SQL_SELECT.
	 */
	protected static final String SQL_FIND_FOR_71 = 
        "SELECT DISTINCT" +
            "\tpid.pid, " +
            "\tpart_number.part_number, " +
            "\tpart_number.description as comment " +
        "FROM " +
            "\tswcat.swprod_hier swprod_hier INNER JOIN " +
            "\tswcat.swprod_pid_rel swprod_pid_rel ON " +
            	"\tswprod_pid_rel.swprod_id = swprod_hier.release_id OR " +
            	"\tswprod_pid_rel.swprod_id = swprod_hier.version_id OR " +
            	"\tswprod_pid_rel.swprod_id = swprod_hier.product_id " +
            "INNER JOIN " +
            "\tswcat.pid pid ON " +
            "\tswprod_pid_rel.pid_id = pid.id LEFT JOIN " +
            "\tswcat.pid_part_number_rel pid_part_number_rel ON " +
            "\tpid.id = pid_part_number_rel.pid_id LEFT JOIN " +
            "\tswcat.part_number part_number ON " +
            "\tpid_part_number_rel.pn_id = part_number.id " +
        "WHERE " +
        	"\tswprod_hier.release_id = ? " +
        "ORDER BY " +
            "\tpid.pid ";    

    /**
     * Wrapping the query as a common table expression named pid makes the outer select expose just
     * the columns pid, part_number and comment. The outer select has no WHERE of its own, and the
     * WHERE keyword is passed to FilterHelper along with the filters.
     */
    private static final String SQL_SELECT_FILTERS = 
    	"WITH pid AS (" + SQL_SELECT + ") " +
        	" SELECT pid, part_number, comment FROM pid ";
    
    private static final String SQL_SELECT_FILTERS_FOR_71 = 
    	"WITH pid AS (" + SQL_FIND_FOR_71 + ") " +
    	" SELECT pid, part_number, comment FROM pid ";
    
    /**
     * Uses only direct links of the given id, with no hierarchy lookup and no part numbers, so
     * exactly one placeholder is bound.
     */
    private static final String SQL_SELECT_FOR_STG_PRODUCT =
    	"SELECT DISTINCT" +
        	"\tpid.pid " +
        "FROM " +
        	"\tswcat.swprod_pid_rel swprod_pid_rel INNER JOIN " +
        	"\tswcat.pid pid ON " +
        	"\tswprod_pid_rel.pid_id = pid.id " +
        "WHERE " +
        	"\tswprod_pid_rel.swprod_id = ? " +
        "ORDER BY " +
        	"\tpid.pid ";    


    /**
     * count(1) runs over the same DISTINCT rows that the matching select returns, so with the same
     * filters the total agrees with the rows loadPIDFiltered can page through.
     */
    private static final String SQL_COUNT_FILTERS = 
    	"WITH pid AS (" + SQL_SELECT + ") " +
    	" SELECT count(1) FROM pid ";

    private static final String SQL_COUNT_FOR_71_FILTERS = 
    	"WITH pid AS (" + SQL_FIND_FOR_71 + ") " +
    	" SELECT count(1) FROM pid ";
    
    /**
     * All three persistence hooks raise the same message code, so the read methods below are the
     * only working entry points of this class.
     */
    @Override
    protected void doInsert(Connection con, List<PersistentVO> pVOs)
            throws SlmException
    {
        throw new SlmException("CODIF0667E");                               // Method is not supported
    }

    @Override
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException
    {
        throw new SlmException("CODIF0667E");                             // Method is not supported
    }

    @Override
    protected void doUpdate(Connection con, List<PersistentVO> pVOs)
            throws SlmException
    {
        throw new SlmException("CODIF0667E");                                // Method is not supported
    }
    
    /** 
     * Get list of PIDs (and associated Passport Advantage numbers and descriptions) associated 
     * with a given product ID.
     * 
     * @param productId The product ID to select for
     * @param filters Filters
     * @return List of PIDs, Passport Advantage numbers, etc.
     * @throws SlmException
     */
    public List<ProductDetailsSimpleVO> loadPIDFiltered(long productId, PIDFilters filters) throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ProductDetailsSimpleVO> result = new ArrayList<ProductDetailsSimpleVO>();
        Connection con = null;
        try
        {
            con = getConnection();
            // productId is bound later, inside getPidsFiltered, at the three placeholders of
            // SQL_SELECT.
            stmt = FilterHelper.createPreparedStatement(con, SQL_SELECT_FILTERS, "WHERE", 
            		filters);
            
            result = getPidsFiltered(stmt, con, rs, productId, filters, false);
        }
        catch (SQLException e)
        {
            // SQL failures are traced, then rethrown as SlmException, so callers see one exception
            // type.
            trace.jerror("loadPIDFiltered", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            // This runs on success and failure alike, so the statement is closed and the
            // connection released even when binding or reading throws.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
    }
    
    /** 
     * Get list of PIDs (and associated Passport Advantage numbers and descriptions) associated 
     * with products associated to the given product ID.
     * 
     * @param productId The product ID to select for
     * @param filters Filters
     * @return List of PIDs, Passport Advantage numbers, etc.
     * @throws SlmException
     */
    public List<ProductDetailsSimpleVO> loadPIDFilteredFor71(long productId, PIDFilters filters) throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        List<ProductDetailsSimpleVO> result = new ArrayList<ProductDetailsSimpleVO>();
        Connection con = null;
        try
        {
            con = getConnection();
            stmt = FilterHelper.createPreparedStatement(con, SQL_SELECT_FILTERS_FOR_71, "WHERE", filters);
            
            // Passing true tells getPidsFiltered to bind only placeholder 1, the release id of
            // SQL_FIND_FOR_71.
            result = getPidsFiltered(stmt, con, rs, productId, filters, true);
        }
        catch (SQLException e)
        {
            trace.jerror("loadPIDFiltered", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
    }

	/** 
     * Get PID associated with an STG product.
     * 
     * @param productId The product ID to select for
     * @return The first PID found, or null if there is none
     * @throws SlmException
     */
    public String loadPIDForSTGProducts(long productId) throws SlmException
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        String result = null;
        Connection con = null;

        try
        {
            con = getConnection();
            stmt = con.prepareStatement(SQL_SELECT_FOR_STG_PRODUCT);
            DB2Utility.setLong(stmt, 1, productId);
            rs = stmt.executeQuery();
            // Only the first row is read, and with ORDER BY pid that is the lowest PID text.
            // Unlike getPidsFiltered, this method leaves the PID_ prefix in place.
            if (rs.next())
            {
                result = DB2Utility.getString(rs, 1);
            }
        }
        catch (SQLException e)
        {
            trace.jerror("loadPIDForSTGProducts", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }

        return result;
    }

	private List<ProductDetailsSimpleVO> getPidsFiltered(PreparedStatement stmt,
			Connection con, ResultSet rs, long productId, PIDFilters filters, 
			boolean is71Product) throws SQLException
	{
		List<ProductDetailsSimpleVO> result = new ArrayList<ProductDetailsSimpleVO>();
		// Placeholder 1 exists in both queries, while indexes 2 and 3 exist only in SQL_SELECT,
		// hence the is71Product check.
		DB2Utility.setLong(stmt, 1, productId);

		// For non-71 products, set second and third parameters
		if (is71Product == false)
		{
		    DB2Utility.setLong(stmt, 2, productId);
		    DB2Utility.setLong(stmt, 3, productId);
		}

		rs = stmt.executeQuery();
		// Without filters no paging is applied and every row is read.
		int rowCount = Integer.MAX_VALUE;
		if (filters != null)
		{
		    // absolute moves the cursor onto row rowStart, and the first next then reads the row
		    // after it. With rowStart 10 and rowCount 5, rows 11 to 15 are returned, and rowStart
		    // 0 puts the cursor before the first row. A start past the end yields an empty list.
		    // This positioning needs a scrollable result set.
		    rs.absolute(filters.getRowStart());
		    rowCount = filters.getRowCount();
		}
		int count = 0;
		// rs.next() runs before the count test, so after rowCount rows one extra row is fetched
		// but not read. For rowCount 5, count goes from 0 to 4 and the sixth test stops the loop.
		while (rs.next() && count++ < rowCount)
		{
		    ProductDetailsSimpleVO vo = new ProductDetailsSimpleVO();
		    // replace strips every PID_ occurrence, so PID_5724 becomes 5724. The outer class
		    // writes the nested class's private fields directly.
		    vo.pid = DB2Utility.getString(rs, 1).replace("PID_", "");
		    vo.passportAdvantageNumber = DB2Utility.getString(rs, 2);
		    // part_number comes from a LEFT JOIN and may be null, so the PN_ strip is guarded.
		    // details may be null as well.
		    if(vo.passportAdvantageNumber != null)
		    	vo.passportAdvantageNumber = vo.passportAdvantageNumber.replace("PN_", "");
		    vo.details = DB2Utility.getString(rs, 3);
		    
		    result.add(vo);
		}

		return result;
	}
    
    /**
     * Get the number of PIDs (including duplicates).
     * 
     * @param productId The product ID to select for
     * @param filters Filters
     * @return Number of PIDs associated with the given product
     * @throws SlmException
     */
    public int loadPIDFiltered_count(long productId, PIDFilters filters) throws SlmException
    {
    	return loadPIDFiltered_count(productId, filters, SQL_COUNT_FILTERS, false);
    }
    
    /**
     * Get the number of PIDs (including duplicates).
     * 
     * @param productId The product ID to select for
     * @param filters Filters
     * @return Number of PIDs associated with the given product
     * @throws SlmException
     */
    public int loadPIDFilteredFor71_count(long productId, PIDFilters filters) throws SlmException
    {
    	return loadPIDFiltered_count(productId, filters, SQL_COUNT_FOR_71_FILTERS, true);
    }

    /**
     * sql and is71 must match, because the 71 count query has one placeholder and the other has
     * three. No rowStart or rowCount is applied here, so the result is the total for the filters.
     */
    private int loadPIDFiltered_count(long productId, PIDFilters filters, String sql,
    				boolean is71) throws SlmException 
    {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        int result = 0;
        Connection con = null;
        
        try
        {
            con = getConnection();
            stmt = FilterHelper.createPreparedCountStatement(con, sql, "WHERE", filters);

            DB2Utility.setLong(stmt, 1, productId);

            // For non-71 products, set second and third parameters
            if (is71 == false)
            {
                DB2Utility.setLong(stmt, 2, productId);
                DB2Utility.setLong(stmt, 3, productId);
            }
            
            rs = stmt.executeQuery();

            DB2Utility.forceNextResultSet(rs);
            
            // The single count(1) row is read as an integer from column 1.
            result = DB2Utility.getInteger(rs, 1);
        }
        catch (SQLException e)
        {
            trace.jerror("loadPIDFiltered_count", e);
            throw SqlUtility.sqlToSlmException(e);
        }
        finally
        {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(con);
        }
        return result;
    }

    /** Convenience model to embody all the attributes used by this persistent object */
    public static class ProductDetailsSimpleVO extends PersistentVO
    {
        /**
         * Holds the PID without its PID_ prefix when filled by getPidsFiltered.
         */
        private String pid;
        private String passportAdvantageNumber;
        private String details;
        
        public String getDetails() 
        {
            return details;
        }
        
        public void setDetails(String details) 
        {
            this.details = details;
        }
        
        public String getPassportAdvantageNumber()
        {
            return passportAdvantageNumber;
        }
        
        public void setPassportAdvantageNumber(String passportAdvantageNumber)
        {
            this.passportAdvantageNumber = passportAdvantageNumber;
        }
        
        public String getPid()
        {
            return pid;
        }
        
        public void setPid(String pid)
        {
            this.pid = pid;
        }
        
        public String toString()
        {
            // pid is a String, so the chars concatenate as spaces, and null fields print as null,
            // as in 5724 null null.
            return pid+' '+passportAdvantageNumber+' '+details;
        }       
    }
}
