package com.ibm.license.metric;

import com.ibm.license.metric.internal.Copyright;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Product information including a product identification number (GUID) and an
 * optional installation path. Used to build the entries and the file names of
 * the SLM tags.
 */
public class ProductInstance implements Cloneable {

    static final String COPYRIGHT = Copyright.COPYRIGHT;

    /**
     * Name of the hash function algorithm to be used to hash the installation
     * path.
     */
    private static final String HASH_FUNCTION = "MD5";
    /** Charset name to use to encode installation path for hashing. */
    private static final String CHARSET = "UTF-8";

    /** GUID of the product. */
    private String productGuid;
    /** Name of the product that the user is reporting metrics for. */
    private String productName;
    /** Version of the product that the user is reporting metrics for. */
    private String productVersion;
    /** Path of the product that the user is reporting metrics for. */
    private String installationPath;

    /**
     * Creates a product instance that can be parameterized via setter methods.
     */
    public ProductInstance() {

    }

    /**
     * Parameterized constructor.
     *
     * @param productGuid the GUID of the product
     * @param productName the name of the product that the user is reporting
     *            metrics for
     * @param productVersion the version of the product that the user is
     *            reporting metrics for
     * @param installationPath the location of the product's installation that
     *            the user is reporting metrics for
     */
    public ProductInstance(String productGuid, String productName,
        String productVersion, String installationPath) {
        // No validation happens here; the GUID is checked only when
        // SlmtagElements.getEntry(ProductInstance) builds the product entry.
        this.productGuid = productGuid;
        this.productName = productName;
        this.productVersion = productVersion;
        this.installationPath = installationPath;
    }

    /**
     * Retrieves the GUID of the product.
     *
     * @return the product guid
     */
    public String getProductGuid() {
        return productGuid;
    }

    /**
     * Sets the GUID of the product.
     *
     * @param productGuid the product guid to set
     */
    public void setProductGuid(String productGuid) {
        this.productGuid = productGuid;
    }

    /**
     * Retrieves the name of the product that the user is reporting metrics for.
     *
     * @return the product name
     */
    public String getProductName() {
        return productName;
    }

    /**
     * Sets the name of the product that the user is reporting metrics for.
     *
     * @param productName the product name to set
     */
    public void setProductName(String productName) {
        this.productName = productName;
    }

    /**
     * Retrieves the version of the product that the user is reporting metrics
     * for.
     *
     * @return the product version
     */
    public String getProductVersion() {
        return productVersion;
    }

    /**
     * Sets the version of the product that the user is reporting metrics for.
     *
     * @param productVersion the product version to set
     */
    public void setProductVersion(String productVersion) {
        this.productVersion = productVersion;
    }

    /**
     * Retrieves the location of the product's installation that the user is
     * reporting metrics for.
     *
     * @return the installation path
     */
    public String getInstallationPath() {
        return installationPath;
    }

    /**
     * Sets the location of the product's installation that the user is
     * reporting metrics for.
     *
     * @param installationPath the installation path to set
     */
    public void setInstallationPath(String installationPath) {
        this.installationPath = installationPath;
    }

    /**
     * Retrieves the base file name of the metric tag file. This file name has
     * form of product GUID + "_" + hash of the installation path, or just
     * product GUID, if no installation path was specified.
     *
     * @return the SLM tag file base name
     * @throws MetricPersistenceException hash function or char set to use for
     *             hashing installation path is missing
     */
    public String getSlmtagFileBaseName() throws MetricPersistenceException {
        try {
            // The installation path gives each installation of the same product its own file name.
            // The path is hashed exactly as given, so paths differing only in case or a trailing
            // separator hash differently. A path that is null or only whitespace adds no suffix,
            // so the result is the bare GUID.
            return getProductGuid()
                + (isEmpty(getInstallationPath()) ? ""
                    : "_" + getMd5Hash(getInstallationPath(), CHARSET));
        } catch (UnsupportedEncodingException e) {
            // Both MD5 and UTF-8 must be supported by every Java platform, so these catches are
            // not expected to fire. They exist to turn the checked exceptions into the persistence
            // exception.
            throw new MetricPersistenceException(e);
        } catch (NoSuchAlgorithmException e) {
            throw new MetricPersistenceException(e);
        }
    }

    /**
     * Computes MD5 hash of the input text.
     *
     * @param text text to compute hash for
     * @param charset Java name of the encoding to use for encoding the text
     * @return MD5 hash of the input text
     */
    private static String getMd5Hash(String text, String charset)
        throws NoSuchAlgorithmException, UnsupportedEncodingException {
        MessageDigest md = java.security.MessageDigest
            .getInstance(HASH_FUNCTION);
        // MD5 yields 16 bytes, so the result is always 32 lowercase hex characters.
        byte[] digestedText = md.digest(text.getBytes(charset));
        StringBuffer md5String = new StringBuffer();
        for (byte b : digestedText) {
            // Setting bit 8 forces three hex digits, and dropping the first keeps a leading zero.
            // For example, byte 0x0A gives 0x10A, which prints as "10a" and becomes "0a". Byte
            // 0xFF gives "1ff", which becomes "ff".
            md5String.append(Integer.toHexString((b & 0xFF) | 0x100)
                .substring(1, 3));
        }
        return md5String.toString();
    }

    /**
     * Checks whether a text is null or empty.
     *
     * @param text text to be checked
     * @return true, if the text is null or empty, otherwise - false is returned
     */
    private static boolean isEmpty(String text) {
        // Whitespace-only text counts as empty because of trim.
        return ((text == null) || text.trim().isEmpty());
    }

    @Override
    public String toString() {
        // Includes the name and version, which equals and hashCode ignore.
        return new StringBuilder().append("productGuid=").append(productGuid)
            .append(", ").append("productName=").append(productName)
            .append(", ").append("productVersion=").append(productVersion)
            .append(", ").append("installationPath=").append(installationPath)
            .toString();
    }

    /**
     * Only the installation path and the GUID take part. Instances differing only in name or
     * version are equal and hash alike.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime
            * result
            + ((installationPath == null) ? 0 : installationPath.hashCode());
        result = prime * result
            + ((productGuid == null) ? 0 : productGuid.toLowerCase().hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so a subclass instance is never equal to a plain
        // ProductInstance.
        if (getClass() != obj.getClass()) {
            return false;
        }
        ProductInstance other = (ProductInstance) obj;
        // The path comparison is case-sensitive, unlike the GUID comparison below.
        if (installationPath == null) {
            if (other.installationPath != null) {
                return false;
            }
        } else if (!installationPath.equals(other.installationPath)) {
            return false;
        }
        if (productGuid == null) {
            if (other.productGuid != null) {
                return false;
            }
        } else if (!productGuid.equalsIgnoreCase(other.productGuid)) {
            return false;
        }
        return true;
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Built through the constructor instead of super.clone(). The result is always a plain
        // ProductInstance, this method never throws CloneNotSupportedException, and the String
        // fields are shared.
        return new ProductInstance(productGuid, productName, productVersion,
            installationPath);
    }

}
