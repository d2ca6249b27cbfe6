/*
 * Checks the catalog import on a small inline catalog. The XML is first validated against the
 * canonical exchange schema by a CatalogValidator, which also counts the importable elements. It
 * is then parsed with a Xerces SAX reader whose content handler is the knowledge-base handler from
 * ElementHandlerFactory. The handlers call back into a CatalogImporter subclass that only appends
 * what it receives to a list, so the assertions can check both the domain objects built and the
 * order of the callbacks: catalog attributes, manufacturer, each signature, then the merge.
 */
package com.ibm.license.mgmt.catalog.importer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ibm.license.mgmt.catalog.importer.domain.Manufacturer;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.FileSignature;
import com.ibm.license.mgmt.catalog.importer.domain.signatures.OtherSignature;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureScope;
import com.ibm.license.mgmt.catalog.importer.enums.SignatureType;
import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.catalog.importer.handlers.ElementHandlerFactory;
import com.ibm.license.mgmt.catalog.importer.script.CatalogImporter;
import com.ibm.license.mgmt.util.IProgressListener;
import com.ibm.license.mgmt.util.XmlUtil;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * The catalog import reads a canonical catalog through the element handlers into domain objects,
 * which the importer then stages. Here the importer only records what it is handed.
 */
public class CatalogParsingTest {

	/**
	 * The two signatures show the two shapes: s1 has one file with a size and a discoveredItem,
	 * while s2 has two files joined by operator AND, and b.dll has no size attribute. Platform 3
	 * is declared in Platforms so that the signatures' platform attribute can resolve to a name.
	 */
	private static final String CATALOG =
		"<SoftwareKnowledgeBase dataVersion=\"42\">"
		+ "<Platforms><Platform id=\"3\" name=\"WINDOWS\"/></Platforms>"
		+ "<Manufacturers><Manufacturer guid=\"m1\" name=\"Example Corp\" modified=\"2010-03-15T08:30:00.000\">"
		+ "<alias name=\"Example\" preferred=\"true\"/></Manufacturer></Manufacturers>"
		+ "<FileSignature guid=\"s1\" platform=\"3\" discoveredItem=\"r1\"><file name=\"app.exe\" size=\"120\"/></FileSignature>"
		+ "<FileSignature guid=\"s2\" platform=\"3\" operator=\"AND\"><file name=\"a.dll\" size=\"7\"/><file name=\"b.dll\"/></FileSignature>"
		+ "</SoftwareKnowledgeBase>";

	/** Progress is not looked at here. */
	private static final IProgressListener NO_PROGRESS = new IProgressListener() {
		public void setStatus(int progress) {
		}

		public void setStatus(int progress, String statusCode) {
		}

		public void setMaxProgress(int maxProgress) {
		}
	};

	/**
	 * Overrides every callback the parse reaches, so nothing is staged. Each call appends to
	 * imported in call order, and the attribute and merge callbacks append marker strings so their
	 * position can be asserted.
	 */
	private static class RecordingImporter extends CatalogImporter {
		final List<Object> imported = new ArrayList<Object>();

		RecordingImporter(int elements) {
			super(NO_PROGRESS, true, 1, elements);
		}

		@Override
		public void importManufacturer(Manufacturer manufacturer) {
			imported.add(manufacturer);
		}

		@Override
		public void importSignature(FileSignature signature) {
			imported.add(signature);
		}

		@Override
		public void importSignature(OtherSignature signature) {
			imported.add(signature);
		}

		@Override
		public void setCatalogAttributes(String catalogUpdate, String dataVersion,
				String lastDataModification, String instanceId, String instanceName) {
			imported.add("dataVersion=" + dataVersion);
		}

		@Override
		public void mergeCatalog() {
			imported.add("merge");
		}
	}

	@Test
	public void catalogIsValidatedAndParsedIntoDomainObjects() throws Exception {
		// validated against the shipped schema, counting the elements to import
		CatalogValidator validator = new CatalogValidator();
		// The schema path is relative, so it resolves against the working directory and needs a
		// run from a directory whose sibling is server. The same validator object is passed for
		// both handler arguments of XmlUtil.validate.
		XmlUtil.validate(new ByteArrayInputStream(CATALOG.getBytes("UTF-8")), null,
				new File("../server/src/main/webapp/webdoc/xml/import/SwKBTCanonicalExchangeFormat.xsd").toURI().toString(),
				validator, validator);
		assertEquals(4, validator.getImportableElementsCount());

		XMLReader reader = XMLReaderFactory.createXMLReader("org.apache.xerces.parsers.SAXParser");
		RecordingImporter importer = new RecordingImporter(validator.getImportableElementsCount());
		// getInstance returns a shared factory, so it is initialized with this reader and importer
		// right before the root handler is taken from it.
		ElementHandlerFactory.getInstance().initialize(reader, importer);
		reader.setContentHandler(ElementHandlerFactory.getInstance().getHandler(XmlElement.SOFTWARE_KNOWLEDGE_BASE));
		reader.parse(new InputSource(new ByteArrayInputStream(CATALOG.getBytes("UTF-8"))));

		List<Object> imported = importer.imported;
		// Five entries: the attribute marker, one manufacturer, two signatures and the merge
		// marker. The Platforms section adds nothing to the list.
		assertEquals(5, imported.size());
		assertEquals("dataVersion=42", imported.get(0));
		Manufacturer manufacturer = (Manufacturer) imported.get(1);
		assertEquals("Example Corp", manufacturer.getName());
		assertEquals("Example", manufacturer.getAlias());
		// The expected milliseconds equal the manufacturer's modified attribute read as a UTC
		// wall-clock time.
		assertEquals(1268641800000L, manufacturer.getModified().getTime());

		// one file: a file signature on the application's platform name, recognition scope as it has a size
		FileSignature single = (FileSignature) imported.get(2);
		assertEquals("app.exe", single.getName());
		assertEquals(120, single.getFileSize());
		// Platform 3 resolves through the Platforms section, and the name comes back as Windows
		// rather than as the attribute's upper-case form.
		assertEquals("Windows", single.getPlatform());
		assertEquals("r1", single.getDiscoveredItem());
		assertEquals(SignatureScope.SCOPE_RECOGINITION, single.getScope());
		assertEquals(SignatureType.TYPE_FILE, single.getType());

		// several files: an extended signature whose body matches every file
		OtherSignature several = (OtherSignature) imported.get(3);
		assertEquals(SignatureType.TYPE_EXTENDED, several.getType());
		assertEquals("s2", several.getName());
		String body = several.getBody();
		// b.dll has no size attribute, so its match is written with values 0. The operator AND
		// becomes the And element that sets IS_INSTALLED.
		assertTrue(body, body.contains("<And setVariable=\"IS_INSTALLED\">"
				+ "<FileInfoMatch name=\"a.dll\" field=\"size\" values=\"7\"/>"
				+ "<FileInfoMatch name=\"b.dll\" field=\"size\" values=\"0\"/></And>"));

		// The merge callback comes last, after every element has been handed over.
		assertEquals("merge", imported.get(4));
	}
}
