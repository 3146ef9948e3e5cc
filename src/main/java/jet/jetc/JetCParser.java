/*
 * Builds a tree of JetObject instances from a textual description. parse() reads one root through
 * TypeDeclaration; ClassBodyDeclaration then loops over set statements, which assign properties of
 * the current object, and declare statements, which create a child by reflection, add it to the
 * parent and recurse into its body. Created instances are stored in entryTable under dotted paths
 * built from nameStack, and findInstance searches them from the innermost scope outward.
 * References to instances not yet created wait in pendingReferences until parse() resolves them at
 * end of input. Failed choice points stamp jj_la1, which generateParseException turns into the
 * list of expected tokens.
 */
package jet.jetc;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetRootable;

class JetCParser implements JetCParserConstants {

  /**
   * Maps a scope path to its instance: the root under its bare name, each declared child under the
   * names of its enclosing instances joined with dots, so child A of root R is "R.A" and A's child
   * B is "R.A.B". Entries are only ever added, and ReInit does not clear this table.
   */
  private Hashtable entryTable = new Hashtable();
  /**
   * Names of the instances whose bodies are being parsed, outermost at index 0;
   * ClassBodyDeclaration pushes and pops it, while scopePrefix and findInstance read it by index.
   */
  private Stack nameStack = new Stack();
  /**
   * SetReferenceStatement records for reference properties whose target could not be found when
   * the set statement was read; parse() resolves them in insertion order after the whole input is
   * read.
   */
  private Vector pendingReferences = new Vector();

  // Parser
  static final boolean [] StartOf_0 = new boolean[121];
  /**
   * Each StartOf_n is a set of token kinds indexed by kind, with 121 entries to cover every kind.
   * A choice point tests getToken(1).kind against one, and generateParseException maps jj_la1 slot
   * n back to StartOf_n, so slot numbers and table numbers must stay paired.
   */
  static final boolean [] StartOf_1 = new boolean[121];
  static final boolean [] StartOf_2 = new boolean[121];
  static final boolean [] StartOf_3 = new boolean[121];
  static final boolean [] StartOf_4 = new boolean[121];
  static final boolean [] StartOf_5 = new boolean[121];
  static final boolean [] StartOf_6 = new boolean[121];
  static final boolean [] StartOf_7 = new boolean[121];
  static final boolean [] StartOf_8 = new boolean[121];
  static final boolean [] StartOf_9 = new boolean[121];
  static final boolean [] StartOf_10 = new boolean[121];
  static final boolean [] StartOf_11 = new boolean[121];
  static final boolean [] StartOf_12 = new boolean[121];
  static final boolean [] StartOf_13 = new boolean[121];
  static final boolean [] StartOf_14 = new boolean[121];
  static final boolean [] StartOf_15 = new boolean[121];
  static final boolean [] StartOf_16 = new boolean[121];
  static final boolean [] StartOf_17 = new boolean[121];
  static final boolean [] StartOf_18 = new boolean[121];
  static final boolean [] StartOf_19 = new boolean[121];
  static final boolean [] StartOf_20 = new boolean[121];
  static final boolean [] StartOf_21 = new boolean[121];
  static final boolean [] StartOf_22 = new boolean[121];
  static final boolean [] StartOf_23 = new boolean[121];
  static final boolean [] StartOf_24 = new boolean[121];
  static final boolean [] StartOf_25 = new boolean[121];
  static final boolean [] StartOf_26 = new boolean[121];
  static final boolean [] StartOf_27 = new boolean[121];
  static final boolean [] StartOf_28 = new boolean[121];
  static final boolean [] StartOf_29 = new boolean[121];
  static final boolean [] StartOf_30 = new boolean[121];
  static final boolean [] StartOf_31 = new boolean[121];
  static final boolean [] StartOf_32 = new boolean[121];
  static final boolean [] StartOf_33 = new boolean[121];
  static final boolean [] StartOf_34 = new boolean[121];
  static final boolean [] StartOf_35 = new boolean[121];
  static final boolean [] StartOf_36 = new boolean[121];
  static final boolean [] StartOf_37 = new boolean[121];
  static final boolean [] StartOf_38 = new boolean[121];
  static final boolean [] StartOf_39 = new boolean[121];
  static final boolean [] StartOf_40 = new boolean[121];
  static final boolean [] StartOf_41 = new boolean[121];
  static final boolean [] StartOf_42 = new boolean[121];
  static final boolean [] StartOf_43 = new boolean[121];
  static final boolean [] StartOf_44 = new boolean[121];
  static final boolean [] StartOf_45 = new boolean[121];
  static final boolean [] StartOf_46 = new boolean[121];
  static final boolean [] StartOf_47 = new boolean[121];
  static final boolean [] StartOf_48 = new boolean[121];
  static final boolean [] StartOf_49 = new boolean[121];
  static final boolean [] StartOf_50 = new boolean[121];
  static final boolean [] StartOf_51 = new boolean[121];
  static final boolean [] StartOf_52 = new boolean[121];
  static final boolean [] StartOf_53 = new boolean[121];
  static final boolean [] StartOf_54 = new boolean[121];
  static final boolean [] StartOf_55 = new boolean[121];
  static final boolean [] StartOf_56 = new boolean[121];
  static final boolean [] StartOf_57 = new boolean[121];
  static final boolean [] StartOf_58 = new boolean[121];
  static final boolean [] StartOf_59 = new boolean[121];
  static {
    StartOf_0[28] = true;
  }
  static {
    StartOf_1[13] = true;
    StartOf_1[12] = true;
  }
  static {
    StartOf_2[12] = true;
  }
  static {
    StartOf_3[13] = true;
  }
  static {
    // StartOf_4 holds the four kinds that can open an Expression: the two prefix kinds of
    // StartOf_50 plus the opening kinds of PreIncrementExpression and PreDecrementExpression
    // (StartOf_47 and StartOf_46).
    StartOf_4[100] = true;
    StartOf_4[99] = true;
    StartOf_4[98] = true;
    StartOf_4[97] = true;
  }
  static {
    // StartOf_5 is exactly the union of the tables Literal tests (StartOf_51 to StartOf_56, with
    // StartOf_52 holding both boolean kinds), so setStatement chooses Literal for precisely the
    // kinds Literal accepts.
    StartOf_5[71] = true;
    StartOf_5[70] = true;
    StartOf_5[68] = true;
    StartOf_5[64] = true;
    StartOf_5[59] = true;
    StartOf_5[44] = true;
    StartOf_5[29] = true;
  }
  static {
    StartOf_6[72] = true;
  }
  static {
    StartOf_7[82] = true;
  }
  static {
    // StartOf_8 is the union of the twelve single-kind tables AssignmentOperator tries, StartOf_9
    // to StartOf_20. The other multi-kind tables below follow the same rule: StartOf_27, 30, 35,
    // 39, 42, 50 and 52 each equal the union of the single-kind tables tested inside the branch
    // they guard.
    StartOf_8[120] = true;
    StartOf_8[119] = true;
    StartOf_8[118] = true;
    StartOf_8[117] = true;
    StartOf_8[116] = true;
    StartOf_8[115] = true;
    StartOf_8[114] = true;
    StartOf_8[113] = true;
    StartOf_8[112] = true;
    StartOf_8[111] = true;
    StartOf_8[110] = true;
    StartOf_8[84] = true;
  }
  static {
    StartOf_9[115] = true;
  }
  static {
    StartOf_10[116] = true;
  }
  static {
    StartOf_11[114] = true;
  }
  static {
    StartOf_12[120] = true;
  }
  static {
    StartOf_13[119] = true;
  }
  static {
    StartOf_14[118] = true;
  }
  static {
    StartOf_15[111] = true;
  }
  static {
    StartOf_16[110] = true;
  }
  static {
    StartOf_17[117] = true;
  }
  static {
    StartOf_18[113] = true;
  }
  static {
    StartOf_19[112] = true;
  }
  static {
    StartOf_20[84] = true;
  }
  static {
    StartOf_21[89] = true;
  }
  static {
    StartOf_22[95] = true;
  }
  static {
    StartOf_23[96] = true;
  }
  static {
    StartOf_24[104] = true;
  }
  static {
    StartOf_25[105] = true;
  }
  static {
    StartOf_26[103] = true;
  }
  static {
    StartOf_27[94] = true;
    StartOf_27[91] = true;
  }
  static {
    StartOf_28[94] = true;
  }
  static {
    StartOf_29[91] = true;
  }
  static {
    StartOf_30[93] = true;
    StartOf_30[92] = true;
    StartOf_30[86] = true;
    StartOf_30[85] = true;
  }
  static {
    StartOf_31[93] = true;
  }
  static {
    StartOf_32[92] = true;
  }
  static {
    StartOf_33[85] = true;
  }
  static {
    StartOf_34[86] = true;
  }
  static {
    StartOf_35[109] = true;
    StartOf_35[108] = true;
    StartOf_35[107] = true;
  }
  static {
    StartOf_36[109] = true;
  }
  static {
    StartOf_37[108] = true;
  }
  static {
    StartOf_38[107] = true;
  }
  static {
    StartOf_39[100] = true;
    StartOf_39[99] = true;
  }
  static {
    StartOf_40[100] = true;
  }
  static {
    StartOf_41[99] = true;
  }
  static {
    StartOf_42[106] = true;
    StartOf_42[102] = true;
    StartOf_42[101] = true;
  }
  static {
    StartOf_43[106] = true;
  }
  static {
    StartOf_44[102] = true;
  }
  static {
    StartOf_45[101] = true;
  }
  static {
    StartOf_46[98] = true;
  }
  static {
    StartOf_47[97] = true;
  }
  static {
    StartOf_48[100] = true;
  }
  static {
    StartOf_49[99] = true;
  }
  static {
    StartOf_50[100] = true;
    StartOf_50[99] = true;
  }
  static {
    StartOf_51[44] = true;
  }
  static {
    StartOf_52[59] = true;
    StartOf_52[29] = true;
  }
  static {
    StartOf_53[71] = true;
  }
  static {
    StartOf_54[70] = true;
  }
  static {
    StartOf_55[68] = true;
  }
  static {
    StartOf_56[64] = true;
  }
  static {
    StartOf_57[29] = true;
  }
  static {
    StartOf_58[59] = true;
  }
  static {
    // Holds the same kind as StartOf_53; StringLiteral keeps consuming string tokens while the
    // next kind is in this set.
    StartOf_59[71] = true;
  }

