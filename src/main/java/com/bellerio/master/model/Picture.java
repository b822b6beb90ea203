/*
 * Describes a picture attached to a task through its SQLite schema, column names and a row object.
 * A segment picture covers an interval from depthTop to depthBase. A detail picture has one depth
 * kept in depthBase, which getDepthDetail and setDepthDetail read and write under another name.
 * transformDepthToNegativeValues flips the sign of the depth interval in place.
 */
package com.bellerio.master.model;

public class Picture {

    public static final String CREATE_TABLE_PICTURE = "CREATE TABLE if not exists picture(" +
            "idDB INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "idDBTask INTEGER," +
            "date TEXT," +
            "name TEXT," +
            "notes TEXT," +
            "pictureType INTEGER," +
            "locationType INTEGER," +
            "depthBase REAL," +
            "depthTop REAL," +
            "androidLocation INTEGER" +
            ")";

    public static final String TABLE_NAME               = "picture";
    public static final String COLUMN_ID_DB             = "idDB";
    public static final String COLUMN_ID_DB_TASK        = "idDBTask";
    public static final String COLUMN_DATE              = "date";


    public static final String COLUMN_PICTURE_TYPE      = "pictureType";
    public static final String COLUMN_LOCATION_TYPE     = "locationType";

    public static final int PICTURE_TYPE_SEGMENT = 1;
    public static final int PICTURE_TYPE_DETAIL = 2;

    public static final String COLUMN_DEPTH_BASE        = "depthBase";
    public static final String COLUMN_DEPTH_TOP         = "depthTop";
    public static final String COLUMN_NOTES             = "notes";
    public static final String COLUMN_NAME              = "name";

    public static final String COLUMN_ANDROID_LOCATION  = "androidLocation";


    public static final int LOCATION_TYPE_DEVICE_FILESYSTEM          = 1;
    public static final int LOCATION_TYPE_LIBGDX_INTERNAL_PICTURE   = 2;
    public static final int LOCATION_TYPE_EXTERNAL_DEVICE            = 3;

    private long    idDB;
    private long    idDBTask;
    private String  date;

    private int     pictureType;
    private int     locationType;

    private float   depthBase;   // used for depth (detail picture) & base (segment picture)
    private float   depthTop;    // used only for top (segment picture)

    private String  notes;
    private String  name;

    private String  androidLocation;

    /**
     * Only androidLocation gets a starting value, the text NOT_DEFINED; the other strings stay
     * null and the numbers 0 until set.
     */
    public Picture() {
        androidLocation = "NOT_DEFINED";
    }


    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public long getIdDBTask() {
        return idDBTask;
    }

    public void setIdDBTask(long idDBTask) {
        this.idDBTask = idDBTask;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getPictureType() {
        return pictureType;
    }

    public void setPictureType(int pictureType) {
        this.pictureType = pictureType;
    }

    public int getLocationType() {
        return locationType;
    }

    public void setLocationType(int locationType) {
        this.locationType = locationType;
    }

    public float getDepthBase() {
        return depthBase;
    }

    public void setDepthBase(float depthBase) {
        this.depthBase = depthBase;
    }

    public float getDepthTop() {
        return depthTop;
    }

    /**
     * Named setTopDepth rather than setDepthTop, but it writes depthTop.
     */
    public void setTopDepth(float topDepth) {
        this.depthTop = topDepth;
    }

    /**
     * Alias of depthBase: for a segment picture this returns the base, and setDepthDetail
     * overwrites the base.
     */
    public float getDepthDetail() {
        return depthBase;
    }

    public void setDepthDetail(float detailDepth) {
        this.depthBase = detailDepth;
    }

    public String getName() {
        return name;
    }


    public void setName(String name) {
        this.name = name;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }


    public String getAndroidLocation() {
        return androidLocation;
    }

    public void setAndroidLocation(String androidLocation) {
        this.androidLocation = androidLocation;
    }

    /**
     * Negates both depths and swaps them so the interval keeps its order on a negative axis: base
     * 10 and top 5 become base -5 and top -10. A second call restores the original values. For a
     * detail picture with top 0, the depth moves into depthTop and depthBase becomes -0.0.
     */
    public void transformDepthToNegativeValues(){
        // The old base must be saved because depthBase is overwritten before depthTop is computed
        // from it.
        float tempValue = depthBase;
        depthBase = -depthTop;
        depthTop = -tempValue;
    }
}
