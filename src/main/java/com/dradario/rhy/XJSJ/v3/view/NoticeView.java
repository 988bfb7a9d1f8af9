/*
 * A single-line marquee TextView that shows one notice title at a time from a list of NoticeBean.
 * When there is more than one notice, a main-looper Handler reposts switchTask every three
 * seconds, and each run advances currentIndex with wrap-around. The click handler reads the same
 * currentIndex, so the tag it reports is the tag of the title on screen. Rebinding or detaching
 * cancels the pending task, so there is never more than one rotation loop.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.dradario.rhy.XJSJ.v3.bean.NoticeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 公告栏：单行跑马灯显示公告，多条时每隔几秒轮换一条；
 * 点击时把当前公告的 tag 交给 ClickListener
 */
public class NoticeView extends TextView {

    private static final long SWITCH_INTERVAL = 3000;

    /**
     * The list is owned here: bindNotices copies the caller's entries into it, so later changes to
     * the caller's list do not affect what is shown.
     */
    private final List<NoticeBean> notices = new ArrayList<NoticeBean>();
    private int currentIndex = 0;
    private ClickListener clickListener;

    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The task reposts itself only while there are two or more notices. With three notices at
     * index 2 it moves to (2+1)%3 = 0, back to the first.
     */
    private final Runnable switchTask = new Runnable() {
        @Override
        public void run() {
            if (notices.size() > 1) {
                showNotice((currentIndex + 1) % notices.size());
                handler.postDelayed(this, SWITCH_INTERVAL);
            }
        }
    };

    public NoticeView(Context context) {
        this(context, null);
    }

    public NoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // A repeat limit of -1 keeps the marquee scrolling forever. The marquee only runs while
        // the view is selected or focused.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * 绑定多条公告，轮换显示
     */
    public void bindNotices(List<NoticeBean> list) {
        // The old rotation is cancelled before the list is replaced. Without this, a second bind
        // would leave two self-reposting tasks, and switching would run twice as fast.
        handler.removeCallbacks(switchTask);
        notices.clear();
        if (list != null) {
            notices.addAll(list);
        }
        // An empty or null list still goes through showNotice(0), which then shows an empty string
        // instead of indexing the list.
        showNotice(0);
        if (notices.size() > 1) {
            handler.postDelayed(switchTask, SWITCH_INTERVAL);
        }
    }

    /**
     * 显示单条公告（tag 为空）
     */
    public void setNotices(String notice) {
        List<NoticeBean> list = new ArrayList<NoticeBean>();
        // The single notice gets an empty tag, so a click listener receives "" for it.
        list.add(new NoticeBean(notice, ""));
        bindNotices(list);
    }

    /**
     * 设置后公告才接收点击；未设置时点击交给所在的公告栏（如首页的 gg_ll）
     */
    public void setOnNoticeClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
        // The OnClickListener is only installed here, and installing it makes the view clickable.
        // Clicks are ignored while the list is empty or the listener is null.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (NoticeView.this.clickListener != null && !notices.isEmpty()) {
                    NoticeView.this.clickListener.click(notices.get(currentIndex).getTag());
                }
            }
        });
    }

    private void showNotice(int index) {
        currentIndex = index;
        setText(notices.isEmpty() ? "" : notices.get(index).getTitle());
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the rotation so the Handler does not keep running the task after the view leaves
        // the window.
        handler.removeCallbacks(switchTask);
        super.onDetachedFromWindow();
    }

    /**
     * 公告点击监听
     */
    public interface ClickListener {
        void click(String tag);
    }
}
