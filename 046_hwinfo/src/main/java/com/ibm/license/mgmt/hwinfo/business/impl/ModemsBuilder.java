package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstModemProperties;
import com.ibm.license.mgmt.hwinfo.dto.ModemProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.ModemType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * ModemsBuilder class
 *
 */
class ModemsBuilder extends Builder {

    /**
     * The AgentStateProperties object associated with this builder
     */
    private AgentStateProperties agentState;

    /**
     * The rebuilt XML object resulted from unmarshalling
     */
    private DocumentRoot root;

    /**
     * Constructor for the ModemsBuilder class
     * @param agentState AgentStateProperties object associated with the builder
     * @param root XML object resulted from unmarshalling
     */
    ModemsBuilder(final AgentStateProperties agentState, final DocumentRoot root) {
        // The agent state id is stamped on every installed modem below as its computer id.
        this.agentState = agentState;
        this.root = root;
    }

    /**
     * Sets the installed modems read from the XML document on the dto.
     * The database representation is made by the ModemsImporterBuilder.
     * @see com.ibm.license.mgmt.hwinfo.business.impl.Builder#build(com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties)
     */
    @Override
    HeavyComputerProperties build(final HeavyComputerProperties computer) {
        List xmlModems = root.getHardware().getModem();
        List modems = new ArrayList();
        // The empty list is attached before the null check, so the computer always carries a modem
        // list, empty when the document lists no modems.
        computer.setModems(modems);

        // If root.getHardware().getModem() returns null than this
        // means that no modem was installed, so adjust that
        if (xmlModems == null) {
            return computer;
        }

        // ID and Index are read without a null check, so every modem entry must carry both.
        Iterator itr = xmlModems.iterator();
        while(itr.hasNext()) {
            ModemType modemType = (ModemType) itr.next();

            // The following code will translate all modems received for
            // a single heavy agent checkpoint;
            ModemProperties modem = new ModemProperties();
            HeavyInstModemProperties instModem = new HeavyInstModemProperties();

            // The instModem properties
            instModem.setComputerId(agentState.getId());
            // The same ID goes to the modem record below, which the importer looks up by primary
            // key.
            instModem.setModemId(modemType.getID().getValue());
            instModem.setIndex(modemType.getIndex().getValue().intValue());
            instModem.setPort(modemType.getPort());
            instModem.setPortSettings(modemType.getPortSettings());
            // The port speed is optional; it is only set when present
            if (modemType.getPortSpeed() != null) {
                instModem.setPortSpeed(new Integer(modemType.getPortSpeed().intValue()));
            }
            instModem.setUserInit(modemType.getUserInit());

            // The modem properties
            modem.setId(modemType.getID().getValue());
            modem.setDescription(modemType.getDescription());
            modem.setInfFile(modemType.getINFFile());
            modem.setInfSection(modemType.getINFSection());
            modem.setManufacturer(modemType.getManufacturer());
            modem.setModemType(modemType.getModemType());
            modem.setProviderName(modemType.getProviderName());

            // The modem record is reachable only through its installed record; the importer
            // unwraps it with getModem().
            instModem.setModem(modem);
            modems.add(instModem);
        }
        return computer;
    }
}
