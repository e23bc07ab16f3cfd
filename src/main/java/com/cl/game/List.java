/*
 * Keeps the one goods list behind the bag, shop and card screens. setCurrent stores the scroll
 * position of the type being left, switches type and calls update, which refills elements from the
 * current hero's tables or from Data and clamps the position. navigate moves the selection with
 * the up and down keys, and curItem, elementAt and showRow give the drawing code its page. start
 * is the index of the first visible row and cursor the row within the page, so the selection is
 * always start + cursor.
 */
package com.cl.game;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
物品列表（单例），背包、商店、卡片界面用
类型：0 主角装备栏，1-4 某一栏可换的装备（后面一行 null 为返回），5 道具，6 装备，7 卡片，8 特殊道具，9 装备店，10 道具店
*/
public class List
{
	public static List				listInstance	= new List();
	
	//每种类型一页的行数
	private static final byte[]		SHOW_ROWS		= { 4, 4, 4, 4, 4, 3, 3, 4, 3, 4, 4 };
	//装备栏 0-3 的细分类型，只有武器有
	private static final byte[]		SLOT_DETAIL		= { 0, -1, -1, -1 };
	
	private Vector					elements		= new Vector();
	private int						type;
	private int						cursor;
	private int						start;
	//每种类型上次的位置
	private int[]					savedCursor		= new int[SHOW_ROWS.length];
	private int[]					savedStart		= new int[SHOW_ROWS.length];
	
	private List()
	{
	}
	
	/**
	 * Rebuilds the list for type. reset puts the cursor on the first row; otherwise the position
	 * last left in that type comes back.
	 */
	public void setCurrent(int type, boolean reset)
	{
		// Saved under the old type before this.type changes; in the other order the position would
		// be stored under the new type.
		savedCursor[this.type] = cursor;
		savedStart[this.type] = start;
		this.type = type;
		cursor = reset ? 0 : savedCursor[type];
		start = reset ? 0 : savedStart[type];
		update();
	}
	
	/**
	 * Re-reads the hero's goods and keeps the cursor inside the list.
	 */
	public void update()
	{
		elements.removeAllElements();
		XHero hero = CGame.curHero;
		switch (type)
		{
			// Only slot 0 looks up what is worn; the other slots add null, so the slot list always
			// has four rows.
			case 0:
				for (int i = 0; i < SLOT_DETAIL.length; i++)
				{
					Goodsx worn = null;
					if (SLOT_DETAIL[i] == 0)
						worn = (Goodsx) hero.hsEquipList.get(String.valueOf(hero.property[XHero.PRO_HERO_WEAPON_ID]));
					elements.addElement(worn);
				}
				break;
			case 1:
			case 2:
			case 3:
			case 4:
				addSorted(hero.hsEquipList, type - 1);
				// Equipped goods move to the front. Removing at i and inserting at 0 shifts the
				// earlier elements up by one, so the next unchecked one is still at i + 1. With
				// sorted A, B, C where B and C are worn, the order becomes B, A, C and then C, B,
				// A.
				for (int i = 0; i < elements.size(); i++)
				{
					Goodsx g = (Goodsx) elements.elementAt(i);
					if (hero.beenEquiped(g))
					{
						elements.removeElementAt(i);
						elements.insertElementAt(g, 0);
					}
				}
				elements.addElement(null);		//返回
				break;
			case 5:
				addSorted(hero.hsItemList, -1);
				break;
			case 6:
				addSorted(hero.hsEquipList, -1);
				break;
			case 7:
				addSorted(hero.hsItemList, 3);	//卡片
				break;
			case 8:
				addSorted(hero.hsItemList, 1);
				break;
			case 9:
				for (short id = 0; id < Data.EQUIP_INFO.length; id++)
					elements.addElement(Goodsx.createGoods(Goods.TYPE_EQUIP, id));
				break;
			case 10:
				for (short id = 0; id < Data.ITEM_INFO.length; id++)
				{
					// Only items with a price above 0 (column 1) are offered.
					if (Data.ITEM_INFO[id][1] > 0)
						elements.addElement(Goodsx.createGoods(Goods.TYPE_ITEM, id));
				}
				break;
		}
		// After a refill the old selection may lie past the end. With rows 4, start 2, cursor 3
		// and only 3 elements left, start becomes max(0, -1) = 0 and cursor 2. An empty list gives
		// start 0 and cursor 0.
		int rows = SHOW_ROWS[type];
		if (start + cursor >= elements.size())
		{
			start = Math.max(0, elements.size() - rows);
			cursor = Math.max(0, elements.size() - 1 - start);
		}
		// The cursor is kept inside the page by scrolling: a cursor of 6 with 4 rows moves start
		// on by 3 and sets cursor to 3.
		if (cursor >= rows)
		{
			start += cursor - rows + 1;
			cursor = rows - 1;
		}
	}
	
	// Goods of one detail type (-1 for all), by key.
	private void addSorted(Hashtable table, int detailType)
	{
		// from marks where this call's goods begin, so the sort only compares against them and
		// leaves earlier rows in place.
		int from = elements.size();
		for (Enumeration e = table.elements(); e.hasMoreElements();)
		{
			Goodsx g = (Goodsx) e.nextElement();
			if (detailType != -1 && g.getDetailType() != detailType)
				continue;
			int i = elements.size();
			// Insertion sort by key, ascending, because Hashtable enumeration order is
			// unspecified. Equal keys go after the ones already placed.
			while (i > from && ((Goodsx) elements.elementAt(i - 1)).getKey() > g.getKey())
				i--;
			elements.insertElementAt(g, i);
		}
	}
	
	/**
	 * Up (0x10001) and down (0x80002) move the cursor, wrapping at the ends and scrolling the
	 * page. True when the selection changed.
	 */
	public boolean navigate()
	{
		int size = elements.size();
		if (size == 0)
			return false;
		int rows = SHOW_ROWS[type];
		int old = start + cursor;
		int abs = old;
		if (Key.IsKeyPressed(65537))
			abs = abs > 0 ? abs - 1 : size - 1;
		else if (Key.IsKeyPressed(524290))
			abs = abs < size - 1 ? abs + 1 : 0;
		else
			return false;
		// The page scrolls only as far as needed. With 4 rows and start 0, moving to 4 gives start
		// 1 and cursor 3; wrapping up to 9 in a list of 10 gives start 6 and cursor 3.
		if (abs < start)
			start = abs;
		else if (abs >= start + rows)
			start = abs - rows + 1;
		cursor = abs - start;
		// A one-row list wraps onto itself, so the selection does not change and this returns
		// false.
		return abs != old;
	}
	
	public Goodsx curItem()
	{
		return elementAt(start + cursor);
	}
	
	public Goodsx elementAt(int i)
	{
		return i >= 0 && i < elements.size() ? (Goodsx) elements.elementAt(i) : null;
	}
	
	public int startIndex()
	{
		return start;
	}
	
	public int showRow()
	{
		// The last page may be short: 6 elements, start 4 and 4 rows show 2.
		return Math.min(SHOW_ROWS[type], elements.size() - start);
	}
	
	public int cursorIndex()
	{
		return cursor;
	}
	
	public void setCursorIndex(byte row)
	{
		// A row outside the visible page is ignored, so a tap below a short page keeps the old
		// cursor.
		if (row >= 0 && row < showRow())
			cursor = row;
	}
	
	public int size()
	{
		return elements.size();
	}
}
