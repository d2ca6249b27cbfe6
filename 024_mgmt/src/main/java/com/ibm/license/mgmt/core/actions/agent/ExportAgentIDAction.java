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

/** Exports the XML file with List of Agents and eventually splits it in several files and ready it as Zip archive  */
public class ExportAgentIDAction extends AbstractAction {

    /** Copyright */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$
    
    /** Xml element name for agent list */
    public static final String AGENT_LIST_EL = "AgentList";
    
    /** Xml element name for Agent */
    public static final String AGENT_EL = "Agent";
    
    /** Xml attribute name for Agent ID */
    public static final String AGENT_ID_ATTR = "ID";
    
    /** Xml attribute name for Agent hostname */
    public static final String AGENT_HOSTNAME_ATTR = "hostname";
    
    /** XML file prefix */
    private static final String XML_FILE_PREFIX = "agents";
    
    /** XML file extension */
    private static final String XML_FILE_EXTENSION = ".xml";
    
    /** Format of date infix */
    private static final String FILE_DATE_FORMAT = "yy-MM-dd-HH.mm.ss";

    /** Name of customer in DB whose agents are being exported. */
    private String customerName = null;

    /** Number of agent IDs that will be put in each of the output files. */
    private int numberOfAgentsPerFile = -1;

    /** The resulting zipped output of file(s). */
    private byte[] zippedOutput;

    /** Sets the name of the customer for whom the agents will be exported.
     * @param newCustomerName Name of customer in DB whose agents are being exported.
     */
    public void setCustomerName(final String newCustomerName) {
        this.customerName = newCustomerName;
    }
    
    /** Sets the number of agent IDs that will be put in each of the output files.
     * @param newNumberOfAgentsPerFile Number of agent IDs that will be put in each of the output files.
     */
    public void setNumberOfAgentsPerFile(final int newNumberOfAgentsPerFile) {
        this.numberOfAgentsPerFile = newNumberOfAgentsPerFile;
    }

    /** Gets the resulting zipped output of file(s).
     * @return The resulting zipped output of file(s).
     */
    public byte[] getZippedOutput() {
        return zippedOutput;
    }

