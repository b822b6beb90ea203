/*
 * Builds an HTML report for one task on external storage and then opens it in ViewHTMLActivity.
 * onCreate reads the task id and scale from the intent and derives the report folder and file
 * name. It then adds a libGDX fragment whose ReportView is built from the static model, loader and
 * scale, and onResume asks that view to export its images into the report's images folder. When
 * onExportComplete runs, exportReport writes the page in a fixed order: head and title tables, the
 * task's header picture, one row per exported image, then a references table of features,
 * bioturbation, HCl reaction and, for type 1 tasks, paleocurrent. Each asset the page links to is
 * copied into the extras folder. Any pause finishes the activity.
 */
package com.norralor.litho.android.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.norralor.litho.icons.StructureImages;
import com.norralor.litho.android.images.ImageLoader;
import com.norralor.litho.report.ReportData;
import com.norralor.litho.report.ReportView;
import com.bellerio.free.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;

/**
 * Main activity to export data as Report (*.html)
 * @see ReportView
 *
 */
public class BelleRioReportActivity extends BaseActivity implements AndroidFragmentApplication.Callbacks {

    /**
     * Being a static nested class it has no outer activity instance, so it builds its ReportView
     * from the activity's static fields, which onCreate fills before the fragment is added.
     */
    public static class ReportFragment extends AndroidFragmentApplication {
        /**
         * Stores the new ReportView in the static reportView field, which onResume later uses to
         * export images, and returns the view libGDX builds around it.
         */
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            //Create instance of reportView
            reportView = new ReportView(reportModel, imageLoader, scale);

            //Attach it to current fragment
            return initializeForView(reportView);
        }


