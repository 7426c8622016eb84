/*
 * Plain data holder for one region, with the coordinates kept as strings.
 */
package com.bratelor.common;

/**
 * 行政区域的一项：代码、名称、经度、纬度
 */
public class AddressItemBean {
	public int nAdmincode = 0;
	public String strName = "";
	public String strLon = "";
	public String strLat = "";
}
