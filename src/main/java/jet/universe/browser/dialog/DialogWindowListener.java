package jet.universe.browser.dialog;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
Window listener to handle clicks on the close box
in the title bar of the dialog.
*/


class DialogWindowListener extends WindowAdapter {

  final WherePortionEditorDialog outerDialog;

  
  DialogWindowListener(WherePortionEditorDialog dialog) {
    outerDialog = dialog;
  }
  

  public void windowClosing(WindowEvent e) {
    // Closing from the title bar counts as Cancel, because okClicked stays false.
    outerDialog.dispose();
  }

}
