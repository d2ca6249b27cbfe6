/*
 * Sets one agent configuration key, either for all agents or for one division, by building a
 * key/value bean from the flags and sending it to the CLI service. The bean also records whether
 * -s asked for active or hold, whether only the state changes, and a lower-topology behavior code
 * taken from -r or -h. In the division branch, for scan groups of type 1, the previous value is
 * read before writing. If it changed, a notice is printed and any paired inventory schedule key is
 * written with the same value, using mapSetCommand and isSwScanScheduleKey. Service and remote
 * failures become EdiException.
 */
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
import com.ibm.license.mgmt.srvfrontend.service.beans.KeyValueBean;

import java.rmi.RemoteException;

/**
 * SetAgentConfig is a class which sets agent configuration keys on server.
 * 
 */

public class SetAgentConfig extends AbstractCliCommand 
{

     static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2014. All rights reserved.";

    
    /**
     * All key. Used to retrieve relevant object from associated with it list
     */
    private static final String ALL_FLAG = "all";

    /**
     * Division name key. Used to retrieve relevant object from associated with it list
     */
    private static final String T_DIVISION_FLAG = "d";

    /**
     * Name-value key. Used to retrieve relevant object from associated with it list
     */
    private static final String KEY_NAME_FLAG = "k";

    /**
     * Value key. Used to retrieve relevant object from associated with it list
     */
    private static final String KEY_VALUE_FLAG = "v";

    /**
     * State Key. Used to retrieve relevant object from associated with it list
     */
    private static final String KEY_STATE_FLAG = "s";

    /**
     * TopologyBehavior Key. Used to retrieve relevant object from associated with it list
     */
    private static final String TOPO_REMOVE_FLAG = "r";

    /**
     * TopologyBehavior Key. Used to retrieve relevant object from associated with it list
     */
    private static final String TOPO_HOLD_FLAG = "h";

    /**
     * Flag listed in command syntax.
     */
    private ParameterDefinitionTemplate allFlag = null;

    private ParameterDefinitionTemplate divisionFlag = null;

    private ParameterDefinitionTemplate keyNameFlag = null;

    private ParameterDefinitionTemplate keyValueFlag = null;

    private ParameterDefinitionTemplate keyStateFlag = null;

    private ParameterDefinitionTemplate topoRemoveFlag = null;

    private ParameterDefinitionTemplate topoHoldFlag = null;
  
    /**
     * Message ids printed in the division branch after a change is detected: the first for
     * hw_scan_enabled itself, the second when a paired schedule key is copied.
     */
    private static String HW_ENABLED_KEY_HAS_CHANGED = "CODCL0041I";

    private static String INV_SCHEDULE_SYNCHRONIZED = "CODCL0042I";

    /**
     * Message Id use to print usage/help.
     */
    private static final String SETAGENTCONF_SYNTAX_MSG = "setagentconf.syntax";

    /**
     * Constructor.
     * 
     * @param args command arguments
     */
    public SetAgentConfig( String[] args )
    {
        super( args );
        trace = new TraceHandler.TraceFeeder( SetAgentConfig.class );
        trace.entry( "SetAgentConfig" );
        commandSyntaxMessageId = SETAGENTCONF_SYNTAX_MSG;
        dependencyList = new FlagDependencyList();
        // Flag groups handed to the dependency list with numbers 1, 2 and 3: the target choice,
        // the two topology options, and the state, value and topology flags together.
        dependencyList.addMember( new String[] { ALL_FLAG, T_DIVISION_FLAG }, 1 );
        dependencyList.addMember( new String[] { TOPO_HOLD_FLAG, TOPO_REMOVE_FLAG }, 2 );
        dependencyList.addMember( new String[] { KEY_STATE_FLAG, KEY_VALUE_FLAG, TOPO_HOLD_FLAG, TOPO_REMOVE_FLAG }, 3 );
        allFlag = new ParameterDefinitionTemplate( ALL_FLAG, true, false, null );
        divisionFlag = new ParameterDefinitionTemplate( T_DIVISION_FLAG, true, true, null );
        keyNameFlag = new ParameterDefinitionTemplate( KEY_NAME_FLAG, false, true, null );
        keyValueFlag = new ParameterDefinitionTemplate( KEY_VALUE_FLAG, true, true, null );
        // -s accepts only active or hold; executeCommand treats hold as inactive, because only the
        // text active sets the bean active.
        keyStateFlag = new ParameterDefinitionTemplate( KEY_STATE_FLAG, true, true, null,
                new String[] { "active", "hold" } );
        topoRemoveFlag = new ParameterDefinitionTemplate( TOPO_REMOVE_FLAG, true, false, null );
        topoHoldFlag = new ParameterDefinitionTemplate( TOPO_HOLD_FLAG, true, false, null );
        parametersList = new ParameterTemplateList();
        parametersList.addFlag( allFlag );
        parametersList.addFlag( divisionFlag );
        parametersList.addFlag( keyNameFlag );
        parametersList.addFlag( keyValueFlag );
        parametersList.addFlag( keyStateFlag );
        parametersList.addFlag( topoRemoveFlag );
        parametersList.addFlag( topoHoldFlag );
        trace.exit( "SetAgentConfig" );
    }

