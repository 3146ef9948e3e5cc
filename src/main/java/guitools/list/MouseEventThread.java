/*
 * Delivers one mouse event, with the list and item it concerns, to a SingleColListMouseListener.
 * Once start is called, run calls mousePressed, mouseClicked or mouseReleased on the new thread
 * for type 0, 1 or 2, and any other type does nothing.
 */
package guitools.list;

import java.awt.event.MouseEvent;

class MouseEventThread extends Thread{

    byte type;
    SingleColList list;
    SingleColListItem item;
    MouseEvent event;
    SingleColListMouseListener listener;
    MouseEventThread(SingleColList list,SingleColListItem item,MouseEvent event,

                            SingleColListMouseListener listener,byte type){
        this.list = list;
        this.item = item;
        this.event = event;
        this.listener = listener;
        this.type = type;
    }


    public void run(){

switch(type){

        case  0:
        listener.mousePressed(list, item,event);
         break;

        case 1:
        listener.mouseClicked(list, item,event);
         break;

        case 2:
   listener.mouseReleased(list, item,event);
         break;
        }
    }

}
