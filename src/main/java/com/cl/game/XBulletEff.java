/*
 * Creates short-lived effect objects in free extended slots of CGame.objList and removes each one
 * when its animation ends. create fills baseInfo with class index 46 and the given position and
 * layer, then sets the state to type; setAction picks the action from the ACTION_ID_MAP row that
 * the state indexes. Each action() call checks whether the action is over and, if so, empties the
 * object's slot.
 */
package com.cl.game;

public class XBulletEff extends XObject
{
	public final static short[][] ACTION_ID_MAP = new short[][] {
			new short[1],//头顶
			new short[1],//胸口
			new short[1]//脚底
	};
		

	public void initProperty()
	{
		property=new int [PRO_OBJ_LENGTH];
	}

	public void setAction()
	{
		super.setAnimationAction(ACTION_ID_MAP[baseInfo[INFO_OBJ_STATE]][0]);
	}

	public boolean action()
	{
		paopao.luolikuaipaoSend();
		if (isActionOver())
		{
			destroy();
		}
		return true;
	}

	/**
	 * Returns null when no extended actor ID is free.
	 */
	public final static XBulletEff create(int type, int x, int y, int z)
	{
		paopao.luolikuaipaoSend();
		int actorID = CGame.getExtendActorID();
		XBulletEff eff = null;
		if (actorID != -1)
		{
			System.out.println("产生一个子弹特效!");
			eff = new XBulletEff();
			CGame.objList[actorID] = eff;
			eff.baseInfo = new short[INFO_OBJ_LENGTH];
			eff.baseInfo[INFO_OBJ_CLASS_IDX] = 46;
			eff.baseInfo[INFO_OBJ_ACTOR_ID] = (short) actorID;
			eff.baseInfo[INFO_OBJ_ANIMATION_ID] = CGame.classAnimationIDs[eff.baseInfo[INFO_OBJ_CLASS_IDX]];
			eff.baseInfo[INFO_OBJ_X] = (short) x;
			eff.baseInfo[INFO_OBJ_Y] = (short) y;
			eff.baseInfo[INFO_OBJ_LAYER] = (short) z;

			eff.setFlag(FL_DO_LOGIC);
			eff.setFlag(FL_VISIBLE);
			eff.initProperty();
			eff.setState((short) type);
		}
		return eff;
	}

	private void destroy()
	{
		paopao.luolikuaipaoSend();
	
		CGame.objList[baseInfo[INFO_OBJ_ACTOR_ID]]=null;
		System.out.println("子弹特效播放完");
	}

	public void objIntoWait()
	{
		paopao.luolikuaipaoSend();
		destroy();
	}
}
