/*
 * Runs the player's cat character, which moves automatically along one of two floors and respawns
 * after each death. Each frame a state handler runs: stop hands over to move, and move tests for
 * collisions, applies speed and gravity, and checks whether the cat has passed the end of a floor.
 * Static fields hold the money and tool counts that every instance shares. Each instance keeps
 * equipment and items in hashtables keyed by the string form of each good's key, and putting gear
 * on or taking it off adds or removes its bonuses through Goodsx.affectPropertyHeroMap.
 * getSaveInfo and parseSaveInfo write and read the same sequence of fields, so their order must
 * stay matched.
 */
package com.cl.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/*
人物类
*/
public class XHero extends XObject
{
	public static final int		TYPE_9LivesCat		= 0;																						//九条命猫
	public static final int		TYPE_FortuneCat		= 1;																						//运财猫
	public static final int		TYPE_Garfield		= 2;																						//加菲猫
	public static final int		TYPE_calmCat		= 3;																						//沉静猫
	/**
	 * Selects the cat variant for every hero, since it is static. getStartSpeed, getJumpSpeed,
	 * recovery and doMove read it.
	 */
	public static int			type;
	
	public static final byte	ACT_NONE			= -1;
	public static final byte	ACT_STAND			= 0x00;
	public static final byte	ACT_MOVE			= 0x01;
	public static final byte	ACT_RUN				= 0x02;
	public static final byte	ACT_ATTACK_NORMAL	= 0x03;																						//普通攻击
	public static final byte	ACT_ATTACK_LIAN_JI	= 0x04;																						//连击
	public static final byte	ACT_ATTACK_SKILL_1	= 0x05;																						//第一技能攻击
	public static final byte	ACT_ATTACK_SKILL_2	= 0x06;																						//第二技能攻击
	public static final byte	ACT_ATTACK_SKILL_3	= 0x07;																						//第三技能攻击
	public static final byte	ACT_HURT			= 0x08;
	public static final byte	ACT_DIE				= 0x09;
	
	public static final byte	DIR_NONE			= -1;
	
	/**
	 * setAction uses the object state value as the row index and reads column 0 as the animation
	 * action, so there must be a row for every state it is called with.
	 */
	public static final short[][] ACTION_ID_MAP		=																							
													{
													{ 0 }, { 1 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 }, { 0 },
													{ 2 }																						//Hurt
													};
	
	public static final int		TOOLS_hammer		= 0;
	public static final int		TOOLS_medicine		= 1;
	public static final int		TOOLS_shoes			= 2;
	public static final int		TOOLS_notepad		= 3;
	
	/**
	 * addMoney keeps this between 0 and 999999, but setCurrentMoney stores any value without that
	 * clamp.
	 */
	public static int			moneyTotal			= 400;
	/**
	 * Indexed by the TOOLS_ constants through setToolsNum and getToolsNum.
	 */
	public static int[]			curTools			= new int[4];
	/**
	 * Read by getPrice as toolPrice[kind][id]: row 0 rises from 300 to 2000, and every entry in
	 * row 1 is 100.
	 */
	public static int[][]		toolPrice			=																						
													{
													{ 300, 900, 1500, 2000 },
													{ 100, 100, 100, 100 }
													};
	
	//==============
	//计时器
	public static final byte	TIMER_1				= 0x00;
	public static final byte	TIMER_2				= 0x01;
	public static final byte	TIMER_3				= 0x02;
	public static final byte	TIMER_4				= 0x03;
	//==============
	public static final byte	FL_LEGTH			= 0x10;																						//标志长度
	public static final byte	ST_LENGHT			= 0x09;																						//状态长度

	public static final byte	PRO_HERO_WEAPON_ID	= 0x0c;

	public static final byte	PRO_HERO_LENGTH		= 0x0e;
	public static final byte	PRO_HERO_YSpeed		= 0x0d;

	public static final byte	INFO_LENGTH			= 0x10;
	
	//flag
	//不可攻击
	public static final int		FL_FLAG_CANT_ATTACK	= 0x00004000;
	//不可骑乘
	public static final int		FL_FLAG_CANT_RIDE	= 0x00008000;
	//锁定
	public static final int		FL_FLAG_LOCK		= 0x00002000;
	//无敌
	public static final int		FL_FLAG_INVINCIBILITY	= 0x00001000;

	public static final int		NOMAL_ATTACK_0_ID	= 0;
	public static final int		NOMAL_ATTACK_1_ID	= 1;
	public static final int		NOMAL_ATTACK_2_ID	= 2;
	public static final int		NOMAL_ATTACK_3_ID	= 3;
	public static final int		NOMAL_ATTACK_4_ID	= 4;
	public static final int		SKILL_0_ID			= 5;
	public static final int		SKILL_1_ID			= 6;
	public static final int		SKILL_2_ID			= 7;
	public static final int		SKILL_3_ID			= 8;

