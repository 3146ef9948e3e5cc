package jc;

class le {

  int hash;

  int start;

  int length;

  int type;

  int index;

  int ad;

  int startPc;

  int endPc;

  /**
   * Links this entry to another, forming a singly linked list.
   */
  le next;


 }
