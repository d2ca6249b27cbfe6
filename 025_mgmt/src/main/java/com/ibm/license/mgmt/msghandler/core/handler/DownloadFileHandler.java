/*
 * Turns an agent's file-download request into a DownloadFile business action and keeps what it
 * returns. The caller must call setLines first. handleInput then parses those lines into a
 * key/value map, checks the required keys and checks that the file type lies in 0..5. It passes
 * the request values and the common parameters to DownloadFile and records the status and return
 * code. The file location, content, version and hash are replaced only when the action succeeds;
 * otherwise fileVersion and fileHash keep their constructor values.
 */
package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.DownloadFile;

import java.util.List;
import java.util.Map;

public class DownloadFileHandler extends AbstractHandler
{
    public static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    /**
     * Hardware configuration
     */
    public static final int DOWNLOAD_CONFIG_HW = 0;
    /**
     * Full hardware configuration
     */
    public static final int DOWNLOAD_CONFIG_FULL_HW = 1;
    /**
     * Local software configuration
     */
    public static final int DOWNLOAD_CONFIG_LOCAL_SW = 2;
    /**
     * Remote software configuration
     */
    public static final int DOWNLOAD_CONFIG_REMOTE_SW = 3;
    /**
     * Use configuration
     */
    public static final int DOWNLOAD_CONFIG_USE = 4;
    /**
     * Catalog
     */
    public static final int DOWNLOAD_CATALOG = 5;

    /**
     * Used by getFileURL both as the joint after the context path and as the replacement for every
     * backslash in the stored file URL.
     */
    private static final char HTTP_SEP = '/';

    /**
     * A enumeration covering keys of response message
     */
    public enum Key
    {
        /**
         * checkKeys rejects a request whose fileType is missing or empty; osName is not checked,
         * so a missing one reaches DownloadFile as null.
         */
        FILE_TYPE("fileType", true),
        OS_NAME("osName", false),
        ;
        
        private String name;
        private boolean required;

        Key(String name, boolean required)
        {
            this.name = name;
            this.required = required;
        }

        /**
         * @return key name
         */
        public String getName()
        {
            return name;
        }
        
        /**
         * @return is value required
         */
        public boolean isRequired()
        {
            return required;
        }
    }

    private List<String> lines;
    private boolean isRedirect;
    private String fileURL;
    private byte[] fileContent;
    private String fileVersion;
    private String fileHash;

    /**
     * Handles file download requests from agent
     * 
     * @param protocolVersion The communication protocol version between agent and msghandler.
     * @param commonParameters Common service parameters
     * @param fileVersion File version
     * @param fileHash File hash
     * 
     */
    public DownloadFileHandler(String protocolVersion, CommonServiceParametersBean commonParameters, String fileVersion,
            String fileHash)
    {
        super(protocolVersion, commonParameters);
        // These are the values the agent already holds; they go to DownloadFile and are
        // overwritten only after a successful execute.
        this.fileVersion = fileVersion;
        this.fileHash = fileHash;
    }

    public void handleInput() throws SlmException
    {
        Map<String, String> keyValueMap = KeyValueParser.getKeyValueMap(lines);
        // Running this before parseInt means a missing or empty fileType fails with CODIF8147E; a
        // value that is present but not numeric still makes parseInt throw NumberFormatException.
        checkKeys(keyValueMap);

        int fileType = Integer.parseInt(keyValueMap.get(Key.FILE_TYPE.getName()));
        String osName = keyValueMap.get(Key.OS_NAME.getName());
        // A type this server does not serve is refused here, so that the service answers it with
        // its own codes (DownloadFile's own refusal would end in the transaction as -999).
        if (fileType < DOWNLOAD_CONFIG_HW || fileType > DOWNLOAD_CATALOG)
        {
            throw new SlmException("CODIF8150E", new Object[] { fileType });
        }

        DownloadFile businessAction = new DownloadFile();
        businessAction.setCommonParameters(getCommonParameters());
        businessAction.setFileType(fileType);
        businessAction.setFileVersion(fileVersion);
        businessAction.setOsName(osName);
        // The handler's protocol version is what DownloadFile receives as the agent version.
        businessAction.setAgentVersion(getProtocolVersion());
        businessAction.setAgentOid(getCommonParameters().getAgentId());

        // Status and return code are recorded whatever the outcome, so callers should test
        // getStatus before reading the file getters.
        setStatus(businessAction.execute());
        setReturnCode(businessAction.getReturnCode());

        if (getStatus())
        {
            isRedirect = businessAction.isRedirect();
            fileURL = businessAction.getFileURL();
            fileContent = businessAction.getFileContent();
            fileVersion = businessAction.getFileVersion();
            fileHash = businessAction.getFileHash();
        }
    }

    public String getFileURL(String contextPath)
    {
        // Example: contextPath "/app" and fileURL "cat\v1\a.zip" give "/app/cat/v1/a.zip". fileURL
        // is set only by a successful handleInput, so call this only after one.
        return contextPath + HTTP_SEP + fileURL.replace('\\', HTTP_SEP);
    }

    public byte[] getFileContent()
    {
        return fileContent;
    }

    public String getFileVersion()
    {
        return fileVersion;
    }
    
    public String getFileHash()
    {
        return fileHash;
    }

    public boolean isRedirect()
    {
        return isRedirect;
    }

    public void setLines(List<String> lines)
    {
        this.lines = lines;
    }

    /**
     * Checks each Key in declaration order, skips the optional ones, and throws on the first
     * required key whose value is null or empty.
     */
    private static void checkKeys(Map<String, String> keyValueMap) throws SlmException
    {
        for (Key ck : Key.values())
        {
            if (ck.isRequired())
            {
                String value = keyValueMap.get(ck.getName());
                if (value == null || value.length() == 0)
                {
                    throw new SlmException("CODIF8147E", new Object[] { ck.getName() });
                }
            }
        }
    }
}
