package com.cl.game;

import java.lang.reflect.Array;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameUI {
	public static short[][][][] npcItem0;
	/**
	 * Top of the frame stack in frameManager; -1 means no frame is open. setCurrent increments it
	 * before storing, so the first pushed frame lands at index 0, and hideCurrent clamps it back
	 * to -1 when popping past the bottom.
	 */
	private static int fmPointer = -1;
	static final int EXTEND_ROW_LEFT = 10;
	public static final byte MAX_NUM = 4;
	public static int menuStartX = -1, menuStartY = -1;
	/**
	 * Full-area block in the x, y, width, height order that every short[] block in this class
	 * uses, the order read by drawBlock, fillBlock and Tools.isPointInRect_XYWH.
	 */
	private final static short[] BLOCK_SCREEN = new short[] { 0, 0, 480,
			320 };
	public static final boolean FanHuiDirect = true;
	public static short[][] nDrawPos;
	/**
	 * Frame ids from the bottom of the stack, index 0, up to fmPointer. It holds 15 entries, so at
	 * most 15 frames can be stacked at once; paint walks it upward so later frames draw over
	 * earlier ones.
	 */
	private static int[] frameManager = new int[15];
	public static final int PROMPT_SHOW_SPEED = 50;
	static Image bgBuffer;
	static Graphics bgGp;
	/**
	 * Reaction codes returned by doList and doMenu; REACTION_NONE means none of the keys they
	 * check was pressed in this tick.
	 */
	public static final int REACTION_OK = -1;
	public static final int REACTION_CANCEL = -2;
	public static final int REACTION_NONE = -3;
	public static final int REACTION_UP = -4;
	public static final int REACTION_DOWN = -5;
	public static final int REACTION_RIGHT = -6;
	public static final int REACTION_LEFT = -7;
	public static final int REACTION_SOLF_LEFT = -8;
	public static final int REACTION_SOLF_RIGHT = -9;
	/**
	 * Frame ids used by initFrame, exitFrame, doFrame and show. FRAME_NAME_SYSTEM_SKILL and
	 * FRAME_NAME_GAMEMENU_TUJIAN share the value 7, and the switches name only the former, so
	 * frame 7 runs the skill screen. An id with no case in a switch does nothing in that phase.
	 */
	public static final byte FRAME_NAME_startMainMenu = 0;
	public static final byte FRAME_NAME_startMainMenu_help = 1;
	public static final byte FRAME_NAME_startMainMenu_about = 2;
	public static final byte FRAME_NAME_GAMEMENU_PROPERTY = 3;
	public static final byte FRAME_NAME_SYSTEM_GOODS = 4;
	public static final byte FRAME_NAME_HERO_EQUIP = 5;
	public static final byte FRAME_NAME_SYSTEM_SPECIAL = 6;
	public static final byte FRAME_NAME_SYSTEM_SKILL = 7;
	public static final byte FRAME_NAME_GAMEMENU_TUJIAN = 7;
	public static final byte FRAME_NAME_GAMEMENU_MISSION = 8;
	public static final byte FRAME_NAME_SYSTEM_CARD = 9;
	public static final byte FRAME_NAME_SYSTEM_EQUIP = 10;
	public static final byte FRAME_NAME_GAMEMENU_SYSTEM = 11;
	public static final byte FRAME_NAME_EQUIP_SHOP = 12;
	public static final byte FRAME_NAME_LOAD = 13;
	public static final byte FRAME_NAME_GAMEMENU = 14;
	public static final byte FRAME_NAME_GAMEMENU_GOODS = 21;
	public static final byte FRAME_NAME_GAMEMENU_SHORTCUT = 22;
	public static final byte FRAME_NAME_MENU_SKILL_DESC = 23;
	/**
	 * Id of the frame on top of the stack, or -1 once hideCurrent has popped the last one; doLogic
	 * hands it to doFrame.
	 */
	public static int curFrame;
	/**
	 * Id of the frame just below the top, or -1 at the bottom. setCurrent passes it to exitFrame,
	 * so on a fresh push it names the frame being covered.
	 */
	public static int preFrame;
	public static int nextFrame;
	/**
	 * Steps through 0 to 6 once per doFrame call, wrapping to 0 after 6.
	 */
	private static int cursor_counter;
	public static final int COLOR_BLOCK_EAGE_ZONG_SE_1 = 4004106;
	public static final int COLOR_BLOCK_EAGE_ZONG_SE_2 = 2952963;
	public static final int COLOR_BLOCK_EAGE_ZONG_SE_3 = 1049600;
	public static final int COLOR_BLOCK_EAGE_ZONG_SE_4 = 1049600;
	public static final int COLOR_BLOCK_EAGE_HUANG_SE_1 = 9496760;
	public static final int COLOR_BLOCK_EAGE_HUANG_SE_2 = 1341075;
	public static final int COLOR_BASKET_EAGE = 16498196;
	public static final int COLOR_BASKET_EAGE_CUR = 16776394;
	public static final int COLOR_BASKET_EAGE_INSIDE = 7025928;
	public static final int COLOR_BASKET_EAGE_INSIDE_CUR = 16773268;
	public static final int COLOR_BASKET_EAGE_INSIDE_SELECTED = 16773268;
	public static final int COLOR_BASKET_EAGE_SELECTED = 16498196;
	public static final int COLOR_BASKET_INSIDE = 1056528;
	public static final int COLOR_BASKET_INSIDE_CUR = 12179597;
	public static final int COLOR_BASKET_INSIDE_SELECTED = 12686627;
	public static final int COLOR_PROMPT_BG = 13547116;
	public static final int COLOR_PROMPT_EAGE_IN = 1341075;
	public static final int COLOR_PROMPT_EAGE_MID = 9496760;
	public static final int COLOR_PROMPT_EAGE_OUT = 2303268;
	public static final int COLOR_PROMPT_FONT = 15132164;
	public static final int COLOR_PROMPT_FONT_EAGE = 0;
	public static final int COLOR_SC_BACK = 1640448;
	public static final int COLOR_SC_EAGE = 7555346;
	public static final int COLOR_SHORTCUT_BG = 65280;
	public static final int COLOR_SHORTCUT_BLOCK = 255;
	public static final int COLOR_SHORTCUT_BLOCK_SELECTED = 16776960;
	public static final int BASKET_CAPACITY = 10;
	public static final int BASKET_FREE_SIZE = 11;
	/**
	 * Same values as the FRAME_POS_DIALOG_* constants, which showDialog compares its type argument
	 * against.
	 */
	public static final int DLG_TYPE_LEFT = 131584;
	public static final int DLG_TYPE_RIGHT = 131585;
	public static final int DLG_TYPE_PROMPT = 131586;
	public static final int DLG_TYPE_OP_3 = 131587;
	public static byte curSelectBlock;
	static Object curSelectedObj;
	private static short[][] curBlock;
	private static Hashtable htSignPos;
	public static Image[] drawImg = new Image[19];
	public static Image expImg;
	public static final int FRAME_POS_PUBLIC_UI = 0;
	public static final int FRAME_POS_HPBAR = 131072;
	public static final int FRAME_POS_PUBLIC_NUM0 = 0;
	public static final int FRAME_POS_PUBLIC_NUM1 = 1;
	public static final int FRAME_POS_PUBLIC_NUM2 = 2;
	public static final int FRAME_POS_PUBLIC_NUM3 = 3;
	public static final int FRAME_POS_PUBLIC_NUM4 = 4;
	public static final int FRAME_POS_PUBLIC_NUM5 = 5;
	public static final int FRAME_POS_PUBLIC_NUM6 = 6;
	public static final int FRAME_POS_PUBLIC_NUM7 = 7;
	public static final int FRAME_POS_PUBLIC_NUM8 = 8;
	public static final int FRAME_POS_PUBLIC_NUM9 = 9;
	public static final int FRAME_POS_PUBLIC_NUMBER = 1024;
	public static final int FRAME_POS_PUBLIC_WRONG = 5;
	public static final int FRAME_POS_PUBLIC_ADD_DARK = 6;
	public static final int FRAME_POS_PUBLIC_ADD_BRIGHT = 7;
	public static final int FRAME_POS_PUBLIC_RIGHT = 4;
	final static public byte WIDTH_NUM = 2;
	public static final int TUJIAN_WIDTH_NUM = 3;
	public static final int TUJIAN_TOTAL_NUM = 9;
	public static int tuJianCurSelectBlock;
	public static final int PROMPT_TYPE_WARN = 0;
	public static final int PROMPT_TYPE_DESCRIPTION = 1;
	public static final int PROMPT_TYPE_COLOR_FONT = 4;
	public static final int PROMPT_TYPE_CHARGE = 3;
	/**
	 * Touch areas of the prompt box's left and right labels, rebuilt by initPromptBox for the
	 * box's target size; doPointInPromptBox turns taps inside them into the 0x1000 and 0x2000 key
	 * bits.
	 */
	public static short[] promptLB = null;
	public static short[] promptRB = null;
	public static final int PROMPT_RESULT_NONE = 0;
	public static final int PROMPT_RESULT_SOFT_LEFT = 1;
	public static final int PROMPT_RESULT_SOFT_RIGHT = 2;
	public static final int PROMPT_RESULT_OK = 3;
	public static int prompt_type = PROMPT_TYPE_WARN;
	public static int showCtrl;
	/**
	 * One of the PROMPT_RESULT_* values. initPromptBox resets it to PROMPT_RESULT_NONE and
	 * doPromptLogic sets it when a key closes the box, so screens such as do_load, doSystemSkill
	 * and doSaveGame wait for a value above 0 before clearing their prompt flags.
	 */
	public static int prompt_box_result;
	private static String prompt_string;
	private static String prompt_string_left;
	private static String prompt_string_right;
	/**
	 * Target and current size of the prompt box. doPromptLogic grows the current size toward the
	 * target each call, and showPromptBox draws text and labels only once both current values have
	 * reached their targets.
	 */
	private static int prompt_box_dst_height, prompt_box_cur_height;
	private static int prompt_box_dst_width, prompt_box_cur_width;
	/**
	 * Vertical scroll offset of the prompt text, 0 or below; doPromptLogic moves it in steps of
	 * dConfig.SF_HEIGHT + 2 and clamps it at 0 when scrolling up.
	 */
	private static int prompt_string_counter;
	/**
	 * Value returned by the Tools string drawer in showPromptBox; doPromptLogic compares it with
	 * the text area height, prompt_box_cur_height - 22, to decide whether the text can scroll.
	 */
	private static int prompt_string_len;
	public static boolean is_show_prompt_box;
	/**
	 * Current rectangle of the pop-up screen, recentred on the 480 by 320 area by each
	 * logicPopScreen step.
	 */
	public static int ctrl_pop_screen_x;
	public static int ctrl_pop_screen_y;
	public static int ctrl_pop_screen_w;
	public static int ctrl_pop_screen_h;
	public static int pop_screen_dst_w;
	public static int pop_screen_dst_h;
	public static final short[] scroolUp = { 191, 133,
			9, 9 };
	public static final short[] scroolDown = { 191, 195,
			9, 9 };
	/**
	 * Touch areas of the left and right soft labels; getSureOrCannelKey maps taps in them to 4096
	 * and 8192.
	 */
	public static final short[] gameUILB = new short[] { 37,
			235, 40, 20 };
	public static final short[] gameUIRB = new short[] { 167,
			237, 35, 17 };
	public static final int FRAME_POS_PUBLIC_ARROWHEAD_LEFT = 0;
	public static final int FRAME_POS_PUBLIC_ARROWHEAD_RIGHT = 1;
	public static final int FRAME_POS_PUBLIC_ARROWHEAD_UP_GREEN = 2;
	public static final int FRAME_POS_PUBLIC_ARROWHEAD_UP = 13;
	public static final int FRAME_POS_PUBLIC_ARROWHEAD_DOWN_RED = 3;
	public static final int FRAME_POS_PUBLIC_ARROWHEAD_DOWN = 14;
	public static final int FRAME_POS_PUBLIC_IMG_PERCENT = 11;
	public static final int FRAME_POS_PUBLIC_IMG_COLON = 10;
	public static final int FRAME_POS_PUBLIC_IMG_DIV = 12;
	public static final int FRAME_POS_PUBLIC_IMG_PLUS = 13;
	public static final int FRAME_POS_PUBLIC_IMG_STAR = 14;
	public static final int FRAME_POS_PUBLIC_IMG_POUND = 15;
	public static final int FRAME_POS_PUBLIC_IMG_UP = 16;
	public static final int FRAME_POS_PUBLIC_IMG_DOWN = 17;
	public static final int FRAME_POS_PUBLIC_SCROLLBAR_CURSOR = 8;
	public static final int FRAME_POS_PUBLIC_SCROLLBAR_ARROWHEAD_UP = 9;
	public static final int FRAME_POS_PUBLIC_SCROLLBAR_MID = 11;
	public static final int FRAME_POS_PUBLIC_SCROLLBAR_ARROWHEAD_DOWN = 10;
	public static final int FRAME_POS_PUBLIC_BAR_DARK = 15;
	public static final int FRAME_POS_PUBLIC_BAR_BRIGHT = 16;
	public static int menu_index = -1;
	public static final int FRAME_POS_LOAD = 68096;
	public static final int FRAME_POS_DIALOG_FORCE = 131586;
	public static final int FRAME_POS_DIALOG_OP_3 = 131587;
	public static final int FRAME_POS_DIALOG_LEFT = 131584;
	public static final int FRAME_POS_DIALOG_RIGHT = 131585;
	public static int timer_scroll = 0;
	public static final int FRAME_NAME_SAVE_GAME = 111;
	public static final int FRAME_POS_PUBLIC_NUMBER_SMALL = 1536;
	static String[] gamemenuGoodsStrMenuname = new String[] { "道 具", "任务物品" };
	static byte[] gamemenuGoodsCardMenu;

	// Layout of a list state array
	public static final byte LIST_PRO_LENGTH = 9;
	/**
	 * Row of the cursor within the visible window of the list; getListCurrentIndex adds it to the
	 * page start and the window offset.
	 */
	public static final byte LIST_PARA_SCREEN_INDEX = 0;
	/**
	 * Items per page, not the total; getListTotalItemNum derives the total from this, the page
	 * count and the last-page count. initList and updateList divide by it, so it must not be 0.
	 */
	public static final byte LIST_PARA_NUM_ITEMS = 3;
	/**
	 * Page count, the ceiling of items over items per page; 0 marks an empty list, which
	 * getListTotalItemNum and getItemsOfCurPage answer with 0.
	 */
	public static final byte LIST_PARA_NUM_PAGES = 2;
	/**
	 * Zero-based page the visible window lies in.
	 */
	public static final byte LIST_PARA_PAGE_INDEX = 1;
	/**
	 * Offset of the visible window within the current page. doListDown raises it to scroll once
	 * the cursor sits on the last window row and doListUp lowers it; drawList and
	 * getListCurrentScreenIndex start the visible rows at page start plus this offset.
	 */
	public static final byte LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN = 8;
	/**
	 * Stored by initList and handed back to it unchanged when updateList rebuilds the list.
	 */
	public static final byte LIST_PARA_HEAD_ID = 5;
	/**
	 * Items on the last page: from 1 up to the per-page count when the list has items, 0 when it
	 * is empty.
	 */
	public static final byte LIST_PARA_NUM_ITEMS_LAST_PAGE = 4;
	/**
	 * initList stores its numColumns argument here. drawList draws the second string column only
	 * when this value is above 1.
	 */
	public static final byte LIST_PARA_NUM_COLUMNS = 6;
	/**
	 * Line height in pixels. The byte cast wraps heights above 127.
	 */
	public static final byte LIST_PARA_LINE_HEIGHT = 7;

	/**
	 * Shared list object behind the hero-equip, goods, equipment, special, card and shop screens;
	 * each selects its content with setCurrent and a number, so the object holds one screen's
	 * content at a time.
	 */
	public static List curList = List.listInstance;

	/**
	 * Fills a list state array for numItems items. Example: 12 items at 5 per page give 3 pages
	 * and 2 on the last page; 10 items give 2 pages and 5 on the last; 0 items give 0 pages and 0
	 * on the last. Every count is cast to byte, so values above 127 wrap, and a numItemsOfOnePage
	 * of 0 makes the division throw.
	 */
	public static void initList(byte[] listPro, int numItems, int numItemsOfOnePage, byte headid,  byte numColumns, int lineHeight){
		listPro[LIST_PARA_SCREEN_INDEX] = 0;
		listPro[LIST_PARA_PAGE_INDEX] = 0;
		listPro[LIST_PARA_LINE_HEIGHT] = (byte) lineHeight;
		// Integer division rounded up by the increment below: 12 / 5 is 2, plus one for the
		// remainder of 2.
		byte _num_pages = (byte) (numItems / numItemsOfOnePage); 
		if (numItems % numItemsOfOnePage != 0) {
			_num_pages++;
		}
		listPro[LIST_PARA_NUM_PAGES] = _num_pages;
		listPro[LIST_PARA_NUM_ITEMS] = (byte) numItemsOfOnePage;
		byte _num_items_of_last_page = (byte) (numItems % numItemsOfOnePage);
		// A remainder of 0 means the last page is full, except for an empty list, whose last page
		// stays at 0 items.
		if ((numItems != 0) && (numItems % numItemsOfOnePage == 0)) {
			_num_items_of_last_page = listPro[LIST_PARA_NUM_ITEMS];
		}
		listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE] = _num_items_of_last_page;
		listPro[LIST_PARA_HEAD_ID] = headid;
		listPro[LIST_PARA_NUM_COLUMNS] =  numColumns;
		listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
	}
	/**
	 * Moves the cursor row and page back to the start but leaves the window offset; resetMission
	 * follows it with initList, which also zeroes the offset.
	 */
	public static void replaceList(byte[] listPro) {
		tiaotaio.luolikuaipaoStand();
		listPro[LIST_PARA_SCREEN_INDEX] = 0;
		listPro[LIST_PARA_PAGE_INDEX] = 0;
	}

	/**
	 * Refreshes the page counts after the item count changed while keeping the cursor near its old
	 * place. Example: 6 items at 5 per page with the cursor on index 5 (page 1, offset 0, row 0);
	 * calling this with 5 items detects the shrink, steps the page back to 0 and leaves the cursor
	 * on index 0 with one page of 5.
	 */
	public static void updateList(byte[] listPro, int numItems) {
		tiaotaio.luolikuaipaoStand();
		int oldCurIndex = getListCurrentIndex(listPro);
		// An empty list zeroes cursor and counts but keeps the per-page count, so a later call can
		// divide by it again.
		if (numItems == 0) {
			listPro[LIST_PARA_SCREEN_INDEX] = 0;
			listPro[LIST_PARA_PAGE_INDEX] = 0;
			listPro[LIST_PARA_NUM_PAGES] = 0;
			listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE] = 0;
		} else {
			// The old page count is saved before it is overwritten, and the old last-page count is
			// still in the array at this point, so the shrink test below compares against the
			// total from before the change.
			byte pre_num_pages = listPro[LIST_PARA_NUM_PAGES];
			byte _num_pages = (byte) (numItems / listPro[LIST_PARA_NUM_ITEMS]);
			if (numItems % listPro[LIST_PARA_NUM_ITEMS] != 0) {
				_num_pages++;
			}
			listPro[LIST_PARA_NUM_PAGES] = _num_pages;
			// The list shrank, so the cursor steps back one place: on row 0 the window offset
			// drops, falling back to the previous page at offset 0 when it would go below 0; on a
			// later row of a single page the offset and the row each drop by one; on a later row
			// with more pages only the offset drops, falling back a page when it would go below 0.
			if (numItems < (pre_num_pages - 1)
					* listPro[LIST_PARA_NUM_ITEMS]
					+ listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE]) {
				if (listPro[LIST_PARA_SCREEN_INDEX] == 0) {
					if (--listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] < 0) {
						listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
						listPro[LIST_PARA_PAGE_INDEX] = (--listPro[LIST_PARA_PAGE_INDEX] >= 0 ? listPro[LIST_PARA_PAGE_INDEX]
								: 0);
					}
				} else {
					if (listPro[LIST_PARA_NUM_PAGES] == 1) {
						if (--listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] < 0) {
							listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
						}
						listPro[LIST_PARA_SCREEN_INDEX] = (--listPro[LIST_PARA_SCREEN_INDEX] < 0 ? (byte) (listPro[LIST_PARA_NUM_ITEMS] - 1)
								: listPro[LIST_PARA_SCREEN_INDEX]);
					} else {
						if (--listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] < 0) {
							listPro[LIST_PARA_PAGE_INDEX] = (--listPro[LIST_PARA_PAGE_INDEX] < 0 ? (byte) 0
									: listPro[LIST_PARA_PAGE_INDEX]);
							listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
						}
					}
				}
			}
			// Last-page count for the new total; here numItems is above 0, so a remainder of 0
			// means a full last page.
			byte _num_items_of_last_page = (byte) (numItems % listPro[LIST_PARA_NUM_ITEMS]);
			if (numItems % listPro[LIST_PARA_NUM_ITEMS] == 0) {
				_num_items_of_last_page = listPro[LIST_PARA_NUM_ITEMS];
			}
			listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE] = _num_items_of_last_page;
			// Still past the end after stepping back: the list is rebuilt, then doListDown is
			// replayed from index 0, min(oldCurIndex, numItems - 1) times.
			if (getListCurrentIndex(listPro) >= (listPro[LIST_PARA_NUM_PAGES] - 1)
					* listPro[LIST_PARA_NUM_ITEMS]
					+ listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE]) {
				initList(listPro, numItems,listPro[LIST_PARA_NUM_ITEMS] , listPro[LIST_PARA_HEAD_ID],
						listPro[LIST_PARA_NUM_COLUMNS], listPro[LIST_PARA_LINE_HEIGHT]);
				if (oldCurIndex >= numItems) {
					for (int i = 0; i < numItems - 1; i++) {
						doListDown(listPro);
					}
				} else {
					for (int i = 0; i < oldCurIndex; i++) {
						doListDown(listPro);
					}
				}
			}
		}

	}

	/**
	 * Total items as (pages - 1) * per page + last-page count: 3 pages of 5 with 2 on the last
	 * give 12. A list with 0 pages gives 0.
	 */
	public static int getListTotalItemNum(byte[] listPro) {
		tiaotaio.luolikuaipaoStand();
		return listPro[LIST_PARA_NUM_PAGES] == 0 ? 0
				: (listPro[LIST_PARA_NUM_PAGES] - 1)
						* listPro[LIST_PARA_NUM_ITEMS]
						+ listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE];
	}

	/**
	 * Checks one key mask per call, in the order down, up, confirm, cancel. Down and up move the
	 * cursor through doListDown and doListUp only when the list has a page; confirm and cancel are
	 * reported even for an empty list, which is why do_gameMenu_mission checks getListTotalItemNum
	 * before using the index.
	 */
	public static int doList(byte[] listPro) {
		int reValue = REACTION_NONE;
		tiaotaio.luolikuaipaoStand();
		if (Key.IsKeyPressed(524290)) {
			if (listPro[LIST_PARA_NUM_PAGES] > 0) {
				doListDown(listPro);
				reValue = REACTION_DOWN;
			}
		} else if (Key.IsKeyPressed(65537)) {
			if (listPro[LIST_PARA_NUM_PAGES] > 0) {
				doListUp(listPro);
				reValue = REACTION_UP;
			}
		} else if (Key.IsKeyPressed(20608)) {
			reValue = REACTION_OK;
		} else if (Key.IsKeyPressed(8192) || Key.IsKeyPressed(32768)) {
			reValue = REACTION_CANCEL;
		}
		return reValue;
	}

	/**
	 * Draws the visible rows of a list inside block. Row i shows item page * per page + window
	 * offset + i, and drawing stops at the first index past the total. The cursor row gets colour
	 * 0xff0000 when isCurrentHighlight is set, the others 0xffffff. infor[i][0] is the left text
	 * and, with more than one column, infor[i][1] is drawn right-aligned.
	 */
	public static final void drawList(Graphics g, short[] block,
			byte[] listPro, String[][] infor, int[] frames,
			boolean isCurrentHighlight) {
		byte list_screen_index = listPro[LIST_PARA_SCREEN_INDEX];
		byte list_page_index = listPro[LIST_PARA_PAGE_INDEX];
		byte list_page_index_index = listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN];
		byte list_page_item_num = listPro[LIST_PARA_NUM_ITEMS];
		int list_total_item_num = getListTotalItemNum(listPro);
		byte listLineHeight = listPro[LIST_PARA_LINE_HEIGHT];
		if (list_total_item_num == 0) {
			return;
		}
		// Rows split the block height evenly with integer division: a block 100 high at 5 per page
		// puts rows 20 apart.
		int list_item_height = block[3] / list_page_item_num;
		for (int i = 0; i < list_page_item_num; i++) {
			int buf_index = list_page_index * list_page_item_num
					+ list_page_index_index + i;
			if (buf_index >= list_total_item_num)
				return;
			int buf_x = block[0];
			int buf_y = i * list_item_height + block[1];
			int buf_w = block[2];
			int buf_color = 0xffffff;
			if (i == list_screen_index && isCurrentHighlight) {
				buf_color = 0xff0000;
			}
			g.setColor(buf_color);
			if (listPro[LIST_PARA_NUM_COLUMNS] > 1) {
				// The right column's width is measured on the part from "]" up to the next "["
				// when both are present, the "]" included, and on the whole string otherwise; the
				// text is then placed so that width ends at the block's right edge.
				int index_first = infor[buf_index][1].indexOf("]");
				int index_end = -1;
				if (index_first != -1)
					index_end = infor[buf_index][1].indexOf("[", index_first);
				int strWidth = g.getFont().stringWidth("汉字");
				if (index_end != -1)
					strWidth = g.getFont().stringWidth(
							infor[buf_index][1].substring(index_first, index_end));
				else
					strWidth = g.getFont().stringWidth(infor[buf_index][1]);
				// Vertical offset is (line height - font height) >> 1, since the minus binds
				// tighter than the shift: line height 20 and font height 14 give 3.
				Tools.drawScrollString__(g, infor[buf_index][1], 0, buf_x + buf_w - strWidth, buf_y
						+ (listPro[LIST_PARA_LINE_HEIGHT] - g.getFont().getHeight() >> 1), strWidth,g.getFont().getHeight(), Graphics.LEFT
						| Graphics.TOP);
			}
			// frames is indexed by item index, so it needs an entry for every item; -1 means no
			// icon. An icon moves the text 25 pixels right and is centred 13 pixels in from the
			// block's left edge.
			if (frames != null && frames[buf_index] != -1) {
				g.drawString(infor[buf_index][0], buf_x + 25,
						buf_y
								+ (listPro[LIST_PARA_LINE_HEIGHT] - g.getFont().getHeight() >> 1),
						Graphics.LEFT | Graphics.TOP);
				UIdata.drawPropFrame(g, frames[buf_index], buf_x + 13,
						(list_item_height / 2 + buf_y));
			} else {
				g.drawString(infor[buf_index][0], buf_x,
						buf_y
								+ (listPro[LIST_PARA_LINE_HEIGHT] - g.getFont().getHeight() >> 1),
						Graphics.LEFT | Graphics.TOP);
			}
		}
	}

	/**
	 * Puts the cursor on the first item by zeroing page, row and window offset.
	 */
	public static void setListCurIndexOntheFirst(byte[] listPro) {
		tiaotaio.luolikuaipaoStand();
		listPro[LIST_PARA_PAGE_INDEX] = 0;
		listPro[LIST_PARA_SCREEN_INDEX] = 0;
		listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
	}

	/**
	 * Labels of the item pop-up menus; each GGP_*_DO_* constant below is an index into the
	 * matching array.
	 */
	static String[] GGP_STR_DRUG_POPMENU = new String[] { "使用", "合并", "登录", "详细", "丢弃", };
	static String[] GGP_STR_NO_SHORTCUT_NO_COMBIN_POPMENU = new String[] { "使用", "详细", "丢弃", };
	public static final byte GamemenuGoodsPROP = 0; 
	public static final byte GamemenuGoodsTask = 1;
	static final byte GGP_NO_SHORTCUT_NO_COMBIN_DO_USE = 0;
	static final byte GGP_NO_SHORTCUT_NO_COMBIN_DO_DETAIL = 1;
	static final byte GGP_NO_SHORTCUT_NO_COMBIN_DO_DROP = 2;
	static final byte GGP_DRUG_DO_USE = 0;
	static final byte GGP_DRUG_DO_COMBIN = 1;
	static final byte GGP_DRUG_DO_SHORTCUT = 2;
	static final byte GGP_DRUG_DO_DETAIL = 3;
	static final byte GGP_DRUG_DO_DROP = 4;
	static final byte GGP_COMBIN_NO_SHORTCUT_DO_USE = 0;
	static final byte GGP_COMBIN_NO_SHORTCUT_DO_COMBIN = 1;
	static final byte GGP_COMBIN_NO_SHORTCUT_DO_DETAIL = 2;
	static final byte GGP_COMBIN_NO_SHORTCUT_DO_DROP = 3;
	static final byte GGP_CANT_USE_DO_DETAIL = 0;
	static final byte GGP_CANT_USE_DO_DROP = 1;
	public static final byte GAME_GOODS_USE = 0;
	public static final byte GAME_GOODS_SHORTCUT = 1;
	public static final byte GAME_GOODS_DROP = 2;

	public static final String STR_EMPTY = "空";
	public static final String STR_SELL = "卖出";
	public static final String STR_ATTACK = "攻击";
	public static final String STR_DEFENCE = "防御";
	public static final String STR_RING = "戒指";

	public static final String 	STR_CALLBACK		= "召回";
	public static final String 	STR_BECKON		= "召出";
	public static final String 	STR_RIDE	= "骑乘";
	public static final String 	STR_DISMOUNT		= "下马";
	public static final String 	STR_FEED	= "喂养";
	
	public static final String 	STR_RELEASE	= "释放";
			
	public static final byte EXCU_CODE_NONE		= 0;
	public static final byte EXCU_CODE_PUTON		= 1;
	public static final byte EXCU_CODE_PUTOFF		= 2;
	public static final byte EXCU_CODE_DISCARD		= 3;
	public static final byte EXCU_CODE_DETAIL		= 4;
	public static final byte EXCU_CODE_COMBIN		= 5;
	public static final byte EXCU_CODE_FUSION		= 6;
	public static final byte EXCU_CODE_ENCHASE		= 7;
	public static final byte EXCU_CODE_USE		= 8;
	public static final byte EXCU_CODE_SELECT		= 9;
	public static final byte EXCU_CODE_SHORTCUT		= 10;
	public static final byte EXCU_CODE_RIDE      = 11;
	public static final byte EXCU_CODE_DISMOUNT  = 12;
	public static final byte EXCU_CODE_BECKON    = 13;
	public static final byte EXCU_CODE_CALLBACK  = 14;
	public static final byte EXCU_CODE_FEED       = 15;
	public static final byte EXCU_CODE_RELEASE = 16;
	public static final byte EXCU_CODE_CANCEL = 17;

	public static final byte ITEM_PROPERTY = 0; 
	public static final byte ITEM_EQUIP = 1;
	public static final byte ITEM_BAG = 2; 

	public static final byte ITEM_SYS_EQUIP = 3;
	public static final byte ITEM_SKILL = 4;
	public static final byte ITME_SYSTEM  = 5;
	private static byte[] gameGoodsMenu = new byte[3];
	private static String[] strGameGoodsMenuName = new String[] { "使用", "快捷", "丢弃" };
	static int[][] gamemenuGoodsBasket; 
	static Object[][] gamemenuGoodsBasketObject; 

	private static int good_selectIndex;
	static int menu_system_index;

	public static final byte MENU_PROPERTY = 0;
	public static final byte MENU_EQUIP = 1;
	public static final byte MENU_GOODS = 2;
	public static final byte MENU_SKILL = 3;
	public static final byte MENU_CARD = 4;
	public static final byte MENU_EXIT = 5;

	public static final int HERO_PRO_ATTACK = 0;
	public static final int HERO_PRO_DEFENCE = 1;
	public static final int HERO_PRO_DUCK = 2;
	public static final int HERO_PRO_SPEED = 3;
	public static final int HERO_PRO_BASH = 4;
	public static final int HERO_PRO_MONEY = 5;
	public static final int HERO_PRO_LEVEL = 6;
	public static final int HERO_PRO_EXP = 7;
	public static final int HERO_PRO_HP = 8;
	public static final int HERO_PRO_MP = 9;
	public static final int HERO_PRO_RANGE = 12;
	public static final int HERO_PRO_LENGTH = 13;

	/**
	 * Display strings of hero stats indexed by HERO_PRO_*; updateHeroProInfo fills seven of the
	 * thirteen slots, and show_gameMenu_property and drawSystemHeroEquip read them.
	 */
	public static String[] str_hero_property = new String[HERO_PRO_LENGTH];

	/**
	 * Colour state of drawAnimCursor: the current colour steps toward the destination colour, and
	 * the destination flips between 0xff0000 and 0xffffff at each end.
	 */
	private static int cursor_cur_color = 0xffffff;
	private static int cursor_dest_color = 0xff0000;
	/**
	 * Sequence state passed to Animation.updateActionSquenceController by showRole; entry 0 is
	 * used as the frame index when drawing.
	 */
	private static short[] heroAnimASC = new short[2];
	private static boolean isShowTypeList = false;
	public static boolean isLevelNotEnough = false;
	/**
	 * Per-slot stat change and better-or-worse flags for the item under the cursor, 12 entries
	 * each. doSystemHeroEquip reassigns them to the arrays the hero returns, initWeapDifference
	 * zeroes them, and drawSystemHeroEquip reads entries 0, 2, 4, 5, 6 and 9.
	 */
	private static short[] weaponDifference = new short[12];
	private static short[] goodOrBadInfo = new short[12];

	public static boolean canNotSell = false;
	private static String strCanNotSell = "不能使用";
	private static boolean good_isSell = false;
	/**
	 * Count in the sell dialog, kept between 1 and the item's count by the left and right key
	 * handlers.
	 */
	private static int good_SellCount = 1;
	public static boolean beenEquiped = false;
	private static boolean good_isSelect;
	private static String equipCanNotUse = "已装备物品，是否卸载？";

	/**
	 * Two-entry vertical menu of the skill screen; drawSystemCard also writes the merged skill
	 * index into it.
	 */
	private static byte[] update_skill_menu = new byte[3];
	private static int curUpdateID = -1;
	public static int addPoint = 1;
	private static Image tiao = null;
	/**
	 * Four-entry vertical menu of the card screen: entries 0 to 2 are the card slots and entry 3
	 * starts the merge.
	 */
	private static byte[] cardMenu = new byte[3];
	/**
	 * Item keys of the cards in the three slots, -1 for an empty slot; lookups go through
	 * curHero.hsItemList with String.valueOf of the key.
	 */
	private static short[] cardBox = new short[3];
	private static boolean showUpSkillAction = false;
	private static boolean showUpSkill = false;
	private static boolean showSelectCard = false;
	private static boolean cardEnough = false;
	private static boolean isShowCardList;

	private static byte[] skill_desc = new byte[3];
	private static int curSelectDescId = -1;

	public static final String STR_NAME		= "名称";
	public static final String STR_USE			= "使用";
	public static final String STR_FUSION = "熔炼";
	public static final String STR_NO_EQUIP = "没有配备";
	public static final String STR_PUT_OFF = "卸载";
	public static final String STR_PUT_ON = "装备";
	public static final String STR_SELECT = "选择";
	private static final String STR_SURE_MERGE = "确定升级技能吗？";

	/**
	 * Two-tab horizontal menu of the mission screen: tab 0 lists active tasks, tab 1 sub tasks.
	 */
	static byte[] taskType = new byte[3];
	public static byte[] listGameMission = new byte[LIST_PRO_LENGTH];

	/**
	 * Rows of the mission list: [i][0] is the task title with a status suffix, [i][1] its
	 * description from CGame.strSM.
	 */
	static String[][] strTaskInf;
	static int list_select = 0;

	private static String[] STR_GAMEMENU_SYSTEM_MENU_ITEM = { "属性", "装备", "背包",
			"技能", "卡牌", "系统", };
	private static byte[] menu_gamemenu_system = new byte[3];
	static {
		// MENU_TYPE_H and the MENU_PARA_* indices used by initMenu are compile-time constants, so
		// they already hold their values here although they are declared further down.
		initMenu(menu_gamemenu_system, STR_GAMEMENU_SYSTEM_MENU_ITEM.length, GameUI.MENU_TYPE_H);
	}

	public static byte shopType = 0;
	private static boolean good_isBuy;
	public static boolean noEnoughMoney = false;
	private static String strnoEnoughMoney = "金币不足";
	private static int good_BuyCount = 1;
	public static boolean showSmallMap = false;
	private static final byte DIS_SMALL_MAP = 50;
	private static final byte DIS_HPMP_BAR = 2 * 15;
	private static byte counterSmallMap = DIS_SMALL_MAP;
	public static boolean showHPMPBar = true;
	private static byte[] counterHPMPBar = new byte[2];

	static int cameraStartRow = 0;
	static int cameraStartCol = 0;
	static int smStartRow = 0;
	static int smStartCol = 0;
	/**
	 * Side of the small-map window in map cells; showSmallMap starts the window a quarter of it,
	 * 10 cells, before the camera's cell.
	 */
	static final int SMALL_MAP_ROWS = 40;
	/**
	 * Column of each marker in the mapTuImg strip: showSmallMap clips to one marker cell and draws
	 * the strip shifted left by type marker widths, so only that column shows.
	 */
	private final static int SMALL_MAP_TYPE_HERO = 1;
	private final static int SMALL_MAP_TYPE_ENEMY_1 = 0;
	private final static int SMALL_MAP_TYPE_ENEMY_2 = 2;
	private final static int SMALL_MAP_TYPE_ENEMY_3 = 3;

	private final static int SMALL_MAP_TYPE_ENEMY_4 = 4;
	private final static int SMALL_MAP_TYPE_ENEMY_5 = 5;
	private final static int SMALL_MAP_TYPE_ENEMY_6 = 6;

	/**
	 * Size and half size of one marker cell in mapTuImg, used for the clip and the offset in
	 * showSmallMap.
	 */
	private static int SMALL_TU_WIDTH;
	private static int SMALL_TU_HIGHT;
	private static int SMALL_TU_HALF_WIDTH;
	private static int SMALL_TU_HALF_HIGHT;

	public static boolean showHPMPName = false;

	/**
	 * Selected save slot, 0 or 1; the record id passed to CGame is select_record + 1.
	 */
	private static int select_record;
	public static boolean showNoRecord = false;
	private static boolean showSaveResult = false;
	public static boolean showLoadError = false;
	private static boolean showSavePrompt = false;
	private static boolean showSaveError = false;
	private static boolean showCantSave = false;
	private static boolean showDoInGameGoodsMenu;
	private static String[] record_info;
	public static final String STR_ARMET = "头盔";
	public static final String STR_LORICAE = "盔甲";
	public static final String STR_WEAPON = "武器";
	public static final String STR_SHOE = "鞋子";
	public static final String STR_BUY = "购买";
	public static final String STR_SHORTCUT = "登录";
	public static final String STR_COMBIN = "合并";
	public static final String STR_ENCHASE = "镶嵌";
	public static final String STR_CANCEL = "取消";
	public static Image mapTuImg;
	public static Image dutiao;
	public static int mp_warn_timer;

	/**
	 * A menu array holds three bytes, current index, item count and type, at the MENU_PARA_*
	 * indices; the count is cast to byte.
	 */
	public static void initMenu(byte[] menu, int menuSize, int menuType) {
		menu[MENU_PARA_CUR_INDEX] = 0;
		menu[MENU_PARA_NUM_ITEMS] = (byte) menuSize;
		menu[MENU_PARA_TYPE] = (byte) menuType;
	}

	public static int getCurMenuIndex(byte[] menu) {
		return menu[MENU_PARA_CUR_INDEX];
	}

	public static void replaceMenu(byte[] menu) {
		menu[MENU_PARA_CUR_INDEX] = 0;
		// menuCurIndex follows only the tab menu, menu_gamemenu.
		if (menu == menu_gamemenu)
			menuCurIndex = 0;
	}

	/**
	 * Moves a menu cursor and reports the reaction. A horizontal menu moves back on 131076 and
	 * forward on 262152, a vertical one on 65537 and 524290, wrapping at both ends: with 6 items,
	 * back from 0 gives 5 and forward from 5 gives 0. Each test is a separate if, so a later match
	 * replaces the reaction from an earlier one.
	 */
	public static int doMenu(byte[] menu) {
		int reValue = REACTION_NONE;
		if ((menu[MENU_PARA_TYPE] == MENU_TYPE_H && Key
				.IsKeyPressed(131076))
				|| (menu[MENU_PARA_TYPE] == MENU_TYPE_V && Key
						.IsKeyPressed(65537))) {
			// The pre-decrement writes -1 into the array before the test, and the ternary then
			// replaces it with the last index.
			menu[MENU_PARA_CUR_INDEX] = --menu[MENU_PARA_CUR_INDEX] < 0 ? (byte) (menu[MENU_PARA_NUM_ITEMS] - 1)
					: menu[MENU_PARA_CUR_INDEX];
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_H)
				reValue = REACTION_LEFT;
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_V)
				reValue = REACTION_UP;
		}

		if ((menu[MENU_PARA_TYPE] == MENU_TYPE_H && Key
				.IsKeyPressed(262152))
				|| (menu[MENU_PARA_TYPE] == MENU_TYPE_V && Key
						.IsKeyPressed(524290))) {
			menu[MENU_PARA_CUR_INDEX] = ++menu[MENU_PARA_CUR_INDEX] > menu[MENU_PARA_NUM_ITEMS] - 1 ? (byte) 0
					: menu[MENU_PARA_CUR_INDEX];
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_H)
				reValue = REACTION_RIGHT;
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_V)
				reValue = REACTION_DOWN;
		}

		// Keys across the menu's axis only report a direction without moving the cursor;
		// do_gameMenu_mission reads up and down through doList while its horizontal tab menu only
		// reports them.
		if ((menu[MENU_PARA_TYPE] == MENU_TYPE_H && Key
				.IsKeyPressed(65537))
				|| (menu[MENU_PARA_TYPE] == MENU_TYPE_V && Key
						.IsKeyPressed(131076))) {
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_H)
				reValue = REACTION_UP;
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_V)
				reValue = REACTION_LEFT;
		}
		if ((menu[MENU_PARA_TYPE] == MENU_TYPE_H && Key
				.IsKeyPressed(524290))
				|| (menu[MENU_PARA_TYPE] == MENU_TYPE_V && Key
						.IsKeyPressed(262152))) {
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_H)
				reValue = REACTION_DOWN;
			if (menu[MENU_PARA_TYPE] == MENU_TYPE_V)
				reValue = REACTION_RIGHT;
		}

		// Confirm and cancel are checked last, so they replace any movement reaction from the same
		// call.
		if (Key.IsKeyPressed(20608)) {
			reValue = REACTION_OK;
		} else if (Key.IsKeyPressed(8192)
				|| Key.IsKeyPressed(32768)) {
			reValue = REACTION_CANCEL;
		}
		return reValue;
	}

	public static final byte MENU_TYPE_H = 0;
	public static final byte MENU_TYPE_V = 1;
	public static final byte MENU_PROPERTIES_LENGTH = 3;
	public static final byte MENU_PARA_CUR_INDEX = 0;
	public static final byte MENU_PARA_NUM_ITEMS = 1;
	public static final byte MENU_PARA_TYPE = 2;

	/**
	 * Drives the tab menu menu_gamemenu for the screens that show it. When the stored index
	 * differs from menuCurIndex it hides the current frame and pushes the tab's frame; cancel
	 * hides the frame. Returns true after either, false when nothing changed, which doSystemGoods
	 * and doSystemEquip use to handle their own input only when the tabs did not act. Key.InitKey
	 * follows every switch or cancel.
	 */
	public static boolean confirmMenuSystem() {
		boolean ok = true;
		int re_value = GameUI.doMenu(menu_gamemenu);
		byte menu_index = menu_gamemenu[MENU_PARA_CUR_INDEX];
		// Comparing the stored index with menuCurIndex, instead of doMenu's result, makes any
		// change of the index act, including one written into menu_gamemenu before this call.
		if (menu_index != menuCurIndex) {
			menuCurIndex = menu_index;
				menu_gamemenu[MENU_PARA_CUR_INDEX] = menu_index;
				// Every tab case hides the current frame before pushing its own, so tab frames
				// replace each other on the stack instead of piling up; MENU_EXIT only hides and
				// pushes nothing.
				switch (menu_index) {
			
				case MENU_PROPERTY:
					hideCurrent();
					setCurrent(FRAME_NAME_GAMEMENU_PROPERTY);
					break;
				case MENU_EQUIP:
					hideCurrent();
					setCurrent(FRAME_NAME_HERO_EQUIP);
					break;
				case MENU_GOODS:
					hideCurrent();
					setCurrent(FRAME_NAME_SYSTEM_GOODS);
					break;
				case MENU_SKILL:
					hideCurrent();
					setCurrent(FRAME_NAME_SYSTEM_EQUIP);
					break;
				case MENU_CARD:
					hideCurrent();
					setCurrent(FRAME_NAME_SYSTEM_SKILL);
					break;
				case MENU_EXIT:
					hideCurrent();
					break;
				}
				Key.InitKey();
		} else if ((re_value == REACTION_CANCEL)) {
			hideCurrent();
			Key.InitKey();
		}else {
			ok = false;
		}
		return ok;
	}

	/**
	 * Draws every menu entry with its text centred at the block's top; only the background frame
	 * differs, frame_pos_select for the current entry and frame_pos_no_select for the rest, and a
	 * negative frame position draws no frame.
	 */
	public static void drawMenu(Graphics g, byte[] menu,
			String[] str_item, short[][] blocks, int frame_pos_select,
			int frame_pos_no_select) {
		int menu_len = menu[MENU_PARA_NUM_ITEMS];
		int cur_index = menu[MENU_PARA_CUR_INDEX];
		for (int i = 0; i < menu_len; i++) {
			if (i == cur_index) {
				if (frame_pos_select >= 0)
					UIdata.drawPropFrame(g, frame_pos_select, blocks[i]);
				drawStringIn(g, str_item[i], blocks[i], Graphics.TOP
						| Graphics.HCENTER);
			} else {
				if (frame_pos_no_select >= 0)
					UIdata.drawPropFrame(g, frame_pos_no_select, blocks[i]);
				drawStringIn(g, str_item[i], blocks[i], Graphics.TOP
						| Graphics.HCENTER);
			}
		}
	}

	/**
	 * Touch handler for a menu: a tap on another entry only moves the cursor, while a tap on the
	 * current entry ORs 0x4080 into Key.m_fastCurrentKey for the key checks that follow, so
	 * confirming by touch takes two taps.
	 */
	public static void doPointActionMenu(int x, int y, byte[] menu,
			short[][] blocks) {
		int cur_index = menu[MENU_PARA_CUR_INDEX];
		for (int i = 0; i < blocks.length; i++) {
			if (Tools.isPointInRect_XYWH(x, y, blocks[i])) {
				if (cur_index == i) {
					Key.m_fastCurrentKey |= 0x4080;
				} else {
					menu[MENU_PARA_CUR_INDEX] = (byte) i;
				}
			}
		}
	}

	/**
	 * Opens a prompt box: stores the texts, resets its size to 0 so doPromptLogic grows it again,
	 * clears the result and the scroll offset, and sets the target size by type.
	 */
	public static void initPromptBox(String str, String lbs, String rbs, int type) {
		prompt_string = str;
		prompt_string_left = lbs;
		prompt_string_right = rbs;
		if (lbs == "") {
			prompt_string_left = null;
		}
		if (rbs == "") {
			prompt_string_right = null;
		}
		prompt_box_cur_width = 0;
		prompt_box_cur_height = 0;
		prompt_box_result = PROMPT_RESULT_NONE;
		is_show_prompt_box = true;
		prompt_string_counter = 0;
		prompt_type = type;
		// Target size by type; a WARN box is 450 wide and four text lines of SF_HEIGHT + 2 plus 3
		// high, 67 for a font height of 14. A type without a case keeps the previous target size.
		switch (type) {
		case PROMPT_TYPE_WARN:
			prompt_box_dst_width = 450;
			prompt_box_dst_height = (dConfig.SF_HEIGHT + 2) * 4 + 3;
			break;
		case PROMPT_TYPE_DESCRIPTION:
		case PROMPT_TYPE_COLOR_FONT:
			prompt_box_dst_width = 450;
			prompt_box_dst_height = 145;
			break;
		case PROMPT_TYPE_CHARGE:
			prompt_box_dst_width = 478;
			prompt_box_dst_height = 318;
			break;
		}
		// Left label area: x is the box's left edge, (480 - 450) >> 1 = 15 for a 450-wide box; y
		// is the box's bottom edge, (height + 320) >> 1, less one text line; the width is four
		// character widths.
		promptLB = new short[] { (short) (480 - prompt_box_dst_width >> 1),
				(short) ((prompt_box_dst_height + 320 >> 1) - dConfig.SF_HEIGHT),
				(short) (dConfig.SF_WIDTH << 2), 320 };
		// Right label area: x is the box's right edge, (450 + 480) >> 1 = 465 for a 450-wide box,
		// less four character widths.
		promptRB = new short[] { (short) ((prompt_box_dst_width + 480 >> 1) - (dConfig.SF_WIDTH << 2)),
				(short) ((prompt_box_dst_height + 320 >> 1) - dConfig.SF_HEIGHT),
				(short) (dConfig.SF_WIDTH << 2), 320 };
	}

	/**
	 * Draws the prompt box centred at its current animated size: a fill inset by 3 pixels and
	 * three outlines from outer to inner. Text and labels appear only after the box has reached
	 * its target size.
	 */
	public static void showPromptBox(Graphics g) {
		int x = (480 - prompt_box_cur_width) / 2;
		int y = (320 - prompt_box_cur_height) / 2;
		Tools.fillRect(g, x + 3, y + 3, prompt_box_cur_width - 4, prompt_box_cur_height - 4, COLOR_PROMPT_BG);
		drawBlock(g, x, y, prompt_box_cur_width, prompt_box_cur_height, COLOR_PROMPT_EAGE_OUT);
		drawBlock(g, x + 1, y + 1, prompt_box_cur_width - 2, prompt_box_cur_height - 2, COLOR_PROMPT_EAGE_MID);
		drawBlock(g, x + 2, y + 2, prompt_box_cur_width - 4, prompt_box_cur_height - 4, COLOR_PROMPT_EAGE_IN);
		if (prompt_box_cur_width >= prompt_box_dst_width && prompt_box_cur_height >= prompt_box_dst_height) {
			g.setColor(COLOR_PROMPT_FONT);
			if (prompt_string != null) {
				int y_adjust = 0;
				// A CHARGE box starts its text 25 pixels lower and shortens the text area by the
				// same amount; the area ends 22 pixels above the box bottom to leave room for the
				// labels.
				if (prompt_type == PROMPT_TYPE_CHARGE) {
					y_adjust += 25;
				}
				int showJianTouDis = 5;
				if (prompt_type == PROMPT_TYPE_COLOR_FONT) {
					prompt_string_len = Tools.drawScrollString__(g, prompt_string, prompt_string_counter, x + 3,
							y + y_adjust + showJianTouDis, prompt_box_cur_width - 8,
							prompt_box_cur_height - 22 - y_adjust, Graphics.TOP | Graphics.LEFT);
				} else {
					prompt_string_len = Tools.drawScrollString(g, prompt_string, prompt_string_counter, x + 3,
							y + y_adjust + showJianTouDis, prompt_box_cur_width - 8,
							prompt_box_cur_height - 22 - y_adjust, Graphics.TOP | Graphics.HCENTER, 0x6A3900, 0xFFFFFF);
				}
			}
			// Labels are drawn only when non-null, and doPromptLogic accepts the left soft key and
			// confirm only with a left label, the right soft key only with a right label.
			if (prompt_string_left != null) {
				Tools.drawArtFont(g, prompt_string_left, x + 4, prompt_box_cur_height + y - 2,
						Graphics.BOTTOM | Graphics.LEFT, 0xFFFFFF, 0);
			}
			if (prompt_string_right != null) {
				Tools.drawArtFont(g, prompt_string_right, prompt_box_cur_width + x - 4, prompt_box_cur_height + y - 2,
						Graphics.BOTTOM | Graphics.RIGHT, 0xFFFFFF, 0);
			}
		}
	}

	/**
	 * Called each tick while a prompt is open. Until the box reaches its target size it grows by
	 * PROMPT_SHOW_SPEED per call and discards input; a 450 by 67 WARN box needs 9 calls. After
	 * that, one key per call closes the box with a result or scrolls the text.
	 */
	public static void doPromptLogic() {
		if (prompt_box_cur_width >= prompt_box_dst_width && prompt_box_cur_height >= prompt_box_dst_height) {
			if (Key.IsKeyPressed(4096) && prompt_string_left != null) {
				prompt_box_result = PROMPT_RESULT_SOFT_LEFT;
				is_show_prompt_box = false;
				Key.InitKey();
			} else if (Key.IsKeyPressed(8192) && prompt_string_right != null) {
				prompt_box_result = PROMPT_RESULT_SOFT_RIGHT;
				is_show_prompt_box = false;
				Key.InitKey();
			} else if ((Key.IsKeyPressed(128) || Key.IsKeyPressed(16512)) && prompt_string_left != null) {
				// The confirm masks close the box with PROMPT_RESULT_OK except on a CHARGE box,
				// which closes only through the soft keys.
				if (prompt_type != PROMPT_TYPE_CHARGE) {
					prompt_box_result = PROMPT_RESULT_OK;
					is_show_prompt_box = false;
					Key.InitKey();
				}
			} else if (Key.IsKeyPressed(65537)) {
				// Scrolling up needs text at least as tall as the area and stops at offset 0.
				if (prompt_string_len >= prompt_box_cur_height - 22) {
					prompt_string_counter += dConfig.SF_HEIGHT + 2;
					if (prompt_string_counter > 0) {
						prompt_string_counter = 0;
					}
				}
			} else if (Key.IsKeyPressed(524290) && prompt_string_len >= prompt_box_cur_height - 22
					&& Math.abs(prompt_string_counter) + (prompt_box_cur_height - 22) < prompt_string_len) {
				// Scrolling down stops once the offset plus the area covers the text: with an area
				// of 123, text 200 high and steps of 16, the offset goes 0, -16 and so on and
				// stops at -80, since 80 + 123 is no longer below 200.
				prompt_string_counter -= dConfig.SF_HEIGHT + 2;
			}
		} else {
			prompt_box_cur_width += PROMPT_SHOW_SPEED;
			if (prompt_box_cur_width > prompt_box_dst_width) {
				prompt_box_cur_width = prompt_box_dst_width;
			}
			prompt_box_cur_height += PROMPT_SHOW_SPEED;
			if (prompt_box_cur_height > prompt_box_dst_height) {
				prompt_box_cur_height = prompt_box_dst_height;
			}
			Key.InitKey();
		}
	}

	/**
	 * Sets the pop-up screen's target size and collapses it to 0 so logicPopScreen can grow it.
	 */
	public static void initPopScreen(int w, int h) {
		pop_screen_dst_w = w;
		pop_screen_dst_h = h;
		ctrl_pop_screen_x = 0;
		ctrl_pop_screen_y = 0;
		ctrl_pop_screen_w = 0;
		ctrl_pop_screen_h = 0;
	}

	// Grows the pop-up screen one step; false once it has reached its size
	public static boolean logicPopScreen() {
		if (ctrl_pop_screen_w >= pop_screen_dst_w && ctrl_pop_screen_h >= pop_screen_dst_h) {
			return false;
		}
		// Grows 60 pixels a step in each direction: a 300 by 200 target takes 5 steps, the height
		// clamping at 200 on the fourth, and the sixth call returns false.
		ctrl_pop_screen_w += 60;
		ctrl_pop_screen_h += 60;
		if (ctrl_pop_screen_w > pop_screen_dst_w) {
			ctrl_pop_screen_w = pop_screen_dst_w;
		}
		if (ctrl_pop_screen_h > pop_screen_dst_h) {
			ctrl_pop_screen_h = pop_screen_dst_h;
		}
		ctrl_pop_screen_x = (480 - ctrl_pop_screen_w) / 2;
		ctrl_pop_screen_y = (320 - ctrl_pop_screen_h) / 2;
		return true;
	}

	/**
	 * True once both sides equal the target, which logicPopScreen's clamping reaches exactly.
	 */
	public static boolean isPopScreenMost() {
		return ctrl_pop_screen_w == pop_screen_dst_w && ctrl_pop_screen_h == pop_screen_dst_h;
	}

	public static void loadUIResource(int id) {
	}

	static String[] GGP_STR_COMBIN_NO_SHORTCUT_POPMENU = new String[] { "使用", "合并",
			"详细", "丢弃", };

	static String[] GGP_STR_CANT_USE_POPMENU = new String[] { "详细", "丢弃", };

	static boolean showCantDropNull;
	static boolean showCantSetShortcutNull;
	static boolean showCantSetShortcutForThisGoods;
	static boolean showShouldNotUseHere;
	static boolean showGoodPro;
	static boolean showGoodDrop = false; 
	public static final String STR_DROP = "丢弃";
	public static final String STR_DETAIL = "详细";
	static boolean showGoodShutcut = false; 
	static int curGoodsSelectShutcut = 0; 
	public static boolean setShortcut = false;
	public static boolean save_open = false;

	private static byte curShopId;
	static public void setShopId(byte shopId) {
		GameUI.curShopId = shopId;
	}
	public static byte curShopId() {
		return GameUI.curShopId;
	}

	private static short[] tempBlock;

	public static Image[] ImgTuJianNotGet = new Image[9];

	public static int getCurrentFrame() {
		return curFrame;
	}

	/**
	 * Touch handler of the hero-equip screen. Soft-label taps become their key bits; otherwise,
	 * with an item list open, rows in blocks 2 to 5 of form 12 move the cursor or, on the current
	 * row, send 0x1000, and the two arrow areas send 0x10001 and 0x80002, the masks doList reads
	 * for up and down; with the slot list, rows in blocks 9 to 12 of form 16 act the same way and
	 * the tab menu is then checked.
	 */
	public static void doEquip(int x, int y) {
		int key = getSureOrCannelKey(x, y);
		if (key == -1) {
			if (isShowTypeList) {
				for (int i = 2; i <= 5; i++) {
					tempBlock = UIdata.getBlock(12, i);
					if (Tools.isPointInRect_XYWH(x, y, tempBlock)) {
						if (curList.cursorIndex() == i - 2) {
							Key.m_fastCurrentKey |= 0x1000;
						} else {
							curList.setCursorIndex((byte) (i - 2));
						}
					}
				}
				if (Tools.isPointInRect_XYWH(x, y, new short[] { 196, 144, 17, 31 })) {
					Key.m_fastCurrentKey |= 0x10001;
					return;
				}
				if (Tools.isPointInRect_XYWH(x, y, new short[] { 197, 207, 15, 29 })) {
					Key.m_fastCurrentKey |= 0x80002;
				}
				return;
			}
			for (int i = 9; i <= 12; i++) {
				tempBlock = UIdata.getBlock(16, i);
				if (Tools.isPointInRect_XYWH(x, y, tempBlock)) {
					if (curList.cursorIndex() == i - 9) {
						Key.m_fastCurrentKey |= 0x1000;
					} else {
						curList.setCursorIndex((byte) (i - 9));
					}
				}
			}
			confirmMenuSystem();
			return;
		}
		Key.m_fastCurrentKey |= key;
	}

	/**
	 * Maps a tap to 4096 in the left soft area, 8192 in the right one, or -1 elsewhere; 8192 is
	 * the mask the screens here check to go back.
	 */
	public static int getSureOrCannelKey(int x, int y) {
		if (Tools.isPointInRect_XYWH(x, y, GameUI.gameUILB)) {
			return 4096;
		} else if (Tools.isPointInRect_XYWH(x, y, GameUI.gameUIRB)) {
			return 8192;
		} else {
			return -1;
		}
	}

	/**
	 * Touch handler while a prompt is open. A tap in the box above its label row sends 0x10001 in
	 * the upper half of the screen and 0x80002 in the lower half, the masks doPromptLogic scrolls
	 * on; a y of exactly 160 sends neither. Taps on the label areas send 0x1000 and 0x2000.
	 */
	public static void doPointInPromptBox(int x, int y) {
		short[] promptBoxRect = new short[] {
				(short) (480 - GameUI.prompt_box_dst_width >> 1),
				(short) (320 - GameUI.prompt_box_dst_height >> 1),
				(short) (GameUI.prompt_box_dst_width),
				(short) (GameUI.prompt_box_dst_height - dConfig.SF_HEIGHT) };

		if (Tools.isPointInRect_XYWH(x, y, promptBoxRect)) {
			if (y < 160) {
				Key.m_fastCurrentKey |= 0x10001;
			} else if (y > 160) {
					Key.m_fastCurrentKey |= 0x80002;
			}
		}

		if (Tools.isPointInRect_XYWH(x, y, GameUI.promptLB)) {
			Key.m_fastCurrentKey |= 0x1000;
		} else if (Tools.isPointInRect_XYWH(x, y, GameUI.promptRB)) {
			Key.m_fastCurrentKey |= 0x2000;
		}
				
			}
	
	private static final int POS_RUN_UI_smallMap = 196609;

	/**
	 * Two-character label areas at the bottom corners of block. With block {10, 20, 200, 100},
	 * SF_WIDTH 12 and SF_HEIGHT 14 it returns {10, 106, 24, 14} and {186, 106, 24, 14}.
	 */
	public static short[][] getLB_RB(short[] block) {
		int charNum = 2;
		int charW = dConfig.SF_WIDTH;
		int charH = dConfig.SF_HEIGHT;
		short[] lb = { block[0],
				(short) (block[1] + block[3] - charH),
				(short) (charW * charNum), (short) charH };
		short[] rb = {
				(short) (block[0]
						+ block[2] - charW * charNum),
						(short) (block[1] + block[3] - charH),
				(short) (charW * charNum), (short) charH };
		return new short[][] { lb, rb };
	}

	/**
	 * Moves the cursor up one item. Off window row 0 it only lowers the row; on row 0 it lowers
	 * the window offset; at offset 0 it goes to the last item of the previous page, from index 5
	 * to page 0, offset 4, index 4. From the first item it wraps to the last: with 12 items at 5
	 * per page it sets page 1, offset 2 and row 4, index 11.
	 */
	public static void doListUp(byte[] listPro) {
		if (listPro[LIST_PARA_SCREEN_INDEX] < 1) {
			if (listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] < 1) {
				listPro[LIST_PARA_PAGE_INDEX]--;
				if (listPro[LIST_PARA_PAGE_INDEX] < 0) {
					// A single page wraps by putting the cursor on the last row of that page with
					// offset 0.
					if(listPro[LIST_PARA_NUM_PAGES] == 1 ){
						listPro[LIST_PARA_PAGE_INDEX] = (byte) (listPro[LIST_PARA_NUM_PAGES] - 1);
						listPro[LIST_PARA_SCREEN_INDEX] = (byte) (getItemsOfCurPage(listPro) - 1);
						listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
					} else {
						listPro[LIST_PARA_PAGE_INDEX] = (byte) (listPro[LIST_PARA_NUM_PAGES]-2);
						listPro[LIST_PARA_SCREEN_INDEX] = (byte) (getItemsOfCurPage(listPro) - 1);
						listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE];
					}
				} else {
					listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = (byte) (getItemsOfCurPage(listPro) - 1);
				}
			} else {
				listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN]--;
			}
		} else {
			listPro[LIST_PARA_SCREEN_INDEX]--;
		}

		return;
	}
	/**
	 * Moves the cursor down one item, wrapping to the first after the last. With 12 items at 5 per
	 * page the row climbs to 4 (index 4), then the window offset rises to 4 (index 8), the next
	 * step moves to page 1 at offset 0 (index 9), the offset climbs again to index 11, and the
	 * step after that returns to index 0. On a single page only the row moves.
	 */
	public static void doListDown(byte[] listPro) {
		if (listPro[LIST_PARA_SCREEN_INDEX] > (getItemsOfCurPage(listPro) - 2)) {

			if (listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] > (getItemsOfCurPage(listPro) - 2)) {
				listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
				listPro[LIST_PARA_PAGE_INDEX]++;
				if(getListCurrentIndex(listPro) >= getListTotalItemNum(listPro)){
					listPro[LIST_PARA_SCREEN_INDEX] = 0;
					listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
					listPro[LIST_PARA_PAGE_INDEX] = 0;
				}
			} else {
				if(listPro[LIST_PARA_NUM_PAGES] != 1 && getListCurrentIndex(listPro) < getListTotalItemNum(listPro) - 1){
					listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN]++;
				} else {
					listPro[LIST_PARA_SCREEN_INDEX] = 0;
					listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
					listPro[LIST_PARA_PAGE_INDEX] = 0;
				}
			}
		} else {
			if(getListCurrentIndex(listPro) >= getListTotalItemNum(listPro) - 1){
				listPro[LIST_PARA_SCREEN_INDEX] = 0;
				listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] = 0;
				listPro[LIST_PARA_PAGE_INDEX] = 0;
			} else {
				listPro[LIST_PARA_SCREEN_INDEX]++;
			}
		}
	}

	/**
	 * Items on the current page: the last-page count on the last page, the per-page count
	 * elsewhere, 0 for an empty list.
	 */
	public static byte getItemsOfCurPage(byte[] listPro) {
		tiaotaio.luolikuaipaoStand();
		return listPro[LIST_PARA_NUM_PAGES] == 0 ? (byte) 0
				: listPro[LIST_PARA_PAGE_INDEX] == listPro[LIST_PARA_NUM_PAGES] - 1 ? listPro[LIST_PARA_NUM_ITEMS_LAST_PAGE]
						: listPro[LIST_PARA_NUM_ITEMS];
	}

	/**
	 * Flat index of the cursor, page * per page + window offset + row, cast to byte, so it wraps
	 * above 127.
	 */
	public static byte getListCurrentIndex(byte[] listPro) {
		return (byte) (listPro[LIST_PARA_PAGE_INDEX] * listPro[LIST_PARA_NUM_ITEMS]
				+ listPro[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN] + listPro[LIST_PARA_SCREEN_INDEX]);
	}

	/**
	 * Flat index of the first visible row, page * per page + window offset; show_gameMenu_mission
	 * adds the row number to it for each drawn row.
	 */
	public static byte getListCurrentScreenIndex(byte[] list) {
		return (byte) (list[LIST_PARA_PAGE_INDEX] * list[LIST_PARA_NUM_ITEMS]
				+ list[LIST_PARA_INDEX_OF_CURPAGE_IN_SCREEN]);
	}
	
	/**
	 * Splits index into page and row and leaves the window offset as it is, so getListCurrentIndex
	 * gives back index only while the offset is 0; 7 at 5 per page gives page 1, row 2.
	 */
	public static void setListIndex(byte[] list, int index){
		list[LIST_PARA_PAGE_INDEX] = (byte)(index/list[LIST_PARA_NUM_ITEMS]);
		list[LIST_PARA_SCREEN_INDEX] = (byte)(index%list[LIST_PARA_NUM_ITEMS]);
	}
	
	public static int ui_timer;

	private static final int FRAME_POS_startMainMenu = (5 << 16);
	private static final int FRAME_POS_startMainMenu_help = 0;
	private static final int FRAME_POS_startMainMenu_about = 0;
	private static final int FRAME_POS_GAMEMENU_SHORTCUT = 68608;
	/**
	 * Tab index that confirmMenuSystem last acted on; replaceMenu zeroes it together with
	 * menu_gamemenu.
	 */
	public static byte menuCurIndex = 0;

	public static final int FRAME_POS_SMALLMAP = 131328;

	public static final String[] STR_GAMEMENU_MENU_ITEM = { "属性", "装备", "背包",
			"物品", "技能", "系统", };
	public static byte[] menu_gamemenu = new byte[MENU_PROPERTIES_LENGTH];
	static {
		initMenu(menu_gamemenu, STR_GAMEMENU_MENU_ITEM.length, MENU_TYPE_H);
		prompt_type = PROMPT_TYPE_WARN;
	}

	/**
	 * Draws the block outline in the current cursor colour, then steps the colour by 0x4f4f toward
	 * the destination. Going down from 0xffffff it takes 0xffb0b0, 0xff6161 and 0xff1212 before
	 * clamping at 0xff0000 and turning back; going up it takes 0xff4f4f, 0xff9e9e and 0xffeded
	 * before clamping at 0xffffff.
	 */
	public static final void drawAnimCursor(Graphics g, short[] block) {
		drawBlock(g, block, cursor_cur_color);
		if (cursor_dest_color == 0xff0000) {
			cursor_cur_color -= 0x4f4f;
			if (cursor_cur_color <= 0xff0000) {
				cursor_cur_color = 0xff0000;
				cursor_dest_color = 0xffffff;
			}
		} else {
			cursor_cur_color += 0x4f4f;
			if (cursor_cur_color >= 0xffffff) {
				cursor_cur_color = 0xffffff;
				cursor_dest_color = 0xff0000;
			}
		}
	}

	/**
	 * Draws the hero held in curHero, so setCurrentHero must have run first; both block overloads
	 * use action 0 and the shared heroAnimASC state.
	 */
	public static void showRole(Graphics g, short[] block) {
		showRole(g, block, curHero.baseInfo[XObject.INFO_OBJ_ANIMATION_ID],
				(short) 0, heroAnimASC, curHero.suitInfo);
	}

	public static void showRoleRunDown1(Graphics g, short[] block) {
		showRole(g, block, curHero.baseInfo[XObject.INFO_OBJ_ANIMATION_ID],
				(short) 0, heroAnimASC, curHero.suitInfo);
	}

	/**
	 * Advances the sequence in anim_asc and draws its frame anchored at the block's horizontal
	 * centre, 8 pixels above its bottom.
	 */
	public static void showRole(Graphics g, short[] block, short anim_id,
			short action_id, short[] anim_asc, short[] suitInfo) {
		Animation anim = CGame.animations[anim_id];
		anim.updateActionSquenceController(action_id, anim_asc);
		anim.drawFrame(g, action_id, anim_asc[0], block[0] + (block[2] >> 1),
				block[1] + block[3] - 8, false, suitInfo);
	}

	public static final void drawBackground(Graphics g) {
		CGame.drawMap(g);
		g.setColor(0x090508);
		g.fillRect(154, 58, 172, 204);
	}

	/**
	 * Like fillBlock and drawBlock below, restores the previous colour after drawing.
	 */
	public static final void drawLine(Graphics g, int x0, int y0, int x1,
			int y1, int color) {
		int old_color = g.getColor();
		g.setColor(color);
		g.drawLine(x0, y0, x1, y1);
		g.setColor(old_color);
	}

	public static final void fillBlock(Graphics g, short[] block, int color) {
		fillBlock(g, block[0], block[1], block[2], block[3], color);
	}

	/**
	 * Fills w + 1 by h + 1 pixels, the same area that drawRect(x, y, w, h) outlines in MIDP.
	 */
	public static final void fillBlock(Graphics g, int x, int y, int w, int h,
			int color) {
		int old_color = g.getColor();
		g.setColor(color);
		g.fillRect(x, y, w + 1, h + 1);
		g.setColor(old_color);
	}

	public static final void drawBlock(Graphics g, short[] block, int color) {
		drawBlock(g, block[0], block[1], block[2], block[3], color);
	}

	public static final void drawBlock(Graphics g, int x, int y, int w, int h,
			int color) {
		int old_color = g.getColor();
		g.setColor(color);
		g.drawRect(x, y, w, h);
		g.setColor(old_color);
	}

	public static final void drawBorderBlock(Graphics g, short[] block,
			int bgColor, int fgColor) {
		drawBorderBlcok(g, block[0], block[1], block[2], block[3], bgColor,
				fgColor, 1);
	}

	/**
	 * Fills the area, then outlines it border pixels outside. With x 10, w 20 and border 1 the
	 * fill spans columns 10 to 30 and the outline runs on columns 9 and 30.
	 */
	public static final void drawBorderBlcok(Graphics g, int x, int y, int w,
			int h, int bgColor, int fgColor, int border) {
		fillBlock(g, x, y, w, h, bgColor);
		drawBlock(g, x - border, y - border, w + (border << 1) - 1, h
				+ (border << 1) - 1, fgColor);
	}

	/**
	 * Type 0 draws the top and left edges in 0xFFFFFF and the right and bottom edges in 0x142013;
	 * type 1 swaps the two colours; other types draw nothing. The colour is left changed.
	 */
	public static final void drawShadowBlock(Graphics g, short[] tempBlock,
			int type) {
		if (type == 0) {
			g.setColor(0xFFFFFF);
			g.drawLine(tempBlock[0], tempBlock[1], tempBlock[0], tempBlock[1]
					+ tempBlock[3]);
			g.drawLine(tempBlock[0], tempBlock[1], tempBlock[0] + tempBlock[2],
					tempBlock[1]);

			g.setColor(0x142013);
			g.drawLine(tempBlock[0] + tempBlock[2], tempBlock[1],
					tempBlock[0] + tempBlock[2], tempBlock[1] + tempBlock[3]);
			g.drawLine(tempBlock[0], tempBlock[1] + tempBlock[3], tempBlock[0]
					+ tempBlock[2], tempBlock[1] + tempBlock[3]);
		} else if (type == 1) {
			g.setColor(0x142013);
			g.drawLine(tempBlock[0], tempBlock[1], tempBlock[0], tempBlock[1]
					+ tempBlock[3]);
			g.drawLine(tempBlock[0], tempBlock[1], tempBlock[0] + tempBlock[2],
					tempBlock[1]);

			g.setColor(0xFFFFFF);
			g.drawLine(tempBlock[0] + tempBlock[2], tempBlock[1],
					tempBlock[0] + tempBlock[2], tempBlock[1] + tempBlock[3]);
			g.drawLine(tempBlock[0], tempBlock[1] + tempBlock[3], tempBlock[0]
					+ tempBlock[2], tempBlock[1] + tempBlock[3]);
		}
	}

	/**
	 * Here block is an int[] whose x, y and width sit at indices 1, 2 and 3. The head is centred
	 * on the first line; the info text is laid out character by character, the first line indented
	 * two character widths, each line wrapped before it would pass 4 pixels inside the right edge.
	 * Widths come from dConfig.F_SMALL_DEFAULT, not from g's font. Returns 1 for the head plus 1
	 * per wrap.
	 */
	public static final int drawStringInRect(Graphics g, String head,
			String info, int[] block) {
		int curLine = 0;
		if (head != null) {
			g.setColor(0xFFFFFF);
			g.drawString(head, block[1] + (block[3] >> 1), block[2] + 2,
					Graphics.TOP | Graphics.HCENTER);
			curLine++;
		}
		g.setColor(0xFFFFFF);
		int x = block[1] + 4 + (dConfig.SF_WIDTH << 1);
		int y = block[2] + 4 + (head == null ? 0 : dConfig.SF_HEIGHT);
		for (int i = 0; i < info.length(); i++) {
			int cw = dConfig.F_SMALL_DEFAULT.charWidth(info.charAt(i));
			if (x + cw > block[1] + block[3] - 4) {
				y += dConfig.SF_HEIGHT;
				x = block[1] + 4;
				curLine++;
			}
			g.drawChar(info.charAt(i), x, y, Graphics.TOP | Graphics.LEFT);
			x += cw;
		}
		return curLine;
	}
	private static final void init_startMainMenu() {

	}

	private static final void do_startMainMenu() {

	}

	private static final void show_startMainMenu(Graphics g) {

	}

	private static final void init_startMainMenu_help() {

	}

	private static final void do_startMainMenu_help() {
	}

	private static final void show_startMainMenu_help(Graphics g) {

	}

	private static final void init_startMainMenu_about() {
	}

	private static final void do_startMainMenu_about() {

	}

	private static final void show_startMainMenu_about(Graphics g) {

	}

	/**
	 * Caches the hero stat strings once on opening; show_gameMenu_property reads only that cache,
	 * apart from money, which it reads live on each draw.
	 */
	private static final void init_gameMenu_property() {
		update_gameMenu_property();
	}

	/**
	 * The back mask hides this frame; doFrame then also runs confirmMenuSystem for the tabs.
	 */
	private static final void do_gameMenu_property() {
		if (Key.IsKeyPressed(8192)) {
			hideCurrent();

			Key.InitKey();
			return;
		}
	}

	/**
	 * Blocks 3 to 11 of form 0xf show, in order, the LEVEL, HP, MP, ATTACK, DEFENCE, BASH, EXP,
	 * SPEED and RANGE slots of str_hero_property; block 12 shows money.
	 */
	private static final void show_gameMenu_property(Graphics g) {
		CGame.drawMap(g);
		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 0xf, 1, -1);
		showRole(g, UIdata.getBlock(0xf, 2));
		for (int i = 3; i <= 11; i++) {
			tempBlock = UIdata.getBlock(0xf, i);
			String value = null;
			switch (i) 
			{
				case 3:
					value = str_hero_property[HERO_PRO_LEVEL];
					break;
				case 4:
					value = str_hero_property[HERO_PRO_HP];
					break;
				case 5:
					value = str_hero_property[HERO_PRO_MP];
					break;
				case 6:
					value = str_hero_property[HERO_PRO_ATTACK];
					break;
				case 7:
					value = str_hero_property[HERO_PRO_DEFENCE];
					break;
				case 8:
					value = str_hero_property[HERO_PRO_BASH];
					break;
				case 9:
					value = str_hero_property[HERO_PRO_EXP];
					break;
				case 10:
					value = str_hero_property[HERO_PRO_SPEED];
					break;
				case 11:
					value = str_hero_property[HERO_PRO_RANGE];
					break;
			}
			
			UIdata.drawImageNumber(g, value, tempBlock, 1);
		}
		tempBlock = UIdata.getBlock(0xf, 12);
		UIdata.drawImageNumber(g, new StringBuilder().append(
				CGame.curHero.property[XObject.PRO_OBJ_MONEY]).toString(),
				tempBlock, 1);
	}
	
	
	/**
	 * Opens the hero-equip screen on the slot list, curList content 0, with zeroed stat
	 * differences and fresh stat strings.
	 */
	private static final void initSystemHeroEquip() {
		initWeapDifference();
		isShowTypeList = false;
		isLevelNotEnough = false;
		update_gameMenu_property();				
		
		curList.setCurrent(0, true);
	}

	private static final void exitSystemHeroEquip() {

	}

	/**
	 * Sets curHero before updateHeroProInfo, which reads it.
	 */
	private static void update_gameMenu_property() {
		setCurrentHero(CGame.curHero);
		updateHeroProInfo();
	}

	/**
	 * Three states checked in order: the level warning waits for the back key; the item list for
	 * one slot confirms to put the item on or closes on its null row; the slot list opens an item
	 * list on confirm or hides the frame on back. While a list is shown, the stat differences
	 * follow the row under the cursor every tick.
	 */
	private static final void doSystemHeroEquip() {
		if (isLevelNotEnough) {
			if (Key.IsKeyPressed(8192)) {
				isLevelNotEnough = false;
				Key.InitKey();
			}
		} else if (isShowTypeList) {
			curList.navigate();
			if(curList.curItem() != null){
				weaponDifference = CGame.curHero.getEquipAddInfo(curList.curItem());
				goodOrBadInfo = CGame.curHero.getEquipDifInfo(curList.curItem());
			}else{
				initWeapDifference();
			}
			if (Key.IsKeyPressed(20608)) {
				initWeapDifference();
				if(curList.curItem() != null){
					// A refused put-on shows the level warning and keeps the item list open.
					boolean putOn = CGame.curHero.putOnEquip(curList.curItem());
					if (putOn) {
						updateHeroProInfo();
						curList.setCurrent(0, false);
						isShowTypeList = false;
					}else {
						isLevelNotEnough = true;
					}
				}else{
					curList.setCurrent(0, false);
					initWeapDifference();
					isShowTypeList = false;
				}
			}
			if (Key.IsKeyPressed(8192)) {
				curList.setCurrent(0, false);
				initWeapDifference();
				isShowTypeList = false;
				Key.InitKey();
			}
		} else {
			curList.navigate();
			if(curList.curItem() != null){
				weaponDifference = CGame.curHero.getEquipAddInfo(curList.curItem());
				goodOrBadInfo = CGame.curHero.getEquipDifInfo(curList.curItem());
			}else{
				initWeapDifference();
			}
			if (Key.IsKeyPressed(20608)) {
				// Slot rows 0, 1, 2 and 3 open curList contents 1, 2, 4 and 3; any other row falls
				// back to 2.
				byte listType = 2;
				switch (curList.cursorIndex()) {
				case 0:
					listType = 1;
					break;
				case 1:
					listType = 2;
					break;
				case 2:
					listType = 4;
					break;
				case 3:
					listType = 3;
					break;
				}
				curList.setCurrent(listType, true);
				isShowTypeList = true;
			}else if (Key.IsKeyPressed(8192)) {
				hideCurrent();
				Key.InitKey();
			}
		}
	}
	/**
	 * Zeroes both difference arrays, indexing goodOrBadInfo with weaponDifference's length, so
	 * both need the same length.
	 */
	private static void initWeapDifference()
	{
		for (int i = 0; i < weaponDifference.length; i++) {
			weaponDifference[i] = 0;
			goodOrBadInfo[i] = 0;
		}
	}
	private static final String strNoEquip = "未装备";
	private static final String strLevelNotEnough = "等级不够,无法装备";
	
	/**
	 * Draws the hero, level, money and stat differences, then either the item list of one slot or
	 * the slot list, with the level warning drawn in place of the slot list when set.
	 */
	private static final void drawSystemHeroEquip(Graphics g) {
		CGame.drawMap(g);
		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 16, 1, -1);
		showRole(g, UIdata.getBlock(0x10, 13));
		tempBlock = UIdata.getBlock(0x10, 14);
		UIdata.drawImageNumber(g, str_hero_property[HERO_PRO_LEVEL],
				tempBlock, 1);
		tempBlock = UIdata.getBlock(0x10, 8);
		UIdata.drawImageNumber(g, new StringBuilder().append(
				CGame.curHero.property[XObject.PRO_OBJ_MONEY]).toString(),
				tempBlock, 1);
		for (int i = 2; i <= 7; i++) {
			tempBlock = UIdata.getBlock(0x10, i);
			String value = null;
			byte diffIndex = -1;
			switch (i) {
			case 2:
				value = "";
				diffIndex = 2;
				break;
			case 3:
				value = "";
				diffIndex = 4;
				break;
			case 4:
				value = "";
				diffIndex = 5;
				break;
			case 5:
				value = "";
				diffIndex = 6;
				break;
			case 6:
				value = "";
				diffIndex = 9;
				break;
			case 7:
				value = "";
				diffIndex = 0;
				break;
			}
			// Rows 2 to 7 of form 16 show difference entries 2, 4, 5, 6, 9 and 0 as "+7", "-5" or
			// "+0"; the flag picks style 3 when above 0, 1 when below and 2 at 0.
			if (diffIndex != -1) {
				if (weaponDifference[diffIndex] > 0) {
					value += ("+" + weaponDifference[diffIndex]);
				} else if (weaponDifference[diffIndex] < 0) {
					value += (weaponDifference[diffIndex]);
				} else {
					value = "+0";
				}
				
				if (goodOrBadInfo[diffIndex] > 0) {
					UIdata.drawImageNumber(g, value, tempBlock, 3);
				} else if (goodOrBadInfo[diffIndex] < 0) {
					UIdata.drawImageNumber(g, value, tempBlock, 1);
				} else {
					UIdata.drawImageNumber(g, value, tempBlock, 2);
				}
			}
		}

		if (isShowTypeList) {
			UIdata.drawBlock(g, 12, 1, -1);
			Goodsx temp = null;
			for (int i = 0; i < curList.showRow(); i++)
			{
				temp = curList.elementAt(curList.startIndex() + i);
				String gdName = "返回";
				if(temp != null)
				{
					gdName = temp.getName();
					// The item list's first row, while the window is at its start, gets the
					// "(已装备)" suffix; null rows read "返回".
					if(i == 0 && curList.startIndex() == 0)
					{
						gdName += "(已装备)";
					}
				}
				if(i == curList.cursorIndex())
				{
					UIdata.setBgTextColor(0xFF0000);
					UIdata.drawBlock(g, 12, i + 2, -1, -1,0xF9EC08,gdName, -1);
				}else{
					
					UIdata.setBgTextColor(0);
					UIdata.drawBlock(g, 12, i + 2, -1, -1,0x481B00,gdName, -1);
				}
			}
			temp = curList.curItem();
			if(temp != null)
			{
				UIdata.drawUIScrText(g, temp.getDescParticular(), 12, 6, 0x6A3900, 0xFFFFFF, 0);
			}
		}
		if(isLevelNotEnough)
		{
			Tools.promptString(g, strLevelNotEnough, null, "返回", 0xF9ECB2, 0x5D3F25);
		}else if (!isShowTypeList) {
			for (int i = 0; i < curList.showRow(); i++)
			{
				Goodsx temp = curList.elementAt(curList.startIndex() + i);
				String gdName = strNoEquip;
				if(temp != null)
				{
					gdName = temp.getName();
				}
				if(i == curList.cursorIndex())
				{
					UIdata.setBgTextColor(0xFF0000);

					UIdata.drawUIScrText(g, gdName, 0x10, i + 9, 0xF9EC08, 0x441C02, 1);
					if(temp != null)
					{
						UIdata.drawUIScrText(g, temp.getDescParticular(), 0x10, 15, 0x6A3900, 0xFFFFFF, 0);
					}
				}else{
					UIdata.setBgTextColor(0);
					UIdata.drawUIScrText(g, gdName, 0x10, i + 9, 0x481B00, -1, 0);
				}
			}
		}
	}
	
	/**
	 * Opens the goods list, curList content 5, with both dialogs closed and the description scroll
	 * reset.
	 */
	public static void initSystemGoods() {
		UIdata.initScroll();
		good_isSelect = false;
		good_isSell = false;
		curList.setCurrent(5, true);
	}

	public static void exitSystemGoods() {

	}

	/**
	 * States checked in order: cannot-sell warning, sell-count dialog, choice between choice 0
	 * (useItem) and choice 1 (sell), and browsing. Browsing runs only when confirmMenuSystem did
	 * not act on the tabs, and confirm on an item of detail type 1 shows the warning instead of
	 * the choice.
	 */
	public static void doSystemGoods() {

		if (canNotSell) {
			if (Key.IsKeyPressed(8192)) {
				canNotSell = false;
				Key.InitKey();
			}
		} else if (good_isSell) {
			if (Key.IsKeyPressed(131076)) {
				if (good_SellCount > 1)
					good_SellCount--;
				else
					good_SellCount = 1;
				Key.InitKey();
			} else if (Key.IsKeyPressed(262152)) {
				if (good_SellCount < curList.curItem().getCount())
					good_SellCount++;
				else
					good_SellCount = curList.curItem().getCount();
				Key.InitKey();
			} else if (Key.IsKeyPressed(20608)) {
				curHero.dropItem(
						curList.curItem(),
						good_SellCount);
				XHero.addMoney(good_SellCount
						* curList.curItem()
								.getPrice() / 2);
				good_isSell = false
						;
				curList.update();
			} else if (Key.IsKeyPressed(8192)) {
				good_isSell = false;
				Key.InitKey();
			}
		} else if (good_isSelect) {
			// Up or down toggles between choice 0 and choice 1.
			if (Key.IsKeyPressed(65537)
					|| Key.IsKeyPressed(524290))
				good_selectIndex = (good_selectIndex == 0 ? 1
						: 0);
			if (Key.IsKeyPressed(20608)) {
				switch (good_selectIndex) {
				case 0:
					good_isSelect = false;
					CGame.curHero.useItem(curList.curItem());
					curList.update();
					break;
				case 1:
					good_isSelect = false
							;
					good_isSell = true
							;
					good_SellCount = 1;
					break;
				}
			}
			if (Key.IsKeyPressed(8192)) {
				good_isSelect = false
						;
				Key.InitKey();
			}
		} else {
			if (!confirmMenuSystem()) {
				boolean move = curList.navigate();
				if(move)
					UIdata.initScroll();
				Goodsx selectItem = curList.curItem();
				if (Key.IsKeyPressed(20608) && curList.size() > 0) {
					if(selectItem.getDetailType() == 1){
						canNotSell = true;
					}else{
						good_isSelect = true;
						good_selectIndex = 0;
					}
				} 
			}
		}
	}

	/**
	 * Draws the goods rows, names from block 2 and counts from block 5 of form 0 on, the cursor
	 * row in highlight colours, then the description of the cursor item and any open dialog or
	 * warning; money is drawn last in block 9.
	 */
	public static void drawSystemGoods(Graphics g) {
		CGame.drawMap(g);

		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 0, 1, -1);
		if (curList.size() > 0) {
			for (int i = 0; i < curList.showRow(); i++) {
				if (i == curList.cursorIndex()) {
					UIdata.setBgTextColor(0xFF0000);
					UIdata.drawUIScrText(g,
							curList.elementAt(curList
									.startIndex()
									+ i).getName(), 0, i + 2,
							0xF9EC08, 0x441C02,
							1);
					UIdata.drawBlock(g, 0, i + 5, -1, -1,0xF9EC08,
							String.valueOf(curList.elementAt((curList.startIndex() + i)).property[Goodsx.PRO_COUNT]), -1);
				} else {
					UIdata.setBgTextColor(0);
					UIdata.drawUIScrText(g,
							curList.elementAt(curList
									.startIndex()
									+ i).getName(), 0, i + 2,
							0x481B00, -1,
							0);
					UIdata.drawBlock(g, 0, i + 5, -1, -1,0x481B00,
							String.valueOf(curList.elementAt((curList.startIndex() + i)).property[Goodsx.PRO_COUNT]), -1);
				}
			}
			UIdata.drawUIScrText(g, curList.curItem()
					.getDescParticular(), 0, 8, 0x6A3900,
					0xFFFFFF, 0);
		}
		// Of blocks 0 to 5 in form 8, block 2 is drawn only while choice 0 is selected and block 3
		// only while choice 1 is.
		if (good_isSelect) {
			for (int j = 0; j <= 5; j++) {
				if (!(good_selectIndex == 0 && j == 3)
						&& !(good_selectIndex == 1 && j == 2)) {
					UIdata
							.drawBlock(g, 8, j, -1);
				}
			}
		}
		// Sell dialog from form 9: blocks 0 to 5 as they are, block 6 with the count, and the
		// total (price >> 1) * count in block 7, 60 for 3 at price 40.
		if (good_isSell) {
			for (int j = 0; j <= 6; j++) {
				if (j == 6)
					UIdata
							.drawBlock(g, 9, 6, -1, -1, 0, String.valueOf(good_SellCount), -1);
				else
					UIdata.drawBlock(g, 9, j, -1);
			}
			tempBlock = UIdata
					.getBlock(9, 7);
			UIdata.drawImageNumber(
					g,
					String.valueOf((curList.curItem().getPrice() >> 1)
							* good_SellCount), tempBlock,
							1);
		}
		if(canNotSell)
		{
			Tools.promptString(g, strCanNotSell, null, "返回", 0xF9ECB2, 0x5D3F25);
		}
		tempBlock = UIdata.getBlock(0, 9);
		UIdata.drawImageNumber(g, new StringBuilder().append(
				CGame.curHero.property[XObject.PRO_OBJ_MONEY]).toString(),
				tempBlock, 1);
	}

	/**
	 * Opens the equipment list, curList content 6, with warnings and dialogs closed.
	 */
	public static void initSystemEquip() {
		beenEquiped = false;
		isLevelNotEnough = false;
		UIdata.initScroll();
		good_isSelect = false;
		good_isSell = false;
		curList.setCurrent(6, true);
	}

	public static void exitSystemEquip() {

	}

	/**
	 * Same flow as doSystemGoods for equipment: confirm on an equipped item asks whether to take
	 * it off, and choice 0 puts the item on, showing the level warning when refused. Selling goes
	 * through dropAEquip at half price.
	 */
	public static void doSystemEquip() {
		if (beenEquiped) {
			if (Key.IsKeyPressed(20608)) {
				CGame.curHero.putOffEquip(curList.curItem());
				beenEquiped = false;
			}
			if (Key.IsKeyPressed(8192)) {
				beenEquiped = false;
				Key.InitKey();
			}
		} else if (isLevelNotEnough)
		{
			if (Key.IsKeyPressed(8192)) {
				isLevelNotEnough = false;
				Key.InitKey();
			}
		}else if (good_isSell) {
			if (Key.IsKeyPressed(131076)) {
				if (good_SellCount > 1)
					good_SellCount--;
				else
					good_SellCount = 1;
				Key.InitKey();
			} else if (Key.IsKeyPressed(262152)) {
				if (good_SellCount < curList.curItem().getCount())
					good_SellCount++;
				else
					good_SellCount = curList.curItem().getCount();
				Key.InitKey();

			} else if (Key.IsKeyPressed(20608)) {
				curHero.dropAEquip(
						curList.curItem(),
						good_SellCount);
				XHero.addMoney(good_SellCount
						* curList.curItem().getPrice() / 2);
				good_isSell = false;
				curList.update();
				
				
			} else if (Key.IsKeyPressed(8192)) {
				good_isSell = false
						;
				Key.InitKey();
				
			}
		} else if (good_isSelect) {
			if (Key.IsKeyPressed(65537)
					|| Key.IsKeyPressed(524290))
				good_selectIndex = (good_selectIndex == 0 ? 1
						: 0);
			if (Key.IsKeyPressed(20608)) {
				switch (good_selectIndex) {
				case 0:
					good_isSelect = false
							;
					if(!CGame.curHero.putOnEquip(curList.curItem()))
					{
						isLevelNotEnough = true;
					}
					curList.update();
					break;
					
				case 1:
					good_isSelect = false;										
					good_isSell = true;
					good_SellCount = 1;
					break;
				}
			}
			if (Key.IsKeyPressed(8192)) {
				good_isSelect = false
						;
				Key.InitKey();
			}
		} else {
			if (!confirmMenuSystem()) {
				boolean move = curList.navigate();
				if(move)
					UIdata.initScroll();
				Goodsx selectEquip = curList.curItem();
				if (Key.IsKeyPressed(20608) && curList.size() > 0) {
				
					if(CGame.curHero.beenEquiped(selectEquip)){
						beenEquiped = true;
					}else{
						good_isSelect = true;
						good_selectIndex = 0;	
					}
				}
			}
		}
	}

	/**
	 * Equipped items get the "（已装备）" suffix on their names.
	 */
	public static void drawSystemEquip(Graphics g) {
		CGame.drawMap(g);
		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 1, 1, -1);
		if(curList.size() > 0){
			for (int i = 0; i < curList.showRow(); i++) {
				String showName = curList.elementAt((curList.startIndex() + i)).getName() + (CGame.curHero.beenEquiped(curList.elementAt((curList.startIndex() + i))) ? "（已装备）" : "");
				if (i == curList.cursorIndex()) {
					UIdata.drawUIScrText(g, showName, 1, i + 2, 0xF9EC08, 0x441C02, 1);
					UIdata.drawBlock(g, 1, i + 5, -1, -1, 0xF9EC08, String.valueOf(curList.elementAt((curList.startIndex() + i)).property[Goodsx.PRO_COUNT]), -1);
					UIdata.setBgTextColor(0xFF0000);
				} else {
					UIdata.setBgTextColor(0);
					UIdata.drawUIScrText(g,
							showName, 1, i + 2,
							0x481B00, -1,
							0);
					UIdata.drawBlock(g, 1, i + 5, -1, -1, 0x481B00,
							String.valueOf(curList.elementAt((curList.startIndex() + i)).property[Goodsx.PRO_COUNT]), -1);
				}
			}
			UIdata.drawUIScrText(g, curList.curItem()
					.getDescParticular(), 1, 8, 0x6A3900, 0xFFFFFF,
					0);
		}
		if(beenEquiped){
			Tools.promptString(g, equipCanNotUse, "是", "否", 0xF9ECB2, 0x5D3F25);
		}
		if(isLevelNotEnough)
		{
			Tools.promptString(g, strLevelNotEnough, null, "返回", 0xF9ECB2, 0x5D3F25);
		}
		if (good_isSelect) {
			for (int j = 0; j <= 5; j++) {
				if (!(good_selectIndex == 0 && j == 3)
						&& !(good_selectIndex == 1 && j == 2)) {
					UIdata.drawBlock(g, 8, j, -1);
				}
			}
		}
		if (good_isSell) {
			for (int j = 0; j <= 6; j++) {
				if (j == 6)
					UIdata
							.drawBlock(g, 9, 6, -1, -1, 0, String.valueOf(good_SellCount), -1);
				else
					UIdata.drawBlock(g, 9, j, -1);
			}
			tempBlock = UIdata
					.getBlock(9, 7);
			UIdata.drawImageNumber(
					g,
					String.valueOf((curList.curItem().getPrice() >> 1)
							* good_SellCount), tempBlock,
							1);
		}
		tempBlock = UIdata.getBlock(1, 9);
		UIdata.drawImageNumber(g, new StringBuilder().append(
				CGame.curHero.property[XObject.PRO_OBJ_MONEY]).toString(),
				tempBlock, 1);
	}

	
	/**
	 * Opens curList content 8.
	 */
	public static void initSystemSpecial() {
		curList.setCurrent(8, true);
	}

	public static void exitSystemSpecial() {

	}

	/**
	 * Only moves the cursor; the tab result is not used.
	 */
	public static void doSystemSpecial() {
		curList.navigate();
		if (confirmMenuSystem()) {
		}
	}

	/**
	 * Null entries show "？？？？？" as their name.
	 */
	public static void drawSystemSpecial(Graphics g) {
		CGame.drawMap(g);
		UIdata.drawBlock(g, 2, 1, -1);
		if (curList.size() > 0) {
			for (int i = 0; i < curList.showRow(); i++) {
				Goodsx spItem = curList.elementAt(curList.startIndex() + i);
				String spStr = null;
				if(spItem == null)
				{
					spStr = "？？？？？";
				}else{
					spStr = spItem.getName();
				}
				
				if (i == curList.cursorIndex()) {
					UIdata.setBgTextColor(0xFF0000);
					UIdata.drawBlock(g, 2, i + 2, -1, -1, 0xF9EC08, spStr, -1);
					UIdata.drawBlock(g, 2, i + 5, -1, -1, 0xF9EC08,
							String.valueOf(curList.elementAt((curList.startIndex() + i)).property[Goodsx.PRO_COUNT]), -1);
				} else {
					UIdata.setBgTextColor(0);
					UIdata.drawBlock(g, 2, i + 2, -1, -1, 0x481B00, spStr, -1);
					UIdata.drawBlock(g, 2, i + 5, -1, -1, 0x481B00,
							String.valueOf(curList.elementAt((curList.startIndex() + i)).property[Goodsx.PRO_COUNT]), -1);
				}
			}
			Goodsx spItem = curList.curItem();
			if(spItem != null)
				UIdata.drawUIScrText(g, curList.curItem()
						.getDescParticular(), 2, 8, 0x6A3900, 0xFFFFFF,
						0);
		}
	}
	
	public static void exitSystemSkill() {
	}
	/**
	 * Loads the bar image on first use only and resets the two-entry vertical skill menu.
	 */
	private static void initSystemSkill() {
		if (tiao == null){
			tiao = Tools.loadImage("jinengtiao");
		}
		setCurrentHero(CGame.curHero);
		GameUI.initMenu(GameUI.update_skill_menu, 2, MENU_TYPE_V);
	}


	/**
	 * While one of the four skill prompts is open, input waits until the prompt reports a result
	 * above 0, then all four flags close together. Otherwise the menu moves and, on confirm or
	 * while the confirm mask is held, a skill that is not learned or already at its top level
	 * opens a prompt.
	 */
	public static void doSystemSkill() {
		if (showNoEnoughGestePonit || showMaxLevel
				|| showUpSkill || showCanNotUseSkill) {
			if (prompt_box_result > 0) {
				showNoEnoughGestePonit = false;
				showMaxLevel = false;
				showUpSkill = false;
				showCanNotUseSkill = false;
			}
		}else{
			// addPoint counts ticks of holding: 2 when not held, 3 on the first held tick, one
			// more each tick after.
			if (Key.IsKeyHold(20608)) {
				addPoint++;
			} else {
				addPoint = 2;
			}

			int menu_result = doMenu(update_skill_menu);
			curUpdateID = GameUI.update_skill_menu[MENU_PARA_CUR_INDEX] ;
			// A held confirm mask repeats the checks every tick, not only on the press.
			if ((menu_result == REACTION_OK)
					|| (Key.IsKeyHold(20608))) {
				switch (curUpdateID) {
				case 0:
				case 1:
				case 2:
				case 3:
					if (!Goods.isSkillUsable(curUpdateID)) {
						showCanNotUseSkill = true;
						GameUI.initPromptBox("技能还未学习", "确定", "", GameUI.PROMPT_TYPE_WARN);
						break;
					}
					if (Goods.isSkillMaxLevel(curUpdateID)) {
						showMaxLevel = true;
						GameUI.initPromptBox("已经到达技能上限", "确定", "", GameUI.PROMPT_TYPE_WARN);
					}
				}
			} else if (menu_result == REACTION_CANCEL) {
				hideCurrent();
				Key.InitKey();
			}
		}
	}

	public static void drawSystemSkill(Graphics g) {
		CGame.drawMap(g);
		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 18, 1, -1);
		int temp_x;
		int temp_y;
		int temp_w;
		int temp_h;
		// Rows 2 and 3 show skills 0 and 1: the SKILL_DATA_INDEX_CONSUME_GEST value in blocks 4
		// and 5, the bar in blocks 6 and 7, and the name in blocks 2 and 3, highlighted for the
		// menu entry.
		for (int i = 2; i < 4; i++) {
			tempBlock = UIdata.getBlock(18, i + 4 - 2);
			UIdata.drawImageNumber(g, String.valueOf(Goods.getSkillData(i-2, Goods.SKILL_DATA_INDEX_CONSUME_GEST)) , tempBlock, 1);
			
			short[] barBlock = UIdata.getBlock(18, 6 + i - 2);
			temp_x = barBlock[0];
			temp_y = barBlock[1];
			temp_h = barBlock[3];
			// The expression reduces to barBlock[2] * 1010 / 101 / 10, which is barBlock[2], so
			// the bar image is drawn at the block's full width.
			temp_w = (short) ((barBlock[2] * 101 * 10 / 101) / 10);
			CGame.drawImage(g, tiao, 0, 0, temp_w, temp_h, temp_x, temp_y, 0, 0);
			if(update_skill_menu[MENU_PARA_CUR_INDEX] == i - 2){
				UIdata.drawBlock(g, 18, i, -1, -1, 0xF9EC08, Goods.getSkillName(i - 2), -1);
			} else {
				UIdata.drawBlock(g, 18, i, -1, -1, 0x481B00, Goods.getSkillName(i - 2), -1);
			}
		}
		tempBlock = UIdata.getBlock(18, 9);
		UIdata.drawImageNumber(g, String.valueOf(curHero.property[XObject.PRO_OBJ_MONEY]), tempBlock, 1);
	}

	/**
	 * Merge result from getMergeSkillIndex; drawSystemCard uses it as a frame offset and as the
	 * skill menu index after merging.
	 */
	private static int mergeType;

	/**
	 * Resets the card screen: four-entry menu, every state flag cleared and all three slots
	 * emptied to -1.
	 */
	private static final void initSystemCard() {
		initMenu(cardMenu, 4, MENU_TYPE_V);
		isShowCardList = false;
		showUpRequest = false;
		cardEnough = false;
		showUpSkillAction = false;
		showUpSkill = false;
		showSelectCard = false;
		for (int i = 0; i < cardBox.length; i++) {
			cardBox[i] = -1;
		}
	}

	/**
	 * True only when none of the three slots holds -1.
	 */
	private static final boolean checkCard() {
		for (int i = 0; i < cardBox.length; i++) {
			if (cardBox[i] == -1) {
				return false;
			}
		}
		return true;
	}
	/**
	 * Sums the first affected-property value of the three cards and subtracts 3. Before that, a
	 * sum of 6 whose first two cards have value 2 is replaced by 11. Cards 1, 1, 1 give 0; cards
	 * 1, 2, 3 and 2, 1, 3 give 3; cards 2, 2, 2 give 8. Every slotted key must be present in
	 * hsItemList.
	 */
	private static void getMergeSkillIndex() {
		mergeType = 0;
		for (int i = 0; i < cardBox.length; i++) {
			String key = String.valueOf(cardBox[i]);
			Goodsx cardItem = (Goodsx) curHero.hsItemList.get(key);
			mergeType += cardItem.getAffectedPro()[0];
		}
		if (mergeType == (2 + 2 + 2)) {
			String key = String.valueOf(cardBox[0]);
			Goodsx cardItem = (Goodsx) curHero.hsItemList.get(key);
			Goodsx cardItem1 = (Goodsx) curHero.hsItemList.get(String.valueOf(cardBox[1]));
			if (cardItem.getAffectedPro()[0] == 2 && cardItem1.getAffectedPro()[0] == 2) {
				mergeType = 11;
			}
		}
		mergeType = mergeType - 3;
	}

	/**
	 * Only 0 to 3 upgrade a skill, so cards 2, 2, 2 giving 8 upgrade nothing.
	 */
	private static void mergeSkill() {
		if ((mergeType >= 0) && (mergeType < 4)) {
			Goods.upSkillLevel((byte) mergeType);
		}
	}

	/**
	 * Takes one of each slotted card from the hero before clearing its slot, then puts the menu
	 * back on slot 0.
	 */
	private static void replaceMergeInfo() {
		for (int i = 0; i < cardBox.length; i++) {
			curHero.dropItem(cardBox[i], 1);
			cardBox[i] = -1;
		}
		cardEnough = false;
		replaceMenu(cardMenu);
	}

	/**
	 * Open while the merge confirmation is shown.
	 */
	private static boolean showUpRequest = false;

	private static final void exitSystemCard() {
	}

	/**
	 * Input is ignored while the selection or merge animation plays; drawSystemCard clears those
	 * flags when UIdata reports the action over, so drawing advances this state. Otherwise the
	 * card list, the merge confirmation or the slot menu handles the keys, the last one
	 * recomputing cardEnough and mergeType every tick.
	 */
	private static final void doSystemCard() {
		int result;
		if (!showUpSkillAction && !showSelectCard) {
			if (isShowCardList) {				
				curList.navigate();
				if(Key.IsKeyPressed(20608))
				{
					if (curList.curItem() != null) {
						int cardNum = curList.curItem().getCount();
						short cardKey = (curList.curItem().getKey());
						// Counts copies of the chosen card already in slots; with 2 copies held
						// and both already slotted, the spare count is 0 and the slot stays as it
						// was, though the selection animation still starts.
						for (int i = 0; i < cardBox.length; i++) {
							if (cardBox[i] == cardKey) {
								cardNum--;
							}
						}
						if (cardNum > 0) {
							cardBox[cardMenu[MENU_PARA_CUR_INDEX]] = cardKey;
						}
						showSelectCard = true;
					}
					isShowCardList = false;
				}
				
				if(Key.IsKeyPressed(8192))
				{
					isShowCardList = false;
				}
			} else if (showUpRequest) {
				if (Key.IsKeyPressed(20608)) {
					// Confirming applies the upgrade before the animation; replaceMergeInfo
					// removes the cards when drawSystemCard sees the animation finish.
					mergeSkill();
					showUpSkillAction = true;
					showUpRequest = false;
				}
				if (Key.IsKeyPressed(8192)) {
					showUpRequest = false;
				}
			} else {
				cardEnough = checkCard();
				
				
				if (cardEnough) {
					getMergeSkillIndex();
				}
				result = GameUI.doMenu(cardMenu);
				
				// The merge entry is skipped while not all card slots are filled
				if(!cardEnough && cardMenu[MENU_PARA_CUR_INDEX] == 3){
					GameUI.doMenu(cardMenu);	
				}
				if (result == REACTION_OK) {
					switch (cardMenu[MENU_PARA_CUR_INDEX]) {
					case 0:
					case 1:
					case 2:
						isShowCardList = true;

						curList.setCurrent(7, true);
						break;
					case 3:
							showUpRequest = true;
						break;
					}
				} else if (result == REACTION_CANCEL) {
					hideCurrent();
					setCurrent(FRAME_NAME_GAMEMENU_SYSTEM);
					Key.InitKey();
				}
			}
		}
	}

	/**
	 * Draws the card screen and advances its animations: the merge preview uses frame mergeType +
	 * 1510, or mergeType + 1500 while the merge entry is selected.
	 */
	private static final void drawSystemCard(Graphics g) {
		CGame.drawMap(g);
		UIdata.drawBlock(g, 17, 1, -1);
		if (cardEnough) {
			UIdata.drawPropFrame(g, mergeType + 1510, UIdata.getBlock(
					17, 9));
		}
		if (cardMenu[MENU_PARA_CUR_INDEX] != 3) {
			UIdata.drawBlock(g, 17, cardMenu[MENU_PARA_CUR_INDEX] + 2, -1);
		} else {
			UIdata.drawPropFrame(g, mergeType + 1500, UIdata.getBlock(
					17, 9));
				}

		// When the merge animation ends, the cards are consumed, the skill frame replaces this one
		// with the merged skill selected, and the rest of the drawing is skipped.
		if (showUpSkillAction) {
			UIdata.drawBlock(g, 17, 5, -1);
			if (UIdata.isActionOver(17, 5)) {
				replaceMergeInfo();
				showUpSkillAction = false;

				hideCurrent();
				setCurrent(FRAME_NAME_SYSTEM_SKILL);
				GameUI.update_skill_menu[MENU_PARA_CUR_INDEX] = (byte) mergeType;
				return;
			}
		}

		int i;
		for (i = 0; i < cardBox.length; i++) {
			if (cardBox[i] != -1) {
				// A filled slot's card is hidden while its own selection animation plays; its name
				// comes from curHero.hsItemList, so every slotted key must still be there.
				if (!showUpSkillAction && (!showSelectCard || i != cardMenu[MENU_PARA_CUR_INDEX])) {
					UIdata.drawBlock(g, 17, 10 + i, -1);
				}
				String key = String.valueOf(cardBox[i]);
				Goodsx cardItem = (Goodsx) curHero.hsItemList
						.get(key);
				if (i == cardMenu[MENU_PARA_CUR_INDEX]) {
					UIdata.drawTxt(g, cardItem.getName(), 17, 6
							+ i, 17, 0xF9EC08,
							-1, 0);
				} else {
					UIdata.drawTxt(g, cardItem.getName(), 17, 6
							+ i, 17, 0x481B00,
							-1, 0);
				}
			}
		}
		if (cardMenu[MENU_PARA_CUR_INDEX] != 3) {
				UIdata.drawBlock(g, 17, cardMenu[MENU_PARA_CUR_INDEX] + 16, -1);
			}

		// When the selection animation ends, the cursor moves to the first empty slot, or to entry
		// 3, the merge, when all three are filled.
		if (showSelectCard) {
			UIdata.drawBlock(g, 17, cardMenu[MENU_PARA_CUR_INDEX] + 13, -1);
			if (UIdata.isActionOver(17, cardMenu[MENU_PARA_CUR_INDEX] + 13)) {
				showSelectCard = false;
				for (i = 0; i < cardBox.length; i++) {
					if (cardBox[i] == -1) {
						cardMenu[MENU_PARA_CUR_INDEX] = (byte) i;
						return;
					}
				}
				cardMenu[MENU_PARA_CUR_INDEX] = (byte) cardBox.length;
			}
			
		}
		
		// The merge confirmation is drawn last and ends the drawing.
		if(showUpRequest){
			Tools.promptString(g, STR_SURE_MERGE, "确定", "返回", 0xF9ECB2, 0x5D3F25);
			
			return;
		}
		
		if(isShowCardList)
		{
			UIdata.drawBlock(g, 19, 1, -1);
			Goodsx temp = null;
			for (i = 0; i < curList.showRow(); i++)
			{
				temp = curList.elementAt(curList.startIndex() + i);
				String gdName = "返回";
				String gdCount = "";
				if(temp != null)
				{
					gdName = temp.getName();
					gdCount = String.valueOf(temp.getCount());
				}
				if(i == curList.cursorIndex())
				{
					UIdata.setBgTextColor(0xFF0000);
					UIdata.drawBlock(g, 19, i + 2, -1, -1,0xF9EC08,gdName, -1);
					UIdata.drawBlock(g, 19, i + 6, -1, -1,0xF9EC08,gdCount, -1);
				}else{
					
					UIdata.setBgTextColor(0);
					UIdata.drawBlock(g, 19, i + 2, -1, -1,0x481B00,gdName, -1);
					UIdata.drawBlock(g, 19, i + 6, -1, -1,0x481B00,gdCount, -1);
				}
			}
			temp = curList.curItem();
			if(temp != null)
			{
				UIdata.drawUIScrText(g, temp.getDescParticular(), 19, 10, 0x6A3900, 0xFFFFFF, 0);
			}
		}
	}

	/**
	 * Open while the description of the selected task is shown.
	 */
	private static boolean showMissionDetail;
	private static final void init_Skill_Desc() {
		initMenu(skill_desc, 4, MENU_TYPE_V);
	}

	private static final void do_Skill_Desc() {
	}

	private static final void show_Skill_Desc(Graphics g) {
	}

	/**
	 * Opens the mission screen on tab 0 with the active tasks. Titles and descriptions come from
	 * CGame.strSM at taskId * 2 and taskId * 2 + 1; a task state of 99 adds "(未提交)", 100 adds
	 * "(已完成)" and any other value "(未完成)". The list shows 5 rows per page in 2 columns.
	 */
	private static final void init_gameMenu_mission() {
		GameUI.initMenu(taskType, 2, MENU_TYPE_H);
		int[] taskids = CGame.getActiveTaskId();
		strTaskInf = new String[taskids.length][2];
		for (int i = 0; i < taskids.length; i++) {
			strTaskInf[i][0] = CGame.strSM[taskids[i] * 2];
			if(CGame.systemTasks[taskids[i]] == 99){
				strTaskInf[i][0] += "(未提交)";	
			}else if(CGame.systemTasks[taskids[i]] == 100)
			{
				strTaskInf[i][0] += "(已完成)";
			}else{
				strTaskInf[i][0] += "(未完成)";
			}
			strTaskInf[i][1] = CGame.strSM[taskids[i] * 2 + 1];
		}
		GameUI.initList(listGameMission, strTaskInf.length, 5, (byte) -1, (byte)2, dConfig.SF_HEIGHT);
		showMissionDetail = false;
	}

	/**
	 * Rebuilds the rows for the selected tab, tab 1 marking every sub task "(已完成)", and resets the
	 * list to its first item.
	 */
	private static void resetMission() {
		if (taskType[MENU_PARA_CUR_INDEX] == 0) {
			int[] taskids = CGame.getActiveTaskId();
			strTaskInf = new String[taskids.length][2];
			for (int i = 0; i < taskids.length; i++) {
				strTaskInf[i][0] = CGame.strSM[taskids[i] * 2];
				if(CGame.systemTasks[taskids[i]] == 99){
					strTaskInf[i][0] += "(未提交)";	
				}else if(CGame.systemTasks[taskids[i]] == 100){
					strTaskInf[i][0] += "(已完成)";
				}else{
					strTaskInf[i][0] += "(未完成)";
				}
				strTaskInf[i][1] = CGame.strSM[taskids[i] * 2 + 1];
			}
		} else if (taskType[MENU_PARA_CUR_INDEX] == 1) {
			int[] taskids = CGame.getSubTaskId();
			strTaskInf = new String[taskids.length][2];
			for (int i = 0; i < taskids.length; i++) {
				strTaskInf[i][0] = CGame.strSM[taskids[i] * 2];
				strTaskInf[i][0] += "(已完成)";
				strTaskInf[i][1] = CGame.strSM[taskids[i] * 2 + 1];
			}
		}
		replaceList(listGameMission);
		initList(listGameMission, strTaskInf.length, 5, (byte) -1, (byte)2, dConfig.SF_HEIGHT);
	}

	/**
	 * With the detail open only the back mask is read. Otherwise the tab menu runs first, left and
	 * right rebuilding the rows and cancel hiding the frame, and the list then reads up, down and
	 * confirm; confirm opens the detail of the cursor item when the list is not empty.
	 */
	private static final void do_gameMenu_mission() {
		if (showMissionDetail) {
			if (Key.IsKeyPressed(8192)) {
				showMissionDetail = false;
			}
		} else {
			int result = doMenu(taskType);
			if ((result == REACTION_LEFT) || (result == REACTION_RIGHT)) {
				resetMission();
			}else if(result == REACTION_CANCEL){
				hideCurrent();
				
				Key.InitKey();
				return;
			}
			if (doList(listGameMission) == REACTION_OK) {
				if(getListTotalItemNum(listGameMission) > 0){
					list_select = getListCurrentIndex(listGameMission);
					
					UIdata.initScroll();
					showMissionDetail = true;
				}
			}
			
		}

	}

	/**
	 * Each drawn row i shows item first-visible index + i; the row matching the cursor gets the
	 * highlight from block 6 + i, and its text goes to block 11 + i.
	 */
	private static final void show_gameMenu_mission(Graphics g) {
		CGame.drawMap(g);
		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 13, 1, taskType[MENU_PARA_CUR_INDEX]);
		if (!showMissionDetail) {
			for (int i = 0; i < getItemsOfCurPage(listGameMission); i++) {
				if (getListCurrentScreenIndex(listGameMission) + i == getListCurrentIndex(listGameMission)) {
					UIdata.setBgTextColor(0xFF0000);
					UIdata.drawBlock(g, 13, 6 + i, -1);
					UIdata.drawUIScrText(g, strTaskInf[getListCurrentScreenIndex(listGameMission) + i][0], 13, 11 + i, 0xF9EC08,
							0x6A3900, 1);
					UIdata.setBgTextColor(0);
					
				} else {
					UIdata.drawBlock(g, 13, 11 + i, -1, -1, 0x481B00, strTaskInf[getListCurrentScreenIndex(listGameMission) + i][0],
							-1);
				}
			}

			
			UIdata.drawBlock(g, 13, 4, -1, -1, 0x481B00,"查看", -1);
			UIdata.drawBlock(g, 13, 5, -1, -1, 0x481B00,"返回", -1);
		} else {
			UIdata.drawBlock(g, 13, 17, -1);
			UIdata.drawUIScrText(g, strTaskInf[list_select][1], 13, 18,
					0x6A3900, 0xffffff, 0);
			
		
			UIdata.drawBlock(g, 13, 5, -1, -1, 0x481B00,"返回", -1);
		}
	}

	private static final void init_gameMenu_system() {
		setCurrentHero(CGame.curHero);
	}

	private static final void do_gameMenu_system() {
	}

	/**
	 * menu_system_index picks the form's variant and the highlight block, 4 further on.
	 */
	private static final void show_gameMenu_system(Graphics g) {
		CGame.drawMap(g);
		g.setClip(0, 0, 480, 320);
		UIdata.drawBlock(g, 14, 1, menu_system_index);
		UIdata.drawBlock(g, 14, menu_system_index + 4, -1);
	}

	public static void setShopType(byte typeId) {
		GameUI.shopType = typeId;
	}

	/**
	 * Shop type 0 opens curList content 9 and type 1 content 10; another type keeps the previous
	 * content.
	 */
	public static void initEquipShop() {
		UIdata.initScroll();
		switch (shopType) {
		case 0:
			curList.setCurrent(9, true);
			break;
		case 1:
			curList.setCurrent(10, true);
			break;
		}
	}

	public static void exitEquipShop() {

	}

	/**
	 * States checked in order: no-money warning, buy-count dialog, browsing. The count runs from 1
	 * to 999. On confirm the dialog closes and the total count * price, 360 for 3 at 120, is
	 * checked against curHero's money; if enough, type 0 adds count equipment, type 1 count items,
	 * and the total is paid.
	 */
	public static void doEquipShop() {
		if (noEnoughMoney) { 
			if (Key.IsKeyPressed(8192)) {
				noEnoughMoney = false;
			}
		} else if (good_isBuy) { 
			if (Key.IsKeyPressed(131076)) {
				if (good_BuyCount > 1)
					good_BuyCount--;
				else
					good_BuyCount = 1;
			} else if (Key.IsKeyPressed(262152)) {
				if (good_BuyCount < 999)
					good_BuyCount++;
				else
					good_BuyCount = 999;
			} else if (Key.IsKeyPressed(20608)) {
				good_isBuy = false;
				int shoudMoney = good_BuyCount * curList.curItem().getPrice();
				if (curHero.property[XObject.PRO_OBJ_MONEY] < shoudMoney) {
					noEnoughMoney = true;
				} else {
					switch (shopType) {
					case 0:
						for (int i = 0; i < good_BuyCount; i++) {
							curHero.addAEquip(curList
									.curItem());
						}
						break;
					case 1:
						for (int i = 0; i < good_BuyCount; i++) {
							curHero.addAItem(curList
									.curItem());
						}

						break;
					}
					XHero.addMoney(-shoudMoney);
				}

			} else if (Key.IsKeyPressed(8192)) {
				good_isBuy = false;
			}
		} else {		
			boolean move = curList.navigate();
			if(move)
				UIdata.initScroll();
			if (Key.IsKeyPressed(20608)) {
				good_isBuy = true;
			}
			if (Key.IsKeyPressed(8192)) {
				hideCurrent();
				Key.InitKey();
				return;
			}
		}
	}

	public static void drawEquipShop(Graphics g) {
		CGame.drawMap(g);
		UIdata.drawBlock(g, 3, 1, -1);
		if (curList.size() > 0) {
			for (int i = 0; i < curList.showRow(); i++) {
				if (i == curList.cursorIndex()) {
					UIdata.setBgTextColor(0xFF0000);
					UIdata.drawBlock(g, 3, i + 2, -1, -1,0xF9EC08,
							curList.elementAt((curList
									.startIndex()
									+ i)).getName(), -1);
					UIdata.drawBlock(g, 3, i + 6, -1, -1,0xF9EC08,
							String.valueOf(curList.elementAt((curList
									.startIndex()
									+ i)).getPrice()), -1);
				} else {
					UIdata.setBgTextColor(0);
					UIdata.drawBlock(g, 3, i + 2, -1, -1,0x481B00,
							curList.elementAt((curList
									.startIndex()
									+ i)).getName(), -1);
					UIdata.drawBlock(g, 3, i + 6, -1, -1,0x481B00,
							String.valueOf(curList.elementAt((curList
									.startIndex()
									+ i)).getPrice()), -1);
				}
			}
			UIdata.drawUIScrText(g, curList.curItem()
					.getDescParticular(), 3, 10, 0x6A3900, 0xFFFFFF, 0);
		}
		tempBlock = UIdata.getBlock(3, 12);
		UIdata.drawImageNumber(g, String.valueOf(curHero.property[XObject.PRO_OBJ_MONEY]), tempBlock, 1);
		if (good_isBuy) {
			for (int j = 0; j <= 6; j++) {
				if (j == 6)
					UIdata.drawBlock(g, 9, 6, -1, -1, 0, String.valueOf(good_BuyCount), -1);
				else
					UIdata.drawBlock(g, 9, j, -1);
			}
			tempBlock = UIdata.getBlock(9, 7);
			UIdata.drawImageNumber(g, String.valueOf(curList.curItem().getPrice()
					* good_BuyCount), tempBlock, 1);
		}

		if (noEnoughMoney) {
			Tools.promptString(g, strnoEnoughMoney, null, "返回",
					0xF9ECB2, 0x5D3F25);
		}
	}

	/**
	 * Skill prompt flags that doSystemSkill clears together once the prompt reports a result.
	 */
	private static boolean showNoEnoughGestePonit;
	private static boolean showCanNotUseSkill;
	private static boolean showMaxLevel;
	public static void exit_load() 
	{

	}

	/**
	 * Refreshes the record store state and the slot descriptions before the load screen draws
	 * them.
	 */
	public static void init_load() 
	{
		showNoRecord = false;
		showLoadError = false;
		select_record = 0;
		CGame.checkRMS();
		record_info = CGame.getRecordInfo();
	}

	/**
	 * A prompt flag waits for the prompt's result. Confirm loads record select_record + 1 and
	 * hides the frame on success, or opens an error or no-record prompt; back hides the frame;
	 * down and up select slot 1 and 0 and zero the two Tools scroll timers.
	 */
	public static void do_load() 
	{
		if (showNoRecord) 
		{
			if (prompt_box_result > 0) 
			{
				showNoRecord = false;
			}
		}
		else if (showLoadError) 
		{
			if (prompt_box_result > 0) 
			{
				showLoadError = false;
			}
		}
		else if (Key.IsKeyPressed(20608)) 
		{
			if (CGame.hasRecord[select_record]) 
			{
				if (!CGame.readFromRMS("gun_Name", select_record + 1)) 
				{
					showLoadError = true;
					GameUI.initPromptBox("存档读取错误！", "确认", null, GameUI.PROMPT_TYPE_WARN);
				} 
				else 
				{
					hideCurrent();
				
				}
			} 
			else 
			{
				showNoRecord = true;
				GameUI.initPromptBox("没有有效的存档！", "确认", null, GameUI.PROMPT_TYPE_WARN);
			}
			Key.InitKey();
		}
		else if (Key.IsKeyPressed(8192))
		{
			hideCurrent();
		
			Key.InitKey();
		}
		else if (Key.IsKeyPressed(524290)) 
		{
			Tools.time_no_scroll = 0;
			Tools.time_scroll = 0;
			select_record = 1;
			Key.InitKey();
		}
		else if (Key.IsKeyPressed(65537)) 
		{
			Tools.time_no_scroll = 0;
			Tools.time_scroll = 0;
			select_record = 0;
			Key.InitKey();
		}
	}

	/**
	 * The title is centred in block 2 of form 6: with width 200 and text 64 wide it starts (200 -
	 * 64) >> 1 = 68 pixels in. The selected slot is filled and outlined, and its text drawn in the
	 * highlight colours.
	 */
	public static void show_load(Graphics g) 
	{

		drawBackground(g);
		UIdata.drawBlock(g, 6, 1, -1);

		UIdata.drawBlock(g, 6, 7, -1);
		UIdata.drawBlock(g, 6, 8, -1);

		tempBlock = UIdata.getBlock(6, 2);
		short blockX = tempBlock[0];
		int titleX = (tempBlock[2] - g.getFont().stringWidth("读取记录") >> 1) + blockX;
		short blockY = tempBlock[1];
		Tools.drawArtFont(g, "读取记录", titleX, (tempBlock[3] - dConfig.SF_HEIGHT) / 2 + blockY, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x000000);

		for (int recordIndex = 0; recordIndex <= 1; recordIndex++) 
		{

			tempBlock = UIdata.getBlock(6, (short) (recordIndex + 2));
			if (recordIndex == select_record) 
			{
				fillBlock(g, tempBlock, COLOR_BLOCK_EAGE_HUANG_SE_2);
			}
			drawBlockEageHuangSe(g, tempBlock);
			tempBlock = UIdata.getBlock(6, (short) (recordIndex + 5));
			g.setColor(0xffffff);
			if (recordIndex == select_record) 
			{
				g.setColor(0xff0000);
				if (record_info[recordIndex] == "未使用")
					Tools.drawScrollStringAuto(g, record_info[recordIndex], new short[] { (short) (tempBlock[0] - 3), (short) (tempBlock[1] + 10), tempBlock[2], tempBlock[3] }, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0xFF0000);
				else
					Tools.drawScrollStringAuto(g, record_info[recordIndex], new short[] { (short) (tempBlock[0] - 3), (short) (tempBlock[1] - 3), tempBlock[2], tempBlock[3] }, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0xFF0000);
			} 
			else 
			{
				if (record_info[recordIndex] == "未使用")
					Tools.drawScrollString(g, record_info[recordIndex], 0, tempBlock[0] - 3, tempBlock[1] + 10, tempBlock[2], tempBlock[3], Graphics.TOP | Graphics.HCENTER, 0x6A3900, 0xFFFFFF);
				else
					Tools.drawScrollString(g, record_info[recordIndex], 0, tempBlock[0] - 3, tempBlock[1] - 3, tempBlock[2], tempBlock[3], Graphics.TOP | Graphics.HCENTER, 0x6A3900, 0xFFFFFF);
			}
		}
		drawSceenEage(g);
	}

	/**
	 * Loads the "tiao" image on the first call only.
	 */
	public static void loadHeadUIImg() 
	{
		if (dutiao == null)
			dutiao = Tools.loadImage("tiao");
	}

	public static void showGameRunUI(Graphics g, int type) 
	{
	}

	/**
	 * Adds 8 and clamps at 8, so from any value of 0 or more the timer ends at 8.
	 */
	public static void setMPWarn() 
	{
		mp_warn_timer += 8;
		if (mp_warn_timer > 8) 
		{
			mp_warn_timer = 8;
		}
	}

	/**
	 * Draws a small map in block: each map cell is 2 by 2 pixels, the window starts 10 cells
	 * before the camera's cell but not before cell 0, the hero gets a 2-pixel dot and its marker,
	 * and objects of the listed classes get markers. Camera row 25 starts the window at row 15, so
	 * a hero on row 30 is drawn 30 pixels below the block top.
	 */
	private static void showSmallMap(Graphics g, short[] block) 
	{
		g.setColor(0x996633);
		g.drawRect(block[0], block[1], block[2], block[3]);
		g.setClip(block[0], block[1], block[2], block[3]);
		g.fillRect(block[0], block[1], block[2], block[3]);
		cameraStartRow = XCamera.getCameraY() / Map.getCellWidth();
		cameraStartCol = XCamera.getCameraX() / Map.getCellHeight();

		smStartRow = 0;
		smStartCol = 0;
		if (cameraStartRow >= (SMALL_MAP_ROWS / 4)) smStartRow = cameraStartRow - (SMALL_MAP_ROWS / 4);
		if (cameraStartCol >= (SMALL_MAP_ROWS / 4)) smStartCol = cameraStartCol - (SMALL_MAP_ROWS / 4);
		Map.drawSmallMap(g, block[0], block[1], smStartRow, smStartCol, smStartRow + SMALL_MAP_ROWS, smStartCol + SMALL_MAP_ROWS);

		XObject obj = CGame.curHero;
		int heroRow = 0, heroCol = 0;
		if (obj != null) 
		{
			heroRow = obj.getY() / Map.getCellWidth();
			heroCol = obj.getX() / Map.getCellHeight();
		}
		int draw_x = block[0] + ((heroCol - smStartCol) << 1);
		int draw_y = block[1] + ((heroRow - smStartRow) << 1);
		g.setColor(0xffff33);
		g.fillRect(draw_x, draw_y, 2, 2);

		// clipRect narrows the block clip to one marker cell around the point before the strip is
		// drawn.
		g.clipRect(draw_x - SMALL_TU_HALF_WIDTH, draw_y - SMALL_TU_HALF_HIGHT, SMALL_TU_WIDTH, SMALL_TU_HIGHT);
		g.drawImage(mapTuImg, draw_x - SMALL_TU_WIDTH * SMALL_MAP_TYPE_HERO 
				- SMALL_TU_HALF_WIDTH, draw_y - SMALL_TU_HALF_HIGHT, Graphics.TOP | Graphics.LEFT);
		g.setFont(dConfig.F_SMALL_DEFAULT);

		draw_x = draw_y = 0;

		for (int i = 0; i < CGame.objList.length; i++) 
		{
			int type = -1;
			obj = CGame.objList[i];
			if (obj == null)
				continue;

			// Only objects with FL_DO_LOGIC and FL_VISIBLE set and FL_DIED clear get a marker.
			if (!obj.checkFlag(XObject.FL_DO_LOGIC) || !obj.checkFlag(XObject.FL_VISIBLE) || obj.checkFlag(XObject.FL_DIED)) 
			{
				continue;
			}

			switch (obj.baseInfo[XObject.INFO_OBJ_CLASS_IDX]) 
			{
			case 14:
			case 15:
			case 16:
				type = SMALL_MAP_TYPE_ENEMY_1;
				break;
			case 65:
				type = SMALL_MAP_TYPE_ENEMY_2;
				break;
			case 8:
			case 83:
			case 92:
				type = SMALL_MAP_TYPE_ENEMY_3;
				break;
			case 9:
			case 60:
			case 62:
			case 86:
				type = SMALL_MAP_TYPE_ENEMY_4;
				break;
			case 66:
			case 67:
				type = SMALL_MAP_TYPE_ENEMY_5;
				break;
			case 7:
			case 70:
				type = SMALL_MAP_TYPE_ENEMY_6;
				break;
			default:
				type = -1;
			}
			if (type >= 0) 
			{
				heroRow = obj.getY() / Map.getCellWidth();
				heroCol = obj.getX() / Map.getCellHeight();
				draw_x = block[0] + ((heroCol - smStartCol) << 1);
				draw_y = block[1] + ((heroRow - smStartRow) << 1);
			}

			if (type >= 0 && type < 7) 
			{
				// The clip is reset to the block for each object, since clipRect can only narrow
				// the previous clip.
				g.setClip(block[0], block[1], block[2], block[3]);
				g.clipRect(draw_x - SMALL_TU_HALF_WIDTH, draw_y - SMALL_TU_HALF_HIGHT, SMALL_TU_WIDTH, SMALL_TU_HIGHT);

				g.drawImage(mapTuImg, draw_x - SMALL_TU_WIDTH * type
						- SMALL_TU_HALF_WIDTH, draw_y - SMALL_TU_HALF_HIGHT, Graphics.TOP | Graphics.LEFT);
			}
		}
	}

	/**
	 * Draws two blocks of form 5: by default name block 0 and text block 2; the left and right
	 * types change the name block to 7 and 4, the OP_3 and force types change the text block to 9
	 * and 11.
	 */
	public static final void showDialog(Graphics g, int type) 
	{
		int b_dialog_name = 0;
		int formID = 5;
		int b_dialog_text = 2;

		if (type == GameUI.FRAME_POS_DIALOG_LEFT) 
		{
			b_dialog_name = 7;
		}
		else if (type == GameUI.FRAME_POS_DIALOG_RIGHT)
		{
			b_dialog_name = 4;
		}
		else if (type == GameUI.FRAME_POS_DIALOG_OP_3)
		{
			b_dialog_text = 9;
		}
		else if (type == GameUI.FRAME_POS_DIALOG_FORCE) 
		{
			b_dialog_text = 11;
		}

		UIdata.drawBlock(g, formID, b_dialog_name, -1);
		UIdata.drawBlock(g, formID, b_dialog_text, -1);
	}
	
	/**
	 * An id without a case here gets no init call.
	 */
	private static void initFrame(int frameName)
	{
		switch(frameName)
		{
			case GameUI.FRAME_NAME_startMainMenu:
				GameUI.init_startMainMenu();
				break;
			case GameUI.FRAME_NAME_startMainMenu_help:
				GameUI.init_startMainMenu_help();
				break;
			case GameUI.FRAME_NAME_startMainMenu_about:
				GameUI.init_startMainMenu_about();
				break;
			case GameUI.FRAME_NAME_GAMEMENU_PROPERTY:
				GameUI.init_gameMenu_property();
				break;
			case GameUI.FRAME_NAME_SYSTEM_GOODS:
				GameUI.initSystemGoods();
				break;
			case GameUI.FRAME_NAME_HERO_EQUIP:
				GameUI.initSystemHeroEquip();
				break;
			case GameUI.FRAME_NAME_SYSTEM_SPECIAL:
				GameUI.initSystemSpecial();
				break;
			case GameUI.FRAME_NAME_SYSTEM_SKILL:
				GameUI.initSystemSkill();
				break;
			case GameUI.FRAME_NAME_GAMEMENU_MISSION:
				GameUI.init_gameMenu_mission();
				break;
			case GameUI.FRAME_NAME_SYSTEM_CARD:
				GameUI.initSystemCard();
				break;
			case GameUI.FRAME_NAME_SYSTEM_EQUIP:
				GameUI.initSystemEquip();
				break;
			case GameUI.FRAME_NAME_EQUIP_SHOP:
				GameUI.initEquipShop();
				break;
			case GameUI.FRAME_NAME_LOAD:
				GameUI.init_load();
				break;
			case GameUI.FRAME_NAME_MENU_SKILL_DESC:
				GameUI.init_Skill_Desc();
				break;
			case FRAME_NAME_SAVE_GAME:
				GameUI.initSaveGame();
				break;
		}

	}
	private static void exitFrame(int frameName)
	{
		switch(frameName)
		{
		case GameUI.FRAME_NAME_SYSTEM_GOODS:
			GameUI.exitSystemGoods();
			break;
		case GameUI.FRAME_NAME_HERO_EQUIP:
			GameUI.exitSystemHeroEquip();
			break;
		case GameUI.FRAME_NAME_SYSTEM_SPECIAL:
			GameUI.exitSystemSpecial();
			break;
		case GameUI.FRAME_NAME_SYSTEM_SKILL:
			GameUI.exitSystemSkill();
			
			break;
		case GameUI.FRAME_NAME_SYSTEM_CARD:
			GameUI.exitSystemCard();
			break;
		case GameUI.FRAME_NAME_SYSTEM_EQUIP:
			GameUI.exitSystemEquip();
			break;
		case GameUI.FRAME_NAME_EQUIP_SHOP:
			GameUI.exitEquipShop();
			break;
		case FRAME_NAME_SAVE_GAME:
			GameUI.exitSaveGame();
			break;
		}
			
	}
	/**
	 * Frames with the tab bar run confirmMenuSystem after their own handler in the same tick.
	 */
	private static void doFrame(int frameName)
	{
		GameUI.cursor_counter++;
		if (GameUI.cursor_counter > 6) 
		{
			GameUI.cursor_counter = 0;
		}
		switch(frameName)
		{
		case GameUI.FRAME_NAME_startMainMenu:
			GameUI.do_startMainMenu();
			break;
		case GameUI.FRAME_NAME_startMainMenu_help:
			GameUI.do_startMainMenu_help();
			break;
		case GameUI.FRAME_NAME_startMainMenu_about:
			GameUI.do_startMainMenu_about();
			break;
		case GameUI.FRAME_NAME_GAMEMENU_PROPERTY:
			GameUI.do_gameMenu_property();
			confirmMenuSystem();
			break;
		case GameUI.FRAME_NAME_SYSTEM_GOODS:
			GameUI.doSystemGoods();
			confirmMenuSystem();
			break;
		case GameUI.FRAME_NAME_HERO_EQUIP:
			GameUI.doSystemHeroEquip();
			confirmMenuSystem();
			break;
		case GameUI.FRAME_NAME_SYSTEM_SPECIAL:
			GameUI.doSystemSpecial();
			break;
		case GameUI.FRAME_NAME_SYSTEM_SKILL:
			GameUI.doSystemSkill();
			confirmMenuSystem();
			break;
		case GameUI.FRAME_NAME_GAMEMENU_MISSION:
			GameUI.do_gameMenu_mission();
			break;
		case GameUI.FRAME_NAME_SYSTEM_CARD:
			GameUI.doSystemCard();
			break;
		case GameUI.FRAME_NAME_SYSTEM_EQUIP:
			GameUI.doSystemEquip();
			confirmMenuSystem();
			break;
		case GameUI.FRAME_NAME_GAMEMENU_SYSTEM:
			GameUI.do_gameMenu_system();
			break;
		case GameUI.FRAME_NAME_EQUIP_SHOP:
			GameUI.doEquipShop();
			break;
		case GameUI.FRAME_NAME_LOAD:
			GameUI.do_load();
			break;
		case GameUI.FRAME_NAME_MENU_SKILL_DESC:
			GameUI.do_Skill_Desc();
			break;
		case FRAME_NAME_SAVE_GAME:
			GameUI.doSaveGame();
			break;
		}
	}
	private static void show(Graphics g, int frameName)
	{
		switch(frameName)
		{
		case GameUI.FRAME_NAME_startMainMenu:
			GameUI.show_startMainMenu(g);
			break;
		case GameUI.FRAME_NAME_startMainMenu_help:
			GameUI.show_startMainMenu_help(g);
			break;
		case GameUI.FRAME_NAME_startMainMenu_about:
			GameUI.show_startMainMenu_about(g);
			break;
		case GameUI.FRAME_NAME_GAMEMENU_PROPERTY:
			GameUI.show_gameMenu_property(g);
			break;	
		case GameUI.FRAME_NAME_SYSTEM_GOODS:
			GameUI.drawSystemGoods(g);
			break;
		case GameUI.FRAME_NAME_HERO_EQUIP:
			GameUI.drawSystemHeroEquip(g);
			break;
		case GameUI.FRAME_NAME_SYSTEM_SPECIAL:
			GameUI.drawSystemSpecial(g);
			break;
		case GameUI.FRAME_NAME_SYSTEM_SKILL:
			GameUI.drawSystemSkill(g);
			break;
		case GameUI.FRAME_NAME_GAMEMENU_MISSION:
			GameUI.show_gameMenu_mission(g);
			break;
		case GameUI.FRAME_NAME_SYSTEM_CARD:
			GameUI.drawSystemCard(g);
			break;
		case GameUI.FRAME_NAME_SYSTEM_EQUIP:
			GameUI.drawSystemEquip(g);
			break;
		case GameUI.FRAME_NAME_EQUIP_SHOP:
			GameUI.drawEquipShop(g);
			break;
		case GameUI.FRAME_NAME_LOAD:
			GameUI.show_load(g);
			break;
		case GameUI.FRAME_NAME_MENU_SKILL_DESC:
			GameUI.show_Skill_Desc(g);
			break;
		case FRAME_NAME_SAVE_GAME:
			GameUI.drawSaveGame(g);
			break;
		}
	}
	/**
	 * A frame already on the stack becomes the top again, the frames above it dropped, and the one
	 * below it becomes preFrame; a new frame is pushed with the old top as preFrame. Then
	 * exitFrame runs on preFrame and initFrame on the new top in both cases. Example: from [11,
	 * 4], setCurrent(5) gives [11, 4, 5], exits 4 and inits 5; setCurrent(11) then rewinds to
	 * [11], exits nothing for -1 and inits 11 again.
	 */
	public static void setCurrent(int frameName)
	{
		boolean exist = false;
		for(int i = 0; i <= fmPointer;i++)
		{
			if(frameManager[i] == frameName)
			{
				exist = true;
				fmPointer = i;
				curFrame = frameManager[fmPointer];
				if(fmPointer > 0)
				{
					preFrame = frameManager[fmPointer - 1];					
				}else{
					preFrame = -1;
				}
				break;
			}
		}
		if(exist == false)
		{
			preFrame = curFrame;
			curFrame = frameName;
			fmPointer++;
			frameManager[fmPointer] = curFrame;
		}
		ui_timer = 0;
		exitFrame(preFrame);
		initFrame(curFrame);
		UIdata.initScroll();
	}
	/**
	 * Pops the top frame without calling exitFrame or re-running the init of the frame now on top.
	 */
	public static void hideCurrent()
	{
		fmPointer--;
		if(fmPointer >= 0)
		{
			curFrame = frameManager[fmPointer];
			if(fmPointer > 0)
			{
				preFrame = frameManager[fmPointer - 1];					
			}else{
				preFrame = -1;
			}
		}else{
			curFrame = -1;
			if(fmPointer < -1)
			{
				fmPointer = -1;
			}
		}
	}
	
	/**
	 * After this drawImg is null, so releaseUIResource, which reads its length, must not run
	 * later.
	 */
	public static void releaseAllUIResource() {
		drawImg = null;
	}

	public static void releaseUIResource(int id) {
		if (id < drawImg.length) {
			drawImg[id] = null;
			
		}
	}

	/**
	 * Converts the int[][] stored under String.valueOf(pos) in htSignPos into a short[][] of the
	 * same shape, truncating each value to short. The shape follows row 0's length, so every row
	 * must be at least that long, and a missing key makes the length read throw.
	 */
	public static short[][] getBlocks(int pos) {
		int[] dims = new int[2];
		int[][] tmpBlock = (int[][]) htSignPos.get(String.valueOf(pos));
		dims[0] = tmpBlock.length;
		dims[1] = tmpBlock[0].length;
		short[][] block = (short[][]) Array.newInstance(short.class, dims);
		for (int i = 0; i < tmpBlock.length; i++) {
			for (int j = 0; j < tmpBlock[0].length; j++) {
				block[i][j] = (short) tmpBlock[i][j];
			}
		}
		return block;
	}

	/**
	 * block uses a five-entry layout with x, y, width and height at indices 1 to 4; the frame is
	 * drawn at the centre, so {0, 10, 20, 40, 30} gives 30, 35.
	 */
	public static void showFrameIn(Graphics g, int framePos, short[] block) {
		UIdata.drawPropFrame(g, framePos, block[1]
				+ (block[3] >> 1), block[2]
						+ (block[4] >> 1));
	}

	public static void showFrameIn_cet(Graphics g, int framePos,
			short[] block) {
		showFrameIn(g, framePos, block);
	}

	/**
	 * Returns the point of block that matches the anchor, so drawStringIn and drawImageIn can pass
	 * the same anchor to MIDP; BASELINE | HCENTER adds dConfig.SF_DELTA_BASELINE to the vertical
	 * centre, and an anchor without a case gives (0, 0).
	 */
	private static short[] getXY(short[] block, int anchor) {
		int[] pos = new int[2];
		switch (anchor) {
		case Graphics.TOP | Graphics.LEFT:
			pos[0] = block[0];
			pos[1] = block[1];
			break;
		case Graphics.TOP | Graphics.HCENTER:
			pos[0] = block[0]
					+ (block[2] >> 1);
			pos[1] = block[1];
			break;
		case Graphics.TOP | Graphics.RIGHT:
			pos[0] = block[0]
					+ block[2];
			pos[1] = block[1];
			break;
		case Graphics.BOTTOM | Graphics.LEFT:
			pos[0] = block[0];
			pos[1] = block[1]
					+ block[3];
			break;
		case Graphics.BOTTOM | Graphics.HCENTER:
			pos[0] = block[0]
					+ (block[2] >> 1);
			pos[1] = block[1]
					+ block[3];
			break;
		case Graphics.BOTTOM | Graphics.RIGHT:
			pos[0] = block[0]
					+ block[2];
			pos[1] = block[1]
					+ block[3];
			break;
		case Graphics.VCENTER | Graphics.LEFT:
			pos[0] = block[0];
			pos[1] = block[1]
					+ (block[3] >> 1);
			break;
		case Graphics.VCENTER | Graphics.HCENTER:
			pos[0] = block[0]
					+ (block[2] >> 1);
			pos[1] = block[1]
					+ (block[3] >> 1);
			break;
		case Graphics.VCENTER | Graphics.RIGHT:
			pos[0] = block[0]
					+ block[2];
			pos[1] = block[1]
					+ (block[3] >> 1);
			break;
		case Graphics.BASELINE | Graphics.HCENTER:
			pos[0] = block[0]
					+ (block[2] >> 1);
			pos[1] = block[1]
					+ (block[3] >> 1)
					+ dConfig.SF_DELTA_BASELINE;
			break;
		}
		return new short[] { (short) pos[0], (short) pos[1] };
	}

	public static void drawStringIn(Graphics g, String s, short[] block,
			int anchor) {
		if (s != null) {
			short[] p = getXY(block, anchor);
			g.drawString(s, p[0], p[1], anchor);
		}
	}

	public static void drawImageIn(Graphics g, Image img, short[] block,
			int anchor) {
		if (img != null) {
			short[] p = getXY(block, anchor);
			g.drawImage(img, p[0], p[1], anchor);
		}
	}

	private static int readID(String s) {
		return 0;
	}

	/**
	 * Each element must be a String, or the cast throws.
	 */
	protected static final String[] getStringAry(Vector v) {
		String[] sTemp = new String[v.size()];

		for (int i = 0; i < sTemp.length; i++)
			sTemp[i] = (String) v.elementAt(i);

		return sTemp;
	}

	/**
	 * Each element must be a Vector of Strings; the source vector is emptied afterward.
	 */
	protected static final String[][] getStringAryTwo(Vector v) {
		String[][] sTemp = new String[v.size()][];

		for (int i = 0; i < sTemp.length; i++)
			sTemp[i] = getStringAry((Vector) v.elementAt(i));
		v.removeAllElements();
		return sTemp;
	}

	/**
	 * Hero read by showRole, updateHeroProInfo and the selling, buying and card paths;
	 * initSystemGoods, initSystemEquip and initEquipShop do not set it, so setCurrentHero must
	 * have run before those screens act.
	 */
	private static XHero curHero;

	public static void setCurrentHero(XHero h) {
		curHero = h;
	}

	/**
	 * HP and MP read as current/max, such as "80/120".
	 */
	static public void updateHeroProInfo() {

		str_hero_property[HERO_PRO_ATTACK] = String
				.valueOf(curHero.property[XObject.PRO_OBJ_ATTACK]);
		str_hero_property[HERO_PRO_DEFENCE] = String
				.valueOf(curHero.property[XObject.PRO_OBJ_DEFENCE]);
		str_hero_property[HERO_PRO_SPEED] = String
				.valueOf(curHero.property[XObject.PRO_OBJ_MOVE_SPEED]);
		str_hero_property[HERO_PRO_MONEY] = String
				.valueOf(curHero.property[XObject.PRO_OBJ_MONEY]);
		str_hero_property[HERO_PRO_LEVEL] = String
				.valueOf(curHero.property[XObject.PRO_OBJ_LEVEL]);
		str_hero_property[HERO_PRO_HP] = new StringBuilder().append(
				curHero.property[XObject.PRO_OBJ_HP]).append(
				"/").append(
						curHero.property[XObject.PRO_OBJ_MAXHP]).toString();
		str_hero_property[HERO_PRO_MP] = new StringBuilder().append(
				curHero.property[XObject.PRO_OBJ_MP]).append(
				"/").append(
						curHero.property[XObject.PRO_OBJ_MAXMP]).toString();

	}

	/**
	 * Only the top frame gets logic each tick.
	 */
	static public void doLogic() {
		doFrame(curFrame);
	}

	/**
	 * Draws every stacked frame from the bottom up, so the top frame paints over the ones it
	 * covers.
	 */
	static public void paint(Graphics g) {
		for (int i = 0; i <= GameUI.fmPointer; i++) {
			show(g, frameManager[i]);

		}
		
	}

	/**
	 * Resets the save screen's flags and refreshes the info for records 1 and 2.
	 */
	public static void initSaveGame() {
		select_record = 0;
		showSavePrompt = false;
		showSaveError = false;
		showCantSave = false;
		showSaveResult = false;
		updataSaveGame(1);
		updataSaveGame(2);
	}

	/**
	 * Checks one record, then reloads record_info from CGame.getRecordInfo.
	 */
	public static void updataSaveGame(int recordID) {
		CGame.checkRMS(recordID);
		record_info = CGame.getRecordInfo();
	}

	/**
	 * States checked in order: save result, cannot-save and overwrite prompts, save error, then
	 * the slot choice. Confirm on a used slot asks before overwriting, where the left label or the
	 * confirm keys save and the right label cancels; on an empty slot it saves at once. Each save
	 * writes record select_record + 1 and refreshes that record's info.
	 */
	public static void doSaveGame() {
		if (showSaveResult) {
			if (prompt_box_result > 0) {
				showSaveResult = false;
			}
		} else if (showCantSave) {
			if (prompt_box_result > 0) {
				showCantSave = false;
			}
		} else if (showSavePrompt) {
			if (prompt_box_result == PROMPT_RESULT_SOFT_LEFT || prompt_box_result == PROMPT_RESULT_OK) {
				if (CGame.saveToRMS("gun_Name", select_record + 1)) {
					showSavePrompt = false;
					showSaveResult = true;
					GameUI.initPromptBox("保存成功！", "确定", null, GameUI.PROMPT_TYPE_WARN);
					updataSaveGame(select_record + 1);
				} else {
					showSavePrompt = false;
					showSaveError = true;
					GameUI.initPromptBox("保存时出现错误！", "确认", null, GameUI.PROMPT_TYPE_WARN);
					updataSaveGame(select_record + 1);
				}
			} else if (prompt_box_result == PROMPT_RESULT_SOFT_RIGHT) {
				showSavePrompt = false;
			}
		} else if (showSaveError) {
			if (prompt_box_result > 0) {
				showSaveError = false;
			}
		} else {
			if (Key.IsKeyPressed(524290)) {
				Tools.time_no_scroll = 0;
				Tools.time_scroll = 0;
				select_record = 1;
				Key.InitKey();
			}
			if (Key.IsKeyPressed(65537)) {
				Tools.time_no_scroll = 0;
				Tools.time_scroll = 0;
				select_record = 0;
				Key.InitKey();
			}
			if (Key.IsKeyPressed(20608)) {
				if (CGame.hasRecord[select_record]) {
					showSavePrompt = true;
					GameUI.initPromptBox("是否覆盖存档？", "覆盖", "取消", GameUI.PROMPT_TYPE_WARN);
				} else if (CGame.saveToRMS("gun_Name", select_record + 1)) {
					updataSaveGame(select_record + 1);
					showSaveResult = true;
					GameUI.initPromptBox("保存成功！", "确定", null, GameUI.PROMPT_TYPE_WARN);
				} else {
					showSaveError = true;
					GameUI.initPromptBox("保存时出现错误！", "确认", null, GameUI.PROMPT_TYPE_WARN);
				}
			} else if (Key.IsKeyPressed(8192) || Key.IsKeyPressed(32768)) {
				hideCurrent();
			}
		}
	}

	/**
	 * Touch handler of the save screen: soft-label taps first; with a prompt open, CGame.SCREEN_LB
	 * and SCREEN_RB send 0x1000 and 0x2000; otherwise a tap on slot block 5 or 6 selects that
	 * slot, and a second tap on the selected one sends 0x4080.
	 */
	public static void doSaveGame(int x, int y) {
		int key = getSureOrCannelKey(x, y);
		if (key != -1) {
			Key.m_fastCurrentKey |= key;
		} else if (is_show_prompt_box) {
			if (Tools.isPointInRect_XYWH(x, y, CGame.SCREEN_LB)) {
				Key.m_fastCurrentKey |= 0x1000;
			}
			if (Tools.isPointInRect_XYWH(x, y, CGame.SCREEN_RB)) {
				Key.m_fastCurrentKey |= 0x2000;
			}
		} else {
			for (int i = 5; i <= 6; i++) {
				tempBlock = UIdata.getBlock(6, i);
				if (Tools.isPointInRect_XYWH(x, y, tempBlock)) {
					if (select_record == i - 5) {
						Key.m_fastCurrentKey |= 0x4080;
					} else {
						select_record = i - 5;
					}
				}
			}
		}
	}

	/**
	 * Slot text equal to "未使用" is shifted 3 pixels left and 10 down before drawing; the selected
	 * slot gets the two-line outline.
	 */
	public static void drawSaveGame(Graphics g) {
		CGame.drawMap(g);
		UIdata.drawBlock(g, 6, 1, -1);
		UIdata.drawBlock(g, 6, 7, -1);
		UIdata.drawBlock(g, 6, 8, -1);
		tempBlock = UIdata.getBlock(6, 2);
		short blockX = tempBlock[0];
		int titleX = (tempBlock[2] - g.getFont().stringWidth("存档") >> 1) + blockX;
		short blockY = tempBlock[1];
		Tools.drawArtFont(g, "存档", titleX, (tempBlock[3] - dConfig.SF_HEIGHT) / 2 + blockY, Graphics.TOP | Graphics.LEFT, 0xffffff, 0x000000);
		for (int recordIndex = 5; recordIndex <= 6; recordIndex++) {
			tempBlock = UIdata.getBlock(6, recordIndex);
			if (select_record == recordIndex - 5) {
				drawBlockEageHuangSe(g, tempBlock);
			}
			tempBlock = UIdata.getBlock(6, recordIndex);
			g.setColor(0xffffff);
			if (select_record == recordIndex - 5) {
				if (record_info[recordIndex - 5] == "未使用") {
					tempBlock[0] -= 3;
					tempBlock[1] += 10;
				}
				Tools.drawScrollStringAuto(g, record_info[recordIndex - 5], tempBlock, Graphics.TOP | Graphics.HCENTER, 0xFFFFFF, 0xFF0000);
			} else {
				if (record_info[recordIndex - 5] == "未使用") {
					tempBlock[0] -= 3;
					tempBlock[1] += 10;
				}
				Tools.drawScrollString(g, record_info[recordIndex - 5], 0, tempBlock, Graphics.TOP | Graphics.HCENTER, 0x6A3900, 0xFFFFFF);
			}
		}
	}

	public static void exitSaveGame() {
	}

	public static void drawSceenEage(Graphics g) {
	}

	/**
	 * Four nested outlines, each 1 pixel further in and 2 pixels narrower and shorter than the
	 * last.
	 */
	public static void drawBlockEageZongSe(Graphics g, short[] block) {
		g.setColor(COLOR_BLOCK_EAGE_ZONG_SE_1);
		g.drawRect(block[0], block[1], block[2], block[3]);
		g.setColor(COLOR_BLOCK_EAGE_ZONG_SE_2);
		g.drawRect(block[0] + 1, block[1] + 1, block[2] - 2, block[3] - 2);
		g.setColor(COLOR_BLOCK_EAGE_ZONG_SE_3);
		g.drawRect(block[0] + 2, block[1] + 2, block[2] - 4, block[3] - 4);
		g.setColor(COLOR_BLOCK_EAGE_ZONG_SE_4);
		g.drawRect(block[0] + 3, block[1] + 3, block[2] - 6, block[3] - 6);
	}

	public static void drawBlockEageHuangSe(Graphics g, short[] block) {
		g.setColor(COLOR_BLOCK_EAGE_HUANG_SE_1);
		g.drawRect(block[0], block[1], block[2], block[3]);
		g.setColor(COLOR_BLOCK_EAGE_HUANG_SE_2);
		g.drawRect(block[0] + 1, block[1] + 1, block[2] - 2, block[3] - 2);
	}

	public static void drawSwimingPiontOnBlock(Graphics g, int x, int y, int w, int h, int color, int time) {
		drawSwimingPiontOnBlock(g, new short[] { (short) x, (short) y, (short) w, (short) h }, color, time);
	}

	// Draws a point that runs clockwise around the border of the block
	public static void drawSwimingPiontOnBlock(Graphics g, short[] block, int color, int time) {
		g.setColor(color);
		// The position wraps around the perimeter 2 * (w + h): with w 100 and h 50, time 120 lands
		// 20 down the right edge, 200 lands 50 from the left on the bottom edge, and 280 lands 20
		// below the top on the left edge.
		int point = time % ((block[2] + block[3]) * 2);
		if (point <= block[2]) {
			g.fillRect(block[0] + point, block[1], 2, 2);
		} else if (point <= block[2] + block[3]) {
			point -= block[2];
			g.fillRect(block[0] + block[2], block[1] + point, 2, 2);
		} else if (point <= block[2] * 2 + block[3]) {
			point = block[2] * 2 + block[3] - point;
			g.fillRect(block[0] + point, block[1] + block[3], 2, 2);
		} else if (point <= (block[2] + block[3]) * 2) {
			point = (block[2] + block[3]) * 2 - point;
			g.fillRect(block[0], block[1] + point, 2, 2);
		}
	}

	public static void initBgBuffer() {
	}

	public static void drawBuffer(int form, int begin, int end) {
	}

	/**
	 * Drops the buffer image and its graphics.
	 */
	public static void destroyBgBuffer() {
		bgBuffer = null;
		bgGp = null;
	}

}
