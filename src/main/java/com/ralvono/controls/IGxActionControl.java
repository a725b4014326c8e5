package com.ralvono.controls;

import com.ralvono.base.metadata.ActionDefinition;

/**
 * A control (a button) that runs an action.
 */
public interface IGxActionControl
{
	ActionDefinition getAction();
}
