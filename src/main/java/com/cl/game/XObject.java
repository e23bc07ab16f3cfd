/*
 * Base class for the game's map objects, holding per-object state and shared behaviour that
 * subclasses build on. Each object keeps its position, state, flags and animation in the short
 * array baseInfo (slots named INFO_OBJ_*) and its stats in the int array property (slots named
 * PRO_OBJ_*). init must run first, because almost every method reads baseInfo. Each tick, action()
 * counts its timers down and then calls the do* hook that matches the current state; setState
 * changes state and calls the subclass's setAction. Movement methods build a candidate position in
 * dstX/dstY, test it against the map and every XBattleField, and only then write it to baseInfo.
 * Damage goes from hurt to addHP to adjustHPMP, and HP at or below zero sets FL_IN_DIE_STATE.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

/**
 * Subclasses must supply initProperty, which fills property, and setAction, which picks the
 * animation action after a state or direction change. They override the empty do* hooks to give
 * each state its behaviour.
 */
public abstract class XObject {

    //====================
    // Constant Value

    // 动画偏移数据位置

    static final int ACTION_ID_POSITION = 2;
    /**
     * Cardinal directions kept in baseInfo[INFO_OBJ_DIR] and used as array indexes into
     * DIRECTION_ANGLE. Only DIR_LEFT and DIR_RIGHT are used as a face value in curFace.
     */
    public static final byte DIR_LEFT = 0;
    public static final byte DIR_RIGHT = 1;
    public static final byte DIR_UP = 2;
    public static final byte DIR_DOWN = 3;

    /**
     * Each trailer keyframe record is FRAME_LENGTH (9) bytes. The frame number takes bytes 0-1 and
     * is joined by CGame.CombineShort; then come the action id at 2, the text id at 3, x at 4-5, y
     * at 6-7 and the flag byte at 8.
     */
    static final int FRAME_INDEX_POSITION = 0;
    static final int TEXT_ID_POSITION = 3;
    static final int POS_X_POSTIION = 4;
    static final int POS_Y_POSITION = 6;
    static final int FRAME_FLAG_POSITION = 8;

    static final int FRAME_LENGTH = 9;

    /**
     * Indexes of the eight-way scheme returned by get8or16DirectionTo with type 8 and accepted by
     * getDirectionAngle(dir, 8). For example, 0 maps to angle 64, 2 to angle 0 and 4 to angle 192.
     */
    public static final int DIRECT_RIGHT = 2;
    public static final int DIRECT_RIGHT_DOWN = 1;
    public static final int DIRECT_RIGHT_UP = 3;
    public static final int DIRECT_DOWN = 0;
    public static final int DIRECT_UP = 4;
    public static final int DIRECT_LEFT = 6;
    public static final int DIRECT_LEFT_DOWN = 7;
    public static final int DIRECT_LEFT_UP = 5;
    /**
     * Indexes of the sixteen-way scheme, named by degrees. The index drops by one for each 22.5
     * degrees, so 0 degrees is 0, 90 is 12 and 337.5 is 1.
     */
    public static final int DIRECT_0 = 0;
    public static final int DIRECT_22_5 = 15;
    public static final int DIRECT_45 = 14;
    public static final int DIRECT_67_5 = 13;
    public static final int DIRECT_90 = 12;
    public static final int DIRECT_112_5 = 11;

    public static final int DIRECT_135 = 10;
    public static final int DIRECT_157_5 = 9;
    public static final int DIRECT_180 = 8;
    public static final int DIRECT_202_5 = 7;
    public static final int DIRECT_225 = 6;
    public static final int DIRECT_247_5 = 5;
    public static final int DIRECT_270 = 4;
    public static final int DIRECT_292_5 = 3;
    public static final int DIRECT_315 = 2;
    public static final int DIRECT_337_5 = 1;

    /**
     * Angle for each DIR_* value on a circle of 256 steps: left 128, right 0, up 192, down 64.
     * These are the same values that getDirectionAngle(int) returns; getDirAngle reads this table.
     */
    public static final short[] DIRECTION_ANGLE = {128, 0, 192, 64};
    /**
     * Values for baseInfo[INFO_OBJ_LAYER]. moveAStepTowards skips the map collision test for
     * objects on LAYER_SKY.
     */
    public static final short LAYER_BACK_GROUND = 0;
    public static final short LAYER_MIDDLE = 50;
    public static final short LAYER_SKY = 100;
    //====================

    private static final short SHOW_HP_TIME = 100;
    /**
     * Slot indexes into property; PRO_OBJ_LENGTH (12) is the number of slots.
     */
    public static final byte PRO_OBJ_LEVEL = 0;

    public static final byte PRO_OBJ_TYPE = 1;
    public static final byte PRO_OBJ_MOVE_SPEED = 2;
    public static final byte PRO_OBJ_NAME_ID = 3;

    public static final byte PRO_OBJ_HP = 4;
    public static final byte PRO_OBJ_MAXHP = 5;

    public static final byte PRO_OBJ_MP = 6;
    public static final byte PRO_OBJ_MAXMP = 7;
    public static final byte PRO_OBJ_ATTACK = 8;
    public static final byte PRO_OBJ_DEFENCE = 9;

    public static final byte PRO_OBJ_EXP = 10;
    public static final byte PRO_OBJ_MONEY = 11;
    public static final byte PRO_OBJ_LENGTH = 12;
    /**
     * Values for baseInfo[INFO_OBJ_STATE]; action() dispatches on them. ST_OBJ_LENGHT (9) is the
     * number of states.
     */
    public static final byte ST_OBJ_STOP = 0;
    public static final byte ST_OBJ_MOVE = 1;
    public static final byte ST_OBJ_WAIT = 2;
    public static final byte ST_OBJ_DIALOG = 3;
    public static final byte ST_OBJ_AUTOMOVE = 4;

    public static final byte ST_OBJ_ATTACK = 5;
    public static final byte ST_OBJ_HURT = 6;

    public static final byte ST_OBJ_DEFENCE = 7;
    public static final byte ST_OBJ_DIE = 8;

    public static final byte ST_OBJ_LENGHT = 9;
    /**
     * Bits of the per-class byte in CGame.classFlags, chosen by baseInfo[INFO_OBJ_CLASS_IDX] and
     * tested with checkClassFlag. Every object of a class shares these bits, unlike the FL_*
     * instance bits below.
     */
    public static final byte FL_CLASS_CAN_BE_ATTACKED_BY_HERO = 0x01;
    public static final byte FL_CLASS_IS_ENEMY = 0x02;
    public static final byte FL_CLASS_IS_BOSS = 0x04;
    public static final byte FL_CLASS_IS_GOODS = 0x08;
    public static final byte FL_CLASS_IS_SYSTEM_OBJECT = 0x10;
    public static final byte FL_CLASS_IS_HERO = 0x20;
    public static final byte FL_CLASS_CAN_DROP_GOODS = 0x40;

    /**
     * Instance bits kept in the short baseInfo[INFO_OBJ_FLAG] and changed only through setFlag,
     * clearFlag and checkFlag. FL_OBJ_LEGTH counts the twelve bits in use.
     */
    public static final int FL_flipX = 0x0001;
    public static final int FL_CREATE = 0x0002;
    public static final int FL_GLOBAL_LOGIC = 0x0004;
    public static final int FL_DO_LOGIC = 0x0008;
    public static final int FL_VISIBLE = 0x0010;
    public static final int FL_NEED_SAVE = 0x0020;
    public static final int FL_AUTOMOVE = 0x0040;
    public static final int FL_IN_DIE_STATE = 0x0080;
    public static final int FL_DIED = 0x0100;
    public static final int FL_AUTOMOVE_IN_SCRIPT = 0x0200;
    public static final int FL_FREEZE_SQUENCE = 0x0400;
    public static final int FL_RESPONSE_LOCK_BOX = 0x0800;
    public static final byte FL_OBJ_LEGTH = 12;
    /**
     * Slot indexes into baseInfo. setDirection tests baseInfo.length before it writes
     * INFO_OBJ_DIR, so an array may stop short of the direction slot.
     */
    public static final byte INFO_OBJ_CLASS_IDX = 0;
    public static final byte INFO_OBJ_ACTOR_ID = 1;

    public static final byte INFO_OBJ_FLAG = 2;

    public static final byte INFO_OBJ_STATE = 3;

    public static final byte INFO_OBJ_LAYER = 4;

    public static final byte INFO_OBJ_SCRIPT_ID = 5;

    public static final byte INFO_OBJ_ANIMATION_ID = 6;
    public static final byte INFO_OBJ_ACTION_ID = 7;
    public static final byte INFO_OBJ_X = 8;
    public static final byte INFO_OBJ_Y = 9;

    public static final byte INFO_OBJ_ACITVE_X0 = 10;
    public static final byte INFO_OBJ_ACTIVE_Y0 = 11;
    public static final byte INFO_OBJ_ACTIVE_X1 = 12;
    public static final byte INFO_OBJ_ACTIVE_Y1 = 13;
    public static final byte INFO_OBJ_DATA_ID = 14;
    public static final byte INFO_OBJ_DIR = 15;
    public static final byte INFO_OBJ_LENGTH = 16;
    public static final byte INFO_OBJ_BASE_LENGTH = 16;

    /**
     * Bits of a trailer keyframe's flag byte, read by UpdateTrailer. They share values with
     * FL_flipX, FL_CREATE, FL_GLOBAL_LOGIC and FL_DO_LOGIC, which matters because setAutoMove
     * writes two of them into the instance flag word.
     */
    static final int FLAG_FLIP_X = 0x0001;

    static final int FLAG_HIDE = 0x0002;

    static final int FLAG_DEACTIVATE = 0x0004;

    static final int FLAG_KICKOFF_TRAILER = 0x0008;

    public static final int NUM_BIG_IMAGE_WIDTH = 15;
    public static final int NUM_BIG_IMAGE_HEIGHT = 15;
    public static final int NUM_SMALL_IMAGE_WIDTH = 12;
    public static final int NUM_SMALL_IMAGE_HEIGHT = 11;

    public static final int NUM_BIG2_IMAGE_WIDTH = 25;
    public static final int NUM_BIG2_IMAGE_HEIGHT = 25;

    public static final int NUM_HERO_IMAGE_WIDTH = 12;
    public static final int NUM_HERO_IMAGE_HEIGHT = 11;
    /**
     * Shared by every object. setAutoMove raises it for each auto-move started from a script, and
     * autoMove lowers it when such a move ends. It counts script-driven moves still running.
     */
    public static byte autoMoveNumInScript = 0;

    public static final short OBJECT_TYPE_NONE = 0;

    public static final short OBJECT_TYPE_PHYSICS = 1;

    public static final short OBJECT_TYPE_MAGIC = 2;

    /**
     * Indexes of the timed addition effects. They select entries in aaOpen, aaTimer,
     * aaEffectValue, ASCAACtrl and AA_ACTION_ID; AA_NUM (5) sizes those arrays.
     */
    public static final byte AA_ICE = 0;
    public static final byte AA_POISON = 1;
    public static final byte AA_FAINT = 2;
    public static final byte AA_MOVE = 3;
    public static final byte AA_ATT = 4;
    public static final byte AA_NUM = 5;
    /**
     * Action id in animation 3 that showAAEffect draws for each addition effect, indexed by AA_*
     * id.
     */
    public static final byte[] AA_ACTION_ID = new byte[AA_NUM];
    public static final int SHOW_DEC_HP_TIME = 10;
    public static short remain_speed = 0;
    /**
     * Static scratch boxes shared by all objects. isCollisionWithMe writes colbox_1, so its
     * contents hold only until the next call on any object.
     */
    public static short[] colbox_1 = new short[4];
    public static short[] colbox_2 = new short[4];
    /**
     * Seven baseInfo slot indexes: flag, state, layer, action, x, y and direction.
     */
    public static final byte[] SAVED_INFO_DEFAULT = new byte[]{
            INFO_OBJ_FLAG,
            INFO_OBJ_STATE,
            INFO_OBJ_LAYER,
            INFO_OBJ_ACTION_ID,
            INFO_OBJ_X,
            INFO_OBJ_Y,
            INFO_OBJ_DIR
    };

