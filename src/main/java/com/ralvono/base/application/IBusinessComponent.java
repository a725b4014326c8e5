package com.ralvono.base.application;

import com.ralvono.base.model.Entity;

import java.util.List;

/**
 * A business component on the server. It keeps the key of what it loaded: save updates that
 * record (or inserts when nothing was loaded), and delete deletes it.
 */
public interface IBusinessComponent
{
	/**
	 * Starts a new record: the next save inserts.
	 */
	void initialize(Entity entity);

	OutputResult load(Entity entity, List<String> key);
	OutputResult save(Entity entity);
	OutputResult delete();
}
