package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.CatalogDAO;
import com.ibm.license.mgmt.dao.CatalogLocker;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;

/**
 * CatalogBO - licensed programs catalog business object class 
 */
public class CatalogBO extends BO {
    // /////////////////////////
    // Fields:
    // /////////////////////////
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // tracer
    private static TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(CatalogBO.class);

    // CatalogDAO.CatalogVO object from DAO layer
    private CatalogDAO.CatalogVO vo = null;

    // CatalogLocker
    private CatalogLocker catalogLocker = new CatalogLocker();

    // /////////////////////////
    // Methods:
    // /////////////////////////
    /**
     * Default constructor
     */
    public CatalogBO() {

        // Gives the setters a value object to write into before any load.
        this.vo = new CatalogDAO.CatalogVO();

    }

    /**
     * lockCatalog - set the catalog lock flag
     * 
     * @param lock
     *            - lock if true unlock if false
     * @exception SlmException -
     *                Data access layer exception
     */
    public static void lockCatalog(boolean lock) throws SlmException {

        // Sets or clears the lock flag through the DAO. This does not use the per-instance
        // CatalogLocker.
        CatalogDAO catalogDAO = DAOFactory.getCatalogDAO();
        catalogDAO.lockCatalog(lock);
    }

    /**
     * lockCatalog - lock the catalog using the catalog locker
     * 
     * @exception SlmException -
     *                Data access layer exception
     */
    public void lockCatalog() throws SlmException {
        // Locks through this object's CatalogLocker. This path and the static lockCatalog(boolean)
        // are separate mechanisms.
        this.catalogLocker.lockCatalog();
    }

    /**
     * unlockCatalog - does nothing
     */
    public void unlockCatalog() {
    }

    /**
     * Load the Catalog object from the Data access layer
     * 
     * @param platform -
     *            platform
     * @param version -
     *            version
     * @exception SlmException -
     *                Data access layer exception
     */
    public void load(String platform, String version) throws SlmException {
        CatalogDAO catalogDAO = DAOFactory.getCatalogDAO();

        // Replaces the whole value object with the DAO result, so anything set earlier through the
        // setters is discarded.
        this.vo = catalogDAO.findByPlatformVersion(platform, version);
    }

    /**
     * Retrieve the complete catalog.
     * 
     * @exception SlmException -
     *                Data access layer exception
     */
    public void fetchZippedComplete() throws SlmException {
        CatalogDAO catalogDAO = DAOFactory.getCatalogDAO();
        // The DAO works on this object's own value object in place and returns nothing, so the
        // fetched data ends up in this object's state.
        catalogDAO.fetchZippedComplete(this.vo);
    }

    /**
     * Update the catalog.
     * 
     * @exception SlmException -
     *                Data access layer exception
     */
    public void update() throws SlmException {
        CatalogDAO catalogDAO = DAOFactory.getCatalogDAO();
        catalogDAO.update(this.vo);
    }

    /**
     * Update the catalog Hash.
     * 
     * @param catalogHash -
     *            catalog Hash
     * @param platform -
     *            catalog platform
     * @param version -
     *            catalog version
     * 
     * @exception SlmException -
     *                Data access layer exception
     */
    public void updateCatalogHash(long catalogHash, String platform, String version)
            throws SlmException {
        CatalogDAO catalogDAO = DAOFactory.getCatalogDAO();
        // The database is written first and the in-memory hash second. If the DAO throws, this
        // object keeps its old hash. Platform and version come from the arguments, not from this
        // object.
        catalogDAO.updateCatalogHash(catalogHash, platform, version);
        this.vo.setHash(catalogHash);
    }

    /**
     * currentCatalogTime - returns current time for the catalog
     * 
     */
    public static Date currentCatalogTime() throws SlmException {
        Date catTime;
        ControlHandlerBO controlBO = new ControlHandlerBO();
        
        // Reads the catalog modification time stored under the control key CATALOG_LAST_MODIFIED.
        catTime =  controlBO.getDateTimeValue("CATALOG_LAST_MODIFIED");        
        trace.jtrace("getcurrentCatalogTime",
                     "current catalog last modified time = " + catTime);
        
        // The latest entitlement update is taken as epoch milliseconds, because it is passed to
        // new Date(long).
        long lastEnTime = DAOFactory.getSWCompEntitleCompositeDAO().getMaxEntilUpdate();
        Date enTime = new Date(lastEnTime);
        
        trace.jtrace("getcurrentCatalogTime",
                     "current catalog entitlement modified time = " + enTime);
        
        if(enTime != null) {
        	// if catalog updated after last entitlement update then 
        	// return catalog update time 
        	// else return entitlement update time
        	if(enTime.after(catTime)) {
        		catTime = enTime;
        	}
        }

        return catTime;
    }

    /**
     * Returns the catalog hash.
     * 
     * @return catalog hash
     */
    public long getHash() {
        return this.vo.getHash();
    }

    /**
     * Returns the time of last Update.
     * 
     * @return update time
     */
    public long getUpdateTime() {
        return this.vo.getUpdateTime();
    }

    /**
     * Returns the platform.
     * 
     * @return platform
     */
    public String getPlatform() {
        return this.vo.getPlatform();
    }

    /**
     * Returns the version.
     * 
     * @return version
     */
    public String getVersion() {
        return this.vo.getVersion();
    }

    /**
     * Returns the zipped catalog.
     * 
     * @return zipped catalog
     */
    public byte[] getZippedComplete() {
        return this.vo.getZippedComplete();
    }

    /**
     * Set the catalog hash.
     * 
     * @param hash -
     *            catalog hash
     */
    public void setHash(long hash) {
        this.vo.setHash(hash);
    }

    /**
     * Set the platform.
     * 
     * @param platform -
     *            platform
     */
    public void setPlatform(String platform) {
        this.vo.setPlatform(platform);
    }

    /**
     * Set the time of last update.
     * 
     * @param updateTime
     *            - update time
     */
    public void setUpdateTime(long updateTime) {
        this.vo.setUpdateTime(updateTime);
    }

    /**
     * Set the version.
     * 
     * @param version
     *            - version
     */
    public void setVersion(String version) {
        this.vo.setVersion(version);
    }

    /**
     * Set the zipped catalog.
     * 
     * @param zippedComplete -
     *            zipped catalog
     */
    public void setZippedComplete(byte[] zippedComplete) {
        this.vo.setZippedComplete(zippedComplete);
    }
}
