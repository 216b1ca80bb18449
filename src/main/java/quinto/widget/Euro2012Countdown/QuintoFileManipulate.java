/*
 * Holds at most one open output stream and one input stream in fields, so calls must be paired:
 * open or create, then read or write, then close. The name arguments of the read, write and close
 * methods are ignored; they act on whichever stream was last opened. Every method reports success
 * as a boolean or returns partial data and swallows IO errors. One helper also sends each line of
 * the open input file as an HTTP GET to a base URL and checks a final URL for a "1" reply.
 */
package quinto.widget.Euro2012Countdown;

import android.content.Context;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class QuintoFileManipulate 
{
	Context context;
	
	public QuintoFileManipulate(Context c) 
	{
		this.context = c;
	}

	/**
	 * mode is passed straight to openFileOutput; returns false when the file cannot be opened.
	 */
	public boolean quintoFileCreate(String name, int mode)
	{
		boolean created = true;
		try
		{
			fos =  this.context.openFileOutput(name, mode);
			return created;
		}
		catch(FileNotFoundException e)
		{
			created = false;
			return created;
		}
	}
	
	public boolean quintoFileOpen(String name)
	{
		boolean result = true;
		try 
		{
			fin = this.context.openFileInput(name);
		}
		catch(FileNotFoundException e)
		{
			result = false;
		}
		return result;
	}
	
	/**
	 * Requires a successful quintoFileOpen first, since it reads from fin. Lines are joined with
	 * no separator, so "a" and "b" become "ab". On a read error it returns what was read so far.
	 */
	public String quintoFileRead(String name)
	{
		InputStreamReader isr = new InputStreamReader(fin);
		BufferedReader br = new BufferedReader(isr);

		StringBuilder text = new StringBuilder("");
		String line;
		
		try 
		{
			while((line = br.readLine()) != null)
			{
				text.append(line);
			}
		} 
		catch (IOException e) 
		{
		}
		return text.toString();
	}
	
	/**
	 * Keeps one element per line; Widget relies on index 0 holding the country and index 1 the
	 * background.
	 */
	public ArrayList<String> quintoFileReadtoArray(String name){
		InputStreamReader isr = new InputStreamReader(fin);
		BufferedReader br = new BufferedReader(isr);

		ArrayList<String> text = new ArrayList<String>();
		String t = "";
		
		try 
		{
			while((t = br.readLine()) != null)
			{
				text.add(t);
			}
		} 
		catch (IOException e) 
		{
		}
		return text;
	}
	/**
	 * Returns true only if every line request completes and the first line of the reply from
	 * quintoLastLine is exactly "1".
	 */
	public boolean quintoFileReadSendLine(String quintoUrl1, String quintoLastLine, String name)
	{
		boolean FileReaderSendLineReport = false;
		InputStreamReader isr = new InputStreamReader(fin);
		BufferedReader br = new BufferedReader(isr);

		int lnh = 0;
		List<Integer> nl = new ArrayList<Integer>();
		try 
		{
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response;
			HttpGet httpget = new HttpGet();
			String tLine = "";
			try 
			{	
				
				while((tLine = br.readLine()) != null)
				{
					lnh++;
					// The raw line text is appended to the base URL, so a line that does not form
					// a valid URI throws and the outer catch returns false.
					httpget.setURI(new URI(quintoUrl1+tLine));
					// Consuming the entity releases the connection so the same client can issue
					// the next request.
					EntityUtils.consume(httpclient.execute(httpget).getEntity());
					nl.add(lnh);
				}
			} 
			catch (IOException e) 
			{
				// An IOException on any line request stops the run and returns false before the
				// final URL is called.
				return false;
			}
			httpget.setURI(new URI( quintoLastLine));
			response =httpclient.execute(httpget);
			BufferedReader in = new BufferedReader(new InputStreamReader(response.getEntity().getContent()));
			
			if(in.readLine().equals("1"))
				FileReaderSendLineReport = true;
			else
				FileReaderSendLineReport = false;
			in.close();
		} 
		catch (Exception e) 
		{
		} 
		
		return FileReaderSendLineReport;

	}
	
	public boolean quintoFileWrite(String name, String towrite)
	{
		boolean writeReport = true;
		// fos is null until quintoFileCreate succeeds, so writing first returns false.
		if(fos != null)
		{
			try 
			{
				// getBytes uses the platform default charset.
				fos.write(towrite.getBytes());
			} 
			catch (IOException e) 
			{
				writeReport = false;
			}
		}
		else
		{
			writeReport = false;
		}
		return writeReport;
	}
	
	/**
	 * Needs a prior successful quintoFileCreate. fos is not reset after closing, so a later write
	 * fails and returns false.
	 */
	public boolean quintoFileOutputClose(String name)
	{
		boolean FileOutputCloseReport = true;
		try 
		{
			fos.close();
		} 
		catch (IOException e) 
		{
			FileOutputCloseReport = false;
		}
		return FileOutputCloseReport;
	}
	
	public boolean quintoFileInputClose(String name)
	{
		boolean FileInputCloseReport = true;
		try 
		{
			fin.close();
		} 
		catch (IOException e) 
		{
			FileInputCloseReport = false;
		}
		return FileInputCloseReport;
	}
	

	
	/**
	 * Shared by all methods, so one instance tracks a single input stream and a single output
	 * stream at a time.
	 */
	FileInputStream fin = null; 
	FileOutputStream fos = null;
	
}