	/**
	 * Four slots, indexed by the TIMER_ constants.
	 */
	public int[]			timer				= new int[4];
	/**
	 * Deaths since the last recovery; a death that uses a spare life is not counted.
	 */
	public int				dieTimesTotal;
	/**
	 * Same count as dieTimesTotal, but doMove resets it to zero when the cat passes the end of
	 * floor 1.
	 */
	public int				dieTimes;
	/**
	 * Spare lives that doDie uses up before it counts any death; recovery sets it to 9 only for
	 * the nine-lives cat.
	 */
	public int				additionalLifes;
	
	public int				curRound;
	public int				curFloor;
	/**
	 * Start x and ground y for floor 0 and floor 1. The y value is shifted by curRound*320, so
	 * floor 1 in round 2 has its ground at 270+640 = 910.
	 */
	public int[][]			bornPoint			=																						
													{
													{ -10, 110 },
													{ 490, 270 }
													};

	/**
	 * getActionType copies the current action and direction into the old_ fields before it clears
	 * them.
	 */
	private short old_dir;
	private short old_act;
	private short cur_act;
	private short cur_dir;

	/**
	 * Cooldown for each skill id, set by ReleaseSkills; a skill can only be released while its
	 * entry is 0 or less.
	 */
	private int[] skillColdDownTime = new int[4];
	
	public static final int	GOODS_NUM			= 500;

	public Hashtable hsEquipList					= new Hashtable();
	public Hashtable hsItemList 					= new Hashtable();

	/**
	 * While this is true, isCollision removes the enemies the cat touches instead of killing the
	 * cat.
	 */
	public boolean				isInvincibility;
	public boolean				isContractible;
	/**
	 * While this is true, doMove moves the cat only on even game frames, which halves its speed.
	 */
	public boolean				isSlowly;
	boolean						heroSkillQiZhenLock;
	/**
	 * For the Garfield type, the number of extra passes over the floor-1 end that are needed
	 * before the slow and contracted effects clear.
	 */
	public int					toolAddTime;
		
	/**
	 * Adds num, which may be negative, and clamps the total: 999800 + 500 gives 999999. Always
	 * returns true.
	 */
	public static boolean addMoney(int num)
	{
		int buf = getCurrentMoney();
		buf += num;
		if(buf>999999)
			buf = 999999;
		else if(buf<0)
			buf = 0;
		moneyTotal = buf;
		return true;
	}

	public static int getCurrentMoney()
	{
		return moneyTotal;
	}

	public static void setCurrentMoney(int num)
	{
		moneyTotal = num;
	}
	
	public static int getPrice(int kind,int id)
	{
		return toolPrice[kind][id];
	}
	
	public static void setToolsNum(int type,int num)
	{
		curTools[type] = num;
	}

	public static int getToolsNum(int type)
	{
		return curTools[type];
	}
	
	/**
	 * Deducts the price only when checkMoney allows it, so the total can never go below zero here.
	 */
	public static boolean buyEquip(Equip equip)
	{
		boolean bought = false;
		
		int price = equip.getPrice();

		if (checkMoney(price))
		{
			moneyTotal -= price;
			bought = true;
		}
		
		return bought;
	}
	
	/**
	 * A price equal to the total counts as affordable.
	 */
	public static boolean checkMoney(int price)
	{
		if (moneyTotal>= price)
		{
			return true;			
		}
		
		return false;
	}
	
	/**
	 * Sized to PRO_HERO_LENGTH (14) so that the weapon slot (12) and the vertical speed slot (13)
	 * fit; recovery then resets the position and speed.
	 */
	public void initProperty()
	{
		property = new int[PRO_HERO_LENGTH];
		this.recovery();
	}

	/**
	 * The start speed is 8 for every type, through both the listed cases and the default.
	 */
	public int getStartSpeed()
	{
		int sp = 8;
		switch (XHero.type)
		{
			case XHero.TYPE_9LivesCat:
			case XHero.TYPE_FortuneCat:
				sp = 8;
				break;
			default:
				break;
		}
		return sp;
	}
	
	/**
	 * The jump speed is 21 for every type, through both the listed cases and the default.
	 */
	public int getJumpSpeed()
	{
		int sp = 21;
		switch (XHero.type)
		{
			case XHero.TYPE_9LivesCat:
			case XHero.TYPE_FortuneCat:
				sp = 21;
				break;
			default:
				break;
		}
		return sp;
	}
	
	public void	paint(Graphics g, int x, int y)
	{
		XHero.super.paint(g, x, y);		

	}

