/*
 * Turns the stored records, pictures and samples of one task into drawable actor objects for a
 * depth window, and answers task settings for the painter. The constructor reads the task type
 * once and sets the static track layout that later actors share. Each load call appends actors to
 * lists owned by the caller and replaces the cached recordList. The helper indicator queries then
 * search that cache around the ruler pointer. Scale lock, Jacob staff, header and last known depth
 * are fetched from the database again on every call.
 */
package com.bellerio.master.painter;

import com.bellerio.master.actors.AbstractGameObject;
import com.bellerio.master.actors.GameBioturbation;
import com.bellerio.master.actors.GameFeature;
import com.bellerio.master.actors.GameGrainIndicator;
import com.bellerio.master.actors.GameHCl;
import com.bellerio.master.actors.GameHeader;
import com.bellerio.master.actors.GameLithology;
import com.bellerio.master.actors.GamePaleocurrent;
import com.bellerio.master.actors.GamePictureDetail;
import com.bellerio.master.actors.GamePictureSegment;
import com.bellerio.master.actors.GameSample;
import com.bellerio.master.data.DBHandler;
import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;

import java.util.ArrayList;

public class RecordManager {
    /**
     * Starts at 300 and is only stored for callers; no computation here uses it.
     */
    private float scaleRuler;
    private DBHandler dbHandler;
    private long taskIdDb;
    private int taskType;
    /**
     * Records of the most recent load; stays null until the first one, a case the helper indicator
     * queries handle.
     */
    private ArrayList<Record> recordList = null;

    public RecordManager(DBHandler dbHandler, long taskIdDb){
        this.dbHandler = dbHandler;
        this.taskIdDb = taskIdDb;
        scaleRuler = 300;
        taskType = this.dbHandler.getTask(this.taskIdDb).getType();
        configureTracks();
    }

    /**
     * The setters are static, so the layout applies to every actor of these kinds. Type 1 inserts
     * the paleocurrent column at 60 and shifts bioturbation and HCl right. Any other type leaves
     * whatever values were set before.
     */
    private void configureTracks(){
        switch(taskType){
            case 0:
                GameLithology.setInitialLeftPositionPercent(10);
                GameGrainIndicator.setInitialWidthPercentage(20);
                GameFeature.setInitialWidthPercentage(40);
                GameBioturbation.setInitialWidthPercentage(60);
                GameHCl.setInitialWidthPercentage(65);
                break;
            case 1:
                GameLithology.setInitialLeftPositionPercent(10);
                GameGrainIndicator.setInitialWidthPercentage(20);
                GameFeature.setInitialWidthPercentage(40);
                GamePaleocurrent.setInitialWidthPercentage(60);
                GameBioturbation.setInitialWidthPercentage(70);
                GameHCl.setInitialWidthPercentage(75);
                break;
        }
    }

    /**
     * The lists are appended to, not cleared, so a caller reusing them must clear them first or
     * get duplicates. Records come first, then type 2 pictures as detail markers at their detail
     * depth, then samples, each queried for currentBase to currentTop.
     */
    public void loadObjectsInTracks(ArrayList<AbstractGameObject> restOfObjectsList, Painter painter, float currentBase, float currentTop){
        recordList = dbHandler.getRecordList(taskIdDb, currentBase, currentTop);

        loadRecordsInTracks(restOfObjectsList, painter, recordList);

        ArrayList<Picture> detailPicturesList = dbHandler.getPicturesList(taskIdDb, 2, currentBase, currentTop);
        for(Picture picture : detailPicturesList){
            restOfObjectsList.add(new GamePictureDetail(painter, picture.getDepthDetail()));
        }

        ArrayList<Sample> sampleList = dbHandler.getSampleList(taskIdDb,currentBase, currentTop);
        for(Sample sample: sampleList){
            restOfObjectsList.add(new GameSample(painter, sample.getDepth()));
        }
    }

