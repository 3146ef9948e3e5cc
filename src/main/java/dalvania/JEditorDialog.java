/*
 * Wraps a Dialog built from a binary GUI file and forwards showing, hiding, bounds, resizability
 * and listeners to it. Every method dereferences dialog, so setDialog must run before any of them.
 * The clearMemory flag decides whether disposing also clears the dialog's AWT tree, and whether
 * the exit listener removes itself.
 */
package dalvania;

import guitools.DialogInsets;
import guitools.UIResource;

import java.awt.Container;
import java.awt.Dialog;
import java.awt.Rectangle;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

import jet.util.AwtTreeIterater;

/**
 * バイナリファイルから生成したダイアログを保持し，表示・配置・破棄を行う．
 */
public class JEditorDialog
{
	Dialog dialog = null;
	/**
	 * Defaults to true, and clearMemoryWhenDispose changes it.
	 */
	boolean clearMemory = true;

	protected void addExitListener(){
		dialog.addWindowListener( new WindowAdapter(){
				public void windowClosing(WindowEvent evt){
					// The listener removes itself only when the tree is being cleared. It then
					// disposes through this wrapper, so clearMemory is honored.
					if( clearMemory )dialog.removeWindowListener( this );
					dispose();
				}
			});
	}

	protected void setDialog(Dialog f){
		dialog = f;
	}

	public void clearMemoryWhenDispose(boolean clear){
		clearMemory = clear;
	}

	/** バイナリファイルのプロパティからなるダイアログのインスタンスを得る */
	public Dialog getDialog(){
		return dialog;
	}

	/** バイナリファイルのプロパティからなるダイアログを開く */
	public int showDialog(){
		dialog.setVisible(true);
		// Always returns -1 once the dialog is made visible. For a modal dialog, setVisible(true)
		// blocks until the dialog is hidden.
		return -1;
	}

	/** バイナリファイルのプロパティからなるダイアログの親を得る */
	public Container getParent(){
		return dialog.getParent();
	}

	/** バイナリファイルのプロパティからなるダイアログを開閉する */
	public void setVisible(boolean visible){
		if(visible){
			// Showing goes through showDialog, so an override of showDialog also applies here and
			// in show().
			showDialog();
		}else{
			dialog.setVisible(false);
		}
	}

	/** ダイアログの設定（拡大・縮小）を操作できるようにする*/
	public synchronized void setResizable( boolean resizable ){
		dialog.setResizable( resizable );
	}

	/** dialog を中央配置させる */
	public void center(){
		DialogInsets.center( dialog );
	}

	/** dialog にWindowListenerを追加する */
	public synchronized void addWindowListener( WindowListener listener ){
		dialog.addWindowListener( listener );
	}

	/** dialog にUIResourceのリソースを適用する */
	protected void setUIResource(){
		dialog.setBackground( UIResource.getColor( "Control Background" ) );
		dialog.setForeground( UIResource.getColor( "Control Foreground" ) );
		dialog.setFont( UIResource.getFont( "Control Font" ) );
	}

	/** バイナリファイルのプロパティからなるダイアログを表示する */
	public void show(){
		showDialog();
	}

	/** dialog をdisposeする（clearMemory が true ならAWTツリーも解放する） */
	public void dispose(){
		if( clearMemory )AwtTreeIterater.clearAwtTree( dialog );
		dialog.dispose();
	}

	/** dialog のshapeを得る */
	public Rectangle getBounds(){
		return dialog.getBounds();
	}
}
