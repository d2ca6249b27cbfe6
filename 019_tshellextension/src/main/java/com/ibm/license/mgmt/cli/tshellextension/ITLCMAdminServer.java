package com.ibm.license.mgmt.cli.tshellextension;

import com.ibm.license.mgmt.cli.system.SlmRoot;
import com.ibm.license.mgmt.cli.tshell.TShellExtension;
import com.ibm.license.mgmt.cli.tshell.coreextension.commands.ExtList;
import com.ibm.license.mgmt.cli.tshell.util.TrustStorePasswordToken;
import com.ibm.license.mgmt.cli.tshellextension.commands.AgentDel;
import com.ibm.license.mgmt.cli.tshellextension.commands.AgentRemap;
import com.ibm.license.mgmt.cli.tshellextension.commands.ConvertCertificate;
import com.ibm.license.mgmt.cli.tshellextension.commands.CreateAuditReport;
import com.ibm.license.mgmt.cli.tshellextension.commands.DBPasswd;
import com.ibm.license.mgmt.cli.tshellextension.commands.DataExp;
import com.ibm.license.mgmt.cli.tshellextension.commands.DataImp;
import com.ibm.license.mgmt.cli.tshellextension.commands.DelAgentConfig;
import com.ibm.license.mgmt.cli.tshellextension.commands.DeleteAuditReport;
import com.ibm.license.mgmt.cli.tshellextension.commands.ExcludeDirectory;
import com.ibm.license.mgmt.cli.tshellextension.commands.ExpMap;
import com.ibm.license.mgmt.cli.tshellextension.commands.ExportAgentID;
import com.ibm.license.mgmt.cli.tshellextension.commands.ExportAuditReport;
import com.ibm.license.mgmt.cli.tshellextension.commands.GenerateAgentId;
import com.ibm.license.mgmt.cli.tshellextension.commands.GenerateScripts;
import com.ibm.license.mgmt.cli.tshellextension.commands.GetAgentConfig;
import com.ibm.license.mgmt.cli.tshellextension.commands.GetHWScanGuidRule;
import com.ibm.license.mgmt.cli.tshellextension.commands.GetReportCommand;
import com.ibm.license.mgmt.cli.tshellextension.commands.GetServerConfig;
import com.ibm.license.mgmt.cli.tshellextension.commands.ImpCat;
import com.ibm.license.mgmt.cli.tshellextension.commands.ImpMap;
import com.ibm.license.mgmt.cli.tshellextension.commands.ImpNetScan;
import com.ibm.license.mgmt.cli.tshellextension.commands.IncludeDirectory;
import com.ibm.license.mgmt.cli.tshellextension.commands.Info;
import com.ibm.license.mgmt.cli.tshellextension.commands.ListAuditReports;
import com.ibm.license.mgmt.cli.tshellextension.commands.ListExclusions;
import com.ibm.license.mgmt.cli.tshellextension.commands.LogViewer;
import com.ibm.license.mgmt.cli.tshellextension.commands.Logreload;
import com.ibm.license.mgmt.cli.tshellextension.commands.Mapcomps;
import com.ibm.license.mgmt.cli.tshellextension.commands.Pdtool;
import com.ibm.license.mgmt.cli.tshellextension.commands.PurgeDatabase;
import com.ibm.license.mgmt.cli.tshellextension.commands.SetAgentConfig;
import com.ibm.license.mgmt.cli.tshellextension.commands.SetHWScanGuidRule;
import com.ibm.license.mgmt.cli.tshellextension.commands.SetServerConfig;
import com.ibm.license.mgmt.cli.tshellextension.commands.StatusInfo;
import com.ibm.license.mgmt.cli.tshellextension.commands.TierTableImport;
import com.ibm.license.mgmt.cli.tshellextension.commands.TierTableVersion;
import com.ibm.license.mgmt.cli.tshellextension.commands.UploadScans;
import com.ibm.license.mgmt.cli.tshellextension.commands.VUTImp;
import com.ibm.license.mgmt.cli.tshellextension.commands.VUTVersion;
import com.ibm.license.mgmt.cli.tshellextension.commands.WSLogin;
import com.ibm.license.mgmt.cli.tshellextension.util.CLIProperties;
import com.ibm.license.mgmt.cli.tshellextension.util.ITLMServerCLIDefs;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.msgandtrace.access.CliLogger;
import com.ibm.license.mgmt.msgandtrace.access.InitializationException;
import com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager;
import com.ibm.license.mgmt.msgandtrace.access.MessageGenerator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.trace.SlmTraceHandler;
import com.ibm.license.mgmt.msgandtrace.util.LogConfig;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;
import com.ibm.license.mgmt.util.logging.impl.LoggingHandler;
import com.ibm.log.util.LogUtil;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

