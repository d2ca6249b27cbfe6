package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand;
import com.ibm.license.mgmt.cli.tshellextension.util.FlagDependencyList;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterDefinitionTemplate;
import com.ibm.license.mgmt.cli.tshellextension.util.ParameterTemplateList;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.srvfrontend.service.beans.MappingRuleBean;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.rmi.RemoteException;

/**
 * Class representing the Mapcomps command.
 */
public class Mapcomps extends AbstractCliCommand {

    // The copyright string to be included with the class files
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    // The trace component.
    private TraceHandler.TraceFeeder trace = null;

    // The status flag
    public static final String STATUS_FLAG = "s";

    // The enabling flag
    public static final String ENABLE_FLAG = "e";

    // The disabling flag
    public static final String DISABLE_FLAG = "d";

    // The rule name flag
    public static final String RULE_NAME_FLAG = "r";

    // The status flag object
    private ParameterDefinitionTemplate statusFlag = null;

    // The enable flag object
    private ParameterDefinitionTemplate enableFlag = null;

    // The disable flag object
    private ParameterDefinitionTemplate disableFlag = null;

    // The rule name flag object
    private ParameterDefinitionTemplate ruleNameFlag = null;

    // Defines operation for retrieving status of rule
    private static final int RETRIEVE_MAPPING_RULE = 0;

    // Defines operation for enabling rule
    private static final int ENABLE_MAPPING_RULE = 1;

    // Defines operation for disabling rule
    private static final int DISABLE_MAPPING_RULE = 2;

    // The message id for the Mapcomps command syntax
    private static final String MAPCOMPS_SYNTAX_MSG =
        "mapcomps.syntax";

    // The name of the default mapping rule
    private static final String DEFAULT_RULE_NAME = "DEFAULT";

    /**
     * The on and off labels are resolved once, when the object is built, with an empty argument
     * array. getStatusString only chooses between them.
     */
    private final String ON_VALUE =
        CmdMessagePrinter.getLabelString("onValue", 
                                         new String[0]);
    
    private final String OFF_VALUE =
        CmdMessagePrinter.getLabelString("offValue",
                                         new String[0]);
    
    // The format of the mapping rule name information in its printout
    public static final String MAPPING_RULE_NAME = "mapcomps.mappingRuleName";

    // The format of the algorithm name information in its printout
    public static final String ALGORITHM_NAME = "mapcomps.algorithmName";

    // The format of the target information in its printout
    public static final String TARGET = "mapcomps.target";

    // The format of the enabled status info in a mapping's printout
    public static final String IS_ENABLED = "mapcomps.enabled";

    /**
     * Constructor of the Mapcomps object.
     * 
     */
    public Mapcomps(String[] commandLineElements) {
        super(commandLineElements);

        trace = new TraceHandler.TraceFeeder(Mapcomps.class);
        trace.entry("Mapcomps");

        commandSyntaxMessageId = MAPCOMPS_SYNTAX_MSG;

        // Create flag dependencies list
        dependencyList = new FlagDependencyList();
        // The status, enable and disable flags are registered as one dependency group, so they are
        // checked together rather than one by one.
        dependencyList.addMember(new String[] {STATUS_FLAG, ENABLE_FLAG,
                DISABLE_FLAG }, 1);

        // Support parsing the status flag
        statusFlag =
            new ParameterDefinitionTemplate(STATUS_FLAG, true, false, null);

        // Support parsing the enable flag
        enableFlag =
            new ParameterDefinitionTemplate(ENABLE_FLAG, true, false, null);

        // Support parsing the disable flag
        disableFlag =
            new ParameterDefinitionTemplate(DISABLE_FLAG, true, false, null);

        // Support parsing the rule name flag
        ruleNameFlag =
            new ParameterDefinitionTemplate(RULE_NAME_FLAG, true, true, null);

        // Add the flags to the list
        parametersList = new ParameterTemplateList();
        parametersList.addFlag(statusFlag);
        parametersList.addFlag(enableFlag);
        parametersList.addFlag(disableFlag);
        parametersList.addFlag(ruleNameFlag);

        trace.exit("Mapcomps");
    }

    /**
     * Executes the Mapcomps command
     * 
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");

        // Check the operation to perform
        int operation = RETRIEVE_MAPPING_RULE;
        // The operation defaults to retrieving status. If several flags were parsed, status takes
        // precedence over enable, and enable over disable.
        if (statusFlag.hasBeenParsed()) {
            operation = RETRIEVE_MAPPING_RULE;
        } else if (enableFlag.hasBeenParsed()) {
            operation = ENABLE_MAPPING_RULE;
        } else if (disableFlag.hasBeenParsed()) {
            operation = DISABLE_MAPPING_RULE;
        }

        // get the rule name
        String ruleName = DEFAULT_RULE_NAME;

        // Without -r, the rule named "DEFAULT" is used for every operation.
        if (ruleNameFlag.hasBeenParsed()) {
            ruleName = ruleNameFlag.getValue();
        }

        try {
            CLIService service = getCliService();

            // enable or disable
            if (operation != RETRIEVE_MAPPING_RULE) {
                // Enable and disable share one service call. The boolean is true only for
                // ENABLE_MAPPING_RULE, so disabling passes false.
                service.setMappingRule(ruleName, operation == ENABLE_MAPPING_RULE, null);
            } else { // just status
                // Status retrieval is the only branch that prints rule details. Enable and disable
                // print only the success message.
                MappingRuleBean bean = service.getMappingRuleStatus(ruleName, null);
                // check maybe we have received a null pointer
                if (bean == null) {
                    // A null bean prints warning CODCL7259W and returns early, so neither the
                    // success message nor the exit trace is produced.
                    CmdMessagePrinter.printMessage("CODCL7259W", getClass(), "executeCommand");
                    return;
                }
                printMappingRuleStatus(bean);
            }
        } catch (ServiceException se) {
            // Service and remote failures are printed and then rethrown as a bare EdiException,
            // which skips the success message.
            printError(se);
            throw new EdiException();
        } catch (RemoteException re) {
            printError(re);
            throw new EdiException();
        }

        // Successful command execution message ("CODCL0033I")
        CmdMessagePrinter.printMessage("CODCL0033I",
                                       null, getClass().getName(),
                                       "executeCommand");

        // This is reached only after a successful enable, disable or status printout.
        trace.exit("executeCommand");
    }

    /**
     * Print mapping rule status
     * 
     * @param bean
     *            the bean that contains the mapping rule's status
     */
    private void printMappingRuleStatus(MappingRuleBean bean) {
        // print the algorithm name
        System.out.println(CmdMessagePrinter.getLabelString(Mapcomps.ALGORITHM_NAME, new Object[] {bean
                .getAlgorithmName()}));

        // print the target
        System.out.println(CmdMessagePrinter.getLabelString(Mapcomps.TARGET, new Object[] {bean
                .getTarget()}));

        // print the on/off rule status
        System.out.println(CmdMessagePrinter.getLabelString(Mapcomps.IS_ENABLED, new Object[] {getStatusString(bean.isEnabled())}));
    }

    /**
     * return the status of the mapping rule as a string
     * 
     * @param isEnabled
     *            the status of the mapping rule (true = enabled)
     * @return the on or off label matching the rule status
     */
    private String getStatusString(boolean isEnabled) {

        // true gives the on label and false the off label, both fixed at construction.
        return isEnabled ? ON_VALUE : OFF_VALUE;
    }
}
