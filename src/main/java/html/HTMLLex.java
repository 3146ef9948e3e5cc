/*
 * Turns an HTML byte stream into token codes, one per getToken call, by running a state machine
 * over a growable byte buffer. The bytes of the latest token lie between head and curPos and can
 * be read through getString, getFirstWord, getLength and the index helpers until the next getToken
 * call commits them. Tag names and character references are matched through the static keywords
 * table, and reserve maps codes back to text. Whitespace is collapsed and references are rewritten
 * in place. Comments and unrecognized tags are consumed without producing a token, and getRow and
 * getColumn track the position. A stream must be set through setStream before getToken is called.
 */
package html;

import guitools.toolkit.IntStack;

import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * A tag yields its code, then 257 for an attribute name before '=', 61 for the '=', 258 for the
 * value, 259 for a word without '=', and 62 for the closing '>'. Text between tags yields 260, and
 * end of input yields UNKNOWN. For example <a href="x">hi</a> gives 362 "<a", 257 "href", 61, 258
 * "x", 62, 260 "hi", 363 "</a>".
 */
public class HTMLLex implements HTMLToken {

    /**
     * Returned at end of input and by lookups that find nothing. It is also kept in token to mean
     * that the rest of a tag is being skipped.
     */
    public static final int UNKNOWN = -1;
    
    /**
     * The reverse of keywords (code to text), plus codes that no keyword produces;
     * HTMLNode.toString reads it.
     */
    public static final Hashtable reserve = new Hashtable();

    /**
     * Opening tags are stored without '>' because attributes may follow, and closing tags are
     * stored with it. All keys are lower case because lookupKeyword lower-cases the buffered text
     * before looking it up.
     */
    public static final Hashtable keywords = new Hashtable();

