/*
 * Moving platform that steps along one axis or a diagonal between configured bounds each time
 * doMove runs. initProperty reads speed, starting direction, rule and the bound coordinates from
 * baseInfo. It also keeps the starting direction and rule so recovery can restore them. doStop
 * keeps calling doMove until a one-way trip ends, which is marked by setting moveRule to -1. A
 * back-and-forth plank instead takes the opposite direction from getBackDir whenever it is clamped
 * at a bound.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public class XPlank
extends XObject {
    public static final int TYPE_horizontal = 0; //水平移动
    public static final int TYPE_slanting = 1; //斜移

    /**
     * Diagonal directions, numbered after the axis directions inherited from XObject; getBackDir
     * pairs each with its opposite.
     */
    public static final int DIR_left_up = 4;
    public static final int DIR_right_up = 5;
    public static final int DIR_right_down = 6;
    public static final int DIR_left_down = 7;

    public static final int RULE_oneTimes = 0; //单程移动一次
    public static final int RULE_always = 1; //始终往复

    private int moveDir; //平台的移动方向
    /**
     * startX and startY act as the left and top bounds, since leftward and upward moves clamp to
     * them; endX and endY are the right and bottom bounds.
     */
    private int startX; //起点坐标X
    private int startY; //起点坐标Y
    private int endX; //终点坐标X
    private int endY; //终点坐标Y
    private int moveRule; //移动规则(单程一次,始终往复)
    /**
     * dirTemp and ruleTemp keep the values read in initProperty so recovery can undo later
     * turn-arounds and stops.
     */
    private int dirTemp;
    private int ruleTemp;

    public void initProperty() {
        DebugCode.logic1();
        property = new int[12];
        property[PRO_OBJ_TYPE] = baseInfo[15];
        setSpeed(baseInfo[18]);
        dirTemp = moveDir = baseInfo[17]; //平台的起始移动方向
        ruleTemp = moveRule = baseInfo[16]; //移动规则(单程一次,始终往复)
        startX = baseInfo[10]; //起点坐标X
        startY = baseInfo[11]; //起点坐标Y
        endX = baseInfo[12]; //终点坐标X
        endY = baseInfo[13]; //终点坐标Y
    }

    public void setAction() {
        DebugCode.logic1();
    }

    public void doStop() {
        // -1 is the stopped marker set when a one-way trip reaches its bound; both RULE_oneTimes
        // and RULE_always keep the plank moving.
        if(moveRule != -1)
            doMove();
    }

    public void doMove() {
        int temp_X = getX();
        int temp_Y = getY();
        // A direction with no case leaves the plank unmoved.
        switch(moveDir) {
            case DIR_LEFT: //左移
                temp_X -= getSpeed();
                // Example: with startX 100, x 102 and speed 5 the new x is 97, so it is clamped to
                // 100 and the end-of-trip rule applies on this same step.
                if(temp_X <= startX) {
                    temp_X = startX;
                    // A one-way plank stays put from here until recovery or setMoveType gives
                    // moveRule another value.
                    if(moveRule == RULE_oneTimes)
                        moveRule = -1;
                    else if(moveRule == RULE_always)
                        moveDir = getBackDir();
                }
                setXY(temp_X, temp_Y);
                break;

            case DIR_RIGHT: //右移
                temp_X += getSpeed();
                if(temp_X >= endX) { //到达终点
                    temp_X = endX;
                    if(moveRule == RULE_oneTimes) {
                        moveRule = -1; //平台不动了
                    } else if(moveRule == RULE_always) {
                        moveDir = getBackDir(); //折返
                    }
                }
                setXY(temp_X, temp_Y);
                break;

            case DIR_UP:
                temp_Y -= getSpeed();
                if(temp_Y <= startY) {
                    temp_Y = startY;
                    if(moveRule == RULE_oneTimes)
                        moveRule = -1;
                    else if(moveRule == RULE_always)
                        moveDir = getBackDir();
                }
                setXY(temp_X, temp_Y);
                break;

            case DIR_DOWN:
                temp_Y += getSpeed();
                if(temp_Y >= endY) {
                    temp_Y = endY;
                    if(moveRule == RULE_oneTimes)
                        moveRule = -1;
                    else if(moveRule == RULE_always)
                        moveDir = getBackDir();
                }
                setXY(temp_X, temp_Y);
                break;

            // Diagonals share code by falling through. left_up subtracts 2*speed and then adds
            // speed, for a net -speed in Y, while left_down only adds speed; with speed 3 that is
            // -3 and +3.
            case DIR_left_up:
                temp_Y -= 2 * getSpeed();
            case DIR_left_down:
                temp_Y += getSpeed();

                temp_X -= getSpeed();
                // On diagonals only X is tested against the bounds, so startY and endY never clamp
                // a slanting plank.
                if(temp_X <= startX) {
                    temp_X = startX;
                    if(moveRule == RULE_oneTimes)
                        moveRule = -1;
                    else if(moveRule == RULE_always)
                        moveDir = getBackDir();
                }
                setXY(temp_X, temp_Y);
                break;

            case DIR_right_up:
                temp_Y -= 2 * getSpeed();
            case DIR_right_down:
                temp_Y += getSpeed();

                temp_X += getSpeed();
                if(temp_X >= endX) {
                    temp_X = endX;
                    if(moveRule == RULE_oneTimes)
                        moveRule = -1;
                    else if(moveRule == RULE_always)
                        moveDir = getBackDir();
                }
                setXY(temp_X, temp_Y);


        }
    }

    /**
     * Maps each of the eight directions to its opposite, diagonals included; doMove calls it only
     * from those eight cases.
     */
    private int getBackDir() {
        int back_Dir = 0;
        switch(moveDir) {
            case DIR_LEFT:
                back_Dir = DIR_RIGHT;
                break;
            case DIR_RIGHT:
                back_Dir = DIR_LEFT;
                break;
            case DIR_UP:
                back_Dir = DIR_DOWN;
                break;
            case DIR_DOWN:
                back_Dir = DIR_UP;
                break;
            case DIR_left_up:
                back_Dir = DIR_right_down;
                break;
            case DIR_right_up:
                back_Dir = DIR_left_down;
                break;
            case DIR_right_down:
                back_Dir = DIR_left_up;
                break;
            case DIR_left_down:
                back_Dir = DIR_right_up;
                break;
        }
        return back_Dir;
    }

    public void recovery() {
        // The base class is restored first, then the direction and rule from initProperty; this
        // also restarts a one-way plank that had stopped.
        super.recovery();
        moveDir = dirTemp;
        moveRule = ruleTemp;
    }

    public void setMoveType(int _moveRule) {
        // Passing -1 halts the plank at the next doStop; passing RULE_oneTimes or RULE_always lets
        // it move again.
        moveRule = _moveRule;
    }
}
