package com.ibm.itim.apps.ejb.policy;

import com.ibm.itim.apps.ApplicationException;
import com.ibm.itim.apps.ejb.home.AuthenticationObject;
import com.ibm.itim.apps.exception.AppProcessingException;
import com.ibm.itim.authorization.EnroleAuthorizationException;
import com.ibm.itim.dataservices.model.policy.JoinDirectiveInfo;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.regex.Pattern;

/**
 * The join directive manager bean. Directives are kept per profile, service and attribute, shared
 * by all instances in the server. The lookups return maps from JoinDirectiveInfo.getKey() to the
 * directive, sorted by key; a filter string matches attribute names, '*' standing for any text.
 */
public class JoinDirectiveManagerBean {

    private static final Map<String, JoinDirectiveInfo> directives = new TreeMap<String, JoinDirectiveInfo>();

    /**
     * Sets (or replaces) a directive; the caller must be authenticated.
     */
    public JoinDirectiveInfo modify(AuthenticationObject authObj, JoinDirectiveInfo info)
        throws AppProcessingException, EnroleAuthorizationException, ApplicationException {
        if (authObj == null || authObj.getPrincipal() == null) {
            throw new EnroleAuthorizationException("Join directives can only be changed by an authenticated user");
        }
        if (info == null || isEmpty(info.getProfileName()) || isEmpty(info.getAttributeName())
            || isEmpty(info.getDirective())) {
            throw new AppProcessingException("A join directive needs a profile, an attribute and a directive: " + info);
        }
        synchronized (directives) {
            directives.put(info.getKey(), info);
        }
        return info;
    }

    public Map getAll(AuthenticationObject authObj, String filterString) throws AppProcessingException, ApplicationException {
        return find(null, null, filter(filterString), 0);
    }

    /**
     * The directives that apply to the service: its own and those of its profile's attributes it
     * does not override, by attribute name. Its profile is the one its own directives name; when it
     * has none, the profile directives of every profile are taken.
     */
    public Map getAllowableValues(AuthenticationObject authObj, String serviceName) throws ApplicationException {
        Map<String, JoinDirectiveInfo> byAttribute = new TreeMap<String, JoinDirectiveInfo>(String.CASE_INSENSITIVE_ORDER);
        Set<String> profiles = new TreeSet<String>(String.CASE_INSENSITIVE_ORDER);
        synchronized (directives) {
            for (JoinDirectiveInfo info : directives.values()) {
                if (serviceName != null && serviceName.equalsIgnoreCase(info.getServiceName())) {
                    profiles.add(info.getProfileName());
                }
            }
            for (JoinDirectiveInfo info : directives.values()) {
                if (info.getServiceName() == null && !byAttribute.containsKey(info.getAttributeName())
                    && (profiles.isEmpty() || profiles.contains(info.getProfileName()))) {
                    byAttribute.put(info.getAttributeName(), info);
                }
            }
            for (JoinDirectiveInfo info : directives.values()) {
                if (serviceName != null && serviceName.equalsIgnoreCase(info.getServiceName())) {
                    byAttribute.put(info.getAttributeName(), info);
                }
            }
        }
        return byAttribute;
    }

    /**
     * The directives matching every given parameter, at most sizeLimit of them (all when null or
     * not positive).
     */
    public Map getBySearchParams(AuthenticationObject authObj, String profileName, String serviceName,
                                 String attributeName, Integer sizeLimit)
        throws AppProcessingException, ApplicationException {
        Pattern attribute = (attributeName == null) ? null : filter(attributeName);
        return find(profileName, serviceName, attribute, sizeLimit == null ? 0 : sizeLimit.intValue());
    }

    public Map getByService(AuthenticationObject authObj, String serviceName, String filterString)
        throws AppProcessingException, ApplicationException {
        if (isEmpty(serviceName)) {
            throw new AppProcessingException("No service name given");
        }
        return find(null, serviceName, filter(filterString), 0);
    }

    private Map find(String profileName, String serviceName, Pattern attribute, int limit) {
        Map<String, JoinDirectiveInfo> result = new TreeMap<String, JoinDirectiveInfo>();
        synchronized (directives) {
            for (Map.Entry<String, JoinDirectiveInfo> e : directives.entrySet()) {
                JoinDirectiveInfo info = e.getValue();
                if ((profileName == null || profileName.equalsIgnoreCase(info.getProfileName()))
                    && (serviceName == null || serviceName.equalsIgnoreCase(info.getServiceName()))
                    && (attribute == null || attribute.matcher(info.getAttributeName()).matches())) {
                    result.put(e.getKey(), info);
                    if (limit > 0 && result.size() >= limit) {
                        break;
                    }
                }
            }
        }
        return result;
    }

    private static Pattern filter(String filterString) {
        if (filterString == null || filterString.trim().length() == 0) {
            return null;
        }
        StringBuffer regex = new StringBuffer();
        for (String part : filterString.trim().split("\\*", -1)) {
            if (regex.length() > 0 || filterString.trim().startsWith("*")) {
                regex.append(".*");
            }
            regex.append(Pattern.quote(part));
        }
        return Pattern.compile(regex.toString(), Pattern.CASE_INSENSITIVE);
    }

    private static boolean isEmpty(String s) {
        return s == null || s.trim().length() == 0;
    }
}
