/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

import android.graphics.Bitmap;

import java.io.InputStream;

public class Texture {

	public Texture(Bitmap image) {
	}

	public Texture(InputStream image, boolean useAlpha) {
	}

	public static void defaultToKeepPixels(boolean keepPixels) {
	}

	public static void defaultTo4bpp(boolean use4bpp) {
	}

	public static void defaultToMipmapping(boolean mipmapping) {
	}
}
