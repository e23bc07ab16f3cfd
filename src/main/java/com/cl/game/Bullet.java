/*
 * Runs projectiles from a fixed pool of 40 preallocated Bullet objects, where a slot is live while
 * its PRO_SHELL_ID holds its own index and free when it holds -1. add fills the lowest free slot
 * and moves inactiveHead on to the next free one, and destroy frees a slot and pulls inactiveHead
 * back to it. Each frame, logicBullet runs action over every live slot: it advances the animation,
 * tests hits against heroes and on-screen actors, re-aims homing bullets, moves each bullet and
 * kills it when it leaves the camera or map or strikes collision. A dying bullet plays its die
 * action until the sequence ends and is then freed. Drawing either walks the pool directly or
 * registers bullets with Map through updateBulletDrawPosInfo and then paints one slot at a time.
 */
package com.cl.game;

import javax.microedition.lcdui.Graphics;

public class Bullet{
	/**
	 * action scans indices 39 down to 0, so this length must stay in step with those loops.
	 */
	public static Bullet[] bullets = new Bullet[40];
	/**
	 * Index of the lowest free slot, or bullets.length when the pool is full; every slot below it
	 * is live.
	 */
	private static int inactiveHead = 0;
	/**
	 * Number of live slots: add increments it and destroy decrements it.
	 */
	public static int bulletCount = 0;
	
	/**
	 * Indices into property; PRO_SHELL_ID is the slot index while live and -1 while free.
	 */
	public final static byte PRO_SHELL_ID 			= 0;
	public final static byte PRO_STATE 				= 1;
	public final static byte PRO_FLAG 				= 2;
	public final static byte PRO_ANIMATION_ID 		= 3;
	public final static byte PRO_ACTION_ID 			= 4;
	public final static byte PRO_DIE_ACTION_ID 		= 5;
	public final static byte PRO_X 					= 6;
	public final static byte PRO_Y 					= 7;
	
	/**
	 * V and A are magnitudes; VX/VY and AX/AY are their components along PRO_ANGLE_V and
	 * PRO_ANGLE_A, applied once per frame.
	 */
	public final static byte PRO_V 					= 8;
	public final static byte PRO_A 					= 9;
	public final static byte PRO_VX 				= 10;
	public final static byte PRO_VY 				= 11;
	public final static byte PRO_AX 				= 12;
	public final static byte PRO_AY 				= 13;
	public final static byte PRO_ANGLE_A 			= 14;
	public final static byte PRO_ANGLE_V 			= 15;
	
	public final static byte PRO_ATK 				= 16;
	public final static byte PRO_IS_PHY_ATK 		= 17;
	private final static byte PRO_LENGTH 			= 18;
	
	public final static byte ST_MOVE 				= 0;
	public final static byte ST_DIE 				= 1;
	
	public int[] property = new int[Bullet.PRO_LENGTH];
	/**
	 * Element 0 is the frame index passed to drawFrame and getBoxesInfo; both elements at zero
	 * count as a finished action in isActionOver.
	 */
	public short[] actionSquenceController = new short[2];
	public XObject objAttack;
	public String name;
	
	/**
	 * Bit flags OR-ed together into PRO_FLAG.
	 */
	public final static int FLAG_IN_SKY			 	= 0x00000001;
	public final static int FLAG_ON_GROUND		 	= 0x00000002;
	public final static int FLAG_ATTACK_HERO		= 0x00000004;
	public final static int FLAG_ATTACK_ENEMY		= 0x00000008;
	public final static int FLAG_ATTACK_GOODS		= 0x00000010;
	public final static int FLAG_MIRROR 			= 0x00000020;
	public final static int FLAG_LIGHTNING			= 0x00000040;
	public final static int FLAG_REBOUND			= 0x00000080;
	public final static int FLAG_FOLLOW_AIM			= 0x00000100;
	public final static int FLAG_KNOCK_DESTROY		= 0x00000200;
	
