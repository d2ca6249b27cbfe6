package com.ibm.license.mgmt.ui.common.beans;

/**
 * Panel with a table which stores column's id and column's
 * header.<br>
 */
public interface OfferingsElement {

	/** Copyright string. */
	public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

	/** Resources filename. */
	public static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.common.beans.Offerings";

	/** Offerings table name or ID. */
	public static final String TABLE_PRODUCTS = "TableProducts";

	// Offerings table
	/** Offerings table column: Product name . */
	public static final String COLUMN_PRODUCT_NAME = "ColumnProductName";

	/** Offerings table column: Product name header text. */	
	public static final String COLUMN_PRODUCT_NAME_TITLE = COLUMN_PRODUCT_NAME + ".TEXT";
	
	/** Offerings table column: Product name hint text key. */
	public static final String COLUMN_PRODUCT_NAME_HINTTEXT = COLUMN_PRODUCT_NAME + "HINTTEXT";
	
	/** Offerings table column: CPU Core Full Capacity. */
	public static final String COLUMN_CPU_CORE_FULL = "ColumnCPUCoreFullCap";

	/** Offerings table column: CPU Core Full Capacity header text key. */
	public static final String COLUMN_CPU_CORE_FULL_TITLE = COLUMN_CPU_CORE_FULL + ".TEXT";
	
	/** Offerings table column: CPU Core Full Capacity hint text key. */
	public static final String COLUMN_CPU_CORE_FULL_HINTTEXT = COLUMN_CPU_CORE_FULL + ".HINTTEXT";
	
	/** Offerings table column: CPU Core Sub Capacity. */
	public static final String COLUMN_CPU_CORE_SUB = "ColumnCPUCoreSubCap";

	/** Offerings table column: CPU Core Sub Capacity header text key. */	
	public static final String COLUMN_CPU_CORE_SUB_TITLE = COLUMN_CPU_CORE_SUB + ".TEXT";
	
	/** Offerings table column: CPU Core Sub Capacity hint text key. */
	public static final String COLUMN_CPU_CORE_SUB_HINTTEXT = COLUMN_CPU_CORE_SUB + ".HINTTEXT";
	
	/** Offerings table column: PVU Full Capacity. */
	public static final String COLUMN_PVU_FULL = "ColumnPVUFullCap";

	/** Offerings table column: PVU Full Capacity header text key. */
	public static final String COLUMN_PVU_FULL_TITLE = COLUMN_PVU_FULL + ".TEXT";
	
	/** Offerings table column: PVU Full Capacity hint text key. */
	public static final String COLUMN_PVU_FULL_HINTTEXT = COLUMN_PVU_FULL + ".HINTTEXT";
	
	/** Offerings table column: PVU Sub Capacity. */
	public static final String COLUMN_PVU_SUB = "ColumnPVUSubCap";

	/** Offerings table column: PVU Sub Capacity header text key. */
	public static final String COLUMN_PVU_SUB_TITLE = COLUMN_PVU_SUB + ".TEXT";
	
	/** Offerings table column: PVU Sub Capacity hint text key. */
	public static final String COLUMN_PVU_SUB_HINTTEXT = COLUMN_PVU_SUB + ".HINTTEXT";

	/** Offerings table column: Notes. */
	public static final String COLUMN_NOTES = "ColumnNotes";

	/** Offerings table column: Notes header text key. */	
	public static final String COLUMN_NOTES_TITLE = COLUMN_NOTES + ".TEXT";
	
	/** Offerings table column: Notes hint text key. */
	public static final String COLUMN_NOTES_HINTTEXT = ".HINTTEXT";
		
	/**
	 * These header keys are written as literals rather than built from a column id constant. None
	 * of them has an entry among the TABLE_PRODUCTS_COLUMN_*_INDEX values. Those values cover only
	 * indexes 0 to 5, from Product name through Notes.
	 */
	public static final String COLUMN_SWCAT_VERSION_TITLE = "ColumnSoftwareCatalogVersion.TEXT";
	
	/**
	 * Literal header key, with no matching column id or index constant.
	 */
	public static final String COLUMN_PVU_TABLE_VERSION_TITLE = "ColumnPvuTableVersion.TEXT";
	