	// 返回是否被打到
	public boolean hurtBy(XObject att) // 数值相关的部分放这里
	{
		switch (baseInfo[INFO_OBJ_STATE])
		{
			case ST_OBJ_STOP:
			case ST_OBJ_MOVE:
			case ST_OBJ_ATTACK:
				if ( ( baseInfo[INFO_OBJ_FLAG] & FL_FLAG_INVINCIBILITY ) != FL_FLAG_INVINCIBILITY )
				{
					int attack = att.property[PRO_OBJ_ATTACK];
					int deltaHP = heroHurt( attack );
					if ( deltaHP > 0 )
					{
						String strShow = "$" + -deltaHP;
						addSubHPShow( 0 , strShow ); // hp变化数字显示
					}
					if ( checkFlag( FL_IN_DIE_STATE ) )
					{
						setState( ST_OBJ_DIE );
					}
				}					
				return true;
			default:
				break;
		}
		return false;
	}
	
	/**
	 * Returns the HP loss, which hurtBy shows as a negative number after "$".
	 */
	public int heroHurt( int attack )
	{
		int deltaHp = 0;
		
		addHP( -deltaHp );
		return deltaHp;
	}
	
	// 是否被子弹打到，火星英雄不会被子弹打到
	public boolean hurtByBullet( Bullet bullet )
	{
		if ( ( baseInfo[INFO_OBJ_STATE] == ST_OBJ_STOP || baseInfo[INFO_OBJ_STATE] == ST_OBJ_DIALOG || baseInfo[INFO_OBJ_STATE] == ST_OBJ_ATTACK )
				&& ! CGame.bHeroIsMars )
		{
			return super.hurtByBullet( bullet );
		}
		return false;
	}
	
	public void setState(short ns)
	{
		super.setState(ns);
	}
	
	public void setAction()
	{
		super.setAnimationAction(ACTION_ID_MAP[baseInfo[INFO_OBJ_STATE]][0]);
	}
	
	public boolean action()
	{
		return super.action();
	}

	/**
	 * Sends the cat back to floor 0 of round 0 and resets the counters, speed and tool effects.
	 * Types other than the nine-lives cat keep whatever additionalLifes they already had.
	 */
	public void recovery()
	{
		// RECOVER || RESET All The Time
		dieTimesTotal = 0;
		dieTimes = 0;
		curRound = 0;
		setBornPoint(0);
		setSpeed(getStartSpeed());
		if (type == TYPE_9LivesCat)
		{
			additionalLifes = 9;			
		}
		
		isInvincibility = false;
		isContractible = false;
		isSlowly = false;
	}
	
	/**
	 * Waits until the death animation has finished and at least two frames have run. It then uses
	 * a spare life or counts the death, clears the die flag and respawns the cat at the current
	 * floor's start point with no vertical speed.
	 */
	public void doDie()
	{
		logicRunTime++;
		if (isActionOver() && logicRunTime > 1)
		{
			if (additionalLifes > 0)
			{
				additionalLifes--;					
			}else {
				dieTimes++;
				dieTimesTotal++;	
			}
			clearFlag(FL_IN_DIE_STATE);
			setBornPoint(curFloor);
			setYSpeed(0);				
			setState(ST_OBJ_STOP);
		}
		
	}
	/**
	 * Moves straight on to the move state, so the stop state lasts a single frame.
	 */
	public void doStop()
	{
		setState(ST_OBJ_MOVE);
	}
	public void doMove()
	{
		// The collision test runs before the cat moves, so a hit ends this frame without any
		// movement.
		if (isCollision())
		{
			setState(ST_OBJ_DIE);
		}else {
			if (isSlowly)
			{
				if (CGame.gameTime % 2 == 0)
				{
					move();					
				}
			}else {
				move();
			}
			// Snapping x to 530 takes the cat out of the 480..529 window, so the effect and sound
			// play only once.
			if (curFloor == 0 && getX()>= 480 && getX()< 530) //通过第一关
			{
				setXY(530, this.getY());
				
				CGame.startEff(0, 480, 55, 0);
				MusicSound.playSound(3);
			}else if(curFloor == 1 && getX()<= 0 && getX()> -50) //通过第二关,从开始进入
			{
				isInvincibility = false; //去除无敌
				if (type == XHero.TYPE_Garfield) //如果是加菲猫，只有当产量掉下来之后，才会恢复速度和体重。
				{
					if (toolAddTime == 0)
					{
						isSlowly = false;
						isContractible = false;
					}else {
						toolAddTime--;
					}
				}else {
					isSlowly = false;
					isContractible = false;
				}
				dieTimes = 0;
				setXY(-50, this.getY());
				
				CGame.startEff(0, 0, 220, 2);
				MusicSound.playSound(3);
			}
		}
	}
	
