package com.selvetor.myinterface;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/**
 * Receives the places a POI search found.
 */
public interface SearchAddressResultListener {
	void searchResult(List<PoiItem> poiItems);
}
