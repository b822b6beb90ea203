/*
 * Describes one sample taken at a depth within a task and the SQLite table that stores it. The
 * column constants build CREATE_TABLE_SAMPLES, and the fields match those columns one to one
 * through plain getters and setters that perform no validation. The sample categories are held as
 * separate int columns rather than a single type value, so one sample can carry several of them at
 * once.
 */
package com.bellerio.master.model;

/**
 * A new instance holds 0 in every numeric field and null in every String.
 */
public class Sample {

    public static final String TABLE_NAME = "samples";

    public static final String COLUMN_ID_DB = "idDB";
    /**
     * This column name differs in letter case from Record's task column ("idDbTask"), so queries
     * must use each class's own constant rather than sharing one.
     */
    public static final String COLUMN_ID_DB_TASK = "idDBTask";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_NAME = "name";
    public static final String COLUMN_DEPTH = "depth";
    public static final String COLUMN_TYPE_BIOSTRATIGRAPHY = "typeBiostratigraphy";
    public static final String COLUMN_TYPE_GEOCHEMISTRY = "typeGeochemistry";
    public static final String COLUMN_TYPE_PETROGRAGPHY = "typePetrogragphy";
    public static final String COLUMN_TYPE_X_RAY = "typeXRay";
    public static final String COLUMN_TYPE_PETROPHYSHIC = "typePetrophyshic";
    public static final String COLUMN_TYPE_AFTA = "typeAFTA";
    public static final String COLUMN_NOTES = "notes";

    /**
     * "if not exists" makes repeated execution harmless but also means schema changes here never
     * alter a table that already exists.
     */
    public final static String CREATE_TABLE_SAMPLES =
            "CREATE TABLE if not exists " + TABLE_NAME + "("
                    + COLUMN_ID_DB + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + COLUMN_ID_DB_TASK + " INTEGER,"
                    + COLUMN_DATE + " TEXT,"
                    + COLUMN_NAME + " TEXT,"
                    + COLUMN_DEPTH + " REAL,"
                    + COLUMN_TYPE_BIOSTRATIGRAPHY + " INTEGER,"
                    + COLUMN_TYPE_GEOCHEMISTRY + " INTEGER,"
                    + COLUMN_TYPE_PETROGRAGPHY + " INTEGER,"
                    + COLUMN_TYPE_X_RAY + " INTEGER,"
                    + COLUMN_TYPE_PETROPHYSHIC + " INTEGER,"
                    + COLUMN_TYPE_AFTA +" INTEGER,"
                    + COLUMN_NOTES + " TEXT)";

    /**
     * Set from the AUTOINCREMENT key after an insert; 0 means the sample has not been stored yet.
     */
    private long idDB;
    private long idDBTask;
    private String date;
    private String name;
    /**
     * A single float depth, unlike Record, which stores an interval between two depths.
     */
    private float depth;
    /**
     * Each type field is an independent int stored in its own INTEGER column, so several can be
     * non-zero for the same sample.
     */
    private int typeBiostratigraphy;
    private int typeGeochemistry;
    private int typePetrogragphy;
    private int typeXRay;
    private int typePetrophyshic;
    private int typeAFTA;
    private String notes;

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

    public float getDepth() {
        return depth;
    }

    public void setDepth(float depth) {
        this.depth = depth;
    }

    public int getTypeBiostratigraphy() {
        return typeBiostratigraphy;
    }

    public void setTypeBiostratigraphy(int typeBiostratigraphy) {
        this.typeBiostratigraphy = typeBiostratigraphy;
    }

    public int getTypeGeochemistry() {
        return typeGeochemistry;
    }

    public void setTypeGeochemistry(int typeGeochemistry) {
        this.typeGeochemistry = typeGeochemistry;
    }

    public int getTypePetrogragphy() {
        return typePetrogragphy;
    }

    public void setTypePetrogragphy(int typePetrogragphy) {
        this.typePetrogragphy = typePetrogragphy;
    }

    public int getTypeXRay() {
        return typeXRay;
    }

    public void setTypeXRay(int typeXRay) {
        this.typeXRay = typeXRay;
    }

    public int getTypePetrophyshic() {
        return typePetrophyshic;
    }

    public void setTypePetrophyshic(int typePetrophyshic) {
        this.typePetrophyshic = typePetrophyshic;
    }

    public int getTypeAFTA() {
        return typeAFTA;
    }

    public void setTypeAFTA(int typeAFTA) {
        this.typeAFTA = typeAFTA;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
