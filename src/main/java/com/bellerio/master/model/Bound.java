/*
 * Defines the SQLite schema and column names for a bound table, and a row object holding a float
 * base and top linked to a task by idDBTask. The table constants and the fields match each other
 * column for column.
 */
package com.bellerio.master.model;

public class Bound {

    public static final String CREATE_TABLE_BOUND = "CREATE TABLE if not exists bound(" +
            "idDB INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "idDBTask INTEGER," +
            "base REAL," +
            "top REAL" +
            ")";

    private long  idDB;
    private long  idDBTask;
    private float base;
    private float top;

    public static final String TABLE_NAME    = "bound";
    public static final String COLUMN_ID_DB = "idDB";
    public static final String COLUMN_ID_DB_TASK = "idDBTask";
    public static final String COLUMN_BASE = "base";
    public static final String COLUMN_TOP = "top";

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

    public float getBase() {
        return base;
    }

    public void setBase(float base) {
        this.base = base;
    }

    public float getTop() {
        return top;
    }

    public void setTop(float top) {
        this.top = top;
    }

    /**
     * Overload taking a Bound, so it runs only when the argument's static type is Bound. It
     * compares base and top by exact float equality and ignores both ids. A null argument throws
     * NullPointerException.
     */
    public boolean equals(Bound otherBound){
        return this.base == otherBound.base && this.top == otherBound.top;
    }
}
