/*
 * Searches the caret's text holder for a pattern with a Boyer-Moore scan, forward or backward,
 * optionally case-insensitive and whole-word, and selects each hit; it can also replace the
 * selected hit or every hit. A public find call stores the options and places the cursor through
 * resetCursor. The private find then normalizes the pattern and builds the shift tables, and
 * scanText pulls characters one at a time through readChar into a ring window. Cursor, range
 * bounds, the found flag and the pattern are shared state that carries over between calls, so
 * replace and replaceAll continue from where the last search stopped. resetMatcher must bind the
 * holder, selection and caret before any search.
 */
package jet.textobj;

import guitools.toolkit.JDebug;

public class Matcher {
  private boolean wholeWord = false;
  private boolean matchCase = false;
  private boolean backward = false;
  private boolean inSelection = false;
  private String pattern = "";
  private String scratchText = "";
  /**
   * Current read position; readChar reads characters from here, and resetCursor puts it back at
   * rangeStart.
   */
  private CharPoint cursor;
  private CharPoint matchEnd;
  private CharPoint matchStart;
  /**
   * Bounds of the region being searched: either the marked selection's inner points, or the caret
   * point and a point one pattern length away from it.
   */
  private CharPoint rangeStart;
  private CharPoint rangeEnd;
  private CharSelection selection;
  private Caret caret;
  private TextobjHolder holder;
  /**
   * Set by selectMatch and cleared by reachedEnd, so reaching the range end beeps only when a
   * whole pass found nothing.
   */
  private boolean found = false;
  private boolean hasMore = true;
  private CharSet charSet = new AsciiCharSet();
  // boyer-moore shift tables
  private int[] badCharTable;
  /**
   * Indexed by the pattern position of the first mismatch; as buildShiftTables shows, every entry
   * is at least 1, so the scan always moves forward.
   */
  private int[] goodSuffixTable;
  // the pattern of last search
  private String lastPattern = "";
  // ring buffer of the text characters under comparison
  private int[] window;
  /**
   * Next slot to overwrite in window, which is also where the oldest character sits, so (windowPos
   * + j) % length lines the text up with pattern index j.
   */
  private int windowPos;

  /**
   * Derives the selection points from the cursor after a hit. Backward, both start at the cursor
   * and matchEnd walks forward pattern-length points. Forward, matchStart is the point after the
   * cursor and matchEnd walks back pattern-length points, so in forward mode matchEnd is the
   * earlier point. For a 3-character forward pattern, matchEnd ends three points before
   * matchStart.
   */
  private void updateMatchBounds() {
    if (backward) {
      matchEnd = cursor;
      int length = pattern.length();
      matchStart = matchEnd;
      for (int i = 0; i < length; i++)
        matchEnd = matchEnd.getNextCharPoint();
    } else {
      matchStart = cursor.getNextCharPoint();
      int length = pattern.length();
      matchEnd = matchStart;
      for (int i = 0; i < length; i++) {
        matchEnd = matchEnd.getPrevCharPoint();
      }
    }
  }

  /**
   * Restarts the scan at the range start and records whether the range was a marked selection,
   * which advance and retreat consult.
   */
  private void resetCursor() {
    cursor = computeSearchStart();
    inSelection = selection.isMarking();
  }

  /**
   * rangeStart has to be set before computeSearchEnd runs, because that method measures its end
   * from rangeStart.
   */
  private CharPoint computeSearchStart() {
    if (selection.isMarking()) {
      rangeStart = selection.selStart.getRightCharPointSafe();
      rangeEnd = selection.selEnd.getLeftCharPointSafe();
    } else {
      rangeStart = startPoint();
      rangeEnd = computeSearchEnd();
    }
    return rangeStart;
  }

  /**
   * Backward searches start right of the caret and forward ones left of it; at a page head the
   * forward start falls back to the previous page head.
   */
  private CharPoint startPoint() {
    if (backward) {
      return caret.getRightCharPointSafe();
    } else {
      if (caret.isPageHead()) {
        return holder.getPrevPageHead();
      }
      return caret.getLeftCharPointSafe();
    }
  }

