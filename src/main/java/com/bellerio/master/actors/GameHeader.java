/*
 * Draws the header band across the top of the screen: a light-grey fill, bordered column cells, a
 * centred label for each column and a grain-size image. Each frame, renderSprites recomputes the
 * header height and ruler position, and renderShapes and renderLastSprites both read those fields.
 * Both walk the columns in the same order with the same widths (ruler 10%, lithology 10%, grain
 * size 20%, features 20%, an optional PC 10%, Bt 5%, HCl 5%), so the labels line up with the
 * borders. The grain-size texture is loaded once in the constructor and freed in dispose.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.bellerio.master.painter.Painter;
import com.bellerio.master.model.Task;

/**
 * A class to handle header game object.
 *
 */
public class GameHeader extends AbstractGameObject {

	private int headerHeightPixels;
	private int heightPixels;
	private int widthPixels;
	/**
	 * Taken from the larger screen dimension, so a 1920x1080 screen gives (1920 * 9.3) / 100 = 178
	 * pixels in either orientation.
	 */
	private static final float HEADER_HEIGHT_PERCENT = 9.3f;
	private BitmapFont headerFont;
    /**
     * Static, so every instance shares the layout last created by a constructor; it is only used
     * to measure label widths for centring.
     */
    private static GlyphLayout glyphLayout;
    private int leftPositionRulerPixels;
    private int fontHeight;
	/**
	 * Owned by this object and released in dispose.
	 */
	private final Texture textureHeaderGrainSizes;
	private int taskType;
	
	/**
	 * Constructor
	 *
	 * @param painter
	 * @param taskType The type of the task; an outcrop adds the PC column.
	 */
	public GameHeader (Painter painter, int taskType){
		super(painter);
		headerFont = painter.getHeaderFont();
		fontHeight = (int) headerFont.getCapHeight();
		glyphLayout = new GlyphLayout();
		// load the grain sizes header image
		textureHeaderGrainSizes = new Texture(Gdx.files.internal("header_grain-sizes.png"));
		this.taskType = taskType;
	}


	private void calculatePositions(){
		heightPixels = parent.getHeightPixels();
		widthPixels = parent.getWidthPixels();
		if(heightPixels > widthPixels){
			headerHeightPixels = (int) ((heightPixels * HEADER_HEIGHT_PERCENT)/100);
		}else{
			headerHeightPixels = (int) ((widthPixels * HEADER_HEIGHT_PERCENT)/100);
		}
		// Everything left of this x holds the Photos/Samples column; the ruler column starts here.
		leftPositionRulerPixels = ( widthPixels * parent.getLeftPositionRulerPercent() ) / 100;
	}

	@Override
	public void renderSprites(SpriteBatch spriteBatch) {
		calculatePositions();
	}

