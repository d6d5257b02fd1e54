/*
 * Empty Serializable base type with no state or behaviour of its own.
 */
package com.pq.android.db.model;

import java.io.Serializable;

public class BaseObject implements Serializable {
}
