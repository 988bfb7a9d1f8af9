// Stand-in for EasyPermissions 0.x (pub.devrel.easypermissions; the served 3.0.0 is androidx-only and lacks this API).
package pub.devrel.easypermissions;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标在无参方法上：该请求码的权限全部授予后，onRequestPermissionsResult 会再调用它。
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface AfterPermissionGranted {
    int value();
}
