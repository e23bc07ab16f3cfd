/*
 * Invisible scene object that, depending on the type fixed at construction, either scans scripts
 * or acts as a trailer camera trigger. For a script object, action returns false when scanScript
 * succeeds and true otherwise. For a camera, entering its activate box or being active makes it
 * take over CGame's shared current trailer camera. On takeover it resets the trailer frame, stops
 * the first hero if that hero is flagged and clears key input. Only the camera type reports save
 * data.
 */
package com.cl.game;

import java.io.DataInputStream;
import java.io.DataOutputStream;

/**
 * 脚本管理对象
 * 主要管理场景系统对象
 */
public class XSystemObject
    extends XObject {
  public static final byte T_SCRIPT = 0;

  public static final byte T_TRAILER_CAMERA = 1;

  public boolean active = false;

  public int type;

  public void initProperty()
  {}

  public void setAction()
  {
      tiaotaio.luolikuaipaoMove();
  }

  public XSystemObject(int t) {
      type = t;
  }

  /**
   * 脚本扫描及预告片摄像机控制，无渲染
   * @return boolean
   */

  public boolean action()
  {
      tiaotaio.luolikuaipaoMove();
      // Only a script object that scanScript reports as started returns false; every other path
      // returns true.
      if (type == T_SCRIPT && scanScript()) { //脚本类型
          return false;
      }
      if (type == T_TRAILER_CAMERA) { //预告片摄像机

          // A camera that is already current does nothing further, so the takeover runs once per
          // entry.
          if (CGame.m_currentTrailerCamera != this) {
              XHero hero = CGame.curHero;
              short[] activeBox = getActivateBox();
              if ( (active) ||
                  (Tools.isPointInRect(hero.baseInfo[INFO_OBJ_X],
                                       hero.baseInfo[INFO_OBJ_Y],
                                       activeBox[0], activeBox[1],
                                       activeBox[2],
                                       activeBox[3]))) { //进入预告片range

                  // The camera being replaced has its timeline index set to -1 before this one
                  // becomes current.
                  if (CGame.m_currentTrailerCamera != null &&
                      CGame.m_currentTrailerCamera != this) { //退出原预告片

                      CGame.m_currentTrailerCamera.m_timelineIndex = -1;

                      setFlag(256);

                  }

                  CGame.m_currentTrailerIndex = CGame.GetTrailerIDByCameraID(
                      baseInfo[INFO_OBJ_ACTOR_ID]);
                  if (CGame.m_currentTrailerIndex == -1) {}
                  CGame.m_currentTrailerCameraActorID = baseInfo[INFO_OBJ_ACTOR_ID];

                  CGame.m_currentTrailerCamera = this;
                  CGame.m_currentTrailerFrame = -1;

                  for (int i = 0; i < 1; i++) {
                      if (CGame.heros[i].checkFlag(8)) {
                          CGame.heros[i].setState(ST_OBJ_STOP);
                      }
                  }

                  //退出角色控制，进入预告片控制
                  Key.InitKey();

              }

          }

      }

      return true;
  }

  public byte[][] getSaveInfo() {
      // The camera type reports the default saved info plus an empty array; the script type
      // reports null.
      return type == T_TRAILER_CAMERA ?
          new byte[][] {
          XObject.SAVED_INFO_DEFAULT, new byte[0]} : null;
  }

  public void getSaveInfo(DataOutputStream dos) {
  }

  public void parseSaveInfo(DataInputStream dis) {
  }
}
