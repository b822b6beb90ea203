/*
 * Base for items drawn in a column by a Painter. Each item holds a horizontal pixel span and a
 * depth interval. Subclasses draw it in three passes (shapes, sprites and a last sprite pass) and
 * free what they own in dispose.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

public abstract class AbstractGameObject {
    protected int leftPositionPixels = 0;
    protected int rightPositionPixels = 0;
    /**
     * Depths use the same units as the Painter's screen base depth, and both subclasses shown here
     * set them in their constructors.
     */
    protected float baseDepth = 0.0f;
    protected float topDepth = 0.0f;
    protected Painter parent;

    public AbstractGameObject(Painter parent) {
        this.parent = parent;
    }

    public abstract void dispose();

    public void setRightPositionPixels(int rightPositionPixels) {
        this.rightPositionPixels = rightPositionPixels;
    }

    public void setLeftPositionPixels(int leftPositionPixels) {
        this.leftPositionPixels = leftPositionPixels;
    }

    public abstract void renderShapes(ShapeRenderer shapeRenderer);

    public abstract void renderSprites(SpriteBatch spriteBatch);

    public float getBaseDepth() {
        return baseDepth;
    }

    public float getTopDepth() {
        return topDepth;
    }

    public abstract void renderLastSprites(SpriteBatch spriteBatch);
}
