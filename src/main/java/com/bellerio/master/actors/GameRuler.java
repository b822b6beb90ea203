/*
 * Draws a vertical depth scale: a metre ruler with labels, an optional Jacob staff column of 1.5 m
 * units with alternating 10 cm bands, a red pointer at mid-screen, a green band for a helper depth
 * range and a technical scale label. calculatePositions derives every pixel position from the
 * painter's scale, the screen size and the scroll offset relativeDepthPositionPixels, and runs at
 * the start of each renderSprites call. The shape pass writes the label offsets and values that
 * the sprite pass then draws, so labels follow the last shape pass. Static helpers convert a depth
 * to a Jacob staff count plus a signed centimetre offset and back.
 */
package com.bellerio.master.actors;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.painter.Painter;

import java.util.Locale;

/**
 * Depth grows upward on screen: depth d sits at y = verticalDisplacementPixels + (d - baseDepth) *
 * scale, and the ruler marks, helper band and depth getters all share this mapping.
 */
public class GameRuler extends AbstractGameObject {

    /**
     * FULL adds the pointer line and texts, helper band, scale windows and technical scale; BASIC
     * draws only the ruler and, when enabled, the Jacob staff marks and labels.
     */
    public static final int OPERATION_MODE_FULL = 0;
    public static final int OPERATION_MODE_BASIC = 1;

    /**
     * Ruler scale in pixels per metre; above this value drawRulerLines adds half-metre markers.
     */
    public static final float SCALE_RULER_MEDIUM_RESOLUTION = 300.0f;
    public static final float SCALE_RULER_LOWER_RESOLUTION = 60.0f;
    public static final float SCALE_RULER_HIGHER_RESOLUTION = 2500.0f;

    private static final float ROCK_VIEWPORT_LENGTH_METERS = 2;
    private static final float JACOB_STAFF_LENGTH_METERS = 1.5f;
    /**
     * The band column is 20% of the ruler width, and each 1.5 m unit is cut into 15 slices of 10
     * cm.
     */
    private static final int JACOB_STAFF_INTERMEDIATE_WIDTH_PERCENT = 20;
    private static final int JACOB_STAFF_INTERMEDIATE_STEPS = 15;
    private static final float RULER_STEPS_LENGTH_METERS = 1f;
    /**
     * The pointer sits at 50% of the screen height.
     */
    private static final int POINTER_DISPLACEMENT_PERCENT = 50;
    /**
     * Tick lengths as a percentage of ruler width: short ticks at whole metres, long ticks at half
     * metres.
     */
    private static final int RULER_MARKER_MIN_WIDTH_PERCENT = 5;
    private static final int RULER_MARKER_MAX_WIDTH_PERCENT = 15;

    private static final Color GREEN_POINTER = new Color(166/255f, 191/255f, 29/255f, 1);

    public static final int PREFERRED_PERCENTAGE_WIDTH = 10;
    /**
     * Inset in pixels of the outline drawn around the area left of the ruler.
     */
    private static final int DELTA_BIG_BOX = 2;

    /**
     * Static, so every instance shares it and each constructor replaces it; it is used only to
     * measure text width for centring.
     */
    private static GlyphLayout glyphLayout;
    /**
     * Compared with leftPositionPixels: metre decimals appear only when the area left of the ruler
     * is wider than 15 pixels.
     */
    private static final int THRESHOLD_SHOW_DECIMAL = 15;

    /**
     * Times the font cap height, this gives the baseline of the bottom scale label and lifts the
     * pointer text above mid-screen.
     */
    private static final float TECHNICAL_SCALE_TEXT_Y_DISPLACEMENT_FACTOR = 1.2f;

    /**
     * Written by drawRulerLines and read by drawRulerText: each metre mark's pixel offset above
     * verticalDisplacementPixels and its whole-metre depth label.
     */
    private int[] rulerTextPositions;
    private int[] rulerTextValues;
    /**
     * Written by drawJacobStaffShapes: each staff mark's pixel offset and its staff index counted
     * from baseDepth.
     */
    private int[] jacobStaffTextPositions;
    private int[] jacobStaffTextValues;

