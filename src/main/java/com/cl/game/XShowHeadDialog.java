/*
 * Runs a short script of speech bubbles drawn over the hero or another object's head. scanScript
 * tests the trigger conditions, and when one fires, initGetHeadDialog parses its conducts. Every
 * three counted conducts form one line with five display values and two delays, while
 * system-variable assignments are queued and tagged with their line. doMove then counts calls,
 * pages the text, applies each line's queued assignments when the line ends, and stops the object
 * after the last line. paint draws a pop-in animation, then the board and the current page of
 * text, whose returned end index drives the paging.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

public class XShowHeadDialog
    extends XObject {

  /**
   *
   * 系统脚本变量集合
   */
  private Vector
      sysVarAssignments = new Vector();

  /**
   * conduct counts the conducts parsed so far against conductCount, which is the first byte of the
   * script.
   */
  int conduct = 0;

  /**
   * Byte cursor into curScriptConducts. readConductParam advances it, so parameters must be read
   * in table order.
   */
  int conductIndex = 0;

  int conductCount = 0;

  private byte[] curScriptConducts;

  /**
   * Two call counts per line. Slot 0 is how long the text stays shown, and slot 1 is the extra
   * hidden wait before the next line loads.
   */
  private int[] scriptDelay;

  private int curHeadDialogDelay;

  private int curHeadDialogIndex;

  int dlgType; //头顶对话框类型

  int dlgActorID; //头顶对话框演员ID

  int dlgShowPos; //头顶对话框索引

  int dlgHeadActionID; //头顶对话框标签

  int dlgTextID; //头顶对话框ID

  /**
   * Five shorts per line, in the order drawInit reads them: type, actor, show position, head
   * action and text ID.
   */
  private short[] scriptSayString;

  public static final int JIAOBEN_NUM = 3;

  boolean showPopupDialogBorad = false;

  boolean showMessage = true;

  /**
   * Triplets of character position, sign kind and argument; signCount is the number of triplets.
   */
  private short[] signInfo;

  private int signCount;

  /**
   * Only width (index 2) and height (index 3) are set here; paint passes its own left and top.
   */
  private short[] textBlock;

  /**
   * Row limit given to drawDialogText: 2 for dialog type 0, 1 for type 1.
   */
  private int textNum = 2;

  private String curString;

  /**
   * The page range being drawn. drawDialogText can lower the end when the text overflows the box.
   */
  private int curStartTextIndex = 0;

  private int curEndTextIndex = 0;

  int startTextcolor = 0x765608;

  int endTextColor = 0;

  /**
   * Sequence controller state that drawAFrame updates in place; element 0 is the frame drawn. The
   * pop-in and board animations each have their own array, so each keeps its own progress.
   */
  short[] headDialogPopasc = new short[2];

  short[] headDialogBoardasc = new short[2];

  private short aniID;

  private short aniActionID;

  public void initProperty()
  {
      tiaotaio.luolikuaipaoMove();
      DebugCode.logic1();
  }

  public void setAction()
  {
      DebugCode.logic1();
  }

  public boolean scanScript() { //基本方法

      tiaotaio.luolikuaipaoMove();
      boolean canTryFlag = false;

      // A running dialog is never restarted by a new scan, and the method then returns false.
      if (isInScriptRunning)
      {
          //..don't try
      } else if (currentConditions == null) {
          // With no condition list nothing is started, yet true is returned.
          canTryFlag = true;
      } else { //try all sub-condition in one time
          // Scanning resumes after the sub-script that fired last, so triggers take turns. Trigger
          // types other than 0, 1 and 5 skip the proximity test and go straight to the condition
          // check.
          for (int i = scanStartSubScriptID; i < currentConditions.length; i++) {
              curScriptConditions = currentConditions[i];

              switch (curScriptConditions[0]) {
                  // Each trigger case breaks out to the condition check when it is met; otherwise
                  // it continues to the next sub-script.
                  case 0: //当英雄靠近的时候尝试触发
                  {
                      if (isNearHero()) {
                          break;
                      }
                  }
                  continue;

                  case 1: { //当英雄靠近并且按OK键
                      if (Key.IsKeyPressed(16512) && isNearHero()) {
                          break;
                      }
                  }
                  continue;

                  case 5: { //当英雄远离设置的范围
                      if (!isNearHero()) {
                          break;
                      }
                  }
                  continue;

              }

              // Reset before each check; element 0, the trigger type, has already been read by the
              // switch.
              conditionIndex = 1;
              if (CGame.checkCondition(this)) {
                  // Example: with 3 sub-scripts and i = 2, the next scan starts at 0.
                  scanStartSubScriptID = (short) ( (i + 1) %
                                                  currentConditions.length);
                  isInScriptRunning = true;
                  initGetHeadDialog(currentConducts[i]);
                  return true;
              }
          } //for end.

          // When nothing fires, the next scan starts from the first sub-script again.
          scanStartSubScriptID = 0;
      }

      return canTryFlag;
  }

  //对话脚本信息获取
  private void initGetHeadDialog(byte[] curSC) {
      tiaotaio.luolikuaipaoMove();
      curScriptConducts = curSC;
      sysVarAssignments.removeAllElements();
      conduct = 0;
      conductIndex = 0;
      conductCount = 0;

      // The first byte is the number of conducts, and each line takes three counted conducts. A
      // count of 6 gives two lines (10 say shorts, 4 delays), and a count of 7 still gives two.
      conductCount = curScriptConducts[conductIndex++];
      scriptSayString = new short[ (conductCount / JIAOBEN_NUM) * 5];
      scriptDelay = new int[ (conductCount / JIAOBEN_NUM) * 2];

      getHeadDialog();
      drawInit();
      signCount = signInfo.length / 3;

      // paint draws only while the state slot equals ST_OBJ_MOVE.
      setState(ST_OBJ_MOVE);

  }

  private void getHeadDialog() {
      tiaotaio.luolikuaipaoMove();
      int canshu, sysVarIndex, op, newValue;
      int conductID;
      int delayCount = 0;
      int jiaoBenIndex = 0;
      while (conduct < conductCount) {
          conduct++;
          jiaoBenIndex++;
          conductID = curScriptConducts[conductIndex++];
          switch (conductID) {
              case 26: { //延时
                  canshu = readConductParam(conductID, 0);
                  System.out.println(">>执行延时：pauseTime=" + canshu);

                  {
                      // The parity of delayCount across the whole script picks the slot: the 1st,
                      // 3rd and 5th delays go to slot 0, the 2nd and 4th to slot 1. Values are
                      // divided by 50 to count doMove calls, so 1000 becomes 20.
                      int delayIndex = delayCount;
                      delayCount++;
                      if (delayIndex % 2 == 0) {
                          scriptDelay[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 2 + 0] =
                              canshu / 50;
                      } else {
                          scriptDelay[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 2 + 1] =
                              canshu / 50;
                      }
                  }

                  break;

              }

              case 10: { //对话
                  scriptSayString[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 5 + 0] = (
                      short) readConductParam(conductID, 0);
                  scriptSayString[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 5 + 1] = (
                      short) readConductParam(conductID, 1);
                  scriptSayString[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 5 + 2] = (
                      short) readConductParam(conductID, 2);
                  scriptSayString[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 5 + 3] = (
                      short) readConductParam(conductID, 3);
                  scriptSayString[ (jiaoBenIndex - 1) / JIAOBEN_NUM * 5 + 4] = (
                      short) readConductParam(conductID, 4);
                  break;
              }

              case 16: { //设置系统变量
                  jiaoBenIndex--;
                  sysVarIndex = readConductParam(conductID, 0);
                  op = readConductParam(conductID, 1);
                  newValue = readConductParam(conductID, 2);
                  // Entries with a negative index are read but not queued.
                  if (sysVarIndex >= 0) {
                      sysVarAssignments.addElement(String.valueOf( ( (
                          jiaoBenIndex - 1) / JIAOBEN_NUM))); //语句ID
                      sysVarAssignments.addElement(String.valueOf(sysVarIndex));
                      sysVarAssignments.addElement(String.valueOf(op));
                      sysVarAssignments.addElement(String.valueOf(newValue));
                  }
                  break;
              }

              default:
                  // Unsupported conducts are only logged; their parameters are skipped.
                  System.out.println(
                      "warning>>在头顶上的对话脚本中使用了不支持的脚本");
                  // Reading every parameter keeps conductIndex aligned on the next conduct ID.
                  for (int p = 0; p < CGame.SCRIPT_CONDUCT_TABLE[conductID].length; p++) {
                      readConductParam(conductID, p);
                  }
                  break;
          } //switch end.
      }
  }

  /**
   * Reads one parameter of the given conduct at conductIndex, with the byte width taken from
   * SCRIPT_CONDUCT_TABLE, then moves the cursor past it.
   */
  private int readConductParam(int conductID, int paramIndex) //设置一条语句的传递参数
  {
      int length = CGame.SCRIPT_CONDUCT_TABLE[conductID][paramIndex]; //该语句的传递参数长度
      int param = Tools.readFromByteArray(curScriptConducts, conductIndex, length); //该语句的传递参数索引
      conductIndex += length;
      return param;
  }

  /**
   * Each call adds one to curHeadDialogDelay. Example: with delays 20 and 10 and text that fits,
   * the bubble hides on the 21st call, and on the 31st call the line's assignments run and the
   * next line loads.
   */
  public void doMove() {

      boolean beChange = false;
      curHeadDialogDelay++;

      if (curHeadDialogDelay > scriptDelay[curHeadDialogIndex * 2 + 0]) {

          // If the last paint stopped short of the end, the rest of the string becomes the next
          // page and the counter restarts, so each page gets the full slot-0 time.
          if (curEndTextIndex < curString.length()) {
              curStartTextIndex = curEndTextIndex;

              curEndTextIndex = curString.length();
              curHeadDialogDelay = 0;

          } else if (curHeadDialogDelay >
                     scriptDelay[curHeadDialogIndex * 2 + 0] +
                     scriptDelay[curHeadDialogIndex * 2 + 1]) {

              int lineIndex, sysVarIndex, op, newValue;
              // Every assignment tagged with this line is applied, in script order.
              for (int i = 0; i < sysVarAssignments.size(); i += 4) {

                  lineIndex = Integer.parseInt((String) sysVarAssignments.elementAt(i)); //语句ID

                  if (lineIndex != curHeadDialogIndex) {
                      continue;
                  }

                  sysVarIndex = Integer.parseInt( (String) (sysVarAssignments.
                                                    elementAt(i + 1))); //sysVarIndex
                  op = Integer.parseInt( (String) (sysVarAssignments.
                                                    elementAt(i + 2))); //op
                  newValue = Integer.parseInt( (String) (sysVarAssignments.
                                                    elementAt(i + 3))); //newValue

                  if (sysVarIndex >= 0) {
                      // op 1 overwrites, op 0 adds and op 2 stores a random value from
                      // Tools.getRandomInt(newValue); each result is cast to short.
                      if (op == 1) { //赋值
                          CGame.systemVariates[sysVarIndex] = (short) newValue;
                      } else if (op == 0) { //累加
                          CGame.systemVariates[sysVarIndex] += (short) newValue;
                      } else if (op == 2) { //随机值
                          CGame.systemVariates[sysVarIndex] = (short) Tools.
                              getRandomInt(newValue);
                      }
                  }
              }

              curHeadDialogDelay = 0;
              curHeadDialogIndex++;
              beChange = true;

          } else {
              // Between the slot-0 mark and the slot-0 plus slot-1 mark, the bubble stays hidden.
              showMessage = false;
          }
      }

      // Past the last line the dialog ends: counters reset, isInScriptRunning clears so scanScript
      // can fire again, and the object stops.
      if (curHeadDialogIndex >= scriptSayString.length / 5) { //结束
          curHeadDialogIndex = 0;
          isInScriptRunning = false;
          setState(ST_OBJ_STOP);

          curHeadDialogDelay = 0;
          showMessage = false;
          beChange = true;
      }

      // drawInit reloads the line now at curHeadDialogIndex, which is 0 after the dialog has
      // ended.
      if (beChange) {
          drawInit();
      }
  }

  /**
   * Loads the current line into the dlg fields, fetches its string and sign triplets, shows the
   * whole string as the first page and restarts the pop-in. Type 0 uses a 114 by 46 box with 2
   * rows and type 1 uses 114 by 23 with 1 row; other types keep the previous box and row limit.
   */
  private void drawInit() {
      showMessage = true;
      showPopupDialogBorad = true;
      dlgType = scriptSayString[curHeadDialogIndex * 5 + 0];
      dlgActorID = scriptSayString[curHeadDialogIndex * 5 + 1];
      dlgShowPos = scriptSayString[curHeadDialogIndex * 5 + 2];
      dlgHeadActionID = scriptSayString[curHeadDialogIndex * 5 + 3];
      dlgTextID = scriptSayString[curHeadDialogIndex * 5 + 4];
      curString = CGame.getString(dlgTextID);
      signInfo = CGame.getSignInfo(dlgTextID);
      signCount = signInfo.length / 3;
      curStartTextIndex = 0;
      curEndTextIndex = curString.length();

      if (dlgType == 0) {
          textBlock = new short[4];
          textBlock[2] = 114;
          textBlock[3] = 46;

          textNum = 2;
      } else if (dlgType == 1) {
          textBlock = new short[4];

          textBlock[2] = 114;
          textBlock[3] = 23;
          textNum = 1;
      }

  }

  public void paint(Graphics g, int camX, int camY) {}

  public void paint(Graphics g) {
      if (ST_OBJ_MOVE != baseInfo[INFO_OBJ_STATE]) {
          return;
      }
      // Actor 0 draws nothing, actor 1 is the current hero, and any other ID indexes
      // CGame.objList.
      if (dlgActorID == 0) {
          return;
      }
      XObject obj;
      if (dlgActorID == 1) {
          obj = CGame.curHero;
      } else {
          obj = CGame.objList[dlgActorID];
      }
      if (null == obj) {
          return;
      }
      int headX = obj.baseInfo[INFO_OBJ_X]; //头顶对话框坐标X
      int headY = obj.baseInfo[INFO_OBJ_Y]; //头顶对话框坐标Y
      g.setColor(0x000000); //对话框颜色

      if ( (!showMessage) || null == curString || obj.checkFlag(FL_DIED) ||
          obj.baseInfo[INFO_OBJ_STATE] == 3) { //3意味着没了
          return;
      }

      //object本人头顶对话框
      drawHeadDialogBoard(g, headX - XCamera.getCameraX(),
                          headY - XCamera.getCameraY());
      // Text appears only after the pop-in animation has wrapped. Its returned end index is stored
      // so doMove can page the rest.
      if (!showPopupDialogBorad) {

          // The box is centred on the head and sits above it. With headX 200, camera 0 and width
          // 114, left is 143; with headY 300 and height 46, top is 300 - 50 - 46 - 5 = 199.
          curEndTextIndex = drawDialogText(g, curString, signInfo,
                                           curStartTextIndex, curEndTextIndex,
                                           textNum,
                                           new short[] { (short) (headX -
              XCamera.getCameraX() - textBlock[2] / 2), (short) (headY -
              XCamera.getCameraY() - 50 - textBlock[3] - 5), textBlock[2],
                                           textBlock[3]}
                                           ,
                                           -1);
      }
  }

  //显示某段对话文本(主要处理符号对应行为)
  //input--------------
  //text:该显示的文本
  //dlgSign：对话文的符号
  //curStartIndex：该文本将要显示的起始位置索引
  //curEndIndex：该文本将要显示的结束位置索引
  //numRow：显示的文本最大行数(大于该行数，则忽略之后的文本)
  //block[0]：显示区域的左边坐标
  //block[1]：显示区域的上面坐标
  //block[2]：显示区域的宽度
  //block[3]：显示区域的高度
  //clrBg：文字描边颜色(小于0则不描边)
  //return---------------
  //curEndIndex：文本显示结束位置索引
  public int drawDialogText(Graphics g, String text, short[] dlgSign,
                            int curStartIndex, int curEndIndex, int numRow,
                            short[] block, int clrBg) {
      char ch;
      int i, id, j, cssID, x, y, curLine;
      boolean bNewLine;
      //数据初始化
      x = block[0];
      y = block[1] + 3;
      curLine = 0;

      g.setColor(startTextcolor);

      //////////////////////////////////////////////////////////////////////
      //
      // 开始显示对话文本
      //
      //////////////////////////////////////////////////////////////////////

      for (i = curStartIndex; i < curEndIndex; i++) {

          //---------------------------匹配对话文本符号---------------------------
          bNewLine = false;

          // Only the first sign at position i is handled, because the break after the switch ends
          // the scan.
          for (id = 0, j = 0; j < signCount; id += 3, j++) {

              if (i != dlgSign[id + 0]) {
                  continue;
              }
              switch (dlgSign[id + 1]) {
                  case 1: //紧接到下一段显示
                  {
                      int i1 = (dlgSign[id + 2] - 1);
                      // The kind is overwritten with -1 in the array passed in, so on later draws
                      // this sign reaches the default branch.
                      dlgSign[id + 1] = -1;
                      break;
                  }

                  case 2: //打开样式
                  {
                      cssID = dlgSign[id + 2];
                      g.setColor(CGame.getColor(cssID));
                      g.setFont(CGame.getFont(cssID));
                      CGame.setFontBI(g, g.getFont(), cssID);
                      break;
                  }

                  case 3: //关闭样式
                  {
                      g.setColor(CGame.getColor(0));
                      g.setFont(CGame.getFont(0));
                      CGame.setFontBI(g, g.getFont(), 0);
                      break;
                  }

                  case 0: { //回车符号换行
                      // A newline sign moves character i itself onto the next row.
                      bNewLine = true;
                      break;
                  }

                  default: {
                      System.out.println(
                          "matchDialogSign():no match the dialog text sign = " +
                          dlgSign[id + 1]);
                      break;
                  }
              }
              break;
          } //for(id=0,j=0;j<signCount;...)

          //---------------------------------------------------------------

          //文本显示坐标处理
          ch = text.charAt(i);
          // Wrapping happens before character i is drawn, either on a newline sign or when the
          // character would pass the right edge.
          if (bNewLine || g.getFont().charWidth(ch) + x > block[0] + block[2]) {
              curLine++;
              x = block[0];
              y += dConfig.SF_HEIGHT;
              // Setting curEndIndex to i ends the loop at the next check. The return value is then
              // the first undrawn character, where doMove starts the next page.
              if (curLine >= numRow) {
                  curEndIndex = i;
                  continue;
              }
          }

          // The current colour is kept so a style set by a sign survives the outline pass.
          endTextColor = g.getColor();

          // Outline is drawn by offsetting the char one pixel four ways in clrBg, then drawing the
          // saved colour on top.
          if (clrBg >= 0) {
              g.setColor(clrBg);
              g.drawChar(ch, x + 1, y, Graphics.TOP | Graphics.LEFT);
              g.drawChar(ch, x - 1, y, Graphics.TOP | Graphics.LEFT);
              g.drawChar(ch, x, y + 1, Graphics.TOP | Graphics.LEFT);
              g.drawChar(ch, x, y - 1, Graphics.TOP | Graphics.LEFT);
          }
          g.setColor(endTextColor);

          g.drawChar(ch, x, y, Graphics.TOP | Graphics.LEFT);

          x += g.getFont().charWidth(ch);

          if (i == text.length() - 1)
              curEndIndex = text.length(); //防止出现文本没有显示结束位置

      } //for(.)

      return curEndIndex;
  }

  //绘制一帧动画，动作序列回到起点时返回true
  public boolean drawAFrame(Graphics g, int aniID, short actionID, short[] asc,
                            int x, int y) {
  // asc is updated in place, so the caller's array carries the animation's progress between calls;
  // the frame drawn is asc[0] before the update.
  Animation dlg_anim = CGame.animations[aniID];
  dlg_anim.drawFrame(g, actionID, asc[0], x, y, false, 1.0F, 0.0F);
  dlg_anim.updateActionSquenceController(actionID, asc);

  return asc[0] == 0 && asc[1] == 0;
  }

  //显示头顶弹出型对话框
  //x,y:头顶对话框边的中上部位置坐标
  public void drawHeadDialogBoard(Graphics g, int x, int y) {

        // Plays the pop-in action until its sequence wraps, then loops action aniActionID + 1 as
        // the board. drawInit turns the pop-in back on for each new line.
        if (showPopupDialogBorad) {

            if(drawAFrame(g, aniID, aniActionID, headDialogPopasc, x, y)) {
              showPopupDialogBorad = false;
            }
        } else {
            drawAFrame(g, aniID,
                                 (short)(aniActionID + 1), headDialogBoardasc, x, y);
        }

  }

  private boolean isNearHero() {
      return isNearHero(CGame.curHero);
  }

  private boolean isNearHero(XHero hero) {
      short[] activeBox = getActivateBox();
      // The hero's position must lie inside the four values from getActivateBox, in the order
      // passed to Tools.isPointInRect.
      return Tools.isPointInRect(hero.baseInfo[INFO_OBJ_X],
                                 hero.baseInfo[INFO_OBJ_Y],
                                 activeBox[0], activeBox[1], activeBox[2],
                                 activeBox[3]);
  }

  /**
   * Dialog progress is not saved: it is reset to idle first, and only baseInfo is written, which
   * parseSaveInfo reads back.
   */
  public void getSaveInfo(DataOutputStream dos) throws Exception {
      //存档前重置临时变量
      curHeadDialogIndex = 0;
      isInScriptRunning = false;
      setState(ST_OBJ_STOP);

      curHeadDialogDelay = 0;
      showMessage = false;

      Tools.saveArrayShort1(baseInfo, dos);

  }

  public void parseSaveInfo(DataInputStream dis) throws Exception {
      baseInfo = Tools.readArrayShort1(dis);
  }
}
