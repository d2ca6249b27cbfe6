/*
 * Holds an ordered list of password rules and runs them as one. validate applies each rule in
 * turn, and generate draws random candidates from a template narrowed by the rules' constrain
 * until one passes them all. join merges rules so that compatible ones absorb each other. The list
 * is filled from constructor arguments or from a PasswordRulesInfo, and getRulesInfo maps it back;
 * loadFromXML and saveToXML take that path. Rule objects are shared, so joining can change rules
 * already held.
 */
package com.ibm.passwordrules;

import com.ibm.passwordrules.xml.PasswordRulesSAXParser;
import com.ibm.passwordrules.xml.PasswordRulesWriter;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collection;
import java.util.Iterator;
import java.util.Vector;

public class RuleSet extends Rule
{

    /**
     * Static method to load a RuleSet from an XML file input stream.
     * 
     * @param is The incoming stream
     */
    public static RuleSet loadFromXML(InputStream is) throws Exception
    {
        // The parser's getRules result goes to the PasswordRulesInfo constructor, so the loaded
        // set has only the rules setRulesInfo builds from it.
        PasswordRulesSAXParser parser = new PasswordRulesSAXParser(is);
        return new RuleSet(parser.getRules());
    }

    /**
     * Static method to save a RuleSet as an XML file to an outgoing stream.
     * 
     * @param ruleSet The rules to save
     * @param os The outgoing stream
     * @param title The title written with the rules
     */
    public static void saveToXML(RuleSet ruleSet, OutputStream os, String title) throws Exception
    {
        PasswordRulesWriter writer = new PasswordRulesWriter(os);
        // Writes the flattened PasswordRulesInfo rather than the rules, so only rule types that
        // getRulesInfo maps appear in the output.
        writer.printXML(ruleSet.getRulesInfo(), title);
        writer.close();
    }

    private Vector rules;
    /**
     * Public count of candidates tried by the last generate call; it is reset to 1 at the start of
     * each call.
     */
    public int iterationsCount = 0;
    /**
     * With the loop test iterationsCount < ITERATION_LIMIT, generate tries at most 199 candidates
     * before failing.
     */
    private int ITERATION_LIMIT = 200;
    /**
     * Set by the long constructor and setValidationInfo, but validate uses its own argument and
     * generate passes null.
     */
    private ValidationInfo validationInfo = null;

    public RuleSet()
    {
        rules = new Vector();
    }

    public RuleSet(PasswordRulesInfo rulesInfo)
    {
        this.rules = new Vector();
        setRulesInfo(rulesInfo);
    }

    /**
     * ValidityTimeConstraint and LengthConstraint are always added; every other rule is added only
     * when its flag or count calls for it. NotReversed takes historyLength, the same value
     * NotRepeated uses.
     */
    public RuleSet(
    int minAllowedDays,
    int maxAllowedDays,
    int minLength,
    int maxLength,
    int minDistinctChars,
    boolean isConvertToUpperCase,
    boolean isAllowLoginName,
    boolean isAllowUserName,
    int maxKeyboardSequence,
    int maxDuplicateSequence,
    int historyLength,
    boolean allowInversion,
    String invalidChars,
    String requiredChars,
    ValidationInfo validationInfo)
    {
        rules = new Vector();
        this.validationInfo = validationInfo;
        rules.addElement(new ValidityTimeConstraint(minAllowedDays, maxAllowedDays));
        rules.addElement(new LengthConstraint(minLength, maxLength));
        if (minDistinctChars > 0)
            rules.addElement(new MinDistinctCharacters(minDistinctChars));
        if (isConvertToUpperCase)
            rules.addElement(new CaseRestricted(0));
        if (!isAllowLoginName)
            rules.addElement(new NotUserID());
        if (!isAllowUserName)
            rules.addElement(new NotUserName());
        if (maxDuplicateSequence > 0)
            rules.addElement(new MaxSequentialCharacters(maxDuplicateSequence));
        if (historyLength > 0)
            rules.addElement(new NotRepeated(historyLength));
        // Driven by allowInversion alone, so NotReversed is added even when historyLength is 0 or
        // below.
        if (!allowInversion)
            rules.addElement(new NotReversed(historyLength));
        if (invalidChars.length() > 0)
            rules.addElement(new MayNotContain(invalidChars.toCharArray()));
        if (requiredChars.length() > 0)
            rules.addElement(new MustContain(requiredChars.toCharArray()));
    }

