/*
 * Drives UpdateService by hand under Robolectric. The first test starts it with the intent that
 * placing two widgets sent, settles its timer and background thread through reflection, then calls
 * onTimerTick until a refresh thread appears. The second test checks that destroying the service
 * kills the process.
 */
package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CountDownLatch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest
{
	@Test
	public void onThe120thTickEveryWidgetIsRefreshedAndTheServiceStopsItself() throws Exception
	{
		Application app = WidgetTest.host();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// Two widgets, so the refresh must reach every id.
		int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
		Intent started = shadowOf(app).getNextStartedService();
		UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
		// The service's timer ticks at once on its own thread, and that tick may beat onCreate to a refresh:
		// wait for it, and for any refresh it began, then count the minutes from nought.
		Field timer = UpdateService.class.getDeclaredField("timer");
		timer.setAccessible(true);
		// java.util.Timer runs its tasks one at a time on a single thread, so this task, queued
		// behind the first tick, runs only after that tick ends.
		CountDownLatch firstTickDone = new CountDownLatch(1);
		((Timer) timer.get(service)).schedule(new TimerTask()
		{
			public void run()
			{
				firstTickDone.countDown();
			}
		}, 10);
		firstTickDone.await();
		Field background = UpdateService.class.getDeclaredField("background");
		background.setAccessible(true);
		if (background.get(service) != null)
		{
			((Thread) background.get(service)).join(10000);
			// Cleared so that the loop below sees only a thread started by a later tick.
			background.set(service, null);
		}
		Field minutes = UpdateService.class.getDeclaredField("number_of_minutes");
		minutes.setAccessible(true);
		// number_of_minutes is static, hence the null target.
		minutes.set(null, 0);
		// chosen since the widgets were placed: only a refresh shows it
		Methods.selectedCountry = "ita";
		Methods.selectedBG = "team";

		// Two hours can't be waited for: drive the service's own minute tick.
		Method tick = UpdateService.class.getDeclaredMethod("onTimerTick");
		tick.setAccessible(true);
		int ticks = 0;
		// Stops at the first tick that starts a refresh thread; the cap of 200 makes a service
		// that never refreshes fail on the count instead of hanging.
		while (background.get(service) == null && ticks < 200)
		{
			tick.invoke(service);
			ticks++;
		}

		assertEquals(120, ticks);
		((Thread) background.get(service)).join(10000);
		assertTrue(shadowOf(service).isStoppedBySelf());
		for (int id : ids)
		{
			// Both views show the static choice made after placing: the ita flag and its team
			// background.
			assertEquals(R.drawable.ita, WidgetTest.image(widgets.getViewFor(id), R.id.ivFlag));
			assertEquals(R.drawable.bg_ita, WidgetTest.image(widgets.getViewFor(id), R.id.ivBG));
		}
	}

	@Test
	public void destroyedBeforeAnyRefreshTheServiceStillEndsItsProcess()
	{
		Robolectric.buildService(UpdateService.class).create().destroy();

		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}
}
