package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.core.report.export.XmlStreamSerializer;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Action used to export agent IDs stored in database.
 */
public class ExportAgentIDAction extends AbstractAction {

    /** The copyright statement. */
    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved."; // $NON-NLS-1$

    /* Constants */
    public static final String AGENT_LIST_EL = "AgentList"; //$NON-NLS-1$

    public static final String AGENT_EL = "Agent"; //$NON-NLS-1$

    public static final String AGENT_ID_ATTR = "ID"; //$NON-NLS-1$

    public static final String AGENT_HOSTNAME_ATTR = "hostname"; //$NON-NLS-1$
    
    private static final String XML_FILE_PREFIX = "agents"; //$NON-NLS-1$
    
    private static final String XML_FILE_EXTENSION = ".xml"; //$NON-NLS-1$
    
    private static final String FILE_DATE_FORMAT = "yy-MM-dd-HH.mm.ss"; //$NON-NLS-1$
    
    /** Name of the customer whose exported agents should be returned as XML files. */
    private String customerName = null;
    
    /** Number of agent entries in a single generated file, must be positive. */
    private int numberOfAgentsPerFile = -1;
    
    /** The zipped files data. */
    private byte[] zippedOutput;
    
    /**
     * Setter for the name of the customer whose agents should be exported. 
     * 
     * @param customerName
     *            Required customer name that will be used in this action.
     */
    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }
    
    /**
     * Setter for the count of agent entries per single target file.
     * 
     * @param numberOfAgentsPerFile
     *            Number of agent entries per single target file. This value
     *            must be positive, or the action will not run.
     */
    public void setNumberOfAgentsPerFile(int numberOfAgentsPerFile) {
        this.numberOfAgentsPerFile = numberOfAgentsPerFile;
    }
    
    /**
     * Provides access to the data gathered by export.
     * 
     * @return Zipped output with the requested data.
     */
    public byte[] getZippedOutput() {
        return zippedOutput;
    }
    
    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
     */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$

        // Checked first because this value is a divisor in generateFiles and a stride in
        // generateSingleFile.
        if (numberOfAgentsPerFile <= 0) {
            throw new SlmException("CODIF8061E"); //$NON-NLS-1$
        }
        
        CustomerBO customer = CustomerBO.findByName(customerName);
        if (customer == null) {
            throw new SlmException("CODIF8034E"); //$NON-NLS-1$
        }
        
        List<AgentBO> agents = AgentBO.findByCustomer(customer.getOid());
        
        byte [][] output = generateFiles(agents);
        
        zippedOutput = zipFiles(output);
        
        trace.exit("doAction"); //$NON-NLS-1$
    }
    
    /**
     * Prepares the XML files with the agent IDs.
     * 
     * @param agents
     *            List of the obtained agent IDs.
     * @return Array with the data of the prepared files.
     * @throws SlmException
     *             Thrown when the exception is encountered during file creation.
     */
    private byte[][] generateFiles(List<AgentBO> agents) throws SlmException {
        trace.entry("generateFiles"); //$NON-NLS-1$        
        byte[][] result = null;

        // For example, 25 agents at 10 per file give ceil(2.5) = 3 files, holding 10, 10 and 5
        // agents. An empty list gives 0, which is raised to 1 below.
        int numOfFiles = (int)Math.ceil((double)agents.size() / numberOfAgentsPerFile);        

        if (numOfFiles == 0) {
            // For the empty list, we still want to generate a single (empty)
            // file
            numOfFiles = 1;
        }
        
        result = new byte[numOfFiles][];
        
        for (int i = 0; i < numOfFiles; ++i) {
            // Any failure here, checked or not, is replaced by the same SlmException. Only the
            // file number is written to the trace.
            try {
                result[i] = generateSingleFile(agents, i + 1);
            } catch (Exception e) {
                trace.jlog("generateFiles", String.format(
                        "Unable to generate file no. %d for export",
                        i + 1)); //$NON-NLS-1$
                throw new SlmException("CODIF1501E"); //$NON-NLS-1$
            }
        }
        
        trace.exit("generateFiles"); //$NON-NLS-1$

        return result;
    }
    
    /**
     * Generates single file from the prepared data.
     * 
     * @param agents
     *            List of the obtained agent IDs.
     * @param chunk
     *            For a multipart data, specifies to which part of whole the
     *            requested file should belong, counting from 1.
     * @return Data for single file.
     * @throws SlmException
     *             Thrown when a problem occurred during file creation (XML
     *             writing).
     * @throws IOException
     *             Thrown when a problem occurred during I/O operations.
     */
    private byte[] generateSingleFile (List<AgentBO> agents, int chunk) 
            throws SlmException, IOException {
        trace.jdebug("generateSingleFile", "enter generateSingleFile"); //$NON-NLS-1$ //$NON-NLS-2$
        
        byte[] result = null;
        
        ByteArrayOutputStream outStream = null;
        OutputStreamWriter writer = null;
        
        // One map is reused throughout. It is cleared after the root element, then the same two
        // keys are overwritten for every agent.
        Map<String, String> attrs = new HashMap<String, String>();
        try {
            outStream = new ByteArrayOutputStream();
            // No charset is given, so the XML bytes use the platform default encoding.
            writer = new OutputStreamWriter(outStream);
            XmlStreamSerializer serializer = new XmlStreamSerializer(writer);
            
            serializer.startDocument(AGENT_LIST_EL, attrs);
            
            attrs.clear();
            AgentBO currAgent = null;

            // chunk counts from 1. With 25 agents at 10 per file, chunk 3 starts at index 20, and
            // its end of 30 is clamped to 25. For an empty list, chunk 1 writes only the root
            // element.
            int startingAgentIndex = (chunk - 1) * numberOfAgentsPerFile;
            int finalAgentIndex = startingAgentIndex + numberOfAgentsPerFile;
            if (finalAgentIndex > agents.size()) {
                finalAgentIndex = agents.size();
            }
            for (int i = startingAgentIndex; i < finalAgentIndex; ++i) {
                currAgent = agents.get(i);
                attrs.put(AGENT_ID_ATTR, String.valueOf(currAgent.getOid()));
                attrs.put(AGENT_HOSTNAME_ATTR, currAgent.getHostname());
                serializer.startElement(AGENT_EL, attrs);
                serializer.endElement();
            }
            
            serializer.endDocument();
            
            // Flushing before toByteArray makes the writer's buffered characters reach the byte
            // stream.
            writer.flush();
            outStream.flush();
            result = outStream.toByteArray();
        } finally {
            try {
                writer.close();
                outStream.close();
            } catch (IOException e) {
                trace.jerror("generateSingleFile", e); //$NON-NLS-1$
                throw new SlmException("CODIF1501E"); //$NON-NLS-1$
            }
        }
        trace.jdebug("generateSingleFile", "exit generateSingleFile"); //$NON-NLS-1$ //$NON-NLS-2$
        
        return result;
    }
    
    
    /**
     * Takes the output from generateFile(s) and returns a
     * ZIP file containing contents of all files.
     * 
     * @param xmlFilesToZip An array of generated XML files, which should be added to the archive.
     * @return The zipped data.
     * @throws SlmException
     *             Thrown when a problem occurred during file zipping.
     */
    private byte[] zipFiles(byte[][] xmlFilesToZip) throws SlmException {
        trace.entry("zipFiles"); //$NON-NLS-1$
        byte[] zippedOutput = null;
        List<String> entryNames = new ArrayList<String>();
        
        SimpleDateFormat formatter = new SimpleDateFormat(FILE_DATE_FORMAT);
        // All entries in one archive share this single timestamp.
        String formattedDate = formatter.format(new Date());

        // Entry numbers are padded to three digits, so the second file is
        // agents-<customer>-002-<date>.xml. From file 1000 onwards the number simply grows wider.
        DecimalFormat intFormatter = new DecimalFormat("000"); //$NON-NLS-1$
        for (int i = 0; i < xmlFilesToZip.length; ++i) {
            entryNames.add(XML_FILE_PREFIX + "-" + customerName + "-" //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
                           + intFormatter.format(i + 1) + "-" + formattedDate
                           + XML_FILE_EXTENSION);
        }
        
        try {
            ZipUtility zipUtility = new ZipUtility();
            zippedOutput = zipUtility.zip(entryNames, xmlFilesToZip);
        } catch (Exception e) {
            trace.jlog("zipFiles", //$NON-NLS-1$
                          "Error while trying to zip generated XML files"); //$NON-NLS-1$
            trace.jerror("zipFiles", e); //$NON-NLS-1$
            
            throw new SlmException("CODIF1501E"); //$NON-NLS-1$
        }
        trace.exit("zipFiles"); //$NON-NLS-1$
        return zippedOutput;
    }
}
