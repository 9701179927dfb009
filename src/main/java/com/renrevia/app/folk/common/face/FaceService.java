/*
 * Draws a corner-bracket frame and a face icon over each given rectangle on a mutable ARGB_8888
 * copy of a bitmap, then shows the copy in an ImageView, leaving the passed bitmap unchanged. Each
 * bracket comes from Corner.getCorners followed by Corner.getPoints, one pair of calls per corner,
 * drawn with drawLines. The icon resource is decoded once per call and stretched over the whole
 * rectangle after the lines, so it sits on top of them. The list overloads size the brackets from
 * each rectangle, one of them highlighting a selected index in red, while the single-rect overload
 * uses fixed sizes.
 */
package com.renrevia.app.folk.common.face;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.widget.ImageView;

import com.renrevia.app.folk.common.R;

import java.util.List;

public class FaceService {
	private Corner mCorner;
	float mStrokeWidth = 8;
	float mSideLength = 50;
	
	public void setCorner(Corner corner){
		this.mCorner = corner;
	}

	public void setStrokeWidth(float strokeWidth){
		this.mStrokeWidth = strokeWidth;
	}

	public void setSideLength(float sideLength){
		this.mSideLength = sideLength;
	}

	/**
	 * Rects are in the bitmap's pixel coordinates, since the canvas draws straight into the copy;
	 * selected is the index drawn red, and a value outside 0..size-1 leaves every frame white.
	 */
	public void drawInBitmap(Context ctx, Bitmap bitmap, ImageView imageView, List<Rect> rects, int selected) {
		// copy returns a new mutable bitmap, which Canvas needs; the caller's bitmap is never
		// drawn on.
		Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(tempBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

		Paint bmpPaint = new Paint();
        bmpPaint.setDither(true);
        bmpPaint.setFilterBitmap(true);

		// Lower bounds for the sizes derived from each rect.
		float defaultStrokeWidth = 4;
		float defaultSideLength = 10;

		Bitmap faceRes = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_face_recognition);
		for (int i = 0; i < rects.size(); i++) {
			Rect rect = rects.get(i);
			int length = Math.min(rect.width(), rect.height());
			// length is an int, so the division truncates before widening: a 100 by 80 rect gives
			// length 80 and sideLength 11.0, while any length under 70 is raised to 10.
			float sideLength = length / 7;
			if (sideLength < defaultSideLength) {
				sideLength = defaultSideLength;
			}

			// Both branches set defaultStrokeWidth, so every bracket here is 4 px wide whatever
			// length / 16 comes to.
			float strokeWidth = length / 16;
			if (strokeWidth < defaultStrokeWidth) {
				strokeWidth = defaultStrokeWidth;
			} else {
				strokeWidth = defaultStrokeWidth;
			}

			// Each rect gets a fresh Paint copied from the last one, which carries the STROKE
			// style forward; colour and width are then set explicitly.
			paint = new Paint(paint);
			if (i == selected) {
				paint.setColor(Color.RED);
			} else {
				paint.setColor(Color.WHITE);
			}
			paint.setStrokeWidth(strokeWidth);
			float[] pointsLeftTop = Corner.getPoints(Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.LEFT_TOP));
			float[] pointsLeftBottom = Corner.getPoints(Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.LEFT_BOTTOM));
			float[] pointsRightTop = Corner.getPoints(Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.RIGHT_TOP));
			float[] pointsRightBottom = Corner.getPoints(Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.RIGHT_BOTTOM));

			canvas.drawLines(pointsLeftTop, paint);
			canvas.drawLines(pointsLeftBottom, paint);
			canvas.drawLines(pointsRightTop, paint);
			canvas.drawLines(pointsRightBottom, paint);

			// The whole icon is the source and the rect the destination, so the icon is scaled to
			// the rect's size, with filtering for smoother resampling.
			Rect source = new Rect(0, 0, faceRes.getWidth(), faceRes.getHeight());
			Rect target = new Rect(rect);
			canvas.drawBitmap(faceRes, source, target, bmpPaint);
		}

		// The view gets the copy only after every rect is drawn; an empty list shows an unframed
		// copy.
		imageView.setImageBitmap(tempBitmap);
	}

	/**
	 * Same drawing as the selected overload but with no highlight and no lower bounds, so brackets
	 * scale freely: a 150 px short side gives side 21 and stroke 10, and under 15 px the stroke
	 * truncates to 0, which Android draws as a one-pixel hairline.
	 */
	public void drawInBitmap(Context ctx, Bitmap bitmap, ImageView imageView, List<Rect> rects) {
		Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(tempBitmap);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);

		Paint bmpPaint = new Paint();
        bmpPaint.setDither(true);
        bmpPaint.setFilterBitmap(true);

		float strokeWidth;
		float sideLength;

		Bitmap faceRes = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_face_recognition);
		for (int i = 0; i < rects.size(); i++) {
			Rect rect = rects.get(i);
			int length = Math.min(rect.width(), rect.height());
			sideLength = length / 7;
			strokeWidth = length / 15;

			paint = new Paint(paint);
			paint.setStrokeWidth(strokeWidth);
			List<Corner> corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.LEFT_TOP);
			float[] pointsLeftTop = Corner.getPoints(corners);
			corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.LEFT_BOTTOM);
			float[] pointsLeftBottom = Corner.getPoints(corners);
			corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.RIGHT_TOP);
			float[] pointsRightTop = Corner.getPoints(corners);
			corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.RIGHT_BOTTOM);
			float[] pointsRightBottom = Corner.getPoints(corners);

			canvas.drawLines(pointsLeftTop, paint);
			canvas.drawLines(pointsLeftBottom, paint);
			canvas.drawLines(pointsRightTop, paint);
			canvas.drawLines(pointsRightBottom, paint);

			Rect source = new Rect(0, 0, faceRes.getWidth(), faceRes.getHeight());
			Rect target = new Rect(rect);
			canvas.drawBitmap(faceRes, source, target, bmpPaint);
		}

		imageView.setImageBitmap(tempBitmap);
	}

	/**
	 * Frames one rect with fixed 8 px strokes and 50 px arms regardless of its size, so on a rect
	 * narrower than 100 px the left and right arms overlap.
	 */
	public void drawInBitmap(Context ctx, Bitmap bitmap, ImageView imageView, Rect rect) {
		Bitmap tempBitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
		Canvas canvas = new Canvas(tempBitmap);

		float strokeWidth = 8;
		float sideLength = 50;

		List<Corner> corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.LEFT_TOP);
		float[] pointsLeftTop = Corner.getPoints(corners);
		corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.LEFT_BOTTOM);
		float[] pointsLeftBottom = Corner.getPoints(corners);
		corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.RIGHT_TOP);
		float[] pointsRightTop = Corner.getPoints(corners);
		corners = Corner.getCorners(rect, strokeWidth, sideLength, Corner.CornerType.RIGHT_BOTTOM);
		float[] pointsRightBottom = Corner.getPoints(corners);

        Paint paint = new Paint();
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);

		canvas.drawLines(pointsLeftTop, paint);
		canvas.drawLines(pointsLeftBottom, paint);
		canvas.drawLines(pointsRightTop, paint);
		canvas.drawLines(pointsRightBottom, paint);
		imageView.setImageBitmap(tempBitmap);

        Paint bmpPaint = new Paint();
        bmpPaint.setDither(true);
        bmpPaint.setFilterBitmap(true);

		Bitmap faceRes = BitmapFactory.decodeResource(ctx.getResources(), R.drawable.ic_face_recognition);
		Rect source = new Rect(0, 0, faceRes.getWidth(), faceRes.getHeight());

		Rect target = new Rect(rect);

		canvas.drawBitmap(faceRes, source, target, bmpPaint);

        	imageView.setImageBitmap(tempBitmap);
	}

}
