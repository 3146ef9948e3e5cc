package guitools;

import java.awt.AWTEvent;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.util.Vector;

public class ImageButton extends DefaultButton
{
  // unique button identification
  private int identification = -1;

  // prompt listeners
  private Vector promptListeners = new Vector();
  private boolean prompting = false;

  public void removePromptListener(PromptListener prml)
  {
    if (promptListeners.contains(prml))
    {
      promptListeners.removeElement(prml);
    }
  }

  /**
   * sets an identification id for this button.
   */
  public void setIdentification(int id)
  {
    identification = id;
  }

  /**
   * gets the current button identification
   */
  public int getIdentification()
  {
    return (identification);
  }

  /**
   * creates an image button instance.
   */
  public ImageButton()
  {
  	this(null, null, null);
  }/* end constructor */
  
  
  /**
   * creates an image button instance with the given image.
   */
  public ImageButton(Image image)
  {
  	this(image, null,null);
  }/* end costructor */

  /**
   * constructs an image button instance with the given prompt and tool tip.
   */
  public ImageButton(String prompt, String toolTip)
  {
  	this((Image)null,prompt,toolTip);
  }/* end constructor */
  
  
  /**
   * creates an image button instance with the given image and string.
   */
  public ImageButton(Image image, String prompt, String toolTip)
  {
    super(image);

    // Unlike setPrompt, the prompt is stored without calling enableEvents.
    this.strPrompt = prompt;
    this.setToolTipText(toolTip);
  } /* end constructor */

  // promting component string
  private String strPrompt;

  /**
   * event processing for mouse button events.
   *
   * We need to support a component prompt when the mouse button
   * was futher held for a little amount of time (<PROMPT_DELAY> ms).
   */
  protected void processMouseEvent(MouseEvent me)
  {
    int id = me.getID();

    if (id == me.MOUSE_ENTERED)
    {
      synchronized (this)
      {
        try
        {
          // Holds this button's monitor and blocks the event thread for up to PROMPT_DELAY ms. An
          // interrupt ends the wait early, and the prompt still begins.
          wait(PROMPT_DELAY);

        } catch (java.lang.InterruptedException exc)
        {
          ;
        }

        prompting = true;
        
        int maxListeners = promptListeners.size();

        if (maxListeners > 0)
        {
					// copy the listeners vector 

          Vector cloneListeners = (Vector) promptListeners.clone();

          for (int i = 0; i < maxListeners; ++i)
          {
            ((PromptListener) cloneListeners.elementAt(i)).promptBegin(this);

          }/* end for */

        }/* end if */

			}/* end synchronized */
		}
    else if (id == MouseEvent.MOUSE_EXITED)
    {
      // promptEnd goes out only after promptBegin has been sent for this hover.
      if (prompting)
      {
				// mouse exit --> this eventually cancels on listener

        prompting = false;
        int maxListeners = promptListeners.size();

        if (maxListeners > 0)
        {
	  Vector cloneListeners = (Vector)promptListeners.clone();

          for (int i = 0; i < maxListeners; ++i)
          {
	    ((PromptListener) cloneListeners.elementAt(i)).promptEnd(this);
          }
				}/* end if */

			} else
      {
        prompting = false;

      }/* end else */

		}/* end else */

		// allow super class processing

    super.processMouseEvent(me);
  }/* end processMouseEvent */


  // constants

  private static final int PROMPT_DELAY = 80; // ms

  public void addPromptListener(PromptListener psl)
  {
  	// Each listener is held at most once.
  	if( !promptListeners.contains(psl) )
  	{
			promptListeners.addElement(psl);
		}/* end if */
  }/* end addPromptListener */

  /**
   * in order to be shown within our component help prompt, our component prompt
   * strings have to be set.
   */
  public void setPrompt(String prompt)
  {
  	this.strPrompt = prompt;
  	
    if (strPrompt != null)
    {
			// delegate events to base class

      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }/* end if */
  }/* end setPrompt */

  /**
   * returns the prompt string to be shown within our screens help line.
   */
  public String getPrompt()
  {
    return (strPrompt);
  }/* end getPrompt */

}; /* end ImageButton */
