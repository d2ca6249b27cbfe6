/*
 * Holds one VM manager connection read from a vmmconf_ file, together with flags that mark it as a
 * duplicate of another configuration. The password field keeps the value exactly as given to the
 * constructor or setPassword. getPassword returns it through the security service's
 * decryptIfEncrypted, while getEncryptedPassword returns it unchanged for writing back to the
 * file. The duplicate-related fields are not read from the file and stay false or null until their
 * setters are called.
 */
package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorSecurityException;
import com.ibm.license.mgmt.datacollector.security.impl.DataCollectorSecurityServiceImpl;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants;

/**
 * Use to hold VM configuration read from configuration file.
 * 
 */
public class VMConfiguration {

    String url;
    /**
     * Short name of the source file, as passed in by readVMConfigurationProperties; it is not a
     * full path.
     */
    String fileName;
    VMManagerConstants.VMManagerType managerType;
    String login;
    /**
     * Stored form of the password; configurations built from a file hold the encrypted value here.
     */
    String password;
    int connectionTimeOut;
    boolean communicationLocked;
    boolean clusterInfoWithSharedCredentials;
    /**
     * Both duplicate flags start as false and change only through their setters.
     */
    boolean duplicate = false;
    boolean duplcatedID = false;
    long id;
    /**
     * These two values are only filled through their setters and are not part of the file.
     */
    String fileNameOfDuplicatedConfig;
    String duplicatedAddress;

    public VMConfiguration(String fileName, String url,
            VMManagerConstants.VMManagerType managerType, String login, String password,
            int connectionTimeOut, boolean communicationLocked, 
            boolean clusterInfoWithSharedCredentials, long vmId ) {
        this.fileName = fileName;
        this.url = url;
        this.managerType = managerType;
        this.login = login;
        this.password = password;
        this.connectionTimeOut = connectionTimeOut;
        this.communicationLocked = communicationLocked;
        this.clusterInfoWithSharedCredentials = clusterInfoWithSharedCredentials;
        this.id = vmId;
    }

    public String getDuplicatedAddress() {
        return duplicatedAddress;
    }

    public void setDuplicatedAddress(String duplicatedAddress) {
        this.duplicatedAddress = duplicatedAddress;
    }

    public String getFileNameOfDuplicatedConfig() {
        return fileNameOfDuplicatedConfig;
    }

    public void setFileNameOfDuplicatedConfig(String fileNameOfDuplicatedConfig) {
        this.fileNameOfDuplicatedConfig = fileNameOfDuplicatedConfig;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VMManagerConstants.VMManagerType getManagerType() {
        return managerType;
    }

    public void setManagerType(VMManagerConstants.VMManagerType managerType) {
        this.managerType = managerType;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Goes through the security service on each call and leaves the stored field unchanged; it may
     * throw DataCollectorSecurityException.
     */
    public String getPassword() throws DataCollectorSecurityException {
        return DataCollectorSecurityServiceImpl.getInstance()
                .decryptIfEncrypted(password);
    }

    public String getEncryptedPassword() {
        return password;
    }

    /**
     * Stores the value as given without encrypting it, so writeVMConfiguration writes exactly this
     * value.
     */
    public void setPassword(String password) {
        this.password = password;
    }

    public int getConnectionTimeOut() {
        return connectionTimeOut;
    }

    public void setConnectionTimeOut(int connectionTimeOut) {
        this.connectionTimeOut = connectionTimeOut;
    }

    public boolean isCommunicationLocked() {
        return communicationLocked;
    }

    public void setCommunicationLocked(boolean communicationLocked) {
        this.communicationLocked = communicationLocked;
    }

    
    public boolean isClusterInfoWithSharedCredentials() {
		return clusterInfoWithSharedCredentials;
	}

    
	public void setClusterInfoWithSharedCredentials(
			boolean clusterInfoWithSharedCredentials) {
		this.clusterInfoWithSharedCredentials = clusterInfoWithSharedCredentials;
	}

	public boolean isDuplicate() {
        return duplicate;
    }

    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    public boolean isDuplicatedID() {
        return duplcatedID;
    }

    public void setDuplicatedID(boolean duplcatedID) {
        this.duplcatedID = duplcatedID;
    }

    public long getId() {
        return id;
    }

    /**
     * The id that writeVMConfiguration persists under the VM_ID key.
     */
    public void setId(long id) {
        this.id = id;
    }
}
