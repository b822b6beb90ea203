/*
 * Holds one logged interval as a mutable bean and defines the SQLite table that stores it, with
 * one column-name constant per persisted attribute. Each column name is joined into
 * CREATE_TABLE_RECORD, so the constants and the schema string must change together. Plain getters
 * and setters store values without checks. A few derived methods read those fields: a depth-range
 * test, data-presence tests, grain-size selectors driven by the multilayer and interlaced
 * lithology fields, and a profile test that sends each lithology code to Lithology's static
 * classifiers. No call order is required; results change as soon as a setter runs.
 */
package com.bellerio.master.model;

/**
 * Field initialisers give a new instance lithology codes of 1 and a first percentage of 100, while
 * every other numeric field starts at 0 and every String at null.
 */
public class Record {

    /**
     * Every constant from here to COLUMN_NOTES is joined into CREATE_TABLE_RECORD, so renaming one
     * changes the schema of newly created tables but not of tables already on disk.
     */
    public static final String TABLE_NAME = "record";

    public static final String COLUMN_ID_DB = "idDB";
    public static final String COLUMN_ID_DB_TASK = "idDbTask";
    public static final String COLUMN_DATE = "date";
    public static final String COLUMN_BASE_DEPTH = "baseDepth";
    public static final String COLUMN_TOP_DEPTH = "topDepth";
    public static final String COLUMN_THICKNESS = "thickness";
    public static final String COLUMN_LITHOLOGY_1 = "lithology1";
    public static final String COLUMN_LITHOLOGY_1_GRAIN_SIZE = "lithology1GrainSize";
    public static final String COLUMN_LITHOLOGY_1_PERCENTAGE = "lithology1Percentage";
    public static final String COLUMN_LITHOLOGY_2 = "lithology2";
    public static final String COLUMN_LITHOLOGY_2_GRAIN_SIZE = "lithology2GrainSize";
    public static final String COLUMN_LITHOLOGY_2_PERCENTAGE = "lithology2Percentage";
    public static final String COLUMN_LITHOLOGY_3 = "lithology3";
    public static final String COLUMN_LITHOLOGY_3_GRAIN_SIZE = "lithology3GrainSize";
    public static final String COLUMN_LITHOLOGY_3_PERCENTAGE = "lithology3Percentage";
    /**
     * The stored name is the string value, not the constant's identifier; rows in existing
     * databases are found under this exact string, so it must stay as it is.
     */
    public static final String COLUMN_BASE_BOUNDARY = "baseBondary";
    public static final String COLUMN_GRANULOMETRIC_ARRAY_BASE = "granulometricArrayBase";
    public static final String COLUMN_GRANULOMETRIC_ARRAY_TOP = "granulometricArrayTop";
    public static final String COLUMN_HCL_REACTION = "hclReaction";
    public static final String COLUMN_MULTILAYER_QUANTITY = "multilayerQuantity";
    public static final String COLUMN_MULTILAYER_LITHOLOGY = "multilayerLithology";
    public static final String COLUMN_MULTILAYER_STRUCTURE = "multilayerStructure";
    public static final String COLUMN_MULTILAYER_THICKNESS = "multilayerThickness";
    public static final String COLUMN_INTERLACED_LITHOLOGY = "interlacedLithology";
    public static final String COLUMN_INTERLACED_STRUCTURE = "interlacedStructure";
    public static final String COLUMN_INTERLACED_THICKNESS = "interlacedThickness";
    public static final String COLUMN_GEOMETRY = "geometry";
    public static final String COLUMN_STACKING_PATTERN = "stackingPattern";
    public static final String COLUMN_GRAIN_SIZE_TRENDS = "grainSizeTrends";
    public static final String COLUMN_HETEROLITHIC_ARCHITECTURE_SELECTED = "heterolithicArchitectureSelected";
    public static final String COLUMN_SELECTION = "selection";
    public static final String COLUMN_BIOTURBATION = "bioturbation";
    public static final String COLUMN_FORMATION = "formation";
    public static final String COLUMN_RUN = "run";
    public static final String COLUMN_BOX_ID = "boxID";
    public static final String COLUMN_TOTAL_BOX_ID = "totalBoxID";
    public static final String COLUMN_GPS_LATITUDE = "gpsLatitude";
    public static final String COLUMN_GPS_LONGITUDE = "gpsLongitude";
    public static final String COLUMN_GPS_HEIGHT = "gpsHeight";
    public static final String COLUMN_GPS_PRECISION = "gpsPrecision";
    public static final String COLUMN_GPS_EXTERNAL_NOTES = "gpsExternalNotes";
    public static final String COLUMN_PITCH_DIRECTION = "pitchDirection";
    public static final String COLUMN_PICTCH_ANGLE = "pitchAngle";
    public static final String COLUMN_PALEOCURRENT = "paleocurrent";
    public static final String COLUMN_NOTES = "notes";