    /**
     * Half the cap height, added to a mark's y so its label is vertically centred on it.
     */
    private int deltaYCenterFont;
    private float pointerYCoordinate;
    private int baseDisplacementPixels;
    /**
     * Screen y of baseDepth: the half-height pointer position plus the scroll offset.
     */
    private int verticalDisplacementPixels;

    private int rulerTotalStepsNumber;
    private int jacobStaffTotalStepsNumber;

    private int rulerWidthPixels;
    private int screeWidthPixels;
    private int screenHeightPixels;

    private int jacobStaffWidthPixels;
    private int jacobStaffHeightPixels;
    /**
     * Scroll offset in pixels; pointer depth is baseDepth - relativeDepthPositionPixels / scale,
     * so negative values move the pointer deeper.
     */
    private int relativeDepthPositionPixels;

    private int operationMode;
    private int helperBaseDepthPixels;
    private int helperTopDepthPixels;
    private BitmapFont smallFont;
    private BitmapFont baseFont;
    /**
     * Ruler pixels per metre, read from the painter at each layout pass.
     */
    private float scale;
    private float shownRockHeightPixels;

    private boolean use1to1Scale;
    private float helperBaseDepth;
    /**
     * Float.MAX_VALUE here is replaced by the current pointer depth on the next
     * calculatePositions.
     */
    private float helperTopDepth;
    private boolean showJacobStaff;

    /**
     * Truncates the base and sets the top to one past its whole part, e.g. 12.7 and 21.3 give 12
     * and 22, so the ruler spans whole metres.
     */
    public GameRuler(Painter painter, float depthBase, float depthTop, int operationMode){
        super(painter);

        smallFont = painter.getSmallFont();
        baseFont = painter.getBaseFont();
        deltaYCenterFont = (int) (smallFont.getCapHeight() / 2f);
        use1to1Scale = painter.isScaleLocked();
        showJacobStaff = painter.showJacobStaff();
        relativeDepthPositionPixels = 0;
        glyphLayout = new GlyphLayout();

        baseDepth = (int) depthBase;
        topDepth = (int) depthTop+1;
        this.operationMode = operationMode;
        redraw();
    }

    /**
     * Sizes the label arrays from the span: 12 to 22 gives 11 metre marks and (int)(10 / 1.5) + 1
     * = 7 staff marks; the scroll is reset after layout, so the next pass puts the pointer at
     * baseDepth.
     */
    private void redraw() {
        float depthWidth = topDepth - baseDepth;
        rulerTotalStepsNumber = (int) (depthWidth / RULER_STEPS_LENGTH_METERS) + 1;

        jacobStaffTotalStepsNumber = (int) (depthWidth / JACOB_STAFF_LENGTH_METERS) + 1;

        rulerTextPositions = new int[rulerTotalStepsNumber];
        rulerTextValues = new int[rulerTotalStepsNumber];

        jacobStaffTextPositions = new int[jacobStaffTotalStepsNumber];
        jacobStaffTextValues = new int[jacobStaffTotalStepsNumber];

        calculatePositions();

        relativeDepthPositionPixels = 0;
    }

