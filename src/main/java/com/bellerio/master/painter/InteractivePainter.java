/*
 * Draws a scrollable, zoomable depth ruler in libGDX, along with the picture segments and other
 * objects that fall inside its viewport, and turns touch gestures into ruler movement, scale
 * changes and long-press events. Touch handling records a snapshot on touch down, applies drag and
 * zoom deltas to that snapshot, and on the last finger up checks whether the ruler has left the
 * loaded range. If it has, the lists are reloaded under the shared lock and the replaced lists are
 * disposed later on the render thread. A background refresher created in resize and interrupted in
 * pause updates the ruler helper data every half second, based on the painter status. Render holds
 * the same lock while it walks the lists, and when data is loading it draws a grey overlay
 * instead.
 */
package com.bellerio.master.painter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.input.GestureDetector;
import com.badlogic.gdx.math.Vector2;
import com.bellerio.master.actors.AbstractGameObject;
import com.bellerio.master.actors.GamePictureSegment;
import com.bellerio.master.actors.GameRuler;
import com.bellerio.master.events.EventPropagator;
import com.bellerio.master.model.Bound;

import java.util.ArrayList;

/**
 * Both listener roles are registered in one multiplexer. The gesture detector comes first, and the
 * callbacks below that return false let the raw event pass on to this class's own handlers.
 */
public class InteractivePainter extends Painter implements GestureDetector.GestureListener, InputProcessor {


	/**
	 * Ruler scale units gained per pixel of change in finger distance: spreading the fingers 100
	 * pixels further apart adds 30 to the scale.
	 */
	private static final float ZOOM_MAGNIFICATION_RATIO_RULER = 0.3f;
	/**
	 * Strip-width percent gained per pixel of change in finger distance. The result is truncated
	 * to int, so 100 pixels adds 7 percent and 14 pixels adds 0.
	 */
	private static final float ZOOM_MAGNIFICATION_RATIO_ROCK = 0.07f;
	/**
	 * Fraction of the finger's vertical travel applied to the ruler: a 100-pixel drag moves it 70
	 * pixels.
	 */
	private static final float MOVE_RATIO = 0.7f;
	/**
	 * Milliseconds the refresher sleeps between passes.
	 */
	private static final int THREAD_SLEEP_DELAY = 500;

	/**
	 * Touch-down coordinates. The x value chooses between ruler zoom and strip zoom, and the y
	 * value is the origin of the drag delta.
	 */
	private int xTouchDown;
	private int yTouchDown;
	/**
	 * Ruler pixel position taken at touch down and again at the last touch up. Drags are applied
	 * relative to it, so successive drags build on each other.
	 */
	private int lastYRulerKnown;
	private int touchDownLeftPositionRuler;
	/**
	 * Scale, strip percent and pointer depth captured at touch down. Zoom always computes from
	 * these and not from the running values, so intermediate zoom steps do not compound.
	 */
	private float touchDownScale;
	private float touchDownPointerDepth;
	/**
	 * Count of fingers down among pointers 0 and 1. Reaching zero is what triggers the data check.
	 */
	private short numberFingersTouching;
	/**
	 * Null when no refresher is running. resize starts one only if this is null, and pause
	 * interrupts it and clears it.
	 */
	private Thread dataRefresherThread;
	/**
	 * Receives the long-press events with their computed depth.
	 */
	private EventPropagator eventPropagator;

	/**
	 * Only stores its collaborators; renderers, fonts, ruler and lists are built in create.
	 */
	public InteractivePainter(RecordManager recordManager, EventPropagator eventPropagator) {
		super(recordManager);
		this.eventPropagator = eventPropagator;
	}
	
