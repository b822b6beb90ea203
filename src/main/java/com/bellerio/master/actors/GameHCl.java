/*
 * Draws one HCl reading as a filled vertical bar for the depth interval between baseDepth and
 * topDepth, coloured by hClValue. Each frame, renderSprites recomputes pixel positions from the
 * parent's screen width, ruler scale and screen base depth, and renderShapes then draws from those
 * fields, so renderSprites must run first. The static initialWidthPercentage is shared by every
 * instance and places the column relative to the ruler.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.bellerio.master.painter.Painter;

/**
 * A class to handle HCl (Hydrochloric Acid) game object.
 *
 */
public class GameHCl extends AbstractGameObject {

	public final static int PREFERRED_PERCENTAGE_WIDTH = 5;
	/**
	 * Offset, in percent of the screen width, from the left position of the ruler to the left edge of this widget.
	 */
	private static int initialWidthPercentage;

	private int basePositionPixels;
	private int topPositionPixels;
	private int onePercentWidthPixels;
	private final int hClValue;
	/**
	 * Components are written on a 0–255 scale and divided by 255 to give the 0–1 floats that Color
	 * takes.
	 */
	private static final Color DARK_GREEN = new Color(34f/255f, 160f/255f, 17f/255f, 1f);
	private static final Color DARK_YELLOW = new Color(229f/255f, 225f/255f, 16f/255f, 1f);
	private static final Color DARK_RED = new Color(216f/255f, 13f/255f, 6f/255f, 1f);

	/**
	 * Constructor
	 * 
	 * @param painter
	 * @param hClValue
	 * @param baseDepth
	 * @param topDepth
	 */
	public GameHCl (Painter painter, int hClValue, float baseDepth, float topDepth){
		super(painter);
		this.hClValue = hClValue;
		this.baseDepth = baseDepth;
		this.topDepth = topDepth;
	}
	
	@Override
	public void renderSprites(SpriteBatch spriteBatch) {
		calculatePositions();
	}

	@Override
	public void renderLastSprites(SpriteBatch spriteBatch) {
		// does nothing
	}

	@Override
	public void renderShapes(ShapeRenderer renderer) {
		// The renderer comes in already begun, so it is ended to switch to filled mode; the last
		// two lines put it back into line mode for whatever draws next.
		renderer.end();
		renderer.begin(ShapeType.Filled);
		// There is no default case, so any value other than 1, 2 or 3 draws with whatever colour
		// the renderer already holds.
		switch (hClValue) {
			case 1: renderer.setColor(DARK_GREEN);
				break;

			case 2: renderer.setColor(DARK_YELLOW);
				break;

			case 3: renderer.setColor(DARK_RED);
		}
		// For a 1000-pixel-wide screen, onePercentWidthPixels is 10, so the bar starts 20 pixels
		// right of the column's left edge and is 10 pixels wide.
		renderer.rect(leftPositionPixels + ( onePercentWidthPixels * 2 ), basePositionPixels, onePercentWidthPixels,
				topPositionPixels - basePositionPixels);
		renderer.end();
		renderer.begin(ShapeType.Line);
	}

	@Override
	public void dispose() {
		// does nothing

	}
	
	private void calculatePositions(){

		int screenWidth = parent.getWidthPixels();
		float rulerScale = parent.getScaleRuler();
		float baseScreenDepth = parent.getScreenBaseDepth();
		// Example: a 1000-pixel screen, ruler at 15 percent and an offset of 40 percent gives
		// (1000 * 55) / 100 = 550 pixels.
		leftPositionPixels = ( screenWidth * ( parent.getLeftPositionRulerPercent() + initialWidthPercentage ) ) / 100 ;
		rightPositionPixels = leftPositionPixels + ( ( screenWidth * PREFERRED_PERCENTAGE_WIDTH) / 100 ) ;
		// Depths are measured from the screen's base depth and scaled by the ruler, then truncated
		// to whole pixels.
		basePositionPixels = (int) ( ( baseDepth - baseScreenDepth ) * rulerScale ) ; // min depth, always bottom
		topPositionPixels = (int) ( ( topDepth - baseScreenDepth ) * rulerScale ) ; // max depth, always top
		onePercentWidthPixels = screenWidth/100;
	}

	public static void setInitialWidthPercentage(int initialWidthPercentage) {
		GameHCl.initialWidthPercentage = initialWidthPercentage;
	}
}