    /**
     * @see com.ibm.license.mgmt.cli.tshellextension.util.AbstractCliCommand#executeCommand()
     */
    @Override
    public void executeCommand() throws EdiException {
        trace.entry("executeCommand");
    
        try {
            CLIService service = getCliService();
            // The -k and -v values go into one bean, and this same bean is later given a new key
            // and sent again when a paired schedule key is copied.
            KeyValueBean bean = new KeyValueBean(keyNameFlag.getValue(), keyValueFlag.getValue());
    
            if (keyStateFlag.hasBeenParsed()) {
                bean.setActive(keyStateFlag.getValue().equals("active"));
            }
    
            // 1 = remove lower topology nodes, 2 = hold them
            int lowerTopologyNodesBehavior = 0;
    
            if (topoRemoveFlag.hasBeenParsed()) {
                // The behavior stays 0 when neither -r nor -h was parsed; -r wins if both were
                // given.
                lowerTopologyNodesBehavior = 1;
            } else if (topoHoldFlag.hasBeenParsed()) {
                lowerTopologyNodesBehavior = 2;
            }
    
            // Without -v, the bean is marked as a state-only change.
            bean.setStateOnly(!keyValueFlag.hasBeenParsed());
    
            // -all goes to setAgentConf__5 with no division, and -d goes to setAgentConf__6 with
            // the division name; with neither flag parsed, no service call is made here.
            if (allFlag.hasBeenParsed()) {
                service.setAgentConf__5(bean, null, lowerTopologyNodesBehavior);
            } else if (divisionFlag.hasBeenParsed()) {
                KeyValueBean[] oldBeans = null;
    
                // Old values are read only for scan group type 1, and before the write below, so
                // the comparison sees the value the key had before this command. For other types
                // oldBeans stays null and the follow-up steps are skipped.
                int type = service.getScanGroupType_byName(divisionFlag.getValue());
    
                if (type == 1) {
                    oldBeans = service.getAgentConf__4(bean.getKey(), divisionFlag.getValue(), null);
                }
    
                service.setAgentConf__6(bean, divisionFlag.getValue(), null, lowerTopologyNodesBehavior);
    
                // A change counts when the key had no value yet or the text of its first old value
                // differs from the new one; for example, old 5 and new 7 triggers it, while old 7
                // and new 7 does not.
                if (oldBeans != null && (oldBeans.length == 0 || !oldBeans[0].getValue().toString().equals(bean.getValue().toString()))) {
                    
                    if (bean.getKey().equals("hw_scan_enabled")) {
                        CmdMessagePrinter.printMessage(HW_ENABLED_KEY_HAS_CHANGED, new String[]{"hw_scan_enabled"}, this.getClass().getName(), "executeCommand");
                    } else {
                        // Keys outside the six schedule names map to null and are not copied.
                        String mappedKey = mapSetCommand(bean.getKey());
                        if (mappedKey != null) {
                            boolean isSwScanKey = isSwScanScheduleKey(bean.getKey());
                            boolean hwScanEnabled = false;
    
                            // hw_scan_enabled counts as on only when its first value reads exactly
                            // 1; an empty result leaves it off.
                            oldBeans = service.getAgentConf__4("hw_scan_enabled", divisionFlag.getValue(), null);
                            if (oldBeans.length > 0) {
                                hwScanEnabled = oldBeans[0].getValue().toString().equals("1");
                            }
    
                            // Same as !isSwScanKey || hwScanEnabled: hw_inv_* keys always print
                            // the notice, while inv_* keys print it only when hardware scan is on.
                            // The copying write below happens in both cases.
                            if (!isSwScanKey || (isSwScanKey && hwScanEnabled)) {
                                CmdMessagePrinter.printMessage(INV_SCHEDULE_SYNCHRONIZED, new String[]{mappedKey, bean.getValue().toString()}, this.getClass().getName(), "executeCommand");
                            }
    
                            // Example: setting inv_rate_type to 7 also writes hw_inv_rate_type = 7
                            // to the same division with the same topology behavior.
                            bean.setKey(mappedKey);
    
                            service.setAgentConf__6(bean, divisionFlag.getValue(), null, lowerTopologyNodesBehavior);
                        }
                    }
                }
            }
        } catch (ServiceException e) {
            printError(e);
            throw new EdiException();
        } catch (RemoteException e) {
            printError(e);
            throw new EdiException();
        }
    
        CmdMessagePrinter.printMessage("CODCL0033I", null, this.getClass().getName(), "executeCommand");
        trace.exit("executeCommand");
    }
    
    /**
     * Pairs each of the three inv_* keys with its hw_inv_* counterpart in both directions, for
     * example inv_start_date to hw_inv_start_date and back again; any other key gives null.
     */
    private String mapSetCommand(String key) {
        if (key.equals("inv_start_date")) {
            return "hw_inv_start_date";
        } else if (key.equals("inv_rate_type")) {
            return "hw_inv_rate_type";
        } else if (key.equals("inv_rate_value")) {
            return "hw_inv_rate_value";
        } else if (key.equals("hw_inv_start_date")) {
            return "inv_start_date";
        } else if (key.equals("hw_inv_rate_type")) {
            return "inv_rate_type";
        } else if (key.equals("hw_inv_rate_value")) {
            return "inv_rate_value";
        } else {
            return null;
        }
    }
    
    /**
     * True only for the three inv_* keys without a prefix, so the hw_inv_* keys do not count as
     * software scan keys.
     */
    private boolean isSwScanScheduleKey(String key) {
        if (key.equals("inv_start_date") || key.equals("inv_rate_type") || key.equals("inv_rate_value")) {
            return true;
        }
        return false;
    }
}
