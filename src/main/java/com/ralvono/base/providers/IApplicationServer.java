package com.ralvono.base.providers;

import com.ralvono.base.application.IBusinessComponent;
import com.ralvono.base.application.OutputResult;
import com.ralvono.base.model.Entity;
import com.ralvono.common.IProgressListener;

import java.util.List;
import java.util.Map;

/**
 * The application server: business components, data sources, binary uploads and procedures.
 */
public interface IApplicationServer
{
	IBusinessComponent getBusinessComponent(String name);

	/**
	 * The record of the data source whose key is the uri's parameters, or null.
	 */
	Entity getData(GxUri uri, int sessionId);

	/**
	 * All the records of the data source (what a grid shows); empty when the server fails.
	 */
	List<Entity> getEntities(GxUri uri, int sessionId);

	/**
	 * Uploads the bytes and answers the server's reference to them, or null when it fails.
	 */
	String uploadBinary(byte[] data, String extension, IProgressListener listener);

	OutputResult callProcedure(String name, Map<String, String> parameters);
}
