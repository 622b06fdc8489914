/*
 * Five constants for a serializer's states, with no fields or methods.
 */
package com.garvalix.sindhi.translation.mp3.islamic;

public enum SerializerState {
	PENDING,
	RUNNING,
	DONE,
	CANCELLED,
	ERROR
}