	/**
	 * Floor 0 moves right and every other floor moves left. A positive YSpeed raises the cat, and
	 * gravity lowers YSpeed by 5 each airborne frame, so a jump of 21 goes 21, 16, 11, 6, 1, -4
	 * and so on. At or below ground level, y is clamped and the fall stops.
	 */
	private void move()
	{
		if (curFloor == 0) 
			this.setXY(getX()+getSpeed(), getY()- getYSpeed());
		else
			this.setXY(getX()-getSpeed(), getY()- getYSpeed());
		
		if (baseInfo[INFO_OBJ_Y] >= bornPoint[curFloor][1]+curRound*320)
		{ //地上
			baseInfo[INFO_OBJ_Y] = (short)(bornPoint[curFloor][1]+curRound*320);
			setYSpeed(0);					
		}else {
			setYSpeed(getYSpeed()-5);
		}
	}
	
	
	/**
	 * Sets curFloor as well as the position; floor must be 0 or 1 because bornPoint has only two
	 * rows.
	 */
	public void setBornPoint(int floor)
	{
		curFloor = floor;
		this.setXY(bornPoint[curFloor][0], bornPoint[curFloor][1]+curRound*320);
	}
	
	/**
	 * Checks only objects within 100 pixels on both axes. Goods are collected through hurtByHero
	 * and never kill the cat. Objects of type 1 hit through their attack or collision box, other
	 * objects through their collision box. Without invincibility the first hit returns true; with
	 * it, each object touched is set to die and the scan goes on.
	 */
	private boolean isCollision()
	{
		short[] colBox = getCollisionBox();
		XObject obj;
		
		for (int i = 0; i < CGame.objList.length; i++)
		{
			obj = CGame.objList[i];
			if (obj != null && obj.getY() + 100 >= this.getY() && obj.getY() - 100 <= this.getY() 
					&&obj.getX() + 100 >= this.getX() && obj.getX() - 100 <= this.getX())
			{
				if (obj instanceof XGoods && Tools.isRectIntersect(colBox, obj.getCollisionBox())) //当检测到物品，无论怪物是否攻击到
				{
					obj.hurtByHero();
				}else if (obj.getType() == 1)
				{
					if (Tools.checkRectangleCollision(obj.getAttackBox(), obj.getCollisionBox(), colBox))
					{
						if (!isInvincibility)
							return true;
						else { //使怪物消失
							obj.setState(ST_OBJ_DIE);
						}
					}
				}else
				{
					if (Tools.isRectIntersect(colBox, obj.getCollisionBox())) 
					{
						if (!isInvincibility)
							return true;
						else {
							obj.setState(ST_OBJ_DIE);
						}
					}
				}
			}
		}
		
		
		
		return false;
	}
	
	public void doRun()
	{
	
	}
	
	public void doAutoMove()
	{
		autoMove();
	}	
	
	public void doAttack()
	{
		
	}
	
	public void afterAttackOne()
	{
	}
	
	/**
	 * Once the hurt animation ends, the cat returns to stop only if hurtID was 0, but hurtID and
	 * attackID are cleared in either case.
	 */
	public void doHurt()
	{
		moveHurtDistanceAnyDirect();
		
		if(isActionOver())
		{
			if(hurtID == 0)
			{
				setState(ST_OBJ_STOP);
			}
			hurtID = 0;
			attackID = 0;
		}
	}
	
	/**
	 * Scans the draw-ordered objects from index size-2 down to 0, so the last element is not
	 * checked. Enemies and goods (type 0) are damaged through hurtBy. A boss (type 1) only spawns
	 * a hit effect and returns false, unless something was already hit in this call, in which case
	 * it returns true. Objects whose collision box has zero width or height are skipped.
	 */
	public final boolean attack()
	{
		boolean someOneBeAttacked = false;
		short[] attBox = getAttackBox();
		int gtype = -1;
		Vector objects = Map.getOrderObject();
		for (int i = objects.size() - 2; i >= 0; i--)
		{
			gtype = -1;
			XObject obj = (XObject) objects.elementAt(i);
			if (obj != null && obj.checkFlag(FL_VISIBLE) && (CGame.classFlags[obj.baseInfo[INFO_OBJ_CLASS_IDX]]&FL_CLASS_CAN_BE_ATTACKED_BY_HERO)==FL_CLASS_CAN_BE_ATTACKED_BY_HERO)
			{
				//检测碰撞
				if (obj.checkClassFlag(FL_CLASS_IS_ENEMY) || obj.checkClassFlag(FL_CLASS_IS_GOODS))
				{
					gtype = 0;
				}else
				{
					if (obj.checkClassFlag(FL_CLASS_IS_BOSS))
					{
						gtype = 1;
					}
				}
				short[] colBox = obj.getCollisionBox();
				boolean haveColBox = false;
				if (colBox[0] != colBox[2] && colBox[1] != colBox[3])//碰撞矩形存在
				{
					haveColBox = true;
				}
				if (haveColBox && Tools.isRectIntersect(attBox,colBox))
				{
					switch (gtype)
					{
						case 0:
							if (obj.hurtBy(CGame.curHero))
							{
								someOneBeAttacked = true;
								if (obj.checkClassFlag(FL_CLASS_IS_ENEMY))
								{
									XBulletEff.create(0, attBox[0], attBox[1],	obj.getLayer() + 1);
								}
							}
							break;
						case 1:
							if (someOneBeAttacked)
								return true;

							if (obj.getType() == 0)
							{
								XBulletEff.create(2, attBox[0], attBox[1],	obj.getLayer() + 1);
							}else {
								XBulletEff.create(1, attBox[0], attBox[1],	obj.getLayer() + 1);
							}
							
							return false;
						default:
							break;
					}
				}
				
			}
		}
		return someOneBeAttacked;
	}
	
