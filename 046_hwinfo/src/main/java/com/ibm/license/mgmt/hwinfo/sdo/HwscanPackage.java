package com.ibm.license.mgmt.hwinfo.sdo;

import com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EDataType;
import org.eclipse.emf.ecore.EPackage;
import org.eclipse.emf.ecore.EReference;

/**
 * <!-- begin-user-doc --> The <b>Package</b> for the model. It contains
 * accessors for the meta objects to represent
 * <ul>
 * <li>each class,</li>
 * <li>each feature of each class,</li>
 * <li>each operation of each class,</li>
 * <li>each enum,</li>
 * <li>and each data type</li>
 * </ul>
 */
public interface HwscanPackage extends EPackage
{
  /**
   * The package name.
   */
  String eNAME = "hwscan";

  /**
   * The package namespace URI. The hardware-scan schema has no target namespace: scan documents
   * carry unqualified elements, which HwscanResourceFactoryImpl and HwscanXMLProcessor map to this
   * package. The URI only names the package in the registry; it must equal the nsURI in
   * Hwscan.ecore.
   */
  String eNS_URI = "hwscan.xsd";

  /**
   * The package namespace name.
   */
  String eNS_PREFIX = "hwscan";

  /**
   * The package instance. eINSTANCE is not a compile-time constant, so
   * HwscanPackageImpl.init() runs when this interface is first initialized. If init() throws, that
   * first access fails with ExceptionInInitializerError, and every later access fails with
   * NoClassDefFoundError.
   */
  HwscanPackage eINSTANCE = HwscanPackageImpl.init();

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

  /**
   * Returns the factory that creates the instances of the model.
   */
  HwscanFactory getHwscanFactory();

  EClass getAddressType();

  EAttribute getAddressType_Value();

  EAttribute getAddressType_IsKey();

  EClass getComponentIDAnyType();

  EAttribute getComponentIDAnyType_Any();

  EClass getComponentIDType();

  EAttribute getComponentIDType_Manufacturer();

  EAttribute getComponentIDType_Product();

  EAttribute getComponentIDType_Version();

  EAttribute getComponentIDType_SerialNumber();

  EAttribute getComponentIDType_Type();

  EAttribute getComponentIDType_ModelClass();

  EAttribute getComponentIDType_Timestamp();

  EAttribute getComponentIDType_Version1();

  EAttribute getComponentIDType_AnyAttribute();

  EClass getDocumentRoot();

  EAttribute getDocumentRoot_Mixed();

  EReference getDocumentRoot_XMLNSPrefixMap();

  EReference getDocumentRoot_XSISchemaLocation();

  EReference getDocumentRoot_Hardware();

  EClass getFSAccessPointType();

  EAttribute getFSAccessPointType_Value();

  EAttribute getFSAccessPointType_IsKey();

  EClass getFSMountPointType();

  EAttribute getFSMountPointType_Value();

  EAttribute getFSMountPointType_IsKey();

  EClass getHardwareType();

  EReference getHardwareType_ComponentID();

  EReference getHardwareType_HostComponentID();

  EReference getHardwareType_IPAddress();

  EReference getHardwareType_IPv6Address();

  EReference getHardwareType_IPXAddress();

  EReference getHardwareType_Keyboard();

  EReference getHardwareType_Lpar();

  EReference getHardwareType_Memory();

  EReference getHardwareType_MemoryModules();

  EReference getHardwareType_Modem();

  EReference getHardwareType_Monitor();

  EReference getHardwareType_NetworkAdapter();

  EReference getHardwareType_OperatingSystem();

  EReference getHardwareType_Partition();

  EReference getHardwareType_PCIDevice();

  EReference getHardwareType_PCSystemParams();

  EReference getHardwareType_PhysicalProcessor();

  EReference getHardwareType_PointingDevice();

  EReference getHardwareType_Printer();

  EReference getHardwareType_Processor();

  EReference getHardwareType_Regional();

  EReference getHardwareType_ScanInfo();

  EReference getHardwareType_SMBIOS();

  EReference getHardwareType_Storage();

  EReference getHardwareType_UNIXSystemParams();

  EReference getHardwareType_USBDevice();

  EReference getHardwareType_UserAccountInfo();

  EReference getHardwareType_Video();

  EReference getHardwareType_VirtualMachine();

  EReference getHardwareType_VirtualMachineGuest();

  EClass getHostComponentIDAnyType();

  EAttribute getHostComponentIDAnyType_Any();

  EClass getHostComponentIDType();

  EAttribute getHostComponentIDType_Manufacturer();

  EAttribute getHostComponentIDType_Product();

  EAttribute getHostComponentIDType_Version();

  EAttribute getHostComponentIDType_SerialNumber();

  EAttribute getHostComponentIDType_Type();

  EAttribute getHostComponentIDType_ModelClass();

  EAttribute getHostComponentIDType_Timestamp();

  EAttribute getHostComponentIDType_Version1();

  EAttribute getHostComponentIDType_AnyAttribute();

  EClass getIDType();

  EAttribute getIDType_Value();

  EAttribute getIDType_IsKey();

  EClass getIndexType();

  EAttribute getIndexType_Value();

  EAttribute getIndexType_IsKey();

  EClass getIPAddressAnyType();

  EAttribute getIPAddressAnyType_Any();

  EClass getIPAddressType();

  EAttribute getIPAddressType_Index();

  EReference getIPAddressType_Address();

  EAttribute getIPAddressType_DHCPEnabled();

  EAttribute getIPAddressType_Hostname();

  EAttribute getIPAddressType_Domain();

  EAttribute getIPAddressType_Subnet();

  EAttribute getIPAddressType_Gateway();

  EAttribute getIPAddressType_PrimaryDNS();

  EAttribute getIPAddressType_SecondaryDNS();

  EAttribute getIPAddressType_PermanentMacAddress();

  EAttribute getIPAddressType_IPV6Address();

  EAttribute getIPAddressType_Timestamp();

  EAttribute getIPAddressType_Version();

  EAttribute getIPAddressType_AnyAttribute();

  EClass getIPv6AddressAnyType();

  EAttribute getIPv6AddressAnyType_Any();

  EClass getIPv6AddressType();

  EAttribute getIPv6AddressType_Index();

  EReference getIPv6AddressType_Address();

  EAttribute getIPv6AddressType_DHCPEnabled();

  EAttribute getIPv6AddressType_Hostname();

  EAttribute getIPv6AddressType_Domain();

  EAttribute getIPv6AddressType_Subnet();

  EAttribute getIPv6AddressType_Gateway();

  EAttribute getIPv6AddressType_PrimaryDNS();

  EAttribute getIPv6AddressType_SecondaryDNS();

  EAttribute getIPv6AddressType_PermanentMacAddress();

  EAttribute getIPv6AddressType_Scope();

  EAttribute getIPv6AddressType_AdapterName();

  EAttribute getIPv6AddressType_Timestamp();

  EAttribute getIPv6AddressType_Version();

  EAttribute getIPv6AddressType_AnyAttribute();

  EClass getIPXAddressAnyType();

  EAttribute getIPXAddressAnyType_Any();

  EClass getIPXAddressType();

  EReference getIPXAddressType_Index();

  EAttribute getIPXAddressType_Address();

  EAttribute getIPXAddressType_NetworkNumber();

  EAttribute getIPXAddressType_NodeAddress();

  EAttribute getIPXAddressType_LinkSpeed();

  EAttribute getIPXAddressType_MaxPacketSize();

  EAttribute getIPXAddressType_Timestamp();

  EAttribute getIPXAddressType_Version();

  EAttribute getIPXAddressType_AnyAttribute();

  EClass getKeyboardAnyType();

  EAttribute getKeyboardAnyType_Any();

  EClass getKeyboardType();

  EAttribute getKeyboardType_Type();

  EAttribute getKeyboardType_SubType();

  EAttribute getKeyboardType_CodePage();

  EAttribute getKeyboardType_NumberofFunctionKeys();

  EAttribute getKeyboardType_Timestamp();

  EAttribute getKeyboardType_Version();

  EAttribute getKeyboardType_AnyAttribute();

  EClass getLparAnyType();

  EAttribute getLparAnyType_Any();

  EClass getLparType();

  EAttribute getLparType_LparID();

  EAttribute getLparType_SharedPoolID();

  EAttribute getLparType_NodeCapacity();

  EAttribute getLparType_NodeCapacityInCores();

  EAttribute getLparType_LparCapacity();

  EAttribute getLparType_LparCapacityInCores();

  EAttribute getLparType_SharedPoolCapacity();

  EAttribute getLparType_SharedPoolCapacityInCores();

  EAttribute getLparType_SerialNumber();

  EAttribute getLparType_Timestamp();

  EAttribute getLparType_Version();

  EAttribute getLparType_AnyAttribute();

  EClass getMemoryAnyType();

  EAttribute getMemoryAnyType_Any();

  EClass getMemoryModulesAnyType();

  EAttribute getMemoryModulesAnyType_Any();

  EClass getMemoryModulesType();

  EReference getMemoryModulesType_Index();

  EAttribute getMemoryModulesType_ModuleSizeMB();

  EAttribute getMemoryModulesType_MaxModuleSizeMB();

  EAttribute getMemoryModulesType_SocketName();

  EAttribute getMemoryModulesType_Packaging();

  EAttribute getMemoryModulesType_MemoryType();

  EAttribute getMemoryModulesType_Timestamp();

  EAttribute getMemoryModulesType_Version();

  EAttribute getMemoryModulesType_AnyAttribute();

  EClass getMemoryType();

  EAttribute getMemoryType_TotalPhysical();

  EAttribute getMemoryType_FreePhysical();

  EAttribute getMemoryType_TotalVirtual();

  EAttribute getMemoryType_FreeVirtual();

  EAttribute getMemoryType_TotalPage();

  EAttribute getMemoryType_FreePage();

  EAttribute getMemoryType_PageSize();

  EAttribute getMemoryType_MaxMemoryMB();

  EAttribute getMemoryType_NumSlotsSupported();

  EAttribute getMemoryType_Timestamp();

  EAttribute getMemoryType_Version();

  EAttribute getMemoryType_AnyAttribute();

  EClass getModemAnyType();

  EAttribute getModemAnyType_Any();

  EClass getModemType();

  EReference getModemType_Index();

  EReference getModemType_ID();

  EAttribute getModemType_Description();

  EAttribute getModemType_Manufacturer();

  EAttribute getModemType_ProviderName();

  EAttribute getModemType_ModemType();

  EAttribute getModemType_Port();

  EAttribute getModemType_PortSpeed();

  EAttribute getModemType_PortSettings();

  EAttribute getModemType_UserInit();

  EAttribute getModemType_INFFile();

  EAttribute getModemType_INFSection();

  EAttribute getModemType_Timestamp();

  EAttribute getModemType_Version();

  EAttribute getModemType_AnyAttribute();

  EClass getMonitorAnyType();

  EAttribute getMonitorAnyType_Any();

  EClass getMonitorType();

  EReference getMonitorType_Index();

  EReference getMonitorType_ID();

  EAttribute getMonitorType_ManufacturerCodename();

  EAttribute getMonitorType_Name();

  EAttribute getMonitorType_WeekManufactured();

  EAttribute getMonitorType_YearManufactured();

  EAttribute getMonitorType_SerialNumber();

  EAttribute getMonitorType_ApproxSizeInches();

  EAttribute getMonitorType_MinVertScanFreqHz();

  EAttribute getMonitorType_MaxVertScanFreqHz();

  EAttribute getMonitorType_MinHorizScanFreqkHz();

