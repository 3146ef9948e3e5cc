package html;

import java.awt.Point;

// convenience class for fragmented text
class TextInfo {
  // starting x coordinate of line piece in its guiText
  int x,y;
  GUIText text;

  // if found return the start index of the searched text
  // else -1
  // a condition must hold i.e. : 0<=index<text.text.length
  int search(String search, boolean word, boolean matchCase,
	      boolean reverse, int index) {
    int pieceSize, searchSize;
    String lineText = matchCase ? text.text :
      text.text.toLowerCase();
    pieceSize = lineText.length();
    if (index == -1)
      index = reverse ? pieceSize-1 : 0;
    searchSize = search.length();
    while (index != -1) {
      index = reverse ? lineText.lastIndexOf(search,index) :
	lineText.indexOf(search, index);
      if (index == -1 || !word ||
	  ((index == 0 || lineText.charAt(index-1) == ' ') &&
	   (((index+searchSize) == pieceSize) ||
	    (lineText.charAt(index+searchSize) == ' '))))
	break;
      index = index + (reverse ? -1 : 1);
    }
    return index;
  }

  TextInfo(int x, int y, GUIText text) {
    this.x = x;
    this.y = y;
    this.text = text;
  }

  // same as GUIText.selected()
  Point selected(int begin, int end) {
    text.selected(begin,end);
    return new Point(x + text.selectionX, y);
  }

  /**
   * Two pieces are equal when their text strings are equal.
   */
  public boolean equals(Object zObj) {
    return (zObj instanceof TextInfo) &&
      ((this == zObj) ||
       text.text.equals(((TextInfo)zObj).text.text));
  }
}
