package com.ibm.license.mgmt.core.blaction.hwscan;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.bl.NodeBO;
import com.ibm.license.mgmt.bl.VMBO;
import com.ibm.license.mgmt.core.parser.hwscan.ComponentID;
import com.ibm.license.mgmt.core.parser.hwscan.Lpar;
import com.ibm.license.mgmt.core.parser.hwscan.OperatingSystem;
import com.ibm.license.mgmt.core.parser.hwscan.PhysicalProcessor;
import com.ibm.license.mgmt.encryption.SlmUtility;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * This class is part of the business logic layer.
 * It processes an original agent which was received from the customer.
 * It generates layers and measures for the agent.
 * It is used for AS400 agents only.
 * 
 * The way i5 layers look like is:
 *      Layer 0 - node
 *      Layer 1 - Shared pool (if physical shared pool capacity > 0)
 *      Layer 2 - Virtual Shared pool (if physical shared pool capacity > 0)
 *      Layer 3 - LPAR (if an LPAR ID is reported)
 *    
 */
public class I5HwScan extends AbstractHwScan 
{
	
	static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

	/**
	 * Read node information and generate info for node layer
	 * Node name = serial number, model, manufacturer and type are taken from the
	 * ComponentID ("-" if missing). 
	 * @return node layer BO object
	 * @throws SlmException - if OperatingSystem or ComponentID are not available
	 */
	protected NodeBO getNodeInfo()
	throws SlmException
	{
		NodeBO node = new NodeBO();
		ComponentID compID = hwResult.getComponentID();
		
		// component ID tells us what node this is, and operating system tells us what the OS is
		// this information is vital for the node, if any of which is missing, we 
		// cannot create this node 	
		if (compID==null || hwResult.getOperatingSystem()==null)
		{
	        trace.jlog( "getNodeInfo", "Error: ComponentID and OperatingSystem groups must always exists for I5 agents!" );
	        throw new SlmException( "CODIF8150E" );			
		}
		
		String model 		= compID.getModelClass();
		String manufacturer = compID.getManufacturer();
		String type 		= compID.getType();
        String serialNumber = compID.getHwSerial();
        
        // Only model, manufacturer and type fall back to "-"; the serial number is used as it is.
        if (model==null || model.length()==0)
        	model = "-";
        if (manufacturer==null || manufacturer.length()==0)
        	manufacturer = "-";
        if (type==null || type.length()==0)
        	type = "-";
        node.setHardwareModel(model);
        node.setHardwareManufacturer(manufacturer);
        node.setHardwareType(type);
        node.setName(serialNumber);
        // The hash is taken from getNodePart after the hardware fields and the name are set, so
        // those setters must stay before this line.
        node.setHash(SlmUtility.generateHash(node.getNodePart()));
        
        node.setPlatform(hwResult.getOperatingSystem().getOsArch());
        
       	// pluginTime depends on the agent since it specifies the time when 
       	// agent was executed
        node.setPluginTime(agent.getPluginTime());
        
        node.setCreationTime(agent.getCreationTime());
        
        node.setCustomerOid(agent.getCustomerOid());
		
		return node;
	}
	
