package com.selvetor.myinterface;

/**
 * Receives the city name of the located position.
 */
public interface GetLocationCityNameListener {
	void getCityName(String cityName);
}