	@Override
	public void create() {
		// Screen metrics are read again on each create, so a resume picks up the current size and
		// density.
		widthPixels = Gdx.graphics.getWidth();
		heightPixels = Gdx.graphics.getHeight();
		pixelsPerCentimeterY = Gdx.graphics.getPpcY();
		scaleRuler = recordManager.getScaleRuler(); 
		// The strip width goes back to its preferred value on every create, so a width set by
		// zooming is not kept across a resume.
		leftPositionRulerPercent = GamePictureSegment.PREFERRED_PERCENTAGE_WIDTH;
		// gesture + key/touchdown/touchup/drag listener
		final InputMultiplexer inputMultiplexer = new InputMultiplexer();
		// Added before this class so that gesture recognition sees each event first.
		inputMultiplexer.addProcessor(new GestureDetector(this));
		inputMultiplexer.addProcessor(this);
		Gdx.input.setInputProcessor(inputMultiplexer);

		batch = new SpriteBatch();
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setColor(Color.RED);

		// Static objects must come first because loading the dynamic lists reads the ruler's
		// viewport.
		createStaticObjects();
		createDynamicObjects();
		// create never starts a refresher; the following resize does.
		dataRefresherThread = null;
	}

	@Override
	public void pause() {
		// Marks the data not valid first so render shows the overlay while state is saved.
		updateStatus(EVENT_DATA_NOT_VALID);
		//save here last ruler position
		recordManager.setLastKnownDepth(getPointerDepth());
		//save as well scale ruler option
		recordManager.setScaleRuler(scaleRuler);
		
		// The refresher exits through its InterruptedException, which is thrown at its next sleep
		// even if the interrupt arrives while it is working.
		if(dataRefresherThread != null){
			dataRefresherThread.interrupt();
			dataRefresherThread = null;
		}
	}

	@Override
	public void resume() {
		// Releases the previous renderers, fonts, ruler and lists, then rebuilds them and the input
		// from the saved record state. The refresher that resize started on resuming is kept, so
		// the next pause() stops it.
		final Thread refresher = dataRefresherThread;
		// dispose needs the lists and renderers from the previous create, so it must run before
		// create replaces them.
		dispose();
		create();
		dataRefresherThread = refresher;
	}

	/**
	 * Generates the fonts from bundled TTF files, sets the GL line width, builds the ruler over
	 * the whole record bound, and fetches the optional header.
	 */
	private void createStaticObjects(){		
		//1. regular fonts 
		final FileHandle robotoRegularHandle = Gdx.files.internal("fonts/Roboto-Regular.ttf");
		// Each generator is disposed once its fonts exist; the generated fonts are kept until
		// disposeStaticObjects.
		final FreeTypeFontGenerator robotoRegularFTFG = new FreeTypeFontGenerator(robotoRegularHandle);
		final FreeTypeFontGenerator.FreeTypeFontParameter fontParameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameter.size = getBaseFontSize() ;
		baseFont = robotoRegularFTFG.generateFont(fontParameter); 
		fontParameter.size = getSmallFontSize() ;
		smallFont = robotoRegularFTFG.generateFont(fontParameter); 
		robotoRegularFTFG.dispose();

		//2. bold fonts
		final FileHandle robotoBlackHandle = Gdx.files.internal("fonts/Roboto-Black.ttf");
		final FreeTypeFontGenerator robotoBlackFTFG = new FreeTypeFontGenerator(robotoBlackHandle);
		final FreeTypeFontGenerator.FreeTypeFontParameter fontParameterHeader = new FreeTypeFontGenerator.FreeTypeFontParameter();
		fontParameterHeader.size = getHeaderFontSize() ;				
		headerFont = robotoBlackFTFG.generateFont(fontParameterHeader);
		robotoBlackFTFG.dispose();

		//3.set lines 
		Gdx.gl20.glLineWidth(getLineWidth());
		
		//4.create ruler
		final Bound recordBound = recordManager.getBound();

		// The ruler spans the full record bound from base to top.
		ruler = new GameRuler(this, recordBound.getBase() ,recordBound.getTop(), GameRuler.OPERATION_MODE_FULL );
		// Restores the depth that pause saved, so the view reopens where it was left.
		ruler.setPointerDepth(recordManager.getLastKnownDepth());
		
		//5.draw header only if exists
		header = recordManager.getHeader(this);
	}

