/*
 * Keeps the single stored PC system params record for a computer in step with the one built from
 * the scan, looking it up by the computer id. The record is created, updated only when deepEquals
 * finds a change, or deleted when the scan produced none. DAO errors become
 * HardwareInventoryManagerException.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.PcSysParamsProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPcSysParamsDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.PcSysParamsDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

public class PcSysParamsImporterBuilder extends ImporterBuilder {
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Synchronizes the PC system parameters of the computer with the DB:
     * creates, updates or deletes the stored record as needed.
     * 
     * @param agentState agent state
     * @param computer computer to save
     * @throws HardwareInventoryManagerException
     */
    @Override
    public void build(AgentStateProperties agentState,
                      HeavyComputerProperties computer)
        throws HardwareInventoryManagerException {
        try {
            IPcSysParamsDAO dao = PcSysParamsDAOFactory.getPcSysParamsDAO();
            PcSysParamsProperties PcSysParamsNew = computer.getPcSysParams();
            PcSysParamsProperties PcSysParamsOld = dao.findByPrimaryKey(computer.getId());
            
            // There are four cases: no stored row and a new record means create; both present
            // means update only if they differ; a stored row with no new record means delete by
            // computer id; neither means nothing is done.
            if (PcSysParamsOld == null) {
            	if (PcSysParamsNew != null) {
            		dao.create(PcSysParamsNew);
            	}
            } else {
            	if (PcSysParamsNew != null) {
            		if (!PcSysParamsNew.deepEquals(PcSysParamsOld)) {
            			dao.update(PcSysParamsNew);
            		}
            	} else {
            		dao.delete(computer.getId());
            	}
            }
        } catch (DAOException exception) {
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
