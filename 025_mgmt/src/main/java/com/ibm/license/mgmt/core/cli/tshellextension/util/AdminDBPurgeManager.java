/*
 * Registers six ADM-schema tables in the DBPurgeManager purge list. Each item deletes rows whose
 * time column is earlier than startTime, which the superclass sets to now minus the given number
 * of days. The superclass cleanDB then walks the items in the order they were added and runs each
 * one.
 */
package com.ibm.license.mgmt.core.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * 
 *         Purges old values in the db
 * 
 */
public class AdminDBPurgeManager extends DBPurgeManager {
    static final String COPYRIGHT = Copyright.COPYRIGHT_2005;

    static final String ADMIN_PREFIX = "ADM.";

    /**
     * super(days) must run first so that startTime is set before initialize copies it into every
     * PurgeItem; for example, days = 30 removes rows older than 30 days.
     */
    public AdminDBPurgeManager(int days) {
        super(days);
        initialize();
    }

    protected void initialize() {
        String schema = ADMIN_PREFIX; // NOPMD
        String tableName;
        String query; // NOPMD
        String update;
        tableName = schema + "AGENT_DELETED"; // NOPMD
        query = "SELECT " + tableName + ".ID FROM " + tableName + " WHERE DELETED_TIME < ?"; // NOPMD
        update = "DELETE FROM " + tableName + " WHERE ID = ?"; // NOPMD
        // Four-argument form: the SELECT gathers IDs older than startTime, and executeBunch
        // deletes them by ID in batches of 1000, committing after each batch.
        addItem(new PurgeItem(tableName, query, update, startTime));
        tableName = schema + "AGENT_EVENT"; // NOPMD
        update = "DELETE FROM " + tableName + " WHERE TIME < ?"; // NOPMD
        // Three-argument form with no select query, so execute takes the single-statement path
        // that binds startTime straight into this DELETE.
        addItem(new PurgeItem(tableName, update, startTime));
        tableName = schema + "DIVISION_DELETED"; // NOPMD
        query = "SELECT " + tableName + ".ID FROM " + tableName + " WHERE DELETED_TIME < ?"; // NOPMD
        update = "DELETE FROM " + tableName + " WHERE ID = ?"; // NOPMD
        addItem(new PurgeItem(tableName, query, update, startTime));
        tableName = schema + "MEASURE"; // NOPMD
        query = "SELECT " + tableName + ".ID FROM " + tableName + " WHERE END_TIME < ?"; // NOPMD
        update = "DELETE FROM " + tableName + " WHERE ID = ?"; // NOPMD
        addItem(new PurgeItem(tableName, query, update, startTime));
        tableName = schema + "NODE_DELETED"; // NOPMD
        query = "SELECT " + tableName + ".ID FROM " + tableName + " WHERE DELETED_TIME < ?"; // NOPMD
        update = "DELETE FROM " + tableName + " WHERE ID = ?"; // NOPMD
        addItem(new PurgeItem(tableName, query, update, startTime));
        tableName = schema + "PROD_HINV"; // NOPMD
        query = "SELECT " + tableName + ".ID FROM " + tableName + " WHERE END_TIME < ?"; // NOPMD
        update = "DELETE FROM " + tableName + " WHERE ID = ?"; // NOPMD
        addItem(new PurgeItem(tableName, query, update, startTime));
    }
}
