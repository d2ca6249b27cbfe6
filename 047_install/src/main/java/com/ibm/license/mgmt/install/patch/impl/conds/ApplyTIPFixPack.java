/*
 * Decides whether a patch step applies to the installed TIP by parsing the step's from-version and
 * to-version parameters as VRMF values and comparing the TIP version from the execution
 * environment with the from-version. Missing parameters or an unparsable version give false rather
 * than an exception. Every return path logs the method exit first.
 */
package com.ibm.license.mgmt.install.patch.impl.conds;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.VRMFFormatException;

/** Condition that returns 'true' if the patch is applicable to TIP, i.e. the
 *  installed TIP version equals the step's from-version.
 *
 */
public class ApplyTIPFixPack implements ICondition {


    /* (non-Javadoc)
     * @see com.ibm.license.mgmt.install.patch.framework.def.ICondition#evaluate(com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv, com.ibm.license.mgmt.install.patch.framework.def.StepDefinition)
     */
    public boolean evaluate(PatchExecutionEnv env, StepDefinition stepDef) {

        env.getLog().entering( "ApplyTIPFixPack", "evaluate" );



        // if tip version = from-version return true



        String toVer = stepDef.getParams().getProperty( "to-version" );   	// to
        String fromVer = stepDef.getParams().getProperty( "from-version" );    // from

        // Both parameters must be present, though only from-version decides the result. to-version
        // is still parsed, so a malformed to-version also makes the condition false.
        if( toVer != null && fromVer != null ) {

            try {

                VRMF fromVersion = VRMF.valueOf( fromVer );
                VRMF toVersion = VRMF.valueOf( toVer );

                env.getLog().finest( "from-version =" + fromVersion);
                env.getLog().finest( "to-version   =" + toVersion);

                env.getLog().finest( "tip version  =" + env.getTip().getVersion());

                // Relies on VRMF equality, so the TIP must be at exactly the from-version. Any
                // other installed level, higher or lower, does not qualify.
                if( env.getTip().getVersion().equals( fromVersion ) ) {

                    env.getLog().finest( "version ok" );
                    env.getLog().exiting( "ApplyTIPFixPack", "evaluate" );
                    return true;
                } else {
                    // version does not match
                    env.getLog().finest( "version not applicable" );
                    env.getLog().exiting( "ApplyTIPFixPack", "evaluate" );
                    return false;
                }

            } catch( VRMFFormatException e ) {
                // A parse failure in either version ends here and is only traced, not reported to
                // the user.
                env.getLog().traceException( e );
                env.getLog().exiting( "ApplyTIPFixPack", "evaluate" );
                return false;
            }

        } else {

            env.getLog().severe( "Parameter to-version or from-version is null in step " + stepDef.getId() );
            env.getLog().exiting( "ApplyTIPFixPack", "evaluate" );
            return false;

        }

    }

}
