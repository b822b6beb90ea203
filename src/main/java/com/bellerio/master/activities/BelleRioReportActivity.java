package com.bellerio.master.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.badlogic.gdx.backends.android.AndroidFragmentApplication;
import com.bellerio.master.R;
import com.bellerio.master.actors.GameFeature;
import com.bellerio.master.events.LibGDXEventPropagator;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Task;
import com.bellerio.master.painter.ImageGeneratorPainter;
import com.bellerio.master.painter.RecordManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Date;

/**
 * BelleRioReportActivity class. This class calls the ImageGeneratorPainter in order to generate a all the images of a
 * specific task. The result of this process is a folder with all the images generated to be included into the final 
 * HTML file with all the information of the task. This file is shown via the ViewHTMLActivity class.
 */
public class BelleRioReportActivity extends DatabaseInteractiveActivity implements AndroidFragmentApplication.Callbacks
{
    private long taskIDDB;

    private String saveFolderPath;
    /**
     * Static so that the static nested GameFragment can reach it. It is replaced on every
     * GameFragment.onCreateView, and onResume reads it, so onResume relies on the fragment's view
     * having been created first.
     */
    private static  ImageGeneratorPainter imageGeneratorPainter; // To calll it from within the GameFragment class (static)
    private GameFragment fragment;
    private ProgressDialog progressBarDialog; 

    // Folders
    private static String imagesFolder = "images/";
    private static String extrasFolder = "extras/";

    // Name of the HTML report 
    public String reportFileName = "";
    public String reportAbsolutePath = "";

    // References to the items needed to paint the figures
    private static RecordManager recordManager;
    private static LibGDXEventPropagator propagator;

    // Constants for the intent
    public final static String MESSAGE_SCALE = "MESSAGE_SCALE";
    public static String MESSAGE_TASK_ID_DB = "MESSAGE_TASK_ID_DB";
    private static int technicalScale;

