/*
 * Holds one product row of an RVU audit report: identifiers, full and sub-capacity CPU core and
 * RVU totals, and the servers that contribute to it. Equality and hashing are value-based and
 * ignore the order of the servers array, so two reports listing the same servers in a different
 * order compare equal. Both equals and hashCode dereference the servers array and productDetails,
 * so both must be set before a bean is compared or placed in a hash-based collection.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Arrays;

public final class RVUAuditReportDetailsProductBean extends AbstractCustomEqualBean {

    private String guid;

    private long reportId;

    private long productId;

    private String name;

    private String version;

    /**
     * Source of the PID and Passport Advantage strings; only its getProductDetails() value takes
     * part in equality and hashing.
     */
    private ProductDetailsBean productDetails;

    private int cpuCoreFullCapacity;

    private int cpuCoreSubCapacity;

    private int rvuFullCapacity;

    private int rvuSubCapacity;

    /**
     * Order is not significant for equals or hashCode; the element type must be Comparable because
     * both methods sort copies of this array.
     */
    private RVUAuditReportDetailsServerBean[] servers;


    /*
     * Getters and setters
     */
    public int getCpuCoreFullCapacity() {
        return cpuCoreFullCapacity;
    }


    public void setCpuCoreFullCapacity(int cpuCoreFullCapacity) {
        this.cpuCoreFullCapacity = cpuCoreFullCapacity;
    }

    
    public int getCpuCoreSubCapacity() {
        return cpuCoreSubCapacity;
    }


    public void setCpuCoreSubCapacity(int cpuCoreSubCapacity) {
        this.cpuCoreSubCapacity = cpuCoreSubCapacity;
    }


    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }


    /**
     * Returns an empty string, not null, when no product details are attached; otherwise the
     * concatenation is built by ProductDetailsBean.
     */
    public String getPassportAdvantageId() {
        if (productDetails == null) {
            return "";
        }
        return productDetails.getConcatenatedPassportAdvantageNumbers();
    }


    /**
     * Same empty-string fallback as getPassportAdvantageId, delegating to the concatenated PIDs.
     */
    public String getPid() {
        if (productDetails == null) {
            return "";
        }
        return productDetails.getConcatenatedPids();
    }


    public long getProductId() {
        return productId;
    }


    public void setProductId(long productId) {
        this.productId = productId;
    }


    public RVUAuditReportDetailsServerBean[] getServers() {
        return servers;
    }


    public void setServers(RVUAuditReportDetailsServerBean[] servers) {
        this.servers = servers;
    }


    public int getRvuFullCapacity() {
        return rvuFullCapacity;
    }


    public void setRvuFullCapacity(int rvuFullCapacity) {
        this.rvuFullCapacity = rvuFullCapacity;
    }


    public int getRvuSubCapacity() {
        return rvuSubCapacity;
    }


    public void setRvuSubCapacity(int rvuSubCapacity) {
        this.rvuSubCapacity = rvuSubCapacity;
    }


    public long getReportId() {
        return reportId;
    }


    public void setReportId(long reportId) {
        this.reportId = reportId;
    }


    public String getVersion() {
        return version;
    }


    public void setVersion(String version) {
        this.version = version;
    }

    /*
     * utility methods
     */

    /**
     * It verifies if both RVU and CPU core subcapacity values are marked as ineligible.
     * 
     * @return true if subcapacity is ineligible
     */
    public boolean isSubcapacityIneligible() {

        // Both sub-capacity values must hold the -1 marker; for example rvuSubCapacity -1 with
        // cpuCoreSubCapacity 0 gives false.
        return rvuSubCapacity == -1 && cpuCoreSubCapacity == -1;
    }


    /*
     * Servers are compared independently of their order.
     */
    public boolean equals(Object object) {

        if (object == this) {
            return true;
        }

        if (object instanceof RVUAuditReportDetailsProductBean) {

            RVUAuditReportDetailsProductBean o = (RVUAuditReportDetailsProductBean) object;

            // Precondition: servers must be non-null on both beans, or this length lookup throws
            // NullPointerException.
            int numberOfServers = servers.length;

            if (numberOfServers != o.servers.length) {
                return false;
            }

            // Copies are sorted instead of the fields so this bean and the other keep their stored
            // server order.
            RVUAuditReportDetailsServerBean[] serversOfThis = new RVUAuditReportDetailsServerBean[numberOfServers];
            RVUAuditReportDetailsServerBean[] serversOfOther = new RVUAuditReportDetailsServerBean[numberOfServers];

            for (int i = 0; i < numberOfServers; i++) {
                serversOfThis[i] = servers[i];
                serversOfOther[i] = o.servers[i];
            }

            // After sorting, [B, A] and [A, B] both become [A, B], so the pairwise check below
            // matches them.
            Arrays.sort(serversOfThis);
            Arrays.sort(serversOfOther);

            for (int i = 0; i < numberOfServers; i++) {
                if (!serversOfThis[i].equals(serversOfOther[i])) {
                    return false;
                }
            }

            // The guid field takes no part in equality; equal is the inherited null-tolerant
            // comparison helper.
            boolean result = cpuCoreFullCapacity == o.cpuCoreFullCapacity
                    && cpuCoreSubCapacity == o.cpuCoreSubCapacity
                    && productId == o.productId && equal(name, o.name)
                    && equal(version, o.version)
                    && rvuFullCapacity == o.rvuFullCapacity
                    && rvuSubCapacity == o.rvuSubCapacity && reportId == o.reportId
                    && equal(productDetails.getProductDetails(), o.productDetails.getProductDetails());

            return result;
        }

        return false;
    }


    /*
     * Servers contribute in sorted order, consistent with equals.
     */
    public int hashCode() {
        // Uses the 17/37 accumulation over the same fields equals compares, in a fixed order, with
        // guid left out.
        int result = 17;
        result = 37 * result + cpuCoreFullCapacity;
        result = 37 * result + cpuCoreSubCapacity;
        result = 37 * result + hashCode(productId);
        result = 37 * result + hashCode(name);
        result = 37 * result + hashCode(version);
        result = 37 * result + rvuFullCapacity;
        result = 37 * result + rvuSubCapacity;
        result = 37 * result + hashCode(reportId);
        result = 37 * result + hashCode(productDetails.getProductDetails());

        // Sorting a copy gives the same server sequence that equals compares, so beans equal up to
        // server order get identical hash codes.
        RVUAuditReportDetailsServerBean[] serversCopy = new RVUAuditReportDetailsServerBean[servers.length];

        for (int i = 0; i < servers.length; i++) {
            serversCopy[i] = servers[i];
        }

        Arrays.sort(serversCopy);

        for (RVUAuditReportDetailsServerBean server : serversCopy) {
            result = 37 * result + server.hashCode();
        }

        return result;

    }


    public ProductDetailsBean getProductDetails() {
        return productDetails;
    }


    public void setProductDetails(ProductDetailsBean productDetails) {
        this.productDetails = productDetails;
    }


    public String getGuid() {
        return guid;
    }


    public void setGuid(String guid) {
        this.guid = guid;
    }
    
}
