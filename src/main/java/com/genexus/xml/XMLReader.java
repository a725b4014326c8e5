package com.genexus.xml;

import android.util.Xml;

import com.ralvono.base.services.Services;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an XML file forward, element by element.
 */
public class XMLReader
{
	/**
	 * Node type of an element's start, as readType takes it.
	 */
	public static final int ELEMENT = 1;

	private InputStream input;
	private XmlPullParser parser;

	public void open(String fileName)
	{
		close();
		try
		{
			input = new FileInputStream(fileName);
			parser = Xml.newPullParser();
			parser.setInput(input, null);
		}
		catch (Exception e)
		{
			Services.Log.Error("XMLReader", "Could not open " + fileName, e);
			close();
		}
	}

	/**
	 * Moves to the next node of the given type and name; 1 when one was found, 0 at the end of the
	 * file (or when nothing is open).
	 */
	public short readType(int nodeType, String name)
	{
		if (parser == null)
			return 0;
		try
		{
			for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next())
			{
				if (nodeType == ELEMENT && event == XmlPullParser.START_TAG && name.equals(parser.getName()))
					return 1;
			}
		}
		catch (Exception e)
		{
			Services.Log.error(e);
		}
		return 0;
	}

	/**
	 * The attribute of the current element, or "" when it has none of that name.
	 */
	public String getAttributeByName(String name)
	{
		String value = parser != null ? parser.getAttributeValue(null, name) : null;
		return value != null ? value : "";
	}

	public void close()
	{
		if (input != null)
		{
			try
			{
				input.close();
			}
			catch (IOException e)
			{
				Services.Log.error(e);
			}
		}
		input = null;
		parser = null;
	}
}
