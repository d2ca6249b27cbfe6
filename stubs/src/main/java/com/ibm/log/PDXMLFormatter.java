/*
 * Stand-in for the logging toolkit's XML formatter: one <Record> element per event, holding the
 * time, severity, message id, text and the attributes (source, thread, organization, product,
 * component, server, client). The "single" switches write an attribute only in the first record
 * this formatter writes, for files that hold events of one component, product or server.
 */
package com.ibm.log;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Properties;

public class PDXMLFormatter extends Formatter {

    private boolean singleComponent;
    private boolean singleProductId;
    private boolean singleProductInstance;
    private boolean singleServer;
    private boolean first = true;

    public void setSingleComponent(boolean b) {
        singleComponent = b;
        remember("singleComponent", Boolean.valueOf(b));
    }

    public void setSingleProductId(boolean b) {
        singleProductId = b;
        remember("singleProductId", Boolean.valueOf(b));
    }

    public void setSingleProductInstance(boolean b) {
        singleProductInstance = b;
        remember("singleProductInstance", Boolean.valueOf(b));
    }

    public void setSingleServer(boolean b) {
        singleServer = b;
        remember("singleServer", Boolean.valueOf(b));
    }

    @Override
    protected void applyConfig(Properties p) {
        singleComponent = bool(p, "singleComponent", singleComponent);
        singleProductId = bool(p, "singleProductId", singleProductId);
        singleProductInstance = bool(p, "singleProductInstance", singleProductInstance);
        singleServer = bool(p, "singleServer", singleServer);
    }

    @Override
    public synchronized String format(LogEvent e) {
        StringBuilder sb = new StringBuilder(256);
        String nl = System.getProperty("line.separator");
        sb.append("<Record>").append(nl);
        sb.append("  <Time Millis=\"").append(e.getTime()).append("\">")
          .append(new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS Z").format(new Date(e.getTime())))
          .append("</Time>").append(nl);
        element(sb, "Severity", e.getLevel() == null ? null : e.getLevel().getName(), nl);
        element(sb, "MessageId", e.getMessageId(), nl);
        element(sb, "LogText", e.getText(), nl);
        sb.append("  <Source FileName=\"").append(escape(e.getLoggingClass())).append("\" Method=\"")
          .append(escape(e.getLoggingMethod())).append("\"/>").append(nl);
        element(sb, "Thread", e.getThreadName(), nl);
        element(sb, "Exception", e.getException() == null ? null : e.getException().toString(), nl);
        element(sb, "Organization", e.getOrganization(), nl);
        if (!singleProductId || first) {
            element(sb, "Product", e.getProduct(), nl);
        }
        if (!singleComponent || first) {
            element(sb, "Component", e.getComponent(), nl);
        }
        if (!singleProductInstance || first) {
            element(sb, "ProductInstance", e.getClient(), nl);
        }
        if (!singleServer || first) {
            element(sb, "Server", e.getServer(), nl);
        }
        sb.append("</Record>").append(nl);
        first = false;
        return sb.toString();
    }

    private static void element(StringBuilder sb, String name, String value, String nl) {
        if (value != null) {
            sb.append("  <").append(name).append('>').append(escape(value)).append("</").append(name).append('>')
              .append(nl);
        }
    }

    static String escape(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder(s.length());
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }
}
