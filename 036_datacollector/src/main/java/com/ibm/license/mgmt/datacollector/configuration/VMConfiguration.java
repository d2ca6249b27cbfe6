/*
 * Holds one VM manager's connection settings as read from one configuration file, together with
 * duplicate markers that VmConfigurationsUniquenessValidator fills in later. The URL check sets
 * duplicate, fileNameOfDuplicatedConfig and duplicatedAddress for managers sharing IP, port and
 * type, while the ID check sets duplcatedID. The password is kept in its stored form and is passed
 * through the security service singleton on each getPassword call.
 */
package com.ibm.license.mgmt.datacollector.configuration;

import com.ibm.license.mgmt.datacollector.exception.DataCollectorSecurityException;
import com.ibm.license.mgmt.datacollector.security.impl.DataCollectorSecurityServiceImpl;
import com.ibm.license.mgmt.util.vmmanager.VMManagerConstants.VMManagerType;

/**
 * Holds configuration of a VM manager.
 * 
 */
public class VMConfiguration {

    String url;
    String fileName;
    VMManagerType managerType;
    /**
     * Boxed, so it can stay null when the constructor receives no interface value.
     */
    Short communicationInterface;
    String login;
    String password;
    int connectionTimeOut;
    boolean communicationLocked;
    boolean clusterInfoWithSharedCredentials;
    /**
     * Starts false; checkUniquenessOfURLs sets it true for every member of a shared IP, port and
     * type group, then resets it to false on the first one.
     */
    boolean duplicate = false;
    /**
     * Set only by checkUniquenessOfIDs, for every configuration whose id is shared with at least
     * one other.
     */
    boolean duplcatedID = false;
    /**
     * Grouping key for checkUniquenessOfIDs; configurations built with the same vmId are all
     * flagged.
     */
    long id;
    /**
     * Written by both uniqueness checks, so the later call's value remains: the URL check stores
     * the first group member's file name (null on that member), while the ID check stores a list
     * such as "(a.cfg, b.cfg)".
     */
    String fileNameOfDuplicatedConfig;
    String duplicatedAddress;
    
    /**
     * Used to store the address of the manager which IP and port and type
     * duplicate with this manager
     * 
     * @return the duplicatedAddress
     */
    public String getDuplicatedAddress() {
        return duplicatedAddress;
    }

    /**
     * @param duplicatedAddress
     *            the duplicatedAddress to set
     */
    public void setDuplicatedAddress(String duplicatedAddress) {
        this.duplicatedAddress = duplicatedAddress;
    }
    
    /**
     * Used to store name of the file of a configuration for this manager, which
     * IP and port and type duplicate with this manager
     * 
     * @return the fileNameOfDuplicatedConfig
     */
    public String getFileNameOfDuplicatedConfig() {
        return fileNameOfDuplicatedConfig;
    }

    /**
     * @param fileNameOfDuplicatedConfig
     *            the fileNameOfDuplicatedConfig to set
     */
    public void setFileNameOfDuplicatedConfig(String fileNameOfDuplicatedConfig) {
        this.fileNameOfDuplicatedConfig = fileNameOfDuplicatedConfig;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /**
     * Stores every argument as given, with no checks; vmId becomes id, and all duplicate markers
     * keep their initial false or null values.
     */
    public VMConfiguration(String fileName, String url, VMManagerType managerType,
            String login, String password, int connectionTimeOut,
            boolean communicationLocked, boolean clusterInfoWithSharedCredentials, long vmId, Short communicationInterface) {
        this.fileName = fileName;
        this.url = url;
        this.managerType = managerType;
        this.communicationInterface = communicationInterface;
        this.login = login;
        this.password = password;
        this.connectionTimeOut = connectionTimeOut;
        this.communicationLocked = communicationLocked;
        this.clusterInfoWithSharedCredentials = clusterInfoWithSharedCredentials;
        this.id = vmId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public VMManagerType getManagerType() {
        return managerType;
    }

    public void setManagerType(VMManagerType managerType) {
        this.managerType = managerType;
    }

    public String getLogin() {
        return login;
    }

    public void setLogin(String login) {
        this.login = login;
    }

    /**
     * Hands the stored value to the security service's decryptIfEncrypted on every call, so each
     * call may throw DataCollectorSecurityException; callers needing the stored form should use
     * getEncryptedPassword.
     */
    public String getPassword() throws DataCollectorSecurityException {
        return DataCollectorSecurityServiceImpl.getInstance()
                .decryptIfEncrypted(password);
    }

    /**
     * Returns the field exactly as stored, with no call to the security service and no exception.
     */
    public String getEncryptedPassword() {
        return this.password;
    }

    /**
     * Stores the value unchanged; getPassword applies decryptIfEncrypted to it when it is read.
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

    /**
     * @return the duplicate
     */
    public boolean isDuplicate() {
        return duplicate;
    }

    /**
     * @param duplicate
     *            the duplicate to set
     */
    public void setDuplicate(boolean duplicate) {
        this.duplicate = duplicate;
    }

    /**
     * @return the duplcatedID
     */
    public boolean isDuplicatedID() {
        return duplcatedID;
    }

    /**
     * @param duplcatedID
     *            the duplcatedID to set
     */
    public void setDuplicatedID(boolean duplcatedID) {
        this.duplcatedID = duplcatedID;
    }

    /**
     * @return the id
     */
    public long getId() {
        return id;
    }

    /**
     * @param id
     *            the id to set
     */
    public void setId(long id) {
        this.id = id;
    }
    
    public Short getCommunicationInterface() {
        return communicationInterface;
    }

    public void setCommunicationInterface(Short communicationInterface) {
        this.communicationInterface = communicationInterface;
    }
}
