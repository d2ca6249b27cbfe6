package com.ibm.license.mgmt.install.patch.framework.def;

import com.ibm.license.mgmt.install.patch.framework.ACFS.IterationDeliverable;
import com.ibm.license.mgmt.install.patch.framework.PatchExecutionEnv;
import com.ibm.license.mgmt.install.patch.framework.PatchLogger;
import com.ibm.license.mgmt.install.patch.utils.VRMF;
import com.ibm.license.mgmt.install.patch.utils.VRMFFormatException;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.AccessController;
import java.security.PrivilegedAction;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.ResourceBundle;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;
import org.xml.sax.helpers.XMLReaderFactory;

public class PatchDefFile {

    /**
     * Class that loads NLS from the NLS folder in patch installation
     */
    private static class PatchNLSPropsLoader extends ClassLoader {
	String propsName;

	PatchNLSPropsLoader(String name) {
	    super();
	    propsName = name;
	}

	PatchNLSPropsLoader() {
	    this("patch");
	}

	@Override
	protected URL findResource(String name) {
	    // Only resource names that start with the bundle base name, such as "patch_de.properties",
	    // are redirected to <home>/nls. Every other name goes through the default lookup.
	    if (name.startsWith(propsName)) {
		name = PatchExecutionEnv.getInstance().getHome() + File.separator + "nls" + File.separator + name; //$NON-NLS-1$
		File f = new File(name);
		try {
		    return f.toURI().toURL();
		} catch (MalformedURLException e) {
		    return super.findResource(name);
		}
	    }
	    return super.findResource(name);
	}
    }

    /**
     * Utility class to read the XML definition, doing it applies the DOC model
     * to Java objects
     */
    private static class Reader extends DefaultHandler {

	// Tags in XML definition file
	private static final String PATCH_ELEM = "patch";
	private static final String TITLE_ELEM = "title";
	private static final String STEP_ELEM = "step";
	private static final String ARRAY_ELEM = "array";
	private static final String CDATA_ELEM = "custom-data";
	private static final String TOOL_VERSION = "tool-version";
	private static final String PARAM = "param";
	private static final String RSP_PARAM = "response-param";
	private static final String NAME = "name";
	private static final String DESC = "desc";
	private static final String TYPE = "type";
	private static final String ID = "id";
	private static final String IMPL = "impl";
	private static final String COND = "cond";
	private static final String OPTIONAL = "optional";
	private static final String ASK = "ask";
	private static final String REPEATABLE = "repeatable";
	private static final String VALUE = "value";
	private static final String DEFAULT = "default";
	private static final String ITEM = "item";

	private String path = ""; //$NON-NLS-1$

	// various state variables

	/**
	 * Reference to the logger
	 */
	private PatchLogger log;

	/**
	 * The resource bundle that has the localized patch messages
	 */
	private ResourceBundle bundle = null;

	/**
	 * Cache of extra bundles named after '@' in a localization key, keyed by bundle name.
	 */
	private Map<String, ResourceBundle> additionalBundles = new TreeMap<String, ResourceBundle>();

	/**
	 * Indicates if we are within <patch></patch> element
	 */
	private boolean insidePatchSection = false;

	/**
	 * Indicates if we are within <step></step> element
	 */
	private boolean insideStep = false;

	/**
	 * Indicates if we are reading at this point a title
	 */
	private boolean readTitle = false;

	/**
	 * The string buffer of the title currently being read
	 */
	private StringBuffer titleSB = new StringBuffer();

	/**
	 * The Header representation of the elements in the header of the definition
	 */
	private Header header;

	/**
	 * The steps in the definition file outside the iteration deliverables.
	 */
	private List<StepDefinition> steps = new LinkedList<StepDefinition>();

	/**
	 * The step currently being read
	 */
	private StepDefinition step = null;

	/**
	 * The Iteration Deliverables in the definition file
	 */
	private List<IterationDeliverable> deliverables = new LinkedList<IterationDeliverable>();

	/**
	 * The currently read array name
	 */
	private String currArrayName = null;

	/**
	 * The currently read array items
	 */
	private Vector<String> currArray = null;

	/**
	 * The current Iteration Deliverable
	 */
	private IterationDeliverable currDeliverable = null;

	/**
	 * Keeps track of indexes of custom data to ensure correct loading of Custom Data from Iteration deliverables
	 */
	private Map<String, Integer> customDataIndex = new TreeMap<String, Integer>();

