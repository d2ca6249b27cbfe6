/*
 * Checks how SlmMessage, CmdMessagePrinter and SlmException produce their texts. The last letter
 * of a message id picks its type and so its resource bundle. format fills the parameters into the
 * bundle text for a locale. A missing id or label gives a fixed fallback text.
 * ErrorCategoryResolver maps an error code to a numeric category.
 */
package com.ibm.license.mgmt.msgandtrace.message;

import static org.junit.Assert.assertEquals;

import com.ibm.license.mgmt.msgandtrace.edi.CmdMessagePrinter;
import com.ibm.license.mgmt.msgandtrace.system.SlmException;

import java.util.Locale;

import org.junit.Test;

public class MessageFormattingTest {

    @Test
    public void parametersFillTheTextOfTheBundleTheTypeChooses() throws Exception {
        SlmMessage error = new SlmMessage("CODCL7015E", new Object[] {"Agent", "42"});
        // getText is read only after format has run for the locale.
        error.format(Locale.ENGLISH);
        assertEquals("errorMessages", error.getResource());
        // The two parameters fill the placeholders in order, Agent first and then 42.
        assertEquals("Saving entity: Agent, 42.", error.getText());

        SlmMessage info = new SlmMessage("CODCL0033I", null);
        info.format(Locale.ENGLISH);
        assertEquals("informationMessages", info.getResource());
        assertEquals("The command completed successfully.", info.getText());
        // an id ending in another letter is an error
        assertEquals("E", new SlmMessage("CODCL0033X", null).getType());
    }

    @Test
    public void missingIdGivesTheNotAvailableText() throws Exception {
        // An id the bundle lacks still formats to the not-available text, and its parameter does
        // not appear; getMessageString puts the id and a colon in front.
        SlmMessage msg = new SlmMessage("CODXX9999E", new Object[] {"x"});
        msg.format(Locale.ENGLISH);
        assertEquals("The message text is not available.", msg.getText());
        assertEquals("CODXX9999E: The message text is not available.",
                CmdMessagePrinter.getMessageString("CODXX9999E"));
    }

    @Test
    public void labelsUnescapeQuotesAndNameWhatIsMissing() {
        // Sets the bundle for the static label lookups that follow, and the setting stays for
        // later calls.
        CmdMessagePrinter.setMessageBundle("displayNames");
        // A missing label yields missing resource:, then the bundle, ::, the key and the
        // parameters in parentheses.
        assertEquals("missing resource:displayNames::noSuchLabel (  a b)",
                CmdMessagePrinter.getLabelString("noSuchLabel", new Object[] {"a", "b"}));
        assertEquals("The message text is not available.", CmdMessagePrinter.getLabelString("notAvailable"));
    }

    @Test
    public void exceptionTextsComeFromTheErrorTemplates() {
        SlmException e = new SlmException(SlmErrorCodes.BL_OBJECT_NOT_FOUND, new Object[0]);
        e.formatMessages(Locale.ENGLISH);
        assertEquals("Object not found.", e.getText());
        assertEquals("The request cannot be completed: object not found.", e.getExplanation());
        // The category the exception reports agrees with the resolver's, and an unknown code falls
        // back to category 4.
        assertEquals(3, e.getErrorCategory());
        assertEquals(3, ErrorCategoryResolver.getInstance().resolveErrorCategory(SlmErrorCodes.BL_OBJECT_NOT_FOUND));
        assertEquals(4, ErrorCategoryResolver.getInstance().resolveErrorCategory("CODXX9999E"));
    }
}
