/*
 * At startup, configures the application's description, event service and user controls, then runs
 * the base startup. Afterwards it hands the base class this app's own entity service, audio
 * service, audio receiver and data provider.
 */
package com.ralvono.sportappev3d.mltornei;

import com.ralvono.android.ContextImpl;
import com.ralvono.android.audio.AudioIntentReceiver;
import com.ralvono.android.audio.AudioService;
import com.ralvono.application.MyApplication;
import com.ralvono.base.metadata.GenexusApplication;
import com.ralvono.base.services.AndroidContext;
import com.ralvono.base.services.Services;
import com.ralvono.providers.EntityDataProvider;
import com.ralvono.services.EntityService;
import com.ralvono.sportappev3d.mltornei.UserEvents.EventService;
import com.ralvono.sportappev3d.mltornei.controls.UserControls;

public class MainApplication extends MyApplication {

    @Override
    @SuppressWarnings("deprecation")
    public final void onCreate() {
        // The whole application description is built and passed to setApp before super.onCreate(),
        // so the base startup already has it.
        GenexusApplication app = new GenexusApplication();
		app.setName("sportapp1");
		app.setAPIUri("http://mob.appserver.example/sportV20/");
		app.setAppEntry("MLTornei");
		app.setMajorVersion(1);
		app.setMinorVersion(20);
		app.setIsSecure(false);
		app.setEnableAnonymousUser(false);
		app.setClientId("");
		app.setSecret("");
		app.setLoginObject("");
		app.setNotAuthorizedObject("");
		app.setChangePasswordObject("");
		app.setUseDynamicUrl(false);
		app.setDynamicUrlAppId("SportApp1");
		app.setUseAds(false);
		app.setAdMobPublisherId("");
		app.setUseNotification(true);
		app.setNotificationSenderId("YOUR_NOTIFICATION_SENDER_ID");
		app.setNotificationRegistrationHandler("NotificationsRegistrationHandler");
		setApp(app);
        
        // The event service and the control registry are also set up before super.onCreate(), for
        // the same reason.
        Services.Events = new EventService();
        
        UserControls.initializeUserControls();     
        
		super.onCreate();

		// This is assigned only after super.onCreate() returns, so code running inside the base
		// startup does not see this context.
		AndroidContext.ApplicationContext = new ContextImpl(getApplicationContext());
}
    
	@Override
	public Class<? extends EntityService> getEntityServiceClass() {
		return AppEntityService.class;
	}
	
	@Override
	public Class<? extends AudioService> getAudioServiceClass() {
		return AppAudioService.class;
	}

	@Override
	public Class<? extends AudioIntentReceiver> getAudioIntentReceiverClass() {
		return AppAudioIntentReceiver.class;
	}

	/**
	 * Builds a new provider on every call rather than reusing one.
	 */
	@Override
	public EntityDataProvider getProvider() {
		return new AppEntityDataProvider();
	}
}
