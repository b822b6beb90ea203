/*
 * Draws a single texture, rotated by the paleocurrent direction and centered in a depth interval
 * of a narrow track. The constructor loads the texture and wraps the whole image in a sprite. Each
 * renderSprites call recomputes the layout from the parent Painter, then sizes, rotates, places
 * and draws the sprite. The other two render hooks draw nothing. The static left offset is shared
 * by every instance.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

public class GamePaleocurrent extends AbstractGameObject {

    private final int paleocurrentValue;
    private Texture texture;
    private Sprite sprite;
    private int basePositionPixels;
    private int topPositionPixels;
    private static int initialWidthPercentage;
    public static final int PREFERRED_PERCENTAGE_WIDTH = 10;
    private static final int TEXTURE_SIDE_PERCENT = 40;
    private int textureSide;


    /**
     * @param paleocurrentValue direction in degrees.
     */
    public GamePaleocurrent(Painter parent, float baseDepth, float topDepth, int paleocurrentValue) {
        super(parent);
        this.paleocurrentValue = paleocurrentValue;
        this.baseDepth = baseDepth;
        this.topDepth = topDepth;
        texture = new Texture(Gdx.files.internal("ic_paleocurrent.png"));
        sprite = new Sprite(texture, 0, 0, texture.getWidth(), texture.getHeight());
    }

    @Override
    public void renderSprites(SpriteBatch spriteBatch) {
        calculatePositions();
        sprite.setSize(textureSide, textureSide);
        // Placing the origin at the center makes the rotation turn the image in place instead of
        // swinging it around a corner.
        sprite.setOrigin(textureSide /2, textureSide /2);
        // libGDX Sprite rotation is counterclockwise in degrees, so negating the value turns
        // positive directions clockwise. For example, 90 gives a clockwise quarter turn.
        sprite.setRotation(-paleocurrentValue);
        // Example: left 250, right 350, base 100, top 140 and side 40 give the position 280, 100,
        // which centers the image in the interval.
        sprite.setPosition((leftPositionPixels + rightPositionPixels)/2 - textureSide /2, (basePositionPixels + topPositionPixels) / 2 - textureSide /2);
        sprite.draw(spriteBatch);
    }

    public void renderLastSprites(SpriteBatch batch) {

    }

    public void renderShapes(ShapeRenderer shapeRenderer) {

    }

    @Override
    public void dispose() {
        if (texture != null) {
            texture.dispose();
        }
    }

    private void calculatePositions() {
        int gameWidth = parent.getWidthPixels();
        float rulerScale = parent.getScaleRuler();
        float screenBaseDepth = parent.getScreenBaseDepth();
        int relativePosPercentual = parent.getLeftPositionRulerPercent() + initialWidthPercentage;
        leftPositionPixels = relativePosPercentual * gameWidth / 100;
        // Example: on a 1000-pixel screen the track is 100 pixels wide, so at 40% the image side
        // is 40 pixels.
        rightPositionPixels = leftPositionPixels + PREFERRED_PERCENTAGE_WIDTH * gameWidth / 100;
        basePositionPixels = (int) ((this.baseDepth- screenBaseDepth) * rulerScale);
        topPositionPixels = (int) ((this.topDepth - screenBaseDepth) * rulerScale);
        textureSide = (rightPositionPixels - leftPositionPixels) * TEXTURE_SIDE_PERCENT / 100;
    }

    /**
     * @param initialWidthPercentage offset, as a percentage of the screen width, added to the
     *                               ruler's left position to place this object.
     */
    public static void setInitialWidthPercentage(int initialWidthPercentage) {
        GamePaleocurrent.initialWidthPercentage = initialWidthPercentage;
    }
}
