/*
 * Implements the application server over HTTP. Each call builds a path under one base URL, sends
 * optional JSON or raw bytes through send, and parses the reply as a JSON array, an object or
 * nothing. send catches exceptions and turns them into a Response with status -1 and an error
 * object, which callers map to error results, nulls or empty lists. Entities are read from and
 * written to JSON member by member, following their structure's items, as text. The inner business
 * component remembers the key it last loaded or inserted; that key decides whether save posts or
 * puts, and what delete targets.
 */
package com.ralvono.base.providers;

import android.net.Uri;

import com.ralvono.base.application.IBusinessComponent;
import com.ralvono.base.application.OutputResult;
import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.StructureDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.base.services.Services;
import com.ralvono.common.IProgressListener;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The application server reached over HTTP with JSON: "rest/Name/key" for business components
 * and data sources, "gxobject" for binaries and "procedure/Name" for procedures. Errors come back
 * as {"error": text}, warnings as {"warning": text}.
 */
public class HttpApplicationServer implements IApplicationServer
{
	/**
	 * A Java system property that, when set, replaces the app's server URL.
	 */
	public static final String SERVER_PROPERTY = "sportapp.server";
	/**
	 * Bytes per write and per progress step, so a 20000-byte upload counts (20000 + 8191) / 8192 =
	 * 3 steps.
	 */
	private static final int CHUNK = 8192;

	private final String mUrl;

	public HttpApplicationServer(String apiUri)
	{
		// The system property, when set, wins over the given URI. A slash is appended when missing
		// so that paths can be concatenated directly.
		String url = System.getProperty(SERVER_PROPERTY, apiUri);
		mUrl = url.endsWith("/") ? url : url + "/";
	}

	/**
	 * A response: its status and its JSON body (an object or an array).
	 */
	private static class Response
	{
		int status;
		Object body;

		boolean isOk()
		{
			// Any 2xx status counts as success; the -1 set for a call that did not complete does
			// not.
			return status >= 200 && status < 300;
		}

		JSONObject object()
		{
			// A body that is an array or absent reads as an empty object, so optString calls on it
			// return their defaults.
			return body instanceof JSONObject ? (JSONObject)body : new JSONObject();
		}

		OutputResult toResult()
		{
			// On success the result carries the server's warning text, or "" when there is none.
			if (isOk())
				return OutputResult.ok(object().optString("warning"));
			String error = object().optString("error");
			// Falls back to the status when the server sent no error text, e.g. "HTTP error 500".
			return OutputResult.error(Services.Strings.hasValue(error) ? error : "HTTP error " + status);
		}
	}

