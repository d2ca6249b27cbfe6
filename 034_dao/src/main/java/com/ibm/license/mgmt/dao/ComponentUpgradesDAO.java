package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Class to handle component upgrade lookups on the product inventory.
 */
public class ComponentUpgradesDAO extends DAO {
    
    public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. All rights reserved.";
    
    /**
     * Rows pair an entry that ended (old) with one that began at that same instant (new) on the
     * same agent and remote flag but for a different component. This is how a component swap is
     * spotted. The select list is read back by position in findPotentiallyUpgradedComponents, so
     * columns here must stay in the same order as the setter calls there.
     */
    private static final String SQL_FIND_POTENTIALLY_UPGRADED_INSTANCES =
        " SELECT " +
            "   old.id AS prod_inv1_id, " +
            "   new.id AS prod_inv2_id, " +
            "   old.product_id AS release_id, " +
            "   old.prod_id AS product_id, " +
            "   new.product_id AS old_release_id, " +
            "   new.branch_id AS old_branch_id, " +
            "   new.type AS old_branch_type, " +
            "   old.component_id AS component1_id, " +
            "   new.component_id AS component2_id, " +
            "   c1.name AS component1_name, " +
            "   c2.name AS component2_name, " +
            "   c1.version AS component1_version, " +
            "   c2.version AS component2_version, " +
            "   new.agent_id AS agent_id, " +
            "   old.scope AS path1, " +
            "   new.scope AS path2, " +
            "   new.last_modified AS last_modified " +
        " FROM adm.prod_inv new " +
        " JOIN adm.prod_inv old ON " +
            "       new.start_time = old.end_time " + // START MUST BE THE SAME if it was just an upgrade
            "   AND new.agent_id = old.agent_id " +
            "   AND new.is_remote = old.is_remote " +
            "   AND new.component_id <> old.component_id " +
        " JOIN swcat.component c1 ON c1.id = old.component_id " +
        " JOIN swcat.component c2 ON c2.id = new.component_id " +
        " WHERE " +
            "       old.end_time > ? " + // must be newer than last inventory execution
            "   AND old.confidence_level = ? " +  // ...and with the given confidence level
            "   AND new.end_time = '9999-12-31 00:00:00.000000' " + // ...and still up (just upgraded)
            "  AND (new.confidence_level IS NULL OR new.confidence_level < 100) "; // ...and below full confidence
    
    @Override
    protected PersistentVO doLoad(final Connection con, final long oid)
            throws SlmException {
        // This DAO serves only the two lookup queries below, so loading, inserting and updating
        // through the base class always fail.
        throw new UnsupportedOperationException(
                "doLoad not supported for ComponentUpgradesDAO");
    }
    
    @Override
    protected void doInsert(final Connection con, final List<PersistentVO> pVOs)
            throws SlmException {
        throw new UnsupportedOperationException(
                "doInsert not supported for ComponentUpgradesDAO");
    }
    
    @Override
    protected void doUpdate(final Connection con, final List<PersistentVO> pVOs)
            throws SlmException {
        throw new UnsupportedOperationException(
                "doUpdate not supported for ComponentUpgradesDAO");
    }
    
