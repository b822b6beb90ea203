/*
 * Abstract libGDX application base holding the shared drawing state of a depth-based log view:
 * screen size, ruler and rock-picture scales, fonts and renderers, the loaded picture segments and
 * other objects, and a small status machine. The constructor copies the scale-lock and Jacob staff
 * flags from the RecordManager once, so later task changes do not reach them. rockList and ruler
 * must be set before updateRocksToScreen, which lines the rocks up against the ruler and then
 * picks the rock scale. Screenshots take two steps: orderScreenShot stores a file name and raises
 * a flag, and takeScreenShot later captures the framebuffer and clears that flag.
 */
package com.bellerio.master.painter;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.PixmapIO;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.glutils.ShapeRenderer;
import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.utils.ScreenUtils;
import com.bellerio.master.actors.AbstractGameObject;
import com.bellerio.master.actors.GameHeader;
import com.bellerio.master.actors.GamePictureSegment;
import com.bellerio.master.actors.GameRuler;

import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public abstract class Painter extends ApplicationAdapter{
	protected static final int STATUS_NORMAL = 0;
	protected static final int STATUS_MOVING = 1;
	protected static final int STATUS_ZOOMING = 2;
	protected static final int STATUS_CHECKING_DATA = 3;
	protected static final int STATUS_LOADING_DATA = 4;

	protected static final int EVENT_GO_ZOOM = 0;
	protected static final int EVENT_GO_MOVE = 1;
	protected static final int EVENT_GO_NORMAL = 2;
	protected static final int EVENT_GO_CHECK_DATA = 3;
	protected static final int EVENT_DATA_NOT_VALID = 4;

	/**
	 * Next status is TRANSITION_MATRIX[current status][event], with rows in STATUS_ order and
	 * columns in EVENT_ order. EVENT_GO_NORMAL leads to normal from every status except moving,
	 * which stays moving. Zooming ignores EVENT_GO_MOVE, while moving switches to zooming on
	 * EVENT_GO_ZOOM. Loading data leaves only on EVENT_GO_NORMAL. For example, normal with
	 * EVENT_DATA_NOT_VALID gives loading data.
	 */
	protected static final int [][] TRANSITION_MATRIX = new int [][]{
			{STATUS_ZOOMING, STATUS_MOVING, STATUS_NORMAL, STATUS_CHECKING_DATA, STATUS_LOADING_DATA},
			{STATUS_ZOOMING, STATUS_MOVING, STATUS_MOVING, STATUS_CHECKING_DATA, STATUS_MOVING},
			{STATUS_ZOOMING, STATUS_ZOOMING, STATUS_NORMAL, STATUS_CHECKING_DATA, STATUS_ZOOMING},
			{STATUS_CHECKING_DATA, STATUS_CHECKING_DATA, STATUS_NORMAL, STATUS_CHECKING_DATA, STATUS_LOADING_DATA},
			{STATUS_LOADING_DATA, STATUS_LOADING_DATA, STATUS_NORMAL, STATUS_LOADING_DATA, STATUS_LOADING_DATA}
	};

	// Default Scale
	private static final int DEFAULT_ROCK_SCALE = 2500;

	// Header data
	protected GameHeader header;

	// Records list
	protected ArrayList<GamePictureSegment> rockList;
	protected ArrayList<AbstractGameObject> restOfObjectsList;

	// Lists for visual result
	protected ArrayList<GamePictureSegment> disposeRockList;
	protected ArrayList<AbstractGameObject> disposeRestOfObjectsList;

	// Dimensions of app
	protected int widthPixels, heightPixels;
	protected float pixelsPerCentimeterY;

	// Scale at which things are being drawn
	protected float scaleRock;
	protected float scaleRuler;

	// Painter ruler font size, rocks font size
	private static final float FONT_HEIGHT_PERCENTAGE = 2.6f;
	private static final float LINE_WIDTH_PERCENTAGE = 0.25f;
	protected BitmapFont baseFont;
	protected BitmapFont smallFont;
    protected BitmapFont headerFont;
    protected ShapeRenderer shapeRenderer;
	protected SpriteBatch batch;

	// Last values do measure changes in scale and view
	protected float lastScreenBaseDepth;
	protected float lastScreenTopDepth;
	protected float lastRockViewportBaseDepth;
	protected float lastRockViewportTopDepth;
	protected float lastScaleRuler;

	protected boolean screenShotOrdered = false;
	protected String screenShotFileName;

	/**
	 * Row index into TRANSITION_MATRIX; Java zero-initializes it, so it starts as STATUS_NORMAL.
	 */
	protected int painterStatus;

	// The Record Manager
	protected RecordManager recordManager;
	protected boolean isScaleLocked; // Some weird objects truly need a lock in scale
	protected boolean showJacobStaff; // Some objects need to hide Jacob Staff in ruler

	protected ReentrantLock lock;

	public Painter(RecordManager recordManager){
		this.recordManager = recordManager;
		this.isScaleLocked = recordManager.isScaleLocked();
		this.showJacobStaff = recordManager.showJacobStaff();
		this.lock = new ReentrantLock();
	}

	/**
	 * With the scale locked, the rocks follow the ruler scale. Otherwise the smallest best scale
	 * any segment reports for the current width wins, so segments reporting 1800 and 2200 give
	 * 1800. When none is below Float.MAX_VALUE, which includes an empty rockList,
	 * DEFAULT_ROCK_SCALE applies.
	 */
	protected void selectRocksScale(){
		if(isScaleLocked){
			scaleRock = scaleRuler;
		}else{
			float minRockScale = Float.MAX_VALUE;
			float tempRockScale;
			for(GamePictureSegment rock : rockList){
				tempRockScale = rock.getBestScale(widthPixels);
				if(tempRockScale < minRockScale){
					minRockScale = tempRockScale;
				}
			}
			if(Float.MAX_VALUE != minRockScale){
				scaleRock = minRockScale;
			}else{
				scaleRock = DEFAULT_ROCK_SCALE;
			}
		}
	}

	public boolean isScaleLocked(){
		return isScaleLocked;
	}

	public int getWidthPixels(){
		return this.widthPixels;
	}

	public int getHeightPixels(){
		return heightPixels;
	}

	public float getScaleRuler(){
		return scaleRuler;
	}

	public float getScaleRock(){
		return scaleRock;
	}

	public float getPixelsPerCentimeterY(){
		return pixelsPerCentimeterY;
	}

	protected int leftPositionRulerPercent;

	public int getLeftPositionRulerPercent(){
		return leftPositionRulerPercent;
	}

	public BitmapFont getBaseFont(){
		return baseFont;
	}

	public BitmapFont getSmallFont(){
		return smallFont;
	}

	public BitmapFont getHeaderFont(){
		return headerFont;
	}

	/**
	 * Each rock's right edge and the ruler's left edge share leftPositionRulerPercent, and the
	 * ruler spans GameRuler.PREFERRED_PERCENTAGE_WIDTH from there. The scale is picked after
	 * positioning, from the same rockList.
	 */
	protected void updateRocksToScreen(){
		for(GamePictureSegment rock : rockList){
			rock.setRightPositionPixels(leftPositionRulerPercent);
		}
		ruler.setLeftPositionPixels(leftPositionRulerPercent);
		ruler.setRightPositionPixels(leftPositionRulerPercent + GameRuler.PREFERRED_PERCENTAGE_WIDTH);
		selectRocksScale();
	}

	/**
	 * 2.6% of the longer screen side, truncated: a 1920x1080 screen gives 49.
	 */
	protected int getBaseFontSize(){
		int baseValue = heightPixels > widthPixels? heightPixels: widthPixels;
		return (int) pixesAsPercentage(baseValue, FONT_HEIGHT_PERCENTAGE);
	}

	/**
	 * Integer arithmetic: a base of 49 gives 39; the header size below gives 34.
	 */
	protected int getSmallFontSize(){
		return getBaseFontSize() * 80 / 100;
	}

	protected int getHeaderFontSize(){
		return getBaseFontSize() * 70 / 100;
	}

	/**
	 * Kept fractional: 0.25% of 1920 is 4.8.
	 */
	protected float getLineWidth(){
		int baseValue = heightPixels > widthPixels? heightPixels: widthPixels;
		return pixesAsPercentage(baseValue, LINE_WIDTH_PERCENTAGE);
	}

	public float getPointerDepth(){
		return ruler.getPointerDepth();
	}

	public float getBaseDepthWithDisplacement(){
		return ruler.getBaseDepthWithDisplacement();
	}

	public float getScreenBaseDepth(){
		return ruler.getScreenBaseDepth();
	}

	/**
	 * Synchronized so the read and the write of painterStatus form one step; event must be 0 to 4.
	 */
	protected synchronized void updateStatus(int event){
		painterStatus = TRANSITION_MATRIX[painterStatus][event];
	}

	// Ruler Painter Animation data
	protected GameRuler ruler;

	/**
	 * Both depths come from the records the RecordManager loaded last; before any load they fall
	 * back to Float.MAX_VALUE and the bound base.
	 */
	protected void updateHelperRulerData(){
		ruler.setHelperTopDepth(recordManager.getHelperIndicatorTopDepth(getPointerDepth()));
		ruler.setHelperBaseDepth(recordManager.getHelperIndicatorBaseDepth(getPointerDepth()));
	}

    /**
     * Snapshot of the visible and rock viewport depth ranges and the ruler scale, for later
     * comparison; the top is base plus screen height expressed as depth.
     */
    protected void saveScreenDepth(){
        lastScreenTopDepth = ruler.getScreenBaseDepth() + ruler.getScreenHeightAsDepth();
        lastScreenBaseDepth = ruler.getScreenBaseDepth();
        lastRockViewportTopDepth = ruler.getRocksViewportTop();
        lastRockViewportBaseDepth = ruler.getRocksViewportBase();
        lastScaleRuler = scaleRuler;
    }

    public boolean showJacobStaff(){
        return showJacobStaff;
    }

	/**
	 * Reads the framebuffer flipped, because OpenGL rows start at the bottom, so it needs the GL
	 * context. Any failure while copying or writing is dropped, the pixmap is still disposed, and
	 * the flag is cleared either way, so a failed shot is not retried.
	 */
	protected void takeScreenShot(){
		byte[] pixels = ScreenUtils.getFrameBufferPixels(0, 0, widthPixels, heightPixels, true);

		Pixmap pixmap = new Pixmap(widthPixels, heightPixels, Pixmap.Format.RGBA8888);
		try {
			BufferUtils.copy(pixels, 0, pixmap.getPixels(), pixels.length);

			FileHandle fileHandle = Gdx.files.external(screenShotFileName);

			PixmapIO.writePNG(fileHandle, pixmap);
		}
		catch (Exception ignored)
		{}
		finally {
			pixmap.dispose();
		}
		screenShotOrdered = false;
	}

	/**
	 * Locale.US keeps a dot as the decimal separator: a view from 12.5 to 15.1 yields
	 * 12.50_15.10.png. path is joined with no separator, so it must end with one. The bare name is
	 * returned for display, while the full path waits for takeScreenShot.
	 */
	public String orderScreenShot(String path){
		// File name is the visible depth range with two decimals
		this.screenShotFileName = String.format(Locale.US,"%.2f", ruler.getScreenBaseDepth()) + "_" + String.format(Locale.US,"%.2f", ruler.getScreenTopDepth()) + ".png";
		String showFileName = screenShotFileName;
		this.screenShotFileName = path + this.screenShotFileName;
		screenShotOrdered = true;
		return showFileName;
	}

	protected float pixesAsPercentage(int pixels, float percentage){
		return pixels * percentage / 100;
	}

}
