package com.ibm.license.mgmt.core.admin.service;

import com.ibm.license.mgmt.configmgr.business.impl.ConfigurationManagerDelegate;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.configmgr.dto.TopologyNodeProperties;
import com.ibm.license.mgmt.configmgr.exceptions.ConfigurationManagerException;
import com.ibm.license.mgmt.core.admin.dto.HWScanConfProperties;
import com.ibm.license.mgmt.core.admin.edi.entities.Entity;
import com.ibm.license.mgmt.core.admin.edi.entities.EntityDefs;
import com.ibm.license.mgmt.core.admin.exceptions.HWScanException;
import com.ibm.license.mgmt.core.admin.integration.dao.HWScanConfDAOFactory;
import com.ibm.license.mgmt.core.admin.integration.dao.IHWScanConfDAO;
import com.ibm.license.mgmt.hwinfo.business.IHardwareInventoryManager;
import com.ibm.license.mgmt.hwinfo.business.impl.HardwareInventoryManagerServiceLocator;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.util.exceptions.ITAMException;
import com.ibm.license.mgmt.util.integration.dao.IResultIterator;
import com.ibm.license.mgmt.util.system.Version;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * This class provides the basic ITAM service functionalities related to the Hardware Scan
 *
 */
public class HWScanConfService {

	/** Rate type: DAYLY */
    public static final short RATE_TYPE_DAYLY = 1;
    /** Rate type: WEEKLY */
    public static final short RATE_TYPE_WEEKLY = 2;
    /** Rate type: MONTHLY */
    public static final short RATE_TYPE_MONTHLY = 3;
    /** The type for the xml file */
    private String XML_TYPE = "xml";
    /** The type for the CSV file */
    private String CSV_TYPE = "csv";
    /** The keyName for the HW scan start date */
    private String HW_INV_START_DATE = "hw_inv_start_date";
    /** The keyName for the HW scan rate type */
    private String HW_INV_RATE_TYPE = "hw_inv_rate_type";
    /** The keyName for the HW scan rate value */
    private String HW_INV_RATE_VALUE = "hw_inv_rate_value";
    /** The keyName for the Virtual key */
    private String VIRTUAL_SCAN = "virtual_hw_scan_disabled";

    /**
     * The date format below uses S for milliseconds, so six S pad the millisecond count to six
     * digits. For example, 45 ms is written as "000045". publishHWScanConf parses stored start
     * dates with this same instance, so changing the pattern also changes how stored values are
     * read back.
     */
    Locale locale = new Locale("GMT");
    /** Format for date */
    private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS", locale);
    private TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(HWScanConfService.class);

