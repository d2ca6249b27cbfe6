package com.ibm.passwordrules;

/*
 *	MaxSequentialCharacters
 *
 *	What it does: It validates passwords that do not contain more than the specified number
 *    of consecutive repeated characters.
 *  How it does it: 
 *    Template generation: There is no influence on the template generation.
 *
 * 	  Password validation: It disallows passwords with more than the specified number of 
 *      consecutive repeated characters.
 **/
 
public class MaxSequentialCharacters extends LexicalRule {
	public static String TOO_MANY_SEQUENTIAL_CHARACTERS = "com.ibm.passwordrules.MaxSequentialCharacters.TOO_MANY_SEQUENTIAL_CHARACTERS";

	private int max = 2;
	
	public MaxSequentialCharacters() {
		super();
	}
	
	public MaxSequentialCharacters(int max) {
		this.max = max;
	}
	
	public int getMax() {
		return max;
	}
			
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		char[] charList = password.toCharArray();	
		// repeatCount counts the repeats after the first character of a run, so a run of n
		// identical characters reaches n-1.
		char lastRead = 0;
		int repeatCount = 0;
		
		for(int index=0;index<charList.length;index++) {
			if(index==0) {
				lastRead = charList[0];
			} else {
				if(charList[index]==lastRead) {
					// A run longer than max characters throws. With max 2, "aab" passes and "aaab"
					// fails on the third 'a'. An empty password passes.
					if(++repeatCount>=max) {
						throw new InvalidPasswordException(this, TOO_MANY_SEQUENTIAL_CHARACTERS);
					}					
				} else {
					lastRead = charList[index];
					repeatCount = 0;
				}
			}
		}
		return true;		
	}
				
	/**
	 * Keeps the smaller max, which is the stricter limit.
	 */
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MaxSequentialCharacters) {
			int newMax = ((MaxSequentialCharacters)rule).getMax();
			max = Math.min(max, newMax);			
			return true;
		} else {
			return false;
		}
	}
}
