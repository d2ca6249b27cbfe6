/*
 * Requires at least min characters: constrain pads a GenerationTemplate up to min positions, and
 * validate throws TOO_SHORT on shorter passwords. Joining two such rules keeps the larger minimum,
 * so 8 joined with 12 gives 12.
 */
package com.ibm.passwordrules;

public class MinLengthConstraint extends LexicalRule {    
	public static String TOO_SHORT = "com.ibm.passwordrules.LengthConstraint.TOO_SHORT";
	
	private int min = 0;
	
	public MinLengthConstraint() {
		super();
	}
	
	public MinLengthConstraint(int min) {
		this.min = min;
	}
	
	public int getMin() {
		return min;
	}
		
	/**
	 * Padding only grows the template, so a template already at or above min keeps its size.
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
		boolean minOK = password.length() >= min;
		
		boolean result = minOK;
		if(!minOK) throw new InvalidPasswordException(this, TOO_SHORT);
		return result;
	}
				
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof MinLengthConstraint) {
			int newMin = ((MinLengthConstraint)rule).getMin();
			min = Math.max(min, newMin);
			return true;
		} else {
			return false;
		}
	}
}
