/*
 * Shows a tabbed screen for picking features of one kind (structure, fossil, accessory or trace)
 * and linking them to or unlinking them from one database record. onCreate reads the record id and
 * feature type from the launching Intent and looks up the record's task id through the inherited
 * data field. onResume then builds the toolbar title and the tab pager from those three values, so
 * processIntent must run before any UI setup. The public query and link methods read the same
 * stored ids, so every lookup and change is scoped to the current record, task and feature type. A
 * static helper maps numeric feature codes to drawable ids.
 */
package com.bellerio.master.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.widget.TextView;

import com.bellerio.master.R;
import com.bellerio.master.adapters.ViewPagerAdapterFeaturesSelector;
import com.bellerio.master.layouts.SlidingTabLayout;
import com.bellerio.master.model.Feature;

import java.util.ArrayList;

/**
 * Relies on the data field from DatabaseInteractiveActivity for every database call, since this
 * class declares none of its own.
 */
public class FeaturesSelector extends DatabaseInteractiveActivity  {

    /**
     * Intent extra key for the feature type, read with getInt, so callers must put an int under
     * this key.
     */
    public static String MESSAGE_FEATURE_TYPE = "MESSAGE_FEATURE_TYPE";
    /**
     * Intent extra key for the record's database id, read with getLong, so callers must put a long
     * under this key.
     */
    public static String MESSAGE_RECORD_ID_DB = "MESSAGE_RECORD_ID_DB";

    private ViewPagerAdapterFeaturesSelector adapter;
    private SlidingTabLayout tabs;
    /**
     * Tab labels loaded from a string array chosen by featureType; its length also sets how many
     * pages the adapter serves.
     */
    private CharSequence Titles[];
    private ViewPager pager;

    /**
     * Database id of the record being edited; stays 0 when the Intent has no extras.
     */
    private long recordIDDB;
    /**
     * Task id taken from the record itself, not from the Intent, so it always matches the record's
     * own task.
     */
    private long taskIDDB;
    /**
     * One of the Feature.TYPE_* constants; it drives the title, the tab set and every catalog
     * query.
     */
    private int featureType;