	/**
	 * Generating  layers for AS400 tree (LPAR IDs, SP IDs, VSP IDs)
	 * These layers should be also used later for creating measures
	 * @return the generated layers for this agent
	 * @throws ParseException
	 *
	 */
	protected List<VMBO> getVmLayers() throws ParseException
	{
		trace.entry("getVmLayers");
        List<VMBO> layers = new LinkedList<VMBO>();
        
    	// node layer
		VMBO nodeLayer = new VMBO();

		nodeLayer.setLayerName(node.getName());
		nodeLayer.setLayerHash(node.getHash());
		nodeLayer.setType((short) 0);
		layers.add(nodeLayer);
		
		Lpar lpar = hwResult.getLpar();
		if (lpar != null)
		{
			// shared pools are relevant if ShP capacity provided > 0
			if (lpar.getPhysicalSharedPoolCapacity()>0)
			{			
				// shared pool
				VMBO spLayer = new VMBO();
				// Shared Pool ID does not exist for I5
				spLayer.setLayerName("0");
				spLayer.setType((short) 1);
				layers.add(spLayer);
				
				// virtual shared pool - if VSP ID and capacity are both reported, otherwise n/a
				VMBO vspLayer = new VMBO();
				// The virtual shared pool layer is always added together with the shared pool
				// layer. Without both a VSP ID and a positive VSP capacity, it gets the same name
				// "0" as the shared pool.
				if (lpar.getSharedPoolId()!=null && lpar.getSharedPoolId().length()>0 && lpar.getSharedPoolCapacity()>0)
			    	vspLayer.setLayerName(lpar.getSharedPoolId());
				// n/a indicator is the same as the SP ID
				else
					vspLayer.setLayerName("0");

				vspLayer.setType((short) 4);
				layers.add(vspLayer);
			}
			
			// lpar - only if the LPAR ID is reported
			if (lpar.getLparId()!=null && lpar.getLparId().length()>0)
			{
				VMBO lparLayer = new VMBO();
	        	lparLayer.setLayerName(lpar.getLparId());
	        	lparLayer.setType((short) 2);
		    	layers.add(lparLayer);
			}
		}
		
		// the last layer is marked as the one the agent ran on
		VMBO lastLayer = layers.get(layers.size()-1); 
		// The list always holds the node, so it is never empty. The run layer is the deepest one
		// present: the LPAR, else the virtual shared pool, else the node. For example, a pool
		// without an LPAR ID leaves the virtual shared pool marked.
		lastLayer.setRun(true);
		
		trace.exit("getVmLayers");
		return layers;
	}

