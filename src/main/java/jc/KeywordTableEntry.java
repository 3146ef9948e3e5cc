/*
 * One link of a KeywordTable bucket chain, holding hash, key bytes, value and successor.
 */
package jc;

class KeywordTableEntry {

  int hash;

  byte[] key;

  int value;

  KeywordTableEntry next;
   
}
