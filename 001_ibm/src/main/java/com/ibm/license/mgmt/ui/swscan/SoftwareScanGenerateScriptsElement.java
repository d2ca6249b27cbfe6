package com.ibm.license.mgmt.ui.swscan;

/**
 * The <code>SoftwareScanGenerateScriptsElement</code> interface holds
 * shared constants about the software scans application.
 * 
 */
public interface SoftwareScanGenerateScriptsElement
{
	/**
	 * Bundle keys and panel element names shared by the generate-scripts task.
	 */
	public final static String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
		
	/** Bundle file name. */
	public final static String BUNDLE_NAME = "com.ibm.license.mgmt.ui.swscan.SoftwareScanGenerateScripts"; //$NON-NLS-1$
	
	/** full path to this application. */
	public final static String APP_FULL_PATH = "com.ibm.license.mgmt.ui.swscan.SoftwareScanGenerateScripts"; //$NON-NLS-1$
	
	/** the constants needed for the panel.xml */
	public final static String PANEL_NAME = "PanelMain"; //$NON-NLS-1$
	
	/** Action that will navigate from the task to the parent task. */
	public final static String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel"; //$NON-NLS-1$
	
	/** constant for group platforms. */
	public final static String GROUP_PLATFORMS = "GroupPlatforms"; //$NON-NLS-1$
	
	/** constant for scan group type standard. */
	public final static String SCAN_GROUP_TYPE_STANDARD = "DivisionType.Standard.TEXT"; //$NON-NLS-1$
	
	/** constant for scan group type standalone. */
	public final static String SCAN_GROUP_TYPE_STANDALONE = "DivisionType.Standalone.TEXT"; //$NON-NLS-1$
	
	/** constant for button Close. */
	public final static String BUTTON_CLOSE = "Close"; //$NON-NLS-1$
	
	/** constant for generate and download link. */
	public final static String GENERATE_AND_DOWNLOAD = "GENERATE_AND_DOWNLOAD_LINK"; //$NON-NLS-1$
	
	/** constant for generate and download link. */
	public final static String GENERATE_AND_DOWNLOAD_LINK = "GENERATE_AND_DOWNLOAD_LINK.ELEMENTMANAGER"; //$NON-NLS-1$
	
	/** constant for platform LinuxS390. */
	public final static String PLATFORM_LINUX_S390_TEXT = "PanelMain.GroupLinux390.TEXT"; //$NON-NLS-1$
	
	/** constant for platform LinuxIX86. */
	public final static String PLATFORM_LINUX_X86_TEXT = "PanelMain.GroupLinuxx86.TEXT"; //$NON-NLS-1$
	
	/** constant for platform SunSparc. */
	public final static String PLATFORM_SUN_SPARC_TEXT = "PanelMain.GroupSunSparc.TEXT"; //$NON-NLS-1$
	
	/** constant for platform SunIX86. */
	public final static String PLATFORM_SUN_X86_TEXT = "PanelMain.GroupSunx86.TEXT"; //$NON-NLS-1$
	
	/** constant for platform Win. */
	public final static String PLATFORM_WIN_TEXT = "PanelMain.GroupWin.TEXT"; //$NON-NLS-1$
	
	/** constant for platform AIX. */
	public final static String PLATFORM_AIX_TEXT = "PanelMain.GroupAIX.TEXT"; //$NON-NLS-1$
	
	/** constant for platform HPItanium. */
	public final static String PLATFORM_HP_ITANIUM_TEXT = "PanelMain.GroupHPItanium.TEXT"; //$NON-NLS-1$
	
	/** constant for platform HPparisc. */
	public final static String PLATFORM_HP_PARISC_TEXT = "PanelMain.GroupHPparisc.TEXT"; //$NON-NLS-1$
	
	/** constant for platform LinuxPPC. */
	public final static String PLATFORM_LINUX_PPC_TEXT = "PanelMain.GroupLinuxPPC.TEXT"; //$NON-NLS-1$
	
	/** constant for generate scripts panel label. */
	public final static String GENERATE_SCRIPTS_LABEL = "PanelMain.LabelPanelName.VALUE"; //$NON-NLS-1$
	
	/** constant for generate scripts panel help label. */
	public final static String GENERATE_SCRIPTS_HELP_LABEL = "PanelMain.HelpPlatforms.TEXT"; //$NON-NLS-1$
}
