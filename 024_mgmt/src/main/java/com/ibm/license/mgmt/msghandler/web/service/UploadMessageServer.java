/*
 * Handles a multipart message upload. After the two header lines it reads an SCP body part holding
 * the agent's service return code, then a file part whose name becomes the message id and whose
 * body becomes the message. The message goes to UploadFullHwScan only when IsHSIdAction, run
 * first, reports that full hardware scans are accepted; otherwise it is logged and dropped with
 * success. Each failed read closes the response with its SCP code and returns it.
 */
package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.core.actions.IsHSIdAction;
import com.ibm.license.mgmt.core.blaction.MessageInfo;
import com.ibm.license.mgmt.core.blaction.UploadFullHwScan;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.util.copyright.Copyright;

import java.util.ArrayList;
import java.util.List;

/**
 * <strong>Upload Message Server</strong> Receives an uploaded message and
 * passes it to the Business Logic
 */
public class UploadMessageServer extends MultipartServiceSkeleton {

	// Constant definitions
	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	// Constructor

	public UploadMessageServer() {
		super("20");
		this.setNoDataloss(false);
	}

	/**
	 * Server Class - Uploads non inventory information entry (valid file)
	 * 
	 * @return SCP Return Code: 0 if ok
	 */
	@Override
	public int doProcess() {

		int httpRc = 0;
		int serviceRc = 0;
		int messageContent = 0;
		this.trace.entry("UpdateMessageServer::doProcess()");

		try {

			// check whether full hardware scans can be uploaded to this server
			IsHSIdAction isHSId = new IsHSIdAction();
			isHSId.execute();

			// skip the two header lines
			this.getLine();
			this.getLine();

			if (!this.isWellEndedRequest()) {
				this.trace.jlog("UpdateMessageServer::doProcess()",
						"Wrong end request : value =" + this.getLastString());
				httpRc = 3;
				this.closeResponseContent(httpRc, serviceRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			// received messages
			List<MessageInfo> messageInfos = new ArrayList<MessageInfo>();

			// A nonzero result from reading the SCP body part is returned unchanged as the SCP
			// code.
			httpRc = this.getNextMultipartScpBody();
			if (httpRc != 0) {
				this.trace.jlog("UploadMessageServer::doProcess()",
						"Error calling getNextMultipartFile");
				this.closeResponseContent(httpRc, serviceRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			this.trace.jdata("UploadMessageServer::doProcess()", "agent id="
					+ this.getAgentID());

			// read service return code
			this.getLine();
			// The first body line is skipped and the second holds the service return code. A
			// non-numeric value throws and ends in rc 2.
			int messageServiceRc = Integer.parseInt(this.getLine());
			this.trace.jdata("UploadMessageServer::doProcess()",
					"Service ret code=" + messageServiceRc);

			this.getLine(); // read next line in buffer

			if (!this.isWellEndedRequest()) {
				this.trace.jlog("UploadMessageServer::doProcess()",
						"Wrong end request : value =" + this.getLastString());
				httpRc = 3;
				this.closeResponseContent(httpRc, serviceRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			// File proceeding
			httpRc = this.getNextMultipartFile();
			if (httpRc != 0) {
				this.trace.jlog("UploadMessageServer::doProcess()",
						"Error calling getNextMultipartFile");
				this.closeResponseContent(httpRc, serviceRc, SCPerror
						.getMessage(httpRc));
				return httpRc;
			}

			// file name
			// eliminate the quotes
			String messageId = this.getFileName().substring(1,
					this.getFileName().length() - 1);
			// messageId, built just above, drops the first and last characters of the file name,
			// which are the surrounding quotes. A name shorter than two characters throws and ends
			// in rc 2.
			this.trace.jdata("UpdateMessageServer::doProcess()",
					"File name: " + messageId);

			String message = this.getFullBodyAsString();

			// The message text is stored as UTF-8 bytes.
			messageInfos.add(new MessageInfo(this
					.getAgentID(), messageServiceRc, messageId, message
					.getBytes("UTF-8")));

			this.trace.jdata("UpdateMessageServer::doProcess(",
					"Message received=" + messageContent);

			boolean executedWithSuccess = true;
			UploadFullHwScan buLogic = new UploadFullHwScan();

			// When isHSId is false the business action never runs, so serviceRc stays 0 and
			// success is logged.
			if (!isHSId.isHSId()) {
				this.trace
						.jlog("UploadMessageServer::doProcess()",
								"Uploading of full hardware scan results to LMT server is not possible");
				executedWithSuccess = true;

			} else {
				buLogic.setMessage(messageInfos);
				executedWithSuccess = buLogic.execute();
				serviceRc = buLogic.getReturnCode();
			}

			if (executedWithSuccess) {
				this.trace.jlog("doProcess()",
						"The businness service has been executed with SUCCESS");
			} else {
				this.trace.jlog("doProcess()",
						"The businness service execution FAILED");
			}

			// Return code treatments
			this.trace
					.jtrace(
							"doProcess()",
							"Upload Message executed with scp return code={0} service return code={1}",
							new Object[] { Integer.toString(httpRc),
									Integer.toString(serviceRc) });
			this.closeResponseContent(httpRc, serviceRc, SCPerror
					.getMessage(httpRc));

			// uncaught exception
		} catch (Exception e) {
			// Any exception maps to rc 2 with its text appended to the message.
			httpRc = 2;
			this.trace.error(e);
			this.closeResponseContent(httpRc, serviceRc, SCPerror
					.getMessage(httpRc)
					+ '/' + e);
			return httpRc;
		}
		this.trace.exit("UploadMessageServer::doProcess()");
		// httpRc is always 0 here, because every nonzero code has already returned.
		return 0;

	}

}
