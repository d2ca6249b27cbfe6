package com.ibm.license.mgmt.core.blaction;

import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.exceptions.TransactionException;
import com.ibm.license.mgmt.util.integration.dao.ITransactionManager;
import com.ibm.license.mgmt.util.integration.dao.TransactionManagerFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This class represents BlAction for uploading messages to the database.
 */

public abstract class UploadMessage extends BlAction {
    
    /**
     * Base for actions that upload agent messages. Subclasses supply doAction, or override
     * execute.
     */
    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
    
    /**
     * Object for transaction management.
     */
    protected ITransactionManager tm = 
        TransactionManagerFactory.getTransactionManager();
    
    /**
     * Message object.
     */ 
    protected List<MessageInfo> message = new ArrayList<MessageInfo>();
    
    /**
     * Name of data to be uploaded, taken from the file name.
     */
    protected String name = null;
    
    /**
     * Platform of a remote software scan, taken from the file name.
     */
    protected String platform = null;
    
    /**
     * Scan time on server in milliseconds from the Epoch
     */
    protected Long serverScanTime = null;
    
    /**
     * Scan time on agent in milliseconds from the Epoch
     */
    protected Long agentScanTime = null;

    /**
     * Passed through by subclasses to the inventory upload.
     */
    protected boolean standaloneMode = false;
    
    public boolean isStandaloneMode() {
        return standaloneMode;
    }

    public void setStandaloneMode(boolean standaloneMode) {
        this.standaloneMode = standaloneMode;
    }

    /**
     * Method that starts Transaction and execute action.
     * @return true if successful, false otherwise
     */
    @Override
    public final boolean execute() {   	
        // The message data source is the default.
        return execute("msgDataSource");
    }

    /**
     * Commits only when doAction returns true and rolls back otherwise. The finally block ends the
     * transaction on every path.
     */
    public boolean execute(String dataSource) {
        trace.entry("execute");
        boolean ret = false;
        try {
            tm.begin(dataSource);
            ret = doAction();
            if (ret) {
                tm.commit();
            } else {
                tm.rollback();
            }
            
        } catch (TransactionException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            // CODIF8150E maps to -804, telling the agent to delete the unparsable file. Every
            // other error maps to -999.
            if(e.getErrorCode().equalsIgnoreCase("CODIF8150E")){
            	trace.jtrace("execute", "Broken file has been uploaded. Server couldn't parse it so it will be deleted from agent side.");
                setReturnCode(-804);
                return false;
            }
            else{
            	setReturnCode(-999);
                return false;
            }
        } finally {
            tm.end(dataSource);
        }
        
        trace.exit("execute");
        return ret;
    }
    
    /**
     * Method that executes action without starting a transaction.
     * @return true if successful, false otherwise
     */
    public boolean executeNoTransaction() {
        trace.entry("executeNoTransaction");
        boolean ret = false;
        
        try {
            ret = doAction();
        } catch (SlmException e) {
            tm.rollback();
            trace.error(e);
            setReturnCode(-999);
            return false;
        }
        
        trace.exit("executeNoTransaction");
        return ret;
    }
  
    /**
     * Use set when message passed from agent.
     * 
     * @param msg message info list
     */
    public void setMessage(List<MessageInfo> msg) throws SlmException {
        // Each matching file name overwrites name, platform and both scan times, so the last match
        // wins. Without any match they stay null.
        trace.entry("setMessage()");
        this.message = msg;
        
        for (MessageInfo messageInfo : msg) {
        	String fileName = messageInfo.getFileName();
        	trace.jlog("setMessage", "File name: " + fileName);
        	// Example: "tlm_remote_sw_aix_1200000123-1200000187.xml" gives name
        	// "tlm_remote_sw_aix" and platform "aix". Names without the remote prefix leave
        	// platform null.
        	Pattern p = Pattern.compile("(tlm_remote_sw_(\\w+)|\\w+)_(\\d+)-(\\d+)\\.(zip|gz|xml|txt|cfg)");
        	Matcher m = p.matcher(fileName);
        	if (m.matches()) {
        		trace.jlog("setMessage", "Matches");
        		this.name = m.group(1);
        		this.platform = m.group(2);
        		// Seconds are truncated to the whole minute, then turned into milliseconds:
        		// 1200000123 gives 1200000120000 and 1200000187 gives 1200000180000.
        		this.agentScanTime = (Long.parseLong(m.group(3)) / 60) * 60 * 1000;
        		this.serverScanTime = (Long.parseLong(m.group(4)) / 60) * 60 * 1000;
        	} else {
        		trace.jlog("setMessage", "No match");
        	}
        }
                
        trace.exit("setMessage()");
    }
}
