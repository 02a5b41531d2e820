/*
 * Runs the app's start once under Robolectric on a 360 by 640 dp extra-high-density screen with
 * native graphics, so the window can be drawn into a real bitmap. After First is set up it waits
 * until the database update button is enabled. It then prints the visible texts of First, of every
 * dialog still showing and of the latest toast, and writes the drawn window as a PNG.
 */
package com.tortetor.cantonese;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The app's start on this machine (README): launches First as the launcher would, lets the
 * first-run load and sync finish, prints what the screen shows and saves it to target/first.png.
 * Not part of the test suite; run with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {
	@Test
	public void start() throws Exception {
		First first = Robolectric.buildActivity(First.class).setup().get();
		// await keeps idling the main looper, so background load and sync results are delivered
		// while it waits, up to its 30-second limit.
		TestSupport.await(() -> first.button_db_update.isEnabled());

		System.out.println("== First ==");
		System.out.print(TestSupport.texts(first.getWindow().getDecorView()));
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			if (dialog.isShowing()) {
				System.out.println("== dialog ==");
				System.out.print(TestSupport.texts(dialog.getWindow().getDecorView()));
			}
		}

		if (!TestSupport.toastTexts().isEmpty()) {
			System.out.println("== toast ==");
			System.out.print(TestSupport.toastTexts());
		}

		View screen = first.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size. With native graphics, draw renders real
		// pixels; the quality value 100 has no effect on lossless PNG.
		Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		// The relative path resolves against the working directory, and the target directory must
		// already exist or FileOutputStream throws.
		File png = new File("target/first.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("saved " + png.getAbsolutePath());
	}
}
