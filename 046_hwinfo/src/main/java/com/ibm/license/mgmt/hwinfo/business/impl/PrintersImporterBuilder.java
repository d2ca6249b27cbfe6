/*
 * Stores the printers of a scanned computer in two phases. In the first phase, each nested printer
 * is looked up by primary key: a stored printer that differs by deepEquals is queued for update,
 * and a printer with no stored row is queued for creation once. Printer rows are never deleted
 * here. In the second phase, installed printers are reconciled like the other collections: they
 * are matched by equals against the computer's stored rows, then created, updated or deleted. The
 * printer batches are written before any installed-printer batch.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstPrinterProperties;
import com.ibm.license.mgmt.hwinfo.dto.InstPrinterProperties;
import com.ibm.license.mgmt.hwinfo.dto.PrinterProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.integration.dao.IInstPrinterDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.IPrinterDAO;
import com.ibm.license.mgmt.hwinfo.integration.dao.PrinterDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PrintersImporterBuilder extends ImporterBuilder {
    
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Synchronizes the printers and installed printers of the computer
     * with the DB: creates new ones, updates changed ones and deletes
     * installed printers that are no longer present.
     * 
     * @param agentState agent state
     * @param computer computer to save
     * @throws HardwareInventoryManagerException
     */
    @Override
    public void build(AgentStateProperties agentState, HeavyComputerProperties computer)
        throws HardwareInventoryManagerException {

        // Four separate batches are kept because printer rows and installed-printer rows go
        // through different DAOs.
        ArrayList printerBeingCreate = new ArrayList();
        ArrayList printerBeingUpdate = new ArrayList();
        ArrayList instPrinterBeingCreate = new ArrayList();
        ArrayList instPrinterBeingUpdate = new ArrayList();

        try {
            IPrinterDAO dao = PrinterDAOFactory.getPrinterDAO();

            for (Iterator itr = computer.getPrinters().iterator(); itr.hasNext(); ) {
                HeavyInstPrinterProperties instPrinter = (HeavyInstPrinterProperties) itr.next();
                PrinterProperties printer = instPrinter.getPrinter();
                
                // Every installed printer triggers its own lookup. Creations are written only
                // after the loop, so a printer with no stored row looks missing again for each
                // installed entry that shares it.
                PrinterProperties printerDb =
                    dao.findByPrimaryKey(printer.getId());

                if (printerDb != null) {
                    if (!printer.deepEquals(printerDb)) {
                        printerBeingUpdate.add(printer);
                    }
                } else {
                    // The contains check, which uses equals, keeps a shared new printer from being
                    // created twice. Example: two installed entries both holding unstored printer
                    // P add P on the first pass and skip it on the second.
                    if (!printerBeingCreate.contains(printer)) {
                        printerBeingCreate.add(printer);
                    }
                }
            }

            dao.create(printerBeingCreate);
            dao.update(printerBeingUpdate);


            IInstPrinterDAO idao = PrinterDAOFactory.getInstPrinterDAO();
            // dbPrinters holds the computer's stored installed printers and is consumed below;
            // after the loop it holds the delete batch.
            List dbPrinters = idao.findByComputer(computer.getId());
            Iterator itr = computer.getPrinters().iterator();

            for (; itr.hasNext(); ) {
                InstPrinterProperties instPrinter = (InstPrinterProperties) itr.next();
                // Matching uses equals on the installed-printer objects through List.indexOf.
                int index = dbPrinters.indexOf(instPrinter);

                if (index == -1) {
                    instPrinterBeingCreate.add(instPrinter);
                } else {
                    // Removing the match prevents it from being deleted and from matching a second
                    // equal incoming entry.
                    InstPrinterProperties instPrinterOld = (InstPrinterProperties) dbPrinters
                        .remove(index);

                    if (!instPrinter.deepEquals(instPrinterOld)) {
                        instPrinterBeingUpdate.add(instPrinter);
                    }
                }
            }

            idao.create(instPrinterBeingCreate);
            idao.update(instPrinterBeingUpdate);
            // Only installed-printer rows are deleted; printer rows that no computer uses anymore
            // remain stored.
            idao.delete(dbPrinters);
        } catch (DAOException exception) {
            throw new HardwareInventoryManagerException(exception);
        }
    }
}
