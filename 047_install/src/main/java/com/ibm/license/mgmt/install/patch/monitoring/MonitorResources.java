/*
 * Holds the resources that the monitoring views share. When the class loads, a static block loads
 * each icon once from the classpath. A single lazily created instance holds the message bundle,
 * and its getMessageText overloads look up and format text. A static Properties object must be
 * passed to setProperties before getProperty returns anything other than null, so anything read
 * from it earlier, such as a default path, comes back null. Two date formatters are also shared,
 * and every caller gets the same objects.
 */
package com.ibm.license.mgmt.install.patch.monitoring;

import java.net.URL;
import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.Properties;
import java.util.ResourceBundle;

import javax.swing.Icon;
import javax.swing.ImageIcon;

/**
 * Class with all the messages and common resources
 * used in all the items for the monitoring
 */
public class MonitorResources {

    /**
     * Loaded once by the private constructor and used by all getMessageText calls on the single
     * instance.
     */
    private ResourceBundle bundle;

    /**
     * Every icon starts null and stays null if its image is not on the classpath, so each icon
     * getter can return null and callers must handle that.
     */
    private static Icon iconInfo = null;
    private static Icon iconWarning = null;
    private static Icon iconError = null;
    private static Icon iconSevere = null;
    private static Icon iconSuccess = null;
    private static Icon iconRunning = null;
    private static Icon iconEvents = null;
    private static Icon iconScans = null;
    private static Icon iconMsgHandler = null;
    private static Icon iconDB2Diag = null;
    private static Icon iconMonitor = null;
    private static Icon iconMisc = null;
    private static Icon iconDivision = null;
    private static Icon iconChecks = null;
    private static Icon iconDB2DiagLockTimeout = null;
    private static Icon iconDB2DiagLockEscalation = null;
    private static Icon iconDB2DiagDeadlock = null;
    private static Icon iconException = null;
    private static Icon iconMemory = null;
    private static Icon iconThread = null;
    private static Icon iconReloadEnabled = null;
    private static Icon iconReloadDisabled = null;
    private static Icon iconSettings = null;
    private static Icon iconHelp = null;
    private static Icon iconVMHost = null;
    private static Icon iconVMGuest = null;

    /**
     * The same object for the whole process, set from outside through setProperties, and null
     * until then.
     */
    private static Properties properties = null;
    
    /**
     * Formatter for day only (yy-MM-dd)
     */
    private static final SimpleDateFormat dateFormatShortDay = new SimpleDateFormat("yy-MM-dd");

    /**
     * Formatter for day and time (yy-MM-dd HH:mm:ss)
     */
    private static final SimpleDateFormat dateFormatLongDay = new SimpleDateFormat("yy-MM-dd HH:mm:ss");

    /**
     * Single instance
     */
    private static MonitorResources instance = null;
    
