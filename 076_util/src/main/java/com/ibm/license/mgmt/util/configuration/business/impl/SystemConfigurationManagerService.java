/*
 * Reads parameter definitions through a DAO taken from ConfigurationDAOFactory on each call,
 * validates new values against them, and writes the values back. Setting a value first finds the
 * stored definition and rejects unknown keys. It then checks numeric or enumerated values unless
 * the test flag is set, and only then updates. DAO lookup errors in the getters go through
 * createConfException, while runtime errors and update failures become CODDB3013E.
 */
package com.ibm.license.mgmt.util.configuration.business.impl;

import com.ibm.license.mgmt.util.configuration.business.IConfigurationManager;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.exceptions.ConfigurationException;
import com.ibm.license.mgmt.util.configuration.integration.dao.ConfigurationDAOFactory;
import com.ibm.license.mgmt.util.configuration.integration.dao.IConfigurationDAO;
import com.ibm.license.mgmt.util.exceptions.DAOException;
import com.ibm.license.mgmt.util.logging.msg.IErrorCodes;

import java.util.Collection;

/**
 * Validates and stores system configuration parameters through the configuration DAO.
 * 
 */

public class SystemConfigurationManagerService implements IConfigurationManager, IErrorCodes {
    public static final String COPYRIGHT =  "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    public void setParameterValue(String key, String value, boolean isTestEnvironmentEnabled) throws ConfigurationException
    {
        IConfigurationDAO dao = ConfigurationDAOFactory.getConfigurationDAO();
        ConfigurationKeyProperties storedParam = null;
        try {
            storedParam = dao.find(key);
        } catch (DAOException e) {
            throw new ConfigurationException(e);
        }
        catch (RuntimeException rt) {
            // Runtime failures from the DAO are not passed on as they are; they are reported with
            // the generic code CODDB3013E.
            throw new ConfigurationException("CODDB3013E");
        }

        // A missing definition means the key is unknown, so nothing is written.
        if (storedParam == null) {
            throw new ConfigurationException("CODDB3009E");
        }
        // integer parameter
        if (storedParam.getType() == ConfigurationKeyProperties.TYPE_NUM) {
            long numValue = 0;
            try {
                // Parsing happens even when the test flag is set, so a non-numeric or null value
                // for a numeric parameter is rejected with CODDB3012E.
                numValue = Long.parseLong(value);
            }
            catch (NumberFormatException nfEx) {
                throw new ConfigurationException("CODDB3012E");
            }
            // Both bounds are inclusive: with min 1 and max 10, "10" passes, "0" fails with
            // CODDB3010E and "15" fails with CODDB3011E; the test flag skips both checks.
            if (!isTestEnvironmentEnabled) {
                if (numValue < storedParam.getRangeMinValue()) {
                    throw new ConfigurationException("CODDB3010E");
                }
                if (storedParam.getRangeMaxValue() < numValue) {
                    throw new ConfigurationException("CODDB3011E");
                }
            }
        // enumerated parameter
        } else if (storedParam.getType() == ConfigurationKeyProperties.TYPE_ENUM) {
            if (!isTestEnvironmentEnabled) {
                // Matching is exact membership of the string in the permitted values. Parameter
                // types other than numeric and enumerated get no validation before the update.
                if (!storedParam.getPermittedValues().contains(value)) {
                    throw new ConfigurationException("CODDB3012E");
                }
            }
        }
        
        try {
            // The original string is stored, not the parsed number, so "007" is saved exactly as
            // given.
            dao.update(key, value);
        } catch (DAOException e) {
            throw new ConfigurationException("CODDB3013E");
        }
        catch (RuntimeException rt) {
            throw new ConfigurationException("CODDB3013E");
        }
    }

    private ConfigurationException createConfException(DAOException e) {
        // Only DAO errors carrying CODDB3018E keep their cause; every other DAO error code is
        // collapsed into CODDB3013E.
        if (e.getErrorCode().equals("CODDB3018E")) {
            return new ConfigurationException(e);
        }

        return new ConfigurationException("CODDB3013E");
    }

    public ConfigurationKeyProperties getParameterProperties(String key) throws ConfigurationException
    {
        IConfigurationDAO dao = ConfigurationDAOFactory.getConfigurationDAO();
        ConfigurationKeyProperties storedParam = null;
        try {
            storedParam = dao.find(key);
        } catch (DAOException e) {
            throw createConfException(e);
        }
        catch (RuntimeException rt) {
            throw new ConfigurationException("CODDB3013E");
        }

        if (storedParam == null) {
            throw new ConfigurationException("CODDB3009E");
        }
        return storedParam;
    }

    public Collection getAllKeys(boolean onlyNoHidden) throws ConfigurationException {
        Collection keys = null;
        IConfigurationDAO dao = ConfigurationDAOFactory.getConfigurationDAO();
        try {
            keys = dao.findAll(onlyNoHidden);
        } catch (DAOException e) {
            throw createConfException(e);
        }
        catch (RuntimeException rt) {
            throw new ConfigurationException("CODDB3013E");
        }
        
        // The collection is returned straight from the DAO, with no copying or filtering here.
        return keys;
    }

}