    static {
        // Character References
        keywords.put("&nbsp;", new Integer(' '));
        // A reference maps to its character, which getToken writes as one byte over the '&'.
        // &nbsp; maps to 32, which getToken returns as a token of its own.
        keywords.put("&lt;", new Integer('<'));
        keywords.put("&gt;", new Integer('>'));
        keywords.put("&quot;", new Integer('"'));
        keywords.put("&amp;", new Integer('&'));
        // HTML
        keywords.put("<html", new Integer(261));
        keywords.put("</html>", new Integer(262));
        // HEADER
        keywords.put("<head", new Integer(263));
        keywords.put("</head>", new Integer(264));
        keywords.put("<title", new Integer(265));
        keywords.put("</title>", new Integer(266));
        keywords.put("<meta", new Integer(267));
        // BODY
        keywords.put("<body", new Integer(268));
        keywords.put("</body>", new Integer(269));
        keywords.put("<div", new Integer(270));
        keywords.put("</div>", new Integer(271));
        keywords.put("<center", new Integer(272));
        keywords.put("</center>", new Integer(273));
        // INLINE TEXT
        keywords.put("<span", new Integer(274));
        keywords.put("</span>", new Integer(275));
        // EXTENDED INLINE TEXT
        keywords.put("<h1", new Integer(276));
        keywords.put("<h2", new Integer(277));
        keywords.put("<h3", new Integer(278));
        keywords.put("<h4", new Integer(279));
        keywords.put("<h5", new Integer(280));
        keywords.put("<h6", new Integer(281));
        keywords.put("</h1>", new Integer(282));
        keywords.put("</h2>", new Integer(283));
        keywords.put("</h3>", new Integer(284));
        keywords.put("</h4>", new Integer(285));
        keywords.put("</h5>", new Integer(286));
        keywords.put("</h6>", new Integer(287));
        keywords.put("<address", new Integer(288));
        keywords.put("</address>", new Integer(289));
        // BASIC TEXT
        keywords.put("<bdo", new Integer(290));
        keywords.put("</bdo>", new Integer(291));
        keywords.put("<em", new Integer(292));
        keywords.put("</em>", new Integer(293));
        keywords.put("<strong", new Integer(294));
        keywords.put("</strong>", new Integer(295));
        keywords.put("<dfn", new Integer(296));
        keywords.put("</dfn>", new Integer(297));
        keywords.put("<code", new Integer(298));
        keywords.put("</code>", new Integer(299));
        keywords.put("<samp", new Integer(300));
        keywords.put("</samp>", new Integer(301));
        keywords.put("<kbd", new Integer(302));
        keywords.put("</kbd>", new Integer(303));
        keywords.put("<var", new Integer(304));
        keywords.put("</var>", new Integer(305));
        keywords.put("<cite", new Integer(306));
        keywords.put("</cite>", new Integer(307));
        keywords.put("<abbr", new Integer(308));
        keywords.put("</abbr>", new Integer(309));
        keywords.put("<blockquote", new Integer(310));
        keywords.put("</blockquote>", new Integer(311));
        keywords.put("<q", new Integer(312));
        keywords.put("</q>", new Integer(313));
        keywords.put("<sub", new Integer(314));
        keywords.put("</sub>", new Integer(315));
        keywords.put("<sup", new Integer(316));
        keywords.put("</sup>", new Integer(317));
        keywords.put("<p", new Integer(318));
        keywords.put("</p>", new Integer(319));
        keywords.put("<br", new Integer(320));
        keywords.put("<pre", new Integer(321));
        keywords.put("</pre>", new Integer(322));
        keywords.put("<ins", new Integer(323));
        keywords.put("</ins>", new Integer(324));
        keywords.put("<del", new Integer(325));
        keywords.put("</del>", new Integer(326));
        // LISTS
        keywords.put("<ul", new Integer(327));
        keywords.put("</ul>", new Integer(328));
        keywords.put("<ol", new Integer(329));
        keywords.put("</ol>", new Integer(330));
        keywords.put("<li", new Integer(331));
        keywords.put("</li>", new Integer(332));
        keywords.put("<dl", new Integer(333));
        keywords.put("</dl>", new Integer(334));
        keywords.put("<dt", new Integer(335));
        keywords.put("</dt>", new Integer(336));
        keywords.put("<dd", new Integer(337));
        keywords.put("</dd>", new Integer(338));
        keywords.put("<dir", new Integer(339));
        keywords.put("</dir>", new Integer(340));
        keywords.put("<menu", new Integer(341));
        keywords.put("</menu>", new Integer(342));
        // TABLES
        keywords.put("<table", new Integer(343));
        keywords.put("</table>", new Integer(344));
        keywords.put("<caption", new Integer(345));
        keywords.put("</caption>", new Integer(346));
        keywords.put("<thead", new Integer(347));
        keywords.put("</thead>", new Integer(348));
        keywords.put("<tfoot", new Integer(349));
        keywords.put("</tfoot>", new Integer(350));
        keywords.put("<tbody", new Integer(351));
        keywords.put("</tbody>", new Integer(352));
        keywords.put("<colgroup", new Integer(353));
        keywords.put("</colgroup>", new Integer(354));
        keywords.put("<col", new Integer(355));
        keywords.put("<tr", new Integer(356));
        keywords.put("</tr>", new Integer(357));
        keywords.put("<th", new Integer(358));
        keywords.put("</th>", new Integer(359));
        keywords.put("<td", new Integer(360));
        keywords.put("</td>", new Integer(361));
        // LINKS
        keywords.put("<a", new Integer(362));
        keywords.put("</a>", new Integer(363));
        keywords.put("<link", new Integer(364));
        // IMAGES
        keywords.put("<base", new Integer(365));
        keywords.put("<img", new Integer(366));
        // OBJECTS
        keywords.put("<object", new Integer(367));
        keywords.put("</object>", new Integer(368));
        keywords.put("<param", new Integer(369));
        // STYLE
        keywords.put("<applet", new Integer(370));
        keywords.put("</applet>", new Integer(371));
        keywords.put("<map", new Integer(372));
        keywords.put("</map>", new Integer(373));
        keywords.put("<area", new Integer(374));
        keywords.put("<style", new Integer(375));
        keywords.put("</style>", new Integer(376));
        // PREFORMATTED TEXT
        keywords.put("<listing", new Integer(377));
        keywords.put("</listing>", new Integer(378));
        keywords.put("<xmp", new Integer(379));
        keywords.put("</xmp>", new Integer(380));
        keywords.put("<tt", new Integer(381));
        keywords.put("</tt>", new Integer(382));
        keywords.put("<i", new Integer(383));
        keywords.put("</i>", new Integer(384));
        keywords.put("<b", new Integer(385));
        keywords.put("</b>", new Integer(386));
        keywords.put("<u", new Integer(387));
        keywords.put("</u>", new Integer(388));
        keywords.put("<s", new Integer(389));
        keywords.put("</s>", new Integer(390));
        keywords.put("<strike", new Integer(391));
        keywords.put("</strike>", new Integer(392));
        keywords.put("<big", new Integer(393));
        keywords.put("</big>", new Integer(394));
        keywords.put("<small", new Integer(395));
        keywords.put("</small>", new Integer(396));
        keywords.put("<font", new Integer(397));
        keywords.put("</font>", new Integer(398));
        keywords.put("<basefont", new Integer(399));
        keywords.put("<hr", new Integer(400));
        // FRAMES
        keywords.put("<frameset", new Integer(401));
        keywords.put("</frameset>", new Integer(402));
        keywords.put("<frame", new Integer(403));
        keywords.put("<noframes", new Integer(404));
        keywords.put("</noframes>", new Integer(405));
        keywords.put("<iframe", new Integer(406));
        keywords.put("</iframe>", new Integer(407));
        // ALPHANUMERIC FORMS
        keywords.put("<form", new Integer(408));
        keywords.put("</form>", new Integer(409));
        keywords.put("<input", new Integer(410));
        keywords.put("<isindex", new Integer(411));
        keywords.put("<button", new Integer(412));
        keywords.put("</button>", new Integer(413));
        keywords.put("<select", new Integer(414));
        keywords.put("</select>", new Integer(415));
        keywords.put("<optgroup", new Integer(416));
        keywords.put("</optgroup>", new Integer(417));
        keywords.put("<option", new Integer(418));
        keywords.put("</option>", new Integer(419));
        keywords.put("<textarea", new Integer(420));
        keywords.put("</textarea>", new Integer(421));
        keywords.put("<label", new Integer(422));
        keywords.put("</label>", new Integer(423));
        keywords.put("<fieldset", new Integer(424));
        keywords.put("</fieldset>", new Integer(425));
        keywords.put("<legend", new Integer(426));
        keywords.put("</legend>", new Integer(427));
        // SCRIPTS
        keywords.put("<script", new Integer(428));
        keywords.put("</script>", new Integer(429));
        keywords.put("<noscript", new Integer(430));
        keywords.put("</noscript>", new Integer(431));
        // COMMENTS
        keywords.put("<!", new Integer(434));
        keywords.put("->", new Integer(433));
        
        // <comment is returned as a normal tag, but token keeps 436 afterwards, so getToken
        // discards the following bytes until it has collected "</comment>".
        keywords.put("<comment", new Integer(436));
        keywords.put("</comment>", new Integer(437));

        // Builds the reverse map by pairing each value with the key enumerated at the same step;
        // Hashtable's keys and elements walk its table in the same order.
        Enumeration keys = keywords.elements();
        Enumeration tags = keywords.keys();
        while (keys.hasMoreElements())
            reserve.put(keys.nextElement(), tags.nextElement());

        // Codes that no keyword produces: 260 text, 257 attribute name, 258 attribute value, and
        // the comment markers. Code 259 has no entry.
        reserve.put(new Integer(260), "<text>");
        reserve.put(new Integer(257), "<attribute>");
        reserve.put(new Integer(258), "<value>");
        reserve.put(new Integer(UNKNOWN), "<end of file>");
        reserve.put(new Integer(432), "<!--");
        reserve.put(new Integer(433), "->");
        reserve.put(new Integer(434), "<!");
        reserve.put(new Integer(435), ">");
        reserve.put(new Integer(436), "<comment");
        reserve.put(new Integer(437), "</comment>");
    }

