package com.ibm.license.mgmt.srvfrontend.service.beans;

/**
 * This class holds server information and status
 */
public class ServerInfoStatusBean
{

    /* Copyright */
    public static final String  COPYRIGHT   = "(C) Copyright IBM Corporation 2001,2008. All rights reserved.";

    /* Server version */
    private String              serverVer   = null;

    /* Product installation path in the server */
    private String              installPath = null;

    /* name of database in use */
    private String              dbName      = null;

    /* build version */
    private String              buildVer    = null;
    
    /* Server install date */
    private long                installDate;
    
    /* Start date of the very first report */
    private long                startDateForFirstReport;
	
    /* Server release name */
    private String              serverReleaseName    = null;

	
    /**
     * @return database name
     */
    public String getDbName()
    {
        // Every String field in this bean starts as null, so each getter returns null until its
        // setter runs.
        return dbName;
    }

    
    /**
     * @param dbName database name
     */
    public void setDbName(String dbName)
    {
        this.dbName = dbName;
    }

    
    /**
     * @return install path of server
     */
    public String getInstallPath()
    {
        return installPath;
    }

    
    /**
     * @param installPath install path of server
     */
    public void setInstallPath(String installPath)
    {
        this.installPath = installPath;
    }

    
    /**
     * @return the serverVer
     */
    public String getServerVer()
    {
    	// Holds the server version, which is set separately from the build version and the release
    	// name.
    	return this.serverVer;
    }

    
    /**
     * @param serverVer
     *            the serverVer to set
     */
    public void setServerVer( String serverVer )
    {
    	this.serverVer = serverVer;
    }

    
    /**
     * @return build version
     */
    public String getBuildVer()
    {
        return buildVer;
    }

    
    /**
     * @param buildVer build version
     */
    public void setBuildVer(String buildVer)
    {
        this.buildVer = buildVer;
    }

    /**
     * @param installDate install date
     */
    public void setInstallDate(long installDate)
    {
        // The install date is held as a long rather than a Date, and reads 0 when never set.
        this.installDate = installDate;
    }

    
    /**
     * @return installDate
     */
    public long getInstallDate()
    {
        // Returns 0 if setInstallDate was never called.
        return installDate;
    }

    
    /**
     * @param startDate start date for first report
     */
    public void setStartDateForFirstReport(long startDate)
    {
    	// Held as a long, like the install date, and reads 0 when never set.
    	this.startDateForFirstReport = startDate;
    }

    
    /**
     * @return startDate start date for first report
     */
    public long getStartDateForFirstReport()
    {
        return startDateForFirstReport;
    }

    
    /**
     * @param releaseNameVersion Server release name
     */
    public void setServerReleaseName(String releaseNameVersion)
    {
    	// The argument is stored as the release name.
    	this.serverReleaseName = releaseNameVersion;
    }

    
    /**
     * @return serverReleaseName Server release name
     */
    public String getServerReleaseName()
    {
        return serverReleaseName;
    }

}
