/*
 * Reads, for one customer and one software component, the product instances installed on that
 * customer's agents, together with any exclusion recorded for that agent and product pair. Both
 * public queries share one common table expression named panel, so the count and the page of rows
 * come from the same join. The count runs through a FiltersContainer with its sort columns
 * cleared, while the list uses the filters as given and pages the rows in Java. Each row becomes a
 * SwProductForComponentVO. Insert, load and update through the base DAO throw SlmException with
 * code CODIF0667E.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.dao.filter.FilterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;
import com.ibm.license.mgmt.srvfrontend.service.filters.ProductForComponentFilters;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SwProductForComponentDAO extends DAO{
    static final String COPYRIGHT =
    "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    
    /**
     * Common table expression panel: it gives one row per prod_inv row whose end_time equals
     * DB2Utility.printMaxTimestamp(), limited to the customer's agents and the component, and
     * joined to its catalog product. The LEFT JOIN keeps instances that have no matching
     * excluded_targets row, which leaves classification and comment null. The two ? marks are
     * customer id first, then component id, and both methods bind them in that order.
     */
    private static  final String SQL_GET_COMPONENT_INSTANCES_FROM= " WITH " +
    		"\tpanel  AS  " +
    		"\t(select agent.id as id," +
    		"\tagent.hostname as hostname," +
    		"\tagent.os_version as os_full_version, " +
    		"\tprod_inv.scope as install_path," +
    				"\tproduct.name || ' ' || product.version as product_name_full," +
    		"\texcluded.reason as classification, " +
    		"\texcluded.comment as comment " +
    		"\tFROM  " +
    		"\tadm.prod_inv prod_inv " +
    		" INNER JOIN " +
    		"\tadm.agent agent " +
    		" ON " +
    		"\tprod_inv.agent_id = agent.id " +
    		" AND " +
    		"\tagent.customer_id = ? " +
    		" AND " +
    		"\tprod_inv.component_id = ? " +
    		" AND " +
    		" \tprod_inv.end_time = " + DB2Utility.printMaxTimestamp() +
    		" INNER JOIN " +
    		"\tswcat.swproduct product " +
    		" ON " +
    		"\tproduct.id = prod_inv.product_id " +
    		" LEFT JOIN " +
    		"\tadm.excluded_targets excluded " +
    		" ON " +
    		"\tprod_inv.AGENT_ID = excluded.target_id " +
    		" AND " +
    		"\texcluded.target_type = " + 1 +
    		" AND " +
    		"\tprod_inv.product_id = excluded.prod_id" +
    		" )";
    				
    /**
     * Selects the panel columns in the order id, hostname, os version, install path, product name,
     * reason, comment. getProductInstancesForCustomer reads them by position, so reordering them
     * here breaks the mapping.
     */
    private static  final String SQL_GET_COMPONENT_INSTANCES_FOR_CUSTOMER=
    SQL_GET_COMPONENT_INSTANCES_FROM
     + " SELECT  " + "\tid as id, "
    + "\thostname as hostname, " + "\tos_full_version, "
    + "\tinstall_path as install_path, " +
    		"\tproduct_name_full as product_name_full, "+
    		" \tclassification as reason, " + "\tcomment as comment "
    + " from panel";
    
    
    /**
     * Same panel reduced to one agent_count row. COUNT(panel.id) counts instance rows, not
     * distinct agents, so an agent with two matching prod_inv rows is counted twice.
     */
    private static final String SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER =     SQL_GET_COMPONENT_INSTANCES_FROM     + " SELECT  "
    + "   COUNT(panel.id) AS agent_count "     + " from panel";
    
    
    /**
     * @param componentOid - ID of the component for which we want to see the exclusion list 
     * @param customerID ID of the customer
     * @param filters the filters to apply
     * @return the number of matching product instances
     * @throws SlmException
     */
    public int countProductInstancesForCustomer(long componentOid,long customerID, ProductForComponentFilters filters) throws SlmException {
    	int retval = 0;
    	PreparedStatement statement = null;
    	ResultSet rs = null;
    	Connection connection = getConnection();
    	try {
    		FiltersContainer filtersContainer = new FiltersContainer( filters);
    		// the count query is run without sorted columns
    		filtersContainer.clearSortedColumns();
    		// FilterHelper builds the statement from the SQL, the keyword WHERE and the container.
    		// The two id parameters are then bound from index 1, matching the order of the ? marks
    		// inside panel.
    		statement = FilterHelper.createPreparedStatement(connection  ,SQL_COUNT_PRODUCT_INSTANCES_FOR_CUSTOMER , "WHERE", filtersContainer);
    		int j = 1;
    		DB2Utility.setLong(statement, j++, customerID);
    		DB2Utility.setLong(statement, j++, componentOid);
    		rs = statement.executeQuery();
    		// A COUNT with no GROUP BY yields a single row, so retval stays 0 only when that row
    		// is missing.
    		if (rs.next()) {
    			int i = 1;
    			retval = DB2Utility.getInteger(rs, i++);
    		}
    	} catch (SQLException e) {
    		// SQL failures are traced under the method name and rethrown as SlmException. On both
    		// paths, the finally block releases the connection and closes the result set and the
    		// statement.
    		DB2Utility.traceSQLException(e, "countProductInstancesForCustomer");
    		throw SqlUtility.sqlToSlmException(e); 
    	} finally {
    		releaseConnection(connection);	
    		DB2Utility.close(rs);
    		DB2Utility.close(statement);
    	}
    	return retval;
    }
    
    /**
     * Returns one page of panel rows. With null filters every row is returned; otherwise up to
     * getRowCount() rows after getRowStart() are returned. An empty list results when nothing
     * matches or when the start lies past the last row.
     */
    public List <SwProductForComponentVO>  getProductInstancesForCustomer(long componentOid,long customerID, ProductForComponentFilters filters) throws SlmException 
  {
	List<SwProductForComponentVO> retval = new ArrayList<SwProductForComponentVO>(); 
	PreparedStatement statement = null;
	ResultSet rs = null;
	SwProductForComponentVO  panelVO = null;
	Connection connection = getConnection();
	int numRows=Integer.MAX_VALUE; // "fetch all rows" by default
	int rowInd=0;
	try {
		statement = FilterHelper.createPreparedStatement(connection  ,SQL_GET_COMPONENT_INSTANCES_FOR_CUSTOMER , "WHERE", filters);
		int j = 1;
		DB2Utility.setLong(statement, j++, customerID);
		DB2Utility.setLong(statement, j++, componentOid);
		rs = statement.executeQuery();
		
		if(filters != null){
			// absolute moves onto row rowStart (1-based), so the following rs.next() reads row
			// rowStart+1, and rowStart 0 leaves the cursor before the first row. Example: rowStart
			// 20 with rowCount 10 returns rows 21 to 30.
			rs.absolute(filters.getRowStart());
			numRows = filters.getRowCount(); 	
		}
		
		// rowInd is tested only after rs.next() succeeds and is then incremented, so at most
		// numRows rows are copied. With numRows 10 the test passes for rowInd 0 to 9 and fails at
		// 10.
		while (rs.next() && (rowInd++)<numRows) {
			int i = 1;
			panelVO= new  SwProductForComponentVO();
			panelVO.setAgentId( DB2Utility.getLong(rs, i++));
			panelVO.setHostName( DB2Utility.getString(rs, i++));
			panelVO.setOsNameVersion( DB2Utility.getString(rs, i++));
			// Install path, reason and comment use the optional readers, which accept SQL null.
			// Reason and comment are null whenever the LEFT JOIN found no exclusion row.
			panelVO.setInstallPath( DB2Utility.getOptString(rs, i++));
			panelVO.setProductNameVersion( DB2Utility.getString(rs, i++));
			panelVO.setExclusionReason(DB2Utility.getOptShort(rs, i++));
			panelVO.setComment( DB2Utility.getOptString(rs,i++));
			retval.add(panelVO);
			panelVO = null;
		}			
	} catch (SQLException e) {
		DB2Utility.traceSQLException(e, "getProductInstancesForCustomer");
		throw SqlUtility.sqlToSlmException(e); 
	} finally {
		releaseConnection(connection);	
		DB2Utility.close(rs);
		DB2Utility.close(statement);
	}
	return retval;
	   
  }
    
    
    
  /**
   * One panel row: the agent id, host name, OS version, install path, product name with version,
   * and the exclusion reason and comment.
   */
  public static class SwProductForComponentVO extends PersistentVO {
	private long  agentId;
	private String hostName;
	private String installPath;
	private String osNameVersion;
	private String productNameVersion;
	/**
	 * Boxed so that null can mean there is no exclusion row for this agent and product.
	 */
	private Short exclusionReason;
	private String comment;
			
	public long getAgentId() {
		return agentId;
	}
	public void setAgentId(long agentId) {
		this.agentId = agentId;
	}
	public String getHostName() {
		return hostName;
	}
	public void setHostName(String hostName) {
		this.hostName = hostName;
	}
	public String getOsNameVersion() {
		return osNameVersion;
	}
	public void setOsNameVersion(String osNameVersion) {
		this.osNameVersion = osNameVersion;
	}
	public String getProductNameVersion() {
		return productNameVersion;
	}
	public void setProductNameVersion(String productNameVersion) {
		this.productNameVersion = productNameVersion;
	}
	public Short getExclusionReason() {
		return exclusionReason;
	}
	public void setExclusionReason(Short exclusionReason) {
		this.exclusionReason = exclusionReason;
	}
	public String getComment() {
		return comment;
	}
	public void setComment(String comment) {
		this.comment = comment;
	}
	public String getInstallPath() {
		return installPath;
	}
	public void setInstallPath(String installPath) {
		this.installPath = installPath;
	}
	public String toString() {
		return " agentId = " + agentId
		+ " hostname = " + hostName
		+ " installPaht = " + installPath
		+ " osNameVersion = " + osNameVersion
		+ " productNameVersion = " + productNameVersion
		+ " exclusionReason = " + exclusionReason
		+ " comment = " + comment;
		
		}   
	
    }
  /**
	 * Disables (throws exeption) the insert method
	 */
	@Override
	protected void doInsert(Connection conn, List<PersistentVO> vos)
			throws SlmException {
		// the insert method is disabled
	       throw new SlmException("CODIF0667E");
			
	}
	/**
	 *  Disables (throws exeption) the loading of the object based on oid
	 */
	
	@Override
    protected PersistentVO doLoad(Connection conn, long oid) throws SlmException {
			// the doLoad method is disabled
		       throw new SlmException("CODIF0667E");

	}
	 /**
     * Disables (throws an exception) the update method
     */
    @Override
    protected void doUpdate(Connection conn,  List<PersistentVO> vos) throws SlmException {
        // update method is disabled
       throw new SlmException("CODIF0667E");
    }
}
