/*
 * Wraps one stored base property so the business layer can read its value, type and last change
 * time without touching the DAO. The static finders load a value object through the DAO factory
 * and attach it to a new BO. The getters read from that attached object. The two insert methods
 * pass their arguments straight to the DAO and do not read the attached object.
 */
package com.ibm.license.mgmt.bl;

import com.ibm.license.mgmt.dao.BasePropertyDAO;
import com.ibm.license.mgmt.dao.DAOFactory;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Date;
import java.util.List;

public class BasePropertyBO extends BO {

    static final String COPYRIGHT = "(C) Copyright Sample Ltd 2001,2010. All rights reserved.";
    
    /**
     * Null until findByID or loadLinkProperty sets it, so the getters below need a BO obtained
     * from one of those finders.
     */
    private BasePropertyDAO.BasePropertyVO vo = null;
    
    /**
     * Repeats the DAO constants so that callers in this layer can pass them without importing the
     * DAO.
     */
    public static Short OWNER_TYPE_LINK = BasePropertyDAO.OWNER_TYPE_LINK;
    public static Short TYPE_SERVER_DEFINED_LINK = BasePropertyDAO.TYPE_SERVER_DEFINED_LINK;
    
    public static BasePropertyBO findByID(long oid) throws SlmException {
        
        BasePropertyDAO.BasePropertyVO bpvo = null;
        BasePropertyDAO bpdao = DAOFactory.getBasePropertyDAO();
        // The DAO's generic load result is cast to the property value object, so a record of any
        // other type fails here with a ClassCastException.
        bpvo = (BasePropertyDAO.BasePropertyVO) bpdao.load( oid );
        
        BasePropertyBO bpbo = new BasePropertyBO();
        bpbo.vo = bpvo;
        
        return bpbo;
    }
    
    public static BasePropertyBO loadLinkProperty( long linkId ) throws SlmException { 
        
        BasePropertyDAO bpdao = DAOFactory.getBasePropertyDAO();
        
        BasePropertyDAO.BasePropertyVO bpvo = null;
        // Looked up by link id rather than by property oid; the DAO picks which property of the
        // link is returned.
        bpvo = bpdao.loadLinkCreateProperty(linkId);
        
        BasePropertyBO bpbo = new BasePropertyBO();
        bpbo.vo = bpvo;
        
        return bpbo;
        
    }
    
    public void insertEnablementPropertyBO(List<Long> relationshipIDs, boolean value ) throws SlmException { 
        
        BasePropertyDAO bpdao = DAOFactory.getBasePropertyDAO();
        bpdao.insertEnablementProperty(relationshipIDs, value);                
    }
    
    public void insertLinkPropertyBO(long linkId, String userName) throws SlmException { 
        
        BasePropertyDAO bpdao = DAOFactory.getBasePropertyDAO();
        bpdao.insertLinkProperty( linkId, userName );                
    }
    
    public Date getBasePropertyLastModified() {
        return vo.getBasePropertyLastModified();
    }
    
    public short getBasePropertyType() {
        return vo.getBasePropertyType();
    }
    
    public String getBasePropertyValueStr() {
        return vo.getBasePropertyValueStr();
    }
}
