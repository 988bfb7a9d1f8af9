/*
 * Marks a no-argument method that PermissionWen calls by reflection when a request with the same
 * code is refused; RUNTIME retention keeps it readable then.
 */
package com.dradario.rhy.XJSJ.v3.permission;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标注权限申请失败时调用的方法（无参数），requestCode 与 PermissionWen.needPermission 的请求码对应
 */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface PermissionFail {
    int requestCode();
}
