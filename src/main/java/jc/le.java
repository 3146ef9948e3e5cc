/*
 * Linked node with hash, start and length like kne, plus type, subType, dims, slot and loadStore
 * values.
 */
package jc;

class le {

  int hash;

  int start;

  int length;

  int type;

  int subType;

  int dims;

  int slot;

  int loadStore;

  le next;


 }
