/*
 * Lets the user pick a lithology for one of the three lithology slots of a depth record. The
 * intent supplies the record id and the slot number. onResume builds the toolbar and a tabbed
 * ViewPager whose adapter receives this activity, and the activity offers loadLithologies and
 * loadLithologiesForRecord to fill the pages. selectLithology writes the chosen id into the chosen
 * slot, saves the record through featureLinkManager and finishes. lithologyIconRes maps a
 * lithology type number to its drawable.
 */
package com.norralor.litho.android.activities;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;

import com.norralor.litho.android.adapters.LithologyPagerAdapter;
import com.norralor.litho.android.layouts.SlidingTabLayout;
import com.norralor.litho.model.DepthRecord;
import com.norralor.litho.model.Lithology;
import com.bellerio.free.R;

import java.util.ArrayList;

/**
 * Main activity to select a particular lithology
 * @see ViewPager
 * @see SlidingTabLayout
 * @see LithologyPagerAdapter
 *
 */
public class LithologySelector extends BaseActivity {
    /**
     * Intent extra keys that callers must use; the order value picks slot 1, 2 or 3 of the record.
     */
    public static String recordIdKey = "com.norralor.litho.android.activities.LithologySelector.MESSAGE_RECORD_ID_DB",
            lithologyOrderKey = "com.norralor.litho.android.activities.LithologySelector.MESSAGE_LITHOLOGY_ORDER";

    /**
     * Both stay 0 when the intent has no extras, and an order of 0 makes selectLithology save the
     * record unchanged.
     */
    private long recordId;
    private int lithologyOrder;

    private SlidingTabLayout tabLayout;
    private ViewPager pager;
    private LithologyPagerAdapter pagerAdapter;
    private CharSequence[] tabNames;

    /**
     * Types 1 to 46 map to the icon of the same number. default shares case 1, so 0, negative
     * values and anything above 46 (e.g. 47) get icon 1.
     */
    public static int lithologyIconRes(int litoType){
        switch(litoType){
            default:
            case 1:
                return R.drawable.ic_lithology_1;
            case 2:
                return R.drawable.ic_lithology_2;
            case 3:
                return R.drawable.ic_lithology_3;
            case 4:
                return R.drawable.ic_lithology_4;
            case 5:
                return R.drawable.ic_lithology_5;
            case 6:
                return R.drawable.ic_lithology_6;
            case 7:
                return R.drawable.ic_lithology_7;
            case 8:
                return R.drawable.ic_lithology_8;
            case 9:
                return R.drawable.ic_lithology_9;
            case 10:
                return R.drawable.ic_lithology_10;
            case 11:
                return R.drawable.ic_lithology_11;
            case 12:
                return R.drawable.ic_lithology_12;
            case 13:
                return R.drawable.ic_lithology_13;
            case 14:
                return R.drawable.ic_lithology_14;
            case 15:
                return R.drawable.ic_lithology_15;
            case 16:
                return R.drawable.ic_lithology_16;
            case 17:
                return R.drawable.ic_lithology_17;
            case 18:
                return R.drawable.ic_lithology_18;
            case 19:
                return R.drawable.ic_lithology_19;
            case 20:
                return R.drawable.ic_lithology_20;
            case 21:
                return R.drawable.ic_lithology_21;
            case 22:
                return R.drawable.ic_lithology_22;
            case 23:
                return R.drawable.ic_lithology_23;
            case 24:
                return R.drawable.ic_lithology_24;
            case 25:
                return R.drawable.ic_lithology_25;
            case 26:
                return R.drawable.ic_lithology_26;
            case 27:
                return R.drawable.ic_lithology_27;
            case 28:
                return R.drawable.ic_lithology_28;
            case 29:
                return R.drawable.ic_lithology_29;
            case 30:
                return R.drawable.ic_lithology_30;
            case 31:
                return R.drawable.ic_lithology_31;
            case 32:
                return R.drawable.ic_lithology_32;
            case 33:
                return R.drawable.ic_lithology_33;
            case 34:
                return R.drawable.ic_lithology_34;
            case 35:
                return R.drawable.ic_lithology_35;
            case 36:
                return R.drawable.ic_lithology_36;
            case 37:
                return R.drawable.ic_lithology_37;
            case 38:
                return R.drawable.ic_lithology_38;
            case 39:
                return R.drawable.ic_lithology_39;
            case 40:
                return R.drawable.ic_lithology_40;
            case 41:
                return R.drawable.ic_lithology_41;
            case 42:
                return R.drawable.ic_lithology_42;
            case 43:
                return R.drawable.ic_lithology_43;
            case 44:
                return R.drawable.ic_lithology_44;
            case 45:
                return R.drawable.ic_lithology_45;
            case 46:
                return R.drawable.ic_lithology_46;
        }
    }

