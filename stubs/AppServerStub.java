/*
 * Stand-in for the app's application server (http://mob.appserver.example/sportV20/), which
 * cannot be had here. A small working server in plain Java that stores what it is sent, in
 * memory, and answers the app's HTTP client (HttpApplicationServer):
 *   GET    <base>/rest/<Name>          the records of a business component, as a JSON array
 *   GET    <base>/rest/<Name>/<key>    one record, or 404 {"error": ...}
 *   POST   <base>/rest/<Name>/<key>    insert; 409 when the key exists
 *   PUT    <base>/rest/<Name>/<key>    update; 404 when missing
 *   DELETE <base>/rest/<Name>/<key>    delete; 404 when missing
 *   POST   <base>/gxobject?ext=<ext>   keeps the bytes; answers {"object_id": URL} that a GET serves
 *   POST   <base>/procedure/<Name>     stores the call's parameters
 * Run: java stubs/AppServerStub.java <port>   (the app's base is any first path segment)
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AppServerStub
{
	/**
	 * Business component name to key to record (member to value).
	 */
	public final Map<String, Map<String, Map<String, String>>> records = new LinkedHashMap<>();
	/**
	 * Uploaded binaries by their name.
	 */
	public final Map<String, byte[]> binaries = new LinkedHashMap<>();
	/**
	 * Procedure name to the parameters of each call.
	 */
	public final Map<String, List<Map<String, String>>> calls = new LinkedHashMap<>();

	private final HttpServer server;

	public AppServerStub(int port) throws IOException
	{
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", this::handle);
		server.start();
	}

	public int port()
	{
		return server.getAddress().getPort();
	}

	public void stop()
	{
		server.stop(0);
	}

	public static void main(String[] args) throws IOException
	{
		AppServerStub stub = new AppServerStub(args.length > 0 ? Integer.parseInt(args[0]) : 8123);
		System.out.println("App server stub on http://127.0.0.1:" + stub.port() + "/sportV20/");
	}

	private synchronized void handle(HttpExchange exchange) throws IOException
	{
		try
		{
			String[] path = exchange.getRequestURI().getRawPath().split("/");
			String method = exchange.getRequestMethod();
			byte[] body = exchange.getRequestBody().readAllBytes();
			String kind = path.length > 2 ? path[2] : "";
			String name = path.length > 3 ? decode(path[3]) : "";
			String key = path.length > 4 ? decode(path[4]) : null;
			if (kind.equals("rest"))
				rest(exchange, method, name, key, body);
			else if (kind.equals("gxobject") && method.equals("POST"))
			{
				String query = exchange.getRequestURI().getQuery();
				String file = "b" + (binaries.size() + 1) + "." + (query != null ? query.replace("ext=", "") : "bin");
				binaries.put(file, body);
				String url = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/" + path[1] + "/gxobject/" + file;
				reply(exchange, 201, "{\"object_id\":" + quote(url) + "}");
			}
			else if (kind.equals("gxobject") && binaries.containsKey(name))
				send(exchange, 200, binaries.get(name));
			else if (kind.equals("procedure") && method.equals("POST"))
			{
				calls.computeIfAbsent(name, n -> new ArrayList<>()).add(parse(new String(body, StandardCharsets.UTF_8)));
				reply(exchange, 200, "{}");
			}
			else
				reply(exchange, 404, error("Nothing here"));
		}
		catch (RuntimeException e)
		{
			reply(exchange, 400, error(e.toString()));
		}
	}

	private void rest(HttpExchange exchange, String method, String name, String key, byte[] body) throws IOException
	{
		Map<String, Map<String, String>> table = records.computeIfAbsent(name, n -> new LinkedHashMap<>());
		if (key == null && !method.equals("GET"))
			reply(exchange, 405, error(method + " needs a key of " + name));
		else if (key == null)
		{
			StringBuilder list = new StringBuilder("[");
			for (Map<String, String> record : table.values())
				list.append(list.length() > 1 ? "," : "").append(toJson(record));
			reply(exchange, 200, list.append("]").toString());
		}
		else if (method.equals("POST") && table.containsKey(key))
			reply(exchange, 409, error(name + " " + key + " already exists"));
		else if (!method.equals("POST") && !table.containsKey(key))
			reply(exchange, 404, error(name + " " + key + " was not found"));
		else if (method.equals("GET"))
			reply(exchange, 200, toJson(table.get(key)));
		else if (method.equals("DELETE"))
		{
			table.remove(key);
			reply(exchange, 200, "{}");
		}
		else
		{
			table.put(key, parse(new String(body, StandardCharsets.UTF_8)));
			reply(exchange, method.equals("POST") ? 201 : 200, "{}");
		}
	}

	private static String decode(String text)
	{
		return URLDecoder.decode(text, StandardCharsets.UTF_8);
	}

	private static String error(String text)
	{
		return "{\"error\":" + quote(text) + "}";
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException
	{
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		send(exchange, status, json.getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, byte[] data) throws IOException
	{
		exchange.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
		try (OutputStream output = exchange.getResponseBody())
		{
			output.write(data);
		}
	}

	private static String toJson(Map<String, String> record)
	{
		StringBuilder json = new StringBuilder("{");
		for (Map.Entry<String, String> member : record.entrySet())
			json.append(json.length() > 1 ? "," : "").append(quote(member.getKey())).append(':').append(quote(member.getValue()));
		return json.append('}').toString();
	}

	private static String quote(String text)
	{
		if (text == null)
			return "null";
		StringBuilder quoted = new StringBuilder("\"");
		for (char c : text.toCharArray())
		{
			if (c == '"' || c == '\\')
				quoted.append('\\').append(c);
			else if (c < 0x20)
				quoted.append(String.format("\\u%04x", (int)c));
			else
				quoted.append(c);
		}
		return quoted.append('"').toString();
	}

	/**
	 * Reads a flat JSON object whose values are strings, numbers, booleans or null, as the app
	 * sends its records and parameters.
	 */
	static Map<String, String> parse(String json)
	{
		Map<String, String> members = new LinkedHashMap<>();
		int[] at = { json.indexOf('{') + 1 };
		while (true)
		{
			skipSpaces(json, at);
			if (json.charAt(at[0]) == '}')
				return members;
			String name = readString(json, at);
			skipSpaces(json, at);
			at[0]++; // ':'
			skipSpaces(json, at);
			String value;
			if (json.charAt(at[0]) == '"')
				value = readString(json, at);
			else
			{
				int start = at[0];
				while (",} \t\r\n".indexOf(json.charAt(at[0])) < 0)
					at[0]++;
				value = json.substring(start, at[0]);
				value = value.equals("null") ? null : value;
			}
			members.put(name, value);
			skipSpaces(json, at);
			if (json.charAt(at[0]) == ',')
				at[0]++;
		}
	}

	private static void skipSpaces(String json, int[] at)
	{
		while (Character.isWhitespace(json.charAt(at[0])))
			at[0]++;
	}

	private static String readString(String json, int[] at)
	{
		StringBuilder text = new StringBuilder();
		for (at[0]++; json.charAt(at[0]) != '"'; at[0]++)
		{
			char c = json.charAt(at[0]);
			if (c == '\\')
			{
				c = json.charAt(++at[0]);
				switch (c)
				{
					case 'n': c = '\n'; break;
					case 't': c = '\t'; break;
					case 'r': c = '\r'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u': c = (char)Integer.parseInt(json.substring(at[0] + 1, at[0] + 5), 16); at[0] += 4; break;
					default: break;
				}
			}
			text.append(c);
		}
		at[0]++;
		return text.toString();
	}
}