    /** Main method.  Retrieves the customer's agents, writes them to XML file(s)
     * and zips the file(s). 
     *  @throws SlmException Thrown if doAction failed. */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$
        // check the requested number of agents per file
        if (numberOfAgentsPerFile <= 0) {
            throw new SlmException("CODIF8061E"); //$NON-NLS-1$
        }
        final CustomerBO customer = CustomerBO.findByName(customerName);
        if (customer == null) {
            throw new SlmException("CODIF8034E"); //$NON-NLS-1$
        }
        final List<AgentBO> agents = AgentBO.findByCustomer(customer.getOid());
        byte[][] generatedFiles = generateFiles(agents);
        zippedOutput = zipFiles(generatedFiles);
        trace.exit("doAction"); //$NON-NLS-1$
    }

    /**
     * Generate one or more output XML files depending on the length of input agent ids list and defined 
     * by user on action set parameter maximum number of agent ids per one output file.
     * @param agentIdsToProcess input list of agent IDs to be included in the file(s) 
     * @return list of serialized output XML files
     * @throws SlmException Thrown if generation of output file failed 
     */
    private byte[][] generateFiles(final List<AgentBO> agentIdsToProcess) 
            throws SlmException {
        trace.entry("generateFiles"); //$NON-NLS-1$
      
        // Example: 25 agents at 10 per file gives ceil(2.5) = 3 files holding 10, 10 and 5 agents.
        // With no agents the result is 0, which is raised to 1 so the zip still holds one empty
        // AgentList file.
        int numberOfxmlFiles = (int)Math.ceil((double) agentIdsToProcess.size() / numberOfAgentsPerFile);
        if (numberOfxmlFiles == 0) {
            ++numberOfxmlFiles;
        }
        byte[][] files = new byte[numberOfxmlFiles][];
        for (int i = 0; i < numberOfxmlFiles; ++i) {
            try {
                // File numbers are 1-based, and generateSingleFile derives each file's slice of
                // the list from them.
                files[i] = generateSingleFile(agentIdsToProcess, i + 1);
            } catch (Exception e) {
                trace.jlog("generateFiles",
                        String.format("Unable to generate file no. %d for export", i + 1)); //$NON-NLS-1$
                throw new SlmException("CODIF1501E"); //$NON-NLS-1$
            }
        }
        
        trace.exit("generateFiles"); //$NON-NLS-1$
        return files;
    }

    /**
     * Generate one output XML file for the input agent ids list.
     * @param agentIdsToProcess input list of agent IDs to be included in the file(s)
     * @param fileNumber number of output file in sequence that is being generated 
     * @return serialized output XML file
     * @throws SlmException Thrown if generation of output file failed
     * @throws IOException Thrown if generation of output file failed
     */
    private byte[] generateSingleFile(final List<AgentBO> agentIdsToProcess, final int fileNumber) 
        throws SlmException, IOException {
        trace.jdebug("generateSingleFile", "enter generateSingleFile"); //$NON-NLS-1$
        OutputStreamWriter ow = null;
        ByteArrayOutputStream dos = null;
        Map<String, String> attributes = new HashMap<String, String>();
        byte[] result;
        try {
            dos = new ByteArrayOutputStream();
            // No charset is given, so the platform default encoding is used.
            ow = new OutputStreamWriter(dos);
            XmlStreamSerializer xmlser = new XmlStreamSerializer(ow);
            xmlser.startDocument(AGENT_LIST_EL, attributes);
            // The map is reused for every Agent element, and each agent overwrites the same two
            // keys.
            attributes.clear(); // to be sure
            // find desired agents in the input list
            AgentBO agent = null;
            // Example: file 3 at 10 per file gives indices 20 to 29, which are clipped to 20 to 24
            // when there are 25 agents.
            int startIndex = (fileNumber - 1) * numberOfAgentsPerFile;
            int endIndex = startIndex + numberOfAgentsPerFile;
            if (endIndex > agentIdsToProcess.size()) endIndex =  agentIdsToProcess.size();
            for (int i = startIndex; i < endIndex; ++i) {
                    agent = agentIdsToProcess.get(i);
                    attributes.put(AGENT_ID_ATTR, String.valueOf(agent.getOid()));
                    attributes.put(AGENT_HOSTNAME_ATTR, agent.getHostname());
                    xmlser.startElement(AGENT_EL, attributes);
                    xmlser.endElement();
            }
            xmlser.endDocument();
            // The writer must be flushed before toByteArray, or buffered characters are missing
            // from the result.
            ow.flush();
            dos.flush();
            result = dos.toByteArray();
        } finally {
            // A close failure throws CODIF1501E from finally, and this replaces any exception
            // already propagating from the try block.
            try{
                ow.close();
                dos.close();
            } catch (IOException e) {
                trace.jerror("generateSingleFile", e); //$NON-NLS-1$
                throw new SlmException("CODIF1501E"); //$NON-NLS-1$
            }
        }
        trace.jdebug("generateSingleFile", "exit generateSingleFile"); //$NON-NLS-1$
        return result;
    }

    /**
     * Put generated output file(s) in one zip archive 
     * @param outputs input list of generated output XML files to be zipped 
     * @return zip archive containing the ouput files
     * @throws SlmException Thrown if zipping of output file(s) failed
     */
    private byte[] zipFiles(final byte[][] outputs)
            throws SlmException {
        trace.entry("zipFiles"); //$NON-NLS-1$
        byte[] resultZip = null;
        List<String> fileNames = new ArrayList<String>();
        // One timestamp, precise to the second, is shared by all file names in this archive.
        String dateStr = new SimpleDateFormat(FILE_DATE_FORMAT).format(new Date());
        // Example: the second file for customer c1 is named agents-c1-002-<timestamp>.xml. Past
        // 999 files the index simply grows to four digits.
        DecimalFormat df = new DecimalFormat("000");
        for (int i = 0; i < outputs.length; ++i) {
            fileNames.add(XML_FILE_PREFIX + "-" + customerName + "-" + df.format(i + 1) +"-"
                      + dateStr + XML_FILE_EXTENSION);
        }
        try {
            ZipUtility zu = new ZipUtility();
            resultZip = zu.zip(fileNames, outputs);
        } catch (Exception e) {
            trace.jlog("zipFiles", "Error while trying to zip generated XML files"); //$NON-NLS-1$
            trace.jerror("zipFiles", e);  //$NON-NLS-1$
            throw new SlmException("CODIF1501E"); //$NON-NLS-1$
        }
        trace.exit("zipFiles"); //$NON-NLS-1$
        return resultZip;
    }

}
