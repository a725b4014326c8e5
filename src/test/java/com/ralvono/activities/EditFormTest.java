/*
 * Drives EditFormActivity against a stub app server whose records map holds player rows by id.
 * Each test opens the form through an intent naming a section, a display mode and an optional
 * PlayerId key, then lets background work and the main looper run. It reads and sets controls
 * found by tag, taps Save or runs actions, and checks the stored records, the latest toast or
 * dialog and whether the form is finishing. The static helpers are shared with the media tests in
 * this package.
 */
package com.ralvono.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.metadata.enums.Orientation;
import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;
import com.ralvono.controls.IGxEdit;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BooleanSupplier;

import stubs.AppServerRule;

@RunWith(RobolectricTestRunner.class)
public class EditFormTest
{
	/**
	 * The stub server is set up per test; its records map starts empty until setUp adds the player
	 * table.
	 */
	@Rule
	public final AppServerRule server = new AppServerRule();

	@Before
	public void setUp() throws Exception
	{
		// The stored player 1, Ann, whose key, name, position, points and video reference the
		// tests read back or change.
		Map<String, String> ann = new LinkedHashMap<String, String>();
		ann.put("PlayerId", "1");
		ann.put("PlayerName", "Ann");
		ann.put("PlayerPosition", "FW");
		ann.put("PlayerPoints", "12");
		// The video reference points at the stub server's own port, so the form can load it from
		// there.
		ann.put("PlayerVideo", "http://127.0.0.1:" + server.stub.port() + "/sportV20/gxobject/b9.mp4");
		// Creates the Player table on first use and stores Ann under key 1.
		server.stub.records.computeIfAbsent("Player", n -> new LinkedHashMap<>()).put("1", ann);
	}

