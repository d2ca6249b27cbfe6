package com.ibm.license.mgmt.srvfrontend.service.beans;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;

/**
 * The status of a software catalog import, as returned by the deprecated ICatalogService. Nothing
 * reads a member of it.
 */
public class CatalogImportStatusBean
{

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
}
