/*
 * Draws a sample icon at a fixed depth in the area left of the ruler, moving it with the painter's
 * pointer depth at the rock scale. renderSprites only recomputes the position and
 * renderLastSprites draws with it, so the first must run earlier in the same frame; dispose frees
 * the texture loaded in the constructor.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

public class GameSample extends AbstractGameObject{

    private static final int TEXTURE_SIDE_PERCENT = 50;

    private Texture texture;
    private int textureSide;
    private int middleXCoordinate;
    private int detailDepth;

    public GameSample(Painter parent, float depth){
        super(parent);
        this.baseDepth = depth;
        texture = new Texture(Gdx.files.internal("ic_sample.png"));
    }

    private void calculatePositions(){
        // x is half the width of the area left of the ruler and the icon side half of that: 1000
        // px at 30% gives 150 and 75.
        middleXCoordinate = ((parent.getWidthPixels()*parent.getLeftPositionRulerPercent())/100)/2;
        textureSide = (middleXCoordinate*TEXTURE_SIDE_PERCENT)/100;

        int verticalMiddle = parent.getHeightPixels()/2;
        // The sample's depth offset from the pointer, at rock scale, added to mid-screen, so at
        // the pointer depth the icon sits centred at half height.
        detailDepth = (int) ((baseDepth - parent.getBaseDepthWithDisplacement()) * parent.getScaleRock());
        detailDepth += verticalMiddle;

    }

    @Override
    public void renderSprites(SpriteBatch batch){
        calculatePositions();

    }

    @Override
    public void renderShapes(ShapeRenderer shapeRenderer) {

    }

    @Override
    public void renderLastSprites(SpriteBatch batch) {
        // The icon's left edge is at the middle x, and it is centred vertically on the sample's y.
        batch.draw(texture, middleXCoordinate, detailDepth - textureSide/2, textureSide, textureSide);
    }

    @Override
    public void dispose(){
        if(texture != null)
            texture.dispose();
    }
}
