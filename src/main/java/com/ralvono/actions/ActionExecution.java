package com.ralvono.actions;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.ralvono.activities.ActivityHelper;
import com.ralvono.activities.DetailActivity;
import com.ralvono.activities.IGxEditActivity;
import com.ralvono.base.controls.IGxControlRuntime;
import com.ralvono.base.metadata.ActionDefinition;
import com.ralvono.base.model.Entity;
import com.ralvono.common.IntentHelper;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Runs an action's commands in order. It waits where the screen must: after Save (the screen
 * continues it, or cancels it when the save fails; when Save is the last command the return is
 * implicit and the screen closes) and after a Call of another object (continued on its result,
 * dropped when it is cancelled). One action is pending at a time.
 */
public class ActionExecution
{
	private static ActionExecution sCurrent;

	private final UIContext mContext;
	private final List<JSONObject> mCommands;
	private final Entity mEntity;
	private int mNext;

	public ActionExecution(UIContext context, ActionDefinition action, Entity entity)
	{
		mContext = context;
		mCommands = action.getCommands();
		mEntity = entity;
	}

	public void start()
	{
		sCurrent = this;
		run();
	}

	private void run()
	{
		Activity activity = mContext.getActivity();
		while (sCurrent == this && mNext < mCommands.size())
		{
			JSONObject command = mCommands.get(mNext++);
			String type = command.optString("Type");
			if (type.equals("Save"))
			{
				((IGxEditActivity)activity).runSaveAction(mNext == mCommands.size());
				return;
			}
			else if (type.equals("Call"))
			{
				HashMap<String, String> parameters = new HashMap<String, String>();
				JSONObject members = command.optJSONObject("Parameters");
				for (Iterator<String> names = members != null ? members.keys() : null; names != null && names.hasNext(); )
				{
					String name = names.next();
					parameters.put(name, mEntity.optStringProperty(members.optString(name)));
				}
				Intent call = IntentHelper.createIntent(activity, command.optString("Object"), (short)command.optInt("Mode"), parameters);
				activity.startActivityForResult(call, ActivityHelper.ACTION_REQUEST);
				return;
			}
			else if (type.equals("Cancel"))
				((IGxEditActivity)activity).runCancelAction();
			else if (type.equals("Refresh") && activity instanceof IGxEditActivity)
				((IGxEditActivity)activity).refreshData(false);
			else if (type.equals("Refresh") && activity instanceof DetailActivity)
				((DetailActivity)activity).loadData();
			else if (type.equals("SetProperty"))
			{
				View control = mContext.findControl(command.optString("Control"));
				if (control instanceof IGxControlRuntime)
					((IGxControlRuntime)control).setProperty(command.optString("Property"), command.optString("Value"));
			}
		}
		if (sCurrent == this)
			sCurrent = null;
	}

	/**
	 * Goes on with the pending action after a called object returned its result.
	 */
	public static void continueCurrent(Intent data, Activity activity)
	{
		continueCurrent(data, activity, true);
	}

	/**
	 * Goes on with the pending action's next command. After a call (afterCall), an edit screen is
	 * marked dirty, since the called object may have changed its data.
	 */
	public static void continueCurrent(Intent data, Activity activity, boolean afterCall)
	{
		if (afterCall && activity instanceof IGxEditActivity)
			((IGxEditActivity)activity).setIsDirty(true);
		if (sCurrent != null)
			sCurrent.run();
	}

	/**
	 * Drops the rest of the pending action (after a failed save).
	 */
	public static void cancelCurrent()
	{
		sCurrent = null;
	}

	/**
	 * Drops the pending action whose call was cancelled.
	 */
	public static void cleanCurrentOrLastPendingAction(Intent data, Activity activity)
	{
		sCurrent = null;
	}
}
