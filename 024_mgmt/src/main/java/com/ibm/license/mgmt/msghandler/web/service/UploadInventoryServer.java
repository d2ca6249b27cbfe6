/*
 * Reads an inventory upload: a scan-time line, optionally a local scan-time line, an
 * inventory_records table, then the closing !XML line. It passes the parsed records, the agent id
 * and both times to the UploadInventory business action. doProcess fixes the order of reads on the
 * shared request reader and delegates the table to fetchInventoryInfo, which is static and reads
 * through the ServiceSkeleton it is given. Every failure closes the response with an SCP code and
 * returns that code; the business return code goes only into the response.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.AgentInventoryBO;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.blaction.UploadInventory;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.sql.Timestamp;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * <strong>UploadInventoryServer</strong> Fetch software inventory and send the
 * information to the Business Logic
 */
public class UploadInventoryServer extends ServiceSkeleton {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Constructor for the UploadInventoryServer class. No parameter.
	 */
	public UploadInventoryServer() {
		super("15");
	}

	@Override
	public int doProcess() {
		this.trace.entry("doProcess()");
		int rc = 0;
		int transRc = 0;
		// Both flags come from the protocol version in use. hasLocalCreationTime decides whether a
		// second time line and a fifth table column are read.
		boolean hasHostPartitionId = Version.compareVersion(this.getVersionInUse(), "2.3") < 0;
		boolean hasLocalCreationTime = Version.compareVersion(this
				.getVersionInUse(), "7.1") >= 0;

		if (!hasHostPartitionId) {
			// protocol versions 2.3 and later are rejected
			rc = 5;
			closeResponseContent(rc, transRc, SCPerror.getMessage(rc));
			return rc;
		} else {
			try {
				List<AgentInventoryBO> inventoryInfos = new LinkedList<AgentInventoryBO>();

				// Integer division truncates to the whole minute: 1234567 ms gives 1234567 / 60000
				// = 20, times 60000 = 1200000. A non-numeric line throws and ends in rc 2 below.
				long creationTime = Long.parseLong(this.getLine()) / 60000
						* 60000;
				Date scanTime = new Date(creationTime);
				Date localScanTime = null;
				if (hasLocalCreationTime) {
					long localCreationTime = Long.parseLong(this.getLine())
							/ 60000 * 60000;
					localScanTime = new Date(localCreationTime);
				}
				// fetchInventoryInfo consumes the table lines from this same reader and fills
				// inventoryInfos; it returns 0, 2 or 3.
				rc = UploadInventoryServer.fetchInventoryInfo(inventoryInfos,
						this, hasLocalCreationTime, this.getAgentID(),
						scanTime, this.trace);

				// Management of the fetch Transaction return code
				if (rc != 0) {
					closeResponseContent(rc, transRc, SCPerror.getMessage(rc));
					return rc;
				}

				// end : !XML request
				this.getLine(); // read !XML line
				// isWellEndedRequest judges the line read just above. Anything else ends the
				// request with rc 3 before any business call.
				if (!this.isWellEndedRequest()) {
					this.trace.jlog("doProcess()",
							"Wrong end request : value=" + this.getLastString());
					rc = 3;
					closeResponseContent(rc, transRc, SCPerror.getMessage(rc));
					return rc;
				}

				// transmit info to UploadInventory business logic
				UploadInventory businessLogic = new UploadInventory();
				businessLogic.setInventoryInfo(inventoryInfos);
				businessLogic.setAgentOid(this.getAgentID());
				businessLogic.setScanTime(scanTime);
				businessLogic.setLocalScanTime(localScanTime);
				businessLogic.execute();
				transRc = businessLogic.getReturnCode();

				this.trace
						.jtrace(
								"doProcess()",
								"Update Agent Inventory executed with scp return code={0} service return code={1}",
								new Object[] { Integer.toString(rc),
										Integer.toString(transRc) });
				closeResponseContent(rc, transRc, SCPerror.getMessage(rc));

			} catch (Exception e) {
				// Management of uncaught exception
				this.trace.jerror("doProcess()", e);
				// Any unexpected exception here, such as a bad time line, maps to rc 2 with the
				// exception text appended to the message.
				rc = 2;

				closeResponseContent(rc, transRc,
						SCPerror.getMessage(rc) + "/" + e);
				return rc;
			}
		}

		// return SCP return code only.
		this.trace.exit("doProcess()");
		return rc;

	}

