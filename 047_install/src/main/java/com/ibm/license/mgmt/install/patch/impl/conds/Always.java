package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

/**
 * Condition supplied by this product. it is intended to be used to enforce 
 * execution of a certain step always. 
 * 
 * This may be useful if a certain step needs to be executed regardless of 
 * any other conditions (eg. did the previous step fail?)  
 * 
 *
 */
public class Always implements ICondition {

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.install.patch.framework.def.ICondition#evaluate(com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv, com.ibm.license.mgmt.install.patch.framework.def.StepDefinition)
	 */
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {
	
		// Returns true without consulting env or stepDef, so a step guarded by this condition runs
		// whatever the outcome of earlier steps.
		PatchLogger.getLogger().finer("Condition always true");
		
		return true;
	}
	

}
