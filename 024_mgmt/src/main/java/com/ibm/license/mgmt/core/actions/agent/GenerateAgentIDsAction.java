package com.ibm.license.mgmt.core.actions.agent;

import com.ibm.license.mgmt.bl.AgentBO;
import com.ibm.license.mgmt.bl.CustomerBO;
import com.ibm.license.mgmt.core.actions.AbstractAction;
import com.ibm.license.mgmt.encryption.EncryptionAlgorithmBase;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.util.zip.ZipUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Generates certificate signing requests and keys for the specified agents
 * and returns them as a zip archive. */
public class GenerateAgentIDsAction extends AbstractAction {

    /** Copyright */
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001,2010. All rights reserved."; //$NON-NLS-1$

    /** minimal number of IDs to generate. */
    private static final int MIN_ID_NUMBER = 1;
    
    /** maximal number of IDs to generate. */
    private static final int MAX_ID_NUMBER = 14999;

    /** The key for getting the country code from system properties. */
    private static final String COUNTRY_PROPERTY_NAME = "user.country"; //$NON-NLS-1$

    /** Extension of CSR files. */
    private static final String CSR_EXTENSION = ".arm"; //$NON-NLS-1$

    /** Extension of key files. */
    private static final String KEY_EXTENSION = ".key"; //$NON-NLS-1$

    /** Subdirectory for CSR files. */
    private static final String CSR_SUBDIR = "csr"; //$NON-NLS-1$

    /** Subdirectory for key files. */
    private static final String PRIVKEY_SUBDIR = "privkey"; //$NON-NLS-1$

    /** The organization unit to be certified. */
    private static final String ORGANIZATION_UNIT = "ITLM AGENT"; //$NON-NLS-1$

    /** The absolute path to the directory where generated binary output
     * will be saved.
     */
    private String outputDir;

    /** The password that will be used for file encryption. */
    private String password;
    
    /** Name of customer in DB for whom the IDs are being created. */
    private String customerName;
    
    /** The hostnames for generating IDs for specific agents. */
    private String[] hostnames;

    /** The number of new IDs to be generated. */
    private int idsNumber = -1;

    /** The agent IDs to be regenerated. */
    private long[] IDs;
    
    /** The resulting zipped output. */
    private byte[] zippedOutput;

    /** Sets the path to the working directory where the CSR and key files are generated. 
     * @param newOutputDir The absolute path to the output directory. 
     */
    public void setOutputDir(final String newOutputDir) {
        this.outputDir = newOutputDir;
    }

    /** Sets the name of customer in DB for whom the IDs are being created.
     * @param newCustomerName Name of customer in DB for whom the IDs are being created.
     */
    public void setCustomerName(final String newCustomerName) {
        this.customerName = newCustomerName;
    }
    
    /** Sets the hostnames for generating IDs for specific agents.
     * @param newHostnames The hostnames for generating IDs for specific agents. 
     */
    public void setHostnames(final String[] newHostnames) {
        this.hostnames = newHostnames;
    }
    
    /**
     * Sets the agent IDs to be regenerated.
     * @param newIDs The agent IDs to be regenerated.
     */
    public void setIDs(final long[] newIDs) {
        this.IDs = newIDs;
    }
    
    /** Sets the number of new IDs to be generated.
     * @param newIdsNumber The number of new IDs to be generated. 
     */
    public void setIdsNumber(final int newIdsNumber) {
        this.idsNumber = newIdsNumber;
    }

    /** Sets the password that will be used for file encryption.
     * @param newPassword The password that will be used for file encryption. 
     */
    public void setPassword(final String newPassword) {
        this.password = newPassword;
    }
    
    /** Gets a zipped archive containing the CSRs and keys.
     * @return A zipped archive containing the CSRs and keys. 
     */
    public byte[] getZippedOutput() {
        return zippedOutput;
    }

    /** Main method. Generates CSRs and keys for specific agents.
     *  @throws SlmException Thrown if generation fails. */
    @Override
    protected void doAction() throws SlmException {
        trace.entry("doAction"); //$NON-NLS-1$
        CustomerBO customer = CustomerBO.findByName(customerName);
        if (customer == null) {
            throw new SlmException("CODIF8034E"); //$NON-NLS-1$
        }

        Map<Long, String> regenIDs = new HashMap<Long, String>(); 
        // A value of -1 means unset. Any other value selects free-ID generation and ignores IDs
        // and hostnames; the accepted range is 1 to 14999 inclusive.
        if (idsNumber != -1) {        
            if (idsNumber < MIN_ID_NUMBER || idsNumber > MAX_ID_NUMBER) {
                throw new SlmException("CODIF8035E"); //$NON-NLS-1$
            }
            // The hostname part of each file name is the ID itself.
            for (Long id : (List<Long>) (List<?>) AgentBO.findFreeIds(idsNumber)) {
                regenIDs.put(id, String.valueOf(id));
            }
        } else if (IDs != null && hostnames != null) {
            for (int i = 0; i < hostnames.length; i++) {
                regenIDs.put(IDs[i], hostnames[i]);
            }
        }
        
        // The fallback order is the customer's code, then the JVM's user.country property, then
        // NA.
        String countryCode = customer.getCountryCode();
        if (countryCode == null) {
            countryCode = System.getProperty(COUNTRY_PROPERTY_NAME);
        }
        if (countryCode == null) {
            countryCode = "NA"; //$NON-NLS-1$
        }
        File dir = null;
        try {
            dir = new File(outputDir);
            // mkdir creates only the last path element.
            if (!dir.exists()) {
                dir.mkdir();
            }
            generateCerts(customerName, countryCode, password, regenIDs);
    
            zipFiles();
        } finally {
            // This runs on both success and failure. It empties outputDir, including files that
            // were already there, but keeps outputDir itself.
            deleteOutDir(dir.listFiles());
        }
        
        trace.exit("doAction"); //$NON-NLS-1$
    }

