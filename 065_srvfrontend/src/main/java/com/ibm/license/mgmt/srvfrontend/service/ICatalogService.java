package com.ibm.license.mgmt.srvfrontend.service;

import com.ibm.license.mgmt.msgandtrace.copyright.Copyright;
import com.ibm.license.mgmt.srvfrontend.service.beans.CatalogImportStatusBean;

/**
 * Service for controlling/doing/managing software catalog.
 * 
 */
@Deprecated
public interface ICatalogService
{
    /**
     * Copyright information
     */
    String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * Imports catalog given as buffer with XML from Web UI
     * 
     * @param buffer
     */
    void importSoftwareCatalog( byte[] buffer ) throws ServiceException;

    /**
     * Returns catalog import status bean
     */
    CatalogImportStatusBean getCatalogImportStatus() throws ServiceException;
}
