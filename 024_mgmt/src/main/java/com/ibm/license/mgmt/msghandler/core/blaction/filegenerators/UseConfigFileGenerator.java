/*
 * Produces the use configuration file for one agent. A CitUseTransformerStream for the agent is
 * initialized and marked, then passed to Canonical2CitJarHandler together with the agent's OS
 * name. The handler's output is rewritten line by line with CRLF endings and stored as UTF-8 bytes
 * in generatedFile. setAgentId must be called before generateFile, and getGeneratedFile returns
 * null until generateFile has finished.
 */
package com.ibm.license.mgmt.msghandler.core.blaction.filegenerators;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.filegenerators.AbstractFileGenerator;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.use.CitUseTransformerStream;
import com.ibm.license.mgmt.msghandler.core.handler.Canonical2CitJarHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

/**
 * 
 * generates the use configuration file for the agent
 *  
 */
public class UseConfigFileGenerator extends AbstractFileGenerator 
{
    public static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2010. All rights reserved.";
    private long agentId;
    public static final String NEWLINE = "\r\n";
    private byte[] generatedFile;

    /**
     * Populates generatedFile with the computed use configuration file for given agent
     */
    public void generateFile() throws SlmException
    {
        // Deleted agents are included, so a file can still be generated for them.
        AgentBO agentBO = AgentBO.findByIDIncludingDeleted(agentId);
        CitUseTransformerStream citStream = new CitUseTransformerStream(agentId);
        Canonical2CitJarHandler citHandler = new Canonical2CitJarHandler();
        ByteArrayOutputStream citJar = new ByteArrayOutputStream();
        // init must come before any read. mark records the start so that the reset below rewinds
        // to it; the -1 limit has no effect on the saved position.
        citStream.init();
        citStream.mark(-1);
        citHandler.useTransform(citStream, citJar, agentBO.getOsName());
        try
        {
            // The bytes are decoded with the default charset and split on the platform line
            // separator. Trailing empty pieces are dropped, so on a "\n" platform "a\nb\n" becomes
            // "a\r\nb\r\n", and every line, including the last, ends with CRLF.
            String[] lines = new String(citJar.toByteArray()).split((System.getProperty("line.separator")));
            StringBuffer fileContentStringBuffer = new StringBuffer(2000);
            for (String line : lines)
            {
                fileContentStringBuffer.append(line);
                fileContentStringBuffer.append(NEWLINE);
            }
            generatedFile = fileContentStringBuffer.toString().getBytes("UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            trace.jlog("generateFile", "Error during encoding.");
            throw new SlmException("CODDB3013E");
        }
        // Returns the stream to the position saved by mark before closing it.
        citStream.reset();
        try
        {
            citStream.close();
        }
        catch (IOException e)
        {
            // A failure to close is turned into the same SlmException key as the encoding error.
            trace.jlog("generateFile", "Error during closing the stream : " + UseConfigFileGenerator.class.getName());
            throw new SlmException("CODDB3013E");
        }
    }

    /**
     * Sets the variable agent id to that one provided
     * 
     * @param id
     */
    public void setAgentId(long id)
    {
        agentId = id;
    }

    public byte[] getGeneratedFile()
    {
        return generatedFile;
    }
}