    /**
     * Every pixel field comes from here, so it must run before any drawing; the ruler starts at
     * the painter's left percentage and is 10% of screen width, e.g. 1000 px wide at 30% spans 300
     * to 400.
     */
    private void calculatePositions(){
        scale = parent.getScaleRuler();

        screenHeightPixels = parent.getHeightPixels();
        screeWidthPixels = parent.getWidthPixels();
        leftPositionPixels = (parent.getLeftPositionRulerPercent() * screeWidthPixels) / 100;
        rightPositionPixels = leftPositionPixels + ((screeWidthPixels * PREFERRED_PERCENTAGE_WIDTH) / 100);
        rulerWidthPixels = rightPositionPixels - leftPositionPixels;
        baseDisplacementPixels = (POINTER_DISPLACEMENT_PERCENT * screenHeightPixels) / 100;
        verticalDisplacementPixels = baseDisplacementPixels + relativeDepthPositionPixels;
        pointerYCoordinate = (screenHeightPixels / 2) + baseFont.getCapHeight() * TECHNICAL_SCALE_TEXT_Y_DISPLACEMENT_FACTOR;
        float rockRatio = parent.getScaleRock();
        // Sizes the green window showing how much ruler the rock view covers: 1000 px tall, ruler
        // 100 px/m and rock 500 px/m give 1000 * 100 / 500 = 200 px.
        float scaleRatio = scale / rockRatio;
        shownRockHeightPixels = screenHeightPixels * scaleRatio;

        jacobStaffWidthPixels = (JACOB_STAFF_INTERMEDIATE_WIDTH_PERCENT * rulerWidthPixels) / 100;
        jacobStaffHeightPixels = (int) (scale * JACOB_STAFF_LENGTH_METERS);

        if(helperTopDepth == Float.MAX_VALUE)
            helperTopDepth = getPointerDepth();

        // screenBaseDepth is the depth at y = 0, so helper depths map to y the same way ruler
        // marks do.
        float screenBaseDepth = getScreenBaseDepth();
        helperBaseDepthPixels = (int) ((helperBaseDepth - screenBaseDepth) * scale);
        helperTopDepthPixels = (int) ((helperTopDepth - screenBaseDepth) * scale);
    }

    @Override
    public void renderSprites(SpriteBatch batch) {
        // Layout is rebuilt each frame so changes to the painter's scale, screen size or the
        // scroll take effect before any text is placed.
        calculatePositions();
        //draw rulers
        drawRulerText(batch);
        if(showJacobStaff) {
            drawJacobStaffText(batch);
            if (operationMode == OPERATION_MODE_FULL) {
                drawSecondaryPointerText(batch);
            }
        }
    }

    @Override
    public void renderLastSprites(SpriteBatch batch) {
        // Only FULL mode shows the pointer value and the scale label.
        if(operationMode == OPERATION_MODE_FULL) {
            drawMainPointerText(batch);
            drawTechnicalScaleText(batch);
        }
    }

    /**
     * Expects the renderer begun in Line mode; the Jacob staff and scale background switch to
     * Filled and back, so it is in Line mode again on return.
     */
    @Override
    public void renderShapes(ShapeRenderer shapeRenderer){
        drawRulerLines(shapeRenderer);
        if(showJacobStaff)
            drawJacobStaffShapes(shapeRenderer);
        if(operationMode == OPERATION_MODE_FULL) {
            if (!use1to1Scale)
                drawMultipleScalesWindows(shapeRenderer);
            drawPointerLine(shapeRenderer);
            drawHelperLine(shapeRenderer);
            drawTechnicalScaleBackground(shapeRenderer);
        }
    }

    public static int getJacobFraction(float depth){
        int units = (int) (depth / JACOB_STAFF_LENGTH_METERS);
        float base = units * JACOB_STAFF_LENGTH_METERS;
        float depthBase = depth - base;
        // Rounds to millimetres, then integer division truncates to centimetres; offsets over half
        // a staff (75 cm) become a negative distance to the next mark: 4.2 m gives 2 units, 1.2 m
        // left, 120 cm, then -30.
        int jacobValueHundredFraction = Math.round(depthBase * 1000) / 10;
        if(jacobValueHundredFraction > JACOB_STAFF_LENGTH_METERS*50)
            jacobValueHundredFraction -= (JACOB_STAFF_LENGTH_METERS*100);
        return jacobValueHundredFraction;
    }

    /**
     * Adds one unit when the fraction is negative, so the pair maps back to the depth: 4.2 gives 3
     * and -30, and 3 * 1.5 - 0.30 = 4.2.
     */
    public static int getJacobCountRound(float preciseJacobAltitude) {
        int jacobCount = (int) (preciseJacobAltitude / JACOB_STAFF_LENGTH_METERS);
        int fraction = getJacobFraction(preciseJacobAltitude);
        if(fraction < 0)
            jacobCount++;
        return jacobCount;
    }