	/**
	 * Constructor for Reader
	 * 
	 * @param log
	 *            the log
	 * @param bundle
	 *            the resource bundle to use for localization of custom labels
	 */
	public Reader(PatchLogger log, ResourceBundle bundle) {
            
	    this.log = log;
	    this.bundle = bundle;
	}

	@Override
	public void startDocument() {
	    // Ignore
	}

	@Override
	public void endDocument() {
	    // Ignore
	}

	/**
	 * Returns the localized text according to given id
	 * 
	 * @param key
	 *            the id of the text to get
	 * @return the localized text
	 */
	private String getLocalizedText(String key) {
	    if (key == null || key.length() == 0)
		return ""; //$NON-NLS-1$
	    ResourceBundle _bundle = null;
	    String postfix = ""; //$NON-NLS-1$
	    // Key format is "key@bundle|postfix". For example, "msg.title@extra|:" looks up
	    // "msg.title" in bundle "extra" and appends ":". The postfix is not trimmed, and only the
	    // text before '|' is trimmed.
	    String[] tokens = key.split("\\|"); //$NON-NLS-1$
	    key = tokens[0].trim();
	    if (tokens.length > 1)
		postfix = tokens[1];

	    // Some fields might require localization from another file
	    tokens = key.split("@"); //$NON-NLS-1$
	    if (tokens.length > 1) {
		key = tokens[0];
		String bundleName = tokens[1];
		// Bundles that load are cached by name. A failed load is not cached, so it is retried on
		// each lookup and falls back to the raw key.
		if (additionalBundles.containsKey(bundleName)) {
		    _bundle = additionalBundles.get(bundleName);
		} else {
		    try {
			_bundle = ResourceBundle.getBundle(bundleName, Locale.getDefault(),
				new PatchNLSPropsLoader(bundleName));
			additionalBundles.put(bundleName, _bundle);
		    } catch (Exception e) {
			log.warning("nls resources could not be loaded: " + bundleName);
		    }
		}
	    } else {
		_bundle = bundle;
	    }

	    if (_bundle != null) {
		try {
		    return _bundle.getString(key) + postfix;
		} catch (Exception e) {
		    log.finer("No message found with id: " + key + " assuming it is not translated text");
		}
	    }
	    // Reached when no bundle is available or the key is missing from it. The key text itself
	    // is then used as the label.
	    return key + postfix;
	}

	/**
	 * Create a ResponseParam object from the xml attributes
	 * 
	 * @param atts
	 *            attributes
	 * 
	 * @return the response parameter
	 */
	private ResponseParam makeResponseParam(Attributes atts) {
	    String _name = atts.getValue(NAME);
	    String _val = atts.getValue(DEFAULT);
	    String _desc = atts.getValue(DESC);
	    String _type = atts.getValue(TYPE);
	    String _impl = atts.getValue(IMPL);
	    _desc = getLocalizedText(_desc);
	    // A missing optional attribute reads as false. ask below defaults to true unless it is
	    // given explicitly.
	    boolean optional = Boolean.valueOf(atts.getValue(OPTIONAL)).booleanValue();
	    boolean ask = true;
	    if (atts.getValue(ASK) != null)
		ask = Boolean.valueOf(atts.getValue(ASK)).booleanValue();
	    // The already-localized description is passed once more through the environment's message
	    // text lookup.
	    _desc = PatchExecutionEnv.getInstance().getMessageText(_desc);
	    if (_name != null)
		return new ResponseParam(_name, _desc, _type, _val, _impl, optional, ask);
	    return null;
	}

	/**
	 * Create a Step Definition from the xml attributes
	 * 
	 * @param atts
	 *            the attributes
	 * @return the step definition
	 */
	private StepDefinition makeStepDefinition(Attributes atts) {
	    String _id = atts.getValue(ID);
	    String _desc = atts.getValue(DESC);
	    String _impl = atts.getValue(IMPL);
	    String _cond = atts.getValue(COND);
	    _desc = getLocalizedText(_desc);
	    boolean optional = Boolean.valueOf(atts.getValue(OPTIONAL)).booleanValue();
	    boolean repeatable = Boolean.valueOf(atts.getValue(REPEATABLE)).booleanValue();
	    // After getLocalizedText, _desc is never null (a missing desc becomes ""). So in practice
	    // only id and cond are required.
	    if (_id != null && _desc != null && _cond != null) {
		return new StepDefinition(_id, _desc, _impl, _cond, optional, repeatable);
	    }
	    return null;
	}

