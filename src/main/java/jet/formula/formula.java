/*
 * Parses the source text of one report formula with a table-driven shift-reduce parser, and at
 * each reduction asks the shared FormulatoJava generator to emit statements for it. parse pulls
 * tokens from lex and walks the static tables filled in the static initializer. It keeps semantic
 * values (SymbolInfo objects, strings or Vectors) on a value stack that runs parallel to the state
 * stack. While buildSql stays true it also builds an SqlwNode tree on sqlNodes, and the last node
 * left there becomes the FormulaInfo root. Function calls resolve through findOverload against
 * tables that buildFunctionTable builds by reflection, and reportError collects errors into one
 * buffer that parse throws at the end. The constructor must run first, because it sets the
 * generator's formula name and the register table that the actions read.
 */
package jet.formula;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Hashtable;
import java.util.Stack;
import java.util.Vector;

import jet.Env;
import jet.JResource;
import jet.exception.FormulaSyntaxErrorException;

/**
 * 这个类是一个公式实例对象，负责对公式进行正确的解析
 */
public class formula {
	/** 内部使用的全局变量，保存函数表信息 */
	public static Hashtable functions1 = null;

	/** 内部使用的全局变量，保存聚合函数表信息 */
	public static Hashtable functions2 = null;
	/**
	 * Maps the upper-cased key of an imported Java class (rule 13) to the function table built
	 * from that class. It is static, so a key registered while parsing one formula stays visible
	 * to later formula instances. Rule 112 reads it when a call is qualified by pendingName.
	 */
	static Hashtable javaFormulaTables = new Hashtable(10);
	/**
	 * Qualifier for the function call being parsed. The empty string means a plain call, which is
	 * looked up in functions1 or functions2. Rule 111 sets it to null when the name is not a
	 * registered user object, and rule 113 then skips that call. Rule 113 saves it on savedStacks
	 * and rule 112 pops it back before resolving the call.
	 */
	private String pendingName = "";
	/**
	 * Shared code generator that receives every statement this parser builds. Parsing a referenced
	 * formula uses the same generator and changes its formula name, which is why
	 * restoreFormulaName follows each such lookup.
	 */
	private FormulatoJava generator;
	private lex lexer = new lex();
	private JetRptFormula rptFormula;
	private String formulaname;
	/**
	 * Result of parse. The actions add referenced formulas, database fields, parameters,
	 * aggregations and group-by names to it, together with its global and group-by flags.
	 */
	private FormulaInfo formulainfo = new FormulaInfo();
	/**
	 * Every reportError message is appended here. Errors do not stop the parse; parse throws them
	 * all together once the input has been accepted.
	 */
	private StringBuffer errors = new StringBuffer(1024);

	private boolean hasError = false;

	/**
	 * Operands of the statement being built. The actions pass it to generator.buildStmts with each
	 * finished statement and clear it between statements. Function calls and array literals swap
	 * it for a fresh Stack while their arguments are parsed.
	 */
	private Stack stmtStack = new Stack(); // 暂存表达式运算结果的堆栈，一个公式可以有多个分段表达式
	/**
	 * Holds the outer stmtStack while a call or array literal is parsed. Rule 113 pushes the stack
	 * and then the pendingName String, so rule 112 must pop the String first and the Stack second.
	 */
	private Stack savedStacks = new Stack();
	private Vector mainStmts = new Vector();
	private Vector altStmts = new Vector();
	/**
	 * Target list for emitted statements. Rule 14 points it at altStmts for a global declaration
	 * and rule 15 points it back at mainStmts; parse hands both lists to generateCode.
	 */
	private Vector currentStmts = mainStmts;
	/**
	 * Counter of temporaries per data type, indexed by the type code. Both newTempSymbol and the
	 * host numbers given to referenced fields take the next value from here. flushTmpCounts merges
	 * the counts into the generator and resets them at the end of parse.
	 */
	public int[] tmpcnt = new int[31];
	/**
	 * Holds this formula's local variables, the report's global variables, registered user objects
	 * and the fields the formula has referenced. It is built in the constructor over
	 * rpt.getGVarTable().
	 */
	private VarRegisterTable registerTable;

	/**
	 * Operand stack for the SQL form of the expression. Each literal or field pushes one node,
	 * each binary action pops two and pushes one, and the statement-sequence rules keep only the
	 * latest statement's node.
	 */
	private Stack sqlNodes = new Stack();
	/**
	 * Cleared by any construct with no SQL form: if/else, IN, function calls, array literals and
	 * indexing, among others. Nothing here sets it back to true, so one such construct drops the
	 * SQL root for the whole formula.
	 */
	private boolean buildSql = true;

	//静态变量定义
	static short tokenCode257;
	static short tokenCode258;
	static short tokenCode259;
	static short tokenCode260;
	static short tokenCode261;
	static short tokenCode262;
	static short tokenCode263;
	static short tokenCode264;
	static short tokenCode265;
	static short tokenCode266;
	static short tokenCode267;
	static short tokenCode268;
	static short tokenCode269;
	static short tokenCode270;
	static short tokenCode271;
	static short tokenCode272;
	static short tokenCode273;
	static short tokenCode274;
	static short tokenCode275;
	static short tokenCode276;
	static short tokenCode277;
	static short tokenCode278;
	static short tokenCode279;
	static short tokenCode280;
	static short tokenCode281;
	static short tokenCode282;
	static short tokenCode283;
	static short tokenCode284;
	static short tokenCode285;
	static short tokenCode286;
	static short tokenCode287;
	static short tokenCode288;
	static short tokenCode289;
	static short tokenCode290;
	static short tokenCode291;
	static short tokenCode292;
	static int YYERRCODE;
	/**
	 * Token codes that lex returns, as the parse tables number them (tokenCode257 on). Single
	 * character tokens are their character code.
	 */
	public static final int IDENTIFIER = 257;
	public static final int INTEGER = 258;
	public static final int NUMBER = 259;
	public static final int CURRENCY = 260;
	public static final int STRING = 261;
	public static final int BOOLEAN = 262;
	public static final int DATE = 263;
	public static final int TIME = 264;
	public static final int DATETIME = 265;
	public static final int LONGSTRING = 266;
	public static final int IMAGE = 267;
	public static final int GLOBAL = 268;
	public static final int RANGE = 269;
	public static final int BINARY = 270;
	public static final int IF = 271;
	public static final int THEN = 272;
	public static final int ELSE = 273;
	public static final int RETURN = 274;
	public static final int TO = 275;
	public static final int IN = 276;
	public static final int LIKE = 277;
	public static final int BREAK = 278;
	public static final int IMPORT = 279;
	public static final int FROM = 280;
	public static final int STRING_LITERAL = 281;
	public static final int TRUE = 282;
	public static final int FALSE = 283;
	public static final int INTEGER_LITERAL = 284;
	public static final int DECIMAL_LITERAL = 285;
	public static final int GE = 286;
	public static final int LE = 287;
	public static final int EQ = 288;
	public static final int NE = 289;
	public static final int AND = 290;
	public static final int OR = 291;

	/**
	 * Groups for states that need a lookahead to choose a reduction. Each group opens with the
	 * pair (-1, state) and is followed by (token, rule) pairs. A pair whose first value is
	 * negative ends the group and supplies the rule used for any other token. A negative rule
	 * means the input is accepted.
	 */
	static short[] actionPairs;
	static short actionPairCount;

	static short shiftTableSize;
	/**
	 * Packed action table. An entry at reduceBase[state]+token is a state to shift to, and an
	 * entry at ruleBase[lhs]+state+1 is the goto state after a reduction. Either kind counts only
	 * when tokenCheck confirms it; shiftTableSize bounds the index.
	 */
	static short[] shiftTable;
	/**
	 * Per-state base into shiftTable for shifting a token. The value errorState marks a state with
	 * no shift entries, so parse goes straight to its default action without reading a token.
	 */
	static short[] reduceBase;

	/**
	 * Per-nonterminal base into shiftTable for goto lookups. shiftTable[ruleBase[lhs]] is the goto
	 * state used when the state-specific slot fails tokenCheck.
	 */
	static short[] ruleBase;

	/**
	 * Nonterminal on the left side of each rule; it selects ruleBase during the goto step.
	 */
	static short[] ruleLhs;

	/**
	 * Number of right-hand symbols of each rule, which is how many stack entries the reduction
	 * pops. A rule of length zero pops nothing, which is why some actions can write into yyvals
	 * below the top and have the change survive.
	 */
	static short[] ruleLength;

	/**
	 * Symbol that leads into each state: a token code for states reached by a shift, and a negated
	 * nonterminal for states reached by a goto. parse compares it with the lookahead or with -lhs
	 * to check that a packed shiftTable slot belongs to this move.
	 */
	static short[] tokenCheck;

	/**
	 * Rule reduced in each state when no shift applies. -2 sends the lookup to actionPairs, and 0
	 * starts error recovery.
	 */
	static short[] defaultAction;

	/**
	 * Depth of the state and value arrays. Input that nests more deeply than 200 entries ends in
	 * an ArrayIndexOutOfBoundsException, because the push at the top of the loop has no bound
	 * check.
	 */
	static short stackLimit;

	/**
	 * Sentinel in reduceBase; a base equal to it means the state has nothing to shift.
	 */
	static short errorState;

	/**
	 * Classes loaded on first use through loadClass and cached in these fields by the ternaries
	 * that read them.
	 */
	private static Class dbValueClass;
	private static Class functionsClass;
	private static Class sumaryFuncsClass;

