/*
 * Turns an LDAP filter syntax tree, as produced by an ANTLR parser, into the DSML v2 Filter object
 * model. The filter method reads one node, switches on its token type and builds a Filter holding
 * a FilterGroup with exactly one kind of match set. The any and filterList helpers handle the
 * repeated parts, and filter calls itself for nested filters. All three methods share the
 * inherited _retTree field: each one leaves there the node after what it consumed, and the caller
 * must read it right after the call.
 */
package com.ibm.dsml2.filter;

import antlr.NoViableAltException;
import antlr.RecognitionException;
import antlr.TreeParser;
import antlr.collections.AST;

import com.ibm.dsml2.parser.And;
import com.ibm.dsml2.parser.ApproxMatch;
import com.ibm.dsml2.parser.EqualityMatch;
import com.ibm.dsml2.parser.ExtensibleMatch;
import com.ibm.dsml2.parser.Filter;
import com.ibm.dsml2.parser.FilterGroup;
import com.ibm.dsml2.parser.FilterSet;
import com.ibm.dsml2.parser.GreaterOrEqual;
import com.ibm.dsml2.parser.LessOrEqual;
import com.ibm.dsml2.parser.Not;
import com.ibm.dsml2.parser.Or;
import com.ibm.dsml2.parser.Present;
import com.ibm.dsml2.parser.Substrings;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class DSML2FilterGenerator extends TreeParser
       implements LdapFilterParserTokenTypes {
  /**
   * The token names let ANTLR error messages show names instead of token numbers.
   */
  public DSML2FilterGenerator() {
    tokenNames = _tokenNames;
  }

	/**
	 * Reads the subtree rooted at _t and returns its Filter, leaving the following sibling in
	 * _retTree; on a recognition error the error is reported and the result may still be null.
	 */
	public final Filter  filter(AST _t) throws RecognitionException {
		Filter dsml2Filter = null;;
		
		AST filter_AST_in = (_t == ASTNULL) ? null : _t;
		AST attr1 = null;
		AST value1 = null;
		AST attr2 = null;
		AST value2 = null;
		AST attr3 = null;
		AST value3 = null;
		AST attr4 = null;
		AST value4 = null;
		AST attr5 = null;
		AST initial = null;
		AST fin = null;
		AST attr6 = null;
		AST attr7 = null;
		AST dn7 = null;
		AST matchingRule7 = null;
		AST value7 = null;
		Filter inner = null;
		Collection anyValues = null;
		And and = null;
		Or or = null;
		
		try {      // for error handling
			
			// Mapping a missing node to ASTNULL lets the switch run on empty input, and that input
			// then reaches the default branch as an error.
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			// Each comparison node has two children, ATTR then VALUE, and their texts become the
			// name and value of the match.
			case EQ:
			{
				AST __t7 = _t;
				AST tmp1_AST_in = _t;
				match(_t,EQ);
				_t = _t.getFirstChild();
				attr1 = _t;
				match(_t,ATTR);
				_t = _t.getNextSibling();
				value1 = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				EqualityMatch equalityMatch = new EqualityMatch();
				equalityMatch.setName(attr1.getText());
				equalityMatch.setValue(value1.getText());
				filterGroup.setEqualityMatch(equalityMatch);
				dsml2Filter.setFilterGroup(filterGroup);
				
				// Going back to the saved root and then to its sibling moves the caller past the
				// whole subtree, not just past the children read here.
				_t = __t7;
				_t = _t.getNextSibling();
				break;
			}
			case APPROX:
			{
				AST __t8 = _t;
				AST tmp2_AST_in = _t;
				match(_t,APPROX);
				_t = _t.getFirstChild();
				attr2 = _t;
				match(_t,ATTR);
				_t = _t.getNextSibling();
				value2 = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				ApproxMatch approxMatch = new ApproxMatch();
				approxMatch.setName(attr2.getText());
				approxMatch.setValue(value2.getText());
				filterGroup.setApproxMatch(approxMatch);
				dsml2Filter.setFilterGroup(filterGroup);
				
				_t = __t8;
				_t = _t.getNextSibling();
				break;
			}
			case LTE:
			{
				AST __t9 = _t;
				AST tmp3_AST_in = _t;
				match(_t,LTE);
				_t = _t.getFirstChild();
				attr3 = _t;
				match(_t,ATTR);
				_t = _t.getNextSibling();
				value3 = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				LessOrEqual lessOrEqual = new LessOrEqual();
				lessOrEqual.setName(attr3.getText());
				lessOrEqual.setValue(value3.getText());
				filterGroup.setLessOrEqual(lessOrEqual);
				dsml2Filter.setFilterGroup(filterGroup);
				
				_t = __t9;
				_t = _t.getNextSibling();
				break;
			}
			case GTE:
			{
				AST __t10 = _t;
				AST tmp4_AST_in = _t;
				match(_t,GTE);
				_t = _t.getFirstChild();
				attr4 = _t;
				match(_t,ATTR);
				_t = _t.getNextSibling();
				value4 = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				GreaterOrEqual greaterOrEqual = new GreaterOrEqual();
				greaterOrEqual.setName(attr4.getText());
				greaterOrEqual.setValue(value4.getText());
				filterGroup.setGreaterOrEqual(greaterOrEqual);
				dsml2Filter.setFilterGroup(filterGroup);
				
				_t = __t10;
				_t = _t.getNextSibling();
				break;
			}
			case SUB:
			{
				AST __t11 = _t;
				AST tmp5_AST_in = _t;
				match(_t,SUB);
				_t = _t.getFirstChild();
				attr5 = _t;
				match(_t,ATTR);
				_t = _t.getNextSibling();
				initial = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				// any reads the chain of STAR nodes and leaves the final VALUE node in _retTree
				// for the match below.
				anyValues=any(_t);
				_t = _retTree;
				fin = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				Substrings substrings = new Substrings();
				substrings.setName(attr5.getText());
				substrings.setInitial(initial.getText());
				Iterator it = anyValues.iterator();
				// The collected middle values are copied into an array in the order any returned
				// them.
				String result[] = new String[anyValues.size()];
				int i = 0;
				int size = anyValues.size();
				for ( ; i < size ; i++ ) 
				{
				  result[i] = (String) it.next();
				}
				substrings.setAny(result);
				substrings.setFinal(fin.getText());
				filterGroup.setSubstrings(substrings);
				dsml2Filter.setFilterGroup(filterGroup);
				
				_t = __t11;
				_t = _t.getNextSibling();
				break;
			}
			case PRESENT:
			{
				AST __t12 = _t;
				AST tmp6_AST_in = _t;
				match(_t,PRESENT);
				_t = _t.getFirstChild();
				attr6 = _t;
				match(_t,ATTR);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				Present present = new Present();
				present.setName(attr6.getText());
				filterGroup.setPresent(present);
				dsml2Filter.setFilterGroup(filterGroup);
				
				_t = __t12;
				_t = _t.getNextSibling();
				break;
			}
			// Token type 21 is listed as ASSIGN in the name table. Its children are an optional
			// ATTR, an optional DN, an optional COLON followed by an ATTR for the matching rule,
			// and then a required VALUE.
			case 21:
			{
				AST __t13 = _t;
				AST tmp7_AST_in = _t;
				match(_t,21);
				_t = _t.getFirstChild();
				{
					// Each optional part is chosen by looking at the current token; any token that
					// cannot come next throws NoViableAltException.
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case ATTR:
					{
						attr7 = _t;
						match(_t,ATTR);
						_t = _t.getNextSibling();
						break;
					}
					case VALUE:
					case DN:
					case COLON:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
				}
				{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case VALUE:
					case COLON:
					{
						break;
					}
					case DN:
					{
						dn7 = _t;
						match(_t,DN);
						_t = _t.getNextSibling();
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
				}
				{
					if (_t==null) _t=ASTNULL;
					switch ( _t.getType()) {
					case VALUE:
					{
						break;
					}
					case COLON:
					{
						AST tmp8_AST_in = _t;
						match(_t,COLON);
						_t = _t.getNextSibling();
						matchingRule7 = _t;
						match(_t,ATTR);
						_t = _t.getNextSibling();
						break;
					}
					default:
					{
						throw new NoViableAltException(_t);
					}
					}
				}
				value7 = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				ExtensibleMatch extensibleMatch = new ExtensibleMatch();
				// The ATTR text is used as the name when present, and otherwise the DN text; with
				// neither, no name is set.
				if (attr7 != null)
				      extensibleMatch.setName(attr7.getText());
				    else if (dn7 != null)
				      extensibleMatch.setName(dn7.getText());
				extensibleMatch.setValue(value7.getText());
				if (matchingRule7 != null)
				      extensibleMatch.setMatchingRule(matchingRule7.getText());
				// The presence of a DN node alone sets the dnAttributes flag, independent of which
				// text became the name.
				if (dn7 != null)
				      extensibleMatch.setDnAttributes(true);
				filterGroup.setExtensibleMatch(extensibleMatch);
				dsml2Filter.setFilterGroup(filterGroup);
				
				_t = __t13;
				_t = _t.getNextSibling();
				break;
			}
			case AMP:
			{
				AST __t14 = _t;
				AST tmp9_AST_in = _t;
				match(_t,AMP);
				_t = _t.getFirstChild();
				
				// The And is created before filterList runs because filterList adds each child
				// group straight into it.
				and = new And();
				
				filterList(_t,and);
				_t = _retTree;
				
				_t = __t14;
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				filterGroup.setAnd(and);
				dsml2Filter.setFilterGroup(filterGroup);
				
				break;
			}
			case PIPE:
			{
				AST __t15 = _t;
				AST tmp10_AST_in = _t;
				match(_t,PIPE);
				_t = _t.getFirstChild();
				
				or = new Or();
				
				filterList(_t,or);
				_t = _retTree;
				
				_t = __t15;
				_t = _t.getNextSibling();
				
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				filterGroup.setOr(or);
				dsml2Filter.setFilterGroup(filterGroup);
				
				break;
			}
			case EXCLAIM:
			{
				AST __t16 = _t;
				AST tmp11_AST_in = _t;
				match(_t,EXCLAIM);
				_t = _t.getFirstChild();
				// A negated filter has one child filter, read by calling filter recursively.
				inner=filter(_t);
				_t = _retTree;
				_t = __t16;
				_t = _t.getNextSibling();
				
				Not not = new Not();
				// Not takes the inner filter's FilterGroup, not its Filter wrapper.
				not.setFilterGroup(inner.getFilterGroup());
				dsml2Filter = new Filter();
				FilterGroup filterGroup = new FilterGroup();
				filterGroup.setNot(not);
				dsml2Filter.setFilterGroup(filterGroup);
				
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			// After reporting, the parser skips to the next sibling so the caller can go on with
			// what follows.
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		// Callers read _retTree right after the call to learn where to continue.
		_retTree = _t;
		return dsml2Filter;
	}
	
	/**
	 * Collects the middle substring values from nested STAR nodes, each holding a VALUE and
	 * possibly another STAR.
	 */
	private final Collection  any(AST _t) throws RecognitionException {
		Collection list = null;;
		
		AST any_AST_in = (_t == ASTNULL) ? null : _t;
		AST value5 = null;
		Collection anyList = null;
		
		try {      // for error handling
			
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			// Type 3 is NULL_TREE_LOOKAHEAD in the name table, meaning no more children. Returning
			// null here leaves a following VALUE for the caller to take as the final part.
			case 3:
			case VALUE:
			{
				list=null;
				break;
			}
			case STAR:
			{
				AST __t18 = _t;
				AST tmp12_AST_in = _t;
				match(_t,STAR);
				_t = _t.getFirstChild();
				value5 = _t;
				match(_t,VALUE);
				_t = _t.getNextSibling();
				anyList=any(_t);
				_t = _retTree;
				_t = __t18;
				_t = _t.getNextSibling();
				
				// The innermost STAR creates the list, and each outer level appends after the
				// deeper ones. So STAR(a, STAR(b)) returns [b, a].
				if ( anyList == null )
				list = new ArrayList();
				else
				list = anyList;
				list.add(value5.getText());
				
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
		return list;
	}
	
	/**
	 * Adds every filter in a comma-joined list to the given And or Or, which the caller has
	 * already created.
	 */
	private final void filterList(AST _t,
		FilterSet parent
	) throws RecognitionException {
		
		AST filterList_AST_in = (_t == ASTNULL) ? null : _t;
		Filter f = null;
		
		try {      // for error handling
			if (_t==null) _t=ASTNULL;
			switch ( _t.getType()) {
			case EQ:
			case APPROX:
			case LTE:
			case GTE:
			case SUB:
			case PRESENT:
			case 21:
			case AMP:
			case PIPE:
			case EXCLAIM:
			{
				// A single filter with no COMMA ends the list and is added at once.
				f=filter(_t);
				_t = _retTree;
				parent.addFilterGroup(f.getFilterGroup());
				break;
			}
			// The rest of the list is added before this node's own filter. So COMMA(f1, COMMA(f2,
			// f3)) adds f3, then f2, then f1.
			case COMMA:
			{
				AST __t14 = _t;
				AST tmp13_AST_in = _t;
				match(_t,COMMA);
				_t = _t.getFirstChild();
				f=filter(_t);
				_t = _retTree;
				filterList(_t,parent);
				_t = _retTree;
				_t = __t14;
				_t = _t.getNextSibling();
				parent.addFilterGroup(f.getFilterGroup());
				break;
			}
			default:
			{
				throw new NoViableAltException(_t);
			}
			}
		}
		catch (RecognitionException ex) {
			reportError(ex);
			if (_t!=null) {_t = _t.getNextSibling();}
		}
		_retTree = _t;
	}
	
	
	/**
	 * The names are indexed by token type, so their order must follow the numbering of the token
	 * constants used in the switches above.
	 */
	public static final String[] _tokenNames = {
		"<0>",
		"EOF",
		"<2>",
		"NULL_TREE_LOOKAHEAD",
		"COMMA",
		"SUB",
		"PRESENT",
		"LPAREN",
		"RPAREN",
		"AMP",
		"PIPE",
		"EXCLAIM",
		"ATTR",
		"EQ",
		"APPROX",
		"LTE",
		"GTE",
		"VALUE",
		"STAR",
		"DN",
		"COLON",
		"ASSIGN",
		"WS",
		"LETTER",
		"DIGIT",
		"HEXDIGIT",
		"ESCAPE"
	};
	
	}
