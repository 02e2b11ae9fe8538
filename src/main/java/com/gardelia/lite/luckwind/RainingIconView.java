/*
 * Custom View that animates thirty tinted copies of one randomly chosen shape falling and
 * spinning. onMeasure fixes the view size and fills the icon list through IconFactory. onDraw then
 * draws each icon, moves it on, and invalidates so the next frame is drawn. onDraw reads thirty
 * entries, so onMeasure must run first.
 */
package com.gardelia.lite.luckwind;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.gardelia.lite.R;

import java.util.ArrayList;

public class RainingIconView extends View {

	static int[] iconResIds=new int[]{
		R.drawable.rectangle, 
		R.drawable.triangle,  
		R.drawable.star
	};
	
	ArrayList<FallingIcon> items=new ArrayList<>();
	private int width;
	private int height;
	/**
	 * One shape is chosen per view and shared by all its icons, and each icon holds its own
	 * resized, tinted copy.
	 */
	private Bitmap iconBitmap=BitmapFactory.decodeResource(getResources(), iconResIds[(int) (Math.random()*iconResIds.length)]);
	private Matrix matrix=new Matrix();
	private Paint paint;
	
	public RainingIconView(Context context) {
		this(context, null);
	}
	
	public RainingIconView(Context context, AttributeSet attributeSet){
		this(context, attributeSet,0);
	}
	
	public RainingIconView(Context context,AttributeSet attributeSet,int defStyle){
		super(context, attributeSet,defStyle);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.save();
		for(int i=0;i<30;i++){
			FallingIcon icon=items.get(i);
			// To rotate about the icon's centre, the matrix moves the centre to the origin,
			// rotates, then moves the icon to its position.
			matrix.setTranslate(-icon.getWidth()/2, -icon.getSize()/2);
			matrix.postRotate(icon.getAngle());
			matrix.postTranslate(icon.getWidth()/2+icon.getX(), icon.getSize()/2+icon.getY());
			canvas.drawBitmap(icon.getBitmap(), matrix, paint);
			
			icon.setY(icon.getY() + icon.getFallSpeed());
			// restart above the top edge once the icon has fallen out of view
			if (icon.getY() > getHeight()) {
				// The icon restarts up to one edge length above the top, so it slides back into
				// view.
				icon.setY((float) (0.0-Math.random()*icon.getSize()));
			}
			icon.setAngle(icon.getAngle() + icon.getRotationSpeed());
		}
		canvas.restore();
		invalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int widthSize=MeasureSpec.getSize(widthMeasureSpec);
		int widthMode=MeasureSpec.getMode(widthMeasureSpec);
		// UNSPECIFIED mode gives no usable size, so the view falls back to its suggested minimum.
		width=(widthMode!=MeasureSpec.UNSPECIFIED)?widthSize:getSuggestedMinimumWidth();
		int heightSize=MeasureSpec.getSize(heightMeasureSpec);
		int heightMode=MeasureSpec.getMode(heightMeasureSpec);
		height=(heightMode!=MeasureSpec.UNSPECIFIED)?heightSize:getSuggestedMinimumHeight();
		setMeasuredDimension(width, height);
		
		// Icons are created only on the first measure, so later measures keep the values sized for
		// the first dimensions.
		if(items.size()==0){
			for(int i=0;i<30;i++){//total num of icons
				items.add(IconFactory.createFallingIcon(width,height,iconBitmap));
			}
		}
	}
	
}