    /**
     * Drawn at the left screen edge just above the pointer: the signed centimetre offset such as
     * "-30" when the staff is shown, else the depth in metres.
     */
    private void drawMainPointerText(SpriteBatch batch) {
        baseFont.setColor(Color.RED);
        float pointerDepth = getPointerDepth();
        String text;
        if(showJacobStaff) {
            int jacobValueHundredFraction = getJacobFraction(pointerDepth);
            text = String.format(Locale.US, "%+d", jacobValueHundredFraction);
        }else{
            if(leftPositionPixels > THRESHOLD_SHOW_DECIMAL)
                text = String.format(Locale.US, "%.2f", pointerDepth);
            else
                text = String.format(Locale.US, "%d", (int) pointerDepth);
        }
        baseFont.draw(batch, text, 0,  pointerYCoordinate);
    }

    private void drawTechnicalScaleText(SpriteBatch batch) {
        baseFont.setColor(Color.GRAY);
        float technicalScale = getTechnicalScale();
        // The ratio is truncated to an integer, e.g. 100.7 shows as "1:100".
        String text = "1:"+String.format(Locale.US, "%d", (int) technicalScale);
        glyphLayout.setText(baseFont, text);
        int textWidth = (int) glyphLayout.width;
        // Centred over the ruler at the bottom, over the white strip drawn by
        // drawTechnicalScaleBackground.
        int xFont = leftPositionPixels + (rulerWidthPixels - textWidth) / 2;
        baseFont.draw(batch, text, xFont, baseFont.getCapHeight() * TECHNICAL_SCALE_TEXT_Y_DISPLACEMENT_FACTOR);
    }

    /**
     * Shows the metre depth centred over the ruler at pointer height, next to the staff offset
     * drawn by drawMainPointerText.
     */
    private void drawSecondaryPointerText(SpriteBatch batch) {
        float pointerDepth = getPointerDepth();
        String text = String.format(Locale.US, "%.2f", pointerDepth);
        smallFont.setColor(Color.RED);
        glyphLayout.setText(smallFont, text);
        int textWidth = (int) glyphLayout.width;
        int xFont = leftPositionPixels + (rulerWidthPixels - textWidth) / 2;
        smallFont.draw(batch, text, xFont,  pointerYCoordinate);
    }

    private void drawRulerText(SpriteBatch batch){
        smallFont.setColor(Color.BLACK);
        for(int i=0; i<rulerTotalStepsNumber; i++) {
            int yFont = rulerTextPositions[i] + verticalDisplacementPixels + deltaYCenterFont;
            String text = String.format(Locale.US, "%d", rulerTextValues[i]);
            glyphLayout.setText(smallFont, text);
            int textWidth = (int) glyphLayout.width;
            // Labels are centred horizontally in the ruler column.
            float xFont = leftPositionPixels + rulerWidthPixels / 2f - textWidth / 2f;
            smallFont.draw(batch, text, xFont, yFont);
        }
    }

