package com.ibm.license.mgmt.core.processors;

import java.util.StringTokenizer;

/**
 * Scores how well a processor group word matches a processor brandstring by running up to five
 * progressively looser checks and stopping at the first that matches.
 */
public class ProcessorBrandstringMatcher {

    /**
     * characters used to tokenize a string
     */
    private static final String DELIMITERS = " -";

    /**
     * pattern used to tokenize a word which is a reversed brandstring.
     * it tokenize the string before a capital letters, when the character
     * before is not a capital letter (it means a word start with an upper case)
     * and when a word start with an upper case.
     * it also tokenize a string before a digit and after a digit (4096K becomes 4096 K)
     */
    private static final String LETTERS_AND_DIGITS_PATTERN = "(?=[A-Z][a-z])|" +
            "(?<=[^A-Z])(?=[A-Z])|(?<=\\d)(?=\\D)|(?<=\\D)(?=\\d)";

    /**
     * pattern used to remove copyrights sings (R),(r),(TM) and (tm)  
     */
    private static final String COPYRIGHTS_PATTERN = "\\(TM\\)|\\(tm\\)|\\(R\\)|\\(r\\)";

    /**
     * pattern used to remove number of cores names from string before group will be compared.
     */ 
    private static final String CORES_NUMBER_PATTERN = "(single\\-core)|(dual\\-core)|(quad\\-core)|"
        + "(hexa\\-core)|(octi\\-core)|(deca\\-core)|(singlecore)|(dualcore)|(quadcore)|"
        + "(hexacore)|(octicore)|(decacore)";

    /**
     * If data in the word is null or empty, the result is NOT_APPLICABLE
     * If data in the brandstring is null or empty, the result is NOT_APPLICABLE
     * If word is contained inside the brandstring, the result is MATCH with the length
     * of the word
     * If word is not contained inside the brandstring, we split the word with
     * special characters and pattern search capital and numbers to split the word.
     * If each part of the word is contained into the brandstring, the result is MATCH
     * with the sum of the length of each partition
     * If one of the word parts is not contained into the brandstring, the result is NOT_MATCH
     * @param word
     * @param brandstring
     * @param maxLevel
     * @param isBrand 
     * @return
     */
    public static ProcessorMatchLevel match(String word, String brandstring,
            ProcessorMatchLevel maxLevel, boolean isBrand) {
        // Stays null until a step matches; a null result at the end becomes NOT_MATCH.
        ProcessorMatchLevel result = null;
        if ((word == null) || (word.length() == 0)) {
            result = new ProcessorMatchLevel(ProcessorMatchLevel.NOT_APPLICABLE, 0);
        } else if ((brandstring == null) || (brandstring.length() == 0)) {
            result = new ProcessorMatchLevel(ProcessorMatchLevel.NOT_APPLICABLE, 0);
        } else {
            //1-st step: try to match complete brandstring with pattern
            if (contains(word.toLowerCase(), brandstring.toLowerCase())) {
                // The score is the word's own length. For example, "xeon" found in "intel xeon e7"
                // scores 4.
                result = new ProcessorMatchLevel(ProcessorMatchLevel.MATCH, word.length());
            //2-nd step: match group and pattern - copyrights sings (R),(r),(TM) and (tm) removed
            //e.g "Intel(R) Xeon(R) E7-L8867" group should match pattern "Intel Xeon E7-L8867"
            //and "Intel Xeon(R) E7-8867" group should match pattern "Intel Xeon E7-8867"
            }  else if (contains(word.toLowerCase(), 
                    removeCopyrights(brandstring.toLowerCase(), COPYRIGHTS_PATTERN))) {
                result = new ProcessorMatchLevel(ProcessorMatchLevel.MATCH, word.length());
            } else {
                //3-rd step: match each element in pattern inside group
                //cleaned of all white spaces and '-'
                int score = containsEachElement(word.toLowerCase(),
                        brandstring.toLowerCase(), DELIMITERS);
                // A score of 1 is rejected, so a word whose only token is a single character never
                // matches here. A score of 0 means a token was missing or the word held nothing
                // but delimiters. For example, "e7-l8867" gives 2 + 5 = 7.
                if (score > 1) {
                    result = new ProcessorMatchLevel(ProcessorMatchLevel.MATCH, score);
                }
                //4-th step: match each element in pattern inside group
                if (result == null) {
                    // The word keeps its original case so the split pattern can find capital
                    // letters. Passing false makes every comparison lowercase.
                    score = containsEachElement(word, brandstring, DELIMITERS, LETTERS_AND_DIGITS_PATTERN, false);
                    if (score > 1) {
                        result = new ProcessorMatchLevel(ProcessorMatchLevel.MATCH, score);
                    }
                }
                //5-th step: after removing number of cores from pattern, try to match with group
                //e.g group "IBM POWER8" should match pattern "IBM POWER8 QuadCore"
                if ((result == null) && (isBrand)) {
                    // Trimmed because removing the core name leaves the surrounding space. If the
                    // word held only a core-count name it becomes empty. Every brandstring
                    // contains the empty string, so the result is MATCH with score 0.
                    word = word.toLowerCase().replaceAll(CORES_NUMBER_PATTERN, "").trim();
                    if (contains(word, brandstring.toLowerCase())) {
                        result = new ProcessorMatchLevel(ProcessorMatchLevel.MATCH, word.length());
                    }
                }
            }
        }
        //if no results were met then return NOT_MATCH
        if (result == null) {
            result = new ProcessorMatchLevel(ProcessorMatchLevel.NOT_MATCH, 0);
        }
        return result;
    }

