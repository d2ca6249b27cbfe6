package com.ibm.license.mgmt.msghandler.web.blaction;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.core.blaction.BlActTransaction;
import com.ibm.license.mgmt.core.common.io.FileUtils;
import com.ibm.license.mgmt.core.system.SlmRoot;
import com.ibm.license.mgmt.msgandtrace.common.CmnException;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.trace.TivoliCommonDir;
import com.ibm.license.mgmt.msghandler.web.servlets.util.AgentInstallUtility;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.date.TimeManager;
import com.ibm.license.mgmt.util.system.CommonParametersInterface;
import com.ibm.license.mgmt.util.system.Version;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.TimeZone;
import java.util.zip.DataFormatException;

/**
 * Business action deciding whether an agent needs a self update and composing the update commands and URIs.
 */
public class AgentSelfUpdate extends BlActTransaction implements CommonParametersInterface {
    final static String COPYRIGHT = Copyright.COPYRIGHT_2007;
    private static final String AGENT_CONF_FILE_NAME = "agt_update"; //$NON-NLS-1$
    private static final String AGENT_CONF_FILE_EXTENSION = ".txt"; //$NON-NLS-1$
    private static final String AGENT_OS_VERSION = "osVersion"; //$NON-NLS-1$

    /** The id of the agent requesting the update */
    private long agentId = 0;
    /**
     * Empty string defaults let validate test with equals without a null check, as long as the
     * setters are not given null.
     */
    private String agentVersion = ""; //$NON-NLS-1$
    private String osName = ""; //$NON-NLS-1$
    private String osVersion = ""; //$NON-NLS-1$
    private String osArch = ""; //$NON-NLS-1$
    /**
     * A null or zero date for either bound means the agent sent no certificate.
     */
    private Date agentCertStart = null;
    private Date agentCertEnd = null;
    private String forceUpdate = "0"; //$NON-NLS-1$
    /**
     * Set only when the agent sent certificate dates and the installation properties name a
     * certificate; otherwise it stays null.
     */
    private String certFileName = null;

    /** The full command list */
    private List<String> fullCommands = new ArrayList<String>();

    private static final String UNIGNED_URI_PREFIX = "S"; //$NON-NLS-1$

    /** The selfupdate URI list */
    private List<String> uriList = new ArrayList<String>();
    private static final String EMPTY_STRING = ""; //$NON-NLS-1$

    /**
     * Defaults to false, so agents that never set this flag get the server side schedule check.
     */
    private boolean isAgentUpdateScheduleAware = false;

    /**
     * Read by getFileSerializedAsString to decide whether certificate lines go into the response
     * file.
     */
    boolean isCertificateUpdateNeeded = false;

    private Properties agentParms = null;

    /**
     * Values of update_enabled. Values other than these two are not restricted by the policy or
     * schedule checks.
     */
    private static final int NO_UPDATE = 0;
    private static final int SCHEDULED_TYPE = 2;

    // Conf directories
    private static final String WEBDOC_AGENT_DIR_SELFUPDATE = "/" + TivoliCommonDir.MSG_HANDLER_ID //$NON-NLS-1$
            + "/webdoc/agent/selfupdate/"; //$NON-NLS-1$

    /**
     * Both paths are relative to the configuration file location.
     */
    private static final String WEBINF_AGENT_SELFUPDATE_CONFIGURATION = "/selfupdate/agent_packages.properties"; //$NON-NLS-1$
    private static final String WEBINF_AGENT_SELFUPDATE_RESTRICTED_OS_VERSIONS = "/selfupdate/restricted_os_versions.properties"; //$NON-NLS-1$

    // constants used to retrieve values from properties file
    private static final String _VERSION = "_version"; //$NON-NLS-1$
    private static final String INSTALLAGENT = "installagent"; //$NON-NLS-1$
    private static final String WINDOWS = "Windows"; //$NON-NLS-1$

    private static final String WINDOWS_COMMAND = "windowsCommand"; //$NON-NLS-1$
    private static final String WINDOWS_CERT_COMMAND = "windowsCertCommand"; //$NON-NLS-1$
    private static final String UNIX_COMMAND = "unixCommand"; //$NON-NLS-1$
    private static final String UNIX_CERT_COMMAND = "unixCertCommand"; //$NON-NLS-1$
    // constants used to match replaceable parts of a command
    private static final String PACKAGE_FILE_PATTERN = "%PACKAGE_FILE%"; //$NON-NLS-1$
    private static final String CERT_FILE_PATTERN = "%CERT_FILE%"; //$NON-NLS-1$
    private static final String RESPONSE_FILE_PATTERN = "%RESPONSE_FILE%"; //$NON-NLS-1$
    private static final String SILENT_LOG_FILE_PATTERN = "%SILENT_LOG_FILE%"; //$NON-NLS-1$

