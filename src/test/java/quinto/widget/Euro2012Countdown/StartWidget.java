/*
 * Places one widget on the prepared host through WidgetTest's helpers and prints its title, its
 * message and the resource names of its two images. It asserts nothing, so it passes whatever the
 * widget shows.
 */
package quinto.widget.Euro2012Countdown;

import android.app.Application;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start: places the widget in its host, as a launcher does, and prints what it shows (README). */
@RunWith(RobolectricTestRunner.class)
public class StartWidget
{
	@Test
	public void start()
	{
		Application app = WidgetTest.host();
		View widget = WidgetTest.place(app);
		System.out.println("title:      " + WidgetTest.text(widget, R.id.MlbTitle));
		System.out.println("message:    " + WidgetTest.text(widget, R.id.actionbar_msg));
		// The recorded resource id is turned into its entry name, such as mlbbg.
		System.out.println("background: " + app.getResources().getResourceEntryName(WidgetTest.image(widget, R.id.ivBG)));
		System.out.println("flag:       " + app.getResources().getResourceEntryName(WidgetTest.image(widget, R.id.ivFlag)));
	}
}