	/**
	 * Preset flag combinations, e.g. 0x19 = IN_SKY|ATTACK_ENEMY|ATTACK_GOODS, 0x05 =
	 * IN_SKY|ATTACK_HERO, 0x45 adds LIGHTNING, 0x85 adds REBOUND, 0x305 adds FOLLOW_AIM and
	 * KNOCK_DESTROY.
	 */
	public final static int TYPE_COMMON_HERO		= 0x00000019;
	public final static int TYPE_COMMON_ENEMY		= 0x00000005;
	
	public final static int TYPE_BOSS1				= 0x00000045;
	public final static int TYPE_BOSS4				= 0x00000085;
	public final static int TYPE_BOSS5				= 0x00000305;
	
	
	static{
		// Every slot starts free, so the first add takes slot 0.
		for(int i=0; i<bullets.length; i++) {
			bullets[i] = new Bullet();
			bullets[i].property[PRO_SHELL_ID] = -1;
		}
	}
	
	
	/**
	 * Frees every slot and resets the head and the count, without running any die actions.
	 */
	public static void destroyAll() {
		tiaotaio.luolikuaipaoMove();
		inactiveHead = 0;
		bulletCount = 0;
		for(int i=0; i<bullets.length; i++) {
			bullets[i].property[PRO_SHELL_ID] = -1;
			bullets[i].name = null;
			bullets[i].objAttack = null;
		}
	}
	
	public static void initBullet() {
		tiaotaio.luolikuaipaoMove();
	}
	
	/**
	 * Returns null when an angle is outside 0..359, when the pool is full, or when a ground bullet
	 * would start on a build-layer cell; otherwise fills slot inactiveHead and returns it.
	 */
	public static Bullet add(String name, int flag, int animationId, int actionId, int nextActionId, int x, int y, int angleA, int acceleration, int angleV, int velocity, 
			int atk, XObject objAttack, boolean isLimit0_360) {
		if(angleA < 0 || angleA >= 360 || angleV < 0 || angleV >= 360) {
			return null;
		}
		if(inactiveHead == bullets.length) {
			return null;
		}
		if((flag & FLAG_ON_GROUND) == FLAG_ON_GROUND) {
			if(Map.getLayerData(Map.MAP_LAYER_BUILD, x, y) > -1) {
				return null;
			}
		}
		// convert degrees to 256-step angle units
		if(isLimit0_360) {
			// Example: 90 degrees becomes 90*256/360 = 64; when isLimit0_360 is false the angles
			// are stored unchanged.
			angleA = angleA * 256 / 360;
			angleV = angleV * 256 / 360;
		} 
		
		Bullet bullet = bullets[inactiveHead];
		bullet.name = name;
		bullet.property[PRO_SHELL_ID] = inactiveHead;
		bullet.property[PRO_STATE] = ST_MOVE;
		bullet.property[PRO_FLAG] = flag;
		bullet.property[PRO_ANIMATION_ID] = animationId;
		bullet.property[PRO_ACTION_ID] = actionId;
		bullet.property[PRO_DIE_ACTION_ID] = nextActionId;
		bullet.property[PRO_ANGLE_A] = angleA;
		bullet.property[PRO_ANGLE_V] = angleV;
		
		bullet.property[PRO_X] = x;
		bullet.property[PRO_Y] = y;
		bullet.property[PRO_V] = velocity;
		bullet.property[PRO_A] = acceleration;
		
		
		// Components come from the magnitudes and the angles, e.g. a velocity straight along angle
		// 0 gives VX = velocity.
		bullet.property[PRO_AX] = Tools.lenCos(acceleration, angleA);
		bullet.property[PRO_AY] = Tools.lenSin(acceleration, angleA);
		bullet.property[PRO_VX] = Tools.lenCos(velocity, angleV);
		bullet.property[PRO_VY] = Tools.lenSin(velocity, angleV);
		
		bullet.property[PRO_ATK] = atk;
		bullet.objAttack = objAttack;
		
		// Scans forward for the next free slot; if none is found, the head ends at bullets.length,
		// e.g. head 38 with slot 39 live ends at 40 and marks the pool full.
		inactiveHead++;
		for(int i=inactiveHead; i<bullets.length; i++) {
			if(bullets[i].property[Bullet.PRO_SHELL_ID] < 0) {
				inactiveHead = i;
				break;
			}
			inactiveHead ++;
		}
		
		bulletCount ++;
		return bullet;
	}
	