	@Override
	public void renderLastSprites(SpriteBatch spriteBatch) {
		headerFont.setColor(Color.BLACK);
		glyphLayout.setText(headerFont,"Photos");
		float textWidth = glyphLayout.width;
		// libGDX draws text with y at its top, so a line placed at centre + 1.5 cap heights and
		// the next at centre − 0.5 cap heights stack as two lines around the band's centre, one
		// cap height apart.
		headerFont.draw(spriteBatch, "Photos", leftPositionRulerPixels / 2 - textWidth / 2f , heightPixels -
				headerHeightPixels / 2 + fontHeight * 1.5f);
		glyphLayout.setText(headerFont,"Samples");
		textWidth = glyphLayout.width;
		headerFont.draw(spriteBatch, "Samples", leftPositionRulerPixels / 2 - textWidth / 2f , heightPixels - headerHeightPixels /
				2 - fontHeight * 0.5f);

		// Ruler
		int startPositionX = leftPositionRulerPixels;
		// These widths and steps must match those in renderShapes, or the labels drift away from
		// their cells.
		int screenAreaWidth = widthPixels * 10 / 100;
		glyphLayout.setText(headerFont,"Ruler");
		textWidth = glyphLayout.width;
		headerFont.draw(spriteBatch, "Ruler", (startPositionX + ( screenAreaWidth / 2  )) - textWidth / 2f , heightPixels - headerHeightPixels /
				2 + fontHeight * 1.5f);
		glyphLayout.setText(headerFont,"Scale");
		textWidth = glyphLayout.width;
		headerFont.draw(spriteBatch, "Scale", (startPositionX + ( screenAreaWidth / 2  )) - textWidth / 2f , heightPixels - headerHeightPixels /
				2 - fontHeight * 0.5f);

		// Lith
		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 10 / 100;
		glyphLayout.setText(headerFont,"Lith.");
		textWidth = glyphLayout.width;
		// A single-line label drawn at centre plus half a cap height is centred vertically;
		// fontHeight is an int, so the half is truncated.
		headerFont.draw(spriteBatch, "Lith.", (startPositionX + ( screenAreaWidth / 2  ) - textWidth / 2f) , heightPixels -
				headerHeightPixels / 2 + fontHeight / 2);

		// Grain size
		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 20 / 100;
		final int NON_SCALABLE_IMAGE_WIDTH = screenAreaWidth;
		// Keeps the image's aspect ratio: a 1000-pixel screen gives a width of 200, and a 400x100
		// texture then draws 50 pixels high from the header's bottom edge.
		final int imageHeight = NON_SCALABLE_IMAGE_WIDTH * textureHeaderGrainSizes.getHeight() / textureHeaderGrainSizes.getWidth() ;
		spriteBatch.draw(textureHeaderGrainSizes, startPositionX, heightPixels - headerHeightPixels, NON_SCALABLE_IMAGE_WIDTH, imageHeight);

		// Features
		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 20 / 100;
		glyphLayout.setText(headerFont,"Features");
		textWidth = glyphLayout.width;
		headerFont.draw(spriteBatch, "Features", (startPositionX + ( screenAreaWidth / 2  ) - textWidth / 2f) , heightPixels -
				headerHeightPixels / 2 + fontHeight / 2);

		// PC
		if(Task.TASK_TYPE_OUTCROP == taskType) {
			startPositionX += screenAreaWidth ;
			screenAreaWidth = widthPixels * 10 / 100;
			glyphLayout.setText(headerFont, "PC");
			textWidth = glyphLayout.width;
			headerFont.draw(spriteBatch, "PC", (startPositionX + ( screenAreaWidth / 2  ) - textWidth / 2f) , heightPixels -
					headerHeightPixels / 2 + fontHeight / 2);
		}

		// Bt
		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 5 / 100;
		glyphLayout.setText(headerFont,"Bt");
		textWidth = glyphLayout.width;
		headerFont.draw(spriteBatch, "Bt", (startPositionX + ( screenAreaWidth / 2  ) - textWidth / 2f) , heightPixels -
				headerHeightPixels / 2 + fontHeight / 2);

		// HCl
		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 5 / 100;
		glyphLayout.setText(headerFont,"HCl");
		textWidth = glyphLayout.width;
		headerFont.draw(spriteBatch, "HCl", (startPositionX + ( screenAreaWidth / 2  ) - textWidth / 2f) , heightPixels -
				headerHeightPixels / 2 + fontHeight / 2);

	}

	@Override
	public void renderShapes(ShapeRenderer renderer) {
		// The renderer comes in already begun, so it is ended to draw the filled background, then
		// reopened in line mode for the borders.
		renderer.end();
		renderer.begin(ShapeType.Filled);
		renderer.setColor(Color.LIGHT_GRAY);
	    // The negative height draws the rectangle downward from the top edge of the screen.
	    renderer.rect(0, heightPixels, widthPixels, -headerHeightPixels);
		renderer.end();
		renderer.begin(ShapeType.Line);
		renderer.setColor(Color.BLACK);
	    // divisions
    	renderer.rect(0, heightPixels, leftPositionRulerPixels, -headerHeightPixels);

    	int startPositionX = leftPositionRulerPixels;
    	int screenAreaWidth = widthPixels * 10 / 100;
	    renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);

		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 10 / 100;
		renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);

		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 20 / 100;
		renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);

		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 20 / 100;
		renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);

		// This must use the same condition as the PC label in renderLastSprites, or the later
		// borders and labels fall out of step.
		if(taskType == Task.TASK_TYPE_OUTCROP) {
			startPositionX += screenAreaWidth;
			screenAreaWidth = widthPixels * 10 / 100;
			renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);
		}

		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 5 / 100;
		renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);

		startPositionX += screenAreaWidth ;
		screenAreaWidth = widthPixels * 5 / 100;
		renderer.rect(startPositionX, heightPixels, screenAreaWidth, -headerHeightPixels);

	}

	@Override
	public void dispose() {
		// Frees the texture loaded in the constructor.
		if (textureHeaderGrainSizes != null) {
			textureHeaderGrainSizes.dispose();
		}
	}

}
