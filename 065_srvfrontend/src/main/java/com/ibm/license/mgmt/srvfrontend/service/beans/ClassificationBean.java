package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Contains the classification set by the user to a set of system image tags, network addresses or to an agent
 */
public class ClassificationBean {
    
    /**
     * Every field of a new bean starts at 0 or null. The no-argument constructor lets a caller
     * create the bean empty and fill it through setters.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    

    /**
     * This one field holds the id for all three target kinds. Nothing here records which kind it
     * is, so the caller must know that from context.
     */
    private long targetId; //id of the agent, image tag or host name it is applied to. 
    
    private long prodId; //id of the product 
    
    /**
     * Stored as a short and not checked here against any set of reason values.
     */
    private short reason; //reason for the exception
    
    private String comment; //comment for the exception

    public ClassificationBean() {
        
    }
    
    /**
     * returns comment for the exception 
     * @return comment for the exception 
     */
    public String getComment() {
        return comment;
    }
    
    /**
     * sets comment for the exception 
     * @param comment for the exception 
     */
    public void setComment(String comment) {
        this.comment = comment;
    }
    
    /**
     * returns product id applied for 
     * @return product id applied for 
     */
    public long getProdId() {
        return prodId;
    }
    
    /**
     * sets product id applied for 
     * @param prodId  product id applied for 
     */
    public void setProdId(long prodId) {
        this.prodId = prodId;
    }
    
    /**
     * returns reason for exception
     * @return reason for exception
     */
    public short getReason() {
        return reason;
    }
    
    /**
     * sets reason for exception 
     * @param reason reason for exception
     */
    public void setReason(short reason) {
        this.reason = reason;
    }
    
    /**
     * returns id of the system image tag or host name the exception applies for. 
     * @return id of the system image tag, or source of discovery
     */
    public long getTargetId() {
        return targetId;
    }
    
    /**
     * sets id of the image tag or source of discovery the exception applies for
     * @param targetId id of the system image tag,  or source of discovery
     */
    public void setTargetId(long targetId) {
        this.targetId = targetId;
    }
    
    

}
