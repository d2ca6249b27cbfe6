/*
 * Builds the use-signature configuration file for one agent and keeps it in memory as UTF-8 bytes.
 * A transformer stream reads the agent's use data, and the converter writes it into a byte buffer.
 * The output is then rebuilt line by line with CRLF endings, and a CPU threshold attribute is
 * added when the agent version qualifies. setAgentId must be called before generateFile, whose
 * result getGeneratedFile returns.
 */
package com.ibm.license.mgmt.msghandler.core.blaction.filegenerators;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.core.actions.filegenerators.AbstractFileGenerator;
import com.ibm.license.mgmt.core.actions.helper.CitCpuUsageLimiterHelper;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.use.CitUseTransformerStream;
import com.ibm.license.mgmt.msghandler.core.handler.Canonical2CitJarHandler;
import com.ibm.license.mgmt.util.system.Version;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class UseConfigFileGenerator extends AbstractFileGenerator
{
   public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";

   /**
    * Identifies the agent whose data is transformed; it stays 0 if setAgentId is never called.
    */
   private long agentId;

   public static final String NEWLINE = "\r\n";
   
   /**
    * Holds the result of the last successful generateFile call and is null before one.
    */
   private byte[] generatedFile;
      
   public void generateFile() throws SlmException
   {
      AgentBO agent = AgentBO.findByIDIncludingDeleted(agentId);
      
      CitUseTransformerStream transformerStream = new CitUseTransformerStream(agentId);
      Canonical2CitJarHandler converter = new Canonical2CitJarHandler();
      ByteArrayOutputStream byteStream = new ByteArrayOutputStream();

      transformerStream.init();
      // The stream is marked here and reset once the output has been captured, just before it is
      // closed.
      transformerStream.mark(-1);
      converter.useTransform(transformerStream, byteStream, agent.getOsName());

      String cpuLimit = null;
      String agentVersion = agent.getVersion();
      // only agents within these version ranges get a CPU threshold in the use signatures
      if (null != agentVersion && (       
          ((Version.compareVersion(agentVersion, "7.2.2.27") >= 0) && (Version.compareVersion(agentVersion, "7.5") < 0)) ||
            (Version.compareVersion(agentVersion, "7.5.0.10") > 0 && Version.compareVersion(agentVersion, "7.5.0.121") <= 0 ))){
         
         CitCpuUsageLimiterHelper cpuHelper = new CitCpuUsageLimiterHelper();
         cpuHelper.setAgentId(agentId);
         cpuHelper.setAgentVersion(agentVersion);
         cpuLimit = cpuHelper.getUseScanCpuLimit();

      }
      
      try        
      {         
         // Decoded with the platform charset and split on the host line separator, so each line is
         // re-joined with CRLF on any host.
         String withWrongLineSeparator = new String(byteStream.toByteArray());
         String[] lines = withWrongLineSeparator.split(System.getProperty("line.separator"));
         StringBuffer xmlString = new StringBuffer(2000);
         for (String line : lines) {
            // With cpuLimit "50", "<UseSignatures x" becomes "<UseSignatures cpuThreshold="50" x".
            if (null != line && null != cpuLimit && -1 < line.indexOf("<UseSignatures")) {
               
               line = line.replace("<UseSignatures", "<UseSignatures cpuThreshold=\"" + cpuLimit + "\"");
               cpuLimit = null; // don't insert it more than once.
            }
            xmlString.append(line);
            xmlString.append(NEWLINE);
         }
         generatedFile = xmlString.toString().getBytes("UTF-8");
      }
      catch (UnsupportedEncodingException e)
      {
          trace.jlog("generateFile", "Error during encoding.");
          throw new SlmException("CODDB3013E");
      }
    
      transformerStream.reset();

      try
      {
         transformerStream.close();
      }
      catch (IOException e)
      {
         trace.jlog("generateFile",
                    "Error during closing the stream : " + UseConfigFileGenerator.class.getName());
         // A failure to close reports the same message code as an encoding failure.
         throw new SlmException("CODDB3013E");
      }
   }

   /**
    * @param agentId
    *           The agentId to set.
    */
   public void setAgentId(long agentId)
   {
      this.agentId = agentId;
   }

   /* (non-Javadoc)
    * @see com.ibm.license.mgmt.core.actions.filegenerators.AbstractFileGenerator#getGeneratedFile()
    */
   @Override
   public byte[] getGeneratedFile()
   {
      return generatedFile;
   }
}
