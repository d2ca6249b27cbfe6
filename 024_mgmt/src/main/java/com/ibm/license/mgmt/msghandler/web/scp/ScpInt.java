package com.ibm.license.mgmt.msghandler.web.scp;

/**
 * Table tag names written between "<" and ">" by openTable and closeTable. They are matched
 * case-insensitively and without trimming by isStartTable and isEndTable, so each name must differ
 * from every other name ignoring case. A name must not contain ":", because that changes the token
 * count and the tag is no longer read as a table. It must not start with "/", which marks an end
 * tag, and it must not carry surrounding spaces. These values go on the wire, so changing one
 * changes both what is sent and what is recognised on reading.
 */
public interface ScpInt {

    /**
     * The components table tag.
     */
    String COMPONENTS = "components";

    /**
    * Division table.
    */
    String DIVISION = "division";

    /**
     * Deleted Division table.
     */
    String DELETED_DIVISIONS = "deletedDivisions";

    /**
     * Divisions table.
     */
    String DIVISIONS = "divisions";
    
    /**
     * Agent Parameters list table.
     */
    String AGENT_PARAMETERS_LIST = "agentParametersList";

    /**
     * The enterprise table tag.
     */
    String ENTERPRISE = "enterprise";

    /**
     * Event Table.
     */
    String EVENTS = "events";

    /**
     * The entitlements table tag name.
     */
    String ENTITLEMENTS = "entitlements";

    /**
     * The files table tag.
     */
    String FILES = "files";

    /**
     * Deleted Files table tag.
     */
    String DELETED_FILES = "filesdeleted";

    /**
     * The licenses table tag.
     */
    String LICENSES = "licenses";

    /**
     * Deleted Licenses table tag.
     */
    String DELETED_LICENSES = "deletedLicenses";

    /**
     * The signatures table tag.
     */
    String SIGNATURES = "signatures";

    /**
     * The modules table tag.
     */
    String MODULES = "modules";

    /**
     * The inactive agents table name.
     */
    String INACTIVE_AGENTS = "inactiveAgents";

    /**
     * The agents table name.
     */
    String AGENTS = "agents";

    /**
     * The nodes table name.
     */
    String NODES = "nodes";

    /**
     * The node ids table name.
     */
    String NODE_IDS = "nodeIds";

    /**
     * Deleted Nodes table name.
     */
    String DELETED_NODES = "deletedNodes";

    /**
     * The servers table name.
     */
    String SERVERS = "servers";

    /**
     * Deleted Servers table name.
     */
    String DELETED_SERVERS = "deletedServers";

    /**
     * The vendors table name.
     */
    String VENDORS = "vendors";

    /**
     * The unknown table name.
     */
    String UNKNOWNS = "unknowns";

    /**
     * The users table name.
     */
    String USERS = "users";

    /**
     * The remote file systems table tag.
     */
    String REMOTE_FILE_SYSTEMS = "remoteFileSystems";

    /**
     * The codes table tag.
     */
    String CODES = "codes";

    /**
     * The inventory table tag.
     */
    String INVENTORY = "inventories";

    /**
     * The inventory records table tag.
     */
    String INVENTORY_RECORDS = "inventory_records";

    /**
     * The tocheck table tag.
     */
    String TOCHECK = "tocheck";

    /**
     * The checked table tag.
     */
    String CHECKED = "checked";

    /**
     * Online grant table tag.
     */
    String ONLINE_GRANT = "online_grant";

    /**
     * Online release table tag.
     */
    String ONLINE_RELEASE = "online_release";

    /**
     * Online regrant table tag.
     */
    String ONLINE_REGRANT = "online_regrant";

    /**
     * Offline grant table tag.
     */
    String OFFLINE_GRANT = "offline_grant";

    /**
     * Offline regrant table tag.
     */
    String OFFLINE_REGRANT = "offline_regrant";

    /**
     * Offline update table tag.
     */
    String OFFLINE_UPDATE = "offline_update";

    /**
     * Offline request table tag.
     */
    String OFFLINE_REQUEST = "offline_request";

    /**
     * Offline response table tag.
     */
    String OFFLINE_RESPONSE = "offline_response";

    /**
     * Measure table tag.
     */
    String MEASURES = "measures";

    /**
     * VM_layers table tag.
     */
    String VMLAYERS = "vm_layers";

    /**
     * VM_SamplesLayer table tag.
     */
    String VMSAMPLESLAYERS = "vm_samples_layers";

    /**
     * VM_AgentsSamplesLayer table tag.
     */
    String VMAGENTSSAMPLESLAYERS = "vm_agents_samples_layers";

    /**
     * Raw Measure table tag.
     */
    String MEASURE_RAW = "measure_raw";

    /**
     * Offline session table tag.
     */
    String OFFLINE_SESSION = "offline_session";

    /**
     * The SPBs seats table tag.
     */
    String SPBS = "spbs";

    /**
     * The AGT default parameters table.
     */
    String AGT_DEFAULT = "agt_default_parameters";

    /**
     * The END file marker.
     */
    String ENDFILE = "END";
    
    /**
     * The remote inventories table.
     */
    String REMOTE_INVENTORIES = "remoteInventories";

    /**
     * The inventory files table.
     */
    String INVENTORY_FILES = "inventoryFiles";
    
    /**
     * The shared disks table.
     */
    String SHARED_DISKS = "sharedDisks";
    
    /**
     * The products table.
     */
    String PRODUCTS = "products";
    
    /**
     * The patches table.
     */
    String PATCHES = "patches";
}
