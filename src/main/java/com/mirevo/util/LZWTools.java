package com.mirevo.util;

import java.io.ByteArrayOutputStream;

/**
 * LZW specification tools.
 * <p/>
 *
 */

public class LZWTools {

    /**
     * Number of bits in code.
     */
    private final static int MAX_BITS = 12;

    /**
     * Compresses data according to the GIF89 specification.
     *
     * @param rawData      Input data array.
     * @param minCodeUnits Minimum code size.
     * @return Compressed data array.
     */
    public static byte[] compressDataForGIF89(byte[] rawData, int minCodeUnits) {
        // Each slot holds a 5-byte word: [0] is the byte value, [1..2] is the big-endian index of
        // its first child word, and [3..4] is the index of its next sibling. Zero means no link,
        // because added words start at clearCode + 2.
        Object[] codeTable = new Object[1 << MAX_BITS];
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream(rawData.length);
        int currentByte = 0;
        int bitsLeft = 0;
        // Codes follow the GIF layout: clear is 2^minCodeUnits, end is clear + 1, and new words
        // start at clear + 2. With minCodeUnits 8 these are 256, 257 and 258, and codes start 9
        // bits wide.
        int clearCode = 1 << minCodeUnits;
        // number of single-byte words at the start of the code table
        int rootWordCount = 0;
        int sequenceCode = 0;
        byte[] lastCompressWord = null;
        int compressibleWordIndex = clearCode + 2;
        int numOfBits = minCodeUnits + 1;
        int k = 0;
        byte[] comparisonWord;
        int encodedBytes;
        boolean isEqual = false;

        // write initial clear code
        k = writeBits(outputStream, clearCode, (byte) currentByte, bitsLeft, numOfBits);
        // bitsLeft counts the bits already used in the pending byte k. Starting from 0, it is 1
        // after one 9-bit code.
        bitsLeft = (bitsLeft + numOfBits) % 8;

        // Perform the LZW compression with a code table.
        for (int nextRawByteIndex = 0; nextRawByteIndex < rawData.length; ++nextRawByteIndex) {
            byte currentRawDataByte = rawData[nextRawByteIndex];
            // if first pass then setup shortcut for single character
            if (lastCompressWord == null) {
                // Root words are created per distinct byte value, in order of first appearance.
                // More distinct values than clearCode cannot be coded.
                if (rootWordCount == clearCode) {
                    throw new RuntimeException("Encoding failed: minimum code size is too small.");
                }

                lastCompressWord = new byte[5];
                lastCompressWord[0] = currentRawDataByte;
                codeTable[rootWordCount] = lastCompressWord;

                // A single byte is emitted as its own value, not as the slot of its root word.
                sequenceCode = 0xFF & currentRawDataByte;
                rootWordCount++;
            } else {
                byte[] combinedWord = null;
                comparisonWord = null;
                isEqual = false;
                // With no child link, the previous match cannot be extended by any byte.
                if (lastCompressWord[1] != 0 || lastCompressWord[2] != 0) {
                    // walk the chain of words that follow the last word, looking for the current byte
                    encodedBytes = ((0xFF & lastCompressWord[1]) << 8) | (0xFF & lastCompressWord[2]);
                    comparisonWord = (byte[]) codeTable[encodedBytes];
                    do {
                        if (comparisonWord[0] == currentRawDataByte) {
                            isEqual = true;
                            lastCompressWord = comparisonWord;
                            sequenceCode = encodedBytes;
                        }
                        else {
                            if (comparisonWord[3] == 0 && comparisonWord[4] == 0) {
                                break;
                            }

                            encodedBytes = ((0xFF & comparisonWord[3]) << 8) | (0xFF & comparisonWord[4]);
                            comparisonWord = (byte[]) codeTable[encodedBytes];
                        }
                    } // do
                    while (isEqual == false);
                } // if (lastCompressWord[1] != 0 || lastCompressWord[2] != 0)

                // if the current and previous bytes are not found in the code table
                if (isEqual == false) {
                    // add the previous to the current and add the pair to the code table
                    combinedWord = new byte[5];
                    combinedWord[0] = currentRawDataByte;
                    // The new word is linked after the last sibling checked, or as the first child
                    // when the match had no children.
                    codeTable[compressibleWordIndex] = combinedWord;

                    // set the last to point to the current
                    if (comparisonWord != null) {
                        comparisonWord[3] = (byte) ((compressibleWordIndex & 0xFF00) >> 8);
                        comparisonWord[4] = (byte) (compressibleWordIndex & 0xFF);
                    } // if (comparisonWord != null)
                    else {
                        lastCompressWord[1] = (byte) ((compressibleWordIndex & 0xFF00) >> 8);
                        lastCompressWord[2] = (byte) (compressibleWordIndex & 0xFF);
                    } // if (comparisonWord != null) else

                    // write last code
                    k = writeBits(outputStream, sequenceCode, (byte) k, bitsLeft, numOfBits);
                    bitsLeft = (bitsLeft + numOfBits) % 8;


                    //increment we have added a byte to the compress word table
                    ++compressibleWordIndex;
                    // if we must set a new bit size for codes even if we haven't filled the table
                    if (compressibleWordIndex > (1 << numOfBits)) {
                        ++numOfBits;
                    } //if (compressibleWordIndex > (1 << numOfBits))

                    // if this is larger than what can be encoded with this table then clear the table and dictionary
                    if (compressibleWordIndex >= (1 << MAX_BITS)) {
                        // write clear code
                        k = writeBits(outputStream, clearCode, (byte) k, bitsLeft, numOfBits);
                        bitsLeft = (bitsLeft + numOfBits) % 8;

                        // Current base data will not have been written so step back and do it over again
                        --nextRawByteIndex;
                        // This resets to the state after the first clear code. Old words stay in
                        // the array but cannot be reached, because fresh root words and new words
                        // replace the linked arrays.
                        numOfBits = minCodeUnits + 1;
                        lastCompressWord = null;
                        // With no root words the lookup loop below does nothing, so the byte
                        // stepped back above starts a new match on the next pass.
                        rootWordCount = 0;
                        compressibleWordIndex = clearCode + 2;
                    } // if (compressibleWordIndex >= (1 << MAX_BITS))


                    // set the look up position to the begining of the table for the next single byte
                    for (int j = 0; j < rootWordCount; ++j) {
                        // The next match starts with the current byte, whose root word is found by
                        // linear search.
                        lastCompressWord = (byte[]) codeTable[j];
                        // need to check, if this data high byte matches, because we may have just finished a clear
                        if (lastCompressWord[0] == currentRawDataByte) {
                            sequenceCode = 0xFF & currentRawDataByte;
                            break;
                        }
                        else if (j == rootWordCount - 1) {
                            // if the table is clear because didn't match anything basicly
                            lastCompressWord = null;
                            // The byte has no root word yet, so step back and let the next pass
                            // create one.
                            nextRawByteIndex--;
                            break;
                        } // else if (j == rootWordCount - 1)
                    } // for (int j = 0; j < rootWordCount; ++j)

                } // if (isEqual == false)

            } // if (lastCompressWord == null) else

        } // for (int nextRawByteIndex = 0; nextRawByteIndex < rawData.length; ++nextRawByteIndex)

        // write code for location of last encountered data
        k = writeBits(outputStream, sequenceCode, (byte) k, bitsLeft, numOfBits);
        bitsLeft = (bitsLeft + numOfBits) % 8;

        // write end of information code
        k = writeBits(outputStream, clearCode + 1, (byte) k, bitsLeft, numOfBits);
        bitsLeft = (bitsLeft + numOfBits) % 8;

        // if thier are still bits to be flushed then do so
        if (bitsLeft != 0) {
            // Flush the pending partial byte; its unused high bits are zero.
            outputStream.write((byte) k);
        } // if (bitsLeft != 0)

        lastCompressWord = null;
        // The result is the bare code stream; no length-prefixed GIF sub-blocks are added here.
        return outputStream.toByteArray();
    }