    /**
     * Because of "if not exists", running this on a database that already has the table does
     * nothing, so added or renamed columns never reach existing installs through this statement
     * alone. idDB is the only key and is filled in by SQLite when a row is inserted.
     */
    public final static String CREATE_TABLE_RECORD =
            "CREATE TABLE if not exists " + TABLE_NAME + "("
                    + COLUMN_ID_DB + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
                    + COLUMN_ID_DB_TASK + " INTEGER,"
                    + COLUMN_DATE + " TEXT,"
                    + COLUMN_BASE_DEPTH+ " REAL,"
                    + COLUMN_TOP_DEPTH+ " REAL,"
                    + COLUMN_THICKNESS+ " REAL,"
                    + COLUMN_LITHOLOGY_1 + " INTEGER,"
                    + COLUMN_LITHOLOGY_1_GRAIN_SIZE + " INTEGER,"
                    + COLUMN_LITHOLOGY_1_PERCENTAGE + " INTEGER,"
                    + COLUMN_LITHOLOGY_2 + " INTEGER,"
                    + COLUMN_LITHOLOGY_2_GRAIN_SIZE + " INTEGER,"
                    + COLUMN_LITHOLOGY_2_PERCENTAGE + " INTEGER,"
                    + COLUMN_LITHOLOGY_3 + " INTEGER,"
                    + COLUMN_LITHOLOGY_3_GRAIN_SIZE + " INTEGER,"
                    + COLUMN_LITHOLOGY_3_PERCENTAGE + " INTEGER,"
                    + COLUMN_BASE_BOUNDARY + " INTEGER,"
                    + COLUMN_GRANULOMETRIC_ARRAY_BASE + " INTEGER,"
                    + COLUMN_GRANULOMETRIC_ARRAY_TOP + " INTEGER,"
                    + COLUMN_HCL_REACTION + " INTEGER,"
                    + COLUMN_MULTILAYER_QUANTITY + " INTEGER,"
                    + COLUMN_MULTILAYER_LITHOLOGY + " INTEGER,"
                    + COLUMN_MULTILAYER_STRUCTURE + " INTEGER,"
                    + COLUMN_MULTILAYER_THICKNESS + " INTEGER,"
                    + COLUMN_INTERLACED_LITHOLOGY + " INTEGER,"
                    + COLUMN_INTERLACED_STRUCTURE + " INTEGER,"
                    + COLUMN_INTERLACED_THICKNESS + " INTEGER,"
                    + COLUMN_GEOMETRY + " INTEGER,"
                    + COLUMN_STACKING_PATTERN + " INTEGER,"
                    + COLUMN_GRAIN_SIZE_TRENDS + " INTEGER,"
                    + COLUMN_HETEROLITHIC_ARCHITECTURE_SELECTED + " INTEGER,"
                    + COLUMN_SELECTION + " INTEGER,"
                    + COLUMN_BIOTURBATION + " INTEGER,"
                    + COLUMN_FORMATION + " TEXT,"
                    + COLUMN_RUN + " INTEGER,"
                    + COLUMN_BOX_ID + " INTEGER,"
                    + COLUMN_TOTAL_BOX_ID + " INTEGER,"
                    + COLUMN_GPS_LATITUDE + " REAL,"
                    + COLUMN_GPS_LONGITUDE + " REAL,"
                    + COLUMN_GPS_HEIGHT + " REAL,"
                    + COLUMN_GPS_PRECISION + " REAL,"
                    + COLUMN_GPS_EXTERNAL_NOTES + " TEXT,"
                    + COLUMN_PITCH_DIRECTION + " INTEGER,"
                    + COLUMN_PICTCH_ANGLE + " INTEGER,"
                    + COLUMN_PALEOCURRENT + " INTEGER,"
                    + COLUMN_NOTES + " TEXT)";

