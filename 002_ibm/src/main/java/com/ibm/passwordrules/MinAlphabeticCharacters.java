package com.ibm.passwordrules;

/*
 *	MinAlphabeticCharacters
 *
 *  What it does: The password must contain a minimum number of alphabetic characters. 
 *  How it does it: 
 *		Template generation:  It pads the template to at least the minimum length.  It
 *        does not supply a mix of upper and lower case letters.
 *		Password validation: It verifies the password has the number of required minimum
 *        alpha characters.
 *
 * The password must contain at least m alphabetic characters.
 */
 
public class MinAlphabeticCharacters extends LexicalRule {
	private int min = 0;
	public static String INSUFFICIENT_ALPHA_CHARS = "com.ibm.passwordrules.MinAlphabeticCharacters.INSUFFICIENT_ALPHA_CHARS";
	
	public MinAlphabeticCharacters(int min) {
		this.min = min;
	}

	public int getMin() {
		return min;
	}
		
	/**
	 * Only pads the template's length. Every default position list already consists of letters.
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
		// A password shorter than min cannot hold min letters, so it is rejected before counting.
		if(password.length()<min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_ALPHA_CHARS);
		}
		
		char[] passwordChars = password.toCharArray();
			int numAlpha = 0;
		for(int i=0;i<passwordChars.length;i++) {
			// Character.isLetter accepts any Unicode letter, not only A–Z and a–z.
			if(Character.isLetter(passwordChars[i])) {
				numAlpha++;
			}		
		}
		
		if(numAlpha<min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_ALPHA_CHARS);
		}
		return true;
	}
	
	/**
	 * Keeps the larger minimum, which is the stricter one.
	 */
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MinAlphabeticCharacters) {
			int newMin = ((MinAlphabeticCharacters)rule).getMin();
			min = Math.max(min, newMin);
			return true;
		} else {
			return false;
		}
	}
}
