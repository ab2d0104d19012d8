package com.veltatix.base.model;

/**
 * The editor's MVP models: the data side of a presenter's screen.
 */
public class BaseModel {
}