    //======================
    // Common
    public short[] baseInfo;
    /**
     * Stats array indexed by PRO_OBJ_*. initProperty fills it, and getSaveInfo writes it after
     * baseInfo.
     */
    public int[] property;
    /**
     * Candidate position used by the movement methods. After a move call it holds either the
     * committed position or the start position when the step was refused.
     */
    public short dstX;
    public short dstY;
    /**
     * Collision box {x0, y0, x1, y1} relative to the object's own x and y. updateCollisionBox
     * fills it by subtracting the position, and isCollisionWithMe adds the position back.
     */
    public short[] collision_box;
    public short preState;
    /**
     * Height of the attack box (y1 - y0), set by updateCollisionBox.
     */
    public short high;
    public byte attackID;
    /**
     * Reaction id taken from the attacker's current attack frame in afterHurt. While an enemy is
     * in ST_OBJ_HURT with hurtID 2, hurtByBullet refuses further bullet hits.
     */
    public byte hurtID;
    /**
     * The attacker's face at the moment of the hit, stored by afterHurt. moveHurtDistance and
     * moveHurtDistanceD use it as the direction to push.
     */
    public short hurtMoveDirection;
    protected boolean isHurt;
    public byte deadID;
    public boolean isInScriptRunning;
    public byte[] curScriptConditions;
    public byte[][] currentConditions;
    public byte[][] currentConducts;
    /**
     * When true, showWordInfo draws a bubble over the object. initScriptInfo resets it to false.
     */
    public boolean hasWord;
    public short scanStartSubScriptID;
    /**
     * Spawn x, y and layer captured by init. recovery puts x and y back but not the layer.
     */
    protected short pointerFirstBornX, pointerFirstBornY, pointerFirstBornZ;
    /**
     * One packed short per slot: iIndex in the high byte and pIndex in the low byte, as setSuit
     * writes them. The first setSuit call loads it from the animation's default info.
     */
    public short[] suitInfo;
    /**
     * New and previous state from the last setState. clearCutInOutState sets both to -1.
     */
    public int cutInState;
    public int cutOutState;
    /**
     * Action id in animation 0 used by the runtime face, stored as faceID + 21.
     */
    private short cur_face;
    protected int jump_dst_x, jump_dst_y;
    /**
     * Direction on the 256-step circle from the attacker towards this object, set by
     * setHurtMoveInfo and followed by moveAStepTowardsAnyDirect.
     */
    private int hurtAngle;
    short[] ASC_hurtEff = new short[2];
    /**
     * Scale applied to box coordinates in getAttackBox and getCollisionBox and passed to drawing
     * for non-hero objects. objDegrees is the rotation passed alongside it.
     */
    public float objZoom = 1.0f;
    public float objDegrees = 0f;
    public short[] hurtEffArea = new short[4];

    /**
     * Keeps the caller's array itself as hurtEffArea and gives ASC_hurtEff a fresh pair of
     * counters at zero.
     */
    public void setHurtEffArea(short[] area) {
        DebugCode.logic1();paopao.luolikuaipaoSend();
        hurtEffArea = area;
        ASC_hurtEff = new short[2];
    }

    /**
     * Takes the given array as this object's baseInfo rather than copying it. It must be assigned
     * first, because checkFlag reads it on the next lines.
     */
    public void init(short[] base) {
        DebugCode.logic1();
        baseInfo = base;
        // The state is written directly instead of through setState, so init does not call
        // setAction or set cutInState and cutOutState.
        baseInfo[INFO_OBJ_STATE] = ST_OBJ_STOP;
        // FL_flipX set means the object faces right; otherwise it faces left.
        if (checkFlag(FL_flipX)) {
            setFace(DIR_RIGHT);
        } else {
            setFace(DIR_LEFT);
        }
        pointerFirstBornX = baseInfo[INFO_OBJ_X];
        pointerFirstBornY = baseInfo[INFO_OBJ_Y];
        pointerFirstBornZ = baseInfo[INFO_OBJ_LAYER];
        // Runs last, so the subclass already sees the final baseInfo and spawn point when it
        // builds property.
        initProperty();
        isDeathHandled = false;

    }

    /**
     * Must create property with at least PRO_OBJ_LENGTH slots, because addHP, hurt and the
     * movement code index it directly.
     */
    public abstract void initProperty();

    /**
     * Set back to 0 by every setState call.
     */
    public short logicRunTime = 0;

    public short waitCounter = 0;

    /**
     * Counted down by one on each action() tick, stopping at 0.
     */
    public short cold_time = 0;

    /**
     * Animation sequence controller: [0] is the sequence index in the current action and [1] is
     * the tick within that sequence. Both are zero at the start of an action, which isActionOver
     * tests.
     */
    public short[] asc = new short[2];
    /**
     * Set to 3 when damage lands and counted down by one on each action() tick.
     */
    public byte hurt_timer = 0;

    /**
     * When true, entering ST_OBJ_DIE sets PlayerWinDelay to 50 and CGame.FPS_SLOWLY_RATE to 10.
     */
    public boolean havePlayWinScript = false;
    public byte PlayerWinDelay = 0;

