/*
 * Rewrites a text file by replacing literal key strings with matching values, writing either back
 * to the same file or to file_out. The file paths and each value go through env.resolve before
 * use, and the key and value arrays must be non-empty and of equal length. The whole file is read
 * into memory before the writer opens, so in-place rewriting works. Every written line ends with
 * the platform's line separator.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * replaces marks in file by real values
 * Params:
 * file - file to process 
 * file_out - modified file name if different than file
 * keys and values - vectors of corresponding keys and values
 *
 */
public class ResolveTags implements IStep {

    /**
     * Both documents start empty and this step never writes to them.
     */
    private Document stdout = new DefaultStyledDocument();
    private Document stderr = new DefaultStyledDocument();

    public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
        String file = definition.getParams().getProperty("file");
        if (file == null || file.length() == 0) {
            env.getLog().severe("Empty value of file paremeter");
            env.getLog().exiting("ResolveTags", "execute", false);
            return false;
        }
        // Resolution happens before the existence check, so the check applies to the resolved
        // path.
        file = env.resolve(file);
        env.getLog().fine("file resolved to " + file);
        File fFile = new File(file);
        if (!fFile.exists()) {
            env.printlnErr("patch.steps.resolvetags.nofile", file);
            env.getLog().severe("File does not exist " + file);
            env.getLog().exiting("ResolveTags", "execute", false);
            return false;
        }
        // Without file_out the input file is overwritten. This works because reading ends before
        // writing starts.
        File fFileOut = fFile;
        String file_out = definition.getParams().getProperty("file_out");
        if (file_out != null && file_out.length() > 0) {
            file_out = env.resolve(file_out);
            env.getLog().fine("file_out resolved to " + file_out);
            fFileOut = new File(file_out);
        }

        Vector<String> keys = definition.getArray("keys");
        Vector<String> values = definition.getArray("values");
        // For example 3 keys with 2 values, or no keys at all, fail here.
        if (keys.size() == 0 || keys.size() != values.size()) {
            env.getLog().severe("no keys or keys size != values.size");
            env.getLog().exiting("ResolveTags", "execute", false);
            return false;
        }

        // Values are resolved in place, but keys are used literally.
        for (int idx = 0; idx < keys.size(); idx++)
            values.set(idx, env.resolve(values.elementAt(idx)));

        Vector<String> fileContent = new Vector<String>();
        String line;
        try {
            BufferedReader rdr = new BufferedReader(new FileReader(fFile));
            while ((line = rdr.readLine()) != null) {
                String lineOrg = line;
                // Keys are applied in order, so a later key can match text that an earlier value
                // inserted. With keys "A","B" and values "B","C", "A" becomes "C". String.replace
                // is literal, not a regular expression.
                for (int idx = 0; idx < keys.size(); idx++)
                    line = line.replace(keys.elementAt(idx), values.elementAt(idx));
                fileContent.add(line);
                if (!lineOrg.equals(line))
                    env.getLog().finer("CHANGED:" + lineOrg + "->" + line);
            }
            rdr.close();
        }
        catch (FileNotFoundException eFNF) {
            env.getLog().traceException(eFNF);
            env.printlnErr("patch.impl.exception", eFNF.getLocalizedMessage());
            return false;
        }
        catch (IOException eIO) {
            env.getLog().traceException(eIO);
            env.printlnErr("patch.impl.exception", eIO.getLocalizedMessage());
            return false;
        }
        // readLine drops the original terminators, so a file with "\n" endings gets "\r\n" on
        // Windows. A final line without a terminator gains one.
        String eol = OSInfo.getInstance().isWindows() ? "\r\n" : "\n";
        try {
            // FileWriter truncates the target before writing.
            BufferedWriter wrt = new BufferedWriter(new FileWriter(fFileOut));
            for (int i = 0; i < fileContent.size(); i++) {
                line = fileContent.elementAt(i) + eol;
                wrt.write(line);
            }
            wrt.close();
        }
        catch (FileNotFoundException eFNF) {
            env.getLog().traceException(eFNF);
            env.printlnErr("patch.impl.exception", eFNF.getLocalizedMessage());
            return false;
        }
        catch (IOException eIO) {
            env.getLog().traceException(eIO);
            env.printlnErr("patch.impl.exception", eIO.getLocalizedMessage());
            return false;
        }
        return true;
    }

    public Document getStdOut() {        
        return stdout; 
    }
    
    public Document getStderr() {
        return stderr; 
    }

}
