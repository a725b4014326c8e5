package com.ralvono.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralvono.application.MyApplication;
import com.ralvono.base.application.OutputResult;
import com.ralvono.base.metadata.enums.Connectivity;
import com.ralvono.base.services.Services;

import java.util.HashMap;

/**
 * A started service that calls a server procedure (the extra PROCEDURE) with its parameters (the
 * extra PARAMETERS, a HashMap of names to values) in the background, then stops.
 */
public class EntityService extends Service
{
	public static final String PROCEDURE = "Procedure";
	public static final String PARAMETERS = "Parameters";

	@Override
	public int onStartCommand(final Intent intent, int flags, final int startId)
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				@SuppressWarnings("unchecked")
				HashMap<String, String> parameters = (HashMap<String, String>)intent.getSerializableExtra(PARAMETERS);
				String procedure = intent.getStringExtra(PROCEDURE);
				OutputResult result = MyApplication.getApplicationServer(Connectivity.Online).callProcedure(procedure, parameters);
				if (!result.isOk())
					Services.Log.debug("Procedure " + procedure + " failed: " + result.getErrorText());
				stopSelf(startId);
			}
		}, "EntityService").start();
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return null;
	}
}
