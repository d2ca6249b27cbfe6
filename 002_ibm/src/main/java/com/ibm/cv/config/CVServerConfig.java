/*
 * Reads, checks, changes and writes the server's properties file, which lives in a directory the
 * constructor picks from the home directory, the server kind and an optional override path. load
 * must run before setConfigProperty, validate or store, since those use the props object that load
 * creates from classpath defaults overlaid with the file when present. setConfigProperty and
 * setConfigProperties check each name and value before writing into props, mask password values in
 * logs and pass passwords through smudgePassword. store runs validate, may hand the datasource
 * name to CVConfigXML, and then overwrites the file.
 */
package com.ibm.cv.config;

import com.ibm.cv.common.Util;
import com.ibm.tklm.common.util.SmudgedBytes;
import com.ibm.tklm.log4jfacade.Logger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Properties;

/**
 * Personal Key Manager Core config class.
 * Used to get/set PKMCore properties.
 */

public final class CVServerConfig {
    public static final String CVServerConfig_java_copyright =
        "Licensed Materials - Property of IBM\n(C) Copyright IBM Corporation 2009. All Rights Reserved.\nU.S. Government Users Restricted Rights - Use, duplication or disclosure\nrestricted by GSA ADP Schedule Contract with IBM Corp.\n";

    public static final String CVServerConfig_java_sourceCodeID = 
        "28 86 1.28 CVBASE/ws/code/CVConfig/src/com/ibm/cv/config/CVServerConfig.java, cv.config, cvx.cv 2/28/11 02:39:09";

    private static Logger logger =
        Logger.getLogger(CVServerConfig.class.getName());
    /**
     * dbservermanager and driver config properties & values
     * dbmanager = DB manager class for the configured dbtype
     * dbdriver  = JDBC driver class for the configured dbtype.
     * dbtype=(db2 | oracle | sqlserver).  dbmanager is derived from this value.
     */
    private static String dbmanager = "dbmanager";
    /**
     * Class names written under the dbmanager key when setConfigProperty gets the matching dbtype
     * value.
     */
    private static String dbmanager_db2 = "com.ibm.cv.dbl.DB2";
    private static String dbmanager_oracle = "com.ibm.cv.dbl.Oracle";
    private static String dbmanager_sqlserver = "com.ibm.cv.dbl.SQLServer";

    private static String dbdriver = "dbdriver";
    /**
     * Driver class names written under dbdriver together with the manager for the same dbtype.
     */
    private static String dbdriver_db2 = "com.ibm.db2.jcc.DB2Driver";
    private static String dbdriver_oracle = "oracle.jdbc.OracleDriver";
    private static String dbdriver_sqlserver = "com.microsoft.sqlserver.jdbc.SQLServerDriver";
    private static String cvprovider="cvprovider";
    public static final String CATALINA_HOME = "CATALINA_HOME";
    public static final String WAS_HOME = "WAS_HOME";
    /**
     * Property name strings used by this class in the KMIP server properties file.
     */
    public static final String  dbtype = "dbtype";
    public static final String usefips = "usefips";
    public static final String dbdatasource = "dbdatasource";
    public static final String dburl = "dburl";
    public static final String dbusername = "dbusername";
    public static final String dbpassword = "dbpassword";

    public static final String debug = "debug";
    public static final String debugfile = "debug.output.file";

    public static final String kmip_auditoutcome =      "Audit.event.outcome";
    public static final String kmip_audittypes  =      "Audit.event.types";
    public static final String kmip_auditqueuemax =      "Audit.eventQueue.max";
    public static final String kmip_auditfile =      "Audit.handler.file.name";

    public static final String loginconfig = "loginconfig";
    public static final String cliMode = "cliMode";
    public static final String cliuser = "cliuser";
    public static final String clipassword = "clipassword";
    public static final String cliIdleTimeOut = "cliIdleTimeOut";
    public static final String pwHistoryLimit = "pwHistoryLimit";
    public static final String KMIPConfigProperties = "KMIPConfigProperties";
    public static final String enableGlobalTransactionSupport = "enableGlobalTransactionSupport";
    public static final String trustStorePath = "trustStorePath";
    public static final String commonauthzhome = "commonauthzhome";
    public static final String cvContextForAuthz = "cvContextForAuthz";
    public static final String ldapserver = "ldapserver";
    public static final String searchbase = "searchbase";
	
