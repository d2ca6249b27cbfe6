package com.ibm.license.mgmt.hwinfo.dto;

/**
 * DTO Bean description of a Processor.
 */
public class ProcessorProperties {

    public static final String COPYRIGHT = 
        "(C) Copyright Sample Corporation 2001,2010. "
        + "All rights reserved.";

    /**
     * Identity of the processor: equals compares only this field. It is stored through
     * setProcessorId with a limit of 32.
     */
    private String processorId;
    private String manufacturer;
    private String processorModel;    
    /**
     * A bit array of processor capabilities, stored as given. No bits are checked or interpreted
     * in this class.
     */
    private Integer processorFeatures;
    /**
     * Speeds are in MHz, per the getter docs. They are stored without range or null checks, and
     * nothing compares maxSpeed against currentSpeed.
     */
    private Integer maxSpeed;
    private Integer currentSpeed;
    private Integer busSpeed;
    private String cpuInterface;
    /**
     * Held as text rather than a number, so deepEquals compares strings: "1" and "1.0" are
     * different values here.
     */
    private String ecacheMb;

    /**
     * cpuImpl and cpuMask both use a limit of 16 in their setters, the same as ecacheMb.
     */
    private String cpuImpl;
    private String cpuMask;
    /**
     * Family, model and stepping are stored exactly as given. Null is allowed and is matched
     * null-safely by deepEquals.
     */
    private Integer chipFamily;
    private Integer chipModel;
    private Integer chipStepping;
    
// CPU Feature Flags.
    private String virtualModeExt;  
    /**
     * Every CPU feature flag in this group is a String that its setter passes to
     * HwInfoDTOUtil.subsrt with a limit of 1, so each flag's field size is a single character.
     */
    private String pageSizeExt;  
    private String timestampCounter;
    private String modelSpecificReg;
    private String physicalAddressExt;
    private String machineCheckExcpt;
    private String cmpxch8BSupp;
    private String onChipApic;
    private String memTypeRangeReg;
    private String pageGlobalEnable;
    private String machineCheckArch;
    private String condMoveSupp;
    private String mmxTechnology;
    private String onChipFpu;
    private String debugExtPresent;
    private String fastSysCall;
    private String pageAttrTable;
    private String pageSizeExt36;
    private String serNumEnabled;
    private String fastFloatSave;
    private String simdExtSupp;
    private String now3dArch;

/**
 * Gets the bus speed, in MHz (megahertz).
 * @return the Bus Speed in MHz.
 */
public Integer getBusSpeed() {
    return this.busSpeed;
}

/**
 * Sets the bus speed.
 * @param newBusSpeed the Bus Speed (in MHz) to set.
 */
public void setBusSpeed(Integer newBusSpeed) {
    this.busSpeed = newBusSpeed;
}


/**
 * Gets the CPU family.
 * @return the CPU family
 */
public Integer getChipFamily() {
    return this.chipFamily;
}


/**
 * Modifies the CPU family.
 * @param newChipFamily the CPU family new value to set.
 */
public void setChipFamily(Integer newChipFamily) {
    this.chipFamily = newChipFamily;
}


/**
 * Gets the CPU model.
 * @return the CPU model
 */
public Integer getChipModel() {
    return this.chipModel;
}

/**
 * Modifies the CPU model.
 * @param newChipModel the CPU model new value to set.
 */
public void setChipModel(Integer newChipModel) {
    this.chipModel = newChipModel;
}


/**
 * Gets the CPU stepping.
 * @return the CPU stepping.
 */
public Integer getChipStepping() {
    return this.chipStepping;
}


/**
 * Modifies the CPU stepping.
 * @param newChipStepping the CPU stepping new value to set.
 */
public void setChipStepping(Integer newChipStepping) {
    this.chipStepping = newChipStepping;
}

/**
 * CPU Feature Flags - Compare and Swap Instruction Supported.
 * @return the Compare and Swap Instruction Supported CPU flag.
 */
public String getCmpxch8BSupp() {
    return this.cmpxch8BSupp;
}

/**
 * CPU Feature Flags - set Compare and Swap Instruction Supported new value.
 * @param newCmpxch8BSupp 
 *   Compare and Swap Instruction Supported CPU flag new value to set.
 */
public void setCmpxch8BSupp(String newCmpxch8BSupp) {
    // This is the same pattern used by every feature-flag setter below: a limit of 1. A longer
    // value such as "Yes" exceeds that limit.
    this.cmpxch8BSupp = HwInfoDTOUtil.subsrt(newCmpxch8BSupp, 1);
}

/**
 * Get the Conditional Move and Compare Instructions Supported CPU flag.
 * @return the Conditional Move And Compare Instructions Supported CPU flag.
 */
public String getCondMoveSupp() {
    return this.condMoveSupp;
}


/**
 * Set the Conditional Move and Compare Instructions Supported CPU flag.
 * @param newCondMoveSupp 
 *   Conditional Move And Compare Instructions Supported CPU flag new value 
 * to set.
 */
public void setCondMoveSupp(String newCondMoveSupp) {
    this.condMoveSupp = HwInfoDTOUtil.subsrt(newCondMoveSupp, 1);
}

/**
 * Get the processor implementation description.
 * @return the processor implementation description.
*/
public String getCpuImpl() {
    return this.cpuImpl;
}

/**
 * Sets the processor implementation description.
 * @param newCpuImpl value to set as processor implementation description.
 * Truncated to field size if needed.
 */
public void setCpuImpl(String newCpuImpl) {
    // The limit of 16 is shared with setCpuMask and setEcacheMb.
    this.cpuImpl = HwInfoDTOUtil.subsrt(newCpuImpl, 16);
}

/**
 * Gets the CPU Interface field from the processor. The processor interface is 
 * the type of bus the processor uses.
 * @return the cpuInterface - Interface type.
 */
public String getCpuInterface() {
    return cpuInterface;
}

/**
 * Sets the CPU Interface field of the processor. The processor interface is 
 * the type of bus the processor uses.
 * @param newCpuInterface the new value of the cpuInterface property.
 */
public void setCpuInterface(String newCpuInterface) {
    // The limit of 32 is the same as for processorId.
    this.cpuInterface = HwInfoDTOUtil.subsrt(newCpuInterface, 32);
}

/**
 * Get the cpuid mask.
 * @return the cpuid mask.
*/
public String getCpuMask() {
    return this.cpuMask;
}

/**
 * Sets the cpuid mask.
 * @param newCpuMask value to set as the cpuid mask.
 * Truncated to field size if needed.
 */
public void setCpuMask(String newCpuMask) {
    this.cpuMask = HwInfoDTOUtil.subsrt(newCpuMask, 16);
}

/**
 * Gets the CPU Current Clock Speed in MHz.
 * @return the Current Clock Speed.
 */
public Integer getCurrentSpeed() {
    return this.currentSpeed;
}

/**
 * Sets the CPU Current Clock Speed.
 * @param newCurrentSpeed the new value for Current Clock Speed in MHz.
 */
public void setCurrentSpeed(Integer newCurrentSpeed) {
    this.currentSpeed = newCurrentSpeed;
}

/**
 * CPU Feature Flags - Debugging Extensions Present.
 * @return
 *   Debugging Extensions Present
 *   CPU flag 
 */
public String getDebugExtPresent() {
    return this.debugExtPresent;
}

/**
 * CPU Feature Flags - set Debugging Extensions Present.
 * @param newDebugExtPresent 
 *   Debugging Extensions Present
 *   CPU flag new value to set.
 */
public void setDebugExtPresent(String newDebugExtPresent) {
    this.debugExtPresent = HwInfoDTOUtil.subsrt(newDebugExtPresent, 1);
}

/**
 * Returns the Ecache size, in Megabytes, as a string.
 * @return the Ecache size in Mb - Megabyte (1,048,576 bytes) units.
*/
public String getEcacheMb() {
    return this.ecacheMb;
}

/**
 * Sets the required processor E Cache size for this processor.
 * @param newEcacheMb new value of the processor Ecache size in Mb
 * - Megabyte (1,048,576 bytes) units. Truncated to field size if needed.
*/
public void setEcacheMb(String newEcacheMb) {
    this.ecacheMb = HwInfoDTOUtil.subsrt(newEcacheMb, 16);
}

/**
 * CPU Feature Flags - Fast Save and Restore.
 * @return
 *   Fast Save and Restore
 *   CPU flag 
 */
public String getFastFloatSave() {
    return this.fastFloatSave;
}

/**
 * CPU Feature Flags - set Fast Save and Restore.
 * @param newFastFloatSave 
 *   Fast Save and Restore
 *   CPU flag new value to set.
 */
public void setFastFloatSave(String newFastFloatSave) {
    this.fastFloatSave = HwInfoDTOUtil.subsrt(newFastFloatSave, 1);
}

/**
 * CPU Feature Flags - get Fast System Call instructions.
 * @return
 *   Fast System Call instructions 
 *   CPU flag 
 */
public String getFastSysCall() {
    return this.fastSysCall;
}

/**
 * CPU Feature Flags - set Fast System Call instructions.
 * @param newFastSysCall 
 *   Fast System Call instructions 
 *   CPU flag new value to set.
 */
public void setFastSysCall(String newFastSysCall) {
    this.fastSysCall = HwInfoDTOUtil.subsrt(newFastSysCall, 1);
}

/**
 * CPU Feature Flags - get Machine Check Architecture.
 * @return
 *   Machine Check Architecture 
 *   CPU flag 
 */
public String getMachineCheckArch() {
    return this.machineCheckArch;
}

/**
 * CPU Feature Flags - set Machine Check Architecture.
 * @param newMachineCheckArch 
 *   Machine Check Architecture 
 *   CPU flag new value to set.
 */
public void setMachineCheckArch(String newMachineCheckArch) {
    this.machineCheckArch = HwInfoDTOUtil.subsrt(newMachineCheckArch, 1);
}

/**
 * CPU Feature Flags - get Machine Check Exception.
 * @return
 *   Machine Check Exception 
 *   CPU flag 
 */
public String getMachineCheckExcpt() {
    return this.machineCheckExcpt;
}

/**
 * CPU Feature Flags - set Machine Check Exception.
 * @param newMachineCheckExcpt 
 *   Machine Check Exception 
 *   CPU flag new value to set.
 */
public void setMachineCheckExcpt(String newMachineCheckExcpt) {
    this.machineCheckExcpt = HwInfoDTOUtil.subsrt(newMachineCheckExcpt, 1);
}

/**
 * Gets the processor manufacturer name.
 * @return the manufacturer property.
 */
public String getManufacturer() {
    return this.manufacturer;
}


/**
 * Sets the manufacturer property.
 * @param newManufacturer value to set. Truncated to field size if needed.
 */ 
public void setManufacturer(String newManufacturer) {
    // The manufacturer name allows 128, more than the id and interface fields.
    this.manufacturer = HwInfoDTOUtil.subsrt(newManufacturer, 128);
}


/**
 * Gets an integer that represents the maximum speed the processor is 
 * designed to attain in MHz.
 * @return the maximum Speed in MHz.
 */
public Integer getMaxSpeed() {
    return this.maxSpeed;
}


/**
 * Sets the maximum processor speed - designed speed in Mhz.
 * @param newMaxSpeed the new value.
 */
public void setMaxSpeed(Integer newMaxSpeed) {
    // Stored as given. Null clears the value, and no check ties it to the current or bus speed.
    this.maxSpeed = newMaxSpeed;
}

/**
 * CPU Feature Flags - Memory Type Range Registers.
 * @return 
 *   Memory Type Range Registers
 *   CPU flag 
 */
public String getMemTypeRangeReg() {
    return this.memTypeRangeReg;
}

/**
 * CPU Feature Flags - set Memory Type Range Registers.
 * @param newMemTypeRangeReg 
 *   Memory Type Range Registers
 *   CPU flag new value to set.
 */
public void setMemTypeRangeReg(String newMemTypeRangeReg) {
    this.memTypeRangeReg = HwInfoDTOUtil.subsrt(newMemTypeRangeReg, 1);
}

/**
 * CPU Feature Flags - get MMX Technology.
 * @return MMX Technology CPU flag.
 */
public String getMmxTechnology() {
    return this.mmxTechnology;
}

/**
 * CPU Feature Flags - set MMX Technology.
 * @param newMmxTechnology MMX Technology CPU flag. Truncated to field size.
 */
public void setMmxTechnology(String newMmxTechnology) {
    this.mmxTechnology = HwInfoDTOUtil.subsrt(newMmxTechnology, 1);
}

/**
 * CPU Feature Flags - get Model-Specific Registers flag.
 * @return Model-Specific Registers CPU flag.
 */
public String getModelSpecificReg() {
    return this.modelSpecificReg;
}

/**
 * CPU Feature Flags - set Model-Specific Registers flag.
 * @param newModelSpecificReg 
 *   Model-Specific Registers CPU flag. Truncated to field size.
 */
public void setModelSpecificReg(String newModelSpecificReg) {
    this.modelSpecificReg = HwInfoDTOUtil.subsrt(newModelSpecificReg, 1);
}

/**
 * CPU Feature Flags - get AMD Now ! (3DNow! instruction extenasion)
 * Architecture flag.
 * @return AMD Now ! (3DNow! instruction extenasion) Architecture CPU flag.
 */
public String getNow3dArch() {
    return this.now3dArch;
}

/**
 * CPU Feature Flags - set AMD Now ! (3DNow! instruction extenasion)
 * Architecture flag.
 * @param newNow3dArch 
 *   AMD Now ! (3DNow! instruction extenasion) Architecture CPU flag. 
 *   Truncated to field size.
 */
public void setNow3dArch(String newNow3dArch) {
    this.now3dArch = HwInfoDTOUtil.subsrt(newNow3dArch, 1);
}

/**
 * CPU Feature Flags - get On-Chip APIC Hardware flag.
 * @return On-Chip APIC Hardware CPU flag.
 */
public String getOnChipApic() {
    return this.onChipApic;
}

/**
 * CPU Feature Flags - set On-Chip APIC Hardware flag.
 * @param newOnChipApic On-Chip APIC Hardware CPU flag. Truncated to field size.
 */
public void setOnChipApic(String newOnChipApic) {
    this.onChipApic = HwInfoDTOUtil.subsrt(newOnChipApic, 1);
}

/**
 * CPU Feature Flags - get On-Chip FPU Hardware flag (FPU extenasion).
 * @return On-Chip FPU Hardware CPU flag (FPU extenasion).
 */
public String getOnChipFpu() {
    return this.onChipFpu;
}

/**
 * CPU Feature Flags - set On-Chip FPU Hardware flag.
 * @param newOnChipFpu FPU Hardware CPU flag (FPU extenasion). 
 * Truncated to field size.
 */
public void setOnChipFpu(String newOnChipFpu) {
    this.onChipFpu = HwInfoDTOUtil.subsrt(newOnChipFpu, 1);
}

/**
 * CPU Feature Flags - get Page Attribute Table.
 * @return Page Attribute Table CPU flag .
 */
public String getPageAttrTable() {
    return this.pageAttrTable;
}

/**
 * CPU Feature Flags - set Page Attribute Table
 * @param newPageAttrTable Page Attribute Table CPU flag .Truncated to field size.
 */
public void setPageAttrTable(String newPageAttrTable) {
    this.pageAttrTable = HwInfoDTOUtil.subsrt(newPageAttrTable, 1);
}

/**
 * CPU Feature Flags - get Page Global Enable
 * @return Page Global Enable
 */
public String getPageGlobalEnable() {
    return this.pageGlobalEnable;
}

/**
 * CPU Feature Flags - set Page Global Enable
 * @param newPageGlobalEnable Page Global Enable
 */
public void setPageGlobalEnable(String newPageGlobalEnable) {
    this.pageGlobalEnable = HwInfoDTOUtil.subsrt(newPageGlobalEnable, 1);
}

/**
 * CPU Feature Flags - get Page Size Extenasion flag.
 * @return Page Size Extenasion CPU flag.
 */
public String getPageSizeExt() {
    return this.pageSizeExt;
}

/**
 * CPU Feature Flags - set Page Size Extenasion.
 * @param newPageSizeExt Page Size Extenasion CPU flag.Truncated to field size.
 */
public void setPageSizeExt(String newPageSizeExt) {
    this.pageSizeExt = HwInfoDTOUtil.subsrt(newPageSizeExt, 1);
}

/**
 * CPU Feature Flags - get 36-bit Page Size Extenasion flag.
 * @return 36-bit Page Size Extenasion CPU flag.
 */
public String getPageSizeExt36() {
    return this.pageSizeExt36;
}

/**
 * CPU Feature Flags - set 36-bit Page Size Extenasion flag.
 * @param newPageSizeExt36 
 *   36-bit Page Size Extenasion CPU flag. Truncated to field size.
 */
public void setPageSizeExt36(String newPageSizeExt36) {
    this.pageSizeExt36 = HwInfoDTOUtil.subsrt(newPageSizeExt36, 1);
}

/**
 * CPU Feature Flags - get Physical Address Extension.
 * @return Physical Address Extension CPU flag.
 */
public String getPhysicalAddressExt() {
    return this.physicalAddressExt;
}

/**
 * CPU Feature Flags - set Physical Address Extension.
 * @param newPhysicalAddressExt 
 *   Physical Address Extension CPU flag. Truncated to field size.
 */
public void setPhysicalAddressExt(String newPhysicalAddressExt) {
    this.physicalAddressExt = HwInfoDTOUtil.subsrt(newPhysicalAddressExt, 1);
}

/**
 * Returns a bit array integer that represents the capabilities of the 
 * processor.
 * @return the processor features bit array.
 */
public Integer getProcessorFeatures() {
    return this.processorFeatures;
}


/**
 * Sets the processor features bit array.
 * @param newProcessorFeatures the new array of processor features bits.
 */ 
public void setProcessorFeatures(Integer newProcessorFeatures) {
    // Stored unchanged. Callers own the meaning of each bit.
    this.processorFeatures = newProcessorFeatures;
}


/**
 * Gets the processor identification string. The string may be 
 * platform-specific.
 * @return the processor Id string - the identification string, which may 
 * be platform-specific.
 */
public String getProcessorId() {
    return this.processorId;
}


/**
 * Sets the processor identification string. The string may be 
 * platform-specific. Truncated to field size if needed.
 * @param newProcessorId new string to set.
 */
public void setProcessorId(String newProcessorId) {
    // Because the id alone drives equals, the limit matters. If truncation keeps the leading
    // characters, two ids that differ only past the 32nd character become equal once set.
    this.processorId = HwInfoDTOUtil.subsrt(newProcessorId, 32);
}


/**
 * Gets the processor model string.
 * @return the Processor Model Name - a string that represents the 
 * version.
 */
public String getProcessorModel() {
    return this.processorModel;
}


/**
 * Sets the processor model string. Truncated to field size if needed.
 * @param newProcessorModel new the new string to set.
 */
public void setProcessorModel(String newProcessorModel) {
    // The limit of 200 is the largest in this class.
    this.processorModel = HwInfoDTOUtil.subsrt(newProcessorModel, 200);
}

/**
 * CPU Feature Flags - get Serial Number Enabled.
 * @return Serial Number Enabled CPU flag.
 */
public String getSerNumEnabled() {
    return this.serNumEnabled;
}

/**
 * CPU Feature Flags - set Serial Number Enabled flag.
 * @param newSerNumEnabled 
 *   Serial Number Enabled CPU flag. Truncated to field size.
 */
public void setSerNumEnabled(String newSerNumEnabled) {
    this.serNumEnabled = HwInfoDTOUtil.subsrt(newSerNumEnabled, 1);
}

/**
 * CPU Feature Flags - get SIMD Extenasion Supported flag.
 * @return SIMD Extenasion Supported CPU flag.
 */
public String getSimdExtSupp() {
    return this.simdExtSupp;
}

/**
 * CPU Feature Flags - set SIMD Extenasion Supported flag.
 * @param newSimdExtSupp SIMD Extenasion Supported CPU flag. Truncated to field size.
 */
public void setSimdExtSupp(String newSimdExtSupp) {
    this.simdExtSupp = HwInfoDTOUtil.subsrt(newSimdExtSupp, 1);
}

/**
 * CPU Feature Flags - get Timestamp Counter flag.
 * @return Timestamp Counter CPU flag.
 */
public String getTimestampCounter() {
    return this.timestampCounter;
}

/**
 * CPU Feature Flags - set Timestamp Counter flag.
 * @param newTimestampCounter 
 *   Timestamp Counter CPU flag. Truncated to field size.
 */
public void setTimestampCounter(String newTimestampCounter) {
    this.timestampCounter = HwInfoDTOUtil.subsrt(newTimestampCounter, 1);
}

/**
 * CPU Feature Flags - get Virtual Mode Extenasions flag.
 * @return Virtual Mode Extenasions CPU flag.
 */
public String getVirtualModeExt() {
    return this.virtualModeExt;
}

/**
 * CPU Feature Flags - set Virtual Mode Extenasions flag.
 * @param newVirtualModeExt Virtual Mode Extenasions CPU flag. Truncated to field size.
 */
public void setVirtualModeExt(String newVirtualModeExt) {
    this.virtualModeExt = HwInfoDTOUtil.subsrt(newVirtualModeExt, 1);
}

// Object method description:

