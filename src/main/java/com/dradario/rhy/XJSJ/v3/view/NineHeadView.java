/*
 * Shows up to nine pictures as a grid of image cells inside an inflated layout, and the number of
 * picture URLs decides which rows and cells appear. The constructor inflates the layout and caches
 * every row and cell view. Each of the three setters then hides every row but the first and every
 * cell, and shows again only the cells it fills. Because of that reset the setters can be called
 * in any order and the last call decides what is shown. Images load through the application-wide
 * image loader, all with the same display option. The view keeps its own String tag, which getTag
 * returns instead of the View tag.
 */
package com.dradario.rhy.XJSJ.v3.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dradario.rhy.XJSJ.MyApplication;
import com.dradario.rhy.XJSJ.R;

import java.util.ArrayList;

public class NineHeadView extends LinearLayout {
    /**
     * The list from the last setData(ArrayList) call. It is assigned before the empty check, so it
     * can be null or empty. It holds the caller's reference, not a copy.
     */
    private ArrayList<String> headPics;
    /**
     * Starts as the empty string, so getTag returns a non-null value even before setTag(String) is
     * called.
     */
    private String tag = "";

    /**
     * head_1_ll is never hidden by any setter. The other four rows are hidden on every reset and
     * shown again only for certain counts.
     */
    private LinearLayout head_1_ll;
    private LinearLayout head_2_ll;
    private LinearLayout head_3_ll;
    /**
     * head_01_ll and head_02_ll are shown only when the list holds five or six pictures.
     */
    private LinearLayout head_01_ll;
    private LinearLayout head_02_ll;
    private Context context;
    /**
     * Nine image cells. Which ones are shown, and which list index each one gets, depends on the
     * picture count; see setData.
     */
    private ImageView head_11_iv;
    private ImageView head_12_iv;
    private ImageView head_13_iv;
    private ImageView head_21_iv;
    private ImageView head_22_iv;
    private ImageView head_23_iv;
    private ImageView head_31_iv;
    private ImageView head_32_iv;
    private ImageView head_33_iv;
    /**
     * inflate is called with attachToRoot true, so it returns the root it was given, and this
     * field holds this same view.
     */
    View myview;

    /**
     * The two-argument constructor already inflates the layout and stores the context, so the
     * assignment after the delegation sets a value that is already there.
     */
    public NineHeadView(Context context) {
        this(context, null);
        this.context = context;
    }

