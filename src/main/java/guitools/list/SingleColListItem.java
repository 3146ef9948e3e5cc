package guitools.list;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;

/**
 * Abstract class that provides all basic items that could placed into 'single column list'.
 */

public abstract class SingleColListItem{

    /** event enabled for mouse*/
    protected final static int EVENT_MOUSE=1;
    /** event enabled for keyboard*/
    protected final static int EVENT_KEY=2;
    /** reference to 'single column list' the item belongs to*/
    protected SingleColList list;
    private Object oData=null;
    private int width=0;
    private int flags=0;
    private int eventMask=0;
    /** image contains the item data as displayed on screen*/
    protected Image image;
        /** if width of item is affected by 'stretch field' of 'single column list'*/
    private boolean stretch = false;


    /**
     * Bit 1 of flags means 'not selectable', so the default flags of 0 leave the item selectable;
     * clearing the bit allows selection.
     */
    private void setSelectableFlag(boolean b) {
        if (b)
            flags &= (~1);
        else
            flags |= 1;
    }

    /**
     * removes image used to paint item, item will be painted next time again
     */
    protected void removeImage(){
        if(image!=null)image.flush();
        image = null;
    }

    /**
     * Default event hooks do nothing and return false; subclasses override the ones they handle.
     */
    protected boolean mousePressed(MouseEvent event, int xRel, int yRel){
        return false;
    }

    protected boolean mouseClicked(MouseEvent event, int xRel, int yRel){
        return false;
    }

    /**
     * draws item, needs to be overriden
     * @param g graphics object
     */
    protected abstract void drawItem(Graphics g);

    /**
     * creates item with width
     * @param width width of item
     */

    public SingleColListItem(int width) {
        this.width=width;

    }

    /**
     * creates item with width and user defined data
     * @param width width of item
     * @param oData user defined data
     */

    public SingleColListItem(int width,Object oData) {
        this(width);
        this.oData=oData;

    }

    /**
     * returns true if item is currently selected
     * @return if item is selected
     */
    public boolean isSelected() {
        if (list!=null)
            return list.isSelected(this);
        else
            return false;
    }

    /**
     * repaints only the specified rectangle
     * @param repaintRect rectangle refering to item coordinates to be repainted,
     * use null to repaint complete item
     */
    protected void repaint(Graphics g, Rectangle repaintRect){
        // Dropping the cached image makes paint rebuild it through drawItem before copying it to
        // g.
        if(image!=null)image.flush();
        image = null;
        paint(g,repaintRect);
    }


    protected boolean mouseReleased(MouseEvent event, int xRel, int yRel){
        return false;
    }

    protected boolean keyPressed(KeyEvent event){
        return false;
    }

    /**
     * returns true if item is selectable by user
     */

    public boolean selectable(){
        if ((flags&1)!=0)
            return false;
        else
            return true;
    }

    protected boolean keyTyped(KeyEvent event){
        return false;
    }

    /**
     * paints item
     * @param g graphics object
     * @param paintRect rectangle refering to item coordinates to be repainted
     */
    void paint(Graphics g, Rectangle paintRect){
        // Nothing is painted until the item belongs to a list, which supplies the image, the
        // location and the image observer.
        if(list==null || g==null)return;
        // The image is drawn once and reused; removeImage, repaint and clearReference discard it.
        if(image==null){
            image=list.createItemImage(this);
            Graphics ig=image.getGraphics();
            try{
                drawItem(ig);
            }finally{
                ig.dispose();
            }
        }

        Rectangle rect;
        if(paintRect!=null)
            rect=paintRect;
        else
            rect=new Rectangle(0,0,image.getWidth(list),image.getHeight(list));

        if(rect.width==0 || rect.height==0)return;

        Point location=list.getItemLocation(this);


        // paintRect is in item coordinates, so it is offset by the item's location in the list;
        // for example, an item at (0,40) with rect x=5, y=2 draws at (5,42).
        location.x+=rect.x;
        location.y+=rect.y;

        // Copies only the rect-sized region of the cached image, so source and destination sizes
        // match and nothing is scaled.
        g.drawImage(image,location.x,location.y,location.x+rect.width,location.y+rect.height,
            rect.x,rect.y,rect.x+rect.width,rect.y+rect.height,list);


    }


    /**
     * when set to true, width of item is fanned to maximum width available in list, if
     * false, width of item can not be modified by stretch feature of list
     * @param b true if to be fanned in list, otherwise false
     */

    public void setStretch(boolean b){
        // Repaints only when the flag actually changes.
        if(stretch!=b){
            stretch=b;
            if(list!=null)
                list.repaintItem(this);
        }
    }


    /**
     * returns object to which this item belongs to
     */
    public SingleColList getList(){
        return list;
    }

     protected void setList(SingleColList list){
        this.list=list;
    }

    /**
     * returns true if stretch flag for item is set
     */

    public boolean isStretch(){
        return stretch;
    }


    /**
     * sets user defined data
     */
    public void setData(Object o){
        oData=o;
    }

    /**
     * returns user defined data
     */
     public Object getData(){
        return oData;
    }

    protected boolean keyReleased(KeyEvent event) {
        return false;
    }


    /**
     * True when any bit of eventType is set in the mask; the mask starts at 0, so every event
     * stays off until enableEvent turns it on.
     */
    boolean isEventEnabled(int eventType){
        if ((eventMask&eventType)==0)
            return false;
        else
            return true;
    }

    /**
     * returns the width depending on if stretch flag is set or not.
     * @return the width or whole list width if stretch flag is set
     */

    public int getStretchWidth(){
        // A stretched item takes the larger of the client width and the widest item, so it is
        // never narrower than either.
        if(list!=null && stretch)
            return Math.max(list.getClientWidth(),list.getMaxWidthOfItems());
        else
            return getWidth();
    }



    /**
     * returns height of item or -1 if item is not in any list
     */
    public int getHeight(){
        if(list!=null)
            return list.getItemHeight();
        else
            return -1;
    }

    /**
     * Sets or clears the given bits; for example, EVENT_MOUSE|EVENT_KEY = 3 switches both on or
     * off together.
     */
    protected void enableEvent(int eventType, boolean b){
        if(b)
            eventMask|=eventType;
        else
            eventMask&=(~eventType);
    }

    /**
     * returns true if item has focus
     */
    public boolean isFocused(){
        if(list!=null)
            return list.isFocused(this);
        else
            return false;
    }

    /**
     * returns the width of item
     */
    public int getWidth(){
        return width;
    }

    /**
     * sets the width of item
     * @param newWidth the new width
     * @return 0 if nothing changed, 1 if the width changed, 2 if the list also reported the change
     */
    public short setWidth(int newWidth){
        if(width!=newWidth){
            // The width is stored before the list is told, so widthChanged sees the new value.
            width=newWidth;
            if(list!=null){
                if(list.widthChanged(this))
                    return 2;
                else
                    return 1;
            }else
                return 1;
        }else
            return 0;
    }

    /**
     * set the item selectable or not
     */
    public void setSelectable(boolean b){
        // When the item is made unselectable it is deselected through the list before the flag
        // changes; the repaint runs last so it shows the final state.
        if(!b)
            if(list!=null)
                list.setItemSelected(this,false);
        setSelectableFlag(b);
        if(list!=null)
            list.repaintItem(this);
    }

    /**
     * disposes all resources used by item (image)
     */
    public void clearReference(){
        // After this the item belongs to no list: paint does nothing and isSelected and isFocused
        // return false until setList is called again.
        list=null;
        oData=null;
        if(image!=null)image.flush();
        image=null;
    }
}
