/*
 * Deploys the deliverable that AssemblyDeliverable left in the execution environment. It expands
 * the deliverable's file entries into a sorted set of absolute source/destination pairs, backs up
 * each existing destination under a per-iteration backup directory, and copies the new files in.
 * It then runs the deliverable's actions as a StepList. Three undo lists, shared by execute and
 * undo, record what to restore or delete if a copy, an action or any other exception fails. On
 * success the deliverable is appended to the registry and written, and a failed write is only
 * reported. AssemblyDeliverable must run first so that THE_DELIVERABLE and THE_REGISTRY are set.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.ACFS.Registry;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.StepList;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.IOUtils;

import java.io.File;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import javax.swing.text.Document;

/**
 * The Step will deploy the files of the current deliverable.
 * It will backup original files into the defined backup directory, execute the 
 * deliverable's actions and append the deliverable to the registry.
 */

public class DeployDeliverable implements IStep {


    /**
     * undoListSrc and undoListDst are parallel lists: entry i of one is a backup copy and entry i
     * of the other is the destination it was taken from, so undo copies each backup back onto its
     * own destination.
     */
    private List<File> undoListSrc = new LinkedList<File>();
    private List<File> undoListDst = new LinkedList<File>();
    /**
     * Destinations that did not exist before deployment; undo deletes them rather than restoring
     * anything.
     */
    private List<File> undoListRmv = new LinkedList<File>();

    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        env.getLog().entering("DeployDeliverable", "execute");

        String backupDir = definition.getParams().getProperty("backup_dir");
        env.getLog().fine("backupDir = " + backupDir);
        if(backupDir == null){
            env.getLog().traceError("parameter backup_dir must be set");
            env.getLog().exiting("DeployDeliverable", "execute", Boolean.valueOf(false));
            return false;
        }
        
        backupDir = env.resolve(backupDir); 
        env.getLog().fine("resolved backupDir = " + backupDir);
        
