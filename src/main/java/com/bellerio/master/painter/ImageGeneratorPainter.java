/*
 * Exports a record's pictures as a series of screenshots by paging a GameRuler upward from the
 * bound's base toward its top. A background PictureGenerator waits, orders a screenshot into
 * folderPath, waits again, then moves the ruler pointer up by one screen height and marks the data
 * invalid. The GL render thread sees the loading status in checkIfNewDataNeeded, reloads the
 * pictures and track objects for the new viewport and draws them. The object lists are shared
 * between the two threads through the inherited lock, and paused with pauseLock lets pause and
 * resume hold the worker between pages. Once the screen top reaches the ruler's top depth, the
 * worker ends its loop and calls eventPropagator.finish.
 */
package com.bellerio.master.painter;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.bellerio.master.actors.AbstractGameObject;
import com.bellerio.master.actors.GamePictureSegment;
import com.bellerio.master.actors.GameRuler;
import com.bellerio.master.events.EventPropagator;
import com.bellerio.master.model.Bound;

import java.util.ArrayList;

/**
 * Painter class to export pictures to an image file.
 * It uses a thread to automatically move the screen position until bottom is reached, automatically taking the screenshots
 * along the way.
 * Uses GameRuler as a core to handle graphics.
 */
public class ImageGeneratorPainter extends Painter {
    /**
     * Created and started only by the first create call, and interrupted by dispose.
     */
    private Thread dataExporterThread = null;
    /**
     * Cleared only by the worker itself, once the screen top has reached the ruler's top depth.
     */
    private boolean keepThreadRunning = true;
    /**
     * Set by pause and cleared by resume; the worker reads it once at the start of each page and
     * then waits on pauseLock.
     */
    private boolean paused;
    private final Object pauseLock = new Object();

    private EventPropagator eventPropagator;
    private String folderPath;
    /**
     * Delay used both before and after each screenshot order; with the fixed 4000 from
     * setWaitTime, each page takes at least 8 seconds.
     */
    private int waitTimeInMiliSeconds;
    private int technicalScale;

    public ImageGeneratorPainter(RecordManager recordManager, EventPropagator eventPropagator,
                                 int technicalScale) {
        super(recordManager);
        this.eventPropagator = eventPropagator;
        this.technicalScale = technicalScale;
        setWaitTime();
    }

    @Override
    public void create() {
        widthPixels = Gdx.graphics.getWidth();
        heightPixels = Gdx.graphics.getHeight();
        pixelsPerCentimeterY = Gdx.graphics.getPpcY();

        // The ruler scale is derived from the technical scale, the screen height in pixels and the
        // vertical pixel density, then marked as locked.
        scaleRuler = GameRuler.convertTechnicalToRulerScale(technicalScale, heightPixels, pixelsPerCentimeterY);
        isScaleLocked = true;
        leftPositionRulerPercent = GamePictureSegment.PREFERRED_PERCENTAGE_WIDTH;

        batch = new SpriteBatch();
        shapeRenderer = new ShapeRenderer();
        shapeRenderer.setColor(Color.RED);

        createStaticObjects();
        createDynamicObjects();

        // Guards against starting a second worker if create runs again.
        if (dataExporterThread == null){
            dataExporterThread = new Thread(new PictureGenerator());
            dataExporterThread.start();
        }
    }


    @Override
    public void pause() {
        paused = true;
    }

    @Override
    public void resume() {
        synchronized (pauseLock) {
            paused = false;
            pauseLock.notifyAll(); // Unblocks thread
        }
    }

