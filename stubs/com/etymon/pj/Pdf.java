/*
 * Stand-in for the outside PDF library com.etymon.pj, which no package registry serves. Written
 * from its callers in jet.pdf: only the members they call, writing real PDF objects.
 */
package com.etymon.pj;

import com.etymon.pj.exception.InvalidPdfObjectException;
import com.etymon.pj.exception.PjException;
import com.etymon.pj.object.PjArray;
import com.etymon.pj.object.PjDictionary;
import com.etymon.pj.object.PjName;
import com.etymon.pj.object.PjNumber;
import com.etymon.pj.object.PjObject;
import com.etymon.pj.object.PjPage;
import com.etymon.pj.object.PjPages;
import com.etymon.pj.object.PjReference;
import com.etymon.pj.object.PjResources;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

/**
 * A PDF document written as it grows: startFile opens the file, writeToFile writes the objects
 * registered so far, and endFile writes the catalog, the page tree and the shared resources,
 * which change until the end, then the cross-reference table and the trailer.
 */
public class Pdf {
    /**
     * Object number n is at n - 1; an object is dropped once written.
     */
    Vector objects = new Vector();
    Vector offsets = new Vector();
    Vector kids = new Vector();
    Vector pageNumbers = new Vector();
    int catalog, rootPages, resources;
    OutputStream out;
    long position;

    /**
     * A document with a catalog, the root of the page tree, an empty first page and one
     * resources object.
     */
    public Pdf() {
        PjDictionary cat = new PjDictionary();
        catalog = registerObject(cat);
        PjPages pages = new PjPages();
        rootPages = registerObject(pages);
        cat.add(PjName.TYPE, new PjName("Catalog"));
        cat.add(new PjName("Pages"), reference(rootPages));
        pages.add(new PjName("Kids"), new PjArray(kids));
        resources = registerObject(new PjResources());
        addPage(registerObject(new PjPage()));
    }

    /**
     * Reading an existing PDF file: this stand-in only writes PDFs, so it refuses.
     */
    public Pdf(String fileName) throws IOException, PjException {
        throw new PjException("reading a PDF file is not supported: " + fileName);
    }

    private static PjReference reference(int objNum) {
        return new PjReference(new PjNumber(objNum));
    }

    private void addPage(int objNum) {
        ((PjPage) getObject(objNum)).add(new PjName("Parent"), reference(rootPages));
        kids.addElement(reference(objNum));
        pageNumbers.addElement(new Integer(objNum));
        ((PjDictionary) getObject(rootPages)).add(new PjName("Count"), new PjNumber(kids.size()));
    }

    public int registerObject(PjObject obj) {
        objects.addElement(obj);
        offsets.addElement(null);
        return objects.size();
    }

    public PjObject getObject(int objNum) {
        return (PjObject) objects.elementAt(objNum - 1);
    }

    /**
     * The object number of page pageNum, counted from 1.
     */
    public int getPage(int pageNum) {
        return ((Integer) pageNumbers.elementAt(pageNum - 1)).intValue();
    }

    public int getRootPages() {
        return rootPages;
    }

    public void appendPage(int objNum) throws InvalidPdfObjectException {
        if (!(getObject(objNum) instanceof PjPage))
            throw new InvalidPdfObjectException("object " + objNum + " is not a page");
        addPage(objNum);
    }

    /**
     * Adds a content stream to the page, after any it already has.
     */
    public void addToPage(PjPage page, int contentObjNum) {
        PjName key = new PjName("Contents");
        Object old = page.getHashtable().get(key);
        if (old == null) {
            page.add(key, reference(contentObjNum));
        } else {
            Vector v = new Vector();
            v.addElement(old);
            v.addElement(reference(contentObjNum));
            page.add(key, new PjArray(v));
        }
    }

    public PjResources getResources() {
        return (PjResources) getObject(resources);
    }

    public int getResourceID() {
        return resources;
    }

    public void startFile(String fileName) throws IOException {
        out = new BufferedOutputStream(new FileOutputStream(fileName));
        position = 0;
        write("%PDF-1.4\n%\u00e2\u00e3\u00cf\u00d3\n".getBytes("ISO-8859-1"));
    }

    private void write(byte[] b) throws IOException {
        out.write(b);
        position += b.length;
    }

    private void writeObjects(boolean all) throws IOException {
        for (int i = 0; i < objects.size(); i++) {
            int objNum = i + 1;
            PjObject obj = (PjObject) objects.elementAt(i);
            if (obj == null || (!all && (objNum == catalog || objNum == rootPages || objNum == resources)))
                continue;
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            buf.write((objNum + " 0 obj\n").getBytes("ISO-8859-1"));
            obj.write(buf);
            buf.write("\nendobj\n".getBytes("ISO-8859-1"));
            offsets.setElementAt(new Long(position), i);
            write(buf.toByteArray());
            objects.setElementAt(null, i);
        }
    }

    /**
     * Writes the objects registered so far, except those that endFile writes. Without a file it
     * does nothing.
     */
    public void writeToFile() throws IOException {
        if (out != null)
            writeObjects(false);
    }

    public void endFile() throws IOException {
        if (out == null)
            throw new IOException("no file started");
        writeObjects(true);
        long xref = position;
        StringBuffer sb = new StringBuffer();
        sb.append("xref\n0 ").append(objects.size() + 1).append("\n0000000000 65535 f \n");
        for (int i = 0; i < offsets.size(); i++) {
            String off = String.valueOf(offsets.elementAt(i));
            sb.append("0000000000".substring(off.length())).append(off).append(" 00000 n \n");
        }
        sb.append("trailer\n<< /Size ").append(objects.size() + 1).append(" /Root ").append(catalog)
                .append(" 0 R >>\nstartxref\n").append(xref).append("\n%%EOF\n");
        write(sb.toString().getBytes("ISO-8859-1"));
        out.close();
        out = null;
    }
}
