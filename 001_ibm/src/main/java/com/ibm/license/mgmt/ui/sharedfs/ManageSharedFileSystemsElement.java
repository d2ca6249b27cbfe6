/*
 * Constants for the Manage Shared File Systems panel: the names of its UI definition and resource
 * bundle, the shared file systems table and its columns, and the resource keys built from them.
 * Column header keys follow the pattern panel.table.column.TEXT. Status keys cover four states
 * (OK, Overscanning, Underscanning, DoNotScan), and each state has a label key and a hint key.
 */
package com.ibm.license.mgmt.ui.sharedfs;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

public interface ManageSharedFileSystemsElement {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    
    /**
     * File name of ManageSharedFileSystems.aui.
     */
    static final String AUIML_FILE = "com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems";

    /**
     * Name of the main panel.
     */
    static final String MAIN_PANEL = "PanelMain";

    /**
     * Action separator.
     */
    static final String ACTION_SEPARATOR = "::";

    /**
     * This is an action name, not a resource key, so unlike the KEY_ constants below it carries no
     * panel prefix.
     */
    static final String VIEW_SHARED_FS_ACTION_NAME = "ViewSharedFileSystemDetails";
    
    /**
     * Name of the resource bundle file.
     */
    static final String BUNDLE_NAME = "com.ibm.license.mgmt.ui.sharedfs.ManageSharedFileSystems";

    /**
     * Name of the column.
     */
    static final String COLUMN_COMMENTS = "ColumnComments";
    
    static final String COLUMN_SHARED_FILE_SYSTEM = "ColumnSharedFileSystem";
    
    static final String COLUMN_HOST_NAME = "ColumnHostName";
    
    static final String COLUMN_STATUS = "ColumnStatus";
    
    /**
     * Every KEY_ constant embeds the table name TableSharedFileSystems, either through this
     * constant or as a literal.
     */
    static final String TABLE_SHARED_FILE_SYSTEM_AGENTS = "TableSharedFileSystems";

    /**
     * For example, this resolves to PanelMain.TableSharedFileSystems.ColumnStatus.TEXT.
     */
    static final String KEY_COLUMN_STATUS = MAIN_PANEL + "."
            + TABLE_SHARED_FILE_SYSTEM_AGENTS + "." + COLUMN_STATUS + ".TEXT";

    static final String KEY_COLUMN_HOST_NAME = MAIN_PANEL + "."
            + TABLE_SHARED_FILE_SYSTEM_AGENTS + "." + COLUMN_HOST_NAME + ".TEXT";

    static final String KEY_COLUMN_SHARED_FILE_SYSTEM = MAIN_PANEL + "."
            + TABLE_SHARED_FILE_SYSTEM_AGENTS + "." + COLUMN_SHARED_FILE_SYSTEM + ".TEXT";

    /**
     * This key is built from literals rather than from COLUMN_COMMENTS, and resolves to
     * PanelMain.TableSharedFileSystems.ColumnComment.TEXT.
     */
    static final String KEY_COLUMN_COMMENTS = MAIN_PANEL + "."
            + TABLE_SHARED_FILE_SYSTEM_AGENTS + ".Column" + "Comment" + ".TEXT";

    static final String KEY_STATUS_OK = MAIN_PANEL + ".TableSharedFileSystems.Status.OK.TEXT";

    static final String KEY_STATUS_OVERSCANNING = MAIN_PANEL + ".TableSharedFileSystems.Status.Overscanning.TEXT";

    static final String KEY_STATUS_UNDERSCANNING = MAIN_PANEL + ".TableSharedFileSystems.Status.Underscanning.TEXT";

    static final String KEY_STATUS_DO_NOT_SCAN = MAIN_PANEL + ".TableSharedFileSystems.Status.DoNotScan.TEXT";

    static final String KEY_STATUS_HINT_OK = MAIN_PANEL + ".TableSharedFileSystems.Status.Hint.OK.TEXT";

    static final String KEY_STATUS_HINT_OVERSCANNING = MAIN_PANEL + ".TableSharedFileSystems.Status.Hint.Overscanning.TEXT";

    static final String KEY_STATUS_HINT_UNDERSCANNING = MAIN_PANEL + ".TableSharedFileSystems.Status.Hint.Underscanning.TEXT";

    static final String KEY_STATUS_HINT_DO_NOT_SCAN = MAIN_PANEL + ".TableSharedFileSystems.Status.Hint.DoNotScan.TEXT";
    
    /**
     * Only the three non-OK statuses have a comment key.
     */
    static final String KEY_STATUS_COMMENT_OVERSCANNING = MAIN_PANEL + ".TableSharedFileSystems.Status.Overscanning.Comment.TEXT";

    static final String KEY_STATUS_COMMENT_UNDERSCANNING = MAIN_PANEL + ".TableSharedFileSystems.Status.Underscanning.Comment.TEXT";

    static final String KEY_STATUS_COMMENT_DO_NOT_SCAN = MAIN_PANEL + ".TableSharedFileSystems.Status.DoNotScan.Comment.TEXT";
    
    static final int COLUMN_HOST_NAME_WIDTH = 30;
            
    static final int COLUMN_SHARED_FILE_SYSTEM_WIDTH = 30;
    
    /**
     * These paired menu item names exclude a file system from scanning and include it again.
     */
    static final String SKIP_FROM_SCANNING = "MenuSharedFileSystems.SkipFromScanning";

    static final String INCLUDE_IN_SCANNING = "MenuSharedFileSystems.IncludeInScanning";        
}
