package com.ralvono.base.services;

import android.content.Context;
import android.content.res.Configuration;

import com.ralvono.base.metadata.DashboardDefinition;
import com.ralvono.base.metadata.DataSourceDefinition;
import com.ralvono.base.metadata.GenexusApplication;
import com.ralvono.base.metadata.IDataViewDefinition;
import com.ralvono.base.metadata.Metadata;
import com.ralvono.base.metadata.StructureDefinition;
import com.ralvono.base.metadata.enums.Orientation;
import com.ralvono.base.metadata.settings.WorkWithSettings;
import com.ralvono.base.metadata.theme.ThemeClassDefinition;
import com.ralvono.events.DefaultEventService;

/**
 * The framework's services, each reached as Services.Name.
 */
public class Services
{
	private static final String TAG = "sportapp";

	public static class Log
	{
		public static void error(Throwable e)
		{
			android.util.Log.e(TAG, String.valueOf(e.getMessage()), e);
		}

		public static void Error(String message, Throwable e)
		{
			android.util.Log.e(TAG, message, e);
		}

		public static void Error(String tag, String message, Throwable e)
		{
			android.util.Log.e(tag, message, e);
		}

		public static void debug(String message)
		{
			android.util.Log.d(TAG, String.valueOf(message));
		}

		public static void debug(String tag, String message)
		{
			android.util.Log.d(tag, String.valueOf(message));
		}
	}

	public static class Strings
	{
		public static boolean hasValue(String value)
		{
			return com.ralvono.base.utils.Strings.hasValue(value);
		}

		/**
		 * A string resource of the app; the app must have started.
		 */
		public static String getResource(int id)
		{
			return AndroidContext.ApplicationContext.getContext().getString(id);
		}

		public static String join(Iterable<String> values, String separator)
		{
			return String.join(separator, values);
		}
	}

	/**
	 * The app's definition and its metadata, loaded once at start from the assets.
	 */
	public static class Application
	{
		private static GenexusApplication sApp;
		private static Metadata sMetadata;

		public static void setApp(GenexusApplication app)
		{
			sApp = app;
		}

		public static GenexusApplication getApp()
		{
			return sApp;
		}

		public static boolean isLoaded()
		{
			return sMetadata != null;
		}

		/**
		 * Reads the metadata file of the app's assets; a file that cannot be read leaves the
		 * metadata unloaded.
		 */
		public static void load(Context context)
		{
			try
			{
				sMetadata = new Metadata(context.getAssets().open(Metadata.FILE));
			}
			catch (Exception e)
			{
				Log.Error("Could not load the metadata", e);
			}
		}

		public static WorkWithSettings getPatternSettings()
		{
			return sMetadata.settings;
		}

		public static StructureDefinition getStructure(String name)
		{
			return sMetadata.structures.get(name);
		}

		public static DashboardDefinition getDashboard(String name)
		{
			return sMetadata.dashboards.get(name);
		}

		public static ThemeClassDefinition getThemeClass(String name)
		{
			return sMetadata.themeClasses.get(name);
		}

		public static ThemeClassDefinition getDefaultThemeClass()
		{
			return sMetadata.themeClasses.get(sMetadata.defaultThemeClass);
		}

		/**
		 * A section ("WorkWithPlayer.Section") or a panel, by name; null when there is none.
		 */
		public static IDataViewDefinition getDataView(String name)
		{
			return sMetadata.dataViews.get(name);
		}

		/**
		 * The data source of a structure's records, or null when there is no such structure.
		 */
		public static DataSourceDefinition getDataSource(String name)
		{
			return sMetadata.getDataSource(name);
		}
	}

	public static class Device
	{
		public static Orientation getScreenOrientation()
		{
			int orientation = android.content.res.Resources.getSystem().getConfiguration().orientation;
			if (AndroidContext.ApplicationContext != null)
				orientation = AndroidContext.ApplicationContext.getContext().getResources().getConfiguration().orientation;
			return orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.LANDSCAPE : Orientation.PORTRAIT;
		}

		public static int dipsToPixels(int dips)
		{
			return Math.round(dips * android.content.res.Resources.getSystem().getDisplayMetrics().density);
		}
	}

	public static class Exceptions
	{
		public static void handle(Throwable e)
		{
			Log.error(e);
		}
	}

	public static class Resources
	{
		/**
		 * The app has one language, so a text is its own translation.
		 */
		public static String getTranslation(String text)
		{
			return text;
		}
	}

	/**
	 * Handles the app's events (push messages); set by the application class.
	 */
	public static DefaultEventService Events;
}