    /**
     * Validates the inputs and performs the self update check.
     */
    public boolean doAction() {
        trace.entry("doAction"); //$NON-NLS-1$

        // Validate inputs
        if (!validate()) {
            // return false (inputs invalid)
            setReturnCode(-999);
            // Validation requires a non zero agentId and non empty osArch and agentVersion. osName
            // and osVersion are not checked, so an empty osName produces package keys that start
            // with "_".
            trace.jlog("doAction", "self update service completed with return code: " + getReturnCode()
                    + " validation params has failed"); //$NON-NLS-1$
            return false;
        }

        // Returns true only when an update is available; all other outcomes return false with a
        // negative return code.
        return performUpgradeAction();
    }

    private boolean performUpgradeAction() {
        /*
         * Get the agent properties from db
         * read the value of 'update_enabled'
         */
        try {
            // agentParms must be loaded before checkIsTimeForScheduling runs, because that method
            // reads update_start and update_interval from it.
            agentParms = getAgentProperties(agentId);
        } catch (SlmException exception) {
            setReturnCode(-999);
            trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
            return false;
        }

        // The self update is not done if the update policy is NO_UPDATE, unless it is forced.
        int update_enabled = Integer.valueOf(agentParms.getProperty("update_enabled")).intValue();

        // Any forceUpdate value other than null or "0" bypasses this check and the schedule check
        // below. The version check further down only treats "1" as forcing, so a value such as "2"
        // skips the policy checks but still needs a newer server package.
        if (update_enabled == NO_UPDATE
                && (forceUpdate == null || forceUpdate.equals("0"))) {
            trace.jlog("performUpgradeAction", "The self update is disabled at resource level for the agent " + agentId);
            // -5 marks every "no update needed or allowed" outcome, while -999 marks input, file
            // or configuration errors.
            setReturnCode(-5);
            return false;
        }

        //Check if the self update is restricted for this OS version
        try {
            // The restriction file must exist even if the agent OS has no restrictions; a missing
            // file gives -999. Its keys are the OS name exactly as sent by the agent, and its
            // values are ';' separated versions. These are compared, ignoring case, with the OS
            // version stored for the agent, not the one passed to setOsVersion. For example
            // "Linux=5.0;6.1" with a stored version of "6.1" gives -5.
            Properties res_os_ver = loadProperties(SlmRoot.getInstance().getConfFileLocation()
                    + WEBINF_AGENT_SELFUPDATE_RESTRICTED_OS_VERSIONS);
            String actualOsVersion = agentParms.getProperty(AGENT_OS_VERSION);
            String restrictedVersions = res_os_ver.getProperty(osName);
            if (restrictedVersions != null) {
                StringTokenizer st = new StringTokenizer(restrictedVersions, ";"); //$NON-NLS-1$
                String cv = null;
                while (st.hasMoreElements()) {
                    cv = st.nextToken();
                    if (actualOsVersion != null && actualOsVersion.equalsIgnoreCase(cv)) {
                        trace.jlog("performUpgradeAction", "The self update is restricted for agent " + agentId
                                + " on " + actualOsVersion);
                        setReturnCode(-5);
                        return false;
                    }
                }
            }
        } catch (SlmException exception) {
            setReturnCode(-999);
            trace.jerror("performUpgradeAction", exception);
            trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
            return false;
        } catch (IOException exception) {
            setReturnCode(-999);
            trace.jerror("performUpgradeAction", exception);
            trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
            return false;
        }

        /*
         * If the agent is not schedule aware and the policy is SCHEDULED_TYPE,
         * the scheduling check must be done on server side
         */
        if (update_enabled == SCHEDULED_TYPE && !isAgentUpdateScheduleAware
                && (forceUpdate == null || forceUpdate.equals("0"))) {

            trace.jdebug("performUpgradeAction", " an old agent is requiring an update, "
                    + "check if scheduling is allowed at this time"); //$NON-NLS-1$

            //check the current date against the update_start parameter
            boolean updateTime = false;
            try {
                // Only agents that cannot schedule themselves reach this point, so the server
                // enforces the update window for them.
                updateTime = checkIsTimeForScheduling();
            } catch (DataFormatException formatException) {
                setReturnCode(-999);
                trace.jerror("performUpgradeAction", formatException); //$NON-NLS-1$
                trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
                return false;
            }

            if (!updateTime) {
                trace.jlog("performUpgradeAction", "the self update scheduling is not allowed at this time");
                if (isAgentUpdateScheduleAware) {
                    // Assign return code for schedule
                    setReturnCode(-7);
                } else {
                    // NOT Assign the return code for schedule
                    setReturnCode(-5);
                }
                return false;
            }
        }

        /*
         * Check if the agent certificate needs an update.
         * If the agent certificate is not in its validity interval, the new cert is also sent.
         */
        if (agentCertStart == null || agentCertStart.getTime() == 0L || agentCertEnd == null
                || agentCertEnd.getTime() == 0L) {
            /*
             * NO certificate info passed: do NOT check any cert validity
             */
            trace.jdebug("performUpgradeAction", "no cert start date and no cert end date sent by agent, " //$NON-NLS-1$
                    + "probably agent is not using certificate, so certificate will not be updated"); //$NON-NLS-1$
        } else {
            /*
             * Certificate sent: check its validity with the one on the server
             */
            trace.jdebug("performUpgradeAction", //$NON-NLS-1$
                    "certstartdate=" + agentCertStart + " certenddate=" + agentCertEnd + " sent by agent, " //$NON-NLS-1$
                    + "probably agent is using certificate, comparing with certificate available on server"); //$NON-NLS-1$

            // Certificate checking happens only when both validity dates were sent and neither is
            // the epoch value 0.
            try {
                // Get the name of the certificate's file
                Properties agentInstallationProperties = AgentInstallUtility.getInstance()
                        .getInstallationProperties();
                String srvCertificatedir = agentInstallationProperties
                        .getProperty("certificatedir");
                certFileName = agentInstallationProperties.getProperty("certificate");

                //a fail in this step will make the selfupdate failing at all. 
                if (certFileName == null || srvCertificatedir == null) {
                    trace.jdebug("performUpgradeAction",
                            "Error in the AgentSelfUpdate service: missing some certificate properties."); //$NON-NLS-1$
                    setReturnCode(-999);
                    return false;
                }
                // The directory is joined without a separator, so certificatedir must end with
                // '/': "/dir/" + "a.pem" gives "/dir/a.pem". The result must also meet the two
                // slash rule in checkCertificateUpdate.
                String serverCertificate = srvCertificatedir.concat(certFileName);
                /*
                 * Match the server certificate with agent certificate
                 */
                isCertificateUpdateNeeded = this.checkCertificateUpdate(serverCertificate, false);
                if (isCertificateUpdateNeeded) {
                    /*
                     * Our cert is newer!
                     */
                    trace.jdebug("performUpgradeAction", //$NON-NLS-1$
                            "The digital certificate update is needed, certificate will be sent");
                    // Only the certificate URI carries this prefix; the script and package URIs
                    // are added without it.
                    uriList.add(UNIGNED_URI_PREFIX + serverCertificate);
                }
            } catch (IOException e) {
                setReturnCode(-999);
                trace.jerror("performUpgradeAction", e); //$NON-NLS-1$
                trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
                return false;
            } catch (CmnException cmne) {
                setReturnCode(-999);
                trace.jerror("performUpgradeAction", cmne); //$NON-NLS-1$
                trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
                return false;
            }
        } /* end if valid cert dates sent */

        //Check if there is a new agent installation available on server
        //load the agent package list
        Properties pkgsProperties = null;
        try {
            pkgsProperties = loadProperties(SlmRoot.getInstance().getConfFileLocation()
                    + WEBINF_AGENT_SELFUPDATE_CONFIGURATION);
        } catch (SlmException exception) {
            setReturnCode(-999);
            trace.jerror("performUpgradeAction", exception);
            trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
            return false;
        } catch (IOException exception) {
            setReturnCode(-999);
            trace.jerror("performUpgradeAction", exception);
            trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode());
            return false;
        }
        trace.jlog("performUpgradeAction", " found packages:" + pkgsProperties); //$NON-NLS-1$
        /*
         * Search for agent installation package
         */
        String serverKey = osName.replaceAll(" ", "_") + "_"
                + osArch.replaceAll(" ", "_") + _VERSION;
        // The key is built from the agent OS name and architecture with spaces turned into
        // underscores. For example "Linux" and "x86 64" give "Linux_x86_64_version".
        // Properties.get sees only entries loaded from the file, not defaults.
        String serverAgentVersion = (String) pkgsProperties.get(serverKey);
        if (null == serverAgentVersion) {
            setReturnCode(-999);
            trace.jlog("performUpgradeAction", "self update service completed with return code: " + getReturnCode() //$NON-NLS-1$
                    + " agent install on server not found for " + osName.replaceAll(" ", "_") + "_" //$NON-NLS-1$ //$NON-NLS-2$
                    + osArch.replaceAll(" ", "_"));
            return false;
        }