    public NineHeadView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // The layout is inflated into this view, so findViewById in initView searches its
        // children. initView must therefore run after this line.
        myview = LayoutInflater.from(context).inflate(R.layout.layout_nine_head, this, true);
        initView();
    }

    /**
     * Caches all fourteen row and cell views, and every setter depends on them. If the layout
     * lacks one of these ids, findViewById returns null and the first setter that touches that
     * field throws NullPointerException.
     */
    private void initView() {
        head_1_ll = findViewById(R.id.head_1_ll);
        head_2_ll = findViewById(R.id.head_2_ll);
        head_3_ll = findViewById(R.id.head_3_ll);
        head_01_ll = findViewById(R.id.head_01_ll);
        head_02_ll = findViewById(R.id.head_02_ll);

        head_11_iv = findViewById(R.id.head_11_iv);
        head_12_iv = findViewById(R.id.head_12_iv);
        head_13_iv = findViewById(R.id.head_13_iv);

        head_21_iv = findViewById(R.id.head_21_iv);
        head_22_iv = findViewById(R.id.head_22_iv);
        head_23_iv = findViewById(R.id.head_23_iv);

        head_31_iv = findViewById(R.id.head_31_iv);
        head_32_iv = findViewById(R.id.head_32_iv);
        head_33_iv = findViewById(R.id.head_33_iv);
    }

    public void setData(ArrayList<String> headPics) {
        this.headPics = headPics;
        // A null or empty list returns before any view is changed. The pictures and visibility
        // from the previous call stay on screen, although headPics now holds the new value.
        if (headPics == null || headPics.size() == 0) {
            return;
        }
        // Reset step: every optional row and every cell is hidden. Each branch below then only has
        // to switch on the views it uses, and nothing left over from an earlier, larger count
        // stays visible.
        head_2_ll.setVisibility(GONE);
        head_3_ll.setVisibility(GONE);
        head_01_ll.setVisibility(GONE);
        head_02_ll.setVisibility(GONE);

        head_11_iv.setVisibility(GONE);
        head_12_iv.setVisibility(GONE);
        head_13_iv.setVisibility(GONE);

        head_21_iv.setVisibility(GONE);
        head_22_iv.setVisibility(GONE);
        head_23_iv.setVisibility(GONE);

        head_31_iv.setVisibility(GONE);
        head_32_iv.setVisibility(GONE);
        head_33_iv.setVisibility(GONE);
        // One branch per count. With two pictures, for example, index 0 goes to head_11_iv and
        // index 1 to head_12_iv, and rows two and three stay hidden.
        if (headPics.size() == 1) {
            head_11_iv.setVisibility(VISIBLE);

            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
        } else if (headPics.size() == 2) {
            head_11_iv.setVisibility(VISIBLE);
            head_12_iv.setVisibility(VISIBLE);

            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_12_iv, MyApplication.option1_1);
        } else if (headPics.size() == 3) {
            head_11_iv.setVisibility(VISIBLE);
            head_2_ll.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);

            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_22_iv, MyApplication.option1_1);
        } else if (headPics.size() == 4) {
            head_11_iv.setVisibility(VISIBLE);
            head_12_iv.setVisibility(VISIBLE);
            head_2_ll.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_12_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(3), head_22_iv, MyApplication.option1_1);
        } else if (headPics.size() == 5) {
            head_01_ll.setVisibility(VISIBLE);
            head_02_ll.setVisibility(VISIBLE);
            head_2_ll.setVisibility(VISIBLE);
            head_11_iv.setVisibility(VISIBLE);
            head_12_iv.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);
            head_23_iv.setVisibility(VISIBLE);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_12_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(3), head_22_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(4), head_23_iv, MyApplication.option1_1);

        } else if (headPics.size() == 6) {
            head_01_ll.setVisibility(VISIBLE);
            head_02_ll.setVisibility(VISIBLE);
            head_2_ll.setVisibility(VISIBLE);
            head_11_iv.setVisibility(VISIBLE);
            head_12_iv.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);
            head_23_iv.setVisibility(VISIBLE);
            head_13_iv.setVisibility(VISIBLE);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_12_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(3), head_22_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(4), head_23_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(5), head_13_iv, MyApplication.option1_1);
        } else if (headPics.size() == 7) {
            head_2_ll.setVisibility(VISIBLE);
            head_3_ll.setVisibility(VISIBLE);
            head_11_iv.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);
            head_23_iv.setVisibility(VISIBLE);
            head_31_iv.setVisibility(VISIBLE);
            head_32_iv.setVisibility(VISIBLE);
            head_33_iv.setVisibility(VISIBLE);

            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_22_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(3), head_23_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(4), head_31_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(5), head_32_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(6), head_33_iv, MyApplication.option1_1);
        } else if (headPics.size() == 8) {
            head_2_ll.setVisibility(VISIBLE);
            head_3_ll.setVisibility(VISIBLE);
            head_11_iv.setVisibility(VISIBLE);
            head_12_iv.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);
            head_23_iv.setVisibility(VISIBLE);
            head_31_iv.setVisibility(VISIBLE);
            head_32_iv.setVisibility(VISIBLE);
            head_33_iv.setVisibility(VISIBLE);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_12_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(3), head_22_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(4), head_23_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(5), head_31_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(6), head_32_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(7), head_33_iv, MyApplication.option1_1);
        } else if (headPics.size() > 8) {
            head_2_ll.setVisibility(VISIBLE);
            head_3_ll.setVisibility(VISIBLE);
            head_11_iv.setVisibility(VISIBLE);
            head_12_iv.setVisibility(VISIBLE);
            head_13_iv.setVisibility(VISIBLE);
            head_21_iv.setVisibility(VISIBLE);
            head_22_iv.setVisibility(VISIBLE);
            head_23_iv.setVisibility(VISIBLE);
            head_31_iv.setVisibility(VISIBLE);
            head_32_iv.setVisibility(VISIBLE);
            head_33_iv.setVisibility(VISIBLE);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(0), head_11_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(1), head_12_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(2), head_13_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(3), head_21_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(4), head_22_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(5), head_23_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(6), head_31_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(7), head_32_iv, MyApplication.option1_1);
            MyApplication.getInstance().getImageLoader().displayImage(headPics.get(8), head_33_iv, MyApplication.option1_1);
        }
    }


    /**
     * Shows one picture by itself in head_11_iv after the same reset as the list version. It does
     * not change headPics. A null headPic is passed to the loader unchanged.
     */
    public void setData(String headPic) {
        head_2_ll.setVisibility(GONE);
        head_3_ll.setVisibility(GONE);
        head_01_ll.setVisibility(GONE);
        head_02_ll.setVisibility(GONE);

        head_11_iv.setVisibility(GONE);
        head_12_iv.setVisibility(GONE);
        head_13_iv.setVisibility(GONE);

        head_21_iv.setVisibility(GONE);
        head_22_iv.setVisibility(GONE);
        head_23_iv.setVisibility(GONE);

        head_31_iv.setVisibility(GONE);
        head_32_iv.setVisibility(GONE);
        head_33_iv.setVisibility(GONE);
        head_11_iv.setVisibility(VISIBLE);
        // Only exceptions thrown during the displayImage call land in this catch, and they make
        // the cell show the bundled placeholder. A load that fails later in the loader is not
        // handled here.
        try {
            MyApplication.getInstance().getImageLoader().displayImage(headPic, head_11_iv, MyApplication.option1_1);
        } catch (Exception e) {
            head_11_iv.setImageResource(R.mipmap.empty_photo1_1);
        }

    }

    /**
     * Same reset and single-cell layout as setData(String), but with a drawable resource id
     * instead of a URL. The image goes only to head_11_iv, not to this view.
     */
    public void setImageResource(int headPic) {
        head_2_ll.setVisibility(GONE);
        head_3_ll.setVisibility(GONE);
        head_01_ll.setVisibility(GONE);
        head_02_ll.setVisibility(GONE);

        head_11_iv.setVisibility(GONE);
        head_12_iv.setVisibility(GONE);
        head_13_iv.setVisibility(GONE);

        head_21_iv.setVisibility(GONE);
        head_22_iv.setVisibility(GONE);
        head_23_iv.setVisibility(GONE);

        head_31_iv.setVisibility(GONE);
        head_32_iv.setVisibility(GONE);
        head_33_iv.setVisibility(GONE);
        head_11_iv.setVisibility(VISIBLE);
        try {
            // If setting the resource throws, the catch shows the same placeholder that
            // setData(String) uses.
            head_11_iv.setImageResource(headPic);
        } catch (Exception e) {
            head_11_iv.setImageResource(R.mipmap.empty_photo1_1);
        }

    }

    /**
     * This overloads View.setTag(Object) and does not override it. A call whose argument has the
     * static type Object goes to the View method and leaves this field unchanged.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    /**
     * Overrides View.getTag() with a String return type. It returns only the field set by
     * setTag(String), so a tag stored through View.setTag(Object) cannot be read back with this
     * method.
     */
    @Override
    public String getTag() {
        return this.tag;
    }

}
