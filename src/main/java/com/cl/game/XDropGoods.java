/*
 * Runs a dropped item on the ground. create claims a free object slot, picks a random direction
 * and sets the item type and action. action then slides the item outward with falling speed. Once
 * stopped, the item goes to the hero when the hero is close enough, or is removed when its timer
 * runs out. Removal means clearing its slot in CGame.objList.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import javax.microedition.lcdui.Graphics;

/**
 * 掉落的物品
 */
public class XDropGoods extends XObject {

    public static final byte T_NONE = -1;
    public static final byte T_EQUIP = 0;
    public static final byte T_DRUG = 1;
    public static final byte T_MONEY = 2;
    public static final int DG_ST_MOVE = 0;
    public static final int DG_ST_STOP = 1;
    /**
     * While the item slides, these speeds are used from the last entry down to the first.
     */
    public static final int SPEED_TABLE[] = {1, 2, 3, 4, 8, 16};
    private static final short BASE_INFO_DEF[] = new short[INFO_OBJ_LENGTH];

    static {
        BASE_INFO_DEF[INFO_OBJ_LAYER] = 0;
        BASE_INFO_DEF[INFO_OBJ_SCRIPT_ID] = -1;
        BASE_INFO_DEF[INFO_OBJ_ANIMATION_ID] = CGame.classAnimationIDs[1];
        BASE_INFO_DEF[INFO_OBJ_ACTION_ID] = 0;
        BASE_INFO_DEF[INFO_OBJ_X] = 0;
        BASE_INFO_DEF[INFO_OBJ_Y] = 0;
    }
    /**
     * 记录掉落物品的数据
     */
    private Goodsx equip;
    private Goodsx drug;
    private int type;
    private int vx, vy;
    private int state;
    private int dir;
    private int move_timer;
    private int timer;
    //是否还可以提示一次
    private boolean isTip;
    /**
     * Fixed amount given by every money drop.
     */
    private static int money = 10;
    public static final short CLASS_ID_XDROPGOODS = -99;

    //////静态代码区域/////////////////////////////////////////////////////////////
    //////  *************  成员方法 *************
    public static final XDropGoods create(byte type, int id) {
        DebugCode.logic1();
        paopao.luolikuaipaoSend();
        // Returns null when CGame.getExtendActorID reports no free slot (-1); otherwise the new
        // object is put into objList at that slot before its fields are filled.
        int actorID = CGame.getExtendActorID();
        XDropGoods xgd = null;
        if (actorID != -1) {
            xgd = new XDropGoods();
            CGame.objList[actorID] = xgd;
            xgd.baseInfo = new short[INFO_OBJ_LENGTH];

            //设定基本信息
            xgd.baseInfo[INFO_OBJ_CLASS_IDX] = 3;
            xgd.baseInfo[INFO_OBJ_ACTOR_ID] = (short) actorID;
            xgd.baseInfo[INFO_OBJ_LAYER] = LAYER_MIDDLE;
            xgd.baseInfo[INFO_OBJ_SCRIPT_ID] = -1;
            xgd.baseInfo[INFO_OBJ_ANIMATION_ID] = CGame.classAnimationIDs[xgd.baseInfo[INFO_OBJ_CLASS_IDX]];
            xgd.baseInfo[INFO_OBJ_ACTION_ID] = 0;
            xgd.baseInfo[INFO_OBJ_X] = 0;
            xgd.baseInfo[INFO_OBJ_Y] = 0;
            xgd.setFlag(FL_DO_LOGIC);
            xgd.setFlag(FL_VISIBLE);
            xgd.checkClassFlag(FL_CLASS_CAN_BE_ATTACKED_BY_HERO);
            xgd.isTip = true;
            xgd.state = DG_ST_MOVE;
            xgd.dir = Tools.getRandomInt(256);
            // Starts at the fastest speed, 16, taken from the last table index.
            xgd.move_timer = SPEED_TABLE.length - 1;
            xgd.vx = Tools.lenCos(SPEED_TABLE[xgd.move_timer], xgd.dir);
            xgd.vy = Tools.lenSin(SPEED_TABLE[xgd.move_timer], xgd.dir);
            if (xgd != null) {
                // Each type picks a moving action; the stopped action is the next id, since
                // action() adds one on stopping. Drug ids 24 and 25 use their own actions.
                switch (type) {
                    case T_EQUIP:
                        xgd.baseInfo[INFO_OBJ_ACTION_ID] = 13;
                        xgd.equip = Goodsx.createGoods((short) 0, (short) id);
                        xgd.type = T_EQUIP;
                        break;
                    case T_DRUG:
                        xgd.baseInfo[INFO_OBJ_ACTION_ID] = 7;
                        if (id == 24) {
                            xgd.baseInfo[INFO_OBJ_ACTION_ID] = 17;
                        }
                        if (id == 25) {
                            xgd.baseInfo[INFO_OBJ_ACTION_ID] = 19;
                        }
                        xgd.drug = Goodsx.createGoods((short) 1, (short) id);
                        xgd.type = T_DRUG;
                        break;
                    case T_MONEY:
                        xgd.baseInfo[INFO_OBJ_ACTION_ID] = 11;
                        xgd.type = T_MONEY;
                        break;
                }
            }
        }
        return xgd;
    }

