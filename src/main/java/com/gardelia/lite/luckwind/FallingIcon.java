/*
 * Holds the changing state of one falling, spinning icon: its tinted bitmap, top-left position,
 * edge length, angle, and the distance it falls and turns each frame. IconFactory sets every value
 * once, and RainingIconView reads and advances them on each draw.
 */
package com.gardelia.lite.luckwind;

import android.graphics.Bitmap;

public class FallingIcon {

	private float rotationSpeed;
	private float y;
	private float x;
	/**
	 * The factory sets width and size to the same edge length, and the view uses width for
	 * horizontal offsets and size for vertical ones.
	 */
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

	public void setBitmap(Bitmap bitmap) {
		this.bitmap=bitmap;
	}

	public void setSize(int size) {
		this.size=size;
	}

	public void setAngle(float angle) {
		this.angle=angle;
	}

	public void setRotationSpeed(float rotationSpeed) {
		this.rotationSpeed=rotationSpeed;
	}

	public void setFallSpeed(float fallSpeed) {
		this.fallSpeed=fallSpeed;
	}

	public void setWidth(int width) {
		this.width=width;
	}

	public void setX(float x) {
		this.x=x;
	}

	public void setY(float y) {
		this.y=y;
	}

}
