/*
 * Runs the patch tool from the command line: parses options into local variables and settings on
 * the shared PatchExecutionEnv singleton, prints the banner, sets up the log, and checks that the
 * patch home and the definition file exist. It then reads the PatchDefFile, checks the tool
 * version against the definition's requirement, and either writes a response file and returns or
 * loads one. Next it builds a StepList and either lists the definition's content or fills in
 * header parameters and runs the steps. The env setters must run before the steps execute, because
 * the steps read title, header, silent and app/db-only flags from it.
 */
package com.ibm.license.mgmt.install.patch.framework;

import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.ACFS.Story;
import com.ibm.license.mgmt.install.patch.framework.def.PatchDefFile;
import com.ibm.license.mgmt.install.patch.framework.def.ResponseParam;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.VRMFFormatException;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Control class for patch application. Implements 
 * <code>main</code> method.
 *
 */
public class PatchTool {

    //---------
    // Section: constants
    //---------
    
    public static final VRMF VERSION;
    
    static {
        String ver = (PatchTool.class.getPackage().getImplementationVersion());
        VRMF candid = null;
        boolean ok = false;
        if (ver != null) {
            try {
                candid = VRMF.valueOf(ver);
                ok = true;
            } catch (VRMFFormatException e) {
                // malformed implementation version - fall back to the default one
            }
        }
        VERSION = ok ? candid  : new VRMF(7,5,0,0);  
    }
    
    /**
     * Option names are matched exactly and case-sensitively against each argument in main.
     */
    public static final String COMMON_DIR = "common";
    public static final String PATCH_DEF_NAME = "definition.xml";
    /**
     * Implementation titles that get the shorter "patch.usage.basic" text instead of the full
     * usage; they are compared ignoring case.
     */
    public static String HEALTH_MONITOR = "ILMT/TAD4D Health Monitor";
    public static String LOG_COLLECTOR = "Log Collector";
    public static final String PATCH_HOME_OPT = "-home";
    public static final String LOG_FILE_OPT = "-log";    
    public static final String PACKAGE_NAME_OPT = "-pkgname";
    public static final String LOCALE_OPT = "-locale";
    public static final String GEN_RSP_OPT = "-genResponse";
    public static final String GET_RSP_OPT = "-response";
    public static final String VERSION_OPT = "-version";
    public static final String SILENT_OPT = "-silent";
    public static final String USE_RT_EXC_OPT = "-useRuntimeExc";
    public static final String VERBOSE_OPT = "-verbose";
    public static final String PATCH_FILE_OPT = "-definition";
    public static final String LIST_CONTENT_OPT = "-listContent";
    public static final String APPONLY_OPT = "-apponly";
    public static final String DBONLY_OPT = "-dbonly";
    
    public static final String HELP_OPT = "-help";
    
    public static final String LOG_CONSOLE = "CONSOLE";

    
    //---------
    // Section: methods
    //---------
    
    /**
     * Entry point of the patch tool. <br>
     * For help with input parameters pls see usage file in console mode of tool.
     * 
     * @param args command line options
     */