	static
	{
		// A failure here is printed and swallowed, so functions1 or functions2 may remain null. A
		// later findOverload on a null table would then throw a NullPointerException, which rule
		// 112 treats as a failed lookup.
		try {
			functions1 = buildFunctionTable(functionsClass != null ? functionsClass : (functionsClass = loadClass("jet.formula.Functions")));
			functions2 = buildFunctionTable(sumaryFuncsClass != null ? sumaryFuncsClass : (sumaryFuncsClass = loadClass("jet.formula.SumaryFuncs")));
		} catch (Exception e) {
			e.printStackTrace();
		}

		tokenCode257=(short)(257);
		tokenCode258=(short)(258);
		tokenCode259=(short)(259);
		tokenCode260=(short)(260);
		tokenCode261=(short)(261);
		tokenCode262=(short)(262);
		tokenCode263=(short)(263);
		tokenCode264=(short)(264);
		tokenCode265=(short)(265);
		tokenCode266=(short)(266);
		tokenCode267=(short)(267);
		tokenCode268=(short)(268);
		tokenCode269=(short)(269);
		tokenCode270=(short)(270);
		tokenCode271=(short)(271);
		tokenCode272=(short)(272);
		tokenCode273=(short)(273);
		tokenCode274=(short)(274);
		tokenCode275=(short)(275);
		tokenCode276=(short)(276);
		tokenCode277=(short)(277);
		tokenCode278=(short)(278);
		tokenCode279=(short)(279);
		tokenCode280=(short)(280);
		tokenCode281=(short)(281);
		tokenCode282=(short)(282);
		tokenCode283=(short)(283);
		tokenCode284=(short)(284);
		tokenCode285=(short)(285);
		tokenCode286=(short)(286);
		tokenCode287=(short)(287);
		tokenCode288=(short)(288);
		tokenCode289=(short)(289);
		tokenCode290=(short)(290);
		tokenCode291=(short)(291);
		tokenCode292=(short)(292);

		YYERRCODE=256;
		// Parse tables filled once per class load; parse treats them as read-only.
		actionPairs=new short[]{
-1,0,0,12,59,12,-2,16,-1,1,
0,-1,-2,0,-1,17,59,12,125,12,
-2,16,-1,36,46,111,40,113,-2,110,
-1,38,0,12,59,12,-2,16,-1,68,
0,12,273,12,59,12,125,12,-2,16,
-1,116,59,12,125,12,-2,16,-1,174,
0,12,273,12,59,12,125,12,-2,16};
		actionPairCount=(short)(120);
		shiftTableSize=(short)(537);
		shiftTable=new short[]{
56,186,180,137,151,54,52,56,53,91,
55,133,54,52,94,53,56,55,68,175,
117,54,52,59,53,60,55,167,129,135,
59,161,60,92,39,3,166,56,189,59,
170,60,54,52,155,53,56,55,116,138,
178,54,66,71,66,184,55,29,85,87,
59,66,60,38,152,181,176,153,25,169,
66,28,179,125,93,24,90,124,27,123,
26,122,56,121,120,119,96,54,52,118,
53,66,55,89,88,131,35,171,160,37,
66,159,113,25,114,59,28,60,33,126,
24,158,150,27,115,26,86,56,111,31,
30,70,54,52,174,53,32,55,163,67,
15,185,188,56,37,177,66,168,54,52,
59,53,60,55,156,128,165,25,154,134,
28,95,140,40,24,13,59,27,60,26,
56,32,10,9,8,54,52,7,53,6,
55,66,5,4,2,1,0,0,37,0,
0,0,0,0,0,0,0,66,0,0,
0,0,0,17,41,42,43,44,45,46,
47,48,50,51,0,32,49,136,0,0,
182,0,0,183,66,0,0,0,0,0,
0,0,0,0,0,0,0,0,0,0,
0,0,0,0,0,0,0,0,0,65,
0,0,0,0,0,139,65,0,0,61,
62,63,64,57,58,65,61,62,63,64,
57,58,162,0,0,61,62,63,64,57,
58,0,0,0,0,0,65,0,0,0,
0,0,0,0,0,0,61,62,63,64,
57,58,36,74,75,73,76,0,77,78,
79,80,0,0,0,0,0,0,0,0,
0,0,0,0,0,0,21,22,23,19,
20,65,0,0,0,0,11,36,0,0,
0,61,62,63,64,0,58,0,18,0,
0,34,0,0,16,0,0,14,0,12,
0,21,22,23,19,20,65,0,0,0,
0,0,0,0,69,0,61,62,63,64,
0,36,72,81,82,83,84,0,0,0,
0,0,61,62,63,64,0,0,0,0,
0,0,0,0,0,21,22,23,19,20,
97,98,99,100,101,102,103,104,105,106,
107,108,109,110,112,0,0,0,0,0,
0,0,0,0,0,0,0,0,0,0,
0,0,0,0,127,0,130,132,0,0,
0,0,0,0,0,0,0,0,0,0,
0,0,0,0,0,0,0,0,0,0,
0,0,0,0,0,0,141,142,143,144,
145,146,147,148,149,0,0,0,0,0,
0,0,0,0,0,0,0,157,0,0,
0,0,0,0,0,0,0,0,0,0,
0,164,0,0,0,0,0,0,0,172,
173,0,0,0,0,0,0,0,0,0,
0,0,0,0,0,0,0,0,0,187,
0,0,0,0,0,0,190};

		reduceBase=new short[]{
70,-1000,4,-1000,-1000,-1000,-1000,-1000,-1000,-1000,
-1000,-1000,-223,-64,0,-255,114,70,-1000,-1000,
-1000,-1000,-1000,-1000,35,114,114,114,114,-1000,
-3,-1000,-1000,13,54,53,-1000,-248,70,-266,
46,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,-1000,
-1000,-1000,114,114,114,114,114,114,114,114,
114,114,114,114,114,114,114,-1000,70,0,
-11,-1000,-21,48,44,43,42,40,38,36,
32,-39,-39,-39,-39,-1000,114,-229,114,114,
-1000,-1000,-1000,-1000,-270,-62,-281,9,9,-39,
-39,-39,45,80,123,123,123,123,123,123,
96,-44,-30,-1000,-1000,-1000,70,-1000,114,114,
114,114,114,114,114,114,114,0,-1000,-1000,
-37,23,0,-1000,-1000,-49,-1000,-1000,-1000,114,
-1000,-39,-39,-39,-39,-39,-39,-39,-39,0,
-13,-1000,-1000,114,-230,-1000,25,0,-53,-1000,
-1000,114,114,-253,0,22,-1000,-41,31,-282,
-1000,21,0,0,70,-1000,-230,-6,-283,-1000,
-1000,114,-1000,-1000,-1000,-55,-1000,0,114,-1000,
0};

		ruleBase=new short[]{
0,175,174,35,173,172,169,167,164,163,
162,155,153,151,149,148,146,144,137,36,
135,132,347,131,130,129,128,124,121,57,
120,119,118,116,112,111,109,108,102,101,
98,97,96,95,76};

		ruleLhs=new short[]{
0,1,2,2,3,3,3,3,3,3,
3,3,4,5,15,6,11,11,12,12,
12,12,12,12,12,12,12,12,12,13,
17,13,18,18,14,14,14,16,16,19,
21,19,20,20,23,23,7,8,26,24,
27,27,25,25,9,10,28,28,22,22,
22,22,22,22,22,22,22,22,22,22,
22,22,22,22,22,22,22,22,22,22,
22,22,22,22,22,22,22,22,22,22,
22,22,22,22,33,34,22,36,22,22,
32,32,38,35,35,39,39,41,41,40,
30,37,29,42,43,43,43,31,44,44};

		ruleLength=new short[]{
0,1,1,3,1,1,1,1,1,1,
1,1,0,4,0,6,0,1,1,1,
1,1,1,1,1,1,1,1,1,0,
0,5,0,2,0,2,1,1,3,2,
0,5,0,3,0,1,1,2,0,7,
0,1,0,2,2,3,1,3,1,1,
1,1,1,3,3,3,3,3,3,3,
3,2,3,3,3,3,3,3,3,2,
2,2,4,4,4,4,4,4,4,4,
1,1,1,4,0,0,6,0,4,3,
1,1,3,1,1,0,2,1,3,2,
1,1,4,1,0,1,3,2,1,1};

		tokenCheck=new short[]{
-1000,-1,-2,-3,-4,-5,-6,-7,-8,-9,-10,256,279,-11,-22,-24,274,123,268,284,
285,281,282,283,40,33,45,43,36,-29,-30,-31,91,-37,271,-42,257,64,59,257,-12,258,
259,260,261,262,263,264,265,270,266,267,43,45,42,47,37,290,291,60,62,286,287,288,
289,276,91,-25,273,-22,-28,-3,-22,260,258,259,261,263,264,265,266,-22,-22,-22,-22,
61,-33,46,40,40,-44,257,281,-3,280,-13,40,-22,-22,-22,-22,-22,-22,-22,-22,-22,-22,
-22,-22,-22,-22,-32,-22,-38,-3,125,59,41,41,41,41,41,41,41,41,41,-36,-22,-29,257,
-22,-43,-22,281,-14,91,269,284,93,275,-3,-22,-22,-22,-22,-22,-22,-22,-22,-22,-34,
41,41,44,-15,93,-17,-22,-35,-39,-40,44,275,-26,-22,-16,-19,257,-18,44,93,-41,-22,
-22,-27,272,44,-20,91,41,284,44,-3,-19,61,-23,284,-22,-21,93,-22};

		defaultAction=new short[]{
-2,-2,1,2,4,5,6,7,8,9,
10,11,0,0,46,52,0,-2,17,58,
59,60,61,62,0,0,0,0,0,90,
91,92,94,0,0,0,-2,0,-2,0,
29,18,19,20,21,22,23,24,25,26,
27,28,0,0,0,0,0,0,0,0,
0,0,0,0,0,0,0,47,-2,54,
0,56,0,0,0,0,0,0,0,0,
0,71,79,80,81,97,0,0,0,114,
117,118,119,3,0,34,0,64,65,66,
67,68,69,70,72,73,74,75,76,77,
78,0,100,101,53,55,-2,63,0,0,
0,0,0,0,0,0,0,95,99,113,
0,0,115,13,14,0,36,30,93,0,
57,82,83,84,85,86,87,88,89,98,
105,48,112,0,0,35,32,102,0,103,
104,0,0,50,116,15,37,42,0,0,
96,106,107,109,-2,51,0,39,44,31,
33,0,49,38,40,0,45,108,0,43,
41};

		stackLimit=200;
		errorState=-1000;
	}

	/**
	 * Registers a declared variable and returns a copy for the value stack. A global declaration
	 * marks the formula global and group-by, and records formulaname as the owner in a
	 * GSymbolInfo. Otherwise a local SymbolInfo is made. A name that the register table refuses,
	 * for example one already declared, reports FML_22 (global) or FML_23 (local) and returns
	 * null, so rule 41 receives a null left side.
	 */
	private final SymbolInfo declareSymbol(boolean mode,String symname,int declType,int prec,int scale)
	{
		SymbolInfo var;
		if (mode) // global
		{
			formulainfo.isGlobal = true;
			formulainfo.isGroupby = true;
			var = new GSymbolInfo(formulaname, symname, null, declType,-1, 4, -1, true,prec,scale);
			if (!registerTable.putGVar((GSymbolInfo) var)) {
				reportError(JResource.getMessage("FML_22", symname));
				return null;
			}
		} else
		{
			var = new SymbolInfo(symname, null, declType,-1, 3, -1, true,prec,scale);
			if (!registerTable.putLVar(var)) {
				reportError(JResource.getMessage("FML_23", symname));
				return null;
			}
		}
		// The clone, not the registered entry, goes onto the parse stack, so later setSum or
		// setValue calls on the stack value do not alter the table entry.
		return (SymbolInfo) var.clone();
	}

