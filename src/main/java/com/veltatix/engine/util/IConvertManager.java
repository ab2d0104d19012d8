package com.veltatix.engine.util;

import android.text.TextUtils;

import com.veltatix.engine.observer.ConvertFileObserver;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

/**
 * Contract for converting files; progress and results reach callers through the
 * ConvertFileObserver instances registered here.
 */
public interface IConvertManager {

    /**
     * 转换文件
     *
     * @param convertParam 转换磊参数
     */
    void convertFile(ConvertParam convertParam);

    /**
     * 取消转码
     */
    void cancelConvert();

    /**
     * 注册文件转换观察者
     * Register a file conversion observer
     *
     * @param observer 观察者
     */
    void registerConvertFileObserver(ConvertFileObserver observer);

    /**
     * 取消注册文件转换观察者
     * Deregister file conversion observers
     *
     * @param observer 观察者
     */
    void unregisterConvertFileObserver(ConvertFileObserver observer);

    /**
     * 参数
     */
    class ConvertParam {
        /**
         * 参数映射
         */
        public Map<String, Param> paramMap = new HashMap<>();

        /**
         * 补充参数
         *
         * @param param 参数
         */
        public void appendParam(Param param) {
            // A null param or one with an empty source path is dropped without notice. The map is
            // keyed by source path, so a later param for the same source replaces the earlier one.
            if (param != null && !TextUtils.isEmpty(param.getSrcFile())) {
                paramMap.put(param.getSrcFile(), param);
            }
        }

        /**
         * 补充参数
         *
         * @param srcFile    源文件
         * @param dstFile    dst file
         * @param isReverse  是反向
         */
        public void appendParam(String srcFile, String dstFile, boolean isReverse) {
            // The shorter overloads pass -1 for any position not given and null for
            // configurations; getConfigurations later turns that null into an empty table.
            appendParam(srcFile, dstFile, isReverse, -1L, -1L, null);
        }

        public void appendParam(String srcFile, String dstFile, boolean isReverse, Hashtable<String, Object> configurations) {
            appendParam(srcFile, dstFile, isReverse, -1L, -1L, configurations);
        }

        /**
         * Append param 补充参数
         *
         * @param srcFile      源文件
         * @param dstFile      dst file
         * @param isReverse    是反向
         * @param streamBegin  流开始
         */
        public void appendParam(String srcFile, String dstFile, boolean isReverse, long streamBegin) {
            appendParam(srcFile, dstFile, isReverse, streamBegin, -1L, null);
        }

        public void appendParam(String srcFile, String dstFile, boolean isReverse, long streamBegin, Hashtable<String, Object> configurations) {
            appendParam(srcFile, dstFile, isReverse, streamBegin, -1L, configurations);
        }

        /**
         * Append param 补充参数
         *
         * @param srcFile      源文件
         * @param dstFile      dst file
         * @param isReverse    是反向
         * @param streamBegin  流开始
         * @param streamEnd    流end
         */
        public void appendParam(String srcFile, String dstFile, boolean isReverse, long streamBegin, long streamEnd) {
            appendParam(srcFile, dstFile, isReverse, streamBegin, streamEnd, null);
        }

        /**
         * Unlike appendParam(Param), this does not check srcFile, so an empty path is stored and a
         * null path becomes the map's null key. A repeated source path replaces the earlier entry.
         */
        private void appendParam(String srcFile, String dstFile, boolean isReverse, long streamBegin, long streamEnd
                , Hashtable<String, Object> configurations) {
            Param param = new Param();
            param.setSrcFile(srcFile);
            param.setDstFile(dstFile);
            param.setReverseConvert(isReverse);
            param.setFromPosition(streamBegin);
            param.setToPosition(streamEnd);
            param.setConfigurations(configurations);
            paramMap.put(srcFile, param);
        }

        /**
         * Returns the field itself, not a copy, so changes made by callers change this parameter
         * set.
         */
        public Map<String, Param> getParamMap() {
            return paramMap;
        }

