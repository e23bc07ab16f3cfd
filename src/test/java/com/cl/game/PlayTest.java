/*
 * Tests play in scene 0, level 0, reached through menu taps: jumping, death and respawn, moving
 * between floors and rounds, the grade screen, tools, pause and restart. Each test changes the
 * hero's fields or the object list directly, then advances frames with Game.ticks and checks the
 * result.
 */
package com.cl.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import com.elrezo.houzidmx.MidpRunner;
import org.robolectric.annotation.Config;

@RunWith(MidpRunner.class)
@Config(qualifiers = "w480dp-h320dp-land-mdpi")
public class PlayTest {
	XHero hero;

	@Before
	public void play() {
		Game.start();
		Game.tap(150, 125); // start
		Game.tap(100, 110); // scene 1
		Game.tap(120, 140); // level 1
		// One tick lets the level open and show the in-game frame.
		Game.ticks(1);
		hero = CGame.curHero;
		assertEquals(AGameUI.FRAME_gameUI, AGameUI.getFrame());
	}

	int ground() {
		// Feet y of the current floor in world coordinates: a floor at 110 in round 1 gives 430.
		return hero.bornPoint[hero.curFloor][1] + hero.curRound * 320;
	}

	/** Puts the cat at x on its floor, away from the level's objects. */
	void place(int x) {
		for (int i = 0; i < CGame.objList.length; i++) {
			// With objList empty nothing can block or kill the cat.
			CGame.objList[i] = null;
		}
		hero.setXY(x, ground());
	}

	@Test
	public void tapJumpsOnlyFromTheGround() {
		place(100);
		Game.tap(240, 160);
		// A tap sets the jump speed at once.
		assertEquals(hero.getJumpSpeed(), hero.getYSpeed());
		Game.ticks(1);
		assertTrue(hero.getY() < ground());
		Game.tap(240, 160);
		// A second tap in the air does not restore the jump speed.
		assertTrue(hero.getYSpeed() < hero.getJumpSpeed());
		// Twelve frames are enough for the jump to land back on the same ground.
		Game.ticks(12);
		assertEquals(ground(), hero.getY());
	}

	static XObject first(Class<?> c) {
		for (int i = 0; i < CGame.objList.length; i++) {
			if (c.isInstance(CGame.objList[i])) {
				return CGame.objList[i];
			}
		}
		return null;
	}

	void untilAlive() {
		// Waits up to 100 frames for the cat to return to ST_OBJ_MOVE after dying.
		for (int i = 0; i < 100 && hero.getState() != XObject.ST_OBJ_MOVE; i++) {
			Game.ticks(1);
		}
		assertEquals(XObject.ST_OBJ_MOVE, hero.getState());
	}

	@Test
	public void hitKillsAndTheCatRespawnsOnItsFloor() {
		XObject obstacle = first(XBuilding.class);
		// on the obstacle's floor and round, just before it
		hero.curRound = obstacle.getY() / 320;
		hero.setBornPoint(obstacle.getY() % 320 > 160 ? 1 : 0);
		hero.setXY(obstacle.getX(), ground());
		Game.ticks(1);
		assertEquals(XObject.ST_OBJ_DIE, hero.getState());
		untilAlive();
		// Dying with lives left uses one life and leaves dieTimesTotal at 0.
		assertEquals(8, hero.additionalLifes);
		assertEquals(0, hero.dieTimesTotal);
		// Respawn lands within 200 pixels of the floor's birth x.
		assertTrue(Math.abs(hero.getX() - hero.bornPoint[hero.curFloor][0]) < 200);

		// without extra lives the death counters grow
		hero.additionalLifes = 0;
		hero.setXY(obstacle.getX(), ground());
		Game.ticks(1);
		untilAlive();
		assertEquals(1, hero.dieTimesTotal);
		assertEquals(1, hero.dieTimes);
	}