	/**
	 * Parses inventory_records into AgentInventoryBO objects that all share agentOid and scanTime.
	 * Returns 0 on success, 3 for a bad table start, end or column count, and 2 for any other
	 * exception such as a non-numeric component OID.
	 */
	static int fetchInventoryInfo(List<AgentInventoryBO> inventoryInfos,
			ServiceSkeleton ev, boolean hasLocalCreationTime, long agentOid,
			Date scanTime, TraceHandler.TraceFeeder tf) {
		// error management
		int rc = 0;

		String tableName = "inventory_records";
		int actualNumberOfItems = 0;
		// Rows hold component OID, scope, scope id and MI reason, plus a remote flag as a fifth
		// column when hasLocalCreationTime is set.
		int numOfColumns = 4;
		if (hasLocalCreationTime) {
			numOfColumns = 5;
		}
		try {
			tf.jtrace("fetchInventoryInfo()",
					"Starting to fetch Inventory Info");
			// Proceed to Table data iteration
			if (null == ev.getLine() && ev.isStartTable(tableName)) {
				ScpIterator scpIt = ev.getComplexLine();
				while (scpIt != null && rc == 0) {

					AgentInventoryBO inventoryInfo = new AgentInventoryBO();
					inventoryInfo.setAgentId(agentOid);
					inventoryInfo.setScanTime(new Timestamp(scanTime.getTime()));

					if (scpIt.size() == numOfColumns) {
						// get Component Item's OID
						String itemOIDasString = null;
						itemOIDasString = scpIt.next();
						long itemOID = new Long(itemOIDasString.trim())
								.longValue();
						inventoryInfo.setComponentId(new Long(itemOID));
						// get MM_SCOPE
						String scope = scpIt.next();
						inventoryInfo.setScope(scope);

						// get SCOPE_ID
						String scopeId = scpIt.next();
						inventoryInfo.setScopeId(scopeId);

						// get MI Reason
						int miReason = new Integer(scpIt.next().trim())
								.intValue();
						inventoryInfo.setMiReason(new Integer(miReason));

						if (hasLocalCreationTime) {
							// get Is Remote flag
							int isRemoteInt = new Integer(scpIt.next().trim())
									.intValue();
							// Any nonzero number marks the record remote, for example 1 or -1; 0
							// gives false.
							inventoryInfo.setRemote(isRemoteInt != 0);
						} else {
							inventoryInfo.setRemote(false);
						}

						actualNumberOfItems++;
					} else {
						rc = 3;
						tf.jlog("fetchMeasures()",
								"Wrong Data fetching table " + tableName
										+ ": wrong number of tokens="
										+ scpIt.size());
					}

					// Put the item into the inventory list
					inventoryInfos.add(inventoryInfo);

					// next SCP request line
					scpIt = ev.getComplexLine();

				} // While
				// A null iterator means no more rows. The reader must then be at the end of
				// inventory_records, otherwise DataException(3) is thrown and becomes rc 3.
				if (scpIt == null && !ev.isEndTable(tableName)) {
					tf
							.log("Wrong Data fetching inventory records: no end table");
					throw new DataException(3);
				}
			} else {
				rc = 3;
				tf.jlog("fetchInventoryInfo", "Wrong init table inv records");
			}

			// This runs on every path that gets here, including after a bad start or a bad row. A
			// throw here sets rc from the DataException code, 3.
			if (!ev.isEndTable(tableName)) {
				tf.log("Wrong Data fetching inventory records: no end table");
				throw new DataException(3);
			}
			tf
					.jdata("fetchInventoryInfo",
							"Number of inventory infos fetched={0}",
							actualNumberOfItems);

		} // Trap of planned errors
		catch (DataException e) {
			tf.jerror("fetchInventoryInfo(List)", e);
			rc = e.getErrorCode();
		} // Trap of unprevented errors
		catch (Exception e) {
			tf.error(e);
			rc = 2;
		}

		tf.jtrace("fetchInventoryInfo(List)",
				"End of the fetch of Inventory Info");
		return rc;
	}

}
