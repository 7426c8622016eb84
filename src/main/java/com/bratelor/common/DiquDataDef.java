/*
 * Builds region lists by scanning static tables. loadChildren turns a parent code into the child
 * range parent*100 to parent*100+99 and asks each of the four tables for it. addChildren skips any
 * table whose CODE_MIN..CODE_MAX cannot overlap that range, then keeps the rows whose code divided
 * by 100 equals the parent. Results follow table order, then row order.
 */
package com.bratelor.common;

import java.util.Vector;

/**
 * 省、地、县三级的查找。一个代码的下级是代码除以100等于它的各行：省为两位，地为四位，县为六位。
 * 县的代码范围决定查哪张表。
 */
public class DiquDataDef {

	public static Vector<AddressItemBean> loadSheng() {
		// Parent 0 selects codes 0 to 99, which are the two-digit province codes.
		return loadChildren(0);
	}

	public static Vector<AddressItemBean> loadDi(int nShengCode) {
		return loadChildren(nShengCode);
	}

	public static Vector<AddressItemBean> loadXian(int nDiCode) {
		return loadChildren(nDiCode);
	}

	/**
	 * Names stay in the list's order, so an index chosen from the array maps back to the same
	 * item.
	 */
	public static String[] getNameArray(Vector<AddressItemBean> list) {
		String[] names = new String[list.size()];
		for (int i = 0; i < names.length; i++)
			names[i] = list.get(i).strName;
		return names;
	}

	private static Vector<AddressItemBean> loadChildren(int nParentCode) {
		Vector<AddressItemBean> list = new Vector<AddressItemBean>();
		int nFirst = nParentCode * 100;
		int nLast = nFirst + 99;
		addChildren(list, nParentCode, nFirst, nLast, DiquDataDef1.CODE_MIN, DiquDataDef1.CODE_MAX, DiquDataDef1.DIQU_DISTRICT_LIST_SHENG);
		addChildren(list, nParentCode, nFirst, nLast, DiquDataDef2.CODE_MIN, DiquDataDef2.CODE_MAX, DiquDataDef2.DIQU_DISTRICT_LIST_SHENG);
		addChildren(list, nParentCode, nFirst, nLast, DiquDataDef3.CODE_MIN, DiquDataDef3.CODE_MAX, DiquDataDef3.DIQU_DISTRICT_LIST_SHENG);
		addChildren(list, nParentCode, nFirst, nLast, DiquDataDef4.CODE_MIN, DiquDataDef4.CODE_MAX, DiquDataDef4.DIQU_DISTRICT_LIST_SHENG);
		return list;
	}

	private static void addChildren(Vector<AddressItemBean> list, int nParentCode, int nFirst, int nLast,
			int nCodeMin, int nCodeMax, String[][] table) {
		// Example: for parent 11 the range is 1100 to 1199, so a table whose codes all lie above
		// 1199 is never read.
		if (nLast < nCodeMin || nFirst > nCodeMax)
			return;
		for (String[] row : table) {
			// A row whose first column is not an integer throws NumberFormatException out of the
			// lookup.
			int nCode = Integer.parseInt(row[0]);
			if (nCode / 100 == nParentCode) {
				AddressItemBean item = new AddressItemBean();
				item.nAdmincode = nCode;
				item.strName = row[1];
				item.strLon = row[2];
				item.strLat = row[3];
				list.add(item);
			}
		}
	}
}
