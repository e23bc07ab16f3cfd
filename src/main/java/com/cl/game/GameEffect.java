/*
 * Draws a system-wide black-bars transition over a 480 by 320 area: setSysBYC splits the width
 * into num columns and picks opening or closing, then drawSysEffect, called once per frame,
 * advances and paints it until it ends.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import javax.microedition.lcdui.Graphics;

/**
 * GameEffect类封装了游戏特效
 *
 */
public class GameEffect {
	
	public GameEffect(){
		DebugCode.logic3();
	}
	
	//系统级别的编绘效果开合广角镜
	public static final int SYS_BYC_NONE=0;
	public static final int SYS_BYC_OPEN=-1;
	public static final int SYS_BYC_CLOSE=1;
	
	/**
	 * 系统级别的编绘效果开合广角镜
	 */
	private static int[] sysBYCCount;
	private static int sysBYCW;
	private static int sysBYCType;
	
	public static final void setSysBYC(int type,int num){
		sysBYCType = type;
		// e.g. num 8 gives a width of 60 and column offsets 0, 60, ..., 420.
		sysBYCW = 480/num;
		sysBYCCount = new int[num];
		for(int i=1;i<sysBYCCount.length;i++){
			sysBYCCount[i] = sysBYCCount[i-1]+sysBYCW;
		}
	}
	public static boolean isSysBYCOpen(){
		return sysBYCCount[SYS_BYC_NONE]>=sysBYCW&&sysBYCType==SYS_BYC_NONE;
	}
	public static boolean isSysBYCClose(){
		return sysBYCCount[SYS_BYC_NONE]>=sysBYCW&&sysBYCType==SYS_BYC_NONE;
	}
	
	private static void drawSysBYC(Graphics g){
		switch(sysBYCType){
		case SYS_BYC_OPEN:
		case SYS_BYC_CLOSE:
			g.setColor(0);
			for(int i=sysBYCCount.length;--i>=SYS_BYC_NONE;){
				// Every offset grows by one per frame, so sysBYCCount[0] is also the frame count;
				// opening bars shrink by it, closing bars grow by it.
				sysBYCCount[i]++;
				if(sysBYCType==SYS_BYC_OPEN){
					g.fillRect(sysBYCCount[i],0,sysBYCW-sysBYCCount[SYS_BYC_NONE],320);
				}
				else{
					g.fillRect(sysBYCCount[i]-sysBYCCount[SYS_BYC_NONE],0,sysBYCCount[SYS_BYC_NONE],320);
				}
			}
			if(sysBYCCount[SYS_BYC_NONE]>=sysBYCW){
				sysBYCType =SYS_BYC_NONE;
			}
			break;
		}
	}
	
	/**
	 * 绘制系统级游戏的效果
	 * @param g Graphics
	 */
	public static void drawSysEffect(Graphics g){
		drawSysBYC(g);
	}
}
