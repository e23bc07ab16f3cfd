/*
 * Fixed flyer path tables: one path with one segment, using atom 0 once with action 0, moving from
 * offset (0,0) to (16,0).
 */
package com.cl.game;

/*
飞行物路径数据（只有 XActiveOBJ 用，本游戏没有飞行物，所以只有一条路径）
*/
public final class CFlyerData
{
	//[路径][段] = {atomId, 循环次数, 动作}
	public static short[][][]	pathGroupData	= { { { 0, 1, 0 } } };
	//[atomId] = {x0,y0,x1,y1,...}，相对起点格子中心的偏移
	public static short[][]		pathAtom		= { { 0, 0, 16, 0 } };
	
	private CFlyerData()
	{
	}
}
