/*
 * Moves one node's record between the database and the XML import/export format. On export, load
 * reads a NodeBO by id and copies its tag, name and any non-null optional fields into the string
 * fields below, and toXML writes them out. On import, setAttribute fills the same fields from XML
 * tags, and save builds a new NodeBO from them and stores it. An empty string means a value is
 * absent, both when saving and when writing XML. Errors are printed through EdiBundle with a
 * message code, then raised as an EdiException with no code.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBHome;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

public final class NodeEntity extends Entity implements EntityDefs, XMLEntity, DBEntity {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    // The parameters of the node.
    private String tag = "";

    private String name = "";

    /**
     * Optional fields start as empty strings, so save and toXML can test length() without null
     * checks.
     */
    private String model = "";

    private String manufacturer = "";

    private String type = "";

    private String platform = "";

    private String location = "";

    private String description = "";

    /**
     * The NodeBO most recently loaded or built; both load and save replace it with a fresh
     * instance.
     */
    private NodeBO node;

    /**
     * Returns the entity name in singular.
     * The implementation should return "Node".
     *
     * @return the entity name.
     */
    public String getName() {
        return "Node";
    }

    /**
     * Returns the entity name in plural.
     * The implementation should return "Nodes".
     *
     * @return the entity name in plural.
     */
    public String getNames() {
        return "Nodes";
    }

    /**
     * Used to load Node data from persistent storage.
     *
     * @param oid the node identifier.
     * @param home a DBHome structure to be used to access persistent storage.
     */
    public void load(long oid, DBHome home) throws EdiException {
        trace.jdebug("load", "entry load (" + oid + ")");
        node = new NodeBO();
        try {
            // Any exception here, such as an id with no stored node, is reported as CODCL7021E
            // with the entity name and the id, traced, and rethrown as a plain EdiException.
            node.load(oid);
        } catch (Exception exc) {
            EdiBundle.printMessage("CODCL7021E", new Object[] {
                    getName(),
                    new Long(oid) }, getClass().getName(), "load");
            trace.error(exc);
            throw new EdiException();
        }

        // customerName is the field inherited from Entity, filled from the node's customer id so
        // that toXML can write OrganizationName.
        customerName = DBHome.getCustomerName(node.getCustomerOid());
        this.tag = node.getTag();
        this.name = node.getName();
        // A field is assigned only when the stored value is non-null, so a null keeps whatever the
        // field already held, which is the empty string on a new instance.
        if (null != node.getHardwareManufacturer()) {
            this.manufacturer = node.getHardwareManufacturer();
        }
        if (null != node.getHardwareModel()) {
            this.model = node.getHardwareModel();
        }
        if (null != node.getHardwareType()) {
            this.type = node.getHardwareType();
        }
        if (null != node.getPlatform()) {
            this.platform = node.getPlatform();
        }
        if (null != node.getLocation()) {
            this.location = node.getLocation();
        }
        if (null != node.getDescription()) {
            this.description = node.getDescription();
        }

        trace.jdebug("load", "exit load(" + oid + ")");
    }

    /**
     * Used to save Node details to persistent storage.
     *
     * @param home a DBHome structure to be used to access persistent storage.
     */
    public void save(DBHome home) throws EdiException {
        trace.jdebug("save", "entry save");

        // The customer id is looked up from customerName, which the OrganizationName tag sets; tag
        // and name are always set, even when empty.
        node = new NodeBO();
        node.setTag(tag);
        node.setCustomerOid(DBHome.getCustomerId(customerName));
        node.setName(name);
        node.setCreationTime(node.getPluginTime());

        // set optional attributes
        if (0 != model.length()) {
            // Only non-empty optional values are passed to the NodeBO, so an empty XML tag and a
            // missing tag behave the same.
            node.setHardwareModel(model);
        }

        if (0 != manufacturer.length()) {
            node.setHardwareManufacturer(manufacturer);
        }

        if (0 != type.length()) {
            node.setHardwareType(type);
        }

        if (0 != platform.length()) {
            node.setPlatform(platform);
        }

        if (0 != location.length()) {
            node.setLocation(location);
        }

        if (0 != description.length()) {
            node.setDescription(description);
        }

        try {
            // The customer id is resolved a second time for ediSave, and manufacturer and type are
            // read back from the NodeBO rather than from the fields. Any failure is reported as
            // CODCL7015E with the entity name and the node name.
            node.ediSave(DBHome.getCustomerId(customerName), name, node.getHardwareManufacturer(), node
                    .getHardwareType());
        } catch (Exception exc) {
            EdiBundle.printMessage("CODCL7015E", new Object[] {
                    getName(),
                    name }, getClass().getName(), "save");
            trace.error(exc);
            throw new EdiException();
        }

        trace.jdebug("save", "exit save");
    }

    /**
     * Creates Node entity in XML format.
     *
     * @return a string representing the entity in XML format.
     */
    public String toXML() {
        trace.entry("toXML (" + name + ", " + customerName + ")");
        StringBuffer buffer = new StringBuffer();

        // Produces one tab-indented Node element whose values are escaped by toXMLString; openTag
        // and closeTag come from Entity.
        buffer.append('\t').append(openTag("Node")).append(NEW_LINE);

        // write mandatory attributes

        buffer.append('\t').append('\t').append(openTag("OrganizationName")).append(toXMLString(customerName))
                .append(closeTag("OrganizationName"));

        // OrganizationName, Name and Tag are always written, even when empty, as the mandatory
        // elements.
        buffer.append('\t').append('\t').append(openTag("Name")).append(toXMLString(name)).append(closeTag("Name"));

        buffer.append('\t').append('\t').append(openTag("Tag")).append(toXMLString(tag))
                .append(closeTag("Tag"));

        // write optional attributes
        if (manufacturer.length() != 0) {
            // Optional elements appear only when non-empty. For example, a node with a location
            // but no description gets a Location element and no Description element.
            buffer.append('\t').append('\t').append(openTag("HardwareManufacturer")).append(
                    toXMLString(manufacturer)).append(closeTag("HardwareManufacturer"));
        }

        if (model.length() != 0) {
            buffer.append('\t').append('\t').append(openTag("HardwareModel")).append(toXMLString(model))
                    .append(closeTag("HardwareModel"));
        }

        if (type.length() != 0) {
            buffer.append('\t').append('\t').append(openTag("HardwareType")).append(toXMLString(type))
                    .append(closeTag("HardwareType"));
        }

        if (platform.length() != 0) {
            buffer.append('\t').append('\t').append(openTag("Platform")).append(toXMLString(platform))
                    .append(closeTag("Platform"));
        }

        if (location.length() != 0) {
            buffer.append('\t').append('\t').append(openTag("Location")).append(toXMLString(location))
                    .append(closeTag("Location"));
        }

        if (description.length() != 0) {
            buffer.append('\t').append('\t').append(openTag("Description")).append(toXMLString(description))
                    .append(closeTag("Description"));
        }

        buffer.append('\t').append(closeTag("Node"));

        trace.exit("toXML (" + name + ", " + customerName + ")");
        return buffer.toString();
    }

    /**
     * Defines the value of a Node attribute.
     *
     * @param attrName the name of the attribute.
     * @param attrValue the value of the attribute.
     */
    public void setAttribute(String attrName, String attrValue) throws EdiException {
        trace.trace("setAttribute (" + attrName + ", " + attrValue + ")");
        // Each tag overwrites one field, so a repeated tag keeps its last value. Name and Id both
        // set name. Values are stored without checks; save is where the customer name is resolved.
        if (attrName.equals("OrganizationName")) {
            this.customerName = attrValue;
        } else if (attrName.equals("Name") || attrName.equals("Id")) {
            name = attrValue;
        } else if (attrName.equals("Tag")) {
            tag = attrValue;
        } else if (attrName.equals("HardwareManufacturer")) {
            manufacturer = attrValue;
        } else if (attrName.equals("HardwareModel")) {
            model = attrValue;
        } else if (attrName.equals("HardwareType")) {
            type = attrValue;
        } else if (attrName.equals("Platform")) {
            platform = attrValue;
        } else if (attrName.equals("Location")) {
            location = attrValue;
        } else if (attrName.equals("Description")) {
            description = attrValue;
        } else {
            // Any other tag name prints CODCL7052E with that name and stops the import of this
            // entity with an EdiException.
            EdiBundle.printMessage("CODCL7052E", new Object[] {
                attrName }, getClass().getName(), "setAttribute");
            throw new EdiException();
        }
    }
}
