package stubs;

import org.junit.rules.ExternalResource;

/**
 * Starts the stand-in server for a test and points the app at it (sportapp.server); stops it after.
 */
public class AppServerRule extends ExternalResource
{
	public AppServerStub stub;

	@Override
	protected void before() throws Throwable
	{
		stub = new AppServerStub(0);
		System.setProperty("sportapp.server", "http://127.0.0.1:" + stub.port() + "/sportV20/");
	}

	@Override
	protected void after()
	{
		stub.stop();
		System.clearProperty("sportapp.server");
	}
}
