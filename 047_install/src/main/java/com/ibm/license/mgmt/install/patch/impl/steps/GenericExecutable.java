/*
 * Runs one external command described by a step definition and reports success when its exit code
 * is zero. The command and each argument go through env.resolve first. On non-Windows hosts an
 * optional unix-shell runs the command as "shell -c", and unix-run-from-file writes the command
 * line into a temporary script and runs that instead. The stdout and stderr documents are handed
 * to ExecuteCmd and returned by the getters.
 */
package com.ibm.license.mgmt.install.patch.impl.steps;

import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.def.IStep;
import com.ibm.license.mgmt.install.patch.framework.def.StepDefinition;
import com.ibm.license.mgmt.install.patch.utils.ExecuteCmd;
import com.ibm.license.mgmt.install.patch.utils.OSInfo;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Vector;

import javax.swing.text.DefaultStyledDocument;
import javax.swing.text.Document;

public class GenericExecutable implements IStep{

	private Document stdout=new DefaultStyledDocument();
	private Document stderr=new DefaultStyledDocument();
	
	private static final String TEMP_FILE_NAME="acfsTemporaryExcecutionFile.sh";
	
	@Override
	public boolean execute(PatchExecutionEnv env, StepDefinition definition) {
		env.getLog().entering("GenericExecutable","execute");
		
		String command=definition.getParams().getProperty("command");
		env.getLog().fine("command = "+command);
		if(command==null){
			env.getLog().exiting("GenericExecutable","execute");
			return false;
		}
		command=env.resolve(command);
		env.getLog().fine("Resolved command = "+command);
		
		String unix_shell = null;
		
		if (!OSInfo.getInstance().isWindows()) {
			unix_shell = definition.getParams().getProperty("unix-shell");
			env.getLog().fine("unix_shell = "+unix_shell);
			if(unix_shell != null){
				unix_shell=env.resolve(unix_shell);
				env.getLog().fine("Resolved unix_shell = "+unix_shell);
			}
		}

		// -1 is kept when hide-arg is missing or not a number, because Integer.valueOf throws
		// NumberFormatException for null as well as for bad text; that exception is only traced.
		int hideArg=-1;
		String hideArgStr=definition.getParams().getProperty("hide-arg");
		env.getLog().fine("hideArgStr = "+hideArgStr);
		try{
			hideArg=Integer.valueOf(hideArgStr);
		}catch (NumberFormatException nfe){
			env.getLog().traceException(nfe);
		}
	
		Vector<String> argv=definition.getArray("argv");
		
		boolean runFromFile=false;
		if (!OSInfo.getInstance().isWindows()) {
			
			String unixRunFromFile = definition.getParams().getProperty("unix-run-from-file");
			env.getLog().fine("unixRunFromFile = "+unixRunFromFile);
			
			if(unixRunFromFile != null && unixRunFromFile.equalsIgnoreCase("true")){
				runFromFile=true;
			}
		}
		
		// The size is one slot for the command or script, two more for shell and -c, plus the
		// arguments unless they go into the script. Example: /bin/sh with two argv entries and no
		// file gives 1+2+2=5, [/bin/sh, -c, command, a1, a2]; run from file it gives 1+2+0=3,
		// [/bin/sh, -c, scriptPath].
		int len=1+((unix_shell!=null && unix_shell.length() > 0)?2:0)+(runFromFile?0:(argv!=null?argv.size():0));
		String[] cmds=new String[len];
		int idx=0;
		
		if(unix_shell != null && unix_shell.length() > 0){
			cmds[idx++]=unix_shell;
			cmds[idx++]="-c";
		}
		if(runFromFile){
			// run from temp file
			String fileName=null;
			
			File f=null;
			
			PrintWriter out=null;
			try{
				int dot=TEMP_FILE_NAME.lastIndexOf('.');
				// Splitting at the last dot gives the prefix and the .sh suffix for
				// createTempFile, which adds a unique part between them; the file is deleted when
				// the JVM exits.
				f=File.createTempFile(TEMP_FILE_NAME.substring(0,dot),TEMP_FILE_NAME.substring(dot));
				f.deleteOnExit();
				fileName=f.getAbsolutePath();
				
				try{
					// Permissions are set to 700 before anything is written; if chmod is
					// interrupted, the executable flag is set through File instead.
					String com1[]={"/bin/chmod","700",f.getAbsolutePath()};
					com.ibm.license.mgmt.install.patch.utils.ExecuteCmd.execute(env.getLog(), com1);
				}catch(InterruptedException ie){
					// fall back to setting the executable flag directly
					f.setExecutable(true);
				}
				
				// The script is a shebang line naming the shell, then the command and its resolved
				// arguments joined by single spaces on one line.
				StringBuilder b=new StringBuilder();
				b.append("#!");
				b.append(unix_shell);
				b.append("\n");
				b.append(command);				
				if(argv!=null){
					for(int i=0;i<argv.size();i++){
						b.append(" ");
						b.append(env.resolve(argv.get(i)));
					}
				}
				b.append("\n");
					
				out=new PrintWriter(f);
				out.print(b.toString());
				out.flush();
				
			}catch(IOException ioex){
				// A failure to create or write the script fails the step, and the finally block
				// still closes the writer.
				env.getLog().traceException(ioex);
				return false;
			}finally{
				if(out!=null)
					out.close();
			}
			
			cmds[idx++] = fileName;		
		}else{
			cmds[idx++]=command;
			
			if(argv!=null){
				for(int i=0;i<argv.size();i++){
					cmds[idx++]=env.resolve(argv.get(i));
				}
			}
		}
		
		try {
			// The step returns true only for exit code 0; an IOException or an interruption is
			// traced and falls through to return false.
			ExecuteCmd.CmdResult cr=ExecuteCmd.execute(env.getLog(),cmds,hideArg,stdout,stderr);
			env.getLog().exiting("GenericExecutable","execute",cr.rc==0);			
			return cr.rc == 0;
		} catch (IOException e) {
			env.getLog().traceException(e);
		} catch (InterruptedException e) {
			env.getLog().traceException(e);
		}
		
		env.getLog().exiting("GenericExecutable","execute",false);
		return false;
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
