package com.ralvono.controllers;

/**
 * The controller of one data source of a data view.
 */
public interface IDataSourceController
{
}