    /**
     * Values of state, which persist between getToken calls so a call can resume in the middle of
     * a tag. COMMENT and COMMENT0 count the dashes after "<!", TKEND marks "</", ATRVAL marks a
     * quoted value, ATRVAL0 an unquoted value, and NBSP a pending &nbsp; space.
     */
    public static final int INITIAL = 0;
    public static final int COMMENT = 1;
    public static final int COMMENT0 = 2;
    public static final int TKBEGIN = 3;
    public static final int ATTRIBUTE = 4;
    public static final int EQUALS = 5;
    public static final int ATRVAL = 6;
    public static final int ATRVAL0 = 7;
    public static final int TKEND = 8;
    public static final int AMPERSAND = 9;
    public static final int NBSP = 10;

    public static final int BUFFER = 512;

    /**
     * Holds the current token from head to curPos, followed by read-ahead bytes up to head +
     * length. head + length never exceeds buffer.length.
     */
    private byte[] buffer = new byte[BUFFER];
    private int head;
    private int length;
    private int curPos;
    private boolean eof;
    private InputStream in;

    /**
     * Bytes read on the current line, counting a newline before that value is pushed to
     * lineLengths. unread and deleteCurrent adjust it.
     */
    private int column;
    private IntStack lineLengths = new IntStack();