    /**
     * Without extras both fields keep their current values, which are 0 on a fresh instance.
     */
    private void readIntentExtras(){
        Intent actualIntent = getIntent();
        Bundle extras = actualIntent.getExtras();
        if (extras == null) {

        } else {
            //Save the received parameters
            recordId = extras.getLong(recordIdKey);
            lithologyOrder = extras.getInt(lithologyOrderKey);
        }
    }

    private void setupToolbar(){
        Toolbar toolbarTop = (Toolbar)findViewById(R.id.toolbar_top_lihology_chooser);
        toolbarTop.setNavigationIcon(R.drawable.ic_action_bar);
        toolbarTop.setTitle(getResources().getString(R.string.title_activity_lithology_selector));
    }

    /**
     * Creates a new adapter and looks the views up again on every resume. The tab count is the
     * length of tab_names_lithology_selector, and every tab's indicator gets the same selectorTab
     * color.
     */
    private void setupPager(){
        tabNames = getResources().getStringArray(R.array.tab_names_lithology_selector);
        pagerAdapter = new LithologyPagerAdapter(this, getSupportFragmentManager(), tabNames, tabNames.length);
        pager = (ViewPager)findViewById(R.id.pager_lithology_selector);
        pager.setAdapter(pagerAdapter);

        tabLayout = (SlidingTabLayout)findViewById(R.id.tabs_lithology_selector);
        tabLayout.setDistributeEvenly(false);
        tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {
            @Override
            public int getIndicatorColor(int position) {
                return getResources().getColor(R.color.selectorTab);
            }
        });
        tabLayout.setViewPager(pager);
    }

    /**
     * Called when the selected lithology changed
     * @param selectedLithology lithology id
     */
    public void selectLithology(int selectedLithology){
        //Update registry
        DepthRecord tempRecord = featureLinkManager.getRecord(recordId);
        // Slots other than 1 to 3 leave the record as loaded, but it is still saved and the
        // activity still closes.
        switch(lithologyOrder){
            case 1:
                tempRecord.setFirstLithology(selectedLithology);
                break;
            case 2:
                tempRecord.setSecondLithology(selectedLithology);
                break;
            case 3:
                tempRecord.setThirdLithology(selectedLithology);
                break;
            default:
                break;
        }
        //Update db
        featureLinkManager.updateRecord(tempRecord);
        //Close the SelectLithologies activity
        finish();
    }

    /**
     * Called by the fragments to load and display arrays of choosible lithologies
     * @param mode list to load
     * @return List of lithologies
     */
    public ArrayList<Lithology> loadLithologies(int mode){
        return featureLinkManager.getLithologies(mode);
    }

    public ArrayList<Lithology> loadLithologiesForRecord(){

        // Finds the record's task first, so the list holds the lithologies stored for that task
        // rather than a general catalogue.
        long taskId = featureLinkManager.getRecord(recordId).getTaskId();
        return featureLinkManager.getTaskLithologies(taskId);
    }
    /**
     * Invoked when device orientation changed
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig){
        // Android calls this only for changes the activity declares it handles itself, in which
        // case it is not recreated; for both orientations the extras are simply read again from
        // the same intent.
        super.onConfigurationChanged(newConfig);
        if  (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE){
            //Landscape
            readIntentExtras();
        } else if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT){
            //Portrait
            readIntentExtras();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lithology_selector);

        // The toolbar and pager are not built here; onResume builds them.
        readIntentExtras();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume(){
        super.onResume();
        // Runs on every resume, so returning to the activity replaces the adapter and its pages.
        setupToolbar();
        setupPager();
    }

}
