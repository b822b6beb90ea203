/*
 * Draws one depth interval of a well's lithology track as up to three columns side by side, each
 * with a background color and a tiled pattern texture chosen from its lithology id. Each
 * renderSprites call recomputes all pixel positions from the parent Painter, and renderShapes and
 * renderLastSprites then draw with the values from the latest call. The first two columns take
 * their widths from the two percentages, and the third column fills what is left. The id setters
 * load and own the textures, and dispose releases them. When the first id is 1, a crossed empty
 * box is drawn instead of columns. The static left offset is shared by every instance.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

/**
 * Lithology in the game. Represent the lithology in a given depth
 * of the well and updates it.
 */
public class GameLithology extends AbstractGameObject {

    /**
     * Each id picks both the background color in setBackgroundColor and the pattern file in
     * getLibGDXTexturePath, and the value of the first id also chooses between columns and the
     * crossed box.
     */
    private int idLithology1;
    private int idLithology2;
    private int idLithology3;

    /**
     * Owned by this object. Each one stays null until its id setter runs, and it is disposed when
     * replaced or in dispose.
     */
    private Texture texture1, texture2, texture3;
    /**
     * Integer percentages of the track width. No third percentage is stored, because the third
     * column gets the remainder.
     */
    private int lithologyPercentage1;
    private int lithologyPercentage2;
    /**
     * Column widths in pixels, rebuilt by every calculatePositions call. Their sum always equals
     * totalWidth.
     */
    private int widthLithology1;
    private int widthLithology2;
    private int widthLithology3;
    /**
     * Pixel y values of the interval's base and top depth. topPosition - basePosition is the
     * height used by every draw call.
     */
    private int basePosition;
    private int topPosition;
    private int totalWidth;

    private static int initialWidthPercentage;
    /**
     * Percent of the screen width added to the ruler's left percent. Because it is static, setting
     * it moves every lithology track at once.
     */
    private static int initialLeftPositionPercent;
    /**
     * Track width as a percent of the screen width.
     */
    public static final int PREFERRED_PERCENTAGE_WIDTH = 10;

    /**
     * Only the depths are set here. Textures and percentages come later through the setters.
     */
    public GameLithology(Painter parent, float baseDepth, float topDepth) {
        super(parent);
        this.baseDepth = baseDepth;
        this.topDepth = topDepth;
    }

    /**
     * Computes the screen positions of the track and the widths of the three lithologies.
     */
    private void calculatePositions() {
        // Example: width 1000, ruler at 20, offset 5 gives left 250, right 350, total 100.
        // Percentages 30 and 50 then give column widths 30, 50 and 20.
        int gameWidth = parent.getWidthPixels();
        float screenBaseDepth = parent.getScreenBaseDepth();
        float rulerScale = parent.getScaleRuler();
        int relativePosPercentualWidth = parent.getLeftPositionRulerPercent() + initialLeftPositionPercent;
        // Multiplying before dividing by 100 keeps integer truncation to a single step, so 25 *
        // 999 / 100 gives 249.
        leftPositionPixels = relativePosPercentualWidth * gameWidth / 100;
        // Both edges come from truncated percentages, so totalWidth absorbs rounding. With width
        // 999, the edges 249 and 349 still give 100.
        rightPositionPixels = (relativePosPercentualWidth + PREFERRED_PERCENTAGE_WIDTH) * gameWidth / 100;
        //vertical positions are relative to the screen base depth, scaled by the ruler scale
        basePosition = (int) ((this.baseDepth - screenBaseDepth) * rulerScale);
        // Example: base 10, top 12, screen base 5, scale 20 gives 100 and 140, so the height is 40
        // pixels.
        topPosition = (int) ((this.topDepth - screenBaseDepth) * rulerScale);
        totalWidth = rightPositionPixels - leftPositionPixels;
        // Integer division truncates, so when the percentages add up to 100 the third column picks
        // up the lost pixels.
        widthLithology1 = lithologyPercentage1 * totalWidth / 100;
        widthLithology2 = lithologyPercentage2 * totalWidth / 100;
        // Example: 70% and 50% of 100 give 70 + 50 > 100, so the second column is cut to 30 and
        // the third column gets 0.
        if (widthLithology1 + widthLithology2 > totalWidth) { // keeps the first two lithologies inside the track
            widthLithology2 = totalWidth - widthLithology1;
            widthLithology3 = 0;
        } else {
            widthLithology3 = totalWidth - widthLithology1 - widthLithology2;
        }
    }

