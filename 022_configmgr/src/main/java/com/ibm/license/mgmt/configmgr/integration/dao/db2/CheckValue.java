/*
 * Validates a value being stored for a configuration key against each metadata entry that
 * DB2ConfigurationReadConfKeyDAO returns for it. For each entry the value's form is checked
 * against the declared value type first. Then, unless the testEnvironmentEnabled setting is true,
 * a range check is chosen by what the value parses as: long min/max for numbers,
 * microsecond-format bounds for timestamps, a 50-character limit for other text. Any violation
 * raises a DAOException with a message key, and checkValueType hands the metadata list back to its
 * caller.
 */
package com.ibm.license.mgmt.configmgr.integration.dao.db2;

import com.ibm.license.mgmt.configmgr.dto.ConfKeyMetaInfo;
import com.ibm.license.mgmt.configmgr.dto.ConfKeyValueProperties;
import com.ibm.license.mgmt.util.configuration.dto.ConfigurationKeyProperties;
import com.ibm.license.mgmt.util.configuration.integration.dao.ConfigurationDAOFactory;
import com.ibm.license.mgmt.util.exceptions.DAOException;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public class CheckValue
{
    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2010. All rights reserved.";

    public List checkValueType(ConfKeyValueProperties keyValueProperties, long confKeyId) throws DAOException
    {
        DB2ConfigurationReadConfKeyDAO readDAO = new DB2ConfigurationReadConfKeyDAO();
        List metaInfoList = readDAO.getConfKeyMetaInfo(keyValueProperties, confKeyId);
        for (Iterator i = metaInfoList.iterator(); i.hasNext();)
        {
            // Every metadata entry must accept the value; the first failure aborts the loop.
            checkTypeAndRange(keyValueProperties, (ConfKeyMetaInfo)i.next());
        }
        return metaInfoList;
    }

    private void checkTypeAndRange(ConfKeyValueProperties keyValueProperties,
            ConfKeyMetaInfo ckmi) throws DAOException
    {
        boolean isNumber = isNumber(keyValueProperties.getKeyValue());
        boolean isTimestamp = isTimestamp(keyValueProperties.getKeyValue());
        // Type 0 requires a value parseable as a long and type 2 a timestamp; other types accept
        // any form here.
        short type = ckmi.getConfKeyMetaInfoValue().getValueType();

        if ((type == 0) && (isNumber == false))
            throw new DAOException("invalidpropertytype.E");

        if ((type == 2) && (isTimestamp == false))
            throw new DAOException("invalidpropertytype.E");

        String max = ckmi.getConfKeyMetaInfoValue().getValueRangeMax();
        String min = ckmi.getConfKeyMetaInfoValue().getValueRangeMin();

        // The type checks above still apply when the test setting is on; only the range checks are
        // skipped.
        if (isTestEnvironmentEnabled())
        {
            return;
        }

        // The branch follows the value's parsed form, not the declared type, so a text-typed key
        // holding "42" gets the numeric range check.
        if (isNumber)
        {
            checkNumberRange(keyValueProperties.getKeyValue(), max, min);
        }
        else if (isTimestamp)
        {
            checkTimestampRange(keyValueProperties.getKeyValue(), max, min);
        }
        else if (keyValueProperties.getKeyValue().length() > 50)
        {
            throw new DAOException("invalidpropertyrange.E");
        }
    }

    private boolean isTestEnvironmentEnabled() throws DAOException
    {
        try
        {
            ConfigurationKeyProperties confValue = ConfigurationDAOFactory.getConfigurationDAO().find("testEnvironmentEnabled");
            // Boolean.parseBoolean yields true only for "true" in any case, and false for null.
            return Boolean.parseBoolean(confValue.getValue());
        }
        catch (DAOException e)
        {
            // Any lookup failure is replaced by a single message key, dropping the original
            // exception.
            throw new DAOException("CODDB3012E"); //$NON-NLS-1$
        }
    }

    private boolean isNumber(String value)
    {
        try
        {
            Long.parseLong(value);
            return true;
        }
        catch (NumberFormatException e)
        {
            return false;
        }
    }

    private boolean isTimestamp(String value)
    {
        try
        {
            getValueAsDate(value);
            return true;
        }
        catch (Exception e)
        {
            return false;
        }
    }

    private void checkNumberRange(String value, String max, String min) throws DAOException
    {
        // A missing bound on either side disables the whole range check.
        if (null == max || null == min) return;

        long in =  Long.parseLong(value);

        if (!isNumber(max))
            throw new DAOException("CODDB3017E");

        long mx = Long.parseLong(max);
        long mi = Long.parseLong(min);

        // Bounds are inclusive: with min 1 and max 10, 10 passes and 11 fails.
        if ((in < mi) || (in > mx))
            throw new DAOException("invalidpropertyrange.E");
    }

    private void checkTimestampRange(String value, String max, String min) throws DAOException
    {
        if (null == max || null == min) return;

        Date minDate;
        Date maxDate;
        Date valueDate;

        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH.mm.ss.SSSSSS", Locale.US);
            // Strict parsing makes bounds with out-of-range fields such as month 13 fail as
            // CODDB3017E instead of rolling over.
            sdf.setLenient(false);
            minDate = sdf.parse(min);
            maxDate = sdf.parse(max);

            valueDate = getValueAsDate(value);

            // The range DAOException is not a ParseException, so it leaves the method unchanged;
            // before/after make both bounds inclusive.
            if ((valueDate.before(minDate)) || (valueDate.after(maxDate)) )
                throw new DAOException("invalidpropertyrange.E");
        } catch (ParseException pe) {
            throw new DAOException("CODDB3017E");
        }

    }

    private Date getValueAsDate(String value) throws DAOException
    {
        Date valueDate = null;
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.setLenient(false);
        try {

            // Only lengths 16, 19 and 26 are accepted; any other length throws DAOException, which
            // isTimestamp turns into false.
            switch (value.length()) {
            case 16:
                sdf.applyPattern("yyyy-MM-dd-HH.mm");
                valueDate = sdf.parse(value);
                break;
            case 19:
            // DateFormat.parse may stop before the end of the text, so a 26-character value whose
            // first 19 characters match the seconds pattern parses here with the remaining
            // characters ignored.
            case 26:
                sdf.applyPattern("yyyy-MM-dd-HH.mm.ss");
                valueDate = sdf.parse(value);
                break;
            default:
                throw new DAOException("invaildinputparameters.E"); //$NON-NLS-1$
            }
            return valueDate;
        } catch (ParseException e) {
            // fall back to the full timestamp pattern below
        }
        try {
            if (value.length() > 26) {
                throw new DAOException("invaildinputparameters.E"); //$NON-NLS-1$
            }
            // Reached only when the shorter pattern failed; a second parse failure becomes
            // invaildinputparameters.E.
            sdf.applyPattern("yyyy-MM-dd-HH.mm.ss.SSSSSS");
            valueDate = sdf.parse(value);
        } catch (ParseException pe) {
            throw new DAOException("invaildinputparameters.E");
        }
        return valueDate;
    }

}
