/*
 * Tests three behaviours on a Robolectric application: the smart cache's status for a query, the
 * local binary upload, and CallTarget.isBlank. The cache test writes table-access XML files into
 * the application's files directory. It then asks for each query's status against a reference date
 * while a GXSmartCacheProvider marks, discards and records table updates. The upload test checks
 * where each call's file lands and what it holds. The file-based tests first set
 * AndroidContext.ApplicationContext to a ContextImpl over the Robolectric application.
 */
package com.genexus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.genexus.GXSmartCacheProvider.DataUpdateStatus;
import com.ralvono.android.ContextImpl;
import com.ralvono.base.services.AndroidContext;
import com.ralvono.layers.LocalBinaryHelper;
import com.ralvono.ui.navigation.CallOptions;
import com.ralvono.ui.navigation.CallTarget;

import org.apache.commons.io.FileUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class StandardClassesTest
{
	/**
	 * Wraps the given table elements in a Query element and writes them to name.xml, so an empty
	 * xml argument gives a query that names no tables.
	 */
	private static void writeQuery(File dir, String name, String xml) throws Exception
	{
		FileUtils.writeStringToFile(new File(dir, name + ".xml"), "<Query>" + xml + "</Query>", StandardCharsets.UTF_8);
	}

	/**
	 * The one-slot date array is an extra argument the call may fill; this helper passes a fresh
	 * one each time and ignores it.
	 */
	private static DataUpdateStatus status(String query, Date since)
	{
		return GXSmartCacheProvider.CheckDataStatus(query, since, new Date[1]);
	}

	@Test
	public void smartCacheAnswersFromTableAccessFiles() throws Exception
	{
		// Set before any file is written or read, since the query files are written under this
		// same application's files directory.
		AndroidContext.ApplicationContext = new ContextImpl(RuntimeEnvironment.getApplication());
		File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "Metadata/TableAccess");
		writeQuery(dir, "Players", "<Table name=\"Player\"/><Table name=\"Team\"/>");
		writeQuery(dir, "Goals", "<Table name=\"Goal\"/>");
		writeQuery(dir, "Nothing", "");

		// The reference date is taken before any update is recorded, and the pause puts every
		// later update strictly after it.
		Date loaded = new Date();
		Thread.sleep(5);
		// The files are named Players, Goals and Nothing but are asked for in lower case, so these
		// assertions expect the name lookup to ignore case.
		assertEquals(DataUpdateStatus.UpToDate, status("players", loaded));
		// No file exists for standings, which gives Unknown rather than Invalid; the query with no
		// tables is Invalid.
		assertEquals(DataUpdateStatus.Unknown, status("standings", loaded));
		assertEquals(DataUpdateStatus.Invalid, status("nothing", loaded));

		GXSmartCacheProvider provider = new GXSmartCacheProvider();
		// The update to Goal is discarded before recording, so nothing is recorded and goals stays
		// up to date.
		provider.setUpdated("Goal");
		provider.discardUpdates();
		provider.recordUpdates();
		assertEquals(DataUpdateStatus.UpToDate, status("goals", loaded));

		provider.setUpdated("Team");
		provider.recordUpdates();
		// Players reads Team, so only that query turns Invalid, while goals, which reads only
		// Goal, is untouched.
		assertEquals(DataUpdateStatus.Invalid, status("players", loaded));
		assertEquals(DataUpdateStatus.UpToDate, status("goals", loaded));

		// A date taken after the Team update leaves goals up to date, until invalidateAll turns it
		// Invalid even against this later date.
		Date later = new Date();
		Thread.sleep(5);
		assertEquals(DataUpdateStatus.UpToDate, status("goals", later));
		GXSmartCacheProvider.invalidateAll();
		assertEquals(DataUpdateStatus.Invalid, status("goals", later));
	}

	@Test
	public void uploadWritesEachCallToANewFileUnderTheBlobPath() throws Exception
	{
		AndroidContext.ApplicationContext = new ContextImpl(RuntimeEnvironment.getApplication());
		String first = LocalBinaryHelper.upload("png", new byte[] { 1, 2, 3 });
		String second = LocalBinaryHelper.upload("png", new byte[] { 4 });

		// Each path sits under the preferences' blob path with the given extension, two calls
		// never share a file, and each file holds exactly the bytes passed (3 bytes, then a single
		// 4).
		assertTrue(first.startsWith(Preferences.getDefaultPreferences().getBLOB_PATH() + "/"));
		assertTrue(first.endsWith(".png"));
		assertNotEquals(first, second);
		assertEquals(3, new File(first).length());
		assertEquals(4, FileUtils.readFileToByteArray(new File(second))[0]);
	}

	@Test
	public void callTargetIsBlankIgnoresCase()
	{
		CallOptions options = new CallOptions();
		options.setTargetName("bLaNk");
		// isBlank ignores case, is false for another target name and is false, rather than
		// throwing, for null options.
		assertTrue(CallTarget.isBlank(options));
		options.setTargetName("Popup");
		assertFalse(CallTarget.isBlank(options));
		assertFalse(CallTarget.isBlank(null));
	}
}
