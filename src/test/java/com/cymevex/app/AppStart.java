package com.cymevex.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.cymevex.app.ui.home.BootStartActivity;
import com.ijiakj.child.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start (README): launches the app at its launcher under Robolectric with the server stand-in up, lets it move on
 * by itself and prints each screen it reaches with its visible texts. On the guide page it taps the start button, as
 * a user would.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() {
		Activity screen = Robolectric.buildActivity(BootStartActivity.class).setup().get();
		for (int i = 0; i < 5 && screen != null; i++) {
			System.out.println("== " + screen.getClass().getSimpleName() + ": "
					+ texts(screen.getWindow().getDecorView()));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			if (screen.findViewById(R.id.guide_start) != null) {
				System.out.println("   (tap: " + screen.getString(R.string.guide_start) + ")");
				screen.findViewById(R.id.guide_start).performClick();
			}
			Intent next = shadowOf(screen).getNextStartedActivity();
			screen = next == null ? null : launch(screenClass(next), next);
		}
	}

	@SuppressWarnings("unchecked")
	private static Class<? extends Activity> screenClass(Intent intent) {
		try {
			return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		} catch (ClassNotFoundException e) {
			throw new IllegalStateException(e);
		}
	}
}
