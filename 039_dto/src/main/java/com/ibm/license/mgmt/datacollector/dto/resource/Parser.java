/*
 * Converts CapacityReport objects to and from XML with JAXB, building a new JAXBContext on every
 * call. Marshalling writes indented output to the given stream, while unmarshalling reads through
 * a StAX reader with DTD support and external entities turned off and can optionally fail on any
 * validation event.
 */
package com.ibm.license.mgmt.datacollector.dto.resource;

import com.ibm.license.mgmt.datacollector.dto.model.CapacityReport;

import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.ValidationEvent;
import javax.xml.bind.ValidationEventHandler;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamException;

public class Parser {
    
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2014. All rights reserved."; 

    public void marshallCapacityReport(CapacityReport capacityReport, OutputStream outputStream) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(CapacityReport.class);
        Marshaller m = context.createMarshaller();
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        m.marshal(capacityReport, outputStream);
    }

    public CapacityReport unmarshallCapacityReport(InputStream is, boolean validate) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(CapacityReport.class);
        Unmarshaller um = context.createUnmarshaller();

        // Abort unmarshalling on the first validation event
        if (validate) {
            um.setEventHandler(new ValidationEventHandler() {
               public boolean handleEvent( ValidationEvent event ) {
                   // Returning false tells JAXB to stop, so unmarshal throws instead of skipping
                   // the offending content.
                   return false;
               }
            } );
        }

        XMLInputFactory xif = XMLInputFactory.newInstance();
        // With both properties off the reader does not process DTDs or resolve external entities
        // named in the input.
        xif.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        CapacityReport cr;
        try {
            // The root element must map to CapacityReport or the cast throws ClassCastException;
            // an XMLStreamException from creating the reader is wrapped so callers only handle
            // JAXBException.
            cr = (CapacityReport) um.unmarshal(xif.createXMLStreamReader(is));
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
        return cr;
    }
}
