/*
 * Wraps one LinearLayout with two animation resource ids, one for opening and one for closing.
 * Each getter and Add call loads a new Animation from the stored Context, so no instance is shared
 * between calls. Visibility changes happen separately in ShowLayout and HideLayout, so callers
 * pair them with the animations themselves.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

public class VisibilityAnimation {

    private int open_anim;
    private int close_anim;
    private LinearLayout layout;
    private Context context;

    public VisibilityAnimation(int open_anim, int close_anim, LinearLayout layout, Context context) {
        this.open_anim = open_anim;
        this.close_anim = close_anim;
        this.layout = layout;
        this.context = context;
    }

    public Animation getOpen_anim() {
        return CreateAnimationFormat(open_anim);
    }

    public void setOpen_anim(int open_anim) {
        this.open_anim = open_anim;
    }

    public Animation getClose_anim() {
        return CreateAnimationFormat(close_anim);
    }

    public void setClose_anim(int close_anim) {
        this.close_anim = close_anim;
    }

    public LinearLayout getLayout() {
        return layout;
    }

    public void setLayout(LinearLayout layout) {
        this.layout = layout;
    }

    /**
     * clearAnimation cancels any animation already running before the new one starts.
     */
    public void AddOpenAnimation() {
        layout.clearAnimation();
        layout.setAnimation(CreateAnimationFormat(open_anim));
        layout.startAnimation(CreateAnimationFormat(open_anim));
    }

    public void AddCloseAnimation() {
        layout.clearAnimation();
        layout.setAnimation(CreateAnimationFormat(close_anim));
        layout.startAnimation(CreateAnimationFormat(close_anim));
    }

    public void ShowLayout() {
        layout.setVisibility(View.VISIBLE);
    }

    /**
     * GONE, unlike INVISIBLE, also frees the layout's space.
     */
    public void HideLayout() {
        layout.setVisibility(View.GONE);
    }

    private Animation CreateAnimationFormat(int animation_id) {

         return AnimationUtils.loadAnimation(context, animation_id);

    }


}