    /**
     * Return true if word is contained into the brandstring
     * @param word word to check
     * @param brandstring contains brandstring
     * @return true if the word is contained into the brandstring
     */
    private static boolean contains(String word, String brandstring) {
        boolean result = false;
        // Plain substring test. An empty word is always contained.
        if (brandstring.contains(word)) {
            result = true;
        }
        return result;
    }

    /**
     * Tokenize word and check if each tokenize elements are contained inside 
     * brandstring. If true, it return the score of the word obtain by adding the 
     * length of each tokenize part, or return 0 if at least one element is not 
     * contained inside brandstring
     * @param word word to check
     * @param brandstring brandstring that contains word
     * @param delimiters characters to tokenize the word
     * @return the score or 0
     */
    private static int containsEachElement(String word, String brandstring, String delimiters) {
        int result = 0;

        // StringTokenizer never returns empty tokens, so runs of spaces or '-' act as one
        // delimiter.
        StringTokenizer tokenizer = new StringTokenizer(word, delimiters);
        while (tokenizer.hasMoreElements()) {
            String token = tokenizer.nextToken();
            if (brandstring.contains(token)) {
                result += token.length();
            } else {
                // Resets the partial sum so that earlier matched tokens do not count when a later
                // token fails.
                result = 0;
                break;
            }
        }
        return result;
    }

    /**
     * Tokenize word and check if each tokenize elements are contained inside 
     * brandstring. If true, it return the score of the word obtain by adding the 
     * length of each tokenize part, or return 0 if at least one element is not 
     * contained inside brandstring.
     * Use a pattern to tokenize word that contains letters of the same words in different cases.
     * Single characters in sequence are joined and the joined part is only checked
     * when it is longer than one character.
     * e.g IntelXeonE7 will be transform to Intel-Xeon-E7
     * e.g X86i3 will be transform to X-86-i3
     * e.g CpU1XYZ will be transform to Cp-U1-XYZ
     * 
     * @param word word to check
     * @param brandstring brandstring that contains word
     * @param delimiters characters to tokenize the word
     * @param delimiterPattern pattern to tokenize the part of word after the first tokenization
     * @return the score or 0
     */
    private static int containsEachElement(String word, String brandstring, String delimiters,
            String delimiterPattern, boolean caseSensitive) {
        int result = 0;

        // The score accumulates across all tokens, and any failing element resets it to 0 for the
        // whole word.
        StringTokenizer tokenizer = new StringTokenizer(word, delimiters);
        while (tokenizer.hasMoreElements()) {
            String token = tokenizer.nextToken();
            //if token is IntelXeon, it will be splt into Intel-Xeon
            //if token is CpU1XYZ, it will be split into Cp-U1-XYZ
            String wordFromSingleLetters = "";
            // The split is zero-width, so no characters are lost. For example, "IntelXeonE7"
            // splits into "Intel", "Xeon", "E", "7". The one-character "E" and "7" are joined back
            // into "E7" and checked together, giving a score of 5 + 4 + 2 = 11.
            for (String elem : token.split(delimiterPattern)) {
                // Each single character must appear on its own before it is appended to the run. A
                // single character adds to the score only as part of a run longer than one
                // character.
                if (elem.length() <= 1) {
                    //add letters one by one until the number of letters contained is greater than one
                    wordFromSingleLetters += elem;
                    if (!caseSensitive && !brandstring.toLowerCase().contains(elem.toLowerCase())) {
                        result = 0; 
                        break;
                    } else if (caseSensitive && !brandstring.contains(elem)) {
                        result = 0; 
                        break;                  
                    }
                } else {
                    //the number of letters contained is greater than one, check it
                    if (wordFromSingleLetters.length() > 1) {
                        if (!caseSensitive && !brandstring.toLowerCase().contains(
                                wordFromSingleLetters.toLowerCase())) {
                            result = 0; 
                            break;
                        } else if (caseSensitive && !brandstring.contains(wordFromSingleLetters)) {
                            result = 0; 
                            break;  
                        }
                        result += wordFromSingleLetters.length();
                        wordFromSingleLetters = "";
                    }

                    //now check also the part of the string that is not in sequence
                    if (!caseSensitive && !brandstring.toLowerCase().contains(elem.toLowerCase())) {
                        result = 0; 
                        break;
                    } else if (caseSensitive && !brandstring.contains(elem)) {
                        result = 0; 
                        break;
                    }

                    //all char are into brandstring, add the length and continue
                    result += elem.length();
                }               
            }

            //check the end of word
            if (wordFromSingleLetters.length() > 1) {
                if (!caseSensitive && !brandstring.toLowerCase().contains(
                        wordFromSingleLetters.toLowerCase())) {
                    result = 0; 
                    break;
                } else if (caseSensitive && !brandstring.contains(wordFromSingleLetters)) {
                    result = 0; 
                    break;  
                }
                result += wordFromSingleLetters.length();
            }

            //if the result is not 0, continue 

            if (result == 0) {
                // Reaching 0 ends the loop even without a failed check. A first token that is a
                // lone character adds nothing, so the word scores 0.
                break;
            }
        }
        return result;
    }

    /**
     * Remove COPYRIGHTS_PATTERN from brandstring.
     *
     * @param brandstring full brandstring with copyrights, e.g "Intel(R) Xeon(R) E7-L8867"
     * @param pattern the pattern in the brandstring that should be removed
     * @return return brandstring without copyrights (R) and (r) e.g  "Intel Xeon E7-L8867".
     */
    private static String removeCopyrights(String brandstring, String pattern) {
        // The pattern is a regex. The caller lowercases the brandstring first, so only the "(tm)"
        // and "(r)" alternatives can match. For example, "intel(r) xeon(r) e7" becomes "intel xeon
        // e7".
        String bs = brandstring.replaceAll(pattern, "");
        return bs;
    }
}
