package com.bellerio.master.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer.ShapeType;
import com.bellerio.master.model.Lithology;
import com.bellerio.master.model.Task;
import com.bellerio.master.painter.Painter;

/**
 * A class to draw the lithological symbols with their respective granulometry.
 *
 */

public class GameGrainIndicator extends AbstractGameObject {

	private static final int PERCENT_HEIGHT_LINE_45_DEGREES = 5; // line at 45 degrees is 5% of the total height
	private static final int PERCENT_HEIGHT_LINE_90_DEGREES = 10;
	private static final int NUMBER_OF_LINES_PER_CURVE = 50;

	public final static int PREFERRED_PERCENTAGE_WIDTH = 20;
	private static final int PADDING = 3;

	private int basePosition; // in pixels
	private int topPosition; // in pixels
	private float grainPositionBase; // in pixels
	private float grainPositionTop; // in pixels
	private int totalWidth;
	private int totalHeight;
	private int baseBoundary;
	private int granulometricArrayBase;
	private int granulometricArrayTop;
	private int multiLayerQuantity;
	private int multiLayerThickness;
	private int multiLayerGrainSize;
	private int multiLayerGrainSizePixels;
	private int interlacedThickness;
	private int interlacedGrainSize;
	private int interlacedGrainSizePixels;

	private int xT45;
	private int yT45;
	private int xB45;
	private int yB45;
	private int y90upperBase;
	private int y90LowerTop;

	private float actualScale;
	private boolean drawLine45;

	private int taskType;

	private static float EROSION_CURVE_MAX_HEIGHT;
	private static float EROSION_CURVE_MAX_WIDTH;
	private final static int CURVE_SCALE_THRESHOLD = 180;

	private final static int NUMBER_OF_LINES_TRANSITIONAL = 10;
	private final static int CURVE_VARIATION_RATIO = 4;

	/**
	 * Offset, in percent of the screen width, from the left position of the ruler to the left edge of this widget.
	 */
	private static int initialWidthPercentage;

	/**
	 * Constructor
	 *
	 * @param painter
	 * @param baseDepth 	The depth in the bottom part of this widget
	 * @param topDepth  	The depth in the top part of this widget
	 */
		public GameGrainIndicator (Painter painter, float baseDepth, float topDepth){
			super(painter);
			this.baseDepth = baseDepth;
			this.topDepth = topDepth;
		}

	/**
	 * Calculates all positions in pixels for all necessary values to render the curves according to the specific granulometry.
	 */
	private void calculatePositions(){

		int screenWidth = parent.getWidthPixels();
		float baseScreenDepth = parent.getScreenBaseDepth();
		actualScale = parent.getScaleRuler();
		// Y grows upward from the screen's base depth, so depth difference times scale gives
		// pixels; e.g. depth 2.0, screen base 1.5, scale 200 gives 100 px.
		basePosition = (int) ((this.baseDepth - baseScreenDepth) * actualScale); // min depth, always bottom
		topPosition = (int) ((topDepth - baseScreenDepth) * actualScale); // max depth, always top
		// set positions in pixels of the two vertical lines that form the area where the curve will be rendered
		leftPositionPixels = ( screenWidth * (parent.getLeftPositionRulerPercent() + initialWidthPercentage ) ) / 100;
		rightPositionPixels = ( screenWidth * (parent.getLeftPositionRulerPercent() + initialWidthPercentage + PREFERRED_PERCENTAGE_WIDTH) ) / 100;
		totalWidth = rightPositionPixels - leftPositionPixels; // total width available in pixels
		// get position in pixels of the grain size (which is given in percentage)
		grainPositionBase = leftPositionPixels + ( totalWidth * Lithology.getGrainRulerPercentPosition(granulometricArrayBase) ) / 100;
		grainPositionTop =  leftPositionPixels + ( totalWidth * Lithology.getGrainRulerPercentPosition(granulometricArrayTop) ) / 100;
		// This reads granulometricArrayTop, so the grain setters must be called before the first
		// render.
		drawLine45 = checkLine45();
		// This is positive only when topDepth lies above baseDepth on screen; every height derived
		// below scales with it.
		totalHeight = topPosition - basePosition ; // total height available for this lithology

		// calculate the special points to render the figure of this indicator
		int height45 = (totalHeight * PERCENT_HEIGHT_LINE_45_DEGREES / 100); // the height of the 45 deg line in pixels
		xT45 = (int) (grainPositionTop - height45);
		yT45 = topPosition;
		xB45 = (int) grainPositionTop;
		yB45 = topPosition - height45;
		int height90 = (totalHeight * PERCENT_HEIGHT_LINE_90_DEGREES / 100); // the height of the 90 deg line in pixels
		// The vertical segment under the diagonal ends 10 % of the height lower, and the base
		// segment rises 10 %; e.g. 300 px gives top - 45 and base + 30.
		y90upperBase = yB45 - height90;
		y90LowerTop = basePosition + height90;

		// calculate the representation of the multilayers
		multiLayerGrainSizePixels = ( totalWidth * Lithology.getGrainRulerPercentPosition(multiLayerGrainSize) ) / 100;
		interlacedGrainSizePixels = ( totalWidth * Lithology.getGrainRulerPercentPosition(interlacedGrainSize) ) / 100;
	}

