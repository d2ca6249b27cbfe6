/*
 * Answers a catalog download request. It reads the agent id, an OS name and a send-files flag for
 * protocol 7.1 or later, and the agent's last update time, then checks the end of the request and
 * runs DownloadCatalog. DownloadCatalog calls back into ScpDownloadCatalogHandler, which writes
 * the "components" and "files" tables straight onto the response through the outer putLine,
 * openTable and closeTable. Afterwards the server either redirects on service code -507, or
 * appends the catalog hash unless the code is 2, and then closes the response.
 */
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
import com.ibm.license.mgmt.msghandler.web.blaction.DownloadCatalog.DownloadCatalogHandler;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.io.IOException;
import java.util.List;

public class DownloadCatalogServer extends ServiceSkeleton {

	/**
	 * File rows include their oid only if start(COMPONENTS) has already set
	 * IS_AT_LEAST_PROTOCOL_22_0_1 on this server instance.
	 */
	private class ScpDownloadCatalogHandler implements DownloadCatalogHandler {

		final String COPYRIGHT = com.ibm.license.mgmt.util.copyright.Copyright.COPYRIGHT_2007;

		private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
				this.getClass());

		/**
		 * data type
		 */
		private ScpContainer data = new ScpContainer();

		private DownloadCatalog service;

		public ScpDownloadCatalogHandler(DownloadCatalog service) {
			this.service = service;
		}

		public void start(BOType boType) throws IOException {
			trace.entry("start(" + boType + ")");
			if (boType == BOType.COMPONENTS) {
				IS_AT_LEAST_PROTOCOL_22_0_1 = Version.compareVersion(getVersionInUse(), "2.2.0.1") >= 0;
				if (IS_AT_LEAST_PROTOCOL_22_0_1) {
					// signature version
					putLine("1");
				}
				// The catalog update time is written before the components table opens.
				putLine(Long.toString(service.getCatalogUpdateTime()));
				openTable("components");
			} else {
				openTable("files");
			}
			trace.exit("start");
		}

		/**
		 * transforms a Software Component to string   
		 */
		public void handle(SWCompEntitleCompositeBO component,
				final boolean missingComponentsAsActive) throws IOException, SlmException {
			trace.entry("handle(" + component + ")");
			data.removeAllElements();

			data.add(component.getCompOid());
			// A null active flag is sent as 0. A null MI status falls back to
			// missingComponentsAsActive; for example, null with the flag true sends 1.
			data.add(component.isActive() == null ? 0 : (component.isActive() ? 1 : 0));
			final int defaultMiAnswer = missingComponentsAsActive ? 1 : 0;
			data.add(component.isMiStatus() == null ? defaultMiAnswer : (component.isMiStatus() ? 1 : 0));
			data.add(component.isDeleted()?1:0);
						
			putComplexLine(this.data.iterator());

			trace.exit("handle");
		}

		public void handle(ExtendedSignatureCompositeBO componentFile,
				List<SWComponentBO> assignedComponents) throws IOException {
			trace.entry("handle(" + componentFile + "," + assignedComponents
					+ ")");
			data.removeAllElements();

			if (IS_AT_LEAST_PROTOCOL_22_0_1) {
				// The field is supported from 2.2.0.1 only
				data.add(componentFile.getOid());				
			}

			data.add(componentFile.getName());
			data.add(componentFile.getFileSize());
			data.add(componentFile.getSigType());
			data.add(componentFile.getSigScope());
			data.add(componentFile.getSigValue());
			data.add(componentFile.getEsBody());

			// A file with no assigned components produces no row at all.
			if (assignedComponents.size() > 0) {
				long[] componentIDs = new long[assignedComponents.size()];
				int i = 0;
				for (SWComponentBO component : assignedComponents) {
					componentIDs[i++] = (component.getOid());
				}

				// Appends the component oids, in list order, to the same row after the signature
				// fields.
				LineAssembler.concatLongList(data, componentIDs);

				putComplexLine(data.iterator());
			}
			trace.exit("handle");
		}

