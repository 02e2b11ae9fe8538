/*
 * Builds FallingIcon instances with a random size, position, speed, angle and tint, scaled to the
 * view dimensions passed in. createFallingIcon picks each random value, then hands the image to
 * createTintedBitmap, which redraws the source shape in one colour.
 */
package com.gardelia.lite.luckwind;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;

public class IconFactory {

	static int[] colors=new int[]{
		Color.parseColor("#9E0142"), 
		Color.parseColor("#D53E4F"),  
		Color.parseColor("#F46D43"),
		Color.parseColor("#FDAE61"), 
		Color.parseColor("#FEE08B"), 
		Color.parseColor("#FFFFBF"), 
		Color.parseColor("#E6F598"), 
		Color.parseColor("#ABDDA4"), 
		Color.parseColor("#66C2A5"), 
		Color.parseColor("#3288BD"), 
		Color.parseColor("#5E4FA2")
	};
	
	public static FallingIcon createFallingIcon(int width, int height,
			Bitmap originalBitmap) {
		FallingIcon fallingIcon = new FallingIcon();
		if (originalBitmap == null) {
			throw new NullPointerException("originalBitmap cannot be null");
		}
		// The edge is 3% to 13% of the view width, and at least 1 px. A width of 1000 gives 30 to 130 px.
		int iconSize=Math.max(1, (int) ((Math.random() * 0.1 + 0.03) * width));
		fallingIcon.setWidth(iconSize);
		fallingIcon.setSize(iconSize);
		// x falls in [0, width - edge) and y in [0, height - edge), so every icon starts fully
		// inside the view.
		fallingIcon.setX((float) Math.random() * (width - fallingIcon.getWidth()));
		fallingIcon.setY((float) Math.random() * (height - fallingIcon.getSize()));
		// The fall step is 0.2% to 1.2% of the height per frame, so a height of 1000 gives 2 to 12
		// px.
		fallingIcon.setFallSpeed((float) ((Math.random() * 0.01 + 0.002) * height));
		fallingIcon.setAngle((float) Math.random() * 180.0F - 90.0F);
		// The icon starts tilted between -90 and 90 degrees and turns up to 2 degrees per frame in
		// either direction.
		fallingIcon.setRotationSpeed((float) Math.random() * 4.0F - 2.0F);
		fallingIcon.setBitmap(createTintedBitmap(originalBitmap, iconSize, colors[(int) (Math.random()*colors.length)]));
		return fallingIcon;
	}

	public static Bitmap createTintedBitmap(Bitmap bitmap, int size, int color) {
		Bitmap resultBitmap = null;
		// A null source yields null instead of a bitmap.
		if (bitmap != null) {
			resultBitmap = Bitmap.createBitmap(size, size,
					bitmap.getConfig());
			Canvas canvas = new Canvas(resultBitmap);
			// SRC_IN keeps each source pixel's alpha but replaces its colour with the tint, giving
			// a one-colour silhouette stretched to fill the size-by-size square.
			Paint paint = new Paint();
			paint.setColorFilter(new PorterDuffColorFilter(color,
					PorterDuff.Mode.SRC_IN));
			canvas.drawBitmap(bitmap, null, new Rect(0, 0, size, size), paint);
		}
		return resultBitmap;
	}

}
