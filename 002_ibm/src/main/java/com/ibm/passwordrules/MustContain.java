/*
 * Requires the password to include at least one character from charList. constrain adds those
 * characters to every template position, and validate succeeds on the first listed character
 * found, otherwise throwing NO_REQUIRED_CHARACTERS_FOUND. join narrows charList to what
 * intersection returns for both lists.
 */
package com.ibm.passwordrules;

/*
 * The password must contain at least one of the listed characters.
 */
 
public class MustContain extends LexicalRule {
	public static String NO_REQUIRED_CHARACTERS_FOUND = "com.ibm.passwordrules.MustContain.NO_REQUIRED_CHARACTERS_FOUND";
	public static String INCOMPATIBLE_CHARACTER_RESTRICTIONS = "com.ibm.passwordrules.MustContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";

	char[] charList = null;
		
	public MustContain(char[] charList) {
		this.charList = charList;
	}

	/**
	 * The String form converts to the same character array, so "!@#" behaves like {'!','@','#'}.
	 */
	public MustContain(String charList) {
		this.charList = charList.toCharArray();
	}	
		
	public char[] getCharList() {
		return charList;
	}
	
	public void setCharList(char[] charList) {
		this.charList = charList;
	}
	
	/**
	 * An empty charList never finds a match, so every password throws.
	 */
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		for(int i=0;i<charList.length;i++) {
			if(password.indexOf(charList[i])!=-1) {
				return true;
			}
		}
		throw new InvalidPasswordException(this, NO_REQUIRED_CHARACTERS_FOUND);
	}
	        
	public void constrain(GenerationTemplate template) {
		template.addChars(charList);
	}
	        
	/**
	 * Throws when intersection yields null or no characters, since no password could then satisfy
	 * both rules. Other rule types return false.
	 */
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MustContain) {
			char[] intersectionList = intersection(charList, ((MustContain)rule).getCharList());
			if(intersectionList==null || intersectionList.length ==0) {
				throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
			charList = intersectionList;
			return true;
		} else {
			return false;
		}
	}
}
