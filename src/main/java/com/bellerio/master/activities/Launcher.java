/*
 * Shows a splash layout and schedules a switch to TaskBrowser 500 ms later on a Handler, and
 * meanwhile makes sure a BelleRio folder exists at the root of external storage. The delayed
 * runnable starts TaskBrowser and finishes this activity. onDestroy withdraws that same runnable,
 * so a splash closed early never launches the next screen. The class also has seeding routines
 * that write a lithology catalog, a feature catalog and a test core task with its bound and
 * records through the inherited data object. loadDBData runs them in a fixed order: lithologies,
 * then features, then the test task, whose records point at lithology ids 1 to 42.
 */
package com.bellerio.master.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;

import com.bellerio.master.R;
import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Task;

import java.io.File;

/**
 * Splash screen. It shows activity_launcher, makes sure the BelleRio folder exists, then hands
 * over to TaskBrowser after a short delay.
 */
public class Launcher extends DatabaseInteractiveActivity {

    /**
     * Built with the no-argument constructor while the activity is created on the main thread, so
     * it binds to that thread's Looper and the posted runnable runs on the UI thread.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        // The delay is in milliseconds. runnable is a field set during construction, so it is
        // already non-null here even though it is declared further down. The folder is created
        // after posting, but the runnable cannot run until onCreate returns on this same thread,
        // so the folder step always finishes before the hand-off.
        handler.postDelayed(runnable, 500);

        //Create a device operation folder
        createOperationFolderInDevice();
    }

    /**
     * Builds the path from the external storage root plus the fixed name BelleRio. mkdirs also
     * creates any missing parent directories, and its boolean result is not read here.
     */
    private void createOperationFolderInDevice(){
        File mainFolder;
        File folder = Environment.getExternalStorageDirectory();
        mainFolder = new File(folder, "BelleRio");

        // The exists check makes repeated launches harmless: anything already present under that
        // name is left as it is.
        if (!mainFolder.exists()) {
            mainFolder.mkdirs();
        }
    }

    /**
     * removeCallbacks finds the pending post by Runnable reference, and that works because the one
     * runnable field instance is what was posted. If the runnable has already run, nothing is left
     * to remove and the call does nothing.
     */
    @Override
    public void onDestroy() {
        // Leaving before the delay ends cancels the hand-off.
        handler.removeCallbacks(runnable);
        super.onDestroy();
    }

    /**
     * Starts TaskBrowser from the application context and then finishes this activity. Because the
     * splash is finished, pressing back in TaskBrowser does not return to it.
     */
    final Runnable runnable = new Runnable() {
        public void run() {
            Intent taskBrowser = new Intent(getApplicationContext(), TaskBrowser.class);
            startActivity(taskBrowser);
            Launcher.this.finish();
        }
    };

    /**
     * Seeds the database in a fixed order. Lithologies with ids 1 to 42 are written first, so they
     * exist before the test records that reference those ids. The feature catalog follows, and the
     * test task comes last.
     */
    private void loadDBData(){
        loadLithologies();
        loadFeaturesCatalog();
        loadTestLithologiesTask();
    }

