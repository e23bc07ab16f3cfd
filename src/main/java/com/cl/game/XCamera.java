/*
 * Drives the single shared game camera: its position, its size and the box it may roam, all kept
 * in static fields. initCamera must run first, since it creates camera_box and default_box, which
 * later calls write into. Each frame, updateCamera either chases the followed object or runs a
 * scripted auto-move. When chasing, it keeps the camera inside camera_lock_box and moves each axis
 * at most CAMERA_SPEED. Camera objects placed in the level become the active split shot through
 * doStop when the followed object enters their area, which narrows the lock box through setCamera.
 * They hand control back to the default box through cannelCameraCtrl when it leaves.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public class XCamera extends XObject {
    /**
     * 启动时全局变量
     */
    public static final int PRO_ACTIVE_VARIABLE = 12;
    /**
     * 关闭分镜时全局变量
     */
    public static final int PRO_CLOSE_VARIABLE = 13;
    /**
     * 镜头偏移
     */
    public static final int PRO_CAMERA_ADJUST_X = 14;
    /**
     * Offsets are subtracted from the left and top and added to the right and bottom in setCamera,
     * so positive values widen the lock box on both sides.
     */
    public static final int PRO_CAMERA_ADJUST_Y = 15;
    /**
     * Size of the property array created in initProperty; this class fills slots 12 to 15.
     */
    public static final int PRO_LENGTH = 16;
    //////静态变量区域/////////////////////////////////////////////////////////////

    /**
     * 相机位置和大小
     */
    private static short camera_x, camera_y, camera_w, camera_h;
    /**
     * 相机可自由移动的区域
     */
    private static short[] camera_lock_box;
    /**
     * 相机区域盒子
     *     M A P
     *         -------------
     * m       |   c          |
     * a       |   m          |
     * p       |   e          |
     * h       |   r          |
     * |       |   a          |
     * x       |-------w     |
     *         -------------
     * 在地图上的坐标范围
     */
    public static short[] camera_box;

    public static final int CF_2 = 5;
    public static final int CF_1 = 10;
    /**
     * Pixels per frame that updateCamera moves each axis toward its target; cameraAutoMove
     * overwrites it with the auto-move speed when a scripted move ends.
     */
    public static int CAMERA_SPEED = 10;
    /**
     * 相机跟随的目标
     */
    private static XObject obj_followed;
    /**
     * 当前的相机活动的分镜（可多个，剧情表现时候的特征）
     */
    private static XCamera cur_camera;
    /**
     * 默认的相机区域（没有分镜时，相机最大的活动区域）
     */
    private static short[] default_box;
    /**
     * Scripted auto-move state: while isInAutoMove is set, updateCamera ignores the followed
     * object and calls cameraAutoMove; the old position pair detects a stalled camera, and -1
     * means there was no previous step.
     */
    private static boolean isInAutoMove = false;
    private static short autoMove_dstX = -1;
    private static short autoMove_dstY = -1;
    private static short autoMove_oldX = -1;
    private static short autoMove_oldY = -1;
    private static short autoMove_speed = 0;
    /**
     * Object whose isInScriptRunning flag is cleared when the auto-move finishes.
     */
    private static XObject objScriptAutoMove;

    //////实例变量区域/////////////////////////////////////////////////////////////
    /**
     * 决定相机4条边的情况：0：以初始化时候的相机框为准，1：以设定时找到的相机框为准；
     */
    //[l],[r],[t],[b]
    public byte[] lock_info;//[0] 1/0,[1]  1/0,[2]  1/0,[3]  1/0

    /**
     * Must run before any other camera call, because it creates camera_box and a zeroed
     * default_box; it also drops any active split shot. Example: (16, 32, 200, 100) gives
     * camera_box [16, 32, 216, 132].
     */
    public static void initCamera(short x, short y, short w, short h) {
        DebugCode.logic1();
        paopao.luolikuaipaoSend();
        camera_x = x;
        camera_y = y;
        camera_w = w;
        camera_h = h;
        camera_box = new short[4];
        camera_box[0] = camera_x;
        camera_box[1] = camera_y;
        camera_box[2] = (short) (camera_x + camera_w);
        camera_box[3] = (short) (camera_y + camera_h);
        default_box = new short[4];
        cur_camera = null;
    }

    /**
     * 设置默认的相机框
     */
    public static void setCameraDefaultBox(int l, int t, int w, int h) {
        // Stored as [left, top, right, bottom], with w and h turned into the right and bottom
        // edges, so (10, 20, 300, 200) gives [10, 20, 310, 220].
        default_box[0] = (short) l;
        default_box[1] = (short) t;
        default_box[2] = (short) (l + w);
        default_box[3] = (short) (t + h);
    }

    /**
     * 设置当前分镜，为空时使用默认的相机框
     */
    public static void setCamera(XCamera c, boolean bForce) {
        // A null camera uses default_box and takes all four sides from it; otherwise the camera's
        // active box and its per-side lock flags are used.
        cur_camera = c;
        short[] box;
        byte[] info;
        if (cur_camera == null) {
            box = default_box;
            info = new byte[]{1, 1, 1, 1};
        } else {
            box = cur_camera.getActivateBox();
            info = cur_camera.lock_info;
        }
        //每隔边计算，决定是以初始化时候的相机框为准，还是以设定时找到的相机框为准；
        short sx, sy, dx, dy;
        // lock_info is ordered [left, right, top, bottom], while boxes are [left, top, right,
        // bottom], so info[1] pairs with box[2] and info[2] with box[1]. A flag of 1 takes the
        // side from the chosen box; any other value takes it from default_box.
        if (info[0] == 1) {
            sx = box[0];
        } else {
            sx = default_box[0];
        }
        if (info[2] == 1) {
            sy = box[1];
        } else {
            sy = default_box[1];
        }
        if (info[1] == 1) {
            dx = box[2];
        } else {
            dx = default_box[2];
        }
        if (info[3] == 1) {
            dy = box[3];
        } else {
            dy = default_box[3];
        }

        //加上分镜的镜头偏移
        if (cur_camera != null) {
            // Example: box [100, 50, 400, 300] with adjustments 20 and 10 becomes [80, 40, 420,
            // 310].
            sx -= cur_camera.property[PRO_CAMERA_ADJUST_X];
            sy -= cur_camera.property[PRO_CAMERA_ADJUST_Y];
            dx += cur_camera.property[PRO_CAMERA_ADJUST_X];
            dy += cur_camera.property[PRO_CAMERA_ADJUST_Y];
        }
        // A new array is passed, so the lock box is not shared with default_box or the camera's
        // box; with bForce false the camera only slides there on later updateCamera calls.
        setCameraLockBox(new short[]{sx, sy, dx, dy}, bForce);

    }

    /**
     * Starts a scripted camera move. Subtracting 240 and 160 turns the map point into a top-left
     * camera position, so the point lands 240 right of and 160 below the camera's corner. The old
     * position is reset to -1 so the first step is not taken for a stall.
     */
    public static void setCameraAutoMove(XObject obj, short dstMX, short dstMY, short speed) {
        isInAutoMove = true;
        objScriptAutoMove = obj;
        autoMove_dstX = (short) (dstMX - 480 / 2);
        autoMove_dstY = (short) (dstMY - 320 / 2);
        autoMove_oldX = -1;
        autoMove_oldY = -1;
        autoMove_speed = speed;
    }

    /**
     * Advances the scripted move by one frame and returns true once it is over, or at once when no
     * move is active. The move ends in one of two ways. Either the camera did not move since the
     * previous step, as happens when setCameraXY clamps it at the map edge, or the target is
     * closer than one step, in which case the camera snaps onto it.
     */
    public static boolean cameraAutoMove() {
        boolean moveOk = true;
        if (!isInAutoMove) {
            return moveOk;
        } else {
            moveOk = false;
        }
        int new_x = camera_x;
        int new_y = camera_y;
        if (new_x == autoMove_oldX && new_y == autoMove_oldY) {
            //当相机不动时，一定到头了
            moveOk = true;
        } else if (Tools.getDistance(autoMove_dstX - new_x, autoMove_dstY - new_y) < autoMove_speed) {
            moveOk = true;
            new_x = autoMove_dstX;
            new_y = autoMove_dstY;
        } else {
            autoMove_oldX = (short) new_x;
            autoMove_oldY = (short) new_y;
            // The y difference is negated before arcTan and the sine result is negated again,
            // which turns the downward screen y axis into the maths convention and back.
            int angle = Tools.arcTan(autoMove_dstX - new_x, -(autoMove_dstY - new_y));
            //位移解算
            int vx = Tools.lenCos(autoMove_speed, (angle));
            int vy = -Tools.lenSin(autoMove_speed, angle);
            new_x += vx;
            new_y += vy;
        }
        // The position goes through setCameraXY, which may clamp it; the stall test on the next
        // frame detects that clamp.
        setCameraXY((short) new_x, (short) new_y);
        if (moveOk) {
            //移动结束，恢复脚本并清除自动移动的状态
            objScriptAutoMove.isInScriptRunning = false;
            autoMove_dstX = -1;
            autoMove_dstY = -1;
            // From now on, updateCamera uses the auto-move speed as its follow speed.
            CAMERA_SPEED = autoMove_speed;
            autoMove_speed = 0;
            objScriptAutoMove = null;
            isInAutoMove = false;
        }
        return moveOk;
    }

    /**
     * 根据当前相机的状态，更新相机的跟随和是否出界等逻辑，并实现移动相机
     */
    public static boolean updateCamera(boolean bForce) {
        // Returns true when the camera is on its target this frame. camera_lock_box must first be
        // set through setCamera or setCameraLockBox. With no followed object, or during a scripted
        // move, the work goes to cameraAutoMove instead.
        boolean bOk = true;

        if (obj_followed != null && !isInAutoMove) {
            int new_x, new_y;
            int o_l, o_t, l, t, w, h;
            //设定跟随对象时候，相机的未来坐标；
            new_x = new_y = 0;
            o_l = camera_x;
            o_t = camera_y;
            l = t = 0;
            if (obj_followed != null) {
                l = obj_followed.baseInfo[INFO_OBJ_X];
                t = obj_followed.baseInfo[INFO_OBJ_Y];
            }
            new_x = o_l;
            new_y = o_t;
            if (obj_followed != null) {
                // Every listed direction centres the object on screen, though camera_w / 10 * 5
                // equals camera_w / 2 only when the width is a multiple of 10 (475 gives 235, not
                // 237). Any other direction value leaves the target at the current position.
                switch (obj_followed.baseInfo[INFO_OBJ_DIR]) {
                    case DIR_LEFT:
                        new_x = l - camera_w / 10 * 5;
                        new_y = t - camera_h / 2;
                        break;
                    case DIR_RIGHT:
                        new_x = l - camera_w / 10 * 5;
                        new_y = t - camera_h / 2;
                        break;
                    case DIR_UP:
                        new_y = t - camera_h / 10 * 5;
                        new_x = l - camera_w / 2;
                        break;
                    case DIR_DOWN:
                        new_y = t - camera_h / 10 * 5;
                        new_x = l - camera_w / 2;
                        break;
                }
            }
            //当随着情景和动画的进行，锁定的相机区域可能也跟着变化
            //例如相机开始本来锁在x[300,500]区域，但是演完一段剧情后，可能改变锁定范围至x[200,800]
            int lw, lh = 0;
            l = camera_lock_box[0];
            t = camera_lock_box[1];
            w = camera_lock_box[2] - camera_lock_box[0];
            h = camera_lock_box[3] - camera_lock_box[1];
            lw = w;
            lh = h;
            //做逻辑决断，实际的相机未来位置（不超出相机锁定的区域）
            if (lw <= camera_w) {
                new_x = l + w / 2 - camera_w / 2;
            } else {
                if (new_x < l) {
                    new_x = l;
                } else if (new_x + camera_w > l + w) {
                    new_x = l + w - camera_w;
                }
            }
            if (lh <= camera_h) {
                new_y = t + h / 2 - camera_h / 2;
            } else {
                if (new_y < t) {
                    new_y = t;
                } else if (new_y + camera_h > t + h) {
                    new_y = t + h - camera_h;
                }
            }
            //最后实现相机的移动
            if (!bForce) {
                if (o_l > new_x) {
                    o_l -= CAMERA_SPEED;
                    if (o_l < new_x) {
                        o_l = new_x;
                    }
                } else if (o_l < new_x) {
                    o_l += CAMERA_SPEED;
                    if (o_l > new_x) {
                        o_l = new_x;
                    }
                }
                if (o_t > new_y) {
                    o_t -= CAMERA_SPEED;
                    if (o_t < new_y) {
                        o_t = new_y;
                    }
                } else if (o_t < new_y) {
                    o_t += CAMERA_SPEED;
                    if (o_t > new_y) {
                        o_t = new_y;
                    }
                }
            } else {
                o_l = new_x;
                o_t = new_y;
            }
            setCameraXY((short) o_l, (short) o_t);
            // The test runs on values from before setCameraXY's map clamp, so a target outside the
            // map still counts as reached.
            if (o_l != new_x || o_t != new_y) {
                bOk = false;
            }
        } else {
            //在脚本里主动的移动相机
            bOk = cameraAutoMove();
        }
        return bOk;
    }

    /**
     * Positions below -10 snap to 0, not to -10, so values from -10 to -1 are kept; on the far
     * side the camera may go up to 10 past the map edge. Example: -15 becomes 0, while -5 stays.
     * camera_box is rewritten in place, so holders of getCameraBox see the change.
     */
    public static void setCameraXY(short x, short y) {
        camera_x = x;
        camera_y = y;
        if (camera_x < -10) {
            camera_x = 0;
        }
        if (camera_y < -10) {
            camera_y = 0;
        }
        if (camera_x > (short) (Map.getMapWidth() - camera_w + 10)) {
            camera_x = (short) (Map.getMapWidth() - camera_w + 10);
        }
        if (camera_y > (short) (Map.getMapHeight() - camera_h + 10)) {
            camera_y = (short) (Map.getMapHeight() - camera_h + 10);
        }
        camera_box[0] = camera_x;
        camera_box[1] = camera_y;
        camera_box[2] = (short) (camera_x + camera_w);
        camera_box[3] = (short) (camera_y + camera_h);
    }

    /**
     * 获得相机坐标
     */
    public static int getCameraX() {
        return camera_x;
    }

    public static int getCameraY() {
        return camera_y;
    }

    /**
     * Returns the shared array itself, so writing into it changes the camera box.
     */
    public static short[] getCameraBox() {
        return camera_box;
    }

    /**
     * 设置相机要跟随的角色（如果bForce为true，则相机立即更新到位） 返回值：true,相机移动到位；false，相机未移动到位，还需要连续设置一次
     *
     * @param obj 跟随的对象
     */
    public static boolean setCameraFollowBy(XObject obj, boolean bForce) {
        // With bForce the result is true even if updateCamera reports the camera still off target.
        // Each call also runs the active split shot's doMove, which may cancel it once the
        // followed object leaves its area. Without bForce the caller must keep calling
        // updateCamera.
        boolean bOk = true;
        if (obj != obj_followed) {
            obj_followed = obj;
        }
        //如果是在镜头分镜的时候，每帧都需要改变镜头的景象
        if (cur_camera != null) {
            cur_camera.doMove();
        }
        if (bForce) {
            updateCamera(true);
        } else {
            bOk = false;
        }
        return bOk;
    }

    /**
     * 设置相机可自由移动区域
     *
     * @param lb 锁定的游戏屏幕区域
     */
    private static boolean setCameraLockBox(short[] lb, boolean bForce) {
        boolean bOk = true;
        // Stores the array reference, not a copy.
        camera_lock_box = lb;
        if (bForce) {
            updateCamera(true);
        } else {
            bOk = false;
        }
        return bOk;
    }

    //////对象共有方法代码区域/////////////////////////////////////////////////////////////
    public void initProperty() {
        // baseInfo slots 19 to 22 hold the two global-variable indices and the two offsets. Slots
        // 17, 18, 15 and 16 give the left, right, top and bottom lock flags, in the order
        // setCamera reads them.
        property = new int[PRO_LENGTH];
        property[PRO_ACTIVE_VARIABLE] = baseInfo[19];
        property[PRO_CLOSE_VARIABLE] = baseInfo[20];
        property[PRO_CAMERA_ADJUST_X] = baseInfo[21];
        property[PRO_CAMERA_ADJUST_Y] = baseInfo[22];
        lock_info = new byte[4];
        lock_info[0] = (byte) baseInfo[17];
        lock_info[1] = (byte) baseInfo[18];
        lock_info[2] = (byte) baseInfo[15];
        lock_info[3] = (byte) baseInfo[16];
    }

    public void setAction() {
    }

    /**
     * Keeps the old state in preState and cutOutState and restarts logicRunTime. Entering
     * ST_OBJ_DIE moves the object to the background layer. If a win script has played, it also
     * starts a delay of 50 and sets the slow-down rate to 10.
     */
    public void setState(short state) {
        preState = baseInfo[INFO_OBJ_STATE];
        baseInfo[INFO_OBJ_STATE] = state;
        logicRunTime = 0;
        isHurt = true;
        setAction();
        if (state == ST_OBJ_DIE) {
            setLayer(LAYER_BACK_GROUND);
            if (havePlayWinScript) {
                // 胜利后的延迟
                PlayerWinDelay = 50;
                CGame.FPS_SLOWLY_RATE = 10;
            }
        }
        cutInState = state;
        cutOutState = preState;
    }

    ////启动相机
    public void doStop() {
        // Activates this camera only when none is active, so the first camera whose area holds the
        // followed object takes over. A variable index of -1 or lower means no global flag is set.
        if (obj_followed != null && cur_camera == null) {
            if (isInActiveArea(obj_followed)) {
                setCamera(this, false);
                setState(ST_OBJ_MOVE);
                if (property[PRO_ACTIVE_VARIABLE] > -1) {
                    CGame.systemVariates[property[PRO_ACTIVE_VARIABLE]] = 1;
                }
            }
        }
    }

    /**
     * Runs from setCameraFollowBy while this camera is active and checks whether the followed
     * object is still inside the active box. Once it leaves, the default box is restored and the
     * camera goes back to ST_OBJ_STOP, where doStop can activate it again.
     */
    public void doMove() {
        if (obj_followed != null) {
            short[] ab = getActivateBox();
            if (!Tools.isPointInRect(
                    obj_followed.baseInfo[INFO_OBJ_X],
                    obj_followed.baseInfo[INFO_OBJ_Y],
                    ab[0], ab[1], ab[2], ab[3])) {
                cannelCameraCtrl();
                setState(ST_OBJ_STOP);
            }
        }
    }

    /**
     * Cancels the camera and switches to state 3.
     */
    public void doWait() {
        cannelCameraCtrl();
        setState((short) 3);
    }

    /**
     * Restores default_box without forcing, so the camera slides back over later updates; a
     * close-variable index above -1 sets that global flag to 1.
     */
    public void cannelCameraCtrl() {
        setCamera(null, false);
        if (property[PRO_CLOSE_VARIABLE] > -1) {
            CGame.systemVariates[property[PRO_CLOSE_VARIABLE]] = 1;
        }
    }
}
