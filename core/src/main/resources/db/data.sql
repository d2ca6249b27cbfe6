-- Rows the server needs on its first start (loaded once, right after schema.sql).
-- Times are GMT, in the formats the code parses: days as yyyy-MM-dd (DB2Utility.parseDay),
-- times as yyyy-MM-dd HH:mm:ss.SSS (DB2Utility.parseDate).

-- DB2's one-row table.
INSERT INTO sysibm.sysdummy1 (ibmreqd) VALUES ('Y');

-- The default customer, its default division (scan group) and the default report group.
INSERT INTO adm.customer (id, name, description, last_modified)
    VALUES (1, 'DEFAULT', 'Default customer', CURRENT_TIMESTAMP);
INSERT INTO adm.division (id, name, customer_id, description, is_default, type, creation_time, last_modified,
        sw_scan_config_time, remote_sw_scan_config_time)
    VALUES (2, 'Default', 1, 'Default division', 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP,
        CURRENT_TIMESTAMP);
INSERT INTO adm.report_group (id, name, description, is_default, creation_time)
    VALUES (3, 'DEFAULT', 'Default report group', 1, CURRENT_TIMESTAMP);

-- The placeholder processor type for processors that match no known type (ProcessorTypeDAO.loadUnknown).
INSERT INTO adm.processor_type (id, vendor_int_value, vendor_disp_value, brand_int_value, brand_disp_value,
        type_int_value, type_disp_value, model_int_value, model_disp_value, description)
    VALUES (1, 'UNK', 'Unknown', 'UNK', 'Unknown', '0', 'Unknown', 'UNK', 'Unknown', 'Unknown processor');