    /**
     * Find potentially upgraded components
     */
    public Map<String, List<PotentiallyUpgradedComponentsVO>> findPotentiallyUpgradedComponents(final Date lastInventoryExecTime, final int confidenceLevel)
            throws SlmException {
        // Statement and result set start as null so the finally block can close whatever was
        // opened before a failure.
        PreparedStatement stmt = null;
        ResultSet rs = null;
        // The connection is obtained outside the try, so if getConnection throws there is nothing
        // to release.
        Connection conn = getConnection();
        Map<String, List<PotentiallyUpgradedComponentsVO>> instances = new HashMap<String, List<PotentiallyUpgradedComponentsVO>>();
        try {
            // Parameter 1 bounds old.end_time and parameter 2 matches old.confidence_level. The
            // new entry is kept only if its end_time is the far-future value the query uses for
            // entries still present, and its confidence is null or below 100.
            stmt = conn.prepareStatement(SQL_FIND_POTENTIALLY_UPGRADED_INSTANCES);
            // The cutoff is bound as a GMT timestamp with the millisecond value of the given Date.
            // A null date fails here with a NullPointerException.
            DB2Utility.setGmtTimestamp(stmt, 1, new Timestamp(lastInventoryExecTime.getTime()));
            DB2Utility.setInteger(stmt, 2, confidenceLevel);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // JDBC columns are 1-based, and the counter restarts on every row. Each i++ must
                // line up with one select-list column, so adding or reordering a setter shifts
                // every later column.
                int i = 1;
                PotentiallyUpgradedComponentsVO vo = new PotentiallyUpgradedComponentsVO();
                vo.setProdInv1Id(DB2Utility.getLong(rs, i++));
                vo.setProdInv2Id(DB2Utility.getLong(rs, i++));
                vo.setReleaseId(DB2Utility.getLong(rs, i++));
                vo.setProductId(DB2Utility.getLong(rs, i++));
                vo.setOldReleaseId(DB2Utility.getLong(rs, i++));
                vo.setOldBranchId(DB2Utility.getLong(rs, i++));
                vo.setOldBranchType(DB2Utility.getShort(rs, i++));
                vo.setComponent1Id(DB2Utility.getLong(rs, i++));
                vo.setComponent2Id(DB2Utility.getLong(rs, i++));
                vo.setComponent1Name(DB2Utility.getString(rs, i++));
                vo.setComponent2Name(DB2Utility.getString(rs, i++));
                vo.setComponent1Version(DB2Utility.getString(rs, i++));
                vo.setComponent2Version(DB2Utility.getString(rs, i++));
                vo.setAgentId(DB2Utility.getLong(rs, i++));
                vo.setPath1(DB2Utility.getString(rs, i++));
                vo.setPath2(DB2Utility.getString(rs, i++));
                vo.setLastModified(DB2Utility.getGmtTimestamp(rs, i++));
                // Rows are grouped by old component, the release read into releaseId, and new
                // component, in the same key format as getUpgradedComponents. This lets callers
                // look up each group's target release directly.
                String key = getKey(vo.getComponent1Id(), vo.getReleaseId(), vo.getComponent2Id());
                List<PotentiallyUpgradedComponentsVO> voList = instances.get(key);
                // The first row for a key creates its list, and later rows with that key append to
                // it. The query has no ORDER BY, so list order follows whatever order the database
                // returns.
                if (voList == null) {
                    voList = new ArrayList<PotentiallyUpgradedComponentsVO>();
                }
                voList.add(vo);
                // Re-putting an existing list is harmless because it is the same list object.
                instances.put(key, voList);
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            // Closing in this order in finally frees the result set, statement and connection on
            // success and on SQLException alike.
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            releaseConnection(conn);
        }
        // An empty result gives an empty map, never null.
        return instances;
    }
    

    /**
     * Inner joins drop any upgrade row whose component or release GUIDs do not match a catalog
     * entry with deleted = 0. Only fully resolvable upgrades come back.
     */
    private static final String SQL_FIND_UPGRADED_COMPONENTS =
        " SELECT c1.id, p1.id, c2.id, p2.id " + 
        " FROM adm.upgraded_components uc " + 
        " JOIN swcat.component c1 ON c1.guid = uc.component_guid AND c1.deleted = 0 " + 
        " JOIN swcat.component c2 ON c2.guid = uc.new_component_guid AND c2.deleted = 0 " + 
        " JOIN swcat.swproduct p1 ON p1.guid = uc.bundled_release_guid AND p1.deleted = 0 " + 
        " JOIN swcat.swproduct p2 ON p2.guid = uc.target_release_guid AND p2.deleted = 0 ";
    
