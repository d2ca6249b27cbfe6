/*
 * Holds one product's row of an audit report: its ids, name, version, product details, core and
 * PVU capacity totals, and the servers it runs on as AuditReportDetailsLMT71ServerBean objects.
 * Callers fill it through setters, and getPid and getPassportAdvantageId read through to the
 * ProductDetailsBean. equals and hashCode treat the servers array as an unordered collection. Each
 * sorts a copy through the server bean's compareTo before comparing or hashing element by element.
 * Both dereference servers and productDetails, so both must be set before either is called.
 */
package com.ibm.license.mgmt.srvfrontend.service.beans;

import java.util.Arrays;

public final class AuditReportDetailsLMT71ProductBean
        extends AbstractCustomEqualBean {

    /**
     * Not used by equals or hashCode, so two beans that differ only in guid are equal and hash
     * alike.
     */
    private String guid;
    private long reportId;
    private long productId;
    private String name;
    private String version;
    private ProductDetailsBean productDetails;
    private int cpuCoreFullCapacity;
    /**
     * A value of -1 here, together with -1 in pvuSubCapacity, marks the product as subcapacity
     * ineligible.
     */
    private int cpuCoreSubCapacity;
    private int pvuFullCapacity;
    private int pvuSubCapacity;

    /**
     * equals and hashCode sort copies of this array, so the stored order is never changed by them
     * and does not affect their results.
     */
    private AuditReportDetailsLMT71ServerBean[] servers;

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
     * Returns an empty string, not null, when no product details are set; otherwise it delegates
     * to the details bean.
     */
    public String getPassportAdvantageId() {
        if (productDetails == null) {
            return "";
        }
        return productDetails.getConcatenatedPassportAdvantageNumbers();
    }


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

    public AuditReportDetailsLMT71ServerBean[] getServers() {
        return servers;
    }

    public void setServers(final AuditReportDetailsLMT71ServerBean[] servers) {
        this.servers = servers;
    }

    public int getPvuFullCapacity() {
        return pvuFullCapacity;
    }

    public void setPvuFullCapacity(int pvuFullCapacity) {
        this.pvuFullCapacity = pvuFullCapacity;
    }

    public int getPvuSubCapacity() {
        return pvuSubCapacity;
    }

    public void setPvuSubCapacity(int pvuSubCapacity) {
        this.pvuSubCapacity = pvuSubCapacity;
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

    /**
     * True only when both subcapacity values hold the -1 marker; pvuSubCapacity -1 with
     * cpuCoreSubCapacity 4 gives false. Unlike the server bean's version, the full capacity values
     * are not checked here.
     */
    public boolean isSubcapacityIneligible() {
        if (pvuSubCapacity == -1 && cpuCoreSubCapacity == -1) {
            return true;
        } else {
            return false;
        }
    }

    public boolean equals (Object object) {
        if (object == this) {
            return true;
        } else if (object instanceof AuditReportDetailsLMT71ProductBean) {
            AuditReportDetailsLMT71ProductBean o =
                (AuditReportDetailsLMT71ProductBean) object;
            // Lengths are checked first so that the loop below can index both arrays with one
            // bound; differing counts are unequal whatever the contents.
            int numberOfServers = servers.length;
            if (numberOfServers != o.servers.length) {
                return false;
            }
            // compare sorted copies so that the order of servers does not matter
            AuditReportDetailsLMT71ServerBean[] serversOfThis,
                                                serversOfOther;
            // Working on copies leaves the servers arrays of both beans in their stored order.
            serversOfThis = new AuditReportDetailsLMT71ServerBean[numberOfServers];
            serversOfOther =new AuditReportDetailsLMT71ServerBean[numberOfServers];
            for (int i = 0; i < numberOfServers; i++) {
                serversOfThis[i] = servers[i];
                serversOfOther[i] = o.servers[i];
            }
            // The server bean's compareTo returns 0 for equal servers, so after both sorts
            // matching servers sit at the same index for the pairwise check.
            Arrays.sort(serversOfThis);
            Arrays.sort(serversOfOther);
            for (int i = 0; i < numberOfServers; i++) {
                if (!serversOfThis[i].equals(serversOfOther[i])) {
                    return false;
                }
            }
            // Scalar fields are compared only after every server matched. The details are compared
            // through productDetails.getProductDetails() on both sides rather than as
            // ProductDetailsBean objects, and guid is left out.
            boolean result =
                cpuCoreFullCapacity == o.cpuCoreFullCapacity &&
                cpuCoreSubCapacity == o.cpuCoreSubCapacity &&
                productId == o.productId &&
                equal(name, o.name) &&
                equal(version, o.version) &&
                pvuFullCapacity == o.pvuFullCapacity &&
                pvuSubCapacity == o.pvuSubCapacity &&
                reportId == o.reportId &&
                equal(productDetails.getProductDetails(), o.productDetails.getProductDetails());
            return result;
        } else {
            return false;
        }
    }


    /**
     * Folds the fields that equals compares, starting at 17 and multiplying by 37 at each step;
     * with cpuCoreFullCapacity 2 the first step gives 37*17+2 = 631.
     */
    public int hashCode() {
        int result = 17;
        result = 37 * result + cpuCoreFullCapacity;
        result = 37 * result + cpuCoreSubCapacity;
        result = 37 * result + hashCode(productId);
        result = 37 * result + hashCode(name);
        result = 37 * result + hashCode(version);
        result = 37 * result + pvuFullCapacity;
        result = 37 * result + pvuSubCapacity;
        result = 37 * result + hashCode(reportId);
        // As in equals, the value behind productDetails is hashed, not the ProductDetailsBean
        // itself.
        result = 37 * result + hashCode(productDetails.getProductDetails());
        AuditReportDetailsLMT71ServerBean[] serversCopy =
            new AuditReportDetailsLMT71ServerBean[servers.length];
        for (int i = 0; i < servers.length; i++) {
            serversCopy[i] = servers[i];
        }
        // Hashing servers from a sorted copy means that the order in which they were stored does
        // not change the result.
        Arrays.sort(serversCopy);
        for (AuditReportDetailsLMT71ServerBean server : serversCopy) {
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