    /**
     * Appends rules and never clears the list, so calling it on a filled set adds more. A -1 field
     * means unspecified. Validity and length rules appear when either bound is above -1, and
     * counts need a value above 0. Character lists must be non-null and non-empty, and a false
     * AllowUserID, AllowUserName or AllowInDictionary adds the matching rule.
     */
    public void setRulesInfo(PasswordRulesInfo rulesInfo)
    {
        //set validity period rule
        if (rulesInfo.getMaxValidityPeriod() > -1 ||
            rulesInfo.getMinValidityPeriod() > -1)
        {
            rules.addElement(new ValidityTimeConstraint(rulesInfo.getMinValidityPeriod(), rulesInfo.getMaxValidityPeriod()));
        }

        //length rules
        if (rulesInfo.getMaxLength() > -1 ||
            rulesInfo.getMinLength() > -1)
        {
            // Example: min 8 with max -1 still creates LengthConstraint(8, -1), passing the -1
            // through.
            rules.addElement(new LengthConstraint(rulesInfo.getMinLength(), rulesInfo.getMaxLength()));
        }
        if (rulesInfo.getMinDistinctCharacters() > 0)
        {
            rules.addElement(new MinDistinctCharacters(rulesInfo.getMinDistinctCharacters()));
        }
        if (rulesInfo.getMinAlphabeticCharacters() > 0)
        {
            rules.addElement(new MinAlphabeticCharacters(rulesInfo.getMinAlphabeticCharacters()));
        }
        if (rulesInfo.getMinDigitCharacters() > 0)
        {
            rules.addElement(new MinDigitCharacters(rulesInfo.getMinDigitCharacters()));
        }

        //userid rules
        if (!rulesInfo.getAllowUserID())
            rules.addElement(new NotUserID());
        if (!rulesInfo.getAllowUserName())
            rules.addElement(new NotUserName());

        //sequence and history rules
        if (rulesInfo.getMaxSequentialCharacters() > 0)
            rules.addElement(new MaxSequentialCharacters(rulesInfo.getMaxSequentialCharacters()));
        if (rulesInfo.getRepeatedHistoryLength() > 0)
            rules.addElement(new NotRepeated(rulesInfo.getRepeatedHistoryLength()));
        if (rulesInfo.getReversedHistoryLength() > 0)
            rules.addElement(new NotReversed(rulesInfo.getReversedHistoryLength()));

        //other rules
        if (rulesInfo.getInvalidChars() != null && rulesInfo.getInvalidChars().length() > 0)
            rules.addElement(new MayNotContain(rulesInfo.getInvalidChars().toCharArray()));
        if (rulesInfo.getRequiredChars() != null && rulesInfo.getRequiredChars().length() > 0)
            rules.addElement(new MustContain(rulesInfo.getRequiredChars().toCharArray()));
        if (rulesInfo.getStartsWithChars() != null && rulesInfo.getStartsWithChars().length() > 0)
            rules.addElement(new StartsWithChar(rulesInfo.getStartsWithChars().toCharArray()));
        if (rulesInfo.getRestrictedToChars() != null && rulesInfo.getRestrictedToChars().length() > 0)
            rules.addElement(new RestrictedTo(rulesInfo.getRestrictedToChars().toCharArray()));
        if (!rulesInfo.getAllowInDictionary())
            rules.addElement(new NotInDictionary());
    }