	/**
	 * The header may be null when the record has none, so it alone gets a null check.
	 */
	private void disposeStaticObjects(){
		if(header != null) 
			header.dispose();
			
		ruler.dispose();

		baseFont.dispose();
		smallFont.dispose();
		headerFont.dispose();
	}

	/**
	 * Initial synchronous load without the lock. It runs from create before the first render.
	 * Unlike the reload, the picture segments here are loaded over the records viewport with the
	 * final flag false.
	 */
	private void createDynamicObjects(){
		//update values
		saveScreenDepth();
		// The loading status keeps render away from the lists until loading finishes.
		updateStatus(EVENT_DATA_NOT_VALID);
		//init obj 
		rockList = new ArrayList<GamePictureSegment>();
		//load rocks
		recordManager.loadPicturesInsideRange(rockList, this, ruler.getRecordsViewportBase(), ruler.getRecordsViewportTop(), false);
		// Picture segments are laid out to the screen before the other objects load.
		updateRocksToScreen();
		restOfObjectsList = new ArrayList<AbstractGameObject>();
		//load restOfObjects
		recordManager.loadObjectsInTracks(restOfObjectsList, this, ruler.getRecordsViewportBase(), ruler.getRecordsViewportTop());
		//ready to paint
		updateStatus(EVENT_GO_NORMAL);
	}

	/**
	 * Reload used after a drag or zoom takes the ruler outside the loaded range. Under the lock it
	 * moves the current lists aside and fills new ones, so render sees either the old lists or the
	 * new ones.
	 */
	private void updateDynamicObjects(){				
		//update values
		saveScreenDepth();
		updateStatus(EVENT_DATA_NOT_VALID);
		//keep old lists for disposal
		lock.lock();
		// The old lists go into the dispose slots before the new ones are built. The DataDisposer
		// created below reads those slots.
		disposeRockList = rockList;
		rockList = null;
		disposeRestOfObjectsList = restOfObjectsList; 
		restOfObjectsList = null;
		//load rocks
		rockList = new ArrayList<GamePictureSegment>();
		// Picture segments here use the rocks viewport with the flag true, while the other objects
		// still use the records viewport.
		recordManager.loadPicturesInsideRange(rockList, this, ruler.getRocksViewportBase(), ruler.getRocksViewportTop(), true);
		//load restOfObjects
		restOfObjectsList = new ArrayList<AbstractGameObject>();
		recordManager.loadObjectsInTracks(restOfObjectsList, this, ruler.getRecordsViewportBase(), ruler.getRecordsViewportTop());
		lock.unlock();
		// Runs after unlock, on the lists that are now published.
		updateRocksToScreen();
		//cleanup on the render thread, which holds the GL context
		Gdx.app.postRunnable(new DataDisposer());
		updateStatus(EVENT_GO_NORMAL);
	}
	
	/**
	 * Disposes only the current lists. Lists already handed to a pending DataDisposer are released
	 * by that disposer.
	 */
	private void disposeDynamicObjects(){
		for(GamePictureSegment segment : rockList)
			segment.dispose();			
		rockList.clear();
		
		for(AbstractGameObject item : restOfObjectsList)
			item.dispose();
		restOfObjectsList.clear();
	}

