/*
 * Base class for the EDI entities: it holds the organization name and external id and builds XML
 * headers and footers from getNames(). It also provides static helpers for tags and character
 * escaping. match compares a filter's organization name with customerName. The hooks for related
 * files, related entities, date format and related attributes do nothing here, for subclasses to
 * override.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.io.File;
import java.text.DateFormat;

public abstract class Entity implements EntityDefs {

  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
  
  protected String customerName = "";
	   
  // External Id
  protected String extId;

  /**
   * Built while this constructor runs, before subclass field initializers, so getNames() must
   * return a constant, e.g. "ScanGroups" gives <!DOCTYPE ScanGroups  SYSTEM "ScanGroups.dtd">.
   */
  private final String XML_VALIDATION_DOCUMENT = "<!DOCTYPE "+ getNames() + "  SYSTEM \"" + getNames() + ".dtd\">";
  
  // Trace
  protected TraceHandler.TraceFeeder trace = null;
  
  abstract String getNames();  

  protected Entity() {
  
	// Traces under the concrete subclass, not Entity.
	trace = new TraceHandler.TraceFeeder(this.getClass());
	
  }
  
  public String toXMLHeader() {
	  
	  return new StringBuffer(
    		  "<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
		  append(NEW_LINE). 
	 	  append(XML_VALIDATION_DOCUMENT).
		  append(NEW_LINE).
		  append(openTag(getNames())).toString();
	  
  }  
  
  /**
   * Same header as toXMLHeader but without the DOCTYPE line.
   */
  public String topologyToXMLHeader() {
	    
	  return new StringBuffer(
	              "<?xml version=\"1.0\" encoding=\"UTF-8\"?>").
		 	  	append(NEW_LINE). 	
				  append(openTag(getNames())).toString();
		  
  }
  
  public String getCustomerName(){
	  
	  return customerName;
	  
  }

  protected void setCustomerName(String customerName){
	  
	  this.customerName = customerName;
	  
  }
  
  public String closeXML() {
	  
	  return new StringBuffer().append(closeTag(getNames())).toString();
	  
  }
  
  public static final String openTag(String tagName) {
    
    return new StringBuffer().append('<').append(tagName).append('>').toString();
    
  }
  
  /**
   * Unlike openTag, ends with NEW_LINE, so each element closes its own line.
   */
  public static final String closeTag(String tagName) {
    
    return new StringBuffer().append('<').append('/').append(tagName).append('>').append(NEW_LINE).toString();

  }
  
  /**
   * Replaces each character found at position j of SPECIAL_CHARS with SPECIAL_CHARS_ESC[j] and
   * stops at the first match. Scanning then resumes after the first character of the inserted
   * text. A null argument fails in the StringBuffer constructor.
   */
  public static final String toXMLString(String str) {

    StringBuffer buf = new StringBuffer(str);

    for(int i = 0; i < buf.length(); i++) {
    
      for(int j = 0; j < SPECIAL_CHARS.length; j++) {
        
        if ( buf.charAt(i) == SPECIAL_CHARS[j] ) {
          
          buf.deleteCharAt(i).insert(i, SPECIAL_CHARS_ESC[j]);
          
          break;
          
        }
        
      }
      
    }

    return buf.toString();
    
  }

  public File[] getRelatedFiles(File fMain) {
    
    return new File[0];
    
  }
  
  public String[][] getRelatedEntities() {
    
    return new String[0][0];
    
  }
  
  public void setDateFormat(DateFormat df){
    //Do nothing
  }
  
  /**
   * Sets a related entity.
   * 
   * @param relatedEntity The related entity.
   * @param objRelatedAttr The values which will be put in.
   * @throws EdiException  
   */
  public void setRelatedAttribute(short relatedEntity, String[] objRelatedAttr) throws EdiException {
      // Do nothing
  }
      
  /**
   * The filter must carry an organization name; a null name makes the equals call throw
   * NullPointerException.
   */
  public boolean match(EntityFilter filter) {
    
    return filter.getStringFilter("OrganizationName").equals(this.customerName);
    
  }
  
  /**
   * Accepts only lowercase "true" or "false"; "TRUE" is rejected.
   */
  public static void checkBoolean(String value) throws EdiException {
    
    if (!( value.equals("true")) && !(value.equals("false")) ) throw new EdiException();
    
  }

}
