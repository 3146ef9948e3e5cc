/*
 * Builds a document tree from an RTF token stream by recursive descent: rtf() parses the outermost
 * destination through dest(), startDest() and body(), then post-processes every field destination
 * it collected. While parsing, the parser tracks a chain of current objects (root dest, doc,
 * section, paragraph, chr run) plus a current object for props, and routes keywords to them by id
 * or by an owner code. Braced groups and nested destinations save and restore this state on two
 * stacks, so each pushChrFmt or pushState must be matched by its pop. Fixed-depth token lookahead
 * picks between grammar alternatives, and its recorded attempts feed the expected-token lists of
 * parse errors.
 */
package jet.textobj.rtf;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Stack;
import java.util.Vector;

import jet.textobj.ChrObj;
import jet.textobj.DLLBufable;
import jet.textobj.DocObj;
import jet.textobj.Field;
import jet.textobj.FieldDest;
import jet.textobj.Kwd;
import jet.textobj.KwdObj;
import jet.textobj.NormalFieldImpl;
import jet.textobj.Obj;
import jet.textobj.ObjTmpl;
import jet.textobj.ParObj;
import jet.textobj.PictDest;
import jet.textobj.RtfDest;
import jet.textobj.SecObj;
import jet.util.CharBuf;

/**
 * Parses an RTF stream into a tree of text objects rooted at an RtfDest.
 */


public class RTFParser implements RTFParserConstants
{
    /**
     *  The file name
     */
    String filename;

    /**
     * Options for decoding fields
     */
    Vector fieldOptions;

    /**
     * The stream given to the constructor; closed after parsing only when this parser opened it.
     */
    private InputStream inputStream;
    /**
     * Set by the File and path constructors after they delegate to the stream constructor.
     */
    private boolean ownsStream;


    static final int WARNING = 2, INFO = 4;
    boolean isIgnore;           // the flag last passed to adjustKwdTokens

    RtfDest rtfDest = null;             // the root dest
    DocObj docObj = null;               // the doc obj in root dest
    ParObj currentPar = null;
    SecObj currentSec = null;
    ChrObj currentChr = null;           // the chr obj into which we are adding keywords and text
    Obj currentObj = null;              // the obj whose props we are adding to
    Obj lastObj = null;                 // the last obj we added
    Obj tabDefObj = null;               // the last tabdef we added
    /**
     * Holds one saved chrfmt per open plain brace group; pushChrFmt pushes and popChrFmt pops, so
     * the two must balance.
     */
    Stack chrFmtStack = new Stack();
    Stack stateStack = new Stack();     // a stack containing the following state in order: (currentObj,
    // chrfmtobj, tabdefobj, currentpar)

    Vector fieldDests = null;    // the vector of FieldDests

    /**
     * CREATE OR CHANGE STATE AS REQUIRED BY SPECIFIC KEYWORD.
     */
    void applyKwdToken(KwdToken kwdToken) {
        Obj parObj;

        // Only the ids listed below change state; any other ACTION id has no effect here. parObj
        // briefly keeps the object being finished so its owner can be given to the replacement.
        switch (kwdToken.getId()) {
            case 630:                                         // paragraph break
                // Handing off the pending chr before adding the keyword keeps it ahead of the
                // break in the par.
                if (currentChr.isAdded())       // add current chr
                {
                    addToOwner(currentChr);
                }

                currentPar.add(makeKwdObj(kwdToken));    // add a keyword object to par
                addToOwner(currentPar);           // add the current par to its owner
                parObj = currentPar;
                // The new par and chr are shallow clones of the finished ones, re-owned so the
                // next text lands under the new par within the same section.
                currentPar = (ParObj) currentPar.shallowClone();        // new par object
                currentPar.setOwner(parObj.getOwner());                 // new par owned by sec
                currentChr = (ChrObj) currentChr.shallowClone();
                currentChr.setOwner(currentPar);
                break;

            case 631:
                // par fmt reset to default
                getParFmt().resetAllToDef();
                break;

            case 691:
                // chr fmt reset to default
                getChrFmt().resetAllToDef();
                break;

            case 833:                                         // section break
                if (currentChr.isAdded())       // add current chr
                {
                    addToOwner(currentChr);
                }

                // Unlike a paragraph break, the par is handed off only when it reports isAdded;
                // then the keyword closes the section and sec, par and chr are all replaced by
                // clones, each owned by the one above it.
                if (currentPar.isAdded())       // add current par
                {
                    addToOwner(currentPar);
                }

                currentSec.add(makeKwdObj(kwdToken));    // add a keyword object to sec
                addToOwner(currentSec);           // add the current sec to its owner
                parObj = currentSec;
                currentSec = (SecObj) currentSec.shallowClone();        // new sec object
                currentSec.setOwner(parObj.getOwner());                 // new sec owned by doc
                currentPar = (ParObj) currentPar.shallowClone();        // new par object
                currentPar.setOwner(currentSec);
                currentChr = (ChrObj) currentChr.shallowClone();
                currentChr.setOwner(currentPar);
                break;

            case 834:
                // sec fmt reset to default
                getSecFmt().resetAllToDef();
                break;

            // Ends the current chr run if it reports isAdded and appends the keyword to the par
            // without closing the par.
            case 895:
                if (currentChr.isAdded())        // add current chr
                {
                    parObj = currentChr;
                    addToOwner(currentChr);
                    currentChr = (ChrObj) currentChr.shallowClone();    // new chr
                    currentChr.setOwner(parObj.getOwner());             // new chr is owned by current par
                }

                currentPar.add(makeKwdObj(kwdToken));    // add a keyword object to par
                break;

            // Both ids start a new tabdef, which becomes tabDefObj so later owner-12 props in
            // addProp land on it. It is stored on the first match of: currentObj's tabdefs prop,
            // currentObj itself if it has a tabdef prop, or the par format's tabdefs.
            case 896:
            case 931:
                // create a new tabdef
                tabDefObj = ObjTmpl.makeInst("tabdef");
                tabDefObj.addProp(kwdToken);             // set the kwd token in tabdef

                if (currentObj.hasProp("tabdefs"))       // current obj holds a tabdefs prop
                {
                    currentObj.getObjValue("tabdefs").addProp(tabDefObj);
                } else if (currentObj.hasProp("tabdef")) // currentObj must be a tabdefs obj
                {
                    currentObj.addProp(tabDefObj);
                } else                             // add tabdef to parfmt's tabdefs prop
                {
                    getParFmt().getObjValue("tabdefs").addProp(tabDefObj);
                }

                break;
        }
    }

