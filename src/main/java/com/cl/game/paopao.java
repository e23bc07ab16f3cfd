/*
 * Keeps two private static counters that its methods only step up or down; luolikuaipaoStand also
 * calls DebugCode2.logic1 each time.
 */
package com.cl.game;

import com.elrezo.houzidmx.DebugCode2;

public class paopao {

    private static int paoCount;
    private static int pCount2;

    public static void luolikuaipaoStand() {
        paoCount++;
        DebugCode2.logic1();
    }

    public static void luolikuaipaoMove() {
        paoCount--;
    }

    public static void luolikuaipaoSend() {
        pCount2++;
    }

    public static void logic() {
        paoCount++;
        --pCount2;
    }
}
