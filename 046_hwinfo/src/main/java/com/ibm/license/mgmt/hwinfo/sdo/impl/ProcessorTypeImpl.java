package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.ProcessorType;

import commonj.sdo.Sequence;

import java.math.BigInteger;

import org.eclipse.emf.common.notify.Notification;
import org.eclipse.emf.common.notify.NotificationChain;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.InternalEObject;
import org.eclipse.emf.ecore.impl.ENotificationImpl;
import org.eclipse.emf.ecore.sdo.impl.EDataObjectImpl;
import org.eclipse.emf.ecore.sdo.util.BasicESequence;
import org.eclipse.emf.ecore.sdo.util.ESequence;
import org.eclipse.emf.ecore.util.BasicFeatureMap;
import org.eclipse.emf.ecore.util.FeatureMap;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Data object for one processor entry, backed by the ProcessorType class in HwscanPackage. Each
 * property has a fixed feature ID from 0 to 43, in declaration order. The setters' notifications,
 * the BasicFeatureMap for anyAttribute, and the switches in eInverseRemove, eGet, eSet, eUnset and
 * eIsSet all use the same numbers. Adding, removing or reordering a property means renumbering
 * every one of those places together, and they must still agree with the order of features in
 * HwscanPackage.
 */
public class ProcessorTypeImpl extends EDataObjectImpl implements ProcessorType {
	/**
	 * The cached value of the '{@link #getIndex() <em>Index</em>}' containment reference.
	 * @see #getIndex()
	 */
	protected IndexType index = null;

	/**
	 * The cached value of the '{@link #getID() <em>ID</em>}' containment reference.
	 * @see #getID()
	 */
	protected IDType iD = null;

