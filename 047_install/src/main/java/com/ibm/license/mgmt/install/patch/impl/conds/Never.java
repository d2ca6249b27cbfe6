package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

/**
 * Condition supplied by this product. it is intended to be used to enforce 
 * execution of a certain step never
 * 
 * This may be useful if a certain step needs to be skipped regardless of 
 * any other conditions (such as the result of a previous step) 
 * 
 *
 */
public class Never implements ICondition {

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.install.patch.framework.def.ICondition#evaluate(com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv, com.ibm.license.mgmt.install.patch.framework.def.StepDefinition)
	 */
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {
	
		PatchLogger.getLogger().finer("Condition always false");
		
		// Returns false without consulting env or stepDef, so a step guarded by this condition is
		// skipped whatever the outcome of earlier steps.
		return false;
	}
	

}
