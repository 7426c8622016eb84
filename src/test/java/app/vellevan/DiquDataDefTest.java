/*
 * Checks DiquDataDef's region tables with no app running. loadSheng, loadDi and loadXian chain by
 * admin code, each child list being loaded with its parent's code, and getNameArray lists the
 * names. The expected names and codes are fixed values from those tables.
 */
package app.vellevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.bratelor.common.AddressItemBean;
import com.bratelor.common.DiquDataDef;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.Vector;

public class DiquDataDefTest {
	private static List<String> names(Vector<AddressItemBean> list) {
		// getNameArray returns an array, which is wrapped as a List for contains checks.
		return Arrays.asList(DiquDataDef.getNameArray(list));
	}

	@Test
	public void provincesCitiesAndCountiesCascade() {
		Vector<AddressItemBean> provinces = DiquDataDef.loadSheng();
		assertEquals(31, provinces.size());
		// The sixth province is expected to have code 21. loadDi(21) must then start with 沈阳市, and
		// the city code 2101 selects a county list that includes 和平区.
		assertEquals(21, provinces.get(5).nAdmincode);
		Vector<AddressItemBean> cities = DiquDataDef.loadDi(21);
		assertEquals("沈阳市", cities.get(0).strName);
		assertTrue(names(DiquDataDef.loadXian(2101)).contains("和平区"));
		// rows with "0" coordinates are kept as they are
		assertEquals("0", DiquDataDef.loadDi(11).get(0).strLon);
	}

	@Test
	public void countiesComeFromTheTableOfTheirCodeRange() {
		// Codes from far-apart ranges are picked so that more than one county table is read.
		Vector<AddressItemBean> changchun = DiquDataDef.loadXian(2201);
		assertEquals(220101, changchun.get(0).nAdmincode);
		assertTrue(names(DiquDataDef.loadXian(6590)).contains("五家渠市"));
		assertTrue(names(DiquDataDef.loadXian(5134)).contains("雷波县"));
	}

	private static List<String> namesOf(int code) {
		// A county code divided by 100 gives its city code, e.g. 120111 / 100 = 1201, and that
		// city's list is filtered to the rows carrying exactly the county code.
		return DiquDataDef.loadXian(code / 100).stream().filter(item -> item.nAdmincode == code).map(item -> item.strName).toList();
	}

	@Test
	public void eachCodeNamesItsOwnDistrict() {
		// Each code must map to exactly one name, so a repeated or misplaced row changes the list
		// and fails.
		assertEquals(List.of("西青区"), namesOf(120111));
		assertEquals(List.of("宝坻区"), namesOf(120115));
		assertEquals(List.of("呼兰区"), namesOf(230111));
		assertEquals(List.of("乌马河区"), namesOf(230711));
		assertEquals(List.of("金山区"), namesOf(310116));
		assertEquals(List.of("双桥区"), namesOf(500111));
	}
}