	/**
	 * Loads a single custom data element
	 * 
	 * @param id
	 *            id of definition
	 * @param index
	 *            the occurrence of the custom data with this id to load
	 * @param impl
	 *            implementation class name
	 * @param path
	 *            the path to the xml file containing the custom data (referring to current xml definition)
	 * @return the custom data, or null if not found
	 * @throws ICustomData.CustomDataReadException 
	 */
	private ICustomData getCustomData(String id, int index, String impl, String path) throws ICustomData.CustomDataReadException {
		
	    log.entering("Reader", "getCustomData", new Object[] { id, impl, path }); //$NON-NLS-1$ //$NON-NLS-2$
	    ICustomData data = null;
	    try {
		int currIdx = 0; // Current Index used to fetch the corresponding custom data (Iteration Deliverable)
		File file = new File(path);

		DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		// Disallow external entities
		dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
		dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
		DocumentBuilder db = dbf.newDocumentBuilder();
		Document doc = db.parse(file);
		doc.getDocumentElement().normalize();

		NodeList nodeLst = doc.getElementsByTagName(CDATA_ELEM);

		// Counts matching custom-data elements in document order across the whole file, including
		// those inside iteration deliverables. This matches the per-id counter kept in
		// startElement. For example, the third <custom-data id="x"> is index 2.
		for (int idx = 0; idx < nodeLst.getLength(); idx++) {
		    Node node = nodeLst.item(idx);
		    if (node != null && node.getAttributes() != null) {
			Node idNode = node.getAttributes().getNamedItem(ID);
			if (idNode != null && id.equals(idNode.getNodeValue())) {
			    //for other occurrence of custom data that is not relevant yet
			    if (index != currIdx) {
				currIdx++;
			    } else { // found correct occurrence of custom data
				NodeList nodeLstData = node.getChildNodes();
				Node customNode = null;
				for (int didx = 0; didx < nodeLstData.getLength(); didx++) {
				    Node nodeData = nodeLstData.item(didx);
				    // Text and whitespace children are skipped. The first element child is the
				    // custom payload handed to the impl class.
				    if (nodeData.getNodeType() == Node.ELEMENT_NODE) {
					customNode = nodeData;
					break;
				    }
				}
				if (customNode != null) {
				    Class c;
					// impl must name a class with a public no-arg constructor that implements
					// ICustomData. Any failure here becomes a CustomDataReadException.
					c = Class.forName(impl);
					data = (ICustomData) c.newInstance();
					data.readFromXMLNode(PatchExecutionEnv.getInstance(), customNode);
					break;
				} else {
				    log.severe("No child fpr node " + CDATA_ELEM + " and id " + id); //$NON-NLS-1$ //$NON-NLS-2$
				}
			    } 
			}
		    }
		}
	    } catch (Exception e) {
		log.traceException(e);
		ICustomData.CustomDataReadException re = new ICustomData.CustomDataReadException();
		log.throwing("Reader", "getCustomData", re);
		throw re;
	    }
	    log.exiting("Reader", "getCustomData", data);
	    return data;
	}
	
	
	/**
	 * Loads the iteration deliverable with the given index
	 * 
	 * @param index
	 *            the index of the iteration deliverable
	 * @param path
	 *            the path to the xml definition file
	 * @return the iteration deliverable, or null if not found
	 * @throws ICustomData.CustomDataReadException
	 */
	private IterationDeliverable getIterationDeliverable (String index, String path) throws ICustomData.CustomDataReadException {
	    log.entering("Reader", "getIterationDeliverable", new Object[] { index, path});
        IterationDeliverable data = null;
        try {            
            File file = new File(path);

            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Disallow external entities
            dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
            dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document doc = db.parse(file);
            doc.getDocumentElement().normalize();

            NodeList nodeLst = doc.getElementsByTagName("iterationDeliverable");

            for (int idx = 0; idx < nodeLst.getLength(); idx++) { // Run through all iteration deliverables to find relevant
    			Node node = nodeLst.item(idx);
    			if (node != null && node.getAttributes() != null) {
    			    Node idNode = node.getAttributes().getNamedItem("index");
    			    // Matches on the string value of the "index" attribute. The last match wins,
    			    // because the loop does not stop after one is found.
    			    if (idNode != null && index.equals(idNode.getNodeValue())) {
    				    NodeList nodeLstData = node.getChildNodes();
    				    Node idelivNode = null;
    				    for (int didx = 0; didx < nodeLstData.getLength(); didx++) {
    						Node nodeData = nodeLstData.item(didx);
    						if (nodeData.getNodeType() == Node.ELEMENT_NODE) {
        				        idelivNode = nodeData;
        				        break;
    			            }
    				    }
    				    // The child element only confirms the deliverable is not empty. The whole
    				    // iterationDeliverable node is what gets passed to readFromXML.
    				    if (idelivNode != null) {
    				        data = IterationDeliverable.readFromXML(PatchExecutionEnv.getInstance(), node );
    		             } else {
    					    log.severe("No child fpr node iterationDeliverable and index " + index);
    				    }
    			    }			
    			}
            }  	    
	    } catch(Exception e){
	        data = null;
	        log.traceException(e);
	        ICustomData.CustomDataReadException re = new ICustomData.CustomDataReadException();
	        log.throwing("Reader", "getIterationDeliverable", re);
	        throw re;
	    }
	    log.exiting("Reader", "getCustomData", data);
	    
	    return data;
	}

