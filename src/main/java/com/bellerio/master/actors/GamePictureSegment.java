package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

/**
 * Draws a rock picture over its depth interval, scaled by the rock scale, with an optional black
 * background across the track.
 */
public class GamePictureSegment extends AbstractGameObject {

    public static final int PREFERRED_PERCENTAGE_WIDTH = 20;
    public static final int MINIMUM_PERCENTUAL_WIDTH = 12;
    public static final int MAXIMUM_PERCENTUAL_WIDTH = 60;
    private Texture texture;
    private int trackWidth;
    private int rockWidth;
    private int rockHeight;
    private int rockInitialX;
    private int yRockDisplacement; //rock displacement in the "y" axe
    private boolean showBackground;

    public GamePictureSegment(Painter parent, float baseDepth, float topDepth, String pictureAbsolutePath,
                              boolean internalTexturePath, boolean showBackground) {
        super(parent);
        this.baseDepth = baseDepth;
        this.topDepth = topDepth;
        this.leftPositionPixels = 0;
        this.rightPositionPixels = parent.getLeftPositionRulerPercent();
        // Internal paths are read from bundled assets, others from external storage.
        if (internalTexturePath) {
            texture = new Texture(Gdx.files.internal(pictureAbsolutePath));
        } else {
            texture = new Texture(Gdx.files.external(pictureAbsolutePath));
        }
        this.showBackground = showBackground;
    }

    private void calculatePositions() {
        int gameWidth = parent.getWidthPixels();
        this.trackWidth = parent.getLeftPositionRulerPercent() * gameWidth / 100;
        this.rockHeight = (int) (parent.getScaleRock() * (topDepth - baseDepth));
        // Keeps the image aspect ratio: a 200x400 texture drawn 100 pixels high is 50 pixels wide.
        rockWidth = rockHeight * texture.getWidth() / texture.getHeight();
        int yAxeCoordinateMiddle = parent.getHeightPixels() / 2;
        yRockDisplacement = (int) ((baseDepth - parent.getBaseDepthWithDisplacement()) * parent.getScaleRock());
        yRockDisplacement += yAxeCoordinateMiddle;
        // Centres the image in the track. The value is negative when the image is wider than the
        // track.
        rockInitialX = (trackWidth - rockWidth) / 2;
    }

    @Override
    public void renderSprites(SpriteBatch spriteBatch) {
        calculatePositions();
    }

    public void renderShapes(ShapeRenderer shapeRenderer) {
        // The caller must have begun the renderer. When the background is drawn, the renderer is
        // left in Line mode.
        if (showBackground) {
            //drawing background rect
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
            shapeRenderer.setColor(Color.BLACK);
            shapeRenderer.rect(leftPositionPixels, yRockDisplacement, trackWidth, rockHeight);
            shapeRenderer.end();
            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            shapeRenderer.setColor(Color.BLACK);
        }
    }

    @Override
    public void renderLastSprites(SpriteBatch spriteBatch) {
        spriteBatch.draw(texture, rockInitialX, yRockDisplacement, rockWidth, rockHeight);
    }

    /**
     * Computes the scale at which the picture, fitted to the width of the track, covers the
     * depth interval of this segment. The track's right edge holds the ruler's percentage of the
     * screen width, so the product with the width in pixels, over 100, is the track in pixels.
     *
     * @param screenWidthPixels the screen width in pixels, as Painter.selectRocksScale passes it
     * @return the best scale
     */
    public float getBestScale(int screenWidthPixels) {
        // Example: a ruler at 30% of a 20-pixel screen gives 6; a 100x200 texture then gives height
        // 12; over a depth span of 4 the scale is 3.0. Equal depths divide by zero and give infinity or NaN.
        int trackWidth = (rightPositionPixels - leftPositionPixels) * screenWidthPixels / 100;
        int imageHeight = trackWidth * texture.getHeight() / texture.getWidth();
        return imageHeight / (topDepth - baseDepth);
    }

    @Override
    public void dispose() {
        texture.dispose();
    }
}
