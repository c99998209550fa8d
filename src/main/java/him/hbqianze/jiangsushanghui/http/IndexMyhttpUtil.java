/*
 * Wraps the xUtils HTTP client for JSON requests behind a lazily created singleton. get and post
 * both check connectivity first; when offline they call Common.getNet and return without
 * contacting the callback. Otherwise they may show a loading dialog, run the request, parse a
 * non-empty reply with fastjson, and pass the re-serialized JSON text plus the request URL to an
 * HttpCallBack; errors and cancellations are only logged. downloadUpdateFile saves a URL to a path
 * when external storage is mounted and reports the file's name and path as JSON. Two private
 * helpers build a TLS SSLContext that trusts a single certificate read from the app's assets and
 * store it in a static field.
 */
package him.hbqianze.jiangsushanghui.http;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;

import him.hbqianze.jiangsushanghui.utils.Common;
import him.hbqianze.jiangsushanghui.utils.DvAppUtil;
import him.hbqianze.jiangsushanghui.utils.LG;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class IndexMyhttpUtil {
    /**
     * Created on the first getIntance call and then shared by every caller.
     */
    private static IndexMyhttpUtil mHttp;
    /**
     * Shared by both SSL helpers: getSSLContext1 returns it once set, while getSSLContext rebuilds
     * it and overwrites it on each call.
     */
    private static SSLContext s_sSLContext;
    private Handler handler = new Handler();

    public static IndexMyhttpUtil getIntance() {
        if (mHttp == null) {
            mHttp = new IndexMyhttpUtil();
        }
        return mHttp;
    }

    /**
     * Returns the cached context if there is one. Otherwise it parses the bundled X.509
     * certificate, places it in an empty keystore under the alias trust, and initialises a TLS
     * context whose trust managers accept only chains that lead to that certificate; any of the
     * listed exceptions is printed and null returned.
     */
    private static SSLContext getSSLContext1(Context context) {
        if (s_sSLContext != null) {
            return s_sSLContext;
        }
        try {

            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream in = context.getAssets().open("app.dk1850.com.crt");
            final Certificate cert = cf.generateCertificate(in);

            // Create a KeyStore containing our trusted CAs
            final String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            // Loading with null arguments creates an empty in-memory keystore, which must happen
            // before setCertificateEntry or the keystore reports that it is not initialised.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", cert);

            // Create a TrustManager that trusts the CAs in our KeyStore
            final String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager

            s_sSLContext = SSLContext.getInstance("TLS");
            // Null key managers mean no client certificate is offered; a null random source lets
            // the provider choose its default.
            s_sSLContext.init(null, tmf.getTrustManagers(), null);

            return s_sSLContext;

        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (KeyManagementException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Builds the same single-certificate TLS context as getSSLContext1, but always rebuilds it,
     * closes the asset stream in a finally block, seeds it with a new SecureRandom, and turns any
     * exception into a printed trace and a null result.
     */
    private static SSLContext getSSLContext(Context context) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            InputStream in = context.getAssets().open("app.dk1850.com.crt");

            Certificate cert;
            try {
                cert = cf.generateCertificate(in);
            } finally {
                in.close();
            }

            // Create a KeyStore containing our trusted CAs
            final String keyStoreType = KeyStore.getDefaultType();
            KeyStore keyStore = KeyStore.getInstance(keyStoreType);
            keyStore.load(null, null);
            keyStore.setCertificateEntry("trust", cert);

            // Create a TrustManager that trusts the CAs in our KeyStore
            String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(tmfAlgorithm);
            tmf.init(keyStore);

            // Create an SSLContext that uses our TrustManager
            s_sSLContext = SSLContext.getInstance("TLS");
            s_sSLContext.init(null, tmf.getTrustManagers(), new SecureRandom());

            return s_sSLContext;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Runs a GET and delivers the reply to call; the loading flag controls only whether a dialog
     * is shown before the request.
     */
    public void get(final Context ctx, final RequestParams params, final HttpCallBack call, boolean loading) {
        if (!DvAppUtil.isNetworkAvailable(ctx)) {
            Common.getNet(ctx);
            return;
        }
        if (loading) {
            Common.cancelLoading();
            Common.showLoading(ctx);
        }

        // The URL is captured before the request and handed to the callback, so one callback
        // shared by several requests can tell which reply it got.
        final String url = params.getUri().toString();

        LG.e(IndexMyhttpUtil.class, "地址" + url);
        x.http().get(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {
                // The dialog is cancelled here on success and again in onFinished, which runs
                // whatever the outcome.
                Common.cancelLoading();
                LG.d(IndexMyhttpUtil.class, url + "-" + result);
                if (!Common.isNull(result)) {
                    try {
                        LG.d(IndexMyhttpUtil.class, url + "-" + result);
                        LG.d(IndexMyhttpUtil.class, url + "-" + result);
                        // The body is parsed and then serialised again, so the callback receives
                        // normalised JSON text; a body that is not JSON throws, is printed, and
                        // never reaches the callback.
                        JSONObject obj = JSONObject.parseObject(result);
                        // call must be non-null here; a null would throw inside the try and be
                        // printed, and nothing would be delivered.
                        call.result(obj.toJSONString(), url);

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Failures are only printed; the callback is not told, so callers see no reply at
                // all.
                System.out.println("错误信息" + ex.getMessage());
            }

            @Override
            public void onCancelled(CancelledException cex) {
                System.out.println("错误信息" + cex.getMessage());
            }

            @Override
            public void onFinished() {
                // Runs after success, error or cancellation, so the dialog is dismissed in every
                // case.
                Common.cancelLoading();
            }
        });
    }

    /**
     * Runs a POST. Unlike get, cancelLoading runs even when isLoad is false, the callback may be
     * null, and onFinished cancels the dialog only when isLoad is true.
     */
    public void post(final Context ctx, final RequestParams params, final HttpCallBack call, final boolean isLoad) {
        if (!DvAppUtil.isNetworkAvailable(ctx)) {
            Common.getNet(ctx);
            return;
        }
        Common.cancelLoading();
        if (isLoad) {
            Common.showLoading(ctx);
        }

        final String url = params.getUri().toString();

        LG.d(IndexMyhttpUtil.class, "地址" + url);
        x.http().post(params, new Callback.CommonCallback<String>() {

            @Override
            public void onSuccess(String result) {

                LG.d(IndexMyhttpUtil.class, url + "-" + result);
                if (!Common.isNull(result)) {
                    try {

                        JSONObject obj = JSONObject.parseObject(result);
                        // A null callback is allowed; the reply is then only logged.
                        if (call != null) {
                            call.result(obj.toJSONString(), url);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();

                    }
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                String message = ex.getMessage();
                LG.d(IndexMyhttpUtil.class, "错误信息" + message);
            }

            @Override
            public void onCancelled(CancelledException cex) {
                String message = cex.getMessage();
                LG.d(IndexMyhttpUtil.class, "错误信息" + message);
            }

            @Override
            public void onFinished() {
                // With isLoad false this request leaves the loading dialog alone when it ends.
                if (isLoad) {
                    Common.cancelLoading();
                }
            }
        });
    }

    /**
     * 下载文件
     */
    public void downloadUpdateFile(String url, String savePath, final HttpCallBack call) {
        // When storage is not mounted nothing is requested and the callback never fires.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            RequestParams pa = new RequestParams(url);
            // With a save path set, xUtils writes the body to that file and onSuccess receives it
            // as a File.
            pa.setSaveFilePath(savePath);
            x.http().get(pa, new Callback.ProgressCallback<File>() {
                @Override
                public void onSuccess(File f) {

                    try {
                        // The reply carries code 1, the file name under both name and msg, and its
                        // full path.
                        JSONObject obj = new JSONObject();
                        obj.put("name", f.getName());
                        obj.put("code", "1");
                        obj.put("msg", f.getName());
                        obj.put("path", f.getPath());

                        // The string download takes the place of the URL, so a shared callback can
                        // tell this reply from request replies.
                        if (call != null)
                            call.result(obj.toJSONString(), "download");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
                    // Download failures are only logged; the callback is not called.
                    Log.i("ii", "下载失败");

                }

                @Override
                public void onCancelled(CancelledException cex) {
                    Log.i("00", "取消下载");

                }

                @Override
                public void onFinished() {
                    Log.i("00", "结束下载");

                }

                @Override
                public void onWaiting() {
                    Log.i("00", "等待下载");

                }

                @Override
                public void onStarted() {
                    Log.i("00", "开始下载");
                }

                @Override
                public void onLoading(long total, long current, boolean isDownloading) {
                    // total and current are not passed on; progress is only logged.
                    Log.i("00", "正在下载中......");
                }
            });
        }
    }

    /**
     * Receives the JSON reply text and either the request URL or, for file downloads, the string
     * download.
     */
    public interface HttpCallBack {
        void result(String result, String url);
    }
}
