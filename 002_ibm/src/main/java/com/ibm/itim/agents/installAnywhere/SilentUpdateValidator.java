/*
 * Validates the silent-install choice between full and update installation and makes the four
 * install-type variables agree on that choice. It aborts when the choice is ambiguous or when it
 * requests an update where the product is not installed. Each choice can arrive as a text variable
 * (USER_INPUT_INSTALL_TYPE_1/_2) or as a flag variable (USER_INPUT_INSTALL_TYPE_BOOLEAN_1/_2), and
 * the branches compare both forms. The final check reads the flags again after they are made to
 * agree.
 */
package com.ibm.itim.agents.installAnywhere;

import com.zerog.ia.api.pub.CustomCodeAction;
import com.zerog.ia.api.pub.CustomError;
import com.zerog.ia.api.pub.InstallException;
import com.zerog.ia.api.pub.InstallerProxy;
import com.zerog.ia.api.pub.UninstallerProxy;

public class SilentUpdateValidator extends CustomCodeAction
{
	public String getInstallStatusMessage() 
	{	
		return "Validating Silent Installation";
	}

	public String getUninstallStatusMessage() 
	{
		return "";
	}
	
	public void install(InstallerProxy ip)
	{
    	String AdapterAlreadyExists = ip.substitute("$INSTALL_PATH_EXISTS$");
    	String UpdateInstllation = ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$");
    	String FullInstllation = ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$");
    	String ProductName = ip.substitute("$PRODUCT_NAME$");    	
    	String FullInstallSting = ip.substitute("$USER_INPUT_INSTALL_TYPE_1$");
    	String UpdateInstallSting = ip.substitute("$USER_INPUT_INSTALL_TYPE_2$");
    	CustomError error = (CustomError) ip.getService(CustomError.class);
    	
    	// Setting both text values, or giving both flags a value that ends in 1, counts as
    	// ambiguous; this branch matches flags with endsWith, while later branches use equals.
    	if ((FullInstallSting.equalsIgnoreCase("full installation") && UpdateInstallSting.equalsIgnoreCase("update installation")) || (FullInstllation.endsWith("1") && UpdateInstllation.endsWith("1")))
    	{
    		error.appendError("INCORRECT PARAMETER VALUE", 96);
    		error.setLogDescription("Parameters are specified ambiguously");
    		error.setRemedialText("Select either Full Installation or Update Installation, but not both. Refer to installation guide on how to correctly provide install parameters for silent installation.");
    		error.log();
    		ip.abortInstallation(1);
    	}
    	else if (FullInstallSting.equalsIgnoreCase("full installation") && UpdateInstllation.equals("1") || UpdateInstallSting.equalsIgnoreCase("update installation") &&  FullInstllation.equals("1"))
    	{
    		error.appendError("INCORRECT PARAMETER VALUE", 96);
    		error.setLogDescription("Parameters are specified ambiguously");
    		error.setRemedialText("Select either Full Installation or Update Installation, but not both. Refer to installation guide on how to correctly provide install parameters for silent installation.");
    		error.log();
    		ip.abortInstallation(1);
    	}
    	else if (FullInstallSting.equalsIgnoreCase("full installation") || FullInstllation.equals("1"))
    	{
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_1$", "Full Installation"); 
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_2$", ""); 
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$", "1");
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$", "0");
    	} 
    	else if (UpdateInstallSting.equalsIgnoreCase("update installation") || UpdateInstllation.equals("1"))
    	{
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_1$", ""); 
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_2$", "Update Installation"); 
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$", "0");
    		ip.setVariable("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$", "1");
    	}
    		
    	// Read again because the branches above may have rewritten the flags; if no branch
    	// matched, the original values remain.
    	UpdateInstllation = ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_2$");
    	FullInstllation = ip.substitute("$USER_INPUT_INSTALL_TYPE_BOOLEAN_1$");
    	// When INSTALL_PATH_EXISTS is false, an update flag of 1 or a full flag of 0 aborts. If
    	// neither type was chosen, a full flag left at 0 therefore also aborts when the product is
    	// absent.
    	if ((AdapterAlreadyExists.equals("false") && UpdateInstllation.equals("1")) || (AdapterAlreadyExists.equals("false") && FullInstllation.equals("0")))
    	{
    		error.appendError("UPDATE INSTALLATION NOT SUPPORTED", 96);
    		error.setLogDescription("Cannot perform Update Installation, " + ProductName + " does not exist on this system.");
    		error.setRemedialText("Select Full Installation to install " + ProductName + " on this system. Refer to installation guide on how to install the adapter in silent mode and with full installation.");
    		error.log();
    		ip.abortInstallation(1);    		
    	}
	}

	public void uninstall(UninstallerProxy p) throws InstallException {}

}