	/**
	 * Literal header key, with no matching column id or index constant.
	 */
	public static final String COLUMN_LAST_AGGREGATED_DAY_TITLE = "ColumnLastAggregatedDay.TEXT";
	
	/**
	 * Header key for the unconfirmed instances column. Cells use UNCONFIRMED_INSTANCES_NO or
	 * UNCONFIRMED_INSTANCES_YES, and the icon uses UNCONFIRMED_INSTANCES_ICON_HINTTEXT.
	 */
	public static final String COLUMN_UNCONFIRMED_INSTANCES_TITLE = "ColumnUnconfirmedInstances.TEXT";
	/**
	 * Offerings table column: Unconfirmed Instances text key for products
	 * without unconfirmed instances.
	 */	
	public static final String UNCONFIRMED_INSTANCES_NO = "UnconfirmedInstances.No";
	/**
	 * Offerings table column: Unconfirmed Instances text key for products
	 * with unconfirmed instances.
	 */	
	public static final String UNCONFIRMED_INSTANCES_YES = "UnconfirmedInstances.Yes";
	/**
	 * Offerings table column: Unconfirmed Instances icon hint text key.
	 */
	public static final String UNCONFIRMED_INSTANCES_ICON_HINTTEXT = "UnconfirmedInstances.Icon.HINTTEXT";
	
	/**
	 * Index of column: Product name
	 */
	public static final int TABLE_PRODUCTS_COLUMN_PRODUCT_NAME_INDEX = 0;

	/**
	 * Index of column: CPU Core Full Capacity
	 */
	public static final int TABLE_PRODUCTS_COLUMN_CPU_CORE_FULL_INDEX = 1;

	/**
	 * Index of column: CPU Core Sub Capacity
	 */
	public static final int TABLE_PRODUCTS_COLUMN_CPU_CORE_SUB_INDEX = 2;
	
	/**
	 * Index of column: PVU Full Capacity
	 */
	public static final int TABLE_PRODUCTS_COLUMN_PVU_FULL_INDEX = 3;

	/**
	 * Index of column: PVU Sub Capacity
	 */
	public static final int TABLE_PRODUCTS_COLUMN_PVU_SUB_INDEX = 4;

	/**
	 * Index of column: Notes
	 */
	public static final int TABLE_PRODUCTS_COLUMN_NOTES_INDEX = 5;
	
	/** Column Product Name width */
	public static final int COLUMN_PRODUCT_NAME_WIDTH = 50;
	
	//Line under table
	/**
	 * Label Id: Line under the table which display the information
	 * it is appears when consumer sees detailed information and notes
	 * change is required to save the PVU data. 
	 */
	public static final String TABLE_PRODUCTS_NOTES = "Table.Comments.PVUSave.TEXT";

	/**
	 * Hint text Id: Hint text for PVU save operation 
	 */
	public static final String TABLE_PRODUCTS_NOTES_HINT_TEXT = "Table.Comments.PVUSave.Icon.HINTTEXT";

	/**
	 * Label Id: Line under the table which display the information
	 * it is appears when consumer sees detailed information and notes
	 * change is required to save the CPU data. 
	 */
	public static final String TABLE_UNCONFIRMED_STG_COMMENT = "Table.Comments.CPUSave.TEXT";	
	
	/**
	 * Label Id: Line under the table which display the information
	 * it is appears when consumer sees detailed information and notes
	 * change is required to save the RVU data. 
	 */	
	public static final String TABLE_PRODUCTS_RVU_NOTES = "Table.Comments.RVUSave.TEXT";

	/**
	 * A line under the table, like TABLE_PRODUCTS_NOTES. These keys share the "Table.Comments."
	 * prefix and the ".TEXT" suffix, and they resolve against BUNDLE_NAME.
	 */
	public static final String TABLE_PRODUCTS_NOTES_AGGR_PENDING = "Table.Comments.AggregationPending.TEXT";

	/**
	 * A line under the table for when aggregation data is unavailable. It sits beside the pending
	 * and not processed lines.
	 */
	public static final String TABLE_PRODUCTS_NOTES_AGGR_DATA_UNAVAILABLE = "Table.Comments.AggregationDataUnavailable.TEXT";

	/**
	 * A line under the table for aggregation that was not processed.
	 */
	public static final String TABLE_PRODUCTS_NOTES_AGGR_NOT_PROCESSED = "Table.Comments.AggregationNotProcessed.TEXT";