	@Override
	public void startElement(String uri, String name, String qName, Attributes atts) throws SAXException {
	    // Only the document's first element takes this branch, whatever its name. A Header is
	    // built only when that element is <patch>; otherwise header stays null and the
	    // header-dependent branches below do nothing.
	    if (!insidePatchSection) {
		insidePatchSection = true;
		if (qName.equals(PATCH_ELEM)) {
		    insidePatchSection = true;
		    VRMF ver = new VRMF(0, 0, 0, 0);
		    for (int idx = 0; idx < atts.getLength(); idx++) {
			if (atts.getLocalName(idx).equals(TOOL_VERSION)) {
			    try {
				ver = VRMF.valueOf(atts.getValue(idx));
			    } catch (VRMFFormatException e) {
				log.traceException(e);
			    }
			}
		    }
		    header = new Header(ver);
		}
		return;
	    }
	    // We are inside the patch element
	    if (qName.equals(TITLE_ELEM)) {
		readTitle = true;
		return;
	    }

	    // See if we are in a Step
	    if (qName.equals(STEP_ELEM)) {
		insideStep = true;
		step = makeStepDefinition(atts);
		if (step != null) {
		    // Steps nested in an iteration deliverable belong to that deliverable, not to the
		    // top-level step list.
		    if (currDeliverable != null) {
			currDeliverable.addAction(step);
		    } else {
			steps.add(step);
		    }
		} else {
		    // DefaultHandler.fatalError rethrows its argument, so an invalid step ends the parse.
		    fatalError(new SAXParseException("Could not fetch step", null)); //$NON-NLS-1$
		}
		return;
	    }

	    if (qName.equals(ARRAY_ELEM)) {
		String _name = atts.getValue(NAME);
		if (_name != null) {
		    currArrayName = _name;
		    currArray = new Vector<String>();
		} else {
		    fatalError(new SAXParseException("Array w/o a name", null)); //$NON-NLS-1$
		}
		return;
	    }

	    // Not in a step
	    if (!insideStep) {
		if (qName.equals(RSP_PARAM)) {
		    if (name != null && header != null) {
			ResponseParam rp = makeResponseParam(atts);
			if (rp != null) {
			    header.addResponseParam(rp);
			} else {
			    fatalError(new SAXParseException("Could not fetch response param", null)); //$NON-NLS-1$
			}
		    }
		} else if (qName.equals("iterationDeliverable")) { // Start reading steps for Iteration Deliverable
		    String _index = atts.getValue("index");
		    IterationDeliverable iterDeliv = null;
		    try {
		    	// The deliverable is re-read from the same file with a DOM parser, so path must
		    	// already be set by parseFile. A null index fails inside and ends up as a fatal
		    	// error.
		    	iterDeliv = getIterationDeliverable(_index, path);
	        } catch (Exception e) { 
	            fatalError(new SAXParseException("Iteration Deliverable Error", null, e));
	        } finally {
	            // This runs after the catch as well. Because fatalError rethrows, a failed read is
	            // finally reported with the NotFoundException as its cause.
	            if (iterDeliv != null){
	                // Stays set until the matching end tag, so the steps that follow are added to
	                // this deliverable.
	                currDeliverable = iterDeliv;
	                deliverables.add(currDeliverable);
	            } else {
	                log.severe("Failed to read custom data");
	                IterationDeliverable.NotFoundException nfe = new IterationDeliverable.NotFoundException();
	                fatalError(new SAXParseException("Iteration Deliverable  Error", null, nfe));
	            }
            }
            return;
		}
	    } else {

		// inside a step
		if ((qName.equals(RSP_PARAM) && name != null) && header != null) {
		    ResponseParam rp = makeResponseParam(atts);
		    if (rp != null) {
			step.addResponseParam(rp);
		    } else {
			fatalError(new SAXParseException("Could not fetch response param", null)); //$NON-NLS-1$
		    }
		}
		// Parameters
		if (qName.equals(PARAM)) {
		    String _name = atts.getValue(NAME);
		    String _val = atts.getValue(VALUE);
		    if ((name != null) && header != null) {
			step.addParam(_name, _val);
		    } else {
			fatalError(new SAXParseException("Param w/o name", null)); //$NON-NLS-1$
		    }
		}
		// Items
		if (qName.equals(ITEM)) {
		    String _val = atts.getValue(VALUE);
		    if (_val != null && currArray != null) {
			currArray.add(_val);
		    } else {
			fatalError(new SAXParseException("Item w/o value", null)); //$NON-NLS-1$
		    }
		}
		// Custom data
		if (qName.equals(CDATA_ELEM)) {
		    String _id = atts.getValue(ID);
		    String _impl = atts.getValue(IMPL);
		    if (_id != null && _impl != null) {
				ICustomData data = null;
				try {
				    // Per-id occurrence counter, starting at 0 for the first custom-data with a
				    // given id. It must advance exactly once per element so it stays aligned with
				    // getCustomData's document-order count.
				    int index = 0;
				    if (customDataIndex.containsKey(_id)){ // Init
				        index = customDataIndex.get(_id).intValue();
				        index++;
				    }
				    
				    customDataIndex.put(_id, index);
				    data = getCustomData(_id, index, _impl, path);
				    
				    
				    
				} catch (ICustomData.CustomDataReadException e) { 
				    fatalError(new SAXParseException("Custom Data Error", null, e));
				} finally {
				    // As with deliverables, this runs after a read error too, so the final
				    // exception carries CustomDataNotFoundException.
				    if (data != null){
					step.addCustomData(_id, data);
				    } else {
					log.severe("Failed to read custom data");
					ICustomData.CustomDataNotFoundException nfe = new ICustomData.CustomDataNotFoundException();
					fatalError(new SAXParseException("Custom Data Error", null, nfe));
				    }
				}
		    } else {
				fatalError(new SAXParseException("Custom Data No id or impl", null)); //$NON-NLS-1$
		    }
		}
	    }
	}

