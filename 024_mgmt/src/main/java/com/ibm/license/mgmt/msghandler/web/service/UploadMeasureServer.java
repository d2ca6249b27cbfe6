package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.blaction.UploadMeasureInformation;
import com.ibm.license.mgmt.util.system.Version;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * <strong>UploadMeasureServer</strong> Fetch measures and send them to the
 * Business Logic
 */

public class UploadMeasureServer extends DataLossServiceSkeleton {
	static final String COPYRIGHT = "(C) Copyright Acme Software Ltd 2001,2010. All rights reserved.";

	/**
	 * Constructor
	 */
	public UploadMeasureServer() {
		// Service id 16 in the SCP protocol context.
		super("16");
	}

	@Override
	public int doProcess() {

		int rc = 0;
		int transRc = 0;
		this.trace.entry("doProcess()");

		try {

			// Initialize the measure list
			List<MeasureBO> measures = new ArrayList<MeasureBO>();

			// The table must be named "measures", and the token layout depends on the request's
			// protocol version.
			rc = this.fetchMeasures(measures, "measures", this.scpRequest
					.getProtocolVersion());

			// Management of the fetch Transaction return code
			if (rc != 0) {
				this.closeResponseContent(rc, transRc, SCPerror.getMessage(rc));
				return rc;
			}

			// end : !XML request
			this.getLine(); // read !XML line
			if (!this.isWellEndedRequest()) {
				this.trace.jlog("doProcess()",
						"Wrong end request : value =" + this.getLastString());
				rc = 3;
				this.closeResponseContent(rc, transRc, SCPerror.getMessage(rc));
				return rc;
			}
			UploadMeasureInformation uploadMeasureInformation = new UploadMeasureInformation(this
					.getAgentID(), this.getPacketID());
			uploadMeasureInformation.setMeasures(measures);
			// The outcome is only traced. The response still carries rc and the business return
			// code.
			boolean executedWithSuccess = uploadMeasureInformation.execute();
			transRc = uploadMeasureInformation.getReturnCode();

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
							new Object[] { Integer.toString(rc),
									Integer.toString(transRc) });
			this.closeResponseContent(rc, transRc, SCPerror.getMessage(rc));

			// Management of uncaught exception
		} catch (Exception e) {
			this.trace.error(e);
			// Unexpected exceptions answer rc 3 here, with the exception text appended.
			rc = 3;

			this.closeResponseContent(rc, transRc, SCPerror.getMessage(rc)
					+ "/" + e);
			return rc;
		}
		// Returned the SCP transaction return code
		this.trace.exit("doProcess()");
		return rc;

	}

	// Fetch method

	/**
	 * Fetch Item data entry (request lines) valid data format differs
	 * according to protocol version
	 * 
	 * @return SCP Return Code : 0 if OK, error code otherwise
	 */
	private int fetchMeasures(List<MeasureBO> measures, String tableName,
			String protocolVersion) {

		// number of tokens expected
		int numOfTokens = 4;
		// Version 2.3 and later adds the qualifier token, giving five tokens per row instead of
		// four.
		if (Version.compareVersion(protocolVersion, "2.3") >= 0) {
			numOfTokens = 5;
		}

		// error handling
		int rc = 0; // everything went fine
		int actualNumberOfItems = 0;

		try {

			this.trace.jtrace("fetchMeasures()", "Starting to fetch table {0}",
					tableName);

			// Start the fetch
			// read first !XML line (not TABLE yet)
			if (this.getLine() != null || !this.isStartTable(tableName)) {
				rc = 3;
				this.trace.jlog("fetchMeasures()", "Wrong Data fetching table "
						+ tableName + ": no start table");
			} else {
				// Proceed to iteration of the table
				rc = 0;
				ScpIterator scpIt = this.getComplexLine(); // read first item line
				// Stops at the table's end or at the first malformed row.
				while (scpIt != null && rc == 0) {

					if (scpIt.size() == numOfTokens) {
						// Parse errors in a row throw out of the loop and are caught below as rc
						// 3.
						this.fetchMeasureInfo(scpIt, measures,
								protocolVersion);
						actualNumberOfItems++;

					} else {
						rc = 3;
						this.trace
								.jlog(
										"fetchMeasures()",
										"Wrong Data fetching table "
												+ tableName
												+ ": wrong number of tokens="
												+ scpIt.size());

					}

					// next SCP request line
					scpIt = this.getComplexLine();

				} // While
				// here if end table or error
				if (scpIt == null && !this.isEndTable(tableName)) {
					rc = 3;
					this.trace.jlog("fetchMeasures()",
							"Wrong Data fetching table " + tableName
									+ ": no end table");
				}

			} // else

			this.trace.jdata("fetchMeasures()",
					"Number of items fetched={0}", actualNumberOfItems);
			this.trace.jtrace("fetchMeasures()",
					"End of the fetch table {0}", tableName);

		}// Trap of unprevented errors
		catch (Exception e) {
			this.trace.error(e);
			rc = 3;

		}

		return rc;

	}

	/**
	 * Fetch measure information from formated SCPComplexLine and add it to the
	 * measure list
	 * 
	 * @param scpIt
	 *            ScpIterator : the formated line
	 * @param measures
	 *            List : the measures fetched so far
	 * @param protocolVersion
	 *            String : version of the protocol
	 */
	private void fetchMeasureInfo(ScpIterator scpIt,
			List<MeasureBO> measures, String protocolVersion) {

		// is the version protocol 2.3 :
		boolean isSoftInvVersion = (Version.compareVersion(protocolVersion,
				"2.3") >= 0);

		// get metric oid
		String tokenMetricOid = scpIt.next();

		// get layer hash
		String layerHash = scpIt.next();

		// get quantity
		String tokenQty = scpIt.next();

		// get qualifier field
		String qualifier = null;
		// The qualifier sits between quantity and scan date, so it must be read in this order.
		if (isSoftInvVersion) {
			qualifier = scpIt.next();
		}
		// get time of creation
		String tokenScanDate = scpIt.next();

		// Truncated to the whole minute, e.g. 125999 becomes 120000.
		long smplifiedtimeOfCreation = Long.parseLong(tokenScanDate.trim())
				/ 60000 * 60000;
		long metricOid = Long.parseLong(tokenMetricOid.trim());
		int quantity = Integer.parseInt(tokenQty.trim());

		MeasureBO measure = new MeasureBO();
		measure.setAgentOid(this.getAgentID());
		measure.setMetricOid(metricOid);
		// Trimmed only when present, so a null hash stays null.
		measure.setLayerHash(layerHash != null ? layerHash.trim() : null);

		// Processor-type measures always store quantity 0, whatever was sent.
		if (metricOid == MeasureBO.PROCESSOR_TYPE_ID) {
			measure.setQuantity(0);
		} else {
			measure.setQuantity(quantity);
		}

		if (isSoftInvVersion) {
			measure.setQualifier(qualifier);
		}

		measure.setScanDate(new Date(smplifiedtimeOfCreation));

		// use the info to set the transaction parameters
		measures.add(measure);
		this.trace.jtrace("fetchMeasureInfo()", "Fetched : "
				+ measure.toString());

	}

} // End Server Class
