/*
 * Turns a source file held as a byte array into tokens for a parser. read loads the file into
 * source with one extra space byte. Each getToken call then starts at pos, skips whitespace and
 * comments, and returns a token class code. It leaves the token's details in token[] and advances
 * pos and the line counter nl. skipBlock and skipExpression let a caller jump over a braced body
 * or an initializer by bracket depth, recording offsets and a line into a caller array and leaving
 * pos on the closing byte; setCursor moves the cursor back to such a recorded spot. String
 * literals and spaced dotted names are rewritten in place inside source, so token offsets refer to
 * the rewritten bytes.
 */
package jc;

import java.io.FileInputStream;
import java.io.IOException;

class lexer {
  /**
   * Holds the bytes read from the file plus one trailing space byte; getToken and the skip methods
   * index it directly, and string and dotted-name scanning overwrite parts of it.
   */
  byte[] source;
  int size;
  /**
   * Offset of the next byte to scan. getToken leaves it just past most tokens, but for keywords
   * and names it points at the byte that ended them.
   */
  int pos;
  /**
   * Current line, starting at 1 and raised for each newline byte the scanners step over, including
   * newlines inside comments.
   */
  int nl = 1;
  int fileSize;
  String name;
  /**
   * Out-values of the last getToken call: token[0] holds the subkind or type descriptor, token[1]
   * and token[2] a start offset and length or the high and low words of a constant, and token[3] a
   * hash. Slots a token does not set keep their earlier values.
   */
  int token[] = new int[5];

  /**
   * Moves the scanner to an offset and line saved earlier, such as the entries written by
   * skipBlock or skipExpression; pos must lie strictly inside the file.
   */
  void setCursor(int pos, int line) {
    Asserts.check(pos > 0 && pos < fileSize && line >= 0, "p > 0 && p < filesize && line >= 0");
    this.pos = pos;
    this.nl = line;
  }

  /**
   * Must be called with pos just past an opening brace. It writes the brace offset to where[i],
   * its line to where[i+1] and the matching closing brace offset to where[i+2]. It then leaves pos
   * on that closing brace, so the next getToken returns it.
   */
  void skipBlock(int[] where, int i) {
    Asserts.check(where != null && i >= 0, "info != null && offset >= 0");
    int p = this.pos;
    byte[] src = this.source;
    int line = this.nl;
    // Nesting depth, starting at 1 for the brace already read; in '{ a { } }' it goes 1, 2, 1, 0
    // and the scan stops at the last brace.
    int indicies = 1;
    byte c;
    where[i++] = (p-1);
    where[i++] = line;
    Asserts.check(src[p-1] == '{', "source[p-1] == '{'");
    for(;;){
      c=src[p++];
      if (c == '{'){
        ++indicies;
      } else if (c == '}') {
        --indicies;
        if (indicies==0){
          where[i] = p - 1/* position of '}' character */;
          /* set up cursor */
          this.pos = p - 1/* position of '}' character */;
          // Newlines outside comments were counted in the local line and are added here as the
          // difference from the starting line in where[i-1]; newlines inside comments were already
          // added to nl by skipComment.
          this.nl += line - where[i - 1];
          return;
        }
      } else {
        if (c=='/'){/* comments */
          // skipComment returns its argument unchanged when no comment starts here; otherwise p
          // jumps past the whole comment, so braces inside it are not counted.
          int pos = skipComment(p);
          if (pos==p){
            p++;
          } else {
            p = pos;
          }
        } else if (c=='\'' || c=='\"') {
          // Quoted text is skipped up to the matching quote so braces in string or char literals
          // do not change the depth; a backslash steps over the next byte, so an escaped quote
          // does not end the text.
          byte c2 = c;
          for(;;) {
            c = src[p++];
            if (c == c2/* "'" */)
              break;
            else if (c == '\\'/* 0x5c */) {
              ++p;
            }
          }
        } else if (c == '\n') {
          ++line;
        }
      }
    }
  }

