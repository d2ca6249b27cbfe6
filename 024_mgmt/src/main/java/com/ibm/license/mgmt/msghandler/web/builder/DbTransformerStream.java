/*
 * Reads the signatures for one update window from the database, renders each as one line of
 * catalog XML chosen by its signature type, and stores the joined text as the inherited content
 * bytes with the read position reset to the start. fetchSignatures drives the read. The nested
 * SignatureMarshaller enum supplies one formatter per signature family, plus a static table from
 * signature type to formatter.
 */
package com.ibm.license.mgmt.msghandler.web.builder;

import com.ibm.license.mgmt.bl.BLIteratorWrapper;
import com.ibm.license.mgmt.bl.swcat.ExtendedSignatureCompositeBO;
import com.ibm.license.mgmt.bl.swcat.SignatureBO.SigScope;
import com.ibm.license.mgmt.bl.swcat.SignatureBO.SigType;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler.TraceFeeder;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msghandler.core.blaction.SignaturesToCatalogTransformer;
import com.ibm.license.mgmt.util.XmlUtil;

import java.io.IOException;
import java.util.EnumMap;

public class DbTransformerStream extends SignaturesToCatalogTransformer {
	protected final TraceFeeder trace = new TraceFeeder(getClass());

	/**
	 * Bounds of the update window passed to the database query, fixed by the constructor.
	 */
	private int minUpdate;
	private int maxUpdate;

	public DbTransformerStream(int minUpdate, int maxUpdate) {
		this.minUpdate = minUpdate;
		this.maxUpdate = maxUpdate;
	}

	@Override
	protected void fetchSignatures() throws IOException {
		BLIteratorWrapper<ExtendedSignatureCompositeBO> signaturesIterator = null;
		int signaturesCount = 0;
		try {
			// If retrieval itself throws, the iterator stays null, which is why the finally block
			// checks for null before closing it.
			signaturesIterator = ExtendedSignatureCompositeBO.retrieveSignaturesByUpdate(minUpdate, maxUpdate);
			StringBuilder contentBuffer = new StringBuilder();
			while (signaturesIterator.hasNext()) {
				ExtendedSignatureCompositeBO sig = signaturesIterator.next();
				// The stored numeric type is narrowed to short, turned into a SigType and looked
				// up in the static table, so all five Windows registry types reach the WIN_REG
				// formatter.
				SignatureMarshaller sigMarshaller = SignatureMarshaller.getByType(SigType.getByValue((short) sig.getSigType()));
				contentBuffer.append(sigMarshaller.marshal(sig)); contentBuffer.append("\n");
				signaturesCount++;
				// Progress is traced every 10000 signatures; at 20000 the message reads 20K.
				if (signaturesCount % 10000 == 0 && signaturesCount != 0) {
					trace.jdebug("fetchSignatures", String.format("%dK signatures have been read", signaturesCount/1000));
				}
			}
			// getBytes with no argument encodes with the platform default charset.
			content = contentBuffer.toString().getBytes(); 
			trace.jdebug("fetchSignatures", String.format("Fetched %d signatures", signaturesCount));
		} catch (SlmException blex) {
			trace.jerror("fetchSignatures", blex);
			// Database failures are rethrown as IOException, the only checked exception this
			// override declares.
			throw new IOException("Error while reading signature content from db");
		} finally {
			try {
				if (signaturesIterator != null) {
					signaturesIterator.close();
				}
			} catch (SlmException blex) {
				trace.jerror("fetchSignatures", blex);
				// Thrown from the finally block, this replaces any exception already leaving the
				// try.
				throw new IOException("Error while closing signature iterator");
			}
		}
		index = 0;
	}
	
