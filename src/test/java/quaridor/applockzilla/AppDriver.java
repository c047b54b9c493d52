package quaridor.applockzilla;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import quaridor.applockzilla.servicesandreceivers.LockService;
import quaridor.applockzilla.utils.Utils;

/**
 * Drives the app under Robolectric as the system does: the launcher's intent, then each activity
 * the app starts, built from the very intent the app sent.
 */
public final class AppDriver {
	private AppDriver() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * The app's first start hashes its stored passwords on a thread of its own, the pattern's last,
	 * then those in the database. A test that stores a password waits for that thread first, or it
	 * may write the hash of "" over the password; so does one that resets the database singleton.
	 */
	public static void awaitPasswordMigration() {
		for (long end = System.currentTimeMillis() + 10000; !Utils.isValidMD5(Utils.getPref(app(), "patter_lock", ""));) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.yield();
		}
		awaitThreadsOf(AppLockerApplication.class);
	}

	/** Waits for every thread running code of the class (or of one whose name starts with its name) to end. */
	public static void awaitThreadsOf(Class<?> owner) {
		for (Map.Entry<Thread, StackTraceElement[]> thread : Thread.getAllStackTraces().entrySet()) {
			for (StackTraceElement call : thread.getValue()) {
				if (call.getClassName().startsWith(owner.getName())) {
					try {
						thread.getKey().join(10000);
					} catch (InterruptedException e) {
						throw new AssertionError(e);
					}
					assertFalse(call.getClassName() + " left its thread running", thread.getKey().isAlive());
					break;
				}
			}
		}
	}

	/** Opens the app from its launcher entry. */
	public static Activity launch() {
		return start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
	}

	/** Creates, starts and resumes the activity that the intent names. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T start(Intent intent) {
		try {
			Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T activity = Robolectric.buildActivity(c, intent).setup().get();
			idle();
			return activity;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** The next activity that the app asked to start from this activity or any other context. */
	public static Intent nextStarted(Activity from) {
		Intent intent = from == null ? null : shadowOf(from).getNextStartedActivity();
		return intent != null ? intent : shadowOf(app()).getNextStartedActivity();
	}

	/** Starts the next activity the app asked for, failing if it asked for none. */
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = nextStarted(from);
		assertNotNull("the app started no activity", intent);
		return start(intent);
	}

	private static final Map<Class<?>, ServiceController<? extends Service>> RUNNING = new HashMap<Class<?>, ServiceController<? extends Service>>();

	/** Runs each service that the app asked to start, as the system would, and returns how many. */
	@SuppressWarnings("unchecked")
	public static int runServices() {
		// The usage stats that the lock service polls are shared between tests, so one left by an
		// earlier test is stopped, as the app stops it, before it can take this test's app changes.
		ServiceController<? extends Service> earlier = RUNNING.get(LockService.class);
		if (earlier != null && earlier.get().getApplication() != app()) {
			earlier.withIntent(new Intent().putExtra(LockService.EXTRA_SHOULD_STOP, true)).startCommand(0, 0);
			RUNNING.remove(LockService.class);
		}
		int n = 0;
		for (Intent intent; (intent = shadowOf(app()).getNextStartedService()) != null; n++) {
			try {
				Class<? extends Service> c = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
				if (IntentService.class.isAssignableFrom(c)) {
					// onHandleIntent runs here, on this thread, rather than on the service's worker.
					Service service = Robolectric.buildService(c, intent).create().get();
					Method handle = IntentService.class.getDeclaredMethod("onHandleIntent", Intent.class);
					handle.setAccessible(true);
					handle.invoke(service, intent);
				} else {
					// A service already running gets the new start, as on a device.
					ServiceController<? extends Service> running = RUNNING.get(c);
					if (running == null || running.get().getApplication() != app()) {
						running = Robolectric.buildService(c, intent);
						RUNNING.put(c, running);
						running.create();
					}
					running.withIntent(intent).startCommand(0, n);
				}
			} catch (Exception e) {
				throw new AssertionError(e);
			}
			idle();
		}
		return n;
	}

	public static void idle() {
		ShadowLooper.idleMainLooper();
	}

	public static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		idle();
	}

	/** The visible text of a screen, in view order. */
	public static String text(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString().trim();
	}

	private static void collect(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText()).append(" | ");
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
