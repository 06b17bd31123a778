/*
 * Posts requests to the server and passes the outcome to a ResultListener, and builds the wait and
 * result dialogs the app shows. requestNetHandle sends a map as one JSON form field and reads a
 * ServerData reply, while requestNetHandleImage uploads one file and reads an ImageData reply.
 * Both keep a static dialog field that callers and handlers share: with a non-empty log the
 * handler shows and dismisses its own wait dialog and leaves the field untouched, and otherwise it
 * dismisses whatever the field holds when the request ends. The async library calls onStart first,
 * then one of onSuccess or onFailure.
 */
package com.garderio.pcat.http;

import android.app.Dialog;
import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.galvavan.R;
import com.garderio.pcat.util.L;
import com.garderio.pcat.util.StringUtils;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.Map;

/**
 * @Description 接口调用
 */
public class ApiClient {

    /**
     * The dialog of the last getDialog or getDialogImg call, which its screen dismisses (a web page
     * when it has loaded), or a request without a log when it ends. A request with a log shows and
     * dismisses a wait dialog of its own and leaves this field as it was.
     */
    public static Dialog dialog = null;
    public static int i = -1;

    /**
     * Builds the dialog and stores it in the static field but does not show it, so the caller must
     * call show; a tap outside does not close it.
     */
    public static Dialog getDialog(Context context, String log) {
        dialog = new Dialog(context,
                R.style.common_alert_dialog_theme);
        dialog.setContentView(R.layout.comm_alert_dialog_wait);
        ((TextView) dialog.findViewById(R.id.iknow_alert_dialog_waiting_message))
                .setText(log);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    /**
     * Only a flag of exactly "yes", case-sensitive, shows the yes image; any other string shows
     * the no image, and a null flag throws.
     */
    public static Dialog getDialogImg(Context context, String txt, String flag) {
        dialog = new Dialog(context,
                R.style.common_alert_dialog_theme);
        dialog.setContentView(R.layout.comm_alert_dialogimg_wait);
        if (flag.equals("yes")) {
            ((ImageView) dialog.findViewById(R.id.iv_dialogImg))
                    .setImageResource(R.drawable.yes);
        } else {
            ((ImageView) dialog.findViewById(R.id.iv_dialogImg))
                    .setImageResource(R.drawable.no);
        }
        ((TextView) dialog.findViewById(R.id.tv_dialogTxt)).setText(txt);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }


    /**
     * Success reaches the listener only as the data of a reply whose code is 200; every other
     * outcome, whether transport error, non-200 code, parse error or setup error, calls onFailure
     * with a message.
     */
    public static void requestNetHandle(final Context context,
                                        String url,
                                        Map<String, Object> map, final String log,
                                        final ResultListener resultListener) {
        try {
            RequestParams params = new RequestParams();

            // A null map posts no fields at all; otherwise the whole map travels as one JSON
            // string, for example a map of page to 1 is sent as v={"page":1}.
            if (map != null) {
                params.put("v", JSON.toJSONString(map));
            }

            L.d("TAG", "上传参数--------" + params.toString() + url);

            HttpUtils.post(url,
                    params, new AsyncHttpResponseHandler() {
                        // Per-request wait dialog; it stays null when log is empty, and the end of
                        // the request then dismisses the shared field instead.
                        private Dialog wait;

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!StringUtils.isEmpty(log)) {
                                // getDialog also overwrites the static field, so it is saved and
                                // restored to keep this request from replacing a dialog that a
                                // screen set and will dismiss itself.
                                Dialog shared = dialog;
                                wait = getDialog(context, "加载中");
                                dialog = shared;
                                wait.show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            L.e("TAG", "arg-" + error + ",arg1--" + content);

                            // The request's own dialog takes priority; the shared one is dismissed
                            // only when no own dialog was made.
                            if (wait != null) {
                                wait.dismiss();
                            } else if (dialog != null) {
                                dialog.dismiss();
                            }
                            // The listener gets a fixed message, not the error or the body, which
                            // are only logged.
                            resultListener.onFailure("网络连接异常!");
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            if (wait != null) {
                                wait.dismiss();
                            } else if (dialog != null) {
                                dialog.dismiss();
                            }
                            L.e("TAG", "arg-" + content);
                            try {
                                ServerData data = JSON.parseObject(
                                        new String(content),
                                        ServerData.class);

                                // 200 is the only code treated as success; for any other code the
                                // server's info text goes to the listener.
                                if (data.getCode() == 200) {
                                    resultListener.onSuccess(data.getData());
                                } else {
                                    L.e("TAG", "" + data.getCode());
                                    resultListener.onFailure(data.getInfo());
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("TAG", "解析异常" + e.toString());
                                if (wait != null) {
                                    wait.dismiss();
                                } else if (dialog != null) {
                                    dialog.dismiss();
                                }
                                resultListener.onFailure("解析异常!");
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("TAG", "请求报错");
            if (dialog != null) {
                dialog.dismiss();
            }
            resultListener.onFailure("请求报错!");
        }

    }

    /**
     * Works like requestNetHandle, but it sends a file and success means the reply's success
     * field, not a code.
     */
    public static void requestNetHandleImage(final Context context,
                                             String url,
                                             File file, final String log,
                                             final ResultListener resultListener) {
        try {
            RequestParams params = new RequestParams();
            // The file goes out as a multipart part named file; if RequestParams cannot open it,
            // the outer catch reports a network error.
            params.put("file", file);
            L.d("TAG", "上传参数--------" + params.toString());
            HttpUtils.post(url,
                    params, new AsyncHttpResponseHandler() {
                        private Dialog wait;

                        @Override
                        public void onStart() {
                            super.onStart();
                            if (!StringUtils.isEmpty(log)) {
                                Dialog shared = dialog;
                                wait = getDialog(context, "加载中");
                                dialog = shared;
                                wait.show();
                            }
                        }

                        @Override
                        public void onFailure(Throwable error, String content) {
                            super.onFailure(error, content);
                            L.e("TAG", "arg-" + error + ",arg1--" + content);

                            if (wait != null) {
                                wait.dismiss();
                            } else if (dialog != null) {
                                dialog.dismiss();
                            }
                            resultListener.onFailure("网络连接异常!");
                        }

                        @Override
                        public void onSuccess(String content) {
                            super.onSuccess(content);
                            if (wait != null) {
                                wait.dismiss();
                            } else if (dialog != null) {
                                dialog.dismiss();
                            }
                            L.e("TAG", "arg-" + content);
                            try {
                                ImageData data = JSON.parseObject(
                                        new String(content),
                                        ImageData.class);
                                L.e("TAG", "data-" + data);
                                if (data != null) {
                                    // The flag is compared ignoring case, so "TRUE" or "True" also
                                    // passes and the uploaded file's url reaches the listener.
                                    if (data.getSuccess().equalsIgnoreCase("true")) {
                                        resultListener.onSuccess(data.getUrl());
                                    } else {
                                        resultListener.onFailure("失败");
                                    }
                                } else {
                                    resultListener.onFailure("失败");
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                                L.e("TAG", "解析异常" + e.toString());
                                if (wait != null) {
                                    wait.dismiss();
                                } else if (dialog != null) {
                                    dialog.dismiss();
                                }
                                // Unlike requestNetHandle, a parse error here reports the same
                                // message as a transport failure.
                                resultListener.onFailure("网络连接异常!");
                            }
                        }

                    });
        } catch (Exception e) {
            e.printStackTrace();
            L.e("TAG", "请求报错");
            if (dialog != null) {
                dialog.dismiss();
            }
            resultListener.onFailure("网络连接异常!");
        }

    }
}
