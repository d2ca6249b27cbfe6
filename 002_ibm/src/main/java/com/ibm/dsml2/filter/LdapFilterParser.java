package com.ibm.dsml2.filter;

import antlr.ASTFactory;
import antlr.ASTPair;
import antlr.LLkParser;
import antlr.NoViableAltException;
import antlr.ParserSharedInputState;
import antlr.RecognitionException;
import antlr.Token;
import antlr.TokenBuffer;
import antlr.TokenStream;
import antlr.TokenStreamException;
import antlr.collections.AST;
import antlr.collections.impl.ASTArray;
import antlr.collections.impl.BitSet;

/**
 * Recursive-descent parser that turns a token stream for a parenthesized search filter into a tree
 * of AST nodes. Each rule method parses one construct and leaves its tree in the inherited
 * returnAST field, and the caller reads that field right after the call. Only filter() is public,
 * so it is the entry point, and callers read its result through getAST().
 */
public class LdapFilterParser extends LLkParser
       implements LdapFilterParserTokenTypes
 {

/**
 * Uses k tokens of lookahead. buildTokenTypeASTClassMap must run before the ASTFactory is built,
 * because the factory is handed the map that method fills in.
 */
protected LdapFilterParser(TokenBuffer tokenBuf, int k) {
  super(tokenBuf,k);
  // tokenNames is indexed by token type and supplies the names shown in error reports.
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

/**
 * The public form fixes lookahead at two tokens, which item(), simple() and any() need because
 * they test LA(2).
 */
public LdapFilterParser(TokenBuffer tokenBuf) {
  this(tokenBuf,2);
}

/**
 * Same setup as the buffer constructor, but tokens are read straight from a token stream.
 */
protected LdapFilterParser(TokenStream lexer, int k) {
  super(lexer,k);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

/**
 * Two-token lookahead over a token stream, which is the usual way to wrap a lexer.
 */
public LdapFilterParser(TokenStream lexer) {
  this(lexer,2);
}

/**
 * Shares input state with another parser, so both use one token position and one guessing counter;
 * lookahead is fixed at two.
 */
public LdapFilterParser(ParserSharedInputState state) {
  super(state,2);
  tokenNames = _tokenNames;
  buildTokenTypeASTClassMap();
  astFactory = new ASTFactory(getTokenTypeToASTClassMap());
}

	/**
	 * Parses one parenthesized filter: an opening token, one filterComp and a closing token. It
	 * leaves the component's tree in returnAST, with no nodes for the parentheses, so "(cn=bob)"
	 * yields EQ(cn, bob) from simple().
	 */
	public final void filter() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST filter_AST = null;
		
		try {      // for error handling
			match(LPAREN);
			filterComp();
			// Only one child is ever added here, so the root is the component's own tree.
			astFactory.addASTChild(currentAST, returnAST);
			match(RPAREN);
			filter_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			// Every rule handles errors the same way. Outside a guess (guessing is 0) the error is
			// reported, one token is consumed, tokens are skipped up to a stop set, and the method
			// returns whatever tree it had, possibly null. Inside a guess the exception is
			// rethrown, so the enclosing predicate in item() fails instead of recovering.
			if (inputState.guessing==0) {
				reportError(ex);
				// Consuming at least one token guarantees progress, so recovery cannot stall on
				// the same bad token.
				consume();
				// Skips tokens until the next one is in _tokenSet_0 or input ends, so the caller
				// can resume there.
				consumeUntil(_tokenSet_0);
			} else {
			  throw ex;
			}
		}
		returnAST = filter_AST;
	}
	
	/**
	 * Chooses, from the single next token, which kind of component follows the opening
	 * parenthesis, and passes that component's tree through unchanged.
	 */
	private final void filterComp() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST filterComp_AST = null;
		
		try {      // for error handling
			// The numeric cases are token types. Each names a token that can start only its own
			// alternative, so one token of lookahead decides here.
			switch ( LA(1)) {
			case 9:
			{
				and();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = currentAST.root;
				break;
			}
			case 10:
			{
				or();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = currentAST.root;
				break;
			}
			case 11:
			{
				not();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = currentAST.root;
				break;
			}
			// Both of these token types can start an attribute test, so the finer choice is left
			// to item(), which looks further ahead.
			case 12:
			case 19:
			{
				item();
				astFactory.addASTChild(currentAST, returnAST);
				filterComp_AST = currentAST.root;
				break;
			}
			// Any other token cannot start a component, and the error goes to the catch below.
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = filterComp_AST;
	}
	
	/**
	 * Parses an AND operator and its filter list, with the operator token as root. "(&(a=1)(b=2))"
	 * gives AMP(COMMA(EQ(a,1), EQ(b,2))), while a one-member list gives AMP(EQ(a,1)) with no COMMA
	 * node.
	 */
	private final void and() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST and_AST = null;
		
		try {      // for error handling
			AST tmp1_AST = null;
			tmp1_AST = astFactory.create(LT(1));
			// The node is made root before its token is matched, so the children added afterwards
			// hang under it.
			astFactory.makeASTRoot(currentAST, tmp1_AST);
			match(AMP);
			filterList();
			astFactory.addASTChild(currentAST, returnAST);
			and_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = and_AST;
	}
	
	/**
	 * Same shape as and(), with the OR token as root over the filterList() tree.
	 */
	private final void or() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST or_AST = null;
		
		try {      // for error handling
			AST tmp3_AST = null;
			tmp3_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp3_AST);
			match(PIPE);
			filterList();
			astFactory.addASTChild(currentAST, returnAST);
			or_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = or_AST;
	}
	
	/**
	 * Parses a negation whose operand is a full parenthesized filter rather than a list, so the
	 * tree is EXCLAIM(operand) with exactly one child.
	 */
	private final void not() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST not_AST = null;
		
		try {      // for error handling
			AST tmp5_AST = null;
			tmp5_AST = astFactory.create(LT(1));
			astFactory.makeASTRoot(currentAST, tmp5_AST);
			match(EXCLAIM);
			// Recursing through filter() lets negations and operators nest to any depth.
			filter();
			astFactory.addASTChild(currentAST, returnAST);
			not_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = not_AST;
	}
	
	/**
	 * Picks among attribute-test forms by trying syntactic predicates in a fixed order. Each guess
	 * matches tokens without building trees and then rewinds; the first form that matched is
	 * parsed for real. Order matters: "cn=*)" fits both the presence and the substring guess, so
	 * presence is tried first and wins. "cn=ab)" fits the simple guess, but "cn=ab*)" fails it at
	 * the star and reaches the substring guess.
	 */
	private final void item() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST item_AST = null;
		
		try {      // for error handling
			boolean synPredMatched8 = false;
			// The two-token check is a quick filter; the guess below then confirms the whole form
			// up to the closing parenthesis.
			if (((LA(1)==ATTR) && (LA(2)==EQ||LA(2)==APPROX||LA(2)==LTE||LA(2)==GTE))) {
				// mark() records the input position, so rewind() can return to it whether the
				// guess succeeds or fails.
				int _m8 = mark();
				synPredMatched8 = true;
				// A raised guessing count makes any rule reached during the guess rethrow instead
				// of recovering. It must be lowered again after the rewind.
				inputState.guessing++;
				try {
					{
						match(ATTR);
						{
							switch ( LA(1)) {
							case EQ:
							{
								match(EQ);
								break;
							}
							case APPROX:
							{
								match(APPROX);
								break;
							}
							case LTE:
							{
								match(LTE);
								break;
							}
							case GTE:
							{
								match(GTE);
								break;
							}
							default:
							{
								throw new NoViableAltException(LT(1), getFilename());
							}
							}
						}
						match(VALUE);
						match(RPAREN);
					}
				}
				catch (RecognitionException pe) {
					// A mismatch anywhere in the guess only marks this form as not matching;
					// nothing is reported.
					synPredMatched8 = false;
				}
				// Rewinding undoes every token the guess consumed, so the chosen rule starts again
				// at the attribute.
				rewind(_m8);
				inputState.guessing--;
			}
			// simple() re-reads the same tokens but stops before the closing parenthesis, which
			// filter() matches.
			if ( synPredMatched8 ) {
				simple();
				astFactory.addASTChild(currentAST, returnAST);
				item_AST = currentAST.root;
			}
			else {
				boolean synPredMatched13 = false;
				// Presence guess: attribute, equals, a lone star, then the closing parenthesis.
				if (((LA(1)==ATTR) && (LA(2)==EQ))) {
					int _m13 = mark();
					synPredMatched13 = true;
					inputState.guessing++;
					try {
						{
							match(ATTR);
							match(EQ);
							match(STAR);
							match(RPAREN);
						}
					}
					catch (RecognitionException pe) {
						synPredMatched13 = false;
					}
					rewind(_m13);
					inputState.guessing--;
				}
				// For example, "(cn=*)" ends up as PRESENT(cn).
				if ( synPredMatched13 ) {
					present();
					astFactory.addASTChild(currentAST, returnAST);
					item_AST = currentAST.root;
				}
				else {
					boolean synPredMatched17 = false;
					// The substring guess needs only the attribute, equals, an optional value and
					// a star; substring() checks the later tokens itself.
					if (((LA(1)==ATTR) && (LA(2)==EQ))) {
						int _m17 = mark();
						synPredMatched17 = true;
						inputState.guessing++;
						try {
							{
								match(ATTR);
								match(EQ);
								{
									// The empty STAR case lets a leading star, as in "cn=*ab",
									// pass with no initial value.
									switch ( LA(1)) {
									case VALUE:
									{
										match(VALUE);
										break;
									}
									case STAR:
									{
										break;
									}
									default:
									{
										throw new NoViableAltException(LT(1), getFilename());
									}
									}
								}
								match(STAR);
							}
						}
						catch (RecognitionException pe) {
							synPredMatched17 = false;
						}
						rewind(_m17);
						inputState.guessing--;
					}
					if ( synPredMatched17 ) {
						substring();
						astFactory.addASTChild(currentAST, returnAST);
						item_AST = currentAST.root;
					}
					else if (((LA(1)==ATTR||LA(1)==DN) && ((LA(2) >= DN && LA(2) <= ASSIGN)))) {
						// Extensible match is the last resort and is chosen on two tokens alone:
						// an attribute or DN token, then any token whose type lies between DN and
						// ASSIGN inclusive.
						extensible();
						astFactory.addASTChild(currentAST, returnAST);
						item_AST = currentAST.root;
					}
					else {
						// No form fits, so the catch below reports the error and skips ahead.
						throw new NoViableAltException(LT(1), getFilename());
					}
					}}}
					catch (RecognitionException ex) {
						if (inputState.guessing==0) {
							reportError(ex);
							consume();
							consumeUntil(_tokenSet_1);
						} else {
						  throw ex;
						}
					}
					returnAST = item_AST;
				}
				
	/**
	 * Parses one or more consecutive filters and nests them to the right under COMMA nodes.
	 * "(a=1)(b=2)(c=3)" becomes COMMA(EQ(a,1), COMMA(EQ(b,2), EQ(c,3))), and a single filter is
	 * returned bare. It stops at the closing parenthesis without consuming it, because the
	 * enclosing filter() matches that token.
	 */
	private final void filterList() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST filterList_AST = null;
		AST head_AST = null;
		AST tail_AST = null;
		
		try {      // for error handling
			// Head and tail are kept in locals instead of being added to currentAST, because the
			// tree is assembled by hand below.
			filter();
			head_AST = returnAST;
			{
				// Another opening parenthesis means another member, and the recursion gives the
				// right-nested shape.
				switch ( LA(1)) {
				case LPAREN:
				{
					filterList();
					tail_AST = returnAST;
					break;
				}
				// A closing parenthesis ends the list and is left for the caller.
				case RPAREN:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			// Tree assembly is skipped during a guess, when no trees are wanted.
			if ( inputState.guessing==0 ) {
				filterList_AST = currentAST.root;
				
				if (tail_AST != null) {
					// make() takes the first array entry as root and the remaining entries as its
					// children, in order.
					filterList_AST = astFactory.make( (new ASTArray(3)).add(astFactory.create(COMMA,"COMMA")).add(head_AST).add(tail_AST));
				} else {filterList_AST =head_AST;
				}
				// The pair is reset to the new tree and its child cursor is moved to the last
				// child, so any later addASTChild would append after it.
				currentAST.root = filterList_AST;
				currentAST.child = filterList_AST!=null &&filterList_AST.getFirstChild()!=null ?
					filterList_AST.getFirstChild() : filterList_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = filterList_AST;
	}
	
	/**
	 * Parses attribute, comparison operator and value. The attribute is added first and the
	 * operator is then made root, which pulls the attribute beneath it, so "cn>=5" gives GTE(cn,
	 * 5). The four branches differ only in which operator token they match.
	 */
	private final void simple() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST simple_AST = null;
		Token  attr = null;
		AST attr_AST = null;
		Token  val = null;
		AST val_AST = null;
		
		try {      // for error handling
			// The branch is chosen by the second token; item() has already confirmed that a VALUE
			// follows the operator.
			if ((LA(1)==ATTR) && (LA(2)==EQ)) {
				attr = LT(1);
				attr_AST = astFactory.create(attr);
				astFactory.addASTChild(currentAST, attr_AST);
				match(ATTR);
				AST tmp6_AST = null;
				tmp6_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp6_AST);
				match(EQ);
				val = LT(1);
				val_AST = astFactory.create(val);
				astFactory.addASTChild(currentAST, val_AST);
				match(VALUE);
				simple_AST = currentAST.root;
			}
			else if ((LA(1)==ATTR) && (LA(2)==APPROX)) {
				attr = LT(1);
				attr_AST = astFactory.create(attr);
				astFactory.addASTChild(currentAST, attr_AST);
				match(ATTR);
				AST tmp7_AST = null;
				tmp7_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp7_AST);
				match(APPROX);
				val = LT(1);
				val_AST = astFactory.create(val);
				astFactory.addASTChild(currentAST, val_AST);
				match(VALUE);
				simple_AST = currentAST.root;
			}
			else if ((LA(1)==ATTR) && (LA(2)==LTE)) {
				attr = LT(1);
				attr_AST = astFactory.create(attr);
				astFactory.addASTChild(currentAST, attr_AST);
				match(ATTR);
				AST tmp8_AST = null;
				tmp8_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp8_AST);
				match(LTE);
				val = LT(1);
				val_AST = astFactory.create(val);
				astFactory.addASTChild(currentAST, val_AST);
				match(VALUE);
				simple_AST = currentAST.root;
			}
			else if ((LA(1)==ATTR) && (LA(2)==GTE)) {
				attr = LT(1);
				attr_AST = astFactory.create(attr);
				astFactory.addASTChild(currentAST, attr_AST);
				match(ATTR);
				AST tmp9_AST = null;
				tmp9_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp9_AST);
				match(GTE);
				val = LT(1);
				val_AST = astFactory.create(val);
				astFactory.addASTChild(currentAST, val_AST);
				match(VALUE);
				simple_AST = currentAST.root;
			}
			else {
				throw new NoViableAltException(LT(1), getFilename());
			}
			
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = simple_AST;
	}
	
	/**
	 * Parses "attr=*" and returns PRESENT(attr). The equals and star tokens are matched, but only
	 * the attribute is kept, under a new PRESENT node.
	 */
	private final void present() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST present_AST = null;
		Token  attr = null;
		AST attr_AST = null;
		
		try {      // for error handling
			attr = LT(1);
			attr_AST = astFactory.create(attr);
			match(ATTR);
			AST tmp10_AST = null;
			tmp10_AST = astFactory.create(LT(1));
			match(EQ);
			AST tmp11_AST = null;
			tmp11_AST = astFactory.create(LT(1));
			match(STAR);
			// The closing parenthesis is not consumed here; filter() matches it after item()
			// returns.
			if ( inputState.guessing==0 ) {
				present_AST = currentAST.root;
				
				present_AST = astFactory.make( (new ASTArray(2)).add(astFactory.create(PRESENT,"PRESENT")).add(attr_AST));
				currentAST.root = present_AST;
				currentAST.child = present_AST!=null &&present_AST.getFirstChild()!=null ?
					present_AST.getFirstChild() : present_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = present_AST;
	}
	
	/**
	 * Parses a substring assertion and returns SUB with four children in fixed order: attribute,
	 * initial value, the any() tree and final value. A missing initial or final part is filled
	 * with an empty VALUE node, so readers can take children by position. For "cn=ab*cd*ef" the
	 * result is SUB(cn, ab, STAR("", STAR(cd)), ef).
	 */
	private final void substring() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST substring_AST = null;
		Token  attr = null;
		AST attr_AST = null;
		Token  eq = null;
		AST eq_AST = null;
		AST initial_AST = null;
		AST any_AST = null;
		AST final_AST = null;
		
		try {      // for error handling
			attr = LT(1);
			attr_AST = astFactory.create(attr);
			match(ATTR);
			eq = LT(1);
			eq_AST = astFactory.create(eq);
			match(EQ);
			{
				// A VALUE before the first star is the initial part; a star here means there is
				// none.
				switch ( LA(1)) {
				case VALUE:
				{
					initialPart();
					initial_AST = returnAST;
					break;
				}
				case STAR:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			// any() must find a star next. It consumes the star-separated middle values and leaves
			// the last value, if there is one, for finalPart().
			any();
			any_AST = returnAST;
			{
				// After the middle, either a final value or the closing parenthesis may come.
				switch ( LA(1)) {
				case VALUE:
				{
					finalPart();
					final_AST = returnAST;
					break;
				}
				case RPAREN:
				{
					break;
				}
				default:
				{
					throw new NoViableAltException(LT(1), getFilename());
				}
				}
			}
			if ( inputState.guessing==0 ) {
				substring_AST = currentAST.root;
				
				// Both ends are present, as in "cn=ab*cd".
				if ((initial_AST != null) && (final_AST != null)) {
					substring_AST = astFactory.make( (new ASTArray(5)).add(astFactory.create(SUB,"SUB")).add(attr_AST).add(initial_AST).add(any_AST).add(final_AST));
				} else if ((initial_AST != null) && (final_AST == null)) {
					// Only an initial part is present, as in "cn=ab*", so an empty VALUE fills the
					// final slot.
					substring_AST = astFactory.make( (new ASTArray(5)).add(astFactory.create(SUB,"SUB")).add(attr_AST).add(initial_AST).add(any_AST).add(astFactory.create(VALUE,"")));
				} else if ((initial_AST == null) && (final_AST != null)) {
					// Only a final part is present, as in "cn=*cd", so an empty VALUE fills the
					// initial slot.
					substring_AST = astFactory.make( (new ASTArray(5)).add(astFactory.create(SUB,"SUB")).add(attr_AST).add(astFactory.create(VALUE,"")).add(any_AST).add(final_AST));
				} else if ((initial_AST == null) && (final_AST == null)) {
					// Neither end is present, as in "cn=*ab*", so both slots get empty VALUE
					// nodes.
					substring_AST = astFactory.make( (new ASTArray(5)).add(astFactory.create(SUB,"SUB")).add(attr_AST).add(astFactory.create(VALUE,"")).add(any_AST).add(astFactory.create(VALUE,"")));
				}
				
				// Same cursor reset as in filterList(), so the pair again ends at the last child.
				currentAST.root = substring_AST;
				currentAST.child = substring_AST!=null &&substring_AST.getFirstChild()!=null ?
					substring_AST.getFirstChild() : substring_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = substring_AST;
	}
	
	/**
	 * Parses an extensible match in one of two shapes: an attribute with an optional DN token and
	 * an optional COLON plus matching rule, or a DN token with a required COLON and matching rule.
	 * Both shapes end in ASSIGN and a value. Every token before ASSIGN is added as a sibling and
	 * ASSIGN is then made root, giving, for example, ASSIGN(attr, DN, COLON, rule, value) when all
	 * optional parts are present.
	 */
	private final void extensible() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST extensible_AST = null;
		
		try {      // for error handling
			switch ( LA(1)) {
			case ATTR:
			{
				AST tmp14_AST = null;
				tmp14_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp14_AST);
				match(ATTR);
				{
					// DN is optional here; a COLON or ASSIGN next means it was left out.
					switch ( LA(1)) {
					case DN:
					{
						AST tmp15_AST = null;
						tmp15_AST = astFactory.create(LT(1));
						astFactory.addASTChild(currentAST, tmp15_AST);
						match(DN);
						break;
					}
					case COLON:
					case ASSIGN:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
				}
				{
					// The matching rule is optional in this shape and, when present, always
					// follows a COLON node.
					switch ( LA(1)) {
					case COLON:
					{
						AST tmp16_AST = null;
						tmp16_AST = astFactory.create(LT(1));
						astFactory.addASTChild(currentAST, tmp16_AST);
						match(COLON);
						matchingrule();
						astFactory.addASTChild(currentAST, returnAST);
						break;
					}
					case ASSIGN:
					{
						break;
					}
					default:
					{
						throw new NoViableAltException(LT(1), getFilename());
					}
					}
				}
				AST tmp17_AST = null;
				tmp17_AST = astFactory.create(LT(1));
				// Making ASSIGN root here turns everything added so far into its children, in
				// input order.
				astFactory.makeASTRoot(currentAST, tmp17_AST);
				match(ASSIGN);
				AST tmp18_AST = null;
				tmp18_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp18_AST);
				match(VALUE);
				extensible_AST = currentAST.root;
				break;
			}
			// Without an attribute, the DN token must be followed by a colon and a matching rule;
			// this shape has no optional path.
			case DN:
			{
				AST tmp19_AST = null;
				tmp19_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp19_AST);
				match(DN);
				AST tmp20_AST = null;
				tmp20_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp20_AST);
				match(COLON);
				matchingrule();
				astFactory.addASTChild(currentAST, returnAST);
				AST tmp21_AST = null;
				tmp21_AST = astFactory.create(LT(1));
				astFactory.makeASTRoot(currentAST, tmp21_AST);
				match(ASSIGN);
				AST tmp22_AST = null;
				tmp22_AST = astFactory.create(LT(1));
				astFactory.addASTChild(currentAST, tmp22_AST);
				match(VALUE);
				extensible_AST = currentAST.root;
				break;
			}
			default:
			{
				throw new NoViableAltException(LT(1), getFilename());
			}
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = extensible_AST;
	}
	
	/**
	 * Wraps the single VALUE before the first star as a one-node tree.
	 */
	private final void initialPart() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST initialPart_AST = null;
		Token  value = null;
		AST value_AST = null;
		
		try {      // for error handling
			value = LT(1);
			value_AST = astFactory.create(value);
			astFactory.addASTChild(currentAST, value_AST);
			match(VALUE);
			initialPart_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				// Recovery here skips to _tokenSet_2, a stop set of its own, unlike the item rules
				// that share _tokenSet_1.
				consumeUntil(_tokenSet_2);
			} else {
			  throw ex;
			}
		}
		returnAST = initialPart_AST;
	}
	
	/**
	 * Parses the leading star and any VALUE STAR pairs after it, and returns STAR("") with those
	 * pairs nested as the comment below describes.
	 */
	private final void any() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST any_AST = null;
		Token  star1 = null;
		AST star1_AST = null;
		Token  value = null;
		AST value_AST = null;
		Token  star2 = null;
		AST star2_AST = null;
		AST middle = null;
		
		try {      // for error handling
			star1 = LT(1);
			star1_AST = astFactory.create(star1);
			// The first star is required; substring() calls this only after its optional initial
			// value.
			match(STAR);
			{    // ( ... )*
				for (;;) {
					// Two-token lookahead keeps a value that is followed by the closing
					// parenthesis out of the loop, so that value becomes the final part. In
					// "*ab*cd" only ab is consumed here.
					if ((LA(1)==VALUE) && (LA(2)==STAR)) {
						value = LT(1);
						value_AST = astFactory.create(value);
						match(VALUE);
						star2 = LT(1);
						star2_AST = astFactory.create(star2);
						match(STAR);
						// make() skips a null child, so on the first pass middle becomes STAR(ab)
						// with a single child.
						middle = astFactory.make( (new ASTArray(3)).add(star2_AST).add(value_AST).add(middle));
					}
					else {
						break;
					}
					
				}
			}  // ( ... )*
			if ( inputState.guessing==0 ) {
				any_AST = currentAST.root;
				
				// "*" alone gives STAR(""), "*ab*" gives STAR("", STAR(ab)) and "*ab*cd*" gives
				// STAR("", STAR(cd, STAR(ab))): each later part wraps the earlier ones, since the
				// tree reader lists the innermost part first. The empty VALUE node means the first
				// child of this tree is present in all shapes.
				if (star2_AST != null) {
					any_AST = astFactory.make( (new ASTArray(3)).add(star1_AST).add(astFactory.create(VALUE,"")).add(middle));
				} else {
					any_AST = astFactory.make( (new ASTArray(2)).add(star1_AST).add(astFactory.create(VALUE,"")));
				}
				currentAST.root = any_AST;
				currentAST.child = any_AST!=null &&any_AST.getFirstChild()!=null ?
					any_AST.getFirstChild() : any_AST;
				currentAST.advanceChildToEnd();
			}
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				// The stop set here, _tokenSet_3, differs from those of its neighbours
				// initialPart() and finalPart().
				consumeUntil(_tokenSet_3);
			} else {
			  throw ex;
			}
		}
		returnAST = any_AST;
	}
	
	/**
	 * Wraps the trailing VALUE after the last star as a one-node tree.
	 */
	private final void finalPart() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST finalPart_AST = null;
		Token  value = null;
		AST value_AST = null;
		
		try {      // for error handling
			value = LT(1);
			value_AST = astFactory.create(value);
			astFactory.addASTChild(currentAST, value_AST);
			match(VALUE);
			finalPart_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_1);
			} else {
			  throw ex;
			}
		}
		returnAST = finalPart_AST;
	}
	
	/**
	 * The matching rule is a single ATTR token kept as a leaf, and the caller attaches it after
	 * the COLON node.
	 */
	private final void matchingrule() throws RecognitionException, TokenStreamException {
		
		returnAST = null;
		ASTPair currentAST = new ASTPair();
		AST matchingrule_AST = null;
		
		try {      // for error handling
			AST tmp23_AST = null;
			tmp23_AST = astFactory.create(LT(1));
			astFactory.addASTChild(currentAST, tmp23_AST);
			match(ATTR);
			matchingrule_AST = currentAST.root;
		}
		catch (RecognitionException ex) {
			if (inputState.guessing==0) {
				reportError(ex);
				consume();
				consumeUntil(_tokenSet_4);
			} else {
			  throw ex;
			}
		}
		returnAST = matchingrule_AST;
	}
	
	
	/**
	 * Indexed by token type. Entries such as COMMA, SUB and PRESENT name node types the parser
	 * builds itself rather than tokens read from input.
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
	
	/**
	 * Leaving the map null makes the ASTFactory use its default node class for every token type.
	 */
	protected void buildTokenTypeASTClassMap() {
		tokenTypeToASTClassMap=null;
	}
	
	/**
	 * Each token set is two 64-bit words used as a bit set in which bit n stands for token type n.
	 * These sets are the stopping points handed to consumeUntil during error recovery.
	 */
	private static final long[] mk_tokenSet_0() {
		long[] data = { 384L, 0L};
		return data;
	}
	/**
	 * Static, so the set is built once when the class loads and shared by every parser instance.
	 */
	public static final BitSet _tokenSet_0 = new BitSet(mk_tokenSet_0());
	private static final long[] mk_tokenSet_1() {
		long[] data = { 256L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_1 = new BitSet(mk_tokenSet_1());
	private static final long[] mk_tokenSet_2() {
		long[] data = { 262144L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_2 = new BitSet(mk_tokenSet_2());
	private static final long[] mk_tokenSet_3() {
		long[] data = { 131328L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_3 = new BitSet(mk_tokenSet_3());
	private static final long[] mk_tokenSet_4() {
		long[] data = { 2097152L, 0L};
		return data;
	}
	public static final BitSet _tokenSet_4 = new BitSet(mk_tokenSet_4());
	
}
