package jet.rptengine;

/**
 * A field result that is split over pages by a JDSFieldSplitter.
 */
public interface SplittableDSField extends SplittableDSComponent {
	public void setSplitter(JDSFieldSplitter splitter);
}
