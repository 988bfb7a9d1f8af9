// Stand-in for xUtils 2 (com.lidroid.xutils, not served by any registry): HTTP requests on a thread pool (on okhttp3),
// callbacks on the main thread, and one session cookie store kept across requests.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpUtils {

    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    private int retryCount = 3;
    private int soTimeout = 15 * 1000;
    private int threadPoolSize = 3;
    private Charset responseTextCharset = Charset.forName("UTF-8");

    private OkHttpClient httpClient;
    private ThreadPoolExecutor executor;

    /** 会话 Cookie（name -> value），服务器 Set-Cookie 时更新，每次请求以 Cookie 头发回 */
    private final Map<String, String> cookies = new LinkedHashMap<String, String>();

    private final CookieJar cookieJar = new CookieJar() {
        @Override
        public void saveFromResponse(HttpUrl url, List<Cookie> list) {
            synchronized (cookies) {
                for (Cookie cookie : list) {
                    if (cookie.expiresAt() < System.currentTimeMillis()) {
                        cookies.remove(cookie.name());
                    } else {
                        cookies.put(cookie.name(), cookie.value());
                    }
                }
            }
        }

        @Override
        public List<Cookie> loadForRequest(HttpUrl url) {
            List<Cookie> list = new ArrayList<Cookie>();
            synchronized (cookies) {
                for (Map.Entry<String, String> entry : cookies.entrySet()) {
                    list.add(new Cookie.Builder().name(entry.getKey()).value(entry.getValue())
                            .hostOnlyDomain(url.host()).build());
                }
            }
            return list;
        }
    };

    public HttpUtils configRequestRetryCount(int count) {
        this.retryCount = count;
        return this;
    }

    public synchronized HttpUtils configSoTimeout(int timeout) {
        this.soTimeout = timeout;
        httpClient = null;
        return this;
    }

    public synchronized HttpUtils configRequestThreadPoolSize(int threadPoolSize) {
        this.threadPoolSize = threadPoolSize;
        if (executor != null) {
            executor.shutdown();
            executor = null;
        }
        return this;
    }

    public HttpUtils configResponseTextCharset(String charSet) {
        this.responseTextCharset = Charset.forName(charSet);
        return this;
    }

    /**
     * 当前的 Cookie，形如 "name1=value1; name2=value2"，没有时为 ""。
     */
    public String getCookies() {
        StringBuilder sb = new StringBuilder();
        synchronized (cookies) {
            for (Map.Entry<String, String> entry : cookies.entrySet()) {
                if (sb.length() > 0) {
                    sb.append("; ");
                }
                sb.append(entry.getKey()).append('=').append(entry.getValue());
            }
        }
        return sb.toString();
    }

    /**
     * 以 getCookies() 的格式整体替换 Cookie；null 或 "" 清空。
     */
    public HttpUtils configCookies(String cookieString) {
        synchronized (cookies) {
            cookies.clear();
            if (cookieString != null) {
                for (String pair : cookieString.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        cookies.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
                    }
                }
            }
        }
        return this;
    }

    /**
     * 共用的 OkHttpClient（同一 Cookie 与超时设置）。
     */
    public synchronized OkHttpClient getHttpClient() {
        if (httpClient == null) {
            httpClient = new OkHttpClient.Builder()
                    .cookieJar(cookieJar)
                    .readTimeout(soTimeout, TimeUnit.MILLISECONDS)
                    .writeTimeout(soTimeout, TimeUnit.MILLISECONDS)
                    .build();
        }
        return httpClient;
    }

    /**
     * This stub returns nothing, where xUtils returns an HttpHandler that can cancel the request;
     * no onStart or onLoading progress call is made here.
     */
    public <T> void send(HttpRequest.HttpMethod method, String url, RequestParams params, final RequestCallBack<T> callBack) {
        final Request request;
        try {
            request = buildRequest(method, url, params);
        } catch (IllegalArgumentException e) {
            postFailure(callBack, new HttpException(e));
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                try {
                    Response response = execute(request);
                    try {
                        byte[] body = response.body().bytes();
                        if (response.code() >= 300) {
                            postFailure(callBack, new HttpException(response.code(), response.message()));
                            return;
                        }
                        @SuppressWarnings("unchecked")
                        T text = (T) new String(body, responseTextCharset);
                        postSuccess(callBack, new ResponseInfo<T>(headersOf(response), text));
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    postFailure(callBack, new HttpException(e));
                }
            }
        });
    }

    /**
     * GET url，保存到 target（先写临时文件，成功后改名），onSuccess 的 result 为该文件。
     */
    public void download(String url, final String target, final RequestCallBack<File> callBack) {
        final Request request;
        try {
            request = new Request.Builder().url(url).get().build();
        } catch (IllegalArgumentException e) {
            postFailure(callBack, new HttpException(e));
            return;
        }
        getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                File file = new File(target);
                File temp = new File(target + ".tmp");
                try {
                    Response response = execute(request);
                    try {
                        if (response.code() >= 300) {
                            postFailure(callBack, new HttpException(response.code(), response.message()));
                            return;
                        }
                        File dir = file.getAbsoluteFile().getParentFile();
                        if (dir != null && !dir.exists()) {
                            dir.mkdirs();
                        }
                        InputStream in = response.body().byteStream();
                        OutputStream out = new FileOutputStream(temp);
                        try {
                            byte[] buffer = new byte[8192];
                            int n;
                            while ((n = in.read(buffer)) != -1) {
                                out.write(buffer, 0, n);
                            }
                        } finally {
                            out.close();
                        }
                        if (file.exists()) {
                            file.delete();
                        }
                        if (!temp.renameTo(file)) {
                            throw new IOException("rename failed: " + temp);
                        }
                        postSuccess(callBack, new ResponseInfo<File>(headersOf(response), file));
                    } finally {
                        response.close();
                    }
                } catch (IOException e) {
                    temp.delete();
                    postFailure(callBack, new HttpException(e));
                }
            }
        });
    }

    private Request buildRequest(HttpRequest.HttpMethod method, String url, RequestParams params) {
        Request.Builder builder = new Request.Builder().url(url);
        if (method == HttpRequest.HttpMethod.GET) {
            return builder.get().build();
        }
        RequestBody body;
        if (params != null && !params.getFileParams().isEmpty()) {
            // 含文件：multipart/form-data，文本参数在前，文件参数（文件名为本地文件名）在后
            MultipartBody.Builder multipart = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (String[] pair : params.getBodyParams()) {
                multipart.addFormDataPart(pair[0], pair[1]);
            }
            for (Map.Entry<String, File> entry : params.getFileParams().entrySet()) {
                File file = entry.getValue();
                multipart.addFormDataPart(entry.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
            }
            body = multipart.build();
        } else {
            // 只有文本参数：application/x-www-form-urlencoded，UTF-8
            FormBody.Builder form = new FormBody.Builder(Charset.forName("UTF-8"));
            if (params != null) {
                for (String[] pair : params.getBodyParams()) {
                    form.add(pair[0], pair[1]);
                }
            }
            body = form.build();
        }
        return builder.post(body).build();
    }

    /** 连接被拒时重试 retryCount 次（请求尚未发出，POST 亦可重试） */
    private Response execute(Request request) throws IOException {
        int tries = 0;
        while (true) {
            try {
                return getHttpClient().newCall(request).execute();
            } catch (ConnectException e) {
                if (++tries > retryCount) {
                    throw e;
                }
            }
        }
    }

    private static Header[] headersOf(Response response) {
        Header[] headers = new Header[response.headers().size()];
        for (int i = 0; i < headers.length; i++) {
            headers[i] = new BasicHeader(response.headers().name(i), response.headers().value(i));
        }
        return headers;
    }

    private synchronized ExecutorService getExecutor() {
        if (executor == null) {
            final AtomicInteger count = new AtomicInteger();
            executor = new ThreadPoolExecutor(threadPoolSize, threadPoolSize, 10, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "HttpUtils #" + count.incrementAndGet());
                    thread.setDaemon(true);
                    return thread;
                }
            });
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }

    private static <T> void postSuccess(final RequestCallBack<T> callBack, final ResponseInfo<T> info) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onSuccess(info);
            }
        });
    }

    private static void postFailure(final RequestCallBack<?> callBack, final HttpException e) {
        if (callBack == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callBack.onFailure(e, e.getMessage());
            }
        });
    }
}