    /**
     * Values needed by caller to setConfigProperty.
     * users of this class should use these correct static values.
     */
    public static final String dbtype_db2 = "db2";
    public static final String dbtype_oracle = "oracle";
    public static final String dbtype_sqlserver = "sqlserver";
    public static final String dbtype_default = "db2";
    public static final String usefips_true = "true";
    public static final String usefips_false = "false";
    public static final String usefips_default = "false";
    /**
     * Fallback datasource name, held by dbdatasource_val until a dbdatasource value is set, and
     * put into props by validate when that key is absent.
     */
    private static final String dbdatasource_default = "jdbc/CVDB";
    public static final String debug_all = "all";
    public static final String debug_none = "none";
    public static final String debug_default = debug_all;
    public static final String debugfile_default = "logs/credvault_debug.log";
    /*
     * Default KMIP audit property values - do not modify.
     */
    public static final String kmip_auditoutcome_success =      "success";
    public static final String kmip_auditoutcome_failure =      "failure";
    public static final String kmip_auditoutcome_all =      "success,failure";

    public static final String kmip_audittypes_runtime =      "runtime";
    public static final String kmip_audittypes_authorization =      "authorization";
    public static final String kmip_audittypes_authorization_terminate =      "authorization_terminate";
    public static final String kmip_audittypes_resource_management =      "resource_management";
    public static final String kmip_audittypes_key_management =      "key_management";
    public static final String kmip_audittypes_all =      "runtime,authorization,authorization_terminate,resource_management,key_management";
    public static final String kmip_auditqueuemax_default =      "0";
    public static final String kmip_auditfile_default =      "logs/credvault_audit.log";
    public static final String kmip_debugfile_default =      "logs/kmip/audit/kmip_audit.log";
    
    /*
     * Constants identifying values which are accepted by OOB loginconfig property.
     */
    public static final String CVLoginConfig = "CVLoginConfig";
    public static final String LDAPLoginConfig = "LDAPLoginConfig";
    /**
     * Constants relating to cvprovider, and its associated values.
     */
    private static String cvprovider_IBMJCE="IBMJCE";
    private static String cvprovider_default = cvprovider_IBMJCE;

    /**
     * Joined to the chosen config directory to form fqPropFileName.
     */
    private static String propFileName = "KMIPServer.properties"; 
    
    /**
     * Absolute paths fixed by the constructor; fqPropFileName is the one file that load, store and
     * removeCVConfiguration read, write or delete.
     */
    private String fqServerHome = null;
    private String fqPropFileDir = null;
    private String fqPropFileName = null;
    private String fqServerType = null;

    /**
     * CVServerConfig internal data which need to be maintained after constructor invocation.
     */
    private java.util.Properties props = null;
    private String dbmanager_val = null;
    /**
     * Datasource name that store passes to CVConfigXML; only setConfigProperty changes it, so a
     * dbdatasource value read by load does not reach it.
     */
    private String dbdatasource_val = dbdatasource_default;
    private String usefips_val = null;
    /**
     * Password smudging prefix/suffix
     */
    private static String smdPrefix = "<cvsm-v1>";
    /**
     * smudgePassword wraps its output in smdPrefix and smdSuffix. It leaves any value starting
     * with smdPrefix or encPrefix unchanged, so a stored password run through setConfigProperty
     * again is not wrapped twice.
     */
    private static String smdSuffix = "</cvsm-v1>";
    private static String encPrefix = "<cv-v1>";
    private static String encSuffix = "</cv-v1>";
	

