/*
 * Checks that the LAS exports of an outcrop task give every height negated. The task runs from 2
 * up to 10 and holds one record over that span with lithology 2 and a sharp base. The test writes
 * the lithologies, erosion profile and contacts files to BelleRio/CA/LAS_exports and then looks
 * for exact text in each file, read as UTF-8.
 */
package com.bellerio.master.files;

import android.content.Context;
import android.os.Environment;

import com.bellerio.master.R;
import com.bellerio.master.TestSupport;
import com.bellerio.master.data.AndroidDatabaseHelper;
import com.bellerio.master.model.Record;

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
public class LASExporterTest {

    /** Outcrops keep heights above their base; the LAS files give every one of them negated. */
    @Test
    public void outcropDepthsAreAllNegated() throws Exception {
        AndroidDatabaseHelper data = TestSupport.freshDatabase();
        Context context = RuntimeEnvironment.getApplication();
        long idTask = TestSupport.newTask(data, 1, "Cliff A", "CA", 10f, 2f);
        Record record = new Record();
        record.setIdTask(idTask);
        record.setBaseDepth(2f);
        record.setTopDepth(10f);
        record.setLithology1(2);
        record.setBaseBoundary(1); // sharp
        data.newRecord(record);

        LASExporter exporter = new LASExporter(data, context, data.getTask(idTask));
        // The exporter receives the lithology names from the app resources before any file is
        // written.
        exporter.setLithologyNames(context.getResources().getStringArray(R.array.lithology_name_list));
        exporter.writeLithologiesToSDFile();
        exporter.writeErosionProfileToSDFile();
        exporter.writeContactsToSDFile();

        File folder = new File(Environment.getExternalStorageDirectory(), "BelleRio/CA/LAS_exports");
        String lithologies = read(folder, "lithologies");
        // The task's heights of 10 and 2 appear negated and in rising order: STRT -10 and STOP -2.
        assertTrue(lithologies, lithologies.contains("STRT .m      -10.0000000 :\nSTOP .m      -2.0000000 :"));
        // The data section holds one row for each end of the record, at -10 and at -2, each
        // followed by 100.0000000.
        assertTrue(lithologies.contains("~Ascii\n -10.0000000   100.0000000\n -2.0000000   100.0000000\n"));
        String erosion = read(folder, "erosion_profile");
        // The first erosion row sits at -9.999, and its value is -999.25, the usual LAS null
        // value.
        assertTrue(erosion.contains("~Ascii\n -9.9990000 -999.250000\n"));
        String contacts = read(folder, "contacts");
        // The record's sharp base at height 2 is listed as a horizon at -2, with -999 in every
        // other column.
        assertTrue(contacts, contacts.contains("\n-999 -999 -999 -999   -999   -999   -2.0000000 Horizon \"Sharp\""));
    }

    private static String read(File folder, String kind) throws Exception {
        // The name is "CA_", a timestamp of digits, dashes and underscores, then the kind and
        // ".txt"; the assert message names the kind that failed to match.
        File[] files = folder.listFiles((dir, name) -> name.matches("CA_[-_0-9]+_" + kind + "\\.txt"));
        assertEquals(kind, 1, files.length);
        return new String(Files.readAllBytes(files[0].toPath()), StandardCharsets.UTF_8);
    }
}
