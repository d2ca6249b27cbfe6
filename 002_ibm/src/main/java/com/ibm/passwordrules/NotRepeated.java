/*
 * Rejects a password when ValidationInfo.inHistoryList reports it for historyLength, which
 * defaults to 10, throwing REUSED. A null ValidationInfo skips the check and passes.
 */
package com.ibm.passwordrules;

public class NotRepeated extends BehavioralRule {
	public static String REUSED = "com.ibm.passwordrules.NotRepeated.REUSED";
	
	private int historyLength = 10;
		
	public NotRepeated() {
		super();
	}
	
	public NotRepeated(int historyLength) {
		this.historyLength = historyLength;
	}
	
	public int getHistoryLength() {
		return historyLength;
	}
	
	public void setHistoryLength(int historyLength) {
		this.historyLength = historyLength;
	}
		
	public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
		if(validationInfo!=null) {
			if(validationInfo.inHistoryList(password, historyLength)) {
				throw new InvalidPasswordException(this, REUSED);
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
					
	/**
	 * Keeps the longer history of the two rules, so 5 joined with 12 gives 12.
	 */
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof NotRepeated) {
			int newHistoryLength = ((NotRepeated)rule).getHistoryLength();
			historyLength = Math.max(historyLength, newHistoryLength);
			return true;
		} else {
			return false;
		}
	}
}
