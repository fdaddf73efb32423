// Stand-in for the Baidu map SDK's PoiResult: a place search's answer (never produced here).
package com.baidu.mapapi.search.poi;

/**
 * Empty here, while the SDK's PoiResult carries the places that were found.
 */
public class PoiResult {
}
