/*
 * Turns step definitions into an ordered list of runnable steps and runs them one after another.
 * Each definition names a condition class and an implementation class, both created by reflection
 * with their no-argument constructors. readDefintionForRefresh drops non-repeatable steps whose id
 * is among the registry's last applied actions. execute filters steps by the env's app-only and
 * db-only flags, evaluates each condition, collects missing response parameters, runs the step,
 * and on failure moves on, repeats or aborts, depending on whether the step is optional or
 * repeatable.
 */
package com.ibm.license.mgmt.install.patch.framework;

import com.ibm.license.mgmt.install.patch.framework.ACFS.Registry;
import com.ibm.license.mgmt.install.patch.framework.def.ICondition;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.ResponseParam;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.impl.steps.AssemblyDeliverable;
import com.ibm.license.mgmt.install.patch.impl.steps.CheckFP1;
import com.ibm.license.mgmt.install.patch.impl.steps.DeployDBChanges;
import com.ibm.license.mgmt.install.patch.impl.steps.RequestAuthorities;
import com.ibm.license.mgmt.install.patch.impl.steps.RunSQLMigScript;
import com.ibm.license.mgmt.install.patch.impl.steps.SelectDatabase;

import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

/**
 * Class representing read definition of step list
 *
 */
public class StepList {
    
    /**
     * Bundles one definition with the condition and implementation objects built from it.
     */
    private static class Step {
        ICondition cond;
        IStep impl;
        StepDefinition def;
    }
    
    /**
     * Insertion order is execution order; add, readDefintion and readDefintionForRefresh all
     * append, so calling them twice duplicates steps.
     */
    List<Step> steps = new LinkedList<Step>();

    /**
     * Creates Condition and Step impl classes based on provided StepDefinition.
     *
     * @param def
     * @throws ClassCastException
     * @throws ClassNotFoundException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    public void add(StepDefinition def) throws ClassCastException, ClassNotFoundException, 
        IllegalAccessException, InstantiationException  
    {
        steps.add(defToStep(def));
    }

    /**
     * Creates Conditions and Steps impl classes based on provided List of StepDefinition.
     *
     * @param stepDefs
     * @throws ClassNotFoundException 
     * @throws ClassCastException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public void readDefintion(List<StepDefinition> stepDefs) 
        throws ClassNotFoundException, ClassCastException, IllegalAccessException, InstantiationException 
    {
        PatchExecutionEnv.getInstance().getLog().entering("StepList", "readDefintion", stepDefs);
        // Instances are created in definition order; the first reflection failure propagates and
        // leaves the steps converted so far in the list.
        ListIterator<StepDefinition> itDefs = stepDefs.listIterator();
        while(itDefs.hasNext()) {
            StepDefinition def = itDefs.next();
            steps.add(defToStep(def));
        }
        PatchExecutionEnv.getInstance().getLog().exiting("StepList", "readDefintion");
    }
    /**
     * Creates Condition and Step impl classes based on provided List of StepDefinition.
     * Reg - registry read from ACFS
     *
     * @param stepDefs
     * @param reg 
     * @throws ClassNotFoundException 
     * @throws ClassCastException 
     * @throws IllegalAccessException 
     * @throws InstantiationException 
     */
    public void readDefintionForRefresh(List<StepDefinition> stepDefs, Registry reg) 
    throws ClassNotFoundException, ClassCastException, IllegalAccessException, InstantiationException 
    {
        PatchExecutionEnv.getInstance().getLog().entering("StepList", "readDefintion", stepDefs);
        ListIterator<StepDefinition> itDefs = stepDefs.listIterator();
        // A step counts as already run when any applied action has an equal id; repeatable steps
        // bypass the check and are always re-added.
        List<StepDefinition> applied = reg.getLastAppliedActions();
        while(itDefs.hasNext()) {
            StepDefinition def = itDefs.next();
            if (!def.isRepeatable()) {
                boolean hasBeenRun = false;
                // check if current step has been run before, if yes - do not add to execute list
                for(StepDefinition la : applied) {
                    if (la.getId().equals(def.getId())) {
                        hasBeenRun = true;
                    }
                }
                if (hasBeenRun) {
                    PatchExecutionEnv.getInstance().println("patch.steps.deploy.skip", def.getId());
                } else {
                    steps.add(defToStep(def));
                }
            }
            // repeatable steps are always added
            else {
                steps.add(defToStep(def));
            }
        }
        PatchExecutionEnv.getInstance().getLog().exiting("StepList", "readDefintion");
    }

    /**
     * Generates internal Step based on provided StepDefinition
     *
     * @param def
     * @return the created step
     * @throws ClassNotFoundException
     * @throws ClassCastException
     * @throws IllegalAccessException
     * @throws InstantiationException
     */
    private Step defToStep(StepDefinition def) throws ClassNotFoundException, ClassCastException, IllegalAccessException, InstantiationException {
        PatchExecutionEnv.getInstance().getLog().entering("StepList", "defToStep", def);
        Step step = new Step();
        // The condition class is created first, so a bad condition class fails before the
        // implementation class is touched; a class of the wrong type gives ClassCastException.
        ICondition cond = (ICondition)Class.forName(def.getCond()).newInstance();
        IStep impl = (IStep)Class.forName(def.getImpl()).newInstance();
        step.cond = cond;
        step.impl = impl;
        step.def = def;
        PatchExecutionEnv.getInstance().getLog().exiting("StepList", "defToStep", step);
        return step;
    }

