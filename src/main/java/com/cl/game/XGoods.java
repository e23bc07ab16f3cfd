/*
 * Runs a level item that reacts when the hero hits it. Type 4 items act as switches: they apply
 * controlType to up to four linked objects and then die. Other items fly toward a slot for their
 * type over repeated doMove calls, add one to the hero's count for that type, and die.
 */
package com.cl.game;

public class XGoods extends XObject {
    /**
     * 属性索引,利用这些属性，可以扩展一些简单功能
     */
    private int controlType;//控制类型,0 间断性移动  1 永远移动 2 停止所有移动
    private int xSpeed;//x移动速度
    private int ySpeed;//y移动速度
    private int moveTimes;//移动次数
    private int[] linkId = new int[4];//连接元件数组
    public static final int CONTROL_onceMove = 0;
    public static final int CONTROL_alwayMove = 1;
    public static final int CONTROL_stop = 2;
    public static final int CONTROL_activation = 3;
    public static final int CONTROL_clear = 4;

    public void initProperty() {
        property = new int[12];
        //触发的判断标志
        property[PRO_OBJ_TYPE] = baseInfo[19];
        // controlType comes from slot 20 and the four linked ids from slots 15 to 18.
        controlType = baseInfo[20];
        for (int i = 0; i < linkId.length; i++) {
            linkId[i] = baseInfo[15 + i];
        }
    }

    public void setAction() {
    }

    public void doMove() {
        // Dies on the 11th call but still moves that frame, so the flight has 11 steps.
        moveTimes++;
        if (moveTimes == 11) {
            moveTimes = 0;
            XHero.setToolsNum(getType(), XHero.getToolsNum(getType())+1);
            setState(ST_OBJ_DIE);
        }
        setXY(getX() + xSpeed, getY() + ySpeed);
    }

    public void hurtByHero() {
        int type = getType();
        switch (type) {
            case 4:
                //激活与禁止连接元件
                for (int i = 0; i < linkId.length; i++) {
                    XObject obj = CGame.getObject(linkId[i]);
                    if (obj != null) {
                        controlObj(obj);
                    }
                }
                setState(ST_OBJ_DIE);
                break;
            default:
                setState(ST_OBJ_MOVE);
                //按类型计算飞向道具栏位置的速度
                this.ySpeed = (305 - getY() % 320) / 10;
                this.xSpeed = (type * 60 + 150 - getX()) / 10;
                break;
        }
    }

    /**
     * 控制连接的元素行为
     *
     * @param obj 连接的元素
     */
    private void controlObj(XObject obj) {
        // Move types 0, 1 and -1 stand for one move, always move and stop; activation turns on
        // logic and visibility, and clear kills the object. Other control types do nothing.
        switch (controlType) {
            case CONTROL_onceMove:
                //唯一行为
                obj.setMoveType(0);
                break;
            case CONTROL_alwayMove:
                //固定行为
                obj.setMoveType(1);
                break;
            case CONTROL_stop:
                //停止任何行为
                obj.setMoveType(-1);
                break;
            case CONTROL_activation:
                //激活行为
                obj.setFlag(FL_DO_LOGIC);
                obj.setFlag(FL_VISIBLE);
                break;
            case CONTROL_clear:
                //清空对象
                obj.setState(ST_OBJ_DIE);
        }
    }
}
