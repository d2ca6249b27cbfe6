package com.ibm.license.mgmt.ui.util;

import java.io.PrintWriter;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Class with methods to manipulate text
 */
public class TextUtilities {

    static final String COPYRIGHT = "(C) Copyright Sample Vendor 2001,2012. All rights reserved."; //$NON-NLS-1$

    /**
     * Line feed followed by carriage return, in that order.
     */
    public static final String NEW_LINE = "\n\r"; //$NON-NLS-1$

    public static final String HTML_NEW_LINE = "<BR>"; //$NON-NLS-1$

    /**
     * Returns given text in "B" tags (as "bold")
     * 
     * @param text
     *            text which we want to place in "bold" tag
     * @return complete string containing "bold" tag with text inside
     */
    public static String bold(String text) {
        // The text is inserted as is, so any markup it contains is rendered as markup.
        String html = "<html><b>" + text + "</b></html>"; //$NON-NLS-1$ //$NON-NLS-2$
        return html;
    }

    /**
     * Returns given text in "FONT" tags (as "greyed") and in "B" (as "bold")
     * 
     * @param text
     *            text which we want greyed and in bold
     * @return complete string containing "font" tag with text inside and "B"
     */
    public static String boldAndGreyout(String text) {
        // Uses the same grey as greyOut; change both together to keep them consistent.
        String html = "<html><b><font style=\"color: rgb(157, 157, 161);\">" //$NON-NLS-1$
                + text + "</font></b></html>"; //$NON-NLS-1$
        return html;
    }

    /**
     * Returns given text in "FONT" tags (as "greyed")
     * 
     * @param text
     *            text which we want to place in "font" tag
     * @return complete string containing "font" tag with text inside
     */
    public static String greyOut(String text) {
        String html = "<html><font style=\"color: rgb(157, 157, 161);\">" //$NON-NLS-1$
                + text + "</font></html>"; //$NON-NLS-1$
        return html;
    }

    /**
     * Returns given text as a link with html tags
     * 
     * @param linkPath
     *            path of link
     * @param linkName
     *            shown to user name
     * @return complete string containing link tags and name of link
     */
    public static String linkWithHtmlTags(String linkPath, String linkName) {
        // The href value is in double quotes, so linkPath must not contain a double quote or the
        // attribute ends early.
        String html = "<html>" + "<a target=\"new\" href=\"" + linkPath + "\">" //$NON-NLS-1$ //$NON-NLS-2$
                + linkName + "</a>" + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
        return html;
    }

    /**
     * Returns given text as a link with no html tags
     * 
     * @param linkPath
     *            path of link
     * @param linkName
     *            shown to user name
     * @return complete string containing link tags and name of link
     */
    public static String linkWithoutHtmlTags(String linkPath, String linkName) {
        String html = "<a target=\"new\" href=\"" + linkPath + "\">" + linkName //$NON-NLS-1$ //$NON-NLS-2$
                + "</a>"; //$NON-NLS-1$
        return html;
    }

    /**
     * Returns given text as a link with no html tags, with attribute values
     * surrounded by single quotes
     * 
     * @param linkPath
     *            path of link
     * @param linkName
     *            shown to user name
     * @return complete string containing link tags and name of link
     */
    public static String linkWithoutHtmlTagsSingleQuotes(String linkPath,
            String linkName) {
        // The attributes are in single quotes here, so linkPath must not contain a single quote.
        String html = "<a target='new' href='" + linkPath + "'>" + linkName //$NON-NLS-1$ //$NON-NLS-2$
                + "</a>"; //$NON-NLS-1$
        return html;
    }

    /**
     * Encloses text within html tags.
     * 
     * @param text
     *            a text
     * @return complete string containing text inside html tags
     */
    public static String closeWithinHtmlTags(String text) {
        String html = "<html>" + text + "</html>"; //$NON-NLS-1$ //$NON-NLS-2$
        return html;
    }

    /**
     * Surrounds a text with spaces and parentheses
     * 
     * @param text
     *            a text
     * @return complete string containing text inside brackets and with spaces
     */
    public static String closeWithinBrackets(String text) {
        // The result has a space before and after, e.g. "x" gives " ( x ) ".
        return " ( " + text + " ) "; //$NON-NLS-1$ //$NON-NLS-2$
    }

