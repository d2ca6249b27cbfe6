/*
 * Looks up the IPLA value units for a processor and multiplies them by a measured quantity. The
 * qualifier taken from the Measure is parsed into a ProcessorValue in up to three forms: with the
 * system model, with a socket count taken from the total processors, and as it stands. Each form
 * goes to getProcessorMatch, which searches IPLAValueUnitsTableHandler from the most specific key
 * down to the least. convertToIPLAvutValue returns the product of units and measure together with
 * the ProcessorValue that supplied the units, so callers can see which table entry was used.
 */
package com.ibm.license.mgmt.admin.aggregation.core;

import com.ibm.license.mgmt.admin.aggregation.cache.Measure;
import com.ibm.license.mgmt.dao.Metric;
import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.admin.ProcessorValue;

/**
 * Converts measured values into IPLA value units.
 *
 */
public final class IPLAValueUnitsAlgorithm
{
    static final String COPYRIGHT = "(C) Copyright Example Corporation 2001,2010. All rights reserved.";

    private static final TraceHandler.TraceFeeder trace =
        new TraceHandler.TraceFeeder(IPLAValueUnitsAlgorithm.class);

    private static final String QPI_SEPARATOR = "; ";

    private static final String QPI_SOCKET = "S";

    /**
     * Resolves the processor entry through getProcessorValue and multiplies its value units by
     * measureValue. Example: an entry of 70 value units and a measureValue of 4 give a quantity of
     * 280. getValueUnits().intValue() drops any fraction the units may carry.
     */
    static ConvertedValue convertToIPLAvutValue(
        final Measure measure,
        final String sysModel,
        final Integer totalProcessors,
        final int measureValue)
    {
        final ProcessorValue finalProcValue =
            getProcessorValue(measure, sysModel, totalProcessors);
        final int result =
            getVUQuantity(
                finalProcValue.getValueUnits().intValue(),
                measureValue);
        return new ConvertedValue(result, finalProcValue);
    }

    /**
     * Finds a VUT entry for the processor described by the measure qualifier.
     * The lookup is tried in this order:
     * # qualifier combined with the system model
     * # qualifier combined with the number of sockets derived from total processors
     * # original qualifier
     * # the Unknown processor entry
     * # a default unavailable processor value
     *
     * @param measure measure holding the qualifier
     * @param sysModel system model
     * @param totalProcessors total number of processors
     * @return ProcessorValue processor VUvalue.
     */
    public static ProcessorValue getProcessorValue(
        final Measure measure,
        final String sysModel,
        final Integer totalProcessors)
    {
        // Stays null until a stage finds a table entry, and each later stage runs only while it is
        // still null, so the first stage to match wins.
        ProcessorValue procValue = null;

        // A null measure gives a null qualifier, which is passed on to parseQualifier unchanged.
        final String lparPart = measure==null?null:measure.getQualifier();
        trace.jdata(
            "getProcessorValue(LicenseVUT,Measure,Integer,int)",
            new StringBuffer(" Input parameters: qualifier: ")
                .append(lparPart)
                .append(", systemModel: ")
                .append(sysModel)
                .append(", totalProcessors: ")
                .append(totalProcessors)
                .toString());

        // The system-model stage runs only for a non-empty model; null and "" skip straight to the
        // socket and plain-qualifier stages.
        if ((sysModel!=null)&&(sysModel.length()>0))
        {
            final ProcessorValue procValueS =
                ProcessorValue.parseQualifier(lparPart, sysModel);
            trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                new StringBuffer(
                    " The processor built for the qualifier with system model is : ")
                    .append(procValueS)
                    .toString());

            if (procValueS!=null)
            {
                procValue = getProcessorMatch(procValueS);
            }
        }

        // Parsed whatever the earlier result, because its brand is needed to build the socket
        // qualifier and it is itself the third fallback.
        final ProcessorValue procValueC =
            ProcessorValue.parseQualifier(lparPart, null);
        trace.jdata(
            "getProcessorValue(LicenseVUT,Measure,Integer,int)",
            new StringBuffer(
                " The processor built for the original qualifier is : ")
                .append(procValueC)
                .toString());

        // if value has not been found using the system model,
        // try the number of sockets derived from the total processors
        if ((procValue==null)
            &&(totalProcessors != null)
            &&(totalProcessors.intValue() > 0)
            && (procValueC!=null))
        {
            // Integer division truncates, so a total that is not a multiple of the ratio rounds
            // the socket count down, and a total below the ratio gives 0 sockets.
            final int numberOfsockets =
                totalProcessors.intValue()
                    / Metric.TOTAL_PROCESSORS.getRATIO();

            // The extra qualifier part is the brand, the separator, the socket count and "S". For
            // example, brand X with 4 sockets gives "X; 4S".
            final ProcessorValue procValueTp =
                ProcessorValue.parseQualifier(
                    lparPart,
                    new StringBuffer(procValueC.getBrand())
                        .append(QPI_SEPARATOR)
                        .append(numberOfsockets)
                        .append(QPI_SOCKET)
                        .toString());
            trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                new StringBuffer(
                    " The processor built for the qualifier with QPI part is : ")
                    .append(procValueTp)
                    .toString());

