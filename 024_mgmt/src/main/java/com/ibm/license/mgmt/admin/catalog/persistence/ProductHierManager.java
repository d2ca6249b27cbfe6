package com.ibm.license.mgmt.admin.catalog.persistence;

import com.ibm.license.mgmt.admin.catalog.domain.Product;
import com.ibm.license.mgmt.admin.catalog.domain.Release;
import com.ibm.license.mgmt.admin.catalog.domain.Version;
import com.ibm.license.mgmt.admin.catalog.domain.enums.HierarchyLevelType;
import com.ibm.license.mgmt.admin.catalog.persistence.mappers.MapperFactory;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.DatabaseManager;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * This class provides methods for persistence of the product hierarchy.
 */
public class ProductHierManager {
	
	/**
	 * Loads data from the database.
	 * @param loader contains all the information needed to be loaded with data from database
	 * @throws SQLException
	 */
	private static void load(LoaderClass loader) throws SQLException{
		// Runs the loader's query on its own connection, hands every row to the loader and
		// commits. On an SQLException it rolls back and rethrows. The result set, statement and
		// connection are always released, in that order.
		Connection connection = null;
		PreparedStatement statement = null;
        ResultSet rows = null;
		
		try {
			connection = DatabaseManager.getConnection();
			statement = connection.prepareStatement(loader.getStatement());
	        
	        // Parameters are bound in array order to the 1-based placeholders, so the array must
	        // match the "?" markers of the statement.
	        for (int i = 0; i < loader.getParameters().length; ++i) {
	            statement.setObject(i + 1, loader.getParameters()[i]); 
	        }

	        // execute() returns true only when the statement produced a result set; otherwise no
	        // row reaches the loader.
	        if(statement.execute()){
	        	rows = statement.getResultSet();
	            while (rows.next()) {
	            	loader.fetchResultSetRow(rows);
	            }
	        }
	        DatabaseManager.commit(connection);
		} catch (SQLException sqle) {
            DatabaseManager.rollback(connection);     
            throw sqle;
        } finally {
            DatabaseManager.cleanUp(rows);
            DatabaseManager.cleanUp(statement);
            DatabaseManager.cleanUp(connection);
        }		
	}
	
	/**
	 * Finds an hierarchy-level for product with requested extID
	 * @param extID
	 * @return hierarchy-level of wanted product
	 * @throws PersistenceException
	 */
	public static HierarchyLevelType getHierarchyLevel(String extID) throws PersistenceException {
		// Only products not marked deleted are matched. If several rows match, the last row
		// fetched wins.
		OIDAndLevelLoader loader = new OIDAndLevelLoader(extID);
		
		try {
			load(loader);
        } catch (SQLException sqle) {
            throw new PersistenceException("Unable to find oid and level for extID "+extID+".", sqle);
        }
        // No matching row leaves the oid unset, so an unknown or already deleted extID yields null
        // rather than an exception.
        if(loader.getOid()==null) return null;
        return loader.getTreeLevel();	
	}
	
	/**
	 * Returns list of all product versions on a product with specified product ID
	 * @param oid
	 * @return list of product versions on a product for specified id
	 * @throws PersistenceException
	 */
    public static List getChildVersions(Long oid) throws PersistenceException {
    	// Two phases: the relation table gives the child oids, then each child is materialized
    	// through the version mapper. The list follows the order in which the query returns the
    	// oids. An empty list means no children.
    	List children = new ArrayList();
    	ChildOIDsLoader loader = new ChildOIDsLoader(oid);
    	//find oids of all versions
    	try {
			load(loader);
        } catch (SQLException sqle) {
            throw new PersistenceException("Unable to find child versions.", sqle);
        }
    	//now fetch each version individually
        for(Iterator iterator=loader.getOIDs().iterator();iterator.hasNext();)
        {
        	Long childOID = (Long)iterator.next();
        	children.add(MapperFactory.version().findByLocalOID(childOID));
        }
        
        return children;
    }
    
    /**
     * Returns list of all product releases for product version with specified id
     * @param oid
     * @return list of product releases for product version with specified id
     * @throws PersistenceException
     */
	public static List getChildReleases(Long oid) throws PersistenceException {
    	// Same two-phase lookup as getChildVersions, but the children are materialized through the
    	// release mapper.
    	List children = new ArrayList();
    	ChildOIDsLoader loader = new ChildOIDsLoader(oid);
    	//find oids of all releases
    	try {
			load(loader);
        } catch (SQLException sqle) {
            throw new PersistenceException("Unable to find child releases.", sqle);
        }
    	//now fetch each release individually
        for(Iterator iterator=loader.getOIDs().iterator();iterator.hasNext();)
        {
        	Long childOID = (Long)iterator.next();
        	children.add(MapperFactory.release().findByLocalOID(childOID));
        }
        
        return children;
    }

	/**
 	 * Marks a tree of product hierarchy with root node defined as product on desired level as deleted
	 * @param oid defines the product at the root of deleted sub-tree
	 * @throws PersistenceException
	 */
    public static void markProductTreeDeleted(Long oid) throws PersistenceException {
    	
    	// The product is looked up before any change. Its versions, and their releases, are
    	// flagged first, and the product itself is updated last.
    	Product product=MapperFactory.product().findByLocalOID(oid);
    	List children=getChildVersions(oid);
    	for(Iterator iterator= children.iterator(); iterator.hasNext();){
    		Version version=(Version) iterator.next();
    		markVersionTreeDeleted(version.getLocalOID());
    	}
		product.setDeleted(true);
        PersistenceFacade.update(product);
    }

