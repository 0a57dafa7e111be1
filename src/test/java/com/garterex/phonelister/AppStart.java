package com.garterex.phonelister;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start: with the catalog stand-in on 127.0.0.1, Robolectric launches the activity that
 * the manifest's launch intent names, as Android would, and this prints what its first screen
 * shows. Run by the README's start command, not by the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

	@Test
	public void start() throws Exception {
		Activity first = TestApp.launch();
		TextView status = first.findViewById(R.id.updateText);
		System.out.println("== " + first.getClass().getSimpleName() + " (" + first.getTitle() + ")");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		if (dialog != null && dialog.isShowing()) {
			ShadowAlertDialog d = shadowOf(dialog);
			System.out.println("dialog: " + d.getTitle() + " / " + d.getMessage() + " ["
					+ dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText() + "] ["
					+ dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
		}
		System.out.println("text: " + status.getText());
		for (int id : new int[] { R.id.updateImButton, R.id.SkipImButton, R.id.CancelUpdate }) {
			View v = first.findViewById(id);
			if (v.isShown()) System.out.println("button: " + v.getContentDescription());
		}
	}
}