    private void createStaticObjects(){
        FileHandle fileHandle = Gdx.files.internal("fonts/Roboto-Regular.ttf");
        // Each generator is disposed as soon as its fonts exist, because the generated BitmapFonts
        // keep their own glyph textures.
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(fileHandle);
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = getBaseFontSize();
        baseFont = generator.generateFont(parameter);
        parameter.size = getSmallFontSize();
        smallFont = generator.generateFont(parameter);
        generator.dispose();

        fileHandle = Gdx.files.internal("fonts/Roboto-Black.ttf");
        generator = new FreeTypeFontGenerator(fileHandle);
        parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = getHeaderFontSize();
        headerFont = generator.generateFont(parameter);
        generator.dispose();

        // Sets the GL line width that the shapes drawn in Line mode are rasterized with.
        Gdx.gl20.glLineWidth(getLineWidth());

        Bound bound = recordManager.getBound();
        ruler = new GameRuler(this, bound.getBase(), bound.getTop(), GameRuler.OPERATION_MODE_BASIC);
        ruler.setDepthBase(bound.getBase());
        float screenDepthRange = ruler.getScreenHeightAsDepth();
        // Places the pointer 45 percent of one screen height above the base, for example base 100
        // and a screen range of 20 give a pointer at 109.
        float pointerDepth = bound.getBase() + 0.45f * screenDepthRange;
        ruler.setPointerDepth(pointerDepth);

        // With no header, render and disposeStaticObjects skip it.
        header = null;
    }

    private void disposeStaticObjects(){
        if (header != null)
            header.dispose();
        // Only the header is optional here, so this needs createStaticObjects to have run first.
        ruler.dispose();
        baseFont.dispose();
        smallFont.dispose();
        headerFont.dispose();
    }

    private void createDynamicObjects(){
        rockList = new ArrayList<GamePictureSegment>();
        // Fills the list for the ruler's current records viewport, which is set by the pointer
        // placed in createStaticObjects.
        recordManager.loadPicturesInsideRange(rockList, this, ruler.getRecordsViewportBase(),
                ruler.getRecordsViewportTop(), false);
        updateRocksToScreen();
        restOfObjectsList = new ArrayList<AbstractGameObject>();
        recordManager.loadObjectsInTracksForScreenShot(restOfObjectsList, this,
                ruler.getRecordsViewportBase(), ruler.getRecordsViewportTop());
    }

    private void updateDynamicObjects(){
        lock.lock();
        // The old lists move to the dispose fields rather than being disposed here, and the lock
        // keeps render from iterating the lists while they are swapped and refilled.
        disposeRockList = rockList;
        rockList = null;
        disposeRestOfObjectsList = restOfObjectsList;
        restOfObjectsList = null;
        rockList = new ArrayList<GamePictureSegment>();
        recordManager.loadPicturesInsideRange(rockList, this, ruler.getRecordsViewportBase(),
                ruler.getRecordsViewportTop(), false);
        restOfObjectsList = new ArrayList<AbstractGameObject>();
        recordManager.loadObjectsInTracksForScreenShot(restOfObjectsList, this,
                ruler.getRecordsViewportBase(), ruler.getRecordsViewportTop());
        lock.unlock();
        // Runs after the lock is released, and before the status returns to normal so the next
        // frame draws the new objects.
        updateRocksToScreen();
        updateStatus(EVENT_GO_NORMAL);
    }

    /**
     * Checks if new data must be charged before rendering anything, if so it loads the new data and updates screen scale
     * accordingly.
     */
    private synchronized void checkIfNewDataNeeded(){
        // The loading status means the worker moved the pointer. Any other status settles back.
        // Synchronized with updateStatus, so the worker's request cannot land between the read and
        // the write back.
        if (STATUS_LOADING_DATA == painterStatus){
            updateDynamicObjects();
        } else {
            // Any other status is settled back to normal on every frame.
            updateStatus(EVENT_GO_NORMAL);
        }
    }

    private void disposeDynamicObjects(){
        // Disposes only the current lists.
        for (GamePictureSegment rock : rockList){
            rock.dispose();
        }
        rockList.clear();
        for (AbstractGameObject tracks : restOfObjectsList){
            tracks.dispose();
        }
        restOfObjectsList.clear();
    }


