/*
 * Runs in the background after Widget starts it, ticking every minute on a timer thread and
 * redrawing the widget ids from its last start intent on a worker thread. The redraw uses the same
 * title, message and image rules as Widget.UpdateMe. A redraw happens every 120 ticks or whenever
 * the day count changes. After a redraw the worker calls stopSelf, and onDestroy then kills the
 * whole process.
 */
package quinto.widget.Euro2012Countdown;

import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.IBinder;
import android.text.format.DateUtils;
import android.widget.RemoteViews;

import java.util.Timer;
import java.util.TimerTask;

public class UpdateService extends Service
{
	
	/**
	 * Timer runs its tasks on its own thread, so onTimerTick never runs on the main thread.
	 */
	private Timer timer = new Timer();  //create timer
	private BackgroundThread background;
	public Intent savedIntent;
	private Methods mymethods;
	private long days_left;
	/**
	 * Ticks since the last redraw; static, so it is shared across service instances in the
	 * process.
	 */
	private static int number_of_minutes = 0;
	@Override
	public void onCreate() 
	{
		super.onCreate();
		mymethods = new Methods(this); 
		mymethods.ArrangeDates();
		try{
			// The initial delay is 0, so the first tick fires right away.
			timer.scheduleAtFixedRate(new TimerTask() {
			  @Override
			  public void run() {
			    onTimerTick();
			  }
			}, 0, DateUtils.MINUTE_IN_MILLIS); //every minute
			}catch(Exception e){}
		// Baseline that each tick compares against to detect a change in the day count.
		days_left  = mymethods.DaysLeft();
	}
	
	@Override
	public void onDestroy() 
	{
		super.onDestroy();
		if(background != null)
			background.interrupt();
		// Killing the process also ends the timer thread and clears Methods' static state, so the
		// next start fetches the message again.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public IBinder onBind(Intent arg0) 
	{
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) 
	{
		super.onStartCommand(intent, flags, startId);
		
		savedIntent = intent;	
		// If the system kills the service, it restarts it with the last intent again, so
		// savedIntent again holds the widget ids.
		return START_REDELIVER_INTENT;
	}
	
	/**
	 * Builds a fresh Methods for each widget id. Any exception, such as a null intent or a missing
	 * string resource, stops the whole pass silently and skips stopSelf.
	 */
	private class BackgroundThread extends Thread
	{
		public void run()
		{
			try
			{
				AppWidgetManager apw = AppWidgetManager.getInstance(getApplicationContext());
		    		   
				//Get the widget ids sent by the widget provider.
				int[] ids = savedIntent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		    		   
				if (ids.length > 0)
				{
					//Loop through each instance and update the widget.
					for (int id: ids)
					{ 
					   RemoteViews rview = new RemoteViews(getPackageName(), R.layout.widget);
						   
						Methods mymethods = new Methods(getApplicationContext());  
						mymethods.ArrangeDates();
						long days_left = mymethods.DaysLeft();
						String myselection=  mymethods.getselection();
						String TitleStr;

						// A count of 0 means the day itself: the title uses the key plus "Day" and
						// shows no number.
						if(days_left!=0)
						{
							int mTitle =  getResources().getIdentifier(myselection, "string", getPackageName());
							TitleStr = getApplicationContext().getString(mTitle);
							        	    		   
							String MsgStr = mymethods.selectStringByCountry();
							// "##" in the title string is the placeholder for the day count; it
							// has no special meaning as a regex.
							TitleStr = TitleStr.replaceAll("##", String.valueOf(days_left));
											
							rview.setImageViewResource(R.id.ivBG, mymethods.UpdateBG());
							rview.setTextViewText(R.id.MlbTitle, TitleStr);
							rview.setTextViewText(R.id.actionbar_msg,MsgStr);
							rview.setImageViewResource(R.id.ivFlag,mymethods.UpdateLeftImg());
						}
						else
						{
							int mTitle =  getResources().getIdentifier(myselection+"Day", "string", getPackageName());
							TitleStr = getApplicationContext().getString(mTitle);
							        	    		   
							String MsgStr = mymethods.selectStringByCountry();

											
							rview.setImageViewResource(R.id.ivBG, mymethods.UpdateBG());
							rview.setTextViewText(R.id.MlbTitle, TitleStr);
							rview.setTextViewText(R.id.actionbar_msg,MsgStr);
							rview.setImageViewResource(R.id.ivFlag,mymethods.UpdateLeftImg());
						}
						
						//Updates the widget.
					   apw.updateAppWidget(id,rview);
					}
				}
			   			   
				//Stops the service.
				stopSelf();
			}
			catch (Exception e) 
			{
		
			}
		}
	}
	
	/**
	 * Each call starts a new thread and replaces background, so onDestroy interrupts only the
	 * latest one.
	 */
	private void doThreadStart()
	{
		background = new BackgroundThread();
		background.start();
	}

	
	private void onTimerTick() 
	{
	 	try
		{
		 	number_of_minutes++;
		 	// For example, with a target time of 20:00 the count drops by one at 20:00 each day,
		 	// which triggers a redraw between the two-hour refreshes.
		 	if(number_of_minutes ==120 || days_left!= mymethods.DaysLeft()){
		 		days_left  = mymethods.DaysLeft();
		 		number_of_minutes = 0;
		 		doThreadStart();
		 	}


		}
		catch(Throwable t) 
		{

		}
	  }
	
	}