    public final static String ENDL = "\n";


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bellerio_report);

        processIntent();
        initToolbars();

        // Get the values to build the path where the image will be saved
        this.saveFolderPath = constructFolderPath();
        // Example: long name "Cliff A" gives "0_Report Cliff A.html". The same field is used when
        // writing the file and when passing its path to ViewHTMLActivity, so both stay in step.
        this.reportFileName = "0_Report " + data.getTask(taskIDDB).getLongName() + ".html";

        // These static fields must be set before the fragment is added below, because
        // GameFragment.onCreateView reads them to build the painter. They are static, so a later
        // instance of this activity overwrites them for any fragment still alive.
        this.recordManager = new RecordManager(this.data, this.taskIDDB);
        this.propagator = new LibGDXEventPropagator(this);

        // Only on a fresh start; on recreation the fragment manager restores the fragment itself,
        // and adding another would put a second painter view in the same container.
        if (savedInstanceState == null)
        {
            this.fragment = new GameFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.fragment_container_image_exporter, this.fragment).commit();
        }

        // Indeterminate, since the last argument is true. It stays up until finishTask dismisses
        // it.
        progressBarDialog = ProgressDialog.show(this, getResources().getString(R.string.saving_file), getResources().getString(R.string.saving_message), true);
    }


    @Override
    protected void onResume()
    {
        super.onResume();

        // Specify the path to save the image once is promted
        this.imageGeneratorPainter.setFolderPath(saveFolderPath + imagesFolder);
    }


    @Override
    protected void onPause()
    {
        super.onPause();
        // Leaving the screen ends the activity, and the export with it.
        finish();
    }


    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        onPause();
    }


    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }


    @Override
    public void exit()
    {
    }


    /**
     * This method read the values sent by the intent and stores them on local variables of this class.
     */
    private void processIntent()
    {
       // With no extras, taskIDDB keeps its default of 0 and technicalScale keeps whatever value
       // the static field already held. A missing key reads as 0 for both.
       Bundle bundle = getIntent().getExtras();
       if(bundle != null)
       {
            taskIDDB = bundle.getLong(MESSAGE_TASK_ID_DB);
            technicalScale = bundle.getInt(MESSAGE_SCALE);
       }
    }
    
    
    /**
     * This method only establish the formatting of toolbars
     */
    private void initToolbars()
    {
        // top bar
        Toolbar topToolbar = (Toolbar) findViewById(R.id.toolbar_top_image_exporter);
        topToolbar.setNavigationIcon(R.drawable.ic_action_bar);
        topToolbar.setTitle(this.data.getTask(taskIDDB).getLongName());
        topToolbar.setSubtitle(R.string.exporting_task);
    }


    /**
     * This method set the path where the report will be stored.
     * @return The string of the path where the report will be stored.
     */
    private String constructFolderPath()
    {
        String path;

        // Relative path with a leading and trailing "/". createHTMLFile prefixes it with the
        // external storage directory and appends folder names directly. Example: short name "T1"
        // gives "/BelleRio/T1/BelleRio_report/", and its images folder is
        // "/BelleRio/T1/BelleRio_report/images/".
        path = "/BelleRio/" + this.data.getTask(taskIDDB).getShortName() + "/BelleRio_report/";
        
        return path;
    }


    /**
     * GameFragment Class. Used populate and start the view of the game (using the LibGDX API) 
     */
    public static class GameFragment extends AndroidFragmentApplication
    {
        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
        {
            // Built from the static fields set in the activity's onCreate, which runs before this
            // view is created.
            imageGeneratorPainter = new ImageGeneratorPainter(recordManager, propagator, technicalScale);
            return initializeForView(BelleRioReportActivity.imageGeneratorPainter);
        }


        @Override
        public void onResume()
        {
            super.onResume();
        }
    }


    /**
     * This method is called when the ImageGeneratorPainter finished the process of creating and saving all the images of
     * the report. Once it ends it call the method that create the HTML file.
     */
    public void finishTask()
    {
        // The HTML file is written on the calling thread before the dialog is posted. It therefore
        // exists by the time the user accepts and the viewer is opened.
        progressBarDialog.dismiss();

        // Create the html file
        createHTMLFile();

        // Shows a dialog message to let inform and ask the user if he wants to dismiss.
        final Activity activity = this;
        runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);

                builder.setMessage(R.string.export_process_finished).setTitle(R.string.export_task_as_report);
                builder.setPositiveButton(R.string.general_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id)
                    {
                        showWebsiteInWebView();
                        // Runs after startActivity, so the viewer is already queued when this
                        // activity and its game fragment go away.
                        finish(); // Destroy the activity and the game fragment
                    }
                });
                AlertDialog dialog = builder.create();
                dialog.show();
            }
        });
    }


    /**
     * Create the HTML file and fulfills it with the information of the task.
     */
    private void createHTMLFile()
    {
        // Specify the name and path of the HTML file
        this.reportAbsolutePath = Environment.getExternalStorageDirectory() + this.saveFolderPath;

        // Create the directories in case they do not exist, check if the path is ok
        File extrasFolderFile = new File(this.reportAbsolutePath + extrasFolder);
        // Only the extras folder is created here. The images folder must already exist, filled by
        // the painter.
        extrasFolderFile.mkdirs();
        File imagesFolderFile = new File(this.reportAbsolutePath + imagesFolder);

        if (!extrasFolderFile.isDirectory() || !imagesFolderFile.isDirectory())
        {
            // Returns without writing anything and without telling the caller. finishTask still
            // shows the finished dialog.
            return; // Something is wrong with the paths, cannot write the file
        }

        // Get the name of the images
        String[] listImagesFolder = imagesFolderFile.list();
        // The pages are named <base>_<top>.png: order them by base, so the walk from last to
        // first lists them from top to base
        Arrays.sort(listImagesFolder, new Comparator<String>()
        {
            @Override
            public int compare(String a, String b)
            {
                return Float.compare(Float.parseFloat(a.substring(0, a.indexOf('_'))),
                        Float.parseFloat(b.substring(0, b.indexOf('_'))));
            }
        });

        // Process the HTML
        FileWriter myFile = null;

        // Sections go in document order: head and title tables, header image, report images,
        // references, then closing tags. On an IOException the stack trace is printed and whatever
        // was written so far stays in the file.
        try
        {
            myFile = new FileWriter(this.reportAbsolutePath + "/" + this.reportFileName);
            
            // HTML format and icons
            writeHTMLHeader(myFile,extrasFolderFile);

            // Images on top of the table
            writeHTMLImagesHeader(imagesFolderFile, myFile);

            // Insert the images
            writeHTMLReportImages(listImagesFolder, imagesFolderFile, myFile);

            // Insert references
            writeHTMLReferences(extrasFolderFile, myFile);

            writeHTMLFooter(myFile);
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        // Closed whether or not writing failed, so a partial report is still flushed to disk.
        if (myFile != null)
        {
            try
            {
                myFile.close();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
        }
    }


    /**
     * This method writes the initials part of the table that corresponds to the information of the task. It also copy
     * the fonts (for all the text) and the BelleRio icon (at the top of the HTML).
     * @param myFile FileWriter file where to write all the text. It must be previously opened, therefore this method should
     *               not be used as a stand alone method.
     * @param extrasFolderFile File folder where the fonts, images, and other files related with the HTML report are stored.
     * @throws IOException
     */
    private void writeHTMLHeader(FileWriter myFile, File extrasFolderFile) throws IOException
    {
        String theDate = (String) DateFormat.format("yyyy/MM/dd", new Date());
        String scaleString = getResources().getString(R.string.scale);

        myFile.write("<!DOCTYPE html>" + ENDL);
        myFile.write("<html>" + ENDL);
        myFile.write("<head>" + ENDL);
        myFile.write("    <meta http-equiv=\"Content-Type\" content=\"text/html; charset=utf-8\"/>" + ENDL);
        myFile.write("    <title>BelleRio report: " + TextUtils.htmlEncode(this.data.getTask(taskIDDB).getLongName()) + "</title>" + ENDL);
        myFile.write("    <style>" + ENDL);
        // Relative URLs such as "./extras/…" resolve against the HTML file's own folder. The
        // report must therefore sit beside its extras/ and images/ folders.
        myFile.write("@font-face { font-family: Roboto-Regular; src: url(\"./" + extrasFolder + "Roboto-Regular.ttf\"); } " + ENDL);
        myFile.write("        table{ border-collapse: collapse; width: 100% ; cellpadding: 0; cellspacing: 0; border: 2px solid black;}" + ENDL);
        myFile.write("        td{ border: 0px; padding: 0px; }" + ENDL);
        myFile.write("        th{ border: 0px; padding: 0px; }" + ENDL);
        myFile.write("        tr.border{ outline: 1px solid black; }" + ENDL);
        myFile.write("        table.informationTable td {border: 1px solid black;}" + ENDL);
        myFile.write("        table.informationTable th {border: 1px solid black;}" + ENDL);
        myFile.write("        img{ max-width: 100%; height: auto; display:block; width: auto\\\\9; /* ie8 */ }" + ENDL);
        myFile.write("        body { font-family: Roboto-Regular; }" + ENDL);
        myFile.write("    </style>   " + ENDL);
        myFile.write("</head>" + ENDL);
        myFile.write("<body>" + ENDL);
        myFile.write("<table>" + ENDL);
        myFile.write("    <tr align=\" center\">" + ENDL);
        myFile.write("       <td width=\"20%\" align=\"center\"><img src=\"./" + extrasFolder + "ic_BelleRio.png\" width=\"80%\" /></td>" + ENDL);
        myFile.write("       <td width=\"80%\"><h1>BelleRio</h1></td>" + ENDL);
        myFile.write("    </tr>" + ENDL);
        myFile.write("</table>" + ENDL);

        // Table with information, name, technical scale
        myFile.write("<table class = \"informationTable\">" + ENDL);
        myFile.write("    <tr>" + ENDL);
        myFile.write("        <th align=\" center\" colspan=\"2\"><h1>" + TextUtils.htmlEncode(this.data.getTask(taskIDDB).getLongName()) + "</h1></th>" + ENDL);
        myFile.write("    </tr>" + ENDL);
        myFile.write("    <tr align=\" center\">" + ENDL);
        // Example: technicalScale 100 shows "<scale label> 1:100".
        myFile.write("        <td width=\"50%\"><h2>" + scaleString + " 1:" + technicalScale +" </h2></td>" + ENDL);
        myFile.write("        <td width=\"50%\"><h2>" + theDate + "</h2></td>" + ENDL);
        myFile.write("    </tr>" + ENDL);
        myFile.write("</table>" + ENDL);

        // Copy the fonts to the extras folder
        InputStream inStreamFont = getAssets().open("fonts/"+"Roboto-Regular.ttf");
        // The destination names must match the ones written into the page above.
        File dstFont = new File(extrasFolderFile.getPath() + File.separator + "Roboto-Regular.ttf");
        OutputStream outFont = new FileOutputStream(dstFont);
        copyFile(inStreamFont, outFont);

        // Icon at the top of the page
        InputStream inStreamIcon = getAssets().open("ic_BelleRio.png");
        File dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_BelleRio.png");
        OutputStream outputResourceStreamIcon;
        outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStreamIcon, outputResourceStreamIcon);
    }


    /**
     * This method write the header of the table that include all the images of the task.
     * @param imagesFolderFile File folder where all the images are stored.
     * @param myFile FileWriter file where to write all the text. It must be previously opened, therefore this method should
     *               not be used as a stand alone method.
     * @throws IOException
     */
    private void writeHTMLImagesHeader(File imagesFolderFile, FileWriter myFile) throws IOException
    {
        myFile.write("<table >" + ENDL);
        String imgHeaderName = "";

        // Select the correct image as an HEADER depending on the type of task (core, outcrop)
        switch (this.data.getTask(taskIDDB).getType())
        {
            case Task.TASK_TYPE_CORE:
                imgHeaderName = "header_core.png";
            break;

            case Task.TASK_TYPE_OUTCROP:
                imgHeaderName = "header_outcrop.png";
            break;
        }

        writeHTMLImageTableRow(myFile, imgHeaderName); // Include the image header

        // Copy the image to the images folder
        InputStream inStream = getAssets().open(imgHeaderName);
        File dstResourceFile = new File(imagesFolderFile.getPath() + File.separator + imgHeaderName);
        OutputStream outputResourceStream = new FileOutputStream(dstResourceFile);
        copyFile(inStream, outputResourceStream);

        // Close the table
        myFile.write("</table>" + ENDL);
    }

    
    /**
     * This method write the images of the report inside the table.
     * @param listImagesFolder Vector of strings with the name of all images.
     * @param imagesFolderFile File folder where all the images are stored.
     * @param myFile FileWriter file where to write all the text. It must be previously opened, therefore this method should
     *               not be used as a stand alone method.
     * @throws IOException
     */
    private void writeHTMLReportImages(String[] listImagesFolder, File imagesFolderFile, FileWriter myFile) throws IOException
    {
        myFile.write("<table >" + ENDL);

        // Include the images, iterating the sorted listing from last to first
        for (int i = listImagesFolder.length - 1; i >= 0; i--)
        {
            // Only the name is used, and it equals the listed entry.
            File imageFile = new File(imagesFolderFile, listImagesFolder[i]);

            writeHTMLImageTableRow(myFile, imageFile.getName());
        }
        myFile.write("</table>" + ENDL);
    }


    /**
     * This method register the line of code needed to mark a row (in the HTML doc) to include an image.
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @param imageName Name of the image inside the images folder (it must have been previously copied)
     * @throws IOException
     */
    private void writeHTMLImageTableRow(FileWriter myFile, String imageName) throws IOException
    {
        myFile.write("    <tr>" + ENDL);
        // The value is appended to "./images/", so it must be a file name inside the images
        // folder, not a full path.
        myFile.write("        <td align=\"center\"><img src=\"./" + imagesFolder + imageName + "\" /></td>" + ENDL);
        myFile.write("    </tr>" + ENDL);
    }


    /**
     * This method will write the html code of the references (thosen icons at bottom of the html, indicating the sedimentarySructure,
     * fossil, bio, etc. for this task
     * @param extrasFolderFile Folder path were the auxiliary items for the HTML are stored (icons, etc)
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @throws IOException
     */
    private void writeHTMLReferences(File extrasFolderFile, FileWriter myFile) throws IOException
    {
        String strRefereces = getResources().getString(R.string.refereces);
        
        // Each row is four cells: icon, name, icon, name. Section headers span all four columns.
        myFile.write("<table>" + ENDL);
        myFile.write("    <tr class=\"border\">" + ENDL);
        myFile.write("        <th align=\"center\" colspan=\"4\"><h3>" + strRefereces + "</h3></th>" + ENDL);
        myFile.write("    </tr>" + ENDL);

        // 1.- Sedimentary features
        ArrayList<Feature> listSedimentaryStructures = this.data.getFrequentFeatureListFromLinker(this.taskIDDB, 1);
        String featureName = getResources().getString(R.string.sedimentary_structures);
        if (!listSedimentaryStructures.isEmpty())
        {
            writeHTMLFeatureType(myFile, featureName);
            writeHTMLFeatureSubTable(listSedimentaryStructures, false, extrasFolderFile, myFile);
        }

        // 2.- Fossils
        ArrayList<Feature> listFossils = this.data.getFrequentFeatureListFromLinker(this.taskIDDB, 2);
        featureName = getResources().getString(R.string.fossils);
        if (!listFossils.isEmpty())
        {
            writeHTMLFeatureType(myFile, featureName);
            writeHTMLFeatureSubTable(listFossils, false, extrasFolderFile, myFile);
        }


        // 3.- Accessories
        ArrayList<Feature> listAccessories = this.data.getFrequentFeatureListFromLinker(this.taskIDDB, 3);
        featureName = getResources().getString(R.string.accessories);
        if (!listAccessories.isEmpty())
        {
            writeHTMLFeatureType(myFile, featureName);
            writeHTMLFeatureSubTable(listAccessories, false, extrasFolderFile, myFile);
        }

        // 4.- Traces
        ArrayList<Feature> listTraces = this.data.getFrequentFeatureListFromLinker(this.taskIDDB, 4);
        featureName = getResources().getString(R.string.traces);
        if (!listTraces.isEmpty())
        {
            writeHTMLFeatureType(myFile, featureName);
            writeHTMLFeatureSubTable(listTraces, true, extrasFolderFile, myFile);
        }

        // 5.- Bioturbation characteristics
        writeHTMLReferencesBioturbation(myFile, extrasFolderFile);

        // 6.- HCl reactions characteristics
        writeHTMLReferencesHCl(myFile, extrasFolderFile);

        // 7.- Only if it is an outcrop, else, the cores did not include this symbol
        if (Task.TASK_TYPE_OUTCROP == this.data.getTask(this.taskIDDB).getType())
            writeHTMLReferencesPaleocurrent(myFile, extrasFolderFile);

        myFile.write("</table>" + ENDL);
    }
    
    
    /**
     * Write the references about the bioturbation symbols (Low, Medium and High) in myFile.
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @param extrasFolderFile Folder path were the auxiliary items for the HTML are stored (icons, etc)
     * @throws IOException
     */
    private void writeHTMLReferencesBioturbation(FileWriter myFile, File extrasFolderFile) throws IOException
    {
        String header = getResources().getString(R.string.bioturbation);
        writeHTMLFeatureType(myFile, header);
        String[] strBioNames =  getResources().getStringArray(R.array.bioturbation_list);

        // Uses entries 1 to 3 of the string array, so it needs at least four entries; entry 0 is
        // not shown. The second call passes false, so its repeated second pair is ignored and the
        // row holds the high symbol alone.
        writeHTMLDualFeature(myFile, strBioNames[1], "ic_bt_low.png", strBioNames[2], "ic_bt_med.png", true, false); // Bio l and M
        writeHTMLDualFeature(myFile, strBioNames[3], "ic_bt_high.png", strBioNames[3], "ic_bt_high.png", false, false); // Bio H

        // Copy also the images
        InputStream inStreamL = getAssets().open("ic_bt_low.png");
        File dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_bt_low.png");
        OutputStream outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStreamL, outputResourceStreamIcon);

        InputStream inStreamM = getAssets().open("ic_bt_med.png");
        dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_bt_med.png");
        outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStreamM, outputResourceStreamIcon);

        InputStream inStreamH = getAssets().open("ic_bt_high.png");
        dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_bt_high.png");
        outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStreamH, outputResourceStreamIcon);
    }


    /**
     * Write the references about the HCl Reaction symbols (N R and S+E) in myFile.
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @param extrasFolderFile Folder path were the auxiliary items for the HTML are stored (icons, etc)
     * @throws IOException
     */
    private void writeHTMLReferencesHCl(FileWriter myFile, File extrasFolderFile) throws IOException
    {
        String header = getResources().getString(R.string.hcl_reaction);
        writeHTMLFeatureType(myFile, header);
        String[] strHclReactionNames =  getResources().getStringArray(R.array.hcl_reaction_list);

        // Same layout as bioturbation: entries 1 and 2 share a row, entry 3 stands alone, and the
        // array needs at least four entries.
        writeHTMLDualFeature(myFile, strHclReactionNames[1], "ic_HCl_low.png", strHclReactionNames[2], "ic_HCl_med.png", true, false); // HCl Reaction Low and Med
        writeHTMLDualFeature(myFile, strHclReactionNames[3], "ic_HCl_high.png", strHclReactionNames[3], "ic_HCl_high.png", false, false); // HCl Reaction Strong

        // Copy also the images
        InputStream inStream1 = getAssets().open("ic_HCl_low.png");
        File dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_HCl_low.png");
        OutputStream outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStream1, outputResourceStreamIcon);

        InputStream inStream2 = getAssets().open("ic_HCl_med.png");
        dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_HCl_med.png");
        outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStream2, outputResourceStreamIcon);

        InputStream inStream3 = getAssets().open("ic_HCl_high.png");
        dstIcon = new File(extrasFolderFile.getPath() + File.separator + "ic_HCl_high.png");
        outputResourceStreamIcon = new FileOutputStream(dstIcon);
        copyFile(inStream3, outputResourceStreamIcon);
    }


    /**
     * Write the references about the paleocurrent in myFile.
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @param extrasFolderFile Folder path were the auxiliary items for the HTML are stored (icons, etc)
     * @throws IOException
     */
    private void writeHTMLReferencesPaleocurrent(FileWriter myFile, File extrasFolderFile) throws IOException
    {
        String str = getResources().getString(R.string.paleocurrent);
        writeHTMLFeatureType(myFile, str);
        str = getResources().getString(R.string.direction);

        // Single-symbol row; the second pair is a placeholder ignored because isTwoFeatures is
        // false.
        writeHTMLDualFeature(myFile, str, "ic_paleocurrent.png", str, "ic_paleocurrent.png", false, false); // paleo

        // Copy also the images
        InputStream inStream = getAssets().open("ic_paleocurrent.png");
        File dst = new File(extrasFolderFile.getPath() + File.separator + "ic_paleocurrent.png");
        OutputStream outputStream = new FileOutputStream(dst);
        copyFile(inStream, outputStream);
    }


    /**
     * Write a subtable of a FEATURE TYPE (i.e sedimentary structures). It will write as many 2-features as it can.
     * @param listFrequentFeatures List of Features that will be include in myFile
     * @param isTrace Flag to indicate if the features are traces. It helps to choice the type of the font.
     * @param extrasFolderFile Folder path were the auxiliary items for the HTML are stored (icons, etc)
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @throws IOException
     */
    private void writeHTMLFeatureSubTable(ArrayList<Feature> listFrequentFeatures, boolean isTrace, File extrasFolderFile, FileWriter myFile) throws IOException
    {
        // Names are looked up by the feature's catalog id, so this array must cover every id that
        // can appear in the list.
        String[] strFeatureNames = getResources().getStringArray(R.array.structures_name_list);
        InputStream inputResourceStream;
        OutputStream outputResourceStream;
        File dstResourceFile;

        Feature feature;
        boolean isTwoFeatures;
        String resourcePath1 = "";
        String resourcePath2 = "";
        Feature nextFeature = null;

        // Features are written two per row, and the loop skips the partner at the end. Example:
        // five features give rows (0,1), (2,3) and (4) alone.
        for (int i = 0; i < listFrequentFeatures.size(); i++)
        {
            // Prepare the names of the features, and the file paths of the images
            feature = listFrequentFeatures.get(i);
            // The asset path is reused unchanged as the file name under extras/, and the page
            // references it under ./extras/ too.
            resourcePath1 = GameFeature.getLibGDXTexturePath((int) feature.getIdDbCatalog());
            // True only while a partner exists after i; the last odd feature gets a row of its
            // own.
            isTwoFeatures = (i+1 < listFrequentFeatures.size());
            
            inputResourceStream = getAssets().open(resourcePath1);
            dstResourceFile = new File(extrasFolderFile.getPath() + File.separator + resourcePath1);
            outputResourceStream = new FileOutputStream(dstResourceFile);
            copyFile(inputResourceStream, outputResourceStream);

            // Copy the second resource
            if (isTwoFeatures)
            {
                // Only read when isTwoFeatures is true, so it is never null where it is used
                // below.
                nextFeature = listFrequentFeatures.get(i+1);
                resourcePath2 = GameFeature.getLibGDXTexturePath((int) nextFeature.getIdDbCatalog());
                inputResourceStream = getAssets().open(resourcePath2);
                dstResourceFile = new File(extrasFolderFile.getPath() + File.separator + resourcePath2);
                outputResourceStream = new FileOutputStream(dstResourceFile);
                copyFile(inputResourceStream, outputResourceStream);
            }

            // Copy the name
            // Start the loop to create rows, each with two structures
            if (isTwoFeatures)
            {
                // Two structures, two columns
                writeHTMLDualFeature(
                    myFile,
                    strFeatureNames[(int) feature.getIdDbCatalog()],
                    resourcePath1,
                    strFeatureNames[(int) nextFeature.getIdDbCatalog()],
                    resourcePath2,
                    true,
                    isTrace
                );
            }
            else
            {
                // One structures, only one column
                writeHTMLDualFeature(
                    myFile,
                    strFeatureNames[(int) feature.getIdDbCatalog()],
                    resourcePath1,
                    strFeatureNames[(int) feature.getIdDbCatalog()],
                    resourcePath1,
                    false,
                    isTrace
                );
            }

            // Skip the second feature (in case it is part of a two-features line)
            if (isTwoFeatures) i++;
        }
    }


    /**
     * This method will write the header (table.th) of a section about some type of feature (i.e. sedimntary structures)
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @param header String to be included in the <th> of the line
     * @throws IOException
     */
    private void writeHTMLFeatureType(FileWriter myFile, String header) throws IOException
    {
        myFile.write("    <tr align=\"center\">" + ENDL);
        myFile.write("        <th align=\"left\" colspan=\"4\"><h4>" + header + "</h4></th>" + ENDL);
        myFile.write("    </tr>" + ENDL);
    }


    /**
     * Write a TableRow with two features. Each column width is set to fit the images
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @param strFeature1 String of the name of the first feature
     * @param image1 Path of the image related to the first feature
     * @param strFeature2 String of the name of the seconf feature
     * @param image2 Path of the image related to the second feature
     * @throws IOException
     */
    private void writeHTMLDualFeature(FileWriter myFile, String strFeature1, String image1, String strFeature2, String image2, boolean isTwoFeatures, boolean isTrace) throws IOException
    {
        // Column widths 10/40/10/40 add up to 100%, matching the colspan of 4 used in section
        // headers.
        myFile.write("    <tr align=\"center\">" + ENDL);
        myFile.write("        <td width=\"10%\" align=\"center\"><img src=\"./" + extrasFolder + image1 + "\" width=\"90%\" /></td>" + ENDL);
        if (isTrace)
            myFile.write("        <td width=\"40%\" align=\"left\"><p><i>" + strFeature1 + "</i></p></td>" + ENDL);
        else
            myFile.write("        <td width=\"40%\" align=\"left\"><p>" + strFeature1 + "</p></td>" + ENDL);

        // When false, strFeature2 and image2 are ignored and two empty cells keep the row at four
        // columns.
        if ( isTwoFeatures)
        {
            myFile.write("        <td width=\"10%\" align=\"center\"><img src=\"./" + extrasFolder + image2 + "\" width=\"90%\" /></td>" + ENDL);
            if (isTrace)
                myFile.write("        <td width=\"40%\" align=\"left\"><p><i>" + strFeature2 + "</i></p></td>" + ENDL);
            else
                myFile.write("        <td width=\"40%\" align=\"left\"><p>" + strFeature2 + "</p></td>" + ENDL);
        }
        else
        {
            // Only one structures in this line, create en empty space
            myFile.write("        <td width=\"10%\" align=\"center\"><p></p></td>" + ENDL);
            myFile.write("        <td width=\"40%\" align=\"left\"><p></p></td>" + ENDL);
        }

        myFile.write("    </tr>" + ENDL);
    }




    /**
     * This method will copy an "input" stream into another "Output" stream, and close both.
     * @param in Input stream that is going to be copied into the Output
     * @param out Output receiver of the Input copy.
     * @throws IOException
     */
    private void copyFile(InputStream in, OutputStream out) throws IOException
    {
        // Copies in 1024-byte chunks until end of stream; an empty input writes nothing. Both
        // streams are closed once copied.
        byte[] buffer = new byte[1024];
        int read;
        while ((read = in.read(buffer)) != -1)
        {
            out.write(buffer, 0, read);
        }
        in.close();
        out.close();
    }


    /**
     * Write the closing tags of the HTML.
     * @param myFile FileWriter filer where the information is written (inside the table)
     * @throws IOException
     */
    private void writeHTMLFooter(FileWriter myFile) throws IOException
    {
        myFile.write("</body>" + ENDL);
        myFile.write("</html>" + ENDL);
    }


    /**
     * This method will launch the activity of the ViewHTMLActivity. To do so, it will send the path where the html file was
     * stored.
     */
    private void showWebsiteInWebView()
    {
        Intent intent = new Intent(getApplicationContext(), ViewHTMLActivity.class);
        // Same path createHTMLFile wrote to. reportAbsolutePath already ends in "/", so the added
        // "/" gives a double separator, which the file system treats as one.
        intent.putExtra(ViewHTMLActivity.MESSAGE_HTML_LOCATION, this.reportAbsolutePath + "/" + this.reportFileName);
        intent.putExtra(ViewHTMLActivity.MESSAGE_TASK_NAME, this.data.getTask(taskIDDB).getLongName());
        startActivity(intent);
    }
}
