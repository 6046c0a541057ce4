package app.util2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Base64;

import androidx.annotation.NonNull;

import androidx.annotation.Nullable;

import crypto.RandomBytesBase;

import hash.Hasher;

import cynovio.core.Logger2;

import java.security.NoSuchAlgorithmException;

/**
 * 키는 해시하고 값은 암호화하여 저장하는 프리퍼런스 유틸리티입니다.
 */
public class SecurePreferences {
  /* ------------------------------------------------------------------------------------------------
   * 로그 태그
   * --------------------------------------------------------------------------------------------- */
  public static final String TAG = "SecurePreferences";

  /* ------------------------------------------------------------------------------------------------
   * 변수
   * --------------------------------------------------------------------------------------------- */
  /** 컨텍스트 */
  public final Context context;
  /** Preferences 명칭 */
  public final String preferencesName;
  /** 보안 키 */
  public final String key;

  /* ------------------------------------------------------------------------------------------------
   * 생성자
   * --------------------------------------------------------------------------------------------- */
  /**
   * Preferences 명칭과 보안 키를 설정합니다.
   *
   * @param context 컨텍스트
   * @param  preferencesName Preferences 명칭
   * @param  key 보안 키
   *
   */
  public SecurePreferences(@NonNull  Context context, @NonNull String preferencesName, @NonNull String key) {
    this.context = context;
    this.preferencesName = preferencesName;
    this.key = key;
  }

  /**
   * 애플리케이션 서명값(MD5)으로 보안 키를 설정합니다.
   *
   * @param context 컨텍스트
   * @param preferencesName Preferences 명칭
   */
  public SecurePreferences(@NonNull  Context context, @NonNull String preferencesName) {
    // The key comes from the app's signing certificate, so values written under one signing key
    // cannot be read under another.
    this(context, preferencesName, getAppSignature(context));
  }

  /* ------------------------------------------------------------------------------------------------
   * 메소드
   * --------------------------------------------------------------------------------------------- */
  /**
   * 애플리케이션 서명 정보를 MD5로 변환하여 반환합니다.
   *
   * @param context 컨텍스트
   * @return 서명값 - MD5
   *
   */
  @SuppressLint("PackageManagerGetSignatures")
  public static @NonNull
  String getAppSignature(@NonNull Context context) {
    // 패키지 정보 (해시키 포함) 획득
    PackageInfo packageInfo = null;

    try {
      // 서명값을 가져오기 위해 GET_SIGNATURES 플래그 상수 설정
      packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }

    // 패키지 존재 여부
    if (packageInfo != null) {
      // 서명값 요소 존재 여부
      if (packageInfo.signatures != null && packageInfo.signatures.length > 0) {
        try {
          // Only the first signature is hashed. Apps with several signers still get a single key.
          return Hasher.md5().digest(packageInfo.signatures[0].toByteArray()).toString();
        } catch (NoSuchAlgorithmException e) {
          // When MD5 is unavailable, the same fixed fallback key is used as when no signature is
          // found, so every such install shares one key.
          return "5ae24d42f8d84068823a3838c285e9da";
        }
      }
    }

    // 기본값
    Logger2.warn(TAG, "Failed to get application information or signature.");
    return "5ae24d42f8d84068823a3838c285e9da";
  }

  /**
   * 지정한 키값에 대한 값을 반환합니다.
   *
   * @param key 키값
   * @param defaultValue 기본값
   * @return int형 값, 값이 없거나 숫자가 아니면 기본값
   */
  public int getInt(@NonNull  String key, int defaultValue) {
    // 문자열 값 획득
    String value = getString(key);

    // 문자열 객체 예외 처리
    if (value != null) {
      try {
        // A stored value that is not a number falls back to defaultValue. getLong does not do
        // this.
        return Integer.parseInt(value);
      } catch (NumberFormatException e) {
        e.printStackTrace();
      }
    }

    return defaultValue;
  }

  /**
   * 지정한 키값에 대한 값을 반환합니다.
   *
   * @param key 키값
   * @param defaultValue 기본값
   * @return long형 값, 값이 없으면 기본값
   */
  public long getLong(@NonNull  String key, long defaultValue) {
    // 문자열 값 획득
    String value = getString(key);

    // 문자열 예외 처리
    if (value == null) {
      return defaultValue;
    }

    // Unlike getInt, a non-numeric stored value throws NumberFormatException here.
    return Long.parseLong(value);
  }

