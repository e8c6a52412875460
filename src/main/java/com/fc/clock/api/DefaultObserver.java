/*
 * Base RxJava observer that passes each emitted item to the subclass's onSuccess. Any error is
 * sorted by exception type into a reason, shown as a toast, and reported to onFailure with an
 * empty message. onFinish runs after every item and after an error. onSubscribe and onComplete do
 * nothing, so a stream that completes without items never reaches onFinish.
 */
package com.fc.clock.api;

import android.util.Log;

import com.fc.clock.R;
import com.ft.lib_common.utils.ToastUtil;
import com.google.gson.JsonParseException;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.io.InterruptedIOException;
import java.net.ConnectException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public abstract class DefaultObserver<T> implements Observer<T> {


    @Override
    public void onSubscribe(Disposable d) {

    }

    @Override
    public void onNext(T result) {
        // For a stream that emits several items, onFinish runs once after each of them.
        onSuccess(result);
        onFinish();
    }

    @Override
    public void onError(Throwable e) {
        // String.valueOf turns a null message into "null" for the log.
        Log.d("Retrofit", String.valueOf(e.getMessage()));
        /**
         * 对应HTTP的状态码
         */
        if (e instanceof HttpException) {
            showReasonToast(ExceptionReason.BAD_NETWORK);
        } else if (e instanceof ConnectException || e instanceof UnknownHostException) {
            showReasonToast(ExceptionReason.CONNECT_ERROR);
        } else if (e instanceof InterruptedIOException) {
            // SocketTimeoutException extends InterruptedIOException, so read timeouts also land in
            // CONNECT_TIMEOUT.
            showReasonToast(ExceptionReason.CONNECT_TIMEOUT);
        } else if (e instanceof JsonParseException
                || e instanceof JSONException
                || e instanceof ParseException) {
            // Covers both Gson's and org.json's parse failures, as well as java.text parse errors.
            showReasonToast(ExceptionReason.PARSE_ERROR);
        } else {
            showReasonToast(ExceptionReason.UNKNOWN_ERROR);
        }
        onFinish();
    }

    @Override
    public void onComplete() {

    }

    public void onFinish() {
    }

    /**
     * 请求成功
     *
     * @param result
     */
    public abstract void onSuccess(T result);

    /**
     * 请求失败
     */
    protected void onFailure(String message) {

    }

    /**
     * 请求异常
     */
    public enum ExceptionReason {
        /**
         * 解析数据失败
         */
        PARSE_ERROR,
        /**
         * 网络问题
         */
        BAD_NETWORK,
        /**
         * 连接错误
         */
        CONNECT_ERROR,
        /**
         * 连接超时
         */
        CONNECT_TIMEOUT,
        /**
         * 未知错误
         */
        UNKNOWN_ERROR,
    }


    public void showReasonToast(ExceptionReason reason) {

        switch (reason) {
            case CONNECT_ERROR:
                ToastUtil.show(R.string.connect_error);
                break;
            case CONNECT_TIMEOUT:
                ToastUtil.show(R.string.connect_timeout);
                break;
            case BAD_NETWORK:
                ToastUtil.show(R.string.bad_network);
                break;
            case PARSE_ERROR:
                ToastUtil.show(R.string.parse_error);
                break;
            default:
                // UNKNOWN_ERROR reaches this default and shows the same connect_error text as
                // CONNECT_ERROR.
                ToastUtil.show(R.string.connect_error);
                break;
        }

        // Every reason passes an empty string, so subclasses cannot tell the failures apart from
        // the message.
        onFailure("");
    }
}