    /**
     * setBaseDepth and setTopDepth do not check values against these two limits.
     */
    public final static float MIN_RECORD_HEIGHT = 0.010000001f;
    public final static float MIN_RECORD_HEIGHT_STEP = 0.001f;

    /**
     * Integer codes for the grainSizeTrends field; a new Record holds 0, which equals
     * GRAIN_COARSENING_NONE.
     */
    public final static int GRAIN_COARSENING_NONE = 0;
    public final static int GRAIN_COARSENING_UPWARD = 1;
    public final static int GRAIN_FINING_UPWARD = 2;

    /**
     * Integer codes 0 to 5 for stackingPattern; the field defaults to 0, the NONE value, and its
     * setter accepts any int.
     */
    public final static int STACKING_PATTERN_THICKENING_NONE = 0;
    public final static int STACKING_PATTERN_THICKENING_UPWARD = 1;
    public final static int STACKING_PATTERN_THINNING_UPWARD = 2;
    public final static int STACKING_PATTERN_THICKENING_THINNING = 3;
    public final static int STACKING_PATTERN_THINNING_THICKENING = 4;
    public final static int STACKING_PATTERN_CONSTANT = 5;

    /**
     * Integer codes 0 to 4 for geometry; a new Record starts at GEOMETRY_TYPE_NONE because the int
     * field defaults to 0.
     */
    public final static int GEOMETRY_TYPE_NONE = 0;
    public final static int GEOMETRY_TYPE_LENTICULAR = 1;
    public final static int GEOMETRY_TYPE_TABULAR = 2;
    public final static int GEOMETRY_TYPE_CHANNELIZED = 3;
    public final static int GEOMETRY_TYPE_AMALGAMATED = 4;

    /**
     * Two layer codes, 0 and 1, kept as plain ints like the other code groups.
     */
    public final static int LAYERS_SINGLE_LAYER = 0;
    public final static int LAYERS_HETEROLITHIC = 1;

    /**
     * Mirrors the AUTOINCREMENT key column; stays 0 until setIdDB is called, for example after an
     * insert returns the new row id.
     */
    private long idDB;
    /**
     * Id of the owning task row, written to the idDbTask column.
     */
    private long idTask;

    /**
     * Kept as free text, matching the TEXT column; nothing here parses or checks its format.
     */
    private String date;

    private int selection;

    /**
     * Both depths start at 0, so a fresh Record answers isPresentAtDepth(0) with true and every
     * other depth with false.
     */
    private float baseDepth;
    private float topDepth;
    private int baseBoundary;

    /**
     * Defaults of 1 sit exactly at the limit used by hasValidLithology1 and hasValidLithology2, so
     * a new Record reports neither lithology as valid until a code above 1 is set.
     */
    private int lithology1 = 1;
    private int lithology2 = 1;
    private int lithology3 = 1;

    private int lithologyGrainSize1;
    private int lithologyGrainSize2;
    private int lithologyGrainSize3;

