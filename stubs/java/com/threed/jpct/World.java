/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

import java.util.ArrayList;
import java.util.List;

public class World {
	private final Camera camera = new Camera();
	private final List<Object3D> objects = new ArrayList<Object3D>();

	public void addObject(Object3D object) {
		objects.add(object);
	}

	public Camera getCamera() {
		return camera;
	}

	public void renderScene(FrameBuffer buffer) {
	}

	public void draw(FrameBuffer buffer) {
	}

	public void dispose() {
		objects.clear();
	}
}
