/*
 * Abstract base for persistent value objects that adds a writable object id and an optional parent
 * id to DAO.PersistentVO.
 */
package com.ibm.license.mgmt.dao.virt;

import com.ibm.license.mgmt.dao.DAO;

public abstract class VirtualizationVO extends DAO.PersistentVO
{

    static final String COPYRIGHT = "(C) Copyright Acme Software 2001,2012. All rights reserved.";

    /**
     * Boxed Long, so it may be null, and nothing here checks it.
     */
    private Long parentId;

    public VirtualizationVO()
    {
        super();
    }

    /**
     * Assigns the oid field inherited from DAO.PersistentVO.
     */
    public void setOid(long oid)
    {
        this.oid = oid;
    }

    public void setParentId(Long parentId)
    {
        this.parentId = parentId;
    }

    public Long getParentId()
    {
        return parentId;
    }

}