    /**
     * SET THE OWNER OF OBJ TO BE OWNED BY THE RESPECTIVE OBJ BASED ON OWNER
     */
    void setOwner(int owner, Obj obj) {
        // Codes 0 to 11 map to the parser's current objects and formats; code 2 uses lastObj, the
        // last object made from an OBJKWD. Codes 12 and 13, which addProp accepts, throw
        // IllegalArgumentException here.
        switch (owner) {
            case 0:
                obj.setOwner(null);
                break;

            case 1:
                obj.setOwner(currentObj);
                break;

            case 2:
                obj.setOwner(lastObj);
                break;

            case 3:
                obj.setOwner(rtfDest);
                break;

            case 4:
                obj.setOwner(docObj);
                break;

            case 5:
                obj.setOwner(currentSec);
                break;

            case 6:
                obj.setOwner(currentPar);
                break;

            case 7:
                obj.setOwner(currentChr);
                break;

            case 8:
                obj.setOwner(getDocFmt());
                break;

            case 9:
                obj.setOwner(getSecFmt());
                break;

            case 10:
                obj.setOwner(getParFmt());
                break;

            case 11:
                obj.setOwner(getChrFmt());
                break;

            default:
                throw new IllegalArgumentException("unknown owner type" + " " + owner);
        }
    }

