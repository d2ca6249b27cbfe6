/*
 * Wraps one install of a native software package on an agent (agent id, package id, install path,
 * division, IP address, OS) and passes field access through to it. Static finders ask the instance
 * DAO for records and wrap each one. save asks the DAO whether the record already exists and then
 * updates or inserts it. Equality and hashing use only the agent id and the package id.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.NativeSWareInstanceDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedInstanceFilters;

import java.util.ArrayList;
import java.util.List;

public class NativeSWareInstanceBO extends BO {

    /**
     * Holds all state; the private constructor keeps the DAO's own object rather than copying it.
     */
    private NativeSWareInstanceDAO.NativeSWareInstanceVO vo;
    
    // Maximum length of an install path:
    public static final int MAX_PATH_LENGTH = 512; 

    public NativeSWareInstanceBO() {
        vo = new NativeSWareInstanceDAO.NativeSWareInstanceVO();
    }

    private NativeSWareInstanceBO(NativeSWareInstanceDAO.NativeSWareInstanceVO vo) {
        this.vo = vo;
    }

    /**
     * Wraps each record returned for the agent, package and filters, keeping the DAO's order.
     */
    public static List<NativeSWareInstanceBO> getAllForPanel(
            long agentID, long packageID, UnrecognizedInstanceFilters filters) throws SlmException {
        List<NativeSWareInstanceBO> list = new ArrayList();
        for (Object o : 
        			DAOFactory.getNativeSWareInstanceDAO().findAllInstances(agentID, packageID, filters)) {
            NativeSWareInstanceDAO.NativeSWareInstanceVO vo = (NativeSWareInstanceDAO.NativeSWareInstanceVO) o;
            list.add(new NativeSWareInstanceBO(vo));
        }
        return list;
    }

    /**
     * Returns the DAO's count for the same agent, package and filters as getAllForPanel.
     */
    public static int getAllForPanel_count(
            long agentID, long packageID, UnrecognizedInstanceFilters filters) throws SlmException {
    	int itemCount = 0;
    	return DAOFactory.getNativeSWareInstanceDAO().findAllInstances_count(agentID, packageID, filters);
    }

    /**
     * Chooses update or insert from a separate existence query on the whole value object, so what
     * counts as existing is decided by the DAO's exists.
     */
    public void save() throws SlmException {
        NativeSWareInstanceDAO nativeSWareInstanceDAO = DAOFactory.getNativeSWareInstanceDAO();
        if (checkExistance()){
            nativeSWareInstanceDAO.update(vo);
        }
        else{
            nativeSWareInstanceDAO.insert(vo);
        }
    }

    public void delete() throws SlmException {
        DAOFactory.getNativeSWareInstanceDAO().delete(vo);
    }

    /**
     * Returns a raw List whose elements are all NativeSWareInstanceBO wrappers.
     */
    public static List<NativeSWareInstanceBO> findAllForAgent(long agentOid) throws SlmException {
    	NativeSWareInstanceDAO nativeSWareInstanceDAO = DAOFactory.getNativeSWareInstanceDAO();
        List list = new ArrayList();
        for (Object o : nativeSWareInstanceDAO.findAllForAgent(agentOid)) {
            NativeSWareInstanceDAO.NativeSWareInstanceVO vo = (NativeSWareInstanceDAO.NativeSWareInstanceVO) o;
            list.add(new NativeSWareInstanceBO(vo));
        }
        return list;
    }

    public boolean checkExistance() throws SlmException {
        return DAOFactory.getNativeSWareInstanceDAO().exists(vo);
    }

    public long getAgentId() {
        return vo.getAgentId();
    }

    public void setAgentId(long l) {
        vo.setAgentId(l);
    }
    
    public String getInstallPath() {
        return vo.getInstallPath();
    }

    public void setInstallPath(String path) {
        vo.setInstallPath(path);
    }
    
    public long getNativeId() {
        return vo.getNativeId();
    }

    public void setNativeId(long l) {
        vo.setNativeId(l);
    }
    
    public String getDivisionName() {
        return vo.getDivisionName();
    }

    public void setDivisionName(String name) {
        vo.setDivisionName(name);
    }
    public String getIpAddress() {
    	return vo.getIpAddress(); 
    }
    public void setIpAddress(String s) { 
    	vo.setIpAddress(s); 
    }
    public String getOsNameVersion() {
    	return vo.getOsNameVersion(); 
    }
    public void setOsNameVersion(String s) { 
    	vo.setOsNameVersion(s); 
    }

    /**
     * Compares only agent id and package id, so two objects with different install paths or
     * divisions are still equal.
     */
    @Override
    public boolean equals(Object o) {
    	if (o instanceof NativeSWareInstanceBO) {
            NativeSWareInstanceBO other = (NativeSWareInstanceBO) o;
    		return other.vo.getAgentId() == vo.getAgentId() 
    				&& other.getNativeId() == vo.getNativeId(); 
    	}
    	return false;
    }
    
    /**
     * Built from the same two ids as equals, so equal objects hash alike; agent 3 with package 5
     * and agent 5 with package 3 both give 15, and a zero id gives 0.
     */
    @Override
    public int hashCode() {
    	return (int)vo.getAgentId() * (int)vo.getNativeId();
    }
}
