package client;

import android.os.Message;

import com.mg.studio_wave3_en.CYActivity;
import com.mg.studio_wave3_en.Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * Sends one JSON request to the game's server over HTTP on its own thread and hands the reply
 * JSON to CYActivity.net_handler as what 11. The system property "notice.server" (host:port)
 * replaces Tools.dstName, so a run can use a server on this machine.
 */
public class MyMessage extends Thread
{
	private CYActivity activity;
	private JSONObject json;

	public MyMessage(CYActivity activity,JSONObject json)
	{
		this.activity=activity;
		this.json=json;
	}

	public void run()
	{
		try
		{
			URL url=new URL("http://"+System.getProperty("notice.server",Tools.dstName)+"/");
			HttpURLConnection conn=(HttpURLConnection)url.openConnection();
			// setDoOutput(true) makes this a POST, and the body has to be fully written and closed
			// before getInputStream() sends it and waits for the reply.
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type","application/json; charset=utf-8");
			OutputStream os=conn.getOutputStream();
			os.write(json.toString().getBytes("utf-8"));
			os.close();
			// Any failure from here on, such as an error status or a refused connection, ends in
			// the catch, and the handler gets no message 11.
			InputStream is=conn.getInputStream();
			ByteArrayOutputStream reply=new ByteArrayOutputStream();
			byte[] buf=new byte[1024];
			int len;
			while((len=is.read(buf))!=-1) reply.write(buf,0,len);
			is.close();
			conn.disconnect();
			// The body must be one JSON object. Any other body throws, and nothing is sent.
			Message msg=activity.net_handler.obtainMessage(11,new JSONObject(reply.toString("utf-8")));
			activity.net_handler.sendMessage(msg);
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
	}
}
