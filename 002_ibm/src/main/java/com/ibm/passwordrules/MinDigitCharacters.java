package com.ibm.passwordrules;

/*
 *	MinDigitCharacters
 *
 *  What it does: The password must contain a minimum number of numeric digits. 
 *  How it does it: 
 *		Template generation: It pads the template to at least the minimum length and
 *        allows digits at every position.
 *		Password validation: It verifies the password has the number of required minimum digits.
 *
 * The password must contain at least m numeric digits.
 */
 
public class MinDigitCharacters extends LexicalRule {
	private int min = 0;
	public static String INSUFFICIENT_DIGIT_CHARS = "com.ibm.passwordrules.MinDigitCharacters.INSUFFICIENT_DIGIT_CHARS";
	
	public MinDigitCharacters(int min) {
		this.min = min;
	}
	
	public int getMin() {
		return min;
	}
		
	/**
	 * The template is padded first so that the new positions also receive digits, because addChars
	 * only touches existing positions.
	 */
	public void constrain(GenerationTemplate template) {
		// pad out the template if necessary
		if(min>-1) {
			if(template.getSize()<min) {
				template.increaseBy(min-template.getSize());
			}		
		}
		
		char[] digits = {'0','1','2','3','4','5','6','7','8','9'};
		// Digits become possible at every position but are not guaranteed, so a generated password
		// may still contain none.
		template.addChars(digits);		
	}
	
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		// A password shorter than min cannot hold min digits, so it is rejected before counting.
		if(password.length()<min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_DIGIT_CHARS);
		}
		
		char[] passwordChars = password.toCharArray();
			int numDigit = 0;
		for(int i=0;i<passwordChars.length;i++) {
			// Character.isDigit also counts non-ASCII Unicode digits.
			if(Character.isDigit(passwordChars[i])) {
				numDigit++;
			}		
		}
		
		if(numDigit<min) {
			throw new InvalidPasswordException(this, INSUFFICIENT_DIGIT_CHARS);
		}
		return true;
	}
	
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MinDigitCharacters) {
			int newMin = ((MinDigitCharacters)rule).getMin();
			min = Math.max(min, newMin);
			return true;
		} else {
			return false;
		}
	}
}
