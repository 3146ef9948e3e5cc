/*
 * Routes action events from the hide dialog by their source. Cancel closes, OK applies and closes,
 * and Help opens help. The left arrow or an action on the right list moves entries leftward, and
 * the reverse moves them rightward.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class HideDialogListener implements ActionListener{
  HideDialog dialog;
  PSQL parentFrame;

  public HideDialogListener(PSQL parent,HideDialog dialog) {
    this.parentFrame = parent;
    this.dialog = dialog;
  }

  public void actionPerformed(ActionEvent e) {
    Object obj = e.getSource();
    if(obj == dialog.btnCancel )
       dialog.closeDialog();
    else if(obj == dialog.btnOK)
      dialog.doOK();
    else if(obj == dialog.btnHelp)
      dialog.doHelp();
    else if(obj == dialog.btnMoveLeft || obj == dialog.listRight) {
      dialog.doLeftButton();
    } else if(obj == dialog.btnMoveRight || obj == dialog.listLeft) {
      dialog.doRightButton();
    }
  }
}
