/* Stand-in for the platform that loads these plug-ins: the current user. */
package kd.bos.context;

public class RequestContext {
	private static final RequestContext CURRENT = new RequestContext();
	private long currUserId;

	public static RequestContext get() {
		return CURRENT;
	}

	public long getCurrUserId() {
		return currUserId;
	}

	public void setCurrUserId(long currUserId) {
		this.currUserId = currUserId;
	}
}
