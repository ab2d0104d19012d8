package com.veltatix.engine.command;

import java.io.Serializable;

/**
 * An undoable edit: doIt applies it again, undo takes it back. The index orders the commands of
 * one operation.
 */
public interface Command extends Serializable {
    void doIt();

    void undo();

    int getIndex();

    void setIndex(int index);
}
