package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * MANUAL: the playlist is expanded from the podcast's track arrays when the list screen asks.
 */
public enum ExpandMode {
	MANUAL
}
