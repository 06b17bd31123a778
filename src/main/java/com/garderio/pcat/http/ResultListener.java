package com.garderio.pcat.http;

/**
 * @Description 接口回调: onSuccess gets the reply's data as text, onFailure a message to show.
 */
public interface ResultListener {

    void onSuccess(String json);

    void onNullData(String msg);

    void onFailure(String msg);
}
