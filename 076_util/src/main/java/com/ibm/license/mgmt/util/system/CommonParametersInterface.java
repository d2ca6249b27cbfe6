/*
 * Gathers shared string constants: platform identifiers, parameter keys, and arrays that line up
 * by index to map a platform to its prerequisite script and encoder. As interface fields, all are
 * implicitly public, static and final. The String ones are compile-time constants that the
 * compiler copies into classes using them, so a changed value reaches those classes only after
 * they are recompiled. The arrays are read at run time.
 */
package com.ibm.license.mgmt.util.system;

public interface CommonParametersInterface
{
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    static final String OS_WIN = "win32";

    static final String OS_SUN = "sun";

    static final String OS_SUN_32 = "sun32";

    static final String OS_SUN_64 = "sun64";

    static final String OS_SUN_X86 = "sun_x86";

    static final String OS_AIX = "aix";

    static final String OS_LINUX = "linux";

    static final String OS_HP = "hpux";

    static final String OS_HP_PARISC = "hpux_parisc";

    static final String OS_HP_IA64 = "hpux_ia64";

    static final String OS_LINUX_PPC = "linuxppc";

    static final String OS_LINUX_390 = "linux390";

    /**
     * OS_SUN_OPTERON holds the same text as OS_SUN_X86, so comparing a value with either constant
     * gives the same result and the two cannot be told apart.
     */
    static final String OS_SUN_OPTERON = "sun_x86";

    /**
     * From here to INSTALL_ON_DD the key text often differs from the constant name. For example,
     * DIVISION reads scanGroup, CUSTOMER reads organization and NODE_CAPACITY reads
     * systemActiveProcessors, so searches must use the text.
     */
    static final String DIVISION = "scanGroup"; /* NOTRANS */

    static final String SERVER = "serverAddress"; /* NOTRANS */

    static final String SSLPORT = "secure_port"; /* NOTRANS */

    static final String PORT = "port"; /* NOTRANS */

    static final String CUSTOMER = "organization"; /* NOTRANS */

    static final String SECLEVEL = "security_level"; /* NOTRANS */

    static final String NODE_CAPACITY = "systemActiveProcessors"; /* NOTRANS */

    static final String SHARED_POOL_CAPACITY = "sharedPoolCapacity"; /* NOTRANS */

    static final String PROCESSOR_TYPE = "processorType";

    static final String MACHINE_TYPE = "machineType";

    static final String CERTDIR = "certificatedir"; /* NOTRANS */

    static final String CERTFILE = "certificate"; /* NOTRANS */

    static final String OS_NAME = "osname"; /* NOTRANS */

    static final String OS_ARCH = "osarch"; /* NOTRANS */

    static final String OS_VERSION = "osversion"; /* NOTRANS */

    static final String FORCE_OPTION = "force"; /* NOTRANS */

    static final String USE_PROXY = "useProxy";

    static final String PROXY_NAME = "proxyName";

    static final String PROXY_PORT = "proxyPort";

    static final String MAX_CACHE_SIZE = "max_cache_size";

    static final String AGT_INSALL_PATH = "agt_install_path"; /* NOTRANS */

    static final String AGT_TEMP_PATH = "agt_tmp_path"; /* NOTRANS */

    static final String CLIENT_AUTH_SECURE_PORT = "client_auth_secure_port"; /* NOTRANS */

    static final String CIT_DESTINATION_DIRECTORY = "CIT_DestinationDirectory";

    static final String INSTALL_ON_DD = "dsd"; /* NOTRANS */

    /**
     * PROCESSORS_BRAND_CODES and PROCESSORS_BRAND_NAMES pair by index: the code at position 0 goes
     * with the name at position 0. Both arrays must therefore grow together and stay the same
     * length.
     */
    static final String[] PROCESSORS_BRAND_CODES = new String[] { "z9", "z10" };

    static final String[] PROCESSORS_BRAND_NAMES = new String[] { "System z9, z990, S/390", "System z10" };

    static final String LOCALE_COUNTRY = "locale_country"; /* NOTRANS */

    static final String LOCALE_LANGUAGE = "locale_language"; /* NOTRANS */

    /**
     * SUPPORTED_PLATFORMS, SUPPORTED_PREREQ_SCRPTS and NLS_ENCODING_SCRPTS each hold ten entries
     * aligned by position. OS_AIX at 0 pairs with aix.sh and encoder, and OS_WIN at 9 with
     * WinDeploy.exe and encoder.exe. Adding a platform means inserting at the same index in all
     * three.
     */
    static final String[] SUPPORTED_PLATFORMS = new String[] { OS_AIX, OS_HP_PARISC, OS_HP_IA64, OS_LINUX, OS_LINUX_390,
            OS_LINUX_PPC, OS_SUN_32, OS_SUN_64, OS_SUN_X86, OS_WIN

    };

    /**
     * Several platforms share a script: both HP identifiers map to hp.sh and all three Sun ones to
     * sun.sh, so a script name does not identify a single platform.
     */
    static final String[] SUPPORTED_PREREQ_SCRPTS = new String[] { "aix.sh", "hp.sh", "hp.sh", "linuxintel.sh",
            "linux390.sh", "linuxppc.sh", "sun.sh", "sun.sh", "sun.sh", "WinDeploy.exe"

    };

