package app.util2;

import androidx.annotation.NonNull;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

/**
 * ZIP 관련 유틸리티 클래스입니다.
 */
public class ZipUtils {
  /**
   * 데이터를 압축합니다.
   *
   * @param bytes 압축할 바이트열
   *
   * @return 압축된 바이트열
   *
   * @throws IOException 입출력 예외
   */
  public static byte[] compress(byte[] bytes) throws IOException {
    // 예외처리
    if (bytes == null || bytes.length == 0) {
      // Null or empty input is returned as is rather than compressed, so decompress must handle it
      // the same way.
      return bytes;
    }

    byte[] result;

    // Output Stream 생성
    ByteArrayOutputStream bos = new ByteArrayOutputStream(bytes.length);

    try {
      // 압축 수행
      deflate(bytes, bos);

      // 결과 획득
      result = bos.toByteArray();
    } finally {
      // 스트림 닫기
      bos.close();
    }
    return result;
  }

  /**
   * 데이터를 압축 해소합니다.
   *
   * @param bytes 압축 해소할 바이트열
   *
   * @return 압축 해소된 바이트열
   *
   * @throws IOException 입출력 예외
   */
  public static byte[] decompress(byte[] bytes) throws IOException {
    // 예외처리
    if (bytes == null || bytes.length == 0) {
      return bytes;
    }

    byte[] result;

    // Streams
    ByteArrayInputStream bis = new ByteArrayInputStream(bytes);
    // 512 is only the initial capacity; the buffer grows as needed.
    ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
    try {
      // 압축 해소 수행
      inflate(bis, bos);

      // 결과 획득
      result = bos.toByteArray();
    } finally {
      // 스트림 닫기
      bis.close();
      bos.close();
    }

    return result;
  }

  /**
   * 지정된 입력 스트림의 바이트열을 압축 해제하여 지정된 출력 스트림에 쓰기(write)합니다.
   *
   * @param input 압축해제할 바이트열이 기록된 입력 스트림
   * @param output 압축해제된 바이트열이 기록될 출력 스트림
   *
   * @throws IOException 입출력 예외
   */
  public static void inflate(@NonNull InputStream input, @NonNull OutputStream output)
      throws IOException {
    InflaterInputStream inflaterInputStream = null;
    try {
      // 압축된 바이트열을 해제하여 읽는 InputStream
      inflaterInputStream = new InflaterInputStream(input);

      // 스트림 복사
      byte[] buffer = new byte[512];
      int readBytesCount;
      // read returns -1 only at the end of the zlib stream. Corrupt input throws an exception from
      // read (typically a ZipException) instead.
      while ((readBytesCount = inflaterInputStream.read(buffer)) != -1) {
        // 출력 스트림에 쓰기
        output.write(buffer, 0, readBytesCount);
      }
    } finally {
      // 스트림 종료
      if (inflaterInputStream != null) {
        // Closing the inflater stream also closes the input stream that was passed in.
        inflaterInputStream.close();
      }
    }
  }

  /**
   * 지정된 바이트열을 압축하여 지정된 출력 스트림에 쓰기(write)합니다.
   *
   * @param input 압축할 바이트열
   * @param output 압축된 바이트열이 쓰여질 출력 스트림
   *
   * @throws IOException 입출력 예외
   */
  public static void deflate(@NonNull byte[] input, @NonNull OutputStream output)
      throws IOException {
    // 압축
    Deflater deflater = new Deflater();
    DeflaterOutputStream dos = null;
    try {
      // 압축(deflate)된 바이트열의 스트림을 쓰게 될 OutputStream
      dos = new DeflaterOutputStream(output, deflater);
      dos.write(input);
    } finally {
      // 스트림 종료
      if (dos != null) {
        // close() finishes the deflate stream and closes the output stream. Skipping it would
        // leave the compressed data truncated.
        dos.close();
      }

      // 리소스 해제(DeflaterOutputStream은 deflater를 해제할 수 없다.)
      deflater.end();
    }
  }
}
