package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;

/**
 * <p>
 * <B>IPLA_VALUE_UNITS_ALGORITHM</B> CLASS:
 * </p>
 * This is a core class of the VU aggregation algorithm. This class consists of
 * methods for converting the metric values into Value Units. These methods use
 * information from the VU tables to perform the conversions.
 * 
 */
public final class IPLAValueUnitsAlgorithm {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation"
            + " 2001, 2013. All rights reserved.";
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            IPLAValueUnitsAlgorithm.class);

    /**
     * QPI_SEPARATOR and QPI_SOCKET together form the socket suffix that formatBrandWithSocketCount
     * appends to a brand.
     */
    public static final String QPI_SEPARATOR = "; ";
    public static final String QPI_SOCKET = "S";

    /**
     * <p>
     * <B>convertToIPLAvutValue()</B> routine:
     * </p>
     * Converting a given metric to value units. The qualifier and processor
     * information are used to find the Value Unit Table entry, whose value
     * units are multiplied by the metric quantity.
     * 
     * <p>
     * If no matching entry is found, the unknown processor from the VUT is
     * given.
     * </p>
     * 
     * @param conversionMValue
     *            Measure entry to use for conversion.
     * @param systemModel
     *            System modelof the machine for which the conversion is done.
     * @param totalProcessors
     *            Total number of physical processors.
     * @param metricQuantity
     *            Initial metric quantity
     * @return converted VU quantity
     */
    static ConvertedValue convertToIPLAvutValue(
            Measure conversionMValue,
            final String systemModel,
            final Integer totalProcessors,
            final int metricQuantity,
            final Integer unlimitedCores,
            final String brandString) {
        // The returned entry is never null, because getProcessorValue ends with a default entry.
        ProcessorValue VUT_ENTRY = getProcessorValue(conversionMValue,
                systemModel, totalProcessors, unlimitedCores, brandString);

        // Computes final metric quantity
        int convertedQuantity = getVUQuantity(VUT_ENTRY.getValueUnits()
                .intValue(), metricQuantity);
        // The matched entry is kept with the quantity so callers can tell which table entry priced
        // the metric.
        return new ConvertedValue(convertedQuantity, VUT_ENTRY);
    }

    public static ProcessorValue getProcessorValue(
            Measure conversionMValue,
            final String systemModel,
            final Integer totalProcessors,
            final Integer unlimitedCores,
            final String brandString) {
        ProcessorValue VUT_ENTRY = null;
        // A null measure gives a null qualifier, so every qualifier-based lookup below sees null
        // input.
        String QUALIFIER = conversionMValue == null ? null
                : conversionMValue.getQualifier();
        
        trace.jdata("getProcessorValue(LicenseVUT,Measure,Integer,int, String )",
                new StringBuffer(" Input parameters: qualifier: ")
                .append(QUALIFIER).append(", systemModel: ")
                .append(systemModel).append(", totalProcessors: ")
                .append(totalProcessors).toString());
        
        // FIRST, we try to use the qualifier + systemModel information to find
        // an entry in VUTABLE
        if (systemModel != null && systemModel.length() > 0) {
            ProcessorValue fromMeasureValue = ProcessorValue.parseQualifier(
                    QUALIFIER, systemModel);
            trace.jdata(
                    "getProcessorValue(LicenseVUT,Measure,Integer,int, String)",
                    new StringBuffer(
                            " The processor built for the qualifier with system model is : ")
                            .append(fromMeasureValue).toString());
            if (fromMeasureValue != null) {
                VUT_ENTRY = getProcessorMatch(fromMeasureValue);
            }
        }

        // Parsed again without system model, so the classic match and the core-per-package
        // extraction use only the qualifier.
        ProcessorValue originalQualifierValue = ProcessorValue.parseQualifier(
                QUALIFIER, null);
        trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int, String)",
                new StringBuffer(
                        " The processor built for the original qualifier is : ")
                        .append(originalQualifierValue).toString());
        // Extracting the number of core in a package
        Integer corePerPackageCount = null;
        try {
            if (originalQualifierValue != null
                    && originalQualifierValue.getType() != null) {
                // The qualifier type is read as cores per package. A non-numeric type leaves this
                // null, which skips the QPI step and keeps the brand-string socket count at -1.
                corePerPackageCount = Integer
                        .parseInt(originalQualifierValue.getType());
            }
        } catch (NumberFormatException e) {
            // do nothing;
        }

        // If the previous algorithm was unsuccessfull and if unlimitedCore
        // attribute has been found,
        // We try to find an entry in the VUT using brand information with
        // QPI-like part
        if (VUT_ENTRY == null && unlimitedCores != null
                && unlimitedCores.intValue() > 0
                && originalQualifierValue != null && corePerPackageCount != null
                && corePerPackageCount.intValue() > 0) {
            // Integer division, truncating at each step: with 16 unlimited cores, 4 cores per
            // package and a ratio of 2, this gives 16 / 4 / 2 = 2 sockets. Too few cores can
            // truncate to 0, which is still formatted into the brand as "0S".
            int socketCount = unlimitedCores.intValue()
                    / corePerPackageCount.intValue()
                    / Metric.UNLIMITED_CORES.getRATIO();
            String newBrand = formatBrandWithSocketCount(
                    originalQualifierValue.getBrand(), socketCount);
            ProcessorValue fromMeasureValue = ProcessorValue.parseQualifier(
                    QUALIFIER, newBrand);
            trace
                    .jdata(
                            "getProcessorValue(LicenseVUT,Measure,Integer,int, String)",
                            new StringBuffer(
                                    " The processor built for the qualifier with QPI part is : ")
                                    .append(fromMeasureValue).toString());
            if (fromMeasureValue != null) {
                // The unsuffixed original brand is passed so the flexible lookup can rebuild the
                // suffix with whatever socket count the table accepts, which may differ from
                // socketCount.
                VUT_ENTRY = getProcessorMatch(fromMeasureValue,
                        originalQualifierValue.getBrand(), socketCount);
            }
        }

        // If the previous algorithm was unsuccessful, both with or
        // withOUT system model information
        // We try to find an entry in the VUT using the classic algorithm
        if (VUT_ENTRY == null && originalQualifierValue != null) {
            VUT_ENTRY = getProcessorMatch(originalQualifierValue);
        }

        /*
         * If we did not find a matching entry, or the entry found has no
         * model, try to find one by using the processor brand string.
         */
        if ((VUT_ENTRY == null || VUT_ENTRY.getModel() == null) && brandString != null && brandString.length() > 0) {
            
            trace.jdata(
                    "getProcessorValue(LicenseVUT,Measure,Integer,int,String)",
                    "Searching for processor using brand string.");
            
            int socketCount = -1;
            if (unlimitedCores != null 
                    && unlimitedCores.intValue() > 0
                    && corePerPackageCount != null
                    && corePerPackageCount.intValue() > 0) {
                // Same derivation as the QPI step. -1 is passed to the brand-string search when
                // the core count or cores per package is missing or not positive.
                socketCount = unlimitedCores.intValue()
                        / corePerPackageCount.intValue()
                        / Metric.UNLIMITED_CORES.getRATIO();
            }

            ProcessorValue tmpEntry = IPLAValueUnitsTableHandler
                    .find(
                            brandString,
                            originalQualifierValue,
                            socketCount);
            /*
             * We need to take the result if (VUT_ENTRY == NULL) OR ((the search
             * by brand string was successfull) AND (IBM model is like unknown)).
             * Absence of model is treated as equivalent to UNKNOWN PROCESSOR.
             */
            if (VUT_ENTRY == null || (tmpEntry != null && tmpEntry.getModel() != null)) {
                VUT_ENTRY = tmpEntry;
            }
        }

        // AT this point, if we have not found the VUT entry, we can assume that
        // the processor is NOT knowed in the VUT and thus, we take the "Unknown "entry"
        if (VUT_ENTRY == null) {
            // Changing the VUT_ENTRY in order to get the unknown "processor" entry.
            trace
                    .jdata(
                            "getProcessorValue(LicenseVUT,Measure,Integer,int, String)",
                            "An exact match has not been found..using the Unknown entry");
            // Runs only after every qualifier and brand lookup failed. It uses the same three-step
            // match against the unknown-processor entry.
            ProcessorValue UNK_VALUE = ProcessorValue.getUnkProcValue();

            // Try all 3 cases
            VUT_ENTRY = getProcessorMatch(UNK_VALUE);
        }
        if (VUT_ENTRY == null) {
            trace
                    .jdata(
                            "getProcessorValue(LicenseVUT,Measure,Integer,int, String)",
                            "The UNKNOWN PROCESSOR entry is missing, generate a default to 100 VU.");
            // Last resort: this guarantees getProcessorValue never returns null, which
            // convertToIPLAvutValue relies on when reading value units.
            VUT_ENTRY = ProcessorValue.getUnavailProcValue();
        }
        return VUT_ENTRY;
    }

    public static String formatBrandWithSocketCount(String brand, int socketCount) {
        // For brand "B" and 2 sockets this yields "B; 2S". A null brand makes the StringBuffer
        // constructor throw NullPointerException.
        return new StringBuffer(new StringBuffer(brand).append(QPI_SEPARATOR)
                .append(socketCount).append(QPI_SOCKET)).toString();
    }

    /**
     * <p>
     * Getter of the Processor entry value (Value Units) for the future metric
     * quantity conversion. It uses a flexible VU table lookup based on
     * <b>socketCount</b>:
     * <code>
     * 1. Determine the applicable socket count for VU matching and look up the brand with that socket count.
     * 2. If that does not succeed, fall back to regular lookup.
     * </code>
     * </p>
     * 
     * @param searcher
     *            A processor classification entry with info from license data.
     * @param coreBrand
     *            processor brand string without socket count suffix.
     * @param socketCount
     *            socket lount for metric quantity.
     * @return The processor VU-table entry with info from VU table or
     *         <code>null</code> if no match found.
     */
    private static ProcessorValue getProcessorMatch(
            final ProcessorValue searcher, final String coreBrand,
            final int socketCount) {
        trace
                .jdata(
                        "getProcessorMatch(ProcessorValue)",
                        new StringBuffer(
                                "Trying to find a Value Unit Table entry for processor: ")
                                .append(searcher).toString());
        ProcessorValue VUT_ENTRY = null;
        // A null result means no applicable socket count, so the flexible lookup is skipped and
        // only the plain match below runs.
        Integer matchedSocket = IPLAValueUnitsTableHandler
                .getApplicableSocketCount(socketCount, searcher.getVendor(),
                        coreBrand, searcher.getType(), searcher.getModel());

        // try VENDOR-BAND-TYPE-MODEL match first
        try {
            if (matchedSocket != null) {
                String matchedBrand = formatBrandWithSocketCount(coreBrand,
                        matchedSocket);
                VUT_ENTRY = IPLAValueUnitsTableHandler.find(
                        searcher.getVendor(), matchedBrand, searcher.getType(),
                        searcher.getModel());
                trace
                        .jdata(
                                "getProcessorMatch(ProcessorValue)",
                                new StringBuffer(
                                        "Result of VENDOR-BAND-TYPE-MODEL flexible socket matching:")
                                        .append(VUT_ENTRY).toString());
            }
        } catch (SlmException exc) {
            // A table error in the flexible lookup is logged and treated as no match, so the plain
            // lookup below still runs.
            trace.jerror("getProcessorMatch(ProcessorValue)", exc);
            VUT_ENTRY = null;
        }

        if (VUT_ENTRY == null) {
            // Falls back to the plain three-step match on the searcher whenever the flexible
            // lookup found nothing or threw.
            VUT_ENTRY = getProcessorMatch(searcher);
        }
        trace
                .jdata("getProcessorMatch(ProcessorValue)",
                        new StringBuffer("Final result of matching:").append(
                                VUT_ENTRY).toString());
        return VUT_ENTRY;
    }

    /**
     * <p>
     * Getter of the Processor entry value (Value Units) for the future metric
     * quantity conversion. It directly uses a VU table lookup. The algorithm is
     * 
     * First Trial: is to find VENDOR-BAND-TYPE-MODEL,<br>
     * Second Trial: is to find VENDOR-BAND-TYPE,<br>
     * Third Trial: is to find VENDOR-BAND,<br>
     * </p>
     * 
     * @param searcher
     *            A processor classification entry.
     * @return The processor VU-table entry or <code>null</code> if no match
     *         found.
     */
    private static ProcessorValue getProcessorMatch(
            final ProcessorValue searcher) {
        trace
                .jdata(
                        "getProcessorMatch(ProcessorValue)",
                        new StringBuffer(
                                "Trying to find a Value Unit Table entry for processor: ")
                                .append(searcher).toString());
        ProcessorValue VUT_ENTRY = null;
        try {
            // Lookups go from most to least specific, and each runs only if the previous one found
            // nothing.
            VUT_ENTRY = IPLAValueUnitsTableHandler.find(searcher.getVendor(),
                    searcher.getBrand(), searcher.getType(), searcher
                            .getModel());
            trace
                    .jdata(
                            "getProcessorMatch(ProcessorValue)",
                            new StringBuffer(
                                    "Result of VENDOR-BAND-TYPE-MODEL matching:")
                                    .append(VUT_ENTRY).toString());

            if (VUT_ENTRY == null) {
                VUT_ENTRY = IPLAValueUnitsTableHandler.find(
                        searcher.getVendor(), searcher.getBrand(), searcher
                                .getType());
                trace
                        .jdata(
                                "getProcessorMatch(ProcessorValue)",
                                new StringBuffer(
                                        "Result of VENDOR-BAND-TYPE-ANY matching:")
                                        .append(VUT_ENTRY).toString());
            }

            if (VUT_ENTRY == null) {
                VUT_ENTRY = IPLAValueUnitsTableHandler.find(
                        searcher.getVendor(), searcher.getBrand());
                trace
                        .jdata(
                                "getProcessorMatch(ProcessorValue)",
                                new StringBuffer(
                                        "Result of VENDOR-BAND-ANY-ANY matching:")
                                        .append(VUT_ENTRY).toString());
            }
        } catch (SlmException exc) {
            // A table error is logged and treated as no match, so the caller continues with its
            // next fallback instead of failing.
            trace.jerror("getProcessorMatch(ProcessorValue)", exc);
            VUT_ENTRY = null;
        }
        trace
                .jdata("getProcessorMatch(ProcessorValue)",
                        new StringBuffer("Final result of matching:").append(
                                VUT_ENTRY).toString());
        return VUT_ENTRY;
    }

    /**
     * <p>
     * Computes the number of Value Units for future IPLA, gien the Value Unit
     * of each processor for this metric and the passed metric quantity.
     * </p>
     * 
     * @param valueUnits
     *            Value Units.
     * @param metricQuantity
     *            initial metric quantity.
     * @return int final metric quantity.
     */
    private static int getVUQuantity(final int valueUnits,
            final int metricQuantity) {
        int quantity = metricQuantity;
        // Plain int multiplication: 4 processors at 70 VU each give 280. A product above
        // Integer.MAX_VALUE wraps around.
        quantity *= valueUnits;
        return quantity;
    }

    /**
     * This is a wrapper for value expressed in value units that also contains a
     * pointer to the source value from which the the conversion was made.
     * 
     */
    static final class ConvertedValue {
        /**
         * quantity is the metric quantity already multiplied by the entry's value units.
         * conversionSource is the table entry used for that conversion.
         */
        private int quantity;
        private ProcessorValue conversionSource;

        /**
         * Constructor for converted value.
         */
        ConvertedValue(final int convertedQuantity,
                ProcessorValue conversionSource) {
            this.quantity = convertedQuantity;
            this.conversionSource = conversionSource;
        }

        /**
         * @return Returns the quantity.
         */
        public int getQuantity() {
            return quantity;
        }

        /**
         * @return Returns the conversion Source.
         */
        public ProcessorValue getConversionSource() {
            return conversionSource;
        }
    }
}
