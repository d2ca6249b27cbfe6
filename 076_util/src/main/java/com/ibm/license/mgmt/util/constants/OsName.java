/*
 * Defines operating-system names in three spellings (internal names, lowercase script tokens and
 * plugin names), plus static maps that are filled once when the class loads and translate between
 * these spellings. Lookup helpers return the mapped value, or null for an unknown key, except
 * getGeneralPlatform, which falls back to its input. The matching and display helpers compare
 * names with exact, case-sensitive equals, and Unix is the only name that groups other names.
 */
package com.ibm.license.mgmt.util.constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class OsName {
    static final String COPYRIGHT = "(C) Copyright Example Vendor 2001, 2011. All rights reserved.";

    public static final String UNIX = "Unix";

    public static final String WINDOWS = "Windows";

    public static final String OS_400 = "OS/400";

    public static final String I5OS = "i5/OS";

    public static final String JVM = "JVM";

    public static final String LINUX = "Linux";

    public static final String AIX = "AIX";

    public static final String HPUX = "HPUX";

    public static final String SOLARIS = "Solaris";

    public static final String SOLARIS_X86 = "Solaris_x86";

    public static final String SOLARIS_SPARC = "Solaris_SPARC";

    public static final String SOLARIS_SPARC32 = "Solaris_SPARC32";

    public static final String SOLARIS_SPARC64 = "Solaris_SPARC64";

    public static final String HPUX_PARISC = "HPUX_PARISC";

    public static final String HPUX_IA64 = "HPUX_IA64";

    public static final String LINUX_X86 = "Linux_x86";

    public static final String LINUX_PPC = "Linux_PPC";

    public static final String LINUX_390 = "Linux_390";

    public static final String CLI_AIX = "aix";

    public static final String CLI_SOLARIS_X86 = "sun-x86";

    public static final String CLI_SOLARIS_SPARC = "sun-sparc";

    public static final String CLI_HPUX_PARISC = "hp-parisc";

    public static final String CLI_HPUX_IA64 = "hp-itanium";

    public static final String CLI_LINUX_X86 = "linux-x86";
    
    public static final String CLI_LINUX_PPC = "linux-ppc";
    
    public static final String CLI_LINUX_390 = "linux-390";
    
    public static final String CLI_WINDOWS = "win";
    
    public static final String CLI_ALL = "all";
    
    public static final String PLUGIN_AIX = "AIX";
    
    public static final String PLUGIN_SOLARIS = "Solaris";
    
    public static final String PLUGIN_HPUX = "HPUX";
    
    public static final String PLUGIN_LINUX = "Linux";
    
    public static final String PLUGIN_WINDOWS = "Windows";
    
    /**
     * Specific platforms known to the stdas maps; this list uses SOLARIS_SPARC, while the general
     * and agent maps key on the SPARC32 and SPARC64 variants.
     */
    private static final String[] STDAS_OS_NAME = { AIX, SOLARIS_X86,
            SOLARIS_SPARC, HPUX_PARISC, HPUX_IA64, LINUX_X86, LINUX_PPC, LINUX_390, WINDOWS};
    
    private static final String[] STDAS_BASE_OS_NAME = { SOLARIS, HPUX,
            LINUX, AIX, WINDOWS};
    
    /**
     * Order matters: toShow finds a name's index here and returns the same index of OS_NAME_SHOW,
     * so both arrays must be reordered together; OS_400 is absent, so toShow rejects "OS/400"
     * unless replaceOS400 runs first.
     */
    private static final String[] OS_NAME = { WINDOWS, LINUX, AIX, HPUX,
        SOLARIS, I5OS, JVM };
    
    public static final String[] ALL_CONCRETE_OS_NAMES = { LINUX, AIX, HPUX,
        SOLARIS, WINDOWS, I5OS };

    public static final String[] UNIX_OS_NAMES = { LINUX, AIX, HPUX, SOLARIS };
    
    /**
     * List view used by isASupersetOf for its contains check.
     */
    private static final List UNIX_OS_NAMES_LIST = Arrays.asList(UNIX_OS_NAMES);
    
    private static final String UNIX_SHOW = "UNIX";
    
    private static final String WINDOWS_SHOW = "Windows";
    
    private static final String OS_400_SHOW = "OS/400";
    
    private static final String I5OS_SHOW = "i5/OS";
    
    private static final String JVM_SHOW = "JVM";
    
    private static final String LINUX_SHOW = "Linux";
    
    private static final String AIX_SHOW = "AIX";
    
    private static final String HPUX_SHOW = "HPUX";
    
    private static final String SOLARIS_SHOW = "Solaris";
    
    // display names, index-aligned with OS_NAME
    private static final String[] OS_NAME_SHOW = { WINDOWS_SHOW, LINUX_SHOW,
        AIX_SHOW, HPUX_SHOW, SOLARIS_SHOW, I5OS_SHOW, JVM_SHOW };
    
    /**
     * Maps specific variants to general names and is read only by getGeneralPlatform; AIX and
     * Windows have no entry and pass through that method unchanged.
     */
    private static final Map platformMapping = new HashMap();
    private static final Map stdasPlatformMapping = new HashMap();
    private static final Map stdasPluginPlatformMapping = new HashMap();
    private static final Map stdasCliPlatformMapping = new HashMap();
    private static final Map stdasAgentPlatformMapping = new HashMap();
    
    static {
        
        // general platform mapping
        platformMapping.put(SOLARIS_X86, SOLARIS);
        platformMapping.put(SOLARIS_SPARC32, SOLARIS);
        platformMapping.put(SOLARIS_SPARC64, SOLARIS);
        platformMapping.put(HPUX_PARISC, HPUX);
        platformMapping.put(HPUX_IA64, HPUX);
        platformMapping.put(LINUX_X86, LINUX); 
        platformMapping.put(LINUX_PPC, LINUX);
        platformMapping.put(LINUX_390, LINUX);
        
        // stdas platform mapping
        stdasPlatformMapping.put(SOLARIS_X86, SOLARIS);
        // Unlike the general map, AIX and Windows map to themselves here, so every name in
        // STDAS_OS_NAME yields a non-null base platform.
        stdasPlatformMapping.put(SOLARIS_SPARC, SOLARIS);
        stdasPlatformMapping.put(HPUX_PARISC, HPUX);
        stdasPlatformMapping.put(HPUX_IA64, HPUX);
        stdasPlatformMapping.put(LINUX_X86, LINUX); 
        stdasPlatformMapping.put(LINUX_PPC, LINUX);
        stdasPlatformMapping.put(LINUX_390, LINUX);
        stdasPlatformMapping.put(AIX, AIX);
        stdasPlatformMapping.put(WINDOWS, WINDOWS);
        
        // stdas plugin platform mapping
        stdasPluginPlatformMapping.put(SOLARIS_X86, PLUGIN_SOLARIS);
        stdasPluginPlatformMapping.put(SOLARIS_SPARC, PLUGIN_SOLARIS);
        stdasPluginPlatformMapping.put(HPUX_PARISC, PLUGIN_HPUX);
        stdasPluginPlatformMapping.put(HPUX_IA64, PLUGIN_HPUX);
        stdasPluginPlatformMapping.put(LINUX_X86, PLUGIN_LINUX); 
        stdasPluginPlatformMapping.put(LINUX_PPC, PLUGIN_LINUX);
        stdasPluginPlatformMapping.put(LINUX_390, PLUGIN_LINUX);
        stdasPluginPlatformMapping.put(AIX, PLUGIN_AIX);
        stdasPluginPlatformMapping.put(WINDOWS, PLUGIN_WINDOWS);
        
     // main stdas platform in format platform returned by stdascli script
        stdasCliPlatformMapping.put(CLI_SOLARIS_X86, SOLARIS_X86);
        // Keys are lowercase script tokens; CLI_ALL has no entry, so looking it up yields null.
        stdasCliPlatformMapping.put(CLI_SOLARIS_SPARC, SOLARIS_SPARC);
        stdasCliPlatformMapping.put(CLI_HPUX_PARISC, HPUX_PARISC);
        stdasCliPlatformMapping.put(CLI_HPUX_IA64, HPUX_IA64);
        stdasCliPlatformMapping.put(CLI_LINUX_X86, LINUX_X86); 
        stdasCliPlatformMapping.put(CLI_LINUX_PPC, LINUX_PPC);
        stdasCliPlatformMapping.put(CLI_LINUX_390, LINUX_390);
        stdasCliPlatformMapping.put(CLI_AIX, AIX);
        stdasCliPlatformMapping.put(CLI_WINDOWS, WINDOWS);
        
        // main stdas platform used by stdasagent
        stdasAgentPlatformMapping.put(SOLARIS_X86, SOLARIS_X86);
        // SPARC32 and SPARC64 both fold into SOLARIS_SPARC, and every other entry maps a name to
        // itself.
        stdasAgentPlatformMapping.put(SOLARIS_SPARC32, SOLARIS_SPARC);
        stdasAgentPlatformMapping.put(SOLARIS_SPARC64, SOLARIS_SPARC);
        stdasAgentPlatformMapping.put(HPUX_PARISC, HPUX_PARISC);
        stdasAgentPlatformMapping.put(HPUX_IA64, HPUX_IA64);
        stdasAgentPlatformMapping.put(LINUX_X86, LINUX_X86); 
        stdasAgentPlatformMapping.put(LINUX_PPC, LINUX_PPC);
        stdasAgentPlatformMapping.put(LINUX_390, LINUX_390);
        stdasAgentPlatformMapping.put(AIX, AIX);
        stdasAgentPlatformMapping.put(WINDOWS, WINDOWS);
        
    }
        
    /**
     * JVM matches every listed family, Unix matches JVM and the four Unix names, and a Unix member
     * also matches Unix; for example, "AIX" gives [JVM, Unix, AIX] and "Windows" gives [JVM,
     * Windows], while null gives [JVM, null].
     */
    public static List getAllMatchingPlatforms(String platform) {
        if(JVM.equals(platform))
            return Arrays.asList(new String[]{JVM, UNIX, WINDOWS, I5OS, LINUX, AIX, HPUX, SOLARIS});
        
        if (UNIX.equals(platform))
            return Arrays.asList(new String[] { JVM, UNIX, LINUX, AIX, HPUX,
                SOLARIS });
        if (isASupersetOf(UNIX, platform))
            return Arrays.asList(new String[] { JVM, UNIX, platform });
        return Arrays.asList(new String[] { JVM, platform });
    }
    
    /**
     * Unix and JVM both expand to the four concrete Unix names, without JVM or Unix themselves;
     * any other name comes back as a one-element list.
     */
    public static List getAllMatchingPlatformsForFsScanInfo(
        String signaturePlatformName) {
        if (UNIX.equals(signaturePlatformName)  || JVM.equals(signaturePlatformName) )
            return Arrays.asList(new String[] { LINUX, AIX, HPUX, SOLARIS });
        return Arrays.asList(new String[] { signaturePlatformName });
    }
    
    /**
     * Null returns null and a blank string returns its trimmed form (for example, "  " gives "");
     * otherwise the match is exact, so "windows" or "OS/400" throws IllegalArgumentException.
     */
    public static String toShow(String osName) {
        if (osName == null) {
            return null;
        }
        if (osName.trim().length() == 0) {
            return osName.trim();
        }
        for (int i = 0; i < OS_NAME.length; i++) {
            if (osName.equals(OS_NAME[i])) {
                return OS_NAME_SHOW[i];
            }
        }
        throw new IllegalArgumentException("osName " + osName
            + " not allowed.");
    }
    
    /**
     * Only the exact string "OS/400" is rewritten; any other name is returned as given.
     */
    public static String replaceOS400(String osName) {
        if (osName.equals(OS_400)) {
            osName = I5OS;
        }
        return osName;
    }
    
    public static String[] getPlatforms() {
        return OS_NAME;
    }
    
    public static String[] getStdasPlatforms() {
        return STDAS_OS_NAME;
    }
    
    public static String[] getStdasBasePlatforms() {
        return STDAS_BASE_OS_NAME;
    }
    
    /**
     * Unknown keys give null; for example, "Solaris_SPARC64" gives null here, though
     * getGeneralPlatform maps it to "Solaris".
     */
    public static String getStdasBasePlatform(String platform) {
        return (String) stdasPlatformMapping.get(platform);
    }
    
    /**
     * A new ArrayList is built on each call, so the caller may modify it without touching
     * STDAS_OS_NAME.
     */
    public static List getAllStdasPlatforms() {
        List listOfPlatforms = new ArrayList();
        for (int i = 0; i < STDAS_OS_NAME.length; i++) {
            listOfPlatforms.add(STDAS_OS_NAME[i]);
        }
        return listOfPlatforms;
    }
    
    /**
     * Converts a script token to the internal name; for example, "sun-sparc" gives
     * "Solaris_SPARC", and "all" or an unknown token gives null.
     */
    public static String getStdasCliPlatform(String platform){
    	return (String) stdasCliPlatformMapping.get(platform);
    }
    
    public static String getStdasPluginPlatform(String platform){
    	return (String) stdasPluginPlatformMapping.get(platform);
    }
    
    /**
     * For example, "Solaris_SPARC64" gives "Solaris_SPARC", but "Solaris_SPARC" itself is not a
     * key and gives null.
     */
    public static String getStdasAgentPlatform(String platform){
    	return (String) stdasAgentPlatformMapping.get(platform);
    }
    
    /**
     * Everything except "Windows" (in any case) or the exact token "win" counts as Unix, including
     * "JVM", "i5/OS" and unknown strings.
     */
    public static boolean isUnix(String platform) {
        if (platform.equalsIgnoreCase(WINDOWS) || platform.equals(CLI_WINDOWS)) {
            return false;
        }
        return true;       
    }
    
    /**
     * A name is a superset of itself, and Unix is the only name that contains others; for example,
     * (Unix, Linux) is true, while (Unix, Linux_x86) and (JVM, AIX) are false.
     */
    public static boolean isASupersetOf(String osNameFather, String osNameChild) {
        if (osNameFather == null || osNameChild == null)
            return false;
        if (osNameFather.equals(osNameChild)) {
            return true;
        }
        if (osNameFather.equals(UNIX)) {
            return UNIX_OS_NAMES_LIST.contains(osNameChild);

        }
        return false;
    }
    
    /**
     * For example, "HPUX_IA64" gives "HPUX", while "Solaris_SPARC" and "AIX" have no entry and are
     * returned unchanged.
     */
    public static String getGeneralPlatform(String specificPlatform) {
    	String platform = (String)platformMapping.get(specificPlatform);
        
        if(platform != null)
        	return platform;
        else
        	return specificPlatform;
    }
    
}
