// Stand-in for the Baidu map SDK's BaiduMap: keeps the map's centre and the device position;
// animateMapStatus moves the centre and reports the finished change to the listener.
package com.baidu.mapapi.map;

public class BaiduMap {

	private MapStatus status = new MapStatus(null);
	private boolean myLocationEnabled;
	private MyLocationData myLocationData;
	private OnMapStatusChangeListener listener;

	BaiduMap() {
	}

	public void setMapStatus(MapStatusUpdate update) {
		if (update.target != null) {
			status = new MapStatus(update.target);
		}
	}

	/**
	 * Applies the change at once and reports only the finish, synchronously. Baidu's map animates
	 * and also reports start and change.
	 */
	public void animateMapStatus(MapStatusUpdate update) {
		setMapStatus(update);
		if (listener != null) {
			listener.onMapStatusChangeFinish(status);
		}
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
		this.listener = listener;
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
