/*
 * Parses a SQL boolean search condition into a tree of CritNode objects whose leaves hold
 * predicate objects for comparison, BETWEEN, IN, LIKE, IS NULL and OVERLAPS forms. The public
 * methods descend recursively. search_condition, boolean_term and boolean_factor build the node
 * tree, predicate picks a predicate form, and the value-expression methods build operand objects.
 * Where one token cannot decide a choice, a private lookahead method sets a token budget and runs
 * scan methods that walk the same grammar over buffered tokens without consuming them. All methods
 * share the token chain, the cached next-token kind in jj_ntk and the lookahead fields, so one
 * instance serves one parse at a time.
 */
package toolkit.db.sql;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.Reader;

/**
 * The unqualified token kind names used in every switch and scanToken call come from
 * SQLSearchConditionParserConstants, as do EOF and tokenImage used when reporting errors.
 */
public class SQLSearchConditionParser implements SQLSearchConditionParserConstants {

    /**
     * Passed to each CritNode built by search_condition and by the predicate branch of
     * boolean_factor, and handed to Predicate.isLocal there. The OR nodes of search_condition_1
     * are built without it. Set it before calling search_condition, as main does.
     */
    public NameFinder nameFinder = null;

  /**
   * Row value, optional NOT (sets bNot), IN, left_paren, then one or more value expressions
   * separated by comma, then right_paren. An empty list fails because the first value_expression is
   * required.
   */
  public final PredicateIn in_predicate() throws ParseException {
    PredicateIn predIn = new PredicateIn();
    Token t1 = null;
    predIn.rowVal = row_value_constructor();
    // jj_ntk holds the kind of the next token, or -1 when it has not been peeked since the last
    // consume. The ternary calls jj_ntk() only in that case, so repeated switches on the same
    // token read it once.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case NOT:
      t1 = jj_consume_token(NOT);
      break;
    default:
      break;
    }
    jj_consume_token(IN);
    jj_consume_token(left_paren);
    ValueExpression ve = value_expression();
    predIn.vct.addElement(ve);
    // Each comma must be followed by another value expression, so a trailing comma before
    // right_paren fails inside value_expression. Example: x IN left_paren 1 comma 2 comma 3
    // right_paren leaves three elements in vct.
    label_1:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case comma:
        ;
        break;
      default:
        break label_1;
      }
      jj_consume_token(comma);
      ValueExpression ve0 = value_expression();
      predIn.vct.addElement(ve0);
    }
    jj_consume_token(right_paren);
    {
      if (t1 != null)
        predIn.bNot = true;
      return predIn;
    }
  }

  // Lookahead scanners return true when the expected input does not match.
  private final boolean scanRowValueListItem() {
    // One comma and one row element: the repeated tail that scanRowValueList loops over.
    if (scanToken(comma)) return true;
    // Each scan method repeats this check after every step. When the budget is spent and the
    // position is on the furthest token read, the scan stops and reports a match. After a rewind
    // with the budget spent, scanning goes on over tokens already read and stops once it catches
    // up to the furthest one.
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanRowValueElement()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean lookaheadOverlapsPredicate(int count) {
    // Every lookahead method has this shape. It sets the budget, starts both the scan position and
    // the furthest-read marker at the last consumed token, runs one scan and negates its result,
    // so true means the input is predicted to match. Nothing is consumed; tokens read during the
    // scan are only linked onto the chain, where the real parse reuses them.
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanOverlapsPredicateAlternative();
  }
  private final boolean scanSetFunctionCall() {
    Token tokenCheckpoint = lookaheadToken;
    // A choice between COUNT and set_function_type. On a mismatch the position is restored to the
    // checkpoint before the next alternative is tried. Only when every alternative mismatches does
    // the method return true.
    if (scanCount()) {
       lookaheadToken = tokenCheckpoint;
       if (scanSetFunctionType()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    // After the name, the steps follow the else branch of set_function_specification: left_paren,
    // an optional quantifier, one value expression, then right_paren.
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint2 = lookaheadToken;
    // Optional set_quantifier: a mismatch rewinds to the checkpoint and scanning continues, so its
    // absence never fails the scan.
    if (scanSetQuantifier()) {
       lookaheadToken = tokenCheckpoint2;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * ESCAPE then a character expression: the optional tail that scanLikePredicate tries after the
   * pattern.
   */
  private final boolean scanEscapeClause() {
    if (scanToken(ESCAPE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanCharacterValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * One concatenation_operator and one character factor, then the rest of the chain through
   * scanCharacterValueExpression1, which calls back here. The mutual recursion follows the
   * right-nested shape that character_value_expression_1 builds.
   */
  private final boolean scanConcatenation() {
    if (scanToken(concatenation_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanCharacterFactor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanCharacterValueExpression1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanIdentifier() {
    if (scanToken(identifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * A term followed by an optional additive tail. Multiplication and division bind inside term, so
   * a minus_sign b asterisk c becomes term a with a tail whose sign is minus_sign and whose term
   * is b with Term1{asterisk, c, null}.
   */
  public final NumericValueExpression numeric_value_expression() throws ParseException {
    NumericValueExpression numeric = new NumericValueExpression();
    numeric.term = term();
    numeric.numExp1 = numeric_value_expression_1();
    {
      return numeric;
    }
  }

  /**
   * Returns null when no asterisk or solidus operator follows, which ends the chain. The 20-token
   * scan checks operator, factor and the rest before anything is consumed. Example: factors a, b,
   * c joined by asterisk then solidus give Term1{asterisk, b, Term1{solidus, c, null}} after a.
   * Each sign is the operator token's image.
   */
  public final Term1 term_1() throws ParseException {
    Term1 t = null;
    Token tok = null;
    if (lookaheadOpenParen(20)) {
      t = new Term1();
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case asterisk:
          tok = jj_consume_token(asterisk);
          break;
        case solidus:
          tok = jj_consume_token(solidus);
          break;
        default:
          jj_consume_token(-1);
          throw new ParseException();
      }
      t.fct = factor();
      t.term1 = term_1();
      // tok was consumed before factor and the recursive call, so the sign stored here belongs to
      // this node's operator, not to any nested one.
      t.sign = tok.image;
    }
    {
      return t;
    }
  }


  /**
   * Factors joined by AND are all added to the same cn, so an AND chain stays flat. Example: A
   * AND B OR C yields SRCH[A, B, OR[C]].
   */
  public final void boolean_term_1(CritNode cn) throws ParseException {
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case AND:
      jj_consume_token(AND);
      boolean_factor(cn);
      // Each further AND is consumed by one more recursive call rather than a loop, so call depth
      // grows by one per AND in the chain.
      boolean_term_1(cn);
      break;
    default:
      break;
    }
  }

  /**
   * value_expression_primary calls this with a budget of 3, which reaches the left_paren after an
   * optional at_sign and the name.
   */
  private final boolean lookaheadOtherFunction(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanOtherFunctionAlternative();
  }
  /**
   * Row value, OVERLAPS, row value, in the order overlaps_predicate consumes them.
   */
  private final boolean scanOverlapsPredicate() {
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(OVERLAPS)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional at_sign, then a name of kind DATE, TIME, TIMESTAMP or identifier, then left_paren,
   * optional arguments and right_paren.
   */
  private final boolean scanOtherFunction() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanOtherFunctionAt()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint2 = lookaheadToken;
    if (scanDate()) {
       lookaheadToken = tokenCheckpoint2;
       if (scanTime()) {
         lookaheadToken = tokenCheckpoint2;
         if (scanTimestamp()) {
           lookaheadToken = tokenCheckpoint2;
           if (scanIdentifier()) return true;
           if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
         } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    // Arguments are optional. For a call with nothing between the parentheses, the argument scan
    // mismatches at right_paren and rewinds here, and the right_paren check then matches.
    Token tokenCheckpoint3 = lookaheadToken;
    if (scanFunctionArguments()) {
       lookaheadToken = tokenCheckpoint3;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Four fixed tokens. lookaheadCountStar runs this with a budget of 3. When it is reached as the
   * first choice of scanSetFunction, the surrounding scan's budget decides how far it reads.
   */
  private final boolean scanCountStar() {
    if (scanToken(COUNT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(asterisk)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean lookaheadInPredicate(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanInPredicateAlternative();
  }
  private final boolean scanNullKeyword() {
    if (scanToken(NULL)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanQualifiedColumn() {
    // Zero or more (identifier, period) pairs, then a required identifier. The loop stops at the
    // first pair that does not match and rewinds to just before it. Example: identifier period
    // identifier period identifier loops twice and then matches the last identifier.
    while (true) {
      Token tokenCheckpoint = lookaheadToken;
      if (scanQualifierPart()) {
         lookaheadToken = tokenCheckpoint;
         break;
      }
      if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    }
    if (scanToken(identifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional plus_sign or minus_sign, then a numeric primary, the same steps as factor.
   */
  private final boolean scanFactor() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanSign()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanNumericPrimary()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanStringLiteral() {
    if (scanToken(character_string_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanNullPredicateNot() {
    if (scanToken(NOT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Tries the count-star form first, then the general call. It is reached inside nested scans
   * through scanValueExpressionPrimary, for example while a predicate's operands are being
   * scanned.
   */
  private final boolean scanSetFunction() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanCountStar()) {
       lookaheadToken = tokenCheckpoint;
       if (scanSetFunctionCall()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Concatenation chain over concatenation_operator. Returns null when the next token is not
   * concatenation_operator.
   */
  public final CharValueExpression1 character_value_expression_1() throws ParseException {
    // c is built before the switch; on the null path it is not returned.
    CharValueExpression1 c = new CharValueExpression1();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case concatenation_operator:
      jj_consume_token(concatenation_operator);
      c.cf = character_factor();
      // Right-nested like the numeric tail. Example: a, b, c joined by concatenation_operator give
      // cf a at the top, then a node with cf b whose charVal1 holds cf c with a null tail.
      c.charVal1 = character_value_expression_1();
      {
        return c;
      }
    default:
      return null;
    }
  }
  private final boolean scanOtherFunctionAlternative() {
    if (scanOtherFunction()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Row value, IS, optional NOT, NULL, in the order null_predicate consumes them. The IS token
   * after a possibly long operand is what decides this form.
   */
  private final boolean scanNullPredicate() {
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(IS)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanNullPredicateNot()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(NULL)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * IS, then an optional NOT that sets bNot, then NULL.
   */
  public final PredicateNull null_predicate() throws ParseException {
    PredicateNull pn = new PredicateNull();
    Token t1 = null;
    // The operand is a full row value, so a parenthesised list such as left_paren a comma b
    // right_paren before IS NULL is accepted, as well as a single value.
    pn.rowVal = row_value_constructor();
    jj_consume_token(IS);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case NOT:
      t1 = jj_consume_token(NOT);
      break;
    default:
      break;
    }
    jj_consume_token(NULL);
    {
      if (t1 != null)
        pn.bNot = true;
      return pn;
    }
  }
  private final boolean scanLiteralAlternative() {
    if (scanLiteral()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Same order as predicate(): between, in, like, null, overlaps, then comparison, each retried
   * from the same checkpoint. It is reached through scanPredicateAlternative inside
   * scanBooleanFactor, where it checks that a parenthesised condition holds a predicate.
   */
  private final boolean scanPredicate() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanBetweenPredicateAlternative()) {
       lookaheadToken = tokenCheckpoint;
       if (scanInPredicateAlternative()) {
         lookaheadToken = tokenCheckpoint;
         if (scanLikePredicateAlternative()) {
           lookaheadToken = tokenCheckpoint;
           if (scanNullPredicateAlternative()) {
             lookaheadToken = tokenCheckpoint;
             if (scanOverlapsPredicateAlternative()) {
               lookaheadToken = tokenCheckpoint;
               if (scanComparisonPredicateAlternative()) return true;
               if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
             } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
           } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
         } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Prefix of at_sign or kind 78, then an identifier name whose image becomes name. isSqlParam is
   * true only for the 78 prefix.
   */
  public final MappingName mapping_name() throws ParseException {
    MappingName m = new MappingName();
    Token t1 = null;
    // kind 78 has no constant name in the switch, so it is matched by number here, in
    // scanMappingParam and in the case lists of boolean_factor and other_functions.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case at_sign:
      t1 = jj_consume_token(at_sign);
      break;
    case 78:
      t1 = jj_consume_token(78);
      m.isSqlParam = true;
      break;
    default:
      jj_consume_token(-1);
      throw new ParseException();
    }
    Token t2 = jj_consume_token(identifier);
    // Only the identifier's image is kept. The prefix token is dropped, and its kind survives only
    // as isSqlParam.
    m.name = t2.image;
    {
      return m;
    }
  }
  private final boolean lookaheadLikePredicate(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanLikePredicateAlternative();
  }
  private final boolean scanEqualsOperator() {
    if (scanToken(equals_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Same steps as between_predicate: row value, optional NOT, BETWEEN, low bound, AND, high bound.
   * The scan takes only the first AND after the low bound, so an AND chain that follows the high
   * bound does not affect the prediction.
   */
  private final boolean scanBetweenPredicate() {
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanBetweenNot()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(BETWEEN)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(AND)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional outer_join_esc or asterisk, then one of equals_operator, not_equals_operator,
   * less_than_operator, greater_than_operator, less_than_or_equals_operator or
   * greater_than_or_equals_operator, then optional outer_join_esc or asterisk, matching comp_op.
   */
  private final boolean scanCompOp() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanLeftOuterJoin()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint2 = lookaheadToken;
    // The chain tests equals_operator, not_equals_operator, less_than_operator,
    // greater_than_operator, less_than_or_equals_operator and greater_than_or_equals_operator in
    // that order, one per helper. Together they cover the six kinds comp_op accepts.
    if (scanEqualsOperator()) {
       lookaheadToken = tokenCheckpoint2;
       if (scanLessThanOperator()) {
         lookaheadToken = tokenCheckpoint2;
         if (scanGreaterThanOperator()) {
           lookaheadToken = tokenCheckpoint2;
           if (scanLessOrEqualOperator()) {
             lookaheadToken = tokenCheckpoint2;
             if (scanGreaterOrEqualOperator()) {
               lookaheadToken = tokenCheckpoint2;
               if (scanNotEqualsOperator()) return true;
               if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
             } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
           } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
         } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint3 = lookaheadToken;
    if (scanRightOuterJoin()) {
       lookaheadToken = tokenCheckpoint3;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanCollateAlternative() {
    if (scanCollateClause()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * One value expression, then zero or more comma-and-expression pairs, matching the argument list
   * built by other_functions.
   */
  private final boolean scanFunctionArguments() {
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    while (true) {
      Token tokenCheckpoint = lookaheadToken;
      if (scanFunctionArgumentItem()) {
         lookaheadToken = tokenCheckpoint;
         break;
      }
      if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    }
    return false;
  }

  /**
   * type 0 means valExp holds a value expression. Types 1 and 2 stand for NULL and
   * default_specification and leave valExp unset. The value-expression scan, up to 20 tokens, is
   * tried before those single tokens.
   */
  public final RowValueConstructorElement row_value_constructor_element() throws ParseException {
  RowValueConstructorElement re = new RowValueConstructorElement();
    // NULL and default_specification cannot begin a value expression through
    // value_expression_primary, so this scan mismatches on them at the first token and the switch
    // below takes them.
    if (lookaheadRowElement(20)) {
      re.valExp = value_expression();
      re.type = 0;
    } else {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case default_specification:
        jj_consume_token(default_specification);
                re.type = 2;
        break;
      case NULL:
        jj_consume_token(NULL);
                re.type = 1;
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    {
      return re;
    }
  }
  private final boolean lookaheadNullPredicate(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanNullPredicateAlternative();
  }
  /**
   * Optional multiplicative tail. The mutual recursion with scanMultiplicativeTerm covers any
   * number of asterisk or solidus steps.
   */
  private final boolean scanTerm1() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanMultiplicativeTerm()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanLeftJoinStar() {
    if (scanToken(asterisk)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * A term, then an optional additive tail, as in numeric_value_expression.
   */
  private final boolean scanNumericValueExpression() {
    if (scanTerm()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanNumericValueExpression1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Prefix at_sign or kind 78, then identifier: two tokens. The budget of 6 used in
   * value_expression_primary is therefore always enough for the scan to finish.
   */
  private final boolean scanMappingName() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanMappingAt()) {
       lookaheadToken = tokenCheckpoint;
       if (scanMappingParam()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(identifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanBetweenPredicateAlternative() {
    if (scanBetweenPredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Called with a budget of 10. A parenthesised expression longer than that is predicted from its
   * first 10 tokens, and only the real parse checks the closing right_paren.
   */
  private final boolean lookaheadParenExpression(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanParenValueExpression();
  }

  public final void enable_tracing() {}
  public final void disable_tracing() {}
  private final boolean scanDivideOperator() {
    if (scanToken(solidus)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * TRUE or FALSE, the two kinds that literal() gives type 3.
   */
  private final boolean scanExactLiteral() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanTrue()) {
       lookaheadToken = tokenCheckpoint;
       if (scanFalse()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Parenthesised list first, then a single element, the same order row_value_constructor uses.
   */
  private final boolean scanRowValueConstructor() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanParenRowValueList()) {
       lookaheadToken = tokenCheckpoint;
       if (scanRowValueElementAlternative()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanTrue() {
    if (scanToken(TRUE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanHexStringLiteral() {
    if (scanToken(hex_string_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * One element, then comma-and-element pairs until a pair mismatches. The position then rewinds
   * to before that pair so the caller can check right_paren.
   */
  private final boolean scanRowValueList() {
    if (scanRowValueElement()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    while (true) {
      Token tokenCheckpoint = lookaheadToken;
      if (scanRowValueListItem()) {
         lookaheadToken = tokenCheckpoint;
         break;
      }
      if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    }
    return false;
  }
  /**
   * One comma and one value expression, the repeated tail of scanFunctionArguments.
   */
  private final boolean scanFunctionArgumentItem() {
    if (scanToken(comma)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanOverlapsPredicateAlternative() {
    if (scanOverlapsPredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * left_paren, value expression, right_paren. In scanValueExpressionPrimary it comes after
   * mapping names and before column references, as in value_expression_primary.
   */
  private final boolean scanParenValueExpression() {
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * After the primary, one optional suffix is kept as text in extra. It is either the collate
   * clause string or the images of AT and LOCAL joined by one space. type is always 0 here.
   */
  public final NumericPrimary numeric_primary() throws ParseException {
    NumericPrimary np = new NumericPrimary();
    np.obj = value_expression_primary();
    np.type = 0;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case AT:
    case COLLATE:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case COLLATE:
        // collate_clause already returns text that starts and ends with a space, so extra holds
        // that text unchanged.
        np.extra = collate_clause();
        break;
      case AT:
        Token t1 = jj_consume_token(AT);
        Token t2 = jj_consume_token(LOCAL);
        np.extra = t1.image + " " + t2.image;
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      break;
    }
    {
      return np;
    }
  }
  /**
   * COLLATE then a column reference, as in collate_clause. It is used for both numeric and
   * character primaries.
   */
  private final boolean scanCollateClause() {
    if (scanToken(COLLATE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanColumnReference()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * A factor, then the multiplicative tail. term_1 returns null when no asterisk or solidus
   * follows, so term1 stays null for a single factor.
   */
  public final Term term() throws ParseException {
    Term t = new Term();
    t.fct = factor();
    t.term1 = term_1();
    {
      return t;
    }
  }


  /**
   * Adds the first factor and every AND-joined factor directly to cn, and never creates a node of
   * its own.
   */
  public final void boolean_term(CritNode cn) throws ParseException {
    boolean_factor(cn);
    boolean_term_1(cn);
  }
  /**
   * Matches not_equals_operator; it is the second step in the operator chain of scanCompOp.
   */
  private final boolean scanLessThanOperator() {
    if (scanToken(not_equals_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Every value expression is built as a numeric expression and tagged type 1. Concatenation in
   * operands therefore also goes through numeric_value_expression_1.
   */
  public final ValueExpression value_expression() throws ParseException {
    ValueExpression ve = new ValueExpression();
    ve.obj = numeric_value_expression();
    ve.type = 1;
    {
      return ve;
    }
  }

  /**
   * like_predicate uses this for its operands and escape text. Its chain joins character factors
   * with concatenation_operator only; plus_sign and minus_sign are not part of it.
   */
  public final CharValueExpression character_value_expression() throws ParseException {
    CharValueExpression c = new CharValueExpression();
    c.cf = character_factor();
    c.charVal1 = character_value_expression_1();
    {
      return c;
    }
  }
  /**
   * IS, optional NOT, then one of TRUE, FALSE or UNKNOWN.
   */
  private final boolean scanTruthTest() {
    if (scanToken(IS)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanTruthTestNot()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint2 = lookaheadToken;
    if (scanTrueAlt()) {
       lookaheadToken = tokenCheckpoint2;
       if (scanFalseAlt()) {
         lookaheadToken = tokenCheckpoint2;
         if (scanUnknown()) return true;
         if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanColumnReferenceAlternative() {
    if (scanColumnReference()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  public SQLSearchConditionParser(InputStream stream) {
      charStream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
      token_source = new SQLSearchConditionParserTokenManager(charStream);
      token = new Token();
      jj_ntk = -1;
  }

  /**
   * Resets the stream and the token manager and replaces the token chain with a fresh placeholder,
   * so no buffered or peeked token from earlier input survives.
   */
  public void ReInit(InputStream stream) {
      charStream.ReInit(stream, 1, 1);
      token_source.ReInit(charStream);
      token = new Token();
      jj_ntk = -1;
  }

  /**
   * Same setup as the InputStream constructor, for character input.
   */
  public SQLSearchConditionParser(Reader stream) {
      charStream = new ASCII_UCodeESC_CharStream(stream, 1, 1);
      token_source = new SQLSearchConditionParserTokenManager(charStream);
      token = new Token();
      jj_ntk = -1;
  }
  private final boolean scanInPredicateAlternative() {
    if (scanInPredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Value expression first, then NULL, then default_specification, each from the same checkpoint,
   * as row_value_constructor_element decides.
   */
  private final boolean scanRowValueElement() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanValueExpressionAlternative()) {
       lookaheadToken = tokenCheckpoint;
       if (scanNullKeyword()) {
         lookaheadToken = tokenCheckpoint;
         if (scanDefaultSpecification()) return true;
         if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional OR tail as in search_condition_1; when absent, the scan rewinds and reports a match.
   */
  private final boolean scanSearchCondition1() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanOrBooleanTerm()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Matches less_than_or_equals_operator; it is the fifth step in the operator chain of
   * scanCompOp.
   */
  private final boolean scanGreaterOrEqualOperator() {
    if (scanToken(less_than_or_equals_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  public void ReInit(Reader stream) {
      charStream.ReInit(stream, 1, 1);
      token_source.ReInit(charStream);
      token = new Token();
      jj_ntk = -1;
  }

  /**
   * Uses the given token manager as the token source and starts a fresh token chain.
   */
  public SQLSearchConditionParser(SQLSearchConditionParserTokenManager tokenManager) {
      token_source = tokenManager;
      token = new Token();
      jj_ntk = -1;
  }

  /**
   * Swaps in another token manager and drops the old chain and the peeked kind.
   */
  public void ReInit(SQLSearchConditionParserTokenManager tokenManager) {
      token_source = tokenManager;
      token = new Token();
      jj_ntk = -1;
  }

  /**
   * Returns " COLLATE " plus the column reference's text. The spaces on both sides let the result
   * be appended directly. The COLLATE token's own spelling is not used.
   */
  public final String collate_clause() throws ParseException {
    String cc = " COLLATE ";
    ColumnReference cr = null;
    Token t = null;
    t = jj_consume_token(COLLATE);
    cr = column_reference();
    {
      return (cc + cr.toString());
    }
  }
  /**
   * Matches greater_than_or_equals_operator, the last step in the operator chain of scanCompOp.
   */
  private final boolean scanNotEqualsOperator() {
    if (scanToken(greater_than_or_equals_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * outer_join_esc, the first choice for the optional marker after the operator.
   */
  private final boolean scanRightJoinPlus() {
    if (scanToken(outer_join_esc)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * The qualified-name form is tried first, then the five-token form MODULE period identifier
   * period identifier.
   */
  private final boolean scanColumnReference() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanQualifiedColumn()) {
       lookaheadToken = tokenCheckpoint;
       if (scanModuleColumn()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * predicate() calls this with a budget of 120. Once 120 new tokens have been read without a
   * mismatch, a comparison is assumed, and comp_op or the right operand may still fail in the real
   * parse.
   */
  private final boolean lookaheadComparison(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanComparisonPredicateAlternative();
  }
  private final boolean scanMappingParam() {
    if (scanToken(78)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Predicts an asterisk or solidus step by running scanMultiplicativeTerm over the operator, the
   * factor and any further tail.
   */
  private final boolean lookaheadOpenParen(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanMultiplicativeTerm();
  }

  /**
   * The first AND token after the lower bound is consumed here as the separator between the
   * bounds, before boolean_term_1 can see it. A further AND token after the upper bound joins
   * boolean factors.
   */
  public final PredicateBetween between_predicate() throws ParseException {
    PredicateBetween bp = new PredicateBetween();
    Token t1 = null;
    // Example: x NOT BETWEEN 1 AND 5 sets rowVal1 to x, rowVal2 to 1, rowVal3 to 5 and sets bNot.
    bp.rowVal1 = row_value_constructor();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case NOT:
      t1 = jj_consume_token(NOT);
      break;
    default:
      break;
    }
    jj_consume_token(BETWEEN);
    bp.rowVal2 = row_value_constructor();
    jj_consume_token(AND);
    bp.rowVal3 = row_value_constructor();
    {
      if (t1 != null)
        bp.bNot = true;
      return bp;
    }
  }


  /**
   * Both operands are parsed for syntax and not kept. predicate() records type 9 and leaves obj
   * unset for this form.
   */
  public final void overlaps_predicate() throws ParseException {
    row_value_constructor();
    jj_consume_token(OVERLAPS);
    row_value_constructor();
  }
  private final boolean scanPredicateAlternative() {
    if (scanPredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanSetFunctionAlternative() {
    if (scanSetFunction()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Peeks at the kind of the token after the last consumed one. If it is not yet buffered, it is
   * read from the token manager and linked in. The kind is cached in jj_ntk until the next
   * consume.
   */
  private final int jj_ntk() {
    if ((jj_nt=token.next) == null)
      return (jj_ntk = (token.next=token_source.getNextToken()).kind);
    else
      return (jj_ntk = jj_nt.kind);
  }
  private final boolean scanConcatOperator() {
    if (scanToken(concatenation_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Boolean term, then optional OR chain, as in search_condition. scanParenSearchCondition uses it
   * for the inside of parentheses.
   */
  private final boolean scanSearchCondition() {
    if (scanBooleanTerm()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanSearchCondition1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanBetweenNot() {
    if (scanToken(NOT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanFalse() {
    if (scanToken(FALSE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanMultiplyOperator() {
    if (scanToken(asterisk)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Needs at least one element, and each comma requires another. Example: 1 comma NULL comma
   * default_specification gives three elements with types 0, 1 and 2.
   */
  public final RowValueConstructorList row_value_constructor_list() throws ParseException {
    RowValueConstructorList rrl = new RowValueConstructorList();
    RowValueConstructorElement re = row_value_constructor_element();
    rrl.addElement(re);
    label_1:
    while (true) {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case comma:
        ;
        break;
      default:
        break label_1;
      }
      jj_consume_token(comma);
      re = row_value_constructor_element();
      rrl.addElement(re);
    }
    {
      return rrl;
    }
  }
  /**
   * Budget 20. A value expression longer than that is predicted from its first 20 tokens.
   */
  private final boolean lookaheadRowElement(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanValueExpressionAlternative();
  }
  private final boolean scanLikePredicateAlternative() {
    if (scanLikePredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * One OR, one boolean term, then the rest through scanSearchCondition1, which calls back here
   * for each further OR.
   */
  private final boolean scanOrBooleanTerm() {
    if (scanToken(OR)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanBooleanTerm()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanSearchCondition1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  // Advances the lookahead position by one token; returns true when that token is not of the given kind.
  private final boolean scanToken(int tk) {
    // At the furthest token read so far, a step reads a new token and costs one unit of budget. It
    // follows the next link when a token is already buffered, or otherwise asks the token manager
    // and links the new token in, so later scans and the real parse reuse it.
    if (lookaheadToken == lookaheadLimit) {
      lookaheadDepth--;
      if (lookaheadToken.next == null) {
        Token current = lookaheadToken;
        Token nextToken = token_source.getNextToken();
        current.next = nextToken;
        lookaheadToken = nextToken;
        lookaheadLimit = nextToken;
      } else {
        // Already buffered: advance both position and furthest marker together.
        lookaheadToken = lookaheadLimit = lookaheadToken.next;
      }
    } else {
      // Behind the furthest point, after a rewind, the step just follows the buffered chain and
      // costs no budget.
      lookaheadToken = lookaheadToken.next;
    }
    if (lookaheadToken.kind == tk) return false;
    return true;
  }
  private final boolean scanCharacterValueExpression() {
    if (scanCharacterFactor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanCharacterValueExpression1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * set_quantifier, the optional word inside a set-function call.
   */
  private final boolean scanSetQuantifier() {
    if (scanToken(set_quantifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * One AND, one boolean factor, then the rest through scanBooleanTerm1, which calls back here for
   * each further AND.
   */
  private final boolean scanAndBooleanFactor() {
    if (scanToken(AND)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanBooleanFactor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanBooleanTerm1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanMappingAt() {
    if (scanToken(at_sign)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Builds a fresh node of type 2 with info SRCH on every call, including each parenthesised
   * sub-condition reached through boolean_factor, so nested conditions appear as SRCH nodes under
   * their parent.
   */
  public final CritNode search_condition() throws ParseException {
    CritNode cn = new CritNode(nameFinder);
    cn.setType(2);
    cn.setInfo("SRCH");
    boolean_term(cn);
    search_condition_1(cn);
    return cn;
  }
  /**
   * odbc_date_fn_literal, a function call, then kind 79, as in that branch of literal().
   */
  private final boolean scanEscapedFunction() {
    if (scanToken(odbc_date_fn_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanOtherFunction()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(79)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * asterisk or solidus, then a factor, then the rest of the tail through scanTerm1.
   */
  private final boolean scanMultiplicativeTerm() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanMultiplyOperator()) {
       lookaheadToken = tokenCheckpoint;
       if (scanDivideOperator()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanFactor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanTerm1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * With no argument it reads standard input, and with one argument it reads the named file, using
   * TestNameFinder1 as the name finder in both cases. It prints the tree and the text from
   * getConditionString. Any other argument count prints usage and returns.
   */
  public static void main(String[] args) {
    SQLSearchConditionParser parser;
    if (args.length == 0) {
      System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from standard input . . .");
      parser = new SQLSearchConditionParser(System.in);
      parser.nameFinder = new TestNameFinder1();
    } else if (args.length == 1) {
      System.out.println("SQLSearchCondition Parser Version 0.0:  Reading from file " + args[0] + " . . .");
      try {
        parser = new SQLSearchConditionParser(new FileInputStream(args[0]));
        parser.nameFinder = new TestNameFinder1();
      } catch (FileNotFoundException e) {
        System.out.println("SQLSearchCondition Parser Version 0.01:  File " + args[0] + " not found.");
        return;
      }
    } else {
      System.out.println("SQLSearchCondition Parser Version 0.0:  Usage is one of:");
      System.out.println("         java SQLSearchConditionParser < inputfile");
      System.out.println("OR");
      System.out.println("         java SQLSearchConditionParser inputfile");
      return;
    }
    try {
      CritNode root = new CritNode();
      root.setInfo("Root");
      root.setType(2);
      CritNode result = parser.search_condition();
      System.out.println("SQLSearchCondition Parse Result:");
      result.printTree();
      System.out.println("/--------------------------------------------------------------");
      System.out.println(result.getConditionString());
      System.out.println("---------------------------------------------------------------/");
      System.out.println("SQLSearchCondition Parser Version 0.0:  SQLSearchCondition parsed successfully.");
    } catch (Exception e) {
      // A parse failure, including ParseException, is printed here instead of leaving main with an
      // exception.
      e.printStackTrace();
    }
  }

  /**
   * type codes: 1 for character_string_literal, 2 for unsigned_numeric_literal, 3 for TRUE or
   * FALSE, and 4 for datetime_literal and for the odbc_date_fn_literal ... kind 79 form.
   * bit_string_literal, national_character_string_literal and hex_string_literal leave type as
   * constructed.
   */
  public final Literal literal() throws ParseException {
    Literal li = new Literal();
    Token tt = null;
    OtherFunction of = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case bit_string_literal:
      tt = jj_consume_token(bit_string_literal);
      break;
    case FALSE:
    case TRUE:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case TRUE:
        tt = jj_consume_token(TRUE);
        break;
      case FALSE:
        tt = jj_consume_token(FALSE);
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
            li.type = 3;
      break;
    case character_string_literal:
      tt = jj_consume_token(character_string_literal);
      li.type = 1;
      break;
    case national_character_string_literal:
      tt = jj_consume_token(national_character_string_literal);
      break;
    case hex_string_literal:
      tt = jj_consume_token(hex_string_literal);
      break;
    case datetime_literal:
      tt = jj_consume_token(datetime_literal);
            li.type = 4;
      break;
    // tt stays null on this branch because no single token carries the text. The call between the
    // two marker tokens is parsed by other_functions.
    case odbc_date_fn_literal:
      jj_consume_token(odbc_date_fn_literal);
      of = other_functions();
      jj_consume_token(79);
            li.type = 4;
      break;
    case unsigned_numeric_literal:
      tt = jj_consume_token(unsigned_numeric_literal);
            li.type = 2;
      break;
    default:
      jj_consume_token(-1);
      throw new ParseException();
    }
    // tt is null only on the odbc_date_fn_literal ... kind 79 path, where of is set. That path's
    // text becomes "{fn " + of.toString() + "}"; every other path uses the token image.
    if (of != null)
      li.str = "{fn " + of.toString() + "}";
    else
      li.str = tt.image;

    {
      return li;
    }
  }
  /**
   * outer_join_esc or asterisk after the operator; when absent the scan rewinds and still matches.
   */
  private final boolean scanRightOuterJoin() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanRightJoinPlus()) {
       lookaheadToken = tokenCheckpoint;
       if (scanRightJoinStar()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanNullPredicateAlternative() {
    if (scanNullPredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanTruthTestNot() {
    if (scanToken(NOT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanTimestamp() {
    if (scanToken(TIMESTAMP)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * A value expression is always a numeric expression here, matching value_expression.
   */
  private final boolean scanValueExpression() {
    if (scanNumericValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanValueExpressionAlternative() {
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanTerm() {
    if (scanFactor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanTerm1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanLessOrEqualOperator() {
    if (scanToken(greater_than_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * One required operator, with an optional asterisk or outer_join_esc on either side, kept as loj
   * before it and roj after it. type codes: equals_operator gives 0, not_equals_operator gives 1,
   * greater_than_operator gives 2, less_than_operator gives 3, greater_than_or_equals_operator
   * gives 4, less_than_or_equals_operator gives 5. str holds the operator's own image.
   */
  public final CompOprt comp_op() throws ParseException {
    CompOprt co = new CompOprt();
    Token t1 = null;
    Token t2 = null;
    Token t3 = null;
    // Example: asterisk, equals_operator gives loj the asterisk image, str the operator image and
    // no roj.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case asterisk:
    case outer_join_esc:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case asterisk:
        t1 = jj_consume_token(asterisk);
        break;
      case outer_join_esc:
        t1 = jj_consume_token(outer_join_esc);
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      break;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case equals_operator:
      t2 = jj_consume_token(equals_operator);
          co.type = CompOprt.EQ;
      break;
    case less_than_operator:
      t2 = jj_consume_token(less_than_operator);
          co.type = CompOprt.LT;
      break;
    case less_than_or_equals_operator:
      t2 = jj_consume_token(less_than_or_equals_operator);
          co.type = CompOprt.LE;
      break;
    case not_equals_operator:
      t2 = jj_consume_token(not_equals_operator);
          co.type = CompOprt.NE;
      break;
    case greater_than_operator:
      t2 = jj_consume_token(greater_than_operator);
          co.type = CompOprt.GT;
      break;
    case greater_than_or_equals_operator:
      t2 = jj_consume_token(greater_than_or_equals_operator);
          co.type = CompOprt.GE;
      break;
    default:
      jj_consume_token(-1);
      throw new ParseException();
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case asterisk:
    case outer_join_esc:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case asterisk:
        t3 = jj_consume_token(asterisk);
        break;
      case outer_join_esc:
        t3 = jj_consume_token(outer_join_esc);
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      break;
    }
    // t2 is always set here, because every other path through the operator switch throws.
    co.str = t2.image;
    if (t1 != null)
    co.loj = t1.image;
    if (t3 != null)
    co.roj = t3.image;
    {
      return co;
    }
  }
  private final boolean scanDatetimeLiteral() {
    if (scanToken(datetime_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * The MODULE form takes exactly two names, table then column, and sets modId. In the identifier
   * form, names map from the right: one name is a column; two are table and column; three are
   * schema, table and column; four are catalog, schema, table and column.
   */
  public final ColumnReference column_reference() throws ParseException {
    ColumnReference cr = new ColumnReference();
    Token tk[] = new Token[4];
    Token tt = null;
    int idx = 0;
    for (int i = 0; i < 4; i++) 
      tk[i] = null;

    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case MODULE:
      jj_consume_token(MODULE);
      jj_consume_token(period);
      tk[0] = jj_consume_token(identifier);
      jj_consume_token(period);
      tk[1] = jj_consume_token(identifier);
      cr.col = tk[1].image;
      cr.tab = tk[0].image;
      cr.modId = true;
      break;
    case identifier:
      // lookaheadQualifiedName(2) checks exactly two tokens: an identifier followed by period means
      // another qualifier follows. Only the first three qualifiers are stored, and the final name
      // goes into tk[idx], where idx is at most 3. With five names, the first three are catalog,
      // schema and table, the fifth is the column, and the fourth is consumed but not kept.
      while (lookaheadQualifiedName(2)) {
        tt = jj_consume_token(identifier);
        jj_consume_token(period);
        if (idx < 3) {
          tk[idx] = tt;
          idx++;
        }
      }
      // Example: identifiers a, b, c joined by period. The loop stores a and b in tk[0] and tk[1],
      // this line puts c in tk[2], and the chain below sets col c, tab b and sch a.
      tt = jj_consume_token(identifier);
      tk[idx] = tt;
      if (tk[3] != null) {
        cr.col = tk[3].image;
        cr.tab = tk[2].image;
        cr.sch = tk[1].image;
        cr.cat = tk[0].image;
      } else if (tk[2] != null) {
        cr.col = tk[2].image;
        cr.tab = tk[1].image;
        cr.sch = tk[0].image;
      } else if (tk[1] != null) {
        cr.col = tk[1].image;
        cr.tab = tk[0].image;
      } else if (tk[0] != null) {
        cr.col = tk[0].image;
      }
      break;
    default:
      jj_consume_token(-1);
      throw new ParseException();
    }
    {
      return cr;
    }
  }
  /**
   * Row value, optional NOT, IN, left_paren, one value expression, comma-and-expression pairs,
   * right_paren, as in in_predicate.
   */
  private final boolean scanInPredicate() {
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanInPredicateNot()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(IN)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    while (true) {
      Token tokenCheckpoint2 = lookaheadToken;
      if (scanInValueItem()) {
         lookaheadToken = tokenCheckpoint2;
         break;
      }
      if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    }
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanOtherFunctionAt() {
    if (scanToken(at_sign)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanPlusOperator() {
    if (scanToken(plus_sign)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanMinusSign() {
    if (scanToken(minus_sign)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Tries literal, set function, other function, mapping name, parenthesised expression, then
   * column reference. Unlike value_expression_primary it has no token switch, so each alternative
   * is scanned in turn from the same checkpoint.
   */
  private final boolean scanValueExpressionPrimary() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanLiteralAlternative()) {
       lookaheadToken = tokenCheckpoint;
       if (scanSetFunctionAlternative()) {
         lookaheadToken = tokenCheckpoint;
         if (scanOtherFunctionAlternative()) {
           lookaheadToken = tokenCheckpoint;
           if (scanMappingNameAlternative()) {
             lookaheadToken = tokenCheckpoint;
             if (scanParenValueExpression()) {
               lookaheadToken = tokenCheckpoint;
               if (scanColumnReferenceAlternative()) return true;
               if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
             } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
           } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
         } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * An optional plus_sign or minus_sign, then one numeric primary. sign is assigned only when a
   * sign token was present.
   */
  public final Factor factor() throws ParseException {
    Factor f = new Factor();
    Token t1 = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case plus_sign:
    case minus_sign:
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case plus_sign:
        t1 = jj_consume_token(plus_sign);
        break;
      case minus_sign:
        t1 = jj_consume_token(minus_sign);
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      break;
    }
    f.numPrim = numeric_primary();
    if (t1 != null)
      f.sign = t1.image;
    {
      return f;
    }
  }

  /**
   * A primary, then an optional collate clause whose text goes into cc.
   */
  public final CharFactor character_factor() throws ParseException {
    CharFactor c = new CharFactor();
    c.cp = character_primary();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case COLLATE:
      c.cc = collate_clause();
      break;
    default:
      break;
    }
    {
      return c;
    }
  }


  /**
   * Adds exactly one child to cn: either a nested search condition or a node that wraps a
   * predicate. A leading NOT token sets notId on that child, never on cn.
   */
  public final void boolean_factor(CritNode cn) throws ParseException {
  CritNode cTmp = null;
  Token tt = null;
  Token t1 = null;
  Token t2 = null;
  Token t3 = null;
  String info = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case NOT:
      t1 = jj_consume_token(NOT);
      break;
    default:
      break;
    }
    // A left_paren token can open either a nested condition or a parenthesised operand of a
    // predicate. A scan of left_paren, condition, right_paren without a token budget decides, so a
    // long operand cannot make it match before its right_paren; if it fails, the predicate path is
    // taken.
    if (lookaheadBooleanFactor(Integer.MAX_VALUE)) {
      jj_consume_token(left_paren);
      cTmp = search_condition();
      jj_consume_token(right_paren);
      if (t1 != null)
        cTmp.notId = true;
    } else {
      // These cases are the kinds that can begin a predicate's left operand; any other token fails
      // the parse here.
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case left_paren:
      case at_sign:
      case plus_sign:
      case minus_sign:
      case set_function_type:
      case COUNT:
      case DATE:
      case default_specification:
      case FALSE:
      case MODULE:
      case NULL:
      case TIME:
      case TIMESTAMP:
      case TRUE:
      case bit_string_literal:
      case national_character_string_literal:
      case hex_string_literal:
      case datetime_literal:
      case odbc_date_fn_literal:
      case unsigned_numeric_literal:
      case character_string_literal:
      case identifier:
      case 78:
        Predicate pdt = predicate();
            cTmp = new CritNode(nameFinder);
                // localId is set on the parent cn, not on the new child, whenever the predicate
                // reports itself local for nameFinder. Nothing in this method clears it, so one
                // local factor marks cn.
                if (pdt.isLocal(nameFinder))
              cn.localId = true;
            cTmp.thePrd = pdt;
            if (t1 != null)
                    cTmp.notId = true;
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    // An IS that reaches this switch must be followed by an optional NOT and then TRUE, FALSE or
    // UNKNOWN, or the parse fails.
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case IS:
      t2 = jj_consume_token(IS);
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case NOT:
        t3 = jj_consume_token(NOT);
        break;
      default:
        break;
      }
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case FALSE:
        tt = jj_consume_token(FALSE);
        break;
      case TRUE:
        tt = jj_consume_token(TRUE);
        break;
      case UNKNOWN:
        tt = jj_consume_token(UNKNOWN);
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
      break;
    default:
      break;
    }
    // The optional truth test is stored on the child as text: " IS ", then "NOT " when NOT
    // followed, then the closing token's image. With NOT present, the text is " IS NOT "
    // followed by that image.
    if (t2 != null) {
      cTmp.truthValue = " IS ";
      if (t3 != null) {
                cTmp.truthValue += "NOT ";
      }
            cTmp.truthValue += tt.image;
    }
    if (info != null)
        cTmp.setInfo(info);
    cn.addChild(cTmp);
  }
  /**
   * boolean_factor calls this after any NOT has been consumed, so the scan starts at the token
   * that may be left_paren.
   */
  private final boolean lookaheadBooleanFactor(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanParenSearchCondition();
  }
  private final boolean scanUnsignedNumericLiteral() {
    if (scanToken(unsigned_numeric_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional NOT, then a parenthesised condition or a predicate, then an optional truth test,
   * as in boolean_factor.
   */
  private final boolean scanBooleanFactor() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanBooleanNot()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint2 = lookaheadToken;
    if (scanParenSearchCondition()) {
       lookaheadToken = tokenCheckpoint2;
       if (scanPredicateAlternative()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint3 = lookaheadToken;
    if (scanTruthTest()) {
       lookaheadToken = tokenCheckpoint3;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanBooleanNot() {
    if (scanToken(NOT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanGreaterThanOperator() {
    if (scanToken(less_than_operator)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Budget 20. row_value_constructor tries it after the parenthesised list has been ruled out.
   */
  private final boolean lookaheadRowValueList(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanRowValueElementAlternative();
  }

  /**
   * countAstId is set only for the fixed form COUNT left_paren asterisk right_paren. Otherwise: a
   * name of kind COUNT or set_function_type, left_paren, an optional set_quantifier kept in quant,
   * one value expression, then right_paren. funcName holds the name's image.
   */
  public final SetFunction set_function_specification() throws ParseException {
    SetFunction sf = new SetFunction();
    Token t1 = null;
    Token t2 = null;
    // Example: COUNT left_paren identifier right_paren fails the count-star scan at its third
    // token and takes the general branch. funcName then gets the COUNT token's image and valExp
    // holds the identifier's expression.
    if (lookaheadCountStar(3)) {
      t1 = jj_consume_token(COUNT);
      jj_consume_token(left_paren);
      jj_consume_token(asterisk);
      jj_consume_token(right_paren);
      sf.countAstId = true;
    } else {
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case set_function_type:
      case COUNT:
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case COUNT:
          t2 = jj_consume_token(COUNT);
          break;
        case set_function_type:
          t2 = jj_consume_token(set_function_type);
          break;
        default:
          jj_consume_token(-1);
          throw new ParseException();
        }
        jj_consume_token(left_paren);
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case set_quantifier:
          t1 = jj_consume_token(set_quantifier);
          break;
        default:
          break;
        }
        sf.valExp = value_expression();
        jj_consume_token(right_paren);
        if (t2 != null)
          sf.funcName = t2.image;
        if (t1 != null)
          sf.quant = t1.image;
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    {
      return sf;
    }
  }
  private final boolean scanMinusOperator() {
    if (scanToken(minus_sign)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * AT then LOCAL, the second optional suffix after a numeric primary.
   */
  private final boolean scanPrimarySuffixPair() {
    if (scanToken(AT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(LOCAL)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Reports the token just after the last consumed one, so token.next must already be set.
   * jj_consume_token links it in before calling this. A token of kind EOF is reported with
   * tokenImage[0] instead of its own image.
   */
  public final ParseException generateParseException() {
    Token errorToken;
    int line;
    int column;
    errorToken = token.next;
    line = errorToken.beginLine;
    column = errorToken.beginColumn;
    String mess = (errorToken.kind == EOF) ? tokenImage[0] : errorToken.image;
    return new ParseException("Parse error at line " + line + ", column " + column + ".  Encountered: " + mess);
  }
  private final boolean scanTrueAlt() {
    if (scanToken(TRUE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Consumes one token without checking its kind. It reuses a token already linked by lookahead or
   * reads a new one, then clears jj_ntk so the next peek recomputes.
   */
  public final Token getNextToken() {
    if (token.next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    return token;
  }

  /**
   * Literal and set-function kinds are decided from one token. The rest use scans in this order:
   * other_functions with a budget of 3 (optional at_sign, name, left_paren), then mapping_name,
   * then a parenthesised expression, then column_reference. The function scan must come before
   * column_reference, because an identifier name followed by left_paren is a call, not a column.
   * type codes: 0 literal, 1 set function, 2 function, 3 column, 4 parenthesised, 8 mapping name.
   */
  public final ValueExpressionPrimary value_expression_primary() throws ParseException {
    ValueExpressionPrimary vep = new ValueExpressionPrimary();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case set_function_type:
    case COUNT:
      vep.obj = set_function_specification();
      vep.type = 1;
      break;
    case FALSE:
    case TRUE:
    case bit_string_literal:
    case national_character_string_literal:
    case hex_string_literal:
    case datetime_literal:
    case odbc_date_fn_literal:
    case unsigned_numeric_literal:
    case character_string_literal:
      vep.obj = literal();
      vep.type = 0;
      break;
    default:
      if (lookaheadOtherFunction(3)) {
        vep.obj = other_functions();
        vep.type = 2;
      } else if (lookaheadMappingName(6)) {
        vep.obj = mapping_name();
        vep.type = 8;
      } else if (lookaheadParenExpression(10)) {
        jj_consume_token(left_paren);
        vep.obj = value_expression();
        vep.type = 4;
        jj_consume_token(right_paren);
      } else {
        // Only MODULE or identifier can remain here. Any other token, such as NULL, fails.
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case MODULE:
        case identifier:
          vep.obj = column_reference();
          vep.type = 3;
          break;
        default:
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    }
    {
      return vep;
    }
  }

  /**
   * Wraps value_expression_primary with type 0, so a LIKE operand can be any primary, including
   * numbers and column references.
   */
  public final CharPrimary character_primary() throws ParseException {
    CharPrimary c = new CharPrimary();
    c.obj = value_expression_primary();
    c.type = 0;
    {
      return c;
    }
  }
  private final boolean scanDate() {
    if (scanToken(DATE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * outer_join_esc or asterisk before the operator; when absent the scan rewinds and still
   * matches.
   */
  private final boolean scanLeftOuterJoin() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanLeftJoinPlus()) {
       lookaheadToken = tokenCheckpoint;
       if (scanLeftJoinStar()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanInValueItem() {
    if (scanToken(comma)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanBooleanTerm1() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanAndBooleanFactor()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanSetFunctionType() {
    if (scanToken(set_function_type)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanRightJoinStar() {
    if (scanToken(asterisk)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanSign() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanPlusSign()) {
       lookaheadToken = tokenCheckpoint;
       if (scanMinusSign()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanNationalCharacterStringLiteral() {
    if (scanToken(national_character_string_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Budget 10. A parenthesised list whose first 10 tokens fit is predicted as a list, and the real
   * parse checks the rest.
   */
  private final boolean lookaheadRowConstructorParen(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanParenRowValueList();
  }

  /**
   * An optional at_sign sets atId, and the name comes from DATE, TIME, TIMESTAMP or
   * identifier. The argument list may be empty: the case labels are the kinds that can start a
   * value expression, and any other token goes straight to the closing right_paren.
   */
  public final OtherFunction other_functions() throws ParseException {
    OtherFunction li = new OtherFunction();
    Token tt = null;
    Token t2 = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case at_sign:
      t2 = jj_consume_token(at_sign);
          li.atId = true;
      break;
    default:
      break;
    }
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case DATE:
      tt = jj_consume_token(DATE);
      break;
    case TIME:
      tt = jj_consume_token(TIME);
      break;
    case TIMESTAMP:
      tt = jj_consume_token(TIMESTAMP);
      break;
    case identifier:
      tt = jj_consume_token(identifier);
      break;
    default:
      jj_consume_token(-1);
      throw new ParseException();
    }
    jj_consume_token(left_paren);
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case left_paren:
    case at_sign:
    case plus_sign:
    case minus_sign:
    case set_function_type:
    case COUNT:
    case DATE:
    case FALSE:
    case MODULE:
    case TIME:
    case TIMESTAMP:
    case TRUE:
    case bit_string_literal:
    case national_character_string_literal:
    case hex_string_literal:
    case datetime_literal:
    case odbc_date_fn_literal:
    case unsigned_numeric_literal:
    case character_string_literal:
    case identifier:
    case 78:
      // Example: a name, left_paren, 1, comma, x, right_paren adds two value expressions. A name,
      // left_paren, right_paren adds none.
      ValueExpression ve = value_expression();
      li.addElement(ve);
      label_3:
      while (true) {
        switch (jj_ntk==-1?jj_ntk():jj_ntk) {
        case comma:
          ;
          break;
        default:
          break label_3;
        }
        jj_consume_token(comma);
        ve = value_expression();
        li.addElement(ve);
      }
      break;
    default:
      break;
    }
    jj_consume_token(right_paren);
    // funcName is the name token's image, so for DATE, TIME and TIMESTAMP it is that keyword's
    // matched text.
    li.funcName = tt.image;
    
    {
      return li;
    }
  }
  private final boolean scanRowValueElementAlternative() {
    if (scanRowValueElement()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanNumericPrimarySuffix() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanCollateAlternative()) {
       lookaheadToken = tokenCheckpoint;
       if (scanPrimarySuffixPair()) return true;
       if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanComparisonPredicateAlternative() {
    if (scanComparisonPredicate()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanLeftJoinPlus() {
    if (scanToken(outer_join_esc)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Same right-nested shape for plus_sign, minus_sign and concatenation_operator. Returns null when
   * none of them follows, so callers must accept a null tail.
   */
  public final NumericValueExpression1 numeric_value_expression_1() throws ParseException {
    NumericValueExpression1 nve = null;
    Token tt = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case plus_sign:
    case minus_sign:
    case concatenation_operator:
      nve = new NumericValueExpression1();
      switch (jj_ntk==-1?jj_ntk():jj_ntk) {
      case plus_sign:
        tt = jj_consume_token(plus_sign);
        break;
      case minus_sign:
        tt = jj_consume_token(minus_sign);
        break;
      case concatenation_operator:
        tt = jj_consume_token(concatenation_operator);
        break;
      default:
        jj_consume_token(-1);
        throw new ParseException();
      }
      nve.term = term();
      nve.numExp1 = numeric_value_expression_1();
      // Example: a plus_sign b minus_sign c gives term a with a tail of sign plus_sign and term b,
      // whose own tail has sign minus_sign, term c and a null numExp1.
      nve.sign = tt.image;
      break;
    default:
      break;
    }
    {
      return nve;
    }
  }


  /**
   * Each OR token adds a new "OR" node of type 1 under cn. The next term and any further ORs
   * go under that node, giving a right-nested chain. Example: A OR B OR C yields SRCH[A, OR[B,
   * OR[C]]].
   */
  public final void search_condition_1(CritNode cn) throws ParseException {
  CritNode cTmp  = null;
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case OR:
      jj_consume_token(OR);
            // The OR node uses the no-argument constructor, so it gets no nameFinder, unlike the
            // SRCH and predicate nodes.
            cTmp = new CritNode();
            cTmp.setType(1);
            cTmp.setInfo("OR");
            cn.addChild(cTmp);
      boolean_term(cTmp);
      search_condition_1(cTmp);
      break;
    default:
      break;
    }
  }

  public final Predicate predicate() throws ParseException {
    Predicate pdc = new Predicate();
    // The alternatives are tried in this fixed order and the first whose scan matches within its
    // budget wins. Every one starts with an operand, so the deciding token can lie far into the
    // input. The between, in, like, null and overlaps scans therefore run without a token budget,
    // so a long left operand cannot make them match before their deciding token is read.
    // Comparison is tried last with the widest budget of 120 tokens.
    if (lookaheadBetween(Integer.MAX_VALUE)) {
      pdc.obj = between_predicate();
      pdc.type = 2;
    } else if (lookaheadInPredicate(Integer.MAX_VALUE)) {
      pdc.obj = in_predicate();
      pdc.type = 3;
    } else if (lookaheadLikePredicate(Integer.MAX_VALUE)) {
      pdc.obj = like_predicate();
      pdc.type = 4;
    } else if (lookaheadNullPredicate(Integer.MAX_VALUE)) {
      pdc.obj = null_predicate();
      pdc.type = 5;
    } else if (lookaheadOverlapsPredicate(Integer.MAX_VALUE)) {
      overlaps_predicate();
      pdc.type = 9;
    } else if (lookaheadComparison(120)) {
      pdc.obj = comparison_predicate();
      pdc.type = 0;
    } else {
      jj_consume_token(-1);
      throw new ParseException();
    }
    {
      return pdc;
    }
  }

  /**
   * Left row value, operator, right row value. Either side may be a parenthesised list, so
   * left_paren a comma b right_paren, equals_operator, left_paren 1 comma 2 right_paren gives two
   * lists of two elements each.
   */
  public final PredicateComparison comparison_predicate() throws ParseException {
    PredicateComparison pc = new PredicateComparison();
    pc.rowVal1 = row_value_constructor();
    pc.operator = comp_op();
    pc.rowVal2 = row_value_constructor();
    {
      return pc;
    }
  }

  /**
   * An optional NOT before LIKE sets bNot. charVal3 is set only when ESCAPE follows the
   * second expression.
   */
  public final PredicateLike like_predicate() throws ParseException {
    PredicateLike lp = new PredicateLike();
    Token t1 = null;
    // Example: name NOT LIKE pattern ESCAPE c fills charVal1, charVal2 and charVal3 and sets bNot.
    lp.charVal1 = character_value_expression();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case NOT:
      t1 = jj_consume_token(NOT);
      break;
    default:
      break;
    }
    jj_consume_token(LIKE);
    lp.charVal2 = character_value_expression();
    switch (jj_ntk==-1?jj_ntk():jj_ntk) {
    case ESCAPE:
      jj_consume_token(ESCAPE);
      lp.charVal3 = character_value_expression();
      break;
    default:
      break;
    }
    
    if (t1 != null)
        lp.bNot = true;
    {
      return lp;
    }
  }
  private final boolean scanTime() {
    if (scanToken(TIME)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanFalseAlt() {
    if (scanToken(FALSE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanInPredicateNot() {
    if (scanToken(NOT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanCount() {
    if (scanToken(COUNT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Character expression, optional NOT, LIKE, character expression, then the optional escape
   * clause, as in like_predicate.
   */
  private final boolean scanLikePredicate() {
    if (scanCharacterValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanLikePredicateNot()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(LIKE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanCharacterValueExpression()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint2 = lookaheadToken;
    if (scanEscapeClause()) {
       lookaheadToken = tokenCheckpoint2;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean lookaheadMappingName(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanMappingNameAlternative();
  }
  private final boolean scanPlusSign() {
    if (scanToken(plus_sign)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanCharacterPrimary() {
    if (scanValueExpressionPrimary()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Row value, operator, row value, as in comparison_predicate. With the 120-token budget, a long
   * left operand may stop the scan before the operator is checked.
   */
  private final boolean scanComparisonPredicate() {
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanCompOp()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanRowValueConstructor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanDefaultSpecification() {
    if (scanToken(default_specification)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * MODULE, period, identifier, period, identifier: the fixed five-token form of column_reference.
   */
  private final boolean scanModuleColumn() {
    if (scanToken(MODULE)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(period)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(identifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(period)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(identifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * left_paren, row list, right_paren, as in the list branch of row_value_constructor.
   */
  private final boolean scanParenRowValueList() {
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanRowValueList()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanLikePredicateNot() {
    if (scanToken(NOT)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Budget 2 covers exactly one identifier and one period, which is the step column_reference
   * loops on.
   */
  private final boolean lookaheadQualifiedName(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanQualifierPart();
  }
  private final boolean scanUnknown() {
    if (scanToken(UNKNOWN)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Advances to the next token, reusing a buffered one when present. On a kind mismatch it steps
   * back to the previous token before throwing, so token.next is the offending token that
   * generateParseException reports.
   */
  private final Token jj_consume_token(int kind) throws ParseException {
    Token oldToken;
    if ((oldToken = token).next != null) token = token.next;
    else token = token.next = token_source.getNextToken();
    jj_ntk = -1;
    if (token.kind == kind) return token;
    token = oldToken;
    throw generateParseException();
  }

  /**
   * Walks index tokens forward from the current token, or from the scan position when lookingAhead
   * is true, reading and linking tokens as needed. index 0 returns the starting token itself.
   */
  public final Token getToken(int index) {
    Token t = lookingAhead ? lookaheadToken : token;
    for (int i = 0; i < index; i++) {
      if (t.next != null) t = t.next;
      else t = t.next = token_source.getNextToken();
    }
    return t;
  }
  /**
   * A character primary, then an optional collate clause, as in character_factor.
   */
  private final boolean scanCharacterFactor() {
    if (scanCharacterPrimary()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanCharacterCollate()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanMappingNameAlternative() {
    if (scanMappingName()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * After the primary, an optional collate clause or an AT LOCAL pair; its absence never fails the
   * scan.
   */
  private final boolean scanNumericPrimary() {
    if (scanValueExpressionPrimary()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    Token tokenCheckpoint = lookaheadToken;
    if (scanNumericPrimarySuffix()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanBitStringLiteral() {
    if (scanToken(bit_string_literal)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional additive tail; when no plus_sign, minus_sign or concatenation_operator step matches,
   * the scan rewinds and reports a match.
   */
  private final boolean scanNumericValueExpression1() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanAdditiveTerm()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * predicate() calls this with Integer.MAX_VALUE, so the scan runs until it mismatches or
   * completes the whole BETWEEN form.
   */
  private final boolean lookaheadBetween(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanBetweenPredicateAlternative();
  }
  /**
   * Tries unsigned_numeric_literal, character_string_literal, TRUE or FALSE, datetime_literal,
   * the odbc_date_fn_literal ... kind 79 function form, then hex_string_literal,
   * national_character_string_literal and bit_string_literal. The method mismatches only when all
   * of them do.
   */
  private final boolean scanLiteral() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanUnsignedNumericLiteral()) {
       lookaheadToken = tokenCheckpoint;
       if (scanStringLiteral()) {
         lookaheadToken = tokenCheckpoint;
         if (scanExactLiteral()) {
           lookaheadToken = tokenCheckpoint;
           if (scanDatetimeLiteral()) {
             lookaheadToken = tokenCheckpoint;
             if (scanEscapedFunction()) {
               lookaheadToken = tokenCheckpoint;
               if (scanHexStringLiteral()) {
                 lookaheadToken = tokenCheckpoint;
                 if (scanNationalCharacterStringLiteral()) {
                   lookaheadToken = tokenCheckpoint;
                   if (scanBitStringLiteral()) return true;
                   if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
                 } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
               } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
             } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
           } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
         } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  private final boolean scanCharacterCollate() {
    if (scanCollateClause()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Additive counterpart over plus_sign, minus_sign and concatenation_operator, recursing through
   * scanNumericValueExpression1 the same way.
   */
  private final boolean scanAdditiveTerm() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanPlusOperator()) {
       lookaheadToken = tokenCheckpoint;
       if (scanMinusOperator()) {
         lookaheadToken = tokenCheckpoint;
         if (scanConcatOperator()) return true;
         if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
       } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanTerm()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanNumericValueExpression1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Optional concatenation tail; when absent, the scan rewinds and reports a match.
   */
  private final boolean scanCharacterValueExpression1() {
    Token tokenCheckpoint = lookaheadToken;
    if (scanConcatenation()) {
       lookaheadToken = tokenCheckpoint;
    } else if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * Boolean factor, then the optional AND tail, as in boolean_term.
   */
  private final boolean scanBooleanTerm() {
    if (scanBooleanFactor()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanBooleanTerm1()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * identifier then period: one qualifier step, shared by scanQualifiedColumn and
   * lookaheadQualifiedName.
   */
  private final boolean scanQualifierPart() {
    if (scanToken(identifier)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(period)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }
  /**
   * The count-star form is four tokens (COUNT, left_paren, asterisk, right_paren) but the
   * budget is 3. After COUNT, left_paren and asterisk match, the scan reports a match without
   * reading the fourth token. The closing right_paren is only checked by
   * jj_consume_token(right_paren) in set_function_specification, which throws if it is absent.
   */
  private final boolean lookaheadCountStar(int count) {
    lookaheadDepth = count;
    lookaheadLimit = lookaheadToken = token;
    return !scanCountStar();
  }

  /**
   * The parenthesised list is tried first, so a single parenthesised value (left_paren, x,
   * right_paren) becomes a one-element list with type 1. Otherwise one element is stored in obj and
   * type keeps whatever value the constructor gave it.
   */
  public final RowValueConstructor row_value_constructor() throws ParseException {
  RowValueConstructor re = new RowValueConstructor();
    // Example: left_paren 1 comma 2 right_paren takes the list branch with two elements. A bare x
    // mismatches left_paren on its first token and takes the element branch.
    if (lookaheadRowConstructorParen(10)) {
      jj_consume_token(left_paren);
      re.obj = row_value_constructor_list();
      jj_consume_token(right_paren);
      re.type = 1;
    } else if (lookaheadRowValueList(20)) {
      re.obj = row_value_constructor_element();
    } else {
      jj_consume_token(-1);
      throw new ParseException();
    }
    {
      return re;
    }
  }
  /**
   * left_paren, search condition, right_paren. Both lookaheadBooleanFactor and scanBooleanFactor
   * use it to tell a nested condition from a predicate.
   */
  private final boolean scanParenSearchCondition() {
    if (scanToken(left_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanSearchCondition()) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    if (scanToken(right_paren)) return true;
    if (lookaheadDepth == 0 && lookaheadToken == lookaheadLimit) return false;
    return false;
  }

  /**
   * Supplies tokens on demand. Every path that needs a token not yet buffered asks it through
   * getNextToken.
   */
  public SQLSearchConditionParserTokenManager token_source;
  ASCII_UCodeESC_CharStream charStream;
  /**
   * token is the last consumed token and heads the chain of buffered tokens linked through next.
   * jj_nt is scratch space for jj_ntk().
   */
  public Token token, jj_nt;
  /**
   * Kind of token.next, or -1 when it has not been peeked since the last consume or reset.
   */
  private int jj_ntk;
  // Lookahead state: current scan position, furthest token read, and remaining lookahead budget.
  private Token lookaheadToken;
  private Token lookaheadLimit;
  /**
   * A scan stops with a match once this reaches zero while the position is on the furthest token
   * read. Integer.MAX_VALUE budgets in predicate and boolean_factor keep that from cutting a scan
   * short.
   */
  private int lookaheadDepth;

  /**
   * Chooses where getToken starts counting: from lookaheadToken when true, from token otherwise.
   */
  public boolean lookingAhead = false;
}
