package com.syrarel.patient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.syrarel.library.utils.RequestUtils;
import com.syrarel.library.xmpp.ChatService;
import com.syrarel.patient.service.PatientChatService;
import com.syrarel.patient.ui.SecondActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Set;
import java.util.function.BooleanSupplier;

/**
 * Drives the app as Android would under Robolectric: runs the main looper while replies from the
 * servers arrive, and starts the activities that the app asks for.
 */
public class AppDriver {

	/** Runs what the main looper has queued. */
	public static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds; fails after the timeout. */
	public static void waitFor(BooleanSupplier condition, long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs the main looper until every request the app sent to the path has had its reply handled. */
	public static void waitForReplies(String path, long timeoutMs) {
		Object queue = DoctorJobsTest.field(null, RequestUtils.class, "requestQueue");
		Set<Request<?>> current = (Set<Request<?>>) DoctorJobsTest.field(queue, RequestQueue.class, "mCurrentRequests");
		waitFor(() -> current.stream().noneMatch(r -> r.getUrl().endsWith(path)), timeoutMs);
	}

	/** Waits for the app to start an activity, and starts it. */
	public static Activity follow(long timeoutMs) {
		final Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null,
				timeoutMs);
		return Robolectric.buildActivity(activityClass(next[0]), next[0]).setup().get();
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> activityClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** SecondActivity showing a page, with extras (strings or booleans) as key, value pairs. */
	public static SecondActivity second(int pageId, String title, Object... extras) {
		TestSupport.api();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SecondActivity.class)
				.putExtra("pageId", pageId).putExtra("title", title);
		for (int i = 0; i < extras.length; i += 2) {
			if (extras[i + 1] instanceof Boolean) {
				intent.putExtra((String) extras[i], (boolean) (Boolean) extras[i + 1]);
			} else {
				intent.putExtra((String) extras[i], (String) extras[i + 1]);
			}
		}
		SecondActivity activity = Robolectric.buildActivity(SecondActivity.class, intent).setup().get();
		idle();
		return activity;
	}

	/**
	 * Lets MainActivity bind PatientChatService for the signed-in member, as Android would create it
	 * (Robolectric hands out this binder).
	 */
	public static ChatService.ChatBinder bindChatService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app, PatientChatService.class).putExtra("user", PatientConst.userInfo.getJid())
				.putExtra("password", PatientConst.userInfo.getOpPassword());
		ChatService.ChatBinder binder = (ChatService.ChatBinder) Robolectric.buildService(PatientChatService.class, intent)
				.create().get().onBind(intent);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, PatientChatService.class), binder);
		return binder;
	}

	/** The texts the screen shows, one a line. */
	public static String visibleTexts(View view) {
		StringBuilder sb = new StringBuilder();
		collect(view, sb);
		return sb.toString();
	}

	private static void collect(View view, StringBuilder sb) {
		if (!view.isShown()) {
			return;
		}
		if (view instanceof TextView) {
			TextView tv = (TextView) view;
			CharSequence text = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
			if (text != null && text.length() > 0) {
				sb.append(text).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), sb);
			}
		}
	}
}
