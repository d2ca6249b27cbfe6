package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.SharedFileSystemDAO;
import com.ibm.license.mgmt.dao.SharedFileSystemDAO.SharedFileSystemVO;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.srvfrontend.service.beans.SharedFileSystemBean;
import com.ibm.license.mgmt.srvfrontend.service.filters.SharedFileSystemFilters;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * This class wraps file system VO. It handles business logic for adding/updating
 * file systems. Provides also some other static bussines logic methods associated
 * with file systems.
 */
public class SharedFileSystemBO extends BO {

	// Object containing VO from DB level 
	private SharedFileSystemVO vo = null;
	
	/**
	 * Starts with an empty VO so the setters can fill it in before save() or insert().
	 */
	public SharedFileSystemBO() {
		vo = new SharedFileSystemVO();		
	}

	/**
	 * Wraps the given VO without copying it, so changes through this object change that VO.
	 */
	private SharedFileSystemBO(SharedFileSystemVO pvo) {
		vo = pvo;
	}
	
	final static String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	/**
	 * Saves in DB
	 * 
	 * @throws SlmException
	 */
	public void save() throws SlmException {
	
		SharedFileSystemDAO sfsPr = DAOFactory.getSharedFileSystemDAO();
		// Looks up an existing row with the same host, directory and customer. If one exists under
		// another oid, this object takes that oid, so save overwrites that row instead of adding a
		// duplicate.
		SharedFileSystemVO taken = sfsPr.findByHostnameDirectory(vo.getHostName(), vo.getExportedDirectory(), vo.getCustomerId());  
		if (taken != null && taken.getOid() != vo.getOid()) {
			vo.setOid(taken.getOid());
		}
		sfsPr.save(vo);
	}
	
	/**
	 * Deletes from DB
	 * 
	 * @throws SlmException
	 */
	public void delete() throws SlmException {
	
		SharedFileSystemDAO sfsPr = DAOFactory.getSharedFileSystemDAO();
		sfsPr.delete(vo);
	}
	
	/**
	 * Inserts in DB 
	 * @throws SlmException
	 */
	public void insert() throws SlmException {
	
		SharedFileSystemDAO sfsPr = DAOFactory.getSharedFileSystemDAO();		
		
		//Check if considered file systems are already in DB
		SharedFileSystemVO taken = sfsPr.findByHostnameDirectory(vo.getHostName(), vo.getExportedDirectory(), vo.getCustomerId()); 
		// Nothing is inserted when a matching row exists. The stored VO then replaces this one,
		// and values set on this object before the call are dropped.
		if (null == taken) {
			//value is not in DB
			sfsPr.insert(vo);
		}
		else{
			vo = taken;
		}
	}


	/**
	 * Updates this file system in DB and updates parent ids of its children,
	 * except the children whose ids are passed in notAllowedIds.
	 *  
	 * @throws SlmException
	 */
	public void updateExceptNotAllowed(long[] notAllowedIds) throws SlmException {
	
		// Ids are boxed to Long so that contains() matches the Long child ids from the DAO. A null
		// array throws NullPointerException.
		Set exceptionsIds = new HashSet();		
		for(long id:notAllowedIds){
			exceptionsIds.add(id);
		}
		SharedFileSystemDAO sfsPr = DAOFactory.getSharedFileSystemDAO();
		// The row itself is updated before its children are re-parented.
		sfsPr.update(vo);

		// With an agent, this file system becomes the parent of every child not excluded. Without
		// one, each such child gets whatever parent findParentCandidate returns.
		if (null != vo.getAgentId()) {
			//All children should have this file sytem father
			Iterator iter = sfsPr.findChildFileSystemIds(vo.getOid()).iterator();
			while (iter.hasNext()) {
				Long childId = (Long)iter.next();
				if(!exceptionsIds.contains(childId)){
					sfsPr.updateParentId(childId, vo.getOid());
				}
			}
		} else {
			//Children should change fathers
			Iterator iter = sfsPr.findChildFileSystemIds(vo.getOid()).iterator();
			while (iter.hasNext()) {
				Long childId = (Long)iter.next();
				if(!exceptionsIds.contains(childId)){
					Long parentId = sfsPr.findParentCandidate(childId);
					sfsPr.updateParentId(childId, parentId);
				}
			}
		}
	}

	
	/**
	 * Load SharedFileSystem business object based on oid
	 *
	 * @throws SlmException
	 */
	public void load(long oid) throws SlmException {
		
		SharedFileSystemDAO sfsPr=DAOFactory.getSharedFileSystemDAO();
		// Replaces the wrapped VO entirely with whatever the DAO returns for this oid.
		vo = (SharedFileSystemVO)sfsPr.load(oid);
	}	
	/**
	 * Load list of all file systems  
	 * 
	 * @throws SlmException
	 */
	public static List<SharedFileSystemBO> getAllForPanel(long customerId, SharedFileSystemFilters filters) throws SlmException {
		List<SharedFileSystemBO> outp = new ArrayList<SharedFileSystemBO>(); 
		List<SharedFileSystemVO> inp = DAOFactory.getSharedFileSystemDAO().getAllForPanel(customerId, filters);
		
		for(SharedFileSystemVO vo:inp) {
			outp.add(convertVoToBo(vo));
		}
		
		return outp;
	}
	
