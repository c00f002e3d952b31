/*
 * Stand-in for the jPCT 3D engine (a renderer: not rebuilt here), with only what ThreeDWorld
 * calls, so that its code runs; it draws nothing. See README.
 */
package com.threed.jpct;

public class Matrix {
}
