/*
 * Parses a string of the form scheme:/class;param;... into a scheme, a class name and a parameter
 * array, and can rebuild that string from the parts. The class name must be a dotted sequence of
 * Java identifiers. exec loads the named class by reflection, creates it with its no-argument
 * constructor, casts it to JURLExecuter and returns the result of passing it the parameter array.
 * The constructor and setURL both go through parseURL and throw JURLException on a missing ":/",
 * an empty class name or an invalid one.
 */
package jet.util;

import java.util.StringTokenizer;
import java.util.Vector;

/**
 * The JURL names a class to be executed.
 *
 * The general JURL format is:
 *
 * scheme:/packagename.classname;param1;param2;...;paramN
 *
 * The named class must implement JURLExecuter; exec() instantiates it and
 * hands it the parameters.
 **/

public class JURL {

    public static final String schemeDelimiter=":/";
    public static final String strParameterDelimiter=";";
    public static final char pathPrefix = '/';
    public static final String strPackageDelimiter = ".";
    // members //

    // scheme
    String scheme;

    // classname
    String className;

    // parameters
    String[] params = new String[ 0 ];

    // methods //

    public String getClassName () { return className; }

    /**
     * A ClassCastException follows if the loaded class does not implement JURLExecuter; the
     * reflection failures propagate as the declared exceptions.
     */
    public boolean exec () throws ClassNotFoundException , InstantiationException , IllegalAccessException {

        //get the class
        Class bootClass = Class.forName( className );

        JURLExecuter jurle = (JURLExecuter) bootClass.newInstance();
        return jurle.exec( params );

    }



    protected void parseParamsString ( String p ) {

        // A null string leaves the current params unchanged.
        if ( p == null ) return;

        // StringTokenizer skips empty tokens, so "a;;b" yields the two params a and b, and a
        // string made only of ';' yields an empty array.
        StringTokenizer st = new StringTokenizer( p , strParameterDelimiter  );
        Vector v = new Vector();
        while ( st.hasMoreTokens() ) {
            v.addElement(st.nextToken());
        }
        int l = v.size();
        params = new String[l];
        for (int i = 0; i < l; i++) {
            params[i] = (String) v.elementAt(i);
        }

    }



    public JURL (String url) throws JURLException {

        this.parseURL( url );

    }

    /**
     * Joins params with ';' and no trailing delimiter, e.g. {"x","y"} gives "x;y" and an empty
     * array gives "".
     */
    protected String buildParamsString () {

        String retval="";
        int l = params.length;
        for (int i = 0; i < l; i++) {
            retval+=params[i];
            if ( i+1 < l ) {
                retval += strParameterDelimiter;
            }
        }

        return retval;
    }

    public String toString (){
        return buildURL();
    }


    public void setParamsString ( String p ) { this.parseParamsString( p ); }
    public String getParamsString() { return buildParamsString(); }

    public static boolean isValidClassName ( String cn ) {

        // Leading, trailing and doubled dots are rejected up front because StringTokenizer would
        // drop the empty segments, e.g. "a..b" would otherwise split into a and b and pass.
        if ( cn.startsWith( strPackageDelimiter ) || cn.endsWith( strPackageDelimiter )
             || cn.indexOf( strPackageDelimiter + strPackageDelimiter ) >= 0 ) return false;
        StringTokenizer st = new StringTokenizer( cn , strPackageDelimiter );
        while ( st.hasMoreTokens() ) {

            if ( !isIdentifier( st.nextToken() )) return false;

        }

        return true;
    }


    /**
     *
     * Build the JURL from a String
     *
     */
    protected void parseURL ( String url ) throws JURLException {

        // The first ":/" ends the scheme, and the scheme may be empty, so ":/Foo" parses.
        int i = url.indexOf( schemeDelimiter );
        if ( i<0 ) throw new JURLException( "No class name found");

        scheme = url.substring( 0 , i );

        String p = null;

        // The ';' search starts after ":/", and everything after the first ';' is the parameter
        // string, e.g. "run:/a.B;x;y" gives scheme "run", class "a.B" and params {"x","y"}.
        int j = url.indexOf( strParameterDelimiter , i+schemeDelimiter.length());
        if ( j < 0 ) {
            className = url.substring( i+schemeDelimiter.length() , url.length() );
        } else {
            className = url.substring( i+schemeDelimiter.length() , j  );
            p = url.substring( j+1 , url.length() );
        }



        if ( className == null || className.length() == 0 ) throw new JURLException( "No class name found");

        if( !isValidClassName( className )) throw new JURLException(className);


        //set the parameters
        if ( p != null && p.length()!=0 ) this.setParamsString( p );
        else params = new String[ 0 ];


    }




    /**
     * Returns early when the scheme or class name is empty, so with no scheme the result is ""
     * even if a class name is set; parameters are appended only when nonempty.
     */
    protected String buildURL () {

        String retval="";

        if ( scheme == null || scheme.length()==0 ) return retval;
        retval += scheme;

        if ( className == null || className.length()==0 ) return retval;
        retval += schemeDelimiter + className;

        // append the parameters
        String ps = this.getParamsString();
        if ( ps != null && ps.length() != 0 ) retval += strParameterDelimiter + ps;

        return retval;

    }




    /**
     * Expects a nonempty string: the first char must be a Java identifier start and each later
     * char an identifier part.
     */
    public static boolean isIdentifier ( String s ) {
        boolean	valid	    = true;
        int	size	    = s.length();

        if ( !Character.isJavaIdentifierStart(s.charAt(0)) ) { return false; }

        for ( int i=1 ; i<size ; i++ ) {
            if ( !Character.isJavaIdentifierPart(s.charAt(i)) ) {
                valid   = false;
                break;
            }
        }

        return valid;

    }


    public void setURL ( String u ) throws JURLException {
        parseURL( u );
    }


    public String getURL() {
        return buildURL();
    }

    public void setScheme ( String s ){ scheme = s; }
    public String getScheme () { return scheme; }

    /**
     * Stores the caller's array itself, so later changes to that array show up in exec and
     * toString.
     */
    public void setParams ( String[] p ){ params = p; }
    public String[] getParams () { return params; }

    public void setClassName( String cn ) { className = cn; }

}
