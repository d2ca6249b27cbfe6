package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.ACFS.Registry;
import com.ibm.license.mgmt.install.patch.framework.ACFS.Story;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchTool;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

import java.io.File;
import java.util.List;
import java.util.Vector;

import javax.swing.text.Document;

/**
 * This Step reads the registry in order to identify which iterations have already been applied and
 * merges the deliverables that have not been applied yet into a single deliverable.
 * If nothing new is available, a refresh of the last applied iteration is prepared when the
 * current build is newer than the applied one.
 * The registry and the deliverable are stored as named objects in the execution environment.
 */


public class AssemblyDeliverable implements IStep {

    
    /**
     * Keys under which execute stores the deliverable and the registry; DeployDeliverable and
     * DeployDBChanges look them up by these same names.
     */
    public final static String THE_DELIVERABLE = "THE_DELIVERABLE";
    public final static String THE_REGISTRY = "THE_REGISTRY";

    /**
     * Implementation of the inherited abstract method. This is where the actual implementation logic for this particular step implementation
     * is written.
     * 
     * @param   env
     *              The reference to the execution environment; service methods used within the context must be called using
     *              this reference to the current environment.
     * @param   definition
     *              The step definition that contains the parameter values from the plan for this step
     */
    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        env.getLog().entering("AssemblyDeliverable", "execute");
        String registry = definition.getParams().getProperty("registry");
        env.getLog().fine("registry = " + registry);
        if(registry == null){
            env.getLog().traceError("parameter registry must be set");
            env.getLog().exiting("AssemblyDeliverable", "execute", Boolean.valueOf(false));
            return false;
        }
        registry = env.resolve(registry);
        env.getLog().fine("resolved registry = " + registry);
        
        // Stays 0 when no registry file exists, so merging then starts at iteration 1.
        int lastIterationApplied = 0;
        File fRegistry = new File(registry);
        // The Registry is created even when the file is missing, so later steps always find one
        // under THE_REGISTRY.
        Registry reg = new Registry(env.getLog(), registry);
        if(fRegistry.exists()){
            if(!reg.read()) {
                env.println("patch.steps.assembly.read.exception", registry);
                env.getLog().exiting("AssemblyDeliverable", "execute", Boolean.valueOf(false));
                return false;
            }
            lastIterationApplied = reg.getLastApplied();
        }
        // Stored before merging, so the registry is set even when this step ends with no content.
        env.setNamedObject(THE_REGISTRY, reg);
        // Only iterations after the last applied one are merged; for example, last applied 3 means
        // merging starts at index 4.
        IterationDeliverable deliverable = this.mergeDeliverables(env, lastIterationApplied+1);
        if(deliverable == null){
            deliverable = this.getRefreshDeliverable(env, reg);
            if(deliverable == null){
                env.println("patch.steps.assembly.nocontent", ""+lastIterationApplied);
                env.getLog().exiting("AssemblyDeliverable", "execute", Boolean.valueOf(false));
                return false;
            }
            // The refresh flag makes DeployDeliverable read the actions through
            // readDefintionForRefresh together with the registry.
            deliverable.setRefresh(true);
            env.setNamedObject(THE_DELIVERABLE, deliverable);
        }
        else {
            env.setNamedObject(THE_DELIVERABLE, deliverable);
        }
        env.getLog().exiting("AssemblyDeliverable", "execute", Boolean.valueOf(true));
        return true;
    }


    /**
     * Returns the header deliverable whose index equals startIndex, with every deliverable listed
     * after it merged into it. Deliverables listed before it are skipped. Returns null when no
     * index matches. The returned object is the header's own instance and is changed in place.
     */
    private IterationDeliverable mergeDeliverables(PatchExecutionEnv env,
            int startIndex) {
        List<IterationDeliverable> list = env.getHeader().getDeliverables();
        IterationDeliverable merged = null;
        for(IterationDeliverable id:list){
            if(id.getIndex() == startIndex){
                merged = id;
            }
            else {
                if(merged != null){
                    merged.merge(id);
                }
            }
        }
        return merged;
    }


    /**
     * Returns the header deliverable of the last applied iteration only when its build number is
     * greater than the build recorded in the registry. For example, applied 1200 and candidate
     * 1350 gives a refresh, while equal builds give null. Any exception is logged and leaves the
     * result null for that entry.
     */
    private IterationDeliverable getRefreshDeliverable(PatchExecutionEnv env,
            Registry reg) {
        List<IterationDeliverable> list = env.getHeader().getDeliverables();
        IterationDeliverable latest = null;
        for(IterationDeliverable id:list){
            if(id.getIndex() ==  reg.getLastApplied()){
                try {
                    String buildApplied = reg.getBuild();
                    String buildCandid = PatchTool.getVersion().getBuild();
                    // Both builds must be numeric strings; otherwise Long.valueOf throws and the
                    // catch below turns this into no refresh.
                    long lApplied = Long.valueOf(buildApplied);
                    long lCandid = Long.valueOf(buildCandid);
                    if(lApplied < lCandid){
                        env.println("patch.steps.assembly.refresh", new String[]{reg.getLastApplied()+"", buildApplied, buildCandid});
                        latest = id;
                        
                        // Stories of the candidate that equals() matches to none of the last
                        // applied stories; they are only listed to the user and do not change what
                        // is deployed.
                        Vector <Story> new_stories = new Vector<Story>();
                        List<Story> applied = reg.getLastAppliedStories();
                        for(Story new_story:latest.getStories()){
                            boolean found = false;
                            for(Story old_story:applied){
                                if(new_story.equals(old_story)){
                                    found = true;
                                    break;
                                }
                            }
                            if(found == false){
                                new_stories.add(new_story);
                            }
                        }
                        if(new_stories.size()>0){
                            env.println("patch.steps.assembly.refresh.news");
                            for(Story news:new_stories) {
                                env.println("patch.steps.assembly.refresh.news.line", new String[]{news.getName(), news.getDecription()});
                            }
                        } else {
                            env.println("patch.steps.assembly.refresh.nonews");
                        }
                    }
                } catch (Exception e) {
                    env.getLog().traceException(e);
                }
            }
        }
        return latest;
    }


    /**
     * Get the contents of the step's standard output; this step captures none.
     * 
     * @return null
     */    
    public Document getStdOut() {
        return null;
    }

    /**
     * Get the contents of the step's standard error; this step captures none.
     * 
     * @return null
     */
    public Document getStderr () { 
        return null;
    }
}
