package com.ibm.license.mgmt.core.blaction;

/**
 * Holds one file uploaded by an agent. The fields are package-private and are read directly by
 * classes in this package.
 */
public class MessageInfo {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    long agentId;
    int virtualCompType;
    String fileName;
    byte[] payload;

    /**
     * @return Returns the agentId.
     */
    public long getAgentId() {
        return agentId;
    }

    /**
     * @param agentId The agentId to set.
     */
    public void setAgentId(final long agentId) {
        this.agentId = agentId;
    }

    /**
     * @return Returns the payload.
     */
    public byte[] getPayload() {
        // Returns the stored array itself, so changes made by the caller are visible here.
        return payload;
    }

    /**
     * @param payload The payload to set.
     */
    public void setPayload(final byte[] payload) {
        this.payload = payload;
    }

    /**
     * @return Returns the virtualCompType.
     */
    public int getVirtualCompType() {
        return virtualCompType;
    }

    /**
     * @param virtualCompType The virtualCompType to set.
     */
    public void setVirtualCompType(final int virtualCompType) {
        this.virtualCompType = virtualCompType;
    }

    /**
     * @return Returns the fileName.
     */
    public String getFileName() {
        return fileName;
    }

    /**
     * @param fileName The fileName to set.
     */
    public void setFileName(final String fileName) {
        this.fileName = fileName;
    }

    /**
     * Creates a MessageInfo object populated with the given information
     * @param agentId
     * @param virtualCompType
     * @param fileName
     * @param payload
     */
    public MessageInfo(	final long agentId,
                        final int virtualCompType,
                        final String fileName,
                        final byte[] payload) {
        this.agentId = agentId;
        this.virtualCompType = virtualCompType;
        this.fileName = fileName;
        // The payload array is stored as given, not copied.
        this.payload = payload;
    }

    /**
     * To be used for messages which do not require more than one payload to be sent to the server
     * @param agentId
     * @param virtualCompType
     * @param payload
     */
    public MessageInfo(	final long agentId,
                        final int virtualCompType,
                        final byte[] payload) {
        // fileName stays null with this constructor, so these messages must not reach
        // UploadHWScan.handleFiles, which calls startsWith on it.
        this.agentId = agentId;
        this.virtualCompType = virtualCompType;
        this.payload = payload;
    }

    public String toString() {
        // Only the agent id and type are printed; fileName and payload are left out.
        String result = "MessageInfo( Agent id: " + agentId + "; VirtualCompType: " + virtualCompType;
        result += " )";
        return result;
    }
}
