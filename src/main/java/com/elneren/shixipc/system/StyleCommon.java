/*
 * Status bar colour as an ARGB int; the FF prefix makes it opaque.
 */
package com.elneren.shixipc.system;

public class StyleCommon {
    public static int Color_All_Top_StatuBar_Bg = 0xFF1E88E5;
}
