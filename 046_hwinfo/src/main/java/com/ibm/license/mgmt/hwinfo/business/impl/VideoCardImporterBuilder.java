/*
 * Brings the database in line with the video cards built from a scan, in two passes over the
 * computer's instance list. The first pass looks up each card description by id. Stored cards that
 * differ by deepEquals are queued for update, and missing ones are queued once for creation. Both
 * batches are written before the instances are handled. The second pass matches instances against
 * the computer's stored instances by equals, queues creates and updates, and deletes the stored
 * instances left unmatched. A DAOException is rethrown as HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstVideoCardProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstVideoCardProperties;
import com.ibm.license.mgmt.hwinfo.dto.VideoCardProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstVideoCardDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IVideoCardDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.VideoCardDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Importer builder for VideoCard
 */
public class VideoCardImporterBuilder extends ImporterBuilder {
    public static final String COPYRIGHT =
            "(C) Copyright Example Vendor 2001,2010. All rights reserved.";

    ////////////////////
    // Public methods
    ////////////////////

    /**
     * Builds and returns the VideoCard of the HeavyComputerProperties.
     * @param computer, the computer
     * @throws HardwareInventoryManagerException
     */
    public void build(AgentStateProperties agentState, HeavyComputerProperties computer) 
           throws HardwareInventoryManagerException {
    	
        // Four batches: card descriptions and per-computer instances, each split into create and
        // update.
        ArrayList videoBeingCreate = new ArrayList();
        ArrayList videoBeingUpdate = new ArrayList();
        ArrayList instVideoBeingCreate = new ArrayList();
        ArrayList instVideoBeingUpdate = new ArrayList();
        
        try {
			// This DAO handles the card descriptions, keyed by the scan's video ID.
			IVideoCardDAO dao = VideoCardDAOFactory.getVideoCardDAO();   
			VideoCardProperties videoCard = null;
			VideoCardProperties videoCardDb = null;
			
			// Update and Create the VideoCard
			for (Iterator itr = computer.getVideos().iterator(); itr.hasNext();) {
				videoCard = ((HeavyInstVideoCardProperties) itr.next()).getVideoCard();
				
				// A null result means no stored card has this id yet.
				videoCardDb = dao.findByPrimaryKey(videoCard.getId());
				
				if (videoCardDb != null) {
					if (!videoCard.deepEquals(videoCardDb)) {
						videoBeingUpdate.add(videoCard);
					}
				} else if (!videoBeingCreate.contains(videoCard)) {
					// Guarded by contains, which uses VideoCardProperties.equals, so two scanned
					// instances carrying equal new cards produce one create.
					videoBeingCreate.add(videoCard);
				}
			}
			// Create new video Cards in the db
			dao.create(videoBeingCreate);
			
			// Update VideoCard in the db
			dao.update(videoBeingUpdate);
			
			// The instance DAO is used only after the card creates and updates have been issued.
			IInstVideoCardDAO idao = VideoCardDAOFactory.getInstVideoCardDAO();
            // Stored instances for this computer; this list is consumed below.
            List dbVideos = idao.findByComputer(computer.getId());
            
            // Create and Update instance
            InstVideoCardProperties instVideoCard = null;
            InstVideoCardProperties dbInstVideoCard = null;
            
            int index;
            
            for (Iterator itr = computer.getVideos().iterator(); itr.hasNext();) {
                instVideoCard = (InstVideoCardProperties) itr.next();
                // Matching uses the instance DTO's equals; deepEquals then decides whether the
                // matched stored row changed.
                index = dbVideos.indexOf(instVideoCard);
                
                if (index == -1) {
                	instVideoBeingCreate.add(instVideoCard);
                } else {
                    // Removing the matched row means the list ends up holding only instances
                    // missing from the scan. For example, 3 stored and 2 scanned matches leave 1
                    // to delete.
                    dbInstVideoCard = (InstVideoCardProperties) dbVideos.remove(index);
                    if (!instVideoCard.deepEquals(dbInstVideoCard)) {
                    	instVideoBeingUpdate.add(instVideoCard);
                    }
                }
            }
            
            // Create and Update video instances in database
            idao.create(instVideoBeingCreate);
            // Updates are issued after creates and before the leftover deletes.
            idao.update(instVideoBeingUpdate);
            
            // Delete video instances in the database
            idao.delete(dbVideos);
            
		} catch (DAOException exception) {
			// Earlier batches already issued are not undone here; the cause is kept inside the
			// wrapper.
			throw new HardwareInventoryManagerException(exception);
		}
        
    }
}