    /**
     * Only the last entry, for OS_WIN, carries the .exe suffix.
     */
    static final String[] NLS_ENCODING_SCRPTS = new String[] { "encoder", "encoder", "encoder", "encoder", "encoder",
            "encoder", "encoder", "encoder", "encoder", "encoder.exe"

    };

    /**
     * The keys from here to ADDITIONAL_COMMANDS mix camel case with hyphenated forms such as
     * uri-signed and is-executable, so their text must be copied exactly.
     */
    static final String URI_PATHS = "downloadUris"; /* NOTRANS */

    static final String URI_VERSIONS = "downloadUriVersions"; /* NOTRANS */

    static final String PARAMETERS = "parameters"; /* NOTRANS */

    static final String INSTALL_URIS = "installUris"; /* NOTRANS */

    static final String INSTALL_ACTIONS = "action"; /* NOTRANS */

    static final String INSTALL_VERSIONS = "installVersions"; /* NOTRANS */

    static final String UNDO_SEQUENCE = "undoSequence"; /* NOTRANS */

    static final String URI_SIGNED = "uri-signed"; /* NOTRANS */

    static final String OPERATING_SYSTEM = "operating-system"; /* NOTRANS */

    static final String CM_NAME = "cm-names"; /* NOTRANS */

    static final String IS_URI_EXEC = "is-executable"; /* NOTRANS */

    static final String IS_URI_TRANSACTIONAL = "is-transactional"; /* NOTRANS */

    static final String IS_URI_UNDOABLE = "is-undoable"; /* NOTRANS */

    static final String CM_NAME_INSTALL = "cm-names-install"; /* NOTRANS */

    static final String CM_NAME_COREQUISITES = "corequisites"; /* NOTRANS */

    static final String NO_VERSION = "NO_VERSION"; /* NOTRANS */

    static final String FAILURE_CODES = "failure-codes"; /* NOTRANS */

    static final String ADDITIONAL_COMMANDS = "additional-exec-command"; /* NOTRANS */

    static final String AGT_PKG_DIR = "agt_pkg_dir";

    static final String AGT_TEMP_DIR = "agt_temp_dir";

    static final String BASE_DIR = "base_dir";

    static final String CLI_PATH_PARAMETER = "CLI_PATH";

    static final String INSTALLATION_MODE = "installMode";

    static final String AGENT_UPDATE = "update";

    /**
     * AGENT_UPGRADE's text begins with AGENT_UPDATE's, so a prefix test such as
     * startsWith(AGENT_UPDATE) matches both; only equals separates them.
     */
    static final String AGENT_UPGRADE = "update21";

    static final String EXCLUDE_URI = "excludeUri";

    /**
     * Nine entries in an order unlike SUPPORTED_PLATFORMS, so positions cannot be carried between
     * the two arrays. The trailing comma adds no element.
     */
    static final String[] installAgentFileDirs = new String[] { OS_WIN, OS_SUN_32, OS_SUN_64, OS_HP_PARISC, OS_HP_IA64,
            OS_AIX, OS_LINUX, OS_LINUX_PPC, OS_LINUX_390,

    };

    static final String SUPPORTED_OS_PLUGINS = "supported.Os_Platforms"; /* NOTRANS */

    static final String SUN_32_ARCH = "sparc"; /* NOTRANS */

    static final String SUN_64_ARCH = "sparcv9"; /* NOTRANS */

    static final String PPC_ARCH = "ppc"; /* NOTRANS */

    static final String S390_ARCH = "s390"; /* NOTRANS */

    /**
     * String.equals is case sensitive, so this value matches only the upper-case form shown, while
     * the other architecture names are lower case.
     */
    static final String HP_PARISC_ARCH = "PA-RISC"; /* NOTRANS */

    static final String HP_IA64_ARCH = "ia64"; /* NOTRANS */

    static final String PREREQUISITE_NAME = "prerequisite_detect"; /*
                                                                    * NOTRANS
                                                                    */

    static final String FIPS_SETTINGS = "applet_fips"; /* NOTRANS */

    static final String FIPS_15_SETTINGS = "applet_15_fips"; /* NOTRANS */

    static final String RED_HAT_RELEASE_21 = "Red Hat release 2.1"; /*
                                                                    * NOTRANS
                                                                    */

    static final String INSTALL_CERTIFICATE_FLAG = "installCertificate"; /*
                                                                           * NOTRANS
                                                                           */

    static final String INSTALL_AGENT_FLAG = "installAgent"; /* NOTRANS */

    static final String PRIVATE_CERTIFICATE = "privateCertificate"; /*
                                                                     * NOTRANS
                                                                     */

    static final String CERTIFICATE_PATH = "certificate_path"; /* NOTRANS */

    static final String ITCM_XSL_RESULT_FILE_NAME = "_agent_config.txt"; /*
                                                                           * NOTRANS
                                                                           */
}
