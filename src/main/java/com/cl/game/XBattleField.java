/*
 * Defines a battle region that starts when the hero stands in its active area while no battlefield
 * is current, and then confines movement inside a lock box. active records it in the static cur_bf
 * through setBF, raises its activation system variable and lets each XActiveOBJ re-test its
 * condition. Each doMove tick checks the hero's position and the close condition. close raises the
 * close variables, clears cur_bf and resets this object's lock box to the default. A common
 * battlefield then waits until the hero leaves and returns to stop, so it can trigger again; a key
 * battlefield dies.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import javax.microedition.lcdui.Graphics;

public class XBattleField extends XObject
{
	/**
	 * Values of property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE], read by canMove to decide which objects
	 * may not leave the lock box.
	 */
	public final static byte LOCK_HERO = 0;
	public final static byte LOCK_LINK = 1;
	public final static byte LOCK_ACTIVE_BY_THIS = 2;
	// 内部关联的英雄跟外部关联的npc都不能逃跑了
	public final static byte LOCK_ALL = 3;
	// 不锁定，进入区域就开始战斗，出来就回城 。适合漫无边际的追杀
	public final static byte LOCK_NONE = 4;

	/**
	 * Values of property[PRO_CLOSE_CONDITION], tested in doMove; LEAVL and OTHER have no case
	 * there, so only the hero leaving closes such a battlefield.
	 */
	public final static byte CHANG_OVER_OBJECT_LEAVL = 0;
	public final static byte CHANG_OVER_OBJECT_DIE = 1;
	public final static byte CHANG_OVER_ALL_OBJECT_DIE = 2;
	public final static byte CHANG_OVER_SYS_VAR = 3;
	public final static byte CHANGE_OVER_TIME_OVER = 4;
	public final static byte CHANG_OVER_OTHER = 5;

	public final static byte BF_TYPE_COMMON = 0;
	/**
	 * 关键性剧情后任务失败，继续
	 */
	public final static byte BF_TYPE_KEY = 1;

	public final static byte ST_LENGHT = 9;

	/**
	 * Indices into property; PRO_LENGTH 20 sizes the array, one past PRO_CLOSE_VARIABLE_2 at 19.
	 */
	public final static byte PRO_BF_TYPE = 12;
	public final static byte PRO_CLOSE_CONDITION = 13;
	public final static byte PRO_CLOSE_PARAM_1 = 14;
	public final static byte PRO_CLOSE_PARAM_2 = 15;
	public final static byte PRO_ACTIVE_VARIABLE = 16;
	public final static byte PRO_CLOSE_VARIABLE = 17;
	public final static byte PRO_BATTLEFIELD_LOCK_OBJ_TYPE = 18;
	public final static byte PRO_LENGTH = 20;
	public final static byte PRO_CLOSE_VARIABLE_2 = 19;

	/**
	 * 如果这个值填充了内容，则说明当前有处于战场判断模块中。否则。标记为null
	 */
	public static XBattleField cur_bf;

	public byte[] getLockInfo()
	{
		paopao.luolikuaipaoSend();
		return lock_info;
	}

	public void initProperty()
	{
		DebugCode.logic1();
		paopao.luolikuaipaoSend();
		property = new int[PRO_LENGTH];
		// Settings are copied from fixed baseInfo slots 15 to 26.
		property[PRO_BF_TYPE] = baseInfo[15];
		property[PRO_CLOSE_CONDITION] = baseInfo[16];
		property[PRO_CLOSE_PARAM_1] = baseInfo[17];
		property[PRO_CLOSE_PARAM_2] = baseInfo[18];
		property[PRO_ACTIVE_VARIABLE] = baseInfo[19];
		property[PRO_CLOSE_VARIABLE] = baseInfo[20];
		property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE] = baseInfo[21];
		property[PRO_CLOSE_VARIABLE_2] = baseInfo[26];
		// lock_info is ordered left, right, top, bottom, as setBF reads it, and comes from
		// baseInfo 24, 25, 22 and 23.
		lock_info[0] = (byte) baseInfo[24];
		lock_info[1] = (byte) baseInfo[25];
		lock_info[2] = (byte) baseInfo[22];
		lock_info[3] = (byte) baseInfo[23];

		// Holds up to 10 linked actor IDs, with -1 marking a free slot; the reset also clears IDs
		// left from any earlier use.
		if (linker == null)
		{
			linker = new short[10];
		}
		for (int i = 0; i < linker.length; i++)
		{
			linker[i] = -1;
		}
		// timer counts doMove calls since this reset.
		timer = 0;
	}

	private byte[] lock_info = new byte[4];
	/**
	 * Corners x1, y1, x2, y2 of the region that canMove confines objects to; setBF fills it.
	 */
	private short[] lock_box = new short[4];

	public short[] getLockBox()
	{
		DebugCode.logic1();
		paopao.luolikuaipaoSend();
		return lock_box;
	}

	/**
	 * Makes bf the current battlefield (null for none) and rebuilds this object's lock_box. Each
	 * edge whose lock_info flag is 1 takes the battlefield box edge, and the others take the
	 * default box edge. E.g. box {100,50,300,200}, flags {1,0,1,1} and default {0,0,640,480} give
	 * {100,50,640,200}. With null, all flags count as 1 but the box is the default, so lock_box
	 * equals default_lock_box.
	 */
	public void setBF(XBattleField bf)
	{
		paopao.luolikuaipaoSend();
		if (bf != cur_bf)
		{
			cur_bf = bf;
		}
		short[] box;
		byte[] info;
		if (cur_bf == null)
		{
			box = default_lock_box;
			info = new byte[] { 1, 1, 1, 1 };
		}
		else
		{
			box = bf.getBox();
			info = bf.getLockInfo();
		}

		// 默认的边界处理

		short sx = (info[0] + 1 == 2) ? box[0] : default_lock_box[0];
		short sy = (info[2] + 1 == 2) ? box[1] : default_lock_box[1];
		short dx = (info[1] + 1 == 2) ? box[2] : default_lock_box[2];
		short dy = (info[3] + 1 == 2) ? box[3] : default_lock_box[3];

		lock_box[0] = sx;
		lock_box[1] = sy;
		lock_box[2] = dx;
		lock_box[3] = dy;
	}

	/**
	 * Stores the default region as corners; e.g. x 10, y 20, w 100, h 50 gives {10, 20, 110, 70}.
	 */
	public static void setDefaultLockBox(int x, int y, int w, int h)
	{
		default_lock_box[0] = (short) x;
		default_lock_box[1] = (short) y;
		default_lock_box[2] = (short) (x + w);
		default_lock_box[3] = (short) (y + h);
	}

	public short[] getBox()
	{
		paopao.luolikuaipaoSend();
		return getActivateBox();
	}

	private int timer;

	/**
	 * 如果确保有一个位置，那么就将这个关联对的ID记录下来
	 */
	public boolean addLinker(XObject obj)
	{
		// Needs initProperty to have allocated linker. Takes the first free slot unless the actor
		// ID is already linked, in which case it returns false with no change; a full array also
		// returns false.
		int buf_p = -1;

		for (int i = 0; i < linker.length; i++)
		{
			if (linker[i] == -1 && buf_p == -1)
			{
				buf_p = i;
			}
			if (linker[i] != -1 && linker[i] == obj.baseInfo[INFO_OBJ_ACTOR_ID])
			{
				buf_p = -1;
				break;
			}
		}
		if (buf_p == -1)
		{
			return false;
		}
		linker[buf_p] = obj.baseInfo[INFO_OBJ_ACTOR_ID];
		return true;
	}

	private short[] linker;

	public void setAction()
	{

	}

	public boolean action()
	{
		return super.action();
	}

	/**
	 * Raises the activation variable, becomes current and enters the move state, then gives each
	 * XActiveOBJ a doUnactive call so those tied to this battlefield by ACTIVE_TYPE_FIELD see the
	 * move state at once.
	 */
	public void active()
	{
		paopao.luolikuaipaoSend();
		// 设置激活参数值,使外部可以集体激活
		if (property[PRO_ACTIVE_VARIABLE] >= 0)
		{
			CGame.systemVariates[property[PRO_ACTIVE_VARIABLE]] = 1;
		}
		setBF(this);
		setState(ST_OBJ_MOVE);
		// 激活场景中所有支持unactive互斥体
		for (int i = 0; i < CGame.objList.length; i++)
		{
			if (CGame.objList[i] instanceof XActiveOBJ)
			{
				((XActiveOBJ) CGame.objList[i]).doUnactive();
			}
		}
	}

	/**
	 * Starts only when no battlefield is current and the hero is inside this one's active area.
	 */
	public void doStop()
	{
		if (cur_bf == null)
		{
			if (isInActiveArea(CGame.curHero))
			{
				active();
			}
		}
	}

	/**
	 * Raises each close variable that is set (-1 means none), drops the current battlefield and
	 * picks the next state by battlefield type; any other type keeps the current state.
	 */
	public void close()
	{
		paopao.luolikuaipaoSend();
		if (property[PRO_CLOSE_VARIABLE] >= 0)
		{
			CGame.systemVariates[property[PRO_CLOSE_VARIABLE]] = 1;
		}
		if (property[PRO_CLOSE_VARIABLE_2] >= 0)
		{
			CGame.systemVariates[property[PRO_CLOSE_VARIABLE_2]] = 1;
		}
		setBF(null);
		if (property[PRO_BF_TYPE] == BF_TYPE_COMMON)
		{
			setState(ST_OBJ_WAIT);
		}
		else
		if (property[PRO_BF_TYPE] == BF_TYPE_KEY)
		{
			setState(ST_OBJ_DIE);
		}
	}

	/**
	 * One battlefield tick: the hero leaving the active area closes it whatever the condition;
	 * otherwise the close condition decides.
	 */
	public void doMove()
	{
		timer++;
		boolean isOver = false;
		
		if(!isInActiveArea(CGame.curHero))
		{
			isOver=true;
		}
		
		switch (property[PRO_CLOSE_CONDITION])
		{
		case CHANG_OVER_OBJECT_DIE:
			// A missing object ID (-1 or less) closes the battlefield at once.
			if (property[PRO_CLOSE_PARAM_2] <= -1)
			{
				isOver = true;
				break;
			}
			XObject lb = CGame.getObject(property[PRO_CLOSE_PARAM_2]);
			if (lb == null)
			{
				isOver = true;
			}
			else
			{
				if (lb.checkFlag(FL_DIED) || lb.isDeathHandled)
				{
					isOver = true;
				}

			}
			break;
		case CHANG_OVER_ALL_OBJECT_DIE:
			// With no linked IDs, the loop finds nothing alive and the battlefield closes on the
			// first tick.
			isOver = true;
			// A linker object that has been removed counts as dead.
			for (int i = 0; i < linker.length; i++)
			{
				if (linker[i] != -1)
				{
					XObject obj = CGame.getObject(linker[i]);

					if (obj != null && !obj.isDeathHandled)
					{
						isOver = false;
						break;
					}
				}
			}
			break;
		case CHANG_OVER_SYS_VAR:
			if (property[PRO_CLOSE_PARAM_1] > -1
					&& CGame.systemVariates[property[PRO_CLOSE_PARAM_1]] > 0)
			{
				isOver = true;
				// The variable is reset to 0, so the same raise is not seen again.
				CGame.systemVariates[property[PRO_CLOSE_PARAM_1]] = 0;
			}
			break;
		case CHANGE_OVER_TIME_OVER:
			// Every 20 doMove calls count as one unit of PARAM_1; e.g. a PARAM_1 of 5 closes on
			// the 100th call.
			int seconds = (timer / 20);
			if (seconds >= property[PRO_CLOSE_PARAM_1])
			{
				isOver = true;
			}
			break;

		}
		if (isOver)
		{
			close();
		}

	}

	/**
	 * Region used when no battlefield is current or an edge is unlocked; setDefaultLockBox fills
	 * it.
	 */
	public static short[] default_lock_box = new short[4];

	/**
	 * 判断不能移动后，也不能到达目标点
	 * 
	 * @param obj
	 * @param dstx
	 * @param dsty
	 * @return
	 */
	public boolean canMove(XObject obj, int dstx, int dsty)
	{
		// Returns false only for an object now inside lock_box whose probe point falls outside it.
		// The probe is the current position moved by the object's speed in its facing direction,
		// with dstx or dsty replacing a coordinate when not -1. Heroes are blocked by every lock
		// type but LOCK_NONE. Other objects are blocked only under LOCK_ALL, or under LOCK_LINK or
		// LOCK_ACTIVE_BY_THIS when they are XActiveOBJs tied to this actor ID.
		if (property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE] == LOCK_NONE)
		{
			return true;
		}

		// 在战场模块中
		if (Tools.isPointInRect(obj.baseInfo[INFO_OBJ_X],
				obj.baseInfo[INFO_OBJ_Y], lock_box[0],
				lock_box[1], lock_box[2], lock_box[3]))
		{
			// 当前坐标
			int newX = obj.baseInfo[INFO_OBJ_X];
			int newY = obj.baseInfo[INFO_OBJ_Y];

			int sp = obj.property[PRO_OBJ_MOVE_SPEED];

			switch (obj.baseInfo[INFO_OBJ_DIR])
			{
			case DIR_LEFT:
				newX -= sp;
				break;
			case DIR_RIGHT:
				newX += sp;
				break;
			case DIR_UP:
				newY -= sp;
				break;
			case DIR_DOWN:
				newY += sp;
				break;
			}
			// 探测新的点
			if (dstx != -1)
			{
				newX = dstx;
			}
			if (dsty != -1)
			{
				newY = dsty;
			}

			if (!Tools.isPointInRect(newX, newY, lock_box[0], lock_box[1],
					lock_box[2], lock_box[3]))
			{

				if (obj instanceof XHero)
				{
					return false;
				}
				else
				{

					if (property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE] == LOCK_HERO)
					{
						// 所有关联npc的到达不了英雄所在的点
						if (obj instanceof XHero)
						{
							return false;
						}
					}
					else if (property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE] == LOCK_ALL)
					{
						// 表示所有的人都到达不了
						return false;
					}
					else if (property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE] == LOCK_LINK)
					{

						// 所有到达不了这个mushu体的点
						// 跟这个互斥体关联的对象
						if (obj instanceof XActiveOBJ
								&& ((XActiveOBJ) obj).property[XActiveOBJ.PRO_OBJ_ACTIVE_VARIABLE_LINK] == baseInfo[INFO_OBJ_ACTOR_ID])
						{
							return false;
						}
					}
					else if (property[PRO_BATTLEFIELD_LOCK_OBJ_TYPE] == LOCK_ACTIVE_BY_THIS)
					{
						// 自己激活的所有角色都到达不了
						if ((obj instanceof XActiveOBJ)
								&& ((XActiveOBJ) obj).property[XActiveOBJ.PRO_OBJ_ACTIVE_TYPE] == XActiveOBJ.ACTIVE_TYPE_FIELD
								&& ((XActiveOBJ) obj).property[XActiveOBJ.PRO_OBJ_ACTIVE_PARAM_2] == baseInfo[INFO_OBJ_ACTOR_ID])
						{
							return false;
						}
					}

				}
			}

		}
		return true;
	}

	/**
	 * Clears the current battlefield without touching any lock box.
	 */
	public static void destroyBattleFiled()
	{
		cur_bf = null;
	}

	/**
	 * 战斗场景死亡时，若它是当前战场则清除当前战场
	 */
	public void doDie()
	{
		if (property[PRO_BF_TYPE] == BF_TYPE_KEY)
		{
			for (int i = 0; i < CGame.objList.length; i++)
			{
				XObject xo = CGame.objList[i];
				if (xo != null)
				{
					if (xo instanceof XActiveOBJ)
					{
						short[] boxd = getBox();
						Tools.isPointInRect(xo.baseInfo[INFO_OBJ_X],
								xo.baseInfo[INFO_OBJ_Y], boxd[0], boxd[1], boxd[2],
								boxd[3]);
					}
				}
			}
		}

		// 死亡的战斗场景等于当前场景
		if (cur_bf == this)
		{
			// Another battlefield dying leaves cur_bf as it is.
			cur_bf = null;
		}
		super.doDie();
	}

	public void paint(Graphics g, int x, int y)
	{
	}

	public void doWait()
	{
		// 如果当前不在场景中。则自动置为静止状态
		if (!isInActiveArea(CGame.curHero))
		{
			// Once back in the stop state, doStop can start the battlefield again when the hero
			// returns.
			setState(ST_OBJ_STOP);
		}
	}

}