	private Response send(String method, String path, byte[] data, String contentType, IProgressListener listener)
	{
		Response response = new Response();
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection)new URL(mUrl + path).openConnection();
			connection.setRequestMethod(method);
			if (data != null)
			{
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				// Fixed-length streaming sends the body without buffering it whole, so exactly
				// data.length bytes must be written.
				connection.setFixedLengthStreamingMode(data.length);
				if (listener != null)
					listener.setCount((data.length + CHUNK - 1) / CHUNK);
				OutputStream output = connection.getOutputStream();
				for (int offset = 0; offset < data.length; offset += CHUNK)
				{
					output.write(data, offset, Math.min(CHUNK, data.length - offset));
					if (listener != null)
						listener.step();
				}
				output.close();
			}
			response.status = connection.getResponseCode();
			// A non-2xx reply is read from the error stream, which can be null, hence the
			// empty-text fallback.
			InputStream input = response.isOk() ? connection.getInputStream() : connection.getErrorStream();
			String text = input != null ? IOUtils.toString(input, StandardCharsets.UTF_8).trim() : "";
			// Only text starting with [ or { is parsed; other text leaves body null, and malformed
			// JSON throws into the catch.
			response.body = text.startsWith("[") ? new JSONArray(text) : text.startsWith("{") ? new JSONObject(text) : null;
		}
		catch (Exception e)
		{
			Services.Log.Error("Call to the server failed: " + method + " " + path, e);
			// -1 marks a call that did not complete. The exception text becomes the error, so
			// toResult reports it.
			response.status = -1;
			response.body = new JSONObject(Collections.singletonMap("error", e.toString()));
		}
		finally
		{
			// Disconnects after both success and failure.
			if (connection != null)
				connection.disconnect();
		}
		return response;
	}

	private Response sendJson(String method, String path, JSONObject json)
	{
		byte[] data = json != null ? json.toString().getBytes(StandardCharsets.UTF_8) : null;
		return send(method, path, data, "application/json", null);
	}

	private static String path(String name, List<String> key)
	{
		// The name and the joined key are each URL-encoded, so the comma of a composite key is
		// encoded too: key [3, 7] on Player gives rest/Player/3%2C7.
		StringBuilder path = new StringBuilder("rest/").append(Uri.encode(name));
		// A null or empty key gives the collection path rest/Name.
		if (key != null && key.size() != 0)
			path.append('/').append(Uri.encode(Services.Strings.join(key, ",")));
		return path.toString();
	}

	private static void read(JSONObject json, Entity entity)
	{
		for (DataItem item : entity.getLevel().getItems())
		{
			// Missing and JSON-null members are skipped, so the entity keeps its earlier values
			// for them; present members are stored as text whatever their JSON type.
			if (json.has(item.getName()) && !json.isNull(item.getName()))
				entity.setProperty(item.getName(), json.optString(item.getName()));
		}
	}

	private static JSONObject write(Entity entity)
	{
		JSONObject json = new JSONObject();
		for (DataItem item : entity.getLevel().getItems())
		{
			try
			{
				// A member with no value is written as "", so every structure item appears in the
				// body.
				json.put(item.getName(), entity.optStringProperty(item.getName()));
			}
			catch (Exception e)
			{
				Services.Log.error(e);
			}
		}
		return json;
	}

	@Override
	public IBusinessComponent getBusinessComponent(String name)
	{
		return new BusinessComponent(name);
	}

	@Override
	public Entity getData(GxUri uri, int sessionId)
	{
		StructureDefinition structure = uri.getDataSource().getStructure();
		Response response = sendJson("GET", path(uri.getDataSource().getName(), uri.getParameters()), null);
		// A failed call, a non-2xx reply or a body that is not a single object all give null.
		if (!response.isOk() || !(response.body instanceof JSONObject))
			return null;
		Entity entity = new Entity(structure);
		read(response.object(), entity);
		return entity;
	}

	@Override
	public List<Entity> getEntities(GxUri uri, int sessionId)
	{
		List<Entity> entities = new ArrayList<Entity>();
		// The uri's parameters are not used here; the whole collection is fetched.
		Response response = sendJson("GET", path(uri.getDataSource().getName(), null), null);
		if (response.isOk() && response.body instanceof JSONArray)
		{
			JSONArray records = (JSONArray)response.body;
			for (int i = 0; i < records.length(); i++)
			{
				Entity entity = new Entity(uri.getDataSource().getStructure());
				read(records.optJSONObject(i), entity);
				entities.add(entity);
			}
		}
		return entities;
	}

	@Override
	public String uploadBinary(byte[] data, String extension, IProgressListener listener)
	{
		Response response = send("POST", "gxobject?ext=" + Uri.encode(extension), data, "application/octet-stream", listener);
		// Null when the call fails or the reply has no object_id.
		return response.isOk() ? response.object().optString("object_id", null) : null;
	}

	@Override
	public OutputResult callProcedure(String name, Map<String, String> parameters)
	{
		// The parameter map becomes the JSON body; the reply's warning or error becomes the
		// result.
		return sendJson("POST", "procedure/" + Uri.encode(name), new JSONObject(parameters)).toResult();
	}

	private class BusinessComponent implements IBusinessComponent
	{
		private final String mName;
		private List<String> mLoadedKey;

		BusinessComponent(String name)
		{
			mName = name;
		}

		@Override
		public void initialize(Entity entity)
		{
			// Forgetting the loaded key makes the next save an insert.
			mLoadedKey = null;
		}

		@Override
		public OutputResult load(Entity entity, List<String> key)
		{
			Response response = sendJson("GET", path(mName, key), null);
			if (response.isOk())
			{
				read(response.object(), entity);
				// Only a successful load records the key; a failed one keeps the previous key.
				mLoadedKey = key;
			}
			return response.toResult();
		}

		@Override
		public OutputResult save(Entity entity)
		{
			boolean insert = (mLoadedKey == null);
			// An insert posts to the path of the entity's own key values. An update puts to the
			// key that was loaded, even if the entity's key members changed since.
			Response response = sendJson(insert ? "POST" : "PUT", path(mName, insert ? entity.getKey() : mLoadedKey), write(entity));
			if (insert && response.isOk())
				mLoadedKey = entity.getKey();
			return response.toResult();
		}

		@Override
		public OutputResult delete()
		{
			// With no key loaded or inserted, the path has no key and the DELETE goes to
			// rest/Name.
			return sendJson("DELETE", path(mName, mLoadedKey), null).toResult();
		}
	}
}
