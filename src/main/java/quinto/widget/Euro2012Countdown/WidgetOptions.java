/*
 * Offers a menu of widget options: refresh the widget, pick a country, pick a background, show the
 * current message, or show the about screen. A country or background choice is stored in static
 * fields of Methods and written as two lines (country, then background) to the private file
 * "settingsData". The widget is then redrawn by UpdateWidget, which reads widget ids from the
 * launching intent and fills one RemoteViews from Methods calls. The launching intent is kept in
 * savedIntent so this redraw can happen later, after a list tap.
 */
package quinto.widget.Euro2012Countdown;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.RemoteViews;
import android.widget.TextView;

public class WidgetOptions extends Activity {

	/**
	 * Replaced with a new Methods instance before each use, so no state carries over in this field
	 * between taps or widget ids.
	 */
	Methods mymethods;
	private Intent savedIntent;
	private int mAppWidgetId;

	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
			savedIntent = getIntent();
			Bundle extras = savedIntent.getExtras();
		// mAppWidgetId still holds its field default here. When the incoming id differs, it is
		// stored and returned with RESULT_OK. finish() only requests closing and does not return,
		// so the layout below is still set up.
		if (mAppWidgetId != extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID)) {
			mAppWidgetId = extras.getInt(AppWidgetManager.EXTRA_APPWIDGET_ID, AppWidgetManager.INVALID_APPWIDGET_ID);
			
			Intent resultValue = new Intent();
			resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, mAppWidgetId);
			setResult(RESULT_OK, resultValue);
			finish();
			
			}
		
			setContentView(R.layout.widget_options);
			ListView options_lv= (ListView)findViewById(R.id.options_lv);

			options_lv.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Rows 0 to 4 of the options list map to refresh, country, background, current
					// message and about, in that order.
					if (position == 0){
						UpdateWidget();
						try{
							finish() ;}catch(Throwable e){}
					}
					else if (position == 1){
						setContentView(R.layout.settings);
						ListView lvCountries= (ListView)findViewById(R.id.lvCountries);
						lvCountries.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								
								mymethods=new Methods(WidgetOptions.this);
								// The tapped row index selects from the countriesDr array, so the
								// lvCountries rows must be in the same order as that array.
								Methods.selectedCountry=	getResources().getStringArray(R.array.countriesDr)[position];
								Methods.selectedBG="team";
							    try{
									QuintoFileManipulate qfm=new QuintoFileManipulate(WidgetOptions.this);
									qfm.quintoFileCreate("settingsData", MODE_PRIVATE);
									// Choosing a country always resets the background to "team".
									qfm.quintoFileWrite("settingsData", ""+Methods.selectedCountry+"\n"+"team");
									qfm.quintoFileOutputClose("settingsData");
								}catch (Exception e) {}
								
							    UpdateWidget();
							    try{
									finish() ;}catch(Throwable e){}
							}
						});
					}
					else if (position == 2){
						setContentView(R.layout.backgrounds);
						ListView lvbackgrounds= (ListView)findViewById(R.id.lvbackgrounds) ;
						lvbackgrounds.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
								mymethods= new Methods(WidgetOptions.this);
								try{
									// Row 1 selects "team"; any other row selects "court".
									Methods.selectedBG="court";
								if(position==1)Methods.selectedBG="team"; 
								    QuintoFileManipulate qfm=new QuintoFileManipulate(WidgetOptions.this);
									qfm.quintoFileCreate("settingsData", MODE_PRIVATE);
									// The country is written back unchanged, keeping the two-line
									// format of the settings file.
									qfm.quintoFileWrite("settingsData", ""+Methods.selectedCountry+"\n"+Methods.selectedBG);
									qfm.quintoFileOutputClose("settingsData");
								}catch (Exception e) {}
								
							    UpdateWidget();
							    try{
									finish() ;}catch(Throwable e){}
							}
						});		
						
					}
					else if (position == 3){
						setContentView(R.layout.curmsg);
						TextView mytxt= (TextView) findViewById(R.id.curmsgTV);
						// Removes every occurrence of the "Facts & Figures: " prefix; none of its
						// characters is special in a regex.
						String mymsg=Methods.currentMsg.replaceAll("Facts & Figures: ", "");
						
						mytxt.setText(mymsg);
					}
					else if (position == 4){
						setContentView(R.layout.about_info);
					}
				}
			});
			
				
	
	}
	
	
	private void UpdateWidget(){
		try{AppWidgetManager apw = AppWidgetManager.getInstance(getApplicationContext());
		// One RemoteViews is reused for every id. Its content does not depend on myid, so all
		// listed widgets show the same thing.
		RemoteViews rview= new RemoteViews(this.getPackageName(),R.layout.widget);
		// If the intent has no EXTRA_APPWIDGET_IDS array, .length throws and the outer catch ends
		// the update with no widget changed.
		int idCount=savedIntent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS).length;
		int myids[] =savedIntent.getIntArrayExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS);
		if (idCount > 0){for(int myid:myids){	
            mymethods=new Methods(this);
            mymethods.ArrangeDates();
            long days=mymethods.DaysLeft();	
            String myselection=mymethods.getselection();
            Methods.msgRead=false;
  
			// A nonzero count uses the string resource named by getselection(). On the day itself,
			// "Day" is appended to that name; for example, "x" becomes "xDay".
			if (days != 0){  	
			     //aktualizuoti teksta	
			     int resId=getResources().getIdentifier(myselection,"string", getPackageName());
			     String TitleStr= getApplicationContext().getString(resId);
			     String MsgStr=   mymethods.selectStringByCountry();              
				 // Each "##" in the title becomes the day count; with days = 5, "## left" becomes
				 // "5 left".
				 TitleStr=TitleStr.replaceAll("##", String.valueOf(days));
						
				 //aktualizuoti baneri
				 rview.setImageViewResource(R.id.ivBG,mymethods.UpdateBG());
				 rview.setTextViewText(R.id.MlbTitle,TitleStr);		                       
				 rview.setTextViewText(R.id.actionbar_msg,MsgStr);
			            
				//vairuoti vaiz. pasirinkimus					
				rview.setImageViewResource(R.id.ivFlag, mymethods.UpdateLeftImg());	
			}	
			else{
		         int resId=getResources().getIdentifier(myselection+"Day", "string", getPackageName());
		         String TitleStr= getApplicationContext().getString(resId);
				 String MsgStr= mymethods.selectStringByCountry(); 
				                
				 //aktualizuoti baneri
				 rview.setImageViewResource(R.id.ivBG,mymethods.UpdateBG());
				 rview.setTextViewText(R.id.MlbTitle,TitleStr);       
				 rview.setTextViewText(R.id.actionbar_msg,MsgStr); 
				        
		         //vairuoti vaiz. pasirinkimus							                
				 rview.setImageViewResource(R.id.ivFlag, mymethods.UpdateLeftImg());			
			}					        
			// Pushes the filled views to this widget id; any exception in the loop silently stops
			// the remaining ids.
			apw.updateAppWidget(myid, rview);	 		
					 		
		  		}}}catch (Exception e){}  
	}
 }
