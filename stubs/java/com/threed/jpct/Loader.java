/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

import java.io.InputStream;

public class Loader {

	/** One object for the model; the files are not read. */
	public static Object3D[] loadOBJ(InputStream obj, InputStream mtl, float scale) {
		return new Object3D[] { new Object3D(0) };
	}
}
