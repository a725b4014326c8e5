/*
 * Registers four user control definitions with UcFactory. Each is keyed by its Name and points to
 * a view class by its fully qualified class name.
 */
package com.ralvono.sportappev3d.mltornei.controls;

import com.ralvono.usercontrols.UcFactory;
import com.ralvono.usercontrols.UserControlDefinition;

public class UserControls {

	public static void initializeUserControls() {
		{
			// Each block creates its own definition object, so no registered definition is shared
			// with or changed by a later block.
			UserControlDefinition ucDef = new UserControlDefinition();
			ucDef.Name = "NorvaNiaCharts";
			ucDef.ClassName = "com.talvora.extendedcontrols.wrappers.NorvaNiaChartView";
			ucDef.IsScrollable = true;
			UcFactory.addControl(ucDef.Name, ucDef);
		}
		{
			UserControlDefinition ucDef = new UserControlDefinition();
			ucDef.Name = "SD Charts";
			ucDef.ClassName = "com.ralvono.controls.achartengine.GxChartView";
			ucDef.IsScrollable = true;
			UcFactory.addControl(ucDef.Name, ucDef);
		}
		{
			UserControlDefinition ucDef = new UserControlDefinition();
			ucDef.Name = "SD ImageGallery";
			ucDef.ClassName = "com.ralvono.controls.grids.ImageGallery";
			// The image gallery is the only one of the four registered as not scrollable.
			ucDef.IsScrollable = false;
			UcFactory.addControl(ucDef.Name, ucDef);
		}
		{
			UserControlDefinition ucDef = new UserControlDefinition();
			ucDef.Name = "SD Maps";
			ucDef.ClassName = "com.ralvono.controls.maps.MapViewWrapper";
			ucDef.IsScrollable = true;
			UcFactory.addControl(ucDef.Name, ucDef);
		}
	}
}
