/*
 * Builds, for one agent, a newline-separated text of XML signature elements from the agent's
 * recorded use rows and stores it as bytes in the inherited content field. fetchSignatures loads
 * the agent-use and shared-disk-use rows and splits them by whether a row carries a file name. It
 * then looks up each group's signatures by GUID and attaches every matching row's path, plus the
 * equivalent paths that SharedDiskNestedDependencyWalker derives for the agent's other mounts.
 * Each signature with its paths is rendered by the SignatureMarshaller constant chosen from its
 * signature type. Rows with a file name yield one element per distinct file name.
 */
package com.ibm.license.mgmt.msghandler.core.blaction.use;

import com.ibm.license.mgmt.bl.AgentUseBO;
import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.SharedDiskUseBO;
import com.ibm.license.mgmt.bl.swcat.ExtendedSignatureCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO.SigScope;
import com.ibm.license.mgmt.bl.swcat.SignatureBO.SigType;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.SignaturesToCatalogTransformer;
import com.ibm.license.mgmt.util.XmlUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class CitUseTransformerStream extends SignaturesToCatalogTransformer {

	static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved.";
	protected final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
			this.getClass());

	/**
	 * Only records the agent; nothing is read until fetchSignatures runs.
	 */
	public CitUseTransformerStream(long agentId) {
		this.agentId = agentId;
	}

	/**
	 * Any SlmException from the lookups, the walker or closing the iterator is logged and rethrown
	 * as IOException, so callers see only IOException. When the agent has no rows, content becomes
	 * a single space.
	 */
	@SuppressWarnings("unchecked")
	protected void fetchSignatures() throws IOException {

		// Declared outside the try so the finally block can close it.
		BLIteratorWrapper signaturesIt = null;
		try {
			// First we compose a list of signatures' guids sent by the agent.
			// We process two lists: ordinary signatures and signatures with a wildcard.
			trace.debug("Finding rows in ADM.AGENT_USE for specified agent: " + agentId);
			Set<AgentUseBO> result = AgentUseBO.findUseSignaturesByAgentId(agentId);
			trace.debug("Finding rows in ADM.SHARED_DISK_USE for all mounted shared disks.");
			// Shared-disk rows join the same set, so they are split and matched exactly like the
			// agent's own rows.
			result.addAll(SharedDiskUseBO.findByAgentId(agentId));

			// Counts signatures read in the current pass and drives the progress trace.
			int index = 0;
			if (!result.isEmpty()) {
				ArrayList<String> sigList = new ArrayList<String>();
				ArrayList<String> wildSigList = new ArrayList<String>();
				
				trace.debug("Creating a list of signatures' guids");
				for (AgentUseBO rowBO : result) {
					// A null or empty file name sends the GUID to the plain list, anything else to
					// the wildcard list; a GUID is added once per row, so it can repeat or sit in
					// both lists.
					if (rowBO.getFileName() == null || rowBO.getFileName().length()==0)
						sigList.add(rowBO.getSignatureGuid());
					else
						wildSigList.add(rowBO.getSignatureGuid());
				}

				// We process this 'simple' list of signatures.
				StringBuilder contentXmlTmp = new StringBuilder(); 
				// Built once per fetch; its constructor loads the agent's mount points a single
				// time and may throw SlmException, handled by the catch below.
				SharedDiskNestedDependencyWalker walker = new SharedDiskNestedDependencyWalker(agentId);
				if (sigList.size() != 0) {
					trace.debug("Retrieving signatures by GUIDs");
					signaturesIt = ExtendedSignatureCompositeBO.retrieveSignaturesByGuids(sigList); 
	
					trace.debug("Merging signatures with paths");
					while (signaturesIt.hasNext()) {
						ExtendedSignatureCompositeBO signature = (ExtendedSignatureCompositeBO) (signaturesIt
								.next());
						// Matches against every loaded row, whatever its file name, so all paths
						// recorded for this GUID are gathered.
						Set<AgentUseBO> paths = findAgentUseBOforEntendedSignatureCompositeBO(
								signature, result);
						
						ExtendedSignatureCompositeBOwithPaths sWithPaths = new ExtendedSignatureCompositeBOwithPaths();
						sWithPaths.setSignature(signature);
	
						// Each row adds its own path followed by its equivalents on other mounts,
						// e.g. /mnt/a/bin/x may also yield /mnt/b/bin/x.
						for (AgentUseBO usedSig : paths) {
							String path = usedSig.getPath();
							sWithPaths.getPathsList().add(path);
							List<String> otherPaths = walker.getOtherPaths(path);
							if (otherPaths != null && otherPaths.size() != 0) {
								sWithPaths.getPathsList().addAll(otherPaths);
							}
						}
	
						// sigType is narrowed to short to find the SigType, whose marshaller
						// renders the element; fileName is null here, so FILE falls back to the
						// signature name and EXTENDED writes an OtherSignature.
						String processedSig = SignatureMarshaller.getByType(SignatureBO.SigType.getByValue((short) sWithPaths.getSignature().getSigType())).marshal(sWithPaths).toString(); 
						contentXmlTmp.append(processedSig).append("\n");
	
						index++;
						// Logs once per 10,000 signatures, e.g. at index 20000 it prints "20K".
						if (index % 10000 == 0 && index!=0)
							trace.jdebug("fetchSignatures", String.format("%dK signatures have been read", index/1000));
					}	
				}

				// We process this 'wildcard' list of signatures.
				index=0;				
				if (wildSigList.size() != 0) {					
					trace.debug("Retrieving WildCards signatures by GUIDs");
					signaturesIt = ExtendedSignatureCompositeBO.retrieveSignaturesByGuids(wildSigList); 
					
					trace.debug("Merging WildCards signatures with paths");
					while (signaturesIt.hasNext()) {
						ExtendedSignatureCompositeBO signature = (ExtendedSignatureCompositeBO) (signaturesIt
								.next());
						// Groups the matching rows by file name; each distinct name becomes a
						// separate element for the same signature.
						Map<String, Set<AgentUseBO>> paths = findAgentUseBOforWildCardSignature(						signature, result);

						for (String fileName : paths.keySet())
						{
							ExtendedSignatureCompositeBOwithPaths sWithPaths = new ExtendedSignatureCompositeBOwithPaths();
							sWithPaths.setSignature(signature);
							// A non-null file name makes FILE use it instead of the signature name
							// and lets EXTENDED write a FileSignature.
							sWithPaths.setFileName(fileName);
							
							Set<AgentUseBO> pathsettmp = paths.get(fileName);
							for (AgentUseBO usedSig : pathsettmp) {
								String path = usedSig.getPath();
								sWithPaths.getPathsList().add(path);
								List<String> otherPaths = walker.getOtherPaths(path);
								if (otherPaths!=null && otherPaths.size()!=0){
									sWithPaths.getPathsList().addAll(otherPaths);
								}
							}
							String processedSig = SignatureMarshaller.getByType(SignatureBO.SigType.getByValue((short) sWithPaths.getSignature().getSigType())).marshal(sWithPaths).toString(); 
							contentXmlTmp.append(processedSig).append("\n");							
						}
						
						// Counts signatures, not elements, so one signature with three file names
						// adds one.
						index++;
						if (index % 10000 == 0 && index!=0)
							trace.jdebug("fetchSignatures", String.format("%dK WildCard signatures have been read", index/1000));
					}	
				}
				// Encoded with the platform default charset.
				content = contentXmlTmp.toString().getBytes();
			}
			else {
				trace.debug("No use signatures in ADM.AGENT_USE for an agent with this id: " + agentId);
				content = " ".getBytes();
			}
			trace.jdebug("fetchSignatures", String.format("Fetched %d signatures", index));
		} catch (SlmException e) {
			trace.jerror("fetchSignatures", e);
			// The SlmException is logged but not attached as the cause.
			throw new IOException("Error while reading signature content from db");
		} finally {
			try {
				if (signaturesIt != null) {
					signaturesIt.close();
				}
			} catch (SlmException e) {
				trace.jerror("fetchSignatures", e);
				throw new IOException("Error while closing signature iterator");
			}
		}
		// sig content was filled in
		index = 0;
	}

	/**
	 * Keys come directly from getFileName, so rows with a null name share one group under a null
	 * key, which HashMap allows.
	 */
	private Map<String, Set<AgentUseBO>> findAgentUseBOforWildCardSignature(
			ExtendedSignatureCompositeBO signature, Set<AgentUseBO> agentUse) {

		Map<String, Set<AgentUseBO>> res = new HashMap<String, Set<AgentUseBO>>();
		
		for (AgentUseBO sig : agentUse) {
			if (sig.getSignatureGuid().equals(signature.getGuid())) {
				Set<AgentUseBO> tmpSet = res.get(sig.getFileName());
				if (tmpSet == null) {
					Set<AgentUseBO> tmpS = new HashSet<AgentUseBO>();
					tmpS.add(sig);
					res.put(sig.getFileName(), tmpS);
				}
				else {
					tmpSet.add(sig);
				}
			}
		}
		return res;
	}

	/**
	 * Linear scan over all rows, repeated for each signature returned.
	 */
	private Set<AgentUseBO> findAgentUseBOforEntendedSignatureCompositeBO(
			ExtendedSignatureCompositeBO signature, Set<AgentUseBO> agentUse) {

		Set<AgentUseBO> result = new HashSet<AgentUseBO>();

		for (AgentUseBO sig : agentUse) {
			if (sig.getSignatureGuid().equals(signature.getGuid())) {
				result.add(sig);
			}
		}
		return result;
	}

	/**
	 * One constant per output element shape; the map below lets several SigTypes share a constant.
	 */
	private enum SignatureMarshaller {
		FILE {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				// The element is built by string concatenation, and every value but the numeric
				// size is passed through XmlUtil.convert.
				String result = String.format("<FileSignature guid=\"%s\" platform=\"%s\" scope=\"%s\" operator=\"OR\">"
							+ "\t<file name=\"%s\" size=\"%d\"/>" 
							+ "\t<additional> ",						               						
						XmlUtil.convert(sigEx.getSignature().getGuid()),
						XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),
						XmlUtil.convert(SigScope.getByValue(sigEx.getSignature().getSigScope()).getKbName()),
						XmlUtil.convert(sigEx.getFileName()!=null?sigEx.getFileName():sigEx.getSignature().getName()),
						sigEx.getSignature().getFileSize());
				// Every path, duplicates included, becomes its own alias element.
				for (String aliasName : sigEx.getPathsList()) {
					result +="<alias name=\"" + XmlUtil.convert(aliasName) +  "\"></alias> ";						
				}
				result += "</additional></FileSignature>";
				return result;
			}
		},
		INST_REG {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				return String
						.format(
								"<InstallRegistrySignature guid=\"%s\" platform=\"%s\" key=\"%s\" source=\"%s\" data=\"%s\"/>",
								XmlUtil.convert(sigEx.getSignature().getGuid()),
								XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),
								XmlUtil.convert(sigEx.getSignature().getName()), 
								XmlUtil.convert(SigType.getByValue((short) sigEx.getSignature().getSigType()).getKbName()),
								XmlUtil.convert(sigEx.getSignature().getSigValue()));
			}
		},
		WIN_REG {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				return String
						.format(
								"<RegistrySignature guid=\"%s\" platform=\"%s\" operator=\"OR\">"
										+ "\t<registry key=\"%s\" type=\"%s\"/>"
										+ "</RegistrySignature>",
								XmlUtil.convert(sigEx.getSignature().getGuid()), 
								XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),								
								XmlUtil.convert(sigEx.getSignature().getName()),								
								XmlUtil.convert(SigType.getByValue((short) sigEx.getSignature().getSigType()).getKbName()));
			}
		},
		APP_SERVER {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				return String.format("<ApplicationServerSignature guid=\"%s\" platform=\"%s\" "
								+ "name=\"%s\"/>", 
								XmlUtil.convert(sigEx.getSignature().getGuid()),
								XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),								
								XmlUtil.convert(sigEx.getSignature().getName()));
			}
		},
		J2EE_APP {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				return String.format("<J2eeApplicationSignature guid=\"%s\" platform=\"%s\" " +
						 		"name=\"%s\"/>", 
								XmlUtil.convert(sigEx.getSignature().getGuid()),
								XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),								
								XmlUtil.convert(sigEx.getSignature().getName()));
			}
		},
		XSLM_ID {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				String format = "<XslmIdSignature guid=\"%s\" platform=\"%s\" "
						+ "publisherId=\"%s\" productId=\"%s\" versionId=\"%s\" featureId=\"%s\" />";
				// The name is split on dots into up to four ids, e.g. "P.Q.R" gives publisherId P,
				// productId Q, versionId R and an empty featureId.
				String[] sp = sigEx.getSignature().getName().split("\\.");
				return String.format(format, 
								XmlUtil.convert(sigEx.getSignature().getGuid()),
								XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),
								XmlUtil.convert(sp[0]), 
								XmlUtil.convert(sp.length < 2 ? "" : sp[1]),
								XmlUtil.convert(sp.length < 3 ? "" : sp[2]),
								XmlUtil.convert(sp.length < 4 ? "" : sp[3]));
			}
		},
		/**
		 * With a file name and paths it is written as a file signature,
		 * otherwise its body is embedded as an other signature.
		 */
		EXTENDED {
			public String marshal(ExtendedSignatureCompositeBOwithPaths sigEx) {
				// Needs both a file name and at least one path; otherwise the raw body is embedded
				// instead.
				if (sigEx.getFileName() != null && sigEx.getPathsList().size()!=0) {
					String result = String.format("<FileSignature guid=\"%s\" platform=\"%s\" scope=\"%s\" operator=\"OR\">"
								+ "\t<file name=\"%s\" size=\"%d\"/>" 
								+ "\t<additional> ",						               						
							XmlUtil.convert(sigEx.getSignature().getGuid()),
							XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),
							XmlUtil.convert(SigScope.getByValue(sigEx.getSignature().getSigScope()).getKbName()),
							XmlUtil.convert(sigEx.getFileName()),
							sigEx.getSignature().getFileSize());
					for (String aliasName : sigEx.getPathsList()) {
						result +="<alias name=\"" + XmlUtil.convert(aliasName) +  "\"></alias> ";						
					}
					result += "</additional></FileSignature>";
					return result;
				} else {
					// The body goes into CDATA as is, without XmlUtil.convert.
					return String.format("<OtherSignature guid=\"%s\" platform=\"%s\">"
									+ "\t<body><![CDATA[%s]]></body>"
									+ "</OtherSignature>",
							XmlUtil.convert(sigEx.getSignature().getGuid()), 
							XmlUtil.convert(platformToIdMappings.get(sigEx.getSignature().getPlatform())),								
							sigEx.getSignature().getEsBody());
				}
			}
		};
		
		public abstract String marshal(ExtendedSignatureCompositeBOwithPaths sigEx);

		/**
		 * Thirteen entries map to seven marshallers: three installation-registry types share
		 * INST_REG and five Windows registry types share WIN_REG.
		 */
		private static EnumMap<SigType, SignatureMarshaller> typeToMarshallerMap;
		static {
			typeToMarshallerMap = new EnumMap<SigType, SignatureMarshaller>(SigType.class);
			typeToMarshallerMap.put(SigType.TYPE_FILE, FILE);
			typeToMarshallerMap.put(SigType.TYPE_INST_REG_ANY, INST_REG);
			typeToMarshallerMap.put(SigType.TYPE_INST_REG_ISMP, INST_REG);
			typeToMarshallerMap.put(SigType.TYPE_INST_REG_OS, INST_REG);
			typeToMarshallerMap.put(SigType.TYPE_WIN_REG_BINARY, WIN_REG);
			typeToMarshallerMap.put(SigType.TYPE_WIN_REG_DWORD, WIN_REG);
			typeToMarshallerMap.put(SigType.TYPE_WIN_REG_EXPANDABLE_STRING, WIN_REG);
			typeToMarshallerMap.put(SigType.TYPE_WIN_REG_MULTI_STRING, WIN_REG);
			typeToMarshallerMap.put(SigType.TYPE_WIN_REG_STRING, WIN_REG);
			typeToMarshallerMap.put(SigType.TYPE_APP_SERVER, APP_SERVER);
			typeToMarshallerMap.put(SigType.TYPE_J2EE_APP, J2EE_APP);
			typeToMarshallerMap.put(SigType.TYPE_XSLM_ID, XSLM_ID);
			typeToMarshallerMap.put(SigType.TYPE_EXTENDED, EXTENDED);
		}
		
		/**
		 * EnumMap.get returns null for any SigType not put in the map above.
		 */
		public static SignatureMarshaller getByType(SigType t) {
			return typeToMarshallerMap.get(t);
		}
	}	
	
	/**
	 * Pairs one signature with the output file name and the path list its marshaller writes as
	 * aliases.
	 */
	private class ExtendedSignatureCompositeBOwithPaths {
		private ExtendedSignatureCompositeBO signature;
		private List<String> pathsList;
		private String fileName;

		/**
		 * A null file name marks a plain signature; the marshallers test for it.
		 */
		public ExtendedSignatureCompositeBOwithPaths() {
			fileName = null;
			pathsList = new ArrayList<String>();
		}

		public String getFileName() {
			return fileName;
		}

		public void setFileName(String fileName) {
			this.fileName = fileName;
		}

		public ExtendedSignatureCompositeBO getSignature() {
			return signature;
		}

		public void setSignature(ExtendedSignatureCompositeBO signature) {
			this.signature = signature;
		}

		public List<String> getPathsList() {
			return pathsList;
		}
	}
}
