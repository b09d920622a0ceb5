/*
 * Stand-in for the game's notice server, for runs on this machine: an HTTP server on 127.0.0.1
 * that reads client.MyMessage's JSON request and answers CMD 1 with the notice and the update
 * URL it was started with (no URL: no Url key). Other commands get an empty object.
 * The game reaches it with -Dnotice.server=127.0.0.1:port.
 */
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeServer
{
	private HttpServer http;

	/** Port 0 takes a free port; getPort tells which. */
	public NoticeServer(int port,final String notice,final String url) throws IOException
	{
		http=HttpServer.create(new InetSocketAddress("127.0.0.1",port),0);
		http.createContext("/",new HttpHandler()
		{
			public void handle(HttpExchange ex) throws IOException
			{
				JSONObject reply=new JSONObject();
				try
				{
					JSONObject request=new JSONObject(new String(ex.getRequestBody().readAllBytes(),StandardCharsets.UTF_8));
					if(request.optInt("CMD")==1)
					{
						reply.put("Notice",notice);
						reply.put("Url",url);// a null url leaves the key out
					}
				}
				catch(JSONException e)
				{
					e.printStackTrace();
				}
				byte[] body=reply.toString().getBytes(StandardCharsets.UTF_8);
				ex.getResponseHeaders().set("Content-Type","application/json; charset=utf-8");
				ex.sendResponseHeaders(200,body.length);
				OutputStream os=ex.getResponseBody();
				os.write(body);
				os.close();
			}
		});
		http.start();
	}

	public int getPort()
	{
		return http.getAddress().getPort();
	}

	public void stop()
	{
		http.stop(0);
	}

	/** Arguments: port notice [url] */
	public static void main(String[] args) throws IOException
	{
		NoticeServer server=new NoticeServer(Integer.parseInt(args[0]),args[1],args.length>2?args[2]:null);
		System.out.println("Notice server on 127.0.0.1:"+server.getPort());
	}
}
