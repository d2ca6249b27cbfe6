/*
 * Converts the printer elements of a parsed hardware document into installed-printer objects
 * attached to the computer. Each element yields one HeavyInstPrinterProperties for this computer,
 * carrying a nested PrinterProperties that holds the printer's id and model. The same XML id fills
 * both the installed printer's printer id and the nested printer's id, which links the two. The
 * list is put on the computer before the XML is read.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstPrinterProperties;
import com.ibm.license.mgmt.hwinfo.dto.PrinterProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.PrinterType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Builds <code>PrinterProperties</code> and installed printers
 * from the hardware XML.
 */
class PrintersBuilder extends Builder {

    private AgentStateProperties agentState;
    /**
     * Parsed hardware document; agentState supplies the owner id of each installed printer.
     */
    private DocumentRoot root;

    PrintersBuilder(AgentStateProperties agentState,
                                    DocumentRoot root) {
        this.agentState = agentState;
        this.root = root;
    }

    @Override
    HeavyComputerProperties build(HeavyComputerProperties computer) {
        List xmlPrinters = root.getHardware().getPrinter();
        List printers = new ArrayList();
        // The list is set before the null check, so a scan without printers leaves an empty list,
        // and PrintersImporterBuilder then deletes every stored installed printer of the computer.
        computer.setPrinters(printers);

        if (xmlPrinters == null) {
            return computer;   
        }

        for (Iterator itr = root.getHardware().getPrinter().iterator();
            itr.hasNext();) {
            PrinterType printerType = (PrinterType) itr.next();
            PrinterProperties printer = new PrinterProperties();
            HeavyInstPrinterProperties instPrinter =
                    new HeavyInstPrinterProperties();

            // The owner id comes from the agent state.
            instPrinter.setComputerId(agentState.getId());
            // The ID and Index elements are dereferenced without null checks, so each printer
            // element must have them. The index is narrowed to int with intValue.
            instPrinter.setPrinterId(printerType.getID().getValue());
            instPrinter.setIndex(printerType.getIndex().getValue().intValue());
            instPrinter.setPrinterName(printerType.getName());
            instPrinter.setPrinterLocation(printerType.getLocation());
            instPrinter.setDrvName(printerType.getDriverName());
            instPrinter.setDrvVersion(printerType.getDriverVersion());
            instPrinter.setPortName(printerType.getPortName());
            instPrinter.setPrinterIsLocal(printerType.getIsLocal());
            // The nested printer reuses the installed printer's id, and the XML description
            // becomes its model.
            printer.setId(printerType.getID().getValue());
            printer.setModel(printerType.getDescription());
            instPrinter.setPrinter(printer);
            
            printers.add(instPrinter);
        }

        computer.setPrinters(printers);

        return computer;
    }
}