  EAttribute getMonitorType_MaxHorizScanFreqkHz();

  EAttribute getMonitorType_PixelClockMHz();

  EAttribute getMonitorType_Timestamp();

  EAttribute getMonitorType_Version();

  EAttribute getMonitorType_AnyAttribute();

  EClass getNameType();

  EAttribute getNameType_Value();

  EAttribute getNameType_IsKey();

  EClass getNetworkAdapterAnyType();

  EAttribute getNetworkAdapterAnyType_Any();

  EClass getNetworkAdapterType();

  EAttribute getNetworkAdapterType_Index();

  EReference getNetworkAdapterType_ID();

  EAttribute getNetworkAdapterType_PermanentAddress();

  EAttribute getNetworkAdapterType_CurrentAddress();

  EAttribute getNetworkAdapterType_Type();

  EAttribute getNetworkAdapterType_Model();

  EAttribute getNetworkAdapterType_Manufacturer();

  EAttribute getNetworkAdapterType_InstallDate();

  EAttribute getNetworkAdapterType_ConnectorType();

  EAttribute getNetworkAdapterType_Timestamp();

  EAttribute getNetworkAdapterType_Version();

  EAttribute getNetworkAdapterType_AnyAttribute();

  EClass getOperatingSystemAnyType();

  EAttribute getOperatingSystemAnyType_Any();

  EClass getOperatingSystemType();

  EAttribute getOperatingSystemType_Name();

  EAttribute getOperatingSystemType_Type();

  EAttribute getOperatingSystemType_MajorVersion();

  EAttribute getOperatingSystemType_MinorVersion();

  EAttribute getOperatingSystemType_SubVersion();

  EAttribute getOperatingSystemType_MaintenanceLevel();

  EAttribute getOperatingSystemType_ServicePackVersionMajor();

  EAttribute getOperatingSystemType_ServicePackVersionMinor();

  EAttribute getOperatingSystemType_InstallDate();

  EAttribute getOperatingSystemType_RegisteredOrganization();

  EAttribute getOperatingSystemType_RegisteredOwner();

  EAttribute getOperatingSystemType_ProductID();

  EAttribute getOperatingSystemType_OSArch();

  EAttribute getOperatingSystemType_OSKernelMode();

  EAttribute getOperatingSystemType_DescriptionString();

  EAttribute getOperatingSystemType_OSLanguageVersion();

  EAttribute getOperatingSystemType_OSLocaleID();

  EAttribute getOperatingSystemType_OSMessagesLocale();

  EAttribute getOperatingSystemType_LastBootUpTime();

  EAttribute getOperatingSystemType_CurrentUserLocaleID();

  EAttribute getOperatingSystemType_Timestamp();

  EAttribute getOperatingSystemType_Version();

  EAttribute getOperatingSystemType_AnyAttribute();

  EClass getPartitionAnyType();

  EAttribute getPartitionAnyType_Any();

  EClass getPartitionType();

  EReference getPartitionType_Index();

  EAttribute getPartitionType_Type();

  EAttribute getPartitionType_MediaType();

  EAttribute getPartitionType_DeviceName();

  EAttribute getPartitionType_PhysicalSize();

  EAttribute getPartitionType_FSType();

  EReference getPartitionType_FSAccessPoint();

  EReference getPartitionType_FSMountPoint();

  EAttribute getPartitionType_FSTotalSize();

  EAttribute getPartitionType_FSFreeSize();

  EAttribute getPartitionType_Timestamp();

  EAttribute getPartitionType_Version();

  EAttribute getPartitionType_AnyAttribute();

  EClass getPCIDeviceAnyType();

  EAttribute getPCIDeviceAnyType_Any();

  EClass getPCIDeviceType();

  EReference getPCIDeviceType_Index();

  EReference getPCIDeviceType_Name();

  EAttribute getPCIDeviceType_Revision();

  EAttribute getPCIDeviceType_Timestamp();

  EAttribute getPCIDeviceType_Version();

  EAttribute getPCIDeviceType_AnyAttribute();

  EClass getPCSystemParamsAnyType();

  EAttribute getPCSystemParamsAnyType_Any();

  EClass getPCSystemParamsType();

  EAttribute getPCSystemParamsType_ComputerName();

  EAttribute getPCSystemParamsType_UserName();

  EAttribute getPCSystemParamsType_DomainName();

  EAttribute getPCSystemParamsType_WorkgroupName();

  EAttribute getPCSystemParamsType_IEVersion();

  EAttribute getPCSystemParamsType_Timestamp();

  EAttribute getPCSystemParamsType_Version();

  EAttribute getPCSystemParamsType_AnyAttribute();

  EClass getPhysicalProcessorAnyType();

  EAttribute getPhysicalProcessorAnyType_Any();

  EClass getPhysicalProcessorType();

  EReference getPhysicalProcessorType_Id();

  EAttribute getPhysicalProcessorType_Manufacturer();

  EAttribute getPhysicalProcessorType_Family();

  EAttribute getPhysicalProcessorType_Type();

  EAttribute getPhysicalProcessorType_CorePerPackageCount();

  EAttribute getPhysicalProcessorType_LogicalProcPerCore();

  EAttribute getPhysicalProcessorType_ActiveCoreCount();

  EAttribute getPhysicalProcessorType_ActiveProcessorCount();

  EAttribute getPhysicalProcessorType_CpuFreq();

  EAttribute getPhysicalProcessorType_L2CacheSize();

  EAttribute getPhysicalProcessorType_L3CacheSize();

  EAttribute getPhysicalProcessorType_Brandname();

  EAttribute getPhysicalProcessorType_Signature();

  EAttribute getPhysicalProcessorType_Is64BitSupported();

  EAttribute getPhysicalProcessorType_Timestamp();

  EAttribute getPhysicalProcessorType_Version();

  EAttribute getPhysicalProcessorType_AnyAttribute();

  EClass getPointingDeviceAnyType();

  EAttribute getPointingDeviceAnyType_Any();

  EClass getPointingDeviceType();

  EReference getPointingDeviceType_Index();

  EReference getPointingDeviceType_ID();

  EAttribute getPointingDeviceType_Type();

  EAttribute getPointingDeviceType_NumberofButtons();

  EAttribute getPointingDeviceType_Handedness();

  EAttribute getPointingDeviceType_Model();

  EAttribute getPointingDeviceType_Timestamp();

  EAttribute getPointingDeviceType_Version();

  EAttribute getPointingDeviceType_AnyAttribute();

  EClass getPrinterAnyType();

  EAttribute getPrinterAnyType_Any();

  EClass getPrinterType();

  EReference getPrinterType_Index();

  EReference getPrinterType_ID();

  EAttribute getPrinterType_Name();

  EAttribute getPrinterType_PortName();

  EAttribute getPrinterType_Description();

  EAttribute getPrinterType_IsLocal();

  EAttribute getPrinterType_Location();

  EAttribute getPrinterType_DriverName();

  EAttribute getPrinterType_DriverVersion();

  EAttribute getPrinterType_DriverPath();

  EAttribute getPrinterType_DriverDataFile();

  EAttribute getPrinterType_DriverConfigFile();

  EAttribute getPrinterType_Timestamp();

  EAttribute getPrinterType_Version();

  EAttribute getPrinterType_AnyAttribute();

  EClass getProcessorAnyType();

  EAttribute getProcessorAnyType_Any();

  EClass getProcessorType();

  EReference getProcessorType_Index();

  EReference getProcessorType_ID();

  EAttribute getProcessorType_Family();

  EAttribute getProcessorType_MaxClockSpeed();

  EAttribute getProcessorType_CurrentClockSpeed();

  EAttribute getProcessorType_ExternalClockSpeed();

  EAttribute getProcessorType_Manufacturer();

  EAttribute getProcessorType_SerialNumber();

  EAttribute getProcessorType_Interface();

  EAttribute getProcessorType_ChipFamily();

  EAttribute getProcessorType_ChipModel();

  EAttribute getProcessorType_ChipStepping();

  EAttribute getProcessorType_ChipFeatures();

  EAttribute getProcessorType_FloatingPointUnitPresent();

  EAttribute getProcessorType_VirtualModeExtensions();

  EAttribute getProcessorType_DebugExtensionPresent();

  EAttribute getProcessorType_PageSizeExtensions();

  EAttribute getProcessorType_TimeStampCounter();

  EAttribute getProcessorType_ModelSpecificRegisters();

  EAttribute getProcessorType_PhysicalAddressExtensions();

  EAttribute getProcessorType_MachineCheckExceptions();

  EAttribute getProcessorType_CMPXCHG8BInstructionSupport();

  EAttribute getProcessorType_OnchipAPIC();

  EAttribute getProcessorType_FastSystemCall();

  EAttribute getProcessorType_MemoryTypeRangeRegisters();

  EAttribute getProcessorType_PageGlobalEnable();

  EAttribute getProcessorType_MachineCheckArchitecture();

  EAttribute getProcessorType_ConditionalMoveInstruction();

  EAttribute getProcessorType_PageAttributeTable();

  EAttribute getProcessorType__36BitPageSizeExtension();

  EAttribute getProcessorType_ProcessSerialNumberEnabled();

  EAttribute getProcessorType_MMXtmTechonlogy();

  EAttribute getProcessorType_FastFloatingPointSaveRestore();

  EAttribute getProcessorType_StreamingSIMDExtensions();

  EAttribute getProcessorType_AMD3DNowtmTechnology();

  EAttribute getProcessorType_Board();

  EAttribute getProcessorType_Module();

  EAttribute getProcessorType_EcacheMB();

  EAttribute getProcessorType_CPUImpl();

  EAttribute getProcessorType_CPUMask();

  EAttribute getProcessorType_CPUEnabled();

  EAttribute getProcessorType_Timestamp();

  EAttribute getProcessorType_Version();

  EAttribute getProcessorType_AnyAttribute();

  EClass getRegionalAnyType();

  EAttribute getRegionalAnyType_Any();

  EClass getRegionalType();

  EAttribute getRegionalType_Local();

  EAttribute getRegionalType_TimeZoneSeconds();

  EAttribute getRegionalType_TimeZonePlusMinus();

  EAttribute getRegionalType_Daylight();

  EAttribute getRegionalType_TimeZoneName();

  EAttribute getRegionalType_TimeZoneDaylightName();

  EAttribute getRegionalType_Timestamp();

  EAttribute getRegionalType_Version();

  EAttribute getRegionalType_AnyAttribute();

  EClass getScanInfoAnyType();

  EAttribute getScanInfoAnyType_Any();

  EClass getScanInfoType();

  EAttribute getScanInfoType_Manufacturer();

  EAttribute getScanInfoType_MajorVersion();

  EAttribute getScanInfoType_MinorVersion();

  EAttribute getScanInfoType_MaintenanceVersion();

  EAttribute getScanInfoType_ScanDate();

  EAttribute getScanInfoType_Build();

  EAttribute getScanInfoType_Uptime();

  EAttribute getScanInfoType_Timestamp();

  EAttribute getScanInfoType_Version();

  EAttribute getScanInfoType_AnyAttribute();

  EClass getSMBIOSAnyType();

  EAttribute getSMBIOSAnyType_Any();

  EClass getSMBIOSType();

  EAttribute getSMBIOSType_BIOSVendor();

  EAttribute getSMBIOSType_BIOSVersion();

  EAttribute getSMBIOSType_BIOSDate();

  EAttribute getSMBIOSType_BIOSSize();

  EAttribute getSMBIOSType_SystemManufacturer();

  EAttribute getSMBIOSType_SystemProductName();

  EAttribute getSMBIOSType_SystemVersion();

