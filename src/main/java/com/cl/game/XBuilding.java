/*
 * Map building whose only stored property is its type, read from baseInfo[16].
 */
package com.cl.game;

public class XBuilding extends XObject
{

	public void initProperty()
	{
		property = new int[2];
		property[PRO_OBJ_TYPE] = baseInfo[16];
	}

	public void setAction()
	{
		paopao.luolikuaipaoSend();
	}

}
