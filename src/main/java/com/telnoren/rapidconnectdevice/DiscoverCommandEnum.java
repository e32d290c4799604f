/*
 * Selects which of a cluster's command lists discoverCommands requests: generated or received.
 */
package com.telnoren.rapidconnectdevice;

public enum DiscoverCommandEnum {
	
	COMMANDS_GENERATED,
	
	COMMANDS_RECEIVED;

}
