package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * MANUAL is a "next" asked for by the user; AUTO is the end of a track, where ONE_TRACK repeats
 * the same track.
 */
public enum AdvanceMode {
	MANUAL,
	AUTO
}
