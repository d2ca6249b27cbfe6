package com.ibm.license.mgmt.hwinfo.dto;

/**
 * Class represent setting of specific videocard for specific computer.
 *
 */
public class InstVideoCardProperties
{
    /**
     * The copyright notice.
     */
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * equals compares computerId, videoCardId and index. videoHorizontalRes, videoVerticalRes and
     * videoColors are Integer and may hold null.
     */
    private long    computerId;
    private String  videoCardId;
    private int     index;
    private Integer videoHorizontalRes;
    private Integer videoVerticalRes;
    private Integer videoColors;

    /**
     * @return Returns the computerId.
     */
    public long getComputerId()
    {
        return computerId;
    }
    /**
     * @param computerId The computerId to set.
     */
    public void setComputerId(
            long computerId)
    {
        this.computerId = computerId;
    }
    /**
     * @return Returns the index.
     */
    public int getIndex()
    {
        return index;
    }
    /**
     * @param index The index to set.
     */
    public void setIndex(
            int index)
    {
        this.index = index;
    }
    /**
     * @return Returns the videoCardId.
     */
    public String getVideoCardId()
    {
        return videoCardId;
    }
    /**
     * @param videoCardId The videoCardId to set.
     */
    public void setVideoCardId(
            String videoCardId)
    {
        // videoCardId is the only field passed through subsrt, with limit 32. It takes part in
        // equals, so identity uses the value subsrt returns.
        this.videoCardId = HwInfoDTOUtil.subsrt(videoCardId, 32);
    }
    /**
     * @return Returns the videoColors.
     */
    public Integer getVideoColors()
    {
        return videoColors;
    }
    /**
     * @param videoColors The videoColors to set.
     */
    public void setVideoColors(
            Integer videoColors)
    {
        this.videoColors = videoColors;
    }
    /**
     * @return Returns the videoHorizontalRes.
     */
    public Integer getVideoHorizontalRes()
    {
        return videoHorizontalRes;
    }
    /**
     * @param videoHorizontalRes The videoHorizontalRes to set.
     */
    public void setVideoHorizontalRes(
            Integer videoHorizontalRes)
    {
        // The value is stored unchanged with no range check, so zero, negative and null values are
        // all kept.
        this.videoHorizontalRes = videoHorizontalRes;
    }
    /**
     * @return Returns the videoVerticalRes.
     */
    public Integer getVideoVerticalRes()
    {
        return videoVerticalRes;
    }
    /**
     * @param videoVerticalRes The videoVerticalRes to set.
     */
    public void setVideoVerticalRes(
            Integer videoVerticalRes)
    {
        this.videoVerticalRes = videoVerticalRes;
    }

    public boolean equals(Object object)
    {
        /* check if objects are of same class */
        if (object instanceof InstVideoCardProperties)
        {
            /* cast parameter to InstVideoCardProperties class */
            InstVideoCardProperties video = (InstVideoCardProperties) object;

            // A null videoCardId is equal only to another null videoCardId. instanceof rejects
            // null and accepts subclasses.
            return computerId == video.computerId
                && (videoCardId == null ? video.videoCardId == null : videoCardId.equals(video.videoCardId))
                && index == video.index;
        }

        /* classes don't match - this is different object */
        return false;
    }

    /**
     * Compare all elements of object (extends {@link Object#equals} method)
     *
     * @param o - verified object
     * @return true if all elements are equal; otherwise false
     */
    public boolean deepEquals(InstVideoCardProperties o)
    {
        // The argument must not be null. The Integer fields are compared with Integer.equals,
        // which compares values, and null is equal only to null.
        return computerId == o.computerId
            && (videoCardId == null ? o.videoCardId == null : videoCardId.equals(o.videoCardId))
            && index == o.index
            && (videoHorizontalRes == null ? o.videoHorizontalRes == null : videoHorizontalRes.equals(o.videoHorizontalRes))
            && (videoVerticalRes == null ? o.videoVerticalRes == null : videoVerticalRes.equals(o.videoVerticalRes))
            && (videoColors == null ? o.videoColors == null : videoColors.equals(o.videoColors));
    }

    /**
     * Prints all elements of object
     *
     * @return String which contains this object
     */
    public String toString()
    {
        // Null Integer fields print as "null". computerId and index always print as numbers.
        StringBuffer buffer = new StringBuffer();
        buffer.append("[InstVideoCardProperties: ");
        buffer.append("computerId=");
        buffer.append(this.getComputerId());
        buffer.append(";videoCardId=");
        buffer.append(this.getVideoCardId());
        buffer.append(";index=");
        buffer.append(this.getIndex());
        buffer.append(";videoHorizontalRes=");
        buffer.append(this.getVideoHorizontalRes());
        buffer.append(";videoVerticalRes=");
        buffer.append(this.getVideoVerticalRes());
        buffer.append(";videoColors=");
        buffer.append(this.getVideoColors());        
        buffer.append("]");
        return buffer.toString();
    }

    /**
     * A constant keeps hashCode consistent with equals. All instances share one hash, so
     * hash-based collections tell them apart only through equals.
     */
    public int hashCode()
    {
        return 42;
    }
}
