/*
 * Bounds password length between min and max, where -1 leaves a side unbounded. constrain pads or
 * trims a GenerationTemplate to the range, and validate checks TOO_SHORT before TOO_LONG. join
 * narrows this rule to the overlap of two ranges.
 */
package com.ibm.passwordrules;

public class LengthConstraint extends LexicalRule {    
    public static String TOO_SHORT = "com.ibm.passwordrules.LengthConstraint.TOO_SHORT";
    public static String TOO_LONG = "com.ibm.passwordrules.LengthConstraint.TOO_LONG";    
    public static String INCOMPATIBLE_LENGTH_RESTRICTIONS ="com.ibm.passwordrules.LengthConstraint.INCOMPATIBLE_LENGTH_RESTRICTIONS";

    private int min = 0;
    private int max = 100;
    
    public LengthConstraint() {
        super();
    }
    
    public LengthConstraint(int min, int max) {
        this.min = min;
        this.max=max;
    }
    
    public int getMax() {
        return max;
    }
    
    public int getMin() {
        return min;
    }
    
    /**
     * Trimming only happens when max is above zero, so a max of 0 or -1 leaves the template length
     * alone.
     */
    public void constrain(GenerationTemplate template) {
        // pad out the template if necessary
        if(min>-1) {
            if(template.getSize()<min) {
                template.increaseBy(min-template.getSize());
            }        
        }
        if(max>0) {
            if(template.getSize()>max) {
                template.decreaseBy(template.getSize()-max);
            }
        }
    }
    
    /**
     * With min 6 and max 12, a 5-character password throws TOO_SHORT and a 13-character one throws
     * TOO_LONG. The boolean result is only ever true, since any failure throws.
     */
    public boolean validate(String password, ValidationInfo validationInfo) throws InvalidPasswordException {
        boolean minOK = true;
        boolean maxOK = true;
        
        if(min>-1)
            minOK = password.length() >= min;
        
        if(max>-1)
            maxOK = password.length() <=max;
        
        boolean result = minOK && maxOK;
        if(!minOK) throw new InvalidPasswordException(this, TOO_SHORT);
        if(!maxOK) throw new InvalidPasswordException(this, TOO_LONG);        
        return result;
    }
                
    /**
     * Merges into this rule the intersection of both ranges, reading -1 as no limit. For 6..12
     * joined with 8..20, min becomes 8 and max 12; joined with 14..20 instead, 14 exceeds 12 and
     * the call throws. If this max is -1, the other rule's max is taken as is.
     */
    public boolean join(Rule rule) throws IncompatibleRulesException {
        if(rule instanceof LengthConstraint) {
            int newMax = ((LengthConstraint)rule).getMax();
            int newMin = ((LengthConstraint)rule).getMin();
            
            // the two length ranges must overlap
            if((newMax!=-1 && newMax<min) || (max!=-1 && newMin>max)) {
                throw new IncompatibleRulesException(this, rule, INCOMPATIBLE_LENGTH_RESTRICTIONS);
            }
            
            min = Math.max(min, newMin);
            max = (max == -1) ? newMax : (newMax == -1 ? max : Math.min(max, newMax));
            
            return true;
        } else {
            return false;
        }
    }
}
