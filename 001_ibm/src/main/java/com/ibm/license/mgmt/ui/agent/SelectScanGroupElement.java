/*
 * Holds the panel, bundle, table, action and column names the Select Scan Group panel code refers
 * to, plus full element paths built from them.
 */
package com.ibm.license.mgmt.ui.agent;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * Interface for constants related to components of "Select Scan Group" panel 
 */
public interface SelectScanGroupElement
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    static final String PANEL_NAME = "PanelSelectScanGroup"; //$NON-NLS-1$

    static final String APP_FULL_NAME = "com.ibm.license.mgmt.ui.agent.SelectScanGroup"; //$NON-NLS-1$

    static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.agent.SelectScanGroup"; //$NON-NLS-1$

    static final String TABLE_NAME = "TableScanGroups"; //$NON-NLS-1$

    static final String ACTION_OK = "ButtonOK"; //$NON-NLS-1$

    static final String ACTION_CANCEL = "CANCEL"; //$NON-NLS-1$

    static final String ACTION_NAVIGATE_TO_PARENT_TASK = "ButtonParentPanelLink"; //$NON-NLS-1$

    /**
     * The table has two columns, and the scan group name column is at index 0.
     */
    static final int COLUMN_NUMBER = 2;
    
    static final String COLUMN_SCAN_GROUP_NAME = "ColumnScanGroupName"; //$NON-NLS-1$
    
    static final int COLUMN_SCAN_GROUP_INDEX = 0;
    
    static final String COLUMN_NUMBER_OF_AGENTS_ASSIGNED_NAME  = "ColumnNumberOfAgentsAssigned"; //$NON-NLS-1$
    
    /**
     * The full path joins panel, table and column with dots. Because the left operand is a String,
     * each '.' is appended as text, giving
     * "PanelSelectScanGroup.TableScanGroups.ColumnScanGroupName".
     */
    static final String COLUMN_DIVISION_FULL_NAME = 
    	PANEL_NAME+'.'+TABLE_NAME+'.'+COLUMN_SCAN_GROUP_NAME;
    
    /**
     * Built the same way, ending in ColumnNumberOfAgentsAssigned.
     */
    static final String COLUMN_NUMBER_OF_AGENTS_ASSIGNED_FULL_NAME = 
    	PANEL_NAME+'.'+TABLE_NAME+'.'+COLUMN_NUMBER_OF_AGENTS_ASSIGNED_NAME;
}
