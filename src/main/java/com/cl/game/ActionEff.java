/*
 * Plays a frame animation from a list of images, given directly or cut from one horizontal strip.
 * setActStart begins playback, and each paint call first runs logic. logic advances one frame
 * every playFrequency + 1 calls; at the last frame it wraps when playTimes is -1, or otherwise
 * stops showing once the play count reaches playTimes. paint draws the current frame centred on
 * the point while playing, and also after stopping if retainLastFrame was set.
 */
package com.cl.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ActionEff {
	private Image[] images;
	private int frameNum;
	private int actIndex;
	private int frameDelayTime;
	public int showX, showY, transform;
	private int playTimes = 1;
	private int curPlayTimes = 0;
	private int playFrequency = 0;
	public boolean isShowAct = false;
	private boolean isOneFrameMode = false;
	private boolean isRetainLastFrame = false;

	public ActionEff(Image img, int num) {
		images = new Image[num];
		frameNum = images.length;

		for (int i = 0; i < num; i++) {
			// Each frame is width / num pixels, so leftover columns at the right edge are dropped;
			// for example, a 100-pixel strip cut into 3 gives 33-pixel frames.
			images[i] = Image.createImage(img, (img.getWidth() / num) * i, 0,
					img.getWidth() / num, img.getHeight(), 0);
		}
	}

	public ActionEff(Image[] imgs) {
		images = imgs;
		frameNum = images.length;
	}

	public ActionEff(Image[] imgs, int times, int speed) {
		images = imgs;
		frameNum = images.length;
		setTimes(times);
		setPlaySpeed(speed);
	}

	public void setActStart() {
		isShowAct = true;
		frameDelayTime = 0;
		actIndex = 0;
		curPlayTimes = 0;
	}

	public void setTimes(int times) {
		playTimes = times;
	}

	public void setPlaySpeed(int frequency) {
		playFrequency = frequency;
	}

	public void openOneFrameMode() {
		isOneFrameMode = true;
	}

	public void closeOneFrameMode() {
		isOneFrameMode = false;
	}

	public void retainLastFrame() {
		isRetainLastFrame = true;
	}

	public void setCurFrame(int frameIndx) {
		actIndex = frameIndx;
	}

	public void logic() {
		if (isShowAct) {
			// With playFrequency 0 the index advances on every call; with 2 it advances on every
			// third call.
			if (frameDelayTime < playFrequency) {
				frameDelayTime++;
			} else {
				frameDelayTime = 0;

				if ((actIndex + 1) >= frameNum) {
					if (playTimes != -1) {
						curPlayTimes++;

						if (curPlayTimes >= playTimes) {
							isShowAct = false;
						}
					} else {
						actIndex = 0;
					}
				} else {
					if (!isOneFrameMode) {
						actIndex += 1;
					}
				}
			}
		}
	}

	public void setXY(int x, int y) {
		showX = x;
		showY = y;
	}

	public void setTransform(int tran) {
		transform = tran;
	}

	public void paint(Graphics g) {
		paint(g, showX, showY, transform);
	}

	public void paint(Graphics g, int showX, int showY) {
		paint(g, showX, showY, 0);
	}

	public void paint(Graphics g, int showX, int showY, int transform) {
		// Playback speed therefore follows the paint rate, since nothing else here calls logic.
		logic();

		if (isShowAct || isRetainLastFrame) {
			g.drawRegion(images[actIndex], 0, 0,
					images[actIndex].getWidth(),
					images[actIndex].getHeight(), transform, showX, showY,
					Graphics.VCENTER | Graphics.HCENTER);
		}
	}

	public void destroy() {
		images = null;
		frameNum = 0;
		isShowAct = false;
	}

	public boolean isActionOver() {
		// True whenever the index sits on the last frame, whether or not playback has stopped.
		return (actIndex + 1) == frameNum;
	}

	public static void Release(ActionEff[] items) {
		// Each entry is destroyed and set to null, so the caller's array keeps its length but
		// holds no effects.
		for (int i = 0; i < items.length; i++) {
			if (items[i] != null) {
				items[i].destroy();
				items[i] = null;
			}
		}
	}
}
