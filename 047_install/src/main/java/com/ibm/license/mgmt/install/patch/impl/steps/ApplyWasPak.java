/*
 * Selects applicable WAS maintenance packages (PAK files) and installs them with an
 * UpdateInstaller (UPDI). execute gathers .pak files from the semicolon-separated pakdir
 * parameter. It drops those matched by the header's exclusion patterns or rejected by the
 * applicability test against the current WAS instance, and tracks the highest minimum UPDI version
 * the kept ones need. selectUPDI then finds an installed UPDI meeting that version or installs one
 * from the updi-image parameter. installPAKs stops the server and runs the UPDI update command
 * once over the whole selection; each external run uses its own temporary response file and the
 * shared stdout and stderr documents.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;
import com.ibm.license.mgmt.install.patch.utils.TIPServer;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.was.UpdateInstaller;
import com.ibm.license.mgmt.install.patch.utils.was.WASInstance;
import com.ibm.license.mgmt.install.patch.utils.was.WASMaintPackageFile;
import com.ibm.license.mgmt.install.patch.utils.was.WASServerRuntime;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

/**
 * Applies PAK's (fixes)
 */
public class ApplyWasPak implements IStep {

   /**
    * Shared by every command run and by the server status and stop calls, so the getters show
    * output from the whole step.
    */
   private Document stdout = new DefaultStyledDocument();
   private Document stderr = new DefaultStyledDocument();

   @Override
   public boolean execute(PatchExecutionEnv env, StepDefinition definition) {

      env.getLog().entering("ApplyWasPak", "execute");

      WASInstance was = env.getWas();
      env.println("patch.steps.waspak.list.start");
      // pakdir is a semicolon-separated list of directories or single PAK files; a missing value
      // ends the step with false before any file is read.
      String patchDirs = definition.getParams().getProperty("pakdir");
      env.getLog().fine("patchDirs = " + patchDirs);
      if (patchDirs == null) {
         env.printlnErr("patch.steps.tipfp.image.null", definition.getId());
         env.getLog().exiting("ApplyWasPak", "execute", false);
         return false;
      }
      patchDirs = env.resolve(patchDirs);
      env.getLog().fine("Resolved patchDirs = " + patchDirs);
      // The header key is read exactly as spelled here. Its value is a semicolon-separated list of
      // regular expressions checked by isExcluded, and null means nothing is excluded.
      String excludeList = env.getHeader().getValue("EXCUDE_PAK_LIST");
      String[] list = getPakFilesList(patchDirs);
      List<WASMaintPackageFile> paks = new LinkedList<WASMaintPackageFile>();
      VRMF minUPDIVer = new VRMF(7, 0, 0, 0);

      for (String file : list) {
         env.getLog().fine("Process " + file);
         // getPAK returns null for a file it cannot read as a package; such files are only logged
         // and skipped.
         WASMaintPackageFile pak = WASMaintPackageFile.getPAK(env.getLog(), file);
         if (pak != null) {
            // PAK correct
            if (excludeList != null && isExcluded(pak.getName(), excludeList)) {
               // is explicitly excluded
               env.println("patch.steps.waspak.excluded", pak.getName());
               continue;
            }
            // check if applicable for cur env
            WASMaintPackageFile.ApplicableTest test = pak.applicable(was);

            // Only an OK status adds the PAK. Every other status maps to a user message below, and
            // an unrecognised status is logged as severe with no message printed.
            if (test.getStatus() == WASMaintPackageFile.APPLICABLE.OK) {
               env.println("patch.steps.waspak.selected", pak.getName());
               paks.add(pak);
               WASMaintPackageFile.VerRange vr = pak.getUPDIVerRange();
               if (vr != null && vr.min != null && minUPDIVer.isLowerThan(vr.min)) {
                  minUPDIVer = vr.min;
               }
            } else {
               env.getLog().fine(file + " not appicable for selected WAS instance");
               String msg = null;
               String[] insets = new String[0];
               switch (test.getStatus()) {
               case OK:
                  // never happen
                  break;
               case ALREADY_INSTALLED:
                  msg = "patch.steps.waspak.already.there";
                  insets = new String[] { pak.getName() };
                  break;
               case APAR_CONFILCT:
                  msg = "patch.steps.waspak.apar.prob";
                  // The second inset is the first detail string from the test, or an empty string
                  // when the test supplies none, so these messages always get two values.
                  insets = new String[] { pak.getName(), test.getInsets() != null && test.getInsets().length > 0 ? test.getInsets()[0] : "" };
                  break;
               case NO_PRODUCT:
                  msg = "patch.steps.waspak.product.prob";
                  insets = new String[] { pak.getName(), test.getInsets() != null && test.getInsets().length > 0 ? test.getInsets()[0] : "" };
                  break;
               case NO_VERSION:
                  msg = "patch.steps.waspak.ver.prob";
                  insets = new String[] { pak.getName(), test.getInsets() != null && test.getInsets().length > 0 ? test.getInsets()[0] : "" };
                  break;
               default:
                  env.getLog().severe("Unknown APPLICABLE status: " + test.getStatus());
               }
               if (msg != null) {
                  env.println(msg, insets);
               }
            }
         } else {
            // file is not a PAK
            env.getLog().fine(file + " could not be read as a valid PAK file");
         }
      }
      env.getLog().fine("Min UPDI ver: " + minUPDIVer);
      StringBuilder selection = new StringBuilder();
      boolean appendColon = false;
      // Joins the selected paths with semicolons and no trailing separator. Two PAKs /p/a.pak and
      // /p/b.pak give /p/a.pak;/p/b.pak, which installPAKs writes as the maintenance.package
      // value.
      for (ListIterator<WASMaintPackageFile> it = paks.listIterator(); it.hasNext();) {
         if (appendColon) {
            selection.append(";");
         }
         WASMaintPackageFile pak = it.next();
         selection.append(pak.getPath());
         appendColon = true;
      }
      env.getLog().fine("Selection:" + selection);
      // With nothing selected the step succeeds at once, so no UPDI is looked up or installed and
      // the server is not stopped.
      if (paks.size() == 0) {
         env.getLog().exiting("ApplyWasPak", "execute", true);
         env.println("patch.steps.waspak.empty");
         return true;
      }
      // A UPDI must be in place before installPAKs runs, because installPAKs takes the installer
      // path from env.getWas().getUPDI().
      if (!selectUPDI(env, definition, minUPDIVer)) {
         env.printlnErr("patch.steps.waspak.updi.err");
         env.getLog().exiting("ApplyWasPak", "execute", false);
         return false;
      }

      boolean ret = installPAKs(env, env.getLog(), selection.toString());
      env.getLog().exiting("ApplyWasPak", "execute", ret);
      return ret;
   }

