/*
 * Writes a task's records, pictures and samples to three UTF-16 CSV files on external storage. The
 * constructor fixes one timestamp, so all files from one instance share it in their names and
 * differ only by the _records, _pictures or _samples suffix. Each write method reads its column
 * headers from a string array resource, then for every row walks the header indices through a
 * switch that maps each index to one value, fetched through the database helper and turned into
 * text by Common's formatters, resource label arrays or grainSizeAsString. The outcome of the most
 * recent write is kept in userMessage for getUserMessage.
 */
package com.bellerio.master.files;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.bellerio.master.R;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Date;

import static com.bellerio.master.common.Common.CSV_INTERNAL_SEPARATOR;
import static com.bellerio.master.common.Common.CSV_SEPARATOR;
import static com.bellerio.master.common.Common.LITHO_FILE_DATE_FORMAT;
import static com.bellerio.master.common.Common.convertDoubleToGPSString;
import static com.bellerio.master.common.Common.convertDoubleToString;
import static com.bellerio.master.common.Common.convertStringToPlainText;

public class CSVExporter {

    /**
     * Written in record columns that have no value: header indices with no case, fixed-range grain
     * sizes, records without a logging profile, and the paleocurrent column outside its outcrop
     * case.
     */
    private static final String TEXT_NONE = "-";
    private static final String TEXT_PROBLEM = "?";

    /**
     * Queried once per write method for the task's rows, and by the record export four more times
     * per record for linked features of each type.
     */
    private AndroidDatabaseHelper data;
    /**
     * Set once in the constructor; every file name from this instance uses it, so calling the same
     * write method twice on one instance opens the same file name again and the second run
     * truncates the first.
     */
    private Date now;
    /**
     * Supplies the header arrays, label arrays and message strings used by all three exports.
     */
    private Context context;
    private Task task;
    /**
     * Null until a write method finishes; each write replaces it with a success text ending in the
     * file path or with one of two failure texts.
     */
    private String userMessage;


    /**
     * No file is touched here; the three write methods may be called afterwards in any order, each
     * producing its own file.
     */
    public CSVExporter(AndroidDatabaseHelper data, Context context, Task task) {
        this.data = data;
        this.context = context;
        this.task = task;
        now = new Date();

    }

