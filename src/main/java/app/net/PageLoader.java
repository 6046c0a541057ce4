package app.net;

import android.content.Context;

import androidx.annotation.NonNull;

import androidx.annotation.WorkerThread;
import androidx.annotation.Nullable;

import app.http.HttpClient;
import app.http.HttpRequest;
import app.http.MutableHttpResponse;

import com.pridalio.android.gamebase.base.NetworkManager;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * URL 목록에 대해 GET 요청을 보내 응답 코드와 처리 시간을 수집하는 클래스입니다.
 */
public class PageLoader {

  public static final int TIMEOUT_MS = 10_000;
  public static final int ERROR_NO_NETWORK = -1;
  public static final int HTTP_TIMEOUT = 408;
  public static final int HTTP_NOT_FOUND = 404;

  public final Context context;
  public final Listener listener;
  public final ExecutorService executor = Executors.newSingleThreadExecutor();

  /**
   * PageLoader 생성자
   *
   * @param context 컨텍스트
   * @param listener 리스너
   */
  public PageLoader(@NonNull Context context, @NonNull Listener listener) {
    this.context = context;
    this.listener = listener;
  }

  /**
   * 지정된 URL에 대해 HTTP GET 요청을 보냅니다.
   * 소요 시간이 타임아웃 이상이면 HTTP 408을, 네트워크가 연결되어 있지 않으면 -1을 반환합니다.
   *
   * @param url 요청할 URL
   * @return 결과 객체 (코드, 처리 시간, 메시지 포함)
   */
  @WorkerThread
  public final @NonNull Result fetch(@NonNull String url) {
    long start = System.currentTimeMillis();
    // The status code stays 404 when an IOException occurs while the network is still connected,
    // so a connected failure is reported as not found.
    int statusCode = HTTP_NOT_FOUND;
    String message = null;
    long duration;

    try {
      // 앞뒤 공백을 제거한 URL로 요청합니다.
      MutableHttpResponse responseData = HttpClient.execute(
          HttpRequest.builder()
              .setUrl(url.trim())
              .setMethod("GET")
              .setConnectTimeout(TIMEOUT_MS)
              .setReadTimeout(TIMEOUT_MS)
              .build(), MutableHttpResponse.class);

      statusCode = responseData.getStatusCode();
      message = responseData.getErrorMessage();
    } catch (IOException e) {
      // Connectivity is checked only after a failure, to tell an offline device (-1) apart from
      // other I/O errors.
      if (NetworkManager.isConnected(context)) {
        message = e.getMessage();
      } else {
        statusCode = ERROR_NO_NETWORK;
        message = "Network is not connected.";
      }
    } finally {
      // The duration is taken in finally so it also covers failed requests.
      duration = System.currentTimeMillis() - start;
    }

    // 타임아웃이면 강제로 408 설정
    if (duration >= TIMEOUT_MS) {
      statusCode = HTTP_TIMEOUT;
    }

    Result result = new Result(url);
    result.setDurationMs(duration);
    result.setStatusCode(statusCode);
    result.setBody(message);
    return result;
  }

  /**
   * 주어진 URL 목록을 단일 백그라운드 스레드에서 순서대로 요청합니다.
   *
   * @param urls URL 목록
   */
  @WorkerThread
  public void loadAll(@NonNull List<String> urls) {
    // The single-thread executor runs batches one after another, and the listener is called on
    // that worker thread, not on the main thread.
    executor.execute(() -> {
      for (String url : urls) {
        listener.onResult(fetch(url));
      }
    });
  }

  /**
   * 개별 URL 요청 결과를 담기 위한 클래스
   */
  public static class Result {
    public final String url;
    public int statusCode;
    public long durationMs;
    @Nullable
    public String body;

    public Result(@NonNull String url) {
      this.url = url;
    }

    /**
     * HTTP 응답시간(= 소요 시간)을 반환합니다.
     *
     * @return HTTP 응답시간
     */
    public long getDurationMs() {
      return durationMs;
    }

    /**
     * HTTP 응답코드를 설정합니다.
     *
     * @param statusCode  HTTP 응답코드
     */
    public void setStatusCode(int statusCode) {
      this.statusCode = statusCode;
    }

    /**
     * HTTP 소요시간을 설정합니다.
     *
     * @param durationMs HTTP 소요시간
     */
    public void setDurationMs(long durationMs) {
      this.durationMs = durationMs;
    }

    /**
     * HTTP 응답 메시지를 설정합니다.
     *
     * @param body  HTTP 응답 메시지
     */
    public void setBody(@Nullable String body) {
      this.body = body;
    }

    /**
     * HTTP 응답코드를 반환합니다.
     *
     * @return  HTTP 응답코드
     */
    public int getStatusCode() {
      return statusCode;
    }

    /**
     * HTTP 응답 메시지를 반환합니다.
     *
     * @return  HTTP 응답 메시지
     */
    @Nullable
    public String getBody() {
      return body;
    }

    /**
     * URL을 반환합니다.
     *
     * @return  URL
     */
    public @NonNull String getUrl() {
      return url;
    }
  }

  /**
   * URL 요청 결과를 전달받기 위한 리스너
   */
  public interface Listener {
    /**
     * 결과를 수신하면 호출됩니다.
     *
     * @param result  결과
     */
    void onResult(@NonNull Result result);
  }
}
