/*
 * Inflates one layout resource once, in the constructor, and keeps two animation resource ids for
 * it. Callers add that single view to the container, attach the opening or closing animation, and
 * later remove it. Each animation request loads a new Animation from resources, so no Animation
 * object is shared between calls.
 */
package com.zaldavan.helper;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

/**
 * MenuAnimation class bir layout'u ekleyip çıkarırken açılış ve kapanış
 * animasyonlarını ayarlar.
 *
 */
public class MenuAnimation {

    private ViewGroup global;
    private View view;
    private int open_anim;
    private int close_anim;
    private int layout;
    private Context context;
    private LayoutInflater inflater;

    public MenuAnimation(ViewGroup global, int open_anim, int close_anim, int layout, Context context){

        this.global = global;
        this.open_anim = open_anim;
        this.close_anim = close_anim;
        this.layout = layout;
        this.context = context;

        this.inflater = LayoutInflater.from(context);
        // Inflated with a null root, so the view starts with no parent and AddViewToLayout can
        // attach it; the root's own layout_ attributes are not applied without a parent.
        view = inflater.inflate(layout, null);


    }

    public ViewGroup getGlobal() {
        return global;
    }

    public void setGlobal(RelativeLayout global) {
        this.global = global;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    /**
     * Each call loads and returns a new Animation rather than a stored one.
     */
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

    public int getLayout() {
        return layout;
    }

    /**
     * Only changes the stored id; the view inflated in the constructor is kept and is not
     * reinflated.
     */
    public void setLayout(int layout) {
        this.layout = layout;
    }

    /**
     * Replaces any animation already set on the view with a newly loaded one.
     */
    public void AddOpenAnimation(){
        view.setAnimation(CreateAnimationFormat(open_anim));
    }
    public void AddCloseAnimation(){
        view.setAnimation(CreateAnimationFormat(close_anim));
    }

    /**
     * ViewGroup.addView throws IllegalStateException if the view already has a parent, so adding
     * twice without RemoveViewFromLayout in between fails.
     */
    public void AddViewToLayout(){
        global.addView(view);
    }

    /**
     * Any exception from removal is logged at verbose level and swallowed, so callers get no
     * failure signal.
     */
    public void RemoveViewFromLayout(){
        try{
            global.removeView(view);
        }catch (Exception ex){
            Log.v("Neden silmedin lan!", "cünkü  " + ex, ex);
        }
    }
    private Animation CreateAnimationFormat(int anim){
        return AnimationUtils.loadAnimation(context, anim);
    }

}
