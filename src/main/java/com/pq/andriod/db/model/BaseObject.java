package com.pq.andriod.db.model;

import java.io.Serializable;

public class BaseObject implements Serializable {
}
