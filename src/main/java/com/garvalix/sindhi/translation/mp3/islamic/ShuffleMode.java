/*
 * The order mode that the playlist receiver sets on each playlist it serves.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

public enum ShuffleMode {
	SEQUENTIAL,
	SHUFFLE
}
