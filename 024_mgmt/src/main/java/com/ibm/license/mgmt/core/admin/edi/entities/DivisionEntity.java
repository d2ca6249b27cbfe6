/*
 * Moves one division record between the database and the EDI XML format. It holds the name,
 * description, unlicensed flag and type in fields, alongside the inherited customerName and extId.
 * Export calls load, which reads a DivisionBO by id and copies its values into the fields, then
 * toXML or toXMLForTopology to write them out. Import calls setAttribute once per XML element to
 * fill the same fields, then save, which checks the type, builds a fresh DivisionBO and passes it
 * to ediSave. Failures surface as EdiException with a message code and parameters.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBHome;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

/**
 * Represents a division entity of the EDI.
 */
public final class DivisionEntity extends Entity
                                  implements EntityDefs, XMLEntity, DBEntity {
  static final String COPYRIGHT = "(C) Copyright Example Software Ltd 2001,2010. All rights reserved.";
  // division name
  private String name = EMPTY_STRING;
  // division description
  private String description = EMPTY_STRING;
  // division unlicensed
  private boolean unlicensed = false;
  // division type
  private String type = EMPTY_STRING;

  // underlying business object
  private DivisionBO division;

  /**
   * Creates a new DivisionEntity instance.
   */
  public DivisionEntity() {
  }

  /**
   * Gets the name which identifies this entity kind.
   * 
   * @return entity name
   */
  public String getName() {

    return DIVISION;

  }

  /**
   * Get the names which identifies the entity kind.
   * 
   * @return entity names
   */
  @Override
  public String getNames() {

    return DIVISIONS;

  }

  /**
   * Loads this DivisionEntity corresponding to the given identifier.
   * 
   * @param id
   *            a division identifier
   * @param dbHome
   *            database home
   * @exception EdiException
   *                EdiException
   */
  public void load(long id, DBHome dbHome) throws EdiException {

    trace.jdebug("load", "entry load (" + id + ")");

    try {
      // Any failure while creating or loading the business object is logged and rethrown as
      // CODCL7021E naming the entity kind and the id.
      division = new DivisionBO();
      division.load(id);
    } catch (Exception e) {
      trace.jlog("load", "Error loading entity: " + this.getName()
          + " with id: " + id);
      trace.error(e);
      throw new EdiException("CODCL7021E", new Object[] {
          this.getName(), Long.valueOf(id) });
    }

    // These reads sit outside the try, so an exception thrown here is not turned into CODCL7021E.
    customerName = DBHome.getCustomerName(division.getCustomerOid());
    extId = division.getExtId();
    name = division.getName();
    // A null description leaves the field at its prior value, which is the empty string unless
    // setAttribute changed it first.
    if (null != division.getDescription()) {
      description = division.getDescription();
    }
    unlicensed = division.isUnlicensedFeature();
    // Concatenating with an empty string turns the numeric type into text, so type 1 is stored as
    // "1", the form save parses back.
    type = division.getType() + "";

    trace.jdebug("load", "exit load(" + id + ")");

  }

  /**
   * @see com.ibm.license.mgmt.core.admin.edi.db.DBEntity#save(com.ibm.license.mgmt.core.admin.edi.db.DBHome)
   */
  public void save(DBHome dbHome) throws EdiException {

    trace.jdebug("save", "entry save");
    // The customer id comes from customerName, so that must be set before save; the same lookup is
    // repeated for the existing-record search and for ediSave.
    division = new DivisionBO(name, DBHome.getCustomerId(customerName));
    division.setUnlicensedFeature(unlicensed);

    try {
      // With an empty type, validation, setType and the existing-record lookup are all skipped.
      if (0 != type.length()) {
        try {
          // Non-numeric text such as "x" or " 1" makes valueOf throw NumberFormatException, caught
          // below and reported as the same CODCL7595E as an out-of-range number like "2".
          int typeCode = Integer.valueOf(type).intValue();
          // only types 0 and 1 are accepted
          if (typeCode != 0
              && typeCode != 1) {
            throw new EdiException("CODCL7595E", new Object[] {
                name, type });
          }

          // When a division with this extId already exists for the customer, its type may not
          // change: stored 0 with imported "1" fails with CODCL7596E, while a new division accepts
          // either value.
          DivisionBO oldDiv = DivisionBO.findByExtIdCustomer(extId,
              DBHome.getCustomerId(customerName));
          if (oldDiv != null) {
            if (oldDiv.getType() != typeCode) {
              throw new EdiException("CODCL7596E", new Object[] {
                  name });
            }
          }

          division.setType(typeCode);
          if (oldDiv != null) {
            // The new object is built from scratch, so the existing record's default flag is
            // copied onto it; this happens only when a type was given, since the lookup lives
            // inside that branch.
            division.setIsDefault(oldDiv.getIsDefault());
          }

        } catch (NumberFormatException nfe) {
          trace.error(nfe);
          throw new EdiException("CODCL7595E", new Object[] {
              name, type });
        }
      }
      // An empty description is not passed on, so the business object keeps whatever its
      // constructor set.
      if (0 != description.length()) {
        division.setDescription(description);
      }
      division.ediSave(DBHome.getCustomerId(customerName), extId);
    } catch (EdiException e) {
      trace.jlog("save", "Error saving entity " + this.getName() + " with extId: "
          + extId);
      throw e;
    } catch (Exception e) {
      trace.jlog("save", "Error saving entity " + this.getName() + " with extId: "
          + extId);
      trace.error(e);
      throw new EdiException("CODCL7015E", new Object[] {
          this.getName(), extId });
    }

    trace.jdebug("save", "exit save");

  }

  /**
   * @see com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity#toXML()
   */
  public String toXML() {

    // Writes the division element indented with tabs, its children in a fixed order: customer
    // name, id, name, type, optional description, unlicensed flag.
    trace.entry("toXML (" + extId + ", " + customerName + ")");
    StringBuffer xml = new StringBuffer();

    xml.append(XML_SPACE_CHAR).append(openTag(DIVISION)).append(NEW_LINE);
    xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(CUSTOMER_NAME))
        .append(toXMLString(customerName)).append(closeTag(CUSTOMER_NAME));
    // extId is appended as it stands, without toXMLString.
    xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(ID)).append(extId)
        .append(closeTag(ID));
    xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(NAME))
        .append(toXMLString(name)).append(closeTag(NAME));
    xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(SCAN_GROUP_TYPE))
        .append(toXMLString(toXMLString(type)))
        .append(closeTag(SCAN_GROUP_TYPE));

    // Omitted when empty, matching how save ignores an empty description.
    if (0 != description.length()) {
      xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(DESCRIPTION))
          .append(toXMLString(description)).append(closeTag(DESCRIPTION));
    }
    // Written as "true" or "false", the spellings setAttribute recognises.
    xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(UNLICENSED))
        .append(toXMLString(Boolean.toString(unlicensed)))
        .append(closeTag(UNLICENSED));
    xml.append(XML_SPACE_CHAR).append(closeTag(DIVISION));

    trace.exit("toXML (" + extId + ", " + customerName + ")");

    return xml.toString();

  }

  /**
   * Generates the XML representation of this entity used for the topology
   * export.
   * 
   * @return XML fragment
   */
  public String toXMLForTopology() {

    // Emits only the name inside the division element; customer, id and the other fields are left
    // out.
    trace.entry("toXMLForTopology (" + extId + ", " + customerName + ")");
    StringBuffer xml = new StringBuffer();

    // create entity
    xml.append(XML_SPACE_CHAR).append(openTag(DIVISION)).append(NEW_LINE);
    xml.append(XML_SPACE_CHAR).append(XML_SPACE_CHAR).append(openTag(NAME))
        .append(toXMLString(name)).append(closeTag(NAME));
    xml.append(XML_SPACE_CHAR).append(closeTag(DIVISION));

    trace.exit("toXMLForTopology (" + extId + ", " + customerName + ")");

    return xml.toString();

  }

  /**
   * Sets the value of the given attribute.
   * 
   * @param attributeName
   *            the attribute name.
   * @param attributeValue
   *            the attribute value.
   * @exception EdiException
   *                EdiException
   */
  public void setAttribute(String attributeName, String attributeValue)
      throws EdiException {

    // Dispatches on exact, case-sensitive equality with the EntityDefs element names, and an
    // unrecognised name fails with CODCL7052E. Values are stored as given and checked only later,
    // in save.
    trace.trace("setAttribute (" + attributeName + ", " + attributeValue + ")");
    if (attributeName.equals(CUSTOMER_NAME)) {
      this.customerName = attributeValue;
    } else if (attributeName.equals(ID)) {
      // An empty id is stored as null rather than as an empty string.
      if ("".equals(attributeValue))
        this.extId = null;
      else
        this.extId = attributeValue;

    } else if (attributeName.equals(NAME)) {
      this.name = attributeValue;
    } else if (attributeName.equals(DESCRIPTION)) {
      this.description = attributeValue;
    } else if (attributeName.equals(UNLICENSED)) {
      // Matching ignores case, and any other text such as "yes" leaves the flag unchanged.
      if (attributeValue.equalsIgnoreCase("true")) {
        unlicensed = true;
      }
      if (attributeValue.equalsIgnoreCase("false")) {
        unlicensed = false;
      }
    } else if (attributeName.equals(SCAN_GROUP_TYPE)) {
      this.type = attributeValue;
    } else {
      trace.jlog("setAttribute", "Field: " + attributeName + " is unknown");
      throw new EdiException("CODCL7052E", new Object[] { attributeName });
    }

  }

}
