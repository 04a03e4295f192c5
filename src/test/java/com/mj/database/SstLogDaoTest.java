package com.mj.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mj.constants.Constants;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SstLogDaoTest {

	private final SstLogDao dao = SstLogDao.getInstance();

	@After
	public void close() {
		dao.close();
	}

	/** A record with every key insertLog reads. */
	private static JSONObject record(String isActionFail, String failMsg) throws Exception {
		JSONObject obj = new JSONObject();
		String[] keys = { Constants.keyDevice, Constants.keyType, Constants.keyNetwork,
				Constants.keyDeviceVersion, Constants.keyPhone, Constants.keyOs, Constants.keyResolution,
				Constants.keySimInfo, Constants.keyCountry, Constants.keyHtc, Constants.keyMja,
				Constants.keyDisplay, Constants.keyLanguage, Constants.keySession, Constants.keyAppId,
				Constants.keyAdId, Constants.keyAttribute, Constants.keyTest, Constants.keyMj,
				Constants.keyPosition, Constants.keyChannel, Constants.keyVersion, Constants.keySystem,
				Constants.keyPackage, Constants.keyBsd, Constants.keyCid, Constants.keyLac,
				Constants.keyManufacturer, Constants.keyCs, Constants.keyCu, Constants.keyRrid,
				Constants.keyCorid };
		for (String key : keys) {
			obj.put(key, "v-" + key);
		}
		obj.put(Constants.keyAffiliate, "aff-1");
		obj.put(Constants.keyAccount, "1");
		obj.put(Constants.keyIs, isActionFail);
		obj.put(Constants.keyFa, failMsg);
		return obj;
	}

	@Test
	public void storesLogsMergesRepeatedFailuresAndDeletesWhatWasLoaded() throws Exception {
		dao.open(RuntimeEnvironment.getApplication());
		dao.deleteLogs(Integer.MAX_VALUE);

		assertTrue(dao.insertLog(record("1", "unused")) > 0);
		assertTrue(dao.insertLog(record("0", "no fill")) > 0);
		assertEquals(1, dao.insertLog(record("0", "timeout")));

		JSONArray logs = dao.loadLogs(10);
		assertEquals(2, logs.length());
		JSONObject ok = logs.getJSONObject(0);
		assertEquals("v-" + Constants.keyDevice, ok.getString(Constants.keyDevice));
		assertEquals("v-" + Constants.keyCu, ok.getString(Constants.keyCu));
		assertEquals("aff-1", ok.getString(Constants.keyAffiliate));
		assertEquals("", ok.getString(Constants.keyFa));
		assertEquals("0", ok.getString(Constants.keyFc));
		JSONObject failed = logs.getJSONObject(1);
		assertEquals("0", failed.getString(Constants.keyIs));
		assertEquals("no fill", failed.getString(Constants.keyFa));
		assertEquals("2", failed.getString(Constants.keyFc));

		assertTrue(dao.deleteLogs(SstLogDao.lastId));
		assertEquals(0, dao.loadLogs(10).length());
	}
}