	@Override
	public void endElement(String uri, String name, String qName) {

	    if (qName.equals(PATCH_ELEM)) {
		insidePatchSection = false;
		return;
	    } else if (qName.equals(STEP_ELEM)) {
		insideStep = false;
		step = null;
		return;
	    } else if (qName.equals(ARRAY_ELEM)) {
		// Arrays are attached to the step when they close. Items are only collected while inside a
		// step.
		if (step != null) {
		    if ((currArray != null) && currArrayName != null)
			step.addArray(currArrayName, currArray);
		    currArray = null;
		    currArrayName = null;
		}
		return;
	    } else if (qName.equals(TITLE_ELEM)) {
		readTitle = false;
		if (header != null)
		    header.setTitle(titleSB.toString());
		return;
	    } else if (qName.equals("iterationDeliverable")) {
	        // Steps after this point go back to the top-level list.
	        currDeliverable = null;
	    }
	}

	@Override
	public void characters(char[] ch, int start, int length) {
	    // SAX may deliver the title in several chunks. The buffer is never reset, so text from
	    // every title element accumulates into one string.
	    if (readTitle)
		titleSB.append(new String(ch, start, length));
	    return;
	}

	/**
	 * Parse method for actual parsing of the XML file.
	 * 
	 * @param xmlFile
	 *            the XML definition file
	 * @throws SAXException
	 *             if problems with parsing the file
	 * @throws IOException
	 *             if problems with reading the file
	 */
	public void parseFile(String xmlFile) throws SAXException, IOException {
	    // Must be set before parsing, because custom data and deliverables are re-read from this
	    // file by the DOM helpers.
	    path = xmlFile;
	    log.info("Parsing file: " + xmlFile); //$NON-NLS-1$
	    XMLReader xr = XMLReaderFactory.createXMLReader();
	    // Disallow external entities
	    xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
	    xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
	    xr.setContentHandler(this);
	    xr.setErrorHandler(this);
	    FileReader r = new FileReader(xmlFile);
	    xr.parse(new InputSource(r));
	    try {
		r.close();
	    } catch (IOException e) {
		log.traceException(e);
	    }
	}

    }

