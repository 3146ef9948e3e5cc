/*
 * Named single-byte instruction codes for emitted code.
 */
package jc;

class instruct {

  final static byte dup = 89;

  final static byte pop = 87;

  final static byte swap = 95;

} /* end-class instruct */