    /**
     * Writes one header row from litho_record_export_columns and one row per record of the task.
     * The header array length fixes the column count and column i takes the value of case i below,
     * so the resource order must match the case order; a header index past case 44 writes
     * TEXT_NONE. Open and write failures end in userMessage rather than an exception.
     */
    public void writeRecordsToSDFile() {


        //Find the directory for the SD Card using the API

        File sdCard = Environment.getExternalStorageDirectory();
        // All three exports share the folder <external storage>/BelleRio/<shortName>/CSV_exports.
        // Changing the path in one method moves only that export.
        File directory=new File(sdCard.getPath()+"/BelleRio/"+ task.getShortName()+"/CSV_exports");
        // mkdirs also creates missing parent folders; its result is not checked, so a folder that
        // cannot be made shows up when the stream opens, as FileNotFoundException.
        if(!directory.exists())
            directory.mkdirs();

        //Put in the file name
        String fileDate= (String) DateFormat.format(LITHO_FILE_DATE_FORMAT, now);
        // Gives <shortName>_<timestamp>_records.csv, the timestamp formatted from the shared now
        // with LITHO_FILE_DATE_FORMAT.
        String fileName = task.getShortName()+"_"+fileDate+
                "_records.csv";

        //Create the file
        File file = new File (directory, fileName);

        //To write into the file
        try {
            // Creates or truncates the file; a missing folder or denied access throws
            // FileNotFoundException, mapped to the SD message. The UTF-16 charset below writes a
            // byte-order mark before the first row.
            FileOutputStream outputStream = new FileOutputStream(file);
            // Supposedly the best option is UTF - 16
            PrintWriter csvWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-16"));

            // One buffer serves every row: filled column by column, printed, then emptied with
            // setLength(0) so the next row starts blank.
            StringBuilder line = new StringBuilder();
            // Holds the current column's text; reset to TEXT_NONE before each switch, so a case
            // that assigns nothing leaves "-".
            String fieldString;

            /**
             * Write field names.
             */
            String[] lithoCSVHeaders = context.getResources().getStringArray(R.array.litho_record_export_columns);
            // Header names are joined with CSV_SEPARATOR exactly as they come from the resource,
            // so three names A, B and C give the row A,B,C.
            for (int i = 0; i < lithoCSVHeaders.length; i++) {
                // To avoid writing a comma at the end of a line
                if(i != 0) {
                    line.append(CSV_SEPARATOR);
                }
                line.append(lithoCSVHeaders[i]);
            }
            // Print line
            csvWriter.println(line);
            // Clear line
            line.setLength(0);



            /**
             * Write data (association of each field name with the corresponding data).
             */
            // Retrieve all records.
            ArrayList<Record> records=data.getRecordList(task.getIdDB());
            // Iterate through the records and write each line.
            for(Record record:records){
                // Uses the same bound as the header loop, so each data row gets one value per
                // header name, in the header's order.
                for (int i = 0; i < lithoCSVHeaders.length; i++) {
                    // To avoid writing a comma at the end of a line
                    if(i != 0) {
                        line.append(CSV_SEPARATOR);
                    }
                    // By default, the word TEXT_NONE will be written.
                    fieldString=TEXT_NONE;
                    // Label columns index a localized string array with the stored integer, so
                    // that integer must be a valid index; an ArrayIndexOutOfBoundsException is not
                    // caught by this method's handlers.
                    switch(i){
                        // Base depth comes before top depth; both use two decimals with a point,
                        // so 12.5 becomes "12.50".
                        case 0:
                            fieldString=convertDoubleToString(record.getBaseDepth());
                            break;
                        case 1:
                            fieldString=convertDoubleToString(record.getTopDepth());
                            break;
                        case 2:
                            fieldString=context.getResources().getStringArray(R.array.base_list)[record.getBaseBoundary()];
                            break;
                        case 3:
                            fieldString=context.getResources().getStringArray(R.array.lithology_name_list)[record.getLithology1()];
                            break;
                        // Whether a grain size applies depends on the lithology's range from
                        // Lithology.getRange, not on the stored size, so a fixed-range type writes
                        // TEXT_NONE even when a size is stored.
                        case 4:
                            // Check the type of lithology.
                            int firstType=record.getLithology1();
                            // Obtain the grain size.

                            int grainSize=record.getLithologyGrainSize1();

                            // If there is no accurate grain size (certain rock or homogeneous siliciclastic club),
                            // write TEXT_NONE
                            if(Lithology.getRange(firstType)==Lithology.RANGE_FIXED)
                                fieldString=TEXT_NONE;
                            else
                                fieldString=grainSizeAsString(grainSize);
                            break;
                        // Percentages are plain integers, so 60 is written as 60 with no percent
                        // sign.
                        case 5:
                            fieldString= Integer.toString(record.getLithologyPercentage1());
                            break;
                        case 6:
                            fieldString=context.getResources().getStringArray(R.array.lithology_name_list)[record.getLithology2()];
                            break;
                        // Same rule as column 4 for the second lithology; grainSize is reassigned,
                        // not redeclared, because all switch cases share one scope with the
                        // declaration in case 4.
                        case 7:
                            // Check the type of lithology.
                            int secondType=record.getLithology2();
                            // Obtain the grain size.

                            grainSize=record.getLithologyGrainSize2();

                            // If there is no accurate grain size (certain rock or homogeneous siliciclastic club),
                            // write TEXT_NONE
                            if(Lithology.getRange(secondType)==Lithology.RANGE_FIXED)
                                fieldString=TEXT_NONE;
                            else
                                fieldString=grainSizeAsString(grainSize);
                            break;
                        case 8:
                            fieldString=Integer.toString(record.getLithologyPercentage2());
                            break;
                        case 9:
                            fieldString=context.getResources().getStringArray(R.array.lithology_name_list)[record.getLithology3()];
                            break;
                        // Same rule as column 4 for the third lithology, again reusing the
                        // grainSize variable from case 4.
                        case 10:
                            // Check the type of lithology.
                            int thirdType=record.getLithology3();
                            // Obtain the grain size.

                            grainSize=record.getLithologyGrainSize3();

                            // If there is no accurate grain size (certain rock or homogeneous siliciclastic club),
                            // write TEXT_NONE
                            if(Lithology.getRange(thirdType)==Lithology.RANGE_FIXED)
                                fieldString=TEXT_NONE;
                            else
                                fieldString=grainSizeAsString(grainSize);
                            break;
                        case 11:
                            fieldString=Integer.toString(record.getLithologyPercentage3());
                            break;
                        // Columns 12 and 13 apply only to records with a logging profile; the base
                        // and top codes go through the same grainSizeAsString lookup as lithology
                        // sizes, so an unknown code writes an empty field.
                        case 12:
                            if(!record.hasLoggingProfile())
                                fieldString=TEXT_NONE;
                            else
                                fieldString=grainSizeAsString(record.getGranulometricArrayBase());
                            break;
                        case 13:
                            if(!record.hasLoggingProfile())
                                fieldString=TEXT_NONE;
                            else
                                fieldString=grainSizeAsString(record.getGranulometricArrayTop());
                            break;
                        // Sorting and HCl reaction are stored as indices into their label arrays,
                        // with the same index precondition as the other label columns.
                        case 14:
                            fieldString=context.getResources().getStringArray(R.array.sorting)[record.getSelection()];
                            break;
                        case 15:
                            fieldString=context.getResources().getStringArray(R.array.hcl_reaction_list)[record.getHclReaction()];
                            break;
                        // Columns 16 to 19 list linked features of one type each (structure,
                        // fossil, accessory, trace), one database query per column. Each name is
                        // followed by CSV_INTERNAL_SEPARATOR, so features A and B give "A - B - "
                        // and a record with none of that type gives an empty field.
                        case 16:
                            String structuresListStringDetail[]=context.getResources().getStringArray(R.array.structures_name_list);
                            ArrayList<Feature> structuresDetailList=data.getFeatureListFromLinker(record.getIdDB(),Feature.TYPE_STRUCTURE);
                            fieldString="";
                            for (Feature f:structuresDetailList){
                                // The catalog ID, a long, is cast to int and used as the index
                                // into structures_name_list, so catalog IDs must lie within that
                                // array.
                                fieldString+=structuresListStringDetail[(int) f.getIdDbCatalog()]+CSV_INTERNAL_SEPARATOR;
                            }
                            break;
                        case 17:
                            // Fossils are named from the same structures_name_list as structures,
                            // so their catalog IDs index that array too.
                            String structuresListStringBodies[]=context.getResources().getStringArray(R.array.structures_name_list);
                            ArrayList<Feature> structuresBodiesList=data.getFeatureListFromLinker(record.getIdDB(),Feature.TYPE_FOSSIL);
                            fieldString="";
                            for (Feature f:structuresBodiesList){
                                fieldString+=structuresListStringBodies[(int) f.getIdDbCatalog()]+CSV_INTERNAL_SEPARATOR;
                            }
                            break;
                        case 18:
                            String structuresListStringAccessories[]=context.getResources().getStringArray(R.array.structures_name_list);
                            ArrayList<Feature> structuresAccessoriesList=data.getFeatureListFromLinker(record.getIdDB(),Feature.TYPE_ACCESSORY);
                            fieldString="";
                            for (Feature f:structuresAccessoriesList){
                                fieldString+=structuresListStringAccessories[(int) f.getIdDbCatalog()]+CSV_INTERNAL_SEPARATOR;
                            }
                            break;
                        case 19:
                            String structuresListStringTraces[]=context.getResources().getStringArray(R.array.structures_name_list);
                            ArrayList<Feature> structuresTracesList=data.getFeatureListFromLinker(record.getIdDB(),Feature.TYPE_TRACE);
                            fieldString="";
                            for (Feature f:structuresTracesList){
                                fieldString+=structuresListStringTraces[(int) f.getIdDbCatalog()]+CSV_INTERNAL_SEPARATOR;
                            }
                            break;
                        // Bioturbation, geometry, stacking pattern, grain-size trend and
                        // heterolithic architecture are label lookups; the multilayer and
                        // interlaced values that follow are written as raw integers, except the
                        // multilayer structure label in column 27.
                        case 20:
                            fieldString=context.getResources().getStringArray(R.array.bioturbation_list)[record.getBioturbation()];
                            break;
                        case 21:
                            fieldString=context.getResources().getStringArray(R.array.geometry_strings_array)[record.getGeometry()];
                            break;
                        case 22:
                            fieldString=context.getResources().getStringArray(R.array.geometry_strings_stacking_patterns)[record.getStackingPattern()];
                            break;
                        case 23:
                            fieldString=context.getResources().getStringArray(R.array.geometry_strings_grain_trends)[record.getGrainSizeTrends()];
                            break;
                        case 24:
                            fieldString=context.getResources().getStringArray(R.array.geometry_strings_multiple_layers)[record.getHeterolithicArchitecture()];
                            break;
                        case 25:
                            fieldString= Integer.toString(record.getMultilayerQuantity());
                            break;
                        case 26:
                            fieldString=Integer.toString(record.getMultilayerLithology());
                            break;
                        case 27:
                            fieldString=context.getResources().getStringArray(R.array.multi_layer_structure)[record.getMultilayerStructure()];
                            break;
                        case 28:
                            fieldString=Integer.toString(record.getMultilayerThickness());
                            break;
                        case 29:
                            fieldString=Integer.toString(record.getInterlacedLithology());
                            break;
                        case 30:
                            fieldString=Integer.toString(record.getInterlacedStructure());
                            break;
                        case 31:
                            fieldString=Integer.toString(record.getInterlacedThickness());
                            break;
                        // Formation, GPS notes and notes are free text, so they pass through
                        // convertStringToPlainText: line breaks become " / ", semicolons become
                        // "_", double quotes are replaced, and a value with a comma is enclosed in
                        // double quotes.
                        case 32:
                            fieldString=convertStringToPlainText(record.getFormation());
                            break;
                        case 33:
                            fieldString=Integer.toString(record.getRun());
                            break;
                        case 34:
                            fieldString=Integer.toString(record.getBoxID());
                            break;
                        case 35:
                            fieldString=Integer.toString(record.getTotalBoxID());
                            break;
                        case 36:
                            fieldString=Integer.toString(record.getPitchDirection());
                            break;
                        case 37:
                            fieldString=Integer.toString(record.getPitchAngle());
                            break;
                        // Coordinates, height and precision use five decimals with a point, so
                        // -12.3456789 becomes "-12.34568".
                        case 38:
                            fieldString=convertDoubleToGPSString(record.getGpsLatitude());
                            break;
                        case 39:
                            fieldString=convertDoubleToGPSString(record.getGpsLongitude());
                            break;
                        case 40:
                            fieldString= convertDoubleToGPSString(record.getGpsHeight());
                            break;
                        case 41:
                            fieldString= convertDoubleToGPSString(record.getGpsPrecision());
                            break;
                        case 42:
                            fieldString= convertStringToPlainText(record.getGpsExternalNotes());
                            break;
                        case 43:
                            // Paleocurrent is written only for outcrop tasks and only when
                            // nonzero; otherwise the column keeps TEXT_NONE, so a stored zero and
                            // a missing value look the same.
                            if (task.getType()==Task.TASK_TYPE_OUTCROP && record.getPaleocurrent()!=0)
                                fieldString= Integer.toString(record.getPaleocurrent());
                            break;
                        case 44:
                            fieldString=convertStringToPlainText(record.getNotes());
                            break;
                    }
                    // Empty strings are appended too, leaving adjacent separators, so every later
                    // column stays under its header.
                    line.append(fieldString);
                }

                // Print line
                csvWriter.println(line);
                // Clear line
                line.setLength(0);
            }
            // PrintWriter reports write errors only through checkError(), so it is asked after the
            // close and a write error goes to the IOException handler.
            csvWriter.flush();
            // Closing the PrintWriter closes the wrapped writer and file stream; the following
            // outputStream.close() then has nothing left to release.
            csvWriter.close();
            outputStream.close();
            if (csvWriter.checkError())
                throw new IOException();

            // The File is concatenated through its toString, so the message ends with the path of
            // the new file.
            userMessage=context.getResources().getString(R.string.file_saved_successfully)+file;

        } catch (FileNotFoundException e) {
            // Only the FileOutputStream constructor throws this type in the try block.
            userMessage=context.getResources().getString(R.string.problems_encountered_accessing_SD);
        } catch (IOException e) {
            // Covers an unsupported charset name, a failing outputStream.close and the IOException
            // thrown when checkError reports a write error.
            userMessage=context.getResources().getString(R.string.problems_encountered_accessing_IO);
        }
    }

