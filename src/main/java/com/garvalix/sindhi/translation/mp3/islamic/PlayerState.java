package com.garvalix.sindhi.translation.mp3.islamic;

/**
 * The names are broadcast as AudioService's STATE extra and read back with valueOf.
 */
public enum PlayerState {
	Stopped,
	Preparing,
	Playing,
	Paused
}