	/**
	 * Preparing measures.
	 * Measures are generated for the node, the shared pool, the virtual
	 * shared pool and the LPAR, as far as these layers exist.
	 * @param layers all layers of the agent
	 * @return list of generated measures
	 * @throws ParseException
	 */
	protected List<MeasureBO> getMeasures(List<VMBO> layers) throws ParseException
	{
		trace.entry("getMeasures");
        List<MeasureBO> measures = new LinkedList<MeasureBO>();
        Lpar lpar = hwResult.getLpar();
        List<PhysicalProcessor> physicalProcessors = hwResult.getPhysicalProcessors();
		if (lpar != null)
	    {        
	        // calculated capacity
	        long nodeCapacity = lpar.getNodeCapacity();
	        long lparCapacity = lpar.getLparCapacity();
	        long spCapacity = lpar.getPhysicalSharedPoolCapacity();
	        long vspCapacity = lpar.getSharedPoolCapacity();
	        
			// node capacity is at least the physical shared pool capacity
			if (nodeCapacity < lpar.getPhysicalSharedPoolCapacity())
				nodeCapacity = lpar.getPhysicalSharedPoolCapacity();

		    // retrieving created layers
			Map<Short,String> layerHashes = getLayerHashes(layers);
	    	// Layers are looked up by type: 1 shared pool, 4 virtual shared pool, 2 LPAR. A null
	    	// hash below means that layer was not built. spHash and vspHash are set or missing
	    	// together, because getVmLayers adds both pool layers at once.
	    	String spHash = layerHashes.get((short) 1);
	    	String vspHash = layerHashes.get((short) 4);
	    	String lparHash = layerHashes.get((short) 2);
		    	
			// Processors and cores get the same value. For example, NodeCapacity 200 with a
			// physical shared pool capacity of 350 gives 350 for both.
			measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, node.getHash(), nodeCapacity));
			measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, node.getHash(), nodeCapacity));
			// if there are other layers than node, we write 0 shared and dedicated procs for the node
			if (lparHash!=null || spHash!=null) 
			{
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, node.getHash(), 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, node.getHash(), 0));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, node.getHash(), 0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, node.getHash(), 0));
			}
			// getSystemModelMeasure can return null, which is added to the list as it is.
			measures.add(getSystemModelMeasure());
			// save processor type measures
			measures.addAll(getProcessorTypeMeasures(physicalProcessors));		
		
			// if running in a shared pool there will be measures (CPU licenses)
			// for the pool
			if (spHash!=null)
			{
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, spHash, spCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, spHash, spCapacity));
			}

			if (vspHash!=null)
			{
				// VSP capacity is limited by the SP capacity
				if (vspCapacity<=0)
					vspCapacity = spCapacity;
				// Example with a pool capacity of 400: a VSP capacity of 0 becomes 400, 600
				// becomes 400, and 250 stays 250.
				if (spCapacity < vspCapacity)
					vspCapacity = spCapacity;
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, vspHash, vspCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, vspHash, vspCapacity));
				measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, vspHash, 0));
				measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, vspHash, 0));
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, vspHash, vspCapacity));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, vspHash, vspCapacity));
			}
			
			// This only changes lparCapacity, which only the LPAR measures below use. A capped
			// LPAR keeps the reported LparCapacity.
			if (!lpar.isLparCapped())
			{
				// Uncapped LPAR: capacity is the online VP count, limited by the
				// smallest reported pool capacity
				long tmpCapacity = lpar.getPhysicalSharedPoolCapacity();
				// A shared pool capacity of 0 or less is ignored. Example: physical pool 400 and
				// shared pool 250 give a limit of 250. An online VP count of 300 then yields 250,
				// and a count of 200 yields 200.
				if (lpar.getSharedPoolCapacity() > 0 && lpar.getSharedPoolCapacity() < tmpCapacity)
					tmpCapacity = lpar.getSharedPoolCapacity();
				if (lpar.getLparOnlineVpCount() > tmpCapacity)
					lparCapacity = tmpCapacity;
				else
					lparCapacity = lpar.getLparOnlineVpCount();
			}
	
			// if running within an LPAR - measures for dedicated and shared mode
			// will always be kept on the LPAR level
			if (lparHash!=null)
			{
				// for LPAR - total and the rest
				measures.add(getMeasure(MeasureBO.TOTAL_PROCESSORS_ID, lparHash, lparCapacity));
				measures.add(getMeasure(MeasureBO.TOTAL_CORES_ID, lparHash, lparCapacity));
				if (spHash!=null) // shared mode
				{
					// in shared mode, there is no dedicated capacity
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, 0));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, 0));
				}
				else
				{
					// in dedicated mode, total capacity serves as dedicated capacity
					measures.add(getMeasure(MeasureBO.DEDICATED_PROCESSORS_ID, lparHash, lparCapacity));
					measures.add(getMeasure(MeasureBO.DEDICATED_CORES_ID, lparHash, lparCapacity));
				}
				// Shared measures on the LPAR are 0 in both shared and dedicated mode.
				measures.add(getMeasure(MeasureBO.SHARED_PROCESSORS_ID, lparHash, 0));
				measures.add(getMeasure(MeasureBO.SHARED_CORES_ID, lparHash, 0));
			}
		}
		
		trace.exit("getMeasures");
        
		return measures;
	}	
	
	/**
	 * Get list of processor type measures - one element
	 * Processor feature code - should be put in qualifier "IBM<separator>featurecode<separator>coreperprocessor<separator><separator>":
	 * - IBM<separator> is a static string
	 * - featurecode - String - it is the Processor feature code
	 * - coreperprocessor - from ProcessorCoreCount tag in HW scan data ("0" if not reported)
	 * - separator is the ASCII char with hex code 0x07
	 * - Quantity = NodeCapacity if NodeCapacity >= PhysicalSharedPoolCapacity else = PhysicalSharedPoolCapacity,
	 *   divided by 100 * ProcessorCoreCount if the core count is reported.
	 */
	protected List<MeasureBO> getProcessorTypeMeasures(List<PhysicalProcessor> physicalProcessors)
	throws ParseException 
	{
		Lpar lpar = hwResult.getLpar();
		// The list always holds exactly one measure, on the node layer.
		List<MeasureBO> processorTypes = new ArrayList<MeasureBO>(1);
        // The qualifier is "IBM", sep, feature code (empty if missing), sep, core count or "0",
        // sep, sep. For example, feature code ABCD with core count 2 gives IBM sep ABCD sep 2 sep
        // sep.
        String sep = Character.toString((char)0x07);
        String qualifier = "IBM" + sep;
        if (lpar != null && lpar.getProcessorFeatureCode() != null && lpar.getProcessorFeatureCode().length() > 0)
        {
        	qualifier += lpar.getProcessorFeatureCode(); 
        }
        qualifier += sep;
        if (lpar != null && lpar.getProcessorCoreCount() > 0)
        	qualifier += lpar.getProcessorCoreCount() + sep;
        else
        	qualifier += "0" + sep;
        qualifier += sep;
        long nodeCapacity = lpar.getNodeCapacity();
        if (nodeCapacity < lpar.getPhysicalSharedPoolCapacity())
        	nodeCapacity = lpar.getPhysicalSharedPoolCapacity();
        int quantity = (int)nodeCapacity; //for i5 always the quantity is the processing units
        // This is integer division. Capacity 800 with 2 cores per processor gives 800/200 = 4, and
        // 700 gives 3. Without a core count the capacity is kept as it is.
        if (lpar != null && lpar.getProcessorCoreCount() > 0)
        	quantity = (int)(quantity/(100L*lpar.getProcessorCoreCount()));
        
		MeasureBO measure = new MeasureBO();
        measure.setAgentOid(agent.getOid());
        measure.setMetricOid(MeasureBO.PROCESSOR_TYPE_ID);
        measure.setLayerHash(node.getHash());
        measure.setQualifier(qualifier);
        measure.setQuantity(quantity);
        measure.setScanDate(scanDate);
        processorTypes.add(measure);

        return processorTypes;
	}		
	
	/**
	 * Constructing a MeasureBO for System Model from the AS400 parser result.
	 * If there is not enough data to construct a measure - null will be returned.
	 * This function is used only for AS400 parser document type.
	 * SystemModelId - format: type-model
	 * - type is extracted from the type attribute in ComponentID section.
	 * - model is extracted from modelClass attribute in ComponentID section.
	 * @return a measure bo object or null if there is not enough data
	 * to construct a measure.
	 */
	protected MeasureBO getSystemModelMeasure()
	{
		MeasureBO measure = null;
		ComponentID compID = hwResult.getComponentID();
		String model = null;
		String type = null;
		String qualifier = null;
		
		// check for modelClass attribute in ComponentID section:
		if (compID != null)
		{
			model = compID.getModelClass();
			type = compID.getType();
			// get system model
			// both model and type should be reported
			if (model != null && model.length() > 0 && type != null && type.length() > 0)
			{
				// Type and model are joined with "-". If only one is reported it stands alone, and
				// with neither no measure is built.
				qualifier = type + "-" + model;
			}
			// only type is reported
			else if ((model == null || model.length() == 0) && type != null && type.length() > 0)
			{
				qualifier = type;
			}
			// only model is reported
			else if (model != null && model.length() > 0 && (type == null || type.length() == 0))
			{
				qualifier = model;
			}
		}
		if (qualifier != null)
		{
			qualifier = qualifier.trim();
			// The prefix test ignores case and runs after the whole qualifier is trimmed. For
			// example, " ibm,ABC-X1" becomes "ABC-X1". Text after the prefix is not trimmed again.
			if (qualifier.toUpperCase().startsWith("IBM,"))
				qualifier = qualifier.substring("IBM,".length());
			
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(MeasureBO.SYSTEM_MODEL_ID);
			measure.setLayerHash(node.getHash());
			measure.setQualifier(qualifier);
	        measure.setQuantity(1);
	        measure.setScanDate(scanDate);
		}
		return measure;
	}
	
	/**
	 * Get info about the OS
	 * @return OS name and sub version
	 */
	protected String getOsVersion()
	{
		OperatingSystem os = hwResult.getOperatingSystem();
		// A null name or sub version appears as the text "null" through string concatenation.
		return os.getOsName() + " " + os.getSubVersion();
	}
	
	/**
	 * Create a hardware measure
	 * @param metricId
	 * @param layerHash
	 * @param capacity
	 * @return the measure, or null if the capacity is -100
	 */
	protected MeasureBO getMeasure(short metricId, String layerHash, long capacity)
	{
		MeasureBO measure = null;
		// This follows the same rule as in HpHwScan: the long is narrowed to int first, and only
		// -100 after narrowing suppresses the measure. Callers still add the null result.
		int intCapacity = (int)capacity;
		if (intCapacity != -100)
		{
			measure = new MeasureBO();
			measure.setAgentOid(agent.getOid());
			measure.setMetricOid(metricId);
			measure.setQuantity(intCapacity);
			measure.setLayerHash(layerHash);
			measure.setScanDate(scanDate);
		}
		return measure;
	}
	
	
}
