/*
 * Base for controllers that turn a server BaseResult into calls on an HttpResponInter, choosing
 * between onResponse and onError from the status code and the text fields N and H. Subclasses may
 * override mapParamsAdd, which does nothing here, to add request parameters. They must implement
 * clearResetContext to release their own state.
 */
package com.bravovex.print.manager.controller;

import com.bravovex.print.manager.controller.http.HttpResponInter;
import com.bravovex.print.util.StringUtils;
import com.bravovex.print.util.http.BaseResult;

import java.util.Map;

/**
 * 控制层基类
 */

public abstract class BaseControllerManager{


    /**
     *
     * @Title: mapParamsAdd
     * @param jObj
     * @Description:http请求参数的添加复写
     */
    public void mapParamsAdd(Map<String, String> jObj) {
    }

    /**
     *
     * @Title: executeHttpData
     * @param response
     * @param mHttpRespInt
     * @Description:请求结果是200时回传result，否则回传错误信息
     */
    public void executeHttpData(BaseResult response, HttpResponInter mHttpRespInt) {

        if (response.getC() == 200) {
            if (response == null || response.getResult() == null) {

                // A 200 status with no result still goes to onError, with the M text as the
                // message and null for both the request and the exception.
                mHttpRespInt.onError(null, null, response.getM());
            } else {
                mHttpRespInt.onResponse(response.getResult());
            }
        } else {
            // For a non-200 status N is preferred over H as the message; if both are blank neither
            // callback is invoked, so the caller is not notified.
            if (StringUtils.isNotBlank(response.getN())) {
                mHttpRespInt.onError(null, null, response.getN() + "");
            } else if (StringUtils.isNotBlank(response.getH())) {
                mHttpRespInt.onError(null, null, response.getH() + "");
            }
        }
    }

    /**
     *
     * @Title: executeHttpDataAllData
     * @param response
     * @param mHttpRespInt
     * @Description:请求返回不管查询结果是多少都回传回去，错误和失败的信息需要仍然回传
     */
    public void executeHttpDataAllData(BaseResult response, HttpResponInter mHttpRespInt) {

        if (response.getC() == 200) {
            // Here the whole BaseResult is passed on rather than its result. A 200 status still
            // counts as an error whenever N or H carries text.
            if (StringUtils.isBlank(response.getN()) && StringUtils.isBlank(response.getH())) {
                mHttpRespInt.onResponse(response);
            } else {
                if (StringUtils.isNotBlank(response.getN())) {
                    mHttpRespInt.onError(null, null, response.getN() + "");
                } else if (StringUtils.isNotBlank(response.getH())) {
                    mHttpRespInt.onError(null, null, response.getH() + "");
                }
            }

        } else {
            if (StringUtils.isNotBlank(response.getN())) {
                mHttpRespInt.onError(null, null, response.getN() + "");
            } else if (StringUtils.isNotBlank(response.getH())) {
                mHttpRespInt.onError(null, null, response.getH() + "");
            }
        }
    }


    /**
     *
     * @Title: clearResetContext
     * @Description: 清除对象
     */
    public abstract void clearResetContext();
}
