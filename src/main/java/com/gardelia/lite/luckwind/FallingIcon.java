package com.gardelia.lite.luckwind;

import android.graphics.Bitmap;

/**
 * One falling icon. x and y are its top-left corner in pixels and angle is in degrees. fallSpeed
 * and rotationSpeed are added each frame. IconFactory sets width and size to the same value.
 */
public class FallingIcon {

	private float rotationSpeed;
	private float y;
	private float x;
	private int width;
	private float angle;
	private float fallSpeed;
	private int size;
	private Bitmap bitmap;

	public Bitmap getBitmap() {
		return bitmap;
	}

	public int getSize() {
		return size;
	}

	public float getAngle() {
		return angle;
	}

	public float getRotationSpeed() {
		return rotationSpeed;
	}

	public float getFallSpeed() {
		return fallSpeed;
	}

	public int getWidth() {
		return width;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setBitmap(Bitmap bitmap2) {
		bitmap=bitmap2;
	}

	public void setSize(int i) {
		size=i;
	}

	public void setAngle(float random) {
		angle=random;
	}

	public void setRotationSpeed(float f) {
		rotationSpeed=f;
	}

	public void setFallSpeed(float f) {
		fallSpeed=f;
	}

	public void setWidth(int i) {
		width=i;
	}

	public void setX(float f) {
		x=f;
	}

	public void setY(float f) {
		y=f;
	}

}
