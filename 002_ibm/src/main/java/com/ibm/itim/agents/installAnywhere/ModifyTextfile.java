/*
 * Rewrites a text file in place, driven by a properties file whose OP_TYPE entry picks the
 * operation and whose other entries are the keys to match. install and uninstall do the same work:
 * each resolves the installer variables $PROPERTY_FILE_PATH$ and $MODIFY_FILE_PATH$, loads the
 * properties, removes OP_TYPE and passes the rest to modifyFile. They differ only in where they
 * report: install writes to the installer's CustomError log and uninstall writes to standard
 * output. Any exception or error is printed and swallowed, so neither method passes a failure on
 * to the installer.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Properties;

public class ModifyTextfile extends CustomCodeAction
{
	/**
	 * Set from $PROPERTY_FILE_PATH$ at the start of each install or uninstall call and read only
	 * within that call.
	 */
	String installerPropFilePath = null;
	/**
	 * Obtained only in install; uninstall reports to standard output instead and never touches
	 * this field.
	 */
	CustomError logger = null;
	
	public ModifyTextfile()
	{
		
	}
	
	public void install(InstallerProxy Invoker) throws InstallException 
	{
		try 
		{
			logger = (CustomError)Invoker.getService(CustomError.class);
			logger.appendMessage("************************************* Start ModifyTextfile ************************************* : install()");
			logger.log();
			
			installerPropFilePath  = Invoker.substitute("$PROPERTY_FILE_PATH$");
			String filepath = Invoker.substitute("$MODIFY_FILE_PATH$");
			
			logger.appendMessage("installerPropFilePath:"+installerPropFilePath);
			logger.log();
			
			Properties adapterInstallerProps = new Properties();
			InputStream propertiesFileName = new FileInputStream(installerPropFilePath);
			adapterInstallerProps.load(propertiesFileName);
			String opertype = adapterInstallerProps.getProperty("OP_TYPE");
			logger.appendMessage("Modify file path:"+filepath);
			logger.log();
			logger.appendMessage("opertype:"+opertype);
			logger.log();
			
			// Removing OP_TYPE leaves only match keys; without this step a line starting with
			// OP_TYPE would itself be deleted or replaced.
			adapterInstallerProps.remove("OP_TYPE");
			StringBuffer buff = modifyFile(filepath,opertype,adapterInstallerProps);
			logger.appendMessage(buff.toString());
			logger.log();			
			
			logger.appendMessage("************************************* End ModifyTextfile ************************************* : install()");
			logger.log();
		} 		
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		} 
	}

	public void uninstall(UninstallerProxy proxy) throws InstallException 
	{
		try 
		{
			System.out.println("************************************* Start ModifyTextfile ************************************* : uninstall()");
			
			installerPropFilePath  = proxy.substitute("$PROPERTY_FILE_PATH$");
			String filepath = proxy.substitute("$MODIFY_FILE_PATH$");
			System.out.println("installerPropFilePath:"+installerPropFilePath);
			
			Properties adapterInstallerProps = new Properties();
			InputStream propertiesFileName = new FileInputStream(installerPropFilePath);
			adapterInstallerProps.load(propertiesFileName);
			String opertype = adapterInstallerProps.getProperty("OP_TYPE");
			System.out.println("Modify file path:"+filepath);
			System.out.println("opertype:"+opertype);
			
			adapterInstallerProps.remove("OP_TYPE");
			// Same processing as install, so uninstall applies the configured operation again
			// rather than reversing it.
			StringBuffer buff = modifyFile(filepath,opertype,adapterInstallerProps);
			System.out.println(buff.toString());			
			
			System.out.println("************************************* End ModifyTextfile ************************************* : uninstall()");
		} 		
		catch (Exception e) {
			e.printStackTrace();
		}
		catch (Error e) {
			e.printStackTrace();
		} 
	}
	
	/**
	 * Reads the whole file into memory, then rewrites the same path if the read succeeded. Returns a log of what
	 * happened, never null.
	 */
	public StringBuffer modifyFile(String filepath,String opertype,Properties adapterInstallerProps)
	{
		// buffout collects the status messages returned to the caller, while sb collects the new
		// file content line by line.
		StringBuffer buffout = new StringBuffer();
		FileInputStream fs	= null;
		InputStreamReader in = null;
		BufferedReader br = null;
		File f = null;
	    StringBuffer sb = new StringBuffer();
	    String key = "";
	    // Becomes true only after the whole file was read, so a failed read leaves the file
	    // untouched.
	    boolean readOk = false;
		try 
		{
		    f = new File(filepath);
			// Create an input stream
			fs = new FileInputStream(f);
		    // Read character files assuming default encoding.
		    in = new InputStreamReader(fs);
		    // Read buffered 
		    br = new BufferedReader(in);
		    // Loop through each line.
		    for(String textinLine; (textinLine = br.readLine()) != null; ) 
		    { 
		    	// Check if line contains keyword
		    	
		    	Enumeration enumProps = adapterInstallerProps.propertyNames();
		    	// Marks the current line for deletion; only the delete branch sets it.
		    	boolean flag = false;
		    	// Keys are tried in the Properties enumeration order, and the first one that acts
		    	// ends the search at the break below, so at most one key affects each line. If
		    	// opertype is neither delete nor replace, including null, the first key reaches
		    	// the break with no effect and the line is kept as it is.
		    	while(enumProps.hasMoreElements())
		    	{
		    		key = (String)enumProps.nextElement();
		    		if("delete".equalsIgnoreCase(opertype))
	    			{
	    				// Delete matches a key only at the very start of a line: with key DEBUG,
	    				// the line DEBUG=true is dropped but #DEBUG=true is kept.
	    				if(textinLine.startsWith(key))
	    					flag = true;
	    				else
	    					continue;
	    				/**
		    			 * Delete line
		    			 */
	    				
	    			}
		    		else if("replace".equalsIgnoreCase(opertype))
	    				/**
	    				 * Replace line with modified value
	    				 */
	    			{
	    				// Replace matches the key anywhere in the line and swaps only its first
	    				// occurrence for the key's value: key HOST with value server1 turns
	    				// url=HOST:HOST into url=server1:HOST.
	    				if(textinLine.indexOf(key) != -1)
	    				{
		    				StringBuffer buff = new StringBuffer(textinLine.toString());
		    				int cnt1 = buff.indexOf(key);
		    				buff.replace(cnt1, cnt1+key.length(), adapterInstallerProps.getProperty(key));
		    				textinLine = buff.toString();
	    				}
	    				else
	    					continue;	    			
	    			}
		    		/**
		    		 * Keyword found 
		    		 */
		    		break;
		    	}
				// Every kept line is written back followed by a single \n, so line endings become
				// \n and the file ends with a newline.
				if(!flag)
					sb.append(textinLine).append("\n");
		    	
		    }
		    // Close the file stream
		    fs.close();
		    // Close the input stream
		    in.close();
		    // Close the buffered reader
		    br.close();
		    
		    buffout.append("ModifyTextfile: file read successfully").append("\n");
		    readOk = true;
		    
		 }
		catch(FileNotFoundException e)
		{
			e.printStackTrace();
			buffout.append("FileNotFoundException:"+e.getMessage()).append("\n");
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			buffout.append("IOException:"+e.getMessage()).append("\n");
		}
		catch (Exception e) 
		{
			e.printStackTrace();
			buffout.append("Exception:"+e.getMessage()).append("\n");
		}
		
		// Returning here skips the write step, so on any read error the target file keeps its old
		// content.
		if(!readOk)
			return buffout;
		/**
		 * Write modified file
		 */
		try 
		{
			// FileWriter truncates the file before the buffered content is written back to the
			// same path in the default encoding.
			FileWriter fstream = new FileWriter(f);
			BufferedWriter out = new BufferedWriter(fstream);
		  	out.write(sb.toString());
				    
		    /*
		     * Close the output stream
		     */
		    out.close();
		    buffout.append("ModifyTextfile: File Modified successfully").append("\n");
		} 
		catch (Exception e) 
		{
			// Unlike the read errors above, the exception message is not recorded here.
			buffout.append("ModifyTextfile: Error in file modify").append("\n");
		}
		return buffout;
	}

	/**
	 * Both status messages are empty strings.
	 */
	public String getInstallStatusMessage() {
		
		return "";
	}

	public String getUninstallStatusMessage() {
		
		return "";
	}

}
