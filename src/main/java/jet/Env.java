/*
 * Holds static installation paths, file extensions, an OS flag and a JVM version check for the
 * report system. checkEnv resolves the home directory from its argument or the "reporthome" then
 * "install.root" system properties, derives bin and lib paths from it, and reads the temp,
 * template and help paths from bin/report.ini. setRoot instead derives every path from one root
 * without reading a file. Either way the paths end in the separator, and they stay null until one
 * of the two has run.
 */
package jet;

import guitools.toolkit.JDebug;

import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

/**
 * Environment variables. Also provide facilities for inspecting environment.
 */
public class Env {

    /**
     * Computed once at class load from the lowercased os.name; it is also true on Linux.
     */
    static public boolean isSolaris = false;
    static {
        String os = System.getProperty( "os.name" ).toLowerCase();
        isSolaris = os.indexOf( "solaris" ) != -1 ||
                    os.indexOf( "linux" ) != -1;
    }

    public final static String binPathString = "bin";
    public final static String JetFileExtension = ".cls";
    public final static String TplFileExtension = ".jcls";
    public final static String CatFileExtension = ".cat";
    public final static String JetTextFileExtension = ".rpt";
    public final static String UniveserseFileExtension = ".unv";
    public static String temporaryPath;
    public static String templatePath;
    public static String helpPath;
    public static String binPath;
    public static String homePath;
    public static String libPath;
    public static String firstCat = null;

    /**
     * Returns null on success or a message describing the failure; a too-old JVM only logs and
     * does not stop it.
     */
    public static String checkEnv( String defaultHomePath ) {
        if( !is116() )
            JDebug.OUTMSG( "JDK Version", "jet.Env",
                           "Java 1.1.6 or above is required.", 1 );

        if( defaultHomePath == null ){
            homePath = System.getProperty( "reporthome" );

            if( homePath == null ){
                homePath = System.getProperty( "install.root" );
            }

            // homePath is still null here, so binPath and libPath keep their previous values.
            if( homePath == null )
                return "JReport system properties have not been defined "+
                       "yet. \nTry \"java " +
                       "-D" + "reporthome" + "=path ...\"";
        } else
            homePath = defaultHomePath;

        if( !homePath.endsWith( File.separator ))
            homePath = homePath + File.separator;

        String fileWorker = homePath + binPathString +
                                    File.separator + "report.ini";
        binPath = homePath + binPathString + File.separator;
        libPath = homePath + "lib" + File.separator;
        FileInputStream in = null;
        try {
            in = new FileInputStream( fileWorker );
            Properties p = new Properties();

            // A missing key gives null from getProperty, and the endsWith call that follows
            // throws; the catch reports that as a corrupted file, even if some paths were already
            // assigned.
            p.load( in );
            Env.temporaryPath = p.getProperty( "tempPath" );
            if( ! Env.temporaryPath.endsWith( File.separator ) )
                Env.temporaryPath += File.separator;

            Env.templatePath = p.getProperty( "templatePath" );
            if( ! Env.templatePath.endsWith( File.separator ) )
                Env.templatePath += File.separator;

            Env.helpPath = p.getProperty( "helpPath" );
            if( ! Env.helpPath.endsWith( File.separator ) )
                Env.helpPath += File.separator;

            in.close();
            return null;
        } catch ( Exception e ) {
            return fileWorker + " corrupted. Make sure it's in correct format.";
        } finally {
            if( in != null )
                try { in.close(); } catch ( Exception ex ) {}
        }
    }


    /**
     * Appends the separator to the root before building temp, template, help, bin and lib under
     * it.
     */
    public static void setRoot( String path ){
        if( ! path.endsWith( File.separator ))
            path += File.separator;

        temporaryPath = path + "temp" + File.separator;
        templatePath = path + "template" + File.separator;
        helpPath = path + "help" + File.separator;
        binPath = path + "bin" + File.separator;
        Env.homePath = path;
        libPath = path + "lib" + File.separator;
    }

    /**
     * Stored as given, with no separator appended, unlike the other setters.
     */
    public static void setTemporaryPath( String p ){
        temporaryPath = p;
    }
    /**
     *  Whether the running JVM meets the minimum required version.
     *
     */
    public static boolean is116(){
        String ver = System.getProperty( "java.version" );
        String vendor = System.getProperty( "java.vendor" );
        String requiredVersion = null;

        if( vendor.lastIndexOf( "Microsoft" ) != -1 )
            requiredVersion = "1.1";
        else
            requiredVersion = "1.1.6";

        // Plain String.compareTo, character by character: "1.1.6" against "1.1.5" is positive,
        // giving false; against "1.2" it is negative, giving true.
        if( requiredVersion.compareTo( ver ) > 0 )
            return false;
        else
            return true;
    }
}
