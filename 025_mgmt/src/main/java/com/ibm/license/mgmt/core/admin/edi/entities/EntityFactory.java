/*
 * Creates a new entity object for an entity kind name, with exact case-sensitive matching. Only
 * "Deployment" uses useExtId. Any other unknown name, agentRemapping included, returns null, and
 * the typed wrappers pass that null through their cast.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;
import com.ibm.license.mgmt.util.copyright.Copyright;

public final class EntityFactory implements EntityDefs {
    
  static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
  
  public static XMLEntity createXMLEntity(String name, boolean useExtId) {
    
    return (XMLEntity) createEntity(name, useExtId);
    
  }

  public static DBEntity createDBEntity(String name, boolean useExtId) {
    
    return (DBEntity) createEntity(name, useExtId);
    
  }
  
  private static Object createEntity(String name, boolean useExtId) {
    
    if(name.equals("ScanGroup")) {
      
      return new DivisionEntity();
      
    } else if(name.equals("Node")) {
      
      return new NodeEntity();
      
    } else if(name.equals("Topology")) {
    	
      return new TopologyEntity();
      
    } else if(name.equals("Deployment")) {
    	
      return new MappingEntity(useExtId);
      
    } else {
      
      return null;
      
    }
    
  }

}
