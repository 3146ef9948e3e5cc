package jet.textobj;

/**
 * A section: holds the paragraphs and section break keywords, and the section format (secfmt).
 */
public class SecObj extends TextObj {
}
