/*
 * Event carrying one boxed letter character, which may be null.
 */
package com.peltatix.live.event;

public class MemberLetterEvent {
    public Character letter;
}