        /**
         * 转换参数
         */
        public static class Param {
            /**
             * 源文件路径
             */
            private String srcFile;
            /**
             * 转码后输出路径
             */
            public String dstFile;

            /**
             * 是否反向编码，反向文件存在单独的文件夹中
             */
            private boolean isReverseConvert;
            /**
             * 开始转换的位置
             */
            private long fromPosition;
            /**
             * 转换停止的位置
             */
            private long toPosition = -1;

            /**
             * 转码进度
             */
            private int progress;
            /**
             * 是否重新执行转码操作
             */
            private boolean isReconvertExecute;
            /**
             * 是否成功
             */
            private boolean success;
            private long taskId;
            private boolean finish;

            /**
             * Can still be null after setConfigurations(null); read it through getConfigurations.
             */
            private Hashtable<String, Object> configurations;

            /**
             * Never returns null. A missing table is created on first read and kept, so entries
             * put into the returned table stay with this param. Hashtable rejects null keys and
             * values.
             */
            public Hashtable<String, Object> getConfigurations() {
                if (configurations == null){
                    configurations = new Hashtable<>();
                }
                return configurations;
            }

            public void setConfigurations(Hashtable<String, Object> configurations) {
                this.configurations = configurations;
            }

            /**
             * Starts at -1, while fromPosition starts at 0 on a directly built Param; the
             * appendParam overloads set both to -1 unless given.
             */
            public long getToPosition() {
                return toPosition;
            }

            public void setToPosition(long toPosition) {
                this.toPosition = toPosition;
            }

            public String getDstFile() {
                return dstFile;
            }

            public long getFromPosition() {
                return fromPosition;
            }

            /**
             * Gets progress 进展
             *
             * @return the progress 进展
             */
            public int getProgress() {
                return progress;
            }

            /**
             * Gets src file 获取源文件
             *
             * @return the src file 获取源文件
             */
            public String getSrcFile() {
                return srcFile;
            }

            /**
             * Gets task id 获取任务id
             *
             * @return the task id 获取任务id
             */
            public long getTaskId() {
                return taskId;
            }

            /**
             * Is convert must be reversed 是转换必须逆转
             *
             * @return the boolean 是转换必须逆转
             */
            public boolean isReverseConvert() {
                return isReverseConvert;
            }

            /**
             * Is success 在成功
             *
             * @return the boolean 在成功
             */
            public boolean isSuccess() {
                return success;
            }

            public boolean isFinish() {
                return finish;
            }

            /**
             * Sets dst file 设置目的文件
             *
             * @param dstFile dst file
             */
            public void setDstFile(String dstFile) {
                this.dstFile = dstFile;
            }

            /**
             * Sets finish 设置finish
             *
             * @param finish 完成
             */
            public void setFinish(boolean finish) {
                this.finish = finish;
            }

            public void setFromPosition(long fromPosition) {
                this.fromPosition = fromPosition;
            }

            /**
             * Sets progress 进展
             *
             * @param progress 进展
             */
            public void setProgress(int progress) {
                this.progress = progress;
            }

            /**
             * Sets reconvert execute 集重转换执行
             *
             * @param reconvertExecute reconvert execute
             */
            public void setReconvertExecute(boolean reconvertExecute) {
                isReconvertExecute = reconvertExecute;
            }

            /**
             * Is reconvert execute boolean
             *
             * @return the boolean
             */
            public boolean isReconvertExecute() {
                return isReconvertExecute;
            }

            /**
             * Sets reverse convert 设置反转换
             *
             * @param reverseConvert 反转换
             */
            public void setReverseConvert(boolean reverseConvert) {
                isReverseConvert = reverseConvert;
            }

            /**
             * Sets src file 设置源文件
             *
             * @param srcFile 源文件
             */
            public void setSrcFile(String srcFile) {
                this.srcFile = srcFile;
            }

            /**
             * Sets success 在成功
             *
             * @param success 在成功
             */
            public void setSuccess(boolean success) {
                this.success = success;
            }

            public void setTaskId(long taskId) {
                this.taskId = taskId;
            }
        }


    }
}
