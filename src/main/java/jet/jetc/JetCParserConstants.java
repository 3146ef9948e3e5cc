package jet.jetc;

/**
 * Token kinds of the text report (.rpt) parser. Kinds 1 to 11 are white space and comments, which
 * the token manager skips. 12 and 13 are the keywords that start a child declaration and a
 * property assignment. 14 to 63 are the Java keywords in alphabetical order, then come the
 * literals, the identifier, the separators and the operators.
 */
public interface JetCParserConstants {
  int EOF = 0;
  int DECLARE = 12;
  int SET = 13;
  int INTEGER_LITERAL = 64;
  int FLOATING_POINT_LITERAL = 68;
  int CHARACTER_LITERAL = 70;
  int STRING_LITERAL = 71;
  int IDENTIFIER = 72;
  /** The first keyword and the first separator; keywords and separators are read by image. */
  int FIRST_KEYWORD = 12;
  int FIRST_OPERATOR = 75;

  String[] tokenImage = {
    "<EOF>", "\" \"", "\"\\t\"", "\"\\n\"", "\"\\r\"", "\"\\f\"",
    "\"//\"", "\"/**\"", "\"/*\"", "<SINGLE_LINE_COMMENT>", "<FORMAL_COMMENT>", "<MULTI_LINE_COMMENT>",
    "\"declare\"", "\"set\"", "\"abstract\"", "\"boolean\"", "\"break\"", "\"byte\"",
    "\"case\"", "\"catch\"", "\"char\"", "\"class\"", "\"const\"", "\"continue\"",
    "\"default\"", "\"do\"", "\"double\"", "\"else\"", "\"extends\"", "\"false\"",
    "\"final\"", "\"finally\"", "\"float\"", "\"for\"", "\"goto\"", "\"if\"",
    "\"implements\"", "\"import\"", "\"instanceof\"", "\"int\"", "\"interface\"", "\"long\"",
    "\"native\"", "\"new\"", "\"null\"", "\"package\"", "\"private\"", "\"protected\"",
    "\"public\"", "\"return\"", "\"short\"", "\"static\"", "\"super\"", "\"switch\"",
    "\"synchronized\"", "\"this\"", "\"throw\"", "\"throws\"", "\"transient\"", "\"true\"",
    "\"try\"", "\"void\"", "\"volatile\"", "\"while\"", "<INTEGER_LITERAL>", "<DECIMAL_LITERAL>",
    "<HEX_LITERAL>", "<OCTAL_LITERAL>", "<FLOATING_POINT_LITERAL>", "<EXPONENT>", "<CHARACTER_LITERAL>", "<STRING_LITERAL>",
    "<IDENTIFIER>", "<LETTER>", "<DIGIT>", "\"(\"", "\")\"", "\"{\"",
    "\"}\"", "\"[\"", "\"]\"", "\";\"", "\",\"", "\".\"",
    "\"=\"", "\">\"", "\"<\"", "\"!\"", "\"~\"", "\"?\"",
    "\":\"", "\"==\"", "\"<=\"", "\">=\"", "\"!=\"", "\"||\"",
    "\"&&\"", "\"++\"", "\"--\"", "\"+\"", "\"-\"", "\"*\"",
    "\"/\"", "\"&\"", "\"|\"", "\"^\"", "\"%\"", "\"<<\"",
    "\">>\"", "\">>>\"", "\"+=\"", "\"-=\"", "\"*=\"", "\"/=\"",
    "\"&=\"", "\"|=\"", "\"^=\"", "\"%=\"", "\"<<=\"", "\">>=\"",
    "\">>>=\""
  };
}