            if (procValueTp!=null)
            {
                procValue = getProcessorMatch(procValueTp);
            }
        }

        // Falls back to the qualifier with no model or socket part when neither enriched form
        // found an entry.
        if ((procValue==null)&&(procValueC!=null))
        {
            procValue = getProcessorMatch(procValueC);
        }
        // The Unknown processor entry comes from the same table, so it can be absent as well,
        // which is why a further fallback follows.
        if (procValue==null){
            trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                "An exact match has not been found..using the Unknown entry");
            procValue = getProcessorMatch(ProcessorValue.getUnkProcValue());
        }
        // Last resort. The value from getUnavailProcValue is returned as it is, without a table
        // lookup.
        if (procValue==null){
            trace.jdata(
                "getProcessorValue(LicenseVUT,Measure,Integer,int)",
                "The UNKNOWN PROCESSOR entry is missing, generate a default to 100 VU.");
            procValue = ProcessorValue.getUnavailProcValue();
        }

        return procValue;
    }

    /**
     * Searches the table with vendor, brand, type and model, then vendor, brand and type, then
     * vendor and brand, and stops at the first non-null result. It returns null when nothing
     * matches, and the caller reads null as a signal to move to its next lookup stage.
     */
    private static ProcessorValue getProcessorMatch(
        final ProcessorValue procVal)
    {
        trace.jdata(
            "getProcessorMatch(ProcessorValue)",
            new StringBuffer(
                "Trying to find a Value Unit Table entry for processor: ")
                .append(procVal)
                .toString());
        ProcessorValue result = null;
        // Try to find the exact model of processor first

        // if there is an exact match with specified model,type, brand, vendor
        // return it.
        try
        {
            //-----------------------
            // Identified Processors
            //-----------------------
            result = IPLAValueUnitsTableHandler.find(
                procVal.getVendor(),
                procVal.getBrand(),
                procVal.getType(),
                procVal.getModel());
            trace.jdata(
                "getProcessorMatch(ProcessorValue)",
                new StringBuffer(
                    "Result of VENDOR-BAND-TYPE-MODEL matching:")
                    .append(result)
                    .toString());

            //    VENDOR-BAND-TYPE-ANY MATCH
            if (result == null)
            {
                result = IPLAValueUnitsTableHandler.find(
                    procVal.getVendor(),
                    procVal.getBrand(),
                    procVal.getType());
                trace.jdata(
                    "getProcessorMatch(ProcessorValue)",
                    new StringBuffer(
                        "Result of VENDOR-BAND-TYPE-ANY matching:")
                        .append(result)
                        .toString());
            }

            //    VENDOR-BAND-ANY-ANY MATCH
            if (result == null)
            {
                result = IPLAValueUnitsTableHandler.find(
                    procVal.getVendor(),
                    procVal.getBrand());
                trace.jdata(
                    "getProcessorMatch(ProcessorValue)",
                    new StringBuffer(
                        "Result of VENDOR-BAND-ANY-ANY matching:")
                        .append(result)
                        .toString());
            }
        }
        catch (SlmException e)
        {
            // A lookup failure is logged and treated as no match, so getProcessorValue falls
            // through to its next stage instead of propagating the exception.
            trace.jerror("getProcessorMatch(ProcessorValue)", e);
            result = null;
        }

        // if there is not any match, return null to mark
        // no match found
        trace.jdata(
            "getProcessorMatch(ProcessorValue)",
            new StringBuffer("Final result of matching:")
                .append(result)
                .toString());

        return result;
    }

    /**
     * Plain int multiplication, e.g. 100 units × 3 = 300. Results beyond Integer.MAX_VALUE wrap
     * around under Java int arithmetic.
     */
    private static int getVUQuantity(
        final int valueUnit,
        final int measureValue)
    {
        final int result = measureValue * valueUnit;
        return result;
    }

    /**
     * Immutable pair returned by convertToIPLAvutValue: the computed value-unit quantity and the
     * ProcessorValue whose units produced it.
     */
    static final class ConvertedValue
    {
        private int quantity;
        private ProcessorValue conversionSource;

        ConvertedValue(
            final int quantity,
            final ProcessorValue converionSource)
        {
            this.quantity = quantity;
            this.conversionSource = converionSource;
        }

        public int getQuantity()
        {
            return quantity;
        }

        public ProcessorValue getConversionSource()
        {
            return conversionSource;
        }
    }
}
