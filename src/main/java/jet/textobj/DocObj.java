package jet.textobj;

/**
 * The document: holds the sections and the document format (docfmt).
 */
public class DocObj extends TextObj {
}
