// Stand-in for the installer's InstallerProxy (the installer is not served): installer variables in a map,
// $NAME$ references substituted from it (unknown variables give ""), and services made on first
// request from their no-argument constructor.
package com.zerog.ia.api.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class InstallerProxy {
    private static final Pattern VARIABLE = Pattern.compile("\\$([^$]+)\\$");

    private final Map<String, Object> variables = new HashMap<String, Object>();
    private final Map<Class, Object> services = new HashMap<Class, Object>();

    /** name may be given with or without the enclosing $ signs. */
    public void setVariable(String name, Object value) {
        variables.put(strip(name), value);
    }

    public String substitute(String text) {
        if (text == null) {
            return null;
        }
        Matcher m = VARIABLE.matcher(text);
        StringBuffer out = new StringBuffer();
        while (m.find()) {
            Object value = variables.get(m.group(1));
            m.appendReplacement(out, Matcher.quoteReplacement(value == null ? "" : value.toString()));
        }
        m.appendTail(out);
        return out.toString();
    }

    public Object getService(Class serviceClass) {
        Object service = services.get(serviceClass);
        if (service == null) {
            try {
                service = serviceClass.newInstance();
            } catch (Exception e) {
                throw new IllegalArgumentException("No service " + serviceClass.getName(), e);
            }
            services.put(serviceClass, service);
        }
        return service;
    }

    /**
     * Ends the installation with the given exit code; the stand-in reports it and the calling
     * action goes on.
     */
    public void abortInstallation(int exitCode) {
        System.out.println("Installation aborted, exit code " + exitCode);
    }

    private static String strip(String name) {
        if (name.length() > 1 && name.startsWith("$") && name.endsWith("$")) {
            return name.substring(1, name.length() - 1);
        }
        return name;
    }
}