	/**
	 * The default value of the '{@link #getFamily() <em>Family</em>}' attribute.
	 * @see #getFamily()
	 */
	protected static final String FAMILY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFamily() <em>Family</em>}' attribute.
	 * @see #getFamily()
	 */
	protected String family = FAMILY_EDEFAULT;

	/**
	 * The default value of the '{@link #getMaxClockSpeed() <em>Max Clock Speed</em>}' attribute.
	 * @see #getMaxClockSpeed()
	 */
	protected static final BigInteger MAX_CLOCK_SPEED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMaxClockSpeed() <em>Max Clock Speed</em>}' attribute.
	 * @see #getMaxClockSpeed()
	 */
	protected BigInteger maxClockSpeed = MAX_CLOCK_SPEED_EDEFAULT;

	/**
	 * The default value of the '{@link #getCurrentClockSpeed() <em>Current Clock Speed</em>}' attribute.
	 * @see #getCurrentClockSpeed()
	 */
	protected static final BigInteger CURRENT_CLOCK_SPEED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCurrentClockSpeed() <em>Current Clock Speed</em>}' attribute.
	 * @see #getCurrentClockSpeed()
	 */
	protected BigInteger currentClockSpeed = CURRENT_CLOCK_SPEED_EDEFAULT;

	/**
	 * The default value of the '{@link #getExternalClockSpeed() <em>External Clock Speed</em>}' attribute.
	 * @see #getExternalClockSpeed()
	 */
	protected static final BigInteger EXTERNAL_CLOCK_SPEED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getExternalClockSpeed() <em>External Clock Speed</em>}' attribute.
	 * @see #getExternalClockSpeed()
	 */
	protected BigInteger externalClockSpeed = EXTERNAL_CLOCK_SPEED_EDEFAULT;

	/**
	 * The default value of the '{@link #getManufacturer() <em>Manufacturer</em>}' attribute.
	 * @see #getManufacturer()
	 */
	protected static final String MANUFACTURER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getManufacturer() <em>Manufacturer</em>}' attribute.
	 * @see #getManufacturer()
	 */
	protected String manufacturer = MANUFACTURER_EDEFAULT;

	/**
	 * The default value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
	 * @see #getSerialNumber()
	 */
	protected static final String SERIAL_NUMBER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
	 * @see #getSerialNumber()
	 */
	protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

	/**
	 * The default value of the '{@link #getInterface() <em>Interface</em>}' attribute.
	 * @see #getInterface()
	 */
	protected static final String INTERFACE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getInterface() <em>Interface</em>}' attribute.
	 * @see #getInterface()
	 */
	protected String interface_ = INTERFACE_EDEFAULT;

	/**
	 * The default value of the '{@link #getChipFamily() <em>Chip Family</em>}' attribute.
	 * @see #getChipFamily()
	 */
	protected static final BigInteger CHIP_FAMILY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getChipFamily() <em>Chip Family</em>}' attribute.
	 * @see #getChipFamily()
	 */
	protected BigInteger chipFamily = CHIP_FAMILY_EDEFAULT;

	/**
	 * The default value of the '{@link #getChipModel() <em>Chip Model</em>}' attribute.
	 * @see #getChipModel()
	 */
	protected static final BigInteger CHIP_MODEL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getChipModel() <em>Chip Model</em>}' attribute.
	 * @see #getChipModel()
	 */
	protected BigInteger chipModel = CHIP_MODEL_EDEFAULT;

	/**
	 * The default value of the '{@link #getChipStepping() <em>Chip Stepping</em>}' attribute.
	 * @see #getChipStepping()
	 */
	protected static final BigInteger CHIP_STEPPING_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getChipStepping() <em>Chip Stepping</em>}' attribute.
	 * @see #getChipStepping()
	 */
	protected BigInteger chipStepping = CHIP_STEPPING_EDEFAULT;

	/**
	 * The default value of the '{@link #getChipFeatures() <em>Chip Features</em>}' attribute.
	 * @see #getChipFeatures()
	 */
	protected static final BigInteger CHIP_FEATURES_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getChipFeatures() <em>Chip Features</em>}' attribute.
	 * @see #getChipFeatures()
	 */
	protected BigInteger chipFeatures = CHIP_FEATURES_EDEFAULT;

	/**
	 * The default value of the '{@link #getFloatingPointUnitPresent() <em>Floating Point Unit Present</em>}' attribute.
	 * @see #getFloatingPointUnitPresent()
	 */
	protected static final String FLOATING_POINT_UNIT_PRESENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFloatingPointUnitPresent() <em>Floating Point Unit Present</em>}' attribute.
	 * @see #getFloatingPointUnitPresent()
	 */
	protected String floatingPointUnitPresent = FLOATING_POINT_UNIT_PRESENT_EDEFAULT;

	/**
	 * The default value of the '{@link #getVirtualModeExtensions() <em>Virtual Mode Extensions</em>}' attribute.
	 * @see #getVirtualModeExtensions()
	 */
	protected static final String VIRTUAL_MODE_EXTENSIONS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVirtualModeExtensions() <em>Virtual Mode Extensions</em>}' attribute.
	 * @see #getVirtualModeExtensions()
	 */
	protected String virtualModeExtensions = VIRTUAL_MODE_EXTENSIONS_EDEFAULT;

	/**
	 * The default value of the '{@link #getDebugExtensionPresent() <em>Debug Extension Present</em>}' attribute.
	 * @see #getDebugExtensionPresent()
	 */
	protected static final String DEBUG_EXTENSION_PRESENT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getDebugExtensionPresent() <em>Debug Extension Present</em>}' attribute.
	 * @see #getDebugExtensionPresent()
	 */
	protected String debugExtensionPresent = DEBUG_EXTENSION_PRESENT_EDEFAULT;

	/**
	 * The default value of the '{@link #getPageSizeExtensions() <em>Page Size Extensions</em>}' attribute.
	 * @see #getPageSizeExtensions()
	 */
	protected static final String PAGE_SIZE_EXTENSIONS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPageSizeExtensions() <em>Page Size Extensions</em>}' attribute.
	 * @see #getPageSizeExtensions()
	 */
	protected String pageSizeExtensions = PAGE_SIZE_EXTENSIONS_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimeStampCounter() <em>Time Stamp Counter</em>}' attribute.
	 * @see #getTimeStampCounter()
	 */
	protected static final String TIME_STAMP_COUNTER_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimeStampCounter() <em>Time Stamp Counter</em>}' attribute.
	 * @see #getTimeStampCounter()
	 */
	protected String timeStampCounter = TIME_STAMP_COUNTER_EDEFAULT;

	/**
	 * The default value of the '{@link #getModelSpecificRegisters() <em>Model Specific Registers</em>}' attribute.
	 * @see #getModelSpecificRegisters()
	 */
	protected static final String MODEL_SPECIFIC_REGISTERS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getModelSpecificRegisters() <em>Model Specific Registers</em>}' attribute.
	 * @see #getModelSpecificRegisters()
	 */
	protected String modelSpecificRegisters = MODEL_SPECIFIC_REGISTERS_EDEFAULT;

	/**
	 * The default value of the '{@link #getPhysicalAddressExtensions() <em>Physical Address Extensions</em>}' attribute.
	 * @see #getPhysicalAddressExtensions()
	 */
	protected static final String PHYSICAL_ADDRESS_EXTENSIONS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPhysicalAddressExtensions() <em>Physical Address Extensions</em>}' attribute.
	 * @see #getPhysicalAddressExtensions()
	 */
	protected String physicalAddressExtensions = PHYSICAL_ADDRESS_EXTENSIONS_EDEFAULT;

	/**
	 * The default value of the '{@link #getMachineCheckExceptions() <em>Machine Check Exceptions</em>}' attribute.
	 * @see #getMachineCheckExceptions()
	 */
	protected static final String MACHINE_CHECK_EXCEPTIONS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMachineCheckExceptions() <em>Machine Check Exceptions</em>}' attribute.
	 * @see #getMachineCheckExceptions()
	 */
	protected String machineCheckExceptions = MACHINE_CHECK_EXCEPTIONS_EDEFAULT;

	/**
	 * The default value of the '{@link #getCMPXCHG8BInstructionSupport() <em>CMPXCHG8B Instruction Support</em>}' attribute.
	 * @see #getCMPXCHG8BInstructionSupport()
	 */
	protected static final String CMPXCHG8B_INSTRUCTION_SUPPORT_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCMPXCHG8BInstructionSupport() <em>CMPXCHG8B Instruction Support</em>}' attribute.
	 * @see #getCMPXCHG8BInstructionSupport()
	 */
	protected String cMPXCHG8BInstructionSupport = CMPXCHG8B_INSTRUCTION_SUPPORT_EDEFAULT;

	/**
	 * The default value of the '{@link #getOnchipAPIC() <em>Onchip APIC</em>}' attribute.
	 * @see #getOnchipAPIC()
	 */
	protected static final String ONCHIP_APIC_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getOnchipAPIC() <em>Onchip APIC</em>}' attribute.
	 * @see #getOnchipAPIC()
	 */
	protected String onchipAPIC = ONCHIP_APIC_EDEFAULT;

	/**
	 * The default value of the '{@link #getFastSystemCall() <em>Fast System Call</em>}' attribute.
	 * @see #getFastSystemCall()
	 */
	protected static final String FAST_SYSTEM_CALL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFastSystemCall() <em>Fast System Call</em>}' attribute.
	 * @see #getFastSystemCall()
	 */
	protected String fastSystemCall = FAST_SYSTEM_CALL_EDEFAULT;

	/**
	 * The default value of the '{@link #getMemoryTypeRangeRegisters() <em>Memory Type Range Registers</em>}' attribute.
	 * @see #getMemoryTypeRangeRegisters()
	 */
	protected static final String MEMORY_TYPE_RANGE_REGISTERS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMemoryTypeRangeRegisters() <em>Memory Type Range Registers</em>}' attribute.
	 * @see #getMemoryTypeRangeRegisters()
	 */
	protected String memoryTypeRangeRegisters = MEMORY_TYPE_RANGE_REGISTERS_EDEFAULT;

	/**
	 * The default value of the '{@link #getPageGlobalEnable() <em>Page Global Enable</em>}' attribute.
	 * @see #getPageGlobalEnable()
	 */
	protected static final String PAGE_GLOBAL_ENABLE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPageGlobalEnable() <em>Page Global Enable</em>}' attribute.
	 * @see #getPageGlobalEnable()
	 */
	protected String pageGlobalEnable = PAGE_GLOBAL_ENABLE_EDEFAULT;

	/**
	 * The default value of the '{@link #getMachineCheckArchitecture() <em>Machine Check Architecture</em>}' attribute.
	 * @see #getMachineCheckArchitecture()
	 */
	protected static final String MACHINE_CHECK_ARCHITECTURE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMachineCheckArchitecture() <em>Machine Check Architecture</em>}' attribute.
	 * @see #getMachineCheckArchitecture()
	 */
	protected String machineCheckArchitecture = MACHINE_CHECK_ARCHITECTURE_EDEFAULT;

	/**
	 * The default value of the '{@link #getConditionalMoveInstruction() <em>Conditional Move Instruction</em>}' attribute.
	 * @see #getConditionalMoveInstruction()
	 */
	protected static final String CONDITIONAL_MOVE_INSTRUCTION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getConditionalMoveInstruction() <em>Conditional Move Instruction</em>}' attribute.
	 * @see #getConditionalMoveInstruction()
	 */
	protected String conditionalMoveInstruction = CONDITIONAL_MOVE_INSTRUCTION_EDEFAULT;

	/**
	 * The default value of the '{@link #getPageAttributeTable() <em>Page Attribute Table</em>}' attribute.
	 * @see #getPageAttributeTable()
	 */
	protected static final String PAGE_ATTRIBUTE_TABLE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getPageAttributeTable() <em>Page Attribute Table</em>}' attribute.
	 * @see #getPageAttributeTable()
	 */
	protected String pageAttributeTable = PAGE_ATTRIBUTE_TABLE_EDEFAULT;

	/**
	 * The default value of the '{@link #get_36BitPageSizeExtension() <em>36 Bit Page Size Extension</em>}' attribute.
	 * @see #get_36BitPageSizeExtension()
	 */
	protected static final String _36_BIT_PAGE_SIZE_EXTENSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #get_36BitPageSizeExtension() <em>36 Bit Page Size Extension</em>}' attribute.
	 * @see #get_36BitPageSizeExtension()
	 */
	protected String _36BitPageSizeExtension = _36_BIT_PAGE_SIZE_EXTENSION_EDEFAULT;

	/**
	 * The default value of the '{@link #getProcessSerialNumberEnabled() <em>Process Serial Number Enabled</em>}' attribute.
	 * @see #getProcessSerialNumberEnabled()
	 */
	protected static final String PROCESS_SERIAL_NUMBER_ENABLED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getProcessSerialNumberEnabled() <em>Process Serial Number Enabled</em>}' attribute.
	 * @see #getProcessSerialNumberEnabled()
	 */
	protected String processSerialNumberEnabled = PROCESS_SERIAL_NUMBER_ENABLED_EDEFAULT;

	/**
	 * The default value of the '{@link #getMMXtmTechonlogy() <em>MM Xtm Techonlogy</em>}' attribute.
	 * @see #getMMXtmTechonlogy()
	 */
	protected static final String MM_XTM_TECHONLOGY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getMMXtmTechonlogy() <em>MM Xtm Techonlogy</em>}' attribute.
	 * @see #getMMXtmTechonlogy()
	 */
	protected String mMXtmTechonlogy = MM_XTM_TECHONLOGY_EDEFAULT;

	/**
	 * The default value of the '{@link #getFastFloatingPointSaveRestore() <em>Fast Floating Point Save Restore</em>}' attribute.
	 * @see #getFastFloatingPointSaveRestore()
	 */
	protected static final String FAST_FLOATING_POINT_SAVE_RESTORE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getFastFloatingPointSaveRestore() <em>Fast Floating Point Save Restore</em>}' attribute.
	 * @see #getFastFloatingPointSaveRestore()
	 */
	protected String fastFloatingPointSaveRestore = FAST_FLOATING_POINT_SAVE_RESTORE_EDEFAULT;

	/**
	 * The default value of the '{@link #getStreamingSIMDExtensions() <em>Streaming SIMD Extensions</em>}' attribute.
	 * @see #getStreamingSIMDExtensions()
	 */
	protected static final String STREAMING_SIMD_EXTENSIONS_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getStreamingSIMDExtensions() <em>Streaming SIMD Extensions</em>}' attribute.
	 * @see #getStreamingSIMDExtensions()
	 */
	protected String streamingSIMDExtensions = STREAMING_SIMD_EXTENSIONS_EDEFAULT;

	/**
	 * The default value of the '{@link #getAMD3DNowtmTechnology() <em>AMD3 DNowtm Technology</em>}' attribute.
	 * @see #getAMD3DNowtmTechnology()
	 */
	protected static final String AMD3D_NOWTM_TECHNOLOGY_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getAMD3DNowtmTechnology() <em>AMD3 DNowtm Technology</em>}' attribute.
	 * @see #getAMD3DNowtmTechnology()
	 */
	protected String aMD3DNowtmTechnology = AMD3D_NOWTM_TECHNOLOGY_EDEFAULT;

	/**
	 * The default value of the '{@link #getBoard() <em>Board</em>}' attribute.
	 * @see #getBoard()
	 */
	protected static final BigInteger BOARD_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getBoard() <em>Board</em>}' attribute.
	 * @see #getBoard()
	 */
	protected BigInteger board = BOARD_EDEFAULT;

	/**
	 * The default value of the '{@link #getModule() <em>Module</em>}' attribute.
	 * @see #getModule()
	 */
	protected static final BigInteger MODULE_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getModule() <em>Module</em>}' attribute.
	 * @see #getModule()
	 */
	protected BigInteger module = MODULE_EDEFAULT;

	/**
	 * The default value of the '{@link #getEcacheMB() <em>Ecache MB</em>}' attribute.
	 * @see #getEcacheMB()
	 */
	protected static final String ECACHE_MB_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getEcacheMB() <em>Ecache MB</em>}' attribute.
	 * @see #getEcacheMB()
	 */
	protected String ecacheMB = ECACHE_MB_EDEFAULT;

	/**
	 * The default value of the '{@link #getCPUImpl() <em>CPU Impl</em>}' attribute.
	 * @see #getCPUImpl()
	 */
	protected static final String CPU_IMPL_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCPUImpl() <em>CPU Impl</em>}' attribute.
	 * @see #getCPUImpl()
	 */
	protected String cPUImpl = CPU_IMPL_EDEFAULT;

	/**
	 * The default value of the '{@link #getCPUMask() <em>CPU Mask</em>}' attribute.
	 * @see #getCPUMask()
	 */
	protected static final String CPU_MASK_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCPUMask() <em>CPU Mask</em>}' attribute.
	 * @see #getCPUMask()
	 */
	protected String cPUMask = CPU_MASK_EDEFAULT;

	/**
	 * The default value of the '{@link #getCPUEnabled() <em>CPU Enabled</em>}' attribute.
	 * @see #getCPUEnabled()
	 */
	protected static final String CPU_ENABLED_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getCPUEnabled() <em>CPU Enabled</em>}' attribute.
	 * @see #getCPUEnabled()
	 */
	protected String cPUEnabled = CPU_ENABLED_EDEFAULT;

	/**
	 * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * @see #getTimestamp()
	 */
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
	 * @see #getTimestamp()
	 */
	protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

	/**
	 * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected static final String VERSION_EDEFAULT = null;

	/**
	 * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
	 * @see #getVersion()
	 */
	protected String version = VERSION_EDEFAULT;

	/**
	 * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list.
	 * @see #getAnyAttribute()
	 */
	protected ESequence anyAttribute;


	/**
	 * Fixed at 1, so instances serialized by one build stay readable by another as long as the
	 * fields stay compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Protected, so code outside this package and its subclasses cannot call new on this class
	 * directly.
	 */
	protected ProcessorTypeImpl() {
		super();
	}

	/**
	 * Ties this instance to its EClass. The feature IDs used throughout this class are positions
	 * within that class's features, so the two must stay in step.
	 */
	protected EClass eStaticClass() {
		return HwscanPackage.eINSTANCE.getProcessorType();
	}

	/**
	 * Returns the contained IndexType as stored. It may be null when no index was ever set or
	 * eUnset(0) cleared it.
	 */
	public IndexType getIndex() {
		return index;
	}

	/**
	 * Stores the new child and queues a SET notification with feature ID 0, without touching the
	 * child's container link. Only call it when the inverse side is already handled, as setIndex
	 * and eInverseRemove do. Calling it alone leaves the child still pointing at its old
	 * container.
	 */
	public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs) {
		// Capture the old value before overwriting, so the notification can report both old and
		// new.
		IndexType oldIndex = index;
		index = newIndex;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldIndex, newIndex);
			// Merges into the caller's chain so several changes can be dispatched together after
			// all state is consistent. If no chain was passed, this notification starts one.
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		// Nothing has been sent yet. The caller owns the returned chain and must dispatch it, or
		// listeners never hear of the change.
		return msgs;
	}

	/**
	 * Sets the contained index. The old child is detached, the new one is attached to this object,
	 * and all resulting notifications go out in one dispatch. Passing the object that is already
	 * stored changes nothing and only sends a SET notification whose old and new values are the
	 * same.
	 */
	public void setIndex(IndexType newIndex) {
		// Comparison is by identity, not equals. A different but equal IndexType still goes
		// through the full detach-and-attach path.
		if (newIndex != index) {
			NotificationChain msgs = null;
			// Clears the old child's container link. EOPPOSITE_FEATURE_BASE - 0 marks this as
			// containment feature 0 with no opposite reference on the child.
			if (index != null)
				msgs = ((InternalEObject)index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// Makes this object the new child's container. In EMF, this also removes the child
			// from whatever container held it before, and that removal's notification joins the
			// same chain.
			if (newIndex != null)
				msgs = ((InternalEObject)newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 0, null, msgs);
			// Runs after both inverse calls so that, once listeners are notified, the old child,
			// the new child and this field already agree.
			msgs = basicSetIndex(newIndex, msgs);
			// Single dispatch point. The chain stays null when notifications are off and neither
			// child existed.
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
	}

	/**
	 * Returns the contained IDType as stored, or null when unset.
	 */
	public IDType getID() {
		return iD;
	}

	/**
	 * Same as basicSetIndex, but for feature ID 1. It skips the inverse handling and leaves
	 * dispatching the returned chain to the caller.
	 */
	public NotificationChain basicSetID(IDType newID, NotificationChain msgs) {
		IDType oldID = iD;
		iD = newID;
		if (eNotificationRequired()) {
			ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldID, newID);
			if (msgs == null) msgs = notification; else msgs.add(notification);
		}
		return msgs;
	}

	/**
	 * Same steps as setIndex, for the ID containment with feature ID 1. The old child is detached,
	 * the new one attached, then the field is stored and one chain is dispatched. Setting the same
	 * instance again only sends a SET notification with equal old and new values.
	 */
	public void setID(IDType newID) {
		// Identity comparison, as in setIndex.
		if (newID != iD) {
			NotificationChain msgs = null;
			if (iD != null)
				msgs = ((InternalEObject)iD).eInverseRemove(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			if (newID != null)
				msgs = ((InternalEObject)newID).eInverseAdd(this, EOPPOSITE_FEATURE_BASE - 1, null, msgs);
			// Stored only after both inverse calls, so listeners see a consistent state.
			msgs = basicSetID(newID, msgs);
			if (msgs != null) msgs.dispatch();
		}
		else if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, newID, newID));
	}

	/**
	 * Plain attribute. Null means unset, because its default is null.
	 */
	public String getFamily() {
		return family;
	}

	/**
	 * Attribute setters do no equality check. Every call sends a SET notification when listeners
	 * are present, even if the value is unchanged. Null is accepted and makes eIsSet(2) false
	 * again.
	 */
	public void setFamily(String newFamily) {
		String oldFamily = family;
		family = newFamily;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldFamily, family));
	}

	/**
	 * Arbitrary-size integer with no range limit, so this getter never overflows. Null means
	 * unset.
	 */
	public BigInteger getMaxClockSpeed() {
		return maxClockSpeed;
	}

	/**
	 * No range or sign check. Any BigInteger, including negative values or null, is stored as
	 * given under feature ID 3.
	 */
	public void setMaxClockSpeed(BigInteger newMaxClockSpeed) {
		BigInteger oldMaxClockSpeed = maxClockSpeed;
		maxClockSpeed = newMaxClockSpeed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldMaxClockSpeed, maxClockSpeed));
	}

	public BigInteger getCurrentClockSpeed() {
		return currentClockSpeed;
	}

	public void setCurrentClockSpeed(BigInteger newCurrentClockSpeed) {
		BigInteger oldCurrentClockSpeed = currentClockSpeed;
		currentClockSpeed = newCurrentClockSpeed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldCurrentClockSpeed, currentClockSpeed));
	}

	public BigInteger getExternalClockSpeed() {
		return externalClockSpeed;
	}

	public void setExternalClockSpeed(BigInteger newExternalClockSpeed) {
		BigInteger oldExternalClockSpeed = externalClockSpeed;
		externalClockSpeed = newExternalClockSpeed;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldExternalClockSpeed, externalClockSpeed));
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String newManufacturer) {
		String oldManufacturer = manufacturer;
		manufacturer = newManufacturer;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldManufacturer, manufacturer));
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String newSerialNumber) {
		String oldSerialNumber = serialNumber;
		serialNumber = newSerialNumber;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldSerialNumber, serialNumber));
	}

	/**
	 * The field is named interface_ because interface is a Java keyword and cannot be a field
	 * name. The accessor name is unaffected.
	 */
	public String getInterface() {
		return interface_;
	}

	/**
	 * Notifies with feature ID 8, and toString prints this field under the label "interface".
	 */
	public void setInterface(String newInterface) {
		String oldInterface = interface_;
		interface_ = newInterface;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldInterface, interface_));
	}

	public BigInteger getChipFamily() {
		return chipFamily;
	}

	public void setChipFamily(BigInteger newChipFamily) {
		BigInteger oldChipFamily = chipFamily;
		chipFamily = newChipFamily;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldChipFamily, chipFamily));
	}

	public BigInteger getChipModel() {
		return chipModel;
	}

	public void setChipModel(BigInteger newChipModel) {
		BigInteger oldChipModel = chipModel;
		chipModel = newChipModel;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldChipModel, chipModel));
	}

	public BigInteger getChipStepping() {
		return chipStepping;
	}

	public void setChipStepping(BigInteger newChipStepping) {
		BigInteger oldChipStepping = chipStepping;
		chipStepping = newChipStepping;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 11, oldChipStepping, chipStepping));
	}

	public BigInteger getChipFeatures() {
		return chipFeatures;
	}

	public void setChipFeatures(BigInteger newChipFeatures) {
		BigInteger oldChipFeatures = chipFeatures;
		chipFeatures = newChipFeatures;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 12, oldChipFeatures, chipFeatures));
	}

	public String getFloatingPointUnitPresent() {
		return floatingPointUnitPresent;
	}

	public void setFloatingPointUnitPresent(String newFloatingPointUnitPresent) {
		String oldFloatingPointUnitPresent = floatingPointUnitPresent;
		floatingPointUnitPresent = newFloatingPointUnitPresent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 13, oldFloatingPointUnitPresent, floatingPointUnitPresent));
	}

	public String getVirtualModeExtensions() {
		return virtualModeExtensions;
	}

	public void setVirtualModeExtensions(String newVirtualModeExtensions) {
		String oldVirtualModeExtensions = virtualModeExtensions;
		virtualModeExtensions = newVirtualModeExtensions;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 14, oldVirtualModeExtensions, virtualModeExtensions));
	}

	public String getDebugExtensionPresent() {
		return debugExtensionPresent;
	}

	public void setDebugExtensionPresent(String newDebugExtensionPresent) {
		String oldDebugExtensionPresent = debugExtensionPresent;
		debugExtensionPresent = newDebugExtensionPresent;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 15, oldDebugExtensionPresent, debugExtensionPresent));
	}

	public String getPageSizeExtensions() {
		return pageSizeExtensions;
	}

	public void setPageSizeExtensions(String newPageSizeExtensions) {
		String oldPageSizeExtensions = pageSizeExtensions;
		pageSizeExtensions = newPageSizeExtensions;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 16, oldPageSizeExtensions, pageSizeExtensions));
	}

	public String getTimeStampCounter() {
		return timeStampCounter;
	}

	public void setTimeStampCounter(String newTimeStampCounter) {
		String oldTimeStampCounter = timeStampCounter;
		timeStampCounter = newTimeStampCounter;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 17, oldTimeStampCounter, timeStampCounter));
	}

	public String getModelSpecificRegisters() {
		return modelSpecificRegisters;
	}

	public void setModelSpecificRegisters(String newModelSpecificRegisters) {
		String oldModelSpecificRegisters = modelSpecificRegisters;
		modelSpecificRegisters = newModelSpecificRegisters;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 18, oldModelSpecificRegisters, modelSpecificRegisters));
	}

	public String getPhysicalAddressExtensions() {
		return physicalAddressExtensions;
	}

	public void setPhysicalAddressExtensions(String newPhysicalAddressExtensions) {
		String oldPhysicalAddressExtensions = physicalAddressExtensions;
		physicalAddressExtensions = newPhysicalAddressExtensions;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 19, oldPhysicalAddressExtensions, physicalAddressExtensions));
	}

	public String getMachineCheckExceptions() {
		return machineCheckExceptions;
	}

	public void setMachineCheckExceptions(String newMachineCheckExceptions) {
		String oldMachineCheckExceptions = machineCheckExceptions;
		machineCheckExceptions = newMachineCheckExceptions;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 20, oldMachineCheckExceptions, machineCheckExceptions));
	}

	public String getCMPXCHG8BInstructionSupport() {
		return cMPXCHG8BInstructionSupport;
	}

	public void setCMPXCHG8BInstructionSupport(String newCMPXCHG8BInstructionSupport) {
		String oldCMPXCHG8BInstructionSupport = cMPXCHG8BInstructionSupport;
		cMPXCHG8BInstructionSupport = newCMPXCHG8BInstructionSupport;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 21, oldCMPXCHG8BInstructionSupport, cMPXCHG8BInstructionSupport));
	}

	public String getOnchipAPIC() {
		return onchipAPIC;
	}

	public void setOnchipAPIC(String newOnchipAPIC) {
		String oldOnchipAPIC = onchipAPIC;
		onchipAPIC = newOnchipAPIC;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 22, oldOnchipAPIC, onchipAPIC));
	}

	public String getFastSystemCall() {
		return fastSystemCall;
	}

	public void setFastSystemCall(String newFastSystemCall) {
		String oldFastSystemCall = fastSystemCall;
		fastSystemCall = newFastSystemCall;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 23, oldFastSystemCall, fastSystemCall));
	}

	public String getMemoryTypeRangeRegisters() {
		return memoryTypeRangeRegisters;
	}

	public void setMemoryTypeRangeRegisters(String newMemoryTypeRangeRegisters) {
		String oldMemoryTypeRangeRegisters = memoryTypeRangeRegisters;
		memoryTypeRangeRegisters = newMemoryTypeRangeRegisters;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 24, oldMemoryTypeRangeRegisters, memoryTypeRangeRegisters));
	}

	public String getPageGlobalEnable() {
		return pageGlobalEnable;
	}

	public void setPageGlobalEnable(String newPageGlobalEnable) {
		String oldPageGlobalEnable = pageGlobalEnable;
		pageGlobalEnable = newPageGlobalEnable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 25, oldPageGlobalEnable, pageGlobalEnable));
	}

	public String getMachineCheckArchitecture() {
		return machineCheckArchitecture;
	}

	public void setMachineCheckArchitecture(String newMachineCheckArchitecture) {
		String oldMachineCheckArchitecture = machineCheckArchitecture;
		machineCheckArchitecture = newMachineCheckArchitecture;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 26, oldMachineCheckArchitecture, machineCheckArchitecture));
	}

	public String getConditionalMoveInstruction() {
		return conditionalMoveInstruction;
	}

	public void setConditionalMoveInstruction(String newConditionalMoveInstruction) {
		String oldConditionalMoveInstruction = conditionalMoveInstruction;
		conditionalMoveInstruction = newConditionalMoveInstruction;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 27, oldConditionalMoveInstruction, conditionalMoveInstruction));
	}

	public String getPageAttributeTable() {
		return pageAttributeTable;
	}

	public void setPageAttributeTable(String newPageAttributeTable) {
		String oldPageAttributeTable = pageAttributeTable;
		pageAttributeTable = newPageAttributeTable;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 28, oldPageAttributeTable, pageAttributeTable));
	}

	/**
	 * The leading underscore is needed because a Java identifier cannot start with a digit.
	 */
	public String get_36BitPageSizeExtension() {
		return _36BitPageSizeExtension;
	}

	/**
	 * Feature ID 29. Like the other flag-style properties here, the value is a free-form String,
	 * stored without parsing or validation.
	 */
	public void set_36BitPageSizeExtension(String new_36BitPageSizeExtension) {
		String old_36BitPageSizeExtension = _36BitPageSizeExtension;
		_36BitPageSizeExtension = new_36BitPageSizeExtension;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 29, old_36BitPageSizeExtension, _36BitPageSizeExtension));
	}

	public String getProcessSerialNumberEnabled() {
		return processSerialNumberEnabled;
	}

	public void setProcessSerialNumberEnabled(String newProcessSerialNumberEnabled) {
		String oldProcessSerialNumberEnabled = processSerialNumberEnabled;
		processSerialNumberEnabled = newProcessSerialNumberEnabled;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 30, oldProcessSerialNumberEnabled, processSerialNumberEnabled));
	}

	public String getMMXtmTechonlogy() {
		return mMXtmTechonlogy;
	}

	public void setMMXtmTechonlogy(String newMMXtmTechonlogy) {
		String oldMMXtmTechonlogy = mMXtmTechonlogy;
		mMXtmTechonlogy = newMMXtmTechonlogy;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 31, oldMMXtmTechonlogy, mMXtmTechonlogy));
	}

	public String getFastFloatingPointSaveRestore() {
		return fastFloatingPointSaveRestore;
	}

	public void setFastFloatingPointSaveRestore(String newFastFloatingPointSaveRestore) {
		String oldFastFloatingPointSaveRestore = fastFloatingPointSaveRestore;
		fastFloatingPointSaveRestore = newFastFloatingPointSaveRestore;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 32, oldFastFloatingPointSaveRestore, fastFloatingPointSaveRestore));
	}

	public String getStreamingSIMDExtensions() {
		return streamingSIMDExtensions;
	}

	public void setStreamingSIMDExtensions(String newStreamingSIMDExtensions) {
		String oldStreamingSIMDExtensions = streamingSIMDExtensions;
		streamingSIMDExtensions = newStreamingSIMDExtensions;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 33, oldStreamingSIMDExtensions, streamingSIMDExtensions));
	}

	public String getAMD3DNowtmTechnology() {
		return aMD3DNowtmTechnology;
	}

	public void setAMD3DNowtmTechnology(String newAMD3DNowtmTechnology) {
		String oldAMD3DNowtmTechnology = aMD3DNowtmTechnology;
		aMD3DNowtmTechnology = newAMD3DNowtmTechnology;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 34, oldAMD3DNowtmTechnology, aMD3DNowtmTechnology));
	}

	public BigInteger getBoard() {
		return board;
	}

	public void setBoard(BigInteger newBoard) {
		BigInteger oldBoard = board;
		board = newBoard;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 35, oldBoard, board));
	}

	public BigInteger getModule() {
		return module;
	}

	public void setModule(BigInteger newModule) {
		BigInteger oldModule = module;
		module = newModule;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 36, oldModule, module));
	}

	public String getEcacheMB() {
		return ecacheMB;
	}

	public void setEcacheMB(String newEcacheMB) {
		String oldEcacheMB = ecacheMB;
		ecacheMB = newEcacheMB;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 37, oldEcacheMB, ecacheMB));
	}

	public String getCPUImpl() {
		return cPUImpl;
	}

	public void setCPUImpl(String newCPUImpl) {
		String oldCPUImpl = cPUImpl;
		cPUImpl = newCPUImpl;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 38, oldCPUImpl, cPUImpl));
	}

	public String getCPUMask() {
		return cPUMask;
	}

	public void setCPUMask(String newCPUMask) {
		String oldCPUMask = cPUMask;
		cPUMask = newCPUMask;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 39, oldCPUMask, cPUMask));
	}

	public String getCPUEnabled() {
		return cPUEnabled;
	}

	public void setCPUEnabled(String newCPUEnabled) {
		String oldCPUEnabled = cPUEnabled;
		cPUEnabled = newCPUEnabled;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 40, oldCPUEnabled, cPUEnabled));
	}

	public BigInteger getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(BigInteger newTimestamp) {
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 41, oldTimestamp, timestamp));
	}

	public String getVersion() {
		return version;
	}

	/**
	 * Version is the last plain attribute, at ID 42. ID 43 is reserved for anyAttribute, so a new
	 * attribute placed here shifts anyAttribute's ID as well.
	 */
	public void setVersion(String newVersion) {
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 42, oldVersion, version));
	}

	/**
	 * Returns the open set of extra attributes as an SDO Sequence over a feature map. The first
	 * call creates an empty map and keeps it in the field. eIsSet reads the field directly, so
	 * checking whether anything is set does not create it. eSet(43) and eUnset(43) go through this
	 * getter, so they do create it.
	 */
	public Sequence getAnyAttribute() {
		// Created lazily on first access.
		if (anyAttribute == null) {
			// 43 is the feature ID the map reports in its notifications. It must equal the case 43
			// entries in the switches below.
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 43));
		}
		return anyAttribute;
	}

	/**
	 * Called when a child reports it is leaving this object, for example because it was added to
	 * another container. The matching field must be cleared without repeating the inverse call,
	 * which is why the basicSet methods are used instead of the public setters.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs) {
		switch (featureID) {
			// The index child left. Clear the field and add the SET-to-null notification to the
			// caller's chain.
			case 0:
				return basicSetIndex(null, msgs);
			// The ID child left, handled the same way as index.
			case 1:
				return basicSetID(null, msgs);
			// Removal from the extra-attribute map is handled by the map itself. Its entries are
			// reached through the Sequence wrapper's underlying feature map.
			case 43:
				return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		}
		// Any other ID is not a containment of this class and is passed to the superclass.
		return super.eInverseRemove(otherEnd, featureID, msgs);
	}

	/**
	 * Reflective read by feature ID. resolve is not used here, because the containment getters
	 * return the stored children directly. An ID outside 0 to 43 falls through to the superclass.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType) {
		switch (featureID) {
			case 0:
				return getIndex();
			case 1:
				return getID();
			case 2:
				return getFamily();
			case 3:
				return getMaxClockSpeed();
			case 4:
				return getCurrentClockSpeed();
			case 5:
				return getExternalClockSpeed();
			case 6:
				return getManufacturer();
			case 7:
				return getSerialNumber();
			case 8:
				return getInterface();
			case 9:
				return getChipFamily();
			case 10:
				return getChipModel();
			case 11:
				return getChipStepping();
			case 12:
				return getChipFeatures();
			case 13:
				return getFloatingPointUnitPresent();
			case 14:
				return getVirtualModeExtensions();
			case 15:
				return getDebugExtensionPresent();
			case 16:
				return getPageSizeExtensions();
			case 17:
				return getTimeStampCounter();
			case 18:
				return getModelSpecificRegisters();
			case 19:
				return getPhysicalAddressExtensions();
			case 20:
				return getMachineCheckExceptions();
			case 21:
				return getCMPXCHG8BInstructionSupport();
			case 22:
				return getOnchipAPIC();
			case 23:
				return getFastSystemCall();
			case 24:
				return getMemoryTypeRangeRegisters();
			case 25:
				return getPageGlobalEnable();
			case 26:
				return getMachineCheckArchitecture();
			case 27:
				return getConditionalMoveInstruction();
			case 28:
				return getPageAttributeTable();
			case 29:
				return get_36BitPageSizeExtension();
			case 30:
				return getProcessSerialNumberEnabled();
			case 31:
				return getMMXtmTechonlogy();
			case 32:
				return getFastFloatingPointSaveRestore();
			case 33:
				return getStreamingSIMDExtensions();
			case 34:
				return getAMD3DNowtmTechnology();
			case 35:
				return getBoard();
			case 36:
				return getModule();
			case 37:
				return getEcacheMB();
			case 38:
				return getCPUImpl();
			case 39:
				return getCPUMask();
			case 40:
				return getCPUEnabled();
			case 41:
				return getTimestamp();
			case 42:
				return getVersion();
			// For coreType callers, such as EMF's own copying and serialization, hand out the raw
			// feature map rather than the SDO Sequence wrapper. Other callers get the Sequence.
			case 43:
				if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
				return getAnyAttribute();
		}
		// Unknown IDs are delegated, and the superclass decides whether they are valid.
		return super.eGet(featureID, resolve, coreType);
	}

	/**
	 * Reflective write by feature ID. newValue is cast to the property's type, so a value of the
	 * wrong type fails with a ClassCastException before any state changes. Null passes every cast
	 * and clears the property.
	 */
	public void eSet(int featureID, Object newValue) {
		switch (featureID) {
			// Goes through setIndex, so reflective writes get the same detach, attach and
			// notification handling as direct calls.
			case 0:
				setIndex((IndexType)newValue);
				return;
			case 1:
				setID((IDType)newValue);
				return;
			case 2:
				setFamily((String)newValue);
				return;
			case 3:
				setMaxClockSpeed((BigInteger)newValue);
				return;
			case 4:
				setCurrentClockSpeed((BigInteger)newValue);
				return;
			case 5:
				setExternalClockSpeed((BigInteger)newValue);
				return;
			case 6:
				setManufacturer((String)newValue);
				return;
			case 7:
				setSerialNumber((String)newValue);
				return;
			case 8:
				setInterface((String)newValue);
				return;
			case 9:
				setChipFamily((BigInteger)newValue);
				return;
			case 10:
				setChipModel((BigInteger)newValue);
				return;
			case 11:
				setChipStepping((BigInteger)newValue);
				return;
			case 12:
				setChipFeatures((BigInteger)newValue);
				return;
			case 13:
				setFloatingPointUnitPresent((String)newValue);
				return;
			case 14:
				setVirtualModeExtensions((String)newValue);
				return;
			case 15:
				setDebugExtensionPresent((String)newValue);
				return;
			case 16:
				setPageSizeExtensions((String)newValue);
				return;
			case 17:
				setTimeStampCounter((String)newValue);
				return;
			case 18:
				setModelSpecificRegisters((String)newValue);
				return;
			case 19:
				setPhysicalAddressExtensions((String)newValue);
				return;
			case 20:
				setMachineCheckExceptions((String)newValue);
				return;
			case 21:
				setCMPXCHG8BInstructionSupport((String)newValue);
				return;
			case 22:
				setOnchipAPIC((String)newValue);
				return;
			case 23:
				setFastSystemCall((String)newValue);
				return;
			case 24:
				setMemoryTypeRangeRegisters((String)newValue);
				return;
			case 25:
				setPageGlobalEnable((String)newValue);
				return;
			case 26:
				setMachineCheckArchitecture((String)newValue);
				return;
			case 27:
				setConditionalMoveInstruction((String)newValue);
				return;
			case 28:
				setPageAttributeTable((String)newValue);
				return;
			case 29:
				set_36BitPageSizeExtension((String)newValue);
				return;
			case 30:
				setProcessSerialNumberEnabled((String)newValue);
				return;
			case 31:
				setMMXtmTechonlogy((String)newValue);
				return;
			case 32:
				setFastFloatingPointSaveRestore((String)newValue);
				return;
			case 33:
				setStreamingSIMDExtensions((String)newValue);
				return;
			case 34:
				setAMD3DNowtmTechnology((String)newValue);
				return;
			case 35:
				setBoard((BigInteger)newValue);
				return;
			case 36:
				setModule((BigInteger)newValue);
				return;
			case 37:
				setEcacheMB((String)newValue);
				return;
			case 38:
				setCPUImpl((String)newValue);
				return;
			case 39:
				setCPUMask((String)newValue);
				return;
			case 40:
				setCPUEnabled((String)newValue);
				return;
			case 41:
				setTimestamp((BigInteger)newValue);
				return;
			case 42:
				setVersion((String)newValue);
				return;
			// Hands newValue to the feature map's own set, which takes the whole new content for
			// the extra attributes rather than adding one entry. This call creates the map if it
			// did not exist yet.
			case 43:
				((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
				return;
		}
		// Unknown IDs are delegated to the superclass.
		super.eSet(featureID, newValue);
	}

	/**
	 * Reflective reset by feature ID. Every attribute goes back to its EDEFAULT, which is null for
	 * all of them, so eIsSet returns false afterwards. Each reset still sends a SET notification
	 * through the normal setter.
	 */
	public void eUnset(int featureID) {
		switch (featureID) {
			// Going through setIndex with null also detaches the old child, so it no longer names
			// this object as its container.
			case 0:
				setIndex((IndexType)null);
				return;
			case 1:
				setID((IDType)null);
				return;
			// Resetting to FAMILY_EDEFAULT rather than a literal null keeps this correct if the
			// default ever becomes non-null. The same holds for the cases below.
			case 2:
				setFamily(FAMILY_EDEFAULT);
				return;
			case 3:
				setMaxClockSpeed(MAX_CLOCK_SPEED_EDEFAULT);
				return;
			case 4:
				setCurrentClockSpeed(CURRENT_CLOCK_SPEED_EDEFAULT);
				return;
			case 5:
				setExternalClockSpeed(EXTERNAL_CLOCK_SPEED_EDEFAULT);
				return;
			case 6:
				setManufacturer(MANUFACTURER_EDEFAULT);
				return;
			case 7:
				setSerialNumber(SERIAL_NUMBER_EDEFAULT);
				return;
			case 8:
				setInterface(INTERFACE_EDEFAULT);
				return;
			case 9:
				setChipFamily(CHIP_FAMILY_EDEFAULT);
				return;
			case 10:
				setChipModel(CHIP_MODEL_EDEFAULT);
				return;
			case 11:
				setChipStepping(CHIP_STEPPING_EDEFAULT);
				return;
			case 12:
				setChipFeatures(CHIP_FEATURES_EDEFAULT);
				return;
			case 13:
				setFloatingPointUnitPresent(FLOATING_POINT_UNIT_PRESENT_EDEFAULT);
				return;
			case 14:
				setVirtualModeExtensions(VIRTUAL_MODE_EXTENSIONS_EDEFAULT);
				return;
			case 15:
				setDebugExtensionPresent(DEBUG_EXTENSION_PRESENT_EDEFAULT);
				return;
			case 16:
				setPageSizeExtensions(PAGE_SIZE_EXTENSIONS_EDEFAULT);
				return;
			case 17:
				setTimeStampCounter(TIME_STAMP_COUNTER_EDEFAULT);
				return;
			case 18:
				setModelSpecificRegisters(MODEL_SPECIFIC_REGISTERS_EDEFAULT);
				return;
			case 19:
				setPhysicalAddressExtensions(PHYSICAL_ADDRESS_EXTENSIONS_EDEFAULT);
				return;
			case 20:
				setMachineCheckExceptions(MACHINE_CHECK_EXCEPTIONS_EDEFAULT);
				return;
			case 21:
				setCMPXCHG8BInstructionSupport(CMPXCHG8B_INSTRUCTION_SUPPORT_EDEFAULT);
				return;
			case 22:
				setOnchipAPIC(ONCHIP_APIC_EDEFAULT);
				return;
			case 23:
				setFastSystemCall(FAST_SYSTEM_CALL_EDEFAULT);
				return;
			case 24:
				setMemoryTypeRangeRegisters(MEMORY_TYPE_RANGE_REGISTERS_EDEFAULT);
				return;
			case 25:
				setPageGlobalEnable(PAGE_GLOBAL_ENABLE_EDEFAULT);
				return;
			case 26:
				setMachineCheckArchitecture(MACHINE_CHECK_ARCHITECTURE_EDEFAULT);
				return;
			case 27:
				setConditionalMoveInstruction(CONDITIONAL_MOVE_INSTRUCTION_EDEFAULT);
				return;
			case 28:
				setPageAttributeTable(PAGE_ATTRIBUTE_TABLE_EDEFAULT);
				return;
			case 29:
				set_36BitPageSizeExtension(_36_BIT_PAGE_SIZE_EXTENSION_EDEFAULT);
				return;
			case 30:
				setProcessSerialNumberEnabled(PROCESS_SERIAL_NUMBER_ENABLED_EDEFAULT);
				return;
			case 31:
				setMMXtmTechonlogy(MM_XTM_TECHONLOGY_EDEFAULT);
				return;
			case 32:
				setFastFloatingPointSaveRestore(FAST_FLOATING_POINT_SAVE_RESTORE_EDEFAULT);
				return;
			case 33:
				setStreamingSIMDExtensions(STREAMING_SIMD_EXTENSIONS_EDEFAULT);
				return;
			case 34:
				setAMD3DNowtmTechnology(AMD3D_NOWTM_TECHNOLOGY_EDEFAULT);
				return;
			case 35:
				setBoard(BOARD_EDEFAULT);
				return;
			case 36:
				setModule(MODULE_EDEFAULT);
				return;
			case 37:
				setEcacheMB(ECACHE_MB_EDEFAULT);
				return;
			case 38:
				setCPUImpl(CPU_IMPL_EDEFAULT);
				return;
			case 39:
				setCPUMask(CPU_MASK_EDEFAULT);
				return;
			case 40:
				setCPUEnabled(CPU_ENABLED_EDEFAULT);
				return;
			case 41:
				setTimestamp(TIMESTAMP_EDEFAULT);
				return;
			case 42:
				setVersion(VERSION_EDEFAULT);
				return;
			// Empties the extra-attribute map. If it was never accessed, getAnyAttribute creates
			// an empty one first, and clearing it is then a no-op.
			case 43:
				((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
				return;
		}
		// Unknown IDs are delegated to the superclass.
		super.eUnset(featureID);
	}

	/**
	 * Reports whether a property differs from its default. Serializers use this kind of check to
	 * decide what to write, so a property reported false here may be left out of the output.
	 */
	public boolean eIsSet(int featureID) {
		switch (featureID) {
			// A containment is set exactly when a child is present.
			case 0:
				return index != null;
			case 1:
				return iD != null;
			// Each attribute is compared with its default. Because every default here is null, the
			// null branch always applies. Example: after setFamily("x") this returns true, and
			// after setFamily(null) it returns false again. The equals branch only matters if a
			// default is changed to a non-null value.
			case 2:
				return FAMILY_EDEFAULT == null ? family != null : !FAMILY_EDEFAULT.equals(family);
			case 3:
				return MAX_CLOCK_SPEED_EDEFAULT == null ? maxClockSpeed != null : !MAX_CLOCK_SPEED_EDEFAULT.equals(maxClockSpeed);
			case 4:
				return CURRENT_CLOCK_SPEED_EDEFAULT == null ? currentClockSpeed != null : !CURRENT_CLOCK_SPEED_EDEFAULT.equals(currentClockSpeed);
			case 5:
				return EXTERNAL_CLOCK_SPEED_EDEFAULT == null ? externalClockSpeed != null : !EXTERNAL_CLOCK_SPEED_EDEFAULT.equals(externalClockSpeed);
			case 6:
				return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT.equals(manufacturer);
			case 7:
				return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT.equals(serialNumber);
			case 8:
				return INTERFACE_EDEFAULT == null ? interface_ != null : !INTERFACE_EDEFAULT.equals(interface_);
			case 9:
				return CHIP_FAMILY_EDEFAULT == null ? chipFamily != null : !CHIP_FAMILY_EDEFAULT.equals(chipFamily);
			case 10:
				return CHIP_MODEL_EDEFAULT == null ? chipModel != null : !CHIP_MODEL_EDEFAULT.equals(chipModel);
			case 11:
				return CHIP_STEPPING_EDEFAULT == null ? chipStepping != null : !CHIP_STEPPING_EDEFAULT.equals(chipStepping);
			case 12:
				return CHIP_FEATURES_EDEFAULT == null ? chipFeatures != null : !CHIP_FEATURES_EDEFAULT.equals(chipFeatures);
			case 13:
				return FLOATING_POINT_UNIT_PRESENT_EDEFAULT == null ? floatingPointUnitPresent != null : !FLOATING_POINT_UNIT_PRESENT_EDEFAULT.equals(floatingPointUnitPresent);
			case 14:
				return VIRTUAL_MODE_EXTENSIONS_EDEFAULT == null ? virtualModeExtensions != null : !VIRTUAL_MODE_EXTENSIONS_EDEFAULT.equals(virtualModeExtensions);
			case 15:
				return DEBUG_EXTENSION_PRESENT_EDEFAULT == null ? debugExtensionPresent != null : !DEBUG_EXTENSION_PRESENT_EDEFAULT.equals(debugExtensionPresent);
			case 16:
				return PAGE_SIZE_EXTENSIONS_EDEFAULT == null ? pageSizeExtensions != null : !PAGE_SIZE_EXTENSIONS_EDEFAULT.equals(pageSizeExtensions);
			case 17:
				return TIME_STAMP_COUNTER_EDEFAULT == null ? timeStampCounter != null : !TIME_STAMP_COUNTER_EDEFAULT.equals(timeStampCounter);
			case 18:
				return MODEL_SPECIFIC_REGISTERS_EDEFAULT == null ? modelSpecificRegisters != null : !MODEL_SPECIFIC_REGISTERS_EDEFAULT.equals(modelSpecificRegisters);
			case 19:
				return PHYSICAL_ADDRESS_EXTENSIONS_EDEFAULT == null ? physicalAddressExtensions != null : !PHYSICAL_ADDRESS_EXTENSIONS_EDEFAULT.equals(physicalAddressExtensions);
			case 20:
				return MACHINE_CHECK_EXCEPTIONS_EDEFAULT == null ? machineCheckExceptions != null : !MACHINE_CHECK_EXCEPTIONS_EDEFAULT.equals(machineCheckExceptions);
			case 21:
				return CMPXCHG8B_INSTRUCTION_SUPPORT_EDEFAULT == null ? cMPXCHG8BInstructionSupport != null : !CMPXCHG8B_INSTRUCTION_SUPPORT_EDEFAULT.equals(cMPXCHG8BInstructionSupport);
			case 22:
				return ONCHIP_APIC_EDEFAULT == null ? onchipAPIC != null : !ONCHIP_APIC_EDEFAULT.equals(onchipAPIC);
			case 23:
				return FAST_SYSTEM_CALL_EDEFAULT == null ? fastSystemCall != null : !FAST_SYSTEM_CALL_EDEFAULT.equals(fastSystemCall);
			case 24:
				return MEMORY_TYPE_RANGE_REGISTERS_EDEFAULT == null ? memoryTypeRangeRegisters != null : !MEMORY_TYPE_RANGE_REGISTERS_EDEFAULT.equals(memoryTypeRangeRegisters);
			case 25:
				return PAGE_GLOBAL_ENABLE_EDEFAULT == null ? pageGlobalEnable != null : !PAGE_GLOBAL_ENABLE_EDEFAULT.equals(pageGlobalEnable);
			case 26:
				return MACHINE_CHECK_ARCHITECTURE_EDEFAULT == null ? machineCheckArchitecture != null : !MACHINE_CHECK_ARCHITECTURE_EDEFAULT.equals(machineCheckArchitecture);
			case 27:
				return CONDITIONAL_MOVE_INSTRUCTION_EDEFAULT == null ? conditionalMoveInstruction != null : !CONDITIONAL_MOVE_INSTRUCTION_EDEFAULT.equals(conditionalMoveInstruction);
			case 28:
				return PAGE_ATTRIBUTE_TABLE_EDEFAULT == null ? pageAttributeTable != null : !PAGE_ATTRIBUTE_TABLE_EDEFAULT.equals(pageAttributeTable);
			case 29:
				return _36_BIT_PAGE_SIZE_EXTENSION_EDEFAULT == null ? _36BitPageSizeExtension != null : !_36_BIT_PAGE_SIZE_EXTENSION_EDEFAULT.equals(_36BitPageSizeExtension);
			case 30:
				return PROCESS_SERIAL_NUMBER_ENABLED_EDEFAULT == null ? processSerialNumberEnabled != null : !PROCESS_SERIAL_NUMBER_ENABLED_EDEFAULT.equals(processSerialNumberEnabled);
			case 31:
				return MM_XTM_TECHONLOGY_EDEFAULT == null ? mMXtmTechonlogy != null : !MM_XTM_TECHONLOGY_EDEFAULT.equals(mMXtmTechonlogy);
			case 32:
				return FAST_FLOATING_POINT_SAVE_RESTORE_EDEFAULT == null ? fastFloatingPointSaveRestore != null : !FAST_FLOATING_POINT_SAVE_RESTORE_EDEFAULT.equals(fastFloatingPointSaveRestore);
			case 33:
				return STREAMING_SIMD_EXTENSIONS_EDEFAULT == null ? streamingSIMDExtensions != null : !STREAMING_SIMD_EXTENSIONS_EDEFAULT.equals(streamingSIMDExtensions);
			case 34:
				return AMD3D_NOWTM_TECHNOLOGY_EDEFAULT == null ? aMD3DNowtmTechnology != null : !AMD3D_NOWTM_TECHNOLOGY_EDEFAULT.equals(aMD3DNowtmTechnology);
			case 35:
				return BOARD_EDEFAULT == null ? board != null : !BOARD_EDEFAULT.equals(board);
			case 36:
				return MODULE_EDEFAULT == null ? module != null : !MODULE_EDEFAULT.equals(module);
			case 37:
				return ECACHE_MB_EDEFAULT == null ? ecacheMB != null : !ECACHE_MB_EDEFAULT.equals(ecacheMB);
			case 38:
				return CPU_IMPL_EDEFAULT == null ? cPUImpl != null : !CPU_IMPL_EDEFAULT.equals(cPUImpl);
			case 39:
				return CPU_MASK_EDEFAULT == null ? cPUMask != null : !CPU_MASK_EDEFAULT.equals(cPUMask);
			case 40:
				return CPU_ENABLED_EDEFAULT == null ? cPUEnabled != null : !CPU_ENABLED_EDEFAULT.equals(cPUEnabled);
			case 41:
				return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
			case 42:
				return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
			// Reads the field rather than calling getAnyAttribute, so this check never creates the
			// map. A map that exists but is empty still counts as unset.
			case 43:
				return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		// Unknown IDs are delegated to the superclass.
		return super.eIsSet(featureID);
	}

	/**
	 * Lists every attribute value after the superclass's description. The index and ID children
	 * are left out, so printing this object never walks into them.
	 */
	public String toString() {
		// A proxy has not been resolved, so its attribute fields hold only defaults. Only the
		// superclass text is printed for it.
		if (eIsProxy()) return super.toString();

		// StringBuffer is synchronized, but nothing else here is. It does not make this object
		// safe to share between threads.
		StringBuffer result = new StringBuffer(super.toString());
		// Null attributes print as the word "null", since StringBuffer.append writes null that
		// way.
		result.append(" (family: ");
		result.append(family);
		result.append(", maxClockSpeed: ");
		result.append(maxClockSpeed);
		result.append(", currentClockSpeed: ");
		result.append(currentClockSpeed);
		result.append(", externalClockSpeed: ");
		result.append(externalClockSpeed);
		result.append(", manufacturer: ");
		result.append(manufacturer);
		result.append(", serialNumber: ");
		result.append(serialNumber);
		result.append(", interface: ");
		result.append(interface_);
		result.append(", chipFamily: ");
		result.append(chipFamily);
		result.append(", chipModel: ");
		result.append(chipModel);
		result.append(", chipStepping: ");
		result.append(chipStepping);
		result.append(", chipFeatures: ");
		result.append(chipFeatures);
		result.append(", floatingPointUnitPresent: ");
		result.append(floatingPointUnitPresent);
		result.append(", virtualModeExtensions: ");
		result.append(virtualModeExtensions);
		result.append(", debugExtensionPresent: ");
		result.append(debugExtensionPresent);
		result.append(", pageSizeExtensions: ");
		result.append(pageSizeExtensions);
		result.append(", timeStampCounter: ");
		result.append(timeStampCounter);
		result.append(", modelSpecificRegisters: ");
		result.append(modelSpecificRegisters);
		result.append(", physicalAddressExtensions: ");
		result.append(physicalAddressExtensions);
		result.append(", machineCheckExceptions: ");
		result.append(machineCheckExceptions);
		result.append(", cMPXCHG8BInstructionSupport: ");
		result.append(cMPXCHG8BInstructionSupport);
		result.append(", onchipAPIC: ");
		result.append(onchipAPIC);
		result.append(", fastSystemCall: ");
		result.append(fastSystemCall);
		result.append(", memoryTypeRangeRegisters: ");
		result.append(memoryTypeRangeRegisters);
		result.append(", pageGlobalEnable: ");
		result.append(pageGlobalEnable);
		result.append(", machineCheckArchitecture: ");
		result.append(machineCheckArchitecture);
		result.append(", conditionalMoveInstruction: ");
		result.append(conditionalMoveInstruction);
		result.append(", pageAttributeTable: ");
		result.append(pageAttributeTable);
		result.append(", _36BitPageSizeExtension: ");
		result.append(_36BitPageSizeExtension);
		result.append(", processSerialNumberEnabled: ");
		result.append(processSerialNumberEnabled);
		result.append(", mMXtmTechonlogy: ");
		result.append(mMXtmTechonlogy);
		result.append(", fastFloatingPointSaveRestore: ");
		result.append(fastFloatingPointSaveRestore);
		result.append(", streamingSIMDExtensions: ");
		result.append(streamingSIMDExtensions);
		result.append(", aMD3DNowtmTechnology: ");
		result.append(aMD3DNowtmTechnology);
		result.append(", board: ");
		result.append(board);
		result.append(", module: ");
		result.append(module);
		result.append(", ecacheMB: ");
		result.append(ecacheMB);
		result.append(", cPUImpl: ");
		result.append(cPUImpl);
		result.append(", cPUMask: ");
		result.append(cPUMask);
		result.append(", cPUEnabled: ");
		result.append(cPUEnabled);
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		// Prints "null" when getAnyAttribute has never been called. Otherwise it prints the
		// Sequence wrapper's own string form.
		result.append(", anyAttribute: ");
		result.append(anyAttribute);
		// Closes the parenthesis opened before the first label, so the text stays balanced even
		// when every value is null.
		result.append(')');
		return result.toString();
	}

} //ProcessorTypeImpl