   /**
    * Constructs CVServer config object with necessary information for subsequent PKMCore api's.
    * @param servertype - one of "tomcat" or "was"
    * @param homedir - top directory of Personal Key Manager Server.  
    * @param systemHome - Environment variable name for fullfied pathname of servertype's top-level directory (e.g. ${CATALINA_HOME} or ${WAS_HOME}).
	* @param KMIPConfigProperties - Pathname of an alternative config directory.  If null or blank, a default directory under homedir is used.
    */
    public CVServerConfig(String servertype, String homedir, String systemHome, String KMIPConfigProperties )
                                    throws CVConfigException
	{
        // Kept for store, which compares it with "tomcat" regardless of case.
        fqServerType = servertype;
		String confdir = null;
        // With CATALINA_HOME, the directory is the override path when that is non-blank after
        // trimming, else homedir/webapps/cvsvc/WEB-INF/classes; for example, homedir /srv and no
        // override give /srv/webapps/cvsvc/WEB-INF/classes.
        if( systemHome.equals(CATALINA_HOME) ) {
			if (null != KMIPConfigProperties && !(KMIPConfigProperties.trim()).equals("")) 
				confdir = (new File(KMIPConfigProperties)).getAbsolutePath();
			else
				confdir = homedir + File.separator + "webapps" + File.separator + "cvsvc" + File.separator + "WEB-INF" + File.separator + "classes";
			try {
                File conf = new File(confdir);
                File homefile = new File(homedir);
                // mkdir makes only the last directory level and reports failure by returning
                // false, which is not checked; only thrown errors reach the catch and become
                // CVConfigDirException.
                conf.mkdir();
                fqPropFileDir = conf.getAbsolutePath();
                fqServerHome = homefile.getAbsolutePath();
            } catch (Exception e) {
                throw new CVConfigDirException(confdir,e);
            }
        } else {
            // Any systemHome other than the two constants is refused, with the exception naming it
            // as "systemHome".
            if (! systemHome.equals(WAS_HOME)) {
					throw new CVInvalidPropertyValueException("systemHome",systemHome);
            }
        }
        // Runs after the block above, so for servertype "was" in any case these paths replace
        // whatever the CATALINA_HOME branch chose; the default here is homedir/classes.
        if( fqServerType.equalsIgnoreCase("was") ) {
			if (null != KMIPConfigProperties && !(KMIPConfigProperties.trim()).equals("")) 
				confdir = (new File(KMIPConfigProperties)).getAbsolutePath();
			else
				confdir = homedir + File.separator + "classes";

			try {
                File conf = new File(confdir) ;
                File homefile = new File(homedir) ;
                conf.mkdir();
                fqPropFileDir = conf.getAbsolutePath();
                fqServerHome = homefile.getAbsolutePath();
            } catch (Exception e) {
                throw new CVConfigDirException(confdir,e);
            }
        }
		// For example, directory /srv/classes gives /srv/classes/KMIPServer.properties.
		fqPropFileName = fqPropFileDir + File.separator + propFileName ;
        logger.debug("CVServerConfig constructor("+homedir+","+systemHome+")");
    }
    

    /**
     * Gets directory containing Personal Key Manager Cores configuration files.
     */
      private static File getCVConfigDir(String directory) throws CVConfigException
     {
		File dir = new File(directory);
	    // Passes when the path exists at all, even as a plain file, because either test is enough;
	    // otherwise the path goes into the exception.
	    if (dir.exists() || dir.isDirectory()) {
			return dir;
	    }
		throw new CVConfigDirException(directory);
     }
     

     public void load() throws CVConfigException
     {
		 Properties defaultprops = new Properties();
		 Properties loadprops = null;
         InputStream defaultin = null;
		 FileInputStream loadpropin = null;
		 try {
            // Defaults come from a classpath resource through the system class loader; a read
            // failure there is wrapped in CVConfigFaultException.
            defaultin =
                getClass().getClassLoader()
                    .getSystemResourceAsStream("com/ibm/cv/config/CVCoreDefaults.properties");
			 defaultprops.load(defaultin);
			 // loadprops is the very object holding the defaults, so the file read below
			 // overwrites default keys in place and keeps any key the file lacks.
			 loadprops=defaultprops;
         } catch (IOException ioe){
             throw new CVConfigFaultException(ioe);
         }
         
		 try {
         	// A missing file is normal before the first store and leaves only the defaults; other
         	// read errors become CVConfigLoadException.
         	loadpropin = new FileInputStream(fqPropFileName);
		    loadprops.load(loadpropin);
         } catch (FileNotFoundException fnfe){
			// No config file yet; keep the defaults.
         }  catch (IOException ioe) {
			throw new CVConfigLoadException(ioe);
		} 
		// props is replaced only after both reads succeed, so a failed load leaves the earlier
		// props in place.
		props=loadprops;
    }