	/**
	 * A line under the table for products whose sub-capacity is ineligible.
	 */
	public static final String TABLE_PRODUCTS_NOTES_SUB_IS_INELIGIBLE = "Table.Comments.SubcapacityIsIneligible.TEXT";

	/**
	 * The key is spelled "AllInstancesExluded". A lookup finds the bundle entry only with that
	 * exact spelling.
	 */
	public static final String TABLE_PRODUCTS_NOTES_ALL_INSTANCES_EXCLUDED = "Table.Comments.AllInstancesExluded.TEXT";

	/**
	 * A line under the table for instances on a shared filesystem.
	 */
	public static final String TABLE_PRODUCTS_NOTES_INSTANCES_ON_SHARED_FILESYSTEM = "Table.Comments.InstancesOnSharedFilesystem.TEXT";

	/**
	 * The constant name starts with TABLE_SERVERS, but the key lives under the same
	 * "Table.Comments." prefix as the product notes. It does not use the "TableServers" name that
	 * ServersWithOfferingElement declares.
	 */
	public static final String TABLE_SERVERS_NOTES_INCOMPLETE = "Table.Comments.Incomplete.TEXT";
	
        /**
	 * STG elements names
	 * 
	 */
	
	/** Non Offerings table name. */
	public static final String TABLE_STG_PRODUCTS = "STGTableProducts";

	
	// Non Offerings table
	/** Non Offerings table column: Product name . */
	public static final String COLUMN_STG_PRODUCT_NAME = "STGColumnProductName";

	/** Non Offerings table column: STG Product name header text. */	
	public static final String COLUMN_STG_PRODUCT_NAME_TITLE = COLUMN_STG_PRODUCT_NAME + ".TEXT";
	
	/** Non Offerings table column: CPU Core Capacity. */
	public static final String COLUMN_STG_CPU_CORE = "STGColumnCPUCoreCap";

	/** Non Offerings table column: CPU Core Capacity header text key. */
	public static final String COLUMN_STG_CPU_CORE_TITLE = COLUMN_STG_CPU_CORE + ".TEXT";

	/** Non Offerings table column: Notes. */
	public static final String COLUMN_STG_NOTES = "STGColumnNotes";

	/** Non Offerings table column: Notes header text key. */	
	public static final String COLUMN_STG_NOTES_TITLE = COLUMN_STG_NOTES + ".TEXT";

	/** Non Offerings table column: Notes for table. */
	public static final String TABLE_STG_PRODUCTS_NOTES_FULL_CAPACITY_PRODUCT = "STGTable.Comments.FullCapacityProduct.TEXT";
	
	/**
	 * RVU elements names
	 * 
	 */
	
	/** RVU Offerings table name. */
	public static final String TABLE_RVU_PRODUCTS = "RVUTableProducts";

	
	// RVU Offerings table
	/** RVU Offerings table column: Product name . */
	public static final String COLUMN_RVU_PRODUCT_NAME = "RVUColumnProductName";

	/** RVU Offerings table column: RVU Product name header text. */	
	public static final String COLUMN_RVU_PRODUCT_NAME_TITLE = COLUMN_RVU_PRODUCT_NAME + ".TEXT";
	
	/** RVU Offerings table column: Product name hint text key. */
	public static final String COLUMN_RVU_PRODUCT_NAME_HINTTEXT = COLUMN_RVU_PRODUCT_NAME + ".HINTTEXT";
	
	/** RVU Offerings table column: CPU Core Full. */
	public static final String COLUMN_RVU_CPU_CORE_FULL = "RVUColumnCPUCoreFullCap";

	/** RVU Offerings table column: CPU Core Full header text. */	
	public static final String COLUMN_RVU_CPU_CORE_FULL_TITLE = COLUMN_RVU_CPU_CORE_FULL + ".TEXT";
	
	/** RVU Offerings table column: CPU Core Full hint text key. */
	public static final String COLUMN_RVU_CPU_CORE_FULL_HINTTEXT = COLUMN_RVU_CPU_CORE_FULL + ".HINTTEXT";
	
	/** RVU Offerings table column: CPU Core Sub. */
	public static final String COLUMN_RVU_CPU_CORE_SUB = "RVUColumnCPUCoreSubCap";

