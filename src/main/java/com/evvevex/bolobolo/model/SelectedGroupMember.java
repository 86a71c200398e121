/*
 * An empty class: it declares no fields, constructors or methods.
 */
package com.evvevex.bolobolo.model;

public class SelectedGroupMember {
}
