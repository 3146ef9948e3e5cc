/*
 * Delivers one key event to a KeyListener on its own thread once start is called: run maps type 0,
 * 1 and 2 to keyPressed, keyTyped and keyReleased, and any other type does nothing.
 */
package guitools.list;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

class KeyEventThread extends Thread{
     byte type;
     SingleColList list;
     SingleColListItem item;
    KeyEvent ke;
    KeyListener listener;

     KeyEventThread(KeyEvent ke,KeyListener listener,byte type){

        list = list;
        item = item;
        this.ke = ke;
        this.listener = listener;
        this.type = type;

    }
 public void run(){

switch(type){

        case  0:
        listener.keyPressed(ke);
         break;

        case 1:
        listener.keyTyped(ke);
         break;

        case 2:
   listener.keyReleased(ke);
         break;
        }

    }


}
