package com.ibm.license.mgmt.core.actions.catalog;

import com.ibm.license.mgmt.catalog.importer.enums.XmlElement;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.io.IOException;
import java.io.InputStream;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

/**
 * This action reads main attributes (<i>dataVersion</i>, <i>lastModification</i>,
 * <i>databaseId</i>, <i>databaseName</i>) from xml file of catalog.
 */
public class GetCatalogAttributesAction extends AbstractAction {
  
  static final String COPYRIGHT = 
                        "(C) Copyright IBM Corporation 2001,2010. " + 
                        "All rights reserved.";
  
  /**
   * Attribute names read from the root catalog element. getValue returns null for any attribute
   * that is missing, and the matching getter then returns null.
   */
  public static final String XML_DATA_VERSION = "dataVersion";
  public static final String XML_LAST_MODIFICATION_ATTR = "lastModification";
  public static final String XML_DATABASE_ID_ATTR = "databaseInstanceId";
  public static final String XML_DATABASE_NAME_ATTR = "databaseInstanceName";
  public static final String XML_EXPORT_TIME_ATTR = "creationDate";
  public static final String XML_SOURCE_TYPE = "sourceType";
  public static final String XML_TYPE = "type";
  public static final String SOURCE_TYPE_IBM = "IBM";
  public static final String TYPE_DELTA = "delta";  
  
  /**
   * Is <code>true</code> if <i>sourceType</i> attribute is "IBM".
   */
  private boolean isIBMUseOnly = false;
  
  /**
   * Is <code>true</code> if <i>type</i> attribute is not <i>delta</i>
   * or does not exist.
   */
  private boolean isSnapshotMode = true;
  
  /**
   * Catalog as stream.
   */
  private InputStream catalogStream = null;
  
  /**
  * Catalog source type.
  */
  private String sourceType = null;
  
  /**
  * Catalog type (snapshot / delta).
  */
  private String type = null;
  
  /**
   * These are filled by the parse in doAction. Each stays null before it runs or when its
   * attribute is absent.
   */
  private String dataVersion;
  private String lastModification;
  private String creationDate;
  private String databaseInstanceId;
  private String databaseInstanceName;
  
  /*
   * (non-Javadoc)
   * @see com.ibm.license.mgmt.core.actions.AbstractAction#doAction()
   */
  @Override
  public void doAction() throws SlmException {
    trace.entry("doAction");
    
    // The parse must come first because both flags below are derived from sourceType and type,
    // which it sets.
    readAttributesFromFile();
    
    // Flags are reset on every run, so a missing attribute gives the defaults: false here and
    // snapshot mode below. The comparison ignores case, so "ibm" also counts.
    isIBMUseOnly = false;
    if (sourceType != null && sourceType.equalsIgnoreCase(SOURCE_TYPE_IBM)) {
      isIBMUseOnly = true;
    }
    
    isSnapshotMode = true;
    // Any other value, including an empty one, keeps snapshot mode. Only "delta" in any case turns
    // it off.
    if (type != null && type.equalsIgnoreCase(TYPE_DELTA)) {
      isSnapshotMode = false;
    }
    
    trace.exit("doAction");
  }

  /**
   * Read necessary attributes from catalog file (dataVersion, lastModificationTime,
   * dataBaseInstanceId, dataBaseInstanceName).
   * @throws SlmException
   */
  private void readAttributesFromFile() throws SlmException {
    trace.entry("readAttributesFromFile");
    
    try {
      // The reader implementation is chosen by the org.xml.sax.driver system property or the
      // platform default.
      XMLReader reader = XMLReaderFactory.createXMLReader();
      // do not resolve external entities
      reader.setFeature("http://xml.org/sax/features/external-general-entities", false);
      // A parser that does not recognise these features throws SAXNotRecognizedException. That is
      // a SAXException, so it ends up as CODDB2136E.
      reader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      reader.setContentHandler(new DefaultHandler() {
        @Override
        public void startElement(String uri, String localName, String qName, Attributes atts) 
                throws SAXException {
          // qName includes any namespace prefix, so only an unprefixed element matches. If the
          // element occurs more than once, the last occurrence overwrites all seven fields.
          if (qName.equals(XmlElement.SOFTWARE_KNOWLEDGE_BASE.getName())) {
            dataVersion = atts.getValue(XML_DATA_VERSION);
            lastModification = atts.getValue(XML_LAST_MODIFICATION_ATTR);
            creationDate = atts.getValue(XML_EXPORT_TIME_ATTR);            
            databaseInstanceId = atts.getValue(XML_DATABASE_ID_ATTR);
            databaseInstanceName = atts.getValue(XML_DATABASE_NAME_ATTR);
            sourceType = atts.getValue(XML_SOURCE_TYPE);
            type = atts.getValue(XML_TYPE);
          }
        }
      });
      // The whole document is parsed even though only the matching element is used. catalogStream
      // must be set through setCatalogStream before execution.
      reader.parse(new InputSource(catalogStream));
      
    } catch (SAXException e) {
      // error while parsing catalog
      trace.jerror("doAction", e);
      // Parse failures and stream read failures are reported with different message codes, so the
      // two catch blocks must stay separate.
      throw new SlmException("CODDB2136E");
    } catch (IOException e) {
      // error while reading catalog stream
      trace.jerror("doAction", e);
      throw new SlmException("CODIF1501E");
    }
    
    trace.exit("readAttributesFromFile");
  }

  /**
   * Sets catalog input stream.
   * @param catalogStream input stream of catalog
   */
  public void setCatalogStream(InputStream catalogStream) {
    this.catalogStream = catalogStream;
  }

  /**
   * Returns dataVersion attribute of catalog.
   * @return dataVersion attribute of catalog
   */
  public String getDataVersion() {
    return dataVersion;
  }

  /**
   * Returns lastModification attribute of catalog.
   * @return lastModification attribute of catalog
   */
  public String getLastModification() {
    return lastModification;
  }

  /**
   * Returns creationDate attribute of catalog.
   * @return creationDate attribute of catalog
   */
  public String getCreationDate() {
    return creationDate;
  }

  /**
   * Returns databaseInstanceId attribute of catalog.
   * @return databaseInstanceId attribute of catalog
   */
  public String getDatabaseInstanceId() {
    return databaseInstanceId;
  }

  /**
   * Returns databaseInstanceName attribute of catalog.
   * @return databaseInstanceName attribute of catalog
   */
  public String getDatabaseInstanceName() {
    return databaseInstanceName;
  }

  /**
  * Returns source type of the catalog.
  * A catalog with source type IBM can be used only for
  * IBM internal use. 
  * @return source type attribute of the catalog
  */
  public String getSourceType() {
    return sourceType;
  }
  
  /**
   * Returns true if the catalog is available only
   * for IBM use. 
   * @return true if the catalog is available only
   * for IBM use.
   */
  public boolean isIBMUseOnly() {
    return isIBMUseOnly;
  }

  /**
   * True if the catalog type attribute is not delta or 
   * does not exist.
   * @return true if the catalog type attribute is not delta or 
   * does not exist
   */
  public boolean isSnapshotMode() {
    return isSnapshotMode;
  }
  
}
