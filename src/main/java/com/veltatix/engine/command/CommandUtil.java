/*
 * Records one undoable operation by building command objects through reflection from a class name
 * and argument arrays, and decides from a varargs flag whether to record at all.
 */
package com.veltatix.engine.command;

import com.veltatix.base.utils.LogUtils;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

public class CommandUtil {


    /**
     * Recording is on unless the first flag is false: no flags or {true} give true, and {false}
     * gives false. A null array throws on length and ends as false.
     */
    public static boolean needSaveOperate(boolean... needSaveOperate) {
        try {
            return !(needSaveOperate.length > 0 && !needSaveOperate[0]);
        } catch (Exception e) {
            LogUtils.e(e);
        }
        return false;
    }

    /**
     * Commands are stored under commandTag, so a later call with the same key reuses the first
     * command. Its undo data stays as first captured while its redo data is overwritten, which
     * merges repeated edits into one step until the batch is saved.
     */
    public static <T extends Command> void saveOperate(String className, Object[] undoParams, Object[] redoParams,
                                                       String tag, String commandTag) {
        try {
            long beginTime = System.nanoTime();
            Class<?> commandClass = Class.forName("com.veltatix.engine.command." + className);
            Command command = CommandManager.getInstance().getCommand(commandTag, (Class<T>) commandClass);
            String canonicalName = commandClass.getCanonicalName();
            if (command == null) {
                Object[] objects = {tag, null};
                Class<?> undoParamClass = Class.forName(canonicalName + "$UndoParam");
                // newInstance spreads undoParams as constructor arguments, so the array must match
                // the first constructor getConstructors reports, in count and order.
                objects[1] = undoParamClass.getConstructors()[0].newInstance(undoParams);
                Class<?>[] parameterTypes = new Class<?>[2];
                parameterTypes[0] = String.class;
                parameterTypes[1] = undoParamClass;
                Constructor<?> constructor = commandClass.getConstructor(parameterTypes);
                command = (Command) constructor.newInstance(objects);
                CommandManager.getInstance().putCommand(commandTag, command);
            }
            //set redo param
            Class<?> redoParamClass = Class.forName(canonicalName + "$RedoParam");
            Class<?>[] redoMethodParam = new Class[1];
            redoMethodParam[0] = redoParamClass;
            Method getRedoParam = commandClass.getMethod("getRedoParam");
            Method setRedoParam = commandClass.getMethod("setRedoParam", redoMethodParam);
            Object undoParam = getRedoParam.invoke(command);
            Constructor<?> redoConstruct = redoParamClass.getConstructors()[0];
            Class<?>[] constructParamType = redoConstruct.getParameterTypes();
            // setParam is looked up by the constructor's parameter types, so each RedoParam needs
            // a setParam overload with exactly that signature.
            if (undoParam != null) {
                Method setParam = redoParamClass.getMethod("setParam", constructParamType);
                setParam.invoke(undoParam, redoParams);
            } else {
                setRedoParam.invoke(command, redoConstruct.newInstance(redoParams));
            }
            LogUtils.d("saveOperate: cast = " + (System.nanoTime() - beginTime));
        } catch (Exception e) {
            LogUtils.e(e);
        }
    }

}