	/**
	 * Draws data sprites, then shapes, then last sprites, and then the ruler and header in the
	 * same three passes, so the ruler is always drawn over the data.
	 */
	@Override
	public void render() {
		//first paint white background
		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		//now paint base images unless data is loading
		if (STATUS_LOADING_DATA != painterStatus)	{
			// Held for all three data passes so that a reload cannot swap a list while it is being
			// iterated.
			lock.lock();
			batch.begin();
			for (GamePictureSegment segment : rockList)
				segment.renderSprites(batch);
			for (AbstractGameObject item : restOfObjectsList) 
				item.renderSprites(batch);
			batch.end();
			shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
			for (GamePictureSegment segment : rockList)
				segment.renderShapes(shapeRenderer);
			for (AbstractGameObject item : restOfObjectsList) 
				item.renderShapes(shapeRenderer);
			shapeRenderer.end();		
			batch.begin();
			for (GamePictureSegment segment : rockList)
				segment.renderLastSprites(batch);
			for (AbstractGameObject item : restOfObjectsList) 
				item.renderLastSprites(batch);
			batch.end();
			lock.unlock();
		} 
		else 
			drawTransparentShape();
		//RULER
		batch.begin();
		ruler.renderSprites(batch);
		if (header != null) header.renderSprites(batch);
		batch.end();		
		
		shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
		ruler.renderShapes(shapeRenderer);
		if (header != null) header.renderShapes(shapeRenderer);	
		shapeRenderer.end();
				
		batch.begin();
		ruler.renderLastSprites(batch);
		if (header != null) header.renderLastSprites(batch);		
		batch.end();	
		// Taken after all drawing, so the capture includes the ruler and header.
		if(screenShotOrdered)
			takeScreenShot();	
	}

	/**
	 * Fills the whole screen with 40 percent grey at 40 percent alpha. Blending is switched on
	 * only for this fill and switched off again after it.
	 */
	private void drawTransparentShape(){
		final GL20 gl = Gdx.graphics.getGL20();
		gl.glEnable(GL20.GL_BLEND);
		Gdx.gl.glBlendFunc(GL20.GL_SRC_ALPHA, GL20.GL_ONE_MINUS_SRC_ALPHA);			
		shapeRenderer.begin(ShapeRenderer.ShapeType.Filled);
		shapeRenderer.setColor(0.4f, 0.4f, 0.4f, 0.4f);
		shapeRenderer.rect(0,0,widthPixels,heightPixels);
		shapeRenderer.end();		
		Gdx.gl.glDisable(GL20.GL_BLEND);
	}

	/**
	 * Lists are released before the ruler and fonts, and the renderers last.
	 */
	@Override
	public void dispose() {
		disposeDynamicObjects();
		disposeStaticObjects();
		
		batch.dispose();
		shapeRenderer.dispose();		
	}

	/**
	 * New renderers are built so that their default projection fits the new size. The refresher is
	 * started here only if none is running.
	 */
	@Override
	public void resize(int width, int height) {
		widthPixels = width;
		heightPixels = height;
		batch.dispose();
		batch = new SpriteBatch();
		shapeRenderer.dispose();
		shapeRenderer = new ShapeRenderer();
		shapeRenderer.setColor(Color.RED);
		//update as well some helping dimensions
		selectRocksScale();
		if(dataRefresherThread == null){
			dataRefresherThread = new Thread(new PainterRefresher());
			dataRefresherThread.start();
		}
	}

	/**
	 * Loops until interrupted, running one status-based pass every THREAD_SLEEP_DELAY
	 * milliseconds.
	 */
	private class PainterRefresher implements Runnable{
		public void run() {
			try {
			while (true) {
					switch (painterStatus){
					// The missing break is deliberate: the normal status clamps the ruler and then
					// also refreshes the helper data like moving and zooming. Checking and loading
					// do nothing.
					case STATUS_NORMAL : 
						ruler.stayInsideBounds();
					case STATUS_MOVING:
					case STATUS_ZOOMING:
						updateHelperRulerData();
					}
					Thread.sleep(THREAD_SLEEP_DELAY);
				}
			} catch (InterruptedException e) {
				;//ignore exception
			}
		}
	}

	/**
	 * Posted through Gdx.app.postRunnable, so its disposal runs on the render thread.
	 */
	private class DataDisposer implements Runnable{
		// Each disposer keeps the lists replaced by its own reload, which a later reload cannot
		// overwrite.
		private final ArrayList<GamePictureSegment> replacedRockList = disposeRockList;
		private final ArrayList<AbstractGameObject> replacedRestOfObjectsList = disposeRestOfObjectsList;