  EAttribute getSMBIOSType_SystemSerialNumber();

  EAttribute getSMBIOSType_SystemUUID();

  EAttribute getSMBIOSType_BoardManufacturer();

  EAttribute getSMBIOSType_BoardProduct();

  EAttribute getSMBIOSType_BoardVersion();

  EAttribute getSMBIOSType_BoardSerialNumber();

  EAttribute getSMBIOSType_EnclosureManufacturer();

  EAttribute getSMBIOSType_EnclosureType();

  EAttribute getSMBIOSType_EnclosureVersion();

  EAttribute getSMBIOSType_EnclosureSerialNumber();

  EAttribute getSMBIOSType_EnclosureAssetTag();

  EAttribute getSMBIOSType_ID();

  EAttribute getSMBIOSType_PowerOnPassword();

  EAttribute getSMBIOSType_BIOSIDBytes();

  EAttribute getSMBIOSType_BIOSID();

  EAttribute getSMBIOSType_BIOSManufacturer();

  EAttribute getSMBIOSType_Timestamp();

  EAttribute getSMBIOSType_Version();

  EAttribute getSMBIOSType_AnyAttribute();

  EClass getStorageAnyType();

  EAttribute getStorageAnyType_Any();

  EClass getStorageType();

  EReference getStorageType_Index();

  EReference getStorageType_ID();

  EAttribute getStorageType_Type();

  EAttribute getStorageType_Model();

  EAttribute getStorageType_Manufacturer();

  EAttribute getStorageType_SerialNumber();

  EAttribute getStorageType_Cylinders();

  EAttribute getStorageType_Sectors();

  EAttribute getStorageType_Heads();

  EAttribute getStorageType_TotalSize();

  EAttribute getStorageType_SecurityEnabled();

  EAttribute getStorageType_Timestamp();

  EAttribute getStorageType_Version();

  EAttribute getStorageType_AnyAttribute();

  EClass getUNIXSystemParamsAnyType();

  EAttribute getUNIXSystemParamsAnyType_Any();

  EClass getUNIXSystemParamsType();

  EAttribute getUNIXSystemParamsType_BootTime();

  EAttribute getUNIXSystemParamsType_RunLevel();

  EAttribute getUNIXSystemParamsType_Hostname();

  EAttribute getUNIXSystemParamsType_ComputerAlias();

  EAttribute getUNIXSystemParamsType_Timestamp();

  EAttribute getUNIXSystemParamsType_Version();

  EAttribute getUNIXSystemParamsType_AnyAttribute();

  EClass getUSBDeviceAnyType();

  EAttribute getUSBDeviceAnyType_Any();

  EClass getUSBDeviceType();

  EReference getUSBDeviceType_Index();

  EReference getUSBDeviceType_ID();

  EAttribute getUSBDeviceType_HostController();

  EAttribute getUSBDeviceType_USBVersion();

  EAttribute getUSBDeviceType_DeviceClass();

  EAttribute getUSBDeviceType_DeviceSubclass();

  EAttribute getUSBDeviceType_DeviceAddress();

  EAttribute getUSBDeviceType_PortNumber();

  EAttribute getUSBDeviceType_NumberofPorts();

  EAttribute getUSBDeviceType_IsHub();

  EAttribute getUSBDeviceType_ParentAddress();

  EAttribute getUSBDeviceType_VendorID();

  EAttribute getUSBDeviceType_ProductID();

  EAttribute getUSBDeviceType_Manufacturer();

  EAttribute getUSBDeviceType_Product();

  EAttribute getUSBDeviceType_SerialNumber();

  EAttribute getUSBDeviceType_Timestamp();

  EAttribute getUSBDeviceType_Version();

  EAttribute getUSBDeviceType_AnyAttribute();

  EClass getUserAccountInfoAnyType();

  EAttribute getUserAccountInfoAnyType_Any();

  EClass getUserAccountInfoType();

  EAttribute getUserAccountInfoType_UserName();

  EAttribute getUserAccountInfoType_Domain();

  EAttribute getUserAccountInfoType_Description();

  EAttribute getUserAccountInfoType_Disabled();

  EAttribute getUserAccountInfoType_Lockout();

  EAttribute getUserAccountInfoType_Status();

  EAttribute getUserAccountInfoType_PasswordChangeable();

  EAttribute getUserAccountInfoType_PasswordExpires();

  EAttribute getUserAccountInfoType_PasswordRequired();

  EAttribute getUserAccountInfoType_Timestamp();

  EAttribute getUserAccountInfoType_Version();

  EAttribute getUserAccountInfoType_AnyAttribute();

  EClass getUUIDType();

  EAttribute getUUIDType_Value();

  EAttribute getUUIDType_IsKey();

  EClass getVideoAnyType();

  EAttribute getVideoAnyType_Any();

  EClass getVideoType();

  EReference getVideoType_Index();

  EReference getVideoType_ID();

  EAttribute getVideoType_AdapterName();

  EAttribute getVideoType_Colors();

  EAttribute getVideoType_Horizontal();

  EAttribute getVideoType_Vertical();

  EAttribute getVideoType_Memory();

  EAttribute getVideoType_ChipType();

  EAttribute getVideoType_DACType();

  EAttribute getVideoType_BiosVersion();

  EAttribute getVideoType_BiosReleaseDate();

  EAttribute getVideoType_Timestamp();

  EAttribute getVideoType_Version();

  EAttribute getVideoType_AnyAttribute();

  EClass getVirtualMachineAnyType();

  EAttribute getVirtualMachineAnyType_Any();

  EClass getVirtualMachineGuestAnyType();

  EAttribute getVirtualMachineGuestAnyType_Any();

  EClass getVirtualMachineGuestType();

  EReference getVirtualMachineGuestType_UUID();

  EAttribute getVirtualMachineGuestType_Timestamp();

  EAttribute getVirtualMachineGuestType_Version();

  EAttribute getVirtualMachineGuestType_AnyAttribute();

  EClass getVirtualMachineIDType();

  EAttribute getVirtualMachineIDType_Value();

  EAttribute getVirtualMachineIDType_IsKey();

  EClass getVirtualMachineType();

  EAttribute getVirtualMachineType_Name();

  EAttribute getVirtualMachineType_Number();

  EReference getVirtualMachineType_VirtualMachineID();

  EAttribute getVirtualMachineType_OSType();

  EAttribute getVirtualMachineType_VirtualCPUs();

  EAttribute getVirtualMachineType_Entitlement();

  EAttribute getVirtualMachineType_MaxEntitlement();

  EAttribute getVirtualMachineType_ReservedMemoryMB();

  EAttribute getVirtualMachineType_TotalMemoryMB();

  EAttribute getVirtualMachineType_State();

  EAttribute getVirtualMachineType_Startup();

  EAttribute getVirtualMachineType_Timestamp();

  EAttribute getVirtualMachineType_Version();

  EAttribute getVirtualMachineType_AnyAttribute();

  EDataType getDateTime();

  EDataType getString1();

  EDataType getString128();

  EDataType getString16();

  EDataType getString180();

  EDataType getString24();

  EDataType getString255();

  EDataType getString32();

  EDataType getString36();

  EDataType getString4();

  EDataType getString40();

  EDataType getString48();

  EDataType getString6();

  EDataType getString64();

  EDataType getString8();

  EDataType getTimestamp();

  /**
   * Defines literals for the meta objects that represent
   * <ul>
   * <li>each class,</li>
   * <li>each feature of each class,</li>
   * <li>each operation of each class,</li>
   * <li>each enum,</li>
   * <li>and each data type</li>
   * </ul>
   */
	interface Literals {

		/**
		 * Each constant here is implicitly public static final. It is read from eINSTANCE once, in
		 * declaration order, when Literals is first initialized. Touching Literals therefore
		 * initializes HwscanPackage first. Code run from inside HwscanPackageImpl.init() must not
		 * read Literals: eINSTANCE is still null at that point, so these getter calls would throw
		 * NullPointerException.
		 */
		EClass ADDRESS_TYPE = eINSTANCE.getAddressType();

		EClass COMPONENT_ID_ANY_TYPE = eINSTANCE.getComponentIDAnyType();

		EAttribute LPAR_TYPE__SHARED_POOL_ID = eINSTANCE
				.getLparType_SharedPoolID();
		
		EAttribute LPAR_TYPE__NODE_CAPACITY = eINSTANCE
				.getLparType_NodeCapacity();
		
		EAttribute LPAR_TYPE__NODE_CAPACITY_IN_CORES = eINSTANCE
				.getLparType_NodeCapacityInCores();
		
		EAttribute LPAR_TYPE__LPAR_CAPACITY = eINSTANCE
				.getLparType_LparCapacity();
		
		EAttribute LPAR_TYPE__LPAR_CAPACITY_IN_CORES = eINSTANCE
				.getLparType_LparCapacityInCores();
		
		EAttribute LPAR_TYPE__SHARED_POOL_CAPACITY = eINSTANCE
				.getLparType_SharedPoolCapacity();
		
		EAttribute LPAR_TYPE__SHARED_POOL_CAPACITY_IN_CORES = eINSTANCE
				.getLparType_SharedPoolCapacityInCores();
		
		EAttribute LPAR_TYPE__SERIAL_NUMBER = eINSTANCE
				.getLparType_SerialNumber();
		
		EAttribute LPAR_TYPE__TIMESTAMP = eINSTANCE.getLparType_Timestamp();
		
		EAttribute LPAR_TYPE__VERSION = eINSTANCE.getLparType_Version();
		
		EAttribute LPAR_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getLparType_AnyAttribute();
		
		/**
		 * Each ...ANY_TYPE class is listed here with a single ANY attribute, next to the full
		 * ...TYPE class of the same name.
		 */
		EClass MEMORY_ANY_TYPE = eINSTANCE.getMemoryAnyType();
		
		EAttribute MEMORY_ANY_TYPE__ANY = eINSTANCE.getMemoryAnyType_Any();
		
		EClass MEMORY_MODULES_ANY_TYPE = eINSTANCE.getMemoryModulesAnyType();
		
		EAttribute MEMORY_MODULES_ANY_TYPE__ANY = eINSTANCE
				.getMemoryModulesAnyType_Any();
		
		EClass MEMORY_MODULES_TYPE = eINSTANCE.getMemoryModulesType();
		
		/**
		 * The declared type must match what the getter returns, or this will not compile. Index is
		 * an EReference on memory modules, modems, partitions and PCI devices, so its value is a
		 * model object rather than a plain datatype value.
		 */
		EReference MEMORY_MODULES_TYPE__INDEX = eINSTANCE
				.getMemoryModulesType_Index();
		
		EAttribute MEMORY_MODULES_TYPE__MODULE_SIZE_MB = eINSTANCE
				.getMemoryModulesType_ModuleSizeMB();
		
		EAttribute MEMORY_MODULES_TYPE__MAX_MODULE_SIZE_MB = eINSTANCE
				.getMemoryModulesType_MaxModuleSizeMB();
		
		EAttribute MEMORY_MODULES_TYPE__SOCKET_NAME = eINSTANCE
				.getMemoryModulesType_SocketName();
		
		EAttribute MEMORY_MODULES_TYPE__PACKAGING = eINSTANCE
				.getMemoryModulesType_Packaging();
		
		EAttribute MEMORY_MODULES_TYPE__MEMORY_TYPE = eINSTANCE
				.getMemoryModulesType_MemoryType();
		
