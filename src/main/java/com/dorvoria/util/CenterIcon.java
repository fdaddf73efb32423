/*
 * A view that draws the current_position image centred over a given map view each time the view is
 * drawn.
 */
package com.dorvoria.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.View;

import com.baidu.mapapi.map.MapView;
import com.dorvoria.seller.R;

public class CenterIcon extends View {

	/**
	 * These fields are static, so every CenterIcon shares one bitmap and one map, and each new
	 * instance replaces both.
	 */
	public static Bitmap mBitmap;
	public static MapView mMapView;
	public static int w;
	public static int h;

	public CenterIcon(Context context, MapView mapView) {
		super(context);

		// 得到BMP图片
		mBitmap = BitmapFactory.decodeResource(
				this.getResources(), R.drawable.current_position);
		mMapView = mapView;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Example: a map 1080 wide and a bitmap 60 wide give w = 540 - 30 = 510, the bitmap's left
		// edge.
		w=mMapView.getWidth()/2-mBitmap.getWidth()/2;
		// Centred over the map, which starts mMapView.getTop() below the top of the content.
		h=mMapView.getTop()+mMapView.getHeight()/2-mBitmap.getHeight()/2;
		canvas.drawBitmap(mBitmap, w, h,
					null);
	}

}