		public void close(BOType boType) throws IOException {
			trace.entry("close(" + boType + ")");
			if (boType == BOType.COMPONENTS) {
				closeTable("components");
			} else {
				closeTable("files");
			}
			trace.exit("close");
		}

	}

	static final String COPYRIGHT = Copyright.COPYRIGHT_2007;

	/**
	 * Package-private so the inner handler can read it; it is set in the handler's start, not in
	 * doProcess.
	 */
	boolean IS_AT_LEAST_PROTOCOL_22_0_1;
	boolean IS_AT_LEAST_PROTOCOL_7_1;

	/**
	 * Standard constructor
	 */
	public DownloadCatalogServer() {
		super("3");
	}

	/**
	 * 
	 * @return SCP Service return code
	 */
	@Override
	public int doProcess() {
		int scpReturnCode = 0;
		int serviceReturnCode = 0;
		String osName = null;
		// Stays true for protocols older than 7.1, which do not send the flag.
		boolean fileShouldBeSend = true;
		IS_AT_LEAST_PROTOCOL_7_1 = Version.compareVersion(getVersionInUse(),
				"7.1") >= 0;

		try {
			long lAgentID = getAgentID();

			if (IS_AT_LEAST_PROTOCOL_7_1) {
				osName = getLine();
				String fileShouldBeSendStr = getLine();
				// Any non-zero integer means true and "0" means false; non-numeric text throws and
				// ends with SCP code 2.
				fileShouldBeSend = (Integer.parseInt(fileShouldBeSendStr) != 0);
			}

			long lastUpdateTime = Long.parseLong(getLine());

			trace.jdata("doProcess()",
					"Download catalog parameters: agentId={0} time={1}",
					new Object[] { Long.toString(lAgentID),
							Long.toString(lastUpdateTime) });

			// read end request
			getLine();

			if (!isWellEndedRequest()) {
				trace.jdebug("doProcess()", "Error during parsing of end request");
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			DownloadCatalog service = new DownloadCatalog(getVersionInUse());
			service.setHandler(new ScpDownloadCatalogHandler(service));
			service.setAgentID(lAgentID);
			service.setDownloadTime(lastUpdateTime);
			if (IS_AT_LEAST_PROTOCOL_7_1) {
				service.setOsName(osName);
				service.setFileShouldBeSend(fileShouldBeSend);
			}

			boolean status = service.execute();
			// The service code is taken right after execute, so the failure reply below carries
			// it.
			serviceReturnCode = service.getReturnCode();
			if (!status) {
				trace.jdebug("doProcess", "Error in business service execution...");
				closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			} else if (service.getReturnCode() == -507) {
				// special handling: the Incremental is too big - package has
				// to be transfered using other (HTTP) channel
				trace.jdata("doProcess()", "The catalog to download is too large. The redirection location is: {0}", service.getCatalogFileURI(getContextPath()));
				// This path returns without calling closeResponseContent and without sending the
				// hash.
				setTemporanyMoved(service.getCatalogFileURI(getContextPath()));
				return scpReturnCode;
			}

			// A service code of 2 suppresses the hash line; any other code writes it.
			if (service.getReturnCode() != 2) {
				
				long catalogHash=service.getCatalogHash();
				
				// return catalog hash if there is some metadata
				putLine(Long.toString(catalogHash));
				
				trace.jtrace("doProcess()","Sent " + catalogHash + " hash");
				
				serviceReturnCode = service.getReturnCode();
			}	
			
			// closing communication
			closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode));

			trace.jtrace("doProcess()",
					"Download Catalog successfull - scp return code={0} service return code={1}",
					new Object[] { Integer.toString(scpReturnCode), Integer.toString(serviceReturnCode) });
		} catch (Exception e) {
			trace.error(e);
			trace.jlog("doProcess()", "Exception during Download Catalog execution...");
			// serviceReturnCode keeps its last value, so an exception after execute still reports
			// the business code.
			scpReturnCode = 2;
			closeResponseContent(scpReturnCode, serviceReturnCode, SCPerror.getMessage(scpReturnCode) + "/" + e);
		}

		return scpReturnCode;
	}
}
