/*
 * Formats a JDBC result set as text and records database metadata. resultSetToString renders a
 * header of bracketed column names, a dash rule and one bracketed line per row. logMetadata logs
 * the database version and product and copies them into JVM system properties under the key
 * constants, where later code can read them with System.getProperty. Both methods log errors
 * rather than throw them.
 */
package com.ibm.license.mgmt.install.patch.utils;

import com.ibm.license.mgmt.install.patch.framework.PatchLogger;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A class containing static methods to help interact with JDBC
 */
public class JDBCUtils
{
    /**
     * System property keys written by logMetadata; each value equals its constant's name.
     */
    public static final String JDBC_PROPERTY_MAJOR_VERSION = "JDBC_PROPERTY_MAJOR_VERSION";
    public static final String JDBC_PROPERTY_MINOR_VERSION = "JDBC_PROPERTY_MINOR_VERSION";
    public static final String JDBC_PROPERTY_PRODUCT_VERSION = "JDBC_PROPERTY_PRODUCT_VERSION";
    public static final String JDBC_PROPERTY_PRODUCT_NAME = "JDBC_PROPERTY_PRODUCT_NAME";

    public static String resultSetToString(PatchLogger log, ResultSet resultSet)
    {
        try
        {
            Vector<String> lines = new Vector<String>();
            StringBuffer line = new StringBuffer();
            int cols,col,idx,count;

            count = 0;
            ResultSetMetaData md = resultSet.getMetaData();
            cols = md.getColumnCount();
            for (col=1; col<=cols; ++col)
            {
                line.append("["+md.getColumnName(col)+"]");
                if (col < cols)
                    line.append(", ");
            }
            lines.add(line.toString());
            // Every character becomes a dash, giving a rule as wide as the header; e.g. "[ID],
            // [NAME]" gives twelve dashes.
            lines.add(line.toString().replaceAll(".","-"));
            line = new StringBuffer();
            // first() rewinds to row one, which needs a scrollable result set. An empty set
            // returns false, and the method then reports "ZERO ROWS" even though a header was
            // built.
            if (resultSet.first())
            {
                do {
                    count++;
                    for (col=1; col<=cols; ++col)
                    {
                        // A SQL null prints as "[null]" through string concatenation.
                        line.append("["+resultSet.getObject(col)+"]");
                        if (col < cols)
                            line.append(", ");
                    }
                    lines.add(line.toString());
                    line = new StringBuffer();
                } while (resultSet.next());
            }
            for (idx=0; idx < lines.size(); ++idx)
            {
                line.append(lines.elementAt(idx)+"\n");
            }
            return (count > 0 ? line.toString() : "ZERO ROWS");

        } catch (SQLException e)
        {
            log.traceException(e);
            // An empty string marks failure, distinct from the "ZERO ROWS" result.
            return "";
        }
    } // resultSetToString

    public static void logMetadata(PatchLogger log, Connection conn)
    {
        log.entering("JDBCUtils","logMetadata");
        try
        {
            DatabaseMetaData meta = conn.getMetaData();

            // Each version lookup has its own try, so a driver that cannot report one version
            // still gets the other values logged and stored.
            try
            {
                int majorVersion = meta.getDatabaseMajorVersion();
                log.fine("major Version: "+majorVersion);
                System.setProperty(JDBCUtils.JDBC_PROPERTY_MAJOR_VERSION,""+majorVersion);
            } catch (Exception e)
            {
                log.fine("major Version: unsupported feature");
            }

            try
            {
                int minorVersion  = meta.getDatabaseMinorVersion();
                log.fine("minorVersion: "+minorVersion);
                System.setProperty(JDBCUtils.JDBC_PROPERTY_MINOR_VERSION,""+minorVersion);
            } catch (Exception e)
            {
                log.fine("minorVersion unsupported feature");
            }
            String productName = meta.getDatabaseProductName();
            String productVersion = meta.getDatabaseProductVersion();

            log.fine("productName: "+productName);
            log.fine("productVersion: "+productVersion);
            // Concatenating with "" turns a null name or version into "null", since
            // System.setProperty rejects a null value.
            System.setProperty(JDBCUtils.JDBC_PROPERTY_PRODUCT_NAME,""+productName);
            System.setProperty(JDBCUtils.JDBC_PROPERTY_PRODUCT_VERSION,""+productVersion);
        } catch(SQLException sqle)
        {
            log.fine("An SQL Exception occurred during getMetadata: "+sqle.toString());
        } catch(Exception e)
        {
            log.traceException(e);
        }
        log.exiting("JDBCUtils","logMetadata");
    } // logMetadata
} // class JDBCUtils
