/*
 * Saves the server address parameter, builds the manifest's launcher activity, then walks the
 * window's views to print their texts and renders the same window into a PNG. The parameter is
 * saved first, so it is already stored when the activity's lifecycle starts.
 */
package com.team.android.cwdc;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lorvatro.android.base.model.Parameters;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start under Robolectric, the app's host here (README): Robolectric creates the Application
 * from the manifest; this points the app's server setting at -Dbase_url (host:port of the ERP
 * server replacement), starts the launcher activity, prints the screen's visible texts and writes
 * a PNG of it to -Dpng. Excluded from the test run; run with -Dtest=Start.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		Parameters server = new Parameters();
		server.setKey("base_url");
		server.setName("服务器地址");
		server.setValue(System.getProperty("base_url", "127.0.0.1:8080"));
		Parameters.saveOrUpdateParaConfig(app, server);

		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// asSubclass throws ClassCastException when the manifest's launcher is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		// setup() runs create, start, resume and visible, so the decor view is attached and laid
		// out before it is measured below.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();

		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + launcher.getSimpleName() + " (" + activity.getTitle() + ")");
		printTexts(root);
		String png = System.getProperty("png", "target/start.png");
		// createBitmap throws on a zero width or height, so this relies on the layout that setup()
		// did.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("PNG: " + png);
	}

	private static void printTexts(View view) {
		// isShown is false when this view or any ancestor is hidden, so a hidden container skips
		// its whole subtree.
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty field prints its hint instead.
			CharSequence shown = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shown != null && shown.length() > 0) {
				System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTexts(group.getChildAt(i));
			}
		}
	}
}
