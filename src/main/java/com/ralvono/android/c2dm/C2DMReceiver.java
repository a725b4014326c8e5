package com.ralvono.android.c2dm;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralvono.application.MyApplication;
import com.ralvono.base.services.Services;
import com.ralvono.services.EntityService;

import java.util.HashMap;

/**
 * Receives the push service's broadcasts: a registration result has its id sent to the app's
 * registration handler procedure (through the app's entity service, off the main thread); a
 * message goes to Services.Events.
 */
public class C2DMReceiver extends BroadcastReceiver
{
	public static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	public static final String RECEIVE = "com.google.android.c2dm.intent.RECEIVE";

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (REGISTRATION.equals(intent.getAction()))
		{
			String registrationId = intent.getStringExtra("registration_id");
			if (registrationId == null)
			{
				Services.Log.debug("Push registration failed: " + intent.getStringExtra("error"));
				return;
			}
			HashMap<String, String> parameters = new HashMap<String, String>();
			parameters.put("DeviceType", "1");
			parameters.put("DeviceToken", registrationId);
			Intent call = new Intent(context, MyApplication.getInstance().getEntityServiceClass());
			call.putExtra(EntityService.PROCEDURE, Services.Application.getApp().getNotificationRegistrationHandler());
			call.putExtra(EntityService.PARAMETERS, parameters);
			context.startService(call);
		}
		else if (RECEIVE.equals(intent.getAction()))
		{
			Services.Events.onMessage(context, intent.getStringExtra("message"));
		}
	}
}
