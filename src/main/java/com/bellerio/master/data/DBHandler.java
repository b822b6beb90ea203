package com.bellerio.master.data;

import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;

import java.util.ArrayList;

/**
 * Read and update access to a task and the records, pictures, samples, bounds and features stored
 * for it. Every id is a database key. The depth overloads limit results to the interval between a
 * top and a base value.
 */
public interface DBHandler {

    /**
     * Retrieve a bound from DB by its task identifier.
     * @param idDbTask ID from DB
     * @return Corresponding Bound object
     */
    Bound getBound(long idDbTask);

    /**
     * Obtain a record list from DB by the task identifier.
     * @param idDBTask ID from DB
     * @return Full record list
     */
    ArrayList<Record> getRecordList(long idDBTask);

    /**
     * Obtain a record list from DB by the task identifier and with a vertical filter.
     * @param idDBTask ID from DB
     * @param depthTop Initial depth interest
     * @param depthBase Final depth interest
     * @return Filtered record list
     */
    ArrayList<Record> getRecordList(long idDBTask, float depthTop, float depthBase);

    /**
     * Retrieve a task from DB by its identifier.
     * @param idDbTask ID from DB
     * @return Corresponding Task object
     */
    Task getTask(long idDbTask);

    /**
     * Retrieve a list of pictures from the database using the task identifier.
     * @param idDBTask ID from DB
     * @return Full picture list
     */
    ArrayList<Picture> getPicturesList(long idDBTask);

    /**
     * Retrieve a list of pictures from the database by using the task identifier and filtering by a certain vertical range.
     * @param idDBTask ID from DB
     * @param pictureType Type of filtered images
     * @param topDepth Initial depth interest
     * @param baseDepth Final depth interest
     * @return Filtered picture list
     */
    ArrayList<Picture> getPicturesList(long idDBTask, int pictureType, float topDepth, float baseDepth);

    /**
     * Get the sample list within a vertical range.
     * @param idDBTask ID from DB
     * @param topDepth Initial depth of interest
     * @param baseDepth Final depth of interest
     * @return Filtered sample list
     */
    ArrayList<Sample> getSampleList(long idDBTask, float topDepth, float baseDepth);

    /**
     * Update a task in the database and return its ID.
     * @param task Object with the task data
     * @return Task ID
     */
    long updateTask(Task task);

    /**
     * Get the record list of a task used for screenshots.
     * @param idDbTask ID from DB
     * @param topDepth Initial depth of interest
     * @param baseDepth Final depth of interest
     * @return Record list from a particular drilling
     */
    ArrayList<Record> getRecordListForScreenShot(long idDbTask, float topDepth, float baseDepth);

    /**
     * Get the list of features linked to an element.
     * @param idDBRecord ID from DB
     * @return Feature list
     */
    ArrayList<Feature> getFeatureListFromLinker(long idDBRecord);
}
