/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

public class FrameBuffer {

	public FrameBuffer(int width, int height) {
	}

	public void clear() {
	}

	public void clear(RGBColor color) {
	}

	public void blit(Texture source, int srcX, int srcY, int destX, int destY, int width,
			int height, boolean transparent) {
	}

	public void display() {
	}

	public void flush() {
	}

	public void dispose() {
	}
}
