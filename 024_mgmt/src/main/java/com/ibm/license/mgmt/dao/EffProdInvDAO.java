/*
 * Stores and reads monthly rows of the adm.eff_prod_inv table, each tying a product to an agent,
 * node, component and optional scope with a day count. Inserts and product-id reassignment bind
 * rows into one prepared statement and send them in batches of COMMIT_RATE. Stored months and the
 * bounds of a month-range search are both moved to the first day of their month by setDayToOne, so
 * stored values and search bounds line up. Read paths turn each row into an EffProdInvVO through
 * createVoFromRS, and doUpdate throws, so rows are changed only through updateProductIdAll.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class EffProdInvDAO extends DAO
{
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;	
	
	/**
	 * Number of rows bound before a batch is sent: with 320 rows, batches go out after rows 150
	 * and 300, and the last 20 go with the final send after the loop.
	 */
	private final int COMMIT_RATE = 150;
	
	// SQL definitions
	private static final String ALL_COLUMNS = 
			"id, prod_id, agent_id, node_id, component_id, scope_id, month, days ";  
	/**
	 * Selects ALL_COLUMNS, so its column order is the one createVoFromRS reads by index.
	 */
	private static final String SQL_LOAD =
					"SELECT " + ALL_COLUMNS +
					"FROM adm.eff_prod_inv " +
					"WHERE \tid = ?";
	
	private static final String SQL_INSERT =
					"INSERT INTO \tadm.eff_prod_inv ( " +
	  					"id, " +
	  					"prod_id, " +
	  					"agent_id, " +
	  					"node_id, " +
	  					"component_id, " +
	  					"scope_id, " +
	  					"month, " +
	  					"days ) " +
	  					"VALUES (?, ?, ?, ?, ?, ?, ?, ?)";
	
	/**
	 * Both month bounds are inclusive, and the order of the placeholders here fixes the bind
	 * positions 1 to 5 used by the finder.
	 */
	private static final String SQL_FIND_CONDITION = 				
		"\t\tprod_id = ? " +
		"\tAND\tagent_id = ?    " +
		"AND component_id = ?    " +
		"AND month >= ?    " +
		"AND month <= ?";
	
	private static final String SQL_UPDATE_PRODUCT_ID = 
		"UPDATE " +
		"\tadm.eff_prod_inv " +
		"SET " +
		"\tprod_id = ? " +
		"WHERE  " +
		"\tid = ?";
	
	private static final String SQL_FIND_ALL_FOR_SPECIFIED_ARGUMENTS =
		"SELECT " +
		ALL_COLUMNS +
		"FROM " +
		"\tadm.eff_prod_inv " +
		"WHERE " +
		SQL_FIND_CONDITION;

	/**
	 * Reads the current row by column index 1 to 8 in ALL_COLUMNS order, so adding or reordering a
	 * column there means changing these indexes too.
	 */
	private EffProdInvVO createVoFromRS( ResultSet rs ) throws SQLException
	{
		EffProdInvVO vo = new EffProdInvVO( );
	
		// Check columns from SQL_LOAD or SQL_FIND above for order due to rs.get index
		vo.oid = DB2Utility.getLong( rs, 1);
		vo.setProductId( DB2Utility.getLong( rs, 2 ) );
		vo.setAgentId(  DB2Utility.getLong( rs, 3 ) );
		vo.setNodeId(  DB2Utility.getLong( rs, 4 ) );
		vo.setComponentId( DB2Utility.getLong( rs, 5 ) );
		// Scope is read with the optional getter because the finder can match rows whose scope_id
		// is NULL.
		vo.setScopeId( DB2Utility.getOptString( rs, 6 ) );
		vo.setMonth(  DB2Utility.getDay( rs, 7 ) );
		vo.setDays( DB2Utility.getInteger( rs, 8 ) );
		
		return vo;
	}
	@Override
	protected void doInsert( Connection conn, List<PersistentVO> vos ) throws SlmException {
		
		PreparedStatement insertPstmt = null;
		int cp = 0;
		try
		{
			insertPstmt = conn.prepareStatement(EffProdInvDAO.SQL_INSERT);
			for (PersistentVO persistentVo : vos )
			{
				EffProdInvVO IndividualPrebuiltVo = null;
				if( persistentVo instanceof EffProdInvVO )
				{
					IndividualPrebuiltVo = (EffProdInvVO) persistentVo;
				}
				else
				{
					// Any element that is not an EffProdInvVO stops the whole insert with an
					// exception.
					throw objectTypeIncorrectSlmException();
				}
				
				// Each VO gets a fresh oid before binding, so the caller's objects come back
				// holding their new ids.
				IndividualPrebuiltVo.oid = getNextOid();
				DB2Utility.setLong( insertPstmt, 1, IndividualPrebuiltVo.getOid() );
				DB2Utility.setLong(insertPstmt, 2, IndividualPrebuiltVo.getProductId() );
				DB2Utility.setLong(insertPstmt, 3, IndividualPrebuiltVo.getAgentId()  );
				DB2Utility.setLong(insertPstmt, 4, IndividualPrebuiltVo.getNodeId() );
				DB2Utility.setLong(insertPstmt, 5, IndividualPrebuiltVo.getComponentId() );
				DB2Utility.setString(insertPstmt, 6, IndividualPrebuiltVo.getScopeId() );
				// The month is stored on day one, matching the normalized bounds the finder binds.
				DB2Utility.setDay(insertPstmt, 7, setDayToOne(IndividualPrebuiltVo.getMonth() ));
				DB2Utility.setInteger(insertPstmt, 8, IndividualPrebuiltVo.getDays() );
				DB2Utility.addBatchUpdate(insertPstmt);
				
				cp++;
				// The counter is reset after each send, so the test fires again after every
				// COMMIT_RATE further rows.
				if ((cp % this.COMMIT_RATE) == 0)
				{
					trace.jtrace("doInsert", "executing the batch of {0} operations.", cp);
					DB2Utility.sendBatchUpdate(insertPstmt);
					cp = 0;
				}
			}
			// Sends whatever is left over from the last partial batch.
			DB2Utility.sendBatchUpdate(insertPstmt);

		}
		catch (SQLException sqle)
		{
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally
		{
			DB2Utility.close(insertPstmt);
		}

	}

	@Override
	protected EffProdInvVO doLoad( Connection conn, long oid ) throws SlmException
	{
		Object poolHandler = null;
		conn = getConnection();
		PreparedStatement loadPstmt = null;
		ResultSet rs = null;
		try
		{
			loadPstmt = conn.prepareStatement( EffProdInvDAO.SQL_LOAD );
			DB2Utility.setLong(loadPstmt, 1, oid );

			rs = loadPstmt.executeQuery();
			
			DB2Utility.forceNextResultSet( rs );

			return createVoFromRS( rs );
			
		}
		catch ( SQLException sqle )
		{
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally
		{
			DB2Utility.close( rs );
			DB2Utility.close( loadPstmt );
			releaseConnection( conn );
		}
	}

	@Override
	protected void doUpdate( Connection conn, List<PersistentVO> vo ) throws SlmException
	{
		// Updates through the generic path are refused; product ids are changed only by
		// updateProductIdAll.
		throw new SlmException( "CODIF0667E" );
	}

	public EffProdInvDAO()
	{
		super();
		// Sets the inherited table name used by the base DAO.
		this.tableName = "adm.eff_prod_inv";
	}
	
	/**
	 * The arguments come in agent, component, product order, but they are bound in product, agent,
	 * component order, as SQL_FIND_CONDITION lists them.
	 */
	public List<EffProdInvVO> findAllForProductAgentComponentScopeAndDate( long agentID, long componentID, long productID,
			String scopeID, Date fromDate, Date toDate ) throws SlmException
	{
		List<EffProdInvVO> ret = new ArrayList<EffProdInvVO>();
		
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		ResultSet rs = null;
		try			
		{
			String sql = SQL_FIND_ALL_FOR_SPECIFIED_ARGUMENTS;
			String newSql;
			// A NULL scope needs IS NULL, because in SQL "scope_id = ?" bound to null never
			// matches a row.
			if( scopeID != null )
			{
				newSql = sql +" AND scope_id = ?";
			}
			else
			{
				newSql = sql +" AND scope_id IS NULL";
			}
			pstmt = conn.prepareStatement( newSql );
		
			DB2Utility.setLong(pstmt, 1, productID );
			DB2Utility.setLong(pstmt, 2, agentID );
			DB2Utility.setLong(pstmt, 3, componentID );
			// Both bounds drop to day one, so a range from the 17th of one month to the 3rd of a
			// later month takes in every stored month from the first through the last.
			DB2Utility.setDay(pstmt, 4, setDayToOne( fromDate ) );
			DB2Utility.setDay(pstmt, 5, setDayToOne( toDate ) );
			// Position 6 exists only in the "= ?" form of the query, so it is bound only when a
			// scope is given.
			if( scopeID != null )
			{
				DB2Utility.setString(pstmt, 6, scopeID );
			}
			
			
			rs = pstmt.executeQuery();
			while( rs.next()  )
			{
				ret.add( createVoFromRS( rs ) );
			}
			
		}
		catch (SQLException sqle )
		{
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally
		{
			DB2Utility.close( rs );
			DB2Utility.close( pstmt );
			releaseConnection( conn );
		}
		
		return ret;
		
	}
	
	/**
	 * Sets newProductId on every row whose oid is in vos; only getOid is read from each VO, and
	 * the VOs themselves keep their old product id.
	 */
	public void updateProductIdAll( List<EffProdInvVO> vos, long newProductId ) throws SlmException
	{
		Connection conn = getConnection();
		PreparedStatement pstmt = null;
		
		int cp = 0;
		
		try			
		{
			pstmt = conn.prepareStatement( SQL_UPDATE_PRODUCT_ID );
			for( EffProdInvVO vo : vos )
			{
				DB2Utility.setLong(pstmt, 1, newProductId );
				DB2Utility.setLong(pstmt, 2, vo.getOid() );
				DB2Utility.addBatchUpdate(pstmt);
				
				cp++;
				// Same batching as doInsert: a send after every COMMIT_RATE rows, then one final
				// send for the rest.
				if ((cp % this.COMMIT_RATE) == 0)
				{
					trace.jtrace("doInsert", "executing the batch of {0} operations.", cp);
					DB2Utility.sendBatchUpdate(pstmt);
					cp = 0;
				}
			}
			
			DB2Utility.sendBatchUpdate(pstmt);
			
		}
		catch (SQLException sqle )
		{
			throw SqlUtility.sqlToSlmException(sqle);
		}
		finally
		{
			DB2Utility.close( pstmt );
			releaseConnection( conn );
		}
		
	}
	
	@Override
	public boolean isUsingLastModifiedDate()
	{
		return false;
	}
	
	/**
	 * Sets the day from a month in a date to 1 for reports comparison
	 * @param date the date to manipulate 
	 * @return the date with its day of month set to 1
	 */
	public static Date setDayToOne( Date date )
	{
		// Uses the default time zone and keeps the time of day, so only the day field changes,
		// e.g. the 17th of a month becomes the 1st of that month at the same hour. A null date
		// throws NullPointerException from setTime.
		Calendar cal = Calendar.getInstance();
		cal.setTime( date );
		cal.set( Calendar.DAY_OF_MONTH, 1 );
		return cal.getTime();
	}
	
	
	/**
	 * One row of adm.eff_prod_inv, filled by createVoFromRS and bound column by column in
	 * doInsert.
	 */
	public static class EffProdInvVO extends PersistentVO
	{
		private long productId;
		private long agentId;
		private long nodeId;
		private long componentId;
		private String scopeId;
		private Date month;
		private int days;
		
		@Override
		public String toString()
		{
			StringBuilder sb = new StringBuilder();
			sb.append( "EffProdInvVO: " );
			sb.append( "Id: " ).append( oid ).append( ", ");
			sb.append( "agentId: " ).append( agentId ).append( ", ");
			sb.append( "nodeId: " ).append( nodeId ).append( ", ");
			sb.append( "componentId: " ).append( componentId ).append( ", ");
			sb.append( "productId: " ).append( productId ).append( ", ");
			sb.append( "scopeId: " ).append( scopeId ).append( ", ");
			sb.append( "month: " ).append( month ).append( ", ");
			sb.append( "days: " ).append( days );
			return sb.toString();
		}
		
		@Override
		public int hashCode()
		{
			// A constant hash is consistent with equals, which compares fields that can all change
			// through setters, so equal objects always share a hash.
			return 42;
		}
		
		@Override
		public boolean equals( Object obj )
		{
			// Requires the exact same class, so an instance of a subclass is never equal to a
			// plain EffProdInvVO.
			if(  obj == null ||
					!(this.getClass().equals( obj.getClass() ) ))
			{
				return false;
			}
			EffProdInvVO vo = (EffProdInvVO) obj;
			
			boolean ret = false;
			// Equality covers agent, node, component, product, scope (null-aware) and month, and
			// ignores oid and days, so the same row loaded twice with different day counts still
			// compares equal.
			if( vo.getAgentId() == this.agentId &&
				vo.getNodeId() == this.nodeId &&
				vo.getComponentId() == this.componentId && 
				vo.getProductId() == this.productId &&
				(vo.getScopeId() == null ? this.scopeId == null : vo.getScopeId().equals( this.scopeId )) &&
				vo.getMonth().equals( this.month ) )
			{
				ret = true;
			}
			
			return ret;
		}
		
		public void clearOid()
		{
			// Zero is the value the oid holds before doInsert assigns one.
			this.oid = 0L;
		}

		public long getAgentId()
		{
			return agentId;
		}


		public void setAgentId( long agentId )
		{
			this.agentId = agentId;
		}


		public long getComponentId()
		{
			return componentId;
		}


		public void setComponentId( long componentId )
		{
			this.componentId = componentId;
		}


		public int getDays()
		{
			return days;
		}


		public void setDays( int days )
		{
			this.days = days;
		}


		public Date getMonth()
		{
			return month;
		}


		public void setMonth( Date month )
		{
			this.month = month;
		}


		public long getNodeId()
		{
			return nodeId;
		}


		public void setNodeId( long nodeId )
		{
			this.nodeId = nodeId;
		}


		public long getProductId()
		{
			return productId;
		}


		public void setProductId( long productId )
		{
			this.productId = productId;
		}


		public String getScopeId()
		{
			return scopeId;
		}


		public void setScopeId( String scopeId )
		{
			this.scopeId = scopeId;
		}
		
	}

}
