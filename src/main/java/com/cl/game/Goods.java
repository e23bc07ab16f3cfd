/*
 * Skill state lives in static tables: loadSkillInfo builds per-group name, detail and stat arrays
 * from the Data tables, and SKILL_BASE_INFO tracks each skill's level, usable flag and shortcut,
 * all starting at -1. The level getter maps an unset level of -1 to 0, so lookups index level 0
 * even for unlearned skills. upSkillLevel and downSkillLevel step the level within
 * 0..SKILL_MAX_LEVEL-1 and set or clear the usable flag. loadSkillInfo must run before any lookup
 * into SKILL_NAME, STR_SKILL_DETAIL or SKILL_DATA, which start null.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public class Goods {

	public static final int RE_UPSKILL_SUCCESS = 0;
	public static final int RE_UPSKILL_FAIL_MAX_LEVEL = 1;

	public static final byte TYPE_EQUIP = 0;
	public static final byte TYPE_ITEM = 1;
	public static final byte TYPE_SKILL = 2;
	public static final byte TYPE_MONEY = 3;
	
	public static final byte SKILL_DATA_INDEX_SPEED = 0;
	public static final byte SKILL_DATA_INDEX_MAXHP = 1;
	public static final byte SKILL_DATA_INDEX_MAXMP = 2;
	/**
	 * Several indices share a slot (MAXMP and RECOVER_HP at 2, RECOVER_MP and CONSUME_MP at 3,
	 * HARM and ATTACK at 5), so they read the same element of a skill's data row.
	 */
	public static final byte SKILL_DATA_INDEX_RECOVER_HP = 2;
	public static final byte SKILL_DATA_INDEX_RECOVER_MP = 3;
	public static final byte SKILL_DATA_INDEX_HARM = 5;
	public static final byte SKILL_DATA_INDEX_ATTACK = 5;
	public static final byte SKILL_DATA_INDEX_MINGZHONG = 7;
	public static final byte SKILL_DATA_INDEX_DUCK = 8;
	public static final byte SKILL_DATA_INDEX_DEFENCE = 6;
	public static final byte SKILL_DATA_INDEX_BASH = 9;
	public static final byte SKILL_DATA_INDEX_ANI = 10;
	public static final byte SKILL_DATA_INDEX_CONSUME_MP = 3;
	public static final byte SKILL_DATA_INDEX_CONSUME_GEST = 11;
	public static final byte SKILL_DATA_INDEX_CODEDOWN_TIME = 12;
	public static final byte SKILL_DATA_INDEX_NUM = 17;

	public static final byte SKILL_INFO_INDEX_LEVEL = 0;
	public static final byte SKILL_INFO_INDEX_USEABLE = 1;
	public static final byte SKILL_INFO_INDEX_SHORTCUT = 2;

	public static final byte SKILL_ID_0_MAX = 0;
	public static final byte SKILL_ID_1_FIRE = 1;
	public static final byte SKILL_ID_2_STONE = 2;
	public static final byte SKILL_ID_3_THUNDER = 3;

	public static final byte SKILL_NUM = 4;
	public static final byte SKILL_ONE_KIND_SKILL_NUM = 5;
	public static final byte SKILL_MAX_LEVEL = 5;

	/**
	 * Indexed as [skill group][level][property]; stays null until loadSkillInfo runs.
	 */
	public static short[][][] SKILL_DATA = null;

	/**
	 * Ten rows of property indices, one per skill; the fifth row lists only HARM.
	 */
	public static final byte[][] SKILL_DETAIL_INCLUDE = { 
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
		{SKILL_DATA_INDEX_HARM,SKILL_DATA_INDEX_CONSUME_MP,SKILL_DATA_INDEX_CONSUME_GEST,},
	};
	
	public static String[][] SKILL_NAME = null;
	public static String[][] STR_SKILL_DETAIL = null;
	/**
	 * A level of -1 means the skill was never raised; a usable flag of -1 means it is locked.
	 */
	public static short[][] SKILL_BASE_INFO = {
			// level, can_use, short_cut
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
			{ -1, -1, -1 },
	};

	/**
	 * The grade letter and its RGB colour share an index, from E (white) up to S.
	 */
	public static final String[] STR_EQUIP_LEVEL = { "E", "D", "C", "B", "A", "S" };
	public static final int[] COLOR_EQUIP_LEVEL = { 0xffffff, 0x3FFC47, 0x5e53fb, 0xe35cfb, 0xfdc006, 0xfF8000 };

	public static void loadSkillInfo() 
	{
		DebugCode.logic3();
		// Outer arrays are sized by group count and inner arrays by group size, so the inner index
		// j doubles as the level index used by the getters.
		SKILL_NAME = new String[Data.SKILL_GROUP.length][];
		STR_SKILL_DETAIL = new String[Data.SKILL_GROUP.length][];
		SKILL_DATA = new short[Data.SKILL_GROUP.length][][];
		for (int i = 0;i<Data.SKILL_GROUP.length ;i++ ) 
		{
			SKILL_NAME[i] = new String[Data.SKILL_GROUP[i].length];
			STR_SKILL_DETAIL[i] = new String[Data.SKILL_GROUP[i].length];
			SKILL_DATA[i] = new short[Data.SKILL_GROUP[i].length][];
			for (int j = 0;j<Data.SKILL_GROUP[i].length ;j++ )
			{
				SKILL_NAME[i][j]  = Data.STR_SKILL_NAMES[Data.SKILL_GROUP[i][j]][0];
				// The detail text is field 2 of the skill's name row, then '&', then field 1.
				STR_SKILL_DETAIL[i][j] = new StringBuilder().append(Data.STR_SKILL_NAMES[Data.SKILL_GROUP[i][j]][2]).append('&').append(Data.STR_SKILL_NAMES[Data.SKILL_GROUP[i][j]][1]).toString();
				// 12 affected properties followed by the cooldown time
				SKILL_DATA[i][j] = new short[13];
				System.arraycopy(Data.SKILL_AFFECTED_PROPERTY[Data.SKILL_GROUP[i][j]],0,SKILL_DATA[i][j],0,12);
				// Column 8 of SKILL_INFO lands in slot 12, just after the 12 copied properties.
				SKILL_DATA[i][j][SKILL_DATA_INDEX_CODEDOWN_TIME] = Data.SKILL_INFO[Data.SKILL_GROUP[i][j]][8];
			}
		}
	}

	public static void initSkill() {
	}

	public static String getSkillName(int id)
	{
		// An unlearned skill reads its level-0 name.
		return SKILL_NAME[id][getSkillLevel(id)];
	}

	
	public static String getSkillDetail(int id)
	{
		String result = "";
		// canLearn always returns true, so the result is always "< name >&" followed by the detail
		// text.
		if ( canLearn(id) ) result += "< "+SKILL_NAME[id][getSkillLevel(id)]+" >&";
		return result += STR_SKILL_DETAIL[id][getSkillLevel(id)];
	}

	public static boolean canLearn(int skillID)
	{
		return true;
	}
	


	public static int upSkillLevel(byte skillID)
	{
		// The failure code stays unless a level step actually happens.
		int result = RE_UPSKILL_FAIL_MAX_LEVEL;
		int skill_level = getSkillLevel(skillID);
		// Levels run 0..4; at level 4, 4+1 is not below 5, so the call returns the max-level code.
		if (skill_level + 1 < SKILL_MAX_LEVEL) 
		{
			// A locked skill is reset to -1 so that the increment below brings it to level 0, and
			// it is marked usable at the same moment.
			if (!isSkillUsable(skillID)) 
			{
				SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_USEABLE] = 1;
				SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL] = -1;
			}
			SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL]++;
			skill_level = SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL];
			
			int pro_index = -1;
			int affectIndex = 0;
			
			// Adds the new level's value, then subtracts the previous level's value and clamps the
			// result at 0.
			if (pro_index != -1)
			{
				CGame.curHero.property[pro_index] += SKILL_DATA[skillID][skill_level][affectIndex];
				if (--skill_level >= 0)
				{
					CGame.curHero.property[pro_index] -= SKILL_DATA[skillID][skill_level][affectIndex];
					if (CGame.curHero.property[pro_index] < 0) CGame.curHero.property[pro_index] = 0;
				}
			}
			result = RE_UPSKILL_SUCCESS;
		}

		return result;
	}
	
	public static void closeSkill(byte skillID)
	{
		int skill_level = getSkillLevel(skillID);
		// Runs level+1 times; for example, level 2 steps down to 1, then 0, then -1, which leaves
		// the skill locked.
		for (int i = skill_level;i>=0;i-- )
			downSkillLevel(skillID);
	}
	
	public static boolean downSkillLevel(byte skillID) 
	{
		boolean success = false;
		int skill_level;

		// Reads the raw level rather than calling getSkillLevel, so -1 still marks an unlearned
		// skill here.
		skill_level = SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL];
		if (skill_level < 0) 
		{
			SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_USEABLE] = -1;
		} 
		else 
		{
			int pro_index = -1;
			int affectIndex = 0;
			
			if (pro_index != -1)
			{
				// Removes the current level's value before the level drops; the previous level's
				// value is added back below.
				CGame.curHero.property[pro_index] -= SKILL_DATA[skillID][skill_level][affectIndex];
				if (CGame.curHero.property[pro_index] < 0) CGame.curHero.property[pro_index] = 0;
			}
			--skill_level;
			SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL] = (byte) skill_level;
			if (skill_level >= 0) 
			{
				if (pro_index != -1)
				{
					CGame.curHero.property[pro_index] += SKILL_DATA[skillID][skill_level][affectIndex];
					if (CGame.curHero.property[pro_index] < 0) CGame.curHero.property[pro_index] = 0;
				}
			} 
			else 
			{
				// Falling below level 0 locks the skill; its stored level stays at -1.
				SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_USEABLE] = -1;
			}
			success = true;
		}
		return success;
	}

	final public static short getSkillLevel(int skillID)
	{
		// Maps -1 to 0 so callers can index SKILL_DATA safely; every other stored value is
		// returned unchanged.
		return SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL] != -1 ? SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_LEVEL] : 0;
	}

	public static boolean isSkillMaxLevel(int skillID)
	{
		// Returns true from level 4 (SKILL_MAX_LEVEL-1) upward.
		return getSkillLevel(skillID) >= SKILL_MAX_LEVEL-1;
	}

	final public static boolean isSkillUsable(int skillID)
	{
		return SKILL_BASE_INFO[skillID][SKILL_INFO_INDEX_USEABLE] == 1;
	}

	public static boolean isPassiveeSkill(int skillID)
	{
		return false;
	}

	final public static int getSkillConsumer(int skillID)
	{
		// 30000 is returned when the id falls outside 0..SKILL_NUM-1 or the skill is locked.
		short consumer = 30000;
		if (skillID < SKILL_NUM && skillID >= 0 && isSkillUsable(skillID) )
		{
			int level = getSkillLevel(skillID);
			consumer = SKILL_DATA[skillID][level][SKILL_DATA_INDEX_CONSUME_MP];
		}
		return consumer;
	}

	final public static int getSkillData(int skillID, int index)
	{
		// Uses the current level, which is 0 for an unlearned skill.
		byte level = (byte) getSkillLevel(skillID);
		return SKILL_DATA[skillID][level][index];
	}
	
	final public static int getSkillData(int skillID, int level, int index)
	{
		return SKILL_DATA[skillID][level][index];
	}
	
	final public static short[] getSkillData(int skillID)
	{
		byte level = (byte) getSkillLevel(skillID);
		// Returns the stored row itself, so any writes into it change SKILL_DATA directly.
		return SKILL_DATA[skillID][level];
	}
}
