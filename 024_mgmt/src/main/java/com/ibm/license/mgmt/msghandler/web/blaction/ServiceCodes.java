/*
 * Numeric service identifiers, declared as interface constants and so implicitly public, static
 * and final.
 */
package com.ibm.license.mgmt.msghandler.web.blaction;

public interface ServiceCodes {
    int SERVER_PLUGIN = 0;
    int UPDATE_AGENT_INVENTORY = 1;
    int UPDATE_AGENT_INFO = 2;
    int DOWNLOAD_TOPOLOGY = 3;
    int AGENT_INACTIVE_WARNING = 4;
    int DOWNLOAD_PARAMETERS = 5;
    int DOWNLOAD_ENTITLEMENT = 6;
    int UPDATE_USAGE_INFORMATION = 7;
    int UPDATE_UNKNOWN_FILES = 8;
    int DOWNLOAD_CATALOG = 9;
    int VM_UPDATE = 10;
    /**
     * No constant takes the value 11.
     */
    int UPDATE_MEASURE_SERVER = 12;
    int UPDATE_MEASURE_INFORMATION = 13;
    int RETRIEVE_UNSYNCHED_AGENTS = 14;
    int UPDATE_AGENT_STATUS_AND_INFO = 15;
    int UPDATE_COMBO_INFO = 16;
    // tmr only
    int DOWNLOAD_CATALOG_TMR = 17;
    /**
     * Constants up to UPDATE_MESSAGE follow the same numbering.
     */
    int AGENT_INFO_TMR = 18;
    int DIVISION_INFO_TMR = 19;
    int UPDATE_MESSAGE = 20;
}