  /**
   * Any marked selection, such as the previous hit, is cancelled first. scanText returns 0 to ask
   * for a restart (after a -2 read or a rejected whole-word hit), so it is called until it yields
   * 1 for a hit or -1 for the end; only 1 gives true.
   */
  private boolean findNext() {
    int count = 0;
    if (selection.isMarking()) {
      holder.cancelSelection();
    }
    int result;
    while ((result = scanText()) == 0);
    if (result != 1) {
      return false;
    } else {
      return true;
    }
  }

  /**
   * Must run before any search or replace, since those methods dereference selection, caret and
   * holder without a null check.
   */
  public void resetMatcher(TextobjHolder holder, CharSelection selection,
      Caret caret) {
    this.holder = holder;
    this.selection = selection;
    this.caret = caret;
  }

  /**
   * Tables are rebuilt only when pattern is a different object from the last one prepared. An
   * empty pattern builds nothing, which prefixTable relies on because it writes index 0.
   */
  private void preparePattern() {
    if (pattern.length() < 1) {
      return;
    }
    // pattern don't change
    if (pattern == lastPattern) {
      return;
    }
    lastPattern = pattern;
    buildBadCharTable();
    buildShiftTables();
  }

  /**
   * Returns 1 after selecting a hit, 0 when the caller should scan again, and -1 at the end of the
   * text or range. The window is first filled with pattern-length characters; it is then compared
   * right to left and slid by the larger Boyer-Moore shift, reading that many new characters per
   * slide.
   */
  private int scanText() {
    int length = pattern.length();
    int shift = 0;
    int matched = 0;
    int ch;
    int unusedIndex = 0;
    int done = 0;
    if (length < 1) {
      return -1;
    }
    // A fresh window is made on each call, so a restart after 0 begins with no carried-over
    // characters.
    window = new int[length];
    char[] chars = pattern.toCharArray();
    windowPos = 0;
    for (int j = 0; j < length; j++) {
      int i = readChar();
      if (i == -1) {
        return -1;
      }
      // A -2 read aborts this scan with 0 so that findNext starts over.
      if (i == -2) {
        return 0;
      }
      window[windowPos] = i;
      windowPos = (windowPos + 1) % window.length;
    }
    while (done == 0) {
      int j;
      // Walks j down from the last pattern index while characters agree; j dropping below matched
      // means the whole pattern matched.
      for (j = length - 1;
          j >= matched && chars[j] == (char) window[(windowPos + j) % window.length];
          j--);
      // found a matching
      if (j < matched) {
        // update cursor match position pointer
        updateMatchBounds();
        // whole word check
        if (wholeWord) {
          // A hit whose edges touch letters or digits returns 0, so findNext resumes scanning from
          // the current cursor.
          if (isWholeWordMatch()) {
            selectMatch(pattern, this.cursor.getObj(), shift);
            int ok = 1;
            return 1;
          } else {
            return 0;
          }
        } else {
          // select the matching
          selectMatch(pattern, this.cursor.getObj(), shift);
          int ok = 1;
          return 1;
        }
      }
      // shift by the larger of the good-suffix and bad-character rules
      int goodShift = goodSuffixTable[j];
      // The text character is used as a table index only when below charSet.getSize(); otherwise
      // the bad-character rule shifts by one.
      int badChar = window[(windowPos + j) % window.length];
      // Example with pattern "abc" (table a=1, b=2, c=3): a mismatch at j=2 on text 'a' gives
      // 2+1-1=2, which slides the pattern's 'a' under that character; an absent character gives
      // j+1=3. The result can be zero or negative, and then the good-suffix shift, always at least
      // 1, wins.
      int badShift = badChar < badCharTable.length ? j + 1 - badCharTable[badChar] : 1;
      // Ties go to the good-suffix rule. Each new character goes into the oldest slot, and
      // reachedEnd is checked after every read, so the scan stops at the range end even partway
      // through a shift.
      if (goodShift >= badShift) {
        matched = 0;
        shift += goodShift;
        for (int k = 0; k < goodShift; k++) {
          ch = readChar();
          if (reachedEnd()) {
            return -1;
          }
          if (ch == -1) {
            return -1;
          }
          if (ch == -2) {
            return 0;
          }
          window[windowPos] = ch;
          windowPos = (windowPos + 1) % window.length;
        }
      } else {
        shift += badShift;
        for (int k = 0; k < badShift; k++) {
          ch = readChar();
          if (reachedEnd()) {
            return -1;
          }
          if (ch == -1) {
            return -1;
          }
          if (ch == -2) {
            return 0;
          }
          window[windowPos] = ch;
          windowPos = (windowPos + 1) % window.length;
        }
        matched = 0;
      }
    }
    return -1;
  }

