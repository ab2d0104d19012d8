/*
 * Models one recognition result, with begin and end values, a last flag, a sequence number and a
 * list of word slots, and turns its words into subtitle Text lines. getText takes the first
 * candidate of each Words, scales its bg by 10 into Text time, and opens a new Text on a
 * belongInPoint change, a long pause after punctuation, the length limit or a long interval. Words
 * and Word are Serializable containers, and Text holds a start time, an interval and the joined
 * text.
 */
package com.veltatix.speaker.bean;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.veltatix.base.utils.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * @Description :语音侦测返回结果对应的实体类
 */
public class Speech implements Serializable {
    private int bg;
    private int ed;
    private boolean ls;
    private int sn;
    private List<Words> ws;
    /**
     * Character limit for one Text line, checked before a word is appended and after.
     */
    private final int MAX_TEXT_NUM = 13;

    /**
     * In Chinese mode, full-width comma, full stop and question mark plus the ASCII comma count;
     * otherwise only the ASCII comma, full stop and question mark. Null gives false.
     */
    public boolean isPunctuation(String word) {
        if (Utils.isZh()) {
            return ("，".equals(word) || ",".equals(word) || "。".equals(word) || "？".equals(word));
        } else {
            return (",".equals(word) || ".".equals(word) || "?".equals(word));
        }
    }

    public int getBg() {
        return bg;
    }

    public boolean isPunctuation(Word w) {
        if (w == null) {
            return false;
        }
        return isPunctuation(w.w);
    }

    /**
     * Starts a Text at ten times the word's bg with an 800 interval; bg 150 gives a start of 1500.
     */
    private Text createText(Words w) {
        Text te = new Text();
        te.setBg(w.bg * 10L);
        te.setInterval(800);
        return te;
    }

    /**
     * Returns null when ws is null. Each Text's interval grows to reach the start of the latest
     * word that has a positive bg, and it is raised to at least 800 at the ends of sentences and
     * groups.
     */
    public List<Text> getText() {
        if (ws != null) {
            long oldBelongInPoint = 0;
            int index = 0;
            Text text = null;
            List<Text> textList = new ArrayList<>();
            while (index < ws.size()) {
                Words words = ws.get(index);
                if (words.cw != null) {
                    // Only the first candidate is used, and an empty cw list throws here.
                    Word w = words.cw.get(0);
                    String wstr = w.w;
                    // A punctuation mark at the very start is dropped so no line begins with it.
                    if (index == 0 && isPunctuation(wstr)) {
                        index++;
                        continue;
                    }
                    if (TextUtils.isEmpty(wstr)) {
                        index++;
                        continue;
                    }
                    // The null check starts the first Text even when belongInPoint equals the
                    // initial 0.
                    if (text == null || words.getBelongInPoint() != oldBelongInPoint) {
                        text = createText(words);
                        textList.add(text);
                        oldBelongInPoint = words.getBelongInPoint();
                    }
                    text.appendText(wstr);
                    if (words.bg > 0) {
                        // A Text starting at 1500 that takes a word with bg 300 gets an interval
                        // of 3000 - 1500 = 1500; a bg of 0 leaves the interval as it was.
                        text.setInterval(words.bg * 10L - text.getBg());
                    }
                    if (isPunctuation(wstr) && index < ws.size() - 1) {
                        Words nextWords = ws.get(index + 1);
                        //标点符号或者停顿超过某个范围就新建text
                        if (nextWords != null && nextWords.bg * 10L - (text.getBg() + text.getInterval()) >= 800L) {
                            // Text at 1000 with interval 1200 followed by a word at bg 300 gives
                            // 3000 - 2200 = 800, which is enough for a new Text to start at 3000.
                            if (text.getInterval() < 800) {
                                text.setInterval(800L);
                            }
                            text = createText(nextWords);
                            textList.add(text);
                        } else if (text.getInterval() * 1000L >= 800000L) {
                            // This test equals interval >= 800; the new Text starts at this
                            // punctuation word's time.
                            text = createText(words);
                            textList.add(text);
                        }
                    } else if (index == ws.size() - 1) {
                        // The last word makes its Text last at least 800.
                        if (text.getInterval() < 800) {
                            text.setInterval(800L);
                        }
                    } else {
                        // nextWstr stays empty when the next slot has no candidates, so the length
                        // checks below see no next word.
                        String nextWstr = "";
                        Words nextWords = ws.get(index + 1);
                        if (nextWords != null && nextWords.getCw() != null) {
                            Word nextW = nextWords.getCw().get(0);
                            nextWstr = nextW.w;
                            if (isPunctuation(nextWstr)) {
                                // Moving index to the punctuation mark skips the length and time
                                // checks, so the mark is appended to this line on the next pass.
                                index++;
                                continue;
                            }
                        }
                        // Length before the next word is added, used for both limit checks below.
                        int textLen = text.getText().length();
                        //如果下一个text要进行的属于不同的点
                        if (nextWstr != null && nextWords.belongInPoint != words.belongInPoint) {
                            //如果当前句子的时长不满800 默认给800
                            if (text.getInterval() < 800) {
                                text.setInterval(800L);
                            }

                        }
                        //如果下一个和当前行的长度大于最大字数 就新建一条字幕
                        if (!TextUtils.isEmpty(nextWstr) && textLen + nextWstr.length() > MAX_TEXT_NUM) {
                            // Length 11 with a 3-character next word gives 14 > 13, so a new Text
                            // opens at the current word's time.
                            text = createText(words);
                            textList.add(text);
                            //当前行长度达到最大字数 新建字幕
                        } else if (textLen >= MAX_TEXT_NUM) {
                            text = createText(words);
                            textList.add(text);
                            //如果时间超过4S 新建字幕
                        } else if (text.getInterval() >= 4000) {
                            text = createText(words);
                            textList.add(text);
                        }
                    }
                }
                // The single step for a normal pass; the continue branches step index themselves.
                index++;

            }
            return textList;
        }
        return null;
    }

