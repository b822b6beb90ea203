/*
 * Keeps the app's single SQLite database. A prebuilt file ships in the assets and is copied over
 * the device file when SQLiteOpenHelper finds its version missing or older; the helper then reads
 * and writes tasks, records, lithologies, catalog features and their links to records, pictures,
 * samples and bounds. getInstance builds one helper, whose constructor opens the database so
 * onCreate or onUpgrade can raise mInvalidDatabaseFile, closes it, then copies the asset and
 * stamps the version. Data methods build SQL, map rows through loadXFromCursor helpers and write
 * through loadValuesFromXNoIDDB helpers that omit the row key. Four shale lithologies and features
 * 160 and 161 are built in code and merged into results.
 */
package com.bellerio.master.data;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import com.bellerio.master.model.Bound;
import com.bellerio.master.model.Feature;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Picture;
import com.bellerio.master.model.Record;
import com.bellerio.master.model.Sample;
import com.bellerio.master.model.Task;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;

/**
 * Implements DBHandler on top of SQLiteOpenHelper. The constructor is private, so instances come
 * only through getInstance, and every caller shares the same open-connection counter and copy
 * flag.
 */
public class AndroidDatabaseHelper extends SQLiteOpenHelper implements DBHandler {

    /**
     * Serves both as the asset name that copyDatabase opens and as the file name in the app's
     * database directory, so the packaged asset and the device file must carry this same name.
     */
    private static final String DATABASE_NAME = "litho-200.sqlite";
    private static final int DATABASE_VERSION = 200;
    /**
     * The one helper per process, created lazily by getInstance and returned by getDB.
     */
    private static AndroidDatabaseHelper mInstance = null;
    private static String PACKAGE_NAME;
    /**
     * Absolute path of the device copy. It is static and stays null until the first constructor
     * has finished its first open, because it is assigned after that open.
     */
    private static File DATABASE_FILE;
    /**
     * Raised by onCreate or onUpgrade when the device file is new or older than DATABASE_VERSION.
     * copyDatabase clears it only after a complete copy, and onOpen checks it to reset the version
     * on writable opens.
     */
    private boolean mInvalidDatabaseFile = false;
    /**
     * Counts the connections the helper has really opened, minus calls to close. onOpen runs only
     * on a real open, not when getReadableDatabase hands back the cached database, so repeated
     * queries on an open database do not raise it.
     */
    private int mOpenConnections = 0;
    /**
     * Text of the latest exception caught by a query method. Each catch overwrites it, and the
     * method still returns whatever it built before the failure.
     */
    private String dbExceptionMessage;

    /**
     * The application context passed in by getInstance, used to reach the packaged assets in
     * copyDatabase.
     */
    private final Context context;