  /**
   * Negative sentinel values pass through unchanged. The pattern is lowercased in find, so when
   * matchCase is off both sides are compared in lower case.
   */
  private int normalizeChar(int ch) {
    if (matchCase) {
      return ch;
    } else {
      return ch < 0 ? ch : Character.toLowerCase((char) ch);
    }
  }

  /**
   * Acts only while a selection is marked, which after a search is the selected hit. The
   * replacement is inserted at the caret left by the cut, and the cursor is then reset against the
   * new text.
   */
  public void replace(String text) {
    if (selection.isMarking()) {
      holder.cutSelection(true);
      // An empty replacement just deletes the hit.
      if (text.length() > 0) {
        holder.insertStringAtCaret(text);
      }
      resetCursor();
    }
  }

  /**
   * Reads the character at the cursor. In a marked selection, reaching rangeEnd resets the cursor
   * to the range start. When no next character exists, the cursor jumps to the holder's next page
   * head; hasMore keeps the last answer.
   */
  private int forwardChar() {
    if (selection.isMarking() && cursor.equals(rangeEnd)) {
      resetCursor();
      return cursor.getCurCharUnit();
    }
    hasMore = cursor.hasNextChar();
    if (!hasMore) {
      cursor = holder.getNextPageHead();
      return cursor.getCurCharUnit();
    }
    return cursor.getCurCharUnit();
  }

  /**
   * Moves point forward by up to pattern-length points to form the search end. In a marked
   * selection it stops early at rangeEnd or jumps to the next page head; otherwise, running out of
   * points takes the previous page head.
   */
  private CharPoint advance(CharPoint point) {
    int length = pattern.length();
    if (inSelection) {
      for (int i = 0; i < length; i++) {
        if (point.getNextCharPoint() == null) {
          point = holder.getNextPageHead();
          return point;
        }
        point = point.getNextCharPoint();
        if (point.equals(rangeEnd)) {
          return point;
        }
      }
    } else {
      for (int i = 0; i < length; i++) {
        if (point.getNextCharPoint() == null) {
          point = holder.getPrevPageHead();
          break;
        }
        point = point.getNextCharPoint();
      }
    }
    return point;
  }

  /**
   * A word starts at holder position 0 or after any character that is not a letter or digit.
   */
  private boolean isWordStart(CharPoint point) {
    if (point.getLeftCrack().holderPos == 0) {
      return true;
    }
    return !Character.isLetterOrDigit((char) (point.getPrevCharPoint().
        getCurCharUnit()));
  }

  // true if one of the arguments ends with the other
  private boolean endsWithEither(String s1, String s2) {
    return endsWith(s1, s2) || endsWith(s2, s1);
  }

  /**
   * Ends a pass when the cursor reaches rangeEnd: it beeps if the pass selected nothing, clears
   * found for the next pass and moves the cursor back to the range start.
   */
  private boolean reachedEnd() {
    if (cursor.equals(rangeEnd)) {
      if (!found) {
        TextobjHolder.beep();
      }
      found = false;
      resetCursor();
      return true;
    }
    return false;
  }

