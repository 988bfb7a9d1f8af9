/*
 * Immutable event whose only state is the type string fixed in the constructor and read back
 * through getType.
 */
package com.dradario.rhy.XJSJ.v3.pengyouquan;

/**
 * Posted on the EventBus when the friends circle changed, so the feeds reload;
 * type "1" a new post, "2" a like, "3" a comment.
 */
public class FreshThingEvent {

    private String type;

    public FreshThingEvent(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }
}