		/**
		 * Releases each replaced object and then empties the captured lists.
		 */
		public void run() {
			//clear memory of the replaced objects
			for(GamePictureSegment segment : replacedRockList)
				segment.dispose();			
			replacedRockList.clear();
			for(AbstractGameObject item : replacedRestOfObjectsList)
				item.dispose();
			replacedRestOfObjectsList.clear();
		}
	}

	/*
  ================================  ZOOM/MOVE ============================================================
	 */
	@Override
	public boolean longPress(float x, float y) {
		// Converts the touch's vertical offset from screen centre into a depth, using the scale of
		// the zone that was touched, and sends it with the zone's event type.
		int eventType;
		//code that transfers event regardless were this happens
		float depth;
		int offsetPixels = (int)(y - heightPixels / 2);
		float scale;
		float position =  getPointerDepth();
		// The left strip is split in half: the outer half gives a picture event, the inner half a
		// sample event, and anything right of the strip a record event. Width 1000 at 20 percent
		// gives strips below 100 and below 200.
		if(x < widthPixels * leftPositionRulerPercent / 100){
			eventType = EventPropagator.EVENT_TYPE_SAMPLE;
			if(x < widthPixels * leftPositionRulerPercent / 200)
				eventType = EventPropagator.EVENT_TYPE_PICTURE;
			scale = scaleRock;
		}else{
			eventType = EventPropagator.EVENT_TYPE_RECORD;
			scale = scaleRuler;
		}
		// Example: height 800 and y 500 give an offset of 100; with scale 10 and pointer depth 250
		// the depth is 250 - 100/10 = 240.
		depth = position - offsetPixels/scale;
		eventPropagator.longClickEvent(eventType, depth);
		return true;
	}

	@Override
	public boolean zoom(float initialDistance, float distance) {
		// The status request may be refused, so the body runs only when the status is actually
		// zooming.
		updateStatus(EVENT_GO_ZOOM);
		if(STATUS_ZOOMING == painterStatus){
			// Forced to 2 during a zoom so that the two touch ups bring the count back to zero.
			numberFingersTouching = 2;
			// A gesture that starts right of the strip, or any zoom while the scale is locked,
			// zooms the ruler; otherwise it resizes the strip. Example: touch-down scale 20 and
			// fingers moving from 200 to 300 apart give 20 + 100 * 0.3 = 50, which is then clamped
			// to the ruler limits.
			if(isScaleLocked || xTouchDown > widthPixels * leftPositionRulerPercent / 100){
				scaleRuler = touchDownScale + (distance - initialDistance) * ZOOM_MAGNIFICATION_RATIO_RULER;
				if(scaleRuler < GameRuler.SCALE_RULER_LOWER_RESOLUTION) scaleRuler = GameRuler.SCALE_RULER_LOWER_RESOLUTION;
				if(scaleRuler > GameRuler.SCALE_RULER_HIGHER_RESOLUTION) scaleRuler = GameRuler.SCALE_RULER_HIGHER_RESOLUTION;
				//update rock scale
				selectRocksScale();
			} else {
				// Example: strip 20 percent and a 100-pixel spread give 20 + 7 = 27, which is then
				// clamped to the segment limits.
				leftPositionRulerPercent = touchDownLeftPositionRuler + (int)((distance - initialDistance) * ZOOM_MAGNIFICATION_RATIO_ROCK);
				if(leftPositionRulerPercent < GamePictureSegment.MINIMUM_PERCENTUAL_WIDTH) leftPositionRulerPercent = GamePictureSegment.MINIMUM_PERCENTUAL_WIDTH;
				if(leftPositionRulerPercent > GamePictureSegment.MAXIMUM_PERCENTUAL_WIDTH) leftPositionRulerPercent = GamePictureSegment.MAXIMUM_PERCENTUAL_WIDTH;
				//update images as well
				updateRocksToScreen();
			}
			// Resets the depth taken at touch down, so zooming keeps the same depth under the
			// pointer.
			ruler.setPointerDepth(touchDownPointerDepth);
		}
		return true;
	}

