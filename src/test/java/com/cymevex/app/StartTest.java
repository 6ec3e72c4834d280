package com.cymevex.app;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.cymevex.app.ui.activity.EnterActivity;
import com.cymevex.app.ui.activity.MainActivity;
import com.cymevex.app.ui.home.BootStartActivity;
import com.cymevex.app.ui.home.GuidePageActivity;
import com.ijiakj.child.R;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

	private BootStartActivity splash() {
		BootStartActivity boot = launch(BootStartActivity.class, null);
		assertNull("the splash stays for 2 s", shadowOf(boot).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		return boot;
	}

	@Test
	public void firstStartShowsGuideThenLoginAndLaterStartsSkipIt() {
		GuidePageActivity guide = follow(splash(), GuidePageActivity.class);
		guide.findViewById(R.id.guide_start).performClick();
		follow(guide, EnterActivity.class);

		follow(splash(), MainActivity.class);
	}

	@Test
	public void backOnTheSplashOpensNothingLater() {
		ActivityController<BootStartActivity> c = Robolectric.buildActivity(BootStartActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		c.get().onBackPressed();
		c.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertNull(shadowOf(c.get()).getNextStartedActivity());
	}

}