    private int state;
    /**
     * Code of the last token, and also a mode carried into later calls: UNKNOWN skips to the next
     * '>', and 432, 434 and 436 make getToken discard comment bytes.
     */
    private int token;

    /**
     * Steps back one byte within the current token so that getByte reads it again. The newline's
     * entry in lineLengths is not removed here, so the newline case in getToken pops it before
     * unreading.
     */
    private boolean unread() {
        if (curPos > head) {
            curPos--;
            if (column > 0)
                column--;
            return true;
        } else
            return false;
    }

    /**
     * Deletes a range of bytes by moving the later buffered bytes left. The range is first clamped
     * so that it starts no earlier than head and fits the buffered length.
     */
    private void removeRange(int start, int length) {
        if (length > this.length)
            length = this.length;
        if (start < head) {
            length += start - head;
            start = head;
        } else if (start + length > head + this.length)
            length = this.length - start;
        if (length <= 0)
            return;
        System.arraycopy(buffer, start + length, buffer, start,
            head + this.length - (start + length));
        // Callers pass ranges that end at curPos, so curPos moves back by exactly the removed
        // count. For example, "&lt;" starting at p leaves curPos at p + 1 once '<' has been
        // written at p.
        if (start < curPos)
            curPos -= (curPos - start);
        this.length -= length;
    }