    /**
     * The separator keeps keys unambiguous. Without it, 1,23,4 and 12,3,4 would both become
     * "1234"; with it they are "1|23|4" and "12|3|4". Both lookups build keys here so their maps
     * can be matched against each other.
     */
    private static String getKey(long component1Id, long releaseId, long component2Id) {
        return "" + component1Id + "|" + releaseId + "|" + component2Id;
    }
    
    /**
     * Find upgraded components, mapped to their target release ids
     */
    public Map<String, Long> getUpgradedComponents()
            throws SlmException {
        PreparedStatement stmt = null;
        ResultSet rs = null;
        Connection conn = getConnection();
        Map<String, Long> instances = new HashMap<String, Long>();
        try {
            stmt = conn.prepareStatement(SQL_FIND_UPGRADED_COMPONENTS);
            rs = stmt.executeQuery();
            while (rs.next()) {
                // Columns are read by position in the select-list order: component, bundled
                // release, new component, target release.
                int i = 1;
                UpgradedComponentsVO vo = new UpgradedComponentsVO();
                vo.setComponentId(DB2Utility.getLong(rs, i++));
                vo.setBundledReleaseId(DB2Utility.getLong(rs, i++));
                vo.setNewComponentId(DB2Utility.getLong(rs, i++));
                vo.setTargetReleaseId(DB2Utility.getLong(rs, i++));
                // If two rows share a key, the later row's target release overwrites the earlier
                // one.
                instances.put(getKey(vo.getComponentId(), vo.getBundledReleaseId(), vo.getNewComponentId()), vo.getTargetReleaseId());
            }
        } catch (SQLException e) {
            throw SqlUtility.sqlToSlmException(e);
        } finally {
            DB2Utility.close(rs);
            DB2Utility.close(stmt);
            // The connection is released whether the query succeeds or throws.
            releaseConnection(conn);
        }
        return instances;
    }
    
  /**
     * Value object describing a pair of inventory entries where one
     * component may have been upgraded to another
     */
    public static class PotentiallyUpgradedComponentsVO extends PersistentVO {
        
        private long prodInv1Id;
        private long prodInv2Id;
        private long component1Id;
        private long component2Id;
        private long releaseId;
        private long productId;
        private long agentId;
        private long oldReleaseId;
        private long oldBranchId;
        private short oldBranchType;
        private String component1Name;
        private String component2Name;
        private String component1Version;
        private String component2Version;
        private String path1;
        private String path2;
        private Timestamp lastModified;
        
        /**
         * Gets the prodInv1Id attribute.
         * 
         * @return The prodInv1Id
         */
        public long getProdInv1Id() {
            return prodInv1Id;
        }
        
        /**
         * Sets the prodInv1Id attribute.
         * 
         * @param prodInv1Id
         *            The prodInv1Id to set
         */
        public void setProdInv1Id(long prodInv1Id) {
            this.prodInv1Id = prodInv1Id;
        }
        
        /**
         * Gets the prodInv2Id attribute.
         * 
         * @return The prodInv2Id
         */
        public long getProdInv2Id() {
            return prodInv2Id;
        }
        
        /**
         * Sets the prodInv2Id attribute.
         * 
         * @param prodInv2Id
         *            The prodInv2Id to set
         */
        public void setProdInv2Id(long prodInv2Id) {
            this.prodInv2Id = prodInv2Id;
        }
        
        /**
         * Gets the component1Id attribute.
         * 
         * @return The component1Id
         */
        public long getComponent1Id() {
            return component1Id;
        }
        
        /**
         * Sets the component1Id attribute.
         * 
         * @param component1Id
         *            The component1Id to set
         */
        public void setComponent1Id(long component1Id) {
            this.component1Id = component1Id;
        }
        
        /**
         * Gets the component2Id attribute.
         * 
         * @return The component2Id
         */
        public long getComponent2Id() {
            return component2Id;
        }
        
