package jet.universe.browser;

import java.awt.Image;

//
//
// Define Universe Dialog Helper Class
class ButtonInfo
{
   // bitmap and string
   public Image imgButton;
   /**
    * Text paired with imgButton; it stays null unless set.
    */
   public String strPrompt;
   public String strTip;
}
