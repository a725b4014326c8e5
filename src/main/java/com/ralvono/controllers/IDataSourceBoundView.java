package com.ralvono.controllers;

/**
 * A view that shows the data of a data source.
 */
public interface IDataSourceBoundView
{
}