    /**
     * Same order as loadObjectsInTracks, but the records come from the screenshot query. It also
     * overwrites recordList, so the helper indicators afterwards refer to this set.
     */
    public void loadObjectsInTracksForScreenShot(ArrayList<AbstractGameObject> restOfObjectsList, Painter painter, float currentBase, float currentTop){
        recordList = dbHandler.getRecordListForScreenShot(taskIdDb, currentBase, currentTop);

        loadRecordsInTracks(restOfObjectsList, painter, recordList);

        ArrayList<Picture> detailPicturesList = dbHandler.getPicturesList(taskIdDb, 2, currentBase, currentTop);
        for(Picture picture : detailPicturesList){
            restOfObjectsList.add(new GamePictureDetail(painter, picture.getDepthDetail()));
        }

        ArrayList<Sample> sampleList = dbHandler.getSampleList(taskIdDb,currentBase, currentTop);
        for(Sample sample: sampleList){
            restOfObjectsList.add(new GameSample(painter, sample.getDepth()));
        }
    }

    /**
     * Every record always gets a lithology actor. The other tracks are added only when the record
     * has data for them: grain indicator when flagged, features when the linker query returns any,
     * bioturbation and HCl when above zero, and paleocurrent only for outcrop tasks. Features cost
     * one database query per record.
     */
    private void loadRecordsInTracks(ArrayList<AbstractGameObject> restOfObjectsList, Painter painter, ArrayList<Record> recordList){
        for(Record record: recordList){
            GameLithology gameLithology = new GameLithology(painter, record.getBaseDepth(), record.getTopDepth());
            gameLithology.setIdLithology1(record.getLithology1());
            gameLithology.setIdLithology2(record.getLithology2());
            gameLithology.setIdLithology3(record.getLithology3());
            gameLithology.setLithologyPercentage1(record.getLithologyPercentage1());
            gameLithology.setLithologyPercentage2(record.getLithologyPercentage2());
            restOfObjectsList.add(gameLithology);

            // Add features if exist
            if(record.hasGrainIndicatorData()){
                GameGrainIndicator gameGrainIndicator = new GameGrainIndicator(painter, record.getBaseDepth(), record.getTopDepth());
                gameGrainIndicator.setBaseBoundary(record.getBaseBoundary());
                gameGrainIndicator.setGranulometricArrayBase(record.getGranulometricArrayBase());
                gameGrainIndicator.setGranulometricArrayTop(record.getGranulometricArrayTop());
                gameGrainIndicator.setMultiLayerQuantity(record.getMultilayerQuantity());
                gameGrainIndicator.setMultiLayerThickness(record.getMultilayerThickness());
                gameGrainIndicator.setInterlacedThickness(record.getInterlacedThickness());
                gameGrainIndicator.setMultiLayerGrainSize(record.getMultiLayerGrainSize());
                gameGrainIndicator.setInterlacedGrainSize(record.getInterlacedGrainSize());
                gameGrainIndicator.setTaskType(taskType);
                restOfObjectsList.add(gameGrainIndicator);
            }

            ArrayList<Feature> featureList = dbHandler.getFeatureListFromLinker(record.getIdDB());
            if(featureList.size() > 0){
                GameFeature gameFeature = new GameFeature(painter, featureList, record.getBaseDepth(), record.getTopDepth());
                restOfObjectsList.add(gameFeature);
            }

            if(record.getBioturbation() > 0){
                GameBioturbation gameBioturbation = new GameBioturbation(painter, record.getBioturbation(), record.getBaseDepth(), record.getTopDepth());
                restOfObjectsList.add(gameBioturbation);
            }

            if(record.getHclReaction() > 0){
                GameHCl gameHCl = new GameHCl(painter, record.getHclReaction(), record.getBaseDepth(), record.getTopDepth());
                restOfObjectsList.add(gameHCl);
            }

            if(Task.TASK_TYPE_OUTCROP == taskType && record.getPaleocurrent() > 0){
                GamePaleocurrent gamePaleocurrent = new GamePaleocurrent(painter, record.getBaseDepth(), record.getTopDepth(), record.getPaleocurrent());
                restOfObjectsList.add(gamePaleocurrent);
            }
        }
    }