    /**
     * Same layout as the record export, with headers from litho_picture_export_columns and one row
     * per picture of the task, written to <shortName>_<timestamp>_pictures.csv in the same folder.
     */
    public void writePicturesToSDFile(){
        // Holds the current column's text; each matching case assigns it before it is appended.
        String fileField;
        //Find the directory for the SD Card using the API

        File sdCard = Environment.getExternalStorageDirectory();
        File directory=new File(sdCard.getPath()+"/BelleRio/"+ task.getShortName()+"/CSV_exports");
        if(!directory.exists())
            directory.mkdirs();

        //Put in the file name
        String fileDate= (String) DateFormat.format(LITHO_FILE_DATE_FORMAT, now);
        String fileName = task.getShortName()+"_"+fileDate+
                "_pictures.csv";

        //Create the file
        File file = new File (directory, fileName);

        //To write into the file
        try {
            // Open failures map to the SD message and other I/O failures to the IO message, as in
            // the record export.
            FileOutputStream outputStream = new FileOutputStream(file);
            // Supposedly the best option is UTF - 16
            PrintWriter csvWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-16"));

            StringBuilder line = new StringBuilder();

            /**
             * Write field names.
             */
            String[] lithoCSVHeaders = context.getResources().getStringArray(R.array.litho_picture_export_columns);
            for (int i = 0; i < lithoCSVHeaders.length; i++) {
                // To avoid writing a comma at the end of a line
                if(i != 0) {
                    line.append(CSV_SEPARATOR);
                }
                line.append(lithoCSVHeaders[i]);
            }
            // Print line
            csvWriter.println(line);
            // Clear line
            line.setLength(0);



            /**
             * Write data (association of each field name with the corresponding data).
             */
            fileField="";
            // Retrieve all pictures.
            ArrayList<Picture> pictures = data.getPicturesList(task.getIdDB());
            // Iterate through the pictures and write each line.
            for(Picture picture:pictures){
                // One value per header name in header order, as in the record export.
                for (int i = 0; i < lithoCSVHeaders.length; i++) {
                    // To avoid writing a comma at the end of a line
                    if(i != 0) {
                        line.append(CSV_SEPARATOR);
                    }

                    switch(i) {
                        case 0:
                            // The picture's date string is written as stored, without plain-text
                            // conversion.
                            fileField = picture.getDate();
                            break;
                        case 1:
                            // Picture type and location become localized labels; any other
                            // constant writes an empty field rather than TEXT_NONE.
                            switch (picture.getPictureType()) {
                                case Picture.PICTURE_TYPE_DETAIL:
                                    fileField = context.getResources().getString(R.string.detail_picture);
                                    break;
                                case Picture.PICTURE_TYPE_SEGMENT:
                                    fileField = context.getResources().getString(R.string.segment_picture);
                                    break;
                                default:
                                    fileField = "";
                            }
                            break;
                        case 2:
                            switch (picture.getLocationType()) {
                                case Picture.LOCATION_TYPE_DEVICE_FILESYSTEM:
                                    fileField = context.getResources().getString(R.string.device_picture);
                                    break;
                                case Picture.LOCATION_TYPE_LIBGDX_INTERNAL_PICTURE:
                                    fileField = context.getResources().getString(R.string.application_picture);
                                    break;
                                case Picture.LOCATION_TYPE_EXTERNAL_DEVICE:
                                    fileField = context.getResources().getString(R.string.external_picture);
                                    break;
                                default:
                                    fileField = "";
                            }
                            break;
                        case 3:
                            // Base before top with two decimals, matching the depth order of the
                            // record export.
                            fileField = convertDoubleToString(picture.getDepthBase());
                            break;
                        case 4:
                            fileField = convertDoubleToString(picture.getDepthTop());
                            break;
                        case 5:
                            // A path is written only for pictures stored in the device file
                            // system; application and external pictures leave the column empty.
                            if (Picture.LOCATION_TYPE_DEVICE_FILESYSTEM == picture.getLocationType())
                                fileField = picture.getAndroidLocation();
                            else
                                fileField = "";
                            break;
                        case 6:
                            // Notes and name are free text and go through
                            // convertStringToPlainText, so commas, quotes, semicolons and line
                            // breaks are handled as in the record columns.
                            fileField = convertStringToPlainText(picture.getNotes());
                            break;
                        case 7:
                            fileField = convertStringToPlainText(picture.getName());
                            break;

                    }
                    line.append(fileField);
                }
                // Print line
                csvWriter.println(line);
                // Clear line
                line.setLength(0);
            }
            // Same flush, close and checkError order as the record export, so a write error
            // reaches the IO message.
            csvWriter.flush();
            csvWriter.close();
            outputStream.close();
            if (csvWriter.checkError())
                throw new IOException();

            // Success text ending with the path of the pictures file.
            userMessage=context.getResources().getString(R.string.file_saved_successfully)+file;

        } catch (FileNotFoundException e) {
            userMessage=context.getResources().getString(R.string.problems_encountered_accessing_SD);
        } catch (IOException e) {
            userMessage=context.getResources().getString(R.string.problems_encountered_accessing_IO);
        }
    }

