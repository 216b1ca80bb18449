/*
 * Holds the helpers every widget test here uses, and tests placing the widget. host resets the
 * static choices in Methods and gives the emulated phone a device id, and save writes the settings
 * file as two lines, team then background. place creates one widget through Robolectric's
 * AppWidgetManager and returns its view, and text and image read that view back.
 */
package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest
{
	private Application app;

	@Before
	public void setUp()
	{
		app = host();
	}

	/** The host phone, with a device id as a phone has (Methods.remoteMsg sends it), and no team chosen yet. */
	static Application host()
	{
		Application app = RuntimeEnvironment.getApplication();
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
		// These Methods fields are static and outlive a test, so they are reset here before each
		// one.
		Methods.selectedCountry = null;
		Methods.selectedBG = null;
		Methods.currentMsg = "";
		Methods.msgRead = false;
		return app;
	}

	static void save(Application app, String settings) throws Exception
	{
		// MODE_PRIVATE replaces any earlier settingsData.
		FileOutputStream out = app.openFileOutput("settingsData", Context.MODE_PRIVATE);
		out.write(settings.getBytes());
		out.close();
	}

	static View place(Application app)
	{
		ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
		// createWidget runs the provider's onUpdate, so the returned view is what Widget drew.
		return widgets.getViewFor(widgets.createWidget(Widget.class, R.layout.widget));
	}

	static String text(View widget, int id)
	{
		return ((TextView) widget.findViewById(id)).getText().toString();
	}

	static int image(View widget, int id)
	{
		// Images are compared as the drawable resource id they were loaded from.
		return shadowOf(((ImageView) widget.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void placingTheWidgetShowsTodaysTitleAFactDefaultImagesAndStartsUpdates()
	{
		View widget = place(app);

		// The title is extra1, the one MethodsTest gets once every date is past.
		assertEquals(app.getString(R.string.extra1), text(widget, R.id.MlbTitle));
		assertTrue(text(widget, R.id.actionbar_msg).startsWith("Facts & Figures: "));
		assertEquals(R.drawable.mlbbg, image(widget, R.id.ivBG));
		// With no team saved, the widget shows the default background and flag.
		assertEquals(R.drawable.baseball, image(widget, R.id.ivFlag));

		widget.findViewById(R.id.Widget).performClick();
		Intent tapped = shadowOf(app).getNextStartedActivity();
		assertEquals(WidgetOptions.class.getName(), tapped.getComponent().getClassName());
		// Placing the widget also started UpdateService.
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(UpdateService.class.getName(), service.getComponent().getClassName());
	}

	@Test
	public void placingTheWidgetShowsTheSavedTeamsFlagAndBackground() throws Exception
	{
		save(app, "ita\nteam");

		View widget = place(app);

		assertEquals(R.drawable.bg_ita, image(widget, R.id.ivBG));
		assertEquals(R.drawable.ita, image(widget, R.id.ivFlag));
	}

	@Test
	public void aPhoneWithNoDeviceIdStillGetsAFact()
	{
		// Without a device id, the message still falls back to a fact.
		shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(null);

		assertTrue(text(place(app), R.id.actionbar_msg).startsWith("Facts & Figures: "));
	}
}
