/*
 * Holds one storage device record as an EMF/SDO data object, with two contained child objects
 * (index and ID), eleven scalar String or BigInteger attributes and an open attribute map. Each
 * typed setter stores the new value and, only when some adapter is listening, fires a SET
 * notification carrying the feature id and the old and new values. The reflective eGet, eSet,
 * eUnset and eIsSet methods switch on the same numeric ids and route to the typed accessors, so
 * the ids in the switches, in the notifications and in the package metadata must stay in step. The
 * two child setters also update the child's container link before notifying.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.IDType;
import com.ibm.license.mgmt.hwinfo.sdo.IndexType;
import com.ibm.license.mgmt.hwinfo.sdo.StorageType;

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
import org.eclipse.emf.ecore.util.FeatureMap.Internal;
import org.eclipse.emf.ecore.util.InternalEList;

/**
 * Feature ids: 0 index, 1 ID, 2 type, 3 model, 4 manufacturer, 5 serialNumber,
 * 6 cylinders, 7 sectors, 8 heads, 9 totalSize, 10 securityEnabled, 11 timestamp,
 * 12 version, 13 anyAttribute.
 */
public class StorageTypeImpl
  extends EDataObjectImpl
  implements StorageType
{
  private static final long serialVersionUID = 1L;

  /**
   * Contained child for feature 0; it stays null until setIndex or basicSetIndex assigns it.
   */
  protected IndexType index = null;

  protected IDType iD = null;

  /**
   * Every *_EDEFAULT constant in this class is null, so eIsSet treats a scalar as set exactly when
   * its field is non-null, and eUnset restores null.
   */
  protected static final String TYPE_EDEFAULT = null;

  protected String type = TYPE_EDEFAULT;

  protected static final String MODEL_EDEFAULT = null;

  protected String model = MODEL_EDEFAULT;

  protected static final String MANUFACTURER_EDEFAULT = null;

  protected String manufacturer = MANUFACTURER_EDEFAULT;

  protected static final String SERIAL_NUMBER_EDEFAULT = null;

  protected String serialNumber = SERIAL_NUMBER_EDEFAULT;

  /**
   * BigInteger keeps the geometry and size values unbounded, so no overflow can occur however
   * large the scanned figure is.
   */
  protected static final BigInteger CYLINDERS_EDEFAULT = null;

  protected BigInteger cylinders = CYLINDERS_EDEFAULT;

  protected static final BigInteger SECTORS_EDEFAULT = null;

  protected BigInteger sectors = SECTORS_EDEFAULT;

  protected static final BigInteger HEADS_EDEFAULT = null;

  protected BigInteger heads = HEADS_EDEFAULT;

  protected static final BigInteger TOTAL_SIZE_EDEFAULT = null;

  protected BigInteger totalSize = TOTAL_SIZE_EDEFAULT;

  protected static final String SECURITY_ENABLED_EDEFAULT = null;

  protected String securityEnabled = SECURITY_ENABLED_EDEFAULT;

  protected static final BigInteger TIMESTAMP_EDEFAULT = null;

  protected BigInteger timestamp = TIMESTAMP_EDEFAULT;

  protected static final String VERSION_EDEFAULT = null;

  protected String version = VERSION_EDEFAULT;

  /**
   * Created lazily by getAnyAttribute. eIsSet and toString read this field directly, so null here
   * means the attribute map was never requested.
   */
  protected ESequence anyAttribute = null;

  protected StorageTypeImpl()
  {
    super();
  }

  /**
   * Ties this instance to its metadata class, which reflective and SDO access use to resolve
   * feature ids and names.
   */
  protected EClass eStaticClass()
  {
    return HwscanPackage.Literals.STORAGE_TYPE;
  }

  public IndexType getIndex()
  {
    return index;
  }

  /**
   * Assigns the field without touching the child's container link; setIndex and eInverseRemove
   * handle that side. When listeners exist, the SET notification is appended to msgs, or becomes
   * the chain itself if msgs is null. The caller must dispatch the returned chain, because nothing
   * is sent here.
   */
  public NotificationChain basicSetIndex(IndexType newIndex, NotificationChain msgs)
  {
    Object chain = msgs;
    IndexType oldIndex = index;
    index = newIndex;
    if ( eNotificationRequired() )
    {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
          0, oldIndex, newIndex);
      if ( chain == null )
      {
        chain = notification;
      }
      else
      {
        ((NotificationChain) chain).add(notification);
      }
    }
    return (NotificationChain) chain;
  }

  /**
   * Assigning the same object only sends a touch notification whose old and new values are equal.
   * Otherwise the old child is detached from this container first, then the new one is attached,
   * and all notifications gathered in msgs are sent together after the field changes.
   */
  public void setIndex(IndexType newIndex)
  {
    if ( newIndex != index )
    {
      NotificationChain msgs = null;
      if ( index != null )
      {
        // EOPPOSITE_FEATURE_BASE minus the local feature id (0 here) is how EMF tells the child
        // which containment feature of this object holds it when the reference has no opposite.
        msgs = ((InternalEObject) index).eInverseRemove(this, EOPPOSITE_FEATURE_BASE, null, msgs);
      }
      if ( newIndex != null )
      {
        msgs = ((InternalEObject) newIndex).eInverseAdd(this, EOPPOSITE_FEATURE_BASE, null, msgs);
      }
      // The field is assigned only after both inverse calls, and dispatch waits until here, so
      // listeners see the finished state.
      msgs = basicSetIndex(newIndex, msgs);
      if ( msgs != null )
      {
        msgs.dispatch();
      }
    }
    else if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 0,
          newIndex, newIndex));
    }
  }

  public IDType getID()
  {
    return iD;
  }

  public NotificationChain basicSetID(IDType newID, NotificationChain msgs)
  {
    Object chain = msgs;
    IDType oldID = iD;
    iD = newID;
    if ( eNotificationRequired() )
    {
      ENotificationImpl notification = new ENotificationImpl(this, Notification.SET,
          1, oldID, newID);
      if ( chain == null )
      {
        chain = notification;
      }
      else
      {
        ((NotificationChain) chain).add(notification);
      }
    }
    return (NotificationChain) chain;
  }

  public void setID(IDType newID)
  {
    if ( newID != iD )
    {
      NotificationChain msgs = null;
      if ( iD != null )
      {
        // The offset is minus 1 because ID is feature 1. Using the index offset would record the
        // wrong containing feature on the child.
        msgs = ((InternalEObject) iD).eInverseRemove(this, EOPPOSITE_FEATURE_BASE
            - 1, null, msgs);
      }
      if ( newID != null )
      {
        msgs = ((InternalEObject) newID).eInverseAdd(this, EOPPOSITE_FEATURE_BASE
            - 1, null, msgs);
      }
      msgs = basicSetID(newID, msgs);
      if ( msgs != null )
      {
        msgs.dispatch();
      }
    }
    else if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 1, newID,
          newID));
    }
  }

  /**
   * The trailing underscore keeps this getter apart from the inherited SDO getType, which returns
   * the object's type metadata. eGet maps feature 2 here.
   */
  public String getType_()
  {
    return type;
  }

  /**
   * Notifies whenever listeners exist, even if the new value equals the old one. The setters for
   * features 3 to 12 follow the same pattern.
   */
  public void setType(String newType)
  {
    String oldType = type;
    type = newType;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 2,
          oldType, type));
    }
  }

  public String getModel()
  {
    return model;
  }

  public void setModel(String newModel)
  {
    String oldModel = model;
    model = newModel;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 3,
          oldModel, model));
    }
  }

  public String getManufacturer()
  {
    return manufacturer;
  }

  public void setManufacturer(String newManufacturer)
  {
    String oldManufacturer = manufacturer;
    manufacturer = newManufacturer;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET,
          4, oldManufacturer, manufacturer));
    }
  }

  public String getSerialNumber()
  {
    return serialNumber;
  }

  public void setSerialNumber(String newSerialNumber)
  {
    String oldSerialNumber = serialNumber;
    serialNumber = newSerialNumber;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET,
          5, oldSerialNumber, serialNumber));
    }
  }

  public BigInteger getCylinders()
  {
    return cylinders;
  }

  /**
   * No range check is made, so null, zero or negative counts are stored as given. The same holds
   * for sectors, heads and totalSize.
   */
  public void setCylinders(BigInteger newCylinders)
  {
    BigInteger oldCylinders = cylinders;
    cylinders = newCylinders;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 6,
          oldCylinders, cylinders));
    }
  }

  public BigInteger getSectors()
  {
    return sectors;
  }

  public void setSectors(BigInteger newSectors)
  {
    BigInteger oldSectors = sectors;
    sectors = newSectors;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 7,
          oldSectors, sectors));
    }
  }

  public BigInteger getHeads()
  {
    return heads;
  }

  public void setHeads(BigInteger newHeads)
  {
    BigInteger oldHeads = heads;
    heads = newHeads;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 8,
          oldHeads, heads));
    }
  }

  public BigInteger getTotalSize()
  {
    return totalSize;
  }

  public void setTotalSize(BigInteger newTotalSize)
  {
    BigInteger oldTotalSize = totalSize;
    totalSize = newTotalSize;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET,
          9, oldTotalSize, totalSize));
    }
  }

  public String getSecurityEnabled()
  {
    return securityEnabled;
  }

  /**
   * Kept as a string rather than a boolean, so any text value is stored as is; null means unset.
   */
  public void setSecurityEnabled(String newSecurityEnabled)
  {
    String oldSecurityEnabled = securityEnabled;
    securityEnabled = newSecurityEnabled;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET,
          10, oldSecurityEnabled, securityEnabled));
    }
  }

  public BigInteger getTimestamp()
  {
    return timestamp;
  }

  /**
   * No unit or range is enforced; the value is stored and reported exactly as passed.
   */
  public void setTimestamp(BigInteger newTimestamp)
  {
    BigInteger oldTimestamp = timestamp;
    timestamp = newTimestamp;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET,
          11, oldTimestamp, timestamp));
    }
  }

  public String getVersion()
  {
    return version;
  }

  public void setVersion(String newVersion)
  {
    String oldVersion = version;
    version = newVersion;
    if ( eNotificationRequired() )
    {
      eNotify(new ENotificationImpl(this, Notification.SET, 12,
          oldVersion, version));
    }
  }

  /**
   * Lazily wraps a feature map owned by this object under feature 13. The first call allocates it,
   * and later calls return the same sequence. Code that only needs to test for content can use
   * eIsSet(13), which avoids the allocation.
   */
  public Sequence getAnyAttribute()
  {
    if ( anyAttribute == null )
    {
      anyAttribute = new BasicESequence(new BasicFeatureMap(this,
          13));
    }
    return anyAttribute;
  }

  /**
   * Called when a child is detached from this object. For index and ID only the field is cleared
   * through the basic setters, so no further inverse call loops back to the child. For feature 13
   * the entry for otherEnd is removed from the underlying feature map, and other ids go to the
   * superclass.
   */
  public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID,
      NotificationChain msgs)
  {
    switch (featureID)
    {
      case 0:
        return basicSetIndex(null, msgs);
      case 1:
        return basicSetID(null, msgs);
      case 13:
        return ((InternalEList) ((Internal.Wrapper) getAnyAttribute()).featureMap()).basicRemove(
            otherEnd, msgs);
    }
    return super.eInverseRemove(otherEnd, featureID, msgs);
  }

  /**
   * For feature 13, coreType selects between the raw feature map and the SDO Sequence wrapper
   * around it. The resolve flag has no effect for ids 0 to 13, and any other id is passed to the
   * superclass.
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
        return getType_();
      case 3:
        return getModel();
      case 4:
        return getManufacturer();
      case 5:
        return getSerialNumber();
      case 6:
        return getCylinders();
      case 7:
        return getSectors();
      case 8:
        return getHeads();
      case 9:
        return getTotalSize();
      case 10:
        return getSecurityEnabled();
      case 11:
        return getTimestamp();
      case 12:
        return getVersion();
      case 13:
        if ( coreType )
        {
          return ((Internal.Wrapper) getAnyAttribute()).featureMap();
        }
        return getAnyAttribute();
    }
    return super.eGet(featureID, resolve, coreType);
  }

  /**
   * Casts newValue to the feature's type, so a mismatched value throws ClassCastException before
   * any state changes. For feature 13 the content of the feature map is replaced by newValue.
   */
  public void eSet(int featureID, Object newValue)
  {
    switch (featureID)
    {
      case 0:
        setIndex((IndexType) newValue);
        return;
      case 1:
        setID((IDType) newValue);
        return;
      case 2:
        setType((String) newValue);
        return;
      case 3:
        setModel((String) newValue);
        return;
      case 4:
        setManufacturer((String) newValue);
        return;
      case 5:
        setSerialNumber((String) newValue);
        return;
      case 6:
        setCylinders((BigInteger) newValue);
        return;
      case 7:
        setSectors((BigInteger) newValue);
        return;
      case 8:
        setHeads((BigInteger) newValue);
        return;
      case 9:
        setTotalSize((BigInteger) newValue);
        return;
      case 10:
        setSecurityEnabled((String) newValue);
        return;
      case 11:
        setTimestamp((BigInteger) newValue);
        return;
      case 12:
        setVersion((String) newValue);
        return;
      case 13:
        ((Internal) ((Internal.Wrapper) getAnyAttribute()).featureMap()).set(newValue);
        return;
    }
    super.eSet(featureID, newValue);
  }

  /**
   * Children are reset to null through the full setters, so each detached child's container link
   * is cleared too. Scalars return to their null defaults, and feature 13 empties the map,
   * allocating it first if it was never created.
   */
  public void eUnset(int featureID)
  {
    switch (featureID)
    {
      case 0:
        setIndex((IndexType) null);
        return;
      case 1:
        setID((IDType) null);
        return;
      case 2:
        setType(TYPE_EDEFAULT);
        return;
      case 3:
        setModel(MODEL_EDEFAULT);
        return;
      case 4:
        setManufacturer(MANUFACTURER_EDEFAULT);
        return;
      case 5:
        setSerialNumber(SERIAL_NUMBER_EDEFAULT);
        return;
      case 6:
        setCylinders(CYLINDERS_EDEFAULT);
        return;
      case 7:
        setSectors(SECTORS_EDEFAULT);
        return;
      case 8:
        setHeads(HEADS_EDEFAULT);
        return;
      case 9:
        setTotalSize(TOTAL_SIZE_EDEFAULT);
        return;
      case 10:
        setSecurityEnabled(SECURITY_ENABLED_EDEFAULT);
        return;
      case 11:
        setTimestamp(TIMESTAMP_EDEFAULT);
        return;
      case 12:
        setVersion(VERSION_EDEFAULT);
        return;
      case 13:
        ((Internal.Wrapper) getAnyAttribute()).featureMap().clear();
        return;
    }
    super.eUnset(featureID);
  }

  /**
   * With every default null, each scalar case reduces to a null check. For example,
   * setCylinders(BigInteger.ZERO) makes eIsSet(6) true, while setCylinders(null) makes it false.
   * Feature 13 counts as set only if the map exists and holds at least one entry.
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
        return TYPE_EDEFAULT == null ? type != null : !TYPE_EDEFAULT.equals(type);
      case 3:
        return MODEL_EDEFAULT == null ? model != null : !MODEL_EDEFAULT.equals(model);
      case 4:
        return MANUFACTURER_EDEFAULT == null ? manufacturer != null : !MANUFACTURER_EDEFAULT
            .equals(manufacturer);
      case 5:
        return SERIAL_NUMBER_EDEFAULT == null ? serialNumber != null : !SERIAL_NUMBER_EDEFAULT
            .equals(serialNumber);
      case 6:
        return CYLINDERS_EDEFAULT == null ? cylinders != null : !CYLINDERS_EDEFAULT
            .equals(cylinders);
      case 7:
        return SECTORS_EDEFAULT == null ? sectors != null : !SECTORS_EDEFAULT.equals(sectors);
      case 8:
        return HEADS_EDEFAULT == null ? heads != null : !HEADS_EDEFAULT.equals(heads);
      case 9:
        return TOTAL_SIZE_EDEFAULT == null ? totalSize != null : !TOTAL_SIZE_EDEFAULT
            .equals(totalSize);
      case 10:
        return SECURITY_ENABLED_EDEFAULT == null ? securityEnabled != null
            : !SECURITY_ENABLED_EDEFAULT.equals(securityEnabled);
      case 11:
        return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT
            .equals(timestamp);
      case 12:
        return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
      case 13:
        return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
    }
    return super.eIsSet(featureID);
  }

  public String toString()
  {
    // A proxy has no loaded state, so only the superclass description is printed.
    if ( eIsProxy() ) return super.toString();

    // Null fields print as the text null, and the index and ID children are left out. anyAttribute
    // prints null until getAnyAttribute has been called.
    StringBuffer result = new StringBuffer(super.toString());
    result.append(" (type: ");
    result.append(type);
    result.append(", model: ");
    result.append(model);
    result.append(", manufacturer: ");
    result.append(manufacturer);
    result.append(", serialNumber: ");
    result.append(serialNumber);
    result.append(", cylinders: ");
    result.append(cylinders);
    result.append(", sectors: ");
    result.append(sectors);
    result.append(", heads: ");
    result.append(heads);
    result.append(", totalSize: ");
    result.append(totalSize);
    result.append(", securityEnabled: ");
    result.append(securityEnabled);
    result.append(", timestamp: ");
    result.append(timestamp);
    result.append(", version: ");
    result.append(version);
    result.append(", anyAttribute: ");
    result.append(anyAttribute);
    result.append(')');
    return result.toString();
  }

} //StorageTypeImpl
