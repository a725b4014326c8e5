package com.ralvono.events;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;

import com.ralvono.base.services.Services;

/**
 * The default handling of the app's events; an app installs its own subclass as Services.Events.
 */
public class DefaultEventService
{
	private static final String CHANNEL = "messages";
	private int mLastId;

	/**
	 * A push message is shown as a notification with its text.
	 */
	public void onMessage(Context context, String message)
	{
		NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		manager.createNotificationChannel(new NotificationChannel(CHANNEL, "Messages", NotificationManager.IMPORTANCE_DEFAULT));
		Notification notification = new Notification.Builder(context, CHANNEL)
			.setSmallIcon(android.R.drawable.stat_notify_chat)
			.setContentTitle(Services.Application.getApp().getName())
			.setContentText(message)
			.setAutoCancel(true)
			.build();
		manager.notify(++mLastId, notification);
	}
}
