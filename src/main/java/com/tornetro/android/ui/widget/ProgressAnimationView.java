/*
 * ImageView that plays the posting animation while it is attached to a window and stops it when
 * detached.
 */
package com.tornetro.android.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.tornetro.android.R;

public class ProgressAnimationView extends ImageView{
    
	public ProgressAnimationView(Context paramContext){
		super(paramContext);
	}

	public ProgressAnimationView(Context paramContext, AttributeSet paramAttributeSet){
		super(paramContext, paramAttributeSet);
	}

	public ProgressAnimationView(Context paramContext, AttributeSet paramAttributeSet, int paramInt){
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	protected void onAttachedToWindow(){
		super.onAttachedToWindow();
		Animation localAnimation = AnimationUtils.loadAnimation(
			getContext(), 
			R.anim.posting_animation
		);
		// Each attach loads a fresh Animation, and reset makes it start from the beginning rather
		// than from any earlier state.
		localAnimation.reset();
		startAnimation(localAnimation);
	}

	@Override
	protected void onDetachedFromWindow(){
		super.onDetachedFromWindow();
		// Clears the animation on detach so it stops running once the view leaves the window.
		clearAnimation();
	}

}
