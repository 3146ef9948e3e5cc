/*
 * Rewrites one property in one or more report files from a small AWT window. At startup, init
 * creates one object of each listed report class and reads its properties. It fills a sorted
 * Choice with their names and records each name's editor class and, for combo or choice editors,
 * its list of allowed values. Picking a property loads those values into the two combos and shows
 * the Inch labels for unit-number properties. Convert expands the typed file name, which may hold
 * a wildcard, into existing files. Each file is then loaded, its object tree is walked to set the
 * property wherever the old value matches (or everywhere if the old value is empty), and the file
 * is saved in place.
 */
package jet.report;

import guitools.GTDropCombo;
import guitools.MsgBox;
import guitools.toolkit.JDebug;
import guitools.toolkit.Unit;

import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.FileDialog;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.FilenameFilter;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetProperty;
import jet.controls.JetReference;
import jet.controls.JetUnitNumber;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.jetc.WriteFailureException;

/**
 * The frame is its own listener for the two buttons and the property Choice, so the same instance
 * holds both the controls and the tables that init fills.
 */
class PropertyConverter
extends Frame
implements ActionListener, ItemListener 
{
    /**
     * Each entry is loaded and instantiated by init through a no-argument constructor and used as
     * a JetObject; a class that cannot be found, created or accessed is logged and skipped.
     */
    String[] propertyNames={"jet.report.JetRptArcShape",
            "jet.report.JetRptBreakContainer",
            "jet.report.JetRptChartCoordinatepaper",
            "jet.report.JetRptChartLabel",
            "jet.report.JetRptChartLegend",
            "jet.report.JetRptChartPlatform",
            "jet.report.JetRptCTAggField",
            "jet.report.JetRptCTAggInfo",
            "jet.report.JetRptCTCrossTab",
            "jet.report.JetRptCTDBField",
            "jet.report.JetRptCTHdDBField",
            "jet.report.JetRptCTHdTextField",
            "jet.report.JetRptDataSource",
            "jet.report.JetRptDBField",
            "jet.report.JetRptDetailPanel",
            "jet.report.JetRptFooterPanel",
            "jet.report.JetRptGroupFooterPanel",
            "jet.report.JetRptGroupHeaderPanel",
            "jet.report.JetRptGroupPanel",
            "jet.report.JetRptGTBox",
            "jet.report.JetRptHeaderPanel",
            "jet.report.JetRptLine",
            "jet.report.JetRptMediaField",
            "jet.report.JetRptObject",
            "jet.report.JetRptOvalShape",
            "jet.report.JetRptPageFooterPanel",
            "jet.report.JetRptPageHeaderPanel",
            "jet.report.JetRptPagePanel",
            "jet.report.JetRptParameterField",
            "jet.report.JetRptParamLink",
            "jet.report.JetRptPicture",
            "jet.report.JetRptReportFooterPanel",
            "jet.report.JetRptReportHeaderPanel",
            "jet.report.JetRptReportPanel",
            "jet.report.JetRptRoundBoxShape",
            "jet.report.JetRptSection",
            "jet.report.JetRptSubLink",
            "jet.report.JetRptSubReport",
            "jet.report.JetRptSystemField",
            "jet.report.JetRptTextField",
            "jet.report.JetRptTextObject"};
    Panel mainPanel;
    Label fileNameLabel;
    Label propertyNameLabel;
    Label oldValueLabel;
    Label newValueLabel;
    TextField fileNameField;
    Button fileButton;
    Choice propertyChoice;
    GTDropCombo oldValueCombo;
    GTDropCombo newValueCombo;
    Label oldUnitLabel;
    Label newUnitLabel;
    Button convertButton;
    /**
     * Maps a property name to the value list of a combo or choice editor; since put replaces, the
     * last class in propertyNames that defines the name with a non-null list wins.
     */
    Hashtable propertyChoices=new Hashtable(100);
    /**
     * Maps every collected property name to the runtime class name of its property object; later
     * classes overwrite earlier ones, and itemStateChanged relies on each listed name having an
     * entry here.
     */
    Hashtable propertyEditorClasses=new Hashtable(100);
    /**
     *  insert e into the sorted vector v, skipping duplicates
     */
    void insertSorted(Vector v,String e){
        // Linear scan: e goes before the first element that compares greater, an equal element
        // means it is already present, and with none greater it is appended; e.g. [a,c] plus "b"
        // gives [a,b,c], plus "c" leaves it unchanged. String.compareTo makes the order
        // case-sensitive, with uppercase before lowercase.
        boolean isInserted=false;
        int size=v.size();
        for(int i=0;i<size;i++){
            int compareValue=e.compareTo((String)v.elementAt(i));
            if(compareValue<0){
                v.insertElementAt(e,i);
                isInserted=true;
                break;
            }else
                if(compareValue==0){
                    isInserted=true;
                    break;
                }
        }
        if(!isInserted)v.addElement(e);
    }
    PropertyConverter(){
        super("JReport Property Converter");
        setBounds(0,0,370,260);
        setResizable(false);
        // Controls must exist before init, because init adds to propertyChoice and may show the
        // unit labels.
        initControls();
        //insert the property names into propertyChoice
        init();
        addWindowListener(new ExitOnClose(this));
        show();
        
        
    }
    /**
     * Refills both value combos from the selected property's allowed values and preselects the
     * first one, so old and new value start out equal.
     */
    public void itemStateChanged(ItemEvent event){
        if(event.getSource()==propertyChoice){
            Object property=event.getItem();
            Vector oldValues=(Vector)propertyChoices.get(property);
            if(oldValues!=null){
                // An empty value list leaves the combos with whatever the previous property put
                // there.
                if(oldValues.size()>0){
                    String firstProperty=(String)oldValues.elementAt(0);
                    oldValueCombo.setChoice(oldValues);
                    oldValueCombo.setText(firstProperty);
                    newValueCombo.setChoice(oldValues);
                    newValueCombo.setText(firstProperty);
                }
            }else{
                // Properties without a value list clear both combos, leaving free text entry.
                oldValueCombo.setChoice(null);
                oldValueCombo.setText(null);
                newValueCombo.setChoice(null);
                newValueCombo.setText(null);
            }//end if(oldValues!=null)
            String propertyEditorName=
            (String)propertyEditorClasses.get(property);
            // Only JetUnitNumber properties take their values in inches, which Converter turns
            // into pixels, so the Inch labels are shown only for them.
            if(propertyEditorName.equalsIgnoreCase("jet.controls.JetUnitNumber")){
                oldUnitLabel.show();
                newUnitLabel.show();
            }else{
                oldUnitLabel.hide();
                newUnitLabel.hide();
            }
        }
    }
    public static void main(String[] args){
        boolean displayHelp=false;
        int debugLevel = 0;
        // Scanning stops at -help; -vError sets bit 4 and -vDebug bit 1, but only when
        // JDebug.DEBUG is on, and other arguments are ignored. For example "-vDebug -vError" gives
        // level 5.
        for (int i = 0; i < args.length; i++) {
            if(args[i].equalsIgnoreCase("-help")){
                displayHelp=true;
                break;
            }
            if (JDebug.DEBUG && args[i].equalsIgnoreCase("-vError"))
                debugLevel |= 4;
            else if (JDebug.DEBUG && args[i].equalsIgnoreCase("-vDebug"))
                debugLevel |= 1;
        }
        if(displayHelp){
            printUsage();
            return;
        }
        JDebug.setDebugLevel(debugLevel);
        // The constructor shows the frame; the program then runs until the window is closed, which
        // exits the JVM.
        PropertyConverter converter=new PropertyConverter();
    }
    public void actionPerformed(ActionEvent event){
        String eventName=event.getActionCommand();
        // These command strings are the ones set on the two buttons in initControls.
        if(eventName.equals("Choice File")){
            FileDialog chooser=new FileDialog(this,"Choice Report",FileDialog.LOAD);
            // Suggests the *.cls pattern as the initial file name in the dialog.
            chooser.setFile("*.cls");
            chooser.show();
            String file=chooser.getFile();
            String dir=chooser.getDirectory();
            // getFile returns null when the dialog is cancelled, so the field is then left as it
            // was.
            if(file!=null&&dir!=null){
                fileNameField.setText(dir+file);
            }
        }else
            if(eventName.equals("Convert")){
                String report=fileNameField.getText();
                String properName=propertyChoice.getSelectedItem();
                String oldValue=oldValueCombo.getText();
                String newValue=newValueCombo.getText();
                JDebug.OUTMSG("Trace info",this.getClass().getName(),
                "The report is:"+report
                +",properName:"+properName+",oldValue:"+oldValue+",newValue:"+newValue+".",1);
                if(report.equals("")){
                    MsgBox.promptWarning(this,"Please choose a report!", 0);
                    return;
                }
                // Only the new value is required; the old value may be left empty.
                if(newValue.equals("")){
                    MsgBox.promptWarning(this,"Please set the new value!", 0);
                    return;
                }
                // A null old value tells Converter to replace the property whatever its current
                // value is.
                if(oldValue.equals(""))oldValue=null;
                // All files are converted synchronously on the event thread, so the wait cursor
                // stays until the last one is saved.
                this.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
                FileNameAnalyse fileNames=
                new FileNameAnalyse(this,report);
                Vector files=fileNames.getFiles();
                String fileName;
                int size=files.size();
                // Each Converter does its whole load, convert and save in its constructor, so the
                // object is not kept.
                for(int i=0;i<size;i++){
                    fileName=(String)files.elementAt(i);
                    Converter converter=
                    new Converter(this,fileName,properName,oldValue,newValue);
                }
                this.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
            }
    }
    /**
     *  print usage information
     */
    private static void printUsage(){
        System.out.println("Usage:  java PropertyConverter [options] -vDebug -vError");
        System.out.println("\nwhere options include:");
        System.out.println("    -help\t\t print out this message.");
        System.out.println("For example:");
        System.out.println("\tjava PropertyConverter -vDebug -vError");
        return;
    }
    void init(){
        Vector properties=new Vector(100);
        for(int i=0;i<propertyNames.length;i++){
            try{
                // Each class is instantiated reflectively only to read the property table it
                // builds for itself.
                JetObject jetObject=(JetObject)
                Class.forName(propertyNames[i]).newInstance();
                Hashtable propertyHashtable=jetObject.getProperties();
                for(Enumeration keys=propertyHashtable.keys();keys.hasMoreElements();){
                    String propertyName=(String)keys.nextElement();
                    insertSorted(properties,propertyName);                  

                    JetProperty property=jetObject.nameToProperty(propertyName);
                    int propertyEditorType=property.getEditorType();
                    // Only combo and choice editors with a non-null choice list get preset values;
                    // all other properties get free text in the combos.
                    if((propertyEditorType==JetProperty.COMBO_EDITOR||propertyEditorType==JetProperty.CHOICE_EDITOR)&&property.getPropertyChoice()!=null){
                        propertyChoices.put(propertyName,property.getPropertyChoice());
                    }
                    // The property object's own class is recorded, so subclasses are not treated
                    // as JetUnitNumber by the exact name test.
                    String propertyEditorName=property.getClass().getName();
                    propertyEditorClasses.put(propertyName,propertyEditorName);                    
                }
            }catch(InstantiationException except){
                JDebug.WARNING(except);
            }catch(IllegalAccessException except){
                JDebug.WARNING(except);
            }catch(ClassNotFoundException except){
                JDebug.WARNING(except);
            }
        }
        int size=properties.size();
        for(int i=0;i<size;i++){
            propertyChoice.add((String)properties.elementAt(i));
        }
        // Adding items does not fire itemStateChanged, so the unit labels are set here for the
        // initially selected first name; the value combos stay empty until the selection changes.
        if(((String)propertyEditorClasses.get(properties.elementAt(0))).equalsIgnoreCase("jet.controls.JetUnitNumber")){
            oldUnitLabel.show();
            newUnitLabel.show();
        }
    }
    /**
     *
     * Will initialize all the controls on this frame.
     *
     */
    void initControls(){
        mainPanel=new Panel();
        // With a null layout, the setBounds calls below fix every control's place in the 370 by
        // 260 frame.
        mainPanel.setLayout(null);
        mainPanel.setBackground(Color.lightGray);
        
        fileNameLabel=new Label("File Name");
        fileNameLabel.setBounds(20,30,130,25);
        mainPanel.add(fileNameLabel);
        
        fileNameField=new TextField();
        fileNameField.setBounds(150,30,150,25);
        mainPanel.add(fileNameField);
        
        fileButton=new Button("File...");
        fileButton.setBounds(310,30,40,25);
        // The action command, not the label text, is what actionPerformed tests.
        fileButton.setActionCommand("Choice File");
        fileButton.addActionListener(this);
        mainPanel.add(fileButton);
        
        propertyNameLabel=new Label("Property Name");
        propertyNameLabel.setBounds(20,70,130,25);
        mainPanel.add(propertyNameLabel);
        
        propertyChoice=new Choice();
        propertyChoice.setBounds(150,70,150,25);
        propertyChoice.addItemListener(this);
        mainPanel.add(propertyChoice);
        
        oldValueLabel=new Label("Old Value");
        oldValueLabel.setBounds(20,110,130,25);
        mainPanel.add(oldValueLabel);
        
        oldValueCombo=new GTDropCombo(null,true);
        oldValueCombo.setBounds(150,110,150,25);
        mainPanel.add(oldValueCombo);
        
        oldUnitLabel=new Label("Inch");
        oldUnitLabel.setBounds(310,110,40,25);
        mainPanel.add(oldUnitLabel);
        // Unit labels start hidden and are shown only while a JetUnitNumber property is selected.
        oldUnitLabel.hide();
        
        newValueLabel=new Label("New Value");
        newValueLabel.setBounds(20,150,130,25);
        mainPanel.add(newValueLabel);
        
        newValueCombo=new GTDropCombo(null,true);
        newValueCombo.setBounds(150,150,150,25);
        mainPanel.add(newValueCombo);
        
        newUnitLabel=new Label("Inch");
        newUnitLabel.setBounds(310,150,40,25);
        mainPanel.add(newUnitLabel);
        newUnitLabel.hide();
        
        convertButton=new Button("Convert");
        convertButton.setBounds(150,190,80,25);
        convertButton.addActionListener(this);
        convertButton.setActionCommand("Convert");
        mainPanel.add(convertButton);
        // The panel goes in the frame's center, so it fills the fixed-size window.
        add("Center",mainPanel);
    }//end initControls()

    static class ExitOnClose extends WindowAdapter {
        final PropertyConverter owner;
        ExitOnClose(final PropertyConverter owner) {
            super();
            this.owner = owner;
        }
        public void windowClosing(final WindowEvent e) {
            // Closing the window ends the whole process at once.
            System.exit(0);
        }
    }

    /**
     * Loads a report, sets the given property on all of its objects and saves it again.
     */
    static class Converter {
        /**
         * The three values stay fixed for one file and are read by each recursive
         * convertProperties call.
         */
        String propertyName;
        String oldValue;
        String newValue;
        final PropertyConverter owner;
        Converter(final PropertyConverter owner,
                final String fileName, final String properName,
                final String anOldValue, final String aNewValue) {
            super();
            this.owner = owner;
            this.propertyName = properName;
            this.oldValue = anOldValue;
            this.newValue = aNewValue;
            JetRptReportPanel report = null;
            try {
                ReportLoader load = new ReportLoader(fileName);
                // The report is loaded without init, so its properties are changed as stored
                // before being written back.
                report = (JetRptReportPanel) load.loadNoInit();
                this.convertProperties(report);
                // The report name is the file's base name without its last extension, e.g.
                // "/r/sales.v2.cls" gives "sales.v2"; with no separator, lastIndexOf gives -1 and
                // the whole name is kept.
                String reportName = fileName.substring(fileName
                        .lastIndexOf(File.separatorChar) + 1);
                int pos = reportName.lastIndexOf(".");
                if (pos != -1)
                    reportName = reportName.substring(0, pos);
                report.setInstName(reportName);
                report.beforeSave();
                // The result is written over the same file it was read from.
                ReportLoader.save(report, reportName, fileName);
                JDebug.OUTMSG("Trace info", this.getClass().getName(),
                        "Successful convert report:" + fileName,
                        1);
            } catch (ReadFailureException except) {
                JDebug.WARNING(except);
            } catch (WriteFailureException except) {
                JDebug.WARNING(except);
            }
        }
        /**
         * Depth-first: all children of a JetContainable are converted before the object itself.
         */
        void convertProperties(final JetObject component) {
            if (component instanceof JetContainable) {
                JetContainable container = (JetContainable) component;
                Vector children = container.getChildren();
                int size = children.size();
                JetObject child = null;
                for (int i = 0; i < size; i++) {
                    child = (JetObject) children.elementAt(i);
                    this.convertProperties(child);
                }
            }
            JetObject jObject = component;
            JetProperty property = jObject.nameToProperty(this.propertyName);
            // Objects without a property of this name are left unchanged, while the walk still
            // reaches their children.
            if (property == null)
                return;
            // Reference properties are skipped and only traced.
            if (property instanceof JetReference) {
                JDebug.OUTMSG("Trace info", this.getClass().getName(),
                        "Can not convert the reference property:"
                                + this.propertyName, 1);
                return;
            }
            // With an old value given, only properties whose toString output equals it exactly,
            // case included, are changed.
            if (this.oldValue != null)
                if (!this.oldValue.equals(property.toString()))
                    return;
            // A unit-number value is entered in inches, converted to whole pixels and stored as
            // its decimal string.
            if (property instanceof JetUnitNumber) try {
                int value = Unit.convertInchToPixel(Double.valueOf(this.newValue)
                        .doubleValue());
                property.set("" + value);
            } catch (NumberFormatException except) {
                JDebug.WARNING(except);
            }
            else
                property.set(this.newValue);
        }
    }

    /**
     * Expands a file name, which may contain a wildcard, into the list of existing files.
     */
    static class FileNameAnalyse {
        /**
         * Set in every constructor path, to an empty vector when nothing matches, so getFiles
         * never returns null after construction.
         */
        Vector files;
        final PropertyConverter owner;
        FileNameAnalyse(final PropertyConverter owner, final String afileName) {
            super();
            this.owner = owner;
            files = null;
            File f = new File(afileName);
            // A directory name is only traced; processing carries on with it like any other name.
            if (f.isDirectory())
                JDebug.OUTMSG("Trace info", this.getClass().getName(), "It is a directory name, not a file name", 1);
            String name = f.getName();
            // Only the last name component is checked for '*'; directory parts are taken
            // literally.
            if (name.indexOf("*") != -1) {
                String path = f.getPath();
                File dir = null;
                JDebug.OUTMSG("Trace info", this.getClass().getName(), new StringBuffer().append("The path:").append(path).append(",file name:").append(name).toString(), 1);
                // A bare pattern with no directory part is matched against the current working
                // directory.
                if (path.equals(name))
                    dir = new File(System.getProperty("user.dir"));
                else {
                    // The directory is the path text before the first occurrence of the name, e.g.
                    // "/rep/a*.cls" gives "/rep/".
                    int pos = path.indexOf(f.getName());
                    dir = new File(path.substring(0, pos));
                }
                Filter currentPattern = new Filter(owner, name);
                String[] list = dir.list(currentPattern);
                // File.list returns null when dir is not a readable directory, so this yields an
                // empty result.
                if (list == null)
                    list = new String[0];
                files = new Vector(list.length);
                String parentPath = dir.getPath();
                for (int i = 0; i < list.length; i++) {
                    // Each match is joined to the directory and checked again for existence.
                    if (this.fileExists(new StringBuffer().append(parentPath).append(File.separator).append(list[i]).toString()))
                        files.addElement(new StringBuffer().append(parentPath).append(File.separator).append(list[i]).toString());
                }
                return;
            }
            // Without a wildcard, the result holds the name itself if it exists, or nothing.
            files = new Vector(1);
            if (this.fileExists(afileName))
                files.addElement(afileName);
        }
        boolean fileExists(final String afileName) {
            File f = new File(afileName);
            if (f.exists())
                return true;
            else {
                JDebug.OUTMSG("Trace info", this.getClass().getName(), new StringBuffer().append("The file:").append(afileName).append(" does not exist!").toString(), 1);
                return false;
            }
        }
        public Vector getFiles() {
            return files;
        }
    }

    /**
     * Accepts file names matching a wildcard pattern such as "name*.cls".
     */
    static class Filter
     implements FilenameFilter {
        String extension = null;
        String[] nameParts;
        int[] positions;
        String pattern;
        final PropertyConverter owner;
        Filter(final PropertyConverter owner, final String thePattern) {
            super();
            this.owner = owner;
            // Both the pattern and, in accept, each file name are lowercased, so matching ignores
            // case.
            String s = thePattern.toLowerCase();
            this.pattern = s;
            // The first dot splits the pattern: e.g. "rep*.cls" gives extension "cls" and name
            // "rep".
            int pos = s.indexOf(".");
            if (pos != -1) {
                this.extension = s.substring(pos + 1, s.length());
                s = s.substring(0, pos);
            }
            int start = 0;
            Vector parts = new Vector(3);
            // The name is split at each '*', so "a*b*c" gives parts a, b, c and "rep*" gives "rep"
            // and "".
            while ((pos = s.indexOf("*", start)) != -1) {
                parts.addElement(s.substring(start, pos));
                start = pos + 1;
            }
            parts.addElement(s.substring(start, s.length()));
            int size = parts.size();
            this.nameParts = new String[size];
            // positions is scratch space reused by every equals call, reset at the start of each
            // non-"*." match.
            this.positions = new int[size];
            for (int i = 0; i < size; i++) {
                String e = (String) parts.elementAt(i);
                // Empty parts from leading, trailing or doubled stars become null and are skipped
                // during matching.
                this.nameParts[i] = e.equals("") ? null : e;
            }
        }
        public boolean accept(final File dir, final String name) {
            return this.equals(name.toLowerCase());
        }
        private boolean equals(String fileName) {
            // "*.*" accepts every name without further checks.
            if (this.pattern.equals("*.*"))
                return true;
            boolean result = true;
            if (!this.pattern.startsWith("*.")) {
                for (int i = 0; i < this.positions.length; i++) this.positions[i] = 0;
                // The extension is tested as a plain suffix; a pattern with no dot has a null
                // extension and rejects every name on this path.
                if (this.extension == null || !fileName.endsWith(this.extension))
                    return false;
                // Drops the extension and the one character before it, e.g. "report1.cls" becomes
                // "report1".
                fileName = fileName.substring(0, Math.max(0, fileName.length() - this.extension.length() - 1));
                for (int i = 0; i < this.nameParts.length; i++) {
                    if (this.nameParts[i] == null)
                        continue;
                    // The first part must be a prefix (position 0), the last a suffix (position
                    // length-1), and middle parts are found by their first occurrence.
                    if (i == 0)
                        this.positions[i] = fileName.startsWith(this.nameParts[i]) ?
                                0 : -1;
                    else
                        if (i == this.nameParts.length - 1)
                            this.positions[i] = fileName.endsWith(this.nameParts[i]) ?
                                    fileName.length() - 1 : -1;
                    else
                        this.positions[i] = fileName.indexOf(this.nameParts[i]);
                    if (this.positions[i] == -1)
                        return false;
                }
                // Parts must appear in pattern order; a zero position, from a skipped or prefix
                // part, is not compared. E.g. "a*b*c.cls" against "axbyc.cls" gives 0, 2, 4 and is
                // accepted.
                for (int i = 0; i < this.positions.length - 1; i++) {
                    if (this.positions[i + 1] == 0)
                        continue;
                    if (this.positions[i] > this.positions[i + 1])
                        return false;
                }
            } else if (this.extension == null || !fileName.endsWith(this.extension))
                return false;
            return result;
        }
    }
}