    /**
     * Generates keys and CSRs for specific agents and 
     * saves them to the disk in the CSR and KEY subdirectories
     * respectively.
     * 
     * @param customerName Name of customer in DB for whom the IDs are being created.
     * @param countryCode Code of the country in which the customer is registered.
     * @param passwd Password passed to the key generation.
     * @param regenIDs Map of agent IDs (object IDs from the database) to their corresponding hostnames.
     * @throws SlmException Thrown if generation fails.
     */
    private void generateCerts(final String customerName,
                               final String countryCode,
                               final String passwd,
                               final Map<Long, String> regenIDs)
        throws SlmException {
        trace.entry("generateCerts"); //$NON-NLS-1$
        String csrFile;
        String privKeyFile;

        // The trailing separators let file names be appended directly.
        String warFullDir = outputDir + File.separator + CSR_SUBDIR + File.separator;
        new File(warFullDir).mkdir();
        String privkeyFullDir = outputDir + File.separator + PRIVKEY_SUBDIR + File.separator;
        new File(privkeyFullDir).mkdir();
        for (Long agentOID : regenIDs.keySet()) {
            csrFile = warFullDir + regenIDs.get(agentOID)
                          + "_" + agentOID + CSR_EXTENSION; //$NON-NLS-1$
            privKeyFile = privkeyFullDir + regenIDs.get(agentOID) 
                          + "_"  + agentOID + KEY_EXTENSION; //$NON-NLS-1$
            try {
                // A hostname containing .. or a separator could resolve outside the subdirectory.
                // The rejection is caught below and reported as CODIF1501E, like any other
                // generation failure.
                if (!isInsideDir(new File(warFullDir), new File(csrFile))
                        || !isInsideDir(new File(privkeyFullDir), new File(privKeyFile))) {
                    throw new SlmException("CODIF1501E"); //$NON-NLS-1$
                }
                EncryptionAlgorithmBase.createCertificateSigningRequestAndKeys(
                    csrFile,
                    privKeyFile,
                    passwd,
                    String.valueOf(agentOID),
                    ORGANIZATION_UNIT,
                    customerName,
                    countryCode);
            } catch (Exception e) {
                trace.jlog("generateCerts", "Exception during creation of csr and keys");
                trace.jerror("generateCerts", e);
                throw new SlmException("CODIF1501E"); //$NON-NLS-1$
            }
        }
        trace.exit("generateCerts"); //$NON-NLS-1$
    }

    /**
     * Checks whether the given file lies within the given directory.
     * @param baseDir The directory that must contain the file.
     * @param file The file to check.
     * @return True if the file lies within the directory.
     * @throws IOException Thrown if the paths cannot be resolved.
     */
    private static boolean isInsideDir(final File baseDir, final File file) throws IOException {
        // The separator is appended so that a sibling directory with the same prefix does not
        // match: /out/csrx/a.arm does not start with /out/csr/. Canonical paths resolve .. and
        // symbolic links first.
        String basePath = baseDir.getCanonicalPath() + File.separator;
        return file.getCanonicalPath().startsWith(basePath);
    }

    /**
     * Zips the generated CSR and key files, and saves the zipped archive
     * as a byte array.
     * @throws SlmException Thrown if zip file generation failed.
     */
    private void zipFiles() throws SlmException {
        ZipUtility zu = new ZipUtility();
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        // Every top-level entry in outputDir is zipped. After generateCerts this includes the csr
        // and privkey subdirectories and anything else placed there.
        File[] files = new File(outputDir).listFiles();
        List<File> fileList = new ArrayList<File>();
        for (File f : files) {
            fileList.add(f);
        }
        try {
            zu.zip(fileList, outStream);
            zippedOutput = outStream.toByteArray();
        } catch (Exception e) {
            trace.jlog("zipFiles", "Error while zipping cert & key files"); //$NON-NLS-1$
            trace.jerror("zipFiles", e); //$NON-NLS-1$
            throw new SlmException("CODIF1501E"); //$NON-NLS-1$
        } finally {
            try {
                outStream.close();
            } catch (IOException e) {
                trace.jlog("zipFiles", "Unable to close output stream");
                trace.jerror("zipFiles", e);
            }
        }
    }

    /**
     * Deletes the given files, recursing into directories.
     * @param files The list of files for deletion.
     */
    private void deleteOutDir(final File[] files) {
        // Only the contents are deleted; the directory passed in by the caller is kept.
        for (File file : files) {
            if (file.isDirectory()) {
                deleteOutDir(file.listFiles());
            }
            // Children are removed first because File.delete fails on a non-empty directory. Its
            // result is not checked.
            file.delete();
        }        
    }

}
