/*
 * Records one parameter change on a transition so that it can be reverted or applied again later.
 * The transition is looked up by its string tag through TransitionCommand.getItByTag on every
 * call, so the command holds no reference to the live object. undo applies the saved old type and
 * value with the stored save flags, while doIt applies the redo type and value with false as the
 * save flag. The constructor fills only the undo side, so the redo side must be supplied through
 * setRedoParam before doIt runs.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamTransition;

import java.io.Serializable;

public class TransitionSetParamCommand implements Command, Serializable {
    private UndoParam undoParam;
    private RedoParam redoParam;
    private String tag;
    private int index;

    public TransitionSetParamCommand(String phidInfo, UndoParam undoParam) {
        this.tag = phidInfo;
        this.undoParam = undoParam;
    }

    @Override
    public void undo() {
        // The transition is resolved fresh from the tag, and the call does nothing when no
        // transition matches it any more.
        MeicamTransition targetTransition = TransitionCommand.getItByTag(tag);
        if (targetTransition == null) {
            return;
        }
        TransitionCommand.setParam(targetTransition, undoParam.paramType, undoParam.param, undoParam.needSaveOperate);
    }

    @Override
    public void doIt() {
        MeicamTransition targetTransition = TransitionCommand.getItByTag(tag);
        if (targetTransition == null) {
            return;
        }
        // Unlike undo, which forwards the stored flags, replaying passes a literal false as the
        // last argument.
        TransitionCommand.setParam(targetTransition, redoParam.paramType, redoParam.param, false);
    }

    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    public void setUndoParam(UndoParam param) {
        this.undoParam = param;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }

    public void setRedoParam(RedoParam undoParam) {
        this.redoParam = undoParam;
    }

    /**
     * Snapshot used to revert: the parameter type code, the old value, and the save flags that
     * undo forwards unchanged.
     */
    public static class UndoParam implements Serializable {
        private int paramType;
        private Object param;
        private boolean[] needSaveOperate;

        public UndoParam(int paramType, Object param, boolean... needSaveOperate) {
            this.paramType = paramType;
            this.param = param;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(int paramType, Object param, boolean... needSaveOperate) {
            this.paramType = paramType;
            this.param = param;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public int getParamType() {
            return paramType;
        }

        public void setParamType(int paramType) {
            this.paramType = paramType;
        }

        public Object getParam() {
            return param;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }
    }

    /**
     * Only the type code and the new value are kept here, because doIt always supplies its own
     * false flag.
     */
    public static class RedoParam implements Serializable {
        private int paramType;
        private Object param;


        public RedoParam(int paramType, Object param) {
            this.paramType = paramType;
            this.param = param;
        }

        public void setParam(int paramType, Object param) {
            this.paramType = paramType;
            this.param = param;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public int getParamType() {
            return paramType;
        }

        public void setParamType(int paramType) {
            this.paramType = paramType;
        }

        public Object getParam() {
            return param;
        }

    }
}
