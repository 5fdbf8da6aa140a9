/*
 * Resolves this package's launcher activity, starts it through setup, and prints the text of its
 * visible text views and of any dialog still showing. It then draws the window's root view into a
 * bitmap saved as target/start.png. Native graphics mode makes the drawing produce real pixels.
 */
package message.kod;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The host's part: starts the manifest's launcher activity, prints its screen and saves a picture of it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
				.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launch, 0);
		// asSubclass throws if the resolved class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		View root = activity.getWindow().getDecorView();
		System.out.println("Screen: " + launcher.getSimpleName());
		print(root);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// An alert dialog prints its title and message; any other dialog prints the text views in
		// its own window.
		if (dialog != null && dialog.isShowing()) {
			if (dialog instanceof AlertDialog) {
				System.out.println("Dialog: " + shadowOf((AlertDialog) dialog).getTitle());
				System.out.println("  " + shadowOf((AlertDialog) dialog).getMessage());
			} else {
				print(dialog.getWindow().getDecorView());
			}
		}
		// The bitmap takes the size the root view got from setup's layout; createBitmap throws if
		// either side is zero.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		try (FileOutputStream out = new FileOutputStream("target/start.png")) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Picture: target/start.png");
	}

	/**
	 * Walks the tree depth first. Only the text view itself must be visible, so children of a
	 * hidden group are still visited and printed.
	 */
	private static void print(View view) {
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			System.out.println("  " + view.getClass().getSimpleName() + ": " + ((TextView) view).getText());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