        @Override
        public void onResume () { super.onResume();}
    }
    /**
     * Static so the static ReportFragment can reach them. reportModel and imageLoader are replaced
     * on every onCreate, while scale is only overwritten when the intent carries extras.
     */
    private static ReportData reportModel;
    /**
     * Assigned by ReportFragment.onCreateView. onResume calls exportImages on it, so the
     * fragment's view must exist by then.
     */
    private static ReportView reportView;
    private static ImageLoader imageLoader;
    private static int scale;

    /**
     * Intent extra key for the task id; the scale is read under the fixed key MESSAGE_SCALE
     * instead.
     */
    public static String taskIdKey = "MESSAGE_TASK_ID_DB";
    /**
     * The trailing slash is required because these names are concatenated straight onto outputPath
     * and file names, e.g. ".../BelleRio_report/" + "images/" + "a.png".
     */
    private static String imagesDir = "images/";
    /**
     * Folder for the font, logo and feature icons copied from assets, which the page links as
     * ./extras/<name>.
     */
    private static String extrasDir = "extras/";

    /**
     * Set in onCreate to "0_Report " + task name + ".html", e.g. task "Well A" gives "0_Report
     * Well A.html". exportReport writes to it and openReportViewer passes the same path.
     */
    public String reportFileName = "";
    /**
     * Absolute report folder, assigned in exportReport and read by openReportViewer, so the viewer
     * has a path only after an export.
     */
    public String outputPath = "";
    private ProgressDialog progressDialog;

    /**
     * Computed once in onCreate by buildReportPath. onResume appends imagesDir to it, and
     * exportReport prefixes it with the external storage directory.
     */
    private String relativeReportPath;
    /**
     * Stays 0 unless the intent carries it; every featureLinkManager.getTask lookup here uses it.
     */
    private long taskId;

    /**
     * Only assigned when the activity is first created. After a restore the fragment manager keeps
     * its own instance and this field stays null.
     */
    private ReportFragment reportFragment;


    /**
     * Opens a table, adds one image row for the task's header picture and copies that asset into
     * the images folder so the row's ./images/ link resolves.
     */
    private void writeHeaderImage(File imageTempPath, FileWriter fw ) throws IOException {
        fw.write("<table >\n");
        String imageName= "";
        // Type 0 uses the core picture and type 1 the outcrop picture; any other type leaves the
        // name empty and it is used as is.
        switch (featureLinkManager.getTask(taskId).getType()){
            case 0:
                imageName = "header_core.png";
                break;
            case 1:
                imageName = "header_outcrop.png";
                break;
        }

        writeImageRow(fw,imageName);
        //Copy from assets to the destination path
        InputStream inputStream = getAssets().open(imageName);
        File outputPng = new File(imageTempPath.getPath() + File.separator + imageName);
        OutputStream outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream,outputStream);

        fw.write("</table>\n");
    }


    /**
     * Closes the body and html elements that writeReportHeader opened, so it must be the last
     * write.
     */
    private void writeFooter(FileWriter fw) throws IOException{

        fw.write("</body>\n");
        fw.write("</html>\n");
    }


    /**
     * Writes the document head and the opening body tag, a logo table, and an information table
     * with task name, scale and today's date. It then copies the font and logo from assets into
     * copyExtrasTo so the page's ./extras/ links resolve.
     */
    private void writeReportHeader(FileWriter fw, File copyExtrasTo) throws IOException{

        //Create an html header

        //Get current date.
        Date today = new Date();
        String todayString;
        // Android's text.format DateFormat with this pattern gives zero-padded year, month and day
        // separated by slashes.
        todayString = (String) DateFormat.format("yyyy/MM/dd", today);
        //Get the translated scale word
        String scaleWord = getResources().getString(R.string.scale);


        //Write the header
        fw.write("<!DOCTYPE html>\n");
        fw.write("<html>\n");
        fw.write("<head>\n");
        fw.write("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>\n");
        fw.write("    <title>BelleRio report: "+ featureLinkManager.getTask(taskId).getName() + "</title>\n");
        fw.write("    <style>\n");
        // The font URL is relative to the report file, which sits beside the extras folder.
        fw.write("@font-face { font-family: Roboto-Regular; src: url(\"./"+ extrasDir + "Roboto-Regular.ttf\"); } \n");
        fw.write("        table{ border-collapse: collapse; width: 100% ; cellpadding: 0; cellspacing: 0; border: 2px solid black;}\n");
        fw.write("        td{ border: 0px; padding: 0px; }\n");
        fw.write("        th{ border: 0px; padding: 0px; }\n");
        fw.write("        tr.border{ outline: 1px solid black; }\n");
        fw.write("        table.informationTable td {border: 1px solid black;}\n");
        fw.write("        table.informationTable th {border: 1px solid black;}\n");
        fw.write("        img{ max-width: 100%; height: auto; display:block; width: auto\\\\9; /* ie8 */ }\n");
        fw.write("        body { font-family: Roboto-Regular; }\n");
        fw.write("    </style>   \n");
        fw.write("</head>\n");
        fw.write("<body>\n");

        //Write logo and title
        fw.write("<table>\n");
        fw.write("    <tr align=\" center\">\n");
        fw.write("       <td width=\"20%\" align=\"center\"><img src=\"./"+ extrasDir + "ic_BelleRio.png\" width=\"80%\" /></td>\n");
        fw.write("       <td width=\"80%\"><h1>BelleRio</h1></td>\n");
        fw.write("    </tr>\n");
        fw.write("</table>\n");
        fw.write("<table class = \"informationTable\">\n");
        fw.write("    <tr>\n");
        fw.write("        <th align=\" center\" colspan=\"2\"><h1>"+featureLinkManager.getTask(taskId).getName() + "</h1></th>\n");
        fw.write("    </tr>\n");
        fw.write("    <tr align=\" center\">\n");
        // Shows the ratio after the translated word; e.g. scale 500 gives "<word> 1:500".
        fw.write("        <td width=\"50%\"><h2>"+ scaleWord +" 1:" + scale + " </h2></td>\n");
        fw.write("        <td width=\"50%\"><h2>"+ todayString + "</h2></td>\n");
        fw.write("    </tr>\n");
        fw.write("</table>\n");

        //Save font

        String fontName = "Roboto-Regular.ttf";
        // The font is read from the assets' fonts subfolder but saved directly in extras, matching
        // the @font-face URL.
        InputStream inputStream = getAssets().open("fonts/"+fontName);
        File outputFont = new File(copyExtrasTo.getPath() + File.separator + fontName);
        OutputStream outputStream = new FileOutputStream(outputFont);
        copyStream(inputStream,outputStream);

        //Save extra icon
        String iconName = "ic_BelleRio.png";
        inputStream = getAssets().open(iconName);
        File outputLogo = new File(copyExtrasTo.getPath() + File.separator + iconName);
        outputStream = new FileOutputStream(outputLogo);
        copyStream(inputStream,outputStream);


    }

    /**
     * Emits a single-cell row pointing at ./images/<name>, so the file must be in the images
     * folder under the report path.
     */
    private void writeImageRow(FileWriter fw, String imageFilename) throws IOException {
        fw.write("    <tr>\n");
        fw.write("        <td align=\"center\"><img src=\"./"+ imagesDir + imageFilename + "\" /></td>\n");
        fw.write("    </tr>\n");
    }

    /**
     * Writes a four-column row: icon (10%), name (40%), icon, name. trace puts the names in
     * italics. With showIcon2 false the last two cells are left empty and structure2 and icon2 are
     * ignored, so the row still lines up with the colspan=4 section titles.
     */
    private void writeStructureRow(FileWriter fw, String structure1, String icon1, String structure2, String icon2, boolean showIcon2, boolean trace) throws IOException{
        fw.write("    <tr align=\"center\">\n");
        fw.write("        <td width=\"10%\" align=\"center\"><img src=\"./"+ extrasDir + icon1 + "\" width=\"90%\" /></td>\n");
        if(trace) {
            fw.write("        <td width=\"40%\" align=\"left\"><p><i>" + structure1 + "</i></p></td>\n");
        }else{
            fw.write("        <td width=\"40%\" align=\"left\"><p>" + structure1 + "</p></td>\n");
        }
        if(showIcon2) {
            fw.write("        <td width=\"10%\" align=\"center\"><img src=\"./" + extrasDir + icon2 + "\" width=\"90%\" /></td>\n");
            if(trace) {
                fw.write("        <td width=\"40%\" align=\"left\"><p><i>" + structure2 + "</i></p></td>\n");
            }else{
                fw.write("        <td width=\"40%\" align=\"left\"><p>" + structure2 + "</p></td>\n");
            }
        }else{
            fw.write("        <td width=\"10%\" align=\"center\"><p></p></td>\n");
            fw.write("        <td width=\"40%\" align=\"left\"><p></p></td>\n");
        }
        fw.write("    </tr>\n");
    }

    /**
     * Copies in 1024-byte chunks until read returns -1. Both streams are closed here, also when
     * the copy fails.
     */
    private void copyStream(InputStream from, OutputStream to ) throws IOException{
        try {
            byte[] buffer = new byte[1024];
            int bufferLength = 0;
            while((bufferLength = from.read(buffer))!=-1){
                to.write(buffer, 0, bufferLength);
            }
        } finally {
            from.close();
            to.close();
        }
    }


    /**
     * Lists features two per row. Each name is looked up in structures_name_list by the feature's
     * structure id, and each icon is copied from assets into copyExtrasTo.
     */
    private void writeStructureList(ArrayList<com.norralor.litho.model.Feature> features, boolean trace, File copyExtrasTo, FileWriter fw) throws IOException{
        String[] stringLabels = getResources().getStringArray(R.array.structures_name_list);
        //Loop on the list of features to compose the report
        boolean another;

        // another is assigned in the body before the update runs, so the index jumps by two after
        // a paired row and by one after a lone last item. For five features the rows hold items 0
        // and 1, 2 and 3, then 4 alone.
        for(int i =0; i < features.size(); i= (another ? i+2 : i+1) ){
            another = i+1 < features.size();

            com.norralor.litho.model.Feature currentFeature = features.get(i);
            String currentIconName = StructureImages.getIconName((int) currentFeature.getStructureId());
            //Save icon in assets to destination
            InputStream inputStream = getAssets().open(currentIconName);
            // An icon shared by several features is copied again each time, overwriting the same
            // file.
            File outputPng = new File(copyExtrasTo.getPath() + File.separator + currentIconName);
            OutputStream outputStream = new FileOutputStream(outputPng);
            copyStream(inputStream,outputStream);

            String nextIconName=null;
            com.norralor.litho.model.Feature nextFeature = null;
            if(another){
                nextFeature = features.get(i+1);
                nextIconName = StructureImages.getIconName((int) nextFeature.getStructureId());
                inputStream = getAssets().open(nextIconName);
                outputPng = new File(copyExtrasTo.getPath() + File.separator + nextIconName);
                outputStream = new FileOutputStream(outputPng);
                copyStream(inputStream,outputStream);
            }

            // When only one feature is left, the current one is passed twice, and showIcon2 false
            // keeps the second pair out of the page.
            if(another){
                //Two columns
                writeStructureRow(fw, stringLabels[(int)currentFeature.getStructureId()], currentIconName, stringLabels[(int)nextFeature.getStructureId()], nextIconName, true, trace);
            }else{
                //One column
                writeStructureRow(fw, stringLabels[(int)currentFeature.getStructureId()], currentIconName, stringLabels[(int)currentFeature.getStructureId()], currentIconName, false, trace);
            }
        }
    }


    /**
     * Writes one row per listed file, walking the array from last to first. File.list does not
     * promise any order, so the page shows the file system's listing reversed.
     */
    private void writeImageList(String[] imageList, File imageTempPath, FileWriter fw) throws IOException{
            fw.write("<table >\n");
            for(int i = imageList.length-1 ; i >=0; i--) {
                // The name is only wrapped and unwrapped here, so the row links ./images/<listed
                // name>.
                File currentImage = new File(imageTempPath, imageList[i]);
                writeImageRow(fw,currentImage.getName());
            }
            fw.write("</table>\n");
    }

    /**
     * Writes one table: a title row spanning four columns, then a titled block for each non-empty
     * feature category 1 to 4 (sedimentary, fossils, components, traces). The bioturbation and HCl
     * legends follow on every call, and the paleocurrent legend only for type 1 tasks.
     */
    private void writeReferences(File copyExtrasTo, FileWriter fw) throws IOException{
        //Create list of structures packed in blocks by category
        String tempString = "";
        //Title
        tempString = getResources().getString(R.string.refereces);
        fw.write("<table>\n");
        fw.write("    <tr class=\"border\">\n");
        fw.write("        <th align=\"center\" colspan=\"4\"><h3>"+tempString + "</h3></th>\n");
        fw.write("    </tr>\n");

        //Sedimentary structures list
        ArrayList<com.norralor.litho.model.Feature> sedimentaryList = featureLinkManager.getFeatures(taskId, 1);
        tempString = getResources().getString(R.string.sedimentary_structures);
        if(!sedimentaryList.isEmpty()){
            writeSectionTitle(fw, tempString);
            writeStructureList(sedimentaryList,false, copyExtrasTo, fw);
        }

        //Fossils
        ArrayList<com.norralor.litho.model.Feature> fossilsList = featureLinkManager.getFeatures(taskId, 2);
        tempString = getResources().getString(R.string.fossils);
        if(!fossilsList.isEmpty()){
            writeSectionTitle(fw, tempString);
            writeStructureList(fossilsList,false, copyExtrasTo, fw);
        }

        //Components
        ArrayList<com.norralor.litho.model.Feature> componentsList = featureLinkManager.getFeatures(taskId, 3);
        tempString = getResources().getString(R.string.accessories);
        if(!componentsList.isEmpty()){
            writeSectionTitle(fw, tempString);
            writeStructureList(componentsList,false, copyExtrasTo, fw);
        }

        //Trace Fossils
        ArrayList<com.norralor.litho.model.Feature> tracesList = featureLinkManager.getFeatures(taskId, 4);
        tempString = getResources().getString(R.string.traces);
        if(!tracesList.isEmpty()){
            writeSectionTitle(fw, tempString);
            // Trace fossils are the only category whose names are italicised.
            writeStructureList(tracesList,true, copyExtrasTo, fw);
        }

        //Bioturbation index
        writeBioturbation(fw, copyExtrasTo);
        //HCl Reaction
        writeHclReaction(fw, copyExtrasTo);
        //Paleocurrent generic (if applies)
        if(1 ==  featureLinkManager.getTask(taskId).getType() ){
            // Only type 1 tasks, the ones that get the outcrop header picture, get the
            // paleocurrent legend.
            writePaleocurrent(fw, copyExtrasTo);

        }

        fw.write("</table>\n");
    }

    /**
     * Writes a fixed legend from bioturbation_list entries 1 to 3; entry 0 is not shown. Low and
     * medium share a row and high stands alone, then the three icons are copied into the extras
     * folder.
     */
    private void writeBioturbation(FileWriter fw, File copyExtrasTo) throws IOException {
        String sectionName = getResources().getString(R.string.bioturbation);
        writeSectionTitle(fw,sectionName);

        String[] stringLabels = getResources().getStringArray(R.array.bioturbation_list);
        writeStructureRow(fw,stringLabels[1], "ic_bt_low.png", stringLabels[2],"ic_bt_med.png",true,false);
        writeStructureRow(fw,stringLabels[3], "ic_bt_high.png", stringLabels[3],"ic_bt_high.png",false,false);

        InputStream inputStream = getAssets().open("ic_bt_low.png");
        File outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_bt_low.png");
        OutputStream outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream, outputStream);
        inputStream = getAssets().open("ic_bt_med.png");
        outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_bt_med.png");
        outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream,outputStream);
        inputStream = getAssets().open("ic_bt_high.png");
        outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_bt_high.png");
        outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream,outputStream);

    }
    private void writeSectionTitle(FileWriter fw, String sectionName) throws IOException {
        fw.write("    <tr align=\"center\">\n");
        fw.write("        <th align=\"left\" colspan=\"4\"><h4>"+sectionName + "</h4></th>\n");
        fw.write("    </tr>\n");
    }
    /**
     * Same layout as writeBioturbation, using hcl_reaction_list entries 1 to 3 and the HCl icons.
     */
    private void writeHclReaction(FileWriter fw, File copyExtrasTo) throws IOException {
        String sectionName = getResources().getString(R.string.hcl_reaction);
        writeSectionTitle(fw, sectionName);

        String[] stringLabels = getResources().getStringArray(R.array.hcl_reaction_list);
        writeStructureRow(fw,stringLabels[1],"ic_HCl_low.png", stringLabels[2],"ic_HCl_med.png",true,false);
        writeStructureRow(fw,stringLabels[3],"ic_HCl_high.png",stringLabels[3],"ic_HCl_high.png",false,false);

        InputStream inputStream = getAssets().open("ic_HCl_low.png");
        File outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_HCl_low.png");
        OutputStream outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream, outputStream);
        inputStream = getAssets().open("ic_HCl_med.png");
        outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_HCl_med.png");
        outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream,outputStream);
        inputStream = getAssets().open("ic_HCl_high.png");
        outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_HCl_high.png");
        outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream,outputStream);
    }

    /**
     * A single-cell legend row labelled with the translated direction word and the paleocurrent
     * icon.
     */
    private void writePaleocurrent(FileWriter fw, File copyExtrasTo) throws IOException {
        String sectionName = getResources().getString(R.string.paleocurrent);
        writeSectionTitle(fw, sectionName);

        sectionName = getResources().getString(R.string.direction);
        writeStructureRow(fw,sectionName,"ic_paleocurrent.png",sectionName,"ic_paleocurrent.png",false,false);

        InputStream inputStream = getAssets().open("ic_paleocurrent.png");
        File outputPng = new File(copyExtrasTo.getPath() + File.separator + "ic_paleocurrent.png");
        OutputStream outputStream = new FileOutputStream(outputPng);
        copyStream(inputStream, outputStream);
    }

    /**
     * Without extras, taskId keeps its default of 0 and the static scale keeps whatever value an
     * earlier instance set.
     */
    private void readIntentExtras(){
        Intent actualIntent = getIntent();
        Bundle extras = actualIntent.getExtras();
        if (extras == null) {
        } else {
            //Save the received parameters
            taskId = extras.getLong(taskIdKey);
            scale = extras.getInt("MESSAGE_SCALE");
        }
    }

    /**
     * Needs taskId, so onCreate calls it after readIntentExtras.
     */
    private void setupToolbar(){
        Toolbar toolbarTop = (Toolbar)findViewById(R.id.toolbar_top_image_exporter);
        toolbarTop.setNavigationIcon(R.drawable.ic_action_bar);
        toolbarTop.setTitle(featureLinkManager.getTask(taskId).getName());
        toolbarTop.setSubtitle(R.string.exporting_task);
    }

    /**
     * Relative to external storage, beginning and ending with a slash, e.g. folder "T1" gives
     * "/BelleRio/T1/BelleRio_report/".
     */
    private String buildReportPath(){
        return "/BelleRio/" + featureLinkManager.getTask(taskId).getFolder() + "/BelleRio_report/";
    }

    /**
     * Export loaded images of the current task as a report images (*.html)
     */
    private void exportReport(){
        //Paths
        outputPath = Environment.getExternalStorageDirectory() + relativeReportPath;
        // outputPath ends in a slash from buildReportPath, so folder names append directly, e.g.
        // .../BelleRio/T1/BelleRio_report/extras/.
        File outputExtrasPath = new File(outputPath + extrasDir);
        outputExtrasPath.mkdirs();
        // The images folder is not created here; it comes from the image export started in
        // onResume, and without it nothing is written.
        File imageTempPath = new File(outputPath + imagesDir);
        if(!outputExtrasPath.isDirectory() ||
            !imageTempPath.isDirectory() ){
            return;
        }


        FileWriter fw = null;
        // Listed before writeHeaderImage copies the header picture into the same folder.
        String[] imageList = imageTempPath.list();
        try {
            // The sections must be written in this order, since the header opens the html and body
            // elements and the footer closes them.
            fw = new FileWriter(outputPath + "/" + reportFileName);
            writeReportHeader(fw, outputExtrasPath);
            writeHeaderImage( imageTempPath, fw);
            writeImageList(imageList, new File(outputPath + imagesDir), fw);
            writeReferences(outputExtrasPath, fw);
            writeFooter(fw);
        } catch (IOException e) {
            // An IOException skips the remaining sections and is only printed; the partly written
            // file is still closed below.
            e.printStackTrace();
        }
        if(fw!=null){
            try {
                fw.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Load Report in a new activity: ViewHTMLActivity (Web Viewer)
     */
    private void openReportViewer(){
        //Launch ReportViewerActivity
        Intent i = new Intent(getApplicationContext(), ViewHTMLActivity.class);
        // The same path exportReport wrote to.
        i.putExtra(ViewHTMLActivity.htmlPathKey, outputPath + "/" + reportFileName);
        i.putExtra(ViewHTMLActivity.taskNameKey, featureLinkManager.getTask(taskId).getName());
        startActivity(i);
    }

    /**
     * Called when the report export process finished
     */
    public void onExportComplete() {
        //Stop the progress dialog
        progressDialog.dismiss();
        //Write the report
        exportReport();

        //Notify user
        final Activity activity = this;
        // exportReport runs on whatever thread calls this method, while the dialog is posted to
        // the UI thread, where Android requires dialogs to be shown.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                //Load translated strings to the message
                builder.setMessage(R.string.export_process_finished)
                .setTitle(R.string.export_task_as_report);

                // Opens the viewer before finishing, so outputPath and reportFileName are still
                // set when the intent is built.
                builder.setPositiveButton(R.string.general_accept, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        //Once the dialog is closed the app continue work
                        openReportViewer();
                        //Close this activity
                        finish();
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }

    @Override
    public void onBackPressed(){
        super.onBackPressed();
        onPause();
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bellerio_report);

        // Must come first, because setupToolbar, buildReportPath and the file name all look up the
        // task by taskId.
        readIntentExtras();
        setupToolbar();

        relativeReportPath = buildReportPath();
        reportFileName = "0_Report " + featureLinkManager.getTask(taskId).getName() + ".html";


        // The static model and loader must be set before the fragment is added, since its
        // onCreateView reads them.
        reportModel = new ReportData(featureLinkManager, taskId);
        imageLoader = new ImageLoader(this);

        /*Put the reportFragment*/
        if (savedInstanceState == null) {
            // During initial setup, plug in the details fragment
            reportFragment = new ReportFragment();
            // Only on first creation: on recreation the fragment manager restores the fragment
            // itself, and adding it again would create a second one.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container_image_exporter, reportFragment)
                    .commit();
        }

        //Start progress dialog
        progressDialog = ProgressDialog.show(this
                , getResources().getString(R.string.saving_file)
                , getResources().getString(R.string.saving_message)
                , true);

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause(){
        super.onPause();
        // Any pause finishes the activity, so switching away from it ends the export screen.
        finish();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Exports into the images folder under the report path, e.g.
        // "/BelleRio/T1/BelleRio_report/images/". exportReport later checks that this folder
        // exists.
        reportView.exportImages(relativeReportPath + imagesDir);
    }



}
