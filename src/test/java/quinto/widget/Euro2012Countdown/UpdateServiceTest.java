package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class UpdateServiceTest
{
	@Test
	public void onThe120thTickEveryWidgetIsRefreshedAndTheServiceStopsItself() throws Exception
	{
		Application app = WidgetTest.host();
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		int[] ids = widgets.createWidgets(Widget.class, R.layout.widget, 2);
		Intent started = shadowOf(app).getNextStartedService();
		UpdateService service = Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1).get();
		// chosen since the widgets were placed: only a refresh shows it
		Methods.selectedCountry = "ita";
		Methods.selectedBG = "team";

		// Two hours can't be waited for: drive the service's own minute tick.
		Method tick = UpdateService.class.getDeclaredMethod("onTimerTick");
		tick.setAccessible(true);
		Field background = UpdateService.class.getDeclaredField("background");
		background.setAccessible(true);
		int ticks = 0;
		while (!shadowOf(service).isStoppedBySelf() && ticks < 120)
		{
			tick.invoke(service);
			ticks++;
			if (background.get(service) != null)
				((Thread) background.get(service)).join(10000);
		}

		// the timer's own first tick, at once on creation, counts as one of the 120
		assertTrue("refreshed after " + ticks + " ticks", ticks >= 119);
		assertTrue(shadowOf(service).isStoppedBySelf());
		for (int id : ids)
		{
			assertEquals(R.drawable.ita, WidgetTest.image(widgets.getViewFor(id), R.id.ivFlag));
			assertEquals(R.drawable.bg_ita, WidgetTest.image(widgets.getViewFor(id), R.id.ivBG));
		}
	}
}
