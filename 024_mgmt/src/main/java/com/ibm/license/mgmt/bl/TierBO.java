package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.dao.TierDAO;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.HashCodeUtil;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Class which handles vo and dao, it provides functionality 
 * for handling one tier.
 * 
 */
public class TierBO extends BO {

    public static final String COPYRIGHT =
                              "(C) Copyright IBM Corporation 2001,2010. "
                                + "All rights reserved.";
    
    /**
     * Default name for a system model.
     */
    public static final String DEFAULT_SYSTEM_MODEL = "Default";
    
    /**
     * Default name for a storage group.
     */
    public static final String DEFAULT_STG_GROUP = "Default";

    /**
     * Holds a TierVO object that is encapsulated by this object.
     */
    private TierDAO.TierVO vo;

    /**
     * Constructs a <code>TierBO</code> with a new <code>TierVO</code>.
     */
    public TierBO() {
        vo = new TierDAO.TierVO();
    }

    /**
     * Constructs a <code>TierBO</code> which encapsulates the given
     *  <code>TierVO</code>.
     *
     * @param vo The <code>TierVO</code> to encapsulate.
     */
    public TierBO(TierDAO.TierVO vo) {
        this.vo = vo;
    }

    /**
     * Saves a tier to the database.
     * if tier exists it will be updated, else it will be inserted.
     * @throws SlmException 
     */
    public void save() throws SlmException {
        // The DAO decides between insert and update; this object only hands over its VO.
        DAOFactory.getTierDAO().save(vo);
    }

    /**
     * Deletes a tier from the database.
     * @throws SlmException 
     */
    public void delete() throws SlmException {
        DAOFactory.getTierDAO().delete(vo);
    }

    /**
     * Load all tiers.
     * 
     * @return a list of TierBOs
     * @throws SlmException On any database exception.
     */
    public static List<TierBO> loadAll() throws SlmException {
        List<TierDAO.TierVO> vos = DAOFactory.getTierDAO().findAll();

        List<TierBO> bos = new ArrayList<TierBO>();
        for (TierDAO.TierVO currVO : vos) {
            bos.add(new TierBO(currVO));
        }

        return bos;
    }

    /**
     *  Merges the inserted list with the existing list (Existing tiers are
     *  replaced, new tiers will be inserted).
     *
     * @param newList List with the new info.
     * @param tctDate Not used.
     * @throws SlmException In case an error occurrs while writing to the DB.
     */
    public static void merge(List<TierBO> newList, 
            Date tctDate) throws SlmException {        
        
        // Stored tiers are loaded first so incoming tiers can be matched against them by equals,
        // that is by system model, storage group and start date.
        List<TierBO> oldList = loadAll();
        
        for (TierBO currTier : newList) {
            if (oldList.contains(currTier)) {
                // Only tiers that match a stored one reach this date check. A start date after the
                // end date aborts the merge before anything is written.
                if (currTier.getStartDate().after(currTier.getEndDate())) {
                    throw new SlmException("CODIF8154E");
                }
                // indexOf uses the same equals as contains, so this is the stored tier with the
                // same key. Its key fields stay as they are; only name, description and dates are
                // copied over.
                TierBO tmpTierBO = oldList.get(oldList.indexOf(currTier));
                tmpTierBO.setName(currTier.getName());
                tmpTierBO.setDescription(currTier.getDescription());
                tmpTierBO.setStartDate(currTier.getStartDate());
                tmpTierBO.setEndDate(currTier.getEndDate());

            } else {
                // Unmatched tiers join the list so the save loop below writes them too.
                oldList.add(currTier);
            }
        }
        
        // Every tier in the list is saved. Stored tiers are saved even when nothing changed, and
        // new ones are saved for the first time.
        for (TierBO currTier : oldList) {
            currTier.save();
        }
        
        // After every incoming tier is removed, anything left is a stored tier the new list lacks.
        // The exception is thrown after all saves have run, so those writes are not undone here.
        oldList.removeAll(newList);
        if (!oldList.isEmpty()) {
            throw new SlmException("CODIF8154E");            
        }
    }

