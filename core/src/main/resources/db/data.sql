-- Rows the server needs on its first start (loaded once, right after schema.sql).
-- Times are GMT, in the formats the code parses: days as yyyy-MM-dd (DB2Utility.parseDay),
-- times as yyyy-MM-dd HH:mm:ss.SSS (DB2Utility.parseDate).

-- The default customer (the one the services name: ServerConstants.UNIVERSAL_CUSTOMER_ID and _NAME),
-- its default division (scan group) and the default report group.
INSERT INTO adm.customer (id, name, description, last_modified)
    VALUES (1, 'DEFAULT_CUSTOMER', 'Default customer', CURRENT_TIMESTAMP);
INSERT INTO adm.division (id, name, customer_id, description, is_default, type, creation_time, last_modified,
        sw_scan_config_time, remote_sw_scan_config_time)
    VALUES (2, 'Default', 1, 'Default division', 1, 0, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP, CURRENT_TIMESTAMP,
        CURRENT_TIMESTAMP);
INSERT INTO adm.report_group (id, name, description, is_default, creation_time)
    VALUES (3, 'DEFAULT', 'Default report group', 1, CURRENT_TIMESTAMP);

-- The first not signed day of each report group (IBMReportBO.refreshFirstNotSignedDateTable keeps it
-- when reports are signed or report groups change): the default group starts at the reporting start
-- day, the database's creation day (GMT).
INSERT INTO adm.first_not_signed_dates_per_report_group (report_group_id, first_date, first_timestamp)
    VALUES (3, CAST(FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT') AS DATE),
        CAST(FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT') AS TIMESTAMP));
-- The default group's aggregation (AggregationPerReportGroupDAO): enabled, from the creation day on.
INSERT INTO adm.aggregation_per_report_group (report_group_id, first_to_aggregate_day, aggregation_enabled,
        full_auto_bundling_scheduled)
    VALUES (3, CAST(FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT') AS TIMESTAMP), 1, 0);

-- The placeholder processor type for processors that match no known type (ProcessorTypeDAO.loadUnknown).
INSERT INTO adm.processor_type (id, vendor_int_value, vendor_disp_value, brand_int_value, brand_disp_value,
        type_int_value, type_disp_value, model_int_value, model_disp_value, description)
    VALUES (1, 'UNK', 'Unknown', 'UNK', 'Unknown', '0', 'Unknown', 'UNK', 'Unknown', 'Unknown processor');

-- Control values (adm.control, read through ControlHandlerDAO and the code's own queries).
INSERT INTO adm.control (name, value) VALUES
    ('ADMIN_ID', REPLACE(UPPER(CAST(RANDOM_UUID() AS VARCHAR)), '-', '')),
    -- the installation's id that signed and exported reports carry as their system id (ID2)
    ('ID2', REPLACE(UPPER(CAST(RANDOM_UUID() AS VARCHAR)), '-', '')),
    ('SP_ENABLED', 'false'),
    ('VM_MANAGER_DC_ENABLED', 'false'),
    ('NEW_AGGREGATION_ENABLED', 'true'),
    ('SCHEDULED_AUTO_BUNDLING_ENABLED', 'false'),
    ('STG_REPORTING_ENABLED', 'N'),
    ('DEFAULT_DIVISION_ID', '2'),
    ('DEFAULT_CUSTOMER_NAME', 'DEFAULT_CUSTOMER'),
    ('DATABASE_VERSION', '7.5.0.119'),
    ('DATABASE_SCHEMA_VERSION', '7.2.2.26'),
    ('BUILD_VERSION', '20120905-1751'),
    ('DB_CREATION', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('FIRST_TO_AGGREGATE_DAY', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT')),
    ('FIRST_TO_RECALCULATE_DAY', ''),
    ('FIRST_TO_CLEAN_USAGE_DAY', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd', 'en', 'GMT')),
    ('LATEST_PURGED_DATE', FORMATDATETIME(CURRENT_TIMESTAMP - 1 DAY, 'yyyy-MM-dd', 'en', 'GMT')),
    ('LAST_AGGREGATE_STEP', '0'),
    ('INV_BUILD_STEP_FIELD', '0'),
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
    ('CATALOG_FILE_READY', 'false'),
    ('CATALOG_FILE_CONSISTENT', 'false'),
    ('CATALOG_UPDATE_SEQ_NUMBER', '0'),
    ('CATALOG_MODIFICATION_IN_PROGRESS', 'false'),
    -- no value unit or tier table imported yet: days before any table's version (VUTBO, TierBO)
    ('TIER_TABLE_VERSION', '1970-01-01'),
    ('VUT_VERSION', '1970-01-01'),
    ('LAST_SOFT_INV_MQT_UPDATE_TIME', '1970-01-01 00:00:00.0'),
    -- the next agent id generateagentid hands out (AgentBO.findFreeIds), the hardware scans' computer
    -- id rule (UploadFullHwScan; None, CSProduct or PrimaryMACAddress), the last report notification
    ('FIRST_AGENT_ID_NOT_ASSIGNED', '1'),
    ('COMPUTER_GUID_RULE', 'None'),
    ('LAST_NOTIFICATION_TIME', '');

-- The default customer's reporting (adm.customer_control, ControlHandlerBO by customer): reports of
-- one month, the first one generated a month after the database's creation day, none generated yet
-- (the last generated period ends the day before), no finalization delay or grace period, no
-- systems reporting (ReportService.isSTGReportingEnabled).
INSERT INTO adm.customer_control (customer_id, name, value) VALUES
    (1, 'REPORT_PERIOD', '1_MONTHS'),
    (1, 'REPORT_START_DATE', FORMATDATETIME(DATEADD(MONTH, 1, CURRENT_TIMESTAMP), 'yyyy-MM-dd', 'en', 'GMT')),
    (1, 'LATEST_REPORT_GENERATION_DATE', FORMATDATETIME(CURRENT_TIMESTAMP - 1 DAY, 'yyyy-MM-dd', 'en', 'GMT')),
    (1, 'REPORT_FINALIZATION_DELAY', '0'),
    (1, 'REPORT_FINALIZATION_GRACE_PERIOD', '0'),
    (1, 'STG_REPORTING_ENABLED', 'false');

-- The server configuration (lic.control_values, read and written through DB2ConfigurationDAO): every
-- key of SlmPropertyDefinitions with its default and range, and the keys the code reads by name
-- beside them. Types: 0 numeric (min, max), 1 text, 2 one of the listed values.
INSERT INTO lic.control_values (control_key, control_value, control_value_type, control_value_min,
        control_value_max, control_value_enum, control_hidden) VALUES
    ('dbMaxTimeOffset', '300', '0', NULL, NULL, NULL, '0'),
    ('fipsEnabled', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('privacyPolicyInfoAllowed', 'true', '2', NULL, NULL, 'true,false', '0'),
    ('nodeTag', '%VENDOR %TYPE %NAME', '1', NULL, NULL, NULL, '0'),
    ('coreEnabled', 'true', '2', NULL, NULL, 'true,false', '0'),
    ('testEnvironmentEnabled', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('storeHwDataForAllVMManagerNodes', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('checkUniquenessOfManagersIP', 'true', '2', NULL, NULL, 'true,false', '0'),
    ('vmManagerPollingInterval', '30', '0', '30', '10080', NULL, '0'),
    ('agentCacheRefreshInterval', '60', '0', '5', '2880', NULL, '0'),
    ('vmManagerConnectionTimeout', '90000', '0', NULL, NULL, NULL, '0'),
    ('csvReportSeparator', ',', '1', NULL, NULL, NULL, '0'),
    ('csvReportRowCount', '2147483647', '0', NULL, NULL, NULL, '0'),
    ('includeSharedProductsInCalculations', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('aggregateUsageTime', '00:00', '1', NULL, NULL, NULL, '0'),
    ('maxAggregateUsageAge', '2', '0', '2', '14', NULL, '0'),
    ('maxDetailedUsageAge', '14', '0', '1', '30', NULL, '0'),
    ('recalculationPeriod', '10', '0', '5', '1440', NULL, '0'),
    ('productInventoryBuilderPeriod', '1440', '0', '300', '4320', NULL, '0'),
    ('maxServiceAge', '7', '0', NULL, NULL, NULL, '0'),
    ('maxReportIdListSize', '1000', '0', NULL, NULL, NULL, '0'),
    ('agentCheckPeriod', '1440', '0', NULL, NULL, NULL, '0'),
    ('inactivateDuplicatedAgentEnabled', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('inactivateDuplicatedAgentPeriod', '1440', '0', '1440', '129660', NULL, '0'),
    ('maxAgentInactivity', '10080', '0', '1440', '129600', NULL, '0'),
    ('maxAgentInactivityToDelete', '43200', '0', '20160', '518400', NULL, '0'),
    ('inventoryScanGracePeriod', '10', '0', '1', '336', NULL, '0'),
    ('inventoryScanAllowedClockSkew', '1', '0', '0', '6', NULL, '0'),
    ('cleanUsagePeriod', '1440', '0', NULL, NULL, NULL, '0'),
    ('cleanDetailedUsagePeriod', '1440', '0', NULL, NULL, NULL, '0'),
    ('cleanUnmountedDrivesPeriod', '1440', '0', NULL, NULL, NULL, '0'),
    ('fsAssignmentInvalidPeriod', '7200', '0', '1440', '10080', NULL, '0'),
    ('deltaReportGenerationTime', '02:00', '1', NULL, NULL, NULL, '0'),
    ('discoveryMinConfidenceLevel', '90', '0', '0', '100', NULL, '0'),
    ('websiteWithPVUs', 'ftp://ftp.software.example/software/tivoli_support/misc/CandO/PVUTable/', '1', NULL, NULL, NULL, '0'),
    ('websiteWithCatalogs', 'ftp://ftp.software.example/software/tivoli_support/misc/CandO/TivoliCatalog/ibm/ILMT/', '1', NULL, NULL, NULL, '0'),
    ('websiteWithTierTable', '', '1', NULL, NULL, NULL, '0'),
    ('regexOfFileWithPVU', 'IBM_ProcessorValueUnitTable_(\d{4}\-\d{2}\-\d{2})\.xml', '1', NULL, NULL, NULL, '0'),
    ('regexOfFileWithCatalog', 'IBMUseOnlySoftwareCatalog_(\d{4}\-\d{2}\-\d{2})\.xml', '1', NULL, NULL, NULL, '0'),
    ('regexOfFileWithTierTable', 'IBM_STG_TierTable_(\d{4}\-\d{2}\-\d{2})\.xml', '1', NULL, NULL, NULL, '0'),
    ('dateFormatInPVUFile', 'yyyy-MM-dd', '1', NULL, NULL, NULL, '0'),
    ('dateFormatInCatalogFile', 'yyyy-MM-dd', '1', NULL, NULL, NULL, '0'),
    ('dateFormatInTierTableFile', 'yyyy-MM-dd', '1', NULL, NULL, NULL, '0'),
    ('catalogInfoFileName', 'LMT_7.2.properties', '1', NULL, NULL, NULL, '0'),
    ('maxPdfRows', '8000', '0', '1', '16000', NULL, '0'),
    ('aggregationNodeBucketSize', '800', '0', '100', '8000', NULL, '0'),
    ('aggregationUsageBucketSize', '200000', '0', '10000', '500000', NULL, '0'),
    ('recalculationUsageBucketSize', '30000', '0', '100', '80000', NULL, '0'),
    ('SwKBToolURL', '', '1', NULL, NULL, NULL, '0'),
    ('SwKBToolContext', 'ibm/SwKBT/', '1', NULL, NULL, NULL, '0'),
    ('SwKBToolCatVerCtxt', 'GetVersion', '1', NULL, NULL, NULL, '0'),
    ('additionalX86ArchNames', '', '1', NULL, NULL, NULL, '0'),
    ('agentVmManagerDetachmentPeriod', '10080', '0', '180', '10080', NULL, '0'),
    ('maxSubsequentCredentialFailures', '3', '0', '0', '100', NULL, '0'),
    ('agentInitializationTime', '60', '0', '0', '86400', NULL, '0'),
    ('catalogImageURL', '/msghandler/agent/', '1', NULL, NULL, NULL, '0'),
    ('catalogBuilderPeriod', '1440', '0', '60', '10080', NULL, '0'),
    ('msghandlerServicesEnabled', 'true', '2', NULL, NULL, 'true,false', '0'),
    ('agentToServerSecurityLevel', '0', '0', '0', '2', NULL, '0'),
    ('xslBasePath', 'stylesheets', '1', NULL, NULL, NULL, '0'),
    ('catalogImageName', 'catalog', '1', NULL, NULL, NULL, '0'),
    ('catalogImageExtention', '.dat', '1', NULL, NULL, NULL, '0'),
    ('thresholdHttpCatalog', '500', '0', NULL, NULL, NULL, '0'),
    ('storeUser', 'true', '2', NULL, NULL, 'true,false', '0'),
    ('agentServerMaxOffset', '1800', '0', NULL, NULL, NULL, '0'),
    ('catalogAgentDir', 'agent', '1', NULL, NULL, NULL, '0'),
    ('divisionPluginLevel', '1', '0', '0', '2', NULL, '0'),
    ('catalogSubversionsNumber', '5', '0', NULL, NULL, NULL, '0'),
    ('allowReportSigning', '', '1', NULL, NULL, NULL, '0'),
    ('reportPath', '', '1', NULL, NULL, NULL, '0'),
    ('softwareScanStatusCalculationPeriod', '720', '0', '60', '2880', NULL, '0'),
    ('inventoryScanAllowedClockSkewTLCM23Agent', '10', '0', '0', '24', NULL, '0'),
    ('vmManagerPostprocessGuestEnabled', 'true', '2', NULL, NULL, 'true,false', '0'),
    ('forceCertOnSelfUpdate', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('smtpServer', '', '1', NULL, NULL, NULL, '0'),
    ('mailSender', '', '1', NULL, NULL, NULL, '0'),
    ('filterNativeSWPeriod', '10', '0', '5', '4320', NULL, '0'),
    ('excludeFreeComponentsOnMSI', 'false', '2', NULL, NULL, 'true,false', '0'),
    ('softwareInventoryCSVPackageSize', '80', '0', '1', NULL, NULL, '0'),
    ('dependencyDiscovery2ndStagePeriod', '7', '0', '0', NULL, NULL, '0'),
    ('maxWaitingForVMData', '7', '0', NULL, NULL, NULL, '0');

-- Software catalog control values (the same keys in swcat.control and its adm copy; ControlHandlerBO
-- reads and writes these names in adm.swcat_control, the catalog importers update them): no catalog
-- imported yet, so no data version or source database, and a catalog update time before any
-- catalog's export time (CompareCatalogVersionAction, GetCatalogVersionAction).
INSERT INTO swcat.control (name, ctrl_value) VALUES ('IBM_USE_ONLY', 'true'), ('LAST_DATA_MODIFICATION', ''),
    ('CATALOG_LAST_MODIFIED', FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd HH:mm:ss.SSS', 'en', 'GMT')),
    ('CATALOG_INSTALL', 'false'), ('CATALOG_UPDATE', '1970-01-01 00:00:00.000'), ('DATA_VERSION', ''),
    ('DATABASE_INSTANCE_ID', ''), ('DATABASE_INSTANCE_NAME', ''), ('ADM_CAT_SEQUENCE_TIME', '0'),
    ('CATALOG_MODIFICATION_IN_PROGRESS', '0'), ('CAT_MGR_ERROR_CONTROL_FIELD', '0');
INSERT INTO adm.swcat_control (name, ctrl_value) SELECT name, ctrl_value FROM swcat.control;

-- The agents' catalog images that the catalog builder updates (BaseCatalogBuilder.updateCatalog;
-- CatalogDAO inserts none): one row per platform and catalog version agents ask for
-- (CatalogVersionMappings), none built yet (hash 0: AgentPlugin answers "catalog not ready").
INSERT INTO adm.catalog (platform, version, hash, update_time) VALUES
    ('Linux', '7.2.2', 0, 0), ('AIX', '7.2.2', 0, 0), ('HPUX', '7.2.2', 0, 0), ('Solaris', '7.2.2', 0, 0),
    ('Windows', '7.2.2', 0, 0), ('i5/OS', '7.2.2', 0, 0), ('Linux', '2.2.0.1', 0, 0), ('AIX', '2.2.0.1', 0, 0),
    ('HPUX', '2.2.0.1', 0, 0), ('Solaris', '2.2.0.1', 0, 0), ('Windows', '2.2.0.1', 0, 0), ('i5/OS', '2.2.0.1', 0, 0);

-- The software scan configuration time of each platform (ConfCITScanAttributeDateBO.load; the
-- exclusion actions update it).
INSERT INTO adm.conf_cit_scan_attribute_date (platform, sw_scan_config_time) VALUES
    ('Windows', CURRENT_TIMESTAMP), ('Linux', CURRENT_TIMESTAMP), ('AIX', CURRENT_TIMESTAMP), ('HPUX', CURRENT_TIMESTAMP),
    ('Solaris', CURRENT_TIMESTAMP), ('i5/OS', CURRENT_TIMESTAMP), ('JVM', CURRENT_TIMESTAMP);

-- The bundling (mapping) rule DEFAULT (mapcomps, InventoryManager), enabled for the default customer as
-- CustomerDAO.insert enables the rules for a new customer (SWInvAlgorithmDAO.insertCustomer: a relation of
-- type 1 to the organization, target type 1, and its enablement property, owner type 3, type 100).
INSERT INTO adm.sw_inv_algorithm (id, name) VALUES (1, 'DEFAULT');
INSERT INTO adm.algorithm_relationship (id, sw_inv_algorithm_id, type, target_type, target_id) VALUES (1, 1, 1, 1, 1);
INSERT INTO adm.base_property (id, type, owner_type, owner_id, value_int) VALUES (1, 100, 3, 1, 1);

-- The configuration topology as CustomerDAO.insert and DivisionDAO.insert make it: the default
-- customer's organization group (level 1, id = customer id + 10^18) under the root 0, and the default
-- scan group (level 2, id = division id) under it, in hierarchy 1.
INSERT INTO lic.group (id, level, group_id, hier_id, start_time) VALUES
    (1000000000000000001, 1, 1, 1, CURRENT_TIMESTAMP), (2, 2, 2, 1, CURRENT_TIMESTAMP);
INSERT INTO lic.group_group_rel (child_id, parent_id, parent_hier_id, start_time) VALUES
    (1000000000000000001, 0, 1, CURRENT_TIMESTAMP), (2, 1000000000000000001, 1, CURRENT_TIMESTAMP);

-- The agent configuration keys (the configuration manager: DB2ConfigurationReadConfKeyDAO, CheckValue,
-- CheckPermission; DownloadParameters sends them to the agents). The ids 1-3, 16-19 and 21 are the ones
-- the scan-group and file-system statements name (DivisionDAO, AgentScanStatusDAO, FSAssignmentDAO).
-- Value types: 0 number, 1 text, 2 time stamp (yyyy-MM-dd-HH.mm.ss.SSSSSS); rate types 0 once,
-- 1 daily, 2 weekly, 3 monthly (Schedule); a predefined value is the default where no group or
-- agent sets one; units name the command line's labels (metainfo.<unit>.unit).
-- Every key is inheritable to two levels (the organization, the scan group).
INSERT INTO lic.conf_key (id, name, value_type, predefined_value, units, is_inheritable, only_inheritable,
        max_visibility_height) SELECT id, name, type, value, units, 1, 0, 2 FROM (VALUES
    (1, 'inv_start_date', 2, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd-00.00.00.000000'), 'timestamp'),
    (2, 'inv_rate_type', 0, '2', 'number'),
    (3, 'inv_rate_value', 0, '1', 'number'),
    (4, 'update_enabled', 0, '0', 'boolean'),
    (5, 'ping_period', 0, '60', 'minutes'),
    (6, 'down_parms_period', 0, '60', 'minutes'),
    (7, 'upload_usage_period', 0, '360', 'minutes'),
    (8, 'upload_unk_period', 0, '1440', 'minutes'),
    (9, 'update_period', 0, '1440', 'minutes'),
    (10, 'resend_times', 0, '3', 'number'),
    (11, 'proc_list_period', 0, '60', 'seconds'),
    (12, 'sys_update_period', 0, '1440', 'minutes'),
    (13, 'was_check_period', 0, '1440', 'minutes'),
    (14, 'update_start', 2, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd-00.00.00.000000'), 'timestamp'),
    (15, 'update_interval', 0, '24', 'hours'),
    (16, 'hw_scan_enabled', 0, '1', 'boolean'),
    (17, 'hw_inv_start_date', 2, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd-00.00.00.000000'), 'timestamp'),
    (18, 'hw_inv_rate_type', 0, '2', 'number'),
    (19, 'hw_inv_rate_value', 0, '1', 'number'),
    (20, 'virtual_hw_scan_disabled', 0, '0', 'boolean'),
    (21, 'remote_scan_enabled', 0, '0', 'boolean'),
    (22, 'native_scan_enabled', 0, '0', 'boolean'),
    (23, 'sw_scan_timeout', 0, '720', 'minutes'),
    (24, 'use_scan_enabled', 0, '1', 'boolean'),
    (25, 'service_timeout', 0, '300', 'seconds'),
    (26, 'use_snapshot_period', 0, '60', 'seconds'),
    (27, 'use_report_period', 0, '360', 'minutes'),
    (28, 'scan_priority', 0, '0', 'number'),
    (29, 'cpu_threshold', 0, '50', 'percent')) AS k(id, name, type, value, units);
-- The agent versions each key applies to (the resource type 0, agents; Version.getVersionMapping gives
-- an agent's version), as DownloadParameters sends them, with the ranges CheckValue enforces and
-- GetAgentConfMetaInfo reads (numbers as int, time stamps as yyyy-MM-dd-HH.mm.ss.SSSSSS, whose
-- fraction SimpleDateFormat reads as milliseconds: at most 999). Every key also applies to the
-- server's own version, 7.5 (Version.CURRENT_VERSION), which the organization and scan group nodes
-- are read with (LegacyCommandUtilities.retrieveVersion; the parameters cache).
INSERT INTO lic.res_conf_key_rel (conf_key_id, type, version, value_range_min, value_range_max)
    SELECT k.id, 0, v.version, k.min, k.max FROM (VALUES
    (1, 1, 7, '1970-01-01-00.00.00.000000', '9999-12-31-23.59.59.000000'), (2, 1, 7, '0', '3'),
    (3, 1, 7, '1', '2147483647'), (4, 1, 7, '0', '1'), (5, 1, 7, '1', '2147483647'),
    (6, 1, 7, '1', '2147483647'), (7, 1, 7, '1', '2147483647'), (8, 1, 7, '1', '2147483647'),
    (9, 1, 7, '1', '2147483647'), (10, 1, 7, '0', '2147483647'), (11, 1, 7, '1', '2147483647'),
    (12, 1, 7, '1', '2147483647'), (13, 1, 7, '1', '2147483647'),
    (14, 1, 7, '1970-01-01-00.00.00.000000', '9999-12-31-23.59.59.000000'),
    (15, 1, 7, '1', '2147483647'), (16, 1, 7, '0', '1'),
    (17, 1, 7, '1970-01-01-00.00.00.000000', '9999-12-31-23.59.59.000000'), (18, 1, 7, '0', '3'),
    (19, 1, 7, '1', '2147483647'), (20, 1, 7, '0', '1'), (21, 2, 7, '0', '1'), (22, 3, 7, '0', '1'),
    (23, 4, 7, '1', '2147483647'), (24, 5, 7, '0', '1'), (25, 5, 7, '1', '2147483647'),
    (26, 5, 7, '1', '2147483647'), (27, 5, 7, '1', '2147483647'), (28, 6, 7, '0', '2'),
    (29, 5, 7, '0', '100')) AS k(id, first, last, min, max)
    JOIN (VALUES ('2.3.0.40', 1), ('7.1', 2), ('7.2', 3), ('7.2.1', 4), ('7.2.2', 5), ('7.5', 6), ('7.5.0.10', 7))
        AS v(version, rank) ON v.rank BETWEEN k.first AND k.last OR v.version = '7.5';
-- The default scan group's first scan days, set when a scan group is made (DivisionDAO.insert).
INSERT INTO lic.conf_key_value (id, conf_key_id, group_id, state, value, timestamp) VALUES
    (1, 1, 2, 0, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd-HH.mm.ss.SSSSSS'), CURRENT_TIMESTAMP),
    (2, 17, 2, 0, FORMATDATETIME(CURRENT_TIMESTAMP, 'yyyy-MM-dd-HH.mm.ss.SSSSSS'), CURRENT_TIMESTAMP);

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
    ('adm.cit_scan_attribute', 1000, 100),
    ('adm.cluster', 1000, 100),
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