    /**
     * Same layout again, with headers from litho_sample_export_columns and one row per sample of
     * the task, written to <shortName>_<timestamp>_samples.csv.
     */
    public void writeSamplesToSDFile(){
        String fileField="";
        //Find the directory for the SD Card using the API

        File sdCard = Environment.getExternalStorageDirectory();
        File directory=new File(sdCard.getPath()+"/BelleRio/"+ task.getShortName()+"/CSV_exports");
        if(!directory.exists())
            directory.mkdirs();

        //Put in the file name
        String fileDate= (String) DateFormat.format(LITHO_FILE_DATE_FORMAT, now);
        String fileName = task.getShortName()+"_"+fileDate+
                "_samples.csv";

        //Create the file
        File file = new File (directory, fileName);

        //To write into the file
        try {
            // Opening here fails and is reported in the same way as in the other two exports.
            FileOutputStream outputStream = new FileOutputStream(file);
            // Supposedly the best option is UTF - 16
            PrintWriter csvWriter = new PrintWriter(new OutputStreamWriter(outputStream, "UTF-16"));

            StringBuilder line = new StringBuilder();

            /**
             * Write field names.
             */
            String[] lithoCSVHeaders = context.getResources().getStringArray(R.array.litho_sample_export_columns);
            for (int i = 0; i < lithoCSVHeaders.length; i++) {
                // To avoid writing a comma at the end of a line
                if(i != 0) {
                    line.append(CSV_SEPARATOR);
                }
                line.append(lithoCSVHeaders[i]);
            }
            // Print line
            csvWriter.println(line);
            // Clear line
            line.setLength(0);



            /**
             * Write data (association of each field name with the corresponding data).
             */
             // Retrieve all samples.
            ArrayList<Sample> samples = data.getSampleList(task.getIdDB());
            // Iterate through the samples and write each line.
            for(Sample sample : samples){
                // One value per header name in header order, as in the other exports.
                for (int i = 0; i < lithoCSVHeaders.length; i++) {
                    // To avoid writing a comma at the end of a line
                    if(i != 0) {
                        line.append(CSV_SEPARATOR);
                    }

                    switch(i){
                        case 0:
                            // The date is written as stored; name and notes are free text
                            // converted by convertStringToPlainText.
                            fileField=sample.getDate();
                            break;
                        case 1:
                            fileField=convertStringToPlainText(sample.getName());
                            break;
                        case 2:
                            // Sample depth with two decimals and a point, so 7 gives "7.00".
                            fileField=convertDoubleToString(sample.getDepth());
                            break;
                        case 3:
                            // Columns 3 to 8 mark each analysis type: a flag above zero writes the
                            // localized yes text, while zero or a negative flag leaves the field
                            // empty.
                            if(sample.getTypeBiostratigraphy()>0)
                                fileField=context.getResources().getString(R.string.general_yes);
                            else
                                fileField="";
                            break;
                        case 4:
                            if(sample.getTypeGeochemistry()>0)
                                fileField=context.getResources().getString(R.string.general_yes);
                            else
                                fileField="";
                            break;
                        case 5:
                            if(sample.getTypePetrogragphy()>0)
                                fileField=context.getResources().getString(R.string.general_yes);
                            else
                                fileField="";
                            break;
                        case 6:
                            if(sample.getTypeXRay()>0)
                                fileField=context.getResources().getString(R.string.general_yes);
                            else
                                fileField="";
                            break;
                        case 7:
                            if(sample.getTypePetrophyshic()>0)
                                fileField=context.getResources().getString(R.string.general_yes);
                            else
                                fileField="";
                            break;
                        case 8:
                            if(sample.getTypeAFTA()>0)
                                fileField=context.getResources().getString(R.string.general_yes);
                            else
                                fileField="";
                            break;
                        case 9:
                            fileField=convertStringToPlainText(sample.getNotes());
                            break;

                    }
                    // Each field is appended even when empty, keeping the columns aligned with the
                    // header.
                    line.append(fileField);
                }
                // Print line
                csvWriter.println(line);
                // Clear line
                line.setLength(0);
            }
            // Same close and checkError order as the other exports.
            csvWriter.flush();
            csvWriter.close();
            outputStream.close();
            if (csvWriter.checkError())
                throw new IOException();

            // Success text ending with the path of the samples file.
            userMessage = context.getResources().getString(R.string.file_saved_successfully) + file;

        } catch (FileNotFoundException e) {
            userMessage=context.getResources().getString(R.string.problems_encountered_accessing_SD);
        } catch (IOException e) {
            userMessage=context.getResources().getString(R.string.problems_encountered_accessing_IO);
        }
    }

