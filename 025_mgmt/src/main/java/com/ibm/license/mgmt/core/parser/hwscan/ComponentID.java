package com.ibm.license.mgmt.core.parser.hwscan;

/**
 * ComponentID is part of hwresult.xml file and contains information about the machine.
 * 
 * ComponentID part of hwresult.xml:
 * <ComponentID Manufacturer="Dell" Product="Inspiron 530          " Type="HW" SerialNumber="1234567" HWSerial="1234567"
 * Platform="IA32 Desktop" Model="" ModelClass=""/>
 * 
 */
public class ComponentID extends HwScanXmlElement {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

	/**
	 * An attribute showing the manufacturer of the product. Dell, IBM, etc.
	 */
	public static final String MANUFACTURER = "Manufacturer";
	/**
	 * An atribute showing the product name. Inspiron 530, RM84, etc.
	 */
	public static final String PRODUCT = "Product";
	/**
	 * Value found in the Type HW Tag in the hwscan XML file.
	 */
	public static final String TYPE = "Type";
	/**
	 * Attribute that shows the serial number of the machine.
	 */
	public static final String SERIAL_NUMBER = "SerialNumber";
	/**
	 * Attribute shows the serial number of the machine. This is the same value as SerialNumber attribute.
	 */
	public static final String HW_SERIAL = "HWSerial";
	/**
	 * Value shows to which platform does this machine belong to. Possible values:
	 * <li>IA32 Desktop
	 * <li>IA32 Laptop
	 * <li>IA32 Server
	 * <li>IA32 Server xSeries
	 * <li>null value (means value not available).
	 */
	public static final String PLATFORM = "Platform";
	/**
	 * Attribute showing the model of the machine, meaning the combination of type and model (type-model). Example: 8205-E6B RS6000
	 */
	public static final String MODEL = "Model";
	/**
	 * Attribute showing the model class of the machine, meaning: Cluster, Server, or null value.
	 */
	public static final String MODEL_CLASS = "ModelClass";
	/**
	 * String showing the Unknown value for some of the attributes.
	 */
	public static final String UNKNOWN_STRING = "-";
	/**
	 * Array with all supported attribute names.
	 */
	private static final String[] SUPPORTED_ATTRIBUTES = { MANUFACTURER, PRODUCT, TYPE, SERIAL_NUMBER, HW_SERIAL, PLATFORM,
			MODEL, MODEL_CLASS };

	/**
	 * The returned array is the shared static one. Callers must not change its elements, or every
	 * ComponentID would accept the changed names.
	 */
	@Override
	public String[] getSupportedAttributes() {
		return SUPPORTED_ATTRIBUTES;
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Manufacturer
	 */
	public String getManufacturer() {
		return getAttribute(MANUFACTURER);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of product
	 */
	public String getProduct() {
		// The value is returned exactly as scanned, without trimming. A Product like "Inspiron 530
		// " keeps its trailing spaces.
		return getAttribute(PRODUCT);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of type
	 */
	public String getType() {
		return getAttribute(TYPE);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of serial number
	 */
	public String getSerialNumber() {
		// A missing attribute comes back as null, not as UNKNOWN_STRING. No mapping between the
		// two is done here.
		return getAttribute(SERIAL_NUMBER);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of Hardware serial number
	 */
	public String getHwSerial() {
		return getAttribute(HW_SERIAL);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of platform
	 */
	public String getPlatform() {
		return getAttribute(PLATFORM);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of model
	 */
	public String getModel() {
		return getAttribute(MODEL);
	}

	/**
	 * Method that gives access to the protected getAttribute Method of HwScanXmlElement
	 * 
	 * @return String value of model class
	 */
	public String getModelClass() {
		return getAttribute(MODEL_CLASS);
	}

	/**
	 * No attribute is mandatory, so a ComponentID never makes the data inconsistent.
	 * HwResultInfo.isHwScanDataConsistent does not consult it at all.
	 */
	@Override
	public boolean isConsistent() {
		return true;
	}

}