    private AndroidDatabaseHelper(Context context)
    {
        // Registers name and version only. SQLiteOpenHelper does not touch the file until the
        // first getReadableDatabase or getWritableDatabase call.
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

        SQLiteDatabase db = null;
        this.context = context;
        try {
            // Forces the version check: on a new file onCreate runs, on an older one onUpgrade
            // runs, and either raises mInvalidDatabaseFile before this returns. onOpen also runs
            // here, but on the first construction DATABASE_FILE is still null, so onOpen does not
            // reset the version this time.
            db = getReadableDatabase();
            if(db != null)
                close(); //closing the not used connection
            // Reached only if the open above succeeded. If getReadableDatabase throws, the catch
            // skips these lines, so DATABASE_FILE stays unset and no copy is attempted.
            PACKAGE_NAME = context.getPackageName();
            DATABASE_FILE = context.getDatabasePath(DATABASE_NAME);
            // The copy runs after close, so it overwrites a file that the helper is no longer
            // holding. The next getReadableDatabase opens the copied file, which
            // setDatabaseVersion has already stamped with DATABASE_VERSION.
            if(mInvalidDatabaseFile)
                copyDatabase();
        } catch (SQLiteException sqle) {

        } finally {
            // After the close above, isOpen is normally false, so this close runs only if the
            // connection is somehow still open.
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Synchronized, so concurrent first calls create only one helper. The helper keeps the
     * application context rather than the caller's, so it does not hold on to an Activity; after
     * the first call, the context argument is ignored.
     */
    public static synchronized AndroidDatabaseHelper getInstance(Context context) {
        if (mInstance == null)
            mInstance = new AndroidDatabaseHelper(context.getApplicationContext());
        return mInstance;
    }

    /**
     * Copy db file from our packaged assets to the android database location.
     */
    private void copyDatabase() {
        // Reads from the packaged assets. The asset must be stored under DATABASE_NAME, or open
        // throws IOException and the copy counts as failed.
        AssetManager assetManager = context.getResources().getAssets();
        InputStream in = null;
        OutputStream out = null;
        boolean copied = false;

        try {
            in = assetManager.open(DATABASE_NAME);
            out = new FileOutputStream(DATABASE_FILE);
            // Copies in 1024-byte chunks. read returns the number of bytes it filled, which can be
            // fewer than 1024 on the last chunk, and -1 at the end of the stream, so each write
            // sends only the bytes just read.
            byte[] buffer = new byte[1024];
            int read;
            while( (read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            // Set only after the whole stream has been written. An IOException in open, read or
            // write skips this line and leaves copied false.
            copied = true;
        } catch(IOException e) {
        } finally {
            // Each stream is closed in its own try, so a failing close of the input still lets the
            // output be closed.
            if(in != null) {
                try {
                    in.close();
                } catch(IOException e) {
                }
            }
            if(out != null) {
                try {
                    out.close();
                } catch(IOException e) {
                }
            }
        }
        // A failed copy leaves no partial or empty file behind, and mInvalidDatabaseFile stays set,
        // so the file is not stamped and the next start copies the asset again.
        if(!copied) {
            DATABASE_FILE.delete();
            return;
        }
        // Writes DATABASE_VERSION into the copied file. Without this stamp, the asset's own
        // user_version would decide on the next open whether onCreate or onUpgrade replaces the
        // file again.
        setDatabaseVersion();
        // Cleared last, so later writable opens in onOpen no longer reset the version to 0.
        mInvalidDatabaseFile = false;
    }

    /**
     * After we replace the sqlite database with the actual file asset, we need to set the internal version
     * of the database.
     */
    private void setDatabaseVersion() {
        // Opens the file directly with SQLiteDatabase rather than through the helper, so onOpen is
        // not called and mOpenConnections does not change.
        SQLiteDatabase db = null;
        try {
            db = SQLiteDatabase.openDatabase(DATABASE_FILE.getAbsolutePath(), null, SQLiteDatabase.OPEN_READWRITE);
            db.execSQL("PRAGMA user_version = " + DATABASE_VERSION);
        } catch (SQLiteException sqle) {

        } finally {
            if (db != null && db.isOpen())
                db.close();
        }
    }

    /**
     * Called when database has version of zero. This method is overriden so we always get
     * the packaged database loaded into the app.
     *
     * @param db The database.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        //The packaged database is copied afterwards, in the constructor
        mInvalidDatabaseFile = true;
    }

    /**
     * Runs when the file's version is below DATABASE_VERSION, for example 199 against 200. No
     * migration happens here: the flag makes the constructor copy the packaged asset over the
     * file, so the rows in the old file are replaced by the asset's contents.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        mInvalidDatabaseFile = true;
    }

    /**
     * Overrides the default, which throws on a downgrade, so a file whose version is above
     * DATABASE_VERSION is opened as it is, neither copied nor changed.
     */
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Runs on every real open, read-only ones included, after onCreate or onUpgrade has run.
     */
    @Override
    public synchronized void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        mOpenConnections++;
        // While the packaged database has not been copied, the file keeps version 0, so that the
        // next start copies it instead of taking the empty file stamped on open.
        if(mInvalidDatabaseFile && DATABASE_FILE != null && !db.isReadOnly())
            db.setVersion(0);
        if(!db.isReadOnly()) {
            db.execSQL("PRAGMA foreign_keys=ON;");
        }
    }

    //Only really closes once every opened connection has been released
    @Override
    public synchronized void close(){
        // Pairs with the increment in onOpen. The real close happens only when the count returns
        // to zero; a close with nothing open leaves it at zero.
        if(mOpenConnections > 0)
            mOpenConnections --;
        // Example: after the constructor's open the count is 1, and its close brings it to 0,
        // which really closes the connection. A later query reopens, onOpen raises the count to 1
        // again, and one closeDB returns it to 0.
        if(mOpenConnections == 0)
            super.close();
    }

    /**
     * Resets the device database to the packaged content: it drops eight tables, then replaces the
     * whole file with the asset. Other callers holding the cached database lose it when close runs
     * below.
     */
    public void regenerateTables(){
        // getReadableDatabase normally returns a writable connection, which the DROP statements
        // need. IF EXISTS means a table that is already gone raises no error.
        SQLiteDatabase db = getReadableDatabase();
        db.execSQL("DROP TABLE IF EXISTS task");
        db.execSQL("DROP TABLE IF EXISTS record");
        db.execSQL("DROP TABLE IF EXISTS lithology");
        db.execSQL("DROP TABLE IF EXISTS featuresCatalog");
        db.execSQL("DROP TABLE IF EXISTS featuresLinker");
        db.execSQL("DROP TABLE IF EXISTS picture");
        db.execSQL("DROP TABLE IF EXISTS samples");
        db.execSQL("DROP TABLE IF EXISTS bound");

        // onCreate here only sets mInvalidDatabaseFile. The connection is closed before the
        // packaged database is copied back over the file.
        this.onCreate(db);
        // With the usual count of 1, this brings the count to 0 and really closes the connection
        // before copyDatabase writes the file.
        close();
        // On a failed copy, the file is deleted and the flag stays set. Later opens in this
        // process get a fresh empty file, which onOpen keeps at version 0.
        copyDatabase();
    }

    /**
     * Opening first means this is never a bare close on a zero count: if the database was closed,
     * the open raises the count to 1 and close brings it back to 0.
     */
    public void closeDB(){
        // Opens the database if needed and then closes it through close(), which keeps the
        // counter.
        SQLiteDatabase db = getReadableDatabase();
        if(db!= null && db.isOpen()){
            close();
        }
    }

    /////////////////
    //Oprations to the record table
    /////////////////

    public long newRecord(Record record){

        // idDB is left out so SQLite assigns the row key. date is set to the current time below,
        // so any date already on the record is not stored.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromRecordNoIDDB(values, record);
        values.put("date", getDateTime());
        long ir;
        // insert returns the new row id, or -1 when the row could not be inserted, since insert
        // catches the SQL error instead of throwing it.
        ir = db.insert("record", null, values);
        return  ir;
    }

    /**
     * Copies every editable record column. The key names must match the record table's columns
     * exactly, and loadRecordFromCursor reads back the same names, so a renamed column has to
     * change in both places. Neither idDB nor date is written here.
     */
    private void loadValuesFromRecordNoIDDB(ContentValues values, Record record) {
        values.put("idDbTask", record.getIdTask());
        values.put("baseDepth", record.getBaseDepth());
        values.put("topDepth", record.getTopDepth());
        values.put("lithology1", record.getLithology1());
        values.put("lithology1GrainSize", record.getLithologyGrainSize1());
        values.put("lithology1Percentage", record.getLithologyPercentage1());
        values.put("lithology2", record.getLithology2());
        values.put("lithology2GrainSize", record.getLithologyGrainSize2());
        values.put("lithology2Percentage", record.getLithologyPercentage2());
        values.put("lithology3", record.getLithology3());
        values.put("lithology3GrainSize", record.getLithologyGrainSize3());
        values.put("lithology3Percentage", record.getLithologyPercentage3());
        values.put("baseBondary", record.getBaseBoundary());
        values.put("granulometricArrayBase", record.getGranulometricArrayBase());
        values.put("granulometricArrayTop", record.getGranulometricArrayTop());
        values.put("hclReaction", record.getHclReaction());
        values.put("multilayerQuantity", record.getMultilayerQuantity());
        values.put("multilayerLithology", record.getMultilayerLithology());
        values.put("multilayerStructure", record.getMultilayerStructure());
        values.put("multilayerThickness", record.getMultilayerThickness());
        values.put("interlacedLithology", record.getInterlacedLithology());
        values.put("interlacedStructure", record.getInterlacedStructure());
        values.put("interlacedThickness", record.getInterlacedThickness());
        values.put("geometry", record.getGeometry());
        values.put("stackingPattern", record.getStackingPattern());
        values.put("grainSizeTrends", record.getGrainSizeTrends());
        values.put("heterolithicArchitectureSelected", record.getHeterolithicArchitecture());
        values.put("selection", record.getSelection());
        values.put("bioturbation", record.getBioturbation());
        values.put("formation", record.getFormation());
        values.put("run", record.getRun());
        values.put("boxID", record.getBoxID());
        values.put("totalBoxID", record.getTotalBoxID());
        values.put("gpsLatitude", record.getGpsLatitude());
        values.put("gpsLongitude", record.getGpsLongitude());
        values.put("gpsHeight", record.getGpsHeight());
        values.put("gpsPrecision", record.getGpsPrecision());
        values.put("gpsExternalNotes", record.getGpsExternalNotes());
        values.put("pitchDirection", record.getPitchDirection());
        values.put("pitchAngle", record.getPitchAngle());
        values.put("paleocurrent", record.getPaleocurrent());
        values.put("notes", record.getNotes());
    }

    /**
     * The date column is not in the values, so an update keeps the date stored at insert time.
     */
    public long updateRecord(Record record){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromRecordNoIDDB(values, record);
        // Writing idDB with its own value leaves the key unchanged; the WHERE clause below picks
        // the row.
        values.put("idDB", record.getIdDB());
        long ir;
        // updating row
        ir = db.update("record", values, "idDB = ?",
                new String[] { String.valueOf(record.getIdDB()) });

        // update returns the number of rows changed: 1 for an existing idDB, 0 when no row has it.
        return ir;
    }

    /**
     * True when the record table has at least one row for any task; only moveToFirst is used to
     * decide. An exception leaves the result false.
     */
    public boolean hasRecords() {
        boolean ir = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM record";
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                ir = true;
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return ir;
    }

    /**
     * Maps the current cursor row onto the record, reading each column as an int, float or string.
     * getColumnIndex returns -1 for a name the table lacks, and reading at -1 throws, which the
     * caller's catch turns into a partial result.
     */
    private void loadRecordFromCursor(Cursor c, Record record){

        record.setIdDB(c.getInt(c.getColumnIndex("idDB")));
        record.setIdTask(c.getInt(c.getColumnIndex("idDbTask")));
        record.setDate(c.getString(c.getColumnIndex("date")));
        record.setBaseDepth(c.getFloat(c.getColumnIndex("baseDepth")));
        record.setTopDepth(c.getFloat(c.getColumnIndex("topDepth")));
        record.setLithology1(c.getInt(c.getColumnIndex("lithology1")));
        record.setLithologyGrainSize1(c.getInt(c.getColumnIndex("lithology1GrainSize")));
        record.setLithologyPercentage1(c.getInt(c.getColumnIndex("lithology1Percentage")));
        record.setLithology2(c.getInt(c.getColumnIndex("lithology2")));
        record.setLithologyGrainSize2(c.getInt(c.getColumnIndex("lithology2GrainSize")));
        record.setLithologyPercentage2(c.getInt(c.getColumnIndex("lithology2Percentage")));
        record.setLithology3(c.getInt(c.getColumnIndex("lithology3")));
        record.setLithologyGrainSize3(c.getInt(c.getColumnIndex("lithology3GrainSize")));
        record.setLithologyPercentage3(c.getInt(c.getColumnIndex("lithology3Percentage")));
        record.setBaseBoundary(c.getInt(c.getColumnIndex("baseBondary")));
        record.setGranulometricArrayBase(c.getInt(c.getColumnIndex("granulometricArrayBase")));
        record.setGranulometricArrayTop(c.getInt(c.getColumnIndex("granulometricArrayTop")));
        record.setHclReaction(c.getInt(c.getColumnIndex("hclReaction")));
        record.setMultilayerQuantity(c.getInt(c.getColumnIndex("multilayerQuantity")));
        record.setMultilayerLithology(c.getInt(c.getColumnIndex("multilayerLithology")));
        record.setMultilayerStructure(c.getInt(c.getColumnIndex("multilayerStructure")));
        record.setMultilayerThickness(c.getInt(c.getColumnIndex("multilayerThickness")));
        record.setInterlacedLithology(c.getInt(c.getColumnIndex("interlacedLithology")));
        record.setInterlacedStructure(c.getInt(c.getColumnIndex("interlacedStructure")));
        record.setInterlacedThickness(c.getInt(c.getColumnIndex("interlacedThickness")));
        record.setGeometry(c.getInt(c.getColumnIndex("geometry")));
        record.setStackingPattern(c.getInt(c.getColumnIndex("stackingPattern")));
        record.setGrainSizeTrends(c.getInt(c.getColumnIndex("grainSizeTrends")));
        record.setHeterolithicArchitecture(c.getInt(c.getColumnIndex("heterolithicArchitectureSelected")));
        record.setSelection(c.getInt(c.getColumnIndex("selection")));
        record.setBioturbation(c.getInt(c.getColumnIndex("bioturbation")));
        record.setFormation(c.getString(c.getColumnIndex("formation")));
        record.setRun(c.getInt(c.getColumnIndex("run")));
        record.setBoxID(c.getInt(c.getColumnIndex("boxID")));
        record.setTotalBoxID(c.getInt(c.getColumnIndex("totalBoxID")));
        record.setGpsLatitude(c.getFloat(c.getColumnIndex("gpsLatitude")));
        record.setGpsLongitude(c.getFloat(c.getColumnIndex("gpsLongitude")));
        record.setGpsHeight(c.getFloat(c.getColumnIndex("gpsHeight")));
        record.setGpsPrecision(c.getFloat(c.getColumnIndex("gpsPrecision")));
        record.setGpsExternalNotes(c.getString(c.getColumnIndex("gpsExternalNotes")));
        record.setPitchDirection(c.getInt(c.getColumnIndex("pitchDirection")));
        record.setPitchAngle(c.getInt(c.getColumnIndex("pitchAngle")));
        record.setPaleocurrent(c.getInt(c.getColumnIndex("paleocurrent")));
        record.setNotes(c.getString(c.getColumnIndex("notes")));
    }

    @Override
    public ArrayList<Record> getRecordList(long idDBTask){
        // Returns every record of one task. An unknown task id gives an empty list, and an
        // exception in the middle of the loop leaves the records read so far.
        ArrayList<Record> recordList = new ArrayList<Record>();

        // Select All Query
        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDBTask +
                " ORDER BY topDepth ASC";       //The data MUST be order from base to top

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Record record = new Record();
                    loadRecordFromCursor(c, record);

                    recordList.add(record);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return recordList;
    }

    /**
     * In the queries of this class, baseDepth is the smaller number and topDepth the larger. So
     * the first clause keeps records lying inside startDepth..endDepth, and the second keeps any
     * record that contains the middle depth.
     */
    @Override
    public ArrayList<Record> getRecordList(long idDBTask, float startDepth, float endDepth){
        ArrayList<Record> recordList = new ArrayList<Record>();

        // Example with startDepth 10 and endDepth 20: middleDepth is 15. A record 12..18 passes
        // the first clause, one 5..25 passes the second, and one 5..12 passes neither, because it
        // overlaps the window without containing 15.
        float middleDepth = (startDepth + endDepth) / 2;

        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDBTask +
                " AND ( ( baseDepth >= " + startDepth + " AND topDepth <= " + endDepth + " )" +         //It is completely inside the top bottom points
                " OR (baseDepth <= " + middleDepth + " AND topDepth >= " + middleDepth + " ) ) " +      //it goes across the top bottom, and depth is middle point of top, bottom
                " ORDER BY topDepth ASC";       //The data MUST be order from base to top

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Record record = new Record();
                    loadRecordFromCursor(c, record);

                    recordList.add(record);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return recordList;
    }

    @Override
    public ArrayList<Record> getRecordListForScreenShot(long idDbTask, float topDepth, float baseDepth) {
        //This is like getRecordList(idDbTask, topDepth, baseDepth) but it includes also the records
        // that touch the top and bottom to make a continuous screenshot
        ArrayList<Record> recordList = new ArrayList<Record>();

        // Same window test as getRecordList, plus two clauses for records that contain either
        // edge; here topDepth plays the role of startDepth. Example with 10 and 20: a record 5..12
        // now passes the third clause, since 5 <= 10 <= 12, and one 18..30 passes the fourth.
        float middleDepth = (topDepth + baseDepth) / 2;

        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDbTask +
                " AND ( ( baseDepth >= " + topDepth + " AND topDepth <= " + baseDepth + " )" +         //It is completely inside the top bottom points
                " OR (baseDepth <= " + middleDepth + " AND topDepth >= " + middleDepth + " ) " +      //it goes across the top bottom, and depth is middle point of top, bottom
                " OR (baseDepth <= " + topDepth + " AND topDepth >= " + topDepth + " ) " +          //it joins the top
                " OR (baseDepth <= " + baseDepth + " AND topDepth >= " + baseDepth + " )  ) " +      //It joins the bottom
                " ORDER BY topDepth ASC";       //The data MUST be order from base to top

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Record record = new Record();
                    loadRecordFromCursor(c, record);

                    recordList.add(record);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return recordList;
    }

    public Record getRecord(long idDBTask, long idDBRecord ){
        Record r = null;
        // Select Query
        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDBTask +
                " AND idDB = " + idDBRecord;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            // The Record is created before the query, so a missing row returns an empty Record
            // rather than null. Unlike getRecordAtPoint, callers cannot use null here to detect a
            // missing row.
            r = new Record();
            if (c.moveToFirst() ) {
                loadRecordFromCursor(c, r);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return r;
    }

    /**
     * Finds a record with baseDepth <= topPoint <= topDepth. There is no ORDER BY, so when
     * topPoint sits on the boundary between two neighbours, which one comes back depends on
     * SQLite's row order. Returns null when no record contains the point.
     */
    public Record getRecordAtPoint(long idDBTask, float topPoint) {

        Record r = null;

        // Select All Query
        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDBTask +
                " AND baseDepth <= " + topPoint +
                " AND topDepth >= " + topPoint;       //Note that a depth can belong to 2 records, the depth is on bottom for one neigbor, and on top of the other

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst() && c.getCount() > 0) {
                r = new Record();
                loadRecordFromCursor(c, r);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }
        return r;
    }

    /**
     * Picks the record whose topDepth is the largest value not above topPoint. Example: tops 10,
     * 20 and 30 with topPoint 25 give the record with top 20; topPoint 5 finds none and returns
     * null.
     */
    public Record getRecordWithClosestTop(long idDBTask, float topPoint) {
        Record r = null;
        // Select All Query
        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDBTask +
                " AND topDepth <= " + topPoint +
                " ORDER BY topDepth DESC";       //I need the record with the CLOSEST top point

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst() && c.getCount() > 0) {
                r = new Record();
                loadRecordFromCursor(c, r);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }
        return r;
    }

    /**
     * Picks the record whose baseDepth is the smallest value not below lastBaseDepth. Example:
     * bases 5, 15 and 25 with lastBaseDepth 12 give the record with base 15, and an exact match
     * such as 15 returns that same record.
     */
    public Record getRecordWithClosestBase(long idDBTask, float lastBaseDepth) {
        Record r = null;
        // Select All Query
        String selectQuery = "SELECT * FROM record" +
                " WHERE idDbTask = " + idDBTask +
                " AND baseDepth >= " + lastBaseDepth +
                " ORDER BY baseDepth ASC";       //I need the record with the CLOSEST base point

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst() && c.getCount() > 0) {
                r = new Record();
                loadRecordFromCursor(c, r);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }
        return r;
    }

    public Record getRecord(long idDBRecord) {
        Record r = null;
        // Select Query
        String selectQuery = "SELECT * FROM record" +
                " WHERE idDB = " + idDBRecord;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            // Looks up by key alone, across all tasks. As with the two-argument getRecord, a
            // missing id yields an empty Record rather than null.
            r = new Record();
            if (c.moveToFirst() ) {
                loadRecordFromCursor(c, r);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }
        return r;
    }

    /**
     * Removes the record row by key; an id with no row deletes nothing. getReadableDatabase
     * returns the writable connection unless the database can only be opened read-only, and the
     * delete needs write access.
     */
    public void deleteRecord(long idDBRecord) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("record",
                "idDB = " + idDBRecord,
                null);
    }

