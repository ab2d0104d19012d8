package com.veltatix.engine.observer;

/**
 * Watches a file conversion of an IConvertManager.
 */
public abstract class ConvertFileObserver {
}