   public Document getStdOut() {
      return stdout;
   }

   public Document getStderr() {
      return stderr;
   }

   /**
    * Each token is used as a regular expression that must match the whole PAK name through
    * String.matches. A plain name therefore excludes only an exact match, and a dot in a token
    * matches any character. StringTokenizer skips repeated separators, so no empty token is
    * tested.
    */
   private boolean isExcluded(String pakName, String excuded) {
      StringTokenizer tokenizer = new StringTokenizer(excuded, ";");
      while (tokenizer.hasMoreElements()) {
         String token = tokenizer.nextToken();
         // Matches
         if (pakName.matches(token)) {
            return true;
         }
      }
      return false;
   }

   /**
    * Collects PAK paths from each semicolon-separated entry in order. An entry that is a directory
    * contributes its .pak entries, one level deep only; any other entry counts only if its own
    * name ends in .pak.
    */
   private String[] getPakFilesList(String dirs) {
      Vector<String> ret = new Vector<String>();
      StringTokenizer tokenizer = new StringTokenizer(dirs, ";");
      while (tokenizer.hasMoreElements()) {
         addPaksFromDir(tokenizer.nextToken(), ret);
      }
      String[] retarr = new String[ret.size()];
      ret.copyInto(retarr);
      return retarr;
   }

   private void addPaksFromDir(String dir, Vector<String> vec) {
      File fDir = new File(dir);
      if (fDir.isDirectory()) {
         File[] list = fDir.listFiles();
         for (File file : list) {
            if (isAPakFile(file.getAbsolutePath())) {
               vec.add(file.getAbsolutePath());
            }
         }
      } else if (isAPakFile(dir)) {
         // A non-directory path is added on its extension alone, without checking that the file
         // exists; getPAK receives it either way.
         vec.add(fDir.getAbsolutePath());
      }
   }

   /**
    * Takes the text after the last dot and compares it to PAK ignoring case, so /fixes/a.Pak
    * passes. A dot at index 0, or no dot, gives false. A dot that appears only in a directory name
    * yields an extension containing a separator, which never equals PAK.
    */
   private boolean isAPakFile(String file) {
      int mid = file.lastIndexOf(".");
      if (mid > 0) {
         String ext = file.substring(mid + 1);
         if (ext.equalsIgnoreCase("PAK")) {
            return true;
         }
      }
      return false;
   }

