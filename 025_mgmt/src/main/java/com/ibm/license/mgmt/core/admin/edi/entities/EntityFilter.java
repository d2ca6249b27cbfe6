/*
 * Holds the one supported filter, the organization name, and selects entities whose customer name
 * equals it. Setting any other field is ignored and reading it returns null. Each filter overload
 * casts its elements to Entity, so they must be Entity subclasses. It keeps matching entries in
 * input order and returns a new array that may be empty. Matching itself is done by Entity.match.
 */
package com.ibm.license.mgmt.core.admin.edi.entities;

import com.ibm.license.mgmt.core.admin.edi.db.DBEntity;
import com.ibm.license.mgmt.core.admin.edi.xml.XMLEntity;

import java.util.ArrayList;

public final class EntityFilter {

  // String filters
  private String customerName = null;
  
  public void setStringFilter(String field, String value) {
    
    if ( field.equals("OrganizationName") ) {
      
      customerName = value;
      
    }

  }
  
  public String getStringFilter(String field) {
    
    if ( field.equals("OrganizationName") ) {
      
      return customerName;
      
    }
    
    return null;
    
  }

  public boolean matchFilter(XMLEntity entity) {
    
    return matchFilter((Entity) entity);
    
  }

  public boolean matchFilter(DBEntity entity) {
    
    return matchFilter((Entity) entity);
    
  }

  public boolean matchFilter(Entity entity) {
    
    return entity.match(this);
    
  }

  public XMLEntity[] filter(XMLEntity[] entities) {
    
    ArrayList entries = new ArrayList();
    
    for ( int i = 0; i < entities.length; i++ ) {
      
      Entity entity = (Entity) entities[i];
      
      if ( entity.match(this) ) {
        
        entries.add(entities[i]);
        
      }
      
    }

    XMLEntity[] returnListEntities = new XMLEntity[entries.size()];
    entries.toArray(returnListEntities);
    
    return returnListEntities;
    
  }
  
  public DBEntity[] filter(DBEntity[] entities) {
    
    ArrayList entries = new ArrayList();
    
    for(int i = 0; i < entities.length; i++) {
      
      Entity entity = (Entity) entities[i];
      
      if ( entity.match(this) ) {
        
        entries.add(entities[i]);
        
      }
      
    }

    DBEntity[] returnListEntities = new DBEntity[entries.size()];
    entries.toArray(returnListEntities);
    
    return returnListEntities;
    
  }
  
  public Entity[] filter(Entity[] entities) {
    
    ArrayList entries = new ArrayList();
    
    for(int i = 0; i < entities.length; i++) {
      
      if ( entities[i].match(this) ) {
        
        entries.add(entities[i]);
        
      }
      
    }
    
    Entity[] returnListEntities = new Entity[entries.size()];
    entries.toArray(returnListEntities);
    
    return returnListEntities;
    
  }

}
