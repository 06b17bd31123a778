package com.garderio.pcat.http;

/**
 * @Description 上传返回: {success, url}; success is "true" when the file was stored at url.
 */
public class ImageData {

    private String success;
    private String url;

    public String getSuccess() {
        return success;
    }

    public void setSuccess(String success) {
        this.success = success;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
