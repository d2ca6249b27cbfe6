/*
 * Restricts a password to a single letter case: restriction 0 allows only upper case, 1 allows
 * only lower case, and any other value imposes nothing. The same value drives all three steps.
 * Generation strips letters of the other case from a GenerationTemplate, validation compares the
 * password with its case-converted copy, and join accepts only an equal restriction.
 */
package com.ibm.passwordrules;

public class CaseRestricted extends LexicalRule {
    public static String UPPER_CASE_VIOLATION = "com.ibm.passwordrules.CaseRestricted.UPPER_CASE_VIOLATION";
    public static String LOWER_CASE_VIOLATION = "com.ibm.passwordrules.CaseRestricted.LOWER_CASE_VIOLATION";
    public static String INCOMPATIBLE_CASE_RESTRICTIONS = "com.ibm.itim.CaseRestricted.INCOMPATIBLE_CASE_RESTRICTIONS";
    
    // 0 = upper case only, 1 = lower case only
    private int restriction = 0;
    
    public CaseRestricted(int restriction) {
        this.restriction = restriction;
    }
    
    public int getRestriction() {
        return restriction;
    }
    
    public void constrain(GenerationTemplate template) {
        switch(restriction) {
        case 0:
            template.allUpperCase();
            break;
        case 1:
            template.allLowerCase();
            break;
        default:
            // nothing
            break;
        }
    }
    
    /**
     * A password passes when converting it to the required case leaves it unchanged, so digits and
     * symbols never fail. For restriction 0, "AB1" passes while "Ab1" throws LOWER_CASE_VIOLATION
     * because it holds a lower-case letter. Values other than 0 and 1 fall through to true.
     */
    public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
        switch(restriction) {
        case 0: 
                if (password.toUpperCase().equals(password)) {
                    return true;
                }
                else {
                    throw new InvalidPasswordException(this, LOWER_CASE_VIOLATION);
                }
        case 1: 
                if (password.toLowerCase().equals(password)) {
                    return true;
                }
                else {
                    throw new InvalidPasswordException(this, UPPER_CASE_VIOLATION);
                }               
        }
        return true;        
    }
    
    /**
     * Two case rules merge only when they ask for the same case, since opposite restrictions
     * cannot both hold and so throw. A rule of another type returns false to signal it was not
     * merged.
     */
    public boolean join(Rule rule) throws IncompatibleRulesException {
        if(rule instanceof CaseRestricted) {
            if(restriction == ((CaseRestricted)rule).getRestriction()) {
                return true;
            } else {
                throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_CASE_RESTRICTIONS);
            }
        } else {
            return false;
        }
    }        
}