  /**
   * State in entryTable, nameStack and pendingReferences is kept across calls and is not reset by
   * ReInit. Beyond ParseException, the reflection exceptions from Class.forName and newInstance
   * propagate to the caller unchanged.
   */
  final public JetObject parse() throws ParseException,ClassNotFoundException,InstantiationException,IllegalAccessException {
    JetObject root;
    root = TypeDeclaration();
    // Requiring EOF means any token after the root's body raises a ParseException before a single
    // pending reference is touched.
    jj_consume_token(EOF);
    // Runs before the pending loop, so it precedes every setInstanceName call below.
    if (root instanceof JetRootable) {
      root.createNamingSystemB();
    }

    // Entries are resolved in the order their set statements were read; the first one whose
    // setInstanceName returns false stops the loop with a ParseException carrying the stored line
    // and column, and later entries are left unresolved.
    for (int i = 0; i < pendingReferences.size(); i++) {
      SetReferenceStatement reference = (SetReferenceStatement)pendingReferences.elementAt(i);
      // A null target clears the reference through setObject instead of looking up a name.
      if (reference.value == null) {
        reference.ref.setObject(null);
      }
      else if (reference.ref.setInstanceName(reference.value) == false) {
        throw new ParseException("Error refernce " + reference.ref.getName() + 
                                 " = " + reference.value + " at line " + 
                                 reference.row + " column " + 
                                 reference.col + ".");
      }
    }

    return root;
  }

  /**
   * Reads the root header: kind 21, the instance name, and optionally kind 28 followed by a dotted
   * class name from Name(). The class is loaded and created through its accessible no-argument
   * constructor, so a missing class, one without such a constructor, or one that is not a
   * JetObject fails here with the matching reflection exception or a ClassCastException.
   */
  final public JetObject TypeDeclaration() throws ParseException,ClassNotFoundException,InstantiationException,IllegalAccessException {
    JetObject instance;
    Token instToken;
    String instanceClassName = null;
    String instanceName;
    jj_consume_token(21);
    instToken = jj_consume_token(IDENTIFIER);
    // The class clause is read only when the next kind is in StartOf_0; otherwise slot 0 is
    // stamped so an error on this same token lists kind 28 as expected.
    if (StartOf_0[getToken(1).kind]) {
      jj_consume_token(28);
      instanceClassName = Name();
    } else {
      jj_la1[0] = jj_gen;
      ;
    }

    instanceName = instToken.image;

    if (instanceClassName == null) {
      instanceClassName = "jet.report.JetRptReportPanel"; // default class name
    }

    instance = (JetObject)Class.forName(instanceClassName).newInstance();
    instance.setInstName(instanceName);

    // The root goes in under its bare name, before ClassBodyDeclaration pushes it onto nameStack,
    // so its key has no prefix.
    entryTable.put(instanceName, instance);
    jj_consume_token(77);
    ClassBodyDeclaration(instance);
    jj_consume_token(78);

    return instance;
  }

