package com.ibm.license.mgmt.cli.tshellextension.util;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.edi.EdiBundle;
import com.ibm.license.mgmt.msgandtrace.edi.EdiException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * This class contains the information about all options
 * that are admitted for a given syntax of a command.
 */
public class ParameterTemplateList {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	
	private List knownArgumentsList = new ArrayList();
	
	private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(ParameterTemplateList.class);
	
	
	public ParameterTemplateList() {
	}
	
	/**
	 * Arrays.asList gives a fixed-size list, so addFlag on a list built this way throws
	 * UnsupportedOperationException.
	 */
	public ParameterTemplateList (ParameterDefinitionTemplate[] defs) {
		knownArgumentsList = Arrays.asList(defs);
	}
	
	
	public void addFlag(ParameterDefinitionTemplate parmTemplate) {
		knownArgumentsList.add(parmTemplate);
	}
	
	/**
	 * Returns the first template with this flag, or null when none matches.
	 */
	ParameterDefinitionTemplate findFlagParameterTemplate(String flag) {
		int size = knownArgumentsList.size();
		for (int i = 0; i < size; i++) {
			ParameterDefinitionTemplate parameterTemplate = (ParameterDefinitionTemplate)knownArgumentsList.get(i);
			String currentFlag = parameterTemplate.getExpectedFlag();
			
			if (flag.equals(currentFlag)) {
				return parameterTemplate;
			}
		}
		return null;
	}

	/**
	 * Null for an index past the end; a negative index throws from the list.
	 */
	ParameterDefinitionTemplate findFlagParameterTemplateAtIndex(int index) {
		if (index < knownArgumentsList.size()) {
			ParameterDefinitionTemplate template =
				(ParameterDefinitionTemplate) knownArgumentsList.get(index);
			return template;
		} 
			return null;
	}
	

	
	
	 /**
	  * Counts the argument slots used by the flags before stopSearchFlag: one for each required
	  * flag or parsed optional flag, plus one more if it takes a value. Example: required -a with
	  * a value, then unparsed optional -b, then the stop flag gives 2. Without the stop flag,
	  * every flag is counted.
	  */
	 public boolean checkCorrectFlagPosition(int flagIndex, String stopSearchFlag) throws EdiException {
     	// the search is intended to be stopped when there is a flag that defines a dependency
     	// with respect to the other. The search in the current Flag list always starts from index 0
    	    int len = knownArgumentsList.size();
        int count = 0;
     	for (int i = 0; i < len; i++) {
     	    ParameterDefinitionTemplate parameterTemplate = (ParameterDefinitionTemplate)knownArgumentsList.get(i);
     	    if (parameterTemplate.getExpectedFlag().equals(stopSearchFlag)) break;
        	  boolean toBeCounted = (!parameterTemplate.isOptional() ||
        	              (parameterTemplate.isOptional() && parameterTemplate.hasBeenParsed()));
        	 if (toBeCounted) count++;
        	 if (toBeCounted && parameterTemplate.isRequiresParameters()) {
        	   count++;
        	 }
     	}
     	
        return (count == flagIndex); // the result depends on the position of the first optional flag in the syntax list
    	
     }

    /**
     * Checked in list order; only the first required flag that was not parsed is reported before
     * the exception.
     */
    public void checkAllRequiredFlagsBeProcessed() throws EdiException {
         int len = knownArgumentsList.size();
         for (int i = 0; i < len; i++) {
           ParameterDefinitionTemplate parameterTemplate = (ParameterDefinitionTemplate)knownArgumentsList.get(i);
           if (!parameterTemplate.isOptional() && 
               !parameterTemplate.hasBeenParsed()) {
              EdiBundle.printMessage("CODCL7563E", new Object[] {parameterTemplate.getAbbreviation()}, 
                           getClass().getName(), 
                           "checkAllRequiredFlagsBeProcessed");
        	  trace.jlog("checkAllRequiredFlagsBeProcessed", "the flag "+
                         parameterTemplate.getAbbreviation()+"is required but is missing");
              throw new EdiException();
           }
        }
     }

    
    
	
}
