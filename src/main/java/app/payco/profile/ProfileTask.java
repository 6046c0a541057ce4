package app.payco.profile;

/**
 * Each implementation calls its profile Api against the given endpoint.
 */
public interface ProfileTask {
    /**
     * 프로필 조회 Api 실행 메소드.
     * @param endpoint 호출 대상 endpoint
     */
    void execute(String endpoint);
}