    /**
     * On the first call, copies in the animation's default info if the object has an animation (id
     * not -1). Nothing is stored when no suit info exists.
     */
    public void setSuit(int mlgIndex, int iIndex, int pIndex) {
        if (suitInfo == null && baseInfo[INFO_OBJ_ANIMATION_ID] != -1) {
            suitInfo = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].getDefaultMLGInfo();
        }
        if (suitInfo != null) {
            // Packs the two indexes into one short. For example, iIndex 3 and pIndex 5 give 0x0305
            // = 773. pIndex is cut to its low byte; iIndex is not masked, so values of 128 or more
            // wrap negative in the short.
            suitInfo[mlgIndex] = (short) (iIndex << 8 | pIndex & 0xFF);
        }
    }

    /**
     * Unpacks a slot into {slot, high byte, low byte}. The shift is signed, so a negative packed
     * value gives a negative high part.
     */
    private short[] getSuit(int mlgIndex) {
        short cur_info = suitInfo[mlgIndex];
        return new short[]{
            (short)mlgIndex,
            (short)(cur_info >> 8),
            (short)(cur_info & 0xFF)
        };
    }

    /**
     * piece holds {slot, iIndex, pIndex}; a negative slot puts nothing on.
     */
    public void putOnAPiece(short[] piece) {
        if (piece[0] >= 0) {
            for (int i = 0; i < piece.length; i++) {
                setSuit(piece[0], piece[1], piece[2]);
            }

        }

    }
    /**
     * Each row is {slot, iIndex, pIndex}, applied in order, so a later row for the same slot
     * overwrites an earlier one.
     */
    public void putOnASuit(short[][] suit) {
        for (int i = 0; i < suit.length; i++) {
            setSuit(
                    suit[i][0], suit[i][1], suit[i][2]);
        }

    }

    /**
     * Clears the word bubble and empties the task list.
     */
    public void initScriptInfo() {
        hasWord = false;
        vTaskList.removeAllElements();
    }

    /**
     * Writes baseInfo, then property. parseSaveInfo reads them back in the same order and replaces
     * both arrays with new ones.
     */
    public void getSaveInfo(DataOutputStream dos)
            throws Exception {
        Tools.saveArrayShort1(baseInfo, dos);
        Tools.saveArrayInt1(property, dos);
    }

    public void parseSaveInfo(DataInputStream dis) throws Exception {
        baseInfo = Tools.readArrayShort1(dis);
        property = Tools.readArrayInt1(dis);
    }

    public void upLevel(short level, boolean is_init) {
    }

    /**
     * Flag operations work on the short baseInfo[INFO_OBJ_FLAG]; bits above 0x8000 cannot be kept.
     */
    public final void setFlag(int flag) {
        baseInfo[INFO_OBJ_FLAG] = (short) (baseInfo[INFO_OBJ_FLAG] | flag);
    }

    public final void clearFlag(int flag) {
        baseInfo[INFO_OBJ_FLAG] = (short) (baseInfo[INFO_OBJ_FLAG] & (~flag));
    }

    public final boolean checkFlag(int flag) {
        return (baseInfo[INFO_OBJ_FLAG] & flag) != 0;
    }

    /**
     * Looks up this object's class in CGame.classFlags through baseInfo[INFO_OBJ_CLASS_IDX].
     */
    public final boolean checkClassFlag(int flag) {
        return checkClassFlag(CGame.classFlags[baseInfo[INFO_OBJ_CLASS_IDX]], flag);
    }

    public static final boolean checkClassFlag(int classFlag, int flag) {
        return (classFlag & flag) != 0;
    }

    /**
     * Scratch array returned by every getActivateBox call. A caller that needs to keep the box
     * must copy it before the next call.
     */
    public short[] tempBox = new short[4];

    /**
     * Returns the activation rectangle {x0, y0, x1, y1} from baseInfo, in map coordinates.
     */
    public short[] getActivateBox() {
        tempBox[0] = baseInfo[INFO_OBJ_ACITVE_X0];
        tempBox[1] = baseInfo[INFO_OBJ_ACTIVE_Y0];
        tempBox[2] = baseInfo[INFO_OBJ_ACTIVE_X1];
        tempBox[3] = baseInfo[INFO_OBJ_ACTIVE_Y1];
        return tempBox;
    }

    /**
     * Moves both corners by the same offset, so the rectangle keeps its size.
     */
    public final void translateActivateBox(int dx, int dy) {
        baseInfo[INFO_OBJ_ACITVE_X0] = (short) (baseInfo[INFO_OBJ_ACITVE_X0] + dx);
        baseInfo[INFO_OBJ_ACTIVE_Y0] = (short) (baseInfo[INFO_OBJ_ACTIVE_Y0] + dy);
        baseInfo[INFO_OBJ_ACTIVE_X1] = (short) (baseInfo[INFO_OBJ_ACTIVE_X1] + dx);
        baseInfo[INFO_OBJ_ACTIVE_Y1] = (short) (baseInfo[INFO_OBJ_ACTIVE_Y1] + dy);
    }

    /**
     * Scans only when the object has a script id of 0 or more and is not already running one.
     * CGame.scanScript may set isInScriptRunning, and the return value is true only when that
     * happened during this call.
     */
    public boolean scanScript() {
        if ((baseInfo[INFO_OBJ_SCRIPT_ID] > -1) && (!isInScriptRunning)) {
            CGame.scanScript(this);
            // The cut-in and cut-out states are cleared after every scan, whether or not a script
            // started.
            clearCutInOutState();
            if (isInScriptRunning) {
                return true;
            }
        }
        return false;
    }

    public void clearCutInOutState() {
        cutInState = -1;
        cutOutState = -1;
    }

    public void setLayer(short layer) {
        baseInfo[INFO_OBJ_LAYER] = layer;
    }

    /**
     * Queue of pending damage texts. Each element is a String[2] of {text, position} appended by
     * addSubHPShow.
     */
    Vector vSubHP = new Vector();

    /**
     * Per-tick entry point. It returns false only when the state matches no ST_OBJ_* value, in
     * which case no hook runs.
     */
    public boolean action() {
        boolean handled = true;
        if (showHpTime > 0) {
            showHpTime--;
        }
        if (change_dir_timer > 0) {
            change_dir_timer = (byte) (change_dir_timer - 1);
        }
        if (hurt_timer > 0) {
            hurt_timer = (byte) (hurt_timer - 1);
        }
        if (cold_time > 0) {
            cold_time = (short) (cold_time - 1);
        }
        // FL_CREATE objects shake the screen on each frame whose reserve bits ask for a shake.
        if (checkFlag(FL_CREATE) && isShakeScreen()) {
            CGame.setEffectShakeScreen((byte) 4, 300);
        }
        // Screen effects only for the hero. Both checks index CGame.animations with the hero's
        // animation id, so it must not be negative.
        if (this instanceof XHero) {
            if (isScreenBlack()) {
                if (!CGame.onlyDrawSomeBody) {
                    // Builds the list of objects to draw: the current hero first, then every
                    // objList entry moved up by one. For example, three objects give four entries.
                    XObject[] objDraw = new XObject[CGame.objList.length + 1];
                    objDraw[0] = CGame.curHero;
                    for (int i = 1; i < objDraw.length; i++) {
                        objDraw[i] = CGame.objList[i - 1];
                    }
                    CGame.setEffectOnlyDrawSomebodyOn(objDraw, (byte) 1);
                } else {
                    CGame.setEffectOnlyDrawSomebodyOff();
                }
            }
            if (isDelay()) {
                // Toggles rather than sets the pause, so two delay frames turn it on and then off
                // again.
                CGame.attackPause = !CGame.attackPause;
            }
        }
        // Runs after the timers and screen effects, so the state hooks see timers that have
        // already been counted down this tick.
        switch (baseInfo[INFO_OBJ_STATE]) {
            case ST_OBJ_STOP:
                doStop();
                break;
            case ST_OBJ_MOVE:
                doMove();
                break;
            case ST_OBJ_WAIT:
                doWait();
                break;
            case ST_OBJ_DIALOG:
                doDialog();
                break;
            case ST_OBJ_AUTOMOVE:
                doAutoMove();
                break;
            case ST_OBJ_ATTACK:
                doAttack();
                break;
            case ST_OBJ_HURT:
                doHurt();
                break;
            case ST_OBJ_DEFENCE:
                doDefence();
                break;
            case ST_OBJ_DIE:
                doDie();
                break;
            default:
                handled = false;
        }


        return handled;
    }

    public void doStop() {
    }

    public void doWait() {
    }

    public void doDialog() {
    }

    public void doMove() {
    }

    public void doAutoMove() {
    }

    public void doAttack() {
    }

    public void doHurt() {
    }

    /**
     * Leaves the defence state once the action has played through and its controller is back at
     * 0,0.
     */
    public void doDefence() {
        if (isActionOver()) {
            setState(ST_OBJ_STOP);
        }
    }

    /**
     * After the death action finishes, the object is hidden and its logic turned off, but its
     * state stays ST_OBJ_DIE.
     */
    public void doDie() {
        if (isActionOver()) {
            clearFlag(FL_DO_LOGIC);
            clearFlag(FL_VISIBLE);
        }
    }

    /**
     * Kept between calls, so each UpdateTrailer call starts searching from the keyframe found last
     * time.
     */
    int m_currentKeyFrameIndex = 0;
    /**
     * Selects the timeline within CGame's current trailer. A keyframe with the kickoff bit sets it
     * to -1.
     */
    int m_timelineIndex;

    /**
     * Moves the object along a trailer timeline. The timeline is a run of 9-byte keyframes ordered
     * by frame number, CGame.m_currentTrailerFrame is the current frame, and
     * m_currentTrailerFrameX3 counts in steps three times finer. The loop moves the keyframe index
     * back or forward until the current frame equals a keyframe or lies between it and the next
     * one. An exact match on a whole step applies that keyframe; between keyframes the position is
     * filled in by linear interpolation.
     */
    void UpdateTrailer() {
        byte[] timeline = CGame.m_trailers[CGame.m_currentTrailerIndex][m_timelineIndex];
        int keyFrameCount = timeline.length / FRAME_LENGTH;
        int offset;
        // Each pass reads the flag byte of the keyframe under consideration.
        while (true) {   //获取当前已被完全激活的关键帧偏移
            offset = m_currentKeyFrameIndex * FRAME_LENGTH;
            int flags = timeline[offset + FRAME_FLAG_POSITION];

            // Exact hit on this keyframe's frame number. Its settings apply only on a whole frame
            // (X3 divisible by 3), so the two in-between steps do not apply them again.
            if (CGame.m_currentTrailerFrame == CGame.CombineShort(timeline[offset + FRAME_INDEX_POSITION], timeline[offset + FRAME_INDEX_POSITION + 1])) {
                if (CGame.m_currentTrailerFrameX3 % 3 == 0) {
                    // The object is shown only when neither the hide bit nor the deactivate bit is
                    // set; either bit hides it and stops its logic.
                    if ((flags & FLAG_HIDE) != FLAG_HIDE && (flags & FLAG_DEACTIVATE) != FLAG_DEACTIVATE) {
                        setFlag(FL_VISIBLE);
                    } else {
                        clearFlag(FL_VISIBLE);
                        clearFlag(FL_DO_LOGIC);
                    }
                    // The flip bit turns both face and direction to the right; without it both
                    // turn left.
                    if ((flags & FLAG_FLIP_X) == FLAG_FLIP_X) {
                        setFace(DIR_RIGHT);
                        setDirection(DIR_RIGHT);
                    } else {
                        setFace(DIR_LEFT);
                        setDirection(DIR_LEFT);
                    }
                    // A kickoff keyframe ends trailer control at once, before any position or
                    // action is applied.
                    if ((flags & FLAG_KICKOFF_TRAILER) == FLAG_KICKOFF_TRAILER) {
                        m_timelineIndex = -1;
                        return;
                    }
                    // The action byte is masked to 0-255 so ids above 127 do not turn negative.
                    int new_action = timeline[offset + ACTION_ID_POSITION] & 0xFF;
                    // Snaps the object to the keyframe's exact position.
                    baseInfo[INFO_OBJ_X] = CGame.CombineShort(timeline[offset + POS_X_POSTIION], timeline[offset + POS_X_POSTIION + 1]);
                    baseInfo[INFO_OBJ_Y] = CGame.CombineShort(timeline[offset + POS_Y_POSITION], timeline[offset + POS_Y_POSITION + 1]);
                    int string_id = timeline[offset + TEXT_ID_POSITION];
                    short aiID = CGame.classAIIDs[baseInfo[INFO_OBJ_CLASS_IDX]];
                    setAnimationAction((short) new_action);
                }
                break;
            }         //以帧为单位移动物体

            // Stop searching when the frame is past the last keyframe or lies strictly between
            // this keyframe and the next one.
            if ((CGame.m_currentTrailerFrame > CGame.CombineShort(timeline[timeline.length - FRAME_LENGTH + FRAME_INDEX_POSITION], timeline[timeline.length - FRAME_LENGTH + FRAME_INDEX_POSITION + 1]))
                    || ((CGame.m_currentTrailerFrame > CGame.CombineShort(timeline[offset + FRAME_INDEX_POSITION], timeline[offset + FRAME_INDEX_POSITION + 1]))
                    && (CGame.m_currentTrailerFrame < CGame.CombineShort(timeline[offset + FRAME_LENGTH + FRAME_INDEX_POSITION], timeline[offset + FRAME_LENGTH + FRAME_INDEX_POSITION + 1]))))        //计算当前物体位置
            {
                break;
            }

            // The frame is before this keyframe, so step back. Running out below index 0 means the
            // timeline has not reached the object's first keyframe yet, so it is hidden and the
            // index is reset to 0.
            if (CGame.m_currentTrailerFrame < CGame.CombineShort(timeline[offset + FRAME_INDEX_POSITION], timeline[offset + FRAME_INDEX_POSITION + 1])) {
                m_currentKeyFrameIndex--;
                if (m_currentKeyFrameIndex < 0) {
                    clearFlag(FL_VISIBLE);
                    m_currentKeyFrameIndex = 0;
                    return;
                }
            } else if (CGame.m_currentTrailerFrame >= CGame.CombineShort(timeline[offset + FRAME_LENGTH + FRAME_INDEX_POSITION], timeline[offset + FRAME_LENGTH + FRAME_INDEX_POSITION + 1])) {
                // The frame has reached or passed the next keyframe, so step forward.
                m_currentKeyFrameIndex++;
            }

        }

        // No interpolation on the last keyframe, so the object stays where that keyframe put it.
        if (m_currentKeyFrameIndex < keyFrameCount - 1) {
            int x = CGame.CombineShort(timeline[offset + POS_X_POSTIION], timeline[offset + POS_X_POSTIION + 1]);
            int y = CGame.CombineShort(timeline[offset + POS_Y_POSITION], timeline[offset + POS_Y_POSITION + 1]);
            int nextX = CGame.CombineShort(timeline[offset + POS_X_POSTIION + FRAME_LENGTH], timeline[offset + POS_X_POSTIION + FRAME_LENGTH + 1]);
            int nextY = CGame.CombineShort(timeline[offset + POS_Y_POSITION + FRAME_LENGTH], timeline[offset + POS_Y_POSITION + FRAME_LENGTH + 1]);
            // Span between the two keyframes in one-third steps. For example, keyframes at frames
            // 10 (x 100) and 12 (x 130) give totalCount 6. At X3 = 32, escape_frames is 2, so x =
            // 100 + 2 * 30 / 6 = 110.
            int totalCount = (CGame.CombineShort(timeline[offset + FRAME_LENGTH + FRAME_INDEX_POSITION], timeline[offset + FRAME_LENGTH + FRAME_INDEX_POSITION + 1]) - CGame.CombineShort(timeline[offset + FRAME_INDEX_POSITION], timeline[offset + FRAME_INDEX_POSITION + 1])) * 3;
            int escape_frames = CGame.m_currentTrailerFrameX3 - CGame.CombineShort(timeline[offset + FRAME_INDEX_POSITION], timeline[offset + FRAME_INDEX_POSITION + 1]) * 3;

            baseInfo[INFO_OBJ_X] = (short) (x + (escape_frames * (nextX - x)) / totalCount);
            baseInfo[INFO_OBJ_Y] = (short) (y + (escape_frames * (nextY - y)) / totalCount);
        }
    }

    /**
     * Draws the current frame of the object's animation at screen point (x, y), facing right when
     * curFace is DIR_RIGHT. An exception during drawing is printed and swallowed, so one bad frame
     * does not stop the caller.
     */
    public void paint(Graphics g, int x, int y) {
        try {
            Animation anim = null;
            int animationID = baseInfo[INFO_OBJ_ANIMATION_ID];
            if (animationID >= 0) {
                anim = CGame.animations[animationID];
                if (anim != null) {
                    // Non-hero classes are drawn without a suit but with this object's zoom and
                    // rotation.
                    if (!checkClassFlag(FL_CLASS_IS_HERO)) {
                        anim.drawFrameWithNoSuit(g, baseInfo[INFO_OBJ_ACTION_ID], asc[0], x, y, curFace == DIR_RIGHT, objZoom, objDegrees);
                    } else {
                        // Reads the current hero's contractible flag and state rather than this
                        // object's. When both hold, the hero is drawn at 0.3 scale, moved 8 left
                        // and 6 up.
                        if (CGame.curHero.isContractible && CGame.curHero.getState() == ST_OBJ_MOVE) {
                            anim.drawFrame(g, baseInfo[INFO_OBJ_ACTION_ID], asc[0], x - 8, y - 6, curFace == DIR_RIGHT, suitInfo, 0.3f, 0f);
                        } else {
                            anim.drawFrame(g, baseInfo[INFO_OBJ_ACTION_ID], asc[0], x, y, curFace == DIR_RIGHT, suitInfo);
                        }
                    }
                    if (!checkFlag(FL_DIED)) {
                    }
                }
            }
        } catch (Exception ex) {

            ex.printStackTrace();
        }

    }

    public void show(Graphics g, int x, int y,
            int topX, int topY) {
    }

    public void showHPOnHead(Graphics g, int x, int y) {
        if (baseInfo[INFO_OBJ_STATE] != ST_OBJ_DIE && checkClassFlag(FL_CLASS_IS_BOSS)
                && property[PRO_OBJ_MAXHP] > 0 && baseInfo[INFO_OBJ_STATE] == 10) {
        }
    }

    /**
     * Shown only while showHpTime, set to 100 by hurt, is above zero. Draws a 30 x 4 bar 60 pixels
     * above (x, y) and 15 to its left.
     */
    public final void showHPMPInfo(Graphics g, int x, int y) {
        if (showHpTime > 0) {
            y -= 60;

            int hpW = 30;
            int hpH = 4;
            x -= 15;

            // property[PRO_OBJ_MAXHP] must be above zero here, as it is the divisor below.
            int maxhp = property[PRO_OBJ_MAXHP];
            if (maxhp <= 0) {
                short actorID = baseInfo[INFO_OBJ_ACTOR_ID];
            }
            // Red width is hp * 30 / maxhp + 1. For example, 50 of 200 HP gives 7 + 1 = 8 pixels;
            // the +1 leaves one pixel even at 0 HP.
            int leftWidth = hpW * property[PRO_OBJ_HP] / maxhp + 1;
            g.setColor(0xFF0000);

            g.fillRect(x, y, leftWidth, hpH);
            g.setColor(0);

            g.drawRect(x, y, hpW, hpH);
        }
    }

    /**
     * Index of the face frame to show, or -1 for none.
     */
    public int faceIndex = -1;

    public final void setFaceInfo(int faceIndex) {
        if (this.faceIndex != faceIndex) {
            this.faceIndex = faceIndex;
        }
    }

    /**
     * Draws from public frame group 0 only when a face has been set.
     */
    public final void showFaceInfo(Graphics g, int x, int y) {
        if (faceIndex != -1) {
            CGame.drawPublicFrame(g, (byte) 0, faceIndex, x, y, false);
        }
    }

    public short conditionIndex = 0;

    /**
     * Draws only when the hero is less than 104 pixels away, counting dx and dy together. For
     * example, dx 60 and dy 40 gives 100 and draws, but dx 60 and dy 44 gives 104 and does not.
     */
    public final void showWordInfo(Graphics g, int x, int y) {
        if (hasWord && Math.abs(CGame.curHero.baseInfo[INFO_OBJ_X] - baseInfo[INFO_OBJ_X]) + Math.abs(CGame.curHero.baseInfo[INFO_OBJ_Y] - baseInfo[INFO_OBJ_Y]) < 104) {
            CGame.drawPublicFrame(g, 6, x, y);
        }

    }

    /**
     * Task ids stored as Strings; showTaskInfo parses each one as an index into CGame.systemTasks.
     */
    public Vector vTaskList = new Vector();
    public boolean isDeathHandled = false;

    public final void updateTaskInfo(short cID) {
    }

    /**
     * Drops each task whose systemTasks value has reached 100 and keeps the highest value of the
     * rest in tv.
     */
    public final void showTaskInfo(Graphics g, int x, int y) {
        if (vTaskList.size() > 0) {
            int tv = -1;
            // Walks from the end so that removing an entry does not shift entries still to be
            // visited.
            for (int i = vTaskList.size() - 1; i >= 0; i--) {
                int v = CGame.systemTasks[Integer.parseInt((String) vTaskList.elementAt(i))];

                if (v == 100) {
                    vTaskList.removeElementAt(i);
                } else if (v > tv) {
                    tv = v;
                }
            }
        }
    }

    private boolean bShowRuntimeFace;

    /**
     * Starts a one-shot face animation from action faceID + 21 of animation 0, with the controller
     * reset to its start.
     */
    public void openRuntimeFace(int faceID) {
        bShowRuntimeFace = true;
        cur_face = (short) (faceID + 21);
        face_asc[0] = 0;
        face_asc[1] = 0;
    }

    public void closeRuntimeFace() {
        bShowRuntimeFace = false;

    }

    private short[] face_asc = new short[2];

    /**
     * Advances the face before drawing it and turns it off once the controller wraps back to 0,0,
     * so the sequence plays once.
     */
    public void showRuntimeFace(Graphics g, int x, int y) {
        Animation anim;
        if (bShowRuntimeFace) {
            int animationID = 0;
            anim = CGame.animations[animationID];
            anim.updateActionSquenceController(cur_face, face_asc);
            anim.drawFrameWithNoSuit(g,
                    cur_face, face_asc[0], x, y, false, 1.0f, 0f);
            if (face_asc[0] == 0 && face_asc[1] == 0) {

                bShowRuntimeFace = false;
            }
        }
    }

    /**
     * Sets up this object's reaction to an attacker. A dying object goes straight to ST_OBJ_DIE.
     * Enemies take hurtID from the attacker's current attack frame, and a positive id also turns
     * them towards the attacker and records the knockback angle. Bosses get hurtID 0, and other
     * classes keep their old hurtID.
     */
    private void afterHurt(XObject hero) {
        int hurtId;
        byte classFlag = CGame.classFlags[baseInfo[INFO_OBJ_CLASS_IDX]];
        if (checkFlag(FL_IN_DIE_STATE)) {
            hurtID = 0;
            setState(ST_OBJ_DIE);
        } else {
            hurtId = hero.getAttackFrameHurtID();
            if ((classFlag & FL_CLASS_IS_ENEMY) == FL_CLASS_IS_ENEMY) {
                if (hurtId > 0) {
                    setDirection(getDirFaceWith(hero));
                    setHurtMoveInfo(hero.baseInfo[INFO_OBJ_X], hero.baseInfo[INFO_OBJ_Y], true);
                }
                hurtID = (byte) hurtId;
            } else if ((classFlag & FL_CLASS_IS_BOSS) == FL_CLASS_IS_BOSS) {
                hurtID = 0;
            }
            // Recorded for every object that is not dying, whatever its class.
            hurtMoveDirection = hero.getFace();
        }
    }

    /**
     * Applies a bullet's attack to this object and returns whether it was hit. Only visible
     * objects of the enemy, boss or hero classes can be hit, and an object already in ST_OBJ_DIE
     * is skipped.
     */
    public boolean hurtByBullet(Bullet bullet) {
        boolean bHurt = false;
        int deltaHP;
        if (checkFlag(FL_VISIBLE)) {
            byte classFlag = CGame.classFlags[baseInfo[INFO_OBJ_CLASS_IDX]];

            if (((classFlag & FL_CLASS_IS_ENEMY) != FL_CLASS_IS_ENEMY) && ((classFlag & FL_CLASS_IS_BOSS) != FL_CLASS_IS_BOSS)
                    && ((classFlag & FL_CLASS_IS_HERO) != FL_CLASS_IS_HERO)) {
                return false;
            }
            if (baseInfo[INFO_OBJ_STATE] != ST_OBJ_DIE) {
                if ((classFlag & FL_CLASS_IS_ENEMY) == FL_CLASS_IS_ENEMY) {
                    // An enemy already in its hurt state with hurtID 2 ignores further bullets
                    // until it leaves that state.
                    if ((baseInfo[INFO_OBJ_STATE] == ST_OBJ_HURT) && (hurtID == 2)) {
                        return false;
                    }
                }

                if (checkClassFlag(FL_CLASS_IS_HERO)) {
                }
                int attack = bullet.property[Bullet.PRO_ATK];
                int defence = property[PRO_OBJ_DEFENCE];
                // hurt subtracts the HP and returns the amount. Everything after this line runs
                // even when the amount is 0.
                deltaHP = hurt(attack, defence);
                if (deltaHP > 0) {
                    if (checkClassFlag(FL_CLASS_IS_HERO)) {
                        // Hero damage text gets a '$' prefix; for example, 12 damage gives "$-12".
                        // addSubHPShow keeps given text as it is.
                        String strShow = "$" + String.valueOf(-deltaHP);
                        addSubHPShow(0, strShow);

                    } else {
                        addSubHPShow(deltaHP, null);

                    }
                    hurt_timer = 3;
                }
                // Hero: die if HP ran out; otherwise take knockback away from the bullet's owner
                // and enter ST_OBJ_HURT. Enemies and bosses get their reaction from afterHurt.
                if ((!checkClassFlag(FL_CLASS_IS_ENEMY)) && (!checkClassFlag(FL_CLASS_IS_BOSS))) {
                    if (checkClassFlag(FL_CLASS_IS_HERO)) {
                        if (checkFlag(FL_IN_DIE_STATE)) {
                            hurtID = 0;
                            setState(ST_OBJ_DIE);
                        } else {
                            setHurtMoveInfo(bullet.objAttack.baseInfo[INFO_OBJ_X], bullet.objAttack.baseInfo[INFO_OBJ_Y], true);
                            setState(ST_OBJ_HURT);
                        }

                    }
                } else {
                    // The reaction uses the current hero's attack frame as attacker, not anything
                    // carried by the bullet.
                    afterHurt(CGame.curHero);
                }
                // Returns true for any hit, even one that did no damage.
                return true;
            }
        }
        return bHurt;
    }

    /**
     * Applies a melee hit from obj. A hero attacker uses XHero.getAttack and triggers afterHurt;
     * any other attacker uses its PRO_OBJ_ATTACK and causes no reaction. The method returns true
     * even when this object is already dead and takes no damage.
     */
    public boolean hurtBy(XObject obj) {
        int deltaHP;
        byte classFlag;
        boolean isAttackEnemy;
        classFlag = CGame.classFlags[obj.baseInfo[INFO_OBJ_CLASS_IDX]];
        if ((classFlag & FL_CLASS_IS_HERO) == FL_CLASS_IS_HERO) {
            isAttackEnemy = true;
        } else {
            isAttackEnemy = false;
        }
        if (baseInfo[INFO_OBJ_STATE] != ST_OBJ_DIE) {

            boolean isBashOK = false;

            int attack;
            if (isAttackEnemy) {
                attack = ((XHero) obj).getAttack();
            } else {
                attack = obj.property[PRO_OBJ_ATTACK];
            }
            int defence = property[PRO_OBJ_DEFENCE];
            deltaHP = hurt(attack, defence);
            if (deltaHP > 0) {
                if (isBashOK) {
                    String strShow = "*" + String.valueOf(-deltaHP);
                    addSubHPShow(0, strShow);
                } else {
                    addSubHPShow(deltaHP, null);
                }
                hurt_timer = 3;
            }

            if (isAttackEnemy) {
                afterHurt(obj);
            }
        }
        return true;
    }

    public final void additionAttack(XObject objAttack) {
    }

    /**
     * Starts timed effect aaID, replacing any timer already running for it.
     */
    protected final void setAdditionAttack(byte aaID, int CD, short effectData) {
        aaOpen[aaID] = true;
        // CD is in seconds and the timer counts 50 ms ticks, so 3 seconds gives 60 ticks.
        aaTimer[aaID] = CD * 1000 / 50;

        switch (aaID) {
            case AA_ICE: // 寒冰
                aaEffectValue[aaID] = (short) property[PRO_OBJ_MOVE_SPEED];
                // Ice slows by effectData percent after saving the current speed. For example,
                // speed 10 with effectData 30 gives 7. A result of 0 or less becomes 2 so the
                // object can still move.
                property[PRO_OBJ_MOVE_SPEED] = property[PRO_OBJ_MOVE_SPEED] * (100 - effectData) / 100;
                if (property[PRO_OBJ_MOVE_SPEED] <= 0) {
                    property[PRO_OBJ_MOVE_SPEED] = 2;
                }
                break;
            case AA_POISON: // 中毒
                aaEffectValue[aaID] = effectData;
                break;

            // Faint just forces ST_OBJ_STOP; it keeps no value to undo later.
            case AA_FAINT:
                aaEffectValue[aaID] = 0;

                setState(ST_OBJ_STOP);
                break;
            // Move and attack boosts are added now and subtracted again by clearAdditionAttack,
            // using the amount stored in aaEffectValue.
            case AA_MOVE:
                aaEffectValue[aaID] = effectData;
                property[PRO_OBJ_MOVE_SPEED] = property[PRO_OBJ_MOVE_SPEED] + effectData;
                break;
            case AA_ATT:
                aaEffectValue[aaID] = effectData;
                property[PRO_OBJ_ATTACK] = property[PRO_OBJ_ATTACK] + effectData;
                break;
        }
    }

    /**
     * Undoes effect aaID and frees its slot. Ice restores the saved speed, move and attack remove
     * their stored bonus, and poison and faint have nothing to undo.
     */
    public final void clearAdditionAttack(byte aaID) {
        switch (aaID) {
            case AA_ICE: // 结束冰冻

                property[PRO_OBJ_MOVE_SPEED] = (aaEffectValue[aaID]);

                break;
            case AA_MOVE:

                property[PRO_OBJ_MOVE_SPEED] = (property[PRO_OBJ_MOVE_SPEED] - aaEffectValue[aaID]);
                break;
            case AA_ATT:

                property[PRO_OBJ_ATTACK] = (property[PRO_OBJ_ATTACK] - aaEffectValue[aaID]);
                break;
        }

        aaOpen[aaID] = false;
        aaTimer[aaID] = 0;

        aaEffectValue[aaID] = 0;
    }

    /**
     * Counts each active effect down by one tick and ends it when its timer reaches 0. Every 20
     * ticks (one second) poison deals its stored damage. For example, a 3-second poison starts at
     * 60 and pulses at 40, 20 and 0. By the 0 pulse clearAdditionAttack has already set the damage
     * to 0.
     */
    private final void doAdditionAttack() {
        for (byte aaID = 0; aaID < aaOpen.length; aaID++) {
            if (aaOpen[aaID]) {
                aaTimer[aaID]--;
                if (aaTimer[aaID] <= 0) {
                    clearAdditionAttack(aaID);
                }

                if ((aaTimer[aaID] % 20) == 0) {

                    switch (aaID) {
                        case AA_ICE: // 寒冰
                            break;
                        case AA_POISON: // 中毒
                            addHP(-aaEffectValue[aaID]);
                            if (aaEffectValue[aaID] > 0) {
                                addSubHPShow(aaEffectValue[aaID], null);
                            }
                            // Poison that kills moves the object to ST_OBJ_DIE, ends the effect
                            // and advances the animation once.
                            if (checkFlag(FL_IN_DIE_STATE)) {
                                setState(ST_OBJ_DIE);
                                aaTimer[aaID] = 0;
                                clearAdditionAttack(aaID);
                                updateAnimation();
                                updateTaskInfo(baseInfo[INFO_OBJ_CLASS_IDX]);
                            }
                            break;
                    }
                }
            }
        }
    }
    /**
     * Per-effect state indexed by AA_* id: whether it is active, ticks left, stored value, and an
     * animation controller pair for its overlay.
     */
    public boolean[] aaOpen = new boolean[AA_NUM];
    public int[] aaTimer = new int[AA_NUM];
    public short[] aaEffectValue = new short[AA_NUM];
    public short[][] ASCAACtrl = new short[AA_NUM][2];

    /**
     * Draws the overlay of each active effect from animation 3, highest id first, so lower ids end
     * up on top. Each effect advances its own controller in ASCAACtrl.
     */
    public void showAAEffect(Graphics g, int x, int y) {
        for (byte aaID = AA_NUM - 1; aaID >= 0; aaID--) {
            if (aaOpen[aaID]) {
                Animation anim = CGame.animations[3];
                anim.updateActionSquenceController(AA_ACTION_ID[aaID], ASCAACtrl[aaID]);
                anim.drawFrameWithNoSuit(g, AA_ACTION_ID[aaID], ASCAACtrl[aaID][0], x,
                        y, false, 1.0f, 0);
            }
        }
    }

    /**
     * Damage is 90% of (attack - defence), floored at 0, plus 10% of attack, all in integer
     * division. For example, attack 50 and defence 30 give 18 + 5 = 23, and attack 20 and defence
     * 40 give 0 + 2 = 2. Any attack of 10 or more therefore deals at least 1. The HP bar timer is
     * restarted even when the damage is 0.
     */
    public final int hurt(int attack, int defence) {
        showHpTime = SHOW_HP_TIME;
        int deltaHp = ((attack - defence) * 90) / 100;
        if (deltaHp < 0) {
            deltaHp = 0;
        }
        deltaHp += (attack * 10) / 100;
        addHP(-deltaHp);
        return deltaHp;
    }

    /**
     * Tries one step of PRO_OBJ_MOVE_SPEED pixels in a DIR_* direction and returns whether the
     * object moved. The step is refused by a map collision (except on LAYER_SKY), by a hero
     * leaving the camera box, or by any XBattleField veto. A blocked step on an auto-redress tile
     * may be turned into a sidestep.
     */
    public final boolean moveAStepTowards(int dir) {

        short x = baseInfo[INFO_OBJ_X];
        dstX = x;
        short y = baseInfo[INFO_OBJ_Y];
        dstY = y;

        // The object's own build-layer cell is cleared to -1 while testing, so its own marker does
        // not block the step.
        int value = Map.getLayerData(Map.MAP_LAYER_BUILD, x, y);
        Map.setLayerData(Map.MAP_LAYER_BUILD, x, y, (byte) -1);

        tryMoveAStep(dir);
        boolean moveable = true;

        if (baseInfo[INFO_OBJ_LAYER] != LAYER_SKY) {

            if (Map.isCollision(dstX, dstY) == 0) {
                moveable = true;
            } else {
                moveable = false;
            }
        }

        if (this instanceof XHero) {
            if (!Tools.isPointInRect(dstX, dstY, XCamera.camera_box[0],
                    XCamera.camera_box[1], XCamera.camera_box[2],
                    XCamera.camera_box[3])) {
                moveable = false;
            }
        }
        // On an auto-redress tile the blocked step becomes a sidestep from moveAutoAdress,
        // accepted only when that point is free.
        if ((!moveable)
                && (Map.isCollision(dstX, dstY) == Map.COLLISION_AUTO_REDRESS)) {
            int[] xy = moveAutoAdress();
            this.dstX = (short) xy[0];
            this.dstY = (short) xy[1];
            if (Map.isCollision(dstX, dstY) == 0) {
                moveable = true;
            }
        }

        // Battlefield vetoes are checked on the final candidate, including a sidestep.
        for (int i = 0;
                i < CGame.objList.length; i++) {
            XObject xObj = CGame.objList[i];
            if ((xObj != null) && ((xObj instanceof XBattleField))) {
                if (!((XBattleField) xObj).canMove(this, dstX, dstY)) {
                    moveable = false;
                    break;
                }
            }
        }

        if (!moveable) {
            dstX = baseInfo[INFO_OBJ_X];
            dstY = baseInfo[INFO_OBJ_Y];
        } else {
            setXY(dstX, dstY);
        }
        // Also returns false when the position did not change, for example when tryMoveAStep
        // refused to cross the map edge.
        if ((x == dstX) && (dstY == y)) {
            moveable = false;
        }
        // Restores the saved marker value at the final position, so the marker moves with the
        // object and the old cell stays -1.
        Map.setLayerData(Map.MAP_LAYER_BUILD, dstX, dstY, (byte) value);
        return moveable;
    }

    /**
     * Takes one jump step at a given speed towards the map cell that holds (dst_x, dst_y). Once
     * the object is inside that cell, a step that would leave it is refused, so the jump stops
     * there. This method does no map collision test, only battlefield vetoes.
     */
    public final boolean jumpAStepTowards(int dir, int speed,
            int dst_x, int dst_y) {
        // The move speed is borrowed for this step and restored at the end, whether or not the
        // step succeeded.
        int old_speed = property[PRO_OBJ_MOVE_SPEED];
        property[PRO_OBJ_MOVE_SPEED] = (short) speed;

        dstX = baseInfo[INFO_OBJ_X];
        dstY = baseInfo[INFO_OBJ_Y];

        int value = Map.getLayerData(Map.MAP_LAYER_BUILD, dstX, dstY);
        Map.setLayerData(Map.MAP_LAYER_BUILD, dstX, dstY, (byte) -1);

        tryMoveAStep(dir);
        boolean moveable = true;

        // Snaps the target to its cell's top-left corner. For example, with 16-pixel cells, x 37
        // becomes 32.
        dst_x = dst_x / Map.getCellWidth() * Map.getCellWidth();
        dst_y = dst_y / Map.getCellHeight() * Map.getCellHeight();
        if ((Tools.isPointInRect(baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y],
                dst_x, dst_y, Map.getCellWidth() + dst_x,
                Map.getCellHeight() + dst_y))
                && (!Tools.isPointInRect(dstX, dstY, dst_x, dst_y, dst_x
                + Map.getCellWidth(), dst_y + Map.getCellHeight()))) {
            moveable = false;
        }

        for (int i = 0;
                i < CGame.objList.length; i++) {
            XObject xObj = CGame.objList[i];
            if ((xObj != null) && ((xObj instanceof XBattleField))) {
                if (!((XBattleField) xObj).canMove(this, dstX, dstY)) {
                    moveable = false;
                    break;
                }
            }
        }

        if (!moveable) {
            dstX = baseInfo[INFO_OBJ_X];
            dstY = baseInfo[INFO_OBJ_Y];
        } else {
            setXY(dstX, dstY);
        }

        Map.setLayerData(Map.MAP_LAYER_BUILD, dstX, dstY, (byte) value);
        property[PRO_OBJ_MOVE_SPEED] = old_speed;

        return moveable;
    }

    /**
     * Finds a sidestep around an obstacle in the candidate position. It scans pixel by pixel to
     * each side, across the direction of travel, until it reaches a free point or leaves the map.
     * It then moves one speed step from the current position towards the nearer side, taking the
     * right-hand side on a tie. The result is clamped to 1 .. size - 1 on each axis.
     */
    private int[] moveAutoAdress() {
        int[] xy = new int[2];
        int pointLeft = 0;
        int pointRight = 0;
        int tempX = this.dstX;
        int tempY = this.dstY;
        // The sidestep starts from the current position, not from the blocked candidate.
        xy[0] = getX();
        xy[1] = getY();

        // For example, facing right gives left = up and right = down, so the scan runs along y.
        byte leftDir = getLeftDirection();
        byte rightDir = getRightDirection();

        boolean found = false;
        // If INFO_OBJ_DIR is not a DIR_* value, no scan runs, both distances stay 0, and no step
        // is added.
        if ((leftDir == DIR_LEFT) || (leftDir == DIR_RIGHT)) {
            do {
                if (leftDir == DIR_RIGHT) {
                    pointLeft++;
                } else {
                    pointLeft--;
                }
                int coll = Map.isCollision(tempX + pointLeft, tempY);
                // Leaving the map also ends the scan, so these loops stop at the map edge.
                if (((coll & Map.COLLISION_OUT_OF_MAP) != 0) || (coll == 0)) {
                    found = true;
                }
            } while (!found);

            found = false;
            do {
                if (leftDir == DIR_RIGHT) {
                    pointRight--;
                } else {
                    pointRight++;
                }
                int coll = Map.isCollision(tempX + pointRight, tempY);
                if (((coll & Map.COLLISION_OUT_OF_MAP) != 0) || (coll == 0)) {
                    found = true;
                }
            } while (!found);
        } else if ((leftDir == DIR_UP) || (leftDir == DIR_DOWN)) {
            // Facing up or down: the scan runs along x, with the left-hand side on the negative
            // side when facing up.
            do {
                if (leftDir == DIR_UP) {
                    pointLeft--;
                } else {
                    pointLeft++;
                }
                found = false;
                int coll = Map.isCollision(tempX, tempY + pointLeft);
                if (((coll & Map.COLLISION_OUT_OF_MAP) != 0) || (coll == 0)) {
                    found = true;
                }
            } while (!found);

            found = false;
            do {
                if (leftDir == DIR_UP) {
                    pointRight++;
                } else {
                    pointRight--;
                }
                int coll = Map.isCollision(tempX, tempY + pointRight);
                if (((coll & Map.COLLISION_OUT_OF_MAP) != 0) || (coll == 0)) {
                    found = true;
                }
            } while (!found);
        }
        pointLeft = Math.abs(pointLeft);
        pointRight = Math.abs(pointRight);
        // For example, free space 3 pixels away on the left and 5 on the right gives 3 < 5, so the
        // step goes left.
        if (pointLeft >= pointRight) {
            if (rightDir == DIR_LEFT) {
                xy[0] -= property[PRO_OBJ_MOVE_SPEED];
            } else if (rightDir == DIR_RIGHT) {
                xy[0] += property[PRO_OBJ_MOVE_SPEED];
            } else if (rightDir == DIR_DOWN) {
                xy[1] += property[PRO_OBJ_MOVE_SPEED];
            } else if (rightDir == DIR_UP) {
                xy[1] -= property[PRO_OBJ_MOVE_SPEED];
            }
        } else if (leftDir == DIR_LEFT) {
            xy[0] -= property[PRO_OBJ_MOVE_SPEED];
        } else if (leftDir == DIR_RIGHT) {
            xy[0] += property[PRO_OBJ_MOVE_SPEED];
        } else if (leftDir == DIR_DOWN) {
            xy[1] += property[PRO_OBJ_MOVE_SPEED];
        } else if (leftDir == DIR_UP) {
            xy[1] -= property[PRO_OBJ_MOVE_SPEED];
        }
        if (xy[0] <= 0) {
            xy[0] = 1;
        } else if (xy[0] >= Map.getCurrent().getMapWidth()) {
            xy[0] = (Map.getCurrent().getMapWidth() - 1);
        }
        if (xy[1] <= 0) {
            xy[1] = 1;
        } else if (xy[1] >= Map.getCurrent().getMapHeight()) {
            xy[1] = (Map.getCurrent().getMapHeight() - 1);
        }
        return xy;
    }

    /**
     * Moves dstX or dstY by one speed step only when the result stays inside the map; otherwise
     * that axis stays unchanged. For example, speed 4 with dstX 4 does not move left. Values other
     * than DIR_* change nothing.
     */
    protected final void tryMoveAStep(int dir) {
        int sp = property[PRO_OBJ_MOVE_SPEED];

        switch (dir) {
            case DIR_LEFT:
                if (dstX > sp) {
                    dstX -= sp;
                }
                break;
            case DIR_RIGHT:
                if (dstX < (Map.getMapWidth() - sp)) {
                    dstX += sp;
                }
                break;
            case DIR_UP:
                if (dstY > sp) {
                    dstY -= sp;
                }
                break;
            case DIR_DOWN:
                if (dstY < (Map.getMapHeight() - sp)) {
                    dstY += sp;
                }
                break;
        }
    }

    /**
     * Overlap depth along dir between boxes {x0, y0, x1, y1} with inclusive edges; 0 when they do
     * not touch. For example, moving right with b1 x1 = 20 and b2 x0 = 15 gives 6.
     */
    private static final short countRectCollision(short[] b1, short[] b2, int dir) {
        short overlap;

        if (!Tools.isRectIntersect(b1, b2)) {
            overlap = 0;
        } else {
            overlap = 0;
            switch (dir) {
                case DIR_LEFT:
                    overlap = (short) ((b2[2] - b1[0] + 1));
                    break;
                case DIR_RIGHT:
                    overlap = (short) (b1[2] - b2[0] + 1);
                    break;
                case DIR_UP:
                    overlap = (short) (b2[3] - b1[1] + 1);
                    break;
                case DIR_DOWN:
                    overlap = (short) (b1[3] - b2[1] + 1);
                    break;
            }
        }

        return overlap;
    }

    /**
     * Tests cb against this object's collision box placed at its current position. collision_box
     * must already have been filled by updateCollisionBox.
     */
    public boolean isCollisionWithMe(short[] cb) {
        Tools.translate2MapCoordinate_Clone(collision_box, colbox_1,
                baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y]);

        return Tools.isRectIntersect(cb, colbox_1);
    }

    /**
     * Countdown in ticks that keeps the HP bar visible. hurt sets it to 100 and action lowers it
     * by one per tick.
     */
    public int showHpTime;

    /**
     * Queues a damage text. Without strShow the text is the negated delta, so 15 gives "-15".
     * Every entry is stored with position "0".
     */
    public final void addSubHPShow(int deltaHP, String strShow) {
        if (strShow == null) {
            strShow = String.valueOf(-deltaHP);
        }
        String[] obj = null;
        int pos = 0;
        if (vSubHP.size() > 0) {
            obj = (String[]) vSubHP.elementAt(vSubHP.size() - 1);
            Integer.parseInt(obj[1]);
        }

        obj = new String[]{
            strShow, String.valueOf(pos)
        };

        vSubHP.addElement(obj);
    }

    /**
     * HP at or below 0 sets FL_IN_DIE_STATE before clamping. Nothing in this method clears the
     * flag, so it stays set after later healing.
     */
    public final void addHP(int deltaHP) {
        property[PRO_OBJ_HP] += deltaHP;
        if (property[PRO_OBJ_HP] <= 0) {
            setFlag(FL_IN_DIE_STATE);
        }
        adjustHPMP();
    }

    public final void addMP(int deltaMP) {
        property[PRO_OBJ_MP] += deltaMP;
        adjustHPMP();
    }

    /**
     * Clamps HP and MP into 0 .. their maximum; this runs after every addHP and addMP.
     */
    public final void adjustHPMP() {
        if (property[PRO_OBJ_HP] < 0) {
            property[PRO_OBJ_HP] = 0;
        } else if (property[PRO_OBJ_HP] > property[PRO_OBJ_MAXHP]) {
            property[PRO_OBJ_HP] = property[PRO_OBJ_MAXHP];
        }
        if (property[PRO_OBJ_MP] < 0) {
            property[PRO_OBJ_MP] = 0;
        } else if (property[PRO_OBJ_MP] > property[PRO_OBJ_MAXMP]) {
            property[PRO_OBJ_MP] = property[PRO_OBJ_MAXMP];
        }
    }

    /**
     * Enters a new state. Calling it with the current state still resets the counters and calls
     * setAction again.
     */
    public void setState(short state) {
        // A hero changing state ends the only-draw-some effect.
        if (CGame.onlyDrawSomeBody) {
            if ((this instanceof XHero)) {
                CGame.setEffectOnlyDrawSomebodyOff();
            }
        }
        preState = baseInfo[INFO_OBJ_STATE];
        baseInfo[INFO_OBJ_STATE] = state;
        logicRunTime = 0;
        isHurt = true;
        // Runs after the state is stored, so the subclass picks its action from the new state.
        setAction();
        if ((state == ST_OBJ_DIE) && (havePlayWinScript)) {
            PlayerWinDelay = 50;
            CGame.FPS_SLOWLY_RATE = 10L;
        }
        // Records the change for script conditions; scanScript clears both values after its scan.
        cutInState = state;
        cutOutState = preState;
    }

    public abstract void setAction();

    /**
     * DIR_LEFT or DIR_RIGHT; paint mirrors the frame when it is DIR_RIGHT.
     */
    public short curFace;

    public void setFace(byte faceType) {
        curFace = faceType;
    }

    public short getFace() {
        return curFace;
    }

    public byte change_dir_timer = 0;

    /**
     * Changes INFO_OBJ_DIR and the animation to match. System objects and short baseInfo arrays
     * are left as they are, and setting the same direction again does nothing, so setAction is not
     * repeated.
     */
    public final void setDirection(short dir) {
        if ((baseInfo.length <= INFO_OBJ_DIR) || checkClassFlag(FL_CLASS_IS_SYSTEM_OBJECT)) {
            return;
        }
        if (baseInfo[INFO_OBJ_DIR] == dir) {
            return;
        }
        baseInfo[INFO_OBJ_DIR] = dir;
        // For the hero, faceDir is DIR_UP, which matches no case below, so the hero's face never
        // changes here. Other objects turn their face only for left and right; up and down keep
        // the previous face.
        short faceDir = (this instanceof XHero) ? DIR_UP : dir;
        switch (faceDir) {
            case DIR_LEFT:
                setFace(DIR_LEFT);
                break;
            case DIR_RIGHT:
                setFace(DIR_RIGHT);
        }
        setAction();
    }

    /**
     * Always restarts the controller, even for the action already playing, and lifts any freeze.
     */
    public final void setAnimationAction(short animationActionID) {
        if (checkFlag(FL_FREEZE_SQUENCE)) {
            clearFlag(FL_FREEZE_SQUENCE);
        }
        baseInfo[INFO_OBJ_ACTION_ID] = animationActionID;

        asc[1] = 0;
        asc[0] = 0;
    }

    /**
     * Jumps to the last tick of the last sequence. For example, 4 sequences with the last lasting
     * 3 ticks give asc {3, 2}. With bFreeze, updateAnimation then holds that frame.
     */
    public final void setASC2End(boolean bFreeze) {
        Animation ani = getAnimation();
        int squCount = ani.
                getSquenceCount(baseInfo[INFO_OBJ_ACTION_ID]);
        setASC((short) (squCount - 1),
                (short) (ani.getDelayCount(baseInfo[INFO_OBJ_ACTION_ID],
                squCount - 1) - 1));
        if (bFreeze) {
            setFlag(FL_FREEZE_SQUENCE);
        }

    }

    public final void setASC2Start() {
        setASC((short) 0, (short) 0);
    }

    /**
     * asc[0] is the sequence index and asc[1] is the tick within it.
     */
    public final void setASC(short s, short d) {
        asc[0] = s;
        asc[1] = d;
    }

    //================================
    // Method for Animation

    public final Animation getAnimation() {
        // Returns null for a negative animation id or an empty slot. An exception, such as an id
        // beyond the array, is printed, and null is returned.
        Animation animation = null;
        Animation anim = null;
        try {
            int animationID = baseInfo[INFO_OBJ_ANIMATION_ID];
            if (animationID < 0) {
                return animation;
            }
            anim = CGame.animations[animationID];
            if (anim == null) {
                return animation;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        animation = anim;
        return animation;
    }

    /**
     * True at the start of an action, including right after the controller wraps around from its
     * last tick.
     */
    public final boolean isActionOver() {
        return (asc[0] == 0) && (asc[1] == 0);
    }

    public final void updateAnimation() {
        if (checkFlag(FL_FREEZE_SQUENCE)) {
            return;
        }
        // while frozen by ice, the sequence advances only every other tick
        if ((aaOpen[AA_ICE]) && (((aaTimer[AA_ICE] & 0x1) == 0)
                && (baseInfo[INFO_OBJ_STATE] != ST_OBJ_DIE))) {
            return;
        }
        short animationID = baseInfo[INFO_OBJ_ANIMATION_ID];
        short actionID = baseInfo[INFO_OBJ_ACTION_ID];
        // Nothing advances while either id is negative.
        if ((animationID >= 0) && (actionID >= 0)) {
            Animation anim = CGame.animations[animationID];
            if (anim != null) {
                anim.updateActionSquenceController(actionID, asc);
            }
        }
    }

    //================================
    // Method for Direction

    public final short getDirFaceWith(XObject obj) {
        // Direction from this object to obj, reduced to one of the four DIR_* values.
        int dx = obj.baseInfo[INFO_OBJ_X] - baseInfo[INFO_OBJ_X];
        int dy = obj.baseInfo[INFO_OBJ_Y] - baseInfo[INFO_OBJ_Y];
        return getDirectionTo(dx, dy);
    }

    public final short getDirFaceWith(int x, int y) {
        int dx = x - baseInfo[INFO_OBJ_X];
        int dy = y - baseInfo[INFO_OBJ_Y];
        return getDirectionTo(dx, dy);
    }

    /**
     * Returns -1 when INFO_OBJ_DIR is not a DIR_* value.
     */
    public final byte getBackDirection() {
        return getCounterDirection(baseInfo[INFO_OBJ_DIR]);
    }

    /**
     * Direction to the left of the current one on screen, with y growing downward. For example,
     * facing right gives up. Other values give -1.
     */
    public final byte getLeftDirection() {
        switch (baseInfo[INFO_OBJ_DIR]) {
            case DIR_LEFT:
                return DIR_DOWN;
            case DIR_RIGHT:
                return DIR_UP;
            case DIR_UP:
                return DIR_LEFT;
            case DIR_DOWN:
                return DIR_RIGHT;
        }
        return -1;
    }

    /**
     * Mirror of getLeftDirection; for example, facing right gives down.
     */
    public final byte getRightDirection() {
        switch (baseInfo[INFO_OBJ_DIR]) {
            case DIR_LEFT:
                return DIR_UP;
            case DIR_RIGHT:
                return DIR_DOWN;
            case DIR_UP:
                return DIR_RIGHT;
            case DIR_DOWN:
                return DIR_LEFT;
        }
        return -1;
    }

    /**
     * Reduces Tools.arcTan's 256-step angle to four sectors: 32-96 down, above 96 to 160 left,
     * above 160 and below 224 up, everything else right. Boundaries 32 and 96 fall to down and 224
     * to right.
     */
    public static final short getDirectionTo(int x, int y) {
        int angle = Tools.arcTan(x, y);
        return (32 <= angle) && (angle <= 96) ? DIR_DOWN
                : ((96 < angle) && (angle <= 160)) ? DIR_LEFT
                : ((160 < angle) && (angle < 224)) ? DIR_UP
                : DIR_RIGHT;
    }

    /**
     * Opposite direction, or -1 for a value that is not a DIR_* value.
     */
    public static final byte getCounterDirection(int dir) {
        int counterDir;
        switch (dir) {
            case DIR_LEFT:

                counterDir = DIR_RIGHT;
                break;
            case DIR_RIGHT:

                counterDir = DIR_LEFT;
                break;
            case DIR_UP:

                counterDir = DIR_DOWN;
                break;
            case DIR_DOWN:

                counterDir = DIR_UP;
                break;
            default:

                counterDir = -1;
        }
        return (byte) counterDir;
    }

    /**
     * Right and any unknown value both give 0.
     */
    public static final short getDirectionAngle(int dir) {
        int angle = 0;
        switch (dir) {
            case DIR_LEFT:
                angle = 128;
                break;
            case DIR_UP:
                angle = 192;
                break;
            case DIR_DOWN:
                angle = 64;
                break;
        }
        return (short) angle;
    }

    /**
     * Turns a 256-step angle into a direction index. Type 8 uses 32-step sectors and type 16 uses
     * 16-step sectors; any other type gives -1.
     */
    public static final short get8or16DirectionTo(int angle, int type) {
        int direct = 1;
        switch (type) {
            case 8:
                // Above 16 up to 48 keeps the starting value 1.
                if ((16 < angle) && (angle <= 48)) {
                    break;
                }
                // Angles up to 16 or above 240 fall to 2. For example, angle 100 lies in 80-112
                // and gives 7.
                direct = ((48 < angle) && (angle <= 80)) ? 0
                        : ((80 < angle) && (angle <= 112)) ? 7
                        : ((112 < angle) && (angle <= 144)) ? 6
                        : ((144 < angle) && (angle <= 176)) ? 5
                        : ((176 < angle) && (angle <= 208)) ? 4
                        : ((208 < angle) && (angle <= 240)) ? 3
                        : 2;
                break;
            case 16:
                // Above 8 up to 24 keeps the starting value 1.
                if ((8 < angle) && (angle <= 24)) {
                    break;
                }
                // Angles up to 8 or above 248 fall to 0. For example, angle 64 lies in 56-72 and
                // gives 4.
                direct = ((24 < angle) && (angle <= 40)) ? 2
                        : ((40 < angle) && (angle <= 56)) ? 3
                        : ((56 < angle) && (angle <= 72)) ? 4
                        : ((72 < angle) && (angle <= 88)) ? 5
                        : ((88 < angle) && (angle <= 104)) ? 6
                        : ((104 < angle) && (angle <= 120)) ? 7
                        : ((120 < angle) && (angle <= 136)) ? 8
                        : ((136 < angle) && (angle <= 152)) ? 9
                        : ((152 < angle) && (angle <= 168)) ? 10
                        : ((168 < angle) && (angle <= 184)) ? 11
                        : ((184 < angle) && (angle <= 200)) ? 12
                        : ((200 < angle) && (angle <= 216)) ? 13
                        : ((216 < angle) && (angle <= 232)) ? 14
                        : ((232 < angle) && (angle <= 248)) ? 15
                        : 0;
                break;
            default:
                direct = -1;
        }
        return (short) direct;
    }

    /**
     * Reverse of get8or16DirectionTo. Indexes that map to angle 0 (8-way 2, 16-way 0) and unknown
     * values all fall to 0.
     */
    public static final short getDirectionAngle(int dir, int type) {
        int angle = 0;
        switch (type) {
            case 8:
                switch (dir) {
                    case 0:
                        angle = 64;
                        break;
                    case 1:
                        angle = 32;
                        break;
                    case 3:
                        angle = 224;
                        break;
                    case 4:
                        angle = 192;
                        break;
                    case 5:
                        angle = 160;
                        break;
                    case 6:
                        angle = 128;
                        break;
                    case 7:
                        angle = 96;
                        break;
                }
                break;
            case 16:
                switch (dir) {
                    case 1:
                        angle = 16;
                        break;
                    case 2:
                        angle = 32;
                        break;
                    case 3:
                        angle = 48;
                        break;
                    case 4:
                        angle = 64;
                        break;
                    case 5:
                        angle = 80;
                        break;
                    case 6:
                        angle = 96;
                        break;
                    case 7:
                        angle = 112;
                        break;
                    case 8:
                        angle = 128;
                        break;
                    case 9:
                        angle = 144;
                        break;
                    case 10:
                        angle = 160;
                        break;
                    case 11:
                        angle = 176;
                        break;
                    case 12:
                        angle = 192;
                        break;
                    case 13:
                        angle = 208;
                        break;
                    case 14:
                        angle = 224;
                        break;
                    case 15:
                        angle = 240;
                        break;
                }
                break;
        }
        return (short) angle;
    }

    //================================
    // Method for Sprite

    public final short[] getAttackBox() {
        // Attack box of the current frame at the current position.
        return getAttackBox(baseInfo[INFO_OBJ_ANIMATION_ID],
                baseInfo[INFO_OBJ_ACTION_ID], asc[0],
                baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y]);
    }

    /**
     * Returns a new array holding the attack box (box type 2) of the given frame, moved to (x, y)
     * in map coordinates.
     */
    public final short[] getAttackBox(short animID, short actionID,
            short sequenceIndex, short x, short y) {
        // The array from getBoxesInfo is edited in place below before the result is copied out.
        short[] box = CGame.animations[animID].getBoxesInfo((byte) 2, actionID, sequenceIndex);
        // Facing right mirrors the box around the origin by swapping and negating its x edges. For
        // example, {-10, -30, 5, 0} becomes {-5, -30, 10, 0}.
        if (curFace == DIR_RIGHT) {
            short boxLeft = box[0];
            short boxRight = box[2];
            box[0] = (short) (boxRight * -1);
            box[2] = (short) (boxLeft * -1);
        }

        // Scaling truncates towards zero; for example, -15 at zoom 0.5 becomes -7.
        box[0] = (short) (box[0] * objZoom);
        box[1] = (short) (box[1] * objZoom);
        box[2] = (short) (box[2] * objZoom);
        box[3] = (short) (box[3] * objZoom);
        Tools.translate2MapCoordinate(box, x, y);
        short[] attBox = new short[4];
        System.arraycopy(box, 0, attBox, 0, 4);

        return attBox;
    }

    /**
     * Same steps as getAttackBox, but with the collision box (type 1) of the current frame at the
     * current position.
     */
    public final short[] getCollisionBox() {
        short[] box = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].getBoxesInfo((byte) 1,
                baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
        if (curFace == DIR_RIGHT) {
            short boxLeft = box[0];
            short boxRight = box[2];
            box[0] = (short) (boxRight * -1);
            box[2] = (short) (boxLeft * -1);
        }
        box[0] = (short) (box[0] * objZoom);
        box[1] = (short) (box[1] * objZoom);
        box[2] = (short) (box[2] * objZoom);
        box[3] = (short) (box[3] * objZoom);
        Tools.translate2MapCoordinate(box,
                baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y]);
        short[] colBox = new short[4];
        System.arraycopy(box, 0, colBox, 0, 4);

        return colBox;
    }

    /**
     * True only on the first tick of a sequence that the animation marks as an attack frame, so a
     * hit lands once per frame.
     */
    public final boolean isKeyFrame() {
        boolean isAF = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]]
                .isAttackFrame(baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
        return (asc[1] == 0) && isAF;
    }

    /**
     * Hurt id of the current frame; afterHurt copies it into the target's hurtID.
     */
    public final int getAttackFrameHurtID() {
        return CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].
                getAttackFrameHurtID(baseInfo[INFO_OBJ_ACTION_ID],
                asc[0]);
    }

    public final int getAttackFrameSkipNum() {
        return CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].
                getAttackFrameSkipNum(baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
    }

    public final int getAttackFrameMoveDistance() {
        return CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].
                getAttackFrameMoveDistance(baseInfo[INFO_OBJ_ACTION_ID],
                asc[0]);
    }

    /**
     * The current frame's reserve bits: 0x01 attack, 0x02 screen shake, 0x04 screen black, 0x08
     * delay. Each check below is true only on the frame's first tick.
     */
    public final boolean isAttackFrame() {
        int res = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].getAttackFrameReserve(baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
        return (asc[1] == 0) && ((res & 0x01) != 0);
    }

    /**
     * Returns false when the animation id is negative or the slot is empty. isScreenBlack and
     * isDelay do not test for a negative id.
     */
    public final boolean isShakeScreen() {

        boolean shake = true;
        if ((baseInfo[INFO_OBJ_ANIMATION_ID] >= 0) && (CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]] != null)) {
            int res = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].getAttackFrameReserve(baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
            shake = (asc[1] == 0) && ((res & 0x02) != 0);
        } else {
            shake = false;
        }

        return shake;
    }

    public final boolean isScreenBlack() {
        boolean black = false;

        if (CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]] != null) {
            int res = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].getAttackFrameReserve(baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
            black = (asc[1] == 0) && ((res & 0x04) != 0);
        }

        return black;
    }

    public final boolean isDelay() {
        boolean delay = false;
        if (CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]] != null) {
            int res = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]].getAttackFrameReserve(baseInfo[INFO_OBJ_ACTION_ID], asc[0]);
            delay = (asc[1] == 0) && ((res & 0x08) != 0);
        }
        return delay;
    }

    /**
     * Moves one step of the current frame's move distance in the direction of curFace, borrowing
     * the move speed for that step.
     */
    public final void moveAttackDistance() {
        short moveDistance = (short) getAttackFrameMoveDistance();
        if (moveDistance == 0) {

            return;
        }
        short oldMSP = (short) property[PRO_OBJ_MOVE_SPEED];
        property[PRO_OBJ_MOVE_SPEED] = moveDistance;
        // curFace is always DIR_LEFT or DIR_RIGHT, so this step is horizontal.
        moveAStepTowards(curFace);
        property[PRO_OBJ_MOVE_SPEED] = oldMSP;
    }

    public final void moveJumpDistance() {
    }

    /**
     * Keeps stepping away in hurtMoveDirection until a step fails or makes no progress, so the
     * object slides until it is blocked.
     */
    public final void moveHurtDistanceD() {
        short moveDistance = (short) getAttackFrameMoveDistance();
        if (moveDistance == 0) {

            return;
        }
        short oldMSP = (short) property[PRO_OBJ_MOVE_SPEED];
        property[PRO_OBJ_MOVE_SPEED] = moveDistance;

        // Ends as soon as moveAStepTowards returns false, which includes a step refused at the map
        // edge.
        while (moveAStepTowards(hurtMoveDirection)) {
        }
        property[PRO_OBJ_MOVE_SPEED] = oldMSP;
    }

    /**
     * Single step of the frame's move distance in hurtMoveDirection.
     */
    public final void moveHurtDistance() {
        short moveDistance = (short) getAttackFrameMoveDistance();
        if (moveDistance == 0) {
            return;
        }
        short oldMSP = (short) property[PRO_OBJ_MOVE_SPEED];
        property[PRO_OBJ_MOVE_SPEED] = moveDistance;

        moveAStepTowards(hurtMoveDirection);
        property[PRO_OBJ_MOVE_SPEED] = oldMSP;
    }

    /**
     * Moves the frame's move distance along hurtAngle instead of a cardinal direction.
     */
    public final void moveHurtDistanceAnyDirect() {
        short moveDistance = (short) getAttackFrameMoveDistance();
        if (moveDistance == 0) {
            return;
        }
        moveAStepTowardsAnyDirect(moveDistance);
    }

    /**
     * Records the hurt id and the knockback angle away from objAttack.
     */
    public final void setHurt(XObject objAttack, int id) {
        hurtID = (byte) id;
        setHurtMoveInfo(objAttack.baseInfo[INFO_OBJ_X],
                objAttack.baseInfo[INFO_OBJ_Y], true);
        playEffect();
    }

    private void playEffect() {
        byte classFlag = CGame.classFlags[baseInfo[INFO_OBJ_CLASS_IDX]];

    }

    /**
     * The vector runs from the attacker to this object, so following hurtAngle pushes the object
     * away from the attacker.
     */
    public final void setHurtMoveInfo(int dstx, int dsty,
            boolean isHurt) {
        int dy = baseInfo[INFO_OBJ_Y] - dsty;
        int dx = baseInfo[INFO_OBJ_X] - dstx;
        hurtAngle = Tools.arcTan(dx, dy);
    }

    /**
     * Moves v pixels along hurtAngle. The target is pulled back 8 pixels inside any map edge it
     * reaches; for example, x 330 on a 320-wide map becomes 312. It returns false only on a map
     * collision; a battlefield veto leaves the object in place but still returns true.
     */
    public final boolean moveAStepTowardsAnyDirect(int v) {
        int vy = Tools.lenSin(v, hurtAngle);
        int vx = Tools.lenCos(v, hurtAngle);

        boolean moveOK = true;

        short x = baseInfo[INFO_OBJ_X];
        this.dstX = x;
        short y = baseInfo[INFO_OBJ_Y];
        this.dstY = y;

        // As in moveAStepTowards, the object's own marker is lifted during the test and written
        // back at the resulting position.
        int value = Map.getLayerData(Map.MAP_LAYER_BUILD, x, y);
        Map.setLayerData(Map.MAP_LAYER_BUILD, x, y, (byte) -1);

        this.dstX = (short) (this.dstX + vx);
        this.dstY = (short) (this.dstY + vy);

        if (this.dstX <= 0) {
            this.dstX = 8;
        } else if (this.dstX >= Map.getMapWidth()) {
            this.dstX = (short) (Map.getMapWidth() - 8);
        }
        if (this.dstY <= 0) {
            this.dstY = 8;
        } else if (this.dstY >= Map.getMapHeight()) {
            this.dstY = (short) (Map.getMapHeight() - 8);
        }

        // When any battlefield vetoes the move, the map collision test is skipped as well.
        boolean canMove = true;
        for (int i = 0;
                i < CGame.objList.length; i++) {
            XObject xObj = CGame.objList[i];
            if ((xObj != null) && ((xObj instanceof XBattleField))) {
                if (!((XBattleField) xObj).canMove(this, dstX, dstY)) {
                    canMove = false;
                    break;
                }
            }
        }

        if (canMove) {
            if (Map.isCollision(dstX, dstY) != 0) {
                moveOK = false;
            } else {
                baseInfo[INFO_OBJ_X] = this.dstX;
                baseInfo[INFO_OBJ_Y] = this.dstY;
            }
        }

        Map.setLayerData(Map.MAP_LAYER_BUILD, baseInfo[INFO_OBJ_X],
                baseInfo[INFO_OBJ_Y], (byte) value);

        return moveOK;
    }

    /**
     * Starts an automatic walk to (endX, endY), after which the object will face dir. The object
     * enters ST_OBJ_AUTOMOVE with FL_AUTOMOVE set.
     */
    public final void setAutoMove(short endX, short endY,
            short dir, boolean isInScript) {
        this.autoMoveEndX = endX;
        this.autoMoveEndY = endY;
        this.autoEndMoveDir = dir;
        this.autoMoveDirChangeCounter = 0;

        setFlag(FL_AUTOMOVE);
        setState(ST_OBJ_AUTOMOVE);
        if (isInScript) {
            // These trailer bits land in the instance flag word, where they have the same values
            // as FL_GLOBAL_LOGIC and FL_DO_LOGIC.
            setFlag(FLAG_DEACTIVATE);
            setFlag(FLAG_KICKOFF_TRAILER);
            setFlag(FL_AUTOMOVE_IN_SCRIPT);
            // Counted so that script code can tell when every script auto-move has finished;
            // autoMove lowers it again.
            autoMoveNumInScript = (byte) (autoMoveNumInScript + 1);
        }
    }

    /**
     * Target, final direction, and the number of blocked steps so far, all set by setAutoMove.
     */
    public short autoMoveEndX;
    public short autoMoveEndY;
    public short autoEndMoveDir;
    public int autoMoveDirChangeCounter;

    /**
     * One auto-move tick. The walk finishes x first, then y; for example, from (10, 10) to (50,
     * 30) it goes right until x is 50, then down. It ends on arrival or after the fourth blocked
     * step, then stops, faces autoEndMoveDir and clears the auto-move flags.
     */
    public void autoMove() {
        byte dir = DIR_RIGHT;
        // Starts from DIR_RIGHT, so when the object is already at the target the step below still
        // uses its current direction.
        if (baseInfo[INFO_OBJ_X] < autoMoveEndX) {
            dir = DIR_RIGHT;
        } else if (baseInfo[INFO_OBJ_X] > autoMoveEndX) {
            dir = DIR_LEFT;
        } else if (baseInfo[INFO_OBJ_Y] < autoMoveEndY) {
            dir = DIR_DOWN;
        } else if (baseInfo[INFO_OBJ_Y] > autoMoveEndY) {
            dir = DIR_UP;
        }
        if (dir != baseInfo[INFO_OBJ_DIR]) {
            setDirection(dir);
        }
        autoMoveAStepTowards(baseInfo[INFO_OBJ_DIR]);

        // The counter counts all blocked steps since setAutoMove, not only blocked steps in a row.
        if ((autoMoveDirChangeCounter == 4)
                || ((baseInfo[INFO_OBJ_X] == autoMoveEndX) && (baseInfo[INFO_OBJ_Y] == autoMoveEndY))) {
            setState(ST_OBJ_STOP);
            setDirection(autoEndMoveDir);
            clearFlag(FL_AUTOMOVE);
            // Only moves started from a script lower the shared counter.
            if (checkFlag(FL_AUTOMOVE_IN_SCRIPT)) {
                clearFlag(FL_AUTOMOVE_IN_SCRIPT);
                autoMoveNumInScript = (byte) (autoMoveNumInScript - 1);
            }
        }
    }

    /**
     * One step towards the target, clamped so it cannot overshoot. For example, x 48 at speed 4
     * with target 50 stops at 50, not 52. A map collision counts towards ending the walk and keeps
     * the old position; battlefields are not consulted.
     */
    private final void autoMoveAStepTowards(short direction) {

        dstX = baseInfo[INFO_OBJ_X];
        dstY = baseInfo[INFO_OBJ_Y];

        int value = Map.getLayerData(Map.MAP_LAYER_BUILD, dstX, dstY);
        Map.setLayerData(Map.MAP_LAYER_BUILD, dstX, dstY, (byte) -1);

        tryMoveAStep(direction);
        switch (direction) {
            case DIR_LEFT:
                if (dstX < autoMoveEndX) {
                    dstX = autoMoveEndX;
                }
                break;
            case DIR_RIGHT:
                if (dstX > autoMoveEndX) {
                    dstX = autoMoveEndX;
                }
                break;
            case DIR_UP:
                if (dstY < autoMoveEndY) {
                    dstY = autoMoveEndY;
                }
                break;
            case DIR_DOWN:
                if (dstY > autoMoveEndY) {
                    dstY = autoMoveEndY;
                }
                break;
        }
        // The collision test runs after clamping, so the clamped point is what must be free.
        if (Map.isCollision(dstX, dstY) != 0) {
            autoMoveDirChangeCounter++;

            dstX = baseInfo[INFO_OBJ_X];
            dstY = baseInfo[INFO_OBJ_Y];
        } else {
            baseInfo[INFO_OBJ_X] = dstX;
            baseInfo[INFO_OBJ_Y] = dstY;
        }

        // The marker goes back at the final position, the same cell when blocked.
        Map.setLayerData(Map.MAP_LAYER_BUILD, dstX, dstY, (byte) value);
    }

    /**
     * Start of an arc of the given width centred on the facing, wrapped into 0-255. For example,
     * facing right (0) with width 64 gives -32, which becomes 224.
     */
    public int getStartAngle(int angle) {

        int dir_angle = getDirAngle(baseInfo[INFO_OBJ_DIR]);
        int start_angle = dir_angle - angle / 2;
        if (start_angle < 0) {
            start_angle = 256 - Math.abs(start_angle);
        }
        return start_angle;
    }

    /**
     * End of the same arc. For example, facing up (192) with width 160 gives 272, which wraps to
     * 16.
     */
    public int getEndAngle(int angle) {

        int dir_angle = getDirAngle(baseInfo[INFO_OBJ_DIR]);
        int end_angle = dir_angle + angle / 2;
        if (end_angle >= 256) {
            end_angle %= 256;
        }
        return end_angle;
    }

    /**
     * dir must be 0-3, since it indexes the four-entry DIRECTION_ANGLE.
     */
    public int getDirAngle(int dir) {
        return DIRECTION_ANGLE[dir];
    }

    /**
     * Total distance an action moves: for each sequence, its move distance times its tick count.
     * For example, a sequence moving 3 for 4 ticks adds 12.
     */
    public static int getActionMoveDistance(int anim_id, int action_id) {
        int dis = 0;
        Animation anim = CGame.animations[anim_id];
        int len = anim.actionSequenceCounts[action_id];
        for (int i = 0; i < len; i++) {
            // The tick count is bits 10-14 of the first short of each two-short sequence record,
            // giving 0-31.
            int delay = (anim.sequenceDatas[anim.actionSequenceOffset[action_id] + (i << 1)] >> 10) & 0x1F;
            dis += (anim.getAttackFrameMoveDistance(action_id, i) * delay);
        }
        return dis;
    }

    /**
     * Finds where a jump of distance pixels from (src_x, src_y) lands. It reads the collision of
     * each cell along the way, from the start cell to the cell holding the far point. The landing
     * is the last standable cell seen before the first cell that cannot be passed through. The
     * result sits on a cell boundary along the jump axis and keeps the other coordinate.
     */
    public static int[] getJumpEndPoint(int dir, int src_x, int src_y, int distance) {
        int dst_x = -1;
        int dst_y = -1;
        int cell_width = Map.getCellWidth();
        int cell_height = Map.getCellHeight();
        int[] way_point = null;
        switch (dir) {
            case DIR_LEFT: {
                int buf_dst_x = src_x - distance;
                // Entry count is the number of cells covered, start cell included. For example,
                // with 16-pixel cells, src_x 40 and distance 40 give 80/16 - 40/16 + 1 = 4
                // entries, which test x 48, 64 and 80.
                way_point = new int[src_x / cell_height - buf_dst_x / cell_height + 1];

                // The start cell counts as free, so a fully blocked path lands back in the start
                // cell.
                way_point[0] = 0;
                for (int k = 1; k < way_point.length; k++) {
                    way_point[k] = Map.isCollisionExceptRoll((src_x / cell_width - k) * cell_width, src_y);
                }
                break;

            }
            case DIR_RIGHT: {
                int buf_dst_x = src_x + distance;
                way_point = new int[buf_dst_x / cell_height - src_x / cell_height + 1];

                way_point[0] = 0;
                for (int k = 1; k < way_point.length; k++) {
                    way_point[k] = Map.isCollisionExceptRoll((src_x / cell_width + k) * cell_width, src_y);
                }
                break;
            }

            case DIR_UP: {
                int buf_dst_y = src_y - distance;
                way_point = new int[src_y / cell_height - buf_dst_y / cell_height + 1];

                way_point[0] = 0;
                for (int k = 1; k < way_point.length; k++) {
                    way_point[k] = Map.isCollisionExceptRoll(src_x, (src_y / cell_height - k) * cell_height);
                }
                break;

            }
            case DIR_DOWN:
                way_point = new int[(src_y + distance) / cell_height - src_y / cell_height + 1];

                way_point[0] = 0;
                for (int k = 1; k < way_point.length; k++) {
                    way_point[k] = Map.isCollisionExceptRoll(src_x, (src_y / cell_height + k) * cell_height);
                }
                break;

        }

        // In the example above, if the cell at x 64 can neither be stood on nor passed, p_stand
        // stays 1 and the jump lands at x (2 + 1) * 16 = 48.
        int p_stand = 0;
        for (int i = 0; i < way_point.length; i++) {
            // The stand test runs before the through test, so a blocking cell that can still be
            // stood on is itself a landing candidate.
            if ((way_point[i] & Map.COLLISION_CANT_STAND) != Map.COLLISION_CANT_STAND) {
                p_stand = i;
            }
            if ((way_point[i] & Map.COLLISION_CANT_THROUGH) == Map.COLLISION_CANT_THROUGH) {
                break;
            }
        }

        // A direction outside DIR_* leaves way_point null, and the loop above then fails.
        switch (dir) {
            case DIR_LEFT: {
                dst_x = (src_x / cell_width - p_stand) * cell_width;
                dst_y = src_y;
                break;

            }
            case DIR_RIGHT: {
                dst_x = (src_x / cell_width + p_stand) * cell_width;
                dst_y = src_y;
                break;
            }

            case DIR_UP: {
                dst_x = src_x;
                dst_y = (src_y / cell_height - p_stand) * cell_height;
                break;

            }
            case DIR_DOWN:
                dst_x = src_x;
                dst_y = (src_y / cell_height + p_stand) * cell_height;
                break;

        }
        return new int[]{
            dst_x, dst_y
        };

    }

    /**
     * True when o's position lies in this object's activation rectangle.
     */
    public boolean isInActiveArea(XObject o) {
        short[] buf = getActivateBox();
        return Tools.isPointInRect(o.baseInfo[INFO_OBJ_X], o.baseInfo[INFO_OBJ_Y], buf[0], buf[1], buf[2], buf[3]);
    }

    /**
     * Same test for this object's own position.
     */
    public boolean isInActiveArea() {
        short[] buf = getActivateBox();
        return Tools.isPointInRect(baseInfo[INFO_OBJ_X], baseInfo[INFO_OBJ_Y], buf[0], buf[1], buf[2], buf[3]);
    }

    public boolean isInAttackArea() {
        return false;
    }

    public boolean isInViewArea() {
        return false;
    }

    /**
     * Advances the animation while the current sequence lasts 0 ticks. Each pass stores the
     * collision box relative to the position and the attack box height, and the loop stops at the
     * first sequence with a positive tick count. The collision box is created here if needed.
     */
    public void updateCollisionBox() {
        Animation anim = CGame.animations[baseInfo[INFO_OBJ_ANIMATION_ID]];
        if (anim == null) {
            return;
        }
        if (collision_box == null) {
            collision_box = new short[4];
        }
        // If the current sequence already has ticks, the loop body never runs and collision_box
        // keeps its old value.
        while (anim.getDelayCount(baseInfo[INFO_OBJ_ACTION_ID], asc[0]) <= 0) {
            getCollisionBoxClone(collision_box);
            // Subtracting the position turns the map-space box back into one relative to the
            // object, as isCollisionWithMe expects.
            collision_box[0] = ((short) (collision_box[0] - baseInfo[INFO_OBJ_X]));

            collision_box[1] = ((short) (collision_box[1] - baseInfo[INFO_OBJ_Y]));
            collision_box[2] = ((short) (collision_box[2] - baseInfo[INFO_OBJ_X]));

            collision_box[3] = ((short) (collision_box[3] - baseInfo[INFO_OBJ_Y]));
            short[] buf = getAttackBox();
            high = ((short) (buf[3] - buf[1]));

            updateAnimation();
            if (isActionOver()) {
            }
        }
    }

    /**
     * Copies the current collision box into the caller's array and returns true; returns false and
     * copies nothing when colbox is null.
     */
    public final boolean getCollisionBoxClone(short[] colbox) {
        if (colbox != null) {
            short[] buf = getCollisionBox();
            System.arraycopy(buf, 0, colbox, 0, buf.length);
            return true;
        }
        return false;
    }

    /**
     * Sets the position only; the build-layer marker is left alone.
     */
    public final void setXY(short x, short y) {
        baseInfo[INFO_OBJ_X] = x;
        baseInfo[INFO_OBJ_Y] = y;
    }

    /**
     * Values outside the short range wrap when cast.
     */
    public final void setXY(int x, int y) {
        setXY((short) x, (short) y);
    }

    public final short getX() {
        return baseInfo[INFO_OBJ_X];
    }

    public final short getY() {
        return baseInfo[INFO_OBJ_Y];
    }

    public final short getLayer() {
        return baseInfo[INFO_OBJ_LAYER];
    }

    public final int getType() {
        return property[PRO_OBJ_TYPE];
    }

    public final int getSpeed() {
        return property[PRO_OBJ_MOVE_SPEED];
    }

    public final void setSpeed(int speed) {
        property[PRO_OBJ_MOVE_SPEED] = speed;
    }

    public final int getDirection() {
        return baseInfo[INFO_OBJ_DIR];
    }

    /**
     * Writes the direction directly, without the face change or setAction that setDirection
     * performs.
     */
    public final void setDirect(short dir) {
        this.baseInfo[INFO_OBJ_DIR] = dir;
    }

    public final int getState() {
        return baseInfo[INFO_OBJ_STATE];
    }

    public void hurtByHero() {
    }

    /**
     * Returns the object to its spawn point from init without changing state, layer or stats.
     */
    public void recovery() {
        setXY(pointerFirstBornX, pointerFirstBornY);
    }

    public void setMoveType(int type) {
    }
}