    @Override
    public void render() {
        Gdx.gl.glClearColor(1f, 1f, 1f, 1f);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        checkIfNewDataNeeded();

        // While data is loading, the pictures and tracks are skipped for the frame, but the ruler
        // is still drawn.
        if (STATUS_LOADING_DATA != painterStatus) {
            lock.lock();
            // Drawing runs in three passes, sprites, then outline shapes, then last sprites, so
            // the last sprites appear above the shapes.
            batch.begin();
            for (GamePictureSegment rock : rockList) {
                rock.renderSprites(batch);
            }
            for (AbstractGameObject remainObject : restOfObjectsList){
                remainObject.renderSprites(batch);
            }
            batch.end();

            shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
            for (GamePictureSegment rock : rockList) {
                rock.renderShapes(shapeRenderer);
            }
            for (AbstractGameObject remainObject : restOfObjectsList){
                remainObject.renderShapes(shapeRenderer);
            }
            shapeRenderer.end();

            batch.begin();
            for (GamePictureSegment rock : rockList) {
                rock.renderLastSprites(batch);
            }
            for (AbstractGameObject remainObject : restOfObjectsList){
                remainObject.renderLastSprites(batch);
            }
            batch.end();
            lock.unlock();
        }

        // The ruler and header use the same three-pass order after the data, so they are drawn
        // over it.
        batch.begin();
        ruler.renderSprites(batch);
        if (header != null) {
            header.renderSprites(batch);
        }
        batch.end();

        shapeRenderer.begin(ShapeRenderer.ShapeType.Line);
        ruler.renderShapes(shapeRenderer);
        if (header != null) {
            header.renderShapes(shapeRenderer);
        }
        shapeRenderer.end();

        batch.begin();
        ruler.renderLastSprites(batch);
        if (header != null) {
            header.renderLastSprites(batch);
        }
        batch.end();


        // The screenshot is taken only after everything in this frame is drawn, so the image
        // includes the ruler.
        if (screenShotOrdered){
            takeScreenShot();
        }
    }

    @Override
    public void dispose() {
        // Stops the worker, so it orders no more pages from the disposed ruler and painter.
        dataExporterThread.interrupt();
        disposeDynamicObjects();
        disposeStaticObjects();

        batch.dispose();
        shapeRenderer.dispose();
    }

    @Override
    public void resize(int widthPixels, int heightPixels) {
        this.widthPixels = widthPixels;
        this.heightPixels = heightPixels;
        // The batch and renderer are rebuilt for the new size.
        batch.dispose();
        batch = new SpriteBatch();
        shapeRenderer.dispose();
        shapeRenderer = new ShapeRenderer();
        // A new ShapeRenderer does not keep the old color, so red is set again.
        shapeRenderer.setColor(Color.RED);
        selectRocksScale();
    }

    public void setFolderPath(String folderPath) {
        this.folderPath = folderPath;
    }

    private void setWaitTime(){
        waitTimeInMiliSeconds = 4000;
    }

    private class PictureGenerator implements Runnable{
        public void run(){
            try {
                while (keepThreadRunning) {
                    // The flag is read under pauseLock, the same lock that resume holds while
                    // clearing it and notifying.
                    synchronized (pauseLock) {
                        if (paused) {
                            try {
                                pauseLock.wait();
                            } catch (InterruptedException e) {
                                // Only dispose interrupts the worker: whether it lands here or
                                // during either sleep, the worker ends without reporting finish.
                                return;
                            }
                        }
                    }
                    Thread.sleep(waitTimeInMiliSeconds);
                    // The first sleep gives the render thread time to draw the new page before the
                    // order, and the second gives it time to take the screenshot before the
                    // pointer moves.
                    orderScreenShot(folderPath);
                    Thread.sleep(waitTimeInMiliSeconds);
                    if (ruler.getScreenTopDepth() < ruler.getTopDepth()) {
                        float screenDepthRange = ruler.getScreenHeightAsDepth();
                        // Moves up by exactly one screen height, for example a pointer at 109 with
                        // a range of 20 goes to 129, so consecutive screenshots are adjacent
                        // pages.
                        float newPointerValue = ruler.getPointerDepth() + screenDepthRange;
                        ruler.setPointerDepth(newPointerValue);
                        // Marking the data not valid asks the render thread to reload objects for
                        // the new viewport, keeping all loading on the GL thread.
                        updateStatus(EVENT_DATA_NOT_VALID);
                    } else {
                        keepThreadRunning = false;
                    }
                }
                // Reached only when the loop ends normally after the last page.
                eventPropagator.finish();
            } catch (InterruptedException e) {}
        }
    }


}