        trace.jtrace("performUpgradeAction", "self update service found agent on server for " + osName + "_" + osArch //$NON-NLS-1$ //$NON-NLS-2$
                + " in version " + serverAgentVersion + " in comparison to agent sending update request with version " //$NON-NLS-1$ //$NON-NLS-2$
                + agentVersion);
        //Compare server agent version with the incoming agent version
        /*
         * The agent update is done only if the current agent version is lower than the server agent version,
         * OR the agent has a certificate to upgrade, OR the update is forced.
         * Otherwise the update is rejected.
         */
        if (Version.compareVersion(agentVersion, serverAgentVersion) > -1
                && (forceUpdate == null || !forceUpdate.equals("1"))
                && !isCertificateUpdateNeeded) {
            // Reached when compareVersion gives 0 or 1, so the agent version is equal to or newer
            // than the server one. A certificate URI may already be in uriList at this point, but
            // getURIs returns null for any non zero return code.
            trace.jlog("performUpgradeAction", "The self update is not needed for the agent " + agentId
                    + " agent version " + agentVersion + " is better or equal to server version " + serverAgentVersion);
            setReturnCode(-5);
            return false;
        }
        // compose the agent update command for the session
        String actualKey = osName.replaceAll(" ", "_") + "_"
                + osArch.replaceAll(" ", "_");
        // The package file name is stored under the same key without the "_version" suffix, for
        // example "Linux_x86_64". Both keys must exist for a platform.
        String agentPkgName = (String) pkgsProperties.get(actualKey);
        trace.jtrace("performUpgradeAction", "self update service found agent package " + agentPkgName); //$NON-NLS-1$
        // Each placeholder is replaced with String.replaceAll, so the pattern is a regex and the
        // replacement text treats '$' and '\' as group references. Package or certificate names
        // holding those characters would be altered or throw. certFileName is null when no
        // certificate dates were sent; replaceAll only reads the replacement when the pattern
        // matches, so the template chosen without a certificate must not contain %CERT_FILE%.
        String command = getCommand(pkgsProperties, isCertificateUpdateNeeded, agentPkgName, certFileName);
        fullCommands.add(command);