    /**
     * Starts from PasswordRulesInfo defaults and overwrites fields rule by rule in list order, so
     * a later rule of the same type wins. A rule that matches no branch leaves nothing behind.
     */
    public PasswordRulesInfo getRulesInfo()
    {
        PasswordRulesInfo rulesInfo = new PasswordRulesInfo();
        for (Iterator itor = rules.iterator(); itor.hasNext();)
        {
            Rule rule = (Rule) itor.next();
            if (rule instanceof LengthConstraint)
            {
                rulesInfo.setMaxLength(((LengthConstraint)rule).getMax());
                rulesInfo.setMinLength(((LengthConstraint)rule).getMin());
            }
            if (rule instanceof MinLengthConstraint)
            {
                rulesInfo.setMinLength(((MinLengthConstraint)rule).getMin());
            }
            // The two checks above are plain ifs, but this one heads an else-if chain, so a rule
            // reaches the branches below only when it is not a MaxLengthConstraint.
            if (rule instanceof MaxLengthConstraint)
            {
                rulesInfo.setMaxLength(((MaxLengthConstraint)rule).getMax());
            }
            else if (rule instanceof MaxSequentialCharacters)
            {
                rulesInfo.setMaxSequentialCharacters(((MaxSequentialCharacters)rule).getMax());
            }
            else if (rule instanceof MayNotContain)
            {
                rulesInfo.setInvalidChars(new String(((MayNotContain)rule).getCharList()));
            }
            else if (rule instanceof MinDistinctCharacters)
            {
                rulesInfo.setMinDistinctCharacters(((MinDistinctCharacters)rule).getMin());
            }
            else if (rule instanceof MinAlphabeticCharacters)
            {
                rulesInfo.setMinAlphabeticCharacters(((MinAlphabeticCharacters)rule).getMin());
            }
            else if (rule instanceof MinDigitCharacters)
            {
                rulesInfo.setMinDigitCharacters(((MinDigitCharacters)rule).getMin());
            }
            else if (rule instanceof MustContain)
            {
                rulesInfo.setRequiredChars(new String(((MustContain)rule).getCharList()));
            }
            else if (rule instanceof NotRepeated)
            {
                rulesInfo.setRepeatedHistoryLength(((NotRepeated)rule).getHistoryLength());
            }
            else if (rule instanceof NotReversed)
            {
                rulesInfo.setReversedHistoryLength(((NotReversed)rule).getHistoryLength());
            }
            else if (rule instanceof NotUserID)
            {
                rulesInfo.setAllowUserID(false);
            }
            else if (rule instanceof NotUserIDCaseInsensitive)
            {
                rulesInfo.setAllowUserIDCaseInsensitive(false);
            }
            else if (rule instanceof NotUserName)
            {
                rulesInfo.setAllowUserName(false);
            }
            else if (rule instanceof NotUserNameCaseInsensitive)
            {
                rulesInfo.setAllowUserNameCaseInsensitive(false);
            }
            else if (rule instanceof RestrictedTo)
            {
                rulesInfo.setRestrictedToChars(new String(((RestrictedTo)rule).getCharList()));
            }
            else if (rule instanceof StartsWithChar)
            {
                rulesInfo.setStartsWithChars(new String(((StartsWithChar)rule).getCharList()));
            }
            else if (rule instanceof ValidityTimeConstraint)
            {
                rulesInfo.setMaxValidityPeriod(((ValidityTimeConstraint)rule).getMaxTime());
                rulesInfo.setMinValidityPeriod(((ValidityTimeConstraint)rule).getMinTime());
            }
            else if (rule instanceof NotInDictionary)
            {
                rulesInfo.setAllowInDictionary(false);
            }
        }
        return rulesInfo;
    }

    public ValidationInfo getValidationInfo()
    {
        return validationInfo;
    }

    public void setValidationInfo(ValidationInfo validationInfo)
    {
        this.validationInfo = validationInfo;
    }

    /**
     * Returns the live Vector. join later swaps in a new Vector, so a collection obtained earlier
     * stops reflecting the set.
     */
    public Collection getRules()
    {
        return rules;
    }

    private void add(Rule rule)
    {
        rules.addElement(rule);
    }

