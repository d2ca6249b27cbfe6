/*
 * Packs a minimal help source set into a jar and has UaHelpSetBuilder build it into a root folder
 * for the single locale "en". It then checks the three outputs: a table of contents made by an XSL
 * transform, an entity file that gathers the symbols, and a search index. The build instructions
 * in the jar name each step's directories relative to the locale folder, which is why the outputs
 * land under en/.
 */
package com.ibm.psw.ua.build;

import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UaHelpSetBuilderTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Writes one jar entry as UTF-8 text; each entry is closed before the next one is put.
     */
    private static void put(JarOutputStream jar, String name, String text) throws Exception {
        jar.putNextEntry(new JarEntry(name));
        jar.write(text.getBytes(StandardCharsets.UTF_8));
        jar.closeEntry();
    }

    @Test
    public void buildsHelpSetFromJar() throws Exception {
        File helpJar = tmp.newFile("help.jar");
        JarOutputStream jar = new JarOutputStream(new FileOutputStream(helpJar));
        put(jar, "build.xml", "<build_instruction>"
            + "<symbols inputDirectory=\"specs\" outputDirectory=\"specs\" fileName=\"symbols.ent\"/>"
            + "<helpset name=\"admin\" homeID=\"intro\" title=\"Administration\"/>"
            + "<transform xslDirectory=\"specs\" xslFilename=\"toc.xsl\" inputDirectory=\"xml\" inputFilename=\"*\""
            + " outputDirectory=\"help\" outputFilename=\"toc.xml\"/>"
            + "<buildSearchDB inputDirectory=\"help\" outputDirectory=\"help/JavaHelpSearch\"/>"
            + "</build_instruction>");
        // Source entries sit under en/, the folder of the one requested locale.
        put(jar, "en/specs/product.symbols", "<!ENTITY product \"Test\">");
        // The stylesheet matches a help_system root and writes one tocitem per document child from
        // its fnroot attribute, so the builder must feed it that structure.
        put(jar, "en/specs/toc.xsl", "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\">"
            + "<xsl:template match=\"/help_system\"><toc><xsl:for-each select=\"document\">"
            + "<tocitem target=\"{@fnroot}\"/></xsl:for-each></toc></xsl:template></xsl:stylesheet>");
        put(jar, "en/xml/intro.xml", "<doc><title>Introduction</title></doc>");
        // The page that the search step indexes.
        put(jar, "en/help/intro.html", "<html><body><p>Adding users to the directory</p></body></html>");
        jar.close();
        File uaRoot = tmp.newFolder("ua");
        // UaLogger is initialized before the build so the builder has somewhere to log.
        UaLogger.initialize(tmp.newFolder("logs").getPath(), "uabuild.log", false);

        boolean built = new UaHelpSetBuilder("build.xml", uaRoot.getPath())
            .buildHelpSet(new UaBuildRequest(Arrays.asList(helpJar.getPath()), Collections.singletonList("en"), null), false);

        assertTrue(built);
        String toc = new String(Files.readAllBytes(new File(uaRoot, "en/help/toc.xml").toPath()), StandardCharsets.UTF_8);
        // intro.xml yields a document with fnroot "intro", so the contents hold a single tocitem
        // for it.
        assertTrue(toc, toc.contains("<tocitem target=\"intro\"/>"));
        String symbols = new String(Files.readAllBytes(new File(uaRoot, "en/specs/symbols.ent").toPath()), StandardCharsets.UTF_8);
        // The symbols file refers to the gathered product.symbols through a parameter entity named
        // product_symbols.
        assertTrue(symbols, symbols.contains("<!ENTITY % product_symbols SYSTEM"));
        // A non-empty index folder shows that the search step ran over help/intro.html.
        assertTrue(new File(uaRoot, "en/help/JavaHelpSearch").list().length > 0);
    }
}
