package com.ralvono.sportappev3d.mltornei;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import stubs.AppServerStub;

/**
 * The start command (not a test): starts the stand-in server, points the app at it, starts the
 * program as Android would (the application, then Main), prints the dashboard's items and writes
 * a picture of the screen to target/main.png. Run: mvn test -Dtest=StartMain
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartMain
{
	@Test
	public void start() throws Exception
	{
		AppServerStub server = new AppServerStub(0);
		System.setProperty("sportapp.server", "http://127.0.0.1:" + server.port() + "/sportV20/");

		Main main = Robolectric.buildActivity(Main.class).setup().get();
		System.out.println("Dashboard " + main.getTitle());
		ListView list = (ListView)((ViewGroup)main.findViewById(android.R.id.content)).getChildAt(0);
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			System.out.println("  " + list.getAdapter().getItem(i));

		View screen = main.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(picture));
		try (FileOutputStream output = new FileOutputStream("target/main.png"))
		{
			picture.compress(Bitmap.CompressFormat.PNG, 100, output);
		}
		System.out.println("Wrote target/main.png");
		server.stop();
	}
}
