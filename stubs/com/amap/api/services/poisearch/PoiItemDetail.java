/* Stand-in for the AMap PoiItemDetail (not served by any registry): detail searches are never made. */
package com.amap.api.services.poisearch;

public class PoiItemDetail {
}
