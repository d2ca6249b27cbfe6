/*
 * Wraps one record of native software found on an agent (package name, vendor, version, agent,
 * install path and catalog id) and reads and writes it through the native software DAOs. All state
 * lives in one value object, and every accessor, equals and hashCode delegate to it, so sets of
 * these objects drop entries whose value objects are equal. Batch insert runs in two stages: it
 * first inserts catalog rows for entries whose native id is still 0, then maps the keys of those
 * rows to their OIDs and inserts one instance row per entry.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.NativeSWareDAO.NativeSWareOnAgentVO;
import com.ibm.license.mgmt.dao.NativeSWareDAO.NativeSWareVO;
import com.ibm.license.mgmt.dao.NativeSWareInstanceDAO;
import com.ibm.license.mgmt.dao.NativeSWareInstanceDAO.NativeSWareInstanceVO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductOnAgentFilters;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Business object for native software installed on agent 
 */
public class NativeSWareOnAgentBO extends BO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    
    /**
     * Holds all state of the business object; both constructors set it and load replaces it.
     */
    private NativeSWareOnAgentVO vo;

    /**
     * Do not use unless you know what you're doing
     */
    public NativeSWareOnAgentBO() {
        // Starts from an empty value object, so fields must be set, or load called, before the
        // object is used.
        vo = new NativeSWareOnAgentVO();
    }

    /**
     * Internal constructor
     * @param vo
     */
    private NativeSWareOnAgentBO(NativeSWareOnAgentVO vo) {
        this.vo = vo;
    }
    
    /**
     * Load object with specific OID
     * @param oid the OID
     * @throws SlmException
     */
    public void load(long oid) throws SlmException {
        // The cast through Object lets the compiler accept converting the DAO's return type; a
        // record of another runtime type still fails with ClassCastException.
        vo = (NativeSWareOnAgentVO) (Object) DAOFactory.getNativeSWareDAO().load(oid);
    }

    /**
     * Get All Native Software on agent
     * @param agentId OID of agent
     * @return Set of Native Software on Agent
     * @throws SlmException
     */
    public static Set<NativeSWareOnAgentBO> loadAllForAgent(long agentId) throws SlmException {
        List allForAgent = DAOFactory.getNativeSWareDAO().getAllForAgent(agentId);
        // A HashSet keeps one object per distinct value object, because equality delegates to the
        // wrapped value object.
        Set result = new HashSet(allForAgent.size());
        for (Iterator iter = allForAgent.iterator(); iter.hasNext();)
            result.add(new NativeSWareOnAgentBO((NativeSWareOnAgentVO) iter.next()));
        return result;
    }
    
    /**
     * Counts with the same agent and filters as the filtered loadAllForAgent, so a caller can pair
     * the total with that list.
     */
    public static int loadAllForAgent_count(long agentId,UnrecognizedProductOnAgentFilters filters) throws SlmException {
    	return DAOFactory.getNativeSWareDAO().getAllForAgent_count(agentId,filters );
    }
    
    public static List<NativeSWareOnAgentBO> loadAllForAgent(long agentId, UnrecognizedProductOnAgentFilters filters) throws SlmException {
    	List<NativeSWareOnAgentBO> result = new ArrayList<NativeSWareOnAgentBO>();
    	// Unlike the unfiltered variant, this returns a List, so it keeps the DAO's order and any
    	// duplicates.
    	for (NativeSWareOnAgentVO vo : (List<NativeSWareOnAgentVO>) (List) DAOFactory.getNativeSWareDAO().getAllForAgent(agentId, filters))
    		result.add(new NativeSWareOnAgentBO(vo));
    	return result;    		
    }

    /**
     * Insert all native software on agent into system
     * @param bos list of software on agent to insert
     * @throws SlmException
     */
    public static void insertAllInstances(Set<NativeSWareOnAgentBO> bos) throws SlmException {
        //insert new nativeSoftware
        List nativeSWareVos = new ArrayList();
        for (Iterator iter = bos.iterator(); iter.hasNext();) {
            NativeSWareOnAgentBO bo = (NativeSWareOnAgentBO) iter.next();
            // A native id of 0 marks software with no catalog row yet; only these get a new
            // catalog value object.
            if (bo.getNativeId() == 0) {
                NativeSWareVO vo = new NativeSWareVO();
                vo.setPackageName(bo.getPackageName());
                vo.setVendor(bo.getVendor());
                vo.setPackageVersion(bo.getPackageVersion());
                nativeSWareVos.add(vo);
            }
        }
        // Skips the DAO call when every entry already has a catalog id.
        if (nativeSWareVos.size() > 0)
            DAOFactory.getNativeSWareDAO().insertAll(nativeSWareVos);

        //prepare nativeId map for instances:
        Map idByKey = new HashMap(nativeSWareVos.size());
        // Reads each OID from the same value objects that were passed to insertAll, after that
        // insert has run.
        for (Iterator iter = nativeSWareVos.iterator(); iter.hasNext();) {
            NativeSWareVO sware = (NativeSWareVO) iter.next();
            // For example, name "db", vendor "acme" and version "1.0" give the key "db|acme|1.0".
            idByKey.put(generateKey(sware.getPackageName(), sware.getVendor(), sware.getPackageVersion()), new Long(
                    sware.getOid()));
        }

        //insert instances
        List instances = new ArrayList(bos.size());
        for (Iterator iter = bos.iterator(); iter.hasNext();) {
            NativeSWareOnAgentBO bo = (NativeSWareOnAgentBO) iter.next();
            NativeSWareInstanceVO vo = new NativeSWareInstanceVO();
            vo.setAgentId(bo.getAgentId());
            long nativeId = bo.getNativeId();
            // The lookup uses the same three values that built the catalog object in the first
            // loop, so each entry that had id 0 finds the OID stored for its key.
            if (nativeId == 0)
                nativeId = ((Long) idByKey.get(generateKey(bo.getPackageName(), bo.getVendor(), bo.getPackageVersion())))
                        .longValue();
            vo.setNativeId(nativeId);
            vo.setInstallPath(bo.getInstallPath());
            instances.add(vo);
        }
        // No instance insert is issued for an empty input set.
        if (instances.size() > 0)
            DAOFactory.getNativeSWareInstanceDAO().insertAll(instances);
    }

    /**
     * Delete all native software on agent
     * @param bos Set of software on agent to delete
     * @throws SlmException
     */
    public static void deleteAllInstances(Set<NativeSWareOnAgentBO> bos) throws SlmException {
        NativeSWareInstanceDAO nativeSWareInstanceDAO = DAOFactory.getNativeSWareInstanceDAO();
        List list = new ArrayList(bos.size());
        // Builds a value object that holds only agent, native id and install path, the three
        // fields copied here, for each entry to delete.
        for (Iterator iter = bos.iterator(); iter.hasNext();) {
            NativeSWareOnAgentBO bo = (NativeSWareOnAgentBO) iter.next();
            NativeSWareInstanceVO vo = new NativeSWareInstanceVO();
            vo.setAgentId(bo.getAgentId());
            vo.setNativeId(bo.getNativeId());
            vo.setInstallPath(bo.getInstallPath());
            list.add(vo);
        }
        nativeSWareInstanceDAO.deleteAll(list);
    }

    /**
     * Generate a key for unique identification of the installation or product
     * @param packageName
     * @param vendor
     * @param packageVersion
     * @return the key, the three values joined by '|'
     */
    public static String generateKey(String packageName, String vendor, String packageVersion) {
        // String concatenation turns a null part into the text "null", so ("db", "acme", null)
        // gives "db|acme|null".
        return packageName + '|' + vendor + '|' + packageVersion;
    }

    public int hashCode() {
        // Delegates to the value object so hashing agrees with equals.
        return vo.hashCode();
    }

    public boolean equals(Object other) {
        if (other == null || (!(other instanceof NativeSWareOnAgentBO)))
            return false;
        // Two business objects are equal exactly when their wrapped value objects are equal.
        return this.vo.equals(((NativeSWareOnAgentBO) other).vo);
    }

    public long getId() {
        // Returns the OID of the wrapped value object, the same value setOid writes.
        return vo.getOid();
    }

    public void setOid(long oid) {
        vo.setOid(oid);
    }

    public void setPackageName(String packageName) {
        vo.setPackageName(packageName);
    }

    public void setPackageVersion(String packageVersion) {
        vo.setPackageVersion(packageVersion);
    }

    public String setVendor() {
        return vo.getVendor();
    }

    public String getPackageName() {
        return vo.getPackageName();
    }

    public String getPackageVersion() {
        return vo.getPackageVersion();
    }

    public String getVendor() {
        return vo.getVendor();
    }

    public boolean isHidden() {
        return vo.isHidden();
    }

    public long getAgentId() {
        return vo.getAgentId();
    }

    public String getInstallPath() {
        return vo.getInstallPath();
    }

    /**
     * 0 means no catalog row is known yet, which insertAllInstances uses to decide whether to
     * create one.
     */
    public long getNativeId() {
        return vo.getNativeId();
    }

    public void setAgentId(long agentId) {
        vo.setAgentId(agentId);
    }

    public void setInstallPath(String installPath) {
        vo.setInstallPath(installPath);
    }

    public void setNativeId(long nativeId) {
        vo.setNativeId(nativeId);
    }

    public void setVendor(String vendor) {
        vo.setVendor(vendor);
    }
}
