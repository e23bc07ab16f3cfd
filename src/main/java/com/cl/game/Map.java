/*
 * Loads packed tile maps from the map.bin resource, keeps the maps of the current level cached in
 * a static array, and draws and queries the active one. loadLevel reads each map record not yet
 * cached, then only the ground and build item sets those maps reference, then only the MLG sets
 * those item sets name; a bit set of loaded MLGs decides which sets are destroyed and which are
 * read. setCurrent binds a cached map to its shared item tables, and initMap sizes a wrapping back
 * buffer. paint copies the ground out of that buffer, then queues build tiles into a linked
 * draw-order list that also holds objects and bullets, and draws that list sorted by layer and y.
 * Collision and layer queries turn pixel positions into row-major cell indices into the ground,
 * build and physics byte layers.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode;

import java.io.DataInputStream;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Map {
   /**
    * Per ground item set, the module id lists read for each of its MLGs, indexed [set][mlg][k].
    */
   private static short[][][] mi_moduleIDs;
   /**
    * Ground item table of this map as (module index, flip) byte pairs; setCurrent assigns it and
    * mi_moduleData from the shared set chosen by mapItemIndex.
    */
   private byte[] mi_itemData;
   /**
    * Ground module table as (MLG id, module within that MLG) byte pairs, read as unsigned values
    * when drawing.
    */
   private byte[] mi_moduleData;
   private short[] mi_mlg;
   /**
    * Scratch count of MLGs in the ground item set being read, overwritten by loadLevel for each
    * set.
    */
   private static byte mi_mlgCount;
   /**
    * Shared ground item-set caches indexed by mapItemIndex; a null slot in mi_mlgs means the set
    * is not resident, which is what loadLevel tests before reading it.
    */
   private static short[][] mi_mlgs;
   private static byte[][] mi_moduleDatas;
   private static byte[][] mi_itemDatas;
   private short[][] bi_moduleID;
   /**
    * Build item table of this map: one byte array per build item holding (module, flip, dx, dy)
    * quadruples; set by setCurrent.
    */
   private byte[][] bi_itemData;
   private byte[] bi_moduleData;
   private short[] bi_mlg;
   private static short[][][] bi_moduleIDs;
   private static byte bi_mlgCount;
   private static short[][] bi_mlgs;
   private static byte[][] bi_moduleDatas;
   /**
    * Shared build item-set caches indexed by buildItemIndex, filled by loadLevel and emptied by
    * the instance destroy.
    */
   private static byte[][][] bi_itemDatas;
   /**
    * Ground layer, one byte per cell in row-major order, read as an unsigned item id where 255
    * leaves the cell blank.
    */
   private byte[] groundData;
   /**
    * Build layer read as signed bytes: 0 and above is a build item index, -1 is empty, and values
    * from -2 down carry an object index as -value - 2 (see OBJ_IN_BUILD_DATA_BASE).
    */
   private byte[] buildData;
   /**
    * Physics layer holding the CELL_TYPE_* codes that the collision tests turn into COLLISION_*
    * flags; zero falls through to the build-layer test.
    */
   private byte[] phyData;
   /**
    * Indices of the shared ground and build item sets this map uses; also the slots the instance
    * destroy clears.
    */
   private byte mapItemIndex;
   private byte buildItemIndex;
   private String name;
   private short widthByTile;
   private short heightByTile;
   private byte cellWidth;
   private byte cellHeight;
   private short width;
   private short height;
   /**
    * Cache of loaded maps indexed by map id, sized by initGlobalData, which has to run before
    * loadLevel.
    */
   private static Map[] maps;
   public static int current_map;
   /**
    * MLG sets indexed by MLG id; loadLevel fills or nulls slots to match the bits it sets and
    * clears in mlgFlag.
    */
   public static ContractionMLG[] mapMLGs;
   /**
    * Bit set of resident MLGs, 64 ids per long: id n lives in word n / 64 at bit n % 64, so id 70
    * is bit 6 of word 1.
    */
   private static long[] mlgFlag;
   /**
    * Negative sub-tile scroll of the camera, set by paint and used by drawGroundLevel so the first
    * tile sits partly off screen.
    */
   private static int offsetX;
   private static int offsetY;
   /**
    * Visible tile range set by paint; drawBuildLevel widens it in place by four cells on each
    * side, and paint recomputes it on the next frame.
    */
   private static int startRow;
   private static int startCol;
   private static int endRow;
   private static int endCol;
   /**
    * Tiles needed to cover the 480 by 320 screen, rounded up, plus one for a partly scrolled tile;
    * set by initMap.
    */
   private static byte screenWidthByTile;
   private static byte screenHeightByTile;
   /**
    * Size of the wrapping back buffer, which holds exactly the inclusive tile range updateBuffer
    * keeps; zero after destoryBuffer so initBuffer recreates the image.
    */
   private static int bufferWidth;
   private static int bufferHeight;
   private static Image buffer;
   private static Graphics bg;
   /**
    * Set by initMap so the next paint redraws the whole buffer; paint clears it after that one
    * full draw.
    */
   private static boolean redraw;
   /**
    * Inclusive tile range last drawn into the buffer, compared by updateBuffer so it draws only
    * newly exposed columns and rows.
    */
   private static int m_prevX0;
   private static int m_prevY0;
   private static int m_prevX1;
   private static int m_prevY1;
   private static final int CAMERA_LEFT = 0;
   private static final int CAMERA_TOP = 0;
   /**
    * Draw layers compared by countObjDrawOrder; LAYER_SKY sorts after every other layer regardless
    * of its value.
    */
   private static final int LAYER_BACK_GROUND = 0;
   private static final short LAYER_MIDDLE = 50;
   private static final int LAYER_SKY = 100;
   /**
    * Column indexes of a row in objDrawTable: previous link, id, x, y, layer and next link.
    */
   public static final int NODE_HEAD = 0;
   public static final int NODE_ID = 1;
   public static final int NODE_POS_X = 2;
   public static final int NODE_POS_Y = 3;
   public static final int NODE_POS_Z = 4;
   public static final int NODE_END = 5;
   /**
    * Node kinds stored in objDrawTable_type; drawObject has cases for the first three.
    */
   public static final byte NODE_TYPE_OBJ = 0;
   public static final byte NODE_TYPE_BUILD = 1;
   public static final byte NODE_TYPE_BULLET = 2;
   public static final byte NODE_TYPE_CARTOON = 3;
   public static final int OBJ_DRAW_TABLE_LENGTH = 1001;
   /**
    * Index of the first list node (-1 when empty) and of the next unused row; rows are handed out
    * in order and only reclaimed all at once by clearObjDrawTable.
    */
   private static int p_objDrawTable_head;
   private static int p_objDrawTable_end;
   private static int p_objDrawTable_free;
   /**
    * Backing store of the draw-order list, one row of six shorts per node, allocated in the static
    * initializer.
    */
   private static short[][] objDrawTable;
   private static byte[] objDrawTable_type;
   public static final byte MAP_LAYER_GROUND = 0;
   public static final byte MAP_LAYER_BUILD = 1;
   public static final byte MAP_LAYER_DATA = 2;
   /**
    * Physics-layer cell codes; codes not listed here fall through to the build-layer test in the
    * collision checks.
    */
   public static final byte CELL_TYPE_COLLISION_NO_THROUGH = 1;
   public static final byte CELL_TYPE_COLLISION_THROUGH = 2;
   public static final byte CELL_TYPE_FLY_ON_SWORD = 3;
   public static final byte CELL_TYPE_WATER = 7;
   public static final byte CELL_TYPE_AUTO_ADRESS = 9;
   /**
    * Bit flags returned by the collision tests; they combine, as in 3 (cannot stand, cannot pass)
    * and 67 (adds out of map).
    */
   public static final int COLLISION_CANT_STAND = 1;
   public static final int COLLISION_CANT_THROUGH = 2;
   public static final int COLLISION_THIS_IS_WATER = 4;
   public static final int COLLISION_THIS_IS_HEYE = 8;
   public static final int COLLISION_CAN_FLY = 16;
   public static final int COLLISION_AUTO_REDRESS = 32;
   public static final int COLLISION_OUT_OF_MAP = 64;
   public static final byte OBJ_IN_BUILD_DATA_BASE = -2;
   public static byte objPositionIndex;
   /**
    * Camera top-left in map pixels as last passed to paint.
    */
   public static int topLeftX;
   public static int topLeftY;

   /**
    * Fills every row and type slot with -1 and then empties the list; the rows already exist from
    * the static initializer, so this only resets their contents.
    */
   public static void initObjDrawTable() {
      DebugCode.logic3();

      for(int i = 0; i < objDrawTable.length; ++i) {
         objDrawTable_type[i] = -1;

         for(int j = 0; j < objDrawTable[i].length; ++j) {
            objDrawTable[i][j] = -1;
         }
      }

      clearObjDrawTable();
   }

   /**
    * Empties the list by resetting head and the free row; old rows keep stale data and are
    * overwritten as inserts reuse them from row 0. Without a call, the free row only grows and
    * inserts fail once all 1001 rows are used.
    */
   public static void clearObjDrawTable() {
      p_objDrawTable_head = -1;
      p_objDrawTable_end = -1;
      p_objDrawTable_free = 0;
   }

   // Inserts a node into the draw-order list; NODE_HEAD links to the previous node, NODE_END to the next one.
   public static boolean insertDrawObject(short id, byte type, short x, short y, short z) {
      // The new node always takes row p_objDrawTable_free; false comes back when every row is in
      // use.
      boolean inserted = true;
      if(p_objDrawTable_free >= 0 && p_objDrawTable_free < objDrawTable.length) {
         boolean isEnd = false;
         if(p_objDrawTable_head >= 0) {
            int p_cur;
            // Walks from the head and stops at the first node the new one must precede; the new
            // row is then linked between that node and its predecessor.
            for(p_cur = p_objDrawTable_head; !isEnd; p_cur = objDrawTable[p_cur][NODE_END]) {
               int n_head;
               // Equal layer and y compare as false, so a new node goes after existing nodes with
               // the same key and insertion order is kept among ties.
               if(countObjDrawOrder(x, y, z, objDrawTable[p_cur][NODE_POS_X], objDrawTable[p_cur][NODE_POS_Y], objDrawTable[p_cur][NODE_POS_Z])) {
                  n_head = objDrawTable[p_cur][NODE_HEAD];
                  objDrawTable[p_objDrawTable_free][NODE_HEAD] = (short)n_head;
                  objDrawTable[p_objDrawTable_free][NODE_ID] = id;
                  objDrawTable[p_objDrawTable_free][NODE_POS_X] = x;
                  objDrawTable[p_objDrawTable_free][NODE_POS_Y] = y;
                  objDrawTable[p_objDrawTable_free][NODE_POS_Z] = z;
                  objDrawTable[p_objDrawTable_free][NODE_END] = (short)p_cur;
                  objDrawTable_type[p_objDrawTable_free] = type;
                  objDrawTable[p_cur][NODE_HEAD] = (short)p_objDrawTable_free;
                  // A negative previous link means the new node went in front of the old head, so
                  // the head moves to it.
                  if(objDrawTable[p_objDrawTable_free][NODE_HEAD] < 0) {
                     p_objDrawTable_head = p_objDrawTable_free;
                  } else {
                     objDrawTable[n_head][NODE_END] = (short)p_objDrawTable_free;
                  }

                  ++p_objDrawTable_free;
                  return true;
               }

               // Reached the tail without finding a later node: the new node is appended and
               // linked from the old tail.
               if(objDrawTable[p_cur][NODE_END] == -1) {
                  objDrawTable[p_objDrawTable_free][NODE_HEAD] = (short)p_cur;
                  objDrawTable[p_objDrawTable_free][NODE_ID] = id;
                  objDrawTable[p_objDrawTable_free][NODE_POS_X] = x;
                  objDrawTable[p_objDrawTable_free][NODE_POS_Y] = y;
                  objDrawTable[p_objDrawTable_free][NODE_POS_Z] = z;
                  objDrawTable[p_objDrawTable_free][NODE_END] = -1;
                  objDrawTable_type[p_objDrawTable_free] = type;
                  objDrawTable[p_cur][NODE_END] = (short)p_objDrawTable_free;
                  ++p_objDrawTable_free;
                  return true;
               }
            }

            inserted = false;
         } else {
            // Empty list: the new node becomes the only node, with both links -1.
            objDrawTable[p_objDrawTable_free][NODE_HEAD] = -1;
            objDrawTable[p_objDrawTable_free][NODE_ID] = id;
            objDrawTable[p_objDrawTable_free][NODE_POS_X] = x;
            objDrawTable[p_objDrawTable_free][NODE_POS_Y] = y;
            objDrawTable[p_objDrawTable_free][NODE_POS_Z] = z;
            objDrawTable[p_objDrawTable_free][NODE_END] = -1;
            objDrawTable_type[p_objDrawTable_free] = type;
            p_objDrawTable_head = p_objDrawTable_free;
            ++p_objDrawTable_free;
         }
      } else {
         inserted = false;
      }

      return inserted;
   }

   // Returns true when the first node has to be drawn before the second one.
   private static boolean countObjDrawOrder(short x1, short y1, short z1, short x2, short y2, short z2) {
      // Example: a new node at layer 50 with y 100 against an existing node at layer 50 with y 120
      // gives true; a non-sky node against a LAYER_SKY node gives true, and a sky node against a
      // non-sky node gives false.
      boolean before = false;
      if(z1 == LAYER_SKY && z2 != LAYER_SKY) {
         before = false;
      } else if(z1 != LAYER_SKY && z2 == LAYER_SKY) {
         before = true;
      } else if(z1 > z2) {
         before = false;
      } else if(z1 < z2) {
         before = true;
      } else if(y1 < y2) {
         before = true;
      } else {
         before = false;
      }

      return before;
   }

   /**
    * Walks the list from head to tail, so nodes earlier in sort order are painted first and end up
    * underneath. Object and build positions are world pixels shifted by the XCamera position;
    * bullets are drawn by Bullet.drawBullet from the id alone.
    */
   private static void drawObject(Graphics g) {
      if(p_objDrawTable_head >= 0) {
         boolean isEnd = false;
         int p_cur = p_objDrawTable_head;

         while(!isEnd) {
            int id = objDrawTable[p_cur][NODE_ID];
            XObject obj;
            int x;
            int y;
            switch(objDrawTable_type[p_cur]) {
            case NODE_TYPE_OBJ:
               obj = CGame.getObject(id);
               // Objects that are gone, hidden or dead keep their node but are not painted.
               if(obj != null && obj.checkFlag(XObject.FL_VISIBLE) && !obj.checkFlag(XObject.FL_DIED)) {
                  x = obj.getX() - XCamera.getCameraX();
                  y = obj.getY() - XCamera.getCameraY();
                  obj.paint(g, x, y);
               }
               break;
            case NODE_TYPE_BUILD:
               x = objDrawTable[p_cur][NODE_POS_X] - XCamera.getCameraX();
               y = objDrawTable[p_cur][NODE_POS_Y] - XCamera.getCameraY();
               drawBuild(g, x, y, id);
               break;
            case NODE_TYPE_BULLET:
               Bullet.drawBullet(g, id);
            }

            p_cur = objDrawTable[p_cur][NODE_END];
            if(p_cur < 0) {
               isEnd = true;
            }
         }
      }

   }

   /**
    * Returns the XObjects of the list in draw order, or null when the list is empty; every node's
    * id is looked up with CGame.getObject whatever its node type, and only non-null results are
    * added.
    */
   public static Vector getOrderObject() {
      if(p_objDrawTable_head < 0) {
         return null;
      } else {
         Vector orderObject = new Vector();
         boolean isEnd = false;
         int p_cur = p_objDrawTable_head;

         while(true) {
            while(!isEnd) {
               int id = objDrawTable[p_cur][NODE_ID];
               XObject obj = CGame.getObject(id);
               if(obj != null) {
                  orderObject.addElement(obj);
               }

               p_cur = objDrawTable[p_cur][NODE_END];
               if(p_cur < 0) {
                  isEnd = true;
               }
            }

            return orderObject;
         }
      }
   }

   /**
    * num is the number of map ids; each slot is filled by loadLevel and cleared by destroy.
    */
   public static void initGlobalData(int num) {
      maps = new Map[num];
   }

   /**
    * Draws ground tiles straight onto g, using offsetX and offsetY from paint so tile (startRow,
    * startCol) lands at the sub-tile offset; rows and columns before 0 are skipped and the loops
    * stop at the map edge.
    */
   private static void drawGroundLevel(Graphics g, int startRow, int endRow, int startCol, int endCol) {
      for(int i = startRow; i < endRow; ++i) {
         if(i >= 0) {
            if(i >= maps[current_map].heightByTile) {
               break;
            }

            int rowPosIndex = i * maps[current_map].widthByTile;

            for(int j = startCol; j < endCol; ++j) {
               if(j >= 0) {
                  if(j >= maps[current_map].widthByTile) {
                     break;
                  }

                  int itemID = maps[current_map].groundData[rowPosIndex + j] & 255;
                  int tileTopX = offsetX + (j - startCol) * maps[current_map].cellWidth;
                  int tileTopY = offsetY + (i - startRow) * maps[current_map].cellHeight;
                  // 255 marks a blank cell. Otherwise the item id picks a byte pair in mi_itemData
                  // and the module id a pair in mi_moduleData: item 3 reads mi_itemData[6] and
                  // [7]. Anchor 20 is Graphics.TOP | Graphics.LEFT.
                  if(itemID != 255) {
                     int moduleID = maps[current_map].mi_itemData[itemID << 1] & 255;
                     int flip = maps[current_map].mi_itemData[(itemID << 1) + 1] & 255;
                     int moduleOffset = moduleID << 1;
                     int MLGID = maps[current_map].mi_moduleData[moduleOffset] & 255;
                     int offsetID = maps[current_map].mi_moduleData[moduleOffset + 1] & 255;
                     mapMLGs[MLGID].drawModule(g, offsetID, tileTopX, tileTopY, 20, flip);
                  }
               }
            }
         }
      }

   }

   /**
    * Queues every build tile near the view into the draw-order list and then draws the whole list,
    * so build tiles interleave by layer and y with objects and bullets already queued. Nothing is
    * queued or drawn when CGame.onlyDrawSomeBody is set.
    */
   private static void drawBuildLevel(Graphics g) {
      if(!CGame.onlyDrawSomeBody) {
         int prevStartRow = startRow;
         int prevStartCol = startCol;
         // Widening the range by four cells on each side keeps build items anchored just outside
         // the view, whose modules are offset by dx and dy, in the queue; the static fields stay
         // changed until the next paint.
         startRow -= 4;
         endRow += 4;
         startCol -= 4;
         endCol += 4;

         int i;
         int rowPosIndex;
         for(i = startRow; i < endRow; ++i) {
            if(i >= 0) {
               if(i >= maps[current_map].heightByTile) {
                  break;
               }

               rowPosIndex = i * maps[current_map].widthByTile;

               for(int j = startCol; j < endCol; ++j) {
                  if(j >= 0) {
                     if(j >= maps[current_map].widthByTile) {
                        break;
                     }

                     int posIndex = rowPosIndex + j;
                     int buildID = maps[current_map].buildData[posIndex];
                     // Only non-negative entries are build items; -1 and the object markers below
                     // it are left out.
                     if(buildID > -1) {
                        // World pixels of the cell's top-left, not screen pixels; drawObject
                        // subtracts the camera later.
                        int tileTopX = j * getCellWidth();
                        int tileTopY = i * getCellHeight();
                        short layer = LAYER_MIDDLE;
                        if(buildID >= 0) {
                           layer = LAYER_MIDDLE;
                        }

                        // The result is not checked, so build tiles past the 1001-row capacity are
                        // not drawn.
                        insertDrawObject((short)buildID, NODE_TYPE_BUILD, (short)tileTopX, (short)tileTopY, layer);
                     }
                  }
               }
            }
         }

         drawObject(g);
      }
   }

   /**
    * Draws one build item as modules of four bytes each (module, flip, dx, dy), so a 12-byte item
    * has 3 modules. The signed offsets are added to the cell position, and each module resolves
    * through bi_moduleData, read as signed bytes here, to an MLG and a module in it.
    */
   private static void drawBuild(Graphics g, int x, int y, int bID) {
      int i = 0;
      int moduleCount = maps[current_map].bi_itemData[bID].length >> 2;

      while(i < moduleCount) {
         int offset = i << 2;
         int moduleID = maps[current_map].bi_itemData[bID][offset++];
         int flip = maps[current_map].bi_itemData[bID][offset++];
         int deltaX = maps[current_map].bi_itemData[bID][offset++];
         int deltaY = maps[current_map].bi_itemData[bID][offset++];
         int moduleOffset = moduleID << 1;
         int MLGID = maps[current_map].bi_moduleData[moduleOffset];
         int offsetID = maps[current_map].bi_moduleData[moduleOffset + 1];
         mapMLGs[MLGID].drawModule(g, offsetID, x + deltaX, y + deltaY, 20, flip);
         ++i;
      }

   }

   /**
    * Makes the maps of newLevel, and the item and MLG sets they need, resident. The file is read
    * forward once: header tables, map records, ground item sets, build item sets, then MLG sets,
    * each section led by a count and an offset table used to skip. Any exception is printed and
    * swallowed, and current_map and initMap still run afterwards.
    */
   public static void loadLevel(int newLevel) {
      try {
         if(mlgFlag == null) {
            // One long holds 64 MLG bits, so 100 MLGs take 100 / 64 + 1 = 2 words.
            mlgFlag = new long[CGame.mapMLGCount / 64 + 1];
         }

         // mapMlgFlag collects the MLGs the new level needs; releasef and loadf receive its
         // difference against mlgFlag.
         long[] mapMlgFlag = new long[mlgFlag.length];
         long[] releasef = new long[mlgFlag.length];
         long[] loadf = new long[mlgFlag.length];
         DataInputStream dis = CGame.getFileStream("map.bin");
         // The file table is read only to move past it; the level table after it gives each map
         // record's offset from the end of that table, plus one entry marking the end of the
         // section.
         int fileCount = dis.readByte();
         int[] fileOffset = new int[fileCount + 1];

         int i;
         for(i = 0; i < fileOffset.length; ++i) {
            fileOffset[i] = dis.readInt();
         }

         int resCount = dis.readByte();
         int[] levelOffset = new int[resCount + 1];

         for(i = 0; i < levelOffset.length; ++i) {
            levelOffset[i] = dis.readInt();
         }

         // Id of the last record read, or -1 before any; after a record the stream sits at the
         // start of record last_load_id + 1, so skipping by the offset difference reaches the next
         // wanted record.
         int last_load_id = -1;
         Vector v_mi_index = new Vector();
         Vector v_bi_index = new Vector();

         // maps of this level that are not cached yet
         for(i = 0; i < CGame.map_relation[newLevel].length; ++i) {
            int id = CGame.map_relation[newLevel][i];
            if(maps[id] != null) {
               // A cached map keeps the MLGs loaded now; new bits go to the copy.
               System.arraycopy(mlgFlag, 0, mapMlgFlag, 0, mlgFlag.length);
            } else {
               // Skips only move forward, so the ids in a level's relation list must come in
               // increasing order for each skip to land on a record start.
               if(i == 0) {
                  dis.skip(levelOffset[id]);
               } else {
                  dis.skip(levelOffset[id] - levelOffset[last_load_id + 1]);
               }

               // Record layout: width and height in tiles as shorts, cell width and height as
               // bytes, the ground and build item set indices, then the ground, build and physics
               // layers of width times height bytes each.
               Map buf = new Map();
               buf.widthByTile = dis.readShort();
               buf.heightByTile = dis.readShort();
               buf.cellWidth = dis.readByte();
               buf.cellHeight = dis.readByte();
               // Pixel size, e.g. 40 tiles of 24 pixels gives 960; the short cast wraps above
               // 32767.
               buf.width = (short)(buf.widthByTile * buf.cellWidth);
               buf.height = (short)(buf.heightByTile * buf.cellHeight);
               buf.mapItemIndex = dis.readByte();
               buf.buildItemIndex = dis.readByte();
               buf.groundData = new byte[buf.widthByTile * buf.heightByTile];
               dis.read(buf.groundData);
               buf.buildData = new byte[buf.widthByTile * buf.heightByTile];
               dis.read(buf.buildData);
               buf.phyData = new byte[buf.widthByTile * buf.heightByTile];
               dis.read(buf.phyData);
               // Each distinct item set index is kept once, sorted, as a string: inserting 2 into
               // [1, 3] yields [1, 2, 3]. Later steps test only membership.
               if(!v_mi_index.contains(String.valueOf(buf.mapItemIndex))) {
                  boolean bInserted = false;

                  for(int j = 0; j < v_mi_index.size(); ++j) {
                     int mii = Integer.parseInt((String)v_mi_index.elementAt(j));
                     if(buf.mapItemIndex < mii) {
                        v_mi_index.insertElementAt(String.valueOf(buf.mapItemIndex), j);
                        bInserted = true;
                        break;
                     }
                  }

                  if(!bInserted) {
                     v_mi_index.addElement(String.valueOf(buf.mapItemIndex));
                  }
               }

               if(!v_bi_index.contains(String.valueOf(buf.buildItemIndex))) {
                  boolean bInserted = false;

                  for(int j = 0; j < v_bi_index.size(); ++j) {
                     int bii = Integer.parseInt((String)v_bi_index.elementAt(j));
                     if(buf.buildItemIndex < bii) {
                        v_bi_index.insertElementAt(String.valueOf(buf.buildItemIndex), j);
                        bInserted = true;
                        break;
                     }
                  }

                  if(!bInserted) {
                     v_bi_index.addElement(String.valueOf(buf.buildItemIndex));
                  }
               }

               maps[id] = buf;
               last_load_id = id;
            }
         }

         // Jump to the end of the map section; with no record read, last_load_id + 1 is 0 and the
         // jump covers the whole section.
         dis.skip(levelOffset[resCount] - levelOffset[last_load_id + 1]);
         int mapItemCount = dis.readByte() & 255;
         // The shared caches are sized on first use from the count in the file and kept across
         // levels.
         if(mi_mlgs == null) {
            mi_mlgs = new short[mapItemCount][];
         }

         if(mi_moduleIDs == null) {
            mi_moduleIDs = new short[mapItemCount][][];
         }

         if(mi_moduleDatas == null) {
            mi_moduleDatas = new byte[mapItemCount][];
         }

         if(mi_itemDatas == null) {
            mi_itemDatas = new byte[mapItemCount][];
         }

         int[] mapItemOffset = new int[mapItemCount + 1];

         for(i = 0; i < mapItemOffset.length; ++i) {
            mapItemOffset[i] = dis.readInt();
         }

         last_load_id = -1;

         for(i = 0; i < mapItemCount; ++i) {
            // A set is read only when a newly loaded map references it and it is not already
            // resident; a resident set keeps its data and adds no MLG bits here.
            if(v_mi_index.contains(String.valueOf(i)) && mi_mlgs[i] == null) {
               if(i == 0) {
                  dis.skip(mapItemOffset[i]);
               } else {
                  dis.skip(mapItemOffset[i] - mapItemOffset[last_load_id + 1]);
               }

               // Ground set layout: MLG count, that many MLG ids (each marked in mapMlgFlag), a
               // module id list per MLG, then the module table and the item table as byte pairs
               // with unsigned counts.
               mi_mlgCount = dis.readByte();
               mi_mlgs[i] = new short[mi_mlgCount];
               mi_moduleIDs[i] = new short[mi_mlgCount][];

               int j;
               for(j = 0; j < mi_mlgCount; ++j) {
                  mi_mlgs[i][j] = dis.readShort();
                  mapMlgFlag[mi_mlgs[i][j] / 64] |= 1L << mi_mlgs[i][j] % 64;
               }

               for(j = 0; j < mi_mlgCount; ++j) {
                  int mc = dis.readShort();
                  mi_moduleIDs[i][j] = new short[mc];

                  for(int k = 0; k < mc; ++k) {
                     mi_moduleIDs[i][j][k] = dis.readShort();
                  }
               }

               int mapItemModuleCount = dis.readByte() & 255;
               mi_moduleDatas[i] = new byte[mapItemModuleCount << 1];
               dis.read(mi_moduleDatas[i]);
               int mapItemItemCount = dis.readByte() & 255;
               mi_itemDatas[i] = new byte[mapItemItemCount << 1];
               dis.read(mi_itemDatas[i]);
               last_load_id = i;
            }
         }

         dis.skip(mapItemOffset[mapItemCount] - mapItemOffset[last_load_id + 1]);
         // Build item counts are read as signed bytes, unlike the unsigned ground counts, so they
         // must stay below 128 or the array sizes go negative.
         int buildItemCount = dis.readByte();
         if(bi_mlgs == null) {
            bi_mlgs = new short[buildItemCount][];
         }

         if(bi_moduleIDs == null) {
            bi_moduleIDs = new short[buildItemCount][][];
         }

         if(bi_moduleDatas == null) {
            bi_moduleDatas = new byte[buildItemCount][];
         }

         if(bi_itemDatas == null) {
            bi_itemDatas = new byte[buildItemCount][][];
         }

         int[] buildItemOffset = new int[buildItemCount + 1];

         for(i = 0; i < buildItemOffset.length; ++i) {
            buildItemOffset[i] = dis.readInt();
         }

         last_load_id = -1;

         for(i = 0; i < buildItemCount; ++i) {
            if(v_bi_index.contains(String.valueOf(i)) && bi_mlgs[i] == null) {
               if(i == 0) {
                  dis.skip(buildItemOffset[i]);
               } else {
                  dis.skip(buildItemOffset[i] - buildItemOffset[last_load_id + 1]);
               }

               bi_mlgCount = dis.readByte();
               bi_mlgs[i] = new short[bi_mlgCount];
               bi_moduleIDs[i] = new short[bi_mlgCount][];

               int j;
               for(j = 0; j < bi_mlgCount; ++j) {
                  bi_mlgs[i][j] = dis.readShort();
                  mapMlgFlag[bi_mlgs[i][j] / 64] |= 1L << bi_mlgs[i][j] % 64;
               }

               for(j = 0; j < bi_mlgCount; ++j) {
                  int mc = dis.readShort();
                  bi_moduleIDs[i][j] = new short[mc];

                  for(int k = 0; k < mc; ++k) {
                     bi_moduleIDs[i][j][k] = dis.readShort();
                  }
               }

               int buildItemModuleCount = dis.readByte();
               bi_moduleDatas[i] = new byte[buildItemModuleCount << 1];
               dis.read(bi_moduleDatas[i]);
               int buildItemItemCount = dis.readByte();
               // Each build item has its own sprite count and four bytes per sprite, the layout
               // drawBuild reads.
               bi_itemDatas[i] = new byte[buildItemItemCount][];

               for(j = 0; j < buildItemItemCount; ++j) {
                  int spriteCount = dis.readByte();
                  bi_itemDatas[i][j] = new byte[spriteCount << 2];
                  dis.read(bi_itemDatas[i][j]);
               }

               last_load_id = i;
            }
         }

         dis.skip(buildItemOffset[buildItemCount] - buildItemOffset[last_load_id + 1]);
         // Offsets of the MLG records, with one extra entry so the length of record i is mlgOs[i +
         // 1] - mlgOs[i].
         int[] mlgOs = new int[CGame.mapMLGCount + 1];

         for(i = 0; i < mlgOs.length; ++i) {
            mlgOs[i] = dis.readInt();
         }

         // work out which MLGs must be released and which must be loaded for the new level
         for(i = 0; i < mlgFlag.length; ++i) {
            // Example: resident 0110 and needed 0011 give release 0100 and load 0001, leaving
            // mlgFlag at 0011.
            releasef[i] = (mlgFlag[i] ^ mapMlgFlag[i]) & mlgFlag[i];
            loadf[i] = (mlgFlag[i] ^ mapMlgFlag[i]) & mapMlgFlag[i];
            mlgFlag[i] |= loadf[i];
            mlgFlag[i] &= ~releasef[i];
         }

         // Released sets are destroyed and their slots nulled.
         for(i = 0; i < CGame.mapMLGCount; ++i) {
            if((releasef[i / 64] & 1L << i % 64) != 0L) {
               mapMLGs[i].destroy();
               mapMLGs[i] = null;
            }
         }

         // MLG records are visited in id order; a set being loaded is read by ContractionMLG.read,
         // which has to consume exactly its record, and every other record is skipped by its
         // length.
         for(i = 0; i < CGame.mapMLGCount; ++i) {
            if((loadf[i / 64] & 1L << i % 64) != 0L) {
               System.out.println("mlg:" + i);
               mapMLGs[i] = ContractionMLG.read(dis);
            } else {
               dis.skip(mlgOs[i + 1] - mlgOs[i]);
            }
         }

         dis.close();
      } catch (Exception ex) {
         ex.printStackTrace();
      }

      // Runs even after a failed read; current_map takes the level number, and initMap reads
      // maps[current_map].
      current_map = newLevel;
      initMap();
   }

   /**
    * Counts the tiles that cover the 480 by 320 screen: with 24-pixel cells, 480 / 24 = 20 columns
    * with no remainder plus one spare gives 21, and 320 / 24 = 13 with a remainder gives 14 plus
    * one, 15. It then flags a full buffer redraw and resizes the buffer if the cell size changed.
    */
   private static void initMap() {
      screenWidthByTile = (byte)(480 / maps[current_map].cellWidth);
      screenHeightByTile = (byte)(320 / maps[current_map].cellHeight);
      if(480 % maps[current_map].cellWidth != 0) {
         ++screenWidthByTile;
      }

      if(320 % maps[current_map].cellHeight != 0) {
         ++screenHeightByTile;
      }

      ++screenWidthByTile;
      ++screenHeightByTile;
      redraw = true;
      initBuffer();
   }

   /**
    * Maps a pixel position to the row-major index row * widthByTile + column: (50, 30) with
    * 24-pixel cells and 40 columns is 1 * 40 + 2 = 42. Positions must lie inside the map, as
    * nothing is checked. Ground values come back unsigned, build and physics values signed, and
    * unknown layers give -1.
    */
   public static int getLayerData(byte layerID, int x, int y) {
      int pos = y / maps[current_map].cellHeight * maps[current_map].widthByTile + x / maps[current_map].cellWidth;
      int value;
      switch(layerID) {
      case MAP_LAYER_GROUND:
         value = maps[current_map].groundData[pos] & 255;
         break;
      case MAP_LAYER_BUILD:
         value = maps[current_map].buildData[pos];
         break;
      case MAP_LAYER_DATA:
         value = maps[current_map].phyData[pos];
         break;
      default:
         value = -1;
      }

      return value;
   }

   /**
    * Writes value into a layer at a pixel position and returns the cell index, or -1 after
    * printing an error. The ground limit is the number of item pairs and the build limit the
    * number of build items, so with 10 ground items values up to 9 pass; the data layer is not
    * checked. As value is a signed byte, negative values such as -1 always pass.
    */
   public static short setLayerData(byte layerID, int x, int y, byte value) {
      short result = -1;
      int maxIndex = 0;
      String layerName;
      if(layerID == MAP_LAYER_GROUND) {
         maxIndex = maps[current_map].mi_itemData.length >> 1;
      } else if(layerID == MAP_LAYER_BUILD) {
         maxIndex = maps[current_map].bi_itemData.length;
      }

      if(layerID != MAP_LAYER_GROUND && layerID != MAP_LAYER_BUILD || value <= maxIndex - 1) {
         int pos = y / maps[current_map].cellWidth * maps[current_map].widthByTile + x / maps[current_map].cellHeight;
         setLayer(layerID, value, pos);
         result = (short)pos;
      } else {
         if(layerID == MAP_LAYER_GROUND) {
            layerName = "MAP";
         } else if(layerID == MAP_LAYER_BUILD) {
            layerName = "BUILD";
         } else {
            layerName = "DATA";
         }

         System.out.println("ERROR! setLayerData():value is invalid, exceed the max index, oprate \"" + layerName + "\", value=" + value);
      }

      return result;
   }

   /**
    * Cell index for a pixel position, computed the same way as in setLayerData and isCollision.
    */
   public static int getCurMapPos(int x, int y) {
      return y / maps[current_map].cellWidth * maps[current_map].widthByTile + x / maps[current_map].cellHeight;
   }

   /**
    * Writes straight into the current map's arrays and ignores unknown layers. The back buffer is
    * not refreshed, so a ground change shows only once updateBuffer or a full redraw draws that
    * cell; build changes show on the next frame because build tiles are queued on each paint.
    */
   private static void setLayer(byte layerID, byte value, int pos) {
      switch(layerID) {
      case MAP_LAYER_GROUND:
         maps[current_map].groundData[pos] = value;
         break;
      case MAP_LAYER_BUILD:
         maps[current_map].buildData[pos] = value;
         break;
      default:
         break;
      case MAP_LAYER_DATA:
         maps[current_map].phyData[pos] = value;
      }

   }

   /**
    * Like setLayerData but takes cell coordinates, index widthByTile * gridY + gridX. Here the
    * range test applies to every layer; for MAP_LAYER_DATA maxIndex stays 0, so only negative
    * values are written.
    */
   public static short setLayerDataByGrid(byte layerID, int gridX, int gridY, byte value) {
      short result = -1;
      int maxIndex = 0;
      String layerName;
      if(layerID == MAP_LAYER_GROUND) {
         maxIndex = maps[current_map].mi_itemData.length >> 1;
      } else if(layerID == MAP_LAYER_BUILD) {
         maxIndex = maps[current_map].bi_itemData.length;
      }

      if(value > maxIndex - 1) {
         if(layerID == MAP_LAYER_GROUND) {
            layerName = "MAP";
         } else if(layerID == MAP_LAYER_BUILD) {
            layerName = "BUILD";
         } else {
            layerName = "DATA";
         }

         System.out.println("ERROR! setLayerData():value is invalid, exceed the max index, oprate \"" + layerName + "\", value=" + value);
      } else {
         int pos = maps[current_map].widthByTile * gridY + gridX;
         setLayer(layerID, value, pos);
         result = (short)pos;
      }

      return result;
   }

   /**
    * Writes at a precomputed cell index, such as one returned by the other setters, with no range
    * check.
    */
   public static short setLayerData(byte layerID, short pos, byte value) {
      setLayer(layerID, value, pos);
      return pos;
   }

   /**
    * Returns COLLISION_* flags for the cell under a pixel position. Outside the layer arrays it
    * returns 67, OUT_OF_MAP | CANT_THROUGH | CANT_STAND. A listed physics code decides the result,
    * with blocking cells giving 3. Otherwise the build-layer branches cover every byte value and
    * all set 0, so such a cell reports no collision.
    */
   public static int isCollision(int x, int y) {
      int result = 3;
      int index = y / maps[current_map].cellWidth * maps[current_map].widthByTile + x / maps[current_map].cellHeight;
      if(index >= 0 && index < maps[current_map].groundData.length) {
         int phy = maps[current_map].phyData[index];
         if(phy > 0) {
            switch(phy) {
            case CELL_TYPE_COLLISION_NO_THROUGH:
               return result;
            case CELL_TYPE_COLLISION_THROUGH:
               return COLLISION_CANT_STAND;
            case CELL_TYPE_FLY_ON_SWORD:
               return COLLISION_CAN_FLY;
            case CELL_TYPE_WATER:
               return COLLISION_THIS_IS_WATER;
            case CELL_TYPE_AUTO_ADRESS:
               return COLLISION_AUTO_REDRESS;
            }
         }

         int build = maps[current_map].buildData[index];
         if(build == -1) {
            result = 0;
         } else if(build > -1) {
            result = 0;
         } else if(build <= -2 && -203 < build) {
            int objIndex = -build - 2;
            result = 0;
         }
      } else {
         result = 67;
      }

      return result;
   }

   /**
    * Like isCollision, except that CELL_TYPE_AUTO_ADRESS counts as fully blocking (3) instead of
    * COLLISION_AUTO_REDRESS, and a cell holding a build item (value 0 or above) keeps the blocking
    * 3; empty cells and object markers give 0.
    */
   public static int isCollisionExceptRoll(int x, int y) {
      int result = 3;
      int index = y / maps[current_map].cellWidth * maps[current_map].widthByTile + x / maps[current_map].cellHeight;
      if(index >= 0 && index < maps[current_map].groundData.length) {
         int phy = maps[current_map].phyData[index];
         if(phy > 0) {
            switch(phy) {
            case CELL_TYPE_COLLISION_NO_THROUGH:
            case CELL_TYPE_AUTO_ADRESS:
               return result;
            case CELL_TYPE_COLLISION_THROUGH:
               return COLLISION_CANT_STAND;
            case CELL_TYPE_FLY_ON_SWORD:
               return COLLISION_CAN_FLY;
            case CELL_TYPE_WATER:
               return COLLISION_THIS_IS_WATER;
            }
         }

         int build = maps[current_map].buildData[index];
         if(build == -1) {
            result = 0;
         } else if(build <= -1 && build <= -2 && -203 < build) {
            result = 0;
         }
      } else {
         result = 67;
      }

      return result;
   }

   /**
    * With a level number, frees each cached map missing from that level's relation list and leaves
    * MLGs for loadLevel to settle. With -1, frees all maps and all MLGs, drops the MLG bit set so
    * the next loadLevel reallocates it, and releases the back buffer.
    */
   public static void destroy(int newLevel) {
      int i;
      if(newLevel != -1) {
         for(i = 0; i < maps.length; ++i) {
            boolean is_destroy = true;

            for(int j = 0; j < CGame.map_relation[newLevel].length; ++j) {
               if(CGame.map_relation[newLevel][j] == i) {
                  is_destroy = false;
                  break;
               }
            }

            if(is_destroy && maps[i] != null) {
               maps[i].destroy();
               maps[i] = null;
            }
         }
      } else {
         for(i = 0; i < maps.length; ++i) {
            if(maps[i] != null) {
               maps[i].destroy();
               maps[i] = null;
            }
         }

         for(i = 0; i < CGame.mapMLGCount; ++i) {
            if(mapMLGs[i] != null) {
               mapMLGs[i].destroy();
               mapMLGs[i] = null;
            }
         }

         mlgFlag = null;
         destoryBuffer();
      }

   }

   /**
    * Drops this map's layers and table views, and also empties the shared item-set slots at its
    * mapItemIndex and buildItemIndex, so loadLevel reads those sets again when a map needs them.
    */
   private void destroy() {
      this.groundData = null;
      this.buildData = null;
      this.phyData = null;
      this.mi_mlg = null;
      this.mi_moduleData = null;
      this.mi_itemData = null;
      mi_mlgs[this.mapItemIndex] = null;
      mi_moduleDatas[this.mapItemIndex] = null;
      mi_itemDatas[this.mapItemIndex] = null;
      this.bi_mlg = null;
      this.bi_moduleData = null;
      this.bi_itemData = null;
      bi_mlgs[this.buildItemIndex] = null;
      bi_moduleDatas[this.buildItemIndex] = null;
      bi_itemDatas[this.buildItemIndex] = null;
   }

   /**
    * Draws the current map with the camera at (topLeftX, topLeftY) in map pixels: ground from the
    * wrapping back buffer, then build tiles and queued nodes. The buffer is fully redrawn only on
    * the first paint after initMap; later frames copy it as it stands, so newly exposed tiles
    * appear only through a separate updateBuffer call.
    */
   public static void paint(Graphics g, int topLeftX, int topLeftY) {
      Map.topLeftX = topLeftX;
      Map.topLeftY = topLeftY;
      startRow = topLeftY / maps[current_map].cellHeight;
      startCol = topLeftX / maps[current_map].cellWidth;
      endRow = startRow + screenHeightByTile;
      endCol = startCol + screenWidthByTile;
      offsetY = -(topLeftY % maps[current_map].cellHeight);
      offsetX = -(topLeftX % maps[current_map].cellWidth);
      // Where the screen edges fall inside the buffer. With bufferWidth 504 and topLeftX 100,
      // modX0 is 100 and modX1 is 580 % 504 = 76, so the view wraps and two horizontal pieces of
      // 404 and 76 pixels are copied.
      int modX0 = topLeftX % bufferWidth;
      int modY0 = topLeftY % bufferHeight;
      int modX1 = (topLeftX + 480) % bufferWidth;
      int modY1 = (topLeftY + 320) % bufferHeight;
      if(redraw) {
         updateBuffer(topLeftX, topLeftY, redraw);
         redraw = !redraw;
      }

      // the back buffer wraps around, so the visible area may be split into up to four parts
      if(modX1 > modX0) {
         // The buffer is wider and taller than the screen, so modX1 never equals modX0; a larger
         // modX1 means the view fits without wrapping on that axis.
         if(modY1 > modY0) {
            copyFromBackImage(g, modX0, modY0, 480, 320, 0, 0);
         } else {
            copyFromBackImage(g, modX0, modY0, 480, 320 - modY1, 0, 0);
            copyFromBackImage(g, modX0, 0, 480, modY1, 0, 320 - modY1);
         }
      } else if(modY1 > modY0) {
         copyFromBackImage(g, modX0, modY0, 480 - modX1, 320, 0, 0);
         copyFromBackImage(g, 0, modY0, modX1, 320, 480 - modX1, 0);
      } else {
         copyFromBackImage(g, modX0, modY0, 480 - modX1, 320 - modY1, 0, 0);
         copyFromBackImage(g, modX0, 0, 480 - modX1, modY1, 0, 320 - modY1);
         copyFromBackImage(g, 0, modY0, modX1, 320 - modY1, 480 - modX1, 0);
         copyFromBackImage(g, 0, 0, modX1, modY1, 480 - modX1, 320 - modY1);
      }

      // Build tiles and the draw-order list are drawn over the ground on every frame.
      drawBuildLevel(g);
   }

   /**
    * Plots the physics layer as a minimap: each non-zero cell in the tile range becomes a 2 by 2
    * square of colour 0x663300 at (TLeftX, TLeftY) plus twice its offset from the range start.
    */
   public static void drawSmallMap(Graphics g, int TLeftX, int TLeftY, int smStartRow, int smStartCol, int smEndRow, int smEndCol) {
      for(int i = smStartRow; i < smEndRow; ++i) {
         if(i >= 0) {
            if(i >= maps[current_map].heightByTile) {
               break;
            }

            int rowPosIndex = i * maps[current_map].widthByTile;
            int colIndex = 0;

            for(int j = smStartCol; j < smEndCol; ++j) {
               if(j < 0) {
                  colIndex = -1;
               } else {
                  if(j >= maps[current_map].widthByTile) {
                     break;
                  }

                  int phy = maps[current_map].phyData[rowPosIndex + j] & 255;
                  if(phy != 0) {
                     g.setColor(6697728);
                     g.fillRect(TLeftX + (j - smStartCol) * 2, TLeftY + (i - smStartRow) * 2, 2, 2);
                  }
               }

               ++colIndex;
            }
         }
      }

   }

   /**
    * Sizes the buffer to hold the inclusive tile range updateBuffer keeps. With 24-pixel cells 480
    * divides evenly and the width is 504, 21 columns; with 36-pixel cells it is (13 + 2) * 36 =
    * 540, 15 columns. For height, 32-pixel cells give 320 + 64 = 384, 12 rows, and 24-pixel cells
    * give (13 + 2) * 24 = 360, 15 rows. The image is recreated only when the size changes.
    */
   private static void initBuffer() {
      int bw;
      if(480 % maps[current_map].cellWidth == 0) {
         bw = maps[current_map].cellWidth + 480;
      } else {
         bw = (480 / maps[current_map].cellWidth + 2) * maps[current_map].cellWidth;
      }

      int bh;
      if(320 % maps[current_map].cellHeight == 0) {
         bh = maps[current_map].cellHeight * 2 + 320;
      } else {
         bh = (320 / maps[current_map].cellHeight + 2) * maps[current_map].cellHeight;
      }

      if(bw != bufferWidth || bh != bufferHeight) {
         bufferWidth = bw;
         bufferHeight = bh;
         buffer = Image.createImage(bufferWidth, bufferHeight);
         bg = buffer.getGraphics();
      }

   }

   /**
    * Zeroing the size makes the next initBuffer create a new image.
    */
   public static void destoryBuffer() {
      bufferWidth = 0;
      bufferHeight = 0;
      bg = null;
      buffer = null;
   }

   /**
    * Keeps the back buffer in step with the tiles under the camera: alignedX0 and alignedY0 are
    * the first visible column and row, and the X1 and Y1 bounds are inclusive. With bRedraw the
    * whole range is drawn; otherwise only the columns, then the rows, that entered the range since
    * the last call are drawn, into the slots of those that left.
    */
   public static void updateBuffer(int cameraX, int cameraY, boolean bRedraw) {
      int alignedX0 = cameraX / maps[current_map].cellWidth;
      int alignedX1 = (maps[current_map].cellWidth + 480 - 1) / maps[current_map].cellWidth + alignedX0;
      int alignedY0 = cameraY / maps[current_map].cellHeight;
      int alignedY1 = alignedY0 + 320 / maps[current_map].cellHeight + 1;
      if(bRedraw) {
         drawBuffer(alignedX0, alignedY0, alignedX1, alignedY1);
         m_prevX0 = alignedX0;
         m_prevY0 = alignedY0;
         m_prevX1 = alignedX1;
         m_prevY1 = alignedY1;
      }

      int start;
      int end;
      // Example with 24-pixel cells: moving from x 0 to x 30 shifts the columns from 0..20 to
      // 1..21, so only column 21 is drawn, at buffer x 21 * 24 % 504 = 0, the slot column 0 held.
      if(m_prevX0 != alignedX0 || m_prevX1 != alignedX1) {
         if(m_prevX0 < alignedX0) {
            start = m_prevX1 + 1;
            end = alignedX1;
         } else {
            start = alignedX0;
            end = m_prevX0 - 1;
         }

         drawBuffer(start, alignedY0, end, alignedY1);
         m_prevX0 = alignedX0;
         m_prevX1 = alignedX1;
      }

      // Rows are drawn across the new column range after the column step, so a diagonal move also
      // fills the corner.
      if(m_prevY0 != alignedY0 || m_prevY1 != alignedY1) {
         if(m_prevY0 < alignedY0) {
            start = m_prevY1 + 1;
            end = alignedY1;
         } else {
            start = alignedY0;
            end = m_prevY0 - 1;
         }

         drawBuffer(alignedX0, start, alignedX1, end);
         m_prevY0 = alignedY0;
         m_prevY1 = alignedY1;
      }

   }

   /**
    * Draws an inclusive tile rectangle, clamped to the map, into the back buffer at each tile's
    * pixel position modulo the buffer size, wrapping to 0 when a step passes the buffer edge. A
    * tile whose MLG is not resident is skipped after its MLG id is printed.
    */
   private static void drawBuffer(int tileX0, int tileY0, int tileX1, int tileY1) {
      if(tileX0 < 0) {
         tileX0 = 0;
      }

      if(tileY0 < 0) {
         tileY0 = 0;
      }

      if(tileX1 >= maps[current_map].widthByTile) {
         tileX1 = maps[current_map].widthByTile - 1;
      }

      if(tileY1 >= maps[current_map].heightByTile) {
         tileY1 = maps[current_map].heightByTile - 1;
      }

      // Start position inside the buffer: row 14 with 24-pixel cells and a 360-pixel buffer starts
      // at 336, and the next row wraps to 0.
      int posY = maps[current_map].cellHeight * tileY0 % bufferHeight;

      for(int j = tileY0; j <= tileY1; ++j) {
         int posX = maps[current_map].cellWidth * tileX0 % bufferWidth;

         for(int i = tileX0; i <= tileX1; ++i) {
            int id = maps[current_map].groundData[maps[current_map].widthByTile * j + i] & 255;
            if(id != 255) {
               int moduleID = maps[current_map].mi_itemData[id << 1] & 255;
               int flip = maps[current_map].mi_itemData[(id << 1) + 1] & 255;
               int moduleOffset = moduleID << 1;
               int MLGID = maps[current_map].mi_moduleData[moduleOffset] & 255;
               int offsetID = maps[current_map].mi_moduleData[moduleOffset + 1] & 255;
               if(mapMLGs[MLGID] == null) {
                  System.out.println(">> MLGID = " + MLGID);
               } else {
                  mapMLGs[MLGID].drawModule(bg, offsetID, posX, posY, 20, flip);
               }
            }

            posX += maps[current_map].cellWidth;
            if(posX >= bufferWidth) {
               posX -= bufferWidth;
            }
         }

         posY += maps[current_map].cellHeight;
         if(posY >= bufferHeight) {
            posY -= bufferHeight;
         }
      }

   }

   /**
    * Copies the buffer region at (modX, modY) of size w by h to (screenX, screenY) by clipping to
    * the target rectangle and drawing the whole buffer shifted; the clip is then reset to the full
    * 480 by 320 screen, replacing any clip the caller had set.
    */
   private static void copyFromBackImage(Graphics g, int modX, int modY, int w, int h, int screenX, int screenY) {
      g.setClip(screenX, screenY, w, h);
      g.drawImage(buffer, screenX - modX, screenY - modY, 20);
      g.setClip(0, 0, 480, 320);
   }

   /**
    * Switches to cached map id only if CGame.map_relation for current_map lists it; otherwise it
    * prints an error and changes nothing. It binds the map's item-table views to the shared sets
    * for its indices, which ground drawing needs, then calls initMap to force a full redraw.
    */
   public static void setCurrent(int id) {
      boolean hasError = true;

      for(int i = 0; i < CGame.map_relation[current_map].length; ++i) {
         if(CGame.map_relation[current_map][i] == id) {
            hasError = false;
            break;
         }
      }

      if(hasError) {
         System.out.println("地图加载错误：ID=" + id + "，不在当前地图缓存中!");
      } else {
         current_map = id;
         int mi_index = maps[current_map].mapItemIndex;
         maps[current_map].mi_mlg = mi_mlgs[mi_index];
         maps[current_map].mi_itemData = mi_itemDatas[mi_index];
         maps[current_map].mi_moduleData = mi_moduleDatas[mi_index];
         int bi_index = maps[current_map].buildItemIndex;
         maps[current_map].bi_mlg = bi_mlgs[bi_index];
         maps[current_map].bi_itemData = bi_itemDatas[bi_index];
         maps[current_map].bi_moduleData = bi_moduleDatas[bi_index];
         initMap();
      }

   }

   public static Map getCurrent() {
      return maps[current_map];
   }

   public static int getMapWidth() {
      return maps[current_map].width;
   }

   public static int getMapHeight() {
      return maps[current_map].height;
   }

   public static int getCellWidth() {
      return maps[current_map].cellWidth;
   }

   public static int getCellHeight() {
      return maps[current_map].cellHeight;
   }

   public static int getWidthByTitle() {
      return maps[current_map].widthByTile;
   }

   public static int getHeigthByTitle() {
      return maps[current_map].heightByTile;
   }

   /**
    * Returns the pixel centres of all cells whose physics code equals value, flattened as x0, y0,
    * x1, y1 and so on, or an empty array. value is compared as a byte, so 255 matches -1. With 10
    * columns and 24-pixel cells, index 23 is column 3, row 2, centre (84, 60).
    */
   public static int[] getSpecialCellGather(int value) {
      Vector vector = new Vector();
      int buf_widthByTile = maps[current_map].widthByTile;
      int buf_cellWidth = maps[current_map].cellWidth;
      int buf_cellHeight = maps[current_map].cellHeight;

      for(int i = 0; i < maps[current_map].phyData.length; ++i) {
         if(maps[current_map].phyData[i] == (byte)value) {
            int buf_x = i % buf_widthByTile * buf_cellWidth + buf_cellWidth / 2;
            int buf_y = i / buf_widthByTile * buf_cellHeight + buf_cellHeight / 2;
            vector.addElement(new int[]{buf_x, buf_y});
         }
      }

      int[] result = new int[vector.size() * 2];

      for(int i = 0; i < vector.size(); ++i) {
         result[i * 2 + 0] = ((int[])vector.elementAt(i))[0];
         result[i * 2 + 1] = ((int[])vector.elementAt(i))[1];
      }

      return result;
   }

   public static void clearBuildDrawPosInfo() {
   }

   static {
      // The list storage is allocated once when the class loads; initObjDrawTable fills it with
      // -1.
      objDrawTable = new short[OBJ_DRAW_TABLE_LENGTH][6];
      objDrawTable_type = new byte[OBJ_DRAW_TABLE_LENGTH];
   }
}