	/**
	 * Determines whether the line at the top of the curve should be drawn at 45 degrees;
	 * it is not drawn for the top grain size positions 1 and 2.
	 */
	private boolean checkLine45() {
		// Top grain sizes 1 and 2 get a flat top instead of the diagonal.
		return (!(granulometricArrayTop == 1 || granulometricArrayTop == 2));
	}
	
	@Override
	public void renderSprites(SpriteBatch spriteBatch) {
		// renderShapes reads only the fields computed here, so this must run before it in every
		// frame.
		calculatePositions();
	}

	@Override
	public void renderLastSprites(SpriteBatch spriteBatch) {
		// does nothing
	}

	/**
	 * Renders the lithological indicators.
	 * In case there is a multilayers type of lithology, they are drawn.
	 * @param renderer
	 */
	@Override
	public void renderShapes(ShapeRenderer renderer) {
		// Both values zero means an ordinary bed; any other value draws layers instead of the
		// boundary and profile.
		if( multiLayerQuantity==0 && multiLayerThickness==0 ) { // it is not a multilayer
			drawBaseBoundary(renderer);
			drawErosionProfile(renderer);  // top part of the sample
		} else {
			drawMultilayer(renderer);
		}
	}

	@Override
	public void dispose() {
		// does nothing
	}

	public void setBaseBoundary(int baseBoundary) {
		this.baseBoundary = baseBoundary;
	}

	public void setGranulometricArrayBase(int granulometricArrayBase) {
		this.granulometricArrayBase = granulometricArrayBase;
	}

	public void setGranulometricArrayTop(int granulometricArrayTop) {
		this.granulometricArrayTop = granulometricArrayTop;
	}

	public void setMultiLayerQuantity(int multiLayerQuantity) {
		this.multiLayerQuantity = multiLayerQuantity;
	}

	public void setInterlacedThickness(int interlacedThickness) {
		this.interlacedThickness = interlacedThickness;
	}

	public void setMultiLayerThickness(int multiLayerThickness) {
		this.multiLayerThickness = multiLayerThickness;
	}

	public void setInterlacedGrainSize(int interlacedGrainSize) {
		this.interlacedGrainSize = interlacedGrainSize;
	}

	public void setMultiLayerGrainSize(int multiLayerGrainSize) {
		this.multiLayerGrainSize = multiLayerGrainSize;
	}

	/**
	 * The width of an erosion curve is the ruler position of grain size 1.
	 * The height is equivalent to 1/2 of the width.
	 */
	private void calculateErosionHeightAndWidth() {
		// The fields are static and shared by every instance, so they are recomputed from this
		// instance's width right before each use. E.g. width 200 with grain 1 at 10 % gives a
		// curve 20 wide and 10 high.
		EROSION_CURVE_MAX_WIDTH = (totalWidth * Lithology.getGrainRulerPercentPosition( 1 ) ) / 100;
		EROSION_CURVE_MAX_HEIGHT = EROSION_CURVE_MAX_WIDTH / 2f;
	}

	
	private void drawBaseBoundary(ShapeRenderer renderer){
		// draw the base boundary according to its type
	    switch (baseBoundary) {
	      case 1: // sharp and straight
		        renderer.line( leftPositionPixels, basePosition, grainPositionBase, basePosition);
		        break;
	      case 2: // curve
	    		calculateErosionHeightAndWidth();
				// drawWhiteSquare opens its own Filled batch, so the current one must end first.
				// drawErosionCurve reopens a Line batch and leaves it open for drawErosionProfile.
				renderer.end();
				// A negative height makes the white band extend downward from just above the base
				// line; e.g. a curve height of 10 gives about 3 px.
				drawWhiteSquare(renderer, leftPositionPixels + PADDING, basePosition + PADDING, grainPositionBase - leftPositionPixels - PADDING,
						-(EROSION_CURVE_MAX_HEIGHT / 3.3f));
				drawErosionCurve(renderer);
		        break;
	      case 3: // dashed line

	    		float dashLength;
	    		// White first covers any solid line, then black dashes as long as their gaps are
	    		// drawn. E.g. totalWidth 200 gives 20 px dashes at 0-20, 40-60 and so on.
	    		renderer.setColor(Color.WHITE);
	    		renderer.line( leftPositionPixels, basePosition, grainPositionBase, basePosition);
	    		renderer.setColor(Color.BLACK); 
	    		dashLength = (float) (totalWidth / 10) ;
	    		// Stopping one dash length early keeps the last dash from running past
	    		// grainPositionBase.
	    		for(int j = 0; j< (grainPositionBase - leftPositionPixels) - dashLength ; j += 2 * dashLength) {
		    		renderer.line( leftPositionPixels + j, basePosition, leftPositionPixels + dashLength + j, basePosition);
	    		}
		        break;
	      
	      default:
	    }
	}
	
