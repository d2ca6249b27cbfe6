package com.ibm.license.mgmt.core.blaction.hwscan.vut;

import com.ibm.license.mgmt.bl.MeasureBO;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;

import java.util.Date;

/**
 * <b>IPLAValueUnitsAlgorithm</b> contains the logic to assign Value Units to individual processors/packages. 
 *
 */
public final class IPLAValueUnitsAlgorithm {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001, 2013. All rights reserved.";
    /**
     * TraceFeeder class initialized for <b>IPLAValueUnitsAlgorithm</b>.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(
            IPLAValueUnitsAlgorithm.class);

    /**
     * Separator between the brand and the socket count in a QPI brand.
     */
    private static final String QPI_SEPARATOR = "; ";
    /**
     * Suffix marking the socket count in a QPI brand.
     */
    private static final String QPI_SOCKET = "S";

    /**
     * Helper class that encapsulates a quantity and its conversion source.
     *
     */
    static final class ConvertedValue {

        private int quantity;

        private ProcessorValue conversionSource;

        ConvertedValue(int convertedQuantity,
                ProcessorValue conversionSource) {
            this.quantity = convertedQuantity;
            this.conversionSource = conversionSource;
        }

        /**
         * getQuantity
         *
         * @return int
         */
        public int getQuantity() {
            return quantity;
        }

        /**
         * getConversionSource
         *
         * @return ProcessorValue
         */
        public ProcessorValue getConversionSource() {
            return conversionSource;
        }
    }

    /**
     * Returns the Processor Value of the machine based on the Value Units
     * Table and the input processor string.
     * The algorithm is the following:
     * 1.) Look for a match of the qualifier combined with the SYSTEM_MODEL
     * 2.) If none, and unlimited cores are known, look for a match of the
     *     qualifier with a brand extended by the socket count (QPI part)
     * 3.) If none, look for a match of the original qualifier
     * 4.) If none, use the Unknown entry of the table
     * 5.) If that is missing too, use the default unavailable value
     *
     * @param conversionMValue Measure
     * @param systemModel String
     * @param totalProcessors Integer
     * @param scanDate The date to use for finding a VUT record.
     * @param unlimitedCores Integer represents the unlimited core count.
     *
     * @return ProcessorValue
     */
    public static ProcessorValue getProcessorValue(
            MeasureBO conversionMValue, String systemModel,
            Integer totalProcessors, Date scanDate, Integer unlimitedCores) throws SlmException {

        // The Return VU
        ProcessorValue VUT_ENTRY = null;

        // Get the VUT handler built for the scan date
        IPLAValueUnitsTableHandler vuthandler = IPLAValueUnitsTableHandler.getInstance(scanDate);

        // When there is no measure, the qualifier stays null and is still passed to every parse
        // below.
        String QUALIFIER = null;
        if (conversionMValue != null) {
            QUALIFIER = conversionMValue.getQualifier();
        }
        trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                new StringBuffer(" Input parameters: qualifier: ")
                        .append(QUALIFIER).append(", systemModel: ")
                        .append(systemModel).append(", totalProcessors: ")
                        .append(totalProcessors)
                        .toString());

        // Step 1 runs only when a non-empty system model is given.
        if (systemModel != null && systemModel.length() > 0) {
            ProcessorValue fromMeasureValue = ProcessorValue.parseQualifier(
                    QUALIFIER, systemModel);
            trace.jdata(
                    "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                    new StringBuffer(
                            " The processor built for the qualifier with system model is : ")
                            .append(fromMeasureValue)
                            .toString());

