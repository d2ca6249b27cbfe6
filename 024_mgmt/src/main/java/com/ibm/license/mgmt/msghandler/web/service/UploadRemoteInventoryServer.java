/*
 * Handles a multipart remote inventory upload. After the opening end-line check it repeatedly
 * reads an SCP body part with five header lines and a closing line, then a file part whose body is
 * the matched signature, and collects one InputParams per pair. At least one file is required; the
 * list and agent id then go to the UploadRemoteInventory action. Any failed read closes the
 * response with its code and returns it, so nothing reaches the business logic.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.FSScanInfoBO;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.web.blaction.UploadRemoteInventory;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class UploadRemoteInventoryServer extends MultipartServiceSkeleton {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	public UploadRemoteInventoryServer() {
		super("22");
		this.setNoDataloss(false);
	}

	@Override
	public int doProcess() {
		int httpRc = 0;
		int serviceRc = 0;
		this.trace.entry("doProcess()");
		int messageContent = 0;
		try {
			this.getLine();

			if (!this.isWellEndedRequest()) {
				this.trace.jlog("UploadRemoteInventoryServer::doProcess()",
						"Wrong end request : value =" + this.getLastString());
				httpRc = 3;
				this.closeResponseContent(httpRc, serviceRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			List<UploadRemoteInventory.InputParams> scanInfoList = new ArrayList<UploadRemoteInventory.InputParams>();
			// The loop runs while getNextMultipartScpBody returns 0; any nonzero result ends it
			// without an error.
			while (this.getNextMultipartScpBody() == 0) {
				String operatingSystem = this.getLine().trim();
				String scanTimeAsString = this.getLine().trim();
				// The value is read as seconds and truncated to whole minutes in milliseconds: 125
				// gives 125 / 60 = 2, times 60000 = 120000.
				long scanTime = (Long.parseLong(scanTimeAsString) / 60) * 60000;
				String hostName = this.getLine().trim();
				String exportedDirectory = this.getLine().trim();
				String mountPoint = this.getLine().trim();

				this.trace
						.jdata(
								"UploadRemoteInventoryServer::doProcess()",
								"OS name=" + operatingSystem + ",scan time="
										+ new Date(scanTime) + ",host name="
										+ hostName + ",exported directory="
										+ exportedDirectory + ",mount point="
										+ mountPoint);
				this.getLine();

				// Each body part must end with the expected end line before its file part is read.
				if (!this.isWellEndedRequest()) {
					this.trace
							.jlog("UploadRemoteInventoryServer::doProcess()",
									"Wrong end request : value ="
											+ this.getLastString());
					httpRc = 3;
					this.closeResponseContent(httpRc, serviceRc, SCPerror
							.getMessage(httpRc));
					return httpRc;
				}

				// A file part must follow every body part; a failure here abandons the whole
				// request.
				httpRc = this.getNextMultipartFile();
				if (httpRc != 0) {
					this.trace
							.jlog("UploadRemoteInventoryServer::doProcess()",
									"Error calling getNextMultipartFile");
					this.closeResponseContent(httpRc, serviceRc, SCPerror
							.getMessage(httpRc));
					return httpRc;
				}

				messageContent++;

				String content = this.getFullBodyAsString();

				FSScanInfoBO scanInfo = new FSScanInfoBO();
				scanInfo.setOperatingSystem(operatingSystem);
				scanInfo.setScanTime(new Date(scanTime));
				scanInfo.setMountPoint(mountPoint);
				scanInfo.setMatchedSignature(content);

				scanInfoList.add(new UploadRemoteInventory.InputParams(hostName,
						exportedDirectory, scanInfo));
			}

			// A request with no body parts gets here with no files and is rejected with 3.
			if (messageContent == 0) {
				this.trace.jlog("UploadRemoteInventoryServer::doProcess()",
						"Wrong format, no files included");
				httpRc = 3;
				this.closeResponseContent(httpRc, serviceRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			this.trace.jdata("UploadRemoteInventoryServer::doProcess(",
					"File received=" + messageContent);

			UploadRemoteInventory uploadRemoteInventory = new UploadRemoteInventory();
			uploadRemoteInventory.setScanInfos(scanInfoList);
			uploadRemoteInventory.setAgentOid(this.getAgentID());

			boolean executedWithSuccess = uploadRemoteInventory.execute();
			serviceRc = uploadRemoteInventory.getReturnCode();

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
									Integer.toString(serviceRc) });
			this.closeResponseContent(httpRc, serviceRc, SCPerror
					.getMessage(httpRc));
		} catch (Exception e) {
			this.trace.error(e);
			// Any exception, such as a non-numeric scan time, maps to 3 with its text appended to
			// the message.
			httpRc = 3;
			this.closeResponseContent(httpRc, serviceRc, SCPerror
					.getMessage(httpRc)
					+ '/' + e);
			return httpRc;
		}

		this.trace.exit("doProcess()");

		return httpRc;
	}
}
