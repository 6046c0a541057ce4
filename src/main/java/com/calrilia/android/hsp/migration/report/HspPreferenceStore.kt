/*
 * Reads and writes the SharedPreferences files that the migrator uses for its report, agreements,
 * device and guest identifiers, and the per-game HSPLS entries. Several values pass through one
 * shared cipher: the report, the finished flag, the GDPR flag and putGamebaseValue writes. The
 * report is kept as one encrypted JSON-array string, and every report operation reads it whole,
 * rebuilds a new array and saves it back. HSPLS keys are a hash prefix plus a preference key, and
 * resolveKeyHash picks the prefix.
 */
package com.calrilia.android.hsp.migration.report

import android.app.Activity
import android.content.Context
import android.content.SharedPreferences
import androidx.annotation.VisibleForTesting
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.security.NoSuchAlgorithmException
import java.util.Locale
import javax.crypto.NoSuchPaddingException

/**
 * Access to the HSP and Gamebase SharedPreferences used by the migrator.
 */
class HspPreferenceStore @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class) constructor(context: Context) {

    val defaultPrefs: SharedPreferences =
        context.getSharedPreferences("com.ixrorio.hsp", Context.MODE_PRIVATE)

    val packagePrefs: SharedPreferences =
        context.getSharedPreferences("com.ixrorio.hsp." + context.packageName, Context.MODE_PRIVATE)

    val hspLsPrefs: SharedPreferences =
        context.getSharedPreferences("HSPLS", Context.MODE_PRIVATE)

    val gamebasePrefs: SharedPreferences =
        context.getSharedPreferences("com.pridalio.gamebase", Context.MODE_PRIVATE)

    val migrationPrefs: SharedPreferences =
        context.getSharedPreferences("com.calrilia.android.hsp.migration", Context.MODE_PRIVATE)

    /**
     * One cipher instance is shared by every encrypted read and write here, so a value must be
     * written and read through the same instance's transformation.
     */
    val cipher: DataCipher =
        DataCipher(context, "AES/CBC/PKCS5Padding")

    /**
     * Constructs a store bound to the given activity's application context.
     */
    @Throws(NoSuchAlgorithmException::class, NoSuchPaddingException::class)
    constructor(activity: Activity) : this(activity.applicationContext)

    /**
     * Returns the stored string as is, without decrypting, which matches setDeviceKey's plain
     * write.
     */
    fun getDeviceKey(): String? {
        return getGamebaseValue("device_key")
    }

    fun getGuestUuid(): String? {
        return getGamebaseValue("guest_uuid")
    }

    /**
     * Returns the last entry of the migration report, or null when the report
     * is empty.
     */
    @Throws(JSONException::class)
    fun getLastReportEntry(): JSONObject? {
        val report = getInternalReport()
        // On an empty report the index is -1, and isNull(-1) is true because opt returns null out
        // of range, so null comes back instead of an exception.
        return if (report.isNull(report.length() - 1)) null else report[report.length() - 1] as JSONObject
    }

    /**
     * Reads and decrypts the stored migration report array. The store holds the
     * report as a JSON-array string encrypted with the cipher.
     */
    fun getInternalReport(): JSONArray {
        // A missing key and an empty stored string both yield an empty array rather than null.
        if (!hasInternalReport()) {
            return JSONArray()
        }
        val stored = migrationPrefs.getString("GamebaseHSPMigrationInternalReport", null)
        if (stored.isNullOrEmpty()) {
            return JSONArray()
        }
        // When decryptOrOriginal cannot decrypt, the stored text itself is used, so
        // unencrypted reports still parse.
        val plain = cipher.decryptOrOriginal(stored) ?: stored
        if (plain.isNullOrEmpty()) {
            return JSONArray()
        }
        // Text that does not parse as a JSON array is treated as an empty report, so later appends
        // start a new report over it.
        return try {
            JSONArray(plain)
        } catch (e: Exception) {
            JSONArray()
        }
    }

    /**
     * An absent key starts the count at 1; otherwise a stored 2 becomes 3, and 3 is returned.
     */
    fun incrementFailedCount(): Int {
        if (!migrationPrefs.contains("GamebaseHSPMigrationMultipleFailedCount")) {
            setMultipleFailedCount(1)
            return 1
        }
        val current = migrationPrefs.getInt("GamebaseHSPMigrationMultipleFailedCount", 0)
        setMultipleFailedCount(current + 1)
        return current + 1
    }

    fun isGdprAgreed(): Boolean {
        if (!defaultPrefs.contains("hsp.gdpr_agreed_enc")) {
            return false
        }
        val raw = defaultPrefs.getString("hsp.gdpr_agreed_enc", null)
        val plain = cipher.decryptOrOriginal(raw)
        // Only a stored value that decrypts, or falls back, to "Y" or "y" counts as agreed.
        return plain != null && plain.equals("Y", ignoreCase = true)
    }

