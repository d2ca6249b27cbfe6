package com.ibm.passwordrules;

import java.util.HashSet;

/*
 * MinDistinctCharacters
 *
 *	What it does: It ensures that there are a minimum number of unique characters in the password.
 * How it works:
 *	Template generation: It pads the template to at least the minimum length.
 *  Validate password: It validates that there is a minimum number of unique characters in the password
 *
 *  The password has to contain at least m unique characters.
 */
 
public class MinDistinctCharacters extends LexicalRule {
	private int min = 0;
	public static String INSUFFICIENT_UNIQUE_CHARS = "com.ibm.passwordrules.MinDistinctCharacters.INSUFFICIENT_UNIQUE_CHARS";
	
	public MinDistinctCharacters(int min) {
		this.min = min;
	}
	
	public int getMin() {
		return min;
	}
		
	/**
	 * Padding only makes min distinct characters possible; generation does not enforce them.
	 */
	public void constrain(GenerationTemplate template) {
		// pad out the template if necessary
		if(min>-1) {
			if(template.getSize()<min) {
				template.increaseBy(min-template.getSize());
			}		
		}
	}
	
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		// A password shorter than min cannot hold min distinct characters.
		if(password.length()<min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_UNIQUE_CHARS);
		}
		
		// The count is case-sensitive: "aAbb" has 3 distinct characters, since 'a' and 'A' differ.
		HashSet charsFound = new HashSet();
		int numUnique = 0;
		char[] passwordChars = password.toCharArray();
		for(int i=0;i<passwordChars.length;i++) {
			Character character = new Character(passwordChars[i]);
			if(!charsFound.contains(character)) {
				numUnique++;
				charsFound.add(character);
			}
		}
		
		if(numUnique<min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_UNIQUE_CHARS);
		}
		return true;
	}
	
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MinDistinctCharacters) {
			int newMin = ((MinDistinctCharacters)rule).getMin();
			// Keeps the larger minimum.
			min = Math.max(min, newMin);
			return true;
		} else {
			return false;
		}
	}
}
