package com.tornetro.android.tech.oauth.weibo;

import android.os.Bundle;

/**
 * Exactly one of these callbacks is expected per authorization attempt.
 */
public interface WeiboDialogListener {

	/**
	 * 当授权结束之后的回调函数；<br>
	 * 
	 * @param values
	 */
	public void onComplete(Bundle values);

	/**
	 * 授权失败
	 * 
	 * @param e
	 */
	public void onWeiboException(WeiboException e);

	/**
	 * 授权异常
	 * 
	 * @param e
	 */
	public void onError(DialogError e);

	/**
	 * 取消授权
	 */
	public void onCancel();
}
