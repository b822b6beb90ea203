/*
 * Shows the catalogue of features of one category in swipeable tabs and lets the user link
 * features to, or unlink them from, one record. onCreate sets the layout and calls loadExtras,
 * which reads the record id and feature type from the intent and looks up the record's key. Every
 * onResume then rebuilds the toolbar and a new pager from featureType. The public methods pass
 * recordId, recordKey and featureType to static FeatureLinkManager calls, so these three fields
 * must be loaded before any of them is used. getFeatureIcon is a static lookup from a feature id
 * to its drawable.
 */
package com.norralor.litho.android.activities;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.norralor.litho.android.adapters.FeaturePagerAdapter;
import com.norralor.litho.android.layouts.SlidingTabLayout;
import com.norralor.litho.model.Feature;
import com.bellerio.free.R;

import java.util.ArrayList;

public class FeaturesSelector extends BaseActivity{

	/**
	 * Intent extra key for the record's database id, read by loadExtras with getLong, so the
	 * starting intent must store a long under it.
	 */
	public static String recordIdKey = "MESSAGE_RECORD_ID_DB";
	/**
	 * Intent extra key for the feature category, read with getInt; only the values 1 to 4 are
	 * matched by the switches in setupToolbar and setupPager.
	 */
	public static String featureTypeKey = "MESSAGE_FEATURE_TYPE";

	/**
	 * Database id of the record being edited; used to look up recordKey and passed to link, unlink
	 * and getFeaturesByRecord.
	 */
	private long recordId;
	/**
	 * Key taken from the record that FeatureLinkManager.getRecord returns for recordId; link and
	 * getFeaturesByKey use it, while unlink uses only recordId.
	 */
	private long recordKey;
	/**
	 * Category from the intent, 1 to 4; it stays 0 if the intent has no extras, and 0 matches no
	 * case in either switch.
	 */
	private int featureType;

	private ViewPager pager;
	private FeaturePagerAdapter adapter;
	private SlidingTabLayout tabLayout;
	/**
	 * Set by setupPager from the string array for featureType; its length is the page count handed
	 * to the adapter.
	 */
	private CharSequence[] tabNames;
	
