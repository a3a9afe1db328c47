// Stand-in for the app's own server (see StubServer): an error a handler throws; the router
// answers it with HTTP 200 and the app's error list [{key, message}] (what
// BaseHttpRequest.handleArrayResponse reads), or with 404 for an unknown path.
package stubs.server;

public class ApiError extends RuntimeException {
	final String key;
	final int httpStatus;

	public ApiError(String key, String message) {
		this(200, key, message);
	}

	public ApiError(int httpStatus, String key, String message) {
		super(message);
		this.key = key;
		this.httpStatus = httpStatus;
	}
}
