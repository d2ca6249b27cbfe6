package com.ibm.license.mgmt.hwinfo.dto;

/**
 * <pre>
 * Class AgentStateProperties.
 * </pre>
 */
public class AgentStateProperties { // NO_UCD //
    // Copyright Header.
    public static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    // AgentState Id.
    private long id;

    // Layer status code.
    private short statusCode;

    // Layer hash.
    private String layerHash;

    // Heavy computer nodeId.
    private Long nodeId;

    /**
     * <pre>
     * Getter - id.
     * </pre>
     * @return id.
     */
    public long getId() {
        return id;
    }

    /**
     * <pre>
     * Setter - id.
     * </pre>
     * @param id id.
     */
    public void setId(long id) {
        this.id = id;
    }

    /**
     * <pre>
     * Getter - layerHash.
     * </pre>
     * @return layerHash.
     */
    public String getLayerHash() {
        return layerHash;
    }

    /**
     * <pre>
     * Setter - layerHash.
     * </pre>
     * @param layerHash layerHash.
     */
    public void setLayerHash(String layerHash) {
        this.layerHash = layerHash;
    }

    /**
     * <pre>
     * Getter - statusCode.
     * </pre>
     * @return statusCode.
     */
    public short getStatusCode() {
        return statusCode;
    }

    /**
     * <pre>
     * Setter - statusCode.
     * </pre>
     * @param statusCode statusCode.
     */
    public void setStatusCode(short statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * <pre>
     * Getter - nodeId.
     * </pre>
     * @return nodeId.
     */
    public Long getNodeId() {
        return nodeId;
    }

    /**
     * <pre>
     * Setter - nodeId.
     * </pre>
     * @param nodeId nodeId.
     */
    public void setNodeId(Long nodeId) {
        this.nodeId = nodeId;
    }

    /** {@inheritDoc} */
    public String toString() {
        // With only id 5 set this gives "[AgentStateProperties:
        // id=5;statusCode=0;layerHash=null;nodeId=null]".
        StringBuffer buffer = new StringBuffer();

        // id and statusCode are primitives and print 0 when unset, while an unset layerHash or
        // nodeId prints as "null".
        buffer.append("[AgentStateProperties: ");

        buffer.append("id=");
        buffer.append(getId());

        buffer.append(";statusCode=");
        buffer.append(getStatusCode());

        buffer.append(";layerHash=");
        buffer.append(getLayerHash());

        buffer.append(";nodeId=");
        buffer.append(getNodeId());

        buffer.append("]");

        return buffer.toString();
    } // End toString()

} // End Class AgentStateProperties
