/*
 * Loads a helpset's build instructions from an XML document during construction and exposes them
 * through getters. Each direct child of the root becomes a symbols setting, a HelpSet, a Transform
 * or a BuildSearchDB, kept in document order. Any other tag aborts the load with
 * IllegalArgumentException. Omitted attributes fall back to defaults through attr. The getters
 * return the live internal lists, so a caller that changes them changes this instruction.
 */
package com.ibm.psw.ua.build;

import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * The build instructions of a helpset, read from an XML file:
 * <pre>
 * &lt;build_instruction&gt;
 *   &lt;symbols inputDirectory="specs" outputDirectory="specs" fileName="symbols.ent"/&gt;
 *   &lt;helpset name="admin" homeID="intro" title="Administration"/&gt;
 *   &lt;transform xslDirectory="specs" xslFilename="toc.xsl" inputDirectory="xml" inputFilename="*"
 *              outputDirectory="admin" outputFilename="toc.xml" outputStringID="toc"/&gt;
 *   &lt;buildSearchDB inputDirectory="admin" outputDirectory="admin/JavaHelpSearch"/&gt;
 * &lt;/build_instruction&gt;
 * </pre>
 * A transform reads inputFilename from inputDirectory, all XML files of inputDirectory merged
 * (inputFilename "*"), or the output of an earlier transform (inputStringID); it writes
 * outputFilename, keeps the text as outputStringID, or both. Directories are relative to the
 * locale directory.
 */
public class UaBuildInstruction {

    /** One XSL transform step. */
    public static class Transform {
        /**
         * Falls back to UaHelpSetBuilder.SPECS_DIR when the attribute is absent.
         */
        public String xslDirectory;
        public String xslFilename;
        public String inputDirectory;
        /**
         * Left null when inputStringID names the source; toString then shows the string source
         * instead of the file.
         */
        public String inputFilename;
        public String inputStringID;
        public String outputDirectory;
        /**
         * Null when the result is kept only under outputStringID.
         */
        public String outputFilename;
        public String outputStringID;

        public String toString() {
            return "Transform: xsl=" + xslDirectory + "/" + xslFilename + ", input="
                + (inputStringID != null ? "string " + inputStringID : inputDirectory + "/" + inputFilename)
                + ", output=" + (outputFilename != null ? outputDirectory + "/" + outputFilename : "")
                + (outputStringID != null ? " string " + outputStringID : "");
        }
    }

    /** One search database to build with the JavaHelp indexer. */
    public static class BuildSearchDB {
        public String inputDirectory;
        public String outputDirectory;

        public String toString() {
            return "BuildSearchDB: input=" + inputDirectory + ", output=" + outputDirectory;
        }
    }

    /** A helpset listed in the merged XML input. */
    public static class HelpSet {
        /**
         * Each field is null when its attribute is omitted; nothing here checks them.
         */
        public String name;
        public String homeID;
        public String title;
    }

    /**
     * Defaults that a symbols element overrides attribute by attribute; a later symbols element
     * overrides an earlier one.
     */
    private String symbolsInputDirectory = UaHelpSetBuilder.SPECS_DIR;
    private String symbolsOutputDirectory = UaHelpSetBuilder.SPECS_DIR;
    private String symbolsFileName = "symbols.ent";
    /**
     * Raw lists of Transform, BuildSearchDB and HelpSet objects, in document order.
     */
    private final List transforms = new ArrayList();
    private final List buildSearches = new ArrayList();
    private final List helpSets = new ArrayList();

    public UaBuildInstruction(String url) throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // A document with a DOCTYPE declaration then fails to parse; a parser that does not know
        // this feature throws ParserConfigurationException here instead.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        Document doc = factory.newDocumentBuilder().parse(url);
        // Only the root's direct children are read; elements nested inside them are ignored.
        NodeList nodes = doc.getDocumentElement().getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node.getNodeType() != Node.ELEMENT_NODE) {
                // Skips text, comments and other non-element nodes, such as whitespace between
                // instructions.
                continue;
            }
            Element e = (Element) node;
            String name = e.getTagName();
            if (name.equals("symbols")) {
                symbolsInputDirectory = attr(e, "inputDirectory", symbolsInputDirectory);
                symbolsOutputDirectory = attr(e, "outputDirectory", symbolsOutputDirectory);
                symbolsFileName = attr(e, "fileName", symbolsFileName);
            } else if (name.equals("helpset")) {
                HelpSet h = new HelpSet();
                h.name = attr(e, "name", null);
                h.homeID = attr(e, "homeID", null);
                h.title = attr(e, "title", null);
                helpSets.add(h);
            } else if (name.equals("transform")) {
                Transform t = new Transform();
                t.xslDirectory = attr(e, "xslDirectory", UaHelpSetBuilder.SPECS_DIR);
                t.xslFilename = attr(e, "xslFilename", null);
                t.inputDirectory = attr(e, "inputDirectory", null);
                t.inputFilename = attr(e, "inputFilename", null);
                t.inputStringID = attr(e, "inputStringID", null);
                t.outputDirectory = attr(e, "outputDirectory", ".");
                t.outputFilename = attr(e, "outputFilename", null);
                t.outputStringID = attr(e, "outputStringID", null);
                // xslFilename is the only transform attribute without a default; a transform
                // lacking it aborts the whole load, so nothing from this document is returned.
                if (t.xslFilename == null) {
                    throw new IllegalArgumentException("transform without xslFilename in " + url);
                }
                transforms.add(t);
            } else if (name.equals("buildSearchDB")) {
                BuildSearchDB b = new BuildSearchDB();
                b.inputDirectory = attr(e, "inputDirectory", ".");
                // Example: a bare buildSearchDB element reads from "." and writes to
                // "JavaHelpSearch".
                b.outputDirectory = attr(e, "outputDirectory", "JavaHelpSearch");
                buildSearches.add(b);
            } else {
                throw new IllegalArgumentException("Unknown instruction " + name + " in " + url);
            }
        }
    }

    private static String attr(Element e, String name, String defaultValue) {
        // A present but empty attribute returns "", not the default; only a missing attribute gets
        // defaultValue.
        return e.hasAttribute(name) ? e.getAttribute(name) : defaultValue;
    }

    public String getSymbolsInputDirectory() {
        return symbolsInputDirectory;
    }

    public String getSymbolsOutputDirectory() {
        return symbolsOutputDirectory;
    }

    public String getSymbolsFileName() {
        return symbolsFileName;
    }

    public List getTransformInstructions() {
        return transforms;
    }

    public List getBuildSearchInstructions() {
        return buildSearches;
    }

    public List getHelpSets() {
        return helpSets;
    }

    /**
     * One line for the symbols setting, then one per helpset, transform and search build, in the
     * order they were read.
     */
    public String toString() {
        StringBuffer buff = new StringBuffer("Symbols: " + symbolsInputDirectory + " -> " + symbolsOutputDirectory
                                             + "/" + symbolsFileName);
        for (int i = 0; i < helpSets.size(); i++) {
            HelpSet h = (HelpSet) helpSets.get(i);
            buff.append("\nHelpSet: ").append(h.name).append(" (").append(h.title).append(')');
        }
        for (int i = 0; i < transforms.size(); i++) {
            buff.append('\n').append(transforms.get(i));
        }
        for (int i = 0; i < buildSearches.size(); i++) {
            buff.append('\n').append(buildSearches.get(i));
        }
        return buff.toString();
    }
}
