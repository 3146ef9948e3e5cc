package jet.pdf;

/**
 * Marks a Graphics that writes PDF.
 */
public interface PDFGraphicsable {
}
