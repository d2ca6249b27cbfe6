package com.ibm.daml.model;

import java.io.Serializable;

/**
 * This class will store information for compare request.
 */

public class CompareRequest extends Request implements Serializable{

    /** DN to be compared */
    private String dn = "";

    /** the filter that specifies the assertion for a comparison */
    private Filter assertion = null;
    
    /**
     * Class constructor with DN
     * 
     * @param dn of entry on which compare is to be performed
     */
    public CompareRequest(String dn) {
        // The assertion stays null until it is set.
        this.dn = dn;
    }

    /**
     * Class constructor with DN and AVA
     * 
     * @param dn of entry on which compare is to be performed
     * @param assertion AttributeValueAssertion to be checked
     */
    public CompareRequest(String dn, Filter assertion) {
        this.dn = dn;
        this.assertion= assertion;
    }

    /**
     * sets the requested DN
     * 
     * @param dn name of the object that is to be compared
     */
    public void setDn(String dn) {
        // setDn and setDN write the same field, and getDn and getDN read it.
        this.dn = dn;
    }

    /**
     * return the DN for this request
     * 
     * @return DN to be compared
     */
    public String getDn() {
        return dn;
    }

    /**
     * sets the requested DN
     * 
     * @param dn name of the object that is to be compared
     */
    public void setDN(String dn) {
        this.dn = dn;
    }

    /**
     * gets the requested DN
     * 
     * @return DN of the object to be compared
     */
    public String getDN() {
        return dn;
    }

    /**
     * set the AttributeValueAssertion to be checked
     * 
     * @param ava to be checked
     */
    public void setAssertion(Filter ava) {
    	this.assertion = ava;
    }

    /**
     * get the AttributeValueAssertion to be checked
     * 
     * @return ava to be checked
     */
    public Filter getAssertion() {
        return this.assertion;
    }
}