	/**
	 * Count all file systems according to filters  
	 * 
	 * @throws SlmException
	 */
	public static int getAllForPanel_count(long customerId, SharedFileSystemFilters filters) throws SlmException {		
		return DAOFactory.getSharedFileSystemDAO().getAllForPanel_count(customerId, filters);
	}
	
	
	/**
	 * @param hostName
	 * @param customerId
	 * @return List of SharedFileSystemBO, all objects in list have the host name specified
	 * @throws SlmException
	 */
	public static List<SharedFileSystemBO> findByHostName(String hostName, long customerId) 
			throws SlmException {
		List<SharedFileSystemBO> outp = new ArrayList<SharedFileSystemBO>(); 
		List inp = DAOFactory.getSharedFileSystemDAO().findByHostName(hostName, customerId);
		for(Object o:inp) {
			outp.add(convertVoToBo((SharedFileSystemVO)o));
		}
		return outp;
	}

	/**
	 * @param pHostname
	 * @param pExportedDirectory
	 * @param customerId
	 * @return the matching file system, or null if none is found
	 * @throws SlmException
	 */
	public static SharedFileSystemBO findByHostnameDirectory(String pHostname, String pExportedDirectory, long customerId) throws SlmException {
		// Returns null, not an empty object, when no row matches.
		SharedFileSystemBO bo = null;
		SharedFileSystemVO vo = DAOFactory.getSharedFileSystemDAO().findByHostnameDirectory(pHostname, pExportedDirectory, customerId);
		if (vo != null) {
			bo = new SharedFileSystemBO();
			bo.vo = vo;
		}
		
		return bo;
	}
	
	/**
	 * @param agentId
	 * @return List of SharedFileSystemBO
	 * @throws SlmException
	 */
	public static List<SharedFileSystemBO> findByAgentID(long agentId) throws SlmException {
		List<SharedFileSystemBO> res = new ArrayList<SharedFileSystemBO>();
		List inp = DAOFactory.getSharedFileSystemDAO().findByAgentID(agentId);
		// Keeps only the outermost directories per customer and host. For example, "/opt" and
		// "/opt/app" leave only "/opt". Host names are compared case-sensitively.
		for (Object o : inp) {
			SharedFileSystemVO sfsVO = (SharedFileSystemVO)o;
			boolean dirContained = false;
			// if the filesystem is not contained in an existing list entry yet
			List toRemove = new ArrayList();
			for (SharedFileSystemBO sfsBO : res) {
				if (sfsVO.getCustomerId() == sfsBO.vo.getCustomerId() && 
					sfsVO.getHostName().equals(sfsBO.getHostName())) {
					// Backslashes become '/' and a trailing '/' is added. Without the slash,
					// "/opt/app" would count as containing "/opt/application"; "/opt/app/" is not
					// a prefix of "/opt/application/".
					String boExpDir = sfsBO.getExportedDirectory().replace('\\', '/');
					String voExpDir = sfsVO.getExportedDirectory().replace('\\', '/');
					if (!boExpDir.endsWith("/")) {
						boExpDir += '/';
					}
					if (!voExpDir.endsWith("/")) {
						voExpDir += '/';
					}
					// Equal directories count as contained, so of two duplicates only the first
					// one is kept.
					if (voExpDir.startsWith(boExpDir)) {
						// the scanner is already covered in this file system
						dirContained = true;
						// Breaking here drops toRemove, so entries collected earlier in this pass
						// stay in the list.
						break;
					}
					else if (boExpDir.startsWith(voExpDir)) {
						// the filesystem in res is already contained within the sfsVO
						// -> remove it only if this loop does not find an existing parent later!
						toRemove.add(sfsBO);
					}
				}
			}
			if (!dirContained) {
				// add it, remove all covered filesystems that were added
				if (toRemove.size() > 0) {
					// Covered entries are removed before the wider directory is added.
					res.removeAll(toRemove);
				}
				res.add(convertVoToBo(sfsVO));
			}
		}
		return res;
	}