    public List<Words> getWs() {
        return ws;
    }

    public boolean isLs() {
        return ls;
    }

    public void setBg(int bg) {
        this.bg = bg;
    }

    public void setEd(int ed) {
        this.ed = ed;
    }

    public void setLs(boolean ls) {
        this.ls = ls;
    }

    public void setSn(int sn) {
        this.sn = sn;
    }

    public void setWs(List<Words> ws) {
        this.ws = ws;
    }

    public int getSn() {
        return sn;
    }

    public int getEd() {
        return ed;
    }

    /**
     * One word slot with a start bg, a group id that splits lines, and its recognition candidates.
     */
    public static class Words implements Serializable {
        private int bg;
        private long belongInPoint;
        private List<Word> cw;
        public String cws;

        public long getBelongInPoint() {
            return belongInPoint;
        }

        public int getBg() {
            return bg;
        }

        public List<Word> getCw() {
            return cw;
        }

        public boolean isEmpty() {
            // True for a null list, a null first candidate or empty first text; an empty list
            // throws.
            return cw == null || cw.get(0) == null || TextUtils.isEmpty(cw.get(0).w);
        }

        public void setBelongInPoint(long belongInPoint) {
            this.belongInPoint = belongInPoint;
        }

        public void setBg(int bg) {
            this.bg = bg;
        }

        public void setCw(List<Word> cw) {
            this.cw = cw;
        }

        @NonNull
        @Override
        public String toString() {
            // Shows only the first candidate, or nothing when cw is null.
            return "Words(bg=" + bg + ",cw1=" + (cw ==null ? "" : cw.get(0).toString()) + ",belongInPoint=" + belongInPoint + ")";
        }
    }

    public static class Word implements Serializable {
        private float sc;
        private String w;

        public float getSc() {
            return sc;
        }

        public String getW() {
            return w;
        }

        public void setSc(float sc) {
            this.sc = sc;
        }

        public void setW(String w) {
            this.w = w;
        }

        @NonNull
        @Override
        public String toString() {
            return "Word(sc=" + sc + ",w=" + w + ")";
        }
    }

    /**
     * Text is a text model
     */
    public static class Text implements Serializable {
        /**
         * Start time in the units produced by scaling a word bg by 10.
         */
        private long bg;
        private long interval;
        private StringBuilder text = new StringBuilder();

        public void appendText(String text) {
            this.text.append(text);
        }

        public long getBg() {
            return bg;
        }

        /**
         * End time, not length; bg 1500 with interval 800 gives 2300.
         */
        public long getDuration() {
            return bg + interval;
        }

        public long getInterval() {
            return interval;
        }

        public String getText() {
            return text.toString();
        }

        public void setBg(long bg) {
            this.bg = bg;
        }

        public void setInterval(long interval) {
            this.interval = interval;
        }

        @NonNull
        @Override
        public String toString() {
            return "Text(bg=" + bg + ",interval=" + interval + ",w=" + text.toString() + ")";
        }
    }

}