    /**
     * Get the String corresponding to the grain size
     * @param grainSize grain size identifier
     * @return String corresponding grain size
     */
    private String grainSizeAsString(int grainSize){
        String tmp;
        // Maps a Lithology grain constant to its localized label; clastic, carbonate and derived
        // mudstone codes share one switch, so their constants must all differ for it to compile.
        // The record export uses it both for lithology grain sizes and for the granulometric base
        // and top codes.
        switch(grainSize){
            case Lithology.GRAIN_CLASTIC_CLAY:
                tmp=context.getResources().getString(R.string.grain_size_clay);
                break;
            case Lithology.GRAIN_CLASTIC_SILT:
                tmp=context.getResources().getString(R.string.grain_size_silt);
                break;
            case Lithology.GRAIN_CLASTIC_VERY_FINE:
                tmp=context.getResources().getString(R.string.grain_size_vf);
                break;
            case Lithology.GRAIN_CLASTIC_FINE:
                tmp=context.getResources().getString(R.string.grain_size_f);
                break;
            case Lithology.GRAIN_CLASTIC_MEDIUM:
                tmp=context.getResources().getString(R.string.grain_size_m);
                break;
            case Lithology.GRAIN_CLASTIC_COARSE:
                tmp=context.getResources().getString(R.string.grain_size_c);
                break;
            case Lithology.GRAIN_CLASTIC_VERY_COARSE:
                tmp=context.getResources().getString(R.string.grain_size_vc);
                break;
            case Lithology.GRAIN_CLASTIC_GRANULE:
                tmp=context.getResources().getString(R.string.grain_size_granule);
                break;
            case Lithology.GRAIN_CLASTIC_PEBBLE:
                tmp=context.getResources().getString(R.string.grain_size_pebble);
                break;
            case Lithology.GRAIN_CLASTIC_COBBLE:
                tmp=context.getResources().getString(R.string.grain_size_cobble);
                break;
            case Lithology.GRAIN_CLASTIC_SHALE:
                tmp=context.getResources().getString(R.string.grain_size_shale);
                break;
            case Lithology.GRAIN_CLASTIC_SAND:
                tmp=context.getResources().getString(R.string.grain_size_sand);
                break;
            case Lithology.GRAIN_CLASTIC_CONGLOMERATE:
                tmp=context.getResources().getString(R.string.grain_size_conglomerate);
                break;
            case Lithology.GRAIN_CARBONATES_GYPSUM_ANHIDRITE:
                tmp=context.getResources().getString(R.string.grain_size_gypsum_anhidrite);
                break;
            case Lithology.GRAIN_CARBONATES_HALITE:
                tmp=context.getResources().getString(R.string.grain_size_halite);
                break;
            case Lithology.GRAIN_CARBONATES_DOLOMITE:
                tmp=context.getResources().getString(R.string.grain_size_dolomite);
                break;
            //CARBONATES
            case Lithology.GRAIN_CARBONATES_MUDSTONE:
                tmp=context.getResources().getString(R.string.grain_size_mudstone);
                break;
            case Lithology.GRAIN_CARBONATES_WACKSTONE:
                tmp=context.getResources().getString(R.string.grain_size_wackstone);
                break;
            case Lithology.GRAIN_CARBONATES_PACKSTONE:
                tmp=context.getResources().getString(R.string.grain_size_packstone);
                break;
            case Lithology.GRAIN_CARBONATES_GRAINSTONE:
                tmp=context.getResources().getString(R.string.grain_size_grainstone);
                break;
            case Lithology.GRAIN_CARBONATES_RUDSTONE:
                tmp=context.getResources().getString(R.string.grain_size_rudstone);
                break;
            //DERIVED
            case Lithology.GRAIN_SHALE_MUDSTONE_FINE:
                tmp=context.getResources().getString(R.string.grain_size_mudstone_fine);
                break;
            case Lithology.GRAIN_SHALE_MUDSTONE_MEDIUM:
                tmp=context.getResources().getString(R.string.grain_size_mudstone_medium);
                break;
            case Lithology.GRAIN_SHALE_MUDSTONE_COARSE:
                tmp=context.getResources().getString(R.string.grain_size_mudstone_coarse);
                break;

            // A code with no case gives an empty string, not TEXT_NONE, so the record export shows
            // an empty field for it.
            default:
                tmp="";
                break;
        }
        return tmp;

    }

    /**
     * Success with the path of the last file written, or the reason the export failed.
     */
    public String getUserMessage() {
        // Null if no write method has run on this instance yet.
        return userMessage;
    }

}