    /**
     * Updates HWScan Configuration for a division
     *
     * @param customerId   the customer identifier
     * @param divisionId   the division identifier
     * @param startDate    the date when the schedule for the HW scan is started
     * @param rateType     identifier for the <code>rateType</code> of the scheduler: DAYLY, WEEKLY, MONTHLY
     * @param rateValue    the rate of the scheduler
     * @param virtual      the virtual flag
     * @throws HWScanException   wraps tasks exceptions
     */
    public void updateHWScanConf(Long customerId, Long divisionId, Date startDate, int rateType, int rateValue, int virtual) throws HWScanException {
        trace.debug("entry updateHWScanConf");
        try {
        	ConfigurationManagerDelegate confManagerDelegate = new ConfigurationManagerDelegate();
            TopologyNodeProperties topologyNodeIdentifier;

            // A null startDate skips all three schedule keys, and a virtual value of -1 leaves the
            // virtual flag untouched. This lets callers update either part on its own.
            if (startDate != null) {
	            topologyNodeIdentifier = new TopologyNodeProperties();

	            //start date configuration
	            ConfKeyValueProperties confKeyValueDate = new ConfKeyValueProperties();
	            confKeyValueDate.setKeyName(HW_INV_START_DATE);
	            confKeyValueDate.setKeyValueState((short) 0);
	            confKeyValueDate.setKeyValue(sdf.format(startDate));

	            //rate type configuration
	            ConfKeyValueProperties confKeyValueType = new ConfKeyValueProperties();
	            confKeyValueType.setKeyName(HW_INV_RATE_TYPE);
	            confKeyValueType.setKeyValueState((short) 0);
	            confKeyValueType.setKeyValue("" + rateType);


	            //rate value configuration
	            ConfKeyValueProperties confKeyValueValue = new ConfKeyValueProperties();
	            confKeyValueValue.setKeyName(HW_INV_RATE_VALUE);
	            confKeyValueValue.setKeyValueState((short) 0);
	            confKeyValueValue.setKeyValue("" + rateValue);

	            trace.debug("updateSchedule");
	            // divisionId takes precedence. customerId is used only when divisionId is null,
	            // and it must then be non-null: unboxing it for the addition below throws
	            // NullPointerException, which is not wrapped in HWScanException.
	            if (divisionId != null) {
	                trace.debug("updateScheduleByDivision " + divisionId);

	                topologyNodeIdentifier.setTopologyNodeId(divisionId);
	                topologyNodeIdentifier.setTopologyNodeType((short) 1);
	                topologyNodeIdentifier.setVersion(Version.getVersionMapping(null));

	                confKeyValueDate.setTopologyNodeIdentifier(topologyNodeIdentifier);
	                confKeyValueType.setTopologyNodeIdentifier(topologyNodeIdentifier);
	                confKeyValueValue.setTopologyNodeIdentifier(topologyNodeIdentifier);

	                // All three keys share one node identifier and are written in one call.
	                // publishHWScanConf reads them back from the same effective configuration.
	                ConfKeyValueProperties[] properties = new ConfKeyValueProperties[]{confKeyValueDate, confKeyValueType, confKeyValueValue};
	                confManagerDelegate.setConfKeyValue(properties);
	           } else {
	                trace.debug("updateScheduleByCustomer " + customerId);

	                // Customer nodes are addressed by adding this fixed offset to the customer id,
	                // so customer 42 becomes node 1000000000000000042. The virtual branch below
	                // uses the same offset, so both places must change together.
	                topologyNodeIdentifier.setTopologyNodeId(customerId + 1000000000000000000L);
	                topologyNodeIdentifier.setTopologyNodeType((short) 1);
	                topologyNodeIdentifier.setVersion(Version.getVersionMapping(null));

	                confKeyValueDate.setTopologyNodeIdentifier(topologyNodeIdentifier);
	                confKeyValueType.setTopologyNodeIdentifier(topologyNodeIdentifier);
	                confKeyValueValue.setTopologyNodeIdentifier(topologyNodeIdentifier);

	                ConfKeyValueProperties[] properties = new ConfKeyValueProperties[]{confKeyValueDate, confKeyValueType, confKeyValueValue};
	                confManagerDelegate.defaultConfKeyValueHoldingAtLowerNodes(properties);
	           }
	        }
            if (virtual != -1) {
	            trace.debug("updateVirtual");
	            topologyNodeIdentifier = new TopologyNodeProperties();

	            //virtual flag configuration
	            ConfKeyValueProperties confKeyValueVitual = new ConfKeyValueProperties();
	            confKeyValueVitual.setKeyName(VIRTUAL_SCAN);
	            confKeyValueVitual.setKeyValueState((short) 0);

	            // the stored key means "disabled", so the flag is inverted
	            virtual = virtual == 0 ? 1 : 0;
	            // Any value other than 0 is stored as "0", so 1 and 5 both store "0"; -1 never
	            // reaches this point. Only 0 stores "1".
	            confKeyValueVitual.setKeyValue("" + virtual);


	            if (divisionId != null) {
	                trace.debug("updateVirtualByDivision " + divisionId);

	                topologyNodeIdentifier.setTopologyNodeId(divisionId);
	                topologyNodeIdentifier.setTopologyNodeType((short) 1);
	                topologyNodeIdentifier.setVersion(Version.getVersionMapping(null));

	                confKeyValueVitual.setTopologyNodeIdentifier(topologyNodeIdentifier);

	                confManagerDelegate.setConfKeyValue(confKeyValueVitual);
	            } else {
	                trace.debug("updateVirtualByCustomer " + customerId);

	                topologyNodeIdentifier.setTopologyNodeId(customerId + 1000000000000000000L);
	                topologyNodeIdentifier.setTopologyNodeType((short) 1);
	                topologyNodeIdentifier.setVersion(Version.getVersionMapping(null));

	                confKeyValueVitual.setTopologyNodeIdentifier(topologyNodeIdentifier);

	                confManagerDelegate.defaultConfKeyValueHoldingAtLowerNodes(confKeyValueVitual);
	            }
	        }
        } catch (ITAMException exc) {
            throw new HWScanException(exc);
        }
        trace.debug("exit updateHWScanConf");
    }

