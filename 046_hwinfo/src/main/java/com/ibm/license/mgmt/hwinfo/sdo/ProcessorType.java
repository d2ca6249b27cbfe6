/*
 * Describes one logical processor entry. It holds index and ID wrappers, family, clock speeds,
 * manufacturer, serial number and interface, and numeric chip identification. After those come one
 * String per CPU feature flag, then board, module, cache and CPU implementation fields. Timestamp,
 * version and a Sequence of extra attributes close the record.
 */
package com.ibm.license.mgmt.hwinfo.sdo;

import commonj.sdo.Sequence;

import java.math.BigInteger;

public interface ProcessorType {
	IndexType getIndex();

	void setIndex(IndexType index);

	IDType getID();

	void setID(IDType id);

	String getFamily();

	void setFamily(String family);

	/**
	 * Max, current and external clock speeds are separate BigIntegers, and no relation between
	 * them is enforced.
	 */
	BigInteger getMaxClockSpeed();

	void setMaxClockSpeed(BigInteger maxClockSpeed);

	BigInteger getCurrentClockSpeed();

	void setCurrentClockSpeed(BigInteger currentClockSpeed);

	BigInteger getExternalClockSpeed();

	void setExternalClockSpeed(BigInteger externalClockSpeed);

	String getManufacturer();

	void setManufacturer(String manufacturer);

	String getSerialNumber();

	void setSerialNumber(String serialNumber);

	String getInterface();

	/**
	 * The parameter is named _interface because interface is a Java keyword.
	 */
	void setInterface(String _interface);

	/**
	 * Chip family, model, stepping and features are BigIntegers, while the CPU impl and mask
	 * values further down are Strings.
	 */
	BigInteger getChipFamily();

	void setChipFamily(BigInteger chipFamily);

	BigInteger getChipModel();

	void setChipModel(BigInteger chipModel);

	BigInteger getChipStepping();

	void setChipStepping(BigInteger chipStepping);

	BigInteger getChipFeatures();

	void setChipFeatures(BigInteger chipFeatures);

	/**
	 * The properties from here through AMD3DNowtmTechnology hold one String per CPU feature flag
	 * rather than booleans or a bit set. Each flag is therefore read and written on its own, and
	 * its text is not validated.
	 */
	String getFloatingPointUnitPresent();

	void setFloatingPointUnitPresent(String floatingPointUnitPresent);

	String getVirtualModeExtensions();

	void setVirtualModeExtensions(String virtualModeExtensions);

	String getDebugExtensionPresent();

	void setDebugExtensionPresent(String debugExtensionPresent);

	String getPageSizeExtensions();

	void setPageSizeExtensions(String pageSizeExtensions);

	String getTimeStampCounter();

	void setTimeStampCounter(String timeStampCounter);

	String getModelSpecificRegisters();

	void setModelSpecificRegisters(String modelSpecificRegisters);

	String getPhysicalAddressExtensions();

	void setPhysicalAddressExtensions(String physicalAddressExtensions);

	String getMachineCheckExceptions();

	void setMachineCheckExceptions(String machineCheckExceptions);

	String getCMPXCHG8BInstructionSupport();

	void setCMPXCHG8BInstructionSupport(String cmpxchg8BInstructionSupport);

	String getOnchipAPIC();

	void setOnchipAPIC(String onchipAPIC);

	String getFastSystemCall();

	void setFastSystemCall(String fastSystemCall);

	String getMemoryTypeRangeRegisters();

	void setMemoryTypeRangeRegisters(String memoryTypeRangeRegisters);

	String getPageGlobalEnable();

	void setPageGlobalEnable(String pageGlobalEnable);

	String getMachineCheckArchitecture();

	void setMachineCheckArchitecture(String machineCheckArchitecture);

	String getConditionalMoveInstruction();

	void setConditionalMoveInstruction(String conditionalMoveInstruction);

	String getPageAttributeTable();

	void setPageAttributeTable(String pageAttributeTable);

	/**
	 * The leading underscore is needed because a Java identifier cannot start with a digit.
	 */
	String get_36BitPageSizeExtension();

	void set_36BitPageSizeExtension(String _36BitPageSizeExtension);

	String getProcessSerialNumberEnabled();

	void setProcessSerialNumberEnabled(String processSerialNumberEnabled);

	String getMMXtmTechonlogy();

	void setMMXtmTechonlogy(String mmxtmTechonlogy);

	String getFastFloatingPointSaveRestore();

	void setFastFloatingPointSaveRestore(String fastFloatingPointSaveRestore);

	String getStreamingSIMDExtensions();

	void setStreamingSIMDExtensions(String streamingSIMDExtensions);

	String getAMD3DNowtmTechnology();

	void setAMD3DNowtmTechnology(String amd3DNowtmTechnology);

	/**
	 * Board and module are BigIntegers. Ecache size is a String even though its name carries an MB
	 * unit.
	 */
	BigInteger getBoard();

	void setBoard(BigInteger value);

	BigInteger getModule();

	void setModule(BigInteger value);

	String getEcacheMB();

	void setEcacheMB(String value);

	String getCPUImpl();

	void setCPUImpl(String value);

	String getCPUMask();

	void setCPUMask(String value);

	String getCPUEnabled();

	void setCPUEnabled(String value);

	BigInteger getTimestamp();

	void setTimestamp(BigInteger timestamp);

	String getVersion();

	void setVersion(String version);

	Sequence getAnyAttribute();
} // ProcessorType