	/**
	 * With no die action (-1) the slot is freed at once; otherwise the bullet switches to the die
	 * action and enters ST_DIE, so action only animates it until it ends.
	 */
	public void setToDie() {
		if(property[PRO_DIE_ACTION_ID] == -1) {
			destroy();
		} else {	
			setAnimationAction(property[PRO_DIE_ACTION_ID]);
			property[PRO_STATE] = ST_DIE;
		}
	}
		
	/**
	 * Restarts the sequence at 0,0; action calls updateAnimation before testing isActionOver, so
	 * the reset alone does not end the die action.
	 */
	private final void setAnimationAction(int actionId) {
		property[PRO_ACTION_ID] = actionId;
		actionSquenceController[0] = 0;
		actionSquenceController[1] = 0;
	}
	
	
	private void destroy() {
		// Pulling the head down keeps it at the lowest free slot, so freed slots are reused first.
		if(property[PRO_SHELL_ID] < inactiveHead) {
			inactiveHead = property[PRO_SHELL_ID];
			if(property[PRO_SHELL_ID] < 0)
				
					;
		}
		property[PRO_SHELL_ID] = -1;
		name = null;
		objAttack = null;
		bulletCount --;
	}
	
	private boolean isActionOver() {
		// A controller back at 0,0 means the action's sequence has finished or wrapped.
		if(actionSquenceController[0] == 0 &&
				actionSquenceController[1] == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	private void updateAnimation() {
		Animation anim = CGame.animations[property[PRO_ANIMATION_ID]];
		anim.updateActionSquenceController((short)property[PRO_ACTION_ID], actionSquenceController);
	}

	
	/**
	 * action ignores its receiver and walks the whole pool, so calling it on slot 0 updates every
	 * bullet once.
	 */
	public static void logicBullet() {
		bullets[0].action();
	}
	
	public static void drawBullet(Graphics g) {
		for(int i=0; i<bullets.length; i++) {
			// Map coordinates become screen coordinates by subtracting the map's top-left corner.
			if(bullets[i].property[PRO_SHELL_ID] >= 0)
			bullets[i].paint(g, bullets[i].property[PRO_X] - Map.topLeftX, bullets[i].property[PRO_Y] - Map.topLeftY);
		}
	}
	
	public static void drawBullet(Graphics g, int i) {
		// Only the index range is checked, not whether the slot is live.
		if(i>=0&&i<bullets.length)
		bullets[i].paint(g, bullets[i].property[PRO_X] - Map.topLeftX, bullets[i].property[PRO_Y] - Map.topLeftY);
	}

	public static void updateBulletDrawPosInfo() {
		for(int i=0; i<bullets.length; i++) {
			if(bullets[i].property[PRO_SHELL_ID] >= 0) {
				// Positions are cast to short, so coordinates beyond the short range wrap.
				Map.insertDrawObject((short)i, Map.NODE_TYPE_BULLET, (short)bullets[i].property[PRO_X],
						(short)bullets[i].property[PRO_Y], XObject.LAYER_MIDDLE);
			}
		}
	}
	
	public void paint(Graphics g, int preX, int preY) {
		Animation anim = CGame.animations[property[PRO_ANIMATION_ID]];
		// FLAG_MIRROR selects the mirrored frame.
		anim.drawFrame(g, property[PRO_ACTION_ID], actionSquenceController[0],
				preX, preY, (property[PRO_FLAG] & FLAG_MIRROR) == FLAG_MIRROR);
	}
	
	public void action() {
		for(int i=39; i>=0; i--) {
			boolean isDestroy = false;
			
			
			if(bullets[i].property[PRO_SHELL_ID] < 0) {
				continue;
			}
			
			Bullet bullet = bullets[i];
			bullet.updateAnimation();
			
			// Dying bullets skip hits and movement and are freed once their action finishes.
			if(bullet.property[PRO_STATE] == ST_DIE) {
				if(bullet.isActionOver()) {
					bullet.destroy();
				}
				continue;
			}
			
			boolean haveAttackBound = true;
			short[] attackBound = CGame.animations[bullet.property[Bullet.PRO_ANIMATION_ID]]
			                                             .getBoxesInfo(Animation.BOX_ATTACK, 
			                                            		 bullet.property[Bullet.PRO_ACTION_ID], 
			                                            		 bullet.actionSquenceController[0]);
			
			// An all-zero attack box means this frame has no attack area; only the hero test
			// checks this.
			if(attackBound[0] == 0 && attackBound[1] == 0 &&
					attackBound[2] == 0 && attackBound[3] == 0) {
				haveAttackBound = false;
			}
			// The frame's box is relative to the bullet; this shifts it to map coordinates.
			Tools.translate2MapCoordinate(attackBound, bullet.property[Bullet.PRO_X], bullet.property[Bullet.PRO_Y]);
			
			if((bullet.property[PRO_FLAG] & FLAG_ATTACK_HERO) == FLAG_ATTACK_HERO && haveAttackBound) {
				// Every hero is tested, so one bullet may hurt several heroes in the same frame
				// before it dies.
				for(int ii=0; ii<CGame.heros.length; ii++) {
					short[] collisionBound = CGame.heros[ii].getCollisionBox();
					if(Tools.isRectIntersect(attackBound, collisionBound)) {
						if(CGame.heros[ii].hurtByBullet(bullet)) {
							if((bullet.property[Bullet.PRO_FLAG] & Bullet.FLAG_LIGHTNING) != Bullet.FLAG_LIGHTNING) {
								isDestroy = true;
							}
						}
					}
				}
			}
			if(((bullet.property[PRO_FLAG] & FLAG_ATTACK_ENEMY) == FLAG_ATTACK_ENEMY)
					|| ((bullet.property[PRO_FLAG] & FLAG_ATTACK_GOODS) == FLAG_ATTACK_GOODS)) {
				for(int k=0; k<CGame.pActorInScreen; k++) {
					XObject actor = CGame.objList[CGame.actorInScreen[k]];
					// Skips actors that are null, dying, dead, or whose class lacks
					// FL_CLASS_CAN_BE_ATTACKED_BY_HERO; the first hit that succeeds ends the scan.
					if(actor != null && !actor.checkFlag(XObject.FL_IN_DIE_STATE) && !actor.checkFlag(XObject.FL_DIED)
							&& ((CGame.classFlags[actor.baseInfo[XObject.INFO_OBJ_CLASS_IDX]] & XObject.FL_CLASS_CAN_BE_ATTACKED_BY_HERO) == XObject.FL_CLASS_CAN_BE_ATTACKED_BY_HERO)
							&& !actor.checkFlag(XObject.FL_IN_DIE_STATE)) {
						short[] collisionBound = actor.getCollisionBox();
						if(Tools.isRectIntersect(attackBound, collisionBound)) {
							if(actor.hurtByBullet(bullet)) {
								if(((bullet.property[PRO_FLAG] & FLAG_LIGHTNING) != FLAG_LIGHTNING)) {
									isDestroy = true;
									break;
								}
							}
						}
					}
				}
			}

			// Lightning bullets pass through targets and die only when their action sequence ends.
			if(((bullet.property[PRO_FLAG] & FLAG_LIGHTNING) == FLAG_LIGHTNING)
					&& bullet.isActionOver()) {
				isDestroy = true;
			}
			
			if(isDestroy) {
				bullet.setToDie();
				continue;
			}
			
			// Homing sets both angles toward the current hero and rebuilds the components from
			// PRO_A and PRO_V, so speed gained from acceleration is reset every frame.
			if((bullet.property[PRO_FLAG] & Bullet.FLAG_FOLLOW_AIM) == Bullet.FLAG_FOLLOW_AIM) {
				int vx = CGame.curHero.baseInfo[XObject.INFO_OBJ_X] - bullet.property[Bullet.PRO_X];
				int vy = CGame.curHero.baseInfo[XObject.INFO_OBJ_Y] - bullet.property[Bullet.PRO_Y];
				int angle = Tools.arcTan(vx, vy);
				bullet.property[Bullet.PRO_ANGLE_A] = bullet.property[Bullet.PRO_ANGLE_V] = angle;
				
				int a = bullet.property[Bullet.PRO_A];
				int v = bullet.property[Bullet.PRO_V];
				
				bullet.property[Bullet.PRO_AX] = Tools.lenCos(a, angle);
				bullet.property[Bullet.PRO_AY] = Tools.lenSin(a, angle);
				bullet.property[Bullet.PRO_VX] = Tools.lenCos(v, angle);
				bullet.property[Bullet.PRO_VY] = Tools.lenSin(v, angle);
			}
			
			int nextBulletX = bullet.property[Bullet.PRO_X];
			int nextBulletY = bullet.property[Bullet.PRO_Y];

			// Position moves by the old velocity before acceleration is added, e.g. VX=4, AX=1
			// moves x by 4 now and by 5 next frame.
			nextBulletX += bullet.property[Bullet.PRO_VX];
			nextBulletY += bullet.property[Bullet.PRO_VY];
			
			bullet.property[Bullet.PRO_VX] += bullet.property[Bullet.PRO_AX];
			bullet.property[Bullet.PRO_VY] += bullet.property[Bullet.PRO_AY];
			
			// The next point must lie inside both the camera box and the map, or the bullet dies.
			if(!Tools.isPointInRect(nextBulletX, nextBulletY, XCamera.camera_box[0], 
					XCamera.camera_box[1], 
					XCamera.camera_box[2] - 1,
					XCamera.camera_box[3] - 1) 
					|| !Tools.isPointInRect(nextBulletX, nextBulletY, 
							0, 0, Map.getMapWidth() - 1, Map.getMapHeight() - 1)
			) {
				bullet.setToDie();
				continue;
			} else if(((bullet.property[Bullet.PRO_FLAG] & Bullet.FLAG_IN_SKY) == Bullet.FLAG_IN_SKY)
					|| (((bullet.property[Bullet.PRO_FLAG] & Bullet.FLAG_ON_GROUND) == Bullet.FLAG_ON_GROUND)
							&& (Map.isCollision(nextBulletX, nextBulletY) == 0))){

				boolean setLayerNoData = true;
				int cur = Map.getCurMapPos(bullet.property[Bullet.PRO_X], bullet.property[Bullet.PRO_Y]);
				for(int j=39; j>i; j--) {
					if(bullets[j].property[Bullet.PRO_SHELL_ID] < 0) {
						continue;
					}
					int pre = Map.getCurMapPos(bullets[j].property[Bullet.PRO_X], bullets[j].property[Bullet.PRO_Y]);
					if(cur == pre) {
						setLayerNoData = false;
					} else {
						setLayerNoData = true;
					}
				}
				
				bullet.property[Bullet.PRO_X] = nextBulletX;
				bullet.property[Bullet.PRO_Y] = nextBulletY;
			} else {
				bullet.setToDie();
			}
		}
	}
}