		/**
		 * Timestamp, Version and AnyAttribute are declared separately on each class, and each
		 * constant belongs to its own EClass. Use the one whose prefix matches the object's class,
		 * not MEMORY_TYPE__TIMESTAMP for a modem, for example.
		 */
		EAttribute MEMORY_MODULES_TYPE__TIMESTAMP = eINSTANCE
				.getMemoryModulesType_Timestamp();
		
		EAttribute MEMORY_MODULES_TYPE__VERSION = eINSTANCE
				.getMemoryModulesType_Version();
		
		EAttribute MEMORY_MODULES_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getMemoryModulesType_AnyAttribute();
		
		EClass MEMORY_TYPE = eINSTANCE.getMemoryType();
		
		EAttribute MEMORY_TYPE__TOTAL_PHYSICAL = eINSTANCE
				.getMemoryType_TotalPhysical();
		
		EAttribute MEMORY_TYPE__FREE_PHYSICAL = eINSTANCE
				.getMemoryType_FreePhysical();
		
		EAttribute MEMORY_TYPE__TOTAL_VIRTUAL = eINSTANCE
				.getMemoryType_TotalVirtual();
		
		EAttribute MEMORY_TYPE__FREE_VIRTUAL = eINSTANCE
				.getMemoryType_FreeVirtual();
		
		EAttribute MEMORY_TYPE__TOTAL_PAGE = eINSTANCE
				.getMemoryType_TotalPage();
		
		EAttribute MEMORY_TYPE__FREE_PAGE = eINSTANCE.getMemoryType_FreePage();
		
		EAttribute MEMORY_TYPE__PAGE_SIZE = eINSTANCE.getMemoryType_PageSize();
		
		EAttribute MEMORY_TYPE__MAX_MEMORY_MB = eINSTANCE
				.getMemoryType_MaxMemoryMB();
		
		EAttribute MEMORY_TYPE__NUM_SLOTS_SUPPORTED = eINSTANCE
				.getMemoryType_NumSlotsSupported();
		
		EAttribute MEMORY_TYPE__TIMESTAMP = eINSTANCE.getMemoryType_Timestamp();
		
		EAttribute MEMORY_TYPE__VERSION = eINSTANCE.getMemoryType_Version();
		
		EAttribute MEMORY_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getMemoryType_AnyAttribute();
		
		EClass MODEM_ANY_TYPE = eINSTANCE.getModemAnyType();
		
		EAttribute MODEM_ANY_TYPE__ANY = eINSTANCE.getModemAnyType_Any();
		
		EClass MODEM_TYPE = eINSTANCE.getModemType();
		
		/**
		 * Both Index and ID are references on the modem class. The remaining modem features,
		 * through INFSection, are attributes.
		 */
		EReference MODEM_TYPE__INDEX = eINSTANCE.getModemType_Index();
		
		EReference MODEM_TYPE__ID = eINSTANCE.getModemType_ID();
		
		EAttribute MODEM_TYPE__DESCRIPTION = eINSTANCE.getModemType_Description();
		
		EAttribute MODEM_TYPE__MANUFACTURER = eINSTANCE.getModemType_Manufacturer();
		
		EAttribute MODEM_TYPE__PROVIDER_NAME = eINSTANCE.getModemType_ProviderName();
		
		EAttribute MODEM_TYPE__MODEM_TYPE = eINSTANCE.getModemType_ModemType();
		
		EAttribute MODEM_TYPE__PORT = eINSTANCE.getModemType_Port();
		
		EAttribute MODEM_TYPE__PORT_SPEED = eINSTANCE.getModemType_PortSpeed();
		
		EAttribute MODEM_TYPE__PORT_SETTINGS = eINSTANCE
				.getModemType_PortSettings();
		
		EAttribute MODEM_TYPE__USER_INIT = eINSTANCE.getModemType_UserInit();
		
		EAttribute MODEM_TYPE__INF_FILE = eINSTANCE.getModemType_INFFile();
		
		EAttribute MODEM_TYPE__INF_SECTION = eINSTANCE
				.getModemType_INFSection();
		
		EAttribute MODEM_TYPE__TIMESTAMP = eINSTANCE.getModemType_Timestamp();
		
		EAttribute MODEM_TYPE__VERSION = eINSTANCE.getModemType_Version();
		
		EAttribute MODEM_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getModemType_AnyAttribute();
		
		EClass MONITOR_ANY_TYPE = eINSTANCE.getMonitorAnyType();
		
		EAttribute MONITOR_ANY_TYPE__ANY = eINSTANCE.getMonitorAnyType_Any();
		
		EClass MONITOR_TYPE = eINSTANCE.getMonitorType();
		
		EReference MONITOR_TYPE__INDEX = eINSTANCE.getMonitorType_Index();
		
		EReference MONITOR_TYPE__ID = eINSTANCE.getMonitorType_ID();
		
		EAttribute MONITOR_TYPE__MANUFACTURER_CODENAME = eINSTANCE
				.getMonitorType_ManufacturerCodename();
		
		EAttribute MONITOR_TYPE__NAME = eINSTANCE.getMonitorType_Name();
		
		EAttribute MONITOR_TYPE__WEEK_MANUFACTURED = eINSTANCE
				.getMonitorType_WeekManufactured();
		
		EAttribute MONITOR_TYPE__YEAR_MANUFACTURED = eINSTANCE
				.getMonitorType_YearManufactured();
		
		EAttribute MONITOR_TYPE__SERIAL_NUMBER = eINSTANCE
				.getMonitorType_SerialNumber();
		
		EAttribute MONITOR_TYPE__APPROX_SIZE_INCHES = eINSTANCE
				.getMonitorType_ApproxSizeInches();
		
		EAttribute MONITOR_TYPE__MIN_VERT_SCAN_FREQ_HZ = eINSTANCE
				.getMonitorType_MinVertScanFreqHz();
		
		EAttribute MONITOR_TYPE__MAX_VERT_SCAN_FREQ_HZ = eINSTANCE
				.getMonitorType_MaxVertScanFreqHz();
		
		/**
		 * Names follow TYPE__FEATURE: the class name in upper snake case, a double underscore,
		 * then the feature name split at case changes. For example,
		 * getMonitorType_MinHorizScanFreqkHz becomes MONITOR_TYPE__MIN_HORIZ_SCAN_FREQK_HZ, which
		 * is why "FREQK" stays joined.
		 */
		EAttribute MONITOR_TYPE__MIN_HORIZ_SCAN_FREQK_HZ = eINSTANCE
				.getMonitorType_MinHorizScanFreqkHz();
		
		EAttribute MONITOR_TYPE__MAX_HORIZ_SCAN_FREQK_HZ = eINSTANCE
				.getMonitorType_MaxHorizScanFreqkHz();
		
		EAttribute MONITOR_TYPE__PIXEL_CLOCK_MHZ = eINSTANCE
				.getMonitorType_PixelClockMHz();
		
		EAttribute MONITOR_TYPE__TIMESTAMP = eINSTANCE
				.getMonitorType_Timestamp();
		
		EAttribute MONITOR_TYPE__VERSION = eINSTANCE.getMonitorType_Version();
		
		EAttribute MONITOR_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getMonitorType_AnyAttribute();
		
		EClass NAME_TYPE = eINSTANCE.getNameType();
		
		EAttribute NAME_TYPE__VALUE = eINSTANCE.getNameType_Value();
		
		/**
		 * NAME_TYPE pairs a Value with an IsKey flag, so its constants are read together when
		 * handling a name.
		 */
		EAttribute NAME_TYPE__IS_KEY = eINSTANCE.getNameType_IsKey();
		
		EClass NETWORK_ADAPTER_ANY_TYPE = eINSTANCE.getNetworkAdapterAnyType();
		
		EAttribute NETWORK_ADAPTER_ANY_TYPE__ANY = eINSTANCE
				.getNetworkAdapterAnyType_Any();
		
		EClass NETWORK_ADAPTER_TYPE = eINSTANCE.getNetworkAdapterType();
		
		/**
		 * Unlike the other Index features in this interface, the network adapter Index is an
		 * EAttribute. Code that walks Index features generically must not assume they are all
		 * references.
		 */
		EAttribute NETWORK_ADAPTER_TYPE__INDEX = eINSTANCE
				.getNetworkAdapterType_Index();
		
		EReference NETWORK_ADAPTER_TYPE__ID = eINSTANCE
				.getNetworkAdapterType_ID();
		
		EAttribute NETWORK_ADAPTER_TYPE__PERMANENT_ADDRESS = eINSTANCE
				.getNetworkAdapterType_PermanentAddress();
		
		EAttribute NETWORK_ADAPTER_TYPE__CURRENT_ADDRESS = eINSTANCE
				.getNetworkAdapterType_CurrentAddress();
		
		EAttribute NETWORK_ADAPTER_TYPE__TYPE = eINSTANCE
				.getNetworkAdapterType_Type();
		
		EAttribute NETWORK_ADAPTER_TYPE__MODEL = eINSTANCE
				.getNetworkAdapterType_Model();
		
		EAttribute NETWORK_ADAPTER_TYPE__MANUFACTURER = eINSTANCE
				.getNetworkAdapterType_Manufacturer();
		
		EAttribute NETWORK_ADAPTER_TYPE__INSTALL_DATE = eINSTANCE
				.getNetworkAdapterType_InstallDate();
		
		EAttribute NETWORK_ADAPTER_TYPE__CONNECTOR_TYPE = eINSTANCE
				.getNetworkAdapterType_ConnectorType();
		
		EAttribute NETWORK_ADAPTER_TYPE__TIMESTAMP = eINSTANCE
				.getNetworkAdapterType_Timestamp();
		
		EAttribute NETWORK_ADAPTER_TYPE__VERSION = eINSTANCE
				.getNetworkAdapterType_Version();
		
		EAttribute NETWORK_ADAPTER_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getNetworkAdapterType_AnyAttribute();
		
		EClass OPERATING_SYSTEM_ANY_TYPE = eINSTANCE.getOperatingSystemAnyType();
		
		EAttribute OPERATING_SYSTEM_ANY_TYPE__ANY = eINSTANCE
				.getOperatingSystemAnyType_Any();
		
		EClass OPERATING_SYSTEM_TYPE = eINSTANCE.getOperatingSystemType();
		
		EAttribute OPERATING_SYSTEM_TYPE__NAME = eINSTANCE
				.getOperatingSystemType_Name();
		
		EAttribute OPERATING_SYSTEM_TYPE__TYPE = eINSTANCE
				.getOperatingSystemType_Type();
		
		EAttribute OPERATING_SYSTEM_TYPE__MAJOR_VERSION = eINSTANCE
				.getOperatingSystemType_MajorVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__MINOR_VERSION = eINSTANCE
				.getOperatingSystemType_MinorVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__SUB_VERSION = eINSTANCE
				.getOperatingSystemType_SubVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__INSTALL_DATE = eINSTANCE
				.getOperatingSystemType_InstallDate();
		
		EAttribute OPERATING_SYSTEM_TYPE__REGISTERED_ORGANIZATION = eINSTANCE
				.getOperatingSystemType_RegisteredOrganization();
		
		EAttribute OPERATING_SYSTEM_TYPE__REGISTERED_OWNER = eINSTANCE
				.getOperatingSystemType_RegisteredOwner();
		
		EAttribute OPERATING_SYSTEM_TYPE__PRODUCT_ID = eINSTANCE
				.getOperatingSystemType_ProductID();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_ARCH = eINSTANCE
				.getOperatingSystemType_OSArch();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_KERNEL_MODE = eINSTANCE
				.getOperatingSystemType_OSKernelMode();
		
