/*
 * Turns the USB device entries of a parsed hardware document into DTOs attached to the computer.
 * Each entry becomes a per-computer instance record that wraps a device description. The
 * constructor keeps the agent state and the document root. build reads the hardware section's USB
 * device list and always puts a fresh list on the computer before filling it. The importer builder
 * later walks that list.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstUSBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.dto.USBDeviceProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.USBDeviceType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 *	package protected class handling XML parse and creation
 *  of USBDevs related ComputerProperties DTOs
 *	This is used by the ComputerToBeanBuilder to keep
 * 	the code clean, maintainable and so that each "section"
 *  (memory, video, bus info, etc) can be handled separatly
 *  but still be put together to build the ComputerProperties
 */

class USBDevsBuilder extends Builder {
	
	///////////////
	// Variables //
	///////////////
	
	private AgentStateProperties agentState = null;  // computer
	/**
	 * Parsed scan document; build reads only its hardware section.
	 */
	private DocumentRoot root = null;  // XML tree

	//////////////////////////
	// Constructor(s)
	//////////////////////////
	
	USBDevsBuilder(AgentStateProperties agentState, DocumentRoot root) {
		// Only its id is used: it is stamped on every instance as the computer id, instead of
		// taking the id from the computer passed to build.
		this.agentState = agentState;
		this.root = root;
	}

	/////////////
	// Methods //
	/////////////
	
	HeavyComputerProperties build(HeavyComputerProperties computer) {
		// Go get all the xml versions
		List xmlUSBDevs = root.getHardware().getUSBDevice();

		// Go build all the dtos
		List usbDevs = new ArrayList();

		// Set before the null check, so the computer ends up with an empty list rather than a null
		// one when the document has no USB section.
		computer.setUsbDevs(usbDevs);
		
		if (xmlUSBDevs == null) {
			return computer;
		}
		
		// Build dtos
		for (Iterator itr = xmlUSBDevs.iterator(); itr.hasNext();) {
			// Every element must be a USBDeviceType; anything else throws ClassCastException.
			USBDeviceType usbDevType = (USBDeviceType) itr.next();
			
            USBDeviceProperties usbDev = new USBDeviceProperties();
            HeavyInstUSBDeviceProperties instUsbDev = new HeavyInstUSBDeviceProperties();
            
            instUsbDev.setComputerId( agentState.getId() );
            instUsbDev.setHostController( usbDevType.getHostController() );
            instUsbDev.setDeviceAddress( usbDevType.getDeviceAddress() );
            instUsbDev.setParentAddress( usbDevType.getParentAddress() );
            instUsbDev.setPortNumber( usbDevType.getPortNumber() );
            instUsbDev.setSerialNumber( usbDevType.getSerialNumber() );
            // ID and Index are dereferenced without checks, so an entry that lacks either one
            // throws NullPointerException and aborts the whole build.
            instUsbDev.setUsbId( usbDevType.getID().getValue() );
            instUsbDev.setIndex( usbDevType.getIndex().getValue().intValue() );
                     
            // The same ID value goes into both the instance's usbId and the device's id. The
            // importer looks up the device table by this id.
            usbDev.setId( usbDevType.getID().getValue() );
            usbDev.setDevIsHub( usbDevType.getIsHub() );
            usbDev.setManufacturer( usbDevType.getManufacturer() );  
            
            // Optional numeric fields are set only when present and stay unset otherwise.
            if ( usbDevType.getNumberofPorts() != null ) {
                   usbDev.setNumOfPorts( new Integer( usbDevType.getNumberofPorts().intValue() ) );
            }
            usbDev.setProduct( usbDevType.getProduct() );
            
            if ( usbDevType.getProductID() != null ) {
                   usbDev.setProductId( new Integer( usbDevType.getProductID().intValue() ) );    	
            }
                        
            usbDev.setUsbClass( usbDevType.getDeviceClass() );
            
            if ( usbDevType.getDeviceSubclass() != null ) {
                   usbDev.setUsbSubClass( new Integer( usbDevType.getDeviceSubclass().intValue() ) );     	
            }           
            
            if ( usbDevType.getVendorID() != null ) {
            	usbDev.setVendorId( new Integer( usbDevType.getVendorID().intValue() ) );     	
            }

            usbDev.setVersion( usbDevType.getVersion() );  

            // The device DTO travels inside the instance; the importer unwraps it with
            // getUsbDevice.
            instUsbDev.setUsbDevice( usbDev );
            usbDevs.add(instUsbDev);
		}

		return computer;
	}
   
}
