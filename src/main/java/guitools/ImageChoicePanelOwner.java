package guitools;

import guitools.toolkit.GifItem;

/**
 * Told by an ImageChoicePanel when its selection changes.
 */
public interface ImageChoicePanelOwner {

	void ImageChoicePanel_ValueChanged(ImageChoicePanel panel, GifItem selectedItem);
}
