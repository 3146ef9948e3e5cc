package toolkit.db.sql;

/** Token literal values and constants. */
public interface SQLSearchConditionParserConstants {

  /** End of File. */
  int EOF = 0;
  /** RegularExpression Id. */
  int SINGLE_LINE_COMMENT = 10;
  /** RegularExpression Id. */
  int FORMAL_COMMENT = 11;
  /** RegularExpression Id. */
  int MULTI_LINE_COMMENT = 12;
  /** RegularExpression Id. */
  int equals_operator = 14;
  /** RegularExpression Id. */
  int left_paren = 15;
  /** RegularExpression Id. */
  int right_paren = 16;
  /** RegularExpression Id. */
  int comma = 17;
  /** RegularExpression Id. */
  int period = 18;
  /** RegularExpression Id. */
  int at_sign = 19;
  /** RegularExpression Id. */
  int asterisk = 20;
  /** RegularExpression Id. */
  int plus_sign = 21;
  /** RegularExpression Id. */
  int minus_sign = 22;
  /** RegularExpression Id. */
  int solidus = 23;
  /** RegularExpression Id. */
  int less_than_operator = 24;
  /** RegularExpression Id. */
  int less_than_or_equals_operator = 25;
  /** RegularExpression Id. */
  int not_equals_operator = 26;
  /** RegularExpression Id. */
  int greater_than_operator = 27;
  /** RegularExpression Id. */
  int greater_than_or_equals_operator = 28;
  /** RegularExpression Id. */
  int outer_join_esc = 29;
  /** RegularExpression Id. */
  int concatenation_operator = 30;
  /** RegularExpression Id. */
  int set_function_type = 31;
  /** RegularExpression Id. */
  int set_quantifier = 32;
  /** RegularExpression Id. */
  int ALL = 33;
  /** RegularExpression Id. */
  int AND = 34;
  /** RegularExpression Id. */
  int AT = 35;
  /** RegularExpression Id. */
  int AVG = 36;
  /** RegularExpression Id. */
  int BETWEEN = 37;
  /** RegularExpression Id. */
  int COLLATE = 38;
  /** RegularExpression Id. */
  int COUNT = 39;
  /** RegularExpression Id. */
  int DATE = 40;
  /** RegularExpression Id. */
  int DISTINCT = 41;
  /** RegularExpression Id. */
  int default_specification = 42;
  /** RegularExpression Id. */
  int ESCAPE = 43;
  /** RegularExpression Id. */
  int FALSE = 44;
  /** RegularExpression Id. */
  int IN = 45;
  /** RegularExpression Id. */
  int IS = 46;
  /** RegularExpression Id. */
  int LIKE = 47;
  /** RegularExpression Id. */
  int LOCAL = 48;
  /** RegularExpression Id. */
  int MAX = 49;
  /** RegularExpression Id. */
  int MIN = 50;
  /** RegularExpression Id. */
  int MODULE = 51;
  /** RegularExpression Id. */
  int NOT = 52;
  /** RegularExpression Id. */
  int NULL = 53;
  /** RegularExpression Id. */
  int OR = 54;
  /** RegularExpression Id. */
  int OVERLAPS = 55;
  /** RegularExpression Id. */
  int SUM = 56;
  /** RegularExpression Id. */
  int TIME = 57;
  /** RegularExpression Id. */
  int TIMESTAMP = 58;
  /** RegularExpression Id. */
  int TRUE = 59;
  /** RegularExpression Id. */
  int UNKNOWN = 60;
  /** RegularExpression Id. */
  int bit_string_literal = 61;
  /** RegularExpression Id. */
  int national_character_string_literal = 62;
  /** RegularExpression Id. */
  int hex_string_literal = 63;
  /** RegularExpression Id. */
  int datetime_literal = 64;
  /** RegularExpression Id. */
  int date_format = 65;
  /** RegularExpression Id. */
  int time_format = 66;
  /** RegularExpression Id. */
  int date_literal = 67;
  /** RegularExpression Id. */
  int time_literal = 68;
  /** RegularExpression Id. */
  int timestamp_literal = 69;
  /** RegularExpression Id. */
  int odbc_date_d_literal = 70;
  /** RegularExpression Id. */
  int odbc_date_literal = 71;
  /** RegularExpression Id. */
  int odbc_date_fn_literal = 72;
  /** RegularExpression Id. */
  int unsigned_numeric_literal = 73;
  /** RegularExpression Id. */
  int character_string_literal = 74;
  /** RegularExpression Id. */
  int identifier = 75;
  /** RegularExpression Id. */
  int LETTER = 76;
  /** RegularExpression Id. */
  int DIGIT = 77;

  /** Lexical state. */
  int DEFAULT = 0;
  /** Lexical state. */
  int IN_SINGLE_LINE_COMMENT = 1;
  /** Lexical state. */
  int IN_FORMAL_COMMENT = 2;
  /** Lexical state. */
  int IN_MULTI_LINE_COMMENT = 3;

  /** Literal token values. */
  String[] tokenImage = {
    "<EOF>",
    "\" \"",
    "\"\\t\"",
    "\"\\n\"",
    "\"\\r\"",
    "\"\\f\"",
    "\"//\"",
    "\"--\"",
    "<token of kind 8>",
    "\"/*\"",
    "<SINGLE_LINE_COMMENT>",
    "\"*/\"",
    "\"*/\"",
    "<token of kind 13>",
    "\"=\"",
    "\"(\"",
    "\")\"",
    "\",\"",
    "\".\"",
    "\"@\"",
    "\"*\"",
    "\"+\"",
    "\"-\"",
    "\"/\"",
    "\"<\"",
    "\"<=\"",
    "\"<>\"",
    "\">\"",
    "\">=\"",
    "\"(+)\"",
    "\"||\"",
    "<set_function_type>",
    "<set_quantifier>",
    "\"ALL\"",
    "\"AND\"",
    "\"AT\"",
    "\"AVG\"",
    "\"BETWEEN\"",
    "\"COLLATE\"",
    "\"COUNT\"",
    "\"DATE\"",
    "\"DISTINCT\"",
    "\"DEFAULT\"",
    "\"ESCAPE\"",
    "\"FALSE\"",
    "\"IN\"",
    "\"IS\"",
    "\"LIKE\"",
    "\"LOCAL\"",
    "\"MAX\"",
    "\"MIN\"",
    "\"MODULE\"",
    "\"NOT\"",
    "\"NULL\"",
    "\"OR\"",
    "\"OVERLAPS\"",
    "\"SUM\"",
    "\"TIME\"",
    "\"TIMESTAMP\"",
    "\"TRUE\"",
    "\"UNKNOWN\"",
    "<bit_string_literal>",
    "<national_character_string_literal>",
    "<hex_string_literal>",
    "<datetime_literal>",
    "<date_format>",
    "<time_format>",
    "<date_literal>",
    "<time_literal>",
    "<timestamp_literal>",
    "<odbc_date_d_literal>",
    "<odbc_date_literal>",
    "<odbc_date_fn_literal>",
    "<unsigned_numeric_literal>",
    "<character_string_literal>",
    "<identifier>",
    "<LETTER>",
    "<DIGIT>",
    "\":\"",
    "\"}\"",
  };

}