    public void store(String comments) throws CVConfigException
    {
    	logger.debug("CVServerConfig store() called with comments : "+ comments);
        // First, make sure we have the required properties initialized as required.
        
        validate();
 
		 // Only reached when validate has passed, so a missing required key changes neither the
		 // datasource setting nor the file.
		 if( fqServerType.equalsIgnoreCase("tomcat") ) {
             CVConfigXML.setTomcatDatasource( fqServerHome,
                                                 this.dbdatasource_val);
        }

		 try {
             // Overwrites the whole file with every entry in props, defaults included, with
             // comments as the header; any failure, including opening the file, becomes
             // CVConfigStoreException.
             FileOutputStream cvfos =
                 new FileOutputStream(fqPropFileName);
                props.store(cvfos, comments);

         } catch (Exception e) {
             throw new CVConfigStoreException(e);
         }

	}
    
   /**
       * removeCVConfiguration
       *
       * Removes the KMIPServer.properties storage file, if present.
       *
       * @throws CVConfigException
       */
 public void removeCVConfiguration() throws CVConfigException {
		try {
            File cvcorefile = new File(fqPropFileName);
            // A missing file is not an error; the boolean from delete is not checked, so only
            // thrown exceptions become CVConfigFaultException.
            if (cvcorefile.exists()) cvcorefile.delete();

        } catch (Exception e) {
            throw new CVConfigFaultException(e);
        }

    }
    /**
     * Validates that all required property values are set.
     * A missing dbdatasource is filled in with its default.
     */
    public void validate() throws CVConfigException {
        boolean isValid = true;
        String  invalidProp = null;
        String  tmpval = null;
        // Required keys are checked in this order. Only dbdatasource is filled in with its default
        // when absent, and the first other missing key is thrown at once; for example, props
        // lacking both dburl and trustStorePath reports dburl.
        String[] checkPropList = { dbusername, dbpassword, dburl, dbdatasource, trustStorePath };
        for(int iter=0; iter < checkPropList.length && isValid; iter++) {
			if (! props.containsKey(checkPropList[iter])) {
                if( checkPropList[iter].equals(dbdatasource)) {
                    // Set default value for JNDI datasource.
                    props.put(dbdatasource, dbdatasource_default);
                } else {
                    isValid = false;
    				invalidProp = checkPropList[iter];
                }
			}
        	if(! isValid) {
                throw new CVConfigValidationMissingPropertyException(invalidProp);
            }
        }
        // The checks below apply only when loginconfig is present. Its value picks the companion
        // keys: cliuser then clipassword for CVLoginConfig, ldapserver then searchbase for
        // LDAPLoginConfig, and none for any other value.
        if( props.containsKey(loginconfig) ) {
         String loginconfigval=props.getProperty(loginconfig);
         if (loginconfigval.equalsIgnoreCase(CVLoginConfig)) {
             if(! props.containsKey(cliuser) ) { isValid = false; invalidProp = cliuser; }
                    else if(! props.containsKey(clipassword) ) { isValid = false; invalidProp = clipassword; }
         } else if (loginconfigval.equalsIgnoreCase(LDAPLoginConfig)) {
             if(! props.containsKey(ldapserver)) { isValid = false; invalidProp = ldapserver; }
             else if( ! props.containsKey(searchbase)) { isValid=false; invalidProp = searchbase; }
         }
		 try {
			// parseInt takes plain decimal only and throws NumberFormatException for a missing key
			// as well, so cliIdleTimeOut must exist as text such as "30"; the number is not
			// range-checked.
			int idletimeout = (Integer.parseInt(props.getProperty(cliIdleTimeOut)));  
         } catch (NumberFormatException nfe) {
			isValid = false; invalidProp = cliIdleTimeOut; 
		 }
			// cliMode must be exactly "true". Each failed check overwrites invalidProp, so the
			// last failure is the one reported; for example, no cliuser and cliMode "false"
			// reports cliMode.
			tmpval = props.getProperty(cliMode);
			if (null == tmpval || ! tmpval.equals("true")) {
				isValid = false; invalidProp = cliMode;
			}
			if(! isValid) {
                throw new CVConfigValidationMissingPropertyException(invalidProp);
			}

		}
    }

/**
 * Method smudgePassword. Smudge (encrypt) the password
 * @param password 
 * @return String
 */
    private static String smudgePassword(String password) {

        //avoid smudging the smudged pass....
        if (password.startsWith(smdPrefix) ||
            password.startsWith(encPrefix)) {
            // Returning a value that already carries smdPrefix or encPrefix keeps the call
            // idempotent when a stored password is set again.
            return password;
        }
        
        //smudge the password!
        byte[] pw_bytes = password.getBytes();
        // The bytes come from getBytes in the platform default charset, so the same password can
        // give different bytes where defaults differ.
        SmudgedBytes paswdSmudgedBytes = new SmudgedBytes(pw_bytes);
        // The contents of the SmudgedBytes go through Util.byteArrayToHexString and are then
        // framed by smdPrefix and smdSuffix.
        String pw_enc = Util.byteArrayToHexString(paswdSmudgedBytes.contents);

        String paswdToWriteToConfig = smdPrefix + pw_enc + smdSuffix;   
        return paswdToWriteToConfig;
    }


