package jc;

class attrib {

  /**
   * Kept as a byte, so a new value must lie in -128..127.
   */
  final static byte NAME = 76;

} /* end-class attrib */
