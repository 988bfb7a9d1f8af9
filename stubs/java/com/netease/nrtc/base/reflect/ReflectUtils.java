// Stand-in for the NetEase RTC engine (com.netease.nrtc, native code):
// its reflection helper.
package com.netease.nrtc.base.reflect;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class ReflectUtils {

    public static List<Field> getFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>(Arrays.asList(clazz.getDeclaredFields()));
        for (Field field : fields) {
            field.setAccessible(true);
        }
        return fields;
    }

    public static <A extends Annotation> A getAnnotation(Field field, Class<A> annotationClass) {
        return field.getAnnotation(annotationClass);
    }
}