    /////////////////
    //Oprations to the task table
    /////////////////

    public long newTask(Task task){

        // As with records, idDB is left to SQLite, and date is set to the current time after the
        // task's values are loaded.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromTaskNoIDDB(values, task);
        values.put("date", getDateTime());

        long ir = db.insert("task", null, values);
        return  ir;
    }

    /**
     * Holds the seven columns shared by insert and update. date is not among them, so updateTask
     * keeps the creation date.
     */
    private void loadValuesFromTaskNoIDDB(ContentValues values, Task task) {
        values.put("type", task.getType());
        values.put("rulerType", task.getRulerType());
        values.put("longName", task.getLongName());
        values.put("shortName", task.getShortName());
        values.put("showHeader", task.getShowHeader());
        values.put("grainSizeScale", task.getGrainSizeScale());
        values.put("lastKnownDepth", task.getLastKnownDepth());
    }

    @Override
    public Task getTask(long idDbTask) {
        // Created before the query, so an unknown id returns a Task with its default fields rather
        // than null.
        Task task = new Task();

        // Select All Query
        String selectQuery = "SELECT * FROM task" +
                " WHERE idDB = " + idDbTask;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst() ) {
                loadTaskFromCursor(c, task);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return task;
    }


    /**
     * There is no ORDER BY, so tasks come back in SQLite's row order.
     */
    public ArrayList<Task> getTaskList(){
        ArrayList<Task> taskList = new ArrayList<Task>();

        // Select All Query
        String selectQuery = "SELECT * FROM task";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Task task = new Task();
                    loadTaskFromCursor(c, task );

                    taskList.add(task);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }


