package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

import java.net.ServerSocket;

/**
 * Sets $IS_PORTAVAILABLE$ to "true" or "false" for the port entered in $USER_INPUT_PORTNUMBER$.
 */
public class ValidatePort extends CustomCodeAction{

	private CustomError logger = null;	
	private String strportNo = "";
	
    /**
     * install method overridden from the CustomCodeAction class and called
     * by Installer framework
     * 
     * @param ip
     * @throws InstallException
     */
	public void install(InstallerProxy ip) throws InstallException {
		try {		
			logger = (CustomError) ip.getService(com.zerog.ia.api.pub.CustomError.class);
			logger.appendMessage("************************************* Start ValidatePort ************************************* : install()");
			logger.log();
			strportNo = ip.substitute("$USER_INPUT_PORTNUMBER$");
			logger.appendMessage("Port Number is:"+strportNo);logger.log();
			// Strips double quotes and surrounding whitespace, so "\" 8080 \"" becomes "8080".
			strportNo = strportNo.replaceAll("[\"]", "");
			strportNo = strportNo.trim();
			if(strportNo.length()==0){
				ip.setVariable("$IS_PORTAVAILABLE$", "false");
				logger.appendMessage("Blank Port is not allowed");logger.log();
				return;			
			}
			// isPortAvailable logs through the logger field, so the logger must be assigned before
			// this call.
			if(isPortAvailable(strportNo))
			{
				logger.appendMessage("Port is not in use");logger.log();
				ip.setVariable("$IS_PORTAVAILABLE$", "true");
			}else{
				ip.setVariable("$IS_PORTAVAILABLE$", "false");
				logger.appendMessage("Port is in use");logger.log();
			}
			logger.appendMessage("************************************* Stop ValidatePort ************************************* : install()");
			logger.log();
		} catch (Exception e) {}
	}
	
	/**
	 * A port counts as free only if a ServerSocket can bind it. Non-numeric text, values outside 0
	 * to 65535, and ports already bound all return false.
	 */
	private boolean isPortAvailable(String port)
	{
	    try 
	    {
	      int portNo = Integer.parseInt(port);
	      ServerSocket srv = new ServerSocket(portNo);
	      srv.close();
	      srv = null;
	      return true;
	    }
	    catch (Exception e)
	    {
	    	logger.appendMessage("Error Occured :"+e.getMessage());logger.log();
	      return false;
	    }
	  }
	
    /**
     * uninstall method overridden from the CustomCodeAction class and called
     * by Installer framework
     * 
     * @param up
     * @throws InstallException
     */
	public void uninstall(UninstallerProxy up) throws InstallException {
	
	}
	
    /**
     * getInstallStatusMessage method overriden from the CustomCodeAction 
     * class and called by the Installer framework
     */
	public String getInstallStatusMessage() {
		return("");
	}
	
    /**
     * getUnInstallStatusMessage method overriden from the CustomCodeAction 
     * class and called by the Installer framework
     */
	public String getUninstallStatusMessage() {
		return("");
	}
}
