/*
 * Tracks when database tables were last changed, so a cached query result can be judged stale or
 * current. Each instance collects table names in a pending list; recordUpdates stamps them all
 * with the current time in a map shared by every instance, and discardUpdates drops them
 * unstamped. CheckDataStatus lazily loads, from XML files, which tables each query reads. It then
 * compares the newest of those table stamps, or the forced invalidation time, with the date the
 * cached result was last modified.
 */
package com.genexus;

import com.genexus.util.GXDirectory;
import com.genexus.util.GXFile;
import com.genexus.util.GXFileCollection;
import com.genexus.xml.XMLReader;

import java.io.File;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public class GXSmartCacheProvider
{
	public enum DataUpdateStatus
	{
		Unknown,
		Invalid,
		UpToDate
	}

	/**
	 * Starts at the epoch, so it raises no date until invalidateAll moves it to the current time.
	 */
	static Date forcedInvalidate = new Date(0L);
	static Hashtable<String,Date> updatedTables= new Hashtable<String,Date>();
	Vector<String> tablesUpdatedInUTL=new Vector<String>();
	public void setUpdated(String tableName)
	{
		// Duplicates are skipped so each table is stamped once per recordUpdates.
		if (!tablesUpdatedInUTL.contains(tableName))
		{
			tablesUpdatedInUTL.add(tableName);
		}
	}

	public static void invalidateAll()
	{
		forcedInvalidate=GXutil.now(false);
	}

	public void recordUpdates()
	{
		// One timestamp is shared by the whole batch, and the list is cleared so a later call does
		// not stamp these tables again.
		Date dt=GXutil.now(false);
		for (Enumeration<String> enumera=tablesUpdatedInUTL.elements();enumera.hasMoreElements(); )
		{
			String tabName=enumera.nextElement();
			updatedTables.put(tabName, dt);
		}
		tablesUpdatedInUTL.clear();
	}

	public void discardUpdates()
	{tablesUpdatedInUTL.clear();}

	/**
	 * The caller must supply an array of at least one element; slot 0 receives the newest relevant
	 * date. Keys are stored in lower case, so a mixed-case id is reported Unknown. Example: last
	 * modified 10:00 and a query table stamped 10:05 gives 10:05 and Invalid.
	 */
	public static DataUpdateStatus CheckDataStatus(String queryId, Date dateLastModified, Date[] dateUpdated_arr) {
		if (queryTables==null) loadQueryTables();
		Date dateUpdated=dateLastModified;
		// fix updatedDate to forcedInvalidate. If dateLastModified is later then keep it.
		if (dateUpdated.before(forcedInvalidate)) dateUpdated=forcedInvalidate;
		dateUpdated_arr[0] = dateUpdated;

		if (!queryTables.containsKey(queryId))
		{
			return DataUpdateStatus.Unknown; // Means query is not on the list.
		}

		Vector<String> qTables = queryTables.get(queryId);

		for (Enumeration<String> enumera = qTables.elements(); enumera.hasMoreElements(); )
		{
			String qTable=enumera.nextElement();
			if (updatedTables.containsKey(qTable)) {
				Date updatedTableDate=updatedTables.get(qTable);
				if (updatedTableDate.after(dateUpdated)) {
					dateUpdated=updatedTables.get(qTable);
				}
			}
		}
		dateUpdated_arr[0]=dateUpdated;
		// An empty table list is also treated as stale.
		if (dateUpdated.after(dateLastModified) || qTables.size()==0) { // qTables.size()==0 means no tables or malformed queryTables
			return DataUpdateStatus.Invalid;
		} else {
			return DataUpdateStatus.UpToDate;
		}
	}

	static volatile Hashtable<String, Vector<String>> queryTables;

	static void loadQueryTables()
	{
		String path=ModelContext.getModelContext().getHttpContext().getDefaultPath();
		String configurationDirectoryPath=path+File.separatorChar+"Metadata"+File.separatorChar+"TableAccess";
		// Filled before it is shared, so another thread never sees a part of it.
		Hashtable<String, Vector<String>> tables = new Hashtable<String, Vector<String>>();
		GXDirectory configurationDirectory=new GXDirectory(configurationDirectoryPath);
		GXFileCollection Files= configurationDirectory.getFiles();
		XMLReader reader=new XMLReader();
		// The file collection is indexed from 1.
		for (int i=1;i<=Files.getItemCount();i++)
		{
			Vector<String> lst=new Vector<String> ();
			GXFile xmlFile=Files.item(i);
			reader.open(xmlFile.getSource());
			// readType returns 1 while another Table element is found.
			for (short ok = reader.readType(1, "Table"); ok == 1; ok = reader.readType(1, "Table"))
			{
				String tabName= reader.getAttributeByName("name");
				lst.add(tabName);
			}
			reader.close();

			String qName=xmlFile.getNameNoExt();
			// The lower-cased file name without extension becomes the query id.
			tables.put(qName.toLowerCase(),lst);
      }
		queryTables = tables;
	}

	public static Hashtable<String,Vector<String>> queryTables()
	{
		if (queryTables==null)
		{
			loadQueryTables();
		}
		return queryTables;
	}
}