	/** RVU Offerings table column: CPU Core Sub header text. */	
	public static final String COLUMN_RVU_CPU_CORE_SUB_TITLE = COLUMN_RVU_CPU_CORE_SUB + ".TEXT";
	
	/** RVU Offerings table column: CPU Core Sub hint text key. */
	public static final String COLUMN_RVU_CPU_CORE_SUB_HINTTEXT = COLUMN_RVU_CPU_CORE_SUB + ".HINTTEXT";
	
	/** RVU Offerings table column: RVU Full . */
	public static final String COLUMN_RVU_FULL = "RVUColumnFullCap";

	/** RVU Offerings table column: RVU Full header text. */	
	public static final String COLUMN_RVU_FULL_TITLE = COLUMN_RVU_FULL + ".TEXT";
	
	/** RVU Offerings table column: RVU Full hint text key. */
	public static final String COLUMN_RVU_FULL_HINTTEXT = COLUMN_RVU_FULL + ".HINTTEXT";
	
	/** RVU Offerings table column: RVU Sub. */
	public static final String COLUMN_RVU_SUB = "RVUColumnSubCap";

	/** RVU Offerings table column: RVU Sub header text. */
	public static final String COLUMN_RVU_SUB_TITLE = COLUMN_RVU_SUB + ".TEXT";
	
	/** RVU Offerings table column: RVU Sub hint text key. */
	public static final String COLUMN_RVU_SUB_HINTTEXT = COLUMN_RVU_SUB + ".HINTTEXT";
	
	/** RVU Offerings table column: RVU Charge Unit. */
	public static final String COLUMN_RVU_CHARGE_UNIT = "RVUColumnChargeUnit";

	/** RVU Offerings table column: RVU Charge Unit header text. */	
	public static final String COLUMN_RVU_CHARGE_UNIT_TITLE = COLUMN_RVU_CHARGE_UNIT + ".TEXT";
	
	/** RVU Offerings table column: RVU Charge Unit hint text key. */
	public static final String COLUMN_RVU_CHARGE_UNIT_HINTTEXT = COLUMN_RVU_CHARGE_UNIT + ".HINTTEXT";
	
	/** RVU Offerings table column: RVU Charge Measure. */
	public static final String COLUMN_RVU_CHARGE_MEASURE = "RVUColumnChargeMeasure";

	/** RVU Offerings table column: RVU Charge Measure header text. */
	public static final String COLUMN_RVU_CHARGE_MEASURE_TITLE = COLUMN_RVU_CHARGE_MEASURE + ".TEXT";
	
	/** RVU Offerings table column: RVU Charge Measure hint text key. */
	public static final String COLUMN_RVU_CHARGE_MEASURE_HINTTEXT = COLUMN_RVU_CHARGE_MEASURE + ".HINTTEXT";
	
	/** RVU Offerings table column: RVU Notes. */
	public static final String COLUMN_RVU_NOTES = "RVUColumnNotes";

	/** RVU Offerings table column: RVU Notes header text key. */	
	public static final String COLUMN_RVU_NOTES_TITLE = COLUMN_RVU_NOTES + ".TEXT";
	
	/** RVU Offerings table column: RVU Notes hint text key. */
	public static final String COLUMN_RVU_NOTES_HINTTEXT = ".HINTTEXT";
		
	
	/**
	 * Index of column: Product name
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_PRODUCT_NAME_INDEX = 0;

	/**
	 * Index of column: CPU Core Full Capacity
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_CPU_CORE_FULL_INDEX = 1;

	/**
	 * Index of column: CPU Core Sub Capacity
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_CPU_CORE_SUB_INDEX = 2;
	
	/**
	 * Index of column: RVU Full Capacity
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_RVU_FULL_INDEX = 3;

	/**
	 * Index of column: RVU Sub Capacity
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_RVU_SUB_INDEX = 4;

	/**
	 * Index of column: RVU Charge Unit
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_CHARGE_UNIT_INDEX = 5;

	/**
	 * Index of column: RVU Charge Measure
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_CHARGE_MEASURE_INDEX = 6;
	
	/**
	 * Index of column: Notes
	 */
	public static final int TABLE_RVU_PRODUCTS_COLUMN_NOTES_INDEX = 7;
	
}