    @Override
    public void renderSprites(SpriteBatch spriteBatch) {
        // Nothing is drawn here. The call only refreshes the layout, so changes in scroll or scale
        // on the Painter take effect before the other two render hooks use the fields.
        calculatePositions();
    }

    @Override
    public void renderLastSprites(SpriteBatch spriteBatch) {
        // lithology id 1 is drawn as an empty crossed box, without textures
        if (1 != idLithology1) {
            // This overload draws a source region of the given pixel size from 0,0. Together with
            // the Repeat wrap set in the setters, the pattern is tiled at its native size instead
            // of being stretched. A column of width 0 draws nothing.
            spriteBatch.draw(texture1, leftPositionPixels, basePosition, 0, 0, widthLithology1, topPosition - basePosition);
            spriteBatch.draw(texture2, leftPositionPixels + widthLithology1, basePosition, 0, 0, widthLithology2, topPosition - basePosition);
            spriteBatch.draw(texture3, leftPositionPixels + widthLithology1 + widthLithology2, basePosition, 0, 0, widthLithology3, topPosition - basePosition);
        }
    }

    @Override
    public void renderShapes(ShapeRenderer shapeRenderer) {
        // The caller must already have begun the renderer, since this branch calls end first. The
        // branch finishes in Line mode, so the caller's own later end still pairs with a begin.
        if (1 != idLithology1) {
            //drawing background rect
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            // The fill color follows each column's own id. Unlisted ids fall back to white.
            setBackgroundColor(shapeRenderer, idLithology1);
            shapeRenderer.rect(leftPositionPixels, basePosition, widthLithology1, topPosition - basePosition);
            setBackgroundColor(shapeRenderer, idLithology2);
            shapeRenderer.rect(leftPositionPixels + widthLithology1, basePosition, widthLithology2, topPosition - basePosition);
            setBackgroundColor(shapeRenderer, idLithology3);
            shapeRenderer.rect(leftPositionPixels + widthLithology1 + widthLithology2, basePosition, widthLithology3, topPosition - basePosition);
            //drawing the border of the rect
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            // Black outlines are drawn over the fills, so neighboring columns with the same color
            // stay visually separate.
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.rect(leftPositionPixels, basePosition, widthLithology1, topPosition - basePosition);
            shapeRenderer.rect(leftPositionPixels + widthLithology1, basePosition, widthLithology2, topPosition - basePosition);
            shapeRenderer.rect(leftPositionPixels + widthLithology1 + widthLithology2, basePosition, widthLithology3, topPosition - basePosition);
        } else {
            // The crossed box is drawn in whatever shape type the caller began. It consists of two
            // diagonals across the whole track plus its outline.
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.line(leftPositionPixels, basePosition, rightPositionPixels, topPosition);
            shapeRenderer.line(leftPositionPixels, topPosition, rightPositionPixels, basePosition);
            shapeRenderer.rect(leftPositionPixels, basePosition, totalWidth, topPosition - basePosition);
        }
    }

    @Override
    public void dispose() {
        // Each texture is checked separately because a texture exists only after its id setter has
        // run.
        if (texture1 != null) {
            texture1.dispose();
        }
        if (texture2 != null) {
            texture2.dispose();
        }
        if (texture3 != null) {
            texture3.dispose();
        }
    }