    /**
     * Publish HW Scan Configuration file for a collection of schedules
     *
     * @param customerId     the customer identifier
     * @param divisionId     the division identifier
     * @param outputFile     file to write to
     * @param outputFormat   file format
     * @throws HWScanException   wraps tasks exceptions
     * @throws IOException       if some I/O errors occur
     */
    public void publishHWScanConf(Long customerId, Long divisionId, String outputFile,
								  String outputFormat) throws HWScanException, IOException {

		trace.debug("entry publishHWScanConf");

		IResultIterator itr = null;
		ConfigurationManagerDelegate confManagerDelegate = new ConfigurationManagerDelegate();

		// One identifier is reused for every row. Only the node id changes per iteration, and the
		// type stays fixed at 1, as in updateHWScanConf.
		TopologyNodeProperties topologyNodeIdentifier = new TopologyNodeProperties();
		topologyNodeIdentifier.setTopologyNodeType((short) 1);
		String content = null;

		BufferedWriter fileHandler = null;
		try {
			IHWScanConfDAO hwScanDAO = HWScanConfDAOFactory.getHWScanConfDAO();
			// The output file is created, and truncated if it already exists, before any lookup
			// runs. A failed query therefore still leaves an empty or partial file.
			fileHandler = createWriters(outputFile);

			// Division takes precedence over customer. Callers must pass at least one of the two,
			// since itr is only assigned in these branches.
			if (divisionId != null) {
				trace.debug("inizializing the iterator with division name " + divisionId);
				itr = hwScanDAO.findByDivision(divisionId);
			} else if (customerId != null) {
				trace.debug("inizializing the iterator with customer name " + customerId);
				itr = hwScanDAO.findByCustomer(customerId);
			}

			// outputFormat must be non-null. The comparison is case-sensitive, so "XML" does not
			// match.
			if (outputFormat.equals(XML_TYPE)) {
				fileHandler.write(Entity.openTag("HardwareScanConfigurations") + EntityDefs.NEW_LINE);
			}

			while (itr.hasNext()) {
				HWScanConfProperties hwScan = (HWScanConfProperties) itr.next();
			 	topologyNodeIdentifier.setTopologyNodeId(hwScan.getDivisionId());

			 	// These defaults stay in place when stored values cannot be read: no start date,
			 	// rate type 0, rate value 1, virtual 0.
			 	Date startDate = null;
			 	int rateType = 0;
			 	int rateValue = 1;
			 	int rateVirtual = 0;

			 	try {
				 	Collection effectiveValues = confManagerDelegate.getEffectiveConfigurationForUnderlyingNodes(topologyNodeIdentifier);

				 	String date = getValue(effectiveValues,HW_INV_START_DATE);
				 	String rate = getValue(effectiveValues,HW_INV_RATE_TYPE);
				 	String value = getValue(effectiveValues,HW_INV_RATE_VALUE);
				 	String virtual = getValue(effectiveValues,VIRTUAL_SCAN);

				 	// Values are parsed in this order, so a failure part way keeps whatever was
				 	// already assigned. For example, a valid date with a missing rate type yields
				 	// the parsed date with rateType 0. A missing key makes getValue return "",
				 	// which fails to parse.
				 	startDate = sdf.parse(date);
				 	rateType = Integer.parseInt(rate);
				 	rateValue = Integer.parseInt(value);
				 	// The stored key means disabled, so it is inverted back: stored 0 gives 1, and
				 	// any other number gives 0.
				 	rateVirtual = Integer.parseInt(virtual)==0?1:0;
				} catch (ConfigurationManagerException e) {
					// This catch must stay ahead of the generic one; otherwise configuration
					// failures would be swallowed along with parse errors.
					throw new HWScanException(e);
				} catch (Exception e){
					// missing or malformed values keep the defaults
				}

				hwScan.setScanStartDate(startDate);
				hwScan.setScanRateType(rateType);
				hwScan.setScanRateValue(rateValue);
				hwScan.setScanVirtualValue(rateVirtual);

				HWScanConfExport hwE = new HWScanConfExport(hwScan);

				if (outputFormat.equals(XML_TYPE)) {
					trace.debug("outputFormat is xml");
					content = hwE.toXML();
				}
				fileHandler.write(content);
				fileHandler.newLine();
			}

			if (outputFormat.equals(XML_TYPE)) {
				fileHandler.write(Entity.closeTag("HardwareScanConfigurations"));
			}

		} catch (ITAMException exc) {
			throw new HWScanException(exc);
		} finally {
			if (itr != null) {
		        itr.close();
			}

			// Closing the writer flushes its buffer. Without this, up to the last 5000 buffered
			// characters would never reach the file.
			if (fileHandler != null){
		        fileHandler.close();
			}
       	}
		trace.debug("exit publishHWScanConf");
	}

