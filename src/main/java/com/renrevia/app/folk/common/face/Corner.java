/*
 * Builds the two short strokes that frame one corner of a rectangle. getCorners places four points
 * around the chosen corner, and getPoints flattens them into the x,y float array that
 * Canvas.drawLines reads as two segments, point 0 to 1 and point 2 to 3. FaceService calls both
 * once for each of the four corner types.
 */
package com.renrevia.app.folk.common.face;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

public class Corner {
	/**
	 * Point coordinates, the only fields getPoints reads; sideLength and strokeWith copy the
	 * getCorners arguments.
	 */
	float x;
	float y;

	float sideLength;
	float strokeWith;
	
	
	/**
	 * Returns [x0, y0, x1, y1, ...] in list order, or null when the list is null or empty.
	 */
	public static float [] getPoints(List<Corner> cornerList){
		float[] cornerPoints = null;
		if (null != cornerList && cornerList.size() > 0){
			cornerPoints = new float[cornerList.size() * 2];
			for (int i = 0; i < cornerList.size(); i++) {
				Corner corner = cornerList.get(i);
				cornerPoints[i * 2] = corner.x;
				cornerPoints[(i * 2) + 1] = corner.y;
			}
		}
		return cornerPoints;
	}
	
	/**
	 * Takes the rect's coordinates for the chosen corner as the anchor and delegates; LEFT_TOP on
	 * a rect with left 100 and top 50 anchors at (100, 50).
	 */
	public static List<Corner> getCorners(Rect rect, float strokeWith, float sideLength, CornerType type) {
		List<Corner> corners = null;
		switch (type) {
		case LEFT_TOP:
			corners = getCorners(rect.left, rect.top, strokeWith, sideLength, type);
			break;
		case LEFT_BOTTOM:
			corners = getCorners(rect.left, rect.bottom, strokeWith, sideLength, type);
			break;
		case RIGHT_TOP:
			corners = getCorners(rect.right, rect.top, strokeWith, sideLength, type);
			break;
		case RIGHT_BOTTOM:
			corners = getCorners(rect.right, rect.bottom, strokeWith, sideLength, type);
			break;
		}
		return corners;
	}
	
	public static List<Corner> getCorners(float x, float y, float strokeWith, float sideLength, CornerType type) {
		List<Corner> corners = new ArrayList<Corner>();
		for (int i = 0; i < 4; i++) {
			Corner corner = new Corner();
			corner.x = x;
			corner.y = y;
			corner.sideLength = sideLength;
			corner.strokeWith = strokeWith;
			corners.add(corner);
		}
		
		// All four points start at the anchor and each moves along one axis: one end of an arm
		// goes sideLength inward and the other half a stroke outward, so both butt-ended strokes
		// also cover the outer corner square. With anchor (100, 50), stroke 4 and side 14,
		// LEFT_TOP gives (114,50)-(98,50) and (100,48)-(100,64).
		switch (type) {
		case LEFT_TOP:
			corners.get(0).x += sideLength;
			corners.get(1).x -= strokeWith / 2;
			corners.get(2).y -= strokeWith / 2;
			corners.get(3).y += sideLength;
			break;
		case LEFT_BOTTOM:
			corners.get(0).y -= sideLength;
			corners.get(1).y += strokeWith / 2;
			corners.get(2).x -= strokeWith / 2;
			corners.get(3).x += sideLength;
			break;
		case RIGHT_TOP:
			corners.get(0).x -= sideLength;
			corners.get(1).x += strokeWith / 2;
			corners.get(2).y -= strokeWith / 2;
			corners.get(3).y += sideLength;
			break;
		case RIGHT_BOTTOM:
			corners.get(0).y -= sideLength;
			corners.get(1).y += strokeWith / 2;
			corners.get(2).x += strokeWith / 2;
			corners.get(3).x -= sideLength;
			break;
		}
		
		return corners;
	}
	
	/**
	 * Which corner of a rectangle the anchor is; package-private, so only classes in this package
	 * can name it.
	 */
	enum CornerType {
		LEFT_TOP,
		LEFT_BOTTOM,
		RIGHT_TOP,
		RIGHT_BOTTOM;
	}
}