    /**
     * Gets the date field of tier table version.
     *
     * @return the date of tier table version.
     * @throws SlmException When an error occurrs in accessing the database.
     */
    public static Date getTierTableVersion() throws SlmException {       
       ControlHandlerBO contHandlerBO = new ControlHandlerBO();
       String date = contHandlerBO.getValue("TIER_TABLE_VERSION");

       // The control value TIER_TABLE_VERSION is read as text and parsed as a day.
       return DB2Utility.parseDay(date);
    }
    
    /**
     * Checks if two <code>TierBO</code>'s represent the same object 
     * (same systemModel, stgGroup and startDate).
     *
     * @param obj The other <code>TierBO</code> to compare to.
     * @return True if the two <code>TierBO</code>'s represent the
     *  same object.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof TierBO)) {
            return false;
        }
        TierBO other = (TierBO) obj;
        // Name, description and end date are ignored, so a tier with a changed end date still
        // equals its stored version; merge depends on this. All three key fields must be non-null,
        // or this throws NullPointerException.
        return (other.getSystemModel().equals(getSystemModel())
            && other.getStgGroup().equals(getStgGroup()) 
            && other.getStartDate().equals(getStartDate()));
    }

    /**
     * Returns the object's hash code, computed from the system model,
     * storage group and start date.
     *
     * @return The object's hash code.
     */
    public int hashCode() {
        // Uses the same three fields as equals, so equal tiers hash alike. A null key field throws
        // NullPointerException here too.
        int hashCode = 23;
        hashCode = HashCodeUtil.hash(hashCode, vo.getSystemModel().hashCode());
        hashCode = HashCodeUtil.hash(hashCode, vo.getStgGroup().hashCode());
        hashCode = HashCodeUtil.hash(hashCode, vo.getStartDate().hashCode());
        return hashCode;
    }

    /**
     * Setter for the tier's name.
     *
     * @param name Sets the tier's name.
     */
    public void setName(String name) {
        vo.setName(name);
    }
    
    /**
     * Setter for the tier's system model.
     *
     * @param systemModel Sets the tier's system model.
     */
    public void setSystemModel(String systemModel) {
        vo.setSystemModel(systemModel);
    }

    /**
     * Setter for the tier's storage group.
     *
     * @param stgGroup Sets the tier's storage group.
     */
    public void setStgGroup(String stgGroup) {
        vo.setStgGroup(stgGroup);
    }
    
    /**
     * Setter for the tier's start date.
     *
     * @param startDate Sets the tier's start date.
     */
    public void setStartDate(Date startDate) {
        vo.setStartDate(startDate);
    }
    
    /**
     * Setter for the tier's end date.
     *
     * @param endDate Sets the tier's end date.
     */
    public void setEndDate(Date endDate) {
        vo.setEndDate(endDate);
    }
    
    /**
     * Setter for the tier's description.
     *
     * @param description The tier's description
     */
    public void setDescription(String description) {
        vo.setDescription(description);
    }

    /**
     * Getter for the tier's name.
     *
     * @return The tier's name.
     */
    public String getName() {
        return vo.getName();
    }
    
    /**
     * Getter for the tier's system model.
     *
     * @return The tier's system model.
     */
    public String getSystemModel() {
        return vo.getSystemModel();
    }

    /**
     * Getter for the tier's storage group.
     *
     * @return The tier's storage group.
     */
    public String getStgGroup() {
        return vo.getStgGroup();
    }
    
    /**
     * Getter for the tier's start date.
     *
     * @return The tier's start date.
     */
    public Date getStartDate() {
        return vo.getStartDate();
    }
    
    /**
     * Getter for the tier's end date.
     *
     * @return The tier's end date.
     */
    public Date getEndDate() {
        return vo.getEndDate();
    }
    
    /**
     * Getter for the tier's description.
     *
     * @return The tier's description.
     */
    public String getDescription() {
        return vo.getDescription();
    }    
}