	/**
	 * Each constant formats one signature as a single XML element. Attribute values are escaped
	 * through XmlUtil.convert, and the stored platform is mapped to its catalog id through the
	 * inherited platformToIdMappings.
	 */
	private enum SignatureMarshaller {
		EXTENDED {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				// The body is placed in a CDATA section without XmlUtil.convert, unlike the
				// attribute values.
				return String.format(
						"<OtherSignature guid=\"%s\" platform=\"%s\">\t<body><![CDATA[%s]]></body></OtherSignature>", 
						XmlUtil.convert(s.getGuid()), 
						XmlUtil.convert(platformToIdMappings.get(s.getPlatform())), 
						s.getEsBody());
			}
		}, FILE {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				return String.format(
						"<FileSignature guid=\"%s\" platform=\"%s\" scope=\"%s\" operator=\"OR\">\t<file name=\"%s\" size=\"%d\"/></FileSignature>", 
						XmlUtil.convert(s.getGuid()), 
						XmlUtil.convert(platformToIdMappings.get(s.getPlatform())), 
						XmlUtil.convert(SigScope.getByValue(s.getSigScope()).getKbName()), 
						XmlUtil.convert(s.getName()), 
						s.getFileSize());
			}
		}, APP_SERVER {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				return String.format(
						"<ApplicationServerSignature guid=\"%s\" platform=\"%s\" name=\"%s\"/>", 
						XmlUtil.convert(s.getGuid()), 
						XmlUtil.convert(platformToIdMappings.get(s.getPlatform())), 
						XmlUtil.convert(s.getName()));
			}
		}, J2EE_APP {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				return String.format(
						"<J2eeApplicationSignature guid=\"%s\" platform=\"%s\" name=\"%s\"/>", 
						XmlUtil.convert(s.getGuid()), 
						XmlUtil.convert(platformToIdMappings.get(s.getPlatform())), 
						XmlUtil.convert(s.getName()));
			}
		}, WIN_REG {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				// A null registry value becomes an empty attribute, and the type attribute is the
				// getKbName text of the signature type.
				return String.format(
						"<RegistrySignature guid=\"%s\" platform=\"%s\" operator=\"OR\">\t<registry key=\"%s\" value=\"%s\" type=\"%s\"/></RegistrySignature>", 
						XmlUtil.convert(s.getGuid()), 
						XmlUtil.convert(platformToIdMappings.get(s.getPlatform())), 
						XmlUtil.convert(s.getName()), 
						XmlUtil.convert(s.getSigValue() == null ? "" : s.getSigValue()), 
						XmlUtil.convert(SigType.getByValue((short) s.getSigType()).getKbName()));
			}
		}, INST_REG {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				// The signature type's getKbName text fills the source attribute, which tells the
				// three install-registry types apart.
				return String.format(
						"<InstallRegistrySignature guid=\"%s\" platform=\"%s\" key=\"%s\" source=\"%s\" data=\"%s\"/>", 
						XmlUtil.convert(s.getGuid()), 
						XmlUtil.convert(platformToIdMappings.get(s.getPlatform())), 
						XmlUtil.convert(s.getName()), 
						XmlUtil.convert(SigType.getByValue((short) s.getSigType()).getKbName()), 
						XmlUtil.convert(s.getSigValue()));
			}
		}, XSLM_ID {
			@Override
			public String marshal(ExtendedSignatureCompositeBO s) {
				final String PATTERN = "<XslmIdSignature guid=\"%s\" platform=\"%s\" publisherId=\"%s\" productId=\"%s\" versionId=\"%s\" featureId=\"%s\" />";
				// Dot-separated parts fill publisher, product, version and feature ids. For
				// example, "P.Q" gives publisherId P, productId Q and empty versionId and
				// featureId; parts after the fourth are ignored.
				String[] data = s.getName().split("\\.");
				return String.format(PATTERN, XmlUtil.convert(s.getGuid()), XmlUtil.convert(platformToIdMappings.get(s.getPlatform())),
						XmlUtil.convert(data[0]), XmlUtil.convert(data.length < 2 ? "" : data[1]),
						XmlUtil.convert(data.length < 3 ? "" : data[2]),
						XmlUtil.convert(data.length < 4 ? "" : data[3]));
			}
			
		};
		
		public abstract String marshal(ExtendedSignatureCompositeBO s);
		
		/**
		 * Filled once by the static block; several types share one formatter, such as the three
		 * install-registry types all mapping to INST_REG.
		 */
		private static EnumMap<SigType,SignatureMarshaller> typeToMarshallerMap = 
			new EnumMap<SigType, SignatureMarshaller>(SigType.class);
		
		static {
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
		 * Returns null for a type with no entry in the table.
		 */
		public static SignatureMarshaller getByType(SigType type) {
			return typeToMarshallerMap.get(type);
		}
	}
}
