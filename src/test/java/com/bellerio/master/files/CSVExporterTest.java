/*
 * Checks the three CSV exports of a task and two ways they fail. The first test stores one record,
 * one picture and one sample on an outcrop task, writes the records, pictures and samples files,
 * and reads each back as UTF-16 lines: a header plus one data row. The other two tests make the
 * target unwritable. One places a plain file where the task folder belongs. The other links the
 * expected records file to /dev/full. Each then compares getUserMessage with the matching string
 * resource. rows finds the single file in the folder whose name starts with "CA_" and ends with
 * the given suffix.
 */
package com.bellerio.master.files;

import android.content.Context;
import android.os.Environment;
import android.text.format.DateFormat;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.common.Common;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CSVExporterTest {

    @Test
    public void writesRecordsPicturesAndSamplesOfTheTask() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        long idTask = TestSupport.newTask(data, 1, "Cliff A", "CA", 0f, -10f);
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(-10f);
        record.setTopDepth(-4f);
        record.setLithology1(2);
        // Base boundary 1 is written as the word "Sharp" in the third column.
        record.setBaseBoundary(1);
        // The comma in the notes makes the row end with the field wrapped in double quotes.
        record.setNotes("wet, soft");
        data.newRecord(record);
        Picture picture = new Picture();
        picture.setIdDBTask(idTask);
        picture.setPictureType(1);
        picture.setLocationType(2);
        picture.setDepthBase(-9f);
        picture.setTopDepth(-8f);
        picture.setName("P1");
        data.newPicture(picture);
        Sample sample = new Sample();
        sample.setIdDBTask(idTask);
        sample.setName("S1");
        sample.setDepth(-5f);
        sample.setTypeBiostratigraphy(1);
        data.newSample(sample);

        CSVExporter exporter = new CSVExporter(data, context, data.getTask(idTask));
        exporter.writeRecordsToSDFile();
        exporter.writePicturesToSDFile();
        exporter.writeSamplesToSDFile();

        File folder = new File(Environment.getExternalStorageDirectory(), "BelleRio/CA/CSV_exports");
        List<String> records = rows(folder, "_records.csv");
        assertEquals(2, records.size());
        // The header line splits into 45 comma-separated columns.
        assertEquals(45, records.get(0).split(",").length);
        // Lithology 1 is stored as index 2, and the row carries that entry of lithology_name_list
        // rather than the number.
        String claystone = context.getResources().getStringArray(R.array.lithology_name_list)[2];
        // Depths are written with two decimals, base first: -10 becomes "-10.00" and -4 becomes
        // "-4.00".
        assertTrue(records.get(1), records.get(1).startsWith("-10.00,-4.00,Sharp," + claystone + ","));
        assertTrue(records.get(1), records.get(1).endsWith(",\"wet, soft\""));
        List<String> pictures = rows(folder, "_pictures.csv");
        assertEquals(2, pictures.size());
        // Picture type 1 reads "Segment picture" and location type 2 "Application picture", then
        // the depths -9.00 and -8.00, two empty columns and the name.
        assertTrue(pictures.get(1), pictures.get(1).endsWith(",Segment picture,Application picture,-9.00,-8.00,,,P1"));
        List<String> samples = rows(folder, "_samples.csv");
        assertEquals(2, samples.size());
        // The biostratigraphy flag of 1 becomes "Yes", and the six columns after it stay empty.
        assertTrue(samples.get(1), samples.get(1).endsWith(",S1,-5.00,Yes,,,,,,"));
    }

    /** A plain file stands where the task's folder should be, so no CSV file can be created. */
    @Test
    public void aFailedExportTellsTheCaller() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        long idTask = TestSupport.newTask(data, 1, "Cliff B", "CB", 0f, -10f);
        File blocked = new File(Environment.getExternalStorageDirectory(), "BelleRio/CB");
        blocked.getParentFile().mkdirs();
        assertTrue(blocked.createNewFile());

        CSVExporter exporter = new CSVExporter(data, context, data.getTask(idTask));
        exporter.writeRecordsToSDFile();

        assertEquals(context.getString(R.string.problems_encountered_accessing_SD), exporter.getUserMessage());
    }

    /** The storage is full (the file is /dev/full): the export must not say it was saved. */
    @Test
    public void aWriteFailureIsNotReportedAsSaved() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        long idTask = TestSupport.newTask(data, 1, "Cliff C", "CC", 0f, -10f);
        CSVExporter exporter = new CSVExporter(data, context, data.getTask(idTask));
        // The private timestamp is read so the test can build the exact file name the exporter
        // will use, since the name holds that Date formatted with Common.LITHO_FILE_DATE_FORMAT.
        Field now = CSVExporter.class.getDeclaredField("now");
        now.setAccessible(true);
        File folder = new File(Environment.getExternalStorageDirectory(), "BelleRio/CC/CSV_exports");
        folder.mkdirs();
        String name = "CC_" + DateFormat.format(Common.LITHO_FILE_DATE_FORMAT, (Date) now.get(exporter)) + "_records.csv";
        // Opening /dev/full succeeds but every write to it fails for lack of space, so the
        // exporter gets past file creation and fails while writing.
        Files.createSymbolicLink(new File(folder, name).toPath(), Paths.get("/dev/full"));

        exporter.writeRecordsToSDFile();

        // A write failure is reported with the IO message, which is different from the SD message
        // given when the file cannot be created.
        assertEquals(context.getString(R.string.problems_encountered_accessing_IO), exporter.getUserMessage());
    }

    private static List<String> rows(File folder, String suffix) throws Exception {
        // The "CA_" prefix matches the short name of the task made in the first test, the only
        // test that calls this.
        File[] files = folder.listFiles((dir, name) -> name.startsWith("CA_") && name.endsWith(suffix));
        assertEquals(1, files.length);
        // The CSV files are read as UTF-16, the encoding the exporter writes them in.
        return Files.readAllLines(files[0].toPath(), StandardCharsets.UTF_16);
    }
}
