/*
 * Event type with no fields, so only its type carries meaning.
 */
package com.peltatix.live.event;

public class EmptyEvent {
}
