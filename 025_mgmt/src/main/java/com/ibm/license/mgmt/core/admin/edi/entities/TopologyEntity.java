package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBHome;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;

/**
 * save() and setAttribute() do nothing, so this entity only produces XML; values set on it are not
 * stored.
 */
public final class TopologyEntity extends Entity implements EntityDefs, XMLEntity, DBEntity {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    private ArrayList division = new ArrayList(1000);

    private ArrayList runtime = new ArrayList(1000);

    private String customerName;

    /**
     * Returns the entity name in singular.
     * The implementation should return "Topology".
     *
     * @return the entity name.
     */
    public String getName() {
        return "Topology";
    }

    /**
     * Returns the entity name in plural.
     * The implementation should return "Topology".
     *
     * @return the entity name in plural.
     */
    public String getNames() {
        return "Topology";
    }

    /**
     * Used to create Topology entity with values from persistent storage.
     *
     * @param oid the customer identifier, as a customer decides what topology info is retrieved.
     * @param home a DBHome structure to be used to access persistent storage.
     *
      */
    public void load(long oid, DBHome home) throws EdiException {
        trace.jdebug("load", "entry load (" + oid + ")");
        // The oid is a customer id, not a topology id.
        customerName = DBHome.getCustomerName(oid);

        this.setCustomerName(customerName);
        // Create a customer filter
        EntityFilter customerFilter = new EntityFilter();
        // Only scan groups whose OrganizationName equals this customer's name are loaded.
        customerFilter.setStringFilter("OrganizationName", customerName);

        // Set up the scangroup home and get all division that belong
        // to the specified customer.
        DBHome divisionHome = new DBHome("ScanGroup");
        divisionHome.setFilter(customerFilter);
        long[] divisionOIDs = divisionHome.findByFilter();

        // Create a DiviosnEntity and load it with data.
        for (int index = 0; index < divisionOIDs.length; index++) {
            DivisionEntity divisionEntity = new DivisionEntity();
            divisionEntity.load(divisionOIDs[index], home);
            // load() appends and never clears division, so a second call on the same object
            // repeats the divisions in toXML().
            division.add(divisionEntity);
        }
        trace.jdebug("load", "exit load(" + oid + ")");
    }

    /**
     * NOP, save topology not supported.
     *
     * @param home a DBHome structure to be used to access persistent storage.
     */
    public void save(DBHome home) throws EdiException {
        trace.jdebug("save", "entering and exiting save");
    }

    /**
     * Create topology details in XML format.
     *
     * @return a string representing the topology details in XML format.
     *
     */
    public String toXML() throws EdiException {
        trace.entry("toXML (" + extId + ", " + customerName + ")");
        StringBuffer buffer = new StringBuffer();

        for (int i = 0; i < division.size(); i++) {
            buffer.append(((DivisionEntity) division.get(i)).toXMLForTopology());
        }

        // The address is the host name of the machine running this code, not one read from the
        // database.
        String serverAddress = getHostName();

        buffer.append('\t').append(openTag("Server")).append(NEW_LINE);
        buffer.append('\t').append('\t').append(openTag("Address")).append(toXMLString(serverAddress))
                .append(closeTag("Address"));
        buffer.append('\t').append(closeTag("Server")).append(NEW_LINE);

        trace.exit("toXML (" + extId + ", " + customerName + ")");
        return buffer.toString();
    }

    /**
     * Not implemented on topology; only writes a trace message.
     *
     * @param attrName the name of the attribute.
     * @param attrValue the value of the attribute.
     */
    public void setAttribute(String attrName, String attrValue) throws EdiException {
        // Should never be called for this entity.
        trace.trace("setAttribute not implemented");
    }

    private String getHostName() throws EdiException {
        try {
            return InetAddress.getLocalHost().getHostName();
        } catch (UnknownHostException uhe) {
            trace.jerror("toXML", uhe);
            // If the local host name cannot be resolved, toXML() fails rather than writing an
            // empty Server element.
            throw new EdiException(uhe.getMessage());
        }
    }

}
