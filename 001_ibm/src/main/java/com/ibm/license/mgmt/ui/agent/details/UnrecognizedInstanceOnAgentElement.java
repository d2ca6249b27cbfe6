package com.ibm.license.mgmt.ui.agent.details;

/**
 * Interface which collects String constants for AgentUnrecognizedInstances
 * panel.
 *
 */
public interface UnrecognizedInstanceOnAgentElement {

    /**
     * Constant for storing copyright information.
     */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2012. "
            + "All rights reserved.";

    /**
     * Path which points to the folder for this application.
     */
    String APP_PATH = "com.ibm.license.mgmt.ui.agent.details.AgentDetails";

    /**
     * Name of the resource bundle with the panel texts.
     */
    String BUNDLE_NAME = "com.ibm.license.mgmt.ui.agent.details.AgentDetails";

    /** Name of this panel */
    String PANEL_NAME = "PanelUnrecognizedInstances";

    /** A name of the breadcrumb action which leads to the parent menu */
    String ACTION_NAVIGATE_TO_PARENT_TASK = "LinkParentPanel";

    /** A name of the breadcrumb action which leads to the agent panel */
    String ACTION_NAVIGATE_TO_AGENT_LIST = "LinkAgentList";

    /** SWKBT link group */
    String GROUP_LINK_TO_SWKBT = "GroupLinkToSwKBT";

    /** SWKBT fake link group */
    String GROUP_FAKE_LINK_TO_SWKBT = "GroupFakeLinkToSwKBT";

    /**
     * Bundle key built from PANEL_NAME, giving "PanelUnrecognizedInstances.SwKBTLink.Hint.TEXT".
     * Renaming the panel changes the key that the bundle must contain.
     */
    String SWKBT_LINK_HINT_TEXT = PANEL_NAME
            + ".SwKBTLink.Hint.TEXT";

    /**
     * Built the same way, giving "PanelUnrecognizedInstances.SwKBTLink.Caption.TEXT".
     */
    String SWKBT_LINK_CAPTION_TEXT = PANEL_NAME
            + ".SwKBTLink.Caption.TEXT";

    /** SwKBT link - link pointing to the web page */
    String LINK_SWKBT = "LinkSwKBT";

}
