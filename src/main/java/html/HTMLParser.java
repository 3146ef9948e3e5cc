/*
 * Builds an in-memory document from HTML tokens: the lexer supplies tokens, and the loop turns
 * them into a chain of HTMLNode objects that starts at an HTMLBaseFont root. While it builds, it
 * measures text, spaces and images with AWT font metrics so that open tables can be told their
 * minimum and preferred cell widths. Each new node is given the previously created node, temp, in
 * its constructor. Three stacks carry state between tokens: formatStack gives currentFont() the
 * innermost open font node, tableStack holds the HTMLTable objects being sized, and openNodes lets
 * closing tokens unwind open table, row and cell nodes.
 */
package html;

import java.awt.FontMetrics;
import java.awt.Toolkit;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Stack;

public class HTMLParser implements HTMLToken {
    /**
     * Root of the tree from the latest parse call, replaced on each call; currentFont() also falls
     * back to it when no font node is open.
     */
    private HTMLBaseFont root;
    /**
     * Passed to HTMLImage.getImage and to the image's getWidth call when an image has no usable
     * numeric width.
     */
    HTMLBrowser browser;
    /**
     * One lexer is reused across parse calls; setStream points it at each new input before the
     * loop reads tokens.
     */
    HTMLLex lexer = new HTMLLex();
    /**
     * Base URL used to load images whose width must be measured from the image itself.
     */
    URL url;

    public HTMLParser(HTMLBrowser browser) {
        this.browser = browser;
    }

    /*******************************************************************
     *   Call lex to get the HTML elements and convert the retrieved doc
     *   into an in-memory structure.
     *
     *   Parameter: The base URL
     *                      The stream containing the HTML doc
     *   Returns:   The root of the resulted HTML Document tree
     ******************************************************************/
    public HTMLBaseFont parse(URL url, InputStream is) throws IOException {
        // Stored before the loop runs, because the image-width branch of the loop reads it.
        this.url = url;
        // A fresh root on each call keeps later parses from changing a tree that an earlier call
        // already returned.
        root = new HTMLBaseFont();
        lexer.setStream(is);
        parse();
        return root;
    }

    private Stack formatStack; // these stacks (including the tableStack below) are
                               // used for handling the processing of nested elements
    private Stack tableStack;
    /**
     * Holds each HTMLTable and the nodes made by tokens 356, 358 and 360 while they are open.
     * Closing tokens pop this stack back to the nearest table or row entry.
     */
    private Stack openNodes;