    /**
     * Run (execute) all steps from internal step definitions list
     *
     */
    public void execute() {
        PatchExecutionEnv env = PatchExecutionEnv.getInstance();
        env.getLog().entering("StepList", "execute");
        // A ListIterator rather than a for-each loop, so a failed repeatable step can be stepped
        // back to and run again.
        ListIterator<Step> itDefs = steps.listIterator();
        while(itDefs.hasNext()) {
            Step step = itDefs.next();
            env.getLog().fine("Process step " + step.def.getId());
            env.println();
            env.println("patch.steps.run.info", step.def.getDesc());
            boolean valid = true;
            // App-only mode skips only the SQL migration step; db-only mode below keeps just the
            // six database-related step types and skips every other one.
            if (env.isAppOnly() && (step.impl instanceof RunSQLMigScript)) {
            	valid = false;
            }
            if (env.isDbOnly() && !(step.impl instanceof SelectDatabase) &&
            		!(step.impl instanceof RunSQLMigScript) &&
            		!(step.impl instanceof RequestAuthorities) &&
            		!(step.impl instanceof DeployDBChanges) &&
            		!(step.impl instanceof AssemblyDeliverable) &&
            		!(step.impl instanceof CheckFP1)) {
            	valid = false;
            }
            // The condition is evaluated even for steps already filtered out; an exception from it
            // is logged and leaves eval false, so the step is reported as skipped.
            boolean eval = false;
            try {
                eval = step.cond.evaluate(env, step.def);
            } catch(Exception e) {
                env.getLog().traceException(e);
                env.printlnErr("patch.cond.exception", step.def.getId());
            }
            if (valid) {
	            if (eval) {
	                env.getLog().fine("Condition evaluated to true");
	                env.println("patch.steps.run.exe", step.def.getDesc());
	                // first we make sure all parameters has been read 
	                ResponseParam param = step.def.getFirstMissingResponseParam();
	                // In silent mode a missing step parameter is fatal before any prompt;
	                // interactive mode prompts instead and then checks again.
	                if (param != null) {
	                    // if we are in silent mode we just FAIL
	                    if (PatchExecutionEnv.getInstance().isSilentMode()) {
	                        PatchExecutionEnv.getInstance().abort(ExitCodes.RSP_MISSING_PARAM, "patch.rsp.param.null", param.getName());
	                    }
	                }
	                // and finally tries to ask for remaining values 
	                if (!PatchExecutionEnv.getInstance().isSilentMode()) {
	                    step.def.askForParams();
	                }
	                if (step.def.getFirstMissingResponseParam() != null) {
	                    // all parameters must be filled in before we proceed
	                    PatchExecutionEnv.getInstance().abort(ExitCodes.RSP_MISSING_PARAM, "patch.rsp.param.null", param.getName());
	                }
	                boolean result = false;
	                // An exception from the step is logged and treated the same as a false result.
	                try {
	                    result = step.impl.execute(env, step.def);
	                } catch(Exception e) {
	                    env.getLog().traceException(e);
	                    env.printlnErr("patch.impl.exception", step.def.getId());
	                }
	                if (result) {
	                    env.getLog().fine("Execute complated with success");
	                    env.println("patch.steps.run.success",
	                            step.def.getDesc());
	                } else {
	                    env.getLog().fine("Execute completed with failure");
	                    // Failure handling order: optional steps just report and continue,
	                    // repeatable ones in interactive mode run again, and everything else
	                    // aborts with STEP_FAILED.
	                    if (step.def.isOptional()) {
	                        env.getLog().fine("Step was optional - move on");
	                        env.printlnErr("patch.steps.run.failed.optional", step.def.getDesc());
	                    }
	                    else {
	                    if (step.def.isRepeatable() && !PatchExecutionEnv.getInstance().isSilentMode()) {
	                        env.getLog().fine("Step was repeatable - repeat");
	                        env.printlnErr("patch.steps.run.failed.mandatory", step.def.getDesc());
	                        env.println("patch.steps.run.failed.mandatory.repeat", step.def.getDesc());
	                        // Moves the cursor back so the next call to next() returns this same
	                        // step; it repeats until it succeeds or the run is aborted.
	                        itDefs.previous();
	                    } else {
	                        env.getLog().fine("Step was mandatory - quit");
	                        // no - we can not finish when step was not completed 
	                        env.abort(ExitCodes.STEP_FAILED, "patch.steps.run.failed.mandatory", step.def.getDesc());
	                    }
	                
	                    }
	                }
	            } else {
	                env.getLog().fine("Condition evaluated to false");
	                env.println("patch.steps.run.skip");
	            }
            } else {
            	// Reached for steps removed by the app-only or db-only filter, whatever their
            	// condition returned.
            	env.getLog().fine("Step skipped due to apponly / dbonly mode ");
                env.println("patch.steps.run.skip2");
            }
            env.getLog().fine("Done with step " + step.def.getId());
        }
        env.getLog().exiting("StepList", "execute");
    }

}
