package com.ralvono.application;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.ralvono.android.audio.AudioIntentReceiver;
import com.ralvono.android.audio.AudioService;
import com.ralvono.base.metadata.GenexusApplication;
import com.ralvono.base.metadata.enums.Connectivity;
import com.ralvono.base.providers.HttpApplicationServer;
import com.ralvono.base.providers.IApplicationServer;
import com.ralvono.base.services.Services;
import com.ralvono.providers.EntityDataProvider;
import com.ralvono.services.EntityService;

/**
 * The framework's application: an app's subclass sets its definition (setApp) before the base
 * start, which loads the metadata and registers for push messages when the app uses them.
 */
public class MyApplication extends Application
{
	/**
	 * The platform's push (C2DM) registration request.
	 */
	public static final String C2DM_REGISTER = "com.google.android.c2dm.intent.REGISTER";
	private static final String PREFERENCES = "MyApplication";

	private static MyApplication sInstance;

	@Override
	public void onCreate()
	{
		super.onCreate();
		sInstance = this;
		Services.Application.load(this);

		GenexusApplication app = Services.Application.getApp();
		if (app != null && app.getUseNotification())
			registerForNotifications(app.getNotificationSenderId());
	}

	/**
	 * Asks the push service to register this app for the sender's messages; the result comes to
	 * the app's C2DMReceiver.
	 */
	private void registerForNotifications(String senderId)
	{
		Intent registration = new Intent(C2DM_REGISTER);
		registration.setPackage("com.google.android.gsf");
		registration.putExtra("app", PendingIntent.getBroadcast(this, 0, new Intent(), PendingIntent.FLAG_IMMUTABLE));
		registration.putExtra("sender", senderId);
		try
		{
			startService(registration);
		}
		catch (RuntimeException e)
		{
			Services.Log.Error("Push registration could not be asked for", e);
		}
	}

	public static MyApplication getInstance()
	{
		return sInstance;
	}

	public void setApp(GenexusApplication app)
	{
		Services.Application.setApp(app);
	}

	public static IApplicationServer getApplicationServer(Connectivity connectivity)
	{
		return new HttpApplicationServer(Services.Application.getApp().getAPIUri());
	}

	/**
	 * A value kept across runs of the app; null when it was never set.
	 */
	public String getStringPreference(String key)
	{
		return getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).getString(key, null);
	}

	public void setStringPreference(String key, String value)
	{
		getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putString(key, value).apply();
	}

	public void showMessage(String message)
	{
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showMessageDialog(Activity activity, String message)
	{
		new AlertDialog.Builder(activity).setMessage(message).setPositiveButton(android.R.string.ok, null).show();
	}

	public Class<? extends EntityService> getEntityServiceClass()
	{
		return EntityService.class;
	}

	public Class<? extends AudioService> getAudioServiceClass()
	{
		return AudioService.class;
	}

	public Class<? extends AudioIntentReceiver> getAudioIntentReceiverClass()
	{
		return AudioIntentReceiver.class;
	}

	public EntityDataProvider getProvider()
	{
		return new EntityDataProvider();
	}
}