		EAttribute OPERATING_SYSTEM_TYPE__DESCRIPTION_STRING = eINSTANCE
				.getOperatingSystemType_DescriptionString();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_LANGUAGE_VERSION = eINSTANCE
				.getOperatingSystemType_OSLanguageVersion();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_LOCALE_ID = eINSTANCE
				.getOperatingSystemType_OSLocaleID();
		
		EAttribute OPERATING_SYSTEM_TYPE__OS_MESSAGES_LOCALE = eINSTANCE
				.getOperatingSystemType_OSMessagesLocale();
		
		EAttribute OPERATING_SYSTEM_TYPE__LAST_BOOT_UP_TIME = eINSTANCE
				.getOperatingSystemType_LastBootUpTime();
		
		EAttribute OPERATING_SYSTEM_TYPE__CURRENT_USER_LOCALE_ID = eINSTANCE
				.getOperatingSystemType_CurrentUserLocaleID();
		
		EAttribute OPERATING_SYSTEM_TYPE__TIMESTAMP = eINSTANCE
				.getOperatingSystemType_Timestamp();
		
		EAttribute OPERATING_SYSTEM_TYPE__VERSION = eINSTANCE
				.getOperatingSystemType_Version();
		
		EAttribute OPERATING_SYSTEM_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getOperatingSystemType_AnyAttribute();
		
		EClass PARTITION_ANY_TYPE = eINSTANCE.getPartitionAnyType();
		
		EAttribute PARTITION_ANY_TYPE__ANY = eINSTANCE.getPartitionAnyType_Any();
		
		EClass PARTITION_TYPE = eINSTANCE.getPartitionType();
		
		EReference PARTITION_TYPE__INDEX = eINSTANCE.getPartitionType_Index();
		
		EAttribute PARTITION_TYPE__TYPE = eINSTANCE.getPartitionType_Type();
		
		EAttribute PARTITION_TYPE__MEDIA_TYPE = eINSTANCE
				.getPartitionType_MediaType();
		
		EAttribute PARTITION_TYPE__DEVICE_NAME = eINSTANCE
				.getPartitionType_DeviceName();
		
		EAttribute PARTITION_TYPE__PHYSICAL_SIZE = eINSTANCE
				.getPartitionType_PhysicalSize();
		
		EAttribute PARTITION_TYPE__FS_TYPE = eINSTANCE.getPartitionType_FSType();
		
		/**
		 * The filesystem access point and mount point are EReferences, while the filesystem type
		 * and sizes beside them are EAttributes. Reading these two through the reflective API
		 * yields model objects, not plain values.
		 */
		EReference PARTITION_TYPE__FS_ACCESS_POINT = eINSTANCE
				.getPartitionType_FSAccessPoint();
		
		EReference PARTITION_TYPE__FS_MOUNT_POINT = eINSTANCE
				.getPartitionType_FSMountPoint();
		
		EAttribute PARTITION_TYPE__FS_TOTAL_SIZE = eINSTANCE
				.getPartitionType_FSTotalSize();
		
		EAttribute PARTITION_TYPE__FS_FREE_SIZE = eINSTANCE
				.getPartitionType_FSFreeSize();
		
		EAttribute PARTITION_TYPE__TIMESTAMP = eINSTANCE
				.getPartitionType_Timestamp();
		
		EAttribute PARTITION_TYPE__VERSION = eINSTANCE.getPartitionType_Version();
		
		EAttribute PARTITION_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getPartitionType_AnyAttribute();
		
		EClass PCI_DEVICE_ANY_TYPE = eINSTANCE.getPCIDeviceAnyType();
		
		EAttribute PCI_DEVICE_ANY_TYPE__ANY = eINSTANCE
				.getPCIDeviceAnyType_Any();
		
		EClass PCI_DEVICE_TYPE = eINSTANCE.getPCIDeviceType();
		
		EReference PCI_DEVICE_TYPE__INDEX = eINSTANCE.getPCIDeviceType_Index();
		
		/**
		 * The PCI device Name is an EReference, not a string attribute as the Name on the monitor
		 * and operating system classes is.
		 */
		EReference PCI_DEVICE_TYPE__NAME = eINSTANCE.getPCIDeviceType_Name();
		
		EAttribute PCI_DEVICE_TYPE__REVISION = eINSTANCE
				.getPCIDeviceType_Revision();
		
		EAttribute PCI_DEVICE_TYPE__TIMESTAMP = eINSTANCE
				.getPCIDeviceType_Timestamp();
		
		EAttribute PCI_DEVICE_TYPE__VERSION = eINSTANCE
				.getPCIDeviceType_Version();
		
		EAttribute PCI_DEVICE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getPCIDeviceType_AnyAttribute();
		
		EClass PC_SYSTEM_PARAMS_ANY_TYPE = eINSTANCE
				.getPCSystemParamsAnyType();
		
		EAttribute PC_SYSTEM_PARAMS_ANY_TYPE__ANY = eINSTANCE
				.getPCSystemParamsAnyType_Any();
		
		EClass PC_SYSTEM_PARAMS_TYPE = eINSTANCE.getPCSystemParamsType();
		
		EAttribute PC_SYSTEM_PARAMS_TYPE__COMPUTER_NAME = eINSTANCE
				.getPCSystemParamsType_ComputerName();
		
		EAttribute PC_SYSTEM_PARAMS_TYPE__USER_NAME = eINSTANCE
				.getPCSystemParamsType_UserName();

		/**
		 * The meta object literal for the '<em><b>Domain Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__DOMAIN_NAME = eINSTANCE.getPCSystemParamsType_DomainName();

		/**
		 * The meta object literal for the '<em><b>Workgroup Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__WORKGROUP_NAME = eINSTANCE.getPCSystemParamsType_WorkgroupName();

		/**
		 * The meta object literal for the '<em><b>IE Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__IE_VERSION = eINSTANCE.getPCSystemParamsType_IEVersion();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__TIMESTAMP = eINSTANCE.getPCSystemParamsType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__VERSION = eINSTANCE.getPCSystemParamsType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PC_SYSTEM_PARAMS_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPCSystemParamsType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorAnyTypeImpl <em>Physical Processor Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPhysicalProcessorAnyType()
		 * @generated
		 */
		EClass PHYSICAL_PROCESSOR_ANY_TYPE = eINSTANCE.getPhysicalProcessorAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_ANY_TYPE__ANY = eINSTANCE.getPhysicalProcessorAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl <em>Physical Processor Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PhysicalProcessorTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPhysicalProcessorType()
		 * @generated
		 */
		EClass PHYSICAL_PROCESSOR_TYPE = eINSTANCE.getPhysicalProcessorType();

		/**
		 * The meta object literal for the '<em><b>Id</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PHYSICAL_PROCESSOR_TYPE__ID = eINSTANCE.getPhysicalProcessorType_Id();

		/**
		 * The meta object literal for the '<em><b>Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__MANUFACTURER = eINSTANCE.getPhysicalProcessorType_Manufacturer();

		/**
		 * The meta object literal for the '<em><b>Family</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__FAMILY = eINSTANCE.getPhysicalProcessorType_Family();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__TYPE = eINSTANCE.getPhysicalProcessorType_Type();

		/**
		 * The meta object literal for the '<em><b>Core Per Package Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__CORE_PER_PACKAGE_COUNT = eINSTANCE.getPhysicalProcessorType_CorePerPackageCount();

		/**
		 * The meta object literal for the '<em><b>Logical Proc Per Core</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__LOGICAL_PROC_PER_CORE = eINSTANCE.getPhysicalProcessorType_LogicalProcPerCore();

		/**
		 * The meta object literal for the '<em><b>Active Core Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__ACTIVE_CORE_COUNT = eINSTANCE.getPhysicalProcessorType_ActiveCoreCount();

		/**
		 * The meta object literal for the '<em><b>Active Processor Count</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__ACTIVE_PROCESSOR_COUNT = eINSTANCE.getPhysicalProcessorType_ActiveProcessorCount();

		/**
		 * The meta object literal for the '<em><b>Cpu Freq</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__CPU_FREQ = eINSTANCE.getPhysicalProcessorType_CpuFreq();

		/**
		 * The meta object literal for the '<em><b>L2 Cache Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__L2_CACHE_SIZE = eINSTANCE.getPhysicalProcessorType_L2CacheSize();

		/**
		 * The meta object literal for the '<em><b>L3 Cache Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__L3_CACHE_SIZE = eINSTANCE.getPhysicalProcessorType_L3CacheSize();

		/**
		 * The meta object literal for the '<em><b>Brandname</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__BRANDNAME = eINSTANCE.getPhysicalProcessorType_Brandname();

		/**
		 * The meta object literal for the '<em><b>Signature</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__SIGNATURE = eINSTANCE.getPhysicalProcessorType_Signature();

		/**
		 * The meta object literal for the '<em><b>Is64 Bit Supported</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__IS64_BIT_SUPPORTED = eINSTANCE.getPhysicalProcessorType_Is64BitSupported();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__TIMESTAMP = eINSTANCE.getPhysicalProcessorType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__VERSION = eINSTANCE.getPhysicalProcessorType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PHYSICAL_PROCESSOR_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPhysicalProcessorType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceAnyTypeImpl <em>Pointing Device Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPointingDeviceAnyType()
		 * @generated
		 */
		EClass POINTING_DEVICE_ANY_TYPE = eINSTANCE.getPointingDeviceAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_ANY_TYPE__ANY = eINSTANCE.getPointingDeviceAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceTypeImpl <em>Pointing Device Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PointingDeviceTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPointingDeviceType()
		 * @generated
		 */
		EClass POINTING_DEVICE_TYPE = eINSTANCE.getPointingDeviceType();

		/**
		 * The meta object literal for the '<em><b>Index</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference POINTING_DEVICE_TYPE__INDEX = eINSTANCE.getPointingDeviceType_Index();

		/**
		 * The meta object literal for the '<em><b>ID</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference POINTING_DEVICE_TYPE__ID = eINSTANCE.getPointingDeviceType_ID();

		/**
		 * The meta object literal for the '<em><b>Type</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__TYPE = eINSTANCE.getPointingDeviceType_Type();

		/**
		 * The meta object literal for the '<em><b>Numberof Buttons</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__NUMBEROF_BUTTONS = eINSTANCE.getPointingDeviceType_NumberofButtons();

		/**
		 * The meta object literal for the '<em><b>Handedness</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__HANDEDNESS = eINSTANCE.getPointingDeviceType_Handedness();

		/**
		 * The meta object literal for the '<em><b>Model</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__MODEL = eINSTANCE.getPointingDeviceType_Model();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__TIMESTAMP = eINSTANCE.getPointingDeviceType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__VERSION = eINSTANCE.getPointingDeviceType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute POINTING_DEVICE_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPointingDeviceType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterAnyTypeImpl <em>Printer Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPrinterAnyType()
		 * @generated
		 */
		EClass PRINTER_ANY_TYPE = eINSTANCE.getPrinterAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_ANY_TYPE__ANY = eINSTANCE.getPrinterAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterTypeImpl <em>Printer Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.PrinterTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getPrinterType()
		 * @generated
		 */
		EClass PRINTER_TYPE = eINSTANCE.getPrinterType();