  /**
    * Method setConfigProperties.
    * Method which sets all properties in java.util.Properties object via 
    * controlled call to setConfigProperty().  Invalid property names are
    * logged and ignored; other exceptions are passed on.
    *   
    * @param properties - the java.util.Properties to pass to the app
    * @throws CVConfigException
    */
   public void setConfigProperties(java.util.Properties properties) throws CVConfigException
   {
       // A null argument changes nothing.
       if (null == properties) {
           return;
       }
       // propertyNames also walks keys from the argument's own default Properties, and getProperty
       // resolves through them as well.
       Enumeration propenum = properties.propertyNames();
       while (propenum.hasMoreElements()) {
           String name = (String)propenum.nextElement();
           String value = properties.getProperty(name);
           if (null != value) {
               try {
                   // Unknown names are skipped after a console line and a debug log, the exception
                   // having already logged at error level when built. An invalid value ends the
                   // loop and leaves the properties set so far in props.
                   setConfigProperty(name, value);
               } catch (CVInvalidPropertyNameException cvipne) {
                   // just ignore this exception...
                   System.out.println("CVServerConfig.setConfigProperties() - ignoring CVConfigInvalidPropertyNameException for " + name + ", " + value);
                   logger.debug("CVServerConfig.setConfigProperties() - ignoring CVConfigInvalidPropertyNameException for " + name + ", " + value);
               }
           }
       }
   }

