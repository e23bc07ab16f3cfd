package com.cl.game;

public class XBulletEff extends XObject
{
	/**
	 * Indexed by baseInfo[3], the state set from type, so type must be 0 to 2.
	 */
	public final static short[][] ACTION_ID_MAP = new short[][] {
			new short[1],//头顶
			new short[1],//胸口
			new short[1]//脚底
	};
		

	public void initProperty()
	{
		property=new int [12];
	}

	public void setAction()
	{
		int id=0;
		super.setAnimationAction(ACTION_ID_MAP[baseInfo[3]][id]);
	}

	public boolean action()
	{
		paopao.luolikuaipaoSend();
		// The effect removes itself once its animation ends.
		if (isActionOver())
		{
			destroy();
		}
		return true;
	}

	public final static XBulletEff create(int type, int x, int y, int z)
	{
		paopao.luolikuaipaoSend();
		int actorID = CGame.getExtendActorID();
		XBulletEff xgd = null;
		// -1 means no free slot, and nothing is created.
		if (actorID != -1)
		{
			System.out.println("产生一个子弹特效!");
			xgd = new XBulletEff();
			CGame.objList[actorID] = xgd;
			xgd.baseInfo = new short[16];
			xgd.baseInfo[0] = 46;
			xgd.baseInfo[1] = (short) actorID;
			xgd.baseInfo[6] = CGame.classAnimationIDs[xgd.baseInfo[0]];
			xgd.baseInfo[8] = (short) x;
			xgd.baseInfo[9] = (short) y;
			xgd.baseInfo[4] = (short) z;

			xgd.setFlag(8);
			xgd.setFlag(16);
			xgd.initProperty();
			xgd.setState((short) type);
		}
		return xgd;
	}

	private void destroy()
	{
		paopao.luolikuaipaoSend();
	
		// Frees the objList slot whose index create stored in baseInfo[1].
		CGame.objList[(int) baseInfo[1]]=null;
		System.out.println("子弹特效播放完");
	}

	public void objIntoWait()
	{
		paopao.luolikuaipaoSend();
		destroy();
	}
}
