// Stand-in for the Baidu location SDK's LocationClient (a device): start() delivers one fixed fix
// (central Beijing, bd09ll) to the registered listeners on the main thread, unless stop() comes first.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public LocationClient(Context context) {
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	/**
	 * Ignores the option and sends one fixed fix, once. Baidu's client locates the device and
	 * repeats according to scanSpan.
	 */
	public void start() {
		handler.post(new Runnable() {
			@Override
			public void run() {
				BDLocation location = new BDLocation(39.915119, 116.403963, 30f);
				for (BDLocationListener listener : listeners) {
					listener.onReceiveLocation(location);
				}
			}
		});
	}

	public void stop() {
		handler.removeCallbacksAndMessages(null);
	}
}