	/**
	 * Runs the whole parse in one loop. Each pass pushes the current state and value, then either
	 * shifts the lookahead or reduces a rule; a reduction pops the rule's right side and pushes
	 * the goto state on the next pass. Lexer errors and semantic errors are only recorded, so
	 * parsing continues to the accept action, which throws FormulaSyntaxErrorException if any were
	 * recorded. On success it emits the return statement, generates the code and returns
	 * formulainfo.
	 */
	public FormulaInfo parse(String formula) throws FormulaSyntaxErrorException
	{
		lexer.set(formula);
		int declType = -1;
		int isMain = 1; //main part or alt part of report
		boolean isGlobal = false;
		int precise = -1;
		int scale = -1;
		Object yyval = null;

		// Value and state stacks share YYSTACK as their index: yyvals[i] is the semantic value of
		// the symbol that led to states[i].
		Object[] yyvals = new Object[stackLimit];
		short[] states = new short[stackLimit];

		short yystate = 0;
		int yychar = -1;
		int YYSTACK = -1;

		for (;;)
		{
			// YYSTACK starts at -1, so the first pass stores state 0 at index 0 together with a
			// null value.
			states[++YYSTACK] = yystate;
			yyvals[YYSTACK] = yyval;

			int yyn = reduceBase[yystate];
			// A lookahead is read only when the state has shift entries, and only if none is
			// pending; yychar -1 means no token is held. A negative result from getToken is turned
			// into 0, the end-of-input code.
			if (yyn > errorState)
			{
				try {
					if (yychar < 0 && (yychar = lexer.getToken()) < 0)
						yychar = 0;
				}
				catch (FormulaLexemErrorException e) {
					reportError(e.getMessage());
					// After a lexer error the last token type is used so parsing can go on, and a
					// negative type becomes end of input.
					if ((yychar = lexer.ttype) < 0)
						yychar = 0;
				}
				// Example: with a base of 10 and the ';' token (59) the slot is 69. The shift is
				// taken only if that slot is inside the table and the state stored there was
				// entered by 59.
				int shiftIndex = yyn + yychar;
				if (shiftIndex >= 0 && shiftIndex < shiftTableSize && tokenCheck[shiftTable[shiftIndex]] == yychar)
				{
					// The shifted token's text becomes the value pushed with the new state, and
					// yychar is reset so the next shift reads a fresh token.
					yyval = lexer.sval;
					yychar = -1;
					yystate = shiftTable[shiftIndex];
					continue;
				}
			}

			// No shift applied, so the rule comes from the state's default. -2 needs the
			// lookahead, which is read here if none is pending.
			int yyrule = defaultAction[yystate];
			if (yyrule == -2)
			{
				if (yychar < 0)
				{
					try {
						if ((yychar = lexer.getToken()) < 0)
							yychar = 0;
						else
							yyval = lexer.sval;
					}
					catch (FormulaLexemErrorException e) {
						reportError(e.getMessage());
						if ((yychar = lexer.ttype) < 0)
							yychar = 0;
						else
							yyval = lexer.sval;
					}
				}
				// find the action pairs of the current state
				int k;
				// Finds the (-1, state) header of this state's group; the loop assumes every state
				// with default -2 has a group.
				for (k = 0; actionPairs[k] != -1 || actionPairs[k + 1] != yystate; k += 2)
					;
				k += 2;
				// Stops at the first pair for the lookahead or at the group's closing pair, whose
				// negative first value marks the catch-all rule.
				while (actionPairs[k] >= 0 && actionPairs[k] != yychar)
					k += 2;
				// A negative rule is the accept action; the value pushed last is taken as the
				// formula's final result.
				if ((yyrule = actionPairs[k + 1]) < 0) // parsing finished
				{
					// All accumulated errors are thrown together here, before any code is
					// generated.
					if (hasError)
						throw new FormulaSyntaxErrorException(formulaname, errors.toString());
					SymbolInfo lhs;
					if (yyval != null)
					{
						lhs = (SymbolInfo) yyval;
						int type = lhs.getDataType();
						// Only a basic data type may be the formula's result; any other type is
						// reported and thrown at once.
						if (!DataTypeDef.isBasic(type))
						{
							reportError("Formula return type " + DataTypeDef.toString(type) + " is not acceptable. Only basic formula type is acceptable.\n");
							throw new FormulaSyntaxErrorException(formulaname, errors.toString());
						}
						// A result whose ghost is -101 gets no RETURN statement added. Every other
						// result is wrapped in a RETURN and appended to the current statements.
						if (lhs.getGhost() != -101)
						{
							lhs = generator.RETURN(lhs);
							generator.buildStmts(stmtStack, lhs, currentStmts);
						}
						// The attribute 9 or 6 depends on isMain; rule 117 later reads 9 back from
						// referenced formulas to decide whether the referencing formula can stay
						// main.
						lhs.setInfo(formulaname, null, type, -1, isMain != 0 ? 9 : 6, -1, lhs.IsSum());
					}
					else
					{
						// A formula with no resulting value still returns a fresh temporary of
						// type 5.
						SymbolInfo p = newTempSymbol(5, -1, -1);
						lhs = generator.RETURN(p);
						generator.buildStmts(stmtStack, lhs, currentStmts);
						lhs.setInfo(formulaname, null, lhs.getDataType(), -1, isMain != 0 ? 9 : 6, -1, lhs.IsSum());
					}
					formulainfo.formulatype = lhs;
					// Counters must be merged into the generator before generateCode, and they are
					// reset to zero for the next parse.
					flushTmpCounts();
					generator.generateCode(altStmts, mainStmts, registerTable, rptFormula.expr.get());
					// The root is read only if no construct cleared buildSql; the node left on top
					// is taken as the root.
					if (buildSql && sqlNodes.size() > 0)
					{
						SqlwNode root = (SqlwNode) sqlNodes.pop();
						formulainfo.root = root;
					}
					return formulainfo;
				}
			}
			// Rule 0 means a syntax error. Tokens are discarded up to end of input (-1), ';' (59)
			// or '}' (125), and rule 11 is then reduced in place of the failed rule, reporting
			// FML_28 with a null value.
			if (yyrule == 0) // syntax error: skip to the end of the statement
			{
				do {
					try {
						yychar = lexer.getToken();
					}
					catch (FormulaLexemErrorException e) {
						reportError(e.getMessage());
						yychar = lexer.ttype;
					}
				} while (!(yychar == -1 || yychar == 59 || yychar == 125));
				if (yychar < 0) yychar = 0;
				yyrule = 11;
			}

			//translation routines
			yyval = null;
			// The goto state is computed before the action runs. The actions still read the
			// right-hand side through YYSTACK, which changes only after the switch.
			int yym = ruleLength[yyrule];
			int lhsSymbol = ruleLhs[yyrule];
			// states[YYSTACK - yym] is the state exposed once the rule's right side is popped; the
			// goto slot is ruleBase[lhs] plus that state plus one.
			int gotoIndex = ruleBase[lhsSymbol] + states[YYSTACK - yym] + 1;
			// If the slot is out of range or was not entered by -lhs, the nonterminal's default
			// goto at ruleBase[lhs] is used.
			if (gotoIndex >= shiftTableSize || tokenCheck[yystate = shiftTable[gotoIndex]] != -lhsSymbol)
				yystate = shiftTable[ruleBase[lhsSymbol]];

			// Semantic actions. yyvals[YYSTACK] is the rule's last symbol and yyvals[YYSTACK-n]
			// lies n symbols before it; whatever an action leaves in yyval is pushed with the goto
			// state.
			switch (yyrule)
			{
			case 1 : yyval=yyvals[YYSTACK]; break;
			case 2 : yyval=yyvals[YYSTACK]; break;
			// Joins a statement onto the preceding ones. A null newer statement keeps the older
			// value. Otherwise the newer value is kept, with its sum flag cleared unless both were
			// sums, and FML_27 is reported when the older one has ghost -101.
			case 3 :
				{
					if (yyvals[YYSTACK]==null)
					{
						yyval=yyvals[YYSTACK-2];
						break;
					}
					if (yyvals[YYSTACK-2]!=null)
					{
						((SymbolInfo)yyvals[YYSTACK]).setSum(((SymbolInfo)yyvals[YYSTACK]).IsSum()&&((SymbolInfo)yyvals[YYSTACK-2]).IsSum());
						if (((SymbolInfo)yyvals[YYSTACK-2]).getGhost()==-101)
							reportError(JResource.getMessage("FML_27"));
					}
					yyval=yyvals[YYSTACK];
					if (buildSql)
					{
						// Both statements pushed a node, so the older node is dropped and the
						// newer one stays on top as the sequence's SQL form.
						Object temp=sqlNodes.pop();
						sqlNodes.pop();
						sqlNodes.push(temp);
					}
				} break;
			case 4 : yyval=null; break;
			case 5 : yyval=yyvals[YYSTACK]; break;
			case 6 : yyval=yyvals[YYSTACK]; break;
			case 7 : yyval=yyvals[YYSTACK]; break;
			case 8 : yyval=yyvals[YYSTACK]; break;
			case 9 : yyval=yyvals[YYSTACK]; break;
			case 10 : yyval=yyvals[YYSTACK]; break;
			// Reached only through error recovery.
			case 11 :
				{
					reportError(JResource.getMessage("FML_28"));
					yyval=null;
				} break;
			// Imports a Java class under an upper-cased key; the third symbol back is the key and
			// the last symbol is the class name.
			case 13 :
				{
					registerJavaFunction(((String)yyvals[YYSTACK-2]).toUpperCase(),(String)yyvals[YYSTACK]);
					yyval=null;
				} break;
			// Runs before the body that follows the declaration marker. A global declaration sends
			// its statements to altStmts and makes the formula non-main, and SQL building stops in
			// both cases.
			case 14 :
				{
					if (isGlobal)
					{
						currentStmts=altStmts;
						isMain=0;
					}
					buildSql=false;
				} break;
			case 15 :
				{
					yyval=yyvals[YYSTACK];
					currentStmts=mainStmts;
				} break;
			case 16 : isGlobal=false; break;
			case 17 : isGlobal=true; break;
			case 18 : declType=1; break; // dataType = 1,2,3,4,5,6,7,8,9,10,11
			case 19 : declType=2; break;
			case 20 : declType=3; break;
			// The codes do not follow rule order: rule 21 gives type 5 and rule 22 gives type 4.
			case 21 : declType=5; break;
			case 22 : declType=4; break;
			case 23 : declType=6; break;
			case 24 : declType=7; break;
			case 25 : declType=8; break;
			case 26 : declType=9; break;
			case 27 : declType=10; break;
			case 28 : declType=11; break;
			// Precision and scale are reset for each declaration so values from an earlier
			// declaration do not carry over.
			case 29 :
				{
					precise=-1; scale=-1;
				} break;
			// lexer.ival still holds the integer token that was just shifted, because the
			// reduction runs before the next token is read.
			case 30 : precise=(int)lexer.ival; break;
			case 32 : scale=-1; break;
			case 33 : scale=(int)lexer.ival; break;
			// +11 and +22 are the offsets that rule 96 checks with DataTypeDef.isArray and
			// isRange; for example type 2 becomes 13 or 24.
			case 35 : declType+=11; break;
			case 36 : declType+=22; break;
			case 37 : yyval=yyvals[YYSTACK]; break;
			case 38 :
				{
					if (yyvals[YYSTACK]==null)
						yyval=yyvals[YYSTACK-2];
					else
						yyval=yyvals[YYSTACK];
				} break;
			// Declaration without an initializer; the identifier is the next-to-last symbol.
			case 39 :
				{
					yyval=declareSymbol(isGlobal,((String)yyvals[YYSTACK-1]).toUpperCase(),declType,precise,scale);
				} break;
			// Runs before the initializer is parsed and replaces the stored name at YYSTACK-2 with
			// the declared symbol. Rule 41 later reads that slot, four below its top, as the
			// assignment target.
			case 40 :
				{
					yyvals[YYSTACK-2]=declareSymbol(isGlobal,((String)yyvals[YYSTACK-2]).toUpperCase(),declType,precise,scale);
				} break;
			// A failed assignment, such as a type mismatch thrown by the generator, is reported
			// and yields null; that also happens when declareSymbol returned null.
			case 41 :
				{
					SymbolInfo lhs=(SymbolInfo)yyvals[YYSTACK-4];
					SymbolInfo rhs=(SymbolInfo)yyvals[YYSTACK];
					try
					{
						SymbolInfo lvar=generator.ASSIGN(lhs,rhs);
						generator.buildStmts(stmtStack,lvar,currentStmts);
						yyval=lvar;
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			// A basic declared type is moved to its +11 variant, and a type that DataTypeDef
			// counts as a range is refused with FML_29.
			case 43 :
				{
					if (DataTypeDef.isBasic(declType)) declType=declType+11;
					if (DataTypeDef.isRange(declType)) reportError(JResource.getMessage("FML_29",DataTypeDef.toString(declType)));
				} break;
			// Finishes an expression statement. A value with ghost -100 is kept as it is; any
			// other value is copied into a new temporary so that later statements refer to a named
			// result.
			case 46 :
				{
					if (yyvals[YYSTACK]==null) { yyval=null; break; }
					SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
					p.getAttr();
					SymbolInfo var;
					try
					{
						if (p.getGhost()==-100)
							var=p;
						else
						{
							var=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
							var=generator.ASSIGN(var,p);
							generator.buildStmts(stmtStack,var,currentStmts);
						}
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						var=null;
					}
					// Operands never carry over from one statement to the next.
					stmtStack.removeAllElements();
					yyval=var;
				} break;
			// Merges the values of the then part (a) and the else part (b) into one result. When
			// one side is variance-typed, the result temporary takes the other side's type, or
			// type 5 if both are; otherwise both types must match.
			case 47 :
				{
					if (yyvals[YYSTACK-1]==null)
						yyval=null;
					else
					{
						SymbolInfo a=(SymbolInfo)yyvals[YYSTACK-1];
						SymbolInfo b=(SymbolInfo)yyvals[YYSTACK];
						int type1=a.getDataType();
						int type2=b.getDataType();
						int ghost_a=a.getGhost();
						int ghost_b=b.getGhost();
						int precise1=a.getPrecise();
						int scale1=a.getScale();
						int precise2=b.getPrecise();
						int scale2=b.getScale();
						SymbolInfo var;
						if (DataTypeDef.isVariance(type1))
						{
							if (DataTypeDef.isVariance(type2))
							{
								var=newTempSymbol(5,-1,-1);
								generator.insertIfElseResult(var,null,currentStmts,ghost_a);
								// Ghost values record currentStmts.size() when each branch closed
								// (rules 49 and 53); b's recorded position is moved up by one
								// after a call has been made for a.
								generator.insertIfElseResult(var,null,currentStmts,++ghost_b);
							}
							else
							{
								var=newTempSymbol(type2,precise2,scale2);
								generator.insertIfElseResult(var,null,currentStmts,ghost_a);
								if (ghost_b!=-101)
									generator.insertIfElseResult(var,b,currentStmts,++ghost_b);
								var.setSum(b.IsSum());
							}
						}
						else if (DataTypeDef.isVariance(type2))
						{
							var=newTempSymbol(type1,precise1,scale1);
							if (ghost_a!=-101)
							{
								generator.insertIfElseResult(var,a,currentStmts,ghost_a);
								generator.insertIfElseResult(var,null,currentStmts,++ghost_b);
							}
							else
								generator.insertIfElseResult(var,null,currentStmts,ghost_b);
							var.setSum(a.IsSum());
						}
						else if (type1!=type2)
						{
							reportError(JResource.getMessage("FML_30",new Object[]{DataTypeDef.toString(type1),DataTypeDef.toString(type2)}));
							var=null;
						}
						else
						{
							boolean a_isSrc=true;
							boolean b_isSrc=true;
							// Example: branches of precision 10 and 12 with scales 2 and 4 give a
							// temporary of precision 12 and scale 4.
							int maxPrecise=precise1<precise2? precise2:precise1;
							int maxScale=scale1<scale2? scale2:scale1;
							var=newTempSymbol(type1,maxPrecise,maxScale);
							if (ghost_a!=-101)
							{
								a_isSrc=false;
								generator.insertIfElseResult(var,a,currentStmts,ghost_a);
							}
							if (ghost_b!=-101)
							{
								b_isSrc=false;
								if (!a_isSrc)
									ghost_b=ghost_b+1;
								generator.insertIfElseResult(var,b,currentStmts,ghost_b);
							}
							// When neither branch produced an assignment, the result keeps ghost
							// -101, which rule 46 and the accept action treat specially.
							if (a_isSrc&&b_isSrc) var.setGhost(-101);
							var.setSum(a.IsSum()&&b.IsSum());
						}
						yyval=var;
					}
					stmtStack.removeAllElements();
				} break;
			// Runs between the condition and the then part. A condition that is not already a
			// temporary or a variable of attribute 3, 4 or 10 is copied into a temporary first.
			// checkBoolean then validates it and the if statement is opened.
			case 48 :
				{
					buildSql=false;
					if (yyvals[YYSTACK-1]!=null)
					{
						SymbolInfo lhs=(SymbolInfo)yyvals[YYSTACK-1];
						SymbolInfo var;
						try
						{
							int attr=lhs.getAttr();
							SymbolInfo cond;
							if (lhs.getGhost()!=-100&&attr!=8&&attr!=3&&attr!=4&&attr!=10)
							{
								SymbolInfo p=newTempSymbol(lhs.getDataType(),lhs.getPrecise(),lhs.getScale());
								cond=generator.ASSIGN(p,lhs);
								generator.buildStmts(stmtStack,cond,currentStmts);
							}
							else
							{
								cond=lhs;
								stmtStack.removeAllElements();
							}
							var=generator.checkBoolean(cond);
							generator.beginIfStmt(var,currentStmts);
						}
						catch (Exception e)
						{
							var=null;
							reportError(e.getMessage());
						}
						// The checked condition replaces the raw value on the stack; a failure
						// stores null, so rule 49 yields null for the whole if.
						yyvals[YYSTACK-1]=var;
					}
				} break;
			// Closes the then part. A missing then-value becomes a placeholder built from
			// currentStmts.size(); otherwise that size is recorded as the value's ghost unless it
			// is -101, and the sum flag is the AND of condition and value.
			case 49 :
				{
					if (yyvals[YYSTACK-4]==null)
					{
						yyval=null; break;
					}
					SymbolInfo b=(SymbolInfo)yyvals[YYSTACK-4];
					SymbolInfo a=(SymbolInfo)yyvals[YYSTACK];
					if (yyvals[YYSTACK]==null)
						yyval=new SymbolInfo(null,null,0,currentStmts.size(),5,-1,b.IsSum());
					else
					{
						if (a.getGhost()!=-101)
							a.setGhost(currentStmts.size());
						a.setSum(b.IsSum()&&a.IsSum());
						yyval=a;
					}
					generator.closeThenStmts(currentStmts);
				} break;
			// Missing else part: a placeholder with the current statement count stands in for its
			// value.
			case 52 :
				{
					yyval=new SymbolInfo(null,null,0,currentStmts.size(),5,-1,true);
					generator.closeElseStmts(currentStmts);
				} break;
			// Else part with a value records the statement count as its ghost unless it is -101,
			// in the same way as rule 49.
			case 53 :
				{
					if (yyvals[YYSTACK]==null)
						yyval=new SymbolInfo(null,null,0,currentStmts.size(),5,-1,true);
					else
					{
						if (((SymbolInfo)yyvals[YYSTACK]).getGhost()!=-101)
							((SymbolInfo)yyvals[YYSTACK]).setGhost(currentStmts.size());
						yyval=yyvals[YYSTACK];
					}
					generator.closeElseStmts(currentStmts);
				} break;
			// Return statement. A value of attribute 1 or 5 without ghost -100 is first copied
			// into a temporary and then wrapped in RETURN; any other value passes through
			// unchanged.
			case 54 :
				{
					if (yyvals[YYSTACK]==null) { yyval=null; break; }
					SymbolInfo var=(SymbolInfo)yyvals[YYSTACK];
					int attr=var.getAttr();
					try
					{
						if (var.getGhost()!=-100&&(attr==1||attr==5))
						{
							SymbolInfo p=newTempSymbol(var.getDataType(),var.getPrecise(),var.getScale());
							p=generator.ASSIGN(p,var);
							generator.buildStmts(stmtStack,p,currentStmts);
							var=generator.RETURN(p);
							generator.buildStmts(stmtStack,var,currentStmts);
						}
						else
							stmtStack.removeAllElements();
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						var=null;
					}
					yyval=var;
				} break;
			// Yields the value of the symbol before the last one, dropping the enclosing tokens.
			case 55 : yyval=yyvals[YYSTACK-1]; break;
			case 56 : yyval=yyvals[YYSTACK]; break;
			case 57 :
				{
					if (yyvals[YYSTACK]==null)
					{
						yyval=yyvals[YYSTACK-2];
						break;
					}
					if (yyvals[YYSTACK-2]!=null)
					{
						((SymbolInfo)yyvals[YYSTACK]).setSum(((SymbolInfo)yyvals[YYSTACK]).IsSum()&&((SymbolInfo)yyvals[YYSTACK-2]).IsSum());
						if (((SymbolInfo)yyvals[YYSTACK-2]).getGhost()==-101)
							reportError(JResource.getMessage("FML_27"));
					}
					yyval=yyvals[YYSTACK];
					if (buildSql)
					{
						Object temp=sqlNodes.pop();
						sqlNodes.pop();
						sqlNodes.push(temp);
					}
				} break;
			// Literal actions push a leaf node of kind 20 holding the literal's text.
			case 58 :
				{
					SymbolInfo cv=generator.CONSTANT(lexer.ival);
					yyval=cv;
					if (buildSql)
						sqlNodes.push(new SqlwNode(String.valueOf(lexer.ival),(short)20));
				} break;
			case 59 :
				{
					SymbolInfo cv=generator.CONSTANT(lexer.nval);
					yyval=cv;
					if (buildSql)
						sqlNodes.push(new SqlwNode(String.valueOf(lexer.nval),(short)20));
				} break;
			case 60 :
				{
					// String literals are put inside single quotes in their SQL leaf.
					SymbolInfo cv=generator.CONSTANT((String)yyvals[YYSTACK]);
					yyval=cv;
					if (buildSql)
						sqlNodes.push(new SqlwNode("'"+((String)yyvals[YYSTACK])+"'",(short)20));
				} break;
			case 61 :
				{
					SymbolInfo cv=generator.CONSTANT(true);
					yyval=cv;
					if (buildSql)
						sqlNodes.push(new SqlwNode("true",(short)20));
				} break;
			case 62 :
				{
					SymbolInfo cv=generator.CONSTANT(false);
					yyval=cv;
					if (buildSql)
						sqlNodes.push(new SqlwNode("false",(short)20));
				} break;
			// Parenthesizing leaves sqlNodes unchanged; the inner node already stands for the
			// group.
			case 63 :
				yyval=generator.parenthesize((SymbolInfo)yyvals[YYSTACK-1]);
				break;
			// Binary actions call the generator on the first and last symbols, and a thrown
			// exception is reported with a null result.
			case 64 :
				{
					try {
						yyval=generator.ADD((SymbolInfo)yyvals[YYSTACK-2],(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						// The right operand's node is popped first and passed as the first
						// constructor argument, with the left operand last; every binary action in
						// this switch keeps that order.
						sqlNodes.push(new SqlwNode(e2,(short)0,e1));
					}
				} break;
			case 65 :
				{
					try {
						yyval=generator.subtract2((SymbolInfo)yyvals[YYSTACK-2],(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)1,e1));
					}
				} break;
			case 66 :
				{
					try {
						yyval=generator.MUL((SymbolInfo)yyvals[YYSTACK-2],(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)2,e1));
					}
				} break;
			case 67 :
				{
					try {
						yyval=generator.DIV((SymbolInfo)yyvals[YYSTACK-2],(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)3,e1));
					}
				} break;
			case 68 :
				{
					try {
						yyval=generator.percent((SymbolInfo)yyvals[YYSTACK-2],(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)4,e1));
					}
				} break;
			case 69 :
				{
					try {
						yyval=generator.applyLogical((SymbolInfo)yyvals[YYSTACK-2],0,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)12,e1));
					}
				} break;
			case 70 :
				{
					try {
						yyval=generator.applyLogical((SymbolInfo)yyvals[YYSTACK-2],1,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)13,e1));
					}
				} break;
			case 71 :
				{
					try {
						yyval=generator.applyLogical((SymbolInfo)yyvals[YYSTACK],2,null);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(null,(short)14,e2));
					}
				} break;
			case 72 :
				{
					try {
						yyval=generator.applyCompare((SymbolInfo)yyvals[YYSTACK-2],1,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)6,e1));
					}
				} break;
			case 73 :
				{
					try {
						yyval=generator.applyCompare((SymbolInfo)yyvals[YYSTACK-2],0,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)7,e1));
					}
				} break;
			case 74 :
				{
					try {
						yyval=generator.applyCompare((SymbolInfo)yyvals[YYSTACK-2],4,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)10,e1));
					}
				} break;
			case 75 :
				{
					try {
						yyval=generator.applyCompare((SymbolInfo)yyvals[YYSTACK-2],5,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)9,e1));
					}
				} break;
			case 76 :
				{
					try {
						yyval=generator.applyCompare((SymbolInfo)yyvals[YYSTACK-2],2,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)8,e1));
					}
				} break;
			case 77 :
				{
					try {
						yyval=generator.applyCompare((SymbolInfo)yyvals[YYSTACK-2],3,(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						SqlwNode e1=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(e2,(short)11,e1));
					}
				} break;
			// IN has no SQL form; the operand nodes stay on sqlNodes but are never read once
			// buildSql is false.
			case 78 :
				{
					try {
						yyval=generator.IN((SymbolInfo)yyvals[YYSTACK-2],(SymbolInfo)yyvals[YYSTACK]);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					buildSql=false;
				} break;
			// The SQL form of this sign operation is code 1 with a null left child.
			case 79 :
				{
					try {
						yyval=generator.applySign((SymbolInfo)yyvals[YYSTACK],0);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
					if (buildSql)
					{
						SqlwNode e2=(SqlwNode)sqlNodes.pop();
						sqlNodes.push(new SqlwNode(null,(short)1,e2));
					}
				} break;
			// The operand's node stays on sqlNodes as the result's node.
			case 80 :
				{
					try {
						yyval=generator.applySign((SymbolInfo)yyvals[YYSTACK],1);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			// Cast actions leave sqlNodes unchanged, so the operand's node stands for the cast
			// value.
			case 81 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],3);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 82 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],3);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 83 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],1);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 84 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],2);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 85 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],5);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 86 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],6);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 87 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],7);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 88 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],8);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			case 89 :
				{
					try {
						yyval=generator.cast((SymbolInfo)yyvals[YYSTACK],10);
					}
					catch (Exception e) {
						reportError(e.getMessage());
						yyval=null;
					}
				} break;
			// Values from these rules have no SQL form.
			case 90 :
				{yyval=yyvals[YYSTACK]; buildSql=false;} break;
			case 91 :
				{yyval=yyvals[YYSTACK]; buildSql=false;} break;
			case 92 :
				yyval=yyvals[YYSTACK];
				break;
			// Indexing. A Vector index from rule 102 becomes a slice from its first to its last
			// element, and a single index becomes an element access. The result is copied into a
			// temporary, and a clone of that temporary is pushed so the next statement can use it
			// as an operand.
			case 93 :
				{
					SymbolInfo var;
					SymbolInfo symref=(SymbolInfo)yyvals[YYSTACK-3];
					try
					{
						if (yyvals[YYSTACK-1]!=null && yyvals[YYSTACK-1] instanceof Vector)
						{
							Vector ranges=(Vector)yyvals[YYSTACK-1];
							SymbolInfo start=(SymbolInfo)ranges.firstElement();
							SymbolInfo end=(SymbolInfo)ranges.lastElement();
							var=generator.slice(symref,start,end);
						}
						else
						{
							SymbolInfo ref=(SymbolInfo)yyvals[YYSTACK-1];
							var=generator.arrayElement(symref,ref);
						}
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						var=null;
					}
					if (var==null) yyval=null;
					else
					{
						try {
							SymbolInfo p=newTempSymbol(var.getDataType(),var.getPrecise(),var.getScale());
							SymbolInfo p2=(SymbolInfo)p.clone();
							SymbolInfo assign_var=generator.ASSIGN(p,var);
							generator.buildStmts(stmtStack,assign_var,currentStmts);
							stmtStack.push(p2);
							yyval=assign_var;
						}
						catch (Exception e)
						{
							reportError(e.getMessage());
							yyval=null;
						}
					}
					buildSql=false;
				} break;
			// Starts an array literal by saving the outer operand stack; rule 96 restores it.
			case 94 :
				{
					savedStacks.push(stmtStack);
					stmtStack=new Stack();
					buildSql=false;
				} break;
			// Normalizes the first element of the literal. If operands are pending and the value
			// is not a temporary or attribute 3, 4 or 10, it is copied into a temporary; its slot
			// on the stack is replaced with the result.
			case 95 :
				{
					if (yyvals[YYSTACK]==null) break;
					SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
					int attr=p.getAttr();
					try
					{
						SymbolInfo var;
						if (stmtStack.size()>0&&attr!=8&&attr!=4&&attr!=3&&attr!=10)
						{
							SymbolInfo tmp=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
							var=generator.ASSIGN(tmp,p);
							generator.buildStmts(stmtStack,var,currentStmts);
						}
						else
						{
							var=p;
							stmtStack.removeAllElements();
						}
						yyvals[YYSTACK]=var;
					}
					catch (Exception e)
					{
						yyvals[YYSTACK]=null;
						reportError(e.getMessage());
					}
				} break;
			// Builds an array or range literal. The outer stack is restored on every path (null
			// first element, success or exception), so the savedStacks push made in rule 94 is
			// always matched.
			case 96 :
				{
					if (yyvals[YYSTACK-3]==null) { stmtStack=(Stack)savedStacks.pop(); yyval=null; break; }
					SymbolInfo symref=(SymbolInfo)yyvals[YYSTACK-3];
					try
					{
						SymbolInfo taga;
						Vector ref;
						if (yyvals[YYSTACK-1]!=null && yyvals[YYSTACK-1] instanceof Vector)
						{
							// A Vector tail means a list, giving type +11 with the first element
							// placed at index 0. A single value gives a two-element start and end
							// of type +22.
							taga=newTempSymbol(symref.getDataType()+11,-1,-1);
							if (!DataTypeDef.isArray(taga.getDataType()))
								throw new Exception(JResource.getMessage("FML_17",DataTypeDef.toString(taga.getDataType())));
							ref=(Vector)yyvals[YYSTACK-1];
							ref.insertElementAt(yyvals[YYSTACK-3],0);
						}
						else
						{
							taga=newTempSymbol(symref.getDataType()+22,-1,-1);
							if (!DataTypeDef.isRange(taga.getDataType()))
								throw new Exception(JResource.getMessage("FML_17",DataTypeDef.toString(taga.getDataType())));
							ref=new Vector(2);
							ref.addElement(yyvals[YYSTACK-3]);
							ref.addElement(yyvals[YYSTACK-1]);
						}
						SymbolInfo var=generator.arrayInit(taga,ref);
						SymbolInfo p2=(SymbolInfo)var.clone();
						generator.buildStmts(stmtStack,var,currentStmts);
						// After the literal's statements are built, the outer stack is restored
						// and the literal's clone becomes an operand there.
						stmtStack=(Stack)savedStacks.pop();
						if (p2!=null) stmtStack.push(p2);
						yyval=var;
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						yyval=null;
						stmtStack=(Stack)savedStacks.pop();
					}
				} break;
			// Drops the most recent operand before the right-hand side is parsed, then saves the
			// stack; rule 98 restores it after the assignment.
			case 97 :
				{
					if (!stmtStack.empty()) stmtStack.pop();
					savedStacks.push(stmtStack);
					stmtStack=new Stack();
					buildSql=false;
				} break;
			case 98 :
				{
					try {
						SymbolInfo a=(SymbolInfo)yyvals[YYSTACK-3];
						SymbolInfo b=(SymbolInfo)yyvals[YYSTACK];
						SymbolInfo p=generator.ASSIGN(a,b);
						generator.buildStmts(stmtStack,p,currentStmts);
						yyval=p;
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						yyval=null;
					}
					stmtStack=(Stack)savedStacks.pop();
				} break;
			// Leaving this construct clears pendingName so a later unqualified call resolves
			// against the built-in tables.
			case 99 :
				{
					yyval=yyvals[YYSTACK];
					buildSql=false;
					pendingName="";
				} break;
			case 100 : yyval=yyvals[YYSTACK]; break;
			case 101 : yyval=yyvals[YYSTACK]; break;
			// A start and end pair; rule 93 reads this two-element Vector as a slice.
			case 102 :
				{
					Vector ranges=new Vector(2);
					ranges.addElement(yyvals[YYSTACK-2]);
					ranges.addElement(yyvals[YYSTACK]);
					yyval=ranges;
				} break;
			case 103 : yyval=yyvals[YYSTACK]; break;
			case 104 : yyval=yyvals[YYSTACK]; break;
			case 105 : yyval=new Vector(0); break;
			case 106 : yyval=yyvals[YYSTACK]; break;
			// Each list element is normalized like rule 95. A null element is added as null rather
			// than skipped, so the positions stay aligned.
			case 107 :
				{
					Vector ranges=new Vector(10);
					if (yyvals[YYSTACK]==null)
						ranges.addElement(yyvals[YYSTACK]);
					else
					{
						SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
						int attr=p.getAttr();
						SymbolInfo var;
						try
						{
							if (stmtStack.size()>0&&attr!=8&&attr!=4&&attr!=3&&attr!=10)
							{
								SymbolInfo tmp=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
								var=generator.ASSIGN(tmp,p);
								generator.buildStmts(stmtStack,var,currentStmts);
							}
							else
							{
								var=p;
								stmtStack.removeAllElements();
							}
						}
						catch (Exception e)
						{
							var=null;
							reportError(e.getMessage());
						}
						ranges.addElement(var);
					}
					yyval=ranges;
				} break;
			case 108 :
				{
					Vector ranges=(Vector)yyvals[YYSTACK-2];
					if (yyvals[YYSTACK]==null)
						ranges.addElement(yyvals[YYSTACK]);
					else
					{
						SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
						int attr=p.getAttr();
						SymbolInfo var;
						try
						{
							if (stmtStack.size()>0&&attr!=8&&attr!=4&&attr!=3&&attr!=10)
							{
								SymbolInfo tmp=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
								var=generator.ASSIGN(tmp,p);
								generator.buildStmts(stmtStack,var,currentStmts);
							}
							else
							{
								var=p;
								stmtStack.removeAllElements();
							}
						}
						catch (Exception e)
						{
							var=null;
							reportError(e.getMessage());
						}
						ranges.addElement(var);
					}
					yyval=ranges;
				} break;
			// Same normalization for a single value, which yields null when the input is null.
			case 109 :
				{
					if (yyvals[YYSTACK]==null)
					{
						yyval=null;
						break;
					}
					SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
					int attr=p.getAttr();
					try
					{
						SymbolInfo var;
						if (stmtStack.size()>0&&attr!=8&&attr!=4&&attr!=3&&attr!=10)
						{
							SymbolInfo tmp=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
							var=generator.ASSIGN(tmp,p);
							generator.buildStmts(stmtStack,var,currentStmts);
						}
						else
						{
							var=p;
							stmtStack.removeAllElements();
						}
						yyval=var;
					}
					catch (Exception e)
					{
						yyval=null;
						reportError(e.getMessage());
					}
				} break;
			// Resolves a name, first among local variables and then among globals. The registered
			// entry is pushed once as an operand, and a clone goes on the value stack.
			case 110 :
				{
					String strv=((String)yyvals[YYSTACK]).toUpperCase();
					SymbolInfo lvar=registerTable.getLVar(strv);
					SymbolInfo var;
					if (lvar!=null)
					{
						if (!stmtStack.contains(lvar))
							stmtStack.push(lvar);
						var=(SymbolInfo)lvar.clone();
					}
					else
					{
						// Reading a global makes the formula global and group-by and non-main. It
						// also records the declaring formula when that differs from this one.
						var=registerTable.getGVar(strv);
						if (var!=null)
						{
							if (!stmtStack.contains(var))
								stmtStack.push(var);
							var=(SymbolInfo)var.clone();
							var.setSum(false);
							String dfName=((GSymbolInfo)var).getDeclareFormula();
							if (dfName!=null&&!(formulaname.equals(dfName)))
								formulainfo.refFormula.addElement(dfName);
							formulainfo.isGlobal=true;
							formulainfo.isGroupby=true;
							isMain=0;
							if (var.getAttr()==10)
								formulainfo.setUseSysVar(true);
						}
						else
							reportError(JResource.getMessage("FML_31",(String)yyvals[YYSTACK]));
					}
					// The value text is filled in by the generator for the resolved symbol; an
					// unknown name reports FML_31 and yields null.
					if (var!=null)
						var.setValue(generator.VarName_value(var));
					yyval=var;
				} break;
			// Qualifier before a call: the name must be a registered user object, or pendingName
			// becomes null and rule 113 skips the call.
			case 111 :
				{
					pendingName=((String)yyvals[YYSTACK]).toUpperCase();
					if (registerTable.getUserObj(pendingName)==null)
					{
						reportError(JResource.getMessage("FML_31",pendingName));
						pendingName=null;
					}
					yyval=pendingName;
				} break;
			// Resolves and emits a function call. A null argument stops resolution. An unqualified
			// call tries functions1 first and, on failure, the summary functions in functions2. A
			// qualified call looks only in the table registered for pendingName.
			case 112 :
				{
					int flag=0;
					if (yyvals[YYSTACK-3]==null) { yyval=null; break; }
					String funcName=(String)yyvals[YYSTACK-3];
					boolean isSum=true;
					Vector v=(Vector)yyvals[YYSTACK-1];
					int parcount=v.size();
					int[] argvect=new int[parcount];
					SymbolInfo[] argv=new SymbolInfo[parcount];
					Object[] signature=null;
					SymbolInfo vres=null;
					// Pushed last by rule 113, so it must be popped before the operand stack that
					// rule 113 saved beneath it.
					pendingName=(String)savedStacks.pop();
					for (int k=0;k<parcount;k++)
					{
						argv[k]=(SymbolInfo)v.elementAt(k);
						if (argv[k]==null)
						{
							flag=-1;
							break;
						}
						isSum=isSum&&argv[k].IsSum();
					}
					if (flag!=-1)
					{
						if (pendingName.equals(""))
						{
							try {
								for (int k=0;k<parcount;k++)
									argvect[k]=argv[k].getDataType();
								signature=findOverload(funcName,argvect,functions1);
								flag=1;
								// NEXT and PREV need a first argument of attribute 2, 6 or 9. The
								// bare Exception thrown otherwise carries no message, and control
								// falls through to the summary-function attempt.
								if (funcName.equals("NEXT")||funcName.equals("PREV"))
								{
									int attr=argv[0].getAttr();
									if (attr!=2&&attr!=6&&attr!=9)
										throw new Exception();
									formulainfo.setNextPrev(true);
								}
							}
							catch (Exception e)
							{
								// not an ordinary function: try the summary functions
								try
								{
									// Summary functions need a field-like first argument of
									// attribute 2 or 6. With more than one argument the last one
									// is the group-by name, so its type is matched as 5 whatever
									// it really is.
									if (argv[0].getAttr()!=2&&argv[0].getAttr()!=6)
										throw new Exception(JResource.getMessage("FML_32",argv[0].getSymName()));
									if (parcount>1)
										argvect[parcount-1]=5;
									signature=findOverload(funcName,argvect,functions2);
									flag=2;
									isSum=true;
								}
								catch (Exception e2)
								{
									// Each lookup failure with a message is reported, so the user sees why
									// neither the ordinary nor the summary overload matched.
									if (e.getMessage()!=null)
										reportError(e.getMessage());
									if (e2.getMessage()!=null)
										reportError(e2.getMessage());
									flag=-1;
								}
							}
						}
						else
						{
							try {
								for (int k=0;k<parcount;k++)
									argvect[k]=argv[k].getDataType();
								// A qualified call uses the table stored under the user object's
								// key by registerJavaFunction.
								signature=findOverload(funcName,argvect,(Hashtable)javaFormulaTables.get(pendingName));
								flag=1;
							}
							catch (Exception e)
							{
								reportError(e.getMessage());
								flag=-1;
							}
						}
					}
					// The result type is signature[0], or the first argument's type when the
					// declared return type is variance.
					if (flag!=-1)
					{ //get the result type
						if (DataTypeDef.isVariance(((Integer)signature[0]).intValue()))
							vres=newTempSymbol(argv[0].getDataType(),-1,-1);
						else
							vres=newTempSymbol(((Integer)signature[0]).intValue(),-1,-1);
						vres.setSum(isSum);
					}
					SymbolInfo var;
					try
					{
						switch (flag)
						{
						case 1 :
							for (int k=0;k<parcount;k++)
							{
								// For a plain call, each argument whose type differs from a
								// non-variance parameter type is cast and copied into a temporary
								// of that type. For example, an argument of type 3 for a parameter
								// of type 5 becomes a new type-5 temporary.
								int type=((Integer)signature[k+2]).intValue();
								if (!DataTypeDef.isVariance(type)&&argvect[k]!=type)
								{
									try
									{
										SymbolInfo var2=newTempSymbol(type,-1,-1);
										argv[k]=generator.cast(argv[k],type);
										SymbolInfo assign_var=generator.ASSIGN(var2,argv[k]);
										generator.buildStmts(stmtStack,assign_var,currentStmts);
										argv[k]=assign_var;
									}
									catch (Exception e3)
									{
										throw e3;
									}
								}
							}
							var=generator.callFunction(vres,(String)signature[1],argv,pendingName);
							break;
						// Summary call. The first argument's field reference count is lowered,
						// since the aggregation reads the field itself, and the group-by name is
						// then resolved.
						case 2 :
							{
								registerTable.decFldRefCnt(argv[0].getSymName());
								String groupbyname;
								if (parcount>1)
								{
									// Rule 115 copied the symbol name into the argument's value,
									// so this is the name as written, upper-cased.
									groupbyname=argv[parcount-1].getValue().toUpperCase();
									// Lookup order is: known field, then another formula, then a
									// database field, then a parameter. If all fail, a placeholder
									// of type 5 with attribute 2 is used.
									SymbolInfo sym=registerTable.getMetFld(groupbyname);
									if (sym==null)
									{
										try
										{
											FormulaInfo p=rptFormula.getFormula(groupbyname).getFormulaInfo(generator);
											sym=p.formulatype;
											formulainfo.refFormula.addElement(groupbyname);
											sym.setHost(tmpcnt[sym.getDataType()]++);
											SymbolInfo SymInfo=(SymbolInfo)sym.clone();
											registerTable.putMetFld(SymInfo);
											formulainfo.isGlobal=formulainfo.isGlobal?true:p.isGlobal;
											formulainfo.isGroupby=formulainfo.isGroupby?true:p.isGroupby;
											for (int k=0,kk=p.GroupbyNames.size();k<kk;k++)
											{
												String tmp=(String)p.GroupbyNames.elementAt(k);
												if (!formulainfo.GroupbyNames.contains(tmp))
													formulainfo.GroupbyNames.addElement(tmp);
											}
											generator.restoreFormulaName(formulaname);
										}
										catch (Exception e)
										{
											generator.restoreFormulaName(formulaname);
											try
											{
												sym=rptFormula.getDbFieldInfo(groupbyname);
												formulainfo.refDBfield.addElement(groupbyname);
												sym.setHost(tmpcnt[sym.getDataType()]++);
												registerTable.putMetFld(sym);
											}
											catch (Exception e2)
											{
												try
												{
													sym=(SymbolInfo)rptFormula.getParameterInfo(groupbyname).clone();
													formulainfo.refParameter.addElement(groupbyname);
													sym.setHost(tmpcnt[sym.getDataType()]++);
													sym.setSymName(groupbyname);
													registerTable.putMetFld(sym);
												}
												catch (Exception e3)
												{
													sym=new SymbolInfo(groupbyname,null,5,-1,2,-1,true);
												}
											}
										}
									}
									// The group-by target must be attribute 2, 7 or 6, and an
									// attribute 6 target must not itself be a sum.
									int attr=sym.getAttr();
									if (!(attr==2||attr==7||attr==6))
										throw new Exception(JResource.getMessage("FML_33",funcName));
									if (attr==6&&sym.IsSum())
										throw new Exception(JResource.getMessage("FML_34",new Object[]{funcName,groupbyname}));
									int lastAttr=argv[parcount-1].getAttr();
									if (lastAttr==2||lastAttr==7||lastAttr==6)
										registerTable.decFldRefCnt(argv[parcount-1].getSymName());
								}
								else
									groupbyname="REPORT";

								// A call without a group-by argument aggregates over REPORT.
								if (!formulainfo.GroupbyNames.contains(groupbyname))
									formulainfo.GroupbyNames.addElement(groupbyname);
								// Aggregations are shared. The descriptor is added to
								// generator.aggdesc only if no equal one exists, and aggi is its
								// index there.
								Aggregation[] refAgg=Aggregation.mapCode(funcName,argv[0].getSymName(),groupbyname,argv[0].getAttr()==6);
								AggDesc aggdesc=refAgg[0].getAggDesc();
								int aggi=generator.aggdesc.indexOf(aggdesc);
								if (aggi==-1)
								{
									generator.aggdesc.addElement(aggdesc);
									aggi=generator.aggdesc.size()-1;
								}
								// Walking backwards adds any new aggregations to refAggregation.
								// For a compound aggregation, each used sub-aggregation after the
								// first gets its index in refAggregation; existing entries replace
								// the new objects.
								for (int k=refAgg.length-1;k>=0;k--)
								{
									int idx=formulainfo.refAggregation.indexOf(refAgg[k]);
									if (idx==-1)
									{
										formulainfo.refAggregation.addElement(refAgg[k]);
										if (refAgg[k] instanceof CompondAggregation)
										{
											Aggregation[] usedaggs=((CompondAggregation)refAgg[k]).getUsedAggs();
											for (int k2=1;k2<usedaggs.length;k2++)
												usedaggs[k2].getAggDesc().aggidx=formulainfo.refAggregation.indexOf(usedaggs[k2]);
										}
									}
									else
										refAgg[k]=(Aggregation)formulainfo.refAggregation.elementAt(idx);
								}
								formulainfo.isGroupby=true;
								var=generator.aggValue(vres,aggi,argv);
								break;
							}
						default :
							var=null;
							break;
						}
						// The call statement is built with the argument operands, the outer stack
						// is restored, and a clone of the result becomes an operand there.
						generator.buildStmts(stmtStack,var,currentStmts);
						stmtStack=(Stack)savedStacks.pop();
						if (var!=null)
							stmtStack.push(var.clone());
					}
					catch (Exception e)
					{
						reportError(e.getMessage());
						var=null;
						stmtStack=(Stack)savedStacks.pop();
					}
					yyval=var;
				} break;
			// Function name: saves the outer operand stack and then pendingName, and clears both
			// for the argument list.
			case 113 :
				{
					if (pendingName==null) { yyval=null; break; }
					yyval=((String)yyvals[YYSTACK]).toUpperCase();
					savedStacks.push(stmtStack);
					savedStacks.push(pendingName);
					pendingName="";
					stmtStack=new Stack();
					buildSql=false;
				} break;
			case 114 :
				{
					Vector ranges=new Vector(0);
					yyval=ranges;
				} break;
			// Argument list start. Attribute 1 or 5 values are copied into temporaries, and others
			// clear pending operands. Each kept value gets its symbol name as its value, which
			// rule 112 reads for the group-by name.
			case 115 :
				{
					Vector ranges=new Vector(10);
					if (yyvals[YYSTACK]==null)
						ranges.addElement(yyvals[YYSTACK]);
					else
					{
						SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
						SymbolInfo tmpvar;
						switch (p.getAttr())
						{
						case 1:
						case 5:
							try {
								SymbolInfo var=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
								tmpvar=generator.ASSIGN(var,p);
								generator.buildStmts(stmtStack,tmpvar,currentStmts);
							}
							catch (Exception e)
							{
								reportError(e.getMessage());
								tmpvar=null;
							}
							break;
						default:
							stmtStack.removeAllElements();
							tmpvar=p;
							break;
						}
						if (tmpvar!=null) tmpvar.setValue(p.getSymName());
						ranges.addElement(tmpvar);
					}
					yyval=ranges;
				} break;
			case 116 :
				{
					Vector ranges=(Vector)yyvals[YYSTACK-2];
					if (yyvals[YYSTACK]==null)
						ranges.addElement(yyvals[YYSTACK]);
					else
					{
						SymbolInfo p=(SymbolInfo)yyvals[YYSTACK];
						SymbolInfo tmpvar;
						switch (p.getAttr())
						{
						case 1:
						case 5:
							try {
								SymbolInfo var=newTempSymbol(p.getDataType(),p.getPrecise(),p.getScale());
								tmpvar=generator.ASSIGN(var,p);
								generator.buildStmts(stmtStack,tmpvar,currentStmts);
							}
							catch (Exception e)
							{
								reportError(e.getMessage());
								tmpvar=null;
							}
							break;
						default:
							stmtStack.removeAllElements();
							tmpvar=p;
							break;
						}
						if (tmpvar!=null) tmpvar.setValue(p.getSymName());
						ranges.addElement(tmpvar);
					}
					yyval=ranges;
				} break;
			// Reference to a report field or formula. A field already known only has its reference
			// count raised. Otherwise the name is tried as a formula, then as a database field,
			// then as a parameter; each new entry gets a host number from tmpcnt and is
			// registered.
			case 117 :
				{
					String refName=(String)yyvals[YYSTACK];
					SymbolInfo info=registerTable.getMetFld(refName);
					if (info!=null)
						registerTable.incFldRefCnt(refName);
					else
					{
						try
						{
							FormulaInfo p=rptFormula.getFormula(refName).getFormulaInfo(generator);
							info=p.formulatype;
							formulainfo.refFormula.addElement(refName);
							info.setHost(tmpcnt[info.getDataType()]++);
							// The formula stays main only if it was main and the referenced
							// formula's result has attribute 9, which parse gives to main
							// formulas.
							isMain=isMain!=0&&info.getAttr()==9?1:0;
							SymbolInfo SymInfo=(SymbolInfo)info.clone();
							registerTable.putMetFld(SymInfo);
							formulainfo.isGlobal=formulainfo.isGlobal||p.isGlobal;
							formulainfo.isGroupby=formulainfo.isGroupby||p.isGroupby;
							formulainfo.mergeState(p.getState());
							for (int k=0,kk=p.GroupbyNames.size();k<kk;k++)
							{
								String tmp=(String)p.GroupbyNames.elementAt(k);
								if (!formulainfo.GroupbyNames.contains(tmp))
									formulainfo.GroupbyNames.addElement(tmp);
							}
							// Parsing the referenced formula changed the shared generator's
							// formula name, so it is reset on both the success path and the
							// failure path.
							generator.restoreFormulaName(formulaname);
						}
						catch (Exception e)
						{
							generator.restoreFormulaName(formulaname);
							try
							{
								info=rptFormula.getDbFieldInfo(refName);
								formulainfo.refDBfield.addElement(refName);
								info.setHost(tmpcnt[info.getDataType()]++);
								registerTable.putMetFld(info);
								// Any database field makes the formula non-main.
								isMain=0;
							}
							catch (Exception e2)
							{
								try
								{
									info=(SymbolInfo)rptFormula.getParameterInfo(refName).clone();
									formulainfo.refParameter.addElement(refName);
									info.setHost(tmpcnt[info.getDataType()]++);
									info.setSymName(refName);
									registerTable.putMetFld(info);
								}
								catch (Exception e3)
								{
									reportError(JResource.getMessage("FML_35",refName));
									info=null;
								}
							}
						}
					}
					// An unresolved reference also stops SQL building, because it pushes no node.
					if (info==null)
					{
						yyval=null;
						buildSql=false;
						break;
					}
					// The registered entry becomes an operand, and a clone goes on the value stack
					// with a field leaf of kind 20 pushed for the SQL form.
					stmtStack.push(info);
					yyval=info.clone();
					if (buildSql)
						sqlNodes.push(new SqlwNode(refName,(short)21));
				} break;
			// Names are compared upper-cased throughout, so case in the source text does not
			// matter.
			case 118 :
				yyval=((String)yyvals[YYSTACK]).toUpperCase();
				break;
			case 119 :
				yyval=((String)yyvals[YYSTACK]).toUpperCase();
				break;
			default:
				break;
			}
			// pop the right-hand side of the reduced rule
			for (int k=yym;k>0;k--)
				yyvals[YYSTACK--]=null;
		}
	}

	/**
	 * Makes a temporary of attribute 8 numbered by its type's counter. Example: two type-5
	 * temporaries in one parse get numbers 0 and 1 and leave tmpcnt[5] at 2. The generator
	 * supplies the name.
	 */
	private final SymbolInfo newTempSymbol(int type,int precision,int scale)
	{
		SymbolInfo leftChild=new SymbolInfo(null,null,type,-1,
				8,tmpcnt[type]++,true,precision,scale);
		leftChild.setSymName(generator.TmpName(leftChild));
		return leftChild;
	}

	/**
	 * Upper-cases the report's formula name and sets it on the generator before any parse; rules
	 * 112 and 117 reset the generator to this name after nested lookups.
	 */
	public formula(JetRptFormula rpt, FormulatoJava generator)
	{
		this.generator = generator;
		this.rptFormula = rpt;
		formulaname = rpt.getName().toUpperCase();
		registerTable = new VarRegisterTable(rpt.getGVarTable());
		generator.setFormulaName(formulaname);
	}

	/**
	 * Builds a lookup table from the public methods declared by c itself. Only methods whose
	 * return type and every parameter type are DbValue subtypes are kept. Each entry is [return
	 * type, method name, parameter types...], keyed by the upper-cased name plus the parameter
	 * count; for example, round with two DbValue parameters is stored under ROUND2. A second
	 * overload with the same key turns the entry into a Vector, and any exception yields null.
	 */
	static final Hashtable buildFunctionTable(Class c)
	{
		try {
			Method[] m = c.getMethods();
			Hashtable functions = new Hashtable();
			Method mm = null;
			Class pc[] = null;
			Class rc = null;
			Object[] buffer = null;
			String methodname = "";
			for (int k = 0; k < m.length; k++) {

				// Inherited methods are skipped, even public ones from superclasses.
				if (m[k].getDeclaringClass() == c) {
					mm = m[k];
					pc = mm.getParameterTypes();
					rc = mm.getReturnType();
					if ((dbValueClass != null ? dbValueClass : (dbValueClass = loadClass("jet.connect.DbValue"))).isAssignableFrom(rc)) { //if only return types are dbvalue
						buffer = new Object[pc.length + 2];
						buffer[0] = new Integer(DataTypeDef.ClassToDataType(rc));
						buffer[1] = mm.getName();
						boolean ok = true;
						for (int j = 0; j < pc.length; j++) {
							if ((dbValueClass != null ? dbValueClass : (dbValueClass = loadClass("jet.connect.DbValue"))).isAssignableFrom(pc[j])) {
								buffer[j + 2] = new Integer(DataTypeDef.ClassToDataType(pc[j]));
							}
							else {
								ok = false;
								break;
							}
						}
						if (ok) {
							methodname = (mm.getName()).toUpperCase() + pc.length;
							Object b = functions.get(methodname);
							if (b == null)
								functions.put(methodname, buffer);
							else if (b instanceof Vector)((Vector) b).addElement(buffer);
							else {
								// The first overload stays at index 0 of the Vector, which
								// findOverload uses as its fallback.
								Vector v = new Vector(6);
								v.addElement(b);
								v.addElement(buffer);
								functions.put(methodname, v);
							}
						}
					}
				}
			}
			return functions;
		}
		catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * Finds the overload for a name and argument types by looking up name plus argument count; a
	 * missing key throws FML_19. A single entry must accept every argument. With several entries,
	 * those accepting all arguments are kept. The first one that exactly matches the type at the
	 * earliest argument position where any candidate matches is chosen, and otherwise the first
	 * candidate.
	 */
	static Object[] findOverload(String fname, int[] argv, Hashtable methodsTable) throws Exception
	{
		Object[] m = null;
		Object mm = methodsTable.get(fname + argv.length);
		if (mm != null) {
			boolean ok = true;
			String errExpr = "";
			if (mm instanceof Vector) {
				Vector v = (Vector) mm;
				int k, n = v.size();
				Vector v2 = new Vector(6);
				boolean found = false;
				for (k = 0; k < n; k++) {
					ok = true;
					m = (Object[]) v.elementAt(k);
					for (int j = 0; j < argv.length; j++) {
						if (!DataTypeDef.isAssignableFrom(((Integer) m[j + 2]).intValue(), argv[j])) {
							ok = false;
							break;
						}
					}
					if (ok) {
						v2.addElement(m);
					}
				}
				found = v2.size() > 0 ? true : false;
				if (found) {
					n = v2.size();
					// Example: arguments of types (3, 5) with candidates (5, 5) and (3, 5) both
					// assignable; position 0 finds an exact match in the second, so it is
					// returned.
					for (k = 0; k < argv.length; k++) {
						int sel = -1;
						for (int j = 0; j < n; j++)
							if (((Integer) ((Object[]) v2.elementAt(j))[k + 2]).intValue() == argv[k]) {
								sel = j;
								break;
							}
						if (sel != -1)
							return (Object[]) v2.elementAt(sel);
					}
					return (Object[]) v2.elementAt(0);
				}
				else {
					// No candidate fits, so the message lists the given argument types separated
					// by commas.
					errExpr = JResource.getMessage("FML_20", fname);
					for (k = 0; k < argv.length; k++) {
						errExpr = errExpr + DataTypeDef.toString(argv[k]);
						if (k < argv.length - 1)
							errExpr = errExpr + " , ";
					}
					errExpr = errExpr + " )'\n";
					Exception e = new Exception(errExpr);
					throw e;
				}
			}
			else {
				// With a single overload, every argument that does not fit adds its own FML_21
				// message before the exception is thrown.
				m = (Object[]) mm;
				errExpr = "";
				for (int k = 0; k < argv.length; k++) {
					if (!DataTypeDef.isAssignableFrom(
							((Integer) m[k + 2]).intValue(),
							argv[k])) {
						errExpr = errExpr + JResource.getMessage("FML_21", new Object[] { new Integer(k + 1), fname });
						ok = false;
					}
				}
				if (ok) {
					return m;
				}
				else {
					Exception e = new Exception(errExpr);
					throw e;
				}
			}
		}
		else {
			Exception e = new Exception(JResource.getMessage("FML_19", new Object[] { fname, fname }));
			throw e;
		}
	}

	/**
	 * Marks the parse as failed and appends the message prefixed by the formula name and the
	 * lexer's current line and column. Parsing goes on, so several errors can accumulate before
	 * parse throws them.
	 */
	private final void reportError(String errTxt)
	{
		hasError = true;
		errors.append(formulaname).append("(").append(lexer.Ln()).append(",").append(lexer.Col()).append(JResource.getMessage("FML_24")).append(errTxt);
	}

	/**
	 * Keeps, for each of the 31 type codes, the largest temporary count the generator has seen
	 * across parses, and zeroes this parser's counts.
	 */
	private final void flushTmpCounts()
	{
		for (int i = 0; i < 31; i++) {
			generator.maxtmpcnt[i] = generator.maxtmpcnt[i] > tmpcnt[i] ? generator.maxtmpcnt[i] : tmpcnt[i];
			tmpcnt[i] = 0;
		}
	}

	/**
	 * A missing class surfaces as an unchecked NoClassDefFoundError; inside the static initializer
	 * it is not an Exception, so the catch there does not handle it.
	 */
	private static Class loadClass(String name)
	{
		try {
			return Class.forName(name);
		}
		catch (java.lang.ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

	/**
	 * Registers an imported class under key and stores its function table in javaFormulaTables. A
	 * key the register table refuses reports FML_25. Any exception, including an unknown class,
	 * reports FML_26 with Env.homePath.
	 */
	private void registerJavaFunction(String key, String className)
	{
		try {
			// Only classes in the jet.formula.javaformula package can be imported; the formula
			// text supplies the simple name.
			className = "jet.formula.javaformula." + className;
			Class c = Class.forName(className);
			if (registerTable.putUserObj(key,className))
				javaFormulaTables.put(key, buildFunctionTable(c));
			else
				reportError(JResource.getMessage("FML_25",key));
		}
		catch (Exception e) {
			reportError(JResource.getMessage("FML_26",new Object[]{className,Env.homePath,File.separator,File.separator}));
		}
	}
}
