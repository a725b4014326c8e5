/*
 * Exercises the components that run without a screen: the push broadcast receiver, the entity
 * service, the content provider and the audio service. AppServerRule supplies a server for each
 * test, and its calls and records maps show what the app sent or will read. Every broadcast goes
 * through broadcast(), which adds the package category and drains the main looper. Receivers have
 * therefore already run by the time the next assertion reads their effects.
 */
package com.ralvono.sportappev3d.mltornei;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;

import com.ralvono.android.c2dm.C2DMReceiver;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

import stubs.AppServerRule;

@RunWith(RobolectricTestRunner.class)
public class BackgroundComponentsTest
{
	/**
	 * JUnit requires rule fields to be public.
	 */
	@Rule
	public final AppServerRule server = new AppServerRule();
	private Application mApp;

	@Before
	public void setUp() throws Exception
	{
		mApp = RuntimeEnvironment.getApplication();
	}

	private void broadcast(Intent intent)
	{
		// Adds the package name as a category before sending. sendBroadcast only queues delivery,
		// so idling the main looper is what actually runs the receivers.
		mApp.sendBroadcast(intent.addCategory(mApp.getPackageName()));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void registrationIdReachesTheServersRegistrationHandler() throws Exception
	{
		broadcast(new Intent(C2DMReceiver.REGISTRATION).putExtra("registration_id", "reg-42"));

		Intent call;
		// The receiver may start other services first, so started intents are skipped until one
		// targets AppEntityService; an intent without a component counts as no match.
		while ((call = shadowOf(mApp).getNextStartedService()) != null && !AppEntityService.class.getName().equals(call.getComponent() != null ? call.getComponent().getClassName() : null))
			;
		// Robolectric does not run a started service by itself, so the found intent is run by
		// hand. The server call arrives asynchronously, so the loop polls up to 100 times at 20
		// ms, two seconds in all.
		Robolectric.buildService(AppEntityService.class, call).create().startCommand(0, 1);
		for (int i = 0; i < 100 && !server.stub.calls.containsKey("NotificationsRegistrationHandler"); i++)
			Thread.sleep(20);
		// The registration id must arrive as the DeviceToken argument of the first call to
		// NotificationsRegistrationHandler.
		assertEquals("reg-42", server.stub.calls.get("NotificationsRegistrationHandler").get(0).get("DeviceToken"));
	}

	@Test
	public void messageIsShownAsANotification()
	{
		broadcast(new Intent(C2DMReceiver.RECEIVE).putExtra("message", "Match at 18:00"));

		NotificationManager manager = (NotificationManager)mApp.getSystemService(Context.NOTIFICATION_SERVICE);
		// The message extra of the RECEIVE broadcast must become the text of the first posted
		// notification.
		Notification notification = shadowOf(manager).getAllNotifications().get(0);
		assertEquals("Match at 18:00", notification.extras.getString(Notification.EXTRA_TEXT));
	}

	@Test
	public void providerAnswersTheServersRowsAndNothingForOtherUris()
	{
		Map<String, String> ann = new LinkedHashMap<String, String>();
		ann.put("PlayerId", "1");
		ann.put("PlayerName", "Ann");
		// The row is written straight into the server's records, so the provider can answer only
		// by fetching it from the server.
		server.stub.records.computeIfAbsent("Player", n -> new LinkedHashMap<>()).put("1", ann);
		String base = "content://com.ralvono.sportappev3d.mltornei.appentityprovider/";

		Cursor players = mApp.getContentResolver().query(Uri.parse(base + "Player"), null, null, null, null);
		assertEquals(1, players.getCount());
		players.moveToFirst();
		assertEquals("Ann", players.getString(players.getColumnIndex("PlayerName")));

		// A path is a structure name, optionally followed by a key. A deeper path or an unknown
		// structure gives a null cursor, not an empty one.
		Cursor one = mApp.getContentResolver().query(Uri.parse(base + "Player/1"), null, null, null, null);
		assertEquals(1, one.getCount());
		assertNull(mApp.getContentResolver().query(Uri.parse(base + "Player/1/Goals"), null, null, null, null));
		assertNull(mApp.getContentResolver().query(Uri.parse(base + "Team"), null, null, null, null));
	}

	@Test
	public void audioServicePlaysItsFileUntilAudioBecomesNoisy() throws Exception
	{
		File clip = new File(mApp.getFilesDir(), "anthem.mp3");
		clip.createNewFile();
		DataSource source = DataSource.toDataSource(mApp, Uri.fromFile(clip));
		// An empty file is enough because ShadowMediaPlayer is told to treat this source as 60000
		// ms long with no preparation delay.
		ShadowMediaPlayer.addMediaInfo(source, new ShadowMediaPlayer.MediaInfo(60000, 0));

		AppAudioService service = Robolectric.buildService(AppAudioService.class, new Intent().setData(Uri.fromFile(clip))).create().startCommand(0, 1).get();
		assertTrue(service.isPlaying());

		// The noisy broadcast must make the service stop itself, which shows up as the next
		// stopped service.
		broadcast(new Intent(AudioManager.ACTION_AUDIO_BECOMING_NOISY).setPackage(mApp.getPackageName()));
		Intent stopped = shadowOf(mApp).getNextStoppedService();
		assertEquals(AppAudioService.class.getName(), stopped.getComponent().getClassName());
	}
}
