package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * What the player does at the end of a track: stop after the last one, play the same track
 * again, or wrap to the first.
 */
public enum RepeatMode {
	OFF,
	ONE_TRACK,
	ALL_TRACKS
}