		/**
		 * The meta object literal for the '<em><b>Index</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PRINTER_TYPE__INDEX = eINSTANCE.getPrinterType_Index();

		/**
		 * The meta object literal for the '<em><b>ID</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PRINTER_TYPE__ID = eINSTANCE.getPrinterType_ID();

		/**
		 * The meta object literal for the '<em><b>Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__NAME = eINSTANCE.getPrinterType_Name();

		/**
		 * The meta object literal for the '<em><b>Port Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__PORT_NAME = eINSTANCE.getPrinterType_PortName();

		/**
		 * The meta object literal for the '<em><b>Description</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DESCRIPTION = eINSTANCE.getPrinterType_Description();

		/**
		 * The meta object literal for the '<em><b>Is Local</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__IS_LOCAL = eINSTANCE.getPrinterType_IsLocal();

		/**
		 * The meta object literal for the '<em><b>Location</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__LOCATION = eINSTANCE.getPrinterType_Location();

		/**
		 * The meta object literal for the '<em><b>Driver Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_NAME = eINSTANCE.getPrinterType_DriverName();

		/**
		 * The meta object literal for the '<em><b>Driver Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_VERSION = eINSTANCE.getPrinterType_DriverVersion();

		/**
		 * The meta object literal for the '<em><b>Driver Path</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_PATH = eINSTANCE.getPrinterType_DriverPath();

		/**
		 * The meta object literal for the '<em><b>Driver Data File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_DATA_FILE = eINSTANCE.getPrinterType_DriverDataFile();

		/**
		 * The meta object literal for the '<em><b>Driver Config File</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__DRIVER_CONFIG_FILE = eINSTANCE.getPrinterType_DriverConfigFile();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__TIMESTAMP = eINSTANCE.getPrinterType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__VERSION = eINSTANCE.getPrinterType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PRINTER_TYPE__ANY_ATTRIBUTE = eINSTANCE.getPrinterType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorAnyTypeImpl <em>Processor Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getProcessorAnyType()
		 * @generated
		 */
		EClass PROCESSOR_ANY_TYPE = eINSTANCE.getProcessorAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_ANY_TYPE__ANY = eINSTANCE.getProcessorAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorTypeImpl <em>Processor Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ProcessorTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getProcessorType()
		 * @generated
		 */
		EClass PROCESSOR_TYPE = eINSTANCE.getProcessorType();

		/**
		 * The meta object literal for the '<em><b>Index</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROCESSOR_TYPE__INDEX = eINSTANCE.getProcessorType_Index();

		/**
		 * The meta object literal for the '<em><b>ID</b></em>' containment reference feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EReference PROCESSOR_TYPE__ID = eINSTANCE.getProcessorType_ID();

		/**
		 * The meta object literal for the '<em><b>Family</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FAMILY = eINSTANCE.getProcessorType_Family();

		/**
		 * The meta object literal for the '<em><b>Max Clock Speed</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MAX_CLOCK_SPEED = eINSTANCE.getProcessorType_MaxClockSpeed();

		/**
		 * The meta object literal for the '<em><b>Current Clock Speed</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CURRENT_CLOCK_SPEED = eINSTANCE.getProcessorType_CurrentClockSpeed();

		/**
		 * The meta object literal for the '<em><b>External Clock Speed</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__EXTERNAL_CLOCK_SPEED = eINSTANCE.getProcessorType_ExternalClockSpeed();

		/**
		 * The meta object literal for the '<em><b>Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MANUFACTURER = eINSTANCE.getProcessorType_Manufacturer();

		/**
		 * The meta object literal for the '<em><b>Serial Number</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__SERIAL_NUMBER = eINSTANCE.getProcessorType_SerialNumber();

		/**
		 * The meta object literal for the '<em><b>Interface</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__INTERFACE = eINSTANCE.getProcessorType_Interface();

		/**
		 * The meta object literal for the '<em><b>Chip Family</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_FAMILY = eINSTANCE.getProcessorType_ChipFamily();

		/**
		 * The meta object literal for the '<em><b>Chip Model</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_MODEL = eINSTANCE.getProcessorType_ChipModel();

		/**
		 * The meta object literal for the '<em><b>Chip Stepping</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_STEPPING = eINSTANCE.getProcessorType_ChipStepping();

		/**
		 * The meta object literal for the '<em><b>Chip Features</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CHIP_FEATURES = eINSTANCE.getProcessorType_ChipFeatures();

		/**
		 * The meta object literal for the '<em><b>Floating Point Unit Present</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FLOATING_POINT_UNIT_PRESENT = eINSTANCE.getProcessorType_FloatingPointUnitPresent();

		/**
		 * The meta object literal for the '<em><b>Virtual Mode Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__VIRTUAL_MODE_EXTENSIONS = eINSTANCE.getProcessorType_VirtualModeExtensions();

		/**
		 * The meta object literal for the '<em><b>Debug Extension Present</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__DEBUG_EXTENSION_PRESENT = eINSTANCE.getProcessorType_DebugExtensionPresent();

		/**
		 * The meta object literal for the '<em><b>Page Size Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PAGE_SIZE_EXTENSIONS = eINSTANCE.getProcessorType_PageSizeExtensions();

		/**
		 * The meta object literal for the '<em><b>Time Stamp Counter</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__TIME_STAMP_COUNTER = eINSTANCE.getProcessorType_TimeStampCounter();

		/**
		 * The meta object literal for the '<em><b>Model Specific Registers</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MODEL_SPECIFIC_REGISTERS = eINSTANCE.getProcessorType_ModelSpecificRegisters();

		/**
		 * The meta object literal for the '<em><b>Physical Address Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PHYSICAL_ADDRESS_EXTENSIONS = eINSTANCE.getProcessorType_PhysicalAddressExtensions();

		/**
		 * The meta object literal for the '<em><b>Machine Check Exceptions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MACHINE_CHECK_EXCEPTIONS = eINSTANCE.getProcessorType_MachineCheckExceptions();

		/**
		 * The meta object literal for the '<em><b>CMPXCHG8 BInstruction Support</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CMPXCHG8B_INSTRUCTION_SUPPORT = eINSTANCE.getProcessorType_CMPXCHG8BInstructionSupport();

		/**
		 * The meta object literal for the '<em><b>Onchip APIC</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__ONCHIP_APIC = eINSTANCE.getProcessorType_OnchipAPIC();

		/**
		 * The meta object literal for the '<em><b>Fast System Call</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FAST_SYSTEM_CALL = eINSTANCE.getProcessorType_FastSystemCall();

		/**
		 * The meta object literal for the '<em><b>Memory Type Range Registers</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MEMORY_TYPE_RANGE_REGISTERS = eINSTANCE.getProcessorType_MemoryTypeRangeRegisters();

		/**
		 * The meta object literal for the '<em><b>Page Global Enable</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PAGE_GLOBAL_ENABLE = eINSTANCE.getProcessorType_PageGlobalEnable();

		/**
		 * The meta object literal for the '<em><b>Machine Check Architecture</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MACHINE_CHECK_ARCHITECTURE = eINSTANCE.getProcessorType_MachineCheckArchitecture();

		/**
		 * The meta object literal for the '<em><b>Conditional Move Instruction</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CONDITIONAL_MOVE_INSTRUCTION = eINSTANCE.getProcessorType_ConditionalMoveInstruction();

		/**
		 * The meta object literal for the '<em><b>Page Attribute Table</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PAGE_ATTRIBUTE_TABLE = eINSTANCE.getProcessorType_PageAttributeTable();

		/**
		 * The meta object literal for the '<em><b>36 Bit Page Size Extension</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__36_BIT_PAGE_SIZE_EXTENSION = eINSTANCE.getProcessorType__36BitPageSizeExtension();

		/**
		 * The meta object literal for the '<em><b>Process Serial Number Enabled</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__PROCESS_SERIAL_NUMBER_ENABLED = eINSTANCE.getProcessorType_ProcessSerialNumberEnabled();

		/**
		 * The meta object literal for the '<em><b>MM Xtm Techonlogy</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MM_XTM_TECHONLOGY = eINSTANCE.getProcessorType_MMXtmTechonlogy();

		/**
		 * The meta object literal for the '<em><b>Fast Floating Point Save Restore</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__FAST_FLOATING_POINT_SAVE_RESTORE = eINSTANCE.getProcessorType_FastFloatingPointSaveRestore();

		/**
		 * The meta object literal for the '<em><b>Streaming SIMD Extensions</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__STREAMING_SIMD_EXTENSIONS = eINSTANCE.getProcessorType_StreamingSIMDExtensions();

		/**
		 * The meta object literal for the '<em><b>AMD3 DNowtm Technology</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__AMD3D_NOWTM_TECHNOLOGY = eINSTANCE.getProcessorType_AMD3DNowtmTechnology();

		/**
		 * The meta object literal for the '<em><b>Board</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__BOARD = eINSTANCE.getProcessorType_Board();

		/**
		 * The meta object literal for the '<em><b>Module</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__MODULE = eINSTANCE.getProcessorType_Module();

		/**
		 * The meta object literal for the '<em><b>Ecache MB</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__ECACHE_MB = eINSTANCE.getProcessorType_EcacheMB();

		/**
		 * The meta object literal for the '<em><b>CPU Impl</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CPU_IMPL = eINSTANCE.getProcessorType_CPUImpl();

		/**
		 * The meta object literal for the '<em><b>CPU Mask</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CPU_MASK = eINSTANCE.getProcessorType_CPUMask();

		/**
		 * The meta object literal for the '<em><b>CPU Enabled</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__CPU_ENABLED = eINSTANCE.getProcessorType_CPUEnabled();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__TIMESTAMP = eINSTANCE.getProcessorType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__VERSION = eINSTANCE.getProcessorType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute PROCESSOR_TYPE__ANY_ATTRIBUTE = eINSTANCE.getProcessorType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalAnyTypeImpl <em>Regional Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getRegionalAnyType()
		 * @generated
		 */
		EClass REGIONAL_ANY_TYPE = eINSTANCE.getRegionalAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_ANY_TYPE__ANY = eINSTANCE.getRegionalAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalTypeImpl <em>Regional Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.RegionalTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getRegionalType()
		 * @generated
		 */
		EClass REGIONAL_TYPE = eINSTANCE.getRegionalType();

		/**
		 * The meta object literal for the '<em><b>Local</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__LOCAL = eINSTANCE.getRegionalType_Local();

		/**
		 * The meta object literal for the '<em><b>Time Zone Seconds</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_SECONDS = eINSTANCE.getRegionalType_TimeZoneSeconds();

		/**
		 * The meta object literal for the '<em><b>Time Zone Plus Minus</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_PLUS_MINUS = eINSTANCE.getRegionalType_TimeZonePlusMinus();

		/**
		 * The meta object literal for the '<em><b>Daylight</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__DAYLIGHT = eINSTANCE.getRegionalType_Daylight();

		/**
		 * The meta object literal for the '<em><b>Time Zone Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_NAME = eINSTANCE.getRegionalType_TimeZoneName();

		/**
		 * The meta object literal for the '<em><b>Time Zone Daylight Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIME_ZONE_DAYLIGHT_NAME = eINSTANCE.getRegionalType_TimeZoneDaylightName();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__TIMESTAMP = eINSTANCE.getRegionalType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__VERSION = eINSTANCE.getRegionalType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute REGIONAL_TYPE__ANY_ATTRIBUTE = eINSTANCE.getRegionalType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoAnyTypeImpl <em>Scan Info Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getScanInfoAnyType()
		 * @generated
		 */
		EClass SCAN_INFO_ANY_TYPE = eINSTANCE.getScanInfoAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_ANY_TYPE__ANY = eINSTANCE.getScanInfoAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoTypeImpl <em>Scan Info Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.ScanInfoTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getScanInfoType()
		 * @generated
		 */
		EClass SCAN_INFO_TYPE = eINSTANCE.getScanInfoType();

