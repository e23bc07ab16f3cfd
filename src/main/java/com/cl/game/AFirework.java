/*
 * Keeps up to 100 fireworks in one shared pool; each rises from y 330 at a random speed, slows to
 * a stop, then plays a six-frame burst and frees its slot. init loads the shared frames and must
 * run before paint, which runs each live firework's logic and then draws it. create stores the
 * firework in the first free slot and records that index so destroy can clear it. release drops
 * the frames and empties every slot.
 */
package com.cl.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class AFirework {
	private static AFirework[] fireworks = new AFirework[100];
	private static Image[] animation;
	private int showX = Tools.getRandomIntInRegion(50, 430);
	private int showY = 330;
	private int upSpeed = Tools.getRandomIntInRegion(30, 50);
	private int aniIndx = 0, delayTime;
	private int id;

	public static void init() {
		tiaotaio.luolikuaipaoMove();
		animation = new Image[6];

		for (int i = 0; i < animation.length; i++) {
			animation[i] = Tools.loadImage("fireworks" + i);
		}
	}

	public static void release() {
		tiaotaio.luolikuaipaoMove();
		animation = null;

		for (int i = 0; i < fireworks.length; i++) {
			fireworks[i] = null;
		}
	}

	public static void create(int num) {
		tiaotaio.luolikuaipaoMove();

		for (int i = 0; i < num; i++) {
			create();
		}
	}

	public static void create() {
		tiaotaio.luolikuaipaoMove();
		AFirework fw = new AFirework();

		// When all 100 slots are taken, the new firework is not stored and never appears.
		for (int i = 0; i < fireworks.length; i++) {
			if (fireworks[i] == null) {
				fireworks[i] = fw;
				fireworks[i].id = i;
				break;
			}
		}
	}

	public static void paint(Graphics g) {
		tiaotaio.luolikuaipaoMove();

		for (int i = 0; i < fireworks.length; i++) {
			if (fireworks[i] != null) {
				fireworks[i].logic();

				// The slot is checked again because logic may have destroyed the firework on its
				// last frame.
				if (fireworks[i] != null) {
					fireworks[i].show(g);
				}
			}
		}
	}

	private void logic() {
		tiaotaio.luolikuaipaoMove();

		// The rise slows by 5 per tick; for example, a start speed of 30 climbs 30+25+20+15+10+5 =
		// 105 pixels and stops at y 225.
		if (upSpeed > 0) {
			showY -= upSpeed;
			upSpeed -= 5;

			if (upSpeed <= 0) {
				upSpeed = 0;
			}
		} else {
			// Once stopped, each burst frame lasts three ticks, and the slot is freed when the
			// last frame's three ticks end.
			if (delayTime < 2) {
				delayTime++;
			} else {
				delayTime = 0;

				if ((aniIndx + 1) == animation.length) {
					destroy();
				} else {
					aniIndx++;
				}
			}
		}
	}

	private void show(Graphics g) {
		tiaotaio.luolikuaipaoStand();
		g.drawImage(animation[aniIndx], showX, showY, Graphics.VCENTER
				| Graphics.HCENTER);
	}

	private void destroy() {
		fireworks[id] = null;
	}
}
