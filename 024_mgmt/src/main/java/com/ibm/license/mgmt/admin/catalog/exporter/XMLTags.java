package com.ibm.license.mgmt.admin.catalog.exporter;

/**
 * XMLTags contains all the XML tags used in Catalog update XML file.
 */
public interface XMLTags {
    /** The root element tag. */
    public static final String ROOT_ELEMENT = "IBMSoftwareUpdate"; //$NON-NLS-1$
    /** The root tag instance schema. */
    public static final String ROOT_SCHEMA_INSTANCE = "xmlns:xsi"; //$NON-NLS-1$
    /** The root tag schema location. */
    public static final String ROOT_SCHEMA_LOCATION = "xsi:noNamespaceSchemaLocation"; //$NON-NLS-1$
    /** The root tag definition copyright. */
    public static final String ROOT_COPYRIGHT_ATTR = "Copyright"; //$NON-NLS-1$
    /** The root tag definition date. */
    public static final String ROOT_DATE_ATTR = "Date"; //$NON-NLS-1$
    /** The root tag definition IBMUseOnly. */
    public static final String ROOT_IBMUSEONLY_ATTR = "IBMUseOnly"; //$NON-NLS-1$
    /** The root tag definition description. */
    public static final String ROOT_DESCRIPTION_ATTR = "Description"; //$NON-NLS-1$
    /** The root tag definition version. */
    public static final String ROOT_VERSION_ATTR = "Version"; //$NON-NLS-1$
    /** The root tag definition Exported. */
    public static final String ROOT_EXPORTED_ATTR = "Exported"; //$NON-NLS-1$
    /** The Platform set element. */
    public static final String PLATFORM_SET_ELEMENT = "Platforms"; //$NON-NLS-1$
    /** The Platform element. */
    public static final String PLATFORM_ELEMENT = "Platform"; //$NON-NLS-1$
    /** The Platform element ID attribute. */
    public static final String PLATFORM_ID_ATTRIBUTE = "ID"; //$NON-NLS-1$
    /** The Platform element name attribute. */
    public static final String PLATFORM_NAME_ATTRIBUTE = "Name"; //$NON-NLS-1$
    /** The Vendor set element. */
    public static final String VENDOR_SET_ELEMENT = "Vendors"; //$NON-NLS-1$
    /** The Vendor element. */
    public static final String VENDOR_ELEMENT = "Vendor"; //$NON-NLS-1$
    /** The Vendor element ID attribute. */
    public static final String VENDOR_ID_ATTRIBUTE = "ID"; //$NON-NLS-1$
    /** The Vendor element name attribute. */
    public static final String VENDOR_NAME_ATTRIBUTE = "Name"; //$NON-NLS-1$
    /** The Signature set element. */
    public static final String SIGNATURE_SET_ELEMENT = "Signatures"; //$NON-NLS-1$
    /** The File signature element. */
    public static final String FILE_ELEMENT = "File"; //$NON-NLS-1$
    /** The registry signature element. */
    public static final String WINREG_ELEMENT = "WinReg"; //$NON-NLS-1$
    /** The InstReg signature element. */
    public static final String INSTREG_ELEMENT = "InstReg"; //$NON-NLS-1$
    /** The Application server signature element. */
    public static final String APPSERVER_ELEMENT = "AppServer"; //$NON-NLS-1$
    /** The J2EE application signature element. */
    public static final String J2EEAPP_ELEMENT = "J2EEApp"; //$NON-NLS-1$
    /** The XSLM ID signature element. */
    public static final String XSLMID_ELEMENT = "XslmId"; //$NON-NLS-1$
    /** The extended signature element. */
    public static final String EXTSIG_ELEMENT = "ExtSig"; //$NON-NLS-1$
    /** The signature ID attribute. */
    public static final String SIGNATURE_ID_ATTR = "ID"; //$NON-NLS-1$
    /** The signature target platform attribute. */
    public static final String SIGNATURE_PLATFORM_ATTR = "TargetPlatform"; //$NON-NLS-1$
    /** The signature is deleted attribute. */
    public static final String SIGNATURE_ISDELETED_ATTR = "IsDeleted"; //$NON-NLS-1$
    /** The signature is customer definable attribute. */
    public static final String SIGNATURE_CUST_DEF_ATTR = "CustomerDefined"; //$NON-NLS-1$
    /** The signature description attribute. */
    public static final String SIGNATURE_DESC_ATTR = "Description"; //$NON-NLS-1$
    /** The signature version attribute. */
    public static final String SIGNATURE_VERSION_ATTR = "Version"; //$NON-NLS-1$
    /** The signature name attribute. */
    public static final String SIGNATURE_NAME_ATTR = "Name"; //$NON-NLS-1$
    /** The signature scope attribute. */
    public static final String SIGNATURE_SCOPE_ATTR = "Scope"; //$NON-NLS-1$
    /** The signature size attribute. */
    public static final String SIGNATURE_SIZE_ATTR = "Size"; //$NON-NLS-1$
    /** The signature publisherID attribute. */
    public static final String SIGNATURE_PUBLISHERID_ATTR = "PublisherID"; //$NON-NLS-1$
    /** The signature productID attribute. */
    public static final String SIGNATURE_PRODUCTID_ATTR = "ProductID"; //$NON-NLS-1$
    /** The signature versionID attribute. */
    public static final String SIGNATURE_VERSIONID_ATTR = "VersionID"; //$NON-NLS-1$
    /** The signature featureID attribute. */
    public static final String SIGNATURE_FEATUREID_ATTR = "FeatureID"; //$NON-NLS-1$
    /** The signature registry key attribute. */
    public static final String SIGNATURE_KEY_ATTR = "Key"; //$NON-NLS-1$
    /** The signature registry data attribute. */
    public static final String SIGNATURE_DATA_ATTR = "Data"; //$NON-NLS-1$
    /** The signature source attribute. */
    public static final String SIGNATURE_SOURCE_ATTR = "Source"; //$NON-NLS-1$
    /** The signature type attribute. */
    public static final String SIGNATURE_TYPE_ATTR = "Type"; //$NON-NLS-1$
    /** The signature body element. */
    public static final String SIGNATURE_BODY_ELEMENT = "Body"; //$NON-NLS-1$
    /** The Component set element. */
    public static final String COMPONENT_SET_ELEMENT = "Components"; //$NON-NLS-1$
    /** The Component element. */
    public static final String COMPONENT_ELEMENT = "Component"; //$NON-NLS-1$
    /** The Component name attribute. */
    public static final String COMPONENT_NAME_ATTR = "Name"; //$NON-NLS-1$
    /** The Component description attribute. */
    public static final String COMPONENT_DESC_ATTR = "Description"; //$NON-NLS-1$
    /** The Component vendor attribute. */
    public static final String COMPONENT_VENDOR_ATTR = "VendorID"; //$NON-NLS-1$
    /** The Component CVersion element. */
    public static final String CVERSION_ELEMENT = "CVersion"; //$NON-NLS-1$
    /** The Component CVersion ID attribute. */
    public static final String CVERSION_ID_ATTR = "ID"; //$NON-NLS-1$
    /** The Component CVersion VALUE attribute. */
    public static final String CVERSION_VALUE_ATTR = "Value"; //$NON-NLS-1$
    /** The Component CVersion SUPPORTED platform attribute. */
    public static final String CVERSION_PLATFORM_ATTR = "SupportedPlatform"; //$NON-NLS-1$
    /** The Component CVersion deleted attribute. */
    public static final String CVERSION_ISDELETED_ATTR = "IsDeleted"; //$NON-NLS-1$
    /** The Component CVersion signatures attribute. */
    public static final String CVERSION_SIGNATURES_ATTR = "Signatures"; //$NON-NLS-1$
    /** The Component CVersion disabled monitoring signatures attribute. */
    public static final String CVERSION_DIS_MON_SIGNATURES_ATTR = "DisabledMonitoringSignatures"; //$NON-NLS-1$
    /** The Component CVersion disabled recognition signatures attribute. */
    public static final String CVERSION_DIS_REC_SIGNATURES_ATTR = "DisabledRecognitionSignatures"; //$NON-NLS-1$
    /** The Component CVersion disabled any signatures attribute. */
    public static final String CVERSION_DIS_ANY_SIGNATURES_ATTR = "DisabledAnySignatures"; //$NON-NLS-1$
    /** The PRODUCT set tag. */
    public static final String PRODUCT_SET_ELEMENT = "Products"; //$NON-NLS-1$
    /** The PRODUCT tag. */
    public static final String PRODUCT_ELEMENT = "Product"; //$NON-NLS-1$
    /** The PRODUCT tag ID attribute. */
    public static final String PRODUCT_ID_ATTR = "ID"; //$NON-NLS-1$
    /** The PRODUCT tag IS IBM attribute. */
    public static final String PRODUCT_ISIBM_ATTR = "IsIBM"; //$NON-NLS-1$
    /** The PRODUCT tag IS DELETED attribute. */
    public static final String PRODUCT_ISDELETED_ATTR = "IsDeleted"; //$NON-NLS-1$
    /** The PRODUCT tag NAME attribute. */
    public static final String PRODUCT_NAME_ATTR = "Name"; //$NON-NLS-1$
    /** The PRODUCT tag DESC attribute. */
    public static final String PRODUCT_DESC_ATTR = "Description"; //$NON-NLS-1$
    /** The PRODUCT tag vendor attribute. */
    public static final String PRODUCT_VENDOR_ATTR = "VendorID"; //$NON-NLS-1$
    /** The PRODUCT tag IS PVU PRICED attribute. */
    public static final String PRODUCT_IS_PVU_ATTR = "isPVUpriced"; //$NON-NLS-1$
    /** The PRODUCT tag SUBCAPABLE attribute. */
    public static final String PRODUCT_IS_SUB_CAP = "isSubCap"; //$NON-NLS-1$
    /** The PRODUCT tag LICENSE TYPE attribute. */
    public static final String PRODUCT_LICENSE_TYPE = "LicenseType"; //$NON-NLS-1$
    /** The PRODUCT tag PIDs attribute. */
    public static final String PRODUCT_PIDS = "PIDs"; //$NON-NLS-1$
    /** The Version element. */
    public static final String VERSION_ELEMENT = "Version"; //$NON-NLS-1$
    /** The Version ID attribute. */
    public static final String VERSION_ID_ATTR = "ID"; //$NON-NLS-1$
    /** The Version IS IBM attribute. */
    public static final String VERSION_ISIBM_ATTR = "IsIBM"; //$NON-NLS-1$
    /** The Version IS DELETED attribute. */
    public static final String VERSION_ISDELETED_ATTR = "IsDeleted"; //$NON-NLS-1$
    /** The Version NAME attribute. */
    public static final String VERSION_NAME_ATTR = "Name"; //$NON-NLS-1$
    /** The Version DESCRIPTION attribute. */
    public static final String VERSION_DESC_ATTR = "Description"; //$NON-NLS-1$
    /** The Version VALUE attribute. */
    public static final String VERSION_VALUE_ATTR = "Value"; //$NON-NLS-1$
    /** The Version vendor attribute. */
    public static final String VERSION_VENDOR = "VendorID"; //$NON-NLS-1$
    /** The Version IS PVU attribute. */
    public static final String VERSION_IS_PVU_ATTR = "isPVUpriced"; //$NON-NLS-1$
    /** The Version IS SubCap attribute. */
    public static final String VERSION_IS_SUB_CAP = "isSubCap"; //$NON-NLS-1$
    /** The Version LICENSE TYPE attribute. */
    public static final String VERSION_LICENSE_TYPE = "LicenseType"; //$NON-NLS-1$
    /** The Version PIDs attribute. */
    public static final String VERSION_PIDS = "PIDs"; //$NON-NLS-1$
    /** The Release element. */
    public static final String RELEASE_ELEMENT = "Release"; //$NON-NLS-1$
    /** The Release ID attribute. */
    public static final String RELEASE_ID_ATTR = "ID"; //$NON-NLS-1$
    /** The Release IS IBM attribute. */
    public static final String RELEASE_ISIBM_ATTR = "IsIBM"; //$NON-NLS-1$
    /** The Release IS DELETED attribute. */
    public static final String RELEASE_ISDELETED_ATTR = "IsDeleted"; //$NON-NLS-1$
    /** The Release NAME attribute. */
    public static final String RELEASE_NAME_ATTR = "Name"; //$NON-NLS-1$
    /** The Release DESCRIPTION attribute. */
    public static final String RELEASE_DESC_ATTR = "Description"; //$NON-NLS-1$
    /** The Release VALUE attribute. */
    public static final String RELEASE_VALUE_ATTR = "Value"; //$NON-NLS-1$
    /** The Release vendor attribute. */
    public static final String RELEASE_VENDOR_ATTR = "VendorID"; //$NON-NLS-1$
    /** The Release supported platform attribute. */
    public static final String RELEASE_PLATFORMS_ATTR = "SupportedPlatforms"; //$NON-NLS-1$
    /** The Release components attribute. */
    public static final String RELEASE_COMPONENTS_ATTR = "Components"; //$NON-NLS-1$
    /** The Release no-charge components attribute. */
    public static final String RELEASE_NOCHARGE_COMPONENTS_ATTR = "NoChargeComponents"; //$NON-NLS-1$
    /** The Release products attribute. */
    public static final String RELEASE_PRODUCTS_ATTR = "Products"; //$NON-NLS-1$
    /** The Release no-charge products attribute. */
    public static final String RELEASE_NOCHARGE_PRODUCTS_ATTR = "NoChargeProducts"; //$NON-NLS-1$
    /** The Release managed products attribute. */
    public static final String RELEASE_MANAGED_PRODUCTS_ATTR = "ManagedProducts"; //$NON-NLS-1$
    /** The Release managed components attribute. */
    public static final String RELEASE_MANAGED_COMPONENTS_ATTR = "ManagedComponents"; //$NON-NLS-1$
    /** The Release is PVU attribute. */
    public static final String RELEASE_IS_PVU_ATTR = "isPVUpriced"; //$NON-NLS-1$
    /** The Release is SUBCAP attribute. */
    public static final String RELEASE_IS_SUB_CAP = "isSubCap"; //$NON-NLS-1$
    /** The Release license type attribute. */
    public static final String RELEASE_LICENSE_TYPE = "LicenseType"; //$NON-NLS-1$
    /** The Release PIDs attribute. */
    public static final String RELEASE_PIDS = "PIDs"; //$NON-NLS-1$
    /** The SUPERSEDES set element. */
    public static final String SUPERSEDES_SET_ELEMENT = "Supersedes"; //$NON-NLS-1$
    /** The Supersede element. */
    public static final String SUPERSEDES_ELEMENT = "Supersede"; //$NON-NLS-1$
    /** The root tag schema instance value. */
    public static final String ROOT_SCHEMA_INSTANCE_VALUE = "http://www.w3.org/2001/XMLSchema-instance"; //$NON-NLS-1$
    /** The root tag schema location value. */
    public static final String ROOT_SCHEMA_LOCATION_VALUE = "IBMSoftwareCatalog.xsd"; //$NON-NLS-1$
    /** The root tag copyright value. */
    public static final String ROOT_COPYRIGHT_VALUE = "Copyright IBM 2005"; //$NON-NLS-1$
    /** The root tag definition description. */
    public static final String ROOT_DESCRIPTION_VALUE = "IBM Tivoli License Manager - Software Catalog Update"; //$NON-NLS-1$
    /** The root tag definition version. */
    public static final String ROOT_VERSION_VALUE = "1.0"; //$NON-NLS-1$
    /** The root tag definition Exported. */
    public static final String ROOT_EXPORTED_VALUE = "true"; //$NON-NLS-1$    
    /** The ReadOnly Vendor set element. */
    public static final String RDNLY_VENDORS_SET_ELEMENT = "ReadOnlyVendors"; //$NON-NLS-1$
    /** The ReadOnly Vendor element. */
    public static final String RDNLY_VENDOR = "RdnlyVendor"; //$NON-NLS-1$
    /** The IBM software data element. */
    public static final String IBM_SWDATA_ELEMENT = "IBMSWData"; //$NON-NLS-1$
    /** PIDs Element */
    public static final String PIDS_SET_ELEMENT = "PIDS"; //$NON-NLS-1$
    /** Part number Element */
    public static final String PART_NUMBERS_SET_ELEMENT = "PartNumbers";
    
}