    /**
     * Commits the previous token first, so the accessors describe only the token just returned.
     * Bytes are consumed one at a time until some case returns. Several cases unread the current
     * byte so that it becomes the first byte of the next token.
     */
    public int getToken() throws IOException {
        commitToken();
        while (true) {
            // Checks the flag rather than b, since a data byte 0xFF also reads as -1.
            byte b = getByte();
            if (eof) {
                // Pending text, including an unfinished reference, becomes a last 260 token, and
                // the next call finds nothing left. Bytes of an unfinished tag or value are
                // dropped, and UNKNOWN is returned after the stream is closed.
                if ((state == INITIAL || state == AMPERSAND) && head < curPos) {
                    state = UNKNOWN;
                    return 260;
                } else {
                    in.close();
                    return UNKNOWN;
                }
            }
            // skip the rest of an unrecognized tag
            if (token == UNKNOWN) {
                if ((char)b == '>') {
                    token = 0;
                    state = INITIAL;                        
                }
                commitToken();                    
            } else
            // inside a comment
            if ( (token == 432) || (token == 436) || (token == 434)   ){
                    switch ((char)b) {
                        // Only in <comment mode can '<' start the closing tag; in the other modes
                        // it is discarded.
                        case '<':
                            if (token == 436)
                                state = TKBEGIN;
                            else {
                                commitToken();                            
                                state = INITIAL;
                            }
                            break;
                        // A '/' right after that '<' moves to TKEND, so the next bytes collect as
                        // "</comment" instead of being committed.
                        case '/':
                            if (state == TKBEGIN)
                                state = TKEND;
                            else {
                                state = INITIAL;
                                commitToken();
                            }
                            break;
                        // Ends a mode. "<!--" ends only when '-' came just before the '>', as in
                        // "-->". "<!" ends at any '>'. <comment ends only when the collected text
                        // is "</comment>" in any letter case. Any other '>' is discarded.
                        case '>':
                            if (token == 432) {
                                // comment ends with ->
                                if (curPos - head > 1 && byteAt(curPos - 2) == '-') {
                                    token = 433;
                                    state = INITIAL;
                                }
                            } else if (token == 434) {
                                token = 435;
                                state = INITIAL;
                            } else if (state == TKEND && lookupKeyword() == 437) {
                                token = 437;
                                state = INITIAL;
                            } else
                                state = INITIAL;
                            commitToken();                            
                            break;
                        // In "<!--" mode, '-' stays uncommitted so that a following '>' can see it
                        // through byteAt. In "<!" mode, two dashes move COMMENT to COMMENT0 and
                        // then switch to 432, so "<!--" opens a dash comment while "<!DOCTYPE
                        // ...>" ends at its '>'.
                        case '-':
                            if (token == 434) {
                                if (state == COMMENT)
                                    state=COMMENT0;
                                else if (state == COMMENT0) {
                                    token = 432;
                                    state = INITIAL;
                                }
                                commitToken();                                                        
                            }
                            break;                                
                        // Other bytes are discarded and a partial "<!-" or "</" is abandoned,
                        // except while the "</comment" name collects in TKEND.
                        default:
                            if (state!=TKEND) {
                                state = INITIAL;
                                commitToken();                                
                            }
                    }
            } else
                switch ((char)b) {
                    // Tabs then follow the space rules of the current state; unread also takes
                    // back the column that getByte added.
                    case '\t':
                        // reread the tab as a space
                        setByte(curPos - 1, (byte)' ');
                        unread();
                        break;
                    case '\n':
                        switch (state) {
                            // Together with the space case, this shrinks a run such as " \n  " to
                            // one space: a newline after a space is removed, and any other newline
                            // is overwritten.
                            case INITIAL:
                                // a line break becomes a single space
                                if (curPos - head > 1 && buffer[curPos - 2] == ' ')
                                    deleteCurrent();
                                else
                                    buffer[curPos - 1] = ' ';
                                break;
                            // A newline ends the tag name the same way a space does. column is
                            // restored from the popped line length before unread, and reading the
                            // newline again pushes it again, so lineLengths stays balanced. For
                            // "<br\n" at the start of a line, the pop gives 4 and unread leaves 3.
                            case TKBEGIN:
                                column = lineLengths.pop();
                                if (curPos - head > 1) {
                                    unread();
                                    token = lookupKeyword();
                                    if (token == UNKNOWN) {
                                        state = INITIAL;
                                        commitToken();
                                    } else {
                                        state = ATTRIBUTE;
                                        return token;
                                    }
                                } else {
                                    unread();
                                    state = INITIAL;
                                }
                                break;
                            case ATRVAL0:
                                if (curPos - head > 1) {
                                    state = ATTRIBUTE;
                                    deleteCurrent();
                                    return 258;
                                }
                                deleteCurrent();
                                break;
                            case NBSP:
                                deleteCurrent();
                                state = INITIAL;
                                return ' ';
                            default:
                                deleteCurrent();
                        }
                        break;
                    case ';':
                        if (state == AMPERSAND) {
                            // The nearest '&' before the ';' starts the reference, so in "a&b&lt;"
                            // the reference starts at the second '&'.
                            int pos = lastIndexOf((byte)'&');
                            if (byteAt(pos + 1) == '#') {
                                try {
                                    // The digits lie between "&#" and ';'. For "&#65;" at pos p,
                                    // curPos is p + 5 and the length is 5 - 3 = 2, giving 65. A
                                    // parse failure or a number that is no character leaves the
                                    // reference text unchanged.
                                    token = parseCharCode(pos + 2, curPos - pos - 3);
                                    // The first bytes of the reference are overwritten and the
                                    // rest removed. 133 takes three bytes, which fits because
                                    // "&#133;" is six bytes long. Other characters are written in
                                    // the default charset that getString decodes; their bytes fit
                                    // too, e.g. "&#8217;" (seven bytes) becomes three in UTF-8.
                                    if (token == 133) {
                                        setByte(pos++, (byte)'.');
                                        setByte(pos++, (byte)'.');
                                        setByte(pos++, (byte)'.');                                
                                    } else if (token == 145 || token == 146) {
                                        setByte(pos++, (byte)'\'');                                
                                    } else {
                                        byte[] bytes = new String(Character.toChars(token)).getBytes();
                                        for (int i = 0; i < bytes.length; i++)
                                            setByte(pos++, bytes[i]);
                                    }
                                    removeRange(pos, curPos - pos);
                                    // Reset because a character code such as 432, e.g. from
                                    // "&#432;", left in token would switch the next bytes into
                                    // comment handling.
                                    token = 0;
                                } catch (IllegalArgumentException nfe) {
                                }
                            } else {
                                // Named references are looked up including '&' and ';', so "&lt;"
                                // becomes '<'.
                                token = lookupKeyword(pos, curPos - pos);
                                if (token != UNKNOWN) {
                                    setByte(pos++, (byte)token);
                                    removeRange(pos, curPos - pos);
                                    // &nbsp; becomes a separate ' ' token. The space is unread,
                                    // and state NBSP makes the next read return it as 32 without
                                    // merging it with nearby spaces. Text before it is returned
                                    // first, e.g. "a&nbsp;b" gives 260 "a", then 32 " ".
                                    if (token == ' ') {
                                        unread();
                                        state = NBSP;             
                                        if (curPos > head) {
                                            return 260;
                                        }
                                        continue;
                                    }                                    
                                } else {
                                    // Retries without the '&'. When this also misses, token
                                    // becomes 0 rather than UNKNOWN, which would start skipping to
                                    // the next '>'; text such as "a & b;" then stays as written.
                                    pos++;
                                    token = lookupKeyword(pos, curPos - pos);
                                    if (token != UNKNOWN) {
                                        setByte(pos - 1, (byte)token);
                                        removeRange(pos, curPos - pos);
                                    } else
                                        token = 0;
                                }
                            }
                            state = INITIAL;
                        }
                        break;
                    // References are recognized only in text, so an '&' inside a tag or an
                    // attribute value is kept as written.
                    case '&':
                        if (state == INITIAL)
                            state = AMPERSAND;
                        break;
                    // Text gathered so far is returned as 260 with the '<' unread, so the tag
                    // starts on an empty token in the next call. In other states, '<' restarts tag
                    // reading without returning anything.
                    case '<':
                        if ((state == INITIAL || state == AMPERSAND) && curPos - head > 1) {
                            unread();
                            return 260;
                        } else
                            state = TKBEGIN;
                        break;
                    case ' ':
                        switch (state) {
                            // A space ends the tag name. "< " on its own is kept as text;
                            // otherwise the space is removed and "<name" is looked up. A known tag
                            // returns its code and moves on to attributes. An unknown tag is
                            // committed, and token UNKNOWN skips the rest up to and including the
                            // '>'.
                            case TKBEGIN:
                                if (curPos - head == 1)
                                    state = INITIAL;
                                else {
                                    deleteCurrent();
                                    token = lookupKeyword();
                                    if (token == UNKNOWN) {
                                        state = INITIAL;
                                        commitToken();                        
                                    } else {
                                        state = ATTRIBUTE;
                                        return token;
                                    }
                                }
                                break;
                            case INITIAL:
                                if (curPos - head > 1 && byteAt(curPos - 2) == ' ')
                                    deleteCurrent();
                                break;
                            // Spaces between attributes are removed. A word with no '=' is
                            // returned as 259 when more than one byte remains, e.g. "checked" in
                            // "<input checked disabled>".
                            case ATTRIBUTE:
                                deleteCurrent();
                                if (curPos - head > 1)
                                    return 259;
                                break;
                            case ATRVAL0:
                                if (curPos - head > 1) {
                                    state = ATTRIBUTE;
                                    deleteCurrent();
                                    return 258;
                                } else {
                                    commitToken();                                                            
                                }
                                break;
                            case NBSP:
                                state = INITIAL;
                                return ' ';
                        }
                        break;
                    // The name is returned as 257 without the '='. With state EQUALS, the next
                    // call reads the '=' again and returns it on its own as 61.
                    case '=':
                        if (state == ATTRIBUTE) {
                            unread();
                            state = EQUALS;
                            return 257;
                        } else if (state == EQUALS)
                            return '=';
                        break;
                    case '/':
                        // A '/' right after '<' makes this a closing tag, whose keyword includes
                        // the final '>'. A '/' later in the name is dropped, so "<br/" reads as "<br".
                        if (state == TKBEGIN) {
                            if (curPos - head == 2)
                                state = TKEND;
                            else
                                deleteCurrent();
                        }
                        break;
                    // Only the exact text "<!" enters comment mode. It is committed, so the
                    // comment bytes start from an empty token.
                    case '!':
                        if (state == TKBEGIN) {
                            if (lookupKeyword() == 434) {
                                token = 434;
                                state = COMMENT;
                                commitToken();
                            }
                        }
                        break;                        
                    // After an opening tag name, an attribute or a value, the '>' is unread so
                    // that the pending token is returned first and the next call returns '>' on
                    // its own as 62.
                    case '>':
                        switch (state) {
                            case INITIAL:
                            case EQUALS:
                                state = INITIAL;
                                return '>';
                            case ATTRIBUTE:
                                unread();
                                state = INITIAL;
                                if (curPos - head > 0)
                                    return 259;
                                break;
                            // An unknown tag is dropped whole: getByte takes the unread '>' back,
                            // and commitToken discards "<name>".
                            case TKBEGIN:
                                state = INITIAL;
                                unread();
                                token = lookupKeyword();
                                if (token != UNKNOWN)
                                    return token;
                                else {
                                    getByte();
                                    commitToken();
                                    token = 0;
                                }
                                break;
                            case TKEND:
                                state = INITIAL;
                                token = lookupKeyword();
                                if (token != UNKNOWN)
                                    return token;
                                token = 0;
                                commitToken();
                                break;
                            case ATRVAL:
                            case ATRVAL0:
                                state = INITIAL;
                                unread();
                                return 258;
                        }
                        break;
                    case '"':
                        switch (state) {
                            // commitToken drops the opening quote together with any spaces read
                            // since the '='.
                            case EQUALS:
                                commitToken();
                                state = ATRVAL;
                                break;
                            case ATRVAL:
                                // A non-empty value loses its closing quote and is returned as
                                // 258; for "" only the quote is committed away.
                                if (curPos - head > 1) {
                                    state = ATTRIBUTE;
                                    deleteCurrent();
                                    return 258;
                                }
                                commitToken();
                                break;
                        }
                        break;
                    default:
                        if (state == EQUALS) {
                            state = ATRVAL0;
                        }
                }
        }
    }

