/*
 * Enumerates table names; Message is the only constant defined.
 */
package com.dorvoria.entity;

public enum TableName {
	Message
}