	@Test
	public void floorsAndRoundsChangeThenTheGradeOpens() {
		// Reaching x 478 on floor 0 moves the cat to floor 1 at x 490.
		place(478);
		Game.ticks(1);
		assertEquals(1, hero.curFloor);
		assertEquals(490, hero.getX());
		// Reaching x 2 on floor 1 moves it to the next round's floor 0, and the camera drops one
		// screen to 320.
		place(2);
		Game.ticks(1);
		assertEquals(1, hero.curRound);
		assertEquals(0, hero.curFloor);
		assertEquals(320, XCamera.getCameraY());

		// the last round's floor 1 ends the level: 25 deaths give two stars, 100 coins
		hero.curRound = CGame.roundNum - 1;
		hero.setBornPoint(1);
		hero.dieTimesTotal = 25;
		int money = XHero.moneyTotal;
		place(2);
		Game.ticks(1);
		assertEquals(AGameUI.FRAME_grade, AGameUI.getFrame());
		assertEquals(2, AGameUI.gameUI.curStar);
		assertEquals(money + 100, XHero.moneyTotal);
		assertEquals(2, CGame.openLevelNum[0]);

		// next: best kept, level 2 plays
		Game.tap(360, 250);
		assertEquals(25, CGame.maxScore[0][0]);
		assertEquals(2, CGame.starMaxNum[0][0]);
		assertEquals(1, CGame.curLevel);
		assertEquals(CGame.ST_PLAY, Game.state());
	}

	@Test
	public void eachToolHasItsEffectWhileAnyIsLeft() {
		XHero.curTools = new int[] { 1, 1, 1, 1 };
		int lives = hero.additionalLifes;
		// Tool buttons sit at x 150, 220, 290, 360 along y 300.
		Game.tap(150, 300);
		Game.tap(220, 300);
		Game.tap(290, 300);
		Game.tap(360, 300);
		assertTrue(hero.isInvincibility);
		assertTrue(hero.isContractible);
		assertTrue(hero.isSlowly);
		assertEquals(lives + 1, hero.additionalLifes);
		assertEquals(0, hero.toolAddTime);
		// With tool 3 used up, another tap adds no life.
		Game.tap(360, 300);
		assertEquals(lives + 1, hero.additionalLifes);
		assertEquals(0, XHero.curTools[3]);

		XHero.type = XHero.TYPE_Garfield;
		XHero.curTools[0] = 1;
		Game.tap(150, 300);
		// The Garfield type adds GARFIELD_TOOL_TIME to a tool's duration; the default cat adds 0.
		assertEquals(CGame.GARFIELD_TOOL_TIME, hero.toolAddTime);
	}

	@Test
	public void pauseStopsThePlayAndResumeGoesOn() {
		place(100);
		// Pause button at (455, 20); ten frames later the cat has not moved.
		Game.tap(455, 20);
		assertEquals(AGameUI.FRAME_pause, AGameUI.getFrame());
		int x = hero.getX();
		Game.ticks(10);
		assertEquals(x, hero.getX());
		// Resume at (359, 210).
		Game.tap(359, 210); // resume
		Game.ticks(2);
		assertEquals(AGameUI.FRAME_gameUI, AGameUI.getFrame());
		assertNotEquals(x, hero.getX());

		// the app itself paused: the game pauses and stays so when it comes back
		Game.controller.pause();
		assertEquals(AGameUI.FRAME_pause, AGameUI.getFrame());
		Game.controller.resume();
		Game.ticks(2);
		assertEquals(AGameUI.FRAME_pause, AGameUI.getFrame());
	}

	@Test
	public void restartPutsTheCatAndPlanksBack() {
		XObject plank = first(XPlank.class);
		Game.tap(455, 20);
		Game.ticks(8);
		// Restart at (113, 210).
		Game.tap(113, 210); // restart
		int px = plank.getX(), py = plank.getY();
		// Invincibility keeps the cat alive while the plank moves for six frames.
		hero.isInvincibility = true;
		Game.ticks(6);
		assertFalse(px == plank.getX() && py == plank.getY());
		Game.tap(455, 20);
		Game.ticks(8);
		Game.tap(113, 210); // restart
		// A second restart puts the plank back at its start and the cat at round 0, floor 0's
		// birth x, without invincibility.
		assertEquals(px, plank.getX());
		assertEquals(py, plank.getY());
		assertEquals(hero.bornPoint[0][0], hero.getX());
		assertEquals(0, hero.curRound);
		assertFalse(hero.isInvincibility);
		assertEquals(AGameUI.FRAME_gameUI, AGameUI.getFrame());
	}
}
