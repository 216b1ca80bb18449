/*
 * Builds the widget's countdown from a bundled array of date strings and picks the title key, flag
 * and background drawables and the message line for it. ArrangeDates must run first, since
 * DaysLeft and getselection read the lists it fills. DaysLeft moves the shared selection index
 * forward past old dates, and getselection then reads the raw string array at that same index.
 * Country, background and message state are static, so every instance in the process shares them.
 * The message comes once from a web service and is cached from then on.
 */
package quinto.widget.Euro2012Countdown;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.format.DateUtils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Random;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class Methods 
{
	
	/**
	 * Set from the settings file by Widget before any lookup; null is treated as "General".
	 */
	public static String selectedCountry;
	public static String selectedBG;
	/**
	 * Holds the last shown message; once msgRead is true it is returned without any network call.
	 */
	public static String currentMsg = "";
	public static boolean msgRead = false;
	private final String urlUpdate = "http://countdown-updates.example/web_service/updates/euro2012.php";
	
	public String[] impdates;
	public ArrayList<Date> aImpdates = new ArrayList<Date>();
	public ArrayList<Long> aImptimes = new ArrayList<Long>();
	public int selection=0;
	public Context context;
	
	
	public Methods(Context parentcontext) 
	{
		this.context = parentcontext;
	}

	
	/**
	 * Each call appends to the lists and never clears them, so call it only once per instance or
	 * entries repeat.
	 */
	public void ArrangeDates()
	{
		impdates = this.context.getResources().getStringArray(R.array.dates_array);		
		 
		for (int i=0; i<impdates.length; i++) //turn string array into array of dates
		{
			aImpdates.add(new Date(impdates[i]));
		} 
		for (int i=0; i<aImpdates.size(); i++) //turn date array into array of longs
		{
			aImptimes.add((aImpdates.get(i).getTime()));
		} 
		
		// Sorting lets DaysLeft walk forward from the earliest timestamp and stop at the first one
		// still current.
		Collections.sort(aImptimes);			
		
	}
	
	/**
	 * Returns -1 when every date is more than a day in the past.
	 */
	public long DaysLeft()
	{
		Date currentdate = new Date();
		long days_left = -1;
		long currenttime = currentdate.getTime();
		
		//skip dates that passed more than a day ago
		while(selection != aImptimes.size())
		{
			// A date stays selected until a full day after its timestamp, so on the day itself the
			// count can reach 0.
			if(currenttime>(aImptimes.get(selection)+DateUtils.DAY_IN_MILLIS))
			{
				selection++;
				continue;
			}
			else
			{
				break;
			}
		}
		if(selection<aImptimes.size())
		{

			long time_left = aImptimes.get(selection) - currenttime;
			
			if(time_left>0)
			{
				// Rounds a partial day up: 36 hours left gives 36/24 = 1, plus 1, so 2 days.
				days_left = time_left/DateUtils.DAY_IN_MILLIS+1;
			}
			else
			{
				// Integer division truncates toward zero, so anything from 0 to -23 hours gives 0,
				// which callers treat as the day itself.
				days_left = time_left/DateUtils.DAY_IN_MILLIS;
			}
		}
		return days_left;
	}
	    
    
	/**
	 * Forms a resource key from the date string at selection with hyphens removed; past the last
	 * date it returns "extra1".
	 */
	public String getselection()
	{
		String summary_selection = "";
		if(selection < impdates.length)
		{
			summary_selection = impdates[selection].replace("-", "");
		}
		else
		{
			summary_selection = "extra1";
		}

		return summary_selection;
	}
	
	/**
	 * Lowercases the shared selectedCountry in place and uses it as a drawable name, falling back
	 * to baseball when no drawable has that name.
	 */
	public int UpdateLeftImg()
	{
		int image_selection = R.drawable.baseball; 
		try{
			if(selectedCountry==null)
			{
				selectedCountry = "General";
			}
			selectedCountry = selectedCountry.toLowerCase();
			image_selection = context.getResources().getIdentifier(selectedCountry, "drawable", context.getPackageName());
			if(image_selection == 0) //check if image still null
			{
				image_selection = R.drawable.baseball; //if still null = get regular image		
			}
		}catch(Exception e){}
		
		return image_selection;
	}
	
	public int UpdateBG()
	{
		int image_selection = R.drawable.mlbbg;
		// Uses a "bg_" plus country drawable only when a background is set, the country is not
		// General and the background is not "court"; otherwise mlbbg.
		if(selectedBG!=null && !selectedCountry.equalsIgnoreCase("General") && !selectedBG.equalsIgnoreCase("court"))
		{
			try{
				selectedCountry = selectedCountry.toLowerCase();
				String tmp = "bg_" + selectedCountry;
				image_selection = context.getResources().getIdentifier(tmp, "drawable", context.getPackageName());
				if(image_selection == 0) //check if image still null
				{
					image_selection = R.drawable.mlbbg; //if still null = get regular image		
				}
			}catch(Exception e){}
		}
		
		return image_selection;		
	}

	/**
	 * Posts the device id and the selected country as form fields and returns the "msg" field of
	 * the JSON reply; any failure returns "noMsg".
	 */
	private String remoteMsg() 
	{
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		StringBuilder builder = new StringBuilder();
		String deviceid = tm.getDeviceId();
		String output = "noMsg";
        
        	try 
        	{
        		HttpClient httpClient = new DefaultHttpClient();
        		HttpPost httpPost = new HttpPost(urlUpdate);
        		List<NameValuePair> answerValuePairs = new ArrayList<NameValuePair>(2);
        		answerValuePairs.add(new BasicNameValuePair("id", deviceid));
        		answerValuePairs.add(new BasicNameValuePair("team", selectedCountry));
        		httpPost.setEntity(new UrlEncodedFormEntity(answerValuePairs)); 	
        			
        		HttpResponse response;
        		try {
        				response = httpClient.execute(httpPost);
        		      } 
        		catch (Exception e) 
        		{
        			return output;
        		}
        		HttpEntity entity = response.getEntity();
        		InputStream content = entity.getContent();
        		// Reads the whole body line by line into builder before parsing, since the JSON
        		// may span lines.
        		BufferedReader reader = new BufferedReader(new InputStreamReader(content, "utf-8"), 8);
        		String line;
        		while ((line = reader.readLine()) != null) 
        		{	   
        			builder.append(line + "\n");	
        		 }
        			content.close();
        			String result = builder.toString();
        			JSONObject jsonObject = new JSONObject(result);
        			output = jsonObject.getString("msg");
        		} 
        		catch (Exception e) 
        		{
        		}
        		
        		return output;     
	}
	

	
	/**
	 * Returns the cached message once a remote one has arrived; otherwise tries the network again
	 * on each call.
	 */
	public String selectStringByCountry()
	{
		if(selectedCountry==null)
		{
			selectedCountry = "General";
		}
		String MsgStr;
		if(msgRead)
		{
			MsgStr = currentMsg;
		}
		else
		{
			
			try {
				
				MsgStr = remoteMsg(); 
				
				if(MsgStr.equalsIgnoreCase("nomsg") || MsgStr.equalsIgnoreCase(""))
				{
							//no remote message: show one of the bundled fact strings at random
							Random mRnd = new Random(); 

							// nextInt(56) yields 0 to 55, so string resources str0 through str55
							// must exist or getString throws and the catch keeps the previous
							// message.
							int iRnd    = mRnd.nextInt(56);

							int mStr = context.getResources().getIdentifier("str"+iRnd, "string", context.getPackageName());
							UpdateLeftImg();
							UpdateBG();
							MsgStr="Facts & Figures: "+context.getString(mStr);
					
				}
				else
				{
					// Latches on the first real remote message, so later calls skip the request
					// and reuse currentMsg.
					msgRead = true;
				}
			} catch (Exception e) {
				// Any failure keeps whatever was shown before, which starts as an empty string.
				MsgStr = currentMsg;
			}
			currentMsg = MsgStr;
		}
		
		return MsgStr;
	}

}
