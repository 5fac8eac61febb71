/*
 * Parses a province/city XML stream with Android's pull parser into a list of Province objects,
 * each holding its City children. The current province and city are kept across parser events, so
 * each city is appended to the province opened most recently, and a province joins the list only
 * at its closing tag.
 */
package com.allebex.xiuren.utils;

import android.util.Xml;

import com.allebex.xiuren.models.City;
import com.allebex.xiuren.models.Province;

import java.io.InputStream;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;

public class DistrictUtil {

	public static ArrayList<Province> getProvinces(InputStream xml)
			throws Exception {
		ArrayList<Province> provinces = null;
		Province province = null;
		City city = null;

		// obtain android official xml pull parser object
		XmlPullParser xmlPullParser = Xml.newPullParser();
		// parse the xml file
		xmlPullParser.setInput(xml, "UTF-8");
		int event = xmlPullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_DOCUMENT:
				// getEventType returns START_DOCUMENT right after setInput, so the list exists
				// before any province is added.
				provinces = new ArrayList<Province>();
				break;
			case XmlPullParser.START_TAG:
				if ("province".equals(xmlPullParser.getName())) {
					province = new Province();
					// The name is read by position, as the element's second attribute (index 1),
					// not by attribute name.
					String name = xmlPullParser.getAttributeValue(1);
					province.setName(name);
				}
				if ("city".equals(xmlPullParser.getName())) {
					city = new City();
					String name = xmlPullParser.getAttributeValue(1);
					city.setName(name);
				}
				break;
			case XmlPullParser.END_TAG:
				if ("province".equals(xmlPullParser.getName())) {
					provinces.add(province);
				}
				if ("city".equals(xmlPullParser.getName())) {
					// City elements must be nested inside a province element to reach the right
					// province.
					province.getCitys().add(city);
				}
				break;
			default:
				break;
			}
			event = xmlPullParser.next();
		}
		return provinces;
	}
}