	/**
	 * Maps a feature id to its drawable, callable without an activity instance. Ids 1 to 72 and
	 * 160 to 161 give ic_structure drawables, 73 to 94 ic_fossil, 95 to 110 ic_accessory and 111
	 * to 159 ic_icnite. For example 74 returns ic_fossil_biv, while 0, negatives or anything above
	 * 161 match no case and return the default set below.
	 */
	public static int getFeatureIcon(int featureId){
		// Fallback returned for any id without its own case.
		int res = R.drawable.ic_action_bar;
		switch(featureId){
		case 1:
			res = R.drawable.ic_structure_almoha;
			break;
		case 2:
			res = R.drawable.ic_structure_calca;
			break;
		case 3:
			res = R.drawable.ic_structure_diqcla;
			break;
		case 4:
			res = R.drawable.ic_structure_dish;
			break;
		case 5:
			res = R.drawable.ic_structure_estcon;
			break;
		case 6:
			res = R.drawable.ic_structure_flama;
			break;
		case 7:
			res = R.drawable.ic_structure_fluised;
			break;
		case 8:
			res = R.drawable.ic_structure_licsed;
			break;
		case 9:
			res = R.drawable.ic_structure_slump;
			break;
		case 10:
			res = R.drawable.ic_structure_wel;
			break;
		case 11:
			res = R.drawable.ic_structure_flaser;
			break;
		case 12:
			res = R.drawable.ic_structure_lenti;
			break;
		case 13:
			res = R.drawable.ic_structure_ondulo;
			break;
		case 14:
			res = R.drawable.ic_structure_ritloft;
			break;
		case 15:
			res = R.drawable.ic_structure_ritmar;
			break;
		case 16:
			res = R.drawable.ic_structure_varves;
			break;
		case 17:
			res = R.drawable.ic_structure_estrias;
			break;
		case 18:
			res = R.drawable.ic_structure_herra;
			break;
		case 19:
			res = R.drawable.ic_structure_impac;
			break;
		case 20:
			res = R.drawable.ic_structure_mherra;
			break;
		case 21:
			res = R.drawable.ic_structure_salta;
			break;
		case 22:
			res = R.drawable.ic_structure_turbo;
			break;
		case 23:
			res = R.drawable.ic_structure_cruar;
			break;
		case 24:
			res = R.drawable.ic_structure_crusig;
			break;
		case 25:
			res = R.drawable.ic_structure_ctapla;
			break;
		case 26:
			res = R.drawable.ic_structure_ctrac;
			break;
		case 27:
			res = R.drawable.ic_structure_dfluar;
			break;
		case 28:
			res = R.drawable.ic_structure_diagas;
			break;
		case 29:
			res = R.drawable.ic_structure_diagba;
			break;
		case 30:
			res = R.drawable.ic_structure_ducagr;
			break;
		case 31:
			res = R.drawable.ic_structure_duesc;
			break;
		case 32:
			res = R.drawable.ic_structure_hcsa;
			break;
		case 33:
			res = R.drawable.ic_structure_hcsi;
			break;
		case 34:
			res = R.drawable.ic_structure_herrin;
			break;
		case 35:
			res = R.drawable.ic_structure_lamdif;
			break;
		case 36:
			res = R.drawable.ic_structure_lampar;
			break;
		case 37:
			res = R.drawable.ic_structure_lamtrun;
			break;
		case 38:
			res = R.drawable.ic_structure_linpar;
			break;
		case 39:
			res = R.drawable.ic_structure_masi;
			break;
		case 40:
			res = R.drawable.ic_structure_onadi;
			break;
		case 41:
			res = R.drawable.ic_structure_onback;
			break;
		case 42:
			res = R.drawable.ic_structure_oncorr;
			break;
		case 43:
			res = R.drawable.ic_structure_ondola;
			break;
		case 44:
			res = R.drawable.ic_structure_onesc;
			break;
		case 45:
			res = R.drawable.ic_structure_pinstr;
			break;
		case 46:
			res = R.drawable.ic_structure_stl;
			break;
		case 47:
			res = R.drawable.ic_structure_suprea;
			break;
		case 48:
			res = R.drawable.ic_structure_swash;
			break;
		case 49:
			res = R.drawable.ic_structure_acrlat;
			break;
		case 50:
			res = R.drawable.ic_structure_bolrod;
			break;
		case 51:
			res = R.drawable.ic_structure_charc;
			break;
		case 52:
			res = R.drawable.ic_structure_claarc;
			break;
		case 53:
			res = R.drawable.ic_structure_clapar;
			break;
		case 54:
			res = R.drawable.ic_structure_clasali;
			break;
		case 55:
			res = R.drawable.ic_structure_clasdis;
			break;
		case 56:
			res = R.drawable.ic_structure_corte;
			break;
		case 57:
			res = R.drawable.ic_structure_molcris;
			break;
		case 58:
			res = R.drawable.ic_structure_cunia;
			break;
		case 59:
			res = R.drawable.ic_structure_drop;
			break;
		case 60:
			res = R.drawable.ic_structure_ecreci;
			break;
		case 61:
			res = R.drawable.ic_structure_edecre;
			break;
		case 62:
			res = R.drawable.ic_structure_fflujo;
			break;
		case 63:
			res = R.drawable.ic_structure_imbri;
			break;
		case 64:
			res = R.drawable.ic_structure_palsue;
			break;
		case 65:
			res = R.drawable.ic_structure_grides;
			break;
		case 66:
			res = R.drawable.ic_structure_igraded;
			break;
		case 67:
			res = R.drawable.ic_structure_venti;
			break;
		case 68:
			res = R.drawable.ic_structure_sabk;
			break;
		case 69:
			res = R.drawable.ic_structure_silex;
			break;
		case 70:
			res = R.drawable.ic_structure_ngraded;
			break;
		case 71:
			res = R.drawable.ic_structure_muntos;
			break;
		case 72:
			res = R.drawable.ic_structure_siner;
			break;
		// Ids from 73 on switch from structure drawables to fossil drawables.
		case 73:
			res = R.drawable.ic_fossil_amo;
			break;
		case 74:
			res = R.drawable.ic_fossil_biv;
			break;
		case 75:
			res = R.drawable.ic_fossil_bra;
			break;
		case 76:
			res = R.drawable.ic_fossil_col;
			break;
		case 77:
			res = R.drawable.ic_fossil_cri;
			break;
		case 78:
			res = R.drawable.ic_fossil_equ;
			break;
		case 79:
			res = R.drawable.ic_fossil_esc;
			break;
		case 80:
			res = R.drawable.ic_fossil_est;
			break;
		case 81:
			res = R.drawable.ic_fossil_for;
			break;
		case 82:
			res = R.drawable.ic_fossil_gas;
			break;
		case 83:
			res = R.drawable.ic_fossil_hoj;
			break;
		case 84:
			res = R.drawable.ic_fossil_ind;
			break;
		case 85:
			res = R.drawable.ic_fossil_pec;
			break;
		case 86:
			res = R.drawable.ic_fossil_rai;
			break;
		case 87:
			res = R.drawable.ic_fossil_sol;
			break;
		case 88:
			res = R.drawable.ic_fossil_tal;
			break;
		case 89:
			res = R.drawable.ic_fossil_tro;
			break;
		case 90:
			res = R.drawable.ic_fossil_val;
			break;
		case 91:
			res = R.drawable.ic_fossil_veg;
			break;
		case 92:
			res = R.drawable.ic_fossil_ver;
			break;
		case 93:
			res = R.drawable.ic_fossil_vpe;
			break;
		case 94:
			res = R.drawable.ic_fossil_cru;
			break;
		// Ids 95 to 110 map to accessory drawables.
		case 95:
			res = R.drawable.ic_accessory_bitum;
			break;
		case 96:
			res = R.drawable.ic_accessory_cono;
			break;
		case 97:
			res = R.drawable.ic_accessory_denmang;
			break;
		case 98:
			res = R.drawable.ic_accessory_estilo;
			break;
		case 99:
			res = R.drawable.ic_accessory_glauco;
			break;
		case 100:
			res = R.drawable.ic_accessory_micas;
			break;
		case 101:
			res = R.drawable.ic_accessory_microf;
			break;
		case 102:
			res = R.drawable.ic_accessory_motox;
			break;
		case 103:
			res = R.drawable.ic_accessory_nodcal;
			break;
		case 104:
			res = R.drawable.ic_accessory_nodside;
			break;
		case 105:
			res = R.drawable.ic_accessory_oolitas;
			break;
		case 106:
			res = R.drawable.ic_accessory_oxidos;
			break;
		case 107:
			res = R.drawable.ic_accessory_pirita;
			break;
		case 108:
			res = R.drawable.ic_accessory_septa;
			break;
		case 109:
			res = R.drawable.ic_accessory_venillas;
			break;
		case 110:
			res = R.drawable.ic_accessory_molcris;
			break;
		// Ids 111 to 159 map to icnite drawables.
		case 111:
			res = R.drawable.ic_icnite_a;
			break;
		case 112:
			res = R.drawable.ic_icnite_ar;
			break;
		case 113:
			res = R.drawable.ic_icnite_as;
			break;
		case 114:
			res = R.drawable.ic_icnite_at;
			break;
		case 115:
			res = R.drawable.ic_icnite_au;
			break;
		case 116:
			res = R.drawable.ic_icnite_be;
			break;
		case 117:
			res = R.drawable.ic_icnite_ch;
			break;
		case 118:
			res = R.drawable.ic_icnite_co;
			break;
		case 119:
			res = R.drawable.ic_icnite_cr;
			break;
		case 120:
			res = R.drawable.ic_icnite_cs;
			break;
		case 121:
			res = R.drawable.ic_icnite_cy;
			break;
		case 122:
			res = R.drawable.ic_icnite_di;
			break;
		case 123:
			res = R.drawable.ic_icnite_dp;
			break;
		case 124:
			res = R.drawable.ic_icnite_em;
			break;
		case 125:
			res = R.drawable.ic_icnite_gl;
			break;
		case 126:
			res = R.drawable.ic_icnite_gp;
			break;
		case 127:
			res = R.drawable.ic_icnite_gy;
			break;
		case 128:
			res = R.drawable.ic_icnite_he;
			break;
		case 129:
			res = R.drawable.ic_icnite_lh;
			break;
		case 130:
			res = R.drawable.ic_icnite_lo;
			break;
		case 131:
			res = R.drawable.ic_icnite_ma;
			break;
		case 132:
			res = R.drawable.ic_icnite_ne;
			break;
		case 133:
			res = R.drawable.ic_icnite_on;
			break;
		case 134:
			res = R.drawable.ic_icnite_op;
			break;
		case 135:
			res = R.drawable.ic_icnite_pal;
			break;
		case 136:
			res = R.drawable.ic_icnite_pa;
			break;
		case 137:
			res = R.drawable.ic_icnite_pe;
			break;
		case 138:
			res = R.drawable.ic_icnite_ph;
			break;
		case 139:
			res = R.drawable.ic_icnite_pl;
			break;
		case 140:
			res = R.drawable.ic_icnite_ps;
			break;
		case 141:
			res = R.drawable.ic_icnite_py;
			break;
		case 142:
			res = R.drawable.ic_icnite_rh;
			break;
		case 143:
			res = R.drawable.ic_icnite_ro;
			break;
		case 144:
			res = R.drawable.ic_icnite_ru;
			break;
		case 145:
			res = R.drawable.ic_icnite_sb;
			break;
		case 146:
			res = R.drawable.ic_icnite_sc;
			break;
		case 147:
			res = R.drawable.ic_icnite_se;
			break;
		case 148:
			res = R.drawable.ic_icnite_sf;
			break;
		case 149:
			res = R.drawable.ic_icnite_sk;
			break;
		case 150:
			res = R.drawable.ic_icnite_sp;
			break;
		case 151:
			res = R.drawable.ic_icnite_sy;
			break;
		case 152:
			res = R.drawable.ic_icnite_te;
			break;
		case 153:
			res = R.drawable.ic_icnite_th;
			break;
		case 154:
			res = R.drawable.ic_icnite_tr;
			break;
		case 155:
			res = R.drawable.ic_icnite_uu;
			break;
		case 156:
			res = R.drawable.ic_icnite_ve;
			break;
		case 157:
			res = R.drawable.ic_icnite_zo;
			break;
		case 158:
			res = R.drawable.ic_icnite_vt_trace;
			break;
		case 159:
			res = R.drawable.ic_icnite_hz_trace;
			break;
		// The last two ids return to structure drawables, after the icnite block.
		case 160:
			res = R.drawable.ic_structure_mud_ripples;
			break;
		case 161:
			res = R.drawable.ic_structure_beef_mode_5;
			break;
		}
			
		return res;
	}