  int skipComment(int pos){
    byte[] src = this.source;
    byte c;
    if ((c = src[pos]) == '*') {
      pos++;
      for(;;){
        if ((c = src[pos++]) == '*'){
          if (src[pos]=='/'){
            pos++;
            break;
          }
        } else if (c=='\n') {
          ++this.nl;
        }
      }
    } else if (c=='/') {
      do{
        ++pos;
      }while(src[pos]!='\n');
      ++this.nl;
      ++pos;
    }
    return pos;
  }

  /**
   * The method reads next token from the source stream.
   * If token is a constant, it is evaluated.
   * Keywords are decoded.
   * @return token
   */
  int getToken(){
    // tp is a local cursor and pos is written only once a token is complete, so when an Error is
    // thrown pos still holds the offset where the call began.
    int tp = pos;
    byte[] src = source;
    int hash = 0,i,c=0;
    try {
      scan:
      for(;;){
        for(;;){
          c = src[tp++];
          // Bytes are signed, so non-ASCII bytes are negative and never taken as whitespace; they
          // count as identifier letters below.
          if (c >= 0 && c <= 0x20){
            if (c == '\n') {
              ++this.nl;
            } else if (c == 0x0) {
              return -1/* end of file */;
            }
          }else{
            break;
          }
        }
        // Operators are grouped into classes: the return value names the class and token[0] the
        // exact operator. Relational operators return 60, assignments 61, multiplicative 42,
        // additive 43, shifts 309, increments 307 and equality 323.
        switch (c) {
        case '{':
        case '}':
        case '(':
        case ')':
        case '[':
        case ']':
        case ';':
        case '~':
        case '?':
        case ':':
        case ',':
        case '.':
          pos = tp;
          return c;
        case '>':
          if (src[tp]=='=') {
            pos = tp+1;
            token[0] = 82/* >= */;
            return 60;
          }
          else if (src[tp]=='>') {
            ++tp;
            if (src[tp]=='='){
              pos = tp+1;
              // Compound assignments return the assignment class with the plain operator's code
              // shifted left by eight in token[0]. '>>' is 79, so '>>=' is 0x4f00; '*=' below is
              // 0x2a00 because '*' is 0x2a.
              token[0] = 0x4f00/* >>= */;
              return (int)'=';
            }
            else if (src[tp]=='>') {
              ++tp;
              if (src[tp]=='='){
                pos = tp+1;
                token[0] = 0x5100/* >>>= */;
                return (int)'=';
              } else {
                pos = tp;
                token[0] = 81/* >>> */;
                return 309/* >> */;
              }
            } else{
              pos = tp ;
              token[0] = 79/* >> */;
              return 309/* >> */;
            }
          } else {
            pos = tp;
            token[0] = ((int)'>');
            return 60;
          }
        case '<':
          if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 83/* <= */;
            return 60;
          } else if (src[tp]=='<'){
            ++tp;
            if (src[tp]=='=') {
              pos = tp + 1;
              token[0] = 0x5000/* <<= */;
              return 61;
            } else {
              pos = tp;
              token[0] = 80/* << */;
              return 309;
            }
          }
          pos = tp;
          token[0] = (int)'<';
          return 60;
        case '=':
          if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 84;
            return 323/* == */;
          }
          pos = tp;
          token[0] = (int)'=';
          return 61;
        case '*':
          if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 0x2a00/* *= */;
            return 61;
          } else {
            pos = tp;
            token[0] = (int)'*';
            return 42;
          }
        case '/':
          // A comment between tokens is skipped and scanning restarts after it; only a slash that
          // starts no comment becomes a division token.
          i = skipComment(tp);
          if (i!=tp) {
            tp = i;
            continue scan;
          }
          if (src[tp]=='='){
            pos = tp + 1;
            token[0] = 0x2f00/* /= */;
            return 61;
          } else {
            pos = tp;
            token[0] = (int)'/';
            return 42;
          }
        case '+':
          if (src[tp]=='+'){
            pos = tp + 1;
            token[0] = 77/* ++i */;
            return 307/* unary operation */;
          } else if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 0x2b00/* += */;
            return 61;
          } else {
            pos = tp;
            token[0] = (int)'+';
            return 43;
          }
        case '-':
          if ((i = src[tp])=='-'){
            pos = tp + 1;
            token[0] = 78/* --i */;
            return 307/* unary operation */;
          } else if (i=='=') {
            pos = tp + 1;
            token[0] = 0x2d00/* -= */;
            return 61;
          } else {
            pos = tp;
            token[0] = (int)'-';
            return 43;
          }
        case '%':
          if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 0x2500/* %= */;
            return 61;
          } else {
            pos = tp;
            token[0] = (int)'%';
            return 42;
          }
        case '^':
          if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 0x5e00/* ^= */;
            return 61;
          }
          pos = tp;
          token[0] = (int)'^';
          return 94;
        // '!', '|', '&' and '&&' leave token[0] as the previous token set it.
        case '!':
          if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 85;
            return 323/* != */;
          }
          pos = tp;
          return (int)'!';
        case '|':
          if (src[tp]=='=') {
            pos = tp+1;
            token[0] = 0x7c00/* |= */;
            return 61;
          }
          if (src[tp]=='|') {
            pos = tp + 1;
            token[0] = 86;
            return 328/* || */;
          } else {
            pos = tp;
            return (int)'|';
          }
        case '&':
          if (src[tp]=='&') {
            pos = tp + 1;
            return 327;
          } else if (src[tp]=='=') {
            pos = tp + 1;
            token[0] = 0x2600/* &= */;
            return 61;
          } else {
            pos = tp;
            return (int)'&';
          }
        case '0': case '1': case '2': case '3': case '4': case '5':
        case '6': case '7': case '8': case '9':
          {
            int start = tp - 1;/* link to the number in the source */
            int nbase = 10;  /* 0xFF=16, 0377=8, 255=10 */
            long tmp = 0; /* number value */
            // A leading zero selects base 8 or, with x or X, base 16, so a plain 0 is read as an
            // octal number whose value stays 0.
            if (c == '0') {
              if (src[tp]=='x' || src[tp]=='X') {
                /* hexadecimal number */
                nbase = 16;
                ++tp;
              } else {
                /* octal number */
                nbase = 8;
              }
            } else {
              tmp = c - '0';
            }
            // Digits are accumulated into tmp; for 0x1F the loop gives 1, then 1*16+15 = 31. The
            // loop exits with c on the first non-digit and tp one past it.
            do {
              c = src[tp++];
              if (nbase == 8 || nbase == 10) {
                /* it's integer number */
                if ((c < '0' || c > '9')) break;
                tmp *= nbase;
                tmp += c - '0';
              } else {
                if (c>='0' && c<='9' || c>='A' && c<='F' || c>='a' && c<='f') {
                  tmp *= 16;
                  tmp += (c >= '0' && c <= '9')? c - '0' : ((c >= 'a' ? c - 'a' : c - 'A') + 10);
                } else {
                  break;
                }
              }
            } while(true);
            switch (c) {
            case 'l':
            case 'L':
              /* integer64 */
              pos = tp;
              // A long is split into high and low words: 0x100000000L gives token[1]=1 and
              // token[2]=0.
              token[0] = 'J';
              token[1] = (int) (tmp>>32);
              token[2] = (int) tmp;
              return 329;
            case 'f':
            case 'F':
              /* single float */
              pos = tp;
              token[0] = 'F';
              // The accumulated value is narrowed to int before it becomes a float, so 10F puts
              // the bits of 10.0f in token[2].
              token[2] = Float.floatToIntBits((float)(int)tmp);
              return 329;
            case 'd':
            case 'D':
              /* double float */
              pos = tp;
              token[0] = 'D';
              long tmp64=Double.doubleToLongBits((double)tmp);
              token[1] = (int) (tmp64>>32);
              token[2] = (int) tmp64;
              return 329;
            default:
              // tp is moved back onto the byte that ended the digits, so a '.', exponent or suffix
              // is examined in place.
              tp--;
              if ((c=src[tp]) == '.') {
                ++tp;
                do {
                  c = src[tp];
                  if (c < '0' || c > '9') break;
                  ++tp;
                }while(true);
              } else if (c == 'E' || c == 'e') {
                ;
              } else {
                /* integer32 */
                pos = tp;
                // Plain integers get descriptor 'I', with token[2] holding the low 32 bits of tmp.
                token[0] = 'I';
                token[1] = -1;
                token[2] = (int) tmp;
                return 329;
              }
            }
            /* float */
            if (c == 'e' || c == 'E') {
              ++tp;
              if ((c = src[tp]) == '+' || c=='-'){
                ++tp;
              }
              do {
                c = src[tp];
                if (c< '0' || c > '9') break;
                ++tp;
              } while(true);
            }
            /* +bit depth */
            i = 0;
            // i marks a float suffix; a 'd' or no suffix gives a double.
            if (c=='f' || c=='F') {
              ++i;
              ++tp;
            } else if (c=='d' || c=='D') {
              ++tp;
            }
            // The literal text, suffix included, goes to Float.valueOf or Double.valueOf, which
            // accept a trailing f or d. '1.5f' yields descriptor 'F' with token[2] holding the
            // bits of 1.5f, while '2e3' yields 'D' with the double's high and low words.
            String value = new String(src, start, tp-start);
            long tmp64 = i!=0? Float.floatToIntBits(Float.valueOf(value).floatValue()) :
                         Double.doubleToLongBits(Double.valueOf(value).doubleValue());
            token[0] = (i!=0?'F':'D');
            if (i!=0) {
              token[2] = (int)tmp64;
            } else {
              token[1] = (int)(tmp64 >> 32);
              token[2] = (int)tmp64;
            }
            pos = tp;
            return 329;
          }
        case '\'':
          {
            // A char literal stores its value in token[2]. For a plain character the closing quote
            // is assumed and stepped over without being checked.
            int ch = src[tp++];
            if (ch != '\\') {
              token[0] = 67;
              token[2] = ch;
              pos = (tp + 1);
              return 329;
            }
            ch = src[tp++];
            // Named escapes map to their control codes; any other letter maps to 0 and goes on to
            // the hex and octal branches below.
            int ch2 = ch=='n'?'\n':
                         ch=='t'?'\t':
                           ch=='b'?'\b':ch=='r'?'\r':ch=='f'?'\f':ch=='\\'?'\\':ch=='\''?'\'':ch=='"'?'"':0;
            if (ch=='\n') {
              ++nl;
            }
            if (ch2 != 0) {
              if (src[tp++] == '\'') {
                this.pos = (tp);
                this.token[0] = 67/* character */;
                this.token[2] = ch2/* ascii code */;
                return 329;
              } else {
                throw new Error("Syntax error at line " + nl);
              }
            }
            /* escape symbol is not processed above */
            if (ch=='x'){  /* hexadecimal number */
              ch2 = 0;
              for(;;){
                ch = src[tp];
                /* hexadecimal digit */
                if ((ch>='0'&&ch<='9')||(ch>='a'&&ch<='f')||(ch>='A'&&ch<='F')) {
                  ch2 = ((ch2 << 4) +
                                ((ch>='0'&&ch<='9')? ch - '0' :
                                 ((ch>='a'&&ch<='f')? ch - 'a' + 10 :
                                   ((ch>='A'&&ch<='F')? ch - 'A' + 10: 0))
                                 ));
                  ++tp;
                } else {
                  break;
                }
              }
              if (src[tp++] != '\'') {
                throw new Error("Syntax error at line "+nl);
              }
              pos = tp;
              this.token[0] = 67;
              this.token[2] = ch2;
              return 329;
            }
            // Octal escapes take at most three digits and must end at the quote: '\101' gives 1,
            // 8, 65 with i = 3. A digit 8 or 9 or a fourth digit raises the syntax error.
            if (ch>='0' && ch<='7') {
              boolean err = false;
              i = 0;
              ch2 = 0;
              /* octal number */
              while(ch>='0' && ch <= '9') {
                if (ch > '7') {
                  err = true;
                  break;
                }
                ch2 = ((ch2<<3)+(ch - '0'));
                ch = src[tp++];
                ++i;
              }/* /octal */
              if (ch != '\'') {
                err = true;
              }
              if (i > 3 || err){
                throw new Error("Syntax error at line " + nl);
              }
              this.pos = tp;
              this.token[0] = 67;
              this.token[2] = ch2;
              return 329;
            }
            Asserts.check(false, "You should not come here");
          }
          /* falls through */
        case '"':{
          // i marks the first byte of the string body. escape stays 0 until the first backslash;
          // from then on it is the write offset, and decoded bytes are copied down over the
          // literal so the body in source holds the unescaped text.
          i = tp;
          hash = 0;
          int escape = 0;
          for(;;) {
            byte ch = src[tp++];
            // At the closing quote the length is the content size: tp - i - 1 when nothing was
            // escaped. Otherwise the extra increment makes escape - i - 1 count the compacted
            // bytes; for "a\nb" that is 3.
            if (ch == '"') {
              if (escape > 0) {
                ++escape;
              }
              this.pos = tp;
              this.token[0] = 'R';
              this.token[1] = i;
              this.token[2] = (escape>0?escape:tp)-i-1;
              this.token[3] = hash;
              return 329;
            } else if (ch == '\\') {
              if (escape == 0) {
                escape = tp-1;
              }
              byte ch2 = src[tp++];
              int ch3 = ch2=='n'?'\n':
                                ch2=='t'?'\t':
                                  ch2=='b'?'\b':
                                    ch2=='r'?'\r':ch2=='f'?'\f':ch2=='\\'?'\\':ch2=='\''?'\'':ch2=='"'?'"':0;
              byte ch4 = 0;
              // An octal escape takes up to three digits (two when the first is above 3); any
              // other escape letter not listed above decodes to a double quote.
              if (ch3==0 && ch2>='0' && ch2<='7'){
                ch3 = ch2 - '0';
                for (int n = (ch2<='3'?1:2); n < 3 && src[tp]>='0' && src[tp]<='7'; n++) {
                  ch3 = (ch3<<3) + (src[tp++] - '0');
                }
                // above 127 the char goes in as the platform charset writes it, as source text does
                if (ch3 > 127) {
                  byte[] b = String.valueOf((char)ch3).getBytes();
                  System.arraycopy(b, 0, src, escape, b.length-1);
                  escape += b.length-1;
                  ch3 = b[b.length-1];
                }
              } else if (ch3==0){
                ch3 = '\"';
              }
              ch4 = (byte)ch3;
              // The hash sums the decoded byte and the escape letter, so it depends on how the
              // literal is spelled, not only on its value; plain bytes add their unsigned value.
              hash+=ch4;
              src[escape++] = ch4;
              hash += ch2;
            } else {
              hash += (ch&0xFF);
              if (escape > 0) {
                src[escape++] = ch;
              }
            }
          }
        }
        default:
          {
            int start = tp - 1;
            // isWord holds only for the first segment: only that segment is hashed and looked up
            // as a keyword. isDimRefs turns on once whitespace is found around a dot, and from
            // then on wi is where later bytes are copied.
            boolean isWord = true;
            boolean isDimRefs = false;
            int wi = start;
            int dots = 0;
            // A byte that cannot start a name is dropped and scanning goes on.
            if (!(c=='_' || (c>='A'&&c<='Z') || (c>='a'&&c<='z') || c<0)) {
              continue scan; /* unknown character is skipped */
            }
            hash = 0;
            int wend;
            for(;;) {
              int wp = tp - 1;
              do {
                if (isWord) {
                  hash += c & 0xFF;
                } else if (isDimRefs) {
                  src[wi++] = (byte)c;
                }
                c = src[tp++];
              } while (c=='_' || (c>='A'&&c<='Z') || (c>='a'&&c<='z') || (c>='0'&&c<='9') || c<0);
              if (isWord) {
                // keywordTable.get gives a positive code when the first segment is a keyword.
                // Literal keywords, type names and modifiers are then turned into tokens, with a
                // type descriptor or a flag bit in token[0].
                int wcounter = keywords.keywordTable.get(src, wp, tp-wp-1, hash);
                if (wcounter>0) {
                  /* keyword */
                  pos = tp - 1;
                  if (wcounter == 287) {
                    token[0] = 76;
                    return 329;
                  }
                  if (wcounter == 302 || wcounter == 272) {
                    /* boolean literal */
                    token[0] = 'Z';
                    token[2] = wcounter == 302 ? 1 : 0;
                    return 329;
                  }
                  /* primitive type descriptor */
                  int type = wcounter==258?'Z':
                               wcounter==260?'B':
                                 wcounter==293?'S':
                                   wcounter==282?'I':
                                     wcounter==284?'J':
                                       wcounter==263?'C':
                                         wcounter==275?'F':
                                           wcounter==269?'D':
                                             wcounter==304?'V':0;
                  if (type != 0) {
                    token[0] = type;
                    return 282;
                  }
                  /* modifier access flag */
                  int flags = wcounter==291?1:
                                wcounter==290?4:
                                  wcounter==289?2:
                                    wcounter==294?8:
                                      wcounter==257?1024:
                                        wcounter==273?16:
                                          wcounter==285?256:
                                            wcounter==297?32:
                                              wcounter==301?128:
                                                wcounter==305?64:0;
                  if (flags != 0) {
                    token[0] = flags;
                    return 291;
                  }
                  if (wcounter == 281) {
                    token[0] = 76;
                    return 60;
                  }
                  return wcounter;
                }
              }
              // wend is one past the byte that ended the segment, so wend - start - 1 is the
              // length of a single name.
              wend = tp;
              for (; c==' ' || c=='\t' || c=='\r' || c=='\n'; c = src[tp++]) {
                if (c=='\n') {
                  ++nl;
                }
              }
              // Whitespace before a non-dot byte is consumed, and pos ends on that byte.
              if (c!='.'){
                break;
              }
              dots++;
              isWord = false;
              // tp - wend > 0 means whitespace lay before the dot. From then
              // on, the dot and later segments are copied down into source from wi, so the text
              // read back through token[1] and token[2] drops the skipped whitespace.
              if (!isDimRefs && tp - wend > 0) {
                /* from this position symbols will be compacted */
                isDimRefs = true;
                wi = wend - 1;
              }
              if (isDimRefs) {
                src[wi++] = (byte)c;
              }
              for (c = src[tp++]; c==' ' || c=='\t' || c=='\r' || c=='\n'; c = src[tp++]) {
                if (c=='\n') {
                  ++nl;
                }
              }
              // whitespace after the dot: the later segments are copied down behind it
              if (!isDimRefs && tp - wend > 1) {
                isDimRefs = true;
                wi = wend;
              }
              // A '.*' ending returns 338 with the name before the dot: for 'a.*' the length is 3
              // - 0 - 2 = 1, and pos ends after the star.
              if (c=='*') {
                token[1] = start;
                token[2] = ((isDimRefs?wi+1:tp)-start-2);
                pos = tp;
                return 338;
              }
              // A dot not followed by a name start abandons the whole reference and resumes
              // scanning.
              if (!(c=='_' || (c>='A'&&c<='Z') || (c>='a'&&c<='z') || c<0)) {
                continue scan;
              }
            }
            pos = (tp - 1);
            if (isWord) {
              token[0] = 336/* identifier */;
            } else {
              token[0] = 337/* dot separated reference */;
              // The dot count sits in the upper half: 'a.b.c' gives 337 | 2<<16.
              token[0] |= dots<<16;
            }
            token[1] = start;                                  /* token[1] - ptr to the string */
            // With compaction the length is that of the copied text: 'a . b' is rewritten to 'a.b'
            // at start and gets length 3 + 1 - 0 - 1 = 3.
            token[2] = (isDimRefs?wi+1:wend)-start-1;          /* token[2] - string size */
            token[3] = hash; /* symbol's hash */
            return 336;
          }
        }
      }
    } catch (java.lang.ArrayIndexOutOfBoundsException ex) {
      // Reading past the sentinel space is the normal end: the failing c = src[tp++] has already
      // raised tp, so a clean end leaves tp two past fileSize. Any other overrun, such as an
      // unterminated string, means the file ended inside a token.
      if (tp-2 == fileSize) {/* stop scanning */
        return -1;
      } else {
        throw new Error("Unexpected end of "+name+" at line "+nl);
      }
    }
    
  }/* !getToken() */

  /**
   * Called with pos just past an '='. It writes the '=' offset and its line at where[pos] and
   * where[pos+1], then scans to the ',' or ';' that ends the initializer at depth zero. That
   * offset goes in where[pos+2] and the cursor is left on it.
   */
  void skipExpression(int[] where, int pos) {
    Asserts.check(where != null && pos >= 0, "info != null && offset >= 0");
    // Depth counts parentheses and braces together, so in 'x = f(a, b);' the comma at depth 1 is
    // passed and the scan stops at the semicolon.
    int indicies = 0;
    byte c;
    int p;
    byte[] src = this.source;
    where[pos++] = this.pos - 1;
    where[pos++] = this.nl;
    p = this.pos;
    int line = this.nl;
    Asserts.check(source[p-1] == '=', "src[p-1] == '='");
    for(;;){
      c = src[p++];
      if (c == '{' || c == '(') {
        ++indicies;
      } else if (c == '}'/* )*/ || c ==/* ( */')'){
        --indicies;
      } else if (c == '/') {
        // Unlike skipBlock, p is left alone when no comment begins, so the byte after the slash is
        // still examined.
        int i = skipComment(p);
        if (i != p) {
          p = i;
        }
      } else if (c == '\'' || c =='\"') {
        byte ch2 = c;
        for(;;) {
          c = src[p++];
          if (c == ch2/* "'" */) {
            break;
          } else if (c == '\\'/* 0x5c */) {
            ++p;
          }
        }
      } else if (c == 0x2c/* , */|| c == ';') {
        if (indicies==0) {
          where[pos] = p - 1;
          this.pos = p - 1;
          // Same line accounting as skipBlock: local newlines are added here, while those inside
          // comments were already added by skipComment.
          this.nl += line - where[pos-1];
          break;
        }
      } else {
        if (c=='\n') {
          ++line;
        }
      }
    }
  }

  /* Reads the source code.
   * @param filename name of the source code
   */
  void read(String filename) throws IOException {
    Asserts.check(filename != null, "filename != null");
    FileInputStream in = new FileInputStream(filename);
    // available() supplies the size used for the buffer, which gets one extra byte.
    this.fileSize = in.available();
    source = new byte[fileSize+1];
    in.read(source);
    // The trailing space lets lookahead reads such as src[tp] after the last byte succeed and act
    // as whitespace. It also puts the end-of-input exception at the offset getToken expects.
    source[fileSize] = (byte)' ';
    name = filename;
    pos = 0;
    in.close();
  }

  /**
   * Prints path and then size bytes of src from pos, decoded with the platform charset, on one
   * line; a start offset and length as left in token[1] and token[2] fit these arguments.
   */
  static void printSegment(String path, byte[] src, int pos, int size) {
    System.out.print(path);
    String segment = new String(src, pos, size);
    System.out.println(segment);
  }

}
