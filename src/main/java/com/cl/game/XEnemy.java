/*
 * Defines a basic enemy whose stats come from fixed baseInfo slots and whose animation is picked
 * from ACTION_ID_MAP by state and direction. action leaves state handling to XObject and adds only
 * the giddy state. Attacks hit on key attack frames and try every hero.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public class XEnemy extends XObject {

    //////静态变量区域/////////////////////////////////////////////////////////////
    public static final short ST_ENEMY_GIDDY  =  9;//晕
    public static final byte ST_ENEMY_LENGTH= 10;
    /**
     * 敌人的属性个数
     */
    public static final int PRO_ENEMY_LENGTH = 12;
    //////实例变量区域/////////////////////////////////////////////////////////////
    /**
     * 动画映射表: a row per state, a column per direction (left, right, up, down). Facing is drawn
     * by mirroring, so each state has one action in every direction.
     */
    public static final short[][] ACTION_ID_MAP = {
        { 0, 0, 0, 0 },
        { 1, 1, 1, 1 },
        { 2, 2, 2, 2 },
        { 3, 3, 3, 3 },
        { 4, 4, 4, 4 },
        { 5, 5, 5, 5 },
        { 6, 6, 6, 6 },
        { 7, 7, 7, 7 },
        { 8, 8, 8, 8 },
        { 9, 9, 9, 9 },
    };
    int giddyTimer;
    //////对象共有方法代码区域/////////////////////////////////////////////////////////////

    public void initProperty() {
        DebugCode.logic1();
        paopao.luolikuaipaoSend();
        property = new int[PRO_ENEMY_LENGTH];
        // HP and max HP both start from slot 17; speed, attack and defence come from slots 16, 22
        // and 23.
        property[PRO_OBJ_HP] = property[PRO_OBJ_MAXHP] = baseInfo[17];
        property[PRO_OBJ_MOVE_SPEED] = baseInfo[16];
        property[PRO_OBJ_ATTACK] = baseInfo[22];
        property[PRO_OBJ_DEFENCE] = baseInfo[23];
    }

    public void setAction() {
        DebugCode.logic1(); paopao.luolikuaipaoSend();
        // Every row maps to the action with the state's own number, so the state must be below 10
        // and the direction below 4.
        super.setAnimationAction(ACTION_ID_MAP[baseInfo[INFO_OBJ_STATE]][baseInfo[INFO_OBJ_DIR]]);
    }

    public boolean action() {
        // States that super.action handles return true; of the rest, only ST_ENEMY_GIDDY is
        // handled here, and any other state returns false.
        if (!super.action()) {
            switch (baseInfo[INFO_OBJ_STATE]) {
                case ST_ENEMY_GIDDY:
                   doGiddy();
                    break;
                default:
                    return false;
            }
        }
        return true;
    }
    public void doStop(){
    }
    public void doMove(){
        moveAStepTowards(baseInfo[INFO_OBJ_DIR]);
    }
    public void doAutoMove(){}
    public void doAttack(){
        // Damage is dealt only on frames that are both key frames and attack frames; when the
        // animation ends, the enemy returns to ST_OBJ_STOP.
        if (isKeyFrame() && isAttackFrame()) {
            attack();
        }
        if (isActionOver()) {
            setState(ST_OBJ_STOP);
        }
    }
    public void doDie(){
        isActionOver();
    }
    public void doGiddy(){
        // Returns to the state held before becoming giddy when the counter reaches exactly 0.
        giddyTimer --;
        if (giddyTimer == 0) {
            setState(preState);
        }
    }
    public boolean attack(){
        int heroBeAttacked = 0;
        // Loops over all heroes without stopping at the first hit, so one attack can hurt several
        // heroes.
        for (int i = 0; i < CGame.heros.length; i++) {
            if (CGame.heros[i].hurtBy(this)) {
                heroBeAttacked = 1;
            }
        }
        if (heroBeAttacked == 1) {
            return true;
        }
        return false;
    }
    public boolean hurtBy(XObject hero) {
        // Invisible enemies can't be hit.
        if (!checkFlag(FL_VISIBLE)) {
            return false;
        }
        return super.hurtBy(hero);
    }
}