    /**
     * Method for remove all html tags surrounding text.
     * 
     * @param title
     *            text possibly surrounded by html tags
     * @return title without surrounding html tags
     */
    public static String removeSurroundingHTMLTags(String title) {
        // matches() needs the whole string to match and (.*) is greedy, so only an outer pair of
        // tags is removed, e.g. "<b>a</b> <i>b</i>" gives "a</b> <i>b". Tags with attributes or
        // spaces do not match, and the names of the two tags are not compared. A null title throws
        // NullPointerException.
        Pattern p = Pattern.compile("<\\w+>(.*)</\\w+>"); //$NON-NLS-1$
        Matcher m = p.matcher(title);

        // Each pass removes one outer pair, e.g. "<html><b>T</b></html>" becomes "<b>T</b>" and
        // then "T". The loop ends because every match makes the string shorter. A string with no
        // tags is returned unchanged.
        while (m.matches()) {
            title = m.group(1);
            m = p.matcher(title);
        }

        return title;
    }

    /**
     * Generate HTML to display caption followed by an image
     * 
     * @param caption
     *            the caption
     * @param imageUrl
     *            the image URL (relative)
     * @param imageAltText
     * @param nowrapImage
     *            if true, the image will be wrapped with the last word of the
     *            caption in a span with white-space: nowrap
     * @return HTML to display caption followed by an image
     */
    public static String externalLinkCaption(String caption, String imageUrl,
            String imageAltText, boolean nowrapImage) {
        StringBuffer sb = new StringBuffer();
        if (nowrapImage) {
            // Runs of spaces give empty words, and rejoining them keeps the spacing. split drops
            // trailing spaces, though, and an empty caption gives one empty word, so only the span
            // and image remain.
            String[] captionWords = caption.split(" "); //$NON-NLS-1$
            for (int i = 0; i < captionWords.length; i++) {
                // Every word except the last gets a single space after it.
                if (i < captionWords.length - 1) {
                    sb.append(captionWords[i]);
                    sb.append(" "); //$NON-NLS-1$
                } else {
                    // put last word of caption and image in a span, and use
                    // white-space: nowrap to ensure that
                    // the image will not be displayed alone in a separate line;
                    // align the image top with the top
                    // of the span to which it has been added
                    sb
                            .append("<span style=\"white-space: nowrap; vertical-align: top;\">"); //$NON-NLS-1$
                    sb.append(captionWords[i]);
                    sb.append(image(imageUrl, imageAltText));
                    sb.append("</span>"); //$NON-NLS-1$
                }
            }

        } else {
            sb.append(caption);
            sb.append(image(imageUrl, imageAltText));
        }

        return sb.toString();
    }