    /**
     * Method setConfigProperty.
     * General Configuration Property Set API.
     * Null or empty names and values are ignored.
     *   
     * @param name - the name of the property 
     * @param value - the property value
     * @throws CVConfigException
     */
          public void setConfigProperty(String name, String value)
                                throws CVConfigException {
		  boolean isValueValid = false;
		  boolean isNameValid = true;
          // displayValue is what logs and exceptions show, and setValue is what gets stored; only
          // the password branches make them differ from value.
          String  displayValue = value;
          String  setValue = value;
          // A null or empty name or value returns without error and without change.
          if(name == null || value == null || name.equals("") || value.equals("")) {
              return;
          }

		  // Names match without regard to case, but props keeps the caller's spelling while
		  // validate looks up exact constant keys; for example, "DBURL" is stored under "DBURL"
		  // and validate still finds dburl missing.
		  if (name.equalsIgnoreCase(dbtype)) {
             // A known dbtype also writes the matching dbmanager and dbdriver classes; any other
             // value is refused and neither key changes.
             if (value.equalsIgnoreCase(dbtype_db2)) {
                    props.setProperty(dbmanager, dbmanager_db2);
                    props.setProperty(dbdriver, dbdriver_db2);
                    isValueValid=true;
                } else if (value.equalsIgnoreCase(dbtype_oracle)) {
                    props.setProperty(dbmanager, dbmanager_oracle);
                    props.setProperty(dbdriver, dbdriver_oracle);
                    isValueValid=true;
                } else if (value.equalsIgnoreCase(dbtype_sqlserver)) {
                    props.setProperty(dbmanager, dbmanager_sqlserver);
                    props.setProperty(dbdriver, dbdriver_sqlserver);
                    isValueValid=true;
                }
		  } else if (name.equalsIgnoreCase(usefips)) {
             // usefips accepts "true" or "false" in any case, whereas cliMode and
             // enableGlobalTransactionSupport below need exact lower case.
             isValueValid=(value.equalsIgnoreCase(usefips_true) || value.equalsIgnoreCase(usefips_false)) ;  
          } else if (name.equalsIgnoreCase(dburl)) {
                isValueValid=true;
          } else if (name.equalsIgnoreCase(dbdatasource)) {
                // Kept in dbdatasource_val too, which store passes on.
                dbdatasource_val = value;
                isValueValid=true;
          } else if (name.equalsIgnoreCase(dbusername)) {
                isValueValid=true;
          } else if (name.equalsIgnoreCase(dbpassword)) {
                isValueValid=true;
    	        // The mask replaces the password in the debug log and in any exception, and the
    	        // stored value is the smudged form.
    	        displayValue = "xxxxxxxx";
                setValue = smudgePassword(value);
		  } else if (name.equalsIgnoreCase(debug)) {
                 isValueValid= (value.equalsIgnoreCase(debug_all) || value.equalsIgnoreCase(debug_none));
          } else if (name.equalsIgnoreCase(debugfile)) {
                 isValueValid= true;
          } else if (name.equalsIgnoreCase(kmip_auditqueuemax)) {
			// Integer.decode accepts decimal, hex and octal forms, so "0x10" and "020" both give
			// 16; negatives and non-numbers are refused.
			try { Integer port = Integer.decode(value);
                  isValueValid = (port.intValue() >= 0); } 
			catch (NumberFormatException nfe) { isValueValid = false; }
          } else if (name.equalsIgnoreCase(kmip_auditfile)) {
                 isValueValid= true;
          } else if (name.equalsIgnoreCase(kmip_auditoutcome)) {
                 isValueValid= true;
          } else if (name.equalsIgnoreCase(kmip_audittypes)) {
                 isValueValid= true;
          } else if (name.equalsIgnoreCase(loginconfig)) {
                 isValueValid=
                (value.equalsIgnoreCase(CVLoginConfig) || value.equalsIgnoreCase(LDAPLoginConfig));
         } else if (name.equalsIgnoreCase(cliuser)) {
             isValueValid=true;

         } else if (name.equalsIgnoreCase(cliMode)) {
			 if (value.equals("true") || value.equals("false")) {
			 	isValueValid = true;
			 } else { 
			 	isValueValid = false;
			 }

         } else if (name.equalsIgnoreCase(clipassword)) {
                 // Same masking and smudging as dbpassword.
                 setValue = smudgePassword(value);
                 isValueValid=true;
                 displayValue = "xxxxxxxx"; //for logger file....
		} else if (name.equalsIgnoreCase(cliIdleTimeOut)) {
			// Any integer that decode accepts is taken, negatives included, while validate later
			// needs plain decimal for this key.
			try { Integer.decode(value);
				  isValueValid = true; } 
			catch (NumberFormatException nfe) { isValueValid = false; }
		} else if (name.equalsIgnoreCase(pwHistoryLimit)) {
			// Zero or more, read with decode as for the audit queue size.
			try { Integer pwhl = Integer.decode(value);
                  isValueValid = (pwhl.intValue() >= 0); }
			catch (NumberFormatException nfe) { isValueValid = false; }
		} else if (name.equalsIgnoreCase(KMIPConfigProperties)) {
				isValueValid = true;
		} else if (name.equalsIgnoreCase(enableGlobalTransactionSupport)) {
			if (value.equals("true") || value.equals("false")) {
			 	isValueValid = true;
			 } else { 
			 	isValueValid = false;
			 }
		} else if (name.equalsIgnoreCase(cvContextForAuthz)) {
				isValueValid = true;
		} else if (name.equalsIgnoreCase(ldapserver)) {
	   			 isValueValid = true;
	    } else if (name.equalsIgnoreCase(searchbase)) {
	   			 isValueValid = true;
	    } else if (name.equalsIgnoreCase(commonauthzhome)) {
			// Stored under "commonauthz.home", not under the name the caller passed.
			name = "commonauthz.home" ;
			isValueValid= true;
		} else if (name.equalsIgnoreCase(trustStorePath)) {
				 isValueValid=true;
          } else {
       	  	 // Every other name, dbmanager and dbdriver among them, is refused.
       	  	 isNameValid = false;
		}
		
        // Unknown names throw CVInvalidPropertyNameException, and bad values throw
        // CVInvalidPropertyValueException with the display value; both log at error level when
        // built.
        if( isNameValid ) {
            if( isValueValid ) {
                if(setValue != null && !setValue.equals(""))
                {
                   logger.debug("CVServerConfig.setConfigProperty() set "+name+"="+displayValue);
                   props.setProperty(name,setValue);
                }
            } else {
                logger.debug("CVServerConfig.setConfigProperty() - Invalid Property Value exception thrown due to ("+name+","+displayValue+")");
                throw new CVInvalidPropertyValueException(name,displayValue);
            }
        } else {
			logger.debug("CVServerConfig.setConfigProperty() - Invalid Property Name exception thrown ("+name+")");
			throw new CVInvalidPropertyNameException("CVServerConfig.setConfigProperty()",name) ;
		}
    }
    