    fun isAuthAgreed(): Boolean {
        if (!packagePrefs.contains("auth.agreement")) {
            return false
        }
        return packagePrefs.getBoolean("auth.agreement", false)
    }

    /**
     * Reports unfinished when the flag is missing or empty, or when it decodes to anything other
     * than "Finished" in any letter case.
     */
    fun isMigrationUnfinished(): Boolean {
        if (!migrationPrefs.contains("GamebaseHSPMigrationFinished")) {
            return true
        }
        val raw = migrationPrefs.getString("GamebaseHSPMigrationFinished", null)
        if (raw.isNullOrEmpty()) {
            return true
        }
        return !cipher.decryptOrOriginal(raw).equals("Finished", ignoreCase = true)
    }

    fun hasInternalReport(): Boolean {
        return migrationPrefs.contains("GamebaseHSPMigrationInternalReport")
    }

    /**
     * Removes the last entry and persists the shortened report.
     */
    @Throws(JSONException::class)
    fun popReportEntry(): JSONObject? {
        // With 3 entries, size is 2 and indexes 0 and 1 are kept. With 0 or 1 entries nothing is
        // copied, and saveInternalReport then deletes the key.
        val last = getLastReportEntry()
        val report = getInternalReport()
        val remaining = JSONArray()
        val size = report.length() - 1
        if (size > 0) {
            for (i in 0 until size) {
                remaining.put(report[i])
            }
        }
        saveInternalReport(remaining)
        return last
    }

    fun clearAgreements() {
        removePref(defaultPrefs, "hsp.gdpr_agreed_enc")
        removePref(packagePrefs, "auth.agreement")
    }

    fun markMigrationFinished() {
        // The flag is stored encrypted, and isMigrationUnfinished decrypts it before comparing.
        val encrypted = cipher.encryptOrOriginal("Finished")
        migrationPrefs.edit().putString("GamebaseHSPMigrationFinished", encrypted).apply()
    }

    /**
     * Resolves the hashed key prefix used in the HSPLS preference store.
     * <p>
     * HSPLS values are stored under "<hashedLnc><preferenceKey>"; the prefix is
     * derived from the game id plus launching zone, and falls back to the known
     * LNC endpoints when the direct prefix is not present.
     */
    @VisibleForTesting(otherwise = VisibleForTesting.PRIVATE)
    fun resolveKeyHash(preferenceKey: String, gameId: String, launchingZone: String = "Real"): Int {
        // For gameId "G1" and zone "real", the direct prefix is the hashCode of "G1_Real". A host
        // prefix is used only if the direct key is absent, the first host in list order that
        // matches wins, and with no match the direct prefix is still returned.
        val zoneSuffix = capitalize(launchingZone)
        val direct = (gameId + "_" + zoneSuffix).hashCode()
        if (hspLsPrefs.contains(direct.toString() + preferenceKey)) {
            return direct
        }
        for (lnc in KNOWN_LNC_HOSTS) {
            val candidate = lnc.hashCode()
            if (hspLsPrefs.contains(candidate.toString() + preferenceKey)) {
                return candidate
            }
        }
        return direct
    }

    fun getGamebaseValue(key: String?): String? {
        if (key.isNullOrEmpty()) {
            return null
        }
        if (!gamebasePrefs.contains(key)) {
            return null
        }
        return gamebasePrefs.getString(key, null)
    }

    fun getAuthData(gameId: String, launchingZone: String = "Real"): String? {
        val prefix = resolveKeyHash("AuthData", gameId, launchingZone)
        return hspLsPrefs.getString(prefix.toString() + "AuthData", null)
    }

    fun clearGamebasePrefs() {
        // This also clears device_key and guest_uuid along with every other entry in that file.
        gamebasePrefs.edit().clear().apply()
    }

    /**
     * A null or empty key, or a key that is absent, is a no-op, so no editor is opened needlessly.
     */
    fun removePref(pref: SharedPreferences, key: String?) {
        if (key.isNullOrEmpty()) {
            return
        }
        if (!pref.contains(key)) {
            return
        }
        pref.edit().remove(key).apply()
    }

    fun saveInternalReport(jsonArray: JSONArray) {
        // Removing first and then returning on an empty array leaves no key at all, so
        // hasInternalReport turns false once the last entry is gone.
        val encrypted = cipher.encryptOrOriginal(jsonArray.toString())
        removePref(migrationPrefs, "GamebaseHSPMigrationInternalReport")
        if (jsonArray.length() < 1) {
            return
        }
        migrationPrefs.edit().putString("GamebaseHSPMigrationInternalReport", encrypted).apply()
    }

    /**
     * Appends an entry to the persisted report.
     */
    fun appendReport(newData: JSONObject) {
        // The new entry goes at the end, so getLastReportEntry and popReportEntry return the most
        // recently appended one.
        val existing = getInternalReport()
        val merged = JSONArray()
        val size = existing.length()
        if (size > 0) {
            for (i in 0 until size) {
                merged.put(existing[i])
            }
        }
        merged.put(newData)
        saveInternalReport(merged)
    }