  // s1 is 'the repository', s2 is 'the pattern'
  private boolean endsWith(String s1, String s2) {
    if (s2.length() == 0) {
      return true;
    }
    if (s1.length() < s2.length()) {
      return false;
    }
    return s2.equals(s1.substring(s1.length() - s2.length(), s1.length()));
  }

  /**
   * Mirror of advance, moving backward: in a marked selection it stops at rangeStart or takes the
   * previous page head; otherwise, running out of points takes the next page head.
   */
  private CharPoint retreat(CharPoint point) {
    int length = pattern.length();
    if (inSelection) {
      for (int i = 0; i < length; i++) {
        if (point.getPrevCharPoint() == null) {
          point = holder.getPrevPageHead();
          return point;
        }
        point = point.getPrevCharPoint();
        if (point.equals(rangeStart)) {
          return point;
        }
      }
    } else {
      for (int i = 0; i < length; i++) {
        if (point.getPrevCharPoint() == null) {
          point = holder.getNextPageHead();
          break;
        }
        point = point.getPrevCharPoint();
      }
    }
    return point;
  }

  /**
   * Marks the pass as successful so reachedEnd stays silent, then selects from matchEnd to
   * matchStart.
   */
  private void selectMatch(String text, Obj obj, int index) {
    found = true;
    holder.select(matchEnd, matchStart, true);
  }

  /**
   * Swaps characters from both ends inward, so "abc" becomes "cba". Backward searches read the
   * text in reverse order, so the pattern is reversed to match.
   */
  private String reverse(String s) {
    char[] chars = s.toCharArray();
    int last = s.length() - 1;
    for (int i = 0; i < last; i++, last--) {
      char tmp = chars[i];
      chars[i] = chars[last];
      chars[last] = tmp;
    }
    return new String(chars);
  }

  /**
   * Knuth-Morris-Pratt prefix function: prefix[q] is the length of the longest proper prefix of
   * pats that also ends at index q. For "abab" it returns [0, 0, 1, 2]. pats must be non-empty.
   */
  private int[] prefixTable(String pats) {
    int length = pats.length();
    int[] prefix = new int[length];
    int i = 0;
    prefix[0] = 0;
    // On a mismatch, k falls back through shorter borders via prefix[k - 1] until the next
    // character extends one or k reaches 0.
    for (int q = 1; q < length; q++) {
      int k;
      for (k = prefix[q - 1];
          (k > 0) && (pats.charAt(k) != pats.charAt(q)); k = prefix[k - 1]);
      if (pats.charAt(k) == pats.charAt(q)) {
        k++;
      }
      prefix[q] = k;
    }
    return prefix;
  }

  /**
   * Builds the good-suffix table from the prefix functions of the pattern and of its reverse.
   * Every entry starts as the pattern length minus the longest border. Each border of the reversed
   * pattern may then lower the entry at the mismatch index it covers. For "abab", the border is 2,
   * so all entries start at 2; i=0 then sets entry 3 to 1, giving [2, 2, 2, 1].
   */
  private void buildShiftTables() {
    int length = pattern.length();
    goodSuffixTable = new int[length];
    int[] suffix = prefixTable(pattern);
    int[] reversedSuffix = prefixTable(reverse(pattern));
    for (int i = 0; i < length; i++) {
      goodSuffixTable[i] = length - suffix[length - 1];
    }
    for (int i = 0; i < length; i++) {
      int idx = length - 1 - reversedSuffix[i];
      if (goodSuffixTable[idx] > i - reversedSuffix[i] + 1) {
        goodSuffixTable[idx] = i - reversedSuffix[i] + 1;
      }
    }
  }

