/*
 * Maps rows of the adm.base_property table to BasePropertyVO objects and back, where each row
 * carries a type code, an owner type code with the owner's id, and an optional numeric and string
 * value. Loading by id and updating go through the inherited doLoad and doUpdate hooks on a
 * connection the caller supplies, while generic insertion is refused. The custom methods take and
 * release their own connection from the base DAO and write or read link and enablement properties
 * using the owner-type and type constants. The DAO reads and writes the VO's private fields
 * directly, which the nesting of the class allows.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.Date;
import java.util.List;

public class BasePropertyDAO extends DAO
{
    /**
     * Field for copyright information in source code
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * The OWNER_TYPE_ codes are written to the owner_type column and say what kind of object
     * owner_id refers to, for example 1 for a link.
     */
    public static Short OWNER_TYPE_LINK = (short)1;

    public static Short OWNER_TYPE_SW_INV_ALGORITHM = (short)2;

    public static Short OWNER_TYPE_SW_INV_ALG_REL = (short)3;

    /**
     * The TYPE_ codes are written to the type column and say what kind of property a row holds.
     */
    public static Short TYPE_SERVER_DEFINED_LINK = (short)1;

    public static Short TYPE_USER_DEFINED_LINK = (short)2;

    public static Short TYPE_ENABLEMENT = (short)100;

    public static Short TYPE_PRIORITY = (short)101;

    /*-------------------------------------------------------------------------*\
     * SQL
    \*-------------------------------------------------------------------------*/

    /**
     * SQL statement for <code>load</code>.
     */
    private static final String SQL_LOAD = "SELECT type, owner_type, owner_id, value_int, value_str, last_modified "
            + "FROM adm.base_property WHERE id = ?";

    /**
     * OWNER_TYPE_LINK is joined into the text when the class initialises, so the statement reads
     * owner_type=1 with only the owner id bound; owner_type and owner_id are not selected because
     * the caller already knows them.
     */
    private static final String SQL_LOAD_LINK_CREATE_PROPERTY = "SELECT id, type, value_int, value_str, last_modified FROM adm.base_property "
            + " WHERE owner_type=" + OWNER_TYPE_LINK + " AND owner_id=?";

    /**
     * The id is bound explicitly from getNextOid, and last_modified is not in the column list, so
     * its value is not supplied by these inserts.
     */
    private static final String SQL_INSERT_PROPERTY = "INSERT into adm.base_property "
            + " (id, type, owner_type, owner_id, value_int, value_str) "
            + "VALUES (?,?,?,?,?,?)";

    /**
     * SQL statement for <code>update</code>
     */
    private static final String SQL_UPDATE_PROPERTY = "UPDATE adm.base_property "
            + " SET type = ? ,  owner_type = ? , owner_id = ? ,  value_int = ? ,  value_str = ? "
            + " WHERE id = ? ";

    /*-------------------------------------------------------------------------*\
     * Constructors
    \*-------------------------------------------------------------------------*/

    /**
     * Package-private constructor; sets the table name.
     */
    BasePropertyDAO()
    {
        // Sets the tableName field used by the base DAO, and it must match the table named in the
        // SQL constants.
        tableName = "adm.base_property";
    }

    /*-------------------------------------------------------------------------*\
     * SUPER METHODS
    \*-------------------------------------------------------------------------*/

    protected void doInsert(Connection i_connection, List<PersistentVO> i_objects) throws SlmException
    {
        // Rows are created only by insertEnablementProperty and insertLinkProperty, which fill in
        // the type and owner codes themselves. This hook throws an unchecked exception instead of
        // an SlmException.
        throw new UnsupportedOperationException("doInsert not allowed in BasePropertyDAO");
    }

    protected BasePropertyVO doLoad(Connection i_connection, long i_oid) throws SlmException
    {
        // Binds the oid to SQL_LOAD and copies the row into a new VO. The result-set indexes 1 to
        // 6 follow the SELECT column order exactly, so the two must change together.
        trace.jtrace("doLoad", "oid=" + i_oid);

        // create the object that we'll return
        BasePropertyVO property = new BasePropertyVO();

        // predeclare JDBC objects
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        // the load is always by OID so we can use the passed OID directly
        try
        {
            preparedStatement = i_connection.prepareStatement(SQL_LOAD);

            // Prepare the input parameters LOAD
            DB2Utility.setLong(preparedStatement, 1, i_oid);

            // Execute the query
            resultSet = preparedStatement.executeQuery();
            DB2Utility.forceNextResultSet(resultSet);

            // Get the mandatory results
            property.baseType = DB2Utility.getShort(resultSet, 1);
            property.baseOwnerType = DB2Utility.getShort(resultSet, 2);
            property.baseOwnerId = DB2Utility.getLong(resultSet, 3);
            // value_int and value_str are read with the optional getters, so either may come back
            // null.
            property.baseValueInt = DB2Utility.getOptLong(resultSet, 4);
            property.baseValueStr = DB2Utility.getOptString(resultSet, 5);
            property.lastModified = DB2Utility.getGmtTimestamp(resultSet, 6);

            // Store OID in a VO
            property.oid = i_oid;
        }
        catch (SQLException sqlException)
        {
            // Every JDBC failure leaves this method as an SlmException built by SqlUtility. The
            // finally block still closes both resources.
            throw SqlUtility.sqlToSlmException(sqlException);
        }
        finally
        {
            // close the result set and statement
            DB2Utility.close(resultSet);
            // The result set is closed before the statement that produced it. The connection is
            // left open because the caller owns it.
            DB2Utility.close(preparedStatement);
        }
        // return the object we created
        return property;
    }

    /**
     * Prepares SQL_UPDATE_PROPERTY once and runs it once per value object, each row identified by
     * its oid bound as parameter 6 to match the WHERE clause. Updates run one at a time, not as a
     * batch. Objects that are not BasePropertyVO are skipped. An empty list prepares the statement
     * and executes nothing.
     */
    protected void doUpdate(Connection i_connection, List<PersistentVO> i_properties) throws SlmException
    {
        // predeclare the update statement
        PreparedStatement preparedStatement = null;

        try
        {
            preparedStatement = i_connection.prepareStatement(SQL_UPDATE_PROPERTY);

            for (PersistentVO vo : i_properties)
            {
                if (vo instanceof BasePropertyVO)
                {
                    BasePropertyVO basePropertyVO = (BasePropertyVO)vo;
                    // Parameters 1 to 5 follow the SET column order type, owner_type, owner_id,
                    // value_int, value_str. Values 4 and 5 use the optional setters, so null
                    // values are allowed.
                    DB2Utility.setShort(preparedStatement, 1, basePropertyVO.getBasePropertyType());
                    DB2Utility.setShort(preparedStatement, 2, basePropertyVO.getBasePropertybaseOwnerType());
                    DB2Utility.setLong(preparedStatement, 3, basePropertyVO.getBasePropertyOwnerId());
                    DB2Utility.setOptLong(preparedStatement, 4, basePropertyVO.getBasePropertyValueInt());
                    DB2Utility.setOptString(preparedStatement, 5, basePropertyVO.getBasePropertyValueStr());
                    DB2Utility.setLong(preparedStatement, 6, basePropertyVO.getOid());
                    DB2Utility.executeUpdate(preparedStatement);
                }
            }
        }
        catch (SQLException sqlException)
        {
            throw SqlUtility.sqlToSlmException(sqlException);
        }
        finally
        {
            // close the statement
            DB2Utility.close(preparedStatement);
        }
    }

    /*-------------------------------------------------------------------------*\
     * Custom Methods
    \*-------------------------------------------------------------------------*/

    public BasePropertyVO loadLinkCreateProperty(Long i_linkId) throws SlmException
    {
        // Reads the property owned by the given link, using a connection from getConnection that
        // is always released in the finally block. Only the row the result set is positioned on is
        // read. The query has no ORDER BY, so if a link owns several properties the SQL does not
        // decide which one is returned.
        trace.jtrace("loadLinkCreateProperty", "linkId=" + i_linkId);

        // create the object that we'll return
        BasePropertyVO vo = new BasePropertyVO();

        // predeclare JDBC objects
        PreparedStatement preparedStatement = null;
        ResultSet resultSet = null;

        Connection connection = getConnection();

        // the property is looked up by the owning link's id
        try
        {
            preparedStatement = connection.prepareStatement(SQL_LOAD_LINK_CREATE_PROPERTY);

            // Prepare the input parameters LOAD
            DB2Utility.setLong(preparedStatement, 1, i_linkId);

            // Execute the query
            resultSet = preparedStatement.executeQuery();
            DB2Utility.forceNextResultSet(resultSet);

            // Get the mandatory results
            vo.oid = DB2Utility.getLong(resultSet, 1);
            vo.baseType = DB2Utility.getShort(resultSet, 2);
            // These two values are set from the constant and the argument, not read from the row,
            // because the WHERE clause already fixes them.
            vo.baseOwnerType = OWNER_TYPE_LINK;
            vo.baseOwnerId = i_linkId;
            vo.baseValueInt = DB2Utility.getOptLong(resultSet, 3);
            vo.baseValueStr = DB2Utility.getOptString(resultSet, 4);
            vo.lastModified = DB2Utility.getGmtTimestamp(resultSet, 5);
        }
        catch (SQLException sqlException)
        {
            throw SqlUtility.sqlToSlmException(sqlException);
        }
        finally
        {
            // close the result set and statement
            DB2Utility.close(resultSet);
            DB2Utility.close(preparedStatement);
            releaseConnection(connection);
        }
        // return the object we created
        return vo;
    }

    /**
     * Writes one enablement row (type 100, owner type 3) for each id in the list. All rows are
     * added to a single batch and sent by executeBatch. Each row gets its own id from getNextOid.
     * The flag goes into value_int through setOptBoolean, and value_str is left null.
     */
    public void insertEnablementProperty(List<Long> i_algorithRelIds, boolean i_enabled) throws SlmException
    {
        PreparedStatement preparedStatement = null;
        Connection connection = getConnection();

        try
        {
            preparedStatement = connection.prepareStatement(SQL_INSERT_PROPERTY);

            // one enablement property per algorithm relation, inserted as a batch
            for (long algorithmRelId: i_algorithRelIds)
            {
                // Prepare the input parameters
                DB2Utility.setLong(preparedStatement, 1, getNextOid());
                DB2Utility.setShort(preparedStatement, 2, TYPE_ENABLEMENT.shortValue());
                DB2Utility.setShort(preparedStatement, 3, OWNER_TYPE_SW_INV_ALG_REL.shortValue());
                DB2Utility.setLong(preparedStatement, 4, algorithmRelId);
                DB2Utility.setOptBoolean(preparedStatement, 5, i_enabled);
                DB2Utility.setOptString(preparedStatement, 6, null);
                DB2Utility.addBatchUpdate(preparedStatement);
            }

            // With an empty list no rows are batched, so executeBatch has nothing to send.
            preparedStatement.executeBatch();
        }
        catch (SQLException sqlException)
        {
            throw SqlUtility.sqlToSlmException(sqlException);
        }
        finally
        {
            DB2Utility.close(preparedStatement);
            // The connection comes from getConnection above and is released here, whether the
            // batch succeeds or throws.
            releaseConnection(connection);
        }
    }


    /**
     * Inserts one link property row with type 2 (user-defined link) and owner type 1 (link),
     * storing the given text in value_str and a null value_int. Rows with owner type 1 are the
     * ones loadLinkCreateProperty looks up by link id.
     */
    public void insertLinkProperty(long i_linkId, String i_propertyStr) throws SlmException
    {
        trace.jtrace("insertLinkProperty", "linkId=" + i_linkId);

        PreparedStatement preparedStatement = null;
        Connection connection = getConnection();

        try
        {
            preparedStatement = connection.prepareStatement(SQL_INSERT_PROPERTY);

            // Prepare the input parameters
            DB2Utility.setLong(preparedStatement, 1, getNextOid());
            DB2Utility.setShort(preparedStatement, 2, TYPE_USER_DEFINED_LINK.shortValue());
            DB2Utility.setShort(preparedStatement, 3, OWNER_TYPE_LINK.shortValue());
            DB2Utility.setLong(preparedStatement, 4, i_linkId);
            DB2Utility.setOptLong(preparedStatement, 5, null);
            DB2Utility.setOptString(preparedStatement, 6, i_propertyStr);

            // Execute the query
            preparedStatement.execute();
        }
        catch (SQLException sqlException)
        {
            throw SqlUtility.sqlToSlmException(sqlException);
        }
        finally
        {
            DB2Utility.close(preparedStatement);
            // Releases the connection taken at the start of the method, also when the insert
            // fails.
            releaseConnection(connection);
        }
    }

    /*-------------------------------------------------------------------------*\
     * Value Object
    \*-------------------------------------------------------------------------*/

    /**
     * This class implements a value object that is used to store a base property.
     */
    public static class BasePropertyVO extends PersistentVO
    {
        /**
         * The short that describes the type of the property.
         */
        private short baseType;

        /**
         * The short that describes the type of object the property is owned by.
         */
        private short baseOwnerType;

        /**
         * The long that identifies the object this property is owned by.
         */
        private long baseOwnerId;

        /**
         * The long value associated with this object.
         */
        private Long baseValueInt;

        /**
         * The String value associated with this object.
         */
        private String baseValueStr;

        // our default constructor
        public BasePropertyVO()
        {}

        // our multiple-parameter constructor
        public BasePropertyVO(long i_oid, short i_type, short i_ownerType, long i_ownerId, Long i_valuePropertyInt,
                String i_valuePropertyStr, Timestamp i_lastModified)
        {
            // oid and lastModified are inherited from PersistentVO. The other fields are the VO's
            // own columns. A null value for the numeric or string field is stored as given.
            oid = i_oid;
            baseType = i_type;
            baseOwnerType = i_ownerType;
            baseOwnerId = i_ownerId;
            baseValueInt = i_valuePropertyInt;
            baseValueStr = i_valuePropertyStr;
            lastModified = i_lastModified;

        }

        // getters
        public short getBasePropertyType()
        {
            return baseType;
        }

        /**
         * The method name is used as it stands by doUpdate to bind owner_type.
         */
        public short getBasePropertybaseOwnerType()
        {
            return baseOwnerType;
        }

        public long getBasePropertyOwnerId()
        {
            return baseOwnerId;
        }

        /**
         * This value is null when the value_int column holds no value. doUpdate writes it back
         * with setOptLong.
         */
        public Long getBasePropertyValueInt()
        {
            return baseValueInt;
        }

        public String getBasePropertyValueStr()
        {
            return baseValueStr;
        }

        public Date getBasePropertyLastModified()
        {
            return lastModified;
        }

        @Override
        public String toString()
        {
            return "";
        }

        /**
         * No setters exist for oid or lastModified. Inside this file they are set only by the
         * constructor or directly by the DAO's load methods.
         */
        public void setBaseOwnerId(long baseOwnerId)
        {
            this.baseOwnerId = baseOwnerId;
        }

        public void setBaseOwnerType(short baseOwnerType)
        {
            this.baseOwnerType = baseOwnerType;
        }

        public void setBaseType(short baseType)
        {
            this.baseType = baseType;
        }

        public void setBaseValueInt(Long baseValueInt)
        {
            this.baseValueInt = baseValueInt;
        }

        public void setBaseValueStr(String baseValueStr)
        {
            this.baseValueStr = baseValueStr;
        }

    }
}