    /**
     * Not implemented; always throws.
     *
     * @param rawData Input data array.
     * @return Output data array.
     */
    public static byte[] compressData(byte[] rawData) {
        throw new RuntimeException("Not implemented yet");
    }

    /**
     * Write bits into output stream.
     *
     * @param outputStream Output stream.
     * @param sequenceCode Sequence code.
     * @param currentByte  Current byte.
     * @param bitsLeft     Bits left.
     * @param numOfBits    Number of bits.
     * @return Assembled byte.
     */
    private static byte writeBits(ByteArrayOutputStream outputStream, int sequenceCode, byte currentByte, int bitsLeft, int numOfBits) {
        int bytesToOutput, // number of bytes to output
                byteModification, // bit modification byte
                byteOutput; // output byte
        // Codes are packed least significant bit first. Example: with bitsLeft 1 and numOfBits 9,
        // one byte is completed and written, and 2 bits stay pending. A 12-bit code plus 7 pending
        // bits fits easily in an int.
        bytesToOutput = (numOfBits + bitsLeft) / 8;
        // transform initial byte into a modification byte
        byteOutput = 0xFF & currentByte;
        // shift the code past the bits already used in the current byte
        byteModification = sequenceCode << bitsLeft;
        // perform the modification
        byteOutput |= byteModification;
        // write the completed bytes
        for (int kk = 0; kk < bytesToOutput; kk++) {
            outputStream.write(0xFF & (byteOutput >> (8 * kk)));

        } // for (int kk = 0; kk < bytesToOutput; kk++)
        // The bits above the written bytes become the next pending byte.
        currentByte = (byte) (byteOutput >> (8 * bytesToOutput));
        return (currentByte);
    }

}