    /**
     * Picture type 1 is the segment kind. A segment that cannot be built is skipped, and the rest
     * are still added.
     */
    public void loadPicturesInsideRange(ArrayList<GamePictureSegment> rockList, Painter painter, float currentBase, float currentTop, boolean showBackground){
        // Each segment gets showBackground and a flag telling whether its location is a libGDX
        // internal picture; results are appended to rockList.
        ArrayList<Picture> segmentPicturesList = dbHandler.getPicturesList(taskIdDb, 1, currentBase, currentTop);
        GamePictureSegment gamePictureSegment;
        for (Picture picture : segmentPicturesList) {
            try {
                gamePictureSegment = new GamePictureSegment(painter, picture.getDepthBase(), picture.getDepthTop(), picture.getAndroidLocation(), Picture.LOCATION_TYPE_LIBGDX_INTERNAL_PICTURE == picture.getLocationType(), showBackground);
                rockList.add(gamePictureSegment);
            } catch (Exception ignored){
            }
        }
    }

    /**
     * Returns null when the task's show-header value is 0, so callers must check for null before
     * drawing.
     */
    public GameHeader getHeader(Painter painter){
        int showHeader = dbHandler.getTask(taskIdDb).getShowHeader();
        if(showHeader != 0){
            return new GameHeader(painter, taskType);
        }else{
            return null;
        }
    }

    public Bound getBound(){
        return dbHandler.getBound(taskIdDb);
    }

    /**
     * Only task type 1 locks the scale; type 0 and any other value give false.
     */
    public boolean isScaleLocked(){
        Task task = dbHandler.getTask(taskIdDb);
        int type = task.getType();
        if(0 != type){
            switch (type){
                case 1:
                    return true;
            }
        }
        return false;
    }

    /**
     * Same rule as isScaleLocked: only task type 1 shows the Jacob staff.
     */
    public boolean showJacobStaff(){
        int type = dbHandler.getTask(taskIdDb).getType();
        if(0 != type){
            switch (type){
                case 1:
                    return true;
            }
        }
        return false;
    }

    public float getLastKnownDepth(){
        return dbHandler.getTask(taskIdDb).getLastKnownDepth();
    }

    /**
     * Read-modify-write: loads the task, changes the depth and saves the whole task back.
     */
    public void setLastKnownDepth(float depth){
        Task task = dbHandler.getTask(taskIdDb);
        task.setLastKnownDepth(depth);
        dbHandler.updateTask(task);
    }

    /**
     * Returns the top of the first record in list order whose range includes the pointer, with
     * both ends inclusive. With records 0-2 and 3-5, a pointer of 4 gives 5. Float.MAX_VALUE means
     * no record covers the pointer or nothing is loaded yet.
     */
    public float getHelperIndicatorTopDepth(float pointer){
        if(recordList != null){
            for(Record record: recordList){
                if(record.getBaseDepth() <= pointer && record.getTopDepth() >= pointer){
                    return record.getTopDepth();
                }
            }
        }
        return Float.MAX_VALUE;
    }

    /**
     * Scans from the end of the list. A record containing the pointer yields its base, and a
     * record lying at or below the pointer yields its top, whichever comes first. With records 0-2
     * then 3-5 and a pointer of 2.5, 3-5 matches neither test and 0-2 gives its top, 2. A pointer
     * of 4 gives base 3. With no match, or no records, the task bound's base is used.
     */
    public float getHelperIndicatorBaseDepth(float pointer){
        if(recordList != null){
            Record record;
            for(int i = recordList.size() - 1; i >= 0; --i){
                record = recordList.get(i);
                if(record.getBaseDepth() <= pointer && pointer <= record.getTopDepth()){
                    return record.getBaseDepth();
                }else if(record.getTopDepth() <= pointer){
                    return record.getTopDepth();
                }
            }
        }
        return getBound().getBase();
    }

    public float getScaleRuler(){
        return scaleRuler;
    }

    public void setScaleRuler(float scaleRuler){
        this.scaleRuler = scaleRuler;
    }
}
