/*
 * Holds one user account record as an EMF-backed SDO data object: five strings, five boolean
 * flags, a BigInteger timestamp, a version string and an open sequence of extra attributes. Each
 * typed setter stores the value and then, if listeners are attached, sends a notification with the
 * old value, the new value and a feature number from 0 to 10. The reflective eGet, eSet, eUnset
 * and eIsSet switch on those same numbers, with 11 for the extra attributes, and hand off to the
 * typed accessors, so the numbering must match the package metadata. Each boolean is paired with a
 * flag that records whether it was set explicitly, so an explicit false can be told apart from a
 * value that was never given.
 */
package com.ibm.license.mgmt.hwinfo.sdo.impl;

import com.ibm.license.mgmt.hwinfo.sdo.HwscanPackage;
import com.ibm.license.mgmt.hwinfo.sdo.UserAccountInfoType;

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

public class UserAccountInfoTypeImpl extends EDataObjectImpl implements UserAccountInfoType
{
	private static final long serialVersionUID = 1L;
	/**
	 * Feature 0; the default is null, so eIsSet counts any non-null name as set, including an
	 * empty string.
	 */
	protected String userName;
	
	protected static final String USER_NAME_EDEFAULT = null;
	
	protected String domain;
	
	protected static final String DOMAIN_EDEFAULT = null;
	
	protected String description;
	
	protected static final String DESCRIPTION_EDEFAULT = null;
	
	/**
	 * Feature 3; the value alone cannot show whether it was ever assigned, because false is also
	 * its default.
	 */
	protected boolean disabled;
	
	protected static final boolean DISABLED_EDEFAULT = false;
	
	/**
	 * True after setDisabled and false after unsetDisabled, whatever the value is; eIsSet and
	 * toString read this flag and not the value.
	 */
	protected boolean disabledESet = false;
	
	protected boolean lockout;
	
	protected static final boolean LOCKOUT_EDEFAULT = false;
	
	protected boolean lockoutESet = false;
	
	protected String status;
	
	protected static final String STATUS_EDEFAULT = null;
	
	protected boolean passwordChangeable;
	
	protected static final boolean PASSWORD_CHANGEABLE_EDEFAULT = false;
	
	protected boolean passwordChangeableESet = false;
	
	protected boolean passwordExpires;
	
	protected static final boolean PASSWORD_EXPIRES_EDEFAULT = false;
	
	protected boolean passwordExpiresESet = false;
	
	protected boolean passwordRequired;
	
	protected static final boolean PASSWORD_REQUIRED_EDEFAULT = false;
	
	protected boolean passwordRequiredESet = false;
	
	/**
	 * Feature 9; the object passed to setTimestamp is stored as given.
	 */
	protected BigInteger timestamp;
	
	protected static final BigInteger TIMESTAMP_EDEFAULT = null;
	
	protected String version;
	
	protected static final String VERSION_EDEFAULT = null;
	
	/**
	 * Stays null until getAnyAttribute is first called; eIsSet and toString read the field
	 * directly, so they never create it.
	 */
	protected ESequence anyAttribute = null;
	
	/**
	 * The assignments repeat the null and false defaults; the set flags keep their initial false,
	 * so every boolean starts out unset.
	 */
	protected UserAccountInfoTypeImpl()
	{
		super();
		this.userName = USER_NAME_EDEFAULT;
		this.domain = DOMAIN_EDEFAULT;
		this.description = DESCRIPTION_EDEFAULT;
		this.disabled = DISABLED_EDEFAULT;
		this.lockout = LOCKOUT_EDEFAULT;
		this.status = STATUS_EDEFAULT;
		this.passwordChangeable = PASSWORD_CHANGEABLE_EDEFAULT;
		this.passwordExpires = PASSWORD_EXPIRES_EDEFAULT;
		this.passwordRequired = PASSWORD_REQUIRED_EDEFAULT;
		this.timestamp = TIMESTAMP_EDEFAULT;
		this.version = VERSION_EDEFAULT;
	}
	
	/**
	 * The metadata class that the feature numbers 0 to 11 used throughout this class index into.
	 */
	protected EClass eStaticClass()
	{
		return HwscanPackage.Literals.USER_ACCOUNT_INFO_TYPE;
	}
	
	public String getUserName()
	{
		return userName;
	}
	