  /**
   * Replaces every hit using the options of the last find call. Painting is locked during the loop
   * and unlocked on both exits.
   */
  public void replaceAll(String searchString, String replacement) {
    resetCursor();
    holder.setLockPaint(true);
    if (searchString.length() < 1) {
      holder.setLockPaint(false);
      return;
    }
    pattern = searchString;
    while (find()) {
      this.replace(replacement);
      // find lowercases and possibly reverses pattern in place, so the original text is restored
      // before the next round.
      pattern = searchString;
    }
    holder.setLockPaint(false);
  }

  // a table of alphabet size for boyer-moore algorithm
  // table index is the character, value is its last 1-based position in the pattern (0 if absent)
  private void buildBadCharTable() {
    // Every slot starts at 0, meaning absent. Later occurrences overwrite earlier ones, so "abca"
    // maps 'a' to 4. Characters at or above the alphabet size get no entry.
    int length = pattern.length();
    badCharTable = new int[charSet.getSize()];
    for (int i = 0; i < charSet.getSize(); i++) {
      badCharTable[i] = 0;
    }
    for (int i = 0; i < length; i++) {
      if (pattern.charAt(i) < badCharTable.length) {
        badCharTable[pattern.charAt(i)] = i + 1;
      }
    }
  }

  /**
   * Backward ranges end one pattern length before rangeStart, and forward ones one pattern length
   * after it.
   */
  private CharPoint computeSearchEnd() {
    if (backward) {
      return retreat(rangeStart);
    } else {
      return advance(rangeStart);
    }
  }

  /**
   * Mirror of forwardChar: in a marked selection, reaching rangeStart resets the cursor; without a
   * previous character, the cursor jumps to the previous page head.
   */
  private int backwardChar() {
    if (selection.isMarking() && cursor.equals(rangeStart)) {
      resetCursor();
      return cursor.getCurCharUnit();
    }
    hasMore = cursor.hasPrevChar();
    if (!hasMore) {
      cursor = holder.getPrevPageHead();
      return cursor.getCurCharUnit();
    }
    return cursor.getCurCharUnit();
  }

  /**
   * Every character the scan sees passes through here, so case folding applies evenly to the
   * window contents.
   */
  private int readChar() {
    if (backward) {
      return normalizeChar(backwardChar());
    } else {
      return normalizeChar(forwardChar());
    }
  }

  /**
   * Runs one search with the given options; in debug builds an empty string asserts and returns.
   * The search string is copied, which makes it a new object for preparePattern, so the tables are
   * rebuilt.
   */
  public void find(boolean wholeWord, boolean matchCase,
      boolean backward, String searchString) {
    if (JDebug.DEBUG && searchString.length() < 1) {
      JDebug.ASSERT(false, "sFindWhat String is null");
      return;
    }
    this.wholeWord = wholeWord;
    this.matchCase = matchCase;
    this.backward = backward;
    pattern = new String(searchString);
    resetCursor();
    find();
  }

  /**
   * Lowercases the pattern when matchCase is off and reverses it for backward searches before
   * building the tables. The cursor is placed only if none exists yet, so repeated calls continue
   * from the last position.
   */
  private boolean find() {
    if (pattern.length() < 1) {
      return false;
    }
    if (!matchCase) {
      pattern = pattern.toLowerCase();
    }
    if (backward) {
      pattern = reverse(pattern);
    }
    preparePattern();
    if (cursor == null) {
      resetCursor();
    }
    return findNext();
  }

  /**
   * A word ends at a line tail or at any character that is not a letter or digit.
   */
  private boolean isWordEnd(CharPoint point) {
    if (point.getRightCrack().isLineTail()) {
      return true;
    }
    return !Character.isLetterOrDigit((char) point.getCurCharUnit());
  }

  /**
   * Backward, matchStart is the earlier point; forward, updateMatchBounds leaves matchEnd as the
   * earlier point, so the roles swap.
   */
  private boolean isWholeWordMatch() {
    if (backward) {
      return isWordStart(matchStart)
          && isWordEnd(matchEnd);
    } else {
      return isWordStart(matchEnd)
          && isWordEnd(matchStart);
    }
  }
}
