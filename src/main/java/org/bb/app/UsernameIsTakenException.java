package org.bb.app;

/**This exception should be called when the
 * value of a new username already exists.
 */
public class UsernameIsTakenException extends Exception {
	/**
	 * Fixed value so serialized instances keep a stable serial version across rebuilds.
	 */
	static final long serialVersionUID = 5000423334L;
}
