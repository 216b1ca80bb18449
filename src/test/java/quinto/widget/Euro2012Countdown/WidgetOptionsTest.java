/*
 * Runs WidgetOptions as it opens from a placed widget and checks each of its five rows: update,
 * country, background, current message and about. Each test starts from a widget with saved
 * settings cro and court, taps it and builds the activity from the intent that tap started. It
 * then clicks rows by position and reads back the settings file, the widget's views and the
 * activity's state.
 */
package quinto.widget.Euro2012Countdown;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** WidgetOptions as a tap on the widget opens it, with the intent that Widget.onUpdate builds. */
@RunWith(RobolectricTestRunner.class)
public class WidgetOptionsTest
{
	private Application app;
	private int widgetId;
	private WidgetOptions options;

	@Before
	public void placeAndTapTheWidget() throws Exception
	{
		app = WidgetTest.host();
		// Settings start as cro with the court background, so each pick below is a visible change.
		WidgetTest.save(app, "cro\ncourt");
		widgetId = shadowOf(AppWidgetManager.getInstance(app)).createWidget(Widget.class, R.layout.widget);
		tap();
	}

	private void tap()
	{
		// Clicking the widget's root fires its click intent, which Robolectric records; setup
		// takes the activity through create, start and resume.
		widget().findViewById(R.id.Widget).performClick();
		options = Robolectric.buildActivity(WidgetOptions.class, shadowOf(app).getNextStartedActivity()).setup().get();
	}

	private View widget()
	{
		return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widgetId);
	}

	private void click(int list, int position)
	{
		ListView lv = (ListView) options.findViewById(list);
		// No row view is given, and position doubles as the row id.
		lv.performItemClick(null, position, position);
	}

	private String settings() throws Exception
	{
		QuintoFileManipulate qfm = new QuintoFileManipulate(app);
		qfm.quintoFileOpen("settingsData");
		// Lines are joined with \n so the result matches the format that save writes.
		return String.join("\n", qfm.quintoFileReadtoArray("settingsData"));
	}

	@Test
	public void theFiveOptionsShow()
	{
		ListAdapter adapter = ((ListView) options.findViewById(R.id.options_lv)).getAdapter();
		String[] shown = new String[adapter.getCount()];
		for (int i = 0; i < shown.length; i++)
			shown[i] = adapter.getItem(i).toString();
		assertArrayEquals(app.getResources().getStringArray(R.array.options_array), shown);
	}

	@Test
	public void updateRefreshesTheWidgetWithANewMessageAndCloses()
	{
		Methods.currentMsg = "an old message";
		// An old message marked read must be replaced by update, not kept.
		Methods.msgRead = true;

		click(R.id.options_lv, 0);

		String msg = WidgetTest.text(widget(), R.id.actionbar_msg);
		assertNotEquals("an old message", msg);
		assertTrue(msg.startsWith("Facts & Figures: "));
		assertTrue(options.isFinishing());
	}

	@Test
	public void aCountryPickIsSavedWithTheTeamBackgroundAndShown() throws Exception
	{
		click(R.id.options_lv, 1);
		// Row 9 of the country list picks ita, which also sets the team background.
		click(R.id.lvCountries, 9);

		assertEquals("ita\nteam", settings());
		assertEquals(R.drawable.ita, WidgetTest.image(widget(), R.id.ivFlag));
		assertEquals(R.drawable.bg_ita, WidgetTest.image(widget(), R.id.ivBG));
		assertTrue(options.isFinishing());
	}

	@Test
	public void theTeamRowShowsTheTeamsBackgroundAndTheCourtRowTheCourt() throws Exception
	{
		click(R.id.options_lv, 2);
		// Row 1 of the backgrounds list is team, which for cro gives bg_cro.
		click(R.id.lvbackgrounds, 1);

		assertEquals("cro\nteam", settings());
		assertEquals(R.drawable.bg_cro, WidgetTest.image(widget(), R.id.ivBG));
		assertTrue(options.isFinishing());

		// The previous pick closed the activity, so the widget is tapped again.
		tap();
		click(R.id.options_lv, 2);
		click(R.id.lvbackgrounds, 0);

		assertEquals("cro\ncourt", settings());
		assertEquals(R.drawable.mlbbg, WidgetTest.image(widget(), R.id.ivBG));
	}

	@Test
	public void currentMessageShowsItWithoutTheFactsPrefix()
	{
		Methods.currentMsg = "Facts & Figures: Sixteen teams play.";

		// Row 3 shows currentMsg with the "Facts & Figures: " prefix taken off.
		click(R.id.options_lv, 3);

		assertEquals("Sixteen teams play.", ((TextView) options.findViewById(R.id.curmsgTV)).getText().toString());
	}

	@Test
	public void aboutShowsTheAboutScreen()
	{
		click(R.id.options_lv, 4);

		assertEquals(app.getString(R.string.about_app), ((TextView) options.findViewById(R.id.textView1)).getText().toString());
		assertEquals(app.getString(R.string.about_link), ((TextView) options.findViewById(R.id.textView2)).getText().toString());
	}

	@Test
	public void asTheConfigureActivityItAnswersOkWithTheNewWidgetId()
	{
		// The configure action with id 42, as a host sends it when a widget is added.
		Intent configure = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 42);

		Activity configured = Robolectric.buildActivity(WidgetOptions.class, configure).setup().get();

		assertEquals(Activity.RESULT_OK, shadowOf(configured).getResultCode());
		assertEquals(42, shadowOf(configured).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
		assertTrue(configured.isFinishing());
	}
}
