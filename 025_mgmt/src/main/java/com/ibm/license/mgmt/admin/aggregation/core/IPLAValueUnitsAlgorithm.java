package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;

/**
 * Contains method logic as well as helper classes for conversion to IPLA value units.
 */

public final class IPLAValueUnitsAlgorithm
{
	/** a field containing copyright text */
	static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

	private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder( IPLAValueUnitsAlgorithm.class );
	private static final String QPI_SEPARATOR = "; ";
	private static final String QPI_SOCKET = "S";

	/**
	 * Looks up the value unit table entry for the processor and multiplies its value units by
	 * inputQuantity. The entry used is returned with the result so callers can see which table row
	 * priced it.
	 */
	static ConvertedValue convertToIPLAvutValue(Measure conversionMValue, String systemModel, Integer totalProcessors, int inputQuantity, 
															Integer unlimitedCores) {
		ProcessorValue VUT_ENTRY = getProcessorValue(conversionMValue, systemModel, totalProcessors, unlimitedCores);
		int convertedQuantity = getVUQuantity(VUT_ENTRY.getValueUnits().intValue(), inputQuantity);
		return new ConvertedValue(convertedQuantity, VUT_ENTRY);
	}
	
	/**
	 * Tries lookups from most to least specific and keeps the first hit: the qualifier combined
	 * with the system model, then the qualifier with a socket count built from unlimitedCores,
	 * then the plain qualifier, then the unknown-processor entry, and finally the
	 * unavailable-processor value.
	 */
	public static ProcessorValue getProcessorValue(final Measure conversionMValue, final String systemModel,
			final Integer totalProcessors, final Integer unlimitedCores) {
		ProcessorValue VUT_ENTRY = null;
		// A null measure gives a null qualifier; it is still passed on to parseQualifier below.
		final String QUALIFIER = conversionMValue == null ? null : conversionMValue.getQualifier();
		trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int)", 
				new StringBuffer(" Input parameters: qualifier: ").append(QUALIFIER).append(", systemModel: ").append(systemModel).
				append(", totalProcessors: ").append(totalProcessors).append(", unlimitedCores: ").append(unlimitedCores).toString());
		// The system model is only used when it is non-empty.
		if (systemModel != null && systemModel.length() > 0) {
			ProcessorValue fromMeasureValue = ProcessorValue.parseQualifier(QUALIFIER, systemModel);
			trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int)", 
					new StringBuffer(" The processor built for the qualifier with system model is : ").append(fromMeasureValue).toString());
			if (fromMeasureValue != null) {
				VUT_ENTRY = getProcessorMatch(fromMeasureValue);
			}
		}

		ProcessorValue originalQualifierValue = ProcessorValue.parseQualifier(QUALIFIER, null);
		trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int)", 
				new StringBuffer(" The processor built for the original qualifier is : ").append(originalQualifierValue).toString());

		// The qualifier's type field is read as cores per package. A non-numeric type leaves this
		// null, which skips the socket-count step.
		Integer corePerPackageCount = null;
		try {
			if (originalQualifierValue != null && originalQualifierValue.getType() != null) {
				corePerPackageCount = Integer.parseInt(originalQualifierValue.getType());
			}
		} catch(NumberFormatException e) {
		}
		
		if (VUT_ENTRY == null) {
			// The socket-count lookup only runs when no system-model match was found and both
			// unlimitedCores and cores per package are positive.
			if (unlimitedCores != null && unlimitedCores.intValue() > 0) {
				
				if (originalQualifierValue != null && corePerPackageCount != null && corePerPackageCount.intValue() > 0) {
					// Integer division truncates. With a ratio of 1: 16 cores at 4 per package
					// gives 4 sockets, while 10 cores at 4 per package gives 2.
					int socketCount = unlimitedCores.intValue() / corePerPackageCount.intValue() / Metric.UNLIMITED_CORES.getRATIO();

					// The brand gets the socket count appended, e.g. "<brand>; 2S" for socketCount
					// 2.
					StringBuffer newBrand = new StringBuffer(originalQualifierValue.getBrand()).append(QPI_SEPARATOR).append(socketCount).append(QPI_SOCKET);
					
					ProcessorValue fromMeasureValue = ProcessorValue.parseQualifier(QUALIFIER, newBrand.toString());
					trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int)", 
							new StringBuffer(" The processor built for the qualifier with QPI part is : ").append(fromMeasureValue).toString());
					if (fromMeasureValue != null) {
						VUT_ENTRY = getProcessorMatch(fromMeasureValue);
					}
				}
				
			}
		}
		if (VUT_ENTRY == null && originalQualifierValue != null) {
			VUT_ENTRY = getProcessorMatch(originalQualifierValue);
		}
		if (VUT_ENTRY == null) {
			trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int)", 
					"An exact match has not been found..using the Unknown entry");
			ProcessorValue UNK_VALUE = ProcessorValue.getUnkProcValue();
			VUT_ENTRY = getProcessorMatch(UNK_VALUE);
		}
		// This is reached when the table holds no entry for the unknown processor either.
		if (VUT_ENTRY == null) {
			trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int)", 
					"The UNKNOWN PROCESSOR entry is missing, generate a default to 100 VU.");
			//the unknown value entry itself is missing 
			VUT_ENTRY = ProcessorValue.getUnavailProcValue();
		}
		
		return VUT_ENTRY;
	}

	/**
	 * Tries finding the best match for the given processor, falling back to less specific matches. 
	 * @param searcher The processor to look up.
	 * @return The value unit table entry found, or null if none matches.
	 */
	private static ProcessorValue getProcessorMatch(final ProcessorValue searcher) {
		trace.jdata("getProcessorMatch(ProcessorValue)", new StringBuffer("Trying to find a Value Unit Table entry for processor: ").append(searcher).toString());
		ProcessorValue VUT_ENTRY = null;
		try {
			// Tries vendor, brand, type and model first, then drops the model, then drops both
			// type and model. The first non-null result wins.
			VUT_ENTRY = IPLAValueUnitsTableHandler.find(searcher.getVendor(), searcher.getBrand(), searcher.getType(), searcher.getModel());
			trace.jdata("getProcessorMatch(ProcessorValue)", new StringBuffer("Result of VENDOR-BAND-TYPE-MODEL matching:").append(VUT_ENTRY).toString());
			if (VUT_ENTRY == null) {
				VUT_ENTRY = IPLAValueUnitsTableHandler.find(searcher.getVendor(), searcher.getBrand(), searcher.getType());
				trace.jdata("getProcessorMatch(ProcessorValue)", new StringBuffer("Result of VENDOR-BAND-TYPE-ANY matching:").append(VUT_ENTRY).toString());
			} 
			if (VUT_ENTRY == null) {
				VUT_ENTRY = IPLAValueUnitsTableHandler.find(searcher.getVendor(), searcher.getBrand());
				trace.jdata("getProcessorMatch(ProcessorValue)", new StringBuffer("Result of VENDOR-BAND-ANY-ANY matching:").append(VUT_ENTRY).toString());
			} 
		} catch (SlmException exc) {
			// the VUT_ENTRY must be left to null for the special unavailable processor
			// entry to be built
			trace.jerror("getProcessorMatch(ProcessorValue)", exc);

			VUT_ENTRY = null;
		}

		trace.jdata("getProcessorMatch(ProcessorValue)", new StringBuffer("Final result of matching:").append(VUT_ENTRY).toString());
		return VUT_ENTRY;		
	}

	/**
	 * Converts the quantity to a value unit quantity based on quantity and
	 * value units. The result can be calculated as:
	 * <pre>
	 * (quantity * value_units)
	 * </pre>
	 * @param value_units The value units.
	 * @param quantity The quantity to convert.
	 * @return The converted quantity.
	 */
	private static int getVUQuantity(final int value_units, final int quantity) {
		// Example: quantity 4 at 70 value units gives 280. The int product wraps if it exceeds the
		// int range.
		int converter = quantity;
		converter *= value_units;
		return converter;
	}
	
	/**
	 * Simple class used to keep the converted overall quantity and the ProcessorValue 			
	 * used to calculate it.
	 */
	static final class ConvertedValue {
		private int quantity;
		private ProcessorValue conversionSource;

		ConvertedValue(final int convertedQuantity, final ProcessorValue conversionSource) {
			this.quantity = convertedQuantity;
			this.conversionSource = conversionSource;
		}
		
		public int getQuantity() {
			return this.quantity;
		}
		/**
		 * This method returns the ProcessorValue used to perform the quantity conversion.
		 */
		public ProcessorValue getConversionSource() {
			return this.conversionSource;
		}
	}
}
