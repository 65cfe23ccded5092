/*
 * Starts whichever activity the manifest marks as launcher, checks that it is the login screen
 * with its button showing, then draws the whole window into a bitmap with native graphics and
 * saves it as a PNG so the first screen can be inspected.
 */
package com.bravalor.hsh.trafficpartner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as its host does: the launcher activity of the manifest, against the server
 * replacement on this machine; leaves a picture of the first screen in target/launch.png.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

	@Test
	@SuppressWarnings("unchecked")
	public void launcherOpensTheLoginScreen() throws Exception {
		String app = RuntimeEnvironment.getApplication().getPackageName();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(app);
		// The class comes from the package manager's launch intent, so a change to the manifest's
		// launcher entry changes what this test opens.
		Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
		Activity activity = start(type, launch);
		assertEquals(LoginActivity.class, activity.getClass());
		assertTrue(activity.findViewById(R.id.login_butt).isShown());

		View root = activity.getWindow().getDecorView();
		// A decor view that was never laid out has zero width or height, and createBitmap then
		// throws IllegalArgumentException.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File png = new File("target/launch.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// PNG is lossless, so the quality argument has no effect; the length check below only
			// proves something was written.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		assertTrue(png.length() > 0);
	}
}