    /**
     * Lock that getInstance uses so concurrent first calls build only one instance.
     */
    private static Object synchro = new Object();
    
    
    static {
        // Initialize the icons
        URL imgURL = MonitorResources.class.getResource("/images/statusInformation_obj16.gif");
        // The leading slash resolves the path from the classpath root, not from this class's
        // package. A missing image leaves the icon null instead of failing class initialization.
        if (imgURL != null) {
            // The description is empty, so the icon carries no accessible description text.
            iconInfo = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/statusWarning_obj16.gif");
        if (imgURL != null) {
            iconWarning = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/statusCritical_obj16.gif");
        if (imgURL != null) {
            iconError = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/successful.gif");
        if (imgURL != null) {
            iconSuccess = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/running.gif");
        if (imgURL != null) {
            iconRunning = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/statusSevere_obj16.gif");
        if (imgURL != null) {
            iconSevere = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/events.gif");
        if (imgURL != null) {
            iconEvents = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/scans.gif");
        if (imgURL != null) {
            iconScans = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/msghandler.gif");
        if (imgURL != null) {
            iconMsgHandler = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/db2diag.gif");
        if (imgURL != null) {
            iconDB2Diag = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/monitor.gif");
        if (imgURL != null) {
            iconMonitor = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/misc.gif");
        if (imgURL != null) {
            iconMisc = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/divisions.gif");
        if (imgURL != null) {
            iconDivision = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/checks.gif");
        if (imgURL != null) {
            iconChecks = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/db2diag_deadlock.gif");
        if (imgURL != null) {
            iconDB2DiagDeadlock = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/db2diag_timeout.gif");
        if (imgURL != null) {
            iconDB2DiagLockTimeout = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/db2diag_escalation.gif");
        if (imgURL != null) {
            iconDB2DiagLockEscalation = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/exception.gif");
        if (imgURL != null) {
            iconException = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/memory_obj.gif");
        if (imgURL != null) {
            iconMemory = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/threads_obj.gif");
        if (imgURL != null) {
            iconThread = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/reload_enabled.gif");
        if (imgURL != null) {
            iconReloadEnabled = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/reload_disabled.gif");
        if (imgURL != null) {
            iconReloadDisabled = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/settings.gif");
        if (imgURL != null) {
            iconSettings = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/csh_obj.gif");
        if (imgURL != null) {
            iconHelp = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/host_obj.gif");
        if (imgURL != null) {
            iconVMHost = new ImageIcon(imgURL, "");
        }
        imgURL = MonitorResources.class.getResource("/images/guest_obj.gif");
        if (imgURL != null) {
            iconVMGuest = new ImageIcon(imgURL, "");
        }
        
    }
    
    
    /**
     * Like the other icon getters, this returns the shared object built in the static block, or
     * null if its image was not found.
     */
    public static Icon getIconReloadEnabled() {
        return(iconReloadEnabled);
    }


    public static Icon getIconReloadDisabled() {
        return(iconReloadDisabled);
    }


    public static Icon getIconSettings() {
        return(iconSettings);
    }


    public static Icon getIconException() {
        return(iconException);
    }


    public static Icon getIconMemory() {
        return(iconMemory);
    }


    public static Icon getIconThread() {
        return(iconThread);
    }



    public static Icon getIconDB2DiagLockTimeout() {
        return(iconDB2DiagLockTimeout);
    }


    public static Icon getIconDB2DiagLockEscalation() {
        return(iconDB2DiagLockEscalation);
    }


    public static Icon getIconDB2DiagDeadlock() {
        return(iconDB2DiagDeadlock);
    }


    public static Icon getIconMonitor() {
        return(iconMonitor);
    }


    public static Icon getIconMisc() {
        return(iconMisc);
    }


    public static Icon getIconDivision() {
        return(iconDivision);
    }


    public static Icon getIconChecks() {
        return(iconChecks);
    }


    public static Icon getIconEvents() {
        return(iconEvents);
    }


    public static Icon getIconScans() {
        return(iconScans);
    }


    public static Icon getIconMsgHandler() {
        return(iconMsgHandler);
    }


    public static Icon getIconDB2Diag() {
        return(iconDB2Diag);
    }

    
    /**
     * Private constructor
     */
    private MonitorResources() {
        // ResourceBundle.getBundle picks the bundle for the default locale, falling back to the
        // base bundle. If no bundle exists it throws MissingResourceException, which leaves
        // getInstance with no instance so the next call tries again.
        bundle = ResourceBundle.getBundle("com.ibm.license.mgmt.install.patch.monitoring.i18n.monitorMessages");
    }


    /**
     * @return Resource instance
     */
    public static MonitorResources getInstance() {
        // The lock is taken on every call, even after the instance exists, so the null check and
        // the assignment can never race.
        synchronized (synchro) {
            if (instance == null) {
                instance = new MonitorResources();
            }

            return(instance);
        }
    }


    /**
     * Get the message and set the inserts
     * @param msg Message to translate
     * @param insets Objects to insert
     * @return Translated message
     */
    public String getMessageText(String msg, Object[] insets) {
        try {
            // MessageFormat replaces {0}, {1}, … in the bundle text with the inserts by position.
            // For example, the text "Read {0} of {1}" with inserts {3, 10} gives "Read 3 of 10".
            return(MessageFormat.format(bundle.getString(msg), insets));
        } catch (Exception e) {
            // Any failure, such as a missing key or a bad pattern, is turned into readable text
            // instead of an exception. For example, key "msg.x" with inserts {"a", 3} gives "msg.x
            // : \n0:a\n1:3\n".
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            // With null inserts the result is just the key.
            if (insets != null) {
                sb.append(" : \n");
                for (int idx = 0; idx < insets.length; idx++) {
                    sb.append(idx + ":");
                    sb.append(insets[idx]);
                    sb.append("\n");
                }
            }

            return(sb.toString());
        }
    }


    /**
     * Get the message and set the inserts
     * @param msg Message to translate
     * @param inset Object to insert
     * @return Translated message
     */
    public String getMessageText(String msg, Object inset) {
        try {
            // Because inset is typed as Object, the varargs call wraps it in a one-element array,
            // so it always fills {0}.
            return(MessageFormat.format(bundle.getString(msg), inset));
        } catch (Exception e) {
            // Fallback text is the key, followed by " : \n", the insert and a newline when the
            // insert is not null. For example, "msg.x" with 7 gives "msg.x : \n7\n".
            StringBuilder sb = new StringBuilder();
            sb.append(msg);
            if (inset != null) {
                sb.append(" : \n");
                sb.append(inset);
                sb.append("\n");
            }
            return(sb.toString());
        }
    }


    /**
     * Get the message
     * @param msg Message to translate
     * @return Translated message
     */
    public String getMessageText(String msg) {
        try {
            // A missing key gives the key itself, so the user still sees an identifying string.
            return(bundle.getString(msg));
        } catch (Exception e) {
            return(msg);
        }
    }


    /**
     * @return Information icon
     */
    public static Icon getIconInfo() {
        return(iconInfo);
    }


    /**
     * @return Warning icon
     */
    public static Icon getIconWarning() {
        return(iconWarning);
    }


    /**
     * @return Success icon
     */
    public static Icon getIconSuccess() {
        return(iconSuccess);
    }


    /**
     * @return Running icon
     */
    public static Icon getIconRunning() {
        return(iconRunning);
    }


    /**
     * @return Error icon
     */
    public static Icon getIconError() {
        return(iconError);
    }


    /**
     * @return Severe icon
     */
    public static Icon getIconSevere() {
        return(iconSevere);
    }

    /**
     * @return The "Help" icon
     */
    public static Icon getIconHelp() {
        return(iconHelp);
    }


    /**
     * @return The "VM Host" icon
     */
    public static Icon getIconVMHost() {
        return(iconVMHost);
    }


    /**
     * @return The "VM Guest" icon
     */
    public static Icon getIconVMGuest() {
        return(iconVMGuest);
    }


    /**
     * @return Properties
     */
    public static Properties getProperties() {
        // Returns the stored reference itself, so changes to it are seen by every later
        // getProperty call.
        return(properties);
    }


    /**
     * @param properties Properties
     */
    public static void setProperties(Properties properties) {
        // Stores the caller's object, not a copy, and replaces it for all users of this class.
        MonitorResources.properties = properties;
    }


    /**
     * @param key Property name
     * @return Property value
     */
    public static String getProperty(String key) {
        // Before setProperties runs, every key reads as absent.
        if (properties != null) {
            return(properties.getProperty(key));
        }

        // Null here means no properties were set. A set Properties object with a missing key also
        // yields null, from Properties.getProperty.
        return(null);
    }


    /**
     * @return the dateFormatShortDay
     */
    public static SimpleDateFormat getDateformatShortDay() {
        // Returns the single shared formatter, so any change a caller makes to its pattern or time
        // zone affects every other user.
        return(dateFormatShortDay);
    }


    /**
     * @return the dateFormatLongDay
     */
    public static SimpleDateFormat getDateformatLongDay() {
        // Also shared; with the pattern yy-MM-dd HH:mm:ss, two o'clock in the afternoon prints as
        // 14:00:00, because HH is the 0–23 hour.
        return(dateFormatLongDay);
    }
}
