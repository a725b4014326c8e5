/*
 * query turns a content URI into rows: it matches the URI and finds the data source named by the
 * first path segment. It then asks the online application server for all of that source's entities
 * or for one keyed entity, and copies each entity into a MatrixCursor with one column per
 * structure member. onCreate does nothing, getType gives null, and every write throws.
 */
package com.ralvono.providers;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.ralvono.application.MyApplication;
import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.DataSourceDefinition;
import com.ralvono.base.metadata.enums.Connectivity;
import com.ralvono.base.model.Entity;
import com.ralvono.base.providers.GxUri;
import com.ralvono.base.providers.IApplicationServer;
import com.ralvono.base.services.Services;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * A read-only provider of the server's data: content://AUTHORITY/DataSource answers its records,
 * content://AUTHORITY/DataSource/key the one with that key (values joined by commas); a column per
 * member. An app's subclass sets its own AUTHORITY, then builds the matcher after it.
 */
public class EntityDataProvider extends ContentProvider
{
	private static final int DATA_SOURCE = 1;
	private static final int RECORD = 2;

	public String AUTHORITY = "com.ralvono.providers.entitydataprovider";
	/**
	 * Built while this class's fields initialize, before any subclass field, so it sees this
	 * class's AUTHORITY value.
	 */
	public UriMatcher sURIMatcher = buildUriMatcher();

	protected UriMatcher buildUriMatcher()
	{
		UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
		matcher.addURI(AUTHORITY, "*", DATA_SOURCE);
		matcher.addURI(AUTHORITY, "*/*", RECORD);
		return matcher;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		int match = sURIMatcher.match(uri);
		// Looked up even when the URI matched nothing; a path with no segments looks up the empty
		// name.
		DataSourceDefinition dataSource = Services.Application.getDataSource(uri.getPathSegments().size() > 0 ? uri.getPathSegments().get(0) : "");
		if (match == UriMatcher.NO_MATCH || dataSource == null)
			return null;

		IApplicationServer server = MyApplication.getApplicationServer(Connectivity.Online);
		GxUri dataUri = new GxUri(dataSource);
		List<Entity> entities = new ArrayList<Entity>();
		if (match == DATA_SOURCE)
			entities = server.getEntities(dataUri, 0);
		else
		{
			Entity entity = server.getData(dataUri.setParameters(Arrays.asList(uri.getPathSegments().get(1).split(","))), 0);
			// A missing record leaves the cursor with its columns but no rows.
			if (entity != null)
				entities.add(entity);
		}

		List<DataItem> members = dataSource.getStructure().getItems();
		String[] columns = new String[members.size()];
		for (int i = 0; i < columns.length; i++)
			columns[i] = members.get(i).getName();
		MatrixCursor cursor = new MatrixCursor(columns);
		for (Entity entity : entities)
		{
			Object[] row = new Object[columns.length];
			for (int i = 0; i < columns.length; i++)
				row[i] = entity.getProperty(columns[i]);
			cursor.addRow(row);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		throw new UnsupportedOperationException("The entity data provider is read-only");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("The entity data provider is read-only");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		throw new UnsupportedOperationException("The entity data provider is read-only");
	}
}