    /**
     * Calls <code>validateGuidRule()</code> from HardwareInventoryManager
     * @param guidRule the GUID rule to validate
     * @return true if the guid rule is valid, false otherwise
     */
    public boolean validateGuidRule(String guidRule) {
        // A new service locator is created on every call. The result is exactly what the inventory
        // manager returns.
        IHardwareInventoryManager hardwareInventoryManager = new HardwareInventoryManagerServiceLocator().getService();
        return hardwareInventoryManager.validateGuidRule(guidRule);
    }

    /**
     * Updates the GUID rule in all the divisions
     * @param guidRule GUID rule
     * @throws HWScanException wraps tasks exceptions
     */
    public void updateGuidRule(String guidRule) throws HWScanException {
		trace.debug("entry updateGuidRule");

		try {
			IHWScanConfDAO hwScanDAO = HWScanConfDAOFactory.getHWScanConfDAO();

			hwScanDAO.updateGuidRule(guidRule);
		} catch (ITAMException exc) {
			throw new HWScanException(exc);
		}
		trace.debug("exit updateGuidRule");
	}

   /**
     * Returns a <code>BufferedWriter</code> to write on the specified file
     *
     * @param outputFile   file to write to
     * @return a <code>BufferedWriter</code> to write on the specified file
     * @throws IOException if an I/O error occur
     */
	private BufferedWriter createWriters(String outputFile) throws IOException {

		trace.entry("createWriters");
        File entityFile = new File(outputFile);
        // The result of createNewFile is ignored. An existing file is reused, and the
        // FileOutputStream below truncates it.
        entityFile.createNewFile();

        // Explicit UTF-8 keeps the output independent of the platform default encoding. The writer
        // buffer holds 5000 characters.
        Charset cs = Charset.forName("UTF-8");
        BufferedWriter fileHandler = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(entityFile),cs), 5000);
        trace.exit("createWriters");
        return fileHandler;
    }


	/**
	 * Returns the value of the first entry whose key name matches, ignoring case,
	 * or an empty string if none matches.
	 */
	private String getValue(Collection effectiveValues, String key) {
		Iterator it = effectiveValues.iterator();
		while (it.hasNext()) {
			ConfKeyValueProperties element = (ConfKeyValueProperties)it.next();
			// The first match wins. An entry with a null key name throws NullPointerException
			// here.
			if (element.getKeyName().equalsIgnoreCase(key))
				return element.getKeyValue();
		}
		return "";
	}

}
