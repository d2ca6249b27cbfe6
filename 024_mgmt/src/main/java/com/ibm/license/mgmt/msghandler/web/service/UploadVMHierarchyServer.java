package com.ibm.license.mgmt.msghandler.web.service;

import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.util.SCPerror;
import com.ibm.license.mgmt.msghandler.core.scp.util.ScpIterator;
import com.ibm.license.mgmt.msghandler.web.blaction.UploadVMHierarchy;
import com.ibm.license.mgmt.util.copyright.Copyright;
import com.ibm.license.mgmt.util.system.Version;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * UploadVMHierarchy signature type :<br>
 * - 17
 */
public class UploadVMHierarchyServer extends DataLossServiceSkeleton {
	
	public static final String COPYRIGHT = Copyright.COPYRIGHT_2007;
	public static final short NO_EXCLUSION = 0;

	public UploadVMHierarchyServer() {
		super("17");
	}

	@Override
	public int doProcess() {
		trace.entry("doProcess()");

		int scpReturnCode = 0;
		int logicReturnCode = 0;

		try {						
			// The body order is: node name, a completeness flag (2.3 and later), the sample table,
			// a closing table line, then the end tag.
			String nodeName = getLine();
			SamplesLayerBean layerBean = new SamplesLayerBean();
			long agentId = getAgentID();
			
			boolean completeTopology = true;
			// from protocol 2.3 on the agent tells whether the topology is complete
			if (Version.compareVersion(getVersionInUse(), "2.3") >= 0) {
					// Only the value 1 means complete, and any other number means incomplete. A
					// non-numeric line throws and ends in code 2.
					completeTopology = new Boolean(Short.parseShort(getLine()) == 1);
			}


			// The fetch result is checked only after the end tag, so a bad end tag reports 3 even
			// when the fetch returned 2.
			scpReturnCode = fetchVmHiearchySamples(layerBean, agentId, nodeName,
					completeTopology);

			// we ignore the final table tag as it provides no info
			getLine();

			// check end protocol is ok
			if (!isWellEndedRequest()) {
				trace.jdebug("doProcess", "Wrong end request : value {0}",
						// null pointer is not an error for debug
						getLastString());
				scpReturnCode = 3;
				closeResponseContent(scpReturnCode, logicReturnCode,
						SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			if (scpReturnCode != 0) {
				trace.jdebug("doProcess()", "Error in service execution...");
				closeResponseContent(scpReturnCode, logicReturnCode,
						SCPerror.getMessage(scpReturnCode));
				return scpReturnCode;
			}

			// processing
			UploadVMHierarchy businnessService = 
								new UploadVMHierarchy(agentId, getPacketID());
			// set data collected
			businnessService.setNodeName(nodeName);
			businnessService.setComplete(completeTopology);
			// If no sample rows arrived, layers and the excluded layer stay null and the sample
			// date stays 0.
			businnessService.setExcludedLayer(layerBean.getExcludedLayer());
			businnessService.setSampleDate(layerBean.getSampleDate());
			businnessService.setVMLayers(layerBean.getLayers());

			// call the businness service
			boolean serviceOK = businnessService.execute();

			// set return codes
			logicReturnCode = businnessService.getReturnCode();

			if (serviceOK)
				trace.jtrace("doProcess()",
						"The businness service has been executed with SUCCESS");
			else
				trace.jtrace("doProcess()",
						"The businness service execution FAILED");

			trace.jtrace("doProcess()",
					"VMUpdate executed with scp return code={0} service return code={1}",
					new Object[] { Integer.toString(scpReturnCode),
							Integer.toString(logicReturnCode) });

			closeResponseContent(scpReturnCode, logicReturnCode, SCPerror
					.getMessage(scpReturnCode));

			trace.exit("doProcess()");
			return scpReturnCode;

		} catch (Exception e) {
			trace.jerror("doProcess()", e);
			// Unexpected failures are answered with code 2, with the exception text appended.
			scpReturnCode = 2;
			closeResponseContent(scpReturnCode, logicReturnCode, SCPerror
					.getMessage(scpReturnCode)
					+ "/" + e);
			return scpReturnCode;
		}
	}

	/**
	 * 
	 * @param layerBean
	 * @param agentId
	 * @param nodeName
	 * @param completeTopology
	 * @return scpReturnCode
	 */
	private int fetchVmHiearchySamples(SamplesLayerBean layerBean,
			long agentId, String nodeName, boolean completeTopology) {

		// This reads the vm_samples_layers table. Each row is a sample time, followed from 7.2 on
		// by two plain lines, and then a nested vm_layers table. It returns 0 on success, 3 on a
		// format error and 2 on any exception.
		final String STARTTABLE = "vm_samples_layers";
		boolean isAtLeast72 = Version.compareVersion(getVersionInUse(), "7.2") >= 0;
		
		int fetched = 0;
		int localScpReturnCode = 0;
		ScpIterator inData = null;
		
		try {
			
			trace.jtrace("fetchVmHiearchySamples","Starting to fetch VM samples hierarchies for agent: " + agentId);

			// check start table
			if (getLine() == null && isStartTable(STARTTABLE)) {

				localScpReturnCode = 0;

				// while Complex scp lines..
				while ((inData = getComplexLine()) != null
						&& localScpReturnCode == 0) {

					fetched++;
					// Sample time arrives in milliseconds and is cut to the minute, so 125500
					// gives 120000.
					List<VMBO> layers = new ArrayList<VMBO>();
					
					// sample time truncated to the minute
					long scanTimeInMinutes = (Long.parseLong(inData.firstDataElement()) / 60000) * 60000L;
					layerBean.setSampleDate(scanTimeInMinutes);

					// from protocol 7.2 on an exclusion reason and the excluded node hash follow,
					// a reason equal to NO_EXCLUSION means that no layer is excluded
					VMBO excludedLayer  = null;					
					if(isAtLeast72) {						
						// Both lines are read even when no layer is excluded, which keeps the
						// stream in step with the nested table that follows.
						short exclusionReason = Short.parseShort(getLine().trim());
						String hashNode = getLine().trim();
						if(exclusionReason != NO_EXCLUSION) {
							excludedLayer = new VMBO();
							excludedLayer.setLayerHash(hashNode);
						}
					}
					layerBean.setExcludedLayer(excludedLayer);
					
					// a single complete flag applies to the whole topology
					localScpReturnCode = fetchSample(layers);
					// A nonzero code from the nested table stops the sample loop at its next
					// check.
					layerBean.setLayers(layers);
					
					trace.jtrace("fetchVmHiearchySamples", "Fetched VM samples: " + layers);
					trace.jtrace("fetchVmHiearchySamples",
							"Received sample: " + fetched + " from agent: "
									+ agentId);
				}

				// end table reached
				if (inData == null && !isEndTable(STARTTABLE)) {
					localScpReturnCode = 3;
					trace.jlog("fetchVmHiearchySamples",
							"Wrong Data fetching VM samples: no end table");
				}

			} else { // no start table
				localScpReturnCode = 3;
				trace.jlog("fetchVmHiearchySamples",
						"Wrong Data fetching VM samples: no start table");
			}

			trace.jdata("fetchVmHiearchySamples",
					"Number of vm layers sampled fetched={0}", fetched);
			trace.jtrace("fetchVmHiearchySamples", "End of the fetch of vm hierarchy samples");

		} catch (Exception t) {
			trace.jerror("fetchVmHiearchySamples", t);
			localScpReturnCode = 2;
		}

		return localScpReturnCode;
	}

	/**
	 * 
	 * @param layers
	 * @return scpReturnCode
	 */
	private int fetchSample(List<VMBO> layers) {
		// This reads the vm_layers table. Rows have a name, a hash, a type and, from 2.3 on, a run
		// flag, so 4 or 3 fields are expected.
		final String STARTTABLE = "vm_layers";
		boolean isAtLeast23 = Version.compareVersion(getVersionInUse(), "2.3") >= 0;

		int expectedTokens = isAtLeast23 ? 4 : 3;
		int fetched = 0;
		int localScpReturnCode = 0;
		ScpIterator inData = null;
		
		try {
			
			trace.jtrace("fetchSample()", "Starting to fetch VM hierarchy");

			VMBO vmLayer = null;
			
			// check start table
			if (getLine() == null && isStartTable(STARTTABLE)) {

				localScpReturnCode = 0;

				// while Complex scp lines..
				while ((inData = getComplexLine()) != null
						&& localScpReturnCode == 0) {

					trace.jdebug("fetchSample()", "expectedTokens = "+ expectedTokens);
					if (inData.size() == expectedTokens) {
						// A layer is appended only when the next valid row starts, so the last one
						// is added after the loop. A malformed row stops the loop, but the layer
						// already built is still kept.
						if(vmLayer != null) {
							layers.add(vmLayer);
						} 
						
						fetched++;
						vmLayer = new VMBO();
						
						vmLayer.setLayerName(inData.next());
						vmLayer.setLayerHash(inData.next());
						vmLayer.setType(Short.parseShort(inData.next()));
						
						// Before 2.3 rows have no run field, so run reads as 0.
						short run = isAtLeast23 ? Short.parseShort(inData.next()) : 0;
						
						// Any nonzero run value counts as running.
						vmLayer.setRun(run != 0);
					} else {
						
						localScpReturnCode = 3;
						trace.jlog("fetchSample()", "Wrong Data fetching VMInfo: wrong number of tokens= "
										+ inData.size());
					}
				}
				
				if(vmLayer != null) {
					
					if(!isAtLeast23) {
						// compatibility for < 2.3 version topologies by default running tag to true
						vmLayer.setRun(true);
					}
					
					layers.add(vmLayer);
				}

				// end table reached
				if (inData == null && !isEndTable(STARTTABLE)) {
					localScpReturnCode = 3;
					trace.jlog("fetchSample()",
							"Wrong Data fetching VMInfo: no end table");
				}

			} else { // no start table
				localScpReturnCode = 3;
				trace.jlog("fetchSample()",
						"Wrong Data fetching VMInfo: no start table");
			}

			trace.jdata("fetchSample()", "Number of vm layers fetched={0}", fetched);
			trace.jtrace("fetchSample()", "End of the fetch of vm hierarchy layers");

		} catch (Exception t) {
			trace.jerror("fetchSample()", t);
			localScpReturnCode = 2;
		}

		return localScpReturnCode;
	}
	
	/**
	 * Bean object used to group something that used to 
	 * be a sample of vm samples.. in order to keep the two
	 * levels of signature, from more external to more internal:
	 * 1- sampleDate;
	 * 2- layers;		
	 * without involving classes responsability.
	 */
	private class SamplesLayerBean {

		/**
		 * This holds values taken from the sample rows, and each setter call replaces the value
		 * stored before.
		 */
		private List<VMBO> layers = null;
		private long sampleDate;
		private VMBO excludedLayer = null;
		
		public SamplesLayerBean() { }
		
		public VMBO getExcludedLayer() {
			return excludedLayer;
		}
		public void setExcludedLayer(VMBO excludedLayer) {
			this.excludedLayer = excludedLayer;
		}
		public List<VMBO> getLayers() {
			return layers;
		}
		public void setLayers(List<VMBO> layers) {
			this.layers = layers;
		}
		public long getSampleDate() {
			return sampleDate;
		}
		public void setSampleDate(long sampleDate) {
			this.sampleDate = sampleDate;
		}				
	}
}
