/*
 * Collects undoable commands in memory, numbers them in recording order, and writes the whole
 * batch to a cache file on save. One shared manager owns a CommandHolder that maps each command
 * key to its commands. putCommand creates the holder on first use. saveCommand serializes the
 * holder, then on success drops it and restarts numbering. readObjectFromFile turns a saved file
 * back into a holder. The cache folder path sits in a static field that both the write and
 * deleteCache use.
 */
package com.veltatix.engine.command;

import android.text.TextUtils;

import com.veltatix.base.utils.CommonUtils;
import com.veltatix.base.utils.FileUtils;
import com.veltatix.base.utils.LogUtils;
import com.veltatix.base.utils.ThreadUtils;
import com.veltatix.engine.util.PathUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandManager {

    private static CommandManager sCommandManager;

    /**
     * Null until the first putCommand or setCommandTag, and null again after a successful save.
     */
    private CommandHolder commandHolder;

    /**
     * Next number handed out by putCommand; it only grows until clearCommand resets it, so one
     * batch is numbered 0, 1, 2 and so on in recording order.
     */
    private static int sCurrentIndex = 0;

    private CommandManager() {
    }


    public static CommandManager getInstance() {
        if (sCommandManager == null) {
            sCommandManager = new CommandManager();
        }
        return sCommandManager;
    }


    /**
     * Serialized as a whole by writeObjectToFile, so every stored Command must be serializable
     * too, or the write fails with an IOException.
     */
    public static class CommandHolder implements Serializable {

        private String commandTag;

        private Map<String, List<Command>> data = new LinkedHashMap<>();

        /**
         * Appends rather than replaces, so one tag can hold several commands in the order they
         * were put.
         */
        public void putCommand(String tag, Command command) {
            List<Command> list = data.get(tag);
            if (list == null) {
                list = new ArrayList<>();
                data.put(tag, list);
            }
            list.add(command);
        }


        public void setCommandTag(String commandTag) {
            this.commandTag = commandTag;
        }


        public String getCommandTag() {
            return commandTag;
        }

        /**
         * Returns null, not an empty list, when nothing was stored. Otherwise it returns a new
         * list of every command under all tags, sorted by index. For example, 2 and 0 under one
         * tag and 1 under another come back as 0, 1, 2.
         */
        public List<Command> getAllCommand() {
            if (data.isEmpty()) {
                return null;
            }
            List<Command> commands = new ArrayList<>();
            for (Map.Entry<String, List<Command>> entry : data.entrySet()) {
                List<Command> cmds = entry.getValue();
                if (CommonUtils.isEmpty(cmds)) {
                    continue;
                }
                commands.addAll(cmds);
            }

            Collections.sort(commands, new Comparator<Command>() {
                @Override
                public int compare(Command o1, Command o2) {
                    return o1.getIndex() - o2.getIndex();
                }
            });

            return commands;
        }

        /**
         * Compares the exact runtime class with equals, so a subclass of tClass never matches, and
         * the first match wins. An empty holder, an unknown tag and no match all give null.
         */
        public <T extends Command> T getCommand(String tag, Class<T> tClass) {
            if (data.isEmpty()) {
                return null;
            }
            List<Command> commands = data.get(tag);
            if (CommonUtils.isEmpty(commands)) {
                return null;
            }

            for (Command command : commands) {
                if (command.getClass().equals(tClass)) {
                    return (T) command;
                }
            }
            return null;
        }

        public void logCommand() {
            if (data != null) {
               Iterator<Map.Entry<String, List<Command>>> iterator = data.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, List<Command>> next = iterator.next();
                    LogUtils.d("tag=" + next.getKey());
                    List<Command> commands = next.getValue();
                    if (commands != null) {
                        for (int i = 0; i < commands.size(); i++) {
                            Command command = commands.get(i);
                            LogUtils.d("command=" + command);
                        }
                    }

                }
            }
        }
    }

    public void logCommand() {
        if (commandHolder != null) {
            commandHolder.logCommand();
        }
    }

    /**
     * Volatile because deleteCache reads and clears it on an IO pool thread, while writes happen
     * on the caller's thread.
     */
    private static volatile String mDir;

    /**
     * The file name is the current millisecond time, so two saves in the same millisecond target
     * one file. When the write throws, the error is logged, the folder is looked up again on the
     * next save and null is returned.
     */
    private static String writeObjectToFile(Object object) {
        String dir = mDir;
        if (TextUtils.isEmpty(dir)) {
            dir = PathUtils.getOperatorCacheDir();
            mDir = dir;
        }
        File file = new File(dir + File.separator + System.currentTimeMillis() + ".dat");
        try (FileOutputStream fos = new FileOutputStream(file);
             ObjectOutputStream oos = new ObjectOutputStream(fos)) {
            oos.writeObject(object);
            oos.flush();
        } catch (IOException e) {
            LogUtils.e(e);
            mDir = null;
            return null;
        }
        return file.getAbsolutePath();
    }

    /**
     * Any failure, including a missing file or content that is not a CommandHolder, is logged and
     * gives null.
     */
    public static CommandHolder readObjectFromFile(String path) {
        File file = new File(path);
        CommandHolder object = null;
        try (FileInputStream fis = new FileInputStream(file);
             ObjectInputStream ois = new ObjectInputStream(fis)) {
            object = (CommandHolder) ois.readObject();
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return object;
    }

    /**
     * Only the first command of a batch creates the holder and looks up the cache folder. The
     * index is set before storing so getAllCommand can restore recording order.
     */
    public void putCommand(String tag, Command command) {
        if (commandHolder == null) {
            commandHolder = new CommandHolder();
            mDir = PathUtils.getOperatorCacheDir();
        }
        command.setIndex(sCurrentIndex++);
        commandHolder.putCommand(tag, command);
    }


    /**
     * May create a holder with no commands; saveCommand still writes nothing for it.
     */
    public void setCommandTag(String commandTag) {
        if (commandHolder == null) {
            commandHolder = new CommandHolder();
        }
        commandHolder.setCommandTag(commandTag);
    }

    /**
     * Saving empties the manager: the holder is dropped and the counter reset, so the next command
     * starts a new holder at index 0. Returns null and writes nothing when no command was
     * recorded; a failed write returns null too and keeps the commands for the next save.
     */
    public String saveCommand() {
        if (commandHolder != null && !CommonUtils.isEmpty(commandHolder.data)) {
            String savePath = writeObjectToFile(commandHolder);
            if (savePath != null) {
                clearCommand();
            }
            return savePath;
        }
        return null;
    }


    public void clearCommand() {
        commandHolder = null;
        sCurrentIndex = 0;
    }


    public <T extends Command> T getCommand(String tag, Class<T> clazz) {
        if (commandHolder == null) {
            return null;
        }
        return commandHolder.getCommand(tag, clazz);
    }

    /**
     * Deletes the parent of the cache folder, and only when a folder path is known. The work runs
     * later on the IO pool, so the files may still exist when this returns.
     */
    public void deleteCache() {
        ThreadUtils.getIoPool().execute(new Runnable() {
            @Override
            public void run() {
                if (!TextUtils.isEmpty(mDir)) {
                    File parentFile = new File(mDir).getParentFile();
                    FileUtils.delete(parentFile);
                    mDir = null;
                }
            }
        });

    }

    /**
     * Gives an empty string with no holder, but the holder's own tag is null if setCommandTag was
     * never called.
     */
    public String getCommandTag() {
        if (commandHolder == null) {
            return "";
        }
        return commandHolder.getCommandTag();
    }

}
