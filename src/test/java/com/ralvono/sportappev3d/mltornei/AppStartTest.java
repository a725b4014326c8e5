/*
 * Checks what starting the application sets up and what the Main dashboard does. Robolectric
 * creates MainApplication from the manifest before each test, so the loaded metadata, event
 * service, user controls and Android context are already in place when a test body runs. Main
 * shows the dashboard items, and a click on one starts the activity for its object. The last test
 * builds a layout item by hand to see how UcFactory handles a registered control whose class
 * cannot be loaded.
 */
package com.ralvono.sportappev3d.mltornei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import com.ralvono.activities.DetailActivity;
import com.ralvono.activities.EditFormActivity;
import com.ralvono.application.MyApplication;
import com.ralvono.base.metadata.SectionDefinition;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.services.AndroidContext;
import com.ralvono.base.services.Services;
import com.ralvono.common.IntentHelper;
import com.ralvono.sportappev3d.mltornei.UserEvents.EventService;
import com.ralvono.usercontrols.UcFactory;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
	@Test
	public void startRegistersTheAppEventsControlsAndContext()
	{
		assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
		assertTrue(Services.Application.isLoaded());
		assertEquals("MLTornei", Services.Application.getApp().getAppEntry());
		assertTrue(Services.Events instanceof EventService);
		// Each of these four control names must have been registered with UcFactory during start.
		for (String control : new String[] { "NorvaNiaCharts", "SD Charts", "SD ImageGallery", "SD Maps" })
			assertNotNull(UcFactory.getControl(control));
		assertEquals(RuntimeEnvironment.getApplication(), AndroidContext.ApplicationContext.getContext());

		// UseNotification: the push service is asked to register with the sender id.
		Intent registration = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		// Push registration is the first service started at launch, so getNextStartedService
		// returns it here.
		assertEquals(MyApplication.C2DM_REGISTER, registration.getAction());
		assertEquals("YOUR_NOTIFICATION_SENDER_ID", registration.getStringExtra("sender"));
	}

	@Test
	public void mainListsTheDashboardItems()
	{
		Main main = Robolectric.buildActivity(Main.class).setup().get();
		assertEquals("sportapp1", main.getTitle().toString());
		// Main's whole view is the list, so it is the first child of the content frame.
		ListView list = (ListView)((ViewGroup)main.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("New player", list.getAdapter().getItem(0));
		assertEquals("Standings", list.getAdapter().getItem(4));

		// An item opens its object, an activity that the manifest declares: the edit form in the
		// item's mode with its key, or the panel.
		Intent[] opened = new Intent[5];
		// Clicks each of the five items in turn. A non-null resolveActivity proves each started
		// intent names an activity the manifest declares.
		for (int i = 0; i < 5; i++)
		{
			list.performItemClick(null, i, i);
			opened[i] = shadowOf(main).getNextStartedActivity();
			assertNotNull(main.getPackageManager().resolveActivity(opened[i], 0));
		}
		Intent edit = opened[1];
		assertEquals(EditFormActivity.class.getName(), edit.getComponent().getClassName());
		// The mode is read with VIEW as its default, so a missing extra fails the check instead of
		// passing it.
		assertEquals(DisplayModes.EDIT, edit.getShortExtra("Mode", DisplayModes.VIEW));
		// The key travels as a map under "BCFieldParameters", so the second item opens player 1
		// for editing.
		assertEquals("1", IntentHelper.getMap(edit, "BCFieldParameters").get("PlayerId"));
		Intent panel = opened[4];
		assertEquals(DetailActivity.class.getName(), panel.getComponent().getClassName());
		assertEquals("Standings", panel.getStringExtra(IntentHelper.DATA_VIEW));
	}

	@Test
	public void aRegisteredControlWhoseClassIsMissingGivesNoViewAndIsLogged() throws Exception
	{
		SectionDefinition panel = (SectionDefinition)Services.Application.getDataView("Standings");
		// A layout item in the Standings view whose control, "SD Maps", is registered but whose
		// wrapper class cannot be loaded.
		LayoutItemDefinition map = new LayoutItemDefinition(panel.getLayout("View"), new JSONObject("{Name:'Map',Control:'SD Maps'}"));

		// createControl returns null instead of throwing; the log is then scanned for the line
		// naming the missing class.
		assertNull(UcFactory.createControl(RuntimeEnvironment.getApplication(), map));
		boolean logged = false;
		for (ShadowLog.LogItem item : ShadowLog.getLogs())
			logged |= item.msg.contains("com.ralvono.controls.maps.MapViewWrapper is not in this program");
		assertTrue(logged);
	}
}