-- Control values (adm.control, read through ControlHandlerDAO and the code's own queries).
INSERT INTO adm.control (name, value) VALUES
    ('ADMIN_ID', REPLACE(UPPER(CAST(RANDOM_UUID() AS VARCHAR)), '-', '')),
    ('SP_ENABLED', 'false'),
    ('VM_MANAGER_DC_ENABLED', 'false'),
    ('NEW_AGGREGATION_ENABLED', 'true'),
    ('SCHEDULED_AUTO_BUNDLING_ENABLED', 'false'),
    ('STG_REPORTING_ENABLED', 'N'),
    ('DEFAULT_DIVISION_ID', '2'),
    ('DEFAULT_CUSTOMER_NAME', 'DEFAULT'),
    ('DATABASE_VERSION', '7.2.2.26'),
    ('DATABASE_SCHEMA_VERSION', '7.2.2.26'),
    ('BUILD_VERSION', '20120905-1751'),
    ('DB_CREATION', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('FIRST_TO_AGGREGATE_DAY', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT')),
    ('FIRST_TO_RECALCULATE_DAY', ''),
    ('FIRST_TO_CLEAN_USAGE_DAY', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT')),
    ('LATEST_PURGED_DATE', FORMATDATETIME(CURRENT_TIMESTAMP - 1 DAY, 'yyyy-MM-dd', 'en', 'GMT')),
    ('LAST_AGGREGATE_STEP', '0'),
    ('AGGR_REC_BLOCKED', 'false'),
    ('LAST_INVENTORY_EXEC_TIME', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('HW_SCAN_CONFIG_TIME', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('FULL_HW_SCAN_CONFIG_TIME', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('SW_SCAN_CONFIG_TIME', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('REMOTE_SW_SCAN_CONFIG_TIME', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('USE_SCAN_CONFIG_TIME', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('MAX_WAITING_TIME_FOR_LATE_DATA', '30'),
    ('MAX_WAITING_TIME_FOR_STDALONE_LATE_DATA', '30'),
    ('LIC_USAGE_RETENTION_TIME', '90'),
    ('KEEP_EVENTS_DAYS', '30'),
    ('MAX_SELECTED_ROWS_COUNT', '1000'),
    ('REPORT_PERIOD', 'MONTHS'),
    ('REPORT_START_DATE', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT')),
    ('REPORT_FINALIZATION_DELAY', '0'),
    ('REPORT_FINALIZATION_GRACE_PERIOD', '0'),
    ('MAX_NUMBER_OF_HOSTNAMES_IN_EMAIL', '100'),
    ('REFRESH_PROCESSORS_PANEL_NEEDED', 'false'),
    ('CATALOG_INSTALL', 'false'),
    ('CATALOG_FILE_READY', 'false'),
    ('CATALOG_FILE_CONSISTENT', 'false'),
    ('CATALOG_UPDATE', '0'),
    ('CATALOG_UPDATE_SEQ_NUMBER', '0'),
    ('CATALOG_LAST_MODIFIED', '0'),
    ('CATALOG_MODIFICATION_IN_PROGRESS', 'false'),
    ('CAT_MGR_ERROR_CONTROL_FIELD', ''),
    ('DATA_VERSION', '0'),
    ('TIER_TABLE_VERSION', '0'),
    ('VUT_VERSION', '0'),
    ('LAST_SOFT_INV_MQT_UPDATE_TIME', '0');

-- Software catalog control values (the same keys in swcat.control and its adm copy).
INSERT INTO swcat.control (name, ctrl_value) VALUES ('IBM_USE_ONLY', 'true');
INSERT INTO adm.swcat_control (name, ctrl_value) VALUES ('IBM_USE_ONLY', 'true');

-- Id blocks: lic.oid for OidManager (names as the DTOs give them), adm.oid and swcat.oid for
-- DAO.getNextOid (lower-case table names; virt.* tables reserve from adm.oid).
INSERT INTO lic.oid (table_name, last_id, block_size) VALUES
    ('LIC.PROPERTY', 1000, 100),
    ('LIC.RESOURCE', 1000, 100),
    ('LIC.GROUP', 1000, 100),
    ('LIC.ENDUSER', 1000, 100);
INSERT INTO adm.oid (table_name, last_id, block_size) VALUES
    ('adm.agent', 1000, 100),
    ('adm.agent_deleted', 1000, 100),
    ('adm.agent_division', 1000, 100),
    ('adm.agent_hardware_status', 1000, 100),
    ('adm.agent_inv', 1000, 100),
    ('adm.agent_ip', 1000, 100),
    ('adm.agent_scan_history', 1000, 100),
    ('adm.algorithm_relationship', 1000, 100),
    ('adm.base_property', 1000, 100),
    ('adm.branch', 1000, 100),
    ('adm.cit_scan_attribute', 1000, 100),
    ('adm.cluster', 1000, 100),
    ('adm.comp_entitl', 1000, 100),
    ('adm.component', 1000, 100),
    ('adm.component_connections', 1000, 100),
    ('adm.conf_cit_scan_attribute_date', 1000, 100),
    ('adm.current_part_numbers', 1000, 100),
    ('adm.customer', 1000, 100),
    ('adm.division', 1000, 100),
    ('adm.division_deleted', 1000, 100),
    ('adm.eff_prod_inv', 1000, 100),
    ('adm.entitlement', 1000, 100),
    ('adm.event', 1000, 100),
    ('adm.fs_scan_info', 1000, 100),
    ('adm.ibm_report', 1000, 100),
    ('adm.link', 1000, 100),
    ('adm.measure', 1000, 100),
    ('adm.measure_ldata', 1000, 100),
    ('adm.measure_raw', 1000, 100),
    ('adm.native_sw', 1000, 100),
    ('adm.node', 1000, 100),
    ('adm.node_deleted', 1000, 100),
    ('adm.notification', 1000, 100),
    ('adm.prd_aggr', 1000, 100),
    ('adm.prd_aggr_node_rel', 1000, 100),
    ('adm.prd_os_node_aggr_rel', 1000, 100),
    ('adm.processor_type', 1000, 100),
    ('adm.prod_hinv', 1000, 100),
    ('adm.prod_inv', 1000, 100),
    ('adm.pvu_prod_inv', 1000, 100),
    ('adm.report_group', 1000, 100),
    ('adm.rule_type', 1000, 100),
    ('adm.rvu_prd_aggr', 1000, 100),
    ('adm.rvu_prd_aggr_node_rel', 1000, 100),
    ('adm.rvu_prd_os_node_aggr_rel', 1000, 100),
    ('adm.rvu_prod_inv', 1000, 100),
    ('adm.shared_disk_info', 1000, 100),
    ('adm.shared_disk_inv', 1000, 100),
    ('adm.stg_prod_inv', 1000, 100),
    ('adm.stg_rel_aggr', 1000, 100),
    ('adm.stg_rel_aggr_node_rel', 1000, 100),
    ('adm.stg_rel_os_node_aggr_rel', 1000, 100),
    ('adm.sw_inv_algorithm', 1000, 100),
    ('adm.sw_scan_history', 1000, 100),
    ('adm.swproduct', 1000, 100),
    ('adm.tier', 1000, 100),
    ('adm.time_period_lock', 1000, 100),
    ('adm.topology_late_data', 1000, 100),
    ('adm.usage_aggr', 1000, 100),
    ('adm.usage_aggr_last', 1000, 100),
    ('adm.usage_aggr_max', 1000, 100),
    ('adm.usage_comp', 1000, 100),
    ('adm.usage_late_data', 1000, 100),
    ('adm.vm', 1000, 100),
    ('adm.vm_manager', 1000, 100),
    ('adm.vut', 1000, 100),
    ('lic.conf_key', 1000, 100),
    ('lic.conf_key_value', 1000, 100),
    ('lic.enduser', 1000, 100),
    ('lic.group', 1000, 100),
    ('lic.property', 1000, 100),
    ('lic.resource', 1000, 100),
    ('virt.cluster', 1000, 100),
    ('virt.decomissioning', 1000, 100),
    ('virt.guest', 1000, 100),
    ('virt.host', 1000, 100),
    ('virt.root', 1000, 100),
    ('virt.virtualization', 1000, 100);
INSERT INTO swcat.oid (table_name, last_id, block_size) VALUES
    ('swcat.branch', 1000, 100),
    ('swcat.component', 1000, 100),
    ('swcat.inventory_sig', 1000, 100),
    ('swcat.part_number', 1000, 100),
    ('swcat.pid', 1000, 100),
    ('swcat.platform', 1000, 100),
    ('swcat.signature', 1000, 100),
    ('swcat.swproduct', 1000, 100),
    ('swcat.vendor', 1000, 100);
