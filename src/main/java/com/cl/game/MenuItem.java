/*
 * A touchable menu button that draws one image when idle and another when touched or selected,
 * centred on a position set by the caller. Its hit box is the item's width and height from rect,
 * centred on that same position. A touch counts only as a pair of calls: pointPressed marks the
 * item touched if the point falls in the box, and pointRelease then reports a hit only for a
 * touched item whose box also holds the release point. The static helpers run the same calls over
 * an array, skipping null slots.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MenuItem {

	private Image imgNormal;
	private Image imgSelected;
	/**
	 * Holds x, y, width and height, but only width and height are used for hit testing.
	 */
	private short[] rect = new short[4];
	private int posX;
	private int posY;

	private boolean isTouchOn = false;
	private boolean isSelected = false;

	private MenuItem() {

		DebugCode.logic3();
	}

	/**
	 * Splits one image into two equal halves side by side: left is normal, right is selected. For
	 * a 100x40 image each half is 50x40, the selected half starting at x 50. With an odd width
	 * such as 101, both halves are 50 wide and the last column is dropped.
	 */
	static MenuItem initWithImg(Image singleImg) {

		DebugCode.logic1();

		return MenuItem.initWithImg(singleImg, 0, 0, singleImg.getWidth() / 2, singleImg.getHeight(), 
				singleImg, singleImg.getWidth() / 2, 0, singleImg.getWidth() / 2, singleImg.getHeight());
	}

	/**
	 * rect keeps x and y at 0, and the hit size comes from the normal image only.
	 */
	static MenuItem initWithImg(Image normal, Image selectedImg) {

		DebugCode.logic1();

		MenuItem item = new MenuItem();

		item.imgNormal = normal;
		item.rect = new short[4];
		item.rect[2] = (short) normal.getWidth();
		item.rect[3] = (short) normal.getHeight();
		item.imgSelected = selectedImg;

		return item;
	}

	static MenuItem initWithImg(Image normal, int normalX, int normalY,
			int normalWidth, int normalHeight, Image selectedImg,
			int selectedX, int selectedY, int selectedWidth, int selectedHeight) {

		MenuItem item = new MenuItem();

		item.imgNormal = Image.createImage(normal, normalX, normalY,
				normalWidth, normalHeight, Sprite.TRANS_NONE);
		item.rect = new short[] { (short) normalX, (short) normalY,
				(short) normalWidth, (short) normalHeight };
		item.imgSelected = Image.createImage(selectedImg, selectedX, selectedY,
				selectedWidth, selectedHeight, Sprite.TRANS_NONE);

		return item;
	}

	/**
	 * For posX 120, posY 80 and a 50x40 item this gives {95, 60, 50, 40}, matching the area that
	 * paint covers with centre anchoring.
	 */
	public short[] getPointRect() {

		return new short[] { (short) (posX - rect[2] / 2),
				(short) (posY - rect[3] / 2), rect[2], rect[3] };
	}

	public void setIsTouch(boolean touch) {

		isTouchOn = touch;
	}

	public void setSelected(boolean select) {

		isSelected = select;
	}
	
	public boolean isSelected() {
		
		return isSelected;
	}

	public void setPosition(int x, int y) {

		posX = x;
		posY = y;
	}
	
	public void setPosition(double x, double y) {
		
		posX = (int) x;
		posY = (int) y;
	}

	public boolean pointPressed(int x, int y) {

		DebugCode.logic1();

		boolean isRet = false;

		if (Tools.isPointInRect_XYWH(x, y, getPointRect())) {

			isRet = true;
			setIsTouch(true);
		}

		return isRet;
	}

	/**
	 * Clears the touch flag whenever one was set, so a release outside the box cancels the press.
	 */
	public boolean pointRelease(int x, int y) {

		DebugCode.logic1();

		if (!isTouchOn) {

			return false;
		}

		boolean r = false;

		if (Tools.isPointInRect_XYWH(x, y, getPointRect())) {

			r = true;
		}

		setIsTouch(false);

		return r;
	}

	public void paint(Graphics g) {

		// Either flag alone, or both together, shows the selected image. Only an item neither
		// touched nor selected shows the normal image.
		if (!isSelected || !isTouchOn) {
			g.drawImage(
					(isTouchOn || isSelected ? imgSelected : imgNormal),
							posX, posY, Graphics.VCENTER | Graphics.HCENTER);
		} else {
			g.drawImage(imgSelected, posX, posY, Graphics.VCENTER
					| Graphics.HCENTER);
		}
	}

	/**
	 * rect becomes null, so getPointRect and both pointer methods throw afterwards.
	 */
	public void destory() {

		imgNormal = null;
		imgSelected = null;
		rect = null;
	}

	/**
	 * Stops at the first item hit, so among overlapping items only the earliest one in the array
	 * is marked touched.
	 */
	static public int pointPressed(MenuItem[] items, int x, int y) {

		for (int i = 0; i < items.length; ++i) {

			if (items[i] == null)
				continue;

			if (items[i].pointPressed(x, y)) {

				return i;
			}
		}

		return -1;
	}

	/**
	 * Every touched item visited before the hit has its flag cleared. Items after the hit are not
	 * visited and keep theirs.
	 */
	static public int pointReleased(MenuItem[] items, int x, int y) {

		for (int i = 0; i < items.length; ++i) {

			if (items[i] == null)
				continue;

			if (items[i].pointRelease(x, y)) {

				return i;
			}
		}

		return -1;
	}

	static public void paint(Graphics g, MenuItem[] items) {

		for (int i = 0; i < items.length; ++i) {

			if (items[i] != null) {

				items[i].paint(g);
			}
		}
	}

	/**
	 * Also empties each slot, so later array helpers skip released items.
	 */
	static public void Release(MenuItem[] items) {

		for (int i = 0; i < items.length; ++i) {

			if (items[i] != null) {

				items[i].destory();
				items[i] = null;
			}
		}
	}

	public int getX() {
		return posX;
	}

	public int getY() {
		return posY;
	}
}
