/*
 * Declares the filter keys for migrated agents: the migration date, the network address, and three
 * partition counts, included, excluded and total, each under its own key.
 */
package com.ibm.license.mgmt.srvfrontend.service.filters;

import com.ibm.license.mgmt.srvfrontend.common.filter.FiltersContainer;

public class MigratedAgentFilters extends FiltersContainer {
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";
    public static final String MIGRATION_DATE = "migration_date";
    public static final String NETWORK_ADDRESS = "network_address";
    public static final String INCLUDED_PARTITIONS_COUNT = "included_partitions_count";
    public static final String TOTAL_PARTITIONS_COUNT = "total_partitions_count";
    public static final String EXCLUDED_PARTITIONS_COUNT = "excluded_partitions_count";
}
