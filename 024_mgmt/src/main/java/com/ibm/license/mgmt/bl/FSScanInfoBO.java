package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.FSScanInfoDAO;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * A File System scan information for a given shared disk
 */
public class FSScanInfoBO extends BO {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    /**
     * Used only by the failed-insert path in saveBySD.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            FSScanInfoBO.class);

    private FSScanInfoDAO.FSScanInfoVO vo;

    public FSScanInfoBO() {
        vo = new FSScanInfoDAO.FSScanInfoVO();
    }

    /**
     * Find information about a scan which was performed on a shared disk
     * 
     * @return the information about the newest scan (maximum scan_time) or
     *         <code>null</code> if no information has been found
     * @throws SlmException
     */
    public static FSScanInfoBO getScanInfoBySharedDiskId(long sharedDiskId,
            String signatureName) throws SlmException {
        // Passing a null scanTime leaves the choice of scan to the DAO. The Javadoc promises the
        // newest scan for the disk and signature.
        return getScanInfoBySharedDiskId(sharedDiskId, null, signatureName);
    }

    /**
     * Find information about a scan which was performed on a shared disk
     * 
     * @param sharedDiskId
     * @param scanTime
     *            timestamp when the filesystem was scanned. The information
     *            about the scan with greatest scan_time is going to be returned
     * @param signatureName
     *            e.g. Oracle, ...
     * @return the information about the newest scan (maximum scan_time) or
     *         <code>null</code> if no information has been found
     * @throws SlmException
     */
    public static FSScanInfoBO getScanInfoBySharedDiskId(long sharedDiskId,
            Date scanTime, String signatureName) throws SlmException {
        FSScanInfoDAO.FSScanInfoVO vo = DAOFactory.getFSScanInfoDAO()
                .getScanInfoBySharedDiskId(sharedDiskId, scanTime,
                        signatureName);

        // Returns null when no scan is found, rather than an empty BO.
        if (vo == null) {
            return null;
        }

        FSScanInfoBO bo = new FSScanInfoBO();
        bo.vo = vo;

        return bo;
    }

    /**
     * Load a FSScanInfo
     * 
     * @throws SlmException
     *             If there is an error loading the business object
     */
    public void load() throws SlmException {
        // The load is keyed by the current oid, so setOid must be called first. If the load
        // returns null, vo becomes null and every getter then throws NullPointerException.
        this.vo = (FSScanInfoDAO.FSScanInfoVO) DAOFactory.getFSScanInfoDAO().load(
                this.vo.getOid());
    }

    /**
     * Save a FSScanInfo
     * 
     * @throws SlmException
     *             If there is an error saving the business object
     */
    public void save() throws SlmException {
        DAOFactory.getFSScanInfoDAO().save(this.vo);
    }

    /**
     * Saves/updates the file system scan information by sharedDiskId and
     * operating system
     * 
     * @throws SlmException
     */
    public void saveBySD() throws SlmException {
        FSScanInfoDAO dao = DAOFactory.getFSScanInfoDAO();
        // Matches an existing row by shared disk and operating system, not by oid.
        FSScanInfoDAO.FSScanInfoVO vo = dao.findBySDPlatform(this.vo.getSharedDiskID(),
                this.vo.getOperatingSystem());
        if (vo != null) {
            // Takes over the stored row's oid so that the update below overwrites that row instead
            // of adding a second one.
            this.vo.setOid(vo.getOid());
            dao.update(this.vo);
        } else {
            try {
                dao.insert(this.vo);
            } catch (SlmException slme) {
                // The exception is traced and then rethrown unchanged.
                trace.trace("Error when inserting: resetting oid");
                throw slme;
            }
        }
    }

    /**
     * Delete a FSScanInfo
     * 
     * @throws SlmException
     *             If there is an error deleting the business object
     */
    public void delete() throws SlmException {
        DAOFactory.getFSScanInfoDAO().delete(this.vo);
    }

    // getters and setters
    public String getMatchedSignature() {
        return vo.getMatchedSignature();
    }

    public String getMountPoint() {
        return vo.getMountPoint();
    }

    public long getOid() {
        return vo.getOid();
    }

    public String getOperatingSystem() {
        return vo.getOperatingSystem();
    }

    public Date getScanTime() {
        return vo.getScanTime();
    }

    public long getSharedDiskID() {
        return vo.getSharedDiskID();
    }

    public void setMatchedSignature(String st) {
        vo.setMatchedSignature(st);
    }

    public void setMountPoint(String string) {
        vo.setMountPoint(string);
    }

    public void setOid(long l) {
        vo.setOid(l);
    }

    public void setOperatingSystem(String string) {
        vo.setOperatingSystem(string);
    }

    public void setScanTime(Date date) {
        vo.setScanTime(date);
    }

    public void setSharedDiskID(long l) {
        vo.setSharedDiskID(l);
    }
}