	@Override
	public boolean touchDown(int x, int y, int pointer, int button) {
		// Snapshots taken here are the base for later drag and zoom deltas. Only pointers 0 and 1
		// are counted, as in touchUp and zoom, so the count returns to zero however many touch.
		if(pointer < 2)
			numberFingersTouching++;
		yTouchDown = y;
		xTouchDown = x;
		//need also here to check pointer id
		lastYRulerKnown = ruler.getRelativeDepthPositionPixels();
		touchDownScale = scaleRuler;
		touchDownLeftPositionRuler = leftPositionRulerPercent;
		touchDownPointerDepth = ruler.getPointerDepth();
		return true;
	}

	@Override
	public boolean touchUp(int x, int y, int pointer, int button) {
		// Only pointers 0 and 1 decrement, as only they increment in touchDown.
		if(pointer == 0)
			numberFingersTouching--;
		if(pointer == 1) 
			numberFingersTouching--;
		// Only once every counted finger is up is the position saved again and the loaded range
		// checked.
		if(numberFingersTouching == 0){
			lastYRulerKnown = ruler.getRelativeDepthPositionPixels();
			updateStatus(EVENT_GO_CHECK_DATA);									
			checkIfNewDataNeeded();
		}
		return true;
	}

	//need to know if this event is fired once or continually
	@Override
	public boolean touchDragged(int x, int y, int pointer) {
		int newPositionPixels;
		updateStatus(EVENT_GO_MOVE);
		if(STATUS_NORMAL == painterStatus || STATUS_MOVING == painterStatus){
			// Screen y grows downward, so dragging upward gives a positive delta. Example: down at
			// 600 and now at 500 gives 100 * 0.7 = 70 pixels added to the saved position.
			newPositionPixels = (int)((yTouchDown - y) * MOVE_RATIO) + lastYRulerKnown;
			ruler.setRelativeDepthPositionPixels(newPositionPixels);
		}
		return true;
	}

	/**
	 * Flags the data as not valid if the pointer depth has left the last loaded screen range, if
	 * the ruler scale differs from the one used at the last load, or, when picture segments are
	 * loaded, if the depth is not strictly inside their viewport. It reloads if that moved the
	 * status to loading, and otherwise returns to normal.
	 */
	private void checkIfNewDataNeeded(){
		//check first status mainly 
		final float currentRulerDepth = ruler.getPointerDepth();
		if (currentRulerDepth < lastScreenBaseDepth 
				|| currentRulerDepth > lastScreenTopDepth) 
			updateStatus(EVENT_DATA_NOT_VALID);
		else 
			if (lastScaleRuler != scaleRuler )
				updateStatus(EVENT_DATA_NOT_VALID);
			else 
				if (!rockList.isEmpty())
					if (currentRulerDepth > lastRockViewportBaseDepth 
							&& currentRulerDepth < lastRockViewportTopDepth){}
					else updateStatus(EVENT_DATA_NOT_VALID);
		// Either branch leaves the status normal, because updateDynamicObjects ends with
		// EVENT_GO_NORMAL.
		if(STATUS_LOADING_DATA == painterStatus){
			updateDynamicObjects();	
		} else {
			updateStatus(EVENT_GO_NORMAL);
		}			
	}
	
	/*
 ====================================================================================================================
	 */

	private void threadMessage(String message){
		// Tags the log line with the current thread's name, to tell render-thread calls apart from
		// refresher calls.
		final String threadName = Thread.currentThread().getName();
		Gdx.app.log("Litho", "thread name: " + threadName + " message: " + message);
	}

