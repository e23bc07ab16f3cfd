/*
 * Runs a short-lived pickup that rewards the hero when hit. create puts it in a free object slot,
 * with its goods type as the action id. action counts down its lifetime and makes bird drops fall
 * to a floor height. Any hit moves it to the die state, whose handler gives the reward and frees
 * the slot.
 */
package com.cl.game;

public class XDropGoods2 extends XObject {
    //////静态变量区域/////////////////////////////////////////////////////////////

    //////实例变量区域/////////////////////////////////////////////////////////////
    /**
   * 速度的y分量
   */
  private int ySpeed;
  /**
   * 物品存活时间
   */
  private int timer = 180;
  /**
   * who drop
   */
  private short whoDrop;

/**
   * 物品类型
   */
  public static final short GOODS_RMB = 0;
  public static final short GOODS_gold = 1;
  public static final short GOODS_boom = 2;
  public static final short GOODS_blood = 3;
  public static final short GOODS_armor = 4;
  public static final short GOODS_zoom = 5;
  public static final short GOODS_cartridge = 6;

  /**
   * who drop 枚举值
   * enemy
   * bird
   */
  public static final short DROP_for_enemy = 0;
  public static final short DROP_for_bird = 1;

  //////对象共有方法代码区域/////////////////////////////////////////////////////////////
    /**
     * 初始化属性
     */
    @Override
    public void initProperty() {

    }

    /**
     * 设置物品动画
     */
    @Override
    public void setAction() {

    }

    @Override
    public boolean action() {
        // timer
        timer--;
        // destroy only clears the slot; the rest of this frame still runs.
        if(timer == 0){
            destroy();
        }
        // y 运动
        if(whoDrop == DROP_for_bird && baseInfo[INFO_OBJ_Y] < 180 + 90){
            ySpeed += 10;
            baseInfo[INFO_OBJ_Y] += ySpeed;
            if(baseInfo[INFO_OBJ_Y] > 180 + 90){
                baseInfo[INFO_OBJ_Y] = 180 + 90;
            }
        }
        return super.action();
    }

    @Override
    public void doDie() {
        afterDie();
        destroy();
    }

    /**
     * 掉落物品被攻击
     * @param obj 攻击物体
     * @return true 攻击应该算效果
     */
    @Override
    public boolean hurtBy(XObject obj) {
        // Any attacker counts; there is no check on who hit it.
        setState(ST_OBJ_DIE);
        return true;
    }

    // call after die
    // give some award
    private void afterDie(){
        int randm;
        // The action id holds the goods type set in create. Only the blood case changes hero state
        // here, adding 40 HP; money amounts are a random region value times 10.
        switch (baseInfo[INFO_OBJ_ACTION_ID]){
            case GOODS_RMB:
                randm = Tools.getRandomIntInRegion(6, 10) * 10;
                System.out.println("获得金钱：" + randm);
                break;
            case GOODS_gold:
                randm = Tools.getRandomIntInRegion(9, 13) * 10;
                System.out.println("获得金钱：" + randm);
                break;
            case GOODS_boom:
                System.out.println("获得炸弹3枚");
                break;
            case GOODS_blood:
                System.out.println("获得40点生命值");
                CGame.curHero.addHP(40);
                break;
            case GOODS_armor:
                System.out.println("获得一个防弹衣");
                break;
            case GOODS_zoom:
                System.out.println("获得减速效果10秒");
                break;
            case GOODS_cartridge:
                System.out.println("获得弹夹一盒");
                break;
        }
    }

    /**
     * 产生掉落物品
     * @param goodsType 物品类型
     * @param x 横坐标
     * @param y 纵坐标
     * @param layer 写入基本信息的第4项
     * @param whoDrop 那里掉落的
     */
    public static final void create(short goodsType, short x, short y, short layer, short whoDrop){
        // Creates nothing, and reports nothing, when no slot is free.
        int actorID = CGame.getExtendActorID();
        if (actorID == -1) {
            return;
        }
        XDropGoods2 dw = new XDropGoods2();
        CGame.objList[actorID] = dw;
        dw.baseInfo = new short[INFO_OBJ_LENGTH];

        // 基础属性
        dw.baseInfo[INFO_OBJ_CLASS_IDX] = 47;
        dw.baseInfo[INFO_OBJ_ACTOR_ID] = (short) actorID ;
        dw.baseInfo[INFO_OBJ_ANIMATION_ID] = CGame.classAnimationIDs[dw.baseInfo[INFO_OBJ_CLASS_IDX]];
        dw.baseInfo[INFO_OBJ_ACTION_ID] = goodsType;
        dw.baseInfo[INFO_OBJ_X] = x;
        dw.baseInfo[INFO_OBJ_Y] = y;
        dw.baseInfo[INFO_OBJ_LAYER] = layer;
        dw.whoDrop = whoDrop;

        // 标志
        dw.setFlag(FL_DO_LOGIC);
        dw.setFlag(FL_VISIBLE);
    }

    private void destroy(){
        // Removal clears this object's own slot in CGame.objList.
        CGame.objList[baseInfo[INFO_OBJ_ACTOR_ID]] = null;
    }

    /**
     * 进入等待时删除自己
     */
    public void objIntoWait() {
        destroy();
    }
}
