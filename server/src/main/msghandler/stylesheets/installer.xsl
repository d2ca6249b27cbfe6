<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a platform's agent installation (conf/<platform>/installer.xml) into the properties text the
     agent installer reads (XmlParserServlet, SlmInstallerFilter): one name=value line a property. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
    <xsl:output method="text" encoding="UTF-8"/>
    <xsl:param name="osname"/>
    <xsl:param name="osversion"/>
    <xsl:param name="osarch"/>
    <xsl:param name="installMode"/>

    <xsl:template match="/installer">
        <xsl:for-each select="property">
            <xsl:value-of select="@name"/>
            <xsl:text>=</xsl:text>
            <xsl:value-of select="@value"/>
            <xsl:text>&#10;</xsl:text>
        </xsl:for-each>
    </xsl:template>
</xsl:stylesheet>