    /**
     * Joins each incoming rule into a clone and only then copies the clone's rules into this set.
     * The clone starts out sharing this set's Vector, but join(Rule) replaces the clone's Vector
     * with a copy before changing it, so if a rule throws midway this set still holds its old
     * list. A failing clone is reported as IncompatibleRulesException.
     */
    public void join(RuleSet ruleSet)
    throws IncompatibleRulesException
    {
        RuleSet tempRuleSet = null;
        try
        {
            tempRuleSet = (RuleSet)this.clone();
        }
        catch(Exception e)
        {
            throw new IncompatibleRulesException(this, ruleSet, e.getMessage());
        }


        for (Iterator itor = ruleSet.getRules().iterator(); itor.hasNext();)
        {
            tempRuleSet.join((Rule) itor.next());
        }
        rules = new Vector(tempRuleSet.getRules());
    }

    public boolean join(Rule rule)
    throws IncompatibleRulesException
    {
        // A nested RuleSet is merged rule by rule instead of being added as one element.
        if (rule instanceof RuleSet)
        {
            join((RuleSet) rule);
        }
        else
        {
            // Works on a copy, so an IncompatibleRulesException from any rule's join leaves the
            // list unchanged.
            Vector tempRules = (Vector)rules.clone();
            boolean wasJoined = false;
            // Every held rule is offered the new rule, without stopping at the first that accepts;
            // a rule that returns true has absorbed it. Example: when the set holds a NotUserID
            // and another NotUserID is joined, the held rule returns true, so no second copy is
            // added.
            for (Iterator itor = tempRules.iterator(); itor.hasNext();)
            {
                Rule r = (Rule) itor.next();

                if (r.join(rule))
                {
                    wasJoined = true;
                }
            }
            if (!wasJoined)
            {
                tempRules.add(rule);
            }
            rules = tempRules;
        }
        // Reports true whether the rule was absorbed or appended; failure is signalled only by
        // exception.
        return true;
    }

    public boolean validate(String password, ValidationInfo validationInfo)
    throws InvalidPasswordException
    {
        // Rules run in list order, and the first false ends the check. An InvalidPasswordException
        // from a rule propagates to the caller, and an empty set accepts every password.
        for(int i = 0; i < rules.size(); i++)
        {
            if(!((Rule)rules.elementAt(i)).validate(password, validationInfo))
            {
                return false;
            }
        }
        return true;
    }

    public String generate()
    throws IterationsExceededException
    {
        GenerationTemplate template = new GenerationTemplate();
        constrain(template);
        String test;
        boolean valid;
        boolean done = false;
        iterationsCount = 1;
        while(iterationsCount < ITERATION_LIMIT)
        {
            test = template.generateRandom();
            valid = true;
            for (Iterator itor = rules.iterator(); itor.hasNext();)
            {
                Rule rule = (Rule) itor.next();
                boolean testResult = false;
                try
                {
                    // With a null ValidationInfo, rules that need it, such as NotUserID and
                    // NotUserName, accept. A thrown rejection counts as a plain failure, so the
                    // loop moves on to the next candidate.
                    testResult = rule.validate(test, null);
                }
                catch(InvalidPasswordException testE)
                {
                    testResult = false;
                }
                if(!testResult)
                {
                    valid = false;
                    // The remaining rules need no test once one rejects this candidate.
                    break;
                }
            }
            if (valid)
            {
                return test;
            }
            iterationsCount++;
        }
        // Reached after 199 rejected candidates, carrying iterationsCount, which is 200 by then.
        throw new IterationsExceededException(iterationsCount);
    }

    /**
     * Calls every rule's constrain twice in list order, so in the second pass each rule acts on
     * the template as left by all rules of the first pass. RestrictedTo, for one, reads
     * template.getSize() to decide how many positions to fill.
     */
    public void constrain(GenerationTemplate template)
    {
        for (Iterator itor = rules.iterator(); itor.hasNext();)
        {
            Rule rule = (Rule) itor.next();
            rule.constrain(template);
        }
        for (Iterator itor = rules.iterator(); itor.hasNext();)
        {
            Rule rule = (Rule) itor.next();
            rule.constrain(template);
        }
    }
}