            if (fromMeasureValue != null) {
                VUT_ENTRY = getProcessorMatch(fromMeasureValue, vuthandler);
            }
        }

        // This qualifier is parsed without a brand override. It feeds step 2 (through its type and
        // brand) and step 3.
        ProcessorValue originalQualifierValue = ProcessorValue.parseQualifier(
                QUALIFIER, null);
        trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                new StringBuffer(
                        " The processor built for the original qualifier is : ")
                        .append(originalQualifierValue)
                        .toString());

        // The qualifier type is read as cores per package. A non-numeric type leaves this null and
        // skips step 2.
        Integer corePerPackageCount = null;
        try {
            if (originalQualifierValue != null
                    && originalQualifierValue.getType() != null) {
                corePerPackageCount = Integer
                        .parseInt(originalQualifierValue.getType());
            }
        } catch (NumberFormatException e) {
            // ignoring exception
        }
        // The positive checks on both counts keep the division below from dividing by zero through
        // them.
        if (VUT_ENTRY == null
                && unlimitedCores != null && unlimitedCores.intValue() > 0
                && originalQualifierValue != null
                && corePerPackageCount != null
                && corePerPackageCount.intValue() > 0) {

            // Integer division truncates. For example, 60 unlimited cores with 8 cores per package
            // gives 7 before the ratio division.
            int socketCount = unlimitedCores.intValue()
                    / corePerPackageCount.intValue()
                    / Metric.UNLIMITED_CORES.getRATIO();

            // The brand becomes the original brand, then "; ", then the socket count and "S". For
            // example, a count of 2 yields "<brand>; 2S".
            StringBuffer newBrand = new StringBuffer(
                    originalQualifierValue.getBrand()).append(QPI_SEPARATOR)
                    .append(socketCount).append(QPI_SOCKET);

            ProcessorValue fromMeasureValue = ProcessorValue.parseQualifier(
                    QUALIFIER,
                    newBrand.toString());
            trace.jdata(
                    "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                    new StringBuffer(
                            " The processor built for the qualifier with QPI part is : ")
                            .append(fromMeasureValue)
                            .toString());

            if (fromMeasureValue != null) {
                VUT_ENTRY = getProcessorMatch(fromMeasureValue, vuthandler);
            }
        }

        // Step 3 retries the qualifier as parsed, without a system model or socket count.
        if (VUT_ENTRY == null && originalQualifierValue != null) {
            VUT_ENTRY = getProcessorMatch(originalQualifierValue, vuthandler);
        }

        // Final Default Process
        if (VUT_ENTRY == null) {
            // Could not find an exact match
            trace
                    .jdata(
                            "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                            "An exact match has not been found..using the Unknown entry");
            // Step 4 matches the table's Unknown entry.
            ProcessorValue UNK_VALUE = ProcessorValue.getUnkProcValue();
            VUT_ENTRY = getProcessorMatch(UNK_VALUE, vuthandler);
        }
        if (VUT_ENTRY == null) {
            // The Unknown entry is missing as well
            trace
                    .jdata(
                            "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                            "The UNKNOWN PROCESSOR entry is missing, generate a default to 100 VU.");
            // Step 5 does not consult the table at all.
            VUT_ENTRY = ProcessorValue.getUnavailProcValue();
        }

        return VUT_ENTRY;

    }

    /**
     * Finds the best matching item.
     * @param searcher ProcessorValue The value to match
     * @param vuthandler IPLAValueUnitsTableHandler
     * @return ProcessorValue
     */
    private static ProcessorValue getProcessorMatch(
            ProcessorValue searcher, IPLAValueUnitsTableHandler vuthandler) {
        trace.jdata("getProcessorMatch(ProcessorValue)",
                new StringBuffer(
                        "Trying to find a Value Unit Table entry for processor: ")
                        .append(searcher).toString());
        ProcessorValue VUT_ENTRY = null;
        // Matching goes from most to least specific: a full key, then any model, then any type and
        // model. The first hit wins.
        VUT_ENTRY = vuthandler
                .find(searcher.getVendor(), searcher
                        .getBrand(), searcher.getType(),
                        searcher.getModel());
        trace
                .jdata("getProcessorMatch(ProcessorValue)",
                        new StringBuffer(
                                "Result of VENDOR-BAND-TYPE-MODEL matching:")
                                .append(VUT_ENTRY)
                                .toString());

        if (VUT_ENTRY == null) {
            VUT_ENTRY = vuthandler.find(searcher.getVendor(), searcher
                    .getBrand(), searcher.getType());
            trace.jdata("getProcessorMatch(ProcessorValue)",
                    new StringBuffer("Result of VENDOR-BAND-TYPE-ANY matching:")
                            .append(VUT_ENTRY)
                            .toString());
        }

        if (VUT_ENTRY == null) {
            VUT_ENTRY = vuthandler.find(searcher.getVendor(), searcher
                    .getBrand());
            trace.jdata("getProcessorMatch(ProcessorValue)",
                    new StringBuffer("Result of VENDOR-BAND-ANY-ANY matching:")
                            .append(VUT_ENTRY)
                            .toString());
        }
        trace
        .jdata("getProcessorMatch(ProcessorValue)",
                new StringBuffer(
                        "Final result of matching:")
                        .append(VUT_ENTRY)
                        .toString());

        return VUT_ENTRY;
    }
}