		/**
		 * The meta object literal for the '<em><b>Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MANUFACTURER = eINSTANCE.getScanInfoType_Manufacturer();

		/**
		 * The meta object literal for the '<em><b>Major Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MAJOR_VERSION = eINSTANCE.getScanInfoType_MajorVersion();

		/**
		 * The meta object literal for the '<em><b>Minor Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MINOR_VERSION = eINSTANCE.getScanInfoType_MinorVersion();

		/**
		 * The meta object literal for the '<em><b>Maintenance Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__MAINTENANCE_VERSION = eINSTANCE.getScanInfoType_MaintenanceVersion();

		/**
		 * The meta object literal for the '<em><b>Scan Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__SCAN_DATE = eINSTANCE.getScanInfoType_ScanDate();

		/**
		 * The meta object literal for the '<em><b>Build</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__BUILD = eINSTANCE.getScanInfoType_Build();

		/**
		 * The meta object literal for the '<em><b>Uptime</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__UPTIME = eINSTANCE.getScanInfoType_Uptime();

		/**
		 * The meta object literal for the '<em><b>Timestamp</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__TIMESTAMP = eINSTANCE.getScanInfoType_Timestamp();

		/**
		 * The meta object literal for the '<em><b>Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__VERSION = eINSTANCE.getScanInfoType_Version();

		/**
		 * The meta object literal for the '<em><b>Any Attribute</b></em>' attribute list feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SCAN_INFO_TYPE__ANY_ATTRIBUTE = eINSTANCE.getScanInfoType_AnyAttribute();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSAnyTypeImpl <em>SMBIOS Any Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSAnyTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getSMBIOSAnyType()
		 * @generated
		 */
		EClass SMBIOS_ANY_TYPE = eINSTANCE.getSMBIOSAnyType();

		/**
		 * The meta object literal for the '<em><b>Any</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_ANY_TYPE__ANY = eINSTANCE.getSMBIOSAnyType_Any();

		/**
		 * The meta object literal for the '{@link com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSTypeImpl <em>SMBIOS Type</em>}' class.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.SMBIOSTypeImpl
		 * @see com.ibm.license.mgmt.hwinfo.sdo.impl.HwscanPackageImpl#getSMBIOSType()
		 * @generated
		 */
		EClass SMBIOS_TYPE = eINSTANCE.getSMBIOSType();