    /**
     * The first lithology starts at 100 and the others at 0, so a single-lithology record sums to
     * 100; the setters never rebalance the three values, so keeping the total at 100 is the
     * caller's job.
     */
    private int lithologyPercentage1 = 100;
    private int lithologyPercentage2;
    private int lithologyPercentage3;

    private int bioturbation;

    /**
     * Both start at 0, which alone makes hasGrainIndicatorData return false on a new Record.
     */
    private int granulometricArrayBase;
    private int granulometricArrayTop;

    private int hclReaction;
    private int multilayerQuantity;
    /**
     * Values 1 and 2 pick lithologyGrainSize1 or lithologyGrainSize2 in getMultiLayerGrainSize;
     * any other value yields 0.
     */
    private int multilayerLithology;
    private int multilayerStructure;
    private int multilayerThickness;
    /**
     * Selects the grain size returned by getInterlacedGrainSize, with the same 1, 2 or otherwise-0
     * mapping as multilayerLithology.
     */
    private int interlacedLithology;
    private int interlacedStructure;
    private int interlacedThickness;

    private int geometry;
    private int stackingPattern;
    private int grainSizeTrends;
    private int heterolithicArchitecture;

    private String formation;
    private int run;

    private int boxID;
    private int totalBoxID;

    /**
     * GPS values default to 0, so a record whose position was never set holds 0, 0 rather than
     * null.
     */
    private float gpsLatitude;
    private float gpsLongitude;
    private float gpsHeight;
    private float gpsPrecision;
    private String gpsExternalNotes;

    private int pitchDirection;
    private int pitchAngle;
    private int paleocurrent;

    private String notes;

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public long getIdTask() {
        return idTask;
    }