/**
 * Admin CLI extension of the shell. Each public int method named like an entry in
 * availableCommands builds the matching command object, hands it the interactive flag and returns
 * that command's run() result. For help to describe a command, it needs both the set entry and
 * "<name>.description" and "<name>.syntax" labels.
 */
public class ITLCMAdminServer extends TShellExtension implements
        ITLMServerCLIDefs {
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001, 2014. " +
            "All rights reserved.";

    /**
     * Name of the extension
     */
    public static String EXTENSION_NAME = "ITLCMAdminServer";

    /**
     * The prompt for the extension
     */
    public static String EXTENSION_PROMPT = "ITLCM Admin Server";

    /**
     * Feeder for tracing
     */
    protected TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(getClass());

    /**
     * Build Date
     */
    private final String BUILD_DATE = "20140625-2201";

    /**
     * Interactive mode
     */
    private boolean isInteractive;

    /**
     * Lowercase command names that help(String) accepts. Lookups against this set are
     * case-sensitive.
     */
    private static final Set<String> availableCommands = new HashSet<String>();

    // Initialize the set of commands
    static {
        availableCommands.add("agtdel");
        availableCommands.add("agtremap");
        availableCommands.add("builddate");
        availableCommands.add("convertcertificate");
        availableCommands.add("createreport");
        availableCommands.add("dataexp");
        availableCommands.add("dataimp");
        availableCommands.add("dbpasswd");
        availableCommands.add("delagentconf");
        availableCommands.add("deletereport");
        availableCommands.add("exit");
        availableCommands.add("expmap");
        availableCommands.add("exportagentid");
        availableCommands.add("exportreport");
        availableCommands.add("extlist");
        availableCommands.add("generateagentid");
        availableCommands.add("generatescripts");
        availableCommands.add("getagentconf");
        availableCommands.add("gethwscanguidrule");
        availableCommands.add("getreport");
        availableCommands.add("getserverconf");
        availableCommands.add("help");
        availableCommands.add("impcat");
        availableCommands.add("impmap");
        availableCommands.add("impnetscan");
        availableCommands.add("info");
        availableCommands.add("listreports");
        availableCommands.add("login");
        availableCommands.add("logreload");
        availableCommands.add("mapcomps");
        availableCommands.add("pdtool");
        availableCommands.add("purgedatabase");
        availableCommands.add("quit");
        availableCommands.add("retrievelogs");
        availableCommands.add("setagentconf");
        availableCommands.add("sethwscanguidrule");
        availableCommands.add("setserverconf");
        availableCommands.add("uploadscans");
        availableCommands.add("viewer");
        availableCommands.add("vutableimp");
        availableCommands.add("vutablever");
        availableCommands.add("excludedir");
        availableCommands.add("includedir");
        availableCommands.add("listexclusions");
        availableCommands.add("tiertablever");
        availableCommands.add("tiertableimp");
    }

    /**
     * Constructor for the extension
     * @throws ConfigurationException 
     */
    public ITLCMAdminServer() throws InitializationException, ConfigurationException
    {
        /* Initialize extensions logging */
        loggingInitialization();

        // Display the disclaimer
        CmdMessagePrinter.printLabelString("copyright", new Object[]
                { System.getProperty("os.name") });

        // Runs only after loggingInitialization has set the message bundle, which the error
        // messages printed by loadConfiguration depend on. A ConfigurationException thrown there
        // ends construction.
        loadConfiguration();
    }

    /**
     * Extension constructor. Loads the CLI configuration;
     * user and password are not used.
     *  
     * @throws ConfigurationException
     * @throws InitializationException
     */
    public ITLCMAdminServer(String user, String password)
            throws InitializationException, ConfigurationException {
        /* Initialize extensions logging */
        loggingInitialization();

        // Display the disclaimer
        CmdMessagePrinter.printLabelString("copyright", new Object[]
                { System.getProperty("os.name") });

        loadConfiguration();
    }

    /**
     * Loads the configuration parameters for the CLI tool
     * @throws ConfigurationException 
     */
    private void loadConfiguration() throws ConfigurationException
    {
        /* Check if the configuration path is set */
        String cliConfDir = System.getProperty("cli.confPath");
        // A missing cli.confPath property is fatal: the message is printed and a
        // ConfigurationException is thrown.
        if (cliConfDir == null) {
            CmdMessagePrinter.printMessage("CODCL7516E", new Object[]
                    { "cli.confPath" }, this,
                    "loadConfiguration");
            throw new ConfigurationException("Failed to read CLI system property: "
                    + "cli.confPath");
        }

        /* Build the path to the configuration file */
        String confDir = System.getProperty("cli.confPath");
        // For example, cli.confPath "/opt/cli/conf" gives "/opt/cli/conf/cli.properties" where
        // File.separator is "/".
        String configurationFilePath = confDir + File.separator + "cli.properties";

        /* Load the configuration from the file located in that directory */
        CLIProperties properties = CLIProperties.getInstance();
        try {
            // An IOException here becomes a ConfigurationException carrying the file path; the
            // original exception is only traced, not attached as the cause.
            properties.load(configurationFilePath);
        } catch (IOException e) {
            String msg = "Failed to load configuration from " + configurationFilePath;
            trace.jlog("loadProperty", msg);
            trace.jerror("loadConfiguration", e);
            CmdMessagePrinter.printMessage("CODCL7073E", this, "loadConfiguration");
            throw new ConfigurationException(msg);
        }

        /* Get the password for application trust store */
        try {
            // Initialize the Encryption Algorithm
            EncryptionAlgorithmBase.initCLI(confDir);

            // read the password
            TrustStorePasswordToken t = TrustStorePasswordToken.instance();
            // Read only after initCLI(confDir) has returned. Any exception in either step is
            // caught below and ends construction with one ConfigurationException.
            String passFromFile = properties.getProperty("trustStorePassword");
            t.setTrustStorePassword(passFromFile);
        } catch (Exception e) {
            String msg = "Failed to initialize Encryption Algorithm or read " +
                    "the password for application trust store from configuration file";
            trace.jlog("loadConfiguration", msg);
            trace.jerror("loadConfiguration", e);
            CmdMessagePrinter.printMessage("CODCL7073E", this, "loadConfiguration");
            throw new ConfigurationException(msg);
        }

        /*
         * Validate the properties required for connecting to the server.
         * Print a warning if any of the required properties is not valid.
         */
        String[] serverConnectionKeys = {
            "secureAdminPort",
            "trustStorePath"
        };
        // Missing or blank connection keys only warn; loading still completes without an
        // exception.
        for (String key : serverConnectionKeys) { 
            String p = properties.getProperty(key);
            if ((p == null) || (p.trim().length() == 0)) {
                /* Some of the required properties are not available */
                CmdMessagePrinter.printMessage("CODCL7263W", this,
                        "loadConfiguration");
                // Stops at the first missing key, so the warning is printed at most once even when
                // both keys are missing.
                break;
            }
        }
    }
    
    /**
     * Set resource bundle name
     * @return the resource bundle name as string
     */
    @Override
    protected String retrieveResourceBundle()
    {
        return "adminCommands";
    }

    /**
     * Set extension Id
     * @return extension id as integer
     */
    @Override
    protected int retrieveExtensionID()
    {
        return 0;
    }

    /**
     * Set LogFileDirPath
     * @return the LogFileDirpath as string
     */
    @Override
    protected  String retrieveLogFileDirPath()
    {
        // get the directory from SlmRoot
        String logFileDir = SlmRoot.getInstance().getLogFileLocation() + "trace" + File.separator + "cli";

        // verify if it exists and create it if necessary
        File clidir = new File(logFileDir);
        // getLogFileLocation() is joined to "trace" with no separator, so it must already end with
        // one. For example, "/var/log/app/" gives "/var/log/app/trace/cli". mkdir creates only the
        // last directory, so the trace directory must already exist.
        boolean exist = clidir.exists();
        if (!exist)
            clidir.mkdir();

        // Returned whether or not the directory could be created.
        return logFileDir;
    }

    /**
     * Set MsgFileDirPath
     * @return the msgFileDirpath as string
     */
    @Override
    protected String retrieveMsgFileDirPath()
    {
        // get the directory from SlmRoot
        String msgFileDir = SlmRoot.getInstance().getLogFileLocation() + "message" + File.separator + "cli";

        // verify if it exists and create it if necessary
        File clidir = new File(msgFileDir);
        // Same rules as the trace directory: the location must end with a separator, and the
        // message directory must already exist for mkdir to create cli.
        boolean exist = clidir.exists();
        if (!exist)
            clidir.mkdir();

        return msgFileDir;
    }

    /**
     * Set LogConfFilePath
     * @return logConfFilePath as string
     */
    @Override
    protected String retrieveLogConfFilePath()
    {
        // get confFileLocation from SlmRoot
        String confFilesLocation = SlmRoot.getInstance().getConfFileLocation();

        return confFilesLocation;
    }

    /**
     * Called from both constructors before anything is printed. Only an InitializationException is
     * rethrown and stops construction. Any other failure prints a stack trace and an error
     * message, and the extension starts anyway.
     */
    @Override
    protected void loggingInitialization() throws InitializationException
    {
        // Set first so the error messages printed below, and all later messages, resolve from this
        // extension's bundle.
        CmdMessagePrinter.setMessageBundle(resourceBundleName);

        // The same component value is passed to both the log manager and FFDC initialization.
        int AdminComponent = 0;
        try
        {
            LogUtil.setDefaultResourceClassLoader(ClassLoader.getSystemClassLoader());

            ItlmLogManager.createInstance(logFileDirPath, msgFileDirPath,
                    logConfFilePath, AdminComponent, null);
            
            // initialization of FFDC
            com.ibm.license.mgmt.msgandtrace.access.ItlmLogManager.initFFDC(
                    AdminComponent,
                    null);
            
            LoggingHandler instance = LoggingHandler.getInstance();
            ItlmLogManager.getInstance();
            // Wires the shared LoggingHandler to the trace and message loggers, so it has to
            // follow createInstance.
            instance.initExternal(
                    ItlmLogManager.getInstance().getTraceLogger(),
                    ItlmLogManager.getInstance().getMessageLogger());
        }
        catch (Exception e)
        {
            if ( e instanceof InitializationException )
            {
                CmdMessagePrinter.printMessage("CODCL7510E", this,
                        "loggingInitialization" /* method name */);

                // Rethrown unchanged, so the constructor fails with the original exception.
                throw (InitializationException) e;
            }
            e.printStackTrace();
            CmdMessagePrinter.printMessage("CODCL7053E", this,
                    "loggingInitialization" /* method name */);
        }

        // Warn the user when some logging settings fell back to defaults
        if (ItlmLogManager.traceLevelDefaulted
                || ItlmLogManager.traceFileBytesDefaulted
                || ItlmLogManager.traceMaxFilesDefaulted
                || ItlmLogManager.messageFileBytesDefaulted
                || ItlmLogManager.messageMaxFilesDefaulted)
        {
            // Checked even when initialization failed above. Any setting that fell back to its
            // default produces this single warning.
            CmdMessagePrinter.printMessage("logInitWarning", this,
                    "ITLCMAdminServer" /* class name */);
        }
    }

    /**
     * Close the log
     */
    @Override
    public int extensionFinalization()
    {
        // The handler is released before the singletons it was wired to in loggingInitialization
        // are deleted.
        LoggingHandler.getInstance().release();
        MessageGenerator.deleteInstance();
        SlmTraceHandler.deleteInstance();

        LogConfig.deleteInstance();

        return 0;
    }

    /**
     * Prints the general help
     */
    @Override
    public int help()
    {
        System.out.println();
        System.out.println(CmdMessagePrinter.getLabelString("help",
                new String[] {}));

        CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(),
                "help");

        return 0;
    }

    /**
     * Prints the help for the given command
     */
    @Override
    public int help(String cmd)
    {
        // Exact, case-sensitive match against availableCommands.
        if (availableCommands.contains(cmd)) {
            System.out.println();
            // Label keys are "<cmd>.description" and "<cmd>.syntax", e.g. "agtdel.description" and
            // "agtdel.syntax".
            System.out.println(CmdMessagePrinter.getLabelString(cmd
                    + ".description", new String[] {}));
            System.out.println(CmdMessagePrinter.getLabelString(cmd + ".syntax",
                    new String[] {}));

            CmdMessagePrinter.printMessage("CODCL0033I", null, getClass().getName(),
                    "help");

            return 0;
        } else {
            // An unknown name prints CODCL7075E with that name, then the general help syntax, and
            // returns 1.
            CmdMessagePrinter.printMessage("CODCL7075E", new Object[] { cmd },
                    getClass().getName(), "help");
            System.out.println(CmdMessagePrinter.getLabelString("help.syntax",
                    new String[] {}));

            return 1;
        }
    }

    /**
     * Display a message saying that a command entered is not valid
     */
    @Override
    public int issueBadCommandMessage()
    {
        String message = null;
        message = CmdMessagePrinter.getMessageString("CODCL7001E");

        // If CODCL7001E cannot be resolved, nothing is printed or logged, but 1 is still returned.
        if (message != null)
        {
            System.out.println();
            System.out.println(message);

            // Logging
            CliLogger.logMessage(getClass().getName(), "issueBadCommandMessage",
                    "CODCL7001E", null);

            System.out.println();
        }

        return 1;
    }

    /**
     * Display a message saying that a command has invalid parameters.
     * 
     * @param cmd
     *            the string associated with the command with the invalid
     *            parameters
     * @param numberparms
     *            the value that is displayed in the message that tells the
     *            user the number of valid parameters.
     * 
     * @return always 1
     */
    @Override
    public int issueSyntaxErrorMessage(String cmd, String numberparms)
    {
        String syntaxLabel = null;
        // numberparms is inserted into CODCL7049E as given, e.g. "2".
        String message = CmdMessagePrinter.getMessageString("CODCL7049E", new Object[]{numberparms});
        syntaxLabel = CmdMessagePrinter.getLabelString(cmd + ".syntax",
                new String[] {});

        // Prints and logs only when both the message and the "<cmd>.syntax" label resolve. The
        // return value is 1 either way.
        if (syntaxLabel != null && message != null)
        {
            System.out.println();
            System.out.println(message);
            System.out.println(syntaxLabel);

            // Logging
            CliLogger.logMessage(getClass().getName(), "issueSyntaxErrorMessage",
                    "CODCL7049E", new Object[] { numberparms });

            System.out.println();
        }

        return 1;
    }

    /**
     * Allow the extension to know if the current mode is interactive or not
     * 
     * @param isInteractive 
     */
    public void setInteractive(Boolean isInteractive) {
        // The Boolean is unboxed here, so passing null throws a NullPointerException. Commands
        // copy the flag when they are created, so a change affects only commands started
        // afterwards.
        this.isInteractive = isInteractive;
    }

    /**
     * Prints the build date
     * 
     * @return always 0
     */
    public int builddate() {
    	System.out.println("Build date: " + BUILD_DATE);
    	
    	return 0;
    }

    /**
     * {@code extlist} command of the core extension, offered beside the admin commands: lists the
     * extensions that can be plugged
     * 
     * @return 0 if successful execution
     */
    public int extlist() {
        ExtList command = null;
        try {
            command = new ExtList();
        } catch (Exception e) {
            trace.jerror("extlist", e);
        }
        // Construction fails, with its message printed, when tshell.extensions.classes is not set.
        if (command == null)
            return 1;
        return command.run();
    }
    
    /**
     * {@code vutablever} command
     * 
     * @return 0 if successful execution
     */
    public int vutablever() {
        // Every call creates a new command object, so no command state carries over between
        // invocations. The command methods below all follow this pattern.
        VUTVersion command = new VUTVersion();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code info} command
     */
    public int info() {
        Info command = new Info();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code vutableimp} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int vutableimp(String[] args) {
        VUTImp command = new VUTImp(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code retrievelogs} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int retrievelogs(String[] args) {
        // help looks up "retrievelogs", the method name, not the StatusInfo class name.
        StatusInfo command = new StatusInfo(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code dataimp} command
     * 
     * @param args
     * @return 0 if successful execution
     */
    public int dataimp(String[] args) {
        DataImp command = new DataImp(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code dataexp} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int dataexp(String[] args) {
        DataExp command = new DataExp(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code expmap} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int expmap(String[] args) {
        ExpMap command = new ExpMap(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code impmap} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int impmap(String[] args) {
        ImpMap command = new ImpMap(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code logreload} command
     * 
     * @return 0 if successful execution
     */
    public int logreload() {
        Logreload command = new Logreload();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code mapcomps} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int mapcomps(String[] args) {
        Mapcomps command = new Mapcomps(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code impcat} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int impcat(String[] args) {
        ImpCat command = new ImpCat(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code impnetscan} command
     * 
     * @param args
     * @return 0 if successful execution
     */
    public int impnetscan(String[] args) {
        ImpNetScan command = new ImpNetScan(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code createreport} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int createreport(String[] args) {
        CreateAuditReport command = new CreateAuditReport(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code deletereport} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int deletereport(String[] args) {
        DeleteAuditReport command = new DeleteAuditReport(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code exportreport} command
     * 
     * @param args 
     * @return 0 if successful execution
     */
    public int exportreport(String[] args) {
        ExportAuditReport command = new ExportAuditReport(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code listreports} command
     * 
     * @return 0 if successful execution
     */
    public int listreports() {
        ListAuditReports command = new ListAuditReports();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code getagentconf} command
     * 
     * @param args
     */
    public int getagentconf(String[] args) {
        GetAgentConfig command = new GetAgentConfig(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code setagentconf} command
     * 
     * @param args
     */
    public int setagentconf(String[] args) {
        SetAgentConfig command = new SetAgentConfig(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code delagentconf} command
     * 
     * @param args
     */
    public int delagentconf(String[] args) {
        DelAgentConfig command = new DelAgentConfig(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code agtdel} command
     * 
     * @param args
     */
    public int agtdel(String[] args) {
        AgentDel command = new AgentDel(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code purgedatabase} command
     * 
     * @param args
     */
    public int purgedatabase(String[] args) {
        PurgeDatabase command = new PurgeDatabase(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code pdtool} command
     */
    public int pdtool() {
        Pdtool command = new Pdtool();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code viewer} command
     * 
     * @param args
     */
    public int viewer(String[] args) {
        // help looks up "viewer", not the LogViewer class name.
        LogViewer command = new LogViewer(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code getserverconf} command
     * 
     * @param args
     */
    public int getserverconf(String[] args) {
        GetServerConfig command = new GetServerConfig(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code setserverconf} command
     * 
     * @param args
     */
    public int setserverconf(String[] args) {
        SetServerConfig command = new SetServerConfig(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code dbpasswd} command
     */
    public int dbpasswd() {
        DBPasswd command = new DBPasswd();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code convertcertificate} command
     * 
     * @param args
     */
    public int convertcertificate(String[] args) {
        ConvertCertificate command = new ConvertCertificate(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    public int generateagentid(String[] args) {
    	GenerateAgentId cmd = new GenerateAgentId(args);
        cmd.setInteractive(isInteractive);
        return cmd.run();
    }

    /**
     * {@code login} command
     * 
     * @param args
     */
    public int login(String[] args) {
        WSLogin command = new WSLogin(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code exportagentid} command
     * 
     * @param args
     */
    public int exportagentid(String[] args) {
        ExportAgentID command = new ExportAgentID(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code agtremap} command
     * 
     * @param args
     */
    public int agtremap(String[] args) {
        AgentRemap command = new AgentRemap(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code exit} command
     */
    public int exit() {
        // Does no work here and reports success; quit behaves the same.
        return 0;
    }

    /**
     * {@code quit} command
     */
    public int quit() {
        return 0;
    }

    /**
     * {@code gethwscanguidrule} command
     * 
     * @param args
     */
    public int gethwscanguidrule(String[] args) {
        GetHWScanGuidRule command = new GetHWScanGuidRule(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code sethwscanguidrule} command
     * 
     * @param args
     */
    public int sethwscanguidrule(String[] args) {
        SetHWScanGuidRule command = new SetHWScanGuidRule(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code getreport} command
     * 
     * @param args
     */
    public int getreport(String[] args) {
        GetReportCommand command = new GetReportCommand(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code excludedir} command
     * 
     * @param args
     */
    public int excludedir(String[] args) {
        ExcludeDirectory command = new ExcludeDirectory(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code includedir} command
     * 
     * @param args
     */
    public int includedir(String[] args) {
        IncludeDirectory command = new IncludeDirectory(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code listexclusions} command
     * 
     * @param args
     */
    public int listexclusions(String[] args) {
        ListExclusions command = new ListExclusions(args);
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code tiertablever} command
     * 
     * @param args
     */
    public int tiertablever(String[] args) {
    	TierTableVersion command = new TierTableVersion();
        command.setInteractive(isInteractive);
        return command.run();
    }

    /**
     * {@code tiertableimp} command
     * 
     * @param args
     */
    public int tiertableimp(String[] args) {
    	TierTableImport command = new TierTableImport(args);
        command.setInteractive(isInteractive);
        return command.run();
    }
    
    public int generatescripts(String[] args) {
    	GenerateScripts cmd = new GenerateScripts(args);
        cmd.setInteractive(isInteractive);
        return cmd.run();
    }
    
    public int uploadscans(String[] args) {
    	UploadScans cmd = new UploadScans(args);
        cmd.setInteractive(isInteractive);
        return cmd.run();
    }
}