    /**
     * Gives a byte of the current token that comes before the one just read, or -1 outside that
     * range, so callers can look back without bounds checks.
     */
    private byte byteAt(int pos) {
        if ((pos < head) || (pos >= curPos - 1))
            return -1;
        else
            return buffer[pos];
    }

    private int lookupKeyword() {
        return lookupKeyword(head, curPos - head);
    }

    /**
     * Drops the first byte of the current token by moving head forward; returns false when the
     * token is empty.
     */
    public boolean backward() {
        if (head < curPos) {
            head++;
            length--;
            return true;
        } else
            return false;
    }

    /**
     * Resets positions and state only when a stream was set before, and shrinks a grown buffer
     * back to BUFFER bytes. The new stream is read when getToken first needs bytes.
     */
    public void setStream(InputStream in) {
        if (this.in != null) {
            if (buffer.length > BUFFER)
                buffer = new byte[BUFFER];
            head = 0;
            length = 0;
            curPos = 0;
            eof = false;
            column = 0;
            lineLengths.clear();
            state = INITIAL;
            token = 0;
        }
        this.in = in;
    }

    /**
     * Decodes the current token with the platform default charset; the text is valid only until
     * the next getToken call.
     */
    public String getString() {
	if (head < curPos)
		return new String(buffer, head, curPos - head);
	else
		return "";
    }

