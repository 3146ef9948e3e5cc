package html;

/**
 * Marks the classes that work on HTML token codes. The codes themselves are the numbers of
 * HTMLLex.keywords: 260 text, 257/258/259 attributes, -1 end of input, and one code per tag.
 */
public interface HTMLToken {
}
