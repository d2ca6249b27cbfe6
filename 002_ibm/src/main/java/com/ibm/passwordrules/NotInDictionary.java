/*
 * Rejects a password that the supplied ValidationInfo reports as a dictionary word, throwing
 * FOUND_IN_DICTIONARY. With no ValidationInfo the check is skipped and the password passes.
 */
package com.ibm.passwordrules;

public class NotInDictionary extends BehavioralRule {
	public static String FOUND_IN_DICTIONARY = "com.ibm.passwordrules.NotInDictionary.FOUND_IN_DICTIONARY";

	public NotInDictionary() {
		super();
	}
		
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		if(validationInfo!=null) {
			if(validationInfo.inDictionary(password)) {
				throw new InvalidPasswordException(this, FOUND_IN_DICTIONARY);
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
					
	/**
	 * The rule has no settings, so joining with another NotInDictionary only absorbs it.
	 */
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof NotInDictionary) {
			return true;
		} else {
			return false;
		}
	}
}
