/*
 * Reads colocation exclusion rules and tests component names against them. A query returns the
 * rows whose rule type is the one asked for or the catch-all value, and each row becomes a value
 * object built from two enums decoded from short database codes. The match type decides how the
 * stored text is used: as a regular expression compiled once in the constructor, or as a literal
 * for a prefix, substring or equality test. Unknown database codes fall back to defaults instead
 * of failing.
 */
package com.ibm.license.mgmt.dao;

import com.ibm.license.mgmt.msgandtrace.common.trace.TraceHandler;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;
import com.ibm.license.mgmt.msgandtrace.system.SqlUtilityForExceptions;
import com.ibm.license.mgmt.util.integration.dao.db2.DB2Utility;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

/**
 *  The entity used in this DAO is not persistent.
 */
public class RuleColocationExcludeDAO extends DAO {

    static final String COPYRIGHT = "(C) Copyright IBM Corporation 2001,2012. All rights reserved.";
    
    /**
     * Used by the value object to log regular expressions that fail to compile.
     */
    private static final TraceHandler.TraceFeeder trace = new TraceHandler.TraceFeeder(RuleColocationExcludeDAO.class.getName());

    private static final String TABLE_NAME = "ADM.RULE_COLOC_EXCLUDE";
    
    /**
     * Column order here fixes the read indices in getExcludesForRule: 1 type, 2 rule_type, 3
     * reg_ex.
     */
    private static final String SQL_ALL = "type, rule_type, reg_ex ";
    
    /**
     * Scope of an exclusion; the stored short is mapped back by getEnumByValue.
     */
    public enum ColocationExcludeRuleType {
        ALL((short)1),
        COLOCATION_AGENT((short)2),
        COLOCATION_SYSTEM((short)3);
        
        private short dbValue;

        ColocationExcludeRuleType(short dbValue) {
            this.dbValue = dbValue;
        }

        public short getDbValue() {
            return dbValue;
        }
        
        /**
         * Any unrecognized code decodes to ALL.
         */
        public static ColocationExcludeRuleType getEnumByValue(short value) {
            switch (value) {
                case 1: return ALL;
                case 2: return COLOCATION_AGENT;
                case 3: return COLOCATION_SYSTEM;     
                default : return ColocationExcludeRuleType.ALL;
            }
        }
        
        
    }
    
    /**
     * How the stored text is compared with a component name; each constant overrides the abstract
     * check, with argument being the component name and expression the stored text.
     */
    public enum ColocationExcludeType {
        MATCHES((short)1) {
            public boolean isExcludeApplicableToExpression(String expression, String argument) {
                // Regular-expression matching is done by ColocationExcludeVO through its compiled
                // pattern, not here, so this override reports no match.
                return false;
            }
        },
        STARTS_WITH((short)2) {
            public boolean isExcludeApplicableToExpression(String expression, String argument) {
                // Literal prefix test, e.g. expression "DB" with argument "DB2 Server" gives true;
                // the expression must be non-null or String.startsWith throws
                // NullPointerException.
                return argument.startsWith(expression);
            }
        },
        CONTAINS((short)3) {
            public boolean isExcludeApplicableToExpression(String expression, String argument) {
                // Literal substring test: "Server" is found in "DB2 Server".
                return argument.contains(expression);
            }            
        },
        EQUALS((short)4) {
            public boolean isExcludeApplicableToExpression(String expression, String argument) {
                return argument.equals(expression);
            }            
        };
                
        private short dbValue;
        

        ColocationExcludeType(short dbValue) {
            this.dbValue = dbValue;            
        }

        public abstract boolean isExcludeApplicableToExpression(String expression, String argument);

        public short getDbValue() {
            return dbValue;
        }
        
        /**
         * Any unrecognized code decodes to EQUALS, the strictest literal comparison.
         */
        public static ColocationExcludeType getEnumByValue(short value) {
            switch (value) {
                case 1: return MATCHES;
                case 2: return STARTS_WITH;
                case 3: return CONTAINS;
                case 4: return EQUALS;        
                default : return ColocationExcludeType.EQUALS;
            }            
        }        
    }
    
    /**
     * One exclusion rule; the pattern is compiled only for MATCHES and stays null otherwise or
     * when compilation fails.
     */
    public static class ColocationExcludeVO {
        private final ColocationExcludeRuleType ruleType;
        private final ColocationExcludeType type;
        private final String regEx;
        private Pattern pattern;
        
