/*
 * Drives HttpApplicationServer over HTTP against an AppServerStub, whose records and binaries maps
 * show what each request changed. setUp loads the application metadata first, because Entity and
 * getDataSource read the Player structure from it. It then points the server at the stub's port;
 * tearDown stops the stub so each test gets a server of its own. A business component is used
 * either as initialize then save (an insert), or as load then save or delete (an existing record).
 */
package com.ralvono.base.providers;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvono.base.application.IBusinessComponent;
import com.ralvono.base.application.OutputResult;
import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;
import com.ralvono.common.ServiceHelper;

import org.apache.commons.io.IOUtils;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;
import java.util.Arrays;
import java.util.Collections;

import stubs.AppServerStub;

@RunWith(RobolectricTestRunner.class)
public class ApplicationServerTest
{
	private AppServerStub mStub;
	private IApplicationServer mServer;

	@Before
	public void setUp() throws Exception
	{
		Services.Application.load(RuntimeEnvironment.getApplication());
		mStub = new AppServerStub(0);
		mServer = new HttpApplicationServer("http://127.0.0.1:" + mStub.port() + "/sportV20/");
	}

	@After
	public void tearDown()
	{
		mStub.stop();
	}

	/**
	 * Builds a Player entity holding only its key and name; every other member stays unset.
	 */
	private static Entity player(String id, String name)
	{
		Entity player = new Entity(Services.Application.getStructure("Player"));
		player.setProperty("PlayerId", id);
		player.setProperty("PlayerName", name);
		return player;
	}

	@Test
	public void playerIsInsertedLoadedUpdatedAndDeleted()
	{
		IBusinessComponent insert = mServer.getBusinessComponent("Player");
		// After initialize, save creates record 7. The stub's records map, keyed by structure name
		// and then by id, shows the stored fields.
		insert.initialize(player("7", null));
		assertTrue(insert.save(player("7", "Ann")).isOk());
		assertEquals("Ann", mStub.records.get("Player").get("7").get("PlayerName"));

		IBusinessComponent edit = mServer.getBusinessComponent("Player");
		Entity loaded = new Entity(Services.Application.getStructure("Player"));
		// load takes the key values in key order, here only PlayerId. The same component then
		// updates and deletes the record it loaded.
		assertTrue(edit.load(loaded, Arrays.asList("7")).isOk());
		assertEquals("Ann", loaded.getProperty("PlayerName"));
		loaded.setProperty("PlayerName", "Anna");
		assertTrue(edit.save(loaded).isOk());
		assertEquals("Anna", mStub.records.get("Player").get("7").get("PlayerName"));

		assertTrue(edit.delete().isOk());
		assertFalse(mStub.records.get("Player").containsKey("7"));
	}

	@Test
	public void serverRefusalsReachTheResult()
	{
		IBusinessComponent first = mServer.getBusinessComponent("Player");
		first.initialize(null);
		first.save(player("1", "Ann"));

		// A second component inserting the same id 1 is refused, and the server's message comes
		// back through getErrorText.
		IBusinessComponent second = mServer.getBusinessComponent("Player");
		second.initialize(null);
		OutputResult duplicate = second.save(player("1", "Bob"));
		assertFalse(duplicate.isOk());
		assertEquals("Player 1 already exists", duplicate.getErrorText());

		OutputResult missing = mServer.getBusinessComponent("Player").load(player("", ""), Arrays.asList("9"));
		assertFalse(missing.isOk());
		assertEquals("Player 9 was not found", missing.getErrorText());
		// A fresh component that has neither loaded nor saved has no record to delete, so delete
		// reports failure.
		assertFalse(mServer.getBusinessComponent("Player").delete().isOk());

		// An address where nothing answers still returns a result, only one that is not ok,
		// instead of throwing.
		OutputResult down = new HttpApplicationServer("http://127.0.0.1:1/none/").getBusinessComponent("Player").delete();
		assertFalse(down.isOk());
	}

	@Test
	public void dataSourcesAnswerARecordByKeyAndAllRecords()
	{
		IBusinessComponent bc = mServer.getBusinessComponent("Player");
		bc.initialize(null);
		bc.save(player("1", "Ann"));
		// initialize runs again before the second save so that player 2 is inserted instead of
		// player 1 being updated; getEntities then finds two records.
		bc.initialize(null);
		bc.save(player("2", "Bob"));

		GxUri uri = new GxUri(Services.Application.getDataSource("Player"));
		// setParameters returns the uri, so it can be chained. With a key it asks for one record,
		// and getData returns null when none matches; with null it asks for all of them.
		assertEquals("Bob", mServer.getData(uri.setParameters(Arrays.asList("2")), 1).getProperty("PlayerName"));
		assertNull(mServer.getData(uri.setParameters(Arrays.asList("3")), 1));
		assertEquals(2, mServer.getEntities(uri.setParameters(null), 1).size());
	}

	@Test
	public void savedMultimediaIsStoredAndTheMemberHoldsItsReference() throws Exception
	{
		byte[] photo = new byte[20000];
		Arrays.fill(photo, (byte)7);
		Entity entity = player("1", "Ann");
		int[] steps = new int[2];
		com.ralvono.common.IProgressListener listener = new com.ralvono.common.IProgressListener()
		{
			@Override public void setCount(int length) { steps[0] = length; }
			@Override public void step() { steps[1]++; }
		};

		// The 20000-byte upload reports three steps: setCount receives 3 and step is called 3
		// times. Afterwards the member holds a URL that returns the same bytes, and the stub has
		// stored a single file, "b1.jpg".
		assertTrue(ServiceHelper.saveMultiMedia(mServer, photo, "jpg", entity, "PlayerPhoto", listener));
		String reference = entity.optStringProperty("PlayerPhoto");
		assertArrayEquals(photo, IOUtils.toByteArray(new URL(reference)));
		assertEquals(Collections.singleton("b1.jpg"), mStub.binaries.keySet());
		assertEquals(3, steps[0]);
		assertEquals(3, steps[1]);
	}
}
