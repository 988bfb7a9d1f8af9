// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): view injection by reflection of
// @ViewInject fields and @OnClick methods, the superclasses' included.
package com.lidroid.xutils;

import android.app.Activity;
import android.view.View;

import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ViewUtils {

    private ViewUtils() {
    }

    public static void inject(View view) {
        injectObject(view, new ViewFinder(view, null));
    }

    public static void inject(Activity activity) {
        injectObject(activity, new ViewFinder(null, activity));
    }

    public static void inject(Object handler, View view) {
        injectObject(handler, new ViewFinder(view, null));
    }

    private static void injectObject(final Object handler, ViewFinder finder) {
        // Unlike xUtils 2, which injects only the handler class's own declared members and also
        // applies @ContentView, this walks each superclass up to the first android., java. or
        // javax. class, and never sets a content view.
        for (Class<?> type = handler.getClass(); type != null && !isFrameworkClass(type); type = type.getSuperclass()) {
            // @ViewInject 字段：找到 id 对应的 View 才赋值
            for (Field field : type.getDeclaredFields()) {
                ViewInject viewInject = field.getAnnotation(ViewInject.class);
                if (viewInject == null) {
                    continue;
                }
                View view = finder.findViewById(viewInject.value());
                if (view == null) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    field.set(handler, view);
                } catch (IllegalAccessException e) {
                    // xUtils 2 logs a failed injection and moves on to the next field, but here it
                    // is thrown as IllegalStateException.
                    throw new IllegalStateException(e);
                }
            }
            // @OnClick 方法：参数为 (View) 或无参
            for (final Method method : type.getDeclaredMethods()) {
                OnClick onClick = method.getAnnotation(OnClick.class);
                if (onClick == null) {
                    continue;
                }
                method.setAccessible(true);
                final boolean withView = method.getParameterTypes().length == 1;
                View.OnClickListener listener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        try {
                            if (withView) {
                                method.invoke(handler, v);
                            } else {
                                method.invoke(handler);
                            }
                        } catch (IllegalAccessException e) {
                            throw new IllegalStateException(e);
                        } catch (InvocationTargetException e) {
                            Throwable cause = e.getCause();
                            if (cause instanceof RuntimeException) {
                                throw (RuntimeException) cause;
                            }
                            if (cause instanceof Error) {
                                throw (Error) cause;
                            }
                            throw new IllegalStateException(cause);
                        }
                    }
                };
                for (int id : onClick.value()) {
                    View view = finder.findViewById(id);
                    if (view != null) {
                        view.setOnClickListener(listener);
                    }
                }
            }
        }
    }

    private static boolean isFrameworkClass(Class<?> type) {
        String name = type.getName();
        return name.startsWith("android.") || name.startsWith("java.") || name.startsWith("javax.");
    }

    private static class ViewFinder {
        private final View view;
        private final Activity activity;

        ViewFinder(View view, Activity activity) {
            this.view = view;
            this.activity = activity;
        }

        View findViewById(int id) {
            return view != null ? view.findViewById(id) : activity.findViewById(id);
        }
    }
}
