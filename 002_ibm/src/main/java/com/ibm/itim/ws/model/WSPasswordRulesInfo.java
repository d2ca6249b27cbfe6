/*
 * Carries a set of password rules as a JAXB-bound SOAP model object, with each field bound
 * directly in a fixed element order. The no-argument constructor gives every rule a starting
 * value: -1 for all int and long limits, true for the allow flags, false for passwordComplexity,
 * empty strings for the character sets, and no custom rules map. Getters and setters read and
 * write the fields without checks. toString renders every rule, then any custom map entries, as
 * CRLF-terminated lines.
 */
package com.ibm.itim.ws.model;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

/**
 * With FIELD access JAXB reads and writes these fields directly, not through the accessors below.
 * propOrder fixes the XML element order, which differs from the order toString prints.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WSPasswordRulesInfo", namespace = "http://model.ws.itim.ibm.com", propOrder = {
    "allowUserName",
    "requiredChars",
    "minDistinctCharacters",
    "minLength",
    "reversedHistoryLength",
    "maxValidityPeriod",
    "allowUserIDCaseInsensitive",
    "allowUserID",
    "maxSequentialCharacters",
    "maxLength",
    "minAlphabeticCharacters",
    "restrictedToChars",
    "customRules",
    "invalidChars",
    "startsWithChars",
    "minDigitCharacters",
    "minValidityPeriod",
    "allowInDictionary",
    "allowUserNameCaseInsensitive",
    "repeatedHistoryLength",
    "passwordComplexity"
})
public class WSPasswordRulesInfo {

	// Primitive fields carry no annotation. They can never be null, so each one is always
	// marshalled as an element with its current value.
	protected boolean allowUserName;
	// Required plus nillable means the element is always written. A null string goes out as an
	// element marked xsi:nil instead of being dropped.
	@XmlElement(required = true, nillable = true)
	protected String requiredChars;
	protected int minDistinctCharacters;
	protected int minLength;
	protected int reversedHistoryLength;
	protected long maxValidityPeriod;
	protected boolean allowUserIDCaseInsensitive;
	protected boolean allowUserID;
	protected int maxSequentialCharacters;
	protected int maxLength;
	protected int minAlphabeticCharacters;
	@XmlElement(required = true, nillable = true)
	protected String restrictedToChars;
	// Null by default, so it is marshalled as a nil element and toString prints no custom rule
	// lines.
	@XmlElement(required = true, nillable = true)
	protected org.apache.xml.xml_soap.Map customRules;
	@XmlElement(required = true, nillable = true)
	protected String invalidChars;
	@XmlElement(required = true, nillable = true)
	protected String startsWithChars;
	protected int minDigitCharacters;
	protected long minValidityPeriod;
	protected boolean allowInDictionary;
	protected boolean allowUserNameCaseInsensitive;
	protected int repeatedHistoryLength;
	protected boolean passwordComplexity;

    // JAXB calls this constructor before filling fields during unmarshalling. Any element missing
    // from the incoming XML therefore keeps the value set here, for example minLength stays -1.
    public WSPasswordRulesInfo() {
		allowUserName = true;
		requiredChars = "";
		minDistinctCharacters = -1;
		minLength = -1;
		reversedHistoryLength = -1;
		maxValidityPeriod = -1;
		allowUserIDCaseInsensitive = true;
		allowUserID = true;
		maxSequentialCharacters = -1;
		maxLength = -1;
		minAlphabeticCharacters = -1;
		restrictedToChars = "";
		// Explicit null keeps the custom rules section empty until a map is set.
		customRules = null;
		invalidChars = "";
		startsWithChars = "";
		minDigitCharacters = -1;
		minValidityPeriod = -1;
		allowInDictionary = true;
		allowUserNameCaseInsensitive = true;
		repeatedHistoryLength = -1;
		passwordComplexity = false;
	}

	public boolean isAllowUserName() {
		return allowUserName;
	}
	public void setAllowUserName(boolean value) {
		allowUserName = value;
	}

	public String getRequiredChars() {
		return requiredChars;
	}
	public void setRequiredChars(String value) {
		requiredChars = value;
	}

	public int getMinDistinctCharacters() {
		return minDistinctCharacters;
	}
	public void setMinDistinctCharacters(int value) {
		minDistinctCharacters = value;
	}
	public int getMinLength() {
		return minLength;
	}
	public void setMinLength(int value) {
		minLength = value;
	}
	public int getReversedHistoryLength() {
		return reversedHistoryLength;
	}
	public void setReversedHistoryLength(int value) {
		reversedHistoryLength = value;
	}
	public long getMaxValidityPeriod() {
		return maxValidityPeriod;
	}
	public void setMaxValidityPeriod(long value) {
		maxValidityPeriod = value;
	}

	public boolean isAllowUserIDCaseInsensitive() {
		return allowUserIDCaseInsensitive;
	}

	public void setAllowUserIDCaseInsensitive(boolean value) {
		allowUserIDCaseInsensitive = value;
	}

	public boolean isAllowUserID() {
		return allowUserID;
	}
	public void setAllowUserID(boolean value) {
		allowUserID = value;
	}

	public int getMaxSequentialCharacters() {
		return maxSequentialCharacters;
	}
	public void setMaxSequentialCharacters(int value) {
		maxSequentialCharacters = value;
	}
	public int getMaxLength() {
		return maxLength;
	}
	public void setMaxLength(int value) {
		maxLength = value;
	}
	public int getMinAlphabeticCharacters() {
		return minAlphabeticCharacters;
	}
	public void setMinAlphabeticCharacters(int value) {
		minAlphabeticCharacters = value;
	}
	public String getRestrictedToChars() {
		return restrictedToChars;
	}
	public void setRestrictedToChars(String value) {
		restrictedToChars = value;
	}
	public org.apache.xml.xml_soap.Map getCustomRules() {
		return customRules;
	}
	public void setCustomRules(org.apache.xml.xml_soap.Map value) {
		customRules = value;
	}
	public String getInvalidChars() {
		return invalidChars;
	}
	public void setInvalidChars(String value) {
		invalidChars = value;
	}
	public String getStartsWithChars() {
		return startsWithChars;
	}
	public void setStartsWithChars(String value) {
		startsWithChars = value;
	}
	public int getMinDigitCharacters() {
		return minDigitCharacters;
	}
	public void setMinDigitCharacters(int value) {
		minDigitCharacters = value;
	}
	public long getMinValidityPeriod() {
		return minValidityPeriod;
	}
	public void setMinValidityPeriod(long value) {
		minValidityPeriod = value;
	}

	public boolean isAllowInDictionary() {
		return allowInDictionary;
	}

	public void setAllowInDictionary(boolean value) {
		allowInDictionary = value;
	}

	public boolean isAllowUserNameCaseInsensitive() {
		return allowUserNameCaseInsensitive;
	}

	public void setAllowUserNameCaseInsensitive(boolean value) {
		allowUserNameCaseInsensitive = value;
	}

	public int getRepeatedHistoryLength() {
        return repeatedHistoryLength;
    }

	public void setRepeatedHistoryLength(int value) {
        repeatedHistoryLength = value;
    }

	// This boolean uses a get prefix instead of is. Because binding is by field, the XML element
	// name is unaffected.
	public boolean getPasswordComplexity() {
		return this.passwordComplexity;
	}
	
	public void setPasswordComplexity(boolean passwordComplexity) {
		this.passwordComplexity = passwordComplexity;
	}

	// Builds one "Label: value" line per rule, using the getters, so each line shows exactly what
	// callers would read.
	public String toString() {
		// Every appended line, including the last, ends with CRLF. With all defaults the first
		// line is "MinLength: -1" followed by CRLF.
		String newLine = "\r\n";
		StringBuffer buff = new StringBuffer();
		buff.append("MinLength: " + getMinLength()); buff.append(newLine);
		buff.append("MaxLength: " + getMaxLength()); buff.append(newLine);
		buff.append("MaxSequentialCharacters: " + getMaxSequentialCharacters()); buff.append(newLine);
		buff.append("MinDistinctCharacters: " + getMinDistinctCharacters()); buff.append(newLine);
		buff.append("MinDigitCharacters: " + getMinDigitCharacters()); buff.append(newLine);
		buff.append("MinAlphabeticCharacters: " + getMinAlphabeticCharacters()); buff.append(newLine);
		buff.append("InvalidChars: " + getInvalidChars()); buff.append(newLine);
		buff.append("RequiredChars: " + getRequiredChars()); buff.append(newLine);
		buff.append("RestrictedToChars: " + getRestrictedToChars()); buff.append(newLine);
		buff.append("StartsWithChars: " + getStartsWithChars()); buff.append(newLine);
		buff.append("RepeatedHistoryLength: " + getRepeatedHistoryLength()); buff.append(newLine);
		buff.append("ReversedHistoryLength: " + getReversedHistoryLength()); buff.append(newLine);
		buff.append("AllowUserName: " + isAllowUserName()); buff.append(newLine);
		buff.append("AllowUserNameCaseInsensitive: " + isAllowUserNameCaseInsensitive()); buff.append(newLine);
		buff.append("AllowUserID: " + isAllowUserID()); buff.append(newLine);
		buff.append("AllowUserIDCaseInsensitive: " + isAllowUserIDCaseInsensitive()); buff.append(newLine);
		buff.append("AllowInDictionary: " + isAllowInDictionary()); buff.append(newLine);
		buff.append("MinValidityPeriod : " + getMinValidityPeriod()); buff.append(newLine);
		buff.append("MaxValidityPeriod: " + getMaxValidityPeriod()); buff.append(newLine);
		buff.append("PasswordComplexity: " + getPasswordComplexity()); buff.append(newLine);
		// This local shadows the field of the same name. The value is taken through the getter.
		org.apache.xml.xml_soap.Map customRules = getCustomRules();
		// With no map the output ends after the PasswordComplexity line.
		if(customRules != null) {
			java.util.List<org.apache.xml.xml_soap.MapItem> items = customRules.getItem();
			// Entries are printed in list order, one line each, after all fixed rules.
			for(org.apache.xml.xml_soap.MapItem item : items) {
				// The key is printed through toString(). A null value prints nothing after the
				// colon: key k with a null value gives "CustomRule(k): " and then CRLF.
				String key = item.getKey().toString();
				Object value = item.getValue();
				if(value != null) {
					buff.append("CustomRule(" + key + "): " + value.toString());
				} else {
					buff.append("CustomRule(" + key + "): ");
				}
				buff.append(newLine);
			}
		}
		return buff.toString();
	}
}
