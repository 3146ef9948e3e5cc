package guitools.gridbox;

/**
 * GridBox的行选中事件类
 */
class GridBox_markedRow extends Thread {
  GridBox box;
  GridBoxListener listener;
  int rowIndex;
  boolean marked=false;
  GridBox_markedRow(GridBox box,GridBoxListener listener,int rowIndex,boolean marked) {
    this.box=box;
    this.listener=listener;
    this.rowIndex=rowIndex;
    this.marked=marked;
  }

  /**
   * The listener runs on this new thread, not on the thread that starts it.
   */
  public void run() {
    listener.markedRow(box,rowIndex,marked);
  }
}
