package com.ralvono.base.utils;

import com.ralvono.base.metadata.DataItem;
import com.ralvono.base.metadata.StructureDefinition;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ParametersStringUtil
{
	/**
	 * The values that fieldValues gives the structure's key members, in key order; a key member
	 * with no value is left out, and no map gives no values.
	 */
	public static List<String> getKeyValuesFromFieldValues(Map<String, String> fieldValues, StructureDefinition structure)
	{
		List<String> keyValues = new ArrayList<String>();
		if (fieldValues != null)
		{
			for (DataItem key : structure.getKeys())
			{
				if (fieldValues.containsKey(key.getName()))
					keyValues.add(fieldValues.get(key.getName()));
			}
		}
		return keyValues;
	}
}
