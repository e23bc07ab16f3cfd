/*
 * Holds the game's shared constants: menu and help strings, three system fonts, text colours, the
 * fixed 480×320 screen size with its halves, lcdui anchor combinations, small-font metrics and map
 * names. Each ANCHOR value ORs the javax.microedition.lcdui Graphics flags, for example 0x11 is
 * HCENTER|TOP and 0x24 is LEFT|BOTTOM. The SF_* metrics are read from the device's small system
 * font when the class loads, so they follow the handset and are not fixed numbers. STR_GAME_START
 * and STR_GAME_PASS are the only fields left non-final.
 */
package com.cl.game;

import javax.microedition.lcdui.Font;

// 显示常量
public final class dConfig {

    // misc constants
    public final static String GAME_NAME = "gun";
    public final static byte FPS_RATE = 50;
    public static final String STR_OK = "确定";
    public static final String STR_CANCEL = "返回";
    public static final String STR_YES = "是";
    public static final String STR_NO = "否";
    public final static String STR_ABOUT = "游戏名称：小猪跳跳";
    public final static String STR_ABOUT1 = "游戏类型：休闲娱乐";
    public final static String STR_HELP =
            "<故事简介>&崇尚科技力量的冬雾族，亲和自然的长耳精灵族。围绕着侵略和反抗拉开了游戏的大幕。是科技领先的冬雾族取得了胜利，还是运用伟大自然力量的长耳精灵成功的赶走了侵略而来的冬雾族呢？" +
            "&<菜单操作>&方向键：移动选项&左软键：确定，右软键：返回" +
            "&<游戏操作>&5键：攻击和对话" +
            "&2,4,6,8键及方向键四方向移动" +
            "&1,3:技能快捷键" +
            "&7,9:击飞技快捷键" +
            "&左软键：调出游戏菜单。" +
            "&右软键：调出游戏任务。";
    public static final Font F_SMALL_DEFAULT = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
    public static final Font F_MIDDLE = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
    public static final Font F_LARGE = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_BOLD, Font.SIZE_LARGE);
    public static final int COLOR_SCENE_NAME = 0xffffff;
    public static final int COLOR_SCENE_NAME_OUT = 0xFF0000;
    public static final int COLOR_MUSIC_OUT = 0x000000FF;
    public static final int COLOR_MUSIC = 0xffffff;
    public static final int COLOR_PROMPT_TEXT_IN = 0xF9ECB2;
    public static final int COLOR_PROMPT_TEXT_OUT = 0x5D3F25;
    public static final int S_WIDTH = 480;
    public static final int S_HEIGHT = 320;
    /**
     * The half sizes give the screen centre: 480 >> 1 = 240 and 320 >> 1 = 160.
     */
    public static final int S_WIDTH_HALF = S_WIDTH >> 1;
    public static final int S_HEIGHT_HALF = S_HEIGHT >> 1;
    /**
     * Whole-screen rectangle: origin 0,0 followed by the full width and height.
     */
    public static final int[] SCREEN_BLOCK = {0, 0, S_WIDTH, S_HEIGHT};
    public static final boolean FULL_SCREEN_MODE = true;
    //Render Constants 绘制锚点
    public static final int
            ANCHOR_HT = 0x11, ANCHOR_HV = 0x03, ANCHOR_HB = 0x21, ANCHOR_HB_LINE = 0x41,
            ANCHOR_LT = 0x14, ANCHOR_LV = 0x06, ANCHOR_LB = 0x24,
            ANCHOR_RT = 0x18, ANCHOR_RV = 0x0A, ANCHOR_RB = 0x28;
    /**
     * One pixel less than the small font's reported height; SF_DELTA_BASELINE uses half of this
     * value.
     */
    public final static int SF_HEIGHT = F_SMALL_DEFAULT.getHeight() - 1;
    /**
     * Width of one full-width Chinese character in the small font.
     */
    public final static int SF_WIDTH = F_SMALL_DEFAULT.stringWidth("宽");
    private static final int SF_BASELINE_POS = F_SMALL_DEFAULT.getBaselinePosition();
    /**
     * Offset from the vertical middle of a small-font line to its baseline. With a font 15 px high
     * (SF_HEIGHT 14) and the baseline at 12, this is 12 - 7 = 5, so text drawn with a baseline
     * anchor at y + 5 sits centred on y.
     */
    public static final int SF_DELTA_BASELINE = SF_BASELINE_POS - (SF_HEIGHT >> 1);
    /**
     * Looked up by map number; index 0 and every slot after the sixth name hold blank strings.
     */
    public static final String[] MAP_NAME = new String[]{
            "", "城镇南", "城镇北", "幻象森林",
            "神语者平原", "锐刀山", "水晶洞穴", "", "", "", "", "",
            "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", "",
    };
    public static final int TASK_SELECT_COLOR = 0xff0000;

    /** 游戏开场的故事简介 */
    public static String STR_GAME_START = "崇尚科技力量的冬雾族，亲和自然的长耳精灵族。围绕着侵略和反抗拉开了游戏的大幕。是科技领先的冬雾族取得了胜利，还是运用伟大自然力量的长耳精灵成功的赶走了侵略而来的冬雾族呢？";
    /** 游戏成功通关的提示语 */
    public static String[][] STR_GAME_PASS = {
            {"是长耳精灵的反抗成功 "},
            {"是长耳精灵的反抗成功"}
    };

}
