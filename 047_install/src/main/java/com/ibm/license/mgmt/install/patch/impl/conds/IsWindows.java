/*
 * Passes only when the shared OSInfo instance identifies the operating system as Windows. Neither
 * the environment nor the step parameters affect the result.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

/** Condition that returns 'true' if the operating system is Windows */
public class IsWindows implements ICondition {


    public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {

        return( OSInfo.getInstance().isWindows() );

    }

}
