/*
 * Tracks stats and ammo for weapons, bombs and armor. The static equipData table, indexed by type
 * then id, supplies each item's stat row; initAllEquip wraps every row in an Equip held in equips,
 * marks starting ownership in haveEquips, and fills the carry count of each type's first item.
 * Each instance keeps a reserve (carryNum) and a magazine (gunBulletNum), and reloading moves
 * rounds from the reserve into the magazine up to its capacity.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public class Equip {
	private int equipType;//装备种类：主武器、副武器、炸弹、护甲

	private int id;//装备的id，在此种装备中的排列位置

	public static final byte TYPE_MAIN_WEAPON=0;
	public static final byte TYPE_VICE_WEAPON=1;
	public static final byte TYPE_BOOM=2;
	public static final byte TYPE_ARMOR=3;
	
	public static final byte PRO_ATTACK=0;
	public static final byte PRO_FIRERATE=1;//射击速度（包括炸弹投掷速度）
	public static final byte PRO_ACCURACY=2;//命中率
	public static final byte PRO_MAX_NUM=3;//最大负载数
	public static final byte PRO_WEAPON_MAX_NUM=4;//弹夹容量
	public static final byte PRO_DEFENSE=5;//防御
	public static final byte PRO_BLOCK=6;//格挡
	public static final byte PRO_PRICE=7;//价格
	public static final byte PRO_VICEPRICE=8;//副武器升级费用
	public static final byte PRO_BOX_NUM=9;//一次添加的数量（炸弹在关卡中的数量、每次添加子弹数量）
	public static final byte PRO_LENGTH=10;
	
	/**
	 * Refers to a row of equipData itself, not a copy, so writes through it change the shared
	 * table; indexes are the PRO_ constants, and the empty vice-weapon row has no slots at all.
	 */
	public int[] property;//装备的属性（攻击力、射击速度、命中率、最大负载数、弹夹容量、防御、格挡、价格、副武器升级费用、一次添加的数量）

	
	/* 对于武器而言，产品的属性排列如下：
	 * 0、攻击力           # 1、射击速度      # 2、击中率
	 * 3、最大携带数量      # 4、最大子弹数量  # 5、防御
	 * 6、格挡             # 7、购买时候的价钱    
	 * 8、副武器升级费用    
	 * 9、一次添加的子弹数量
	 * */
	
	
	private int carryNum;//当前携带的数量（炸弹、每把枪的子弹等等）
	private int gunBulletNum;//弹夹剩余子弹
	
	/**
	 * Adds to the reserve, or removes from it when num is negative, and clamps the result to
	 * 0..PRO_MAX_NUM; e.g. max 150, carry 140, num 30 gives 150.
	 */
	public void addCarryNum(int num){
		tiaotaio.luolikuaipaoStand();
		carryNum+= num;
		if(carryNum>property[PRO_MAX_NUM])
			carryNum=property[PRO_MAX_NUM];
		if(carryNum<0)
			carryNum=0;
	}
	public int getType(){
		return equipType;
	}
	public int getId(){
		return id;
	}
	public int getPrice(){
		tiaotaio.luolikuaipaoStand();
		return property[PRO_PRICE];
	}
	public int getVicePrice(){
		tiaotaio.luolikuaipaoStand();
		return property[PRO_VICEPRICE];
	}
	public int getMaxCarry(){
		tiaotaio.luolikuaipaoStand();
		return property[PRO_MAX_NUM];
	}
	public boolean carryIsFull(){
		tiaotaio.luolikuaipaoStand();
		return (carryNum==property[PRO_MAX_NUM]);
	}
	public boolean carryIsEmpty(){
		tiaotaio.luolikuaipaoStand();
		return (carryNum==0);
	}
	public int getCarryNum(){
		tiaotaio.luolikuaipaoStand();
		return carryNum;
	}
	/**
	 * Stores num as given, without the clamping addCarryNum applies.
	 */
	public void setCarryNum(int num){
		tiaotaio.luolikuaipaoStand();
		carryNum = num;
	}
	public int getGunBulletNum() {
		tiaotaio.luolikuaipaoStand();
		return gunBulletNum;
	}
	public int getGunMaxNum() {
		tiaotaio.luolikuaipaoStand();
		return property[PRO_WEAPON_MAX_NUM];
	}
	public int getOneBoxNum() {
		tiaotaio.luolikuaipaoStand();
		return property[PRO_BOX_NUM];
	}
	/**
	 * Returns true when the magazine had any rounds; id 11 spends two per shot and is floored at
	 * 0, so one remaining round still fires and leaves 0.
	 */
	public boolean bulletMinusOne() {
		tiaotaio.luolikuaipaoStand();
		if(gunBulletNum>0){
			if(getId()==11)//此武器每次消耗2发子弹
			{
				gunBulletNum-=2;
				if(gunBulletNum<0)
				{
					gunBulletNum=0;
				}
			}
			else
			gunBulletNum--;
			return true;
		}
			
		return false;
	}
	public boolean gunBulletIsFull() {
		return gunBulletNum == property[PRO_WEAPON_MAX_NUM];
	}
	public boolean gunBulletIsEmpty() {
		DebugCode.logic1();
		return gunBulletNum == 0;
	}
	/**
	 * Moves rounds from the reserve into the magazine up to PRO_WEAPON_MAX_NUM; e.g. capacity 30,
	 * magazine 10, reserve 15 needs 20, so the magazine takes all 15 to reach 25 and the reserve
	 * drops to 0, while a reserve of 50 fills it to 30 and leaves 30.
	 */
	public void retoolBullet(){
		int retoolNum = (property[PRO_WEAPON_MAX_NUM]-gunBulletNum);
		if((carryNum-retoolNum)<0){
			gunBulletNum += carryNum;
			carryNum=0;
		}
		else{
			gunBulletNum = property[PRO_WEAPON_MAX_NUM];
			carryNum-=retoolNum;//减去补充的子弹数量
		}
	}
	/**
	 * Unlike retoolBullet, fills the magazine without drawing on carryNum.
	 */
	public void retoolBullet2() {//直接装满弹夹
		gunBulletNum = property[PRO_WEAPON_MAX_NUM];
	}
	public int getDefense(){
		return property[PRO_DEFENSE];
	}

	public int getAttack(){
		return property[PRO_ATTACK];
	}
	public int getAbsorbRate(){
		return property[PRO_BLOCK];
	}
	public int getAccuracy() {
		return property[PRO_ACCURACY];
	}
	
	public int getShotSpeed(){
		return property[PRO_FIRERATE];
	}
	
	static boolean[][] haveEquips;//存储目前是否拥有此件装备
	public static Equip[][] equips;
	public static int[][][] equipData = {
		{
			new int[]{10,4,30,150,6,0,0,1000,100,30},
			new int[]{15,6,40,240,12,0,0,2000,200,60},
			new int[]{20,4,50,140,7,0,0,3000,120,35},
			new int[]{25,4,80,120,6,0,0,5000,150,30},
			new int[]{28,10,60,300,30,0,0,8000,270,90},
			new int[]{33,12,50,320,32,0,0,12000,300,96},
			new int[]{38,2,30,320,32,0,0,15000,400,96},
			new int[]{44,8,70,300,30,0,0,20000,360,90},
			new int[]{50,9,80,300,30,0,0,25000,450,90},
			new int[]{60,1,100,150,10,0,0,32000,300,30},
			new int[]{70,7,70,500,100,0,0,40000,600,100},
			new int[]{80,50,40,500,250,0,0,50000,800,250},
			new int[]{100,1,90,100,5,0,0,80000,1000,10}
		},//主武器
		new int[][]{//为空
			new  int[]{}
		},
		{
			//炸弹
			new int[]{100,0,150,10,0,0,0,1000,400,1},
			new int[]{0,0,400,10,0,0,0,5000,500,1}
			
		},
		
		{
			//护甲
			new int[]{0,0,0,100,0,1,40,1000,10,1},
			new int[]{0,0,0,150,0,1,60,3000,20,1},
			new int[]{0,0,0,200,0,1,80,5000,25,1},
			new int[]{0,0,0,250,0,1,100,10000,40,1}
		}
		
		};
	static {
		// Only the outer arrays are sized here; initAllEquip must run before any row of equips or
		// haveEquips is read.
		equips = new Equip[equipData.length][];
		haveEquips = new boolean[equipData.length][];
	}
	public static void initAllEquip(){
		for(int i=0;i<equips.length;i++){
			int flen = equipData[i].length;
			equips[i] = new Equip[flen];
			for(int j=0;j<equips[i].length;j++){
				equips[i][j] = new Equip(i,equipData[i][j],j);
			}
		}
		for(int i=0;i<haveEquips.length;i++){
			int flen = equipData[i].length;
			haveEquips[i] = new boolean[flen];
			// Every bomb counts as owned from the start; the other types own only their id 0 item.
			if(i==TYPE_BOOM){
				for(int j=0;j<haveEquips[i].length;j++){
					haveEquips[i][j] = true;
				}
			}
			else{
				haveEquips[i][0] = true;
			}
		}
		// Fills the carry count of each type's first item; the vice-weapon row is empty, so its
		// init does nothing.
		for(int i=0;i<4;i++){
			equips[i][0].init();
		}
	}
	public Equip(int type,int[] attribute,int Eqid){
		equipType = type;
		property = attribute;
		id = Eqid;
		DebugCode.logic3();
	}
	
	
	public void init(){
		if(property.length>0){
			addCarryNum(property[PRO_MAX_NUM]);//初始携带数量设为最大值
		}
	}
	public static boolean checkHaveEquip(int type,int id){
		return haveEquips[type][id];
	}

	/**
	 * 比较两个装备是否相同
	 */
	public static boolean compareEquipment(Equip equ1,Equip equ2){
		// Compares references, not stats.
		return (equ1==equ2);
	}
}