	/**
 	 * Marks a tree of product hierarchy with root node defined as product version on desired level as deleted
	 * @param oid defines the product version at the root of deleted sub-tree
	 * @throws PersistenceException
	 */
    public static void markVersionTreeDeleted(Long oid) throws PersistenceException {
    	
    	// Each child release is marked deleted before the version's own deleted flag is written.
    	Version version=MapperFactory.version().findByLocalOID(oid);
    	List children=getChildReleases(oid);
    	for(Iterator iterator= children.iterator(); iterator.hasNext();){
    		Release release=(Release) iterator.next();
        	PersistenceFacade.markDeleted(release);
    	}
		version.setDeleted(true);
        PersistenceFacade.update(version);
    }

    
    
    /**
     * Marks a tree of product hierarchy with root node defined as product/product version/product release on desired level as deleted
     */
    public static void markTreeDeleted(String extID) throws PersistenceException {
		// Unlike getHierarchyLevel, an unknown or already deleted extID is ignored silently here.
		OIDAndLevelLoader loader = new OIDAndLevelLoader(extID);
    	//find treelevel and oid for wanted tree root-node 
		try {
			load(loader);
        } catch (SQLException sqle) {
            throw new PersistenceException("Unable to find oid and level for extID "+extID+".", sqle);
        }
        if(loader.getOid()==null) return;
        //mark tree deleted
        HierarchyLevelType level=loader.getTreeLevel();
        Long oid=loader.getOid();
    	// Level 1 is the product root, 2 a version and 3 a single release, which has no children.
    	// Any other level value raises a PersistenceException naming the level and oid.
    	switch(level.getValue()){
        	case HierarchyLevelType.PRODUCT_LVL:
		    	markProductTreeDeleted(oid);
		    	break;
        	case HierarchyLevelType.VERSION_LVL:
		    	markVersionTreeDeleted(oid);
		    	break;
        	case HierarchyLevelType.RELEASE_LVL:
		    	PersistenceFacade.markDeleted(MapperFactory.release().findByLocalOID(loader.getOid()));
		    	break;
    		default:
    			throw new PersistenceException("Invalid tree level. Level: "+level.getValue()+", oid: "+oid);
    	}
    }
    
    /**
     * Contract used by load(): one statement, its parameters in placeholder order, and a callback
     * invoked once per result row.
     */
    private interface LoaderClass {
    	
    	/**
    	 * Returns a String statement, which selects data from database
    	 * @return statement
    	 */
    	public String getStatement();
    	
    	/**
    	 * Returns parameters of the query
    	 * @return list of parameters
    	 */
    	public Object[] getParameters();
    	
    	/**
    	 * Fills the loader with data from database
    	 * @param rows contains all the information from the ResultSet
    	 * @throws SQLException
    	 */
		public void fetchResultSetRow(ResultSet rows) throws SQLException;
    }
    
    /**
     * Selects the oids of all children of a parent product hierarchy entry.
     */
    private static class ChildOIDsLoader implements LoaderClass{
    	
        private Long parentOID;
        
        private List childOIDs;

        public ChildOIDsLoader(Long parentOID) {
    		this.parentOID=parentOID;
    		childOIDs=new ArrayList();
    	}
        
        public String getStatement() {
    		// Only relation rows with TYPE = 1 are followed.
    		return "SELECT CHILD_ID FROM SWCAT.SWPROD_SWPROD_REL WHERE FATHER_ID = ? AND TYPE = 1";
    	}
        
        public Object[] getParameters(){
        	return new Object[] {
                    parentOID
                };
        }
    	
    	public void fetchResultSetRow(ResultSet rows) throws SQLException {
    		// JDBC getLong returns 0 for SQL NULL, so a null CHILD_ID would be collected as 0.
    		long longConverter = rows.getLong(1);
    		childOIDs.add(new Long(longConverter));
    	}  	
    	
    	public List getOIDs(){
    		return childOIDs;
    	}
    }

    /**
     * Selects tree level and oid of a non-deleted product with the given external ID.
     */
    private static class OIDAndLevelLoader implements LoaderClass{
    	
        private HierarchyLevelType treeLevel;
        
        private Long oid;
        
        private String extID;

        public OIDAndLevelLoader(String extID) {
    		this.extID=extID;
    	}
        
        public String getStatement() {
    		// DELETED = 0 keeps entries that are already marked deleted out of every lookup made
    		// through this loader.
    		return "SELECT ID, TREE_LEVEL FROM SWCAT.SWPRODUCT WHERE EXT_ID = ? AND DELETED = 0";
    	}
        
        public Object[] getParameters(){
        	return new Object[] {
                    extID
                };
        }
    	
    	public void fetchResultSetRow(ResultSet rows) throws SQLException {
    		// Each row overwrites the previous values, so after several rows only the last one
    		// remains.
    		oid=new Long(rows.getLong(1));
    		treeLevel = HierarchyLevelType.get(rows.getShort(2));
    	}

    	public Long getOid() {
    		return oid;
    	}

    	public HierarchyLevelType getTreeLevel() {
    		return treeLevel;
    	}
    	
    }
}
