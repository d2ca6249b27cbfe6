/*
 * Patch-step condition that holds only when the execution environment reports app-only mode; the
 * step definition is ignored.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

public class IsAppOnly implements ICondition 
{

	public IsAppOnly() 
	{
	}

	public boolean evaluate(PatchExecutionEnv env, StepDefinition sd) 
	{
		return env.isAppOnly();
	}

}