    /**
     * Parses a run of items until the next token cannot start one; that token, normally the
     * closing RBRACE, is left for the caller. Each pass handles one text run, keyword, object
     * keyword, nested destination or plain group, recursing for groups.
     */
    public final void body() throws ParseException {
        Pcdata txt;
        Obj o, chrObj;
        KwdToken tok;

        while (true) {
            // jj_ntk caches the next token's kind; -1 means it must be fetched with jj_ntk().
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case SEMICOLON:
                case TEXT: {
                    // pcdata joins consecutive TEXT and SEMICOLON tokens into one Pcdata.
                    txt = pcdata();

                    // if currentObj is a chr, then add a chrs obj to currentChr
                    if (currentObj instanceof DLLBufable) {
                        o = makeCharsObj(txt);
                        // A chr reporting isAdded is handed off and replaced by a clone with the
                        // same owner before the text goes in; the same step recurs throughout the
                        // class wherever new content is about to join currentChr.
                        if (currentChr.isAdded())          // if current chr has been added
                        {
                            chrObj = currentChr;
                            addToOwner(currentChr);
                            currentChr = (ChrObj) currentChr.shallowClone();
                            currentChr.setOwner(chrObj.getOwner());
                        }
                        currentChr.add(o);
                    } else {                                                  // a prop
                        currentObj.addProp(txt);
                    }
                    break;
                }

                case KWD:
                    tok = (KwdToken) jj_consume_token(KWD);

                    // A keyword may carry several types and each check is independent, so an
                    // ACTION that is also a PROP is both applied and stored, except the tab ids
                    // that addPropIfNotTab skips.
                    if (tok.isType(Kwd.ACTION)) {
                        applyKwdToken(tok);
                    }

                    if (tok.isType(Kwd.PROP))// if token type is a prop...
                    {
                        addPropIfNotTab(tok);          // then add it to state
                    }

                    if (tok.isType(Kwd.SYMBOL))  // token is a symbol token
                    {
                        addSymbolChar(tok);            // then add symbol to current chr
                    }

                    break;

                case OBJKWD:
                    tok = (KwdToken) jj_consume_token(OBJKWD);

                    // Object keywords create a fresh object from a template by the keyword's name,
                    // hook it to the owner its code selects, and make it lastObj so owner-2 props
                    // that follow go to it.
                    o = ObjTmpl.makeInst(tok.getName());              // make the object
                    setOwner(tok.getOwner(), o);                      // set the object's owner
                    addToOwner(o);                                    // add the object to its owner
                    lastObj = o;

                    if (tok.isType(Kwd.PROP))    // if token type is a prop...
                    {
                        if (tok.hasOwner(7)) {
                        }
                        addProp(tok);
                    }
                    break;

                default:
                    // Records that choice point 2 was reached at this token; if parsing fails
                    // here, generateParseException uses the record to list its expected kinds.
                    errorPositions[2] = jj_gen;
                    // LBRACE followed by DEST opens a destination; any other LBRACE is a plain
                    // group.
                    if (checkLookahead1(2)) {
                        dest();
                    } else {
                        switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                            case LBRACE: {
                                jj_consume_token(LBRACE);

                                // A plain group saves the char format so formatting set inside the
                                // braces is dropped when popChrFmt restores it at the closing
                                // brace. An empty group {} skips body().
                                pushChrFmt();
                                // group
                                switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                                    case SEMICOLON:
                                    case TEXT:
                                    case LBRACE:
                                    case KWD:
                                    case OBJKWD:
                                        body();
                                        break;

                                    default:
                                        errorPositions[1] = jj_gen;
                                        break;
                                }
                                jj_consume_token(RBRACE);
                                popChrFmt();
                                break;
                            }

                            default:
                                errorPositions[3] = jj_gen;
                                jj_consume_token(-1);
                                throw new ParseException();
                        }
                    }
                    break;
            }

            // Continue only while the next token can start another item; anything else, such as
            // RBRACE or end of input, ends the loop without consuming it.
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case SEMICOLON:
                case TEXT:
                case LBRACE:
                case KWD:
                case OBJKWD:
                    break;

                default:
                    errorPositions[4] = jj_gen;
                    return;
            }
        }
    }

    /**
     * The char format is the chrfmt object value of the current chr; getParFmt, getSecFmt and
     * getDocFmt follow the same pattern on par, sec and doc.
     */
    final Obj getChrFmt() {
        return currentChr.getObjValue("chrfmt");
    }

    /**
     * Runs after a destination's closing brace. For the root, pending objects up the owner chain
     * from currentChr are handed off; for a nested destination, the saved state is restored and
     * fields or picts get their extra step.
     */
    void finishDest() {
        Obj parentObj;

        if (currentObj.isObj("rtf"))           // if current obj is the root rtf object
        {
            parentObj = currentChr;

            // The walk stops at the first object with no owner, which is itself not handed off;
            // only DLLBufable objects reporting isAdded are passed to addToOwner.
            while (parentObj.getOwner() != null)      // iterate to the root of the chain
            {
                if ((parentObj instanceof DLLBufable) && ((DLLBufable) parentObj).isAdded()) {
                    addToOwner(parentObj);     // make sure everybody is added to the root
                }
                parentObj = parentObj.getOwner();
            }
        } else                                        // not root
        {
            // currentObj must be captured before popState replaces it with the enclosing object.
            parentObj = currentObj;
            popState();                                    // pop previous state off stack

            if (parentObj.isObj("field"))           // if parent is field
            {
                fieldDests.addElement(parentObj);      // add to vector of fields
            } else if (parentObj.isObj("pict"))     // if parent is pict
            {
                parsePict(parentObj);                  // parse the wmf header
            }
        }
    }

    /**
     * Saves the enclosing state before a nested destination takes over. The four pushes must stay
     * in this order because popState pops them in reverse; the char format is pushed as its
     * shallowClone rather than the live object.
     */
    void pushState(Obj newObj) {
        if (currentChr.isAdded())        // add current chr
        {
            addToOwner(currentChr);
            currentChr = (ChrObj) currentChr.shallowClone();    // new chr
        }

        stateStack.push(currentPar);
        stateStack.push(tabDefObj);
        stateStack.push(getChrFmt().shallowClone());
        stateStack.push(currentObj);
        currentObj = newObj;

        // A text-holding dest gets its own par, cloned from the current one and owned by the dest,
        // and the chr moves under that par; other dests keep the enclosing par and chr.
        if (currentObj instanceof DLLBufable)  // if newObj is a chr buf then create new chr
        {
            currentPar = (ParObj) currentPar.shallowClone();     // new par is owned by new
            currentPar.setOwner(currentObj);                     // new obj
            currentChr.setOwner(currentPar);                     // new chr is owned by new par
        }
    }

    /**
     * Undoes pushState. When leaving a text-holding dest, its pending chr and par are handed off
     * first; when leaving a pict, the pending chr is ended under its old owner. Then currentObj,
     * the saved char format, tabDefObj and currentPar are restored, and the chr is re-owned to the
     * restored par.
     */
    void popState() {
        Obj parentObj = currentChr;

        // if new obj is a characters dest or chr obj then make sure the chr is added
        if (currentObj instanceof DLLBufable) {
            if (currentChr.isAdded()) {
                addToOwner(currentChr);
                // A fresh template chr is used here, not a clone; its format is replaced from the
                // stack a few steps later.
                currentChr = (ChrObj) ObjTmpl.makeInst("chr");
            }

            if (currentPar.isAdded()) {
                addToOwner(currentPar);
            }
        }

        // if new obj is a pict then make sure the parent chr is terminated
        if (currentObj.isObj("pict")) {
            parentObj = currentChr;

            if (currentChr.isAdded()) {
                addToOwner(currentChr);
                currentChr = (ChrObj) ObjTmpl.makeInst("chr");
                currentChr.setOwner(parentObj.getOwner());    // the new chr is owned by
            }                                                   // the owner of the old chr
        }

        currentObj = (Obj) stateStack.pop();
        currentChr.setObjValue("chrfmt", (Obj) stateStack.pop());
        tabDefObj = (Obj) stateStack.pop();
        currentPar = (ParObj) stateStack.pop();
        currentChr.setOwner(currentPar);
    }

    /**
     * Collects one or more adjacent SEMICOLON or TEXT images. checkLookahead0 is true while the
     * next token is one of them, so TEXT SEMICOLON TEXT becomes one Pcdata. Any other first token
     * throws.
     */
    public final Pcdata pcdata() throws ParseException {
        Pcdata pcdata = new Pcdata();

        do {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case SEMICOLON:
                    pcdata.add(jj_consume_token(SEMICOLON).image);
                    break;

                case TEXT:
                    pcdata.add(jj_consume_token(TEXT).image);
                    break;

                default:
                    errorPositions[0] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
        } while (checkLookahead0(2));

        return pcdata;
    }

    /**
     * Called at a plain group's opening brace: saves the current char format, then ends any
     * pending chr so text inside the group starts a new run.
     */
    void pushChrFmt() {
        Obj parentObj;

        chrFmtStack.push(getChrFmt().shallowClone());
        parentObj = currentChr;

        if (currentChr.isAdded()) {
            addToOwner(currentChr);
            currentChr = (ChrObj) currentChr.shallowClone();
            currentChr.setOwner(parentObj.getOwner());
        }
    }

    /**
     * Called at the group's closing brace: ends the group's pending chr, starts a fresh chr under
     * the same owner and gives it the format saved by pushChrFmt. Popping with no matching push
     * throws EmptyStackException.
     */
    void popChrFmt() {
        Obj parentObj = currentChr;

        if (currentChr.isAdded()) {
            addToOwner(currentChr);
            currentChr = (ChrObj) ObjTmpl.makeInst("chr");
            currentChr.setOwner(parentObj.getOwner());
        }

        currentChr.setObjValue("chrfmt", (Obj) chrFmtStack.pop());
    }

    /**
     * CALLED WHEN A PROPERTY KEYWORD TOKEN IS ENCOUNTERED. ADDS THE TOKEN TO THE OBJ GIVEN BY ITS OWNER.
     */
    void addProp(KwdToken tok) {
        Obj parentObj;

        // Owner codes 4 to 7 and unknown codes throw IllegalArgumentException. Code 12 uses
        // tabDefObj, which is set only by applyKwdToken or restored by popState, and code 13
        // expects the par format to hold an apoctl object.
        switch (tok.getOwner()) {
            case 1:
                currentObj.addProp(tok);
                break;

            case 2:
                lastObj.addProp(tok);
                break;

            case 3:
                rtfDest.addProp(tok);
                break;

            case 8:
                getDocFmt().addProp(tok);
                break;

            case 9:
                getSecFmt().addProp(tok);
                break;

            case 10:
                getParFmt().addProp(tok);
                break;

            case 11:
                // Ends a pending chr before the format changes, so the change is made on the chr
                // that takes the following text.
                if (currentChr.isAdded()) {
                    parentObj = currentChr;
                    addToOwner(currentChr);
                    currentChr = (ChrObj) currentChr.shallowClone();
                    currentChr.setOwner(parentObj.getOwner());
                }
                getChrFmt().addProp(tok);
                break;

            case 12:
                tabDefObj.addProp(tok);
                break;

            case 13:
                getParFmt().getObjValue("apoctl").addProp(tok);
                break;

            default:
                throw new IllegalArgumentException("unknown owner type" +
                        " in KwdToken " + tok);
        }
    }

    /**
     * The cast means every object made for the pict name must be a PictDest.
     */
    void parsePict(Obj pictDest) {
        PictDest pict = (PictDest) pictDest;

        pict.parseWmf();     // parse the pict for wmf header
    }

    /**
     * Tab ids 896 and 931 are left to applyKwdToken, which wraps them in a new tabdef; every other
     * PROP keyword goes to addProp.
     */
    void addPropIfNotTab(KwdToken tok) {
        switch (tok.getId()) {
            case 896:
            case 931:
                break;

            default:
                addProp(tok);
        }
    }

    /**
     * Turns a symbol keyword into a one-character chars object. Ids 507 and 790 both give a double
     * quote, 545 and 806 a single quote; any unlisted id gives char 128.
     */
    void addSymbolChar(KwdToken tok) {
        String s;
        Obj textObj;

        switch (tok.getId()) {
            case 16:
                s = "\\";
                break;

            case 18:
                s = "{";
                break;

            case 20:
                s = "}";
                break;

            case 157:
                s = ".";
                break;

            case 352:
                s = "_";
                break;

            case 355:
                s = "-";
                break;

            case 507:
                s = "\"";
                break;

            case 545:
                s = "\'";
                break;

            case 790:
                s = "\"";
                break;

            case 806:
                s = "\'";
                break;

            default:
                s = Character.toString((char) 128);
        }

        textObj = makeTextObj(s);
        // As with text, a chr reporting isAdded is handed off first, so the symbol starts a new
        // run.
        if (currentChr.isAdded())        // add current chr
        {
            Obj parentObj = currentChr;
            addToOwner(currentChr);
            currentChr = (ChrObj) currentChr.shallowClone();    // new chr
            currentChr.setOwner(parentObj.getOwner());                   // new chr is owned by parObj
        }
        currentChr.add(textObj);
    }

    /**
     * Parses '{' DEST ... '}': startDest consumes the destination's contents up to, but not
     * including, the closing brace, and finishDest runs only after that brace is consumed.
     */
    public final void dest() throws ParseException {
        Token tok;

        jj_consume_token(LBRACE);
        tok = jj_consume_token(DEST);

        startDest((KwdToken) tok);
        jj_consume_token(RBRACE);

        finishDest();
    }

    public final void rtfToken() throws ParseException {
        jj_consume_token(9);
        jj_consume_token(10);
        jj_consume_token(11);
    }

    /**
     * Parses a font table, saving currentObj (the table) as fontinfoObj before a fresh fontinfo
     * state is pushed. Entries come either as repeated '{' FONTNUM ... '}' groups or as one bare
     * FONTNUM with its body; each finished entry becomes a prop of the table.
     */
    public final void fontinfo() throws ParseException {
        Token token;
        Obj fontinfoObj = currentObj;
        pushState(ObjTmpl.makeInst("fontinfo"));

        // True when the next two tokens are LBRACE then FONTNUM.
        if (checkLookahead3(2)) {
            while (true) {
                jj_consume_token(LBRACE);
                token = jj_consume_token(FONTNUM);
                currentObj.addProp((KwdToken) token);
                body();
                jj_consume_token(RBRACE);
                fontinfoObj.addProp(currentObj);
                // Each braced entry gets a new fontinfo object; the loop repeats while the next
                // two tokens are again LBRACE FONTNUM, otherwise it stops, leaving that new object
                // as currentObj for popState.
                currentObj = ObjTmpl.makeInst("fontinfo");
                if (checkLookahead2(2)) {
                } else {
                    break;
                }
            }
        } else {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case FONTNUM:
                    token = jj_consume_token(FONTNUM);
                    currentObj.addProp((KwdToken) token);
                    body();
                    fontinfoObj.addProp(currentObj);
                    break;

                default:
                    errorPositions[7] = jj_gen;
                    jj_consume_token(-1);
                    throw new ParseException();
            }
        }
        popState();
    }

    /**
     * Parses the color table: keywords accumulate in one colordef until a SEMICOLON adds it to
     * currentObj and starts the next, and the loop goes on while a SEMICOLON or KWD follows.
     * Example: three KWD tokens, then ';', ';', then '}' yield two colordefs, the first with three
     * props and the second empty. Any other token where a ';' is due throws at the consume.
     */
    public final void colordef() throws ParseException {
        Obj colordefObj = ObjTmpl.makeInst("colordef");

        while (true) {
            switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                case KWD:
                    colordefObj.addProp((KwdToken) jj_consume_token(KWD));
                    break;

                default:
                    errorPositions[5] = jj_gen;
                    jj_consume_token(SEMICOLON);

                    currentObj.addProp(colordefObj);
                    colordefObj = ObjTmpl.makeInst("colordef");

                    switch ((jj_ntk == -1) ? jj_ntk() : jj_ntk) {
                        case SEMICOLON:
                        case KWD:
                            break;

                        default:
                            errorPositions[6] = jj_gen;
                            return;
                    }
            }
        }
    }

    /**
     * CREATE NEW DESTINATION. PUSH THE PREVIOUS STATE ON TO STACK, UNLESS IT IS THE ROOT RTF DOCUMENT.
     */
    void startDest(KwdToken kwdToken) throws ParseException {
        Obj chrObj;
        Obj newObj = ObjTmpl.makeInst(kwdToken.getName());

        // if new obj is a pict then terminate parent chr
        if (newObj.isObj("pict")) {
            chrObj = currentChr;

            if (currentChr.isAdded()) {
                addToOwner(currentChr);
                currentChr = (ChrObj) currentChr.shallowClone();
                currentChr.setOwner(chrObj.getOwner());
            }
        }

        // The owner must be set before addToOwner below hands newObj to it; the root rtf is not
        // added to any owner here.
        setOwner(kwdToken.getOwner(), newObj);

        // special handling for root rtf
        if (newObj.isObj("rtf"))               // root doc
        {
            // The root builds the default chain doc, sec, par, chr, each owned by the one before,
            // with docObj owned by the rtf dest; nothing is pushed, so finishDest treats the root
            // without popState.
            currentObj = newObj;
            rtfDest = (RtfDest) currentObj;

            // set up the default state
            docObj = (DocObj) ObjTmpl.makeInst("doc");
            docObj.setOwner(rtfDest);
            currentSec = (SecObj) ObjTmpl.makeInst("sec");
            currentSec.setOwner(docObj);
            currentPar = (ParObj) ObjTmpl.makeInst("par");
            currentPar.setOwner(currentSec);
            currentChr = (ChrObj) ObjTmpl.makeInst("chr");
            currentChr.setOwner(currentPar);
        } else                                  // non rtf object
        {
            // pushState runs before addToOwner, so a pending chr is handed off before the new dest
            // joins its owner.
            pushState(newObj);
            addToOwner(newObj);             // add new object to its container
        }

        // special handling for fonttbl or colortbl
        if (currentObj.isObj("fonttbl")) {
            // isIgnore is false only while the font table is parsed; the re-kinding also covers
            // tokens already read ahead by lookahead.
            adjustKwdTokens(/*ignore = */false);

            fontinfo();

            adjustKwdTokens(/*ignore = */true);
        } else if (currentObj.isObj("colortbl")) {
            colordef();
        }

        else                                    // not fonttbl or colortable
        {
            body();
        }
    }

    final Obj getParFmt() {
        return currentPar.getObjValue("parfmt");
    }

    final Obj getSecFmt() {
        return currentSec.getObjValue("secfmt");
    }

    final Obj getDocFmt() {
        return docObj.getObjValue("docfmt");
    }

    /**
     * ADD <DEST> OBJ TO OWNER OBJ
     */
    void addToOwner(Obj obj) {
        Obj parObj;
        Obj dest = obj.getOwner();

        // Objects without an owner, such as those given owner code 0, are not attached anywhere.
        if (dest == null) {
            return;
        }

        if (dest instanceof DLLBufable)// if dest is a characters dest or a chr then obj is
        {                                                 // a chrs obj
            // if obj has a prop in dest then we are dealing with the case of a chrs prop            
            if (dest.getProp(obj.getName()) != null) {
                dest.addProp(obj);
            }

            // dest "owns" obj
            else {
                ((DLLBufable) dest).add(obj);
            }
        } else                                            // dest is not a dll buffer or chr object
        {
            if (dest.equals(getChrFmt()) && currentChr.isAdded())  // if current chr already added then
            {                                                       // chrs prop can't be added to it
                parObj = currentChr;
                addToOwner(currentChr);
                currentChr = (ChrObj) currentChr.shallowClone();
                currentChr.setOwner(parObj.getOwner());
                obj.setOwner(getChrFmt());                         // re-owner the props to the new chr
            }

            dest.addProp(obj);
        }
    }

    /**
     * Builds the error for the current token. Expected kinds come from expectedKind, set by a
     * failed jj_consume_token and then reset, and from each choice point whose errorPositions
     * entry equals jj_gen, meaning it was tried at this very token; each kind becomes a one-token
     * sequence. Live lookaheads are then replayed to add longer sequences.
     */
    public final ParseException generateParseException() {
        expectedSeqs.removeAllElements();
        boolean[] la1tokens = new boolean[12];
        for (int i = 0; i < 12; i++) {
            la1tokens[i] = false;
        }
        if (expectedKind >= 0) {
            la1tokens[expectedKind] = true;
            expectedKind = -1;
        }
        for (int i = 0; i < 8; i++) {
            if (errorPositions[i] == jj_gen) {
                // expectedBits[i] is a mask over token kinds: bit j set means kind j was
                // acceptable at choice point i.
                for (int j = 0; j < 32; j++) {
                    if ((expectedBits[i] & (1 << j)) != 0) {
                        la1tokens[j] = true;
                    }
                }
            }
        }
        for (int i = 0; i < 12; i++) {
            if (la1tokens[i]) {
                currentSeq = new int[1];
                currentSeq[0] = i;
                expectedSeqs.addElement(currentSeq);
            }
        }
        seqLength = 0;
        replayLookaheads();
        // A zero count flushes the sequence still held in seqBuffer without starting a new one.
        recordLookaheadSeq(0, 0);
        int[][] exptokseq = new int[expectedSeqs.size()][];
        for (int i = 0; i < expectedSeqs.size(); i++) {
            exptokseq[i] = (int[]) expectedSeqs.elementAt(i);
        }
        return new ParseException(token, exptokseq, RTFParserConstants.tokenImage);
    }

    /**
     * Builds a kwd object with the keyword's image, whether it has a parameter, the parameter only
     * when present, and binary data when the token carries any. The current section, paragraph and
     * char formats are attached through shallowClone.
     */
    final Obj makeKwdObj(KwdToken kwdToken) {
        KwdObj obj = (KwdObj) ObjTmpl.makeInst("kwd");

        obj.setCharsValue("img", kwdToken.getImg());
        obj.setBooleanValue("hasparam", kwdToken.hasParam);

        if (kwdToken.hasParam) {
            obj.setIntValue("param", kwdToken.param);
        }

        if (kwdToken.bdata != null) {
            obj.setCharsValue("bdata", new CharBuf(kwdToken.bdata));
        }

        // set sec, par and chr to currently defined properties
        obj.addProp(getSecFmt().shallowClone());
        obj.addProp(getParFmt().shallowClone());
        obj.addProp(getChrFmt().shallowClone());

        return obj;
    }

    /**
     * Wraps the joined text in a chars object under its chars value; makeTextObj does the same for
     * a single string.
     */
    final Obj makeCharsObj(Pcdata txt) {
        Obj chrsObj = ObjTmpl.makeInst("chars");

        chrsObj.setCharsValue("chars", txt.toCharBuf());
        return chrsObj;
    }

    final Obj makeTextObj(String s) {
        Obj textObj = ObjTmpl.makeInst("chars");

        textObj.setCharsValue("chars", new CharBuf(s));

        return textObj;
    }

    public TokenManager token_source;

    /**
     * token is the last consumed token and its next links hold tokens already read ahead; jj_nt is
     * the next token found by jj_ntk().
     */
    public Token token, jj_nt;
    private int jj_ntk;
    /**
     * Lookahead cursor, the furthest token the current scan has reached, and how many more tokens
     * it may read past that point.
     */
    private Token lookaheadToken, lookaheadEnd;
    private int lookaheadAmount;
    /**
     * When true, getToken counts from the lookahead cursor instead of token.
     */
    public boolean lookingAhead = false;

    /**
     * Opens the file itself, so the stream is closed once rtf() has parsed it.
     */
    public RTFParser(File file, Vector fieldOptions) throws FileNotFoundException {
        this(new FileInputStream(file), fieldOptions);
        filename = file.getPath();
        ownsStream = true;
    }

    public RTFParser(String file, Vector fieldOptions) throws FileNotFoundException {
        this(new FileInputStream(file), fieldOptions);
        filename = file;
        ownsStream = true;
    }

    public RTFParser(InputStream stream, Vector fieldOptions) {
        this(new RTFLexer(new RTFRawLexerTokenManager(new ASCII_CharStream(stream, 1, 1))));
        this.fieldOptions = fieldOptions;
        this.inputStream = stream;
        ((RTFLexer) token_source).parser = this;
    }

    /**
     * Any IOException from close is discarded.
     */
    private void closeOwnedStream() {
        if (ownsStream && inputStream != null) {
            try {
                inputStream.close();
            } catch (IOException e) {
            }
        }
    }

    /**
     * Scan helpers return true on failure: this one fails unless the next lookahead token is TEXT,
     * and scanNested2 does the same for SEMICOLON.
     */
    private final boolean scanNested3() {
        if (advanceLookahead(TEXT)) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        return false;
    }

    private final boolean scanNested2() {
        if (advanceLookahead(SEMICOLON)) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        return false;
    }

    /**
     * Counts tokens consumed; lookahead records and errorPositions are compared against it.
     */
    private int jj_gen;
    /**
     * errorPositions[i] holds the jj_gen at which choice point i last took its default branch; -1
     * means never.
     */
    private final int[] errorPositions = new int[8];
    private final int[] expectedBits = {0x6, 0xce, 0xc6, 0x8, 0xce, 0x40, 0x42, 0x100,};
    /**
     * One chain of JJCalls per lookahead kind 0 to 3, used to replay scans when an error is
     * reported.
     */
    private final JJCalls[] lookaheadCalls = new JJCalls[4];
    private boolean tracingLookahead = false;

    /**
     * Constructor with a TokenManager.
     */
    public RTFParser(TokenManager tm) {
        // token starts as an empty placeholder whose next becomes the first real token.
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        // -1 never equals jj_gen, which starts at 0 and only grows, so no choice point counts as
        // failed yet.
        for (int i = 0; i < 8; i++) {
            errorPositions[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Reinitialise.
     */
    public void ReInit(TokenManager tm) {
        // Resets only token and lookahead state; the document fields and stacks keep their values.
        token_source = tm;
        token = new Token();
        jj_ntk = -1;
        jj_gen = 0;
        for (int i = 0; i < 8; i++) {
            errorPositions[i] = -1;
        }
        for (int i = 0; i < lookaheadCalls.length; i++) {
            lookaheadCalls[i] = new JJCalls();
        }
    }

    /**
     * Fails unless the next two tokens are LBRACE then DEST.
     */
    private final boolean scanAlt1() {
        if (scanNested1()) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        return false;
    }

    /**
     * Advances to the next token, reusing one already read ahead if present. On a match jj_gen
     * grows, and after every 100 matches the lookahead records behind jj_gen drop their token
     * reference. On a mismatch token is put back and the exception lists expectedKind.
     */
    private final Token jj_consume_token(int expectedKind) throws ParseException {
        Token nextToken;
        if ((nextToken = token).next != null) {
            token = token.next;
        } else {
            token = token.next = token_source.getNextToken();
        }
        jj_ntk = -1;
        if (token.kind == expectedKind) {
            jj_gen++;
            if (++tokenCount > 100) {
                tokenCount = 0;
                for (int i = 0; i < lookaheadCalls.length; i++) {
                    for (JJCalls calls = lookaheadCalls[i]; calls != null; calls = calls.next) {
                        if (calls.gen < jj_gen) {
                            calls.first = null;
                        }
                    }
                }
            }
            return token;
        }
        token = nextToken;
        this.expectedKind = expectedKind;
        throw generateParseException();
    }

    /**
     * Each lookahead wrapper starts the cursor at token with depth limit xla, runs its scan,
     * records the attempt, and returns true when the scan matched, since scans return true on
     * failure.
     */
    private final boolean checkLookahead0(int xla) {
        lookaheadAmount = xla;
        lookaheadEnd = lookaheadToken = token;
        final boolean stop = !scanAlt0();
        recordLookahead(0, xla);
        return stop;
    }

    /**
     * Matches a SEMICOLON, or failing that a TEXT, resetting the cursor between the two tries.
     */
    private final boolean scanAlt0() {
        Token tok = lookaheadToken;
        if (scanNested2()) {
            lookaheadToken = tok;
            if (scanNested3()) {
                return true;
            }
            if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
                return false;
            }
        } else if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        return false;
    }

    private final boolean checkLookahead1(int xla) {
        lookaheadAmount = xla;
        lookaheadEnd = lookaheadToken = token;
        final boolean stop = !scanAlt1();
        recordLookahead(1, xla);
        return stop;
    }

    /**
     * Fails unless the next two tokens are LBRACE then FONTNUM. A check stops with success once
     * the depth is used up at the furthest token, so with xla 1 a lone LBRACE would already count
     * as a match.
     */
    private final boolean scanAlt2() {
        if (advanceLookahead(LBRACE)) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        if (advanceLookahead(FONTNUM)) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        return false;
    }

    /**
     * Moves the cursor one token and returns false when that token has kind la, true otherwise.
     * Stepping past lookaheadEnd uses up one unit of depth and extends the end, fetching from the
     * token source if nothing is buffered; while tracing, the token's distance from token is
     * recorded with la for error messages.
     */
    private final boolean advanceLookahead(int la) {
        if (lookaheadToken == lookaheadEnd) {
            lookaheadAmount--;
            if (lookaheadToken.next == null) {
                Token tok = lookaheadToken;
                lookaheadEnd = lookaheadToken = token_source.getNextToken();
                tok.next = lookaheadToken;
            } else {
                lookaheadEnd = lookaheadToken = lookaheadToken.next;
            }
        } else {
            lookaheadToken = lookaheadToken.next;
        }
        if (tracingLookahead) {
            int count = 0;
            Token l = token;
            while (l != null && l != lookaheadToken) {
                l = l.next;
                count++;
            }

            if (l != null) {
                recordLookaheadSeq(la, count);
            }
        }
        if (lookaheadToken.kind == la) {
            return false;
        }
        return true;
    }

    private final boolean checkLookahead2(int xla) {
        lookaheadAmount = xla;
        lookaheadEnd = lookaheadToken = token;
        final boolean stop = !scanAlt2();
        recordLookahead(2, xla);
        return stop;
    }

    private final boolean checkLookahead3(int xla) {
        lookaheadAmount = xla;
        lookaheadEnd = lookaheadToken = token;
        final boolean stop = !scanAlt3();
        recordLookahead(3, xla);
        return stop;
    }

    private final boolean scanNested1() {
        if (advanceLookahead(LBRACE)) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        if (advanceLookahead(DEST)) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        return false;
    }

    /**
     * Requires one LBRACE FONTNUM pair; with the depth of 2 used by fontinfo the depth is spent
     * after that pair, so the first check returns a match. With more depth it keeps scanning
     * pairs, restoring the cursor after the first pair that fails.
     */
    private final boolean scanAlt3() {
        if (scanAlt2()) {
            return true;
        }
        if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
            return false;
        }
        Token tok;
        while (true) {
            tok = lookaheadToken;
            if (scanAlt2()) {
                lookaheadToken = tok;
                break;
            }

            if (lookaheadAmount == 0 && lookaheadToken == lookaheadEnd) {
                return false;
            }
        }
        return false;
    }

    /**
     * Saves a lookahead attempt in slot la, reusing the first record whose gen is not ahead of
     * jj_gen or else appending one. gen becomes jj_gen plus the tokens actually scanned: jj_gen
     * 40, num 2 and one unit of depth left give 41, so the record stays live until jj_gen reaches
     * 41.
     */
    private final void recordLookahead(int la, int num) {
        JJCalls lookahead = lookaheadCalls[la];
        while (lookahead.gen > jj_gen) {
            if (lookahead.next == null) {
                lookahead = lookahead.next = new JJCalls();
                break;
            }
            lookahead = lookahead.next;
        }
        lookahead.gen = (jj_gen + num) - lookaheadAmount;
        lookahead.first = token;
        lookahead.arg = num;
    }

    /**
     * Builds expected-token sequences from traced lookahead. count is the token's position after
     * token: position seqLength+1 extends the buffer, any other position flushes it to
     * expectedSeqs unless an equal sequence is there, then restarts it at that position. E.g. with
     * [LBRACE, FONTNUM] buffered, a kind seen at position 1 stores that pair and leaves a
     * one-element buffer. Positions of 100 or more are ignored, matching seqBuffer's size.
     */
    private void recordLookaheadSeq(int tk, int count) {
        if (count >= 100) {
            return;
        }
        if (count == seqLength + 1) {
            seqBuffer[seqLength++] = tk;
        } else if (seqLength != 0) {
            currentSeq = new int[seqLength];
            for (int i = 0; i < seqLength; i++) {
                currentSeq[i] = seqBuffer[i];
            }
            boolean dup = false;
            for (Enumeration e = expectedSeqs.elements(); e.hasMoreElements(); ) {
                final int[] oldSeq = (int[]) e.nextElement();
                if (oldSeq.length == currentSeq.length) {
                    dup = true;
                    for (int i = 0; i < currentSeq.length; i++) {
                        if (oldSeq[i] != currentSeq[i]) {
                            dup = false;
                            break;
                        }
                    }
                    if (dup) {
                        break;
                    }
                }
            }
            if (!dup) {
                expectedSeqs.addElement(currentSeq);
            }
            if (count != 0) {
                seqBuffer[(seqLength = count) - 1] = tk;
            }
        }
    }

    /**
     * Re-runs with tracing every recorded lookahead still live (gen above jj_gen) from its saved
     * start token and depth, so advanceLookahead reports each kind it tests.
     */
    private final void replayLookaheads() {
        tracingLookahead = true;
        for (int i = 0; i < 4; i++) {
            JJCalls lookahead = lookaheadCalls[i];
            do {
                if (lookahead.gen > jj_gen) {
                    lookaheadAmount = lookahead.arg;
                    lookaheadEnd = lookaheadToken = lookahead.first;

                    switch (i) {
                        case 0:
                            scanAlt0();
                            break;

                        case 1:
                            scanAlt1();
                            break;

                        case 2:
                            scanAlt2();
                            break;

                        case 3:
                            scanAlt3();
                            break;
                    }
                }
                lookahead = lookahead.next;
            } while (lookahead != null);
        }

        tracingLookahead = false;
    }

    /**
     * Advances one token without checking its kind and counts it in jj_gen.
     */
    public final Token getNextToken() {
        if (token.next != null) {
            token = token.next;
        } else {
            token = token.next = token_source.getNextToken();
        }
        jj_ntk = -1;
        jj_gen++;
        return token;
    }

    /**
     * Returns the token index places ahead of token, or of the lookahead cursor while
     * lookingAhead, reading more from the source when needed; index 0 gives the starting token
     * itself.
     */
    public final Token getToken(int index) {
        Token t = lookingAhead ? lookaheadToken : token;
        for (int i = 0; i < index; i++) {
            if (t.next != null) {
                t = t.next;
            } else {
                t = t.next = token_source.getNextToken();
            }
        }
        return t;
    }

    /**
     * Peeks at the next token's kind, reading it from the source if needed, and caches it in
     * jj_ntk until the next consume resets it.
     */
    private final int jj_ntk() {
        if ((jj_nt = token.next) == null) {
            return (jj_ntk = (token.next = token_source.getNextToken()).kind);
        } else {
            return (jj_ntk = jj_nt.kind);
        }
    }

    private int[] currentSeq;
    private int expectedKind = -1;
    /**
     * Expected sequences for the next error report, each an int[] of token kinds.
     */
    private Vector expectedSeqs = new Vector();
    /**
     * Tokens consumed since the last cleanup of stale lookahead records.
     */
    private int tokenCount = 0;
    /**
     * Sequence being assembled by recordLookaheadSeq; seqLength is its used length.
     */
    private int[] seqBuffer = new int[100];
    private int seqLength;


    public final void enable_tracing() {
    }

    public final void disable_tracing() {
    }

    /**
     * Parse the rtf stream and return the RtfDest as the root item.
     */
    public RtfDest rtf() throws ParseException {
        // Keywords start in ignore mode; only the font table switches it off.
        adjustKwdTokens(/*ignore = */true);

        if (fieldDests == null)       // if vector has not been initialized then initialize vector
        {
            fieldDests = new Vector();
        } else                        // vector already initialized --> remove old entries
        {
            fieldDests.removeAllElements();
        }

        // The stream is closed even when parsing throws, and before the tree is post-processed.
        try {
            dest();                                        // parse the rtf stream
        } finally {
            closeOwnedStream();
        }
        rtfDest.init();          // initialize the rtf dest
        if (fieldDests.size() != 0)       // if there are some field dests...
        {
            for (int i = 0; i < fieldDests.size(); i++)      // for each field dest...
            {
                // Each field dest's owner must be a ChrObj owned by a ParObj, or the casts throw
                // ClassCastException.
                FieldDest fd = (FieldDest) fieldDests.elementAt(i);
                ChrObj chr = (ChrObj) fd.getOwner();            // get the chr and par objs; need
                ParObj par = (ParObj) chr.getOwner();           // to know the fields's location
                // The offset is taken before the chr is removed and is then passed to
                // insertTextToRtf, so the field's text goes in where the chr sat in its par.
                int offset = par.indexOf(chr);                  // get offset of field within par

                NormalFieldImpl.mergeFieldDestContents(fd);     // merge all the content inside

                // fieldOptions from the constructor is passed through to the field parser.
                Field field = FieldDest.getFieldImpl().parseFieldDest(fd, rtfDest, fieldOptions);  // parse the field
                rtfDest.addFieldDest(fd);                        // add the field dest to the rtf dest
                fd.setField(field);
                chr.remove(fd);                                  // remove the field from the chr
                par.remove(chr);                                 // remove the chr from the par
                fd.insertTextToRtf(par, offset);                 // insert new field's text to rtf obj hierarchy
            }
        }

        return rtfDest;               // return the rtf
    }

    /**
     * SET 'isIgnore' AND LET THE LEXER ADJUST THE KIND OF EVERY KWD TOKEN FROM THE CURRENT TOKEN ON
     */
    private void adjustKwdTokens(boolean ignore) {
        Token tok;

        isIgnore = ignore;

        tok = token;

        // Only tokens already in the chain from token onward, such as those read by lookahead, are
        // visited.
        while (tok != null)            // iterate to the end of stream
        {
            if (tok instanceof KwdToken) {
                ((RTFLexer) token_source).adjustyKwdTokenKind((KwdToken) tok);
            }

            tok = tok.next;
        }
    }
}