        /**
         * Sets the component2Id attribute.
         * 
         * @param component2Id
         *            The component2Id to set
         */
        public void setComponent2Id(long component2Id) {
            this.component2Id = component2Id;
        }
        
        /**
         * Gets the releaseId attribute.
         * 
         * @return The releaseId
         */
        public long getReleaseId() {
            return releaseId;
        }
        
        /**
         * Sets the releaseId attribute.
         * 
         * @param releaseId
         *            The releaseId to set
         */
        public void setReleaseId(long releaseId) {
            this.releaseId = releaseId;
        }
        
        /**
         * Gets the productId attribute.
         * 
         * @return The productId
         */
        public long getProductId() {
            return productId;
        }
        
        /**
         * Sets the productId attribute.
         * 
         * @param productId
         *            The productId to set
         */
        public void setProductId(long productId) {
            this.productId = productId;
        }
        
        /**
         * Gets the agentId attribute.
         * 
         * @return The agentId
         */
        public long getAgentId() {
            return agentId;
        }
        
        /**
         * Sets the agentId attribute.
         * 
         * @param agentId
         *            The agentId to set
         */
        public void setAgentId(long agentId) {
            this.agentId = agentId;
        }
        
        /**
         * Gets the component1Name attribute.
         * 
         * @return The component1Name
         */
        public String getComponent1Name() {
            return component1Name;
        }
        
        /**
         * Sets the component1Name attribute.
         * 
         * @param component1Name
         *            The component1Name to set
         */
        public void setComponent1Name(String component1Name) {
            this.component1Name = component1Name;
        }
        
        /**
         * Gets the component2Name attribute.
         * 
         * @return The component2Name
         */
        public String getComponent2Name() {
            return component2Name;
        }
        
        /**
         * Sets the component2Name attribute.
         * 
         * @param component2Name
         *            The component2Name to set
         */
        public void setComponent2Name(String component2Name) {
            this.component2Name = component2Name;
        }
        
        /**
         * Gets the component1Version attribute.
         * 
         * @return The component1Version
         */
        public String getComponent1Version() {
            return component1Version;
        }
        
        /**
         * Sets the component1Version attribute.
         * 
         * @param component1Version
         *            The component1Version to set
         */
        public void setComponent1Version(String component1Version) {
            this.component1Version = component1Version;
        }
        
        /**
         * Gets the component2Version attribute.
         * 
         * @return The component2Version
         */
        public String getComponent2Version() {
            return component2Version;
        }
        
        /**
         * Sets the component2Version attribute.
         * 
         * @param component2Version
         *            The component2Version to set
         */
        public void setComponent2Version(String component2Version) {
            this.component2Version = component2Version;
        }

        /**
         * Gets the oldReleaseId attribute.
         * 
         * @return The oldReleaseId
         */
        public long getOldReleaseId() {
            return oldReleaseId;
        }

        /**
         * Sets the oldReleaseId attribute.
         * 
         * @param oldReleaseId
         *            The oldReleaseId to set
         */
        public void setOldReleaseId(long oldReleaseId) {
            this.oldReleaseId = oldReleaseId;
        }

        /**
         * Gets the oldBranchId attribute.
         * 
         * @return The oldBranchId
         */
        public long getOldBranchId() {
            return oldBranchId;
        }

        /**
         * Sets the oldBranchId attribute.
         * 
         * @param oldBranchId
         *            The oldBranchId to set
         */
        public void setOldBranchId(long oldBranchId) {
            this.oldBranchId = oldBranchId;
        }

        /**
         * Gets the oldBranchType attribute.
         * 
         * @return The oldBranchType
         */
        public short getOldBranchType() {
            return oldBranchType;
        }

        /**
         * Sets the oldBranchType attribute.
         * 
         * @param oldBranchType
         *            The oldBranchType to set
         */
        public void setOldBranchType(short oldBranchType) {
            this.oldBranchType = oldBranchType;
        }

