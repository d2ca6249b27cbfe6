package com.ibm.license.mgmt.hwinfo.sdo;

import org.eclipse.emf.ecore.EPackage;

public interface HwscanPackage extends EPackage
{
  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_TYPE__VERSION = 7;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_TYPE__ANY_ATTRIBUTE = 8;

  /**
   * The number of structural features of the '<em>MEMORY MODULES TYPE</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_TYPE_FEATURE_COUNT = 9;

  /**
   * The meta object id for the '<em>Memory Modules Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE = 22;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Module Size MB</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__MODULE_SIZE_MB = 1;

  /**
   * The feature id for the '<em><b>Max Module Size MB</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__MAX_MODULE_SIZE_MB = 2;

  /**
   * The feature id for the '<em><b>Socket Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__SOCKET_NAME = 3;

  /**
   * The feature id for the '<em><b>Packaging</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__PACKAGING = 4;

  /**
   * The feature id for the '<em><b>Memory Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__MEMORY_TYPE = 5;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__TIMESTAMP = 6;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__VERSION = 7;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__ANY_ATTRIBUTE = 8;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE__ANY = 9;

  /**
   * The number of structural features of the '<em>Memory Modules Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MEMORY_MODULES_ANY_TYPE_FEATURE_COUNT = 10;

  /**
   * The meta object id for the '<em>Modem Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE = 26;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__ID = 1;

  /**
   * The feature id for the '<em><b>Description</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__DESCRIPTION = 2;

  /**
   * The feature id for the '<em><b>Manufacturer</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__MANUFACTURER = 3;

  /**
   * The feature id for the '<em><b>Provider Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__PROVIDER_NAME = 4;

  /**
   * The feature id for the '<em><b>Modem Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__MODEM_TYPE = 5;

  /**
   * The feature id for the '<em><b>Port</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__PORT = 6;

  /**
   * The feature id for the '<em><b>Port Speed</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__PORT_SPEED = 7;

  /**
   * The feature id for the '<em><b>Port Settings</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__PORT_SETTINGS = 8;

  /**
   * The feature id for the '<em><b>User Init</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__USER_INIT = 9;

  /**
   * The feature id for the '<em><b>Inf File</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__INF_FILE = 10;

  /**
   * The feature id for the '<em><b>Inf Section</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__INF_SECTION = 11;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__TIMESTAMP = 12;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__VERSION = 13;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE__ANY_ATTRIBUTE = 14;

  /**
   * The number of structural features of the '<em>Modem Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_TYPE_FEATURE_COUNT = 15;

  /**
   * The meta object id for the '<em>Modem Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE = 25;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__ID = 1;

  /**
   * The feature id for the '<em><b>Description</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__DESCRIPTION = 2;

  /**
   * The feature id for the '<em><b>Manufacturer</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__MANUFACTURER = 3;

  /**
   * The feature id for the '<em><b>Provider Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__PROVIDER_NAME = 4;

  /**
   * The feature id for the '<em><b>Modem Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__MODEM_TYPE = 5;

  /**
   * The feature id for the '<em><b>Port</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__PORT = 6;

  /**
   * The feature id for the '<em><b>Port Speed</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__PORT_SPEED = 7;

  /**
   * The feature id for the '<em><b>Port Settings</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__PORT_SETTINGS = 8;

  /**
   * The feature id for the '<em><b>User Init</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__USER_INIT = 9;

  /**
   * The feature id for the '<em><b>Inf File</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__INF_FILE = 10;

  /**
   * The feature id for the '<em><b>Inf Section</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__INF_SECTION = 11;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__TIMESTAMP = 12;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__VERSION = 13;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__ANY_ATTRIBUTE = 14;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE__ANY = 15;

  /**
   * The number of structural features of the '<em>Modem Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MODEM_ANY_TYPE_FEATURE_COUNT = 16;

  /**
   * The meta object id for the '<em>Monitor Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE = 28;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__ID = 1;

  /**
   * The feature id for the '<em><b>Manufacturer Codename</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__MANUFACTURER_CODENAME = 2;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__NAME = 3;

  /**
   * The feature id for the '<em><b>Week Manufactured</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__WEEK_MANUFACTURED = 4;

  /**
   * The feature id for the '<em><b>Year Manufactured</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__YEAR_MANUFACTURED = 5;

  /**
   * The feature id for the '<em><b>Serial Number</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__SERIAL_NUMBER = 6;

  /**
   * The feature id for the '<em><b>Approx Size Inches</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__APPROX_SIZE_INCHES = 7;

  /**
   * The feature id for the '<em><b>Min Vert Scan Freq Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__MIN_VERT_SCAN_FREQ_HZ = 8;

  /**
   * The feature id for the '<em><b>Max Vert Scan Freq Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__MAX_VERT_SCAN_FREQ_HZ = 9;

  /**
   * The feature id for the '<em><b>Min Horiz Scan Freqk Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__MIN_HORIZ_SCAN_FREQK_HZ = 10;

  /**
   * The feature id for the '<em><b>Max Horiz Scan Freqk Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__MAX_HORIZ_SCAN_FREQK_HZ = 11;

  /**
   * The feature id for the '<em><b>Pixel Clock MHz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__PIXEL_CLOCK_MHZ = 12;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__TIMESTAMP = 13;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__VERSION = 14;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE__ANY_ATTRIBUTE = 15;

  /**
   * The number of structural features of the '<em>Monitor Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_TYPE_FEATURE_COUNT = 16;

  /**
   * The meta object id for the '<em>Monitor Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE = 27;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__ID = 1;

  /**
   * The feature id for the '<em><b>Manufacturer Codename</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__MANUFACTURER_CODENAME = 2;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__NAME = 3;

  /**
   * The feature id for the '<em><b>Week Manufactured</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__WEEK_MANUFACTURED = 4;

  /**
   * The feature id for the '<em><b>Year Manufactured</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__YEAR_MANUFACTURED = 5;

  /**
   * The feature id for the '<em><b>Serial Number</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__SERIAL_NUMBER = 6;

  /**
   * The feature id for the '<em><b>Approx Size Inches</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__APPROX_SIZE_INCHES = 7;

  /**
   * The feature id for the '<em><b>Min Vert Scan Freq Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__MIN_VERT_SCAN_FREQ_HZ = 8;

  /**
   * The feature id for the '<em><b>Max Vert Scan Freq Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__MAX_VERT_SCAN_FREQ_HZ = 9;

  /**
   * The feature id for the '<em><b>Min Horiz Scan Freqk Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__MIN_HORIZ_SCAN_FREQK_HZ = 10;

  /**
   * The feature id for the '<em><b>Max Horiz Scan Freqk Hz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__MAX_HORIZ_SCAN_FREQK_HZ = 11;

  /**
   * The feature id for the '<em><b>Pixel Clock MHz</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__PIXEL_CLOCK_MHZ = 12;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__TIMESTAMP = 13;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__VERSION = 14;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__ANY_ATTRIBUTE = 15;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE__ANY = 16;

  /**
   * The number of structural features of the '<em>Monitor Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int MONITOR_ANY_TYPE_FEATURE_COUNT = 17;

  /**
   * The meta object id for the '<em>Name Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NAME_TYPE = 29;

  /**
   * The feature id for the '<em><b>Value</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NAME_TYPE__VALUE = 0;

  /**
   * The feature id for the '<em><b>Is Key</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NAME_TYPE__IS_KEY = 1;

  /**
   * The number of structural features of the '<em>Name Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NAME_TYPE_FEATURE_COUNT = 2;

  /**
   * The meta object id for the '<em>Network Adapter Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE = 30;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__ID = 1;

  /**
   * The feature id for the '<em><b>Permanent Address</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__PERMANENT_ADDRESS = 2;

  /**
   * The feature id for the '<em><b>Current Address</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__CURRENT_ADDRESS = 3;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__TYPE = 4;

  /**
   * The feature id for the '<em><b>Model</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__MODEL = 5;

  /**
   * The feature id for the '<em><b>Manufacturer</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__MANUFACTURER = 6;

  /**
   * The feature id for the '<em><b>Install Date</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__INSTALL_DATE = 7;

  /**
   * The feature id for the '<em><b>Connector Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__CONNECTOR_TYPE = 8;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__TIMESTAMP = 9;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__VERSION = 10;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__ANY_ATTRIBUTE = 11;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE__ANY = 12;

  /**
   * The number of structural features of the '<em>Network Adapter Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_ANY_TYPE_FEATURE_COUNT = 13;

  /**
   * The meta object id for the '<em>Network Adapter Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE = 31;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__ID = 1;

  /**
   * The feature id for the '<em><b>Permanent Address</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__PERMANENT_ADDRESS = 2;

  /**
   * The feature id for the '<em><b>Current Address</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__CURRENT_ADDRESS = 3;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__TYPE = 4;

  /**
   * The feature id for the '<em><b>Model</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__MODEL = 5;

  /**
   * The feature id for the '<em><b>Manufacturer</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__MANUFACTURER = 6;

  /**
   * The feature id for the '<em><b>Install Date</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__INSTALL_DATE = 7;

  /**
   * The feature id for the '<em><b>Connector Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__CONNECTOR_TYPE = 8;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__TIMESTAMP = 9;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__VERSION = 10;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE__ANY_ATTRIBUTE = 11;

  /**
   * The number of structural features of the '<em>Network Adapter Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int NETWORK_ADAPTER_TYPE_FEATURE_COUNT = 12;

  /**
   * The meta object id for the '<em>Operating System Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE = 32;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__NAME = 0;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__TYPE = 1;

  /**
   * The feature id for the '<em><b>Major Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__MAJOR_VERSION = 2;

  /**
   * The feature id for the '<em><b>Minor Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__MINOR_VERSION = 3;

  /**
   * The feature id for the '<em><b>Sub Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__SUB_VERSION = 4;

  /**
   * The feature id for the '<em><b>Install Date</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__INSTALL_DATE = 5;

  /**
   * The feature id for the '<em><b>Registered Organization</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__REGISTERED_ORGANIZATION = 6;

  /**
   * The feature id for the '<em><b>Registered Owner</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__REGISTERED_OWNER = 7;

  /**
   * The feature id for the '<em><b>Product Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__PRODUCT_ID = 8;

  /**
   * The feature id for the '<em><b>Os Arch</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__OS_ARCH = 9;

  /**
   * The feature id for the '<em><b>Os Kernel Mode</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__OS_KERNEL_MODE = 10;

  /**
   * The feature id for the '<em><b>Description String</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__DESCRIPTION_STRING = 11;

  /**
   * The feature id for the '<em><b>Os Language Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__OS_LANGUAGE_VERSION = 12;

  /**
   * The feature id for the '<em><b>Os Locale Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__OS_LOCALE_ID = 13;

  /**
   * The feature id for the '<em><b>Os Messages Locale</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__OS_MESSAGES_LOCALE = 14;

  /**
   * The feature id for the '<em><b>Last Boot Up Time</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__LAST_BOOT_UP_TIME = 15;

  /**
   * The feature id for the '<em><b>Current User Locale Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__CURRENT_USER_LOCALE_ID = 16;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__TIMESTAMP = 17;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__VERSION = 18;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__ANY_ATTRIBUTE = 19;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE__ANY = 20;

  /**
   * The number of structural features of the '<em>Operating System Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_ANY_TYPE_FEATURE_COUNT = 21;

  /**
   * The meta object id for the '<em>Operating System Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE = 33;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__NAME = 0;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__TYPE = 1;

  /**
   * The feature id for the '<em><b>Major Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__MAJOR_VERSION = 2;

  /**
   * The feature id for the '<em><b>Minor Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__MINOR_VERSION = 3;

  /**
   * The feature id for the '<em><b>Sub Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__SUB_VERSION = 4;

  /**
   * The feature id for the '<em><b>Install Date</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__INSTALL_DATE = 5;

  /**
   * The feature id for the '<em><b>Registered Organization</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__REGISTERED_ORGANIZATION = 6;

  /**
   * The feature id for the '<em><b>Registered Owner</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__REGISTERED_OWNER = 7;

  /**
   * The feature id for the '<em><b>Product Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__PRODUCT_ID = 8;

  /**
   * The feature id for the '<em><b>Os Arch</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__OS_ARCH = 9;

  /**
   * The feature id for the '<em><b>Os Kernel Mode</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__OS_KERNEL_MODE = 10;

  /**
   * The feature id for the '<em><b>Description String</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__DESCRIPTION_STRING = 11;

  /**
   * The feature id for the '<em><b>Os Language Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__OS_LANGUAGE_VERSION = 12;

  /**
   * The feature id for the '<em><b>Os Locale Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__OS_LOCALE_ID = 13;

  /**
   * The feature id for the '<em><b>Os Messages Locale</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__OS_MESSAGES_LOCALE = 14;

  /**
   * The feature id for the '<em><b>Last Boot Up Time</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__LAST_BOOT_UP_TIME = 15;

  /**
   * The feature id for the '<em><b>Current User Locale Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__CURRENT_USER_LOCALE_ID = 16;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__TIMESTAMP = 17;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__VERSION = 18;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE__ANY_ATTRIBUTE = 19;

  /**
   * The number of structural features of the '<em>Operating System Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int OPERATING_SYSTEM_TYPE_FEATURE_COUNT = 20;

  /**
   * The meta object id for the '<em>Partition Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE = 34;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__TYPE = 1;

  /**
   * The feature id for the '<em><b>Media Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__MEDIA_TYPE = 2;

  /**
   * The feature id for the '<em><b>Device Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__DEVICE_NAME = 3;

  /**
   * The feature id for the '<em><b>Physical Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__PHYSICAL_SIZE = 4;

  /**
   * The feature id for the '<em><b>Fs Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__FS_TYPE = 5;

  /**
   * The feature id for the '<em><b>Fs Access Point</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__FS_ACCESS_POINT = 6;

  /**
   * The feature id for the '<em><b>Fs Mount Point</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__FS_MOUNT_POINT = 7;

  /**
   * The feature id for the '<em><b>Fs Total Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__FS_TOTAL_SIZE = 8;

  /**
   * The feature id for the '<em><b>Fs Free Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__FS_FREE_SIZE = 9;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__TIMESTAMP = 10;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__VERSION = 11;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__ANY_ATTRIBUTE = 12;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE__ANY = 13;

  /**
   * The number of structural features of the '<em>Partition Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_ANY_TYPE_FEATURE_COUNT = 14;

  /**
   * The meta object id for the '<em>Partition Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE = 35;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__TYPE = 1;

  /**
   * The feature id for the '<em><b>Media Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__MEDIA_TYPE = 2;

  /**
   * The feature id for the '<em><b>Device Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__DEVICE_NAME = 3;

  /**
   * The feature id for the '<em><b>Physical Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__PHYSICAL_SIZE = 4;

  /**
   * The feature id for the '<em><b>Fs Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__FS_TYPE = 5;

  /**
   * The feature id for the '<em><b>Fs Access Point</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__FS_ACCESS_POINT = 6;

  /**
   * The feature id for the '<em><b>Fs Mount Point</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__FS_MOUNT_POINT = 7;

  /**
   * The feature id for the '<em><b>Fs Total Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__FS_TOTAL_SIZE = 8;

  /**
   * The feature id for the '<em><b>Fs Free Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__FS_FREE_SIZE = 9;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__TIMESTAMP = 10;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__VERSION = 11;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE__ANY_ATTRIBUTE = 12;

  /**
   * The number of structural features of the '<em>Partition Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PARTITION_TYPE_FEATURE_COUNT = 13;

  /**
   * The meta object id for the '<em>PCI Device Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE = 36;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__NAME = 1;

  /**
   * The feature id for the '<em><b>Revision</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__REVISION = 2;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__TIMESTAMP = 3;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__VERSION = 4;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__ANY_ATTRIBUTE = 5;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE__ANY = 6;

  /**
   * The number of structural features of the '<em>PCI Device Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_ANY_TYPE_FEATURE_COUNT = 7;

  /**
   * The meta object id for the '<em>PCI Device Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE = 37;

  /**
   * The feature id for the '<em><b>Index</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE__INDEX = 0;

  /**
   * The feature id for the '<em><b>Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE__NAME = 1;

  /**
   * The feature id for the '<em><b>Revision</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE__REVISION = 2;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE__TIMESTAMP = 3;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE__VERSION = 4;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE__ANY_ATTRIBUTE = 5;

  /**
   * The number of structural features of the '<em>PCI Device Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PCI_DEVICE_TYPE_FEATURE_COUNT = 6;

  /**
   * The meta object id for the '<em>PC System Params Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE = 38;

  /**
   * The feature id for the '<em><b>Computer Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__COMPUTER_NAME = 0;

  /**
   * The feature id for the '<em><b>User Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__USER_NAME = 1;

  /**
   * The feature id for the '<em><b>Domain Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__DOMAIN_NAME = 2;

  /**
   * The feature id for the '<em><b>Workgroup Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__WORKGROUP_NAME = 3;

  /**
   * The feature id for the '<em><b>Ie Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__IE_VERSION = 4;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__TIMESTAMP = 5;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__VERSION = 6;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__ANY_ATTRIBUTE = 7;

  /**
   * The feature id for the '<em><b>Any</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE__ANY = 8;

  /**
   * The number of structural features of the '<em>PC System Params Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_ANY_TYPE_FEATURE_COUNT = 9;

  /**
   * The meta object id for the '<em>PC System Params Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE = 39;

  /**
   * The feature id for the '<em><b>Computer Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__COMPUTER_NAME = 0;

  /**
   * The feature id for the '<em><b>User Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__USER_NAME = 1;

  /**
   * The feature id for the '<em><b>Domain Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__DOMAIN_NAME = 2;

  /**
   * The feature id for the '<em><b>Workgroup Name</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__WORKGROUP_NAME = 3;

  /**
   * The feature id for the '<em><b>Ie Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__IE_VERSION = 4;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__TIMESTAMP = 5;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__VERSION = 6;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE__ANY_ATTRIBUTE = 7;

  /**
   * The number of structural features of the '<em>PC System Params Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PC_SYSTEM_PARAMS_TYPE_FEATURE_COUNT = 8;

  /**
   * The meta object id for the '<em>Physical Processor Any Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE = 40;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__ID = 0;

  /**
   * The feature id for the '<em><b>Manufacturer</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__MANUFACTURER = 1;

  /**
   * The feature id for the '<em><b>Family</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__FAMILY = 2;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__TYPE = 3;

  /**
   * The feature id for the '<em><b>Core Per Package Count</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__CORE_PER_PACKAGE_COUNT = 4;

  /**
   * The feature id for the '<em><b>Logical Proc Per Core</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__LOGICAL_PROC_PER_CORE = 5;

  /**
   * The feature id for the '<em><b>Active Core Count</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__ACTIVE_CORE_COUNT = 6;

  /**
   * The feature id for the '<em><b>Active Processor Count</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__ACTIVE_PROCESSOR_COUNT = 7;

  /**
   * The feature id for the '<em><b>Cpu Freq</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__CPU_FREQ = 8;

  /**
   * The feature id for the '<em><b>L2 Cache Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__L2_CACHE_SIZE = 9;

  /**
   * The feature id for the '<em><b>L3 Cache Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__L3_CACHE_SIZE = 10;

  /**
   * The feature id for the '<em><b>Brandname</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__BRANDNAME = 11;

  /**
   * The feature id for the '<em><b>Signature</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__SIGNATURE = 12;

  /**
   * The feature id for the '<em><b>Is64 Bit Supported</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_ANY_TYPE__IS64_BIT_SUPPORTED = 13;

  /**
   * The meta object id for the '<em>Physical Processor Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE = 41;

  /**
   * The feature id for the '<em><b>Id</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__ID = 0;

  /**
   * The feature id for the '<em><b>Manufacturer</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__MANUFACTURER = 1;

  /**
   * The feature id for the '<em><b>Family</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__FAMILY = 2;

  /**
   * The feature id for the '<em><b>Type</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__TYPE = 3;

  /**
   * The feature id for the '<em><b>Core Per Package Count</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__CORE_PER_PACKAGE_COUNT = 4;

  /**
   * The feature id for the '<em><b>Logical Proc Per Core</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__LOGICAL_PROC_PER_CORE = 5;

  /**
   * The feature id for the '<em><b>Active Core Count</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__ACTIVE_CORE_COUNT = 6;

  /**
   * The feature id for the '<em><b>Active Processor Count</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__ACTIVE_PROCESSOR_COUNT = 7;

  /**
   * The feature id for the '<em><b>Cpu Freq</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__CPU_FREQ = 8;

  /**
   * The feature id for the '<em><b>L2 Cache Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__L2_CACHE_SIZE = 9;

  /**
   * The feature id for the '<em><b>L3 Cache Size</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__L3_CACHE_SIZE = 10;

  /**
   * The feature id for the '<em><b>Brandname</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__BRANDNAME = 11;

  /**
   * The feature id for the '<em><b>Signature</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__SIGNATURE = 12;

  /**
   * The feature id for the '<em><b>Is64 Bit Supported</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__IS64_BIT_SUPPORTED = 13;

  /**
   * The feature id for the '<em><b>Timestamp</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__TIMESTAMP = 14;

  /**
   * The feature id for the '<em><b>Version</b></em>' attribute.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__VERSION = 15;

  /**
   * The feature id for the '<em><b>Any Attribute</b></em>' attribute list.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE__ANY_ATTRIBUTE = 16;

  /**
   * The number of structural features of the '<em>Physical Processor Type</em>' class.
   * <!-- begin-user-doc -->
   * <!-- end-user-doc -->
   * @generated
   * @ordered
   */
  int PHYSICAL_PROCESSOR_TYPE_FEATURE_COUNT = 17;

}
