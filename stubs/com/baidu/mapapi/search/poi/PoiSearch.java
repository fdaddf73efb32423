// Stand-in for the Baidu map SDK's PoiSearch (a map service): holds its listener; no search is asked of it.
package com.baidu.mapapi.search.poi;

/**
 * Offers no search calls, unlike the SDK's PoiSearch.
 */
public class PoiSearch {

	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	public void destroy() {
		listener = null;
	}
}
