/*
 * Exercises RuleSet built from PasswordRulesInfo. It covers validation, which returns true or
 * throws InvalidPasswordException with the failing constraint's message, generation of a password
 * the same rules accept, joining with another rule set, and a save and load round trip through
 * XML.
 */
package com.ibm.passwordrules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class RuleSetTest {

    @Test
    public void validatesGeneratesMergesAndStoresRules() throws Exception {
        PasswordRulesInfo info = new PasswordRulesInfo();
        info.setMinLength(8);
        info.setMaxLength(12);
        info.setMinDigitCharacters(1);
        info.setInvalidChars("x");
        RuleSet rules = new RuleSet(info);

        // "secret12" has eight characters, two digits and no "x", so it meets min 8, max 12, one
        // digit and the invalid character.
        assertTrue(rules.validate("secret12", null));
        try {
            // "short1" has six characters, below the minimum of 8, so the exception message is the
            // TOO_SHORT text.
            rules.validate("short1", null);
            fail("too short");
        } catch (InvalidPasswordException e) {
            assertEquals(LengthConstraint.TOO_SHORT, e.getMessage());
        }
        // generate must produce a password that the same rules accept.
        assertTrue(rules.validate(rules.generate(), null));

        PasswordRulesInfo stricter = new PasswordRulesInfo();
        stricter.setMinLength(10);
        stricter.setMaxLength(20);
        // Join keeps the stricter bound on each side: minimum max(8, 10) = 10 and maximum min(12,
        // 20) = 12.
        rules.join(new RuleSet(stricter));
        assertEquals(10, rules.getRulesInfo().getMinLength());
        assertEquals(12, rules.getRulesInfo().getMaxLength());

        ByteArrayOutputStream xml = new ByteArrayOutputStream();
        RuleSet.saveToXML(rules, xml, "test rules");
        // Loading what saveToXML wrote gives back the joined minimum and the invalid characters
        // from the first rule.
        PasswordRulesInfo back = RuleSet.loadFromXML(new ByteArrayInputStream(xml.toByteArray())).getRulesInfo();
        assertEquals(10, back.getMinLength());
        assertEquals("x", back.getInvalidChars());
    }

    @Test
    public void joinKeepsMaxLengthOfBoundedRule() throws Exception {
        // This rule sets no maximum, so after the join the maximum comes from the bounded rule
        // alone.
        PasswordRulesInfo unbounded = new PasswordRulesInfo();
        unbounded.setMinLength(8);
        RuleSet rules = new RuleSet(unbounded);
        PasswordRulesInfo bounded = new PasswordRulesInfo();
        bounded.setMinLength(6);
        bounded.setMaxLength(16);

        // The minimum is max(8, 6) = 8; the unset maximum does not cap the bounded one, so 16
        // stays.
        rules.join(new RuleSet(bounded));

        assertEquals(8, rules.getRulesInfo().getMinLength());
        assertEquals(16, rules.getRulesInfo().getMaxLength());
        try {
            // "secret1234567890x" has 17 characters, one over the joined maximum of 16, so
            // validation throws TOO_LONG.
            rules.validate("secret1234567890x", null);
            fail("too long");
        } catch (InvalidPasswordException e) {
            assertEquals(LengthConstraint.TOO_LONG, e.getMessage());
        }
    }
}
