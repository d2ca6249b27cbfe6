/*
 * Installs a TIP fix pack from an image directory named in the step parameters. execute checks
 * that the image exists and stops the server first when TIPServer reports it is TCR, then hands
 * off to installTIPFP. That method writes the response properties from env.getTip() to a temporary
 * file and runs the image's install script with the current Java home and that file. It judges the
 * result from the exit code and the captured output, and deletes the temporary file in a finally
 * block. Output of every external command goes into the two documents exposed by the getters.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.TIPServer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.Properties;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * Applies the TIP fix pack
 */
public class ApplyTIPFixPack implements IStep {
   
   /**
    * Swing documents passed to each external command and server stop call this step makes, so the
    * getters expose all of their output; they are created once per instance and are not cleared
    * here.
    */
   private Document stdout = new DefaultStyledDocument();
   private Document stderr = new DefaultStyledDocument(); 

   public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
      env.getLog().entering("ApplyTIPFixPack", "execute");
          
      // The image parameter may contain variables that env.resolve expands; a missing or
      // nonexistent image ends the step with false before the server is stopped.
      String image = definition.getParams().getProperty("image");
      env.getLog().fine("Image = " + image);
      if (image == null) {
         env.printlnErr("patch.steps.image.null", definition.getId());
         env.getLog().exiting("ApplyTIPFixPack", "execute", false);
         return false;
      }
      image = env.resolve(image);
      env.getLog().fine("Resolved Image = " + image);
      File fImage = new File(image);
      if(!fImage.exists()) {
         env.printlnErr("patch.steps.image.invalid", definition.getId());
         env.getLog().exiting("ApplyTIPFixPack", "execute", false);
         return false;
      }
      // When TIPServer.getInstance() is null the server is treated as not TCR. A failed stop is
      // only logged as severe, and the installation still goes ahead.
      boolean isTCR = TIPServer.getInstance() != null && TIPServer.getInstance().isTCR();
      if (isTCR) {
         if (!TIPServer.getInstance().stop(stdout, stderr)) {
            env.getLog().severe("Failed to stop TCR");
         }         
      }
      
      boolean ret = installTIPFP(env, env.getLog(), image, isTCR);
      env.getLog().exiting("ApplyTIPFixPack", "execute", ret);
      return ret;
   }
   

   public Document getStdOut() {
      return stdout;
   }
   

   public Document getStderr() {
      return stderr;
   }

   
   private boolean installTIPFP(PatchExecutionEnv env, PatchLogger log, String image, boolean isTCR) {
      log.entering("ApplyTIPFixPack", "installTIPFP");
      String javaLoc = System.getProperty("java.home");
      File fResp = null;
      try {
         // Once created, the response file is deleted in the finally block on every path,
         // including the early return taken when writing fails.
         fResp = File.createTempFile("tipfp", ".txt");
      } catch (IOException ex) {
         log.traceException(ex);
      }
      if(fResp == null) {
         log.severe("Could not create temporary file");
         log.exiting("ApplyTIPFixPack", "installTIPFP");
         return false;
      }
      BufferedWriter wrt = null;
      try {
         try {
            wrt = new BufferedWriter(new FileWriter(fResp));
            Properties fpRespProps = env.getTip().generateResponseFP();
            // Only in TCR mode is the prechecks key added with the value false, before the
            // response is logged and written.
            if (isTCR && fpRespProps != null) {
               //for TCR disable credentials checks
               env.getLog().fine("For TCR disable credentials checks");
               fpRespProps.put("IAGLOBAL_ENABLE_OPTIONAL_PRECHECKS", "false");
            }
            env.getLog().fine("TIP FP Response dump begin");
            Iterator it = fpRespProps.keySet().iterator();
            while (it.hasNext()) {
               Object key = it.next();
               // The WAS password value never reaches the log, only its length; a value of
               // secret123 is logged as length 9, while the response file still gets the real
               // value.
               if (key.equals("IAGLOBAL_WASPassword")) {
                  String val = fpRespProps.getProperty(key.toString());
                  int len = val != null ? val.length() : 0;
                  env.getLog().fine(key + "= <String value of length " + len + ">");
               } else {
                  env.getLog().fine(key + "=" + fpRespProps.getProperty(key.toString()));
               }
               // Each key goes on its own line as key=value, with backslashes doubled, so a value
               // like C:\tip\fp is written as C:\\tip\\fp.
               wrt.write(key + "=" + fpRespProps.getProperty(key.toString()).replace("\\", "\\\\") + "\n");
            }
            env.getLog().fine("TIP FP Response dump end");
         } catch (IOException e) {
            log.traceException(e);
            log.exiting("ApplyTIPFixPack", "installTIPFP");
            return false;
         }
         
         try {
            // Closing before the installer runs flushes the buffered lines to disk; a close
            // failure is only logged and does not stop the install.
            wrt.close();
         } catch (IOException e) {
            log.traceException(e);
         }
         
         // Runs install.bat on Windows or install.sh elsewhere, from inside the image directory,
         // with two arguments: the home of the JVM running this code and the absolute path of the
         // response file.
         String[] cmds = new String[]{ image + File.separator + "install." + (OSInfo.getInstance().isWindows()? "bat" : "sh"), 
                javaLoc, fResp.getAbsolutePath()};
         File workDir = new File(image);
         try {
            env.println("patch.steps.tip.fp.install.start");
            ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, cmds, workDir, stdout, stderr);
            // Success needs both a zero exit code and no FAILURE: text in the captured output, so
            // a zero exit code alone is not accepted; only then are the WAS installer records
            // refreshed and true returned. Every other outcome, including an exception, prints a
            // message and returns false.
            if(cr.rc == 0 && (!cr.stdout.contains("FAILURE:"))) {
                env.println("patch.steps.tip.fp.install.success");
                log.fine("Installation success");
                log.exiting("ApplyTIPFixPack", "installTIPFP");
                env.getWas().refreshUPDIs(env.getLog());
                return true;
             }
             env.println("patch.steps.tip.fp.install.failure", cr.rc);
         } catch (InterruptedException e) {
            log.traceException(e);
            env.println("patch.steps.tip.fp.install.exc", InterruptedException.class.getCanonicalName() + ":" + e.getLocalizedMessage());
         } catch (IOException e) {
            log.traceException(e);
            env.println("patch.steps.tip.fp.install.exc", e.getLocalizedMessage());
         }
         log.exiting("ApplyTIPFixPack", "installTIPFP");
         return false;
      }
      finally {
         if(fResp.delete()) {
            log.finest("temp response removed");
         } else {
            log.finest("temp response could not be removed");
         }
      }
   }
}