    // Activity Methods

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout must be set before onResume looks up the toolbar, pager and tab views by id.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_features_selector);
        // Fills recordIDDB, taskIDDB and featureType once per creation, ahead of onResume, which
        // needs featureType to choose titles and tabs.
        processIntent();
    }

    @Override
    protected void onResume() {
        // Toolbar and tabs are rebuilt on every resume, not just on creation, so returning from
        // another screen shows a fresh adapter over the current data.
        super.onResume();
        // Runs before initTabs, though the two do not depend on each other's results.
        initToolbars();
        initTabs();
    }

    @Override
    protected void onPause() {
        super.onPause();
        commitChanges();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    // Data Methods

    private void processIntent() {
        // getExtras returns null when the Intent carries no extras; in that case all three fields
        // keep their defaults of 0.
        Bundle intentExtras = getIntent().getExtras();
        if (intentExtras != null) {
            // Bundle.getLong yields 0 if the key is missing, so the record lookup on the next line
            // would then use id 0.
            recordIDDB = intentExtras.getLong(FeaturesSelector.MESSAGE_RECORD_ID_DB);
            // The record must already exist in the database, because the task id is read from the
            // record object that getRecord returns.
            taskIDDB = data.getRecord(recordIDDB).getIdTask();
            // Bundle.getInt yields 0 when the key is absent.
            featureType  = intentExtras.getInt(FeaturesSelector.MESSAGE_FEATURE_TYPE);
        }
    }

    // Layout Methods

    private void initToolbars() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        // Initialize title
        TextView title = (TextView) findViewById(R.id.toolbar_title);
        // Picks the title string by feature type; a value matching none of the four cases leaves
        // the title text as the layout defines it.
        switch (featureType) {
            case Feature.TYPE_STRUCTURE:
                title.setText(getResources().getString(R.string.title_activity_feature_selector_structures));
                break;
            case Feature.TYPE_FOSSIL:
                title.setText(getResources().getString(R.string.title_activity_feature_selector_fossils));
                break;
            case Feature.TYPE_ACCESSORY:
                title.setText(getResources().getString(R.string.title_activity_feature_selector_accessories));
                break;
            case Feature.TYPE_TRACE:
                title.setText(getResources().getString(R.string.title_activity_feature_selector_traces));
                break;
        }

        // set Toolbar non relevant components
        TextView subTitle = (TextView) findViewById(R.id.toolbar_subtitle);
        // GONE rather than INVISIBLE, so the hidden subtitle also gives up its layout space.
        subTitle.setVisibility(TextView.GONE);

        // Inflate a menu to be displayed in the toolbar, in place of the one of an earlier resume
        toolbar.getMenu().clear();
        // Clearing first matters because this runs on every resume; without it each resume would
        // add another copy of the menu items.
        toolbar.inflateMenu(R.menu.menu_structures_selector);

        // Set an OnMenuItemClickListener to handle menu item clicks
        toolbar.setOnMenuItemClickListener(
                new Toolbar.OnMenuItemClickListener() {
                    // A new listener replaces the previous one on each resume, so only one handler
                    // is active.
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Handle the menu item
                        int id = item.getItemId();
                        // Only the done action does something; any other item id is ignored.
                        if (id == R.id.action_done_toolbar_top) {
                            doneButtonPressed();
                        }
                        // Returns true for every item, telling the toolbar the click is consumed
                        // even when nothing happened.
                        return true;
                    }
                });
    }

    /**
     * Builds the pager and its sliding tab strip; the tab set depends entirely on featureType read
     * earlier in processIntent.
     */
    private void initTabs() {
        // Create an adapter that knows which Fragment should be shown on each slider
        switch (featureType) {
            case Feature.TYPE_STRUCTURE:
                Titles = getResources().getStringArray(R.array.tab_names_structure_selector);
                break;
            case Feature.TYPE_FOSSIL:
                Titles = getResources().getStringArray(R.array.tab_names_fossils_selector);
                break;
            case Feature.TYPE_ACCESSORY:
                Titles = getResources().getStringArray(R.array.tab_names_accesories_selector);
                break;
            case Feature.TYPE_TRACE:
                Titles = getResources().getStringArray(R.array.tab_names_traces_selector);
                break;
        }

        // Page count comes from Titles.length, so adding a tab means adding a string to the
        // matching resource array and handling that position in the adapter.
        adapter =  new ViewPagerAdapterFeaturesSelector(getSupportFragmentManager(), Titles, Titles.length);

        // Assigning ViewPager View and setting the adapter
        pager = (ViewPager) findViewById(R.id.pager_structure_selector);
        // Setting a new adapter on each resume rebuilds the pages against the current data.
        pager.setAdapter(adapter);

        // Assiging the Sliding Tab Layout View
        tabs = (SlidingTabLayout) findViewById(R.id.tabs_structure_selector);
        // With false, each tab is as wide as its label and the strip can scroll sideways, not
        // squeezed into the screen width.
        tabs.setDistributeEvenly(false); // To make the Tabs Fixed set this true, This makes the tabs Space Evenly in Available width

        // Setting Custom Color for the Scroll bar indicator of the Tab View
        tabs.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                // Ignores position, so every tab uses the same indicator color.
                return getResources().getColor(R.color.selectorTab);
            }
        });

        // Setting the ViewPager For the SlidingTabsLayout
        tabs.setViewPager(pager);
    }

    // Action Methods

    private void doneButtonPressed() {
        // Closing the activity triggers onPause; there is no separate save step, because link
        // changes are written as soon as each action method runs.
        finish();
    }

    // Interface Methods

    public ArrayList<Feature> getFrequentFeatures() {
        // Frequent features are looked up by task, not by record, and filtered to the current
        // feature type.
        return data.getFrequentFeatureListFromLinker(taskIDDB, featureType);
    }

    public ArrayList<Feature> getFeaturesBySubType(int subType) {
        // Catalog query filtered by this screen's feature type plus the caller's subtype,
        // independent of the record.
        return data.getFeaturesBySubTypeInCatalog(featureType, subType);
    }

    public ArrayList<Feature> getLinkedFeatures(){
        // Features already linked to this record, limited to the current feature type.
        return data.getFeatureListFromLinker(recordIDDB, featureType);
    }

    public void actionLinkFeature(long featureIDDB){
        // Debug log of the record and feature ids for each link action.
        Log.d("Activity link Up ", "Record " + Long.toString(recordIDDB) + " Feature " + Long.toString(featureIDDB));
        // Stores the task id with the link, which is what lets getFrequentFeatures later query by
        // task.
        data.insertFeatureInLinker(recordIDDB, taskIDDB, featureIDDB);
    }

    public void actionUnlinkFeature(long featureIDDB){
        // Debug log of the record and feature ids for each unlink action.
        Log.d("Activity link down ", "Record " + Long.toString(recordIDDB) + " Feature " + Long.toString(featureIDDB));
        // Unlinking needs only the record and feature ids; the task id is not used to find the
        // row.
        data.removeFeatureFromLinker(recordIDDB, featureIDDB);
    }

    // Configuration Methods

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Android calls this only for configuration changes the activity is declared to handle
        // itself; otherwise the activity is recreated and onCreate reads the Intent instead.
        super.onConfigurationChanged(newConfig);

        // Landscape and portrait both re-read the Intent extras; any other orientation value does
        // nothing.
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //landscape
            processIntent();
        }
        else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            //portrait
            processIntent();
        }
    }

    // Auxiliary Methods

    private void commitChanges() {
    }

    /**
     * Maps a numeric feature code to a drawable resource id, returning R.drawable.ic_action_bar
     * for any code not listed, such as 0, negatives or 162 and above. Example: 74 skips all other
     * cases and returns R.drawable.ic_fossil_biv. The codes fall into groups: 1 to 72 structures,
     * 73 to 94 fossils, 95 to 110 accessories, 111 to 159 traces, and 160 to 161 two more
     * structures.
     */
    public static int getStructureAndroidIconPath(int structureType) {
        // Fallback icon, kept when no case below matches.
        int resourceNumber = R.drawable.ic_action_bar;
        switch (structureType) {
            // Labels 01 to 07 are octal literals in Java, but each digit is below 8, so they equal
            // 1 to 7 in decimal and line up with the decimal labels that follow.
            case 01: resourceNumber = R.drawable.ic_structure_almoha;break;
            case 02: resourceNumber = R.drawable.ic_structure_calca;break;
            case 03: resourceNumber = R.drawable.ic_structure_diqcla;break;
            case 04: resourceNumber = R.drawable.ic_structure_dish;break;
            case 05: resourceNumber = R.drawable.ic_structure_estcon;break;
            case 06: resourceNumber = R.drawable.ic_structure_flama;break;
            case 07: resourceNumber = R.drawable.ic_structure_fluised;break;
            case 8: resourceNumber = R.drawable.ic_structure_licsed;break;
            case 9: resourceNumber = R.drawable.ic_structure_slump;break;
            case 10: resourceNumber = R.drawable.ic_structure_wel;break;
            case 11: resourceNumber = R.drawable.ic_structure_flaser;break;
            case 12: resourceNumber = R.drawable.ic_structure_lenti;break;
            case 13: resourceNumber = R.drawable.ic_structure_ondulo;break;
            case 14: resourceNumber = R.drawable.ic_structure_ritloft;break;
            case 15: resourceNumber = R.drawable.ic_structure_ritmar;break;
            case 16: resourceNumber = R.drawable.ic_structure_varves;break;
            case 17: resourceNumber = R.drawable.ic_structure_estrias;break;
            case 18: resourceNumber = R.drawable.ic_structure_herra;break;
            case 19: resourceNumber = R.drawable.ic_structure_impac;break;
            case 20: resourceNumber = R.drawable.ic_structure_mherra;break;
            case 21: resourceNumber = R.drawable.ic_structure_salta;break;
            case 22: resourceNumber = R.drawable.ic_structure_turbo;break;
            case 23: resourceNumber = R.drawable.ic_structure_cruar;break;
            case 24: resourceNumber = R.drawable.ic_structure_crusig;break;
            case 25: resourceNumber = R.drawable.ic_structure_ctapla;break;
            case 26: resourceNumber = R.drawable.ic_structure_ctrac;break;
            case 27: resourceNumber = R.drawable.ic_structure_dfluar;break;
            case 28: resourceNumber = R.drawable.ic_structure_diagas;break;
            case 29: resourceNumber = R.drawable.ic_structure_diagba;break;
            case 30: resourceNumber = R.drawable.ic_structure_ducagr;break;
            case 31: resourceNumber = R.drawable.ic_structure_duesc;break;
            case 32: resourceNumber = R.drawable.ic_structure_hcsa;break;
            case 33: resourceNumber = R.drawable.ic_structure_hcsi;break;
            case 34: resourceNumber = R.drawable.ic_structure_herrin;break;
            case 35: resourceNumber = R.drawable.ic_structure_lamdif;break;
            case 36: resourceNumber = R.drawable.ic_structure_lampar;break;
            case 37: resourceNumber = R.drawable.ic_structure_lamtrun;break;
            case 38: resourceNumber = R.drawable.ic_structure_linpar;break;
            case 39: resourceNumber = R.drawable.ic_structure_masi;break;
            case 40: resourceNumber = R.drawable.ic_structure_onadi;break;
            case 41: resourceNumber = R.drawable.ic_structure_onback;break;
            case 42: resourceNumber = R.drawable.ic_structure_oncorr;break;
            case 43: resourceNumber = R.drawable.ic_structure_ondola;break;
            case 44: resourceNumber = R.drawable.ic_structure_onesc;break;
            case 45: resourceNumber = R.drawable.ic_structure_pinstr;break;
            case 46: resourceNumber = R.drawable.ic_structure_stl;break;
            case 47: resourceNumber = R.drawable.ic_structure_suprea;break;
            case 48: resourceNumber = R.drawable.ic_structure_swash;break;
            case 49: resourceNumber = R.drawable.ic_structure_acrlat;break;
            case 50: resourceNumber = R.drawable.ic_structure_bolrod;break;
            case 51: resourceNumber = R.drawable.ic_structure_charc;break;
            case 52: resourceNumber = R.drawable.ic_structure_claarc;break;
            case 53: resourceNumber = R.drawable.ic_structure_clapar;break;
            case 54: resourceNumber = R.drawable.ic_structure_clasali;break;
            case 55: resourceNumber = R.drawable.ic_structure_clasdis;break;
            case 56: resourceNumber = R.drawable.ic_structure_corte;break;
            case 57: resourceNumber = R.drawable.ic_structure_molcris;break;
            case 58: resourceNumber = R.drawable.ic_structure_cunia;break;
            case 59: resourceNumber = R.drawable.ic_structure_drop;break;
            case 60: resourceNumber = R.drawable.ic_structure_ecreci;break;
            case 61: resourceNumber = R.drawable.ic_structure_edecre;break;
            case 62: resourceNumber = R.drawable.ic_structure_fflujo;break;
            case 63: resourceNumber = R.drawable.ic_structure_imbri;break;
            case 64: resourceNumber = R.drawable.ic_structure_palsue;break;
            case 65: resourceNumber = R.drawable.ic_structure_grides;break;
            case 66: resourceNumber = R.drawable.ic_structure_igraded;break;
            case 67: resourceNumber = R.drawable.ic_structure_venti;break;
            case 68: resourceNumber = R.drawable.ic_structure_sabk;break;
            case 69: resourceNumber = R.drawable.ic_structure_silex;break;
            case 70: resourceNumber = R.drawable.ic_structure_ngraded;break;
            case 71: resourceNumber = R.drawable.ic_structure_muntos;break;
            case 72: resourceNumber = R.drawable.ic_structure_siner;break;
            // Fossils
            case 73: resourceNumber = R.drawable.ic_fossil_amo;break;
            case 74: resourceNumber = R.drawable.ic_fossil_biv;break;
            case 75: resourceNumber = R.drawable.ic_fossil_bra;break;
            case 76: resourceNumber = R.drawable.ic_fossil_col;break;
            case 77: resourceNumber = R.drawable.ic_fossil_cri;break;
            case 78: resourceNumber = R.drawable.ic_fossil_equ;break;
            case 79: resourceNumber = R.drawable.ic_fossil_esc;break;
            case 80: resourceNumber = R.drawable.ic_fossil_est;break;
            case 81: resourceNumber = R.drawable.ic_fossil_for;break;
            case 82: resourceNumber = R.drawable.ic_fossil_gas;break;
            case 83: resourceNumber = R.drawable.ic_fossil_hoj;break;
            case 84: resourceNumber = R.drawable.ic_fossil_ind;break;
            case 85: resourceNumber = R.drawable.ic_fossil_pec;break;
            case 86: resourceNumber = R.drawable.ic_fossil_rai;break;
            case 87: resourceNumber = R.drawable.ic_fossil_sol;break;
            case 88: resourceNumber = R.drawable.ic_fossil_tal;break;
            case 89: resourceNumber = R.drawable.ic_fossil_tro;break;
            case 90: resourceNumber = R.drawable.ic_fossil_val;break;
            case 91: resourceNumber = R.drawable.ic_fossil_veg;break;
            case 92: resourceNumber = R.drawable.ic_fossil_ver;break;
            case 93: resourceNumber = R.drawable.ic_fossil_vpe;break;
            case 94: resourceNumber = R.drawable.ic_fossil_cru;break;

            // Accessory icons use codes 95 to 110.
            case 95: resourceNumber = R.drawable.ic_accessory_bitum;break;
            case 96: resourceNumber = R.drawable.ic_accessory_cono;break;
            case 97: resourceNumber = R.drawable.ic_accessory_denmang;break;
            case 98: resourceNumber = R.drawable.ic_accessory_estilo;break;
            case 99: resourceNumber = R.drawable.ic_accessory_glauco;break;
            case 100: resourceNumber = R.drawable.ic_accessory_micas;break;
            case 101: resourceNumber = R.drawable.ic_accessory_microf;break;
            case 102: resourceNumber = R.drawable.ic_accessory_motox;break;
            case 103: resourceNumber = R.drawable.ic_accessory_nodcal;break;
            case 104: resourceNumber = R.drawable.ic_accessory_nodside;break;
            case 105: resourceNumber = R.drawable.ic_accessory_oolitas;break;
            case 106: resourceNumber = R.drawable.ic_accessory_oxidos;break;
            case 107: resourceNumber = R.drawable.ic_accessory_pirita;break;
            case 108: resourceNumber = R.drawable.ic_accessory_septa;break;
            case 109: resourceNumber = R.drawable.ic_accessory_venillas;break;
            case 110: resourceNumber = R.drawable.ic_accessory_molcris;break;

            // Trace icons use codes 111 to 157.
            case 111: resourceNumber = R.drawable.ic_icnite_a;break;
            case 112: resourceNumber = R.drawable.ic_icnite_ar;break;
            case 113: resourceNumber = R.drawable.ic_icnite_as;break;
            case 114: resourceNumber = R.drawable.ic_icnite_at;break;
            case 115: resourceNumber = R.drawable.ic_icnite_au;break;
            case 116: resourceNumber = R.drawable.ic_icnite_be;break;
            case 117: resourceNumber = R.drawable.ic_icnite_ch;break;
            case 118: resourceNumber = R.drawable.ic_icnite_co;break;
            case 119: resourceNumber = R.drawable.ic_icnite_cr;break;
            case 120: resourceNumber = R.drawable.ic_icnite_cs;break;
            case 121: resourceNumber = R.drawable.ic_icnite_cy;break;
            case 122: resourceNumber = R.drawable.ic_icnite_di;break;
            case 123: resourceNumber = R.drawable.ic_icnite_dp;break;
            case 124: resourceNumber = R.drawable.ic_icnite_em;break;
            case 125: resourceNumber = R.drawable.ic_icnite_gl;break;
            case 126: resourceNumber = R.drawable.ic_icnite_gp;break;
            case 127: resourceNumber = R.drawable.ic_icnite_gy;break;
            case 128: resourceNumber = R.drawable.ic_icnite_he;break;
            case 129: resourceNumber = R.drawable.ic_icnite_lh;break;
            case 130: resourceNumber = R.drawable.ic_icnite_lo;break;
            case 131: resourceNumber = R.drawable.ic_icnite_ma;break;
            case 132: resourceNumber = R.drawable.ic_icnite_ne;break;
            case 133: resourceNumber = R.drawable.ic_icnite_on;break;
            case 134: resourceNumber = R.drawable.ic_icnite_op;break;
            case 135: resourceNumber = R.drawable.ic_icnite_pal;break;
            case 136: resourceNumber = R.drawable.ic_icnite_pa;break;
            case 137: resourceNumber = R.drawable.ic_icnite_pe;break;
            case 138: resourceNumber = R.drawable.ic_icnite_ph;break;
            case 139: resourceNumber = R.drawable.ic_icnite_pl;break;
            case 140: resourceNumber = R.drawable.ic_icnite_ps;break;
            case 141: resourceNumber = R.drawable.ic_icnite_py;break;
            case 142: resourceNumber = R.drawable.ic_icnite_rh;break;
            case 143: resourceNumber = R.drawable.ic_icnite_ro;break;
            case 144: resourceNumber = R.drawable.ic_icnite_ru;break;
            case 145: resourceNumber = R.drawable.ic_icnite_sb;break;
            case 146: resourceNumber = R.drawable.ic_icnite_sc;break;
            case 147: resourceNumber = R.drawable.ic_icnite_se;break;
            case 148: resourceNumber = R.drawable.ic_icnite_sf;break;
            case 149: resourceNumber = R.drawable.ic_icnite_sk;break;
            case 150: resourceNumber = R.drawable.ic_icnite_sp;break;
            case 151: resourceNumber = R.drawable.ic_icnite_sy;break;
            case 152: resourceNumber = R.drawable.ic_icnite_te;break;
            case 153: resourceNumber = R.drawable.ic_icnite_th;break;
            case 154: resourceNumber = R.drawable.ic_icnite_tr;break;
            case 155: resourceNumber = R.drawable.ic_icnite_uu;break;
            case 156: resourceNumber = R.drawable.ic_icnite_ve;break;
            case 157: resourceNumber = R.drawable.ic_icnite_zo;break;

            // Codes 158 and 159 are two more trace icons, placed after the main trace group.
            case 158: resourceNumber = R.drawable.ic_icnite_vt_trace;break;
            case 159: resourceNumber = R.drawable.ic_icnite_hz_trace;break;

            // Codes 160 and 161 are structure icons placed after all other groups, so structure
            // codes are not one continuous range.
            case 160: resourceNumber = R.drawable.ic_structure_mud_ripples;break;
            case 161: resourceNumber = R.drawable.ic_structure_beef_mode_5;break;
        }
        // Always a valid drawable id, either the mapped icon or the fallback.
        return resourceNumber;
    }
}
