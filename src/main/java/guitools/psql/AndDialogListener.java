/*
 * Routes the AndDialog's item, focus, action, scroll and text events to the dialog's own methods
 * by comparing each event source with the dialog's component fields. Focus events record the last
 * PositionedTextField to gain focus. The operator buttons, the function choice and the column list
 * insert text through addItemToFocusTextField.
 */
package guitools.psql;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;

public class AndDialogListener implements ItemListener, FocusListener,
  TextListener, ActionListener, AdjustmentListener
{
  PSQL parentFrame;
  AndDialog dialog;
  public AndDialogListener(PSQL parentFrame, AndDialog dialog )
  {
    this.parentFrame = parentFrame;
    this.dialog = dialog;
  }
  public void itemStateChanged(ItemEvent evt)
  {
        Object src = evt.getSource();

        // Choosing a table refreshes the columns through initColumn. Choosing an operator moves
        // focus to the second expression field, and choosing a logical connector moves it to the
        // first.
        if (src == dialog.chTable) {
          dialog.initColumn();
        } else if (src == dialog.chFunctions) {
          String function = dialog.chFunctions.getSelectedItem();
          dialog.addItemToFocusTextField(function);
        } else if( src == dialog.chOperator ) {
          dialog.tfExpression2.requestFocus();
        } else if( src == dialog.chLogical ) {
          dialog.tfExpression1.requestFocus();
        }
  }
  public void focusGained(FocusEvent evt)
  {
    Object src = evt.getSource();
    if( src instanceof PositionedTextField ) {
      // focusLost does not clear tfFocus, so it still refers to this field after focus moves on to
      // a button.
      dialog.tfFocus = (PositionedTextField) src;
    }
  }
  public void focusLost(FocusEvent evt)
  {
  }
  public void actionPerformed(ActionEvent evt)
  {
        Object src = evt.getSource();
        // doMultiRowBtn runs before addScrollbarOrNot, so the scrollbar check sees the rows after
        // the button has acted.
        if ( src ==dialog.btMultiRow ) {
          dialog.doMultiRowBtn();
          dialog.addScrollbarOrNot();
        } else if ( src ==dialog.lstColumn ) {
          String tableAndCol = dialog.getCurrentTableAndColumn();
          dialog.addItemToFocusTextField( tableAndCol );
        } else if ( src == dialog.btnOK) {
          dialog.doOK();
        } else if ( src == dialog.btnCancel ) {
          dialog.closeDialog();
        } else if ( src == dialog.btnClear ) {
          dialog.doClear();
        } else if ( src == dialog.btnDelRow ) {
          dialog.doDelCurrentRow();
        } else if ( src == dialog.btnHelp ) {
          dialog.doHelp();
        } else if( src == dialog.btnAdd ) {
          dialog.addItemToFocusTextField("+");
        } else if( src == dialog.btnSubtract ) {
          dialog.addItemToFocusTextField("-");
        } else if( src == dialog.btnMultiply ) {
          dialog.addItemToFocusTextField("*");
        } else if( src == dialog.btnDivide ) {
          dialog.addItemToFocusTextField("/");
        } else if( src == dialog.btnEqual ) {
          dialog.addItemToFocusTextField("=");
        } else if( src == dialog.btnQuote ) {
          dialog.addItemToFocusTextField("\"");
        } else if( src == dialog.btnCancatenate ) {
          dialog.addItemToFocusTextField("||");
        } else if( src == dialog.btnParenthese ) {
          dialog.addItemToFocusTextField("()");
        }
  }
  public void adjustmentValueChanged(AdjustmentEvent evt)
  {
          Object src = evt.getSource();
    int intDiff = 0;
    if (src == dialog.verticalScrollbar) {
      // The switch has only a default branch, so every adjustment type, whether unit, block or
      // track, passes the scrollbar's current value to adjustedView.
      switch (evt.getAdjustmentType()) {
        default:
          int newValue = dialog.verticalScrollbar.getValue();
          dialog.adjustedView(newValue);
      } //end switch
    } // end if
  }
  public void textValueChanged( TextEvent evt )
  {
    Object src = evt.getSource();
    int lenOfTf1 = dialog.getLengthOfExp1();
    int lenOfTf2 = dialog.getLengthOfExp2();
    // Checked on every text change, so addMultiRowBtn can be called again for the same row while
    // both fields stay non-empty.
    if( lenOfTf1 > 0 && lenOfTf2 > 0 ) {
      int row = dialog.getRowNumber();
      dialog.addMultiRowBtn(row);
    }
  }
}
