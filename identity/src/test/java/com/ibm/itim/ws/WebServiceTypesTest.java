/*
 * Round-trips an AddRole request that carries a WSSession through a JAXB marshaller and
 * unmarshaller. It checks the root element name and that the nested session id and the role DN
 * survive.
 */
package com.ibm.itim.ws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.itim.ws.model.WSSession;
import com.ibm.itim.ws.services.AddRole;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBContext;

import org.junit.Test;

public class WebServiceTypesTest {

    @Test
    public void requestRoundTripsThroughJaxb() throws Exception {
        WSSession session = new WSSession();
        session.setSessionID("s-1");
        AddRole request = new AddRole();
        request.setSession(session);
        request.setPersonDN("erglobalid=1,ou=people,o=example");
        request.setRoleDN("erglobalid=2,ou=roles,o=example");
        // The context is built from AddRole alone; JAXB also reaches WSSession because AddRole
        // refers to it.
        JAXBContext jaxb = JAXBContext.newInstance(AddRole.class);

        StringWriter xml = new StringWriter();
        jaxb.createMarshaller().marshal(request, xml);
        AddRole back = (AddRole) jaxb.createUnmarshaller().unmarshal(new StringReader(xml.toString()));

        // The XML serves as the assertion message, so a failure shows what was written.
        assertTrue(xml.toString(), xml.toString().contains("<addRole"));
        assertEquals("s-1", back.getSession().getSessionID());
        assertEquals("erglobalid=2,ou=roles,o=example", back.getRoleDN());
    }
}