    public static void main(String[] args) {
        // The instance is only used for the banner, the listing and the closing message; all
        // shared state lives in PatchExecutionEnv.
        PatchTool patchTool = new PatchTool();
        
        // temporary variables, holding input for patch processing
        String patchHome = null;
        String patchDefFile = null;
        String logFile = null;
        String packageName = null;
        String rspFile = null;
        boolean generateRspAndQuit = false;
        boolean listContentAndQuit = false;
        boolean printUsageAndQuit = false;
        // Relative to the patch home; -definition replaces this default name, not the full path.
        String patchDefFileName = PATCH_DEF_NAME;
        
        // With no arguments only usage is printed; no banner is shown and no logging is set up.
        if (args.length == 0) {
            if (PatchTool.class.getPackage().getImplementationTitle() != null &&
                    (PatchTool.class.getPackage().getImplementationTitle().equalsIgnoreCase(HEALTH_MONITOR) ||
                            PatchTool.class.getPackage().getImplementationTitle().equalsIgnoreCase(LOG_COLLECTOR))) {
                PatchExecutionEnv.getInstance().println("patch.usage.basic");
                return;
            } else {
                PatchExecutionEnv.getInstance().println("patch.usage");
                return;
            }
        }
        // iterate through parameters and fill in all needed processing data
        for (int idx = 0; idx < args.length; idx++) {
            if (args[idx].equals(PATCH_HOME_OPT)) {
                if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", PATCH_HOME_OPT);
                patchHome = args[++idx];
            } else if (args[idx].equals(PATCH_FILE_OPT)) {
                if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", PATCH_FILE_OPT);
                patchDefFileName =  args[++idx];
            } else if (args[idx].equals(PACKAGE_NAME_OPT)) {
            	if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", PACKAGE_NAME_OPT);
            	packageName = args[++idx];                
            } else if (args[idx].equals(LOG_FILE_OPT)) {
            	if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", LOG_FILE_OPT);
            	logFile = args[++idx];
            } else if (args[idx].equals(LOCALE_OPT)) {
                if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", LOCALE_OPT);
                String loc = args[++idx];
                // Changes the JVM default locale at once, so messages printed after this point use
                // it, while earlier ones do not.
                Locale.setDefault(new Locale(loc));
            } else if (args[idx].equals(VERSION_OPT)) {
                // Prints and returns straight away, so options that come later are never read,
                // even though earlier ones (locale, silent) have already been applied.
                System.out.println(VERSION);
                return;
            } else if (args[idx].equals(SILENT_OPT)) {
                PatchExecutionEnv.getInstance().setSilentMode(true);
            } else if (args[idx].equals(USE_RT_EXC_OPT)) {
                PatchExecutionEnv.getInstance().setUseRuntimeExc(true);
            } else if (args[idx].equals(VERBOSE_OPT)) {
                PatchExecutionEnv.getInstance().setVerboseMode(true);                
            } else if (args[idx].equals(GEN_RSP_OPT)) {
                if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", GEN_RSP_OPT);
                // -genResponse and -response share rspFile, so whichever comes last names the
                // file, but once the generate flag is set it stays set.
                rspFile = args[++idx];
                generateRspAndQuit = true;
            } else if (args[idx].equals(GET_RSP_OPT)) {
                if (idx + 1 == args.length || args[idx + 1].startsWith("-"))
                    PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION,
                            "patch.opt.val.missing", GET_RSP_OPT);
                rspFile = args[++idx];
            }
            else if (args[idx].equals(APPONLY_OPT)) {
            	PatchExecutionEnv.getInstance().setAppOnly(true);
            } else if (args[idx].equals(DBONLY_OPT)) {
            	PatchExecutionEnv.getInstance().setDbOnly(true);
            	// The conflict is only detected here, so it triggers when -apponly was already
            	// applied before -dbonly.
            	if (PatchExecutionEnv.getInstance().isAppOnly() && PatchExecutionEnv.getInstance().isDbOnly()) {
            		PatchExecutionEnv.getInstance().abort(ExitCodes.CMD_LINE_OPTION, "patch.opt.onlyone");
            	}
            } else if (args[idx].equals(LIST_CONTENT_OPT)) {
                listContentAndQuit = true;
            } else if (args[idx].equals(HELP_OPT)) {
                printUsageAndQuit = true;
            }
        }
        // Must run before the version check further down, because introduceYourself stores the
        // title that the version error message reads back from the env.
        patchTool.introduceYourself();
        // -help is acted on only after all arguments are parsed and the banner is printed, unlike
        // -version.
        if (printUsageAndQuit) {
            if (PatchTool.class.getPackage().getImplementationTitle() != null &&
                    (PatchTool.class.getPackage().getImplementationTitle().equalsIgnoreCase(HEALTH_MONITOR) ||
                            PatchTool.class.getPackage().getImplementationTitle().equalsIgnoreCase(LOG_COLLECTOR))) {
                PatchExecutionEnv.getInstance().println("patch.usage.basic");
                return;
            } else {
                PatchExecutionEnv.getInstance().println("patch.usage");
                return;
            }
        }
        
