/*
 * Bean holding the id and name of one user in a post's like list, with plain getters and setters
 * and no checks.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

/**
 * A user who liked a post.
 */
public class ZanEntity {

    private String usersId;
    private String userName;

    public String getUsersId() {
        return usersId;
    }

    public void setUsersId(String usersId) {
        this.usersId = usersId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
