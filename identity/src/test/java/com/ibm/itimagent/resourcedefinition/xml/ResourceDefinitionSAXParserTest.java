/*
 * Feeds small resource definition documents to ResourceDefinitionSAXParser through a Reader and
 * asks its getters right after construction. It reads back the account class, the service profile
 * name and, for each operation, parameter entries keyed by name that carry a required flag.
 */
package com.ibm.itimagent.resourcedefinition.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

public class ResourceDefinitionSAXParserTest {

    @Test
    public void readsResourceDefinition() throws Exception {
        // A document with every element: system profile, account definition, service definition,
        // and one operation whose parameter has a Source.
        String xml = "<Resource>"
            + "<SystemProfile><Name>PosixAdapter</Name><Description>Unix accounts</Description></SystemProfile>"
            + "<AccountDefinition ClassName=\"erPosixAccount\" Description=\"Posix account\"/>"
            + "<ServiceDefinition ServiceProfileName=\"PosixProfile\" ServiceClass=\"erPosixService\""
            + " AttributeName=\"erServiceName\" AccountClass=\"erPosixAccount\" AccountProfileName=\"PosixAccount\""
            + " Description=\"Unix service\"/>"
            + "<Operation Name=\"add\"><Parameter Name=\"eruid\" Source=\"account\" Required=\"true\"/></Operation>"
            + "</Resource>";

        ResourceDefinitionSAXParser parser = new ResourceDefinitionSAXParser(new StringReader(xml));

        // ClassName of AccountDefinition and ServiceProfileName of ServiceDefinition come back
        // exactly as given.
        assertEquals("erPosixAccount", parser.getAccountClass());
        assertEquals("PosixProfile", parser.getServiceProfileName());
        // getOperationAttributes("add") maps parameter names to entries; Required="true" gives
        // getIsRequired true.
        assertTrue(parser.getOperationAttributes("add").get("eruid").getIsRequired());
    }

    @Test
    public void readsParameterWithoutSource() throws Exception {
        // This document has no SystemProfile or ServiceDefinition, and its Parameter has no Source
        // attribute; the parser must still accept it.
        String xml = "<Resource>"
            + "<AccountDefinition ClassName=\"erPosixAccount\" Description=\"Posix account\"/>"
            + "<Operation Name=\"add\"><Parameter Name=\"erpassword\" Required=\"true\"/></Operation>"
            + "</Resource>";

        ResourceDefinitionSAXParser parser = new ResourceDefinitionSAXParser(new StringReader(xml));

        // Without a Source, the parameter is still registered under its name and keeps its
        // Required flag.
        assertTrue(parser.getOperationAttributes("add").get("erpassword").getIsRequired());
    }
}
