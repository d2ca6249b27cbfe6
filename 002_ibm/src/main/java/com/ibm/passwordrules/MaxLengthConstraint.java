/*
 * Caps password length at max, which defaults to 100. constrain trims longer templates and
 * validate throws TOO_LONG past the cap. join keeps the smaller of two caps, so 20 joined with 16
 * leaves 16.
 */
package com.ibm.passwordrules;

public class MaxLengthConstraint extends LexicalRule {    
    public static String TOO_LONG = "com.ibm.passwordrules.MaxLengthConstraint.TOO_LONG";    

    private int max = 100;
    
    public MaxLengthConstraint() {
        super();
    }
    
    public MaxLengthConstraint(int max) {
        this.max = max;
    }
    
    public int getMax() {
        return max;
    }
        
    /**
     * A max of zero or less leaves the template untouched.
     */
    public void constrain(GenerationTemplate template) {
         if(max>0) {
            if(template.getSize()>max) {
                template.decreaseBy(template.getSize()-max);
            }
        }
    }
    
    public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
        boolean maxOK = password.length() <=max;
        
        boolean result = maxOK;
        if(!maxOK) throw new InvalidPasswordException(this, TOO_LONG);        
        return result;
    }
                
    public boolean join(Rule rule) throws IncompatibleRulesException {
        if(rule instanceof MaxLengthConstraint) {
            int newMax = ((MaxLengthConstraint)rule).getMax();
            max = Math.min(max, newMax);            
            return true;
        } else {
            return false;
        }
    }
}