   /**
    * Looks first for an existing UPDI at or above minVersion and returns true if one is found.
    * Only when none is found does it install one from updi-image.
    */
   private boolean selectUPDI(PatchExecutionEnv env, StepDefinition definition, VRMF minVersion) {
      env.getLog().entering("ApplyWasPak", "selectUPDI");
      // try to find in existing UPDI
      env.getWas().selectUPDI(env.getLog(), minVersion);
      UpdateInstaller updi = env.getWas().getUPDI();
      if (updi != null) {
         env.getLog().fine("Seletected UPDI at " + updi.getPath());
         env.println("patch.steps.waspak.updi.sel", updi.getPath());
         return true;
      }
      env.getLog().fine("Suitable UPDI not found");
      // let's do install
      String image = definition.getParams().getProperty("updi-image");
      env.getLog().fine("Image = " + image);
      if (image == null) {
         env.printlnErr("patch.steps.image.null", definition.getId());
         env.getLog().exiting("ApplyWasPak", "selectUPDI");
         return false;
      }

      image = env.resolve(image);
      env.getLog().fine("Resolved Image = " + image);
      File fImage = new File(image);
      if (!fImage.exists()) {
         env.printlnErr("patch.steps.image.invalid", definition.getId());
         env.getLog().exiting("ApplyWasPak", "selectUPDI");
         return false;
      }
      // The install destination comes from the UPDI_HOME header. When that is empty, an existing
      // UPDI of any version is upgraded in place; if there is none, the UpdateInstaller folder
      // under the WAS path is used.
      String dest = env.getHeader().getValue("UPDI_HOME");
      env.getLog().fine("Selected destination from header: " + dest);
      if (dest == null || dest.length() == 0) {
         env.getLog().fine("it is empty - try existing updi");
         env.getWas().selectUPDI(env.getLog());
         updi = env.getWas().getUPDI();
         if (updi != null) {
            dest = updi.getPath();
            env.getLog().fine("Existing UPDI will be upgraded: " + dest);
         } else {
            dest = env.getWas().getPath() + File.separator + "UpdateInstaller";
            env.getLog().fine("Non found - use default path: " + dest);
         }
      }
      if (installUPDI(env, env.getLog(), image, dest)) {
         env.getWas().refreshUPDIs(env.getLog());
         env.getLog().exiting("ApplyWasPak", "selectUPDI");
         return true;
      }

      env.getLog().exiting("ApplyWasPak", "selectUPDI");
      return false;
   }

