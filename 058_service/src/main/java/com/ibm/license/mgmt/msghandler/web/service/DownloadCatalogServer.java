package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.swcat.ExtendedSignatureCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SWCompEntitleCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SWComponentBO;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.scp.util.LineAssembler;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpContainer;
import com.ibm.license.mgmt.msghandler.web.blaction.DownloadCatalog;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.List;

/**
 * 3 Download Agent Catalog. Check if the Catalog is updated and, if yes,
 * download It.
 */
public class DownloadCatalogServer extends ServiceSkeleton {

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Stays false until the handler's start method runs for components, and it keeps its value
	 * between requests on the same instance.
	 */
	boolean IS_AT_LEAST_PROTOCOL_22_0_1;

	/**
	 * Recomputed at the beginning of each doProcess call from the protocol version in use.
	 */
	boolean IS_AT_LEAST_PROTOCOL_7_1;

	public DownloadCatalogServer() {
		super("3");
	}

	@Override
	public int doProcess() {
		int scpReturnCode = 0;
		int logicReturnCode = 0;
		String osName = null;
		boolean fileShouldBeSend = false;
		boolean status = true;

		IS_AT_LEAST_PROTOCOL_7_1 = Version.compareVersion(this
				.getVersionInUse(), "7.1") >= 0;

		try {
			long agentId = getAgentID();

			// Older protocols do not send the OS name or the flag, so these two lines are read
			// only here; reading them otherwise would shift the download time onto the wrong line.
			// Any nonzero integer turns the flag on, and text that is not a number throws, which
			// the catch below turns into code 2.
			if (IS_AT_LEAST_PROTOCOL_7_1) {
				// (7.1) get OS name
				osName = getLine();
				// (7.1) get FileShouldBeSend flag
				fileShouldBeSend = Integer.parseInt(getLine()) != 0;
			}

			// get date from the request (1)
			long downloadTime = Long.parseLong(getLine());

			trace.jdata("doProcess()",
					"Download catalog parameters: agentId={0} time={1}",
					new Object[] { Long.toString(agentId),
							Long.toString(downloadTime) });
			// get last string... (2)
			getLine();

			// Code 3 marks a badly ended request; the logic return code is still 0 at this point.
			if (!isWellEndedRequest()) {
				trace.jdebug("doProcess()",
						"Error during parsing of end request");
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, logicReturnCode,
						SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			// The handler gets the same service instance so that its callbacks can read the
			// catalog update time from it.
			DownloadCatalog businnessService = new DownloadCatalog(
					this.getVersionInUse());

			businnessService
					.setHandler(new ScpDownloadCatalogHandler(businnessService));
			businnessService.setAgentID(agentId);
			businnessService.setDownloadTime(downloadTime);

			if (IS_AT_LEAST_PROTOCOL_7_1) {
				businnessService.setOsName(osName);
				businnessService.setFileShouldBeSend(fileShouldBeSend);
			}

			// catalog new/modified components 
			status = businnessService.execute();
			logicReturnCode = businnessService.getReturnCode();

			// On failure the SCP code stays 0, and only the logic return code from the service
			// carries the error.
			if (!status) {
				trace
						.jdebug("doProcess", "Error in business service execution...");
				closeResponseContent(scpReturnCode, logicReturnCode,
						SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}
			if (businnessService.getReturnCode() == -507) {
				// the catalog is too large: redirect to its file location
				trace
						.jdata(
								"doProcess()",
								"The catalog to download is too large. The redirection location is: {0}",
								businnessService
										.getCatalogFileURI(getContextPath()));
				// Return code -507 ends the request here with a redirect, so closeResponseContent
				// is never called and no hash is written.
				this.setTemporanyMoved(businnessService
						.getCatalogFileURI(getContextPath()));
				return scpReturnCode;
			} else if (businnessService.getReturnCode() != 2) {

				// if no error was before, write the hash of the file (4)
				long catalogHash = businnessService.getCatalogHash();
				// This is reached for any return code other than -507 and 2; with code 2 the
				// response is closed without a hash line.
				putLine(Long.toString(catalogHash));
				trace.jtrace("doProcess()", "Sent " + catalogHash + " hash");

				logicReturnCode = businnessService.getReturnCode();
			}

			closeResponseContent(scpReturnCode, logicReturnCode,
					SCPerror.getMessage(scpReturnCode));
			trace
					.jtrace(
							"doProcess()",
							"Download Catalog successfull - scp return code={0} service return code={1}",
							new Object[] { Integer.toString(scpReturnCode),
									Integer.toString(logicReturnCode) });
		} catch (Exception e) {
			trace.error(e);
			trace
					.jlog("doProcess()",
							"Exception during Download Catalog execution...");
			// Any exception, including the parse errors above, becomes code 2, and the exception
			// text is appended to the message.
			scpReturnCode = 2;
			closeResponseContent(scpReturnCode, logicReturnCode, SCPerror
					.getMessage(scpReturnCode)
					+ "/" + e);
		}

		return scpReturnCode;
	}

	/**
	 * Writes the service's component and signature results as table rows in the response, reusing
	 * one container for every row.
	 */
	private class ScpDownloadCatalogHandler implements
			DownloadCatalog.DownloadCatalogHandler {

		final String COPYRIGHT = Copyright.COPYRIGHT_2007;

		private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(this.getClass());

		private ScpContainer data = new ScpContainer();

		private DownloadCatalog service;

		public ScpDownloadCatalogHandler(DownloadCatalog service) {
			this.service = service;
		}

		public void start(DownloadCatalog.DownloadCatalogHandler.BOType type) throws IOException {

			trace.entry("start(" + type + ")");

			if (type == DownloadCatalog.DownloadCatalogHandler.BOType.COMPONENTS) {
				// Computed per start, so it reflects the version of the request that is currently
				// running.
				IS_AT_LEAST_PROTOCOL_22_0_1 = Version.compareVersion(
						getVersionInUse(), "2.2.0.1") >= 0;
				// Newer protocols receive a section count of "1" before the update time.
				if (IS_AT_LEAST_PROTOCOL_22_0_1) {
					// send number of data sections written
					putLine("1");
				}

				// write the last update time (5)
				putLine(Long.toString(service.getCatalogUpdateTime()));

				openTable("components");
			} else {
				openTable("files");
			}

			trace.exit("start");
		}

		public void handle(SWCompEntitleCompositeBO comp,
				boolean isHSId) throws IOException, SlmException {

			trace.entry("handle(" + comp + ")");

			// The container is shared across calls, so it must be cleared before each row is
			// built.
			data.removeAllElements();

			data.add(comp.getCompOid());

			// A null active value is written as 0.
			data
					.add(comp.isActive() == null ? 0 : comp
							.isActive().booleanValue() ? 1 : 0);
			// A null MI status falls back to this default; for example, null with isHSId true
			// writes 1, and null with isHSId false writes 0.
			int defaultMiStatus = 0;
			if (isHSId) {
				defaultMiStatus = 1;
			}
			data.add(comp.isMiStatus() == null ? defaultMiStatus : (comp
					.isMiStatus().booleanValue()) ? 1 : 0);
			data.add(comp.isDeleted() ? 1 : 0);

			putComplexLine(data.iterator());

			trace.exit("handle");
		}

		public void handle(ExtendedSignatureCompositeBO signature,
				List<SWComponentBO> linkedComponents) throws IOException {

			trace.entry("handle(" + signature + "," + linkedComponents + ")");

			data.removeAllElements();

			/*
			 * catoid: 
			 * filename, 
			 * filesize, 
			 * signaturetype, 
			 * signatureversion, 
			 * signaturedigest, 
			 * eschecksum, 
			 * list<coid>
			 */

			if (IS_AT_LEAST_PROTOCOL_22_0_1) {
				data.add(signature.getOid());
			}

			data.add(signature.getName());

			data.add(signature.getFileSize());

			data.add(signature.getSigType());

			data.add(signature.getSigScope());

			data.add(signature.getSigValue());

			data.add(signature.getEsBody());

			// only signatures with linked components are written
			if (linkedComponents.size() > 0) {
				// A signature with no linked components writes nothing, even though its fields
				// were already added to the container.
				long[] componentsIds = new long[linkedComponents.size()];
				int i = 0;
				for (SWComponentBO component : linkedComponents) {
					componentsIds[i++] = component.getOid();
				}
				// The component oids are appended after the signature fields, in the order of the
				// list.
				LineAssembler.concatLongList(data, componentsIds);

				putComplexLine(data.iterator());
			}

			trace.exit("handle");
		}

		public void close(DownloadCatalog.DownloadCatalogHandler.BOType type) throws IOException {

			trace.entry("close(" + type + ")");

			// Closes the same table name that start opened for this type.
			if (type == DownloadCatalog.DownloadCatalogHandler.BOType.COMPONENTS) {
				closeTable("components");
			} else {
				closeTable("files");
			}

			trace.exit("close");
		}

	}
}