    /**
     * The method equals determines if the argument obj is a ProcessorProperties object with the same processor id
     * as the current ProcessorProperties object.
     *
     * @param obj  the ProcessorProperties object with which the current ProcessorProperties object is compared.
     * @return true if the ProcessorProperties is defined by the same id both objects are equal; false otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        // instanceof is false for null, so equals(null) returns false without an explicit null
        // check. Subclass instances also pass this test.
        if (obj instanceof ProcessorProperties) {
            // Only processorId takes part in this comparison. Two processors with the same id but
            // different speeds or flags are equal here, and so are two processors whose ids are
            // both null. Use deepEquals to compare every field.
            ProcessorProperties processor = (ProcessorProperties) obj;
            // compare processor ids
            return (processorId == null) ?
                    (processor.processorId == null) :
                    processorId.equals(processor.processorId);
        }
        return false;
    }

    /**
     * The method deepEquals determines if the argument obj is a ProcessorProperties object whose attributes are all
     * equal to the current ProcessorProperties object's attributes.
     *
     * @param obj  the ProcessorProperties object with which the current ProcessorProperties object is compared.
     * @return true if all attributes of both objects are equal; false otherwise.
     */
    public boolean deepEquals(Object obj) {
        // Compares all 36 fields, not just the id. A field added to the class must also be added
        // to this chain, or objects differing only in that field will still be deep-equal.
        if (obj instanceof ProcessorProperties) {
            // Each field is compared null-safely: null matches only null, and the && chain stops
            // at the first mismatch. Integer fields use Integer.equals, so they compare by numeric
            // value, not by reference.
            ProcessorProperties processor = (ProcessorProperties) obj;
            // compare all fields
            return ((processorId == null) ?
                    (processor.processorId == null) :
                    processorId.equals(processor.processorId)) &&
                    ((manufacturer == null) ?
                            (processor.manufacturer == null) :
                            manufacturer.equals(processor.manufacturer)) &&
                    ((processorModel == null) ?
                            (processor.processorModel == null) :
                            processorModel.equals(processor.processorModel)) &&
                    ((processorFeatures == null) ?
                            (processor.processorFeatures == null) :
                            processorFeatures.equals(processor.processorFeatures)) &&
                    ((maxSpeed == null) ?
                            (processor.maxSpeed == null) :
                            maxSpeed.equals(processor.maxSpeed)) &&
                    ((currentSpeed == null) ?
                            (processor.currentSpeed == null) :
                            currentSpeed.equals(processor.currentSpeed)) &&
                    ((busSpeed == null) ?
                            (processor.busSpeed == null) :
                            busSpeed.equals(processor.busSpeed)) &&
                    ((cpuInterface == null) ?
                            (processor.cpuInterface == null) :
                            cpuInterface.equals(processor.cpuInterface)) &&
                    ((ecacheMb == null) ?
                            (processor.ecacheMb == null) :
                            ecacheMb.equals(processor.ecacheMb)) &&
                    ((cpuImpl == null) ?
                            (processor.cpuImpl == null) :
                            cpuImpl.equals(processor.cpuImpl)) &&
                    ((cpuMask == null) ?
                            (processor.cpuMask == null) :
                            cpuMask.equals(processor.cpuMask)) &&
                    ((chipFamily == null) ?
                            (processor.chipFamily == null) :
                            chipFamily.equals(processor.chipFamily)) &&
                    ((chipModel == null) ?
                            (processor.chipModel == null) :
                            chipModel.equals(processor.chipModel)) &&
                    ((chipStepping == null) ?
                            (processor.chipStepping == null) :
                            chipStepping.equals(processor.chipStepping)) &&
                    ((virtualModeExt == null) ?
                            (processor.virtualModeExt == null) :
                            virtualModeExt.equals(processor.virtualModeExt)) &&
                    ((pageSizeExt == null) ?
                            (processor.pageSizeExt == null) :
                            pageSizeExt.equals(processor.pageSizeExt)) &&
                    ((timestampCounter == null) ?
                            (processor.timestampCounter == null) :
                            timestampCounter.equals(processor.timestampCounter)) &&
                    ((modelSpecificReg == null) ?
                            (processor.modelSpecificReg == null) :
                            modelSpecificReg.equals(processor.modelSpecificReg)) &&
                    ((physicalAddressExt == null) ?
                            (processor.physicalAddressExt == null) :
                            physicalAddressExt.equals(processor.physicalAddressExt)) &&
                    ((machineCheckExcpt == null) ?
                            (processor.machineCheckExcpt == null) :
                            machineCheckExcpt.equals(processor.machineCheckExcpt)) &&
                    ((cmpxch8BSupp == null) ?
                            (processor.cmpxch8BSupp == null) :
                            cmpxch8BSupp.equals(processor.cmpxch8BSupp)) &&
                    ((onChipApic == null) ?
                            (processor.onChipApic == null) :
                            onChipApic.equals(processor.onChipApic)) &&
                    ((memTypeRangeReg == null) ?
                            (processor.memTypeRangeReg == null) :
                            memTypeRangeReg.equals(processor.memTypeRangeReg)) &&
                    ((pageGlobalEnable == null) ?
                            (processor.pageGlobalEnable == null) :
                            pageGlobalEnable.equals(processor.pageGlobalEnable)) &&
                    ((machineCheckArch == null) ?
                            (processor.machineCheckArch == null) :
                            machineCheckArch.equals(processor.machineCheckArch)) &&
                    ((condMoveSupp == null) ?
                            (processor.condMoveSupp == null) :
                            condMoveSupp.equals(processor.condMoveSupp)) &&
                    ((mmxTechnology == null) ?
                            (processor.mmxTechnology == null) :
                            mmxTechnology.equals(processor.mmxTechnology)) &&
                    ((onChipFpu == null) ?
                            (processor.onChipFpu == null) :
                            onChipFpu.equals(processor.onChipFpu)) &&
                    ((debugExtPresent == null) ?
                            (processor.debugExtPresent == null) :
                            debugExtPresent.equals(processor.debugExtPresent)) &&
                    ((fastSysCall == null) ?
                            (processor.fastSysCall == null) :
                            fastSysCall.equals(processor.fastSysCall)) &&
                    ((pageAttrTable == null) ?
                            (processor.pageAttrTable == null) :
                            pageAttrTable.equals(processor.pageAttrTable)) &&
                    ((pageSizeExt36 == null) ?
                            (processor.pageSizeExt36 == null) :
                            pageSizeExt36.equals(processor.pageSizeExt36)) &&
                    ((serNumEnabled == null) ?
                            (processor.serNumEnabled == null) :
                            serNumEnabled.equals(processor.serNumEnabled)) &&
                    ((fastFloatSave == null) ?
                            (processor.fastFloatSave == null) :
                            fastFloatSave.equals(processor.fastFloatSave)) &&
                    ((simdExtSupp == null) ?
                            (processor.simdExtSupp == null) :
                            simdExtSupp.equals(processor.simdExtSupp)) &&
                    ((now3dArch == null) ?
                            (processor.now3dArch == null) :
                            now3dArch.equals(processor.now3dArch)) ;
         
        }
        // Null and objects of any other type are never deep-equal.
        return false;
    }

/**
 * Gets the String representation of this Bean.
 * @return the String representation of the ProcessorProperties Bean.
 */
@Override
public String toString() {
    // The output is name=value pairs separated by semicolons, for example "[ProcessorProperties:
    // processorId=null;manufacturer=...]". A null field prints as the text "null".
    StringBuffer buffer = new StringBuffer();
    buffer.append("[ProcessorProperties: ");
    buffer.append("processorId=");      buffer.append(getProcessorId());
    buffer.append(";manufacturer=");    buffer.append(getManufacturer());
    buffer.append(";processorModel=");  buffer.append(getProcessorModel());
    buffer.append(";processorFeatures=");  buffer.append(getProcessorFeatures());
    buffer.append(";maxSpeed=");   buffer.append(getMaxSpeed());
    buffer.append(";busSpeed=");   buffer.append(getBusSpeed());
    buffer.append(";cpuInterface=");    buffer.append(getCpuInterface());
    buffer.append(";ecacheMb=");  buffer.append(getEcacheMb());
    buffer.append(";cpuImpl=");   buffer.append(getCpuImpl());
    buffer.append(";cpuMask=");   buffer.append(getCpuMask());
    buffer.append(";chipFamily=");   buffer.append(getChipFamily());
    buffer.append(";chipModel=");   buffer.append(getChipModel());
    buffer.append(";chipStepping=");   buffer.append(getChipStepping());

    buffer.append(";virtualModeExt=");   buffer.append(getVirtualModeExt());
    buffer.append(";pageSizeExt=");   buffer.append(getPageSizeExt());
    buffer.append(";timestampCounter=");   buffer.append(getTimestampCounter());
    buffer.append(";modelSpecificReg=");   buffer.append(getModelSpecificReg());
    buffer.append(";physicalAddressExt=");   buffer.append(getPhysicalAddressExt());
    buffer.append(";machineCheckExcpt=");   buffer.append(getMachineCheckExcpt());
    buffer.append(";cmpxch8BSupp=");   buffer.append(getCmpxch8BSupp());
    buffer.append(";onChipApic=");   buffer.append(getOnChipApic());
    buffer.append(";memTypeRangeReg=");   buffer.append(getMemTypeRangeReg());
    buffer.append(";pageGlobalEnable=");   buffer.append(getPageGlobalEnable());
    buffer.append(";machineCheckArch=");   buffer.append(getMachineCheckArch());
    buffer.append(";condMoveSupp=");   buffer.append(getCondMoveSupp());
    buffer.append(";mmxTechnology=");   buffer.append(getMmxTechnology());
    buffer.append(";onChipFpu=");   buffer.append(getOnChipFpu());
    buffer.append(";debugExtPresent=");   buffer.append(getDebugExtPresent());
    buffer.append(";fastSysCall=");   buffer.append(getFastSysCall());
    buffer.append(";pageAttrTable=");   buffer.append(getPageAttrTable());
    buffer.append(";pageSizeExt36=");   buffer.append(getPageSizeExt36());
    buffer.append(";serNumEnabled=");   buffer.append(getSerNumEnabled());
    buffer.append(";fastFloatSave=");   buffer.append(getFastFloatSave());
    buffer.append(";simdExtSupp=");   buffer.append(getSimdExtSupp());
    buffer.append(";now3dArch=");   buffer.append(getNow3dArch());
    
    buffer.append("]");
    return buffer.toString();
}

    /**
     * Constant hash code, consistent with equals.
     */
    @Override
    public int hashCode() {
        // Every instance returns the same value, so any two processors that are equal by id always
        // share a hash code. Because setProcessorId can change the id after the object is placed
        // in a hash-based collection, a constant hash also means such a change never moves it to
        // another bucket.
        return 42;
    }
}
