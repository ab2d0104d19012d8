/*
 * Holds one recorded compound caption parameter change and replays it in either direction, by
 * resolving the stored clip key and calling CompCaptionCommand.setParam. CommandUtil creates it
 * reflectively through the (String, UndoParam) constructor and fills the redo side through
 * getRedoParam and setRedoParam. Those signatures and the nested names UndoParam and RedoParam
 * must therefore stay as they are.
 */
package com.veltatix.engine.command;

import com.veltatix.engine.bean.MeicamCompoundCaptionClip;

import java.io.Serializable;

public class CompCaptionSetParamCommand implements Command, Serializable {
    private String tag;
    /**
     * Recording order assigned by CommandManager and read back through getIndex for sorting.
     */
    private int index;
    private UndoParam undoParam;
    private RedoParam redoParam;

    public CompCaptionSetParamCommand(String tag, UndoParam undoParam) {
        this.tag = tag;
        this.undoParam = undoParam;
    }


    @Override
    public void doIt() {
        // Both directions do nothing when the key no longer resolves to a compound caption clip.
        MeicamCompoundCaptionClip clip = CompCaptionCommand.getItByTag(tag);
        if (clip == null) {
            return;
        }
        // Passing false keeps the replay itself from being recorded as a new operation.
        CompCaptionCommand.setParam(
                clip,
                redoParam.paramType,
                redoParam.param,
                false
        );

    }

    @Override
    public void undo() {
        MeicamCompoundCaptionClip clip = CompCaptionCommand.getItByTag(tag);
        if (clip == null) {
            return;
        }
        // The stored flags are the single false that CompCaptionCommand passes, so undoing is not
        // recorded either.
        CompCaptionCommand.setParam(
                clip,
                undoParam.paramType,
                undoParam.param,
                undoParam.needSaveOperate
        );
    }




    @Override
    public void setIndex(int index) {
        this.index = index;
    }

    @Override
    public int getIndex() {
        return index;
    }

    public static class UndoParam implements Serializable {
        private int paramType;
        private Object param;
        private boolean[] needSaveOperate;

        public void setParam(int paramType, Object param, boolean... needSaveOperate) {
            this.paramType = paramType;
            this.param = param;
            this.needSaveOperate = needSaveOperate;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        /**
         * The (int, Object, boolean...) shape must match the three-element undo array built in
         * CompCaptionCommand.setParam, because CommandUtil passes that array straight to this
         * constructor.
         */
        public UndoParam(int paramType, Object param, boolean... needSaveOperate) {
            this.paramType = paramType;
            this.param = param;
            this.needSaveOperate = needSaveOperate;
        }

        public boolean[] getNeedSaveOperate() {
            return needSaveOperate;
        }

        public Object getParam() {
            return param;
        }

        public int getParamType() {
            return paramType;
        }

        public void setNeedSaveOperate(boolean[] needSaveOperate) {
            this.needSaveOperate = needSaveOperate;
        }

        public void setParamType(int paramType) {
            this.paramType = paramType;
        }
    }

    public static class RedoParam implements Serializable {
        private int paramType;
        private Object param;


        /**
         * CommandUtil finds this overload by the constructor's parameter types when overwriting an
         * existing redo value, so it must keep the (int, Object) signature.
         */
        public void setParam(int paramType, Object param) {
            this.paramType = paramType;
            this.param = param;
        }

        public void setParam(Object param) {
            this.param = param;
        }

        public RedoParam(int paramType, Object param) {
            this.paramType = paramType;
            this.param = param;
        }


        public Object getParam() {
            return param;
        }


        public int getParamType() {
            return paramType;
        }


        public void setParamType(int paramType) {
            this.paramType = paramType;
        }

    }

    public UndoParam getUndoParam() {
        return undoParam;
    }

    public void setRedoParam(RedoParam redoParam) {
        this.redoParam = redoParam;
    }


    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public void setUndoParam(UndoParam undoParam) {
        this.undoParam = undoParam;
    }

    public RedoParam getRedoParam() {
        return redoParam;
    }


}
