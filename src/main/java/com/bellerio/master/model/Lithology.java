/*
 * Maps lithology codes to the values a grain-size display needs. getDefaultGrainSize picks a
 * starting grain code for a lithology, getGrainRulerPercentPosition turns a grain code into a
 * percentage along a ruler, and getRange says which set of grain sizes a lithology allows or
 * whether it is fixed. The isClastic, isPureCarbonic and isShale checks test codes against
 * inclusive numeric intervals, so they depend on the numeric order of the LIT_ constants rather
 * than on the commented groups they sit in. The instance part is a plain row object for the
 * lithology table.
 */
package com.bellerio.master.model;

public class Lithology {

    //**************************************RANGES*******************************************
    public static final int MAX_GRAIN_SIZE_CLASTIC = 10;
    /**
     * Codes returned by getRange: sandstone gives RANGE_CLASTIC_VF_VC, conglomerates and tillite
     * give RANGE_CLASTIC_G_C, and limestone alone gives RANGE_CARBONIC.
     */
    public static final int RANGE_CLASTIC_VF_VC = 1;
    public static final int RANGE_CLASTIC_G_C = 2;
    public static final int RANGE_CARBONIC = 3;
    /**
     * Integer.MIN_VALUE keeps RANGE_FIXED apart from the positive range codes and from the 0 that
     * getRange returns for codes it does not list.
     */
    public static final int RANGE_FIXED = Integer.MIN_VALUE;
    //************************************END RANGES******************************************

    //************************************GENERAL**********************************************
    public static final int GRAIN_UNDEFINED = 0;
    /**
     * Shares the value 0 with GRAIN_UNDEFINED, which getDefaultGrainSize and getRange also return
     * when no case matches.
     */
    public static final int NOT_SELECTED = 0;
    //************************************END GENERAL******************************************


    //***********************************TYPES*************************************************
    public static final int TYPE_FREQUENT = Integer.MIN_VALUE;
    /**
     * Group codes; 2 is not used, and TYPE_FREQUENT takes Integer.MIN_VALUE so it cannot collide
     * with any of them.
     */
    public static final int TYPE_CLASTICS = 1;
    public static final int TYPE_CARBONATES = 3;
    public static final int TYPE_PLUTONIC = 4;
    public static final int TYPE_VOLCANICS = 5;
    public static final int TYPE_METAMORPHIC = 6;
    public static final int TYPE_OTHERS = 7;
    public static final int TYPE_SHALE = 8;
    //*********************************END TYPES***********************************************

    //****************************************Others**********************************************

    public static final int LIT_NOT_EXPOSED                     = 1;
    /**
     * Lithology codes are not numbered by group. The conglomerates 6 to 8 sit between sandstone 5
     * and tillite 9, breccia and olistolite are 41 and 40, and coal is 39. This is why the
     * interval checks at the end of the class include or leave out codes from other sections.
     */
    public static final int LIT_CLAST_SUPPORTED_CONGLOMERATE    = 8;
    public static final int LIT_MATRIX_SUPPORTED_CONGLOMERATE   = 7;
    public static final int LIT_CONGLOMERATE                    = 6;
    public static final int LIT_BRECCIA                         = 41;
    public static final int LIT_COAL                            = 39;
    public static final int LIT_OLISTOLITE                      = 40;

    //****************************************END Others******************************************

    //****************************************Clastic*********************************************
    public static final int LIT_CLAYSTONE = 2;
    public static final int LIT_SILTSTONE = 3;
    public static final int LIT_SHALE     = 4;
    public static final int LIT_SANDSTONE = 5;
    public static final int LIT_TILLITE   = 9;
    public static final int LIT_MARL      = 10;

    //***************************************END Clastic******************************************

    //***************************************Carbonates*******************************************
    public static final int LIT_LIMESTONE           = 11;
    public static final int LIT_MUDSTONE            = 12;
    public static final int LIT_WACKSTONE           = 13;
    public static final int LIT_PACKSTONE           = 14;
    public static final int LIT_GRAINSTONE          = 15;
    public static final int LIT_RUDSTONE            = 16;
    public static final int LIT_GYPSUM_ANHIDRITE    = 17;
    public static final int LIT_DOLOMITE            = 18;
    public static final int LIT_HALITE              = 19;
    public static final int LIT_CHERT               = 42;


    //*****************************************END Carbonates**************************************