   /**
    * Writes a silent-install options file that accepts the license, sets the install location to
    * dest, skips the start menu and traces everything, then runs the image's installer with
    * -options and -silent. Only a zero exit code counts as success. Once created, the options file
    * is deleted in the finally block on every path.
    */
   private boolean installUPDI(PatchExecutionEnv env, PatchLogger log, String image, String dest) {
      log.entering("ApplyWasPak", "installUPDI");
      File fResp = null;
      try {
         fResp = File.createTempFile("updi", ".txt");
      } catch (IOException ex) {
         log.traceException(ex);
      }
      if (fResp == null) {
         log.severe("Could not create temporary file");
         log.exiting("ApplyWasPak", "installUPDI");
         return false;
      }
      BufferedWriter wrt = null;
      try {
         try {
            wrt = new BufferedWriter(new FileWriter(fResp));
            wrt.write("-OPT silentInstallLicenseAcceptance=\"true\"\n");
            wrt.write("-OPT installLocation=\"" + dest + "\"\n");
            wrt.write("-OPT skipStartMenu=\"true\"\n");
            wrt.write("-OPT traceFormat=\"ALL\"\n");
         } catch (IOException e) {
            log.traceException(e);
            log.exiting("ApplyWasPak", "installUPDI");
            return false;
         }

         try {
            // Closing here flushes the options to disk before the installer reads them; a close
            // failure is only logged.
            wrt.close();
         } catch (IOException e) {
            log.traceException(e);
         }

         // on Windows the installer path is quoted
         String quotes = OSInfo.getInstance().isWindows() ? "\"" : "";
         // Windows runs install.exe; other systems run a file named install with no extension.
         String[] cmds = new String[] { quotes + image + File.separator + "install" + (OSInfo.getInstance().isWindows() ? ".exe" : "") + quotes, "-options",
             fResp.getAbsolutePath(), "-silent" };
         try {
            env.println("patch.steps.waspak.updi.install.start", dest);
            ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, cmds, stdout, stderr);
            if (cr.rc == 0) {
               env.println("patch.steps.waspak.updi.install.success");
               log.fine("Installation success");
               log.exiting("ApplyWasPak", "installUPDI");
               return true;
            }
            env.println("patch.steps.waspak.updi.install.failure", cr.rc);
         } catch (InterruptedException e) {
            log.traceException(e);
            env.println("patch.steps.waspak.updi.install.exc", InterruptedException.class.getCanonicalName() + ":" + e.getLocalizedMessage());
         } catch (IOException e) {
            log.traceException(e);
            env.println("patch.steps.waspak.updi.install.exc", e.getLocalizedMessage());
         }
         log.exiting("ApplyWasPak", "installUPDI");
         return false;
      } finally {
         if (fResp.delete()) {
            log.finest("temp response removed");
         } else {
            log.finest("temp response could not be removed");
         }
      }
   }

   /**
    * Writes -W options for the WAS path, the semicolon-joined selection and an install update
    * type, stops the server, then runs UPDI's update command once for all PAKs. A failed stop
    * returns false without running the update. The response file is deleted in the finally block
    * on every path after creation.
    */
   private boolean installPAKs(PatchExecutionEnv env, PatchLogger log, String selection) {
      log.entering("ApplyWasPak", "installPAKs");
      String updiHome = env.getWas().getUPDI().getPath();
      log.fine("UPDI home = " + updiHome);

      File fResp = null;
      try {
         fResp = File.createTempFile("updi", ".txt");
      } catch (IOException ex) {
         log.traceException(ex);
      }
      if (fResp == null) {
         log.severe("Could not create temporary file");
         log.exiting("ApplyWasPak", "installPAKs");
         return false;
      }
      BufferedWriter wrt = null;
      try {
         try {
            wrt = new BufferedWriter(new FileWriter(fResp));
            wrt.write("-W product.location=\"" + env.getWas().getPath() + "\"\n");
            wrt.write("-W maintenance.package=\"" + selection + "\"\n");
            wrt.write("-W update.type=\"install\"\n");
         } catch (IOException e) {
            log.traceException(e);
            log.exiting("ApplyWasPak", "installPAKs");
            return false;
         }

         try {
            wrt.close();
         } catch (IOException e) {
            log.traceException(e);
         }
         // stop server
         if (!stopWAS(env)) {
            env.println("patch.steps.waspak.stop.err");
            log.exiting("ApplyWasPak", "installPAKs");
            return false;
         }

         // The update command uses the platform's default script extension. On Windows, if that
         // script does not exist under the UPDI home, update.exe is used instead.
         String updCmd = updiHome + File.separator + "update." + OSInfo.getInstance().getDefaultScriptExtension();
         if (OSInfo.getInstance().isWindows()) {
            if (!(new File(updCmd)).exists()) {
               log.fine("UPDI upadte.bat does not exits: " + updCmd + " try .exe instead");
               updCmd = updiHome + File.separator + "update.exe";
            }
         }

         String[] cmds = new String[] { updCmd, "-options", fResp.getAbsolutePath(), "-silent" };
         try {
            env.println("patch.steps.waspak.updi.run.start");
            ExecuteCmd.CmdResult cr = ExecuteCmd.execute(log, cmds, stdout, stderr);
            // Only a zero exit code from the update command counts as success; any other code or
            // an exception prints a message and returns false.
            if (cr.rc == 0) {
               env.println("patch.steps.waspak.updi.run.success");
               log.fine("Installation success");
               log.exiting("ApplyWasPak", "installUPDI");
               return true;
            }
            env.println("patch.steps.waspak.updi.run.failure", cr.rc);
         } catch (InterruptedException e) {
            log.traceException(e);
            env.println("patch.steps.waspak.updi.run.exc", InterruptedException.class.getCanonicalName() + ":" + e.getLocalizedMessage());
         } catch (IOException e) {
            log.traceException(e);
            env.println("patch.steps.waspak.updi.run.exc", e.getLocalizedMessage());
         }
         log.exiting("ApplyWasPak", "installPAKs");
         return false;
      } finally {
         if (fResp.delete()) {
            log.finest("temp response removed");
         } else {
            log.finest("temp response could not be removed");
         }
      }
   }

   /**
    * Asks for the server status and stops the server only when it is not already stopped,
    * returning the result of the stop. An already stopped server returns true. A null TIPServer
    * instance also returns true, after a severe log entry.
    */
   private boolean stopWAS(PatchExecutionEnv env) {
      env.getLog().entering("ApplyWasPak", "stopWAS");

      TIPServer server = TIPServer.getInstance();
      if (server != null) {
         if (server.getStatus(true, stdout, stderr) != WASServerRuntime.STATUS.STOPED) {
            env.println("patch.steps.waspak.stop.run");
            boolean ret = server.stop(stdout, stderr);
            if (ret) {
               env.println("patch.steps.waspak.stop.ok");
            } else {
               env.printlnErr("patch.steps.waspak.stop.err");
            }
            env.getLog().exiting("ApplyWasPak", "stopWAS");
            return ret;
         }
         env.getLog().exiting("ApplyWasPak", "stopWAS");
         return true;
      }
      env.getLog().severe("Server instance is null!!!");
      env.getLog().exiting("ApplyWasPak", "stopWAS");
      return true;

   }

}
