/*
 * Starts the app the way the launcher would. It resolves the MAIN/LAUNCHER intent for the app's
 * own package, then builds, resumes and shows whichever activity answers it. It prints the texts
 * on screen and draws the whole window into a PNG file. AppTestSupport.server() runs first so the
 * back end is up before the activity's first requests.
 */
package com.velvovel.app.merchantsnew;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

/**
 * The app's start, as Android does it: the stand-in back end first, then the launcher activity that
 * the manifest names (after MyApplication), resumed and visible. Prints the texts on screen and saves
 * a screenshot as target/start.png. Run: mvn -B test -Dtest=StartAppTest
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

	@Test
	public void start() throws Exception {
		// Called before the activity starts, so any request made during create or resume finds the
		// server ready.
		AppTestSupport.server();
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		// Takes the first match; with no launcher activity the list is empty and get(0) throws.
		String name = found.get(0).activityInfo.name;
		// The class is loaded by the resolved name, so the test follows whatever the manifest
		// names. setClassName makes the launch intent explicit for that class.
		Activity activity = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class),
				launch.setClassName(RuntimeEnvironment.getApplication(), name)).setup().visible().get();
		// Runs work posted to the main looper during startup, so the printed texts and the
		// screenshot show the settled screen.
		shadowOf(Looper.getMainLooper()).idle();
		View screen = activity.getWindow().getDecorView();
		System.out.println("== " + name + ": " + AppTestSupport.texts(screen));
		// The output directory comes from the build.dir property and falls back to target.
		assertNotNull(save(screen, new File(System.getProperty("build.dir", "target"), "start.png")));
	}

	/**
	 * Draws the view at its laid-out size into an ARGB bitmap and writes it as a full-quality PNG.
	 * A view with zero width or height makes createBitmap throw, so the view must be laid out
	 * first.
	 */
	static File save(View screen, File file) throws Exception {
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("== screenshot: " + file.getAbsolutePath());
		return file;
	}
}
