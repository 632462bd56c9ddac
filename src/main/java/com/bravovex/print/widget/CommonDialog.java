/*
 * Hosts a view inflated from a layout id in a dialog and applies gravity, optional x/y offset,
 * size and window animation to the window in onCreate. Each constructor inflates through initView,
 * which also sets the default animation. setPos, setDialogParam and setmAnim only store values, so
 * they must be called before the first show for onCreate to apply them. setLocationY writes the
 * window attributes right away.
 */
package com.bravovex.print.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.bravovex.print.R;

/**
 * 公共的Dialog，自定义的View只要写好布局，不用再重复写对Dialog的一些常规操作
 */
public class CommonDialog extends Dialog {
	private int mPos = Gravity.TOP;
	private int mAnim;
	private View mView;
	private int xLocation;
	private int yLocation;
	private int heightDialog;
	private int widthDialog;
	
	public CommonDialog(Context context, int layoutId) {  
        super(context, R.style.activity_dialog);  
        initView(context, layoutId);  
    }  
    
    public CommonDialog(Context context, int theme, int layoutId) {
		super(context, theme);
		initView(context, layoutId);
	}
    
    /**
     * mAnim is assigned after initView so it replaces the default animation; a 0 here replaces it
     * too, unlike the six-argument constructor.
     */
    public CommonDialog(Context context, int theme, int layoutId, int endAnim) {
		super(context, theme);
		initView(context, layoutId);
		mAnim = endAnim;
	}
    
    public CommonDialog(Context context, int theme, int layoutId, int endAnim, int xloation,int yloation) {
		super(context, theme);
		initView(context, layoutId);
		// A 0 keeps the default set by initView, which must run first or it would overwrite the
		// caller's animation.
		if(endAnim!=0)
		mAnim = endAnim;
		xLocation = xloation;
		yLocation = yloation;
	}
    
    @Override  
    protected void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        setContentView(mView);  
        Window window = getWindow(); 
        WindowManager.LayoutParams wl = getWindow().getAttributes(); 
        wl.gravity = mPos;  
        
        // The offset is used only when both values are non-zero; x=0, y=120 is ignored.
        if(xLocation != 0 && yLocation != 0){
        	wl.x = xLocation ;
        	wl.y = yLocation;
        }
        
        wl.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
        // The second assignment wins, so the width is WRAP_CONTENT unless setDialogParam gave a
        // non-zero width.
        wl.width = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
        
        // Zero means "not set". MATCH_PARENT (-1) and WRAP_CONTENT (-2) are non-zero, so they pass
        // through.
        if(widthDialog != 0)
        	wl.width = widthDialog;
        if(heightDialog != 0)
        	wl.height = heightDialog;
        
        window.setWindowAnimations(mAnim);
        window.setAttributes(wl); 
    }  
    
    private void initView(Context context, int layoutId){
    	 mAnim = android.R.style.Animation_Dialog;
         mView = LayoutInflater.from(context).inflate(layoutId, null);
    }
    
    public void setPos(int pos ){
    	mPos = pos;
    }

	public int getmAnim() {
		return mAnim;
	}

	public void setmAnim(int mAnim) {
		this.mAnim = mAnim;
	}
	
	public void setDialogParam(int width, int height){
		widthDialog = width;
		heightDialog = height;
	}
	
	public View getView(){
		return mView;
	}
	
	/**
	 * Unlike the other setters, this changes the window immediately, so it works on a dialog that
	 * is already showing.
	 */
	public void setLocationY(int top){
		 
        Window window = getWindow(); 
        WindowManager.LayoutParams wl = getWindow().getAttributes(); 
           
        wl.y = top;
        
        window.setAttributes(wl); 
	}
}
