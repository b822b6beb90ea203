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
     * Retrieve a bound from DB by its identifier.
     * @param id ID from DB
     * @return Corresponding Bound object
     */
    Bound getBound(long id);

    /**
     * Obtain a record list from DB by the file identifier.
     * @param file ID from DB
     * @return Full record list
     */
    ArrayList<Record> getRecordList(long file);

    /**
     * Obtain a record list from DB by the file identifier and with a vertical filter.
     * @param file ID from DB
     * @param depthTop Initial depth interest
     * @param depthBase Final depth interest
     * @return Filtered record list
     */
    ArrayList<Record> getRecordList(long file, float depthTop, float depthBase);

    /**
     * Retrieve a file from DB by its identifier.
     * @param file ID from DB
     * @return Corresponding File object
     */
    Task getTask(long file);

    /**
     * Retrieve a list of pictures from the database using the track identifier.
     * @param file ID from DB
     * @return Full picture list
     */
    ArrayList<Picture> getPicturesList(long file);

    /**
     * Retrieve a list of pictures from the database by using the track identifier and filtering by a certain vertical range.
     * @param file ID from DB
     * @param pictureType Type of filtered images
     * @param topDepth Initial depth interest
     * @param baseDepth Final depth interest
     * @return Filtered picture list
     */
    ArrayList<Picture> getPicturesList(long file, int pictureType, float topDepth, float baseDepth);

    /**
     * Get the sample list within a vertical range.
     * @param file ID from DB
     * @param topDepth Initial depth of interest
     * @param baseDepth Final depth of interest
     * @return Filtered sample list
     */
    ArrayList<Sample> getSampleList(long file, float topDepth, float baseDepth);

    /**
     * Update a file in the database and return its ID.
     * @param file Object with the file data
     * @return File ID
     */
    long updateTask(Task file);

    /**
     * Get the record list of a file used for screenshots.
     * @param file ID from DB
     * @param topDepth Initial depth of interest
     * @param baseDepth Final depth of interest
     * @return Record list from a particular drilling
     */
    ArrayList<Record> getRecordListForScreenShot(long file, float topDepth, float baseDepth);

    /**
     * Get the list of features linked to an element.
     * @param fileId ID from DB
     * @return Feature list
     */
    ArrayList<Feature> getFeatureListFromLinker(long fileId);
}
