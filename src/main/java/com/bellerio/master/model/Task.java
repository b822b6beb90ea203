/*
 * Describes one logging task as a mutable bean and defines the SQLite table that stores it. The
 * column constants build CREATE_TABLE_TASK, and the int constants give codes for the task kind and
 * the ruler kind. Record and Sample rows carry a long task id next to their own idDB.
 */
package com.bellerio.master.model;

public class Task {

    public static final String TABLE_NAME = "task";

    public static final String COLUMN_ID_DB = "idDB";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_RULER_TYPE = "rulerType";
    public static final String COLUMN_LONG_NAME = "longName";
    public static final String COLUMN_SHORT_NAME = "shortName";
    public static final String COLUMN_SHOW_HEADER = "showHeader";
    public static final String COLUMN_GRAIN_SIZE_SCALE = "grainSizeScale";
    public static final String COLUMN_LAST_KNOWN_DEPTH = "lastKnownDepth";
    public static final String COLUMN_DATE = "date";

    /**
     * The date column is declared DATETIME while the field is a String, so the value is written
     * and read back as text, with no conversion in this class.
     */
    public final static String CREATE_TABLE_TASK =
            "CREATE TABLE if not exists " + TABLE_NAME + "("
                    + COLUMN_ID_DB + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + COLUMN_TYPE + " INTEGER,"
                    + COLUMN_RULER_TYPE + " INTEGER,"
                    + COLUMN_LONG_NAME + " TEXT,"
                    + COLUMN_SHORT_NAME + " TEXT,"
                    + COLUMN_SHOW_HEADER + " INTEGER,"
                    + COLUMN_GRAIN_SIZE_SCALE + " INTEGER,"
                    + COLUMN_LAST_KNOWN_DEPTH + " REAL,"
                    + COLUMN_DATE + " DATETIME)";

    /**
     * Codes for the type field; a new Task holds 0, which equals TASK_TYPE_CORE.
     */
    public final static int TASK_TYPE_CORE = 0;
    public final static int TASK_TYPE_OUTCROP = 1;

    /**
     * Codes 0 to 2 for rulerType; the default 0 equals RULER_TYPE_METRIC, and setRulerType accepts
     * any int.
     */
    public final static int RULER_TYPE_METRIC = 0;
    public final static int RULER_TYPE_JACOB_STAFF = 1;
    public final static int RULER_TYPE_THICKNESS = 2;

    private long idDB;
    private int type;
    private int rulerType;
    private String longName;
    private String shortName;
    private String date;
    /**
     * Stored as an int to fit the INTEGER column; nothing here limits it to 0 and 1.
     */
    private int showHeader;
    private int grainSizeScale;
    /**
     * Starts at 0 and changes only through setLastKnownDepth; nothing in this class derives it
     * from the task's records.
     */
    private float lastKnownDepth;

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getRulerType() {
        return rulerType;
    }

    public void setRulerType(int rulerType) {
        this.rulerType = rulerType;
    }

    public String getLongName() {
        return longName;
    }

    public void setLongName(String longName) {
        this.longName = longName;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getShowHeader() {
        return showHeader;
    }

    public void setShowHeader(int showHeader) {
        this.showHeader = showHeader;
    }

    public int getGrainSizeScale() {
        return grainSizeScale;
    }

    public void setGrainSizeScale(int grainSizeScale) {
        this.grainSizeScale = grainSizeScale;
    }

    public float getLastKnownDepth() {
        return lastKnownDepth;
    }

    public void setLastKnownDepth(float lastKnownDepth) {
        this.lastKnownDepth = lastKnownDepth;
    }
}
