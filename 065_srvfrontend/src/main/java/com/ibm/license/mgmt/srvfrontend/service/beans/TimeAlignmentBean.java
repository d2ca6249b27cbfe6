package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Date;

/** 
 * This bean is used to hold time alignment info 
 */
public class TimeAlignmentBean
{
    /**
     * The copyright string
     */
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /**
     * Server Time
     */
    private Date serverTime;      
    
    /**
     * DB Time
     */
    private Date dbTime;     
    
    /** 
     * Max Time Offset
     */
    private long maxTimeOffset;
    
    /**
     * Is Time Aligned
     */
    private boolean isTimeAligned;
    
    /** 
     * Returns the DB time (date)
     * 
     * @return the DB time 
     */
    public Date getDbTime()
    {
        // Returns the stored Date itself. Null until set.
        return dbTime;
    }
    /** 
     * Sets the DB time (date)
     * 
     * @param dbTime
     */
    public void setDbTime(Date dbTime)
    {
        this.dbTime = dbTime;
    }

    /** 
     * Returns whether time is aligned between server and DB
     * 
     * @return true if time is aligned
     */
    public boolean isTimeAligned()
    {
        // The flag is returned as set. It is not computed here from the server time, the database
        // time or the maximum offset, so a caller keeps the four values consistent.
        return isTimeAligned;
    }
    /** 
     * Sets whether time is aligned between server and DB
     * 
     * @param isTimeAligned true if time is aligned
     */
    public void setTimeAligned(boolean isTimeAligned)
    {
        this.isTimeAligned = isTimeAligned;
    }
    /** 
     * Returns the max allowed time offset
     * between server and db
     * 
     * @return the max time offset
     */
    public long getMaxTimeOffset()
    {
        // Reads 0 when never set. The setter accepts any long, including negative values.
        return maxTimeOffset;
    }
    /** 
     * Sets the max allowed time offset
     * between server and db
     * 
     * @param maxTimeOffset
     */
    public void setMaxTimeOffset(long maxTimeOffset)
    {
        this.maxTimeOffset = maxTimeOffset;
    }
    /** 
     * Returns server time (date)
     * 
     * @return the server time 
     */
    public Date getServerTime()
    {
        // Returns the stored Date itself. Null until set.
        return serverTime;
    }
    /** 
     * Sets the server time (date)
     * 
     * @param serverTime
     */
    public void setServerTime(Date serverTime)
    {
        this.serverTime = serverTime;
    }
}
