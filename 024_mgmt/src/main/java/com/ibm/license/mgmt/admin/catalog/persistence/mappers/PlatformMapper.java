/*
 * Maps Platform objects to SWCAT.PLATFORM and serves PlatformFinder lookups by local ID or by
 * name. Insert, load, update and delete statements are all keyed on ID, and new IDs come from
 * KeyGenerator. Name lookups check PORegistry first and query the table only on a miss. Finder
 * methods log a PersistenceException with its embedded exception and return null instead of
 * throwing.
 */
package com.ibm.license.mgmt.admin.catalog.persistence.mappers;

import com.ibm.license.mgmt.admin.catalog.domain.Platform;
import com.ibm.license.mgmt.admin.catalog.domain.PlatformFinder;
import com.ibm.license.mgmt.admin.catalog.persistence.PORegistry;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistenceException;
import com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject;
import com.ibm.license.mgmt.admin.catalog.util.jdbc.KeyGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 *
 * Platform mapper
 *
 */
public final class PlatformMapper extends AbstractMapper
    implements PlatformFinder
{

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";
    private final static String TABLE_NAME = "SWCAT.PLATFORM";
    private final static String COLUMNS[] = {
        "ID", "NAME"
    };
    private final static String UPDATABLE_COLUMNS[] = {
        "NAME"
    };

    /**
     * The class is final and this constructor is protected, so instances can only be created from
     * within this package.
     */
    protected PlatformMapper()
    {
        super();
        trace = new TraceHandler.TraceFeeder(this);
    }

    protected PersistentObject createPersistentObject()
    {
        return new Platform();
    }

    protected String insertStatement()
    {
        return insertStatement;
    }

    protected void doInsert(PersistentObject po, PreparedStatement stmt)
        throws SQLException
    {
        // The key is assigned to the object before binding, so the caller sees it after the
        // insert.
        po.setLocalOID(KeyGenerator.nextKey(TABLE_NAME));
        stmt.setLong(1, po.getLocalOID());
        stmt.setString(2, ((Platform)po).getName());
    }

    protected String loadStatement()
    {
        return loadStatement;
    }

    protected PersistentObject doLoad(ResultSet rs)
        throws SQLException
    {
        Platform p = (Platform)createPersistentObject();
        p.setLocalOID(new Long(rs.getLong(1)));
        p.setName(rs.getString(2));
        return p;
    }

    protected String updateStatement()
    {
        return updateStatement;
    }

    protected void doUpdate(PersistentObject po, PreparedStatement stmt)
        throws SQLException
    {
        Platform p = (Platform)po;
        stmt.setString(1, p.getName());
        // NAME comes first from UPDATABLE_COLUMNS, then the ID key column.
        stmt.setLong(2, p.getLocalOID());
    }

    protected String deleteStatement()
    {
        return deleteStatement;
    }

    public Platform findByLocalOID(long id)
    {
        return findByLocalOID(new Long(id));
    }

    public Platform findByLocalOID(Long id)
    {
        Platform p = null;
        try
        {
            // Null is returned both when loading fails with a PersistenceException and whenever
            // load itself yields null.
            p = (Platform)load(id);
        }
        catch(PersistenceException pe)
        {
            trace.jerror("findByLocalOID", pe);
            trace.jerror("findByLocalOID:embeddedEx", pe.getException());
        }
        return p;
    }

    public List findAll()
    {
        // The "%" pattern matches every non-null name through LIKE. Rows whose NAME is NULL are
        // not matched.
        return findByName("%");
    }

    public List findByName(String s)
    {
        List l = null;
        try
        {
            // A registry hit is returned as a one-element list without touching the database.
            // Otherwise the FindByName query runs.
            Platform p = (Platform)PORegistry.get(Platform.class, s);
            if(p != null)
            {
                l = new ArrayList(1);
                l.add(p);
                return l;
            } else
            {
                return abstractFindMultiple(new FindByName(s));
            }
        }
        catch(PersistenceException pe)
        {
            trace.jerror("findByName", pe);
            trace.jerror("findByName:embeddedEx", pe.getException());
        }
        return null;
    }

	/*
	 * (non-Javadoc)
	 * @see com.ibm.license.mgmt.admin.catalog.persistence.mappers.AbstractMapper#load(com.ibm.license.mgmt.admin.catalog.persistence.PersistentObject)
	 */
	public PersistentObject load(PersistentObject po) throws PersistenceException {
		return null;
	}
	
    private static class FindByName
        implements IStatementSource
    {

        public String sqlStatement()
        {
            StringBuffer sb = new StringBuffer();
            // A null name builds an IS NULL test. Any other value is matched case-insensitively
            // with LIKE after a cast to VARCHAR(50), and the results are sorted by name; for
            // example, "lin%" matches "Linux".
            sb.append("SELECT ID, NAME FROM ").append(TABLE_NAME).append(" WHERE ");
            if(name == null)
            {
                sb.append("NAME IS NULL");
            } else
            {
                sb.append("UPPER(NAME) LIKE UPPER(CAST(? AS VARCHAR(50))) ORDER BY NAME");
            }
            return sb.toString();
        }

        public Object[] parameters()
        {
        	// The parameter count matches the placeholders: none for IS NULL, and one for the LIKE
        	// form.
        	if (name == null)
        		return new Object[0];
        	else
            return new Object[] {name};
        }

        private String name;

        public FindByName(String s)
        {
            name = null;
            name = s;
        }
    }


    // SQL statements
    //
    private final String insertStatement = createInsertStatement(COLUMNS, TABLE_NAME);
    /**
     * Load and delete look up by ID, and update binds ID last after NAME.
     */
    private final String loadStatement = createLoadStatement(COLUMNS, TABLE_NAME, "ID");
    private final String updateStatement = createUpdateStatement(UPDATABLE_COLUMNS, TABLE_NAME, "ID");
    private final String deleteStatement = createDeleteStatement(TABLE_NAME, "ID");

}
