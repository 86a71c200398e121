/*
 * The delivery states a chat message can have, held in ChatMessage's messageStatus field.
 */
package com.evvevex.bolobolo.model;

public enum Status {
    OFFLINE,
    SENT,
    DELIVERED,
    READ;
}