	/**
	 * For each scanner located on any file system check if the most  
	 * recent software scan is not older then passed date.
	 * 
	 * @param date
	 * @return List of outdated SharedFileSytem
	 * @throws SlmException
	 */
	public static List<SharedFileSystemBO> findAllWithOutdatedScanners(Date date) throws SlmException {
		// A null date throws NullPointerException here.
		List<SharedFileSystemVO> tmpList = DAOFactory.getSharedFileSystemDAO().findAllWithOutdatedScanners(new Timestamp(date.getTime()));
		List<SharedFileSystemBO> res = new ArrayList<SharedFileSystemBO>();
		for (SharedFileSystemVO vo:tmpList) {
			res.add(new SharedFileSystemBO(vo));
		}
		return res;
	}
	/**
	 * @return Number of deleted file systems
	 * @throws SlmException
	 */
	public static int deleteAllWithNoAssignments() throws SlmException {
		return DAOFactory.getSharedFileSystemDAO().deleteAllWithNoAssignments();
	}
	
	
	/**
	 * Lets the given file systems, and the ones below them, be scanned again.
	 */
	public static void includeInScanning(List<SharedFileSystemBean> sharedFileSystems) throws SlmException {
		DAOFactory.getSharedFileSystemDAO().updateStatus(sharedFileSystems, SharedFileSystemDAO.STATUS_OK);
	}

	/**
	 * Excludes the given file systems, and the ones below them, from scanning; the DAO also
	 * clears their agent designation.
	 */
	public static void skipFromScanning(List<SharedFileSystemBean> sharedFileSystems) throws SlmException {
		DAOFactory.getSharedFileSystemDAO().updateStatus(sharedFileSystems, SharedFileSystemDAO.STATUS_DO_NOT_SCAN);
	}

	/**
	 * The BO shares the VO and does not copy it.
	 */
	private static SharedFileSystemBO convertVoToBo(SharedFileSystemVO vo)  {
		SharedFileSystemBO bo = new SharedFileSystemBO();
		bo.vo = vo;
		return bo;	
	}
	/**
	 * Counts how many shared file systems of this customer have no agent
	 * and are not over-scanned
	 * 
	 * @param customerId
	 * @return number of under-scanned file systems
	 * @throws SlmException
	 */
	public static int countUnderscannedFilesystems(long customerId) throws SlmException {
		// Passes null as the filters and counts the rows in memory. A row counts only when it has
		// no agent and is not over-scanned.
		List fses = DAOFactory.getSharedFileSystemDAO().getAllForPanel(customerId, null);
		int count = 0;
		for (Iterator iter = fses.iterator(); iter.hasNext();) {
			SharedFileSystemVO fsVO = (SharedFileSystemVO) iter.next();
			if (fsVO.getAgentId() == null && !fsVO.isOverScanned()) {
				count++;
			}
		}
		return count;
	}
	
	/**
	 * @return oid
	 */
	public long getOid() {
		return vo.getOid();
	}
	/**
	 * @return Agent id
	 */
	public Long getAgentId() {
		return vo.getAgentId();
	}
	/**
	 * @return  exported directory
	 */
	public String getExportedDirectory() {
		return vo.getExportedDirectory();
	}
	/**
	 * @return host Name
	 */
	public String getHostName() {
		return vo.getHostName();
	}
	/**
	 * @return boolean 
	 */
	public boolean isOverScanned() {
		return vo.isOverScanned();
	}
	/**
	 * @return the status code the DAO computed on load (0 to 3), or the stored status
	 */
	public int getStatus() {
		return vo.getStatus();
	}
	/**
	 * @param status 
	 */
	public void setStatus(int status) {
		vo.setStatus(status);
	}
	/**
	 * @return customer Id
	 */
	public long getCustomerId() {
		return vo.getCustomerId();
	}
	/**
	 * @param oid 
	 */
	public void setOid(long oid) {
		vo.setOid(oid);
	}
	/**
	 * @param agentId 
	 */
	public void setAgentId(Long agentId) {
		vo.setAgentId(agentId);
	}
	/**
	 * @param exportedDirectory 
	 */
	public void setExportedDirectory(String exportedDirectory) {
		vo.setExportedDirectory(exportedDirectory);
	}
	/**
	 * @param hostName 
	 */
	public void setHostName(String hostName) {
		vo.setHostName(hostName);
	}
	/**
	 * @param overScanned 
	 */
	public void setOverScanned(boolean overScanned) {
		vo.setOverScanned(overScanned);
	}
	/**
	 * @param customerId 
	 */
	public void setCustomerId(long customerId) {
		vo.setCustomerId(customerId);
	}
	/**
	 * @return parent id
	 */
	public Long getParentId() {
		return vo.getParentId();
	}
	/**
	 * @param parentId 
	 */
	public void setParentId(Long parentId) {
		vo.setParentId(parentId);
	}
	/**
	 * Equality and hashCode both delegate to the VO, so they stay consistent.
	 */
	public boolean equals(Object obj) {
		if (obj != null && obj instanceof SharedFileSystemBO) {
			return vo.equals(((SharedFileSystemBO)obj).vo);
		}
		else 
			return false;
	}
	public int hashCode() {
		return vo.hashCode();
	}
}