    private void parse() throws IOException {
        // Set up stacks for format elements, opened-unclosed tables, and
        // opened-but-unclosed table nodes.
        formatStack = new Stack();
        // The stacks are recreated on each parse, so an unclosed table or font from an earlier
        // document does not carry over.
        tableStack = new Stack();
        openNodes = new Stack();

        // temp is always the node created last; it starts at root and is passed to the next node's
        // constructor, which chains the nodes in document order.
        HTMLNode node, temp = root;
        // A value of 1 means nothing has been written since the last block-level token, so a
        // leading space on the next text is collapsed.
        int newline = 1;
        // The last text node since the last reset. The code checks whether it ended in a space and
        // sets its trailing width when the next text joins onto it.
        HTMLText str = null;
        String attr = null;
        int token;
        FontMetrics fm = null;
        // Width totals for the current table cell. maxTdWidth is the widest piece that cannot
        // wrap, and preferredTableWidth is the width if everything sits on one line. pendingTh is
        // added to the next measured width and then cleared. All three go back to 0 on most
        // structural tokens.
        int preferredTableWidth = 0;
        int maxTdWidth=0;
        int pendingTh = 0;

        while(true){
            // The lexer accessors used below (getString, getHead, getLength, indexOf,
            // getFirstWord) refer to this token.
            token = lexer.getToken();
            switch (token) {
                // Token -1 ends the stream. The final node is chained after temp. If a table is
                // still open, the innermost one also gets the node as a child. The method then
                // returns.
                case -1: // we're done, append a final "EOF" node to the tree
                    node=new HTMLNode(token,temp);
                    if (!tableStack.isEmpty())
                        ((HTMLTable)tableStack.pop()).addChild(node);
                    return;
                case 32: // white space
                    // A run of whitespace tokens becomes one HTMLSpace: each further token adds
                    // one to count instead of creating a node.
                    if(temp.token==token){
                        ((HTMLSpace)temp).count++;
                    }else{
                        // A new space node takes the font that is current at this moment and
                        // clears the joining state and cell widths.
                        temp=new HTMLSpace(temp);
                        ((HTMLSpace)temp).font=currentFont().getFont();
                        newline=0;
                        str=null;
                        maxTdWidth=0;
                        preferredTableWidth=0;
                        pendingTh=0;
                    }
                    if(!tableStack.isEmpty()){
                        // Inside a table, the space run counts as one unbreakable piece: the width
                        // of ' ' times count, plus pendingTh. For example, a 4-pixel space with
                        // count 3 gives 12, and the table receives 12 as both minimum and
                        // preferred width.
                        maxTdWidth=Toolkit.getDefaultToolkit().getFontMetrics(((HTMLSpace)temp).font).charWidth(' ')
                                *((HTMLSpace)temp).count+pendingTh;
                        pendingTh=0;
                        ((HTMLTable)tableStack.peek()).updateCellWidth(maxTdWidth, maxTdWidth);
                    }
                    break;
                case 257:
                    // Remembered until the matching 258 value token arrives. Names are lowercased;
                    // values are kept as written, e.g. a file name or the list label "A".
                    attr=lexer.getString().toLowerCase();
                    break;
                case 258:
                    // The value goes to temp, the node created most recently, so attribute tokens
                    // must arrive before any further node is created.
                    temp.setProperty(attr, lexer.getString());
                    attr = null;
                    break;
                case 259:
                    // An attribute with no value is stored with the string "true".
                    temp.setProperty(lexer.getString().toLowerCase(), "true");
                    break;
                case 260:{
                    // When the text token begins with a space, it is collapsed against what came
                    // before. At a line start, or after text that ended in a space, a lone space
                    // is dropped with continue, and no node is made. A longer token is first
                    // passed back through lexer.backward().
                    if(lexer.indexOf((byte)' ')==lexer.getHead()){
                        if(lexer.getLength()==1){
                            if(newline!=0 || (str!=null&&str.text.charAt(str.text.length()-1)==' '))continue;
                        }else{
                            if(newline!=0 || (str!=null&&str.text.charAt(str.text.length()-1)==' ')){
                                lexer.backward();
                            }
                        }
                    }
                    HTMLFont curFont=currentFont();

                    // If the previous text ended without a space and this one starts without one,
                    // the two form a single word. The previous node records the width of this
                    // token's first word and the line height, ascent plus descent, as its trailing
                    // size.
                    if(str!=null && str.text.charAt(str.text.length()-1)!=' ' && lexer.indexOf((byte)' ')!=lexer.getHead()){
                        fm= Toolkit.getDefaultToolkit().getFontMetrics(curFont.getFont());
                        str.trailingWidth=fm.stringWidth(lexer.getFirstWord());
                        str.trailingHeight=fm.getAscent()+fm.getDescent();
                        // update the width of this cell
                        if(!tableStack.isEmpty()){
                            // The joined word cannot wrap, so its width adds to the current
                            // unbreakable width. When the trailing width is zero, the run restarts
                            // from pendingTh, and the preferred width becomes the previous text's
                            // full width.
                            if(str.trailingWidth > 0)
                            {
                                maxTdWidth += str.trailingWidth;
                            }else{
                                maxTdWidth = pendingTh;
                                preferredTableWidth = fm.stringWidth(str.text);
                            }
                            pendingTh = 0;
                        }
                    }else if(!tableStack.isEmpty()){
                        // A new run starts inside a table. fm is fetched here as well because the
                        // word-measuring loop below needs it.
                        maxTdWidth = pendingTh;
                        pendingTh = 0;
                        preferredTableWidth = 0;
                        fm= Toolkit.getDefaultToolkit().getFontMetrics(curFont.getFont());
                    }

                    str=new HTMLText(lexer.getString(),temp,str != null && str.trailingWidth > 0);//the previous string has a valid trailingWidth
                    newline=0;
                    str.font=curFont.getFont();// assign a font for "str"
                    temp = str;
                    // if the lexer is in a table, we need to update the cell width wherever possible
                    if(!tableStack.isEmpty() && ((HTMLNode)openNodes.peek()).token!=343){
                        // maxTdWidth grows to the widest single word. For words of 10 and 15
                        // pixels in "ab cde", it becomes at least 15, while preferredTableWidth
                        // adds the width of the whole string.
                        String [] result = getFirstWord(str.text);
                        int width = fm.stringWidth(result[0]);
                        if (width > maxTdWidth)
                        {
                            maxTdWidth = width;
                        }
                        while (result[1] != null)   // more words follow
                        {
                            result = getFirstWord(result[1]);
                            width = fm.stringWidth(result[0]);
                            if (width > maxTdWidth)
                            {
                                maxTdWidth = width;
                            }
                        }
                        preferredTableWidth += fm.stringWidth(str.text);

                        ((HTMLTable)tableStack.peek()).updateCellWidth(maxTdWidth, preferredTableWidth);
                    }
                }break;
                case 62:
                    // Token 62 ends a start tag, after its attributes have been set on temp, so
                    // the action depends on the node just created.
                    switch (temp.token) {
                        case 343:
                            ((HTMLTable)temp).updateProperties();
                            break;

                        case 358:
                        case 360:
                            // Nodes from tokens 358 and 360 begin a new cell, so the width totals
                            // restart.
                            if(!tableStack.isEmpty())preferredTableWidth=maxTdWidth=0;
                            break;

                        case 366:
                            if (!tableStack.isEmpty() &&  ((HTMLNode)openNodes.peek()).token != 343)
                            {
                                // A numeric width attribute is used directly. If it is absent or
                                // not a number, the width comes from the loaded image. For
                                // example, width="120" raises maxTdWidth to at least 120 and adds
                                // 120 to the preferred width.
                                String width = temp.getProperty("width");
                                int widthInt = 0;
                                if(width!=null)
                                    try{
                                        widthInt = Integer.parseInt(width);
                                    }catch(NumberFormatException e){
                                        width = null;
                                    }
                                if(width==null)
                                    widthInt = ((HTMLImage)temp).getImage(url, browser).getWidth(browser);

                                if (widthInt > maxTdWidth)
                                    maxTdWidth = widthInt;
                                preferredTableWidth = preferredTableWidth + widthInt;

                                ((HTMLTable)tableStack.peek()).updateCellWidth(maxTdWidth, preferredTableWidth);
                            }
                            break;
                    }break;

                // These tokens set newline and then fall through to the group below, which breaks
                // text joining, resets the widths and adds a plain node.
                case 268:
                case 272:
                case 318:
                case 327:
                case 329:
                case 333:
                case 339:
                case 341:
                        newline = 1;
                case 261:
                case 263:
                case 265:
                case 267:
                case 270:
                case 274:
                case 345:
                case 367:
                case 370:
                case 372:
                case 374:
                case 400:
                    str=null;
                    preferredTableWidth=maxTdWidth=pendingTh=0;
                    temp=new HTMLNode(token,temp);
                    break;

                case 262:
                case 264:
                case 266:
                case 269:
                case 271:
                case 273:
                case 275:
                case 311:
                case 319:
                case 328:
                case 330:
                case 332:
                case 334:
                case 336:
                case 338:
                case 340:
                case 342:
                case 346:
                case 368:
                case 371:
                case 373:
                    // This group ends the current line and run, then falls through to plain node
                    // creation.
                    newline=1;
                    str=null;
                    preferredTableWidth=maxTdWidth=pendingTh=0;
                case 315:
                case 317:
                case 363:
                case 376:
                case 402:
                case 405:
                case 407:
                case 409:
                case 413:
                case 415:
                case 417:
                case 419:
                case 421:
                case 423:
                case 425:
                case 427:
                case 429:
                case 431:
                case 314:
                case 316:
                case 362:
                case 364:
                case 365:
                case 369:
                case 375:
                case 401:
                case 403:
                case 404:
                case 406:
                case 408:
                case 410:
                case 411:
                case 412:
                case 414:
                case 416:
                case 418:
                case 420:
                case 422:
                case 424:
                case 426:
                case 428:
                case 430:
                    // Tokens from 315 onward reach this point without touching newline, str or the
                    // widths, so text on both sides still forms one run.
                    temp=new HTMLNode(token,temp);
                    break;

                case 276:
                case 277:
                case 278:
                case 279:
                case 280:
                case 281:{
                    // Tokens 276 to 281 open a font with style bit 1 and a size counted down from
                    // the end of HTMLFont.fontSizes. With 7 entries, 276 gives size 6 and 281
                    // gives size 1.
                    HTMLFont font=new HTMLFont(currentFont(),token,temp);
                    font.style|=1;
                    font.properties.put("size",
                            Integer.toString(HTMLFont.fontSizes.length-(token-276)-1));
                    temp=font;
                    formatStack.push(temp); // The format stack is changed.
                }break;

                case 282:
                case 283:
                case 284:
                case 285:
                case 286:
                case 287:
                    // These tokens end the line and fall through to the closing group below.
                    newline=1;
                    str=null;
                    preferredTableWidth=maxTdWidth=pendingTh=0;
                case 289:
                case 293:
                case 295:
                case 297:
                case 299:
                case 301:
                case 303:
                case 305:
                case 307:
                case 322:
                case 378:
                case 380:
                case 382:
                case 384:
                case 386:
                case 388:
                case 390:
                case 392:
                case 394:
                case 396:
                case 398:
                    temp=new HTMLNode(token,temp);
                    // Closing tokens pop whatever font node is on top, whichever token opened it,
                    // and pop nothing when the stack is empty.
                    if(!formatStack.isEmpty())formatStack.pop();
                    break;

                case 288:
                case 292:
                case 296:
                case 306:
                case 383:{
                    // These open a font that inherits the current one and sets style bit 2. The
                    // font becomes current through formatStack until a closing token pops it.
                    HTMLFont font=new HTMLFont(currentFont(),token,temp);
                    font.style|=2;
                    temp=font;
                    formatStack.push(temp); // The format stack is changed
                }break;

                case 294:
                case 385:
                {
                    HTMLFont font=new HTMLFont(currentFont(),token,temp);
                    // These two tokens set style bit 1 on an inherited font.
                    font.style|=1;
                    temp=font;
                    formatStack.push(temp); // The format stack is changed
                }break;

                case 298:
                case 300:
                case 304:{
                    // HTMLSfw nodes take the current font and are pushed like any other font node.
                    temp=new HTMLSfw(currentFont(),token,temp);
                    formatStack.push(temp); // The format stack is changed
                }break;

                case 302:{
                    // Sets style bit 1 and the MonoSpaced face together.
                    HTMLFont font=new HTMLFont(currentFont(),token,temp);
                    font.style|=1;
                    font.properties.put("face","MonoSpaced");
                    temp=font;
                    formatStack.push(temp); // the format stack is changed
                }break;

                case 310:
                case 331:
                case 335:
                case 337:
                    if(!tableStack.isEmpty()){
                        int a = 40;
                    }
                    // These tokens break text joining and reset the widths like a block start, but
                    // they leave newline unchanged.
                    str = null;
                    preferredTableWidth = maxTdWidth = pendingTh = 0;
                    temp = new HTMLNode(token,temp);
                    break;

                case 320:
                    // Same reset as the group above, for this single token.
                    str=null;
                    preferredTableWidth=maxTdWidth=pendingTh=0;
                    temp=new HTMLNode(token,temp);
                    break;

                case 321:
                case 377:
                case 379:
                case 381:{
                    // Switches the face to MonoSpaced without setting a style bit.
                    HTMLNode prefont=new HTMLFont(currentFont(),token,temp);
                    prefont.properties.put("face","MonoSpaced");
                    temp=prefont;
                    formatStack.push(temp); // The format stack is changed
                }break;

                case 343:
                    {
                    // The table is pushed on both stacks. Its openNodes entry marks the boundary
                    // where row and cell unwinding stops.
                    newline=1;
                    str=null;
                    preferredTableWidth=maxTdWidth=pendingTh=0;// set table width to initial condition
                    temp = new HTMLTable(temp);
                    tableStack.push(temp);
                    openNodes.push(temp);
                }break;

                case 344:
                    newline=1;
                    str=null;
                    preferredTableWidth=maxTdWidth=pendingTh=0;
                    temp=new HTMLNode(token,temp);
                    // The closing node is added to the innermost table as a child. openNodes is
                    // then unwound through that table's entry, and any open 358 cell gets a 359
                    // node and a formatStack pop so that font nesting stays balanced.
                    if(!tableStack.isEmpty())
                        ((HTMLTable)tableStack.pop()).addChild(temp);
                    while(!openNodes.isEmpty()){
                        node = (HTMLNode) openNodes.peek();
                        if(node.token == 343){
                            openNodes.pop();
                            break;
                        }
                        if(node.token == 358){
                            temp=new HTMLNode(359,temp);
                            if(!formatStack.isEmpty())formatStack.pop();
                        }
                        openNodes.pop();
                    }
                    break;

                case 356:
                    // Outside a table this token is ignored and creates no node. Inside one, the
                    // table starts a new row, and open cells are closed up to the previous row
                    // entry, which is removed, or up to the table entry, which stays.
                    if (!tableStack.isEmpty())
                    {
                        newline = 1;
                        str = null;
                        preferredTableWidth = maxTdWidth = pendingTh = 0;
                        temp = new HTMLNode(token,temp);
                        ((HTMLTable)tableStack.peek()).newTr();
                        while (!openNodes.isEmpty())
                        {
                            node = (HTMLNode)openNodes.peek();
                            if (node.token == 343)break;
                            if (node.token == 356)
                            {
                                openNodes.pop();
                                break;
                            }
                            if(node.token == 358)
                            {
                                temp = new HTMLNode(359, temp);
                                if(!formatStack.isEmpty())formatStack.pop();
                            }
                            openNodes.pop();
                        }
                        openNodes.push(temp);
                    }
                    break;

                case 357:
                    // Unwinds the same way as the row token above, but it always runs and then
                    // adds a node even when no table is open.
                    while (!openNodes.isEmpty())
                    {
                        node = (HTMLNode)openNodes.peek();
                        if (node.token == 343)break;
                        if (node.token == 356)
                        {
                            openNodes.pop();
                            break;
                        }
                        if(node.token == 358)
                        {
                            temp = new HTMLNode(359, temp);
                            if(!formatStack.isEmpty())formatStack.pop();
                        }
                        openNodes.pop();
                    }
                    newline = 1;
                    str = null;
                    preferredTableWidth = maxTdWidth = pendingTh = 0;
                    temp = new HTMLNode(token,temp);
                    break;

                case 358:
                    // A 358 cell closes any earlier open cell in the same row, stopping at the row
                    // or table entry. It then opens a font with style bit 1 on both stacks and
                    // registers itself with the table through FieldInfo.
                    if (!tableStack.isEmpty())
                    {
                        while (!openNodes.isEmpty())
                        {
                            node = (HTMLNode) openNodes.peek();
                            if (node.token == 343 || node.token == 356)break;
                            if(node.token == 358)
                            {
                                temp = new HTMLNode(359,temp);
                                if(!formatStack.isEmpty())formatStack.pop();
                            }
                            openNodes.pop();
                        }
                        temp = new HTMLFont(currentFont(),token,temp);
                        ((HTMLFont)temp).style|=1;
                        formatStack.push(temp);
                        openNodes.push(temp);

                        newline = 1;
                        str = null;
                        preferredTableWidth = maxTdWidth = pendingTh = 0;
                        ((HTMLTable)tableStack.peek()).addFieldInfo(new FieldInfo(temp));
                    }
                    break;

                case 359:
                    // Non-358 entries are discarded until a 358 is found. Only then is the closing
                    // node added and the font popped. If a row or table entry comes first, no node
                    // is created.
                    while (!openNodes.isEmpty())
                    {
                        node = (HTMLNode) openNodes.peek();
                        if (node.token == 343 || node.token == 356)break;
                        if (node.token != 358)
                        {
                            openNodes.pop();
                            continue;
                        }
                        temp = new HTMLNode(token,temp);
                        if(!formatStack.isEmpty())formatStack.pop();
                        openNodes.pop();
                        break;
                    }
                    newline = 1;
                    str = null;
                    preferredTableWidth = maxTdWidth = pendingTh = 0;
                    break;

                case 360:
                    // Handled like a 358 cell, but it creates a plain node and pushes nothing on
                    // formatStack.
                    if (!tableStack.isEmpty())
                    {
                        while (!openNodes.isEmpty())
                        {
                            node = (HTMLNode) openNodes.peek();
                            if (node.token == 343 || node.token == 356)break;
                            if(node.token == 358)
                            {
                                temp = new HTMLNode(359,temp);
                                if(!formatStack.isEmpty())formatStack.pop();
                            }
                            openNodes.pop();
                        }
                        temp = new HTMLNode(token,temp);
                        openNodes.push(temp);

                        newline = 1;
                        str = null;
                        preferredTableWidth = maxTdWidth = pendingTh = 0;
                        ((HTMLTable)tableStack.peek()).addFieldInfo(new FieldInfo(temp));
                    }
                    break;

                case 361:
                    // Unwinds until it closes one 358 cell, which gets a 359 node, or removes a
                    // 361 entry, stopping early at a row or table entry. The 361 node is added
                    // afterward in every case.
                    while (!openNodes.isEmpty())
                    {
                        node = (HTMLNode) openNodes.peek();
                        if (node.token == 343 || node.token == 356)break;
                        if(node.token == 358)
                        {
                            temp = new HTMLNode(359,temp);
                            if(!formatStack.isEmpty())formatStack.pop();
                            openNodes.pop();
                            break;
                        }
                        if(node.token == 361)
                        {
                            openNodes.pop();
                            break;
                        }
                        openNodes.pop();
                    }
                    newline = 1;
                    str = null;
                    preferredTableWidth = maxTdWidth = pendingTh = 0;
                    temp = new HTMLNode(token,temp);
                    break;

                case 366:
                    // The image's width is measured later, in the 62 handler, once its attributes
                    // are known.
                    str = null;
                    preferredTableWidth = maxTdWidth = pendingTh = 0;
                    temp = new HTMLImage(temp);
                    break;

                case 387:{
                    HTMLFont font=new HTMLFont(currentFont(),token,temp);
                    // Style bit 4 on an inherited font.
                    font.style|=4;
                    temp=font;
                    formatStack.push(temp); // The format stack is changed
                }break;

                case 389:
                case 391:{
                    HTMLFont font=new HTMLFont(currentFont(),token,temp);
                    // Style bit 8 on an inherited font.
                    font.style|=8;
                    temp=font;
                    formatStack.push(temp); // The format stack is changed
                }break;

                case 393:
                    // HTMLBig and HTMLSmall are built from the current font and pushed so that
                    // following text uses them.
                    temp=new HTMLBig(currentFont(),temp);
                    formatStack.push(temp); // The format stack is changed
                    break;

                case 395:
                    temp=new HTMLSmall(currentFont(),temp);
                    formatStack.push(temp); // The format stack is changed
                    break;

                case 397:
                    // This font node only inherits the current font; its attributes arrive in
                    // later tokens.
                    temp=new HTMLFont(currentFont(),token,temp);
                    formatStack.push(temp); // The format stack is changed
                    break;

                case 399:
                    // Unlike the other font nodes, HTMLBaseFont is not given currentFont(); it is
                    // still pushed and becomes current.
                    temp=new HTMLBaseFont(temp);
                    formatStack.push(temp); // The format stack is changed
                    break;

                // Tokens with no case here produce no node.
                default:
                    break;
            }
        }
    }

    /**
     * Splits text at its first space after dropping at most one leading space, returning the word
     * and the remainder, or null when nothing follows. For example, "ab cd" gives {"ab","cd"}, and
     * " ab " gives {"ab", null}. Because charAt(0) is called first, an empty string throws
     * StringIndexOutOfBoundsException. With two inner spaces, "a  b" gives {"a"," b"}, and the
     * next call strips that leading space.
     */
    public static String[] getFirstWord(String text)
    {
               String [] result = new String[2];
               // skip a leading space
           if (text.charAt(0)==' ')
          text = text.substring(1);
               int index = text.indexOf(' ');
                if (index == -1)
                       {
                           result[0] = text;
                           result[1] = null;
                       }
                       else
                       {
                result[0] = text.substring(0, index);
                if (index == text.length() - 1)
                    result[1] = null;
                else
                    result[1] = text.substring(index + 1);
               }
        return result;
    }

    /**
     * The innermost open font node, or root when none is open. Every new text and space node takes
     * its font from here.
     */
    private HTMLFont currentFont(){
        if(formatStack.size()>0) return (HTMLFont)formatStack.peek();
        else return root;
    }
}
