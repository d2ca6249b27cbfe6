package com.ibm.license.mgmt.msghandler.core.blaction.filegenerators;

import com.ibm.license.mgmt.bl.CatalogBO;
import com.ibm.license.mgmt.bl.CatalogVersionBO;
import com.ibm.license.mgmt.core.actions.filegenerators.AbstractFileGenerator;
import com.ibm.license.mgmt.core.util.PathUtil;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.system.Version;

/**
 * Generates the catalog file for the client: either the zipped catalog content
 * or the relative path and version of the catalog to download.
 */
public class CatalogFileGenerator extends AbstractFileGenerator 
{ 
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";

    public void generateFile() throws SlmException
    {
        // In redirect-blocked mode the zipped catalog is sent inline. Otherwise only a relative
        // path and version are returned for the client to download.
        if (isBlockRedirect())
        {
            CatalogBO catalogFile = new CatalogBO();
            // setAgentVersion must be called before generateFile.
            catalogFile.load(platform, agentVersion);
            catalogFile.fetchZippedComplete();
            fileContent = catalogFile.getZippedComplete();
        }
        else
        {
            // fileVersion holds the client's current catalog version. It is parsed into major and
            // minor parts.
            int[] currentVersion = CatalogVersionBO.versionString2VersionInts(fileVersion);
            CatalogVersionBO newCatalog = CatalogVersionBO.findNextVersion(currentVersion[0], currentVersion[1]);
            CatalogVersionBO latestFullCatalog = CatalogVersionBO.findLatestFull();
            int contentMajorVersion = -1;
            int contentMinorVersion = -1;
            // Serves whichever catalog is newer. On equal versions the next-version catalog wins,
            // because of the >= comparison.
            if (Version.compareVersion(newCatalog.getFullVersion(), latestFullCatalog.getFullVersion()) >= 0)
            {
                // next version catalog is not older than the latest full catalog
                contentMajorVersion = newCatalog.getMajorVersion();
                contentMinorVersion = newCatalog.getMinorVersion();
            }
            else
            {
                // latest full catalog has a greater version than the next version catalog
                // serve clients with latest full catalog
                contentMajorVersion = latestFullCatalog.getMajorVersion();
                contentMinorVersion = latestFullCatalog.getMinorVersion();
            }
            // Both fileUrl and fileVersion are overwritten with the chosen version, so fileVersion
            // no longer holds the client's value after this call.
            fileUrl = PathUtil.constructZippedNewCatalogRelativePath(platform, contentMajorVersion, contentMinorVersion);
            fileVersion = CatalogVersionBO.versionInts2VersionString(contentMajorVersion, contentMinorVersion);
        }
        
        // set hash of the latest catalog version for the platform
        fileHash = "" + CatalogVersionBO.findLatestVersion(platform).getHash();       
    }

    /**
     * Gets the return file version
     * @return the returned file version
     */
    public String getReturnedFileVersion()
    {
        return returnedFileVersion;
    }

    public void setAgentVersion(String agentVersion)
    {
        this.agentVersion = agentVersion;
    }

    private String agentVersion;
    private String returnedFileVersion;
}
