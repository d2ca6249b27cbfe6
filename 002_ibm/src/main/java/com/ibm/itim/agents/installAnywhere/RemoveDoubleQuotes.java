/*
 * Strips one pair of surrounding double quotes from installer variables whose names are listed as
 * keys in a properties file. install and uninstall each resolve $PROPERTY_FILE_PATH$, load that
 * file into the adapterInstallerProps field and then call setIAVariable. setIAVariable reads that
 * field, so the load must come first. Property values are never read; only the key names matter.
 * Any exception in install or uninstall is caught and dropped without a message.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

public class RemoveDoubleQuotes extends CustomCodeAction
{
	private CustomError logger = null;	
	private String installerPropFilePath=null;
	/**
	 * Each install or uninstall call replaces this with a fresh Properties before setIAVariable
	 * reads it.
	 */
	Properties adapterInstallerProps = null;
	
	public RemoveDoubleQuotes()
	{
		
	}
	public void install(InstallerProxy proxy) throws InstallException
	{
		try 
		{
			logger = (CustomError)proxy.getService(CustomError.class);
			logger.appendMessage("************************************* Start RemoveDoubleQuotes ************************************* : install()");
			logger.log();
			
			installerPropFilePath  = proxy.substitute("$PROPERTY_FILE_PATH$");
			
			logger.appendMessage("installerPropFilePath:"+installerPropFilePath);
			logger.log();
						
			adapterInstallerProps = new Properties();
			InputStream propertiesFileName = new FileInputStream(installerPropFilePath);
			adapterInstallerProps.load(propertiesFileName);
			StringBuffer buffout = setIAVariable(true, proxy);
			logger.appendMessage(buffout.toString());
			logger.log();			
			
			logger.appendMessage("************************************* End RemoveDoubleQuotes ************************************* : install()");
			logger.log();
		} 		
		catch (Exception e) {
		}
	}
	
	/**
	 * isInstall tells which proxy type proxy holds, so that the matching substitute and
	 * setVariable calls are used; the returned buffer logs each key and its value.
	 */
	private StringBuffer setIAVariable(boolean isInstall,Object proxy)
	{
		StringBuffer buff = null;
		try 
		{
			InstallerProxy installerproxy = null;
			UninstallerProxy uninstallerProxy = null;
			if(isInstall) installerproxy = (InstallerProxy)proxy; else uninstallerProxy = (UninstallerProxy)proxy; 
			buff = new StringBuffer();
			Enumeration enumProps = adapterInstallerProps.propertyNames();
			String key = "";
	    	while(enumProps.hasMoreElements())
	    	{
	    		key = (String)enumProps.nextElement();
	    		// Turns a key into an installer variable name: PORT becomes $PORT$. A key with a
	    		// dollar sign at only one end, such as $PORT, is left unchanged.
	    		if(!key.startsWith("$") && !key.endsWith("$"))
	    			key = "$"+key+"$";
	    		buff.append("Key is:"+key).append("\n");
	    		String userselectedInput = null;
	    		if(isInstall)
	    			userselectedInput = installerproxy.substitute(key);
	    		else
	    			userselectedInput = uninstallerProxy.substitute(key);
	    		
	    		
	    		buff.append("IA variable :"+key+" value is :"+userselectedInput).append("\n");
	    		if(userselectedInput!= null && userselectedInput.length()>0)
	    		{
	    			userselectedInput = userselectedInput.trim();
		    		// Quotes are removed only when both ends have one and something lies between
		    		// them: "abc" after trimming becomes abc, while "" of length 2 is kept. Values
		    		// without surrounding quotes are not written back at all.
		    		if(userselectedInput.startsWith("\"") && userselectedInput.endsWith("\"") && userselectedInput.length()>2)
		    		{
		    			userselectedInput = userselectedInput.substring(1,userselectedInput.length()-1);
			    		buff.append("IA variable :"+key+" value is :"+userselectedInput).append("\n");
			    		if(isInstall)
			    			installerproxy.setVariable(key, userselectedInput);
			    		else
				    		uninstallerProxy.setVariable(key, userselectedInput);
		    		}
	    		}
	    	}
			
	    	return buff;
		}
		catch (Exception e)
		{
			// Reached when a cast or a proxy call fails; variables already handled for earlier
			// keys keep their new values.
			buff.append("Error Occured :"+e.getMessage()).append("\n");
		}
		return buff;
	}
	
	public void uninstall(UninstallerProxy proxy) throws InstallException
	{
		try 
		{
			System.out.println("************************************* Start RemoveDoubleQuotes ************************************* : uninstall()");
			installerPropFilePath  = proxy.substitute("$PROPERTY_FILE_PATH$");
			System.out.println("installerPropFilePath:"+installerPropFilePath);
			adapterInstallerProps = new Properties();
			InputStream propertiesFileName = new FileInputStream(installerPropFilePath);
			adapterInstallerProps.load(propertiesFileName);
			StringBuffer buffout = setIAVariable(false, proxy);
			System.out.println(buffout.toString());
			System.out.println("************************************* End RemoveDoubleQuotes ************************************* : uninstall()");
		}
		catch (Exception e) {
		}
	}
	
	public String getInstallStatusMessage() 
	{	
		return "";
	}

	public String getUninstallStatusMessage() 
	{
		return "";
	}	

}
