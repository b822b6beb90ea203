/*
 * Holds the SQLite schema for two tables: a catalog of feature kinds keyed by idDBCatalog, with a
 * type and subType, and a linker that ties a record and a task to one catalog entry by that id. A
 * Feature object carries one catalog row. Its identity rests on the catalog id alone, so two
 * instances for the same catalog entry count as equal whatever their type fields say.
 */
package com.bellerio.master.model;

public class Feature {

    /**
     * A linker row carries only ids; the type and subType live in featuresCatalog under the same
     * idDBCatalog.
     */
    public static final String CREATE_TABLE_FEATURE_LINKER = "CREATE TABLE if not exists featuresLinker(" +
            "idDBLinker INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "idDbRecord INTEGER," +
            "idDbTask INTEGER," +
            "idDBCatalog INTEGER" +
            ")";

    public static final String CREATE_TABLE_FEATURE_CATALOG = "CREATE TABLE if not exists featuresCatalog(" +
            "idDBCatalog INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
            "type INTEGER," +
            "subType INTEGER" +
            ")";
    public static final String TABLE_FEATURES_LINKER = "featuresLinker";
    public static final String TABLE_FEATURES_CATALOG = "featuresCatalog";

    public static final String COLUMN_ID_DB_LINKER = "idDBLinker";
    public static final String COLUMN_ID_DB_RECORD = "idDbRecord";
    public static final String COLUMN_ID_DB_TASK = "idDbTask";
    public static final String COLUMN_ID_DB_CATALOG = "idDBCatalog";


    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_SUB_TYPE = "subType";


    public static final int TYPE_STRUCTURE = 1;
    public static final int TYPE_FOSSIL = 2;
    public static final int TYPE_ACCESSORY = 3;
    public static final int TYPE_TRACE = 4;

    //*************************** subType STRUCTURE ****************************************

    public static final int SUBTYPE_COMMON_FREQUENT = 0;
    /**
     * Sub-type numbers restart within each type, and 1 is reused by the fossil, accessory and
     * trace groups, so a subType means something only together with its type.
     */
    public static final int SUBTYPE_STRUCTURE_DEFORMATION = 1;
    public static final int SUBTYPE_STRUCTURE_HETEROLITHIC = 2;
    public static final int SUBTYPE_STRUCTURE_SOLE_MARKS = 3;
    public static final int SUBTYPE_STRUCTURE_TRACTION = 4;
    public static final int SUBTYPE_STRUCTURE_OTHER = 5;

    //*************************** END subType STRUCTURE ************************************

    //*************************** subType FOSSIL ******************************************

    public static final int SUBTYPE_FOSSIL_ALL = 1;

    //*************************** END subType FOSSIL ****************************************

    //*************************** subType ACCESSORY ****************************************

    public static final int SUBTYPE_ACCESSORY_ALL = 1;

    //*************************** END subType ACCESSORY ****************************************

    //*************************** subType TRACE ****************************************

    public static final int SUBTYPE_TRACE_ALL = 1;

    //*************************** END subType TRACE ****************************************


    private long idDbCatalog;

    private int type;
    private int subType;


    public long getIdDbCatalog() {
        return idDbCatalog;
    }

    public void setIdDbCatalog(long idDbCatalog) {
        this.idDbCatalog = idDbCatalog;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getSubType() {
        return subType;
    }

    public void setSubType(int subType) {
        this.subType = subType;
    }


    /**
     * Matches on idDbCatalog only; null or a non-Feature argument gives false through instanceof.
     */
    @Override
    public boolean equals(Object obj) {
        return (obj instanceof Feature) && (((Feature)obj).getIdDbCatalog() == idDbCatalog);
    }

    @Override
    public int hashCode() {
        // Depends only on idDbCatalog, so it agrees with equals. Id 3 gives 20*3+5 = 65, and large
        // ids wrap when the long product is cast to int.
        return (int)(20*idDbCatalog) + 5;
    }
}