	/**
     * Method main. Simple test driver to check 'base' functionality.
     *   
     * @param args 
     */
	public static void main(String args[])
    {
    	File tmpdir = null;
        CVServerConfig cvconfig = null;
        try	{
			// createTempFile is used only for a unique name: the file is deleted, and a directory
			// with "dir" appended is made in its place and marked for deletion at exit.
			File td = File.createTempFile("cvcfg", "tst");
			tmpdir = new File(td.getAbsolutePath()+ "dir");
			td.delete();
			tmpdir.mkdir();
			tmpdir.deleteOnExit();
        } catch(Exception e) {
            System.out.println("couldn't create tmp file");
            e.printStackTrace();
		}
        try
        {
			// First pass: with no override path the config lives under
			// tmpdir/webapps/cvsvc/WEB-INF/classes, and load finds no file there yet, so only
			// defaults are read.
			cvconfig = new CVServerConfig("tomcat", tmpdir.getAbsolutePath(), CATALINA_HOME, null);
			cvconfig.load();
        }
        catch(CVConfigException cce)
        {
			System.out.println("Caught CVConfigException"+cce.toString());
            cce.printStackTrace();
		}
        try
        {
            cvconfig.setConfigProperty(debugfile,"modifiedDebugFile");
		}
        catch(CVConfigException cce)
        {
            System.out.println("cvconfig.setConfigProperty(debugfile,modifiedDebugFile) threw an unexpected exception: "+cce.toString());
            cce.printStackTrace();
		}
        try
        {
            // An unknown name here is expected to throw CVInvalidPropertyNameException.
            cvconfig.setConfigProperty("badparm","somevalue");
		}
        catch(CVConfigException cce)
        {
            System.out.println("cvconfig.setConfigProperty(badparm,somevalue) threw an expected exception: "+cce.toString());
            cce.printStackTrace();
		}
        try
        {
			cvconfig.validate();
		}
        catch(CVConfigException cce)
        {
            System.out.println("cvconfig.validate() threw an unexpected exception: "+cce.toString());
            cce.printStackTrace();
		}
        try
        {
			// store writes KMIPServer.properties, which the second pass reads back.
			cvconfig.store("testing");
		}
        catch(CVConfigException cce)
        {
            System.out.println("cvconfig.store() threw an unexpected exception: "+cce.toString());
            cce.printStackTrace();
		}
        System.out.println("Press any key to continue...");
        try { System.in.wait(); } catch(Exception e) {};
		System.out.println("Continuing.");
        try
        {
			// Second pass over the same directory: load now finds the file written above, so
			// validate and store run on the saved values.
			cvconfig = new CVServerConfig("tomcat", tmpdir.getAbsolutePath(), CATALINA_HOME, null);
			cvconfig.load();
		}
        catch(CVConfigException cce)
        {
			System.out.println("Caught CVConfigException"+cce.toString());
            cce.printStackTrace();
		}
        try
        {
			cvconfig.validate();
		}
        catch(CVConfigException cce)
        {
            System.out.println("cvconfig.validate() threw an unexpected exception: "+cce.toString());
            cce.printStackTrace();
		}
        try
        {
			cvconfig.store("testing again");
		}
        catch(CVConfigException cce)
        {
            System.out.println("cvconfig.store() threw an unexpected exception: "+cce.toString());
            cce.printStackTrace();
		}
	}
}
