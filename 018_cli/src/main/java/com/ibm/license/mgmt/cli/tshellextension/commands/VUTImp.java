/*
 * Value unit table import built on AbstractImportXMLCommand, which gets the syntax label key
 * through the constructor. startImport compresses the XML bytes with ZipUtility, passes them with
 * a null second argument to importValueUnits and returns the work status ID given back;
 * isShowingProgress returns false.
 */
package com.ibm.license.mgmt.cli.tshellextension.commands;

import com.ibm.license.mgmt.cli.service.CLIService;
import com.ibm.license.mgmt.srvfrontend.service.ServiceException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.rmi.RemoteException;

public class VUTImp extends AbstractImportXMLCommand {

    static final String COPYRIGHT      = "(C) Copyright Sample Vendor 2001, 2014. All rights reserved.";
    private static final String SYNTAX_MESSAGE = "vutableimp.syntax";

    String startImport(CLIService service, byte[] xmlContents) throws ServiceException, RemoteException {
        trace.entry("startImport");
        String workStatusID = service.importValueUnits(ZipUtility.compress(xmlContents), null);
        trace.exit("startImport");
        return workStatusID;
    }
    
    boolean isShowingProgress(){
    	return false;
    }

    public VUTImp(String[] args) {
    	super(args, SYNTAX_MESSAGE);
        trace.entry("VUTImp");
        trace.exit("VUTImp");
    }
}
