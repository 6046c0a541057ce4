package app.util2;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * 리플랙션 관련 기능을 제공하는 유틸리티 클래스입니다.
 */
public class ReflectionUtils {
  /**
   * 필드값을 접근하여 반환합니다.
   * 
   * @param target 필드값을 추출할 대상
   * @param field 필드
   * @return 필드 값
   */
  public static Object getFieldValue(Object target, Field field)
      throws  IllegalAccessException {
    // 접근 허용 플래그 설정
    field.setAccessible(true);
    // 필드값 접근
    return field.get(target);
  }

  /**
   * 필드를 불린값으로 접근하여 반환합니다.
   *
   * @param target 필드값을 추출할 대상
   * @param field 필드
   * @return 필드 값
   */
  public static boolean getFieldBoolean(Object target, Field field)
      throws  IllegalAccessException {
    // 접근 허용 플래그 설정
    field.setAccessible(true);
    // 필드값 접근
    return field.getBoolean(target);
  }

  /**
   * 클래스 정보를 반환합니다.
   *
   * @param className 클래스 풀네임
   * @return 클래스 정보 객체
   * @throws ClassNotFoundException 클래스가 없는 경우
   */
  public static Class<?> forName(String className) throws ClassNotFoundException  {
        // This loads the class with the caller's class loader and runs static initializers.
        return Class.forName(className);
  }

  /**
   * 클래스로부터 필드 정보를 반환합니다.
   *
   * @param targetClass 클래스 정보 객체
   * @param fieldName 필드 이름
   * @return 필드 객체
   * @throws NoSuchFieldException 필드가 없는 경우
   */
  public static Field findField(Class<?> targetClass, String fieldName) throws NoSuchFieldException {
    // getDeclaredField finds only fields declared on this exact class, not inherited ones.
    return targetClass.getDeclaredField(fieldName);
  }

  /**
   * 필드를 int 값으로 접근하여 반환합니다.
   * 
   * @param target 필드값을 추출할 대상
   * @param field 필드
   * @return 필드 값
   */
  public static int getFieldInt(Object target, Field field)
      throws IllegalAccessException {
    // 접근 허용 플래그 설정
    field.setAccessible(true);
    // 필드값 접근
    return field.getInt(target);
  }

  /**
   * 클래스로부터 메소드 정보를 반환합니다.
   *
   * @param targetClass 클래스 정보 객체
   * @param methodName 메소드 이름
   * @return 메소드 객체
   */
  public static Method findMethod(Class<?> targetClass, String methodName) throws NoSuchMethodException {
      // Only a declared method with no parameters is found. Inherited methods and overloads with
      // parameters throw NoSuchMethodException.
      return targetClass.getDeclaredMethod(methodName);
  }

  /**
   * 클래스로부터 지정된 매개변수 형식 목록을 기반으로 메소드 정보를 반환합니다.
   *
   * @param targetClass 클래스 정보 객체
   * @param methodName 메소드 이름
   * @param paramTypes 매개변수를 위한 클래스 타입
   * @return 메소드 객체
   */
  public static Method findMethodWithTypes(Class<?> targetClass, String methodName, Class...paramTypes) throws NoSuchMethodException {
      // The parameter types must match exactly; boxed and primitive types are not interchangeable.
      return targetClass.getDeclaredMethod(methodName, paramTypes);
  }

  /**
   * 클래스를 기반으로 메소드 정보를 반환합니다.
   *
   * @param className 풀네임
   * @param methodName 메소드 이름
   * @return 메소드 객체
   */
  public static Method findMethodInClass(String className, String methodName) throws ClassNotFoundException, NoSuchMethodException {
    // 클래스 가져오기
    Class<?> targetClass = forName(className);
    return findMethod(targetClass, methodName);
  }

  /**
   * 클래스와 매개변수 형식 목록을 기반으로 메소드 정보를 반환합니다.
   *
   * @param className 풀네임
   * @param methodName 메소드 이름
   * @param paramTypes 매개변수를 위한 클래스 타입
   * @return 메소드 객체
   */
  public static Method findMethodWithTypesInClass(
          String className, String methodName, Class...paramTypes) throws ClassNotFoundException, NoSuchMethodException {
      // 클래스 가져오기
      Class<?> targetClass = forName(className);

      return findMethodWithTypes(targetClass, methodName, paramTypes);
  }

  /**
   * 메소드를 직접 호출합니다.
   * 
   * @param targetClass 클래스 정보 객체
   * @param target 호출을 받을 대상 객체, 정적 메소드 시 null 입력
   * @param methodName 메소드 이름
   * @return 반환값 객체
   */
  public static Object invokeMethod(Class<?> targetClass, Object target, String methodName)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // 메소드 획득
    Method method = findMethod(targetClass, methodName);

