/*
 * Holds five private static counters that its package-private methods increment by one.
 * luolikuaipaoStand and luolikuaipaoMove both step tCount2, and the Stand variant first calls
 * DebugCode2.logic2.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode2;

public class tiaotaio {

    private static int tCount1;
    private static int tCount2;
    private static int tCount3;
    private static int tCount4;
    private static int tCount5;

    static void luolikuaipaoStand() {
        DebugCode2.logic2();
        tCount2++;
    }

    static void luolikuaipaoMove() {
        tCount2++;
    }

    static void luolikuaipaoSend() {
        tCount3++;
    }

    static void logic4() {
        tCount4++;
    }

    static void logic5() {
        tCount5++;
    }
}
