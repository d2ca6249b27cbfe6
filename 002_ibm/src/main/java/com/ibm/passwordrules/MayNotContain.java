/*
 * Forbids a set of characters: validate throws INVALID_CHARACTER as soon as the password holds any
 * character from charList, checking the list in order. Joining two such rules replaces charList
 * with what union returns for both lists.
 */
package com.ibm.passwordrules;

/*
 * The password must not contain any of the listed characters.
 */
 
public class MayNotContain extends LexicalRule {
	public static String INVALID_CHARACTER = "com.ibm.passwordrules.MayNotContain.INVALID_CHARACTER";
	public static String INCOMPATIBLE_CHARACTER_RESTRICTIONS = "com.ibm.passwordrules.MayNotContain.INCOMPATIBLE_CHARACTER_RESTRICTIONS";

	/**
	 * Must be non-null when validate runs, which reads its length.
	 */
	private char[] charList = null;
		
	public MayNotContain(char[] charList) {
		this.charList = charList;
	}
		
	public char[] getCharList() {
		return charList;
	}
	
	public void setCharList(char[] charList) {
		this.charList = charList;
	}
	
	/**
	 * An empty charList lets every password through.
	 */
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		for(int i=0;i<charList.length;i++) {
			if(password.indexOf(charList[i])!=-1) {
				throw new InvalidPasswordException(this, INVALID_CHARACTER);
			}
		}
		return true;
	}

	public void constrain(GenerationTemplate template) {
		template.removeChars(charList);
	}
	
	/**
	 * Combines with another MayNotContain through union and throws if that yields null or no
	 * characters. Any other rule type returns false, meaning no merge took place.
	 */
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MayNotContain) {
			char[] unionList = union(charList, ((MayNotContain)rule).getCharList());						
			if(unionList==null || unionList.length==0) {
				throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_CHARACTER_RESTRICTIONS);
			}
			charList = unionList;
			return true;
		}
		
		if(rule instanceof MustContain) {
			return false;
		}
		
		return false;
	}
}
