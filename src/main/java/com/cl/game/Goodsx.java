/*
 * Holds one stack of goods as {type, id, count} and looks up everything else in the Data tables
 * chosen by the type slot. createGoods checks the id against the right table before it builds a
 * stack, and every getter indexes Data with property, so property must be set first. Equipment
 * carries its own copy of its affect row, while other goods clone the table row on each
 * getAffectedPro call.
 */
package com.cl.game;

/*
一件物品或装备（一叠）
property = {类型, id, 数量}，存档只存 property（装备另存 affectProperty），其余都从 Data 查
*/
public class Goodsx
{
	public static final int		PRO_TYPE			= 0;
	public static final int		PRO_ID				= 1;
	public static final int		PRO_COUNT			= 2;
	
	//影响属性序号 -> 主角属性序号，-1 为无：速度，HP上限，HP，MP上限，MP，攻击，防御
	public static byte[]		affectPropertyHeroMap	= { 2, 5, 4, 7, 6, 8, 9, -1, -1, -1, -1, -1 };
	
	public short[]				property;
	//装备自己的影响属性，null 时用 Data 表
	public short[]				affectProperty;
	
	public Goodsx()
	{
	}
	
	/**
	 * A fresh stack of count 0, or null for an id missing from Data.
	 */
	public static Goodsx createGoods(short type, short id)
	{
		// A type that is neither equipment nor item leaves info null, so the stack is not built.
		short[][] info = type == Goods.TYPE_EQUIP ? Data.EQUIP_INFO : type == Goods.TYPE_ITEM ? Data.ITEM_INFO : null;
		if (info == null || id < 0 || id >= info.length)
			return null;
		Goodsx g = new Goodsx();
		g.property = new short[] { type, id, 0 };
		if (type == Goods.TYPE_EQUIP)
			g.affectProperty = Data.EQUIP_AFFECT[id].clone();
		return g;
	}
	
	public static boolean isTheSame(Goodsx a, Goodsx b)
	{
		// Stacks match by type and id only; their counts and affect rows are not compared.
		return a != null && b != null && a.getKey() == b.getKey();
	}
	
	/**
	 * (type << 8) | id, never negative; the hash tables use its String form.
	 */
	public short getKey()
	{
		// Example: type 2, id 5 gives (2 << 8) | 5 = 517.
		return (short) ((property[PRO_TYPE] << 8) | property[PRO_ID]);
	}
	
	private boolean isEquip()
	{
		return property[PRO_TYPE] == Goods.TYPE_EQUIP;
	}
	
	private short[] info()
	{
		return (isEquip() ? Data.EQUIP_INFO : Data.ITEM_INFO)[property[PRO_ID]];
	}
	
	public String getName()
	{
		return (isEquip() ? Data.STR_EQUIP : Data.STR_ITEM)[property[PRO_ID]][0];
	}
	
	public String getDescParticular()
	{
		return (isEquip() ? Data.STR_EQUIP : Data.STR_ITEM)[property[PRO_ID]][1];
	}
	
	public int getDetailType()
	{
		return info()[0];
	}
	
	public short[] getAffectedPro()
	{
		if (affectProperty != null)
			return affectProperty;
		// A fresh clone on every call, so a caller may change the result without touching Data.
		return (isEquip() ? Data.EQUIP_AFFECT : Data.ITEM_AFFECT)[property[PRO_ID]].clone();
	}
	
	/**
	 * {state id}: the row of Data.STATE_INFO a detail-type-2 item applies.
	 */
	public short[] getAffectedState()
	{
		// Equipment gives {-1}; an item reads column 3 of its ITEM_INFO row.
		return new short[] { isEquip() ? -1 : Data.ITEM_INFO[property[PRO_ID]][3] };
	}
	
	/**
	 * 0 detail type, 1 price, 2 required level.
	 */
	public int getInfo(int idx)
	{
		return info()[idx];
	}
	
	public int getCount()
	{
		return property[PRO_COUNT];
	}
	
	public int getPrice()
	{
		return info()[1];
	}
}
