/*
 * Turns MIDP key codes into bit flags and keeps two masks. keyPressed sets the bit in both the
 * pressed and the held mask, keyReleased clears it only from the held mask, and updateKey clears
 * the pressed mask once per tick. A key pressed and released between two ticks still counts as
 * pressed for one tick. The queries read the masks without locking.
 */
package com.cl.game;

/*
按键：设备键码转成调用方检测的位
上 0x10001，下 0x80002，左 0x20004，右 0x40008，5 键 0x80，确定 0x4080，左软键 0x1000，右软键 0x2000，清除 0x8000
*/
public final class Key
{
	//按下的键（从上一次 updateKey 起），触屏代码直接或进来
	public static volatile int		m_fastCurrentKey;
	//按住的键
	private static volatile int		keyHold;
	
	// {MIDP key code, bit}
	private static final int[][]	KEY_MAP			=
													{
													{ 50, 0x1 }, { 56, 0x2 }, { 52, 0x4 }, { 54, 0x8 },				//2 8 4 6
													{ 49, 0x10 }, { 51, 0x20 }, { 55, 0x40 }, { 53, 0x80 },			//1 3 7 5
													{ 57, 0x100 }, { 48, 0x200 }, { 42, 0x400 }, { 35, 0x800 },		//9 0 * #
													{ -6, 0x1000 }, { -7, 0x2000 }, { -5, 0x4000 }, { -8, 0x8000 },	//左软键 右软键 确定 清除
													{ -1, 0x10000 }, { -3, 0x20000 }, { -4, 0x40000 }, { -2, 0x80000 }	//上 左 右 下
													};
	
	private Key()
	{
	}
	
	/**
	 * The bit of a MIDP key code, 0 for a key the game does not use.
	 */
	public static int getKeyBit(int keyCode)
	{
		// Linear scan of the twenty pairs; a code not in the table falls through to 0.
		for (int i = 0; i < KEY_MAP.length; i++)
		{
			if (KEY_MAP[i][0] == keyCode)
				return KEY_MAP[i][1];
		}
		return 0;
	}
	
	public static synchronized void keyPressed(int keyCode)
	{
		int bit = getKeyBit(keyCode);
		// OR rather than assignment, so several presses within one tick all stay visible.
		m_fastCurrentKey |= bit;
		keyHold |= bit;
	}
	
	public static synchronized void keyReleased(int keyCode)
	{
		// An unknown code gives bit 0, so ~0 leaves every held key set.
		keyHold &= ~getKeyBit(keyCode);
	}
	
	/**
	 * Once per tick, after the tick's logic: what was pressed is cleared, what is held stays.
	 */
	public static synchronized void updateKey()
	{
		m_fastCurrentKey = 0;
	}
	
	/**
	 * Any bit of mask pressed this tick. Reading does not clear it.
	 */
	public static boolean IsKeyPressed(int mask)
	{
		// A mask can hold several bits: 0x10001 matches key 2 (0x1) or up (0x10000).
		return (m_fastCurrentKey & mask) != 0;
	}
	
	public static boolean IsKeyHold(int mask)
	{
		return (keyHold & mask) != 0;
	}
	
	public static boolean IsAnyKeyPressed()
	{
		return m_fastCurrentKey != 0;
	}
	
	/**
	 * Clears pressed and held keys, so one press does not act twice.
	 */
	public static synchronized void InitKey()
	{
		m_fastCurrentKey = 0;
		keyHold = 0;
	}
}
