package com.dradario.rhy.XJSJ.v4.api;

/**
 * 描述：    接口Api
 */
public class ApiServer {
}
