/*
 * Callback pair receiving a request's result text or its error text.
 */
package com.dradario.rhy.XJSJ.v3.util;

public interface HttpReturn {
	public void SuccessReturn(String result)throws Exception;
	public void FailReturn(String err);

}
