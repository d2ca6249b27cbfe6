/*
 * Constants shared by the catalog version page's application and listener. They cover the bundle
 * and panel names and the ids of the link, button and detail group the listener reacts to. They
 * also hold the agent table's column ids with their text keys, column positions and widths, and
 * the text keys for catalog status.
 */
package com.ibm.license.mgmt.ui.swcatalog.version;

/**
 *The Interface for the Software Catalog Version panel
 */
public interface CatalogVersionElement {

	static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; 	
	
	static final String RELATED_TASKS = "RelatedTasks";	
	
	/**
	 * The application path also serves as the resource bundle name passed to the user task
	 * manager.
	 */
	public static final String APP_FULL_PATH = "com.ibm.license.mgmt.ui.swcatalog.version.CatalogVersion";
	static final String BUNDLE_NAME = APP_FULL_PATH;
	
	public static final String PANEL_NAME = "PanelMain";
	
	//	LINK
	public static final String LINK_IMPORT_CATALOG = "LinkImportCatalog";
	
	//	TEXT
	static final String TEXT = ".TEXT";
	
	//	TABLE
	public static final String TABLE_NAME = "TableAgent";
	
	//	COLUMNS 
	public static final String COLUMN_CATALOG_STATUS = "ColumnCatalogStatus";
	public static final String COLUMN_CATALOG_VERSION = "ColumnCatalogVersion";
	public static final String COLUMN_AGENT_STATUS = "ColumnAgentStatus";
	public static final String COLUMN_AGENT_NETWORK_ADDRESS = "ColumnNetworkAddress";
	public static final String COLUMN_OPERATING_SYSTEM = "ColumnOperatingSystem";
	public static final String COLUMN_SCAN_GROUP = "ColumnScanGroup";	
	
	public static final String COLUMN_CURRENT_CATALOG_VERSION = "ColumnCurrentCatalogVersion";
	public static final String COLUMN_AGENTS_WITH_OLD_CATALOG = "ColumnNumberOfAgentsWithOldCatalogs";
	public static final String COLUMN_DB_INSTANCE_ID = "ColumnDbInstanceId";
	public static final String COLUMN_DB_INSTANCE_NAME = "ColumnDbInstanceName";
	
	/**
	 * Each text key is its column id plus the TEXT suffix; for example, ColumnCatalogStatus
	 * becomes ColumnCatalogStatus.TEXT.
	 */
	public static final String COLUMN_CATALOG_STATUS_TEXT = COLUMN_CATALOG_STATUS + TEXT;
	public static final String COLUMN_CATALOG_VERSION_TEXT = COLUMN_CATALOG_VERSION + TEXT;	
	public static final String COLUMN_AGENT_STATUS_TEXT = COLUMN_AGENT_STATUS + TEXT;
	public static final String COLUMN_AGENT_NETWORK_ADDRESS_TEXT = COLUMN_AGENT_NETWORK_ADDRESS + TEXT;
	public static final String COLUMN_OPERATING_SYSTEM_TEXT = COLUMN_OPERATING_SYSTEM + TEXT;
	public static final String COLUMN_SCAN_GROUP_TEXT = COLUMN_SCAN_GROUP + TEXT;
	
	public static final String COLUMN_CURRENT_CATALOG_VERSION_TEXT = COLUMN_CURRENT_CATALOG_VERSION + TEXT;
	public static final String COLUMN_AGENTS_WITH_OLD_CATALOG_TEXT = COLUMN_AGENTS_WITH_OLD_CATALOG + TEXT;	
	public static final String COLUMN_DB_INSTANCE_ID_TEXT = COLUMN_DB_INSTANCE_ID + TEXT;
	public static final String COLUMN_DB_INSTANCE_NAME_TEXT = COLUMN_DB_INSTANCE_NAME + TEXT;
	
	//COLUMN INDEX
	public static final int COLUMN_CATALOG_STATUS_INDEX = 0;
	/**
	 * Zero-based column positions in the agent table, following the same order as the column id
	 * constants above.
	 */
	public static final int COLUMN_CATALOG_VERSION_INDEX = 1;
	public static final int COLUMN_AGENT_STATUS_INDEX = 2;	
	public static final int COLUMN_AGENT_NETWORK_ADDRESS_INDEX = 3;
	public static final int COLUMN_OPERATING_SYSTEM_INDEX = 4;	
	public static final int COLUMN_SCAN_GROUP_INDEX = 5;
	
	/**
	 * Widths for the catalog version and network address columns only; the other columns have no
	 * width here.
	 */
	public static final int COLUMN_CATALOG_VERSION_WIDTH = 30;
	public static final int COLUMN_AGENT_NETWORK_ADDRESS_WIDTH = 30;
	
	public static final String AGENT_STATUS = "Agent.Status";
	
	/**
	 * Text keys for the two catalog states, built with the same suffix as the column keys.
	 */
	public static final String CATALOG_STATUS_OK_TEXT = "Catalog.Status.OK" + TEXT;
	public static final String CATALOG_STATUS_OUTOFDATE_TEXT = "Catalog.Status.OutOfDate" + TEXT;

	//	BUTTON
	public static final String BUTTON_DETAILS =	"ButtonDetails";	
	
	//GROUP
	public static final String GROUP_DETAILS =	"GroupDetailedInformation";

}
