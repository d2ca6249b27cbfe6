/*
 * Lets a WAS fix-pack step run only when the step defines a pakdir parameter and the environment
 * holds a WAS installation that reports itself valid.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

/** Condition that returns 'true' if the WAS fix pack is applicable
 *
 *
 */
public class ApplyWasPak implements ICondition {


    public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {

        env.getLog().entering( "ApplyWasPak", "evaluate" );

        // read the pak directory parameter from step definition
        String patchDirs = stepDef.getParams().getProperty( "pakdir" );

        env.getLog().fine( "patchDirs = " + patchDirs );

        // Only the presence of pakdir is checked; its value is logged but not otherwise read. A
        // missing value is logged and also printed as an error to the user.
        if( patchDirs == null ) {
            env.getLog().warning( "ResponseParam pakdir is not set for " + stepDef.getId() );
            env.printlnErr( "patch.steps.param.null", new String[] {"pakdir", stepDef.getId()} );
            env.getLog().exiting( "ApplyWasPak", "evaluate" );
            return false;
        }

        // WAS installed and valid?
        if( env.getWas() != null && env.getWas().isValid() ) {

            env.getLog().finest( "WAS is installed and correct - return true" );
            env.getLog().exiting( "ApplyWasPak", "evaluate" );
            return true;

        } else {

            // Reached when WAS is absent or fails validation. Nothing is logged here apart from
            // the exit.
            env.getLog().exiting( "ApplyWasPak", "evaluate" );
            return false;

        }

    }

}
