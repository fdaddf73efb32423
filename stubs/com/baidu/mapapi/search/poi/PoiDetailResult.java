// Stand-in for the Baidu map SDK's PoiDetailResult: a place detail answer (never produced here).
package com.baidu.mapapi.search.poi;

/**
 * Empty here, while the SDK's PoiDetailResult carries a place's details.
 */
public class PoiDetailResult {
}
