/*
 * Bean with two strings, the short version name and the change log, each with a plain getter and
 * setter; both stay null until set.
 */
package com.dradario.rhy.XJSJ.v3.update;

/**
 * 新版本信息：UpdateDialog 显示的版本号和更新日志
 */
public class AppMsg {

    // 版本号（短），如 "1.2.0"
    private String versionShort;
    // 更新日志
    private String changelog;

    public String getVersionShort() {
        return versionShort;
    }

    public void setVersionShort(String versionShort) {
        this.versionShort = versionShort;
    }

    public String getChangelog() {
        return changelog;
    }

    public void setChangelog(String changelog) {
        this.changelog = changelog;
    }
}