	/**
	 * There is no equality check, so setting the same name again still notifies listeners with
	 * equal old and new values.
	 */
	public void setUserName(String newUserName)
	{
		String oldUserName = userName;
		userName = newUserName;
		// The notification object is built only when something is listening, which keeps plain
		// loading cheap.
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 0, oldUserName, userName));
	}
	
	public String getDomain()
	{
		return domain;
	}
	
	public void setDomain(String newDomain)
	{
		String oldDomain = domain;
		domain = newDomain;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 1, oldDomain, domain));
	}
	
	public String getDescription()
	{
		return description;
	}
	
	public void setDescription(String newDescription)
	{
		String oldDescription = description;
		description = newDescription;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 2, oldDescription, description));
	}
	
	public boolean isDisabled()
	{
		return disabled;
	}
	
	/**
	 * The last notification argument is true only when this call moved the flag from unset to set;
	 * for example, the first setDisabled(false) on a new object reports old false, new false and
	 * true.
	 */
	public void setDisabled(boolean newDisabled)
	{
		boolean oldDisabled = disabled;
		disabled = newDisabled;
		boolean oldDisabledESet = disabledESet;
		disabledESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 3, oldDisabled, disabled, !oldDisabledESet));
	}
	
	/**
	 * Restores false and clears the flag; the notification carries the previous flag, so listeners
	 * can see whether an explicit value was actually removed.
	 */
	public void unsetDisabled()
	{
		boolean oldDisabled = disabled;
		boolean oldDisabledESet = disabledESet;
		disabled = DISABLED_EDEFAULT;
		disabledESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 3, oldDisabled, DISABLED_EDEFAULT, oldDisabledESet));
	}
	
	public boolean isSetDisabled()
	{
		return disabledESet;
	}
	
	public boolean isLockout()
	{
		return lockout;
	}
	
	/**
	 * Same set-and-flag pattern as setDisabled, under feature 4.
	 */
	public void setLockout(boolean newLockout)
	{
		boolean oldLockout = lockout;
		lockout = newLockout;
		boolean oldLockoutESet = lockoutESet;
		lockoutESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 4, oldLockout, lockout, !oldLockoutESet));
	}
	
	/**
	 * Same pattern as unsetDisabled, under feature 4.
	 */
	public void unsetLockout()
	{
		boolean oldLockout = lockout;
		boolean oldLockoutESet = lockoutESet;
		lockout = LOCKOUT_EDEFAULT;
		lockoutESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 4, oldLockout, LOCKOUT_EDEFAULT, oldLockoutESet));
	}
	
	public boolean isSetLockout()
	{
		return lockoutESet;
	}
	
	public String getStatus()
	{
		return status;
	}
	
	public void setStatus(String newStatus)
	{
		String oldStatus = status;
		status = newStatus;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 5, oldStatus, status));
	}
	
	public boolean isPasswordChangeable()
	{
		return passwordChangeable;
	}
	
	/**
	 * Feature 6, following the setDisabled pattern.
	 */
	public void setPasswordChangeable(boolean newPasswordChangeable)
	{
		boolean oldPasswordChangeable = passwordChangeable;
		passwordChangeable = newPasswordChangeable;
		boolean oldPasswordChangeableESet = passwordChangeableESet;
		passwordChangeableESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 6, oldPasswordChangeable, passwordChangeable, !oldPasswordChangeableESet));
	}
	
	public void unsetPasswordChangeable()
	{
		boolean oldPasswordChangeable = passwordChangeable;
		boolean oldPasswordChangeableESet = passwordChangeableESet;
		passwordChangeable = PASSWORD_CHANGEABLE_EDEFAULT;
		passwordChangeableESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 6, oldPasswordChangeable, PASSWORD_CHANGEABLE_EDEFAULT, oldPasswordChangeableESet));
	}
	
	public boolean isSetPasswordChangeable()
	{
		return passwordChangeableESet;
	}
	
	public boolean isPasswordExpires()
	{
		return passwordExpires;
	}
	
	/**
	 * Feature 7, following the setDisabled pattern.
	 */
	public void setPasswordExpires(boolean newPasswordExpires)
	{
		boolean oldPasswordExpires = passwordExpires;
		passwordExpires = newPasswordExpires;
		boolean oldPasswordExpiresESet = passwordExpiresESet;
		passwordExpiresESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 7, oldPasswordExpires, passwordExpires, !oldPasswordExpiresESet));
	}
	
	public void unsetPasswordExpires()
	{
		boolean oldPasswordExpires = passwordExpires;
		boolean oldPasswordExpiresESet = passwordExpiresESet;
		passwordExpires = PASSWORD_EXPIRES_EDEFAULT;
		passwordExpiresESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 7, oldPasswordExpires, PASSWORD_EXPIRES_EDEFAULT, oldPasswordExpiresESet));
	}
	
	public boolean isSetPasswordExpires()
	{
		return passwordExpiresESet;
	}
	
	public boolean isPasswordRequired()
	{
		return passwordRequired;
	}
	
	/**
	 * Feature 8, following the setDisabled pattern.
	 */
	public void setPasswordRequired(boolean newPasswordRequired)
	{
		boolean oldPasswordRequired = passwordRequired;
		passwordRequired = newPasswordRequired;
		boolean oldPasswordRequiredESet = passwordRequiredESet;
		passwordRequiredESet = true;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 8, oldPasswordRequired, passwordRequired, !oldPasswordRequiredESet));
	}
	
	public void unsetPasswordRequired()
	{
		boolean oldPasswordRequired = passwordRequired;
		boolean oldPasswordRequiredESet = passwordRequiredESet;
		passwordRequired = PASSWORD_REQUIRED_EDEFAULT;
		passwordRequiredESet = false;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.UNSET, 8, oldPasswordRequired, PASSWORD_REQUIRED_EDEFAULT, oldPasswordRequiredESet));
	}
	
	public boolean isSetPasswordRequired()
	{
		return passwordRequiredESet;
	}
	
	public BigInteger getTimestamp()
	{
		return timestamp;
	}
	
	public void setTimestamp(BigInteger newTimestamp)
	{
		BigInteger oldTimestamp = timestamp;
		timestamp = newTimestamp;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 9, oldTimestamp, timestamp));
	}
	
	public String getVersion()
	{
		return version;
	}
	
	public void setVersion(String newVersion)
	{
		String oldVersion = version;
		version = newVersion;
		if (eNotificationRequired())
			eNotify(new ENotificationImpl(this, Notification.SET, 10, oldVersion, version));
	}
	
	/**
	 * The sequence wraps a feature map that is bound to this object under feature 11, so the
	 * reflective methods can reach the map through the wrapper.
	 */
	public Sequence getAnyAttribute()
	{
		// created lazily on first access
		if (anyAttribute == null)
			anyAttribute = new BasicESequence(new BasicFeatureMap(this, 11));
		
		return anyAttribute;
	}
	
	/**
	 * Only feature 11 is handled here: basicRemove takes otherEnd out of the underlying feature
	 * map list and adds any resulting notifications to msgs; every other feature goes to the
	 * superclass.
	 */
	public NotificationChain eInverseRemove(InternalEObject otherEnd, int featureID, NotificationChain msgs)
	{
		switch (featureID)
		{
		case 11:
			return ((InternalEList)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).basicRemove(otherEnd, msgs);
		default:
			return super.eInverseRemove(otherEnd, featureID, msgs);
		}
	}
	
	/**
	 * Booleans come back as the shared Boolean constants. For feature 11, coreType asks for the
	 * raw feature map in place of its sequence wrapper.
	 */
	public Object eGet(int featureID, boolean resolve, boolean coreType)
	{
		switch (featureID)
		{
		case 0:
			return getUserName();
		case 1:
			return getDomain();
		case 2:
			return getDescription();
		case 3:
			return isDisabled() ? Boolean.TRUE : Boolean.FALSE;
		case 4:
			return isLockout() ? Boolean.TRUE : Boolean.FALSE;
		case 5:
			return getStatus();
		case 6:
			return isPasswordChangeable() ? Boolean.TRUE : Boolean.FALSE;
		case 7:
			return isPasswordExpires() ? Boolean.TRUE : Boolean.FALSE;
		case 8:
			return isPasswordRequired() ? Boolean.TRUE : Boolean.FALSE;
		case 9:
			return getTimestamp();
		case 10:
			return getVersion();
		case 11:
			if (coreType)
				return ((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap();
			return getAnyAttribute();
		}
		return super.eGet(featureID, resolve, coreType);
	}
	
	/**
	 * Booleans are unboxed, so a null value for features 3 to 8 throws NullPointerException, and a
	 * value of the wrong type throws ClassCastException.
	 */
	public void eSet(int featureID, Object newValue)
	{
		switch (featureID)
		{
		case 0:
			setUserName((String)newValue);
			return;
		case 1:
			setDomain((String)newValue);
			return;
		case 2:
			setDescription((String)newValue);
			return;
		case 3:
			setDisabled(((Boolean)newValue).booleanValue());
			return;
		case 4:
			setLockout(((Boolean)newValue).booleanValue());
			return;
		case 5:
			setStatus((String)newValue);
			return;
		case 6:
			setPasswordChangeable(((Boolean)newValue).booleanValue());
			return;
		case 7:
			setPasswordExpires(((Boolean)newValue).booleanValue());
			return;
		case 8:
			setPasswordRequired(((Boolean)newValue).booleanValue());
			return;
		case 9:
			setTimestamp((BigInteger)newValue);
			return;
		case 10:
			setVersion((String)newValue);
			return;
		case 11:
			((FeatureMap.Internal)((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap()).set(newValue);
			return;
		}
		super.eSet(featureID, newValue);
	}
	
	/**
	 * Strings and the timestamp go back to their null default through the ordinary setters, so
	 * listeners receive a SET notification, while booleans use their unset methods and receive
	 * UNSET.
	 */
	public void eUnset(int featureID)
	{
		switch (featureID)
		{
		case 0:
			setUserName(USER_NAME_EDEFAULT);
			return;
		case 1:
			setDomain(DOMAIN_EDEFAULT);
			return;
		case 2:
			setDescription(DESCRIPTION_EDEFAULT);
			return;
		case 3:
			unsetDisabled();
			return;
		case 4:
			unsetLockout();
			return;
		case 5:
			setStatus(STATUS_EDEFAULT);
			return;
		case 6:
			unsetPasswordChangeable();
			return;
		case 7:
			unsetPasswordExpires();
			return;
		case 8:
			unsetPasswordRequired();
			return;
		case 9:
			setTimestamp(TIMESTAMP_EDEFAULT);
			return;
		case 10:
			setVersion(VERSION_EDEFAULT);
			return;
		case 11:
			((FeatureMap.Internal.Wrapper)getAnyAttribute()).featureMap().clear();
			return;
		}
		super.eUnset(featureID);
	}
	
	/**
	 * A reference field counts as set when it differs from its null default: setUserName("") makes
	 * feature 0 set, and setUserName(null) makes it unset again. Booleans are judged by their
	 * flags, so after setDisabled(false) feature 3 is set even though the value equals the
	 * default.
	 */
	public boolean eIsSet(int featureID)
	{
		switch (featureID)
		{
		case 0:
			return USER_NAME_EDEFAULT == null ? userName != null : !USER_NAME_EDEFAULT.equals(userName);
		case 1:
			return DOMAIN_EDEFAULT == null ? domain != null : !DOMAIN_EDEFAULT.equals(domain);
		case 2:
			return DESCRIPTION_EDEFAULT == null ? description != null : !DESCRIPTION_EDEFAULT.equals(description);
		case 3:
			return isSetDisabled();
		case 4:
			return isSetLockout();
		case 5:
			return STATUS_EDEFAULT == null ? status != null : !STATUS_EDEFAULT.equals(status);
		case 6:
			return isSetPasswordChangeable();
		case 7:
			return isSetPasswordExpires();
		case 8:
			return isSetPasswordRequired();
		case 9:
			return TIMESTAMP_EDEFAULT == null ? timestamp != null : !TIMESTAMP_EDEFAULT.equals(timestamp);
		case 10:
			return VERSION_EDEFAULT == null ? version != null : !VERSION_EDEFAULT.equals(version);
		case 11:
			// Counts as unset when the sequence was never created or holds no entries.
			return anyAttribute != null && !anyAttribute.featureMap().isEmpty();
		}
		return super.eIsSet(featureID);
	}
	
	/**
	 * A proxy reports only the superclass text, since its own fields are not meaningful until it
	 * is resolved.
	 */
	public String toString()
	{
		if (eIsProxy())
			return super.toString();
		
		StringBuffer result = new StringBuffer(super.toString());
		result.append(" (userName: ");
		result.append(userName);
		result.append(", domain: ");
		result.append(domain);
		result.append(", description: ");
		result.append(description);
		result.append(", disabled: ");
		// A boolean without its flag prints as <unset>; for example, a new object shows "disabled:
		// <unset>", and after setDisabled(false) it shows "disabled: false".
		if (disabledESet)
			result.append(disabled);
		else
			result.append("<unset>");
		result.append(", lockout: ");
		if (lockoutESet)
			result.append(lockout);
		else
			result.append("<unset>");
		result.append(", status: ");
		result.append(status);
		result.append(", passwordChangeable: ");
		if (passwordChangeableESet)
			result.append(passwordChangeable);
		else
			result.append("<unset>");
		result.append(", passwordExpires: ");
		if (passwordExpiresESet)
			result.append(passwordExpires);
		else
			result.append("<unset>");
		result.append(", passwordRequired: ");
		if (passwordRequiredESet)
			result.append(passwordRequired);
		else
			result.append("<unset>");
		result.append(", timestamp: ");
		result.append(timestamp);
		result.append(", version: ");
		result.append(version);
		result.append(", anyAttribute: ");
		// Appends the text of the sequence, or null if getAnyAttribute has never been called.
		result.append(anyAttribute);
		result.append(')');
		return result.toString();
	}
}
