/*
 * Constants shared by the welcome application and its panel bean: the panel name and application
 * path used to build the task manager, the resource bundle name, and the help locations and
 * message keys for the help text. APP_FULL_PATH and BUNDLE_NAME are built from identical pieces
 * and evaluate to the same dotted name. All fields are implicitly public, static and final
 * compile-time constants.
 */
package com.ibm.license.mgmt.ui.start;

/**
 * constants.
 */
public interface WelcomeElement {
    /**
     * Copyright statement
     */
    String COPYRIGHT =
        "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

    /**
     * Panel name
     */
    String PANEL_NAME = "PanelWelcome";

    /**
     * Application name
     */
    String APP_FULL_PATH =
        "com" + '.' + "ibm" + '.' + "license" + '.' + "mgmt" + '.'
        + "ui" + '.' + "start" + '.' + "Welcome";

    /**
     * Bundle file name
     */
    String BUNDLE_NAME =
        "com" + '.' + "ibm" + '.' + "license" + '.' + "mgmt" + '.'
        + "ui" + '.' + "start" + '.' + "Welcome";

    /**
     * Help resource URLs and message keys
     */
    String WELCOME_INFOCENTER_URL_LMT =
        "/ibm/help/topic/com.ibm.lmt75.doc/ic-homepage_lmt.html";
    /**
     * Help-page paths come in two variants, one per product edition, each paired with shared name
     * and info message keys.
     */
    String WELCOME_INFOCENTER_URL_TAD4D =
        "/ibm/help/topic/com.ibm.tad4d75.doc/ic-homepage_tad4d.html";
    String WELCOME_INFOCENTER_NAME =
        "PanelWelcome.LabelHelpTextInformationCentre.Name";
    String WELCOME_INFOCENTER_INFO =
        "PanelWelcome.LabelHelpTextInformationCentre.Info";
    String WELCOME_TUTORIALS_URL_LMT =
        "/ibm/help/topic/com.ibm.lmt75.doc/com.ibm.license.mgmt.tutorials.doc/tutorials_main.html";
    String WELCOME_TUTORIALS_URL_TAD4D =
        "/ibm/help/topic/com.ibm.tad4d75.doc/com.ibm.license.mgmt.tutorials.doc/tutorials_main.html";
    String WELCOME_TUTORIALS_NAME =
        "PanelWelcome.LabelHelpTextTutorials.Name";
    String WELCOME_TUTORIALS_INFO =
        "PanelWelcome.LabelHelpTextTutorials.Info";
    /**
     * Two alternative bundle keys for the product information text; the code here does not pick
     * between them.
     */
    String WELCOME_PRODUCT_INFORMATION_LMT = "PanelWelcome.LabelHelpText1.LMT.VALUE";
    String WELCOME_PRODUCT_INFORMATION_HSID = "PanelWelcome.LabelHelpText1.HSId.VALUE";
}