    //*****************************************Volcanics*******************************************
    public static final int LIT_COARSE_TUFF               = 29;
    public static final int LIT_IGNIMBRITE                = 32;
    public static final int LIT_VOLCANICLASTIC_UND        = 31;
    public static final int LIT_VOLCANICS_UND             = 30;
    public static final int LIT_FINE_TUFF                 = 28;
    public static final int LIT_TUFF                      = 27;
    public static final int LIT_BASALT                    = 26;
    public static final int LIT_ANDESITE                  = 25;
    public static final int LIT_COARSE_MUDSTONE = 45;
    public static final int LIT_MEDIUM_MUDSTONE = 44;
    public static final int LIT_FINE_MUDSTONE   = 43;
    public static final int LIT_CARBONACEOUS_MUDSTONE   = 46;

    //*****************************************END Volcanics***************************************

    //*****************************************Plutonic********************************************
    public static final int LIT_GRANODIORITE              = 22;
    public static final int LIT_GRANITE                   = 21;
    public static final int LIT_PLUTONIC                  = 20;
    public static final int LIT_PEGMATITE                 = 23;
    public static final int LIT_RHYOLITE                  = 24;
    public static final int LIT_METAMORPHIC_UND                  = 37;

    //****************************************END Plutonic****************************************

    //****************************************Metamorphic*******************************************
    public static final int LIT_QUARTZITE                 = 38;
    public static final int LIT_SCHIST                    = 34;
    public static final int LIT_GNEISS                    = 35;
    public static final int LIT_SLATE                     = 36;
    public static final int LIT_PHYLLITE                  = 33;

    //*****************************************END Metamorphic**************************************


    public static final int GRAIN_CLASTIC_CLAY        = 1;
    public static final int GRAIN_CLASTIC_SILT        = 2;
    public static final int GRAIN_CLASTIC_VERY_FINE   = 3;
    public static final int GRAIN_CLASTIC_FINE        = 4;
    public static final int GRAIN_CLASTIC_MEDIUM      = 5;
    public static final int GRAIN_CLASTIC_COARSE      = 6;  //arena grossa
    public static final int GRAIN_CLASTIC_VERY_COARSE = 7;
    public static final int GRAIN_CLASTIC_GRANULE     = 8;
    public static final int GRAIN_CLASTIC_PEBBLE      = 9;
    public static final int GRAIN_CLASTIC_COBBLE      = 10;

    /**
     * Mudstone grain codes 50 to 52 map to ruler positions 12, 24 and 36, with the fine one left
     * of clay.
     */
    public static final int GRAIN_SHALE_MUDSTONE_FINE = 50;
    public static final int GRAIN_SHALE_MUDSTONE_MEDIUM = 51;
    public static final int GRAIN_SHALE_MUDSTONE_COARSE = 52;

    /**
     * Generic classes reuse clastic positions: shale sits at 36 like silt, sand at 76 like very
     * coarse sand, and conglomerate at 100 like cobble.
     */
    public static final int GRAIN_CLASTIC_SHALE       = 20;  //both clastic and carbonate
    public static final int GRAIN_CLASTIC_SAND        = 21;  //both clastic and carbonate
    public static final int GRAIN_CLASTIC_CONGLOMERATE= 22;  //both clastic and carbonate


    /**
     * These three do not fit the clastic grid of steps of 8; the ruler places them at 33, 51 and
     * 71.
     */
    public static final int GRAIN_CARBONATES_GYPSUM_ANHIDRITE = 30;
    public static final int GRAIN_CARBONATES_HALITE           = 31;
    public static final int GRAIN_CARBONATES_DOLOMITE         = 32;

    /**
     * Carbonate texture codes 40 to 44 map to ruler positions 36 to 100 in steps of 16, so
     * packstone 42 gives 68.
     */
    public static final int GRAIN_CARBONATES_MUDSTONE         = 40;
    public static final int GRAIN_CARBONATES_WACKSTONE        = 41;
    public static final int GRAIN_CARBONATES_PACKSTONE        = 42;
    public static final int GRAIN_CARBONATES_GRAINSTONE       = 43;
    public static final int GRAIN_CARBONATES_RUDSTONE         = 44;


    /**
     * idDB is the table's own autoincrement key and is separate from the idLithology column, so a
     * row id and a lithology code need not match.
     */
    public static final String CREATE_TABLE_LITHOLOGY = "CREATE TABLE if not exists lithology(" +
                "idDB INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "idLithology INTEGER," +
                "type INTEGER," +
                "iconPathAndroid TEXT," +
                "iconPathLibGWT TEXT)";