	/**
	 * Only the move state with a key pressed sets an action, which is ACT_MOVE in direction 2;
	 * every other case leaves both fields at NONE.
	 */
	public final void getActionType()
	{
		//记录当前，动作，方向
		old_act = cur_act;
		old_dir = cur_dir;
		//清缓存
		cur_act = ACT_NONE;
		cur_dir = DIR_NONE;
		
		switch (baseInfo[INFO_OBJ_STATE])
		{
			case ST_OBJ_MOVE:
				if (Key.IsAnyKeyPressed())
				{
					cur_act = ACT_MOVE;
					cur_dir = 2;
				}
				break;
			default:
				break;
			}
	}
	
	/**
	 * The "cannot attack" message is shown and nothing else happens. Otherwise the checks run in
	 * order: cooldown, skill group (skill_id/5 must equal getSkillCanUse, which returns 0, so only
	 * ids 0 to 4 pass), then MP, where having exactly the cost is enough. Only ids 0 to 2 set an
	 * action and use MP, but every id that passes gets a cooldown.
	 */
	private void ReleaseSkills(int skill_id)
	{
		if (Goods.isSkillUsable(skill_id))
		{
			if(checkFlag(FL_FLAG_CANT_ATTACK))
			{
				addSubHPShow(-1, "当前地图不能攻击");
			}
			if (!checkFlag(FL_FLAG_CANT_ATTACK)) //需要消耗
			{
				if(skillColdDownTime[skill_id] > 0)
				{
					addSubHPShow(-1, "技能未就绪");
				}
				else if ((skill_id/5) != getSkillCanUse())
				{
					addSubHPShow(-1, "当前不能使用这个技能");
				}
				else if (property[PRO_OBJ_MP] < Goods.getSkillConsumer((byte) skill_id))
				{
					addSubHPShow(0, "魔法不足");
				}
				else //放技能
				{		
					// 1000L/FPS_RATE is integer division, and the product is cast to short.
					// Example: a factor of 25 with a table value of 4 gives 100.
					cold_time = (short) (Goods.getSkillData((byte)skill_id, Goods.SKILL_DATA_INDEX_CODEDOWN_TIME) * (1000L / CGame.FPS_RATE));
					cur_dir = baseInfo[INFO_OBJ_DIR];
					switch (skill_id)
					{
						case 0:
							cur_act = ACT_ATTACK_SKILL_1;
							property[PRO_OBJ_MP] -= Goods.getSkillConsumer((byte) skill_id);
							break;
						case 1:
							cur_act = ACT_ATTACK_SKILL_2;
							property[PRO_OBJ_MP] -= Goods.getSkillConsumer((byte) skill_id);
							break;
						case 2:
							cur_act = ACT_ATTACK_SKILL_3;
							property[PRO_OBJ_MP] -= Goods.getSkillConsumer((byte) skill_id);
							break;
						default:
							break;
					}
					skillColdDownTime[skill_id] = cold_time;
				}
			}
		}
	}
	
	public int getCurrentSkillID()
	{
		return attackID;
	}
	