    /**
     * Loads the pattern texture immediately, releasing the one it replaces. Creating a libGDX
     * Texture needs the GL context, so call this from the render thread.
     */
    public void setIdLithology1(int idLithology1) {
        this.idLithology1 = idLithology1;
        // The previous texture is released before it is replaced, so repeated calls do not leak
        // GPU memory.
        if (texture1 != null) texture1.dispose();
        texture1 = new Texture(Gdx.files.internal(getLibGDXTexturePath(this.idLithology1)));
        // Repeat wrapping is what lets the fixed-size source region in renderLastSprites tile
        // across columns wider or taller than the image.
        texture1.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    /**
     * Works like setIdLithology1, but for the middle column's texture.
     */
    public void setIdLithology2(int idLithology2) {
        this.idLithology2 = idLithology2;
        if (texture2 != null) texture2.dispose();
        texture2 = new Texture(Gdx.files.internal(getLibGDXTexturePath(this.idLithology2)));
        texture2.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    /**
     * Works like setIdLithology1, but for the right column's texture.
     */
    public void setIdLithology3(int idLithology3) {
        this.idLithology3 = idLithology3;
        if (texture3 != null) texture3.dispose();
        texture3 = new Texture(Gdx.files.internal(getLibGDXTexturePath(this.idLithology3)));
        texture3.setWrap(Texture.TextureWrap.Repeat, Texture.TextureWrap.Repeat);
    }

    /**
     * Sets the background color based on the lithology
     *
     * @param shapeRenderer used to draw the background
     * @param idLithology   current lithology Id used to define the color
     */
    private static void setBackgroundColor(ShapeRenderer shapeRenderer, int idLithology) {
        // The color components are RGBA floats between 0 and 1. Several id ranges share one color,
        // and any id not listed, including 0 and negative values, is drawn white.
        switch (idLithology) {
            case 1:
                shapeRenderer.setColor(Color.WHITE);
                break;
            case 2:
                shapeRenderer.setColor(0.06274F, 0.49803F, 0.89019F, 1.0F);
                break;
            case 3:
                shapeRenderer.setColor(0.57647F, 0.76862F, 0.76862F, 1.0F);
                break;
            case 4:
                shapeRenderer.setColor(0.2745F, 0.60392F, 0.90196F, 1.0F);
                break;
            case 5:
                shapeRenderer.setColor(1.0F, 0.89803F, 0.6F, 1.0F);
                break;
            case 6:
            case 7:
            case 8:
                shapeRenderer.setColor(0.87843F, 0.4F, 0.4F, 1.0F);
                break;
            case 9:
                shapeRenderer.setColor(0.70588F, 0.37254F, 0.02352F, 1.0F);
                break;
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                shapeRenderer.setColor(0.0F, 1.0F, 1.0F, 1.0F);
                break;
            case 17:
            case 18:
            case 19:
                shapeRenderer.setColor(0.0F, 1.0F, 0.0F, 1.0F);
                break;
            case 20:
            case 21:
            case 22:
            case 23:
                shapeRenderer.setColor(1.0F, 0.0F, 0.0F, 1.0F);
                break;
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
                shapeRenderer.setColor(0.6F, 0.0F, 1.0F, 1.0F);
                break;
            case 33:
            case 34:
            case 35:
            case 36:
            case 37:
            case 38:
                shapeRenderer.setColor(0.219607F, 0.462745F, 0.113725F, 1.0F);
                break;
            case 39:
                shapeRenderer.setColor(Color.BLACK);
                break;
            case 40:
            case 41:
                shapeRenderer.setColor(0.70588F, 0.70588F, 0.023529F, 1.0F);
                break;
            case 42:
                shapeRenderer.setColor(Color.CYAN);
                break;
            case 43:
                shapeRenderer.setColor(0.09041F, 0.3294F, 0.6117F, 1.0F);
                break;
            case 44:
                shapeRenderer.setColor(0.2313F, 0.4196F, 0.6784F, 1.0F);
                break;
            case 45:
                shapeRenderer.setColor(0.6039F, 0.6F, 0.619F, 1.0F);
                break;
            case 46:
                shapeRenderer.setColor(0.2666F, 0.2588F, 0.2588F, 1.0F);
                break;
            default:
                shapeRenderer.setColor(Color.WHITE);
        }
    }

    /**
     * The new value takes effect at the next renderSprites call, when calculatePositions runs
     * again.
     */
    public void setLithologyPercentage1(int lithologyPercentage1) {
        this.lithologyPercentage1 = lithologyPercentage1;
    }

    public void setLithologyPercentage2(int lithologyPercentage2) {
        this.lithologyPercentage2 = lithologyPercentage2;
    }

    /**
     * Static, so the new offset applies to all instances on the next frame.
     */
    public static void setInitialLeftPositionPercent(int initialLeftPositionPercent) {
        GameLithology.initialLeftPositionPercent = initialLeftPositionPercent;
    }

    /**
     * Each id from 2 to 46 maps to ic_lithology_<id>.png. Any other id, including 1, falls back to
     * ic_lithology_1.png. The setters open the resulting path as an internal file.
     */
    private static String getLibGDXTexturePath(int idLithology) {
        String texturePath;
        switch (idLithology) {
            case 2:
                texturePath = "ic_lithology_2.png";
                break;
            case 3:
                texturePath = "ic_lithology_3.png";
                break;
            case 4:
                texturePath = "ic_lithology_4.png";
                break;
            case 5:
                texturePath = "ic_lithology_5.png";
                break;
            case 6:
                texturePath = "ic_lithology_6.png";
                break;
            case 7:
                texturePath = "ic_lithology_7.png";
                break;
            case 8:
                texturePath = "ic_lithology_8.png";
                break;
            case 9:
                texturePath = "ic_lithology_9.png";
                break;
            case 10:
                texturePath = "ic_lithology_10.png";
                break;
            case 11:
                texturePath = "ic_lithology_11.png";
                break;
            case 12:
                texturePath = "ic_lithology_12.png";
                break;
            case 13:
                texturePath = "ic_lithology_13.png";
                break;
            case 14:
                texturePath = "ic_lithology_14.png";
                break;
            case 15:
                texturePath = "ic_lithology_15.png";
                break;
            case 16:
                texturePath = "ic_lithology_16.png";
                break;
            case 17:
                texturePath = "ic_lithology_17.png";
                break;
            case 18:
                texturePath = "ic_lithology_18.png";
                break;
            case 19:
                texturePath = "ic_lithology_19.png";
                break;
            case 20:
                texturePath = "ic_lithology_20.png";
                break;
            case 21:
                texturePath = "ic_lithology_21.png";
                break;
            case 22:
                texturePath = "ic_lithology_22.png";
                break;
            case 23:
                texturePath = "ic_lithology_23.png";
                break;
            case 24:
                texturePath = "ic_lithology_24.png";
                break;
            case 25:
                texturePath = "ic_lithology_25.png";
                break;
            case 26:
                texturePath = "ic_lithology_26.png";
                break;
            case 27:
                texturePath = "ic_lithology_27.png";
                break;
            case 28:
                texturePath = "ic_lithology_28.png";
                break;
            case 29:
                texturePath = "ic_lithology_29.png";
                break;
            case 30:
                texturePath = "ic_lithology_30.png";
                break;
            case 31:
                texturePath = "ic_lithology_31.png";
                break;
            case 32:
                texturePath = "ic_lithology_32.png";
                break;
            case 33:
                texturePath = "ic_lithology_33.png";
                break;
            case 34:
                texturePath = "ic_lithology_34.png";
                break;
            case 35:
                texturePath = "ic_lithology_35.png";
                break;
            case 36:
                texturePath = "ic_lithology_36.png";
                break;
            case 37:
                texturePath = "ic_lithology_37.png";
                break;
            case 38:
                texturePath = "ic_lithology_38.png";
                break;
            case 39:
                texturePath = "ic_lithology_39.png";
                break;
            case 40:
                texturePath = "ic_lithology_40.png";
                break;
            case 41:
                texturePath = "ic_lithology_41.png";
                break;
            case 42:
                texturePath = "ic_lithology_42.png";
                break;
            case 43:
                texturePath = "ic_lithology_43.png";
                break;
            case 44:
                texturePath = "ic_lithology_44.png";
                break;
            case 45:
                texturePath = "ic_lithology_45.png";
                break;
            case 46:
                texturePath = "ic_lithology_46.png";
                break;
            default:
                texturePath = "ic_lithology_1.png";
        }
        return texturePath;
    }
}