        // add the installagent script to the URI list if not Windows
        if (osName.indexOf(WINDOWS) == -1) {
            // URI order is the certificate (when needed), then the install script on non Windows
            // systems, then the agent package last.
            String installagentURI = WEBDOC_AGENT_DIR_SELFUPDATE + INSTALLAGENT;
            uriList.add(installagentURI);
        }
        // add to the URI list the file of agent package
        String pkgURI = WEBDOC_AGENT_DIR_SELFUPDATE + agentPkgName;
        uriList.add(pkgURI);

        // if we get here update is Available
        return true;
    }

    private String getCommand(Properties pkgsProperties, boolean isCertificateUpdateNeeded, String agentPckName,
            String certFileName) {
        //get the command template from property file (different for Windows and Unix and different for certificate or response file)
        String commandTemplate = getCommandTemplate(pkgsProperties, isCertificateUpdateNeeded);

        /**
         * create the command in a replaceable way
         */
        commandTemplate = commandTemplate.replaceAll(PACKAGE_FILE_PATTERN, agentPckName);
        // The silent log file is named after the current time in milliseconds, for example
        // 1234567890123.log, so each composed command gets a new name.
        commandTemplate = commandTemplate.replaceAll(SILENT_LOG_FILE_PATTERN, Calendar.getInstance().getTimeInMillis()
                + ".log"); //$NON-NLS-1$
        commandTemplate = commandTemplate.replaceAll(CERT_FILE_PATTERN, certFileName);
        // The response file name depends only on the agent id, for example agent 42 gives
        // agt_update42.txt. getConfFileName returns the same name.
        commandTemplate = commandTemplate.replaceAll(RESPONSE_FILE_PATTERN, getConfFileName());
        return commandTemplate;

    }

    /**
     * @param pkgsProperties the agent package properties
     * @param isCertificateUpdateNeeded true to get the template that also installs the certificate
     * @return the command template for the agent operating system
     */
    private String getCommandTemplate(Properties pkgsProperties, boolean isCertificateUpdateNeeded) {
        String commandTemplate = null;
        // Windows is detected by a case sensitive substring "Windows" in the OS name, the same
        // test used for the URI list and the response file. The properties file must define the
        // template for each OS family and certificate combination used.
        if (osName.indexOf(WINDOWS) == -1) {
            if (isCertificateUpdateNeeded) {
                commandTemplate = pkgsProperties.getProperty(UNIX_CERT_COMMAND);
            } else {
                commandTemplate = pkgsProperties.getProperty(UNIX_COMMAND);
            }
        } else {
            if (isCertificateUpdateNeeded) {
                commandTemplate = pkgsProperties.getProperty(WINDOWS_CERT_COMMAND);
            } else {
                commandTemplate = pkgsProperties.getProperty(WINDOWS_COMMAND);
            }
        }
        return commandTemplate;
    }

    /**
     * @param agentId the id of the agent
     * @return the OS version and the effective configuration of the agent
     */
    private Properties getAgentProperties(long agentId) throws SlmException {
        trace.entry("getAgentProperties");
        Properties newProperties = new Properties();
        ConfigurationManagerDelegate configurationManagerDelegate = null;
        try {
            // Gets the agent resource
            AgentBO agentBO = new AgentBO();
            agentBO.load(agentId);
            // The OS version comes from the stored agent record, and the restriction check
            // compares against it.
            newProperties.setProperty(AGENT_OS_VERSION, agentBO.getOsVersion());
            // Load attributes to retrieve the configuration
            TopologyNodeProperties node = new TopologyNodeProperties();
            node.setTopologyNodeId(agentId);
            // The configuration is requested as node type 0 with the version mapped from the
            // stored agent version.
            node.setTopologyNodeType((short) 0);
            node.setVersion(Version.getVersionMapping(agentBO.getVersion()));
            configurationManagerDelegate = new ConfigurationManagerDelegate();
            // Request the configuration
            Collection conf = configurationManagerDelegate.getEffectiveConfiguration(node);
            // Configuration entries are copied after the osVersion entry set above, so a
            // configuration key with the same name would overwrite the version read from the agent
            // record. On duplicate keys the last one wins.
            for (ConfKeyValueProperties keyValueProperties : (Collection<ConfKeyValueProperties>) conf) {
                newProperties.setProperty(keyValueProperties.getKeyName(), keyValueProperties.getKeyValue());
            }

        } catch (ConfigurationManagerException ex) {
            trace.jlog("getAgentProperties", "ConfigurationManagerException exception: " + ex.getMessage()); //$NON-NLS-1$
            // The return code is set here as well, so the caller still reports -999 even though it
            // sets the code again.
            setReturnCode(-999);
            throw new SlmException("ConfigurationManagerException exception: " + ex.getMessage()); //$NON-NLS-1$
        }
        trace.exit("getAgentProperties");
        return newProperties;
    }

    /**
     * Checks if the server time is within the update window starting at update_start and lasting update_interval hours.
     * @return boolean
     */
    private boolean checkIsTimeForScheduling() throws DataFormatException {
        trace.entry("checkIsTimeForScheduling");
        // Timezone test: use always the GMT time
        TimeZone timezone = TimeZone.getTimeZone("GMT"); //$NON-NLS-1$

        long agentScheduledTime = AgentBO.castParameterDateToLong(agentParms.getProperty("update_start"));
        // Cast the agent parameter
        Date agentScheduleTime = new Date();
        agentScheduleTime.setTime(agentScheduledTime);

        trace.jdebug("checkIsTimeForScheduling", "The scheduled start time for the agent " + agentId + " is " //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                + agentScheduleTime.toString());
        Date serverDate = TimeManager.getDate();
        trace.jdebug("checkIsTimeForScheduling", "The actual time on the server is " + serverDate.toString()); //$NON-NLS-1$ //$NON-NLS-2$

        // The first check is on the 'after':
        // if the actual time is before the scheduled time the scheduling is not allowed.
        if (agentScheduleTime.after(serverDate)) {
            trace.exit("checkIsTimeForScheduling");
            return false;
        }

        GregorianCalendar agentScheduleTimeGMT = new GregorianCalendar();
        agentScheduleTimeGMT.setTimeZone(timezone);
        agentScheduleTimeGMT.setTime(agentScheduleTime);
        GregorianCalendar serverDateGMT = new GregorianCalendar();
        serverDateGMT.setTimeZone(timezone);
        serverDateGMT.setTime(serverDate);
        // Add the interval time (hours) to the agent update time
        int schedulingInterval = Integer.valueOf(agentParms.getProperty("update_interval"))
                .intValue();
        // Both calendars are in GMT, so adding hours is not shifted by daylight saving changes.
        // The window includes both ends: with update_start at 10:00 and update_interval 3,
        // requests from 10:00 up to and including 13:00 are allowed. update_interval must be a
        // numeric property.
        agentScheduleTimeGMT.add(GregorianCalendar.HOUR, schedulingInterval);
        /*
         * if the actual time is after the agent scheduled time + the interval
         * scheduling is not allowed
         */
        trace.exit("checkIsTimeForScheduling");
        if (serverDateGMT.after(agentScheduleTimeGMT)) {
            return false;
        }
        return true;
    }

    /**
     * @return boolean
     */
    private boolean validate() {
        // Validate the input values
        if (agentId == 0 || osArch.equals(EMPTY_STRING) || agentVersion.equals(EMPTY_STRING)) {
            // return false
            return false;
        }
        // it's all ok
        return true;
    }

    /**
     * Both bounds are inclusive: a certificate starting or ending exactly now counts as in range.
     * A null bound counts as out of range.
     */
    private final boolean certificateInRange(Date start, Date end) {
        if (start == null || end == null)
            return false;
        Date actualDate = TimeManager.getDate();
        return !start.after(actualDate) && !end.before(actualDate);
    }

    /** Check certificate update for agents.
     * The server certificate is sent when the agent certificate validity differs from the server one and
     * the agent certificate is out of its validity interval or older than the server one.
     * @param serverCertificatePath the path of the certificate on the server
     * @param forceUpdate true if force self update must always update the certificate
     * or false to check the certificate validity
     * @return true if server's certificate is newer than his/hers
     * @throws IOException if IO error occurs */
    private boolean checkCertificateUpdate(String serverCertificatePath, boolean forceUpdate) throws IOException {
        trace.entry("checkCertificateUpdate");
        /*
         * Adjust the cert path
         */
        FileInputStream fis = null;
        DataInputStream dis = null;
        X509Certificate x509Cert = null;

        // The path needs a second '/' after the first character. Everything before it is dropped
        // and the rest is resolved under the web document location, for example "/x/certs/a.pem"
        // becomes "/certs/a.pem".
        int pos = serverCertificatePath.indexOf("/", 1); //$NON-NLS-1$

        if (pos == -1) {
            // BAD PATH !
            trace.jtrace("checkCertificateUpdate", serverCertificatePath //$NON-NLS-1$
                    + " is a bad certificate path (must contain at least two slashes)"); //$NON-NLS-1$
            return false;
        }

        // The extracted part keeps its leading '/', so it joins directly to the web document
        // location.
        String serverFileName = serverCertificatePath.substring(pos);
        serverCertificatePath = SlmRoot.getInstance().getWebDocFileLocation() + serverFileName;

        /* Open the file */
        try {
            fis = new FileInputStream(serverCertificatePath);
        } catch (FileNotFoundException fnfe) {
            // BAD PATH ! File doesn't exist!
            trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                    "The server certificate file name " + serverCertificatePath + " does not exist");
            FileUtils.closeStream(fis);
            return false;
        }

        try {
            // Decode certificate
            trace.jtrace("checkCertificateUpdate", "Decoding server certificate...");
            dis = new DataInputStream(fis);
            CertificateFactory cf = CertificateFactory.getInstance("X.509"); //$NON-NLS-1$
            // The whole file is read into memory using the size reported by available().
            // CertificateFactory accepts either DER or Base64 encoded PEM input.
            byte[] inp = new byte[dis.available()];
            dis.readFully(inp);
            ByteArrayInputStream bais = new ByteArrayInputStream(inp);
            x509Cert = (X509Certificate) cf.generateCertificate(bais);
        } catch (CertificateException certificateException) {
            // Error !
            trace.jdebug("checkCertificateUpdate",
                    "Error in the AgentSelfUpdate service: invalid certificate"); //$NON-NLS-1$
            trace.jerror("checkCertificateUpdate", certificateException); //$NON-NLS-1$
            return false;
        } finally {
            FileUtils.closeStream(dis);
            FileUtils.closeStream(fis);
        }
        /*
         * Extract from cert the start and end date
         */
        Date serverCertStart = x509Cert.getNotBefore();
        Date serverCertEnd = x509Cert.getNotAfter();
        /*
         * Check the server certificate is valid
         */
        try {
            trace.jtrace("checkCertificateUpdate", "Checking server certificate validity: " //$NON-NLS-1$
                    + "start=(" + serverCertStart.toString() + ")" //$NON-NLS-1$ //$NON-NLS-2$
                    + "end=(" + serverCertEnd.toString() + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            // An expired server certificate is never offered. A certificate that is not yet valid
            // is still compared and may be sent.
            x509Cert.checkValidity();
        } catch (CertificateExpiredException e) {
            trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                    "The server certificate is no longer valid; it will never be downloaded by the agent " //$NON-NLS-1$
                            + "until you substitute it with an up to date one."); //$NON-NLS-1$
            return false;
        } catch (CertificateNotYetValidException e) {
            // The cert is not yet valid: go on anyway
            trace.jtrace("checkCertificateUpdate", "The server certificate is not yet valid, but go on"); //$NON-NLS-1$
        }

        // This parameter shadows the forceUpdate field; the only caller passes false, so the agent
        // force flag never forces a certificate update.
        if (forceUpdate) {
            // Force update: YES to agentupdate by default!
            trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                    "Don't care about agent certificate validity, force selfupdate is enabled");
            trace.exit("checkCertificateUpdate");
            return true;
        }

        // agentCertStart and agentCertEnd are non null here because the caller only checks
        // certificates when both dates were sent. The decision order is: identical validity means
        // no update, an agent certificate outside its interval means update, and a server
        // certificate starting later means update. For example, an agent certificate that is valid
        // today but starts earlier than the server one is replaced.
        if (agentCertStart.compareTo(serverCertStart) == 0 && agentCertEnd.compareTo(serverCertEnd) == 0) {
            // The dates are the same: NO to self update!
            trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                    "The agent certificate has the same validity of the server one, NO selfupdate.");
            trace.exit("checkCertificateUpdate");
            return false;
        } else if (!certificateInRange(agentCertStart, agentCertEnd)) {
            // NOT in validity interval: YES to update!
            trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                    "The agent certificate is not yet valid or is expired, YES selfupdate.");
            trace.exit("checkCertificateUpdate");
            return true;
        } else if (serverCertStart.after(agentCertStart)) {
            // Last case: YES to update!
            trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                    "The server certificate start date is greater than the agent one, YES selfupdate.");
            trace.exit("checkCertificateUpdate");
            return true;
        }
        // If everything else failed, NO to update!
        trace.jtrace("checkCertificateUpdate", //$NON-NLS-1$
                "The server certificate start date is lesser than the agent one , NO selfupdate.");
        trace.exit("checkCertificateUpdate");
        return false;
    }

    // ############################ getter and setter methods #############################

    public final void setAgentId(long agentId) {
        this.agentId = agentId;
    }

    public final void setAgentVersion(String agentVersion) {
        this.agentVersion = agentVersion;
    }

    public final void setOsName(String osName) {
        this.osName = osName;
    }

    public final void setOsVersion(String osVersion) {
        this.osVersion = osVersion;
    }

    public final void setOsArch(String osArch) {
        this.osArch = osArch;
    }

    public final void setCertificateValidity(Date agentCertStart, Date agentCertEnd) {
        this.agentCertStart = agentCertStart;
        this.agentCertEnd = agentCertEnd;
    }

    public void setAgentUpdateScheduleAware(boolean isAgentUpdateScheduleAware) {
        this.isAgentUpdateScheduleAware = isAgentUpdateScheduleAware;
    }

    public final String getConfFileName() {
        // The id is appended in decimal, for example agt_update42.txt for agent 42.
        return AGENT_CONF_FILE_NAME.concat(String.valueOf(agentId)).concat(AGENT_CONF_FILE_EXTENSION);
    }

    /**
     * @return String
     */
    public final String getFileSerializedAsString() {
        String serialContent = new String();

        serialContent = serialContent.concat("###############################################################################\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("# Licensed Materials - Property of Example Vendor\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("# 5724-T40 Example Vendor Tivoli License Metric Tool\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("# 5724-S94 Example Vendor Tivoli Asset Discovery for Distributed\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("#\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("# (C) Copyright Example Vendor 2010.  All Rights Reserved.\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("#\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("# US Government Users Restricted Rights - Use, duplication or\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("# disclosure restricted by GSA ADP Schedule Contract with Example Vendor.\n"); //$NON-NLS-1$
        serialContent = serialContent.concat("###############################################################################\n"); //$NON-NLS-1$
        /*
         * Check if the agent is windows and needs cert update
         */
        if (osName.indexOf(WINDOWS) != -1 && isCertificateUpdateNeeded) {
            //Add cert lines
            serialContent = serialContent.concat("InstallServerCertificate=yes\n"); //$NON-NLS-1$
            serialContent = serialContent.concat("ServerCustomSSLCertificate=true\n"); //$NON-NLS-1$
            serialContent = serialContent.concat("ServerCertFilePath=%CERT_FILE%\n"); //$NON-NLS-1$
            //replace the wildcards
            serialContent = serialContent.replaceAll(CERT_FILE_PATTERN, certFileName);
        } else {
            //Return simply a "blank"
            serialContent = serialContent
                    .concat("\n# This temporary file generated for agent self update was intended to be empty\n"); //$NON-NLS-1$
        }

        // The generation timestamp is always added last, after either the certificate lines or the
        // blank notice.
        serialContent = serialContent.concat("# File generated of server on " + Calendar.getInstance().getTime() + "\n"); //$NON-NLS-1$
        return serialContent;
    }

    /**
     * @return the full command list, or null if the return code is not OK
     */
    public final List<String> getFullCommands() {
        // if return code is not OK
        if (getReturnCode() != 0) {
            // return null
            return null;
        }
        // if not return full command string
        return fullCommands;
    }

    /**
     * @return Returns the uriList.
     */
    public final List<String> getURIs() {

        // if return code is not OK
        if (getReturnCode() != 0) {
            // return null
            return null;
        }
        // if not return uriList
        return uriList;
    }

    /** @return if agent update schedule aware */
    public boolean isAgentUpdateScheduleAware() {
        return isAgentUpdateScheduleAware;
    }

    /** Sets the force self update flag
     * @param forceUpdate "0" if the selfupdate has not to be forced, or "1" if
     * agent has to be updated regardless the age of agent */
    public void setAgentForceUpdate(String forceUpdate) {
        this.forceUpdate = forceUpdate;
    }

    /** Loads a properties file.
     * @param pathAndName Properties file path and properties file name
     * @return the loaded properties
     * @throws IOException if IO error on property file
     * @throws SlmException if missed properties file */
    private Properties loadProperties(String pathAndName) throws IOException, SlmException {
        trace.entry("loadProperties");
        trace.jtrace("loadProperties", "Loading agent installation properties from file " + pathAndName //$NON-NLS-1$
                + " ."); //$NON-NLS-1$

        File fPropFile = new File(pathAndName);

        trace.jassertion(fPropFile.exists(), "loadProperties", "Checking the existence of the properties file"); //$NON-NLS-1$
        if (!fPropFile.exists()) {
            trace.jdebug("loadProperties", //$NON-NLS-1$
                    "File [{0}], required for the agent self update does not exists or is in the wrong path.",
                    pathAndName);
            // A missing file raises SlmException with the file path as its argument, and callers
            // turn this into -999.
            throw new SlmException("CODIF1500E", new Object[] { pathAndName });
        }
        Properties inProperties = new Properties();
        FileInputStream fInput = null;
        try {
            fInput = new FileInputStream(fPropFile);
            // Properties.load with a stream reads the file as ISO 8859-1.
            inProperties.load(fInput);
        } finally {
            FileUtils.closeStream(fInput);
        }
        trace.exit("loadProperties");
        return inProperties;
    }
}
