/*
 * Stand-in for the log viewer's command line: reads a log file written by the logging toolkit
 * stand-in (com.ibm.log.FileHandler with PDXMLFormatter: one <Record> element per event) and
 * prints the records a query selects, as an HTML table or as text, to System.out.
 *
 *   Cli [-q "<query>" | -f <query file>] [-s html|text] <log file>
 *
 * Query: select <column>, ... | * [where <condition>]. A column is a record field named without
 * regard to case: Time, Millis, Severity, MessageId, LogText, Thread, Exception, SourceFile,
 * SourceMethod, Organization, Product, Component, ProductInstance, Server, or LogAttribs (the
 * organization, product, component, instance and server fields together). A condition is true,
 * false, <column> = '<text>' (without regard to case), <column> != '<text>',
 * <column> MATCH '<regular expression>' (the whole value, '.' is any character), joined with
 * AND, OR, NOT and parentheses. Errors are printed in place of the result.
 */
package com.tivoli.log.viewer;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintStream;
import java.io.SequenceInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public final class Cli {

    private static final String DEFAULT_QUERY = "select * where true";

    private static final List<String> ATTRIBUTES =
            Arrays.asList("organization", "product", "component", "productinstance", "server");

    private Cli() {
    }

    public static void main(String[] args) {
        PrintStream out = System.out;
        try {
            String query = DEFAULT_QUERY;
            String format = "html";
            String logFile = null;
            for (int i = 0; i < args.length; i++) {
                if ("-q".equals(args[i]) && i + 1 < args.length) {
                    query = args[++i];
                } else if ("-f".equals(args[i]) && i + 1 < args.length) {
                    query = new String(read(new File(args[++i])), "UTF-8").trim();
                } else if ("-s".equals(args[i]) && i + 1 < args.length) {
                    format = args[++i];
                } else {
                    logFile = args[i];
                }
            }
            if (logFile == null) {
                throw new IllegalArgumentException(
                        "Usage: Cli [-q \"<query>\" | -f <query file>] [-s html|text] <log file>");
            }
            Query q = new Query(query);
            List<Map<String, String>> selected = new ArrayList<Map<String, String>>();
            for (Map<String, String> record : readRecords(new File(logFile))) {
                if (q.matches(record)) {
                    selected.add(record);
                }
            }
            List<String> columns = q.columns;
            if (columns.isEmpty()) {
                columns = Arrays.asList("Time", "Severity", "MessageId", "LogText", "Thread", "SourceFile",
                        "SourceMethod", "LogAttribs");
            }
            if ("text".equalsIgnoreCase(format) || "txt".equalsIgnoreCase(format)) {
                printText(out, columns, selected);
            } else {
                printHtml(out, logFile, columns, selected);
            }
        } catch (Exception e) {
            out.println("Log viewer: " + (e.getMessage() != null ? e.getMessage() : e.toString()));
        }
        out.flush();
    }

    private static byte[] read(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] data = new byte[(int) file.length()];
            int n = 0;
            while (n < data.length) {
                int r = in.read(data, n, data.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            return data;
        } finally {
            in.close();
        }
    }

    /** The records of the file, each a map of lower-case field name to value, in file order. */
    static List<Map<String, String>> readRecords(File file) throws Exception {
        InputStream in = new SequenceInputStream(new ByteArrayInputStream("<Log>".getBytes("UTF-8")),
                new SequenceInputStream(new FileInputStream(file), new ByteArrayInputStream("</Log>".getBytes("UTF-8"))));
        Document doc;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setExpandEntityReferences(false);
            doc = factory.newDocumentBuilder().parse(in);
        } finally {
            in.close();
        }
        List<Map<String, String>> records = new ArrayList<Map<String, String>>();
        NodeList list = doc.getDocumentElement().getElementsByTagName("Record");
        for (int i = 0; i < list.getLength(); i++) {
            Map<String, String> record = new LinkedHashMap<String, String>();
            StringBuilder attribs = new StringBuilder();
            for (Node n = list.item(i).getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n.getNodeType() != Node.ELEMENT_NODE) {
                    continue;
                }
                Element e = (Element) n;
                String name = e.getTagName().toLowerCase(Locale.ENGLISH);
                if ("source".equals(name)) {
                    record.put("sourcefile", e.getAttribute("FileName"));
                    record.put("sourcemethod", e.getAttribute("Method"));
                    continue;
                }
                if ("time".equals(name)) {
                    record.put("millis", e.getAttribute("Millis"));
                }
                record.put(name, e.getTextContent());
                if (ATTRIBUTES.contains(name)) {
                    attribs.append(attribs.length() > 0 ? ", " : "").append(e.getTagName()).append('=')
                            .append(e.getTextContent());
                }
            }
            record.put("logattribs", attribs.toString());
            records.add(record);
        }
        return records;
    }

    private static String value(Map<String, String> record, String column) {
        String v = record.get(column.toLowerCase(Locale.ENGLISH));
        return v == null ? "" : v;
    }

    private static void printText(PrintStream out, List<String> columns, List<Map<String, String>> records) {
        StringBuilder line = new StringBuilder();
        for (String c : columns) {
            line.append(line.length() > 0 ? "\t" : "").append(c);
        }
        out.println(line);
        for (Map<String, String> record : records) {
            line.setLength(0);
            for (int i = 0; i < columns.size(); i++) {
                line.append(i > 0 ? "\t" : "").append(value(record, columns.get(i)).replace('\n', ' '));
            }
            out.println(line);
        }
    }

    private static void printHtml(PrintStream out, String logFile, List<String> columns,
            List<Map<String, String>> records) {
        out.println("<html><head><title>" + escape(logFile) + "</title></head><body>");
        out.println("<table border=\"1\">");
        StringBuilder row = new StringBuilder("<tr>");
        for (String c : columns) {
            row.append("<th>").append(escape(c)).append("</th>");
        }
        out.println(row.append("</tr>"));
        for (Map<String, String> record : records) {
            row.setLength(0);
            row.append("<tr>");
            for (String c : columns) {
                row.append("<td>").append(escape(value(record, c))).append("</td>");
            }
            out.println(row.append("</tr>"));
        }
        out.println("</table></body></html>");
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A parsed query: the columns (empty for *) and the condition. */
    static final class Query {

        final List<String> columns = new ArrayList<String>();

        private final List<String> tokens = new ArrayList<String>();

        private int pos;

        private final Condition condition;

        Query(String text) {
            tokenize(text);
            expect("select");
            if (peekIs("*")) {
                pos++;
            } else {
                columns.add(name());
                while (peekIs(",")) {
                    pos++;
                    columns.add(name());
                }
            }
            if (pos < tokens.size()) {
                expect("where");
                condition = or();
            } else {
                condition = null;
            }
            if (pos < tokens.size()) {
                throw new IllegalArgumentException("Unexpected '" + tokens.get(pos) + "' in the query: " + text);
            }
        }

        boolean matches(Map<String, String> record) {
            return condition == null || condition.test(record);
        }

        private void tokenize(String text) {
            int i = 0;
            while (i < text.length()) {
                char c = text.charAt(i);
                if (Character.isWhitespace(c)) {
                    i++;
                } else if (c == '\'') {
                    StringBuilder s = new StringBuilder("'");
                    i++;
                    while (i < text.length()) {
                        if (text.charAt(i) == '\'' && i + 1 < text.length() && text.charAt(i + 1) == '\'') {
                            s.append('\'');
                            i += 2;
                        } else if (text.charAt(i) == '\'') {
                            break;
                        } else {
                            s.append(text.charAt(i++));
                        }
                    }
                    if (i >= text.length()) {
                        throw new IllegalArgumentException("Unterminated text in the query: " + text);
                    }
                    i++;
                    tokens.add(s.toString());
                } else if (c == '!' && i + 1 < text.length() && text.charAt(i + 1) == '=') {
                    tokens.add("!=");
                    i += 2;
                } else if (c == '<' && i + 1 < text.length() && text.charAt(i + 1) == '>') {
                    tokens.add("!=");
                    i += 2;
                } else if ("(),=*".indexOf(c) >= 0) {
                    tokens.add(String.valueOf(c));
                    i++;
                } else {
                    int start = i;
                    while (i < text.length() && !Character.isWhitespace(text.charAt(i))
                            && "(),=*'!<".indexOf(text.charAt(i)) < 0) {
                        i++;
                    }
                    tokens.add(text.substring(start, i));
                }
            }
        }

        private boolean peekIs(String word) {
            return pos < tokens.size() && tokens.get(pos).equalsIgnoreCase(word);
        }

        private void expect(String word) {
            if (!peekIs(word)) {
                throw new IllegalArgumentException("'" + word + "' expected in the query at "
                        + (pos < tokens.size() ? "'" + tokens.get(pos) + "'" : "its end"));
            }
            pos++;
        }

        private String name() {
            if (pos >= tokens.size() || tokens.get(pos).startsWith("'")) {
                throw new IllegalArgumentException("Column name expected in the query");
            }
            return tokens.get(pos++);
        }

        private Condition or() {
            Condition left = and();
            while (peekIs("or")) {
                pos++;
                final Condition a = left;
                final Condition b = and();
                left = new Condition() {
                    public boolean test(Map<String, String> r) {
                        return a.test(r) || b.test(r);
                    }
                };
            }
            return left;
        }

        private Condition and() {
            Condition left = not();
            while (peekIs("and")) {
                pos++;
                final Condition a = left;
                final Condition b = not();
                left = new Condition() {
                    public boolean test(Map<String, String> r) {
                        return a.test(r) && b.test(r);
                    }
                };
            }
            return left;
        }

        private Condition not() {
            if (peekIs("not")) {
                pos++;
                final Condition a = not();
                return new Condition() {
                    public boolean test(Map<String, String> r) {
                        return !a.test(r);
                    }
                };
            }
            if (peekIs("(")) {
                pos++;
                Condition c = or();
                expect(")");
                return c;
            }
            if (peekIs("true") || peekIs("false")) {
                final boolean b = tokens.get(pos++).equalsIgnoreCase("true");
                return new Condition() {
                    public boolean test(Map<String, String> r) {
                        return b;
                    }
                };
            }
            final String column = name();
            if (pos >= tokens.size()) {
                throw new IllegalArgumentException("Operator expected after " + column + " in the query");
            }
            final String op = tokens.get(pos++).toLowerCase(Locale.ENGLISH);
            if (pos >= tokens.size() || !tokens.get(pos).startsWith("'")) {
                throw new IllegalArgumentException("Quoted text expected after " + column + " " + op);
            }
            final String text = tokens.get(pos++).substring(1);
            if ("match".equals(op)) {
                final Pattern pattern = Pattern.compile(text);
                return new Condition() {
                    public boolean test(Map<String, String> r) {
                        return pattern.matcher(value(r, column)).matches();
                    }
                };
            }
            if ("=".equals(op) || "!=".equals(op)) {
                final boolean equal = "=".equals(op);
                return new Condition() {
                    public boolean test(Map<String, String> r) {
                        return value(r, column).equalsIgnoreCase(text) == equal;
                    }
                };
            }
            throw new IllegalArgumentException("Unknown operator '" + op + "' in the query");
        }
    }

    interface Condition {
        boolean test(Map<String, String> record);
    }
}
