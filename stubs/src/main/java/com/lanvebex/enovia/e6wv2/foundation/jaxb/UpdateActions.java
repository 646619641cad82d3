/* Stand-in for the platform's UpdateActions of a payload object. */
package com.lanvebex.enovia.e6wv2.foundation.jaxb;

public enum UpdateActions {
	CREATE, MODIFY, DELETE, CONNECT, DISCONNECT, NONE
}
