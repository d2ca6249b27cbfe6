package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.USBDeviceType;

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
 * <!-- begin-user-doc -->
 * An implementation of the model object '<em><b>USB Device Type</b></em>'.
 * <!-- end-user-doc -->
 * <p>
 * The following features are implemented:
 * </p>
 * <ul>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getIndex <em>Index</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getID <em>ID</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getHostController <em>Host Controller</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getUSBVersion <em>USB Version</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getDeviceClass <em>Device Class</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getDeviceSubclass <em>Device Subclass</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getDeviceAddress <em>Device Address</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getPortNumber <em>Port Number</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getNumberofPorts <em>Numberof Ports</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getIsHub <em>Is Hub</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getParentAddress <em>Parent Address</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getVendorID <em>Vendor ID</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getProductID <em>Product ID</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getManufacturer <em>Manufacturer</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getProduct <em>Product</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getSerialNumber <em>Serial Number</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getTimestamp <em>Timestamp</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getVersion <em>Version</em>}</li>
 *   <li>{@link com.ibm.license.mgmt.hwinfo.sdo.impl.USBDeviceTypeImpl#getAnyAttribute <em>Any Attribute</em>}</li>
 * </ul>
 * </p>
 *
 * @generated
 */
public class USBDeviceTypeImpl extends EDataObjectImpl implements USBDeviceType
{
    /**
     * The default value of the '{@link #getHostController() <em>Host Controller</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getHostController()
     * @generated
     * @ordered
     */
    protected static final String HOST_CONTROLLER_EDEFAULT = null;

    /**
     * The default value of the '{@link #getUSBVersion() <em>USB Version</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUSBVersion()
     * @generated
     * @ordered
     */
    protected static final String USB_VERSION_EDEFAULT = null;

    /**
     * The default value of the '{@link #getDeviceClass() <em>Device Class</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDeviceClass()
     * @generated
     * @ordered
     */
    protected static final String DEVICE_CLASS_EDEFAULT = null;

    /**
     * The default value of the '{@link #getDeviceSubclass() <em>Device Subclass</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDeviceSubclass()
     * @generated
     * @ordered
     */
    protected static final BigInteger DEVICE_SUBCLASS_EDEFAULT = null;

    /**
     * The default value of the '{@link #getDeviceAddress() <em>Device Address</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDeviceAddress()
     * @generated
     * @ordered
     */
    protected static final String DEVICE_ADDRESS_EDEFAULT = null;

    /**
     * The default value of the '{@link #getPortNumber() <em>Port Number</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPortNumber()
     * @generated
     * @ordered
     */
    protected static final String PORT_NUMBER_EDEFAULT = null;

    /**
     * The default value of the '{@link #getNumberofPorts() <em>Numberof Ports</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getNumberofPorts()
     * @generated
     * @ordered
     */
    protected static final BigInteger NUMBEROF_PORTS_EDEFAULT = null;

    /**
     * The default value of the '{@link #getIsHub() <em>Is Hub</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getIsHub()
     * @generated
     * @ordered
     */
    protected static final String IS_HUB_EDEFAULT = null;

    /**
     * The default value of the '{@link #getParentAddress() <em>Parent Address</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getParentAddress()
     * @generated
     * @ordered
     */
    protected static final String PARENT_ADDRESS_EDEFAULT = null;

    /**
     * The default value of the '{@link #getVendorID() <em>Vendor ID</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getVendorID()
     * @generated
     * @ordered
     */
    protected static final BigInteger VENDOR_ID_EDEFAULT = null;

    /**
     * The default value of the '{@link #getProductID() <em>Product ID</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProductID()
     * @generated
     * @ordered
     */
    protected static final BigInteger PRODUCT_ID_EDEFAULT = null;

    /**
     * The default value of the '{@link #getManufacturer() <em>Manufacturer</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getManufacturer()
     * @generated
     * @ordered
     */
    protected static final String MANUFACTURER_EDEFAULT = null;

    /**
     * The default value of the '{@link #getProduct() <em>Product</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProduct()
     * @generated
     * @ordered
     */
    protected static final String PRODUCT_EDEFAULT = null;

    /**
     * The default value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getSerialNumber()
     * @generated
     * @ordered
     */
    protected static final String SERIAL_NUMBER_EDEFAULT = null;

    /**
     * The default value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTimestamp()
     * @generated
     * @ordered
     */
    protected static final BigInteger TIMESTAMP_EDEFAULT = null;

    /**
     * The default value of the '{@link #getVersion() <em>Version</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getVersion()
     * @generated
     * @ordered
     */
    protected static final String VERSION_EDEFAULT = null;

    /**
	 * The serialVersionUID
	 */
	private static final long serialVersionUID = 1L;

	/**
     * The cached value of the '{@link #getIndex() <em>Index</em>}' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getIndex()
     * @generated
     * @ordered
     */
    protected IndexType index;

    /**
     * The cached value of the '{@link #getID() <em>ID</em>}' containment reference.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getID()
     * @generated
     * @ordered
     */
    protected IDType iD;

    /**
     * The cached value of the '{@link #getHostController() <em>Host Controller</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getHostController()
     * @generated
     * @ordered
     */
    protected String hostController = HOST_CONTROLLER_EDEFAULT;

    /**
     * The cached value of the '{@link #getUSBVersion() <em>USB Version</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getUSBVersion()
     * @generated
     * @ordered
     */
    protected String uSBVersion = USB_VERSION_EDEFAULT;

    /**
     * The cached value of the '{@link #getDeviceClass() <em>Device Class</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDeviceClass()
     * @generated
     * @ordered
     */
    protected String deviceClass = DEVICE_CLASS_EDEFAULT;

    /**
     * The cached value of the '{@link #getDeviceSubclass() <em>Device Subclass</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDeviceSubclass()
     * @generated
     * @ordered
     */
    protected BigInteger deviceSubclass = DEVICE_SUBCLASS_EDEFAULT;

    /**
     * The cached value of the '{@link #getDeviceAddress() <em>Device Address</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getDeviceAddress()
     * @generated
     * @ordered
     */
    protected String deviceAddress = DEVICE_ADDRESS_EDEFAULT;

    /**
     * The cached value of the '{@link #getPortNumber() <em>Port Number</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getPortNumber()
     * @generated
     * @ordered
     */
    protected String portNumber = PORT_NUMBER_EDEFAULT;

    /**
     * The cached value of the '{@link #getNumberofPorts() <em>Numberof Ports</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getNumberofPorts()
     * @generated
     * @ordered
     */
    protected BigInteger numberofPorts = NUMBEROF_PORTS_EDEFAULT;

    /**
     * The cached value of the '{@link #getIsHub() <em>Is Hub</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getIsHub()
     * @generated
     * @ordered
     */
    protected String isHub = IS_HUB_EDEFAULT;

    /**
     * The cached value of the '{@link #getParentAddress() <em>Parent Address</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getParentAddress()
     * @generated
     * @ordered
     */
    protected String parentAddress = PARENT_ADDRESS_EDEFAULT;

    /**
     * The cached value of the '{@link #getVendorID() <em>Vendor ID</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getVendorID()
     * @generated
     * @ordered
     */
    protected BigInteger vendorID = VENDOR_ID_EDEFAULT;

    /**
     * The cached value of the '{@link #getProductID() <em>Product ID</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProductID()
     * @generated
     * @ordered
     */
    protected BigInteger productID = PRODUCT_ID_EDEFAULT;

    /**
     * The cached value of the '{@link #getManufacturer() <em>Manufacturer</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getManufacturer()
     * @generated
     * @ordered
     */
    protected String manufacturer = MANUFACTURER_EDEFAULT;

    /**
     * The cached value of the '{@link #getProduct() <em>Product</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getProduct()
     * @generated
     * @ordered
     */
    protected String product = PRODUCT_EDEFAULT;

    /**
     * The cached value of the '{@link #getSerialNumber() <em>Serial Number</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getSerialNumber()
     * @generated
     * @ordered
     */
    protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

    /**
     * The cached value of the '{@link #getTimestamp() <em>Timestamp</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getTimestamp()
     * @generated
     * @ordered
     */
    protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

    /**
     * The cached value of the '{@link #getVersion() <em>Version</em>}' attribute.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getVersion()
     * @generated
     * @ordered
     */
    protected String version = VERSION_EDEFAULT;

    /**
     * The cached value of the '{@link #getAnyAttribute() <em>Any Attribute</em>}' attribute list.
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @see #getAnyAttribute()
     * @generated
     * @ordered
     */
    protected ESequence anyAttribute;

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected USBDeviceTypeImpl()
    {
        super();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    protected EClass eStaticClass()
    {
        return HwscanPackage.eINSTANCE.getUSBDeviceType();
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public IndexType getIndex()
    {
        return index;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs)
    {
        IndexType oldIndex = index;
        index = newIndex;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 0, oldIndex, newIndex);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setIndex(IndexType newIndex)
    {
        if (newIndex != index)
        {
            NotificationChain msgs = null;
            if (index != null)
                msgs = ((InternalEObject)index).eInverseRemove(this, -1, null, msgs);
            if (newIndex != null)
                msgs = ((InternalEObject)newIndex).eInverseAdd(this, -1, null, msgs);
            msgs = basicSetIndex(newIndex, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 0, newIndex, newIndex));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public IDType getID()
    {
        return iD;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain basicSetID(IDType newID, NotificationChain msgs)
    {
        IDType oldID = iD;
        iD = newID;
        if (eNotificationRequired())
        {
            ENotificationImpl notification = new ENotificationImpl(this, Notification.SET, 1, oldID, newID);
            if (msgs == null) msgs = notification; else msgs.add(notification);
        }
        return msgs;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setID(IDType newID)
    {
        if (newID != iD)
        {
            NotificationChain msgs = null;
            if (iD != null)
                msgs = ((InternalEObject)iD).eInverseRemove(this, -2, null, msgs);
            if (newID != null)
                msgs = ((InternalEObject)newID).eInverseAdd(this, -2, null, msgs);
            msgs = basicSetID(newID, msgs);
            if (msgs != null) msgs.dispatch();
        }
        else if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 1, newID, newID));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getHostController()
    {
        return hostController;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setHostController(String newHostController)
    {
        String oldHostController = hostController;
        hostController = newHostController;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 2, oldHostController, hostController));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getUSBVersion()
    {
        return uSBVersion;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setUSBVersion(String newUSBVersion)
    {
        String oldUSBVersion = uSBVersion;
        uSBVersion = newUSBVersion;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 3, oldUSBVersion, uSBVersion));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getDeviceClass()
    {
        return deviceClass;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setDeviceClass(String newDeviceClass)
    {
        String oldDeviceClass = deviceClass;
        deviceClass = newDeviceClass;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 4, oldDeviceClass, deviceClass));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BigInteger getDeviceSubclass()
    {
        return deviceSubclass;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setDeviceSubclass(BigInteger newDeviceSubclass)
    {
        BigInteger oldDeviceSubclass = deviceSubclass;
        deviceSubclass = newDeviceSubclass;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 5, oldDeviceSubclass, deviceSubclass));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getDeviceAddress()
    {
        return deviceAddress;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setDeviceAddress(String newDeviceAddress)
    {
        String oldDeviceAddress = deviceAddress;
        deviceAddress = newDeviceAddress;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 6, oldDeviceAddress, deviceAddress));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getPortNumber()
    {
        return portNumber;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setPortNumber(String newPortNumber)
    {
        String oldPortNumber = portNumber;
        portNumber = newPortNumber;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 7, oldPortNumber, portNumber));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BigInteger getNumberofPorts()
    {
        return numberofPorts;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setNumberofPorts(BigInteger newNumberofPorts)
    {
        BigInteger oldNumberofPorts = numberofPorts;
        numberofPorts = newNumberofPorts;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 8, oldNumberofPorts, numberofPorts));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getIsHub()
    {
        return isHub;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setIsHub(String newIsHub)
    {
        String oldIsHub = isHub;
        isHub = newIsHub;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 9, oldIsHub, isHub));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getParentAddress()
    {
        return parentAddress;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setParentAddress(String newParentAddress)
    {
        String oldParentAddress = parentAddress;
        parentAddress = newParentAddress;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 10, oldParentAddress, parentAddress));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BigInteger getVendorID()
    {
        return vendorID;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setVendorID(BigInteger newVendorID)
    {
        BigInteger oldVendorID = vendorID;
        vendorID = newVendorID;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 11, oldVendorID, vendorID));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BigInteger getProductID()
    {
        return productID;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setProductID(BigInteger newProductID)
    {
        BigInteger oldProductID = productID;
        productID = newProductID;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 12, oldProductID, productID));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getManufacturer()
    {
        return manufacturer;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setManufacturer(String newManufacturer)
    {
        String oldManufacturer = manufacturer;
        manufacturer = newManufacturer;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 13, oldManufacturer, manufacturer));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getProduct()
    {
        return product;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setProduct(String newProduct)
    {
        String oldProduct = product;
        product = newProduct;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 14, oldProduct, product));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getSerialNumber()
    {
        return serialNumber;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setSerialNumber(String newSerialNumber)
    {
        String oldSerialNumber = serialNumber;
        serialNumber = newSerialNumber;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 15, oldSerialNumber, serialNumber));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public BigInteger getTimestamp()
    {
        return timestamp;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setTimestamp(BigInteger newTimestamp)
    {
        BigInteger oldTimestamp = timestamp;
        timestamp = newTimestamp;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 16, oldTimestamp, timestamp));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String getVersion()
    {
        return version;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void setVersion(String newVersion)
    {
        String oldVersion = version;
        version = newVersion;
        if (eNotificationRequired())
            eNotify(new ENotificationImpl(this, Notification.SET, 17, oldVersion, version));
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Sequence getAnyAttribute()
    {
        if (anyAttribute == null)
        {
            anyAttribute = new BasicESequence(new BasicFeatureMap(this, 18)
              );
        }
        return anyAttribute;
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
    {
        switch (featureID)
        {
            case 0:
                return basicSetIndex(null, msgs);
            case 1:
                return basicSetID(null, msgs);
            case 18:
                return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
        }
        return super.eInverseRemove(otherEnd, featureID, msgs);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public Object eGet(int featureID, boolean resolve, boolean coreType)
    {
        switch (featureID)
        {
            case 0:
                return getIndex();
            case 1:
                return getID();
            case 2:
                return getHostController();
            case 3:
                return getUSBVersion();
            case 4:
                return getDeviceClass();
            case 5:
                return getDeviceSubclass();
            case 6:
                return getDeviceAddress();
            case 7:
                return getPortNumber();
            case 8:
                return getNumberofPorts();
            case 9:
                return getIsHub();
            case 10:
                return getParentAddress();
            case 11:
                return getVendorID();
            case 12:
                return getProductID();
            case 13:
                return getManufacturer();
            case 14:
                return getProduct();
            case 15:
                return getSerialNumber();
            case 16:
                return getTimestamp();
            case 17:
                return getVersion();
            case 18:
                if (coreType) return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
                return getAnyAttribute();
        }
        return super.eGet(featureID, resolve, coreType);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void eSet(int featureID, Object newValue)
    {
        switch (featureID)
        {
            case 0:
                setIndex((IndexType)newValue);
                return;
            case 1:
                setID((IDType)newValue);
                return;
            case 2:
                setHostController((String)newValue);
                return;
            case 3:
                setUSBVersion((String)newValue);
                return;
            case 4:
                setDeviceClass((String)newValue);
                return;
            case 5:
                setDeviceSubclass((BigInteger)newValue);
                return;
            case 6:
                setDeviceAddress((String)newValue);
                return;
            case 7:
                setPortNumber((String)newValue);
                return;
            case 8:
                setNumberofPorts((BigInteger)newValue);
                return;
            case 9:
                setIsHub((String)newValue);
                return;
            case 10:
                setParentAddress((String)newValue);
                return;
            case 11:
                setVendorID((BigInteger)newValue);
                return;
            case 12:
                setProductID((BigInteger)newValue);
                return;
            case 13:
                setManufacturer((String)newValue);
                return;
            case 14:
                setProduct((String)newValue);
                return;
            case 15:
                setSerialNumber((String)newValue);
                return;
            case 16:
                setTimestamp((BigInteger)newValue);
                return;
            case 17:
                setVersion((String)newValue);
                return;
            case 18:
                ((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
                return;
        }
        super.eSet(featureID, newValue);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public void eUnset(int featureID)
    {
        switch (featureID)
        {
            case 0:
                setIndex((IndexType)null);
                return;
            case 1:
                setID((IDType)null);
                return;
            case 2:
                setHostController(HOST_CONTROLLER_EDEFAULT);
                return;
            case 3:
                setUSBVersion(USB_VERSION_EDEFAULT);
                return;
            case 4:
                setDeviceClass(DEVICE_CLASS_EDEFAULT);
                return;
            case 5:
                setDeviceSubclass(DEVICE_SUBCLASS_EDEFAULT);
                return;
            case 6:
                setDeviceAddress(DEVICE_ADDRESS_EDEFAULT);
                return;
            case 7:
                setPortNumber(PORT_NUMBER_EDEFAULT);
                return;
            case 8:
                setNumberofPorts(NUMBEROF_PORTS_EDEFAULT);
                return;
            case 9:
                setIsHub(IS_HUB_EDEFAULT);
                return;
            case 10:
                setParentAddress(PARENT_ADDRESS_EDEFAULT);
                return;
            case 11:
                setVendorID(VENDOR_ID_EDEFAULT);
                return;
            case 12:
                setProductID(PRODUCT_ID_EDEFAULT);
                return;
            case 13:
                setManufacturer(MANUFACTURER_EDEFAULT);
                return;
            case 14:
                setProduct(PRODUCT_EDEFAULT);
                return;
            case 15:
                setSerialNumber(SERIAL_NUMBER_EDEFAULT);
                return;
            case 16:
                setTimestamp(TIMESTAMP_EDEFAULT);
                return;
            case 17:
                setVersion(VERSION_EDEFAULT);
                return;
            case 18:
                ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
                return;
        }
        super.eUnset(featureID);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public boolean eIsSet(int featureID)
    {
        switch (featureID)
        {
            case 0:
                return index != null;
            case 1:
                return iD != null;
            case 2:
                return HOST_CONTROLLER_EDEFAULT == null ? hostController != null : !HOST_CONTROLLER_EDEFAULT.equals(hostController);
            case 3:
                return USB_VERSION_EDEFAULT == null ? uSBVersion != null : !USB_VERSION_EDEFAULT.equals(uSBVersion);
            case 4:
                return DEVICE_CLASS_EDEFAULT == null ? deviceClass != null : !DEVICE_CLASS_EDEFAULT.equals(deviceClass);
            case 5:
                return DEVICE_SUBCLASS_EDEFAULT == null ? deviceSubclass != null : !DEVICE_SUBCLASS_EDEFAULT.equals(deviceSubclass);
            case 6:
                return DEVICE_ADDRESS_EDEFAULT == null ? deviceAddress != null : !DEVICE_ADDRESS_EDEFAULT.equals(deviceAddress);
            case 7:
                return PORT_NUMBER_EDEFAULT == null ? portNumber != null : !PORT_NUMBER_EDEFAULT.equals(portNumber);
            case 8:
                return NUMBEROF_PORTS_EDEFAULT == null ? numberofPorts != null : !NUMBEROF_PORTS_EDEFAULT.equals(numberofPorts);
            case 9:
                return IS_HUB_EDEFAULT == null ? isHub != null : !IS_HUB_EDEFAULT.equals(isHub);
            case 10:
                return PARENT_ADDRESS_EDEFAULT == null ? parentAddress != null : !PARENT_ADDRESS_EDEFAULT.equals(parentAddress);
            case 11:
                return VENDOR_ID_EDEFAULT == null ? vendorID != null : !VENDOR_ID_EDEFAULT.equals(vendorID);
            case 12:
                return PRODUCT_ID_EDEFAULT == null ? productID != null : !PRODUCT_ID_EDEFAULT.equals(productID);
            case 13:
                return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT.equals(manufacturer);
            case 14:
                return PRODUCT_EDEFAULT == null ? product != null : !PRODUCT_EDEFAULT.equals(product);
            case 15:
                return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT.equals(serialNumber);
            case 16:
                return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
            case 17:
                return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
            case 18:
                return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
        }
        return super.eIsSet(featureID);
    }

    /**
     * <!-- begin-user-doc -->
     * <!-- end-user-doc -->
     * @generated
     */
    public String toString()
    {
        if (eIsProxy()) return super.toString();

        StringBuffer result = new StringBuffer(super.toString());
        result.append(" (hostController: ");
        result.append(hostController);
        result.append(", uSBVersion: ");
        result.append(uSBVersion);
        result.append(", deviceClass: ");
        result.append(deviceClass);
        result.append(", deviceSubclass: ");
        result.append(deviceSubclass);
        result.append(", deviceAddress: ");
        result.append(deviceAddress);
        result.append(", portNumber: ");
        result.append(portNumber);
        result.append(", numberofPorts: ");
        result.append(numberofPorts);
        result.append(", isHub: ");
        result.append(isHub);
        result.append(", parentAddress: ");
        result.append(parentAddress);
        result.append(", vendorID: ");
        result.append(vendorID);
        result.append(", productID: ");
        result.append(productID);
        result.append(", manufacturer: ");
        result.append(manufacturer);
        result.append(", product: ");
        result.append(product);
        result.append(", serialNumber: ");
        result.append(serialNumber);
        result.append(", timestamp: ");
        result.append(timestamp);
        result.append(", version: ");
        result.append(version);
        result.append(", anyAttribute: ");
        result.append(anyAttribute);
        result.append(')');
        return result.toString();
    }

} //USBDeviceTypeImpl
