/*
 * Loads every level of every scene through CGame.loadLevel and checks what the loaders build: map
 * size per round, object slots and ids, non-empty collision boxes, and the required mix of
 * obstacles, a moving plank and a tool. The hero is kept apart from objList. A second test renders
 * one level and samples pixels for floor lines, the cat and per-scene colours.
 */
package com.cl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrezo.houzidmx.MidpRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Every level loads through CGame's loaders with its rounds, obstacles, a moving plank, a tool and the cat. */
@RunWith(MidpRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LevelDataTest {

	@Before
	public void load() {
		MIDlet.setAppContext(RuntimeEnvironment.getApplication());
		CGame.loadGameData();
	}

	@Test
	public void everyLevelHasItsObjectsAndTheCatApart() {
		// One level count per scene, and each scene has at least two levels.
		assertEquals(CGame.SCENE_NUM, CGame.LEVEL_NUM.length);
		for (int s = 0; s < CGame.SCENE_NUM; s++) {
			assertTrue(CGame.LEVEL_NUM[s] >= 2);
			for (int l = 0; l < CGame.LEVEL_NUM[s]; l++) {
				String at = "scene " + s + " level " + l;
				CGame.loadLevel(s, l);
				assertTrue(at, CGame.roundNum >= 2);
				// Each round is one 480 x 320 screen stacked vertically, so a 3-round level is 960
				// tall.
				assertEquals(at, CGame.roundNum * 320, Map.getMapHeight());
				assertEquals(at, 480, Map.getMapWidth());
				int buildings = 0, planks = 0, goods = 0;
				for (int i = 0; i < CGame.objList.length; i++) {
					XObject o = CGame.objList[i];
					if (o == null) {
						continue;
					}
					// An object's actor id must equal its slot, so getObject(id) finds it.
					assertEquals(at, i, o.baseInfo[XObject.INFO_OBJ_ACTOR_ID]);
					assertSame(at, o, CGame.getObject(i));
					assertTrue(at, o.checkFlag(XObject.FL_DO_LOGIC) && o.checkFlag(XObject.FL_VISIBLE));
					// The hero is never stored in objList.
					assertTrue(at, o != CGame.curHero);
					short[] box = o.getCollisionBox();
					// A box is {left, top, right, bottom}, so right > left and bottom > top.
					assertTrue(at + " box of " + i, box[2] > box[0] && box[3] > box[1]);
					if (o instanceof XBuilding) {
						buildings++;
						// jumpable: no taller than 30, no wider than 24
						assertTrue(at, box[3] - box[1] <= 30 && box[2] - box[0] <= 24);
					} else if (o instanceof XPlank) {
						int x = o.getX(), y = o.getY();
						// A plank only counts if five action() calls move it.
						for (int t = 0; t < 5; t++) {
							o.action();
						}
						if (o.getX() != x || o.getY() != y) {
							planks++;
						}
					} else if (o instanceof XGoods) {
						// Tool types run 0 to 3.
						assertTrue(at, o.getType() >= 0 && o.getType() <= 3);
						goods++;
					}
				}
				assertTrue(at, buildings >= 2 && planks >= 1 && goods >= 1);
				// The current hero is heros[0], flagged as a hero and reachable by its own actor
				// id.
				assertSame(at, CGame.curHero, CGame.heros[0]);
				assertTrue(at, CGame.curHero.checkClassFlag(XObject.FL_CLASS_IS_HERO));
				assertSame(at, CGame.curHero, CGame.getObject(CGame.curHero.baseInfo[XObject.INFO_OBJ_ACTOR_ID]));
				int free = CGame.getExtendActorID();
				// getExtendActorID must return an empty slot that getObject also reports as empty.
				assertTrue(at, free >= 0 && CGame.objList[free] == null && CGame.getObject(free) == null);
			}
		}
	}

	@Test
	public void drawnLevelShowsTheFloorLineUnderTheCat() {
		CGame.loadLevel(1, 0);
		Image screen = Image.createImage(480, 320);
		// Floor 0's line is at y 110 in this level, so the cat stands on it.
		CGame.curHero.setXY(200, 110);
		CGame.drawMap(screen.getGraphics());
		int[] px = new int[320];
		screen.getRGB(px, 0, 1, 40, 0, 1, 320);
		// Column x 40 sampled over the full height: y 50 is sky, y 115 is under floor 0's line.
		assertTrue(px[50] != px[115]);		// sky above, floor 0 below its line at 110
		assertEquals(px[115], px[275]);	// floor 1 at 270 in the same colour
		assertEquals(px[50], px[105]);
		int[] cat = new int[1];
		screen.getRGB(cat, 0, 1, 200, 102, 1, 1);
		// y 102 is 8 pixels above the cat's feet, inside its orange body.
		assertEquals(0xFFFF8C00, cat[0]);
		CGame.loadLevel(3, 1);
		Image night = Image.createImage(480, 320);
		CGame.drawMap(night.getGraphics());
		int[] sky = new int[1];
		night.getRGB(sky, 0, 1, 40, 50, 1, 1);
		// Scene 3's sky at the same point differs from scene 1's.
		assertTrue(sky[0] != px[50]);		// each scene its own colours
	}
}
