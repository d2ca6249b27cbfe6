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
 * Base for upload actions. setMessage derives names and times from the file name, and execute runs
 * doAction inside a transaction.
 */
public abstract class UploadMessage extends BlAction {

    static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

    protected ITransactionManager tm = TransactionManagerFactory.getTransactionManager();

    /**
     * Property <code>message</code> Represents the message to be parsed
     */
    protected List<MessageInfo> message = new ArrayList<MessageInfo>();

    /**
     * Property <code>name</code> Represents the first part of file name of the message
     */
    protected String name = null;

    /**
     * Property <code>platform</code> Represents the platform information of the message
     */
    protected String platform = null;

    /**
     * Property <code>serverScanTime</code> Server time taken from the file name
     */
    protected Long serverScanTime = null;

    /**
     * Property <code>agentScanTime</code> Agent scan time taken from the file name
     */
    protected Long agentScanTime = null;

    /**
     * Property <code>standaloneMode</code>
     */
    protected boolean standaloneMode = false;

    public boolean isStandaloneMode() {
        return standaloneMode;
    }

    public void setStandaloneMode(boolean standaloneMode) {
        this.standaloneMode = standaloneMode;
    }

    /**
     * Executes the action using the "msgDataSource" pooler.
     * 
     * @return result of <code>execute(String)</code>
     */
    @Override
    public final boolean execute() {
        return execute("msgDataSource");
    }

    public boolean execute(final String poolerName) {
        trace.entry("execute");

        boolean result = false;

        try {
            tm.begin(poolerName);
            result = doAction();
            // Commits only when doAction returns true, so a false result discards everything it
            // wrote.
            if (result) {
                tm.commit();
            } else {
                tm.rollback();
            }
        } catch (final TransactionException te) {
            tm.rollback();
            trace.error(te);
            setReturnCode(-999);
            return false;
        } catch (final SlmException slme) {
            tm.rollback();
            trace.error(slme);
            // The error code is compared case-insensitively, and only this code gives return code
            // -804. All other SlmExceptions give -999.
            if (slme.getErrorCode().equalsIgnoreCase("CODIF8150E")) {
                trace
                        .jtrace(
                                "execute",
                                "Broken file has been uploaded. Server couldn't parse it so it will be deleted from agent side.");
                setReturnCode(-804);
                return false;
            }
            setReturnCode(-999);
            return false;
        } finally {
            tm.end(poolerName);
        }
        trace.exit("execute");
        return result;
    }

    /**
     * The caller owns the transaction, so nothing is committed here.
     */
    public boolean executeNoTransaction() {
        trace.entry("executeNoTransaction");

        boolean result = false;

        try {
            result = doAction();
        } catch (final SlmException slme) {
            tm.rollback();
            trace.error(slme);
            setReturnCode(-999);
            return false;
        }
        trace.exit("executeNoTransaction");
        return result;
    }
    
    /**
     * Method <code>setMessage</code>
     * 
     * @param messageInfoList is a list of messages to be set
     */
    public void setMessage(final List<MessageInfo> messageInfoList) throws SlmException {
        trace.entry("setMessage()");

        // Keeps the caller's list, not a copy.
        message = messageInfoList;
        for (final MessageInfo messageInfo : messageInfoList) {
            final String fileName = messageInfo.getFileName();
            trace.jlog("setMessage", "File name: " + fileName);

            final Pattern pattern = Pattern
                    .compile("(tlm_remote_sw_(\\w+)|\\w+)_(\\d+)-(\\d+)\\.(zip|gz|xml|txt|cfg)");
            final Matcher matcher = pattern.matcher(fileName);

            // A non-matching name leaves the fields unchanged, null on a fresh object. With
            // several messages, the last matching name wins.
            if (matcher.matches()) {
                trace.jlog("setMessage", "Matches");
                name = matcher.group(1);
                platform = matcher.group(2);
                // the times from the file name are in seconds; they are cut down to whole
                // minutes and converted to milliseconds
                agentScanTime = (Long.parseLong(matcher.group(3)) / 60) * 60 * 1000;
                serverScanTime = (Long.parseLong(matcher.group(4)) / 60) * 60 * 1000;
            } else {
                trace.jlog("setMessage", "No match");
            }
        }

        trace.exit("setMessage()");
    }
}
