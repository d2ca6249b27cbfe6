/*
 * Carries one scan group between a DivisionBO row and its EDI XML form. Values come in either
 * through load, from the database by oid, or through setAttribute, from parsed XML fields. toXML
 * and toXMLForTopology write them out, and save validates the type and stores them with ediSave
 * under the customer id and external id. The organization name is translated with the DBHome
 * static lookups both ways.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.bl.DivisionBO;
import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.db.DBHome;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;

public final class DivisionEntity extends Entity implements EntityDefs, XMLEntity, DBEntity {

  static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. "
						      + "All rights reserved.";

  private String name                     = "";
  private String description              = "";
  private boolean unlicensed     = false;
  /**
   * Kept as text; the empty string means no type was supplied, and save then skips every type
   * check.
   */
  private String type 				   = "";
  
  private DivisionBO division;
      
  public DivisionEntity() {
    
  }
  
  /**
   * Must match the "ScanGroup" name that DBHome and EntityFactory switch on.
   */
  public String getName() {
    
    return "ScanGroup";
    
  }
  
  public String getNames(){
	  
	  return "ScanGroups";
	  
  }

  /**
   * The home argument is not used; a failed DivisionBO load is traced and rethrown as CODCL7021E
   * with the entity name and oid.
   */
  public void load(long oid, DBHome home) throws EdiException {
    
    trace.jdebug("load","entry load ("+ oid +")");
    
    try {
    	
      division = new DivisionBO();

      division.load(oid);
      
    } catch (Exception ex) {
      
      trace.jlog("load","Error loading entity: "+getName() + " with id: " + oid);
      trace.error(ex);
      throw new EdiException("CODCL7021E", new Object[] { getName(), new Long(oid) });
      
    }
    
    customerName = DBHome.getCustomerName(division.getCustomerOid());    
    
    extId = division.getExtId();
    
    name = division.getName();
    
    if(null!=division.getDescription()){
    	description = division.getDescription();
    }
    
    unlicensed = division.isUnlicensedFeature();
    
    // The numeric type becomes text, e.g. 1 becomes "1".
    type = division.getType() + "";
    
    trace.jdebug("load","exit load("+ oid +")");
    
  }

  /**
   * An unknown organization fails in getCustomerId before the try, so that EdiException bypasses
   * the save-error trace. Only type 0 or 1 is accepted: "2" or "x" gives CODCL7595E. If a scan
   * group with the same extId and customer exists with another type, CODCL7596E rejects the
   * change; if the types match, the existing default flag is copied over.
   */
  public void save(DBHome home) throws EdiException {
    
    trace.jdebug("save","entry save");
    
    division = new DivisionBO(name, DBHome.getCustomerId(customerName));
    division.setUnlicensedFeature(unlicensed);
    
    try {
    	  if (0 != type.length()) {
    		  try {
    		  	  int nType = Integer.valueOf(type).intValue();
			      
    			  if (nType != 0 
    				  && nType != 1) {
    				  throw new EdiException("CODCL7595E", new Object[] {name, type});
    			  } 
    			  // If an existing scan group is being modified and the type being
    			  // set is different from the type of the existing scan group, we
    			  // need to reject the modification.
    			  DivisionBO divBO = DivisionBO.findByExtIdCustomer(extId, DBHome.getCustomerId(customerName));
			      
    			  if ( (null != divBO) && (divBO.getType() != nType) ) {
    				  throw new EdiException("CODCL7596E", new Object[] {name});
    			  }
			      
    			  division.setType(nType);
			      
    			  if (null != divBO) {
    				  division.setIsDefault(divBO.getIsDefault());
    			  }
    		  
    		  } catch (NumberFormatException nfex){
    			  trace.error(nfex);
    			  throw new EdiException("CODCL7595E", new Object[] {name, type});
    		  }
    	  }
      
	  // An empty description is not set, so it does not overwrite anything.
	  if ( 0 != description.length() ) 
		division.setDescription(description);
	  
      division.ediSave(DBHome.getCustomerId(customerName), extId);
    
    } catch (EdiException edi) {
      trace.jlog("save","Error saving entity " + getName() + " with extId: " + extId);
      throw edi;
    } catch (Exception ex) {
      trace.jlog("save","Error saving entity " + getName() + " with extId: " + extId);
      trace.error(ex);
      throw new EdiException("CODCL7015E", new Object[] { getName(), extId });
      
    }
    
    trace.jdebug("save","exit save");
    
  }
  
  /**
   * Writes organization, id, name, type and unlicensed in that order, and adds the description
   * only when it is not empty.
   */
  public String toXML() {
	  
	trace.entry("toXML ("+extId+", "+customerName+")");
    
	StringBuffer xml = new StringBuffer();
    xml.append('\t').append(openTag(getName())).append(NEW_LINE);
    xml.append('\t').append('\t').append(openTag("OrganizationName")).append(toXMLString(customerName)).append(closeTag("OrganizationName"));
    xml.append('\t').append('\t').append(openTag("Id")).append(extId).append(closeTag("Id"));
    
    xml.append('\t').append('\t').append(openTag("Name")).append(toXMLString(name)).append(closeTag("Name"));
    xml.append('\t').append('\t').append(openTag("Type")).append(toXMLString(toXMLString(type))).append(closeTag("Type"));
    if (description.length() != 0) {
    	xml.append('\t').append('\t').append(openTag("Description")).append(toXMLString(description)).append(closeTag("Description"));
    }
    xml.append('\t').append('\t').append(openTag("Unlicensed")).append(toXMLString(Boolean.toString(unlicensed))).append(closeTag("Unlicensed"));
    xml.append('\t').append(closeTag(getName()));
    
    trace.exit("toXML (" + extId + ", " + customerName + ")");
    
    return xml.toString();
  }
  
  public String toXMLForTopology() {
	    
	trace.entry("toXMLForTopology ("+extId+", "+customerName+")");
	    
	StringBuffer xml = new StringBuffer();
	xml.append('\t').append(openTag(getName())).append(NEW_LINE);
	    
	xml.append('\t').append('\t').append(openTag("Name")).append(toXMLString(name)).append(closeTag("Name"));
	xml.append('\t').append(closeTag(getName()));
    
	trace.exit("toXMLForTopology (" + extId + ", " + customerName + ")");
	    
	return xml.toString();
	    
  }
  
  /**
   * Field names are matched exactly. An empty Id clears extId to null. Unlicensed accepts true or
   * false in any letter case, and any other value leaves the flag unchanged. An unknown field
   * throws CODCL7052E.
   */
  public void setAttribute(String field, String value) throws EdiException {
    
	trace.trace("setAttribute (" + field + ", " + value + ")");
    
	if ( field.equals("OrganizationName") ) {
	  
	  customerName = value;
	  
	} else if ( field.equals("Id") ) {
	  
		// if value = "" we're deleting the extId data, so
	  	// extID is set to null
	  	if ("".equals(value)) {
	  		extId = null;
	  	} else {
		    extId = value;
	  	}
	    
	} else if ( field.equals("Name") ) {
	  
	  name = value;
	  
	} else if ( field.equals("Description") ) {
	  
	  description = value;
	  
	} else if ( field.equals("Unlicensed") ) {
		
		if ( value.equalsIgnoreCase("true") ) unlicensed = true;
		if ( value.equalsIgnoreCase("false") ) unlicensed = false;	      
	  
	} else if ( field.equals("Type") ) {
		
		type = value;	      
	  
	} else {
		
	  trace.jlog("setAttribute","Field: " + field + " is unknown");
	  throw new EdiException("CODCL7052E", new Object[] { field });
	  
	}
	  
  }
    
}
