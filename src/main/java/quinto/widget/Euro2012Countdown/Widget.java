/*
 * On every widget update it loads the saved country and background from the settingsData file into
 * Methods' static fields. It then draws the widget once right away and makes a tap open
 * WidgetOptions. Finally it starts UpdateService with the widget ids so the widgets keep
 * refreshing. The service redraws with the same title, message and image rules as UpdateMe.
 */
package quinto.widget.Euro2012Countdown;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import java.util.ArrayList;
import java.util.Arrays;

public class Widget extends AppWidgetProvider
{
	/**
	 * Created in onUpdate before UpdateMe fills it, and then pushed to every widget id.
	 */
	private RemoteViews views;
	
	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) 
	{
		super.onUpdate(context, appWidgetManager, appWidgetIds);
		       	   
		views = new RemoteViews(context.getPackageName(), R.layout.widget);
			try
			{	
				QuintoFileManipulate qfm = new QuintoFileManipulate(context);
				// If the file is missing or has fewer than two lines, the exception is swallowed
				// and the previous static values stay. In a fresh process those are null, so the
				// General defaults apply.
				qfm.quintoFileOpen("settingsData");
				ArrayList<String> tmp = qfm.quintoFileReadtoArray("settingsData"); 
				Methods.selectedCountry = tmp.get(0);
				Methods.selectedBG = tmp.get(1);
				qfm.quintoFileInputClose("settingsData");

			}
			catch (Exception e) 
			{
				
			}
				
				// Runs on the calling thread, so the first message fetch can block here until the
				// request ends.
				UpdateMe(context);
			
				//Binds the intent and the pending intent.
				Intent ServiceIntent = new Intent(context, UpdateService.class);
				ServiceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				Intent WidgetOptionsIntent = new Intent(context, WidgetOptions.class);
				// A data URI built from the id list, such as "[3, 7]", keeps each widget set's
				// PendingIntent distinct. Intents that differ only in extras would match, and
				// FLAG_UPDATE_CURRENT would overwrite one with the other.
				Uri data = Uri.withAppendedPath(Uri.parse("xxx://widget/id/"), Arrays.toString(appWidgetIds));
				WidgetOptionsIntent.setData(data);
				WidgetOptionsIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds);
				
				PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, WidgetOptionsIntent, PendingIntent.FLAG_UPDATE_CURRENT);
				views.setOnClickPendingIntent(R.id.Widget, pendingIntent);
				appWidgetManager.updateAppWidget(appWidgetIds,views);

							
			//Starts the service that keeps the widget updated.
			context.startService(ServiceIntent);

	}

	@Override
	public void onEnabled(Context context) {

		super.onEnabled(context);
	}

	@Override
	public void onDeleted(Context context, int[] appWidgetId) {

		super.onDeleted(context, appWidgetId);
	}

	@Override
	public void onDisabled(Context context) {
		
		super.onDisabled(context);
		
	}
	
	/**
	 * Mirrors the service's per-widget redraw but writes into the shared views field instead of a
	 * new RemoteViews.
	 */
	private void UpdateMe(Context c)
	{

		Methods mymethods = new Methods(c);  
		mymethods.ArrangeDates();
		long days_left = mymethods.DaysLeft();
		String myselection=  mymethods.getselection();
		String TitleStr;

		// A count of 0 selects the key plus "Day" title with no number; any other count, including
		// -1, fills the "##" placeholder.
		if(days_left!=0)
		{
			int mTitle =  c.getResources().getIdentifier(myselection, "string", c.getPackageName());
			TitleStr = c.getString(mTitle);
			        	    		   
			String MsgStr = mymethods.selectStringByCountry();
			TitleStr = TitleStr.replaceAll("##", String.valueOf(days_left));
			            	    		   
			
			views.setImageViewResource(R.id.ivBG, mymethods.UpdateBG());
			views.setTextViewText(R.id.MlbTitle, TitleStr);
			views.setTextViewText(R.id.actionbar_msg,MsgStr);

			views.setImageViewResource(R.id.ivFlag,mymethods.UpdateLeftImg());
		}
		else
		{
			int mTitle =  c.getResources().getIdentifier(myselection+"Day", "string", c.getPackageName());
			TitleStr = c.getString(mTitle);
			        	    		   
			String MsgStr = mymethods.selectStringByCountry();


			
			views.setImageViewResource(R.id.ivBG, mymethods.UpdateBG());
			views.setTextViewText(R.id.MlbTitle, TitleStr);
			views.setTextViewText(R.id.actionbar_msg,MsgStr);
			views.setImageViewResource(R.id.ivFlag,mymethods.UpdateLeftImg());
		}

	}
	
}