	/**
	 * Sets the title for featureType, hides the subtitle and installs a menu whose done action
	 * closes the activity; looks up views by id, so it needs the layout set in onCreate.
	 */
	private void setupToolbar(){		
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		TextView title = (TextView) findViewById(R.id.toolbar_title);
		// No default case, so a type outside 1 to 4 leaves the title text as the layout defines
		// it.
		switch(featureType){
		case 1:
			title.setText(getResources().getString(R.string.title_activity_feature_selector_structures));
			break;
		case 2:
			title.setText(getResources().getString(R.string.title_activity_feature_selector_fossils));
			break;
		case 3:
			title.setText(getResources().getString(R.string.title_activity_feature_selector_accessories));
			break;
		case 4:
			title.setText(getResources().getString(R.string.title_activity_feature_selector_traces));
			break;
		}
		
		TextView subtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        subtitle.setVisibility(View.GONE);
		
		// The same menu is used for every feature type. Each resume runs this again, so the menu
		// of the last resume is cleared first.
		toolbar.getMenu().clear();
		toolbar.inflateMenu(R.menu.menu_structures_selector);
		toolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				// Only the done item is acted on, but true is returned for every item, so each
				// click counts as handled.
				switch(item.getItemId()){
				case R.id.action_done_toolbar_top:
					closeSelector();
					break;
				}
				return true;
			}
		});
	}
	
	/**
	 * Picks the tab titles for featureType and binds a new adapter and the tab strip to the pager;
	 * it runs on every resume, so each resume builds a fresh adapter.
	 */
	private void setupPager(){
		switch(featureType){
		case 1:
			tabNames = getResources().getStringArray(R.array.tab_names_structure_selector);
			break;
		case 2:
			tabNames = getResources().getStringArray(R.array.tab_names_fossils_selector);
			break;
		case 3:
			tabNames = getResources().getStringArray(R.array.tab_names_accesories_selector);
			break;
		case 4:
			tabNames = getResources().getStringArray(R.array.tab_names_traces_selector);
			break;
		}
		
		// The page count passed is the number of tab titles, so adding a title to the string array
		// adds a page.
		adapter = new FeaturePagerAdapter(
				getSupportFragmentManager(), tabNames, tabNames.length);

		pager = (ViewPager) findViewById(R.id.pager_structure_selector);
		pager.setAdapter(adapter);
		tabLayout = (SlidingTabLayout) findViewById(R.id.tabs_structure_selector);
		tabLayout.setDistributeEvenly(false);
		tabLayout.setCustomTabColorizer(new SlidingTabLayout.TabColorizer() {

			@Override
			public int getIndicatorColor(int position) {
				// The indicator colour ignores position, so every tab uses the same colour.
				return getResources().getColor(R.color.selectorTab);
			}
		});

		// Runs after setAdapter, so the pager already has its adapter when the tab strip is bound
		// to it.
		tabLayout.setViewPager(pager);
	}
	
	/**
	 * Only finishes the activity; nothing is saved here because linkUp and linkDown hand each
	 * change to FeatureLinkManager when it happens.
	 */
	private void closeSelector(){
        finish();
	}	
	
	/**
	 * Links the feature with id fRecordId to the current record, passing both the record id and
	 * its key, and logs both ids first.
	 */
	public void linkUp(long fRecordId){
		Log.d("Activity link Up ","Record " + Long.toString(recordId) + " Feature " + Long.toString(fRecordId));
		FeatureLinkManager.linkFeature(recordId, recordKey, fRecordId);
	}
	
	/**
	 * Removes the link between the current record and fRecordId; unlike linkUp, only the record id
	 * is passed.
	 */
	public void linkDown(long fRecordId){
		Log.d("Activity link down ","Record " + Long.toString(recordId) + " Feature " + Long.toString(fRecordId));
		FeatureLinkManager.unlinkFeature(recordId, fRecordId);
	}
	
	/**
	 * Returns the catalogue features of the current category for the tab at position, as
	 * FeatureLinkManager groups them.
	 */
	public ArrayList<Feature> getFeaturesAt(int position){
		return FeatureLinkManager.getFeaturesAt(featureType, position);
	}
	
	/**
	 * Features for the current category looked up through recordKey rather than recordId.
	 */
	public ArrayList<Feature> getLinkedFeatures(){
		return FeatureLinkManager.getFeaturesByKey(recordKey, featureType);
	}
	
	/**
	 * Features for the current category looked up through recordId.
	 */
	public ArrayList<Feature> getRecordFeatures(){
		return FeatureLinkManager.getFeaturesByRecord(recordId, featureType);
	}
	
	/**
	 * Fills recordId, recordKey and featureType from the intent; the id must be read first because
	 * the key is derived from it. With no extras all three keep their values, which are 0 on first
	 * call.
	 */
	private void loadExtras(){
		Bundle extras = getIntent().getExtras();
		if(extras!=null){	
			recordId = extras.getLong(recordIdKey);
			// getRecord's result is used without a check, so the id from the intent is expected to
			// match a stored record.
			recordKey = FeatureLinkManager.getRecord(recordId).getRecordKey();
			featureType = extras.getInt(featureTypeKey);
		}
	}
	
	/**
	 * Android calls this only for configuration changes the activity is declared to handle itself;
	 * both orientation branches re-read the extras, and other orientation values do nothing extra.
	 * The pager and toolbar are not rebuilt here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(newConfig.orientation==Configuration.ORIENTATION_LANDSCAPE){
			loadExtras();
		}else if(newConfig.orientation==Configuration.ORIENTATION_PORTRAIT){
			loadExtras();
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before onResume, since setupToolbar and setupPager look up views
		// in it.
		setContentView(R.layout.activity_features_selector);
		loadExtras();
	}
	
	private void clearState(){
    	
    }

	@Override
	protected void onPause() {
		super.onPause();
		clearState();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Toolbar and pager are built here rather than in onCreate, so both reflect featureType
		// each time the activity returns to the foreground.
		setupToolbar();
		setupPager();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
}
