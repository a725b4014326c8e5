/*
 * Tests the form's media and location controls in EditFormActivity against the stub app server,
 * with pictures drawn and encoded at run time. setUp registers a gallery, a camera and a maps
 * activity on the Robolectric package manager, so the chooser and location intents resolve. A test
 * taps a control and picks an option in its chooser, which gives the intent started. It then feeds
 * a result back, often after recreating the activity, and reads the bitmap the control shows.
 * Saving a new player checks what reference and bytes reached the server, and the location test
 * checks the control's value.
 */
package com.ralvono.activities;

import static com.ralvono.activities.EditFormTest.field;
import static com.ralvono.activities.EditFormTest.open;
import static com.ralvono.activities.EditFormTest.settle;
import static com.ralvono.activities.EditFormTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SearchRecentSuggestionsProvider;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;

import com.ralvono.android.media.MediaPicker;
import com.ralvono.base.metadata.enums.DisplayModes;
import com.ralvono.controls.GxImage;
import com.ralvono.controls.GxLocation;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import stubs.AppServerRule;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaFieldsTest
{
	@Rule
	public final AppServerRule server = new AppServerRule();

	@Before
	public void setUp() throws Exception
	{
		// The other programs of the device: a gallery, a camera, a recorder and a maps program.
		ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		register(packages, "Gallery", Intent.ACTION_GET_CONTENT, "image/*", "video/*");
		register(packages, "Camera", MediaStore.ACTION_IMAGE_CAPTURE);
		register(packages, "Maps", GxLocation.PICK_LOCATION);
	}

	private static void register(ShadowPackageManager packages, String name, String action, String... types) throws Exception
	{
		// Each program is a component in a package named com.example. plus its lower-case name.
		ComponentName program = new ComponentName("com.example." + name.toLowerCase(), "com.example." + name);
		packages.addActivityIfNotPresent(program);
		IntentFilter filter = new IntentFilter(action);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addCategory(Intent.CATEGORY_OPENABLE);
		for (String type : types)
			filter.addDataType(type);
		packages.addIntentFilterForActivity(program, filter);
	}

	private static byte[] picture(int width, int height) throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		// A solid opaque green picture of the given size, encoded as PNG.
		bitmap.eraseColor(0xFF20A040);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
		return png.toByteArray();
	}

	private static File file(String name, byte[] data) throws Exception
	{
		// The file is written in the application's cache directory and returned for the test to
		// use or move.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		try (FileOutputStream output = new FileOutputStream(file))
		{
			output.write(data);
		}
		return file;
	}

	/** Taps the media control and chooses an option of its chooser; the intent it starts. */
	private static Intent choose(EditFormActivity form, String control, int option)
	{
		((View)field(form, control)).performClick();
		// Clicks the option at that index in the latest dialog and returns the intent the form
		// started.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(option);
		return shadowOf(form).getNextStartedActivity();
	}

	private static Bitmap shown(EditFormActivity form, String control)
	{
		// Null when the control shows nothing; a shown picture is expected to be a BitmapDrawable.
		BitmapDrawable drawable = (BitmapDrawable)((GxImage)field(form, control)).getDrawable();
		return drawable != null ? drawable.getBitmap() : null;
	}

	private void saveNewPlayer(EditFormActivity form, String id) throws Exception
	{
		field(form, "PlayerId").setGx_Value(id);
		form.findViewById(android.R.id.content).findViewWithTag("Save").performClick();
		// Waits for the form to close after Save, so the record is on the server when this
		// returns.
		waitFor(form::isFinishing);
	}

	@Test
	public void galleryPhotoIsPreviewedAndUploadedOnSave() throws Exception
	{
		ActivityController<EditFormActivity> controller = open("WorkWithPlayer.Section", DisplayModes.INSERT, null);
		// Option 1 of the photo chooser is the gallery; option 0, used later, is the camera.
		Intent pick = choose(controller.get(), "PlayerPhoto", 1);
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());

		// The gallery's usual answer: a content URI without extension, its type told by its provider.
		Uri content = Uri.parse("content://media/external/images/media/7");
		// A provider registered for the media authority whose only change is a getType answer of
		// image/png for every URI.
		ShadowContentResolver.registerProviderInternal("media", new SearchRecentSuggestionsProvider()
		{
			@Override
			public String getType(Uri uri)
			{
				return "image/png";
			}
		});
		// The content URI reads as a 1000x800 picture.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(picture(1000, 800)));
		// The device turns while the gallery is open; the answer reaches the new form.
		controller.recreate();
		settle();
		// The result reaches the activity made by the recreation, not the one that started the
		// pick.
		shadowOf(controller.get()).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
		// The preview is 640 wide, 1000 scaled by 0.64.
		assertEquals(640, shown(controller.get(), "PlayerPhoto").getWidth());

		// The pending photo survives a configuration change.
		controller.recreate();
		settle();
		assertEquals(640, shown(controller.get(), "PlayerPhoto").getWidth());
		saveNewPlayer(controller.get(), "3");

		// It reaches the server fitted to the upload size (640x640), with the image's extension.
		String reference = server.stub.records.get("Player").get("3").get("PlayerPhoto");
		// The URI has no extension, so the .png comes from the provider's type.
		assertTrue(reference, reference.endsWith("/gxobject/b1.png"));
		byte[] stored = server.stub.binaries.get("b1.png");
		Bitmap uploaded = BitmapFactory.decodeByteArray(stored, 0, stored.length);
		// 1000x800 fitted into 640x640 scales by 640/1000, giving 640x512.
		assertEquals(640, uploaded.getWidth());
		assertEquals(512, uploaded.getHeight());
	}

	@Test
	public void contentAndHttpResultsAreReadAndAMismatchedRequestThrows() throws Exception
	{
		EditFormActivity form = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		Intent pick = choose(form, "PlayerPhoto", 1);
		Uri content = Uri.parse("content://com.example.gallery/images/7.png");
		// This content URI ends in .png and no provider is registered for it; its 40x30 picture is
		// shown at its own height of 30.
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(content, new ByteArrayInputStream(picture(40, 30)));
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(content));
		assertEquals(30, shown(form, "PlayerPhoto").getHeight());

		// The stub server serves a 20x10 picture, and the preview arrives only after its download,
		// hence the wait.
		server.stub.binaries.put("web.png", picture(20, 10));
		pick = choose(form, "PlayerPhoto", 1);
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("http://127.0.0.1:" + server.stub.port() + "/sportV20/gxobject/web.png")));
		waitFor(() -> shown(form, "PlayerPhoto").getHeight() == 10);
		assertEquals(10, shown(form, "PlayerPhoto").getHeight());

		try
		{
			// A video request code for a result meant for the image picker throws, with 802 in its
			// message.
			form.onActivityResult(MediaPicker.PICK_VIDEO, Activity.RESULT_OK, new Intent().setData(content));
			fail("A video result for an image picker was taken");
		}
		catch (IllegalArgumentException expected)
		{
			assertTrue(expected.getMessage().contains("802"));
		}
	}

	@Test
	public void cameraCaptureGoesThroughItsFileAndAVideoShowsItsPlaceholder() throws Exception
	{
		ActivityController<EditFormActivity> controller = open("WorkWithPlayer.Section", DisplayModes.INSERT, null);
		Intent capture = choose(controller.get(), "PlayerPhoto", 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// The camera is told to write to this URI; the test stands in for it by moving a 50x50
		// picture to that path.
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		file("shot.png", picture(50, 50)).renameTo(new File(output.getPath()));
		controller.recreate();
		settle();
		EditFormActivity form = controller.get();
		// The result intent carries no data, so the shown picture is expected to come from the
		// output file, still known after recreation.
		shadowOf(form).receiveResult(capture, Activity.RESULT_OK, new Intent());
		assertEquals(50, shown(form, "PlayerPhoto").getWidth());

		Intent video = choose(form, "PlayerVideo", 1);
		assertEquals("video/*", video.getType());
		shadowOf(form).receiveResult(video, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file("clip.mp4", new byte[] { 1, 2, 3 }))));
		// A picked video shows a placeholder, checked by the exact colour of its pixel at 1,1.
		assertEquals(0xFF3B6299, shown(form, "PlayerVideo").getPixel(1, 1));
		saveNewPlayer(form, "6");
		// The saved video reference keeps the clip's extension.
		assertTrue(server.stub.records.get("Player").get("6").get("PlayerVideo").endsWith(".mp4"));
	}

	@Test
	public void locationPickerResultSetsTheControl() throws Exception
	{
		EditFormActivity form = open("WorkWithPlayer.Section", DisplayModes.INSERT, null).get();
		((View)field(form, "PlayerHome")).performClick();
		// Tapping the location control starts the pick at once, with no chooser.
		Intent pick = shadowOf(form).getNextStartedActivity();
		assertEquals(GxLocation.PICK_LOCATION, pick.getAction());

		// Latitude and longitude extras become the control's value, written as latitude,longitude.
		shadowOf(form).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("latitude", -34.9).putExtra("longitude", -56.2));
		assertEquals("-34.9,-56.2", field(form, "PlayerHome").getGx_Value());

		((View)field(form, "PlayerHome")).performClick();
		// A single location extra is taken as the value as it is.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("location", "-34.8,-56.1"));
		assertEquals("-34.8,-56.1", field(form, "PlayerHome").getGx_Value());
		// Lets any work still posted by the form run before the test ends.
		settle();
	}
}
