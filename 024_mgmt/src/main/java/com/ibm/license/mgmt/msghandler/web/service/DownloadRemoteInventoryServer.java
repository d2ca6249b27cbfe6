package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpContainer;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.blaction.DownloadRemoteInventory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves SCP service 23. It reads a remoteInventories table from the agent, runs
 * DownloadRemoteInventory and answers with an inventoryFiles table.
 */
public class DownloadRemoteInventoryServer extends ServiceSkeleton {
    private DownloadRemoteInventory.InputParams[] inputParams;

    public DownloadRemoteInventoryServer()
    {
        super("23");
    }

    @Override
    public int doProcess()
    {
        trace.entry("doProcess");

        int intServiceRetCode = 0;
        int intReplyCode = 0;
        boolean success = true;

        try
        {

            // The table is read before the end-of-request check because it comes before the end
            // marker in the request. A failure here returns its code (3 or 2) directly.
            intReplyCode = fetchRemoteInventories();
            if (intReplyCode != 0)
            {
            	closeResponseContent(intReplyCode, intServiceRetCode,
                        SCPerror.getMessage(intReplyCode));
            	return intReplyCode;
            }

            getLine();
            if (!isWellEndedRequest())
            {
                // request is not terminated as expected -> ERROR
                trace.jlog("doProcess", "Wrong end request : value =" + getLastString());
                intReplyCode = 3;

                closeResponseContent(intReplyCode, intServiceRetCode,
                        SCPerror.getMessage(intReplyCode));
                return intReplyCode;
            }

            DownloadRemoteInventory action = new DownloadRemoteInventory();
            /**
             * set input parameters for the business logic implementation
             */
            action.setAgentId(getAgentID());
            // This line is reached only after fetchRemoteInventories returned 0, which always
            // assigns inputParams.
            action.setInputParams(inputParams);
            success = action.execute();
            intServiceRetCode = action.getReturnCode();

            // business logic failed execution
            if (!success)
            {
                trace.jtrace("doProcess", "The businness service execution FAILED");
                // The SCP code is still 0 here, so the failure is reported through the service
                // return code only.
                closeResponseContent(intReplyCode, intServiceRetCode,
                        SCPerror.getMessage(intReplyCode));
                return intReplyCode;
            }

            trace.jtrace("doProcess", "The businness service has been executed with SUCCESS");

            /**
             * DownloadRemoteInventory should return the output params after the execution of the
             * business logic
             */
            DownloadRemoteInventory.OutputParams[] outputParams = action.getOutputParams();

            // write output data towards the socket
            writeResponse(outputParams);

            // business logic executed with success
            // CLOSE THE RESPONSE
            closeResponseContent(intReplyCode, intServiceRetCode,
                    SCPerror.getMessage(intReplyCode));

        }
        catch (Exception e)
        {
            trace.jerror("doProcess", e);
            // This covers failures in execute, getOutputParams and writing the reply. The response
            // is closed with code 2 and the exception text.
            intReplyCode = 2;
            closeResponseContent(intReplyCode, intServiceRetCode, SCPerror
                    .getMessage(intReplyCode)
                    + "/" + e);
            return intReplyCode;
        }
        trace.exit("doProcess");
        return 0;
    }

