/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

public class Config {
	public static float glTransparencyMul = 1f / 255f;
	public static int glTransparencyOffset = 2;
	public static float farPlane = 1000;
	public static boolean unloadImmediately = false;
	public static boolean glUseIgnorantBlits = false;
}
