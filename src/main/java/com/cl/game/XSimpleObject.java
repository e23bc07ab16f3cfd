/*
 * Minimal scene object whose setup and action hooks only make helper calls; stopping does nothing.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

public class XSimpleObject
    extends XObject {

  public void initProperty()
  {
      tiaotaio.luolikuaipaoMove();
      DebugCode.logic1();
  }

  public void setAction()
  {
    DebugCode.logic1();
      tiaotaio.luolikuaipaoMove();
  }

  public void doStop()
  {
  }
}