    public static final String TABLE_NAME = "lithology";

    public static final String COLUMN_ID_DB = "idDB";
    public static final String COLUMN_ID_LITHOLOGY = "idLithology";
    public static final String COLUMN_TYPE = "type";
    public static final String COLUMN_ICON_PATH_ANDROID = "iconPathAndroid";
    public static final String COLUMN_ICON_PATH_LIBGWT = "iconPathLibGWT";


    private long idDB;
    private int idLithology;
    private int type;
    private String iconPathAndoid;
    private String iconPathLibGWT;

    public long getIdDB() {
        return idDB;
    }

    public void setIdDB(long idDB) {
        this.idDB = idDB;
    }

    public int getIdLithology() {
        return idLithology;
    }

    public void setIdLithology(int idLithology) {
        this.idLithology = idLithology;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIconPathAndoid() {
        return iconPathAndoid;
    }

    public void setIconPathAndoid(String iconPathAndoid) {
        this.iconPathAndoid = iconPathAndoid;
    }

    public String getIconPathLibGWT() {
        return iconPathLibGWT;
    }

    public void setIconPathLibGWT(String iconPathLibGWT) {
        this.iconPathLibGWT = iconPathLibGWT;
    }


    /**
     * Returns the grain code a lithology starts with. Codes with no case return 0
     * (GRAIN_UNDEFINED); these include not exposed, sandstone, the conglomerates, tillite and any
     * unknown code. Example: LIT_LIMESTONE 11 gives GRAIN_CARBONATES_WACKSTONE 41, which
     * getGrainRulerPercentPosition places at 52.
     */
    public static int getDefaultGrainSize (int lithologyId){
        int defaultSize = 0;
        switch (lithologyId){
            case Lithology.LIT_CLAYSTONE:
                defaultSize = Lithology.GRAIN_CLASTIC_CLAY;
                break;

            // Marl, coal and siltstone share the silt grain, position 36 on the ruler.
            case Lithology.LIT_MARL:
            case Lithology.LIT_COAL:
            case Lithology.LIT_SILTSTONE:
                defaultSize = Lithology.GRAIN_CLASTIC_SILT;
                break;
            // The three tuffs map to fine, medium and coarse sand grains, which sit at 52, 60 and
            // 68 on the ruler.
            case Lithology.LIT_FINE_TUFF:
                defaultSize = Lithology.GRAIN_CLASTIC_FINE;
                break;
            case Lithology.LIT_SHALE:
                defaultSize = Lithology.GRAIN_CLASTIC_SHALE;
                break;
            case Lithology.LIT_TUFF:
                defaultSize = Lithology.GRAIN_CLASTIC_MEDIUM;
                break;
            case Lithology.LIT_COARSE_TUFF:
                defaultSize = Lithology.GRAIN_CLASTIC_COARSE;
                break;

            // Mudstone, wackstone and limestone all start at the wackstone grain 41.
            case Lithology.LIT_MUDSTONE:
            case Lithology.LIT_WACKSTONE:
            case Lithology.LIT_LIMESTONE:
                defaultSize = Lithology.GRAIN_CARBONATES_WACKSTONE;
                break;
            case Lithology.LIT_PACKSTONE:
                defaultSize = Lithology.GRAIN_CARBONATES_PACKSTONE;
                break;
            case Lithology.LIT_GRAINSTONE:
                defaultSize = Lithology.GRAIN_CARBONATES_GRAINSTONE;
                break;
            case Lithology.LIT_RUDSTONE:
                defaultSize = Lithology.GRAIN_CARBONATES_RUDSTONE;
                break;
            // Breccia and olistolite start at granule, ruler position 84.
            case Lithology.LIT_BRECCIA:
            case Lithology.LIT_OLISTOLITE:
                defaultSize = Lithology.GRAIN_CLASTIC_GRANULE;
                break;
            case Lithology.LIT_GYPSUM_ANHIDRITE:
                defaultSize = Lithology.GRAIN_CARBONATES_GYPSUM_ANHIDRITE;
                break;
            // Chert shares the dolomite grain code 32, so both plot at 71.
            case Lithology.LIT_DOLOMITE:
            case Lithology.LIT_CHERT:
                defaultSize = Lithology.GRAIN_CARBONATES_DOLOMITE;
                break;
            case Lithology.LIT_HALITE:
                defaultSize = Lithology.GRAIN_CARBONATES_HALITE;
                break;
            // Plutonic and metamorphic codes all take cobble, the 100 end of the ruler.
            case Lithology.LIT_PLUTONIC:
            case Lithology.LIT_PEGMATITE:
            case Lithology.LIT_GRANODIORITE:
            case Lithology.LIT_GRANITE:
            case Lithology.LIT_SLATE:
            case Lithology.LIT_SCHIST:
            case Lithology.LIT_GNEISS:
            case Lithology.LIT_PHYLLITE:
            case Lithology.LIT_QUARTZITE:
            case Lithology.LIT_METAMORPHIC_UND:
                defaultSize = Lithology.GRAIN_CLASTIC_COBBLE;
                break;
            // Rhyolite, listed with the plutonics, is grouped here with the volcanics at pebble,
            // position 92.
            case Lithology.LIT_RHYOLITE:
            case Lithology.LIT_ANDESITE:
            case Lithology.LIT_BASALT:
            case Lithology.LIT_VOLCANICS_UND:
            case Lithology.LIT_VOLCANICLASTIC_UND:
            case Lithology.LIT_IGNIMBRITE:
                defaultSize = Lithology.GRAIN_CLASTIC_PEBBLE;
                break;
            // Carbonaceous mudstone takes the fine mudstone grain, position 12.
            case Lithology.LIT_FINE_MUDSTONE:
            case Lithology.LIT_CARBONACEOUS_MUDSTONE:
                defaultSize = Lithology.GRAIN_SHALE_MUDSTONE_FINE;
                break;
            case Lithology.LIT_MEDIUM_MUDSTONE:
                defaultSize = Lithology.GRAIN_SHALE_MUDSTONE_MEDIUM;
                break;
            case Lithology.LIT_COARSE_MUDSTONE:
                defaultSize = Lithology.GRAIN_SHALE_MUDSTONE_COARSE;
                break;
        }
        return defaultSize;
    }

    /**
     * Converts a grain code to a percent position from 0 to 100. The switch is the only mapping,
     * so a new grain code needs its own case or it falls to 0. Example: GRAIN_CLASTIC_GRANULE 8
     * gives 84.
     */
    public static int getGrainRulerPercentPosition(int grainSize){
        int position = 0;
        switch (grainSize){
            case Lithology.GRAIN_CLASTIC_CLAY:
                position = 18;
                break;
            case Lithology.GRAIN_CLASTIC_SILT:
                position = 36;
                break;
            case Lithology.GRAIN_CLASTIC_VERY_FINE:
                position = 44;
                break;
            case Lithology.GRAIN_CLASTIC_FINE:
                position = 52;
                break;
            case Lithology.GRAIN_CLASTIC_MEDIUM:
                position = 60;
                break;
            case Lithology.GRAIN_CLASTIC_COARSE:
                position = 68;
                break;
            case Lithology.GRAIN_CLASTIC_VERY_COARSE:
                position = 76;
                break;
            case Lithology.GRAIN_CLASTIC_GRANULE:
                position = 84;
                break;
            case Lithology.GRAIN_CLASTIC_PEBBLE:
                position = 92;
                break;
            case Lithology.GRAIN_CLASTIC_COBBLE:
                position = 100;
                break;
            case Lithology.GRAIN_CLASTIC_SHALE:
                position = 36;
                break;
            case Lithology.GRAIN_CLASTIC_SAND:
                position = 76;
                break;
            case Lithology.GRAIN_CLASTIC_CONGLOMERATE:
                position = 100;
                break;
            case Lithology.GRAIN_CARBONATES_GYPSUM_ANHIDRITE:
                position = 33;
                break;
            case Lithology.GRAIN_CARBONATES_HALITE:
                position = 51;
                break;
            case Lithology.GRAIN_CARBONATES_DOLOMITE:
                position = 71;
                break;
            case Lithology.GRAIN_CARBONATES_MUDSTONE:
                position = 36;
                break;
            case Lithology.GRAIN_CARBONATES_WACKSTONE:
                position = 52;
                break;
            case Lithology.GRAIN_CARBONATES_PACKSTONE:
                position = 68;
                break;
            case Lithology.GRAIN_CARBONATES_GRAINSTONE:
                position = 84;
                break;
            case Lithology.GRAIN_CARBONATES_RUDSTONE:
                position = 100;
                break;
            case Lithology.GRAIN_SHALE_MUDSTONE_FINE:
                position = 12;
                break;
            case Lithology.GRAIN_SHALE_MUDSTONE_MEDIUM:
                position = 24;
                break;
            case Lithology.GRAIN_SHALE_MUDSTONE_COARSE:
                position = 36;
                break;
            // GRAIN_UNDEFINED and any unlisted code give 0, the left edge; this includes a
            // lithology code passed by mistake.
            case GRAIN_UNDEFINED:
            default:
                position = 0;
                break;
        }
        return position;
    }

    /**
     * Returns the range code for a lithology, starting from GRAIN_UNDEFINED (0) so that an
     * unlisted code gives 0 rather than RANGE_FIXED. The mudstones 43 to 46 fall in that case.
     * Example: LIT_TILLITE 9 gives RANGE_CLASTIC_G_C 2.
     */
    public static int getRange(int lithologyId) {
        int range = GRAIN_UNDEFINED;
        switch (lithologyId){
            case Lithology.LIT_NOT_EXPOSED:
            case Lithology.LIT_CLAYSTONE:
            case Lithology.LIT_SILTSTONE:
            case Lithology.LIT_MARL:
            case Lithology.LIT_COAL:
            case Lithology.LIT_SHALE:
            case Lithology.LIT_MUDSTONE:
            case Lithology.LIT_WACKSTONE:
            case Lithology.LIT_PACKSTONE:
            case Lithology.LIT_GRAINSTONE:
            case Lithology.LIT_RUDSTONE:
            case Lithology.LIT_GYPSUM_ANHIDRITE:
            case Lithology.LIT_DOLOMITE:
            case Lithology.LIT_HALITE:
            case Lithology.LIT_PLUTONIC:
            case Lithology.LIT_GRANITE:
            case Lithology.LIT_GRANODIORITE:
            case Lithology.LIT_PEGMATITE:
            case Lithology.LIT_RHYOLITE:
            case Lithology.LIT_ANDESITE:
            case Lithology.LIT_BASALT:
            case Lithology.LIT_TUFF:
            case Lithology.LIT_COARSE_TUFF:
            case Lithology.LIT_FINE_TUFF:
            case Lithology.LIT_VOLCANICS_UND:
            case Lithology.LIT_VOLCANICLASTIC_UND:
            case Lithology.LIT_IGNIMBRITE:
            case Lithology.LIT_PHYLLITE:
            case Lithology.LIT_SCHIST:
            case Lithology.LIT_GNEISS:
            case Lithology.LIT_SLATE:
            case Lithology.LIT_METAMORPHIC_UND:
            case Lithology.LIT_QUARTZITE:
            case Lithology.LIT_OLISTOLITE:
            case Lithology.LIT_BRECCIA:
            case Lithology.LIT_CHERT:
                // Every code above is fixed, including limestone's neighbours mudstone through
                // rudstone; among the carbonates only limestone gets a range.
                range = RANGE_FIXED;
                break;
            case Lithology.LIT_SANDSTONE:
                range = RANGE_CLASTIC_VF_VC;
                break;
            case Lithology.LIT_CONGLOMERATE:
            case Lithology.LIT_CLAST_SUPPORTED_CONGLOMERATE:
            case Lithology.LIT_MATRIX_SUPPORTED_CONGLOMERATE:
            case Lithology.LIT_TILLITE:
                range = RANGE_CLASTIC_G_C;
                break;
            case Lithology.LIT_LIMESTONE:
                range = RANGE_CARBONIC;
                break;
        }
        return range;
    }

    /**
     * Inclusive interval 2 to 9 on the code value, so the result depends on the clastic and
     * conglomerate codes staying contiguous. For example, 7 (matrix supported conglomerate)
     * returns true and 10 (marl) returns false.
     */
    public static boolean isClastic(int lithologyId) {
        return  (lithologyId >= LIT_CLAYSTONE) && (lithologyId <= LIT_TILLITE);
    }

    /**
     * Inclusive 11 to 15: limestone, mudstone, wackstone, packstone and grainstone. Rudstone 16
     * and dolomite 18 return false.
     */
    public static boolean isPureCarbonic(int lithologyId) {
        return  (lithologyId >= LIT_LIMESTONE) && (lithologyId <= LIT_GRAINSTONE);
    }

    /**
     * Inclusive 43 to 46: fine, medium and coarse mudstone and carbonaceous mudstone. Shale 4
     * itself returns false.
     */
    public static boolean isShale(int lithologyId) {
        return  (lithologyId >= LIT_FINE_MUDSTONE) && (lithologyId <= LIT_CARBONACEOUS_MUDSTONE);
    }
}