	/**
	 * Draws a column of diagnostics at 42 percent of the width, in rows descending from 95 percent
	 * of the height. It must be called between batch begin and end.
	 */
	private void showDeveloperInformation(){		
		baseFont.setColor(Color.ORANGE);
		baseFont.draw(batch, "FPS:" + Gdx.graphics.getFramesPerSecond(), pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,95));
		baseFont.draw(batch, "Status: " + statusAsText(painterStatus), pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,90));
		baseFont.draw(batch, "Scale ruler: " + scaleRuler, pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,85));
		baseFont.draw(batch, "Scale core: " + scaleRock, pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,80));
		baseFont.draw(batch, "Screen Base: " + ruler.getScreenBaseDepth(), pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,75));
		
		baseFont.draw(batch, "Last valid top depth: " + lastScreenTopDepth, pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,65));		
		baseFont.draw(batch, "Last valid base depth: " + lastScreenBaseDepth, pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,60));
		baseFont.draw(batch, "Last valid rock top depth: " + lastRockViewportTopDepth, pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,55));		
		baseFont.draw(batch, "Last valid rock base depth: " + lastRockViewportBaseDepth, pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,50));
		// Skipped while loading, because a reload may have the list reference set to null at that
		// moment.
		if(STATUS_LOADING_DATA != painterStatus){
			baseFont.draw(batch, "Number of records: " + restOfObjectsList.size(), pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,40));
		}
		baseFont.draw(batch, "Ruler scale from technical: " 
				+ GameRuler.convertTechnicalToRulerScale(ruler.getTechnicalScale(), heightPixels, pixelsPerCentimeterY),
						pixesAsPercentage(widthPixels,42), pixesAsPercentage(heightPixels,35));
	}

	/**
	 * Any code not listed maps to "ERROR_IN_EVENT".
	 */
	private String eventAsText(int eventCode){
		String event;
		switch (eventCode){
		case EVENT_GO_MOVE :
			event = "EVENT_GO_MOVE";
			break;
		case EVENT_GO_NORMAL :
			event = "EVENT_GO_NORMAL";
			break;		
		case EVENT_GO_CHECK_DATA :
			event = "EVENT_GO_CHECK_DATA";
			break;
		case EVENT_GO_ZOOM :
			event = "EVENT_GO_ZOOM";
			break;
		case EVENT_DATA_NOT_VALID :
			event = "EVENT_DATA_NOT_VALID";
			break;
		default :
			event = "ERROR_IN_EVENT";
		}
		return event;
	}

	/**
	 * Any code not listed maps to an empty string.
	 */
	private String statusAsText(int statusCode){
		String status;
		switch (statusCode){
		case STATUS_NORMAL :
			status = "NORMAL";
			break;
		case STATUS_MOVING :
			status = "MOVING";
			break;		
		case STATUS_CHECKING_DATA :
			status = "CHECKING_DATA";
			break;
		case STATUS_ZOOMING :
			status = "ZOOMING";
			break;
		case STATUS_LOADING_DATA :
			status = "LOADING_DATA";
			break;
		default :
			status = "";
		}
		return status;
	}

	/*
	 * unused gesture methods 
	 */
	@Override
	public boolean fling(float velocityX, float velocityY, int button) {return false;}
	@Override
	public boolean pan(float x, float y, float deltaX, float deltaY) {return false;}
	@Override
	public boolean panStop(float x, float y, int pointer, int button) {return false;}
	@Override
	public boolean pinch(Vector2 initialFirstPointer, Vector2 initialSecondPointer, Vector2 firstPointer, Vector2 secondPointer) {return false;}
	@Override
	public void pinchStop() {}
	@Override
	public boolean tap(float x, float y, int count, int button) {return false;}
	/**
	 * Returning false leaves the event unconsumed, so the multiplexer passes the same touch on to
	 * the int-based touchDown of this class.
	 */
	@Override
	public boolean touchDown(float x, float y, int pointer, int button) {return false;}

	/*
	 * unused inputProcessor methods  
	 */
	@Override
	public boolean keyDown(int keycode) {return false;}
	/**
	 * Key and mouse input all return false and have no effect here.
	 */
	@Override
	public boolean keyTyped(char character) {return false;}
	@Override
	public boolean keyUp(int keycode) {return false;}
	@Override
	public boolean mouseMoved(int screenX, int screenY) {return false;}
	@Override
	public boolean scrolled(float amountX, float amountY) {return false;}
}
