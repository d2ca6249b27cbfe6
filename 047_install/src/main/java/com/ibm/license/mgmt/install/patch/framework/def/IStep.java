package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;

import javax.swing.text.Document;

/**
 * Instance implementing installation action required to be undertaken within
 * given iteration.
 */
public interface IStep {
    /**
     * Process step execution.
     * 
     * @param env
     *            - current environment status
     * @param step
     *            - definition of the step being executed
     */
    public boolean execute(PatchExecutionEnv env, StepDefinition step);

    /**
     * Returns document containing standard output collected during step
     * execution - used in dialog to show activities running messages from step
     * code.
     * 
     * @return standard output document or empty document if no one was loaded
     *         yet
     */
    public Document getStdOut();

    /**
     * Returns document containing error output collected during step execution
     * - used in dialog to show activities running messages from step code.
     * 
     * @return error output document or empty document if no one was loaded yet
     */
    public Document getStderr();

}
