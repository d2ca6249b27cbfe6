/*
 * Parses a remoteFileSystems table of host name, mount point and exported directory rows. It
 * groups them into a map from shared file system to this agent's mount assignments, checks the
 * closing line, then passes the map and agent id to the UploadRemoteFileSystemInfo action.
 * fetchRemoteFileSystems must run first because it consumes the table lines that come before the
 * end line read in doProcess. Every failure closes the response with SCP code 3 and returns it.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.FSAssignmentBO;
import com.ibm.license.mgmt.bl.SharedFileSystemBO;
import com.ibm.license.mgmt.core.blaction.UploadRemoteFileSystemInfo;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UploadRemoteFileSystemInfoServer extends ServiceSkeleton {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public UploadRemoteFileSystemInfoServer() {
		super("21");
	}

	@Override
	public int doProcess() {
		int httpRc = 0;
		int transRc = 0;
		this.trace.entry("doProcess()");

		try {
			Map<SharedFileSystemBO, List<FSAssignmentBO>> remoteFileSystems = new HashMap<SharedFileSystemBO, List<FSAssignmentBO>>();
			httpRc = this.fetchRemoteFileSystems(remoteFileSystems);
			if (httpRc != 0) {
				this.closeResponseContent(httpRc, transRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			// Reads the line after the table, which isWellEndedRequest then checks.
			this.getLine();

			if (!this.isWellEndedRequest()) {
				this.trace.jlog("doProcess()",
						"Wrong end request : value =" + this.getLastString());
				httpRc = 3;
				this.closeResponseContent(httpRc, transRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			UploadRemoteFileSystemInfo uploadRemoteFileSystemInfo = new UploadRemoteFileSystemInfo();
			uploadRemoteFileSystemInfo.setRemoteFileSystems(remoteFileSystems);
			uploadRemoteFileSystemInfo.setAgentOid(this.getAgentID());

			boolean executedWithSuccess = uploadRemoteFileSystemInfo.execute();

			// The business return code only goes into the response; httpRc remains 0 on this path.
			transRc = uploadRemoteFileSystemInfo.getReturnCode();

			if (executedWithSuccess) {
				this.trace
						.jtrace("doProcess()",
								"The businness service has been executed with SUCCESS");
			} else {
				this.trace.jtrace("doProcess()",
						"The businness service execution FAILED");
			}

			this.trace
					.jtrace(
							"doProcess()",
							"Upload Event executed with scp return code={0} service return code={1}",
							new Object[] { Integer.toString(httpRc),
									Integer.toString(transRc) });
			this.closeResponseContent(httpRc, transRc, SCPerror
					.getMessage(httpRc));
		} catch (Exception e) {
			this.trace.error(e);
			httpRc = 3;
			this.closeResponseContent(httpRc, transRc, SCPerror
					.getMessage(httpRc)
					+ '/' + e);
			return httpRc;
		}

		this.trace.exit("doProcess()");
		return httpRc;
	}

	/**
	 * Returns 0 when the table is opened and closed and every row has exactly three tokens,
	 * otherwise 3. Rows read before a failure stay in the map.
	 */
	private int fetchRemoteFileSystems(
			Map<SharedFileSystemBO, List<FSAssignmentBO>> remoteFileSystems) {
		int numOfTokens = 3;

		int httpRc = 0;
		int actualNumberOfItems = 0;
		String tableName = "remoteFileSystems";

		try {
			this.trace.jtrace("fetchRemoteFileSystems()",
					"Starting to fetch table {0}", tableName);
			// The start is accepted only when getLine returns null and isStartTable confirms the
			// table name.
			if (this.getLine() != null || !this.isStartTable(tableName)) {
				httpRc = 3;
				this.trace.jlog("fetchRemoteFileSystems()",
						"Wrong Data fetching table " + tableName
								+ ": no start table");
			} else {
				httpRc = 0;
				ScpIterator scpIt = this.getComplexLine();
				while (scpIt != null && httpRc == 0) {
					if (scpIt.size() == numOfTokens) {
						// Token order is host name, mount point, exported directory. The mount
						// point goes into the assignment and the other two into the key.
						String hostName = scpIt.next().trim();
						String mountPoint = scpIt.next().trim();
						String exportedDirectory = scpIt.next().trim();

						SharedFileSystemBO sharedFileSystem = new SharedFileSystemBO();
						sharedFileSystem.setHostName(hostName);
						sharedFileSystem
								.setExportedDirectory(exportedDirectory);

						FSAssignmentBO fsAssignment = new FSAssignmentBO();
						fsAssignment.setAgentOid(this.getAgentID());
						fsAssignment.setMountPoint(mountPoint);

						List<FSAssignmentBO> fsAssignments;
						// Rows whose keys are equal under SharedFileSystemBO's equals and hashCode
						// share one list; a new key gets a fresh list stored in the map.
						if (remoteFileSystems.containsKey(sharedFileSystem)) {
							fsAssignments = remoteFileSystems
									.get(sharedFileSystem);
						} else {
							fsAssignments = new ArrayList<FSAssignmentBO>();
							remoteFileSystems.put(sharedFileSystem,
									fsAssignments);
						}
						fsAssignments.add(fsAssignment);

						actualNumberOfItems++;
					} else {
						// A wrong token count stops the loop after this row.
						httpRc = 3;
						this.trace.jlog("fetchRemoteFileSystems()",
								"Wrong Data fetching table " + tableName
										+ ": wrong number of tokens="
										+ scpIt.size());
					}

					scpIt = this.getComplexLine();
				}

				// If the loop ran out of lines, the last marker must end this table. When the loop
				// stopped on a bad row, the iterator is non-null and httpRc is already 3.
				if (scpIt == null && !this.isEndTable(tableName)) {
					httpRc = 3;
					this.trace.jlog("fetchRemoteFileSystems()",
							"Wrong Data fetching table " + tableName
									+ ": no end table");
				}
			}

			this.trace.jdata("fetchRemoteFileSystems()",
					"Number of items fetched={0}", actualNumberOfItems);
			this.trace.jtrace("fetchRemoteFileSystems()",
					"End of the fetch table {0}", tableName);
		} catch (Exception e) {
			this.trace.error(e);
			// Any exception during the fetch also yields 3.
			httpRc = 3;
		}

		return httpRc;
	}
}
