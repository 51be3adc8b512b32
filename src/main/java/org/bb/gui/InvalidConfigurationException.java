/*
 * A checked exception that carries no message or cause.
 */
package org.bb.gui;

public class InvalidConfigurationException extends Exception {
	
	public InvalidConfigurationException() {
	}
	
}
