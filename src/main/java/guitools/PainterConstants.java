/*
 * Integer codes for the painting and widget classes: nine text alignments numbered 1 to 9 row by
 * row from left-top to right-bottom, line styles 0 to 5, fill patterns 0 to 5, and a default
 * shadow width.
 */
package guitools;

public interface PainterConstants {
	final static int ALIGN_LEFTTOP = 1;
	final static int ALIGN_CENTERTOP = 2;
	final static int ALIGN_RIGHTTOP = 3;
	final static int ALIGN_LEFTCENTER = 4;
	final static int ALIGN_CENTERCENTER = 5;
	final static int ALIGN_RIGHTCENTER = 6;
	final static int ALIGN_LEFTBOTTOM = 7;
	final static int ALIGN_CENTERBOTTOM = 8;
	final static int ALIGN_RIGHTBOTTOM = 9;

	final static int NONE_LINE = 0;
	final static int SOLID_LINE = 1;
	final static int DASHED_LINE = 2;
	final static int DOTTED_LINE = 3;
	final static int DASHDOT_LINE = 4;
	final static int DOUBLE_LINE = 5;

	final static int NONE_PATTERN = 0;
	final static int PERCENT50_PATTERN = 1;
	final static int HLINE_PATTERN = 2;
	final static int VLINE_PATTERN = 3;
	final static int HATCH_PATTERN = 4;
	final static int SLASH_PATTERN = 5;

	final static int  DEFAULT_SHADOW_WIDTH = 3000;
}
