package com.ralvono.common;

import com.ralvono.base.model.Entity;
import com.ralvono.base.providers.IApplicationServer;

public class ServiceHelper
{
	/**
	 * Uploads the bytes, then the entity's member holds the server's reference to them; false when
	 * the upload fails. The listener, when there is one, is told of the upload's progress.
	 */
	public static boolean saveMultiMedia(IApplicationServer server, byte[] data, String extension, Entity entity, String member, IProgressListener listener)
	{
		String reference = server.uploadBinary(data, extension, listener);
		if (reference == null)
			return false;
		entity.setProperty(member, reference);
		return true;
	}
}
