/*
 * Reads, for one day, the maximum cores per release from the staging OS node relation table into a
 * three-level map: release id, then charged id, then the agent|STG|release|vm key. getMaxCoresMap
 * builds the map from the database, and mergeMaxCores folds a newer map into an older one in
 * place, with newer values winning at the innermost level.
 */
package com.ibm.license.mgmt.admin.aggregation.utils;

import com.ibm.license.mgmt.dao.db.DbUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.date.DateValue;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class MaxCoresUtil {

    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";
    
    /**
     * Placeholder in the SQL text, replaced once with an IN list built from the release ids.
     */
    private static final String IN_CLAUSE = "%INCLAUSE%";
    /**
     * The only bound parameter is the day, so only rows whose start_date to end_date range
     * contains that day are read.
     */
    private static final String SQL_GET_MAX_CORES = 
        " SELECT" +
        "    agt_id," +
        "    charged_id," +
        "    vm_id," +            
        "    rel_id," +
        "    cores_max " +
        " FROM" +
        "    adm.stg_rel_os_node_aggr_rel " +
        " WHERE" +
        "    ? BETWEEN start_date AND end_date AND" +
        "    rel_id " + IN_CLAUSE + " " ;    
    
    
    /**
     * Gets map of maximal cores by releaseId, chargedId and the key
     * agentId|STG|releaseId|vmId
     * @param conn
     * @param dateOfUpdate
     * @param relIds 
     * @return map of maximal cores
     * @throws SlmException
     */
    public static Map<Long, Map<Long, Map<String, Float>>> getMaxCoresMap(
            Connection conn, DateValue dateOfUpdate, Set<Long> relIds) throws SlmException {
        PreparedStatement pst = null;
        ResultSet rs = null;
        Map<Long, Map<Long, Map<String, Float>>> coresMap = new HashMap<Long, Map<Long, Map<String, Float>>>();
        
        try {
            // The release ids are written into the SQL text rather than bound, so the statement
            // text differs with each id set.
            pst = conn.prepareStatement(SQL_GET_MAX_CORES.replaceFirst(IN_CLAUSE,
                    DbUtility.buildInClauseNums(relIds, new Long(0L))));
            // The GMT midnight of the update day is compared against the row's date range.
            DB2Utility.setDay(pst, 1, dateOfUpdate.getGmtLastMidNightDate());
            rs = pst.executeQuery();
            
            while (rs.next()) {
                // 1 based
                int i = 1;
                // 1 agent id 
                Long agentId = DB2Utility.getLong(rs, i++);
                // 2 charged lpar id
                Long chargedId = DB2Utility.getLong(rs, i++);
                // 3 resource id
                Long vmId = DB2Utility.getLong(rs, i++);
                // 4 RelID - release id
                Long relId = DB2Utility.getLong(rs, i++);
                // 5 actual maximal cores on that day
                Float cores = DB2Utility.getFloat(rs, i++);
                
                // The key matches the format of createKeyForSTGOsNodeRelMap; for example, agent 5,
                // release 7 and vm 9 give "5|STG|7|9".
                String key = CommonAggregatorUtility.createKeyForSTGOsNodeRelMap(
                        agentId, relId, vmId);
                // get or create map for release
                Map<Long, Map<String, Float>> agentGroup = coresMap.get(relId);
                // Inner maps are created on first use and put back below. When two rows share a
                // release, charged id and key, the later row's cores replace the earlier value.
                if ( agentGroup == null ){
                    agentGroup = new HashMap<Long, Map<String, Float>>();
                }
                // get or create map for charged context
                Map<String, Float> chargGroup = agentGroup.get(chargedId);
                if ( chargGroup == null ){
                    chargGroup = new HashMap<String, Float>();
                }
                // Update
                chargGroup.put(key, cores);
                // These puts register newly created inner maps; for maps that already exist they
                // store the same object again.
                agentGroup.put(chargedId, chargGroup);
                coresMap.put(relId, agentGroup);
            }
        } catch (SQLException e) {
            throw SqlUtilityForExceptions.sqlToSlmException(e);
        } finally {
            DB2Utility.close(pst);
            DB2Utility.close(rs);
        }
        return coresMap;
    }
    
    /**
     * Updates map with new values, overwriting old ones if necessary 
     * @param oldVal
     * @param newVal
     */
    public static void mergeMaxCores( Map<Long, Map<Long, Map<String, Float>>> oldVal,
            Map<Long, Map<Long, Map<String, Float>>> newVal){
        // When a release or charged id is missing from the old map, the new map's inner map object
        // itself is stored. Both maps then share it, so later changes through either one show in
        // both.
        for ( Long relId : newVal.keySet() ){
            if ( oldVal.containsKey(relId)){
                for( Long chargedId : newVal.get(relId).keySet()){
                    if (oldVal.get(relId).containsKey(chargedId)){
                        Map<String, Float> strMap = oldVal.get(relId).get(chargedId);
                        // For keys present in both maps, the newer cores value replaces the old
                        // one; keys found only in the old map are kept.
                        strMap.putAll(newVal.get(relId).get(chargedId));
                        oldVal.get(relId).put(chargedId, strMap);
                    } else {
                        // not existing part of old map
                        oldVal.get(relId).put(chargedId, newVal.get(relId).get(chargedId));
                    }
                }
            } 
            else {
                // not existing part of old map
                oldVal.put(relId,newVal.get(relId));
            }
        }
    }    
}
