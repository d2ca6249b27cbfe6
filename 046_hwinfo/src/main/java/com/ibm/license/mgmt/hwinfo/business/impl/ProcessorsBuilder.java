/*
 * Converts each processor entry of the parsed hardware document into two linked objects: a
 * ProcessorProperties describing the chip and its features, and a HeavyInstProcessorProperties
 * recording that processor as installed on the computer named by the agent state. The constructor
 * keeps the agent state and the document root. build then reads the hardware processor list, gives
 * the computer a fresh list and fills it in document order. Both objects get the same processor ID
 * from the XML. That ID is the key ProcessorsImporterBuilder uses to look the processor up in the
 * database.
 */
package com.ibm.license.mgmt.hwinfo.business.impl;

import com.ibm.license.mgmt.hwinfo.dto.AgentStateProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyComputerProperties;
import com.ibm.license.mgmt.hwinfo.dto.HeavyInstProcessorProperties;
import com.ibm.license.mgmt.hwinfo.dto.ProcessorProperties;
import com.ibm.license.mgmt.hwinfo.sdo.DocumentRoot;
import com.ibm.license.mgmt.hwinfo.sdo.ProcessorType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * <p>Translates the <code>ProcessorType</code> sdo objects of the hardware
 * XML into <code>HeavyInstProcessorProperties</code> business objects
 * attached to the computer.</p>
 */
class ProcessorsBuilder extends Builder {
	/**
	 * Supplies the computer ID stamped on every installed-processor record built here.
	 */
	private AgentStateProperties agentState;
	/**
	 * Root of the parsed document; build reads only the processor list under its hardware element.
	 */
	private DocumentRoot root;

	/**
	 * <p>Constructor for ProcessorsBuilder.</p>
	 * 
	 * @param agentState
	 *            reference to the object containing the agent attributes
	 * @param root
	 *            reference to the root of the XML sdo data model
	 */
	ProcessorsBuilder(AgentStateProperties agentState, DocumentRoot root) {
		super();
		this.agentState = agentState;
		this.root = root;
	}

	/**
	 * <p>Translates the processors of the XML sdo data model into
	 * business objects and sets them on the computer.</p>
	 * 
	 * @param computer
	 *            the computer receiving the processors
	 * 
	 * @return the same computer
	 */
	@Override
	HeavyComputerProperties build(HeavyComputerProperties computer) {

		List xmlProcessors = this.root.getHardware().getProcessor();
        List processors = new ArrayList();
        // Set before the null check, so a document without a processor list still leaves the
        // computer with a new, empty list.
        computer.setProcessors(processors);
        if (xmlProcessors == null)
            return computer;
		
		// Each XML entry yields one installed record, added in document order; entries with the
		// same ID are not merged here, and the importer skips repeats only when collecting new
		// processors to create.
		for (Iterator itr = xmlProcessors.iterator(); itr.hasNext();) {
			ProcessorType processorType = (ProcessorType) itr.next();
			ProcessorProperties processor = new ProcessorProperties();
			HeavyInstProcessorProperties instProcessor = new HeavyInstProcessorProperties();
			
			instProcessor.setComputerId(this.agentState.getId());
			// ID and index are read with no null check, so every processor entry must carry both.
			instProcessor.setProcessorId(processorType.getID().getValue());
			instProcessor.setProcessorNumber(processorType.getIndex().getValue().intValue());
			instProcessor.setSerialNumber(processorType.getSerialNumber());
			// Optional numeric values follow one pattern: the setter is called only when the XML
			// value is present, and the value is narrowed to an int, so a board value of 2 becomes
			// Integer 2.
			if (processorType.getBoard() != null) {
				instProcessor.setProcessorBoard(new Integer(processorType.getBoard().intValue()));
			}
			if (processorType.getModule() != null) {
				instProcessor.setProcessorModule(new Integer(processorType.getModule().intValue()));
			}
			// The enabled flag is passed through unchanged, including when it is absent.
			instProcessor.setIsEnabled(processorType.getCPUEnabled());
			
			// Same ID as the installed record, so the importer can match this description to its
			// database row by primary key.
			processor.setProcessorId(processorType.getID().getValue());
			processor.setManufacturer(processorType.getManufacturer());
			processor.setProcessorModel(processorType.getFamily());
			if (processorType.getChipFeatures() != null) {
				processor.setProcessorFeatures(new Integer(processorType.getChipFeatures().intValue()));
			}
			if (processorType.getMaxClockSpeed() != null) {
				processor.setMaxSpeed(new Integer(processorType.getMaxClockSpeed().intValue()));
			}
			if (processorType.getCurrentClockSpeed() != null) {
				processor.setCurrentSpeed(new Integer(processorType.getCurrentClockSpeed().intValue()));
			}
			if (processorType.getExternalClockSpeed() != null) {
				processor.setBusSpeed(new Integer(processorType.getExternalClockSpeed().intValue()));
			}
			// Text and flag attributes from here on are copied as given, with no presence check.
			processor.setCpuInterface(processorType.getInterface());
			processor.setEcacheMb(processorType.getEcacheMB());
			processor.setCpuImpl(processorType.getCPUImpl());
			processor.setCpuMask(processorType.getCPUMask());
			if (processorType.getChipFamily() != null) {
				processor.setChipFamily(new Integer(processorType.getChipFamily().intValue()));
			}
			if (processorType.getChipModel() != null) {
				processor.setChipModel(new Integer(processorType.getChipModel().intValue()));
			}
			if (processorType.getChipStepping() != null) {
				processor.setChipStepping(new Integer(processorType.getChipStepping().intValue()));
			}
			processor.setVirtualModeExt(processorType.getVirtualModeExtensions());
			processor.setPageSizeExt(processorType.getPageSizeExtensions());
			processor.setTimestampCounter(processorType.getTimeStampCounter());
			processor.setModelSpecificReg(processorType.getModelSpecificRegisters());
			processor.setMachineCheckExcpt(processorType.getMachineCheckExceptions());
			processor.setCmpxch8BSupp(processorType.getCMPXCHG8BInstructionSupport());
			processor.setOnChipApic(processorType.getOnchipAPIC());
			processor.setPhysicalAddressExt(processorType.getPhysicalAddressExtensions());
			processor.setMemTypeRangeReg(processorType.getMemoryTypeRangeRegisters());
			processor.setPageGlobalEnable(processorType.getPageGlobalEnable());
			processor.setMachineCheckArch(processorType.getMachineCheckArchitecture());
			processor.setCondMoveSupp(processorType.getConditionalMoveInstruction());
			processor.setMmxTechnology(processorType.getMMXtmTechonlogy());
			processor.setOnChipFpu(processorType.getFloatingPointUnitPresent());
			processor.setDebugExtPresent(processorType.getDebugExtensionPresent());
			processor.setFastSysCall(processorType.getFastSystemCall());
			processor.setPageAttrTable(processorType.getPageAttributeTable());
			processor.setPageSizeExt36(processorType.getPageSizeExtensions());
			processor.setSerNumEnabled(processorType.getProcessSerialNumberEnabled());
			processor.setFastFloatSave(processorType.getFastFloatingPointSaveRestore());
			processor.setSimdExtSupp(processorType.getStreamingSIMDExtensions());
			processor.setNow3dArch(processorType.getAMD3DNowtmTechnology());
			
			// The description travels inside the installed record; the importer pulls it out with
			// getProcessor to store processors apart from installed processors.
			instProcessor.setProcessor(processor);
			processors.add(instProcessor);
		}
		
		// Returns the same computer instance that was passed in.
		return computer;
	}
}
