/*
 * Describes one copy from a source path to a destination path, and maps an application JAR name to
 * the copies a patch needs. Two fixed name sets, filled once in static initializers, decide
 * whether a JAR goes to the admin web application's library folder, the message handler's, both or
 * neither. Paths keep their ${...} placeholders unresolved here. Equality, hashing and ordering
 * all use both paths, so instances work in hash-based and tree-based collections.
 */
package com.ibm.license.mgmt.install.patch.framework.ACFS;

import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public class File implements Comparable<File> {

    /**
     * The path the file is copied from; together with destination it defines identity.
     */
    private String source;
    private String destination;

    /**
     * Names of JARs placed under ${LMT_ADMIN_HOME}/WEB-INF/lib; only getForAppJAR reads it.
     */
    private static Set<String> adminJars;
    /**
     * Names of JARs placed under ${LMT_MSGHANDLER_HOME}/WEB-INF/lib. It shares several libraries
     * and every resources bundle with adminJars, so those names produce two copies.
     */
    private static Set<String> msgHrJars;
    static {
        adminJars = new TreeSet<String>();

        adminJars.add("com.ibm.license.mgmt.scheduler.jar");
        adminJars.add("com.ibm.license.mgmt.admin.aggregation.jar");
        adminJars.add("com.ibm.license.mgmt.admin.catalog.jar");
        adminJars.add("com.ibm.license.mgmt.admin.inventory.builder.jar");
        adminJars.add("com.ibm.license.mgmt.admin.periodictasks.jar");
        adminJars.add("com.ibm.license.mgmt.admin.web.jar");
        adminJars.add("com.ibm.license.mgmt.bl.jar");
        adminJars.add("com.ibm.license.mgmt.catalog.importer.jar");
        adminJars.add("com.ibm.license.mgmt.configmgr.jar");
        adminJars.add("com.ibm.license.mgmt.core.jar");
        adminJars.add("com.ibm.license.mgmt.dao.jar");

        adminJars.add("com.ibm.license.mgmt.ejb.jar");
        adminJars.add("com.ibm.license.mgmt.encryption.jar");
        adminJars.add("com.ibm.license.mgmt.hwinfo.jar");

        adminJars.add("com.ibm.license.mgmt.migration.expmap.jar");

        adminJars.add("com.ibm.license.mgmt.model.jar");
        adminJars.add("com.ibm.license.mgmt.msgandtrace.jar");
        adminJars.add("com.ibm.license.mgmt.rest.jar");
        adminJars.add("com.ibm.license.mgmt.rule.engine.jar");
        adminJars.add("com.ibm.license.mgmt.slmruntime.stub.web.jar");
        adminJars.add("com.ibm.license.mgmt.srvfrontend.jar");
        adminJars.add("com.ibm.license.mgmt.topologymgr.jar");
        adminJars.add("com.ibm.license.mgmt.ui.jar");
        adminJars.add("com.ibm.license.mgmt.util.jar");
        adminJars.add("com.ibm.license.mgmt.vmmanager.jar");
        adminJars.add("com.ibm.license.mgmt.ws.serialization.jar");

        adminJars.add("resources.jar");
        adminJars.add("resources_cs.jar");
        adminJars.add("resources_de.jar");
        adminJars.add("resources_en.jar");
        adminJars.add("resources_es.jar");
        adminJars.add("resources_fr.jar");
        adminJars.add("resources_hr.jar");
        adminJars.add("resources_hu.jar");
        adminJars.add("resources_it.jar");
        adminJars.add("resources_ja.jar");
        adminJars.add("resources_ko.jar");
        adminJars.add("resources_nl.jar");
        adminJars.add("resources_pl.jar");
        adminJars.add("resources_pt_BR.jar");
        adminJars.add("resources_ru.jar");
        adminJars.add("resources_sl.jar");
        adminJars.add("resources_zh_CN.jar");
        adminJars.add("resources_zh_TW.jar");

    }
    
    static {
        // Runs after the first static block in textual order; neither block depends on the other.
        msgHrJars = new TreeSet<String>();
        
        msgHrJars.add("com.ibm.license.mgmt.bl.jar");
        msgHrJars.add("com.ibm.license.mgmt.configmgr.jar");
        msgHrJars.add("com.ibm.license.mgmt.core.jar");
        msgHrJars.add("com.ibm.license.mgmt.dao.jar");
        msgHrJars.add("com.ibm.license.mgmt.encryption.jar");
        msgHrJars.add("com.ibm.license.mgmt.hwinfo.jar");
        msgHrJars.add("com.ibm.license.mgmt.msgandtrace.jar");
        msgHrJars.add("com.ibm.license.mgmt.msghandler.core.jar");
        msgHrJars.add("com.ibm.license.mgmt.msghandler.web.jar");
        msgHrJars.add("com.ibm.license.mgmt.srvfrontend.jar");
        msgHrJars.add("com.ibm.license.mgmt.util.jar");
        msgHrJars.add("com.ibm.license.mgmt.datacollector.dto.jar");
        msgHrJars.add("com.ibm.license.mgmt.vmmanager.jar");

        msgHrJars.add("resources.jar");
        msgHrJars.add("resources_cs.jar");
        msgHrJars.add("resources_de.jar");
        msgHrJars.add("resources_en.jar");
        msgHrJars.add("resources_es.jar");
        msgHrJars.add("resources_fr.jar");
        msgHrJars.add("resources_hr.jar");
        msgHrJars.add("resources_hu.jar");
        msgHrJars.add("resources_it.jar");
        msgHrJars.add("resources_ja.jar");
        msgHrJars.add("resources_ko.jar");
        msgHrJars.add("resources_nl.jar");
        msgHrJars.add("resources_pl.jar");
        msgHrJars.add("resources_pt_BR.jar");
        msgHrJars.add("resources_ru.jar");
        msgHrJars.add("resources_sl.jar");
        msgHrJars.add("resources_zh_CN.jar");
        msgHrJars.add("resources_zh_TW.jar");

    }

    public File(String source, String destination) {
        this.source = source;
        this.destination = destination;
    }

    public String getSource() {
        return source;
    }

    public String getDestination() {
        return destination;
    }

    /**
     * Combines destination and then source with multiplier 31, counting null as 0, so it agrees
     * with equals.
     */
    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((destination == null) ? 0 : destination.hashCode());
        result = prime * result + ((source == null) ? 0 : source.hashCode());
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (getClass() != obj.getClass())
            return false;
        File other = (File) obj;
        if (destination == null) {
            if (other.destination != null)
                return false;
        } else if (!destination.equals(other.destination))
            return false;
        if (source == null) {
            if (other.source != null)
                return false;
        } else if (!source.equals(other.source))
            return false;
        return true;
    }

    @Override
    public String toString() {
        return "File [destination=" + destination + ", source=" + source + "]";
    }

    /**
     * Orders by source and then by destination using String.compareTo, so copies of the same
     * source sort next to each other. Unlike equals, it requires both fields of both objects to be
     * non-null.
     */
    public int compareTo(File f) {
        int ret;
        ret = source.compareTo(f.source);
        if (ret != 0)
            return ret;
        ret = destination.compareTo(f.destination);
        if (ret != 0)
            return ret;
        return 0;
    }

    /**
     * Returns zero, one or two entries. For example, "com.ibm.license.mgmt.core.jar" is in both
     * sets and yields an admin copy followed by a message-handler copy.
     * "com.ibm.license.mgmt.ui.jar" yields only the admin copy, and an unknown name yields an
     * empty list. Matching is exact and case-sensitive, and the source is always ${patch}/FILES/
     * followed by the name.
     */
    public static List<File> getForAppJAR(String appJar) {
        List<File> files = new LinkedList<File>();
        if (adminJars.contains(appJar))
            files.add(new File("${patch}/FILES/" + appJar, "${LMT_ADMIN_HOME}/WEB-INF/lib/" + appJar));
        if (msgHrJars.contains(appJar))
            files.add(new File("${patch}/FILES/" + appJar, "${LMT_MSGHANDLER_HOME}/WEB-INF/lib/" + appJar));
        return files;
    }

}