    /**
     * Writes one core task, one depth bound for it and 84 single-lithology records, all tied
     * together by the id that newTask returns. A single Record instance is refilled and handed to
     * newRecord on every pass, so each call sees the values set just before it.
     */
    private void loadTestLithologiesTask(){
        Task task = new Task();
        task .setLongName("Lithologies test");
        task .setShortName("LT");
        task .setType(Task.TASK_TYPE_CORE);
        // Depths here are negative, so -100 is the deepest point. The task's last known depth
        // equals the bound base set below.
        task .setLastKnownDepth(-100f);
        // The returned id is the link used by the bound and by every record below. That is why the
        // task has to be written before anything that references it.
        long idTask = data.newTask(task);

        //TASK BOUND
        Bound bound = new Bound();
        bound.setIdDBTask(idTask);
        // The bound runs from base -100 up to top -19, which encloses both runs of records written
        // below (-99.5 to -78.5 and -74.5 to -53.5).
        bound.setBase(-100f);
        bound.setTop(-19f);
        data.newBound(bound);

        //LITHOLOGY RECORD PART
        Record record = new Record();
        // First run: 42 intervals, each 0.5 thick, stacked upward from -100. There is one interval
        // per lithology id 1 to 42, each at 100 percent. For i = 1 the base is -99.5 and the top
        // -99.0; for i = 42 the base is -79.0 and the top -78.5.
        for(int i = 1; i <= 42; i++) {
            record.setIdTask(idTask);
            record.setBaseDepth(-100f +(0.5f * i));
            // The top is always the base plus 0.5, because 0.5 + 0.5*i exceeds 0.5*i by exactly
            // 0.5. Neighbouring intervals therefore touch with no gap or overlap: the top for i
            // equals the base for i + 1.
            record.setTopDepth(-100f + (0.5f + 0.5f * i));
            record.setLithology1(i);
            record.setLithologyPercentage1(100);
            data.newRecord(record);
        }

        // Second run: the same 42 lithologies shifted up by 25. i = 1 gives base -74.5 and top
        // -74.0, and i = 42 gives base -54.0 and top -53.5. A gap from -78.5 to -74.5 separates
        // this run from the first.
        for(int i = 1; i <= 42; i++) {
            record.setIdTask(idTask);
            record.setBaseDepth(25f + -100f + (0.5f * i));
            record.setTopDepth(25f + -100f + (0.5f + 0.5f * i));
            record.setLithology1(i);
            record.setLithologyPercentage1(100);
            data.newRecord(record);
        }
    }

