// Stand-in for the Baidu map SDK's MapView: a plain view (no map is drawn) that holds its BaiduMap.
package com.baidu.mapapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MapView extends View {

	private final BaiduMap map = new BaiduMap();

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public BaiduMap getMap() {
		return map;
	}

	/** Releases the map: it reports no more status changes. */
	public void onDestroy() {
		map.setOnMapStatusChangeListener(null);
	}
}
