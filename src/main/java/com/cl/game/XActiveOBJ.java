/*
 * Holds a map object back in an unactive state until its activation condition is met, then lets it
 * follow a scripted path. initProperty puts it in ST_OBJ_UNACTIVE, and action routes each frame to
 * doUnactive, which tests the condition chosen by PRO_OBJ_ACTIVE_TYPE. Once the test passes,
 * initActive shows the object and either starts path movement or stops it. doPathMove walks the
 * points of path atoms using the state kept in pathControl, and updatePathControl refreshes that
 * state at each point. doDie wakes objects waiting on this object's death and lets the current
 * battlefield re-check its close condition.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public abstract class XActiveOBJ extends XObject
{
	/**
	 * Indices into property beyond those of XObject; PRO_LENGTH_ACTIVE is one past the last of
	 * them.
	 */
	public final static byte PRO_OBJ_ACTIVE_TYPE = 12;
	public final static byte PRO_OBJ_ACTIVE_PARAM_1 = 13;
	public final static byte PRO_OBJ_ACTIVE_PARAM_2 = 14;
	public final static byte PRO_OBJ_ACTIVE_VARIABLE_LINK = 15;

	public final static byte PRO_OBJ_ACTION_BEFOR_ACTIVE = 16;
	public final static byte PRO_OBJ_PATH = 17;
	public final static byte PRO_LENGTH_ACTIVE = 18;

	/**
	 * Extra states that action() runs only when super.action() has not handled the frame.
	 */
	public final static byte ST_OBJ_PATHMOVE = 9;
	public final static byte ST_OBJ_UNACTIVE = 10;
	public final static byte ST_LENGTH_ACTIVE = 11;

	/**
	 * Slots of the pathControl array; PATH_CUR_ACTION at 11 is the last, so the array is allocated
	 * with 12 entries.
	 */
	public final static byte PATH_QUEUE_INDEX = 0;
	public final static byte PATH_QUEUE_LENGTH = 1;
	public final static byte PATH_LOOP = 2;
	public final static byte PATH_POINT_INDEX = 3;
	public final static byte PATH_CUR_ATOM_ID = 4;
	public final static byte PATH_SRC_X = 5;
	public final static byte PATH_SRC_Y = 6;

	public final static byte PATH_VX = 7;
	public final static byte PATH_VY = 8;
	public final static byte PATH_END = 9;
	public final static byte PATH_OLD_ACTION = 10;
	public final static byte PATH_CUR_ACTION = 11;

	private boolean bActive;
	/**
	 * Countdown in doUnactive calls; while it is above zero the activation condition is not
	 * re-tested.
	 */
	private short active_timer;

	// 扩展数据
	private short[] pathControl;

	/**
	 * Values of property[PRO_OBJ_ACTIVE_TYPE], selecting which test doUnactive applies.
	 */
	public final static int ACTIVE_TYPE_START = 0;
	public final static int ACTIVE_TYPE_FIELD = 1;
	public final static int ACTIVE_TYPE_ACTIVE_REGION = 2;
	public final static int ACTIVE_TYPE_KEY_ACTOR_DIE = 3;
	public final static int ACTIVE_TYPE_TIME = 4;
	public final static int ACTIVE_TYPE_SYSTEM_VARIABLE = 5;
	public final static int ACTIVE_TYPE_OTHER = 6;

	/**
	 * Runs in the same doUnactive call that finds the condition met: it makes the object visible
	 * and logic-driven, then picks path movement or the stop state.
	 */
	protected void initActive()
	{
		DebugCode.logic1();
		paopao.luolikuaipaoSend();

		/**
		 * 初始化为非激活状态，并准备好激活后需要的数据
		 */
		bActive = false;
		// 进入将移动的状态
		setFlag(FL_VISIBLE);

		setFlag(FL_DO_LOGIC);
		// -1 means no path; doPathMove also writes -1 here once a path has ended.
		if (property[PRO_OBJ_PATH] >= 0)
		{
			// 设置了路径线才沿路径移动
			initPathControl(property[PRO_OBJ_PATH]);
			setState(ST_OBJ_PATHMOVE);
		}
		else
		{
			setState(ST_OBJ_STOP);
		}
	}

	/**
	 * Tests the activation condition once per call. A pending active_timer is counted down first
	 * and blocks the test; otherwise the switch may set bActive, which leads to initActive in the
	 * same call. XBattleField.active and doDie also call this directly, giving waiting objects an
	 * immediate check.
	 */
	public void doUnactive()
	{
		DebugCode.logic1();
		paopao.luolikuaipaoSend();

		if (!bActive)
		{

			if (active_timer > 0)
			{
				// 时间
				active_timer--;
				if (active_timer <= 0)
				{
					bActive = true;
				}
			}
			else
			{
				switch (property[PRO_OBJ_ACTIVE_TYPE])
				{
				case ACTIVE_TYPE_START:
					bActive = true;
					break;
				case ACTIVE_TYPE_FIELD:
					// PARAM_2 holds the actor ID of the linked battlefield object; if no such
					// object exists, this object stays unactive.
					XObject obj = CGame.getObject(property[PRO_OBJ_ACTIVE_PARAM_2]);
					if (obj != null)
					{
						// 关联的对象必须是战斗场景
						if (CGame.classAIIDs[obj.baseInfo[INFO_OBJ_CLASS_IDX]] == 98)
						{
							// 战斗场景处于激活状态
							if (obj.baseInfo[INFO_OBJ_STATE] == ST_OBJ_MOVE)
							{
								// 设定了延迟移动事件
								if (property[PRO_OBJ_ACTIVE_PARAM_1] > 0)
								{
									// 延迟N帧
									active_timer = (short) property[PRO_OBJ_ACTIVE_PARAM_1];
								}
								else
								{
									// With no delay, the object activates on the first check that
									// finds the battlefield in its move state.
									bActive = true;
								}
							}
						}
					}
					break;
				case ACTIVE_TYPE_ACTIVE_REGION:
					// 得到碰撞盒
					if (Tools.isRectIntersect(XCamera.getCameraBox(), getActivateBox()))
					{
						bActive = true;
					}
					break;
				case ACTIVE_TYPE_KEY_ACTOR_DIE:
					// 关联的角色必须死亡
					XObject keyActor = CGame.getObject(property[PRO_OBJ_ACTIVE_PARAM_2]);
					// The linked object counts as dead when it is gone, its isDeathHandled is set, or
					// flag 256 is set. doDie sets isDeathHandled.
					if (keyActor == null || keyActor.isDeathHandled || keyActor.checkFlag(FL_DIED))
					{
						bActive = true;
					}
					break;
				case ACTIVE_TYPE_TIME: // 时间激活，
					// Turns PARAM_1 into a countdown at 1000 / 50 = 20 ticks per unit, e.g. 3
					// gives 60; the countdown branch above then runs on the following calls.
					active_timer = (short) (property[PRO_OBJ_ACTIVE_PARAM_1] * 1000 / 50);
					break;
				case ACTIVE_TYPE_SYSTEM_VARIABLE:
					// PARAM_1 indexes CGame.systemVariates; a value of 0 or more passes.
					if (CGame.systemVariates[property[PRO_OBJ_ACTIVE_PARAM_1]] >= 0)
					{
						bActive = true;
					}
					break;
				case ACTIVE_TYPE_OTHER:
					// This type does not pass the test here.
					bActive = false;
					break;
				}

				if (bActive)
				{
					initActive();
				}
			}

		}
	}

	/**
	 * 一般是被设置为unactive 状态
	 */
	public void initProperty()
	{
		paopao.luolikuaipaoSend();
		// The object starts held back; action() then passes each frame to doUnactive until it
		// activates.
		setState(ST_OBJ_UNACTIVE);
		// 在等待未激活期间也有自己的等待动作
		if (property[PRO_OBJ_ACTION_BEFOR_ACTIVE] > 0)
		{
			super.setAnimationAction((short) property[PRO_OBJ_ACTION_BEFOR_ACTIVE]);
		}
	}

	/**
	 * Lets XObject handle the frame first; only when that returns false are the path-move and
	 * unactive states run here, and both report the frame as handled.
	 */
	public boolean action()
	{
		paopao.luolikuaipaoSend();
		boolean result = super.action();
		if (!result)
		{
			switch (baseInfo[INFO_OBJ_STATE])
			{
			case ST_OBJ_PATHMOVE:
				doPathMove();
				result = true;
				break;
			case ST_OBJ_UNACTIVE:
				doUnactive();
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * Allocates pathControl on first use and starts at queue entry 0, point 1 of the path group.
	 * The loop count comes from column 1 of that entry, and the current animation action is saved
	 * in PATH_OLD_ACTION.
	 */
	public void initPathControl(int pathID)
	{
		paopao.luolikuaipaoSend();
		if (pathControl == null)
		{
			pathControl = new short[12];
		}
		// 初始化路线控制数据
		updatePathControl(pathID, 0, 1);
		// 设置循环次数
		this.pathControl[PATH_LOOP] = CFlyerData.pathGroupData[pathID][pathControl[PATH_QUEUE_INDEX]][1];
		pathControl[PATH_END] = 0;
		// 保存切换前的动作
		pathControl[PATH_OLD_ACTION] = baseInfo[INFO_OBJ_ACTION_ID];
	}

	/**
	 * doPathMove checks for null and does nothing once this has run.
	 */
	public void removePathControl()
	{
		pathControl = null;
	}

	/**
	 * 当某段路线走完啦，购要调用这个方法，它可以保证运动可以直接从新路线的起点开始
	 * 
	 * @param pathID
	 *            互斥体的路线ID
	 * @param queueID
	 *            路线队列的下标
	 * @param pointID
	 *            路线队列中的第几个点
	 */
	public void updatePathControl(int pathID, int queueID, int pointID)
	{
		// pathGroupData[pathID] is a queue of entries: column 0 is a path atom ID, column 1 a loop
		// count and column 2 an action ID.
		this.pathControl[PATH_QUEUE_LENGTH] = (short) CFlyerData.pathGroupData[pathID].length;
		this.pathControl[PATH_QUEUE_INDEX] = (short) queueID;

		// 得到这个开始条的放的ID
		this.pathControl[PATH_CUR_ATOM_ID] = CFlyerData.pathGroupData[pathID][pathControl[PATH_QUEUE_INDEX]][0];

		this.pathControl[PATH_POINT_INDEX] = (short) pointID;
		// 保存点的起始坐标（对齐到所在格子的中心）
		this.pathControl[PATH_SRC_X] = (short) (Map.getCurrent().getCellWidth() * (baseInfo[INFO_OBJ_X] / Map.getCurrent().getCellWidth()) + Map.getCurrent().getCellWidth() / 2);
		this.pathControl[PATH_SRC_Y] = (short) (Map.getCurrent().getCellHeight() * (baseInfo[INFO_OBJ_Y] / Map.getCurrent().getCellHeight())
				+ Map.getCurrent().getCellHeight() / 2);

		// 计算开始的速度
		int dst_x = this.pathControl[PATH_SRC_X] + CFlyerData.pathAtom[this.pathControl[PATH_CUR_ATOM_ID]][this.pathControl[PATH_POINT_INDEX] << 1];
		int dst_y = this.pathControl[PATH_SRC_Y] + CFlyerData.pathAtom[this.pathControl[PATH_CUR_ATOM_ID]][(this.pathControl[PATH_POINT_INDEX] << 1) + 1];

		short dir = this.getDirFaceWith(dst_x, dst_y);
		if (dir != baseInfo[INFO_OBJ_DIR])
		{
			setDirection(dir);
		}

		// The target is snapped to its cell centre too, so the velocity aims at the middle of the
		// target cell.
		dst_x = (Map.getCurrent().getCellWidth() * (dst_x / Map.getCurrent().getCellWidth()) + Map.getCurrent().getCellWidth() / 2);
		dst_y = (Map.getCurrent().getCellHeight() * (dst_y / Map.getCurrent().getCellHeight()) + Map.getCurrent().getCellHeight() / 2);

		int dx = dst_x - baseInfo[INFO_OBJ_X];
		int dy = dst_y - baseInfo[INFO_OBJ_Y];

		// dy is negated going into arcTan and the sine result is negated back, so VY has the same
		// sign as dy; PRO_OBJ_MOVE_SPEED is split along the angle into whole-unit VX and VY.
		int angle = Tools.arcTan(dx, -dy);

		this.pathControl[PATH_VX] = (short) Tools.lenCos(property[PRO_OBJ_MOVE_SPEED], angle);
		this.pathControl[PATH_VY] = (short) (-Tools.lenSin(property[PRO_OBJ_MOVE_SPEED], angle));
		this.pathControl[PATH_CUR_ACTION] = CFlyerData.pathGroupData[property[PRO_OBJ_PATH]][pathControl[PATH_QUEUE_INDEX]][2];
	}

	/**
	 * One movement tick along the path. It switches to the path action if another action is
	 * playing and steps by VX/VY unless the map reports a collision. Once the object is in the
	 * same cell as the target, the point counts as reached, and updatePathControl moves on to the
	 * next point, loop pass or queue entry.
	 */
	public void doPathMove()
	{

		if (pathControl != null)
		{
			if (baseInfo[INFO_OBJ_ACTION_ID] != pathControl[PATH_CUR_ACTION])
			{
				setAnimationAction(pathControl[PATH_CUR_ACTION]);
			}

			short[][] path_data = CFlyerData.pathAtom;
			boolean bStepOk = false;

			int dst_x = pathControl[PATH_SRC_X] + path_data[pathControl[PATH_CUR_ATOM_ID]][pathControl[PATH_POINT_INDEX] << 1];
			int dst_y = pathControl[PATH_SRC_Y] + path_data[pathControl[PATH_CUR_ATOM_ID]][(pathControl[PATH_POINT_INDEX] << 1) + 1];
			int dst_tx = dst_x / Map.getCurrent().getCellWidth();
			int dst_ty = dst_y / Map.getCurrent().getCellHeight();
			short ox = baseInfo[INFO_OBJ_X];
			short oy = baseInfo[INFO_OBJ_Y];

			// 因为存在对其它点的检测，所以做一个保护
			int value = Map.getLayerData(Map.MAP_LAYER_BUILD, ox, oy);

			// The build-layer cell under the object is set to -1 during the step so that the
			// object's own entry is not tested as a collision.
			Map.setLayerData(Map.MAP_LAYER_BUILD, ox, oy, (byte) -1);
			// 移动一下看是否能走
			baseInfo[INFO_OBJ_X] += pathControl[PATH_VX];
			baseInfo[INFO_OBJ_Y] += pathControl[PATH_VY];

			// 检测是否碰撞了地图
			if (Map.getCurrent().isCollision(baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y]) != 0)
			{
				// A blocked step is undone, so the object stays put for this tick.
				baseInfo[INFO_OBJ_X] = ox;
				baseInfo[INFO_OBJ_Y] = oy;
			}

			// The saved cell value moves with the object: it is written at the new position, which
			// is the old one if the step was undone.
			Map.setLayerData(Map.MAP_LAYER_BUILD, baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y], (byte) value);

			int cur_tx = baseInfo[INFO_OBJ_X] / Map.getCurrent().getCellWidth();
			int cur_ty = baseInfo[INFO_OBJ_Y] / Map.getCurrent().getCellHeight();

			// 判断当前坐标在地图中的逻辑块坐标和目标逻辑块坐标是否一致
			if (cur_tx == dst_tx && cur_ty == dst_ty)
			{
				bStepOk = true;
			}

			if (bStepOk)
			{
				// Number of points in the atom: for example, 8 entries give 4 points, and the atom
				// is finished when point 3 is reached.
				int total_p = path_data[pathControl[PATH_CUR_ATOM_ID]].length >> 1;
				if ((pathControl[PATH_POINT_INDEX] + 1) >= total_p)
				{
					// 表示这个循环完成

					if (--pathControl[PATH_LOOP] <= 0)
					{
						// 表示这个循环所有点都完成
						// 判断是否是数组的末尾
						if ((pathControl[PATH_QUEUE_INDEX] + 1) >= pathControl[PATH_QUEUE_LENGTH])
						{
							// Marks the whole group done; the stop below also waits for the
							// current animation action to finish.
							pathControl[PATH_END] = 1;
						}
						else
						{
							// 切换到下个队列
							updatePathControl(property[PRO_OBJ_PATH], pathControl[PATH_QUEUE_INDEX] + 1, 1);
						}
					}
					else
					{
						// 这个循环，还有N次。
						// 切换至当前循环的开始点
						updatePathControl(property[PRO_OBJ_PATH], pathControl[PATH_QUEUE_INDEX], 1);
					}
				}
				else
				{
					// 前进到该循环的下一个点
					updatePathControl(property[PRO_OBJ_PATH], pathControl[PATH_QUEUE_INDEX], pathControl[PATH_POINT_INDEX] + 1);
				}
			}

			// Clearing PRO_OBJ_PATH keeps a later initActive from restarting this path.
			if (pathControl[PATH_END] == 1 && isActionOver())
			{
				// 当动作播放完，且运动结束时。方能跳转
				property[PRO_OBJ_PATH] = -1;
				setState(ST_OBJ_STOP);
			}
		}

	}

	/**
	 * 互斥体的死亡对象，同时激活其他有关联的互斥体
	 */
	public void doDie()
	{
		// isDeathHandled marks the death as handled, so this block runs only once.
		if (isActionOver() && !isDeathHandled)
		{
			isDeathHandled = true;
			// Handling a death resets the game's FPS_SLOWLY_RATE to 0.
			CGame.FPS_SLOWLY_RATE = 0;
			// 互斥体的死亡，同时要对场景互斥体起作用,同时激活需要死亡激活的互斥体
			for (int i = 0; i < CGame.objList.length; i++)
			{
				if (CGame.objList[i] != null)
				{
					if (CGame.objList[i] instanceof XActiveOBJ)
					{
						XActiveOBJ xaobj = ((XActiveOBJ) CGame.objList[i]);
						// Wakes every object whose KEY_ACTOR_DIE link is this object's ID.
						// doUnactive now sees isDeathHandled set.
						if (xaobj.property[PRO_OBJ_ACTIVE_TYPE] == ACTIVE_TYPE_KEY_ACTOR_DIE
								&& xaobj.property[PRO_OBJ_ACTIVE_PARAM_2] == baseInfo[INFO_OBJ_ACTOR_ID])
						{
							xaobj.doUnactive();
						}
					}
				}
			}
			// The current battlefield gets one doMove pass straight away, so a close condition
			// tied to this death, such as all linked objects dead, is checked without waiting for
			// its own frame.
			if (XBattleField.cur_bf != null)
			{
				XBattleField.cur_bf.doMove();
			}
		}

		// XObject's own death handling runs on every call, including the frames before the action
		// finishes.
		super.doDie();
	}
}
