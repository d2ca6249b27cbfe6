/*
 * Stand-in for the logging toolkit's log viewer: reads a log file written by the XML formatter
 * and prints the records a query selects, as an HTML table or as text, to standard output.
 *   Cli [-q "<query>" | -f <query file>] [-s html|text] <log file>
 * Query: select <column>, ... where <condition>. Columns: Time, Severity, MessageId, LogText,
 * Thread, Exception, SourceFile, Method, Product, Component, Server, LogAttribs (the others in one).
 * Condition: true | false | <column> = '<text>' | <column> != '<text>' | <column> MATCH '<regular
 * expression>' | NOT, AND, OR and parentheses. Names are case-insensitive.
 */
package com.tivoli.log.viewer;

import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Cli {

    private static final String[] ATTRIBS = {"sourcefile", "method", "thread", "product", "component", "server"};

    private Cli() {
    }

    /**
     * Runs the viewer; it is called in-process by the command line (viewer, pdtool), so a fault
     * (no log file, a query it cannot read) is printed as the result instead of thrown.
     */
    public static void main(String[] args) {
        try {
            view(args);
        } catch (Exception e) {
            System.out.println("Log viewer: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
    }

    private static void view(String[] args) throws Exception {
        String query = "select Time, Severity, MessageId, LogText where true";
        String style = "html";
        String file = null;
        for (int i = 0; i < args.length; i++) {
            if ("-q".equals(args[i]) && i + 1 < args.length) {
                query = args[++i];
            } else if ("-f".equals(args[i]) && i + 1 < args.length) {
                query = new String(Files.readAllBytes(new File(args[++i]).toPath()), "UTF-8").trim();
            } else if ("-s".equals(args[i]) && i + 1 < args.length) {
                style = args[++i];
            } else {
                file = args[i];
            }
        }
        if (file == null) {
            throw new IllegalArgumentException("No log file given");
        }
        Matcher m = Pattern.compile("(?is)\\s*select\\s+(.*?)\\s+where\\s+(.*)").matcher(query);
        if (!m.matches()) {
            throw new IllegalArgumentException("Not a query: " + query);
        }
        List<String> columns = new ArrayList<String>();
        for (String c : m.group(1).split(",")) {
            columns.add(c.trim());
        }
        Condition where = new Condition(m.group(2));
        List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
        for (Map<String, String> record : read(file)) {
            if (where.matches(record)) {
                rows.add(record);
            }
        }
        print(System.out, columns, rows, "text".equalsIgnoreCase(style));
    }

    private static List<Map<String, String>> read(String file) throws Exception {
        String content = new String(Files.readAllBytes(new File(file).toPath()), "UTF-8");
        Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new org.xml.sax.InputSource(new java.io.StringReader("<Log>" + content + "</Log>")));
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        NodeList list = doc.getDocumentElement().getElementsByTagName("Record");
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> r = new LinkedHashMap<String, String>();
            for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    Element e = (Element) n;
                    if ("Source".equals(e.getTagName())) {
                        r.put("sourcefile", e.getAttribute("FileName"));
                        r.put("method", e.getAttribute("Method"));
                    } else {
                        r.put(e.getTagName().toLowerCase(Locale.ENGLISH), e.getTextContent());
                    }
                }
            }
            StringBuilder attribs = new StringBuilder();
            for (String a : ATTRIBS) {
                if (r.get(a) != null) {
                    attribs.append(attribs.length() == 0 ? "" : ", ").append(a).append('=').append(r.get(a));
                }
            }
            r.put("logattribs", attribs.toString());
            records.add(r);
        }
        return records;
    }

    private static void print(PrintStream out, List<String> columns, List<Map<String, String>> rows, boolean text) {
        if (text) {
            out.println(join(columns, "\t"));
            for (Map<String, String> r : rows) {
                List<String> v = new ArrayList<String>();
                for (String c : columns) {
                    v.add(value(r, c));
                }
                out.println(join(v, "\t"));
            }
            return;
        }
        out.println("<html><body><table border=\"1\">");
        StringBuilder head = new StringBuilder("<tr>");
        for (String c : columns) {
            head.append("<th>").append(html(c)).append("</th>");
        }
        out.println(head.append("</tr>"));
        for (Map<String, String> r : rows) {
            StringBuilder row = new StringBuilder("<tr>");
            for (String c : columns) {
                row.append("<td>").append(html(value(r, c))).append("</td>");
            }
            out.println(row.append("</tr>"));
        }
        out.println("</table></body></html>");
    }

    static String value(Map<String, String> r, String column) {
        String v = r.get(column.toLowerCase(Locale.ENGLISH));
        return v == null ? "" : v;
    }

    private static String join(List<String> l, String sep) {
        StringBuilder sb = new StringBuilder();
        for (String s : l) {
            sb.append(sb.length() == 0 ? "" : sep).append(s);
        }
        return sb.toString();
    }

    private static String html(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** The where clause, parsed by recursive descent. */
    private static final class Condition {

        private final List<String> tokens = new ArrayList<String>();
        private int pos;
        private Map<String, String> record;

        Condition(String text) {
            Matcher t = Pattern.compile("\\s*('(?:[^']|'')*'|\\(|\\)|!=|=|[^\\s()=!']+)").matcher(text);
            while (t.find()) {
                tokens.add(t.group(1));
            }
        }

        boolean matches(Map<String, String> r) {
            record = r;
            pos = 0;
            boolean b = or();
            if (pos != tokens.size()) {
                throw new IllegalArgumentException("Unexpected " + tokens.get(pos) + " in the condition");
            }
            return b;
        }

        private String next() {
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("The condition ends too early");
            }
            return tokens.get(pos++);
        }

        private boolean peek(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        private boolean or() {
            boolean b = and();
            while (peek("OR")) {
                pos++;
                b = and() | b;
            }
            return b;
        }

        private boolean and() {
            boolean b = factor();
            while (peek("AND")) {
                pos++;
                b = factor() & b;
            }
            return b;
        }

        private boolean factor() {
            String t = next();
            if ("(".equals(t)) {
                boolean b = or();
                if (!")".equals(next())) {
                    throw new IllegalArgumentException("Missing ) in the condition");
                }
                return b;
            }
            if ("NOT".equalsIgnoreCase(t)) {
                return !factor();
            }
            if ("true".equalsIgnoreCase(t) || "false".equalsIgnoreCase(t)) {
                return "true".equalsIgnoreCase(t);
            }
            String op = next();
            String lit = next();
            if (!lit.startsWith("'")) {
                throw new IllegalArgumentException("Expected a quoted value after " + t + " " + op);
            }
            lit = lit.substring(1, lit.length() - 1).replace("''", "'");
            String v = value(record, t);
            if ("=".equals(op)) {
                return v.equals(lit);
            }
            if ("!=".equals(op)) {
                return !v.equals(lit);
            }
            if ("MATCH".equalsIgnoreCase(op)) {
                return Pattern.matches(lit, v);
            }
            throw new IllegalArgumentException("Unknown operator " + op);
        }
    }
}