    /**
     * Lifetime of 180, counted down only in the stopped state.
     */
    public XDropGoods() {
        DebugCode.logic1();
        timer = 180;
    }

    public void initProperty() {
    }

    public void setAction() {
    }

    /**
     * Always returns true.
     */
    public boolean action() {
        if (state == DG_ST_MOVE) {
            //==========T:move
            int buf_x, buf_y;
            buf_x = baseInfo[INFO_OBJ_X];
            buf_y = baseInfo[INFO_OBJ_Y];
            buf_x += vx;
            buf_y += vy;

            //障碍物判断
            if (Map.isCollision(buf_x, buf_y) == 0) {
                baseInfo[INFO_OBJ_X] = (short) buf_x;
                baseInfo[INFO_OBJ_Y] = (short) buf_y;
            }

            //速度控制
            move_timer--;
            if (move_timer < 0) {
                state = DG_ST_STOP;
                //切换到停止后的动画
                baseInfo[INFO_OBJ_ACTION_ID]++;
            } else {
                vx = Tools.lenCos(SPEED_TABLE[move_timer], dir);
                vy = Tools.lenSin(SPEED_TABLE[move_timer], dir);
            }
        } else if (state == DG_ST_STOP) {
            //============T：stop
            boolean isDie = false;
            // Pickup needs the hero within one map cell on both axes.
            if (Math.abs(getMyAim().baseInfo[INFO_OBJ_X] - baseInfo[INFO_OBJ_X]) < Map.getCellWidth()
                    && Math.abs(getMyAim().baseInfo[INFO_OBJ_Y] - baseInfo[INFO_OBJ_Y]) < Map.getCellHeight()) {
                //主角的碰触区域碰到我
                boolean isAddOk = true;
                // Each branch sets isAddOk from the hero's add call; money has no add call, so
                // isAddOk stays true and a money item is always removed on pickup.
                switch (type) {
                    case T_EQUIP:
                        isAddOk = CGame.curHero.addAEquip(equip);
                        if (isAddOk) {
                            CGame.curHero.addSubHPShow(0, equip.getName());
                        }
                        break;
                    case T_DRUG:
                        isAddOk = CGame.curHero.addAItem(drug);
                        if (isAddOk) {
                            // Drugs of detail type 2 are used at once and apply the state named by
                            // their first affected-state entry, with columns 3 and 1 of that
                            // STATE_INFO row.
                            if (drug.getDetailType() == 2) {
                                CGame.curHero.useItem(drug);
                                short affectedState[] = drug.getAffectedState();
                                CGame.curHero.setAdditionAttack((byte) affectedState[0],
                                        Data.STATE_INFO[affectedState[0]][3],
                                        Data.STATE_INFO[affectedState[0]][1]);
                            } else {
                                CGame.curHero.addSubHPShow(0, drug.getName());
                            }
                        }
                        break;
                    case T_MONEY:
                        XHero.addMoney(money);
                        CGame.curHero.addSubHPShow(0, "金" + money);
                        break;
                }
                //无法拾取时，提示一次就可以了
                if (!isAddOk && isTip) {
                    // A failed pickup keeps the item and clears isTip on the first failure only.
                    isDie = false;
                    isTip = false;
                } else if (isAddOk) {
                    isDie = true;
                }
            }
            // With timer starting at 180, the post-decrement test first succeeds on the 182nd
            // stopped frame.
            if (timer-- < 0) {
                isDie = true;
            }
            if (isDie == true) {
                CGame.objList[baseInfo[INFO_OBJ_ACTOR_ID]] = null;
            }
        }

        return true;
    }

    public void paint(Graphics g, int dx, int dy) {
        super.paint(g, dx, dy);
    }

    public XHero getMyAim() {
        return CGame.curHero;
    }
}