        try {
            IterationDeliverable deliverable = (IterationDeliverable) env.getNamedObject(AssemblyDeliverable.THE_DELIVERABLE);
            // Each iteration gets its own backup folder named by its index, e.g. backup_dir "/bk"
            // with index 3 gives "/bk/3". A missing THE_DELIVERABLE makes this line throw, which
            // lands in the outer catch.
            backupDir = backupDir + File.separator + deliverable.getIndex();
            File fBackupDir = new File(backupDir);
            if(!fBackupDir.exists()){
                if(!fBackupDir.mkdirs()){
                    env.printlnErr("patch.steps.deploy.bkpdir.err", fBackupDir.getAbsolutePath());
                    env.getLog().traceError("could not create backup_dir");
                    env.getLog().exiting("DeployDeliverable", "execute", Boolean.valueOf(false));
                    return false;
                }
            }

            
            // A TreeSet keeps the pairs in order and keeps only one of any pairs that compare
            // equal.
            Set <com.ibm.license.mgmt.install.patch.framework.ACFS.File> files = new TreeSet<com.ibm.license.mgmt.install.patch.framework.ACFS.File>();
            // Nothing has been copied yet at this point, so a failure here returns without calling
            // undo.
            if(!this.resolveFileList(env, files, deliverable)){
                env.printlnErr("patch.steps.deploy.err.files");
                env.getLog().severe("Failed to get resolved file list");
                return false;
            }
                     
            env.getLog().fine("Deploy files");

            for(com.ibm.license.mgmt.install.patch.framework.ACFS.File file:files){
                File src = new File(file.getSource());
                File dst = new File(file.getDestination());
                String sBkpDir = this.getBackupPath(fBackupDir, dst);
                File fBkpDir = new File(sBkpDir);
                // mkdirs also returns false when the folder already exists, so this warning can
                // appear harmlessly, and the copy is attempted either way.
                if(!fBkpDir.mkdirs()){
                    env.getLog().warning("Could not create backup dir for file: "+sBkpDir);
                }

                File bkp = new File(sBkpDir + File.separator + src.getName());
                
                try {
                    // The pair is recorded only after the backup copy succeeded, so undo never
                    // restores from a backup that was not written.
                    if(dst.exists()){
                        IOUtils.copyFile(env.getLog(), dst, bkp);
                        undoListSrc.add(bkp);
                        undoListDst.add(dst);
                        System.gc();
                        System.runFinalization();
                    }
                    else {
                        undoListRmv.add(dst);
                    }
                    IOUtils.copyFile(env.getLog(), src, dst);
                    System.gc();
                    System.runFinalization();
                }
                catch (Exception e) {
                    env.getLog().traceException(e);
                    env.getLog().severe("Deploy files error");
                    env.printlnErr("patch.steps.deploy.exception", e.getLocalizedMessage());

                    // Undo restores every file recorded so far, including earlier files in this
                    // loop. If the failing copy was the new file, its backup was already recorded
                    // and is restored too.
                    undo(env);
                    env.getLog().exiting("DeployDeliverable", "execute", Boolean.valueOf(false));
                    return false;
                }
            }

            env.getLog().fine("Deploy actions");
            
            StepList steps = new StepList();
            // A deliverable flagged as a refresh by AssemblyDeliverable builds its step list with
            // the registry as an extra input.
            if(deliverable.isRefresh()){
                Registry reg = (Registry) env.getNamedObject(AssemblyDeliverable.THE_REGISTRY);
                steps.readDefintionForRefresh(deliverable.getActions(), reg);
            }
            else {
                steps.readDefintion(deliverable.getActions());
            }

            // Runtime-exception mode is switched on for the nested steps, and the finally block
            // restores the caller's setting whatever the outcome.
            boolean useRE = env.isUseRuntimeExc();
            env.setUseRuntimeExc(true);

            try {
                steps.execute();
            }
            catch (RuntimeException re) {
                env.getLog().traceException(re);
                // Undo only puts files back; actions that already ran are not reversed.
                undo(env);
                env.getLog().exiting("DeployDeliverable", "execute", Boolean.valueOf(false));
                return false;
            }
            finally {
                env.setUseRuntimeExc(useRE);
            }
            
            try {
                // The registry is updated only after all files and actions succeeded. A failed
                // write or fetch here is printed but the step still returns true.
                Registry reg = (Registry) env.getNamedObject(AssemblyDeliverable.THE_REGISTRY);
                reg.appendDeliverable(deliverable);
                if(!reg.write()){
                    env.printlnErr("patch.steps.deploy.reg.write", reg.getPath());
                }
            } catch (Exception e) {
                env.getLog().traceException(e);
                env.printlnErr("patch.steps.deploy.reg.fetch");
            }

        } catch (Exception e) {
            env.getLog().traceException(e);
            env.getLog().severe("Deploy error");
            env.printlnErr("patch.steps.deploy.exception", e.getLocalizedMessage());
            undo(env);
            env.getLog().exiting("DeployDeliverable", "execute", Boolean.valueOf(false));
            return false;
        }
        env.getLog().exiting("DeployDeliverable", "execute", Boolean.valueOf(true));
        return true;
    }

    /**
     * Mirrors the destination's parent folder under the backup folder, relative to the WAS_HOME
     * system property when the folder lies inside it. Otherwise colons are replaced, e.g.
     * "C:\data" becomes "<bkp>\C_drive\data". An unset WAS_HOME makes new File(null) throw, which
     * reaches the outer catch and triggers undo.
     */
    private String getBackupPath(File bkpDir, File srcFile) {
        String wasHome = System.getProperty("WAS_HOME");
        File fWAS = new File(wasHome);
        wasHome = fWAS.getAbsolutePath();
        String subDir = srcFile.getParentFile().getAbsolutePath();
        if(subDir.startsWith(wasHome)){
            subDir = subDir.substring(wasHome.length());
        } else {
            subDir = subDir.replace(":", "_drive");            
        }
        return bkpDir.getAbsolutePath() + File.separator + subDir;
    }


    /**
     * Each source and destination is resolved through env and stored as an absolute path. A
     * missing source stops the whole resolution at once and returns false.
     */
    private boolean resolveFileList(PatchExecutionEnv env, Set<com.ibm.license.mgmt.install.patch.framework.ACFS.File> files,
            IterationDeliverable deliverable) {
        boolean ret = true;
        for(com.ibm.license.mgmt.install.patch.framework.ACFS.File file:deliverable.getFiles()){
            File src = new File(env.resolve(file.getSource()));
            File dst = new File(env.resolve(file.getDestination()));
            
            if(!src.exists()){
                env.getLog().severe("File/Dir does not exist: "+src.getAbsolutePath());
                return false;
            }

            if(src.isDirectory()){
                // The && short-circuits, so once an expansion has failed, later directories are no
                // longer expanded, though plain files are still added.
                ret = ret && addSubDir(env, files, src, dst);
            }
            else {
                env.getLog().finest("Add file to list: " + src.getAbsolutePath() + " --> "+dst.getAbsolutePath());
                files.add(new com.ibm.license.mgmt.install.patch.framework.ACFS.File(src.getAbsolutePath(), dst.getAbsolutePath()));
            }
        }
        return ret;
    }


    /**
     * Recursively walks srcDir. Subdirectories whose names do not start with "." are descended
     * into with a matching destination folder, and every other entry becomes a pair whose
     * destination keeps the source name.
     */
    private boolean addSubDir(PatchExecutionEnv env, Set<com.ibm.license.mgmt.install.patch.framework.ACFS.File> files,
            File srcDir, File dstDir) {
        boolean ret = true;
        File list[] = srcDir.listFiles();
        for(File fSrc:list){
            if(fSrc.isDirectory() && !fSrc.getName().startsWith(".")){
                File fDst = new File(dstDir.getAbsolutePath() + File.separator + fSrc.getName());
                // A destination that exists as a plain file where the source has a folder fails
                // the whole list.
                if(fDst.exists()){
                    if(!fDst.isDirectory()){
                        env.getLog().severe("File vs Dir mismatch on destination: "+fDst.getAbsolutePath());
                        return false;
                    }
                }
                ret = ret && addSubDir(env, files, fSrc, fDst);
            } else {
                files.add(new com.ibm.license.mgmt.install.patch.framework.ACFS.File(fSrc.getAbsolutePath(),
                        dstDir.getAbsolutePath() + File.separator + fSrc.getName()));
            }
        }
        return ret;
    }

    /**
     * Errors while restoring are logged and the loop continues, so one bad file does not stop the
     * rest. Restores run first and deletions of newly created files run second. Backup folders
     * created during deployment are left in place.
     */
    private void undo(PatchExecutionEnv env) {
        env.getLog().entering("DeployDeliverable", "undo");
        env.println("patch.steps.deploy.undo");
        for(int idx = 0; idx < undoListSrc.size(); idx++) {
            try {
                IOUtils.copyFile(env.getLog(), undoListSrc.get(idx), undoListDst.get(idx));
            } catch (Exception e1) {
                env.getLog().traceException(e1);
            }
        }
        for(File rmv:undoListRmv){
            if(!rmv.delete()){
                env.getLog().warning("Could not delete "+rmv.getAbsolutePath());
            }
        }
        env.println("patch.steps.deploy.undo.done");
        env.getLog().exiting("DeployDeliverable","undo");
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
