package guitools;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ComponentEvent;
import java.awt.event.ComponentListener;

//------------------------------------------------------------------
/**
 * A container class to hold the toolbar buttons.
 */

public class ImageButtonGroup extends Container implements ComponentListener
{
	public static final int VERTICAL = 0;
	public static final int HORIZONTAL = 1;
	
	protected int Orientation;
	
	/**
	 * sets the component orientation. Layout will change accordingly. You should not really use this
	 * after adding components to the container, as the resizing won't work properly.
	 */
	public void setOrientation(int i)
	{
		if (i != Orientation)
		{
			Orientation = i;
			Dimension d = this.getSize();
			// Width and height are swapped so the accumulated size fits the new direction; buttons
			// added earlier are not resized.
			this.setSize(d.height, d.width);
		}/* end if */
	}/* end setOrientation */

	/*
	* called whenever a component has been shown
	 */
	public void componentShown(ComponentEvent e)
	{
		Component c = (Component) e.getSource();

		resizeForComponent(c);
	}/* end componentShown */

	/*
	* called whenever a component has resized
	 */
	public void componentResized(ComponentEvent e)
	{
	}/* end componentResized */

	/*
	* called whenever a component has been hidden
	 */
	public void componentHidden(ComponentEvent e)
	{
		Component c = (Component) e.getSource();

		shrinkForComponent(c);
	}/* end componentHidden */

  /**
   * creates a container object for holding image buttons.
   */
  public ImageButtonGroup()
  {
  	this(HORIZONTAL);
  }   /* end constructor */
  
  
  /**
   * creates a container object for holding image buttons.
   */
  public ImageButtonGroup(int orientation)
  {
    super();

    this.Orientation = orientation;
    // Zero gaps keep the group size equal to the sum of its buttons' sizes.
    this.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
    this.setSize(0, 0);
  }   /* end constructor */
  
  
	/**
	* add method.
	 */
  public synchronized Component add(Component comp)
  {
    return add(comp, -1);
  }

	/**
	 * add method. Adds the component to container only if it is an instance of an ImageButton.
	 */
	public synchronized Component add(Component comp, int regenid)
	{
		// Components other than ImageButton are ignored, yet still returned.
		if (comp instanceof ImageButton)
		{
			int count = super.getComponentCount();

			comp.addComponentListener(this);
			super.add(comp, regenid);

			// An unchanged count means the component was not newly added, so the group does not
			// grow.
			if (comp.isVisible() && count != super.getComponentCount())
			{
				resizeForComponent(comp);
			}/* end if */
		}/* end if */

		return (comp);
	}/* end add */

	// resize for new component
	private void resizeForComponent(Component c)
	{
		Dimension newDimension = this.getSize();
		Dimension d = c.getPreferredSize();
		int count = super.getComponentCount();
		
		switch (Orientation)
		{
			// E.g. a 40x20 group and a button preferring 16x24: the button becomes 16x20 and the
			// group 56x20. Any orientation other than HORIZONTAL is laid out vertically.
			case HORIZONTAL:
				// resize newly added object

				if (count > 1)
				{
					if (d.height != newDimension.height)
					{
						c.setSize(d.width, newDimension.height);
					}/* end if */
				}/* end if */

				// resize if first item

				if (count == 1)
				{
					this.setSize(d.width, d.height);
				}/* end if */
				else
				{
					this.setSize(newDimension.width + d.width, newDimension.height);
				}/* end else */
				break;

			default:
				// resize newly added object

				if (count > 1)
				{
					if (d.width != newDimension.width)
					{
						c.setSize(newDimension.width, d.height);
					}/* end if */
				}/* end if */

				// resize if first item

				if (count == 1)
				{
					this.setSize(d.width, d.height);
				}/* end if */
				else
				{
					this.setSize(newDimension.width, d.height + newDimension.height);
				}/* end else */
				break;
		} /* end switch */
	}

	private void shrinkForComponent(Component c)
	{
		Dimension newDimension = this.getSize();
		Dimension d = c.getPreferredSize();

		switch (Orientation)
		{
			case HORIZONTAL:
				// Subtracts the preferred size, so it only matches the growth if that size has not
				// changed since the button was added.
				this.setSize(newDimension.width - d.width, newDimension.height);
				break;

			default:
				this.setSize(newDimension.width, newDimension.height - d.height);
				break;
		}/* end switch */
	}/* end shrinkForComponent */

	/*
	* override getPreferredSize. we keep the size internally.
	 */
	public synchronized Dimension getPreferredSize()
	{
		// Parent layouts take the size accumulated from the buttons.
		return (this.getSize());
	}/* end getPreferredSize */

	/*
	* overridden. returns the preferred size.
	 */
	public synchronized Dimension getMinimumSize()
	{
		// keep internal size

		return (getPreferredSize());
	}/* end getMinimumSize */

	/*
	* called whenever a component has moved. We don't need
	* that here.
	 */
	public void componentMoved(ComponentEvent e)
	{
		;
	}/* end componentMoved */

	/**
	* remove method. Removes the component from the container only if it is an instance of an ImageButton.
	 */
	public synchronized void remove(Component comp)
	{
		if (comp instanceof ImageButton)
		{
			int count = super.getComponentCount();

			comp.removeComponentListener(this);
			super.remove(comp);

			if (comp.isVisible() && count != super.getComponentCount())
			{
				shrinkForComponent(comp);
			}/* end if */
		}/* end if */
	}/* end remove */

	public int getOrientation()
	{
		return (this.Orientation);
	}/* end getOrientation */

};    // end ImageButtonGroup
