/*
 * Checks the JSON export of a task. The first test stores a well-core task with two records, a
 * segment picture, a detail picture and a geochemistry sample. It runs writeTaskToSDFile, finds
 * the single timestamped file under BelleRio/<short name>/BelleRio_3_exports and reads back fields
 * from each section. The second test puts a plain file where the task's folder belongs and expects
 * the SD-access message from getUserMessage. addRecord and addPicture fill the fixed fields, so
 * each test sets only what it checks.
 */
package com.bellerio.master.files;

import android.os.Environment;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BelleRio3ExporterTest {

    @Test
    public void writesTheTaskWithPicturesSamplesBioturbationAndRecordsAsJson() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core", "WC", -100f, -150f);
        // The first record has bioturbation 0 and the second 3; the export's bioturbation array
        // later holds a single entry, value 3 with top -120, so the zero record adds no entry
        // there.
        addRecord(data, idTask, -150f, -140f, 0);
        addRecord(data, idTask, -140f, -120f, 3);
        // Picture type 1 ends up in segmentPictures and type 2 in detailPictures, one in each, as
        // the assertions below check.
        addPicture(data, idTask, 1, "segment");
        addPicture(data, idTask, 2, "detail");
        Sample sample = new Sample();
        sample.setIdDBTask(idTask);
        sample.setName("S1");
        sample.setDepth(-130f);
        // The geochemistry flag of 1 is read back from the sample's typeGeochemistry field.
        sample.setTypeGeochemistry(1);
        data.newSample(sample);

        new BelleRio3Exporter(data, RuntimeEnvironment.getApplication(), data.getTask(idTask)).writeTaskToSDFile();

        // The export folder is named after the task's short name, here "WC".
        File folder = new File(Environment.getExternalStorageDirectory(), "BelleRio/WC/BelleRio_3_exports");
        // The name is "WC_", then digits, dashes and underscores from the export time, then
        // "_BelleRio3_task.json"; exactly one match proves a single export file was written.
        File[] files = folder.listFiles((dir, name) -> name.matches("WC_[-_0-9]+_BelleRio3_task\\.json"));
        assertEquals(1, files.length);
        JSONObject task = new JSONObject(new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8));
        assertEquals("Well core", task.getString("longName"));
        assertEquals(0, task.getInt("type"));
        assertEquals("segment", task.getJSONArray("segmentPictures").getJSONObject(0).getString("name"));
        assertEquals(1, task.getJSONArray("segmentPictures").length());
        assertEquals("detail", task.getJSONArray("detailPictures").getJSONObject(0).getString("name"));
        assertEquals(1, task.getJSONArray("detailPictures").length());
        assertEquals(1, task.getJSONArray("samples").getJSONObject(0).getInt("typeGeochemistry"));
        JSONArray bioturbation = task.getJSONArray("bioturbation");
        assertEquals(1, bioturbation.length());
        assertEquals(3, bioturbation.getJSONObject(0).getInt("bioturbationValue"));
        assertEquals(-120.0, bioturbation.getJSONObject(0).getDouble("topDepth"), 1e-6);
        JSONArray records = task.getJSONArray("records");
        assertEquals(2, records.length());
        // Records come out in the order they were stored: the first has base -150, the second top
        // -120 and the notes "bed 3" set by addRecord.
        assertEquals(-150.0, records.getJSONObject(0).getDouble("base"), 1e-6);
        assertEquals(-120.0, records.getJSONObject(1).getDouble("top"), 1e-6);
        assertEquals("bed 3", records.getJSONObject(1).getString("notes"));
    }

    /** A plain file stands where the task's folder should be, so the JSON file cannot be created. */
    @Test
    public void aFailedExportTellsTheCaller() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        long idTask = TestSupport.newTask(data, 0, "Well core B", "WB", -100f, -150f);
        File blocked = new File(Environment.getExternalStorageDirectory(), "BelleRio/WB");
        blocked.getParentFile().mkdirs();
        // createNewFile must succeed, or the folder could already exist and the failure path would
        // not be reached.
        assertTrue(blocked.createNewFile());

        BelleRio3Exporter exporter = new BelleRio3Exporter(data, RuntimeEnvironment.getApplication(), data.getTask(idTask));
        // writeTaskToSDFile returns normally here; the failure is reported only through
        // getUserMessage.
        exporter.writeTaskToSDFile();

        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.problems_encountered_accessing_SD),
                exporter.getUserMessage());
    }

    /**
     * Lithology is fixed at 5, and the notes are "bed " plus the bioturbation value, so each
     * record can be told apart in the output.
     */
    private static void addRecord(AndroidDatabaseHelper data, long idTask, float base, float top, int bioturbation) {
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(base);
        record.setTopDepth(top);
        record.setLithology1(5);
        record.setBioturbation(bioturbation);
        record.setNotes("bed " + bioturbation);
        data.newRecord(record);
    }

    /**
     * Every picture spans -145 to -141 with location type 1; only the type and the name differ
     * between calls.
     */
    private static void addPicture(AndroidDatabaseHelper data, long idTask, int type, String name) {
        Picture picture = new Picture();
        picture.setIdDBTask(idTask);
        picture.setPictureType(type);
        picture.setLocationType(1);
        picture.setDepthBase(-145f);
        picture.setTopDepth(-141f);
        picture.setName(name);
        data.newPicture(picture);
    }
}