        return taskList;
    }

    private void loadTaskFromCursor(Cursor c, Task task){
        task.setIdDB(c.getInt(c.getColumnIndex("idDB")));
        task.setType(c.getInt(c.getColumnIndex("type")));
        task.setRulerType(c.getInt(c.getColumnIndex("rulerType")));
        task.setLongName(c.getString(c.getColumnIndex("longName")));
        task.setShortName(c.getString(c.getColumnIndex("shortName")));
        task.setShowHeader(c.getInt(c.getColumnIndex("showHeader")));
        task.setGrainSizeScale(c.getInt(c.getColumnIndex("grainSizeScale")));
        task.setLastKnownDepth(c.getFloat(c.getColumnIndex("lastKnownDepth")));
        task.setDate(c.getString(c.getColumnIndex("date")));
    }


    /**
     * Returns the number of rows changed, or 0 when no task has that idDB.
     */
    @Override
    public long updateTask(Task task){
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromTaskNoIDDB(values, task);
        values.put("idDB", task.getIdDB());
        long ir;
        // updating row
        ir = db.update("task", values, "idDB = ?",
                new String[] { String.valueOf(task.getIdDB()) });

        return ir;
    }

    /**
     * Runs six deletes, each its own statement with no transaction around them, so if one throws,
     * the rows already removed stay removed. The column is spelled idDbTask in some tables and
     * idDBTask in others, and SQLite matches column names without regard to case.
     */
    public void deleteTask(long idDbTask) {
        SQLiteDatabase db = this.getReadableDatabase();
        //Removes everything linked to the task before the task itself
        db.delete("featuresLinker",
                "idDbTask = " + idDbTask,
                null);
        db.delete("picture",
                "idDBTask = " + idDbTask,
                null);
        db.delete("samples",
                "idDBTask = " + idDbTask,
                null);
        db.delete("record",
                "idDbTask = " + idDbTask,
                null);
        db.delete("bound",
                "idDBTask = " + idDbTask,
                null);
        // The task row goes last, after the rows that carry its id in the other five tables.
        db.delete("task",
                "idDB = " + idDbTask,
                null);
    }




    /////////////////
    //Oprations to the lithology table
    /////////////////
    public long newLithology(Lithology lithology){
        // Returns the new row id, or -1 if the insert failed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        loadValuesFromLithologyNoIDDB(values, lithology);
        long il = db.insert("lithology", null, values);
        return il;
    }

    /**
     * idLithology is the lithology's own id, stored as an ordinary column beside the generated
     * idDB key. Records refer to lithologies by this value, which is what getFrequentLithologies
     * compares against.
     */
    private void loadValuesFromLithologyNoIDDB(ContentValues values, Lithology lithology) {
        values.put("idLithology", lithology.getIdLithology());
        values.put("type", lithology.getType());
        values.put("iconPathAndroid", lithology.getIconPathAndoid());
        values.put("iconPathLibGWT", lithology.getIconPathLibGWT());
    }

    public ArrayList<Lithology> getLithologyList(){
        ArrayList<Lithology> lithologyList = new ArrayList<Lithology>();

        // Select All Query
        String selectQuery = "SELECT * FROM lithology";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Lithology l = new Lithology();
                    loadLithologyFromCursor(c, l);
                    lithologyList.add(l);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        // The four shale entries are appended after the table rows and outside the try, so they
        // are present even when the query fails or the table is empty.
        loadShaleLithologies(lithologyList);

        return lithologyList;
    }

    /**
     * Looks only at the table, so the shale entries built in code are not counted; an empty table
     * gives false.
     */
    public boolean areLithologiesLoaded(){
        boolean ir = false;

        SQLiteDatabase db = this.getReadableDatabase();
        String selectQuery = "SELECT * FROM lithology";
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst() && c.getCount() > 0) {
                ir = true;
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return ir;
    }

    /**
     * Appends four entries built in code. Each is a fresh object with only id, type and the two
     * icon names set; idDB is never set, so it keeps Lithology's default.
     */
    private void loadShaleLithologies(ArrayList<Lithology> lithologies) {
        Lithology l = new Lithology();
        l.setIdLithology(Lithology.LIT_FINE_MUDSTONE);
        l.setType(Lithology.TYPE_SHALE);
        l.setIconPathAndoid("ic_lithology_43");
        l.setIconPathLibGWT("ic_lithology_43.png");
        lithologies.add(l);

        l = new Lithology();
        l.setIdLithology(Lithology.LIT_MEDIUM_MUDSTONE);
        l.setType(Lithology.TYPE_SHALE);
        l.setIconPathAndoid("ic_lithology_44");
        l.setIconPathLibGWT("ic_lithology_44.png");
        lithologies.add(l);

        l = new Lithology();
        l.setIdLithology(Lithology.LIT_COARSE_MUDSTONE);
        l.setType(Lithology.TYPE_SHALE);
        l.setIconPathAndoid("ic_lithology_45");
        l.setIconPathLibGWT("ic_lithology_45.png");
        lithologies.add(l);

        l = new Lithology();
        l.setIdLithology(Lithology.LIT_CARBONACEOUS_MUDSTONE);
        l.setType(Lithology.TYPE_SHALE);
        l.setIconPathAndoid("ic_lithology_46");
        l.setIconPathLibGWT("ic_lithology_46.png");
        lithologies.add(l);
    }

    /**
     * For TYPE_SHALE, the database is not queried at all and only the four code-built entries are
     * returned. Any other type reads only the table rows of that type.
     */
    public ArrayList<Lithology> getLithologyList(int type){
        ArrayList<Lithology> lithologyList = new ArrayList<Lithology>();

        //Shales are not read from the database, they are built in code
        if( Lithology.TYPE_SHALE == type){
            loadShaleLithologies(lithologyList);
        } else {
            // Select All Query
            String selectQuery = "SELECT * FROM lithology" +
                    " WHERE type = " + type;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            try {
                if (c.moveToFirst()) {
                    do {
                        Lithology l = new Lithology();
                        loadLithologyFromCursor(c, l);
                        lithologyList.add(l);
                    } while (c.moveToNext());
                }
            } catch (Exception ex) {
                dbExceptionMessage = ex.toString();
            } finally {
                c.close();
            }
        }

        return lithologyList;
    }

    /**
     * Collects each lithology used in slot 1, 2 or 3 of the task's records, once each and in order
     * of first use; getRecordList supplies the records ordered by topDepth ascending. Example:
     * records with slots (3, 7, 3) and then (7, 9, 3) give lithologies 3, 7, 9.
     */
    public ArrayList<Lithology> getFrequentLithologies(long idDbTask) {
        ArrayList<Lithology> frequents = new ArrayList<Lithology>();

        ArrayList<Lithology> lithologyList = getLithologyList();
        ArrayList<Record> records = getRecordList(idDbTask);
        for (Record r:records){
            //Each lithology found is moved out of the full list, so it is added only once
            int selected = r.getLithology1();
            for(Lithology l : lithologyList){
                if(l.getIdLithology() == selected){
                    frequents.add(l);
                    // Removing from the list being iterated works here only because break leaves
                    // the loop at once; continuing would make the for-each throw
                    // ConcurrentModificationException. An id that matches no remaining entry adds
                    // nothing.
                    lithologyList.remove(l);
                    break;
                }
            }
            selected = r.getLithology2();
            for(Lithology l : lithologyList){
                if(l.getIdLithology() == selected){
                    frequents.add(l);
                    lithologyList.remove(l);
                    break;
                }
            }
            selected = r.getLithology3();
            for(Lithology l : lithologyList){
                if(l.getIdLithology() == selected){
                    frequents.add(l);
                    lithologyList.remove(l);
                    break;
                }
            }
        }
        return frequents;
    }

    private void loadLithologyFromCursor(Cursor c, Lithology l ){
        l.setIdDB(c.getInt(c.getColumnIndex("idDB")));
        l.setIdLithology(c.getInt(c.getColumnIndex("idLithology")));
        l.setType(c.getInt(c.getColumnIndex("type")));
        l.setIconPathAndoid(c.getString(c.getColumnIndex("iconPathAndroid")));
        l.setIconPathLibGWT(c.getString(c.getColumnIndex("iconPathLibGWT")));
    }

    /////////////////
    //Oprations to the featureCatalog table
    /////////////////

    public long newFeatureInCatalog(Feature feature){
        // Returns the new row id, or -1 if the insert failed.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        loadValuesFromFeatureCatalogNoIDDB(values, feature);
        long il = db.insert("featuresCatalog", null, values);
        return il;
    }

    /**
     * Only type and subType are written; the catalog key comes from SQLite.
     */
    private void loadValuesFromFeatureCatalogNoIDDB(ContentValues values, Feature f) {
        values.put("type", f.getType());
        values.put("subType", f.getSubType());
    }

    public ArrayList<Feature> getFeaturesBySubTypeInCatalog(int type, int subType) {
        ArrayList<Feature> features = new ArrayList<Feature>();

        // Select All Query
        String selectQuery = "SELECT * FROM featuresCatalog" +
                " WHERE type = " + type +
                " AND subType = " + subType ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Feature feature = new Feature();
                    loadFeatureInCatalogFromCursor(c, feature);
                    features.add(feature);
                } while (c.moveToNext());

                // The code-built features are appended only inside this branch, so they join the
                // list only when the table returned at least one row for this type and subtype.
                // With no table rows the list stays empty, even for the traction or other
                // structure subtypes.
                loadShaleFeatures(features, type, subType);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }


        return features;
    }

    /**
     * Ids 160 and 161 are answered without a query, and each call builds a new Feature. Other ids
     * are read from the table, and an unknown id gives null. The long id is cast to int before it
     * is compared with 160 and 161.
     */
    public Feature getFeatureFromCatalog(long idDBCatalog){

        //Features 160 and 161 are not in the database, they are built in code
        if (160 == (int) idDBCatalog) {
            Feature f = createFeature160();
            return f;

        } else if (161 == (int) idDBCatalog) {
            Feature f = createFeature161();
            return f;
        } else {
            Feature f = null;
            // Select Query
            String selectQuery = "SELECT * FROM featuresCatalog" +
                    " WHERE idDBCatalog = " + idDBCatalog;

            SQLiteDatabase db = this.getReadableDatabase();
            Cursor c = db.rawQuery(selectQuery, null);
            try {
                if (c.moveToFirst()) {
                    f = new Feature();
                    loadFeatureInCatalogFromCursor(c, f);
                }
            } catch (Exception ex) {
                dbExceptionMessage = ex.toString();
            } finally {
                c.close();
            }
            return f;
        }
    }

    /**
     * A structure feature of subtype traction gets feature 160, and one of subtype other gets 161.
     * Any other type or subtype adds nothing.
     */
    private void loadShaleFeatures(ArrayList<Feature> features, int type, int subType) {
        if( Feature.TYPE_STRUCTURE == type && Feature.SUBTYPE_STRUCTURE_TRACTION == subType){
            Feature feature160 = createFeature160();
            features.add(feature160);
        }
        if( Feature.TYPE_STRUCTURE == type && Feature.SUBTYPE_STRUCTURE_OTHER == subType){
            Feature feature161 = createFeature161();
            features.add(feature161);
        }
    }

    /**
     * Builds the catalog entry for id 160, with type structure and subtype traction.
     * getFeatureFromCatalog, loadShaleFeatures and getAllFeaturesInCatalog all call it, so a
     * change here reaches each of them.
     */
    private Feature createFeature160() {
        Feature feature160 = new Feature();
        feature160.setIdDbCatalog(160);
        feature160.setType(Feature.TYPE_STRUCTURE);
        feature160.setSubType(Feature.SUBTYPE_STRUCTURE_TRACTION);
        return feature160;
    }

    private Feature createFeature161() {
        Feature feature161 = new Feature();
        feature161.setIdDbCatalog(161);
        feature161.setType(Feature.TYPE_STRUCTURE);
        feature161.setSubType(Feature.SUBTYPE_STRUCTURE_OTHER);
        return feature161;
    }

    public ArrayList<Feature> getAllFeaturesInCatalog(){
        ArrayList<Feature> features = new ArrayList<Feature>();

        // Select All Query
        String selectQuery = "SELECT * FROM featuresCatalog";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Feature feature = new Feature();
                    loadFeatureInCatalogFromCursor(c, feature);
                    features.add(feature);
                } while (c.moveToNext());
            }

            // Both code-built features are added after the table rows, still inside the try. So
            // they appear even for an empty table, but are skipped when the query or a row read
            // throws.
            Feature feature160 = createFeature160();
            features.add(feature160);

            Feature feature161 = createFeature161();
            features.add(feature161);
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return features;
    }

    /**
     * The catalog key is read from idDBCatalog rather than idDB, the same column that the catalog
     * queries and the linker table use.
     */
    private void loadFeatureInCatalogFromCursor(Cursor c, Feature f ) {
        f.setIdDbCatalog(c.getInt(c.getColumnIndex("idDBCatalog")));
        f.setType(c.getInt(c.getColumnIndex("type")));
        f.setSubType(c.getInt(c.getColumnIndex("subType")));

    }

    /**
     * Ids 160 and 161 have no table row, so deleting them removes nothing, and the catalog getters
     * still return them.
     */
    public void deleteFeatureFromCatalog(long idDBCatalog) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("featuresCatalog",
                "idDBCatalog = " + idDBCatalog,
                null);
    }

    /////////////////
    //Oprations to the featureLinker table
    /////////////////
    public long insertFeatureInLinker(long idDBRecord, long idTask, long idCatalog){
        // Adds one link between a record and a catalog feature. The method does not check for an
        // existing link first, so calling it twice for the same pair stores two rows.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        values.put("idDbRecord", idDBRecord);
        // The task id is stored with the link, so getFrequentFeatureListFromLinker and deleteTask
        // can select links by task without going through the record table.
        values.put("idDbTask", idTask);
        values.put("idDBCatalog", idCatalog);

        long ir;

        ir = db.insert("featuresLinker", null, values);
        return  ir;
    }

    /**
     * Resolves each link row through getFeatureFromCatalog, one extra lookup per link, which also
     * covers features 160 and 161 that have no catalog row. The outer cursor stays open while each
     * lookup runs its own query.
     */
    @Override
    public ArrayList<Feature> getFeatureListFromLinker(long idDBRecord){
        ArrayList<Feature> featureList = new ArrayList<Feature>();

        // Select All Query
        String selectQuery = "SELECT * FROM featuresLinker" +
                " WHERE idDbRecord = " + idDBRecord;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Feature f = getFeatureFromCatalog(c.getInt(c.getColumnIndex("idDBCatalog")));
                    featureList.add(f);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return featureList;
    }

    public ArrayList<Feature> getFeatureListFromLinker(long idRecord, int type) {
        ArrayList<Feature> featureList = new ArrayList<Feature>();

        // Select All Query
        String selectQuery = "SELECT * FROM featuresLinker" +
                " WHERE idDbRecord = " + idRecord;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Feature f = getFeatureFromCatalog(c.getInt(c.getColumnIndex("idDBCatalog")));
                    // Type is checked in Java after the lookup rather than in the SQL, so
                    // code-built features are filtered the same way as table rows.
                    if(type == f.getType()){
                        featureList.add(f);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return featureList;
    }

    /**
     * Same as the single-type variant, except that a feature is kept only when both its type and
     * its subType match.
     */
    public ArrayList<Feature> getFeatureListFromLinker(long idRecord, int type, int subType){
        ArrayList<Feature> featureList = new ArrayList<Feature>();

        // Select All Query
        String selectQuery = "SELECT * FROM featuresLinker" +
                " WHERE idDbRecord = " + idRecord;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Feature f = getFeatureFromCatalog(c.getInt(c.getColumnIndex("idDBCatalog")));
                    if(type == f.getType() && subType == f.getSubType()){
                        featureList.add(f);
                    }
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return featureList;
    }

    /**
     * Gathers the features of one type linked anywhere in the task. Duplicates collapse only as
     * far as Feature's equals and hashCode treat two lookups of the same id as equal, and the
     * returned list follows the set's iteration order.
     */
    public ArrayList<Feature> getFrequentFeatureListFromLinker(long idDBTask, int type){
        HashSet<Feature> featureList = new HashSet<Feature>();

        // Select All Query
        String selectQuery = "SELECT * FROM featuresLinker" +
                " WHERE idDbTask = " + idDBTask;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Feature f = getFeatureFromCatalog(c.getInt(c.getColumnIndex("idDBCatalog")));
                    if(type == f.getType() ){
                        featureList.add(f);
                    }
                } while (c.moveToNext());
            }
            // HashSet keeps the features unique, but does not keep the order in which they were inserted
            ArrayList<Feature> ordered = new ArrayList<Feature>(featureList);
            return ordered;
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }


        // Reached only when an exception was caught, because the try returns on success; callers
        // then get null rather than an empty list.
        return null;
    }


    /**
     * Deletes every link between this record and this catalog id, so any duplicate links for the
     * pair are removed together.
     */
    public void removeFeatureFromLinker(long idDBRecord, long idDBCatalog) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("featuresLinker",
                "idDbRecord = " + idDBRecord +
                        " AND idDBCatalog = " + idDBCatalog,
                null);
    }

    /////////////////
    //Oprations to the Picture table
    /////////////////


    public long newPicture(Picture picture){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromPictureNoIDDB(values, picture);
        // The picture's own date is loaded first and then replaced here with the current time, so
        // a new picture always stores its insert time. This put must stay after
        // loadValuesFromPictureNoIDDB, or the picture's own date would be kept.
        values.put("date", getDateTime());

        return db.insert("picture", null, values);
    }

    /**
     * Unlike the record and task loaders, this one writes date, so updatePicture stores whatever
     * date the Picture object holds.
     */
    private void loadValuesFromPictureNoIDDB(ContentValues values, Picture picture) {
        values.put("idDBTask", picture.getIdDBTask());
        values.put("date", picture.getDate());
        values.put("name", picture.getName());
        values.put("notes", picture.getNotes());
        values.put("locationType", picture.getLocationType());
        values.put("pictureType", picture.getPictureType());
        values.put("depthBase", picture.getDepthBase());
        values.put("depthTop", picture.getDepthTop());
        values.put("androidLocation", picture.getAndroidLocation());
    }

    /**
     * Keeps pictures of one task and type whose depthBase lies in topDepth..baseDepth, both ends
     * included; depthTop is not tested. Example with 10 and 20: a picture with depthBase 15 and
     * depthTop 25 is kept, and one with depthBase 8 and depthTop 12 is not.
     */
    @Override
    public ArrayList<Picture> getPicturesList(long idDBTask, int pictureType, float topDepth, float baseDepth) {
        ArrayList<Picture> pictureList = new ArrayList<Picture>();

        // Select All Query
        String selectQuery = "SELECT * FROM picture" +
                " WHERE idDBTask = " + idDBTask +
                " AND pictureType = " + pictureType +
                " AND depthBase >= " + topDepth +
                " AND depthBase <= " + baseDepth;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Picture p = new Picture();
                    loadPictureFromCursor(c, p);
                    pictureList.add(p);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }



        return pictureList;
    }

    /**
     * Returns all pictures of one task and one type, at any depth.
     */
    public ArrayList<Picture> getPicturesList(long idDBTask, int pictureType) {
        ArrayList<Picture> pictureList = new ArrayList<Picture>();

        // Select All Query
        String selectQuery = "SELECT * FROM picture" +
                " WHERE idDBTask = " + idDBTask +
                " AND pictureType = " + pictureType;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Picture p = new Picture();
                    loadPictureFromCursor(c, p);
                    pictureList.add(p);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return pictureList;
    }

    /**
     * Returns all pictures of the task, of every type, in SQLite's row order.
     */
    @Override
    public ArrayList<Picture> getPicturesList(long idDBTask) {
        ArrayList<Picture> pictureList = new ArrayList<Picture>();

        // Select All Query
        String selectQuery = "SELECT * FROM picture" +
                " WHERE idDBTask = " + idDBTask ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Picture p = new Picture();
                    loadPictureFromCursor(c, p);
                    pictureList.add(p);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return pictureList;
    }


    public Picture getPicture(long IDDBPicture) {
        Picture p = null;
        // Select All Query
        String selectQuery = "SELECT * FROM picture" +
                " WHERE idDB = " + IDDBPicture ;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                // The loop keeps the last matching row, so if several rows matched the key, the
                // last one would be returned.
                do {
                    p = new Picture();
                    loadPictureFromCursor(c, p);
                } while (c.moveToNext());
            } else {
                //No picture found, null is returned
                p = null;
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return p;
    }

    /**
     * Returns the number of rows changed. The stored date becomes the Picture's own date, because
     * the loader writes it.
     */
    public long updatePicture(Picture picture) {
        {
            SQLiteDatabase db = this.getWritableDatabase();

            ContentValues values = new ContentValues();

            loadValuesFromPictureNoIDDB(values, picture);
            values.put("idDB", picture.getIdDB());

            long ir = db.update("picture", values, "idDB = ?",
                    new String[] { String.valueOf(picture.getIdDB()) });


            return ir;
        }
    }

    /**
     * Removes only the picture row by key; an id with no row deletes nothing.
     */
    public void deletePicture(long idDBPicture) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("picture",
                "idDB = " + idDBPicture,
                null);
    }

    /**
     * depthTop is read into setTopDepth, while the value loader writes it from getDepthTop, so
     * both directions use the same column.
     */
    private void loadPictureFromCursor(Cursor c, Picture p ){
        p.setIdDB(c.getInt(c.getColumnIndex("idDB")));
        p.setIdDBTask(c.getInt(c.getColumnIndex("idDBTask")));
        p.setDate(c.getString(c.getColumnIndex("date")));
        p.setName(c.getString(c.getColumnIndex("name")));
        p.setNotes(c.getString(c.getColumnIndex("notes")));
        p.setPictureType(c.getInt(c.getColumnIndex("pictureType")));
        p.setLocationType(c.getInt(c.getColumnIndex("locationType")));
        p.setDepthBase(c.getFloat(c.getColumnIndex("depthBase")));
        p.setTopDepth(c.getFloat(c.getColumnIndex("depthTop")));
        p.setAndroidLocation(c.getString(c.getColumnIndex("androidLocation")));
    }

    /**
     * A picture is valid when no stored picture of the same task, of any type, overlaps it; three
     * queries check this, stopping at the first hit. Example with a stored picture 10..20
     * (depthBase..depthTop): 15..30 fails the first query, 5..30 fails the third because 10..20
     * lies inside it, and 25..30 is valid. Shared edges count as overlap, so 20..25 fails.
     */
    public boolean isPictureValid(Picture pic2Validate) {
        boolean ir = true;

        SQLiteDatabase db = this.getReadableDatabase();

        //Checks against a picture spanning the base depth
        String selectQuery = "SELECT * FROM picture" +
                " WHERE idDBTask = " + pic2Validate.getIdDBTask() +
                " AND depthBase <= " + pic2Validate.getDepthBase() +
                " AND depthTop >= " + pic2Validate.getDepthBase();

        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                ir = false;
            } else{
                ir = true;
            }

            //Checks against a picture spanning the top depth
            if( true == ir){
                selectQuery = "SELECT * FROM picture" +
                        " WHERE idDBTask = " + pic2Validate.getIdDBTask() +
                        " AND depthBase <= " + pic2Validate.getDepthTop() +
                        " AND depthTop >= " + pic2Validate.getDepthTop();
                // The previous cursor is closed before the variable is reassigned, because the
                // finally block only closes the cursor that c holds last.
                c.close();
                c = db.rawQuery(selectQuery, null);
                if (c.moveToFirst()) {
                    ir = false;
                } else{
                    ir = true;
                }
            }

            //A picture lying completely inside this one also makes it invalid
            if(true == ir) {
                selectQuery = "SELECT * FROM picture" +
                        " WHERE idDBTask = " + pic2Validate.getIdDBTask() +
                        " AND depthBase >= " + pic2Validate.getDepthBase() +
                        " AND depthTop <= " + pic2Validate.getDepthTop();
                c.close();
                c = db.rawQuery(selectQuery, null);
                if (c.moveToFirst()) {
                    ir = false;
                } else {
                    ir = true;
                }
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return ir;
    }

    /////////////////
    //Oprations to the Sample table
    /////////////////


    public long newSample(Sample sample){

        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromSampleNoIDDB(values, sample);
        // As with pictures, the sample's own date is loaded first and then overwritten with the
        // current time, so this put must follow the loader.
        values.put("date", getDateTime());

        long ir = db.insert("samples", null, values);
        return  ir;
    }

    /**
     * Writes date as well, so updateSample keeps the Sample's own date rather than the time of the
     * update.
     */
    private void loadValuesFromSampleNoIDDB(ContentValues values, Sample sample) {
        values.put("idDBTask", sample.getIdDBTask());
        values.put("date", sample.getDate());
        values.put("name", sample.getName());
        values.put("depth", sample.getDepth());
        values.put("typeBiostratigraphy", sample.getTypeBiostratigraphy());
        values.put("typeGeochemistry", sample.getTypeGeochemistry());
        values.put("typePetrogragphy", sample.getTypePetrogragphy());
        values.put("typeXRay", sample.getTypeXRay());
        values.put("typePetrophyshic", sample.getTypePetrophyshic());
        values.put("typeAFTA", sample.getTypeAFTA());
        values.put("notes", sample.getNotes());
    }

    /**
     * Returns all samples of one task, in SQLite's row order.
     */
    public ArrayList<Sample> getSampleList(long idDBTask){
        ArrayList<Sample> sampleList = new ArrayList<Sample>();

        // Select All Query
        String selectQuery = "SELECT * FROM samples" +
                " WHERE idDBTask = " + idDBTask;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Sample s = new Sample();
                    loadSampleFromCursor(c, s);
                    sampleList.add(s);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return sampleList;
    }

    /**
     * Returns null when no sample has that key, unlike getRecord and getTask, which return an
     * empty object.
     */
    public Sample getSample(long idDBSample) {
        Sample s = null;
        // Select All Query
        String selectQuery = "SELECT * FROM samples" +
                " WHERE idDB = " + idDBSample;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()  ) {
                    s = new Sample();
                    loadSampleFromCursor(c, s);

            } else {
                //No sample found, null is returned
                s = null;
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return s;
    }

    /**
     * Keeps samples whose single depth lies in topDepth..baseDepth, both ends included. Example
     * with 10 and 20: depths 10 and 20 are kept, and 20.5 is not.
     */
    @Override
    public ArrayList<Sample> getSampleList(long idDBTask, float topDepth, float baseDepth) {
        ArrayList<Sample> sampleList = new ArrayList<Sample>();

        // Select All Query
        String selectQuery = "SELECT * FROM samples" +
                " WHERE idDBTask = " + idDBTask +
                " AND depth >= " + topDepth +
                " AND depth <= " + baseDepth;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst()) {
                do {
                    Sample s = new Sample();
                    loadSampleFromCursor(c, s);
                    sampleList.add(s);
                } while (c.moveToNext());
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }

        return sampleList;
    }

    private void loadSampleFromCursor(Cursor c, Sample s ){
        s.setIdDB(c.getInt(c.getColumnIndex("idDB")));
        s.setIdDBTask(c.getInt(c.getColumnIndex("idDBTask")));
        s.setDate(c.getString(c.getColumnIndex("date")));
        s.setName(c.getString(c.getColumnIndex("name")));
        s.setDepth(c.getFloat(c.getColumnIndex("depth")));
        s.setTypeBiostratigraphy(c.getInt(c.getColumnIndex("typeBiostratigraphy")));
        s.setTypeGeochemistry(c.getInt(c.getColumnIndex("typeGeochemistry")));
        s.setTypePetrogragphy(c.getInt(c.getColumnIndex("typePetrogragphy")));
        s.setTypeXRay(c.getInt(c.getColumnIndex("typeXRay")));
        s.setTypePetrophyshic(c.getInt(c.getColumnIndex("typePetrophyshic")));
        s.setTypeAFTA(c.getInt(c.getColumnIndex("typeAFTA")));
        s.setNotes(c.getString(c.getColumnIndex("notes")));
    }

    /**
     * Returns the number of rows changed, or 0 when the key is unknown.
     */
    public long updateSample(Sample sample) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromSampleNoIDDB(values, sample);
        values.put("idDB", sample.getIdDB());
        long ir;
        // updating row
        ir = db.update("samples", values, "idDB = ?",
                new String[] { String.valueOf(sample.getIdDB()) });

        return ir;
    }

    /**
     * Removes the sample by key; nothing happens for an unknown id.
     */
    public void deleteSample(long idDBSample) {
        SQLiteDatabase db = this.getReadableDatabase();
        db.delete("samples",
                "idDB = " + idDBSample,
                null);
    }

 /////////////////
    //Oprations to the Bound table
    /////////////////

    public long newBound(Bound bound){

        // No date column is written for bounds, and the row key comes from SQLite.
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

       loadValuesFromBoundNoIDDB(values, bound);

        long ir = db.insert("bound", null, values);
        return  ir;
    }

    private void loadValuesFromBoundNoIDDB(ContentValues values, Bound bound) {
        values.put("idDBTask", bound.getIdDBTask());
        values.put("base", bound.getBase());
        values.put("top", bound.getTop());
    }

    @Override
    public Bound getBound(long idDbTask) {
        // Created before the query, so a task without a bound row gets a Bound with default
        // fields. If several rows carry the task id, only the first is read.
        Bound b = new Bound();

        // Select All Query
        String selectQuery = "SELECT * FROM bound" +
                " WHERE idDBTask = " + idDbTask;

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor c = db.rawQuery(selectQuery, null);
        try {
            if (c.moveToFirst() ) {
                loadBoundFromCursor(c, b);
            }
        } catch (Exception ex) {
            dbExceptionMessage = ex.toString();
        } finally {
            c.close();
        }
        return b;
    }

    private void loadBoundFromCursor(Cursor c, Bound b ){
        b.setIdDB(c.getInt(c.getColumnIndex("idDB")));
        b.setIdDBTask(c.getInt(c.getColumnIndex("idDBTask")));
        b.setBase(c.getFloat(c.getColumnIndex("base")));
        b.setTop(c.getFloat(c.getColumnIndex("top")));
    }

    /**
     * Matches by the bound's own key, not by task id, so the Bound's idDB must be set, as getBound
     * does when it finds a row.
     */
    public long updateBound(Bound bound) {
        SQLiteDatabase db = this.getWritableDatabase();

        ContentValues values = new ContentValues();

        loadValuesFromBoundNoIDDB(values, bound);
        values.put("idDB", bound.getIdDB());
        long ir;
        // updating row
        ir = db.update("bound", values, "idDB = ?",
                new String[] { String.valueOf(bound.getIdDB()) });

        return ir;
    }

    //////////////
    //common methods
    ///////////////

    private String getDateTime() {
        // Local device time, in year-month-day hour:minute:second order with a 24-hour clock; each
        // insert that stamps a date uses it. SimpleDateFormat keeps internal state while
        // formatting, so building a new one on each call means no instance is shared between
        // threads.
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date date = new Date();
        return dateFormat.format(date);
    }

    public String getDBPathInPhone(){
        // DATABASE_FILE is set only by the constructor, where the packaged database is copied.
        return DATABASE_FILE.getAbsolutePath();
    }

    /**
     * Returns the shared instance set by getInstance. Because the constructor is private, this is
     * the same object the method is called on.
     */
    public AndroidDatabaseHelper getDB(){
        return mInstance;
    }
}