	/**
	 * Writes in this order: baseInfo, property, the equipment count followed by each piece's
	 * property and affectProperty, the item count followed by each item's property, a suit marker
	 * (1 followed by the array, or -1), and then the skill table. The inventory is taken from
	 * CGame.curHero, not from this object.
	 */
	public void getSaveInfo(DataOutputStream dos) throws Exception
	{

		Tools.saveArrayShort1(baseInfo, dos);
		Tools.saveArrayInt1(property, dos);
		
		Enumeration keys = CGame.curHero.hsEquipList.keys();
		dos.writeInt(CGame.curHero.hsEquipList.size()); //存入物品种类的个数
		while (keys.hasMoreElements())
		{
			Goodsx temp = (Goodsx) CGame.curHero.hsEquipList.get(keys.nextElement());
			Tools.saveArrayShort1(temp.property, dos);
			Tools.saveArrayShort1(temp.affectProperty, dos);
		}
		keys = CGame.curHero.hsItemList.keys();
		dos.writeInt(CGame.curHero.hsItemList.size()); //存入物品种类的个数
		while (keys.hasMoreElements())
		{
			Goodsx temp = (Goodsx) CGame.curHero.hsItemList.get(keys.nextElement());
			Tools.saveArrayShort1(temp.property, dos);
		}

		// 存下套装状态
		if ( suitInfo != null )//获得过套装
		{
			dos.writeByte( ( byte )1 );
			Tools.saveArrayShort1( suitInfo , dos );
		}
		else 
		{
			dos.writeByte( ( byte )-1 );
		}
		
		//技能信息
		Tools.saveArrayShort2(Goods.SKILL_BASE_INFO, dos);
	}
	
	/**
	 * Replaces both hashtables with new ones. Items are rebuilt from their property array alone
	 * because no affectProperty was written for them. Goods.SKILL_BASE_INFO is static, so loading
	 * it changes the skill data for every user.
	 */
	public void parseSaveInfo(DataInputStream dis) throws Exception
	{
		int size;
		int i;

		baseInfo = Tools.readArrayShort1(dis);
		property = Tools.readArrayInt1(dis);
		
		//装备
		size = dis.readInt();
		hsEquipList = new Hashtable();
		Goodsx temp;
		for (i = 0; i < size; i++)
		{
			temp = new Goodsx();
			temp.property = Tools.readArrayShort1(dis);
			temp.affectProperty = Tools.readArrayShort1(dis);
			hsEquipList.put("" + temp.getKey(), temp);
		}
		//物品
		size = dis.readInt();
		hsItemList = new Hashtable();
		for (i = 0; i < size; i++)
		{
			temp = new Goodsx();
			temp.property = Tools.readArrayShort1(dis);
			hsItemList.put("" + temp.getKey(), temp);
		}

		// Any marker of 0 or above means suitInfo follows. -1 means no suit data was written, and
		// no earlier suit is kept.
		if ( dis.readByte() >= 0 )//取出是否获得过套装
		{
			suitInfo = Tools.readArrayShort1( dis );
		}
		else
		{
			suitInfo = null;
		}
		
		//技能信息
		Goods.SKILL_BASE_INFO = Tools.readArrayShort2(dis);
	}
	
	/**
	 * Attack ids from SKILL_0_ID (5) upward add the skill's attack value: attackID 7 reads skill
	 * 2.
	 */
	public int getAttack()
	{
		if (attackID >= SKILL_0_ID)
		{
			return property[PRO_OBJ_ATTACK]+Goods.getSkillData((byte)(attackID- SKILL_0_ID), Goods.SKILL_DATA_INDEX_ATTACK);
		}
		return property[PRO_OBJ_ATTACK];
	}
	
	public int getSkillCanUse()
	{
		return 0;
	}
	
	/**
	 * Returns false when createGoods gives null for the id.
	 */
	public boolean addAEquip(short id)
	{
		boolean result = false;
		
		Goodsx ae = Goodsx.createGoods(Goods.TYPE_EQUIP, id);
		
		if (ae != null)
		{
			result = addAEquip(ae);
		}
		
		return result;
	}
	
	/**
	 * A match adds to the existing stack, otherwise the new good's own count is raised and it is
	 * stored; either way it returns true. Unlike addAItem, this has no 999 cap.
	 */
	public boolean addAEquip(Goodsx goods)
	{
		Goodsx g;
		Enumeration e = hsEquipList.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			g = (Goodsx) hsEquipList.get(key);
			if (Goodsx.isTheSame(g, goods))
			{
				g.property[Goodsx.PRO_COUNT]++;
				return true;
			}
		}
		goods.property[Goodsx.PRO_COUNT]++;
		hsEquipList.put(String.valueOf(goods.getKey()), goods);
		
