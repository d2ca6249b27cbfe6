/*
 * Converts a CapacityReport to and from XML with JAXB. Marshalling writes indented XML to a stream
 * the caller supplies. Unmarshalling reads the XML back through a StAX reader that is set to
 * refuse DTDs and external entities. The two methods share no state: each builds its own
 * JAXBContext on every call, so a Parser holds nothing between calls.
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
import javax.xml.stream.XMLStreamReader;

public class Parser {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001, 2013. All rights reserved.";
    
    /**
     * The caller owns the output stream, which is not closed here, and any JAXB failure reaches
     * the caller as a JAXBException.
     */
    public void marshallCapacityReport(CapacityReport capacityReport, OutputStream outputStream) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(CapacityReport.class);
        Marshaller m = context.createMarshaller();
    
        // set format output to true for indent - but increases string size
        m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
        m.marshal(capacityReport, outputStream);
    }



    public CapacityReport unmarshallCapacityReport(InputStream inputStream, boolean validateWithSchema) throws JAXBException {
        JAXBContext context = JAXBContext.newInstance(CapacityReport.class);
        
        Unmarshaller unmarshaller = context.createUnmarshaller();
        
        if (validateWithSchema) {
            // abort unmarshalling on the first validation event
            unmarshaller.setEventHandler(new ValidationEventHandler() {
                @Override
                public boolean handleEvent(ValidationEvent validationEvent) {
                    // Returning false makes JAXB stop, so unmarshal throws instead of skipping the
                    // event; when the flag is off, the default handler applies.
                    return false;
                }
            });
        }
        
        // read without DTDs or external entities
        XMLInputFactory xmlInputFactory = XMLInputFactory.newInstance();
        xmlInputFactory.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
        xmlInputFactory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, Boolean.FALSE);
        XMLStreamReader xmlStreamReader;
        try {
            // A failure to create the reader is wrapped so that callers only ever see the declared
            // JAXBException.
            xmlStreamReader = xmlInputFactory.createXMLStreamReader(inputStream);
        } catch (XMLStreamException e) {
            throw new JAXBException(e);
        }
        
        // Neither the reader nor the input stream is closed here, so the caller keeps ownership of
        // the stream.
        CapacityReport capacityReport = (CapacityReport) unmarshaller.unmarshal(xmlStreamReader);
        
        return capacityReport;
    }



}
