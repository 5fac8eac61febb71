/*
 * Holds a province name and its list of cities.
 */
package com.allebex.xiuren.models;

import java.util.ArrayList;

/**
 * Class describe:省份
 */
public class Province {
	// 名称
	private String name;
	// 城市
	private ArrayList<City> citys = new ArrayList<City>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list created with the object, never null; with no setter, cities are added
	 * to it directly.
	 */
	public ArrayList<City> getCitys() {
		return citys;
	}
}
