/*
 * Shows a list of Feature records as square icon textures tiled row by row inside a fixed-width
 * strip spanning a depth interval, and marks the strip with a red boxed plus when the tiles run
 * out of space. The constructor loads one texture per feature through getLibGDXTexturePath, which
 * maps a numeric catalog id to an image file name. Each frame, renderSprites recomputes pixel
 * geometry from the Painter, tiles the textures and records whether all of them fit. renderShapes
 * then reads that geometry and flag, so it depends on renderSprites having run first. dispose
 * frees the loaded textures.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.model.Feature;
import com.bellerio.master.painter.Painter;

import java.util.ArrayList;

public class GameFeature extends AbstractGameObject {
    /**
     * Strip width as a percent of screen width; calculatePositions uses it both for the strip span
     * and for the icon size, so changing it rescales the icons too.
     */
    public final static int PREFERRED_PERCENTAGE_WIDTH = 20;
    /**
     * Length of one plus arm on each side of its centre, as a percent of strip width rather than
     * screen width; a 200 pixel strip gives 8 pixel arms and a 16 pixel box.
     */
    private final static int HALF_PLUS_LENGTH_PERCENT = 4;
    /**
     * The icon side is the strip width divided by this, so the strip holds this many columns; a
     * wider strip grows the icons rather than adding columns.
     */
    private final static int FEATURES_PER_ROW = 3;
    /**
     * Shared by every GameFeature: the left edge offset in screen percents, added to the Painter's
     * ruler offset; it stays 0 until setInitialWidthPercentage is called.
     */
    private static int initialWidthPercentage;
    private ArrayList<Feature> featureList;
    /**
     * Set by renderSprites and read by renderShapes. It starts false, so a renderShapes call
     * before any renderSprites draws the marker with all geometry at 0, which collapses it to a
     * point.
     */
    private boolean wereAllFeaturesDrawn;
    private int featureSidePixels;
    private int basePosition;
    private int topPosition;
    /**
     * Parallel to featureList: index i holds the texture loaded for feature i, so renderSprites
     * draws features in list order; each feature gets its own Texture even when ids repeat.
     */
    private ArrayList<Texture> textureList = new ArrayList<>();
    private int totalWidth;
    private int totalHeight;
    /**
     * Grid columns and rows that fit; both come from integer division, so partial icons are never
     * drawn.
     */
    private int numberFeaturesWidth;
    private int numberFeaturesHeight;
    private int screenWidthPixels;

    public GameFeature(Painter parent, ArrayList<Feature> featureList, float baseDepth, float topDepth) {
        super(parent);
        this.featureList = featureList;

        this.baseDepth = baseDepth;
        this.topDepth = topDepth;

        // Textures are created here, once per object, and live until dispose; creating a libGDX
        // Texture needs the graphics context, so construction must happen where textures can be
        // made.
        loadTextures();
        wereAllFeaturesDrawn = false;
    }

    private void loadTextures() {
        for (Feature feature : featureList) {
            // getIdDbCatalog is cast to int, which truncates any fraction, then mapped to a file
            // name resolved against internal assets; an id with no case still loads the default
            // image.
            final Texture texture = new Texture(Gdx.files.internal(getLibGDXTexturePath((int)feature.getIdDbCatalog())));

            textureList.add(texture);
        }
    }

    private void calculatePositions() {
        final int screenWidth = parent.getWidthPixels();
        final float screenBaseDepth = parent.getScreenBaseDepth();
        final float scaleRuler = parent.getScaleRuler();

        final int leftPositionRulerPercent = parent.getLeftPositionRulerPercent();

        // Left and right are each rounded down from their own percent sum, so totalWidth can
        // differ by a pixel from preferredWidth below. Example: width 1000, start 50 and ruler
        // offset 10 give left 600 and right 800.
        final int leftTotalPixels = (initialWidthPercentage + leftPositionRulerPercent) * screenWidth / 100;
        final int rightTotalPixels = (initialWidthPercentage + leftPositionRulerPercent + PREFERRED_PERCENTAGE_WIDTH) * screenWidth / 100;

        leftPositionPixels = leftTotalPixels;
        rightPositionPixels = rightTotalPixels;

        // Depth maps to y by subtracting the screen base depth and scaling: base 12, screen base
        // 10 and scale 5 give y 10. With a positive scale, totalHeight is negative when topDepth
        // is less than baseDepth, and then no rows are drawn.
        basePosition = (int)((baseDepth - screenBaseDepth) * scaleRuler);
        topPosition = (int)((topDepth - screenBaseDepth) * scaleRuler);

        totalWidth = rightPositionPixels - leftPositionPixels;
        totalHeight = topPosition - basePosition;

        final int preferredWidth = PREFERRED_PERCENTAGE_WIDTH * screenWidth / 100;
        // A 200 pixel preferred width gives an icon side of 66, so a 200 pixel strip holds 200 /
        // 66 = 3 columns and a 150 pixel tall interval holds 2 rows, six slots in all.
        featureSidePixels = preferredWidth / FEATURES_PER_ROW;

        numberFeaturesWidth = totalWidth / featureSidePixels;
        numberFeaturesHeight = totalHeight / featureSidePixels;
    }

    @Override
    public void renderSprites(SpriteBatch spriteBatch) {
        calculatePositions();

        // Counts every grid slot visited, including slots past the end of the list, so after the
        // loops it equals rows times columns.
        int featurePosition = 0;

        // draw as long we have space
        for (int h = 0; h < numberFeaturesHeight; h++) {
            // Rows go upward from basePosition and columns rightward from the left edge, so
            // feature i lands at row i / columns and column i % columns.
            for (int w = 0; w < numberFeaturesWidth; w++) {

                // Slots beyond the list are skipped but still counted, which keeps the index equal
                // to the slot count for the overflow test below.
                if (featurePosition < textureList.size()) {
                    final Texture texture = textureList.get(featurePosition);

                    spriteBatch.draw(texture, leftPositionPixels + w * featureSidePixels, basePosition + h * featureSidePixels, featureSidePixels, featureSidePixels);
                }

                featurePosition++;
            }
        }

        // With six slots, six features all fit, while seven leave one undrawn and turn on the red
        // marker. An empty list always counts as all drawn, because zero slots already reach its
        // size.
        if (featurePosition >= textureList.size()) {
            wereAllFeaturesDrawn = true;
        } else {
            wereAllFeaturesDrawn = false;
        }
    }

    @Override
    public void renderShapes(ShapeRenderer shapeRenderer) {
        // Only overflow draws anything here, using the geometry renderSprites computed last, so a
        // resize between the two calls leaves the marker at the old position.
        if (!wereAllFeaturesDrawn) {
            shapeRenderer.setColor(Color.RED);

            // Integer arithmetic: a 200 pixel strip gives sideLength 8, and strips under 25 pixels
            // give 0, which shrinks the marker to a point.
            final int sideLength = totalWidth * HALF_PLUS_LENGTH_PERCENT / 100;

            // The horizontal arm runs from 2 * sideLength left of the right edge up to the edge,
            // sideLength below topPosition; with sideLength 8 and right edge 800 that is x 784 to
            // 800.
            shapeRenderer.line(rightPositionPixels - 2 * sideLength, topPosition - sideLength, rightPositionPixels, topPosition - sideLength);

            // The vertical arm crosses it at the right edge minus sideLength and runs from
            // topPosition down by 2 * sideLength, forming a plus centred in the corner box.
            shapeRenderer.line(rightPositionPixels - sideLength, topPosition, rightPositionPixels - sideLength, topPosition - 2 * sideLength);

            // Negative width and height make the box extend left and down from the top-right
            // corner, enclosing the plus in a square of side 2 * sideLength.
            shapeRenderer.rect(rightPositionPixels, topPosition, -2 * sideLength, -2 * sideLength);
        }
    }

    @Override
    public void dispose() {
        // Frees every texture loaded in the constructor; the list is not cleared, so rendering
        // after dispose would draw released textures.
        for (Texture texture : textureList) {
            texture.dispose();
        }
    }

    /**
     * Applies to all GameFeature objects at once, including ones already built, since
     * calculatePositions reads it every frame.
     */
    public static void setInitialWidthPercentage(int initialWidthPercentage) {
        GameFeature.initialWidthPercentage = initialWidthPercentage;
    }
    /**
     * Maps a catalog id to an image file name relative to the internal assets folder. Ids 1 to 161
     * each have their own case, and any other value, including 0 and negatives, gets the default.
     */
    public static String getLibGDXTexturePath(int idDbCatalog) {
        String libGDXTexturePath;

        switch (idDbCatalog) {
            // Cases 1 to 72 return ic_structure_ names, each a different file.
            case 1:
                libGDXTexturePath = "ic_structure_almoha.png";
                break;
            case 2:
                libGDXTexturePath = "ic_structure_calca.png";
                break;
            case 3:
                libGDXTexturePath = "ic_structure_diqcla.png";
                break;
            case 4:
                libGDXTexturePath = "ic_structure_dish.png";
                break;
            case 5:
                libGDXTexturePath = "ic_structure_estcon.png";
                break;
            case 6:
                libGDXTexturePath = "ic_structure_flama.png";
                break;
            case 7:
                libGDXTexturePath = "ic_structure_fluised.png";
                break;
            case 8:
                libGDXTexturePath = "ic_structure_licsed.png";
                break;
            case 9:
                libGDXTexturePath = "ic_structure_slump.png";
                break;
            case 10:
                libGDXTexturePath = "ic_structure_wel.png";
                break;
            case 11:
                libGDXTexturePath = "ic_structure_flaser.png";
                break;
            case 12:
                libGDXTexturePath = "ic_structure_lenti.png";
                break;
            case 13:
                libGDXTexturePath = "ic_structure_ondulo.png";
                break;
            case 14:
                libGDXTexturePath = "ic_structure_ritloft.png";
                break;
            case 15:
                libGDXTexturePath = "ic_structure_ritmar.png";
                break;
            case 16:
                libGDXTexturePath = "ic_structure_varves.png";
                break;
            case 17:
                libGDXTexturePath = "ic_structure_estrias.png";
                break;
            case 18:
                libGDXTexturePath = "ic_structure_herra.png";
                break;
            case 19:
                libGDXTexturePath = "ic_structure_impac.png";
                break;
            case 20:
                libGDXTexturePath = "ic_structure_mherra.png";
                break;
            case 21:
                libGDXTexturePath = "ic_structure_salta.png";
                break;
            case 22:
                libGDXTexturePath = "ic_structure_turbo.png";
                break;
            case 23:
                libGDXTexturePath = "ic_structure_cruar.png";
                break;
            case 24:
                libGDXTexturePath = "ic_structure_crusig.png";
                break;
            case 25:
                libGDXTexturePath = "ic_structure_ctapla.png";
                break;
            case 26:
                libGDXTexturePath = "ic_structure_ctrac.png";
                break;
            case 27:
                libGDXTexturePath = "ic_structure_dfluar.png";
                break;
            case 28:
                libGDXTexturePath = "ic_structure_diagas.png";
                break;
            case 29:
                libGDXTexturePath = "ic_structure_diagba.png";
                break;
            case 30:
                libGDXTexturePath = "ic_structure_ducagr.png";
                break;
            case 31:
                libGDXTexturePath = "ic_structure_duesc.png";
                break;
            case 32:
                libGDXTexturePath = "ic_structure_hcsa.png";
                break;
            case 33:
                libGDXTexturePath = "ic_structure_hcsi.png";
                break;
            case 34:
                libGDXTexturePath = "ic_structure_herrin.png";
                break;
            case 35:
                libGDXTexturePath = "ic_structure_lamdif.png";
                break;
            case 36:
                libGDXTexturePath = "ic_structure_lampar.png";
                break;
            case 37:
                libGDXTexturePath = "ic_structure_lamtrun.png";
                break;
            case 38:
                libGDXTexturePath = "ic_structure_linpar.png";
                break;
            case 39:
                libGDXTexturePath = "ic_structure_masi.png";
                break;
            case 40:
                libGDXTexturePath = "ic_structure_onadi.png";
                break;
            case 41:
                libGDXTexturePath = "ic_structure_onback.png";
                break;
            case 42:
                libGDXTexturePath = "ic_structure_oncorr.png";
                break;
            case 43:
                libGDXTexturePath = "ic_structure_ondola.png";
                break;
            case 44:
                libGDXTexturePath = "ic_structure_onesc.png";
                break;
            case 45:
                libGDXTexturePath = "ic_structure_pinstr.png";
                break;
            case 46:
                libGDXTexturePath = "ic_structure_stl.png";
                break;
            case 47:
                libGDXTexturePath = "ic_structure_suprea.png";
                break;
            case 48:
                libGDXTexturePath = "ic_structure_swash.png";
                break;
            case 49:
                libGDXTexturePath = "ic_structure_acrlat.png";
                break;
            case 50:
                libGDXTexturePath = "ic_structure_bolrod.png";
                break;
            case 51:
                libGDXTexturePath = "ic_structure_charc.png";
                break;
            case 52:
                libGDXTexturePath = "ic_structure_claarc.png";
                break;
            case 53:
                libGDXTexturePath = "ic_structure_clapar.png";
                break;
            case 54:
                libGDXTexturePath = "ic_structure_clasali.png";
                break;
            case 55:
                libGDXTexturePath = "ic_structure_clasdis.png";
                break;
            case 56:
                libGDXTexturePath = "ic_structure_corte.png";
                break;
            // Id 57 uses the molcris suffix with the ic_structure_ prefix, while id 110 uses the
            // same suffix with ic_accessory_, so the two load different files.
            case 57:
                libGDXTexturePath = "ic_structure_molcris.png";
                break;
            case 58:
                libGDXTexturePath = "ic_structure_cunia.png";
                break;
            case 59:
                libGDXTexturePath = "ic_structure_drop.png";
                break;
            case 60:
                libGDXTexturePath = "ic_structure_ecreci.png";
                break;
            case 61:
                libGDXTexturePath = "ic_structure_edecre.png";
                break;
            case 62:
                libGDXTexturePath = "ic_structure_fflujo.png";
                break;
            case 63:
                libGDXTexturePath = "ic_structure_imbri.png";
                break;
            case 64:
                libGDXTexturePath = "ic_structure_palsue.png";
                break;
            case 65:
                libGDXTexturePath = "ic_structure_grides.png";
                break;
            case 66:
                libGDXTexturePath = "ic_structure_igraded.png";
                break;
            case 67:
                libGDXTexturePath = "ic_structure_venti.png";
                break;
            case 68:
                libGDXTexturePath = "ic_structure_sabk.png";
                break;
            case 69:
                libGDXTexturePath = "ic_structure_silex.png";
                break;
            case 70:
                libGDXTexturePath = "ic_structure_ngraded.png";
                break;
            case 71:
                libGDXTexturePath = "ic_structure_muntos.png";
                break;
            case 72:
                libGDXTexturePath = "ic_structure_siner.png";
                break;
            // Cases 73 to 94 return ic_fossil_ names.
            case 73:
                libGDXTexturePath = "ic_fossil_amo.png";
                break;
            case 74:
                libGDXTexturePath = "ic_fossil_biv.png";
                break;
            case 75:
                libGDXTexturePath = "ic_fossil_bra.png";
                break;
            case 76:
                libGDXTexturePath = "ic_fossil_col.png";
                break;
            case 77:
                libGDXTexturePath = "ic_fossil_cri.png";
                break;
            case 78:
                libGDXTexturePath = "ic_fossil_equ.png";
                break;
            case 79:
                libGDXTexturePath = "ic_fossil_esc.png";
                break;
            case 80:
                libGDXTexturePath = "ic_fossil_est.png";
                break;
            case 81:
                libGDXTexturePath = "ic_fossil_for.png";
                break;
            case 82:
                libGDXTexturePath = "ic_fossil_gas.png";
                break;
            case 83:
                libGDXTexturePath = "ic_fossil_hoj.png";
                break;
            case 84:
                libGDXTexturePath = "ic_fossil_ind.png";
                break;
            case 85:
                libGDXTexturePath = "ic_fossil_pec.png";
                break;
            case 86:
                libGDXTexturePath = "ic_fossil_rai.png";
                break;
            case 87:
                libGDXTexturePath = "ic_fossil_sol.png";
                break;
            case 88:
                libGDXTexturePath = "ic_fossil_tal.png";
                break;
            case 89:
                libGDXTexturePath = "ic_fossil_tro.png";
                break;
            case 90:
                libGDXTexturePath = "ic_fossil_val.png";
                break;
            case 91:
                libGDXTexturePath = "ic_fossil_veg.png";
                break;
            case 92:
                libGDXTexturePath = "ic_fossil_ver.png";
                break;
            case 93:
                libGDXTexturePath = "ic_fossil_vpe.png";
                break;
            case 94:
                libGDXTexturePath = "ic_fossil_cru.png";
                break;
            // Cases 95 to 110 return ic_accessory_ names.
            case 95:
                libGDXTexturePath = "ic_accessory_bitum.png";
                break;
            case 96:
                libGDXTexturePath = "ic_accessory_cono.png";
                break;
            case 97:
                libGDXTexturePath = "ic_accessory_denmang.png";
                break;
            case 98:
                libGDXTexturePath = "ic_accessory_estilo.png";
                break;
            case 99:
                libGDXTexturePath = "ic_accessory_glauco.png";
                break;
            case 100:
                libGDXTexturePath = "ic_accessory_micas.png";
                break;
            case 101:
                libGDXTexturePath = "ic_accessory_microf.png";
                break;
            case 102:
                libGDXTexturePath = "ic_accessory_motox.png";
                break;
            case 103:
                libGDXTexturePath = "ic_accessory_nodcal.png";
                break;
            case 104:
                libGDXTexturePath = "ic_accessory_nodside.png";
                break;
            case 105:
                libGDXTexturePath = "ic_accessory_oolitas.png";
                break;
            case 106:
                libGDXTexturePath = "ic_accessory_oxidos.png";
                break;
            case 107:
                libGDXTexturePath = "ic_accessory_pirita.png";
                break;
            case 108:
                libGDXTexturePath = "ic_accessory_septa.png";
                break;
            case 109:
                libGDXTexturePath = "ic_accessory_venillas.png";
                break;
            case 110:
                libGDXTexturePath = "ic_accessory_molcris.png";
                break;
            // Cases 111 to 159 return ic_icnite_ names; 158 and 159 end in _trace instead of a
            // short code.
            case 111:
                libGDXTexturePath = "ic_icnite_a.png";
                break;
            case 112:
                libGDXTexturePath = "ic_icnite_ar.png";
                break;
            case 113:
                libGDXTexturePath = "ic_icnite_as.png";
                break;
            case 114:
                libGDXTexturePath = "ic_icnite_at.png";
                break;
            case 115:
                libGDXTexturePath = "ic_icnite_au.png";
                break;
            case 116:
                libGDXTexturePath = "ic_icnite_be.png";
                break;
            case 117:
                libGDXTexturePath = "ic_icnite_ch.png";
                break;
            case 118:
                libGDXTexturePath = "ic_icnite_co.png";
                break;
            case 119:
                libGDXTexturePath = "ic_icnite_cr.png";
                break;
            case 120:
                libGDXTexturePath = "ic_icnite_cs.png";
                break;
            case 121:
                libGDXTexturePath = "ic_icnite_cy.png";
                break;
            case 122:
                libGDXTexturePath = "ic_icnite_di.png";
                break;
            case 123:
                libGDXTexturePath = "ic_icnite_dp.png";
                break;
            case 124:
                libGDXTexturePath = "ic_icnite_em.png";
                break;
            case 125:
                libGDXTexturePath = "ic_icnite_gl.png";
                break;
            case 126:
                libGDXTexturePath = "ic_icnite_gp.png";
                break;
            case 127:
                libGDXTexturePath = "ic_icnite_gy.png";
                break;
            case 128:
                libGDXTexturePath = "ic_icnite_he.png";
                break;
            case 129:
                libGDXTexturePath = "ic_icnite_lh.png";
                break;
            case 130:
                libGDXTexturePath = "ic_icnite_lo.png";
                break;
            case 131:
                libGDXTexturePath = "ic_icnite_ma.png";
                break;
            case 132:
                libGDXTexturePath = "ic_icnite_ne.png";
                break;
            case 133:
                libGDXTexturePath = "ic_icnite_on.png";
                break;
            case 134:
                libGDXTexturePath = "ic_icnite_op.png";
                break;
            case 135:
                libGDXTexturePath = "ic_icnite_pal.png";
                break;
            case 136:
                libGDXTexturePath = "ic_icnite_pa.png";
                break;
            case 137:
                libGDXTexturePath = "ic_icnite_pe.png";
                break;
            case 138:
                libGDXTexturePath = "ic_icnite_ph.png";
                break;
            case 139:
                libGDXTexturePath = "ic_icnite_pl.png";
                break;
            case 140:
                libGDXTexturePath = "ic_icnite_ps.png";
                break;
            case 141:
                libGDXTexturePath = "ic_icnite_py.png";
                break;
            case 142:
                libGDXTexturePath = "ic_icnite_rh.png";
                break;
            case 143:
                libGDXTexturePath = "ic_icnite_ro.png";
                break;
            case 144:
                libGDXTexturePath = "ic_icnite_ru.png";
                break;
            case 145:
                libGDXTexturePath = "ic_icnite_sb.png";
                break;
            case 146:
                libGDXTexturePath = "ic_icnite_sc.png";
                break;
            case 147:
                libGDXTexturePath = "ic_icnite_se.png";
                break;
            case 148:
                libGDXTexturePath = "ic_icnite_sf.png";
                break;
            case 149:
                libGDXTexturePath = "ic_icnite_sk.png";
                break;
            case 150:
                libGDXTexturePath = "ic_icnite_sp.png";
                break;
            case 151:
                libGDXTexturePath = "ic_icnite_sy.png";
                break;
            case 152:
                libGDXTexturePath = "ic_icnite_te.png";
                break;
            case 153:
                libGDXTexturePath = "ic_icnite_th.png";
                break;
            case 154:
                libGDXTexturePath = "ic_icnite_tr.png";
                break;
            case 155:
                libGDXTexturePath = "ic_icnite_uu.png";
                break;
            case 156:
                libGDXTexturePath = "ic_icnite_ve.png";
                break;
            case 157:
                libGDXTexturePath = "ic_icnite_zo.png";
                break;
            case 158:
                libGDXTexturePath = "ic_icnite_vt_trace.png";
                break;
            case 159:
                libGDXTexturePath = "ic_icnite_hz_trace.png";
                break;
            // Ids 160 and 161 go back to the ic_structure_ prefix, so a prefix does not follow a
            // single contiguous id range.
            case 160:
                libGDXTexturePath = "ic_structure_mud_ripples.png";
                break;
            case 161:
                libGDXTexturePath = "ic_structure_beef_mode_5.png";
                break;
            // Every unmatched id, such as 0, a negative value or anything above 161, loads this
            // lithology image, so the method never returns null.
            default:
                libGDXTexturePath = "ic_lithology_1.png";
        };

        // Every branch, default included, assigns the variable, so it is always set by this point.
        return libGDXTexturePath;
    }

    /**
     * No third pass for features, because icons are drawn in renderSprites and the overflow marker
     * in renderShapes.
     */
    @Override
    public void renderLastSprites(SpriteBatch spriteBatch) {
    }
}
