/*
 * Rejects a password whose reverse is reported by ValidationInfo.inHistoryList for historyLength,
 * which defaults to 10, throwing REUSED. A null ValidationInfo skips the check. Joining two such
 * rules keeps the larger history length.
 */
package com.ibm.passwordrules;

public class NotReversed extends BehavioralRule {
	public static String REUSED = "com.ibm.passwordrules.NotReversed.REUSED";
	
	private int historyLength = 10;
		
	public NotReversed() {
		super();
	}
	
	public NotReversed(int historyLength) {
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
			// Prepending each character builds the reverse: "abc" goes "a", "ba", then "cba".
			String reversed = "";
			char[] charList = password.toCharArray();
			for(int i=0;i<charList.length;i++) {
				reversed = charList[i] + reversed;
			}
			
			if(validationInfo.inHistoryList(reversed, historyLength)) {
				throw new InvalidPasswordException(this, REUSED);
			} else {
				return true;
			}
		} else {
			return true;
		}
	}
					
	public boolean join(Rule rule) throws IncompatibleRulesException {
		if(rule instanceof NotReversed) {
			int newHistoryLength = ((NotReversed)rule).getHistoryLength();
			historyLength = Math.max(historyLength, newHistoryLength);
			return true;
		} else {
			return false;
		}
	}
}