	private void drawWhiteSquare(ShapeRenderer renderer, float x, float y, float width, float height) {
	    renderer.begin(ShapeType.Filled);
	    renderer.setColor(Color.WHITE);
		renderer.rect(x,y, width , height);
	    renderer.end();
	}

	/**
	 * This is a custom rendering of heterogeneous type of curves in this format:
	 * ___----__----__----__--_  (for example)
   *     (1)  (2)  (3)  (4)  (left over)
	 */
	private void drawErosionCurve(ShapeRenderer renderer) {

		// Scaling by 100 and back keeps two decimals, and the int cast then truncates. E.g. span
		// 75, curve width 20 gives 3 curves and a 15 px straight leftover.
		int howManyFullCurves = (int) (Math.floor( ( ( this.grainPositionBase - leftPositionPixels) / EROSION_CURVE_MAX_WIDTH ) * 100) / 100 );
		float leftOverWidth = ( this.grainPositionBase - leftPositionPixels) - ( howManyFullCurves * EROSION_CURVE_MAX_WIDTH );
		renderer.begin(ShapeType.Line);
		// first draw a straight line up to where the curves will start
		renderer.setColor(Color.BLACK);
		// The leftover is drawn straight at the left so the full curves end exactly at
		// grainPositionBase.
		renderer.line(leftPositionPixels, basePosition, leftPositionPixels + leftOverWidth, basePosition);
		drawSubCurves(renderer, leftOverWidth, howManyFullCurves);
	}

	/**
	 * Here the sequence of curves is drawn always in the same fashion as follows:
	 *  ________top point up
	 * |        |
	 * |........|.....  base point
	 * |       /
	 *  \___--/ bottom point down
	 */
	private void drawSubCurves(ShapeRenderer renderer, float leftOverWidth, int howManyFullCurves) {
		// Both control points share the curve's middle x, one above and one below the base line,
		// which gives one S-shaped wave per curve width.
		float halfCurveWidth = EROSION_CURVE_MAX_WIDTH / 2f;
		float basePointX = leftPositionPixels + leftOverWidth;  // this is the base point xposition
		float basePointY = basePosition;						// this is the base point y position
		float midPointUpwardsPartY = basePosition + EROSION_CURVE_MAX_HEIGHT;
		float midPointDownwardsPartY = basePosition - EROSION_CURVE_MAX_HEIGHT;

		float downwardsEndPointX = basePointX + EROSION_CURVE_MAX_WIDTH;
		float downwardsEndPointY = basePosition;

		float controlPointUpwardsX = basePointX + halfCurveWidth;
		float controlPointDownwardsX = downwardsEndPointX - halfCurveWidth;

		for(int p=0; p<howManyFullCurves; p++) {
			drawSingleFixedCurve(renderer,
				basePointX, basePointY,
				controlPointUpwardsX, midPointUpwardsPartY,
				controlPointDownwardsX, midPointDownwardsPartY,
				downwardsEndPointX, downwardsEndPointY, 15);
			// Both ends move on by one curve width, and the control points are derived again from
			// them.
			basePointX += EROSION_CURVE_MAX_WIDTH;
			controlPointUpwardsX = basePointX + halfCurveWidth;
			downwardsEndPointX += EROSION_CURVE_MAX_WIDTH;
			controlPointDownwardsX = downwardsEndPointX - halfCurveWidth;
		}
	}

	private void drawSingleFixedCurve(ShapeRenderer renderer,
									  float basePointX, float basePointY,
									  float controlPointUpwardsX, float midPointUpwardsPartY,
									  float controlPointDownwardsX, float midPointDownwardsPartY,
									  float downwardsEndPointX, float downwardsEndPointY,
									  int numberOfLines) {
		renderer.curve(basePointX, basePointY, controlPointUpwardsX, midPointUpwardsPartY, controlPointDownwardsX, midPointDownwardsPartY, downwardsEndPointX,
					   downwardsEndPointY, numberOfLines);
	}