    /**
     * With a 100 px ruler, each metre gets 5 px ticks on both edges; above 300 px/m, 15 px ticks
     * mark the half metres, skipped after the last mark so none pass the ruler end.
     */
    private void drawRulerLines(ShapeRenderer shapeRenderer) {
        int markerMinWidth = (rulerWidthPixels * RULER_MARKER_MIN_WIDTH_PERCENT) / 100;
        int markerMaxWidth = (rulerWidthPixels * RULER_MARKER_MAX_WIDTH_PERCENT) / 100;
        int ySecondaryMarkerDisplacement = (int) (scale * RULER_STEPS_LENGTH_METERS / (float) 2);
        shapeRenderer.setColor(Color.BLACK);
        for(int i=0; i<rulerTotalStepsNumber; i++) {
            float depthMeters = i * RULER_STEPS_LENGTH_METERS;
            int value = (int) (scale * depthMeters);
            shapeRenderer.line(leftPositionPixels, verticalDisplacementPixels + value, leftPositionPixels + markerMinWidth, verticalDisplacementPixels + value);
            shapeRenderer.line(rightPositionPixels - markerMinWidth, verticalDisplacementPixels + value, rightPositionPixels, verticalDisplacementPixels + value);
            if(scale > SCALE_RULER_MEDIUM_RESOLUTION && i < rulerTotalStepsNumber-1){
                shapeRenderer.line(leftPositionPixels, verticalDisplacementPixels + value + ySecondaryMarkerDisplacement, leftPositionPixels + markerMaxWidth, verticalDisplacementPixels + value + ySecondaryMarkerDisplacement);
                shapeRenderer.line(rightPositionPixels - markerMaxWidth, verticalDisplacementPixels + value + ySecondaryMarkerDisplacement, rightPositionPixels, verticalDisplacementPixels + value + ySecondaryMarkerDisplacement);
            }
            rulerTextPositions[i] = value;
            // The label is the whole-metre depth, baseDepth plus the step index.
            rulerTextValues[i] = (int) (depthMeters + baseDepth);
        }
        // Both edges run from baseDepth up to the last mark, (steps - 1) metres higher.
        shapeRenderer.line(leftPositionPixels, verticalDisplacementPixels, leftPositionPixels, verticalDisplacementPixels + (rulerTotalStepsNumber-1)*RULER_STEPS_LENGTH_METERS*scale);
        shapeRenderer.line(rightPositionPixels, verticalDisplacementPixels, rightPositionPixels, verticalDisplacementPixels + (rulerTotalStepsNumber-1)*RULER_STEPS_LENGTH_METERS*scale);
    }

    private void drawJacobStaffText(SpriteBatch batch){
        smallFont.setColor(Color.BLACK);
        for(int i=0; i<jacobStaffTotalStepsNumber; i++) {
            int yFont = jacobStaffTextPositions[i] + verticalDisplacementPixels + deltaYCenterFont;
            String text = String.format(Locale.US, "%d", jacobStaffTextValues[i]);
            glyphLayout.setText(smallFont, text);
            int textWidth = (int) glyphLayout.width;
            // Staff labels are centred in the area left of the ruler.
            float xFont = leftPositionPixels / 2f - textWidth / 2f;
            smallFont.draw(batch, text, xFont, yFont);
        }
    }

    /**
     * Needs the renderer begun; it is ended and restarted twice to draw filled bands between line
     * passes.
     */
    private void drawJacobStaffShapes(ShapeRenderer shapeRenderer) {
        shapeRenderer.setColor(Color.BLACK);

        for(int i=0; i<jacobStaffTotalStepsNumber; i++) {
            float depthMeters = i * JACOB_STAFF_LENGTH_METERS;
            int value = (int) (depthMeters * scale);
            // Each staff mark spans three band widths, crossing the band column to the ruler's
            // left edge.
            shapeRenderer.line(leftPositionPixels - jacobStaffWidthPixels*3, verticalDisplacementPixels + value, leftPositionPixels, verticalDisplacementPixels + value);
            jacobStaffTextPositions[i] = value;
            jacobStaffTextValues[i] = i;
        }
        shapeRenderer.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);

        // Each slice is 1.5 / 15 = 0.1 m and i steps by 2, so every other slice is filled: at 100
        // px/m the bands are 150 / 15 = 10 px tall, starting at 0, 20, 40 px.
        for(int i=0; i<jacobStaffTotalStepsNumber * JACOB_STAFF_INTERMEDIATE_STEPS; i+=2) {
            float depthMeters = i * (JACOB_STAFF_LENGTH_METERS / (float) JACOB_STAFF_INTERMEDIATE_STEPS);
            int value = (int) (scale * depthMeters);
            shapeRenderer.rect(leftPositionPixels - jacobStaffWidthPixels, verticalDisplacementPixels + value, jacobStaffWidthPixels, jacobStaffHeightPixels / JACOB_STAFF_INTERMEDIATE_STEPS );
        }