		return true;
	}
	
	/**
	 * Parses every key until one matches, so the cost grows with the number of entries.
	 */
	public Goodsx getOneEquip(int key)
	{
		Enumeration e = hsEquipList.keys();
		while (e.hasMoreElements())
		{
			String keyStr = (String) e.nextElement();
			if (Integer.parseInt(keyStr)==key)
			{
				return (Goodsx) hsEquipList.get(keyStr);
			}
		}
		return null;
	}
	
	/**
	 * A negative key, or a key that is not held, returns false. Example: holding 3 and dropping 1
	 * leaves 2.
	 */
	public boolean dropAEquip(int key, int count)
	{
		boolean dropped = false;
		
		if (key >= 0)
		{
			Goodsx equip = (Goodsx) hsEquipList.get(String.valueOf(key));
			if (equip != null)
			{
				// 删除
				int num = equip.property[Goodsx.PRO_COUNT] - count;
				// Dropping as many as are held, or more, removes the entry instead of storing zero
				// or a negative count; an equipped one is taken off first.
				if (num > 0)
				{
					// 还有裝备 减少个数
					equip.property[Goodsx.PRO_COUNT] = (short)num;
				}
				else
				{
					// 所有都扔掉了
					if (beenEquiped(equip))
						putOffEquip(key);
					hsEquipList.remove(String.valueOf(key));
				}
				
				dropped = true;
			}
		}
		return dropped;
	}
	
	public boolean dropAEquip(Goodsx equip, int count)
	{
		return equip == null ? false: dropAEquip(equip.getKey(), count);
	}
	
	/*
	 * <0 当前武器属性增长
	 * ==0 属性相同
	 * >0 当前武器属性降低
	 */
	public short[] getEquipDifInfo(Goodsx item)
	{
		int proIndex = -1;
		switch (item.getDetailType())
		{
			case 0:
				proIndex = PRO_HERO_WEAPON_ID;
				break;
			default:
				break;
		}
		Goodsx equip = null;
		short[] data1 = item.getAffectedPro();
		short[] resultData = new short[data1.length];
		short[] data2;
		if (proIndex != -1)
		{
			equip = (Goodsx) hsEquipList.get(String.valueOf(property[proIndex]));
			if (equip != null)
			{
				data2 = equip.getAffectedPro();
				short[] changePro = new short[data1.length];
				for (int i = 0; i < data2.length; i++)
				{
					changePro[i] = (short) (data1[i] - data2[i]);
				}
				data1 = changePro;
			}
		}
		else
		{
			System.arraycopy(data1, 0, resultData, 0, data1.length);
			data1 = resultData;
		}
		return data1;
	}

	/**
	 * Copies the values into a new array before returning them.
	 */
	public short[] getEquipAddInfo(Goodsx item)
	{
		short[] data1 = item.getAffectedPro();
		short[] resultData = new short[data1.length];
		System.arraycopy(data1, 0, resultData, 0, data1.length);
		return resultData;
	}

	/**
	 * Needs the hero's level to be at least getInfo(2) of the equipment, and the key must be
	 * present in hsEquipList. Only weapons can be put on. Any weapon already worn is taken off
	 * first so that its bonuses do not add up, and a slot value of -1 means no weapon.
	 */
	public boolean putOnEquip(int key)
	{
		boolean putOn = false;
		Goodsx equip = (Goodsx) hsEquipList.get(String.valueOf(key));
		// 检测需要等级
		if ( property[PRO_OBJ_LEVEL] >= equip.getInfo(2) )
		{
			int proIndex = -1;
			switch ( equip.getDetailType() )
			{
				case 0:
					proIndex = PRO_HERO_WEAPON_ID;
					break;
				default:
					break;
			}
			if (proIndex != -1)
			{
				if (property[proIndex] != -1)
					putOffEquip(property[proIndex]);
				
				// 穿装备
				property[proIndex] = (short) key;

				// 矫正属性
				short[] data = equip.getAffectedPro();
				for (int i = 0; i < data.length; i++)
				{
					if (data[i] == 0 || Goodsx.affectPropertyHeroMap[i] == -1)
						continue;
					
					property[Goodsx.affectPropertyHeroMap[i]] += data[i];
				}
				
				adjustHPMP();
				
				putOn = true;
			}
		}
		return putOn;
	}
	
	public boolean putOnEquip(Goodsx equip)
	{
		return equip == null ? false : putOnEquip(equip.getKey());
	}
	
	/**
	 * Only the weapon slot is compared with the good's key.
	 */
	public boolean beenEquiped(Goodsx g)
	{
		return g.getKey() == property[PRO_HERO_WEAPON_ID];
	}
	
	/**
	 * Removes exactly the bonuses that putOnEquip added, so putting a weapon on and taking it off
	 * again leaves the properties as they were.
	 */
	public boolean putOffEquip(int key)
	{
		Goodsx equip = (Goodsx) hsEquipList.get(String.valueOf(key));
		if (equip != null)
		{
			int proIndex = -1;
			switch (equip.getDetailType())
			{
				case 0:
					proIndex = PRO_HERO_WEAPON_ID;
					break;
				default:
					break;
			}
			property[proIndex] = -1;
			
			// 矫正属性
			short[] data = equip.getAffectedPro();
			for (int i = 0; i < data.length; i++)
			{
				if (data[i] == 0 || Goodsx.affectPropertyHeroMap[i] == -1)
					continue;
				
				property[Goodsx.affectPropertyHeroMap[i]] -= data[i];
			}
			
			adjustHPMP();
			return true;
		}
		return false;
	}
	
	public boolean putOffEquip(Goodsx equip)
	{
		return equip == null ? false : putOffEquip(equip.getKey());
	}
	
	/**
	 * Sums the counts of all stacks, skipping negative ones, into a short.
	 */
	public short getEquipCount()
	{
		Goodsx g;
		short num = 0;
		Enumeration e = hsEquipList.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			g = (Goodsx) hsEquipList.get(key);
			int EqCount = g.property[Goodsx.PRO_COUNT];
			if (EqCount >= 0)
			{
				num += EqCount;
			}
		}
		return num;
	}
	
	/**
	 * Raising an existing stack is capped at 999; an item that is not yet held is stored with its
	 * own count raised by one.
	 */
	public boolean addAItem(Goodsx goods)
	{
		Goodsx g;
		Enumeration e = hsItemList.keys();
		while (e.hasMoreElements())
		{
			String key = (String) e.nextElement();
			g = (Goodsx) hsItemList.get(key);
			if (!Goodsx.isTheSame(g, goods))
				continue;
			
			g.property[Goodsx.PRO_COUNT]++;
			if (g.property[Goodsx.PRO_COUNT] > 999)
				g.property[Goodsx.PRO_COUNT] = 999;

			return true;
		}
		goods.property[Goodsx.PRO_COUNT]++;
		hsItemList.put(String.valueOf(goods.getKey()), goods);
		
		return true;
	}
	
	/**
	 * Uses one of the item, applies its bonuses permanently and removes the entry when its count
	 * reaches zero; a missing or empty entry returns false.
	 */
	public boolean useItem(int key)
	{
		boolean used = false;
		Goodsx item = (Goodsx) hsItemList.get(String.valueOf(key));
		if (item != null && item.property[Goodsx.PRO_COUNT] > 0)
		{
			item.property[Goodsx.PRO_COUNT]--;
			
			// 属性
			short[] data = item.getAffectedPro();
			for ( int i = 0 ; i < data.length ; i++ )
			{
				if ( data[i] == 0 || Goodsx.affectPropertyHeroMap[i] == -1 )
					continue;
				property[Goodsx.affectPropertyHeroMap[i]] += data[i];
			}
			
			adjustHPMP();
			
			if (item.property[Goodsx.PRO_COUNT] <= 0)
				hsItemList.remove(String.valueOf(key));
			
			used = true;
		}
		
		return used;
	}
	
	/**
	 * The 30% threshold uses integer maths: a maximum of 250 gives 75. HP tries item 0 and then
	 * item 1, MP tries 2 and then 3, and each stops at the first item it manages to use.
	 */
	public void autoUseItem()
	{
		//如果血过少
		if (property[PRO_OBJ_HP] <= property[PRO_OBJ_MAXHP] * 30 / 100)
		{
			//查找血瓶，从小瓶开始找，找到哪瓶就加
			int i;
			for (i = 0; i <= 1; i++)
			{
				Goodsx item = Goodsx.createGoods(Goods.TYPE_ITEM, (short)i);
				if (useItem(item)) break;
			}
		}
		
		//如果魔法过少
		if (property[PRO_OBJ_MP] <= property[PRO_OBJ_MAXMP] * 30 / 100)
		{
			//查找魔瓶，从小瓶开始找，找到哪瓶就加
			int i;
			for (i = 2; i <= 3; i++)
			{
				Goodsx item = Goodsx.createGoods(Goods.TYPE_ITEM, (short)i);
				if (useItem(item)) break;
			}
		}
	}

	public boolean useItem(Goodsx item)
	{
		return useItem(item.getKey());
	}
	
	/**
	 * When the whole stack is dropped, the zero or negative count is still written to the good
	 * before its entry is removed.
	 */
	public boolean dropItem(int key, int count)
	{
		Goodsx item = (Goodsx) hsItemList.get(String.valueOf(key));
		if (item == null)
		{
			return false;
		}
		int num = item.property[Goodsx.PRO_COUNT] - count;
		if (num > 0)
		{
			item.property[Goodsx.PRO_COUNT] = (short) num;
		}
		else
		{
			// 所有都扔掉了
			item.property[Goodsx.PRO_COUNT] = (short) num;
			hsItemList.remove(String.valueOf(key));
		}
		
		return true;
	}
	
	public boolean dropItem(Goodsx item, int count)
	{
		return dropItem(item.getKey(), count);
	}
	
	/**
	 * Stored in property slot 13; in move, a positive value moves the cat upward.
	 */
	public final int getYSpeed()
	{
		return this.property[PRO_HERO_YSpeed];
	}

	public final void setYSpeed(int speed)
	{
		this.property[PRO_HERO_YSpeed] = speed;
	}

}
