/*
 * Draws one icon at a single depth, to the left of the ruler. Each renderSprites call recomputes
 * its size and position from the parent Painter, and renderLastSprites then draws the icon using
 * those values. The vertical position is measured from the screen's middle row, using the
 * Painter's displaced base depth and rock scale.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

public class GamePictureDetail extends AbstractGameObject {

    private Texture texture;
    private int detailDepth; // depth in pixels of picture detail for render in screen
    private int middleXCoordinate;
    private int textureSide;
    private static final int TEXTURE_SIDE_PERCENT = 50;

    public GamePictureDetail(Painter parent, float baseDepth) {
        super(parent);
        this.baseDepth = baseDepth;
        texture = new Texture(Gdx.files.internal("ic_picture_detail.png"));
    }

    private void calculatePositions() {
        middleXCoordinate = parent.getWidthPixels() * parent.getLeftPositionRulerPercent() / 100;
        // This is half of the ruler's left edge in pixels. Example: width 1000 with the ruler at
        // 20 gives 100, and the icon side is then 50.
        middleXCoordinate /= 2;
        textureSide = middleXCoordinate * TEXTURE_SIDE_PERCENT / 100;
        int middleYCoordinate = parent.getHeightPixels() / 2;
        // A depth equal to the displaced base depth lands on the middle row. Greater depths lie
        // above it when the scale is positive.
        detailDepth = (int) ((baseDepth - parent.getBaseDepthWithDisplacement()) * parent.getScaleRock());
        detailDepth += middleYCoordinate;
    }

    @Override
    public void renderSprites(SpriteBatch spriteBatch) {
        calculatePositions();
    }

    public void renderShapes(ShapeRenderer shapeRenderer) {

    }

    @Override
    public void renderLastSprites(SpriteBatch batch) {
        // The icon's right edge touches middleXCoordinate, and the icon is vertically centered on
        // detailDepth.
        batch.draw(texture, middleXCoordinate - textureSide, detailDepth - textureSide / 2, textureSide, textureSide);
    }

    @Override
    public void dispose() {
        if (texture != null) {
            texture.dispose();
        }
    }
}
