/*
 * Models a password to be generated as a list of positions, each with its own set of allowed
 * characters, and produces a random password by picking one character per position. Rules shape a
 * template before generation: increaseBy and decreaseBy change its length, addChars widens every
 * position, and allUpperCase, allLowerCase and setCharListAt narrow positions. New positions start
 * from a lazily built default list of letters that is shared and cloned per position. All
 * instances draw from one shared SecureRandom.
 */
package com.ibm.passwordrules;

import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Random;
import java.util.Vector;

public class GenerationTemplate {    
    public static final int DEFAULT_SIZE = 8;
    private int initialSize;
    /**
     * One Vector of Character per password position, in order.
     */
    private Vector templateList = null;
    private static Random random = null;
    private static Vector defaultCharList = null;
    
    public GenerationTemplate() {
        this.initialSize = DEFAULT_SIZE;
        initialize();
    }

    public GenerationTemplate(int initialSize) {
        this.initialSize = initialSize;
        initialize();
    }

    private void initialize() {        
        templateList = new Vector();
        increaseBy(initialSize);    
    }
        
    /**
     * Each character is drawn uniformly from its position's list, so every list must be nonempty
     * here or nextInt throws. With the default eight positions of 52 letters each, a call yields
     * an eight-letter string.
     */
    public String generateRandom() {
        String generatedString = "";
        
        for(int i=0;i<templateList.size();i++) {
            Vector charList = (Vector)templateList.elementAt(i);
            int index = getRandom().nextInt(charList.size());
            Character c = (Character)charList.elementAt(index);
            generatedString = generatedString + c.toString();
        }
        
        return generatedString;
    }
    
    public void increaseBy(int numChars) {
        for(int i=0;i<numChars;i++) {
            templateList.addElement(newCharList());
        }
    }

    /**
     * Removes positions from the end; asking to remove more than getSize() positions throws once
     * the list is empty.
     */
    public void decreaseBy(int numChars) {
        for(int i=0;i<numChars;i++) {
            templateList.removeElementAt(templateList.size()-1);
        }
    }    
    
    public int getSize() {
        return templateList.size();
    }
    
    /**
     * Appends each given character to every position that lacks it, so repeated calls add no
     * duplicates that would skew the random pick.
     */
    public void addChars(char[] list) {
        Iterator itor = templateList.iterator();        
        while(itor.hasNext()) {
            Vector charList = (Vector)itor.next();
            for(int i=0;i<list.length;i++) {
                Character c = new Character(list[i]);
                if(!charList.contains(c)) {
                    charList.addElement(c);
                }
            }
        }
    }
    
    public void removeChars(char[] charList) {
        
    }
    
    /**
     * Walks a copy of each position's list while removing from the original, which avoids
     * modifying the Vector being iterated. Only lower-case letters are removed, so digits added
     * earlier stay.
     */
    public void allUpperCase() {
        Iterator itor = templateList.iterator();        
        while(itor.hasNext()) {
            Vector charList = (Vector)itor.next();
            Vector tempList = new Vector(charList);
            Iterator charItor = tempList.iterator();
            while(charItor.hasNext()) {
                Character c = (Character)charItor.next();
                if(Character.getType(c.charValue())==Character.LOWERCASE_LETTER) {
                    charList.removeElement(c);
                }
            }            
        }        
    }

    /**
     * Mirror of allUpperCase, dropping upper-case letters from every position.
     */
    public void allLowerCase() {
        Iterator itor = templateList.iterator();        
        while(itor.hasNext()) {
            Vector charList = (Vector)itor.next();
            Vector tempList = new Vector(charList);
            Iterator charItor = tempList.iterator();
            while(charItor.hasNext()) {
                Character c = (Character)charItor.next();
                if(Character.getType(c.charValue())==Character.UPPERCASE_LETTER) {
                    charList.removeElement(c);
                }
            }            
        }                
    }
    
    /**
     * Replaces the allowed characters at one existing position; index must be below getSize().
     */
    public void setCharListAt(char[] charList, int index) {
        Vector charV = new Vector();
        for(int i=0;i<charList.length;i++) {
            charV.addElement(new Character(charList[i]));
        }
        templateList.setElementAt(charV,index);
    }

    /**
     * The shared default holds the characters below 128 that are upper-case letters, lower-case
     * letters or letter numbers, which in that range are A–Z and a–z. Each position gets its own
     * clone, so narrowing one position does not change the others or the default.
     */
    private Vector newCharList() {
        if(defaultCharList==null) {        
            defaultCharList = new Vector();
            for(char c=0;c<128;c++) {
                switch(Character.getType(c)) {
                case Character.UPPERCASE_LETTER:
                case Character.LOWERCASE_LETTER:
                case Character.LETTER_NUMBER:
                        defaultCharList.addElement(new Character(c));
                        break;
                }
            }
        }
        return (Vector)(defaultCharList.clone());
    }
    
    private static Random getRandom() {
        if(random==null) {
            random = new SecureRandom();
        }
        return random;
    }
}
