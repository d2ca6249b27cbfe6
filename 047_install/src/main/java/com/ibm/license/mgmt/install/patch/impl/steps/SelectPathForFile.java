/*
 * Checks that a file exists under a base directory given by a named property, as one patch step.
 * When the file is missing, it reports which ancestor directories exist and clears that property.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;

import java.io.File;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * This step fetches the property pointed to by "java_property" in step params.
 * Appends value of "relativePathToFile" parameter. If the resulting file exists
 * success is returned.
 * 
 */
public class SelectPathForFile implements IStep {

    private Document stdout = new DefaultStyledDocument();

    private Document stderr = new DefaultStyledDocument();

    @Override
    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        String prop = definition.getParams().getProperty("java_property");
        // The value named by the java_property parameter serves as the base directory.
        String cliHome = definition.getValue(prop);
        String sFile2Check = cliHome;

        // relativePathToFile goes through env.resolve before it is appended; without that
        // parameter, the base itself is checked.
        if (definition.getParams().getProperty("relativePathToFile") != null)
            sFile2Check = cliHome + File.separator + env.resolve(definition.getParams().getProperty("relativePathToFile"));

        File file2check = new File(sFile2Check);

        if (!(file2check.exists())) {

            env.printlnErr("patch.steps.path4file.nofile", new String[] { file2check.getAbsolutePath(), System.getProperty("user.name") });
            env.getLog().severe("File does not exist " + file2check.getAbsolutePath());

            // Walks up from the parent and prints nok for each missing directory until it reaches
            // the first one that exists: for a missing /a/b/c/f with only /a/b present, it prints
            // nok for /a/b/c, then ok for /a/b.
            File fParent = file2check.getParentFile();
            while (fParent != null) {
                boolean exist = fParent.exists();
                env.getLog().fine("Checking parents " + fParent.getAbsolutePath() + " - exist " + exist);
                if (exist) {
                    env.println("patch.steps.path4file.parent.ok", fParent.getAbsolutePath());
                    break;
                } else {
                    env.println("patch.steps.path4file.parent.nok", fParent.getAbsolutePath());
                }
                fParent = fParent.getParentFile();
            }
            // Removes the property on failure, so later readers find it unset instead of holding a
            // path that failed the check.
            System.clearProperty(prop);
            return false;
        }

        return true;
    }

    @Override
    public Document getStdOut() {
        return stdout;
    }

    @Override
    public Document getStderr() {
        return stderr;
    }

}