    /**
     * <p>This method fetches data from socket, parses them and memorizes them into the
     * inputParams field of this class.</p>
     *
     * @return SCP_return_code defined in SCPerror class.
     *
     */
    private int fetchRemoteInventories()
    {
        // Reads the remoteInventories table into inputParams. Returns 3 when a start or end marker
        // is wrong, and 2 on any exception, such as a scan time that is not a number. Returns 0
        // otherwise.
        trace.entry("fetchRemoteInventories");
        String tableName = "remoteInventories";
        List inRemoteInventories = new ArrayList(); // list of remote inventory objects
        // definitions for tracing, data and error area
        String strResponseLine = null; // line before go to protocol stage
        ScpIterator ccLineScpIterator = null;
        DownloadRemoteInventory.InputParams rmtInvEntryObj = null; // entry of a table
        int countRecord = 0; // counter of lines fetched from stream

        try
        {
            strResponseLine = getLine(); // reads in data from stream, it should start the
                                         // remoteInventories table
            if (strResponseLine != null || !isStartTable(tableName))
            {
                // the table has incorrect start -> ERROR
                trace.jlog("fetchRemoteInventories", "Wrong Data fetching table " + tableName
                        + ": no start table");
                return 3;
            }

            // there is a table to read with element to manage
            while ((ccLineScpIterator = getComplexLine()) != null)
            {
                rmtInvEntryObj = null;
                // Only rows of exactly three fields are kept and counted. Other rows are skipped
                // without error, so a row with four fields yields no entry.
                if (ccLineScpIterator.size() == 3)
                {
                    rmtInvEntryObj = fetchRemoteInventoryLine(ccLineScpIterator);
                    countRecord++;
                }
                if (rmtInvEntryObj != null)
                    inRemoteInventories.add(rmtInvEntryObj);
            }
            // The loop ends only when getComplexLine returns null. The table must then be closed
            // by its end marker, or code 3 is returned.
            if (ccLineScpIterator == null && !isEndTable(tableName))
            {
                // the table does not end -> ERROR
                trace.jlog("fetchRemoteInventories", "Wrong Data fetching table " + tableName
                        + ": no end table");
                return 3;
            }
            trace.jdata("fetchRemoteInventories", "Number of items fetched=" + countRecord);
            trace.jtrace("fetchRemoteInventories", "End of the fetch table " + tableName);
        } // try
        catch (Exception e)
        {
            trace.jerror("fetchRemoteInventories", e);
            // return GENERIC_SERVER_ERROR scp error code
            return 2;
        }
        // The array is sized to the kept rows, so an empty table gives an empty array, not null.
        inputParams = new DownloadRemoteInventory.InputParams[inRemoteInventories.size()];
        inRemoteInventories.toArray(inputParams);
        trace.exit("fetchRemoteInventories");
        return 0;

    }

    /**
     * <p>This method fetches a single remote inventory line.</p>
     *
     * @return an object persisting in remote inventory info.
     *
     */

    private DownloadRemoteInventory.InputParams fetchRemoteInventoryLine(ScpIterator ccLineScpIterator)
    {
        trace.entry("fetchRemoteInventoryLine");

        DownloadRemoteInventory.InputParams obj = new DownloadRemoteInventory.InputParams();

        // Fields come in the order host name, export name, scan time, and each is trimmed before
        // use.
        String hostName = ccLineScpIterator.next();
        obj.setHostname(hostName.trim());
        String exportName = ccLineScpIterator.next();
        obj.setExportName(exportName.trim());
        // scan time arrives in seconds and is stored in milliseconds
        long scanTime = Long.parseLong(ccLineScpIterator.next().trim()) * 1000L;
        // For example, 1700 seconds becomes 1,700,000 ms. The product is computed in long.
        obj.setScanTime(scanTime);

        trace.exit("fetchRemoteInventoryLine");
        return obj;
    }

    /**
     * Writes the response back to the socket
     * @param outputParams outputParams
     * @throws IOException if an error occures
     */
    private void writeResponse(DownloadRemoteInventory.OutputParams[] outputParams) throws IOException{
        // Writes one inventoryFiles row per output entry: URI, mount point, export name and scan
        // time. An empty array still sends the table open and close markers.
        trace.entry("writeResponse");
        String name = "inventoryFiles";
        ScpContainer reply = new ScpContainer();
        openTable(name);

        for (int i = 0; i < outputParams.length; i++){
            DownloadRemoteInventory.OutputParams o = outputParams[i];
            // The container is reused for every row, so it must be emptied or the fields of
            // earlier rows would be sent again.
            reply.removeAllElements();
            reply.add(o.getUri());
            reply.add(o.getMountPoint());
            reply.add(o.getExportName());

            // -1 marks a missing scan time and is sent as null. Other values go back from
            // milliseconds to seconds with truncation, e.g. 1,700,999 ms becomes 1700.
            Long scanTime = o.getScanTime() == -1L ? null : Long.valueOf(o.getScanTime() / 1000);
            reply.add(scanTime);

            putComplexLine(reply.iterator());
        }

        closeTable(name);
        trace.exit("writeResponse");
    }


}