        // initialize log file (if provided)
        PatchExecutionEnv.getInstance().setPackageName(packageName);
        // A null logFile is passed through as is; the file message is shown only when the logger
        // reports a real file name rather than CONSOLE.
        PatchLogger.initialize(logFile);
        if (!PatchLogger.getLogger().getLogFileName().equals(LOG_CONSOLE))
            PatchExecutionEnv.getInstance().println(
                    "patch.log.file.info",
                    PatchLogger.getLogger().getLogFileName());
        // rest of directories and files verification
        if (patchHome == null)
            PatchExecutionEnv.getInstance().abort(ExitCodes.HOME_NULL,
                    "patch.home.null");
        else {
            File fHome = new File(patchHome);
            if (!fHome.exists())
                PatchExecutionEnv.getInstance().abort(ExitCodes.HOME_INVALID,
                        "patch.home.invalid", patchHome);
            // For example, home "/opt/patch" with the default name gives
            // "/opt/patch/definition.xml" on Unix.
            patchDefFile = patchHome + File.separator + patchDefFileName;
            File fDef = new File(patchDefFile);
            if (!fDef.exists())
                PatchExecutionEnv.getInstance().abort(
                        ExitCodes.MISSING_DEF, "patch.def.null",
                        fDef.getAbsolutePath());
        }
        PatchExecutionEnv.getInstance().setHome(patchHome);
        PatchExecutionEnv.getInstance().println("patch.def.info",
                patchDefFile);
        // Let's read definition now
        PatchDefFile pdf = new PatchDefFile(PatchLogger.getLogger(), patchDefFile);
        if (pdf.getHeader() == null)
            PatchExecutionEnv.getInstance().abort(ExitCodes.INVALID_DEF,
                    "patch.def.invalid", patchDefFile);
        else if (pdf.getHeader().getTitle() != null
                && pdf.getHeader().getTitle().length() > 0) {
            PatchExecutionEnv.getInstance().println();
            PatchExecutionEnv.getInstance().println(
                    "patch.header.title", pdf.getHeader().getTitle());
        }
        PatchExecutionEnv.getInstance().getLog().info(
                "HEADER:\n" + pdf.getHeader());
        // Stops the run when the definition asks for a newer tool than VERSION, naming the env
        // title and the required version.
        if (VERSION.isLowerThan(pdf.getHeader().getVersionReq()))
            PatchExecutionEnv.getInstance().abort(
                    ExitCodes.TOOL_VER,
                    "patch.def.ver.err",
                    new String[] {
                            PatchExecutionEnv.getInstance().getTitle(),
                            pdf.getHeader().getVersionReq().toString() });
        // Generating a response file ends the run before any steps are read, so neither the
        // listing nor execution nor sayBye happens.
        if (generateRspAndQuit) {
            try {
                pdf.genResponseFile(rspFile);
                PatchExecutionEnv.getInstance().println(
                        "patch.rsp.gen.success", rspFile);
                return;
            } catch (IOException e) {
                PatchLogger.getLogger().traceException(e);
                PatchExecutionEnv.getInstance().abort(ExitCodes.RSP_GEN_ERR,
                        "patch.rsp.gen.failure", e.getLocalizedMessage());
            }
        }
        // Loading responses before steps are read lets the parameter checks below, and those in
        // StepList.execute, find values that are already filled.
        if (rspFile != null) {
            try {
                pdf.loadResponseFile(rspFile);
                PatchExecutionEnv.getInstance().println(
                        "patch.rsp.get.success", rspFile);
            } catch (IOException e) {
                PatchLogger.getLogger().traceException(e);
                PatchExecutionEnv.getInstance().abort(ExitCodes.RSP_GET_ERR,
                        "patch.rsp.get.failure", e.getLocalizedMessage());
            }
        }
        // now process steps definition
        PatchExecutionEnv.getInstance().setHeader(pdf.getHeader());
        StepList stepList = new StepList();
        try {
            // Step classes are created by reflection here; all four reflection failures map to the
            // same exit code and message.
            stepList.readDefintion(pdf.getSteps());
            PatchExecutionEnv.getInstance().getLog().info(
                    "STEPS:\n" + stepList);
        } catch (ClassNotFoundException e) {
            PatchLogger.getLogger().traceException(e);
            PatchExecutionEnv.getInstance().abort(
                    ExitCodes.STEP_LIST_INST_EXC,
                    "patch.steps.read.exc",
                    e.getLocalizedMessage());
        } catch (IllegalAccessException e) {
            PatchLogger.getLogger().traceException(e);
            PatchExecutionEnv.getInstance().abort(
                    ExitCodes.STEP_LIST_INST_EXC,
                    "patch.steps.read.exc",
                    e.getLocalizedMessage());
        } catch (InstantiationException e) {
            PatchLogger.getLogger().traceException(e);
            PatchExecutionEnv.getInstance().abort(
                    ExitCodes.STEP_LIST_INST_EXC,
                    "patch.steps.read.exc",
                    e.getLocalizedMessage());
        } catch (ClassCastException e) {
            PatchLogger.getLogger().traceException(e);
            PatchExecutionEnv.getInstance().abort(
                    ExitCodes.STEP_LIST_INST_EXC,
                    "patch.steps.read.exc",
                    e.getLocalizedMessage());
        }