        /**
         * Gets the path1 attribute.
         * 
         * @return The path1
         */
        public String getPath1() {
            return path1;
        }

        /**
         * Sets the path1 attribute.
         * 
         * @param path1
         *            The path1 to set
         */
        public void setPath1(String path1) {
            this.path1 = path1;
        }

        /**
         * Gets the path2 attribute.
         * 
         * @return The path2
         */
        public String getPath2() {
            return path2;
        }

        /**
         * Sets the path2 attribute.
         * 
         * @param path2
         *            The path2 to set
         */
        public void setPath2(String path2) {
            this.path2 = path2;
        }
        
        /**
         * @return the last modified timestamp
         */
        @Override
        public Timestamp getLastModified() {
            return lastModified;
        }

        /**
         * Sets the lastModified attribute
         * @param lastModified
         *            The lastModified timestamp to set
         */
        public void setLastModified(Timestamp lastModified) {
            this.lastModified = lastModified;
        }

        /**
         * @see java.lang.Object#toString()
         */
        @Override
        public String toString() {
            return "prodInv1Id=" + prodInv1Id +
                   "prodInv2Id=" + prodInv2Id +
                   "component1Id=" + component1Id +
                   "component2Id=" + component2Id +
                   "releaseId=" + releaseId +
                   "productId=" + productId +
                   "agentId=" + agentId +
                   "component1Name=" + component1Name +
                   "component2Name=" + component2Name +
                   "component1Version=" + component1Version +
                   "component2Version=" + component2Version;
        }
    }
    
    /**
    * Value object describing a known component upgrade, read from the
    * adm.upgraded_components table
    */
   public static class UpgradedComponentsVO extends PersistentVO {
       
       // id of the component matched by component_guid
       private long componentId;
       
       // id of the release matched by bundled_release_guid
       private long bundledReleaseId;
       
       // id of the component matched by new_component_guid
       private long newComponentId;
       
       // id of the release matched by target_release_guid
       private long targetReleaseId;
       
       /**
       * Gets the componentId attribute.
       * 
       * @return The componentId
       */
       public long getComponentId() {
           return componentId;
       }
       
       /**
       * Sets the componentId attribute.
       * 
       * @param componentId
       *            The componentId to set
       */
       public void setComponentId(long componentId) {
           this.componentId = componentId;
       }
       
       /**
       * Gets the bundledReleaseId attribute.
       * 
       * @return The bundledReleaseId
       */
       public long getBundledReleaseId() {
           return bundledReleaseId;
       }
       
       /**
       * Sets the bundledReleaseId attribute.
       * 
       * @param bundledReleaseId
       *            The bundledReleaseId to set
       */
       public void setBundledReleaseId(long bundledReleaseId) {
           this.bundledReleaseId = bundledReleaseId;
       }
       
       /**
       * Gets the newComponentId attribute.
       * 
       * @return The newComponentId
       */
       public long getNewComponentId() {
           return newComponentId;
       }
       
       /**
       * Sets the newComponentId attribute.
       * 
       * @param newComponentId
       *            The newComponentId to set
       */
       public void setNewComponentId(long newComponentId) {
           this.newComponentId = newComponentId;
       }

       /**
       * Gets the targetReleaseId attribute.
       * 
       * @return The targetReleaseId
       */
       public long getTargetReleaseId() {
           return targetReleaseId;
       }
       
       /**
       * Sets the targetReleaseId attribute.
       * 
       * @param targetReleaseId
       *            The targetReleaseId to set
       */
       public void setTargetReleaseId(long targetReleaseId) {
           this.targetReleaseId = targetReleaseId;
       }
       
       /**
       * @see java.lang.Object#toString()
       */
       @Override
       public String toString() {
           return "componentId=" + componentId +
           "bundledReleaseId=" + bundledReleaseId +
           "newComponentId=" + newComponentId +
           "targetReleaseId=" + targetReleaseId;
       }
   }
    
}