        shapeRenderer.end();
        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);

    }

    private void drawMultipleScalesWindows(ShapeRenderer shapeRenderer){
        shapeRenderer.setColor(Color.GREEN);
        // Centred on the pointer height over the ruler, showing the depth range visible at the
        // rock scale.
        shapeRenderer.rect(leftPositionPixels, baseDisplacementPixels-shownRockHeightPixels/2, rulerWidthPixels, shownRockHeightPixels);
        shapeRenderer.rect(DELTA_BIG_BOX, DELTA_BIG_BOX, leftPositionPixels-2*DELTA_BIG_BOX, screenHeightPixels-2*DELTA_BIG_BOX);
    }

    private void drawPointerLine(ShapeRenderer shapeRenderer){
        shapeRenderer.setColor(Color.RED);
        // Both segments lie at half the screen height: one across the left area, one across the
        // ruler.
        shapeRenderer.line(0, screenHeightPixels/2, leftPositionPixels, screenHeightPixels/2);
        shapeRenderer.line(leftPositionPixels, baseDisplacementPixels, rightPositionPixels, baseDisplacementPixels);
    }

    private void drawHelperLine(ShapeRenderer shapeRenderer){
        // green box between the helper base and top depths
        shapeRenderer.setColor(GREEN_POINTER);
        // Runs from the ruler's right edge to the screen's right edge, between the two helper
        // depths.
        shapeRenderer.rect(rightPositionPixels, helperBaseDepthPixels, screeWidthPixels-rightPositionPixels, helperTopDepthPixels-helperBaseDepthPixels);
    }

    /**
     * A filled strip needs a new batch, so the Line batch is ended here and restarted at the end.
     */
    private void drawTechnicalScaleBackground(ShapeRenderer shapeRenderer){
        shapeRenderer.end();

        // The strip is 1.5 times the label's height and inset 5% of the ruler width on each side.
        float rectHeight = baseFont.getCapHeight() * TECHNICAL_SCALE_TEXT_Y_DISPLACEMENT_FACTOR * 1.5f;
        int deltaWidth = (rulerWidthPixels*5)/100;

        shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
        shapeRenderer.setColor(Color.WHITE);
        shapeRenderer.rect(leftPositionPixels + deltaWidth, 0, rulerWidthPixels - 2*deltaWidth, rectHeight);
        shapeRenderer.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
    }

    public int getRelativeDepthPositionPixels() {
        return relativeDepthPositionPixels;
    }

    /**
     * Applies the new displacement unless the pointer is already out of bounds
     * and the change would move it further out.
     */
    public void setRelativeDepthPositionPixels(int depthPixels) {
        // Example at 100 px/m with base 10: an offset of 50 puts the pointer at 9.5, under the
        // base; a new value of 30 (depth 9.7) is taken, 70 is refused.
        float pointerDepth = getPointerDepth();
        if(pointerDepth >= baseDepth && pointerDepth <= topDepth){
            relativeDepthPositionPixels = depthPixels;
        }else{
            int deltaDepth = relativeDepthPositionPixels - depthPixels;
            //going up out of base
            if(deltaDepth>0 && pointerDepth < baseDepth){
                relativeDepthPositionPixels = depthPixels;
            }
            //going down out of top
            if(deltaDepth<0 && pointerDepth > topDepth){
                relativeDepthPositionPixels = depthPixels;
            }
        }

    }

    /**
     * Clamps the pointer to a bound: under the base resets the offset to 0; over the top sets it
     * so the pointer lands on topDepth, e.g. base 12, top 22 at 100 px/m gives -1000.
     */
    public void stayInsideBounds(){
        float pointerDepth = getPointerDepth();
        if(!(pointerDepth >= baseDepth) || !(pointerDepth <= topDepth)){
            if(pointerDepth < baseDepth){
                relativeDepthPositionPixels = 0;
            }
            if(pointerDepth > topDepth){
                relativeDepthPositionPixels = -(int) (Math.abs(topDepth - baseDepth) * scale);
            }
        }
    }

    public float getBaseDepthWithDisplacement() {
        // Depth under the pointer: an offset of -250 at 100 px/m gives baseDepth + 2.5.
        float relativeDepth = relativeDepthPositionPixels/scale;
        return baseDepth - relativeDepth;
    }

    public float getScreenBaseDepth() {
        // Depth at y = 0: with no scroll, 500 px at 100 px/m puts it 5 m under baseDepth.
        return baseDepth - verticalDisplacementPixels/scale;
    }

    public float getScreenTopDepth() {
        return getScreenBaseDepth()+getScreenHeightAsDepth();
    }

    /**
     * Only the stored bound changes; step counts and label arrays keep their constructor sizes.
     */
    public void setDepthBase(float baseDepth){
        this.baseDepth = baseDepth;
    }

    public void setDepthTop(float topDepth){
        this.topDepth = topDepth;
    }

    public void setPointerDepth(float depth){
        // Inverse of getBaseDepthWithDisplacement, truncated to whole pixels: base 10, depth
        // 12.345 at 100 px/m gives -234, read back as 12.34.
        relativeDepthPositionPixels = (int) (scale * (baseDepth - depth));
    }

    /**
     * Gets the depth of the pointer, rounded to two decimals
     */
    public float getPointerDepth(){
        float rawPointerDepth = getBaseDepthWithDisplacement();
        // Bounds checks and viewport getters all see this rounded value.
        float preciseVal = Math.round(rawPointerDepth * 100) / 100f;
        return preciseVal;
    }

    public float getTechnicalScale(){
        // Screen depth in centimetres over the screen's physical centimetres: 1000 px at 100 px/m
        // is 1000 cm, on a 10 cm screen that is 1:100.
        float screenDepth = getScreenHeightAsDepth() * 100;
        float screenCm = getScreenPhysicalHeightCM();
        return screenDepth / screenCm;
    }

    public float getScreenHeightAsDepth(){
        return screenHeightPixels / scale;
    }

    private float getScreenPhysicalHeightCM(){
        return parent.getHeightPixels() / parent.getPixelsPerCentimeterY();
    }

    /**
     * gets the base depth for the records list
     */
    public float getRecordsViewportBase() {
        // The records window reaches one screen height of depth on each side of the pointer, two
        // screens in all.
        float viewportLength = getScreenHeightAsDepth();
        return getPointerDepth() - viewportLength;
    }

    /**
     * gets the top depth for the records list
     */
    public float getRecordsViewportTop() {
        float viewportLength = getScreenHeightAsDepth();
        return getPointerDepth() + viewportLength;
    }

    /**
     * The rock window is a fixed 2 m on each side of the pointer, whatever the scale.
     */
    public float getRocksViewportBase() {
        return getPointerDepth() - ROCK_VIEWPORT_LENGTH_METERS;
    }

    public float getRocksViewportTop() {
        return getPointerDepth() + ROCK_VIEWPORT_LENGTH_METERS;
    }

    public void setHelperBaseDepth(float helperBaseDepth) {
        this.helperBaseDepth = helperBaseDepth;
    }

    public void setHelperTopDepth(float helperTopDepth) {
        this.helperTopDepth = helperTopDepth;
    }

    /**
     * The painters pass the screen's pixels per centimetre as the last argument, so a technical
     * scale of 1:T gives 100 * ppc / T pixels per metre.
     */
    public static float convertTechnicalToRulerScale(float technicalScale, int deviceHeightPixels, float deviceScreenHeightCm) {
        // Example: T = 100, 1000 px and 100 px/cm give 100000 / (100 * 10) = 100 px/m, matching
        // the getTechnicalScale example.
        return (100 * (float) deviceHeightPixels) / (technicalScale * (deviceHeightPixels / deviceScreenHeightCm));
    }

    /**
     * Inverse of getJacobCountRound with getJacobFraction: 3 counts and -30 give 4.5 - 0.30 = 4.2
     * m.
     */
    public static float getMetricValueFromJacobScale(int counts, int jacobValueHundredFraction) {
        return (counts * JACOB_STAFF_LENGTH_METERS) + (jacobValueHundredFraction / (float) 100);
    }

    @Override
    public void dispose() {

    }

}