   /**
    * Draws the top of the sample and the curve joining the top grain size with the base grain size.
    */
    private void drawErosionProfile(ShapeRenderer renderer) {

 	  // The diagonal is used only when the base grain is not finer than the top grain and the top
 	  // size allows it. Otherwise the top runs flat and then straight down.
 	  if (grainPositionBase>=grainPositionTop && drawLine45 ) {
 		  renderer.line( leftPositionPixels, topPosition, xT45, yT45);
 		  renderer.line( xT45, yT45, xB45, yB45);
 		  renderer.line( xB45, yB45, grainPositionTop, y90upperBase);
  		} else {
   			renderer.line(leftPositionPixels, topPosition, grainPositionTop, topPosition);  		
   			renderer.line(grainPositionTop, topPosition, grainPositionTop, y90upperBase);
   	    } // end if
 	  
  	 // The Bezier joins the two vertical segments with controls at their mid height. Integer
  	 // division rounds that height down.
  	 renderer.line( grainPositionBase, basePosition, grainPositionBase, y90LowerTop);
 	 renderer.curve( grainPositionTop, y90upperBase, grainPositionTop, ( y90upperBase + y90LowerTop ) / 2, grainPositionBase, (y90upperBase + y90LowerTop) / 2,
			  grainPositionBase, y90LowerTop, NUMBER_OF_LINES_PER_CURVE);
   }

   private void drawMultilayer(ShapeRenderer renderer){
	   // Below the drawable scale the multilayer collapses into a single block.
	   if( isDrawableScale(actualScale) ){
        renderer.setColor(Color.BLACK);
        float multiLayerThicknessPixels;
		   float interlacedThicknessPixels;
        float layerHeight;
        int i;
  	     	if(multiLayerQuantity==0){
  	     		// Thickness is divided by 100 before scaling; e.g. 50 at scale 400 gives 200 px. A
  	     		// layer at least the full height is halved, which gives two layers.
  	     		multiLayerThicknessPixels = (this.multiLayerThickness / (float) 100) * actualScale;
  	     		if(multiLayerThicknessPixels>= totalHeight){
  	     			multiLayerThicknessPixels = totalHeight / 2;
  	     		}
  	     		// The derived count is stored in the field, so later frames take the else branch
  	     		// with this count.
  	     		multiLayerQuantity = (int) (totalHeight/multiLayerThicknessPixels);
            layerHeight = multiLayerThicknessPixels;
  	     	}else{
            // Integer division; e.g. 300 px over 7 layers gives 42 px each, leaving 6 px uncovered
            // at the top.
            layerHeight = totalHeight/multiLayerQuantity; // a number of layers of equal size to fill the existing gap
        }

		    float layerPositionY = basePosition;
		    // Short-circuit means interlacedThicknessPixels is assigned only when the interlaced
		    // thickness is nonzero, and only the else branch reads it. An interlaced band at least
		    // one layer thick is not drawn.
		    if(interlacedThickness==0 || ( (interlacedThicknessPixels = (this.interlacedThickness / (float) 100) * actualScale) >= layerHeight ) ){ // a single layer
            for(i=0; i<multiLayerQuantity; i++){
      	    	renderer.rect(leftPositionPixels, layerPositionY, multiLayerGrainSizePixels,layerHeight);
      	    	layerPositionY += layerHeight;
            }
        } else { //interlacedLayer
             for(i=0; i<multiLayerQuantity; i++){
      	    	// Each layer holds its main band below and the interlaced band at its top, each as
      	    	// wide as its own grain size.
      	    	renderer.rect(leftPositionPixels, layerPositionY, multiLayerGrainSizePixels,layerHeight-interlacedThicknessPixels);
      	    	layerPositionY += layerHeight;
      	    	renderer.rect(leftPositionPixels, layerPositionY-interlacedThicknessPixels, interlacedGrainSizePixels,interlacedThicknessPixels);
             }
        }

       }else{
    	   drawErosionProfileMultilayer(renderer);
       }
   }

   /**
    * Draws the multilayer as a single block when the scale is too small to show the layers.
    * @param renderer
    */
   private void drawErosionProfileMultilayer(ShapeRenderer renderer) {
	   renderer.rect(leftPositionPixels, basePosition, multiLayerGrainSizePixels, totalHeight);
   }

	/**
	 * Tells whether the scale is large enough to draw the single layers.
	 *
	 * @param localRulerScale
	 * @return
	 */
	private boolean isDrawableScale(float localRulerScale) {
		if(taskType == Task.TASK_TYPE_CORE) {
			// The threshold depends on the task type: 341 for a core, 200 otherwise.
			return localRulerScale >= 341.0f;
		}else{
			return localRulerScale >= 200.0f;
		}
	}

	public void setTaskType(int taskType) {
		this.taskType = taskType;
	}

	/**
	 *
	 * @param initialWidthPercentage
	 */
	public static void setInitialWidthPercentage(int initialWidthPercentage) {
		// Static, so this offset applies to every grain indicator at once.
		GameGrainIndicator.initialWidthPercentage = initialWidthPercentage;
	}
}
