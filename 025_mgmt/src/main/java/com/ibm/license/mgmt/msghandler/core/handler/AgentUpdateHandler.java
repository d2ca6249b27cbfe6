package com.ibm.license.mgmt.msghandler.core.handler;

import com.ibm.license.mgmt.core.handler.AbstractHandler;
import com.ibm.license.mgmt.core.handler.utils.CommonServiceParametersBean;
import com.ibm.license.mgmt.core.util.KeyValueParser;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.List;
import java.util.Map;

/**
 * Handles agent update request from agent
 * 
 */
public class AgentUpdateHandler extends AbstractHandler
{
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    /**
     * A enumeration covering keys of response message
     */
    public enum Key
    {
        AGENT_VERSION("agentVersion", true),
        OS_ARCH("osArch", true),
        OS_NAME("osName", true),
        FORCE_UPDATE("forceUpdate", true),
        CERT_START_DATE("certStartDate", true),
        CERT_EXP_DATE("certExpDate", true),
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
    private String osName;
    private String agentVersion;
    private String osArch;
    /**
     * Kept as the raw string from the message; it is never parsed here.
     */
    private String forceUpdate;
    private long certificateStart;
    private long certificateEnd;
    
    /**
     * Handles input from agent
     * 
     * @param protocolVersion The communication protocol version between agent and msghandler.
     * @param commonParameters Common service parameters
     * 
     */
    public AgentUpdateHandler(String protocolVersion, CommonServiceParametersBean commonParameters)
    {
        super(protocolVersion, commonParameters);
    }

    /**
     * Handles agent update from agent.
     * 
     * 
     */
    public void handleInput() throws SlmException
    {
        // Call setLines first. The parsed map is read by the wire names from Key.getName(), not by
        // the enum constant names.
        Map<String, String> keyValueMap = KeyValueParser.getKeyValueMap(lines);
        setOsName(keyValueMap.get(Key.OS_NAME.getName()));
        setAgentVersion(keyValueMap.get(Key.AGENT_VERSION.getName()));
        setOsArch(keyValueMap.get(Key.OS_ARCH.getName()));
        setForceUpdate(keyValueMap.get(Key.FORCE_UPDATE.getName()));
        
        // Long.parseLong throws NumberFormatException, not SlmException, when a date value is
        // absent (null) or not a decimal number. The string fields above are simply stored as null
        // when their key is missing.
        setCertificateStart(Long.parseLong(keyValueMap.get(Key.CERT_START_DATE.getName())));
        // Both dates are stored as raw longs, with no check that the start comes before the
        // expiry.
        setCertificateEnd(Long.parseLong(keyValueMap.get(Key.CERT_EXP_DATE.getName())));
    }


    
    /**
     * Must be called before handleInput, which parses exactly this list.
     */
    public void setLines(List<String> lines)
    {
        this.lines = lines;
    }

    /**
     * Comes from the common parameters given to the constructor, not from the message lines.
     */
    public long getAgentId()
    {
        return getCommonParameters().getAgentId();
    }

    /**
     * @param osArch the osArch to set
     */
    public void setOsArch(String osArch)
    {
        this.osArch = osArch;
    }

    /**
     * @return the osArch
     */
    public String getOsArch()
    {
        return osArch;
    }

    /**
     * @param forceUpdate the forceUpdate to set
     */
    public void setForceUpdate(String forceUpdate)
    {
        this.forceUpdate = forceUpdate;
    }

    /**
     * @return the forceUpdate
     */
    public String getForceUpdate()
    {
        return forceUpdate;
    }


    /**
     * @param certificateStart the certificateStart to set
     */
    public void setCertificateStart(long certificateStart)
    {
        this.certificateStart = certificateStart;
    }

    /**
     * @return the certificateStart
     */
    public long getCertificateStart()
    {
        return certificateStart;
    }


    /**
     * @param certificateEnd the certificateEnd to set
     */
    public void setCertificateEnd(long certificateEnd)
    {
        this.certificateEnd = certificateEnd;
    }

    /**
     * @return the certificateEnd
     */
    public long getCertificateEnd()
    {
        return certificateEnd;
    }

    /**
     * @param osName the osName to set
     */
    public void setOsName(String osName)
    {
        this.osName = osName;
    }

    /**
     * @return the osName
     */
    public String getOsName()
    {
        return osName;
    }

    /**
     * @param agentVersion the agentVersion to set
     */
    public void setAgentVersion(String agentVersion)
    {
        this.agentVersion = agentVersion;
    }

    /**
     * @return the agentVersion
     */
    public String getAgentVersion()
    {
        return agentVersion;
    }

}
