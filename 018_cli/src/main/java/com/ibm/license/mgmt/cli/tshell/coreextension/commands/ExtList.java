/*
 * Lists the installed shell extensions. The constructor reads the "tshell.extensions.classes"
 * system property, passes it to TShellExtensionsPlugger.buildExtensionsTable and copies the
 * table's keys into a list. run then prints those keys as a numbered list, so it relies on the
 * constructor having filled the list.
 */
package com.ibm.license.mgmt.cli.tshell.coreextension.commands;

import com.ibm.license.mgmt.cli.tshell.TShellDefs;
import com.ibm.license.mgmt.cli.tshell.TShellExtensionsPlugger;
import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class ExtList
implements TShellDefs {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2001;
	
	List extensionsList;
	
    public ExtList () throws Exception {
    	//retrieve installed extensions from system property
        String extsClassesList = System.getProperty("tshell.extensions.classes");
    	
        // no extensions defined
    	if (extsClassesList == null) {    		
    		CmdMessagePrinter.printMessage ("CODCL7516E", this, "ExtList");
    		// TShellCoreExtension.extlist catches this exception, so run is never called and
    		// extlist returns 1.
    		throw new Exception();
    	}

        //build table with extensions
        Hashtable extClassesHash = TShellExtensionsPlugger.buildExtensionsTable (extsClassesList);
        // Hashtable key order is unspecified, so the printed order need not match the order in the
        // property.
        Enumeration extEnum =  extClassesHash.keys(); 
        extensionsList = new ArrayList (extClassesHash.size());
        // put the extensions into the list
        while (extEnum.hasMoreElements()) {
            extensionsList.add(extEnum.nextElement());
        }
    }
    
    public int run () {
    	if (extensionsList.isEmpty())
    		System.out.println(CmdMessagePrinter.getMessageString("CODCL7521E"));
    	else {
            System.out.println(CmdMessagePrinter.getMessageString("CODCL7522E"));
	    	for (int i = 0; i < extensionsList.size(); i++) {
	    		// Numbering starts at 1: two keys "a" and "b" print as "1> a" and "2> b".
	    		System.out.println(((i + 1) + "> " + extensionsList.get(i)));
	    	}
    	}      
    	System.out.println ();
    	// Returns 0 even when no extension was found.
    	return 0;
    } // ExtList.run
}
