package com.ralvono.controllers;

import com.ralvono.base.model.Entity;

import java.util.List;

/**
 * The rows that a grid shows, with the entity of the screen that holds the grid.
 */
public class ViewData
{
	private final List<Entity> mEntities;
	private final Entity mSingleEntity;

	public ViewData(List<Entity> entities, Entity singleEntity)
	{
		mEntities = entities;
		mSingleEntity = singleEntity;
	}

	public List<Entity> getEntities()
	{
		return mEntities;
	}

	public int getCount()
	{
		return mEntities.size();
	}

	public Entity getSingleEntity()
	{
		return mSingleEntity;
	}
}
