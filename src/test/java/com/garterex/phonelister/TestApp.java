package com.garterex.phonelister;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Gallery;
import android.widget.TextView;

import catalog.CatalogServer;

import com.garterex.phonelister.ui.MenuScreen;
import com.garterex.phonelister.ui.PhoneLister;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

/**
 * Test helpers. The catalog stand-in starts once for the whole test JVM, with the app's settings
 * pointed at it: JsonConnector reads its server setting once, so every test must see the same URL.
 * The others walk the app the way a user does, letting its threads and loopers finish.
 */
public final class TestApp {

	private TestApp() {
	}

	public static synchronized void startCatalog() {
		if (System.getProperty("phonelister.server") != null) return;
		try {
			Path stubs = Paths.get("stubs/data");
			Path data = Files.createTempDirectory("catalog");
			try (Stream<Path> files = Files.walk(stubs)) {
				for (Path f : (Iterable<Path>) files::iterator) {
					Files.copy(f, data.resolve(stubs.relativize(f).toString()), StandardCopyOption.REPLACE_EXISTING);
				}
			}
			System.setProperty("catalog.data", data.toString());
			CatalogServer server = new CatalogServer(data.toFile(), 0);
			System.setProperty("phonelister.server", server.getServiceUrl());
			System.setProperty("phonelister.images", server.getImagesUrl());
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** A file of the stand-in's data: a copy of stubs/data, which a test may change and put back. */
	public static Path catalogFile(String name) {
		return Paths.get(System.getProperty("catalog.data"), name);
	}

	/** Runs the main looper, while background threads work, until the condition holds. */
	public static void settle(BooleanSupplier until) {
		for (int i = 0; i < 5000; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (until.getAsBoolean()) return;
			try {
				Thread.sleep(1);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
		fail("the app did not get there in time");
	}

	/** Waits for the activity that from starts, and creates it from that intent as Android would. */
	public static <T extends Activity> ActivityController<T> nextController(Activity from, Class<T> expected) {
		settle(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull(intent.getComponent());
		if (!intent.getComponent().getClassName().equals(expected.getName())) {
			fail("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(expected, intent).setup();
	}

	public static <T extends Activity> T next(Activity from, Class<T> expected) {
		return nextController(from, expected).get();
	}

	/** The text that a TextView of the activity shows. */
	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/**
	 * The launcher activity from the manifest's launch intent, with the update count on screen.
	 * Each launch is a new process, so the static context that an earlier test left is cleared.
	 */
	public static Activity launch() throws ClassNotFoundException {
		startCatalog();
		ContextProvider.clear();
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.garterex.phonelister");
		Activity first = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		TextView status = first.findViewById(R.id.updateText);
		String checking = first.getString(R.string.CheckingUpdates);
		settle(() -> !checking.contentEquals(status.getText()));
		return first;
	}

	/** A new user's way in: launch, accept the notice, update, and land on the menu. */
	public static Activity updateToMenu() throws ClassNotFoundException {
		Activity first = launch();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		notice.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		first.findViewById(R.id.updateImButton).performClick();
		return next(first, MenuScreen.class);
	}

	/** Taps a menu button and waits for PhoneLister to build its gallery adapters. */
	public static ActivityController<PhoneLister> openTab(Activity menu, int button) {
		menu.findViewById(button).performClick();
		ActivityController<PhoneLister> lister = nextController(menu, PhoneLister.class);
		Gallery big = lister.get().findViewById(R.id.BigGallery);
		settle(() -> big.getAdapter() != null);
		return lister;
	}
}
