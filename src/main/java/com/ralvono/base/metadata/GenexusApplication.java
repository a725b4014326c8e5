/*
 * A mutable holder of the app's settings, filled through setters by the application class. The
 * framework reads only the fields that have getters. Setters do no checks, so null and empty
 * strings are kept as given.
 */
package com.ralvono.base.metadata;

/**
 * The app's definition, set up in code by the application class before the base start.
 */
public class GenexusApplication
{
	private String mName;
	/**
	 * MyApplication builds a new HTTP application server from this address on each call, so a
	 * change here applies to servers built afterwards.
	 */
	private String mAPIUri;
	private String mAppEntry;
	private int mMajorVersion;
	private int mMinorVersion;
	private boolean mIsSecure;
	private boolean mEnableAnonymousUser;
	private String mClientId;
	private String mSecret;
	private String mLoginObject;
	private String mNotAuthorizedObject;
	private String mChangePasswordObject;
	private boolean mUseDynamicUrl;
	private String mDynamicUrlAppId;
	private boolean mUseAds;
	private String mAdMobPublisherId;
	/**
	 * MyApplication.onCreate reads this once, after Services.Application.load. When it is true,
	 * onCreate asks the push service to register using the sender id, so it must be set before
	 * that point.
	 */
	private boolean mUseNotification;
	private String mNotificationSenderId;
	/**
	 * The name of the procedure that C2DMReceiver starts through the entity service once a
	 * registration id arrives. The call passes DeviceType "1" and the id as DeviceToken.
	 */
	private String mNotificationRegistrationHandler;

	public void setName(String name)
	{
		mName = name;
	}

	public void setAPIUri(String uri)
	{
		mAPIUri = uri;
	}

	public void setAppEntry(String appEntry)
	{
		mAppEntry = appEntry;
	}

	public void setMajorVersion(int version)
	{
		mMajorVersion = version;
	}

	public void setMinorVersion(int version)
	{
		mMinorVersion = version;
	}

	public void setIsSecure(boolean isSecure)
	{
		mIsSecure = isSecure;
	}

	public void setEnableAnonymousUser(boolean enable)
	{
		mEnableAnonymousUser = enable;
	}

	public void setClientId(String clientId)
	{
		mClientId = clientId;
	}

	public void setSecret(String secret)
	{
		mSecret = secret;
	}

	public void setLoginObject(String loginObject)
	{
		mLoginObject = loginObject;
	}

	public void setNotAuthorizedObject(String name)
	{
		mNotAuthorizedObject = name;
	}

	public void setChangePasswordObject(String name)
	{
		mChangePasswordObject = name;
	}

	public void setUseDynamicUrl(boolean useDynamicUrl)
	{
		mUseDynamicUrl = useDynamicUrl;
	}

	public void setDynamicUrlAppId(String appId)
	{
		mDynamicUrlAppId = appId;
	}

	public void setUseAds(boolean useAds)
	{
		mUseAds = useAds;
	}

	public void setAdMobPublisherId(String publisherId)
	{
		mAdMobPublisherId = publisherId;
	}

	public void setUseNotification(boolean useNotification)
	{
		mUseNotification = useNotification;
	}

	public void setNotificationSenderId(String senderId)
	{
		mNotificationSenderId = senderId;
	}

	public void setNotificationRegistrationHandler(String handler)
	{
		mNotificationRegistrationHandler = handler;
	}

	public String getName()
	{
		return mName;
	}

	public String getAPIUri()
	{
		return mAPIUri;
	}

	public String getAppEntry()
	{
		return mAppEntry;
	}

	public boolean isSecure()
	{
		return mIsSecure;
	}

	public String getLoginObject()
	{
		return mLoginObject;
	}

	public boolean getUseNotification()
	{
		return mUseNotification;
	}

	/**
	 * This is passed as the push registration's sender extra, and it is null when never set.
	 */
	public String getNotificationSenderId()
	{
		return mNotificationSenderId;
	}

	public String getNotificationRegistrationHandler()
	{
		return mNotificationRegistrationHandler;
	}
}
