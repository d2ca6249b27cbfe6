/*
 * Wraps one native software package record (package name, vendor, version, status, matched
 * pattern, instance count) and passes every getter and setter through to it. Static methods fetch
 * records through the native software DAO and wrap each one, or pass calls straight on to it.
 * findByNameOrInsert looks a package up by its three identifying strings and inserts it when
 * absent. applyIgnore checks each record in an oid range against every ignore pattern and sets its
 * status to ignored or valid. It then writes only the records whose status changed, in one batch.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.NativeSWareDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.filters.UnrecognizedProductFilters;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.PatternSyntaxException;

public class NativeSWareBO extends BO {
    
    public static final int MAX_PACKAGE_NAME = 128;
    public static final int MAX_VENDOR = 128;
    public static final int MAX_PACKAGE_VERSION = 128;
    
    /**
     * Holds all of this object's state; load and findByNameOrInsert replace it outright rather
     * than copying into it.
     */
    private NativeSWareDAO.NativeSWareVO vo;
    
    public static final short STATUS_IGNORED = 0;
    public static final short STATUS_VALID = 1;
    public static final short STATUS_UNPROCESSED = 2;
    
    /**
     * Default Constructor
     */
    public NativeSWareBO(){
        vo = new NativeSWareDAO.NativeSWareVO();
    }
    
    /**
     * Private Constructor
     * @param vo
     */
    private NativeSWareBO(NativeSWareDAO.NativeSWareVO vo) {
        this.vo = vo;
    }
    
    /**
     * Whatever the object held before is dropped in favour of the record loaded by oid.
     */
    public void load(long oid) throws SlmException{
        vo = (NativeSWareDAO.NativeSWareVO) DAOFactory.getNativeSWareDAO().load(oid);
    }
    
    /**
     * Afterwards vo is either the stored record or a new one holding only these three values,
     * inserted through the same DAO. A second call with the same strings finds the row instead of
     * inserting again.
     */
    public void findByNameOrInsert(
    		String packageName, String vendor, String packageVersion) throws SlmException {
        NativeSWareDAO nativeSWareDAO = DAOFactory.getNativeSWareDAO();
        vo = nativeSWareDAO.findByName(packageName, vendor, packageVersion);
        if (null == vo) {
            vo = new NativeSWareDAO.NativeSWareVO();
            vo.setPackageName(packageName);
            vo.setVendor(vendor);
            vo.setPackageVersion(packageVersion);
            nativeSWareDAO.insert(vo);
        }
    }
    
    /**
     * Unlike findByNameOrInsert, this never inserts; it returns null when no record matches.
     */
    public static NativeSWareBO findByName(
    		String packageName, String vendor, String packageVersion) throws SlmException {
        NativeSWareDAO nativeSWareDAO = DAOFactory.getNativeSWareDAO();
        NativeSWareBO bo = null;
        NativeSWareDAO.NativeSWareVO vo = nativeSWareDAO.findByName(packageName, vendor, packageVersion);
        if (vo != null) {
            bo = new NativeSWareBO(vo);
        }
        return bo;
    }

    /**
     * Wraps each record from the panel query in the order the DAO returns them.
     */
    public static List<NativeSWareBO> loadAllForPanel(long subtreeID, UnrecognizedProductFilters filters) throws SlmException {
        List<NativeSWareBO> list = new ArrayList<NativeSWareBO>();
        for (Object o : 
        			DAOFactory.getNativeSWareDAO().getAllForPanel(subtreeID, filters)) {
            NativeSWareDAO.NativeSWareVO vo = (NativeSWareDAO.NativeSWareVO) o;
            list.add(new NativeSWareBO(vo));
        }
        return list;
    }
    
    public static int loadAllForPanel_count(long subtreeID, UnrecognizedProductFilters filters) throws SlmException {
    	return DAOFactory.getNativeSWareDAO().getAllForPanel_count(subtreeID, filters);
    }
    
    public static void markSelectedUnrecognizedSoftwareHidden(
            long[] idList, boolean isHidden) throws SlmException {
        DAOFactory.getNativeSWareDAO()
        .markSelectedUnrecognizedSoftwareHidden(idList, isHidden);
    }
    
    /**
     * Returns null instead of the array when the minimum is null; otherwise element 0 is the
     * minimum and element 1 the maximum oid.
     */
    public static Long[] findMinMaxOid() throws SlmException {
    	Long[] minMax = DAOFactory.getNativeSWareDAO().findMinMax();
    	if (minMax[0] == null) { return null; }
    	return minMax;
    }
    
    /**
     * Patterns are loaded once per call. For each record the first matching pattern wins and is
     * stored on it; a record no pattern matches becomes valid and has its pattern cleared.
     * Example: three records, one already ignored and still matching, one valid now matching, one
     * unprocessed and unmatched, give two updates, and 2 is returned.
     */
    public static long applyIgnore(long startID, long endID) throws SlmException {
    	List<IgnoreBO> allIgnorePatterns = IgnoreBO.findAllPatterns();
    	NativeSWareDAO nativeSWareDAO = DAOFactory.getNativeSWareDAO();
    	List nswList = nativeSWareDAO.getByRange(startID, endID); 
    	List updateList = new ArrayList(); 
    	for (Object o : nswList) {
            NativeSWareDAO.NativeSWareVO vo = (NativeSWareDAO.NativeSWareVO) o;
            NativeSWareBO bo = new NativeSWareBO(vo);
            boolean isIgnored = false;
            for (IgnoreBO ignore : allIgnorePatterns) {
            	isIgnored = bo.isIgnored(ignore);
            	if (isIgnored) {
        			bo.setPattern(ignore.getPattern());
        			break;
            	}
            }
			short status = NativeSWareBO.STATUS_IGNORED;
			if (!isIgnored) {
				status = NativeSWareBO.STATUS_VALID;
				bo.setPattern(null);
			}
			// Only a status change queues the record, so a record whose status stays the same
			// keeps its stored pattern.
			if (bo.getStatus() != status) { // Reduce the number of update:
				bo.setStatus(status);
				updateList.add(bo.vo);
			}
    	}
    	nativeSWareDAO.updateStatus(updateList);
    	return updateList.size();
    }
    
    /**
     * Software-name and registry-key patterns are tested against the package name, manufacturer
     * patterns against the vendor; any other type never matches. String.matches needs the whole
     * value to match, and a malformed regex is traced and counted as no match.
     */
    private boolean isIgnored(IgnoreBO ignore) {
    	boolean result = false;
    	String pattern = ignore.getPattern();
    	try {
    		if (ignore.getType().equalsIgnoreCase(IgnoreBO.TYPE_SOFTWARE_NAME) || 
    				ignore.getType().equalsIgnoreCase(IgnoreBO.TYPE_REGISTRY_KEY)) {
    			if (this.getPackageName() != null) {
            		result = this.getPackageName().matches(pattern);
    			}
        	}
        	else if(ignore.getType().equalsIgnoreCase(IgnoreBO.TYPE_MANUFACTURER_NAME) && 
        			this.getVendor() != null) {
        		result = this.getVendor().matches(pattern);
        	}
    	}
    	catch (PatternSyntaxException e) {
    		trace.jerror("isIgnored", e);
    		trace.jlog("isIgnored", "Invalid pattern " + pattern);
    	}
    	return result;
    }
    
    public long getId(){
        return vo.getOid();
    }
    public void setOid(long pkedID){
        vo.setOid(pkedID);
    }
    
    public void setPackageName(String packageName){
        vo.setPackageName(packageName);
    }
    public void setPackageVersion(String packageVersion) {
        vo.setPackageVersion(packageVersion);
    }
    public void setVendor(String vendor){
    	vo.setVendor(vendor);
    }
    
    public String getPackageName(){
        return vo.getPackageName();
    }
    public String getPackageVersion() {
        return vo.getPackageVersion();
    }
    public String getVendor(){
        return vo.getVendor();
    }
    
    /**
     * Returns the count carried by the value object.
     */
    public int getNumberOfInstances(){
        return vo.getCount();
    }          
    
    public boolean isHidden(){
    	return vo.isHidden();
    }

    public short getStatus() {
        return vo.getStatus();
    }
    public void setStatus(short status) {
    	vo.setStatus(status);
    }

    public void setPattern(String pattern) {
        vo.setPattern(pattern);
    }
    public String getPattern() {
        return vo.getPattern();
    }
}
