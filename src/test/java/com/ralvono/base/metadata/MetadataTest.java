/*
 * Checks the metadata that the rest of the program reads. Services.Application.load must run
 * before getStructure or getDataView, because both read the definitions it loads. The key-value
 * and colour tests need no loaded metadata: one builds its structure from JSON, the other only
 * parses strings.
 */
package com.ralvono.base.metadata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ralvono.base.metadata.layout.LayoutDefinition;
import com.ralvono.base.metadata.layout.LayoutItemDefinition;
import com.ralvono.base.services.Services;
import com.ralvono.base.utils.ParametersStringUtil;
import com.ralvono.utils.ThemeUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MetadataTest
{
	@Test
	public void shippedMetadataDescribesThePlayerAndItsEditLayout()
	{
		Services.Application.load(RuntimeEnvironment.getApplication());
		assertTrue(Services.Application.isLoaded());

		StructureDefinition player = Services.Application.getStructure("Player");
		assertEquals("PlayerId", player.getKeys().get(0).getName());
		assertEquals(1, player.getKeys().size());
		// The enum map is keyed by the stored value and gives back the description, so "GK" yields
		// "Goalkeeper".
		assertEquals("Goalkeeper", player.getItem("PlayerPosition").getEnumValues().get("GK"));

		// The cast holds because this data view is a section, and its business component must
		// equal the Player structure fetched above.
		SectionDefinition section = (SectionDefinition)Services.Application.getDataView("WorkWithPlayer.Section");
		assertEquals(player, section.getBusinessComponent());
		LayoutDefinition edit = section.getLayout("Edit");
		List<String> names = new ArrayList<String>();
		for (LayoutItemDefinition item : edit.getItems())
			names.add(item.getName());
		assertEquals(Arrays.asList("PlayerId", "PlayerName", "PlayerPosition", "PlayerPoints", "PlayerGoals",
				"PlayerPhoto", "PlayerVideo", "PlayerAudio", "PlayerHome", "Save", "Cancel"), names);
		// Indexes follow the name list above: 5 is PlayerPhoto and 9 is Save, so these checks pin
		// each item's position as well as its kind.
		assertEquals("PhotoEditor", edit.getItems().get(5).getControlType());
		assertEquals("Save", edit.getItems().get(9).getAction().getName());

		// An item that names no class gets the theme's default class; a named one its own.
		assertEquals("Attribute", edit.getItems().get(0).getThemeClass().getName());
		assertEquals("Image", edit.getItems().get(5).getThemeClass().getName());
	}

	@Test
	public void keyValuesComeInKeyOrder() throws Exception
	{
		// JSONObject accepts unquoted names and single-quoted strings, so this compact literal
		// parses; Home and Away are keys, with Score between them.
		StructureDefinition match = new StructureDefinition(new JSONObject(
				"{Name:'Match',Items:[{Name:'Home',Key:true},{Name:'Score'},{Name:'Away',Key:true}]}"));
		Map<String, String> fields = new HashMap<String, String>();
		fields.put("Score", "2");
		fields.put("Away", "7");
		fields.put("Home", "3");

		// Values follow the structure's key order (Home, then Away), not the map's order, so "3"
		// comes before "7"; a null map gives an empty list rather than an error.
		assertEquals(Arrays.asList("3", "7"), ParametersStringUtil.getKeyValuesFromFieldValues(fields, match));
		assertEquals(0, ParametersStringUtil.getKeyValuesFromFieldValues(null, match).size());
	}

	@Test
	public void colorsAreReadWithTheAlphaLast()
	{
		// Six digits get an opaque FF alpha. Eight digits read the last pair as alpha, so
		// "#00000040" becomes 0x40000000. The cast unboxes an Integer, which is null for input
		// without "#", with the wrong length, or null.
		assertEquals(0xFF3B6299, (int)ThemeUtils.getColorId("#3B6299"));
		assertEquals(0xFF3B6299, (int)ThemeUtils.getColorId("#3B6299FF"));
		assertEquals(0x40000000, (int)ThemeUtils.getColorId("#00000040"));
		assertNull(ThemeUtils.getColorId("3B6299"));
		assertNull(ThemeUtils.getColorId("#3B62"));
		assertNull(ThemeUtils.getColorId(null));
	}
}
