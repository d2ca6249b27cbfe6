/*
 * Shared string constants for web reports: the request parameter names and the format and
 * orientation values they take, the mapping of the report servlet, and the names of parameters
 * handed to report designs.
 */
package com.ibm.license.mgmt.ui.report;

/**
 * Holds constants for web report infrastracture.
 */
public interface WebReportConstants
{
    String COPYRIGHT =
        "(C) Copyright Acme Software 2001,2012. All rights reserved.";
    
    String PARAM_KEY_REPORT_FORMAT		    =	"fmt";
    String PARAM_KEY_REPORT_GROUP           =   "rgrp";
    String PARAM_KEY_REPORT_NAME            =   "rpt";
    String PARAM_KEY_REPORT_ORIENTATION	    =	"ornt";
    
    /**
     * render writes one of these onto every master page.
     */
    String REPORT_ORIENTATION_LANDSCAPE		=	"landscape";
    String REPORT_ORIENTATION_PORTRAIT		= 	"portrait";
    String REPORT_ORIENTATION_AUTO			=	"auto";
    String REPORT_ORIENTATION_DEFAULT		=	"default";
    
    String REPORT_FORMAT_PDF				= 	"pdf";
    String REPORT_FORMAT_CSV				= 	"csv";
    String REPORT_FORMAT_HTML				=	"html";
    
    String REPORT_SERVLET_MAPPING       =   "/WebReportServlet";
    
    /**
     * render sets each of these report parameters except PARAM_KEY_FILTER_CRITERIA on every run.
     */
    String PARAM_KEY_RESOURCES_PATH		= 	"paramResourcesPath";
    String PARAM_KEY_APP_ROOT_URL		= 	"paramAppRootUrl";
    String PARAM_KEY_FILTER_CRITERIA	= 	"paramFilterCriteria";
    String PARAM_KEY_FILTER_TEXT		= 	"paramFilterText";
    String PARAM_KEY_RELEASE_NAME_VERSION= 	"paramReleaseNameVersion";
    
}