    /**
     * The path of the file
     */
    private String path;

    /**
     * The header elements of the definition
     */
    private Header header;

    /**
     * The steps in the definition
     */
    private List<StepDefinition> steps = new LinkedList<StepDefinition>();

    /**
     * Create a PatchDefFile object by reading and parsing given file
     * 
     * @param log
     *            the log
     * @param path
     *            the path to the XML definition file
     */
    public PatchDefFile(PatchLogger log, String path) {
	this.path = path;
	ResourceBundle bundle = null;
	try {
	    // The loader is created inside doPrivileged because constructing a ClassLoader needs a
	    // permission when a security manager is active. If loading fails, bundle stays null and
	    // all labels remain unlocalized keys.
	    bundle = ResourceBundle.getBundle("patch", Locale.getDefault(), AccessController
		    .doPrivileged(new PrivilegedAction<PatchNLSPropsLoader>() {
			public PatchNLSPropsLoader run() {
			    return new PatchNLSPropsLoader();
			}
		    }));
	} catch (Exception e) {
	    log.warning("Patch nls resources could not be loaded");
	}

	Reader reader = new Reader(log, bundle);
	try {
	    reader.parseFile(path);

	    // Reached only when parsing succeeds. On a parse or read error the exception is only
	    // logged, header stays null and steps stays empty.
	    header = reader.header;
	    steps = reader.steps;
	    // Deliverables
	    header.setDeliverables(reader.deliverables);

	    log.finest("Done reading definition:\n" + this);
	} catch (SAXException e) {
	    log.traceException(e);
	} catch (IOException e) {
	    log.traceException(e);
	}
    }

    /**
     * @return the path of the file loaded to create the definition object
     */
    public String getPath() {
	return path;
    }

    /**
     * Returns the header elements in the definition file
     * 
     * @return the header elements in the definition file
     */
    public Header getHeader() {
	return header;
    }

    /**
     * Returns the steps in the definition file
     * 
     * @return the steps in the definition file
     */
    public List<StepDefinition> getSteps() {
	return steps;
    }

    @Override
    public String toString() {
	StringBuilder sb = new StringBuilder();
	sb.append("Patch file : " + path + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
	sb.append(header + "\n"); //$NON-NLS-1$
	sb.append("Steps\n"); //$NON-NLS-1$
	for (ListIterator<StepDefinition> it = steps.listIterator(); it.hasNext();) {
	    sb.append(it.next() + "\n"); //$NON-NLS-1$
	}
	return sb.toString();
    }

    /**
     * Generates a response file for the current definition
     * 
     * @param path
     *            the path of the response file
     * @throws IOException
     *             when a problem occurs on write
     */
    public void genResponseFile(String path) throws IOException {
	PatchExecutionEnv.getInstance().getLog().entering("PatchDefFile", "genResponseFile", path); //$NON-NLS-1$ //$NON-NLS-2$
	// The header entries are written first, then each step in definition order.
	BufferedWriter wrt = new BufferedWriter(new FileWriter(path));
	header.genResponseFile(wrt);
	for (ListIterator<StepDefinition> it = steps.listIterator(); it.hasNext();) {
	    it.next().genResponseFile(wrt);
	}
	wrt.close();
	PatchExecutionEnv.getInstance().getLog().exiting("PatchDefFile", "genResponseFile"); //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Load the response file to the current definition
     * 
     * @param path
     *            the path of the response file
     * @throws IOException
     *             when a problem occurs on read
     */
    public void loadResponseFile(String path) throws IOException {
	PatchExecutionEnv.getInstance().getLog().entering("PatchDefFile", "loadResponseFile", path); //$NON-NLS-1$ //$NON-NLS-2$
	Properties props = new Properties();
	FileInputStream input = null;
	try {
	    input = new FileInputStream(path);
	    props.load(input);
	    // The header and every step read from the same Properties, so keys must be unique across
	    // all of them.
	    header.loadResponseFile(props);
	    for (ListIterator<StepDefinition> it = steps.listIterator(); it.hasNext();) {
		it.next().loadResponseFile(props);
	    }
	} catch (IOException e) {
	    throw e;
	} finally {
	    if (input != null)
		try {
		    input.close();
		} catch (IOException e) {
		    PatchLogger.getLogger().traceException(e);
		}
	}
	PatchExecutionEnv.getInstance().getLog().exiting("PatchDefFile", "loadResponseFile"); //$NON-NLS-1$ //$NON-NLS-2$
    }
}
