package guitools;

import guitools.toolkit.GifChoice;
import guitools.toolkit.GifItem;

import java.awt.BorderLayout;
import java.awt.Event;
import java.awt.Image;
import java.awt.Panel;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

/**
 * A panel holding a choice of image items.
 * It is derived from java Panel
 *
 */
public class ImageChoicePanel
  extends Panel
  implements ItemListener, FocusListener
{
  // owner informed about selection changes
  protected ImageChoicePanelOwner owner = null;

  // the choice shown in this panel
  protected GifChoice choice = null;

  public ImageChoicePanel(Vector labels, Vector images)
  {
    super();

    // item array

    choice = new GifChoice();
    // The first vector gives the labels and the second the images, matched by index; labels decide
    // the count, so images needs at least as many elements.
    addItems(labels, images);

    // layout imagepanel

    setLayout(new BorderLayout());
    add(choice, BorderLayout.CENTER);

    // allow own processing of itemState events

    this.addFocusListener(this);
    choice.addFocusListener(this);
    choice.addItemListener(this);

  } //  ImageChoicePanel(Vector, Vector)

  public ImageChoicePanel(Vector labels, Vector images, ImageChoicePanelOwner owner_)
  {
    super();

    owner = owner_;

    choice = new GifChoice();
    addItems(labels, images);
    // layout imagepanel

    setLayout(new BorderLayout());
    add(choice, BorderLayout.CENTER);

    this.addFocusListener(this);
    choice.addFocusListener(this);
    choice.addItemListener(this);

  } //  ImageChoicePanel(Vector, Vector, ImageChoicePanelOwner)

  /**
   *
   * @param labels The names of the items to add
   * @param images Image representations of the items
   */
  public void addItems(Vector labels, Vector images)
  {
    if (labels != null)
    {
      for (int i = 0; i < labels.size(); i++)
      {
				choice.add(new GifItem((Image) images.elementAt(i), (String) labels.elementAt(i)));
			}
		}
	}
	/*
	* keeps the focus on the choice and tells the owner about the
	* current selection.
	 */
	public void itemStateChanged(ItemEvent ie)
	{
		choice.requestFocus();
		
		if (owner != null)
		{
			// inform client

	    owner.ImageChoicePanel_ValueChanged(this, choice.getSelectedItem());
	  }/* end if */
	}/* end itemStateChanged */
	
	/**
	 * removeAll removes all components of this subpane. To avoid exceptions
	 * we have to take some collecting actions while resetting the root choice.
	 */
	protected void _removeAll()
	{
	    // The choice is replaced instead of cleared; the new one gets a focus listener and an item
	    // listener.
	    choice.setVisible(false);

    	GifChoice newChoice = new GifChoice();
    	remove(choice);
      choice = newChoice;
      add(choice, BorderLayout.CENTER);
	    choice.addFocusListener(this);
	    choice.addItemListener(this);
	}/* end _removeAll */

	/**
	 * removeAll removes all components of this subpane. To avoid exceptions
	 * we have to take some collecting actions while resetting the root choice.
	 */
	public void removeAll()
	{
   	_removeAll();

	  if (owner != null)
	  {
			// inform client

	    owner.ImageChoicePanel_ValueChanged(this, choice.getSelectedItem());
  	}/* end if */ 
  }/* end removeAll */

  private Vector focusListeners = null;

  /**
   * registers a focus listener of this panel.
   */
  public void addFocusListener(FocusListener fl)
  {
    // create lazily

    if (focusListeners == null)
    {
      focusListeners = new Vector(1);

		}/* end if */

		synchronized (focusListeners)
    {
      if (!focusListeners.contains(fl))
      {
        focusListeners.addElement(fl);
      }               /* end if */

		}/* end synchronized */
  }
  /* end addFocusListener */

  private boolean hasFocus = false;

  /**
   * passes the focus on to the choice while the panel holds the focus.
   */
  public boolean gotFocus(Event e, Object arg)
  {
    if (hasFocus)
    {
      choice.requestFocus();
    }                        /* end if */

    // Returning true marks the event as handled.
    return (true);
  }
  /* end gotFocus */

	/**
	 * unregisters a focus listener of this panel.
	 */
	public void removeFocusListener(FocusListener fl)
	{
    if (focusListeners != null)
    {
			synchronized (focusListeners)
      {
				// remove focus listener

        if (focusListeners.contains(fl))
        {
          focusListeners.removeElement(fl);
        } /* end if */
			}/* end synchronized */
		}/* end if */
	}/* end removeFocusListener */
	
  /**
   * tells the focus listeners that the focus was lost, unless the choice is dropped down.
   */
  protected void dispatchFocusLost()
  {
    // No loss is reported while the choice's list is dropped down.
    if (focusListeners != null && !choice.isDropDown())
    {
			synchronized (focusListeners)
      {
        int nlisten = focusListeners.size();
        FocusEvent fe = null;

				if (nlisten > 0)
        {
          fe = new FocusEvent(this, FocusEvent.FOCUS_LOST);
        }/* end if */

				for (int i = 0; i < nlisten; ++i)
        {
          ((FocusListener) focusListeners.elementAt(i)).focusLost(fe);
				}/* end for */

			} /* end synchronized */
		}/* end if */
  }
  /* end dispatchFocusLost */

	/**
	 * handles a focus loss of the choice.
	 */
	public void focusLost(FocusEvent fe)
	{
		Object trapObject = fe.getSource();

		if (trapObject == choice)
    {
			// dispatch a focus lost event

      dispatchFocusLost();

			// reset focus indicator

      hasFocus = false;
		}/* end if */
  }
  /* end focusLost */

  /**
   * tells the focus listeners that the focus was gained.
   */
  protected void dispatchFocusGained()
  {
    if (focusListeners != null)
    {
			synchronized (focusListeners)
      {
        int nlisten = focusListeners.size();
        FocusEvent fe = null;

				if (nlisten > 0)
        {
          fe = new FocusEvent(this, FocusEvent.FOCUS_GAINED);
        }/* end if */

				for (int i = 0; i < nlisten; ++i)
        {
          ((FocusListener) focusListeners.elementAt(i)).focusGained(fe);
        } /* end for */

			} /* end synchronized */
		}/* end if */
  }  /* end dispatchFocusGained */

	/**
	 * handles a focus gain of the panel or the choice.
	 */
	public void focusGained(FocusEvent fe)
	{
		Object trapObject = fe.getSource();

		// Several gains in a row are reported only once, until focusLost on the choice resets
		// hasFocus.
		if (!hasFocus)
		{
			// set focus indicator

			hasFocus = true;

	  	// dispatch a focus gained event

      dispatchFocusGained();
		}/* end if */

		if (trapObject == this)
    {
			// allow further processing of gain focus event

      choice.requestFocus();
    }                /* end if */
  }/* end focusGained */

  public GifChoice getChoice()
  {
  	return(choice);
  }
  
  /**
   * Change the choices in this combox.
   *
   *
   */
  public void changeChoices(Vector labels, Vector images)
  {
  	_removeAll();
  	addItems(labels, images);
  } //  changeChoices()

  /**
   * Remove an item from choice list
   * @param match label of the item to remove
   */
  public void removeItem(String match)
  {
  	choice.setVisible(false);
  	
    int itemCount = choice.getItemCount();
    boolean removeState = false;
    GifChoice removeChoice = new GifChoice();
    GifItem next = null;
    for (int i = 0; i < itemCount; i++)
    {
      GifItem item = choice.getItem(i);
      // Every item carrying the label is dropped.
      if ( !item.getLabel().equals(match) )
      {
        removeChoice.add(item);
    
        if (removeState && next == null)
        {
          // The first kept item after a match ends up selected;
          // without one, index 0 is selected.
          next = item;
        }
      }
      else
      {
        removeState = true;
      }
    }
    
    if (next == null)
    {
      if (removeChoice.getItemCount() > 0)
        removeChoice.select(0);
    }
    else
    {
      removeChoice.select(next);
    }
    
  	remove(choice);
    choice = removeChoice;
    add(choice, BorderLayout.CENTER);
    choice.addFocusListener(this);
    choice.addItemListener(this);
  
  } // removeItem()
  
} //  ImageChoicePanel