        public ColocationExcludeVO(final ColocationExcludeRuleType ruleType,
                                   final ColocationExcludeType type, 
                                   final String regEx) {
            this.ruleType = ruleType;
            this.type = type;
            this.regEx = regEx;
            if (ColocationExcludeType.MATCHES.equals(type)) {
                // in this case, we have a regEx, so we should compile the pattern
                try {
                    // A bad expression is logged and leaves pattern null, so the rule then never
                    // matches instead of breaking construction.
                    pattern = Pattern.compile(regEx);
                } catch (PatternSyntaxException pse) {
                    trace.jlog("ColocationExcludeVO",
                            "WARNING - Pattern Syntax error in colocation exclude for regex:" 
                            + regEx + ". Exception message:" + pse.getMessage());
                }
            }
        }
        
        /**
         * @see java.lang.Object#toString()
         */
        public String toString() {
            StringBuilder sb = new StringBuilder("ColocationExcludeVO");
            sb.append(" type=");
            sb.append(this.type);
            sb.append(" ruleType=");
            sb.append(this.ruleType);
            sb.append(" regEx=");
            sb.append(this.regEx);
            
            return sb.toString();
        }
        
        /**
         * Returns false for a null name and for a MATCHES rule without a compiled pattern;
         * otherwise it delegates to regex or literal comparison.
         */
        public boolean isExcludeApplicableToComponentName(String componentName) {
            // The default value should be false - in case of error.
            boolean result = false;
            
            if (componentName != null) {                
                if (ColocationExcludeType.MATCHES.equals(type)) {
                    // In this case we have a regular expression
                    if (pattern != null) {
                        Matcher matcher = pattern.matcher(componentName);                        
                        // matches() requires the whole name to match: "DB2.*" accepts "DB2 Server"
                        // but not "My DB2".
                        result = matcher.matches();
                    }
                } else {
                    // in other cases we might just use a simple string compare.
                    result = type.isExcludeApplicableToExpression(regEx, componentName);
                }                
            }             
            return result;
        }

        /**
         * Gets the ruleType
         * 
         * @return Returns the ruleType.
         */
        public ColocationExcludeRuleType getRuleType() {
            return ruleType;
        }

        /**
         * Gets the type
         * 
         * @return Returns the type.
         */
        public ColocationExcludeType getType() {
            return type;
        }

        /**
         * Gets the regEx
         * 
         * @return Returns the regEx.
         */
        public String getRegEx() {
            return regEx;
        }

        /**
         * Gets the pattern
         * 
         * @return Returns the pattern.
         */
        public Pattern getPattern() {
            return pattern;
        }
    }
    
    /**
     * Always includes catch-all rows besides the requested type; asking for ALL itself returns
     * just the catch-all rows.
     */
    private static final String SQL_GET_EXCLUDES_BY_RULE_TYPE = "SELECT " + SQL_ALL +
    														" FROM " + TABLE_NAME +
    														" WHERE rule_type = " + ColocationExcludeRuleType.ALL.getDbValue() +
    														" OR rule_type = ? ";
    
    public List<ColocationExcludeVO> getExcludesForRule(ColocationExcludeRuleType ruleTypeArg)
                                            throws SlmException {

        Connection connection = null;
        PreparedStatement stmt = null;
        ResultSet rs = null;
        
        List<ColocationExcludeVO> result = new ArrayList<ColocationExcludeVO>();
        
        // A null rule type returns an empty list without touching the database.
        if (ruleTypeArg == null) {
            return result;
        }

        try {
            connection = getConnection();

            stmt = connection.prepareStatement(SQL_GET_EXCLUDES_BY_RULE_TYPE);
            DB2Utility.setShort(stmt, 1, ruleTypeArg.getDbValue());
            rs = stmt.executeQuery();

            while (rs.next()) {
                short type = DB2Utility.getShort(rs, 1);
                short ruleType = DB2Utility.getShort(rs, 2);
                String regEx = DB2Utility.getString(rs, 3);
                // Row codes are decoded with the defaulting lookups, so an unknown type becomes
                // EQUALS and an unknown rule type becomes ALL.
                result.add(new ColocationExcludeVO(
                        ColocationExcludeRuleType.getEnumByValue(ruleType),
                        ColocationExcludeType.getEnumByValue(type),
                        regEx));                                 
            }

        } catch (SQLException e) {
            // Converts JDBC failures into the module's SlmException; statement, result set and
            // connection are still released in finally.
            throw SqlUtilityForExceptions.sqlToSlmException(e);

        } finally {
            DB2Utility.close(stmt);
            DB2Utility.close(rs);
            releaseConnection(connection);
        }

        return result;
    }
            
    /**
     * This DAO only reads, so loading, inserting and updating all fail with the same message code.
     */
    protected PersistentVO doLoad(Connection con, long oid) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    protected void doInsert(Connection con, List<PersistentVO> os) throws SlmException {
        throw new SlmException("CODIF0667E");
    }

    protected void doUpdate(Connection con, List<PersistentVO> os) throws SlmException {
        throw new SlmException("CODIF0667E");
    }
}
