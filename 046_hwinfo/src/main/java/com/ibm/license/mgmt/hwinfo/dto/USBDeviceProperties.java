/*
 * Describes one USB device as a mutable bean: its id, version and class data, vendor and product
 * codes, manufacturer and product text, and hub details. String setters pass each value through
 * HwInfoDTOUtil.subsrt with a field-specific limit before storing it, while numeric setters store
 * their argument as given. equals rests on id alone and deepEquals compares all ten fields, with a
 * constant hashCode that stays consistent with the id-only equals.
 */
package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Contains properties (fields) of USB device.
 * 
 */
public class USBDeviceProperties {
  /**
   * Default constructor. Creates an empty object
   */
  public USBDeviceProperties() {
  }

  public String getDevIsHub() {
    return devIsHub;
  }

  public void setDevIsHub(String devIsHub) {
    // devIsHub is a String, not a boolean, and goes through subsrt with a limit of 6, the smallest
    // limit among these setters.
    this.devIsHub = HwInfoDTOUtil.subsrt(devIsHub, 6);
  }

  public String getId() {
    return id;
  }

  public void setId(String id) {
    this.id = HwInfoDTOUtil.subsrt(id, 32);
  }

  public String getManufacturer() {
    return manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    // Limits differ per field: 128 for manufacturer, 254 for product, and 32 for id, version and
    // usbClass.
    this.manufacturer = HwInfoDTOUtil.subsrt(manufacturer, 128);
  }

  public Integer getNumOfPorts() {
    return numOfPorts;
  }

  public void setNumOfPorts(Integer numOfPorts) {
    // Numeric fields such as numOfPorts, productId, usbSubClass and vendorId are stored unchanged;
    // a null argument is kept as is and shows as null in toString.
    this.numOfPorts = numOfPorts;
  }

  public String getProduct() {
    return product;
  }

  public void setProduct(String product) {
    this.product = HwInfoDTOUtil.subsrt(product, 254);
  }

  public Integer getProductId() {
    return productId;
  }

  public void setProductId(Integer productId) {
    this.productId = productId;
  }

  public String getUsbClass() {
    return usbClass;
  }

  public void setUsbClass(String usbClass) {
    this.usbClass = HwInfoDTOUtil.subsrt(usbClass, 32);
  }

  public Integer getUsbSubClass() {
    return usbSubClass;
  }

  public void setUsbSubClass(Integer usbSubClass) {
    this.usbSubClass = usbSubClass;
  }

  public Integer getVendorId() {
    return vendorId;
  }

  public void setVendorId(Integer vendorId) {
    this.vendorId = vendorId;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = HwInfoDTOUtil.subsrt(version, 32);
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof USBDeviceProperties) {
      USBDeviceProperties usbDev = (USBDeviceProperties) o;
      // Devices match on id only, so two entries with the same id but a different vendorId compare
      // equal here; deepEquals is the method that detects such differences.
      return (id == null) ? usbDev.id == null : id.equals(usbDev.id);
    }
    return false;
  }

  /**
   * Checks all ten fields in turn, treating two nulls as a match and stopping at the first
   * mismatch; o must not be null, since its fields are read directly.
   */
  public boolean deepEquals(USBDeviceProperties o) {
    return (id == null ? o.id == null : id.equals(o.id))
        && (version == null ? o.version == null : version.equals(o.version))
        && (usbClass == null ? o.usbClass == null : usbClass.equals(o.usbClass))
        && (usbSubClass == null ? o.usbSubClass == null : usbSubClass.equals(o.usbSubClass))
        && (vendorId == null ? o.vendorId == null : vendorId.equals(o.vendorId))
        && (productId == null ? o.productId == null : productId.equals(o.productId))
        && (manufacturer == null ? o.manufacturer == null : manufacturer.equals(o.manufacturer))
        && (product == null ? o.product == null : product.equals(o.product))
        && (numOfPorts == null ? o.numOfPorts == null : numOfPorts.equals(o.numOfPorts))
        && (devIsHub == null ? o.devIsHub == null : devIsHub.equals(o.devIsHub));
  }

  @Override
  public String toString() {
    // Builds a single-line dump in field order with semicolon separators; unset fields print as
    // null, e.g. an object with only id 7 set gives [USBDeviceProperties:
    // id=7;version=null;...;devIsHub=null].
    StringBuffer buffer = new StringBuffer();
    buffer.append("[USBDeviceProperties: ");
    buffer.append("id=").append(getId());
    buffer.append(";version=").append(getVersion());
    buffer.append(";usbClass=").append(getUsbClass());
    buffer.append(";usbSubClass=").append(getUsbSubClass());
    buffer.append(";vendorId=").append(getVendorId());
    buffer.append(";productId=").append(getProductId());
    buffer.append(";manufacturer=").append(getManufacturer());
    buffer.append(";product=").append(getProduct());
    buffer.append(";numOfPorts=").append(getNumOfPorts());
    buffer.append(";devIsHub=").append(getDevIsHub());
    buffer.append("]");
    return buffer.toString();
  }

  @Override
  public int hashCode() {
    // constant hash, consistent with equals for any id
    return 42;
  }

  /**
   * ID for the USB device.
   */
  private String id;

  /**
   * USB version number.
   */
  private String version;

  /**
   * Class of the USB device.
   */
  private String usbClass;

  /**
   * Subclass information.
   */
  private Integer usbSubClass;

  /**
   * Vendor ID of the USB device.
   */
  private Integer vendorId;

  /**
   * Product ID of the USB device.
   */
  private Integer productId;

  /**
   * Manufacturer of the USB device.
   */
  private String manufacturer;

  /**
   * Product type.
   */
  private String product;

  /**
   * Number of ports connected to the USB hub.
   */
  private Integer numOfPorts;

  /**
   * Hub information, telling whether the device is a hub.
   */
  private String devIsHub;

  public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
}
