/*
 * Checks that download thread ranges are stored per URL: rows for one URL can be added, updated,
 * listed and deleted without touching another URL's rows.
 */
package com.mj.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mj.obj.DownloadInfo;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadDaoTest {

	/**
	 * One shared DAO instance, closed after each test.
	 */
	private final DownloadDao dao = DownloadDao.getInstance();

	@After
	public void close() {
		dao.close();
	}

	@Test
	public void keepsDownloadRangesPerUrlInTheTableOfTheShippedScript() {
		String url = "http://127.0.0.1/files/a.apk";
		String other = "http://127.0.0.1/files/b.apk";
		dao.init(RuntimeEnvironment.getApplication());
		assertTrue(dao.isNewUrl(url));

		// Two thread ranges for url and one for other, each starting with zero bytes done.
		dao.insertThreads(Arrays.asList(new DownloadInfo(0, 0, 99, 0, url),
				new DownloadInfo(1, 100, 199, 0, url), new DownloadInfo(0, 0, 49, 0, other)));
		// Sets thread 1 of url to 40 bytes done; thread 0 stays at 0.
		dao.updateProgress(1, 40, url);
		assertFalse(dao.isNewUrl(url));

		List<DownloadInfo> threads = dao.getThreads(url);
		assertEquals(2, threads.size());
		// Rows come back ordered by thread id, so index 1 is thread 1.
		DownloadInfo second = threads.get(1);
		assertEquals(1, second.getThreadId());
		assertEquals(100, second.getStartPos());
		assertEquals(199, second.getEndPos());
		assertEquals(40, second.getCompleteSize());
		assertEquals(url, second.getUrl());
		assertEquals(0, threads.get(0).getCompleteSize());

		dao.deleteByUrl(url);
		assertTrue(dao.isNewUrl(url));
		assertTrue(dao.getThreads(url).isEmpty());
		// Deleting url's rows leaves other's one row.
		assertEquals(1, dao.getThreads(other).size());
		// Clears the remaining rows so the table ends empty.
		dao.deleteByUrl(other);
	}
}