	/** Lets the form's background work and the main looper run until the condition holds. */
	static void waitFor(BooleanSupplier condition) throws InterruptedException
	{
		// Up to 250 rounds of 20 ms, about 5 seconds, with the main looper idled after each sleep;
		// a condition that never holds just ends the wait without failing.
		for (int i = 0; i < 250 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Idles once more after the wait, so work posted by the last round also runs even when the
		// condition held at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void settle() throws InterruptedException
	{
		// The count lives in an array so the lambda can change it; it passes 15 at the sixteenth
		// check, giving 15 sleeps of 20 ms and 16 idles.
		int[] turns = { 0 };
		waitFor(() -> ++turns[0] > 15);
	}

	static ActivityController<EditFormActivity> open(String view, short mode, String key) throws InterruptedException
	{
		// A null key passes no parameters, as for a new record.
		Intent intent = IntentHelper.createIntent(RuntimeEnvironment.getApplication(), view, mode,
				key != null ? Collections.singletonMap("PlayerId", key) : null);
		// setup takes the activity through its start-up lifecycle before the form's background
		// work is given time to finish.
		ActivityController<EditFormActivity> form = Robolectric.buildActivity(EditFormActivity.class, intent).setup();
		settle();
		return form;
	}

	static IGxEdit field(Activity form, String name)
	{
		// Controls are found by tag under the content view, the tag being the data member's name.
		return (IGxEdit)form.findViewById(android.R.id.content).findViewWithTag(name);
	}

	private String stored(String key, String member)
	{
		// Null when the player has no record; the Player table itself must exist, which setUp
		// ensures.
		Map<String, String> record = server.stub.records.get("Player").get(key);
		return record != null ? record.get(member) : null;
	}

	private static String dialogText()
	{
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Null when no dialog has been shown, otherwise the text of its message view.
		return dialog != null ? ((TextView)dialog.findViewById(android.R.id.message)).getText().toString() : null;
	}

	@Test
	public void newPlayerIsSavedThroughTheSaveButtonAndTheFormCloses() throws Exception
	{
		EditFormActivity form = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		// A new player's points start at 0.
		assertEquals("0", field(form, "PlayerPoints").getGx_Value());
		field(form, "PlayerId").setGx_Value("2");
		field(form, "PlayerName").setGx_Value("Bob");
		form.findViewById(android.R.id.content).findViewWithTag("Save").performClick();
		waitFor(form::isFinishing);

		assertEquals("Bob", stored("2", "PlayerName"));
		// The position was never set, so the saved record is expected to carry MF from the form.
		assertEquals("MF", stored("2", "PlayerPosition"));
		assertEquals("The record was added.", ShadowToast.getTextOfLatestToast());
		assertTrue(form.isFinishing());

		// The name is remembered for the next new player.
		EditFormActivity next = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		// The next insert form is expected to start with the name saved last.
		assertEquals("Bob", field(next, "PlayerName").getGx_Value());
	}

	@Test
	public void storedPlayerIsUpdatedAndDeleted() throws Exception
	{
		EditFormActivity edit = open("WorkWithPlayer.Section", DisplayModes.EDIT, "1").get();
		assertEquals("Ann", field(edit, "PlayerName").getGx_Value());
		assertEquals("FW", field(edit, "PlayerPosition").getGx_Value());
		field(edit, "PlayerName").setGx_Value("Anna");
		// The first menu item saves here, as the Save button does elsewhere.
		shadowOf(edit).clickMenuItem(0);
		waitFor(edit::isFinishing);
		assertEquals("Anna", stored("1", "PlayerName"));
		// Editing the name leaves the stored video reference as it was.
		assertTrue(stored("1", "PlayerVideo").endsWith("/gxobject/b9.mp4"));
		assertEquals("The record was updated.", ShadowToast.getTextOfLatestToast());

		EditFormActivity delete = open("WorkWithPlayer.Section", DisplayModes.DELETE, "1").get();
		// In delete mode the same Save control removes the record and closes the form.
		delete.findViewById(android.R.id.content).findViewWithTag("Save").performClick();
		waitFor(delete::isFinishing);
		assertNull(server.stub.records.get("Player").get("1"));
		assertEquals("The record was deleted.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void failedLoadShowsTheErrorAndCloses() throws Exception
	{
		EditFormActivity edit = open("WorkWithPlayer.Section", DisplayModes.EDIT, "9").get();
		// Player 9 is not stored, so loading shows this error and the form waits for it to be
		// confirmed.
		assertEquals("Update is not possible here. Player 9 was not found", dialogText());
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertTrue(edit.isFinishing());
	}

	@Test
	public void refusedSaveShowsTheServersErrorAndKeepsTheFormOpen() throws Exception
	{
		EditFormActivity form = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		field(form, "PlayerId").setGx_Value("1");
		form.findViewById(android.R.id.content).findViewWithTag("Save").performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		// Player 1 already exists, so the server refuses the insert and its message is shown while
		// the form stays open.
		assertEquals("Player 1 already exists", dialogText());
		assertFalse(form.isFinishing());
	}

	@Test
	public void fieldParametersFillTheNewPlayer() throws Exception
	{
		Intent intent = IntentHelper.createIntent(RuntimeEnvironment.getApplication(), "WorkWithPlayer.Section", DisplayModes.INSERT,
				Collections.singletonMap("PlayerGoals", "5"));
		EditFormActivity form = Robolectric.buildActivity(EditFormActivity.class, intent).setup().get();
		// The parameter's value reaches the control only after the form's load, hence the wait.
		waitFor(() -> "5".equals(field(form, "PlayerGoals").getGx_Value()));
		assertEquals("5", field(form, "PlayerGoals").getGx_Value());
	}

	@Test
	public void sectionWithoutBusinessComponentShowsItsDataAndRefusesToSave() throws Exception
	{
		// Its layout asks for landscape but may switch, so it shows in portrait as well.
		Field orientation = LayoutDefinition.class.getDeclaredField("mOrientation");
		// The private orientation field is changed by reflection on the layout the application
		// holds for the card.
		orientation.setAccessible(true);
		orientation.set(((SectionDefinition)Services.Application.getDataView("WorkWithPlayer.Card")).getLayout("Edit"), Orientation.LANDSCAPE);
		EditFormActivity card = open("WorkWithPlayer.Card", DisplayModes.EDIT, "1").get();
		assertEquals("Ann", field(card, "PlayerName").getGx_Value());
		assertEquals("12", field(card, "PlayerPoints").getGx_Value());
		card.findViewById(android.R.id.content).findViewWithTag("Save").performClick();
		waitFor(() -> dialogText() != null);
		// A section with no business component refuses to save with an empty detail after the
		// message.
		assertEquals("Update is not possible here. ", dialogText());
		assertFalse(card.isFinishing());
	}

	@Test
	public void typedValuesSurviveRecreation() throws Exception
	{
		ActivityController<EditFormActivity> form = open("WorkWithPlayer.Section", DisplayModes.INSERT, null);
		field(form.get(), "PlayerName").setGx_Value("Cid");
		// The value typed before recreation is expected back in the new activity.
		form.recreate();
		assertEquals("Cid", field(form.get(), "PlayerName").getGx_Value());
	}

	@Test
	public void actionsCallWithResultThenContinueOrAreDropped() throws Exception
	{
		// A lenient JSON action that calls Standings and then saves.
		ActionDefinition callThenSave = new ActionDefinition(new JSONObject(
				"{Name:'Check',Commands:[{Type:'Call',Object:'Standings'},{Type:'Save'}]}"));
		EditFormActivity form = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		field(form, "PlayerId").setGx_Value("4");
		form.getShim().runAction(callThenSave, null);
		Intent call = shadowOf(form).getNextStartedActivity();
		// The call starts a DetailActivity and the rest of the action waits for its result.
		assertEquals(DetailActivity.class.getName(), call.getComponent().getClassName());

		// A cancelled call drops the rest of the action.
		shadowOf(form).receiveResult(call, Activity.RESULT_CANCELED, null);
		settle();
		// After the cancelled result no save ran, so player 4 is not stored.
		assertNull(stored("4", "PlayerId"));

		// A call that returns continues with the save, which closes the form.
		form.getShim().runAction(callThenSave, null);
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent());
		waitFor(form::isFinishing);
		// Run again, the returned call lets the save go on and the form close with player 4
		// stored.
		assertEquals("4", stored("4", "PlayerId"));

		// The back key drops a pending action.
		EditFormActivity other = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		field(other, "PlayerId").setGx_Value("5");
		other.getShim().runAction(callThenSave, null);
		Intent pending = shadowOf(other).getNextStartedActivity();
		other.onBackPressed();
		// The result arrives only after the back key, so the save never runs and player 5 is not
		// stored.
		shadowOf(other).receiveResult(pending, Activity.RESULT_OK, new Intent());
		settle();
		assertNull(stored("5", "PlayerId"));
	}
}