    /**
     * Lower-cases the bytes so that matching ignores case, e.g. "<TABLE" finds 343. A range
     * outside the current token gives -1.
     */
    private int lookupKeyword(int at, int len) {
        if (at >= head && at + len <= curPos) {
            String keyword = new String(buffer, at, len);
            Integer tag = (Integer)keywords.get(keyword.toLowerCase());
            if (tag != null)
                return tag.intValue();
        } 
        return -1;
    }

    /**
     * Returns the current token up to its first space, e.g. "a b" gives "a", or the whole token
     * when it has no space.
     */
    public String getFirstWord() {
	    int i = indexOf((byte)' ');
	    if (i == -1)
	        i = curPos;
	    if (head < i)
	        return new String(buffer, head, i - head);
	    else 
	        return "";
    }
    
    /**
     * getByte calls this only when every buffered byte has been consumed; it sets eof when the
     * stream returns -1.
     */
    private void read() {
        try {
            // The token fills the whole buffer, so head is 0 and copying from 0 keeps the token in
            // place. The buffer grows by BUFFER bytes, and the new buffer is kept only when bytes
            // arrive.
            if (length == buffer.length) {
                byte[] newBuffer = new byte[buffer.length + BUFFER];
                System.arraycopy(buffer, 0, newBuffer, 0, length);
                int x = in.read(newBuffer, length, BUFFER);
                if (x != -1) {
                    length += x;
                    buffer = newBuffer;
                } else {
                    eof = true;
                }
            } else {
                if (head != 0) {
                    if (head < buffer.length)
                        System.arraycopy(buffer, head, buffer, 0, length);
                    curPos -= head;
                    head = 0;
                }                    
                int x = in.read(buffer, length, buffer.length - length);
                if (x != -1)
                    length += x;
                else {
                    eof = true;
                }                        
            }
        } catch (Throwable e) {
            // IOExceptions and runtime errors from the stream propagate unchanged, although read
            // declares no exceptions.
            throw sneakyThrow(e);
        }
    }