		/**
		 * The meta object literal for the '<em><b>BIOS Vendor</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_VENDOR = eINSTANCE.getSMBIOSType_BIOSVendor();

		/**
		 * The meta object literal for the '<em><b>BIOS Version</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_VERSION = eINSTANCE.getSMBIOSType_BIOSVersion();

		/**
		 * The meta object literal for the '<em><b>BIOS Date</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_DATE = eINSTANCE.getSMBIOSType_BIOSDate();

		/**
		 * The meta object literal for the '<em><b>BIOS Size</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__BIOS_SIZE = eINSTANCE.getSMBIOSType_BIOSSize();

		/**
		 * The meta object literal for the '<em><b>System Manufacturer</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__SYSTEM_MANUFACTURER = eINSTANCE.getSMBIOSType_SystemManufacturer();

		/**
		 * The meta object literal for the '<em><b>System Product Name</b></em>' attribute feature.
		 * <!-- begin-user-doc -->
		 * <!-- end-user-doc -->
		 * @generated
		 */
		EAttribute SMBIOS_TYPE__SYSTEM_PRODUCT_NAME = eINSTANCE.getSMBIOSType_SystemProductName();

		
		/**
		 * Every constant here is implicitly public, static and final, and is assigned once, when
		 * the Literals interface is first initialized. Reading any of them first initializes
		 * HwscanPackage, which runs HwscanPackageImpl.init() to set eINSTANCE, so the getters
		 * below always run against the package instance. The JVM performs that initialization once
		 * even under concurrent first access, so every thread sees the same meta objects. The
		 * getters are not consulted again after that.
		 */
		EAttribute SMBIOS_TYPE__SYSTEM_VERSION = eINSTANCE
		.getSMBIOSType_SystemVersion();
		EAttribute SMBIOS_TYPE__SYSTEM_SERIAL_NUMBER = eINSTANCE
				.getSMBIOSType_SystemSerialNumber();
		EAttribute SMBIOS_TYPE__SYSTEM_UUID = eINSTANCE
				.getSMBIOSType_SystemUUID();
		EAttribute SMBIOS_TYPE__BOARD_MANUFACTURER = eINSTANCE
				.getSMBIOSType_BoardManufacturer();
		EAttribute SMBIOS_TYPE__BOARD_PRODUCT = eINSTANCE
				.getSMBIOSType_BoardProduct();
		EAttribute SMBIOS_TYPE__BOARD_VERSION = eINSTANCE
				.getSMBIOSType_BoardVersion();
		EAttribute SMBIOS_TYPE__BOARD_SERIAL_NUMBER = eINSTANCE
				.getSMBIOSType_BoardSerialNumber();
		EAttribute SMBIOS_TYPE__ENCLOSURE_MANUFACTURER = eINSTANCE
				.getSMBIOSType_EnclosureManufacturer();
		EAttribute SMBIOS_TYPE__ENCLOSURE_TYPE = eINSTANCE
				.getSMBIOSType_EnclosureType();
		EAttribute SMBIOS_TYPE__ENCLOSURE_VERSION = eINSTANCE
				.getSMBIOSType_EnclosureVersion();
		EAttribute SMBIOS_TYPE__ENCLOSURE_SERIAL_NUMBER = eINSTANCE
				.getSMBIOSType_EnclosureSerialNumber();
		EAttribute SMBIOS_TYPE__ENCLOSURE_ASSET_TAG = eINSTANCE
				.getSMBIOSType_EnclosureAssetTag();
		EAttribute SMBIOS_TYPE__ID = eINSTANCE.getSMBIOSType_ID();
		EAttribute SMBIOS_TYPE__POWER_ON_PASSWORD = eINSTANCE
				.getSMBIOSType_PowerOnPassword();
		EAttribute SMBIOS_TYPE__BIOSID_BYTES = eINSTANCE
				.getSMBIOSType_BIOSIDBytes();
		EAttribute SMBIOS_TYPE__BIOSID = eINSTANCE.getSMBIOSType_BIOSID();
		EAttribute SMBIOS_TYPE__BIOS_MANUFACTURER = eINSTANCE
				.getSMBIOSType_BIOSManufacturer();
		/**
		 * Timestamp, Version and AnyAttribute recur under the same names in the storage, UNIX
		 * system params, USB device, user account, video, virtual machine guest and virtual
		 * machine types. A rename has to be repeated in each of those groups to keep the constants
		 * consistent.
		 */
		EAttribute SMBIOS_TYPE__TIMESTAMP = eINSTANCE.getSMBIOSType_Timestamp();
		EAttribute SMBIOS_TYPE__VERSION = eINSTANCE.getSMBIOSType_Version();
		EAttribute SMBIOS_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getSMBIOSType_AnyAttribute();
		/**
		 * STORAGE_ANY_TYPE and STORAGE_TYPE are distinct EClasses. The pattern of an AnyType class
		 * with a single Any attribute next to a typed class with the same stem repeats for every
		 * group below.
		 */
		EClass STORAGE_ANY_TYPE = eINSTANCE.getStorageAnyType();
		EAttribute STORAGE_ANY_TYPE__ANY = eINSTANCE.getStorageAnyType_Any();
		EClass STORAGE_TYPE = eINSTANCE.getStorageType();
		/**
		 * INDEX and ID are EReference rather than EAttribute, so their values are model objects,
		 * not plain data values. Reflective eGet or eSet through these constants must pass or
		 * expect objects, not simple values.
		 */
		EReference STORAGE_TYPE__INDEX = eINSTANCE.getStorageType_Index();
		EReference STORAGE_TYPE__ID = eINSTANCE.getStorageType_ID();
		EAttribute STORAGE_TYPE__TYPE = eINSTANCE.getStorageType_Type();
		EAttribute STORAGE_TYPE__MODEL = eINSTANCE.getStorageType_Model();
		EAttribute STORAGE_TYPE__MANUFACTURER = eINSTANCE
				.getStorageType_Manufacturer();
		EAttribute STORAGE_TYPE__SERIAL_NUMBER = eINSTANCE
				.getStorageType_SerialNumber();
		EAttribute STORAGE_TYPE__CYLINDERS = eINSTANCE
				.getStorageType_Cylinders();
		EAttribute STORAGE_TYPE__SECTORS = eINSTANCE.getStorageType_Sectors();
		EAttribute STORAGE_TYPE__HEADS = eINSTANCE.getStorageType_Heads();
		EAttribute STORAGE_TYPE__TOTAL_SIZE = eINSTANCE
				.getStorageType_TotalSize();
		EAttribute STORAGE_TYPE__SECURITY_ENABLED = eINSTANCE
				.getStorageType_SecurityEnabled();
		EAttribute STORAGE_TYPE__TIMESTAMP = eINSTANCE.getStorageType_Timestamp();
		EAttribute STORAGE_TYPE__VERSION = eINSTANCE.getStorageType_Version();
		EAttribute STORAGE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getStorageType_AnyAttribute();
		EClass UNIX_SYSTEM_PARAMS_ANY_TYPE = eINSTANCE
				.getUNIXSystemParamsAnyType();
		EAttribute UNIX_SYSTEM_PARAMS_ANY_TYPE__ANY = eINSTANCE
				.getUNIXSystemParamsAnyType_Any();
		EClass UNIX_SYSTEM_PARAMS_TYPE = eINSTANCE.getUNIXSystemParamsType();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__BOOT_TIME = eINSTANCE
				.getUNIXSystemParamsType_BootTime();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__RUN_LEVEL = eINSTANCE
				.getUNIXSystemParamsType_RunLevel();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__HOSTNAME = eINSTANCE
				.getUNIXSystemParamsType_Hostname();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__COMPUTER_ALIAS = eINSTANCE
				.getUNIXSystemParamsType_ComputerAlias();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__TIMESTAMP = eINSTANCE
				.getUNIXSystemParamsType_Timestamp();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__VERSION = eINSTANCE
				.getUNIXSystemParamsType_Version();
		EAttribute UNIX_SYSTEM_PARAMS_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getUNIXSystemParamsType_AnyAttribute();
		EClass USB_DEVICE_ANY_TYPE = eINSTANCE.getUSBDeviceAnyType();
		EAttribute USB_DEVICE_ANY_TYPE__ANY = eINSTANCE
				.getUSBDeviceAnyType_Any();
		EClass USB_DEVICE_TYPE = eINSTANCE.getUSBDeviceType();
		/**
		 * As with storage, the USB device INDEX and ID features are references, not attributes.
		 */
		EReference USB_DEVICE_TYPE__INDEX = eINSTANCE.getUSBDeviceType_Index();
		EReference USB_DEVICE_TYPE__ID = eINSTANCE.getUSBDeviceType_ID();
		EAttribute USB_DEVICE_TYPE__HOST_CONTROLLER = eINSTANCE
				.getUSBDeviceType_HostController();
		EAttribute USB_DEVICE_TYPE__USB_VERSION = eINSTANCE
				.getUSBDeviceType_USBVersion();
		EAttribute USB_DEVICE_TYPE__DEVICE_CLASS = eINSTANCE
				.getUSBDeviceType_DeviceClass();
		EAttribute USB_DEVICE_TYPE__DEVICE_SUBCLASS = eINSTANCE
				.getUSBDeviceType_DeviceSubclass();
		EAttribute USB_DEVICE_TYPE__DEVICE_ADDRESS = eINSTANCE
				.getUSBDeviceType_DeviceAddress();
		EAttribute USB_DEVICE_TYPE__PORT_NUMBER = eINSTANCE
				.getUSBDeviceType_PortNumber();
		/**
		 * NUMBEROF_PORTS follows the capitalisation of getUSBDeviceType_NumberofPorts word for
		 * word. Renaming the getter without this constant, or the reverse, leaves the two names
		 * out of step.
		 */
		EAttribute USB_DEVICE_TYPE__NUMBEROF_PORTS = eINSTANCE
				.getUSBDeviceType_NumberofPorts();
		EAttribute USB_DEVICE_TYPE__IS_HUB = eINSTANCE.getUSBDeviceType_IsHub();
		EAttribute USB_DEVICE_TYPE__PARENT_ADDRESS = eINSTANCE
				.getUSBDeviceType_ParentAddress();
		EAttribute USB_DEVICE_TYPE__VENDOR_ID = eINSTANCE
				.getUSBDeviceType_VendorID();
		EAttribute USB_DEVICE_TYPE__PRODUCT_ID = eINSTANCE
				.getUSBDeviceType_ProductID();
		EAttribute USB_DEVICE_TYPE__MANUFACTURER = eINSTANCE
				.getUSBDeviceType_Manufacturer();
		EAttribute USB_DEVICE_TYPE__PRODUCT = eINSTANCE
				.getUSBDeviceType_Product();
		EAttribute USB_DEVICE_TYPE__SERIAL_NUMBER = eINSTANCE
				.getUSBDeviceType_SerialNumber();
		EAttribute USB_DEVICE_TYPE__TIMESTAMP = eINSTANCE
				.getUSBDeviceType_Timestamp();
		EAttribute USB_DEVICE_TYPE__VERSION = eINSTANCE
				.getUSBDeviceType_Version();
		EAttribute USB_DEVICE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getUSBDeviceType_AnyAttribute();
		EClass USER_ACCOUNT_INFO_ANY_TYPE = eINSTANCE
				.getUserAccountInfoAnyType();
		EAttribute USER_ACCOUNT_INFO_ANY_TYPE__ANY = eINSTANCE
				.getUserAccountInfoAnyType_Any();
		EClass USER_ACCOUNT_INFO_TYPE = eINSTANCE.getUserAccountInfoType();
		EAttribute USER_ACCOUNT_INFO_TYPE__USER_NAME = eINSTANCE
				.getUserAccountInfoType_UserName();
		EAttribute USER_ACCOUNT_INFO_TYPE__DOMAIN = eINSTANCE
				.getUserAccountInfoType_Domain();
		EAttribute USER_ACCOUNT_INFO_TYPE__DESCRIPTION = eINSTANCE
				.getUserAccountInfoType_Description();
		EAttribute USER_ACCOUNT_INFO_TYPE__DISABLED = eINSTANCE
				.getUserAccountInfoType_Disabled();
		EAttribute USER_ACCOUNT_INFO_TYPE__LOCKOUT = eINSTANCE
				.getUserAccountInfoType_Lockout();
		EAttribute USER_ACCOUNT_INFO_TYPE__STATUS = eINSTANCE
				.getUserAccountInfoType_Status();
		EAttribute USER_ACCOUNT_INFO_TYPE__PASSWORD_CHANGEABLE = eINSTANCE
				.getUserAccountInfoType_PasswordChangeable();
		EAttribute USER_ACCOUNT_INFO_TYPE__PASSWORD_EXPIRES = eINSTANCE
				.getUserAccountInfoType_PasswordExpires();
		EAttribute USER_ACCOUNT_INFO_TYPE__PASSWORD_REQUIRED = eINSTANCE
				.getUserAccountInfoType_PasswordRequired();
		EAttribute USER_ACCOUNT_INFO_TYPE__TIMESTAMP = eINSTANCE
				.getUserAccountInfoType_Timestamp();
		EAttribute USER_ACCOUNT_INFO_TYPE__VERSION = eINSTANCE
				.getUserAccountInfoType_Version();
		EAttribute USER_ACCOUNT_INFO_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getUserAccountInfoType_AnyAttribute();
		/**
		 * UUID_TYPE and VIRTUAL_MACHINE_ID_TYPE have the same shape, a Value attribute plus an
		 * IsKey attribute. Code that handles one can be checked against the other when either
		 * changes.
		 */
		EClass UUID_TYPE = eINSTANCE.getUUIDType();
		EAttribute UUID_TYPE__VALUE = eINSTANCE.getUUIDType_Value();
		EAttribute UUID_TYPE__IS_KEY = eINSTANCE
				.getUUIDType_IsKey();
		EClass VIDEO_ANY_TYPE = eINSTANCE.getVideoAnyType();
		EAttribute VIDEO_ANY_TYPE__ANY = eINSTANCE.getVideoAnyType_Any();
		EClass VIDEO_TYPE = eINSTANCE.getVideoType();
		EReference VIDEO_TYPE__INDEX = eINSTANCE.getVideoType_Index();
		EReference VIDEO_TYPE__ID = eINSTANCE.getVideoType_ID();
		EAttribute VIDEO_TYPE__ADAPTER_NAME = eINSTANCE
				.getVideoType_AdapterName();
		EAttribute VIDEO_TYPE__COLORS = eINSTANCE.getVideoType_Colors();
		EAttribute VIDEO_TYPE__HORIZONTAL = eINSTANCE
				.getVideoType_Horizontal();
		EAttribute VIDEO_TYPE__VERTICAL = eINSTANCE.getVideoType_Vertical();
		EAttribute VIDEO_TYPE__MEMORY = eINSTANCE.getVideoType_Memory();
		EAttribute VIDEO_TYPE__CHIP_TYPE = eINSTANCE.getVideoType_ChipType();
		EAttribute VIDEO_TYPE__DAC_TYPE = eINSTANCE.getVideoType_DACType();
		EAttribute VIDEO_TYPE__BIOS_VERSION = eINSTANCE
				.getVideoType_BiosVersion();
		EAttribute VIDEO_TYPE__BIOS_RELEASE_DATE = eINSTANCE
				.getVideoType_BiosReleaseDate();
		EAttribute VIDEO_TYPE__TIMESTAMP = eINSTANCE.getVideoType_Timestamp();
		EAttribute VIDEO_TYPE__VERSION = eINSTANCE.getVideoType_Version();
		EAttribute VIDEO_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getVideoType_AnyAttribute();
		EClass VIRTUAL_MACHINE_ANY_TYPE = eINSTANCE.getVirtualMachineAnyType();
		EAttribute VIRTUAL_MACHINE_ANY_TYPE__ANY = eINSTANCE
				.getVirtualMachineAnyType_Any();
		EClass VIRTUAL_MACHINE_GUEST_ANY_TYPE = eINSTANCE
				.getVirtualMachineGuestAnyType();
		EAttribute VIRTUAL_MACHINE_GUEST_ANY_TYPE__ANY = eINSTANCE
				.getVirtualMachineGuestAnyType_Any();
		EClass VIRTUAL_MACHINE_GUEST_TYPE = eINSTANCE.getVirtualMachineGuestType();
		/**
		 * The guest's UUID feature is a reference, so its value is a model object rather than a
		 * string.
		 */
		EReference VIRTUAL_MACHINE_GUEST_TYPE__UUID = eINSTANCE
				.getVirtualMachineGuestType_UUID();
		EAttribute VIRTUAL_MACHINE_GUEST_TYPE__TIMESTAMP = eINSTANCE
				.getVirtualMachineGuestType_Timestamp();
		EAttribute VIRTUAL_MACHINE_GUEST_TYPE__VERSION = eINSTANCE
				.getVirtualMachineGuestType_Version();
		EAttribute VIRTUAL_MACHINE_GUEST_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getVirtualMachineGuestType_AnyAttribute();
		EClass VIRTUAL_MACHINE_ID_TYPE = eINSTANCE.getVirtualMachineIDType();
		EAttribute VIRTUAL_MACHINE_ID_TYPE__VALUE = eINSTANCE
				.getVirtualMachineIDType_Value();
		EAttribute VIRTUAL_MACHINE_ID_TYPE__IS_KEY = eINSTANCE
				.getVirtualMachineIDType_IsKey();
		EClass VIRTUAL_MACHINE_TYPE = eINSTANCE.getVirtualMachineType();
		EAttribute VIRTUAL_MACHINE_TYPE__NAME = eINSTANCE
				.getVirtualMachineType_Name();
		EAttribute VIRTUAL_MACHINE_TYPE__NUMBER = eINSTANCE
				.getVirtualMachineType_Number();
		EReference VIRTUAL_MACHINE_TYPE__VIRTUAL_MACHINE_ID = eINSTANCE
				.getVirtualMachineType_VirtualMachineID();
		EAttribute VIRTUAL_MACHINE_TYPE__OS_TYPE = eINSTANCE
				.getVirtualMachineType_OSType();
		/**
		 * The constant name splits the feature name VirtualCPUs into VIRTUAL_CP_US, so a text
		 * search for CPUS will not find it. Keep the name as it stands, because callers refer to
		 * it by this exact identifier.
		 */
		EAttribute VIRTUAL_MACHINE_TYPE__VIRTUAL_CP_US = eINSTANCE
				.getVirtualMachineType_VirtualCPUs();
		EAttribute VIRTUAL_MACHINE_TYPE__ENTITLEMENT = eINSTANCE
				.getVirtualMachineType_Entitlement();
		EAttribute VIRTUAL_MACHINE_TYPE__MAX_ENTITLEMENT = eINSTANCE
				.getVirtualMachineType_MaxEntitlement();
		EAttribute VIRTUAL_MACHINE_TYPE__RESERVED_MEMORY_MB = eINSTANCE
				.getVirtualMachineType_ReservedMemoryMB();
		EAttribute VIRTUAL_MACHINE_TYPE__TOTAL_MEMORY_MB = eINSTANCE
				.getVirtualMachineType_TotalMemoryMB();
		EAttribute VIRTUAL_MACHINE_TYPE__STATE = eINSTANCE
				.getVirtualMachineType_State();
		EAttribute VIRTUAL_MACHINE_TYPE__STARTUP = eINSTANCE
				.getVirtualMachineType_Startup();
		EAttribute VIRTUAL_MACHINE_TYPE__TIMESTAMP = eINSTANCE
				.getVirtualMachineType_Timestamp();
		EAttribute VIRTUAL_MACHINE_TYPE__VERSION = eINSTANCE
				.getVirtualMachineType_Version();
		EAttribute VIRTUAL_MACHINE_TYPE__ANY_ATTRIBUTE = eINSTANCE
				.getVirtualMachineType_AnyAttribute();
		/**
		 * These are EDataType literals, not classes, so they describe the values that attributes
		 * hold rather than objects. DATE_TIME and TIMESTAMP are separate data types, and so is
		 * each numbered STRING entry.
		 */
		EDataType DATE_TIME = eINSTANCE.getDateTime();
		EDataType STRING1 = eINSTANCE.getString1();
		EDataType STRING128 = eINSTANCE.getString128();
		EDataType STRING16 = eINSTANCE.getString16();
		EDataType STRING180 = eINSTANCE.getString180();
		EDataType STRING24 = eINSTANCE.getString24();
		EDataType STRING255 = eINSTANCE.getString255();
		EDataType STRING32 = eINSTANCE.getString32();
		EDataType STRING36 = eINSTANCE.getString36();
		EDataType STRING4 = eINSTANCE.getString4();
		EDataType STRING40 = eINSTANCE.getString40();
		EDataType STRING48 = eINSTANCE.getString48();
		EDataType STRING6 = eINSTANCE.getString6();
		EDataType STRING64 = eINSTANCE.getString64();
		EDataType STRING8 = eINSTANCE.getString8();
		EDataType TIMESTAMP = eINSTANCE.getTimestamp();
	}

}