    public void setIdTask(long idTask) {
        this.idTask = idTask;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public float getBaseDepth() {
        return baseDepth;
    }

    /**
     * No check against topDepth is made here; isPresentAtDepth expects baseDepth to be no greater
     * than topDepth.
     */
    public void setBaseDepth(float baseDepth) {
        this.baseDepth = baseDepth;
    }

    public float getTopDepth() {
        return topDepth;
    }

    public void setTopDepth(float topDepth) {
        this.topDepth = topDepth;
    }

    /**
     * Both bounds are inclusive: with baseDepth 1.0 and topDepth 2.5, depths 1.0 and 2.5 both
     * return true and 2.6 returns false. If baseDepth is larger than topDepth, no depth passes.
     */
    public boolean isPresentAtDepth(float depth) {
        return baseDepth<=depth && topDepth>=depth;
    }

    public int getLithology1() {
        return lithology1;
    }

    public void setLithology1(int lithology1) {
        this.lithology1 = lithology1;
    }

    public int getLithologyPercentage1() {
        return lithologyPercentage1;
    }

    /**
     * Any int is accepted, including values below 0 or above 100.
     */
    public void setLithologyPercentage1(int lithologyPercentage1) {
        this.lithologyPercentage1 = lithologyPercentage1;
    }

    public int getLithology2() {
        return lithology2;
    }

    public void setLithology2(int lithology2) {
        this.lithology2 = lithology2;
    }

    public int getLithologyPercentage2() {
        return lithologyPercentage2;
    }

    public void setLithologyPercentage2(int lithologyPercentage2) {
        this.lithologyPercentage2 = lithologyPercentage2;
    }

    public int getLithology3() {
        return lithology3;
    }

    public void setLithology3(int lithology3) {
        this.lithology3 = lithology3;
    }

    public int getLithologyPercentage3() {
        return lithologyPercentage3;
    }

    public void setLithologyPercentage3(int lithologyPercentage3) {
        this.lithologyPercentage3 = lithologyPercentage3;
    }

    public int getBaseBoundary() {
        return baseBoundary;
    }

    public void setBaseBoundary(int baseBoundary) {
        this.baseBoundary = baseBoundary;
    }

    public int getGranulometricArrayBase() {
        return granulometricArrayBase;
    }

    public void setGranulometricArrayBase(int granulometricArrayBase) {
        this.granulometricArrayBase = granulometricArrayBase;
    }

    public int getGranulometricArrayTop() {
        return granulometricArrayTop;
    }

    public void setGranulometricArrayTop(int granulometricArrayTop) {
        this.granulometricArrayTop = granulometricArrayTop;
    }

    /**
     * All three values must be non-zero; for example baseBoundary 2, base 3 and top 0 returns
     * false, so a single unset field hides the indicator data.
     */
    public boolean hasGrainIndicatorData() {
        return getBaseBoundary() != 0
                && getGranulometricArrayBase() != 0
                && getGranulometricArrayTop() != 0;
    }

    public int getHclReaction() {
        return hclReaction;
    }

    public void setHclReaction(int hclReaction) {
        this.hclReaction = hclReaction;
    }

    public int getMultilayerQuantity() {
        return multilayerQuantity;
    }

    public void setMultilayerQuantity(int multilayerQuantity) {
        this.multilayerQuantity = multilayerQuantity;
    }

    public int getMultilayerLithology() {
        return multilayerLithology;
    }

    public void setMultilayerLithology(int multilayerLithology) {
        this.multilayerLithology = multilayerLithology;
    }

    public int getMultilayerStructure() {
        return multilayerStructure;
    }

    public void setMultilayerStructure(int multilayerStructure) {
        this.multilayerStructure = multilayerStructure;
    }

    public int getMultilayerThickness() {
        return multilayerThickness;
    }

    public void setMultilayerThickness(int multilayerThickness) {
        this.multilayerThickness = multilayerThickness;
    }

    public int getInterlacedLithology() {
        return interlacedLithology;
    }

    public void setInterlacedLithology(int interlacedLithology) {
        this.interlacedLithology = interlacedLithology;
    }

    public int getInterlacedStructure() {
        return interlacedStructure;
    }

    public void setInterlacedStructure(int interlacedStructure) {
        this.interlacedStructure = interlacedStructure;
    }

    public int getInterlacedThickness() {
        return interlacedThickness;
    }

    public void setInterlacedThickness(int interlacedThickness) {
        this.interlacedThickness = interlacedThickness;
    }

    public int getLithologyGrainSize1() {
        return lithologyGrainSize1;
    }

    public void setLithologyGrainSize1(int lithologyGrainSize1) {
        this.lithologyGrainSize1 = lithologyGrainSize1;
    }

    public int getLithologyGrainSize2() {
        return lithologyGrainSize2;
    }

    public void setLithologyGrainSize2(int lithologyGrainSize2) {
        this.lithologyGrainSize2 = lithologyGrainSize2;
    }

    public int getLithologyGrainSize3() {
        return lithologyGrainSize3;
    }

    public void setLithologyGrainSize3(int lithologyGrainSize3) {
        this.lithologyGrainSize3 = lithologyGrainSize3;
    }

    /**
     * Only codes greater than 1 count, so the default code 1 and any code of 0 or below return
     * false.
     */
    public boolean hasValidLithology1() {
        return lithology1>1;
    }

    public boolean hasValidLithology2() {
        return lithology2>1;
    }

    /**
     * The multilayerLithology value picks which lithology's grain size to return: 1 returns
     * lithologyGrainSize1, 2 returns lithologyGrainSize2, and anything else returns 0, including
     * 3, so the third lithology's grain size is never returned here.
     */
    public int getMultiLayerGrainSize() {
        switch (multilayerLithology) {
            case 1:
                return lithologyGrainSize1;
            case 2:
                return lithologyGrainSize2;
            default:
                return 0;
        }
    }

    /**
     * Same mapping as getMultiLayerGrainSize, but driven by interlacedLithology; for example
     * interlacedLithology 2 with lithologyGrainSize2 set to 4 returns 4.
     */
    public int getInterlacedGrainSize() {
        switch (interlacedLithology) {
            case 1:
                return lithologyGrainSize1;
            case 2:
                return lithologyGrainSize2;
            default:
                return 0;
        }
    }

    public int getGeometry() {
        return geometry;
    }

    public void setGeometry(int geometry) {
        this.geometry = geometry;
    }

    public int getStackingPattern() {
        return stackingPattern;
    }

    public void setStackingPattern(int stackingPattern) {
        this.stackingPattern = stackingPattern;
    }

    public int getGrainSizeTrends() {
        return grainSizeTrends;
    }

    public void setGrainSizeTrends(int grainSizeTrends) {
        this.grainSizeTrends = grainSizeTrends;
    }

    public int getHeterolithicArchitecture() {
        return heterolithicArchitecture;
    }

    public void setHeterolithicArchitecture(int heterolithicArchitecture) {
        this.heterolithicArchitecture = heterolithicArchitecture;
    }

    public int getSelection() {
        return selection;
    }

    public void setSelection(int selection) {
        this.selection = selection;
    }

    public int getBioturbation() {
        return bioturbation;
    }

    public void setBioturbation(int bioturbation) {
        this.bioturbation = bioturbation;
    }

    public String getFormation() {
        return formation;
    }

    public void setFormation(String formation) {
        this.formation = formation;
    }

    public int getRun() {
        return run;
    }

    public void setRun(int run) {
        this.run = run;
    }

    public int getBoxID() {
        return boxID;
    }

    public void setBoxID(int boxID) {
        this.boxID = boxID;
    }

    public int getTotalBoxID() {
        return totalBoxID;
    }

    public void setTotalBoxID(int totalBoxID) {
        this.totalBoxID = totalBoxID;
    }

    public float getGpsLongitude() {
        return gpsLongitude;
    }

    public void setGpsLongitude(float gpsLongitude) {
        this.gpsLongitude = gpsLongitude;
    }

    public float getGpsLatitude() {
        return gpsLatitude;
    }

    public void setGpsLatitude(float gpsLatitude) {
        this.gpsLatitude = gpsLatitude;
    }

    public float getGpsHeight() {
        return gpsHeight;
    }

    public void setGpsHeight(float gpsHeight) {
        this.gpsHeight = gpsHeight;
    }

    public float getGpsPrecision() {
        return gpsPrecision;
    }

    public void setGpsPrecision(float gpsPrecision) {
        this.gpsPrecision = gpsPrecision;
    }

    public String getGpsExternalNotes() {
        return gpsExternalNotes;
    }

    public void setGpsExternalNotes(String gpsExternalNotes) {
        this.gpsExternalNotes = gpsExternalNotes;
    }

    public int getPitchDirection() {
        return pitchDirection;
    }

    public void setPitchDirection(int pitchDirection) {
        this.pitchDirection = pitchDirection;
    }

    public int getPitchAngle() {
        return pitchAngle;
    }

    public void setPitchAngle(int pitchAngle) {
        this.pitchAngle = pitchAngle;
    }

    public String getNotes() {
        return notes;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public int getPaleocurrent() {
        return paleocurrent;
    }

    public void setPaleocurrent(int paleocurrent) {
        this.paleocurrent = paleocurrent;
    }

    /**
     * Returns true as soon as any of the three lithology codes passes any of Lithology's
     * isClastic, isPureCarbonic or isShale checks. The || chain stops at the first true result in
     * written order, and all three codes are passed as stored, including the default 1.
     */
    public boolean hasLoggingProfile() {
        return Lithology.isClastic(getLithology1()) || Lithology.isClastic(getLithology2())
                || Lithology.isClastic(getLithology3())
                || Lithology.isPureCarbonic(getLithology1()) || Lithology.isPureCarbonic(getLithology2())
                || Lithology.isPureCarbonic(getLithology3())
                || Lithology.isShale(getLithology1()) || Lithology.isShale(getLithology2())
                || Lithology.isShale(getLithology3());
    }
}
