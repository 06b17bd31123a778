package com.garderio.pcat.http;

/**
 * @Description 接口返回: {code, info, data}; code 200 is success, data is handed on as JSON text.
 */
public class ServerData {

    private int code;
    private String info;
    private String data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
