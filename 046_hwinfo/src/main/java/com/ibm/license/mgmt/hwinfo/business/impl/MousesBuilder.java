package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstMouseProperties;
import com.ibm.license.mgmt.hwinfo.dto.MouseProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.PointingDeviceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * MousesBuilder class
 *
 */
class MousesBuilder extends Builder {

    /**
     * The AgentStateProperties object associated with this builder
     */
    private AgentStateProperties agentState;

    /**
     * The rebuilt XML object resulted from unmarshalling
     */
    private DocumentRoot root;

    /**
     * Constructor for the MousesBuilder class
     * @param agentState AgentStateProperties object associated with the builder
     * @param root XML object resulted from unmarshalling
     */
    MousesBuilder(final AgentStateProperties agentState, final DocumentRoot root) {
        // The agent state id is stamped on every installed mouse below as its computer id.
        this.agentState = agentState;
        this.root = root;
    }

    /**
     * Sets the installed mouses read from the XML document on the dto.
     * The database representation is made by the MousesImporterBuilder.
     * @see com.ibm.license.mgmt.hwinfo.business.impl.Builder#build(com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties)
     */
    @Override
    HeavyComputerProperties build(final HeavyComputerProperties computer) {
        List xmlMouses = root.getHardware().getPointingDevice();
        List mouses = new ArrayList();
        // The empty list is attached before the null check, so the computer always carries a mouse
        // list, empty when the document lists none.
        computer.setMouses(mouses);
        // If root.getHardware().getPointingDevice() returns null than this
        // means that no mouses was installed, so adjust that
        if (xmlMouses == null) {
            return computer;
        }

        Iterator itr = root.getHardware().getPointingDevice().iterator();
        while(itr.hasNext()) {
            PointingDeviceType pointingDeviceType = (PointingDeviceType) itr.next();

            // The following code will translate all mouses received for
            // a single heavy agent checkpoint;
            MouseProperties mouse = new MouseProperties();
            HeavyInstMouseProperties instMouse = new HeavyInstMouseProperties();

            // The installed mouse properties
            instMouse.setComputerId(agentState.getId());
            // ID and Index are read without a null check, so every pointing device entry must
            // carry both.
            instMouse.setMouseId(pointingDeviceType.getID().getValue());
            instMouse.setIndex(pointingDeviceType.getIndex().getValue().intValue());

            // The mouse properties
            mouse.setId(pointingDeviceType.getID().getValue());
            mouse.setModel(pointingDeviceType.getModel());
            mouse.setType(pointingDeviceType.getType_());
            // The number of buttons is optional; it is only set when present
            if (pointingDeviceType.getNumberofButtons() != null) {
                // intValue on the button count keeps only the low 32 bits of the number.
                mouse.setButtons(new Integer(pointingDeviceType.getNumberofButtons().intValue()));
            }

            // The mouse record is reachable only through its installed record; the importer
            // unwraps it with getMouse().
            instMouse.setMouse(mouse);
            mouses.add(instMouse);
        }
        return computer;
    }
}