    fun getGuestUuidFromAuth(gameId: String, launchingZone: String = "Real"): String? {
        val suffixKey = resolveKeyHash("GuestLoginAuthData", gameId, launchingZone)
        val prefKey = suffixKey.toString() + "GuestLoginAuthData"
        if (!hspLsPrefs.contains(prefKey)) {
            return null
        }
        val raw = hspLsPrefs.getString(prefKey, null)
        if (raw.isNullOrEmpty()) {
            return null
        }
        // A value mentioning GUEST_UUID is parsed as a JSON object, and a parse error or a missing
        // field gives null. Any other non-empty value is returned unchanged as the UUID.
        return if (raw.contains("GUEST_UUID")) {
            try {
                JSONObject(raw).getString("GUEST_UUID")
            } catch (ignored: Exception) {
                null
            }
        } else {
            raw
        }
    }

    /**
     * These are whole-file clears of the default, package and HSPLS stores, not removal of single
     * keys.
     */
    fun clearAuthPrefs() {
        defaultPrefs.edit().clear().apply()
        packagePrefs.edit().clear().apply()
        hspLsPrefs.edit().clear().apply()
    }

    fun clearMigrationPrefs() {
        migrationPrefs.edit().clear().apply()
    }

    fun setDeviceKey(value: String) {
        putGamebasePlain("device_key", value)
    }

    fun putGamebaseValue(key: String, value: String) {
        // This is the encrypted counterpart of putGamebasePlain; getGamebaseValue does not decrypt
        // what it reads.
        val encrypted = cipher.encryptOrOriginal(value)
        gamebasePrefs.edit().putString(key, encrypted).apply()
    }

    fun clearFailedCount() {
        removePref(migrationPrefs, "GamebaseHSPMigrationMultipleFailedCount")
    }

    fun setGuestUuid(value: String) {
        putGamebasePlain("guest_uuid", value)
    }

    fun putGamebasePlain(key: String, value: String) {
        gamebasePrefs.edit().putString(key, value).apply()
    }

    /**
     * Copying starts at index 1, so a report with 0 or 1 entries is saved empty and its key is
     * removed.
     */
    fun removeFirstReportEntry(): JSONObject? {
        val first = getFirstReportEntry()
        val report = getInternalReport()
        val remaining = JSONArray()
        for (i in 1 until report.length()) {
            remaining.put(report[i])
        }
        saveInternalReport(remaining)
        return first
    }

    fun clearAuthData(gameId: String, launchingZone: String = "Real") {
        val prefix = resolveKeyHash("AuthData", gameId, launchingZone)
        removePref(hspLsPrefs, prefix.toString() + "AuthData")
    }

    fun getFirstReportEntry(): JSONObject? {
        val report = getInternalReport()
        // isNull(0) is true for an empty array, which gives null.
        return if (report.isNull(0)) null else report[0] as JSONObject
    }

    fun clearGuestLoginAuthData(gameId: String, launchingZone: String = "Real") {
        val prefix = resolveKeyHash("GuestLoginAuthData", gameId, launchingZone)
        removePref(hspLsPrefs, prefix.toString() + "GuestLoginAuthData")
    }

    fun setMultipleFailedCount(count: Int) {
        migrationPrefs.edit().putInt("GamebaseHSPMigrationMultipleFailedCount", count).apply()
    }

    /**
     * Only the first character is upper-cased, using Locale.ROOT so the result does not vary with
     * device locale; "real" becomes "Real" and "Real" is unchanged.
     */
    fun capitalize(s: String): String {
        if (s.isNotEmpty() && Character.isLowerCase(s[0])) {
            return s.substring(0, 1).uppercase(Locale.ROOT) + s.substring(1)
        }
        return s
    }

    /**
     * The list order is the order in which resolveKeyHash tries the host hashes as fallback
     * prefixes.
     */
    companion object {
        /** LNC endpoints whose hashes are tried as HSPLS key prefixes. */
        private val KNOWN_LNC_HOSTS = listOf(
            "https://lnc-gb.ixrorio.com:10443/hsp/lnc/",
            "http://lnc.cc.nhnst.com:10080/hsp/lnc/",
            "http://lnc.cc.comicocn.com/hsp/lnc/",
            "http://lnc.gb.ixrorio.com:10080/hsp/lnc/",
            "https://alpha-lnc.ixrorio.com:10443/hsp/lnc/",
            "http://lnc.kakao.ixrorio.com:10080/hsp/lnc/",
            "http://alpha-lnc.linegame.jp:10080/hsp/lnc/",
            "http://lnc.linegame.jp:10080/hsp/lnc/",
            "http://119.235.233.104:10080/hsp/lnc/",
            "http://lnc.m.ixrorio.co.jp:10080/hsp/lnc/"
        )
    }
}
