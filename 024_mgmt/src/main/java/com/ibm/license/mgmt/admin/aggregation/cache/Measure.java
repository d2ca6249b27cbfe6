/*
 * Pairs an integer value with a qualifier string, with equality and hashing based on a key built
 * from both.
 */
package com.ibm.license.mgmt.admin.aggregation.cache;

public class Measure{

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2010. All rights reserved.";

    private final Integer value;
    
    private final String qualifier;
    
    private String KEY;

    /**
     * Creates new measure.
     *
     * @param pVALUE measure value
     * @param pQUALIFIER measure qualifier
     */
    public Measure(Integer pVALUE, String pQUALIFIER){
        value = pVALUE;
        qualifier = pQUALIFIER;
        // StringBuffer appends a null qualifier or value as the text "null", so the key is never
        // null and two measures with the same qualifier and value compare equal.
        KEY = new StringBuffer().append(qualifier).append(value).toString();
    }

    public Integer getValue(){
        return value;
    }

    public String getQualifier(){
        return qualifier;
    }
    
    public boolean equals(Object pMeasure){
        if(pMeasure==null || !(pMeasure instanceof Measure)) return false;
        Measure measure = (Measure)pMeasure;
        return KEY.equals(measure.KEY);
    }
    
    public int hashCode(){
        if(KEY != null) return KEY.hashCode();
        return 42;
    }
}
