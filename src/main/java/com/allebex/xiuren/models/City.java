/*
 * Plain holder for a city's name, kept in a Province's city list.
 */
package com.allebex.xiuren.models;

/**
 * Class describe:城市
 */
public class City {
	// 名称
	private String name;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
