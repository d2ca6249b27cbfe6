/*
 * Turns one hardware scan stream into stored inventory data. processInventory parses the stream
 * into a DocumentRoot and passes it, with the agent state and a GUID calculator, to
 * HardwareInventoryBuilder to fill a HeavyComputerProperties. That same object then goes to a
 * fixed sequence of importer builders, each writing one section of the inventory. The shared
 * HeavyComputerProperties is the only hand-off between the build phase and the import phase.
 * validateGuidRule runs the same factory lookup on its own, without a stream.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.business.IHardwareInventoryManager;
import com.ibm.license.mgmt.hwinfo.business.impl.guid.GuidCalculator;
import com.ibm.license.mgmt.hwinfo.business.impl.guid.GuidCalculatorFactory;
import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.exception.HardwareInventoryManagerException;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.util.HwscanResourceUtil;
import com.ibm.license.mgmt.util.exceptions.ITAMException;

import java.io.IOException;
import java.io.InputStream;
import java.util.Date;

/**
 * Loads a hardware scan document and imports its content through the importer builders.
 **/

public class HardwareInventoryManagerService implements IHardwareInventoryManager{

     /** copyright */
     public static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
    
     /**
      * Obtained once per class, so every service instance, including each new one the locator
      * returns, loads documents through the same utility object.
      */
     private static final HwscanResourceUtil hwscanResourceUtil = HwscanResourceUtil.getInstance();
     
	/**
     * Validates the supplied guid rule.
     */
    public boolean validateGuidRule(String guidRule){
    	// A rule counts as valid exactly when the factory returns a non-null calculator for it.
    	GuidCalculator guidCalculator = GuidCalculatorFactory.getGuidCalculator(guidRule);
    	if(guidCalculator == null){
    		return false;
    	}
    	return true;
    }

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.hwinfo.business.IHardwareInventoryManager#processInventory(com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties, java.io.InputStream, java.lang.String)
	 */
	public Date processInventory(AgentStateProperties agentState, InputStream stream, String guidRule) 
	                                                    throws HardwareInventoryManagerException {
		DocumentRoot root = null;
		try { 
            root = hwscanResourceUtil.load(stream);
        } catch (IOException ioException) {
            // A read failure is reported only by this message key; the IOException itself is not
            // attached to the new exception.
            throw new HardwareInventoryManagerException("CODDB3013E");
        }

		// Same lookup as validateGuidRule; the result goes to the builder as returned.
		GuidCalculator guidCalculator = GuidCalculatorFactory.getGuidCalculator(guidRule);
		HardwareInventoryBuilder hardwareInventoryBuilder = new HardwareInventoryBuilder(agentState ,root, guidCalculator);
		HeavyComputerProperties heavyComputerProperties = hardwareInventoryBuilder.build(new HeavyComputerProperties());

        // Importers run in index order. The array size must match the assignments below, because
        // an unassigned slot would be null when the loop reaches it.
        ImporterBuilder[] builder = new ImporterBuilder[23];

		builder[0] = new ComputerImporterBuilder();
		builder[1] = new ComputerSysMemImporterBuilder();
		builder[2] = new UnixSysParamsImporterBuilder();
		builder[3] = new PcSysParamsImporterBuilder();
		builder[4] = new IPAddressImporterBuilder();	
		builder[5] = new IPv6AddressImporterBuilder();
		builder[6] = new IPXAddressImporterBuilder();
		builder[7] = new MemModulesImporterBuilder();	
		builder[8] = new NetAdapterImporterBuilder();
		builder[9] = new MonitorImporterBuilder();
		builder[10] = new PCIDeviceImporterBuilder();
		builder[11] = new PartitionImporterBuilder();
		builder[12] = new ModemsImporterBuilder();
		builder[13] = new USBDevsImporterBuilder();
		builder[14] = new UserAccountInfoImporterBuilder();
		builder[15] = new MousesImporterBuilder();
		builder[16] = new PrintersImporterBuilder();
		builder[17] = new ProcessorsImporterBuilder();
		builder[18] = new PhysicalProcessorsImporterBuilder();
		builder[19] = new SmbiosDataImporterBuilder();
		builder[20] = new StorageDevImporterBuilder();
		builder[21] = new VideoCardImporterBuilder();
		builder[22] = new ComponentImporterBuilder();

		try {
			// The first failing importer ends the loop, so later importers do not run, and writes
			// made by earlier importers are not undone in this method.
			for (int i=0; i<builder.length; i++){
				builder[i].build(agentState ,heavyComputerProperties);
			}	
		} catch (ITAMException exception) {
			// Checked failures from any importer are wrapped, so callers see a
			// HardwareInventoryManagerException.
			throw new HardwareInventoryManagerException(exception);
		} catch (RuntimeException exception){
			// Unchecked exceptions pass through unchanged instead of being wrapped.
			throw exception;
		}
		
		// The returned time comes from the properties filled by the build step, not from any
		// importer.
		return heavyComputerProperties.getScanTime();
	}
}
