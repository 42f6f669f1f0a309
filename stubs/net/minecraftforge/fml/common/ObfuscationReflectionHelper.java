// Stand-in for Forge's ObfuscationReflectionHelper: finds a class's declared field or method by its name and makes it accessible.
package net.minecraftforge.fml.common;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ObfuscationReflectionHelper
{
    public static Field findField(Class<?> clazz, String fieldName)
    {
        try {
            Field field = clazz.getDeclaredField(fieldName);
            field.setAccessible(true);
            return field;
        } catch (NoSuchFieldException e) {
            // Forge throws its own UnableToFindFieldException here, but this stub throws a plain
            // RuntimeException.
            throw new RuntimeException("Unable to find field " + fieldName + " in " + clazz.getName(), e);
        }
    }

    public static Method findMethod(Class<?> clazz, String methodName, Class<?>... parameterTypes)
    {
        try {
            Method method = clazz.getDeclaredMethod(methodName, parameterTypes);
            method.setAccessible(true);
            return method;
        } catch (NoSuchMethodException e) {
            throw new RuntimeException("Unable to find method " + methodName + " in " + clazz.getName(), e);
        }
    }
}
