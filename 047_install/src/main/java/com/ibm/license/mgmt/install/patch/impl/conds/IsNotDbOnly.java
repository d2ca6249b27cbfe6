/*
 * Inverse of the database-only check: passes whenever the execution environment does not report a
 * database-only run. The step definition is ignored.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

public class IsNotDbOnly implements ICondition
{

	/* (non-Javadoc)
	 * @see com.ibm.license.mgmt.install.patch.framework.def.ICondition#evaluate(com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv, com.ibm.license.mgmt.install.patch.framework.def.StepDefinition)
	 */
	public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef)
	{
		return !env.isDbOnly();
	}

}