        // Listing happens instead of execution, but sayBye still runs afterwards and prints the
        // success message.
        if (listContentAndQuit) {
            patchTool.listContent(pdf);
        } else {
            ResponseParam param = pdf.getHeader()
                    .getFirstMissingResponseParam();
            if (param != null) {
                if (!PatchExecutionEnv.getInstance().isSilentMode()) {
                    // In interactive mode the user is prompted and the header is checked again,
                    // while silent mode fails at once; the error names the first parameter that
                    // was missing before prompting.
                    pdf.getHeader().askForParams();
                    // all parameters must be filled in before we proceed
                    if (pdf.getHeader().getFirstMissingResponseParam() != null)
                        PatchExecutionEnv.getInstance().abort(
                                ExitCodes.RSP_MISSING_PARAM,
                                "patch.rsp.param.null",
                                param.getName());
                }
                else
                    PatchExecutionEnv.getInstance().abort(
                            ExitCodes.RSP_MISSING_PARAM,
                            "patch.rsp.param.null", param.getName());
            }

            // Main processing - let's run all steps
            stepList.execute();
        }
        // we're done, let's jump out
        patchTool.sayBye();
    }
    
    public static VRMF getVersion() {
        return VERSION;
    }

    /**
     * Method prints -- so called -- copyright notice and title information
     */
    private void introduceYourself() {
        // The title comes from the manifest's Implementation-Title and is stored in the env, where
        // the version check and other messages read it.
        String title = this.getClass().getPackage().getImplementationTitle(); 
        if (title == null)
            title = "Patch Tool Utility for IBM License Metric Tool/Tivoli Asset Discovery for distributed";
        PatchExecutionEnv.getInstance().setTitle(title);
        PatchExecutionEnv.getInstance().println("patch.copyright");
        PatchExecutionEnv.getInstance().println("patch.header",
                new String[] { title, VERSION.toString() });
        PatchExecutionEnv.getInstance().println();
    }
    
    /**
     * Logs the exit, copies the log and prints the success message
     *
     */
    private void sayBye() {
        PatchExecutionEnv.getInstance().getLog().info("exiting with rc=0");
        // The log is copied before the success message, so the copy does not contain the closing
        // console lines.
        PatchExecutionEnv.getInstance().copyLogToTCD();
        PatchExecutionEnv.getInstance().println("patch.success",
                PatchExecutionEnv.getInstance().getHeader().getTitle());
        PatchExecutionEnv.getInstance().println();
    }
    
    /**
     * Lists content of processing definition file
     * 
     */
    private void listContent(PatchDefFile pdf) {
        // Prints one heading per iteration deliverable with its index, then the name and
        // description of each of its stories, in list order.
        List<IterationDeliverable> list = pdf.getHeader().getDeliverables();
        PatchExecutionEnv.getInstance().println();
        PatchExecutionEnv.getInstance().println(
                "patch.def.list.header");
        for (IterationDeliverable id : list) {
            Integer index = id.getIndex();
            PatchExecutionEnv.getInstance().println(
                    "patch.def.list.iteration", index);
            for (Story story : id.getStories()) {
                PatchExecutionEnv.getInstance().println(
                        "patch.def.list.story.name", story.getName());
                PatchExecutionEnv.getInstance().println(
                        "patch.def.list.story.desc",
                        story.getDecription());
            }
        }
    }

}