  /**
   * 지정된 키에 값을 설정합니다.
   *
   * @param  key 키
   * @param value 설정 값
   */
  public void putInt(String key, int value) {
    // Put Value
    putString(key, String.valueOf(value));
  }

  /**
   * 지정된 키에 값을 설정합니다.
   *
   * @param  key 키
   * @param value 설정 값
   */
  public void putLong(String key, long value) {
    // Put Value
    putString(key, String.valueOf(value));
  }

  /**
   * 지정된 키에 저장된 값을 복호화하여 반환합니다.
   *
   * @param key 문자열
   * @return 복호화된 문자열
   */
  public @Nullable String getString(@NonNull String key) {
    // Preferences 획득
    SharedPreferences preferences = getPreferences();

    // Keys are stored as their MD5 hash, so the original key names cannot be listed back from the
    // file.
    try {
      // 보안 키 해시화
      String secureKey = Hasher.md5().digestText(key).toString();

      // Get Secure Value
      String secureValue = preferences.getString(secureKey, null);

      if (secureValue != null) {
        // A null result can mean the key is missing, the text is not Base64, or decryption failed;
        // callers cannot tell these apart.
        return decrypt(secureValue);
      }
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }

    return null;
  }

  /**
   * 지정된 키에 저장된 값을 복호화하여 반환하며, 값이 없으면 기본값을 반환합니다.
   *
   * @param key 문자열
   * @param defaultValue 기본값
   * @return 복호화된 문자열
   */
  public @NonNull String getStringOrDefault(@NonNull String key, @NonNull String defaultValue) {
    // 문자열 값 획득
    String value = getString(key);

    if (value != null) {
      return value;
    }

    return defaultValue;
  }

  /**
   * 지정된 키에 값을 설정합니다.
   *
   * @param  key 키
   * @param value 설정 값
   */
  public void putString(@NonNull  String key, @NonNull String value) {
    // Editor 획득
    SharedPreferences.Editor editor = getPreferences().edit();

    try {
      // 보안 키 해시화
      String secureKey = Hasher.md5().digestText(key).toString();

      // Put Secure Value
      editor.putString(secureKey, encrypt(value));
      // apply() writes asynchronously, so a failed write is not reported to the caller.
      editor.apply();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  /**
   * Preferences로부터 지정된 키를 삭제합니다.
   *
   * @param key 키
   */
  public void remove2(@NonNull String key) {
    try {
      // 보안 키 해시화
      String secureKey = Hasher.md5().digestText(key).toString();
      // 값 삭제
      SharedPreferences.Editor editor = getPreferences().edit();
      // Removal hashes the key the same way as put/get, so the same plain key must be passed.
      editor.remove(secureKey);
      editor.apply();
    } catch (NoSuchAlgorithmException e) {
      e.printStackTrace();
    }
  }

  /**
   * Preferences를 반환합니다.
   *
   * @return Preferences 객체
   */
  public final SharedPreferences getPreferences() {
    // MODE_PRIVATE keeps the file readable only by this app's uid.
    return context.getSharedPreferences(preferencesName, Context.MODE_PRIVATE);
  }

  /**
   * 문자열을 복호화합니다.
   *
   * @param encodedData 인코딩된 문자열
   * @return 복호화된 데이터
   */
  public final @Nullable String decrypt(@NonNull String encodedData) {
    byte[] decodedBytes;

    try {
      decodedBytes = Base64.decode(encodedData, Base64.NO_WRAP);
    } catch (IllegalArgumentException e) {
      // Base64 형식이 아닌 경우
      e.printStackTrace();
      return null;
    }

    // 복호화
    byte[] decrypted = RandomBytesBase.decrypt(decodedBytes, this.key.getBytes());
    if (decrypted == null) {
      return null;
    }

    // The bytes are decoded with the default charset, matching data.getBytes() in encrypt.
    return new String(decrypted);
  }

  /**
   * 문자열을 암호화합니다.
   *
   * @param data 데이터
   * @return 암호화된 문자열
   */
  public final @Nullable String encrypt(@NonNull String data) {
    // 암호화
    byte[] encryptedBytes = RandomBytesBase.encrypt(data.getBytes(), this.key.getBytes());
    // When encryption fails, null reaches putString and is stored as null. Together with the
    // SharedPreferences behavior of treating a null value as a removal, this erases the entry.
    if (encryptedBytes == null) {
      return null;
    }

    // BASE64 인코딩
    return Base64.encodeToString(encryptedBytes, Base64.NO_WRAP);
  }
}
