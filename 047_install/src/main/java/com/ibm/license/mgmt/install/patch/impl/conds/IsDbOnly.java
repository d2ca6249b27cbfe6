/*
 * Passes exactly when the execution environment reports a database-only run.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

public class IsDbOnly implements ICondition
{

	@Override
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef)
	{
		return env.isDbOnly();
	}

}
