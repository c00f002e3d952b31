/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

public class Object3D {
	private SimpleVector center = new SimpleVector();

	public Object3D(int maxTriangles) {
	}

	public static Object3D mergeObjects(Object3D first, Object3D second) {
		return new Object3D(0);
	}

	public void rotateX(float angle) {
	}

	public void rotateY(float angle) {
	}

	public void rotateMesh() {
	}

	public void setRotationMatrix(Matrix matrix) {
	}

	public void translate(float x, float y, float z) {
	}

	public void translate(SimpleVector vector) {
	}

	public SimpleVector getCenter() {
		return center;
	}

	public void setCenter(SimpleVector center) {
		this.center = center;
	}

	public SimpleVector getTransformedCenter() {
		return center;
	}

	public void setTexture(String name) {
	}

	public void strip() {
	}

	public void build() {
	}
}
