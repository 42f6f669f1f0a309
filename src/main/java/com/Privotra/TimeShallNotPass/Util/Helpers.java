package com.Privotra.TimeShallNotPass.Util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import net.minecraft.command.ICommandSender;
import net.minecraft.util.text.StringTextComponent;
import net.minecraft.util.text.TextFormatting;
import net.minecraftforge.fml.common.ObfuscationReflectionHelper;

@SuppressWarnings({"SameParameterValue", "unused"})
public class Helpers {
    // Any lookup or setAccessible failure is swallowed, so null means the field could not be found
    // or opened.
    public static Field getField(Class targetClass, String targetFieldName, boolean setAccessible) {
        Field targetField = null;

        try {
            targetField = ObfuscationReflectionHelper.findField(targetClass, targetFieldName);

            if (setAccessible) {
                targetField.setAccessible(true);
            }
        } catch (Exception ignored) {
            
        }

        return targetField;
    }

    public static Object getFieldValue(Field field, Object o) {
        Object fieldValue = null;

        try {
            fieldValue = field.get(o);
        } catch (IllegalAccessException ignored) {

        }

        return fieldValue;
    }

    public static void setField(Field field, Object targetObject, Object o) {
        try {
            field.set(targetObject, o);
        } catch (IllegalAccessException ignored) {

        }
    }

    // Unlike getField, a failed lookup propagates as an exception here.
    public static Method getMethod(Class targetClass, String methodName, boolean setAccessible, Class... parameterTypes) {
        Method method = ObfuscationReflectionHelper.findMethod(targetClass, methodName, parameterTypes);

        if (setAccessible) {
            method.setAccessible(true);
        }

        return method;
    }

    // True only means invoke did not throw; the method's own return value is discarded.
    public static boolean invokeMethod(Method method, Object o, Object... args) {
        try {
            method.invoke(o, args);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    // Sends a message to a command's sender; a failure (success false) is shown in red, as an error.
    public static void sendCommandMessage(ICommandSender commandSender, String message, boolean success) {
        StringTextComponent textComponent = new StringTextComponent(message);
        commandSender.func_145747_a(success ? textComponent : textComponent.func_240699_a_(TextFormatting.RED));
    }

    // Gives null both for a mismatched type and for null input, since isInstance(null) is false.
    public static <T> T tryCast(Object o, Class<T> targetClass) {
        return targetClass.isInstance(o) ? targetClass.cast(o) : null;
    }
}