    /**
     * Writes 42 lithologies with ids 1 to 42, each with an Android drawable name and a png file
     * name, both built from the id. Following the inline comments, type 1 covers sandstones (ids 2
     * to 9), 3 limestones (10 to 19), 4 dolostones (20 to 23), 5 evaporites (24 to 32), 6
     * carbonaceous rocks (33 to 38), and 7 mudstones (id 1 and ids 39 to 42).
     */
    private void loadLithologies(){
        // Each entry first replaces lithology with a fresh object, so no value set for one id can
        // carry over into the next.
        Lithology lithology = new Lithology();
        // These explicit ids are the numbers the test records store through setLithology1, whose
        // loops run i from 1 to 42. Renumbering here changes which lithology every test record
        // points at.
        lithology.setIdLithology(1);
        lithology.setType(7);//Mudstone
        lithology.setIconPathAndoid("ic_lithology_1");
        lithology.setIconPathLibGWT("ic_lithology_1.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(2);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_2");
        lithology.setIconPathLibGWT("ic_lithology_2.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(3);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_3");
        lithology.setIconPathLibGWT("ic_lithology_3.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(4);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_4");
        lithology.setIconPathLibGWT("ic_lithology_4.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(5);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_5");
        lithology.setIconPathLibGWT("ic_lithology_5.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(6);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_6");
        lithology.setIconPathLibGWT("ic_lithology_6.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(7);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_7");
        lithology.setIconPathLibGWT("ic_lithology_7.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(8);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_8");
        lithology.setIconPathLibGWT("ic_lithology_8.png");
        data.newLithology(lithology);

        //SANDSTONE
        lithology = new Lithology();
        lithology.setIdLithology(9);
        lithology.setType(1);//Sandstones
        lithology.setIconPathAndoid("ic_lithology_9");
        lithology.setIconPathLibGWT("ic_lithology_9.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(10);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_10");
        lithology.setIconPathLibGWT("ic_lithology_10.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(11);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_11");
        lithology.setIconPathLibGWT("ic_lithology_11.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(12);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_12");
        lithology.setIconPathLibGWT("ic_lithology_12.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(13);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_13");
        lithology.setIconPathLibGWT("ic_lithology_13.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(14);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_14");
        lithology.setIconPathLibGWT("ic_lithology_14.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(15);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_15");
        lithology.setIconPathLibGWT("ic_lithology_15.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(16);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_16");
        lithology.setIconPathLibGWT("ic_lithology_16.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(17);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_17");
        lithology.setIconPathLibGWT("ic_lithology_17.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(18);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_18");
        lithology.setIconPathLibGWT("ic_lithology_18.png");
        data.newLithology(lithology);

        //Limestones
        lithology = new Lithology();
        lithology.setIdLithology(19);
        lithology.setType(3);//Limestones
        lithology.setIconPathAndoid("ic_lithology_19");
        lithology.setIconPathLibGWT("ic_lithology_19.png");
        data.newLithology(lithology);



        //Dolostones
        lithology = new Lithology();
        lithology.setIdLithology(20);
        lithology.setType(4);//Dolostones
        lithology.setIconPathAndoid("ic_lithology_20");
        lithology.setIconPathLibGWT("ic_lithology_20.png");
        data.newLithology(lithology);

        //Dolostones
        lithology = new Lithology();
        lithology.setIdLithology(21);
        lithology.setType(4);//Dolostones
        lithology.setIconPathAndoid("ic_lithology_21");
        lithology.setIconPathLibGWT("ic_lithology_21.png");
        data.newLithology(lithology);

        //Dolostones
        lithology = new Lithology();
        lithology.setIdLithology(22);
        lithology.setType(4);//Dolostones
        lithology.setIconPathAndoid("ic_lithology_22");
        lithology.setIconPathLibGWT("ic_lithology_22.png");
        data.newLithology(lithology);

        //Dolostones
        lithology = new Lithology();
        lithology.setIdLithology(23);
        lithology.setType(4);//Dolostones
        lithology.setIconPathAndoid("ic_lithology_23");
        lithology.setIconPathLibGWT("ic_lithology_23.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(24);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_24");
        lithology.setIconPathLibGWT("ic_lithology_24.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(25);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_25");
        lithology.setIconPathLibGWT("ic_lithology_25.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(26);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_26");
        lithology.setIconPathLibGWT("ic_lithology_26.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(27);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_27");
        lithology.setIconPathLibGWT("ic_lithology_27.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(28);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_28");
        lithology.setIconPathLibGWT("ic_lithology_28.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(29);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_29");
        lithology.setIconPathLibGWT("ic_lithology_29.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(30);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_30");
        lithology.setIconPathLibGWT("ic_lithology_30.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(31);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_31");
        lithology.setIconPathLibGWT("ic_lithology_31.png");
        data.newLithology(lithology);

        //Evaporites
        lithology = new Lithology();
        lithology.setIdLithology(32);
        lithology.setType(5);//Evaporites
        lithology.setIconPathAndoid("ic_lithology_32");
        lithology.setIconPathLibGWT("ic_lithology_32.png");
        data.newLithology(lithology);

        //Carbonaceas rocks
        lithology = new Lithology();
        lithology.setIdLithology(33);
        lithology.setType(6);//Carbonaceas rocks
        lithology.setIconPathAndoid("ic_lithology_33");
        lithology.setIconPathLibGWT("ic_lithology_33.png");
        data.newLithology(lithology);

        //Carbonaceas rocks
        lithology = new Lithology();
        lithology.setIdLithology(34);
        lithology.setType(6);//Carbonaceas rocks
        lithology.setIconPathAndoid("ic_lithology_34");
        lithology.setIconPathLibGWT("ic_lithology_34.png");
        data.newLithology(lithology);

        //Carbonaceas rocks
        lithology = new Lithology();
        lithology.setIdLithology(35);
        lithology.setType(6);//Carbonaceas rocks
        lithology.setIconPathAndoid("ic_lithology_35");
        lithology.setIconPathLibGWT("ic_lithology_35.png");
        data.newLithology(lithology);

        //Carbonaceas rocks
        lithology = new Lithology();
        lithology.setIdLithology(36);
        lithology.setType(6);//Carbonaceas rocks
        lithology.setIconPathAndoid("ic_lithology_36");
        lithology.setIconPathLibGWT("ic_lithology_36.png");
        data.newLithology(lithology);

        //Carbonaceas rocks
        lithology = new Lithology();
        lithology.setIdLithology(37);
        lithology.setType(6);//Carbonaceas rocks
        lithology.setIconPathAndoid("ic_lithology_37");
        lithology.setIconPathLibGWT("ic_lithology_37.png");
        data.newLithology(lithology);

        //Carbonaceas rocks
        lithology = new Lithology();
        lithology.setIdLithology(38);
        lithology.setType(6);//Carbonaceas rocks
        lithology.setIconPathAndoid("ic_lithology_38");
        lithology.setIconPathLibGWT("ic_lithology_38.png");
        data.newLithology(lithology);

        //Mudstones
        lithology = new Lithology();
        lithology.setIdLithology(39);
        lithology.setType(7);//Mudstones
        lithology.setIconPathAndoid("ic_lithology_39");
        lithology.setIconPathLibGWT("ic_lithology_39.png");
        data.newLithology(lithology);

        //Mudstones
        lithology = new Lithology();
        lithology.setIdLithology(40);
        lithology.setType(7);//Mudstones
        lithology.setIconPathAndoid("ic_lithology_40");
        lithology.setIconPathLibGWT("ic_lithology_40.png");
        data.newLithology(lithology);

        //Mudstones
        lithology = new Lithology();
        lithology.setIdLithology(41);
        lithology.setType(7);//Mudstones
        lithology.setIconPathAndoid("ic_lithology_41");
        lithology.setIconPathLibGWT("ic_lithology_41.png");
        data.newLithology(lithology);

        //Mudstones
        lithology = new Lithology();
        lithology.setIdLithology(42);
        lithology.setType(7);//Mudstones
        lithology.setIconPathAndoid("ic_lithology_42");
        lithology.setIconPathLibGWT("ic_lithology_42.png");
        data.newLithology(lithology);
    }