  /**
   * Parses statements until the next token is outside StartOf_1, sending each to setStatement or
   * declareStatement by the same token. The parent's name stays on nameStack for the whole body,
   * which scopes nested declarations and lookups under it; if a statement throws, the pop at the
   * end is skipped and the name stays on the stack.
   */
  final public void ClassBodyDeclaration(JetObject parent) throws ParseException,ClassNotFoundException,InstantiationException,IllegalAccessException {
    nameStack.push(parent.getInstName());

    label_1:
    while (true) {
      // An empty body is accepted: if the first token already fails StartOf_1 the loop ends at
      // once.
      if (StartOf_1[getToken(1).kind]) {
        ;
      } else {
        break label_1;
      }
      if (StartOf_3[getToken(1).kind]) {
        setStatement(parent);
      } else {
        jj_la1[3] = jj_gen;
        if (StartOf_2[getToken(1).kind]) {
          declareStatement(parent);
        } else {
          jj_la1[2] = jj_gen;
          // No branch matched. Consuming kind -1 takes the mismatch path, and a negative jj_kind
          // adds nothing to the expected set, so the error lists only the tables whose slots were
          // just stamped; every other choice point below fails the same way.
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    }
    // Stamped on every normal exit, so if the caller's next consume fails on this same token, the
    // kinds that could have continued the body are listed too.
    jj_la1[1] = jj_gen;
    ;

    nameStack.pop();
  }

  /**
   * Reads a declare statement: DECLARE, a dotted class name, the instance name, kind 84, a body
   * between kinds 77 and 78, then kind 81. The child is created and registered before its body is
   * parsed, so statements inside that body and later siblings can find it by name; the parent must
   * be a JetContainable or the cast throws ClassCastException.
   */
  final public void declareStatement(JetObject parent) throws ParseException,ClassNotFoundException,InstantiationException,IllegalAccessException {
    String instanceClassName = null;
    String instanceName;
    String propClassName = null;
    String propName;
    Token tempToken;
    JetObject instance;

    jj_consume_token(DECLARE);
    instanceClassName = Name();
    tempToken = jj_consume_token(IDENTIFIER);
    jj_consume_token(84); 
    instanceName = tempToken.image;
    instance = (JetObject)Class.forName(instanceClassName).newInstance();
    instance.setInstName(instanceName);
    // scopePrefix(-1) joins every name on nameStack: with stack [R, P] the child C gets key
    // "R.P.C". A second declaration with the same name in the same scope replaces the earlier
    // table entry.
    entryTable.put(scopePrefix(-1) + instanceName, instance);
    ((JetContainable)parent).add(instance);
    jj_consume_token(77);
    ClassBodyDeclaration(instance);
    jj_consume_token(78);
    jj_consume_token(81);
  }

  /**
   * Reads a set statement: property identifier, kind 84, a value, then kind 81, and only then
   * applies the value, so a syntax error leaves the property untouched. The value comes from
   * Name(), Literal() or Expression(), tested against StartOf_6, StartOf_5 and StartOf_4 in that
   * order. A property name for which nameToProperty returns null is skipped without error.
   */
  final public void setStatement(JetObject parent) throws ParseException {
    Token propToken;
    String value = null;
    jj_consume_token(SET);
    propToken = jj_consume_token(IDENTIFIER);
    jj_consume_token(84);
    if (StartOf_6[getToken(1).kind]) {
      value = Name();
    } else {
      jj_la1[6] = jj_gen;
      if (StartOf_5[getToken(1).kind]) {
        value = Literal();
      } else {
        jj_la1[5] = jj_gen;
        if (StartOf_4[getToken(1).kind]) {
          Expression();
        } else {
          jj_la1[4] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    }
    jj_consume_token(81);

    JetObject ref;
    JetProperty jetProperty = parent.nameToProperty(propToken.image);
    if (jetProperty != null) {
      // Reference properties take an instance found by name, or are cleared when the value text is
      // "null".
      if (jetProperty instanceof JetReference) {
        if (value.equals("null")) {
          ((JetReference)jetProperty).setReference(null);
        } else {
          // Inside the body of C with stack [R, P, C], the value "D" is tried as "R.P.C.D" and
          // then "R.P.D", so a sibling D declared earlier under P is found on the second try.
          ref = findInstance(value);
          if (ref != null) {
            ((JetReference)jetProperty).setReference(ref);
          } else {
            // target not declared yet; resolved at the end of parse()
            pendingReferences.addElement(new SetReferenceStatement((JetReference)jetProperty,
            value, propToken.beginLine, propToken.endColumn));
          }
        }
      } else {
        // Other properties take the text itself: a leading "$$" is stripped and the rest goes to
        // setChangeByObject, so "$$width" passes "width"; any other text goes whole to
        // setUnitValue.
        if (value.startsWith("$$")) {
          jetProperty.setChangeByObject(value.substring(2));
        } else {
          jetProperty.setUnitValue(value);
        }
      }
    }
  }

  /**
   * Joins an identifier and each following separator-and-identifier pair with dots, so a . b . c
   * yields "a.b.c". A pair is taken only after jj_lookahead_name has seen both tokens, so a
   * separator not followed by an identifier is left for the caller.
   */
  final public String Name() throws ParseException {
    String instanceName = null;
    Token tempToken;
    tempToken = jj_consume_token(IDENTIFIER);
    instanceName = tempToken.image;
    label_2:
    while (true) {
      if (jj_lookahead_name(2)) {
        ;
      } else {
        break label_2;
      }
      jj_consume_token(83);
      instanceName += "." ; 
      tempToken = jj_consume_token(IDENTIFIER);
      instanceName += tempToken.image;
    }
    return instanceName;
  }

  /**
   * Reads one or more Names separated by kind 82 and discards them; slot 7 is stamped when the
   * list ends.
   */
  final public void NameList() throws ParseException {
    Name();
    label_3:
    while (true) {
      if (StartOf_7[getToken(1).kind]) {
        ;
      } else {
        break label_3;
      }
      jj_consume_token(82);
      Name();
    }
    jj_la1[7] = jj_gen;
    ;
  }

  /**
   * Checks expression syntax only; nothing is built or returned. An assignment operator recurses
   * into Expression for the right side, so a chain of assignments nests to the right.
   */
  final public void Expression() throws ParseException {
    ConditionalExpression();
    if (StartOf_8[getToken(1).kind]) {
      AssignmentOperator();
      Expression();
    } else {
      jj_la1[8] = jj_gen;
      ;
    }
  }

  /**
   * Tries the single-kind tables from StartOf_20 down to StartOf_9 and consumes the first match;
   * each miss stamps its slot, so when none matches all twelve kinds are reported as expected.
   */
  final public void AssignmentOperator() throws ParseException {
    if (StartOf_20[getToken(1).kind]) {
      jj_consume_token(84);
    } else {
      jj_la1[20] = jj_gen;
      if (StartOf_19[getToken(1).kind]) {
        jj_consume_token(112);
      } else {
        jj_la1[19] = jj_gen;
        if (StartOf_18[getToken(1).kind]) {
          jj_consume_token(113);
        } else {
          jj_la1[18] = jj_gen;
          if (StartOf_17[getToken(1).kind]) {
            jj_consume_token(117);
          } else {
            jj_la1[17] = jj_gen;
            if (StartOf_16[getToken(1).kind]) {
              jj_consume_token(110);
            } else {
              jj_la1[16] = jj_gen;
              if (StartOf_15[getToken(1).kind]) {
                jj_consume_token(111);
              } else {
                jj_la1[15] = jj_gen;
                if (StartOf_14[getToken(1).kind]) {
                  jj_consume_token(118);
                } else {
                  jj_la1[14] = jj_gen;
                  if (StartOf_13[getToken(1).kind]) {
                    jj_consume_token(119);
                  } else {
                    jj_la1[13] = jj_gen;
                    if (StartOf_12[getToken(1).kind]) {
                      jj_consume_token(120);
                    } else {
                      jj_la1[12] = jj_gen;
                      if (StartOf_11[getToken(1).kind]) {
                        jj_consume_token(114);
                      } else {
                        jj_la1[11] = jj_gen;
                        if (StartOf_10[getToken(1).kind]) {
                          jj_consume_token(116);
                        } else {
                          jj_la1[10] = jj_gen;
                          if (StartOf_9[getToken(1).kind]) {
                            jj_consume_token(115);
                          } else {
                            jj_la1[9] = jj_gen;
                            jj_consume_token(-1);
                            throw new ParseException();
                          }
                        }
                      }
                    }
                  }
                }
              }
            }
          }
        }
      }
    }
  }

  /**
   * After the first operand, kind 89 opens a three-part form: a full Expression, kind 90, then
   * another ConditionalExpression, so repeated forms nest to the right.
   */
  final public void ConditionalExpression() throws ParseException {
    ConditionalOrExpression();
    if (StartOf_21[getToken(1).kind]) {
      jj_consume_token(89);
      Expression();
      jj_consume_token(90);
      ConditionalExpression();
    } else {
      jj_la1[21] = jj_gen;
      ;
    }
  }

  /**
   * Each binary level from here down parses one operand of the next level, then loops while the
   * next token holds one of its operator kinds, grouping left to right and stamping its loop slot
   * on exit. The call order from ConditionalOrExpression down to UnaryExpression sets how tightly
   * each level binds.
   */
  final public void ConditionalOrExpression() throws ParseException {
    ConditionalAndExpression();
    label_4:
    while (true) {
      if (StartOf_22[getToken(1).kind]) {
        ;
      } else {
        break label_4;
      }
      jj_consume_token(95);
      ConditionalAndExpression();
    }
    jj_la1[22] = jj_gen;
    ;
  }

  final public void ConditionalAndExpression() throws ParseException {
    InclusiveOrExpression();
    label_5:
    while (true) {
      if (StartOf_23[getToken(1).kind]) {
        ;
      } else {
        break label_5;
      }
      jj_consume_token(96);
      InclusiveOrExpression();
    }
    jj_la1[23] = jj_gen;
    ;
  }

  final public void InclusiveOrExpression() throws ParseException {
    ExclusiveOrExpression();
    label_6:
    while (true) {
      if (StartOf_24[getToken(1).kind]) {
        ;
      } else {
        break label_6;
      }
      jj_consume_token(104);
      ExclusiveOrExpression();
    }
    jj_la1[24] = jj_gen;
    ;
  }

  final public void ExclusiveOrExpression() throws ParseException {
    AndExpression();
    label_7:
    while (true) {
      if (StartOf_25[getToken(1).kind]) {
        ;
      } else {
        break label_7;
      }
      jj_consume_token(105);
      AndExpression();
    }
    jj_la1[25] = jj_gen;
    ;
  }

  final public void AndExpression() throws ParseException {
    EqualityExpression();
    label_8:
    while (true) {
      if (StartOf_26[getToken(1).kind]) {
        ;
      } else {
        break label_8;
      }
      jj_consume_token(103);
      EqualityExpression();
    }
    jj_la1[26] = jj_gen;
    ;
  }

  /**
   * The operator choice tests StartOf_29 before StartOf_28; both hold one kind, so the order only
   * affects which slots are stamped before a match.
   */
  final public void EqualityExpression() throws ParseException {
    RelationalExpression();
    label_9:
    while (true) {
      if (StartOf_27[getToken(1).kind]) {
        ;
      } else {
        break label_9;
      }
      if (StartOf_29[getToken(1).kind]) {
        jj_consume_token(91);
      } else {
        jj_la1[29] = jj_gen;
        if (StartOf_28[getToken(1).kind]) {
          jj_consume_token(94);
        } else {
          jj_la1[28] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
      RelationalExpression();
    }
    jj_la1[27] = jj_gen;
    ;
  }

  /**
   * Four comparison kinds are tried one by one, StartOf_34 first; a miss on all four stamps slots
   * 34 to 31.
   */
  final public void RelationalExpression() throws ParseException {
    ShiftExpression();
    label_10:
    while (true) {
      if (StartOf_30[getToken(1).kind]) {
        ;
      } else {
        break label_10;
      }
      if (StartOf_34[getToken(1).kind]) {
        jj_consume_token(86);
      } else {
        jj_la1[34] = jj_gen;
        if (StartOf_33[getToken(1).kind]) {
          jj_consume_token(85);
        } else {
          jj_la1[33] = jj_gen;
          if (StartOf_32[getToken(1).kind]) {
            jj_consume_token(92);
          } else {
            jj_la1[32] = jj_gen;
            if (StartOf_31[getToken(1).kind]) {
              jj_consume_token(93);
            } else {
              jj_la1[31] = jj_gen;
              jj_consume_token(-1);
              throw new ParseException();
            }
          }
        }
      }
      ShiftExpression();
    }
    jj_la1[30] = jj_gen;
    ;
  }

  /**
   * Three shift kinds are tried from StartOf_38 down to StartOf_36.
   */
  final public void ShiftExpression() throws ParseException {
    AdditiveExpression();
    label_11:
    while (true) {
      if (StartOf_35[getToken(1).kind]) {
        ;
      } else {
        break label_11;
      }
      if (StartOf_38[getToken(1).kind]) {
        jj_consume_token(107);
      } else {
        jj_la1[38] = jj_gen;
        if (StartOf_37[getToken(1).kind]) {
          jj_consume_token(108);
        } else {
          jj_la1[37] = jj_gen;
          if (StartOf_36[getToken(1).kind]) {
            jj_consume_token(109);
          } else {
            jj_la1[36] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        }
      }
      AdditiveExpression();
    }
    jj_la1[35] = jj_gen;
    ;
  }

  final public void AdditiveExpression() throws ParseException {
    MultiplicativeExpression();
    label_12:
    while (true) {
      if (StartOf_39[getToken(1).kind]) {
        ;
      } else {
        break label_12;
      }
      if (StartOf_41[getToken(1).kind]) {
        jj_consume_token(99);
      } else {
        jj_la1[41] = jj_gen;
        if (StartOf_40[getToken(1).kind]) {
          jj_consume_token(100);
        } else {
          jj_la1[40] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
      MultiplicativeExpression();
    }
    jj_la1[39] = jj_gen;
    ;
  }

  final public void MultiplicativeExpression() throws ParseException {
    UnaryExpression();
    label_13:
    while (true) {
      if (StartOf_42[getToken(1).kind]) {
        ;
      } else {
        break label_13;
      }
      if (StartOf_45[getToken(1).kind]) {
        jj_consume_token(101);
      } else {
        jj_la1[45] = jj_gen;
        if (StartOf_44[getToken(1).kind]) {
          jj_consume_token(102);
        } else {
          jj_la1[44] = jj_gen;
          if (StartOf_43[getToken(1).kind]) {
            jj_consume_token(106);
          } else {
            jj_la1[43] = jj_gen;
            jj_consume_token(-1);
            throw new ParseException();
          }
        }
      }
      UnaryExpression();
    }
    jj_la1[42] = jj_gen;
    ;
  }

  /**
   * The two kinds of StartOf_50 are prefixes that recurse, so several may stack up before the
   * operand. The operand itself is a PreIncrementExpression or PreDecrementExpression, each a
   * fixed kind followed by a Literal; failing all three branches stamps slots 50, 47 and 46.
   */
  final public void UnaryExpression() throws ParseException {
    if (StartOf_50[getToken(1).kind]) {
      if (StartOf_49[getToken(1).kind]) {
        jj_consume_token(99);
      } else {
        jj_la1[49] = jj_gen;
        if (StartOf_48[getToken(1).kind]) {
          jj_consume_token(100);
        } else {
          jj_la1[48] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
      UnaryExpression();
    } else {
      jj_la1[50] = jj_gen;
      if (StartOf_47[getToken(1).kind]) {
        PreIncrementExpression();
      } else {
        jj_la1[47] = jj_gen;
        if (StartOf_46[getToken(1).kind]) {
          PreDecrementExpression();
        } else {
          jj_la1[46] = jj_gen;
          jj_consume_token(-1);
          throw new ParseException();
        }
      }
    }
  }

  /**
   * Consumes kind 97, then a Literal whose text is discarded.
   */
  final public void PreIncrementExpression() throws ParseException {
    jj_consume_token(97);
    Literal();
  }

  final public void PreDecrementExpression() throws ParseException {
    jj_consume_token(98);
    Literal();
  }

  /**
   * Returns the literal's text: the joined, unquoted body for string literals and the raw token
   * image for every other kind. Tables are tried from StartOf_56 down to StartOf_51, and a miss on
   * all of them stamps slots 56 through 51.
   */
  final public String Literal() throws ParseException {
    Token t = null;
    String str = null;

    if (StartOf_56[getToken(1).kind]) {
      t = jj_consume_token(INTEGER_LITERAL);
    } else {
      jj_la1[56] = jj_gen;
      if (StartOf_55[getToken(1).kind]) {
        t = jj_consume_token(FLOATING_POINT_LITERAL);
      } else {
        jj_la1[55] = jj_gen;
        if (StartOf_54[getToken(1).kind]) {
          t = jj_consume_token(CHARACTER_LITERAL);
        } else {
          jj_la1[54] = jj_gen;
          if (StartOf_53[getToken(1).kind]) {
            str = StringLiteral();
          } else {
            jj_la1[53] = jj_gen;
            if (StartOf_52[getToken(1).kind]) {
              t = BooleanLiteral();
            } else {
              jj_la1[52] = jj_gen;
              if (StartOf_51[getToken(1).kind]) {
                t = NullLiteral();
              } else {
                jj_la1[51] = jj_gen;
                jj_consume_token(-1);
                throw new ParseException();
              }
            }
          }
        }
      }
    }

    // Only StringLiteral sets str, and it never returns null because it starts from "" and
    // appends, so even an empty string literal returns "" here instead of reaching t, which stays
    // null on that branch.
    if (str != null) return str;
    return t.image;
  }

  /**
   * Accepts either of two kinds, testing kind 59 first, and returns the consumed token so Literal
   * can use its image.
   */
  final public Token BooleanLiteral() throws ParseException {
    Token t = null;
    if (StartOf_58[getToken(1).kind]) {
      t = jj_consume_token(59);
    } else {
      jj_la1[58] = jj_gen;
      if (StartOf_57[getToken(1).kind]) {
        t = jj_consume_token(29);
      } else {
        jj_la1[57] = jj_gen;
        jj_consume_token(-1);
        throw new ParseException();
      }
    }
    return t;
  }

  /**
   * Consumes kind 44 and returns its token; setStatement compares that image with "null" for
   * reference properties.
   */
  final public Token NullLiteral() throws ParseException {
 Token t = null;
    t = jj_consume_token(44);
    return t;
  }

  /**
   * Consumes one string token and keeps consuming while the next one is also a string, joining the
   * unquoted bodies, so "ab" "cd" yields abcd. Only a trailing backslash-n in each piece becomes a
   * real line feed; other escape text is kept as written.
   */
  final public String StringLiteral() throws ParseException {
    Token t = null;
    String str;
    String result = "";

    do {
      t = jj_consume_token(STRING_LITERAL);
      str = t.image.substring(1, t.image.length() - 1); // Eliminate quotes
      
      // If ends with "\n", replace with a line feed
      if (str.endsWith("\\n")) {
        // For token text "Hi\n" (quotes included, backslash and n as two characters) the body is
        // four characters long; dropping the last two leaves Hi, and then a real line feed is
        // appended.
        str = str.substring(0, str.length() - 2);
        str = str + "\n";
      }
      
      result += str;
    } while (StartOf_59[getToken(1).kind]);
    // Stamped when the run of string tokens ends, so a following error lists the string kind as
    // expected.
    jj_la1[59] = jj_gen;
    ;
    return result;
  }

  // Seman Rules
  private String scopePrefix(int level) {
    // Joins the first level names of nameStack, outermost first, each followed by a dot; -1 means
    // the whole stack. With stack [R, A], level -1 or 2 gives "R.A.", level 1 gives "R." and level
    // 0 gives "". Callers pass levels no larger than the stack size, since elementAt throws past
    // the end.
    if (-1 == level)
      level = nameStack.size();
    String prefix = "";
    for (int i = 0; i < level; i++) {
      prefix += nameStack.elementAt(i) + ".";
    }
    return prefix;
  }

  /**
   * Tries the path under each scope from the innermost prefix to the one-level prefix and returns
   * the first hit, or null. With stack [R, A] and path "x" it tries "R.A.x" and then "R.x". The
   * loop stops at level 1, so every candidate key starts with the outermost name; a dotted path
   * such as "A.x" from scope [R] becomes "R.A.x".
   */
  private JetObject findInstance(String path) {
    Object instance = null;
    for (int i = nameStack.size(); i > 0; i--) {
      instance = (entryTable.get(scopePrefix(i) + path));
      if (instance != null)
        break;
    }
    return (JetObject)instance;
  }

  /**
   * Parses the file named by the first argument and discards the tree; any exception, including a
   * missing argument, is printed and not rethrown.
   */
  public static void main(String[] args) {
    try {
      new JetCParser(new DataInputStream(new FileInputStream(args[0]))).parse();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** Generated Token Manager. */
  public JetCParserTokenManager token_source;
  /**
   * Character source for the token manager; the constructor that takes a token manager leaves it
   * unset.
   */
  ASCII_CharStream jj_input_stream;
  /** Current token. */
  public Token token;
  /**
   * The scan cursor and the furthest token reached by the current lookahead.
   */
  private Token jj_scanpos, jj_lastpos;
  /**
   * Remaining lookahead budget; jj_scan_token spends one unit for each new token it scans past
   * jj_lastpos.
   */
  private int jj_la;
  public boolean lookingAhead = false;
  /**
   * Counts consumed tokens, advanced by jj_consume_token on a match and by getNextToken.
   */
  private int jj_gen;
  /**
   * One slot per choice point, 60 in all. A slot equal to jj_gen means that choice failed on the
   * current next token, and generateParseException then adds the matching StartOf table.
   */
  final private int[] jj_la1 = new int[60];
  /**
   * One list of saved lookahead records per lookahead routine; jj_scan_name_suffix is the only
   * routine, hence length 1.
   */
  final private JJJetCParserCalls[] jj_2_rtns = new JJJetCParserCalls[1];
  /**
   * Set only inside jj_rescan_token, where it makes jj_scan_token report scanned kinds as error
   * tokens.
   */
  private boolean jj_rescan = false;

  /** Constructor with InputStream. */
  public JetCParser(InputStream stream) {
	  // Lines and columns are counted from 1. token starts as an empty head whose next link fills
	  // in as tokens are read.
	  jj_input_stream = new ASCII_CharStream(stream, 1, 1);
	  token_source = new JetCParserTokenManager(jj_input_stream);
	  token = new Token();
	  jj_gen = 0;
	  // Setting every slot to -1 keeps each one from matching jj_gen, which starts at 0, so no
	  // choice counts as failed yet.
	  for (int i = 0; i < 60; i++) jj_la1[i] = -1;
	  for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  /** Reinitialise. */
  public void ReInit(InputStream stream) {
	  // Resets only the token stream and error state; entryTable, nameStack and pendingReferences
	  // keep their contents.
	  jj_input_stream.ReInit(stream, 1, 1);
	  token_source.ReInit(jj_input_stream);
	  token = new Token();
	  jj_gen = 0;
	  for (int i = 0; i < 60; i++) jj_la1[i] = -1;
	  for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  /** Constructor. */
  public JetCParser(JetCParserTokenManager tm) {
	  // Uses the given token manager with the same reset of token, jj_gen and choice slots as the
	  // stream constructor.
	  token_source = tm;
	  token = new Token();
	  jj_gen = 0;
	  for (int i = 0; i < 60; i++) jj_la1[i] = -1;
	  for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  /** Reinitialise. */
  public void ReInit(JetCParserTokenManager tm) {
	  // Swaps in a new token manager and repeats the same reset.
	  token_source = tm;
	  token = new Token();
	  jj_gen = 0;
	  for (int i = 0; i < 60; i++) jj_la1[i] = -1;
	  for (int i = 0; i < jj_2_rtns.length; i++) jj_2_rtns[i] = new JJJetCParserCalls();
  }

  /**
   * Advances to the next token, reusing one already linked by lookahead or getToken. On a kind
   * match it bumps jj_gen, which makes every earlier jj_la1 stamp stale, and returns the token. On
   * a mismatch it restores token so the error points at the last matched token, stores the wanted
   * kind in jj_kind and throws.
   */
  private final Token jj_consume_token(int kind) throws ParseException {
	 Token oldToken;
	 if ((oldToken = token).next != null) token = token.next;
	 else token = token.next = token_source.getNextToken();
	 if (token.kind == kind) {
	   jj_gen++;
	   return token;
	 }
	 token = oldToken;
	 jj_kind = kind;
	 throw generateParseException();
  }

  // Lookahead for a further "." followed by an identifier in Name()
  private final boolean jj_lookahead_name(int xla) {
	 // Starts a scan at the current token with a budget of xla tokens and records the attempt
	 // through jj_save, so a later error can replay it.
	 jj_la = xla; jj_lastpos = jj_scanpos = token;
	 boolean found = !jj_scan_name_suffix();
	 jj_save(0, xla);
	 return found;
  }

  // Scans "." and an identifier; true means the tokens did not match
  private final boolean jj_scan_name_suffix() {
	 // Returns true as soon as a kind differs. With a budget of 2, matching both tokens spends the
	 // budget to 0 and the scan ends with false.
	 if (jj_scan_token(83)) return true;
	 if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
	 if (jj_scan_token(IDENTIFIER)) return true;
	 if (jj_la == 0 && jj_scanpos == jj_lastpos) return false;
	 return false;
  }

  /**
   * Moves jj_scanpos on by one token. At the frontier it spends one unit of jj_la and links the
   * next token from the token manager, so tokens fetched here are later consumed without being
   * read again. During a rescan it counts the scanned token's distance from token and passes it to
   * jj_add_error_token; if that token cannot be reached from token, nothing is recorded. Returns
   * true on a mismatch.
   */
  private final boolean jj_scan_token(int kind) {
	 if (jj_scanpos == jj_lastpos) {
	   jj_la--;
	   if (jj_scanpos.next == null) {
		 jj_lastpos = jj_scanpos = jj_scanpos.next = token_source.getNextToken();
	   } else {
		 jj_lastpos = jj_scanpos = jj_scanpos.next;
	   }
	 } else {
	   jj_scanpos = jj_scanpos.next;
	 }
	 if (jj_rescan) {
	   int i = 0; Token tok = token;
	   while (tok != null && tok != jj_scanpos) { i++; tok = tok.next; }
	   if (tok != null) jj_add_error_token(kind, i);
	 }
	 if (jj_scanpos.kind != kind) return true;
	 return false;
  }


/** Get the next Token. */
  final public Token getNextToken() {
	 // Advances without checking the kind and bumps jj_gen just as a successful consume does.
	 if (token.next != null) token = token.next;
	 else token = token.next = token_source.getNextToken();
	 jj_gen++;
	 return token;
  }

/** Get the specific Token. */
  final public Token getToken(int index) {
	 // Returns the token index places ahead without consuming it, fetching and linking any missing
	 // ones; getToken(1) is the next unconsumed token and getToken(0) the current one. When
	 // lookingAhead is set it counts from jj_scanpos instead.
	 Token t = lookingAhead ? jj_scanpos : token;
	 for (int i = 0; i < index; i++) {
	   if (t.next != null) t = t.next;
	   else t = t.next = token_source.getNextToken();
	 }
	 return t;
  }

  /**
   * Expected-token sequences for the error being built, each an int array of kinds.
   */
  private Vector jj_expentries = new Vector();
  private int[] jj_expentry;
  private int jj_kind = -1;
  /**
   * Kinds matched along the current rescan path, at most 100; jj_endpos is how many are held.
   */
  private int[] jj_lasttokens = new int[100];
  private int jj_endpos;

  /**
   * Builds multi-token expected sequences during a rescan. A kind at the next position extends the
   * current path. Any other position first saves the path so far as an entry, skipping an
   * equal-length entry with the same kinds, and then restarts the path at pos. Positions of 100 or
   * more are ignored, and the final call with pos 0 only saves.
   */
  private void jj_add_error_token(int kind, int pos) {
	 if (pos >= 100) return;
	 if (pos == jj_endpos + 1) {
	   jj_lasttokens[jj_endpos++] = kind;
	 } else if (jj_endpos != 0) {
	   jj_expentry = new int[jj_endpos];
	   for (int i = 0; i < jj_endpos; i++) {
		 jj_expentry[i] = jj_lasttokens[i];
	   }
	   boolean exists = false;
	   for (Enumeration e = jj_expentries.elements(); e.hasMoreElements();) {
		 int[] oldentry = (int[])(e.nextElement());
		 if (oldentry.length == jj_expentry.length) {
		   exists = true;
		   for (int i = 0; i < jj_expentry.length; i++) {
			 if (oldentry[i] != jj_expentry[i]) {
			   exists = false;
			   break;
			 }
		   }
		 }
	   }
	   if (!exists) jj_expentries.addElement(jj_expentry);
	   if (pos != 0) jj_lasttokens[(jj_endpos = pos) - 1] = kind;
	 }
  }

  /** Generate ParseException. */
  final public ParseException generateParseException() {
	 // Builds the expected set from jj_kind plus every StartOf table whose slot equals jj_gen,
	 // that is, every choice point that failed on this same next token. For example, a
	 // set-statement value that matches none of its three tables stamps slots 6, 5 and 4, so the
	 // kinds of those three tables are listed.
	 jj_expentries.removeAllElements();
	 boolean[] la1tokens = new boolean[121];
	 boolean[] la1tokens_temp = null;
	 for (int i = 0; i < 121; i++) {
	   la1tokens[i] = false;
	 }
	 // Cleared here so the next error starts without it.
	 if (jj_kind >= 0) {
	   la1tokens[jj_kind] = true;
	   jj_kind = -1;
	 }
	 for (int i = 0; i < 60; i++) {
	   if (jj_la1[i] == jj_gen) {
		 switch (i) {
		   case 0:
			 la1tokens_temp = StartOf_0;
			 break;
		   case 1:
			 la1tokens_temp = StartOf_1;
			 break;
		   case 2:
			 la1tokens_temp = StartOf_2;
			 break;
		   case 3:
			 la1tokens_temp = StartOf_3;
			 break;
		   case 4:
			 la1tokens_temp = StartOf_4;
			 break;
		   case 5:
			 la1tokens_temp = StartOf_5;
			 break;
		   case 6:
			 la1tokens_temp = StartOf_6;
			 break;
		   case 7:
			 la1tokens_temp = StartOf_7;
			 break;
		   case 8:
			 la1tokens_temp = StartOf_8;
			 break;
		   case 9:
			 la1tokens_temp = StartOf_9;
			 break;
		   case 10:
			 la1tokens_temp = StartOf_10;
			 break;
		   case 11:
			 la1tokens_temp = StartOf_11;
			 break;
		   case 12:
			 la1tokens_temp = StartOf_12;
			 break;
		   case 13:
			 la1tokens_temp = StartOf_13;
			 break;
		   case 14:
			 la1tokens_temp = StartOf_14;
			 break;
		   case 15:
			 la1tokens_temp = StartOf_15;
			 break;
		   case 16:
			 la1tokens_temp = StartOf_16;
			 break;
		   case 17:
			 la1tokens_temp = StartOf_17;
			 break;
		   case 18:
			 la1tokens_temp = StartOf_18;
			 break;
		   case 19:
			 la1tokens_temp = StartOf_19;
			 break;
		   case 20:
			 la1tokens_temp = StartOf_20;
			 break;
		   case 21:
			 la1tokens_temp = StartOf_21;
			 break;
		   case 22:
			 la1tokens_temp = StartOf_22;
			 break;
		   case 23:
			 la1tokens_temp = StartOf_23;
			 break;
		   case 24:
			 la1tokens_temp = StartOf_24;
			 break;
		   case 25:
			 la1tokens_temp = StartOf_25;
			 break;
		   case 26:
			 la1tokens_temp = StartOf_26;
			 break;
		   case 27:
			 la1tokens_temp = StartOf_27;
			 break;
		   case 28:
			 la1tokens_temp = StartOf_28;
			 break;
		   case 29:
			 la1tokens_temp = StartOf_29;
			 break;
		   case 30:
			 la1tokens_temp = StartOf_30;
			 break;
		   case 31:
			 la1tokens_temp = StartOf_31;
			 break;
		   case 32:
			 la1tokens_temp = StartOf_32;
			 break;
		   case 33:
			 la1tokens_temp = StartOf_33;
			 break;
		   case 34:
			 la1tokens_temp = StartOf_34;
			 break;
		   case 35:
			 la1tokens_temp = StartOf_35;
			 break;
		   case 36:
			 la1tokens_temp = StartOf_36;
			 break;
		   case 37:
			 la1tokens_temp = StartOf_37;
			 break;
		   case 38:
			 la1tokens_temp = StartOf_38;
			 break;
		   case 39:
			 la1tokens_temp = StartOf_39;
			 break;
		   case 40:
			 la1tokens_temp = StartOf_40;
			 break;
		   case 41:
			 la1tokens_temp = StartOf_41;
			 break;
		   case 42:
			 la1tokens_temp = StartOf_42;
			 break;
		   case 43:
			 la1tokens_temp = StartOf_43;
			 break;
		   case 44:
			 la1tokens_temp = StartOf_44;
			 break;
		   case 45:
			 la1tokens_temp = StartOf_45;
			 break;
		   case 46:
			 la1tokens_temp = StartOf_46;
			 break;
		   case 47:
			 la1tokens_temp = StartOf_47;
			 break;
		   case 48:
			 la1tokens_temp = StartOf_48;
			 break;
		   case 49:
			 la1tokens_temp = StartOf_49;
			 break;
		   case 50:
			 la1tokens_temp = StartOf_50;
			 break;
		   case 51:
			 la1tokens_temp = StartOf_51;
			 break;
		   case 52:
			 la1tokens_temp = StartOf_52;
			 break;
		   case 53:
			 la1tokens_temp = StartOf_53;
			 break;
		   case 54:
			 la1tokens_temp = StartOf_54;
			 break;
		   case 55:
			 la1tokens_temp = StartOf_55;
			 break;
		   case 56:
			 la1tokens_temp = StartOf_56;
			 break;
		   case 57:
			 la1tokens_temp = StartOf_57;
			 break;
		   case 58:
			 la1tokens_temp = StartOf_58;
			 break;
		   case 59:
			 la1tokens_temp = StartOf_59;
			 break;
		 }
		 for (int j = 0; j < 121; j++) {
		   if (la1tokens_temp[j]) {
			 la1tokens[j] = true;
		   }
		 }
	   }
	 }
	 // Each expected kind becomes a single-kind sequence, in ascending kind order.
	 for (int i = 0; i < 121; i++) {
	   if (la1tokens[i]) {
		 jj_expentry = new int[1];
		 jj_expentry[0] = i;
		 jj_expentries.addElement(jj_expentry);
	   }
	 }
	 // The path length is reset before the replay, and the following jj_add_error_token(0, 0)
	 // saves whatever path the replay left.
	 jj_endpos = 0;
	 jj_rescan_token();
	 jj_add_error_token(0, 0);
	 int[][] exptokseq = new int[jj_expentries.size()][];
	 for (int i = 0; i < jj_expentries.size(); i++) {
	   exptokseq[i] = (int[])jj_expentries.elementAt(i);
	 }
	 // token is the last consumed token; tokenImage comes from JetCParserConstants.
	 return new ParseException(token, exptokseq, tokenImage);
  }

  /** Enable tracing. */
  final public void enable_tracing() {
  }

  /** Disable tracing. */
  final public void disable_tracing() {
  }

  /**
   * Replays each saved lookahead whose record is still live, with gen above jj_gen, from its
   * starting token with its original budget. jj_rescan is on during the replay, so jj_scan_token
   * reports each token it reaches.
   */
  private void jj_rescan_token() {
	 jj_rescan = true;
	 for (int i = 0; i < 1; i++) {
	 JJJetCParserCalls p = jj_2_rtns[i];
	 do {
	   if (p.gen > jj_gen) {
		 jj_la = p.arg; jj_lastpos = jj_scanpos = p.first;
		 switch (i) {
		   case 0: jj_scan_name_suffix(); break;
		 }
	   }
	   p = p.next;
	 } while (p != null);
	 }
	 jj_rescan = false;
  }

  /**
   * Reuses the first expired record in the list, or appends a new one if all are live. gen is
   * jj_gen plus the number of tokens the scan looked at: a budget of 2 with two new tokens scanned
   * leaves jj_la at 0, so gen = jj_gen + 2 and the record stays live until two more tokens are
   * consumed.
   */
  private void jj_save(int index, int xla) {
	 JJJetCParserCalls p = jj_2_rtns[index];
	 while (p.gen > jj_gen) {
	   if (p.next == null) { p = p.next = new JJJetCParserCalls(); break; }
	   p = p.next;
	 }
	 p.gen = jj_gen + xla - jj_la; p.first = token; p.arg = xla;
  }

}