    /**
     * The title is used both as the tooltip of the span and as the alt text of the image.
     */
    public static String externalLinkCaptionWithTitle(String caption,
            String imageUrl, String title) {
        StringBuffer sb = new StringBuffer();
        sb.append("<span style=\"vertical-align: top;\" "); //$NON-NLS-1$
        sb.append("title=\""); //$NON-NLS-1$
        sb.append(title);
        sb.append("\">"); //$NON-NLS-1$
        sb.append(caption);
        sb.append(image(imageUrl, title));
        sb.append("</span>"); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Generate an HTML image
     * 
     * @param url
     *            the image URL (relative)
     * @param altText
     *            the text that browsers show if images can't be loaded
     * @return an HTML fragment for the image
     */
    public static String image(String url, String altText) {
        // No title attribute, so only the alt text is set.
        return advancedImage(url, altText, false);
    }

    /**
     * Generate an HTML image
     * 
     * @param url
     *            the image URL (relative)
     * @param altText
     *            the text that browsers show if images can't be loaded
     * @param hasTitle
     *            if true, an attribute title is added with the same text as
     *            altText
     * @return an HTML fragment for the image
     */
    public static String advancedImage(String url, String altText,
            boolean hasTitle) {
        StringBuffer sb = new StringBuffer();
        sb
                .append("<img style=\"vertical-align: middle; padding-left:1px; padding-right:1px;\" border=\"0\" src=\""); //$NON-NLS-1$
        sb.append(url);
        sb.append("\" alt=\""); //$NON-NLS-1$
        sb.append(altText);
        // The quote that closes alt is written by the next append. Line 291 closes whichever
        // attribute came last.
        if (hasTitle) {
            sb.append("\" title=\""); //$NON-NLS-1$
            sb.append(altText);
        }
        sb.append("\">"); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * Generate an HTML link
     * 
     * @param url
     * @param caption
     * @param title
     *            title (plain text shown as tooltip)
     * @param target
     *            the target window in which the link should be navigated
     * @param onclick
     * @return the HTML fragment for the link
     */
    public static String advancedLink(String url, String caption, String title,
            String target, String onclick) {
        StringBuffer sb = new StringBuffer();
        sb.append("<a"); //$NON-NLS-1$
        // href and title are always written. A null url or title becomes the text "null" in the
        // attribute.
        sb.append(buildAttribute("href", url)); //$NON-NLS-1$
        sb.append(buildAttribute("title", title)); //$NON-NLS-1$
        // target and onclick are left out entirely when they are null.
        if (target != null) {
            sb.append(buildAttribute("target", target)); //$NON-NLS-1$
        }

        if (onclick != null) {
            sb.append(buildAttribute("onclick", onclick)); //$NON-NLS-1$
        }
        sb.append(">"); //$NON-NLS-1$
        sb.append(caption);
        sb.append("</a>"); //$NON-NLS-1$

        return sb.toString();
    }

    /**
     * Generate an HTML link to a custom action
     * 
     * @param actionId
     *            the ID of the action to perform
     * @param caption
     *            the link caption
     * @param title
     *            title (plain text shown as tooltip)
     * @return the HTML fragment for the link
     */
    public static String actionLink(String actionId, String caption,
            String title) {
        // The href is just "#"; the action runs through the onclick command built from actionId.
        String onclick = "javascript: " + CustomActionControl.buildCommand(actionId); //$NON-NLS-1$		
        return advancedLink("#", caption, title, null, onclick); //$NON-NLS-1$		
    }

    /**
     * Generate an HTML link to an external URL which opens the URL in a
     * separate new window
     * 
     * @param url
     * @param caption
     * @param title
     * @return the HTML fragment for the link
     */
    public static String externalLink(String url, String caption, String title) {
        // "_blank" makes the browser open the URL in a new window.
        return advancedLink(url, caption, title, "_blank", null); //$NON-NLS-1$
    }

    /**
     * Adds a leading space so the attribute is separated from the previous one. The value is
     * wrapped in double quotes, so it must not contain one.
     */
    private static String buildAttribute(String attrName, String attrValue) {
        StringBuffer sb = new StringBuffer();
        sb.append(" "); //$NON-NLS-1$
        sb.append(attrName);
        sb.append("=\""); //$NON-NLS-1$
        sb.append(attrValue);
        sb.append("\""); //$NON-NLS-1$
        return sb.toString();
    }

    /**
     * Generate a HTML script
     * 
     * @param out
     *            the output writer
     * @param script
     *            the script to include in the page
     */
    public static void printScript(PrintWriter out, String script) {
        out.println("<script type=\"text/javascript\">"); //$NON-NLS-1$
        out.println(script);
        out.println("</script>"); //$NON-NLS-1$
    }

    /**
     * Adding tooltip to given text.
     * 
     * @param text
     *            text with tooltip
     * @param tooltip
     *            text of the tooltip
     * @return text with tooltip
     */
    public static String changeCursorOnText(String text, String tooltip) {
        StringBuffer html = new StringBuffer();
        // The tooltip goes in the title attribute, in double quotes, and the help cursor shows
        // that one is there.
        html.append("<span style=\"cursor:help\" title=\"" + tooltip + "\">" //$NON-NLS-1$//$NON-NLS-2$
                + text + "</span>"); //$NON-NLS-1$
        return html.toString();
    }

    /**
     * Creates text which contains given list of lines separated with given new
     * line character.
     * 
     * @param linesList
     *            list of lines
     * @param newLineChar
     *            new line character
     * @return the text
     */
    public static String listToText(List<String> linesList, String newLineChar) {
        StringBuilder text = new StringBuilder();
        // An empty list gives "". The separator only goes between lines, e.g. ["a","b"] with "\n"
        // gives "a\nb". A null list throws NullPointerException.
        if (!linesList.isEmpty()) {
            ListIterator<String> lineIterator = linesList.listIterator();
            text.append(lineIterator.next());
            while (lineIterator.hasNext()) {
                text.append(newLineChar);
                text.append(lineIterator.next());
            }
        }

        return text.toString();
    }

}