    /**
     * Writes 159 catalog features across four types. No id is set on any feature: the loop
     * counters only decide how many entries of each type and sub-type are written, and in what
     * order.
     */
    private void loadFeaturesCatalog(){

        for(int i = 1; i <= 72; i++) {
            // The five ranges over 1 to 72 are disjoint and together cover every value, so each
            // pass writes exactly one type 1 feature. That gives 10 of sub-type 1, 6 of sub-type
            // 2, 6 of sub-type 3, 26 of sub-type 4 and 24 of sub-type 5, 72 in all. Moving a bound
            // shifts entries between sub-types, and an overlap or a hole would change the total.
            if(i <= 10){
                Feature feature = new Feature();
                feature.setType(1);
                feature.setSubType(1);//LAMINATION SUB-TYPE FEATURE
                data.newFeatureInCatalog(feature);
            }

            if(i >= 11 && i <= 16){
                Feature feature = new Feature();
                feature.setType(1);
                feature.setSubType(2);//COLOR SUB-TYPE FEATURE
                data.newFeatureInCatalog(feature);
            }

            if(i >= 17 && i <= 22){
                Feature feature = new Feature();
                feature.setType(1);
                feature.setSubType(3);//CEMENT SUB-TYPE FEATURE
                data.newFeatureInCatalog(feature);
            }

            if(i >= 23 && i <= 48){
                Feature feature = new Feature();
                feature.setType(1);
                feature.setSubType(4);//GRAIN SIZE SUB-TYPE FEATURE
                data.newFeatureInCatalog(feature);
            }

            if(i >= 49 && i <= 72){
                Feature feature = new Feature();
                feature.setType(1);
                feature.setSubType(5);//HARDNESS SUB-TYPE FEATURE
                data.newFeatureInCatalog(feature);
            }
        }

        // Counters 73 to 94 give 22 type 2 features, all with sub-type 1. The counter continues
        // the numbering from the first loop but is never stored.
        for(int i = 73; i <= 94; i++) {
            Feature feature = new Feature();
            feature.setType(2);
            feature.setSubType(1);//FACIES FEATURE / No sub-type
            data.newFeatureInCatalog(feature);
        }

        // Counters 95 to 110 give 16 type 3 features, each with sub-type 1.
        for(int i = 95; i <= 110; i++) {
            Feature feature = new Feature();
            feature.setType(3);
            feature.setSubType(1);//FOSSILS FEATURE / No sub-type
            data.newFeatureInCatalog(feature);
        }

        // Counters 111 to 159 give 49 type 4 features with sub-type 1. That brings the catalog to
        // 22 + 16 + 49 + 72 = 159 entries.
        for(int i = 111; i <= 159; i++) {
            Feature feature = new Feature();
            feature.setType(4);
            feature.setSubType(1);//STRUCTURES FEATURE / No sub-type
            data.newFeatureInCatalog(feature);
        }
    }
}