    public int indexOf(byte b) {
        return indexOf(b, head);
    }
    
    /**
     * Positions are absolute buffer indexes, comparable with getHead. A start outside the current
     * token gives -1.
     */
    public int indexOf(byte b, int from) {
        if ((from < head) || (from >= curPos))
            return -1;
        for (int i = from; i < curPos; i++)
            if (buffer[i] == b)
                return i;
        return -1;
    }
    
    private void setByte(int pos, byte b) {
        if (pos >= head && pos < curPos)
            buffer[pos]=b;
    }

    /**
     * Refills the buffer when all buffered bytes have been read, and returns -1 with eof set when
     * no more bytes arrive.
     */
    private byte getByte() {
        if (curPos == head + length) {
            read();
            if (eof)
                return -1;
        }
        // Carriage returns are removed from the buffer, so "\r\n" reads as a single "\n" and a
        // lone '\r' disappears. At the token start, head just moves past the '\r'. The recursive
        // call then reads the following byte.
        if (buffer[curPos] == '\r') {
            if (curPos > head)
                System.arraycopy(buffer, curPos + 1, buffer, curPos,
                    head + length - curPos - 1);
            else {
                head++;
                curPos++;
            }            
            length--;
            return getByte();
        }
        column++;
        if (buffer[curPos] == '\n') {
            lineLengths.push(column);
            column = 0;
        }
        return buffer[curPos++];
    }

    /**
     * Discards the bytes read so far by moving head to curPos; length keeps only the read-ahead
     * count.
     */
    private void commitToken() {
        length -= curPos - head;
        head = curPos;
    }

    public int lastIndexOf(byte b) {
        return lastIndexOf(b, curPos - 1);
    }
    
    /**
     * A line counts once a byte of it has been read: after "ab\nc" the row is 2, and after "ab\n"
     * it is 1.
     */
    public int getRow() {
	return lineLengths.getSize() + (column == 0 ? 0 : 1);
    }
    
    public int lastIndexOf(byte b, int from) {
        if ((from < head) || (from >= curPos))
            return -1;
        for (int i = from; i >= head; i--)
            if (buffer[i] == b)                                    
                return i;
        return -1;
    }

    /**
     * A leading 'x' or 'X' selects base 16, so "&#x41;" and "&#65;" both give 65. An empty or
     * non-numeric range throws NumberFormatException, which is an IllegalArgumentException and is
     * caught by getToken.
     */
    private int parseCharCode(int at, int len) {
	if (at < head || at + len > curPos)
            throw new NumberFormatException("out of buffer range");
	char c = (char)buffer[at];
        boolean hex = c == 'x' || c == 'X';
        return Integer.parseInt(new String(buffer, hex ? at + 1 : at, hex ? len - 1 : len),
            hex ? 16 : 10);
    }
    

    public int getHead() {
	return head;
    }

    /**
     * Removes the byte just read and moves the later buffered bytes left; it has no effect on an
     * empty token.
     */
    private void deleteCurrent() {
        if (curPos > head) {
            // A removed newline still counts as a line for getRow; only its recorded length drops
            // by one.
            if (column == 0 && buffer[curPos - 1] == '\n') {
                column = lineLengths.pop() - 1;
                lineLengths.push(column);
                column = 0;
            }
            if (curPos < head + length)
                System.arraycopy(buffer, curPos, buffer, curPos - 1,
                    head + length - curPos);
            length--;
            curPos--;
        }
    }

    public int getLength() {
	return curPos - head;
    }

    public int getColumn() {
	return column + 1;
    }

    // rethrows any throwable without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, so no throws clause is needed, and
        // the unchecked cast has no run-time check, so the original throwable is thrown as it is.
        throw (T) thrown;
    }
 }
