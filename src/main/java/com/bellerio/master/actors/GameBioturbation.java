/*
 * Draws a value as zero to three vertical dark green lines spanning a depth interval inside a
 * narrow screen strip. renderSprites draws nothing and only recomputes pixel positions from the
 * Painter. renderShapes reads those stored positions, so it shows the current layout only after
 * renderSprites has run.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

public class GameBioturbation extends AbstractGameObject {
    /**
     * Strip width in screen percents; it sets only rightPositionPixels, since the lines sit 1 to 3
     * percents right of the left edge.
     */
    public final static int PREFERRED_PERCENTAGE_WIDTH = 5;
    private static int initialWidthPercentage;
    private final static Color DARK_GREEN = new Color(34 / 255.0f,160 / 255.0f,17 / 255.0f,255 / 255.0f);
    private final int bioturbationValue;
    private int basePositionPixels;
    private int topPositionPixels;
    private int onePercentWidthPixels;

    public GameBioturbation(Painter parent, int bioturbationValue, float baseDepth, float topDepth) {
        super(parent);
        this.bioturbationValue = bioturbationValue;

        this.baseDepth = baseDepth;
        this.topDepth = topDepth;
    }

    @Override
    public void renderSprites(SpriteBatch spriteBatch) {
        calculatePositions();
    }

    @Override
    public void renderShapes(ShapeRenderer shapeRenderer) {
        shapeRenderer.setColor(DARK_GREEN);
        // Values of 0 or below draw nothing, and values above 3 draw the same three lines as 3.
        if (bioturbationValue >= 1) {
            shapeRenderer.line(leftPositionPixels + onePercentWidthPixels, basePositionPixels, leftPositionPixels + onePercentWidthPixels, topPositionPixels);
        }

        if (bioturbationValue >= 2) {
            shapeRenderer.line(leftPositionPixels + 2 * onePercentWidthPixels, basePositionPixels, leftPositionPixels + 2 * onePercentWidthPixels, topPositionPixels);
        }

        if (bioturbationValue >= 3) {
            shapeRenderer.line(leftPositionPixels + 3 * onePercentWidthPixels, basePositionPixels, leftPositionPixels + 3 * onePercentWidthPixels, topPositionPixels);
        }
    }

    private void calculatePositions() {
        final int screenWidth = parent.getWidthPixels();
        final float scaleRuler = parent.getScaleRuler();
        final float screenBaseDepth = parent.getScreenBaseDepth();

        final int leftPositionRulerPercent = parent.getLeftPositionRulerPercent();

        // Example: width 1000, start 30 and ruler offset 10 give x 400 to 450 and lines at 410,
        // 420 and 430; base depth 12, screen base 10 and scale 5 give y 10.
        leftPositionPixels = (initialWidthPercentage + leftPositionRulerPercent) * screenWidth / 100;
        rightPositionPixels = leftPositionPixels + GameBioturbation.PREFERRED_PERCENTAGE_WIDTH * screenWidth / 100;
        basePositionPixels = (int)((baseDepth - screenBaseDepth) * scaleRuler);
        topPositionPixels = (int)((topDepth - screenBaseDepth) * scaleRuler);
        onePercentWidthPixels = screenWidth / 100;
    }

    /**
     * Nothing to free here, because no textures are created and the ShapeRenderer is passed in by
     * the caller.
     */
    @Override
    public void dispose() {
    }

    public static void setInitialWidthPercentage(int initialWidthPercentage) {
        GameBioturbation.initialWidthPercentage = initialWidthPercentage;
    }

    @Override
    public void renderLastSprites(SpriteBatch spriteBatch) {
    }
}
