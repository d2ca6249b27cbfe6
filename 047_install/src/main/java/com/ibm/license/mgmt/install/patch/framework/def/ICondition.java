package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;

/**
 * Condition instance evaluates if some action is required to be taken
 * in context of global and iteration environments.
 */
public interface ICondition {
	/**
	 * Returns true when the action applies to this step in the current environment.
	 */
	public boolean evaluate(PatchExecutionEnv patchExecutionEnv,
			StepDefinition step);
}
