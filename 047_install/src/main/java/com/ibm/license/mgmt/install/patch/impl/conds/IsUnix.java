package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

/** Condition that returns 'true' if the operating system is not Windows */
public class IsUnix implements ICondition {


    /**
     * Every operating system other than Windows counts as Unix here, so any non-Windows system
     * gives true.
     */
    public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {

        return( ! OSInfo.getInstance().isWindows() );

    }

}
