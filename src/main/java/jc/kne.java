/*
 * Entry of a knowncs chain, keyed by buffer slice start and length.
 */
package jc;

class kne {

  int hash;

  int value;

  int start;

  int length;

  kne next;
}
