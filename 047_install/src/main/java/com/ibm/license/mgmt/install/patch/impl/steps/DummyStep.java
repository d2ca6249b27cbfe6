/*
 * A step that does nothing: execute always reports success, and no output or error document is
 * captured.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

import javax.swing.text.Document;

/******************************************************************************
 * Sample implementation of IStep that always succeeds.
 *****************************************************************************/

public class DummyStep implements IStep {
    
    /**
     * Both arguments are ignored, so it has no side effects wherever a plan places it.
     */
    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
       return true;
	}

    public Document getStdOut() {
        return null;
    }

    public Document getStderr() {
        return null;
    }
}