    // 매개변수 없는 메소드 호출 수행
    return invokeNoArg(target, method);
  }

  /**
   * 매개변수가 존재하지 않는 메소드를 직접 호출합니다.
   * 
   * @param target 호출을 받을 대상 객체, 정적 메소드 시 null 입력
   * @param method 대상 메소드
   * @return 반환값 객체
   */
  public static Object invokeNoArg(Object target, Method method)
      throws InvocationTargetException, IllegalAccessException {
    // 접근 허용 플래그 설정
    method.setAccessible(true);
    // 메소드 호출
    return method.invoke(target);
  }

  /**
   * 매개변수가 존재하는 메소드를 직접 호출합니다.
   * 
   * @param target 호출을 받을 대상 객체, 정적 메소드 시 null 입력
   * @param method 대상 메소드
   * @param args 매개변수
   * @return 반환값 객체
   */
  public static Object invokeWithArgs(Object target, Method method, Object...args)
      throws InvocationTargetException, IllegalAccessException {
    // 접근 허용 플래그 설정
    method.setAccessible(true);
    // 메소드 호출
    return method.invoke(target, args);
  }

  /**
   * 메소드를 직접 호출합니다.
   * 
   * @param className 풀네임
   * @param target 메소드를 호출받을 대상 객체, 정적 클래스인 경우 null
   * @param methodName 메소드 이름
   * @return 반환값 객체
   */
  public static Object invokeByClassName(String className, Object target, String methodName)
      throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // 클래스, 메소드 획득
    Class<?> targetClass = forName(className);
    // Because findMethod looks up only a no-argument method, this helper can call only methods
    // that take no parameters.
    Method method = findMethod(targetClass, methodName);
    // 접근 허용 플래그 설정
    method.setAccessible(true);
    // 메소드 호출
    return method.invoke(target);
  }

  /**
   * 정적 매개변수가 없는 메소드를 직접 호출합니다.
   *
   * @param targetClass 클래스 정보 객체
   * @param methodName 메소드 이름
   * @return 반환값 객체
   */
  public static Object invokeStaticNoArg(Class<?> targetClass, String methodName)
      throws IllegalAccessException, NoSuchMethodException, InvocationTargetException {
    // 메소드 획득
    Method method = findMethod(targetClass, methodName);

    // 정적 메소드 호출 수행
    return invokeStatic(method);
  }

  /**
   * 정적 메소드를 직접 호출합니다.
   * 
   * @param className 풀네임
   * @param methodName 메소드 이름
   * @return 반환값 객체
   */
  public static Object invokeStaticByName(String className, String methodName)
      throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException {
    // 클래스, 메소드 획득
    Method method = findMethodInClass(className, methodName);
    // 메소드 호출
    return invokeStatic(method);
  }

  /**
   * 정적 메소드를 직접 호출합니다.
   * 
   * @param method 대상 메소드
   * @return 반환값 객체
   */
  public static Object invokeStatic(Method method)
      throws IllegalAccessException, InvocationTargetException {
    // 접근 허용 플래그 설정
    method.setAccessible(true);
    // 메소드 호출, invoke 첫번째 인자는 인스턴스 대상으로 null 입력
    return method.invoke(null);
  }

  /**
   * 정적 메소드를 직접 호출합니다.
   * 
   * @param method 대상 메소드
   * @param args 매개변수
   * @return 반환값 객체
   */
  public static Object invokeStaticWithArgs(Method method, Object...args)
      throws IllegalAccessException, InvocationTargetException {
    // 접근 허용 플래그 설정
    method.setAccessible(true);
    // 메소드 호출, invoke 첫번째 인자는 인스턴스 대상으로 null 입력
    return method.invoke(null, args);
  }

  /**
   * 매개변수가 없는 인스턴스를 생성합니다.
   *
   * @param targetClass 클래스 정보
   * @return 인스턴스
   */
  public static Object newInstance2(Class<?> targetClass)
          throws IllegalAccessException, InstantiationException {
        // Class.newInstance needs an accessible no-argument constructor, and it rethrows checked
        // exceptions from that constructor without wrapping them.
        return targetClass.newInstance();
  }

  /**
   * 매개변수가 없는 인스턴스를 생성합니다.
   *
   * @param className 클래스 풀네임
   * @return 인스턴스
   */
  public static Object newInstanceByName(String className)
      throws ClassNotFoundException, IllegalAccessException, InstantiationException {
    // 클래스 가져오기
    Class<?> targetClass = forName(className);
    // 인스턴스 생성
    return targetClass.newInstance();
  }
}
